/*
 * Single instance created on first request, holding the project manager's ParamPrjManager, which
 * starts null.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager;

public class ManagerPrjManager {

	private static ManagerPrjManager manager = null;

	public ParamPrjManager param = null;

	private ManagerPrjManager() {

	}

	public static ManagerPrjManager getInstance() {
		if (manager == null) {
			manager = new ManagerPrjManager();
		}
		return manager;
	}
}
