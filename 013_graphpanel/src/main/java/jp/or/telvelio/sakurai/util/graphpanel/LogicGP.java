/*
 * Turns mouse wheel, drag and click events on a graph widget into new axis ranges, lays out the
 * plot panel inside the graph panel, and manages the named layers that are drawn. Most redraw
 * paths end in drawPart, which orders and restricts the requested range, has each layer build its
 * draw data, stores the range in the shared ParameterGP, then recomputes the left margin, the plot
 * panel bounds and the axis origin before the axis and plot panels redraw. The layers list is the
 * caller's own object, so adding or removing layers here is visible to every holder of it. Each
 * layer's order maps to JLayeredPane depth 50 plus order, and the add and remove methods keep
 * order and depth in step.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * GraphPanel内での挙動に関するロジックを担うクラス
 *
 */
public class LogicGP {
    
    private GraphPanel graphPanel = null;
    private PlotPanel plotPanel = null;
    private AxisPanel axisPanel = null;    
    /**
     * List position is insertion order and is separate from a layer's layer order (its drawing
     * depth); addLayerAt appends at the end whatever order it assigns, so index and order can
     * differ.
     */
    private ArrayList<Layer> layers = null;
    private ParameterGP param = null;
        
    public LogicGP(
        GraphPanel graphPanel,
        PlotPanel plotPanel,
        AxisPanel axisPanel,
        ArrayList<Layer> layers,
        ParameterGP param
        ){
        this.graphPanel = graphPanel;
        this.plotPanel = plotPanel;
        this.axisPanel = axisPanel;
        this.layers = layers;
        this.param = param;
    }
    
    /** 全データを描画し直す。*/
    public void drawFull() {
        // Resets to the full range held in param.minMaxValue, with trimData false, unlike the zoom
        // and drag paths.
        drawPart(param.minMaxValue.xMin, param.minMaxValue.xMax,
                param.minMaxValue.yMin, param.minMaxValue.yMax, false);
    }
        
    /** GraphPanelのサイズが変わったときに呼ばれるメソッド。
     * 最大値のラベル幅からY軸自動設定する場合、描画領域を再設定する。
     * AxisPanelをリサイズし、軸描画をする。
    */
    public void panelResized(){
        // The left margin depends on the printed width of the Y maximum label, so it must be
        // recomputed before the plot panel is positioned from it.
        if (param.drawAxisLabelY){
            setXMarginLeftByValue(param.axisCurrentMaxY);
        }
        // Order matters: setArea reads the plot panel size that setPlotPanelLocation has just set.
        setPlotPanelLocation();
        setArea();
        axisPanel.setSize(graphPanel.getWidth(), graphPanel.getHeight());
        axisPanel.resize();
        plotPanel.resize();
        // invalidate followed by validate makes Swing lay out the resized children again.
        graphPanel.invalidate();
        graphPanel.validate();
    }

    /** PlotPanelの位置を計算し設定する。
     * GraphPanelのサイズから、マージンを引いた値を使う。*/
    private void setPlotPanelLocation(){
        plotPanel.setLocation(param.marginLeft_plotPanel,
                param.marginTop_plotPanel);

        // Example: a 400x300 graph panel with margins left 60, right 10, top 10 and bottom 30
        // gives a 330x260 plot panel, less the X title margin in height when that title is drawn.
        int sx = graphPanel.getWidth() -
                param.marginLeft_plotPanel - param.marginRight_plotPanel;
        int sy = graphPanel.getHeight() -
                param.marginTop_plotPanel - param.marginBottom_plotPanel;

        if ( param.drawAxisTitleX ){
            sy -= param.marginBottom_axisTitleX;
        }
        
        // Each side is kept at 50 pixels or more, so a very small window still leaves a visible
        // plot area instead of a zero or negative size.
        if ( sx < 50 ){
            sx = 50;
        }

        if ( sy < 50 ){
            sy = 50;
        }
        plotPanel.setSize(sx, sy);

        plotPanel.repaint();
    }

    /** 設定されたX軸の範囲内であればtrueを返す。 */
    public boolean isWithinAxisX(double x){
        // Both ends are inclusive, so a value exactly on the current minimum or maximum counts as
        // inside.
        if ( param.axisCurrentMinX <= x && x <= param.axisCurrentMaxX ){
            return true;
        } else {
            return false;
        }
    }

