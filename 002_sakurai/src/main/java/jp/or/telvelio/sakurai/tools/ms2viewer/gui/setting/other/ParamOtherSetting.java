/*
 * Holds a reference to the main parameter object that the settings panel edits.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.other;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;

/**
 * パラメータを持つためのクラスです。
 */
public class ParamOtherSetting {
	public ParamMain paramMain = null;
}
