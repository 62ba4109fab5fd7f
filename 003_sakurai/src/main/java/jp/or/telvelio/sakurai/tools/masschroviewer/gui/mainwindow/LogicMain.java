/*
 * Static Swing helpers for the main window: switching the look and feel, and showing file choosers
 * for saving, opening one file or opening several. Each chooser starts in the folder of a given
 * existing file or folder. The open choosers register extension filters and preselect one from a
 * type string. The multi-file chooser reads and writes its size through the manager singleton's
 * main service parameters, so the size carries over between calls. setService stores the main
 * service by casting the interface.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.ILogic;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.filechooser.filefilter.MyFileFilter;

public class LogicMain implements ILogic {
	
	private ServiceMain service = null;
	
	/**
	 * Applies the installed look and feel whose display name equals laf. If no name matches, the
	 * current one stays. On any exception it prints a message and tries the Windows look and feel,
	 * printing a stack trace if that also fails.
	 */
	public static void setLookAndFeel(Component com, String laf){

			try {
				
				UIManager.LookAndFeelInfo[] LFList = UIManager.getInstalledLookAndFeels();
				for(UIManager.LookAndFeelInfo info : LFList){
					if(info.getName().equals(laf)){
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
												
			} catch (Exception ex) {
			
				 System.out.println("Error L&F Setting");				
				
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
				
			}
			
			
			// Runs in every case, even after a failure, so that components already built repaint
			// with whatever look and feel is now set.
			SwingUtilities.updateComponentTreeUI(com);

	}
	
	/**
	 * Same steps as the two-argument version, with the name fixed to "Nimbus".
	 */
	public static void setLookAndFeel(Component com){

		try {
		
			UIManager.LookAndFeelInfo[] LFList = UIManager.getInstalledLookAndFeels();
			for(UIManager.LookAndFeelInfo info : LFList){
				if(info.getName().equals("Nimbus")){
					UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
		
		} catch (Exception ex) {
			
			 System.out.println("Error L&F Setting");
			
			
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
			
		}

		SwingUtilities.updateComponentTreeUI(com);

	
	}
	

	
	/**
	 * Returns the chosen file, or null when the dialog is cancelled or closed. No filter is set,
	 * and the returned file need not exist yet.
	 */
	public static File selectSaveFile(File file,Component comp){
		File ret=null;

		JFileChooser filechooser=new JFileChooser();
		// An existing regular file opens in its parent folder, and an existing folder opens as
		// itself. For example, /data/a.mzML opens /data. A null or missing path leaves the
		// chooser's default directory.
		if (file != null && file.exists()) {
			File openDir = null;
			if (file.isFile()) {
				openDir = file.getParentFile();
			} else if (file.isDirectory()) {
				openDir = file;
			}
			if (openDir != null) {
				filechooser.setCurrentDirectory(openDir);
			}
		}
		int selected=filechooser.showSaveDialog(comp);

		if(selected == JFileChooser.APPROVE_OPTION){
			ret=filechooser.getSelectedFile();
		}else return null;

		return ret;

	}


	public static File[] getOpenFileMulti(File file,Component comp, String type){
		File[] ret=null;

		JFileChooser filechooser=new JFileChooser();

		ManagerMain manager = ManagerMain.getInstance();
		
		// The size is read from manager.serviceMain.param, so the manager's main service must
		// already exist; otherwise this line throws NullPointerException.
		Dimension wsize = new Dimension(manager.serviceMain.param.widthFileChooser ,manager.serviceMain.param.heightFileChooser); 
		filechooser.setPreferredSize(wsize);
		
		filechooser.setMultiSelectionEnabled(true);
		if (file != null && file.exists()) {
			File openDir = null;
			if (file.isFile()) {
				openDir = file.getParentFile();
			} else if (file.isDirectory()) {
				openDir = file;
			}
			if (openDir != null) {
				filechooser.setCurrentDirectory(openDir);
			}
		}

		MyFileFilter ftxt = new MyFileFilter();
		ftxt.addExtension("txt");
		ftxt.setDescriptions(".txt file");
		
		MyFileFilter fMzXmlMzBin = new MyFileFilter();
		fMzXmlMzBin.addExtension("mzbin");
		fMzXmlMzBin.addExtension("mzxml");
		fMzXmlMzBin.setDescriptions(".mzbin file / .mzXML file");
		
		MyFileFilter fMzMl = new MyFileFilter();
		fMzMl.addExtension("mzml");
		fMzMl.setDescriptions(".mzML file");
		
		
		// All three filters stay selectable. The type string only picks which one is active:
		// "mzxml" and "mzbin" both map to the combined filter, and type must not be null because
		// equals is called on it.
		filechooser.addChoosableFileFilter(fMzXmlMzBin);
		filechooser.addChoosableFileFilter(fMzMl);
		filechooser.addChoosableFileFilter(ftxt);
		
		if(type.equals("txt")){
			filechooser.setFileFilter(ftxt);
		}else if(type.equals("mzxml")){
			filechooser.setFileFilter(fMzXmlMzBin);
		}else if(type.equals("mzbin")){
			filechooser.setFileFilter(fMzXmlMzBin);
		}else if(type.equals("mzml")){
			filechooser.setFileFilter(fMzMl);
		}else{
			// Any other type string, including mixed case such as "mzML", passes null as the
			// active filter.
			filechooser.setFileFilter(null);
		}
		
	    int selected=filechooser.showOpenDialog(comp);
	    // The size is read back after the dialog closes, so a resize by the user is used as the
	    // preferred size next time.
	    manager.serviceMain.param.widthFileChooser = filechooser.getWidth();
	    manager.serviceMain.param.heightFileChooser = filechooser.getHeight();
		
		if(selected == JFileChooser.APPROVE_OPTION){
			// Returns every selected file, or null on cancel.
			ret=filechooser.getSelectedFiles();
		}else return null;

		return ret;

	}
	
	
	/**
	 * Single-file counterpart without the stored size. It has no .mzbin filter, so a "mzbin" type
	 * falls through to the null filter.
	 */
	public static File getOpenFile(File file,Component comp, String type){
		File ret=null;

		JFileChooser filechooser=new JFileChooser();

		if (file != null && file.exists()) {
			File openDir = null;
			if (file.isFile()) {
				openDir = file.getParentFile();
			} else if (file.isDirectory()) {
				openDir = file;
			}
			if (openDir != null) {
				filechooser.setCurrentDirectory(openDir);
			}
		}
		
		MyFileFilter ftxt = new MyFileFilter();
		ftxt.addExtension("txt");
		ftxt.setDescriptions(".txt file");
		
		MyFileFilter fMzXml = new MyFileFilter();
		fMzXml.addExtension("mzxml");
		fMzXml.setDescriptions(".mzXML file");
		
		MyFileFilter fMzMl = new MyFileFilter();
		fMzMl.addExtension("mzml");
		fMzMl.setDescriptions(".mzML file");
		
		filechooser.addChoosableFileFilter(fMzXml);
		filechooser.addChoosableFileFilter(fMzMl);
		filechooser.addChoosableFileFilter(ftxt);
		
		if(type.equals("txt")){
			filechooser.setFileFilter(ftxt);
		}else if(type.equals("mzxml")){
			filechooser.setFileFilter(fMzXml);
		}else if(type.equals("mzml")){
			filechooser.setFileFilter(fMzMl);
		}else{
			filechooser.setFileFilter(null);
		}
		
	    int selected=filechooser.showOpenDialog(comp);

		if(selected == JFileChooser.APPROVE_OPTION){
			ret=filechooser.getSelectedFile();
		}else return null;

		return ret;

	}
	
	/**
	 * The cast throws ClassCastException for any IService that is not a ServiceMain.
	 */
	@Override
	public void setService(IService service) {
		this.service = (ServiceMain) service;
		
	}

}
