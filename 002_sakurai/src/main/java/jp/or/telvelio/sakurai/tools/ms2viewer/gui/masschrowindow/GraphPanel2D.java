package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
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
import jp.or.telvelio.sakurai.util.massruler.MassRuler;
import jp.or.telvelio.sakurai.util.massruler.RulerSet;

/**
 * The 2D display.
 * 
 */
public class GraphPanel2D extends GraphPanel {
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
        // The service must be set before any mouse or draw hook runs. Most handlers here and the
        // draw hook call it without a null check.
        this.service = service;
    }

    /**
     * position information left-clicked last time
     */
    private GuiActionGP action = null;

    /**
     * mouse event storage
     */
    public MouseEvent mouseEvent;

    /**
     * mouse position update process
     * 
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {
        // After a release, the parallel view is refreshed at the mass of the last left click.
        // Before any left click that mass is 0.
        service.showInParallelView(this.massMark2);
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
        return;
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
        return;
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
        return;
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
        // Ctrl together with Shift changes the colour strength in both this view and the parallel
        // view. Any other wheel use only refreshes the parallel view at the last clicked mass.
        if (e.isControlDown() && e.isShiftDown()) {
            service.changeColorStrengthSynchronized(e);
            service.changeColorStrengthParallelView(e);
        } else {
            service.showInParallelView(this.massMark2);
        }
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
        service.scaleFullMsPanelY();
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
        return;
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
        return;
    }

    // ---------------------------------------------------------------------------------------------//

    /**
     * left-clicked rt information
     */
    public double rtMark1 = 0d;

    /**
     * mass information of RT mark
     */
    public double massMark2 = 0d;

    /**
     * Mass value for mark information for the mass ruler
     */
    public double massMarkRuler = 0d;

    /**
     * process for single left-click
     * 
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     */
    public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {
        this.action = action;
        // automatically obtain the rt and the mass of the point of left-clicking
        rtMark1 = getValueX(action.mouseReleased.x);
        // The release position is read from the action record, not from the event. X maps to
        // retention time and Y to mass.
        massMark2 = getValueY(action.mouseReleased.y);

        // in FullMs, display the data near the left-clicked point
        service.setFullMsPanelData(rtMark1);

        // find the nearest precursor ion ID to the left-clicked point
        service.findNearestPrecursorIon(rtMark1, massMark2);

        // draw again
        redraw();
        // The FullMs data and the nearest precursor ion are updated before the redraw, so the
        // guide line is drawn at the new rtMark1.
        return;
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
        // set the mass value for the mass ruler
        massMarkRuler = getValueY(action.mouseReleased.y);

        // massMarkRuler is set before the synchronized draw and the redraw, so the ruler is drawn
        // at the newly double-clicked mass. No other handler changes it.
        service.displayMousePositionsClicked(e);
        service.drawSynchronized();

        redraw();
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
        return;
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
        // A right drag ends by rescaling the FullMs Y axis. This is the same call made after
        // scaling, a left drag and a right double-click.
        service.scaleFullMsPanelY();
        return;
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
        service.scaleFullMsPanelY();
        return;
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
        return;
    }

    /**
     * action for scaling
     * 
     * @param action
     *            mouse operation content passed as GuiActionGP
     * @param e
     *            mouse operation passed as java.awt.MouseEvent
     * @param factorX
     *            magnification factor in X axis
     * @param factorY
     *            magnification factor in Y axis
     */
    public void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY) {
        // The FullMs Y axis is rescaled first, then the parallel view is refreshed at the last
        // clicked mass.
        service.scaleFullMsPanelY();
        service.showInParallelView(this.massMark2);
        return;
    }

    /**
     * action for dragging
     * 
     * @param action
     *            mouse drag information
     * @param event
     *            mouse events while dragging
     */
    public void hk_imageDragged(GuiActionGP action, MouseEvent event) {
        return;
    }

    /**
     * action for rubber-band selecting
     * 
     * @param action
     *            selected ROI information
     * @param event
     *            mouse events while rubber-band selecting
     */
    public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event) {
        return;
    }

    // special process for GraphPanel main body (not applicable to GraphPanel itself, but necessary for a program
    // developed based on GraphPanel)

    /**
     * mouse event listener for moving a cursor without clicking
     * 
     * @param e
     *            mouse event
     */
    public void hk_mouseMoved(MouseEvent e) {
        // The last move event is kept because hk_drawCustom reads its Ctrl and Shift state. Until
        // the cursor first moves, it stays null and the modifier bars are not drawn.
        this.mouseEvent = e;
        service.displayMousePositionsCurrent(e);
        return;
    }

    // ----------------- custom method starts from here ---------------------//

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

        // draw a mass ruler
        if (service.getParameter().drawRuler && layer.getLayerName().equals(ParameterMassChro.LAYER_2D_MARK2)) {
            // The ruler comes from the ManagerMain instance, not from this panel. It is drawn only
            // on the MARK2 layer and only when drawRuler is set.
            ManagerMain manager = ManagerMain.getInstance();
            MassRuler ruler = manager.massRuler;
            for (final RulerSet set : ruler.rulerSets) {
                // Before each ruler set, the parameters are set again with the current visible
                // axis range and the double-clicked mass. This way every set is drawn against what
                // is on screen now.
                double massTmp = this.massMarkRuler;
                ruler.param.setParameters(offG, plotPanel, param.axisCurrentMinX, param.axisCurrentMaxX,
                        param.axisCurrentMinY, param.axisCurrentMaxY, 0d, massTmp);
                ruler.draw(set, ruler.param, false);
            }
        }

        // The panel is cleared before each draw, so only one guide line is ever shown, at the
        // latest clicked time. Unlike the branch below, this branch assumes the layer panel and
        // its offG already exist.
        if (layer.getLayerName().equals(ParameterMassChro.LAYER_2D_MARK1)) {
            // draw a gray guide line of the time of the clicked point in the case of Left-click
            int x = getPositionX(this.rtMark1);
            Color lineColor = new Color(0, 0, 0, 50);
            Stroke st = new BasicStroke(0.1f);
            layer.getLayerPanel().cleanPanel(); // reset
            layer.getLayerPanel().getOffG().setColor(lineColor);
            layer.getLayerPanel().getOffG().setStroke(st);
            layer.getLayerPanel().getOffG().drawLine(x, 0, x, plotPanel.getHeight());
        } else if (layer.getLayerName().equals(ParameterMassChro.LAYER_2D_CONTSHIFT) && mouseEvent != null
                && layer.getLayerPanel() != null && layer.getLayerPanel().getOffG() != null) {
            // ctrl or shift display
            Color lineColor = new Color(50, 0, 255, 50);
            // These bars at the panel edges show which modifier is active while the cursor is
            // moved.
            Stroke st = new BasicStroke(10f);
            layer.getLayerPanel().cleanPanel(); // reset
            layer.getLayerPanel().getOffG().setColor(lineColor);
            layer.getLayerPanel().getOffG().setStroke(st);
            // Exactly one modifier must be held. With both or neither, the panel is only cleared,
            // so no bars show. The 10-pixel stroke is centred on the edge, so about half of each
            // bar falls outside the panel.
            if (mouseEvent.isControlDown() && !mouseEvent.isShiftDown()) {
                // ctrl display
                layer.getLayerPanel().getOffG().drawLine(0, 0, 0, plotPanel.getHeight());
                layer.getLayerPanel().getOffG()
                        .drawLine(plotPanel.getWidth(), 0, plotPanel.getWidth(), plotPanel.getHeight());
            } else if (!mouseEvent.isControlDown() && mouseEvent.isShiftDown()) {
                // shift display
                layer.getLayerPanel().getOffG().drawLine(0, 0, plotPanel.getWidth(), 0);
                layer.getLayerPanel().getOffG()
                        .drawLine(0, plotPanel.getHeight(), plotPanel.getWidth(), plotPanel.getHeight());
            }
        }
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
        if (layer.getLayerName().equals(ParameterMassChro.LAYER_2D_MS2)) {
            // create a blue marker
            layer.getLayerPanel().getOffG().setColor(new Color(0, 0, 255, 128));
            // This is a small five-point marker, 4 pixels wide, whose tip sits on the data point
            // at (x, y) and whose body rises 4 pixels above it. It is drawn on the layer panel's
            // own graphics rather than on the offG passed in.
            int xPoints[] = { x, x - 2, x - 2, x + 2, x + 2 };
            int yPoints[] = { y, y - 2, y - 4, y - 4, y - 2 };
            Polygon p = new Polygon(xPoints, yPoints, 5);
            layer.getLayerPanel().getOffG().fillPolygon(p);
        }
        if (layer.getLayerName().equals(ParameterMassChro.LAYER_2D_MS2_HIGHLIGHT)) {
            layer.getLayerPanel().getOffG().setColor(new Color(0, 200, 0, 200));
            int xPoints[] = { x, x - 5, x - 5, x + 5, x + 5 };
            // The highlight uses the same shape scaled up to 10 pixels wide and 20 tall, so it
            // stands out above the plain markers.
            int yPoints[] = { y, y - 10, y - 20, y - 20, y - 10 };
            Polygon p = new Polygon(xPoints, yPoints, 5);
            layer.getLayerPanel().getOffG().fillPolygon(p);
        }
        if (layer.getLayerName().equals(ParameterMassChro.LAYER_2D_SELECTED_FRAGMENTS)) {
            // Selected fragments use the small marker shape in an opaque colour.
            layer.getLayerPanel().getOffG().setColor(new Color(0x66, 0xcc, 0x33, 0xff));
            int xPoints[] = { x, x - 2, x - 2, x + 2, x + 2 };
            int yPoints[] = { y, y - 2, y - 4, y - 4, y - 2 };
            Polygon p = new Polygon(xPoints, yPoints, 5);
            layer.getLayerPanel().getOffG().fillPolygon(p);
        }
    }

    /**
     * draw additional information to axisPanel from here (title, legend, scale bar, etc)
     * 
     * @param offG
     *            the current offscreen Graphics2D
     * @param param
     *            canvas parameters currently being referred
     * @param axisPanel
     *            current axis panel
     */
    @Override
    public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param, AxisPanel axisPanel) {
        return;
    }

    /**
     * thumbnail update process (the updated contents may be displayed only when the value is enabled in the
     * corresponding plot data)
     * 
     * @param layer
     *            current layer
     */
    @Override
    public void hk_setHeatmapThumbnails(Layer layer) {
        return;
    }
}
