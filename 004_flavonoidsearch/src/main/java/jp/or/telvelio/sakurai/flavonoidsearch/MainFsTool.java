package jp.or.telvelio.sakurai.flavonoidsearch;

import jp.or.telvelio.sakurai.flavonoidsearch.gui.LogicMain;

public class MainFsTool {

	/** Current Flavonoid Search version. */
	public static String VERSION = "1.2.0";

	/** File path of help resource. */
	public static final String HELP_TXT_PATH = "/jp/or/telvelio/sakurai/flavonoidsearch/resource/help.txt";

	/**
	 * Main method.
	 */
	public static void main(String[] args) {
		// All argument handling, including the no-argument GUI start, happens in LogicMain.
		LogicMain.processCommandLine(args);
	}
}
