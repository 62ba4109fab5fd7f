/*
 * Builds the main Swing screen for the flavonoid search. On the left is an input form for
 * precursor m/z, the two tolerances, the MSn ion text and the separator choice. On the right are a
 * spectrum graph and the fragment and substituent tables, and the result table sits below both.
 * Every component comes from a lazy getter that builds it on the first call and returns the same
 * instance afterwards, and the constructor starts the whole tree through getSplitPane_1_1. Values
 * move through a shared ParameterMain, and button clicks go to ServiceMain, so setService and
 * setParameter must run before setSeparatorComboBox, getParametersFromPanel or any button click.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.Separator;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.TableFrgInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.TableSubstInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel.GPanelMs;

/**
 * The panel is itself the listener for all three buttons, so actionPerformed must tell them apart
 * by event source.
 */
public class PanelMain extends JPanel implements ActionListener {
	
	private JScrollPane scrollPane;
	private JTextArea txtMs2;
	private JLabel lblPrcMz;
	private JTextField txtPrcMass;
	private JPanel panel_2;
	private JButton btnCalc;
	private JLabel lblMargin;
	private JTextField txtMarginPrc;
	private JPanel inputPanel;
	private JSplitPane splitPane;
	private JPanel panel_7;
	private JPanel inputPanelBase;
	/**
	 * Both service and param stay null until setService and setParameter inject them from outside.
	 */
	private ServiceMain service;
	private ParameterMain param;
	private JLabel lblMarginMsn;
	private JTextField txtMarginMsn;
	private JButton btnClear;
	private JLabel lblSeparator;
	private JComboBox comboBoxSeparator;
	private JSplitPane splitPane_1;
	private JPanel panel_1;
	private JPanel panel_3;
	private TableResult scrollPane_1;
	private JSplitPane splitPane_2;
	private JPanel panel;
	private JPanel panel_4;
	private TableFrgInfo fragmentTable;
	private GPanelMs graphPanel;
	private JSplitPane splitPane_3;
	private JPanel panel_5;
	private JPanel panel_6;
	private TableSubstInfo substTable;
	private JButton btnEnterExample;
	private JPanel panel_8;
	private JLabel lblMass;
	private JLabel lblValueMass;
	private JPanel panel_9;
	private JLabel lblSubstituentsMatchedTo;
	private JPanel panel_10;
	private JPanel panel_11;
	private JLabel lblFragmentIons;

	/**
	 * Create the panel.
	 */
	public PanelMain() {
		setLayout(new BorderLayout(0, 0));
		// The return value is ignored because the call assigns the splitPane_1 field as a side
		// effect, and the next line reads that field; with the two lines swapped, splitPane_1
		// would still be null when added.
		getSplitPane_1_1();
		add(splitPane_1, BorderLayout.CENTER);
	}
	
	public void setService(ServiceMain ser) {
		this.service = ser;
	}
	
	public void setParameter(ParameterMain pa) {
		this.param = pa;
	}
	
	/**
	 * Reads param.separators, so param must already be set; removing all items first means a
	 * repeated call does not duplicate the entries.
	 */
	public void setSeparatorComboBox() {
		comboBoxSeparator.removeAllItems();
		for(Separator sep : param.separators) {
			comboBoxSeparator.addItem(sep);
		}
	}
	
	/**
	 * Sets information on the GUI to parameter data in the ParameterMain object.
	 * @throws Exception 
	 */
	public void getParametersFromPanel() throws Exception {
	
		// Get precursor m/z and tolerance.
		param.prcMass = Double.parseDouble(txtPrcMass.getText());
		// parseDouble throws NumberFormatException on empty or non-numeric text, and do_btnCalc
		// turns that into the "Invalid input" dialog; because fields are assigned in order, a
		// failure partway leaves earlier values already written to param.
		param.marginMassPrc = Double.parseDouble(txtMarginPrc.getText());
		
		// The combo box holds the Separator objects added by setSeparatorComboBox, so the cast
		// holds; the result is null when nothing is selected.
		param.separatorSelected = (Separator) comboBoxSeparator.getSelectedItem();
		// separatorSelected is updated on the line above before param is passed here, so this call
		// sees the user's current choice.
		param.msnData = LogicMain.getIonsFromTextArea(txtMs2, param);
		param.marginMassMsn = Double.parseDouble(txtMarginMsn.getText());
		
	}
	
