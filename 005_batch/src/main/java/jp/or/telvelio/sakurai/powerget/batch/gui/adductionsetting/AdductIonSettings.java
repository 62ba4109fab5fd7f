/*
 * Edits a list of adduct ions in memory and writes it back only on Save. The constructor builds
 * the widgets, fills both ion-mode boxes in the order of the ionization-mode list, loads the
 * adduct ions and builds the table. Model row n of the table, index n of searchItems and the table
 * built by makeTable stay aligned because every add, update and remove changes searchItems and
 * then rebuilds the whole table. A click on a row copies that adduct ion into the editor fields.
 * Add and Update read those fields back through one parser, which checks every number and formula
 * before it changes anything.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.adductionsetting;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable.MyTableModel;

/**
 * Editor window for the adduct-ion list: a sortable table of adduct ions, fields for one adduct
 * ion's parameters and Add/Update/Remove/Save buttons. The base and target ion modes are chosen
 * from the ionization-mode file; the ids stored are indices into that file's list.
 */
public class AdductIonSettings extends JFrame {

	/**
	 * The same file is both the source read at start-up and the target of Save.
	 */
	private File currentFile = null ;
	/**
	 * Used both to format formulas in the editor and to work out the m/z difference shown in the
	 * Description column.
	 */
	private ClassCalculatorMF calcMF ;
	/**
	 * May be null; the code treats null like an empty list, and doAddItem creates the list on the
	 * first add.
	 */
	private ArrayList<ClassSearchItem> searchItems ;
	/**
	 * Position n in this list is item n of both ion-mode boxes and the id stored in an adduct ion.
	 */
	private ArrayList<ClassIonizationMode> ionizationMode ;

	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	private JPanel panel_buttons = null;
	private JButton jButton_add = null;
	private JButton jButton_update = null;
	private JButton jButton_remove = null;
	private JButton jButton_save = null;
	private JPanel panel_editor = null;
	private JTextField jTextField_title = null;
	private JTextField jTextField_numberM = null;
	private JTextField jTextField_formula = null;
	private JTextField jTextField_formula2 = null;
	private JTextField jTextField_numberE = null;
	private JTextField jTextField_directMz = null;
	private JTextField jTextField_marginMz = null;
	private JCheckBox jCheckBox_ppm = null;
	private JComboBox<String> jComboBox_ionModeBase = null;
	private JComboBox<String> jComboBox_ionModeTarget = null;
	private JCheckBox jCheckBox_enabledLimitInt = null;
	private JCheckBox jCheckBox_limitIntLess = null;
	private JTextField jTextField_limitIntFactor = null;
	private JCheckBox jCheckBox_enabledLimitMz = null;
	private JCheckBox jCheckBox_limitMzLarger = null;
	private JPanel jPanel_status = null;
	private JLabel jLabel_status = null;

	private static final long serialVersionUID = 1L;

	/**
	 * The adduct ions are read from adductIonFile and written back to it by Save; the
	 * ionization-mode file is only read, for the names of the ion modes.
	 */
	public AdductIonSettings(File adductIonFile, File ionizationModeFile) {
		super();
		// Must run first: the combo boxes and the table are created here and are used in the next
		// lines.
		initialize();
		currentFile = adductIonFile ;
		// Created before makeTable, because every Description cell calls calcMF.
		calcMF = new ClassCalculatorMF(ParamMain.FILE_ISOTOPE_INI) ;
		ionizationMode = CommonFileIO.getIonizationMode(ionizationModeFile) ;
		// With no modes the boxes stay empty, so checkIonModes refuses every Add and Update.
		if(ionizationMode != null){
			for(ClassIonizationMode mode : ionizationMode){
				// Both boxes get the modes in the same order, so a selected index is also the
				// position in ionizationMode.
				jComboBox_ionModeBase.addItem(mode.getTitle()) ;
				jComboBox_ionModeTarget.addItem(mode.getTitle()) ;
			}
		}
		searchItems = CommonFileIO.getSearchItemSettings(currentFile) ;
		makeTable() ;
	}

