/*
 * Swing panel where the user enters an atom limit string, a ppm margin, a measured mass, an
 * adduct, a charge mode and a filter flag, and then reads the search result in a scrolling text
 * area. Each widget is created lazily by its getter, and the constructor creates all of them by
 * building the two sub-panels. Pressing Enter in the mass or margin field, changing either combo
 * box, toggling the filter or pressing Calc all take the same path. That path copies the widgets
 * into the shared param.findFormula, derives the calculated mass, and asks the ServiceMain to run
 * findFormula. setService and setParameter must be called before any such event and before
 * setParametersToPanel.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.LogicMain;
import jp.or.telvelio.sakurai.tools.formulacalculator.main.ParamMain;
import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

/**
 * Serves as the single ActionListener for all of its own input widgets; actionPerformed tells them
 * apart by event source.
 */
public class PanelFormulaFinder extends JPanel implements ActionListener {
	/**
	 * Supplies mfcalc for the mass derivations and runs findFormula; it is null until setService
	 * is called.
	 */
	private ServiceMain service;
	/**
	 * Shared parameter holder; this panel reads and writes only its findFormula part.
	 */
	private ParamMain param;

	private JPanel panel;
	private JLabel lblAtoms;
	private JTextField txtAtoms;
	private JLabel lblMargin;
	private JTextField txtMassMargin;
	private JLabel lblPpm;
	private JPanel panel_2;
	private JScrollPane scrollPane;
	private JTextArea txtrResult;
	private JLabel lblMass;
	private JTextField txtMass;
	private JButton btnCalc;
	private JLabel lblAdduct;
	private JComboBox cbbAdduct;
	private JLabel lblCharge;
	private JComboBox cbbCharge;
	private JLabel lblMassCalc;
	private JTextField txtMassCalculated;
	private JCheckBox chckbxDoFilterSeniorAndLewis;

