/*
 * Runs the adduct view: the constructor builds the window, the shared ParameterAdductView and the
 * graph panel, loads the adduct list from conf/adduct.ini and puts the window on the main desktop
 * pane. getSelectedIons gets ions inside an RT and m/z box from LogicAdductView and keeps the
 * adduct peaks that have at least three target ions. It then fills the peaks table and the graph
 * layers from that result. Choosing a table row fills the adducts table and highlights that peak.
 * The show methods re-center a linked mass chromatogram graph, which must first be given through
 * setServiceMassChroForAdducts.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.AdductPeak;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.ScanWithAdduct;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.TargetIon;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ServiceAdductView implements IService{
	
	/**
	 * Relative path, so it is resolved against the working directory; the constructor reads it
	 * through loadAdducts.
	 */
	public static final String PATH_CONFIG_ADDUCTS = "conf/adduct.ini";
	
	private ManagerMain manager = null;
	private ServiceMain parent = null;
	
	private WindowAdductView window = null;
	private PanelAdductView panel = null;
	private ParameterAdductView param = null;
	private ServiceMassChro serviceMassChroForAdducts = null;
	private GPAdductView graphPanel = null;
	private LogicAdductView logic = null;
	
	public ServiceAdductView(ServiceMain parent) {
		// The calculator is kept on the ManagerMain singleton and is created only when none is
		// stored yet, so an existing one is reused.
		manager = ManagerMain.getInstance();
		this.parent = parent;
		
		if(manager.getMfcalc() == null) {
			MfCalculator mfcalc = new MfCalculator();
			manager.setMfcalc(mfcalc);
		}
		
		// create window, panel and parameter.
		window = new WindowAdductView();
		
		// The panel is given the service and the parameter before loadAdducts writes param.adducts
		// and before the tables are set up.
		param = new ParameterAdductView();
		panel = window.getPanel();
		panel.setService(this);
		panel.setParameter(param);
		graphPanel = panel.getGraphPanel();
		
		this.loadAdducts();
		
		this.parent.getWindow().getMainPanel().getDesktopPane().add(window);
		
		initializeTables();
		initializeGraphPanel();
	}
	
	private void initializeGraphPanel() {
		// setup graph panel.
		graphPanel.setService(this);
		graphPanel.getParameter().axisTitleX = "RT";
		graphPanel.getParameter().axisTitleY = "Int.";
		graphPanel.getParameter().zoomWeightY = 1.0;
	}
	
	/**
	 * Rebuilds every layer from param: one black line layer per kept peak (named "adduct0",
	 * "adduct1", ...), the red "main" trace, and an empty blue "highlight" layer that
	 * adductPeakSelected fills later. It needs mainPlotData, adductPlotData and currentMaxInt
	 * already filled.
	 */
	private void initializeGraphPanelData() {
		// setup graph panel data.
		graphPanel.getLayers().clear();
		for(int i=0; i<param.adductPlotData.size(); i++) {
			ArrayList<PlotData> adductData = param.adductPlotData.get(i);
			graphPanel.setLayer(adductData, "adduct" + i, false).setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
			.setLineColor(Color.black).setSymbolType(Layer.SYMBOL_TYPE_NONE);
		}
		graphPanel.setLayer(param.mainPlotData, "main", true).setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
			.setLineColor(Color.red).setSymbolType(Layer.SYMBOL_TYPE_NONE);
		
		graphPanel.setLayerNull("highlight", false).setDrawMode(Layer.DRAW_MODE_LINE_GRAPH)
		.setLineColor(Color.blue).setLineStroke(new BasicStroke(2f)).setSymbolType(Layer.SYMBOL_TYPE_NONE);
		
		// The x range is padded by a tenth of its width on each side, e.g. 10 to 20 becomes 9 to
		// 21. The y range runs from 0 to 110% of the largest intensity, e.g. 5000 gives 5500.
		double width = graphPanel.getParameter().minMaxValue.xMax-graphPanel.getParameter().minMaxValue.xMin;
		graphPanel.getParameter().minMaxValue.xMin -= width/10;
		graphPanel.getParameter().minMaxValue.xMax += width/10;
		graphPanel.getParameter().minMaxValue.yMin = 0;
		graphPanel.getParameter().minMaxValue.yMax = param.currentMaxInt*1.1;
		
		graphPanel.drawFull();
	}
	
	private void initializeTables() {
		initializeTablePeaks();
		initializeTableAdducts();
	}
	
	/**
	 * Clearing currentAdductPeaks keeps it in step with the empty table, because table rows are
	 * used as indexes into that list.
	 */
	private void initializeTablePeaks() {
		ScTblPeaks tablePeaks = panel.getScrollTablePeaks();
		tablePeaks.setSortable(true);
		tablePeaks.setTableColumnNames(ScTblPeaks.getColumnNames());
		tablePeaks.setTableData(null);
		tablePeaks.refreshTableData();
		tablePeaks.setService(this);
		
		param.currentAdductPeaks.clear();
	}
	
	private void initializeTableAdducts() {
		ScTblAdducts tableAdducts = panel.getScrollTableAdducts();
		tableAdducts.setSortable(true);
		tableAdducts.setTableColumnNames(ScTblAdducts.getColumnNames());
		tableAdducts.setTableData(null);
		tableAdducts.refreshTableData();
	}
	
	public void setOrgScanData(ArrayList<Scan> scanData) {
		param.orgScanData = scanData;
	}
	
	public void loadAdducts() {
		File file = new File(PATH_CONFIG_ADDUCTS);
		setAdducts(file);
	}
	
	/**
	 * Replaces the whole adduct list in param with the list read from the given file.
	 */
	public void setAdducts(File file) {
		param.adducts = MfCalculator.loadAdducts(file);
	}
	
	public void saveAdducts(File file) {
		MfCalculator.saveAdducts(param.adducts, file);
	}
	
	public void getSelectedIons(double rtMin, double rtMax, double mzMin, double mzMax) {
		ArrayList<ScanWithAdduct> currentAdductScanIons = LogicAdductView.getSelectedIons(param, rtMin, rtMax, mzMin, mzMax);
		
		ArrayList<AdductPeak> adductPeaks = LogicAdductView.findAdductPeaks(currentAdductScanIons);
		// When findAdductPeaks returns null, the tables, the plot and currentAdductPeaks are left
		// as they were.
		if(adductPeaks == null) return;
		
		// keep only the peaks with at least three target ions.
		param.currentAdductPeaks.clear();
		for(AdductPeak peak : adductPeaks) {
			// Peaks with fewer than three target ions are dropped; e.g. peaks with 2, 3 and 5 ions
			// keep the last two.
			if(peak.targetIons.size() >= 3) {
				param.currentAdductPeaks.add(peak);
			}
		}
		
		// add data to tablePeaks
		Object[][] data = null;
		// With no peaks, data stays null and the peaks table is emptied.
		if(param.currentAdductPeaks.size() > 0) {
			data = new Object[param.currentAdductPeaks.size()][ScTblPeaks.getColumnNames().length];
			for(int i=0; i<param.currentAdductPeaks.size(); i++) {
				AdductPeak peak = param.currentAdductPeaks.get(i);
				data[i][0] = peak.targetIons.size();
				data[i][1] = peak.getMassAverage();
				data[i][2] = peak.cosCor;
				// Column 3 holds the natural log of the p-value, e.g. 0.01 gives about -4.6; a
				// zero or negative p-value is shown as -20 instead of taking its log.
				if(peak.cosPval > 0) {
					data[i][3] = Math.log(peak.cosPval);
				} else {
					data[i][3] = -20;
				}
				data[i][4] = peak.adLabels.size();
				// A single label shows its key, while zero or several labels show "more...".
				if(peak.adLabels.size() == 1) {
					data[i][5] = peak.adLabels.keySet().toArray(new String[0])[0];
				} else {
					data[i][5] = "more...";
				}
			}
		}
		ScTblPeaks tablePeaks = panel.getScrollTablePeaks();
		tablePeaks.setTableData(data);
		tablePeaks.refreshTableData();
		
		// convert data format to plot one.
		param.mainPlotData.clear();
		param.currentMaxInt = 0;
		param.currentMass = 0;
		for(ScanWithAdduct sc : currentAdductScanIons) {
			if(sc.maxIon!=null) {
				PlotData pd = new PlotData();
				pd.x = sc.rt;
				pd.y = sc.maxIon.intensity;
				pd.z = sc.maxIon.mass;
				param.mainPlotData.add(pd);
				if(param.currentMaxInt<sc.maxIon.intensity) {
					param.currentMaxInt = sc.maxIon.intensity;
				}
				param.currentMass+=sc.maxIon.mass;
			}
		}
		if(param.mainPlotData.size()>0) {
			param.currentMass /= param.mainPlotData.size();
		}
		param.adductPlotData.clear();
		// One point list per kept peak, in the same order as currentAdductPeaks, so table row i,
		// layer "adduct" + i and adductPlotData index i all mean the same peak. currentMaxInt also
		// takes in these ions.
		for(AdductPeak peak : param.currentAdductPeaks) {
			ArrayList<PlotData> pdp = new ArrayList<PlotData>();
			for(TargetIon tion : peak.targetIons) {
				PlotData pd = new PlotData();
				pd.x = tion.rt;
				pd.y = tion.intensity;
				pd.z = tion.mass;
				pdp.add(pd);
				if(param.currentMaxInt<tion.intensity) {
					param.currentMaxInt = tion.intensity;
				}
			}
			param.adductPlotData.add(pdp);
		}
		
		initializeGraphPanelData();
	}
	
	public void adductPeakSelected() {
		ScTblPeaks tablePeaks = panel.getScrollTablePeaks();
		// The model index is used so that a sorted table still maps to the right entry in
		// currentAdductPeaks.
		int row = tablePeaks.getSelectedRowModelIndex();
		Object[][] data = null;
		if(row!=-1 && param.currentAdductPeaks.size()>0) {
			AdductPeak peak = param.currentAdductPeaks.get(row);
			// One adducts-table row per label key: start ion label, original ion mass, end ion
			// label and count.
			data = new Object[peak.adLabels.size()][ScTblAdducts.getColumnNames().length];
			String[] labels = peak.adLabels.keySet().toArray(new String[0]);
			for(int i=0; i<labels.length; i++) {
				data[i][0] = peak.adLabels.get(labels[i]).startIonLabel;
				data[i][1] = peak.adLabels.get(labels[i]).massOrgIon;
				data[i][2] = peak.adLabels.get(labels[i]).endIonLabel;
				data[i][3] = peak.adLabels.get(labels[i]).count;
			}
		}
		ScTblAdducts tableAdducts = panel.getScrollTableAdducts();
		tableAdducts.setTableData(data);
		tableAdducts.refreshTableData();
		
		// highlight the selected adduct data.
		if(row!=-1 && param.adductPlotData != null) {
			// The highlight layer's data is replaced with the selected peak's ions, drawn as a
			// thicker blue line over the rest.
			ArrayList<PlotData> pd = param.adductPlotData.get(row);
			graphPanel.getLayer("highlight").setData(pd);
			graphPanel.redraw();
		}
	}
	
	public void showSelectedAdductPeak() {
		ScTblPeaks tablePeaks = panel.getScrollTablePeaks();
		int row = tablePeaks.getSelectedRowModelIndex();
		// Keeps the linked chromatogram's x range and y span but centers y on the peak's mean
		// mass, e.g. a span of 620 to 621 with mass 700 gives 699.5 to 700.5, then redraws the
		// views synced to it.
		if(row!=-1 && param.currentAdductPeaks.size()>0) {
			double mass = param.currentAdductPeaks.get(row).getMassAverage();
			ManagerMain.getInstance();
			ParameterGP param_gp = serviceMassChroForAdducts.getGraphPanel().getParameter();
			double halfHeight = (param_gp.axisCurrentMaxY-param_gp.axisCurrentMinY)/2;
			serviceMassChroForAdducts.getGraphPanel().drawPart(param_gp.axisCurrentMinX, param_gp.axisCurrentMaxX, mass-halfHeight, mass+halfHeight, false);
			serviceMassChroForAdducts.drawSynchronized();
		}
	}
	
	public void showMainPeak() {
		// Same re-centering on currentMass; it is skipped while currentMass is 0, which happens
		// when the last selection gave no main trace.
		if(param.currentMass !=0) {
			ParameterGP param_gp = serviceMassChroForAdducts.getGraphPanel().getParameter();
			double halfHeight = (param_gp.axisCurrentMaxY-param_gp.axisCurrentMinY)/2;
			serviceMassChroForAdducts.getGraphPanel().drawPart(param_gp.axisCurrentMinX, param_gp.axisCurrentMaxX, param.currentMass-halfHeight, param.currentMass+halfHeight, false);
			serviceMassChroForAdducts.drawSynchronized();
		}
	}
	
	@Override
	public void setParentService(IService parentService) {
	}

	@Override
	public IService getParentService() {
		return null;
	}

	@Override
	public IGuiWindow getWindow() {
		return null;
	}

	@Override
	public void setWindowVisible(boolean visible) {
		// Both methods guard against a missing window.
		if(window!=null) window.setVisible(visible);
	}

	@Override
	public boolean isWindowVisible() {
		if(window!=null) return window.isVisible();
		return false;
	}
	
	/**
	 * This is the chromatogram that showSelectedAdductPeak and showMainPeak move; set it before
	 * calling them.
	 */
	public void setServiceMassChroForAdducts(ServiceMassChro serviceMassChro) {
		this.serviceMassChroForAdducts = serviceMassChro;
	}
}
