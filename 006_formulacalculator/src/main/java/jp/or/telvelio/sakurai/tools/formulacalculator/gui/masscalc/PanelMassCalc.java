/*
 * Swing panel for entering a chemical formula, an adduct and an atom label, showing the computed
 * masses and holding a table. Each handler copies the formula, atom label and adduct choice into
 * the shared ParamMassCalc through getParametersFromPanel, then calls ServiceMain to recompute
 * masses (calcMass), fetch isotope ratios (getIsotopeRatio) or clean the formula (cleanFormula).
 * Results return through setParametersToPanel, which callers outside this panel invoke. setService
 * and setParameter must both run before the first user event, because every handler reads both
 * fields. Child components are built lazily by getters, all reached once from the constructor.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.ParamMain;
import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

/**
 * Acts as its own key and action listener and routes each event by comparing its source with the
 * lazily built components.
 */
public class PanelMassCalc extends JPanel implements KeyListener, ActionListener {

	/**
	 * Null until setService is called; every handler calls into it without a null check.
	 */
	private ServiceMain service;
	/**
	 * Null until setParameter is called; only its massCalc part is read or written here.
	 */
	private ParamMain param;
	private JPanel jPanel;
	private JPanel jPanel1;
	private JLabel lblFormula;
	private JTextField txtFormula;
	private JComboBox cbbIonization;
	private JLabel lblIonization;
	private JTextField txtIonized;
	private JLabel lblIonized;
	private JLabel lblActual;
	private JTextField txtActual;
	private JLabel lblDelta;
	private JTextField txtDelta;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JTextField txtAtom;
	private JLabel lblAtom;
	private JPanel jPanel4;
	/**
	 * Created by getJScrollTable and exposed publicly, so other code can fill it directly.
	 */
	private TableMassCalc jScrollTable;
	private JButton btnClean;

	/**
	 * Building the whole tree here means every component field is non-null after construction,
	 * which setParametersToPanel relies on when it uses the fields directly.
	 */
	public PanelMassCalc() {
		this.setLayout(new BorderLayout(0, 0));
		this.add(getJPanel(), BorderLayout.CENTER);
	}

	public void setService(ServiceMain service) {
		this.service = service;
	}

	public void setParameter(ParamMain param) {
		this.param = param;
	}

	// read from GUI parameters to prm
	public void getParametersFromPanel() {
		ParamMassCalc p = this.param.massCalc;
		p.atomLabel = this.txtAtom.getText().trim();
		p.formula = this.txtFormula.getText().trim();
		// Looks the adduct up by combo index, so the combo items must line up one to one and in
		// order with p.adducts; with no selection the index is -1.
		p.adductSelected =
				p.adducts.get(this.cbbIonization.getSelectedIndex());
	}

	/**
	 * Writes the three masses and the formula back into the fields; the formula may differ from
	 * what was typed, for example after cleanFormula.
	 */
	public void setParametersToPanel() {
		ParamMassCalc p = this.param.massCalc;
		this.setMassText(this.txtActual, p.massActual);
		this.setMassText(this.txtIonized, p.massIonized);
		this.setMassText(this.txtDelta, p.massDelta);
		// The caret is saved before setText replaces the text, so the user keeps typing at the
		// same spot.
		int pos = this.txtFormula.getCaretPosition();
		this.txtFormula.setText(p.formula);
		// Clamped so a shorter formula cannot give an invalid caret: with the caret at 7 and a new
		// formula "C6H6", the caret goes to 4.
		if (pos > p.formula.length()) {
			pos = p.formula.length();
		}
		this.txtFormula.setCaretPosition(pos);
	}

