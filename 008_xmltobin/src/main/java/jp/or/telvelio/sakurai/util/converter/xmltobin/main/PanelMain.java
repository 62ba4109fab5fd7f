/*
 * A Swing panel that lets the user pick input files and an output directory, enter precursor
 * margins, view the file table and see a status line, and hands each button or checkbox action to
 * the attached ServiceMain. Each component is created lazily by its own getter and cached, so the
 * constructor builds the whole tree through a few nested getters. Every later getter call returns
 * that same instance, which lets actionPerformed match event sources by identity. setParamsToPanel
 * copies ServiceMain.param into the widgets, and getParamsFromPanel copies the checkbox and margin
 * text back. setService must run before any action or either sync method, because they all
 * dereference service.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class PanelMain extends JPanel implements ActionListener {
	
	/**
	 * Null until setService is called, so any handler or sync method that runs earlier throws a
	 * NullPointerException.
	 */
	private ServiceMain service;
	
	private JPanel panel;
	private JPanel panel_1;
	private JLabel lblNewLabel_3;
	private JTextField textField_margins;
	private JButton btn_selectOutDir;
	private JTextField textField_saveDir;
	private JButton btn_start;
	private TableFileList tableFileList;
	private JPanel panel_4;
	private JButton btn_selectInFiles;
	private JTextField textField_openDir;
	private JButton btn_removeFile;
	private JPanel panelStatus;
	private JLabel lblStatus;
	private JProgressBar progressBar;
	private JPanel panel_5;
	private JPanel panel_6;
	private JButton btn_removeAll;
	private JCheckBox chckbx_sameAsInput;
	private JPanel panel_7;
	private JPanel panel_2;

	/**
	 * ServiceMain.initialize calls this right after taking the panel from the window, and before
	 * its first setParamsToPanel call.
	 */
	public void setService(ServiceMain s){
		service = s;
	}
	
	/**
	 * Pushes param into the widgets. The margins are first rebuilt as text from the array, so the
	 * field shows the normalised form (for example "0.05, 0.1") and not what was last typed. The
	 * input field shows the parent directory of the most recently added file, not the file itself.
	 */
	public void setParamsToPanel(){
		//set Margins
		service.param.setMarginStrFromArray();
		textField_margins.setText(service.param.marginStr);
		
		//set saveInSameDir
		chckbx_sameAsInput.setSelected(service.param.saveInSameDir);
		
		//input and output dir
		if(service.param.openedFile != null){
			textField_openDir.setText(service.param.openedFile.getParentFile().getAbsolutePath());
			// Moving the caret to 0 makes a long path show its beginning instead of its tail.
			textField_openDir.setCaretPosition(0);	
		}else{
			textField_openDir.setText("");
		}
		if(service.param.saveDir != null){
			textField_saveDir.setText(service.param.saveDir.getAbsolutePath());
			textField_saveDir.setCaretPosition(0);			
		}else{
			textField_saveDir.setText("");
		}
		
		// When output goes beside the input, the output-directory button and field are disabled;
		// any saveDir text stays visible but greyed.
		if(service.param.saveInSameDir){
			btn_selectOutDir.setEnabled(false);
			textField_saveDir.setEnabled(false);
		}else{
			btn_selectOutDir.setEnabled(true);
			textField_saveDir.setEnabled(true);
		}
	}
	
	/**
	 * Reads the checkbox and margin text back into param. saveInSameDir is stored before the
	 * margins are parsed, so it is kept even when the margins fail. The method returns false when
	 * no numeric entry remains or a piece fails to parse; the NumberFormatException is caught
	 * here. In both failure cases param.margins keeps its previous array.
	 */
	public boolean getParamsFromPanel(){
		
		boolean ret = true;
		
		//save path
		service.param.saveInSameDir = chckbx_sameAsInput.isSelected();
		
		//margins
		try{
			service.param.marginStr = textField_margins.getText().trim();
			ret = service.param.setMarginsFromString();
		}catch(Exception e){
			ret = false;
		}
		
		System.out.println(ret);
		
		return ret;
		
	}

	/**
	 * Create the panel.
	 */
	public PanelMain() {
		
		// Building the centre panel pulls in panel_7, panel_1, the file table and the form panel_4
		// through nested lazy getters; the status bar goes south.
		setLayout(new BorderLayout(0, 0));
		add(getPanel(), BorderLayout.CENTER);
		add(getPanelStatus(), BorderLayout.SOUTH);

	}
	/**
	 * Each private getter follows the same pattern: it creates and configures its component on the
	 * first call, stores it in the field, and returns the cached instance afterwards.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getPanel_7(), BorderLayout.CENTER);
		}
		return panel;
	}
	/**
	 * The file table fills the centre and the form sits above it in NORTH.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getTableFileList(), BorderLayout.CENTER);
			panel_1.add(getPanel_4(), BorderLayout.NORTH);
		}
		return panel_1;
	}
	private JLabel getLblNewLabel_3() {
		if (lblNewLabel_3 == null) {
			lblNewLabel_3 = new JLabel("Prec. margin(s) :");
			lblNewLabel_3.setToolTipText("");
		}
		return lblNewLabel_3;
	}
	/**
	 * The initial "0.05" is replaced as soon as ServiceMain.initialize calls setParamsToPanel,
	 * which writes the default ParamMain.margins {0.1} as "0.1".
	 */
	private JTextField getTextField_margins() {
		if (textField_margins == null) {
			textField_margins = new JTextField();
			textField_margins.setToolTipText("Set as Dalton (Da).");
			textField_margins.setText("0.05");
		}
		return textField_margins;
	}
	/**
	 * This panel is registered as the listener; the click is routed to ServiceMain.selectSaveDir
	 * through actionPerformed.
	 */
	private JButton getBtn_selectOutDir() {
		if (btn_selectOutDir == null) {
			btn_selectOutDir = new JButton("Output Dir");
			btn_selectOutDir.addActionListener(this);
		}
		return btn_selectOutDir;
	}
	private JTextField getTextField_saveDir() {
		if (textField_saveDir == null) {
			textField_saveDir = new JTextField();
			textField_saveDir.setColumns(10);
		}
		return textField_saveDir;
	}
	
	public JButton getBtn_start() {
		if (btn_start == null) {
			btn_start = new JButton("Start");
			btn_start.setPreferredSize(new Dimension(70, 30));
			btn_start.addActionListener(this);
		}
		return btn_start;
	}

	/**
	 * Sources are compared by reference with the cached components from the getters. The checks
	 * are separate ifs, but one event source can match at most one of them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getChckbx_sameAsInput()) {do_chckbx_sameAsInput_actionPerformed(e);}
		if (e.getSource() == getBtn_removeAll()) {
			do_btn_removeAll_actionPerformed(e);
		}
		if (e.getSource() == getBtn_removeFile()) {
			do_btn_removeFile_actionPerformed(e);
		}
		if (e.getSource() == getBtn_selectInFiles()) {
			do_btn_selectInFiles_actionPerformed(e);
		}
		if (e.getSource() == getBtn_start()) {
			do_btn_start_actionPerformed(e);
		}
		if (e.getSource() == getBtn_selectOutDir()) {
			do_btn_selectSaveDir_actionPerformed(e);
		}
	}
	
	protected void do_btn_selectSaveDir_actionPerformed(ActionEvent e) {
		service.selectSaveDir();
	}
	
	protected void do_btn_start_actionPerformed(ActionEvent e) {
		service.startConvert();
	}
	public TableFileList getTableFileList() {
		if (tableFileList == null) {
			tableFileList = new TableFileList();
		}
		return tableFileList;
	}
	/**
	 * Form grid: column 1, which holds the path fields, has weight 1.0 and takes the spare width.
	 * Row 0 has the select button, the input path and the spacer panel_2. Row 1 has the remove
	 * buttons in column 1 and the margin label in column 3. Row 2 has the output button, the save
	 * path and the margin field. Row 3 has the checkbox and the start button. Each weight array
	 * has one more entry than the cells in use. Rows 0, 1 and 4 share any spare height, and row 4
	 * holds nothing.
	 */
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setBorder(new EmptyBorder(8, 8, 8, 8));
			GridBagLayout gbl_panel_4 = new GridBagLayout();
			gbl_panel_4.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel_4.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
			gbl_panel_4.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_4.rowWeights = new double[]{1.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
			panel_4.setLayout(gbl_panel_4);
			GridBagConstraints gbc_btn_selectInFiles = new GridBagConstraints();
			gbc_btn_selectInFiles.insets = new Insets(0, 0, 5, 5);
			gbc_btn_selectInFiles.gridx = 0;
			gbc_btn_selectInFiles.gridy = 0;
			panel_4.add(getBtn_selectInFiles(), gbc_btn_selectInFiles);
			GridBagConstraints gbc_textField_openDir = new GridBagConstraints();
			gbc_textField_openDir.insets = new Insets(0, 0, 5, 5);
			gbc_textField_openDir.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_openDir.gridx = 1;
			gbc_textField_openDir.gridy = 0;
			panel_4.add(getTextField_openDir(), gbc_textField_openDir);
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.insets = new Insets(0, 0, 5, 5);
			gbc_panel_2.fill = GridBagConstraints.BOTH;
			gbc_panel_2.gridx = 2;
			gbc_panel_2.gridy = 0;
			panel_4.add(getPanel_2(), gbc_panel_2);
			// SOUTHWEST anchoring puts the label directly above the margin field in the row below.
			GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
			gbc_lblNewLabel_3.anchor = GridBagConstraints.SOUTHWEST;
			gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 0);
			gbc_lblNewLabel_3.gridx = 3;
			gbc_lblNewLabel_3.gridy = 1;
			panel_4.add(getLblNewLabel_3(), gbc_lblNewLabel_3);
			GridBagConstraints gbc_chckbx_sameAsInput = new GridBagConstraints();
			gbc_chckbx_sameAsInput.insets = new Insets(0, 0, 5, 5);
			gbc_chckbx_sameAsInput.anchor = GridBagConstraints.NORTHWEST;
			gbc_chckbx_sameAsInput.gridx = 1;
			gbc_chckbx_sameAsInput.gridy = 3;
			panel_4.add(getChckbx_sameAsInput(), gbc_chckbx_sameAsInput);
			GridBagConstraints gbc_panel_6 = new GridBagConstraints();
			gbc_panel_6.insets = new Insets(0, 0, 5, 5);
			gbc_panel_6.fill = GridBagConstraints.BOTH;
			gbc_panel_6.gridx = 1;
			gbc_panel_6.gridy = 1;
			panel_4.add(getPanel_6(), gbc_panel_6);
			GridBagConstraints gbc_btn_selectOutDir = new GridBagConstraints();
			gbc_btn_selectOutDir.fill = GridBagConstraints.HORIZONTAL;
			gbc_btn_selectOutDir.insets = new Insets(0, 0, 5, 5);
			gbc_btn_selectOutDir.gridx = 0;
			gbc_btn_selectOutDir.gridy = 2;
			panel_4.add(getBtn_selectOutDir(), gbc_btn_selectOutDir);
			GridBagConstraints gbc_textField_saveDir = new GridBagConstraints();
			gbc_textField_saveDir.insets = new Insets(0, 0, 5, 5);
			gbc_textField_saveDir.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_saveDir.gridx = 1;
			gbc_textField_saveDir.gridy = 2;
			panel_4.add(getTextField_saveDir(), gbc_textField_saveDir);
			GridBagConstraints gbc_textField_margins = new GridBagConstraints();
			gbc_textField_margins.fill = GridBagConstraints.HORIZONTAL;
			gbc_textField_margins.insets = new Insets(0, 0, 5, 0);
			gbc_textField_margins.gridx = 3;
			gbc_textField_margins.gridy = 2;
			panel_4.add(getTextField_margins(), gbc_textField_margins);
			// The start button is wrapped in panel_5 so it keeps its 70x30 preferred size instead
			// of taking grid constraints itself.
			GridBagConstraints gbc_panel_5 = new GridBagConstraints();
			gbc_panel_5.insets = new Insets(0, 0, 5, 0);
			gbc_panel_5.gridx = 3;
			gbc_panel_5.gridy = 3;
			panel_4.add(getPanel_5(), gbc_panel_5);
		}
		return panel_4;
	}
	private JButton getBtn_selectInFiles() {
		if (btn_selectInFiles == null) {
			btn_selectInFiles = new JButton("Select Files");
			btn_selectInFiles.addActionListener(this);
		}
		return btn_selectInFiles;
	}
	private JTextField getTextField_openDir() {
		if (textField_openDir == null) {
			textField_openDir = new JTextField();
			textField_openDir.setColumns(10);
		}
		return textField_openDir;
	}
	private JButton getBtn_removeFile() {
		if (btn_removeFile == null) {
			btn_removeFile = new JButton("Remove Selected");
			btn_removeFile.addActionListener(this);
		}
		return btn_removeFile;
	}
	/**
	 * The label column has weight 1.0 and takes all spare width, which pushes the progress bar to
	 * the right edge with a 10-pixel right inset.
	 */
	private JPanel getPanelStatus() {
		if (panelStatus == null) {
			panelStatus = new JPanel();
			GridBagLayout gbl_panelStatus = new GridBagLayout();
			gbl_panelStatus.columnWidths = new int[]{33, 0, 0};
			gbl_panelStatus.rowHeights = new int[]{13, 0};
			gbl_panelStatus.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panelStatus.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panelStatus.setLayout(gbl_panelStatus);
			GridBagConstraints gbc_lblStatus = new GridBagConstraints();
			gbc_lblStatus.insets = new Insets(5, 10, 5, 5);
			gbc_lblStatus.anchor = GridBagConstraints.NORTHWEST;
			gbc_lblStatus.gridx = 0;
			gbc_lblStatus.gridy = 0;
			panelStatus.add(getLblStatus(), gbc_lblStatus);
			GridBagConstraints gbc_progressBar = new GridBagConstraints();
			gbc_progressBar.insets = new Insets(0, 0, 0, 10);
			gbc_progressBar.gridx = 1;
			gbc_progressBar.gridy = 0;
			panelStatus.add(getProgressBar(), gbc_progressBar);
		}
		return panelStatus;
	}
	/**
	 * ServiceMain.startConvert writes "Process started." through this public accessor.
	 */
	public JLabel getLblStatus() {
		if (lblStatus == null) {
			lblStatus = new JLabel("Status");
		}
		return lblStatus;
	}
	/**
	 * Public accessor; nothing in this panel sets the progress bar's value or range.
	 */
	public JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
		}
		return progressBar;
	}
	protected void do_btn_selectInFiles_actionPerformed(ActionEvent e) {
		service.selectFiles();
	}
	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.add(getBtn_start());
		}
		return panel_5;
	}
	protected void do_btn_removeFile_actionPerformed(ActionEvent e) {
		service.removeSelectedFiles();
	}
	/**
	 * The two remove buttons share one grid cell through this panel's default flow layout.
	 */
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			panel_6.add(getBtn_removeFile());
			panel_6.add(getBtn_removeAll());
		}
		return panel_6;
	}
	private JButton getBtn_removeAll() {
		if (btn_removeAll == null) {
			btn_removeAll = new JButton("Remove All");
			btn_removeAll.addActionListener(this);
		}
		return btn_removeAll;
	}
	private JCheckBox getChckbx_sameAsInput() {
		if (chckbx_sameAsInput == null) {
			chckbx_sameAsInput = new JCheckBox("Same as input file");
			chckbx_sameAsInput.addActionListener(this);
		}
		return chckbx_sameAsInput;
	}
	protected void do_btn_removeAll_actionPerformed(ActionEvent e) {
		service.removeAllFiles();
	}
	/**
	 * Order matters: reading first stores the new checkbox state, then writing back enables or
	 * disables the output controls to match. As a side effect the margin text is reparsed and
	 * reformatted, so "0.05 ,0.1" becomes "0.05, 0.1"; if the text is invalid, the previous
	 * margins reappear.
	 */
	protected void do_chckbx_sameAsInput_actionPerformed(ActionEvent e) {
		getParamsFromPanel();
		setParamsToPanel();
	}
	private JPanel getPanel_7() {
		if (panel_7 == null) {
			panel_7 = new JPanel();
			panel_7.setPreferredSize(new Dimension(10, 100));
			panel_7.setLayout(new BorderLayout(0, 0));
			panel_7.add(getPanel_1(), BorderLayout.CENTER);
		}
		return panel_7;
	}
	/**
	 * An empty spacer of 5x10 in grid column 2 beside the input path.
	 */
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setPreferredSize(new Dimension(5, 10));
		}
		return panel_2;
	}
}