    /** 設定されたX軸のラベルを返す。
     * @param value 座標(X)の実際の値
     * @param decimal 軸のラベルの有効桁
     * @return 設定された有効桁で四捨五入された値の文字列
     */
    public String getAxisLabel(double value, int decimal){
        String ret = "";
        // For decimal above 1 the rounded double is printed, e.g. 3.14159 with decimal 3 gives
        // "3.14". For 1 or less the result is cast to int, e.g. decimal 1 gives "3".
        if (decimal > 1){
            ret = Double.toString( round(value, decimal) );
        }
        if (decimal <= 1){
            ret = Integer.toString( (int) round(value, decimal) );
        }
        return ret;
    }

    /** 設定されたY軸の範囲内であればtrueを返す。 */
    public boolean isWithinAxisY(double y){
        if ( param.axisCurrentMinY <= y && y <= param.axisCurrentMaxY ){
            return true;
        } else {
            return false;
        }
    }
    
    /** 座標軸の目盛位置を配列として返す。
     *  <p>
     * 目盛間隔を自動的に設定する場合は{@link #getAutoInterval(double, double) getAutoInterval}
     * を参照すること。
     *
     * @param min 最小値。
     * @param max 最大値。
     * @param interval 目盛間隔。
     * @return 目盛の位置を座標指定する数字の配列。
     */
    public ArrayList<Double> getAxis(double min, double max, double interval){
        double start = 0.0;
        // When min is not a multiple of interval, the int cast truncates toward zero. For min 3
        // and interval 5 the first tick is 0, below min; for min -3 it is also 0, above min.
        if (min % interval == 0){
            start = min;
        } else {
            start = interval * (int) (min / interval);
        }
        ArrayList<Double> intervals = new ArrayList<Double>();        
        // max itself is excluded: min 0, max 20, interval 5 give 0, 5, 10, 15. interval must be
        // positive or the loop never passes max.
        for (double i = start; i < max; i += interval){
            intervals.add(i);
        }
        return intervals;
    }
    
    /**
     * 軸の最小値と最大値から、適切な目盛間隔を自動設定する。
     * @param min 最小値
     * @param max 最大値
     * @return 目盛間隔。引数に正負の符号は関係なく、差の絶対値だけを見ている。
     */
    public double getAutoInterval(double min, double max){
        // Only the width of the range matters, so swapped or negative bounds give the same
        // interval; an empty range falls back to 10.
        double dif = Math.abs(max - min);
        if (dif == 0){
            return 10.0;
        }
        // 範囲minからmaxを、1-9.999....の係数と10のべき。
        double factor = 1.0;
        
        // Normalises the width into [1, 10) while factor tracks the power of ten. Example: 37
        // becomes 3.7 with factor 10, and 0.03 becomes 3 with factor 0.01.
        while( dif >= 10){
            dif = dif / 10;
            factor = factor * 10;
        }
        while( dif < 1){
            dif = dif * 10;
            factor = factor / 10;
        }
        double ans = 0;
        // The three bands give from 4 to just under 10 intervals over the range. Width 37 (3.7,
        // factor 10) gives 5, width 80 gives 10, width 1.5 gives 0.2.
        if (dif >= 5){
            ans = factor;
        } else if (dif >= 2){
            ans = factor * 0.5;
        } else {
            ans = factor * 0.2;
        }
        return ans;
    }
    
    /** 引数の範囲でグラフを描く。minとmaxが逆の場合は自動的にスワップする。
     *
     * @param xmin 描画するX座標の最小値
     * @param xmax 描画するX座標の最大値
     * @param ymin 描画するY座標の最小値
     * @param ymax 描画するY座標の最大値
     */
    public void drawPart(double xmin, double xmax, double ymin, double ymax,
            boolean trimData) {
        double tmp = 0;
        
        // Callers may pass press and release positions in either order, e.g. a drag to the left or
        // screen Y, which grows downward; swapping gives min at or below max.
        if (xmax < xmin) {
            tmp = xmin;
            xmin = xmax;
            xmax = tmp;
        }

        if (ymax < ymin) {
            tmp = ymin;
            ymin = ymax;
            ymax = tmp;
        }

        // Each bound goes through param.minMaxValue's restrict methods; the restricted values, not
        // the requested ones, reach the layers and the stored axis range.
        xmin = param.minMaxValue.restrictXMin(xmin);
        xmax = param.minMaxValue.restrictXMax(xmax);
        ymin = param.minMaxValue.restrictYMin(ymin);
        ymax = param.minMaxValue.restrictYMax(ymax);

        // Layers get the range directly, before it is stored in param, and trimData is passed
        // through unchanged.
        for (Layer pl : layers){
            pl.createDrawData(xmin, xmax, ymin, ymax, trimData);
        }
        
        // These current-axis fields feed isWithinAxisX/Y, setArea and setXMarginLeftByValue, so
        // they must be set before the layout calls below.
        param.axisCurrentMinX = xmin;
        param.axisCurrentMaxX = xmax;
        param.axisCurrentMinY = ymin;
        param.axisCurrentMaxY = ymax;

        if (param.drawAxisLabelY) {
            setXMarginLeftByValue(param.axisCurrentMaxY);
        }
        setPlotPanelLocation();
        setArea();
        axisPanel.drawAxis();
        plotPanel.drawData();
    }
    
