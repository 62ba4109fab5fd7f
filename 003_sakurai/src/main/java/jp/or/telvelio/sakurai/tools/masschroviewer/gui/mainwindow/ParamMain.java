/*
 * Holds the viewer's settings: static locations and labels shared by all code, plus per-instance
 * defaults for the last opened chromatogram type and the file chooser size.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import java.io.File;

public class ParamMain {
	public boolean isToolsInFrame = false;
	public ParamMain() {
	}
	/**
	 * Relative paths, resolved against the working directory. DIR_CONFIG is declared first so it
	 * is already set when FILE_SYSTEM_PROPERTY concatenates it with the separator, giving
	 * conf/system.ini on Unix-like systems.
	 */
	public static File DIR_CONFIG = new File("conf");
	public static File FILE_SYSTEM_PROPERTY = new File(DIR_CONFIG
			+ File.separator + "system.ini");
	
	public static final String FILE_EXT_MCV_BIN = "bin";
	public static final String DIR_NAME_MCV_BIN = "_mcv";
	public String fileType_lastOpenedChromatogram = "mzxml";
	
	public int widthFileChooser = 600;
	public int heightFileChooser = 400;
	/**
	 * Fixed string labels, one per category, keeping file and directory entries separate for
	 * chromatograms, projects and peaks.
	 */
	public static String  HISTORY_LABEL_CHROM_FILES= "CHROM_FILES";
	public static String  HISTORY_LABEL_CHROM_DIRS	 = "CHROM_DIRS";
	public static String  HISTORY_LABEL_PROJECT_FILES= "PROJECT_FILES";
	public static String  HISTORY_LABEL_PROJECT_DIRS = "PROJECT_DIRS";
	public static String  HISTORY_LABEL_PEAK_FILES	 = "PEAK_FILES";
	public static String  HISTORY_LABEL_PEAK_DIRS	 = "PEAK_DIRS";
}