	/**
	 * Create the panel.
	 */
	public PanelFormulaFinder() {
		// The outer grid has one column and two rows: row 0 holds the input form at its natural
		// height, and row 1 holds the result area, whose weight of 1.0 lets it take the extra
		// height.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 230, 0 };
		gridBagLayout.rowHeights = new int[] { 38, 214, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		// getPanel builds every input widget, so after this call the fields that
		// setParametersToPanel reads directly are non-null.
		add(getPanel(), gbc_panel);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 1;
		add(getPanel_2(), gbc_panel_2);
	}

	/**
	 * Builds the input form once, as a grid of four rows and five columns; columns 1 and 3 have
	 * weight 1.0 and take the extra width. Later calls return the same panel.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[] { 38, 0, 0, 0, 0, 0 };
			gbl_panel.rowHeights = new int[] { 28, 0, 0, 0, 0 };
			gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
			gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_lblAtoms = new GridBagConstraints();
			gbc_lblAtoms.fill = GridBagConstraints.VERTICAL;
			gbc_lblAtoms.anchor = GridBagConstraints.EAST;
			gbc_lblAtoms.insets = new Insets(0, 0, 5, 5);
			gbc_lblAtoms.gridx = 0;
			gbc_lblAtoms.gridy = 0;
			panel.add(getLblAtoms(), gbc_lblAtoms);
			GridBagConstraints gbc_txtAtoms = new GridBagConstraints();
			gbc_txtAtoms.insets = new Insets(0, 0, 5, 5);
			gbc_txtAtoms.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtAtoms.anchor = GridBagConstraints.NORTH;
			gbc_txtAtoms.gridx = 1;
			gbc_txtAtoms.gridy = 0;
			panel.add(getTxtAtoms(), gbc_txtAtoms);
			GridBagConstraints gbc_lblMargin = new GridBagConstraints();
			gbc_lblMargin.insets = new Insets(0, 0, 5, 5);
			gbc_lblMargin.gridx = 2;
			gbc_lblMargin.gridy = 0;
			panel.add(getLblMargin(), gbc_lblMargin);
			GridBagConstraints gbc_txtMassMargin = new GridBagConstraints();
			gbc_txtMassMargin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMassMargin.insets = new Insets(0, 0, 5, 5);
			gbc_txtMassMargin.gridx = 3;
			gbc_txtMassMargin.gridy = 0;
			panel.add(getTxtMassMargin(), gbc_txtMassMargin);
			GridBagConstraints gbc_lblPpm = new GridBagConstraints();
			gbc_lblPpm.insets = new Insets(0, 0, 5, 0);
			gbc_lblPpm.gridx = 4;
			gbc_lblPpm.gridy = 0;
			panel.add(getLblPpm(), gbc_lblPpm);
			GridBagConstraints gbc_lblMass = new GridBagConstraints();
			gbc_lblMass.anchor = GridBagConstraints.EAST;
			gbc_lblMass.insets = new Insets(0, 0, 5, 5);
			gbc_lblMass.gridx = 0;
			gbc_lblMass.gridy = 1;
			panel.add(getLblMass(), gbc_lblMass);
			GridBagConstraints gbc_txtMass = new GridBagConstraints();
			// The mass field spans columns 1 to 4, across the columns of the margin label, the
			// margin field and the ppm label.
			gbc_txtMass.gridwidth = 4;
			gbc_txtMass.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMass.insets = new Insets(0, 0, 5, 5);
			gbc_txtMass.gridx = 1;
			gbc_txtMass.gridy = 1;
			panel.add(getTxtMass(), gbc_txtMass);
			GridBagConstraints gbc_lblAdduct = new GridBagConstraints();
			gbc_lblAdduct.anchor = GridBagConstraints.EAST;
			gbc_lblAdduct.insets = new Insets(0, 0, 5, 5);
			gbc_lblAdduct.gridx = 0;
			gbc_lblAdduct.gridy = 2;
			panel.add(getLblAdduct(), gbc_lblAdduct);
			GridBagConstraints gbc_cbbAdduct = new GridBagConstraints();
			gbc_cbbAdduct.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbbAdduct.insets = new Insets(0, 0, 5, 5);
			gbc_cbbAdduct.gridx = 1;
			gbc_cbbAdduct.gridy = 2;
			panel.add(getCbbAdduct(), gbc_cbbAdduct);
			GridBagConstraints gbc_lblCharge = new GridBagConstraints();
			gbc_lblCharge.insets = new Insets(0, 0, 5, 5);
			gbc_lblCharge.gridx = 2;
			gbc_lblCharge.gridy = 2;
			panel.add(getLblCharge(), gbc_lblCharge);
			GridBagConstraints gbc_cbbCharge = new GridBagConstraints();
			gbc_cbbCharge.gridwidth = 2;
			gbc_cbbCharge.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbbCharge.insets = new Insets(0, 0, 5, 0);
			gbc_cbbCharge.gridx = 3;
			gbc_cbbCharge.gridy = 2;
			panel.add(getCbbCharge(), gbc_cbbCharge);
			GridBagConstraints gbc_lblMassCalc = new GridBagConstraints();
			gbc_lblMassCalc.anchor = GridBagConstraints.EAST;
			gbc_lblMassCalc.insets = new Insets(0, 0, 0, 5);
			gbc_lblMassCalc.gridx = 0;
			gbc_lblMassCalc.gridy = 3;
			panel.add(getLblMassCalc(), gbc_lblMassCalc);
			GridBagConstraints gbc_txtMassCalculated = new GridBagConstraints();
			gbc_txtMassCalculated.insets = new Insets(0, 0, 0, 5);
			gbc_txtMassCalculated.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMassCalculated.gridx = 1;
			gbc_txtMassCalculated.gridy = 3;
			panel.add(getTxtMassCalculated(), gbc_txtMassCalculated);
			GridBagConstraints gbc_chckbxDoFilterSeniorAndLewis = new GridBagConstraints();
			gbc_chckbxDoFilterSeniorAndLewis.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxDoFilterSeniorAndLewis.gridx = 2;
			gbc_chckbxDoFilterSeniorAndLewis.gridy = 3;
			panel.add(getChckbxDoFilterSeniorAndLewis(),
					gbc_chckbxDoFilterSeniorAndLewis);
			GridBagConstraints gbc_btnCalc = new GridBagConstraints();
			gbc_btnCalc.gridwidth = 2;
			gbc_btnCalc.insets = new Insets(0, 0, 0, 5);
			gbc_btnCalc.fill = GridBagConstraints.HORIZONTAL;
			gbc_btnCalc.gridx = 3;
			gbc_btnCalc.gridy = 3;
			panel.add(getBtnCalc(), gbc_btnCalc);
		}
		return panel;
	}

	private JLabel getLblAtoms() {
		if (lblAtoms == null) {
			lblAtoms = new JLabel("Atoms :");
		}
		return lblAtoms;
	}

	private JTextField getTxtAtoms() {
		if (txtAtoms == null) {
			txtAtoms = new JTextField();
			// Default atom limit string; setParametersToPanel replaces it with p.atoms.
			txtAtoms.setText("C50H100O50N5S5P3");
			txtAtoms.setColumns(10);
		}
		return txtAtoms;
	}

	private JLabel getLblMargin() {
		if (lblMargin == null) {
			lblMargin = new JLabel("margin:");
		}
		return lblMargin;
	}

	private JTextField getTxtMassMargin() {
		if (txtMassMargin == null) {
			txtMassMargin = new JTextField();
			// Pressing Enter in this field fires actionPerformed and reruns the search.
			txtMassMargin.addActionListener(this);
			txtMassMargin.setText("3");
			txtMassMargin.setColumns(3);
		}
		return txtMassMargin;
	}

	private JLabel getLblPpm() {
		if (lblPpm == null) {
			lblPpm = new JLabel("ppm");
		}
		return lblPpm;
	}

	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getScrollPane(), BorderLayout.CENTER);
		}
		return panel_2;
	}

	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTxtrResult());
		}
		return scrollPane;
	}

	private JTextArea getTxtrResult() {
		if (txtrResult == null) {
			txtrResult = new JTextArea();
		}
		return txtrResult;
	}

	public void setService(ServiceMain service) {
		this.service = service;
	}

	public void setParameter(ParamMain parameter) {
		this.param = parameter;
	}

	/**
	 * Copies stored values into the widgets and needs setParameter first. The fields are read
	 * directly rather than through the getters, which is why the constructor must have built them.
	 * The adduct and charge combo selections are not set here. Numbers are written by string
	 * concatenation, so a margin of 3 appears as 3.0.
	 */
	public void setParametersToPanel() {
		ParamFindFormula p = param.findFormula;

		this.txtAtoms.setText(p.atoms);
		// Moving the caret to 0 scrolls a long value back to its start rather than leaving the
		// view at its end.
		this.txtAtoms.setCaretPosition(0);
		this.txtMassMargin.setText(p.margin + "");
		this.txtMassMargin.setCaretPosition(0);
		this.txtMass.setText(p.mass + "");
		this.txtMass.setCaretPosition(0);
		this.txtrResult.setText(p.result);
		this.txtrResult.setCaretPosition(0);
		this.chckbxDoFilterSeniorAndLewis.setSelected(p.doFilterSeniorAndLewis);
	}

	/**
	 * Reads the widgets into param.findFormula and derives two masses in a fixed order:
	 * adductSelected must be set before massDeionized is computed from it, and massDeionized
	 * before massCalc. parseDouble throws on empty or non-numeric text, and get throws when no
	 * adduct is selected, because the index is then -1. In either case the fields assigned so far
	 * keep their new values, the later fields keep their old ones, and massCalc is not shown.
	 */
	public void getParametersFromPanel() {
		ParamFindFormula p = param.findFormula;

		p.atoms = this.txtAtoms.getText().trim();
		p.margin = Double.parseDouble(this.txtMassMargin.getText().trim());
		p.mass = Double.parseDouble(this.txtMass.getText().trim());
		// The combo index is used directly as an index into p.adducts, so the combo items must be
		// in the same order as that list.
		p.adductSelected = p.adducts.get(this.cbbAdduct.getSelectedIndex());
		p.chargeMode = LogicMain.getChargeModeFromComboBox(this.cbbCharge);
		p.massDeionized = p.adductSelected.getDeionizedMass(p.mass,
				this.service.mfcalc);
		p.massCalc = LogicMain.getFindFormulaCalcMass(p.massDeionized,
				p.chargeMode, this.service.mfcalc);
		p.doFilterSeniorAndLewis = this.chckbxDoFilterSeniorAndLewis
				.isSelected();

		// Writes the derived mass into the grey field as plain double text; this is the only
		// widget this method changes.
		this.txtMassCalculated.setText(p.massCalc + "");
		this.txtMassCalculated.setCaretPosition(0);
	}

	private JLabel getLblMass() {
		if (lblMass == null) {
			lblMass = new JLabel("Mass :");
		}
		return lblMass;
	}

	private JTextField getTxtMass() {
		if (txtMass == null) {
			// Has no default text, so it stays empty until setParametersToPanel fills it. Calc on
			// an empty field makes parseDouble throw.
			txtMass = new JTextField();
			txtMass.addActionListener(this);
			txtMass.setColumns(10);
		}
		return txtMass;
	}

	private JButton getBtnCalc() {
		if (btnCalc == null) {
			btnCalc = new JButton("Calc");
			btnCalc.addActionListener(this);
		}
		return btnCalc;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// These are independent if checks, not else-if. Each getter returns the widget that
		// already exists and an event has one source, so at most one branch runs. Every branch
		// ends in doFindFormula.
		if (e.getSource() == getChckbxDoFilterSeniorAndLewis()) {
			do_chckbxDoFilterSeniorAndLewis_actionPerformed(e);
		}
		if (e.getSource() == getCbbCharge()) {
			do_cbbCharge_actionPerformed(e);
		}
		if (e.getSource() == getCbbAdduct()) {
			do_cbbAdduct_actionPerformed(e);
		}
		if (e.getSource() == getTxtMassMargin()) {
			do_txtMassMargin_actionPerformed(e);
		}
		if (e.getSource() == getTxtMass()) {
			do_txtMass_actionPerformed(e);
		}
		if (e.getSource() == getBtnCalc()) {
			do_btnCalc_actionPerformed(e);
		}
	}

	protected void do_btnCalc_actionPerformed(ActionEvent e) {
		doFindFormula();
	}

	/**
	 * Shared path of every input event. Any exception from reading the panel or from the search is
	 * caught, and only an empty line is printed. On bad input the search is therefore skipped
	 * without any message in the panel.
	 */
	private void doFindFormula() {
		try {
			getParametersFromPanel();
			service.findFormula();
		} catch (Exception ex) {
			System.out.println("");
		}
	}

	private JLabel getLblAdduct() {
		if (lblAdduct == null) {
			lblAdduct = new JLabel("Adduct :");
		}
		return lblAdduct;
	}

	/**
	 * Public, so other code can reach this combo. With this panel registered as its listener,
	 * every selection change, including one made from code, runs a search.
	 */
	public JComboBox getCbbAdduct() {
		if (cbbAdduct == null) {
			cbbAdduct = new JComboBox();
			cbbAdduct.addActionListener(this);
		}
		return cbbAdduct;
	}

	private JLabel getLblCharge() {
		if (lblCharge == null) {
			lblCharge = new JLabel("Charge :");
		}
		return lblCharge;
	}

	/**
	 * Its selection becomes p.chargeMode through LogicMain.getChargeModeFromComboBox. Like the
	 * adduct combo, each selection change runs a search.
	 */
	public JComboBox getCbbCharge() {
		if (cbbCharge == null) {
			cbbCharge = new JComboBox();
			cbbCharge.addActionListener(this);
		}
		return cbbCharge;
	}

	private JLabel getLblMassCalc() {
		if (lblMassCalc == null) {
			lblMassCalc = new JLabel("Mass Calc. :");
		}
		return lblMassCalc;
	}

	private JTextField getTxtMassCalculated() {
		if (txtMassCalculated == null) {
			txtMassCalculated = new JTextField();
			// The grey background marks the field that getParametersFromPanel fills with the
			// derived mass.
			txtMassCalculated.setBackground(Color.LIGHT_GRAY);
			txtMassCalculated.setColumns(10);
		}
		return txtMassCalculated;
	}

	// change of the value components may invoke this
	protected void do_txtMass_actionPerformed(ActionEvent e) {
		doFindFormula();
	}

	protected void do_txtMassMargin_actionPerformed(ActionEvent e) {
		doFindFormula();
	}

	protected void do_cbbAdduct_actionPerformed(ActionEvent e) {
		doFindFormula();
	}

	protected void do_cbbCharge_actionPerformed(ActionEvent e) {
		doFindFormula();
	}

	private JCheckBox getChckbxDoFilterSeniorAndLewis() {
		if (chckbxDoFilterSeniorAndLewis == null) {
			// Toggling the box runs a search with doFilterSeniorAndLewis taken from the box's new
			// state.
			chckbxDoFilterSeniorAndLewis = new JCheckBox("Filter ");
			chckbxDoFilterSeniorAndLewis
					.setToolTipText("Apply Senior & Lewis Rules");
			chckbxDoFilterSeniorAndLewis.addActionListener(this);
		}
		return chckbxDoFilterSeniorAndLewis;
	}

	protected void do_chckbxDoFilterSeniorAndLewis_actionPerformed(ActionEvent e) {
		doFindFormula();
	}
}
