/*
 * Connects the MS GraphPanel to the main window: it takes the panel from ManagerMain, gives it
 * layers and axis settings, and relays clicks and cursor moves from GPanelMs to ServiceMain. Data
 * arrives in a set order. setFragmentData first fixes maxMz and maxInt, and setPrecursorData and
 * setFsRecordData then use those values to size their bars. The set methods only swap layer data;
 * redraw or a selection call is what re-registers every layer and repaints. All plot lists live in
 * the shared ParamGPanelMs.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.ManagerMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

/**
 * GPanelMs and ManagerMain/ServiceMain are connected in this class.
 */
public class ServiceGPanelMs {
	public ParamGPanelMs param = null;
	public GPanelMs gpanel = null;

	/**
	 * Needs ManagerMain's serviceMain and its panel to exist already. setService runs before the
	 * first refresh so that the panel's mouse hooks can reach this object.
	 */
	public ServiceGPanelMs(){
		ManagerMain manager = ManagerMain.getInstance();
		this.param = new ParamGPanelMs();
		this.gpanel = manager.serviceMain.panel.getGraphPanel();

		this.gpanel.getParameter().antialiasing = true;
		this.gpanel.setService(this);
		this.initializePanel();
		this.refreshPanel();
	}

	/**
	 * These GraphPanel settings are set once here; refreshPanel does not touch them.
	 */
	private void initializePanel(){
		this.gpanel.getParameter().zoomWeightY = 1.0;
		this.gpanel.getParameter().axisTitleX = "m/z";
		this.gpanel.getParameter().axisTitleY = "intensity";
		this.gpanel.getParameter().dragImageRestrictionY = true;
	}

