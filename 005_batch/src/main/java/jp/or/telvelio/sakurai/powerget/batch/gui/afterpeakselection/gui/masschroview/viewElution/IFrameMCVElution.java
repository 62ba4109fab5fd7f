/*
 * Resizable internal frame, first placed at (100,100) with size 450×300, whose center is filled by
 * one PanelMCVElution.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class IFrameMCVElution extends JInternalFrame {
	private PanelMCVElution panel;

	/**
	 * Create the frame.
	 */
	public IFrameMCVElution() {
		setResizable(true);
		setBounds(100, 100, 450, 300);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}
	/**
	 * Creates the panel on first call, which happens in the constructor, and returns the same
	 * instance after that.
	 */
	public PanelMCVElution getPanel() {
		if (panel == null) { panel = new PanelMCVElution();}
		return panel;
	}
}
