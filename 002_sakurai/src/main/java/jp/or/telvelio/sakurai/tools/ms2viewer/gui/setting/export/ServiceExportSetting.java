/*
 * Builds the export settings window, which is taller when the main parameters report the
 * sub-window launch mode. The panel gets a fresh ParamExportSetting and this service before
 * initializePanel runs.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;

public class ServiceExportSetting {
	public WindowExportSetting window;
	public ParamExportSetting param;

	public ServiceExportSetting() {
		window = new WindowExportSetting();
		
		ManagerMain manager = ManagerMain.getInstance();
		if (manager.serviceMain.param.launchMode == ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW) {
			window.setSize(380, 550);
		} else {
			window.setSize(380, 470);
		}

		param = new ParamExportSetting();

		window.getPanel().setService(this);
		window.getPanel().setParameter(param);

		window.getPanel().initializePanel();
	}

	/**
	 * The chooser is shown over the window. param.outputDir changes only on a valid pick.
	 */
	public void selectOutputDir() {
		LogicExportSetting.selectOutputDir(param, window);
	}
}
