/*
 * Content panel of each internal frame: it fills itself with one graph panel, created on first
 * use, and ignores every service and parameter call.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class PanelIFrameParallelView extends JPanel implements IGuiPanel
{
	private GraphPanelIFrameParallelView panel;

	public PanelIFrameParallelView()
	{
		setLayout(new BorderLayout(0, 0));
		// Creates the graph panel now, so getPanel returns this same instance from then on.
		add(getPanel(), BorderLayout.CENTER);
	}


	public void setService(IService service) { ; }
	public void setParameter(IGuiParameter parameter) { ; }
	public void setParametersToPanel() throws Exception { ; }
	public void getParametersFromPanel() throws Exception { ; }

	public GraphPanelIFrameParallelView getPanel()
	{
		if (panel == null) {
			panel = new GraphPanelIFrameParallelView();
		}
		return panel;
	}
}
