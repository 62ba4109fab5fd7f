/*
 * Builds and runs the main search screen: a control area with an adduct combo, mass and margin
 * fields, a ppm or m/z unit choice, database checkboxes, a mode choice and Search and menu
 * buttons, then a split pane with two result tables, then a name row with a Link button, and a
 * status bar that starts hidden. The panel is its own action, key, mouse and resize listener, and
 * it sends each event to the ServiceMain given by setService. Form values pass between the widgets
 * and the shared ParamMFSearcher and DataMFSearcher objects through getParametersFromPanel and
 * setParametersToPanel. Those two methods and every event handler use service, param and data
 * without null checks, so all three setters must run first. Each widget is created by its getter
 * on the first call and reused on later calls.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.main;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.DataMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

/**
 * One instance handles every listener interface. Handlers find the widget that fired an event by
 * comparing the event source with the instance its lazy getter returns.
 */
public class PanelMain extends JPanel implements ActionListener,KeyListener,MouseListener,ComponentListener{
	/**
	 * service, param and data stay null until setService, setParameter and setData are called from
	 * outside.
	 */
	private ServiceMain service = null;
	private ParamMFSearcher param = null;
	private DataMFSearcher data = null;
	/**
	 * Groups the ppm and m/z buttons so that only one of them can be selected.
	 */
	private ButtonGroup bg = null;
	private JPanel panel;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JPanel panelStatus;
	private JPanel panel_6;
	private JPanel panel_7;
	private JPanel panel_8;
	/**
	 * Main result table, shown on the left side of the split pane.
	 */
	private TableMain scrollTable;
	private JLabel lblStatus;
	private JButton btnLink;
	private JTextField txtCompoundName;
	private JButton btnShowMs;
	private JPanel panel_9;
	private JLabel lblIonMode;
	private JLabel lblMass;
	private JLabel lblMargin;
	private JComboBox comboBox;
	private JTextField txtMass;
	private JTextField txtMargin;
	private JRadioButton rdbtnPpm;
	private JRadioButton rdbtnMz;
	private JCheckBox chckbxDbEx;
	private JCheckBox chckbxDbExHr;
	private JCheckBox chckbxDbKnap;
	private JCheckBox chckbxDbKegg;
	private JCheckBox chckbxDbPubchem;
	private JCheckBox chckbxDbFlaView;
	private JCheckBox chckbxDbLipidmaps;
	private JCheckBox chckbxDbHmdb;
	private JCheckBox chckbxDbKomics;
	private JCheckBox chckbxDbPep;
	private JButton btnSearch;
	private JCheckBox chckbxDbUnpd;
	private JPanel panel_10;
	private JSplitPane splitPane;
	private JPanel panel_11;
	/**
	 * Holds the right-hand table. setParametersToPanel hides it in conventional mode.
	 */
	private JPanel panelTableN2D;
	private TableN2D scrollTableN2d;
	private JButton btnShowMenu;
	private JPanel panel_4;
	private JLabel lblMode;
	private JRadioButton rdbtnModeConventionalSearch;
	private JRadioButton rdbtnModeUcSearch;
	/**
	 * Groups the Conv. and UC2 mode buttons.
	 */
	private ButtonGroup bg1;
	/**
	 * Its text and tooltip change with the mode in setParametersToPanel.
	 */
	private JLabel lblName;
	
	/**
	 * getPanel builds the whole component tree. initializePanel runs after it because it reads
	 * rdbtnPpm and the mode buttons through the fields directly, and those fields are only set
	 * once the getters have run.
	 */
	public PanelMain(){
		setLayout(new BorderLayout(0, 0));
		
		add(getPanel(), BorderLayout.CENTER);
		
		initializePanel();
	}
	
