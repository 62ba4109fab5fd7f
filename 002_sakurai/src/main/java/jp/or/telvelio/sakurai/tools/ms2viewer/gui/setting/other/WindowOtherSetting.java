/*
 * A frame that holds one settings panel, which is created on the first getPanel call and then
 * reused, with an icon loaded from the classpath.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.other;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowOtherSetting extends JFrame {
	private PanelOtherSetting panel;
	
	public WindowOtherSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				WindowOtherSetting.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_setting.png")));
		
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * @return the panel
	 */
	public PanelOtherSetting getPanel() {
		// Because the panel is created lazily, the service can call getPanel repeatedly and always
		// reach the panel placed in the frame.
		if (panel == null) {
			panel = new PanelOtherSetting();
		}
		return panel;
	}
	
}
