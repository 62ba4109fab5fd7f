/*
 * One peak row of the peak picker's lower table, wrapping a deconvoluted peak. Its five columns
 * are original ion count, RT, average m/z, intensity and validity. The static getTableData builds
 * the table's Object[][], and returns null when there are no rows.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;

public class TableDataPPPeak {
	public ClassRealPeakData peak = null;
	
	public static String[] getColumnNames() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("# Ion");
		tmp.add("RT");
		tmp.add("m/z ave.");
		tmp.add("Int.");
		tmp.add("Valid");
		return tmp.toArray(new String[0]);
	}

	public Object[] getTableData() {
		if (peak == null) return null;
		
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(peak.getOrgIons().size());
		tmp.add(peak.getRt());
		tmp.add(peak.getAveMz());
		tmp.add(peak.getIntensity());
		// Validity is set earlier by LogicPeakSelection.selectData during the pick.
		tmp.add(peak.isValid());
		return tmp.toArray(new Object[0]);
	}
	
	/**
	 * Entries with no peak are left out, so the row count can be smaller than the list size.
	 */
	public static Object[][] getTableData(
			ArrayList<TableDataPPPeak> data) {
		if (data == null || data.size() == 0) return null;
		
		ArrayList<Object[]> tmp = new ArrayList<Object[]>();
		for (TableDataPPPeak id : data) {
			if (id.getTableData() != null) {
				tmp.add(id.getTableData());
			}
		}
		if (tmp.size() == 0) return null;
		
		return tmp.toArray(new Object[0][0]);
	}
}
