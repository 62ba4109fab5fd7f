package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

/**
 * One peak row. The same object is shared between the full list, the filtered view, the added
 * peaks and the memory.
 */
public class TableData {
	
	
	// Unique numbers of ID for adding peaks
	public String no = "";
	// Comment
	public String comment = "";
	// Retention time
	public double rt;
	// Mass
	public double mass;
	// Signal intensity
	public double intensity;
	// State of the checking peak
	public boolean checked = false;
	// Adduct
	public String adduct = "";
	// State of valid
	public boolean valid = false;
	
	
	/**
	 * Return column header of table data.
	 */
	public static String[] getColumnHeader() {
		
		// The literal column indices used elsewhere (1 comment, 5 check, 6 adduct, 7 valid) depend
		// on this order.
		String ret[] = new String[8];
		ret[0] = "No.";
		ret[1] = "Cmnt";
		ret[2] = "RT";
		ret[3] = "mass";
		ret[4] = "Int.";
		ret[5] = "Check";
		ret[6] = "Adct";
		ret[7] = "Valid";
		
		return ret;
		
	}
	
	
	/**
	 * Return the column headers joined by tabs as a file header line.
	 */
	public static String getFileHeader() {
		
		String[] header = getColumnHeader();
		String ret = header[0];
		
		for( int i = 1; i < header.length; i++ ) {
			ret += "\t" + header[i];
		}
		
		return ret;
		
	}
	
	
	
	/**
	 * The field order matches getFileHeader. A tab inside the comment or adduct would shift every
	 * later column of the line.
	 */
	public String toString() {
		String ret = "";
		ret += no;
		ret += "\t" + comment;
		ret += "\t" + rt;
		ret += "\t" + mass;
		ret += "\t" + intensity;
		ret += "\t" + checked;
		ret += "\t" + adduct;
		ret += "\t" + valid;
		return ret;
	}
	
	
}