    /** 指定したレイヤーを再描画する。
     */
    public void redraw(Layer layer){
        // Redraws one layer without rebuilding draw data or touching the axis, so the current
        // range stays as it is.
        plotPanel.drawData(layer);
    }
    
    /** 四捨五入をbaseを考慮して丸める。
     * @param value 値
     * @return base以下を四捨五入した値。マイナス値に対しては未サポート
     * @param base 有効桁
     */
    public double round(double value, int base){
        double ret = 0.0;
        // factor is 10 to the power base minus 1; adding 0.5 and casting to int rounds half up.
        // Example: 2.345 with base 3 gives 234.5 + 0.5 = 235, then 2.35. Base 0 rounds to tens: 47
        // gives 50.
        double factor = Math.pow(10, base-1);
        // The int cast truncates toward zero, so negatives do not round to nearest (-2.7 with base
        // 1 gives -2), and scaled values beyond the int range saturate at its limits.
        ret = (double) (int)( ( value * factor ) + 0.5);
        ret = ( ret / factor );

        return ret;
    }
    
    /** Plotする領域のピクセルでの中心座標(座標軸の交点座標)を計算する。*/
    public void setArea(){
        // Pixel where value 0 falls, measured from the left. Example: width 400 and X range
        // -10..30 give 400*10/40 = 100. If 0 is outside the range, the point lies outside the
        // panel.
        param.axisZeroPointX = (int) (plotPanel.getWidth() * (-param.axisCurrentMinX)
            / (param.axisCurrentMaxX - param.axisCurrentMinX));
        // Screen Y grows downward, so the distance is taken from the bottom. Example: height 200
        // and Y range -5..15 give 200 - 50 = 150.
        param.axisZeroPointY = plotPanel.getHeight() - 
                (int) (plotPanel.getHeight() * (-param.axisCurrentMinY)
            / (param.axisCurrentMaxY - param.axisCurrentMinY));
    }

    /** XのMarginLeftをpixelとして設定する。*/
    public void setXMarginLeft(double pixcel){
        param.marginLeft_plotPanel = (int) pixcel;
    }
    
    /** Y軸の最大値ラベル幅から、PlotPanelの左マージンを計算して設定する。
     * @param yAxisMax Y軸最大値設定
     */
    public void setXMarginLeftByValue(double yAxisMax){
        // The digit count comes from the current Y range plus 3, not from yAxisMax. Example: range
        // 0..100 gives decimalPoint(100) = -2, so digits = 1, and the label for 100 is "100".
        int yDecimalPoint = autoDecimal(param.axisCurrentMinY, param.axisCurrentMaxY) + 3;
        String label = getAxisLabel(yAxisMax, yDecimalPoint);
        // Each character is estimated at 0.6 of the X axis font size, plus 12 pixels. Example:
        // size 12 and "100" give (int)21.6 + 12 = 33 pixels.
        param.marginLeft_plotPanel = (int) (param.axisFontX.getSize() * 0.6 * label.length()) + 12;
    }
    
    /**
     * 軸のラベルの有効桁を自動設定する。<br>
     * プラスの分域しか考慮していない。<br>
     *
     * @param min 最小値
     * @param max 最大値
     * @return min, maxに対するラベルの表示有効桁
     */
    public int autoDecimal(double min, double max){
        int ret = 0;
        // max minus min is not made absolute, so a reversed range goes to decimalPoint as a
        // negative value.
        double dif = max - min;
        ret = decimalPoint(dif);
        return ret;
    }
    
    /** 値valueの小数となる桁数を返す。
     * プラスの分域しか考慮していない。<br>
     *
     * @param value 値
     * @return 小数点以下の部分となる桁数。1なら0.1以下が小数部に属する
     */
    private int decimalPoint(double value){
        int ret = 0;
        if (value != 0){
            // Example: 0.05 has log10 -1.30, truncated to -1, so 1 decimal place; 250 gives -2. A
            // negative value makes log10 NaN, which the int cast turns into 0.
            ret = - (int)  Math.log10(value);
        } else {
            ret = 0;
        }
        return ret;
    }
    
