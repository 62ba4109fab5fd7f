/*
 * Static helpers that build the default list of result columns with their initial show flags, and
 * turn such a list into rows for the settings table, one row per column.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import java.util.ArrayList;

public class LogicColumnSetting {

	/**
	 * Each row is the two-element array from TableColumn.getTableData, name then flag, so an empty
	 * list gives a zero-length array rather than null.
	 */
	public static Object[][] getTableData(ArrayList<TableColumn> columns) {
		ArrayList<Object[]> tmp = new ArrayList<Object[]>();
		for(TableColumn col : columns) {
			tmp.add(col.getTableData());
		}
		return tmp.toArray(new Object[0][0]);
	}

	/**
	 * Fills the caller's list in place. It clears the list first, so calling it again resets every
	 * column to these defaults. The order of the additions is the row order shown in the table.
	 */
	public static void getTableColumns(ArrayList<TableColumn> columns) {
		columns.clear();
		columns.add(new TableColumn(TableColumn.COLUMN_DBNAME, true));
		columns.add(new TableColumn(TableColumn.COLUMN_MF, true));
		columns.add(new TableColumn(TableColumn.COLUMN_DBE, false));
		columns.add(new TableColumn(TableColumn.COLUMN_DEIONIZED_FW, false));
		columns.add(new TableColumn(TableColumn.COLUMN_IONIZED_FW, true));
		columns.add(new TableColumn(TableColumn.COLUMN_ADDUCT, true));
		columns.add(new TableColumn(TableColumn.COLUMN_DELTA_PPM, true));
		columns.add(new TableColumn(TableColumn.COLUMN_RATIO_13C, false));
		columns.add(new TableColumn(TableColumn.COLUMN_COMPOUND_ID, true));
		columns.add(new TableColumn(TableColumn.COLUMN_COMPOUND_NAME, true));
		columns.add(new TableColumn(TableColumn.COLUMN_COMPOUND_NUM, true));
		columns.add(new TableColumn(TableColumn.COLUMN_INCHIKEY_SKELETON, true));
	}

}
