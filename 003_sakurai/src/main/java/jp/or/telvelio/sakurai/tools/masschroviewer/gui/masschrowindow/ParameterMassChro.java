/*
 * Per-window settings: whether this window joins a synchronization group and under which index,
 * the load cutoff copied from global settings, and whether adduct-selection gestures are enabled.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;

public class ParameterMassChro implements IGuiParameter {
	/**
	 * Default group index; windows left at "A" with synchronize on form one group.
	 */
	final public static String INDEX_DEFAULT="A";
	private boolean synchronize=false; //GUI
	private String synchronizeIndex=INDEX_DEFAULT; //GUI


	/**
	 * Copied from the setting service at startup and passed to the data loader with this object.
	 */
	public double loadCutoff=0; //Setting

	/**
	 * When true, MyGraphPanel enables Ctrl+right-drag ion selection.
	 */
	private boolean isForAdductData=false;

	public boolean isSynchronize() {
		return synchronize;
	}
	public void setSynchronize(boolean synchronize) {
		this.synchronize = synchronize;
	}
	public String getSynchronizeIndex() {
		return synchronizeIndex;
	}
	public void setSynchronizeIndex(String synchronizeIndex) {
		this.synchronizeIndex = synchronizeIndex;
	}

	public boolean isForAdductData() {
		return isForAdductData;
	}
	public void setForAdductData(boolean b) {
		isForAdductData=b;
	}
}
