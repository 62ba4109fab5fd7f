package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.status;

import java.awt.BorderLayout;

import javax.swing.JFrame;

/**
 * Sub window of the peak table's checking status. Closing only hides it, so the
 * "Checking Status..." button can show it again.
 */
public class WindowTableStatus extends JFrame {
	private PanelTableStatus panel;

	public WindowTableStatus() {
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public PanelTableStatus getPanel() {
		if (panel == null) {
			panel = new PanelTableStatus();
		}
		return panel;
	}
}
