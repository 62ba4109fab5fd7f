/*
 * Runs the MS2 window. When a peak is given, it lists that peak's ions that have MS2 data, selects
 * the first row, plots its spectrum with the precursor on a separate layer, and fills the fragment
 * table. ms2list and selectedIon carry state between these steps. The ions table's model index
 * points into ms2list, and setFragmentData and initializeGraphPanel both read selectedIon. Because
 * of this, setSelectedIonData must run before either of them.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.awt.Color;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

public class ServiceMs2View {
	
	private ManagerMainAPS managerAPS = null;
	
	public IFrameMs2View window = null;
	public ParamMs2View param = null;
	public PanelMs2View panel = null;
	public GPanelMs2View gpanel = null;
	
	public PlotDataMs2View plotData = null;
	
	public TableM2VIons tableIons = null;
	public TableM2VFragments tableFragments = null;
	
	/**
	 * Row order here matches the ions table model, because refreshTableIons builds the rows from
	 * this list in order.
	 */
	public ArrayList<TableDataIons> ms2list = null;
	
	public TableDataIons selectedIon = null;
	
	//コンストラクタ/////////////////////////////////////////////////////////////
	public ServiceMs2View(){
		this.managerAPS = ManagerMainAPS.getInstance();
		//=====
		this.window = new IFrameMs2View();
		this.window.setTitle("MS2");
		this.param = new ParamMs2View();
		this.panel = this.window.getPanel();
		this.panel.setService(this);
		this.panel.setParameter(this.param);
		this.gpanel = this.panel.getGraphPanel();
		this.tableIons = this.panel.getScrollTableIons();
		this.tableFragments = this.panel.getScrollTableFragments();
		//=====
		this.plotData = new PlotDataMs2View();
		this.initializeTables();
		//=====
		this.window.setLocation(400, 300);
		this.window.setSize(400, 200);
		this.window.setVisible(true);
		// The frame is added to the main window's desktop pane only after it has been made
		// visible.
		this.managerAPS.serviceAPSMainWindow.getDesktopPane().add(this.window);
	}//コンストラクタ
	//==========================================================================
	
	//メソッド///////////////////////////////////////////////////////////////////
	
	/**列名を設定する*/
	private void initializeTables(){
		this.tableIons.setTableColumnNames(TableDataIons.getColumnNames());
		this.tableIons.setSortable(true);
		this.tableFragments.setTableColumnNames(TableDataFragments.getColumnNames());
		this.tableFragments.setSortable(true);
	}
	
	public void setSelectedPeakData(TablePeaksData td){
		//=====
		//list取得
		this.ms2list = LogicMs2View.getMs2Data(td);
		//=====
		//テーブルを刷新する
		LogicMs2View.refreshTableIons(this.ms2list, this.tableIons);
		
		//一行以上あればselectedIonを設定する
		if (this.ms2list.size()>0){
			// With an empty list nothing is selected, so selectedIon, the graph and the fragment
			// table keep their previous contents.
			this.tableIons.setSelectionRow(0);
			this.setSelectedIonData();
		}//if
	}//setSelectedPeakData()
	
	/**選択された行のデータから、selectedIonデータを設定する*/
	public void setSelectedIonData(){
		// The model index, not the view index, is used, so a sorted table still maps to the right
		// entry in ms2list. It returns -1 when no row is selected, and then nothing changes.
		int index = this.tableIons.getSelectedRowModelIndex();
		if(index != -1){
			this.selectedIon = this.ms2list.get(index);
			LogicMs2View.getPlotData(this.plotData, this.selectedIon);
			this.initializeGraphPanel();
			this.setFragmentData();
		}//if
	}//setSelectedIonData()
	/**
	 * selectedIonデータを元に、フラグメントデータを設定する
	 */
	public void setFragmentData(){
		// Reads selectedIon, so it needs setSelectedIonData to have set that field first.
		LogicMs2View.refreshTableFragments(
				selectedIon, this.tableFragments
		);
	}//setFragmentData()
	
	/**上部グラフをいじる。*/
	public void initializeGraphPanel(){
		//プロット作成
		this.gpanel
			.setLayer(
					this.plotData.mainData, this.param.LAYER_NAME_MAIN, true
			)
			.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
			.setLineColor(Color.RED)
			.setSymbolType(Layer.SYMBOL_TYPE_NONE)
			.setDrawColorGradation(false);
		// The precursor layer is drawn as a bar in a separate colour, so it stands apart from the
		// fragment bars.
		this.gpanel
			.setLayer(
					this.plotData.precursor, this.param.LAYER_NAME_PRECURSOR, false
			)
			.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
			.setLineColor(Color.GREEN)
			.setSymbolType(Layer.SYMBOL_TYPE_NONE)
			.setDrawColorGradation(false);
		//=====
		//レンジ設定
		double
			interval = this.gpanel.getLogic().getAutoInterval(0, this.selectedIon.mzPrec),
			max = interval*(((int)(this.selectedIon.mzPrec/interval))+1);
		// The x axis runs from 0 to the first multiple of the auto interval above the precursor
		// m/z. For example, m/z 523.4 with interval 100 gives (int)5.234+1=6, so max is 600.
		// Exactly 500 also gives 600.
		this.gpanel.getParameter().minMaxValue.xMin = 0;
		this.gpanel.getParameter().minMaxValue.xMax = max;
		this.gpanel.getParameter().minMaxValue.yMin = 0;
		// This scales whatever yMax the panel currently holds by 1.1, leaving 10% headroom above
		// the tallest bar.
		this.gpanel.getParameter().minMaxValue.yMax *= 1.1;
		this.gpanel.drawFull();
	}//initializeGraphPanel()
	
	//==========================================================================

}//class
