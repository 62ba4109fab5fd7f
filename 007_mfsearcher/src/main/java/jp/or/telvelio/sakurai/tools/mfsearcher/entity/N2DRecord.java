/*
 * Mutable record of one parsed entry. getTableDataObject and getTableColumnNames give a
 * three-column row and headers in the same order: DB, ID, Char.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.entity;

import java.util.ArrayList;

public class N2DRecord {

	public String orgStr = "";
	public String dblabel = "";
	public String dbsignature = "";
	public String characterStr = "";
	public String id = "";
	public String charge = "";
	public boolean isFragment = false;
	public boolean isRadical = false;

	/**
	 * Only dblabel, id and characterStr reach the row; the other fields are left out.
	 */
	public Object[] getTableDataObject(){
		ArrayList<Object> re = new ArrayList<Object>();
		re.add(this.dblabel);
		re.add(this.id);
		re.add(this.characterStr);
		return re.toArray(new Object[]{});
	}

	public static String[] getTableColumnNames(){
		ArrayList<String> re = new ArrayList<String>();
		re.add("DB");
		re.add("ID");
		re.add("Char.");
		return re.toArray(new String[]{});
	}
}
