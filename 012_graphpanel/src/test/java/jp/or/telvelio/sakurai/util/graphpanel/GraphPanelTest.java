/*
 * Drives a GraphPanel inside a real JFrame: each test loads layers, draws, paints the panel into
 * an image and checks pixel colours at the places PlotPanel maps values to, or sends mouse and
 * wheel events to the PlotPanel and checks the axis range and the hooks that ran. Every Swing call
 * goes through onEdt, so building, drawing, event dispatch and disposal all run on the event
 * thread, one after another, with the test thread waiting. Each test starts from a newly shown 500
 * by 400 frame. TestPanel's calls list is the shared record of which hooks the panel invoked.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * Drives a GraphPanel shown in a frame: layers drawn to pixels, axes, and the mouse defaults.
 * The program subclasses live in parts that cannot be built here, so a small one is below.
 */
class GraphPanelTest {

    /** Records the hooks that ran; draw mode 90 paints a green square at the plot's top left. */
    static class TestPanel extends GraphPanel {
        /**
         * Hook names are appended in the order they run; most tests only check membership, but the
         * wheel test clears it and compares the exact list.
         */
        final ArrayList<String> calls = new ArrayList<>();
        public void hk_mousePressed(GuiActionGP a, MouseEvent e) { calls.add("pressed"); }
        public void hk_mouseReleased(GuiActionGP a, MouseEvent e) { calls.add("released"); }
        public void hk_mouseDragged(GuiActionGP a, MouseEvent e) { }
        public void hk_mouseWheelMoved(GuiActionGP a, MouseWheelEvent e) { calls.add("wheel"); }
        public void hk_componentResized(GuiActionGP a, ComponentEvent e) { calls.add("resized"); }
        public void hk_mouseMoved(MouseEvent e) { }
        public void hk_mouseLeftButton_singleClicked(GuiActionGP a, MouseEvent e) { }
        public void hk_mouseLeftButton_doubleClicked(GuiActionGP a, MouseEvent e) { }
        public void hk_mouseLeftButton_multipleClicked(GuiActionGP a, MouseEvent e) { }
        public void hk_mouseRightButton_singleClicked(GuiActionGP a, MouseEvent e) { }
        public void hk_mouseRightButton_doubleClicked(GuiActionGP a, MouseEvent e) { calls.add("rightDouble"); }
        public void hk_mouseLeftButton_dragged(GuiActionGP a, MouseEvent e) { calls.add("leftDragged"); }
        public void hk_mouseRightButton_dragged(GuiActionGP a, MouseEvent e) { calls.add("rightDragged"); }
        public void hk_imageDragged(GuiActionGP a, MouseEvent e) { }
        public void hk_rubberBandDrawn(GuiActionGP a, MouseEvent e) { }
        public void hk_colorStrengthChanged(GuiActionGP a, MouseEvent e) { calls.add("color"); }
        public void hk_imageScaled(GuiActionGP a, MouseEvent e, double fx, double fy) { calls.add("scaled"); }
        /**
         * The draw test reads the pixel at the plot origin plus (5, 5), which lies inside this 10
         * by 10 square; moving the square or making it smaller than 6 pixels breaks that check.
         */
        public void hk_drawCustom(Graphics2D g, Layer l, ArrayList<PlotData> d, ParameterGP p, PlotPanel pp) {
            g.setColor(Color.GREEN);
            g.fillRect(0, 0, 10, 10);
        }
        public void hk_drawSymbolCustom(Graphics2D g, Layer l, int x, int y) { }
        /**
         * Recorded so the draw test can confirm the axis panel's extra drawing ran during a
         * redraw.
         */
        public void hk_drawExtra_axisPanel(Graphics2D g, ParameterGP p, AxisPanel a) { calls.add("axisExtra"); }
    }

    private JFrame frame;
    private TestPanel panel;

    @BeforeEach
    void show() throws Exception {
        panel = onEdt(() -> {
            frame = new JFrame();
            TestPanel p = new TestPanel();
            frame.getContentPane().add(p);
            frame.setSize(500, 400);
            frame.setVisible(true);
            return p;
        });
        // An empty job queued with invokeAndWait runs only after the events already queued by
        // showing the frame, so they have been handled before the test begins.
        onEdt(() -> null);
    }

    @AfterEach
    void close() throws Exception {
        // Each test disposes its frame so windows do not pile up from one test to the next.
        onEdt(() -> { frame.dispose(); return null; });
    }