	/**
	 * Rebuilds the table model from searchItems. Model row n always corresponds to searchItems
	 * index n.
	 */
	private void makeTable(){
		// showDetails reads the Valid value back from column index 2.
		String[] columnNames = { "Title", "Description", "Valid" } ;

		Object[][] data = null ;
		if(searchItems != null && searchItems.size() > 0){
			data = new Object[searchItems.size()][3] ;
			for(int n=0 ; n<searchItems.size() ; n++){
				ClassSearchItem item = searchItems.get(n) ;
				data[n][0] = item.getTitle() ;
				data[n][1] = getDescription(item) ;
				data[n][2] = Boolean.valueOf(item.isValid()) ;
			}
		}else{
			// One row of empty strings stands for an empty list; showDetails never maps it.
			data = new Object[1][3] ;
			for(int m=0 ; m<data[0].length ; m++){
				data[0][m] = "" ;
			}
		}
		// Clears only child components of the table; its rows come from the new model set below.
		this.jTable.removeAll();

		MyTableModel model = new MyTableModel( data, columnNames ) ;
		// Only the Valid column is editable, and not on rows of non-editable adduct ions.
		model.setColumnEditable(true, 2) ;
		// Row n of the model is searchItems index n, so the editable flag of item n locks row n.
		if(searchItems != null){
			for(int n=0 ; n<searchItems.size() ; n++){
				if( !searchItems.get(n).isEditable() ){
					model.setRowEditable(false, n) ;
				}
			}
		}
		// A new model and a new sorter on each rebuild put the rows back in list order after every
		// add, update or remove.
		this.jTable.setModel( model ) ;
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model){
			@Override
			public void toggleSortOrder(int column) {
				// ascending -> descending -> unsorted
				if (column >= 0 && column < getModelWrapper().getColumnCount() && isSortable(column)) {
					List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>(getSortKeys());
					if(!keys.isEmpty()) {
						SortKey sortKey = keys.get(0);
						if(sortKey.getColumn() == column && sortKey.getSortOrder() == SortOrder.DESCENDING) {
							setSortKeys(null);
							return;
						}
					}
				}
				super.toggleSortOrder(column);
			}
		};
		this.jTable.setRowSorter(sorter);
	}

	/**
	 * For example "[M+H]+ -> [M+Na]+ : 1.0 x Base + 21.98...", the target m/z searched for from
	 * a base m/z.
	 */
	private String getDescription(ClassSearchItem item){
		// The sign picks the text; for a difference of -18.0, for example, " - 18.0" is appended,
		// and zero appends nothing.
		double delta = item.getDeltaMz(calcMF) ;
		String desc = getIonModeTitle(item.getIonModeIdBase()) + " -> " + getIonModeTitle(item.getIonModeIdTarget()) ;
		desc += " : " + item.getNumberM() + " x Base" ;
		if(delta > 0){ desc += " + " + delta ; }else if(delta < 0){ desc += " - " + Math.abs(delta) ; }
		return desc ;
	}

	private String getIonModeTitle(int id){
		// An id outside the list is shown as "#" plus the id, for example "#-1" when no mode was
		// chosen.
		if(ionizationMode == null || id < 0 || id >= ionizationMode.size()){
			return "#" + id ;
		}
		return ionizationMode.get(id).getTitle() ;
	}

	private void initialize() {
		this.setSize(603, 569);
		// Closing disposes only this frame.
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setContentPane(getJContentPane());
		this.setTitle("Adduct Ion Setting");
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * Stacks the table, the buttons, the editor and the status bar; the table takes the extra
	 * height.
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			// Only the table row has vertical weight, so it alone grows when the window is taller.
			addRow(jPanel, getJScrollPane(), 0, 1.0);
			addRow(jPanel, getPanel_buttons(), 1, 0.0);
			addRow(jPanel, getPanel_editor(), 2, 0.0);
			addRow(jPanel, getJPanel_status(), 3, 0.0);
		}
		return jPanel;
	}

	private void addRow(JPanel parent, JComponent comp, int gridy, double weighty){
		GridBagConstraints gbc = new GridBagConstraints();
		// Every row fills its cell in both directions, with a 5-pixel gap below it.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 5, 0);
		gbc.gridx = 0;
		gbc.gridy = gridy;
		gbc.weightx = 1.0;
		gbc.weighty = weighty;
		parent.add(comp, gbc);
	}

	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setPreferredSize(new Dimension(580, 250));
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			// Read on release, after the click has changed the selection and any Valid checkbox.
			jTable.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					showDetails() ;
				}
			});
		}
		return jTable;
	}

	/**
	 * Loads the selected adduct ion into the editor fields and copies the table's Valid value back
	 * into it.
	 */
	private void showDetails(){
		// Also keeps the empty-string placeholder row from being read as an adduct ion.
		if(searchItems == null || searchItems.size() == 0){ return ; }
		int row = this.jTable.getSelectedRow() ;
		if( row == -1 ){ return ; }
		// The sorter may reorder rows, so the view index is converted to the model index, which is
		// the list index.
		row = this.jTable.convertRowIndexToModel(row) ;

		// Any text other than "true" parses as false.
		boolean valid = Boolean.parseBoolean( this.jTable.getModel().getValueAt(row, 2).toString() ) ;
		ClassSearchItem item = searchItems.get(row) ;
		// A Valid checkbox ticked in the table reaches the adduct ion only through this copy on
		// mouse release, and only then is it saved.
		item.setValid(valid) ;
		// Remove follows the selected adduct ion's editable flag.
		this.jButton_remove.setEnabled(item.isEditable()) ;

		jTextField_title.setText(item.getTitle()) ;
		// Numbers are shown by string concatenation of doubles, so a Number M of one appears as
		// "1.0".
		jTextField_numberM.setText(item.getNumberM() + "") ;
		jTextField_formula.setText(item.getFormula()) ;
		jTextField_formula2.setText(item.getFormula2()) ;
		jTextField_numberE.setText(item.getNumberE() + "") ;
		jTextField_directMz.setText(item.getDirectMz() + "") ;
		jTextField_marginMz.setText(item.getMarginMz() + "") ;
		jCheckBox_ppm.setSelected(item.isPpm()) ;
		selectIonMode(jComboBox_ionModeBase, item.getIonModeIdBase()) ;
		selectIonMode(jComboBox_ionModeTarget, item.getIonModeIdTarget()) ;
		jCheckBox_enabledLimitInt.setSelected(item.isEnabledLimitInt()) ;
		jCheckBox_limitIntLess.setSelected(item.isLimitIntLess()) ;
		jTextField_limitIntFactor.setText(item.getLimitIntFactor() + "") ;
		jCheckBox_enabledLimitMz.setSelected(item.isEnabledLimitMz()) ;
		jCheckBox_limitMzLarger.setSelected(item.isLimitMzLarger()) ;
	}

	/**
	 * An id outside the ionization-mode list leaves the box empty.
	 */
	private void selectIonMode(JComboBox<String> box, int id){
		// An index of -1 clears the selection, and checkIonModes then rejects Add or Update until
		// a mode is picked.
		box.setSelectedIndex(id >= 0 && id < box.getItemCount() ? id : -1) ;
	}

	/**
	 * Writes the editor fields into item. An empty number field means 0, except Number M, which
	 * means 1. Numbers are all parsed before anything is written, so a bad number changes nothing.
	 */
	private void setParametersFromPanel(ClassSearchItem item) throws NumberFormatException {
		// Any field with non-numeric text throws here, before the adduct ion is touched.
		double numberM = parse(jTextField_numberM, 1) ;
		double numberE = parse(jTextField_numberE, 0) ;
		double directMz = parse(jTextField_directMz, 0) ;
		double marginMz = parse(jTextField_marginMz, 0) ;
		double limitIntFactor = parse(jTextField_limitIntFactor, 0) ;
		String formula = jTextField_formula.getText().trim() ;
		String formula2 = jTextField_formula2.getText().trim() ;
		// Formulas are rewritten into the calculator's format; a null result is turned into a
		// NumberFormatException below, so callers report it with the number errors.
		if( !formula.equals("") ){ formula = calcMF.getFormattedMF(formula) ; }
		if( !formula2.equals("") ){ formula2 = calcMF.getFormattedMF(formula2) ; }
		if( formula == null || formula2 == null ){ throw new NumberFormatException("formula") ; }

		// Reached only after every field has parsed, so a failed parse leaves the adduct ion as it
		// was.
		item.setTitle(jTextField_title.getText().trim()) ;
		item.setNumberM(numberM) ;
		item.setFormula(formula) ;
		item.setFormula2(formula2) ;
		item.setNumberE(numberE) ;
		item.setDirectMz(directMz) ;
		item.setMarginMz(marginMz) ;
		item.setPpm(jCheckBox_ppm.isSelected()) ;
		// The stored ids are box indices, which match positions in ionizationMode.
		item.setIonModeIdBase(jComboBox_ionModeBase.getSelectedIndex()) ;
		item.setIonModeIdTarget(jComboBox_ionModeTarget.getSelectedIndex()) ;
		item.setEnabledLimitInt(jCheckBox_enabledLimitInt.isSelected()) ;
		item.setLimitIntLess(jCheckBox_limitIntLess.isSelected()) ;
		item.setLimitIntFactor(limitIntFactor) ;
		item.setEnabledLimitMz(jCheckBox_enabledLimitMz.isSelected()) ;
		item.setLimitMzLarger(jCheckBox_limitMzLarger.isSelected()) ;
		// The mass difference is cached by the item; -1 makes it computed again.
		item.setDeltaMz(-1) ;
	}

	private double parse(JTextField field, double empty){
		String text = field.getText().trim() ;
		// Double.parseDouble throws NumberFormatException on text such as "1,5" or "abc".
		return text.equals("") ? empty : Double.parseDouble(text) ;
	}

	/**
	 * Adds the editor contents as a new, valid and editable adduct ion with a title not yet used.
	 */
	private void doAddItem(){
		// Resets the status line so that an older message does not stay up after this action.
		status() ;
		// Checked first, so no parsing is done while a mode box is empty.
		if( !checkIonModes() ){ return ; }
		ClassSearchItem item = new ClassSearchItem() ;
		try{
			setParametersFromPanel(item) ;
		}catch(NumberFormatException e){
			status("Wrong letters might be included in the number or formula fields.", Color.red) ;
			return ;
		}
		item.setValid(true) ;
		item.setEditable(true) ;

		if(searchItems == null){
			searchItems = new ArrayList<ClassSearchItem>() ;
		}
		// Titles are compared exactly after trimming; a duplicate leaves the list unchanged.
		for(ClassSearchItem now : searchItems){
			if( now.getTitle().equals(item.getTitle()) ){
				status("Input title already exists.") ;
				return ;
			}
		}
		// Appended at the end, so it becomes the last model row after the rebuild.
		searchItems.add(item) ;
		makeTable() ;
	}

	/**
	 * Overwrites the selected adduct ion with the editor contents; its valid and editable flags
	 * stay.
	 */
	private void doUpdate(){
		status() ;
		int row = this.jTable.getSelectedRow() ;
		// The size check also covers the placeholder row shown for an empty list.
		if( row == -1 || searchItems == null || searchItems.size() == 0 ){ return ; }
		if( !checkIonModes() ){ return ; }
		// Converted only after the checks, since the view row may differ from the list index while
		// sorted.
		row = this.jTable.convertRowIndexToModel(row) ;
		try{
			setParametersFromPanel(searchItems.get(row)) ;
		}catch(NumberFormatException e){
			status("Wrong letters might be included in the number or formula fields.", Color.red) ;
			return ;
		}
		// The rebuild shows the new title and, through the reset delta, a newly computed
		// Description.
		makeTable() ;
	}

	private boolean checkIonModes(){
		if( jComboBox_ionModeBase.getSelectedIndex() < 0 || jComboBox_ionModeTarget.getSelectedIndex() < 0 ){
			status("Select the base and target ion modes.", Color.red) ;
			return false ;
		}
		return true ;
	}

	/**
	 * Removes the selected adduct ion if it is editable.
	 */
	private void doRemove(){
		int row = this.jTable.getSelectedRow() ;
		if( row == -1 || searchItems == null || searchItems.size() == 0 ){ return ; }
		row = this.jTable.convertRowIndexToModel(row) ;
		// A non-editable adduct ion is ignored here even if Remove was left enabled.
		if( !searchItems.get(row).isEditable() ){ return ; }
		// The items after it move down one index, and the rebuild that follows keeps rows and list
		// indices aligned.
		searchItems.remove(row) ;
		makeTable() ;
	}

	/**
	 * Edits stay in memory until this writes the whole list to the adduct-ion file.
	 */
	private void doSave(){
		// Writes the whole list, including Valid values copied in by showDetails.
		CommonFileIO.saveAdductIonSettings(searchItems, currentFile) ;
		status("Saved: " + currentFile.getName()) ;
	}

	private JPanel getPanel_buttons() {
		if (panel_buttons == null) {
			panel_buttons = new JPanel();
			panel_buttons.setLayout(new BorderLayout());
			// Add, Update and Remove sit on the left, and Save sits alone on the right.
			JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
			left.add(getJButton_add());
			left.add(getJButton_update());
			left.add(getJButton_remove());
			panel_buttons.add(left, BorderLayout.WEST);
			JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			right.add(getJButton_save());
			panel_buttons.add(right, BorderLayout.EAST);
		}
		return panel_buttons;
	}

	private JButton getJButton_add() {
		if (jButton_add == null) {
			jButton_add = makeButton("Add", "new.png");
			jButton_add.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doAddItem() ;
				}
			});
		}
		return jButton_add;
	}

	private JButton getJButton_update() {
		if (jButton_update == null) {
			jButton_update = makeButton("Update", "update.png");
			jButton_update.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doUpdate() ;
				}
			});
		}
		return jButton_update;
	}

	private JButton getJButton_remove() {
		if (jButton_remove == null) {
			jButton_remove = makeButton("Remove", "delete.png");
			jButton_remove.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doRemove() ;
				}
			});
		}
		return jButton_remove;
	}

	private JButton getJButton_save() {
		if (jButton_save == null) {
			jButton_save = makeButton("Save", "save.png");
			jButton_save.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doSave() ;
				}
			});
		}
		return jButton_save;
	}

	private JButton makeButton(String text, String icon){
		JButton button = new JButton(text);
		// Icons are loaded from the classpath resource folder by file name.
		button.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/powerget/batch/gui/resource/" + icon)));
		return button;
	}

	/**
	 * One label and one field per cell pair, three pairs a row.
	 */
	private JPanel getPanel_editor() {
		if (panel_editor == null) {
			panel_editor = new JPanel();
			panel_editor.setLayout(new GridBagLayout());
			jTextField_title = new JTextField();
			jTextField_numberM = new JTextField(6);
			jTextField_formula = new JTextField(6);
			jTextField_formula2 = new JTextField(6);
			jTextField_numberE = new JTextField(6);
			jTextField_directMz = new JTextField(6);
			jTextField_marginMz = new JTextField(6);
			jCheckBox_ppm = new JCheckBox("ppm");
			jComboBox_ionModeBase = new JComboBox<String>();
			jComboBox_ionModeTarget = new JComboBox<String>();
			jCheckBox_enabledLimitInt = new JCheckBox("Enabled Intensity Limit");
			jCheckBox_limitIntLess = new JCheckBox("Limit Int. Less than");
			jTextField_limitIntFactor = new JTextField(6);
			jCheckBox_enabledLimitMz = new JCheckBox("Enabled Mz Limit");
			jCheckBox_limitMzLarger = new JCheckBox("Limit Mz Larger than");

			// Arguments are column, row and span of the field; the Title field starts at column 1
			// and spans 5 columns.
			addCell("Title : ", jTextField_title, 0, 0, 5);
			addCell("Number M : ", jTextField_numberM, 0, 1, 1);
			addCell("Formula Plus : ", jTextField_formula, 2, 1, 1);
			addCell("Formula Minus : ", jTextField_formula2, 4, 1, 1);
			addCell("Number e : ", jTextField_numberE, 0, 2, 1);
			addCell("Direct m/z : ", jTextField_directMz, 2, 2, 1);
			addCell("Margin Mz : ", jTextField_marginMz, 4, 2, 1);
			// Components without a label start at the given column itself.
			addCell(null, jCheckBox_ppm, 6, 2, 1);
			addCell("Ion Mode Base : ", jComboBox_ionModeBase, 0, 3, 3);
			addCell("Target : ", jComboBox_ionModeTarget, 4, 3, 3);
			addCell(null, jCheckBox_enabledLimitInt, 0, 4, 2);
			addCell(null, jCheckBox_limitIntLess, 2, 4, 2);
			addCell("Factor Limit Int. : ", jTextField_limitIntFactor, 4, 4, 1);
			addCell(null, jCheckBox_enabledLimitMz, 0, 5, 2);
			addCell(null, jCheckBox_limitMzLarger, 2, 5, 2);
		}
		return panel_editor;
	}

	private void addCell(String label, JComponent comp, int gridx, int gridy, int width){
		// The label takes column gridx and the field moves one column right; "Formula Plus" at 2
		// puts its label in column 2 and its field in column 3.
		if(label != null){
			GridBagConstraints gbcLabel = new GridBagConstraints();
			gbcLabel.anchor = GridBagConstraints.EAST;
			gbcLabel.insets = new Insets(0, 0, 5, 5);
			gbcLabel.gridx = gridx;
			gbcLabel.gridy = gridy;
			panel_editor.add(new JLabel(label), gbcLabel);
			gridx++;
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = width;
		gbc.weightx = 1.0;
		panel_editor.add(comp, gbc);
	}

	private JPanel getJPanel_status() {
		if (jPanel_status == null) {
			jPanel_status = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Fixed preferred height so the status line keeps its space below the editor.
			jPanel_status.setPreferredSize(new Dimension(10, 25));
			jPanel_status.add(new JLabel("Status : "));
			jLabel_status = new JLabel("Ready");
			jPanel_status.add(jLabel_status);
		}
		return jPanel_status;
	}

	/**
	 * Public, so code outside the window can also post a message and choose its colour.
	 */
	public void status(String txt, Color color){
		jLabel_status.setForeground(color) ;
		jLabel_status.setText(txt) ;
	}

	public void status(String txt){
		status(txt, Color.black) ;
	}

	/**
	 * Puts back the text shown when the window opens.
	 */
	public void status(){
		status("Ready", Color.black) ;
	}
}
