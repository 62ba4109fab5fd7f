/*
 * Pairs header key names with integer fields for the column count and, for the NL, A and B column
 * groups, a start index and count; every field is 0 until assigned.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

public class HeaderInfo {

	public static String HADER_COLUMN_NUMBER = "COLUMN_NUMBER";
	public static String HADER_NL_START_INDEX = "NL_START_INDEX";
	public static String HADER_NL_NUMBER = "NL_NUMBER";
	public static String HADER_A_START_INDEX = "A_START_INDEX";
	public static String HADER_A_NUMBER = "A_NUMBER";
	public static String HADER_B_START_INDEX = "B_START_INDEX";
	public static String HADER_B_NUMBER = "B_NUMBER";


	public int columnNumber = 0;
	public int nlStartIndex = 0;
	public int nlNumber = 0;
	public int aStartIndex = 0;
	public int aNumber = 0;
	public int bStartIndex = 0;
	public int bNumber = 0;
}
