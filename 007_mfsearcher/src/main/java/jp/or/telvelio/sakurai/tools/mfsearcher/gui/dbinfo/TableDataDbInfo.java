/*
 * One row of the database-info table holding name, record count and update date; headers and
 * values share one order, so column i of getColumnNames labels element i of getTableData.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import java.util.ArrayList;

public class TableDataDbInfo {

	public String dbname;
	public int recordNum;
	public String updateDate;

	public static String[] getColumnNames() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("DB");
		tmp.add("Records");
		tmp.add("Updated Date");
		return tmp.toArray(new String[0]);
	}

	public Object[] getTableData() {
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(dbname);
		tmp.add(recordNum);
		tmp.add(updateDate);
		return tmp.toArray(new Object[0]);
	}

}
