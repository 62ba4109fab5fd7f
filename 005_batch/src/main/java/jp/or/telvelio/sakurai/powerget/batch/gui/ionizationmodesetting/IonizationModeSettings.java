/*
 * Provides a Swing window for listing, adding, updating, removing and saving ionization modes,
 * each a formula that turns a detected mass into a search mass. Modes are read into the
 * ionizationMode list through CommonFileIO and shown by makeTable as a sortable
 * Title/Description/Valid table. They are written back only when Save calls
 * CommonFileIO.saveIonizationMode. Clicking a row copies that mode into the scalar fields (title,
 * coeffFormula1 and so on) and from there into the text fields; Add, Update and Test read the text
 * fields back into the same scalar fields before building or changing a mode. Every list change is
 * followed by makeTable, which rebuilds the table model so that model row n matches list index n.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.ionizationmodesetting;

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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable.MyTableModel;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class IonizationModeSettings extends JFrame {

	private File currentAnalysisDir = null ;														// カレントDir	
	private File currentFile = null ;		
	/**
	 * Formula helper built from the isotope settings file; it supplies the exact masses, the
	 * electron weight and the formula normalization used in descriptions, input parsing and the
	 * Test calculation.
	 */
	private ClassCalculatorMF calcMF ;
	/**
	 * Working list of modes; after every makeTable, list index n equals table model row n. It may
	 * be null when nothing was loaded, which makeTable shows as one blank row and the action
	 * methods treat as having no entries.
	 */
	private ArrayList<ClassIonizationMode> ionizationMode ;
	/**
	 * Scratch copy of one mode's parameters, shared between the panel and ClassIonizationMode:
	 * getParametersFromClass and setParametersFromPanel write it, while setParametersToPanel,
	 * getNewItem and doUpdate read it. The 1 group sits inside the coeffAll1 multiplier and the 0
	 * group is added after it.
	 */
	private String title ;
	private double coeffFormula1 ;
	private String formula1 ;
	private double coeffE1 ;
	private double mass1 ;
	private double coeffAll1 ;
	private double coeffFormula0 ;
	private String formula0 ;
	private double coeffE0 ;
	private double mass0 ;

	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JScrollPane jScrollPane = null;
	private JTable jTable = null;
	/**
	 * Buttons are created by their getters during initialize; setEnabledControls and
	 * setEnabledControlsFromOutside assume they already exist.
	 */
	private JButton jButton_add = null;
	private JButton jButton_update = null;
	private JButton jButton_remove = null;
	private JButton jButton_save = null;
	private JLabel jLabel = null;
	private JTextField jTextField_title = null;
	private JLabel jLabel1 = null;
	private JLabel jLabel2 = null;
	private JTextField jTextField_coeffFormula1 = null;
	private JLabel jLabel3 = null;
	private JTextField jTextField_formula1 = null;
	private JLabel jLabel4 = null;
	private JTextField jTextField_coeffE1 = null;
	private JLabel jLabel5 = null;
	private JTextField jTextField_mass1 = null;
	private JLabel jLabel6 = null;
	private JTextField jTextField_coeffAll1 = null;
	private JLabel jLabel7 = null;
	private JTextField jTextField_coeffFormula0 = null;
	private JLabel jLabel8 = null;
	private JTextField jTextField_formula0 = null;
	private JLabel jLabel9 = null;
	private JTextField jTextField_coeffE0 = null;
	private JLabel jLabel10 = null;
	private JTextField jTextField_mass0 = null;
	private JLabel jLabel11 = null;
	private JLabel jLabel12 = null;
	private JLabel jLabel13 = null;
	private JLabel jLabel14 = null;
	private JLabel jLabel15 = null;
	private JButton jButton_test = null;
	private JTextField jTextField_detectedMz = null;
	private JLabel jLabel16 = null;
	private JLabel jLabel17 = null;
	private JTextField jTextField_searchMz = null;
	private JPanel jPanel4 = null;
	private JLabel jLabel18 = null;
	private JLabel jLabel_status = null;
	private JPanel panel;
	private JPanel panel_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JPanel panel_4;

	private static final long serialVersionUID = 1L;

	/**
	 * Opens the editor on the given mode file. initialize must run first because it creates jTable
	 * and the status label that makeTable and the handlers use; the mode list is then loaded from
	 * the file and displayed.
	 */
	public IonizationModeSettings(File file) {
		super();
		initialize();
		currentFile = file ;
		currentAnalysisDir = null ;
		// The isotope file path comes from ParamMain; calcMF has to exist before makeTable,
		// because the table descriptions are computed with it.
		calcMF = new ClassCalculatorMF(ParamMain.FILE_ISOTOPE_INI) ;
		ionizationMode = CommonFileIO.getIonizationMode(currentFile) ;
		makeTable() ;
	}
	
	/**
	 * Builds the same window without a file argument; currentFile is not assigned on this path, so
	 * getDataFromFile and any later doSave pass its initial null to CommonFileIO.
	 */
	public IonizationModeSettings() {
		super();
		initialize();
		calcMF = new ClassCalculatorMF(ParamMain.FILE_ISOTOPE_INI) ;
		ionizationMode = getDataFromFile() ;
		makeTable() ;
	}
	
	/**
	 * Rebuilds the table from ionizationMode with a fresh model, so edits made in the old model,
	 * such as Valid checkboxes, survive only if showDetails has already copied them into the list.
	 * Rows are filled in list order, which keeps model row n tied to ionizationMode.get(n).
	 */
	private void makeTable(){
		String[] columnNames =  { "Title",
                				  "Desctiption",
                				  "Valid"
                				};
		
		Object[][] data = null ;
		if(ionizationMode != null){
			data = new Object[ionizationMode.size()][3] ;
			for(int n=0 ; n< ionizationMode.size() ; n++){
				ClassIonizationMode calc = ionizationMode.get(n) ;
				data[n][0] = calc.getTitle() ;
				data[n][1] = calc.getDescription(calcMF) ;
				data[n][2] = new Boolean( calc.isValid()) ;
			}			
		}else{
			// A null list is shown as a single row of empty strings; an empty but non-null list
			// gives zero rows.
			data = new Object[1][3] ;
			for(int m=0 ; m< data[0].length ; m++){
				data[0][m] = "" ;
			}
		}
		// Clears child components of the table; the rows themselves are replaced when setModel
		// installs the new model below.
		this.jTable.removeAll();

		MyTableModel model = new MyTableModel( data, columnNames ) ; 
		// Column index 2, the Valid checkbox, is made editable.
		model.setColumnEditable(true, 2) ;
		// Not Editableに設定
		if(ionizationMode != null){
			// Row flags use the same index as the list, which holds because the rows were filled
			// in list order just above.
			if(ionizationMode.size() >0){
				for(int n=0 ; n<ionizationMode.size() ; n++){
					if( ! ionizationMode.get(n).isEditable()){
						model.setRowEditable(false, n) ;
					}
				}
			}
		}
		this.jTable.setModel( model ) ;
		// ToggleSortに関する変更
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(model){  
		    @Override  
		    public void toggleSortOrder(int column) {  
		      // The reset applies only to a sortable column with a valid index whose primary key
		      // is already descending; every other case falls through to the standard toggle.
		      if (column >= 0 && column < getModelWrapper().getColumnCount()  
		          && isSortable(column)) {  
		        List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>(getSortKeys());  
		        if(!keys.isEmpty()) {  
		          SortKey sortKey = keys.get(0);  
		          if(sortKey.getColumn() == column  
		              && sortKey.getSortOrder() == SortOrder.DESCENDING) {  
		            setSortKeys(null);  
		            return;  
		          }  
		        }  
		      }  
		      super.toggleSortOrder(column);  
		    }  
		  };
		// Sorting only reorders the view; every handler converts the selected view row with
		// convertRowIndexToModel before indexing ionizationMode.
		this.jTable.setRowSorter(sorter);
	}
	
	/**
	 * Renders a mode as text of the form k x (Detected mass ± m1) ± m0. m1 and m0 each add
	 * coeffFormula times the formula's exact mass, coeffE times the electron weight, and the plain
	 * mass. Example: coeffAll1 = 0.5, m1 = -2.0, m0 = 0 gives "0.5 x (Detected mass - 2.0)". The
	 * table's Description column is filled by ClassIonizationMode.getDescription instead.
	 */
	private String getDescription( ClassIonizationMode mode ){
		double calcMass1 = mode.getCoeffFormula1() * calcMF.getExactMass( mode.getFormula1() ) 
				 + mode.getCoeffE1() * calcMF.getElectronWeight() 
				 + mode.getMass1() ;
		double calcMass0 = mode.getCoeffFormula0() * calcMF.getExactMass( mode.getFormula0() ) 
				 + mode.getCoeffE0() * calcMF.getElectronWeight() 
				 + mode.getMass0() ;
		
		String desc = "" ;
		// With coeffAll1 of 0 the detected mass drops out, so only the constant m0 is printed,
		// e.g. "3.5".
		if(mode.getCoeffAll1() == 0){
			desc += calcMass0 ; 
		}else if(mode.getCoeffAll1() == 1){
			// With coeffAll1 of 1 both offsets merge into one: m1 = 1.5 and m0 = -0.5 give
			// "Detected mass + 1.0", and a sum of exactly 0 leaves just "Detected mass".
			double mass = calcMass1 + calcMass0 ;
			desc += "Detected mass" ;
			if(mass > 0){ desc += " + " + mass ; }else if(mass < 0){ desc += " - " + Math.abs(mass) ;}
		}else{
			// Any other multiplier keeps the offsets apart; parentheses appear only when m1 is
			// nonzero, so coeffAll1 = 2 with m1 = 0 gives "2.0 x Detected mass".
			if(calcMass1 == 0){
				desc += mode.getCoeffAll1() + " x Detected mass" ;
			}else{
				desc += mode.getCoeffAll1() + " x (Detected mass" ;
				if( calcMass1 > 0){
					desc += " + " + calcMass1  ; 
				}else if( calcMass1 < 0 ){
					desc += " - " + Math.abs(calcMass1) ; 
				}
				desc += ")" ;
			}
			// m0 is appended outside the multiplier and is omitted when it is exactly zero.
			if( calcMass0 > 0){
				desc += " + " + calcMass0 ; 
			}else if( calcMass0 < 0 ){
				desc += " - " + Math.abs(calcMass0) ; 
			}
		}
		
		return desc ;
	}
	
	/**
	 * Reads modes from whatever currentFile holds at call time; the class treats a null result as
	 * no modes loaded.
	 */
	private ArrayList<ClassIonizationMode> getDataFromFile(){
        ArrayList<ClassIonizationMode> ionizationMode = null ;
        ionizationMode = CommonFileIO.getIonizationMode(currentFile) ;
        return ionizationMode ;
	}
	
	/**
	 * This method initialises this
	 * 
	 * @return void
	 */
	private void initialize() {
        // Sets up the frame. The content tree built here creates every control, so this must run
        // before any use of jTable or jLabel_status.
        this.setSize(603, 569);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setContentPane(getJContentPane());
        this.setTitle("Ionization Mode Setting");
        // Closing the window runs disposeThis as well as the DISPOSE_ON_CLOSE default; list
        // changes not yet saved are not written.
        this.addWindowListener(new WindowAdapter() {   
            public void windowClosing(WindowEvent e) {    
                disposeThis() ;
            }
        });

	}
	
	private void disposeThis(){
		this.dispose();
	}

	/**
	 * This method initialises jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Each getter here creates its component on the first call and returns the same instance
		// afterwards, so the layout code gets one instance per control whatever order it calls
		// them in.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
		}
		return jContentPane;
	}

	/**
	 * This method initialises jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		// Stacks six rows in one column: the table, the action buttons, the title, the formula
		// grid, the test row and the status bar.
		if (jPanel == null) {
			jPanel = new JPanel();
			GridBagLayout gbl_jPanel = new GridBagLayout();
			gbl_jPanel.columnWidths = new int[]{658, 0};
			gbl_jPanel.rowHeights = new int[]{284, 0, 26, 0, 0, 20, 0};
			gbl_jPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			// Only row 0 has weight, so the table absorbs any extra height when the window is
			// resized while the other rows keep their preferred height.
			gbl_jPanel.rowWeights = new double[]{1.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			jPanel.setLayout(gbl_jPanel);
			GridBagConstraints gbc_jPanel1 = new GridBagConstraints();
			gbc_jPanel1.fill = GridBagConstraints.BOTH;
			gbc_jPanel1.insets = new Insets(0, 0, 5, 0);
			gbc_jPanel1.gridx = 0;
			gbc_jPanel1.gridy = 0;
			jPanel.add(getJPanel1(), gbc_jPanel1);
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.insets = new Insets(0, 0, 5, 0);
			gbc_panel_1.fill = GridBagConstraints.BOTH;
			gbc_panel_1.gridx = 0;
			gbc_panel_1.gridy = 1;
			jPanel.add(getPanel_1(), gbc_panel_1);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.fill = GridBagConstraints.BOTH;
			gbc_panel.insets = new Insets(0, 0, 5, 0);
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 2;
			jPanel.add(getPanel(), gbc_panel);
			GridBagConstraints gbc_panel_4 = new GridBagConstraints();
			gbc_panel_4.insets = new Insets(0, 0, 5, 0);
			gbc_panel_4.fill = GridBagConstraints.BOTH;
			gbc_panel_4.gridx = 0;
			gbc_panel_4.gridy = 3;
			jPanel.add(getPanel_4(), gbc_panel_4);
			GridBagConstraints gbc_panel_3 = new GridBagConstraints();
			gbc_panel_3.insets = new Insets(0, 0, 5, 0);
			gbc_panel_3.fill = GridBagConstraints.BOTH;
			gbc_panel_3.gridx = 0;
			gbc_panel_3.gridy = 4;
			jPanel.add(getPanel_3(), gbc_panel_3);
			GridBagConstraints gbc_jPanel4 = new GridBagConstraints();
			// The status bar stretches only horizontally, keeping the 25-pixel preferred height
			// set in getJPanel4.
			gbc_jPanel4.fill = GridBagConstraints.HORIZONTAL;
			gbc_jPanel4.gridx = 0;
			gbc_jPanel4.gridy = 5;
			jPanel.add(getJPanel4(), gbc_jPanel4);
		}
		return jPanel;
	}

	/**
	 * This method initialises jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(getJScrollPane(), BorderLayout.CENTER);
		}
		return jPanel1;
	}

	/**
	 * This method initialises jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJTable());
		}
		return jScrollPane;
	}

	/**
	 * This method initialises jTable	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTable() {
		if (jTable == null) {
			jTable = new JTable();
			// Details are loaded on mouse release only; selection changes made with the keyboard
			// do not call showDetails.
			jTable.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {    
					showDetails() ;
				}
			});

		}
		return jTable;
	}
	
	/**
	 * Loads the selected row into the editing fields and copies its Valid checkbox into the list.
	 * It does nothing for a null or empty list or when no row is selected.
	 */
	private void showDetails(){

		if(ionizationMode == null){
			return ;
		}else{
			if(ionizationMode.size() == 0) { return ; }
		}
		int row = this.jTable.getSelectedRow() ;
		if( row == -1 ){ return ; }
		
		// The view row must be mapped to the model row because the sorter may have reordered the
		// display.
		row = this.jTable.convertRowIndexToModel(row) ;   
		
        // Copies the checkbox value from the table model into the mode; this step keeps Valid
        // edits in ionizationMode and therefore in what doSave writes.
        boolean valid = new Boolean( this.jTable.getModel().getValueAt(row, 2).toString() ) ;
		ClassIonizationMode mode = ionizationMode.get(row) ;
		mode.setValid(valid) ;
		
		// Remove is enabled only for editable modes. This runs on every selection, so it can
		// re-enable Remove after setEnabledControlsFromOutside has disabled it.
		setEnabledControls(mode.isEditable()) ;
		
		// Two steps through the shared scalar fields: first the mode into the fields, then the
		// fields into the text fields.
		getParametersFromClass(mode) ;
		setParametersToPanel() ;
		
	}
	
	private void setEnabledControls(boolean b){
		this.jButton_remove.setEnabled(b) ;
	}
	
	/**
	 * Enables or disables all four list-changing buttons at once for callers outside this class;
	 * the Test button is not affected.
	 */
	public void setEnabledControlsFromOutside(boolean b){
		this.jButton_add.setEnabled(b) ;
		this.jButton_remove.setEnabled(b) ;
		this.jButton_update.setEnabled(b) ;
		this.jButton_save.setEnabled(b) ;
	}

	/**
	 * index is a view row, as the selection model uses; showDetails then maps it to the model row.
	 */
	public void setSelectedRow(int index){
		if(this.jTable.getModel() != null){
			this.jTable.getSelectionModel().setSelectionInterval(index, index) ;
			this.showDetails() ;
		}
	}
	
	/**
	 * Selects the first row whose Title equals title. It scans the model and converts the match to
	 * its view position, so the selection lands on the right row even when the table is sorted. If
	 * nothing matches, the selection is left unchanged.
	 */
	public void setSelectedRow(String title){
		if(this.jTable.getModel() != null){
			for(int n=0 ; n<this.jTable.getModel().getRowCount() ; n++  ){
				String nowTitle = this.jTable.getModel().getValueAt(n, 0).toString() ;
				if(nowTitle.equals(title)){
					int viewRow = this.jTable.convertRowIndexToView(n) ;
					this.jTable.getSelectionModel().setSelectionInterval(viewRow, viewRow) ;
					this.showDetails() ;
					break ;
				}
			}		
		}
	}

	
	/**
	 * Reads all text fields into the shared scalar fields. Empty numeric fields default to 0,
	 * except coeffAll1, which defaults to 1 so a blank multiplier leaves the detected mass
	 * unscaled. The empty check is made on untrimmed text, so a field holding only spaces reaches
	 * parseDouble and throws. A throw stops the method midway, leaving the fields before it
	 * updated and the ones after it unchanged; callers catch it and abort.
	 */
	private void setParametersFromPanel() throws NumberFormatException {
		this.title = this.jTextField_title.getText().trim() ;
		this.coeffFormula1 = (this.jTextField_coeffFormula1.getText().equals("")) ? 0 : Double.parseDouble( this.jTextField_coeffFormula1.getText() ) ;
		this.formula1 = this.jTextField_formula1.getText().trim() ;
		this.coeffE1 =  (this.jTextField_coeffE1.getText().equals("")) ? 0 : Double.parseDouble( this.jTextField_coeffE1.getText() ) ;
		this.mass1 =    (this.jTextField_mass1.getText().equals(""))   ? 0 : Double.parseDouble( this.jTextField_mass1.getText() ) ;
		this.coeffAll1 =  (this.jTextField_coeffAll1.getText().equals("")) ? 1 : Double.parseDouble( this.jTextField_coeffAll1.getText() ) ;
		this.coeffFormula0 = (this.jTextField_coeffFormula0.getText().equals("")) ? 0 : Double.parseDouble( this.jTextField_coeffFormula0.getText() ) ;
		this.formula0 = this.jTextField_formula0.getText().trim() ;
		this.coeffE0 =  (this.jTextField_coeffE0.getText().equals("")) ? 0 : Double.parseDouble( this.jTextField_coeffE0.getText() ) ;
		this.mass0 =    (this.jTextField_mass0.getText().equals(""))   ? 0 : Double.parseDouble( this.jTextField_mass0.getText() ) ;

		// Formulas are normalized through calcMF only when they are non-empty, so a blank formula
		// stays "".
		if( !this.formula1.equals("") ){ this.formula1 = calcMF.getFormattedMF(this.formula1) ; }
		if( !this.formula0.equals("") ){ this.formula0 = calcMF.getFormattedMF(this.formula0) ; }
		
	}
	
	/**
	 * Writes the shared fields into the text fields; numbers go through string concatenation, so a
	 * stored 0 shows as "0.0".
	 */
	private void setParametersToPanel() {
		this.jTextField_title.setText(title) ;
		this.jTextField_coeffFormula1.setText(this.coeffFormula1 + "") ;
		this.jTextField_formula1.setText(this.formula1) ;
		this.jTextField_coeffE1.setText(this.coeffE1 + "") ;
		this.jTextField_mass1.setText(this.mass1 + "") ;
		this.jTextField_coeffAll1.setText(this.coeffAll1 + "") ;
		this.jTextField_coeffFormula0.setText(this.coeffFormula0 + "") ;
		this.jTextField_formula0.setText(this.formula0) ;
		this.jTextField_coeffE0.setText(this.coeffE0 + "") ;
		this.jTextField_mass0.setText(this.mass0 + "") ;
	}
	
	/**
	 * Copies every formula parameter from the mode into the shared fields; the Valid and editable
	 * flags are not copied because the panel has no fields for them.
	 */
	private void getParametersFromClass(ClassIonizationMode mode){
		this.title = mode.getTitle() ;
		this.coeffFormula1 = mode.getCoeffFormula1() ;
		this.formula1 = mode.getFormula1() ;
		this.coeffE1 = mode.getCoeffE1() ;
		this.mass1 = mode.getMass1() ;
		this.coeffAll1 = mode.getCoeffAll1() ;
		this.coeffFormula0 = mode.getCoeffFormula0() ;
		this.formula0 = mode.getFormula0() ;
		this.coeffE0 = mode.getCoeffE0() ;
		this.mass0 = mode.getMass0() ;
	}

	/**
	 * This method initialises jButton_add	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton_add() {
		if (jButton_add == null) {
			jButton_add = new JButton();
			jButton_add.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/powerget/batch/gui/resource/new.png")));
			jButton_add.setText("Add");
			jButton_add.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doAddItem() ;
				}
			});
		}
		return jButton_add;
	}

	/**
	 * Adds a new mode built from the panel. A parse error shows a red status and adds nothing. A
	 * title exactly equal to an existing one (case-sensitive, compared after the input is trimmed)
	 * is rejected with a status message; otherwise the mode is appended and the table is rebuilt.
	 * Changes stay in memory until Save.
	 */
	private void doAddItem(){
		
		try{
			// Resets the status to Ready before parsing so an earlier error message does not
			// linger.
			status() ;
			setParametersFromPanel() ;
		}catch(NumberFormatException e){
			status("Wrong letters might be included in the coeff. fields.", Color.red) ;
			return ;
		}
		
		// A list that was null because nothing was loaded is created here, so the first Add
		// replaces the blank placeholder row with a real one.
		if(ionizationMode == null){
			ionizationMode = new ArrayList<ClassIonizationMode>() ;
		}
		
		ClassIonizationMode mode = getNewItem() ;
		
		// Scans every entry rather than stopping at the first match; the result is the same either
		// way.
		boolean check = false ;
		for(int n=0 ; n<ionizationMode.size() ; n++ ){
			String nowTitle = ((ClassIonizationMode)ionizationMode.get(n)).getTitle() ;
			if( nowTitle.equals(mode.getTitle()) ){
				check = true ;
			}
		}
		if( !check ){
			status() ;
			ionizationMode.add(mode) ;
			makeTable() ;
		}else{
			status("Input title already exists.") ;
		}
	}
	
	/**
	 * Builds a new, detached mode from the shared fields; each new mode is valid and editable.
	 * Both Add and Test use it, so setParametersFromPanel must have refreshed the fields first.
	 */
	private ClassIonizationMode getNewItem(){
		
		ClassIonizationMode mode = new ClassIonizationMode() ;
		mode.setTitle(title);
		mode.setCoeffFormula1(coeffFormula1);
		mode.setFormula1(formula1);
		mode.setCoeffE1(coeffE1);
		mode.setMass1(mass1);
		mode.setCoeffAll1(coeffAll1);
		mode.setCoeffFormula0(coeffFormula0);
		mode.setFormula0(formula0);
		mode.setCoeffE0(coeffE0);
		mode.setMass0(mass0);
		mode.setValid(true) ;
		mode.setEditable(true) ;
		
		return mode ;
	}

	/**
	 * Removes the selected mode from the list if it is editable; calls with no selection are
	 * ignored without a message. Nothing is written to the file until Save.
	 */
	private void doRemove(){
		
		ClassIonizationMode mode = null ;
		int row = this.jTable.getSelectedRow() ;
		if( row == -1 || ionizationMode == null ){ return ; }
		// Converts to the model row so that, in a sorted view, the right list entry is removed.
		row = this.jTable.convertRowIndexToModel(row) ;   
		mode = (ClassIonizationMode) ionizationMode.get(row) ;
		// Non-editable modes are never removed, even when setEnabledControlsFromOutside has
		// enabled the Remove button.
		if( !mode.isEditable() ){ return ; }
		ionizationMode.remove(row) ;

		makeTable() ;
	}
	
	/**
	 * Overwrites the selected mode with the panel values. Parsing happens before the selection
	 * check, so a parse error is reported even when no row is selected. The Valid and editable
	 * flags are left as they were, and title uniqueness is enforced only by doAddItem.
	 */
	private void doUpdate(){
		
		try{
			status() ;
			setParametersFromPanel() ;
		}catch(NumberFormatException e){
			status("Wrong letters might be included in the coeff. fields.", Color.red) ;
			return ;
		}
		
		ClassIonizationMode mode = null ;
		int row = this.jTable.getSelectedRow() ;
		if( row == -1 || ionizationMode == null ){ return ; }
		row = this.jTable.convertRowIndexToModel(row) ;   
		mode = ionizationMode.get(row) ;
		mode.setTitle(title);
		mode.setCoeffFormula1(coeffFormula1);
		mode.setFormula1(formula1);
		mode.setCoeffE1(coeffE1);
		mode.setMass1(mass1);
		mode.setCoeffAll1(coeffAll1);
		mode.setCoeffFormula0(coeffFormula0);
		mode.setFormula0(formula0);
		mode.setCoeffE0(coeffE0);
		mode.setMass0(mass0);

		// Rebuilds the table so that Title and Description show the new values; makeTable
		// recomputes the Description from the mode.
		makeTable() ;
	}
	
	/**
	 * This method initialises jButton_update	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton_update() {
		if (jButton_update == null) {
			jButton_update = new JButton();
			jButton_update.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/powerget/batch/gui/resource/update.png")));
			jButton_update.setText("Update");
			jButton_update.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doUpdate() ;
				}
			});
		}
		return jButton_update;
	}

	/**
	 * This method initialises jButton_remove	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton_remove() {
		if (jButton_remove == null) {
			jButton_remove = new JButton();
			jButton_remove.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/powerget/batch/gui/resource/delete.png")));
			jButton_remove.setText("Remove");
			jButton_remove.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doRemove() ;
				}
			});
		}
		return jButton_remove;
	}

	/**
	 * This method initialises jButton_save	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton_save() {
		if (jButton_save == null) {
			jButton_save = new JButton();
			jButton_save.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/powerget/batch/gui/resource/save.png")));
			jButton_save.setText("Save");
			jButton_save.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doSave() ;
				}
			});
		}
		return jButton_save;
	}

	/**
	 * Writes the whole in-memory list to currentFile; this is the only step that makes Add,
	 * Update, Remove and Valid changes persistent.
	 */
	private void doSave(){
		CommonFileIO.saveIonizationMode(ionizationMode, currentFile) ;
	}
	
	/**
	 * This method initialises jTextField_title	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_title() {
		if (jTextField_title == null) {
			jTextField_title = new JTextField();
		}
		return jTextField_title;
	}

	/**
	 * This method initialises jTextField_coeffFormula1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_coeffFormula1() {
		if (jTextField_coeffFormula1 == null) {
			jTextField_coeffFormula1 = new JTextField();
		}
		return jTextField_coeffFormula1;
	}

	/**
	 * This method initialises jTextField_formula1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_formula1() {
		if (jTextField_formula1 == null) {
			jTextField_formula1 = new JTextField();
		}
		return jTextField_formula1;
	}

	/**
	 * This method initialises jTextField_coeffE1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_coeffE1() {
		if (jTextField_coeffE1 == null) {
			jTextField_coeffE1 = new JTextField();
		}
		return jTextField_coeffE1;
	}

	/**
	 * This method initialises jTextField_mass1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_mass1() {
		if (jTextField_mass1 == null) {
			jTextField_mass1 = new JTextField();
		}
		return jTextField_mass1;
	}

	/**
	 * This method initialises jTextField_coeffAll1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_coeffAll1() {
		if (jTextField_coeffAll1 == null) {
			jTextField_coeffAll1 = new JTextField();
		}
		return jTextField_coeffAll1;
	}

	/**
	 * This method initialises jTextField_coeffFormula0	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_coeffFormula0() {
		if (jTextField_coeffFormula0 == null) {
			jTextField_coeffFormula0 = new JTextField();
		}
		return jTextField_coeffFormula0;
	}

	/**
	 * This method initialises jTextField_formula0	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_formula0() {
		if (jTextField_formula0 == null) {
			jTextField_formula0 = new JTextField();
		}
		return jTextField_formula0;
	}

	/**
	 * This method initialises jTextField_coeffE0	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_coeffE0() {
		if (jTextField_coeffE0 == null) {
			jTextField_coeffE0 = new JTextField();
		}
		return jTextField_coeffE0;
	}

	/**
	 * This method initialises jTextField_mass0	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_mass0() {
		if (jTextField_mass0 == null) {
			jTextField_mass0 = new JTextField();
		}
		return jTextField_mass0;
	}

	/**
	 * This method initialises jButton_test	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton_test() {
		if (jButton_test == null) {
			jButton_test = new JButton();
			jButton_test.setText("Test");
			jButton_test.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {    
					doTest() ;
				}
			});
		}
		return jButton_test;
	}
		
	/**
	 * Previews the search mass for a typed detected mass using the formula currently in the panel,
	 * without touching the list. A temporary mode from getNewItem is passed to
	 * ClassIonizationMode.getSearchMass, so Test uses the mode class's own calculation rather than
	 * a separate formula written here.
	 */
	private void doTest(){ 
		double detected ;
		try{
			status() ;
			// The detected mass is parsed first and must not be blank; either parse failure shows
			// the same coeff. message and clears the previous result.
			detected =  Double.parseDouble( this.jTextField_detectedMz.getText() ) ;
			setParametersFromPanel() ;
		}catch(NumberFormatException e){
			status("Wrong letters might be included in the coeff. fields.", Color.red) ;
			this.jTextField_searchMz.setText("") ;
			return ;
		}
		ClassIonizationMode mode = getNewItem() ;
		double searchMz = mode.getSearchMass(detected, calcMF) ;		
		this.jTextField_searchMz.setText(searchMz + "") ;
		// Moves the caret to the start so a long number shows its leading digits in the narrow
		// field.
		this.jTextField_searchMz.setCaretPosition(0) ;
	}

	/**
	 * This method initialises jTextField_detectedMz	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_detectedMz() {
		if (jTextField_detectedMz == null) {
			jTextField_detectedMz = new JTextField();
		}
		return jTextField_detectedMz;
	}

	/**
	 * This method initialises jTextField_searchMz	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField_searchMz() {
		if (jTextField_searchMz == null) {
			jTextField_searchMz = new JTextField();
			// Shows results only; users cannot type into this field.
			jTextField_searchMz.setEditable(false);
		}
		return jTextField_searchMz;
	}

	/**
	 * This method initialises jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Creates jLabel_status, which every status method writes; this runs during initialize,
		// before any status call.
		if (jPanel4 == null) {
			jLabel_status = new JLabel();
			jLabel_status.setText("");
			// The fixed 400-pixel preferred width means long messages are cut off instead of
			// widening the bar.
			jLabel_status.setPreferredSize(new Dimension(400, 16));
			jLabel18 = new JLabel();
			jLabel18.setText("Status : ");
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setVgap(2);
			flowLayout.setAlignment(FlowLayout.LEFT);
			jPanel4 = new JPanel();
			jPanel4.setLayout(flowLayout);
			jPanel4.setPreferredSize(new Dimension(10, 25));
			jPanel4.add(jLabel18, null);
			jPanel4.add(jLabel_status, null);
		}
		return jPanel4;
	}
	
    /**
     * Shows a message in the given color; the handlers use red for parse errors.
     */
    public void status(String txt, Color color){

		if( txt != "" ){
			jLabel_status.setForeground(color) ;
			jLabel_status.setText(txt) ;
		}
	}

    /**
     * Shows a message in black, e.g. the duplicate-title notice.
     */
    public void status(String txt){

		if( txt != "" ){
			jLabel_status.setForeground(Color.black) ;
			jLabel_status.setText(txt) ;
		}
	}
    
    /**
     * Resets the status bar to a black "Ready"; handlers call it at the start of each action to
     * clear older messages.
     */
    public void status(){

		jLabel_status.setForeground(Color.black) ;
		jLabel_status.setText("Ready") ;

	}
    
	/**
	 * Title row: a fixed label, and a text field that takes all remaining width because its column
	 * has weight 1.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[]{32, 12, 0};
			gbl_panel.rowHeights = new int[]{28, 0};
			gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			jLabel = new JLabel();
			GridBagConstraints gbc_jLabel = new GridBagConstraints();
			gbc_jLabel.anchor = GridBagConstraints.WEST;
			gbc_jLabel.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel.gridx = 0;
			gbc_jLabel.gridy = 0;
			panel.add(jLabel, gbc_jLabel);
			jLabel.setText("Title : ");
			GridBagConstraints gbc_jTextField_title = new GridBagConstraints();
			gbc_jTextField_title.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_title.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_title.gridx = 1;
			gbc_jTextField_title.gridy = 0;
			panel.add(getJTextField_title(), gbc_jTextField_title);
		}
		return panel;
	}
	/**
	 * Button row: Add, Update and Remove on the left, an empty panel_2 in the weighted column 3 as
	 * a spacer, and Save pushed to the right edge.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[]{69, 88, 94, 10, 75, 0};
			gbl_panel_1.rowHeights = new int[]{28, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			GridBagConstraints gbc_jButton_add = new GridBagConstraints();
			gbc_jButton_add.anchor = GridBagConstraints.NORTHWEST;
			gbc_jButton_add.insets = new Insets(0, 0, 0, 5);
			gbc_jButton_add.gridx = 0;
			gbc_jButton_add.gridy = 0;
			panel_1.add(getJButton_add(), gbc_jButton_add);
			GridBagConstraints gbc_jButton_update = new GridBagConstraints();
			gbc_jButton_update.anchor = GridBagConstraints.NORTHWEST;
			gbc_jButton_update.insets = new Insets(0, 0, 0, 5);
			gbc_jButton_update.gridx = 1;
			gbc_jButton_update.gridy = 0;
			panel_1.add(getJButton_update(), gbc_jButton_update);
			GridBagConstraints gbc_jButton_remove = new GridBagConstraints();
			gbc_jButton_remove.anchor = GridBagConstraints.NORTHWEST;
			gbc_jButton_remove.insets = new Insets(0, 0, 0, 5);
			gbc_jButton_remove.gridx = 2;
			gbc_jButton_remove.gridy = 0;
			panel_1.add(getJButton_remove(), gbc_jButton_remove);
			GridBagConstraints gbc_panel_2 = new GridBagConstraints();
			gbc_panel_2.fill = GridBagConstraints.HORIZONTAL;
			gbc_panel_2.insets = new Insets(0, 0, 0, 5);
			gbc_panel_2.gridx = 3;
			gbc_panel_2.gridy = 0;
			panel_1.add(getPanel_2(), gbc_panel_2);
			GridBagConstraints gbc_jButton_save = new GridBagConstraints();
			gbc_jButton_save.anchor = GridBagConstraints.NORTHWEST;
			gbc_jButton_save.gridx = 4;
			gbc_jButton_save.gridy = 0;
			panel_1.add(getJButton_save(), gbc_jButton_save);
		}
		return panel_1;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
		}
		return panel_2;
	}
	/**
	 * Test row: the button, the detected-mass input and the read-only search-mass result; the two
	 * text columns carry weight 1 and share any extra width.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			GridBagLayout gbl_panel_3 = new GridBagLayout();
			gbl_panel_3.columnWidths = new int[]{52, 90, 12, 94, 12, 0};
			gbl_panel_3.rowHeights = new int[]{28, 0};
			gbl_panel_3.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel_3.setLayout(gbl_panel_3);
			GridBagConstraints gbc_jButton_test = new GridBagConstraints();
			gbc_jButton_test.anchor = GridBagConstraints.NORTHWEST;
			gbc_jButton_test.insets = new Insets(0, 0, 0, 5);
			gbc_jButton_test.gridx = 0;
			gbc_jButton_test.gridy = 0;
			panel_3.add(getJButton_test(), gbc_jButton_test);
			jLabel16 = new JLabel();
			GridBagConstraints gbc_jLabel16 = new GridBagConstraints();
			gbc_jLabel16.anchor = GridBagConstraints.WEST;
			gbc_jLabel16.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel16.gridx = 1;
			gbc_jLabel16.gridy = 0;
			panel_3.add(jLabel16, gbc_jLabel16);
			jLabel16.setText("Detected mass :");
			GridBagConstraints gbc_jTextField_detectedMz = new GridBagConstraints();
			gbc_jTextField_detectedMz.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_detectedMz.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_detectedMz.insets = new Insets(0, 0, 0, 5);
			gbc_jTextField_detectedMz.gridx = 2;
			gbc_jTextField_detectedMz.gridy = 0;
			panel_3.add(getJTextField_detectedMz(), gbc_jTextField_detectedMz);
			jLabel17 = new JLabel();
			GridBagConstraints gbc_jLabel17 = new GridBagConstraints();
			gbc_jLabel17.anchor = GridBagConstraints.WEST;
			gbc_jLabel17.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel17.gridx = 3;
			gbc_jLabel17.gridy = 0;
			panel_3.add(jLabel17, gbc_jLabel17);
			jLabel17.setText("-> Search mass :");
			GridBagConstraints gbc_jTextField_searchMz = new GridBagConstraints();
			gbc_jTextField_searchMz.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_searchMz.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_searchMz.gridx = 4;
			gbc_jTextField_searchMz.gridy = 0;
			panel_3.add(getJTextField_searchMz(), gbc_jTextField_searchMz);
		}
		return panel_3;
	}
	/**
	 * Lays out the formula as a typed equation. Row 0 reads ( Detected mass + coeff x formula +
	 * coeff x e + mass ) x coeff; row 1 adds + coeff x formula + coeff x e + mass outside the
	 * parentheses; row 2 holds blue captions. Inputs sit in columns 2, 4, 6, 8 and 10, the only
	 * weighted columns, so they share extra width while the operator labels keep their size.
	 */
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			GridBagLayout gbl_panel_4 = new GridBagLayout();
			gbl_panel_4.columnWidths = new int[]{87, 104, 12, 5, 12, 7, 12, 28, 12, 12, 0, 0};
			gbl_panel_4.rowHeights = new int[]{28, 0, 0, 0};
			gbl_panel_4.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, 1.0, Double.MIN_VALUE};
			gbl_panel_4.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_4.setLayout(gbl_panel_4);
			jLabel1 = new JLabel();
			GridBagConstraints gbc_jLabel1 = new GridBagConstraints();
			gbc_jLabel1.anchor = GridBagConstraints.WEST;
			gbc_jLabel1.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel1.gridx = 0;
			gbc_jLabel1.gridy = 0;
			panel_4.add(jLabel1, gbc_jLabel1);
			jLabel1.setText("Search mass = ");
			jLabel2 = new JLabel();
			GridBagConstraints gbc_jLabel2 = new GridBagConstraints();
			gbc_jLabel2.anchor = GridBagConstraints.EAST;
			gbc_jLabel2.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel2.gridx = 1;
			gbc_jLabel2.gridy = 0;
			panel_4.add(jLabel2, gbc_jLabel2);
			jLabel2.setText("( Detected mass + ");
			GridBagConstraints gbc_jTextField_coeffFormula1 = new GridBagConstraints();
			gbc_jTextField_coeffFormula1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_coeffFormula1.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_coeffFormula1.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_coeffFormula1.gridx = 2;
			gbc_jTextField_coeffFormula1.gridy = 0;
			panel_4.add(getJTextField_coeffFormula1(), gbc_jTextField_coeffFormula1);
			jLabel3 = new JLabel();
			GridBagConstraints gbc_jLabel3 = new GridBagConstraints();
			gbc_jLabel3.anchor = GridBagConstraints.WEST;
			gbc_jLabel3.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel3.gridx = 3;
			gbc_jLabel3.gridy = 0;
			panel_4.add(jLabel3, gbc_jLabel3);
			jLabel3.setText("x");
			GridBagConstraints gbc_jTextField_formula1 = new GridBagConstraints();
			gbc_jTextField_formula1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_formula1.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_formula1.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_formula1.gridx = 4;
			gbc_jTextField_formula1.gridy = 0;
			panel_4.add(getJTextField_formula1(), gbc_jTextField_formula1);
			jLabel4 = new JLabel();
			GridBagConstraints gbc_jLabel4 = new GridBagConstraints();
			gbc_jLabel4.anchor = GridBagConstraints.WEST;
			gbc_jLabel4.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel4.gridx = 5;
			gbc_jLabel4.gridy = 0;
			panel_4.add(jLabel4, gbc_jLabel4);
			jLabel4.setText("+");
			GridBagConstraints gbc_jTextField_coeffE1 = new GridBagConstraints();
			gbc_jTextField_coeffE1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_coeffE1.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_coeffE1.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_coeffE1.gridx = 6;
			gbc_jTextField_coeffE1.gridy = 0;
			panel_4.add(getJTextField_coeffE1(), gbc_jTextField_coeffE1);
			jLabel5 = new JLabel();
			GridBagConstraints gbc_jLabel5 = new GridBagConstraints();
			gbc_jLabel5.anchor = GridBagConstraints.WEST;
			gbc_jLabel5.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel5.gridx = 7;
			gbc_jLabel5.gridy = 0;
			panel_4.add(jLabel5, gbc_jLabel5);
			jLabel5.setText("x e  +");
			GridBagConstraints gbc_jTextField_mass1 = new GridBagConstraints();
			gbc_jTextField_mass1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_mass1.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_mass1.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_mass1.gridx = 8;
			gbc_jTextField_mass1.gridy = 0;
			panel_4.add(getJTextField_mass1(), gbc_jTextField_mass1);
			jLabel6 = new JLabel();
			GridBagConstraints gbc_jLabel6 = new GridBagConstraints();
			gbc_jLabel6.anchor = GridBagConstraints.WEST;
			gbc_jLabel6.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel6.gridx = 9;
			gbc_jLabel6.gridy = 0;
			panel_4.add(jLabel6, gbc_jLabel6);
			jLabel6.setText(") x");
			GridBagConstraints gbc_jTextField_coeffAll1 = new GridBagConstraints();
			gbc_jTextField_coeffAll1.insets = new Insets(0, 0, 5, 0);
			gbc_jTextField_coeffAll1.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_coeffAll1.anchor = GridBagConstraints.NORTH;
			gbc_jTextField_coeffAll1.gridx = 10;
			gbc_jTextField_coeffAll1.gridy = 0;
			panel_4.add(getJTextField_coeffAll1(), gbc_jTextField_coeffAll1);
			jLabel7 = new JLabel();
			GridBagConstraints gbc_jLabel7 = new GridBagConstraints();
			gbc_jLabel7.anchor = GridBagConstraints.EAST;
			gbc_jLabel7.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel7.gridx = 1;
			gbc_jLabel7.gridy = 1;
			panel_4.add(jLabel7, gbc_jLabel7);
			jLabel7.setText("+ ");
			GridBagConstraints gbc_jTextField_coeffFormula0 = new GridBagConstraints();
			gbc_jTextField_coeffFormula0.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_coeffFormula0.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_coeffFormula0.gridx = 2;
			gbc_jTextField_coeffFormula0.gridy = 1;
			panel_4.add(getJTextField_coeffFormula0(), gbc_jTextField_coeffFormula0);
			jLabel8 = new JLabel();
			GridBagConstraints gbc_jLabel8 = new GridBagConstraints();
			gbc_jLabel8.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel8.gridx = 3;
			gbc_jLabel8.gridy = 1;
			panel_4.add(jLabel8, gbc_jLabel8);
			jLabel8.setText("x");
			GridBagConstraints gbc_jTextField_formula0 = new GridBagConstraints();
			gbc_jTextField_formula0.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_formula0.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_formula0.gridx = 4;
			gbc_jTextField_formula0.gridy = 1;
			panel_4.add(getJTextField_formula0(), gbc_jTextField_formula0);
			jLabel9 = new JLabel();
			GridBagConstraints gbc_jLabel9 = new GridBagConstraints();
			gbc_jLabel9.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel9.gridx = 5;
			gbc_jLabel9.gridy = 1;
			panel_4.add(jLabel9, gbc_jLabel9);
			jLabel9.setText("+");
			GridBagConstraints gbc_jTextField_coeffE0 = new GridBagConstraints();
			gbc_jTextField_coeffE0.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_coeffE0.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_coeffE0.gridx = 6;
			gbc_jTextField_coeffE0.gridy = 1;
			panel_4.add(getJTextField_coeffE0(), gbc_jTextField_coeffE0);
			jLabel10 = new JLabel();
			GridBagConstraints gbc_jLabel10 = new GridBagConstraints();
			gbc_jLabel10.insets = new Insets(0, 0, 5, 5);
			gbc_jLabel10.gridx = 7;
			gbc_jLabel10.gridy = 1;
			panel_4.add(jLabel10, gbc_jLabel10);
			jLabel10.setText("x e  +");
			GridBagConstraints gbc_jTextField_mass0 = new GridBagConstraints();
			gbc_jTextField_mass0.fill = GridBagConstraints.HORIZONTAL;
			gbc_jTextField_mass0.insets = new Insets(0, 0, 5, 5);
			gbc_jTextField_mass0.gridx = 8;
			gbc_jTextField_mass0.gridy = 1;
			panel_4.add(getJTextField_mass0(), gbc_jTextField_mass0);
			// Captions in row 2 line up with the field columns above: coeff. under columns 2, 6
			// and 10, formula under 4, and mass under 8.
			jLabel11 = new JLabel();
			GridBagConstraints gbc_jLabel11 = new GridBagConstraints();
			gbc_jLabel11.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel11.gridx = 2;
			gbc_jLabel11.gridy = 2;
			panel_4.add(jLabel11, gbc_jLabel11);
			jLabel11.setForeground(Color.blue);
			jLabel11.setText("coeff.");
			jLabel12 = new JLabel();
			GridBagConstraints gbc_jLabel12 = new GridBagConstraints();
			gbc_jLabel12.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel12.gridx = 4;
			gbc_jLabel12.gridy = 2;
			panel_4.add(jLabel12, gbc_jLabel12);
			jLabel12.setForeground(Color.blue);
			jLabel12.setText("formula");
			jLabel13 = new JLabel();
			GridBagConstraints gbc_jLabel13 = new GridBagConstraints();
			gbc_jLabel13.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel13.gridx = 6;
			gbc_jLabel13.gridy = 2;
			panel_4.add(jLabel13, gbc_jLabel13);
			jLabel13.setForeground(Color.blue);
			jLabel13.setText("coeff.");
			jLabel14 = new JLabel();
			GridBagConstraints gbc_jLabel14 = new GridBagConstraints();
			gbc_jLabel14.insets = new Insets(0, 0, 0, 5);
			gbc_jLabel14.gridx = 8;
			gbc_jLabel14.gridy = 2;
			panel_4.add(jLabel14, gbc_jLabel14);
			jLabel14.setForeground(Color.blue);
			jLabel14.setText("mass");
			jLabel15 = new JLabel();
			GridBagConstraints gbc_jLabel15 = new GridBagConstraints();
			gbc_jLabel15.gridx = 10;
			gbc_jLabel15.gridy = 2;
			panel_4.add(jLabel15, gbc_jLabel15);
			jLabel15.setForeground(Color.blue);
			jLabel15.setText("coeff.");
		}
		return panel_4;
	}
	
}
