/*
 * Swing form for editing a ParamSetting: two double cutoffs, an integer draw wait in milliseconds
 * and a tools-in-frame checkbox, laid out as headed sections in a two-column grid. The owner must
 * call setService and setParameter before use, and setParametersToPanel then copies the shared
 * ParamSetting into the fields. Pressing Set parses the fields back into that same object with
 * getParametersFromPanel and then calls the service's setValues. Panel and service see each
 * other's changes through that one shared instance.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelSetting extends JPanel implements ActionListener {
	/**
	 * Receives setValues when Set is pressed; while it is null, a press throws
	 * NullPointerException.
	 */
	private ServiceSetting service;
	/**
	 * Holds the reference passed to setParameter; both transfer methods read or write it directly
	 * and throw NullPointerException while it is null.
	 */
	private ParamSetting param;

	private JLabel lblLoadSignalCutoff;
	private JLabel lblDrawCutoff;
	private JLabel lblDrawWaitmills;
	private JTextField txtCutoffLoadSignal;
	private JTextField txtCutoffDraw;
	private JTextField txtDrawWait;
	private JButton btnSet;
	private JPanel panel;
	private JCheckBox chckbxOpenToolsInframe;
	private JLabel lblDataLoading;
	private JLabel lbl2DViewDrawing;
	private JLabel lblPresentationOfThe;

	/**
	 * Create the panel.
	 */
	public PanelSetting() {
		// Two columns and eight rows are used; column 0 takes all extra width (weight 1.0), so the
		// east-anchored labels are pushed against the fields in column 1.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[3];
		gridBagLayout.rowHeights = new int[9];
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		// Section headings span both columns, left-aligned, with a 10-pixel top inset separating
		// them from the section above.
		GridBagConstraints gbc_lblDataLoading = new GridBagConstraints();
		gbc_lblDataLoading.anchor = GridBagConstraints.WEST;
		gbc_lblDataLoading.gridwidth = 2;
		gbc_lblDataLoading.insets = new Insets(10, 0, 5, 0);
		gbc_lblDataLoading.gridx = 0;
		gbc_lblDataLoading.gridy = 0;
		add(getLblDataLoading(), gbc_lblDataLoading);
		// Each setting row pairs an east-anchored label in column 0 with a horizontally filled
		// field in column 1; these getter calls are what create the fields that the transfer
		// methods later use directly.
		GridBagConstraints gbc_lblLoadSignalCutoff = new GridBagConstraints();
		gbc_lblLoadSignalCutoff.anchor = GridBagConstraints.EAST;
		gbc_lblLoadSignalCutoff.insets = new Insets(0, 0, 5, 5);
		gbc_lblLoadSignalCutoff.gridx = 0;
		gbc_lblLoadSignalCutoff.gridy = 1;
		add(getLblLoadSignalCutoff(), gbc_lblLoadSignalCutoff);
		GridBagConstraints gbc_txtCutoffLoadSignal = new GridBagConstraints();
		gbc_txtCutoffLoadSignal.insets = new Insets(0, 0, 5, 0);
		gbc_txtCutoffLoadSignal.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCutoffLoadSignal.gridx = 1;
		gbc_txtCutoffLoadSignal.gridy = 1;
		add(getTxtCutoffLoadSignal(), gbc_txtCutoffLoadSignal);
		GridBagConstraints gbc_lbl2DViewDrawing = new GridBagConstraints();
		gbc_lbl2DViewDrawing.gridwidth = 2;
		gbc_lbl2DViewDrawing.anchor = GridBagConstraints.WEST;
		gbc_lbl2DViewDrawing.insets = new Insets(10, 0, 5, 0);
		gbc_lbl2DViewDrawing.gridx = 0;
		gbc_lbl2DViewDrawing.gridy = 2;
		add(getLbl2DViewDrawing(), gbc_lbl2DViewDrawing);
		GridBagConstraints gbc_lblDrawCutoff = new GridBagConstraints();
		gbc_lblDrawCutoff.anchor = GridBagConstraints.EAST;
		gbc_lblDrawCutoff.insets = new Insets(0, 0, 5, 5);
		gbc_lblDrawCutoff.gridx = 0;
		gbc_lblDrawCutoff.gridy = 3;
		add(getLblDrawCutoff(), gbc_lblDrawCutoff);
		GridBagConstraints gbc_txtCutoffDraw = new GridBagConstraints();
		gbc_txtCutoffDraw.insets = new Insets(0, 0, 5, 0);
		gbc_txtCutoffDraw.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtCutoffDraw.gridx = 1;
		gbc_txtCutoffDraw.gridy = 3;
		add(getTxtCutoffDraw(), gbc_txtCutoffDraw);
		GridBagConstraints gbc_lblDrawWaitmills = new GridBagConstraints();
		gbc_lblDrawWaitmills.anchor = GridBagConstraints.EAST;
		gbc_lblDrawWaitmills.insets = new Insets(0, 0, 5, 5);
		gbc_lblDrawWaitmills.gridx = 0;
		gbc_lblDrawWaitmills.gridy = 4;
		add(getLblDrawWaitmills(), gbc_lblDrawWaitmills);
		GridBagConstraints gbc_txtDrawWait = new GridBagConstraints();
		gbc_txtDrawWait.insets = new Insets(0, 0, 5, 0);
		gbc_txtDrawWait.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtDrawWait.gridx = 1;
		gbc_txtDrawWait.gridy = 4;
		add(getTxtDrawWait(), gbc_txtDrawWait);
		GridBagConstraints gbc_lblPresentationOfThe = new GridBagConstraints();
		gbc_lblPresentationOfThe.anchor = GridBagConstraints.WEST;
		gbc_lblPresentationOfThe.gridwidth = 2;
		gbc_lblPresentationOfThe.insets = new Insets(10, 0, 5, 5);
		gbc_lblPresentationOfThe.gridx = 0;
		gbc_lblPresentationOfThe.gridy = 5;
		add(getLblPresentationOfThe(), gbc_lblPresentationOfThe);
		// The checkbox sits in its own JPanel, which lays it out with the default FlowLayout, and
		// that panel fills both columns of row 6.
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 6;
		add(getPanel(), gbc_panel);
		GridBagConstraints gbc_btnSet = new GridBagConstraints();
		gbc_btnSet.insets = new Insets(10, 0, 0, 0);
		gbc_btnSet.gridwidth = 2;
		gbc_btnSet.gridx = 0;
		gbc_btnSet.gridy = 7;
		add(getBtnSet(), gbc_btnSet);
	}

	public void setService(ServiceSetting s){
		service = s;
	}

	public void setParameter(ParamSetting p){
		param = p;
	}

	/**
	 * Parses in field order and stores each value as soon as it is parsed: "abc" in the draw
	 * cutoff field throws NumberFormatException after cutoffLoadSignal is already updated. Values
	 * are not range-checked here, so a draw cutoff of 1.5 is stored as given.
	 */
	public void getParametersFromPanel(){
		param.cutoffLoadSignal = Double.parseDouble(txtCutoffLoadSignal.getText());
		param.cutoffDraw = Double.parseDouble(txtCutoffDraw.getText());
		// Integer.parseInt rejects decimals, so "10.5" throws instead of rounding.
		param.drawWait = Integer.parseInt(txtDrawWait.getText());
		param.isToolsInFrame = chckbxOpenToolsInframe.isSelected();
	}

	/**
	 * Doubles are turned into text by string concatenation, so a value of 0 shows as "0.0" and
	 * replaces the field's initial "0".
	 */
	public void setParametersToPanel(){
		txtCutoffLoadSignal.setText("" + param.cutoffLoadSignal);
		txtCutoffDraw.setText("" + param.cutoffDraw);
		txtDrawWait.setText("" + param.drawWait);
		// Moving each caret to the start keeps the beginning of a long value such as 0.00012345
		// visible in the 4-column field.
		txtCutoffLoadSignal.setCaretPosition(0);
		txtCutoffDraw.setCaretPosition(0);
		txtDrawWait.setCaretPosition(0);
		chckbxOpenToolsInframe.setSelected(param.isToolsInFrame);
	}
	/**
	 * Each component getter creates its component on the first call and returns the same instance
	 * afterwards; the constructor makes those first calls.
	 */
	private JLabel getLblLoadSignalCutoff() {
		if (lblLoadSignalCutoff == null) {
			lblLoadSignalCutoff = new JLabel("Load signal cutoff :");
		}
		return lblLoadSignalCutoff;
	}
	private JLabel getLblDrawCutoff() {
		if (lblDrawCutoff == null) {
			lblDrawCutoff = new JLabel("Draw cutoff (0~1):");
		}
		return lblDrawCutoff;
	}
	private JLabel getLblDrawWaitmills() {
		if (lblDrawWaitmills == null) {
			lblDrawWaitmills = new JLabel("Draw wait (mills) :");
		}
		return lblDrawWaitmills;
	}
	/**
	 * Fields show "0" until setParametersToPanel overwrites them with the parameter values.
	 */
	private JTextField getTxtCutoffLoadSignal() {
		if (txtCutoffLoadSignal == null) {
			txtCutoffLoadSignal = new JTextField();
			txtCutoffLoadSignal.setText("0");
			txtCutoffLoadSignal.setColumns(4);
		}
		return txtCutoffLoadSignal;
	}
	private JTextField getTxtCutoffDraw() {
		if (txtCutoffDraw == null) {
			txtCutoffDraw = new JTextField();
			txtCutoffDraw.setText("0");
			txtCutoffDraw.setColumns(4);
		}
		return txtCutoffDraw;
	}
	private JTextField getTxtDrawWait() {
		if (txtDrawWait == null) {
			txtDrawWait = new JTextField();
			txtDrawWait.setText("0");
			txtDrawWait.setColumns(4);
		}
		return txtDrawWait;
	}
	private JButton getBtnSet() {
		if (btnSet == null) {
			btnSet = new JButton("Set");
			// The panel itself is the listener, and actionPerformed tells sources apart by
			// identity.
			btnSet.addActionListener(this);
		}
		return btnSet;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// By now getBtnSet returns the existing button, so this is a reference comparison with the
		// one Set button.
		if(e.getSource() == getBtnSet()){
			do_btnSet_actionPerformed(e);
		}
	}
	/**
	 * Order matters: param must hold the parsed values before setValues pushes them out; a parse
	 * failure throws here, so nothing reaches the samples.
	 */
	protected void do_btnSet_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.setValues();
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.add(getChckbxOpenToolsInframe());
		}
		return panel;
	}
	private JCheckBox getChckbxOpenToolsInframe() {
		if (chckbxOpenToolsInframe == null) {
			chckbxOpenToolsInframe = new JCheckBox("Open Tools Inframe");
		}
		return chckbxOpenToolsInframe;
	}
	private JLabel getLblDataLoading() {
		if (lblDataLoading == null) {
			lblDataLoading = new JLabel("Data Loading:");
		}
		return lblDataLoading;
	}
	private JLabel getLbl2DViewDrawing() {
		if (lbl2DViewDrawing == null) {
			lbl2DViewDrawing = new JLabel("2D View Drawing:");
		}
		return lbl2DViewDrawing;
	}
	private JLabel getLblPresentationOfThe() {
		if (lblPresentationOfThe == null) {
			lblPresentationOfThe = new JLabel("Presentation of the Tools :");
		}
		return lblPresentationOfThe;
	}
}
