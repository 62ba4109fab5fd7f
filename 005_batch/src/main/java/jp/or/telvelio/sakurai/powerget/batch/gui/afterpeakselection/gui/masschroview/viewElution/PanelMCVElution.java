/*
 * JPanel with a border layout whose center holds one lazily created GPanelMCVElution. The service
 * and parameter are stored through setters, but setParametersToPanel and getParametersFromPanel
 * have empty bodies, so no values pass between the parameter and the panel.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PanelMCVElution extends JPanel {
	private ServiceMCVElution service = null;
	private ParamMCVElution param = null;

	private GPanelMCVElution graphPanel;

	/**
	 * Create the panel.
	 */
	public PanelMCVElution() {
		setLayout(new BorderLayout(0, 0));
		add(getGraphPanel(), BorderLayout.CENTER);
	}
	
	public void setService(ServiceMCVElution service) {
		this.service = service;
	}
	public void setParameter(ParamMCVElution param) {
		this.param = param;
	}
	public void setParametersToPanel(){
	}
	public void getParametersFromPanel(){
	}

	/**
	 * Returns the same graph panel on every call. The constructor's call creates it.
	 */
	public GPanelMCVElution getGraphPanel() {
		if (graphPanel == null) {graphPanel = new GPanelMCVElution();}
		return graphPanel;
	}
}
