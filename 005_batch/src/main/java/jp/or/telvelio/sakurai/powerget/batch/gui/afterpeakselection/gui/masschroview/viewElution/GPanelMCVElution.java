/*
 * Graph panel for the elution view in which every hook method, drawing and input alike, has an
 * empty body. The panel therefore adds no custom painting, symbols, axis extras or mouse, wheel,
 * resize or rubber-band handling of its own. Any of this behaviour for the elution chart must be
 * added by filling in these hooks.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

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

public class GPanelMCVElution extends GraphPanel {

	/**
	 * Custom-layer drawing hook. It has no body, so nothing extra is painted for custom layers.
	 */
	public void hk_drawCustom(Graphics2D offG, Layer layer, ArrayList<PlotData> plotData, ParameterGP param, PlotPanel plotPanel) {
	}

	/**
	 * Custom symbols draw nothing, so a layer that uses SYMBOL_TYPE_CUSTOM shows no markers.
	 */
	@Override
	public void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y) {
	}

	/**
	 * No extra content is drawn on the axis panel.
	 */
	public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param,
			AxisPanel axisPanel) {
	}

	/**
	 * None of the mouse movement, press, click or drag hooks respond.
	 */
	@Override
	public void hk_mouseMoved(MouseEvent e) {
	}

	@Override
	public void hk_mousePressed(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) {
	}

	/**
	 * Image drag and scale notifications are ignored, and so is the zoom factor passed in.
	 */
	@Override
	public void hk_imageDragged(GuiActionGP action, MouseEvent event) {
	}

	@Override
	public void hk_mouseDragged(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY) {
	}

	@Override
	public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {
	}

	/**
	 * Resizing triggers no extra action here.
	 */
	@Override
	public void hk_componentResized(GuiActionGP action, ComponentEvent e) {
	}

	@Override
	public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) {
	}

	/**
	 * A drawn rubber band starts no selection, unlike the area selection in the 2D view.
	 */
	@Override
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event) {
	}

	/**
	 * Colour-strength changes and wheel movement also have empty hooks.
	 */
	@Override
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) {
	}

	@Override
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) {
	}
}
