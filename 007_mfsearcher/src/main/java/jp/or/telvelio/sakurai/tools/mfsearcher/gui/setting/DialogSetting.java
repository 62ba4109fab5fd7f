/*
 * Dialog holding one PanelSetting in its center, with a fixed icon and size. getPanel creates the
 * panel only once, so callers get the same instance the dialog displays.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.setting;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class DialogSetting extends JDialog {
	private PanelSetting panel;
	
	public DialogSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogSetting.class.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/setting_mf_32.png")));
		setBounds(100, 100, 319, 470);
		getContentPane().add(this.getPanel(), BorderLayout.CENTER);

		

	}
	
	public PanelSetting getPanel(){
		if(this.panel == null){
			this.panel = new PanelSetting();
		}
		return this.panel;
	}

}
