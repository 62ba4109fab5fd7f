package jp.or.telvelio.sakurai.util.filechooser.filefilter;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter by extension. Folders are always shown so the user can move through them;
 * extensions are given without the dot and compared ignoring case, so "mzxml" accepts "a.mzXML".
 */
public class MyFileFilter extends FileFilter {

	private ArrayList<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension) {
		this.extensions.add(extension.toLowerCase());
	}

	public void setDescriptions(String description) {
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return false;
		}

		return this.extensions.contains(name.substring(dot + 1).toLowerCase());
	}

	@Override
	public String getDescription() {
		return this.description;
	}
}
