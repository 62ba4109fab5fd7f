package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PDScan;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PeakBgShare;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PeakPoint;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.StartEnd;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakInfo;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonStatic;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.classes.PeakNoSeg;
import jp.or.telvelio.sakurai.powerget.batch.classes.PolynomialFunction;
import jp.or.telvelio.sakurai.powerget.batch.classes.SplineInterpolation;

/**
 * Detect a peak on a retention time of each intensity
 */
public class PeakDetector implements Runnable {
	// ***** local variable *******************************************************************
	/** Savitzky-Golay (SG) coefficient generator */
	private SavitzkyGolayCoefficient sgc = null;
	/** Deconvolution single ion peak */
	private DeconvSingleIonPeak dsip = null;
	/** mode of thread */
	private int modeThread;
	
	/** MasterData for search (original)*/
	private ClassMasterData[] masterDataOrg;
	/** MasterData for search (working)*/
	private ClassMasterData[] masterDataWork;
	/** PeakIons for search (original)*/
	private ClassIons[] orgPeakIonsWork = null;
	/** PeakIons on the current group (working)*/
	private ArrayList<ClassIons> grPeakIons = null;
	/** group ID of the current peak*/
	private int currentGroupId;

	// ***** global variable ******************************************************************
	/** intensity data for peak detection */
	private ArrayList<PDScan> pdData = null;
	/** peak information (background shared) for background-included-mode*/
	ArrayList<PeakBgShare> bgsPeaks = null;
	
	/** finally detected peaks (good) */
	private ArrayList<PeakNoSeg> peakGroups = null;
	/** all generated peak ions after deconvolution */
	private ArrayList<ArrayList<ClassIons>> allGeneratedPeaks = null;
	/** all deconvolved peaks */
	private ArrayList<ClassRealPeakData> allDeconvolutedPeaks = null;
	/** Calculated SG smoothed data after peak estimation */
	private double[][] sgcIonsAfter = null;
	/** Splined data after peak estimation */
	private double[][] splineAfter = null;
	/** SG smoothed before peak estimation */
	private double[][] sgcIonsBefore = null;
	
	/** top points for good peaks */
	private double[][] peakGoodTopData= null;
	/** start points for good peaks */
	private double[][] peakGoodStartData= null;
	/** end points for good peaks */
	private double[][] peakGoodEndData= null;
	
	
	/** number of smoothing trials */
	private int numSmoothingTrial;	// number of smoothing trials
	/** parameters for peak detection */
	private ParamPeakDetection param;
	// ***** constructor **********************************************************************
	/**
	 * Constructor of PeakDetector
	 */
	public PeakDetector(){
		// Reused by every smoothing call. setParameters changes its state, and results sit in
		// fields, so one instance handles one group at a time.
		sgc = new SavitzkyGolayCoefficient();	// instance of SG smoothing
	} // end of constructor
	
	// ***** do thread and run ****************************************************************
	/**
	 * do thread
	 * @param mode mode of thread
	 */
	public void doThread(int mode){
		// Set before start(), so the new thread sees the mode.
		modeThread = mode;
		Thread t = new Thread(this);
		t.start();
		}		// end of start thread
	
	/**
	 * run the thread
	 */
	public void run(){
	} // end of run
	
	// ***** peak detection ****************************************************************
	/**
	 * Initialize data for the peak detection
	 */
	public void initialize(){
		// one scan entry for each MasterData
		ArrayList<PDScan> pdDataTmp = new ArrayList<>();
		for (int i = 0; i < masterDataOrg.length; i++){
			// One PDScan per master scan with no equal to the array index, so a scan ID can be
			// used directly as a list index.
			PDScan sc = new PDScan();
			sc.no = i;
			sc.rt = masterDataOrg[i].getRt();
			sc.intensityOrg = 0.0d;
			pdDataTmp.add(sc);
		}
		// peak ion data on current group
		for (int i = 0; i < grPeakIons.size(); i++) {
			int tmpScanID = grPeakIons.get(i).getScanID();
			PDScan sc = pdDataTmp.get(tmpScanID);
			// Ions of other groups leave the scan at 0.
			if (grPeakIons.get(i).getGroupID() == currentGroupId){
				if (param.isSummation){ // addition mode
					sc.intensityOrg += grPeakIons.get(i).getIntensity();
				} else { // max mode (default)
					double nowIonInt = grPeakIons.get(i).getIntensity(); // current intensity
					double tmp2 = sc.intensityOrg;
					// Max mode starts from 0, so intensities that are zero or negative never
					// change the scan.
					if (tmp2 < nowIonInt) sc.intensityOrg = nowIonInt;
				}
			}
		}
		pdData = pdDataTmp;
		// The work array is the same array object as the original, not a separate one.
		masterDataWork = masterDataOrg;
		// At least one smoothing pass always runs.
		if (numSmoothingTrial < 1) numSmoothingTrial = 1;
	} // end of initialize
	
	/**
	 * set parameter
	 * @param param paramemeters to be set
	 */
	public void setParameter(ParamPeakDetection param) {
		// set parameter
		this.param = param;
		numSmoothingTrial = param.numSmoothingTrial;
	} // end of setParameter
	
	/**
	 * set PeakIons data to be analyzed.
	 * @param masterData MasterData to be processed.
	 * @param orgPeakIons PeakIons to be processed.
	 * @param currentGroupId GroupId to be processed.
	 */
	public void setData(
			ClassMasterData[] masterData,
			ClassIons[] orgPeakIons,
			int currentGroupId
			){
		masterDataOrg = masterData;
		this.currentGroupId = currentGroupId;
		orgPeakIonsWork = orgPeakIons;
		grPeakIons = (orgPeakIons == null) ? null : new ArrayList<>(Arrays.asList(orgPeakIons));
	} // end of setData
	/**
	 * set PeakIons data to be analyzed.
	 * @param masterData MasterData to be processed.
	 * @param currentGroupId GroupId to be pocessed.
	 * @param peakIons PeakIons to be processed.
	 */
	public void setData(
			ClassMasterData[] masterData,
			int currentGroupId,
			ArrayList<ClassIons> peakIons
			){
		masterDataOrg = masterData;
		this.currentGroupId = currentGroupId;
		grPeakIons = peakIons;
	} // end of setData
	
	/**
	 * Do peak deconvolution for each detected peak group.
	 */
	public void doPeakDeconvolution(){
		// Both lists are reset before any early return, so the getters never hand out results from
		// an earlier call.
		allGeneratedPeaks = new ArrayList<>();
		allDeconvolutedPeaks = new ArrayList<>();
		if (peakGroups == null || peakGroups.size() == 0) return;
		if (dsip == null) dsip = new DeconvSingleIonPeak();
		for (int i=0; i<peakGroups.size(); i++){
			// A null result means an invalid group, which is skipped.
			ArrayList<ClassIons> currentPeakIons = getCurrentPeakIons(peakGroups.get(i));
			if (currentPeakIons == null) continue;
			dsip.setInitialPeakIons(currentPeakIons);
			dsip.setMinPeakIonNum(param.minScanNo);
			dsip.setMaxScanGap(param.neighborGap);
			dsip.setMaxNeighborMarginPpm(param.maxDeconvNeighborMarginPpm);
			ArrayList<ArrayList<ClassIons>> tmpGeneratedPeaks = dsip.doDeconvolution();
			if (tmpGeneratedPeaks.size() > 0){
				for (int j = 0; j < tmpGeneratedPeaks.size(); j++) {
					ArrayList<ClassIons> nowIons = tmpGeneratedPeaks.get(j);
					ClassRealPeakData nowPeak = estimatePeak(nowIons);
					// Both lists are added together, so index j of allGeneratedPeaks matches index
					// j of allDeconvolutedPeaks.
					allGeneratedPeaks.add(nowIons);
					allDeconvolutedPeaks.add(nowPeak);
				}
			}
		}
	} // end of doPeakDeconvolution
	
	/**
	 * Do peak deconvolution for background shared peaks.
	 * Neighboring peaks get dummy ions on the shared background line.
	 */
	public void doPeakDeconvolution2(){
		allGeneratedPeaks = new ArrayList<>();
		allDeconvolutedPeaks = new ArrayList<>();
		if (bgsPeaks == null || bgsPeaks.size() == 0) return;
		if (dsip == null) dsip = new DeconvSingleIonPeak();
		for (PeakBgShare peak: bgsPeaks){
			if (!peak.valid) continue;
			int startIndex = peak.getFirstPeakPoint().index;
			int endIndex = peak.getLastPeakPoint().index;
			// interval
			double x1 = pdData.get(startIndex).rt;
			double y1 = pdData.get(startIndex).intensitySmoothed;
			double x2 = pdData.get(endIndex).rt;
			double y2 = pdData.get(endIndex).intensitySmoothed;
			// valid noSegPeaks
			int validCount = 0;
			ArrayList<PeakNoSeg> noSegPeaks = new ArrayList<>();
			for (PeakNoSeg nsPeak: peak.noSegPeaks){
				if (nsPeak.valid) noSegPeaks.add(nsPeak);
			}
			
			if (noSegPeaks.size() == 0) continue;
			for (int i = 0; i < noSegPeaks.size(); i++){
				ArrayList<ClassIons> currentPeakIons = new ArrayList<>();
				// more than one valid NoSeg
				if (noSegPeaks.size() != 1){
					ArrayList<ClassIons> tmpPeakIons = getCurrentPeakIons(noSegPeaks.get(i));
					// get average m/z
					double aveMz = 0.0d;
					for (ClassIons ion : tmpPeakIons) aveMz += ion.getMz();
					aveMz /= tmpPeakIons.size();
					// First peak: one dummy after its end. Appending keeps the list in ascending
					// scan order.
					if (i == 0){
						int lastIndex = noSegPeaks.get(i).getLastPeak().peakEnd.index;
						// first
						currentPeakIons.addAll(tmpPeakIons);
						ClassIons tmpIon = new ClassIons();
						tmpIon.setScanID(lastIndex + 1);
						tmpIon.setGroupID(currentGroupId);
						tmpIon.setMz(aveMz);
						tmpIon.setCorrectedMz(aveMz);
						// The scan after the end exists because a later peak in the set follows
						// it.
						tmpIon.setRt(pdData.get(lastIndex + 1).rt);
						tmpIon.isDummy = true;
						double intensity = LibSakura.linearApproximation(tmpIon.getRt(), y1, y2, x1, x2);
						tmpIon.setIntensity(intensity);
						currentPeakIons.add(tmpIon);
					} else if (i == noSegPeaks.size() - 1){
						int firstIndex = noSegPeaks.get(i).getFirstPeak().peakStart.index;
						// last
						ClassIons tmpIon = new ClassIons();
						tmpIon.setScanID(firstIndex - 1);
						tmpIon.setGroupID(currentGroupId);
						tmpIon.setMz(aveMz);
						tmpIon.setCorrectedMz(aveMz);
						tmpIon.setRt(pdData.get(firstIndex - 1).rt);
						tmpIon.isDummy = true;
						double intensity = LibSakura.linearApproximation(tmpIon.getRt(), y1, y2, x1, x2);
						tmpIon.setIntensity(intensity);
						currentPeakIons.add(tmpIon);
						// main peak
						currentPeakIons.addAll(tmpPeakIons);
					} else {
						int firstIndex = noSegPeaks.get(i).getFirstPeak().peakStart.index;
						// middle
						ClassIons tmpIon = new ClassIons();
						tmpIon.setScanID(firstIndex - 1);
						tmpIon.setGroupID(currentGroupId);
						tmpIon.setMz(aveMz);
						tmpIon.setCorrectedMz(aveMz);
						tmpIon.setRt(pdData.get(firstIndex - 1).rt);
						tmpIon.isDummy = true;
						double intensity = LibSakura.linearApproximation(tmpIon.getRt(), y1, y2, x1, x2);
						tmpIon.setIntensity(intensity);
						currentPeakIons.add(tmpIon);
						// main peak
						currentPeakIons.addAll(tmpPeakIons);

						int lastIndex = noSegPeaks.get(i).getLastPeak().peakEnd.index;
						// dummy after the main peak
						ClassIons tmpIon2 = new ClassIons();
						tmpIon2.setScanID(lastIndex + 1);
						tmpIon2.setGroupID(currentGroupId);
						tmpIon2.setMz(aveMz);
						tmpIon2.setCorrectedMz(aveMz);
						tmpIon2.setRt(pdData.get(lastIndex + 1).rt);
						tmpIon2.isDummy = true;
						double intensity2 = LibSakura.linearApproximation(tmpIon2.getRt(), y1, y2, x1, x2);
						tmpIon2.setIntensity(intensity2);
						currentPeakIons.add(tmpIon2);
					}
				} else { // only one valid NoSeg
					currentPeakIons = getCurrentPeakIons(noSegPeaks.get(i));
				}
				if (currentPeakIons == null || currentPeakIons.size() == 0) continue;
				dsip.setInitialPeakIons(currentPeakIons);
				dsip.setMinPeakIonNum(param.minScanNo);
				dsip.setMaxScanGap(param.neighborGap);
				dsip.setMaxNeighborMarginPpm(param.maxDeconvNeighborMarginPpm);
				ArrayList<ArrayList<ClassIons>> tmpGeneratedPeaks = dsip.doDeconvolution();
				if (tmpGeneratedPeaks.size() > 0){
					for (int j = 0; j < tmpGeneratedPeaks.size(); j++) {
						ArrayList<ClassIons> nowIons = tmpGeneratedPeaks.get(j);
						// drop dummy ions
						ArrayList<ClassIons> nowIons2 = new ArrayList<ClassIons>();
						// Dummies only steer deconvolution. They are removed before the peak is
						// estimated and before it is stored.
						for (ClassIons ion: nowIons){
							if (!ion.isDummy) nowIons2.add(ion);
						}
						ClassRealPeakData nowPeak = estimatePeak(nowIons2);
						// Records how many valid peaks shared this background.
						nowPeak.numNeighborGroup = noSegPeaks.size();
						allGeneratedPeaks.add(nowIons2);
						allDeconvolutedPeaks.add(nowPeak);
					}
				}
			
			}
		}
	} // end of doPeakDeconvolution2
	
	/**
	 * get PeakIons for a scan index
	 * @param index scan index
	 * @return PeakIons for the scan index
	 */
	private ArrayList<ClassIons> getClassIons(int index){
		ArrayList<ClassIons> ret = new ArrayList<>();
		for (int i = 0; i < grPeakIons.size(); i++) {
			int tmpScanId = grPeakIons.get(i).getScanID();
			int tmpGroupId = grPeakIons.get(i).getGroupID();
			if (tmpScanId == index && tmpGroupId == currentGroupId){
				grPeakIons.get(i).setRt(masterDataWork[grPeakIons.get(i).getScanID()].getRt());
				ret.add(grPeakIons.get(i));
			}
		}
		return ret;
	} // end of getClassIons
	
	// *** estimate peak shape etc from ion clusters after topology estimation
	private ClassRealPeakData estimatePeak(ArrayList<ClassIons> nowIons) {
		// Step order matters. Ions are sorted by scan first, because the outer ions, the baseline
		// and getFilledArray take the first and last list entries as scan limits.
		if (nowIons == null) return null;
		ClassRealPeakData ret = new ClassRealPeakData();
		ArrayList<ClassIons> nowIons2 = estimatePeakDataCheck(nowIons);	// scanID order check and arrange
		ret.setOrgIons(nowIons2);
		// get outer ions for base line
		double confidenceInterval = 95.0d;
		ClassIons[] outerIons = estimatePeakGetOuterIons(nowIons2, confidenceInterval);
		ret.setOuterIons(outerIons);
		// get base line function parameter
		double[] baseLineFunctionParam = estimatePeakGetBaseLineFunc(nowIons2, outerIons);
		// get real ion data without base line
		ArrayList<ClassIons> realIons = estimatePeakGetRealIons(nowIons2, baseLineFunctionParam);
		ClassGroups tmp = CommonStatic.getGroupsFromIons(realIons, 0);
		// put all work
		ret.setBaseLineFunctionParams(baseLineFunctionParam);
		ret.setRealIons(realIons);
		// put average m/z
		ret.setAveMz(tmp.getAveMz());
		// Gaps between scans are filled so SG smoothing and the spline see one point per scan.
		double[][] realIonData = getFilledArray(realIons);
		// Savitzky-Golay smoothing to guess initial peak top
		double[] sgcParam = new double[1];
		// The padded, smoothed array is kept in a field. Each call overwrites it, so after a loop
		// it holds only the last peak's data.
		sgcIonsAfter = estimatePeakGetSavitzkyGolaySmoothedData(realIonData, sgcParam, sgc);
		ret.setSavitzkyParams(sgcParam);

		// spline interpolation and Newton-Raphson method for peak top
		int splitNum = 10;
		// Width 1 means the splined curve is not widened beyond the half-height points.
		int width = 1;
		double[][] peakTops = new double[3][2];	// RT of peak top, half-left, half-right
		splineAfter = estimatePeakGetSplinedPeakTop(splitNum, width, sgcIonsAfter, realIonData, peakTops);
		// put width
		ret.setSplineSplitNum(splitNum);
		// put peak tops
		ret.setPeakTops(peakTops);
		// use peak topRt for norm dist
		double[] normParams = new double[3];	//norm parameters
		estimatePeakGetNormDist(splineAfter, peakTops, realIons, normParams);
		ret.setGaussianParams(normParams);
		// get fitting score
		double[][] cor = estimatePeakCorrelation(realIonData, normParams);
		ret.setFittingScores(cor);
		// area of this peak
		double area = estimatePeakGetArea(realIonData, peakTops);
		ret.setIntensity(area);
		return ret;
	} // end of estimatePeak
	
