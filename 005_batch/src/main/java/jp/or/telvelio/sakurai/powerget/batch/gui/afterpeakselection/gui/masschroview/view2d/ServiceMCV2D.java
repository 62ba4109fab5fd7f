/*
 * Opens a 2D mass-chromatogram window and draws the view's plot data as layers on its graph panel.
 * The constructor builds the internal frame, links this service to the frame's panel and graph
 * panel, loads the parameters into the panel, and shows the window. Because gpanel is assigned in
 * the constructor, initialize2D can only run after construction, and it reads the layer lists from
 * plotData2D at that moment. A rubber-band area in screen pixels is converted to data coordinates
 * and passed to the singleton ManagerMainAPS table service, which either selects the peaks inside
 * it or marks them invalid.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

import java.awt.Color;
import java.awt.Point;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.ServiceMassChroView;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

public class ServiceMCV2D {
	/**
	 * Owning view; redraw requests are passed to it and not handled here.
	 */
	private ServiceMassChroView parent = null;
	public IFrameMCV2D window = null;
	public PanelMCV2D panel = null;
	public GPanelMCV2D gpanel = null;
	/**
	 * initialize2D reads the per-layer visibility flags from here, and plotData2D supplies the
	 * list behind each layer.
	 */
	public ParamMCV2D paramMCV2D = null;
	public PlotData2D plotData2D = null;
	public String name = "";
	public String title = "";

	public ServiceMCV2D(ServiceMassChroView parent, String name, String title, ParamMCV2D paramMCV2D, PlotData2D plotData2D) {
		super();
		this.parent = parent; 
		this.paramMCV2D = paramMCV2D; 
		this.plotData2D = plotData2D;
		// The panel comes from the window and the graph panel from the panel, so these objects
		// must be created in this order.
		window = new IFrameMCV2D();
		panel = window.getPanel();
		// The service and the parameter are given to the panel before setParametersToPanel runs.
		panel.setService(this);
		panel.setParameter(paramMCV2D);
		panel.setParametersToPanel();
		
		gpanel = panel.getGraphPanel();
		gpanel.setService(this);
		// Turns off the graph panel's built-in right-button drag action for this view.
		gpanel.setEnabledDefaultAction(GPanelMCV2D.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED, false);

		this.name = name;
		this.title = title;
		
		// The title is set before the window becomes visible.
		window.setTitle(this.title);
		window.setVisible(true);
	}

	/**
	 * Registers every layer under its ParamMCV2D key, each with its own draw style, then repaints
	 * everything once with drawFull.
	 */
	public void initialize2D() {
		// The main layer is a red heatmap. Its colour strength uses the defined base value given
		// here (1.0E7, with factor 1.0), not one taken from the data.
		gpanel.setLayer(plotData2D.allIons, ParamMCV2D.LAYER_2D_MAIN, true).setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW).setHeatmapColor(Color.red).setColorStrengthBaseType(Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE).setColorStrengthBase(1.0E7).setColorStrengthFactor(1.0).setHeatmapResolutionY(1e-6);
		// The scatter layers use 3-pixel filled squares in a fixed colour with no gradation. Each
		// layer's visibility follows its draw flag in paramMCV2D.
		gpanel.setLayer(plotData2D.ms2Ions, ParamMCV2D.LAYER_2D_MS2_IONS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(Color.GRAY).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawMs2Ions);
		// allPeaks has no setVisible call, so it keeps whatever visibility the layer has by
		// default.
		gpanel.setLayer(plotData2D.allPeaks, ParamMCV2D.LAYER_2D_ALL_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(Color.blue).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false);
		gpanel.setLayer(plotData2D.monoIsoPeaks, ParamMCV2D.LAYER_2D_MONOISOTOPIC_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(Color.GREEN).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawMonoIsotopicPeaks);
		gpanel.setLayer(plotData2D.filteredPeaks, ParamMCV2D.LAYER_2D_FILTERED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(new Color(128, 0, 0)).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawFilteredPeaks);
		gpanel.setLayer(plotData2D.validPeaks, ParamMCV2D.LAYER_2D_VALID_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(new Color(128, 128, 0)).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawValidPeaks);
		gpanel.setLayer(plotData2D.checkedPeaks, ParamMCV2D.LAYER_2D_CHECKED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(new Color(128, 0, 128)).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawCheckedPeaks);
		gpanel.setLayer(plotData2D.lockedPeaks, ParamMCV2D.LAYER_2D_LOCKED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(new Color(128, 60, 128)).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawLockedPeaks);
		// The selected, anchored and picked layers use the custom symbol type. No colour or size
		// is set for them here.
		gpanel.setLayer(plotData2D.selectedPeaks, ParamMCV2D.LAYER_2D_SELECTED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolType(Layer.SYMBOL_TYPE_CUSTOM).setVisible(paramMCV2D.drawSelectedPeaks);
		gpanel.setLayer(plotData2D.anchoredPeaks, ParamMCV2D.LAYER_2D_ANCHORED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolType(Layer.SYMBOL_TYPE_CUSTOM).setVisible(paramMCV2D.drawAnchoredPeaks);
		gpanel.setLayer(plotData2D.selectedIons, ParamMCV2D.LAYER_2D_SELECTED_IONS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolColor(new Color(0, 0, 128)).setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL).setSymbolSize(3).setDrawColorGradation(false).setVisible(paramMCV2D.drawSelectedIons);
		gpanel.setLayer(plotData2D.pickedPeaks, ParamMCV2D.LAYER_2D_PICKED_PEAKS, false).setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolType(Layer.SYMBOL_TYPE_CUSTOM).setVisible(paramMCV2D.drawPickedPeaks);
		
		// The ruler layer has no data and a custom draw mode. The cast gives the null argument a
		// static type so that the setLayer overload can be chosen.
		gpanel.setLayer((java.util.ArrayList<jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData>) null, ParamMCV2D.LAYER_2D_RULER, false).setDrawMode(Layer.DRAW_MODE_CUSTOM);
		gpanel.drawFull();
		
	}

	/**
	 * Redrawing is done by the parent's redraw2D, not by this service.
	 */
	public void redraw() {
		parent.redraw2D();
	}

	/**
	 * With two points, the mode defaults to area selection.
	 */
	public void setSelectedArea(Point p1, Point p2) {
		setSelectedArea(p1, p2, ParamMCV2D.MODE_AREA_SELECT);
	}
	/**
	 * Converts both corners to data values and swaps them if needed, so min ≤ max whatever the
	 * drag direction. Example: if p1 maps to x=500 and p2 to x=400, the range becomes 400–500.
	 */
	public void setSelectedArea(Point p1, Point p2, int mode) {
		double minX = gpanel.getValueX(p1.x);
		double minY = gpanel.getValueY(p1.y);
		double maxX = gpanel.getValueX(p2.x);
		double maxY = gpanel.getValueY(p2.y);
		double tmp;
		if (maxX < minX) {tmp = minX; minX = maxX; maxX = tmp;} 
		if (maxY < minY) {tmp = minY; minY = maxY; maxY = tmp;}
		System.out.println("x: " + minX + " - " + maxX);
		System.out.println("y: " + minY + " - " + maxY);
		
		ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
		// A mode other than MODE_AREA_SELECT or MODE_AREA_SET_INVALID does nothing.
		if (mode == ParamMCV2D.MODE_AREA_SELECT) {
			managerAPS.serviceTable.selectPeaksInArea(minX, maxX, minY, maxY);
		} else if (mode == ParamMCV2D.MODE_AREA_SET_INVALID) {
			// Marks the peaks inside the box as not valid.
			managerAPS.serviceTable.setSelectedPeaksValid(false, minX, maxX, minY, maxY);
		}
	}
}
