/*
 * Builds the data-load settings window and points its parameter holder at the main service's
 * ParamMain, so the panel edits those values directly. setValuesAndReload asks the control-panel
 * service to set data again.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.dataload;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;

public class ServiceDataLoadSetting {
	public WindowDataLoadSetting window = null;
	public ParamDataLoadSetting param = null;
	
	public ServiceDataLoadSetting() {
		window = new WindowDataLoadSetting();
		param = new ParamDataLoadSetting();
		param.paramMain = ManagerMain.getInstance().serviceMain.param; 
		
		// Service and parameters must be set before setParametersToPanel, which reads param.
		window.getPanel().setService(this);
		window.getPanel().setParameter(param);
		window.getPanel().setParametersToPanel();
		
		window.setTitle("Data Load Settings");
		window.setSize(250, 250);
		window.setAlwaysOnTop(true);
		//Theme
		LogicMain.setLookAndFeel(window);
	}
	
	public void setValuesAndReload() {
		ManagerMain.getInstance().serviceControlPanel.setData();
		try {
			// Any exception while refreshing the control panel's fields is ignored.
			ManagerMain.getInstance().serviceControlPanel.getMainPanel().setParametersToPanel();
		} catch(Exception e){};
	}
}
