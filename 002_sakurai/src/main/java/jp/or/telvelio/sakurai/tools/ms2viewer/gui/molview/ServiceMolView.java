/*
 * Builds a 400x300 molecule viewer window and copies proxy, login and molecule-server settings
 * from the main manager's system properties into the parameters of that window's panel. showMol
 * passes a molecule straight to the same panel, and setVisibleWindow shows or hides the frame.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.molview;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.util.molpanel.MolPanel;

import org.openscience.cdk.Molecule;

public class ServiceMolView {
	public WindowMolView window;
	public MolPanel panel = null;
	
	public ServiceMolView() {
		window = new WindowMolView();
		window.setSize(400,300);
		window.setTitle("Mol Viewer");
		
		// Takes the window's own panel instance, so the parameters set below apply to the panel
		// that is actually displayed.
		panel = window.getPanel(); 
		
		ManagerMain manager = ManagerMain.getInstance();
		
		panel.param.networkProxyEnabled	       = manager.systemProperties.getPropertyAsBoolean("network.proxy.enabled");
		panel.param.networkProxyServerName 	   = manager.systemProperties.getProperty("network.proxy.server");
		panel.param.networkProxyPort           = manager.systemProperties.getPropertyAsInteger("network.proxy.port");
		
		panel.param.auth_id                    = manager.systemProperties.getProperty("network.telvelio.id");
		panel.param.auth_pass                  = manager.systemProperties.getProperty("network.telvelio.pw");
		panel.param.molServerUrl               = manager.systemProperties.getProperty("network.mol.url", panel.param.molServerUrl);
	}
	
	public void setVisibleWindow(boolean indicator) {
		window.setVisible(indicator);
	}
	
	public void showMol(Molecule molecule) {
		panel.showMol(molecule);
	}
	
	
	
}
