/*
 * One result column, made of its display name and whether it is shown, plus the fixed column names
 * and the header and row arrays used by the settings table.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import java.util.ArrayList;

public class TableColumn {

	public static String COLUMN_DBNAME = "DB Name";
	public static String COLUMN_MF = "Formula";
	public static String COLUMN_DBE = "DBE";
	public static String COLUMN_DEIONIZED_FW = "FW (molecule)";
	public static String COLUMN_IONIZED_FW = "FW (adduct)";
	public static String COLUMN_ADDUCT = "Adduct";
	public static String COLUMN_DELTA_PPM = "Delta ppm";
	public static String COLUMN_RATIO_13C = "13C ratio";
	public static String COLUMN_COMPOUND_ID = "Compound ID";
	public static String COLUMN_COMPOUND_NAME = "Compound Name";
	public static String COLUMN_COMPOUND_NUM = "#Compound (UC2 mode)";
	public static String COLUMN_INCHIKEY_SKELETON = "InChIKey Skeleton (UC2 mode)";

	public String name = "";
	/**
	 * Defaults to true, so the no-argument constructor gives a shown column with an empty name.
	 */
	public boolean valid = true;

	public TableColumn() {

	}

	public TableColumn(String name, boolean show) {
		this.name  = name;
		this.valid = show;
	}

	public static String[] getColumnNames() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("Column");
		tmp.add("Show");
		return tmp.toArray(new String[0]);
	}

	/**
	 * The row layout matches getColumnNames: index 0 is the name and index 1 is the boxed flag,
	 * the index ServiceColumnSetting toggles.
	 */
	public Object[] getTableData() {
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(name);
		tmp.add(valid);
		return tmp.toArray(new Object[0]);
	}

}
