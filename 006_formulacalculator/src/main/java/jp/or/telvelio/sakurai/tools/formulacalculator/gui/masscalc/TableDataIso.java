/*
 * One isotope table row with public fields. getTableObject returns values in the same order as
 * getTableColumnNames, so the two stay aligned; nominal is kept but never shown as a column.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc;

import java.util.ArrayList;

/**
 * Table data for Isotope List
 */
public class TableDataIso {
	public String isoLabel;
	public int nominal;
	public double weight;
	public double ratio;
	public float difMass;

	public TableDataIso() {
		this.isoLabel = "";
		this.nominal = 0;
		this.weight = 0d;
		this.ratio = 0d;
		this.difMass = 0f;
	}

	public static String[] getTableColumnNames() {
		ArrayList<String> re = new ArrayList<String>();
		re.add("Name");
		re.add("Weight");
		re.add("Ratio");
		re.add("Dif.Mass");
		return re.toArray(new String[0]);
	}

	public Object[] getTableObject() {
		ArrayList<Object> re = new ArrayList<Object>();
		re.add(this.isoLabel);
		re.add(this.weight);
		re.add(this.ratio);
		re.add(this.difMass);
		return re.toArray(new Object[0]);
	}
}
