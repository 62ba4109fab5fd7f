/*
 * Connects the settings window to the main parameter object and pushes edited draw values to every
 * open mass chromatogram service.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.other;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.ServiceMassChro;

public class ServiceOtherSetting {
	public WindowOtherSetting window = new WindowOtherSetting();
	public ParamOtherSetting param = new ParamOtherSetting();
	
	public ServiceOtherSetting() {
		// Shares the main service's own parameter object, so panel edits write straight into it.
		param.paramMain = ManagerMain.getInstance().serviceMain.param;
		window.getPanel().setService(this);
		window.getPanel().setParameter(param);
		window.setTitle("Other Settings");
		window.setSize(250, 200);
		// Must come after setService and setParameter, since filling the fields reads through
		// param.
		window.getPanel().setParametersToPanel();
		window.setAlwaysOnTop(true);
		LogicMain.setLookAndFeel(window);
	}
	
	/**
	 * 2D View drawing ratio を設定します。
	 */
	public void setValues() {
		for (ServiceMassChro smc : ManagerMain.getInstance().getMassChroServices()) {
			smc.setDraw2dCutoffRatio();
			// The wait is copied into each graph panel's drawSleepTime; only services in the list
			// at call time are updated.
			smc.getGraphPanel().getParameter().drawSleepTime = param.paramMain.drawWait;
		}
	}
	
}
