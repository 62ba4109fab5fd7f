package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Fills the whole GraphPanel behind the PlotPanel and paints, into an off-screen image, the axis
 * lines, ticks and labels around the PlotPanel, the X title below it and the Y title above it.
 * The subclass hook hk_drawExtra_axisPanel draws last.
 */
public class AxisPanel extends JPanel {

    private static final int TICK_LENGTH = 4;

    private ParameterGP param = null;
    private LogicGP logic = null;
    private LogicDrawGP logicDraw = null;
    private PlotPanel plotPanel = null;

    private BufferedImage offImg = null;
    private Graphics2D offG = null;

    public AxisPanel() {
        super();
        setOpaque(false);
    }

    public void setParameter(ParameterGP param) {
        this.param = param;
    }

    public void setLogic(LogicGP logic) {
        this.logic = logic;
    }

    public void setLogicDraw(LogicDrawGP logicDraw) {
        this.logicDraw = logicDraw;
    }

    public void setPlotPanel(PlotPanel plotPanel) {
        this.plotPanel = plotPanel;
    }

    /** Called after the panel was given a new size. */
    public void resize() {
        drawAxis();
    }

    /** Paints the axes for the current axis ranges and PlotPanel place. */
    public void drawAxis() {
        // An image needs a size; the first resize draws again.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        offImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        offG = offImg.createGraphics();
        offG.setColor(param.backgroundColor_axisPanel);
        offG.fillRect(0, 0, getWidth(), getHeight());

        int left = plotPanel.getX();
        int top = plotPanel.getY();
        int right = left + plotPanel.getWidth();
        int bottom = top + plotPanel.getHeight();

        offG.setColor(param.axisColor);
        offG.drawLine(left - 1, top, left - 1, bottom);
        offG.drawLine(left - 1, bottom, right, bottom);

        double minX = param.axisCurrentMinX, maxX = param.axisCurrentMaxX;
        double minY = param.axisCurrentMinY, maxY = param.axisCurrentMaxY;

        // Same label digits as LogicGP uses to size the left margin.
        int decimalX = logic.autoDecimal(minX, maxX) + 3;
        offG.setFont(param.axisFontX);
        FontMetrics fmX = offG.getFontMetrics();
        for (double x : logic.getAxis(minX, maxX, logic.getAutoInterval(minX, maxX))) {
            if (!logic.isWithinAxisX(x)) {
                continue;
            }
            int px = left + plotPanel.getPositionX(x);
            offG.setColor(param.subAxisColor);
            offG.drawLine(px, bottom, px, bottom + TICK_LENGTH);
            if (param.drawAxisLabelX) {
                String label = logic.getAxisLabel(x, decimalX);
                offG.setColor(param.axisColor);
                offG.drawString(label, px - fmX.stringWidth(label) / 2,
                        bottom + TICK_LENGTH + fmX.getAscent());
            }
        }

        int decimalY = logic.autoDecimal(minY, maxY) + 3;
        offG.setFont(param.axisFontY);
        FontMetrics fmY = offG.getFontMetrics();
        for (double y : logic.getAxis(minY, maxY, logic.getAutoInterval(minY, maxY))) {
            if (!logic.isWithinAxisY(y)) {
                continue;
            }
            int py = top + plotPanel.getPositionY(y);
            offG.setColor(param.subAxisColor);
            offG.drawLine(left - 1 - TICK_LENGTH, py, left - 1, py);
            if (param.drawAxisLabelY) {
                String label = logic.getAxisLabel(y, decimalY);
                offG.setColor(param.axisColor);
                offG.drawString(label, left - 2 - TICK_LENGTH - fmY.stringWidth(label),
                        py + fmY.getAscent() / 2);
            }
        }

        offG.setColor(param.axisColor);
        if (param.drawAxisTitleX) {
            // Below the labels, in the marginBottom_axisTitleX strip at the bottom edge.
            offG.setFont(param.axisTitleFontX);
            FontMetrics fm = offG.getFontMetrics();
            int width = fm.stringWidth(param.axisTitleX);
            int x = left + (int) ((plotPanel.getWidth() - width) * param.positionWeightAxisTitleX);
            offG.drawString(param.axisTitleX, x, getHeight() - fm.getDescent());
        }
        if (param.drawAxisTitleY) {
            // In the top margin, above the Y labels; weight 0 is the left edge.
            offG.setFont(param.axisTitleFontY);
            FontMetrics fm = offG.getFontMetrics();
            int width = fm.stringWidth(param.axisTitleY);
            int x = param.marginLeft_axisTitleY
                    + (int) ((getWidth() - width - param.marginLeft_axisTitleY) * param.positionWeightAxisTitleY);
            offG.drawString(param.axisTitleY, x, Math.max(top - 4, fm.getAscent()));
        }

        logicDraw.drawExtra_axisPanel(offG, this);
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        if (offImg != null) {
            g.drawImage(offImg, 0, 0, null);
        }
    }
}