	/**
	 * NaN marks a mass that could not be computed and is shown as "invalid"; any other value is
	 * printed with Double's default string form.
	 */
	private void setMassText(JTextField txt, double d) {
		if (Double.isNaN(d)) {
			txt.setText("invalid");
		} else {
			txt.setText(d + "");
			// Moving the caret to 0 keeps the leading digits visible when the number is wider than
			// the field.
			txt.setCaretPosition(0);
		}

	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Both fields are checked independently; since the source is a single component, at most one
	 * branch runs.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == this.getTxtAtom()) {
			do_txtAtom_keyReleased(e);
		}
		if (e.getSource() == this.getTxtFormula()) {
			do_txtFormula_keyReleased(e);
		}
	}

	protected void do_txtFormula_keyReleased(KeyEvent e) {
		this.getParametersFromPanel();
		// Recalculates only when nothing is selected, so key releases while text is highlighted
		// still update the parameters but trigger no mass calculation.
		if (this.txtFormula.getSelectedText() == null) {
			service.calcMass();
		}
	}

	/**
	 * Handles the Clean button, Enter in the atom field and a change of combo selection.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.getBtnClean()) {
			do_btnClean_actionPerformed(e);
		}
		if (e.getSource() == this.getTxtAtom()) {
			do_txtAtom_actionPerformed(e);
		}
		if (e.getSource() == this.getCbbIonization()) {
			do_cbbIonization_actionPerformed(e);
		}
	}

	/**
	 * Pressing Enter in the atom field refreshes the isotope ratios with the current atom label.
	 */
	protected void do_txtAtom_actionPerformed(ActionEvent e) {
		this.getParametersFromPanel();
		service.getIsotopeRatio();
	}

	/**
	 * Changing the adduct recalculates the masses for the new ionization.
	 */
	protected void do_cbbIonization_actionPerformed(ActionEvent e) {
		this.getParametersFromPanel();
		service.calcMass();
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new BorderLayout(0, 0));
			jPanel.add(getJPanel1(), BorderLayout.NORTH);
			jPanel.add(getJPanel2(), BorderLayout.CENTER);
		}
		return jPanel;
	}

	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			// Under BorderLayout.NORTH only the preferred height of 180 matters; the width is
			// stretched to the parent.
			jPanel1.setPreferredSize(new Dimension(1, 180));
			GridBagLayout gbl_jPanel1 = new GridBagLayout();
			// Three used columns (label, field, button) plus a trailing zero-width column; the
			// five rows follow the same pattern.
			gbl_jPanel1.columnWidths = new int[] { 70, 177, 0, 0 };
			gbl_jPanel1.rowHeights = new int[] { 27, 25, 27, 27, 27, 0 };
			// Only column 1 has weight, so extra width goes to the formula field and the value
			// fields.
			gbl_jPanel1.columnWeights = new double[] { 0.0, 1.0, 0.0,
					Double.MIN_VALUE };
			gbl_jPanel1.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					Double.MIN_VALUE };
			jPanel1.setLayout(gbl_jPanel1);
			GridBagConstraints gbc_lblFormula = new GridBagConstraints();
			gbc_lblFormula.anchor = GridBagConstraints.EAST;
			gbc_lblFormula.fill = GridBagConstraints.VERTICAL;
			gbc_lblFormula.insets = new Insets(0, 0, 5, 5);
			gbc_lblFormula.gridx = 0;
			gbc_lblFormula.gridy = 0;
			jPanel1.add(getLblFormula(), gbc_lblFormula);
			GridBagConstraints gbc_txtFormula = new GridBagConstraints();
			gbc_txtFormula.fill = GridBagConstraints.BOTH;
			gbc_txtFormula.insets = new Insets(0, 0, 5, 5);
			gbc_txtFormula.gridx = 1;
			gbc_txtFormula.gridy = 0;
			jPanel1.add(getTxtFormula(), gbc_txtFormula);
			GridBagConstraints gbc_btnClean = new GridBagConstraints();
			gbc_btnClean.insets = new Insets(0, 0, 5, 0);
			gbc_btnClean.gridx = 2;
			gbc_btnClean.gridy = 0;
			jPanel1.add(getBtnClean(), gbc_btnClean);
			GridBagConstraints gbc_lblIonization = new GridBagConstraints();
			gbc_lblIonization.anchor = GridBagConstraints.EAST;
			gbc_lblIonization.fill = GridBagConstraints.VERTICAL;
			gbc_lblIonization.insets = new Insets(0, 0, 5, 5);
			gbc_lblIonization.gridx = 0;
			gbc_lblIonization.gridy = 1;
			jPanel1.add(getLblIonization(), gbc_lblIonization);
			GridBagConstraints gbc_cbbIonization = new GridBagConstraints();
			// Spans columns 1 and 2 so the combo reaches under the Clean button.
			gbc_cbbIonization.gridwidth = 2;
			gbc_cbbIonization.fill = GridBagConstraints.BOTH;
			gbc_cbbIonization.insets = new Insets(0, 0, 5, 5);
			gbc_cbbIonization.gridx = 1;
			gbc_cbbIonization.gridy = 1;
			jPanel1.add(getCbbIonization(), gbc_cbbIonization);
			GridBagConstraints gbc_lblActual = new GridBagConstraints();
			gbc_lblActual.anchor = GridBagConstraints.EAST;
			gbc_lblActual.fill = GridBagConstraints.VERTICAL;
			gbc_lblActual.insets = new Insets(0, 0, 5, 5);
			gbc_lblActual.gridx = 0;
			gbc_lblActual.gridy = 2;
			jPanel1.add(getLblActual(), gbc_lblActual);
			GridBagConstraints gbc_txtActual = new GridBagConstraints();
			gbc_txtActual.gridwidth = 2;
			gbc_txtActual.fill = GridBagConstraints.BOTH;
			gbc_txtActual.insets = new Insets(0, 0, 5, 5);
			gbc_txtActual.gridx = 1;
			gbc_txtActual.gridy = 2;
			jPanel1.add(getTxtActual(), gbc_txtActual);
			GridBagConstraints gbc_lblIonized = new GridBagConstraints();
			gbc_lblIonized.anchor = GridBagConstraints.EAST;
			gbc_lblIonized.fill = GridBagConstraints.VERTICAL;
			gbc_lblIonized.insets = new Insets(0, 0, 5, 5);
			gbc_lblIonized.gridx = 0;
			gbc_lblIonized.gridy = 3;
			jPanel1.add(getLblIonized(), gbc_lblIonized);
			GridBagConstraints gbc_txtIonized = new GridBagConstraints();
			gbc_txtIonized.gridwidth = 2;
			gbc_txtIonized.fill = GridBagConstraints.BOTH;
			gbc_txtIonized.insets = new Insets(0, 0, 5, 5);
			gbc_txtIonized.gridx = 1;
			gbc_txtIonized.gridy = 3;
			jPanel1.add(getTxtIonized(), gbc_txtIonized);
			GridBagConstraints gbc_lblDelta = new GridBagConstraints();
			gbc_lblDelta.anchor = GridBagConstraints.EAST;
			gbc_lblDelta.fill = GridBagConstraints.VERTICAL;
			// The last row has no bottom inset because nothing follows it.
			gbc_lblDelta.insets = new Insets(0, 0, 0, 5);
			gbc_lblDelta.gridx = 0;
			gbc_lblDelta.gridy = 4;
			jPanel1.add(getLblDelta(), gbc_lblDelta);
			GridBagConstraints gbc_txtDelta = new GridBagConstraints();
			gbc_txtDelta.gridwidth = 2;
			gbc_txtDelta.insets = new Insets(0, 0, 0, 5);
			gbc_txtDelta.fill = GridBagConstraints.BOTH;
			gbc_txtDelta.gridx = 1;
			gbc_txtDelta.gridy = 4;
			jPanel1.add(getTxtDelta(), gbc_txtDelta);
		}
		return jPanel1;
	}

	private JLabel getLblFormula() {
		if (lblFormula == null) {
			lblFormula = new JLabel();
			lblFormula.setText("Formula : ");
		}
		return lblFormula;
	}

	private JTextField getTxtFormula() {
		if (txtFormula == null) {
			txtFormula = new JTextField();
			txtFormula.addKeyListener(this);
		}
		return txtFormula;
	}

	/**
	 * Public so outside code can fill the items, which must match ParamMassCalc.adducts by index.
	 */
	public JComboBox getCbbIonization() {
		if (cbbIonization == null) {
			cbbIonization = new JComboBox();
			cbbIonization.addActionListener(this);
		}
		return cbbIonization;
	}

	private JLabel getLblIonization() {
		if (lblIonization == null) {
			lblIonization = new JLabel();
			lblIonization.setText("Adduct : ");
		}
		return lblIonization;
	}

	private JTextField getTxtIonized() {
		if (txtIonized == null) {
			txtIonized = new JTextField();
			// Output-only field that is filled by setMassText.
			txtIonized.setEditable(false);
		}
		return txtIonized;
	}

	private JLabel getLblIonized() {
		if (lblIonized == null) {
			lblIonized = new JLabel();
			lblIonized.setText("FW Adduct : ");
		}
		return lblIonized;
	}

	private JLabel getLblActual() {
		if (lblActual == null) {
			lblActual = new JLabel();
			lblActual.setText("FW :");
		}
		return lblActual;
	}

	private JTextField getTxtActual() {
		if (txtActual == null) {
			txtActual = new JTextField();
			txtActual.setEditable(false);
		}
		return txtActual;
	}

	private JLabel getLblDelta() {
		if (lblDelta == null) {
			lblDelta = new JLabel();
			lblDelta.setText("Delta:");
		}
		return lblDelta;
	}

	private JTextField getTxtDelta() {
		if (txtDelta == null) {
			txtDelta = new JTextField();
			txtDelta.setEditable(false);
		}
		return txtDelta;
	}

	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout(0, 0));
			jPanel2.add(getJPanel3(), BorderLayout.NORTH);
			jPanel2.add(getJPanel4(), BorderLayout.CENTER);
		}
		return jPanel2;
	}

	private JPanel getJPanel3() {
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			// With a null layout this panel cannot compute its own preferred size, so the height
			// of 40 is set explicitly for the NORTH slot.
			jPanel3.setPreferredSize(new Dimension(0, 40));
			jPanel3.setLayout(null);
			jPanel3.add(getTxtAtom());
			jPanel3.add(getLblAtom());
		}
		return jPanel3;
	}

	private JTextField getTxtAtom() {
		if (txtAtom == null) {
			txtAtom = new JTextField();
			txtAtom.addKeyListener(this);
			txtAtom.addActionListener(this);
			// Starts with "C", so the atom label is never empty until the user clears it.
			txtAtom.setText("C");
			txtAtom.setBounds(56, 8, 65, 27);
		}
		return txtAtom;
	}

	private JLabel getLblAtom() {
		if (lblAtom == null) {
			lblAtom = new JLabel();
			lblAtom.setText("Atom : ");
			lblAtom.setBounds(8, 9, 44, 25);
		}
		return lblAtom;
	}

	private JPanel getJPanel4() {
		if (jPanel4 == null) {
			jPanel4 = new JPanel();
			jPanel4.setLayout(new BorderLayout(0, 0));
			jPanel4.add(getJScrollTable(), BorderLayout.CENTER);
		}
		return jPanel4;
	}

	public TableMassCalc getJScrollTable() {
		if (jScrollTable == null) {
			jScrollTable = new TableMassCalc();
		}
		return jScrollTable;
	}
	/**
	 * Every key release in the atom field refreshes the isotope ratios, not just Enter.
	 */
	protected void do_txtAtom_keyReleased(KeyEvent e) {
		this.getParametersFromPanel();
		service.getIsotopeRatio();
	}
	private JButton getBtnClean() {
		if (btnClean == null) {
			btnClean = new JButton("Clean");
			btnClean.addActionListener(this);
		}
		return btnClean;
	}
	/**
	 * The current formula is pushed into the parameters first so that cleanFormula works on what
	 * the user sees.
	 */
	protected void do_btnClean_actionPerformed(ActionEvent e) {
		this.getParametersFromPanel();
		service.cleanFormula();
	}

}
