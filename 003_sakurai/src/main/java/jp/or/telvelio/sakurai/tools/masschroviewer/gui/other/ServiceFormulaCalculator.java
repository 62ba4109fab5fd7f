/*
 * Wraps the formula calculator tool. It is made either as an internal frame on the main desktop or
 * as its own window, as the main settings choose, and it starts hidden. Both kinds hide rather
 * than close, so the same instance can be shown again. The other methods act on whichever of frame
 * or window is set.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.other;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;

public class ServiceFormulaCalculator {

	private ManagerMain manager;
	private ServiceMain service;

	public boolean isInFrame = false;

	public ServiceFormulaCalculator() {
		manager = ManagerMain.getInstance();

		// The adduct file path is relative to the working directory.
		File adductFile = new File("conf/adduct.ini");
		if (manager.serviceMain.param.isToolsInFrame) {
			service = new ServiceMain(manager.serviceMain.getWindow().getMainPanel().getDesktopPane(), adductFile);
			service.frame.setClosable(true);
			service.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

			isInFrame = true;
		} else {
			service = new ServiceMain(adductFile);
			service.window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			isInFrame = false;
		}

		setWindowVisible(false);
	}

	public void setWindowVisible(boolean visible) {
		if (service.frame != null) {
			service.frame.setVisible(visible);
		}
		if (service.window != null) {
			service.window.setVisible(visible);
		}
	}

	public void disposeWindow() {
		if (service.frame != null) {
			service.frame.dispose();
		}
		if (service.window != null) {
			service.window.dispose();
		}
	}

	public boolean isWindowVisible() {
		if (service.frame != null) {
			return service.frame.isVisible();
		} else if (service.window != null) {
			return service.window.isVisible();
		}
		return false;
	}

	/**
	 * Only the standalone window is returned; in frame mode this gives null.
	 */
	public JFrame getWindow() {
		if (service.window != null) {
			return service.window;
		}

		return null;
	}
}
