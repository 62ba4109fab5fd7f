/*
 * Adapts the generic mass ruler to the after-peak-selection view. Both constructors fetch the
 * ManagerMainAPS singleton and apply the application look and feel to the inherited settings
 * window. Closing that window clears the visibility flag. A change in ruler visibility or a
 * reloaded ruler file makes the mass chromatogram view redraw its 2D plot.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ruler;

import java.io.File;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.util.massruler.MassRuler;

public class MyMassRuler extends MassRuler {

	// マネージャーを入れる
	private ManagerMainAPS managerAPS = null;

	// 定規設定ウィンドウの表示のオンオフ
	public boolean	isVisibleRulerSettingWindow = false;

	// コンストラクタ
	public MyMassRuler() {
		super();
		managerAPS = ManagerMainAPS.getInstance();
		LogicMain.setLookAndFeel(settingService.window);
	}

	public MyMassRuler(File rulerSettingFile) {
		super(rulerSettingFile);
		managerAPS = ManagerMainAPS.getInstance();
		LogicMain.setLookAndFeel(settingService.window);
	}

	/*###############################################################################################*/
	/*### インターフェース関係 ######################################################################*/
	/*###############################################################################################*/
	/** 定規設定ウィンドウが閉じた時に呼ばれる */
	@Override
	public void settingWindowClosing() {
		// Only the flag is cleared here; the window itself is left to the superclass.
		this.isVisibleRulerSettingWindow = false;
	}

	@Override
	public void rulerSetVisibilityChanged() {
		this.managerAPS.serviceMassChroView.redraw2D();
	}

	@Override
	public void rulerFileReloaded() {
		this.managerAPS.serviceMassChroView.redraw2D();
	}
}
