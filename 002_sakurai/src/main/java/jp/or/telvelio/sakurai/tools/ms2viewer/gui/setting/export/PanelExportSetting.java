/*
 * Swing panel that edits the export settings held in a ParamExportSetting: output format,
 * MS-FINDER name and precursor-type options, a precursor-info flag, clipboard or file target,
 * output folder and file-name key. The no-argument constructor creates each component through a
 * lazy getter, places it on a GridBagLayout and then groups the radio buttons. setParameter and
 * setService must be called before setParamToPanel, initializePanel or any event, because param
 * and service are used without null checks. setParamToPanel copies param into the controls and
 * getParamFromPanel copies them back. Every settings listener calls getParamFromPanel, so param
 * follows each change, and setEnabled re-derives from param which controls are active.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;

public class PanelExportSetting 
	extends JPanel implements ActionListener, KeyListener {
	
	/**
	 * Provides the folder chooser used by Select and the window hidden by Close; set through
	 * setService before the panel receives events.
	 */
	private ServiceExportSetting service;
	public void setService(ServiceExportSetting service) {
		this.service = service;
	}
	/**
	 * Settings object that both sync methods read and write in place; the panel keeps no copy of
	 * its values.
	 */
	private ParamExportSetting param;
	public void setParameter(ParamExportSetting param) {
		this.param = param;
	}

	/**
	 * Each group makes its radio buttons mutually exclusive; the groups are filled in
	 * setButtonGroup.
	 */
	private ButtonGroup bg1;
	private ButtonGroup bg2;
	private ButtonGroup bg3;
	private ButtonGroup bg4;
	private ButtonGroup bg5;
	private ButtonGroup bg6;
	private JLabel lblFormat;
	private JRadioButton rdbtnFormatSpaceSeparated;
	private JRadioButton rdbtnFormatTabSeparated;
	private JRadioButton rdbtnFormatMagmaMsnTree;
	private JRadioButton rdbtnFormatMsfinderMat;
	private JLabel lblTarget;
	private JRadioButton rdbtnTargetClipboard;
	private JRadioButton rdbtnTargetFile;
	private JLabel lblFolder;
	private JButton btnSelectDir;
	private JTextField txtOutputDir;
	private JLabel lblFileName;
	private JRadioButton rdbtnFnScanId;
	private JRadioButton rdbtnFnPeakId;
	private JPanel panel;
	private JButton btnClose;
	private JLabel lblName;
	private JRadioButton rdbtnMsfNameScanId;
	private JRadioButton rdbtnMsfNamePeakId;
	private JLabel lblAdduct;
	private JRadioButton rdbtnMsfAdductAssigned;
	private JRadioButton rdbtnMsfAdductDefault;
	private JRadioButton rdbtnMsfAdductSpecified;
	private JTextField txtAdductSpecified;
	private JLabel lblSpacer;
	private JLabel lblSpacer_1;
	private JPanel panel_1;
	private JCheckBox chckbxOutputPrecursorInfo;
	
	/**
	 * Must run after the getters have created the buttons, which the constructor ensures by
	 * calling it last. Selecting one button in a group then clears the others, and
	 * getParamFromPanel relies on that when it tests isSelected in order.
	 */
	private void setButtonGroup() {
		bg1 = new ButtonGroup();
		bg1.add(rdbtnFormatSpaceSeparated);
		bg1.add(rdbtnFormatTabSeparated);
		bg1.add(rdbtnFormatMagmaMsnTree);
		bg1.add(rdbtnFormatMsfinderMat);
		
		bg2 = new ButtonGroup();
		bg2.add(rdbtnMsfNamePeakId);
		bg2.add(rdbtnMsfNameScanId);

		bg3 = new ButtonGroup();
		bg3.add(rdbtnMsfAdductAssigned);
		bg3.add(rdbtnMsfAdductDefault);
		bg3.add(rdbtnMsfAdductSpecified);

		bg4 = new ButtonGroup();
		bg4.add(rdbtnTargetClipboard);
		bg4.add(rdbtnTargetFile);

		bg5 = new ButtonGroup();
		bg5.add(rdbtnFnPeakId);
		bg5.add(rdbtnFnScanId);
	}

	/**
	 * Pushes param into the controls. Each int code maps through an if-else chain (format 0 space,
	 * 1 tab, 2 MAGMa, 3 MS-FINDER). A code outside the handled values selects nothing new, so
	 * whichever button was selected before stays on. Ends with setEnabled so the active states
	 * match the loaded format and target.
	 */
	public void setParamToPanel() {
		if (param.format == 0) {
			rdbtnFormatSpaceSeparated.setSelected(true);
		} else if (param.format == 1) {
			rdbtnFormatTabSeparated.setSelected(true);
		} else if (param.format == 2) {
			rdbtnFormatMagmaMsnTree.setSelected(true);
		} else if (param.format == 3) {
			rdbtnFormatMsfinderMat.setSelected(true);
		}
		
		if (param.msfName == 0) {
			rdbtnMsfNamePeakId.setSelected(true);
		} else if (param.msfName == 1) {
			rdbtnMsfNameScanId.setSelected(true);
		}
		if (param.msfAdduct == 0) {
			rdbtnMsfAdductAssigned.setSelected(true);
		} else if (param.msfAdduct == 1) {
			rdbtnMsfAdductDefault.setSelected(true);
		} else if (param.msfAdduct == 2) {
			rdbtnMsfAdductSpecified.setSelected(true);
		}
		// Restores the adduct text whatever adduct option is selected, so the text is already
		// there if Specified is chosen later.
		txtAdductSpecified.setText(param.msfAdductSpecified);
		// Moves the caret to the start so a long value shows its beginning rather than its end.
		txtAdductSpecified.setCaretPosition(0);
		if (param.target == 0) {
			rdbtnTargetClipboard.setSelected(true);
		} else if (param.target == 1) {
			rdbtnTargetFile.setSelected(true);
		}
		// Only an existing directory is shown. A null, missing or non-directory path blanks the
		// field, so a folder that no longer exists appears empty while param.outputDir itself
		// stays unchanged.
		if (param.outputDir == null || param.outputDir.exists() == false
			|| param.outputDir.isDirectory() == false) {
			txtOutputDir.setText("");
		} else {
			txtOutputDir.setText(param.outputDir.getPath());
			txtOutputDir.setCaretPosition(0);
		}
		if (param.targetFileName == 0) {
			rdbtnFnPeakId.setSelected(true);
		} else if (param.targetFileName == 1) {
			rdbtnFnScanId.setSelected(true);
		}
		chckbxOutputPrecursorInfo.setSelected(param.outputPrecursorInfo);

		setEnabled();
	}
	
	/**
	 * Loads param into the controls, adjusts them for the launch mode, then writes the result back
	 * to param. Outside the sub-window mode, scan ID is forced for both name and file name.
	 * Because the controls are copied back at the end, param.msfName and param.targetFileName
	 * become 1 there even when they were loaded as 0.
	 */
	public void initializePanel() {
		setParamToPanel();
		ManagerMain manager = ManagerMain.getInstance();
		// Reads the launch mode from the main manager singleton; only the sub-window mode keeps
		// the peak-based choices visible.
		if (manager.serviceMain.param.launchMode == ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW) {
			rdbtnMsfNamePeakId.setVisible(true);
			rdbtnMsfAdductAssigned.setVisible(true);
			rdbtnFnPeakId.setVisible(true);
		} else {
			// Peak-based options are hidden outside the sub-window launch mode
			rdbtnMsfNamePeakId.setVisible(false);
			rdbtnMsfAdductAssigned.setVisible(false);
			rdbtnFnPeakId.setVisible(false);
			
			rdbtnMsfNameScanId.setSelected(true);
			rdbtnFnScanId.setSelected(true);
			// setParamToPanel may have selected Assigned from param.msfAdduct 0. Since that button
			// is now hidden, Default is selected instead, so the stored code becomes 1.
			if (rdbtnMsfAdductAssigned.isSelected()) {
				rdbtnMsfAdductDefault.setSelected(true);
			}
		}
		// Syncs the forced selections into param and refreshes the enabled states.
		getParamFromPanel();
	}
	
	/**
	 * Derives the enabled states from param rather than from the buttons, so callers must update
	 * param first, as both sync methods do. Disabling a control keeps its selection, so a disabled
	 * option still holds its value in param.
	 */
	private void setEnabled() {
		if (param.format == 3) {
			//MSFinder format
			rdbtnMsfNamePeakId.setEnabled(true);
			rdbtnMsfNameScanId.setEnabled(true);
			rdbtnMsfAdductAssigned.setEnabled(true);
			rdbtnMsfAdductDefault.setEnabled(true);
			rdbtnMsfAdductSpecified.setEnabled(true);
			txtAdductSpecified.setEnabled(true);
		} else {
			//Other formats
			rdbtnMsfNamePeakId.setEnabled(false);
			rdbtnMsfNameScanId.setEnabled(false);
			rdbtnMsfAdductAssigned.setEnabled(false);
			rdbtnMsfAdductDefault.setEnabled(false);
			rdbtnMsfAdductSpecified.setEnabled(false);
			txtAdductSpecified.setEnabled(false);
		}
		
		// The precursor checkbox is disabled for MAGMa (2) and MS-FINDER (3), but its checked
		// state and param.outputPrecursorInfo are kept. For example, a box checked under the tab
		// format stays true after switching to MAGMa.
		if (param.format == 3 || param.format == 2) {
			chckbxOutputPrecursorInfo.setEnabled(false);
		} else {
			chckbxOutputPrecursorInfo.setEnabled(true);
		}

		// Folder and file-name controls apply only to the file target (1); clipboard (0) or any
		// other value disables them.
		if (param.target == 1) {
			//File output
			rdbtnFnPeakId.setEnabled(true);
			rdbtnFnScanId.setEnabled(true);
			txtOutputDir.setEnabled(true);
			btnSelectDir.setEnabled(true);
		} else {
			//Clipboard
			rdbtnFnPeakId.setEnabled(false);
			rdbtnFnScanId.setEnabled(false);
			txtOutputDir.setEnabled(false);
			btnSelectDir.setEnabled(false);
		}
	}
	
	/**
	 * Reads the controls back into param using the same codes as setParamToPanel. If no button in
	 * a group is selected, that field keeps its previous value; the peak buttons hidden by
	 * initializePanel stay unselected, so their branches are skipped. Ends with setEnabled so a
	 * format or target change immediately enables or disables the dependent controls.
	 */
	public void getParamFromPanel() {
		if (rdbtnFormatSpaceSeparated.isSelected()) {
			param.format = 0;
		} else	if (rdbtnFormatTabSeparated.isSelected()) {
			param.format = 1;
		} else if (rdbtnFormatMagmaMsnTree.isSelected()) {
			param.format = 2;
		} else if (rdbtnFormatMsfinderMat.isSelected()) {
			param.format = 3;
		}
		
		if (rdbtnMsfNamePeakId.isSelected()) {
			param.msfName = 0;
		} else if (rdbtnMsfNameScanId.isSelected()) {
			param.msfName = 1;
		}
		if (rdbtnMsfAdductAssigned.isSelected()) {
			param.msfAdduct = 0;
		} else if (rdbtnMsfAdductDefault.isSelected()) {
			param.msfAdduct = 1;
		} else if (rdbtnMsfAdductSpecified.isSelected()) {
			param.msfAdduct = 2;
		}
		// Copied even when Specified is not selected, so the typed text survives switching between
		// adduct options.
		param.msfAdductSpecified = txtAdductSpecified.getText();

		if (rdbtnTargetClipboard.isSelected()) {
			param.target = 0;
		} else if (rdbtnTargetFile.isSelected()) {
			param.target = 1;
		}

		if (rdbtnFnPeakId.isSelected()) {
			param.targetFileName = 0;
		} else if (rdbtnFnScanId.isSelected()) {
			param.targetFileName = 1;
		} 
		// Stored even while the checkbox is disabled, so the flag reaches param unchanged for
		// every format.
		param.outputPrecursorInfo = chckbxOutputPrecursorInfo.isSelected();

		setEnabled();
	}
	
	/**
	 * Create the panel.
	 */
	public PanelExportSetting() {
		// Five columns plus the trailing Double.MIN_VALUE entry. Columns 0 and 4 hold blank spacer
		// labels as margins, and columns 2 and 3 share the extra width. Row 17, which holds the
		// Close panel, is the only row with vertical weight, so extra height goes there and the
		// settings stay at the top.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[6];
		gridBagLayout.rowHeights = new int[19];
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		// Spacer labels with 10-pixel top and left insets in columns 0 and 4 frame the content.
		GridBagConstraints gbc_lblSpacer = new GridBagConstraints();
		gbc_lblSpacer.insets = new Insets(10, 10, 5, 5);
		gbc_lblSpacer.gridx = 0;
		gbc_lblSpacer.gridy = 0;
		add(getLblSpacer(), gbc_lblSpacer);
		GridBagConstraints gbc_lblFormat = new GridBagConstraints();
		gbc_lblFormat.insets = new Insets(0, 0, 5, 5);
		gbc_lblFormat.gridwidth = 3;
		gbc_lblFormat.anchor = GridBagConstraints.SOUTHWEST;
		gbc_lblFormat.gridx = 1;
		gbc_lblFormat.gridy = 0;
		add(getLblFormat(), gbc_lblFormat);
		GridBagConstraints gbc_lblSpacer_1 = new GridBagConstraints();
		gbc_lblSpacer_1.insets = new Insets(10, 10, 5, 0);
		gbc_lblSpacer_1.gridx = 4;
		gbc_lblSpacer_1.gridy = 0;
		add(getLblSpacer_1(), gbc_lblSpacer_1);
		// Tab-separated sits in row 1 above space-separated in row 2, so the on-screen order
		// differs from the format codes (0 space, 1 tab).
		GridBagConstraints gbc_rdbtnFormatTabSeparated = new GridBagConstraints();
		gbc_rdbtnFormatTabSeparated.gridwidth = 3;
		gbc_rdbtnFormatTabSeparated.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFormatTabSeparated.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFormatTabSeparated.gridx = 1;
		gbc_rdbtnFormatTabSeparated.gridy = 1;
		add(getRdbtnFormatTabSeparated(), gbc_rdbtnFormatTabSeparated);
		GridBagConstraints gbc_rdbtnFormatSpaceSeparated = new GridBagConstraints();
		gbc_rdbtnFormatSpaceSeparated.gridwidth = 3;
		gbc_rdbtnFormatSpaceSeparated.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFormatSpaceSeparated.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFormatSpaceSeparated.gridx = 1;
		gbc_rdbtnFormatSpaceSeparated.gridy = 2;
		add(getRdbtnFormatSpaceSeparated(), gbc_rdbtnFormatSpaceSeparated);
		GridBagConstraints gbc_rdbtnFormatMagmaMsnTree = new GridBagConstraints();
		gbc_rdbtnFormatMagmaMsnTree.gridwidth = 3;
		gbc_rdbtnFormatMagmaMsnTree.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFormatMagmaMsnTree.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFormatMagmaMsnTree.gridx = 1;
		gbc_rdbtnFormatMagmaMsnTree.gridy = 3;
		add(getRdbtnFormatMagmaMsnTree(), gbc_rdbtnFormatMagmaMsnTree);
		GridBagConstraints gbc_rdbtnFormatMsfinderMat = new GridBagConstraints();
		gbc_rdbtnFormatMsfinderMat.gridwidth = 3;
		gbc_rdbtnFormatMsfinderMat.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFormatMsfinderMat.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFormatMsfinderMat.gridx = 1;
		gbc_rdbtnFormatMsfinderMat.gridy = 4;
		add(getRdbtnFormatMsfinderMat(), gbc_rdbtnFormatMsfinderMat);
		// MS-FINDER rows: labels are right-aligned in column 1 and their options span columns 2
		// and 3.
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.anchor = GridBagConstraints.EAST;
		gbc_lblName.insets = new Insets(0, 0, 5, 5);
		gbc_lblName.gridx = 1;
		gbc_lblName.gridy = 5;
		add(getLblName(), gbc_lblName);
		GridBagConstraints gbc_rdbtnMsfNameScanId = new GridBagConstraints();
		gbc_rdbtnMsfNameScanId.gridwidth = 2;
		gbc_rdbtnMsfNameScanId.anchor = GridBagConstraints.WEST;
		gbc_rdbtnMsfNameScanId.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnMsfNameScanId.gridx = 2;
		gbc_rdbtnMsfNameScanId.gridy = 5;
		add(getRdbtnMsfNameScanId(), gbc_rdbtnMsfNameScanId);
		GridBagConstraints gbc_rdbtnMsfNamePeakId = new GridBagConstraints();
		gbc_rdbtnMsfNamePeakId.gridwidth = 2;
		gbc_rdbtnMsfNamePeakId.anchor = GridBagConstraints.WEST;
		gbc_rdbtnMsfNamePeakId.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnMsfNamePeakId.gridx = 2;
		gbc_rdbtnMsfNamePeakId.gridy = 6;
		add(getRdbtnMsfNamePeakId(), gbc_rdbtnMsfNamePeakId);
		GridBagConstraints gbc_lblAdduct = new GridBagConstraints();
		gbc_lblAdduct.anchor = GridBagConstraints.EAST;
		gbc_lblAdduct.insets = new Insets(0, 0, 5, 5);
		gbc_lblAdduct.gridx = 1;
		gbc_lblAdduct.gridy = 7;
		add(getLblAdduct(), gbc_lblAdduct);
		GridBagConstraints gbc_rdbtnMsfAdductDefault = new GridBagConstraints();
		gbc_rdbtnMsfAdductDefault.gridwidth = 2;
		gbc_rdbtnMsfAdductDefault.anchor = GridBagConstraints.WEST;
		gbc_rdbtnMsfAdductDefault.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnMsfAdductDefault.gridx = 2;
		gbc_rdbtnMsfAdductDefault.gridy = 7;
		add(getRdbtnMsfAdductDefault(), gbc_rdbtnMsfAdductDefault);
		// panel_1 in row 8 holds the Specified button beside its text field, between Default in
		// row 7 and Assigned in row 9.
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.insets = new Insets(0, 0, 5, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 8;
		add(getPanel_1(), gbc_panel_1);
		GridBagConstraints gbc_rdbtnMsfAdductAssigned = new GridBagConstraints();
		gbc_rdbtnMsfAdductAssigned.gridwidth = 2;
		gbc_rdbtnMsfAdductAssigned.anchor = GridBagConstraints.WEST;
		gbc_rdbtnMsfAdductAssigned.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnMsfAdductAssigned.gridx = 2;
		gbc_rdbtnMsfAdductAssigned.gridy = 9;
		add(getRdbtnMsfAdductAssigned(), gbc_rdbtnMsfAdductAssigned);
		// The precursor checkbox spans the three content columns like the format buttons.
		GridBagConstraints gbc_chckbxOutputPrecursorInfo = new GridBagConstraints();
		gbc_chckbxOutputPrecursorInfo.anchor = GridBagConstraints.WEST;
		gbc_chckbxOutputPrecursorInfo.gridwidth = 3;
		gbc_chckbxOutputPrecursorInfo.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxOutputPrecursorInfo.gridx = 1;
		gbc_chckbxOutputPrecursorInfo.gridy = 10;
		add(getChckbxOutputPrecursorInfo(), gbc_chckbxOutputPrecursorInfo);
		GridBagConstraints gbc_lblTarget = new GridBagConstraints();
		gbc_lblTarget.gridwidth = 3;
		gbc_lblTarget.insets = new Insets(5, 0, 5, 5);
		gbc_lblTarget.anchor = GridBagConstraints.WEST;
		gbc_lblTarget.gridx = 1;
		gbc_lblTarget.gridy = 11;
		add(getLblTarget(), gbc_lblTarget);
		GridBagConstraints gbc_rdbtnTargetClipboard = new GridBagConstraints();
		gbc_rdbtnTargetClipboard.gridwidth = 3;
		gbc_rdbtnTargetClipboard.anchor = GridBagConstraints.WEST;
		gbc_rdbtnTargetClipboard.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnTargetClipboard.gridx = 1;
		gbc_rdbtnTargetClipboard.gridy = 12;
		add(getRdbtnTargetClipboard(), gbc_rdbtnTargetClipboard);
		GridBagConstraints gbc_rdbtnTargetFile = new GridBagConstraints();
		gbc_rdbtnTargetFile.gridwidth = 3;
		gbc_rdbtnTargetFile.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnTargetFile.anchor = GridBagConstraints.WEST;
		gbc_rdbtnTargetFile.gridx = 1;
		gbc_rdbtnTargetFile.gridy = 13;
		add(getRdbtnTargetFile(), gbc_rdbtnTargetFile);
		// The folder row puts the read-only path field in the wide column 2 and the Select button
		// in column 3.
		GridBagConstraints gbc_lblFolder = new GridBagConstraints();
		gbc_lblFolder.anchor = GridBagConstraints.EAST;
		gbc_lblFolder.insets = new Insets(0, 0, 5, 5);
		gbc_lblFolder.gridx = 1;
		gbc_lblFolder.gridy = 14;
		add(getLblFolder(), gbc_lblFolder);
		GridBagConstraints gbc_txtOutputDir = new GridBagConstraints();
		gbc_txtOutputDir.insets = new Insets(0, 0, 5, 5);
		gbc_txtOutputDir.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtOutputDir.gridx = 2;
		gbc_txtOutputDir.gridy = 14;
		add(getTxtOutputDir(), gbc_txtOutputDir);
		GridBagConstraints gbc_btnSelectDir = new GridBagConstraints();
		gbc_btnSelectDir.insets = new Insets(0, 0, 5, 5);
		gbc_btnSelectDir.gridx = 3;
		gbc_btnSelectDir.gridy = 14;
		add(getBtnSelectDir(), gbc_btnSelectDir);
		GridBagConstraints gbc_lblFileName = new GridBagConstraints();
		gbc_lblFileName.anchor = GridBagConstraints.EAST;
		gbc_lblFileName.insets = new Insets(0, 0, 5, 5);
		gbc_lblFileName.gridx = 1;
		gbc_lblFileName.gridy = 15;
		add(getLblFileName(), gbc_lblFileName);
		GridBagConstraints gbc_rdbtnFnScanId = new GridBagConstraints();
		gbc_rdbtnFnScanId.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFnScanId.gridwidth = 2;
		gbc_rdbtnFnScanId.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFnScanId.gridx = 2;
		gbc_rdbtnFnScanId.gridy = 15;
		add(getRdbtnFnScanId(), gbc_rdbtnFnScanId);
		GridBagConstraints gbc_rdbtnFnPeakId = new GridBagConstraints();
		gbc_rdbtnFnPeakId.anchor = GridBagConstraints.WEST;
		gbc_rdbtnFnPeakId.gridwidth = 2;
		gbc_rdbtnFnPeakId.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnFnPeakId.gridx = 2;
		gbc_rdbtnFnPeakId.gridy = 16;
		add(getRdbtnFnPeakId(), gbc_rdbtnFnPeakId);
		// The Close button panel fills the only vertically weighted row, which pushes it to the
		// bottom.
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.gridwidth = 3;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 17;
		add(getPanel(), gbc_panel);
		
		// Groups are built last, after every getter above has created its button.
		setButtonGroup();
	}
	/**
	 * Passes the layout to JPanel without building the settings components or button groups.
	 */
	public PanelExportSetting(LayoutManager layout) {
		super(layout);
	}
	public PanelExportSetting(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	public PanelExportSetting(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	/**
	 * Each getter creates its component on the first call and returns the same instance
	 * afterwards; actionPerformed depends on that identity when it compares event sources.
	 */
	private JLabel getLblFormat() {
		if (lblFormat == null) {
			lblFormat = new JLabel("Format");
			lblFormat.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		}
		return lblFormat;
	}
	/**
	 * The radio buttons register this panel as their action listener, so every click goes through
	 * actionPerformed.
	 */
	private JRadioButton getRdbtnFormatSpaceSeparated() {
		if (rdbtnFormatSpaceSeparated == null) {
			rdbtnFormatSpaceSeparated = new JRadioButton("Space-separated (for MassBank)");
			rdbtnFormatSpaceSeparated.addActionListener(this);
		}
		return rdbtnFormatSpaceSeparated;
	}
	private JRadioButton getRdbtnFormatTabSeparated() {
		if (rdbtnFormatTabSeparated == null) {
			rdbtnFormatTabSeparated = new JRadioButton("Tab-separated");
			rdbtnFormatTabSeparated.addActionListener(this);
		}
		return rdbtnFormatTabSeparated;
	}
	private JRadioButton getRdbtnFormatMagmaMsnTree() {
		if (rdbtnFormatMagmaMsnTree == null) {
			rdbtnFormatMagmaMsnTree = new JRadioButton("MAGMa");
			rdbtnFormatMagmaMsnTree.addActionListener(this);
		}
		return rdbtnFormatMagmaMsnTree;
	}
	private JRadioButton getRdbtnFormatMsfinderMat() {
		if (rdbtnFormatMsfinderMat == null) {
			rdbtnFormatMsfinderMat = new JRadioButton("MS-FINDER (.mat)");
			rdbtnFormatMsfinderMat.addActionListener(this);
		}
		return rdbtnFormatMsfinderMat;
	}
	private JLabel getLblTarget() {
		if (lblTarget == null) {
			lblTarget = new JLabel("Target");
			lblTarget.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		}
		return lblTarget;
	}
	private JRadioButton getRdbtnTargetClipboard() {
		if (rdbtnTargetClipboard == null) {
			rdbtnTargetClipboard = new JRadioButton("Clipboard");
			rdbtnTargetClipboard.addActionListener(this);
		}
		return rdbtnTargetClipboard;
	}
	private JRadioButton getRdbtnTargetFile() {
		if (rdbtnTargetFile == null) {
			rdbtnTargetFile = new JRadioButton("File");
			rdbtnTargetFile.addActionListener(this);
		}
		return rdbtnTargetFile;
	}
	private JLabel getLblFolder() {
		if (lblFolder == null) {
			lblFolder = new JLabel("Folder:");
		}
		return lblFolder;
	}
	private JButton getBtnSelectDir() {
		if (btnSelectDir == null) {
			btnSelectDir = new JButton("Select");
			btnSelectDir.addActionListener(this);
		}
		return btnSelectDir;
	}
	/**
	 * Not editable, so the folder changes only through the Select button; setParamToPanel replaces
	 * the placeholder text.
	 */
	private JTextField getTxtOutputDir() {
		if (txtOutputDir == null) {
			txtOutputDir = new JTextField();
			txtOutputDir.setEditable(false);
			txtOutputDir.setText("Output Dir");
			txtOutputDir.setColumns(10);
		}
		return txtOutputDir;
	}
	private JLabel getLblFileName() {
		if (lblFileName == null) {
			lblFileName = new JLabel("File name:");
		}
		return lblFileName;
	}
	private JRadioButton getRdbtnFnScanId() {
		if (rdbtnFnScanId == null) {
			rdbtnFnScanId = new JRadioButton("Scan ID");
			rdbtnFnScanId.addActionListener(this);
		}
		return rdbtnFnScanId;
	}
	private JRadioButton getRdbtnFnPeakId() {
		if (rdbtnFnPeakId == null) {
			rdbtnFnPeakId = new JRadioButton("Peak ID");
			rdbtnFnPeakId.addActionListener(this);
		}
		return rdbtnFnPeakId;
	}
	/**
	 * Uses the default FlowLayout of JPanel to centre the Close button.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.add(getBtnClose());
		}
		return panel;
	}
	private JButton getBtnClose() {
		if (btnClose == null) {
			btnClose = new JButton("Close");
			btnClose.addActionListener(this);
		}
		return btnClose;
	}
	private JLabel getLblName() {
		if (lblName == null) {
			lblName = new JLabel("NAME:");
		}
		return lblName;
	}
	private JRadioButton getRdbtnMsfNameScanId() {
		if (rdbtnMsfNameScanId == null) {
			rdbtnMsfNameScanId = new JRadioButton("ScanID");
			rdbtnMsfNameScanId.addActionListener(this);
		}
		return rdbtnMsfNameScanId;
	}
	private JRadioButton getRdbtnMsfNamePeakId() {
		if (rdbtnMsfNamePeakId == null) {
			rdbtnMsfNamePeakId = new JRadioButton("Peak ID");
			rdbtnMsfNamePeakId.addActionListener(this);
		}
		return rdbtnMsfNamePeakId;
	}
	private JLabel getLblAdduct() {
		if (lblAdduct == null) {
			lblAdduct = new JLabel("PREC TYPE:");
		}
		return lblAdduct;
	}
	private JRadioButton getRdbtnMsfAdductAssigned() {
		if (rdbtnMsfAdductAssigned == null) {
			rdbtnMsfAdductAssigned = new JRadioButton("Assigned");
			rdbtnMsfAdductAssigned.addActionListener(this);
		}
		return rdbtnMsfAdductAssigned;
	}
	private JRadioButton getRdbtnMsfAdductDefault() {
		if (rdbtnMsfAdductDefault == null) {
			rdbtnMsfAdductDefault = new JRadioButton("Default ([M+H]+ or [M-H]-)");
			rdbtnMsfAdductDefault.addActionListener(this);
		}
		return rdbtnMsfAdductDefault;
	}
	private JRadioButton getRdbtnMsfAdductSpecified() {
		if (rdbtnMsfAdductSpecified == null) {
			rdbtnMsfAdductSpecified = new JRadioButton("Specified");
			rdbtnMsfAdductSpecified.addActionListener(this);
		}
		return rdbtnMsfAdductSpecified;
	}
	/**
	 * Uses a key listener, so param.msfAdductSpecified is updated on each key release rather than
	 * only on Enter. setParamToPanel overwrites the initial text.
	 */
	private JTextField getTxtAdductSpecified() {
		if (txtAdductSpecified == null) {
			txtAdductSpecified = new JTextField();
			txtAdductSpecified.addKeyListener(this);
			txtAdductSpecified.setText("[M+H]+");
			txtAdductSpecified.setColumns(5);
		}
		return txtAdductSpecified;
	}
	/**
	 * A single space gives the label a size, so its cell and insets take up room in the grid.
	 */
	private JLabel getLblSpacer() {
		if (lblSpacer == null) {
			lblSpacer = new JLabel(" ");
		}
		return lblSpacer;
	}
	private JLabel getLblSpacer_1() {
		if (lblSpacer_1 == null) {
			lblSpacer_1 = new JLabel(" ");
		}
		return lblSpacer_1;
	}
	/**
	 * Inner GridBagLayout with minimum column widths of 73 and 122 pixels for the Specified button
	 * and its text field.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[]{73, 122, 0};
			gbl_panel_1.rowHeights = new int[]{28, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			GridBagConstraints gbc_rdbtnMsfAdductSpecified = new GridBagConstraints();
			gbc_rdbtnMsfAdductSpecified.anchor = GridBagConstraints.WEST;
			gbc_rdbtnMsfAdductSpecified.insets = new Insets(0, 0, 0, 5);
			gbc_rdbtnMsfAdductSpecified.gridx = 0;
			gbc_rdbtnMsfAdductSpecified.gridy = 0;
			panel_1.add(getRdbtnMsfAdductSpecified(), gbc_rdbtnMsfAdductSpecified);
			GridBagConstraints gbc_txtAdductSpecified = new GridBagConstraints();
			gbc_txtAdductSpecified.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtAdductSpecified.anchor = GridBagConstraints.NORTH;
			gbc_txtAdductSpecified.gridx = 1;
			gbc_txtAdductSpecified.gridy = 0;
			panel_1.add(getTxtAdductSpecified(), gbc_txtAdductSpecified);
		}
		return panel_1;
	}
	/**
	 * Dispatches by comparing the source with each getter's instance. The checks are independent
	 * ifs, but each source is one component, so only one branch runs. Every settings control ends
	 * in getParamFromPanel; only Select and Close do more.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getChckbxOutputPrecursorInfo()) {
			do_chckbxOutputPrecursorInfo_actionPerformed(e);
		}
		if (e.getSource() == getBtnClose()) {
			do_btnClose_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFnPeakId()) {
			do_rdbtnFnPeakId_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFnScanId()) {
			do_rdbtnFnScanId_actionPerformed(e);
		}
		if (e.getSource() == getBtnSelectDir()) {
			do_btnSelectDir_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnTargetFile()) {
			do_rdbtnTargetFile_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnTargetClipboard()) {
			do_rdbtnTargetClipboard_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnMsfAdductAssigned()) {
			do_rdbtnMsfAdductAssigned_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnMsfAdductSpecified()) {
			do_rdbtnMsfAdductSpecified_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnMsfAdductDefault()) {
			do_rdbtnMsfAdductDefault_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnMsfNamePeakId()) {
			do_rdbtnMsfNamePeakId_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnMsfNameScanId()) {
			do_rdbtnMsfNameScanId_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFormatMsfinderMat()) {
			do_rdbtnFormatMsfinderMat_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFormatMagmaMsnTree()) {
			do_rdbtnFormatMagmaMsnTree_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFormatTabSeparated()) {
			do_rdbtnFormatTabSeparated_actionPerformed(e);
		}
		if (e.getSource() == getRdbtnFormatSpaceSeparated()) {
			do_rdbtnFormatSpaceSeparated_actionPerformed(e);
		}
	}
	
	protected void do_rdbtnFormatSpaceSeparated_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnFormatTabSeparated_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnFormatMagmaMsnTree_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnFormatMsfinderMat_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnMsfNameScanId_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnMsfNamePeakId_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnMsfAdductDefault_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnMsfAdductSpecified_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	@Override
	public void keyPressed(KeyEvent e) {
	}
	/**
	 * Only key release is handled, because by then the field already holds the new text.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == getTxtAdductSpecified()) {
			do_txtAdductSpecified_keyReleased(e);
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	protected void do_txtAdductSpecified_keyReleased(KeyEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnMsfAdductAssigned_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnTargetClipboard_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnTargetFile_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	/**
	 * Saves the current choices first so the service sees them, lets the service pick a folder,
	 * then reloads every control from param so that whatever the service stored appears in the
	 * read-only field.
	 */
	protected void do_btnSelectDir_actionPerformed(ActionEvent e) {
		getParamFromPanel();
		service.selectOutputDir();
		setParamToPanel();
	}
	protected void do_rdbtnFnScanId_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	protected void do_rdbtnFnPeakId_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
	/**
	 * Hides the service's window rather than disposing it; param already holds the settings,
	 * because every change was synced as it happened.
	 */
	protected void do_btnClose_actionPerformed(ActionEvent e) {
		service.window.setVisible(false);
	}
	/**
	 * Enabled only for formats 0 and 1 through setEnabled; each toggle stores its state in param
	 * through actionPerformed.
	 */
	private JCheckBox getChckbxOutputPrecursorInfo() {
		if (chckbxOutputPrecursorInfo == null) {
			chckbxOutputPrecursorInfo = new JCheckBox("Add precursor info");
			chckbxOutputPrecursorInfo.setToolTipText("Precursor information is added at head of the data");
			chckbxOutputPrecursorInfo.addActionListener(this);
		}
		return chckbxOutputPrecursorInfo;
	}
	protected void do_chckbxOutputPrecursorInfo_actionPerformed(ActionEvent e) {
		getParamFromPanel();
	}
}
