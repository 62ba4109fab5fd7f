/*
 * Mutable export options kept as integer codes for format, MS-FINDER naming and adduct, target and
 * file naming. Defaults: tab-separated output to the clipboard, files named by scan ID, no output
 * directory, no precursor info.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export;

import java.io.File;

public class ParamExportSetting {
	//contents format
	public static final int FORMAT_SPACE_SEPARATED = 0;
	public static final int FORMAT_TAB_SEPARATED = 1;
	public static final int FORMAT_MAGMA = 2;
	public static final int FORMAT_MSFINDER = 3;
	//msfinder detailed options
	public static final int MSFINDER_NAME_PEAK_ID = 0;
	public static final int MSFINDER_NAME_SCAN_ID = 1;
	public static final int MSFINDER_ADDUCT_ASSIGNED = 0;
	public static final int MSFINDER_ADDUCT_DEFAULT = 1;
	public static final int MSFINDER_ADDUCT_SPECIFIED = 2;
	//export method
	public static final int TARGET_CLIPBOARD = 0;
	public static final int TARGET_FILE = 1;
	public static final int TARGET_FILENAME_PEAK_ID = 0;
	public static final int TARGET_FILENAME_SCAN_ID = 1;
	//data
	public int format = FORMAT_TAB_SEPARATED;
	public int msfName = MSFINDER_NAME_PEAK_ID;
	public int msfAdduct = MSFINDER_ADDUCT_ASSIGNED;
	public int target = TARGET_CLIPBOARD;
	public int targetFileName = TARGET_FILENAME_SCAN_ID;
	public String msfAdductSpecified = "[M+H]+";
	public File outputDir = null;

	public boolean outputPrecursorInfo = false;
}
