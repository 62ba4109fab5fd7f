/*
 * Starts the viewer from main by building a ServiceMain in sub-window launch mode and printing how
 * long that call took. job1 is a second start path that main does not call. setLookAndFeel
 * switches the Swing look and feel by its display name.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.test;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;

public class TestMainMs2Viewer {

	public static void main(String[] args) {
		selectJob();
	}

	public static void selectJob() {
		long start = System.currentTimeMillis();
		job2();
		long period = System.currentTimeMillis() - start;
		System.out.println("Finished in " + period + " mills.");
	}
	
	public static void job2() {
		ManagerMain manager = ManagerMain.getInstance();
		// Assigns the field directly with an explicit launch mode, instead of going through
		// setServiceMain as job1 does.
		manager.serviceMain = new ServiceMain(ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW);
	}
	
	public static void job1() {
		ManagerMain manager = ManagerMain.getInstance();
		manager.setServiceMain();
	}
	
	public static void setLookAndFeel(Component com, String laf) {
		try {
			for (javax.swing.UIManager.LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				// Matches the display name, such as "Nimbus", not the class name. If no name
				// matches, nothing is set and no exception occurs, so the fallback does not run.
				if (info.getName().equals(laf)) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception ex) {
			// Fall back to the Windows look and feel
			System.out.println("Error L&F Setting");
			try {
				UIManager
						.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
		// Runs on every path, so components that already exist pick up the current UI delegates.
		SwingUtilities.updateComponentTreeUI(com);
	}
}