	public void setService(ServiceMain service){
		this.service = service;
	}
	public void setParameter(ParamMFSearcher parameter){
		this.param = parameter;
	}
	public void setData(DataMFSearcher data){
		this.data = data;
	}
	/**
	 * The label sits in panelStatus, which starts hidden. The text can only be seen after
	 * showHideStatusBar has made the bar visible.
	 */
	public void setStatus(String status){
		this.lblStatus.setText(status);
	}
	/**
	 * Copies param and data into the widgets. It also sets which controls are enabled and visible
	 * for the current mode. If no adduct is stored, the first combo entry is chosen, so the combo
	 * needs at least one item; JComboBox throws IllegalArgumentException for index 0 on an empty
	 * list.
	 */
	public void setParametersToPanel(){
		if(data.adductSelected == null){
			this.comboBox.setSelectedIndex(0);			
		}else{
			this.comboBox.setSelectedItem(data.adductSelected);			
		}
		// String concatenation uses Double.toString, so 1.0 shows as "1.0" and 0.0005 shows as
		// "5.0E-4". Setting the caret to 0 makes a long value show from its first digit.
		this.txtMass.setText(""+this.param.queryMass);
		this.txtMass.setCaretPosition(0);
		this.txtMargin.setText(""+this.param.marginMass);
		this.txtMargin.setCaretPosition(0);
		this.rdbtnPpm.setSelected(this.param.isPpmMarginMass);
		this.chckbxDbEx.setSelected(this.param.searchDbExactmass);
		this.chckbxDbExHr.setSelected(this.param.searchDbExactmass_hr2);
		this.chckbxDbKnap.setSelected(this.param.searchDbKnapsack);
		this.chckbxDbKegg.setSelected(this.param.searchDbKegg);
		this.chckbxDbPubchem.setSelected(this.param.searchDbPubchem);
		this.chckbxDbKomics.setSelected(this.param.searchDbKomics);
		this.chckbxDbFlaView.setSelected(this.param.searchDbFlavViewer);
		this.chckbxDbLipidmaps.setSelected(this.param.searchDbLipidMaps);
		this.chckbxDbPep.setSelected(this.param.searchDbPep1000);
		this.chckbxDbHmdb.setSelected(this.param.searchDbHmdb);
		this.chckbxDbUnpd.setSelected(this.param.searchDbUnpd);
		
		// Within bg1, only the call that passes true has an effect, and that call deselects the
		// other button. Whichever value searchN2D has, the pair ends up consistent.
		this.rdbtnModeUcSearch.setSelected(this.param.searchN2D);
		this.rdbtnModeConventionalSearch.setSelected(!this.param.searchN2D);
		// In UC2 mode EX, EX-HR2, KomicMarket and Pep1000 are disabled and UNPD is enabled;
		// conventional mode reverses this. getParametersFromPanel still reads all the boxes,
		// whether or not they are enabled.
		this.chckbxDbEx.setEnabled(!param.searchN2D);
		this.chckbxDbExHr.setEnabled(!param.searchN2D);
		this.chckbxDbKomics.setEnabled(!param.searchN2D);
		this.chckbxDbPep.setEnabled(!param.searchN2D);
		this.chckbxDbUnpd.setEnabled(param.searchN2D);
		// Restores the divider position that was saved while UC2 mode was active (see
		// do_panel_11_componentResized and do_modeChanged).
		this.splitPane.setDividerLocation(param.dividerLocation);
		this.panelTableN2D.setVisible(param.searchN2D);
		if(param.searchN2D){
			lblName.setText("Shortest Name: ");
			lblName.setToolTipText("The shortest compound name among the candidates compiled in a result.");
		}else{
			lblName.setText("Name: ");
			lblName.setToolTipText(null);
		}
		
		// The name field is only refreshed when a result is selected. Otherwise it keeps its text,
		// which a Search has already cleared.
		if(data.resultSelected != null){
			this.txtCompoundName.setText(data.resultSelected.getCompoundName());
			this.txtCompoundName.setCaretPosition(0);
		}
	}
	/**
	 * Reads the widgets back into data and param. It is the reverse of setParametersToPanel and is
	 * called by Search and by each mode change.
	 */
	public void getParametersFromPanel(){
		// The combo index is used as an index into data.adducts, so the combo items must be in the
		// same order as that list.
		data.adductSelected = data.adducts.get(comboBox.getSelectedIndex());
		this.param.ionModeIndex = comboBox.getSelectedIndex();
		// parseDouble trims spaces and accepts forms such as "1e-3". For text like the initial
		// "mass" it throws NumberFormatException. The adduct and ionModeIndex have already been
		// written at that point, but no later field has.
		this.param.queryMass = Double.parseDouble(this.txtMass.getText());
		this.param.marginMass = Double.parseDouble(this.txtMargin.getText());
		this.param.isPpmMarginMass = rdbtnPpm.isSelected();
		this.param.searchDbExactmass = chckbxDbEx.isSelected();
		this.param.searchDbExactmass_hr2 = chckbxDbExHr.isSelected();
		this.param.searchDbKnapsack = chckbxDbKnap.isSelected();
		this.param.searchDbKegg = chckbxDbKegg.isSelected();
		this.param.searchDbPubchem = chckbxDbPubchem.isSelected();
		this.param.searchDbKomics = chckbxDbKomics.isSelected();
		this.param.searchDbFlavViewer = chckbxDbFlaView.isSelected();
		this.param.searchDbLipidMaps = chckbxDbLipidmaps.isSelected();
		this.param.searchDbPep1000 = chckbxDbPep.isSelected();
		this.param.searchDbHmdb = chckbxDbHmdb.isSelected();
		this.param.searchDbUnpd = chckbxDbUnpd.isSelected();

		// The mode is taken only from the UC2 button: selected means searchN2D is true.
		this.param.searchN2D = rdbtnModeUcSearch.isSelected();
	}
	/**
	 * Toggles the status bar that getPanelStatus creates hidden.
	 */
	public void showHideStatusBar(){
		boolean visible = this.panelStatus.isVisible();
		this.panelStatus.setVisible(!visible);
	}
	
