/*
 * Builds the settings window around one ParamSetting and pushes its values into the application.
 * The constructor seeds only isToolsInFrame from the main service, and the other values start at
 * their defaults. setValues copies the draw cutoff, draw wait and load cutoff into every sample's
 * viewer parameters, then writes isToolsInFrame back to the main service.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;

public class ServiceSetting {
	private ManagerMain manager;

	public ParamSetting param;

	public WindowSetting window;
	public PanelSetting panel;

	public ServiceSetting(){
		manager = ManagerMain.getInstance();
		param = new ParamSetting();

		param.isToolsInFrame = manager.serviceMain.param.isToolsInFrame;
		window = new WindowSetting();
		window.setService(this);
		window.setTitle("Other Setting");
		window.setSize(250, 320);
		window.setAlwaysOnTop(true);

		panel = window.getPanel();
		panel.setService(this);
		panel.setParameter(param);
		panel.setParametersToPanel();

		LogicMain.setLookAndFeel(window);
	}


	public boolean isVisibleWindow(){
		return window.isVisible();
	}

	public void setVisibleWindow(boolean b){
		// Refreshes the fields from param on every show or hide; the window is placed relative to
		// the main window only when it is not already showing, so an open window keeps its place.
		panel.setParametersToPanel();
		if( window.isVisible() != true ){
			window.setLocationRelativeTo(manager.serviceMain.getWindow());
		}
		window.setVisible(b);
	}

	public void windowClosing(){
	}

	public void setValues(){
		ArrayList<ServiceSample> samples = manager.getSampleServices();

		for(ServiceSample sr : samples){
			sr.getMasschroService().getGraphPanel().getParameter().drawHeatMapSkipFactor = param.cutoffDraw;
			sr.getMasschroService().getGraphPanel().getParameter().drawSleepTime = param.drawWait;
			sr.getMasschroService().getParameter().loadCutoff = param.cutoffLoadSignal;
		}

		manager.serviceMain.param.isToolsInFrame = param.isToolsInFrame;
	}

	public void resetGradation(){
		manager.serviceMain.resetGradation();
	}
}