	/**
	 * Registers every layer again from the current ParamGPanelMs lists on each call, which is how
	 * lists replaced by showSelectedIon or cleared by clearPanel reach the panel. Fragment-record
	 * layers use lines with alpha 60, 1 px wide for plain fragments and 2 px for essential ones.
	 * Hit layers use filled ovals, 11 px grey for essential hits and 7 px coloured for the others.
	 */
	private void refreshPanel(){
		this.gpanel.setLayer(this.param.dataPrecursor,
				ParamGPanelMs.LAYER_PRECURSOR, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(Color.GREEN)
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsARing,
				ParamGPanelMs.LAYER_FS_ARING, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(255,0,0,60))
				.setLineStroke(new BasicStroke(1f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsBRing,
				ParamGPanelMs.LAYER_FS_BRING, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(0,0,255,60))
				.setLineStroke(new BasicStroke(1f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsNL,
				ParamGPanelMs.LAYER_FS_NL, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(255,200,0,60))
				.setLineStroke(new BasicStroke(1f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsARingEs,
				ParamGPanelMs.LAYER_FS_ARING_ES, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(255,0,0,60))
				.setLineStroke(new BasicStroke(2f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsBRingEs,
				ParamGPanelMs.LAYER_FS_BRING_ES, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(0,0,255,60))
				.setLineStroke(new BasicStroke(2f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataFsNLEs,
				ParamGPanelMs.LAYER_FS_NL_ES, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setLineColor(new Color(255,200,0,60))
				.setLineStroke(new BasicStroke(2f))
				.setSymbolType(Layer.SYMBOL_TYPE_NONE);

		this.gpanel.setLayer(this.param.dataMain,
				ParamGPanelMs.LAYER_MAIN, true)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setSymbolType(Layer.SYMBOL_TYPE_NONE)
				.setLineColor(Color.BLACK)
				.setLineStroke(new BasicStroke(2f));

		this.gpanel.setLayer(this.param.dataSelectedIon2,
				ParamGPanelMs.LAYER_SELECTED_ION2, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setSymbolType(Layer.SYMBOL_TYPE_NONE)
				.setLineColor(Color.BLUE)
				.setLineStroke(new BasicStroke(2f));

		this.gpanel.setLayer(this.param.dataSelectedIon,
				ParamGPanelMs.LAYER_SELECTED_ION, false)
				.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
				.setSymbolType(Layer.SYMBOL_TYPE_NONE)
				.setLineColor(Color.RED)
				.setLineStroke(new BasicStroke(2f));

		this.gpanel.setLayer(this.param.dataHitEs,
				ParamGPanelMs.LAYER_HIT_ES, false)
				.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
				.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
				.setSymbolSize(11)
				.setSymbolColor(new Color(100, 100, 100));

		this.gpanel.setLayer(this.param.dataHitARing,
				ParamGPanelMs.LAYER_HIT_ARING, false)
				.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
				.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
				.setSymbolSize(7)
				.setSymbolColor(new Color(255, 0, 0, 127));

		this.gpanel.setLayer(this.param.dataHitBRing,
				ParamGPanelMs.LAYER_HIT_BRING, false)
				.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
				.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
				.setSymbolSize(7)
				.setSymbolColor(new Color(0, 0, 255, 127));

		this.gpanel.setLayer(this.param.dataHitNL,
				ParamGPanelMs.LAYER_HIT_NL, false)
				.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
				.setSymbolType(Layer.SYMBOL_TYPE_FILL_OVAL)
				.setSymbolSize(7)
				.setSymbolColor(new Color(255, 200, 0, 127));

		// Sets the x range. With maxMz 500 and a current xMax of 300, xMax becomes 550; with xMax
		// already at 600, it becomes 660.
		this.gpanel.getParameter().minMaxValue.xMin = 0;
		double max = this.gpanel.getParameter().minMaxValue.xMax;
		if(max < this.param.maxMz) this.gpanel.getParameter().minMaxValue.xMax
			= this.param.maxMz*1.1;
		else this.gpanel.getParameter().minMaxValue.xMax *= 1.1;

		// yMin is pinned to 0, and yMax is widened by 10 percent, e.g. 1000 to 1100.
		this.gpanel.getParameter().minMaxValue.yMin = 0;
		this.gpanel.getParameter().minMaxValue.yMax *= 1.1;

		// drawFull is used for a rescale, and redraw when the current zoom should stay, as for a
		// selection.
		if(this.param.reScale) this.gpanel.drawFull();
		else this.gpanel.redraw();
	}

	/**
	 * Called when a plot is selected. The program transfers the
	 * value of m/z and intensity to ServiceMain.
	 * @param mz
	 * @param intensity
	 */
	public void selectNearestIon(double mz, double intensity){
		ManagerMain.getInstance().serviceMain.selectNearestIon(mz, intensity);
	}

	/**
	 * Returns m/z per pixel.
	 * @return The MzPerPx.
	 */
	public double getMzPerPx(){
		// Divides the visible m/z span by the plot width: an axis from 100 to 1100 on a 500 px
		// panel gives 2.0. A zero width gives an infinite or NaN result, since this is double
		// division.
		double mzPerPx = (this.gpanel.getParameter().axisCurrentMaxX
				- this.gpanel.getParameter().axisCurrentMinX)
				/ this.gpanel.getPlotPanel().getWidth();
		return mzPerPx;
	}

	/**
	 * Displays a plot of the selected ion.
	 * @param ion
	 */
	public void showSelectedIon(Ion ion){
		// The new list replaces the old one in param, and refreshPanel re-registers it. reScale is
		// false only for this refresh, so the zoom is kept, and it is set back to true afterwards.
		this.param.dataSelectedIon = LogicGPanelMs.getPlotDataSelectedIon(ion);
		this.param.reScale = false;
		this.refreshPanel();
		this.param.reScale = true;
	}

	/**
	 * Displays a plot of the selected ion for secondary selection.
	 * @param ion
	 */
	public void showSelectedIon2(Ion ion){
		this.param.dataSelectedIon2 = LogicGPanelMs.getPlotDataSelectedIon(ion);
		this.param.reScale = false;
		this.refreshPanel();
		this.param.reScale = true;
	}

	/**
	 * Transfers the mouse pointer position information to ServiceMain.
	 * @param mz
	 * @param intensity
	 */
	public void showCursorPosition(double mz, double intensity){
		ManagerMain.getInstance().serviceMain.showCursorPosition(mz, intensity);
	}

	/**
	 * Sets fragments information to ParamGPanelMs
	 * @param ions
	 */
	public void setFragmentData(ArrayList<Ion> ions){
		// Scans the ions for the largest mass and intensity; an empty list gives 0 for both. The
		// main layer gets the new list directly, without a repaint.
		this.param.maxMz = LogicGPanelMs.getMaxMz(ions);
		this.param.maxInt = LogicGPanelMs.getMaxInt(ions);
		this.param.dataMain = LogicGPanelMs.getPlotDataSpectra(ions);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_MAIN).setData(this.param.dataMain);
	}

	/**
	 * Sets precursor information to ParamGPanelMs.
	 * @param ions
	 * @param precursorMass
	 */
	public void setPrecursorData(ArrayList<Ion> ions, double precursorMass){
		// Widens maxMz so that the precursor bar stays inside the x range. The bar's height is
		// maxInt*1.05, using the value from setFragmentData; for example, 2000 gives 2100.
		if(this.param.maxMz < precursorMass) this.param.maxMz = precursorMass;
		this.param.dataPrecursor
		= LogicGPanelMs.setPlotDataPrecursor(this.param.maxInt, precursorMass);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_PRECURSOR).setData(this.param.dataPrecursor);
	}

	/**
	 * Calls LogicGPanelMs.setPlotDataFsRecord(param, max, fsrecord) and
	 * LogicGPanelMs.setPlotDataHitMasses(param, massToHitIon) to set
	 * ParamGPanelMs.
	 * @param ions
	 * @param hr
	 * @param massToHitIon
	 */
	public void setFsRecordData(
			ArrayList<Ion> ions, HitResult hr, HashMap<Double, HitIon> massToHitIon){
		// Places a fragment-record bar at each fragment mass with height maxInt*1.05; required
		// fragments go to the Es layers and the rest to the plain ones.
		LogicGPanelMs.setPlotDataFsRecord(this.param, this.param.maxInt, hr.fsRecord);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_ARING).setData(this.param.dataFsARing);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_BRING).setData(this.param.dataFsBRing);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_NL).setData(this.param.dataFsNL);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_ARING_ES).setData(this.param.dataFsARingEs);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_BRING_ES).setData(this.param.dataFsBRingEs);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_FS_NL_ES).setData(this.param.dataFsNLEs);

		// Adds one point per hit ion per matching fragment, at the ion's own mass and intensity.
		// An ion with several ring fragments adds several points, and each required fragment adds
		// one to dataHitEs.
		LogicGPanelMs.setPlotDataHitMasses(this.param, massToHitIon);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_HIT_ARING).setData(this.param.dataHitARing);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_HIT_BRING).setData(this.param.dataHitBRing);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_HIT_NL).setData(this.param.dataHitNL);
		this.gpanel.getLayer(ParamGPanelMs.LAYER_HIT_ES).setData(this.param.dataHitEs);
	}

	/**
	 * Redraw GraphPanel.
	 */
	public void redraw(){
		this.refreshPanel();
	}

	/**
	 * Clears the lists in place and re-registers them, then draws with drawFull, since reScale is
	 * normally true; the axis maxima in param stay as they were.
	 */
	public void clearPanel(){
		this.param.clearData();
		this.refreshPanel();
	}

}