    /** 設定に従ってwheelrotationからズーム率を返す。 **/
    private double getZoomFactor(double zoomWheelWeight, MouseWheelEvent event){
        // Weight 1.0 means no zoom on this axis, whatever the wheel does.
        if (zoomWheelWeight == 1.0){
            return 1.0;
        }
        double weight = zoomWheelWeight;
        // The direction setting flips the weight's sign, which swaps which wheel direction zooms
        // in.
        if (param.zoomWheelDirection == ParameterGP.MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER){
            weight = - weight;
        }
        double rotation = 1.0;
        // Only the sign of the rotation is used; a rotation of 0 is treated like a positive one.
        if (event.getWheelRotation() < 0){
            rotation = -1.0;
        }

        // The result is always positive: 1/|weight| or |weight|. With weight 2, a positive
        // rotation gives 0.5 (the range halves, zoom in) and a negative one gives -0.5, turned
        // into 2. The two values are reciprocals, so one step each way restores the range.
        double factor = rotation * (1.0 / weight);
        if (factor < 0){
            factor = - (1.0 / factor);
        }
        return factor;
    }
    
    /** マウスホイールの動作処理。
     * @param event
     * @param action
     */
    public void processMouseWheelAction(GuiActionGP action, MouseWheelEvent event){

        // Ctrl+Shift together changes colour strength instead of zooming and skips the zoom hook.
        if (event.isControlDown() && event.isShiftDown()){
            changeColorStrength(event);
            graphPanel.hk_colorStrengthChanged(action, event);
            return;
        }

        double factorX = getZoomFactor(param.zoomWheelWeightX, event);
        double factorY = getZoomFactor(param.zoomWheelWeightY, event);

        // Ctrl fixes the X scale so only Y zooms; Shift fixes Y. The checks are exclusive because
        // both together were handled above.
        if (event.isControlDown()){
            factorX = 1.0;
        } else if (event.isShiftDown()){
            factorY = 1.0;
        }

        double zoomWeightX = param.zoomWeightX;
        double zoomWeightY = param.zoomWeightY;

        // A negative zoom weight means zoom around the mouse pointer, as a fraction of the panel.
        // Example: x=100 on a 400-pixel panel gives 0.25.
        if ( param.zoomWeightX < 0 ){
            zoomWeightX = (double)event.getX() / plotPanel.getWidth();
        }

        if ( param.zoomWeightY < 0 ){
            zoomWeightY = (double)event.getY() / plotPanel.getHeight();
        }

        drawScaled(event.getX(), event.getY(),
                factorX, factorY, zoomWeightX, zoomWeightY );                

        graphPanel.hk_imageScaled(action, event, factorX, factorY);

    }
        
    /** マウスホイールによる色の強さを変更する*/
    public void changeColorStrength(MouseWheelEvent event){
        // Only colour-changeable layers are changed. Wheel up (negative rotation) halves each
        // factor and wheel down doubles it, so the steps undo each other exactly.
        for (Layer pl : layers){
            if ( pl.isColorChangeable() ){
                double factor = pl.getColorStrengthFactor();
                if (event.getWheelRotation() < 0){
                    factor = factor * 0.5;
                } else {
                    factor = factor * 2.0;                
                }
                pl.setColorStrengthFactor(factor);
            }
        }
        plotPanel.drawData();
        // Paints the whole plot panel at once rather than queueing a repaint, so each wheel step
        // shows up while the wheel is still turning.
        plotPanel.paintImmediately(
                0, 0, plotPanel.getSize().width, plotPanel.getSize().height);
    }
    
    /** マウスドラッグの動作処理。
     * <P>
     * ・左ボタン→画像ドラッグ<br>
     * ・右ボタン→矩形ドラッグ<br>
     * ・Shiftキーが押されていたら、X軸方向ドラッグ<br>
     * ・Ctrlキーが押されていたら、Y軸方向ドラッグ<br>
     *
     * @param action マウス操作のイベントを管理するクラス
     * @param event マウスイベント
     */
    public void processMouseMoveAction(
        GuiActionGP action, MouseEvent event) {
        // Any button state other than 0 is treated as a right drag here, while processMouseAction
        // counts only state 1 as right.
        if (action.mouseButtonState == 0){ // 左ボタンドラッグ
            dragImage(action, event);
            graphPanel.hk_imageDragged(action, event);
        } else {    // 右ボタンドラッグ
            drawRubberBand(
                action.mousePressed.x, action.mousePressed.y, event);
            graphPanel.hk_rubberBandDrawn(action, event);
        }
    }

    /** 画像をdeltaだけ移動する。*/
    public void dragImage(int deltaX, int deltaY){
        plotPanel.dragImage(deltaX, deltaY);
    }
    
