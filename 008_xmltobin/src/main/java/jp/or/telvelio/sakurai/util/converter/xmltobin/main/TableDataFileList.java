/*
 * Represents one row of the file table, a file and its status text. Static helpers give the two
 * column headers and widths, and turn a list of rows into the Object[][] the table takes, with
 * status first and then the file name.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.io.File;
import java.util.ArrayList;

public class TableDataFileList {

	public File file;
	public String status = "";
	
	public static int[] getColumnWidth(){
		
		int[] ret = new int[2];
		ret[0] = 50;
		ret[1] = 250;		
		return ret;
		
	}
	
	public static String[] getColumnHeader(){
		
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("Status");
		ret.add("File");
		
		return ret.toArray(new String[]{});
		
	}
	
	/**
	 * Returns null for a null or empty list, which the table gets as no data. A row whose file is
	 * null throws.
	 */
	public static Object[][] getTableData(ArrayList<TableDataFileList> data){
		
		if(data == null || data.size() == 0){
			return null;
		}
		
		ArrayList<Object[]> ret = new ArrayList<Object[]>();
		
		for(TableDataFileList td : data){
			
			ArrayList<Object> tmp = new ArrayList<Object>();
			
			tmp.add(td.status);
			tmp.add(td.file.getName());
			
			ret.add(tmp.toArray(new Object[]{}));
			
		}
		
		return ret.toArray(new Object[][]{});

	}
	
}
