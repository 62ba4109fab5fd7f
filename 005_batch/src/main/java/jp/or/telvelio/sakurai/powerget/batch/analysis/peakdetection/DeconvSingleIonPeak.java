/*
 * Splits one ion chromatogram, a list of ions carrying scan id, m/z and intensity, into peaks that
 * each follow one m/z trace over nearby scans. doDeconvolution works on a shallow copy of the ions
 * given to setInitialPeakIons and calls generatePeakGroups. generatePeakGroups asks estimatePeak
 * for a peak, stores it in the shared deconvolutedPeaks list, and recurses on the ions lying below
 * and above that trace in m/z. estimatePeak chains the helpers in order: group by scan, take the
 * most intense ion per scan, split into gap-free runs and keep the strongest, reject outliers
 * using a threshold from getConfIntervalT, add ions from uncovered scans, then split and pick
 * again. Parameter setters take effect only if called before doDeconvolution.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;

/**
 * this class deconvolutes one ion-chromatogram into several peaks.
 */
public class DeconvSingleIonPeak {
	
	/**
	 * Input ions; doDeconvolution searches a shallow copy, so this list's membership is not
	 * altered by the search.
	 */
	private ArrayList<ClassIons> initialPeakIons = null;
	/**
	 * Smallest ion count for a peak to be kept. The same value gates recursion into each split
	 * side, limits candidate trimming in estimatePeak and sets the scan count needed to reject an
	 * ion.
	 */
	private int minPeakIonNum = 3;
	/**
	 * Result list, cleared and refilled by each doDeconvolution call; the getter returns this same
	 * list, so earlier results change on the next run.
	 */
	private ArrayList<ArrayList<ClassIons>> deconvolutedPeaks = null;
	/**
	 * Number of consecutive missing or m/z-jumping scans a run may contain; one more closes the
	 * run in getGapOkPeaks.
	 */
	private int maxScanGap = 2;
	/**
	 * Confidence level in percent for the outlier test in estimatePeak; 0 gives getConfIntervalT a
	 * tail probability of (1-0)/2 = 0.5.
	 */
	private double confidenceInterval = 0;
	/**
	 * Confidence level in percent used when pulling extra ions from uncovered scans in
	 * estimateAdditiveIon; 99 gives a tail probability of 0.005.
	 */
	private double confidenceIntervalAdditive = 99;
	private double confidenceIntervalMainPeak = 99;
	/**
	 * Allowed m/z jump between neighbouring run ions, in parts per million of the current m/z.
	 */
	private double maxNeighborMarginPpm = 5.0d;
	
	/**
	 * execute deconvolution
	 * @return deconvoluted peaks
	 */
	public ArrayList<ArrayList<ClassIons>> doDeconvolution(){
		// The working list is a new list holding the same ion objects, so removals during the
		// search leave initialPeakIons intact.
		ArrayList<ClassIons> currentPeakIonsTmp = copyIons(initialPeakIons);
		if(deconvolutedPeaks == null){
			deconvolutedPeaks = new ArrayList<ArrayList<ClassIons>>();
		}
		// An existing list, including one passed to setDeconvolutedPeaks, is emptied and reused
		// rather than replaced.
		deconvolutedPeaks.clear();
		
		if(currentPeakIonsTmp != null && currentPeakIonsTmp.size() > 0){
			generatePeakGroups(currentPeakIonsTmp);
		}
		
		return deconvolutedPeaks;
	}
	
	/**
	 * Finds one peak in the given ions, stores it, then recurses on the ions on each m/z side of
	 * it. Candidate peaks smaller than minPeakIonNum are removed from the pool and estimation is
	 * retried, until a big enough peak appears or fewer than minPeakIonNum ions remain.
	 */
	private void generatePeakGroups(ArrayList<ClassIons> currentPeakIonsTmp){
		//estimate LPP
		int check = 0;
		int check2 = 0;
		ArrayList<ClassIons> peakIons = null;
		while(check == 0){
			peakIons = this.estimatePeak(currentPeakIonsTmp);
			if(peakIons != null){
				if(peakIons.size() >= this.minPeakIonNum){
					deconvolutedPeaks.add(peakIons);
					check = 1;
					check2 = 1;
				}
				else{
					// An undersized result leaves the pool, so the next estimatePeak call sees a
					// different set of most intense ions.
					currentPeakIonsTmp = this.getDifIons(currentPeakIonsTmp, peakIons);
				}
			}
			if(currentPeakIonsTmp.size() < this.minPeakIonNum){
				check = 1;
			}
		}
		// No peak was accepted, so there is nothing to split around.
		if(check2 == 0){
			return;
		}
		
		//devide
		ArrayList<ClassIons> upperIons = new ArrayList<ClassIons>();
		ArrayList<ClassIons> lowerIons = new ArrayList<ClassIons>();
		// The split uses the pool as it was when the peak was accepted, which is the input minus
		// any undersized candidates removed above.
		this.getDevidedIons(currentPeakIonsTmp, peakIons, upperIons, lowerIons);
		// Each side is tried when it is large enough.
		if(upperIons != null && upperIons.size() >= this.minPeakIonNum){
			this.generatePeakGroups(upperIons);
		}
		if(lowerIons != null && lowerIons.size() >= this.minPeakIonNum){
			this.generatePeakGroups(lowerIons);
		}
	}
	
