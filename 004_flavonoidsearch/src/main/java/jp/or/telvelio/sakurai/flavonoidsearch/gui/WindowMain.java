/*
 * Main application frame: it sets its icon from a classpath image, exits the program on close, and
 * places a lazily created menu bar and one PanelMain in the center of a bordered content pane.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class WindowMain extends JFrame {
	private JPanel contentPane;
	private PanelMain panel;

	private MenuMain menuBar;
	public WindowMain() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/flavonoidsearch/gui/resource/fs5_16.png")));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 636, 530);
		setJMenuBar(getMenuBar_1());
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		contentPane.add(getPanel(), BorderLayout.CENTER);
	}
	public PanelMain getPanel() {
		// Created once and then reused, so callers get the same panel that the constructor added
		// to the window.
		if(panel==null) panel=new PanelMain();
		return panel;
	}
	
	public MenuMain getMenuBar_1() {
		if(menuBar==null) menuBar=new MenuMain();
		return menuBar;
	}
}
