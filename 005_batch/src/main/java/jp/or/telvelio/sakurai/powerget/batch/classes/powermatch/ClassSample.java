/*
 * Describes one sample: its title, analysis directory, MS2 group index, validity flag, a
 * PowerMatch data flag and a group name, with plain accessors only.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

import java.io.File;

/**
 * Class implementation of samples.
 * 
 *
 */
public class ClassSample {
	/**
	 * Not final; each new sample copies the current value into group when it is created, so
	 * reassigning it later leaves existing samples unchanged.
	 */
	public static String DEFAULTGROUP = "default";
	private String title;	//sample title
	private File analysisDir = null;
	private int ms2GroupIndex = 0;
	/**
	 * Defaults to false, so a sample stays unflagged until setValid(true) is called.
	 */
	private boolean valid;		//use for alignment or not.
	private boolean isPowerMatchData = false;
	private String group = ClassSample.DEFAULTGROUP;	//default group name.
	
	public File getAnalysisDir() {
		return analysisDir;
	}
	public void setAnalysisDir(File analysisDir) {
		this.analysisDir = analysisDir;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public int getMs2GroupIndex() {
		return ms2GroupIndex;
	}
	public void setMs2GroupIndex(int ms2GroupIndex) {
		this.ms2GroupIndex = ms2GroupIndex;
	}
	public boolean isPowerMatchData() {
		return isPowerMatchData;
	}
	public void setPowerMatchData(boolean isPowerMatchData) {
		this.isPowerMatchData = isPowerMatchData;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	
}
