/*
 * Swing panel that shows and edits the display filters and row counts of a peak table, and passes
 * user actions to a ServiceTableStatus. Values flow both ways through one shared ParamTable:
 * setParametersToPanel copies its flags and counts into the widgets, and each filter control
 * copies every widget back with getParametersFromPanel before calling service.statusChanged. The
 * stay-on-top box calls setWindowStayOnTop instead. The four row buttons call
 * setCheckStatusOfSelectedRows with a status constant. The constructor builds every control
 * through lazy getters, so setService and setParameter must come before setParametersToPanel or
 * any user event.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.status;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ParamTable;

/**
 * The panel is the single ActionListener for all of its controls. actionPerformed routes each
 * event by comparing the event source with the controls the getters return.
 */
public class PanelTableStatus extends JPanel implements ActionListener {
	/**
	 * Stays null until setService is called; every do_ handler dereferences it.
	 */
	private ServiceTableStatus service;
	/**
	 * Holds the caller's ParamTable object itself, so getParametersFromPanel writes straight into
	 * the caller's instance. setParametersToPanel and getParametersFromPanel both dereference it,
	 * so it must be set before either runs.
	 */
	private ParamTable param;

	/**
	 * Groups the two radio buttons so that selecting one clears the other.
	 */
	private ButtonGroup bg1;
	private JPanel panel;
	private JRadioButton rdbtnShowAllPeaks;
	private JRadioButton rdbtnShowOnlyMonoisotopic;
	private JCheckBox chckbxWatching;
	private JCheckBox chckbxNotWatching;
	private JLabel lblNumAllList;
	private JLabel lblNumWatching;
	private JLabel lblNumNotWatching;
	private JCheckBox chckbxChecked;
	private JLabel lblNumChecked;
	private JCheckBox chckbxNotChecked;
	private JLabel lblNumNotChecked;
	private JCheckBox chckbxValid;
	private JLabel lblNumValid;
	private JCheckBox chckbxNotValid;
	private JLabel lblNumNotValid;
	private JCheckBox chckbxLocked;
	private JLabel lblNumLocked;
	private JCheckBox chckbxNotLocked;
	private JLabel lblNumNotLocked;
	private JLabel lblNumDisplayed;
	private JLabel lblNumSelected;
	private JLabel lblNumFound;
	private JPanel panel_1;
	private JButton btnCheckAll;
	private JButton btnUncheckAll;
	private JPanel panel_2;
	private JCheckBox chckbxStayOnTop;
	private JPanel panel_3;
	private JLabel lblAll;
	private JLabel lblDisplayed;
	private JLabel lblSelected;
	private JLabel lblFound;
	private JPanel panel_4;
	private JPanel panel_5;
	private JLabel lblSelcRowsTo;
	private JButton btnSelectToWatch;
	private JButton btnSelectToCheck;
	private JButton btnSelectToValid;
	private JButton btnSelectToLocked;
	private JPanel panel_6;
	private JCheckBox chckbxUncheck;
	private JCheckBox chckbxShowSearchedData;