    /** マウスドラッグによる画像移動。Shift, Ctrl, dragImageからの拘束条件も考慮する。
     *
     * @param action
     * @param event
     */
    public void dragImage(GuiActionGP action, MouseEvent event){
        // Offsets are measured from the press point, not from the previous move, so the plot panel
        // gets the total drag distance each time.
        int deltaX = (int)
            (event.getX() - action.mousePressed.x);
        int deltaY = (int)
            (event.getY() - action.mousePressed.y);

        // Ctrl alone limits the move to vertical and Shift alone to horizontal; both or neither
        // leave it free. processMouseAction's left-drag branch applies the same rules, so the
        // final range matches this preview.
        if (event.isControlDown() && !event.isShiftDown()) {
            deltaX = 0;
        } else if (!event.isControlDown() && event.isShiftDown()) {
            deltaY = 0;
        }

        // The restriction settings override the keys and lock an axis whatever is held down.
        if (param.dragImageRestrictionX){
            deltaX = 0;
        }
        if (param.dragImageRestrictionY){
            deltaY = 0;
        }

        plotPanel.dragImage(deltaX, deltaY);
    }
    
    /** 矩形をドラッグ中のゴムテープ(対角線状の矩形)を描く。
     * @param pressX マウス押下位置X座標
     * @param pressY マウス押下位置Y座標
     * @param event マウス移動イベント
     */
    public void drawRubberBand(
        int pressX, int pressY, MouseEvent event) {
        int releaseX = (int) event.getX();
        int releaseY = (int) event.getY();

        // The band is stored in param and the plot panel is told to draw it; this method never
        // turns the flag back off.
        plotPanel.setDrawingRubberBand(true);
        param.setRubberBand(pressX, pressY, releaseX, releaseY);
        plotPanel.drawData();
    }

