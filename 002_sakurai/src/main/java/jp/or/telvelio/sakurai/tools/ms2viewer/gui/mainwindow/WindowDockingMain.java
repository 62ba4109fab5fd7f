/*
 * Main frame for the docking layout, with the menu bar at the top and a status panel at the
 * bottom. Both are created lazily by their getters, so the constructor and ServiceMain receive the
 * same instances.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class WindowDockingMain extends JFrame {

	private JPanel contentPane;
	
	/** MS2 メニューバー */
	private MenuMain menuBar;
	
	/** MS2 ステータスバー */
	private PanelStatus panel;

	/**
	 * Create the frame.
	 */
	public WindowDockingMain() {
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(
						WindowDockingMain.class
								.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/m2v.png")));
		// ServiceMain switches this to hide-on-close in MCV sub-window mode.
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		setJMenuBar(getMenuBarMain2());
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		contentPane.add(getPanelStatus(), BorderLayout.SOUTH);

	}

	/**
	 * Lazy getter; the constructor's first call creates the menu, and later calls return that same
	 * menu.
	 */
	public MenuMain getMenuBarMain2() {
		if(menuBar==null){
			menuBar = new MenuMain();
		}
		return menuBar;
	}
	

	public PanelStatus getPanelStatus() {
		if(panel==null){
			panel = new PanelStatus();
		}
		return panel;
	}

}
