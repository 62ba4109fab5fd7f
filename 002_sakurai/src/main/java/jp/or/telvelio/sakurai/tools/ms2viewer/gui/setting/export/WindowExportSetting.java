/*
 * Frame titled for spectrum export settings, with a classpath icon and one lazily created export
 * panel in its centre. getPanel returns that same instance after construction.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowExportSetting extends JFrame {
	private PanelExportSetting panel;

	public WindowExportSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowExportSetting.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_export_setting.png")));
		setTitle("Spectrum Export Setting");
		getContentPane().add(getPanel(), BorderLayout.CENTER);
		
	}
	public PanelExportSetting getPanel() {
		if (panel == null) {
			panel = new PanelExportSetting();
		}
		return panel;
	}

}
