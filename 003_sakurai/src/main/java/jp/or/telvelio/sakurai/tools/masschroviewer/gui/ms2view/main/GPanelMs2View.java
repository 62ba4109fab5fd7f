/*
 * Extends GraphPanel for the MS2 spectrum and overrides every hook shown here with an empty body,
 * so clicks, drags, rubber bands, wheel moves, resizes, scaling and the custom drawing hooks all
 * do nothing extra in this view.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main;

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
 * ServiceMs2View uses this panel only through setLayer, getParameter, getLogic and drawFull;
 * giving the view any mouse behaviour means filling one of the hooks below.
 */
public class GPanelMs2View extends GraphPanel {

	// Clicked
	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {}

	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) {}

	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) {}

	// Right Clicked
	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) {}

	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) {}

	@Override
	public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) {}

	/**
	 * A rubber band drawn on the plot triggers no action here.
	 */
	@Override
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent e) {}

	// Pressed
	@Override
	public void hk_mousePressed(GuiActionGP action, MouseEvent e) {}

	// Released
	@Override
	public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {}

	// Moved
	@Override
	public void hk_mouseMoved(MouseEvent e) {}

	// Dragged
	@Override
	public void hk_mouseDragged(GuiActionGP action, MouseEvent e) {}

	// Dragged
	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) {}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) {}

	// Dragged
	@Override
	public void hk_imageDragged(GuiActionGP action, MouseEvent e) {}

	// Wheel State Changed
	@Override
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) {}

	// Components Resized
	@Override
	public void hk_componentResized(GuiActionGP action, ComponentEvent e) {}

	// Options
	@Override
	public void hk_drawCustom(
			Graphics2D offG,
			Layer layer,
			ArrayList<PlotData> plotData,
			ParameterGP param,
			PlotPanel plotPanel) {}

	/**
	 * Nothing extra is drawn on the axis panels.
	 */
	@Override
	public void hk_drawExtra_axisPanel(
			Graphics2D offG,
			ParameterGP param,
			AxisPanel axisPanel) {}

	/**
	 * Scaling events arrive with the x and y scale factors, which are ignored in this view.
	 */
	@Override
	public void hk_imageScaled(
			GuiActionGP action,
			MouseEvent e,
			double xScaled,
			double yScaled) {}

	@Override
	public void hk_drawSymbolCustom(
			Graphics2D offG,
			Layer currentLayer,
			int mouseX,
			int mouseY) {}

	@Override
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) {}

	/**
	 * No heatmap thumbnails are set, since the view draws only a bar layer.
	 */
	@Override
	public void hk_setHeatmapThumbnails(Layer drawLayer) {}

}
