/*
 * Resizable internal frame, placed at 100,100 with size 450 by 300, that holds one
 * PanelM2VTableFS. The panel is made on the first getPanel call and reused after that.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class WindowM2VTableFS extends JInternalFrame {

	private PanelM2VTableFS panel;

	public WindowM2VTableFS() {
		super();
		initialize();
	}

	private void initialize() {
        this.setResizable(true);
        this.setBounds(100, 100, 450, 300);
		this.getContentPane().add(getPanel(), BorderLayout.CENTER);

	}

	public PanelM2VTableFS getPanel() {
		if(panel == null) {
			panel = new PanelM2VTableFS();
		}
		return panel;
	}

}