	// *** calculate correlation
	/** 
	 * Calc correlation
	 * 0: Pearson's corr coef   1: Cosin angle
	 * 0: Corr Coef  1: p-value 
	 * @param realData double[][] timeIntensity
	 * @param normParams double[] timeNormParams
	 * @return double[][0: Pearson's corr coef   1: Cosin angle]
	 * [0: Corr Coef  1: p-value ]
	 */
	public static double[][] estimatePeakCorrelation(double[][] realData, double[] normParams){
		double[] realValues = new double[realData.length];
		double[] normValues = new double[realData.length];
		for (int i = 0; i < realData.length; i++){
			double x = realData[i][0];
			// y = Norm[x] * h
			double y = LibSakura.normalDistPDF(x, normParams[0], normParams[1]) * normParams[2];
			realValues[i] = realData[i][1];
			normValues[i] = y;
		}
		double[][] rets = new double[2][2]; // rets[0] for Pearson's 
		// 0: Corr Coef  1: p-value 
		rets[0] = LibSakura.correlationPearson(realValues, normValues);
		// 0: Angle --->> cos: Corr Coef  1: -- 
		rets[1] = LibSakura.correlationCos(realValues, normValues);
		// A NaN coefficient, for example from constant input, becomes -2 and a NaN p-value becomes
		// -1. Both lie outside the valid ranges, so any positive threshold rejects them.
		if (Double.isNaN(rets[0][0])) rets[0][0] = -2.0d;
		if (Double.isNaN(rets[0][1])) rets[0][1] = -1.0d;
		if (Double.isNaN(rets[1][0])) rets[1][0] = -2.0d;
		if (Double.isNaN(rets[1][1])) rets[1][1] = -1.0d;
		return rets;
	} // end of estimatePeakCorrelation

	/**
	 * Estimate Normal Distribution
	 * @param data double[][] splined data
	 * @param peakTops double[][3][2] 0: top   1: half-left   2: half-right
	 * @param orgData ArrayList<ClassIons> original data
	 * @param norm double[] 0: RT of peak top   1: sigma   2: h-value (peak top intensity)
	 * @return normal distribution curve, double[][0: RT  1: intensity]
	 */
	public double[][] estimatePeakGetNormDist(double[][] data, double[][] peakTops, ArrayList<ClassIons> orgData,
			double[] norm){
		double[] tmp = new double[orgData.size()];
		for (int i = 0; i < orgData.size(); i++){
			tmp[i] = orgData.get(i).getRt();
		}
		return estimatePeakGetNormDist(data, peakTops, tmp, norm);
	} // end of estimatePeakGetNormDist
	
	// *** estimate Normal Distribution
	/** 
	 * estimate Normal Distribution
	 * @param data double[][] splined data
	 * @param peakTops double[][3][2] 0: top   1: half-left   2: half-right
	 * @param orgDataRts double[] RTs of original data
	 * @param norm double[] 0: RT of peak top   1: sigma   2: h-value (peak top intensity)
	 * @return normal distribution curve, double[][0: RT  1: intensity]
	 */
	public static double[][] estimatePeakGetNormDist(double[][] data, double[][] peakTops, double[] orgDataRts,
			double[] norm){
		double maxValue = peakTops[0][1];
		double maxRt = peakTops[0][0];
		// sigma from full width at half maximum
		double width = (peakTops[2][0] - peakTops[1][0]);
		// For a Gaussian, sigma equals FWHM / (2 * sqrt(2 ln 2)), about FWHM / 2.3548. A
		// half-height width of 0.2355 min gives sigma 0.1 min.
		double sigma = width / (2.0d * Math.sqrt(2 * Math.log(2))); // sigma
		double base = LibSakura.normalDistPDF(maxRt, maxRt, sigma);
		// Dividing the top intensity by the PDF value at the top gives a scale that makes the
		// curve pass through (maxRt, maxValue).
		base = maxValue / base;
		norm[0] = maxRt;	// peak top RT
		norm[1] = sigma;
		norm[2] = base;
		// calc normal distribution
		int sepa = 100;
		double[][] ret = new double[sepa][2];
		double start = orgDataRts[0];
		// 100 evenly spaced points from the first RT. The last point is start + 99 * step, one
		// step short of the last RT. Needs at least one RT.
		double step = (orgDataRts[orgDataRts.length-1] - start) / sepa;
		for (int i = 0; i < sepa; i++){
			double x = start + i * step;
			double y = LibSakura.normalDistPDF(x, maxRt, sigma);
			ret[i][0] = x;
			ret[i][1] = y * base;
		} // end of for i
		return ret;
	} // end of estimatePeakGetNormDist
	
	/**
	 * estimate peak area
	 * @param realIonData double[][] real data
	 * @param peakTops double[3][2]  0: top   1: half-left   2: half-right
	 * @return peak area
	 */
	public double estimatePeakGetArea(double[][] realIonData, double[][] peakTops){
		double leftRt = peakTops[1][0];
		double rightRt = peakTops[2][0];
		// within width
		ArrayList<double[]> data = new ArrayList<>();
		data.add(peakTops[1]);
		for (int i = 0; i < realIonData.length; i++){
			double nowRt = realIonData[i][0];
			if (leftRt <= nowRt && nowRt <= rightRt)
				data.add(realIonData[i]);
		}
		data.add(peakTops[2]);
		// sort data
		Object[] tmp = data.toArray();
		Arrays.sort(tmp, new Comparator<Object>() {
		public int compare(Object o1, Object o2) { //
			double a = ((double[]) o1)[0];
			double b = ((double[]) o2)[0];
			if (a < b)
				return -1;
			else if (a > b)
				return 1;
			else
				return 0;
			}
		}
		);
		double[][] data2 = new double[data.size()][2];
		for (int i = 0; i < tmp.length; i++){
			data2[i][0] = ((double[]) tmp[i])[0];
			data2[i][1] = ((double[]) tmp[i])[1];
		}
		// trapezoidal calculation
		double area = 0.0d;
		double preRt = 0.0d;
		double preInt = 0.0d;
		for (int i = 0; i < data2.length; i++){
			if (i != 0) {
				double width = data2[i][0] - preRt;
				double height = (data2[i][1] + preInt) / 2.0d;
				area += width * height;
			}
			preRt = data2[i][0];
			preInt = data2[i][1];
		} // end of for i
		return area;
	} // end of estimatePeakGetArea
	
	/**
	 * estimate peak top using spline interpolation + Newton-Raphson method
	 * @param splitNum number of points placed between the original points
	 * @param width if more than 1, the returned range is widened by half of the half-height width on both sides
	 * @param data double[][] data to be splined
	 * @param orgData double[][] original data
	 * @param peakTops double[][] 0: top(RT(0)/intensity(1))   1: half-left(RT(0)/intensity(1))   2: half-right(RT(0)/intensity(1))
	 * @return splined points between the left and right ends of the peak
	 */
	public static double[][] estimatePeakGetSplinedPeakTop(
			int splitNum, int width, double[][] data, double[][] orgData, double[][] peakTops){
		// The spline coefficients are kept, not just the interpolated points. Newton refinement
		// below evaluates the single spline pieces.
		double[][] splineFunction = SplineInterpolation.spline(data);
		double[][] splinedData = SplineInterpolation.getInterpolatedData(splitNum, data, splineFunction);
		// start & end points
		double orgStartRt = orgData[0][0];
		double orgEndRt = orgData[orgData.length-1][0];
		
		// indexes for start & end
		int okStart = -1;
		int okEnd = 0;
		for (int i = 0; i < splinedData.length; i++){
			if (orgStartRt <= splinedData[i][0] && splinedData[i][0] <= orgEndRt){
				if (okStart == -1) okStart = i;
				okEnd = i;
			}
		}

		double maxValue = 0.0d;
		double maxRt = 0.0d;
		int maxIndex = 0;
		for (int i = okStart; i <= okEnd; i++){
			if (maxValue < splinedData[i][1]) {
				maxValue = splinedData[i][1];
				maxRt = splinedData[i][0];
				maxIndex = i;
			}
		} // end of for i
		
		// optimize spline peak top regarding data
		int topInterval = 0;	// interval index in the original data for the peak top
		// The first data point at or after the splined top picks the spline piece used for Newton
		// refinement. An index of 0 means the top is at or before the first data point.
		for (int i = 0; i < data.length; i++){
			double nowRt = data[i][0];
			if ((orgStartRt <= nowRt && nowRt <= orgEndRt) && maxRt <= nowRt){
				topInterval = i;
				break;
			}
		}
		// There is no piece to refine, so the first data point is used as the top.
		if (topInterval == 0) {	// no peak top
			maxRt = data[0][0];
			maxValue = data[0][1];
		} else {
			// Newton on the derivative, started at the splined top, finds where that piece has
			// zero slope. If it does not converge, the splined top is kept.
			double[] coefficients = PolynomialFunction.getDifferentiatedCoefficients(splineFunction[topInterval]);
			double[] realTopRt = estimatePeakNewton(coefficients, maxRt);
			if (realTopRt != null){
				maxRt = realTopRt[0];
				PolynomialFunction f = new PolynomialFunction(splineFunction[topInterval]);
				maxValue = f.getY(maxRt);
			} // end of if
		} // end of if else
		
		// Left-end and right-end RT at half of peak top
		int start = -1;
		int end = 0;
		for (int i = okStart; i <= okEnd; i++){
			// Splined points at or above half of the refined top. The first and last of them
			// bracket the half-height width.
			if (maxValue/2.0d <= splinedData[i][1]){
				if (start == -1) start = i;
				end = i;
			}
		}
		// *** add width ***
		int fullWidth = (end - start);
		// With width above 1, each side widens by half the index span, clamped to okStart..okEnd.
		// A span of 20..40 becomes 10..50. Callers here pass 1, so no widening happens.
		if (width > 1){
			int halfWidth = fullWidth / 2;
			start = start - halfWidth;
			end = end + halfWidth;
			if (start < okStart) start = okStart;
			if (end > okEnd) end = okEnd;
		}
		
		double leftRt = splinedData[start][0];
		int leftInterval = 0;		// interval index in the original data for the peak end (left)
		for (int i = 0; i < data.length; i++){
			double nowRt = data[i][0];
			if ((orgStartRt <= nowRt && nowRt <= orgEndRt) && leftRt <= nowRt){
				leftInterval = i;
				break;
			}
		}
		double leftValue = 0.0d;
		if (leftInterval != 0){
			double coefficient[] = splineFunction[leftInterval];
			double hm = maxValue / 2.0d;	// half power
			// A copy is taken so splineFunction stays intact for the getY call below. Coefficient
			// [0] is shifted by half the top, so the Newton root is where this piece meets half
			// height.
			double nowCoeff[] = new double[coefficient.length];
			for (int i = 0; i < nowCoeff.length; i++) nowCoeff[i] = coefficient[i];
			nowCoeff[0] -= hm;
			double[] realLeftRt = estimatePeakNewton(nowCoeff, data[leftInterval][0]);
			if (realLeftRt != null){
				leftRt = realLeftRt[0];
				PolynomialFunction f = new PolynomialFunction(splineFunction[leftInterval]);
				leftValue = f.getY(leftRt);
			}
		} else { // too thin first peak
			// The half-height point is left of every data point inside the range, so the first
			// data point becomes the left end.
			leftRt = data[leftInterval][0];
			leftValue = data[leftInterval][1];
		}
		
		double rightRt = splinedData[end][0];
		int rightInterval = 0;		// interval index in the original data for the peak end(right)
		for (int i = 0; i < data.length; i++){
			double nowRt = data[i][0];
			if ((orgStartRt <= nowRt && nowRt <= orgEndRt) && rightRt <= nowRt){
				rightInterval = i;
				break;
			}
		}
		double rightValue = 0.0d;
		if (rightInterval != data.length-1){
			double coefficient[] = splineFunction[rightInterval];
			double hm = maxValue / 2.0d;
			double nowCoeff[] = new double[coefficient.length];
			for (int i = 0; i < nowCoeff.length; i++) nowCoeff[i] = coefficient[i];
			nowCoeff[0] -= hm;
			double[] realRightRt = estimatePeakNewton(nowCoeff, data[rightInterval][0]);
			if (realRightRt != null){
				rightRt = realRightRt[0];
				PolynomialFunction f = new PolynomialFunction(splineFunction[rightInterval]);
				rightValue = f.getY(rightRt);
			}
		} else { // too thin last peak
			// The right end falls on the last data point, so that point is used instead of a
			// Newton root.
			rightRt = data[rightInterval][0];
			rightValue = data[rightInterval][1];
		}
		
		// Output layout: [0] top, [1] left half-height point, [2] right half-height point. Each
		// holds RT then intensity. The normal fit and area use them in this layout.
		peakTops[0][0] = maxRt;
		peakTops[0][1] = maxValue;
		peakTops[1][0] = leftRt;
		peakTops[1][1] = leftValue;
		peakTops[2][0] = rightRt;
		peakTops[2][1] = rightValue;
		
		// data for peak curve
		double[][] ret = new double[end-start+1][2];
		int count = 0;
		for (int i = start; i <= end; i++){
			ret[count][0] = splinedData[i][0];
			ret[count++][1] = splinedData[i][1];
		} // end of for i
		return ret;
	} // end of estimatePeakGetSplinedPeakTop
	
	/**
	 * Root finding using Newton-Raphson method.
	 * @param coefficients coefficients for the function
	 * @param initialX Initial location of X.
	 * @return Location of X where the function is 0, null if not converged.
	 */
	private static double[] estimatePeakNewton(double[] coefficients, double initialX){
		double[] coefficients2 = PolynomialFunction.getDifferentiatedCoefficients(coefficients);
		PolynomialFunction f = new PolynomialFunction(coefficients);
		PolynomialFunction g = new PolynomialFunction(coefficients2);
		double EPS = 1e-8;
		int LIMIT = 50;                  // maximum number of iterations
		double x, dx;
		x = initialX;                                      // initialization
		int num = 1;
		for (num = 1; num <= LIMIT; num++) {                   // iteration 
		     // Stops when a step is smaller than 1e-8 times the previous x. If the derivative is
		     // zero, x turns infinite or NaN, the test never passes, and null is returned after 50
		     // steps.
		     dx = x;
		     x = x - f.getY(x) / g.getY(x);         // Newton method
		     if (Math.abs(x - dx) < Math.abs(dx) * EPS)
		          break;                                    // converged
		} // end of for num
		// num is greater than LIMIT only when the loop ran out without converging.
		if (num > LIMIT) return null;
		double[] ret = new double[1];
		ret[0] = x;
		return ret;
	} // end of estimatePeakNewton

	/**
	 * estimate peak using Savitzky-Golay smoothing
	 * @param orgData Data to be analyzed, after fill and modify, double[][0: RT  1: intensity]
	 * @param outParam (o) [0]: number of points on each side used for smoothing
	 * @param sgc SG coefficient generator
	 * @return smoothed data including padded points on both sides
	 */
	public double[][] estimatePeakGetSavitzkyGolaySmoothedData(double[][] orgData,
			double[] outParam, SavitzkyGolayCoefficient sgc){
		// get max int
		double maxValue = 0.0d;
		for (int i = 0; i < orgData.length; i++){
			if (maxValue < orgData[i][1]) maxValue = orgData[i][1];
		}
		int aboveCount = 0;
		for (int i = 0; i < orgData.length; i++){
			if (maxValue/2.0d <= orgData[i][1]) aboveCount++;
		}
		int ionCount = aboveCount;
		if (ionCount < 2) ionCount = 2;
		outParam[0] = ionCount;
		sgc.setParameters(ionCount*2+1, ionCount, ionCount,
				0, 4);
		// get coefficients
		sgc.getCoefficients();
		// Coefficient [0] multiplies the leftmost point of the window, matching the count order in
		// the loop below.
		double[] sgCoefficients = sgc.getReorderedCoefficients();
		// make input data having additional data on both sides
		double rtInterval = (orgData[orgData.length-1][0] - orgData[0][0]) / (orgData.length-1);
		sgcIonsBefore = new double[orgData.length + ionCount*2][2];
		// ionCount zero-intensity points are added on each side so every real point has a full
		// window. The padded points are returned as they are, not smoothed.
		for (int i = 0; i < sgcIonsBefore.length; i++){
			if (i < ionCount){
				sgcIonsBefore[i][0] = orgData[0][0] - (rtInterval * (ionCount-i)); // RT
				sgcIonsBefore[i][1] = 0.0d;	// Intensity
			} else if (i < orgData.length + ionCount){
				sgcIonsBefore[i][0] = orgData[i-ionCount][0]; // RT
				sgcIonsBefore[i][1] = orgData[i-ionCount][1];	// Intensity
			} else {
				sgcIonsBefore[i][0] = orgData[orgData.length-1][0] + (rtInterval * (i-orgData.length-ionCount+1)); // RT
				sgcIonsBefore[i][1] = 0.0d;	// Intensity
			} // end of if else
		} // end of for i
		// calculate corrected intensity
		double[][] corData = new double[sgcIonsBefore.length][2];
		for (int i = 0; i < corData.length; i++){
			corData[i][0] = sgcIonsBefore[i][0]; // RT
			corData[i][1] = 0.0d;
			if (i < ionCount){
				corData[i][1] = sgcIonsBefore[i][1];	// intensity
			} else if (i < sgcIonsBefore.length-ionCount){
				int count = 0;
				for (int j = i-ionCount; j <= i + ionCount; j++){
					corData[i][1] += sgcIonsBefore[j][1] * sgCoefficients[count];
					count++;
				}
			} else { // intensity of after data
				corData[i][1] = sgcIonsBefore[i][1];	// intensity
			} // end of if-elseif-else
		} // end of for i
		return corData;
	} // end of estimatePeakGetSavitzkyGolaySmoothedData
	
