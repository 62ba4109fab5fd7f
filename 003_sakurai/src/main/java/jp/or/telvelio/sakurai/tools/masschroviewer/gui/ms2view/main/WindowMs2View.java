/*
 * Closable, resizable internal frame placed at 100,100 with size 450 by 300, whose content is one
 * PanelMs2View created on first getPanel call.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class WindowMs2View extends JInternalFrame {

	private PanelMs2View panel;

	public WindowMs2View() {
		setClosable(true);
		setResizable(true);
		setBounds(100, 100, 450, 300);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public PanelMs2View getPanel() {
		if (panel == null) {
			panel = new PanelMs2View();
		}
		return panel;
	}

}
