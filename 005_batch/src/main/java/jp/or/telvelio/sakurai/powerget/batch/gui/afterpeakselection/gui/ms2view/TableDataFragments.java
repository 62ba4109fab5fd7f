/*
 * One fragment row: its mass and intensity in the same order as the column names.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.util.ArrayList;

public class TableDataFragments {
	
	public double
		mass,
		intensity;
	
	public static String[] getColumnNames(){
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("m/z");
		ret.add("Int.");
		return ret.toArray(new String[0]);
	}
	
	/**
	 * The element order must match getColumnNames: m/z first, then intensity.
	 */
	public Object[] getTableData(){
		ArrayList<Object> ret = new ArrayList<Object>();
		ret.add(this.mass);
		ret.add(this.intensity);
		return ret.toArray(new Object[0]);
	}
	
}
