/*
 * Wraps a separate search tool's service and window so the viewer can start its calculations and
 * show or hide it. The constructor takes the main service from the shared manager singleton, so
 * that manager's main service should be set first. It then builds the tool's service and makes
 * closing its window only hide it, so the same window can be shown again. The window is centred on
 * the main window only when it goes from hidden to shown.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.fstool;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.flavonoidsearch.gui.WindowMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;

public class ServiceFsTool {

	public ManagerMain manager = null;
	
	public ServiceMain serviceMain = null;
	public jp.or.telvelio.sakurai.flavonoidsearch.gui.ServiceMain serviceFsTool = null;
	public WindowMain windowFsTool = null;
	
	public ServiceFsTool(){
		this.manager = ManagerMain.getInstance();
		this.serviceMain = manager.serviceMain;
		
		serviceFsTool = new jp.or.telvelio.sakurai.flavonoidsearch.gui.ServiceMain();
		windowFsTool = this.serviceFsTool.window;
		windowFsTool.setDefaultCloseOperation(WindowMain.HIDE_ON_CLOSE);
	}
		
	public void searchNow(double precursorMass, ArrayList<double[]> ions){
		
		this.serviceFsTool.execCalculation(precursorMass,ions);
			
	}
	
	public void setWindowVisible(boolean visible){
		
		// Repositioning only on a hidden-to-shown change keeps a window the user moved where it is
		// when it is already open.
		if(visible && windowFsTool.isVisible()==false){			
			windowFsTool.setLocationRelativeTo(this.serviceMain.getWindow());
		}
		serviceFsTool.setWindowVisible(visible);

		
	}
	
	public boolean isWindowVisible(){
		if(windowFsTool!=null){
			return windowFsTool.isVisible();
		}else{
			return false;
		}
	}
}
