/*
 * Drives an internal elution window: it builds the window and its panels, fills the shared
 * PlotDataElution through LogicMCVElution, then binds each list to a named graph layer and sets
 * the axis range. The parent view's 2D graph supplies the current x-axis bounds, so this graph
 * always opens on the same x window as that view. showSelectedPeak and showPeakPickerIonGroups
 * each store data first and then call initializeElution. That order matters because the layers
 * take the very list objects held in plotDataElution. Every layer is re-registered on each call,
 * with its colours, symbols and strokes fixed in code.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

import java.awt.BasicStroke;
import java.awt.Color;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.ServiceMassChroView;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.TableDataPPIonGroup;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

public class ServiceMCVElution {
	
	/**
	 * Source of the 2D graph panel whose current x-axis range is copied into this graph on each
	 * redraw.
	 */
	private ServiceMassChroView parent = null;
	
	/**
	 * The window, panel and graph panel are linked in the constructor; gpanel is the one later
	 * methods draw on.
	 */
	public IFrameMCVElution window = null;
	public PanelMCVElution panel = null;
	public GPanelMCVElution gpanel = null;
	
	/**
	 * Both objects are passed in, not created here, so the caller and this service share the same
	 * parameter and plot-data instances.
	 */
	public ParamMCVElution paramMCVElution = null;
	public PlotDataElution plotDataElution = null;
	
	public String
		name = "",
		title = "";
	
	
	//メソッド////////////////////////////////////////////////////////////////////
	
	/**コンストラクタ*/
	public ServiceMCVElution(
			ServiceMassChroView parent, String name, String title,
			ParamMCVElution paramMCVElution, PlotDataElution plotDataElution
	){
		//=====
		this.parent = parent;
		// Stored before the window is built, because the panel receives paramMCVElution a few
		// lines below.
		this.paramMCVElution = paramMCVElution;
		this.plotDataElution = plotDataElution;
		//=====
		this.window = new IFrameMCVElution();
		// The panel comes from the window, and the graph panel is taken only after the panel has
		// its service and parameter and has copied the parameters into its controls.
		this.panel = this.window.getPanel();
		this.panel.setService(this);
		this.panel.setParameter(paramMCVElution);
		this.panel.setParametersToPanel();
		this.gpanel = this.panel.getGraphPanel();
		//=====
		this.name = name;
		// The title is stored before the window uses it, so setTitle below shows the caller's
		// title.
		this.title = title;
		//=====
		this.window.setTitle(this.title);
		// The window becomes visible during construction, before any layer has been set, so it
		// first appears with an empty graph.
		this.window.setVisible(true);
	}//コンストラクタ
	//==========================================================================
	
	/**標品データを設定する  初期化時*/
	public void initializeElution(){
		//=====
		//周辺イオン
		this.gpanel.setLayer(
				this.plotDataElution.peripheralIons,
				ParamMCVElution.LAYER_ELUTION_PERIPHERAL_IONS,
				true
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolColor(Color.GRAY)
		.setSymbolSize(3)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT)
		.setLineColor(Color.GRAY)
		.setDrawColorGradation(false);
		// yMax is read just after the peripheral-ion layer is added, so it reflects the range at
		// that point, before the remaining layers.
		double ymax = this.gpanel.getParameter().minMaxValue.yMax;
		//=====
		//なめらかにしたピーク（内部データ）
		this.gpanel.setLayer(
				this.plotDataElution.realIons,
				ParamMCVElution.LAYER_ELUTION_SMOOTHED_IONS,
				true
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.BLUE)
		.setDrawColorGradation(false);
		//=====
		//オリジナルイオン
		this.gpanel.setLayer(
				this.plotDataElution.orgIons,
				ParamMCVElution.LAYER_ELUTION_ORG_IONS,
				true
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolColor(Color.RED)
		.setSymbolSize(4)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT)
		.setLineColor(Color.RED)
		.setDrawColorGradation(false);
		//=====
		//PEAKPICKERイオン（オリジナル）
		this.gpanel.setLayer(
				this.plotDataElution.ppIntOrg,
				ParamMCVElution.LAYER_ELUTION_PP_INT_ORG,
				true
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.lightGray)
		.setLineStroke(new BasicStroke(1.5f))
		.setDrawColorGradation(false);
		//=====
		//PEAKPICKERイオン（なめらかにしたもの）
		this.gpanel.setLayer(
				this.plotDataElution.ppIntSmoothed,
				ParamMCVElution.LAYER_ELUTION_PP_INT_SMOOTHED,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.BLUE)
		.setDrawColorGradation(false);
		//=====
		//移動平均
		this.gpanel.setLayer(
				this.plotDataElution.ppIntAverage,
				ParamMCVElution.LAYER_ELUTION_PP_INT_AVERAGE,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.PINK)
		.setLineStroke(new BasicStroke(2f))
		.setDrawColorGradation(false);
		//=====
		//移動標準偏差
		this.gpanel.setLayer(
				this.plotDataElution.ppIntSd,
				ParamMCVElution.LAYER_ELUTION_PP_INT_SD,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.PINK)
		.setDrawColorGradation(false);
		//=====
		//ノイズ
		this.gpanel.setLayer(
				this.plotDataElution.ppIntNoise,
				ParamMCVElution.LAYER_ELUTION_PP_INT_NOISE,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.GREEN)
		.setDrawColorGradation(false);
		//=====
		//ノイズの移動平均
		this.gpanel.setLayer(
				this.plotDataElution.ppIntNoiseAverage,
				ParamMCVElution.LAYER_ELUTION_PP_INT_NOISE_AVERAGE,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.ORANGE)
		.setLineStroke(new BasicStroke(2f))
		.setDrawColorGradation(false);
		//=====
		//ノイズの移動標準偏差
		this.gpanel.setLayer(
				this.plotDataElution.ppIntNoiseSd,
				ParamMCVElution.LAYER_ELUTION_PP_INT_NOISE_SD,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.ORANGE)
		.setDrawColorGradation(false);
		//=====
		//ピークの谷
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakValley,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_VALLEY,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
		.setSymbolSize(7)
		.setSymbolColor(Color.CYAN)
		.setDrawColorGradation(false);
		//=====
		//ピーク開始
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakStart,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_START,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT)
		.setSymbolSize(3)
		.setSymbolColor(Color.LIGHT_GRAY)
		.setDrawColorGradation(false);
		//=====
		//ピーク開始　有効
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakStartValid,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_START_VALID,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT)
		.setSymbolSize(3)
		.setSymbolColor(Color.RED)
		.setDrawColorGradation(false);
		//=====
		//ピーク終了
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakEnd,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_END,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_DRAW_RECT)
		.setSymbolSize(5)
		.setSymbolColor(Color.LIGHT_GRAY)
		.setDrawColorGradation(false);
		//=====
		//ピーク終了　有効
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakEndValid,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_END_VALID,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_DRAW_RECT)
		.setSymbolSize(5)
		.setSymbolColor(Color.RED)
		.setDrawColorGradation(false);
		//=====
		//ピーク頂点
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakTop,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_TOP,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
		.setSymbolSize(7)
		.setSymbolColor(Color.LIGHT_GRAY)
		.setDrawColorGradation(false);
		//=====
		//ピーク頂点　有効
		this.gpanel.setLayer(
				this.plotDataElution.ppPeakTopValid,
				ParamMCVElution.LAYER_ELUTION_PP_PEAK_TOP_VALID,
				false
		)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
		.setSymbolSize(9)
		.setSymbolColor(Color.GREEN)
		.setDrawColorGradation(false);
		//=====
		//バランス調整
		if(ymax < this.gpanel.getParameter().minMaxValue.yMax){
			// The larger of the two readings wins, so the final top of the y range is never below
			// what was read after the peripheral layer.
			ymax = this.gpanel.getParameter().minMaxValue.yMax;
		}
		//=====
		this.gpanel.getParameter().minMaxValue.xMin = this.parent.service2D.gpanel.getParameter().axisCurrentMinX;
		// The x range is taken from the parent's 2D graph panel (axisCurrentMinX/MaxX), keeping
		// both graphs aligned on the same window.
		this.gpanel.getParameter().minMaxValue.xMax = this.parent.service2D.gpanel.getParameter().axisCurrentMaxX;
		// 5% of ymax is added below zero and 10% above the peak. For example, ymax 1000 gives a y
		// range of -50 to 1100.
		this.gpanel.getParameter().minMaxValue.yMin = -(ymax * 0.05);
		this.gpanel.getParameter().minMaxValue.yMax = ymax * 1.1;
		// The y zoom weight is reset to 1 before drawFull, so earlier y zooming does not carry
		// over to the new data.
		this.gpanel.getParameter().zoomWeightY = 1;
		this.gpanel.drawFull();
	}//標品データを設定する  初期化時
	
	/**選択されたピークを表示する*/
	public void showSelectedPeak(TablePeaksData d){
		//=====
		//データ格納
		LogicMCVElution.setData(d, this.plotDataElution);
		// setData runs first, then the smoothed ions; both fill lists inside plotDataElution that
		// initializeElution binds afterwards.
		LogicMCVElution.setSmoothedIonsData(d, this.plotDataElution);
		//周辺イオン取得
		double
			minRt = this.parent.service2D.gpanel.getParameter().axisCurrentMinX,
			maxRt = this.parent.service2D.gpanel.getParameter().axisCurrentMaxX;
		// Peripheral ions are gathered within the 2D view's current x window around the peak's
		// average m/z, with 5 passed as the last argument.
		LogicMCVElution.setPeripheralIonsData(
				this.plotDataElution, minRt, maxRt, d.peakData.getAveMz(), 5d
		);
		//=====
		//標品作成
		this.initializeElution();
		//=====
	}//選択されたピークを表示する
	
	/**PEAKPICKERのイオングループを表示する*/
	public void showPeakPickerIonGroups(TableDataPPIonGroup d){
		//=====
		//データ格納
		LogicMCVElution.setPPIonGroupData(d, plotDataElution);
		//=====
		//表示領域
		double
			minRt = this.parent.service2D.gpanel.getParameter().axisCurrentMinX,
			maxRt = this.parent.service2D.gpanel.getParameter().axisCurrentMaxX;
		//=====
		//標品作成
		this.initializeElution();
		//=====
	}//PEAKPICKERのイオングループを表示する
	//==========================================================================
	
}
