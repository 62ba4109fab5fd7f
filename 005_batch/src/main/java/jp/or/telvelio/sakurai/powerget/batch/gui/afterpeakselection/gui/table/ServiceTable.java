package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.status.ServiceTableStatus;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;

import weka.classifiers.Evaluation;
import weka.classifiers.trees.J48;
import weka.core.Instances;
import weka.core.Utils;
import weka.filters.unsupervised.attribute.Remove;

/**
* @brief peak table GUI class in APS step
* 
*/
public class ServiceTable {
	/** APS manager */
	private ManagerMainAPS managerAPS = null;
	
	/** peak table panel */
	public PanelTable panel = null;
	/** parameter set of the panel */
	public ParamTable param = null;
	/** peak table */
	public TablePeaks tablePeaks = null;
	
	/** peak table full data */
	public ArrayList<TablePeaksData> tableData = null;
	/** peak table data currently shown */
	public ArrayList<TablePeaksData> tableDataCurrent = null;
	
	/** subwindow to show the statistics of peak data */
	public ServiceTableStatus serviceTableStatus = null;
	
	/**
	* constructor
	*/
	public ServiceTable(){
		managerAPS = ManagerMainAPS.getInstance();
		
		// set panel
		panel = managerAPS.serviceAPSMainWindow.getWindow().getPanel().getPanelTable();
		panel.setService(this);
		// set parameter to the panel
		param = new ParamTable();
		panel.setParameter(param);
		panel.setParametersToPanel();
		
		// set table
		tablePeaks = panel.getScrollTable();
		
		// set sortable
		tablePeaks.setSortable(true);
		// hide decimal point of the intensity columns
		tablePeaks.setColumnDecimalPoint(9, 0, false, false, true);	// column #10
		// Columns 9 and 10 (zero-based) are "Int.Gr" and "Int.Pk" in
		// TablePeaksData.getColumnNames().
		tablePeaks.setColumnDecimalPoint(10, 0, false, false, true);	// column #11
		
		// This is the same list object the APS manager holds, so both always see the same current
		// rows.
		tableDataCurrent = managerAPS.tableDataCurrent;
		
		// set status subwindow
		serviceTableStatus = new ServiceTableStatus(this, param);
		
		// This must run after serviceTableStatus is created, because refreshTableData() updates
		// its panel.
		initializeTablePeak();
	}
	
	/**
	* set initial peak data from the peak groups of the peak editor
	*/
	public void initializeTablePeak(){
		ManagerMain manager = ManagerMain.getInstance();
		// set peak data
		tableData = LogicTable.setTablePeakData(tablePeaks, manager.getDataMain().dataPeakEditor.groupData, param);
		// set to APS manager
		managerAPS.tableData = tableData;
		// apply data to the tableview
		refreshTableData();
	}
	
	
	/**
	* apply new peak data to the table
	*/
	public void refreshTableData(){
		// filtering data
		LogicTable.setTableData(tablePeaks, tableData, tableDataCurrent, param);
		// set to table
		tablePeaks.refreshTableData();
		
		// set each count to the panel
		panel.setParametersToPanel();
		
		serviceTableStatus.panel.setParametersToPanel();
	}
	
	/**
	* refresh and reflect the peak selection to all GUIs
	*/
	public void refreshTableAnd2DPanelData(){
		managerAPS.serviceFilter.refreshData();
	}
	
	/**
	* open ruler setting subwindow
	*/
	public void openRulerSetting(){
		managerAPS.massRuler.isVisibleRulerSettingWindow = true;
		managerAPS.massRuler.setVisibleSettingWindow(true);
	}
	
