/*
 * Builds the control strip shown under a ChemPanel and moves values between those controls and the
 * ParamMainChemCalc held by the service. Control flows in one direction on user input: a listener
 * callback calls getParamFromPanel to copy the adduct index, H count, input type and input text
 * into service.paramMain, then asks the service to recompute formulas or fetch a molecule. Results
 * flow back when setParamToPanel copies the All, Selected and Rest formulas and masses from the
 * same params into the text fields. setService must be called after construction and before any
 * event arrives, because the handlers dereference service.
 */
package com.vellanex.tool.chemcalc.main;

import com.vellanex.tool.chemcalc.chempanel.ChemPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PanelMainChemCalc extends JPanel implements ActionListener, ChangeListener, ItemListener {
	
	/**
	 * The panel keeps no copy of its values; setParamToPanel and getParamFromPanel both read and
	 * write service.paramMain directly.
	 */
	private ServiceMainChemCalc service;		//インスタントの保存
	
	/**
	 * パラメタを画面へ登録
	 */
	public void setParamToPanel() {
		// This null check has no else branch, so when formulaFull is null the All formula and mass
		// fields keep their earlier text, unlike the Selected and Rest rows.
		if (service.paramMain.formulaFull != null) {
			txtFormulaAll.setText(service.paramMain.formulaFull.toStringPanel());
			// Putting the caret at 0 makes the field show the start of a long formula rather than
			// the position setText left the caret at.
			txtFormulaAll.setCaretPosition(0);
			// The mass is turned into text by plain string concatenation, with no rounding or
			// number format applied.
			txtMassAll.setText("" + service.paramMain.formulaFull.mass);
			txtMassAll.setCaretPosition(0);
		}
		if (service.paramMain.formulaSelected != null) {
			txtFormulaSelected.setText(service.paramMain.formulaSelected.toStringPanel());
			txtFormulaSelected.setCaretPosition(0);
			txtMassSelected.setText("" + service.paramMain.formulaSelected.mass);
			txtMassSelected.setCaretPosition(0);
			// A star marks a Selected formula whose isPassSeniorAndLewis flag is set; otherwise
			// the label is blanked so a star from an earlier selection does not linger.
			if (service.paramMain.formulaSelected.isPassSeniorAndLewis && !service.paramMain.formulaSelected.equals("")) {
				lblPassSLSelected.setText("*");
			} else {
				lblPassSLSelected.setText("");
			}
		} else {
			// The formula text, mass field and star label are all cleared here.
			txtFormulaSelected.setText("");
			txtMassSelected.setText("");
			lblPassSLSelected.setText("");
		}
		if (service.paramMain.formulaRest != null) {
			txtFormulaRest.setText(service.paramMain.formulaRest.toStringPanel());
			txtFormulaRest.setCaretPosition(0);
			txtMassRest.setText("" + service.paramMain.formulaRest.mass);
			txtMassRest.setCaretPosition(0);
			// The Rest row uses the same star rule as the Selected row.
			if (service.paramMain.formulaRest.isPassSeniorAndLewis && !service.paramMain.formulaRest.equals("")) {
				lblPassSLRest.setText("*");
			} else {
				lblPassSLRest.setText("");
			}
		} else {
			txtFormulaRest.setText("");
			txtMassRest.setText("");
			lblPassSLRest.setText("");
		}
	}

	/**
	 * パネルからのパラメタを保存
	 */
	public void getParamFromPanel() {
		if (comboBoxAdduct != null) {
			// The selected position goes straight to setAdductSelected as an index into
			// paramMain.adducts, so the combo items must be listed in the same order as that list.
			int index = comboBoxAdduct.getSelectedIndex();
			service.paramMain.setAdductSelected(index);
		}
		// The spinner's SpinnerNumberModel holds Integer values from -5 to 5 in steps of 1, so the
		// cast succeeds and numH stays in that range.
		service.paramMain.numH = (Integer) spinnerNumH.getValue();
		if (comboBoxInputType != null) {
			int index = comboBoxInputType.getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, for example before the combo
			// is filled; the previous inputTypeSelected is then kept.
			if (-1 < index) {
				// getInputType builds a new list on each call and the entry is taken by position,
				// so combo item k must match the InputType at position k; that entry's description
				// becomes the input field's tooltip.
				service.paramMain.inputTypeSelected = ParamMainChemCalc.getInputType().get(index);
				txtInputText.setToolTipText(service.paramMain.inputTypeSelected.desc);
			}
		}
		// The input text is copied on every call, even when it is empty.
		service.paramMain.inputText = txtInputText.getText();
	}

	/**
	 * serviceをセット
	 * @param s
	 * @wbp.parser.entryPoint
	 */
	public void setService(ServiceMainChemCalc s) {
		service = s;
	}
	
	private ChemPanel chemPanel;
	private JPanel panel;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JLabel lblNewLabel_2;
	private JTextField txtFormulaAll;
	private JTextField txtMassAll;
	private JTextField txtFormulaSelected;
	private JTextField txtMassSelected;
	private JTextField txtFormulaRest;
	private JTextField txtMassRest;
	private JLabel lblNewLabel_3;
	private JLabel lblNewLabel_4;
	private JComboBox comboBoxAdduct;
	private JSpinner spinnerNumH;
	private JLabel lblNewLabel_5;
	private JLabel lblPassSLSelected;
	private JLabel lblPassSLRest;
	private JPanel panel_1;
	private JComboBox comboBoxInputType;
	private JTextField txtInputText;
	private JButton btnGetMol;
	private JButton btnClearInput;
	private JPanel panel_2;
	private JLabel lblStatus;

	/**
	 * Create the panel.
	 */
	public PanelMainChemCalc() {
		// BorderLayout gives the ChemPanel all remaining space in the centre, while the control
		// strip sits below it at its preferred height.
		setLayout(new BorderLayout(0, 0));
		add(getChemPanel(), BorderLayout.CENTER);
		add(getPanel(), BorderLayout.SOUTH);
		
	}
	
	/**
	 * Each lazy getter returns the same instance on every call, which the listener methods rely on
	 * when they compare event sources with ==.
	 */
	public ChemPanel getChemPanel() {
		if (chemPanel == null) {
			chemPanel = new ChemPanel();
		}
		return chemPanel;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setBorder(new EmptyBorder(8, 8, 5, 8));
			// Only the 160 px height has an effect here, because BorderLayout.SOUTH stretches the
			// width to the container.
			panel.setPreferredSize(new Dimension(10, 160));
			GridBagLayout gbl_panel = new GridBagLayout();
			// Six columns are used: row label, formula field, star or spacer label, mass field, H
			// or Adduct label, then spinner or combo; only columns 1 and 3 have weight, so extra
			// width is split between the formula and mass fields.
			gbl_panel.columnWidths = new int[7];
			gbl_panel.rowHeights = new int[6];
			gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
			// Rows 0 to 2 hold All, Selected and Rest, row 3 the input strip and row 4 the status
			// line, the only row given weight for extra height.
			gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
			gbc_lblNewLabel.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel.fill = GridBagConstraints.VERTICAL;
			gbc_lblNewLabel.gridx = 0;
			gbc_lblNewLabel.gridy = 0;
			panel.add(getLblNewLabel(), gbc_lblNewLabel);
			GridBagConstraints gbc_txtFormulaAll = new GridBagConstraints();
			gbc_txtFormulaAll.insets = new Insets(0, 0, 5, 5);
			gbc_txtFormulaAll.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtFormulaAll.gridx = 1;
			gbc_txtFormulaAll.gridy = 0;
			panel.add(getTxtFormulaAll(), gbc_txtFormulaAll);
			GridBagConstraints gbc_lblNewLabel_5 = new GridBagConstraints();
			gbc_lblNewLabel_5.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_5.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_5.gridx = 2;
			gbc_lblNewLabel_5.gridy = 0;
			panel.add(getLblNewLabel_5(), gbc_lblNewLabel_5);
			GridBagConstraints gbc_txtMassAll = new GridBagConstraints();
			gbc_txtMassAll.insets = new Insets(0, 0, 5, 5);
			gbc_txtMassAll.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMassAll.gridx = 3;
			gbc_txtMassAll.gridy = 0;
			panel.add(getTxtMassAll(), gbc_txtMassAll);
			GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
			gbc_lblNewLabel_3.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_3.gridx = 4;
			gbc_lblNewLabel_3.gridy = 0;
			panel.add(getLblNewLabel_3(), gbc_lblNewLabel_3);
			GridBagConstraints gbc_spinnerNumH = new GridBagConstraints();
			gbc_spinnerNumH.anchor = GridBagConstraints.WEST;
			gbc_spinnerNumH.insets = new Insets(0, 0, 5, 0);
			gbc_spinnerNumH.gridx = 5;
			gbc_spinnerNumH.gridy = 0;
			panel.add(getSpinnerNumH(), gbc_spinnerNumH);
			GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
			gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_1.gridx = 0;
			gbc_lblNewLabel_1.gridy = 1;
			panel.add(getLblNewLabel_1(), gbc_lblNewLabel_1);
			GridBagConstraints gbc_txtFormulaSelected = new GridBagConstraints();
			gbc_txtFormulaSelected.insets = new Insets(0, 0, 5, 5);
			gbc_txtFormulaSelected.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtFormulaSelected.gridx = 1;
			gbc_txtFormulaSelected.gridy = 1;
			panel.add(getTxtFormulaSelected(), gbc_txtFormulaSelected);
			GridBagConstraints gbc_lblPassSLSelected = new GridBagConstraints();
			gbc_lblPassSLSelected.insets = new Insets(0, 0, 5, 5);
			gbc_lblPassSLSelected.anchor = GridBagConstraints.EAST;
			gbc_lblPassSLSelected.gridx = 2;
			gbc_lblPassSLSelected.gridy = 1;
			panel.add(getLblPassSLSelected(), gbc_lblPassSLSelected);
			GridBagConstraints gbc_txtMassSelected = new GridBagConstraints();
			gbc_txtMassSelected.insets = new Insets(0, 0, 5, 5);
			gbc_txtMassSelected.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMassSelected.gridx = 3;
			gbc_txtMassSelected.gridy = 1;
			panel.add(getTxtMassSelected(), gbc_txtMassSelected);
			GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
			gbc_lblNewLabel_4.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_4.gridx = 4;
			gbc_lblNewLabel_4.gridy = 1;
			panel.add(getLblNewLabel_4(), gbc_lblNewLabel_4);
			GridBagConstraints gbc_comboBoxAdduct = new GridBagConstraints();
			gbc_comboBoxAdduct.insets = new Insets(0, 0, 5, 0);
			gbc_comboBoxAdduct.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBoxAdduct.gridx = 5;
			gbc_comboBoxAdduct.gridy = 1;
			panel.add(getComboBoxAdduct(), gbc_comboBoxAdduct);
			GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
			gbc_lblNewLabel_2.anchor = GridBagConstraints.EAST;
			gbc_lblNewLabel_2.insets = new Insets(0, 0, 5, 5);
			gbc_lblNewLabel_2.gridx = 0;
			gbc_lblNewLabel_2.gridy = 2;
			panel.add(getLblNewLabel_2(), gbc_lblNewLabel_2);
			GridBagConstraints gbc_txtFormulaRest = new GridBagConstraints();
			gbc_txtFormulaRest.insets = new Insets(0, 0, 5, 5);
			gbc_txtFormulaRest.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtFormulaRest.gridx = 1;
			gbc_txtFormulaRest.gridy = 2;
			panel.add(getTxtFormulaRest(), gbc_txtFormulaRest);
			GridBagConstraints gbc_lblPassSLRest = new GridBagConstraints();
			gbc_lblPassSLRest.insets = new Insets(0, 0, 5, 5);
			gbc_lblPassSLRest.anchor = GridBagConstraints.EAST;
			gbc_lblPassSLRest.gridx = 2;
			gbc_lblPassSLRest.gridy = 2;
			panel.add(getLblPassSLRest(), gbc_lblPassSLRest);
			GridBagConstraints gbc_txtMassRest = new GridBagConstraints();
			gbc_txtMassRest.insets = new Insets(0, 0, 5, 5);
			gbc_txtMassRest.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMassRest.gridx = 3;
			gbc_txtMassRest.gridy = 2;
			panel.add(getTxtMassRest(), gbc_txtMassRest);
			// The Rest row stops at column 3 and leaves columns 4 and 5 empty; gridwidth 6 then
			// makes the input strip span every column of the grid.
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.gridwidth = 6;
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 3;
			panel.add(getPanel_1(), gbc_panel_1);
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.gridwidth = 6;
			gbc_panel_2.insets = new Insets(0, 0, 0, 5);
			gbc_panel_2.fill = GridBagConstraints.BOTH;
			gbc_panel_2.gridx = 0;
			gbc_panel_2.gridy = 4;
			panel.add(getPanel_2(), gbc_panel_2);
		}
		return panel;
	}
	private JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			lblNewLabel = new JLabel("All");
		}
		return lblNewLabel;
	}
	private JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Selected");
		}
		return lblNewLabel_1;
	}
	private JLabel getLblNewLabel_2() {
		if (lblNewLabel_2 == null) {
			lblNewLabel_2 = new JLabel("Rest");
		}
		return lblNewLabel_2;
	}
	private JTextField getTxtFormulaAll() {
		if (txtFormulaAll == null) {
			txtFormulaAll = new JTextField();
			txtFormulaAll.setColumns(10);
		}
		return txtFormulaAll;
	}
	private JTextField getTxtMassAll() {
		if (txtMassAll == null) {
			txtMassAll = new JTextField();
			txtMassAll.setColumns(10);
		}
		return txtMassAll;
	}
	private JTextField getTxtFormulaSelected() {
		if (txtFormulaSelected == null) {
			txtFormulaSelected = new JTextField();
			txtFormulaSelected.setColumns(10);
		}
		return txtFormulaSelected;
	}
	private JTextField getTxtMassSelected() {
		if (txtMassSelected == null) {
			txtMassSelected = new JTextField();
			txtMassSelected.setColumns(10);
		}
		return txtMassSelected;
	}
	private JTextField getTxtFormulaRest() {
		if (txtFormulaRest == null) {
			txtFormulaRest = new JTextField();
			txtFormulaRest.setColumns(10);
		}
		return txtFormulaRest;
	}
	private JTextField getTxtMassRest() {
		if (txtMassRest == null) {
			txtMassRest = new JTextField();
			txtMassRest.setColumns(10);
		}
		return txtMassRest;
	}
	private JLabel getLblNewLabel_3() {
		if (lblNewLabel_3 == null) {
			lblNewLabel_3 = new JLabel("H");
		}
		return lblNewLabel_3;
	}
	private JLabel getLblNewLabel_4() {
		if (lblNewLabel_4 == null) {
			lblNewLabel_4 = new JLabel("Adduct");
		}
		return lblNewLabel_4;
	}
	public JComboBox getComboBoxAdduct() {
		if (comboBoxAdduct == null) {
			comboBoxAdduct = new JComboBox();
			// With both listeners registered, one user selection fires itemStateChanged for the
			// deselected and for the selected item as well as actionPerformed, and each reaches a
			// handler that calls setFormulaData, so formulas are recomputed several times per
			// change.
			comboBoxAdduct.addItemListener(this);
			comboBoxAdduct.addActionListener(this);
		}
		return comboBoxAdduct;
	}
	public JSpinner getSpinnerNumH() {
		if (spinnerNumH == null) {
			spinnerNumH = new JSpinner();
			// Every change of the H count leads to a recomputation through stateChanged.
			spinnerNumH.addChangeListener(this);
			// The value starts at 0 and the model keeps it between -5 and 5 in steps of 1.
			spinnerNumH.setModel(new SpinnerNumberModel(0, -5, 5, 1));
		}
		return spinnerNumH;
	}
	
	/**
	 * for Action Listener
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Separate if statements are used rather than else-if; each compares the source by
		// identity, so at most one matches a given event.
		if (e.getSource() == getBtnClearInput()) {
			do_btnClearInput_actionPerformed(e);
		}
		if (e.getSource() == getBtnGetMol()) {
			do_btnGetMol_actionPerformed(e);
		}
		// Input type action events reach an empty handler; the item event path is the one that
		// stores the new type.
		if (e.getSource() == getComboBoxInputType()) {
			do_comboBoxInpuType_actionPerformed(e);
		}
		if (e.getSource() == getComboBoxAdduct()) {
			do_comboBoxAdduct_actionPerformed(e);
		}
	}
	protected void do_comboBoxAdduct_actionPerformed(ActionEvent e) {
		// Params are read from the panel first so setFormulaData sees the new adduct together with
		// the current H count and input values.
		this.getParamFromPanel();
		service.setFormulaData();
	}
	/**
	 * for ChangeListener
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() == getSpinnerNumH()) {
			do_spinnerNumH_stateChanged(e);
		}
	}
	protected void do_spinnerNumH_stateChanged(ChangeEvent e) {
		this.getParamFromPanel();
		service.setFormulaData();
	}
	
	/**
	 * for ItemListener
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == getComboBoxInputType()) {
			do_comboBoxInpuType_itemStateChanged(e);
		}
		if (e.getSource() == getComboBoxAdduct()) {
			do_comboBoxAdduct_itemStateChanged(e);
		}
	}
	/**
	 * The event's state is not inspected, so DESELECTED and SELECTED events both recompute using
	 * the current selection.
	 */
	protected void do_comboBoxAdduct_itemStateChanged(ItemEvent e) {
		this.getParamFromPanel();
		service.setFormulaData();
	}
	
	private JLabel getLblNewLabel_5() {
		if (lblNewLabel_5 == null) {
			lblNewLabel_5 = new JLabel("");
			// This empty spacer in column 2 of the All row has a 10 px preferred width and no
			// height, which keeps column 2 open so the star labels in the Selected and Rest rows
			// have room.
			lblNewLabel_5.setPreferredSize(new Dimension(10, 0));
		}
		return lblNewLabel_5;
	}
	private JLabel getLblPassSLSelected() {
		if (lblPassSLSelected == null) {
			lblPassSLSelected = new JLabel("");
			lblPassSLSelected.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lblPassSLSelected;
	}
	private JLabel getLblPassSLRest() {
		if (lblPassSLRest == null) {
			lblPassSLRest = new JLabel("");
			lblPassSLRest.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return lblPassSLRest;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			// Four columns hold the type combo, the Clear button, the input field and the Get
			// button; only the input field column takes extra width.
			gbl_panel_1.columnWidths = new int[5];
			gbl_panel_1.rowHeights = new int[2];
			gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE };
			gbl_panel_1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panel_1.setLayout(gbl_panel_1);
			GridBagConstraints gbc_comboBoxInputType = new GridBagConstraints();
			gbc_comboBoxInputType.insets = new Insets(0, 0, 0, 5);
			gbc_comboBoxInputType.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBoxInputType.gridx = 0;
			gbc_comboBoxInputType.gridy = 0;
			panel_1.add(getComboBoxInputType(), gbc_comboBoxInputType);
			GridBagConstraints gbc_btnClearInput = new GridBagConstraints();
			gbc_btnClearInput.insets = new Insets(0, 0, 0, 5);
			gbc_btnClearInput.gridx = 1;
			gbc_btnClearInput.gridy = 0;
			panel_1.add(getBtnClearInput(), gbc_btnClearInput);
			GridBagConstraints gbc_txtInputText = new GridBagConstraints();
			gbc_txtInputText.insets = new Insets(0, 0, 0, 5);
			gbc_txtInputText.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtInputText.gridx = 2;
			gbc_txtInputText.gridy = 0;
			panel_1.add(getTxtInputText(), gbc_txtInputText);
			GridBagConstraints gbc_btnGetMol = new GridBagConstraints();
			gbc_btnGetMol.gridx = 3;
			gbc_btnGetMol.gridy = 0;
			panel_1.add(getBtnGetMol(), gbc_btnGetMol);

		}
		return panel_1;
	}
	public JComboBox getComboBoxInputType() {
		if (comboBoxInputType == null) {
			comboBoxInputType = new JComboBox();
			comboBoxInputType.addItemListener(this);
			// Item events from this combo store the chosen type and tooltip without recomputing
			// formulas, while action events go to an empty handler.
			comboBoxInputType.addActionListener(this);
		}
		return comboBoxInputType;
	}
	public JTextField getTxtInputText() {
		if (txtInputText == null) {
			txtInputText = new JTextField();
			txtInputText.setColumns(10);
		}
		return txtInputText;
	}
	public JButton getBtnGetMol() {
		if (btnGetMol == null) {
			btnGetMol = new JButton("Get");
			btnGetMol.addActionListener(this);
		}
		return btnGetMol;
	}
	protected void do_comboBoxInpuType_actionPerformed(ActionEvent e) {
	}

	protected void do_btnGetMol_actionPerformed(ActionEvent e) {
		// All panel values, including the input text and type, are stored first so the service
		// sees what is currently on screen when getMolecule runs.
		this.getParamFromPanel();
		service.getMolecule();
	}
	private JButton getBtnClearInput() {
		if (btnClearInput == null) {
			btnClearInput = new JButton("Clear");
			btnClearInput.addActionListener(this);
		}
		return btnClearInput;
	}
	protected void do_btnClearInput_actionPerformed(ActionEvent e) {
		// The field and paramMain.inputText are both cleared directly, so they agree without a
		// call to getParamFromPanel and no recomputation is started.
		txtInputText.setText("");
		service.paramMain.inputText = "";
		// The tooltip is reset to the current input type's description; if no type has been chosen
		// yet, the tooltip is left unchanged.
		if (service.paramMain.inputTypeSelected != null) {
			txtInputText.setToolTipText(service.paramMain.inputTypeSelected.desc);
		}
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			GridBagLayout gbl_panel_2 = new GridBagLayout();
			gbl_panel_2.columnWidths = new int[2];
			gbl_panel_2.rowHeights = new int[2];
			// The single weighted column spans the full width, so the status label sits at its
			// left edge.
			gbl_panel_2.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			panel_2.setLayout(gbl_panel_2);
			GridBagConstraints gbc_lblStatus = new GridBagConstraints();
			gbc_lblStatus.anchor = GridBagConstraints.WEST;
			gbc_lblStatus.gridx = 0;
			gbc_lblStatus.gridy = 0;
			panel_2.add(getLblStatus(), gbc_lblStatus);
		}
		return panel_2;
	}
	public JLabel getLblStatus() {
		if (lblStatus == null) {
			// A single space and a 20 px preferred height keep the status row from collapsing when
			// no message is set.
			lblStatus = new JLabel(" ");
			lblStatus.setPreferredSize(new Dimension(33, 20));
		}
		return lblStatus;
	}
	
	/**
	 * This only stores params and refreshes the tooltip; unlike the adduct handlers, it does not
	 * call setFormulaData.
	 */
	protected void do_comboBoxInpuType_itemStateChanged(ItemEvent e) {
		this.getParamFromPanel();
	}
}
