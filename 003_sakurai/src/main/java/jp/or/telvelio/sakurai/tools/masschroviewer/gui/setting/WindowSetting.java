package jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

/**
 * The "Other Setting" window of ServiceSetting.
 */
public class WindowSetting extends JFrame {
	private PanelSetting panel;

	public WindowSetting() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				WindowSetting.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/other_setting.png")));

		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	/**
	 * The window itself calls nothing on the service (its panel does).
	 */
	public void setService(ServiceSetting service) {
	}

	public PanelSetting getPanel() {
		if (panel == null) {
			panel = new PanelSetting();
		}
		return panel;
	}
}
