package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * Layered plot panel. A subclass fills in the hk_* hooks; data goes in with setLayer and is shown
 * with drawFull or drawPart.
 * <p>
 * The panel has no layout manager: LogicGP places the PlotPanel inside the margins and sizes the
 * AxisPanel to the whole panel, behind the PlotPanel. Mouse input on the PlotPanel and resizing of
 * this panel go to one GuiActionGP, which runs the default action and then the hook.
 */
public abstract class GraphPanel extends JPanel {

    /** Keys of ParameterGP's default action switches. DEFAULT_ACTION_ALL switches all of them. */
    public static final int DEFAULT_ACTION_ALL = 0;
    public static final int DEFAULT_ACTION_MOUSE_RELEASED = 1;
    public static final int DEFAULT_ACTION_MOUSE_DRAGGED = 2;
    public static final int DEFAULT_ACTION_MOUSE_PRESSED = 3;
    public static final int DEFAULT_ACTION_COMPONENT_RESIZED = 4;
    public static final int DEFAULT_ACTION_MOUSE_WHEEL_MOVED = 5;
    public static final int DEFAULT_ACTION_MOUSE_RIGHTBUTTON_SINGLECLICKED = 6;
    public static final int DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DOUBLECLICKED = 7;
    public static final int DEFAULT_ACTION_MOUSE_RIGHTBUTTON_MULTIPLECLICKED = 8;
    public static final int DEFAULT_ACTION_MOUSE_LEFTBUTTON_SINGLECLICKED = 9;
    public static final int DEFAULT_ACTION_MOUSE_LEFTBUTTON_DOUBLECLICKED = 10;
    public static final int DEFAULT_ACTION_MOUSE_LEFTBUTTON_MULTIPLECLICKED = 11;
    public static final int DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED = 12;
    public static final int DEFAULT_ACTION_MOUSE_LEFTBUTTON_DRAGGED = 13;
    public static final int DEFAULT_ACTION_COLORSTRENGTH_CHANGED = 14;
    public static final int DEFAULT_ACTION_IMAGE_SCALED = 15;
    public static final int DEFAULT_ACTION_IMAGE_DRAGGED = 16;
    public static final int DEFAULT_ACTION_RUBBERBAND_DRAWN = 17;
    public static final int DEFALUT_ACTION_MOUSE_MOVED = 18;

    private ParameterGP param = null;
    /** param.layers itself, shared with LogicGP and PlotPanel. */
    private ArrayList<Layer> layers = null;
    private PlotPanel plotPanel = null;
    private AxisPanel axisPanel = null;
    private LogicGP logic = null;
    private LogicDrawGP logicDraw = null;
    private LogicHeatmap logicHeatmap = null;
    private GuiActionGP guiAction = null;

    public GraphPanel() {
        super();
        setLayout(null);

        // ParameterGP reads this panel's font, which JPanel has set by now.
        param = new ParameterGP(this);
        layers = param.layers;
        plotPanel = new PlotPanel();
        axisPanel = new AxisPanel();
        logic = new LogicGP(this, plotPanel, axisPanel, layers, param);
        logicDraw = new LogicDrawGP(this, plotPanel, param);
        logicHeatmap = new LogicHeatmap(this);

        plotPanel.setParameter(param);
        plotPanel.setLogic(logic);
        plotPanel.setLogicDraw(logicDraw);
        plotPanel.setLayers(layers);
        axisPanel.setParameter(param);
        axisPanel.setLogic(logic);
        axisPanel.setLogicDraw(logicDraw);
        axisPanel.setPlotPanel(plotPanel);

        // Added first, so the PlotPanel is painted above the AxisPanel it overlaps.
        add(plotPanel);
        add(axisPanel);

        guiAction = new GuiActionGP(this, logic, param);
        plotPanel.addMouseListener(guiAction);
        plotPanel.addMouseMotionListener(guiAction);
        plotPanel.addMouseWheelListener(guiAction);
        addComponentListener(guiAction);
    }

    /** The children overlap, so Swing must paint them in z-order. */
    @Override
    public boolean isOptimizedDrawingEnabled() {
        return false;
    }