	/**
	 * Maps each scan id to one ion; when a scan holds several ions, the last one in list order
	 * wins. Returns null for null or empty input.
	 */
	private TreeMap<Integer, ClassIons> getScanToIon(ArrayList<ClassIons> inIons){
		if(inIons == null || inIons.size() == 0){
			return null;
		}
		
		TreeMap<Integer, ClassIons> ret = new TreeMap<Integer, ClassIons>();
		for(int i=0; i<inIons.size(); i++){
			ClassIons nowIon = inIons.get(i);
			int nowScanId = nowIon.getScanID();
			ret.put(nowScanId, nowIon);
		}
		return ret;
	}
	
	/**
	 * Groups ions by scan id, with scans in ascending order and ions within a scan kept in input
	 * order.
	 */
	private TreeMap<Integer, ArrayList<ClassIons>> getScanToIons(ArrayList<ClassIons> inIons){
		int minScanId = 0;
		int maxScanId = 0;
		double maxIonInt = 0;
		
		TreeMap<Integer, ArrayList<ClassIons>> scanToIons = new TreeMap<Integer, ArrayList<ClassIons>>();
		for(int i=0; i<inIons.size(); i++){
			int nowScanId = inIons.get(i).getScanID();
			double nowInt = inIons.get(i).getIntensity();
			if(i == 0){
				minScanId = nowScanId;
			}
			if(minScanId > nowScanId){
				minScanId = nowScanId;
			}
			if(maxScanId < nowScanId){
				maxScanId = nowScanId;
			}
			if(maxIonInt < nowInt){
				maxIonInt = nowInt;
			}
			
			if(scanToIons.containsKey(nowScanId) == false){
				ArrayList<ClassIons> tmp = new ArrayList<ClassIons>();
				tmp.add(inIons.get(i));
				scanToIons.put(nowScanId, tmp);
			}
			else{
				scanToIons.get(nowScanId).add(inIons.get(i));
			}
		}
		return scanToIons;
	}
	
	/**
	 * Turns a confidence percentage into a two-sided tail probability and passes it to
	 * LibSakura.tDistInverseP with n-1 degrees of freedom. For example, 99 and n=5 pass df 4 and
	 * (1-0.99)/2 = 0.005. Returns 0 when n is 0 or less.
	 */
	protected double getConfIntervalT(double value, int n){
		double ret = 0;
		int df = n - 1;
		
		if(df < 0){
			return ret;
		}
		value = (1-(value * 0.01d))/2;
		ret = LibSakura.tDistInverseP(df, value);
		
		return ret;
	}
	
