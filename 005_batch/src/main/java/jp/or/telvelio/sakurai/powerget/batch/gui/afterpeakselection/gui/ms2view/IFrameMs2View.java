/*
 * An internal frame holding one PanelMs2View, created lazily by getPanel and placed in the centre
 * of the content pane.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class IFrameMs2View extends JInternalFrame{
	/**
	 * Filled by getPanel on first use.
	 */
	private PanelMs2View panel;
	
	
	//コンストラクタ/////////////////////////////////////////////////////////////
	
	public IFrameMs2View() {
		this.setResizable(true);
		this.setBounds(100, 100, 450, 300);
		// The constructor calls getPanel, so the panel always exists once construction ends.
		this.getContentPane().add(this.getPanel(), BorderLayout.CENTER);
	}//コンストラクタ
	//==========================================================================
	
	
	//メソッド///////////////////////////////////////////////////////////////////
	
	/**パネルを返す（未生成なら生成する）*/
	public PanelMs2View getPanel() {
		// Later calls return the same instance, so the service and the frame share one panel.
		if (panel == null) {
			panel = new PanelMs2View();
		}
		return panel;
	}
	//==========================================================================
}
