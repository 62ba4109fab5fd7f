/*
 * Holds the data shared by the adduct view: the scan lists it analyses (adductScanData is what
 * LogicAdductView.getSelectedIons filters), the adduct peaks found for the current selection, and
 * the plot data with the current intensity maximum and mass for drawing. The list fields start as
 * null until assigned.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.AdductPeak;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ParameterAdductView implements IGuiParameter{
	
	public ArrayList<Adduct> adducts = null;
	public ArrayList<Scan> adductScanData = null;
	public ArrayList<Scan> orgScanData = null;
	
	/**
	 * These start empty rather than null, so they can be iterated before the first analysis.
	 */
	public ArrayList<AdductPeak> currentAdductPeaks = new ArrayList<AdductPeak>();
	
	public ArrayList<PlotData> mainPlotData = new ArrayList<PlotData>();
	public ArrayList<ArrayList<PlotData>> adductPlotData = new ArrayList<ArrayList<PlotData>>();
	public double currentMaxInt = 0;
	public double currentMass = 0;
	
}
