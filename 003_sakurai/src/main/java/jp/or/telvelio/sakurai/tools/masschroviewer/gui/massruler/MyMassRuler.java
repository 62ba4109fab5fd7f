/*
 * Adapts the MassRuler utility to this viewer. Both constructors apply the main window's look and
 * feel and ruler icon to the ruler's setting window. The ruler's events are passed on to the
 * ManagerMain singleton. Closing the setting window clears its visible flag in the checkfile
 * parameters, and changes to visibility or to the ruler file refresh the mass chromatogram view.
 * showHideRuler flips the showRuler parameter, updates the panel from it and then applies it.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.massruler;

import java.awt.Toolkit;
import java.io.File;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.WindowMain;
import jp.or.telvelio.sakurai.util.massruler.MassRuler;

public class MyMassRuler extends MassRuler {

	public MyMassRuler() {
		LogicMain.setLookAndFeel(settingService.window);
		settingService.window.setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ruler_setting.png")));
	}
	public MyMassRuler(File file) {
		super(file);
		// Runs after super(file), so settingService and its window already exist when the look and
		// feel and icon are set.
		LogicMain.setLookAndFeel(settingService.window);
		settingService.window.setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ruler_setting.png")));
	}

	public void settingWindowClosing() {
		ManagerMain man = ManagerMain.getInstance();
		// Records that the setting window is hidden so the checkfile panel shows the right state.
		// Any failure while refreshing that panel is printed and not thrown.
		man.getCheckfileService().getParameter().isVisibleRulerSettingWindow = false;
		try{
			man.getCheckfileService().getPanel().setParametersToPanel();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVisibleSettingWindow(boolean flag) {
		ManagerMain man = ManagerMain.getInstance();
		// The window is centred on the main window only when it is currently hidden. A window that
		// is already open keeps the position the user gave it.
		if(!super.isVisibleSettingWindow()) {
			this.getSettingWindow().window.setLocationRelativeTo(man.serviceMain.getWindow());
		}
		super.setVisibleSettingWindow(flag);
	}

	public void rulerSetVisibilityChanged() {
		ManagerMain man = ManagerMain.getInstance();
		man.getCheckfileService().refreshMassChroView();	
	}

	public void rulerFileReloaded() {
		ManagerMain man = ManagerMain.getInstance();
		man.getCheckfileService().refreshMassChroView();
	}

	public void showHideRuler() {
		// Flips the stored flag first, so both the panel refresh and setShowRuler read the new
		// value.
		settingService.param.showRuler =! settingService.param.showRuler;
		settingService.panel.setParametersToPanel();
		settingService.setShowRuler();
	}
	
}
