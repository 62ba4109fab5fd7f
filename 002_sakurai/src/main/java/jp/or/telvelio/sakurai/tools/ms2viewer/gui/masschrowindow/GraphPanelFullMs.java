package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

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
 * The FullMS viewer.
 *
 */
public class GraphPanelFullMs extends GraphPanel {
    /**
     * Service attached to
     */
    private ServiceMassChro service = null;

    /**
     * Set service to this graph panel
     *
     * @param service
     *            service to be linked
     */
    public void setService(ServiceMassChro service) {
        // The service must be set before this panel gets mouse events. The single-click and
        // mouse-move handlers call it without a null check.
        this.service = service;
    }

    /**
     * Additional drawing may be added here.
     *
     *
     * @param offG
     *            the current offscreen Graphics2D
     * @param layer
     *            layer information currently being drawn
     * @param plotData
     *            plot data currently being drawn
     * @param param
     *            canvas parameters currently being referred
     * @param plotPanel
     *            plot panel information currently being referred
     */
    @Override
    public void hk_drawCustom(Graphics2D offG, Layer layer, ArrayList<PlotData> plotData, ParameterGP param,
            PlotPanel plotPanel) {
    }

    /**
     * draw additional information to axisPanel from here (title, legend, scale bar, etc)
     *
     * @param offG
     *            the current offscreen Graphics2D
     * @param param
     *            canvas parameters currently being referred
     * @param axisPanel current axis panel
     */
    @Override
    public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param, AxisPanel axisPanel){
    }

    /**
     * Additional drawing may be added here.
     *
     * @param offG
     *            the current offscreen Graphics2D
     * @param layer
     *            layer information currently being drawn
     * @param x
     *            X coordinate of center of the current plot point
     * @param y
     *            Y coordinate of center of the current plot point
     */
    @Override
    public void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y) {
    }

   /**
     * mouse position update process
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {
    }

    /**
     * mouse position update process
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseDragged(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process at pressing mouse button (left, center, right)
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mousePressed(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process on resizing the main window
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.ComponentEvent
     */
    public void hk_componentResized(GuiActionGP action, ComponentEvent e) {
    }

    /**
     * process for mouse wheel
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseWheelEvent
     */
    public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) {
    }

    /**
     * process for a double right-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process for a single right-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process for multiple right-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process for single left-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {
        // This panel puts mass on the vertical axis and intensity on the horizontal one. So the Y
        // pixel becomes mass and the X pixel becomes intensity, which matches the mass-first
        // argument order of selectAnchorIon. Unlike the 2D panel, the position is read from the
        // event itself, not from the action record.
        double mass = getValueY(e.getY());
        double intensity = getValueX(e.getX());
        service.selectAnchorIon(mass, intensity);
    }

    /**
     * process for double left-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) {
        // A double left-click adds nothing here. Ion selection comes only from the single-click
        // and mouse-move handlers.
        return;
    }

    /**
     * process for multiple left-click
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process during a right-button drag
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) {
    }

    /**
     * process during a left-button drag
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) {
    }

    /**
     * color strength scrolling process
     *
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) {
        // Colour strength is not handled on this panel. In the 2D panel it changes through the
        // service on a Ctrl+Shift wheel.
        return;
    }

    /**
     * action for scaling
     *
     * @param action mouse operation content passed as GuiActionGP
     * @param e passed as java.awt.MouseEvent
     * @param factorX magnification factor in X axis
     * @param factorY magnification factor in Y axis
     */
    public void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY) {
        // Scaling this panel calls nothing on the service. Rescaling of its Y axis is requested
        // from the 2D panel through scaleFullMsPanelY.
        return;
    }

    /**
     * action for rubber-band selecting
     *
     * @param action selected ROI information
     * @param event  mouse events while rubber-band selecting
     */
	@Override
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event) {
	}

    /**
     * action for dragging
     *
     * @param action    mouse drag information
     * @param event mouse events while dragging
     */
	@Override
	public void hk_imageDragged(GuiActionGP action, MouseEvent event) {
	}

    // special process for GraphPanel main body (not applicable to GraphPanel itself, but necessary for a program developed based on GraphPanel)

    /**
     * mouse event listener for moving a cursor without clicking
     *
     * @param e mouse event
     */
    public void hk_mouseMoved(MouseEvent e) {
        // This runs on every cursor move without a click, so selectFullMsIon is called at
        // mouse-move rate. It uses the same mapping as a single click: mass from Y, intensity from
        // X.
        double mass = getValueY(e.getY());
        double intensity = getValueX(e.getX());
        service.selectFullMsIon(mass, intensity);
        return;
    }

	/**
	 * No heatmap thumbnails are set for this panel.
	 */
	@Override
	public void hk_setHeatmapThumbnails(Layer layer) {
	}

}
