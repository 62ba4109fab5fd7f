/*
 * Builds a titled Swing dialog whose content pane shows one PanelVersionInfo in the centre of a
 * BorderLayout.
 */
package jp.or.telvelio.sakurai.util.newversionchecker.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;

import jp.or.telvelio.sakurai.util.newversionchecker.VersionInfo;

/**
 * Dialog holding the version panel; VersionInfo sizes, shows and hides it.
 */
public class JDialogVersionInfo extends JDialog {

	private VersionInfo service;
	private PanelVersionInfo panel;

	public JDialogVersionInfo() {
		setTitle("Version Info.");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public void setService(VersionInfo service) {
		this.service = service;
	}

	/**
	 * Creates the panel on first call; the constructor makes that call, so later callers get the
	 * same instance already placed in the dialog.
	 */
	public PanelVersionInfo getPanel() {
		if(panel == null) {
			panel = new PanelVersionInfo();
		}
		return panel;
	}

}
