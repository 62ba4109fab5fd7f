/*
 * Menu bar with a single Setting menu holding a Column Setting item. The getters create each
 * component once and then return the same instance.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuMain extends JMenuBar {

	private JMenu mnSetting;
	private JMenuItem mntmColumnSetting;

	public MenuMain() {
		add(getMenu_1());
	}

	private JMenu getMenu_1() {
		if (mnSetting == null) {
			mnSetting = new JMenu("Setting");
			mnSetting.add(getMntmColumnSetting());
		}
		return mnSetting;
	}
	private JMenuItem getMntmColumnSetting() {
		if (mntmColumnSetting == null) {
			mntmColumnSetting = new JMenuItem("Column Setting");
		}
		return mntmColumnSetting;
	}
}
