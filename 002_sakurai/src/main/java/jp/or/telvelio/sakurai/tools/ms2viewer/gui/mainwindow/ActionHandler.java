/*
 * Provides a spectrum-copy hook whose method returns without using its arguments.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.util.ArrayList;

public class ActionHandler {
	public void hk_spectrumDataCopied(double rtSec, ArrayList<double[]> values) {
		return;
	}
}