    /**
     * GuiActionGPクラスにより判定した状態に応じて、機能の処理を割り当てる
     *
     * @param action  マウスドラッグの現在状態を保存したクラス
     * @param event マウスイベント
     */
    public void processMouseAction(GuiActionGP action, MouseEvent event) {

        // A release within marginMouseDrug of the press counts as a click; anything further is a
        // drag.
        action.isClick = isReleasedSamePosition(
                action.mousePressed.x, action.mousePressed.y,
                action.mouseReleased.x, action.mouseReleased.y);

        action.isRightClick = false;
        
        if (action.mouseButtonState == 1) {
            action.isRightClick = true;
        }

        if (action.isClick) {
            if (action.isRightClick) { // 右クリック
                // A click whose count matches none of the branches returns without any action,
                // since both drag branches below require isClick to be false.
                if (event.getClickCount() == 1) {
                    graphPanel.hk_mouseRightButton_singleClicked(action, event);
                    return;
                } else if (event.getClickCount() == 2) {

                    // The default zoom runs only when both the global and the specific
                    // default-action flags are on; the double-click hook below fires either way.
                    if (param.isEnabledDefaultAction(graphPanel.DEFAULT_ACTION_ALL)
                    && param.isEnabledDefaultAction(
                        graphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DOUBLECLICKED) ){
                        if (event.isControlDown() && !event.isShiftDown()){
                            // Ctrl keeps the visible X range (pixels 0 to width turned into
                            // values) and resets Y to the full range; Shift does the reverse.
                            // getValueY of the height is the bottom edge and so the lower value.
                            drawPart(plotPanel.getValueX(0), 
                                plotPanel.getValueX(plotPanel.getWidth()),
                                param.minMaxValue.yMin, param.minMaxValue.yMax, false);
                        } else if (!event.isControlDown() && event.isShiftDown()){
                            drawPart(param.minMaxValue.xMin, param.minMaxValue.xMax,
                                plotPanel.getValueY(plotPanel.getHeight()),
                                plotPanel.getValueY(0), false);
                        } else {
                            drawFull();
                        }
                    }
                    graphPanel.hk_mouseRightButton_doubleClicked(action, event);
                    return;
                } else if (event.getClickCount() > 2){
                    graphPanel.hk_mouseRightButton_multipleClicked(action, event);
                    return;
                }
            } else { // 左クリック
                if (event.getClickCount() == 1) {
                    graphPanel.hk_mouseLeftButton_singleClicked(action, event);
                    return;
                } else if (event.getClickCount() == 2) {
                    graphPanel.hk_mouseLeftButton_doubleClicked(action, event);
                    return;
                } else if (event.getClickCount() > 2){
                    graphPanel.hk_mouseLeftButton_multipleClicked(action, event);
                    return;
                }
            }
        }

        /*  ドラッグ  */

        if (action.isRightClick && !action.isClick) { // 右ドラッグ
            // Press and release pixels become values; drawPart swaps any reversed pair, e.g. an
            // upward drag or the downward screen Y axis.
            action.values.xMin =
                    plotPanel.getValueX(action.mousePressed.x);
            action.values.xMax =
                    plotPanel.getValueX(action.mouseReleased.x);
            action.values.yMin =
                    plotPanel.getValueY(action.mousePressed.y);
            action.values.yMax =
                    plotPanel.getValueY(action.mouseReleased.y);

            if (param.isEnabledDefaultAction(graphPanel.DEFAULT_ACTION_ALL)
            && param.isEnabledDefaultAction(
				graphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED)){
                drawPart(action.values.xMin, action.values.xMax,
                        action.values.yMin, action.values.yMax, true);
            }
            graphPanel.hk_mouseRightButton_dragged(action, event);
            return;
        } else if (!action.isRightClick && !action.isClick) { // 左ドラッグ

            // The visible window is shifted opposite to the action's mouse delta. With delta (30,
            // 0) on a 400-pixel panel, x1 = -30 and x2 = 370.
            int x1 = -action.getMouseDeltaPoint().x;
            int x2 = plotPanel.getWidth() + x1;
            int y1 = -action.getMouseDeltaPoint().y;
            int y2 = plotPanel.getHeight() + y1;

            // Ctrl, Shift and the restriction settings undo the shift on an axis in the same way
            // as dragImage, so the redrawn range matches the preview.
            if (event.isControlDown() && !event.isShiftDown()){
                x1 = 0;
                x2 = plotPanel.getWidth();
            } else if (!event.isControlDown() && event.isShiftDown()){
                y1 = 0;
                y2 = plotPanel.getHeight();
            }
            if (param.dragImageRestrictionX){
                x1 = 0;
                x2 = plotPanel.getWidth();
            }
            if (param.dragImageRestrictionY){
                y1 = 0;
                y2 = plotPanel.getHeight();
            }

            // y1 is the top edge and maps to the larger value; drawPart's swap puts the bounds
            // back in order.
            action.values.xMin = plotPanel.getValueX(x1);
            action.values.xMax = plotPanel.getValueX(x2);
            action.values.yMin = plotPanel.getValueY(y1);
            action.values.yMax = plotPanel.getValueY(y2);

            if (param.isEnabledDefaultAction(graphPanel.DEFAULT_ACTION_ALL)
            && param.isEnabledDefaultAction(
				graphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_DRAGGED)) {
                drawPart(action.values.xMin, action.values.xMax,
                        action.values.yMin, action.values.yMax, true);
            }
            graphPanel.hk_mouseLeftButton_dragged(action, event);
            return;
        }
    }

    /**
     * 画像全体を拡大して（あるいは縮小して)描画する。
     * factorX, factorY > 1 の場合は縮小する。
     */
    public void drawScaled(int x, int y, 
            double factorX, double factorY, double baseX, double baseY) {
        
        // The base fraction splits the panel into the parts on each side of the fixed point; each
        // part is scaled by the factor.
        double leftX = (double) plotPanel.getWidth() * baseX;
        double rightX = (double) plotPanel.getWidth() * (1 - baseX);
        double topY = (double) plotPanel.getHeight() * baseY;
        double bottomY = (double) plotPanel.getHeight() * (1 - baseY);
        
        // Example: width 400, base 0.25 and factor 2 give leftX 100 and rightX 300, so x1 = -100
        // and x2 = 700. Pixel 100 stays put while the span doubles, which zooms out; a factor
        // below 1 zooms in.
        int x1 = (int) ( leftX - leftX * factorX);
        int x2 = (int) ( leftX + rightX * factorX);
        int y1 = (int) ( topY - topY * factorY );
        int y2 = (int) ( topY + bottomY * factorY );

        double xmin = plotPanel.getValueX(x1);
        double xmax = plotPanel.getValueX(x2);
        double ymin = plotPanel.getValueY(y1);
        double ymax = plotPanel.getValueY(y2);

        drawPart(xmin, xmax, ymin, ymax, true);
    }

    /**
     *  マウスの押された位置と離された位置が同一とみなせるかどうかを判定する。
     *  ここで余裕はparam.marginMouseDrugだけ取る。
     * @return true => 同一位置
     */
    public boolean isReleasedSamePosition(
        int pressX, int pressY, int releaseX, int releaseY
        ){
        boolean ret = false;
        // The tolerance is inclusive and checked on each axis separately. With margin 3, press
        // (10,10) and release (13,7) is a click; release (14,10) is a drag.
        if (Math.abs(pressX - releaseX) <= param.marginMouseDrug &&
                    Math.abs(pressY - releaseY) <= param.marginMouseDrug){
            ret = true;
        }
        return ret;
    }
    
