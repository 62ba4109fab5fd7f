/*
 * Loads one mass-spectrometry file into either a list of Scan objects or a binary HeatmapData,
 * builds table rows that pair each product scan with its precursor ion, and pushes those rows to
 * the service's table. Fragment selection filters scans at a target MS level whose top-ranked,
 * intense-enough ions fall inside a mass window, either as a fragment mass or as a neutral loss
 * from the precursor. Static helpers link MS2 scans to the preceding full-MS scan, choose
 * precursor candidates within a mass margin, count scan-number gaps, summarise pickup results and
 * parse a tab-separated MS2 text format. setService must be called before setDataOneFile,
 * setSelectedTableData or selectFullMsFile, because those use the stored service. getTableData
 * branches on ManagerMain.getDataType(), and setDataOneFile records the data type on the main
 * service parameters before it builds the table.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.PickupResults;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.ScanGaps;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.DialogMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.ILogic;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.converter.xmltobin.McvBinConverter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

import org.apache.oro.text.perl.Perl5Util;

public class LogicControlPanel implements ILogic {
	/**
	 * Mode passed to setFile; only this mode stores the chosen file in param.allMsFile.
	 */
	static public int MODE_FULLMS = 0;
	/**
	 * Stays null until setService runs.
	 */
	private ServiceControlPanel service = null;
	public LogicControlPanel(){
	}

	@Override
	public void setService(IService service) {
		// A service of any other type makes this cast throw ClassCastException.
		this.service = (ServiceControlPanel)service;
	}




	/**
	 * @param param
	 * @return MS2 scans that contain the target fragment
	 */
	public ArrayList<Scan> doSelectFragment(ParameterControlPanel param) {
		// The margin is absolute unless ppm is selected. For example, targetMass 500 with 10 ppm
		// gives 500*10/1e6 = 0.005, so the window is the open range (499.995, 500.005).
		double margin = param.targetMargin;
		if(param.isTargetMarginPpm){
			margin = param.targetMass*param.targetMargin/1e6;
		}
		double lower = param.targetMass - margin;
		double upper = param.targetMass + margin;
		ArrayList<Ion> selectedIons = new ArrayList<>();
		ArrayList<Scan> selectedScans = new ArrayList<>();
		/*
		 * select product ions
		 */
		for(Scan sc : param.allScans){
			if(sc.filter.msLevel != param.targetMsLevel)continue;//検索するmsLevelのみを対象とする
			/*
			 * check if sc has the ion or not.
			 */
			//最大強度のionを求める
			double max = 0.0;
			Ion maxIon = null;
			for(Ion ion : sc.ions){
				if(max < ion.intensity){
					max = ion.intensity;
					maxIon = ion;
				}
			}
			//強度ソート
			Ion[]tmpIons = sc.ions.toArray(new Ion[0]);
			// Sorting by descending intensity makes ionCount the ion's rank: 1 is the base peak.
			Arrays.sort(tmpIons, new Comparator<Ion> (){
				@Override
				public int compare(Ion o1, Ion o2) {
					double a = o1.intensity;
					double b = o2.intensity;
					if(a > b)return -1;
					else if(a < b)return 1;
					return 0;
				}
			});
			int ionCount = 0;
			for(Ion ion : tmpIons){
				ionCount++;
				double value = ion.mass;
				// For a neutral loss the compared value is the precursor mass minus the fragment
				// mass. For example, 800.40 - 782.39 = 18.01. With no max-intensity precursor, the
				// break skips every ion of this scan.
				if(param.isTargetMassNeutralLoss){
					//NeutralLossの場合は、最大強度のprecursorIonCandidateのionをもとに中性損失値を計算する
					if(sc.precursorIon_maxInt == null)break;//no precursor candidate for this scan
					value = sc.precursorIon_maxInt.mass - ion.mass;
				}
				// Here the loop runs past topOrder and relies on this rank test to reject the
				// lower-ranked ions.
				if(lower < value && value < upper && ionCount <= param.topOrder){
					// Intensity relative to the base peak must strictly exceed topRatio. For
					// example, 300/1000 = 0.3 passes a topRatio of 0.1.
					double ratio = ion.intensity / maxIon.intensity;
					if(ratio > param.topRatio){
						selectedIons.add(ion);
						//selectedScansには、対応するMS2のscanを入れる。
						Scan ms2Scan = sc;
						// Walks up the precursorScan chain to reach the MS2 scan: zero steps for
						// an MS2 scan, one step for an MS3 scan, and so on.
						for(int level = 2;level < sc.filter.msLevel;level++){
							ms2Scan = ms2Scan.precursorScan;
						}
						// Keeps each MS2 scan once, in the order it was first matched.
						if(!selectedScans.contains(ms2Scan))selectedScans.add(ms2Scan);//duplicate check
					}
				}
			}
		}
		return selectedScans;
	}
	/**
	 * @param param
	 * @return precursor ion ids of the scans that contain the target fragment
	 */
	public ArrayList<Integer> doSelectFragmentFromBinary(ParameterControlPanel param) {
		double margin = param.targetMargin;
		if(param.isTargetMarginPpm){
			margin = param.targetMass*param.targetMargin/1e6;
		}
		double lower = param.targetMass - margin;
		double upper = param.targetMass + margin;
		// Reads the heatmap held by ManagerMain, not param.heatmapData.
		HeatmapData data = ManagerMain.getHeatmapData();

		ArrayList<Integer> precursorIonIds = new ArrayList<>();
		/*
		 * select product ions
		 */
		for(int i=0;i<data.getXCount();i++){
			// As this code reads HeatmapData, column i is a scan. Its ions occupy indices
			// getXOffset(i) to getXOffset(i+1)-1, with mass in getY and intensity in getZ.
			if(data.getMsLevel(i) == 1)continue;
			if(data.getMsLevel(i) != param.targetMsLevel)continue;

			int precIonNo = data.getPrec(i);
			// getPrec returns -1 for scans without a precursor ion, and those scans are skipped.
			if(precIonNo == -1)continue;

			//最大強度のionを求める
			double max = 0.0;
			Ion maxIon = null;
			ArrayList<Ion>ions=new ArrayList<>();
			// getXOffset(i+1) is also read for the last column, so the offsets need getXCount()+1
			// entries.
			for(int j=data.getXOffset(i);j<data.getXOffset(i+1);j++){
				Ion ion = new Ion();
				ion.mass = data.getY(j);
				ion.intensity = data.getZ(j);
				if(max < ion.intensity){
					max = ion.intensity;
					maxIon = ion;
				}
				ions.add(ion);
			}
			//強度ソート
			Ion[]tmpIons=ions.toArray(new Ion[0]);
			Arrays.sort(tmpIons, new Comparator<Ion> (){
				@Override
				public int compare(Ion o1, Ion o2) {
					double a = o1.intensity;
					double b = o2.intensity;
					if(a > b)return -1;
					else if(a < b)return 1;
					return 0;
				}
			});
			// The precursor mass is the y value of the precursor ion index.
			float precMass=data.getY(precIonNo);

			int ionCount = 0;
			for(Ion ion : tmpIons){
				ionCount++;
				// Stops at the first ion ranked beyond topOrder, so the rank test below always
				// passes.
				if(param.topOrder < ionCount){
					break;//return to i loop
				}
				double value = ion.mass;
				if(param.isTargetMassNeutralLoss){
					value = precMass - ion.mass;
				}
				if(lower < value && value < upper && ionCount <= param.topOrder){
					double ratio = ion.intensity / maxIon.intensity;
					if(param.topRatio < ratio){
						// Collects precursor ion indices rather than scans, each index once.
						if(!precursorIonIds.contains(precIonNo))precursorIonIds.add(precIonNo);
					}
				}
			}
		}
		return precursorIonIds;
	}
	public void setSelectedTableData(TableData tableData, ParameterControlPanel param){
		// Matches by reference. Without a break the last match wins, and no match leaves the table
		// selection unchanged.
		int index = -1;
		for(int i=0;i<param.tableRecords.size();i++){
			if(param.tableRecords.get(i) == tableData){
				index = i;
			}
		}
		if(index != -1){//found
			service.getTablePanel().setSelectionRow(index);
		}
	}


	public void setDataOneFile(ParameterControlPanel param) {
		// With no file chosen, a dialog is shown and nothing is loaded.
		if(param.allMsFile == null){
			DialogMain.messageFileNotSelected();
			return;//cannot do
		}

		// Suffixes are matched ignoring case, as in selectFullMsFile. Any other suffix
		// leaves allScans and heatmapData as they were.
		if(param.allMsFile.getName().toLowerCase().endsWith(".txt")){
			// Text files are parsed into scans, which are then linked to their precursor scans and
			// given precursor candidates within massMargin_findPrecursor.
			param.allScans = LogicMain.loadAllMsData(param.allMsFile,param.paramMain.loadDataCutoff);
			LogicMain.setPrecursorScans(param.allScans);
			LogicMain.findPrecursorIons(param.allScans, param.paramMain.massMargin_findPrecursor);
			// Only one representation is kept: loading scans discards any heatmap.
			param.heatmapData = null;

			ManagerMain.getInstance().serviceMain.param.dataType=ParamMain.DATA_TYPE_SCANS;
		}
		else if(param.allMsFile.getName().toLowerCase().endsWith(".mzxml")){
			// The mzXML and mzML readers receive the precursor margin inside a one-element array.
			double margin = param.paramMain.massMargin_findPrecursor;
			double extraMargin[] = new double[]{margin};
			param.allScans = MzXmlTool.getAllScanDataFromMzXmlFile(param.allMsFile, param.paramMain.loadDataCutoff, param.paramMain.loadDataCutoffMs2, 0, extraMargin);
			param.heatmapData = null;

			ManagerMain.getInstance().serviceMain.param.dataType=ParamMain.DATA_TYPE_SCANS;
		}
		else if(param.allMsFile.getName().toLowerCase().endsWith(".mzml")){
			double margin = param.paramMain.massMargin_findPrecursor;
			double extraMargin[] = new double[]{margin};
			param.allScans = MzXmlTool.getAllScanDataFromMzMlFile(param.allMsFile, param.paramMain.loadDataCutoff, param.paramMain.loadDataCutoffMs2, 0, extraMargin);
			param.heatmapData = null;

			ManagerMain.getInstance().serviceMain.param.dataType=ParamMain.DATA_TYPE_SCANS;
		}
		else if(param.allMsFile.getName().toLowerCase().endsWith(".mzbin")){
			//Zstandard圧縮形式のバイナリファイル
			param.heatmapData = McvBinConverter.getHeatmapDataZstd(param.allMsFile);
			// The binary branch keeps only the heatmap.
			param.allScans = null;

			ManagerMain.getInstance().serviceMain.param.dataType=ParamMain.DATA_TYPE_BINARY;
		}

		// This runs after every branch. For an unrecognised suffix it re-sorts whatever scans were
		// already loaded.
		param.allScans = LogicMain.sortScans(param.allScans);

		//テーブルデータの計算とテーブルの更新
		param.tableRecords = getTableData(param);
		Object[][] contents = LogicControlPanel.getTableModelData(param.tableRecords);
		service.refreshTable(contents);

		ManagerMain manager = ManagerMain.getInstance();
		ServiceMain serviceMain = manager.serviceMain;
		manager.serviceMain.setFileMassChroOneFile(param);//テーブルの表示後に実行する

		//ParallelViewがあったら同期させる。
		if(manager.serviceParallelView != null){
			// An open ParallelView is refreshed with the new data.
			manager.serviceParallelView.setPlotData();
		}
	}

	public void selectFullMsFile(ParameterControlPanel param, JTextField txt){
		// The suffix of the last opened file picks the type passed to getOpenFile, and mzxml is
		// the default. For example, "a.mzML" gives "mzml". The test has no dot, so any name ending
		// in those letters matches.
		String type="mzxml";
		if(param.lastOpenedFile != null && param.lastOpenedFile.getName().toLowerCase().endsWith("mzxml"))type="mzxml";
		else if(param.lastOpenedFile != null && param.lastOpenedFile.getName().toLowerCase().endsWith("mzml"))type="mzml";
		else if(param.lastOpenedFile != null && param.lastOpenedFile.getName().toLowerCase().endsWith("mzbin"))type="mzbin";
		else if(param.lastOpenedFile != null && param.lastOpenedFile.getName().toLowerCase().endsWith("txt"))type="txt";
		else type = "mzxml";
		File file = LogicMain.getOpenFile(param.lastOpenedFile, ((ServiceMain)service.getParentService()).getWindow2(), type);
		// A null or non-file result leaves allMsFile unchanged and clears the text field.
		setFullMsFile(param, txt, file);
	}
	public void setFullMsFile(ParameterControlPanel param, JTextField txt, File file){
		setFile(param, txt, MODE_FULLMS, file);

		ManagerMain manager = ManagerMain.getInstance();
		// The manager is notified even when the new file was rejected, and then it receives the
		// previous allMsFile.
		manager.setAllMsFile(param.allMsFile);//ParallelViewに通知する
	}

	private void setFile(ParameterControlPanel param, JTextField txt, int mode, File file) {
		// Only an existing regular file is accepted. The caret is moved to 0 so the start of the
		// name is visible, and the tooltip holds the full path.
		if(file != null && file.isFile()){
			if(mode == MODE_FULLMS){
				param.allMsFile = file;
			}

			txt.setText(file.getName());
			txt.setCaretPosition(0);
			txt.setToolTipText(file.getPath());

			param.lastOpenedFile = file;
		}
		else{//clear
			txt.setText("");
			txt.setToolTipText("");
		}
	}

	public static Object[][] getTableModelData(ArrayList<TableData> tableRecords) {
		// Fixed five-column order: precursor scan, product scan, MSn stage, product RT, precursor
		// mass.
		Object[][] ret = new Object[tableRecords.size()][5];
		for(int i=0;i<tableRecords.size();i++){
			TableData td = tableRecords.get(i);
			ret[i][0] = td.precursorScanNo;
			ret[i][1] = td.productScanNo;
			ret[i][2] = td.msnStage;
			ret[i][3] = td.productScanRt;
			ret[i][4] = td.precursorMass;
		}
		return ret;
	}

	public static ArrayList<TableData> getTableData(ParameterControlPanel param){
		ArrayList<TableData> ret = new ArrayList<TableData>();
		if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS){
			for(Scan sc : param.allScans){
				// MS1 scans and scans without precursor candidates give no row.
				if(sc.filter.msLevel == 1)continue;
				if(sc.precursorIonCandidates == null || sc.precursorIonCandidates.size() <= 0)continue;
				// When the max-intensity and nearest-mass ions are the same object, one row
				// labelled "MI" is made. Otherwise there are up to two rows, "M" and "I".
				if(sc.precursorIon_maxInt != null && sc.precursorIon_maxInt == sc.precursorIon_nearestMass){
					TableData d = createTableData(sc, sc.precursorIon_maxInt, "MI");
					ret.add(d);
				}
				else{
					if(sc.precursorIon_nearestMass != null){
						TableData d = createTableData(sc, sc.precursorIon_nearestMass, "M");
						ret.add(d);
					}
					if(sc.precursorIon_maxInt != null){
						TableData d = createTableData(sc, sc.precursorIon_maxInt, "I");
						ret.add(d);
					}
				}
			}
			return ret;
		}else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			HeatmapData data = param.heatmapData;
			// One row for each non-MS1 column that has a precursor ion.
			for(int i=0;i<data.getXCount();i++){
				if(data.getMsLevel(i) == 1)continue;
				if(data.getPrec(i) == -1)continue;
				TableData d = createTableData(data,i,data.getPrec(i));
				ret.add(d);
			}
			return ret;
		}
		return ret;
	}
	/**
	 * Binary rows have no Scan objects. Both scan numbers are heatmap column indices, and
	 * precursorScanNo is also used as the column for the precursor RT.
	 */
	private static TableData createTableData(HeatmapData data, int x,int precIonY ){
		TableData ret = new TableData();
		ret.precursorScan = null;
		ret.productScan = null;
		ret.precursorScanNo = data.getPrecScanX(precIonY);
		ret.productScanNo = x;

		ret.precursorRt = data.getX(ret.precursorScanNo);
		ret.productScanRt = data.getX(x);
		ret.precursorMass=data.getY(precIonY);
		ret.precursorIntensity = data.getZ(precIonY);
		ret.label = "";
		ret.precursorIonId=precIonY;
		ret.msnStage="ms"+data.getMsLevel(x);
		return ret;
	}
	/**
	 * Dereferences scan.precursorScan, so the scan must already be linked to its precursor.
	 */
	private static TableData createTableData(Scan scan,Ion ion, String label){
		TableData ret = new TableData();
		ret.precursorScan = scan.precursorScan;
		ret.productScan = scan;
		ret.precursorScanNo = scan.precursorScan.scanNo;
		ret.productScanNo = scan.scanNo;

		ret.precursorRt = scan.precursorScan.rt;
		ret.productScanRt = scan.rt;
		ret.precursorMass=ion.mass;
		ret.precursorIntensity = ion.intensity;
		ret.label = label;
		ret.msnStage="ms"+scan.filter.msLevel;
		return ret;
	}

	/**
	 * Prints each scan's candidates in ascending mass. "im" marks an ion that is both max
	 * intensity and nearest mass, "i" and " m" mark one of the two, and the ions are compared by
	 * mass value, not identity.
	 */
	public static void printPickupData(ArrayList<Scan> ms2Scans){
		for(Scan sc : ms2Scans){
			if(sc.precursorIonCandidates == null || sc.precursorIonCandidates.size() <= 0){
				System.out.println("== "+sc.scanNo+" : "+sc.filter.precursorMass+" - ND");
				continue;
			}
			System.out.println("="+sc.getPrecursorIonCandidateNumber()+"= "+sc.scanNo+" : "+sc.filter.precursorMass);
			Ion[] ions = sc.precursorIonCandidates.toArray(new Ion[0]);
			Arrays.sort(ions, new Comparator<Ion> (){
				@Override
				public int compare(Ion o1, Ion o2) {
					double a = o1.mass;
					double b = o2.mass;
					if(a < b)return -1;
					else if(a > b)return 1;
					return 0;
				}
			});
			for(Ion ion : ions){
				String label = "   ";
				if(ion.mass == sc.precursorIon_maxInt.mass && ion.mass == sc.precursorIon_nearestMass.mass)label = "im ";
				else if(ion.mass == sc.precursorIon_maxInt.mass)label = "i  ";
				else if(ion.mass == sc.precursorIon_nearestMass.mass)label = " m ";
				System.out.println(label+ion.mass+"\t"+ion.intensity+"\t"+ion.scan.scanNo);
			}
		}
	}

	public static PickupResults getPickupResults(ArrayList<Scan> ms2Scans){
		PickupResults res = new PickupResults();
		for(Scan sc : ms2Scans){
			// countTotal equals countDetected plus countNotDetected.
			res.countTotal++;
			if(sc.precursorIonCandidates == null || sc.precursorIonCandidates.size() <= 0){
				res.countNotDetected++;
				continue;
			}
			res.countDetected++;
			for(Ion ion : sc.precursorIonCandidates){
				// Counts candidate ions, not scans, whose mass equals both chosen precursors'
				// masses.
				if(ion.mass == sc.precursorIon_maxInt.mass && ion.mass == sc.precursorIon_nearestMass.mass){
					res.countIdentical++;
				}
			}
			// Histogram of candidate-set size to number of scans. For example, sizes 1, 1 and 3
			// give {1:2, 3:1}.
			if(res.candidateCount.containsKey(sc.precursorIonCandidates.size())){
				int now = res.candidateCount.get(sc.precursorIonCandidates.size());
				now++;
				res.candidateCount.put(sc.precursorIonCandidates.size(), now);
			}
			else{
				res.candidateCount.put(sc.precursorIonCandidates.size(), 1);
			}
		}
		return res;
	}


	/**
	 * Full ms Scansのリストを正とし、ms2Scansに対してprecursorScanをセットする。
	 * @param fullMsScans from file. and be retrieved Ions
	 * @param ms2Scans prepared
	 * @param marginMass value to treat Ions as the same Mass. e.g. 0.02
	 */
	public static void findAndSetParentIonID(
			ArrayList<Scan> fullMsScans,
			ArrayList<Scan> ms2Scans,
			ScanGaps scanGaps,
			double marginMass){

		HashMap<Integer, Integer> ms2ScanNoToFullMsScanNo = new HashMap<>();//key:ms2 scanNo, value:full ms scan no
		// A TreeMap so the MS2 indices are later visited in ascending order.
		TreeMap<Integer, Integer> ms2IndexToFullMsIndex = new TreeMap<>();//key:ms2Index, value:full ms index
		int count = 0;
		// Both lists must be sorted by scanNo ascending, because count only moves forward across
		// full scans except for the single step back.
		for(int i=0;i<fullMsScans.size();i++){
			int nowScanNo = fullMsScans.get(i).scanNo;
			// The window for this full scan is the open range from nowScanNo to the smaller of
			// nowScanNo+maxGap and the next full scan. For example, full scans 100 and 110 with
			// maxGap 10 give (100, 110).
			int nextScanNo = nowScanNo + scanGaps.getMaxGap();
			//次のfull ms scanの方が手前にあれば、nextScanNoをそのscan noにする。
			//fullMsScansはscanNo順でソートされているはずだから。
			if(i != fullMsScans.size() - 1){//if now Index is not the last of fullMsScans
				int tmpScanNo = fullMsScans.get(i+1).scanNo;
				if(tmpScanNo < nextScanNo){
					nextScanNo = tmpScanNo;
				}
			}

			while(count < ms2Scans.size()){
				int ms2ScanNo = ms2Scans.get(count).scanNo;
				if(nowScanNo < ms2ScanNo && ms2ScanNo < nextScanNo){
					ms2ScanNoToFullMsScanNo.put(ms2ScanNo, nowScanNo);
					ms2IndexToFullMsIndex.put(count, i);
				}
				// Advances while the MS2 scan lies before nextScanNo-1. Otherwise it steps back
				// one index and moves on, so the next full scan re-examines the scans at the
				// border.
				if(nextScanNo-1 > ms2ScanNo){
					count++;
				}
				else{
					count--;
					// Keeps the index from going below 0 when stepping back at the start.
					if(count < 0)count=0;
					break;
				}
			}
		}

		Integer[] ms2Indices = ms2IndexToFullMsIndex.keySet().toArray(new Integer[0]);
		for(int i=0;i<ms2Indices.length;i++){
			int ms2Index = ms2Indices[i];
			int fullMsIndex = ms2IndexToFullMsIndex.get(ms2Index);
			//precursorScanをセットする
			ms2Scans.get(ms2Index).precursorScan = fullMsScans.get(fullMsIndex);

			//candidateのセットをする。（full ms scanは渡された際にすでにソートしてある。）
			double nowPrecursorMs = ms2Scans.get(ms2Index).filter.precursorMass;
			ArrayList<Ion> nowPrecursorIons = fullMsScans.get(fullMsIndex).ions;
			HashSet<Ion> candidates = new HashSet<Ion>();
			// The full-MS ions are read as sorted by mass, so the loop can stop once a mass passes
			// the upper bound. For example, precursor 500.00 with margin 0.02 accepts 499.98 to
			// 500.02 inclusive.
			for(int j=0;j<nowPrecursorIons.size();j++){
				double nowMass = nowPrecursorIons.get(j).mass;
				if(nowPrecursorMs-marginMass <= nowMass && nowMass <= nowPrecursorMs+marginMass){
					candidates.add(nowPrecursorIons.get(j));
				}
				if(nowPrecursorMs+marginMass < nowMass){
					break;
				}
			}
			// With no candidates, the scan's candidate and chosen-ion fields keep their previous
			// values.
			if(candidates.size() != 0){
				ms2Scans.get(ms2Index).precursorIonCandidates = candidates;
				//candidatesの中で最大強度のデータを探してセットする。
				double maxInt = 0.0;
				Ion maxIon = null;
				for(Ion ion : candidates){
					// The first candidate is always taken, even at zero intensity. On ties the
					// first ion in HashSet iteration order is kept, and that order is unspecified.
					if(maxIon == null || maxInt < ion.intensity){
						maxIon = ion;
						maxInt = ion.intensity;
					}
				}
				ms2Scans.get(ms2Index).precursorIon_maxInt = maxIon;
				//candidatesの中で最近接m/zのデータを探してセットする。
				maxIon = null;
				double deltaMass = 0.0;
				for(Ion ion : candidates){
					// Nearest by absolute m/z difference. The strict comparison keeps the earlier
					// ion on ties.
					double nowDelta = Math.abs(ms2Scans.get(ms2Index).filter.precursorMass - ion.mass);
					if(maxIon == null){
						maxIon = ion;
						deltaMass = nowDelta;
					}
					else if(nowDelta < deltaMass){
						maxIon = ion;
						deltaMass = nowDelta;
					}
				}
				ms2Scans.get(ms2Index).precursorIon_nearestMass = maxIon;
			}
		}
	}
	public static ScanGaps checkScanGap(ArrayList<Scan> fullMsScans){
		ScanGaps ret = new ScanGaps();

		// Fewer than two scans give null, not an empty ScanGaps.
		if(fullMsScans.size() < 2)return null;
		TreeMap<Integer, Integer> gapCount = new TreeMap<>();//key:gap,value:count
		for(int i=0;i<fullMsScans.size() - 1;i++){
			// Histogram of consecutive scan-number differences. For example, 100, 110, 121, 131
			// give {10:2, 11:1}.
			int gap = fullMsScans.get(i+1).scanNo - fullMsScans.get(i).scanNo;
			if(gapCount.containsKey(gap)){
				int now = gapCount.get(gap);
				now++;
				gapCount.put(gap, now);
			}
			else{
				gapCount.put(gap, 1);
			}
		}
		ret.setScanGaps(gapCount);
		System.out.println("main:\t"+ret.getMainGap());
		System.out.println("max:\t"+ret.getMaxGap());
		System.out.println("maxnum:\t"+ret.getMaxNum());
		return ret;
	}

	/**
	 * Lines starting with "#" are skipped. A line starting with ":" starts a scan: its first tab
	 * field, minus the first two characters, is the scan number and the second is the RT. Any
	 * other line is "mass<TAB>intensity" for the current scan, and each scan is added when the
	 * next one starts.
	 */
	public static ArrayList<Scan> loadMs2Data(File file){
		ArrayList<Scan> ret = new ArrayList<>();
		Perl5Util util = new Perl5Util();
		BufferedReader in = null;
		try {
			String s;
			in = new BufferedReader(new FileReader(file));
			String[]line;
			Scan data = null;
			//	:10309	537.04	/866.46203600@cid523.00000000 /524.94825900@cid525.00000000 FTMS + p NSI Full ms2 866.4204@HCD27.00 [120.0000-1735.0000]
			while((s = in.readLine()) != null){
				if(s.startsWith("#"))continue;
				if(s.startsWith(":")){//start of one MS/MS
					if(data != null)ret.add(data);//from 2nd entry, add data to return ArrayList
					data = new Scan();
					line = s.split("\t");
					data.scanNo = Integer.parseInt(line[0].substring(2));
					data.rt = Double.parseDouble(line[1]);
					{//precursor ions section
						String[]labels = line[2].split(" ");
						for(String label : labels){
							//ラベルを照合するだけで、結果は使わない
							if(!util.match("/([\\d\\.]+)@cid([\\d\\.]+)/", label)){
								util.match("/\\[([\\d\\.]+)-([\\d\\.]+)\\]/", label);
							}
						}
					}
				}
				else{
					line = s.split("\t");
					Ion ion = new Ion();
					ion.mass = Double.parseDouble(line[0]);
					ion.intensity = Double.parseDouble(line[1]);
					data.ions.add(ion);
				}
			}
			// Adds the final scan. A file with no ":" line leaves data null, and that null is
			// still added.
			ret.add(data);//last one
		} catch (FileNotFoundException e) {
			// On a read error the stack trace is printed and the scans completed so far are
			// returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				// Closed in finally, whether parsing succeeded or failed.
				if(in != null)in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}


}