	/**
	 * fill and modify input ion cluster, no data is excluded from output data
	 * @param inIons Ions to be filled
	 * @return double[][0: RT  1: intensity] for each scan from first to last ion
	 */
	public double[][] getFilledArray(ArrayList<ClassIons> inIons){
		// Assumes inIons is sorted by scan ID, so the first and last entries bound the range. If
		// two ions share a scan, the later one overwrites the earlier.
		int start = inIons.get(0).getScanID();
		int end = inIons.get(inIons.size()-1).getScanID();
		int elementNo = (end - start) + 1;
		double[][] orgData = new double[elementNo][2];
		// init
		for (int i = 0; i < orgData.length; i++){
			orgData[i][0] = 0.0d;
			// -1 marks an empty scan. An ion whose intensity is exactly -1 is therefore also
			// treated as a gap.
			orgData[i][1] = -1.0d;
		}
		// put data
		for (int i = 0; i < inIons.size(); i++){
			int index = inIons.get(i).getScanID() - start;
			double rt = inIons.get(i).getRt();
			double intensity = inIons.get(i).getIntensity();
			orgData[index][0] = rt;
			orgData[index][1] = intensity;
		} // end of for i
		// fill
		for (int i = 0; i < orgData.length; i++){
			if (orgData[i][1] == -1.0d){
				double leftRt = 0.0d;
				double leftInt = 0.0d;
				int leftCount = 0;
				for (int j = i-1; j >= 0; j--){
					leftCount++;
					if (orgData[j][1] != -1.0d){
						leftRt = orgData[j][0];
						leftInt = orgData[j][1];
						break;
					} // end of if
				} // end of for j
				double rightRt = 0.0d;
				double rightInt = 0.0d;
				int rightCount = 0;
				for (int j = i+1; j < orgData.length; j++){
					rightCount++;
					if (orgData[j][1] != -1.0d){
						rightRt = orgData[j][0];
						rightInt = orgData[j][1];
						break;
					} // end of if
				} // end of for j
				// linear interpolation
				double aveRt = leftRt + leftCount * (rightRt - leftRt) / (leftCount + rightCount);
				double aveInt = leftInt + leftCount * (rightInt - leftInt) / (leftCount + rightCount);
				orgData[i][0] = aveRt;
				orgData[i][1] = aveInt;
			} // end of if
		} // end of for i
		return orgData;
	} // end of getFilledArray
	
	/**
	 * estimate intensity of each ion after base line exclusion
	 * @param nowIons ions to be analyzed
	 * @param baseLineFunctionParam parameter of base line
	 * @return copied ions with base line excluded
	 */
	public ArrayList<ClassIons> estimatePeakGetRealIons(ArrayList<ClassIons> nowIons,
			double[] baseLineFunctionParam){
		ArrayList<ClassIons> ret = new ArrayList<>();
		for (int i = 0; i < nowIons.size(); i++){
			ClassIons tmp = nowIons.get(i).copyIon();
			ret.add(tmp);
		}
		for (int i = 0; i < ret.size(); i++){
			// A zero slope means no baseline is subtracted at all, even with a nonzero intercept.
			if (baseLineFunctionParam[0] != 0){
				// corrected intensity based on base line function
				double nowRt = ret.get(i).getRt();
				double nowInt = ret.get(i).getIntensity();
				double correctedInt = baseLineFunctionParam[0] * nowRt + baseLineFunctionParam[1];
				correctedInt = nowInt - correctedInt;
				// Intensities below the baseline are clipped to 0, never negative.
				if (correctedInt < 0) correctedInt = 0.0d;
				ret.get(i).setIntensity(correctedInt);
			}
		} // end of for i
		return ret;
	} // end of estimatePeakGetRealIons

	/** 
	 * get base line function parameters from outer points
	 * @param nowIons ions to be analyzed
	 * @param outerIons ClassIons[start end]
	 * @return double[] slope and intercept
	 **/
	private double[] estimatePeakGetBaseLineFunc(
			ArrayList<ClassIons> nowIons, ClassIons[] outerIons){
		// start data
		int startId = nowIons.get(0).getScanID();
		double startRt = nowIons.get(0).getRt();
		// end data
		int endId = nowIons.get(nowIons.size()-1).getScanID();
		double endRt = nowIons.get(nowIons.size()-1).getRt();
		// interval
		double rtWidth = (endRt - startRt) / (endId - startId);
		double rt1 = 0.0d;
		double int1 = 0.0d;
		double rt2 = 0.0d;
		double int2 = 0.0d;
		// get start
		if (outerIons[0] == null){
			// Without an outer ion the baseline starts one scan spacing before the peak at
			// intensity 0.
			rt1 = startRt - rtWidth;
		} else {
			double outerInt = outerIons[0].getIntensity();
			double startInt = nowIons.get(0).getIntensity();
			// The neighbouring ion is used only if it is lower than the edge ion of the peak.
			// Otherwise the edge ion itself anchors the baseline, so the line never rises above
			// the peak edge.
			if (outerInt < startInt){
				rt1 = outerIons[0].getRt();
				int1 = outerInt;
			} else {
				rt1 = startRt;
				int1 = startInt;
			}
		}
		// get end
		if (outerIons[1] == null){
			rt2 = endRt + rtWidth;
		} else {
			double outerInt = outerIons[1].getIntensity();
			double endInt = nowIons.get(nowIons.size()-1).getIntensity();
			if (outerInt < endInt){
				rt2 = outerIons[1].getRt();
				int2 = outerInt;
			} else {
				rt2 = endRt;
				int2 = endInt;
			}
		}
		// parameters
		double slope = (int2-int1) / (rt2-rt1);
		double intersept = int1 - (slope*rt1);
		// put
		double[] ret = new double[2];
		ret[0] = slope;
		ret[1] = intersept;
		return ret;
	} // end of estimatePeakGetBaseLineFunc


	/** 
	 * get outer ion of intensity for base line calculation
	 * @param index ScanID index
	 * @param maxMz maximum m/z
	 * @param minMz minimum m/z
	 * @return outer point ClassIons, null if not exist
	 **/
	private ClassIons estimatePeakGetOuterIonOne(int index, double maxMz, double minMz){
		ClassIons ret = new ClassIons();
		double[][] nowIons = masterDataWork[index].getIon();
		int maxIndex = -1;
		// maxValue starts at 0, so only positive intensities inside the window count. With none,
		// null is returned and the baseline falls back as above.
		double maxValue = 0.0d;
		for (int i = 0; i < nowIons.length; i++){
			double nowMz = nowIons[i][0];
			double nowInt = nowIons[i][1];
			if (nowMz >= minMz && nowMz <= maxMz){
				if (maxValue < nowInt){
					maxValue = nowInt;
					maxIndex = i;
				}
			}
		} // i for
		if (maxIndex == -1) return null;
		// set information
		ret.setScanID(index);
		ret.setMz(nowIons[maxIndex][0]);
		ret.setIntensity(nowIons[maxIndex][1]);
		ret.setRt(masterDataWork[index].getRt());
		return ret;
	} // end of estimatePeakGetOuterIonOne

	/**
	 * get outer ion of intensity for base line calculation
	 * @param nowIons ions of a peak to be analyzed
	 * @param 	confidenceInterval Confidence Interval (%)
	 * @return ClassIons[0] start, 1: end // null if not exists
	 */
	private ClassIons[] estimatePeakGetOuterIons(
			ArrayList<ClassIons> nowIons, double confidenceInterval){
		ClassIons[] ret = new ClassIons[2];
		double[] aveAndSd = dsip.calcMassAverageAndSd(nowIons);
		double maxMz = aveAndSd[0]; // average
		double minMz = aveAndSd[0]; // average
		double t = 0.0d;
		// A single ion has no SD, so the window collapses to exactly its m/z. Otherwise the window
		// is mean ± t * SD, with t for the confidence interval and the ion count.
		if (nowIons.size() > 1){
			t = dsip.getConfIntervalT(confidenceInterval, nowIons.size());
			maxMz = aveAndSd[0] + t * aveAndSd[1];
			minMz = aveAndSd[0] - t * aveAndSd[1];
		}
		int start = nowIons.get(0).getScanID() - 1;
		int end = nowIons.get(nowIons.size()-1).getScanID() + 1;
		// The scans before the first and after the last do not exist, so no outer ion is possible
		// there.
		if (start < 0){ // outlier
			start = 0;
			ret[0] = null;
		} else {
			ret[0] = estimatePeakGetOuterIonOne(start, maxMz, minMz);
		}
		if (end > masterDataWork.length-1){ // outlier
			end = masterDataWork.length-1;
			ret[1] = null;
		} else {
			ret[1] = estimatePeakGetOuterIonOne(end, maxMz, minMz);
		}
		return ret;
	} // end of estimatePeakGetOuterIons

	/**
	 * re-order ClassIon by scanID order (asc.)
	 * @param nowIons Ions to be arranged
	 * @return ions in scanID order
	 **/
	private ArrayList<ClassIons> estimatePeakDataCheck(ArrayList<ClassIons> nowIons){
		ArrayList<ClassIons> ret = new ArrayList<>();
		int check = 0; // normal
		int scan = -1;
		for (int i = 0; i < nowIons.size(); i++){
			int nowScanId = nowIons.get(i).getScanID();
			// Duplicate scan IDs also trigger sorting. Arrays.sort on objects is stable, so ions
			// with equal scans keep their input order.
			if (scan >= nowScanId){
				check = 1; // rearrange need
				break;
			}
			scan = nowScanId;
		}
		if (check == 1){
			ClassIons[] tmp = nowIons.toArray(new ClassIons[0]);
			Arrays.sort(tmp, new Comparator<ClassIons>() {
				public int compare(ClassIons o1,	ClassIons o2) { //
						int a = o1.getScanID();
						int b = o2.getScanID();
						if (a < b)
							return -1;
						else if (a > b)
							return 1;
						else
							return 0;
					} // compare
				} // Comparator
			);
			for (int i = 0; i < tmp.length; i++){
				ClassIons tmp2 = tmp[i];
				ret.add(tmp2);
			}
			return ret;
		}
		for (int i = 0; i < nowIons.size(); i++){
			ClassIons tmp3 = nowIons.get(i);
			ret.add(tmp3);
		}
		return ret;
	} // end of estimatePeakDataCheck

	// ********************************************************************************************
	/** 
	 * get current peakIons within the start and end of the peak
	 * @param inGroup get current peakIons from this PeakNoSeg
	 * @return current peakIons, null if the peak is not valid
	 */
	private ArrayList<ClassIons> getCurrentPeakIons(PeakNoSeg inGroup){
		ArrayList<ClassPeakInfo> nowPeakInfos = inGroup.peaks;
		ArrayList<ClassIons> ret = null;
		// Returns null for an invalid group or one with no peaks. Returns an empty list when no
		// ion lies in the range.
		if (!inGroup.valid) return ret;
		if (nowPeakInfos.size() > 0) {
			ret = new ArrayList<>();
			// start
			int start = nowPeakInfos.get(0).peakStart.index;
			// end
			int end = nowPeakInfos.get(nowPeakInfos.size()-1).peakEnd.index;
			// ClassIons detected within the range
			for (int i = 0; i < grPeakIons.size(); i++){
				int tmpScanId = grPeakIons.get(i).getScanID();
				int tmpGroupId = grPeakIons.get(i).getGroupID();
				// Range is inclusive, from the start of the first peak to the end of the last, for
				// the current group only.
				if (tmpScanId >= start && tmpScanId <= end && tmpGroupId == currentGroupId){
					// Writes RT into the shared ion objects held in grPeakIons, not into copies.
					grPeakIons.get(i).setRt(masterDataWork[grPeakIons.get(i).getScanID()].getRt());
					ret.add(grPeakIons.get(i));
				}
			}
		} // end of if
		return ret;
	} // end of getCurrentPeakIons

	// *****************************************************************************************
	// *** Peak detection methods *************************************************************
	// *****************************************************************************************
	
	/**
	 * Do peak detection
	 */
	public void findPeakRegion(){
		ArrayList<TreeSet<Integer>> peakGroupToMember = null;
		peakGroups = null;
		peakGoodTopData = null;
		peakGoodStartData= null;
		peakGoodEndData= null;
		// smoothing of raw intensity data
		if (!param.isSavitzky){
			// The first pass smooths the original intensities. Each later pass smooths the
			// previous result, so numSmoothingTrial counts the total passes.
			doSmoothMean(pdData, param.numSmoothing,
					param.numSmoothingMin, PDScan.MODE_ORG);
		} else {
			doSmoothSavitzkyGolay(pdData, param.sgNL, param.sgNR, param.sgM,
					param.sgNLMin, param.sgNRMin,
					PDScan.MODE_ORG, sgc);
		}
		// smoothing of intensity data
		for (int i=0; i<numSmoothingTrial-1; i++){
			if (!param.isSavitzky){
				doSmoothMean(pdData, param.numSmoothing,
						param.numSmoothingMin, PDScan.MODE_SMOOTHED);
			} else {
				doSmoothSavitzkyGolay(pdData, param.sgNL, param.sgNR, param.sgM,
						param.sgNLMin, param.sgNRMin,
						PDScan.MODE_SMOOTHED, sgc);
			}
		}	// for i
			
		// start and end points
		StartEnd startEnd = new StartEnd();
		// Start and end indexes must be set after smoothing and before gradient, average and SD,
		// which zero values outside them.
		startEnd.setStartAndEnd(PDScan.MODE_ORG, pdData);
		startEnd.setStartAndEnd(PDScan.MODE_SMOOTHED, pdData);
		startEnd.setStartAndEndHalf(PDScan.MODE_SMOOTHED, pdData, param.numAveCalc);
		// slope, peak tops and valleys
		doCalcGradient(pdData, param.numGradient, startEnd);
		doCalcPeakTop(pdData);
		doCalcPeakValley(pdData);
		if (param.method == 0){
			// smoothing of PeakTop for AveCalc
			doSmoothMeanIgnoreZero2(pdData, param.numAveCalc,
					PDScan.MODE_SMOOTHED, PDScan.MODE_AVERAGE, startEnd); // addAve > smoothedAve
			// calc SD around ave
			doCalcSd4(pdData, PDScan.MODE_SMOOTHED, PDScan.MODE_AVERAGE, 
					PDScan.MODE_SD, param.numAveCalc, startEnd); // addSD > smoothedSD
			// calc peak candidate regions based on tangents growing from peak tops (add peak candidates to retrieved Peaks List)
			ArrayList<ClassPeakInfo> peaksInfo = doCalcPeakRegion(pdData, param);
			// mask peak (weak) above local average, Intensities of too-good peaks are replaced with tangents
			doMaskWellAbovePeak2(pdData, peaksInfo, param.sdFactorStrongPeakDetection);
			// smoothing of NoiseScan for AveCalc
			doSmoothMeanIgnoreZero2(pdData, param.numAveCalc,
					PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE, startEnd);
			// calc SD around NoiseAve
			doCalcSd4(pdData, PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE,
					PDScan.MODE_SD_NOISE, param.numAveCalc, startEnd);
			// reject peaks less than threshold (noise ave + SD * factor)
			doRejectPeakHeight3(pdData, peaksInfo, param.sdFactorNoisePeakRejection);
			// segregeation
			doCalcNoSegregation(peaksInfo, param);
			// Groups are rebuilt from this segregation. The masking below bridges whole groups,
			// then noise and segregation are computed a second time on that.
			peakGroupToMember = getPeakGroupToMember(peaksInfo);
			// mask peak (weak) connecting between good peaks
			doMaskWellAbovePeak3(peaksInfo, peakGroupToMember, pdData);
			// smoothing of NoiseScan for AveCalc
			doSmoothMeanIgnoreZero2(pdData, param.numAveCalc,
					PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE, startEnd);
			// calculate SD around noise Ave
			doCalcSd4(pdData, PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE,
					PDScan.MODE_SD_NOISE, param.numAveCalc, startEnd);
			// reject peaks less than threshold (noise ave + SD * factor)
			doRejectPeakHeight3(pdData, peaksInfo, param.sdFactorNoisePeakRejection);
			// segregeation
			doCalcNoSegregation(peaksInfo, param);
			peakGroupToMember = getPeakGroupToMember(peaksInfo);
			// get peak
			peakGroups = getPeakGroupToMember2(peaksInfo, param);
			// calculate scan No to each peakGroup and remove if the No is not enough
			doRejectScanNo2(peaksInfo, peakGroupToMember, pdData, param.minScanNo);
			peakGoodTopData = doCalcPeakGoodTop(peaksInfo);
			peakGoodStartData = doCalcPeakGoodStart(peaksInfo);
			peakGoodEndData = doCalcPeakGoodEnd(peaksInfo);
		} else if (param.method == 1){
			// smoothing of PeakTop for AveCalc
			doSmoothMeanIgnoreZero2(pdData, param.numAveCalc,
					PDScan.MODE_SMOOTHED, PDScan.MODE_AVERAGE, startEnd); // addAve > smoothedAve
			// calc SD around ave
			doCalcSd4(pdData, PDScan.MODE_SMOOTHED, PDScan.MODE_AVERAGE, 
					PDScan.MODE_SD, param.numAveCalc, startEnd); // addSD > smoothedSD
			// calc peak candidate regions based on tangents growing from peak tops (add peak candidates to retrieved Peaks List)
			ArrayList<ClassPeakInfo> peaksInfo = doCalcPeakRegion(pdData, param);
			// segregeation
			ArrayList<PeakNoSeg> nsPeaks = findNoSegregatedPeaks(peaksInfo, param);
			// check peak by scan number
			checkPeakScanNum(nsPeaks, pdData, param);
			// reject peak according to peak height parameters
			checkPeakHeight(nsPeaks, param, pdData);
			// reject peak according to peak shape
			checkPeakShape(nsPeaks, pdData, param);
			// make peak for background shared peaks
			bgsPeaks = findBGSharedPeaks(nsPeaks, param);
			// Fills intensityNoiseScan. The noise start and end below must come after it, since
			// they are taken from that series.
			doMaskWellAbovePeak4(bgsPeaks, pdData);
			// smoothing of NoiseScan for AveCalc
			startEnd.setStartAndEnd(PDScan.MODE_NOISE, pdData);
			doSmoothMeanIgnoreZero2(pdData, param.numAveCalc,
					PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE, startEnd);
			// calc SD around NoiseAve
			doCalcSd4(pdData, PDScan.MODE_NOISE, PDScan.MODE_NOISE_AVERAGE,
					PDScan.MODE_SD_NOISE, param.numAveCalc, startEnd);
			// reject peaks less than threshold (noise ave + SD * factor)
			doRejectPeakHeight4(pdData, bgsPeaks, param.sdFactorNoisePeakRejection, param);
			// valid noSeg peaks as peakGroups
			peakGroups = new ArrayList<>();
			// Only NoSeg peaks still valid after every check are kept as groups.
			for (PeakNoSeg ns: nsPeaks) if (ns.valid) peakGroups.add(ns);
			
		}
	} // end of findPeakRegion