    /** 指定したレイヤーの元の最小値・最大値を現在の設定にする */
    public void setMinAndMaxFromLayer(String layerName){
        // The layer's minMaxOrg object itself is assigned, not a copy. An unknown name makes
        // getLayer return null, so this line throws a NullPointerException.
        param.minMaxValue = getLayer(layerName).minMaxOrg;
    }

    /**
     * 現在のパネルに、新しいレイヤーとしてデータを追加する。
     * 既に同名のレイヤーが存在している場合は、そのレイヤーが返され
     * データは上書きされる。
     * @param plotData データの格納された構造体
     * @param layerName レイヤー名
     */
    public Layer addLayer(ArrayList<PlotData> plotData, String layerName) {
        
        // For an existing name only the data is replaced; its order, panel and original min/max
        // stay as they were, since setMinAndMaxOrg is not called again.
        if ( getLayer(layerName) != null ){
            Layer ret = getLayer(layerName);
            ret.setData(plotData);
            return ret;
        }
        
        // A new layer's order is the current count, so it is drawn above the others at depth 50
        // plus order; its panel is sized to the plot panel as it is now.
        int nowSize = layers.size();
        Layer ret = new Layer();
        ret.setData(plotData);
        ret.setLayerName(layerName);
        ret.setLayerOrder(nowSize);
        ret.setMinAndMaxOrg();
        ret.setLabelFont(graphPanel.getFont());
        layers.add(ret);
        plotPanel.getLayeredPane().add(
                ret.getLayerPanel(),
                new Integer(50 + nowSize));
        
        ret.getLayerPanel().setLocation(0, 0);
        ret.getLayerPanel().setSize(plotPanel.getWidth(), plotPanel.getHeight());

        return ret;
    }

    /**
     * 指定したレイヤーの直後のレイヤー順に、新しいレイヤーとしてデータを追加する。<br>
     * 指定したレイヤーが存在しない場合は、最後のレイヤー順に追加する。<br>
     * それより後のレイヤーのレイヤー順は1つずつ上がる。
     * @param leftOfLayerName 直前となるレイヤ名
     * @param plotData データの格納された構造体
     * @param newLayerName 新しく追加するデータのレイヤ名
     */
    public Layer addLayerAt(String leftOfLayerName, 
                    ArrayList<PlotData> plotData, String newLayerName) {
        // An unknown name inserts after order size-1, which is the highest order only if orders
        // run from 0 without gaps.
        int preOrder = getLayerOrder(leftOfLayerName);
        if ( preOrder == -1 ){
            preOrder = layers.size() - 1;
        }
        
        // Every layer above the insertion point moves up one, in the field and in the pane depth.
        // Example: orders 0,1,2 and an insert after 0 give 0,2,3 and the new layer 1.
        for (Layer pl : layers){
            int nowOrder = pl.getLayerOrder();
            if (nowOrder > preOrder){
                pl.setLayerOrder(nowOrder + 1);
                plotPanel.getLayeredPane().setLayer(pl.getLayerPanel(),
                    new Integer(50 + nowOrder + 1));
            }
        }
        
        // This method has no duplicate-name check, unlike addLayer; later lookups by name find the
        // first matching list entry.
        Layer ret = new Layer();
        ret.setData(plotData);
        ret.setLayerName(newLayerName);
        ret.setLayerOrder(preOrder + 1);
        ret.setMinAndMaxOrg();
        ret.setLabelFont(graphPanel.getFont());
        plotPanel.getLayeredPane().add(ret.getLayerPanel(),
                new Integer(50 + preOrder + 1));
        
        ret.getLayerPanel().setLocation(0, 0);
        ret.getLayerPanel().setSize(plotPanel.getWidth(), plotPanel.getHeight());

        layers.add(ret);
        
        return ret;
    }
    
    /**
     * レイヤー名で、レイヤーを取得する。
     * 指定されたレイヤー名がない場合はnullを返す。
     */
    public Layer getLayer(String layerName){
        // Linear search; with duplicate names the earliest list entry wins.
        int num = getLayerNumByName(layerName);
        if ( num == -1 ){
            return null;
        }
        return layers.get(num);
    }

