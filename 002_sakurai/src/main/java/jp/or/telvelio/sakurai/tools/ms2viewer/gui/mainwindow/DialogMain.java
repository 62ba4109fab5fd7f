/*
 * Shows fixed error messages in dialogs centred on the main window, taken from the ManagerMain
 * singleton, so serviceMain must be set before either method is called.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogMain {
	/**
	 * Error "Data file not selected."
	 */
	public static void messageFileNotSelected() {
		String message = "Data file not selected.";
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		JOptionPane.showMessageDialog(comp, message);
	}
	
	
	/**
	 * Error "Invalid value input."
	 */
	public static void messageInvalidInput() {
		String message = "Invalid value input.";
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();		
		JOptionPane.showMessageDialog(comp, message);
	}
	
}
