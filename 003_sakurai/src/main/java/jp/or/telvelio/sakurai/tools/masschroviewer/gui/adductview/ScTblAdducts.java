/*
 * Table listing adduct paths, with four fixed header labels.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class ScTblAdducts extends ScrollTable {
	
	public static String[] getColumnNames () {
		String[] ret = new String[4];
		ret[0] = "start ion";
		ret[1] = "Mass org.";
		ret[2] = "end ion";
		ret[3] = "#";
		
		return ret;
	}
	
}