    /** プレフィクスと一致する名前のレイヤーを配列で返す */
    public ArrayList<Layer> getLayersByPrefix(String prefix){
        
        // Results come in list order, which is insertion order, not layer order.
        ArrayList<Layer> ret = new ArrayList<Layer>();
        
        for ( int i = 0; i < layers.size(); i ++ ){
            String layerName = layers.get(i).getLayerName();
            if (layerName.startsWith(prefix)){
                ret.add(layers.get(i));
            }
        }
        
        return ret;
    }

    /** レイヤー名から、レイヤー順を取得する。
     * 指定されたレイヤー名がない場合は-1を返す。
     */
    private int getLayerOrder(String layerName){
        int num = getLayerNumByName(layerName);
        if (num == -1){
            return -1;
        } else {
            return layers.get(num).getLayerOrder();
        }
    }

    /** layers内のindexから、そのレイヤーのレイヤー順を取得する。
     * 該当するレイヤーがない場合は-1を返す。
     */
    private int getLayerOrder(int layerIndex){
        int ret = -1;
        try {
            // An index outside the list, including -1, throws and is turned into -1 here.
            ret = layers.get(layerIndex).getLayerOrder();
        } catch (Exception e){
            ret = -1;
        }
        return ret;
    }
    
    /** 全てのレイヤーのオーダーを配列として返す。
     */
    public ArrayList<Integer> getLayerOrders(){
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for (Layer pl : layers){
            ret.add(pl.getLayerOrder());
        }
        return ret;
    }

    /** レイヤー名から、layers内のレイヤーのindexを取得する。
     * 指定されたレイヤー名がない場合は-1を返す。
     */
    private int getLayerNumByName(String layerName){
        int ret = -1;
        for ( int i = 0; i < layers.size(); i ++ ){
            if ( layers.get(i).getLayerName().equals(layerName) ){
                ret = i;
                break;
            }
        }
        return ret;
    }

    /** プレフィクスからlayers内のレイヤーのindex配列を取得する。
     * 指定されたプレフィクスがない場合はnullを返す。
     */
    private int[] getLayerNumsByPrefix(String prefix){
        int ret[] = null;
        int count = 0;
        // Two passes: the first sizes the array, the second fills it with matching indices in
        // ascending order. No match gives null rather than an empty array.
        for ( int i = 0; i < layers.size(); i ++ ){
            if ( layers.get(i).getLayerName().startsWith(prefix) ){
                count ++;
            }
        }
        if (count == 0){
            return null;
        }
        ret = new int[count];
        count = 0;
        for ( int i = 0; i < layers.size(); i ++ ){
            if ( layers.get(i).getLayerName().startsWith(prefix) ){
                ret[count] = i;
                count ++;
            }
        }
        return ret;
    }
    
    /** 全てのレイヤーを削除する。*/
    public void removeLayerAll(){
        layers.clear();
        // Removes every component of the layered pane, not only layer panels.
        plotPanel.getLayeredPane().removeAll();
    }

    /** 指定したレイヤーを削除する。データを削除した上で、削除したレイヤーより上の
     * レイヤーをレイヤー順を1つ下げる。 */
    public void removeLayer(String layerName){
        int num = getLayerNumByName(layerName);
        // Safe to call before the -1 check, because an invalid index returns -1 through the catch
        // in getLayerOrder(int).
        int nowOrder = getLayerOrder(num);
        if ( num == -1 ){
            return;
        }
        if (nowOrder == -1){
            return;
        }
        plotPanel.getLayeredPane().remove(getLayer(layerName).getLayerPanel());
        layers.remove(num);
        
        // Layers above the removed one drop by one so orders stay contiguous. Example: removing
        // order 1 from 0,1,2 turns 2 into 1.
        for (Layer pl : layers){
            int tmpOrder = pl.getLayerOrder();
            if ( tmpOrder > nowOrder && tmpOrder > 0 ){
                pl.setLayerOrder(tmpOrder - 1);
                plotPanel.getLayeredPane().setLayer(pl.getLayerPanel(),
                    new Integer(50 + tmpOrder - 1));
            }
        }
    }
    
    /** プレフィクスが一致するレイヤーを全て削除する*/
    public void removeLayerByPrefix(String prefix){
        
        int[] removeIndex = getLayerNumsByPrefix(prefix);
        if ( removeIndex == null || removeIndex.length == 0 ){
            return;
        }

        // Goes from the highest index down so that removing an entry does not shift the indices
        // still to be visited; removeLayer also renumbers the remaining orders.
        for (int i = removeIndex.length - 1; i >= 0; i--){
            String layerName = layers.get(removeIndex[i]).getLayerName();
            plotPanel.getLayeredPane().remove(getLayer(layerName).getLayerPanel());
            removeLayer(layerName);
        }
    }

}
