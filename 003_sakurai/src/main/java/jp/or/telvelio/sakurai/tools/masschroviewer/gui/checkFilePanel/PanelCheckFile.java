/*
 * Builds the peak-check side panel: a single column of sub-panels holding the peak file name, an
 * m/z range preset picker, a search field with a memory list, the peak table, a comment field, an
 * adduct picker, the current m/z and RT, add/delete peak buttons, peak counts and display filter
 * check boxes. The panel is itself the action and key listener for its controls. Each event is
 * matched by source to a do_ handler that forwards the request to the ServiceCheckFile. Values
 * move through the shared ParameterCheckFile: setParametersToPanel copies them into the widgets,
 * and getParametersFromPanel copies filter, comment and search state back. setService and
 * setParameter must therefore be called before any event fires or either copy method runs.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelCheckFile extends JPanel implements ActionListener, KeyListener{

	
	/**
	 * Receives every user request; handlers dereference it without a null check.
	 */
	private ServiceCheckFile service;


	/**
	 * Shared with the service; read by setParametersToPanel and the combo box fillers, written by
	 * getParametersFromPanel.
	 */
	private ParameterCheckFile param;
	private JPanel panel;
	private JTextField txtCheckFileName;
	/**
	 * Table component placed in the one vertically stretching row of the outer layout.
	 */
	private TableCheckFile scrollPane;
	private JPanel panel_1;
	private JCheckBox chckbxShowSelected;
	private JCheckBox chckbxShowChecked;
	private JCheckBox chckbxShowRest;
	private JPanel panel_2;
	private JLabel lblPeaks;
	private JLabel lblValueAllPeaks;
	private JLabel lblChecked;
	private JLabel lblValueCheckedPeaks;
	private JLabel lblGood;
	private JLabel lblValueGoodPeaks;
	private JLabel lblShowPeaks;
	private JPanel panel_3;
	private JTextField txtComment;
	private JCheckBox chckbxShowValid;
	private JPanel panel_4;
	private JComboBox comboBoxAdduct;
	private JButton btnSetAdduct;
	private JLabel lblValid;
	private JLabel lblValueValidPeaks;
	private JPanel panel_5;
	private JButton btnMemory;
	private JComboBox comboBoxMemory;
	private JButton btnGo;
	private JPanel panel_6;
	private JComboBox comboBoxMassRangePresets;
	private JButton btnSetMassRange;
	private JLabel lblMz;
	private JTextField txtCurrentMz;
	private JLabel lblRt;
	private JTextField txtCurrentRt;
	private JPanel panel_8;
	private JPanel panel_9;
	private JTextField txtIdSearch;
	private JLabel lblSearch;
	private JLabel lblPeakFile;
	private JLabel lblCmnt;
	private JButton btnSaveComment;
	private JPanel panel_7;
	private JLabel lblMzRange;
	private JButton btnAddPeak;
	private JPanel panel_10;
	private JButton btnDelPeak;
	
	
	/**
	 * Calls every lazy getter through the sub-panel getters, so all widget fields are non-null
	 * once construction finishes. Rows from top to bottom are: file name, m/z range preset, search
	 * and memory, table, comment, adduct, current m/z and RT, add/delete, counts, check boxes.
	 */
	public PanelCheckFile() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		// Only row 3, the table, has a non-zero weight, so it takes all extra height when the
		// panel is resized and the other rows keep their preferred height.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(getPanel(), gbc_panel);
		GridBagConstraints gbc_panel_7 = new GridBagConstraints();
		gbc_panel_7.insets = new Insets(0, 0, 5, 0);
		gbc_panel_7.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_7.gridx = 0;
		gbc_panel_7.gridy = 1;
		add(getPanel_7(), gbc_panel_7);
		GridBagConstraints gbc_panel_8 = new GridBagConstraints();
		gbc_panel_8.insets = new Insets(0, 0, 5, 0);
		gbc_panel_8.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_8.gridx = 0;
		gbc_panel_8.gridy = 2;
		add(getPanel_8(), gbc_panel_8);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 3;
		add(getScrollTable(), gbc_scrollPane);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.BOTH;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 4;
		add(getPanel_3(), gbc_panel_3);
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		// The adduct controls stay at their natural width on the left, because this row fills only
		// vertically.
		gbc_panel_4.anchor = GridBagConstraints.WEST;
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.VERTICAL;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 5;
		add(getPanel_4(), gbc_panel_4);
		
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.insets = new Insets(0, 0, 5, 0);
		gbc_panel_6.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 6;
		add(getPanel_6(), gbc_panel_6);
		GridBagConstraints gbc_panel_10 = new GridBagConstraints();
		gbc_panel_10.insets = new Insets(0, 0, 5, 0);
		gbc_panel_10.fill = GridBagConstraints.BOTH;
		gbc_panel_10.gridx = 0;
		gbc_panel_10.gridy = 7;
		add(getPanel_10(), gbc_panel_10);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 8;
		add(getPanel_2(), gbc_panel_2);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 9;
		add(getPanel_1(), gbc_panel_1);
	}
	
	
	/**
	 * Must be set before the first user event, since every handler calls the service directly.
	 */
	public void setService(ServiceCheckFile service) {
		
		this.service = service;
	}
	

	/**
	 * Stores the reference without copying, so later changes made through getParametersFromPanel
	 * are visible to anyone else holding the same object.
	 */
	public void setParameter(ParameterCheckFile parameter) {
		
		this.param = parameter;
	}
	
	
	/**
	 * Pushes the counts, filter flags, comment, adduct and current position from param into the
	 * widgets. Setting the check boxes this way does not trigger their action handlers, because a
	 * programmatic setSelected fires no ActionEvent.
	 */
	public void setParametersToPanel() throws Exception {
		
		lblValueAllPeaks.setText(""+param.peakNumAll);
		// Multiplying by 100.0 first makes this a floating-point division. For example, 1 checked
		// of 3 gives 33.333....
		double ratio = 100.0*param.peakNumChecked/param.peakNumAll;
		// With dec 4 this keeps three decimals: 33333.33 + 0.5 truncates to 33333, giving 33.333,
		// shown as "1 (33.333%)".
		ratio = round(ratio, 4);
		lblValueCheckedPeaks.setText(param.peakNumChecked + " ("+ratio+"%)");
		lblValueGoodPeaks.setText(""+param.peakNumGood);
		lblValueValidPeaks.setText(""+param.peakNumValid);
		
		chckbxShowChecked.setSelected(param.drawChecked);
		
		chckbxShowRest.setSelected(param.drawRest);
		chckbxShowSelected.setSelected(param.drawSelected);
		chckbxShowValid.setSelected(param.drawValid);
		
		txtComment.setText(param.currentComment);
		// Moving the caret to the start makes a text longer than the field show from its
		// beginning.
		txtComment.setCaretPosition(0);
		
		// Skipped when no table row is current; an adduct that is not in the list can still be
		// shown, because the combo box is editable.
		if(comboBoxAdduct!=null && param.currentTableData!=null)comboBoxAdduct.setSelectedItem(param.currentTableData.adduct);
		
		txtCurrentMz.setText(param.currentMz +"");
		txtCurrentRt.setText(param.currentRt +"");
		txtCurrentMz.setCaretPosition(0);
		txtCurrentRt.setCaretPosition(0);
		
	}
	
	
	/**
	 * Toggles only the Good label and its value; the other counts stay visible.
	 */
	public void setVisibleComponents(boolean visible) {
		lblValueGoodPeaks.setVisible(visible);
		lblGood.setVisible(visible);
	}
	
	
	/**
	 * Clears the list before refilling it from param.adducts, so repeated calls replace the items
	 * rather than append to them.
	 */
	public void setComboBoxAdduct() {
		
		comboBoxAdduct.removeAllItems();
		for(String s : param.adducts){
			comboBoxAdduct.addItem(s);
		}
	}
	
	
	/**
	 * Rebuilds the memory list in the order of param.memory, so a combo index equals the list
	 * index that do_btnGo_actionPerformed passes to the service.
	 */
	public void setComboBoxMemory () {
		
		comboBoxMemory.removeAllItems();
		for(TableData td : param.memory){
			// Uses round's dec minus one rule: RT keeps one decimal and mass two. For example, rt
			// 5.678 becomes 5.7 and mass 301.14159 becomes 301.14.
			String s = td.no+", "+round(td.rt, 2)+", "+round(td.mass, 3);
			comboBoxMemory.addItem(s);
		}
	}
	
	
	/**
	 * Items are the Double presets themselves; the Set button passes only the selected index to
	 * the service.
	 */
	public void setComboBoxMassRangePresets () {
		
		comboBoxMassRangePresets.removeAllItems();
		for(Double d : param.massRangePresets){
			comboBoxMassRangePresets.addItem(d);
		}
	}
	

	/**
	 * 
	 * <p>This method is called by action events of the check boxes and by key events of the search field.
	 * </p>
	 * @throws Exception
	 * @see actionPerformed()
	 * */
	public void getParametersFromPanel () throws Exception {
		
		// チェックボックスの状態を、ParameterCheckFile に反映させる（ここで読み込む）
		param.drawChecked = chckbxShowChecked.isSelected();
		param.drawRest = chckbxShowRest.isSelected();
		param.drawSelected = chckbxShowSelected.isSelected();
		param.drawValid = chckbxShowValid.isSelected();

		// The comment is read on every call, so toggling a filter or typing a search also stores
		// any unsaved comment text in param.
		param.currentComment =txtComment.getText();


		// After this step, param.searchKeyword is never null.
		if (txtIdSearch.getText()==null) param.searchKeyword = "";
		else param.searchKeyword = txtIdSearch.getText();
	}

	
	/**
	 * Scales by 10^(dec-1), adds 0.5, truncates through an int cast and scales back. The result
	 * therefore has dec-1 decimals, not dec.
	 */
	private double round(double d, int dec) {
		// 小数点以下 (dec-1) 桁に四捨五入
		double ret = 0.0;
		double i = Math.pow(10.0, dec-1);  // 10の3乗 = 1000.0のように doubleの数をつくる
		// Example: d = 12.34567, dec = 4 gives i = 1000, and 12345.67 + 0.5 truncates to 12346, so
		// the result is 12.346.
		ret = (int)(d*i + 0.5);
		ret = ret / i;
		return ret;	
	}

	
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0, 0};
			gbl_panel.rowHeights = new int[]{0, 0, 0};
			gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_lblPeakFile = new GridBagConstraints();
			gbc_lblPeakFile.anchor = GridBagConstraints.EAST;
			gbc_lblPeakFile.gridx = 0;
			gbc_lblPeakFile.gridy = 0;
			panel.add(getLblPeakFile(), gbc_lblPeakFile);
			GridBagConstraints gbc_txtCheckFileName = new GridBagConstraints();
			gbc_txtCheckFileName.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCheckFileName.gridx = 1;
			gbc_txtCheckFileName.gridy = 0;
			panel.add(getTxtCheckFileName(), gbc_txtCheckFileName);
		}
		return panel;
	}
	
	/**
	 * Public so that callers can fill in the file name; it is read-only for the user.
	 */
	public JTextField getTxtCheckFileName() {
		if (txtCheckFileName == null) {
			txtCheckFileName = new JTextField();
			txtCheckFileName.setEditable(false);
			// Three columns keep the preferred width small, and the horizontal fill in the grid
			// supplies the real width.
			txtCheckFileName.setColumns(3);
		}
		return txtCheckFileName;
	}
	
	public TableCheckFile getScrollTable() {
		if (scrollPane == null) {
			scrollPane = new TableCheckFile();
		}
		return scrollPane;
	}
	
	/**
	 * Each if is checked separately, but a source matches at most one control, so exactly one
	 * handler or none runs. The getters return the existing instances, so these comparisons create
	 * no widgets once the constructor has run.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getBtnDelPeak()) {
			do_btnDelPeak_actionPerformed(e);
		}
		if (e.getSource() == getBtnAddPeak()) {
			do_btnAddPeak_actionPerformed(e);
		}
		if (e.getSource() == getBtnSaveComment()) {
			do_btnSaveComment_actionPerformed(e);
		}
		if (e.getSource() == getBtnSetMassRange()) {
			do_btnSetMassRange_actionPerformed(e);
		}
		
		if (e.getSource() == getBtnGo()) {
			do_btnGo_actionPerformed(e);
		}
		
		if (e.getSource() == getBtnMemory()) {
			do_btnMemory_actionPerformed(e);
		}

		if (e.getSource() == getBtnSetAdduct())  do_btnSetAdduct_actionPerformed(e);
		
		if (e.getSource() == getChckbxShowValid()) {
			do_chckbxShowValid_actionPerformed(e);
		}
		
		if (e.getSource() == getChckbxShowRest()) {
			do_chckbxShowRest_actionPerformed(e);
		}
		if (e.getSource() == getChckbxShowChecked()) {
			do_chckbxShowChecked_actionPerformed(e);
		}
		if (e.getSource() == getChckbxShowSelected()) {
			do_chckbxShowSelected_actionPerformed(e);
		}
	}
	
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			// A new JPanel's default layout manager is a FlowLayout, which is what this cast
			// relies on; left alignment packs the label and check boxes to the left edge.
			FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_1.add(getLblShowPeaks());
			panel_1.add(getChckbxShowSelected());
			panel_1.add(getChckbxShowChecked());
			panel_1.add(getChckbxShowRest());
			panel_1.add(getChckbxShowValid());
		}
		return panel_1;
	}
	
	private JCheckBox getChckbxShowSelected() {
		if (chckbxShowSelected == null) {
			chckbxShowSelected = new JCheckBox("Selected");
			// Every filter check box reports to this panel, and actionPerformed routes each to its
			// own handler.
			chckbxShowSelected.addActionListener(this);
		}
		return chckbxShowSelected;
	}
	
	private JCheckBox getChckbxShowChecked() {
		if (chckbxShowChecked == null) {
			chckbxShowChecked = new JCheckBox("Checked");
			chckbxShowChecked.addActionListener(this);
		}
		return chckbxShowChecked;
	}
	
	private JCheckBox getChckbxShowRest() {
		if (chckbxShowRest == null) {
			chckbxShowRest = new JCheckBox("Rest");
			chckbxShowRest.addActionListener(this);
		}
		return chckbxShowRest;
	}
	
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_2.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_2.add(getLblPeaks());
			panel_2.add(getLblValueAllPeaks());
			panel_2.add(getLblChecked());
			panel_2.add(getLblValueCheckedPeaks());
			panel_2.add(getLblGood());
			panel_2.add(getLblValueGoodPeaks());
			panel_2.add(getLblValid());
			panel_2.add(getLblValueValidPeaks());
		}
		return panel_2;
	}
	
	private JLabel getLblPeaks() {
		if (lblPeaks == null) {
			lblPeaks = new JLabel("Peaks: ");
		}
		return lblPeaks;
	}
	
	private JLabel getLblValueAllPeaks() {
		if (lblValueAllPeaks == null) {
			lblValueAllPeaks = new JLabel("8000");
		}
		return lblValueAllPeaks;
	}
	
	private JLabel getLblChecked() {
		if (lblChecked == null) {
			lblChecked = new JLabel(", Checked:");
		}
		return lblChecked;
	}
	
	private JLabel getLblValueCheckedPeaks() {
		if (lblValueCheckedPeaks == null) {
			lblValueCheckedPeaks = new JLabel("8000");
		}
		return lblValueCheckedPeaks;
	}
	
	private JLabel getLblGood() {
		if (lblGood == null) {
			lblGood = new JLabel(", Good:");
		}
		return lblGood;
	}
	
	private JLabel getLblValueGoodPeaks() {
		if (lblValueGoodPeaks == null) {
			lblValueGoodPeaks = new JLabel("8000");
		}
		return lblValueGoodPeaks;
	}
	
	private JLabel getLblShowPeaks() {
		if (lblShowPeaks == null) {
			lblShowPeaks = new JLabel("Show Peaks: ");
		}
		return lblShowPeaks;
	}
	
	/**
	 * The comment field sits in the only weighted column, so it absorbs the extra width between
	 * the label and the Save button.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			GridBagLayout gbl_panel_3 = new GridBagLayout();
			gbl_panel_3.columnWidths = new int[]{0, 122, 0, 0};
			gbl_panel_3.rowHeights = new int[]{28, 0};
			gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
			gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_3.setLayout(gbl_panel_3);
			GridBagConstraints gbc_lblCmnt = new GridBagConstraints();
			gbc_lblCmnt.insets = new Insets(0, 0, 0, 5);
			gbc_lblCmnt.anchor = GridBagConstraints.EAST;
			gbc_lblCmnt.gridx = 0;
			gbc_lblCmnt.gridy = 0;
			panel_3.add(getLblCmnt(), gbc_lblCmnt);
			GridBagConstraints gbc_txtComment = new GridBagConstraints();
			gbc_txtComment.insets = new Insets(0, 0, 0, 5);
			gbc_txtComment.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtComment.anchor = GridBagConstraints.NORTH;
			gbc_txtComment.gridx = 1;
			gbc_txtComment.gridy = 0;
			panel_3.add(getTxtComment(), gbc_txtComment);
			GridBagConstraints gbc_btnSaveComment = new GridBagConstraints();
			gbc_btnSaveComment.gridx = 2;
			gbc_btnSaveComment.gridy = 0;
			panel_3.add(getBtnSaveComment(), gbc_btnSaveComment);
		}
		return panel_3;
	}
	
	private JTextField getTxtComment() {
		if (txtComment == null) {
			txtComment = new JTextField();
			// Key releases reach the service through keyReleased. Enter also fires an action
			// event, but actionPerformed has no branch for this source.
			txtComment.addKeyListener(this);
			txtComment.addActionListener(this);
			txtComment.setColumns(3);
		}
		return txtComment;
	}
	
	/**
	 * Copies the check box states into param before asking the service to redraw. If the copy
	 * throws, the trace is printed and the redraw still runs with whatever param holds.
	 */
	protected void do_chckbxShowSelected_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.refreshMassChroView();
	}
	
	protected void do_chckbxShowChecked_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.refreshMassChroView();
	}
	
	protected void do_chckbxShowRest_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.refreshMassChroView();
	}
	
	
	/**
	 * Left empty: the typed character is handled in keyReleased instead.
	 */
	public void keyPressed(KeyEvent e) {
	}
	
	/**
	 * A text field's document already contains the typed character when the key is released, so
	 * handlers reading the text see the current value.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == getTxtIdSearch()) {
			do_txtIdSearch_keyReleased(e);
		}
		if (e.getSource() == getTxtComment()) {
			do_txtComment_keyReleased(e);
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	
	/**
	 * Passes the raw key event to the service without first syncing param, so the comment text
	 * reaches param only through getParametersFromPanel or the service itself.
	 */
	protected void do_txtComment_keyReleased(KeyEvent e) {
		service.commentTextFieldAction(e);
	}
	
	private JCheckBox getChckbxShowValid() {
		if (chckbxShowValid == null) {
			chckbxShowValid = new JCheckBox("Valid");
			chckbxShowValid.addActionListener(this);
		}
		return chckbxShowValid;
	}
	
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
			panel_4.add(getComboBoxAdduct());
			panel_4.add(getBtnSetAdduct());
		}
		return panel_4;
	}
	
	private JComboBox getComboBoxAdduct() {
		if (comboBoxAdduct == null) {
			comboBoxAdduct = new JComboBox();
			// Editable, so the user can type an adduct that is not in param.adducts.
			comboBoxAdduct.setEditable(true);
		}
		return comboBoxAdduct;
	}
	
	private JButton getBtnSetAdduct() {
		if (btnSetAdduct == null) {
			btnSetAdduct = new JButton("Set Adduct");
			btnSetAdduct.addActionListener(this);
		}
		return btnSetAdduct;
	}
	
	protected void do_chckbxShowValid_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.refreshMassChroView();
	}
	
	/**
	 * Does nothing when the combo box has no selection or typed value.
	 */
	protected void do_btnSetAdduct_actionPerformed(ActionEvent e) {
		
		if(comboBoxAdduct.getSelectedItem()!=null){
			
			// toString covers both a list entry and typed text, and trimming drops stray spaces
			// before the service receives the text.
			String selection = comboBoxAdduct.getSelectedItem().toString().trim();
			service.setAdduct(selection);
		}
	}
	
	private JLabel getLblValid() {
		if (lblValid == null) {
			lblValid = new JLabel(", Valid:");
		}
		return lblValid;
	}
	
	private JLabel getLblValueValidPeaks() {
		if (lblValueValidPeaks == null) {
			lblValueValidPeaks = new JLabel("8000");
		}
		return lblValueValidPeaks;
	}
	
	/**
	 * Uses the default FlowLayout, so Memory, the list and Go sit in one row at their natural
	 * sizes.
	 */
	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.add(getBtnMemory());
			panel_5.add(getComboBoxMemory());
			panel_5.add(getBtnGo());
		}
		return panel_5;
	}
	
	private JButton getBtnMemory() {
		if (btnMemory == null) {
			btnMemory = new JButton("Memory");
			btnMemory.addActionListener(this);
		}
		return btnMemory;
	}
	
	private JComboBox getComboBoxMemory() {
		if (comboBoxMemory == null) {
			comboBoxMemory = new JComboBox();
		}
		return comboBoxMemory;
	}
	
	private JButton getBtnGo() {
		if (btnGo == null) {
			btnGo = new JButton("Go");
			btnGo.addActionListener(this);
		}
		return btnGo;
	}
	
	/**
	 * The service updates the memory and saves the check file; refilling the list is left to
	 * setComboBoxMemory.
	 */
	protected void do_btnMemory_actionPerformed(ActionEvent e) {
		service.updateMemoryAndSaveCheckFile();
	}
	
	protected void do_btnGo_actionPerformed(ActionEvent e) {

		// The result is -1 when the list is empty or nothing is selected, and then no request is
		// sent.
		int i = comboBoxMemory.getSelectedIndex();
		if (i!=-1) {
			
			service.setSelectedMemory(i);
		}
	}
	
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			GridBagLayout gbl_panel_6 = new GridBagLayout();
			gbl_panel_6.columnWidths = new int[]{19, 67, 10, 67, 0, 0};
			gbl_panel_6.rowHeights = new int[]{28, 0};
			gbl_panel_6.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
			gbl_panel_6.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_6.setLayout(gbl_panel_6);
			GridBagConstraints gbc_lblMz = new GridBagConstraints();
			gbc_lblMz.anchor = GridBagConstraints.WEST;
			gbc_lblMz.insets = new Insets(0, 0, 0, 5);
			gbc_lblMz.gridx = 0;
			gbc_lblMz.gridy = 0;
			panel_6.add(getLblMz(), gbc_lblMz);
			GridBagConstraints gbc_txtCurrentMz = new GridBagConstraints();
			gbc_txtCurrentMz.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCurrentMz.anchor = GridBagConstraints.NORTH;
			gbc_txtCurrentMz.insets = new Insets(0, 0, 0, 5);
			gbc_txtCurrentMz.gridx = 1;
			gbc_txtCurrentMz.gridy = 0;
			panel_6.add(getTxtCurrentMz(), gbc_txtCurrentMz);
			GridBagConstraints gbc_lblRt = new GridBagConstraints();
			gbc_lblRt.anchor = GridBagConstraints.WEST;
			gbc_lblRt.insets = new Insets(0, 0, 0, 5);
			gbc_lblRt.gridx = 2;
			gbc_lblRt.gridy = 0;
			panel_6.add(getLblRt(), gbc_lblRt);
			GridBagConstraints gbc_txtCurrentRt = new GridBagConstraints();
			gbc_txtCurrentRt.insets = new Insets(0, 0, 0, 5);
			gbc_txtCurrentRt.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCurrentRt.anchor = GridBagConstraints.NORTH;
			gbc_txtCurrentRt.gridx = 3;
			gbc_txtCurrentRt.gridy = 0;
			panel_6.add(getTxtCurrentRt(), gbc_txtCurrentRt);
		}
		return panel_6;
	}
	
	private JComboBox getComboBoxMassRangePresets() {
		if (comboBoxMassRangePresets == null) {
			comboBoxMassRangePresets = new JComboBox();
			// A fixed preferred size keeps the preset box from resizing to the width of its
			// current items.
			comboBoxMassRangePresets.setPreferredSize(new Dimension(80, 26));
		}
		return comboBoxMassRangePresets;
	}
	
	private JButton getBtnSetMassRange() {
		if (btnSetMassRange == null) {
			btnSetMassRange = new JButton("Set");
			btnSetMassRange.addActionListener(this);
		}
		return btnSetMassRange;
	}
	
	/**
	 * The index refers to param.massRangePresets, in the order that setComboBoxMassRangePresets
	 * added the items.
	 */
	protected void do_btnSetMassRange_actionPerformed(ActionEvent e) {
		
		int i = comboBoxMassRangePresets.getSelectedIndex();
		if (i!=-1) {
			
			service.showSelectedTableDataWithMassRange(i);
		}
	}
	
	private JLabel getLblMz() {
		if (lblMz == null) {
			lblMz = new JLabel("Current m/z:");
		}
		return lblMz;
	}
	
	private JTextField getTxtCurrentMz() {
		if (txtCurrentMz == null) {
			txtCurrentMz = new JTextField();
			txtCurrentMz.setColumns(3);
		}
		return txtCurrentMz;
	}
	
	private JLabel getLblRt() {
		if (lblRt == null) {
			lblRt = new JLabel("RT:");
		}
		return lblRt;
	}
	
	private JTextField getTxtCurrentRt() {
		if (txtCurrentRt == null) {
			txtCurrentRt = new JTextField();
			txtCurrentRt.setColumns(3);
		}
		return txtCurrentRt;
	}
	
	/**
	 * The search panel gets column weight 1.0 and stretches, while the memory controls keep their
	 * natural width on the right.
	 */
	private JPanel getPanel_8() {
		if (panel_8 == null) {
			panel_8 = new JPanel();
			GridBagLayout gbl_panel_8 = new GridBagLayout();
			gbl_panel_8.columnWidths = new int[]{0, 0, 0};
			gbl_panel_8.rowHeights = new int[]{0, 0};
			gbl_panel_8.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panel_8.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_8.setLayout(gbl_panel_8);
			GridBagConstraints gbc_panel_9 = new GridBagConstraints();
			gbc_panel_9.insets = new Insets(0, 0, 0, 5);
			gbc_panel_9.fill = GridBagConstraints.HORIZONTAL;
			gbc_panel_9.gridx = 0;
			gbc_panel_9.gridy = 0;
			panel_8.add(getPanel_9(), gbc_panel_9);
			GridBagConstraints gbc_panel_5 = new GridBagConstraints();
			gbc_panel_5.gridx = 1;
			gbc_panel_5.gridy = 0;
			panel_8.add(getPanel_5(), gbc_panel_5);
		}
		return panel_8;
	}
	
	private JPanel getPanel_9() {
		if (panel_9 == null) {
			panel_9 = new JPanel();
			GridBagLayout gbl_panel_9 = new GridBagLayout();
			gbl_panel_9.columnWidths = new int[]{42, 122, 0};
			gbl_panel_9.rowHeights = new int[]{28, 0};
			gbl_panel_9.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_9.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_9.setLayout(gbl_panel_9);
			GridBagConstraints gbc_lblSearch = new GridBagConstraints();
			gbc_lblSearch.anchor = GridBagConstraints.WEST;
			gbc_lblSearch.insets = new Insets(0, 0, 0, 5);
			gbc_lblSearch.gridx = 0;
			gbc_lblSearch.gridy = 0;
			panel_9.add(getLblSearch(), gbc_lblSearch);
			GridBagConstraints gbc_txtIdSearch = new GridBagConstraints();
			gbc_txtIdSearch.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtIdSearch.gridx = 1;
			gbc_txtIdSearch.gridy = 0;
			panel_9.add(getTxtIdSearch(), gbc_txtIdSearch);
		}
		return panel_9;
	}
	
	
	/**
	 * Public and listened to only by key, so searching runs on each key release rather than on
	 * Enter.
	 */
	public JTextField getTxtIdSearch() {
		if (txtIdSearch == null) {
			txtIdSearch = new JTextField();
			txtIdSearch.addKeyListener(this);
			
			txtIdSearch.setColumns(3);
		}
		return txtIdSearch;
	}
	
	
	private JLabel getLblSearch() {
		if (lblSearch == null) {
			lblSearch = new JLabel("Search:");
		}
		return lblSearch;
	}
	
	/**
	 * Syncs param first so that searchKeyword holds the text, including the key just released,
	 * before the service searches. A failed sync is printed and the search still runs.
	 */
	protected void do_txtIdSearch_keyReleased(KeyEvent e) {
		
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.searchRecord(e);
	}
	
	private JLabel getLblPeakFile() {
		if (lblPeakFile == null) {
			lblPeakFile = new JLabel("Peak File:");
		}
		return lblPeakFile;
	}
	
	private JLabel getLblCmnt() {
		if (lblCmnt == null) {
			lblCmnt = new JLabel("Comment:");
		}
		return lblCmnt;
	}
	
	private JButton getBtnSaveComment() {
		if (btnSaveComment == null) {
			btnSaveComment = new JButton("Save");
			btnSaveComment.addActionListener(this);
		}
		return btnSaveComment;
	}
	
	/**
	 * The service does the saving; the panel does not copy txtComment into param first.
	 */
	protected void do_btnSaveComment_actionPerformed(ActionEvent e) {
		service.saveComment();
	}
	
	/**
	 * All column weights are zero, so the label, preset box and Set button keep their natural
	 * widths, and the layout centers the group when the panel is wider.
	 */
	private JPanel getPanel_7() {
		if (panel_7 == null) {
			panel_7 = new JPanel();
			GridBagLayout gbl_panel_7 = new GridBagLayout();
			gbl_panel_7.columnWidths = new int[]{60, 0, 0, 0};
			gbl_panel_7.rowHeights = new int[]{16, 0};
			gbl_panel_7.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_7.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_7.setLayout(gbl_panel_7);
			GridBagConstraints gbc_lblMzRange = new GridBagConstraints();
			gbc_lblMzRange.insets = new Insets(0, 0, 0, 5);
			gbc_lblMzRange.anchor = GridBagConstraints.WEST;
			gbc_lblMzRange.gridx = 0;
			gbc_lblMzRange.gridy = 0;
			panel_7.add(getLblMzRange(), gbc_lblMzRange);
			GridBagConstraints gbc_comboBoxMassRangePresets = new GridBagConstraints();
			gbc_comboBoxMassRangePresets.insets = new Insets(0, 0, 0, 5);
			gbc_comboBoxMassRangePresets.gridx = 1;
			gbc_comboBoxMassRangePresets.gridy = 0;
			panel_7.add(getComboBoxMassRangePresets(), gbc_comboBoxMassRangePresets);
			GridBagConstraints gbc_btnSetMassRange = new GridBagConstraints();
			gbc_btnSetMassRange.gridx = 2;
			gbc_btnSetMassRange.gridy = 0;
			panel_7.add(getBtnSetMassRange(), gbc_btnSetMassRange);
		}
		return panel_7;
	}
	
	private JLabel getLblMzRange() {
		if (lblMzRange == null) {
			lblMzRange = new JLabel("m/z range preset: ");
		}
		return lblMzRange;
	}
	
	private JButton getBtnAddPeak() {
		if (btnAddPeak == null) {
			btnAddPeak = new JButton("Add Peak");
			btnAddPeak.addActionListener(this);
		}
		return btnAddPeak;
	}
	
	/**
	 * Uses no panel state; the service decides which peak is added.
	 */
	protected void do_btnAddPeak_actionPerformed(ActionEvent e) {
		service.addThisPeak();
	}
	
	/**
	 * Left alignment keeps the Add Peak and Del Peak buttons together at the left edge.
	 */
	private JPanel getPanel_10() {
		if (panel_10 == null) {
			panel_10 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_10.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_10.add(getBtnAddPeak());
			panel_10.add(getBtnDelPeak());
		}
		return panel_10;
	}
	
	private JButton getBtnDelPeak() {
		if (btnDelPeak == null) {
			btnDelPeak = new JButton("Del Peak");
			btnDelPeak.addActionListener(this);
		}
		return btnDelPeak;
	}
	
	/**
	 * Uses no panel state; the service decides which peak is deleted.
	 */
	protected void do_btnDelPeak_actionPerformed(ActionEvent e) {
		service.delPeak();
	}
}
