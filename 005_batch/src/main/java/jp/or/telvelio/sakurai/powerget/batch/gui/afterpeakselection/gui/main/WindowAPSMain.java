package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Main window of the After Peak Selection step. It holds one PanelAPSMain, built on the first
 * getPanel call and reused afterwards.
 */
public class WindowAPSMain extends JFrame {
	private PanelAPSMain panel;

	public WindowAPSMain() {
		// Closing this window ends the whole application.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public PanelAPSMain getPanel() {
		if (panel == null) {
			panel = new PanelAPSMain();
		}
		return panel;
	}
}
