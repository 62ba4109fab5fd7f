/*
 * Holds the state shared by ServiceGPanelMs and LogicGPanelMs: one plot-data list per graph layer,
 * the axis maxima and the rescale flag. LogicGPanelMs fills the lists, and ServiceGPanelMs hands
 * each one to the GPanelMs layer under the matching LAYER_ name.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * Holds the layer names and plot data of GPanelMs.
 */
public class ParamGPanelMs {

	/**
	 * These are the keys passed to setLayer and getLayer; each name pairs with the list of the
	 * same suffix below, e.g. LAYER_HIT_NL with dataHitNL.
	 */
	public static String LAYER_MAIN = "main";
	public static String LAYER_PRECURSOR = "precursor";
	public static String LAYER_FS_ARING = "fsARing";
	public static String LAYER_FS_BRING = "fsBRing";
	public static String LAYER_FS_NL = "fsNL";
	public static String LAYER_FS_ARING_ES = "fsARingEs";
	public static String LAYER_FS_BRING_ES = "fsBRingEs";
	public static String LAYER_FS_NL_ES = "fsNLEs";
	public static String LAYER_HIT_ARING = "hitARing";
	public static String LAYER_HIT_BRING = "hitBRing";
	public static String LAYER_HIT_NL = "hitNL";
	public static String LAYER_HIT_ES = "hitEs";
	public static String LAYER_SELECTED_ION = "selectedIon";
	public static String LAYER_SELECTED_ION2 = "selectedIon2";

	/**
	 * These defaults hold until setFragmentData replaces them with the spectrum maxima; maxInt
	 * also sets the height of the precursor and fragment bars, at 1.05 times its value.
	 */
	public double maxMz = 100;
	public double maxInt = 1000;

	public ArrayList<PlotData> dataMain = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataPrecursor = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsARing = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsBRing = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsNL = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsARingEs = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsBRingEs = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataFsNLEs = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataHitARing = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataHitBRing = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataHitNL = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataHitEs = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataSelectedIon = new ArrayList<PlotData>();
	public ArrayList<PlotData> dataSelectedIon2 = new ArrayList<PlotData>();

	/**
	 * When true, refreshPanel calls drawFull; showSelectedIon and showSelectedIon2 set it false
	 * for one refresh so that a selection only calls redraw.
	 */
	public boolean reScale = true;

	/**
	 * Clear all data.
	 */
	public void clearData(){
		// The lists are emptied in place, so any layer holding these same objects sees empty data;
		// maxMz, maxInt and reScale keep their values.
		this.dataMain.clear();
		this.dataPrecursor.clear();
		this.dataFsARing.clear();
		this.dataFsBRing.clear();
		this.dataFsNL.clear();
		this.dataFsARingEs.clear();
		this.dataFsBRingEs.clear();
		this.dataFsNLEs.clear();
		this.dataHitARing.clear();
		this.dataHitBRing.clear();
		this.dataHitNL.clear();
		this.dataHitEs.clear();
		this.dataSelectedIon.clear();
		this.dataSelectedIon2.clear();
	}
}
