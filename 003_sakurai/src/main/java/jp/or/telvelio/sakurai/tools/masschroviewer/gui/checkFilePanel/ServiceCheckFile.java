package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.indicator.ServiceCheckIndicator;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;


/**
 * Service controlling the check file panel.
 */

public class ServiceCheckFile {
	
	
	private ServiceMain parentService = null;
	public final static String PATH_CONFIG_MEMORY = "conf/memory.txt";
	private LogicCheckFile logic = null;
	private PanelCheckFile panel = null;
	private TableCheckFile table = null;
	private ArrayList<TableData> tableRecords = null;
	/**
	 * Filtered view of tableRecords that the table shows. Selected row indices are model indices
	 * into this list, not into tableRecords. It is created once and only cleared and refilled,
	 * never replaced.
	 */
	private ArrayList<TableData> currentTableRecords = new ArrayList<TableData>();
	private ParameterCheckFile param = null;
	public File currentFile = null;
	
	private ServiceCheckIndicator serviceCheckIndicator = null;
	
	
	
	/**
	 * Create this object.
	 */
	public ServiceCheckFile(ServiceMain ParentService) {
		
		
		this.parentService = ParentService;
		
		this.logic = new LogicCheckFile();
		this.logic.setService(this);

		
		this.param = new ParameterCheckFile();
		
		// The parent window and its main panel must already exist, because the panel is taken from
		// them rather than created here.
		this.panel = this.parentService.getWindow().getMainPanel().getCheckFilePanel();
		this.panel.setService(this);
		this.panel.setParameter(this.param);
		// A failure while filling the panel is only printed, so construction still goes on.
		try {
			this.panel.setParametersToPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		this.table = this.panel.getScrollTable();
		this.table.setService(this);
		
		// Initialize table
		this.initializeTable();
		
		// Initialize mass range presets
		this.initializeMassRangePresets();
		
		// Send the reference of this object
		ManagerMain manager = ManagerMain.getInstance();
		// Registered with the manager before the indicator exists, so other services can reach
		// this object through ManagerMain.
		manager.setCheckfileService(this);
		
		// Create ServiceCheckIndicator
		this.serviceCheckIndicator = new ServiceCheckIndicator();
		
		
		//Display ServiceCheckIndicator's window
		manager.serviceMain.getWindow().getMainPanel().getDesktopPane().add( this.serviceCheckIndicator.getWindow() );
		
		
	}
	
	
	
	/**
	 * Set visible state of components on the check file panel.
	 * @param visible	State of visibility
	 */
	public void setVisiblePanelComponents(boolean visible) {
		
		this.panel.setVisibleComponents(visible);
		
	}
	
	
	
	/**
	 * Initialize mass range preset on the parameter.
	 */
	private void initializeMassRangePresets() {
		
		
		// Cleared first so a second call does not duplicate entries. The order must match the
		// combo box, because its selected index is used directly in
		// showSelectedTableDataWithMassRange.
		this.param.massRangePresets.clear();
		this.param.massRangePresets.add(  65.0 );
		this.param.massRangePresets.add(  30.0 );
		this.param.massRangePresets.add(   5.0 );
		this.param.massRangePresets.add(   1.0 );
		this.param.massRangePresets.add(   0.2 );
		this.param.massRangePresets.add(   0.02 );
		this.param.massRangePresets.add(   0.002 );
		
		this.panel.setComboBoxMassRangePresets();
		
	}
	
	
	
	/**
	 * Add the current peak as new peak.
	 */
	public void addThisPeak() {
		
		// tableRecords stays null until a file is opened. Creating it here lets peaks be added
		// without a file.
		if( this.tableRecords == null ) {
			this.tableRecords = new ArrayList<TableData>();
		}
		
		// Make new table data
		TableData td = new TableData();
		td.rt = this.param.currentRt;
		td.mass = this.param.currentMz;
		td.comment = "";
		// The number is derived from the peaks already in addedPeaks. td is appended to that list
		// below so the next call sees it.
		td.no = LogicCheckFile.getNewAddedPeakNumber( this.param.addedPeaks, "Add" );
		td.checked = false;
		// Added peaks start as valid, unlike the TableData default of false.
		td.valid = true;
		td.adduct = "";
		
		// Add generated table data
		this.tableRecords.add(td);
		this.param.addedPeaks.add(td);
		this.refreshCurrentTableRecords();
		
	}
	
	
	
	/**
	 * Remove the (selected) current peak.
	 */
	public void delPeak() {
		
		if( this.tableRecords == null ) {
			return;
		}
		
		// Get selected table model number
		int row = this.table.getSelectedRowModelIndex();
		
		// The selection may be stale after a search or a removal, so the index is checked against
		// the filtered list.
		if( row != -1 && this.currentTableRecords != null && this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			// Return the user operation of the remove.
			int value = DialogCheckFile.confirmDeletePeak();
			
			if( value == JOptionPane.YES_OPTION) {
				
				// Delete recode
				if( this.tableRecords.contains(td)) {
					// The same object is shared by all three lists, so it is removed from each.
					// TableData has no equals, so removal is by identity.
					this.tableRecords.remove(td);
				}
				if( this.currentTableRecords.contains(td)) {
					this.currentTableRecords.remove(td);
				}
				if( this.param.addedPeaks.contains(td)) {
					this.param.addedPeaks.remove(td);
				}
				
				// Rebuilds the view from the full list, so any active search filter is no longer
				// applied.
				this.refreshCurrentTableRecords();
				
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Set value of (VisibleCheckIndicator) parameter and visible state of JInternalFrame.
	 * @param visible	State of visible
	 */
	public void showCheckIndicator(boolean visible) {
		
		this.param.isVisibleCheckIndicator = visible;
		this.serviceCheckIndicator.setWindowVisible(visible);
		
	}
	
	
	
	/**
	 * Show the RulerSettingWindow.
	 */
	public void showRulerSettingWindow(boolean visible) {
		
		this.param.isVisibleRulerSettingWindow = visible;
		ManagerMain manager = ManagerMain.getInstance();
		manager.massRuler.setVisibleSettingWindow(visible);
		
	}
	
	
	
	/**
	 * Change mass range to preset and show all of peaks with the range.
	 * @param rawPreset	Raw number of preset
	 */
	public void showSelectedTableDataWithMassRange(int rawPreset) {
		
		
		// rawPreset must be a valid index into massRangePresets, otherwise get throws
		// IndexOutOfBoundsException.
		double massDif = this.param.massRangePresets.get(rawPreset);
		
		ManagerMain manager = ManagerMain.getInstance();
		manager.getRangeService().setMassRange(massDif);
		
		// Reapplies the selected peak so the views follow the new range. Nothing happens when no
		// row is selected.
		this.setSelectedTableData();
		
		
	}
	
	
	
	/**
	 * Initialize of memory of values of checked peaks.
	 */
	private void initializeMemory() {
		
		// Initialize the memory
		File memoryFile = new File( PATH_CONFIG_MEMORY );
		// Called on every table refresh, so the memory is reloaded against the current full record
		// list.
		LogicCheckFile.loadMemory( this.param, memoryFile, this.tableRecords );
		
		// Set comboBox of memory
		this.panel.setComboBoxMemory();	
		
	}
	
	
	
	/**
	 * Update memory and file by the selected peak data in the table.
	 */
	public void updateMemoryAndSaveCheckFile() {
		
		
		// Get selected table model number
		int row = this.table.getSelectedRowModelIndex();
		
		if( row != -1 && this.currentTableRecords != null &&
				this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			// Set memory
			File memoryFile = new File( PATH_CONFIG_MEMORY );
			LogicCheckFile.updateMemory( this.param, memoryFile, td );
			
			// Set comboBox of memory
			this.panel.setComboBoxMemory();
			
		}
		
		
	}
	
	
	
	/**
	 * Initialize data table on this panel.
	 */
	private void initializeTable() {
		
		this.table.setSortable(true);
		this.table.setTableColumnNames( TableData.getColumnHeader() );
		this.table.setTableData( null );
		this.table.refreshTableData();
		
	}
	
	
	
	/**
	 * Refresh this panel.
	 */
	public void setSelectedTableData() {
		
		
		// Get selected table model number
		int row = this.table.getSelectedRowModelIndex();
		
		if( row != -1 && this.currentTableRecords != null &&
				this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			// Set and refresh mass and RT chromatogram data
			this.param.isSetRulerOrigin = false;
			this.logic.setPlotDataPeakListSelected( this.param, td );
			
			// Set comment
			this.param.currentComment = td.comment;
			
			// Set table data in this parameter
			this.param.currentTableData = td;
			
			// Set parameter values to the GUI
			try {
				this.panel.setParametersToPanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set RT position and mass range to the ManagerRange (ServiceRange)
			ManagerMain manager = ManagerMain.getInstance();
			manager.getRangeService().setRtAndMs( td.rt, td.mass );
			
			// Set data to ServiceCheckIndicator
			this.serviceCheckIndicator.setData(td);
			
			
			// Get recode of MS/MS when it is registered
			if( manager.ms2viewService != null ) {
				// Optional services are null until registered, so each one is checked before use.
				manager.ms2viewService.getMsnData(td.no);
			}
			
			
			// Set mass and to MFSearcher
			if( manager.serviceMFSearcher != null ) {
				manager.serviceMFSearcher.mfsearcher.setQueryMass( td.mass );
			}
			
			
			// Set RT and mass to MS2Viewer
			this.setRangeMs2Viewer( td.mass, td.rt, null, td );
			
			
		}
		
		
	}
	
	
	
	/**
	 * Set new range values to the MS2Viewer.
	 * @param mass	Mass for center
	 * @param rt	RT for center
	 * @param massChroService	Service for chromatographic view
	 * @param td	Table data of the peak
	 */
	public void setRangeMs2Viewer(
			double mass,
			double rt,
			ServiceMassChro massChroService,
			TableData td
			) {
			
			// Get Manager-all
			ManagerMain manager = ManagerMain.getInstance();
			
			// Check user operation
			if( manager.serviceMs2Viewer != null ) {
				// The MS2Viewer is only updated while its window is shown.
				if( manager.serviceMs2Viewer.isWindowVisible() ) {
					
					// Get range values
					double rtThis = rt;
					double massThis = mass;
					double rtMin = manager.getRangeService().panelRange1.getParamRange().range1_rtMin;
					double rtMax = manager.getRangeService().panelRange1.getParamRange().range1_rtMax;
					double mzMin = manager.getRangeService().panelRange1.getParamRange().range1_mzMin;
					double mzMax = manager.getRangeService().panelRange1.getParamRange().range1_mzMax;
					
					// A given chromatogram view overrides both the range panel and the passed mass
					// and RT with the centre of its visible axes.
					if( massChroService != null ) {
						rtMin = massChroService.getGraphPanel().getParameter().axisCurrentMinX;
						rtMax = massChroService.getGraphPanel().getParameter().axisCurrentMaxX;
						mzMin = massChroService.getGraphPanel().getParameter().axisCurrentMinY;
						mzMax = massChroService.getGraphPanel().getParameter().axisCurrentMaxY;
						rtThis = (rtMin + rtMax) / 2.0;
						massThis = (mzMin + mzMax) / 2.0;
					}
					// The margin is half the width of the range. For example, rtMin 10 and rtMax
					// 14 give centre 12 and margin 2.
					double marginRt = (rtMax - rtMin) / 2.0;
					double marginMass = (mzMax - mzMin) / 2.0;
					
					// Set center and range values to the MS2Viewer
					manager.serviceMs2Viewer.setRange(
							massThis,
							rtThis,
							marginMass,
							marginRt );
					
					// Set peak information to the MS2Viewer
					manager.serviceMs2Viewer.setPeakInfo(td);
					
				}
				
			}
			
	}
	
	
	
	/**
	 * Refresh the mass chromatogram viewer.
	 */
	public void refreshMassChroView() {
		
		// Refresh only the active mass chromatogram view
		boolean selected = false;
		
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList<ServiceSample> ss = manager.getSampleServices();
		
		// Only the first sample whose Active radio button is selected is redrawn.
		for( ServiceSample s : ss ) {
			
			selected = s.getDatalistService().getAddDataList().getRdoActive().isSelected();
			if( selected ) {
				GraphPanel gp = s.getMasschroService().getGraphPanel();
				gp.redraw();
				s.getMasschroService().drawSynchronized();
				break;
			}
			
		}
		
		
	}
	
	
	
	/**
	 * This method can manage some key events for
	 * this comment TextField on this panel.
	 * If Enter key was pressed, the comment is saved.
	 * If ESC key was pressed, the comment is rewritten by the original.
	 * @param e	Key event
	 */
	public void commentTextFieldAction(KeyEvent e) {
		
		if( e.getKeyCode() ==  KeyEvent.VK_ENTER ) {
			
			this.saveComment();
			
		} else if( e.getKeyCode() ==  KeyEvent.VK_ESCAPE ) {
				
			// Get selected table model number
			int row = this.table.getSelectedRowModelIndex();
			
			// Escape discards the edit by reloading the record's stored comment into the text
			// field.
			if( row != -1 && this.currentTableRecords != null &&
					this.currentTableRecords.size() > row ) {
				
				// Get the selected table data
				TableData td = this.currentTableRecords.get(row);
				
				// Set comment
				this.param.currentComment = td.comment;
				try {
					this.panel.setParametersToPanel();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}
			
		}
		
	}
	
	
	
	/**
	 * Set some values by some characters.
	 * @param code	Key code
	 */
	public void setCommentShiftSetp(int code) {
		
		// Get selected table model number
		int row = this.table.getSelectedRowModelIndex();
		
		if( row != -1 && this.currentTableRecords != null &&
				this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			String comment = "";
			
			// Enter writes the mass shift spinner value, Delete clears the comment and Slash
			// writes "?". Any other key returns with nothing changed.
			if( code == KeyEvent.VK_ENTER ) {
				
				ManagerMain manager = ManagerMain.getInstance();
				int value = manager.getRangeService().getMassShiftSpinnerValue();
				comment = "" + value;
				
			} else if( code == KeyEvent.VK_DELETE ) {
				
				comment = "";
				
			} else if( code == KeyEvent.VK_SLASH ) {
			
				comment = "?";
				
			} else {
			
				return;
				
			}
			
			td.comment = comment;
			this.param.currentComment = td.comment;
			
			// Set and save comment
			try {
				this.panel.setParametersToPanel();
				// Column 1 is "Cmnt" in TableData.getColumnHeader.
				this.table.getTable().getModel().setValueAt( td.comment , row, 1 );
				this.logic.setStatistics( this.param, this.currentTableRecords );
				// Read back after writing so the parameter mirrors what the panel now shows.
				this.panel.getParametersFromPanel();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
		
	}
	
	
	
	/**
	 * Save the change of the comment on the TextField,
	 * when another row was selected on the table.
	 */
	public void saveComment() {
		
		// Get selected table model number
		int row = this.table.getSelectedRowModelIndex();
		
		if( row != -1 && this.currentTableRecords != null &&
				this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			try {
				// Read the panel first so currentComment holds the text typed in the field before
				// it is copied to the record.
				this.panel.getParametersFromPanel();
				td.comment = this.param.currentComment;
				this.table.getTable().getModel().setValueAt( td.comment , row, 1 );
				this.logic.setStatistics( this.param, this.currentTableRecords );
				this.panel.getParametersFromPanel();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
		}
		
	}
	
	
	
	/**
	 * Switch the status of CheckBox on the table.
	 */
	public void setTableCheckBox() {
		
		// Get selected table column model number
		int column = this.table.getSelectedColumnModelIndex();
		// Get selected table row model number
		int row = this.table.getSelectedRowModelIndex();
		
		// Apply when the CheckBox was clicked
		if( column == TableData.getColumnHeader().length - 3 &&
				row >= 0 && this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			td.checked = !td.checked;
			this.table.getTable().getModel().setValueAt( td.checked , row, column );
			
			// Set plot data of TIC
			this.logic.setPlotDataPeakList( this.param, this.tableRecords );
			
			// Set statistics
			this.logic.setStatistics( this.param, this.tableRecords );
			
			// Refresh panel
			try {
				this.panel.setParametersToPanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set data to ServiceCheckIndicator
			this.serviceCheckIndicator.setData(td);
			
		}
		
		// Apply when the CheckBox (Valid) was clicked
				if( column == TableData.getColumnHeader().length - 1 &&
						row >= 0 && this.currentTableRecords.size() > row ) {
					
					// Get the selected table data
					TableData td = this.currentTableRecords.get(row);
					td.valid = !td.valid;
					this.table.getTable().getModel().setValueAt( td.valid , row, column );
					
					// Set plot data of TIC
					this.logic.setPlotDataPeakList( this.param, this.tableRecords );
					
					// Set statistics
					this.logic.setStatistics( this.param, this.tableRecords );
					
					// Refresh panel
					try {
						this.panel.setParametersToPanel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Set data to ServiceCheckIndicator
					this.serviceCheckIndicator.setData(td);
					
				}
		
		
	}
	
	
	
	/**
	 * Switch the status of CheckBox on the table.
	 */
	public void setTableCheckBoxByKey(int code) {
		
		// Get selected table row model number
		int row = this.table.getSelectedRowModelIndex();
		
		// Apply when the CheckBox was clicked
		if( row >= 0 && row < this.currentTableRecords.size() ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			// C or Left toggles Check (column 5), and V or Right toggles Valid (column 7). These
			// literals must follow the header order.
			if( code == KeyEvent.VK_C || code == KeyEvent.VK_LEFT ) {
				// Set checked CheckBox
				td.checked = !td.checked;
				this.table.getTable().getModel().setValueAt( td.checked , row, 5 );
			}
			if( code == KeyEvent.VK_V || code == KeyEvent.VK_RIGHT ) {
				// Set valid CheckBox
				td.valid = !td.valid;
				this.table.getTable().getModel().setValueAt( td.valid , row, 7 );
			}
			
			// Set plot data of TIC
			this.logic.setPlotDataPeakList( this.param, this.tableRecords );
			
			// Set statistics
			this.logic.setStatistics( this.param, this.tableRecords );
			
			// Refresh panel
			try {
				this.panel.setParametersToPanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set data to ServiceCheckIndicator
			this.serviceCheckIndicator.setData(td);
			
		}
		
		
	}
	
	
	
	/**
	 * Set the mass shift step to 0.
	 */
	public void resetMassShiftStep() {
		
		ManagerMain manager = ManagerMain.getInstance();
		manager.getRangeService().setShiftStep(0);
		
	}
	
	
	
	/**
	 * Set the mass shift step to the number value by key code.
	 * @param code	Key code
	 */
	public void setMassShiftStepTo(int code) {
		
		
		// -1 marks a key that is not a main-row digit. Keypad digits have other codes and are
		// ignored.
		int value = -1;
		
		if( code == KeyEvent.VK_0 ) {
			value = 0;
		} else if( code == KeyEvent.VK_1 ) {
			value = 1;
		} else if( code == KeyEvent.VK_2 ) {
			value = 2;
		}  else if( code == KeyEvent.VK_3 ) {
			value = 3;
		} else if( code == KeyEvent.VK_4 ) {
			value = 4;
		} else if( code == KeyEvent.VK_5 ) {
			value = 5;
		} else if( code == KeyEvent.VK_6 ) {
			value = 6;
		} else if( code == KeyEvent.VK_7 ) {
			value = 7;
		} else if( code == KeyEvent.VK_8 ) {
			value = 8;
		} else if( code == KeyEvent.VK_9 ) {
			value = 9;
		}
		
		// Apply only the mass shift step was selected
		if( -1 < value ) {
			
			// Prints the key code to standard output.
			System.out.println( code );
			
			ManagerMain manager = ManagerMain.getInstance();
			manager.getRangeService().setShiftStep(value);
			manager.getRangeService().drawPartRange2();
			
		}
		
		
	}
	
	
	
	/**
	 * Shift the mass shift step by one according to the key code.
	 * @param code	Key code
	 */
	public void setMassShiftStep(int code) {
		
		ManagerMain manager = ManagerMain.getInstance();
		
		// Left increases the step and Right decreases it.
		if( code == KeyEvent.VK_LEFT ) {
			
			manager.getRangeService().addShiftStep(1);
			manager.getRangeService().drawPartRange2();
			
		} else if( code == KeyEvent.VK_RIGHT ) {
			
			manager.getRangeService().addShiftStep(-1);
			manager.getRangeService().drawPartRange2();
			
		}
		
		
	}
	
	
	
	/**
	 * Return a panel of this service.
	 */
	public PanelCheckFile getPanel() {
		return this.panel;
	}
	
	
	
	/**
	 * Open a new selected file.
	 */
	public void openCheckFile() {
		
		// Return the selected file
		File selectedFile = LogicMain.getOpenFile( this.currentFile, this.parentService.getWindow(), "txt" );
		
		if( selectedFile != null ) {
			
			// Open the check file
			this.tableRecords = logic.openCheckFile(selectedFile);
			
			this.currentFile = selectedFile;
			
			// Set table data to the window
			this.refreshCurrentTableRecords();
			
			// Set "Add" list
			LogicCheckFile.setAddedPeaks( this.tableRecords, this.param.addedPeaks, "Add" );
			
			// Update peak files and directories management
			ManagerMain manager = ManagerMain.getInstance();
			manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_FILES, selectedFile );
			manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_DIRS, selectedFile.getParentFile() );
			manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_FILES );
			manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_DIRS );
			
		}
		
		// Set the name of the file to the JTextField
		LogicCheckFile.updateCheckFileName( this.panel.getTxtCheckFileName(), this.currentFile );
		
		
	}
	
	
	
	/**
	 * Open a file that has been changed in another window
	 */
	public void openCheckFileFromOutside() {
		
		
		
		// Rereads the same file. With no current file, only the name field is updated.
		if( this.currentFile != null ) {
			
			// Open the check file
			this.tableRecords = logic.openCheckFile(this.currentFile);
			
			// Set table data to the window
			this.refreshCurrentTableRecords();
			
			// Set "Add" list
			LogicCheckFile.setAddedPeaks( this.tableRecords, this.param.addedPeaks, "Add" );
			
			// Update peak files and directories management
			ManagerMain manager = ManagerMain.getInstance();
			manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_FILES, this.currentFile );
			manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_DIRS, this.currentFile.getParentFile() );
			manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_FILES );
			manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_DIRS );
			
		}
		
		// Set the name of the file to the JTextField
		LogicCheckFile.updateCheckFileName( this.panel.getTxtCheckFileName(), this.currentFile );
		
		
	}
	
	
	
	/**
	 * Update the window by the current table records
	 */
	private void refreshCurrentTableRecords() {
		
		// tableRecords must not be null here, otherwise addAll throws NullPointerException.
		this.currentTableRecords.clear();
		this.currentTableRecords.addAll(this.tableRecords);
		
		// The table is built from the filtered copy, while the plot, statistics and adduct list
		// use the full list.
		this.logic.makeTable( this.currentTableRecords );
		
		// Set plot data of TIC
		this.logic.setPlotDataPeakList( this.param, this.tableRecords );
		
		// Set statistics
		this.logic.setStatistics( this.param, this.tableRecords );
		
		// Set adduct files
		this.logic.setComboBoxAdduct( this.param, this.tableRecords );
		
		// Refresh panel
		try {
			this.panel.setParametersToPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set adduct files
		this.panel.setComboBoxAdduct();
		
		// Initialize memory
		this.initializeMemory();
		
		
	}
	
	
	
	/**
	 * Search the record
	 */
	public void searchRecord(KeyEvent e) {
		
		// Escape clears the keyword and the field before searching, so the search runs with an
		// empty keyword.
		if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
			this.param.searchKeyword = "";
			this.panel.getTxtIdSearch().setText("");
		}
		
		this.logic.searchRecords( this.param, this.table, this.tableRecords, this.currentTableRecords );
		
	}
	
	
	
	/**
	 * Set the selected record on the memory table.
	 * @param index	Index of the selected record.
	 */
	public void setSelectedMemory( int index ) {
		
		// Get selected table data on the memory
		TableData td = this.param.memory.get(index);
		
		// Set index of the selected row on the table by search of this data
		int modelIndex = -1;
		for( int i = 0; i < this.currentTableRecords.size(); i++ ) {
			// Compared by identity, so memory entries must be the same objects held in the table.
			// A record hidden by a search is not selected.
			if( this.currentTableRecords.get(i) == td ) {
				modelIndex = i;
				break;
			}
		}
		
		if( modelIndex != -1 ) {
			this.table.setSelectionRow( modelIndex );
			this.setSelectedTableData();
		}
		
		
	}
	
	
	
	/**
	 * Set adduct by a selected item on the comboBox of adduct.
	 * @param selection	Selected adduct string.
	 */
	public void setAdduct( String selection ) {
		
		
		// Get selected table row
		int row = this.table.getSelectedRowModelIndex();
		
		if( row != -1 && this.tableRecords != null &&
				this.currentTableRecords.size() > row ) {
			
			// Get the selected table data
			TableData td = this.currentTableRecords.get(row);
			
			// Set adduct
			td.adduct = selection;
			
			// Set adduct to the cell on the table
			this.table.getTable().getModel().setValueAt( td.adduct, row, 6 );
			
			// Update adduct combobox
			this.logic.setComboBoxAdduct( this.param, this.tableRecords );
			
			// Refresh panel
			this.panel.setComboBoxAdduct();
			try {
				this.panel.setParametersToPanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Refresh mass chromatogram graph
			refreshMassChroView();
			
		}
		
		
	}
	
	
	
	/**
	 * Select the valid peak nearest to the given mass and RT within the margins.
	 */
	public void selectNearestValidData(
			double mass,
			double rt,
			double massMargin,
			double rtMargin ) {
		
		if( this.tableRecords != null && this.currentTableRecords != null) {
			this.logic.selectNearestValidData( mass, rt, massMargin, rtMargin,
					this.tableRecords, this.currentTableRecords, this.table );
		}
		
	}
	
	
	
	/**
	 * Set current mz and RT.
	 */
	public void setCurrentMzAndRt(double mass, double rt) {
		
		
		this.param.currentMz = mass;
		this.param.currentRt = rt;
		
		try {
			this.panel.setParametersToPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	/**
	 * Save check file.
	 */
	public void saveCheckFile() {
				
		if( this.tableRecords != null ) {
			
			// Save check file
			File savedFile = this.logic.saveCheckFile( this.currentFile, this.tableRecords );
			
			// If the file was not saved, nothing more is done
			if( savedFile != null ) {
				
				// Set currentFile
				this.currentFile = savedFile;
				
				// Set file name
				LogicCheckFile.updateCheckFileName( this.panel.getTxtCheckFileName(), this.currentFile );
				
				// Update peak files and directories management
				ManagerMain manager = ManagerMain.getInstance();
				manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_FILES, savedFile );
				manager.managerHistory.updateHistory( ParamMain.HISTORY_LABEL_PEAK_DIRS, savedFile.getParentFile() );
				manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_FILES );
				manager.managerHistory.updateManuItems( ParamMain.HISTORY_LABEL_PEAK_DIRS );
				
			}
			
		} else {
			// Reached when no file was opened and no peak was added.
			DialogCheckFile.messageSaveFileNotExists();
		}
		
		
	}
	
	
	
	/**
	 * Get parameter of the service as public.
	 * @return parameter
	 */
	public ParameterCheckFile getParameter() {
		return param;
	}
	
	
	/**
	 * These methods do nothing. getWindow always returns null and isWindowVisible always returns
	 * false.
	 */
	public void setParentService( IService parentservice ) {
		// Do not anything as dummy
	}
	
	public ServiceMain getParentService() {
		return this.parentService;
	}
	
	public IGuiWindow getWindow() {
		// Implemented as dummy
		return null;
	}
	
	public void setWindowVisible(boolean visible ) {
		// Implemented as dummy
	}
	
	public boolean isWindowVisible() {
		// Implemented as dummy
		return false;
	}
	
	
}