    /**
     * invokeAndWait blocks the test thread until the job has run; any Exception it throws is
     * caught inside the Runnable and rethrown here on the test thread, so a test fails with the
     * original exception.
     */
    private static <T> T onEdt(Callable<T> job) throws Exception {
        AtomicReference<T> ret = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { ret.set(job.call()); } catch (Exception e) { err.set(e); }
        });
        if (err.get() != null) { throw err.get(); }
        return ret.get();
    }

    /**
     * Values come as flat x, y, z triples; points(0, 0, 1, 50, 500, 1) gives two points, and a
     * length that is not a multiple of three fails on the last partial triple.
     */
    private static ArrayList<PlotData> points(double... xyz) {
        ArrayList<PlotData> ret = new ArrayList<>();
        for (int i = 0; i < xyz.length; i += 3) {
            PlotData pd = new PlotData();
            pd.x = xyz[i]; pd.y = xyz[i + 1]; pd.z = xyz[i + 2];
            ret.add(pd);
        }
        return ret;
    }

    /** The main layer: points from (0,0) to (100,1000). */
    private void drawMain() throws Exception {
        onEdt(() -> {
            // Three points spanning x 0 to 100 and y 0 to 1000; after drawFull the axes fit
            // exactly that range, which the draw and zoom tests rely on.
            panel.setLayer(points(0, 0, 1, 50, 500, 1, 100, 1000, 1), "main", true)
                .setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(6)
                .setDrawColorGradation(false).setSymbolColor(Color.BLUE);
            panel.drawFull();
            return null;
        });
    }

    /**
     * Paints onto an image of the panel's current size on the event thread; TYPE_INT_RGB returns
     * opaque pixels, so getRGB compares equal to Color.getRGB.
     */
    private BufferedImage shot() throws Exception {
        return onEdt(() -> {
            BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            panel.paint(g);
            g.dispose();
            return img;
        });
    }

    /** Pixel of a value point, in GraphPanel coordinates. */
    private int[] at(double x, double y) {
        PlotPanel pp = panel.getPlotPanel();
        // Adding the PlotPanel's offset converts its pixel to GraphPanel coordinates, the same
        // space as the image from shot.
        return new int[]{pp.getX() + pp.getPositionX(x), pp.getY() + pp.getPositionY(y)};
    }

    private void mouse(int id, int button, int mask, int x, int y, int clicks) throws Exception {
        onEdt(() -> {
            PlotPanel pp = panel.getPlotPanel();
            // Dispatching straight to the PlotPanel runs its listeners at once, with x and y in
            // PlotPanel pixels, the coordinates GuiActionGP stores.
            pp.dispatchEvent(new MouseEvent(pp, id, System.currentTimeMillis(), mask, x, y, clicks, false, button));
            return null;
        });
    }

    private void wheel(int mask, int x, int y, int rotation) throws Exception {
        onEdt(() -> {
            PlotPanel pp = panel.getPlotPanel();
            // A unit scroll of amount 1; a negative rotation is a wheel-up step.
            pp.dispatchEvent(new MouseWheelEvent(pp, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), mask,
                    x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
            return null;
        });
    }

    @Test
    void drawsLayersOfEachModeAndTheAxes() throws Exception {
        drawMain();
        onEdt(() -> {
            // A red line at y 200 across the whole x range, so the pixel at x 25 lies on it.
            panel.setLayer(points(0, 200, 1, 100, 200, 1), "line", false)
                .setDrawMode(Layer.DRAW_MODE_LINE_GRAPH).setSymbolType(Layer.SYMBOL_TYPE_NONE).setLineColor(Color.RED);
            // A single bar at x 80 reaching 800; the check at y 400 expects the bar's magenta
            // there.
            panel.setLayer(points(80, 800, 1), "bar", false)
                .setDrawMode(Layer.DRAW_MODE_BAR_GRAPH).setSymbolType(Layer.SYMBOL_TYPE_NONE).setLineColor(Color.MAGENTA);
            panel.setLayerNull("custom", false).setDrawMode(Layer.DRAW_MODE_CUSTOM);
            panel.redraw();
            return null;
        });
        BufferedImage img = shot();
        ParameterGP p = panel.getParameter();
        // Adding layers with false and calling redraw keeps the range set by drawMain.
        assertEquals(0, p.axisCurrentMinX);
        assertEquals(1000, p.axisCurrentMaxY);

        int[] dot = at(50, 500);
        assertEquals(Color.BLUE.getRGB(), img.getRGB(dot[0], dot[1]));
        int[] line = at(25, 200);
        assertEquals(Color.RED.getRGB(), img.getRGB(line[0], line[1]));
        int[] bar = at(80, 400);
        assertEquals(Color.MAGENTA.getRGB(), img.getRGB(bar[0], bar[1]));
        PlotPanel pp = panel.getPlotPanel();
        assertEquals(Color.GREEN.getRGB(), img.getRGB(pp.getX() + 5, pp.getY() + 5));
        // No layer draws at (25, 700), so the plot background stays white there.
        int[] blank = at(25, 700);
        assertEquals(Color.WHITE.getRGB(), img.getRGB(blank[0], blank[1]));

        // Axis labels below and left of the plot, then the subclass's extra drawing.
        assertTrue(hasDark(img, pp.getX(), pp.getY() + pp.getHeight() + 2, pp.getWidth(), 12), "X labels");
        // The strip searched stops 6 pixels short of the plot's left edge, so only the labels are
        // inspected, not the plot itself.
        assertTrue(hasDark(img, 0, pp.getY(), pp.getX() - 6, pp.getHeight()), "Y labels");
        assertTrue(panel.calls.contains("axisExtra"));
        assertTrue(panel.calls.contains("resized"));
    }

    @Test
    void axisTicksSitOnMultiplesOfTheInterval() {
        // A view from 62.5 gets labels 80, 100, ... rather than 82, 102, ...
        assertEquals(java.util.List.of(60.0, 80.0, 100.0), panel.getLogic().getAxis(62.5, 110, 20));
    }

    private static boolean hasDark(BufferedImage img, int x0, int y0, int w, int h) {
        for (int x = x0; x < x0 + w; x++) {
            for (int y = y0; y < y0 + h; y++) {
                Color c = new Color(img.getRGB(x, y));
                // A pixel counts as dark when its red, green and blue sum below 200, so black text
                // qualifies and the white background (sum 765) does not; the search stops at the
                // first dark pixel.
                if (c.getRed() + c.getGreen() + c.getBlue() < 200) { return true; }
            }
        }
        return false;
    }

    @Test
    void heatmapFromThumbnailsIsDrawn() throws Exception {
        HeatmapData hm = new HeatmapData();
        // The outer array pairs with the x values 10, 20, 30 and each inner array with the y
        // values 100, 200, 300; the cell holding 8 is the strongest.
        hm.setData(new double[][]{{1, 0, 0}, {0, 8, 0}, {0, 0, 1}},
                new float[]{10, 20, 30}, new float[]{100, 200, 300});
        Layer layer = onEdt(() -> {
            Layer l = panel.setLayer(hm, "main", true).setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW_2).setHeatmapColor(Color.RED);
            panel.drawFull();
            return l;
        });
        // heatMapThumbnails is in 012's Layer only: with 013's copy built, this does not compile.
        assertSame(hm, layer.heatMapThumbnails.get(layer.heatMapThumbnails.size() - 1));
        assertEquals(30, panel.getParameter().axisCurrentMaxX);
        // Only the strongest cell reaches full red; the rest of the plot stays white.
        BufferedImage img = shot();
        PlotPanel pp = panel.getPlotPanel();
        int red = 0, white = 0;
        // Red and white pixels are counted over the whole plot rectangle only, so axis labels do
        // not affect either count.
        for (int x = pp.getX(); x < pp.getX() + pp.getWidth(); x++) {
            for (int y = pp.getY(); y < pp.getY() + pp.getHeight(); y++) {
                if (img.getRGB(x, y) == Color.RED.getRGB()) { red++; }
                if (img.getRGB(x, y) == Color.WHITE.getRGB()) { white++; }
            }
        }
        assertTrue(red > 0, "cell drawn");
        assertTrue(white > pp.getWidth() * pp.getHeight() / 2, "background kept");
    }

    @Test
    void heatmapBoundsSkipAnEmptyFirstColumn() throws Exception {
        HeatmapData hm = new HeatmapData();
        // The first inner array is all zeros, so the data starts at the second x value and the
        // expected minimum X is 20, not 10.
        hm.setData(new double[][]{{0, 0}, {0, 8}, {1, 0}}, new float[]{10, 20, 30}, new float[]{100, 200});
        onEdt(() -> { panel.setLayer(hm, "main", true).setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW_2); panel.drawFull(); return null; });
        assertEquals(20, panel.getParameter().axisCurrentMinX);
    }

    @Test
    void precursorPointMapsToItsOwnColumn() {
        HeatmapData hm = new HeatmapData();
        hm.setData(new double[][]{{1}, {2}, {3}}, new float[]{10, 20, 30}, new float[]{100});
        // point 1 is the first (and only) point of column 1
        assertEquals(1, hm.getPrecScanX(1));
    }

    @Test
    void fractionalZSymbolIsDrawnWithGradation() throws Exception {
        onEdt(() -> {
            // The middle point's z is 0.5 while the others are 1, so gradation draws it weaker
            // than the rest.
            panel.setLayer(points(0, 0, 1, 50, 500, 0.5, 100, 1000, 1), "main", true)
                .setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT).setSymbolType(Layer.SYMBOL_TYPE_FILL_RECT).setSymbolSize(6)
                .setDrawColorGradation(true).setSymbolColor(Color.BLUE);
            panel.drawFull();
            return null;
        });
        // z 0.5 of zMax 1: half-strength blue, not invisible
        int[] dot = at(50, 500);
        assertNotEquals(Color.WHITE.getRGB(), shot().getRGB(dot[0], dot[1]));
    }

    @Test
    void wheelZoomsAroundTheMouse() throws Exception {
        drawMain();
        ParameterGP p = panel.getParameter();
        PlotPanel pp = panel.getPlotPanel();
        double mouseX = panel.getValueX(pp.getWidth() / 2);
        // One wheel-up step at the plot centre; both spans must shrink below the full 100 and
        // 1000, and the value under the mouse stays inside the new X range.
        wheel(0, pp.getWidth() / 2, pp.getHeight() / 2, -1);
        assertTrue(p.axisCurrentMaxX - p.axisCurrentMinX < 90, "X range narrowed");
        assertTrue(p.axisCurrentMaxY - p.axisCurrentMinY < 900, "Y range narrowed");
        assertTrue(p.axisCurrentMinX < mouseX && mouseX < p.axisCurrentMaxX);
        assertTrue(panel.calls.contains("scaled") && panel.calls.contains("wheel"));

        // Switched off: only the hook runs.
        double span = p.axisCurrentMaxX - p.axisCurrentMinX;
        panel.calls.clear();
        // With the wheel default off, GuiActionGP skips LogicGP and calls only hk_mouseWheelMoved,
        // so "scaled" no longer appears and the span is unchanged.
        panel.setEnabledDefaultAction(GraphPanel.DEFAULT_ACTION_MOUSE_WHEEL_MOVED, false);
        wheel(0, 10, 10, -1);
        assertEquals(span, p.axisCurrentMaxX - p.axisCurrentMinX);
        assertEquals(java.util.List.of("wheel"), panel.calls);
    }

    @Test
    void ctrlShiftWheelChangesColourStrength() throws Exception {
        drawMain();
        Layer main = panel.getLayer("main");
        // With Ctrl and Shift held, the wheel takes the colour strength branch instead of zooming;
        // one step is expected to give the main layer a factor of 2.0.
        wheel(InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 10, 10, 1);
        assertEquals(2.0, main.getColorStrengthFactor());
        assertTrue(panel.calls.contains("color"));
    }

    @Test
    void rightDragZoomsToTheBandAndRightDoubleClickShowsAll() throws Exception {
        drawMain();
        ParameterGP p = panel.getParameter();
        // Values are read before the drag because the zoom changes the pixel-to-value mapping;
        // pixel y 150 is lower on screen, so it gives the new minimum Y and y 50 the maximum.
        double x1 = panel.getValueX(100), x2 = panel.getValueX(200);
        double y1 = panel.getValueY(150), y2 = panel.getValueY(50);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 100, 50, 1);
        // The drag carries no button, only the mask, so GuiActionGP's right-button branch is
        // chosen from the button state it stored on the press.
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON3_DOWN_MASK, 200, 150, 0);
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 0, 200, 150, 1);
        assertEquals(x1, p.axisCurrentMinX, 1e-9);
        assertEquals(x2, p.axisCurrentMaxX, 1e-9);
        assertEquals(y1, p.axisCurrentMinY, 1e-9);
        assertEquals(y2, p.axisCurrentMaxY, 1e-9);
        assertTrue(panel.calls.contains("rightDragged"));

        // A press and release at one point with a click count of 2 make a right double-click,
        // which restores the full 0 to 100 and 0 to 1000 range.
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, InputEvent.BUTTON3_DOWN_MASK, 50, 50, 2);
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3, 0, 50, 50, 2);
        assertEquals(0, p.axisCurrentMinX);
        assertEquals(100, p.axisCurrentMaxX);
        assertEquals(1000, p.axisCurrentMaxY);
        assertTrue(panel.calls.contains("rightDouble"));
    }

    @Test
    void leftDragPansTheView() throws Exception {
        drawMain();
        // Narrows the view to x 20 to 60 and y 200 to 600 before panning.
        onEdt(() -> { panel.drawPart(20, 60, 200, 600, true); return null; });
        ParameterGP p = panel.getParameter();
        // Taken before the drag: a 40 pixel drag to the right should make the value that sat 40
        // pixels left of the plot edge the new minimum X, while Y stays at 200 to 600 because the
        // drag has no vertical part.
        double newMin = panel.getValueX(-40);
        mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1);
        mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK, 140, 100, 0);
        mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 0, 140, 100, 1);
        assertEquals(newMin, p.axisCurrentMinX, 1e-9);
        assertTrue(p.axisCurrentMinX < 20);
        assertEquals(200, p.axisCurrentMinY, 1e-9);
        assertEquals(600, p.axisCurrentMaxY, 1e-9);
        assertTrue(panel.calls.contains("leftDragged"));
    }
}
