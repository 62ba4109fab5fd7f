/*
 * Holder that hands the shared main parameters to the data-load panel.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.dataload;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;

public class ParamDataLoadSetting {
	public ParamMain paramMain = null;
}
