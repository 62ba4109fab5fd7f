/*
 * Frame holding one data-load panel in its centre, with a classpath icon. The constructor creates
 * the panel through getPanel, so later calls return that same instance.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.dataload;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowDataLoadSetting extends JFrame {
	private PanelDataLoadSetting panel;

	public WindowDataLoadSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowDataLoadSetting.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_setting.png")));
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}
	
	public PanelDataLoadSetting getPanel() {
		if (panel == null) {
			panel = new PanelDataLoadSetting();
		}
		return panel;
	}
}
