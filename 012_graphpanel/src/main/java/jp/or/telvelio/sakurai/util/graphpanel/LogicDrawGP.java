/*
 * Renders plot layers onto a Graphics2D. Each public draw method reads one Layer's data and
 * converts data coordinates to pixel positions through the PlotPanel. It then draws lines, bars,
 * labels, symbols or a binned heat map in the layer's colors and stroke. The shared helpers
 * getPositionData and getPositionDataLineSegment do the coordinate mapping, and drawSymbols or
 * drawSymbolsLineSegment put markers on the mapped points after any lines, so markers land on top.
 * The drawing methods put back the color, stroke or font they change, so calls can follow one
 * another on the same graphics context. Visible axis ranges and heat map settings come from the
 * shared ParameterGP, and custom drawing is handed to GraphPanel hook methods.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.LineSegment;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PositionData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PositionDataLineSegment;

/**
 * Keeps no drawing state of its own besides the three collaborators given at construction; every
 * per-draw value is read from the Layer argument and from param at call time.
 */
public class LogicDrawGP
{
    /**
     * Mode codes for drawPoleGraphHorizontal that pick the panel edge the bars start from: RIGHT
     * starts at x equal to the panel width, LEFT at x = 0.
     */
    private int HORIZONTAL_MODE_RIGHT = 0;
    private int HORIZONTAL_MODE_LEFT = 1;

    /**
     * Receives the hk_ hook calls for custom axis, layer and symbol drawing.
     */
    private GraphPanel graphPanel = null;
    /**
     * Source of the panel size, the default label font and the data-to-pixel conversions
     * getPositionX and getPositionY.
     */
    private PlotPanel plotPanel = null;
    /**
     * Supplies the visible axis range, the zero-line pixel row for vertical bars and the heat map
     * skip factor; read on every draw, so changes take effect on the next draw call.
     */
    private ParameterGP param = null;

    public LogicDrawGP(GraphPanel graphPanel, PlotPanel plotPanel, ParameterGP param)
    {
        super();
        this.graphPanel = graphPanel;
        this.plotPanel = plotPanel;
        this.param = param;
    }

    /**
     * Hands axis panel drawing straight to the GraphPanel hook together with param; nothing on the
     * graphics context is saved or restored here.
     */
    public void drawExtra_axisPanel(Graphics2D offG, AxisPanel axisPanel)
    {
        graphPanel.hk_drawExtra_axisPanel(offG, param, axisPanel);
    }

    /**
     * Sets the layer's line color and stroke before calling the hook, so a hook that draws without
     * changing them uses the layer style, then restores the caller's color and stroke. Unlike the
     * other draw methods, null or empty data is passed to the hook rather than skipped.
     */
    public void drawCustom(Graphics2D offG, Layer layer)
    {
        ArrayList<PlotData> data = layer.getData();
        Color tmpColor = offG.getColor();
        Stroke tmpStroke = offG.getStroke();
        offG.setColor(layer.getLineColor());
        offG.setStroke(layer.getLineStroke());
        graphPanel.hk_drawCustom(offG, layer, data, param, plotPanel);
        offG.setColor(tmpColor);
        offG.setStroke(tmpStroke);
    }

    /**
     * Bins the layer's points into a grid over the visible range, sums z per cell and fills one
     * rectangle per non-empty cell. Columns start as the count of distinct x values in range,
     * capped at the panel width, and rows start at one per pixel of height; both are then
     * coarsened so a cell is never finer than the layer's minimum heat map resolution.
     */
    public void drawHeatMap(Graphics2D offG, Layer layer)
    {
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }

        Color tmpColor = offG.getColor();
        // Only distinct x values are counted, so many points sharing one x give a single grid
        // column.
        HashSet<Double> countX = new HashSet<Double>();
        for (PlotData pd : data)
        {
            if (param.axisCurrentMinX <= pd.x && pd.x <= param.axisCurrentMaxX)
            {
                countX.add(pd.x);
            }
        }

        int xNum = countX.size();
        // Example: 600 distinct x values on a 400 pixel wide panel give xNum 400, never more
        // columns than pixels.
        if (plotPanel.getWidth() < xNum) { xNum = plotPanel.getWidth(); }

        double resolutionX = (param.axisCurrentMaxX - param.axisCurrentMinX)
                / (double)xNum;
        double resolutionY = (param.axisCurrentMaxY - param.axisCurrentMinY)
                / (double)plotPanel.getHeight();

