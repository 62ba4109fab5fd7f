/*
 * Reads and writes project files that record the open samples and the last check file, and shows
 * the open and save dialogs used to pick them. Saving writes one line per sample service, then a
 * tab-separated line that starts with LABEL_LAST_CHECK_FILE. Opening reads those lines back into
 * Sample objects and also updates the check-file service and the main service's open file. Both
 * dialogs share the same filter and starting-folder setup, taken from ParamPrjManager.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.Sample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.util.filechooser.filefilter.MyFileFilter;

public class LogicPrjManager {

	/**
	 * I/O errors are only printed, so a failed save can leave a partial or empty file without
	 * telling the caller.
	 */
	public static void saveDisplayStateFile(File saveFile, Component comp) {
		PrintWriter out = null;
		try {
			ManagerMain managerMain = ManagerMain.getInstance();
			out = new PrintWriter(new FileWriter(saveFile));
			ArrayList<ServiceSample> services = managerMain.getSampleServices();
			for (ServiceSample s : services) {
				Sample sample = Sample.getSampleFromService(s);
				out.println(sample.getSaveString());
			}
			File lastCheckFile = managerMain.getCheckfileService().currentFile;
			// The check-file line is written only if that file still exists as a regular file.
			if (lastCheckFile != null && lastCheckFile.exists() && lastCheckFile.isFile()) {
				out.println(ParamPrjManager.LABEL_LAST_CHECK_FILE + "\t" + lastCheckFile.getAbsolutePath());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

	/**
	 * Blank lines and lines starting with # or // are skipped, and on a read error the samples
	 * read so far are returned.
	 */
	public static ArrayList<Sample> openDisplayStateFile(File openFile, Component comp) {
		ArrayList<Sample> ret = new ArrayList<Sample>();
		BufferedReader in = null;
		try {
			ManagerMain managerMain = ManagerMain.getInstance();
			in = new BufferedReader(new FileReader(openFile));
			String s;
			while ((s = in.readLine()) != null) {
				s = s.trim();
				if (s.equals("") || s.startsWith("#") || s.startsWith("//")) {
					continue;
				}
				// This prefix is the same text as LABEL_LAST_CHECK_FILE, so the two must change
				// together.
				if (s.startsWith("check")) {
					String[] line = s.split("\t");
					File checkFile = new File(line[1]);
					if (checkFile != null && checkFile.exists() && checkFile.isFile()) {
						managerMain.getCheckfileService().currentFile = checkFile;
					}
					continue;
				}

				Sample smp = Sample.getSampleFromText(s);
				ret.add(smp);
				// Each sample whose file exists overwrites openFile, so the last such sample in
				// the file wins.
				if (smp.file != null && smp.file.exists() && smp.file.isFile()) {
					managerMain.serviceMain.openFile = smp.file;
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static File getOpenFile(ParamPrjManager param, Component comp) {
		File ret = null;
		JFileChooser filechooser = new JFileChooser();

		setFileFilter(filechooser, param);
		setCurrentDirectory(filechooser, param);
		// With no existing project file, NewProject.mpj is proposed inside the folder chosen by
		// setCurrentDirectory.
		if (param.prjFile == null || !param.prjFile.exists() || !param.prjFile.isFile()) {
			filechooser.setSelectedFile(new File(ParamPrjManager.FILENAME_DEFAULT));
		}

		int selected = filechooser.showOpenDialog(comp);
		if (selected == JFileChooser.APPROVE_OPTION) {
			ret = filechooser.getSelectedFile();
		} else {
			return null;
		}

		return ret;
	}

	public static File getSaveFile(ParamPrjManager param, Component comp) {
		File ret = null;

		// Overriding approveSelection asks before overwriting an existing file; cancelling keeps
		// the dialog open instead of returning the file.
		JFileChooser filechooser = new JFileChooser() {
			@Override
			public void approveSelection() {
				File f = getSelectedFile();
				if (f.exists()) {
					int val = JOptionPane.showConfirmDialog(this, f.getName() + " already exists.\nAre you sure to overwrite it?", "Save MassChroViewer Project File", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
					if (val != JOptionPane.YES_OPTION) {
						return;
					}
				}

				super.approveSelection();
			}
		};

		setFileFilter(filechooser, param);
		setCurrentDirectory(filechooser, param);
		if (param.prjFile == null || !param.prjFile.exists() || !param.prjFile.isFile()) {
			filechooser.setSelectedFile(new File(ParamPrjManager.FILENAME_DEFAULT));
		}

		int selected = filechooser.showSaveDialog(comp);
		if (selected == JFileChooser.APPROVE_OPTION) {
			ret = filechooser.getSelectedFile();
		} else {
			return null;
		}

		return ret;
	}

	/**
	 * For an existing project file the chooser opens in its parent folder with that file selected;
	 * for an existing folder it opens in that folder.
	 */
	private static void setCurrentDirectory(JFileChooser filechooser, ParamPrjManager param) {
		if (param.prjFile != null && param.prjFile.exists()) {
			File openDir = null;
			if (param.prjFile.isFile()) {
				openDir = param.prjFile.getParentFile();
			} else if (param.prjFile.isDirectory()) {
				openDir = param.prjFile;
			}
			if (openDir != null) {
				filechooser.setCurrentDirectory(openDir);
			}
		}
		if (param.prjFile != null && param.prjFile.exists() && param.prjFile.isFile()) {
			filechooser.setSelectedFile(param.prjFile);
		}
	}

	/**
	 * Both filters are always added. fileType_lastOpened picks the active one, and any value other
	 * than mpj or txt sets no filter, so every file shows.
	 */
	private static void setFileFilter(JFileChooser filechooser, ParamPrjManager param) {
		MyFileFilter fdef = new MyFileFilter();
		fdef.addExtension("mpj");
		fdef.setDescriptions(".mpj file");
		MyFileFilter ftxt = new MyFileFilter();
		ftxt.addExtension("txt");
		ftxt.setDescriptions(".txt file");

		filechooser.addChoosableFileFilter(fdef);
		filechooser.addChoosableFileFilter(ftxt);

		if (param.fileType_lastOpened.equals("mpj")) {
			filechooser.setFileFilter(fdef);
		} else if (param.fileType_lastOpened.equals("txt")) {
			filechooser.setFileFilter(ftxt);
		} else {
			filechooser.setFileFilter(null);
		}
	}
}
