/*
 * Top-level frame that sets the application icon, installs a MenuMain bar and places a PanelMain
 * in the content pane; closing it exits the JVM.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowMain extends JFrame {
	private MenuMain menuBar;
	private PanelMain mainPanel;
	
	/**
	 * Both children are built through the lazy getters, so later calls to getMainMenu and
	 * getMainPanel return these same instances.
	 */
	public WindowMain() {		
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				WindowMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mcv.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setJMenuBar(getMainMenu());
		getContentPane().add(getMainPanel(), BorderLayout.CENTER);
	}

	public MenuMain getMainMenu() {
		if (menuBar == null) {
			menuBar = new MenuMain();
		}
		return menuBar;
	}
	
	public PanelMain getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new PanelMain();
		}
		return mainPanel;
	}
}
