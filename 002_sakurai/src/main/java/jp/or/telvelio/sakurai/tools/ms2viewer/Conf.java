package jp.or.telvelio.sakurai.tools.ms2viewer;

import java.io.File;

/**
 * @brief configuration component of ms2viewer
 * 
 */
public class Conf {

	/**
	 * Version of application
	 */
	public static String VERSION = "1.4.1";

	/**
	 * Directory: configuration element
	 */
	public static File DIR_CONFIG = new File("conf");

	/**
	 * File: path of layout data
	 */
	public static File FILE_LAYOUT = new File(DIR_CONFIG + File.separator + "layout.data");

	/**
	 * File: path of property data
	 */
	public static File FILE_SYSTEM_PROPERTY = new File(DIR_CONFIG + File.separator + "system.ini");

}
