package jp.or.telvelio.sakurai.tools.ms2viewer;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;

/**
 * @brief main component of ms2viewer
 * 
 */
public class MainMs2Viewer {

	/**
	 * Entry point
	 * 
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// The created instance is never kept; its constructor does all of the setup.
		new MainMs2Viewer();
	}

	/**
	 * Constructor
	 */
	public MainMs2Viewer() {
		ManagerMain manager = null; // initiates class
		manager = ManagerMain.getInstance(); // gets instance
		manager.setServiceMain(); // sets up ServiceMain
	} // end of Constructor

	/**
	 * Constructor creating the ServiceMain with the given mode
	 * 
	 * @param mode
	 *            mode passed to ServiceMain
	 */
	public MainMs2Viewer(int mode) {
		ManagerMain manager = null; // initiates class
		manager = ManagerMain.getInstance(); // gets instance

		// The given mode goes straight into the ServiceMain constructor here, so setServiceMain()
		// is not called on this path.
		manager.serviceMain = new ServiceMain(mode);
	} // end of Constructor
} // end of MainMS2Viewer
