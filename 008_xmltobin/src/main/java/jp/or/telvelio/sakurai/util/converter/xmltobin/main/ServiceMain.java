/*
 * Connects the window, panel, menu and file table to one ParamMain and carries out their actions:
 * adding mzXML/mzML files, removing them, choosing an output directory and starting conversion.
 * param.selectedFiles is the master list. refreshTableData rebuilds param.tableData from it, and
 * table row indices are resolved through tableData. Conversion is handed to a ConvertWorker from
 * the GUI, or run file by file in the calling thread by startConvertCUI.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.WindowConstants;

public class ServiceMain {
	
	//parent component
	public Component parent = null;
	public ParamMain param = null;
	
	//child components
	public WindowMain window = null;
	public PanelMain panel = null;
	public TableFileList table = null;
	
	/**
	 * Embedded use: closing only hides the window, overriding WindowMain's exit-on-close, and the
	 * window stays hidden until setVisible(true).
	 */
	public ServiceMain(Component parent){
		this.parent = parent;
		initialize();
		window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		window.setLocationRelativeTo(this.parent);
	}
	
	public ServiceMain(){
		initialize();
		window.setVisible(true);
	}
	
	public void setVisible(boolean b){
		window.setVisible(b);
	}
	
	/**
	 * Order matters: param must exist and the panel must have its service before setParamsToPanel
	 * runs, because that method reads service.param.
	 */
	private void initialize(){
		param = new ParamMain();
		window = new WindowMain();
		window.setTitle("Binary Converter 1.1.0");
		window.setSize(500, 500);
		window.setLocationRelativeTo(parent);
		
		panel = window.getPanelMain();
		panel.setService(this);
		panel.setParamsToPanel();
		
		MenuMain menu = new MenuMain();
		menu.setService(this);
		window.setJMenuBar(menu);
		
		table = panel.getTableFileList();
		table.setService(this);
		
		LogicMain.setLookAndFeel(window);
		
		initializeTable();
	}
	
	public void initializeTable(){
		table.setSortable(false);
		table.setTableColumnNames(TableDataFileList.getColumnHeader());
		table.setTableData(null);
		table.refreshTableData();
		table.setColumnWidths(TableDataFileList.getColumnWidth());
		table.refreshTableData();
	}
	
	/**
	 * Relies on tableData being in the same order as the table's model rows; indices past its end
	 * are skipped. Removal matches by File equality, so every equal entry in selectedFiles goes.
	 */
	public void removeSelectedFiles(){
		
		int[] selected = table.getSelectedRowModelIndices();
		ArrayList<File> candidates = new ArrayList<File>();
		if(selected != null && selected.length > 0 && param.tableData != null){
			for(int row : selected){ //0 ... (tableData.size - 1)
				if(row < param.tableData.size() && param.tableData.get(row) != null){
					if(param.selectedFiles.contains(param.tableData.get(row).file)){
						candidates.add(param.tableData.get(row).file);
					}
				}
			}
		}
		param.selectedFiles.removeAll(candidates);
		
		refreshTableData();
		
	}
	
	public void removeAllFiles(){
		param.selectedFiles.clear();
		refreshTableData();
	}
	
	/**
	 * Keeps names ending in .mzxml or .mzml in any letter case, and skips files already listed.
	 * openedFile becomes the last newly added file, and its type comes from the extension, so
	 * "Run1.mzML" gives "mzml".
	 */
	public void selectFiles(){
		File[] files = LogicMain.getOpenFileMulti(param, window);
		//mzXML or mzML
		ArrayList<File> validFiles = new ArrayList<File>();
		if(files != null){
			for(File f : files){
				System.out.println(f.getName());
				if(f.getName().toLowerCase().endsWith(".mzxml")){
					validFiles.add(f);
				}else if(f.getName().toLowerCase().endsWith(".mzml")){
					validFiles.add(f);
				}
			}			
		}
		for(File file : validFiles){

			if(!param.selectedFiles.contains(file)){
				param.selectedFiles.add(file);
				param.openedFile = file;
				param.openedFileType = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
			}
		}
		if(param.openedFile != null){
			panel.setParamsToPanel();
		}
		refreshTableData();
	}
	
	/**
	 * Rebuilding creates fresh rows, so every status shown resets to "".
	 */
	public void refreshTableData(){
		
		param.tableData.clear();
		
		for(File f : param.selectedFiles){
			
			TableDataFileList td = new TableDataFileList();
			td.file = f;
			
			param.tableData.add(td);
			
		}
		
		Object[][] tableD = TableDataFileList.getTableData(param.tableData);
		
		table.setTableData(tableD);
		table.refreshTableData();

	}
	
	/**
	 * Cancelling the chooser clears saveDir. The panel fields are refreshed only once some file
	 * has been opened.
	 */
	public void selectSaveDir(){
		
		File dir = LogicMain.getSaveDir(param, panel);
		if(dir != null){
			System.out.println(dir.getAbsolutePath());
			param.saveDir = dir;			
		}else{
			param.saveDir = null;
		}
		if(param.openedFile != null){
			panel.setParamsToPanel();
		}
		
	}
	

	/**
	 * getParamsFromPanel's result is not checked; with invalid margin text the earlier margins
	 * stay in param. The worker receives the live selectedFiles list.
	 */
	public void startConvert(){
	
		panel.getParamsFromPanel();
		panel.getLblStatus().setText("Process started.");
	
		ConvertWorker worker = new ConvertWorker(this, param.selectedFiles, 3);
		worker.execute();
	
	}
	
	/**
	 * Without overwrite, a file is skipped when saveDir/<name before last dot>.mzbin exists, so
	 * a.mzML is skipped if saveDir/a.mzbin exists. A name with no dot makes substring throw.
	 */
	public void startConvertCUI(boolean overwrite){
	
		for(File f : param.selectedFiles){
			if(overwrite){
				LogicMain.convertFileOne(f, param);	
			}else{
				String body = f.getName();
				body = body.substring(0, body.lastIndexOf("."));
				File outFile = new File(param.saveDir + File.separator + body + ".mzbin");
				if(outFile.exists()){
					//do nothing
				}else{
					LogicMain.convertFileOne(f, param);
				}
			}
		}
	
	}
	
	/**
	 * "Finished" takes precedence when a file is in both lists; rows in neither list keep their
	 * status.
	 */
	public void updateTable(List<File> completed, List<File> started){
		for(TableDataFileList td : param.tableData){
			if(completed.contains(td.file)){
				td.status = "Finished";
			}else if(started.contains(td.file)){
				td.status = "Starting...";
			}
		}

		Object[][] tableD = TableDataFileList.getTableData(param.tableData);
		
		table.setTableData(tableD);
		table.refreshTableData();
	}
	
}
