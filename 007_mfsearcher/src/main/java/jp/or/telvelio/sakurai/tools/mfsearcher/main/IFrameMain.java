/*
 * Internal frame that hosts one PanelMain in its center and a MenuBarMain as its menu bar. Both
 * are created lazily and cached, so getPanel and getMenuBarMain return the very instances shown in
 * the frame.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.MenuBarMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.PanelMain;

public class IFrameMain extends JInternalFrame {
	
	private PanelMain panel;
	private MenuBarMain menuBar;

	/**
	 * Create the frame.
	 */
	public IFrameMain() {
		this.setFrameIcon(new ImageIcon(IFrameMain.class.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/mfs.png")));
		this.setResizable(true);
		// The frame is resizable and starts at position 100,100 with a size of 601 by 385.
		this.setBounds(100, 100, 601, 385);
		
		
		this.getContentPane().add(this.getPanel(), BorderLayout.CENTER);
		
		this.setJMenuBar(this.getMenuBarMain());

	
	}
	public PanelMain getPanel(){
		if (this.panel == null)
			this.panel = new PanelMain();
		return this.panel;
	}
	
	public MenuBarMain getMenuBarMain(){
		if(this.menuBar == null)
			this.menuBar = new MenuBarMain();
		return this.menuBar;
	}

}