	private ArrayList<ClassIons> getMainPeak(TreeMap<Integer, ArrayList<ClassIons>> inIons, ArrayList<ClassIons> inAssignedIons){
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		double maxInt = 0;
		ClassIons maxIon = new ClassIons();
		int maxIndex = 0; 
		
		// get_max_int_ion
		int startScanId = inIons.firstKey();
		int endScanId = inIons.lastKey();
		for(int i=startScanId; i<=endScanId; i++){
			if(inIons.containsKey(i) == false){
				continue;
			}
			ArrayList<ClassIons> nowIons = inIons.get(i);
			if(nowIons == null || nowIons.size() == 0){
				continue;
			}
			
			for(int j=0; j<nowIons.size(); j++){
				ClassIons nowIon = nowIons.get(j);
				if(maxInt < nowIon.getIntensity()){
					maxInt = nowIon.getIntensity();
					maxIon = nowIon;
					maxIndex = i;
				}
			}
		}
		ret.add(maxIon);
		
		//search main peak (forward and backward)
		int cycle = 0;
		int leftBorderIndex = maxIndex - 1;
		int rightBorderIndex = maxIndex + 1;
		boolean doLeft = true;
		boolean doRight = true;
		int check = 0;
		while(check == 0){
			if(leftBorderIndex < startScanId){
				doLeft = false;
			}
			if(rightBorderIndex > endScanId){
				doRight = false;
			}
			
			int leftStartIndex = leftBorderIndex - this.maxScanGap;
			int rightEndIndex = rightBorderIndex + this.maxScanGap;
			if(leftStartIndex < startScanId){
				leftStartIndex = startScanId;
			}
			if(rightEndIndex > endScanId){
				rightEndIndex = endScanId;
			}
				
			ClassIons newLeftIon = null;
			int newLeftIndex = -1;
			ClassIons newRightIon = null;
			int newRightIndex = -1;
			
			if(cycle == 0){
				//left
				if(doLeft == true){
					for(int i=leftBorderIndex; i>=leftStartIndex; i--){
						double nowMs = maxIon.getMz();
						newLeftIon = this.getNearestIon(nowMs, inIons.get(i));
						if(newLeftIon != null){
							newLeftIndex = i;
							break;
						}
					}
				}
				
				//right
				if(doRight == true){
					for(int i=rightBorderIndex; i<=rightEndIndex; i++){
						double nowMs = maxIon.getMz();
						newRightIon = this.getNearestIon(nowMs, inIons.get(i));
						if(newRightIon != null){
							newRightIndex = i;
							break;
						}
					}
				}
			}
			else{
				double [] aveAndSd = this.calcMassAverageAndSd(ret);
				double t = this.getConfIntervalT(this.confidenceIntervalMainPeak, ret.size());
				
				//left
				if(doLeft == true){
					for(int i=leftBorderIndex; i>=leftStartIndex; i--){
						newLeftIon = this.getNearestOkIon(aveAndSd[0], aveAndSd[1], t, inIons.get(i));
						if(newLeftIon != null){
							newLeftIndex = i;
							break;
						}
					}
				}
				
				//right
				if(doRight == true){
					for(int i=rightBorderIndex; i<=rightEndIndex; i++){
						newRightIon = this.getNearestOkIon(aveAndSd[0], aveAndSd[1], t, inIons.get(i));
						if(newRightIon != null){
							newRightIndex = i;
							break;
						}
					}
				}
			}
			
			if(newLeftIndex != -1){
				leftBorderIndex = newLeftIndex - 1;
				ret.add(newLeftIon);
			}
			else{
				doLeft = false;
			}
			if(newRightIndex != -1){
				rightBorderIndex = newRightIndex + 1;
				ret.add(newRightIon);
			}
			else{
				doRight = false;
			}
			
			if(doLeft == false && doRight == false){
				check = 1;
			}
			else{
				cycle++;
			}
		}
		
		
		// sort by scan id
		if(ret == null || ret.size() <= 1){
			return ret;
		}
		ClassIons [] tmp = new ClassIons[ret.size()];
		for(int i=0; i<tmp.length; i++){
			tmp[i] = ret.get(i);
		}
		Arrays.sort(tmp, new Comparator<ClassIons>(){
			@Override
			public int compare(ClassIons arg0, ClassIons arg1) {
				int a = arg0.getScanID();
				int b = arg1.getScanID();
				
				if(a < b){
					return -1;
				}
				else if(a > b){
					return 1;
				}
				else{
					return 0;
				}
			}
		});
		ret.clear();
		for(int i=0; i<tmp.length; i++){
			ret.add(tmp[i]);
		}
		
		return ret;
	}
	
	private ClassIons getNearestOkIon(double inAve, double inSd, double inT, ArrayList<ClassIons> inIons){
		if(inIons == null || inIons.size() == 0){
			return null;
		}
		
		ClassIons ret = null;
		for(int i=0; i<inIons.size(); i++){
			ClassIons nowIon = inIons.get(i);
			double nowDif = Math.abs(nowIon.getMz() - inAve);
			double nowValue = nowDif / inSd;
			if(nowValue < inT){
				if(ret == null){
					ret = new ClassIons();
					ret = nowIon;
				}
				else{
					double retDif = Math.abs(ret.getMz() - inAve);
					if(nowDif < retDif){
						ret = nowIon;
					}
				}
			}
		}
		return ret;
	}
	
	private ClassIons getNearestIon(double inMs, ArrayList<ClassIons> inIons){
		
		if(inIons == null || inIons.size() == 0){
			return null;
		}
		
		ClassIons ret = new ClassIons();
		double minDif = 0;
		for(int i=0; i<inIons.size(); i++){
			ClassIons nowIon = inIons.get(i);
			double dif = Math.abs(nowIon.getMz() - inMs);
			if(i == 0){
				minDif = dif;
				ret = nowIon;
			}
			
			if(minDif > dif){
				minDif = dif;
				ret = nowIon;
			}
		}
		
		return ret;
	}
	
