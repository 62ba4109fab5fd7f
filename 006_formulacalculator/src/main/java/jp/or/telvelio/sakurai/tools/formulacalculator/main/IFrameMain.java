/*
 * Resizable internal frame, 450 by 300 at (100, 100), that shows a PanelMain and uses an icon
 * loaded from the classpath.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class IFrameMain extends JInternalFrame {
	private PanelMain panel;

	public IFrameMain() {
		this.setFrameIcon(new ImageIcon(IFrameMain.class.getResource("/jp/or/telvelio/sakurai/tools/formulacalculator/resource/fc.png")));
		this.setResizable(true);
		this.setBounds(100, 100, 450, 300);
		this.getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	/**
	 * The constructor creates this panel, so later calls return the same instance.
	 */
	public PanelMain getPanel() {
		if(this.panel == null){
			this.panel = new PanelMain();
		}
		return this.panel;
	}

}
