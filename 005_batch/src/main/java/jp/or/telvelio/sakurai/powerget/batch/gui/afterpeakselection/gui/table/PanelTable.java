/*
 * Builds a Swing panel with a peak table in the centre, file and machine-learning controls plus a
 * peak-search field above it, and status and ruler buttons below it. Each child is created lazily
 * by its getter, which also registers this panel as its listener, so the constructor's three add
 * calls build the whole component tree. Button presses and Enter in the search field reach
 * actionPerformed, which matches the event source and forwards to a do_ method that calls the
 * ServiceTable. setService and setParameter must be called before any event or parameter transfer,
 * because the handlers use service and param without null checks.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelTable extends JPanel implements ActionListener, KeyListener {

//*** Data ***//
	/** 検算パラメータ */
	private ParamTable param  = null;
	/**
	 * Receives every user action; it stays null until setService is called, so an event before
	 * then throws NullPointerException.
	 */
	private ServiceTable service  = null;
	/** データ表 */
	private TablePeaks scrollTable;
	private JPanel panel;
	private JPanel panel_1;
	private JButton btnOpenCheckFile;
	private JButton btnSaveCheckFile;
	private JTextField txtCheckFileName;
	private JButton btnOutputArff;
	private JButton btnDoMachineLearning;
	private JPanel panel_2;
	private JButton btnShowStatus;
	private JPanel panel_3;
	private JLabel lblSearchPeak;
	private JTextField txtSearchPeakId;
	private JButton btnRulerSetting;

	/**
	 * Create the panel.
	 */
	public PanelTable() {
		// BorderLayout gives the table all leftover space, while the NORTH and SOUTH panels keep
		// their preferred heights.
		setLayout(new BorderLayout(0, 0));
		add(getScrollTable(), BorderLayout.CENTER);
		add(getPanel(), BorderLayout.SOUTH);
		add(getPanel_2(), BorderLayout.NORTH);

	}

	public void setService(ServiceTable service) {
		this.service = service;
	}

	public void setParameter(ParamTable param) {
		this.param  = param;
	}

	/**
	 * Shows the check file's name, with its full path as the tooltip, only when currentCheckFile
	 * is non-null, exists and is a regular file; otherwise the field is cleared. Moving the caret
	 * to 0 scrolls the narrow field back to the start of the name.
	 */
	public void setParametersToPanel() {
		if ((param.currentCheckFile != null) &&
			param.currentCheckFile.exists() &&
			param.currentCheckFile.isFile()) {
			txtCheckFileName.setText(param.currentCheckFile.getName());
			txtCheckFileName.setToolTipText(param.currentCheckFile.getPath());
			txtCheckFileName.setCaretPosition(0);
		} else {
			txtCheckFileName.setText("");
			txtCheckFileName.setToolTipText(null);
		}
	}

	/**
	 * Any text that is not an integer, including an empty field or "12a", stores -1 in
	 * searchPeakId instead of failing.
	 */
	public void getParametersFromPanel() {
		try {
			param.searchPeakId = Integer.parseInt(txtSearchPeakId.getText());
		} catch (NumberFormatException ex) {
			System.out.println("Bud number input.");
			param.searchPeakId  = -1;
			txtSearchPeakId.getText();
		}
	}

	/**
	 * Public so callers can reach the table. The key listener is attached to the inner table
	 * rather than the scroll wrapper, so key releases in the table reach keyReleased.
	 */
	public TablePeaks getScrollTable() {
		if (scrollTable == null) {
			scrollTable = new TablePeaks();
			scrollTable.getTable().addKeyListener(this);
		}
		return scrollTable;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel.add(getBtnShowStatus());
			panel.add(getBtnRulerSetting());
		}
		return panel;
	}
	/**
	 * The checks are separate ifs rather than else-ifs, but an event has one source, so only one
	 * handler runs. The getters return the instances the constructor already built.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getBtnRulerSetting()) {
			do_btnRulerSetting_actionPerformed(event);
		}
		if (event.getSource() == getTxtSearchPeakId()) {
			do_txtSearchPeakId_actionPerformed(event);
		}
		if (event.getSource() == getBtnShowStatus()) {
			do_btnShowStatus_actionPerformed(event);
		}
		if (event.getSource() == getBtnDoMachineLearning()) {
			do_btnDoMachineLearning_actionPerformed(event);
		}
		if (event.getSource() == getBtnOutputArff()) {
			do_btnOutputArff_actionPerformed(event);
		}
		if (event.getSource() == getBtnSaveCheckFile()) {
			do_btnSaveCheckFile_actionPerformed(event);
		}
		if (event.getSource() == getBtnOpenCheckFile()) {
			do_btnOpenCheckFile_actionPerformed(event);
		}
	}
	@Override
	public void keyPressed(KeyEvent event) {
	}
	@Override
	public void keyReleased(KeyEvent event) {
		// Only key releases from the table go to the service. Presses and typed keys are ignored.
		if (event.getSource() == getScrollTable().getTable()) {
			do_scrollTableTable_keyReleased(event);
		}
	}
	@Override
	public void keyTyped(KeyEvent event) {
	}
	protected void do_scrollTableTable_keyReleased(KeyEvent event) {
		service.tableKeyReleased(event);
	}
	/**
	 * Top row: the file-name field followed by four buttons, laid out left to right.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_1.add(getTxtCheckFileName());
			panel_1.add(getBtnOpenCheckFile());
			panel_1.add(getBtnSaveCheckFile());
			panel_1.add(getBtnOutputArff());
			panel_1.add(getBtnDoMachineLearning());
		}
		return panel_1;
	}
	private JButton getBtnOpenCheckFile() {
		if (btnOpenCheckFile == null) {
			btnOpenCheckFile = new JButton("Open Check");
			btnOpenCheckFile.addActionListener(this);
		}
		return btnOpenCheckFile;
	}
	private JButton getBtnSaveCheckFile() {
		if (btnSaveCheckFile == null) {
			btnSaveCheckFile = new JButton("Save Check");
			btnSaveCheckFile.addActionListener(this);
		}
		return btnSaveCheckFile;
	}
	/**
	 * The placeholder text stays until setParametersToPanel overwrites it.
	 */
	private JTextField getTxtCheckFileName() {
		if (txtCheckFileName == null) {
			txtCheckFileName = new JTextField();
			txtCheckFileName.setText("Check File Name");
			txtCheckFileName.setColumns(10);
		}
		return txtCheckFileName;
	}
	protected void do_btnOpenCheckFile_actionPerformed(ActionEvent event) {
		service.loadCheckFile();
	}
	protected void do_btnSaveCheckFile_actionPerformed(ActionEvent event) {
		service.saveCheckFile();
	}
	private JButton getBtnOutputArff() {
		if (btnOutputArff == null) {
			btnOutputArff = new JButton("Output ARFF");
			btnOutputArff.addActionListener(this);
		}
		return btnOutputArff;
	}
	protected void do_btnOutputArff_actionPerformed(ActionEvent e) {
		service.outputArff();
	}
	private JButton getBtnDoMachineLearning() {
		if (btnDoMachineLearning == null) {
			btnDoMachineLearning = new JButton("do machine learning");
			btnDoMachineLearning.addActionListener(this);
		}
		return btnDoMachineLearning;
	}
	protected void do_btnDoMachineLearning_actionPerformed(ActionEvent e) {
		service.doMachineLearning();
	}
	/**
	 * One-column GridBag whose column weight of 1.0 takes all spare width. Row 0 holds the file
	 * row, stretched horizontally with a 5-pixel bottom gap. Row 1 holds the search row, anchored
	 * to the left. The trailing Double.MIN_VALUE entries give the extra row and column a near-zero
	 * weight.
	 */
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			GridBagLayout gbl_panel_2 = new GridBagLayout();
			gbl_panel_2.columnWidths = new int[2];
			gbl_panel_2.rowHeights = new int[3];
			gbl_panel_2.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			panel_2.setLayout(gbl_panel_2);
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 0;
			panel_2.add(getPanel_1(), gbc_panel_1);
			GridBagConstraints gbc_panel_3 = new GridBagConstraints();
			gbc_panel_3.anchor = GridBagConstraints.WEST;
			gbc_panel_3.fill = GridBagConstraints.VERTICAL;
			gbc_panel_3.gridx = 0;
			gbc_panel_3.gridy = 1;
			panel_2.add(getPanel_3(), gbc_panel_3);
		}
		return panel_2;
	}
	private JButton getBtnShowStatus() {
		if (btnShowStatus == null) {
			btnShowStatus = new JButton("Checking Status...");
			btnShowStatus.addActionListener(this);
		}
		return btnShowStatus;
	}
	protected void do_btnShowStatus_actionPerformed(ActionEvent e) {
		service.openStatus();
	}
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_3.add(getLblSearchPeak());
			panel_3.add(getTxtSearchPeakId());
		}
		return panel_3;
	}
	private JLabel getLblSearchPeak() {
		if (lblSearchPeak == null) {
			lblSearchPeak = new JLabel("Search Peak #");
		}
		return lblSearchPeak;
	}
	private JTextField getTxtSearchPeakId() {
		if (txtSearchPeakId == null) {
			txtSearchPeakId = new JTextField();
			// A JTextField fires its ActionListener when Enter is pressed, so Enter starts the
			// search.
			txtSearchPeakId.addActionListener(this);
			txtSearchPeakId.setColumns(10);
		}
		return txtSearchPeakId;
	}
	/**
	 * The field is parsed first so the service sees the new searchPeakId, or -1 for bad input.
	 */
	protected void do_txtSearchPeakId_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.searchPeakId();
	}
	private JButton getBtnRulerSetting() {
		if (btnRulerSetting == null) {
			btnRulerSetting = new JButton("Ruler Setting");
			btnRulerSetting.addActionListener(this);
		}
		return btnRulerSetting;
	}
	protected void do_btnRulerSetting_actionPerformed(ActionEvent e) {
		service.openRulerSetting();
	}
}
