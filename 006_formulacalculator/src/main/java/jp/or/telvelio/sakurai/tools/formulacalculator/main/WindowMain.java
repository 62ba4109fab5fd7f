/*
 * A top-level frame that disposes on close and holds one PanelMain in its centre. Callers may
 * override its default size.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowMain extends JFrame {
	
	private PanelMain panelMain;
	
	public WindowMain() {
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/tools/formulacalculator/resource/fc.png")));
		setSize(400, 280);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		getContentPane().add(getPanelMain(), BorderLayout.CENTER);
	}

	public PanelMain getPanelMain() {
		
		// The panel is created lazily, so the constructor and outside callers share the same
		// instance.
		if (panelMain == null) {
			
			panelMain = new PanelMain();
		}
		
		return panelMain;
	}
	
}