    public ParameterGP getParameter() {
        return param;
    }

    public LogicGP getLogic() {
        return logic;
    }

    public PlotPanel getPlotPanel() {
        return plotPanel;
    }

    /** The live list: changes to it are seen by the drawing. */
    public ArrayList<Layer> getLayers() {
        return layers;
    }

    /** Returns null when no layer has this name. */
    public Layer getLayer(String layerName) {
        return logic.getLayer(layerName);
    }

    /**
     * Adds the data as a layer, or replaces the data of the layer of this name, and recomputes the
     * layer's range. With isMain, that range becomes the full range of the axes.
     */
    public Layer setLayer(ArrayList<PlotData> data, String layerName, boolean isMain) {
        Layer layer = logic.addLayer(data, layerName);
        layer.setMinAndMaxOrg();
        if (isMain) {
            logic.setMinAndMaxFromLayer(layerName);
        }
        return layer;
    }

    /** As setLayer for point data, and also builds the heat-map thumbnails (draw mode 31). */
    public Layer setLayer(HeatmapData data, String layerName, boolean isMain) {
        Layer layer = logic.addLayer(null, layerName);
        layer.setData(data);
        layer.setMinAndMaxOrg();
        logicHeatmap.setHeatmapThumbnails(layer);
        if (isMain) {
            logic.setMinAndMaxFromLayer(layerName);
        }
        return layer;
    }

    /** A layer without data, for the hooks to draw. setLayer(null, ...) would be ambiguous. */
    public Layer setLayerNull(String layerName, boolean isMain) {
        ArrayList<PlotData> noData = null;
        return setLayer(noData, layerName, isMain);
    }

    /** Draws all layers again over the current axis ranges. */
    public void redraw() {
        logic.drawPart(param.axisCurrentMinX, param.axisCurrentMaxX,
                param.axisCurrentMinY, param.axisCurrentMaxY, false);
    }

    public void drawFull() {
        logic.drawFull();
    }

    public void drawPart(double xmin, double xmax, double ymin, double ymax, boolean trimData) {
        logic.drawPart(xmin, xmax, ymin, ymax, trimData);
    }

    /** Value at a PlotPanel pixel. */
    public double getValueX(int x) {
        return plotPanel.getValueX(x);
    }

    public double getValueY(int y) {
        return plotPanel.getValueY(y);
    }

    /** PlotPanel pixel of a value. */
    public int getPositionX(double x) {
        return plotPanel.getPositionX(x);
    }

    public double round(double value, int base) {
        return logic.round(value, base);
    }

    public void setEnabledDefaultAction(int actionType, boolean enabled) {
        param.setEnabledDefaultAction(actionType, enabled);
    }

    // --------------------------------------------------------------------------------
    // Hooks. Mouse hooks get PlotPanel coordinates; each runs after the default action.
    // --------------------------------------------------------------------------------

    public abstract void hk_mousePressed(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseReleased(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseDragged(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e);

    public abstract void hk_componentResized(GuiActionGP action, ComponentEvent e);

    public abstract void hk_mouseMoved(MouseEvent e);

    public abstract void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e);

    public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) {
    }

    public abstract void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e);

    public abstract void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e);

    public abstract void hk_imageDragged(GuiActionGP action, MouseEvent e);

    public abstract void hk_rubberBandDrawn(GuiActionGP action, MouseEvent e);

    public abstract void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e);

    public abstract void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY);

    /** Draws layers of draw mode 90. */
    public abstract void hk_drawCustom(Graphics2D offG, Layer layer, ArrayList<PlotData> plotData,
            ParameterGP param, PlotPanel plotPanel);

    /** Draws one symbol of symbol type 90, centred on x, y. */
    public abstract void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y);

    /** Draws over the AxisPanel after the axes. */
    public abstract void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param, AxisPanel axisPanel);

    /** Adds thumbnails to layer.heatMapThumbnails, coarsest first; the full data is appended after. */
    public void hk_setHeatmapThumbnails(Layer layer) {
    }
}
