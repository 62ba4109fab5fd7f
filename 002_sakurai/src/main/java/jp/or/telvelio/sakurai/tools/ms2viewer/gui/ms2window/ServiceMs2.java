/*
 * Drives the MS2 spectrum view by building a PanelMs2 with its parameters, bar-graph panel and ion
 * table, then filling them on each drawData call. Data comes either from a Scan (scan data type)
 * or from one heatmap column plus a TableData row (binary data type), and the current-state fields
 * remember which one was loaded. Mouse picks, the anchor toggle, exports and the flavonoid link
 * all read that same state through LogicMs2 helpers. The panel must exist before anything else
 * runs, and the parent must be set through setParentService before exports or the flavonoid link,
 * since they read parent.param.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import bibliothek.gui.dock.common.SingleCDockable;

import java.awt.Color;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JSplitPane;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.LogicMassChro;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.PanelMassChro;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window.entity.TableDataMs2;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export.ParamExportSetting;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ServiceMs2 implements IService{

	//services
	private ServiceMain parent;
	
	
	//variables
	private WindowMs2 window;
	/**
	 * Created by showAsPanel or taken from the window in showAsWindow; every other member assumes
	 * it is non-null.
	 */
	private PanelMs2 panel;

	private ParameterMs2 param;

	private SingleCDockable dockable;
	
	
	private GraphPanelMs2 graphPanel;//MSスペクトラム用
	private ArrayList<PlotData> plotData;
	
	private TableMs2 table;

	/**
	 * Ion rows shown in the table; they are also the data source for the space and tab exports and
	 * for the flavonoid link.
	 */
	private ArrayList<TableDataMs2> okIons;
	
	/**
	 * Set only in scan-data mode; the exports and the nearest-ion lookup in that mode read it.
	 */
	private Scan currentScan;
	
	/**
	 * Heatmap column index and precursor id of the row last drawn in binary mode, used by
	 * findNearestIonFromBinary.
	 */
	private int currentIndexX;
	private int currentPrecIonJ;
	/**
	 * Copied from the TableData row after setTotalAndMaxIonIntensity has filled it in.
	 */
	private double currentMaxIonInt;
	private double currentPrecIonMass;

	/**
	 * Null when no anchor is set; selectAnchorIon toggles it and both drawData overloads reset it.
	 */
	private Ion anchorIon;





	//constructor
	public ServiceMs2(){
		//GUIの呼び出し
		this.showAsPanel();

		// The panel must exist first, so showAsPanel is called on the line above before the
		// service and parameters are attached.
		panel.setService(this);


		//parameter
		param = new ParameterMs2();
		panel.setParameter(param);

		// If pushing parameters to the panel fails, the stack trace is printed and construction
		// goes on.
		try {
			panel.setParametersToPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}


		//グラフ
		graphPanel = panel.getPanelGraph();
		graphPanel.setService(this);
		plotData = new ArrayList<PlotData>();
		// The empty draw creates every named layer ("anchor", "selection", "selectionLabel" and
		// others), which later picks fetch with getLayer.
		this.drawData(plotData, null);

		//テーブル
		table = panel.getScrollTable();
		table.setService(this);
		// Passing null sets up the column names and sort mode before any scan has been loaded.
		this.refreshTable(null);

	}
	

	//GUIの呼び出し
	public void showAsPanel(){
		panel = new PanelMs2();
	}



	/**
	 * Replaces the panel field with the window's own panel; setWindowToDesktop and the
	 * window-raising code in drawData need this path.
	 */
	public void showAsWindow(){
		window = new WindowMs2();
		panel = (PanelMs2) window.getMainPanel();
	}
	
	
	//メソッド
	public void doExport() {
		ManagerMain manager = ManagerMain.getInstance();
		ParamExportSetting paramEx = manager.serviceExportSetting.param;

		// target: 0 = クリップボード, 1 = ファイル
		if(paramEx.target == 0){
			// Format codes: 0 is space-separated, 1 is tab-separated, 2 goes to the Magma writer
			// and 3 to the MsFinder writer; any other value does nothing.
			switch (paramEx.format) {
			case 0 : this.setToClipboardAsSpace(); break;
			case 1 : this.setToClipboardAsTab(); break;
			case 3 : this.setToClipboardForMsFinder(); break;
			case 2 : this.setToClipboardForMagma(); break;
			}

		}else if(paramEx.target == 1){
			
			// When this returns null, nothing is written. A target other than 0 or 1 also does
			// nothing.
			File outFile = LogicMs2.getSaveFile(currentScan, paramEx, parent.param.mcvPeakInfo);
			if(outFile != null){
				switch (paramEx.format) {
				case 0 : this.saveToFileAsSpace(outFile); break;
				case 1 : this.saveToFileAsTab(outFile); break;
				case 3 : this.saveToFileForMsFinder(outFile); break;
				// The Magma file writer needs only the scan, so it is called directly rather than
				// through a wrapper method.
				case 2 : LogicMs2.saveToFileForMagma(currentScan, outFile); break;
				}
	
			}
		}

	}
	
	/**
	 * MSファインダー用のテキストファイルを出力する。
	 */
	public void saveToFileForMsFinder(File outFile){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		
		LogicMs2.saveToFileForMsFinder(currentScan, parent.param.mcvPeakInfo, paramEx, outFile);
	}
	
	/**
	 * TSVとして保存
	 * @param outFile
	 */
	public void saveToFileAsTab(File outFile){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		// Writes the table rows in okIons rather than the raw scan ions.
		LogicMs2.saveToFileGeneral(currentScan, okIons, "\t", paramEx, outFile);
		
	}

	
	/**
	 * スペース区切りで保存
	 * @param outFile
	 */
	public void saveToFileAsSpace(File outFile){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		LogicMs2.saveToFileGeneral(currentScan, okIons, " ", paramEx, outFile);
		
	}

	
	public void setToClipboardAsTab(){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		LogicMs2.setToClipboardGeneral(currentScan, okIons, "\t", paramEx);
	}

	public void setToClipboardAsSpace(){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		LogicMs2.setToClipboardGeneral(currentScan, okIons, " ", paramEx);
	}
	
	public void setToClipboardForMagma(){
		LogicMs2.setToClipboardForMagma(currentScan);
	}
	

	public void setToClipboardForMsFinder(){
		ParamExportSetting paramEx = ManagerMain.getInstance().serviceExportSetting.param;
		LogicMs2.setToClipboardForMsFinder(currentScan, parent.param.mcvPeakInfo, paramEx);
	}



	//フラボノイドデータベース検索にリンク
	public void linkToFlavonoidSearch(){
		// Each mode takes the precursor mass from a different place: the stored currentPrecIonMass
		// in binary mode, and the scan's most intense precursor ion in scan mode.
		final int dataType = ManagerMain.getInstance().serviceMain.param.dataType;

		if(dataType == ParamMain.DATA_TYPE_BINARY){
			if(okIons != null && plotData != null){

				ArrayList<double[]> ions = LogicMs2.getIonArray(okIons);
				parent.hk_spectrumDataCopied(currentPrecIonMass, ions);
			}

		}else if(dataType == ParamMain.DATA_TYPE_SCANS){
			if(currentScan != null && currentScan.precursorIon_maxInt != null){
				ArrayList<double[]> ions = LogicMs2.getIonArray(okIons);
				parent.hk_spectrumDataCopied(currentScan.precursorIon_maxInt.mass, ions);
					
			}
		}

	}
	
	//ディバイダーの設定
	public void setDividerPosition(){
		ManagerMain manager = ManagerMain.getInstance();

		// Copies the divider position from the first mass-chromatogram panel so that both split
		// panes line up; nothing happens when that service list is null.
		if(manager.getMassChroServices() != null){
			PanelMassChro mp_panel = ((ServiceMassChro)manager.getMassChroServices().get(0)).getMainPanel();
			int position = mp_panel.getSplitPane().getDividerLocation();
			JSplitPane sp =	panel.getSplitPane();
			sp.setDividerLocation(position);
		}
	}

	
	/**
	 * アンカーイオンの選択
	 */
	public void selectAnchorIon(double mass, double intensity){
		Ion ion = null;

		if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS){
			ion = LogicMs2.findNearestIon(mass, intensity, currentScan, graphPanel);
			
		}else if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			ion = LogicMs2.findNearestIonFromBinary(mass, intensity, currentIndexX, currentPrecIonJ, currentMaxIonInt, graphPanel);
		}

		
		// Picking the current anchor again clears the anchor layer; any other pick moves the
		// anchor to the new ion.
		if(anchorIon != null && LogicMassChro.isSameIon(anchorIon, ion)){//同じイオンの場合→外す。
			ArrayList<PlotData> dummy = null;
			
			graphPanel.getLayer("anchor").setData(dummy);
			anchorIon = null;
				
		}else{

			
			ArrayList<PlotData> data = LogicMs2.getPlotDataAnchorIon(ion);
			graphPanel.getLayer("anchor").setData(data);
			anchorIon = ion;
		}
		
		graphPanel.redraw();
		
	}
	



	/**
	 * 近くのイオンの表示
	 * @param mass
	 * @param intensity
	 */
	public void selectNearestIon(double mass, double intensity){
		Ion ion = null;
		
		if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS){
			ion = LogicMs2.findNearestIon(mass, intensity, currentScan, graphPanel);
			
		}else if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			ion = LogicMs2.findNearestIonFromBinary(mass, intensity, currentIndexX, currentPrecIonJ, currentMaxIonInt, graphPanel);
		}

		// The marker and the label go on separate layers; the label builder also receives
		// anchorIon.
		ArrayList<PlotData> data = LogicMs2.getPlotData(ion, graphPanel);
		graphPanel.getLayer("selection").setData(data);
		
		ArrayList<PlotData> labelData = LogicMs2.getPlotDataLabel(ion, graphPanel, anchorIon);
		graphPanel.getLayer("selectionLabel").setData(labelData);
		
		graphPanel.redraw();
		

	}
	
	
	/**
	 * Re-applies the user's decimal setting to the two mass-like columns (0 and 2) and repaints
	 * the table.
	 */
	public void setMassColumnDecimal(){
		table.setColumnDecimalPoint(0, param.decimal, true, true, false);
		table.setColumnDecimalPoint(2, param.decimal, true, true, false);
		table.refreshTableData();
	}
	
	
	public ArrayList<PlotData> getPlotData(){return plotData;}

	/**
	 * スペクトラムのデータを描画
	 * @param scan
	 */
	public void drawData(Scan scan){
		
		try {
			// Brings the internal frame to the front when running as a window; a veto is only
			// printed.
			if(window != null)	window.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		
	
		currentScan = scan;
		anchorIon = null;
	
		plotData = LogicMs2.getPlotData(scan, graphPanel);
		// Must run before getPlotDataPrecursor, which reads scan.maxIonIntensity as the bar height
		// reference.
		scan.setTotalAndMaxIonIntensity();
		final ArrayList<PlotData> plotDataPrecursor = LogicMs2.getPlotDataPrecursor(scan, graphPanel, scan.maxIonIntensity);
		
		//描画
		this.drawData(plotData, plotDataPrecursor);

		//テーブル用のイオン情報のリストを作成する。
		okIons = LogicMs2.getIonsForTable(scan, 0.0);
		final Object[][] tableData = LogicMs2.getTableData(okIons);

		// Columns 0 and 2 follow param.decimal, while columns 1 and 3 are shown with zero
		// decimals.
		table.setColumnDecimalPoint(0, param.decimal, true, true, false);
		table.setColumnDecimalPoint(1, 0, false, false, true);
		table.setColumnDecimalPoint(2, param.decimal, true, true, false);
		table.setColumnDecimalPoint(3, 0, false, false, true);
		
		this.refreshTable(tableData);
		

	}

	public void drawData(TableData td){
		
		try {
			if(window != null)	window.setSelected(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
		
		
		// If the data type is neither scans nor binary, okIons keeps its previous value and the
		// table is rebuilt from it.
		if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS){
			final Scan scan = td.productScan;
			
			currentScan = scan;
			anchorIon = null;
			
			plotData = LogicMs2.getPlotData(scan, graphPanel);
			scan.setTotalAndMaxIonIntensity();
			final ArrayList<PlotData> plotDataPrecursor = LogicMs2.getPlotDataPrecursor(scan, graphPanel, scan.maxIonIntensity);
			
			//描画
			this.drawData(plotData, plotDataPrecursor);

			//テーブル用のイオン情報のリストを作成する。
			okIons = LogicMs2.getIonsForTable(scan, 0.0);
		}else if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			HeatmapData data = ManagerMain.getHeatmapData();
			
			currentIndexX = td.productScanNo;
			currentPrecIonJ = td.precursorIonId;
			anchorIon = null;
			
			plotData = LogicMs2.getPlotData(data, td.productScanNo, graphPanel);
			// Fills td.productMaxIntensity, which the next line copies into currentMaxIonInt, so
			// this call must come first.
			this.setTotalAndMaxIonIntensity(data, td);
			currentMaxIonInt = td.productMaxIntensity;
			currentPrecIonMass = td.precursorMass;
			final ArrayList<PlotData> plotDataPrecursor = LogicMs2.getPlotDataPrecursor(plotData, td, graphPanel);
			
			//描画
			this.drawData(plotData, plotDataPrecursor);

			//テーブル用のイオン情報のリストを作成する。
			okIons = LogicMs2.getIonsForTable(data, td, 0.0);
			
		}

		final Object[][] tableData = LogicMs2.getTableData(okIons);
		
		
		table.setColumnDecimalPoint(0, param.decimal, true, true, false);
		table.setColumnDecimalPoint(1, 0, false, false, true);
		table.setColumnDecimalPoint(2, param.decimal, true, true, false);
		table.setColumnDecimalPoint(3, 0, false, false, true);
		
		this.refreshTable(tableData);
		

	}
		
	
	//全イオン強度値の総和と極大値を算出してセットする。
	public void setTotalAndMaxIonIntensity(HeatmapData data, TableData td){
		float[] zs = data.getZsForX(td.productScanNo);

		double max = 0; 
		double total = 0; 
		
		for(int j = 0; j < zs.length; j++){
			final float now = zs[j];
			total += now;
			if(max < now)	max = now;
		}
		
		td.productMaxIntensity = max;
		td.productTotalIntensity = total;
	}

	
	
	
	/**
	 * テーブルを更新する。
	 * @param data
	 */
	private void refreshTable(Object[][] data){
		
		// Column names are set again on every refresh, so a null data array from the constructor
		// still leaves a labelled, empty table.
		table.setSortable(true);
		table.setTableColumnNames(TableDataMs2.getTableColumnNames());
		table.setTableData(data);
		table.refreshTableData();
	}
	
	
	/**
	 * スペクトラムのグラフを描画する。
	 * @param data
	 * @param precursorData
	 */
	public void drawData(ArrayList<PlotData> data, ArrayList<PlotData> precursorData){
		//description of redraw order
		/*
		 * 最初に一括して全てのプロットをセットする時は 最後に drawFull() するが、部分的に
		 * 変更した場合は変更した部分だけを redraw() で再描画する。drawFull()でも可能だが、
		 * データ量が多いときは遅くなるので避けた方が安全。
		 */

		
		//main
		graphPanel			.setLayer(data, "main", true)		.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)			.setLineColor(Color.black)	.setSymbolType(Layer.SYMBOL_TYPE_NONE);
		// Precursor bars go on their own orange layer over the black main spectrum.
		graphPanel			.setLayer(precursorData, "precursor", false)	.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)			.setLineColor(Color.orange)	.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		//ラベル
		ArrayList<PlotData> dummy = null;
		// The label, selection and anchor layers start empty; the pick methods later fill them by
		// name.
		graphPanel			.setLayer(dummy, "selectionLabel", false)			.setDrawMode(Layer.DRAW_MODE_DATA_LABEL)		.setDrawColorGradation(false).setColorChangeable(false)	.setLabelColor(Color.black).setDrawLabelPointLine(false).setLabelOffsetX(5).setLabelOffsetY(-5).setLabelFontSize(10);

		//選択ポイントと選択線
		graphPanel			.setLayer(dummy, "selection", false)				.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)		 			.setDrawColorGradation(false).setColorChangeable(false)	.setSymbolColor(Color.red).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(5);	

		graphPanel			.setLayer(dummy, "anchor", false)					.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)		.setLineColor(Color.blue)	.setDrawColorGradation(false).setColorChangeable(false)	.setSymbolColor(Color.blue).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(5);	


		ParameterGP param_gp = graphPanel.getParameter();
		
		param_gp.axisTitleX = "m/z";
		param_gp.axisTitleY = "Intensity";
		
		param_gp.zoomWeightY = 1d;
		
		param_gp.dragImageRestrictionY = true;
		
		//カーソルとハイライト用のレイヤー
		graphPanel			.setLayer(dummy, "cursor", false)				.setDrawMode(Layer.DRAW_MODE_CUSTOM);
		graphPanel			.setLayer(dummy, "highlight", false)				.setDrawMode(Layer.DRAW_MODE_CUSTOM);

		
		//最大値・最小値→正常化
		param_gp = graphPanel.getParameter();
		// Pins both axes to start at 0 and widens each maximum by 10% of whatever range the panel
		// holds at this point; for example, xMax 500 becomes 550, which leaves room above the
		// tallest bar.
		param_gp.minMaxValue.xMin = 0;
		param_gp.minMaxValue.xMax *= 1.1d;
		
		param_gp.minMaxValue.yMin = 0;
		param_gp.minMaxValue.yMax *= 1.1d;
		
		// A full draw is used here because every layer has just been replaced, as the note at the
		// top of this method explains.
		graphPanel.drawFull();
		
	
	}
	

	
	
	/**
	 * Prints each layer's name with its index and position in the plot panel's layered pane.
	 */
	private void indexTest(){
		System.out.println("\n FIGHT!");
		for(Layer layer : graphPanel.getLayers()){
			int index =  graphPanel.getPlotPanel().getLayeredPane().getIndexOf(layer.getLayerPanel());
			int pos =  graphPanel.getPlotPanel().getLayeredPane().getPosition(layer.getLayerPanel());
			System.out.println(layer.getLayerName() +  " : " + index + " : " + pos);
		}

	}


	
	//	必要に応じてデスクトップに加える。
	public void setWindowToDesktop(){		parent.getWindow().getDesktopPane().add(window);	}

	@Override
	public void setParentService(IService parentservice) {
		// The cast means any parent that is not a ServiceMain throws ClassCastException.
		parent = (ServiceMain) parentservice;
	}
	
	@Override
	public ServiceMain getParentService() {
		return parent;
	}

	public WindowMs2 getWindow(){return window;}

	/**
	 * A window's visibility takes precedence, then the dockable's showing state; with neither, the
	 * view counts as hidden.
	 */
	public boolean isWindowVisible(){
		if(window != null){
			return window.isVisible();
		}else if(dockable != null){
			return dockable.isShowing();
		}else{
			return false;
		}
	}

	public PanelMs2 getMainPanel(){
		return panel;
	}



	public void setSingleDockable(SingleCDockable dockable) {
		this.dockable = dockable;
	}
	
	

}