	/**
	* a row of table is clicked
	*/
	public void tableRowSelected(){
		// The model index points into tableDataCurrent. Only this one row drives the selected
		// peak, even when several rows are selected.
		int index = tablePeaks.getSelectedRowModelIndex();
		if( index!= -1 ){
			TablePeaksData d = tableDataCurrent.get(index);
			
			// add selected peak to APS manager
			managerAPS.selectedPeaks.clear();
			managerAPS.selectedPeaks.add(d);
			// update 2d view
			managerAPS.serviceMassChroView.setPlotData2DSelection();
			
			// store selected peak's RT and mz info. to controller panel
			managerAPS.serviceControlPanel.setRtAndMz(d.peakData.getRt(), d.peakData.getAveMz());
			// set RT and mz parameter for EIC region
			managerAPS.serviceControlPanel.setRegion();
			
			// show selected peak data region
			managerAPS.serviceMassChroView.serviceElution.showSelectedPeak(d);
			
			// show MS2 spectrum for the selected peak
			managerAPS.serviceMs2View.setSelectedPeakData(d);
		}
		
		// set number of selected peaks
		int[] indices = tablePeaks.getSelectedRowModelIndices();
		// The count covers the whole multi-row selection, not just the row shown in the views.
		if( indices!=null && indices.length>0 ) param.selectedNum = indices.length;
		else param.selectedNum = 0;
		serviceTableStatus.panel.setParametersToPanel();
	}
	
	/**
	* change status label of selected rows
	* @param status		a target status label for change
	* @param b			if true, set checked (base on the target label)
	*/
	public void setCheckStatusOfSelectedRows(int status, boolean b){
		// Indices are model indices into tableDataCurrent, so they stay valid while the view is
		// sorted.
		int[] indices = tablePeaks.getSelectedRowModelIndices();
		if( indices != null && indices.length>0){
			for( int i : indices ){
				TablePeaksData td = tableDataCurrent.get(i);
				// Locked rows keep their filtered, checked and valid flags. The lock flag itself
				// can always be changed, so a row can be unlocked.
				if( status == ParamTable.STATUS_FILTERED && !td.locked ) td.filtered = b;
				if( status == ParamTable.STATUS_CHECKED && !td.locked ) td.checked = b;
				if( status == ParamTable.STATUS_VALID && !td.locked ) td.valid = b;
				if( status == ParamTable.STATUS_LOCKED ) td.locked = b;
			}
			// set selection (current selection)
			int[] indices2 = tablePeaks.getTable().getSelectedRows();
			// apply filter of the data
			refreshTableAnd2DPanelData();
			// Re-selected as one adjusting change, so the views follow the selection once, not per row.
			tablePeaks.getTable().getSelectionModel().setValueIsAdjusting(true);
			for( int i : indices2 ) tablePeaks.getTable().addRowSelectionInterval(i, i);
			tablePeaks.getTable().getSelectionModel().setValueIsAdjusting(false);
		}
	}
	
	/**
	* search a peak in the table and show it
	*/
	public void searchPeakId(){
		int index = LogicTable.getRowByPeakId(tableDataCurrent, param.searchPeakId);
		if( index != -1 ){
			tablePeaks.setSelectionRow(index);
		}
	}
	
	/**
	* change anchored peak
	*/
	public void tableRowAnchored(){
		int index = tablePeaks.getSelectedRowModelIndex();
		if( index!= -1 ){
			TablePeaksData d = tableDataCurrent.get(index);
			// set anchored peak
			if( managerAPS.anchoredPeaks.size()>0 && managerAPS.anchoredPeaks.get(0)!=null ){
				// The comparison is by identity. Anchoring the peak that is already anchored
				// clears the anchor, so this acts as a toggle holding at most one peak.
				if( managerAPS.anchoredPeaks.get(0)==d ){
					// remove a currently anchored peak
					managerAPS.anchoredPeaks.clear();
					System.out.println("anchor cleared");
					return;
				}
			}
			managerAPS.anchoredPeaks.clear();
			managerAPS.anchoredPeaks.add(d);
			System.out.println("anchored");
		}
	}
	
	/**
	* subwindow call: show peak numbers of checked/valid statuses
	*/
	public void showPeakCounts(){
		// set each count to the panel
		panel.setParametersToPanel();
	}
	
	/**
	* open a status subwindow
	*/
	public void openStatus(){
		serviceTableStatus.setWindowVisible(true);
	}
	
	/**
	* get nearest peak from a specified position
	* @param rt			retention time of the position
	* @param mz				mass-to-charge of the position
	* @param marginRt		margin of the retention time for which region is nearest peak calculated
	* @param marginMz		margin of the mass-to-charge for which region is nearest peak calculated
	*/
	public void getNearestPeak(double rt, double mz, double marginRt, double marginMz){
		LogicTable.getNearestPeak(tableDataCurrent, rt, mz, marginRt, marginMz);
	}
	
