package jp.or.telvelio.sakurai.util.massruler.gui;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Frame of the ruler setting panel. Closing it only hides it, and tells the service.
 */
public class WindowMassRulerSetting extends JFrame {
	private ServiceMassRulerSetting service;
	private PanelMassRulerSetting panel;

	public WindowMassRulerSetting() {
		getContentPane().add(getPanel(), BorderLayout.CENTER);
		pack();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (service != null) {
					service.windowClosing();
				}
			}
		});
	}

	public void setService(ServiceMassRulerSetting service) {
		this.service = service;
	}

	/**
	 * @return the panel
	 */
	public PanelMassRulerSetting getPanel() {
		if (panel == null) {
			panel = new PanelMassRulerSetting();
		}
		return panel;
	}

}