	/**
	 * Picks, for each scan in ascending order, the ion with the highest intensity, giving one ion
	 * per scan; ties keep the first. A scan whose ions all have intensity 0 or less contributes a
	 * new ClassIons instead.
	 */
	private ArrayList<ClassIons> getMaxIons(TreeMap<Integer, ArrayList<ClassIons>> inIons){
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		
		Object [] keys = inIons.keySet().toArray();
		for(int i=0; i<keys.length; i++){
			ArrayList<ClassIons> nowIons = inIons.get(keys[i]);
			double maxInt = 0;
			ClassIons maxIon = new ClassIons();
			
			for(int j=0; j<nowIons.size(); j++){
				ClassIons nowIon = nowIons.get(j);
				double nowInt = nowIon.getIntensity();
				if(maxInt < nowInt){
					maxInt = nowInt;
					maxIon = nowIon;
				}
			}
			ret.add(maxIon);
		}
		
		return ret;
	}
	
	/**
	 * Returns the ions as an array ordered from farthest to nearest m/z relative to inAve. With
	 * inAve 100.000, the m/z values 99.999, 100.004 and 100.002 come out as 100.004, 100.002,
	 * 99.999.
	 */
	private ClassIons [] sortRejectIonsByDistanceToAve(ArrayList<ClassIons> inIons, final double inAve){
		ClassIons [] ret = new ClassIons [inIons.size()];
		for(int i=0; i<inIons.size(); i++){
			ret[i] = inIons.get(i);
		}
		
		Arrays.sort(ret, new Comparator<ClassIons>(){
			@Override
			public int compare(ClassIons arg0, ClassIons arg1) {
				double a = Math.abs(arg0.getMz() - inAve);
				double b = Math.abs(arg1.getMz() - inAve);
				
				if(a < b){
					return 1; // Descending
				}
				else if(a > b){
					return -1; // Descending
				}
				else{
					return 0;
				}
			}	
		});
		
		return ret;
	}
	
