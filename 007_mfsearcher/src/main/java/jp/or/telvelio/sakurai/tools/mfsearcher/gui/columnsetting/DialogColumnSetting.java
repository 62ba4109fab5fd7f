/*
 * Hosts the column-visibility panel in a dialog with a fixed icon and initial bounds; getPanel
 * creates the panel once, so the constructor and later callers share the same instance.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class DialogColumnSetting extends JDialog {

	private PanelColumnSetting panel;

	public DialogColumnSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogColumnSetting.class.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/setting_mf_32.png")));
		setBounds(100, 100, 199, 210);
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}


	public PanelColumnSetting getPanel() {
		if(panel == null) {
			panel = new PanelColumnSetting();
		}
		return panel;
	}

}
