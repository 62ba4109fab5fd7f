/*
 * Creates a chemical drawing and calculation window owned by the main window of the ManagerMain
 * singleton, titles it, sizes it and centres it on that window, after which callers show, hide or
 * query it. ManagerMain's serviceMain must already exist when this constructor runs.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.jchempaintms;

import com.vellanex.tool.chemcalc.main.ServiceMainChemCalc;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;

public class ServiceJChemPaintMs {
	public ServiceMainChemCalc serviceJCPMsMain = null;

	public ServiceJChemPaintMs() {	
		// With the main frame as parent, closing this window hides it instead of ending the program.
		this.serviceJCPMsMain = new ServiceMainChemCalc(ManagerMain.getInstance().serviceMain.getWindow2());

		this.serviceJCPMsMain.window.setTitle("JChemPaint MS - Example Lab");
		this.serviceJCPMsMain.window.setSize(600,400);

		ManagerMain manager = ManagerMain.getInstance();
		// Runs after setSize so the centring uses the 600 by 400 size.
		this.serviceJCPMsMain.window.setLocationRelativeTo(manager.serviceMain.getWindow2());
	}

	
	public void setWindowVisible(boolean flag) {
		this.serviceJCPMsMain.window.setVisible(flag);
	}
	
	
	public boolean isWindowVisible() {
		return this.serviceJCPMsMain.window.isVisible();
	}
	
}
