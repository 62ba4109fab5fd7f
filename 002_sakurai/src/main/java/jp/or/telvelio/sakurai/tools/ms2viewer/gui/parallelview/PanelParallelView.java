/*
 * Swing panel for the parallel view: a scroll pane fills the panel and shows a desktop pane on
 * which the internal frames sit. Both children are created on the first getter call and reused
 * after that. The panel listens to its own resize events and hands each one to the linked
 * service's setLayout, so the service must be set before the panel is first resized.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class PanelParallelView extends JPanel implements IGuiPanel, ComponentListener
{
	private ServiceParallelView service;
	private JScrollPane scrollPane;
	private JDesktopPane desktopPane;

	public PanelParallelView()
	{
		addComponentListener(this);
		setLayout(new BorderLayout(0, 0));
		// Calling getScrollPane here builds both the scroll pane and the desktop pane, and makes
		// the scroll pane component 0, which ServiceParallelView.setLayout reads for the visible
		// height.
		add(getScrollPane(), BorderLayout.CENTER);
	}

	public void setService(IService service)
	{
		this.service = (ServiceParallelView)service;
	}

	public void setParameter(IGuiParameter parameter) { ; }
	public void setParametersToPanel() throws Exception { ; }
	public void getParametersFromPanel() throws Exception { ; }

	public JScrollPane getScrollPane()
	{
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getDesktopPane());
		}

		return scrollPane;
	}

	public JDesktopPane getDesktopPane()
	{
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
		}

		return desktopPane;
	}






	/** ウィンドウサイズ変更イベント */
	public void componentHidden(ComponentEvent e) { }
	public void componentMoved(ComponentEvent e) { }
	public void componentResized(ComponentEvent e)
	{
		if (e.getSource() == this) {
			do_this_componentResized(e);
		}
	}
	public void componentShown(ComponentEvent e) { }
	protected void do_this_componentResized(ComponentEvent e)
	{
		service.setLayout();
	}


}
