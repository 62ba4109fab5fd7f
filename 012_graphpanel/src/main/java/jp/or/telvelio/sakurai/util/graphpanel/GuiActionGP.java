package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.SwingUtilities;

import jp.or.telvelio.sakurai.util.graphpanel.entity.MinMaxDouble;

/**
 * Listens to the PlotPanel's mouse and wheel and to the GraphPanel's size, keeps the state of the
 * current mouse gesture, runs LogicGP's default action when it is enabled and then the hook.
 * Points are in PlotPanel pixels.
 */
public class GuiActionGP implements MouseListener, MouseMotionListener, MouseWheelListener,
        ComponentListener {

    public Point mousePressed = new Point();
    public Point mouseReleased = new Point();
    /** Set by LogicGP on release: pressed and released at about the same point. */
    public boolean isClick = false;
    public boolean isRightClick = false;
    /** Button of the current gesture: 0 = left, 1 = right. */
    public int mouseButtonState = 0;
    /** Axis range chosen by the last drag (LogicGP fills it). */
    public MinMaxDouble values = new MinMaxDouble();

    private GraphPanel graphPanel = null;
    private LogicGP logic = null;
    private ParameterGP param = null;

    public GuiActionGP(GraphPanel graphPanel, LogicGP logic, ParameterGP param) {
        this.graphPanel = graphPanel;
        this.logic = logic;
        this.param = param;
    }

    /** mouseReleased - mousePressed. */
    public Point getMouseDeltaPoint() {
        return new Point(mouseReleased.x - mousePressed.x, mouseReleased.y - mousePressed.y);
    }

    private boolean isEnabled(int actionType) {
        return param.isEnabledDefaultAction(GraphPanel.DEFAULT_ACTION_ALL)
                && param.isEnabledDefaultAction(actionType);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mousePressed = e.getPoint();
        mouseReleased = e.getPoint();
        mouseButtonState = SwingUtilities.isRightMouseButton(e) ? 1 : 0;
        graphPanel.hk_mousePressed(this, e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        mouseReleased = e.getPoint();
        if (isEnabled(GraphPanel.DEFAULT_ACTION_MOUSE_RELEASED)) {
            logic.processMouseAction(this, e);
        }
        graphPanel.hk_mouseReleased(this, e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        int actionType = (mouseButtonState == 0) ? GraphPanel.DEFAULT_ACTION_IMAGE_DRAGGED
                : GraphPanel.DEFAULT_ACTION_RUBBERBAND_DRAWN;
        if (isEnabled(GraphPanel.DEFAULT_ACTION_MOUSE_DRAGGED) && isEnabled(actionType)) {
            logic.processMouseMoveAction(this, e);
        }
        graphPanel.hk_mouseDragged(this, e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Ctrl+Shift+wheel changes the colour strength; any other wheel zooms.
        int actionType = (e.isControlDown() && e.isShiftDown())
                ? GraphPanel.DEFAULT_ACTION_COLORSTRENGTH_CHANGED
                : GraphPanel.DEFAULT_ACTION_IMAGE_SCALED;
        if (isEnabled(GraphPanel.DEFAULT_ACTION_MOUSE_WHEEL_MOVED) && isEnabled(actionType)) {
            logic.processMouseWheelAction(this, e);
        }
        graphPanel.hk_mouseWheelMoved(this, e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        graphPanel.hk_mouseMoved(e);
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (isEnabled(GraphPanel.DEFAULT_ACTION_COMPONENT_RESIZED)) {
            logic.panelResized();
        }
        graphPanel.hk_componentResized(this, e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Clicks are told apart from drags on release.
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }
}
