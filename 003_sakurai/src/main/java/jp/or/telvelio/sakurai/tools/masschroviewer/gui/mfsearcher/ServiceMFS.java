/*
 * Creates and owns the mass formula searcher and its handler for the viewer. Depending on the
 * isToolsInFrame setting, the searcher is built either as an internal frame on the main desktop
 * pane or as a standalone JFrame. Both forms are 700 by 420, hide on close and start hidden. The
 * visibility and dispose methods act on whichever form is non-null, and the frame is checked
 * first. Selections made in the searcher are forwarded to the fragment calculator.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mfsearcher;

import java.io.File;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class ServiceMFS {

	public ManagerMain manager;
	public ServiceMain mfsearcher;
	public HandlerMFS handler;
	public boolean isInFrame = false;
	
	
	public ServiceMFS() {
		manager = ManagerMain.getInstance();
		
		// The relative path resolves against the working directory, and it is passed to both kinds
		// of searcher.
		File adductFile =new File("conf/adduct.ini");
		if(manager.serviceMain.param.isToolsInFrame ) {
			mfsearcher = new ServiceMain(manager.serviceMain.getWindow().getMainPanel().getDesktopPane(), adductFile);
			mfsearcher.frame.setIconifiable(true);
			mfsearcher.frame.setClosable(true);
			mfsearcher.frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			mfsearcher.frame.setSize(700, 420);
			mfsearcher.setDividerLocationFrame(500);
			isInFrame = true;
		}else {
			mfsearcher = new ServiceMain();
			mfsearcher.setAdductFile(adductFile);
			mfsearcher.window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			mfsearcher.window.setSize(700, 420);
			mfsearcher.setDividerLocationWindow(500);
			isInFrame = false;
		}
		// The server address comes from the system properties, with a built-in default when the
		// key is missing.
		mfsearcher.setServerUrl(manager.systemProperties.getProperty("mfsearcher.url", "https://mfsearcher.example/mfsearcher/"));
		handler= new HandlerMFS();
		// The handler needs this service before any table event, so it is wired before being
		// registered with the searcher.
		handler.setService(this);
		setWindowVisible(false);
		mfsearcher.setActionHandler(handler);
	}
	
	public void disposeMFSearcher() {
		if(mfsearcher.frame != null)	mfsearcher.frame.dispose();
		if(mfsearcher.window != null)	mfsearcher.window.dispose();
	}

	public void setMolByInchiKeyHead(String keyhead) {
		// Forwards the key only when the fragment calculator exists and its window is visible.
		// Otherwise the selection is dropped.
		if( manager.serviceFragmentCalculator != null) {
			if(manager.serviceFragmentCalculator.window.isVisible()) {
				manager.serviceFragmentCalculator.showInchiKeyHead(keyhead);
			}
		}
		
	}

	public void setWindowVisible(boolean flag) {
		if(mfsearcher.frame != null)	mfsearcher.frame.setVisible(flag);
		if(mfsearcher.window != null)	mfsearcher.window.setVisible(flag);
	}

	public boolean isWindowVisible() {
		if(mfsearcher.frame != null)	return mfsearcher.frame.isVisible();
		// With neither form present, the searcher is reported as not visible.
		if(mfsearcher.window != null)	return mfsearcher.window.isVisible();
		return false;
	}
	public JFrame getWindow() {
		// In frame mode there is no JFrame, so this returns null.
		if(mfsearcher.window != null)	return mfsearcher.window;
		return null;
	}
}
