/*
 * Wraps the indicator panel in a closable, resizable internal frame of 265 by 115 pixels placed at
 * (100, 100). Closing only hides the frame, so the same frame and panel state remain and can be
 * shown again.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.indicator;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class WindowCheckIndicator extends JInternalFrame {
	private PanelCheckIndicator panel;

	public WindowCheckIndicator() {
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setClosable(true);
		setResizable(true);
		setTitle("Check Indicator");

		setBounds(100, 100, 265, 115);
		getContentPane().add(getPanel(), BorderLayout.CENTER);

	}

	public PanelCheckIndicator getPanel() {
		if(panel==null) {
			panel = new PanelCheckIndicator();
		}
		return panel;
	}

}
