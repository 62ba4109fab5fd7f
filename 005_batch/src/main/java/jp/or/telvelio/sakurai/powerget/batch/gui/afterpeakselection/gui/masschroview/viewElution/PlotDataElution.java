/*
 * Holds every series the elution graph draws, one list per layer, so the data can be refilled in
 * place while the graph keeps its references to the same list objects.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class PlotDataElution {
	
	/**
	 * All lists start empty rather than null, so ServiceMCVElution.initializeElution can bind each
	 * one to a layer even before any data has been stored in it.
	 */
	public ArrayList<PlotData>
		orgIons = new ArrayList<>(),
		realIons = new ArrayList<>(),
		peripheralIons = new ArrayList<>(),
		ppIntOrg = new ArrayList<>(),
		ppIntSmoothed = new ArrayList<>(),
		ppIntAverage = new ArrayList<>(),
		ppIntSd = new ArrayList<>(),
		ppIntNoise = new ArrayList<>(),
		ppIntNoiseAverage = new ArrayList<>(),
		ppIntNoiseSd = new ArrayList<>(),
		ppPeakTop = new ArrayList<>(),
		ppPeakTopValid = new ArrayList<>(),
		ppPeakStart = new ArrayList<>(),
		ppPeakStartValid = new ArrayList<>(),
		ppPeakEnd = new ArrayList<>(),
		ppPeakEndValid = new ArrayList<>(),
		ppPeakValley = new ArrayList<>();
}
