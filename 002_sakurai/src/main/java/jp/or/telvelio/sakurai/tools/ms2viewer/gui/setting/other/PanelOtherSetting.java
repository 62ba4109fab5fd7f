/*
 * Builds a small form for two drawing settings, a cutoff ratio and a draw wait in milliseconds,
 * and writes edits into the shared main parameter object. The service must hand in itself and the
 * parameter holder before setParametersToPanel fills the fields. Pressing Set parses both fields
 * into the parameters, then asks the service to apply them. Any failure along that path shows an
 * invalid-input message.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.other;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.DialogMain;

public class PanelOtherSetting extends JPanel implements ActionListener {
	private ServiceOtherSetting service;
	private ParamOtherSetting param;
	private JLabel lbl2DViewDrawing;
	private JLabel lblDrawCutoff;
	private JLabel lblDrawWaitmills;
	private JButton btnSet;
	private JTextField txtDrawCutoff;
	private JTextField txtDrawWait;
	
	public PanelOtherSetting() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Arrays are sized one past the used grid of two columns and four rows, with
		// Double.MIN_VALUE in the extra slot. Column 0 alone has weight 1.0, so it takes spare
		// width and the east-anchored labels stay pressed against their fields.
		gridBagLayout.columnWidths = new int[3];
		gridBagLayout.rowHeights = new int[5];
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		GridBagConstraints gbc_lbl2DViewDrawing = new GridBagConstraints();
		gbc_lbl2DViewDrawing.anchor = GridBagConstraints.WEST;
		// Spans both columns so the heading sits above the label and field pairs.
		gbc_lbl2DViewDrawing.gridwidth = 2;
		gbc_lbl2DViewDrawing.insets = new Insets(0, 0, 5, 5);
		gbc_lbl2DViewDrawing.gridx = 0;
		gbc_lbl2DViewDrawing.gridy = 0;
		add(getLbl2DViewDrawing(), gbc_lbl2DViewDrawing);
		GridBagConstraints gbc_lblDrawCutoff = new GridBagConstraints();
		gbc_lblDrawCutoff.anchor = GridBagConstraints.EAST;
		gbc_lblDrawCutoff.insets = new Insets(0, 0, 5, 5);
		gbc_lblDrawCutoff.gridx = 0;
		gbc_lblDrawCutoff.gridy = 1;
		add(getLblDrawCutoff(), gbc_lblDrawCutoff);
		
		GridBagConstraints gbc_txtDrawCutoff = new GridBagConstraints();
		gbc_txtDrawCutoff.insets = new Insets(0, 0, 5, 0);
		gbc_txtDrawCutoff.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDrawCutoff.gridx = 1;
		gbc_txtDrawCutoff.gridy = 1;
		add(getTxtDrawCutoff(), gbc_txtDrawCutoff);
		GridBagConstraints gbc_lblDrawWaitmills = new GridBagConstraints();
		gbc_lblDrawWaitmills.anchor = GridBagConstraints.EAST;
		gbc_lblDrawWaitmills.insets = new Insets(0, 0, 5, 5);
		gbc_lblDrawWaitmills.gridx = 0;
		gbc_lblDrawWaitmills.gridy = 2;
		add(getLblDrawWaitmills(), gbc_lblDrawWaitmills);
		
		GridBagConstraints gbc_txtDrawWait = new GridBagConstraints();
		gbc_txtDrawWait.insets = new Insets(0, 0, 5, 0);
		gbc_txtDrawWait.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDrawWait.gridx = 1;
		gbc_txtDrawWait.gridy = 2;
		add(getTxtDrawWait(), gbc_txtDrawWait);
		GridBagConstraints gbc_btnSet = new GridBagConstraints();
		// Spans both columns and keeps the default centre anchor, so the button sits centred under
		// the two rows.
		gbc_btnSet.gridwidth = 2;
		gbc_btnSet.insets = new Insets(0, 0, 0, 5);
		gbc_btnSet.gridx = 0;
		gbc_btnSet.gridy = 3;
		add(getBtnSet(), gbc_btnSet);
	}
	
	public void setService(ServiceOtherSetting service) {
		this.service = service;
	}
	
	public void setParameter(ParamOtherSetting param) {
		this.param = param;
	}
	
	/**
	 * Call this only after setParameter, because it reads through param.paramMain. It replaces the
	 * placeholder texts with the current values; for example, a ratio of 0.3 shows as "0.3".
	 */
	public void setParametersToPanel() {
		txtDrawCutoff.setText(param.paramMain.drawHeatmapCutoffRatio + "");
		txtDrawWait.setText(param.paramMain.drawWait + "");
	}
	
	/**
	 * The cutoff is written before the wait is parsed. With inputs "0.5" and "abc", the ratio
	 * becomes 0.5, and then a NumberFormatException leaves drawWait unchanged. The wait must be a
	 * whole number: "50" works and "50.5" throws.
	 */
	public void getParametersFromPanel() throws Exception {
		param.paramMain.drawHeatmapCutoffRatio = Double.parseDouble(txtDrawCutoff.getText());
		param.paramMain.drawWait = Integer.parseInt(txtDrawWait.getText());
	}

	private JLabel getLbl2DViewDrawing() {
		if (lbl2DViewDrawing == null) {
			lbl2DViewDrawing = new JLabel("2D View Drawing:");
		}
		return lbl2DViewDrawing;
	}
	private JLabel getLblDrawCutoff() {
		if (lblDrawCutoff == null) {
			lblDrawCutoff = new JLabel("Draw cutoff (0~1):");
		}
		return lblDrawCutoff;
	}
	private JLabel getLblDrawWaitmills() {
		if (lblDrawWaitmills == null) {
			lblDrawWaitmills = new JLabel("Draw wait (mills):");
		}
		return lblDrawWaitmills;
	}
	private JButton getBtnSet() {
		if (btnSet == null) {
			btnSet = new JButton("Set");
			// The listener is added once, because the field caches the button, so each click
			// reaches actionPerformed a single time.
			btnSet.addActionListener(this);
		}
		return btnSet;
	}
	private JTextField getTxtDrawCutoff() {
		if (txtDrawCutoff == null) {
			txtDrawCutoff = new JTextField();
			txtDrawCutoff.setText("draw cutoff");
			txtDrawCutoff.setColumns(4);
		}
		return txtDrawCutoff;
	}
	private JTextField getTxtDrawWait() {
		if (txtDrawWait == null) {
			txtDrawWait = new JTextField();
			txtDrawWait.setText("draw wait");
			txtDrawWait.setColumns(4);
		}
		return txtDrawWait;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The identity check works because getBtnSet returns the same cached button after its
		// first call.
		if (e.getSource() == getBtnSet()) {
			do_btnSet_actionPerformed(e);
		}
	}

	protected void do_btnSet_actionPerformed(ActionEvent e) {
		// Every exception is caught here, including one from setValues or from a service that was
		// never set, and all of them get the same message.
		try {
			getParametersFromPanel();
			service.setValues();
		} catch (Exception ex) {
			DialogMain.messageInvalidInput();
		}
	}
	
}
