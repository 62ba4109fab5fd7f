/*
 * Holds the check-file panel's shared state, which LogicCheckFile fills in: the plot point lists,
 * adduct choices, peak counts, the recent-edit memory, the search keyword and the added peaks,
 * along with drawing and ruler flags for the views.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * CheckFileにおけるパラメータを保持するクラス。
 */
public class ParameterCheckFile implements IGuiParameter {
	/**
	 * updateMemory trims the memory list to this many entries.
	 */
	public static final int MEMORY_MAX_SIZE = 10;
	public static final String NEW_PEAK_PREFIX = "Add";

	/**
	 * setPlotDataPeakList puts only unchecked records here; checked ones go to
	 * plotDataPeakListChecked.
	 */
	public ArrayList<PlotData> plotDataPeakListAll = new ArrayList<PlotData>();
	public ArrayList<PlotData> plotDataPeakListSelected = new ArrayList<PlotData>();
	public ArrayList<PlotData> plotDataPeakListChecked = new ArrayList<PlotData>();
	public ArrayList<PlotData> plotDataPeakListValid = new ArrayList<PlotData>();
	
	// スペクトル抽出ウィンドウにおけるadductのコンボボックスの内容
	public ArrayList<String> adducts = new ArrayList<String>();

	public boolean drawSelected = false;
	public boolean drawChecked = false;
	public boolean drawRest = false;
	public boolean drawValid = false;
	public boolean drawRuler = true;
	public boolean drawCenter = false;

	public boolean isVisibleRulerSettingWindow = false;

	/**
	 * setStatistics recomputes these counts from the full record list.
	 */
	public int peakNumAll = 0;
	public int peakNumChecked = 0;
	public int peakNumGood = 0;
	public int peakNumValid = 0;

	// RT windowに表示されている表のデータ。
	public TableData currentTableData;
	public String currentComment;

	/**
	 * Newest entries come first; loadMemory and saveMemory keep this order in the memory file.
	 */
	public ArrayList<TableData> memory = new ArrayList<TableData>();

	// マスレンジウィンドウに表示するプリセットリスト
	public ArrayList<Double> massRangePresets = new ArrayList<Double>();

	public double currentMz = 0.0;
	public double currentRt = 0.0;

	// ruler原点を固定するかどうかを選択するチェックボックスの状態を記録
	public boolean isSetRulerOrigin = false;
	
	// Edit viewにチェック状態を色付きの丸で示す部分ON/OFF
	public boolean isVisibleCheckIndicator = false;
	
	/**
	 * An empty keyword makes searchRecords show every record.
	 */
	public String searchKeyword = "";
	
	public ArrayList<TableData> addedPeaks = new ArrayList<TableData>();

}
