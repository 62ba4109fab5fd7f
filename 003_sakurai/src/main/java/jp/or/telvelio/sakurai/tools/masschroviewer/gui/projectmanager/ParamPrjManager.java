/*
 * Project manager settings: default file type and name, the tag for the last-check-file line, and
 * the chosen project file and last file type.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager;

import java.io.File;

public class ParamPrjManager {

	public static final String FILETYPE_DEFAULT = "mpj";
	public static final String FILENAME_DEFAULT = "NewProject." + FILETYPE_DEFAULT;

	public static final String LABEL_LAST_CHECK_FILE = "check";

	public File prjFile = null;

	public String fileType_lastOpened = FILETYPE_DEFAULT;

	public double maxIonIntOfFirstData = 0.0D;

	public double ratioForColorStrengthBase = 0.1;

	public boolean enableWindowSync = true;
}
