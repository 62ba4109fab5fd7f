/*
 * Holds the fragment points and the single precursor point for the MS2 graph.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class PlotDataMs2View {
	
	public ArrayList<PlotData> mainData;
	public ArrayList<PlotData> precursor;
	
	public PlotDataMs2View(){
		mainData = new ArrayList<>();
		precursor = new ArrayList<>();
	}
	
}