        // The layer's minimum cell size is applied first, and the counts are then recomputed from
        // the final resolutions. Example: an x range of 0 to 100 with xNum 50 gives resolutionX
        // 2.0; a layer minimum of 5.0 raises it to 5.0, and xNum becomes 20.
        if (resolutionY < layer.getHeatmapResolutionY()) { resolutionY = layer.getHeatmapResolutionY(); }
        if (resolutionX < layer.getHeatmapResolutionX()) { resolutionX = layer.getHeatmapResolutionX(); }
        int yNum = (int)Math.round( (double)(param.axisCurrentMaxY - param.axisCurrentMinY)
                / resolutionY);
        xNum = (int)Math.round( (double)(param.axisCurrentMaxX - param.axisCurrentMinX)
                / resolutionX);

        //heat map用二次元データ
        double[][] drawData = new double[xNum + 1][yNum + 1];

        // The grid has one extra column and row because a value exactly at the range maximum
        // rounds to index xNum or yNum; in the example above, x = 100 maps to column 20 of 21.
        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++) { drawData[i][j] = 0.0; }
        }
        // This is the summed z at which a cell reaches full opacity under gradation, since alpha
        // is 255 * z / base * factor: base 100 and factor 2 saturate at 50. The skip threshold is
        // a fraction of it, so a skip factor of 0.1 gives 5, and only points with z strictly above
        // that are added.
        double maxValue = layer.getColorStrengthBase() / layer.getColorStrengthFactor();
        //Z値がこの閾値以下の点は描画しない。
        double limit = maxValue * param.drawHeatMapSkipFactor;

        for (PlotData pd : data)
        {
            if (param.axisCurrentMinX <= pd.x && pd.x <= param.axisCurrentMaxX
                    && param.axisCurrentMinY <= pd.y && pd.y <= param.axisCurrentMaxY
                    && limit < pd.z)
            {
                // Points go to the nearest cell: with resolutionX 5.0 and minimum 0, x = 12.4
                // lands in column 2 and x = 12.6 in column 3; points sharing a cell add up.
                int x = (int)Math.round( (double)(pd.x - param.axisCurrentMinX) / resolutionX);
                int y = (int)Math.round( (double)(pd.y - param.axisCurrentMinY) / resolutionY);

                drawData[x][y] += pd.z;
            }
        }

        // Pixel pitch of one cell. The half pitches center each rectangle on its cell position and
        // apply only from a pitch of 2. The width keeps the unclamped pitch plus one pixel when
        // the pitch exceeds 1. Example: pitch 2.5 places cells at x 0, 2, 5, 7 with width 3,
        // covering every pixel, where width 2 would leave x = 4 empty.
        double xpit = (double)plotPanel.getWidth() / (double)xNum;
        double ypit = (double)plotPanel.getHeight() / (double)yNum;

        double xpitHalf = xpit / 2.0;
        double ypitHalf = ypit / 2.0;
        double width = xpit;
        if (xpit < 1.0) { xpit = 1.0; }
        if (ypit < 1.0) { ypit = 1.0; }

        if (xpit < 2.0) { xpitHalf = 0.0; }
        if (ypit < 2.0) { ypitHalf = 0.0; }

        if (xpit > 1.0) { width = width + 1.0; }

        double maxInt = 0.0;

        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++)
            {
                if (maxInt < drawData[i][j]) { maxInt = drawData[i][j]; }
            }
        }


        // Without gradation this one color fills every cell; with gradation each cell replaces it
        // with the same RGB and an alpha from its summed z.
        offG.setColor(layer.getHeatmapColor());

        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++)
            {
                if (layer.isDrawColorGradation())
                {
                    double nowValue = drawData[i][j];
                    // Example: base 100, factor 1 and a cell sum of 40 give alpha 102; sums of 100
                    // or more clamp to 255.
                    int color = (int)((255.0 * (nowValue / layer.getColorStrengthBase()) * layer.getColorStrengthFactor()));

                    if (color >= 255) { color = 255; }
                    else if (color <= 0) { color = 0; }
                    offG.setColor(new Color(layer.getHeatmapColor().getRed()
                                    , layer.getHeatmapColor().getGreen()
                                    , layer.getHeatmapColor().getBlue()
                                    , color));
                }
                // Only cells that received z are filled. Column i starts i * xpit pixels from the
                // left, and row j is measured up from the bottom edge, so row 0 sits on the
                // panel's bottom line.
                if(drawData[i][j] > 0)
                {
                    int x = (int)((double)i * xpit);
                    int y = plotPanel.getHeight() - (int)((double)j * ypit);

                    offG.fillRect(x - (int)xpitHalf, y - (int)ypitHalf, (int)width, (int)ypit);
                }
            }
        }
        offG.setColor(tmpColor);
    }


    /**
     * Prints used heap and non-heap memory to standard output in whole megabytes, because the
     * integer divisions drop fractions; it returns nothing and touches no drawing state.
     */
    public static void getMemoryUse()
    {
        MemoryMXBean memoryBean = ManagementFactory.getMemoryMXBean();
        MemoryUsage heapUsage = memoryBean.getHeapMemoryUsage();
        System.out.println("Heap: " + (heapUsage.getUsed()/1024/1024) + " MB");
        MemoryUsage nonHeapUsage = memoryBean.getNonHeapMemoryUsage();
        System.out.println("NonHeap: " + (nonHeapUsage.getUsed()/1024/1024) + " MB");


    }

    /**
     * Bins and paints the same way as drawHeatMap, but the points come from a HeatmapData the
     * layer selects for the panel size and visible range. The data is column-oriented: the y and z
     * values for x index i sit at positions getXOffset(i) up to but not including getXOffset(i +
     * 1). Only columns whose ms level is 1 are used.
     */
    public void drawHeatMap2(Graphics2D offG, Layer layer)
    {
        HeatmapData data = layer.selectHeatmapThumbnail(plotPanel.getWidth(), plotPanel.getHeight()
                    , param.axisCurrentMinX, param.axisCurrentMaxX
                    , param.axisCurrentMinY, param.axisCurrentMaxY);

        Color tmpColor = offG.getColor();

        int xNum = 0;
        // This counts in-range columns rather than distinct values. The loop stops at the first x
        // above the maximum, so later columns are never seen, which matches columns stored in
        // ascending x.
        for (int i = 0; i < data.getXCount(); i++)
        {
            if (data.getMsLevel(i) != 1) { continue; }
            float x = data.getX(i);
            if (x < param.axisCurrentMinX) { continue; }
            if (param.axisCurrentMaxX < x) { break; }

            xNum++;
        }
        if (plotPanel.getWidth() < xNum) { xNum = plotPanel.getWidth(); }

        // From here the resolution, grid size and skip threshold follow the same rules and
        // examples as drawHeatMap.
        double resolutionX = (param.axisCurrentMaxX - param.axisCurrentMinX)
                / (double)xNum;
        double resolutionY = (param.axisCurrentMaxY - param.axisCurrentMinY)
                / (double)plotPanel.getHeight();

        if (resolutionY < layer.getHeatmapResolutionY()) { resolutionY = layer.getHeatmapResolutionY(); }
        if (resolutionX < layer.getHeatmapResolutionX()) { resolutionX = layer.getHeatmapResolutionX(); }
        int yNum = (int)Math.round( (double)(param.axisCurrentMaxY - param.axisCurrentMinY)
                / resolutionY);
        xNum = (int)Math.round( (double)(param.axisCurrentMaxX - param.axisCurrentMinX)
                / resolutionX);

        //heat map用二次元データ
        double[][] drawData = new double[xNum + 1][yNum + 1];

        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++) { drawData[i][j] = 0.0; }
        }

        double maxValue = layer.getColorStrengthBase() / layer.getColorStrengthFactor();
        //Z値がこの閾値以下の点は描画しない。
        double limit = maxValue * param.drawHeatMapSkipFactor;

        for (int i = 0; i < data.getXCount(); i++)
        {
            if (data.getMsLevel(i) != 1) { continue; }

            float xf = data.getX(i);
            if (xf < param.axisCurrentMinX) { continue; }
            if (param.axisCurrentMaxX < xf) { break; }

            // Within a column, y values below the range are skipped and the scan stops at the
            // first y above it, which again matches ascending order; float z values are widened to
            // double before summing.
            for (int j = data.getXOffset(i); j < data.getXOffset(i + 1); j++)
            {
                float yf = data.getY(j);
                if (yf < param.axisCurrentMinY) { continue; }
                if (param.axisCurrentMaxY < yf) { break; }
                float zf = data.getZ(j);
                if (limit < zf)
                {
                    int x = (int)Math.round( (double)(xf - param.axisCurrentMinX) / resolutionX);
                    int y = (int)Math.round( (double)(yf - param.axisCurrentMinY) / resolutionY);
                    drawData[x][y] += (double)zf;
                }
            }
        }




        // Rectangle sizing and painting below match drawHeatMap step for step.
        double xpit = (double)plotPanel.getWidth() / (double)xNum;
        double ypit = (double)plotPanel.getHeight() / (double)yNum;

        double xpitHalf = xpit / 2.0;
        double ypitHalf = ypit / 2.0;
        double width = xpit;
        if (xpit < 1.0) { xpit = 1.0; }
        if (ypit < 1.0) { ypit = 1.0; }

        if (xpit < 2.0) { xpitHalf = 0.0; }
        if (ypit < 2.0) { ypitHalf = 0.0; }

        if (xpit > 1.0) { width = width + 1.0; }

        double maxInt = 0.0;

        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++)
            {
                if (maxInt < drawData[i][j]) { maxInt = drawData[i][j]; }
            }
        }


        offG.setColor(layer.getHeatmapColor());

        for (int i = 0; i < drawData.length; i++)
        {
            for (int j = 0; j < drawData[0].length; j++)
            {
                if (layer.isDrawColorGradation())
                {
                    double nowValue = drawData[i][j];
                    int color = (int)((255.0 * (nowValue / layer.getColorStrengthBase()) * layer.getColorStrengthFactor()));

                    if (color >= 255) { color = 255; }
                    else if (color <= 0) { color = 0; }
                    offG.setColor(new Color(layer.getHeatmapColor().getRed()
                                    , layer.getHeatmapColor().getGreen()
                                    , layer.getHeatmapColor().getBlue()
                                    , color));
                }
                if(drawData[i][j] > 0)
                {
                    int x = (int)((double)i * xpit);
                    int y = plotPanel.getHeight() - (int)((double)j * ypit);

                    offG.fillRect(x - (int)xpitHalf, y - (int)ypitHalf, (int)width, (int)ypit);
                }
            }
        }
        offG.setColor(tmpColor);
    }

    public void drawLabels(Graphics2D offG, Layer layer)
    {
        // Draws each point's label text at its pixel position shifted by the layer's label
        // offsets, optionally with a line from the point to the text anchor.
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }
        Color tmpColor = offG.getColor();
        Font tmpFont = offG.getFont();

        ArrayList<PositionData> posData = getPositionData(data, plotPanel);
        // The plot panel's font is the default. A layer label font overrides it, keeping its name
        // and style but taking its size from getLabelFontSize instead of the font's own size.
        offG.setFont(plotPanel.getFont());
        if (layer.getLabelFont() != null)
        {
            Font nowFont = layer.getLabelFont();
            offG.setFont(new Font(nowFont.getFontName(), nowFont.getStyle(), layer.getLabelFontSize()));
        }
        offG.setColor(layer.getLabelColor());
        for (PositionData pos : posData)
        {
            int x = pos.x + layer.getLabelOffsetX();
            int y = pos.y + layer.getLabelOffsetY();
            // The label color is set again for every point because the connecting line below
            // switches to the line color.
            offG.setColor(layer.getLabelColor());
            offG.drawString(pos.label, x, y);
            if (layer.isDrawLabelPointLine())
            {
                offG.setColor(layer.getLineColor());
                // The line runs from the unshifted point to the shifted text anchor, so zero
                // offsets give a zero-length line.
                offG.drawLine(pos.x, pos.y, x, y);
            }
        }
        offG.setColor(tmpColor);
        offG.setFont(tmpFont);
    }

    public void drawLineGraphMulti(Graphics2D offG, Layer layer)
    {
        // Draws each series of the layer as its own polyline with its own symbols; null or empty
        // series are skipped, and no line joins one series to the next.
        ArrayList<ArrayList<PlotData>> data = layer.getLineMultiData();
        if (data == null || data.size() == 0) { return; }


        for (ArrayList<PlotData> pd : data)
        {
            if (pd == null || pd.size() == 0) { continue; }
            ArrayList<PositionData> posData = getPositionData(pd, plotPanel);
            // Color and stroke are saved and restored per series before drawSymbols runs, so
            // outline symbols use the caller's stroke rather than the layer's line stroke.
            Color tmpColor = offG.getColor();
            Stroke tmpStroke = offG.getStroke();
            offG.setColor(layer.getLineColor());
            offG.setStroke(layer.getLineStroke());
            int prex = 0;
            int prey = 0;
            for (int i = 0; i < posData.size(); i++)
            {
                // The first point only sets the pen position, and each later point draws a segment
                // from the one before it in list order; a single point gives no line, only its
                // symbol.
                if (i == 0)
                {
                    prex = posData.get(i).x;
                    prey = posData.get(i).y;
                }
                else
                {
                    offG.drawLine(prex, prey, posData.get(i).x, posData.get(i).y);
                    prex = posData.get(i).x;
                    prey = posData.get(i).y;
                }
            }
            offG.setColor(tmpColor);
            offG.setStroke(tmpStroke);

            drawSymbols(offG, layer, posData);
        }
    }

    public void drawLineGraph(Graphics2D offG, Layer layer)
    {
        // Joins the layer's points in list order, not sorted by x, then draws symbols on them with
        // the caller's stroke restored.
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }

        ArrayList<PositionData> posData = getPositionData(data, plotPanel);
        Color tmpColor = offG.getColor();
        Stroke tmpStroke = offG.getStroke();
        offG.setColor(layer.getLineColor());
        offG.setStroke(layer.getLineStroke());
        int prex = 0;
        int prey = 0;
        for (int i = 0; i < posData.size(); i++)
        {
            if (i == 0)
            {
                prex = posData.get(i).x;
                prey = posData.get(i).y;
            }
            else
            {
                offG.drawLine(prex, prey, posData.get(i).x, posData.get(i).y);
                prex = posData.get(i).x;
                prey = posData.get(i).y;
            }
        }
        offG.setColor(tmpColor);
        offG.setStroke(tmpStroke);

        drawSymbols(offG, layer, posData);
    }

    @Deprecated
    public void drawLineGraphHorizontal(Graphics2D offG, Layer layer)
    {}


    public void drawLineSegments(Graphics2D offG, Layer layer)
    {
        // Draws each segment on its own, then a symbol on both ends of every segment; an endpoint
        // shared by two segments gets two symbols on top of each other.
        ArrayList<LineSegment> data = layer.getLineSegmentData();
        if (data == null || data.size() == 0) { return; }

        ArrayList<PositionDataLineSegment> posData = getPositionDataLineSegment(data, plotPanel);
        Color tmpColor = offG.getColor();
        Stroke tmpStroke = offG.getStroke();
        offG.setColor(layer.getLineColor());
        offG.setStroke(layer.getLineStroke());
        for (PositionDataLineSegment pos : posData)
        {
            offG.drawLine(pos.x1, pos.y1, pos.x2, pos.y2);
        }
        offG.setColor(tmpColor);
        offG.setStroke(tmpStroke);

        drawSymbolsLineSegment(offG, layer, posData);
    }


    public void drawBarGraph(Graphics2D offG, Layer layer)
    {
        // Draws a vertical bar for each point from the pixel row param.axisZeroPointY to the
        // point, so a bar points up or down depending on which side of that row the point lies.
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }
        Color tmpColor = offG.getColor();
        Stroke tmpStroke = offG.getStroke();
        offG.setColor(layer.getLineColor());
        offG.setStroke(layer.getLineStroke());
        ArrayList<PositionData> posData = getPositionData(data, plotPanel);

        for (PositionData pos : posData)
        {
            offG.drawLine(pos.x, param.axisZeroPointY, pos.x, pos.y);
        }

        offG.setColor(tmpColor);
        offG.setStroke(tmpStroke);
        drawSymbols(offG, layer, posData);
    }


    /**
     * パネル右端から各点まで横向きの棒グラフを描く。
     *
     * @param offG
     * @param layer
     */
    public void drawBarGraphHorizontalRight(Graphics2D offG, Layer layer)
    {
        // Each bar runs from the panel's right edge across to its point.
        drawPoleGraphHorizontal(offG, layer, HORIZONTAL_MODE_RIGHT);
    }

    /**
     * パネル左端から各点まで横向きの棒グラフを描く。
     *
     * @param offG
     * @param layer
     */
    public void drawBarGraphHorizontalLeft(Graphics2D offG, Layer layer)
    {
        // Each bar runs from the panel's left edge across to its point.
        drawPoleGraphHorizontal(offG, layer, HORIZONTAL_MODE_LEFT);
    }




    private void drawPoleGraphHorizontal(Graphics2D offG, Layer layer, int mode)
    {
        // Draws a horizontal line at each point's pixel row from the chosen panel edge to the
        // point. A mode other than the two constants draws no bars but still draws symbols.
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }
        Color tmpColor = offG.getColor();
        Stroke tmpStroke = offG.getStroke();
        ArrayList<PositionData> posData = getPositionData(data, plotPanel);
        offG.setColor(layer.getLineColor());
        offG.setStroke(layer.getLineStroke());

        if (mode == HORIZONTAL_MODE_RIGHT)
        {
            for (PositionData pos : posData)
            {
                offG.drawLine(plotPanel.getWidth(), pos.y, pos.x, pos.y);
            }
        }
        else if (mode == HORIZONTAL_MODE_LEFT)
        {
            for (PositionData pos : posData)
            {
                offG.drawLine(0, pos.y, pos.x, pos.y);
            }
        }

        offG.setColor(tmpColor);
        offG.setStroke(tmpStroke);
        drawSymbols(offG, layer, posData);
    }

    public void drawScatter(Graphics2D offG, Layer layer)
    {
        // Scatter plots are symbols only, so with symbol type none or a size of 0 nothing appears.
        ArrayList<PlotData> data = layer.getData();
        if (data == null || data.size() == 0) { return; }
        ArrayList<PositionData> posData = getPositionData(data, plotPanel);
        drawSymbols(offG, layer, posData);
    }

    private void drawSymbolsLineSegment(Graphics2D offG, Layer layer
            , ArrayList<PositionDataLineSegment> posData)
    {
        // Draws the layer's symbol at both ends of every segment. It returns early only for a
        // non-positive size; a symbol type that matches none of the branches below sets the color
        // but draws nothing.
        int symbolSize = layer.getSymbolSize();
        if (symbolSize <= 0) { return; }

        Color tmpColor = offG.getColor();
        Color symbolColor = layer.getSymbolColor();
        int red = symbolColor.getRed();
        int green = symbolColor.getGreen();
        int blue = symbolColor.getBlue();

        for (PositionDataLineSegment pos : posData)
        {
            if (layer.isDrawColorGradation())
            {
                // Alpha follows the segment's z as in the heat map: 255 * z / base * factor,
                // clamped to 0..255; for example z 40, base 100 and factor 1 give 102.
                int color = (int)((255.0 * (pos.z / layer.getColorStrengthBase()) * layer.getColorStrengthFactor()));
                if (color >= 255) { color = 255; }
                else if (color <= 0) { color = 0; }
                offG.setColor(new Color(red, green, blue, color));
            }
            else
            {
                offG.setColor(symbolColor);
            }

            //0:塗り円 1:塗り四角 10:円枠 11:四角枠 90:カスタム
            if (layer.getSymbolType() == Layer.SYMBOL_TYPE_FILL_OVAL)
            {
                // Symbols are centered on the point: size 7 shifts left and up by 3 through
                // integer division and covers 7 pixels.
                offG.fillOval(pos.x1 - (symbolSize / 2), pos.y1 - (symbolSize / 2), symbolSize, symbolSize);
                offG.fillOval(pos.x2 - (symbolSize / 2), pos.y2 - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_FILL_RECT)
            {
                offG.fillRect(pos.x1 - (symbolSize / 2), pos.y1 - (symbolSize / 2), symbolSize, symbolSize);
                offG.fillRect(pos.x2 - (symbolSize / 2), pos.y2 - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_DRAW_OVAL)
            {
                offG.drawOval(pos.x1 - (symbolSize / 2), pos.y1 - (symbolSize / 2), symbolSize, symbolSize);
                offG.drawOval(pos.x2 - (symbolSize / 2), pos.y2 - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_DRAW_RECT)
            {
                offG.drawRect(pos.x1 - (symbolSize / 2), pos.y1 - (symbolSize / 2), symbolSize, symbolSize);
                offG.drawRect(pos.x2 - (symbolSize / 2), pos.y2 - (symbolSize / 2), symbolSize, symbolSize);
            }

            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_CUSTOM)
            {
                // Custom symbols receive the unshifted endpoint, so any centering is left to the
                // hook.
                graphPanel.hk_drawSymbolCustom(offG, layer, pos.x1, pos.y1);
                graphPanel.hk_drawSymbolCustom(offG, layer, pos.x2, pos.y2);
            }
        }

        offG.setColor(tmpColor);
    }

    /**
     * シンボルを描く
     *
     * @param offG
     * @param layer
     * @param posData
     */
    private void drawSymbols(Graphics2D offG, Layer layer, ArrayList<PositionData> posData)
    {
        // Each symbol takes the layer's type, size and color; with gradation on, its alpha comes
        // from its own z, so low values fade toward transparent.
        int symbolSize = layer.getSymbolSize();
        //99はシンボルを描かない
        if (layer.getSymbolType() == Layer.SYMBOL_TYPE_NONE || symbolSize <= 0) { return; }

        Color tmpColor = offG.getColor();
        Color symbolColor = layer.getSymbolColor();
        int red = symbolColor.getRed();
        int green = symbolColor.getGreen();
        int blue = symbolColor.getBlue();

        for (PositionData pos : posData)
        {
            if (layer.isDrawColorGradation())
            {
                // The RGB parts are read once before the loop; only alpha changes per point.
                int color = (int)((255.0 * (pos.z / layer.getColorStrengthBase()) * layer.getColorStrengthFactor()));
                if (color >= 255) { color = 255; }
                else if (color <= 0) { color = 0; }
                offG.setColor(new Color(red, green, blue, color));
            }
            else
            {
                offG.setColor(symbolColor);
            }

            //0:塗り円 1:塗り四角 10:円枠 11:四角枠 90:カスタム
            if (layer.getSymbolType() == Layer.SYMBOL_TYPE_FILL_OVAL)
            {
                offG.fillOval(pos.x - (symbolSize / 2), pos.y - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_FILL_RECT)
            {
                offG.fillRect(pos.x - (symbolSize / 2), pos.y - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_DRAW_OVAL)
            {
                offG.drawOval(pos.x - (symbolSize / 2), pos.y - (symbolSize / 2), symbolSize, symbolSize);
            }
            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_DRAW_RECT)
            {
                offG.drawRect(pos.x - (symbolSize / 2), pos.y - (symbolSize / 2), symbolSize, symbolSize);
            }

            else if (layer.getSymbolType() == Layer.SYMBOL_TYPE_CUSTOM)
            {
                graphPanel.hk_drawSymbolCustom(offG, layer, pos.x, pos.y);
            }
        }

        offG.setColor(tmpColor);
    }

    /**
     * Maps both endpoints of each segment to pixels and copies z for symbol gradation; the result
     * has one entry per input segment, in the same order.
     */
    private ArrayList<PositionDataLineSegment> getPositionDataLineSegment(
            ArrayList<LineSegment> plotData, PlotPanel panel)
    {
        ArrayList<PositionDataLineSegment> ret = new ArrayList<PositionDataLineSegment>();
        for (LineSegment ls : plotData)
        {
            PositionDataLineSegment pos = new PositionDataLineSegment();
            pos.x1 = panel.getPositionX(ls.x1);
            pos.y1 = panel.getPositionY(ls.y1);
            pos.x2 = panel.getPositionX(ls.x2);
            pos.y2 = panel.getPositionY(ls.y2);
            pos.z = ls.z;
            ret.add(pos);
        }
        return ret;
    }

    /**
     * Maps each point to pixels with the panel's conversions, keeping z for gradation and the
     * label for drawLabels. Output order and size match the input, and no point is dropped here
     * for lying outside the visible range.
     */
    private ArrayList<PositionData> getPositionData(ArrayList<PlotData> plotData, PlotPanel panel)
    {
        ArrayList<PositionData> ret = new ArrayList<PositionData>();
        for (PlotData pd : plotData)
        {
            PositionData pos = new PositionData();
            pos.x = panel.getPositionX(pd.x);
            pos.y = panel.getPositionY(pd.y);
            pos.z = pd.z;
            // A null label leaves the new PositionData's own label value in place.
            if (pd.label != null) { pos.label = pd.label; }
            ret.add(pos);
        }
        return ret;
    }
}
