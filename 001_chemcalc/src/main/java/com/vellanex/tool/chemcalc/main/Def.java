/*
 * Fixes the relative path of the system settings file, conf/system.ini.
 */
package com.vellanex.tool.chemcalc.main;

import java.io.File;

public class Def {
	public static final File systemIniFile = new File("conf/system.ini");
}
