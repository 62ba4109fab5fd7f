/*
 * Turns mouse activity over the MS plot into data coordinates and forwards it to ServiceGPanelMs,
 * while the drawing hooks and the other mouse hooks of GraphPanel do nothing. A single left click
 * and a plain mouse move each convert the pointer's pixel position with getValueX and getValueY
 * into an m/z and an intensity. The click then calls selectNearestIon on the service, and the move
 * calls showCursorPosition. The service starts out null, so setService must be called before
 * either of these events arrives.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel;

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
 * This is an extension of GraphPanel for FlavonoidSearch program.
 * As this is a class which takes events from GraphPanel,
 * this needs a service class.
 */
public class GPanelMs extends GraphPanel{
	/**
	 * Set by ServiceGPanelMs in its constructor; the click and move hooks use it without a null
	 * check.
	 */
	private ServiceGPanelMs service;

	public void setService(ServiceGPanelMs service){
		this.service = service;
	}

	/**
	 * Not serviced events are left empty.
	 */
	@Override
	public void hk_drawCustom(Graphics2D g, Layer layer,
			ArrayList<PlotData> plotDataList, ParameterGP parameter,
			PlotPanel plotPanel) {
	}

	@Override
	public void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y) {
	}

	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP guiAction, MouseEvent event) {
		// Converts pixels to axis values in the current zoom, x to m/z and y to intensity, so the
		// service searches in data units rather than screen units.
		double mz = this.getValueX(event.getX());
		double inte = this.getValueY(event.getY());
		this.service.selectNearestIon(mz, inte);
	}

	@Override
	public void hk_mouseLeftButton_multipleClicked(
			GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseLeftButton_doubleClicked(
			GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_drawExtra_axisPanel(Graphics2D g, ParameterGP parameter,
			AxisPanel axisPanel) {
	}

	@Override
	public void hk_mousePressed(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseReleased(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseRightButton_multipleClicked(
			GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseRightButton_doubleClicked(
			GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_rubberBandDrawn(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_imageScaled(GuiActionGP guiAction, MouseEvent event,
			double scaleX, double scaleY) {
	}

	@Override
	public void hk_imageDragged(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_componentResized(GuiActionGP guiAction,
			ComponentEvent event) {
	}

	@Override
	public void hk_mouseMoved(MouseEvent event) {
		// Uses the same conversion as the click hook, on every move, so the cursor readout follows
		// the pointer.
		double mz = this.getValueX(event.getX());
		double inte = this.getValueY(event.getY());
		this.service.showCursorPosition(mz, inte);
	}

	@Override
	public void hk_mouseDragged(GuiActionGP guiAction, MouseEvent event) {
	}

	@Override
	public void hk_mouseWheelMoved(GuiActionGP guiAction,
			MouseWheelEvent event) {
	}

	@Override
	public void hk_colorStrengthChanged(GuiActionGP guiAction,
			MouseEvent event) {
	}
}
