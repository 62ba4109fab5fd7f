/*
 * Holds the MS2 view's data: a list of MsnData records with an id map of the same type, the
 * MsnScan rows for the scan table, and plot data for the main plot.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnScan;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class DataMs2View {

	public static String LAYER_MAIN = "main";

	public ArrayList<MsnData> msnData = new ArrayList<MsnData>();
	public HashMap<Integer, MsnData> idToMsnData = new HashMap<Integer, MsnData>();
	public ArrayList<MsnScan> tableDataMsnScan = new ArrayList<MsnScan>();
	public ArrayList<PlotData> plotMain = new ArrayList<PlotData>();

}
