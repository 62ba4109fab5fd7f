package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.AxisPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GuiActionGP;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.PlotPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * Graph panel for the adduct view. Every hook below has an empty body, so this view adds no
 * drawing or input handling of its own on top of GraphPanel.
 */
public class GPAdductView extends GraphPanel {
	
	private ServiceAdductView service = null;
	/**
	 * Stores the service reference. A later call replaces the earlier one.
	 */
	public void setService (ServiceAdductView service) {
		this.service = service;
	}


	/**
	 * Receives the layer and its plot data for each draw. The empty body means nothing extra is
	 * painted on the plot.
	 */
	@Override
	public void hk_drawCustom(Graphics2D offG, Layer targetLayer, ArrayList<PlotData> ofPlotData, ParameterGP param, PlotPanel plotPanel) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param, AxisPanel axisPanel) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_drawSymbolCustom(Graphics2D offG, Layer targetLayer, int x_ind, int y_ind) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseReleased(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseDragged(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mousePressed(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_componentResized(GuiActionGP source, ComponentEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseWheelMoved(GuiActionGP source, MouseWheelEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseRightButton_multipleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}
	
	@Override
	public void hk_colorStrengthChanged(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	/**
	 * scalerX and scalerY give the scale applied on each axis. Leaving the body empty means no
	 * extra work happens after a zoom.
	 */
	@Override
	public void hk_imageScaled(GuiActionGP source, MouseEvent event, double scalerX,
			double scalerY) {
		//Overwite this method if your application needs specific features.
	}

	@Override
	public void hk_imageDragged(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}
	
	@Override
	public void hk_rubberBandDrawn(GuiActionGP source, MouseEvent event) {
		//Overwite this method if your application needs specific features.
	}

	/**
	 * Unlike the other hooks, this one gets no GuiActionGP source, only the raw event.
	 */
	@Override
	public void hk_mouseMoved(MouseEvent event) {
		//Overwite this method or override(overwrite) MouseMotionListener if your application needs specific features.
	}

	@Override
	public void hk_setHeatmapThumbnails(Layer targetLayer) {
		//Overwite this method if your application needs specific features.
	}



}
