/*
 * Drives a mass chromatogram view: a 2D heatmap of retention time against m/z (graphPanel) beside
 * a full-MS panel that shows one spectrum as horizontal intensity bars. setFile, setAllScans or
 * setFullMsScans fill the plot lists through LogicMassChro, then drawData rebuilds the heatmap
 * layers and setFullMsPanel resets the spectrum panel. ManagerMain's data type chooses,
 * throughout, between scan lists (DATA_TYPE_SCANS) and binary heatmap data (DATA_TYPE_BINARY).
 * Clicks and table selections come back in through LogicMassChro and update named layers, each
 * followed by a redraw. Views that share a synchronize index in ParameterMassChro copy zoom and
 * color strength from each other.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import bibliothek.gui.dock.common.SingleCDockable;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.ParameterControlPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ServiceMassChro implements IService {

	/**
	 * Set by the constructor and replaced through setParentService.
	 */
	private ServiceMain parent = null;
	/**
	 * Assigned only by showAsWindow; the constructor uses showAsPanel, so the title updates below
	 * check it for null.
	 */
	private WindowMassChro window = null;
	private PanelMassChro panel = null;
	private SingleCDockable dockable = null;
	private GraphPanel2D graphPanel = null;
	private GraphPanelFullMs fullMsPanel = null;
	private LogicMassChro logic = null;
	private ParameterMassChro param = null;

	private File file = null;
	/**
	 * Scan list used in SCANS mode; setAllScans clears it in BINARY mode.
	 */
	public ArrayList<Scan> allScanData = null;
	/**
	 * Binary-mode heatmap given to the main 2D layer; set to null in SCANS mode.
	 */
	public HeatmapData heatmapData = null;
	/**
	 * Created once in the constructor and refilled in place by LogicMassChro, so the layer and
	 * this field keep the same list.
	 */
	private ArrayList<PlotData> plotData = null;
	public ArrayList<PlotData> ms2PlotData = null;

	/**
	 * Reference ion for the spectrum labels; toggled by selectAnchorIon and reset whenever
	 * setFullMsPanel rebuilds the layers.
	 */
	private Ion anchorIon = null;
	/**
	 * Spectrum currently shown in SCANS mode; ion picking in selectAnchorIon and selectFullMsIon
	 * searches it.
	 */
	private Scan currentFullMsScan = null;
	/**
	 * Column currently shown in BINARY mode; -1 until setFullMsPanelData or setSelectedScans sets
	 * it.
	 */
	private int currentFullMsIndexX = -1;

	private ArrayList<Scan> selectedScans = null;

	/**
	 * The order of steps matters: the panel must exist before its graph panels are fetched, param
	 * before setDraw2dCutoffRatio and drawData read it, and both plot lists before setFile(null)
	 * clears plotData.
	 */
	public ServiceMassChro(ServiceMain mainService) {
		this.parent = mainService;

		showAsPanel(); // the main panel is created here.

		logic = new LogicMassChro();
		param = new ParameterMassChro();
		// Shares the main service's parameter object, so setDraw2dCutoffRatio reads the main
		// window's current cutoff ratio.
		param.paramMain = mainService.param;
		panel.setParameter(param);
		panel.setService(this);
		panel.setShowHide(false);

		graphPanel = panel.getGraphPanel2D();
		graphPanel.setService(this);
		graphPanel.getParameter().drawSleepTime = 30;
		setDraw2dCutoffRatio();

		fullMsPanel = panel.getFullMsPanel();
		fullMsPanel.setService(this);

		plotData = new ArrayList<PlotData>();
		ms2PlotData = new ArrayList<PlotData>();

		// With a null file nothing is loaded; this draws an empty heatmap and creates the full-MS
		// layers ("anchor", "selection" and so on) that later getLayer calls expect.
		setFile(null);
	}

	private void showAsPanel() {
		panel = new PanelMassChro();
	}

	private void showAsWindow() {
		window = new WindowMassChro();
		panel = window.getMainPanel();
	}

	public ArrayList<PlotData> getPlotDataFullMs() {
		return plotData;
	}

	/**
	 * Forwarded only when the parallel view service exists; otherwise the wheel event is dropped.
	 */
	public void changeColorStrengthParallelView(MouseWheelEvent e){
		ManagerMain manager = ManagerMain.getInstance();
		if (manager.serviceParallelView != null) {
			manager.serviceParallelView.changeColorStrength(e);
		}
	}

	/**
	 * Sends the 2D panel's visible window (x is retention time, y is m/z) together with baseMass.
	 */
	public void showInParallelView(double baseMass){
		ManagerMain manager = ManagerMain.getInstance();
		if (manager.serviceParallelView != null) {
			double minRt = graphPanel.getParameter().axisCurrentMinX;
			double maxRt = graphPanel.getParameter().axisCurrentMaxX;
			double minMz = graphPanel.getParameter().axisCurrentMinY;
			double maxMz = graphPanel.getParameter().axisCurrentMaxY;
			manager.serviceParallelView.drawData(minRt, maxRt, minMz, maxMz,
					baseMass);
		}
	}

	/**
	 * After the logic handles the click, the clicked pixel row is turned into an m/z value and
	 * used as the MF Searcher's query, but only while its window is visible.
	 */
	public void displayMousePositionsClicked(MouseEvent e) {
		logic.displayMousePositionsClicked(e, graphPanel, param, panel);
		
		// For the MF Searcher
		ManagerMain manager = ManagerMain.getInstance();
		if (manager.serviceMFSearcher != null
				&& manager.serviceMFSearcher.isWindowVisible()) {
			manager.serviceMFSearcher.mfsearcher.setQueryMass(graphPanel
					.getValueY(e.getY()));
		}
	}

	public void displayMousePositionsCurrent(MouseEvent e) {
		logic.displayMousePositionsCurrent(e, graphPanel, param, panel);
	}

	public void jumpMzAndRt() {
		logic.jumpMzAndRt(graphPanel, fullMsPanel, param);
	}

	public void jumpMz() {
		logic.jumpMz(graphPanel, fullMsPanel, param);
	}

	public void jumpRt() {
		logic.jumpRt(graphPanel, fullMsPanel, param);
	}

	public void findNearestPrecursorIon(double rt, double mass) {
		logic.findNearestPrecursorIon(rt, mass, graphPanel, 10);
	}

	/**
	 * The nearest ion is searched in the current spectrum: currentFullMsScan in SCANS mode,
	 * currentFullMsIndexX in BINARY mode; with any other data type ion stays null.
	 */
	public void selectAnchorIon(double mass, double intensity) {
		Ion ion = null;
		if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
			ion = logic.findNearestFullMsIon(fullMsPanel, mass, intensity,
					currentFullMsScan);
		} else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY) {
			ion = logic.findNearestFullMsIonFromBinary(fullMsPanel, mass,
					intensity, this.currentFullMsIndexX);
		}

		// Picking the same ion twice clears the anchor layer and the field; a different ion moves
		// the anchor to that ion.
		if (this.anchorIon != null && LogicMassChro.isSameIon(this.anchorIon, ion)) { // turn-off if the anchor is already set
			ArrayList<PlotData> dummy = null;
			fullMsPanel.getLayer("anchor").setData(dummy);
			this.anchorIon = null;
		} else { // turn-on anchor
			ArrayList<PlotData> data = LogicMassChro.getPlotDataAnchorIon(ion);
			fullMsPanel.getLayer("anchor").setData(data);
			anchorIon = ion;
		}
		fullMsPanel.redraw();
	}

	/**
	 * Marks the nearest ion in the "selection" layer and writes its label to "selectionLabel"; the
	 * label is computed relative to anchorIon.
	 */
	public void selectFullMsIon(double mass, double intensity) {
		Ion ion = null;
		if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
			ion = logic.findNearestFullMsIon(fullMsPanel, mass, intensity,
					this.currentFullMsScan);
		} else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY) {
			ion = logic.findNearestFullMsIonFromBinary(this.fullMsPanel, mass,
					intensity, this.currentFullMsIndexX);
		}

		ArrayList<PlotData> data = LogicMassChro.getPlotData(ion, fullMsPanel);
		fullMsPanel.getLayer("selection").setData(data);

		ArrayList<PlotData> labelData = LogicMassChro.getPlotDataFullMassLabel(
				ion, this.fullMsPanel, this.anchorIon);
		fullMsPanel.getLayer("selectionLabel").setData(labelData);
		fullMsPanel.redraw();
	}

	/**
	 * Fills plotData from the full-MS scans and ms2PlotData from the MS2 scans, then redraws; the
	 * empty list passed to setFullMsPanel makes the spectrum panel take the heatmap's ranges.
	 */
	public void setFullMsScans(ArrayList<Scan> scanData, ArrayList<Scan> ms2ScanData,
			File file) {
		allScanData = scanData;
		this.file = file;
		LogicMassChro.getPlotData(scanData, plotData, param);
		LogicMassChro.getMass2PlotData(ms2ScanData, ms2PlotData);
		drawData(plotData, ms2PlotData);

		ArrayList<PlotData> fullMsData = new ArrayList<PlotData>();
		setFullMsPanel(fullMsData);

		if (this.file != null && window != null) {
			window.setTitle(this.file.getName());
		}
	}


	/**
	 * In SCANS mode plotData is rebuilt from the control panel's scans; in BINARY mode plotData is
	 * left unchanged and only the maximum intensity is taken from the heatmap, since drawData then
	 * draws heatmapData.
	 */
	public void setAllScans(ParameterControlPanel param) {
		if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
			this.allScanData = param.allScans;
			this.heatmapData = null;
			this.file = param.allMsFile;
			LogicMassChro.getPlotDataOneFile(this.allScanData, plotData, this.param);
		} else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY) {
			this.heatmapData = param.heatmapData;
			this.allScanData = null;
			this.file = param.allMsFile;
			LogicMassChro.setMaxIonIntOfFirstDataFromHeatmapData(heatmapData, this.param);
		}

		// Receives the service itself rather than the plot lists.
		LogicMassChro.getMass2PlotDataOneFile(this);

		drawData(plotData, ms2PlotData);
		ArrayList<PlotData> fullMsData = new ArrayList<PlotData>();
		setFullMsPanel(fullMsData);

		if (this.file != null && window != null) {
			this.window.setTitle(this.file.getName());
		}
	}

	/**
	 * Does the SCANS-mode work of the other setAllScans without checking the data type.
	 */
	public void setAllScans(ArrayList<Scan> scanData, File file) {
		allScanData = scanData;
		this.file = file;

		LogicMassChro.getPlotDataOneFile(scanData, plotData, this.param);
		LogicMassChro.getMass2PlotDataOneFile(this);

		drawData(plotData, ms2PlotData);

		ArrayList<PlotData> fullMsData = new ArrayList<PlotData>();
		setFullMsPanel(fullMsData);

		if (this.file != null && window != null) {
			this.window.setTitle(this.file.getName());
		}
	}

	/**
	 * plotData is cleared first, so a null file leaves an empty heatmap; the null MS2 argument
	 * leaves the precursor layer empty.
	 */
	public void setFile(File file) {
		this.file = file;
		plotData.clear();
		if (this.file != null) {
			allScanData = LogicMassChro.loadData(this.file);
			LogicMassChro.getPlotData(allScanData, plotData, this.param);
		}
		drawData(plotData, null);

		ArrayList<PlotData> fullMsData = new ArrayList<PlotData>();
		setFullMsPanel(fullMsData);

		if (this.file != null && window != null) {
			window.setTitle(this.file.getName());
		}
	}

	/**
	 * Replaces allScanData only; nothing is redrawn.
	 */
	public void setScanData(File scamFile) {
		allScanData = LogicMassChro.loadData(scamFile);
	}

	public void setLocation(int x, int y, int w, int h) {
		window.setLocation(x, y);
		window.setSize(w, h);
	}

	/**
	 * Copies the main window's cutoff ratio into the heatmap skip factor; call again after that
	 * ratio changes, before the next draw.
	 */
	public void setDraw2dCutoffRatio() {
		graphPanel.getParameter().drawHeatMapSkipFactor = param.paramMain.drawHeatmapCutoffRatio;
	}

	/**
	 * Returns unless synchronization is on and the index is not -1. Each other view with the same
	 * index then redraws its 2D panel to this panel's current axes; with A and B on index 2 and C
	 * on index 1, a zoom in A moves only B.
	 */
	public void drawSynchronized() {
		if (!param.isSynchronize()) {
			return;
		}
		int index = param.getSynchronizeIndex();
		if (index == -1) {
			return;
		}
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList<ServiceMassChro> smcs = manager.getMassChroServices();
		for (ServiceMassChro sm : smcs) {
			if (sm == this) {
				continue;
			}
			if (sm.getParameter().isSynchronize()
					&& sm.getParameter().getSynchronizeIndex() == index) {
				sm.getGraphPanel().drawPart(
						graphPanel.getParameter().axisCurrentMinX,
						graphPanel.getParameter().axisCurrentMaxX,
						graphPanel.getParameter().axisCurrentMinY,
						graphPanel.getParameter().axisCurrentMaxY, true);
			}
		}
	}

	/**
	 * Same filter as drawSynchronized; the private changeColorStrength of each matching peer is
	 * callable because the peers are of this class.
	 */
	public void changeColorStrengthSynchronized(MouseWheelEvent e) {
		if (!param.isSynchronize()) {
			return;
		}
		int index = param.getSynchronizeIndex();
		if (index == -1) {
			return;
		}
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList<ServiceMassChro> smcs = manager.getMassChroServices();
		for (ServiceMassChro sm : smcs) {
			if (sm == this) {
				continue;
			}
			if (sm.getParameter().isSynchronize()
					&& sm.getParameter().getSynchronizeIndex() == index) {
				sm.changeColorStrength(e);
			}
		}
	}

	private void changeColorStrength(MouseWheelEvent e) {
		graphPanel.getLogic().changeColorStrength(e);
	}

	/**
	 * Returns null while no panel exists and fetches the 2D panel from it only if not yet cached.
	 */
	public GraphPanel2D getGraphPanel() {
		if (panel == null) {
			return null;
		}
		if (graphPanel == null) {
			graphPanel = panel.getGraphPanel2D();
		}
		return graphPanel;
	}

	/**
	 * Reads the panel on each call instead of returning the fullMsPanel field.
	 */
	public GraphPanelFullMs getFullMsPanel() {
		if (this.panel == null) {
			return null;
		}
		return this.panel.getFullMsPanel();
	}

	/**
	 * Rebuilds all four spectrum layers: "fullscan" takes the data, while "selectionLabel",
	 * "selection" and "anchor" are cleared with null.
	 */
	private void setFullMsPanel(ArrayList<PlotData> data) {

		fullMsPanel.setLayer(data, "fullscan", true).setDrawMode(Layer.DRAW_MODE_BAR_GRAPH_HORIZONTAL_LEFT)
				.setLineColor(Color.red).setDrawColorGradation(false)
				.setColorChangeable(false).setSymbolType(Layer.SYMBOL_TYPE_NONE);

		ParameterGP param_fp = fullMsPanel.getParameter();
		param_fp.axisTitleX = "Intensity";
		param_fp.axisTitleFontX = new Font(graphPanel.getFont().getFontName(),
				Font.PLAIN, 12);
		param_fp.axisTitleY = "m/z";
		param_fp.zoomWeightX = 0;
		param_fp.zoomWheelWeightY = 1.0;

		param_fp.drawAxisLabelX = false;
		param_fp.drawAxisLabelY = false;

		param_fp.marginLeft_plotPanel = 10;
		param_fp.marginRight_plotPanel = 10;
		param_fp.dragImageRestrictionX = true;
		param_fp.dragImageRestrictionY = true;

		ArrayList<PlotData> dummy = null;
		fullMsPanel.setLayer(dummy, "selectionLabel", false).setDrawMode(Layer.DRAW_MODE_DATA_LABEL)
				.setDrawColorGradation(false).setColorChangeable(false)
				.setLabelColor(Color.black).setDrawLabelPointLine(false)
				.setLabelOffsetX(5).setLabelOffsetY(-5).setLabelFontSize(10);
		fullMsPanel.setLayer(dummy, "selection", false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
				.setDrawColorGradation(false).setColorChangeable(false)
				.setSymbolColor(Color.red).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(5);
		fullMsPanel.setLayer(dummy, "anchor", false).setDrawMode(Layer.DRAW_MODE_BAR_GRAPH_HORIZONTAL_LEFT)
				.setLineColor(Color.blue).setDrawColorGradation(false)
				.setColorChangeable(false).setSymbolColor(Color.blue)
				.setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(5);

		// With data, the x range comes from the fullscan layer's original range plus 10% headroom
		// (an xMax of 2000 becomes 2200), and the y range comes from the heatmap so m/z lines up;
		// null or empty data copies all four limits from the heatmap.
		fullMsPanel.getParameter().axisCurrentMaxX *= 1.1;
		if (data != null && data.size() != 0) {
			ParameterGP param_gp = graphPanel.getParameter();
			param_fp.minMaxValue.xMin = fullMsPanel.getLayer("fullscan").minMaxOrg.xMin;
			param_fp.minMaxValue.xMax = fullMsPanel.getLayer("fullscan").minMaxOrg.xMax * 1.1;
			param_fp.minMaxValue.yMin = param_gp.minMaxValue.yMin;
			param_fp.minMaxValue.yMax = param_gp.minMaxValue.yMax;
		} else {
			ParameterGP param_gp = graphPanel.getParameter();
			param_fp.minMaxValue.xMin = param_gp.minMaxValue.xMin;
			param_fp.minMaxValue.xMax = param_gp.minMaxValue.xMax;
			param_fp.minMaxValue.yMin = param_gp.minMaxValue.yMin;
			param_fp.minMaxValue.yMax = param_gp.minMaxValue.yMax;
		}

		// The anchor layer was just cleared, so the field is cleared to match.
		anchorIon = null;
		fullMsPanel.drawFull();

		// Runs after drawFull so the visible m/z window matches the 2D panel's current zoom.
		scaleFullMsPanelY();
	}

	/**
	 * Copies only the y (m/z) window from the 2D panel; the intensity axis is left as it is.
	 */
	public void scaleFullMsPanelY() {

		fullMsPanel.getParameter().axisCurrentMinY = graphPanel.getParameter().axisCurrentMinY;
		fullMsPanel.getParameter().axisCurrentMaxY = graphPanel.getParameter().axisCurrentMaxY;
		fullMsPanel.redraw();
	}

	/**
	 * Stores the jump target and its margins, then pushes them into the panel's controls; any
	 * exception there is printed and not thrown on.
	 */
	public void setRange(double mass, double rt, double marginMass,
			double marginRt) {
		param.jumpMass = mass;
		param.jumpMassMargin = marginMass;
		param.jumpRt = rt;
		param.jumpRtMargin = marginRt;
		try {
			panel.setParametersToPanel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same as setRange but keeps the existing margins.
	 */
	public void setRtAndMass(double rt, double mass) {
		param.jumpMass = mass;
		param.jumpRt = rt;
		try {
			panel.setParametersToPanel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Records the chosen scan or column so later ion picking searches the spectrum now on screen;
	 * with any other data type data stays null and setFullMsPanel falls back to the heatmap
	 * ranges.
	 */
	public void setFullMsPanelData(double rt) {
		ArrayList<PlotData> data = null;

		if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
			this.currentFullMsScan = LogicMassChro
					.findNearestFullMsScan(rt, allScanData);
			data = LogicMassChro.getPlotData(currentFullMsScan);
		} else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY) {
			this.currentFullMsIndexX = LogicMassChro
					.findNearestFullMsIndexFromBinary(rt);
			data = LogicMassChro.getPlotDataFromBinary(this.currentFullMsIndexX);
		}

		setFullMsPanel(data);
	}

	/**
	 * Does not update currentFullMsScan; setSelectedScans sets it before calling this.
	 */
	public void setFullMsPanelData(Scan s) {
		ArrayList<PlotData> data = LogicMassChro.getPlotData(s);
		setFullMsPanel(data);
	}

	/**
	 * Reads the heatmap from the control panel service, not from this.heatmapData.
	 */
	public void setFullMsPanelData(TableData td) {
		HeatmapData hmdata = ManagerMain.getInstance().serviceControlPanel.param.heatmapData;
		ArrayList<PlotData> data = LogicMassChro.getPlotData(hmdata, td);
		setFullMsPanel(data);
	}

	/**
	 * Applies drawPrecursorIons to the MS2 layer and prints the MS2 and selected-fragment layer
	 * visibility to standard output.
	 */
	public void setVisibileMs2Data() {
		graphPanel.getLayer(ParameterMassChro.LAYER_2D_MS2).setVisible(param.drawPrecursorIons);
		System.out.println(graphPanel.getLayer(ParameterMassChro.LAYER_2D_MS2).isVisible());
		System.out.println(graphPanel.getLayer(ParameterMassChro.LAYER_2D_SELECTED_FRAGMENTS).isVisible());
		graphPanel.redraw();
	}

	/**
	 * The color base is maxIonIntOfFirstData times ratioForColorStrengthBase, for example 1e6 *
	 * 0.1 = 1e5, used as a defined value. The main layer takes plotData in SCANS mode and
	 * heatmapData in BINARY mode; with any other data type it is not replaced.
	 */
	public void drawData(ArrayList<PlotData> plotData, ArrayList<PlotData> mass2PlotData) {
		double colorStrBase = param.maxIonIntOfFirstData*param.ratioForColorStrengthBase;

		ParameterGP param_gp = null;
		if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
			graphPanel.setLayer(plotData, ParameterMassChro.LAYER_2D_MAIN, true).
					setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW).
					setHeatmapColor(Color.red).
					setHeatmapResolutionY(0.0000001).
					setDrawColorGradation(true).
					setColorChangeable(true).
					setColorStrengthBase(colorStrBase).
					setColorStrengthBaseType(Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE)
					;
		} else if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			graphPanel.setLayer(heatmapData, ParameterMassChro.LAYER_2D_MAIN, true).
					setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW_2).
					setHeatmapColor(Color.red).
					setHeatmapResolutionY(0.0000001).
					setDrawColorGradation(true).
					setColorChangeable(true).
					setColorStrengthBase(colorStrBase).
					setColorStrengthBaseType(Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE)
					;
		}

		param_gp = graphPanel.getParameter();
		param_gp.axisTitleX = "Retention Time (min)";
		param_gp.axisTitleFontX = new Font(graphPanel.getFont().getFontName(),
				Font.PLAIN, 12);
		param_gp.axisTitleY = "m/z";

		ArrayList<PlotData> dummy = null;
		// The mark and highlight layers start empty each time; the selected-fragments layer is
		// rebuilt from param, so a fragment selection survives a reload.
		graphPanel.setLayer(dummy, ParameterMassChro.LAYER_2D_MARK1, false).setDrawMode(Layer.DRAW_MODE_CUSTOM);
		graphPanel.setLayer(dummy, ParameterMassChro.LAYER_2D_MARK2, false).setDrawMode(Layer.DRAW_MODE_CUSTOM);
		graphPanel.setLayer(mass2PlotData, ParameterMassChro.LAYER_2D_MS2, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).
				setDrawColorGradation(false).setColorChangeable(false).
				setSymbolType(Layer.SYMBOL_TYPE_CUSTOM).
				setVisible(param.drawPrecursorIons);
		;
		graphPanel.setLayer(param.plotDataSelectedFragments, ParameterMassChro.LAYER_2D_SELECTED_FRAGMENTS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).
				setDrawColorGradation(false).setColorChangeable(false).
				setSymbolType(Layer.SYMBOL_TYPE_CUSTOM);
		;
		graphPanel.setLayer(dummy, ParameterMassChro.LAYER_2D_MS2_HIGHLIGHT,
				false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setDrawColorGradation(false).
				setColorChangeable(false).setSymbolType(Layer.SYMBOL_TYPE_CUSTOM);
		graphPanel.setLayer(dummy, ParameterMassChro.LAYER_2D_CONTSHIFT, false)
				.setDrawMode(Layer.DRAW_MODE_CUSTOM);
		graphPanel.drawFull();

	}

	/**
	 * Shows data associated to a MS2 table record.
	 */
	public void setSelectedScans(ArrayList<TableData> tableRecords) {

		// get MS2 scan data of the selected records
		ArrayList<PlotData> data = LogicMassChro
				.getMass2PlotDataFromTableRecords(tableRecords);

		// draw the MS2 scans to the graph panel
		graphPanel.getLayer(ParameterMassChro.LAYER_2D_MS2_HIGHLIGHT).setData(data);
		// The highlight layer shows the MS2 scans of every selected record, however many records
		// there are.
		graphPanel.redraw();

		// draw the selected record spot in the full MS
		if (tableRecords.size() == 1) {
			// Reached only when exactly one record is selected; that record's precursor then sets
			// the RT and m/z marks and the spectrum shown.
			if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS) {
				Scan scan = tableRecords.get(0).precursorScan;
				graphPanel.rtMark1 = scan.rt;
				graphPanel.massMark2 = tableRecords.get(0).precursorMass;
				graphPanel.redraw();
				// Stores the full-MS scan linked to the precursor scan, so later ion picking
				// searches the spectrum that is drawn.
				this.currentFullMsScan = scan.getFullMsScan(scan);
				setFullMsPanelData(currentFullMsScan);
			} else if (ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY) {
				TableData td = tableRecords.get(0);
				graphPanel.rtMark1 = td.precursorRt;
				graphPanel.massMark2 = td.precursorMass;
				graphPanel.redraw();
				// In BINARY mode no scan object exists, so the scan is cleared and the column
				// index is used instead.
				this.currentFullMsScan = null;
				this.currentFullMsIndexX = td.precursorScanNo; // the column setFullMsPanelData(td) draws
				setFullMsPanelData(td);
			}
		}
	}

	/**
	 * Stored in param so that drawData re-applies it when the data is redrawn.
	 */
	public void setSelectedFragments(ArrayList<Scan> scans) {
		param.plotDataSelectedFragments = 
				LogicMassChro.getPlotDataSelectedFragments(scans);
		graphPanel.
			getLayer(ParameterMassChro.LAYER_2D_SELECTED_FRAGMENTS).
			setData(param.plotDataSelectedFragments);
		graphPanel.redraw();
	}

	/**
	 * BINARY-mode counterpart of setSelectedFragments, built from precursor ids.
	 */
	public void setSelectedFragmentsFromBinary(ArrayList<Integer> precIds){
		param.plotDataSelectedFragments = 
				LogicMassChro.getPlotDataSelectedFragmentsFromBinary(precIds);
		graphPanel.
			getLayer(ParameterMassChro.LAYER_2D_SELECTED_FRAGMENTS).
			setData(param.plotDataSelectedFragments);
		graphPanel.redraw();
	}

	public void dragImage(double xmin, double xmax, double ymin, double ymax,
			boolean isConstAspectRatio) {
	}

	public ArrayList<Scan> getScanData() {
		return this.allScanData;
	}

	public ParameterMassChro getParameter() {
		return param;
	}

	public void setWindowTitle(String title) {
		if (this.window != null) {
			this.window.setTitle(title);
		}
	}

	public File getFile() {
		return file;
	}

	@Override
	public void setParentService(IService parentservice) {
		// The cast throws ClassCastException if the service is not a ServiceMain.
		this.parent = (ServiceMain) parentservice;
	}

	@Override
	public IService getParentService() {
		return parent;
	}

	public WindowMassChro getWindow() {
		return this.window;
	}

	public PanelMassChro getMainPanel() {
		return panel;
	}

	public void setSingleDockable(SingleCDockable dockable) {
		this.dockable = dockable;
	}
}
