/*
 * Builds the filter setting dialog and connects its panel both to the shared parameters and to the
 * owning ServiceMain.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.setting;

import java.awt.Component;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.LogicMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class ServiceSetting {
	private ServiceMain parent;

	private DialogSetting window;
	private PanelSetting panel;
	
	private ParamMFSearcher param;
	
	public ServiceSetting(ServiceMain parent, ParamMFSearcher param){
		this.parent = parent;
		this.param = param;
		
		this.window = new DialogSetting();
		this.window.setTitle("Filter Setting");
		
		// The panel must receive this service and the parameters before setParametersToPanel
		// copies the parameter values into its controls.
		this.panel = this.window.getPanel();
		this.panel.setService(this);
		this.panel.setParameter(param);
		this.panel.setParametersToPanel();
		
		LogicMain.setLookAndFeel(this.window);

	}

	

	public void setPosition(Component c){
		this.window.setLocationRelativeTo(c);
	}

	public void setVisibleWindow(boolean b) {
		this.window.setVisible(b);
		
	}



	/**
	 * Forwards a settings change to the parent, which reapplies the filter.
	 */
	public void settingChanged() {
		this.parent.applyFilter();
		
	}


	
}
