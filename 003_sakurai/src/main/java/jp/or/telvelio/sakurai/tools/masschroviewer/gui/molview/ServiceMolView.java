/*
 * Holds the molecule view as either an internal frame or a standalone window. Visibility,
 * visibility queries and disposal act on whichever is non-null, and the frame is checked first.
 * When neither is set, the view counts as not visible.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;

public class ServiceMolView {

	private ManagerMain manager = null;
	public IFrameMolView frame = null;
	public WindowMolView window = null;
	public boolean isInFrame = false;
	
	public ServiceMolView() {
		manager = ManagerMain.getInstance();
		this.setWindowVisible(false);
	}
	
	public void setProxyInfo(MyProperties p) {
	}
	public void setWindowVisible(boolean flag) {
		if(frame != null)	frame.setVisible(flag);
		if(window != null)	window.setVisible(flag);
	}
	public boolean isWindowVisible() {
		if(frame != null)	return frame.isVisible();
		if(window != null)	return window.isVisible();
		return false;
	}
	public void disposeWindows() {
		if(frame != null)	frame.dispose();
		if(window != null)	window.dispose();
	}
	/**
	 * Returns the standalone window, or null when only the internal frame is used.
	 */
	public JFrame getWinodw() {
		if(window != null)	return window;
		return null;
	}
}