	/**
	 * Sets ppm and UC2 mode as defaults. A later setParametersToPanel overwrites them with the
	 * stored values.
	 */
	private void initializePanel(){
		//btnGroup for btnPpm/btnMz
		bg = new ButtonGroup();
		this.bg.add(this.rdbtnPpm);
		this.bg.add(this.rdbtnMz);
		this.rdbtnPpm.setSelected(true);
		
		//btnGroup for Mode
		bg1 = new ButtonGroup();
		this.bg1.add(this.rdbtnModeConventionalSearch);
		this.bg1.add(this.rdbtnModeUcSearch);
		this.rdbtnModeUcSearch.setSelected(true);
	}
	public void setComboBox(){
	}
	/**
	 * Stacks four rows: controls, split pane, name row and status bar. Only row 1 has weight 1.0,
	 * so all extra height goes to the result tables.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{0, 0};
			gbl_panel.rowHeights = new int[]{0, 0, 0, 0, 0};
			gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 0;
			panel.add(getPanel_1(), gbc_panel_1);
			GridBagConstraints gbc_panel_10 = new GridBagConstraints();
			gbc_panel_10.insets = new Insets(0, 0, 5, 0);
			gbc_panel_10.fill = GridBagConstraints.BOTH;
			gbc_panel_10.gridx = 0;
			gbc_panel_10.gridy = 1;
			panel.add(getPanel_10(), gbc_panel_10);
			GridBagConstraints gbc_panel_3 = new GridBagConstraints();
			gbc_panel_3.insets = new Insets(0, 0, 5, 0);
			gbc_panel_3.fill = GridBagConstraints.BOTH;
			gbc_panel_3.gridx = 0;
			gbc_panel_3.gridy = 2;
			panel.add(getPanel_3(), gbc_panel_3);
			GridBagConstraints gbc_panelStatus = new GridBagConstraints();
			gbc_panelStatus.fill = GridBagConstraints.BOTH;
			gbc_panelStatus.gridx = 0;
			gbc_panelStatus.gridy = 3;
			panel.add(getPanelStatus(), gbc_panelStatus);
		}
		return panel;
	}
	/**
	 * Lays out four columns: input fields, database checkboxes, the search column and the empty
	 * panel_8. panel_8 alone has weight 1.0, so it takes the spare width and keeps the other three
	 * packed to the left.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel_1.rowHeights = new int[]{0, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			GridBagConstraints gbc_panel_6 = new GridBagConstraints();
			gbc_panel_6.insets = new Insets(0, 0, 0, 5);
			gbc_panel_6.fill = GridBagConstraints.BOTH;
			gbc_panel_6.gridx = 0;
			gbc_panel_6.gridy = 0;
			panel_1.add(getPanel_6(), gbc_panel_6);
			GridBagConstraints gbc_panel_7 = new GridBagConstraints();
			gbc_panel_7.insets = new Insets(0, 0, 0, 5);
			gbc_panel_7.fill = GridBagConstraints.BOTH;
			gbc_panel_7.gridx = 1;
			gbc_panel_7.gridy = 0;
			panel_1.add(getPanel_7(), gbc_panel_7);
			GridBagConstraints gbc_panel_9 = new GridBagConstraints();
			gbc_panel_9.insets = new Insets(0, 0, 0, 5);
			gbc_panel_9.fill = GridBagConstraints.BOTH;
			gbc_panel_9.gridx = 2;
			gbc_panel_9.gridy = 0;
			panel_1.add(getPanel_9(), gbc_panel_9);
			getPanel_8().setLayout(null);
			GridBagConstraints gbc_panel_8 = new GridBagConstraints();
			gbc_panel_8.fill = GridBagConstraints.BOTH;
			gbc_panel_8.gridx = 3;
			gbc_panel_8.gridy = 0;
			panel_1.add(getPanel_8(), gbc_panel_8);
		}
		return panel_1;
	}
	/**
	 * Wraps the main table so that it fills the left pane.
	 */
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getScrollTable(), BorderLayout.CENTER);
		}
		return panel_2;
	}
	/**
	 * Column 1 has weight 1.0 and fills horizontally, so the name field takes the width the label
	 * and buttons leave over.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			GridBagLayout gbl_panel_3 = new GridBagLayout();
			gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel_3.rowHeights = new int[]{0, 0};
			gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_3.setLayout(gbl_panel_3);
			GridBagConstraints gbc_lblName = new GridBagConstraints();
			gbc_lblName.insets = new Insets(0, 0, 0, 5);
			gbc_lblName.anchor = GridBagConstraints.EAST;
			gbc_lblName.gridx = 0;
			gbc_lblName.gridy = 0;
			panel_3.add(getLblName(), gbc_lblName);
			GridBagConstraints gbc_txtCompoundName = new GridBagConstraints();
			gbc_txtCompoundName.insets = new Insets(0, 0, 0, 5);
			gbc_txtCompoundName.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCompoundName.gridx = 1;
			gbc_txtCompoundName.gridy = 0;
			panel_3.add(getTxtCompoundName(), gbc_txtCompoundName);
			GridBagConstraints gbc_btnLink = new GridBagConstraints();
			gbc_btnLink.insets = new Insets(0, 0, 0, 5);
			gbc_btnLink.gridx = 2;
			gbc_btnLink.gridy = 0;
			panel_3.add(getBtnLink(), gbc_btnLink);
			GridBagConstraints gbc_btnShowMs = new GridBagConstraints();
			gbc_btnShowMs.gridx = 3;
			gbc_btnShowMs.gridy = 0;
			panel_3.add(getBtnShowMs(), gbc_btnShowMs);
		}
		return panel_3;
	}
	/**
	 * The bar starts hidden, and its one column and row take weight 1.0 so that the status label
	 * keeps to the west edge.
	 */
	private JPanel getPanelStatus() {
		if (panelStatus == null) {
			panelStatus = new JPanel();
			panelStatus.setVisible(false);
			GridBagLayout gbl_panelStatus = new GridBagLayout();
			gbl_panelStatus.columnWidths = new int[]{0, 0};
			gbl_panelStatus.rowHeights = new int[]{0, 0};
			gbl_panelStatus.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panelStatus.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			panelStatus.setLayout(gbl_panelStatus);
			GridBagConstraints gbc_lblStatus = new GridBagConstraints();
			gbc_lblStatus.anchor = GridBagConstraints.WEST;
			gbc_lblStatus.gridx = 0;
			gbc_lblStatus.gridy = 0;
			panelStatus.add(getLblStatus(), gbc_lblStatus);
		}
		return panelStatus;
	}
	/**
	 * Has three rows: adduct, mass and margin. The combo and the mass field span three columns so
	 * that they line up with the margin field plus the two unit buttons in row 2.
	 */
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			GridBagLayout gbl_panel_6 = new GridBagLayout();
			gbl_panel_6.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panel_6.rowHeights = new int[]{0, 0, 0, 0};
			gbl_panel_6.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_6.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_6.setLayout(gbl_panel_6);
			GridBagConstraints gbc_lblIonMode = new GridBagConstraints();
			gbc_lblIonMode.anchor = GridBagConstraints.EAST;
			gbc_lblIonMode.insets = new Insets(0, 0, 5, 5);
			gbc_lblIonMode.gridx = 0;
			gbc_lblIonMode.gridy = 0;
			panel_6.add(getLblIonMode(), gbc_lblIonMode);
			GridBagConstraints gbc_comboBox = new GridBagConstraints();
			gbc_comboBox.gridwidth = 3;
			gbc_comboBox.insets = new Insets(0, 0, 5, 0);
			gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBox.gridx = 1;
			gbc_comboBox.gridy = 0;
			panel_6.add(getComboBox(), gbc_comboBox);
			GridBagConstraints gbc_lblMass = new GridBagConstraints();
			gbc_lblMass.anchor = GridBagConstraints.EAST;
			gbc_lblMass.insets = new Insets(0, 0, 5, 5);
			gbc_lblMass.gridx = 0;
			gbc_lblMass.gridy = 1;
			panel_6.add(getLblMass(), gbc_lblMass);
			GridBagConstraints gbc_txtMass = new GridBagConstraints();
			gbc_txtMass.gridwidth = 3;
			gbc_txtMass.insets = new Insets(0, 0, 5, 0);
			gbc_txtMass.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMass.gridx = 1;
			gbc_txtMass.gridy = 1;
			panel_6.add(getTxtMass(), gbc_txtMass);
			GridBagConstraints gbc_lblMargin = new GridBagConstraints();
			gbc_lblMargin.anchor = GridBagConstraints.EAST;
			gbc_lblMargin.insets = new Insets(0, 0, 0, 5);
			gbc_lblMargin.gridx = 0;
			gbc_lblMargin.gridy = 2;
			panel_6.add(getLblMargin(), gbc_lblMargin);
			GridBagConstraints gbc_txtMargin = new GridBagConstraints();
			gbc_txtMargin.insets = new Insets(0, 0, 0, 5);
			gbc_txtMargin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMargin.gridx = 1;
			gbc_txtMargin.gridy = 2;
			panel_6.add(getTxtMargin(), gbc_txtMargin);
			GridBagConstraints gbc_rdbtnPpm = new GridBagConstraints();
			gbc_rdbtnPpm.insets = new Insets(0, 0, 0, 5);
			gbc_rdbtnPpm.gridx = 2;
			gbc_rdbtnPpm.gridy = 2;
			panel_6.add(getRdbtnPpm(), gbc_rdbtnPpm);
			GridBagConstraints gbc_rdbtnMz = new GridBagConstraints();
			gbc_rdbtnMz.gridx = 3;
			gbc_rdbtnMz.gridy = 2;
			panel_6.add(getRdbtnMz(), gbc_rdbtnMz);
		}
		return panel_6;
	}
	/**
	 * Places the checkboxes in a two-column grid over rows 0 to 4. Row 5 holds the mode panel
	 * across both columns and is the only row with weight 1.0, so it takes the spare height.
	 */
	private JPanel getPanel_7() {
		if (panel_7 == null) {
			panel_7 = new JPanel();
			GridBagLayout gbl_panel_7 = new GridBagLayout();
			gbl_panel_7.columnWidths = new int[]{0, 0, 0};
			gbl_panel_7.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
			gbl_panel_7.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
			gbl_panel_7.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
			panel_7.setLayout(gbl_panel_7);
			GridBagConstraints gbc_chckbxDbExHr = new GridBagConstraints();
			gbc_chckbxDbExHr.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbExHr.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxDbExHr.gridx = 0;
			gbc_chckbxDbExHr.gridy = 0;
			panel_7.add(getChckbxDbExHr(), gbc_chckbxDbExHr);
			GridBagConstraints gbc_chckbxDbPep = new GridBagConstraints();
			gbc_chckbxDbPep.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbPep.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbPep.gridx = 1;
			gbc_chckbxDbPep.gridy = 0;
			panel_7.add(getChckbxDbPep(), gbc_chckbxDbPep);
			GridBagConstraints gbc_chckbxDbKnap = new GridBagConstraints();
			gbc_chckbxDbKnap.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbKnap.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxDbKnap.gridx = 0;
			gbc_chckbxDbKnap.gridy = 1;
			panel_7.add(getChckbxDbKnap(), gbc_chckbxDbKnap);
			GridBagConstraints gbc_chckbxDbKegg = new GridBagConstraints();
			gbc_chckbxDbKegg.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbKegg.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbKegg.gridx = 1;
			gbc_chckbxDbKegg.gridy = 1;
			panel_7.add(getChckbxDbKegg(), gbc_chckbxDbKegg);
			GridBagConstraints gbc_chckbxDbPubchem = new GridBagConstraints();
			gbc_chckbxDbPubchem.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbPubchem.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxDbPubchem.gridx = 0;
			gbc_chckbxDbPubchem.gridy = 2;
			panel_7.add(getChckbxDbPubchem(), gbc_chckbxDbPubchem);
			GridBagConstraints gbc_chckbxDbHmdb = new GridBagConstraints();
			gbc_chckbxDbHmdb.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbHmdb.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbHmdb.gridx = 1;
			gbc_chckbxDbHmdb.gridy = 2;
			panel_7.add(getChckbxDbHmdb(), gbc_chckbxDbHmdb);
			GridBagConstraints gbc_chckbxDbFlaView = new GridBagConstraints();
			gbc_chckbxDbFlaView.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbFlaView.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxDbFlaView.gridx = 0;
			gbc_chckbxDbFlaView.gridy = 3;
			panel_7.add(getChckbxDbFlaView(), gbc_chckbxDbFlaView);
			GridBagConstraints gbc_chckbxDbLipidmaps = new GridBagConstraints();
			gbc_chckbxDbLipidmaps.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbLipidmaps.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbLipidmaps.gridx = 1;
			gbc_chckbxDbLipidmaps.gridy = 3;
			panel_7.add(getChckbxDbLipidmaps(), gbc_chckbxDbLipidmaps);
			GridBagConstraints gbc_chckbxDbEx = new GridBagConstraints();
			gbc_chckbxDbEx.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbEx.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxDbEx.gridx = 0;
			gbc_chckbxDbEx.gridy = 4;
			panel_7.add(getChckbxDbEx(), gbc_chckbxDbEx);
			GridBagConstraints gbc_chckbxDbKomics = new GridBagConstraints();
			gbc_chckbxDbKomics.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbKomics.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbKomics.gridx = 1;
			gbc_chckbxDbKomics.gridy = 4;
			panel_7.add(getChckbxDbKomics(), gbc_chckbxDbKomics);
			GridBagConstraints gbc_panel_4 = new GridBagConstraints();
			gbc_panel_4.anchor = GridBagConstraints.WEST;
			gbc_panel_4.gridwidth = 2;
			gbc_panel_4.insets = new Insets(0, 0, 5, 0);
			gbc_panel_4.fill = GridBagConstraints.VERTICAL;
			gbc_panel_4.gridx = 0;
			gbc_panel_4.gridy = 5;
			panel_7.add(getPanel_4(), gbc_panel_4);
		}
		return panel_7;
	}
	/**
	 * Left empty with a null layout. Its only job is to fill the stretching column of panel_1.
	 */
	private JPanel getPanel_8() {
		if (panel_8 == null) {
			panel_8 = new JPanel();
		}
		return panel_8;
	}
	/**
	 * Registers this panel as mouse and key listener on the inner table. mouseReleased and
	 * keyReleased then recognise that table by comparing the event source with it.
	 */
	public TableMain getScrollTable() {
		if (scrollTable == null) {
			scrollTable = new TableMain();
			scrollTable.getTable().addMouseListener(this);
			scrollTable.getTable().addKeyListener(this);
		}
		return scrollTable;
	}
	public JLabel getLblStatus() {
		if (lblStatus == null) {
			lblStatus = new JLabel("Status:");
		}
		return lblStatus;
	}
	private JButton getBtnLink() {
		if (btnLink == null) {
			btnLink = new JButton("Link");
			btnLink.addActionListener(this);
		}
		return btnLink;
	}
	private JTextField getTxtCompoundName() {
		if (txtCompoundName == null) {
			txtCompoundName = new JTextField();
			txtCompoundName.setColumns(10);
		}
		return txtCompoundName;
	}
	/**
	 * Created hidden and given no listener, so clicking it does nothing here.
	 */
	private JButton getBtnShowMs() {
		if (btnShowMs == null) {
			btnShowMs = new JButton("show ms2");
			btnShowMs.setVisible(false);
		}
		return btnShowMs;
	}
	/**
	 * Row 0 holds Search, row 1 stays empty as a gap, row 2 holds UNPD and row 3 holds the menu
	 * button.
	 */
	private JPanel getPanel_9() {
		if (panel_9 == null) {
			panel_9 = new JPanel();
			GridBagLayout gbl_panel_9 = new GridBagLayout();
			gbl_panel_9.columnWidths = new int[]{0, 0};
			gbl_panel_9.rowHeights = new int[]{0, 0, 0, 0, 0};
			gbl_panel_9.columnWeights = new double[]{0.0, Double.MIN_VALUE};
			gbl_panel_9.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_9.setLayout(gbl_panel_9);
			GridBagConstraints gbc_btnSearch = new GridBagConstraints();
			gbc_btnSearch.insets = new Insets(0, 0, 5, 0);
			gbc_btnSearch.gridx = 0;
			gbc_btnSearch.gridy = 0;
			panel_9.add(getBtnSearch(), gbc_btnSearch);
			GridBagConstraints gbc_chckbxDbUnpd = new GridBagConstraints();
			gbc_chckbxDbUnpd.insets = new Insets(0, 0, 5, 0);
			gbc_chckbxDbUnpd.anchor = GridBagConstraints.WEST;
			gbc_chckbxDbUnpd.gridx = 0;
			gbc_chckbxDbUnpd.gridy = 2;
			panel_9.add(getChckbxDbUnpd(), gbc_chckbxDbUnpd);
			GridBagConstraints gbc_btnShowMenu = new GridBagConstraints();
			gbc_btnShowMenu.gridx = 0;
			gbc_btnShowMenu.gridy = 3;
			panel_9.add(getBtnShowMenu(), gbc_btnShowMenu);
		}
		return panel_9;
	}
	private JLabel getLblIonMode() {
		if (lblIonMode == null) {
			lblIonMode = new JLabel("adduct");
		}
		return lblIonMode;
	}
	private JLabel getLblMass() {
		if (lblMass == null) {
			lblMass = new JLabel("mass");
		}
		return lblMass;
	}
	private JLabel getLblMargin() {
		if (lblMargin == null) {
			lblMargin = new JLabel("margin");
		}
		return lblMargin;
	}
	/**
	 * No items are added in this class. The combo has to be filled from outside before
	 * setParametersToPanel or getParametersFromPanel runs.
	 */
	public JComboBox getComboBox() {
		if (comboBox == null) {
			comboBox = new JComboBox();
		}
		return comboBox;
	}
	private JTextField getTxtMass() {
		if (txtMass == null) {
			txtMass = new JTextField();
			// The initial text "mass" is not a number. setParametersToPanel must replace it before
			// Search, or parseDouble throws.
			txtMass.setText("mass");
			txtMass.setColumns(8);
		}
		return txtMass;
	}
	private JTextField getTxtMargin() {
		if (txtMargin == null) {
			txtMargin = new JTextField();
			// Default margin of 1.0, in whichever unit is selected.
			txtMargin.setText("1.0");
			txtMargin.setColumns(3);
		}
		return txtMargin;
	}
	private JRadioButton getRdbtnPpm() {
		if (rdbtnPpm == null) {
			rdbtnPpm = new JRadioButton("ppm");
		}
		return rdbtnPpm;
	}
	private JRadioButton getRdbtnMz() {
		if (rdbtnMz == null) {
			rdbtnMz = new JRadioButton("m/z");
		}
		return rdbtnMz;
	}
	/**
	 * Created hidden, but setParametersToPanel still sets its state and getParametersFromPanel
	 * still reads it into searchDbExactmass.
	 */
	private JCheckBox getChckbxDbEx() {
		if (chckbxDbEx == null) {
			chckbxDbEx = new JCheckBox("EX");
			chckbxDbEx.setVisible(false);
		}
		return chckbxDbEx;
	}
	private JCheckBox getChckbxDbExHr() {
		if (chckbxDbExHr == null) {
			chckbxDbExHr = new JCheckBox("EX-HR2");
		}
		return chckbxDbExHr;
	}
	private JCheckBox getChckbxDbKnap() {
		if (chckbxDbKnap == null) {
			chckbxDbKnap = new JCheckBox("KNApSAcK");
		}
		return chckbxDbKnap;
	}
	private JCheckBox getChckbxDbKegg() {
		if (chckbxDbKegg == null) {
			chckbxDbKegg = new JCheckBox("KEGG");
		}
		return chckbxDbKegg;
	}
	private JCheckBox getChckbxDbPubchem() {
		if (chckbxDbPubchem == null) {
			chckbxDbPubchem = new JCheckBox("PubChem");
		}
		return chckbxDbPubchem;
	}
	private JCheckBox getChckbxDbFlaView() {
		if (chckbxDbFlaView == null) {
			chckbxDbFlaView = new JCheckBox("FlavonoidViewer");
		}
		return chckbxDbFlaView;
	}
	private JCheckBox getChckbxDbLipidmaps() {
		if (chckbxDbLipidmaps == null) {
			chckbxDbLipidmaps = new JCheckBox("LipidMAPS");
		}
		return chckbxDbLipidmaps;
	}
	private JCheckBox getChckbxDbHmdb() {
		if (chckbxDbHmdb == null) {
			chckbxDbHmdb = new JCheckBox("HMDB");
		}
		return chckbxDbHmdb;
	}
	/**
	 * Also hidden from the start. Its value still travels to and from searchDbKomics.
	 */
	private JCheckBox getChckbxDbKomics() {
		if (chckbxDbKomics == null) {
			chckbxDbKomics = new JCheckBox("KomicMarket");
			chckbxDbKomics.setVisible(false);
		}
		return chckbxDbKomics;
	}
	private JCheckBox getChckbxDbPep() {
		if (chckbxDbPep == null) {
			chckbxDbPep = new JCheckBox("Pep1000");
		}
		return chckbxDbPep;
	}
	private JButton getBtnSearch() {
		if (btnSearch == null) {
			btnSearch = new JButton("Search");
			btnSearch.addActionListener(this);
		}
		return btnSearch;
	}
	/**
	 * The checks are separate ifs on object identity. The getters return the instances the
	 * constructor already built, so at most one branch matches a given event.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == getRdbtnModeUcSearch()) {
			do_rdbtnModeUcSearch_actionPerformed(event);
		}
		if (event.getSource() == getRdbtnModeConventionalSearch()) {
			do_rdbtnModeConventionalSearch_actionPerformed(event);
		}
		if (event.getSource() == getBtnShowMenu()) {
			do_btnShowMenu_actionPerformed(event);
		}
		if (event.getSource() == getBtnLink()) {
			do_btnLink_actionPerformed(event);
		}
		if (event.getSource() == getBtnSearch()) {
			do_btnSearch_actionPerformed(event);
		}
	}
	/**
	 * Clears the name from the previous selection, pushes the form into param and then starts the
	 * search. If the mass or margin cannot be parsed, the exception stops the method before
	 * doSearch is called.
	 */
	protected void do_btnSearch_actionPerformed(ActionEvent event) {
		this.txtCompoundName.setText("");
		getParametersFromPanel();
		service.doSearch();
	}
	@Override
	public void keyPressed(KeyEvent e) {
	}
	/**
	 * Both tables share this handler. When a key is released, the table's own key handling has
	 * already moved the selection, so the service sees the new row.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if(e.getSource() == getScrollTableN2d().getTable()){
			do_scrollTableN2dTable_keyReleased(e);
		}
		if(e.getSource() == getScrollTable().getTable()){
			do_scrollTableTable_keyReleased(e);
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}
	/**
	 * Tells the service about the selected row first, then hands the raw event to service.handler.
	 */
	protected void do_scrollTableTable_keyReleased(KeyEvent e) {
		service.rowSelectedTableMain();
		service.handler.table_keyReleased(e);
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Works like keyReleased: the source is matched to one of the two tables, and each is handled
	 * after its selection has changed.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == getScrollTableN2d().getTable()) {
			do_scrollTableN2dTable_mouseReleased(e);
		}
		if (e.getSource() == getScrollTable().getTable()) {
			do_scrollTableTable_mouseReleased(e);
		}
	}
	/**
	 * Same order as the key path: the service is told of the selection first, then service.handler
	 * gets the event.
	 */
	protected void do_scrollTableTable_mouseReleased(MouseEvent e) {
		service.rowSelectedTableMain();
		service.handler.table_mouseReleased(e);
	}
	
	protected void do_btnLink_actionPerformed(ActionEvent event) {
		this.service.linkToUrl();
	}
	private JCheckBox getChckbxDbUnpd() {
		if (chckbxDbUnpd == null) {
			chckbxDbUnpd = new JCheckBox("UNPD");
		}
		return chckbxDbUnpd;
	}
	private JPanel getPanel_10() {
		if (panel_10 == null) {
			panel_10 = new JPanel();
			panel_10.setLayout(new BorderLayout(0, 0));
			panel_10.add(getSplitPane(), BorderLayout.CENTER);
		}
		return panel_10;
	}
	/**
	 * A resize weight of 0.5 splits extra width evenly when the split pane grows. The main table
	 * is on the left and the UC2 table is on the right.
	 */
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setResizeWeight(0.5);
			splitPane.setLeftComponent(getPanel_11());
			splitPane.setRightComponent(getPanelTableN2D());
		}
		return splitPane;
	}
	/**
	 * Listens for its own resize. Moving the divider resizes this left pane, so componentResized
	 * fires and the divider position can be saved.
	 */
	private JPanel getPanel_11() {
		if (panel_11 == null) {
			panel_11 = new JPanel();
			panel_11.addComponentListener(this);
			panel_11.setLayout(new BorderLayout(0, 0));
			panel_11.add(getPanel_2(), BorderLayout.CENTER);
		}
		return panel_11;
	}
	private JPanel getPanelTableN2D() {
		if (panelTableN2D == null) {
			panelTableN2D = new JPanel();
			panelTableN2D.setLayout(new BorderLayout(0, 0));
			panelTableN2D.add(getScrollTableN2d(), BorderLayout.CENTER);
		}
		return panelTableN2D;
	}
	/**
	 * Registers this panel for key and mouse events on the UC2 table, as getScrollTable does for
	 * the main table.
	 */
	public TableN2D getScrollTableN2d() {
		if (scrollTableN2d == null) {
			scrollTableN2d = new TableN2D();
			scrollTableN2d.getTable().addKeyListener(this);
			scrollTableN2d.getTable().addMouseListener(this);
		}
		return scrollTableN2d;
	}
	/**
	 * Same order as the main table: the service gets the selection first, then service.handler
	 * gets the event.
	 */
	protected void do_scrollTableN2dTable_mouseReleased(MouseEvent e) {
		service.rowSelectedTableN2D();
		service.handler.table_n2d_mouseReleased(e);
	}
	protected void do_scrollTableN2dTable_keyReleased(KeyEvent e) {
		service.rowSelectedTableN2D();
		service.handler.table_n2d_keyReleased(e);
	}
	@Override
	public void componentHidden(ComponentEvent e) {
	}
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	/**
	 * Only resizes of panel_11 are handled, which follow divider drags and window resizes.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		if (e.getSource() == getPanel_11()) {
			do_panel_11_componentResized(e);
		}
	}
	@Override
	public void componentShown(ComponentEvent e) {
	}
	/**
	 * The icon is loaded from the classpath at the given path, so the image must be packaged there
	 * for the button to build.
	 */
	private JButton getBtnShowMenu() {
		if (btnShowMenu == null) {
			btnShowMenu = new JButton("menu");
			btnShowMenu.setFont(new Font("SansSerif", Font.PLAIN, 10));
			btnShowMenu.setToolTipText("Show Menu");
			btnShowMenu.setIcon(new ImageIcon(PanelMain.class
					.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/glyphicons-517-menu-hamburger@half.png")));
			btnShowMenu.addActionListener(this);
		}
		return btnShowMenu;
	}
	protected void do_btnShowMenu_actionPerformed(ActionEvent event) {
		this.service.showHideMenu();
	}
	/**
	 * Saves the divider only in UC2 mode. A position taken while the right table is hidden
	 * therefore never replaces the saved one. For example, if the divider is dragged to 400 in UC2
	 * mode, 400 is stored and restored on the next switch back.
	 */
	protected void do_panel_11_componentResized(ComponentEvent e) {
		if (param.searchN2D) {
			param.dividerLocation = this.splitPane.getDividerLocation();
		}
	}
	/**
	 * Uses JPanel's default FlowLayout, so the label and the two mode buttons sit in one row.
	 */
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.add(getLblMode());
			panel_4.add(getRdbtnModeConventionalSearch());
			panel_4.add(getRdbtnModeUcSearch());
		}
		return panel_4;
	}
	private JLabel getLblMode() {
		if (lblMode == null) {
			lblMode = new JLabel("Mode:");
		}
		return lblMode;
	}
	private JRadioButton getRdbtnModeConventionalSearch() {
		if (rdbtnModeConventionalSearch == null) {
			rdbtnModeConventionalSearch = new JRadioButton("Conv.");
			rdbtnModeConventionalSearch.setToolTipText("Conventional Search");
			rdbtnModeConventionalSearch.addActionListener(this);
		}
		return rdbtnModeConventionalSearch;
	}
	private JRadioButton getRdbtnModeUcSearch() {
		if (rdbtnModeUcSearch == null) {
			rdbtnModeUcSearch = new JRadioButton("UC2");
			rdbtnModeUcSearch.setToolTipText("UC2 Search");
			rdbtnModeUcSearch.addActionListener(this);
		}
		return rdbtnModeUcSearch;
	}
	/**
	 * Switching to conventional mode; do_modeChanged reads the new radio state and updates the
	 * panel.
	 */
	protected void do_rdbtnModeConventionalSearch_actionPerformed(ActionEvent event) {
		do_modeChanged();
	}
	/**
	 * Switching to UC2 mode; handled by the same do_modeChanged round trip.
	 */
	protected void do_rdbtnModeUcSearch_actionPerformed(ActionEvent event) {
		do_modeChanged();
	}
	
	/**
	 * Runs after the radio selection has already changed. Reading the form and writing it back
	 * applies the enablement, visibility and label text for the new mode. Because
	 * getParametersFromPanel also parses the mass and margin, a non-numeric entry makes the switch
	 * throw before the panel updates.
	 */
	protected void do_modeChanged(){
		if (!rdbtnModeUcSearch.isSelected()) {
			//keep the current divider location before the N2D table is hidden
			this.param.dividerLocation = this.splitPane
					.getDividerLocation();
		}
		getParametersFromPanel();
		setParametersToPanel();
	}
	/**
	 * The initial text matches conventional mode. setParametersToPanel switches it to "Shortest
	 * Name: " when UC2 mode is active.
	 */
	private JLabel getLblName() {
		if (lblName == null) {
			lblName = new JLabel("Name: ");
		}
		return lblName;
	}
}
