package jp.or.telvelio.sakurai.tools.ms2viewer.gui.jchempaintms;

import jp.or.telvelio.sakurai.jchempaintms.main.ServiceJCPMsMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;

public class ServiceJChemPaintMs {
	public ServiceJCPMsMain serviceJCPMsMain = null;

	public ServiceJChemPaintMs() {	
		this.serviceJCPMsMain = new ServiceJCPMsMain();

		this.serviceJCPMsMain.window.setTitle("JChemPaint MS - Example Lab");
		this.serviceJCPMsMain.window.setSize(600,400);

		// ManagerMain must already hold serviceMain, or this throws. The window is placed relative
		// to getWindow2.
		ManagerMain manager = ManagerMain.getInstance();
		this.serviceJCPMsMain.window.setLocationRelativeTo(manager.serviceMain.getWindow2());
	}

	
	public void setWindowVisible(boolean flag) {
		this.serviceJCPMsMain.window.setVisible(flag);
	}
	
	
	public boolean isWindowVisible() {
		return this.serviceJCPMsMain.window.isVisible();
	}
	
}