	// *****************************************************************************************	
	// *** peak Detection modules **********************************************************
	// *****************************************************************************************

	private static void checkPeakShape(ArrayList<PeakNoSeg> nsPeaks, 
			ArrayList<PDScan> pdData, ParamPeakDetection param){
		// return if no reject set
		if (param.minPearsonCor <= 0.0d) return;
		// only one noSeg peak means no fighting peaks
		if (nsPeaks.size() < 2) return;
		// Fits only the smoothed profile inside the peak range, with a split of 10 and no
		// widening.
		for (PeakNoSeg peak: nsPeaks){
			int start = peak.getFirstPeak().peakStart.index;
			int end = peak.getLastPeak().peakEnd.index;
			double[][] data = new double[end-start+1][2];
			double[][] dataOrg = new double[end-start+1][2];
			double[] dataRts = new double[end-start+1]; 
			int count = 0;
			for (int i = start; i <= end; i++){
				dataRts[count] = pdData.get(i).rt; 
				data[count][0] = pdData.get(i).rt;
				data[count][1] = pdData.get(i).intensitySmoothed;
				dataOrg[count][0] = pdData.get(i).rt;
				dataOrg[count][1] = pdData.get(i).intensityOrg;
				count++;
			}
			// spline
			double[][] peakTops = new double[3][2];	// 0: top   1: half-left   2: half-right
			double[][] splineAfter = estimatePeakGetSplinedPeakTop(10, 1, data, dataOrg, peakTops);
			double[] normParams = new double[3];
			estimatePeakGetNormDist(splineAfter, peakTops, dataRts, normParams);
			// cor by org data
			double[][] cor = estimatePeakCorrelation(dataOrg, normParams);
			// Fits the smoothed profile but scores it against original intensities. A NaN score
			// has already been turned into -2, so it is rejected here.
			if (cor[0][0] < param.minPearsonCor && nsPeaks.size() > 1){ // rejected
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: " + "minPearsonCor" + "\t" + Double.toString(cor[0][0]) + "("+ 
							Double.toString(cor[0][1]) + ") / " + Double.toString(param.minPearsonCor));
				}
			}
		}
	} // end of checkPeakShape
	
	private static void checkPeakHeight(ArrayList<PeakNoSeg> nsPeaks, ParamPeakDetection param,
			ArrayList<PDScan> pdData){
		// return if no valid peaks
		if (nsPeaks.size() == 0) return;
		// get number of valid noSegPeaks
		int goodPeakNum = 0;
		// Counts validity before this method rejects anything. The counts below use this number.
		for (PeakNoSeg peak: nsPeaks) if (peak.valid) goodPeakNum++;
		if (param.isPrintTest){
			System.out.println("GoodPeakNum: \t" + Integer.toString(goodPeakNum));
		}
		// return if no original intensity information
		if (pdData == null || pdData.size() == 0) return;
		
		// reject if max original intensity is below the limit
		for (PeakNoSeg peak: nsPeaks){
			int start = peak.getFirstPeak().peakStart.index;
			int end = peak.getLastPeak().peakEnd.index;
			double max = 0.0d;
			for (int i = start; i <= end; ++i){
				// peak end check
				if (pdData.size()-1 >= i){
					double nowInt = pdData.get(i).intensityOrg;
					if (max < nowInt) max = nowInt;
				}
			}
			// Absolute check on the highest original intensity inside the peak range.
			if (max < param.minPeakTopHeight){
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: " + "peakTopHightRejectAbsolute" + "\t" + Double.toString(peak.getTopPeakPoint().intensity));
				}
			}
		}
		// calculate average top - limit
		for (PeakNoSeg peak: nsPeaks){
			double start = peak.getFirstPeak().peakStart.intensity;
			double end = peak.getLastPeak().peakEnd.intensity;
			// get max int
			double max = 0.0d;
			for (ClassPeakInfo pi: peak.peaks){
				double now = pi.peakTop.intensity;
				if (max < now) max = now;
			}
			
			// Height above the mean of the two ends. A top of 1000 with ends 100 and 300 gives
			// 800.
			peak.averageHeight = max - ((start + end) / 2.0d);
			// check peak height
			double limitHeight = peak.averageHeight;
			if (goodPeakNum == 1) limitHeight = max;
			// minPeakHeight applies only when more than one valid peak competes.
			if (goodPeakNum > 1 && limitHeight < param.minPeakHeight){
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: " + "minPeakHeight" + "\t" + Double.toString(limitHeight));
				}
			}
		}
		// check validity of Highest top
		if (param.maxHighestNumber <= 0 && param.maxHighestValue == 0) return;
		PeakNoSeg[] array = nsPeaks.toArray(new PeakNoSeg[0]);
		
		// Sorted by averageHeight from highest to lowest. Already rejected peaks still take a
		// rank.
		Arrays.sort(array, new Comparator<PeakNoSeg>() {
			public int compare(PeakNoSeg o1, PeakNoSeg o2) { //
				double a = o1.averageHeight;
				double b = o2.averageHeight;
				if (a < b)
					return 1;
				else if (a > b)
					return -1;
				else
					return 0;
			}
		}
		);
		double max = array[0].averageHeight;
		// Relative cut: peaks below maxHighestValue times the highest are rejected. With 0.1 and a
		// highest of 800, anything below 80 goes.
		double limit = param.maxHighestValue * max;
		// check rejection
		int count = 0;
		for (PeakNoSeg peak: array){
			count++;
			// Only the first maxHighestNumber peaks in height order are kept.
			if (param.maxHighestNumber > 0 && param.maxHighestNumber < count){
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: " + "minHighestNumber" + "\t" + Integer.toString(count) +
							" / " + Integer.toString(param.maxHighestNumber));
				}
			}
			if (peak.averageHeight < limit){
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					double ratio = (double) peak.averageHeight / (double) max;
					System.out.println("rejected: " + "minHighestValue" + "\t" + Double.toString(ratio) +
							" / " + Double.toString(param.maxHighestValue));
				}
			}
		}
	} // end of checkPeakHeight
	
	private static void checkPeakScanNum(ArrayList<PeakNoSeg> nsPeaks, ArrayList<PDScan> pdData,
			ParamPeakDetection param) {
		// only one noSeg peak means no fighting peaks
		if (nsPeaks.size() < 2) return;
		for (PeakNoSeg peak: nsPeaks){
			int start = peak.getFirstPeak().peakStart.index;
			int end = peak.getLastPeak().peakEnd.index;
			int scans = 0;
			for (int i = start; i <= end; i++){
				double nowInt = pdData.get(i).intensityOrg;
				// Counts scans with positive original intensity, not the width of the range.
				if (0.0d < nowInt) scans++;
			}
			if (scans < param.minScanNo){ // rejected
				peak.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: " + "scan." + "\t" + Integer.toString(scans) +
							" / " + Integer.toString(param.minScanNo));
				}
			}
		}
	} // end of checkPeakScanNum
	
	/**
	 * get ending points of peaks having an end point
	 * @param inData All PeakInfo
	 * @return Peak end points, double[][0:RT   1:intensity]
	 */
	private static double[][] doCalcPeakGoodEnd(ArrayList<ClassPeakInfo> inData){
		int count = 0;
		// get array length
		for (int i=0; i<inData.size(); i++){
			// -1 marks a missing end. Such peaks are left out, so the array can be shorter than
			// inData.
			if (inData.get(i).peakEnd.index != -1) count++;
		}
		double[][] ret = new double[count][2];
		count = 0;
		// put value
		for (int i=0; i<inData.size(); i++){
			if (inData.get(i).peakEnd.index != -1){
				ret[count][0] = inData.get(i).peakEnd.rt;
				ret[count++][1] = inData.get(i).peakEnd.intensity;
			}
		}
		return ret;
	} // end of doCalcPeakGoodEnd

	/**
	 * get starting points of peaks having a start point
	 * @param inData All PeakInfo
	 * @return Peak start points, double[][0:RT   1:intensity]
	 */
	private static double[][] doCalcPeakGoodStart(ArrayList<ClassPeakInfo> inData){
		int count = 0;
		// get array length
		for (int i=0; i<inData.size(); i++) if (inData.get(i).peakStart.index != -1) count++;
		double[][] ret = new double[count][2];
		count = 0;
		// put value
		for (int i=0; i<inData.size(); i++){
			if (inData.get(i).peakStart.index != -1){
				ret[count][0] = inData.get(i).peakStart.rt;
				ret[count++][1] = inData.get(i).peakStart.intensity;
			}
		}
		return ret;
	} // end of doCalcPeakGoodStart

	/**
	 * get top point of final good peaks, for data set and plot
	 * @param inData All PeakInfo
	 * @return Peak top points of good peaks, double[][0:RT   1:intensity]
	 */
	private static double[][] doCalcPeakGoodTop(ArrayList<ClassPeakInfo> inData){
		// get array length
		int count = 0;
		for (int i=0; i<inData.size(); i++){
			// Only candidates still valid after every rejection step are plotted.
			if (inData.get(i).valid) count++;
		}
		double[][] ret = new double[count][2];
		count = 0;
		for (int i=0; i<inData.size(); i++){
			if (inData.get(i).valid){
				ret[count][0] = inData.get(i).peakTop.rt;
				ret[count++][1] = inData.get(i).peakTop.intensity;
			}
		}
		return ret;
	} // end of doCalcPeakGoodTop
	
	/**
	 * reject peaks having less scan than a certain No
	 * @param inPeaksInfo (o) removed non-valid PeakInfo
	 * @param inGroupToMember (i) retieved peak information, ArrayList.size() = group No
	 * @param pdData (i) Raw intensity and other calculated data for peak detection
	 * @param minScanNo (i) min Scan No to be valid peak
	 */
	private static void doRejectScanNo2(
			ArrayList<ClassPeakInfo> inPeaksInfo,
			ArrayList<TreeSet<Integer>> inGroupToMember,
			ArrayList<PDScan> pdData,
			int minScanNo){
		for (int i=0; i<inGroupToMember.size(); i++){
			TreeSet<Integer> nowMembers = inGroupToMember.get(i);
			ClassPeakInfo startPeak = inPeaksInfo.get(nowMembers.first());
			ClassPeakInfo endPeak = inPeaksInfo.get(nowMembers.last());
			int start = startPeak.peakStart.index;
			int end = endPeak.peakEnd.index;
			int count = 0;
			for (int j=start; j<=end; j++){
				// Counts every nonzero original intensity in the group range. Below minScanNo, all
				// members of the group are invalidated.
				if (pdData.get(j).intensityOrg != 0) count++;
			}
			if (count < minScanNo){
				for (Integer j: nowMembers) inPeaksInfo.get(j).valid = false;
			}
		}
	} // end of doRejectScanNo2
	
	/** make PeakGroup
	 * group ID, Start, middle, and end peak in order (isSegrigated = false)
	 * @param inPeaksInfo (i) PeakInfo
	 * @param param (i) parameters for peak detection
	 * @return Retrieved peak information, ArrayList.size() = group No
	 */
	private static ArrayList<PeakNoSeg> getPeakGroupToMember2(ArrayList<ClassPeakInfo> inPeaksInfo,
			ParamPeakDetection param){
		ArrayList<PeakNoSeg> ret = new ArrayList<>();
		int maxIndex = -1;
		for (ClassPeakInfo pi: inPeaksInfo){
			// One PeakNoSeg per group number 0..max. Unassigned candidates, with -1, are left out.
			if (maxIndex < pi.peakGroupId) maxIndex = pi.peakGroupId;
		}
		for (int i=0; i<=maxIndex; i++){
			PeakNoSeg pg = new PeakNoSeg();
			pg.no = i;
			ret.add(pg);
		}
		for (int i=0; i<inPeaksInfo.size(); i++){
			ClassPeakInfo nowPeak = inPeaksInfo.get(i);
			if (nowPeak.peakGroupId == -1) continue;
			int index = nowPeak.peakGroupId;
			ret.get(index).peaks.add(nowPeak);
		}
		for (PeakNoSeg ns: ret){ // reject if no start or end peak
			// A group whose first peak lacks a start or whose last peak lacks an end is
			// invalidated.
			if (ns.getFirstPeak().peakStart == null || ns.getLastPeak().peakEnd == null){
				ns.setValidAllPeaks(false);
				if (param.isPrintTest){
					System.out.println("rejected: start or end not exists.");
				}
			}
		}
		return ret;
	} // end of getPeakGroupToMember2

	private static void doMaskWellAbovePeak4(ArrayList<PeakBgShare> bgsPeaks, ArrayList<PDScan> pdData) {
		for (PDScan sc: pdData){
			// The noise copy starts as the smoothed data. Only the ranges of shared sets are
			// replaced by lines, so peaks do not count as noise.
			sc.intensityNoiseScan = sc.intensitySmoothed;
		}
		for (PeakBgShare set: bgsPeaks){ // noSeg peaks
			if (!set.valid) return;
			// RT and intensity of start point
			int startIndex = set.getFirstPeakPoint().index;
			int endIndex = set.getLastPeakPoint().index;
			// interval
			double x1 = pdData.get(startIndex).rt;
			double y1 = pdData.get(startIndex).intensitySmoothed;
			double x2 = pdData.get(endIndex).rt;
			double y2 = pdData.get(endIndex).intensitySmoothed;
			// linear approximation
			for (int j=startIndex; j<=endIndex; j++){
				double x = pdData.get(j).rt;
				double value = LibSakura.linearApproximation(x, y1, y2, x1, x2);
				pdData.get(j).intensityNoiseScan = value; // put approximated value 
			}
		}
	} // end of doMaskWellAbovePeak4

	/**
	 * mask a peak if both ends S/N are well high
	 * @param inPeaksInfo (i) peaks and peak information
	 * @param inGroupToMember (i) retrieved peak information, ArrayList.size() = group No
	 * @param pdData (o) intensity data, pdData[][]
	 */
	private static void doMaskWellAbovePeak3(ArrayList<ClassPeakInfo> inPeaksInfo,
			ArrayList<TreeSet<Integer>> inGroupToMember,
			ArrayList<PDScan> pdData){
		for (int i = 0; i < pdData.size(); i++){
			// Same masking, but per group from the start of the first member to the end of the
			// last.
			pdData.get(i).intensityNoiseScan = pdData.get(i).intensitySmoothed;
		}
		for (int i = 0; i < inGroupToMember.size(); i++){	// group-oriented approximation
			TreeSet<Integer> nowMembers = inGroupToMember.get(i);
			ClassPeakInfo startPeak = inPeaksInfo.get(nowMembers.first());
			ClassPeakInfo endPeak = inPeaksInfo.get(nowMembers.last());
			// RT and intensity of start point
			int startIndex = startPeak.peakStart.index;
			int endIndex = endPeak.peakEnd.index;
			// interval
			double x1 = pdData.get(startIndex).rt;
			double y1 = pdData.get(startIndex).intensitySmoothed;
			double x2 = pdData.get(endIndex).rt;
			double y2 = pdData.get(endIndex).intensitySmoothed;
			// linear approximation
			for (int j=startIndex; j<=endIndex; j++){
				double x = pdData.get(j).rt;
				double value = LibSakura.linearApproximation(x, y1, y2, x1, x2);
				pdData.get(j).intensityNoiseScan = value; // put approximated value 
			}
		}
	} // end of doMaskWellAbovePeak3
	
	/** make PeakGroup
	 * group ID, Start, middle, and end peak in order (isSegrigated = false)
	 * @param inPeaksInfo (i) PeakInfo
	 * @return Retrieved peak information, ArrayList.size() = group No
	 */
	private static ArrayList<TreeSet<Integer>> getPeakGroupToMember(ArrayList<ClassPeakInfo> inPeaksInfo) {
		ArrayList<TreeSet<Integer>> ret = new ArrayList<>();
		int maxIndex = -1;
		for (ClassPeakInfo pi: inPeaksInfo){
			int index = pi.peakGroupId;
			if (maxIndex < index) maxIndex = index;
		}
		for (int i=0; i<=maxIndex; i++){
			TreeSet<Integer> tmp = new TreeSet<>();
			ret.add(tmp);
		}
		for (int i=0; i<inPeaksInfo.size(); i++){
			ClassPeakInfo nowPeak = inPeaksInfo.get(i);
			if (nowPeak.peakGroupId == -1) continue;
			int index = nowPeak.peakGroupId;
			ret.get(index).add(i);
		}
		return ret;
	} // end of getPeakGroupToMember

	/**
	 * Make peak for background shared peaks
	 * @param noSegPeaks (i) noSegregated peaks
	 * @param param (i) parameters for peak detection
	 * @return background shared peaks sorted by start index
	 */
	private static ArrayList<PeakBgShare> findBGSharedPeaks(ArrayList<PeakNoSeg> noSegPeaks,
			ParamPeakDetection param){
		// return if only one noSeg peak
		if (noSegPeaks.size() < 2){
			// With fewer than two NoSeg peaks no background can be shared. All valid peaks go into
			// one set, or none if nothing is valid, and bgShareNo stays -1.
			ArrayList<PeakBgShare> ret = new ArrayList<>();
			PeakBgShare p = new PeakBgShare();
			for (PeakNoSeg ns: noSegPeaks){
				if (ns.valid){
					ns.bgShareNo = -1;
					p.noSegPeaks.add(ns);
				}
			}
			if (p.noSegPeaks.size() > 0) ret.add(p);
			return ret;
		}
		// initial
		for (PeakNoSeg p: noSegPeaks) p.bgShareNo = -1;
		// assign bgShareNo
		int bsId = -1;
		// Relies on noSegPeaks being in scan order, as built from increasing group numbers. Only
		// neighbours in the list are compared.
		for (int i = 0; i < noSegPeaks.size() - 1; i++){
			PeakNoSeg nowPeak = noSegPeaks.get(i);
			PeakNoSeg nextPeak = noSegPeaks.get(i + 1);
			int nowEndIndex = nowPeak.getLastPeak().peakEnd.index;
			int nextStartIndex = nextPeak.getFirstPeak().peakStart.index;
			// Peaks share a background when the next start is at most 2 scans after the current
			// end. An end at 40 and a start at 42 share; a start at 43 does not. A chain of such
			// pairs takes a single ID.
			if ((nextStartIndex - nowEndIndex) <= 2){
				if (nowPeak.bgShareNo != -1){
					nextPeak.bgShareNo = nowPeak.bgShareNo;
				} else {
					bsId++;
					nowPeak.bgShareNo = bsId;
					nextPeak.bgShareNo = bsId;
				}
			}
		}
		if (param.isPrintTest) System.out.println("BS ID: " + Integer.toString(bsId));
		ArrayList<PeakBgShare> tmpSet = new ArrayList<>();
		// IDs run from 0 to bsId with no gaps, so the list index equals the ID. bsId = -1 creates
		// no sets.
		for (int i = 0; i <= bsId; i++){
			PeakBgShare tmp = new PeakBgShare();
			tmpSet.add(tmp);
		}
		for (PeakNoSeg p: noSegPeaks){
			if (p.bgShareNo != -1){
				int id = p.bgShareNo;
				tmpSet.get(id).noSegPeaks.add(p);
			}
		}
		
		ArrayList<PeakBgShare> tmpSetOk = new ArrayList<>();
		HashSet<PeakNoSeg> bgsPeaks = new HashSet<>();
		for (PeakBgShare set: tmpSet){
			ArrayList<PeakNoSeg> nsPeaks = set.noSegPeaks;
			int indexStart = -1;
			for (int i = 0; i < nsPeaks.size(); i++){
				// The shared run starts at the first valid peak whose end stands high relative to
				// its height. That is, the peak rises into its right-hand neighbour.
				if (nsPeaks.get(i).valid && isEndHighPeak(nsPeaks.get(i), param.ratioHeightShareBackGround)){
					indexStart = i;
					break;
				}
			}
			int indexEnd = -1;
			for (int i = nsPeaks.size() - 1; i >= 0; i--){
				// The shared run ends at the last valid peak whose start stands high. That is, the
				// peak rises from its left-hand neighbour.
				if (nsPeaks.get(i).valid && isStartHighPeak(nsPeaks.get(i), param.ratioHeightShareBackGround)){
					indexEnd = i;
					break;
				}
			}
			// The chain is not shared when there is no such pair or the pair is in the wrong
			// order. Its peaks then fall through to the single-peak sets below.
			if (indexStart == -1 || indexEnd == -1 || indexStart > indexEnd) continue;
			PeakBgShare tmp = new PeakBgShare();
			// Every peak between the two ends is taken, including invalid ones. The valid flags
			// are checked again later.
			for (int i = indexStart; i <= indexEnd; i++) {
				tmp.noSegPeaks.add(nsPeaks.get(i)); 
				bgsPeaks.add(nsPeaks.get(i));
			}
			tmpSetOk.add(tmp);
		}
		// add uniq peak
		for (PeakNoSeg nsPeak: noSegPeaks){
			// Valid peaks not in a shared set become a set of their own, but only with both a
			// start and an end.
			if (!bgsPeaks.contains(nsPeak)){
				if (nsPeak.valid && nsPeak.getFirstPeak().peakStart != null && nsPeak.getLastPeak().peakEnd != null){
					PeakBgShare tmp = new PeakBgShare();
					tmp.noSegPeaks.add(nsPeak);
					tmpSetOk.add(tmp);
				}
			}
		}
		// sort
		PeakBgShare[] array = tmpSetOk.toArray(new PeakBgShare[0]);
		// Sets are ordered by the start index of their first peak, so doPeakDeconvolution2 and
		// doRejectPeakHeight4 visit them left to right.
		Arrays.sort(array, new Comparator<PeakBgShare>() {
			public int compare(PeakBgShare o1, PeakBgShare o2) { //
				double a = o1.noSegPeaks.get(0).getFirstPeak().peakStart.index;
				double b = o2.noSegPeaks.get(0).getFirstPeak().peakStart.index;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}
		}
		);
		ArrayList<PeakBgShare> ret = new ArrayList<>();
		for (PeakBgShare p: array) ret.add(p);
		return ret;
	} // end of findBGSharedPeaks

	/**
	 * is this noSegPeak a high-end peak
	 * @param nsPeak noSegregated peak for check
	 * @param limitRatio ratio for high peak determination
	 * @return boolean this noSegPeak is a high-end peak
	 */
	private static boolean isEndHighPeak(PeakNoSeg nsPeak, double limitRatio){
		double start = nsPeak.getFirstPeak().peakStart.intensity;
		double end = nsPeak.getLastPeak().peakEnd.intensity;
		// A peak whose start is higher than its end is not an end-high peak.
		if (start > end) return false;
		// get max intensity
		double max = 0.0;
		for (ClassPeakInfo pi: nsPeak.peaks){
			double h = pi.peakTop.intensity;
			if (max < h) max = h;
		}
		// The rise from start to end as a share of the rise from start to top. Start 100, end 400,
		// top 1000 gives 300 / 900 = 0.33. A top equal to the start divides by zero.
		double ratio = (end - start) / (max - start);
		if (ratio < limitRatio){
			return false;
		} else {
			return true;
		}
	} // end of isEndHighPeak
	
	/**
	 * is this noSegPeak a high-start peak
	 * @param nsPeak noSegregated peak for check
	 * @param limitRatio ratio for high peak determination
	 * @return boolean this noSegPeak is a high-start peak
	 */
	private static boolean isStartHighPeak(PeakNoSeg nsPeak, double limitRatio){
		double start = nsPeak.getFirstPeak().peakStart.intensity;
		double end = nsPeak.getLastPeak().peakEnd.intensity;
		// A peak whose end is higher than its start is not a start-high peak.
		if (start < end) return false;
		// get max intensity
		double max = 0.0;
		for (ClassPeakInfo pi: nsPeak.peaks){
			double h = pi.peakTop.intensity;
			if (max < h) max = h;
		}
		// The fall from start to end as a share of the rise from end to top. Start 400, end 100,
		// top 1000 gives 300 / 900 = 0.33.
		double ratio = (start - end) / (max - end);
		if (ratio < limitRatio){
			return false;
		} else {
			return true;
		}
	} // end of isStartHighPeak

	/**
	 * mark neighboring peak groups sharing a high background and mask them with a linear background
	 * @param peaksInfo peak information
	 * @param pdData intensity data
	 */
	private void findNeigborSegregatedPeak(ArrayList<ClassPeakInfo> peaksInfo,
			ArrayList<PDScan> pdData){
		double limitRatio = this.param.ratioHeightShareBackGround;
		ArrayList<TreeSet<Integer>> groupToId = getPeakGroupToMember(peaksInfo);
		if (groupToId.size() < 2) return;
		HashMap<Integer, Integer> indexToGroupNeighbor = new HashMap<Integer, Integer>();
		int groupId = -1;
		for (int i = 0; i < groupToId.size() - 1; i++){
			TreeSet<Integer> nowPeaks = groupToId.get(i);
			int nowEndIndex = peaksInfo.get(nowPeaks.last()).peakEnd.index;
			TreeSet<Integer> nextPeaks = groupToId.get(i + 1);
			int nextStartIndex = peaksInfo.get(nextPeaks.first()).peakStart.index;
			// Here groups count as neighbours only when the next start is less than 2 scans after
			// the previous end, which is stricter than the check in findBGSharedPeaks.
			if ((nextStartIndex - nowEndIndex) < 2){
				if (indexToGroupNeighbor.containsKey(i)){ // already given
					int tmpId = indexToGroupNeighbor.get(i);
					indexToGroupNeighbor.put(i + 1, tmpId);
				} else { // new
					groupId++;
					indexToGroupNeighbor.put(i, groupId);
					indexToGroupNeighbor.put(i + 1, groupId);
				}
				System.out.println("chu!: " + Integer.toString(i) + "\t" + Integer.toString(groupId));
			}
		} // end of for i
		if (groupId == -1) return;
		TreeMap<Integer, TreeSet<Integer>> idToIndex = new TreeMap<Integer, TreeSet<Integer>>();
		for (Integer index: indexToGroupNeighbor.keySet()){
			int tmpId = indexToGroupNeighbor.get(index);
			TreeSet<Integer> tmp = new TreeSet<Integer>();
			if (idToIndex.containsKey(tmpId)) tmp = idToIndex.get(tmpId);
			tmp.add(index);
			idToIndex.put(tmpId, tmp);
		}
		TreeSet<Integer> goodIds = new TreeSet<Integer>();
		for (Integer id: idToIndex.keySet()){
			// calculate first interval
			int firstId = idToIndex.get(id).first();
			int lastId = idToIndex.get(id).last();
			double fLow = peaksInfo.get(groupToId.get(firstId).first()).peakStart.intensity;
			double fHigh = peaksInfo.get(groupToId.get(firstId).last()).peakEnd.intensity;
			if (fHigh < fLow) continue;
			double fMaxHeight = 0.0d;
			for (Integer no: groupToId.get(firstId)){
				double h = peaksInfo.get(no).peakTop.intensity;
				if (fMaxHeight < h) fMaxHeight = h;
			}
			// The end height of the first group over its rise from the start. With a ratio below
			// the limit, the set is not marked.
			double fRatio = fHigh / (fMaxHeight - fLow);
			if (fRatio < limitRatio) continue;
			// calculate end interval
			double lLow = peaksInfo.get(groupToId.get(lastId).last()).peakEnd.intensity;
			double lHigh = peaksInfo.get(groupToId.get(lastId).first()).peakStart.intensity;
			if (lHigh < lLow) continue;
			double lMaxHeight = 0.0d;
			for (Integer no: groupToId.get(lastId)){
				double h = peaksInfo.get(no).peakTop.intensity;
				if (lMaxHeight < h) lMaxHeight = h;
			}
			double lRatio = lHigh / (lMaxHeight - lLow);
			if (lRatio < limitRatio) continue;
			goodIds.add(id);
			System.out.println("no seg id: " + Integer.toString(id));
			// mark peaks in goodId group
			for (Integer nsId: idToIndex.get(id)){
				for (Integer piIndex: groupToId.get(nsId)){
					peaksInfo.get(piIndex).isNearSegrigate = true;
				}
			} // end of for integer nsId
		}
		// make background
		for (int i = 0; i < pdData.size(); i++){
			// The noise copy is rebuilt here, so only bridged sets differ from the smoothed data.
			pdData.get(i).intensityNoiseScan = pdData.get(i).intensitySmoothed;
		}
		for (Integer id: goodIds){ // Neighbor No Segregated
			ClassPeakInfo first = peaksInfo.get(groupToId.get(idToIndex.get(id).first()).first());
			ClassPeakInfo last = peaksInfo.get(groupToId.get(idToIndex.get(id).last()).last());
			// RT and intensity of start point
			int startIndex = first.peakStart.index;
			int endIndex = last.peakEnd.index;
			// interval
			double x1 = pdData.get(startIndex).rt;
			double y1 = pdData.get(startIndex).intensitySmoothed;
			double x2 = pdData.get(endIndex).rt;
			double y2 = pdData.get(endIndex).intensitySmoothed;
			// linear approximation
			for (int j=startIndex; j<=endIndex; j++){
				double x = pdData.get(j).rt;
				double value = LibSakura.linearApproximation(x, y1, y2, x1, x2);
				pdData.get(j).intensityNoiseScan = value; // put approximated value 
			}
		}
	} // end of findNeigborSegregatedPeak
	
	/**
	 * find non-segregated peaks
	 * @param peaksInfo (i) original peak information, peaks candidates.
	 * @param param (d) parameters for peak detection.
	 * @return All segregated peak information.
	 */
	private static ArrayList<PeakNoSeg> findNoSegregatedPeaks(ArrayList<ClassPeakInfo> peaksInfo, ParamPeakDetection param){
		// get original segregeation
		doCalcNoSegregation(peaksInfo, param);
		// get peak
		ArrayList<PeakNoSeg> nsPeaks = getPeakGroupToMember2(peaksInfo, param);
		return nsPeaks;
	} // end of findNoSegregatedPeaks

	/**
	 * Calculation of segregation / Non-segregation
	 * Detect peaks based on Valid ClassPeakInfo items in the peaksInfo
	 * @param peaksInfo (o) Calculated valid regions, and calculated groupID, PeakInfo
	 * @param param (d) parameters for peak detection
	 */
	private static void doCalcNoSegregation(ArrayList<ClassPeakInfo> peaksInfo, ParamPeakDetection param){
		// init
		for (int i=0; i<peaksInfo.size(); i++) peaksInfo.get(i).peakGroupId = -1;
		HashSet<Integer> startCheck = new HashSet<Integer>();
		HashSet<Integer> endCheck = new HashSet<Integer>();
		// invalidate wide peaks without start and end
		for (int i = 0; i < peaksInfo.size(); i++){
			// A candidate with neither start nor end that is wider than
			// maxScanNumAsValidNoSegWithoutStartEnd is invalidated. It then breaks the run of
			// valid peaks below.
			ClassPeakInfo nowPeak = peaksInfo.get(i);
			if (nowPeak.peakStart.index == -1 && nowPeak.peakEnd.index == -1){
				int width = nowPeak.rightBorder - nowPeak.leftBorder + 1;
				if (width > param.maxScanNumAsValidNoSegWithoutStartEnd){
					nowPeak.valid = false;
				}
			}
		}

		ArrayList<ArrayList<ClassPeakInfo>> validPeakGroups = new ArrayList<ArrayList<ClassPeakInfo>>();
		// group valid peaks
		ArrayList<ClassPeakInfo> nowGroups = null;
		// Split candidates into runs of consecutive valid entries. An invalid entry ends the
		// current run.
		for (int i = 0; i < peaksInfo.size(); i++){
			ClassPeakInfo nowPeak = peaksInfo.get(i);
			if (nowPeak.valid){
				if (nowGroups == null) nowGroups = new ArrayList<ClassPeakInfo>();
				nowGroups.add(nowPeak);
			} else {
				if (nowGroups != null) validPeakGroups.add(nowGroups);
				nowGroups = null;
			}
		}
		if (nowGroups != null) {
			validPeakGroups.add(nowGroups);
			nowGroups = null;
		}
		// reset validity, re-set for grouped peaks below
		for (int i = 0; i < peaksInfo.size(); i++){
			// Every candidate is cleared here and only those placed in a group below are made
			// valid again. Callers read valid as "belongs to a group".
			peaksInfo.get(i).valid = false;
		}
		int groupNo = 0; // initialize
		for (int i = 0; i < validPeakGroups.size(); i++){
			nowGroups = validPeakGroups.get(i);
			// first check
			int startPeakIndex = -1;
			// A run is trimmed to go from its first candidate with a start to its last candidate
			// with an end. A run lacking either gives no group, and all its candidates stay
			// invalid.
			for (int j = 0; j < nowGroups.size(); j++){
				if (nowGroups.get(j).peakStart.index != -1){
					startPeakIndex = j;
					break;
				}	
			}
			if (startPeakIndex == -1) continue;
			// last check
			int endPeakIndex = -1;
			for (int j = nowGroups.size()-1; j >= startPeakIndex; j--){
				if (nowGroups.get(j).peakEnd.index != -1){
					endPeakIndex = j;
					break;
				}	
			}
			if (endPeakIndex == -1) continue;
			// initial group No
			for (int j = startPeakIndex; j <= endPeakIndex; j++){
				// The whole trimmed run first gets one group number. The loop below moves the tail
				// to a new number at each split.
				nowGroups.get(j).peakGroupId = groupNo;
				nowGroups.get(j).valid = true;
			}
			groupNo++;
			// segregate
			for (int j = startPeakIndex; j < endPeakIndex; j++){
				ClassPeakInfo nowPeak = nowGroups.get(j);
				ClassPeakInfo nextPeak = nowGroups.get(j+1);
				// A split happens between two neighbours only when the left one has an end and the
				// right one has a start. Example: A(start only), B(end only), C(start and end)
				// give A,B in one group and C in the next. Group numbers stay contiguous from 0,
				// which getPeakGroupToMember and getPeakGroupToMember2 rely on to size their
				// lists.
				int nowEnd = nowPeak.peakEnd.index;
				int nextStart = nextPeak.peakStart.index;
				// segregation check
				if (nowEnd != -1 && nextStart != -1){
					for (int k = j+1; k <= endPeakIndex; k++){
						nowGroups.get(k).peakGroupId = groupNo; // increase group id
					}
					groupNo++;
				} // end of if segregation
			} // end of for j
		} // end of for i
	} // end of doCalcNoSegregation
	

	private static void doRejectPeakHeight4(ArrayList<PDScan> pdData, ArrayList<PeakBgShare> bgsPeaks, double factor,
			ParamPeakDetection param) {
		for (int i = 0; i < bgsPeaks.size(); i++){
			PeakPoint topPoint = bgsPeaks.get(i).getTopPeakPoint(); 
			// A peak set is rejected when its top is below the local noise average + SD * factor
			// at the top scan.
			if (topPoint.intensity < pdData.get(topPoint.index).intensityNoiseAverage + 
					(pdData.get(topPoint.index).sdNoise * factor)){
				bgsPeaks.get(i).setValidAllNoSegPeaks(false);
				if (param.isPrintTest) System.out.println("rejected: " + "peakHeight " + Double.toString(topPoint.intensity));
			}
		}
	}
	
	private void doRejectPeakHeight5(ArrayList<PDScan> pdData, ArrayList<PeakBgShare> bgsPeaks, double value) {
		for (int i = 0; i < bgsPeaks.size(); i++){
		}
	}

	private static void doRejectPeakHeight3(ArrayList<PDScan> pdData,
			ArrayList<ClassPeakInfo> inPeaksInfo, double factor) {
		for (int i = 0; i < inPeaksInfo.size(); i++){
			double topInt = inPeaksInfo.get(i).peakTop.intensity;
			int topIndex = inPeaksInfo.get(i).peakTop.index;
			// Same threshold per candidate, but it only clears valid.
			if (topInt < pdData.get(topIndex).intensityNoiseAverage + 
					(pdData.get(topIndex).sdNoise * factor)){
				inPeaksInfo.get(i).valid = false;
			}
		}
	}
	
	private static void doMaskWellAbovePeak2(ArrayList<PDScan> pdData, ArrayList<ClassPeakInfo> peakInfo,
			double factor){
		// Starts from the smoothed data. Only peaks whose smoothed top lies above the local
		// average + SD * factor and that have both ends are replaced.
		for (int i=0; i<pdData.size(); i++) pdData.get(i).intensityNoiseScan = pdData.get(i).intensitySmoothed;
		for (int i=0; i<peakInfo.size(); i++){
			int top = peakInfo.get(i).peakTop.index;
			int start = peakInfo.get(i).peakStart.index;
			int end = peakInfo.get(i).peakEnd.index;
			if (pdData.get(top).intensitySmoothed > 
			pdData.get(top).intensityAverage + pdData.get(top).sd * factor
			&& start != -1 && end != -1){
				double x1 = pdData.get(start).rt;
				double y1 = pdData.get(start).intensitySmoothed;
				double x2 = pdData.get(end).rt;
				double y2 = pdData.get(end).intensitySmoothed;
				for (int j=start; j<=end; j++){
					double x = pdData.get(j).rt;
					double intensity = LibSakura.linearApproximation(x, y1, y2, x1, x2);
					pdData.get(j).intensityNoiseScan = intensity; 
				}
			}
		}
	} // end of doMaskWellAbovePeak2

	/**
	 * get ending points of possible peaks, for data set and plot
	 * ScanID and its intensity data, double[][RT_database][intensity]
	 * @param inPeakInfo (i) peak infromation, determined peak top, peak start and end
	 * @param pdData (i) pdData, for RT
	 * @return RT and original intensity at peak end points, 0 elsewhere
	 */
	@SuppressWarnings("unused")
	private double[][] doCalcPeakEnd(ArrayList<ClassPeakInfo> inPeakInfo,
			ArrayList<PDScan> pdData){
		double[][] retData = new double[pdData.size()][2];
		for (int i=0; i<retData.length; i++){
			retData[i][0] = pdData.get(i).rt;
			retData[i][1] = 0;
		}
		for (int i=0; i<inPeakInfo.size(); i++){
			int end = inPeakInfo.get(i).peakEnd.index;
			if (end != -1) retData[end][1] = pdData.get(end).intensityOrg;
		}
		return retData;
	} // end of doCalcPeakEnd
	
	/**
	 * get starting points of possible peaks, for data set and plot
	 * ScanID and its intensity data, double[][RT_database][intensity]
	 * @param inPeakInfo (i) peak infromation, determined peak top, peak start and end
	 * @param pdData (i) pdData, for RT
	 * @return RT and original intensity at peak start points, 0 elsewhere
	 */
	@SuppressWarnings("unused")
	private double[][] doCalcPeakStart(ArrayList<ClassPeakInfo> inPeakInfo,
			ArrayList<PDScan> pdData){
		double[][] retData = new double[pdData.size()][2];
		for (int i=0; i<pdData.size(); i++){
			retData[i][0] = pdData.get(i).rt;
			retData[i][1] = 0; // no data
		}
		for (int i=0; i<inPeakInfo.size(); i++){
			int start = inPeakInfo.get(i).peakStart.index;
			if (start != -1)
				retData[start][1] = pdData.get(start).intensityOrg;
		}
		return retData;
	} // end of doCalcPeakStart

	/**
	 * Peak detection method
	 * @param pdData intensity data for peak detection
	 * @param param parameters for peak detection
	 * @return retrieved PeakInfo with peak top, start and end
	 */
	private static ArrayList<ClassPeakInfo> doCalcPeakRegion(ArrayList<PDScan> pdData, ParamPeakDetection param){
		// Global slope limit for placing peak start and end. In sensitivity mode 3 it is replaced
		// for every peak top below, so the clamp here only matters for the other modes.
		double limitSlope = doCalcSensitivitySlope(pdData, param);
		// validity test of Sensitivity/slope
		if (param.validSensitivitySlopeMinMax){
			if (limitSlope < param.minSensitivitySlope) limitSlope = param.minSensitivitySlope;
			else if (param.maxSensitivitySlope < limitSlope) limitSlope = param.maxSensitivitySlope;
		}
		ArrayList<ClassPeakInfo> peaksInfo = new ArrayList<ClassPeakInfo>();
		int count = 0;
		int countTop = 0;
		int countBothSideGood = 0;
		// Peak Top Determination
		for (int i = 0; i < pdData.size(); i++){
			// peak top retrieve
			if (pdData.get(i).isTop){
				++countTop;
				// left dir
				ClassPeakInfo nowPeak = new ClassPeakInfo();
				nowPeak.peakTop.index = i;
				// ***** separation sensitivity slope by separate peak height ***************************
				if (param.calcModeSensitivitySlope == 3){
					double topInt = pdData.get(i).intensitySmoothed;
					// In mode 3 param.sensitivitySlope is a divisor of the top height. For
					// example, a smoothed top of 6000 with a ratio of 20 gives a limit of 300
					// intensity per RT unit.
					limitSlope = topInt / param.sensitivitySlope; // now, param.sensitivitySlope is ratio value
					// validity test of Sensitivity/slope
					if (param.validSensitivitySlopeMinMax){
						if (limitSlope < param.minSensitivitySlope) limitSlope = param.minSensitivitySlope;
						else if (param.maxSensitivitySlope < limitSlope) limitSlope = param.maxSensitivitySlope;
					}
				}
				if (param.isPrintTest) System.out.println("Slope Sensitivity: " + Double.toString(limitSlope));

				// leftside
				int leftBorder = i-1;
				nowPeak.leftBorder = leftBorder;
				// A top at index 0 has no scan to its left, so it never reaches the recording code
				// and is left out of peaksInfo.
				if (leftBorder >= 0){
					for (; leftBorder >= 0; leftBorder--){
						if (pdData.get(leftBorder).slope < 0.0d) {
							leftBorder++;
							break;
						}
						if (pdData.get(leftBorder).intensitySmoothed == 0){
							break;
						}
					}
					nowPeak.leftBorder = leftBorder;
					int accumulatorLeft = param.thresholdAccumulator;
					// The accumulator is capped at the number of scans between border and top.
					// With the border at 45 and the top at 50 it is at most 4. A top next to its
					// border gets 0, which is raised to 1.
					if (i - leftBorder - 1 < accumulatorLeft){
						accumulatorLeft = (i - leftBorder - 1);
						if (accumulatorLeft < 1) accumulatorLeft = 1; // more than 1
						if (param.isPrintTest) System.out.println("Accumulator Left: " + Integer.toString(accumulatorLeft));
					}
					int countGood = 0;
					int peakStart = -1;
					// Scan from the border toward the top. Once accumulatorLeft scans have slope
					// at or above the limit, the start is put countGood-1 scans before the current
					// one. With an accumulator of 3 and hits at 12, 13 and 14, the start is 12.
					// Without enough hits the start stays -1.
					for (int j = leftBorder; j < i; j++){
						if (j < 0) continue;
						if (pdData.get(j).slope >= limitSlope){
							countGood++;
							if (countGood >= accumulatorLeft){
								peakStart = j-countGood+1;
								break;
							}
						}
					} // end of for j
					// limit peak start by the width above half height
					double topInt = pdData.get(i).intensitySmoothed;
					// When maxPeakWidthFactor is above 1, the start may sit no farther from the
					// top than the number of left-side scans above half height times the factor,
					// rounded. Only a start further out is moved in.
					if (peakStart != -1 && 1.0d < param.maxPeakWidthFactor){
						// get minimum intesity
						double min = -1.0d;
						for (int j = leftBorder; j < i; j++){
							if (j < 0) continue;
							double value = pdData.get(j).intensitySmoothed;
							if (min == -1.0d || value < min) min = value;
						}
						if (min < 0.0d) min = 0.0d;
						double half = (topInt - min) / 2.0d;
						// count intensity above half power
						int countAbove = 0;
						for (int j = leftBorder; j < i; j++){
							if (j < 0) continue;
							if (half + min < pdData.get(j).intensitySmoothed) countAbove++;
						}
						// Example: top at 50, 4 scans above half height, factor 2.0 gives pos = 50
						// - 8 - 1 = 41. A start at 35 becomes 41, and a start at 44 is kept.
						int pos = i - (int) ((countAbove * param.maxPeakWidthFactor) + 0.5d) - 1;
						if (peakStart < pos) peakStart = pos;
					}
					// rightside
					int rightBorder = i+1;
					nowPeak.rightBorder = rightBorder;
					// A top at the last index has no right side and is likewise never recorded.
					if (rightBorder <= (pdData.size()-1)){
						for (; rightBorder < pdData.size(); rightBorder++){
							if (pdData.get(rightBorder).slope > 0.0d) {
								rightBorder--;
								break;
							}
							if (pdData.get(rightBorder).intensitySmoothed == 0){
								break;
							}
						}
						nowPeak.rightBorder = rightBorder;
						int accumulatorRight = param.thresholdAccumulator;
						if (rightBorder - i - 1 < accumulatorRight){
							accumulatorRight = (rightBorder - i - 1);
							if (accumulatorRight < 1) accumulatorRight = 1; // more than 1
							if (param.isPrintTest) System.out.println("Accumulator Right: " + Integer.toString(accumulatorRight));
						}
						countGood = 0;
						int peakEnd = -1; 
						// Mirror of the left search, running from the right border inward. With an
						// accumulator of 3 and hits at 60, 59 and 58, the end is 60.
						for (int j = rightBorder; j > i; j--){
							if (j >= pdData.size()) continue;
							if (pdData.get(j).slope <= -limitSlope){
								countGood++;
								if (countGood >= accumulatorRight) {
									peakEnd = j+countGood-1;
									break;
								}
							}
						} // end of for j
						// limit peak end by the width above half height
						if (peakEnd != -1 && param.maxPeakWidthFactor > 1){
							// get minimum intesity
							double min = -1.0d;
							for (int j = rightBorder; j > i; j--){
								if (j >= pdData.size()) continue;
								double value = pdData.get(j).intensitySmoothed;
								if (min == -1.0d || value < min) min = value;
							}
							if (min < 0.0d) min = 0.0d;
							double half = (topInt - min) / 2.0d;
							// count intensity above half power
							int countAbove = 0;
							for (int j = rightBorder; j > i; j--){
								if (j >= pdData.size()) continue;
								if (pdData.get(j).intensitySmoothed > half + min) countAbove++;
							}
							int pos = i + (int) ((countAbove * param.maxPeakWidthFactor) + 0.5d) + 1;
							if (pos < peakEnd) peakEnd = pos;
						}
						// peak width limit for possibility of peak detection
						if (rightBorder - leftBorder < 4) continue; // criterion
						
						nowPeak.peakStart.index = peakStart;
						nowPeak.peakEnd.index = peakEnd;
						nowPeak.peakTop.rt = pdData.get(i).rt;
						nowPeak.peakTop.intensity = pdData.get(i).intensitySmoothed;
						if (peakStart != -1){
							nowPeak.peakStart.rt = pdData.get(peakStart).rt;
							nowPeak.peakStart.intensity = pdData.get(peakStart).intensitySmoothed;
						}
						if (peakEnd != -1){
							nowPeak.peakEnd.rt = pdData.get(peakEnd).rt;
							nowPeak.peakEnd.intensity = pdData.get(peakEnd).intensitySmoothed;
						}
						// Non-segregation
						nowPeak.peakGroupId = -1;
						peaksInfo.add(nowPeak);
						count++;
						if (nowPeak.peakStart.index != -1 && nowPeak.peakEnd.index != -1)
							countBothSideGood++;
					} // end of if (rightBorder)
				} // end of if (leftBorder)
			} // end of if (is top)
		} // end of for i
		
		// at least one peak can be found.
		if (countTop > 0) {
			// *** get peak top, start, and end for no peak in real peak
			int start = -1;
			int end = 0;
			double max = 0.0d;
			int maxIndex = 0;
			// The span of scans with both original and smoothed intensity above zero, plus the
			// index of the global smoothed maximum. These are used only to rescue peaks.
			for (int i = 0; i < pdData.size(); i++){
				double intensity = pdData.get(i).intensitySmoothed;
				if (pdData.get(i).intensityOrg > 0.0d && intensity > 0){
					if (start == -1) start = i;
					end = i;
				}
				if (max < intensity){
					max = intensity;
					maxIndex = i;
				}
			}
			// Tops were found but every one was dropped. A single peak spanning the whole positive
			// range is made so later steps still get one candidate.
			if (peaksInfo.size() == 0){
				ClassPeakInfo nowPeak = new ClassPeakInfo();
				nowPeak.peakTop.index = maxIndex;
				nowPeak.peakTop.intensity = max;
				nowPeak.peakTop.rt = pdData.get(maxIndex).rt;
				nowPeak.peakStart.index = start;
				nowPeak.peakStart.intensity = pdData.get(start).intensitySmoothed;
				nowPeak.peakStart.rt = pdData.get(start).rt;
				nowPeak.peakEnd.index = end;
				nowPeak.peakEnd.intensity = pdData.get(end).intensitySmoothed;
				nowPeak.peakEnd.rt = pdData.get(end).rt;
				nowPeak.leftBorder = start;
				nowPeak.rightBorder = end;
				peaksInfo.add(nowPeak);
				if (param.isPrintTest) System.out.println("rescued: no start, end");
			}
			// *** rescue peak start and end
			if (countBothSideGood == 0){
				// No candidate has both ends. The first candidate gets the span start and the last
				// gets the span end, so segregation can form at least one group from start to end.
				if (peaksInfo.get(0).peakStart.index == -1){
					peaksInfo.get(0).peakStart.index = start;
					peaksInfo.get(0).peakStart.rt = pdData.get(start).rt;
					peaksInfo.get(0).peakStart.intensity = pdData.get(start).intensitySmoothed;
					peaksInfo.get(0).leftBorder = start;
				}
				if (peaksInfo.get(peaksInfo.size()-1).peakEnd.index == -1){
					peaksInfo.get(peaksInfo.size()-1).peakEnd.index = end;
					peaksInfo.get(peaksInfo.size()-1).peakEnd.rt = pdData.get(end).rt;
					peaksInfo.get(peaksInfo.size()-1).peakEnd.intensity = pdData.get(end).intensitySmoothed;
					peaksInfo.get(peaksInfo.size()-1).rightBorder = end;
				}
			}
		} // end of if (countTop > 0)
		
		// Marks start and end scans for later steps. Index -1 means no start or end and is
		// skipped.
		for (ClassPeakInfo pi: peaksInfo){
			if (pi.peakStart.index >= 0) pdData.get(pi.peakStart.index).isStart = true; 
			if (pi.peakEnd.index >= 0) pdData.get(pi.peakEnd.index).isEnd = true; 
		}
		return peaksInfo;
	} // end of doCalcPeakRegion

	/**
	 * Peak detection method, sensitivity slope from average slope around each peak top
	 * @param pdData intensity data for peak detection
	 * @return retrieved PeakInfo with peak top, start and end
	 */
	private ArrayList<ClassPeakInfo> doCalcPeakRegion2(ArrayList<PDScan> pdData){
		// The limit comes from the mean absolute slope of up to 3 scans on each side of the top.
		// It stops at a sign change or at zero intensity.
		int numGrad = 3;
		ArrayList<ClassPeakInfo> peaksInfo = new ArrayList<ClassPeakInfo>();
		int count = 0;
		int countTop = 0;
		int countBothSideGood = 0;
		// Peak Top Determination
		for (int i=0; i<pdData.size(); i++){
			// peak top retrieve
			if (pdData.get(i).isTop){
				++countTop;
				// left dir
				ClassPeakInfo nowPeak = new ClassPeakInfo();
				nowPeak.peakTop.index = i;

				// leftside
				int leftBorder = i-1;
				nowPeak.leftBorder = leftBorder;
				if (leftBorder >= 0){
					for (; leftBorder >= 0; leftBorder--){
						if (pdData.get(leftBorder).slope < 0) {
							leftBorder++;
							break;
						}
						if (pdData.get(leftBorder).intensitySmoothed == 0){
							break;
						}
					}
					// calculation of sensitivity slope based on slope before and behind peak top
					double aveGradLeft = 0.0d;
					double countAveGradLeft = 0.0d;
					double maxGradLeft = 0.0d;
					double maxGradIndexLeft = i;
					// before peak top
					for (int j = i-1; j >= i-numGrad; j--){
						if (j < 0) break;
						if (pdData.get(j).slope < 0) break;
						if (pdData.get(j).intensitySmoothed == 0) break;
						double grad = Math.abs(pdData.get(j).slope);
						aveGradLeft += grad;
						countAveGradLeft += 1.0d;
					}
					// behind peak top
					for (int j = i+1; j <= i+numGrad; j++){
						if (pdData.size()-1 < j) break;
						if (pdData.get(j).slope > 0) break;
						if (pdData.get(j).intensitySmoothed == 0) break;
						aveGradLeft += Math.abs(pdData.get(j).slope);
						countAveGradLeft += 1.0d;
					}
					// With no usable neighbour the limit stays 0, so any non-negative slope counts
					// for the start.
					if (countAveGradLeft > 0.0d) aveGradLeft /= countAveGradLeft; // averager
					double limitSlope = aveGradLeft;
					
					nowPeak.leftBorder = leftBorder;
					int accumulatorLeft = param.thresholdAccumulator;
					if (i - leftBorder - 1 < accumulatorLeft){
						accumulatorLeft = (i - leftBorder - 1);
						if (accumulatorLeft < 1) accumulatorLeft = 1; // more than 1
						if (param.isPrintTest) System.out.println("Accumulator Left: " + Integer.toString(accumulatorLeft));
					}
					int countGood = 0;
					int peakStart = -1;
					for (int j = leftBorder; j < i; j++){
						if (j < 0) continue;
						if (pdData.get(j).slope >= limitSlope){
							countGood++;
							if (countGood >= accumulatorLeft){
								peakStart = j-countGood+1;
								break;
							}
						}
					} // end of for j
					// rightside
					int rightBorder = i+1;
					nowPeak.rightBorder = rightBorder;
					if (rightBorder <= (pdData.size()-1)){
						for (; rightBorder < pdData.size(); rightBorder++){
							if (pdData.get(rightBorder).slope > 0) {
								rightBorder--;
								break;
							}
							if (pdData.get(rightBorder).intensitySmoothed == 0){
								break;
							}
						}
						nowPeak.rightBorder = rightBorder;
						int accumulatorRight = param.thresholdAccumulator;
						if (rightBorder - i - 1 < accumulatorRight){
							accumulatorRight = (rightBorder - i - 1);
							if (accumulatorRight < 1) accumulatorRight = 1; // more than 1
							if (param.isPrintTest) System.out.println("Accumulator Right: " + Integer.toString(accumulatorRight));
						}
						countGood = 0;
						int peakEnd = -1; 
						for (int j = rightBorder; j > i; j--){
							if (j >= pdData.size()) continue;
							if (pdData.get(j).slope <= -limitSlope){
								countGood++;
								if (countGood >= accumulatorRight) {
									peakEnd = j+countGood-1;
									break;
								}
							}
						} // end of for j
						// peak width limit for possibility of peak detection
						if (rightBorder - leftBorder < 4) continue; // criterion
						
						nowPeak.peakStart.index = peakStart;
						nowPeak.peakEnd.index = peakEnd;
						nowPeak.peakTop.rt = pdData.get(i).rt;
						nowPeak.peakTop.intensity = pdData.get(i).intensitySmoothed;
						if (peakStart != -1){
							nowPeak.peakStart.rt = pdData.get(peakStart).rt;
							nowPeak.peakStart.intensity = pdData.get(peakStart).intensitySmoothed;
						}
						if (peakEnd != -1){
							nowPeak.peakEnd.rt = pdData.get(peakEnd).rt;
							nowPeak.peakEnd.intensity = pdData.get(peakEnd).intensitySmoothed;
						}
						// Non-segregation
						nowPeak.peakGroupId = -1;
						peaksInfo.add(nowPeak);
						count++;
						if (nowPeak.peakStart.index != -1 && nowPeak.peakEnd.index != -1)
							countBothSideGood++;
					} // end of if (rightBorder)
				} // end of if (leftBorder)
			} // end of if (is top)
		} // end of for i
		
		// at least one peak can be found.
		if (countTop > 0) {
			// *** get peak top, start, and end for no peak in real peak
			int start = -1;
			int end = 0;
			double max = 0.0d;
			int maxIndex = 0;
			for (int i = 0; i < pdData.size(); i++){
				double intensity = pdData.get(i).intensitySmoothed;
				if (pdData.get(i).intensityOrg > 0.0d && intensity > 0){
					if (start == -1) start = i;
					end = i;
				}
				if (max < intensity){
					max = intensity;
					maxIndex = i;
				}
			}
			if (peaksInfo.size() == 0){
				ClassPeakInfo nowPeak = new ClassPeakInfo();
				nowPeak.peakTop.index = maxIndex;
				nowPeak.peakTop.intensity = max;
				nowPeak.peakTop.rt = pdData.get(maxIndex).rt;
				nowPeak.peakStart.index = start;
				nowPeak.peakStart.intensity = pdData.get(start).intensitySmoothed;
				nowPeak.peakStart.rt = pdData.get(start).rt;
				nowPeak.peakEnd.index = end;
				nowPeak.peakEnd.intensity = pdData.get(end).intensitySmoothed;
				nowPeak.peakEnd.rt = pdData.get(end).rt;
				nowPeak.leftBorder = start;
				nowPeak.rightBorder = end;
				peaksInfo.add(nowPeak);
				if (param.isPrintTest) System.out.println("rescued: no start, end");
			}
			// *** rescue peak start and end
			if (countBothSideGood == 0){
				if (peaksInfo.get(0).peakStart.index == -1){
					peaksInfo.get(0).peakStart.index = start;
					peaksInfo.get(0).peakStart.rt = pdData.get(start).rt;
					peaksInfo.get(0).peakStart.intensity = pdData.get(start).intensitySmoothed;
					peaksInfo.get(0).leftBorder = start;
				}
				if (peaksInfo.get(peaksInfo.size()-1).peakEnd.index == -1){
					peaksInfo.get(peaksInfo.size()-1).peakEnd.index = end;
					peaksInfo.get(peaksInfo.size()-1).peakEnd.rt = pdData.get(end).rt;
					peaksInfo.get(peaksInfo.size()-1).peakEnd.intensity = pdData.get(end).intensitySmoothed;
					peaksInfo.get(peaksInfo.size()-1).rightBorder = end;
				}
			}
		} // end of if (countTop > 0)
		
		for (ClassPeakInfo pi: peaksInfo){
			if (pi.peakStart.index >= 0) pdData.get(pi.peakStart.index).isStart = true; 
			if (pi.peakEnd.index >= 0) pdData.get(pi.peakEnd.index).isEnd = true; 
		}
		return peaksInfo;
	} // end of doCalcPeakRegion2

	/**
	 * get slope sensitivity
	 *  @param pdData intensity data for peak detection
	 *  @param param parameters for peak detection
	 *  @return limit slope for peak start and end detection
	 */
	private static double doCalcSensitivitySlope(ArrayList<PDScan> pdData, ParamPeakDetection param){
		double limitSlope = 0.0d;
		if (param.calcModeSensitivitySlope == 0){ // mean + SD * ratio
			// Mode 0: mean + SD of absolute slope over scans inside the average ± SD band.
			double[] slopes = doCalcSlopeSensitivityByNoise2(pdData, param.sdFactorStrongPeakDetection);
			limitSlope = slopes[0] + (slopes[1] * param.sdFactorSlopeSensitivity);
		} else if (param.calcModeSensitivitySlope == 1){ // mean + SD * ratio, near valley only
			double[] slopes = getNearValley(pdData, PDScan.MODE_SLOPE, param);
			limitSlope = slopes[0] + (slopes[1] * param.sdFactorSlopeSensitivity);
		} else if (param.calcModeSensitivitySlope == 2){ // fixed value
			// Mode 2: a fixed value, sensitivitySlope times 60.
			limitSlope = param.sensitivitySlope * 60.0d;
		} else if (param.calcModeSensitivitySlope == 4) { // max slope ratio
			// Mode 4: a share of the steepest absolute slope. 0.1 times a maximum of 500 gives 50.
			limitSlope = param.sensitivitySlope * getMaxSlope(pdData);
		}
		// Modes 3 and others return 0 here. Mode 3 is replaced per top.
		return limitSlope;
	} // end of doCalcSensitivitySlope
	
	private static double getMaxSlope(ArrayList<PDScan> pdData) {
		double maxGrad = 0.0d;
		for (int i = 0; i < pdData.size(); i++){
			double grad = pdData.get(i).slope;
			grad = Math.abs(grad);
			if (maxGrad < grad) maxGrad = grad;
		}
		return maxGrad;
	}


	/** calculate average value around valleys
	 * @param pdData intensity data
	 * @param mode (i) PDScan.MODE_SMOOTHED / PDScan.MODE_SLOPE
	 * @param param (i) parameters, scope of valley to check
	 * @return double[] 0=Average, 1=SD 
	 */
	private static double[] getNearValley(ArrayList<PDScan> pdData, int mode, ParamPeakDetection param){
		double[] ret = new double[2];
		ret[0] = 0.0d;
		ret[1] = 0.0d;
		// check valley sd
		HashMap<Integer, Double> indexToInt = new HashMap<Integer, Double>();
		for (int i = 0; i < pdData.size(); i++){
			if (pdData.get(i).isValley){
				int start = i - param.scopeValley;
				int end = i + param.scopeValley;
				if (start < 0) start = 0;
				if (pdData.size()-1 < end) end = pdData.size() - 1;
				// put value to HashMap
				for (int j = start; j <= end; j++){
					if (mode == PDScan.MODE_SMOOTHED){
						// Only scans with positive original intensity count.
						if (pdData.get(j).intensityOrg > 0.0d) indexToInt.put(j, pdData.get(j).intensitySmoothed);
					} else if (mode == PDScan.MODE_SLOPE) {
						if (pdData.get(j).intensityOrg > 0.0d)
							indexToInt.put(j, Math.abs(pdData.get(j).slope));
					}
				}
			} // end of if
		} // end of of for i
		// calculate Average and SD
		double ave = 0.0d;
		double count = (double) indexToInt.size();
		for (Integer i: indexToInt.keySet()) ave += indexToInt.get(i);
		if (count == 0) return ret;
		ave /= count;
		ret[0] = ave;
		if (count < 2) return ret;
		double sd = 0.0d;
		for (Integer i: indexToInt.keySet()){
			sd += Math.pow(Math.abs(ave - indexToInt.get(i)), 2);
		}
		// Population SD, divided by n rather than n - 1.
		sd /= count;
		sd = Math.sqrt(sd);
		ret[1] = sd;
		return ret;
	} // end of getNearValley

	/**
	 * average and SD of absolute slope at scans within the noise level
	 * @param pdData intensity data
	 * @param inFactorSd factor of SD for the noise level
	 * @return double[] 0=Average, 1=SD
	 */
	private static double[] doCalcSlopeSensitivityByNoise2(ArrayList<PDScan> pdData, double inFactorSd){
		double[] ret = new double[2];
		ret[0] = 0.0d;
		ret[1] = 0.0d;
		// average
		double retAve = 0.0d;
		double count = 0.0d;
		for (int i = 0; i < pdData.size(); i++){
			PDScan sc = pdData.get(i);
			// Only scans with nonzero original intensity and a smoothed value inside average ± SD
			// * factor count, meaning slopes from noise.
			if (sc.intensityOrg != 0.0d
					&& sc.intensitySmoothed >= sc.intensityAverage - sc.sd * inFactorSd
					&& sc.intensitySmoothed <= sc.intensityAverage + sc.sd * inFactorSd){
				retAve += Math.abs(sc.slope);
				count += 1.0d;
			}
		}
		if (count == 0.0d) return ret;
		retAve /= count;
		// SD
		double retSd = 0.0d;
		count = 0.0d;
		for (int i = 0; i < pdData.size(); i++){
			PDScan sc = pdData.get(i);
			if (pdData.get(i).intensityOrg != 0.0d
					&& sc.intensitySmoothed >= sc.intensityAverage - sc.sd * inFactorSd
					&& sc.intensitySmoothed <= sc.intensityAverage + sc.sd * inFactorSd){
				retSd += Math.pow(Math.abs(sc.slope) - retAve, 2);
				count += 1.0d;
			}
		}
		if (count == 0.0d) return ret;
		retSd /= count;
		retSd = Math.sqrt(retSd);
		ret[0] = retAve;
		ret[1] = retSd;
		return ret;
	} // end of doCalcSlopeSensitivityByNoise2

	/**
	 * local SD around the average, not less than the overall SD
	 * @param pdData intensity data
	 * @param mode1 source intensity, PDScan.MODE_SMOOTHED / PDScan.MODE_NOISE
	 * @param mode2 average, PDScan.MODE_AVERAGE / PDScan.MODE_NOISE_AVERAGE
	 * @param mode3 destination, PDScan.MODE_SD / PDScan.MODE_SD_NOISE
	 * @param pointNum number of points for local SD
	 * @param startEnd start and end indexes
	 */
	private static void doCalcSd4(ArrayList<PDScan> pdData, int mode1, int mode2, int mode3, int pointNum,
			StartEnd startEnd){
		for (PDScan sc: pdData){
			if (mode1 == PDScan.MODE_SMOOTHED){
				sc.intensityTmp = sc.intensitySmoothed;
			} else if (mode1 == PDScan.MODE_NOISE){
				sc.intensityTmp = sc.intensityNoiseScan;
			}
			if (mode2 == PDScan.MODE_AVERAGE){
				sc.intensityTmp2 = sc.intensityAverage;
			} else if (mode2 == PDScan.MODE_NOISE_AVERAGE){
				sc.intensityTmp2 = sc.intensityNoiseAverage;
			}
		}
		int pNum = pointNum;
		if (pdData.size() < pNum) pNum = pdData.size();
		// With a window of 1 or less, the SD is set to the source intensity itself.
		if (pNum <= 1){
			for (int i = 0; i < pdData.size(); i++){
				if (mode3 == PDScan.MODE_SD){
					pdData.get(i).sd = pdData.get(i).intensityTmp;
				} else if (mode3 == PDScan.MODE_SD_NOISE){
					pdData.get(i).sdNoise = pdData.get(i).intensityTmp;
				}
			}
			return;
		}
		// An even window is raised by one so it is centred. 4 becomes 5, with half = 2.
		if (pNum % 2 == 0) pNum++;
		int half = (pNum - 1) / 2;
		int start = -1;
		int end = 0;
		if (mode1 == PDScan.MODE_SMOOTHED){
			start = startEnd.startIndexSmoothed;
			end = startEnd.endIndexSmoothed;
		} else if (mode1 == PDScan.MODE_NOISE){
			start = startEnd.startIndexNoise;
			end = startEnd.endIndexNoise;
		}
		// local SD ignoring zero
		for (int i = 0; i < pdData.size(); i++){
			double sd = 0.0d;
			int num = 0;
			// Windows at both edges are cut to the data, so they hold fewer points.
			if (i < half){
				for (int j = 0; j <= i + half; j++){
					// Zero source values are skipped. The deviation at j is taken from the average
					// stored at j.
					if (pdData.get(j).intensityTmp != 0.0d){
						sd += Math.pow(pdData.get(j).intensityTmp - pdData.get(j).intensityTmp2, 2);
						num++;
					}
				}
			} else if (i >= half && i < pdData.size() - half){
				for (int j = i - half; j <= i + half; j++){
					if (pdData.get(j).intensityTmp != 0.0d){
						sd += Math.pow(pdData.get(j).intensityTmp - pdData.get(j).intensityTmp2, 2);
						num++;
					}
				}
			} else {
				for (int j = i - half; j < pdData.size(); j++){
					if (pdData.get(j).intensityTmp != 0.0d){
						sd += Math.pow(pdData.get(j).intensityTmp - pdData.get(j).intensityTmp2, 2);
						num++;
					}
				}
			}
			if (num != 0){
				sd /= num;
				sd = Math.sqrt(sd);
			}
			pdData.get(i).intensityTmpRet = sd;
		}
		// overall SD
		double allSd = 0.0d;
		double num = 0.0d;
		for (int i = 0; i < pdData.size(); i++){
			if (pdData.get(i).intensityTmp != 0.0d){
				double delta = pdData.get(i).intensityTmp - pdData.get(i).intensityTmp2;
				allSd += Math.pow(delta, 2);
				num += 1.0d;
			}
		}
		if (num != 0.0d){
			allSd /= num;
			allSd = Math.sqrt(allSd);
		}
		for (int i = 0; i < pdData.size(); i++){
			// The local SD is never below the SD of the whole series. Outside start..end it is
			// forced to 0.
			if (pdData.get(i).intensityTmpRet < allSd) pdData.get(i).intensityTmpRet = allSd;
			if (i < start || i > end) pdData.get(i).intensityTmpRet = 0.0d;
			if (mode3 == PDScan.MODE_SD){
				pdData.get(i).sd = pdData.get(i).intensityTmpRet;
			} else if (mode3 == PDScan.MODE_SD_NOISE){
				pdData.get(i).sdNoise = pdData.get(i).intensityTmpRet;
			}
		}
	} // end of doCalcSd4

	/**
	 * moving average ignoring zero, edges padded with start and end values
	 * @param pdData intensity data
	 * @param pointNum number of points for averaging
	 * @param mode source intensity, PDScan.MODE_SMOOTHED / PDScan.MODE_NOISE
	 * @param mode2 destination, PDScan.MODE_AVERAGE / PDScan.MODE_NOISE_AVERAGE
	 * @param startEnd start and end indexes
	 */
	private static void doSmoothMeanIgnoreZero2(ArrayList<PDScan> pdData, int pointNum, int mode, int mode2,
			StartEnd startEnd){
		for (PDScan sc: pdData){
			if (mode == PDScan.MODE_SMOOTHED){
				sc.intensityTmp = sc.intensitySmoothed;
			} else if (mode == PDScan.MODE_NOISE){
				sc.intensityTmp = sc.intensityNoiseScan;
			}
		}
		int pNum = pointNum;
		// A window of 1 or less returns without writing, so averages from an earlier run stay.
		if (pNum <= 1) return;
		if (pdData.size() < pNum) pNum = pdData.size();
		if (pNum % 2 == 0) pNum++;
		int half = (pNum - 1) / 2;
		int start = -1;
		int end = 0;
		if (mode == PDScan.MODE_SMOOTHED){
			start = startEnd.startIndexSmoothed;
			end = startEnd.endIndexSmoothed;
		} else if (mode == PDScan.MODE_NOISE){
			start = startEnd.startIndexNoise;
			end = startEnd.endIndexNoise;
		}
		double[][] tmpInData = new double[pdData.size()][2];
		double startValue = 0.0d;
		double endValue = 0.0d;
		if (start != -1){
			startValue = pdData.get(start).intensityTmp;
			endValue = pdData.get(end).intensityTmp;
		}
		for (int i = 0; i < tmpInData.length; i++){
			tmpInData[i][0] = pdData.get(i).rt;
			tmpInData[i][1] = pdData.get(i).intensityTmp;
			// padding before start and after end
			if (i < start && start - half <= i) tmpInData[i][1] = startValue;
			if (end < i && i <= end + half) tmpInData[i][1] = endValue;
		}
		for (int i = 0; i < pdData.size(); i++){
			double ave = 0.0d;
			int num = 0;
			if (i < half){
				for (int j = 0; j <= i + half; j++){
					if (tmpInData[j][1] != 0.0d){
						ave += tmpInData[j][1];
						num++;
					}
				}
			} else if (half <= i && i < pdData.size() - half){
				for (int j = i - half; j <= i + half; j++){
					if (tmpInData[j][1] != 0.0d){
						ave += tmpInData[j][1];
						num++;
					}
				}
			} else {
				for (int j = i - half; j < pdData.size(); j++){
					if (tmpInData[j][1] != 0.0d){
						ave += tmpInData[j][1];
						num++;
					}
				}
			}
			// A window of zeros only gives 0.
			if (num != 0) ave /= num;
			if (mode2 == PDScan.MODE_AVERAGE){
				pdData.get(i).intensityAverage = ave;
			} else if (mode2 == PDScan.MODE_NOISE_AVERAGE){
				pdData.get(i).intensityNoiseAverage = ave;
			}
		}
		// 0 before start and after end
		for (int i = 0; i < pdData.size(); i++){
			// Outside start..end the average is forced to 0.
			if (i < start || end < i){
				if (mode2 == PDScan.MODE_AVERAGE){
					pdData.get(i).intensityAverage = 0.0d;
				} else if (mode2 == PDScan.MODE_NOISE_AVERAGE){
					pdData.get(i).intensityNoiseAverage = 0.0d;
				}
			}
		}
	} // end of doSmoothMeanIgnoreZero2

	/**
	 * mark peak tops where the slope changes from plus to minus
	 * @param pdData intensity data
	 */
	private static void doCalcPeakTop(ArrayList<PDScan> pdData){
		for (PDScan sc: pdData) sc.isTop = false;
		double max = 0.0d;
		int index = 0;
		boolean foundTop = false;
		for (int i = 0; i < pdData.size() - 1; i++){
			double nowGrad = pdData.get(i).slope;
			double nextGrad = pdData.get(i + 1).slope;
			double now = pdData.get(i).intensitySmoothed;
			if (max < now){
				max = now;
				index = i;
			}
			// A top is where the slope goes from positive to non-positive or from non-negative to
			// negative.
			if ((0.0d < nowGrad && nextGrad <= 0.0d) || (0.0d <= nowGrad && nextGrad < 0.0d)){
				// Of the two scans at the sign change, the higher one is marked, with ties going
				// to the earlier one. Only scans with positive original intensity are changed.
				if (pdData.get(i + 1).intensitySmoothed <= pdData.get(i).intensitySmoothed){
					if (0.0d < pdData.get(i).intensityOrg) pdData.get(i).isTop = true;
					if (0.0d < pdData.get(i + 1).intensityOrg) pdData.get(i + 1).isTop = false;
				} else if (pdData.get(i).intensitySmoothed < pdData.get(i + 1).intensitySmoothed){
					if (0.0d < pdData.get(i).intensityOrg) pdData.get(i).isTop = false;
					if (0.0d < pdData.get(i + 1).intensityOrg) pdData.get(i + 1).isTop = true;
				}
				foundTop = true;
				// Skips the partner scan so one sign change is not counted twice.
				i++;
			}
		}
		// no top found, use max intensity
		if (!foundTop && 0.0d < max) pdData.get(index).isTop = true;
	} // end of doCalcPeakTop

	/**
	 * mark valleys where the slope changes from minus to plus
	 * @param pdData intensity data
	 */
	private static void doCalcPeakValley(ArrayList<PDScan> pdData){
		for (int i = 0; i < pdData.size() - 1; i++){
			double nowGrad = pdData.get(i).slope;
			double nextGrad = pdData.get(i + 1).slope;
			// A valley is the reverse of a top. The lower of the pair is marked, with ties going
			// to the earlier one.
			if ((nowGrad < 0.0d && 0.0d <= nextGrad) || (nowGrad <= 0.0d && 0.0d < nextGrad)){
				if (pdData.get(i).intensitySmoothed <= pdData.get(i + 1).intensitySmoothed){
					pdData.get(i).isValley = true;
					pdData.get(i + 1).isValley = false;
				} else if (pdData.get(i + 1).intensitySmoothed < pdData.get(i).intensitySmoothed){
					pdData.get(i).isValley = false;
					pdData.get(i + 1).isValley = true;
				}
				// Skips the partner, which would otherwise be reset by the else branch.
				i++;
			} else {
				pdData.get(i).isValley = false;
			}
		}
	} // end of doCalcPeakValley

	/** calc local slope for peak detection by least squares method
	 * @param pdData intensity data
	 * @param pointNum number of points
	 * @param startEnd start and end indexes
	 */
	private static void doCalcGradient(ArrayList<PDScan> pdData, int pointNum, StartEnd startEnd){
		// With 1 point or less the slopes stay as they were.
		if (pointNum <= 1) return;
		if (pointNum % 2 == 0) pointNum++;   // if pointNum = even
		int half = (pointNum - 1) / 2;
		for (int i=0; i<pdData.size(); i++){
			double sum_xy=0.0d;
			double sum_x=0.0d;
			double sum_y=0.0d;
			double sum_x2=0.0d;
			int num=0;
			// summation 
			if (i < half){
				for (int j=0; j<=i+half; j++){
					sum_xy += pdData.get(j).rt * pdData.get(j).intensitySmoothed;
					sum_x += pdData.get(j).rt;
					sum_y += pdData.get(j).intensitySmoothed;
					sum_x2 += Math.pow(pdData.get(j).rt, 2);
					num++;
				}
			} else if (i >= half && i < pdData.size()-half){
				for (int j=i-half; j<=i+half; j++){
					sum_xy += pdData.get(j).rt * pdData.get(j).intensitySmoothed;
					sum_x += pdData.get(j).rt;
					sum_y += pdData.get(j).intensitySmoothed;
					sum_x2 += Math.pow(pdData.get(j).rt, 2);
					num++;
				}
			} else {
				for (int j=i-half; j<pdData.size(); j++){
					sum_xy += pdData.get(j).rt * pdData.get(j).intensitySmoothed;
					sum_x += pdData.get(j).rt;
					sum_y += pdData.get(j).intensitySmoothed;
					sum_x2 += Math.pow(pdData.get(j).rt, 2);
					num++;
				}
			}
			// 0 when no intensity
			double grad;
			// A window with zero intensity sum gets slope 0.
			if (sum_y != 0.0d){
				// Least-squares slope (nΣxy − ΣxΣy) / (nΣx² − (Σx)²). Points (0,0), (1,2), (2,4)
				// give (30 − 18) / (15 − 9) = 2.
				grad = (num*sum_xy-sum_x*sum_y) / (num*sum_x2-Math.pow(sum_x, 2));
			} else {
				grad = 0.0d;
			}
			pdData.get(i).slope = grad;
		} // for i
		// non-valid 0 before start and after end
		for (int i=0; i<pdData.size(); i++){
			// Slopes outside the smoothed start..end are set to 0, so no tops or borders appear
			// there.
			if (i < startEnd.startIndexSmoothed || startEnd.endIndexSmoothed < i){
				pdData.get(i).slope = 0.0d;
			}
		}
	} // end of doCalcGradient

	/**
	 * Savitzky-Golay smoothing
	 * @param pdData intensity data
	 * @param sgNL number of points on the left
	 * @param sgNR number of points on the right
	 * @param sgM degree of polynomial
	 * @param sgNLMin minimum number of points on the left
	 * @param sgNRMin minimum number of points on the right
	 * @param mode source intensity, PDScan.MODE_ORG / PDScan.MODE_SMOOTHED
	 * @param sgc SG coefficient generator
	 */
	private static void doSmoothSavitzkyGolay(ArrayList<PDScan> pdData, int sgNL, int sgNR, int sgM, int sgNLMin,
			int sgNRMin, int mode, SavitzkyGolayCoefficient sgc){
		for (PDScan sc: pdData){
			if (mode == PDScan.MODE_ORG){
				sc.intensityTmp = sc.intensityOrg;
			} else if (mode == PDScan.MODE_SMOOTHED){
				sc.intensityTmp = sc.intensitySmoothed;
			}
		}
		// number of points limited by a quarter of points above half max
		double maxInt = 0.0d;
		for (PDScan sc: pdData){
			if (sc.intensityTmp != 0.0d && maxInt < sc.intensityTmp) maxInt = sc.intensityTmp;
		}
		double halfInt = maxInt / 2.0d;
		int count2 = 0;
		for (PDScan sc: pdData){
			if (sc.intensityTmp >= halfInt) count2++;
		}
		// The window on each side is capped at a quarter of the scans at or above half max, then
		// raised to the minimums. 20 such scans give at most 5.
		int fourthNum = (int) (count2 / 4.0d);
		if (fourthNum < sgNL) sgNL = fourthNum;
		if (fourthNum < sgNR) sgNR = fourthNum;
		if (sgNL < sgNLMin) sgNL = sgNLMin;
		if (sgNR < sgNRMin) sgNR = sgNRMin;
		int sgNP = sgNL + sgNR + 1;
		int sgLD = 0;
		double[] sgCoefficients = null;
		sgc.setParameters(sgNP, sgNL, sgNR, sgLD, sgM);
		sgc.getCoefficients();
		sgCoefficients = sgc.getReorderedCoefficients();
		for (int i = 0; i < pdData.size(); i++){
			pdData.get(i).intensitySmoothed = 0.0d;
			// Scans without a full window keep their source value.
			if (i >= sgNL && pdData.size() - sgNR > i){
				int count = 0;
				for (int j = i - sgNL; j <= i + sgNR; j++){
					pdData.get(i).intensitySmoothed += pdData.get(j).intensityTmp * sgCoefficients[count];
					count++;
				}
			} else {
				pdData.get(i).intensitySmoothed = pdData.get(i).intensityTmp;
			}
		}
		// 0 outside of the original data range
		int start = -1;
		int end = 0;
		for (int i = 0; i < pdData.size(); i++){
			if (pdData.get(i).intensityOrg > 0.0d){
				if (start == -1) start = i;
				end = i;
			}
		}
		for (int i = 0; i < pdData.size(); i++){
			// Values more than one scan outside the positive original range are forced to 0.
			if (i < start - 1 || end + 1 < i) pdData.get(i).intensitySmoothed = 0.0d;
		}
	} // end of doSmoothSavitzkyGolay

	/**
	 * moving average smoothing
	 * @param pdData intensity data
	 * @param pointNum number of points for averaging
	 * @param numSmoothingMin minimum number of points
	 * @param mode source intensity, PDScan.MODE_ORG / PDScan.MODE_SMOOTHED
	 */
	private static void doSmoothMean(ArrayList<PDScan> pdData, int pointNum, int numSmoothingMin, int mode){
		for (PDScan sc: pdData){
			if (mode == PDScan.MODE_ORG){
				sc.intensityTmp = sc.intensityOrg;
			} else if (mode == PDScan.MODE_SMOOTHED){
				sc.intensityTmp = sc.intensitySmoothed;
			}
		}
		// number of points limited by half of non-zero points
		int count = 0;
		for (PDScan sc: pdData){
			if (sc.intensityTmp != 0.0d) count++;
		}
		// The window is capped at half of the nonzero scans. 9 nonzero scans give 4 and 10 give 5.
		if (count % 2 == 0) count++;
		count = (count - 1) / 2;
		if (count < pointNum) pointNum = count;
		if (pointNum < numSmoothingMin) pointNum = numSmoothingMin;
		// The window is made odd after the minimum is applied. 4 becomes 5, with half = 2.
		if (pointNum % 2 == 0) pointNum++;
		int half = (pointNum - 1) / 2;
		for (int i = 0; i < pdData.size(); i++){
			double ave = 0.0d;
			int num = 0;
			if (i < half){
				for (int j = 0; j <= i + half; j++){
					// Zeros are part of this average. Edge windows divide by the points they
					// actually hold.
					ave += pdData.get(j).intensityTmp;
					num++;
				}
			} else if (i >= half && i < pdData.size() - half){
				for (int j = i - half; j <= i + half; j++){
					ave += pdData.get(j).intensityTmp;
					num++;
				}
			} else {
				for (int j = i - half; j < pdData.size(); j++){
					ave += pdData.get(j).intensityTmp;
					num++;
				}
			}
			if (num != 0) ave /= num;
			pdData.get(i).intensitySmoothed = ave;
		}
	} // end of doSmoothMean

	// ***** getter and setter ******************************************************************

	public ArrayList<ArrayList<ClassIons>> getAllGeneratedPeaks() {
		return allGeneratedPeaks;
	}

	public void setAllGeneratedPeaks(ArrayList<ArrayList<ClassIons>> allGeneratedPeaks) {
		this.allGeneratedPeaks = allGeneratedPeaks;
	}

	public ArrayList<ClassRealPeakData> getAllDeconvolutedPeaks() {
		return allDeconvolutedPeaks;
	}

	public void setAllDeconvolutedPeaks(ArrayList<ClassRealPeakData> allDeconvolutedPeaks) {
		this.allDeconvolutedPeaks = allDeconvolutedPeaks;
	}

	public double[][] getPeakGoodEndData() {
		return peakGoodEndData;
	}

	public void setPeakGoodEndData(double[][] peakGoodEndData) {
		this.peakGoodEndData = peakGoodEndData;
	}

	public double[][] getPeakGoodStartData() {
		return peakGoodStartData;
	}

	public void setPeakGoodStartData(double[][] peakGoodStartData) {
		this.peakGoodStartData = peakGoodStartData;
	}

	public double[][] getPeakGoodTopData() {
		return peakGoodTopData;
	}

	public void setPeakGoodTopData(double[][] peakGoodTopData) {
		this.peakGoodTopData = peakGoodTopData;
	}

	public ArrayList<PDScan> getPdData() {
		return pdData;
	}

	public void setPdData(ArrayList<PDScan> pdData) {
		this.pdData = pdData;
	}

	public ArrayList<PeakNoSeg> getPeakGroups() {
		return peakGroups;
	}

	public void setPeakGroups(ArrayList<PeakNoSeg> peakGroups) {
		this.peakGroups = peakGroups;
	}

} // end of class PeakDetector
