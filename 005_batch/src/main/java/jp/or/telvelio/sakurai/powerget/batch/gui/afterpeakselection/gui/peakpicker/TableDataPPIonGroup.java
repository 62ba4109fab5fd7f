/*
 * One ion-group row of the peak picker's upper table, holding the detection output for that group.
 * Each row shows the group's member count, its number of deconvoluted peaks and its number of
 * valid peaks. The static getTableData turns a list of these rows into the Object[][] form the
 * table takes.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PDScan;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.PeakNoSeg;

public class TableDataPPIonGroup {
	public ClassGroups groupData = null;
	public ArrayList<ClassRealPeakData> deconvolutedPeaks = new ArrayList<ClassRealPeakData>();
	public ArrayList<ClassRealPeakData> validPeaks        = new ArrayList<ClassRealPeakData>();
	public ArrayList<PDScan> pdScanData = new ArrayList<PDScan>();
	public ArrayList<PeakNoSeg> pdPeakRegionGroups = new ArrayList<PeakNoSeg>();

	
	public static String[] getColumnNames() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("# Ion");
		tmp.add("# Peak");
		tmp.add("# Valid peak");
		return tmp.toArray(new String[0]);
	}

	public Object[] getTableData() {
		// Rows without a group are skipped by the static getTableData.
		if (groupData == null) return null;
		
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(groupData.getMemberNum());
		tmp.add(deconvolutedPeaks.size());
		tmp.add(validPeaks.size());
		return tmp.toArray(new Object[0]);
	}
	
	/**
	 * Returns null when the list is null or empty, or when every entry lacks a group; otherwise it
	 * returns one array per entry, in list order.
	 */
	public static Object[][] getTableData(
			ArrayList<TableDataPPIonGroup> data) {
		if (data == null || data.size() == 0) return null;
		
		ArrayList<Object[]> tmp = new ArrayList<Object[]>();
		for (TableDataPPIonGroup id : data) {
			if (id.getTableData() != null) {
				tmp.add(id.getTableData());
			}
		}
		if (tmp.size() == 0) return null;
		
		return tmp.toArray(new Object[0][0]);
	}

}
