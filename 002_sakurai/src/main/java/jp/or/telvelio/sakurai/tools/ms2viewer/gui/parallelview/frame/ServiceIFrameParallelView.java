/*
 * Controller for one parallel-view frame: it creates the internal frame, reaches the graph panel
 * inside it, and sets that graph up with a red heatmap main layer and a custom-mode massdiff
 * layer. The same setup runs with no data during construction and again with real data from
 * setPlotData. Range draws store the base mass and then redraw part of the graph.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.ServiceParallelView;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class ServiceIFrameParallelView implements IService
{
	private ServiceParallelView parent;
	private IFrameParallelView frame;
	private double baseMass = 0;
	private GraphPanelIFrameParallelView graphPanel;

	public ServiceIFrameParallelView()
	{
		frame = new IFrameParallelView();
		frame.setService(this);

		// The graph is reached through the frame and then its content panel, so the frame must be
		// built first.
		graphPanel = getGraphPanel();
		graphPanel.setService(this);

		// Builds the layers with null data, so the graph is configured before any plot data
		// arrives.
		drawData(null);
	}


	public void setPlotData(ArrayList<PlotData> plotData)
	{
		drawData(plotData);
	}

	private void drawData(ArrayList<PlotData> plotData)
	{

		//main
		graphPanel.
			setLayer(plotData, "main", true).
			setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW).
			setHeatmapColor(Color.RED).
			setHeatmapResolutionY(0.00001).
			setDrawColorGradation(true).
			setColorChangeable(true).
			setColorStrengthBase(1E06).
			setColorStrengthBaseType(Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE);


		// param
		ParameterGP param_gp = null;
		param_gp = graphPanel.getParameter();

		// Axis titles and labels are turned off and the bottom margin is 0, so the stacked frames
		// show plot areas with little space between them.
		param_gp.axisTitleX = "";
		param_gp.axisTitleY = "";
		param_gp.drawAxisLabelX = false;
		param_gp.drawAxisLabelY = false;
		param_gp.marginBottom_plotPanel = 0;
		param_gp.marginLeft_plotPanel = 10;
		param_gp.marginRight_plotPanel = 10;
		param_gp.marginTop_plotPanel = 5;


		//massdiff
		ArrayList<PlotData> dummy = null;
		// The massdiff layer starts with null data and custom draw mode.
		graphPanel.
			setLayer(dummy, "massdiff", false).
			setDrawMode(Layer.DRAW_MODE_CUSTOM);
	}



	/** heatmap Layerの色を変える */
	public void changeColorStrength(MouseWheelEvent e)
	{
		graphPanel.getLogic().changeColorStrength(e);
	}





















	public IFrameParallelView getIFrame()
	{
		return frame;
	}

	public double getBaseMass()
	{
		return baseMass;
	}




	/** 指定範囲の部分描画 */
	public void drawData(double minRt, double maxRt,
		double minMz, double maxMz, double baseMass)
	{
		// Stored before drawing; getBaseMass returns 0 until the first range draw.
		this.baseMass = baseMass;
		graphPanel.drawPart(minRt, maxRt, minMz, maxMz, false);
	}






	public GraphPanelIFrameParallelView getGraphPanel()
	{
		return frame.getPanel().getPanel();
	}



	public void setParentService(IService parentservice)
	{
		parent = (ServiceParallelView)parentservice;
	}

	public IService getParentService()
	{
		return parent;
	}
}