	/**
	 * Counts scans that suggest the ion belongs to another trace. difMs is the ion's m/z distance
	 * to the mean of maxIons. Any scan other than the ion's own counts once if it holds an ion,
	 * other than its entry in orgMaxIons, that lies closer to the ion than difMs. Example: ion
	 * 200.010 and mean 200.000 give difMs 0.010; a scan holding a non-max ion at 200.008 (distance
	 * 0.002) adds one.
	 */
	private int estimateRejectIon(ClassIons inIon, ArrayList<ClassIons> maxIons, ArrayList<ClassIons> orgMaxIons, TreeMap<Integer, ArrayList<ClassIons>> scanToIons){
		double [] aveAndSd = this.calcMassAverageAndSd(maxIons);
		double difMs = Math.abs(inIon.getMz() - aveAndSd[0]);
		
		int startScan = scanToIons.firstKey();
		int endScan = scanToIons.lastKey();
		int count = 0;
		for(int i=startScan; i<=endScan; i++){
			// Scan ids inside the range that have no ions give null here and are skipped.
			ArrayList<ClassIons> nowScanIons = scanToIons.get(i);
			if(nowScanIons == null || nowScanIons.size() == 0){
				continue;
			}
			if(i == inIon.getScanID()){
				continue; 
			}
			
			ClassIons nowMaxIon = null;
			for(int j=0; j<orgMaxIons.size(); j++){
				ClassIons nowIon = orgMaxIons.get(j);
				if(nowIon.getScanID() == i){
					nowMaxIon = nowIon;
					break;
				}
			}
			
			for(int j=0; j<nowScanIons.size(); j++){
				ClassIons nowIon = nowScanIons.get(j);
				// The scan's max ion is recognised by equal m/z, so any other ion in that scan
				// with exactly the same m/z is skipped too.
				if(nowMaxIon == null || nowIon.getMz() != nowMaxIon.getMz()){ // remove max ion
					double nowDifMs = Math.abs(inIon.getMz() - nowIon.getMz());
					if(nowDifMs < difMs){
						count++;
						break;
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * Returns {mean, sample standard deviation} of the ions' m/z, dividing by n-1. For example,
	 * 100.0 and 100.2 give mean 100.1 and sd sqrt(0.02/1), about 0.1414. Empty input gives {0, 0},
	 * and a single ion gives sd 0.
	 */
	protected double [] calcMassAverageAndSd(ArrayList<ClassIons> inIons){
		//average
		double ave = 0;
		double count = 0;
		for(int i=0; i<inIons.size(); i++){
			ClassIons nowIon = inIons.get(i);
			
			double mass = nowIon.getMz();
			
			ave += mass;
			count += 1;	
		}
		if(count != 0){
			ave = ave/count;
		}
		
		//sd 
		double sd = 0;
		count = 0;
		for(int i=0; i<inIons.size(); i++){
			ClassIons nowIon = inIons.get(i);
			
			double mass = nowIon.getMz();
			sd += Math.pow(mass - ave, 2.0d);
			count += 1;
		}
		if(count > 1){
			sd = sd/(count-1);
			sd = Math.sqrt(sd);
		}
		
		double [] ret = new double [2];
		ret[0] = ave;
		ret[1] = sd;
		
		return ret;
	}
	
	/**
	 * Returns a new list of inAllIons minus every element equal to one in inNgIons, matched by
	 * equals. When inNgIons is null or empty, it returns inAllIons itself, not a copy, so later
	 * changes to the result reach the caller's list.
	 */
	private ArrayList<ClassIons> getDifIons(ArrayList<ClassIons> inAllIons, ArrayList<ClassIons> inNgIons){
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		
		if(inNgIons == null || inNgIons.size() == 0){
			return inAllIons;
		}
		
		for(int i=0; i<inAllIons.size(); i++){
			ret.add(inAllIons.get(i)); 
		}
		ret.removeAll(inNgIons);
		
		return ret;
	}
	
	/**
	 * Returns {smallest, largest} scan id of the ions, or null for null or empty input.
	 */
	private int [] getStartAndEndScanId(ArrayList<ClassIons> inIons){
		if(inIons == null || inIons.size() == 0){
			return null;
		}
		
		int [] ret = new int[2];
		int min = 0;
		int max = 0;
		
		for(int i=0; i<inIons.size(); i++){
			int nowScanId = inIons.get(i).getScanID();
			if(i == 0){
				min = nowScanId;
			}
			if(min > nowScanId){
				min = nowScanId;
			}
			if(max < nowScanId){
				max = nowScanId;
			}
		}
		
		ret[0] = min;
		ret[1] = max;
		
		return ret;
	}
	
	/**
	 * Collects ions from scans in the span of allIons that the peak does not cover. Each is
	 * accepted when its m/z lies within t standard deviations of the peak mean, with t from
	 * getConfIntervalT(p, peak size). Example: if allIons span scans 10 to 20 and the peak covers
	 * 12 to 15 and 17, scans 10, 11, 16 and 18 to 20 are checked. Several ions from one scan can
	 * all be accepted; returns null when no scan is uncovered.
	 */
	private ArrayList<ClassIons> estimateAdditiveIon(ArrayList<ClassIons> peakIons, ArrayList<ClassIons> allIons, double p){
		//check ion to be estimated
		int [] startAndEnd = this.getStartAndEndScanId(allIons);
		int startScan = startAndEnd[0];
		int endScan = startAndEnd[1];
		TreeSet<Integer> gapScan = new TreeSet<Integer>();
		for(int i=startScan; i<=endScan; i++){
			gapScan.add(i);
		}
		for(int i=0; i<peakIons.size(); i++){
			int nowId = peakIons.get(i).getScanID();
			if(gapScan.contains(nowId)){
				gapScan.remove(nowId);
			}
		}
		if(gapScan.size() == 0){
			return null; // no ion to be estimated
		}
		
		//basic info. of the peak
		double [] aveAndSd = this.calcMassAverageAndSd(peakIons);
		double t = this.getConfIntervalT(p, peakIons.size());
		
		//get additive 
		ArrayList<ClassIons> retIons = new ArrayList<ClassIons>();
		for(int i=0; i<allIons.size(); i++){
			ClassIons nowIon = allIons.get(i);
			int nowScanId = nowIon.getScanID();
			if(gapScan.contains(nowScanId)){
				double nowMs = nowIon.getMz();
				// Same distance-over-sd measure as the outlier step in estimatePeak, but here ions
				// pass when below t instead of being flagged above it.
				double nowValue = Math.abs(nowMs-aveAndSd[0]) / aveAndSd[1];
				if(nowValue < t){
					retIons.add(nowIon);
				}
			}
		}
		
		return retIons;
	}
	
	/**
	 * Appends ionsB onto ionsA itself, then returns a new list of ionsA sorted by scan id.
	 * Arrays.sort on objects is stable, so ions with equal scan ids keep their order. Returns null
	 * when both are empty.
	 */
	private ArrayList<ClassIons> getMergedIons(ArrayList<ClassIons> ionsA, ArrayList<ClassIons> ionsB){
		if(ionsB != null && ionsB.size() != 0){
			ionsA.addAll(ionsB);
		}
		if(ionsA == null || ionsA.size() == 0){
			return null;
		}
		
		// sort by scan id
		ClassIons [] tmp = new ClassIons[ionsA.size()];
		for(int i=0; i<tmp.length; i++){
			tmp[i] = ionsA.get(i);
		}
		Arrays.sort(tmp, new Comparator<ClassIons>(){
			@Override
			public int compare(ClassIons arg0, ClassIons arg1) {
				int a = arg0.getScanID();
				int b = arg1.getScanID();
				
				if(a < b){
					return -1;
				}
				else if(a > b){
					return 1;
				}
				else{
					return 0;
				}
			}
		});
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		for(int i=0; i<tmp.length; i++){
			ret.add(tmp[i]);
		}
		return ret;
	}
	
	/**
	 * Fills the two caller-supplied lists. Per scan, the centre is the peak's m/z in that scan, or
	 * the peak mean if the peak has no ion there; smaller m/z goes to upperIons and larger to
	 * lowerIons. Ions exactly at the centre, including the peak's own ions, go to neither list.
	 * Example: with the peak ion in scan 7 at 300.01, 300.00 goes to upperIons and 300.02 to
	 * lowerIons.
	 */
	private void getDevidedIons(ArrayList<ClassIons> allIons, ArrayList<ClassIons> peakIons, ArrayList<ClassIons> upperIons, ArrayList<ClassIons> lowerIons){
		TreeMap<Integer, ArrayList<ClassIons>> scanToIons = this.getScanToIons(allIons);
		
		TreeMap<Integer, Double> peakScanIdToMs = new TreeMap<Integer, Double>();
		for(int i=0; i<peakIons.size(); i++){
			int nowScanId = peakIons.get(i).getScanID();
			double nowMs = peakIons.get(i).getMz();
			peakScanIdToMs.put(nowScanId, nowMs);
		}
		double [] aveAndSd = this.calcMassAverageAndSd(peakIons);
		
		Object [] tmp = scanToIons.keySet().toArray();
		for(int i=0; i<tmp.length; i++){
			ArrayList<ClassIons> nowIons = scanToIons.get(tmp[i]);
			if(nowIons == null || nowIons.size() == 0){
				continue;
			}
			
			for(int j=0; j<nowIons.size(); j++){
				int nowScanId = nowIons.get(j).getScanID();
				double center = 0;
				if(peakScanIdToMs.containsKey(nowScanId)){
					center = peakScanIdToMs.get(nowScanId);
				}
				else{
					center = aveAndSd[0];
				}
				
				double nowMs = nowIons.get(j).getMz();
				if(nowMs != center){
					if(nowMs < center){
						upperIons.add(nowIons.get(j));
					}
					else{
						lowerIons.add(nowIons.get(j));
					}
				}
			}
		}
	}
	
	private ArrayList<ClassIons> estimatePeak2(ArrayList<ClassIons> inIons){
		ArrayList <ClassIons> ret = null;
		
		return ret;
	}
	
	/**
	 * Estimates one peak from the pool in stages: most intense ion per scan, strongest gap-free
	 * run, repeated outlier rejection, filling uncovered scans, then a final gap split keeping the
	 * strongest run. The result may be smaller than minPeakIonNum; the caller checks that.
	 */
	private ArrayList<ClassIons> estimatePeak(ArrayList<ClassIons> inIons){
		ArrayList <ClassIons> ret = null;
		
		TreeMap<Integer, ArrayList<ClassIons>> scanToIons = this.getScanToIons(inIons);
		ArrayList<ClassIons> maxIons = this.getMaxIons(scanToIons);
		
		ArrayList<ArrayList<ClassIons>> gapOkPeaks = this.getGapOkPeaks(maxIons);
		maxIons = this.getLargestPeak(gapOkPeaks);
		
		ArrayList<ClassIons> rejectIons = new ArrayList<ClassIons>();
		double [] aveAndSd = this.calcMassAverageAndSd(maxIons);
		// With two or more ions, an ion becomes a reject candidate when |m/z - mean| / sd exceeds
		// t; a single ion becomes a candidate by itself.
		if(maxIons.size() > 1){
			double t = this.getConfIntervalT(this.confidenceInterval, maxIons.size());
			for(int i=0; i<maxIons.size(); i++){
				ClassIons nowIon = maxIons.get(i);
				double nowMz = nowIon.getMz();
				double value = Math.abs(nowMz-aveAndSd[0]) / aveAndSd[1];
				if(value > t){
					rejectIons.add(nowIon);
				}
			}
		}
		else{
			rejectIons = this.copyIons(maxIons);
		}
		
		ArrayList<ClassIons> realRejectIons = new ArrayList<ClassIons>();
		ArrayList<ClassIons> orgMaxIonsTmp = this.copyIons(maxIons);
		// orgMaxIonsTmp holds the currently accepted set, maxIonsTmp the set being trimmed during
		// one round, and rejectIonsTmp the candidates for that round.
		ArrayList<ClassIons> maxIonsTmp = this.copyIons(maxIons);
		ArrayList<ClassIons> rejectIonsTmp = this.copyIons(rejectIons);
		
		int check = 1;
		int loopCount = 0;
		while(check == 1){
			check = 0;
			
			if(rejectIonsTmp.size() > 0){
				// Farthest candidates are tested first, each against the set with it and all
				// earlier candidates of this round already removed.
				ClassIons [] sortedRejectIons = this.sortRejectIonsByDistanceToAve(rejectIonsTmp, aveAndSd[0]);
				
				for(int i=0; i<sortedRejectIons.length; i++){
					maxIonsTmp.remove(sortedRejectIons[i]);
					// Testing stops once the trimmed set drops below minPeakIonNum, which limits
					// how many ions one round can reject.
					if(maxIonsTmp.size() < this.minPeakIonNum){
						break;
					}
					
					int judge = this.estimateRejectIon(sortedRejectIons[i], maxIonsTmp, orgMaxIonsTmp, scanToIons);
					// An ion is rejected when at least minPeakIonNum other scans hold a non-max
					// ion closer to it than the set mean.
					if(judge >= this.minPeakIonNum){
						realRejectIons.add(sortedRejectIons[i]);
						check = 1;
					}
				}
				
				if(check == 1){
					// After a rejection, the next round tests every remaining accepted ion, not
					// only the earlier outliers, against a mean recomputed without the rejects.
					// The loop ends after a round that rejects nothing.
					rejectIonsTmp = this.getDifIons(orgMaxIonsTmp, realRejectIons);
					orgMaxIonsTmp = this.copyIons(rejectIonsTmp);
					maxIonsTmp = this.copyIons(orgMaxIonsTmp);
					aveAndSd = this.calcMassAverageAndSd(rejectIonsTmp);
				}
				
				loopCount++;
			}
		}
		
		ArrayList<ClassIons> okIons = this.getDifIons(orgMaxIonsTmp, realRejectIons);
		
		//estimate additive
		ArrayList<ClassIons> additiveIons = null;
		// Gap filling needs at least two accepted ions, since one ion gives sd 0.
		if(okIons != null && okIons.size() > 1){
			additiveIons = this.estimateAdditiveIon(okIons, inIons, this.confidenceIntervalAdditive);
		}
		
		if(additiveIons != null && additiveIons.size() != 0){
			// getMergedIons appends the additive ions into okIons itself and returns a scan-sorted
			// copy.
			ret = this.getMergedIons(okIons, additiveIons);
		}
		else{
			ret = okIons;
		}
		
		// The merged set is split into gap-free runs again, keeping one ion per scan (the last in
		// scan-sorted order), and only the run with the most intense ion is returned.
		ArrayList<ArrayList<ClassIons>> gapOkFinalPeaks = this.getGapOkPeaks(ret);
		ret = this.getLargestPeak(gapOkFinalPeaks);
		
		return ret;
	}
	
	/**
	 * Returns a copy of the run holding the most intense ion. If several runs share that
	 * intensity, the later run wins because TreeMap.put replaces the earlier index; for example,
	 * runs with maxima 50, 80 and 80 give index 2. Returns null for null or empty input.
	 */
	private ArrayList<ClassIons> getLargestPeak(ArrayList<ArrayList<ClassIons>> inPeaks){
		if(inPeaks == null || inPeaks.size() == 0){
			return null;
		}
		
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		
		if(inPeaks.size() == 1){
			for(int i=0; i<inPeaks.get(0).size(); i++){
				ret.add(inPeaks.get(0).get(i));
			}
			return ret;
		}
		
		TreeMap<Double, Integer> maxIntToIndex = new TreeMap<Double, Integer>();
		for(int i=0; i<inPeaks.size(); i++){
			ArrayList<ClassIons> nowIons = inPeaks.get(i);
			double maxInt = 0;
			for(int j=0; j<nowIons.size(); j++){
				double nowInt = nowIons.get(j).getIntensity();
				if(maxInt < nowInt){
					maxInt = nowInt;
				}
			}
			
			maxIntToIndex.put(maxInt, i);
		}
		int largestIndex = maxIntToIndex.get(maxIntToIndex.lastKey());
		for(int i=0; i<inPeaks.get(largestIndex).size(); i++){
			ret.add(inPeaks.get(largestIndex).get(i));
		}
		return ret;
	}
	
	/**
	 * Splits ions into runs along the scan axis, with one ion per scan (the last listed when a
	 * scan repeats). Walking scans from first to last, a missing scan, or an ion whose m/z jumps
	 * from the previous kept ion by more than maxNeighborMarginPpm of its own m/z, adds to
	 * gapCount. A kept ion resets the count, and when gapCount exceeds maxScanGap the current run
	 * is closed. Returns null for null or empty input.
	 */
	private ArrayList<ArrayList<ClassIons>> getGapOkPeaks(ArrayList<ClassIons> inIons){
		if(inIons == null || inIons.size() == 0){
			return null;
		}
		
		int [] startAndEnd = this.getStartAndEndScanId(inIons);
		int startScanId = startAndEnd[0];
		int endScanId = startAndEnd[1];
		
		TreeMap<Integer, ClassIons> scanToIon = this.getScanToIon(inIons);
		
		ArrayList<ClassIons> ionArray = new ArrayList<ClassIons>();
		// Dense array over the whole scan span, with null marking scans that have no ion.
		for(int i=startScanId; i<=endScanId; i++){
			if(scanToIon.containsKey(i) == true){
				ionArray.add(scanToIon.get(i));
			}
			else{
				ionArray.add(null);
			}
		}
		
		ArrayList<ArrayList<ClassIons>> ret = new ArrayList<ArrayList<ClassIons>>();
		
		ArrayList<ClassIons> tmpIons = new ArrayList<ClassIons>(); 
		int gapCount = 0;
		boolean findIon = false;
		
		double mzPrev = 0;
		for(int i=0; i<ionArray.size(); i++){
			if(ionArray.get(i) == null){
				if(findIon == true){
					gapCount++;
				}
			}
			else{
				double mzNow = ionArray.get(i).getMz(); 
				
				// an ion too far in m/z from the previous one counts as a gap
				boolean isGap = false;
				// The jumping ion is dropped rather than used to start a new run; after a run
				// closes findIon is false, so the next ion starts fresh without a jump check.
				if(findIon == true && mzPrev != 0){
					// The tolerance scales with m/z: at 500.0 and 5 ppm it is 500.0*5/1000000 =
					// 0.0025, so a previous ion at 500.003 counts as a jump.
					double dif = (mzNow * this.maxNeighborMarginPpm) / 1000000;
					if(dif < Math.abs(mzPrev - mzNow)){
						gapCount++;
						isGap = true;
					}
				}
				if(isGap == false){
					tmpIons.add(ionArray.get(i));
					gapCount = 0;
					findIon = true;
					mzPrev = mzNow;
				}
			}
			
			// With maxScanGap 2, a third consecutive missing or jumping scan closes the run. Each
			// closed run holds at least one ion, because gapCount only grows after an ion has been
			// kept.
			if(gapCount > this.maxScanGap){
				ArrayList<ClassIons> tmpIons2 = this.copyIons(tmpIons);
				ret.add(tmpIons2);
				tmpIons.clear();
				gapCount = 0;
				findIon = false;
			}
			
			// The last open run is emitted at the final scan; a run just closed there is not added
			// twice because findIon was reset.
			if(i == ionArray.size()-1){
				if(findIon == true){
					ArrayList<ClassIons> tmpIons2 = this.copyIons(tmpIons);
					ret.add(tmpIons2);
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns a new list holding the same ion objects; changing the copy's membership leaves the
	 * source list alone, but the ions themselves are shared.
	 */
	protected ArrayList<ClassIons> copyIons(ArrayList<ClassIons> sourceIons){
		ArrayList<ClassIons> ret = new ArrayList<ClassIons>();
		
		for(int i=0; i<sourceIons.size(); i++){
			ret.add(sourceIons.get(i));
		}
		
		return ret;
	}
	
	public ArrayList<ArrayList<ClassIons>> getDeconvolutedPeaks() {
		return deconvolutedPeaks;
	}
	public void setDeconvolutedPeaks(ArrayList<ArrayList<ClassIons>> allGeneratedPeaks) {
		this.deconvolutedPeaks = allGeneratedPeaks;
	}
	public ArrayList<ClassIons> getInitialPeakIons() {
		return initialPeakIons;
	}
	/**
	 * The list is copied only when doDeconvolution runs, so changes made to it before that call
	 * are seen.
	 */
	public void setInitialPeakIons(ArrayList<ClassIons> currentPeakIons) {
		this.initialPeakIons = currentPeakIons;
	}
	public int getMaxScanGap() {
		return maxScanGap;
	}
	/**
	 * 0 closes a run at the first missing or jumping scan.
	 */
	public void setMaxScanGap(int maxScanGap) {
		this.maxScanGap = maxScanGap;
	}
	public int getMinPeakIonNum() {
		return minPeakIonNum;
	}
	/**
	 * Changes the acceptance size, the recursion limit and the rejection count together, since all
	 * three read this field.
	 */
	public void setMinPeakIonNum(int minPeakIonNum) {
		this.minPeakIonNum = minPeakIonNum;
	}

	public double getMaxNeighborMarginPpm() {
		return this.maxNeighborMarginPpm;
	}
	
	/**
	 * Per-million value; for example, 10 doubles the tolerated m/z jump at m/z 500 to 0.005.
	 */
	public void setMaxNeighborMarginPpm(double maxNeighborMarginPpm){
		this.maxNeighborMarginPpm = maxNeighborMarginPpm;
	}
}
