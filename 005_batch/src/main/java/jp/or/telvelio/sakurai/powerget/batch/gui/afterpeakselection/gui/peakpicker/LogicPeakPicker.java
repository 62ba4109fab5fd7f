/*
 * Computes a peak pick for the region shown in the mass chromatogram's 2D view and stores every
 * result in a ParamPeakPicker. pickCurrent reads the current axis range and narrows the m/z span
 * if needed. It then cuts the master data down to that window, groups ions with IonGrouping, and
 * runs PeakDetector on each group. Last, it marks each peak's validity with LogicPeakSelection.
 * setTableDataPeak turns a list of peaks into rows for the peak table, for whichever list the
 * service passes in.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.IonGrouping;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.LogicPeakDetection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.ParamPeakDetection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.PeakDetector;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection.LogicPeakSelection;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;

public class LogicPeakPicker {

	public static void getPickedPeaksData() {
	}

	public static void pickCurrent(ParamPeakPicker param) {
		
		ManagerMain manager = ManagerMain.getInstance();
		ManagerMainAPS managerAPSMain = ManagerMainAPS.getInstance();
		
		// X bounds are compared with scan retention times and Y bounds with ion m/z values in
		// getPartMasterDataArray, so the visible area sets both windows.
		ParameterGP gparam = managerAPSMain.serviceMassChroView.service2D.gpanel.getParameter();
		double minX = gparam.axisCurrentMinX;
		double maxX = gparam.axisCurrentMaxX;
		double minY = gparam.axisCurrentMinY;
		double maxY = gparam.axisCurrentMaxY;
		
		// A view taller than mzLimitWidth is shrunk around its centre: with the default width 20
		// and a view of 100 to 150, the centre is 125 and the range becomes 115 to 135.
		if (param.mzLimitWidth < maxY - minY) {
			System.out.println("too wide m/z range");
			double center = (maxY + minY) / 2.0;
			minY = center - param.mzLimitWidth / 2.0;
			maxY = center + param.mzLimitWidth / 2.0;
		}
		
		/////////////////////////////////////////////////////////
		// 設定されたエリア内のデータのみを取得する
		/////////////////////////////////////////////////////////
		param.nowMasterDataArray = 
				getPartMasterDataArray(minX, maxX, minY, maxY);
		
		/////////////////////////////////////////////////////////
		// グルーピング
		/////////////////////////////////////////////////////////
		System.out.println();
		System.out.println("-- pick --------------");
		// The list is copied into an array because the grouping and detection calls take
		// ClassMasterData[].
		param.nowMasterData = new ClassMasterData[param.nowMasterDataArray.size()];
		int count = 0;
		for (ClassMasterData md : param.nowMasterDataArray) {
			param.nowMasterData[count] = md;
			count++;
		}
		// Fresh lists on every pick keep ions and groups from an earlier pick out of this one;
		// doGrouping fills them and they are read right after.
		param.nowIonData   = new ArrayList<ClassIons>();
		param.nowGroupData = new ArrayList<ClassGroups>();
		ParamPeakDetection paramPD = manager.getParamMain().paramPeakDetection;
		IonGrouping.doGrouping(paramPD, param.nowMasterData, param.nowIonData, param.nowGroupData);
		param.nowScanData = IonGrouping.getScanData(param.nowMasterData);
		
		/////////////////////////////////////////////////////////
		// ピーク検出
		/////////////////////////////////////////////////////////
		PeakDetector pd = new PeakDetector();
		pd.setParameter(paramPD);
		// These lists are cleared rather than replaced because ServicePeakPicker reads these same
		// list objects when it refreshes its tables.
		param.tableDataIonGroup.clear();
		param.allDeconvolutedPeaks.clear();
		ClassIons[] tmpIonsData = param.nowIonData.toArray(new ClassIons[0]);
		HashMap<Integer, ArrayList<ClassIons>> gIdToIonsData = LogicPeakDetection.getPeakIonsDataOfGroup(tmpIonsData);
		for (ClassGroups gr : param.nowGroupData) {
			TableDataPPIonGroup id = new TableDataPPIonGroup();
			id.groupData = gr;
			int groupId = gr.getGroupID();
			// One detector is reused for all groups, so setData and initialize must come before
			// findPeakRegion and doPeakDeconvolution2 each time, and the results must be read
			// before the next group overwrites them.
			pd.setData(param.nowMasterData, gr.getGroupID(), gIdToIonsData.get(groupId));
			pd.initialize();
			pd.findPeakRegion();
			pd.doPeakDeconvolution2();
			
			id.pdScanData         = pd.getPdData();
			id.pdPeakRegionGroups = pd.getPeakGroups();
			id.deconvolutedPeaks  = pd.getAllDeconvolutedPeaks();
			param.tableDataIonGroup.add(id);
			param.allDeconvolutedPeaks.addAll(id.deconvolutedPeaks);
		}
		
		/////////////////////////////////////////////////////////
		// peak selection
		/////////////////////////////////////////////////////////
		for (TableDataPPIonGroup id : param.tableDataIonGroup) {
			// validPeaks is rebuilt here from the peaks that selectData marked valid, so the "#
			// Valid peak" column matches the "Valid" flags in the peak table.
			id.validPeaks.clear();
			LogicPeakSelection.selectData(id.deconvolutedPeaks, manager.getParamMain().paramPeakSelection, true);
			for(ClassRealPeakData rp : id.deconvolutedPeaks){
            	if (rp.isValid()) {
            		id.validPeaks.add(rp);
            	}
            }
		}
	}

	/**
	 * Clears the target list and wraps each peak in a new row object, keeping the input order; the
	 * service uses it both for one group's peaks and for all peaks.
	 */
	public static void setTableDataPeak(ArrayList<TableDataPPPeak> tableDataPeak,
			ArrayList<ClassRealPeakData> data) {
		tableDataPeak.clear();
		for (ClassRealPeakData rp : data) {
			TableDataPPPeak td = new TableDataPPPeak();
			td.peak = rp;
			tableDataPeak.add(td);
		}
	}

	private static ClassMasterData[] getPartMasterData(int i) {
		return null;
	}

	/**
	 * Builds reduced copies of the editor's master data: only scans with retention time strictly
	 * inside (minX, maxX), each keeping only ions strictly inside (minY, maxY) whose intensity is
	 * above perScanIntensityCutoffRatio of that scan's maximum intensity.
	 */
	private static ArrayList<ClassMasterData> getPartMasterDataArray(double minX, double maxX, double minY, double maxY) {
		
		ManagerMain manager = ManagerMain.getInstance();
		ClassMasterData[] data = manager.getDataMain().dataPeakEditor.masterData;
		
		double perScanCutOff = manager.getParamMain().paramPeakDetection.perScanIntensityCutoffRatio;
		
		ArrayList<ClassMasterData> partData = new ArrayList<ClassMasterData>();
		
		for (ClassMasterData d : data) {
			if (minX < d.getRt() && d.getRt() < maxX) {
				ArrayList<double[]> ions = new ArrayList<double[]>();
				for (double[] ion : d.getIon()) {
					// A scan whose maximum intensity is zero keeps no ions, which also avoids
					// dividing by zero, but the scan itself is still added with an empty ion
					// array.
					if (minY < ion[0] && ion[0] < maxY && d.getMaxIonIntensity() != 0) {
						double ratio = ion[1] / d.getMaxIonIntensity();
						// The test is strict: with a maximum of 1000 and a cutoff of 0.01, an ion
						// of intensity 10 gives exactly 0.01 and is dropped.
						if (perScanCutOff < ratio) {
							ions.add(ion);
						}
					}
				}
				// Only label, RT and scan number are carried over, and the kept ion arrays are the
				// same double[] objects as in the source, so changing them would change the
				// editor's data.
				ClassMasterData tmp = new ClassMasterData();
				tmp.setLabel(d.getLabel());
				tmp.setRt(d.getRt());
				tmp.setScanNo(d.getScanNo());
				tmp.setIon(ions.toArray(new double[0][0]));
				partData.add(tmp);
			}
		}
		return partData;
	}
}
