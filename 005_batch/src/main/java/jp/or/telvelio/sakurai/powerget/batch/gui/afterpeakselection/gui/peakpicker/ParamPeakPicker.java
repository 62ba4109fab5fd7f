/*
 * Holds the state of one peak-picking session, shared by LogicPeakPicker.pickCurrent, which fills
 * it, and ServicePeakPicker, which turns it into table rows and tracks the selection. The list
 * fields are cleared or replaced on each pick, and the row lists are read by index from table
 * model indices.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;

public class ParamPeakPicker {
	
	public ArrayList<ClassMasterData> nowMasterDataArray;
	public ClassMasterData[] nowMasterData;
	public double[] nowScanData = null;
	public ArrayList<ClassIons> nowIonData = new ArrayList<ClassIons>();
	public ArrayList<ClassGroups> nowGroupData = new ArrayList<ClassGroups>();
	public ArrayList<ClassRealPeakData> allDeconvolutedPeaks = new ArrayList<ClassRealPeakData>();
	public ArrayList<TableDataPPIonGroup> tableDataIonGroup = new ArrayList<TableDataPPIonGroup>();
	public ArrayList<TableDataPPPeak> tableDataPeak = new ArrayList<TableDataPPPeak>();
	public TableDataPPIonGroup selectedTableDataIonGroup = null;
	public TableDataPPPeak selectedTablePeak = null;
	/**
	 * Largest m/z span a pick covers; any wider visible range is trimmed to this width around its
	 * centre.
	 */
	public double mzLimitWidth = 20;
}