	/**
	 * Sets parameter information in the ParameterMain object to the GUI.
	 */
	public void setParametersToPanel() {
		
		// Writes back only the two tolerances and the separator; the precursor m/z field and the
		// MS/MS text area keep whatever they show, and a double such as 0.5 becomes the text
		// "0.5".
		txtMarginPrc.setText(param.marginMassPrc + "");
		
		// MS/MS data
		
		txtMarginMsn.setText(param.marginMassMsn + "");
		// For a non-editable JComboBox, an object that is not in the list leaves the current
		// selection unchanged.
		comboBoxSeparator.setSelectedItem(param.separatorSelected);
	}
	
	/**
	 * Updates the label under the graph, which starts out showing "0".
	 */
	public void setValueMass(String valueStr) {
		lblValueMass.setText(valueStr);
	}
	
	/**
	 * Same lazy pattern as the other getters: the scroll pane is created once, wrapping the MSn
	 * text area, and later calls return that instance.
	 */
	private JScrollPane getScrollPane() {
		if(scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getTxtMs2());
		}
		return scrollPane;
	}
	public JTextArea getTxtMs2() {
		if (txtMs2 == null) {
			txtMs2 = new JTextArea();
			txtMs2.setToolTipText("The MSn fragment ion data as mass and intensity in each row.");
		}
		return txtMs2;
	}
	private JLabel getLblPrcMz() {
		if(lblPrcMz == null) {
			lblPrcMz = new JLabel("Prc m/z : ");
			lblPrcMz.setToolTipText("The mass value of the precursor ion.");
		}
		return lblPrcMz;
	}
	public JTextField getTxtPrcMass() {
		if (txtPrcMass == null) {
			txtPrcMass = new JTextField();
			txtPrcMass.setColumns(10);
		}
		return txtPrcMass;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.add(getBtnCalc());
		}
		return panel_2;
	}
	private JButton getBtnCalc() {
		if (btnCalc == null) {
			btnCalc = new JButton("Calc");
			btnCalc.addActionListener(this);
		}
		return btnCalc;
	}
	private JLabel getLblMargin() {
		if (lblMargin == null) {
			lblMargin = new JLabel("Margin Prc (Da) : ");
			lblMargin.setToolTipText("The mass tolerance for the precursor ion in daltons (Da).");
		}
		return lblMargin;
	}
	/**
	 * Despite its name, this getter returns the precursor tolerance field that
	 * getParametersFromPanel reads into marginMassPrc.
	 */
	private JTextField getTxtMarginMs2() {
		if (txtMarginPrc == null) {
			txtMarginPrc = new JTextField();
			txtMarginPrc.setColumns(10);
		}
		return txtMarginPrc;
	}
	/**
	 * Lays out a two-column GridBag form with seven rows: precursor m/z, precursor tolerance, ion
	 * text area, example link, separator chooser, MSn tolerance, and Calc/Clear.
	 */
	public JPanel getInputPanel() {
		if (inputPanel == null) {
			inputPanel = new JPanel();
			GridBagLayout gbl_inputPanel = new GridBagLayout();
			// The sizes 3 and 8 are one more than the 2 columns and 7 rows in use, matching the
			// trailing Double.MIN_VALUE entries in the weight arrays.
			gbl_inputPanel.columnWidths = new int[3];
			gbl_inputPanel.rowHeights = new int[8];
			gbl_inputPanel.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
			// Only row 2 has a nonzero weight, so all extra height goes to the ion text area,
			// while the two equal column weights split extra width evenly.
			gbl_inputPanel.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			inputPanel.setLayout(gbl_inputPanel);
			GridBagConstraints gbc_lblPrcMz = new GridBagConstraints();
			gbc_lblPrcMz.anchor = GridBagConstraints.EAST;
			gbc_lblPrcMz.insets = new Insets(0, 0, 5, 5);
			gbc_lblPrcMz.gridx = 0;
			gbc_lblPrcMz.gridy = 0;
			inputPanel.add(getLblPrcMz(), gbc_lblPrcMz);
			GridBagConstraints gbc_txtPrcMass2 = new GridBagConstraints();
			gbc_txtPrcMass2.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPrcMass2.insets = new Insets(0, 0, 5, 0);
			gbc_txtPrcMass2.gridx = 1;
			gbc_txtPrcMass2.gridy = 0;
			inputPanel.add(getTxtPrcMass(), gbc_txtPrcMass2);
			GridBagConstraints gbc_lblMargin = new GridBagConstraints();
			gbc_lblMargin.anchor = GridBagConstraints.EAST;
			gbc_lblMargin.insets = new Insets(0, 0, 5, 5);
			gbc_lblMargin.gridx = 0;
			gbc_lblMargin.gridy = 1;
			inputPanel.add(getLblMargin(), gbc_lblMargin);
			GridBagConstraints gbc_txtMarginMs2 = new GridBagConstraints();
			gbc_txtMarginMs2.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginMs2.insets = new Insets(0, 0, 5, 0);
			gbc_txtMarginMs2.gridx = 1;
			gbc_txtMarginMs2.gridy = 1;
			inputPanel.add(getTxtMarginMs2(), gbc_txtMarginMs2);
			GridBagConstraints gbc_scrollPane = new GridBagConstraints();
			gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
			gbc_scrollPane.gridwidth = 2;
			gbc_scrollPane.fill = GridBagConstraints.BOTH;
			gbc_scrollPane.gridx = 0;
			gbc_scrollPane.gridy = 2;
			inputPanel.add(getScrollPane(), gbc_scrollPane);
			GridBagConstraints gbc_btnEnterExample = new GridBagConstraints();
			gbc_btnEnterExample.insets = new Insets(0, 0, 5, 0);
			gbc_btnEnterExample.gridwidth = 2;
			gbc_btnEnterExample.gridx = 0;
			gbc_btnEnterExample.gridy = 3;
			inputPanel.add(getBtnEnterExample(), gbc_btnEnterExample);
			GridBagConstraints gbc_panel_10 = new GridBagConstraints();
			gbc_panel_10.gridwidth = 2;
			gbc_panel_10.insets = new Insets(0, 0, 5, 0);
			gbc_panel_10.fill = GridBagConstraints.BOTH;
			gbc_panel_10.gridx = 0;
			gbc_panel_10.gridy = 4;
			inputPanel.add(getPanel_10(), gbc_panel_10);
			GridBagConstraints gbc_lblMarginMsn = new GridBagConstraints();
			gbc_lblMarginMsn.anchor = GridBagConstraints.EAST;
			gbc_lblMarginMsn.insets = new Insets(0, 0, 5, 5);
			gbc_lblMarginMsn.gridx = 0;
			gbc_lblMarginMsn.gridy = 5;
			inputPanel.add(getLblMarginMsn(), gbc_lblMarginMsn);
			GridBagConstraints gbc_txtMarginMsn = new GridBagConstraints();
			gbc_txtMarginMsn.insets = new Insets(0, 0, 5, 0);
			gbc_txtMarginMsn.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginMsn.gridx = 1;
			gbc_txtMarginMsn.gridy = 5;
			inputPanel.add(getTxtMarginMsn(), gbc_txtMarginMsn);
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.insets = new Insets(0, 0, 0, 5);
			gbc_panel_2.gridx = 0;
			gbc_panel_2.gridy = 6;
			inputPanel.add(getPanel_2(), gbc_panel_2);
			GridBagConstraints gbc_btnClear = new GridBagConstraints();
			gbc_btnClear.gridx = 1;
			gbc_btnClear.gridy = 6;
			inputPanel.add(getBtnClear(), gbc_btnClear);
		}
		return inputPanel;
	}
	/**
	 * Horizontal split with the input form on the left and the graph and tables on the right.
	 */
	public JSplitPane getSplitPane_1() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setRightComponent(getPanel_7());
			splitPane.setLeftComponent(getInputPanelBase());
		}
		return splitPane;
	}
	private JPanel getPanel_7() {
		if (panel_7 == null) {
			panel_7 = new JPanel();
			panel_7.setLayout(new BorderLayout(0, 0));
			panel_7.add(getSplitPane_2(), BorderLayout.CENTER);
		}
		return panel_7;
	}
	public JPanel getInputPanelBase() {
		if (inputPanelBase == null) {
			inputPanelBase = new JPanel();
			inputPanelBase.setLayout(new BorderLayout(0, 0));
			inputPanelBase.add(getInputPanel(), BorderLayout.CENTER);
		}
		return inputPanelBase;
	}
	/**
	 * Identity comparison works because each getter returns the instance already built and
	 * registered, never a new button.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == getBtnEnterExample()) {
			do_btnEnterExample_actionPerformed(e);
		}
		if(e.getSource() == getBtnClear()) {
			do_btnClear_actionPerformed(e);
		}
		if(e.getSource() == getBtnCalc()) {
			do_btnCalc_actionPerformed(e);
		}
	}
	/**
	 * If any field fails to parse, a warning is shown and the method returns without calling the
	 * service; otherwise the calculation runs on the values just stored in param.
	 */
	protected void do_btnCalc_actionPerformed(ActionEvent e) {

		// Set parameter data.
		try {
			getParametersFromPanel();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Invalid input", "Alert",
					JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Perform the calculation.
		service.execCalculation();
		
	}
	private JLabel getLblMarginMsn() {
		if (lblMarginMsn == null) {
			lblMarginMsn = new JLabel("Margin MSn (Da) :");
			lblMarginMsn.setToolTipText("The mass tolerance for the fragment ions in daltons (Da).");
		}
		return lblMarginMsn;
	}
	private JTextField getTxtMarginMsn() {
		if (txtMarginMsn == null) {
			txtMarginMsn = new JTextField();
			txtMarginMsn.setColumns(10);
		}
		return txtMarginMsn;
	}
	private JButton getBtnClear() {
		if (btnClear == null) {
			btnClear = new JButton("Clear");
			btnClear.addActionListener(this);
		}
		return btnClear;
	}
	protected void do_btnClear_actionPerformed(ActionEvent e) {
		service.clearData();
	}
	private JLabel getLblSeparator() {
		if (lblSeparator == null) {
			lblSeparator = new JLabel("Separator :");
			lblSeparator.setToolTipText("The separator of mass and intensity in the MSn data.");
		}
		return lblSeparator;
	}
	public JComboBox getComboBoxSeparator() {
		if (comboBoxSeparator == null) {
			comboBoxSeparator = new JComboBox();
			comboBoxSeparator.setToolTipText("The separator of mass and intensity in the MSn data.");
		}
		return comboBoxSeparator;
	}
	/**
	 * Vertical split with the input and graph area on top and the result table below; a resize
	 * weight of 1.0 gives all extra height to the top part.
	 */
	public JSplitPane getSplitPane_1_1() {
		if (splitPane_1 == null) {
			splitPane_1 = new JSplitPane();
			splitPane_1.setResizeWeight(1.0);
			splitPane_1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_1.setLeftComponent(getPanel_1());
			splitPane_1.setRightComponent(getPanel_3());
		}
		return splitPane_1;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getSplitPane_1(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout(0, 0));
			panel_3.add(getTableResult(), BorderLayout.CENTER);
		}
		return panel_3;
	}
	public TableResult getTableResult() {
		if (scrollPane_1 == null) {
			scrollPane_1 = new TableResult();
		}
		return scrollPane_1;
	}
	/**
	 * A resize weight of 0.5 shares extra width evenly between the graph (with its m/z label
	 * below) and the pair of info tables.
	 */
	public JSplitPane getSplitPane_2() {
		if (splitPane_2 == null) {
			splitPane_2 = new JSplitPane();
			splitPane_2.setResizeWeight(0.5);
			splitPane_2.setLeftComponent(getPanel_4());
			splitPane_2.setRightComponent(getPanel_4_1());
		}
		return splitPane_2;
	}
	private JPanel getPanel_4() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getGraphPanel(), BorderLayout.CENTER);
			panel.add(getPanel_8(), BorderLayout.SOUTH);
		}
		return panel;
	}
	private JPanel getPanel_4_1() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setLayout(new BorderLayout(0, 0));
			panel_4.add(getSplitPane_3(), BorderLayout.CENTER);
		}
		return panel_4;
	}
	public TableFrgInfo getFragmentTable() {
		if (fragmentTable == null) {
			fragmentTable = new TableFrgInfo();
		}
		return fragmentTable;
	}
	public GPanelMs getGraphPanel() {
		if (graphPanel == null) {
			graphPanel = new GPanelMs();
		}
		return graphPanel;
	}
	/**
	 * Stacks the fragment table above the substituent table, sharing extra height equally.
	 */
	private JSplitPane getSplitPane_3() {
		if (splitPane_3 == null) {
			splitPane_3 = new JSplitPane();
			splitPane_3.setResizeWeight(0.5);
			splitPane_3.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_3.setLeftComponent(getPanel_5());
			splitPane_3.setRightComponent(getPanel_6());
		}
		return splitPane_3;
	}
	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.setLayout(new BorderLayout(0, 0));
			panel_5.add(getFragmentTable(), BorderLayout.CENTER);
			panel_5.add(getPanel_11(), BorderLayout.NORTH);
		}
		return panel_5;
	}
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			panel_6.setLayout(new BorderLayout(0, 0));
			panel_6.add(getSubstTable(), BorderLayout.CENTER);
			panel_6.add(getPanel_9(), BorderLayout.NORTH);
		}
		return panel_6;
	}
	public TableSubstInfo getSubstTable() {
		if (substTable == null) {
			substTable = new TableSubstInfo();
		}
		return substTable;
	}
	/**
	 * With no border, no filled area, blue text and a hand cursor, the button is styled to look
	 * like a hyperlink.
	 */
	private JButton getBtnEnterExample() {
		if (btnEnterExample == null) {
			btnEnterExample = new JButton("Click here to enter example");
			btnEnterExample.setFont(new Font("SansSerif", Font.PLAIN, 11));
			btnEnterExample.setContentAreaFilled(false);
			btnEnterExample.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			btnEnterExample.addActionListener(this);
			btnEnterExample.setForeground(Color.BLUE);
			btnEnterExample.setBorder(null);
		}
		return btnEnterExample;
	}
	protected void do_btnEnterExample_actionPerformed(ActionEvent e) {
		service.enterExample();
	}
	private JPanel getPanel_8() {
		if (panel_8 == null) {
			panel_8 = new JPanel();
			// The cast holds because a freshly made JPanel uses FlowLayout by default.
			FlowLayout flowLayout = (FlowLayout) panel_8.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_8.add(getLblMass());
			panel_8.add(getLblValueMass());
		}
		return panel_8;
	}
	private JLabel getLblMass() {
		if (lblMass == null) {
			lblMass = new JLabel("m/z:");
		}
		return lblMass;
	}
	public JLabel getLblValueMass() {
		if (lblValueMass == null) {
			lblValueMass = new JLabel("0");
		}
		return lblValueMass;
	}
	private JPanel getPanel_9() {
		if (panel_9 == null) {
			panel_9 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_9.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_9.add(getLblSubstituentsMatchedTo());
		}
		return panel_9;
	}
	private JLabel getLblSubstituentsMatchedTo() {
		if (lblSubstituentsMatchedTo == null) {
			lblSubstituentsMatchedTo = new JLabel("O-type Substituents");
		}
		return lblSubstituentsMatchedTo;
	}
	private JPanel getPanel_10() {
		if (panel_10 == null) {
			panel_10 = new JPanel();
			panel_10.add(getLblSeparator());
			panel_10.add(getComboBoxSeparator());
		}
		return panel_10;
	}
	private JPanel getPanel_11() {
		if (panel_11 == null) {
			panel_11 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_11.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_11.add(getLblFragmentIons());
		}
		return panel_11;
	}
	private JLabel getLblFragmentIons() {
		if (lblFragmentIons == null) {
			lblFragmentIons = new JLabel("Fragments");
		}
		return lblFragmentIons;
	}
}
