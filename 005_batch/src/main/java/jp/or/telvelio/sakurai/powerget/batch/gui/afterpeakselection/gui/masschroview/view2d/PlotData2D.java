/*
 * Groups the plot points for each 2D layer into separate lists that all start empty, so code that
 * loops over them never meets null unless a field is reassigned.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class PlotData2D	{
	/**
	 * These fields are public and mutable, so any holder of this object can replace or edit the
	 * lists directly.
	 */
	public ArrayList<PlotData> allIons = new ArrayList<PlotData>();
	public ArrayList<PlotData> ms2Ions = new ArrayList<PlotData>();
	public ArrayList<PlotData> allPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> monoIsoPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> filteredPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> filteredGroups = new ArrayList<PlotData>();
	public ArrayList<PlotData> validPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> checkedPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> lockedPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> selectedPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> anchoredPeaks = new ArrayList<PlotData>();
	public ArrayList<PlotData> selectedIons = new ArrayList<PlotData>();
	public ArrayList<PlotData> pickedPeaks = new ArrayList<PlotData>();
}
