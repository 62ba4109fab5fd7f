/*
 * Forwards the ms2 viewer's spectrum-copied hook, with its precursor mass and ion list, to the
 * main window's flavonoid search. setServiceMain must run before the hook fires.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2viewer;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ActionHandler;

public class MyActionHandler extends ActionHandler {

	private ServiceMain serviceMain = null;

	public void setServiceMain(ServiceMain service) {
		serviceMain = service;
	}

	@Override
	public void hk_spectrumDataCopied(double precursorMass, ArrayList<double[]> ions) {
		serviceMain.searchByFlavonoidSearch(precursorMass, ions);

	}

}