	/**
	 * Create the panel.
	 */
	public PanelTableStatus() {
		// Outer grid of one column and seven rows, from top to bottom: peak-type radios, the
		// searched-results box, totals, the filter grid, check/uncheck-all buttons, the
		// selected-rows panel and stay-on-top. Only row 4 has weight 1.0, so it takes all spare
		// vertical space.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.WEST;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.VERTICAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		// getPanel creates both radio buttons here. The ButtonGroup below depends on that, because
		// its fields are still null until this call.
		add(getPanel(), gbc_panel);
		GridBagConstraints gbc_chckbxShowSearchedData = new GridBagConstraints();
		gbc_chckbxShowSearchedData.anchor = GridBagConstraints.WEST;
		gbc_chckbxShowSearchedData.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxShowSearchedData.gridx = 0;
		gbc_chckbxShowSearchedData.gridy = 1;
		add(getChckbxShowSearchedData(), gbc_chckbxShowSearchedData);
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.anchor = GridBagConstraints.WEST;
		gbc_panel_3.insets = new Insets(0, 0, 5, 0);
		gbc_panel_3.fill = GridBagConstraints.VERTICAL;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 2;
		add(getPanel_3(), gbc_panel_3);
		GridBagConstraints gbc_panel_4 = new GridBagConstraints();
		gbc_panel_4.insets = new Insets(0, 0, 5, 0);
		gbc_panel_4.fill = GridBagConstraints.BOTH;
		gbc_panel_4.gridx = 0;
		gbc_panel_4.gridy = 3;
		add(getPanel_4(), gbc_panel_4);

		// Must come after getPanel(); moved above it, both radio fields would still be null and
		// nothing would be grouped.
		bg1 = new ButtonGroup();
		bg1.add(rdbtnShowOnlyMonoisotopic);
		bg1.add(rdbtnShowAllPeaks);

		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.VERTICAL;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 4;
		add(getPanel_1(), gbc_panel_1);
		GridBagConstraints gbc_panel_6 = new GridBagConstraints();
		gbc_panel_6.insets = new Insets(0, 0, 5, 0);
		gbc_panel_6.fill = GridBagConstraints.BOTH;
		gbc_panel_6.gridx = 0;
		gbc_panel_6.gridy = 5;
		add(getPanel_6(), gbc_panel_6);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.anchor = GridBagConstraints.WEST;
		gbc_panel_2.fill = GridBagConstraints.VERTICAL;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 6;
		add(getPanel_2(), gbc_panel_2);
	}

	/**
	 * Must be set before the user touches any control; every handler calls service directly.
	 */
	public void setService(ServiceTableStatus service) {
		this.service = service;
	}
	/**
	 * Keeps the reference only and touches no widgets; call setParametersToPanel afterwards to
	 * show the values.
	 */
	public void setParameter(ParamTable param) {
		this.param = param;
	}
	/**
	 * Pushes param into the widgets. AbstractButton.setSelected fires no ActionEvent, so this
	 * refresh does not loop back into the handlers or the service. param.showAll is not read; the
	 * all-peaks radio is set to the negation of showMonoisotopic.
	 */
	public void setParametersToPanel() {
		rdbtnShowOnlyMonoisotopic.setSelected(param.showMonoisotopic);
		rdbtnShowAllPeaks.setSelected(!param.showMonoisotopic);
		chckbxShowSearchedData.setSelected(param.showSearched);
		chckbxWatching.setSelected(param.showFiltered);
		chckbxNotWatching.setSelected(param.showNotFiltered);
		chckbxLocked.setSelected(param.showLocked);
		chckbxNotLocked.setSelected(param.showNotLocked);
		chckbxChecked.setSelected(param.showChecked);
		chckbxNotChecked.setSelected(param.showNotChecked);
		chckbxValid.setSelected(param.showValid);
		chckbxNotValid.setSelected(param.showNotValid);
		// Concatenating with an empty string turns the int count into label text.
		lblNumAllList.setText(param.allNum + "");
		lblNumDisplayed.setText(param.allShownNum + "");
		lblNumSelected.setText(param.selectedNum + "");
		lblNumFound.setText(param.foundNum + "");
		// Each pair of labels shows a count and its complement out of the shown rows. For example,
		// allShownNum 120 and filteredShownNum 45 give "45 / 120" for Watching and "75 / 120" for
		// not Watching.
		lblNumWatching.setText(param.filteredShownNum + " / " + param.allShownNum);
		lblNumNotWatching.setText((param.allShownNum - param.filteredShownNum) + " / " + param.allShownNum);
		lblNumLocked.setText(param.lockedShownNum + " / " + param.allShownNum);
		lblNumNotLocked.setText((param.allShownNum - param.lockedShownNum) + " / " + param.allShownNum);
		lblNumChecked.setText(param.checkedShownNum + " / " + param.allShownNum);
		lblNumNotChecked.setText((param.allShownNum - param.checkedShownNum) + " / " + param.allShownNum);
		lblNumValid.setText(param.validShownNum + " / " + param.allShownNum);
		lblNumNotValid.setText((param.allShownNum - param.validShownNum) + " / " + param.allShownNum);
		chckbxStayOnTop.setSelected(param.isStayOnTop);
	}
	/**
	 * Copies only the user-editable flags back into param; the counts in the labels are output
	 * only and are never read back. Because the radios are grouped, showAll and showMonoisotopic
	 * are opposites once either one is selected. If neither has been selected yet, both come out
	 * false.
	 */
	public void getParametersFromPanel() {
		param.showSearched = chckbxShowSearchedData.isSelected();
		param.showMonoisotopic = rdbtnShowOnlyMonoisotopic.isSelected();
		param.showAll = rdbtnShowAllPeaks.isSelected();
		param.showFiltered = chckbxWatching.isSelected();
		param.showNotFiltered = chckbxNotWatching.isSelected();
		param.showLocked = chckbxLocked.isSelected();
		param.showNotLocked = chckbxNotLocked.isSelected();
		param.showChecked = chckbxChecked.isSelected();
		param.showNotChecked = chckbxNotChecked.isSelected();
		param.showValid = chckbxValid.isSelected();
		param.showNotValid = chckbxNotValid.isSelected();
		param.isStayOnTop = chckbxStayOnTop.isSelected();
	}
	/**
	 * Sets only the eight filter boxes, not the searched-results, radio, stay-on-top or uncheck
	 * controls. setSelected fires no action events, so callers must sync param and notify the
	 * service themselves.
	 */
	public void setCheckStatus(boolean selected) {
		chckbxWatching.setSelected(selected);
		chckbxNotWatching.setSelected(selected);
		chckbxLocked.setSelected(selected);
		chckbxNotLocked.setSelected(selected);
		chckbxChecked.setSelected(selected);
		chckbxNotChecked.setSelected(selected);
		chckbxValid.setSelected(selected);
		chckbxNotValid.setSelected(selected);
	}

