/*
 * Swing container for the mass chromatogram window that holds a single MyGraphPanel in the center
 * of a BorderLayout. The constructor calls getGraphPanel, so the graph panel exists from
 * construction onward. The service and parameter setters cast their arguments to ServiceMassChro
 * and ParameterMassChro.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

public class PanelMassChro extends JPanel implements IGuiPanel {

	private ServiceMassChro service = null;
	private ParameterMassChro param = null;

	/**
	 * Create the panel.
	 */
	public PanelMassChro() {
		setLayout(new BorderLayout(0, 0));
		// With no constraint, BorderLayout places the graph panel in CENTER, so it fills the
		// panel.
		add(getGraphPanel());

	}

	@Override
	public void setService(IService service) {
		this.service = (ServiceMassChro)service;
	}

	@Override
	public void setParameter(IGuiParameter parameter) {
		this.param = (ParameterMassChro)parameter;
	}

	@Override
	public void setParametersToPanel() throws Exception {
	}

	@Override
	public void getParametersFromPanel() throws Exception {
	}

	private MyGraphPanel graphPanel;
	/**
	 * Lazily creates the panel on first call and returns the same instance afterward.
	 */
	public MyGraphPanel getGraphPanel() {
		if (graphPanel == null) {
			graphPanel = new MyGraphPanel();
		}
		return graphPanel;
	}
}
