/*
 * Adapts ruler sets to table rows: each row holds the set's name, then its enabled flag, matching
 * the two column headers.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.massruler.RulerSet;

public class TableData {
	
	
	public RulerSet set;

	public Object[] getTableData() {
		ArrayList<Object> tmp = new ArrayList<>();

		tmp.add(set.name);
		tmp.add(set.enabled);
		
		return tmp.toArray(new Object[0]);
	}

	public static Object[][] getTableData(ArrayList<TableData> tableData) {
		// An empty list yields null rather than an empty array, so the table is given null when
		// there are no ruler sets.
		if(tableData.size() == 0) {
			return null;
		}

		ArrayList<Object[]> tmp = new ArrayList<>();

		for(TableData td : tableData) {
			tmp.add(td.getTableData());
		}

		return tmp.toArray(new Object[0][0]);
	}

	public static String[] getColumnHeaderString(){
		ArrayList<String> tmp = new ArrayList<>();
		
		tmp.add("Ruler Name");
		tmp.add("Show");
		
		return tmp.toArray(new String[0]);
	}

}
