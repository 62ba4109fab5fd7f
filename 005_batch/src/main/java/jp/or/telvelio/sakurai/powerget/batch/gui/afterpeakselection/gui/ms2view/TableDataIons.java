/*
 * One precursor row for the MS2 ions table, tying an ion's retention time, m/z and intensity to
 * its MS2 record.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;

public class TableDataIons {
	
	public ClassMs2Data ms2data = null;
	
	public double
		rtPrec,
		mzPrec,
		intPrec;
	
	public static String[] getColumnNames(){
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("RT");
		ret.add("m/z");
		ret.add("Int.");
		return ret.toArray(new String[0]);
	}
	
	/**
	 * The values are returned in the same order as getColumnNames, so each value lands under its
	 * header.
	 */
	public Object[] getTableData(){
		ArrayList<Object> ret = new ArrayList<Object>();
		ret.add(this.rtPrec);
		ret.add(this.mzPrec);
		ret.add(this.intPrec);
		return ret.toArray(new Object[0]);
	}
}
