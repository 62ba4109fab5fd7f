package com.vellanex.tool.chemcalc.main;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * Frame with the main panel in the centre and the toolbar at the top.
 */
public class WindowMainChemCalc extends JFrame {

	private PanelMainChemCalc panelMain;
	private ToolBarMain toolBar;
	//--- The flag that determines whether Shift is pressed or not
	private boolean onKeyShift = false;
	//--- The flag that determines whether Ctrl is pressed or not
	private boolean onKeyCtrl = false;


	/**
	 * Create the frame.
	 */
	public WindowMainChemCalc() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMainChemCalc.class.getResource("/com/vellanex/tool/chemcalc/resource/ft_16.png")));
		getContentPane().add(getPanelMain(), BorderLayout.CENTER);
		getContentPane().add(getToolBar(), BorderLayout.NORTH);
	}

	/**
	 * Lazily created once. The constructor creates it, so the service receives the instance that
	 * is actually displayed.
	 */
	public PanelMainChemCalc getPanelMain() {
		if (panelMain == null) {
			panelMain = new PanelMainChemCalc();
		}
		return panelMain;
	}

	public ToolBarMain getToolBar() {
		if (toolBar == null) {
			toolBar = new ToolBarMain();
		}
		return toolBar;
	}
}
