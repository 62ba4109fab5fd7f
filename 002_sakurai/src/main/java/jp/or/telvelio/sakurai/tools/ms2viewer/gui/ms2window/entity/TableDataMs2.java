/*
 * Holds one MS2 peak as a table row; the static column names and the per-row values come in the
 * same order, so position i in each describes the same column.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window.entity;

import java.util.ArrayList;

public class TableDataMs2
{
	public double mass;
	public double intensity;
	public double massNeutralLoss;
	public double intensityRelative;



	public TableDataMs2()
	{}



	public static String[] getTableColumnNames()
	{
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add("m/z");
		tmp.add("Int.");
		tmp.add("NL");
		tmp.add("Rel.Int.");
		return tmp.toArray(new String[0]);
	}



	public Object[] getTableData()
	{
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(mass);
		tmp.add(intensity);
		tmp.add(massNeutralLoss);
		tmp.add(intensityRelative);
		return tmp.toArray(new Object[0]);
	}
}
