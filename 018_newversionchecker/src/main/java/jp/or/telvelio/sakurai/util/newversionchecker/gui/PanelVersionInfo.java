/*
 * Swing panel for an update notice. A five-row grid holds the title, version, message and link
 * labels over a right-aligned row with two buttons. setParam must come before
 * setParametersToPanel, which copies the param fields into the labels. setService must come before
 * any click, because actionPerformed hands Open Link to the service's linkToUrl and Close to its
 * closeDialog.
 */
package jp.or.telvelio.sakurai.util.newversionchecker.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.or.telvelio.sakurai.util.newversionchecker.VersionInfo;

/**
 * Shows title, version, message and link from ParamVersionInfo; "Open Link" and "Close" go back
 * to VersionInfo.
 */
public class PanelVersionInfo extends JPanel implements ActionListener {

	private VersionInfo service;
	private ParamVersionInfo param;

	private JLabel lblTitle;
	private JLabel lblVersion;
	private JLabel lblMessage;
	private JLabel lblLink;
	private JButton btnLink;
	private JButton btnClose;

	public PanelVersionInfo() {
		// GridLayout gives all five rows, the four labels and the button row, equal height.
		setLayout(new GridLayout(5, 1));
		lblTitle = new JLabel("");
		// Same font family, bold at 16 points.
		lblTitle.setFont(lblTitle.getFont().deriveFont(Font.BOLD, 16f));
		lblVersion = new JLabel("");
		lblMessage = new JLabel("");
		lblLink = new JLabel("");
		add(lblTitle);
		add(lblVersion);
		add(lblMessage);
		add(lblLink);

		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnLink = new JButton("Open Link");
		btnLink.addActionListener(this);
		btnClose = new JButton("Close");
		btnClose.addActionListener(this);
		panelButtons.add(btnLink);
		panelButtons.add(btnClose);
		add(panelButtons);
	}

	public void setService(VersionInfo service) {
		this.service = service;
	}

	public void setParam(ParamVersionInfo param) {
		this.param = param;
	}

	/**
	 * Copies param into the labels; the link button is enabled only when there is a link.
	 */
	public void setParametersToPanel() {
		lblTitle.setText(param.title);
		lblVersion.setText("Version: " + param.version);
		lblMessage.setText(param.message);
		lblLink.setText(param.linkUrl);
		// linkUrl must not be null, since equals is called on it; an empty string disables Open
		// Link.
		btnLink.setEnabled(!param.linkUrl.equals(""));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events are matched by identity against the two buttons, which are the only components
		// this panel listens to.
		if(e.getSource() == btnLink) {
			service.linkToUrl();
		}
		if(e.getSource() == btnClose) {
			service.closeDialog();
		}
	}
}
