/*
 * Starts the program by creating a ServiceMain and making its window visible; VERSION holds the
 * version string.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

public class Main {
	public static String VERSION = "0.2.3";

	/**
	 * Start the GUI Window.
	 */
	public static void main(String[] args) {
		new Main();
	}

	public Main() {
		ServiceMain s = new ServiceMain();
		s.window.setVisible(true);
	}
}
