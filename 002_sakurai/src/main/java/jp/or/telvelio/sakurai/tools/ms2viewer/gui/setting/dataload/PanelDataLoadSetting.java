/*
 * Swing form for three data-load numbers: the MS1 signal cutoff, the MS2 signal cutoff and the
 * precursor search margin. setParametersToPanel copies them from the shared ParamMain into text
 * fields. Pressing the button parses them back into that same object and then asks the service to
 * reload. setParameter must be called before either transfer method, and setService before the
 * button is used.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.dataload;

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

/**
 * Acts as its own ActionListener, so the single button routes its clicks back to actionPerformed
 * in this class.
 */
public class PanelDataLoadSetting extends JPanel implements ActionListener {
	private ServiceDataLoadSetting service;
	private ParamDataLoadSetting param;
	private JLabel lblLoadSignalCutoff;
	private JLabel lblMs;
	private JLabel lblMsrelativeTo;
	private JLabel lblMarginToFind;
	private JLabel lblForMsda;
	private JButton btnSetAndReload;
	private JTextField txtValueCutoffMs1;
	private JTextField txtValueCutoffMs2;
	private JTextField txtMarginFindPrec;

	public PanelDataLoadSetting() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 0 (labels) takes all extra width with weight 1.0 and column 1 (fields) none. Each
		// used row, 0 to 5, has weight 0.
		gridBagLayout.columnWidths = new int[3];
		gridBagLayout.rowHeights = new int[7];
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		// Headings span both columns and are left-aligned, while field labels sit right-aligned in
		// column 0 beside their field in column 1.
		GridBagConstraints gbc_lblLoadSignalCutoff = new GridBagConstraints();
		gbc_lblLoadSignalCutoff.anchor = GridBagConstraints.WEST;
		gbc_lblLoadSignalCutoff.gridwidth = 2;
		gbc_lblLoadSignalCutoff.insets = new Insets(0, 0, 5, 0);
		gbc_lblLoadSignalCutoff.gridx = 0;
		gbc_lblLoadSignalCutoff.gridy = 0;
		add(getLblLoadSignalCutoff(), gbc_lblLoadSignalCutoff);
		GridBagConstraints gbc_lblMs = new GridBagConstraints();
		gbc_lblMs.anchor = GridBagConstraints.EAST;
		gbc_lblMs.insets = new Insets(0, 0, 5, 5);
		gbc_lblMs.gridx = 0;
		gbc_lblMs.gridy = 1;
		add(getLblMs(), gbc_lblMs);
		GridBagConstraints gbc_txtValueCutoffMs1 = new GridBagConstraints();
		gbc_txtValueCutoffMs1.insets = new Insets(0, 0, 5, 0);
		gbc_txtValueCutoffMs1.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtValueCutoffMs1.gridx = 1;
		gbc_txtValueCutoffMs1.gridy = 1;
		add(getTxtValueCutoffMs1(), gbc_txtValueCutoffMs1);
		GridBagConstraints gbc_lblMsrelativeTo = new GridBagConstraints();
		gbc_lblMsrelativeTo.anchor = GridBagConstraints.EAST;
		gbc_lblMsrelativeTo.insets = new Insets(0, 0, 5, 5);
		gbc_lblMsrelativeTo.gridx = 0;
		gbc_lblMsrelativeTo.gridy = 2;
		add(getLblMsrelativeTo(), gbc_lblMsrelativeTo);
		GridBagConstraints gbc_txtValueCutoffMs2 = new GridBagConstraints();
		gbc_txtValueCutoffMs2.insets = new Insets(0, 0, 5, 0);
		gbc_txtValueCutoffMs2.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtValueCutoffMs2.gridx = 1;
		gbc_txtValueCutoffMs2.gridy = 2;
		add(getTxtValueCutoffMs2(), gbc_txtValueCutoffMs2);
		GridBagConstraints gbc_lblMarginToFind = new GridBagConstraints();
		gbc_lblMarginToFind.anchor = GridBagConstraints.WEST;
		gbc_lblMarginToFind.gridwidth = 2;
		gbc_lblMarginToFind.insets = new Insets(0, 0, 5, 0);
		gbc_lblMarginToFind.gridx = 0;
		gbc_lblMarginToFind.gridy = 3;
		add(getLblMarginToFind(), gbc_lblMarginToFind);
		GridBagConstraints gbc_lblForMsda = new GridBagConstraints();
		gbc_lblForMsda.anchor = GridBagConstraints.EAST;
		gbc_lblForMsda.insets = new Insets(0, 0, 5, 5);
		gbc_lblForMsda.gridx = 0;
		gbc_lblForMsda.gridy = 4;
		add(getLblForMsda(), gbc_lblForMsda);
		GridBagConstraints gbc_txtMarginFindPrec = new GridBagConstraints();
		gbc_txtMarginFindPrec.insets = new Insets(0, 0, 5, 0);
		gbc_txtMarginFindPrec.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtMarginFindPrec.gridx = 1;
		gbc_txtMarginFindPrec.gridy = 4;
		add(getTxtMarginFindPrec(), gbc_txtMarginFindPrec);
		// The button is the last row, so it gets no bottom inset and stays centred across both
		// columns.
		GridBagConstraints gbc_btnSetAndReload = new GridBagConstraints();
		gbc_btnSetAndReload.gridwidth = 2;
		gbc_btnSetAndReload.gridx = 0;
		gbc_btnSetAndReload.gridy = 5;
		add(getBtnSetAndReload(), gbc_btnSetAndReload);

	}
	public void setParameter(ParamDataLoadSetting param) {
		this.param = param;
	}
	public void setService(ServiceDataLoadSetting service) {
		this.service = service;
	}
	/**
	 * Uses string concatenation to turn each double into text, so 0.5 shows as "0.5". The fields
	 * are never null here because the constructor already created them through the getters.
	 */
	public void setParametersToPanel() {
		txtValueCutoffMs1.setText(param.paramMain.loadDataCutoff + "");
		txtValueCutoffMs2.setText(param.paramMain.loadDataCutoffMs2 + "");
		txtMarginFindPrec.setText(param.paramMain.massMargin_findPrecursor + "");
	}
	/**
	 * Fields are parsed and stored one at a time, so a NumberFormatException on an empty or
	 * non-numeric entry can leave earlier values already written into the shared ParamMain. For
	 * example, if the MS2 text is "abc", the new MS1 cutoff is kept.
	 */
	public void getParametersFromPanel() throws Exception {
		param.paramMain.loadDataCutoff = Double.parseDouble(txtValueCutoffMs1.getText());
		param.paramMain.loadDataCutoffMs2 = Double.parseDouble(txtValueCutoffMs2.getText());
		param.paramMain.massMargin_findPrecursor = Double.parseDouble(txtMarginFindPrec.getText());
	}
	/**
	 * Each getter builds its component only on the first call. The constructor calls every getter,
	 * so the fields are set from then on.
	 */
	private JLabel getLblLoadSignalCutoff() {
		if (lblLoadSignalCutoff == null) {
			lblLoadSignalCutoff = new JLabel("Load signal cutoff:");
		}
		return lblLoadSignalCutoff;
	}
	private JLabel getLblMs() {
		if (lblMs == null) {
			lblMs = new JLabel("MS1 (absolute value):");
		}
		return lblMs;
	}
	private JLabel getLblMsrelativeTo() {
		if (lblMsrelativeTo == null) {
			lblMsrelativeTo = new JLabel("MS2- (relative to base peak):");
		}
		return lblMsrelativeTo;
	}
	private JLabel getLblMarginToFind() {
		if (lblMarginToFind == null) {
			lblMarginToFind = new JLabel("Margin to find precursor:");
		}
		return lblMarginToFind;
	}
	private JLabel getLblForMsda() {
		if (lblForMsda == null) {
			lblForMsda = new JLabel("margin (Da):");
		}
		return lblForMsda;
	}
	/**
	 * Because creation happens once, the listener is registered exactly once.
	 */
	private JButton getBtnSetAndReload() {
		if (btnSetAndReload == null) {
			btnSetAndReload = new JButton("Set and Reload Data");
			btnSetAndReload.addActionListener(this);
		}
		return btnSetAndReload;
	}
	/**
	 * Each field starts at "0" with a width of 4 columns until setParametersToPanel overwrites it.
	 */
	private JTextField getTxtValueCutoffMs1() {
		if (txtValueCutoffMs1 == null) {
			txtValueCutoffMs1 = new JTextField();
			txtValueCutoffMs1.setText("0");
			txtValueCutoffMs1.setColumns(4);
		}
		return txtValueCutoffMs1;
	}
	private JTextField getTxtValueCutoffMs2() {
		if (txtValueCutoffMs2 == null) {
			txtValueCutoffMs2 = new JTextField();
			txtValueCutoffMs2.setText("0");
			txtValueCutoffMs2.setColumns(4);
		}
		return txtValueCutoffMs2;
	}
	private JTextField getTxtMarginFindPrec() {
		if (txtMarginFindPrec == null) {
			txtMarginFindPrec = new JTextField();
			txtMarginFindPrec.setText("0");
			txtMarginFindPrec.setColumns(4);
		}
		return txtMarginFindPrec;
	}
	public void actionPerformed(ActionEvent e) {
		// The getter returns the existing button instance, so this identity check matches clicks
		// on it.
		if (e.getSource() == getBtnSetAndReload()) {
			do_btnSetAndReload_actionPerformed(e);
		}
	}
	/**
	 * Reload runs only if all three values parse. Any exception from parsing or reloading is
	 * printed and reported as invalid input.
	 */
	protected void do_btnSetAndReload_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
			service.setValuesAndReload();
		} catch (Exception ex) {
			ex.printStackTrace();
			DialogMain.messageInvalidInput();
		}
	}
}
