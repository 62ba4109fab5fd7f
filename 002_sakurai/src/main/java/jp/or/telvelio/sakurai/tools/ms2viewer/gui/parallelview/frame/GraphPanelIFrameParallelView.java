/*
 * Graph panel subclass placed inside each parallel-view internal frame. Every hook override here
 * has an empty body, so through these hooks the frame adds no custom drawing, axis extras or
 * heatmap thumbnails, and does not react to mouse, wheel, scaling or resize input. It keeps a link
 * to its frame service, which ServiceIFrameParallelView's constructor sets.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame;

import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.AxisPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GuiActionGP;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.PlotPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class GraphPanelIFrameParallelView extends GraphPanel
{
	private ServiceIFrameParallelView service;
	private ManagerMain manager = ManagerMain.getInstance();


	/** コンストラクタ */
	public GraphPanelIFrameParallelView()
	{}





	// //////////////////////////////////////////////////////////////////////
	//
	//               GraphPanelメソッド上書き
	//
	// //////////////////////////////////////////////////////////////////////
	public void hk_drawCustom(Graphics2D offG, Layer layer,
		ArrayList<PlotData> plotData, ParameterGP param,
		PlotPanel plotPanel)
	{
		// The massdiff layer is set to custom draw mode, but this body draws nothing for any layer
		// passed in.
		;
	}

	public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param,
		AxisPanel axisPanel)
	{
		;
	}

	public void hk_drawSymbolCustom(Graphics2D offG, Layer layer,
		int x, int y)
	{
		;
	}

	public void hk_setHeatmapThumbnails(Layer layer)
	{
		// No thumbnails are built for heatmap layers here, including the main heatmap layer.
		;
	}


	public void hk_imageDragged(GuiActionGP action, MouseEvent event)
	{
	}

	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event)
	{
	}

	public void hk_mouseMoved(MouseEvent e)
	{
	}


	public void hk_mouseReleased(GuiActionGP action, MouseEvent e)
	{
	}



	public void hk_componentResized(GuiActionGP action, ComponentEvent e) { ; }

	public void hk_mousePressed(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseDragged(GuiActionGP action, MouseEvent e) { ; }

	/**
	 * Wheel input does nothing in this hook; color strength changes reach the graph through
	 * ServiceIFrameParallelView.changeColorStrength, which calls the graph logic directly.
	 */
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) { ; }

	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) { ; }

	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) { ; }

	/**
	 * This hook passes no color strength change on to other frames;
	 * ServiceParallelView.changeColorStrength sends the change to every frame.
	 */
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) { ; }

















	// //////////////////////////////////////////////////////////////////////
	//
	//               GraphPanel本初期化処理メソッド
	//
	// //////////////////////////////////////////////////////////////////////
	public void setService(ServiceIFrameParallelView service)
	{
		// Link to the owning frame service, set from that service's constructor.
		this.service = service;
	}


	/**
	 * Scaling by factorX and factorY triggers nothing extra here.
	 */
	public void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY)
	{
	}
}
