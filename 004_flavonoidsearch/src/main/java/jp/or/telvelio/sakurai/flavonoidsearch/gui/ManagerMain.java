package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.ServiceFrgInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.ServiceSubstInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel.ServiceGPanelMs;

/**
 * Manager class to manage data on <b>ServiceMain</b> panel.
 *
 */
public class ManagerMain {

	/**
	 * Singleton manager instance.
	 */
	private static ManagerMain manager = null;

	/**
	 * Service main reference.
	 */
	public ServiceMain serviceMain;

	/**
	 * Service MS panel reference.
	 */
	public ServiceGPanelMs serviceGPanelMs;

	/**
	 * Service fragment info reference.
	 */
	public ServiceFrgInfo serviceFrgInfo;

	/**
	 * Service substituent info reference.
	 */
	public ServiceSubstInfo serviceSubstInfo;

	/**
	 * Private constructor.
	 */
	private ManagerMain() {
	};

	/**
	 * Retrieve the singleton of data manager for this panel.
	 *
	 * @return data manager instance
	 */
	public static ManagerMain getInstance() {
		// The instance is created on the first call and shared afterwards. Its service fields stay
		// null until they are assigned.
		if (manager == null) {
			manager = new ManagerMain();
		}
		return manager;
	}
}
