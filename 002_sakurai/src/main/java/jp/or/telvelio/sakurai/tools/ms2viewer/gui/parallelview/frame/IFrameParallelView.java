/*
 * Internal frame that holds one graph panel in the parallel view. The user cannot resize it or
 * move it by dragging its title bar, so its position and size come from
 * ServiceParallelView.setLayout. Each resize made in code is sent back to that parent service,
 * which lays out the whole stack again.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JInternalFrame;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.ServiceParallelView;

public class IFrameParallelView extends JInternalFrame implements ComponentListener
{
	private ServiceIFrameParallelView service;
	private PanelIFrameParallelView panel;


	public IFrameParallelView()
	{
		addComponentListener(this);
		setResizable(false);
		// Starts at 100 by 200; when this frame is first in the list, its height becomes the row
		// height for every frame.
		setSize(100, 200);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
		// Must run after the UI is installed; the cast requires a Basic-family internal frame UI
		// and throws ClassCastException otherwise.
		removeMouseMotionListener();
		setVisible(true);
	}



	/**
	 * タイトルバーのMouseMotionListenerを外し、
	 * ドラッグによるウィンドウの移動を無効にする
	 */
	private void removeMouseMotionListener()
	{
		Component northPane = ((BasicInternalFrameUI) this.getUI()).getNorthPane();
		MouseMotionListener[] actions = northPane.getListeners(MouseMotionListener.class);
		for (MouseMotionListener action : actions) {
			northPane.removeMouseMotionListener(action);
		}
	}



	/** Serviceの紐づけ */
	public void setService(ServiceIFrameParallelView service)
	{
		this.service = service;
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
		// Relayout is skipped until a service is linked; after that, the service's parent must be
		// a ServiceParallelView.
		if (service != null) {
			((ServiceParallelView)service.getParentService()).setLayout();
		}
	}



	/**
	 * @return returns getPanel
	 */
	public PanelIFrameParallelView getPanel()
	{
		if (panel == null) {
			panel = new PanelIFrameParallelView();
		}
		return panel;
	}
}
