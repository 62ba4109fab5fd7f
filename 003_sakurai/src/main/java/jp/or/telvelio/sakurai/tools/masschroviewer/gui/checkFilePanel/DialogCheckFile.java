package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;

/**
 * This class offers GUI methods for files.
 * (For example message dialog)
 */
public class DialogCheckFile {
	
	/**
	 * Display a dialog that could not save contents to file.
	 * @param file : Save target file (Destination file)
	 */
	public static void messageSaveFileFailed(File file){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		//Compile message string.
		String message = "";
		message += "File save failed.\n\n";
		message += "\"" + file.getName() + "\"\n";
		message += "The file could be used by another process.";
		//Other parameters.
		String title = "Save Peak File";
		int type = JOptionPane.ERROR_MESSAGE;
		//Display message dialog.
		JOptionPane.showMessageDialog(comp, message, title, type);
	}//end of method
	
	
	/**
	 * This method recursively shows the file save dialog
	 * to confirm save destination path.
	 * @param anyDir : Used to determine the default directory
	 * to open the dialog at first. If file name is not specified
	 * yet. null should be set.
	 * @return : The file that passed a confirmation dialog.
	 * When user cancels selection, this method returns null.
	 */
	public static File selectSaveFileRec(File anyDir){
		//When file name is not specified yet.
		if(anyDir == null){
			// With no name yet, the chooser opens at its default directory.
			File file = selectSaveFileOne(anyDir);
			// The chosen file goes back through this method, so an existing file still gets the
			// overwrite check.
			if(file != null){
				//Recursive call
				return selectSaveFileRec(file);
			}else{
				return null;
			}
		}else{//When file name is specified.
			//When the file is not exists yet on the file system.
			if(!anyDir.exists()){
				// A path that does not exist yet is returned without any question.
				return anyDir;
			}else{//When the file exists already.
				//Show file overwrite confirmation.
				int result = confirmSaveFileExists(anyDir);
				// The loop ends only when the user picks a new name, agrees to overwrite, or
				// cancels.
				switch(result){
					// OK_OPTION has the same value as YES_OPTION, so the Yes button means
					// overwrite.
					case JOptionPane.OK_OPTION:
						//Overwrite the file.
						return anyDir;
					// No reopens the chooser in the folder of the existing file.
					case JOptionPane.NO_OPTION:
						//File another name
						File file = selectSaveFileOne(anyDir);
						if(file != null){
							//Recursive call
							return selectSaveFileRec(file);
						}else{
							return null;
						}
					case JOptionPane.CANCEL_OPTION:
						//Do not save file.
						return null;
					// Closing the dialog without a button (CLOSED_OPTION) is treated like cancel.
					default :
						//Other selection. (Do not save file.)
						return null;
				}//end of switch
			}//end of if-else
		}//end of if-else
	}//end of method
	
	
	/*
	 * This method is used recursively in method selectSaveFileRec.
	 * This method shows the file save dialog only once.
	 */
	public static File selectSaveFileOne(File file){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		File ret = null;
		//Create the file save dialog.
		JFileChooser filechooser = new JFileChooser();
		filechooser.setDialogTitle("Select Save File");
		//Set initial opening directory.
		if((file != null) && file.exists()){
			File openDir = null;
			// A file opens the chooser at its parent folder, while a directory opens at itself.
			if(file.isFile()){
				openDir = file.getParentFile();
			}else if(file.isDirectory()){
				openDir = file;
			}
			//Set initial directory
			if(openDir != null){
			filechooser.setCurrentDirectory(openDir);
			}
		}
		//Show file save dialog.
		int selected = filechooser.showSaveDialog(comp);
		//Whether user selected file or not
		switch(selected){
			case JFileChooser.APPROVE_OPTION :
				//When user select any file.
				ret = filechooser.getSelectedFile();
				break;
			// Cancel or an error leaves ret null, which callers read as no selection.
			default :
			// When user cancelled selection or errors.
		}
		return ret;
	}//end of method
	
	
	/**
	 * Displays a message that the file was saved successfully.
	 */
	public static void messageSaveFileSaved(){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		//Compile message string.
		String message = "File saved.";
		//Display message dialog.
		JOptionPane.showMessageDialog(comp, message);
	}//end of method
	
	/**
	 * This method shows the dialog confirming
	 * whether the selected file can be replaced or not.
	 * @param file : Selected file.
	 * @return : The code showing selected button at displayed dialog.
	 */
	public static int confirmSaveFileExists(File file){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		//Compile message string.
		String message = "";
		message += "\"" + file.getName() + "\"\n\n";
		message += "File already exists.\n";
		message += "Are you sure to overwrite?";
		//Other parameters.
		String title = "Save Peak File";
		// These three buttons are the cases handled by the switch in selectSaveFileRec.
		int optionType = JOptionPane.YES_NO_CANCEL_OPTION;
		//Show message dialog.
		int ret = JOptionPane.showConfirmDialog(comp, message, title, optionType);
		return ret;
	}//end of method
	
	/**
	 * Show message dialog to display that no data exists.
	 */
	public static void messageSaveFileNotExists(){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		//String message
		String message = "No data exists.";
		String title     = "Save Peak File";
		int type         = JOptionPane.ERROR_MESSAGE;
		//Display message dialog.
		JOptionPane.showMessageDialog(comp, message, title, type);
	}//end of method
	
	/**
	 * Shows the dialog to confirm deleting peak.
	 * @return : The identification code for selected button by user.
	 */
	public static int confirmDeletePeak(){
		//Get parent component.
		Component comp = ManagerMain.getInstance().serviceMain.getWindow();
		//String and option data
		String message = "Are you sure to delete this peak?";
		String title = "Delete This Peak";
		// The result is YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is closed.
		int type = JOptionPane.YES_NO_OPTION;
		//Show confirmation dialog
		int ret = JOptionPane.showConfirmDialog(comp, message, title, type);
		return ret;
	}//end of method
	
}//end of class