	/**
	 * Each getter creates its component once and afterwards returns the same instance. The
	 * reference checks in actionPerformed depend on that. The constructor calls all of them, so
	 * later calls never build new components.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			// A new JPanel uses FlowLayout by default, so the cast holds; left alignment keeps the
			// radios flush with the grid's west anchor.
			FlowLayout flowLayout = (FlowLayout) panel.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel.add(getRdbtnShowAllPeaks());
			panel.add(getRdbtnShowOnlyMonoisotopic());
		}
		return panel;
	}
	private JRadioButton getRdbtnShowAllPeaks() {
		if (rdbtnShowAllPeaks == null) {
			rdbtnShowAllPeaks = new JRadioButton("All Peaks");
			// Registering this panel sends clicks to actionPerformed, which dispatches to
			// do_rdbtnShowAllPeaks_actionPerformed.
			rdbtnShowAllPeaks.addActionListener(this);
		}
		return rdbtnShowAllPeaks;
	}
	private JRadioButton getRdbtnShowOnlyMonoisotopic() {
		if (rdbtnShowOnlyMonoisotopic == null) {
			rdbtnShowOnlyMonoisotopic = new JRadioButton("Only Monoisotopic Peaks");
			rdbtnShowOnlyMonoisotopic.addActionListener(this);
		}
		return rdbtnShowOnlyMonoisotopic;
	}
	private JCheckBox getChckbxWatching() {
		if (chckbxWatching == null) {
			// Toggled to match param.showFiltered by setParametersToPanel and read back into that
			// same field.
			chckbxWatching = new JCheckBox("Watching");
			chckbxWatching.addActionListener(this);
		}
		return chckbxWatching;
	}
	private JCheckBox getChckbxNotWatching() {
		if (chckbxNotWatching == null) {
			chckbxNotWatching = new JCheckBox("not Watching");
			chckbxNotWatching.addActionListener(this);
		}
		return chckbxNotWatching;
	}
	private JLabel getLblNumAllList() {
		if (lblNumAllList == null) {
			// setParametersToPanel overwrites this text with param.allNum.
			lblNumAllList = new JLabel("1000");
		}
		return lblNumAllList;
	}
	private JLabel getLblNumWatching() {
		if (lblNumWatching == null) {
			// Overwritten with "filteredShownNum / allShownNum" by setParametersToPanel.
			lblNumWatching = new JLabel("100");
		}
		return lblNumWatching;
	}
	private JLabel getLblNumNotWatching() {
		if (lblNumNotWatching == null) {
			lblNumNotWatching = new JLabel("100");
		}
		return lblNumNotWatching;
	}
	private JCheckBox getChckbxChecked() {
		if (chckbxChecked == null) {
			chckbxChecked = new JCheckBox("Checked");
			chckbxChecked.addActionListener(this);
		}
		return chckbxChecked;
	}
	private JLabel getLblNumChecked() {
		if (lblNumChecked == null) {
			lblNumChecked = new JLabel("100");
		}
		return lblNumChecked;
	}
	private JCheckBox getChckbxNotChecked() {
		if (chckbxNotChecked == null) {
			chckbxNotChecked = new JCheckBox("not checked");
			chckbxNotChecked.addActionListener(this);
		}
		return chckbxNotChecked;
	}
	private JLabel getLblNumNotChecked() {
		if (lblNumNotChecked == null) {
			lblNumNotChecked = new JLabel("100");
		}
		return lblNumNotChecked;
	}
	private JCheckBox getChckbxValid() {
		if (chckbxValid == null) {
			chckbxValid = new JCheckBox("valid");
			chckbxValid.addActionListener(this);
		}
		return chckbxValid;
	}
	private JLabel getLblNumValid() {
		if (lblNumValid == null) {
			lblNumValid = new JLabel("100");
		}
		return lblNumValid;
	}
	private JCheckBox getChckbxNotValid() {
		if (chckbxNotValid == null) {
			chckbxNotValid = new JCheckBox("not valid");
			chckbxNotValid.addActionListener(this);
		}
		return chckbxNotValid;
	}
	private JLabel getLblNumNotValid() {
		if (lblNumNotValid == null) {
			lblNumNotValid = new JLabel("100");
		}
		return lblNumNotValid;
	}
	private JCheckBox getChckbxLocked() {
		if (chckbxLocked == null) {
			chckbxLocked = new JCheckBox("locked");
			chckbxLocked.addActionListener(this);
		}
		return chckbxLocked;
	}
	private JLabel getLblNumLocked() {
		if (lblNumLocked == null) {
			lblNumLocked = new JLabel("100");
		}
		return lblNumLocked;
	}
	private JCheckBox getChckbxNotLocked() {
		if (chckbxNotLocked == null) {
			chckbxNotLocked = new JCheckBox("not locked");
			chckbxNotLocked.addActionListener(this);
		}
		return chckbxNotLocked;
	}
	private JLabel getLblNumNotLocked() {
		if (lblNumNotLocked == null) {
			lblNumNotLocked = new JLabel("100");
		}
		return lblNumNotLocked;
	}
	private JLabel getLblNumDisplayed() {
		if (lblNumDisplayed == null) {
			lblNumDisplayed = new JLabel("100");
		}
		return lblNumDisplayed;
	}
	private JLabel getLblNumSelected() {
		if (lblNumSelected == null) {
			// Overwritten with param.selectedNum by setParametersToPanel.
			lblNumSelected = new JLabel("500");
		}
		return lblNumSelected;
	}
	private JLabel getLblNumFound() {
		if (lblNumFound == null) {
			lblNumFound = new JLabel("200");
		}
		return lblNumFound;
	}
	/**
	 * The tests are separate ifs rather than else-if. Every control is a distinct object, so at
	 * most one branch matches. The uncheck box has no listener and so has no branch here; its
	 * state is read only when a row button is pressed.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getChckbxShowSearchedData()) {
			do_chckbxShowSearchedData_actionPerformed(e);
		}
		if (e.getSource() == getBtnSelectToLocked()) {
			do_btnSelectToLocked_actionPerformed(e);
		}
		if (e.getSource() == getBtnSelectToValid()) {
			do_btnSelectToValid_actionPerformed(e);
		}
		if (e.getSource() == getBtnSelectToCheck()) {
			do_btnSelectToCheck_actionPerformed(e);
		}
		if (e.getSource() == getBtnSelectToWatch()) {
			do_btnSelectToWatch_actionPerformed(e);
		}
		if (e.getSource() == getChckbxStayOnTop()) {
			do_chckbxStayOnTop_actionPerformed(e);
		}
		if (e.getSource() == getBtnUncheckAll()) {
			do_btnUncheckAll_actionPerformed(e);
		}
		if (e.getSource() == getBtnCheckAll()) {
			do_btnCheckAll_actionPerformed(e);
		}
		if (e.getSource() == getChckbxNotLocked()) {
			do_chckbxNotLocked_actionPerformed(e);
		}
		if (e.getSource() == getChckbxLocked()) {
			do_chckbxLocked_actionPerformed(e);
		}
		if (e.getSource() == getChckbxNotValid()) {
			do_chckbxNotValid_actionPerformed(e);
		}
		if (e.getSource() == getChckbxValid()) {
			do_chckbxValid_actionPerformed(e);
		}
		if (e.getSource() == getChckbxNotChecked()) {
			do_chckbxNotChecked_actionPerformed(e);
		}
		if (e.getSource() == getChckbxChecked()) {
			do_chckbxChecked_actionPerformed(e);
		}
		if (e.getSource() == getChckbxNotWatching()) {
			do_chckbxNotWatching_actionPerformed(e);
		}
		if (e.getSource() == getChckbxWatching()) {
			do_chckbxWatching_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnShowOnlyMonoisotopic()) {
			do_rdbtnShowOnlyMonoisotopic_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnShowAllPeaks()) {
			do_rdbtnShowAllPeaks_actionPerformed(e);
		}
	}
	/**
	 * Every filter handler follows the same two steps. It copies the whole panel into param, not
	 * just the changed control, and then notifies the service, so the service always sees the
	 * complete current filter set.
	 */
	protected void do_rdbtnShowAllPeaks_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_rdbtnShowOnlyMonoisotopic_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxWatching_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxNotWatching_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxChecked_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxNotChecked_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxValid_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxNotValid_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxLocked_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	protected void do_chckbxNotLocked_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
	/**
	 * Uses the default centred FlowLayout, unlike the left-aligned rows above it.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.add(getBtnCheckAll());
			panel_1.add(getBtnUncheckAll());
		}
		return panel_1;
	}
	private JButton getBtnCheckAll() {
		if (btnCheckAll == null) {
			btnCheckAll = new JButton("Check All");
			btnCheckAll.addActionListener(this);
		}
		return btnCheckAll;
	}
	private JButton getBtnUncheckAll() {
		if (btnUncheckAll == null) {
			btnUncheckAll = new JButton("Uncheck All");
			btnUncheckAll.addActionListener(this);
		}
		return btnUncheckAll;
	}
	/**
	 * Order matters. The boxes are set first and fire no events, so getParametersFromPanel must
	 * then copy them into param before statusChanged. Otherwise the service would read the old
	 * flags.
	 */
	protected void do_btnCheckAll_actionPerformed(ActionEvent e) {
		setCheckStatus(true);
		getParametersFromPanel();
		service.statusChanged();
	}
	/**
	 * Same sequence as Check All with every filter box cleared. With all eight boxes off, each
	 * show flag in param becomes false.
	 */
	protected void do_btnUncheckAll_actionPerformed(ActionEvent e) {
		setCheckStatus(false);
		getParametersFromPanel();
		service.statusChanged();
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.add(getChckbxStayOnTop());
		}
		return panel_2;
	}
	private JCheckBox getChckbxStayOnTop() {
		if (chckbxStayOnTop == null) {
			chckbxStayOnTop = new JCheckBox("Stay on top");
			chckbxStayOnTop.addActionListener(this);
		}
		return chckbxStayOnTop;
	}
	/**
	 * Totals row: caption and value labels alternate, each value label sitting right after its
	 * caption in FlowLayout order.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_3.add(getLblAll());
			panel_3.add(getLblNumAllList());
			panel_3.add(getLblDisplayed());
			panel_3.add(getLblNumDisplayed());
			panel_3.add(getLblSelected());
			panel_3.add(getLblNumSelected());
			panel_3.add(getLblFound());
			panel_3.add(getLblNumFound());
		}
		return panel_3;
	}
	private JLabel getLblAll() {
		if (lblAll == null) {
			lblAll = new JLabel("Total:");
		}
		return lblAll;
	}
	private JLabel getLblDisplayed() {
		if (lblDisplayed == null) {
			lblDisplayed = new JLabel(" Disp:");
		}
		return lblDisplayed;
	}
	private JLabel getLblSelected() {
		if (lblSelected == null) {
			lblSelected = new JLabel(" Selct:");
		}
		return lblSelected;
	}
	private JLabel getLblFound() {
		if (lblFound == null) {
			lblFound = new JLabel(" Found:");
		}
		return lblFound;
	}
	/**
	 * Four-by-four filter grid. Each row holds a positive box, its count, the negative box and its
	 * count, in the order Watching, Checked, Valid, Locked. The equal column weights of 1.0 share
	 * the width evenly. The right-hand column and bottom row get zero insets so no gap is left at
	 * the panel's edges.
	 */
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			GridBagLayout gbl_panel_4 = new GridBagLayout();
			gbl_panel_4.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel_4.rowHeights = new int[]{0, 0, 0, 0, 0};
			gbl_panel_4.columnWeights = new double[]{1.0, 1.0, 1.0, 1.0, Double.MIN_VALUE};
			gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_4.setLayout(gbl_panel_4);
			GridBagConstraints gbc_chckbxWatching = new GridBagConstraints();
			gbc_chckbxWatching.anchor = GridBagConstraints.WEST;
			gbc_chckbxWatching.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxWatching.gridx = 0;
			gbc_chckbxWatching.gridy = 0;
			panel_4.add(getChckbxWatching(), gbc_chckbxWatching);
			GridBagConstraints gbc_lblNumWatching = new GridBagConstraints();
			gbc_lblNumWatching.insets = new Insets(0, 0, 5, 5);
			gbc_lblNumWatching.gridx = 1;
			gbc_lblNumWatching.gridy = 0;
			panel_4.add(getLblNumWatching(), gbc_lblNumWatching);
			GridBagConstraints gbc_chckbxNotWatching = new GridBagConstraints();
			gbc_chckbxNotWatching.anchor = GridBagConstraints.WEST;
			gbc_chckbxNotWatching.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxNotWatching.gridx = 2;
			gbc_chckbxNotWatching.gridy = 0;
			panel_4.add(getChckbxNotWatching(), gbc_chckbxNotWatching);
			GridBagConstraints gbc_lblNumNotWatching = new GridBagConstraints();
			gbc_lblNumNotWatching.insets = new Insets(0, 0, 5, 0);
			gbc_lblNumNotWatching.gridx = 3;
			gbc_lblNumNotWatching.gridy = 0;
			panel_4.add(getLblNumNotWatching(), gbc_lblNumNotWatching);
			GridBagConstraints gbc_chckbxChecked = new GridBagConstraints();
			gbc_chckbxChecked.anchor = GridBagConstraints.WEST;
			gbc_chckbxChecked.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxChecked.gridx = 0;
			gbc_chckbxChecked.gridy = 1;
			panel_4.add(getChckbxChecked(), gbc_chckbxChecked);
			GridBagConstraints gbc_lblNumChecked = new GridBagConstraints();
			gbc_lblNumChecked.insets = new Insets(0, 0, 5, 5);
			gbc_lblNumChecked.gridx = 1;
			gbc_lblNumChecked.gridy = 1;
			panel_4.add(getLblNumChecked(), gbc_lblNumChecked);
			GridBagConstraints gbc_chckbxNotChecked = new GridBagConstraints();
			gbc_chckbxNotChecked.anchor = GridBagConstraints.WEST;
			gbc_chckbxNotChecked.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxNotChecked.gridx = 2;
			gbc_chckbxNotChecked.gridy = 1;
			panel_4.add(getChckbxNotChecked(), gbc_chckbxNotChecked);
			GridBagConstraints gbc_lblNumNotChecked = new GridBagConstraints();
			gbc_lblNumNotChecked.insets = new Insets(0, 0, 5, 0);
			gbc_lblNumNotChecked.gridx = 3;
			gbc_lblNumNotChecked.gridy = 1;
			panel_4.add(getLblNumNotChecked(), gbc_lblNumNotChecked);
			GridBagConstraints gbc_chckbxValid = new GridBagConstraints();
			gbc_chckbxValid.anchor = GridBagConstraints.WEST;
			gbc_chckbxValid.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxValid.gridx = 0;
			gbc_chckbxValid.gridy = 2;
			panel_4.add(getChckbxValid(), gbc_chckbxValid);
			GridBagConstraints gbc_lblNumValid = new GridBagConstraints();
			gbc_lblNumValid.insets = new Insets(0, 0, 5, 5);
			gbc_lblNumValid.gridx = 1;
			gbc_lblNumValid.gridy = 2;
			panel_4.add(getLblNumValid(), gbc_lblNumValid);
			GridBagConstraints gbc_chckbxNotValid = new GridBagConstraints();
			gbc_chckbxNotValid.anchor = GridBagConstraints.WEST;
			gbc_chckbxNotValid.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxNotValid.gridx = 2;
			gbc_chckbxNotValid.gridy = 2;
			panel_4.add(getChckbxNotValid(), gbc_chckbxNotValid);
			GridBagConstraints gbc_lblNumNotValid = new GridBagConstraints();
			gbc_lblNumNotValid.insets = new Insets(0, 0, 5, 0);
			gbc_lblNumNotValid.gridx = 3;
			gbc_lblNumNotValid.gridy = 2;
			panel_4.add(getLblNumNotValid(), gbc_lblNumNotValid);
			GridBagConstraints gbc_chckbxLocked = new GridBagConstraints();
			gbc_chckbxLocked.anchor = GridBagConstraints.WEST;
			gbc_chckbxLocked.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxLocked.gridx = 0;
			gbc_chckbxLocked.gridy = 3;
			panel_4.add(getChckbxLocked(), gbc_chckbxLocked);
			GridBagConstraints gbc_lblNumLocked = new GridBagConstraints();
			gbc_lblNumLocked.insets = new Insets(0, 0, 0, 5);
			gbc_lblNumLocked.gridx = 1;
			gbc_lblNumLocked.gridy = 3;
			panel_4.add(getLblNumLocked(), gbc_lblNumLocked);
			GridBagConstraints gbc_chckbxNotLocked = new GridBagConstraints();
			gbc_chckbxNotLocked.anchor = GridBagConstraints.WEST;
			gbc_chckbxNotLocked.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxNotLocked.gridx = 2;
			gbc_chckbxNotLocked.gridy = 3;
			panel_4.add(getChckbxNotLocked(), gbc_chckbxNotLocked);
			GridBagConstraints gbc_lblNumNotLocked = new GridBagConstraints();
			gbc_lblNumNotLocked.gridx = 3;
			gbc_lblNumNotLocked.gridy = 3;
			panel_4.add(getLblNumNotLocked(), gbc_lblNumNotLocked);
		}
		return panel_4;
	}
	/**
	 * Copies the flag into param and applies it to the window. Unlike the filter handlers, it does
	 * not call statusChanged.
	 */
	protected void do_chckbxStayOnTop_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.setWindowStayOnTop();
	}
	/**
	 * Row of the four target-status buttons, left-aligned with 5-pixel gaps.
	 */
	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
			panel_5.add(getBtnSelectToWatch());
			panel_5.add(getBtnSelectToCheck());
			panel_5.add(getBtnSelectToValid());
			panel_5.add(getBtnSelectToLocked());
		}
		return panel_5;
	}
	/**
	 * Caption placed beside the button row in panel_6.
	 */
	private JLabel getLblSelcRowsTo() {
		if (lblSelcRowsTo == null) {
			lblSelcRowsTo = new JLabel("Selc Rows to: ");
		}
		return lblSelcRowsTo;
	}
	private JButton getBtnSelectToWatch() {
		if (btnSelectToWatch == null) {
			btnSelectToWatch = new JButton("Watch");
			btnSelectToWatch.addActionListener(this);
		}
		return btnSelectToWatch;
	}
	private JButton getBtnSelectToCheck() {
		if (btnSelectToCheck == null) {
			btnSelectToCheck = new JButton("Check");
			btnSelectToCheck.addActionListener(this);
		}
		return btnSelectToCheck;
	}
	private JButton getBtnSelectToValid() {
		if (btnSelectToValid == null) {
			btnSelectToValid = new JButton("Valid");
			btnSelectToValid.addActionListener(this);
		}
		return btnSelectToValid;
	}
	private JButton getBtnSelectToLocked() {
		if (btnSelectToLocked == null) {
			btnSelectToLocked = new JButton("Locked");
			btnSelectToLocked.addActionListener(this);
		}
		return btnSelectToLocked;
	}
	/**
	 * Two-by-two grid with the caption at (0,0), the button row at (1,0) and the uncheck box at
	 * (1,1), so the box sits directly under the buttons it changes.
	 */
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			GridBagLayout gbl_panel_6 = new GridBagLayout();
			gbl_panel_6.columnWidths = new int[]{0, 0, 0};
			gbl_panel_6.rowHeights = new int[]{0, 0, 0};
			gbl_panel_6.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_6.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			panel_6.setLayout(gbl_panel_6);
			GridBagConstraints gbc_lblSelcRowsTo = new GridBagConstraints();
			gbc_lblSelcRowsTo.insets = new Insets(0, 0, 5, 5);
			gbc_lblSelcRowsTo.gridx = 0;
			gbc_lblSelcRowsTo.gridy = 0;
			panel_6.add(getLblSelcRowsTo(), gbc_lblSelcRowsTo);
			GridBagConstraints gbc_panel_5 = new GridBagConstraints();
			gbc_panel_5.insets = new Insets(0, 0, 5, 0);
			gbc_panel_5.gridx = 1;
			gbc_panel_5.gridy = 0;
			panel_6.add(getPanel_5(), gbc_panel_5);
			GridBagConstraints gbc_chckbxUncheck = new GridBagConstraints();
			gbc_chckbxUncheck.anchor = GridBagConstraints.WEST;
			gbc_chckbxUncheck.gridx = 1;
			gbc_chckbxUncheck.gridy = 1;
			panel_6.add(getChckbxUncheck(), gbc_chckbxUncheck);
		}
		return panel_6;
	}
	/**
	 * No listener is added because ticking this box does nothing by itself; it only changes what
	 * the four row buttons send.
	 */
	private JCheckBox getChckbxUncheck() {
		if (chckbxUncheck == null) {
			chckbxUncheck = new JCheckBox("uncheck");
		}
		return chckbxUncheck;
	}
	/**
	 * The flag is the negation of the uncheck box. Unticked sends true and ticked sends false for
	 * STATUS_FILTERED on the selected rows. These handlers neither read param nor call
	 * statusChanged here.
	 */
	protected void do_btnSelectToWatch_actionPerformed(ActionEvent e) {
		service.setCheckStatusOfSelectedRows(ParamTable.STATUS_FILTERED,
				!chckbxUncheck.isSelected());
	}
	/**
	 * Same pattern with STATUS_CHECKED. The uncheck box is read at click time, so its current
	 * state applies.
	 */
	protected void do_btnSelectToCheck_actionPerformed(ActionEvent e) {
		service.setCheckStatusOfSelectedRows(ParamTable.STATUS_CHECKED,
				!chckbxUncheck.isSelected());
	}
	/**
	 * Same pattern with STATUS_VALID.
	 */
	protected void do_btnSelectToValid_actionPerformed(ActionEvent e) {
		service.setCheckStatusOfSelectedRows(ParamTable.STATUS_VALID,
				!chckbxUncheck.isSelected());
	}
	/**
	 * Same pattern with STATUS_LOCKED.
	 */
	protected void do_btnSelectToLocked_actionPerformed(ActionEvent e) {
		service.setCheckStatusOfSelectedRows(ParamTable.STATUS_LOCKED,
				!chckbxUncheck.isSelected());
	}
	/**
	 * Created on the constructor's first call to this getter, at row 1 of the outer grid. The same
	 * instance is then matched first in actionPerformed.
	 */
	private JCheckBox getChckbxShowSearchedData() {
		if (chckbxShowSearchedData == null) {
			chckbxShowSearchedData = new JCheckBox("Searched Results");
			chckbxShowSearchedData.addActionListener(this);
		}
		return chckbxShowSearchedData;
	}
	/**
	 * Its state reaches the service only through param.showSearched, copied by
	 * getParametersFromPanel just before the notification.
	 */
	protected void do_chckbxShowSearchedData_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.statusChanged();
	}
}
