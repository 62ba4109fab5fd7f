/*
 * Lets the user pick an output directory with a directory-only chooser and stores it in the export
 * parameters. selectOutputDir keeps the old outputDir when selectDir returns null, which happens
 * on cancel or when the chosen path is not an existing directory.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class LogicExportSetting {
	public static void selectOutputDir(ParamExportSetting param, Component comp) {
		File selectedDir = selectDir(param, comp);
		if (selectedDir != null) {
			param.outputDir = selectedDir;
		}
	}
	public static File selectDir(ParamExportSetting param, Component comp) {
		File ret = null;
		
		JFileChooser filechooser = new JFileChooser();
		//set initial selection
		if (param.outputDir != null && param.outputDir.exists() && param.outputDir.isDirectory()) {
			filechooser.setCurrentDirectory(param.outputDir.getParentFile());
			filechooser.setSelectedFile(param.outputDir);
		}
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int selected = filechooser.showOpenDialog(comp);
		if (selected == JFileChooser.APPROVE_OPTION) {
			File selectedDir = filechooser.getSelectedFile();
			if (selectedDir.isDirectory()) {
				ret = selectedDir;
			}
		}
		return ret;
	}
}
