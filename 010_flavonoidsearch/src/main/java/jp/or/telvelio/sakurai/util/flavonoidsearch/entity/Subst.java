/*
 * One substituent row; getColumnHeader and getTableData give a matching four-column table row of
 * name, type, formula and mass, leaving out num and formulaType.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;

public class Subst {
	public String name = "";
	public String substType = "";
	public int num = 0;
	public String formula = "";
	public double mass = 0;
	public String formulaType = "";

	public static String[] getColumnHeader() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("Name");
		tmp.add("Type");
		tmp.add("Formula (NL)");
		tmp.add("Mass (NL)");
		return tmp.toArray(new String[0]);
	}

	public Object[] getTableData() {
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(name);
		tmp.add(substType);
		tmp.add(formula);
		// Boxed mass, so each table cell holds an object.
		tmp.add(Double.valueOf(mass));
		return tmp.toArray(new Object[0]);
	}
}
