/*
 * Resizable internal frame titled "Adduct View" that holds one PanelAdductView in its center.
 * getPanel creates the panel on first use, so the constructor and ServiceAdductView share the same
 * instance.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;

public class WindowAdductView extends JInternalFrame implements IGuiWindow {

	private PanelAdductView panel;
	
	/**
	 * Create the frame.
	 */
	public WindowAdductView() {
		setTitle("Adduct View");
		setResizable(true);
		setBounds(100, 100, 450, 300);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}
	
	@Override
	public void stayOnTop(boolean yes_no) {
	}

	@Override
	public IGuiPanel getMainPanel() {
		// The constructor has already called getPanel, so this is not null once the frame exists.
		return panel;
	}

	public PanelAdductView getPanel() {
		if(panel==null) {
			panel = new PanelAdductView();
		}
		return panel;
	}

}