	/**
	* a key is released on table
	* @param e			KeyEvent
	*/
	public void tableKeyReleased( KeyEvent e ){
		int index = tablePeaks.getSelectedRowModelIndex();
		if( index!= -1 ){
			int code = e.getKeyCode();
			// if not ctrl/shift, edit check data
			if( code!=KeyEvent.VK_CONTROL && code!=KeyEvent.VK_SHIFT ){
				TablePeaksData d = tableDataCurrent.get(index);
				
				// C or Left toggles checked. V or Right toggles valid.
				if( !d.locked && (code==KeyEvent.VK_C || code==KeyEvent.VK_LEFT) ) d.checked = !d.checked;
				if( !d.locked && (code==KeyEvent.VK_V || code==KeyEvent.VK_RIGHT) ) d.valid = !d.valid;
				
				refreshTableData();
				// The same row is selected again after the refresh so keyboard toggling can
				// continue on it.
				tablePeaks.setSelectionRow(index);
			}
		}
	}
	
	
	/**
	* select peaks in the specified region
	* @param leftMz				left mass-to-charge of the region
	* @param rightMz			right mass-to-charge of the region
	* @param startRt			started retention time of the region
	* @param endRt				ended retention time of the region
	*/
	public void selectPeaksInArea( double leftMz, double rightMz, double startRt, double endRt ){
		// The search runs on the full tableData, not only the filtered rows. showSearched is then
		// set so the hits are displayed.
		LogicTable.selectPeaksInArea(tableData, leftMz, rightMz, startRt, endRt);
		
		param.showSearched = true;
		
		refreshTableAnd2DPanelData();
	}
	
	/**
	* set validation labels in checked peaks in the specified region
	* @param b					True, all selected peaks are set as valid
	* @param leftMz				left mass-to-charge of the region
	* @param rightMz			right mass-to-charge of the region
	* @param startRt			started retention time of the region
	* @param endRt				ended retention time of the region
	*/
	public void setSelectedPeaksValid(boolean b, double leftMz, double rightMz, double startRt, double endRt){
		// Unlike the area search, only the rows currently shown are affected.
		LogicTable.setSelectPeaksValid(tableDataCurrent, b, leftMz, rightMz, startRt, endRt);
		
		refreshTableAnd2DPanelData();
	}
	
	/**
	* load a check data setting file
	*/
	public void loadCheckFile(){
		File file = LogicMain.getOpenFile(managerAPS.saveFile, managerAPS.serviceAPSMainWindow.getWindow(), null);
		if( file != null ){
			// The check file is applied to the full tableData, so rows hidden by filters are
			// updated too.
			LogicTable. loadCheckFile(file, tableData);
			
			managerAPS.saveFile = file;
			param.currentCheckFile = file;
			panel.setParametersToPanel();
			
			refreshTableData();
		}
	}
	
	/**
	* save a check data setting file
	*/
	public void saveCheckFile(){
		File file = LogicMain.getSaveFile(managerAPS.saveFile, managerAPS.serviceAPSMainWindow.getWindow(), "");
		if( file != null ){
			LogicTable.saveCheckFile(file, tableData);
			
			managerAPS.saveFile = file;
			param.currentCheckFile = file;
			panel.setParametersToPanel();
		}
	}
	
	
	/**
	* output arff file for a machine learning for a classifier of peak selection
	*/
	public void outputArff(){
		File file = LogicMain.getSaveFile(param.currentArffFile, managerAPS.serviceAPSMainWindow.getWindow(), "");
		if( file != null ){
			LogicTable.outputArff(file, tableData);
			
			param.currentArffFile = file;
		}
	}
	
