/*
 * Wraps the 2D view panel in a resizable internal frame that opens at 450 by 300 pixels. getPanel
 * builds the panel only once, so callers can reach the same instance to wire its service and
 * parameters.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class IFrameMCV2D  extends JInternalFrame	{
	
	private PanelMCV2D panel;

	/**
	 * Create the frame.
	 */
	public IFrameMCV2D() {
		
		setResizable(true);
		setBounds(100, 100, 450, 300);
		
		getContentPane().add(getPanel(), BorderLayout.CENTER);
		
	}

	public PanelMCV2D getPanel() {
		if (panel == null) {
			panel = new PanelMCV2D();
		}
		return panel;
	}

}
