/*
 * Creates an ms2 viewer in sub-window launch mode, sized 1000 by 600, and installs a handler that
 * sends copied spectra to this application's main service. The other methods pass window
 * visibility, the mass and retention time range, and peak details through to that viewer.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2viewer;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.TableData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.entity.McvPeakInfo;

public class ServiceMs2Viewer {

	public MyActionHandler handler = null;
	public ServiceMain serviceMain = null;

	public ServiceMs2Viewer() {

		serviceMain = new ServiceMain(ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW);
		serviceMain.getWindow2().setSize(1000, 600);

		handler = new MyActionHandler();
		handler.setServiceMain(ManagerMain.getInstance().serviceMain);
		serviceMain.setHandler(handler);
	}

	public void setWindowVisible(boolean visible) {
		serviceMain.getWindow2().setVisible(visible);

	}

	public boolean isWindowVisible() {
		return serviceMain.getWindow2().isVisible();
	}

	public void setRange(double mass, double rt, double marginMass, double marginRt) {
		serviceMain.setRange(mass, rt, marginMass, marginRt);
	}

	/**
	 * Peak info is always replaced by a fresh object, so a null table row clears the previous peak
	 * name and adduct.
	 */
	public void setPeakInfo(TableData tableData) {
		serviceMain.param.mcvPeakInfo = new McvPeakInfo();
		if (tableData != null) {
			serviceMain.param.mcvPeakInfo.peakName = tableData.no;
			serviceMain.param.mcvPeakInfo.adduct = tableData.adduct;
		}

	}

}