	/**
	* do machine-learning related calculation for peak selection
	*/
	public void doMachineLearning(){
		// export arff data to file
		ArrayList<TablePeaksData> trainData = new ArrayList<TablePeaksData>();
		ArrayList<TablePeaksData> testData = new ArrayList<TablePeaksData>();
		
		File trainFile = new File("data/ML_trainFile.txt");
		File testFile = new File("data/ML_testFile.txt");
		
		PrintWriter outTrain = null;
		PrintWriter outTest = null;
		try {
			outTrain = new PrintWriter(new FileWriter(trainFile));
			outTest = new PrintWriter(new FileWriter(testFile));
			
			outTrain.println( TablePeaksData.getArffHeader( "traindata", true ) );
			outTest.println( TablePeaksData.getArffHeader( "testdata", true ) );
			
			for( TablePeaksData td : tableData ){
				// only monoisotopic peak used for study
				if( !td.isMonoIsotopic ) continue;
				
				// Peaks marked valid become training data. Everything else is predicted. The class
				// written for each line is the checked flag, not valid.
				if( td.valid ){
					trainData.add(td);
					outTrain.println( td.getArffData(",", true) );
				} else { 
					testData.add(td);
					// Test lines also carry a class column so both files share one attribute
					// layout. Line order here must match testData order, because predictions are
					// mapped back by index.
					outTest.println( td.getArffData(",", true) );
				}
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if( outTrain != null ) outTrain.close();
			if( outTest != null ) outTest.close();
		}
		
		//load data
		Instances trainInst = null;
		Instances testInst = null;
		try {
			BufferedReader trainReader = new BufferedReader( new FileReader( trainFile ) );
			try {
				trainInst = new Instances( trainReader );
			} finally {
				trainReader.close();
			}
			// The last attribute is the class (true/false) declared by getArffHeader.
			trainInst.setClassIndex( trainInst.numAttributes() - 1 );
			
			BufferedReader testReader = new BufferedReader( new FileReader( testFile ) );
			try {
				testInst = new Instances( testReader );
			} finally {
				testReader.close();
			}
			testInst.setClassIndex( testInst.numAttributes() - 1 );
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		J48 cls = new J48();
		String[] options = new String[2];
		
		Remove remove = new Remove();
		remove.setAttributeIndices("1");
		
		File outFile = new File("data/ML_out.txt");
		PrintWriter out = null;
		
		try {
			cls.buildClassifier(trainInst);
			
			Evaluation eval = new Evaluation(trainInst);
			
			// Ten-fold cross-validation with a fixed seed gives repeatable figures. It is only
			// printed and does not change cls.
			eval.crossValidateModel(cls, trainInst, 10, new Random(1), new Object[] {});
			
			System.out.println(cls.toString());
			System.out.println(eval.toClassDetailsString());
			System.out.println( eval.toMatrixString() );
			System.out.println( eval.toMatrixString("xxx") );
			System.out.println( eval.toSummaryString(true) );
			out = new PrintWriter(new FileWriter( outFile ) );
			
			for( int i=0;i<testInst.numInstances();i++){
				// testInst.instance(i) corresponds to testData.get(i), because both were filled in
				// the same loop.
				double label = cls.classifyInstance( testInst.instance(i) );
				double[] dist = cls.distributionForInstance( testInst.instance(i) );
				out.println(testInst.instance(i).toString()+"\t"+label+"\t"+Utils.arrayToString( dist ) );
				
				// class index 0 is "true"
				boolean judge = true;
				// Class index 0 is "true" because the header declares {true,false} in that order.
				if( label != 0. ) judge = false;
				
				testData.get(i).checked = judge;
				// dist[0] is the predicted probability of "true".
				testData.get(i).predValue = dist[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if( out != null ) out.close();
		}
		
		refreshTableAnd2DPanelData();
	}
	
	
	/**
	* filter peaks appearing constantly at the same m/z and RT
	* @param ppm				a ppm accuracy for a peak PPM matching validation
	* @param rt					a retention time error of similar peak-matching
	* @param num				peaks are constant if more than this number of them are used in peak groups
	*/
	public void selectConstant(double ppm, double rt, int num){
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList<ClassRealPeakData> peaks = manager.getDataMain().dataPeakEditor.peakData;
		ArrayList<ClassPeakGroup> groups= manager.getDataMain().dataPeakEditor.groupData;
		
		HashSet<ClassRealPeakData> usedPeaks = new HashSet<ClassRealPeakData>();
		for( ClassPeakGroup pg : groups ){
			usedPeaks.addAll( pg.getPeaks() );
		}
		
		// reset all flags
		for( ClassRealPeakData pd : peaks ) pd.isConst = false;
		
		// sort peaks by mz
		ClassRealPeakData[] array = peaks.toArray( new ClassRealPeakData[]{} );
		// Sorting by ascending m/z lets the inner loop stop at the first partner outside the ppm
		// window.
		Arrays.sort(array, new Comparator<ClassRealPeakData>(){
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				if( a < b ) return -1;
				else if( a> b ) return 1;
				else return 0;
			}
		});
		
		// for identical masses, make a relation
		HashMap<ClassRealPeakData, Integer> peakToId = new HashMap<ClassRealPeakData, Integer>();
		HashMap<Integer, HashSet<ClassRealPeakData>> idToPeaks = new HashMap<Integer, HashSet<ClassRealPeakData>>();
		
		// compare all peaks and add data
		for( int i=0;i<array.length-1;i++ ){
			ClassRealPeakData peakI = array[i];
			double mzI = peakI.getAveMz();
			double rtI = peakI.getRt();
			// compare next peaks
			for( int j=i+1;j<array.length;j++ ){
				ClassRealPeakData peakJ = array[j];
				double mzJ = peakJ.getAveMz();
				double rtJ = peakJ.getRt();
				
				// 1. difference of mass accuracy
				double difMz = Math.abs(mzI-mzJ) / (mzI) * 1000000; //ppm
				
				// if larger than ppm threshold, break because all peaks
				// with similar ppm values are checked.
				if( difMz > ppm ) break;
				// 2. difference of RT
				double difRt = Math.abs(rtI-rtJ);
				
				// skip if large rt difference
				if( difRt > rt ) continue;
				
				// get id of each peak
				int indexI = -1;
				if( peakToId.containsKey(peakI) ) indexI = peakToId.get(peakI);
				int indexJ = -1;
				if( peakToId.containsKey(peakJ) ) indexJ = peakToId.get(peakJ);
				
				// compare peaks I and J
				if( indexI==-1 && indexJ==-1 ){
					peakToId.put(peakI, i);
					peakToId.put(peakJ, i);
					
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();
					set.add(peakI);
					set.add(peakJ);
					
					idToPeaks.put(i, set);
				}
				else if( indexI!=-1 && indexJ==-1 ){
					peakToId.put(peakJ, indexI);
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexI);
					set.add(peakJ);
					idToPeaks.put( indexI, set );
				}
				else if( indexI==-1 && indexJ!=-1 ){
					peakToId.put(peakI, indexJ);
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexJ);
					set.add(peakI);
					idToPeaks.put( indexJ, set );
				} else if( indexI!=indexJ ){
					int index = indexI;
					int indexRem = indexJ;
					if( indexJ<indexI ){
						index = indexJ;
						indexRem = indexI;
					}
					// merge the two data and leave one
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();
					
					HashSet<ClassRealPeakData> setI = idToPeaks.get(indexI);
					HashSet<ClassRealPeakData> setJ = idToPeaks.get(indexJ);
					
					if( setI!= null ) set.addAll(setI);
					if( setJ!= null ) set.addAll(setJ);
					
					for( ClassRealPeakData pd : set ){
						peakToId.put(pd, index);
					}
					idToPeaks.put(index, set);
					idToPeaks.remove(indexRem);
				}
			}
		}
		
		for( Integer id : idToPeaks.keySet() ){
			HashSet<ClassRealPeakData> set = idToPeaks.get(id);
			// Only peaks that belong to some peak group are counted. A cluster is flagged only
			// when that count is strictly greater than num.
			int count = 0;
			for( ClassRealPeakData d : set ){
				if( usedPeaks.contains(d) ) count++;
			}
			
			if( count > num ){
				for( ClassRealPeakData d : set ) d.isConst = true;
			}
		}
		
		// update filters of tableData
		for( TablePeaksData td : tableData ){
			// reset all as non-filtered
			td.filtered = false;
			if( td.peakData.isConst ) td.filtered = true;
		}
		refreshTableAnd2DPanelData();
	}
}
