/*
 * Holds one plot layer: its data, drawing options and the bounds taken from the data, plus its own
 * LayerPanel. The raw points live in orgData, and setMinAndMaxOrg computes their bounds into
 * minMaxOrg. createDrawData then either filters the points to a window, rebuilding drawData and
 * minMaxDraw, or points both straight at the raw list and minMaxOrg. So setMinAndMaxOrg should run
 * after the data changes and before an untrimmed createDrawData or getColorStrengthBase. Every
 * setter except setVisible returns this, so calls can be chained.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public class Layer {
/////////////////////////////////////////////////
//描画方法の定数
/////////////////////////////////////////////////
public static final int DRAW_MODE_SCATTER_PLOT=0;
/**
 * Mode and symbol codes are plain ints that the setters store unchecked; nothing in this class
 * reads them beyond the getters.
 */
public static final int DRAW_MODE_LINE_GRAPH=1;
public static final int DRAW_MODE_BAR_GRAPH=2;
public static final int DRAW_MODE_HEATMAP_CHROMAT_VIEW=3;
public static final int DRAW_MODE_BAR_GRAPH_HORIZONTAL_RIGHT=5;
public static final int DRAW_MODE_BAR_GRAPH_HORIZONTAL_LEFT=6;
public static final int DRAW_MODE_LINE_SEGMENTS=7;
public static final int DRAW_MODE_DATA_LABEL=10;
public static final int DRAW_MODE_CUSTOM=90;

public static final int SYMBOL_TYPE_NONE=99;
public static final int SYMBOL_TYPE_FILL_OVAL=0;
public static final int SYMBOL_TYPE_FILL_RECT=1;
public static final int SYMBOL_TYPE_DRAW_OVAL=10;
public static final int SYMBOL_TYPE_DRAW_RECT=11;
public static final int SYMBOL_TYPE_CUSTOM=90;

/**
 * getColorStrengthBase reads minMaxOrg.zMax for ZMAX and the stored colorStrengthBase for any
 * other value.
 */
public static final int COLOR_STRENGTH_BASE_TYPE_ZMAX=0;
public static final int COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE=1;

/////////////////////////////////////////////////
//フィールド
/////////////////////////////////////////////////
//描画方法
private int drawMode=Layer.DRAW_MODE_SCATTER_PLOT;
//シンボルタイプ
private int symbolType=Layer.SYMBOL_TYPE_FILL_RECT;
//色変更を行う場合の基準値のタイプ
private int colorStrengthBaseType=Layer.COLOR_STRENGTH_BASE_TYPE_ZMAX;

//レイヤーの格納クラス
private LayerPanel layerPanel;

//オリジナルデータの退避場所
private ArrayList<PlotData> orgData;
//描画に使用するデータ
private ArrayList<PlotData> drawData;
//線分で表現する値のリスト
private ArrayList<LineSegment> lineSegmentData;

//オリジナルデータの座標値の最大最小値
public MinMaxDouble minMaxOrg=new MinMaxDouble();
//描画データの座標値の最大最小値
public MinMaxDouble minMaxDraw=new MinMaxDouble();

//レイヤーの表示順
private int layerOrder;
//レイヤーの名称
private String layerName;
//表示/非表示のフラグ
private boolean visible;
//色を配置する箇所のサイズ
private int symbolSize;
//色を配置する箇所の色
private Color symbolColor;
//線型の場合の線の色
private Color lineColor;
//線型の場合の線の太さ
private BasicStroke lineStroke;
//色強度についての比率
private double colorStrengthFactor;
//色強度を変化させるタイプなのか固定色タイプのか指定
private boolean drawColorGradation;
//色強度の選択機能のオンオフ
private boolean colorChangeable;
//色強度の基準値
private double colorStrengthBase;
//ヒートマップの場合の分解能(x,y)
private double heatmapResolutionX;
/**
 * Neither heatmap resolution is set in initialize, so both stay 0 until their setters are called.
 */
private double heatmapResolutionY;
//ヒートマップの場合での色の配色
private Color heatmapColor;
//ラベルとポイントの線を描くか否か
private boolean drawLabelPointLine=false;
//ラベルの配置位置のオフセット
private int labelOffsetX=10;
private int labelOffsetY=-10;
//ラベルのフォント
private Font labelFont;
//ラベルの色
private Color labelColor=Color.black;
//ラベルのフォントサイズ
private int labelFontSize=8;

//コンストラクタ
public Layer(){
	//レイヤー内でPlotDataのArrayListを生成
	this.orgData=new ArrayList<PlotData>();
	// orgData is created first so a new layer starts with an empty, non-null list; drawData and
	// lineSegmentData stay null until createDrawData or setLineSegmentData.
	initialize();
}
/**
 * The defaults go through the setters; colorStrengthBase, the heatmap resolutions and labelFont
 * keep their field defaults.
 */
private void initialize(){
	//各種パラメーターの初期値
	this.setLineColor(Color.black);
	this.setLineStroke(new BasicStroke());
	this.setSymbolColor(Color.red);
	this.setHeatmapColor(Color.red);
	this.setSymbolSize(4);
	this.setColorStrengthFactor(1);
	this.setDrawColorGradation(true);
	this.setColorChangeable(true);
	this.setVisible(true);
	this.layerPanel=new LayerPanel();
}
public boolean isVisible() {
	return visible;
}
public void setVisible(boolean visible) {
	this.visible = visible;
}
/**
 * This is the live list, so edits through it change the layer's data, but minMaxOrg only follows
 * after setMinAndMaxOrg.
 */
public ArrayList<PlotData> getData() {
	return orgData;
}
/**
 * Only the reference is replaced; drawData and minMaxOrg still describe the old data until
 * setMinAndMaxOrg and createDrawData run again.
 */
public Layer setData(ArrayList<PlotData> data) {
	this.orgData = data;
	return this;
}
public String getLayerName() {
	return layerName;
}
public Layer setLayerName(String layerName) {
	this.layerName = layerName;
	return this;
}
public int getLayerOrder() {
	return layerOrder;
}
public Layer setLayerOrder(int layerOrder) {
	this.layerOrder = layerOrder;
	return this;
}
public Color getLineColor() {
	return lineColor;
}
public Layer setLineColor(Color lineColor) {
	this.lineColor = lineColor;
	return this;
}
public Color getSymbolColor() {
	return symbolColor;
}
public Layer setSymbolColor(Color symbolColor) {
	this.symbolColor = symbolColor;
	return this;
}
public int getSymbolSize() {
	return symbolSize;
}
public Layer setSymbolSize(int symbolSize) {
	this.symbolSize = symbolSize;
	return this;
}
public int getSymbolType() {
	return symbolType;
}
public Layer setSymbolType(int symbolType) {
	this.symbolType = symbolType;
	return this;
}
public int getDrawMode() {
	return drawMode;
}
public Layer setDrawMode(int drawMode) {
	this.drawMode = drawMode;
	return this;
}
public boolean isDrawColorGradation() {
	return drawColorGradation;
}
public Layer setDrawColorGradation(boolean isDrawColorGradation) {
	this.drawColorGradation = isDrawColorGradation;
	return this;
}
public double getColorStrengthFactor() {
	return colorStrengthFactor;
}
public Layer setColorStrengthFactor(double colorStrengthFactor) {
	this.colorStrengthFactor = colorStrengthFactor;
	return this;
}
public double getHeatmapResolutionX() {
	return heatmapResolutionX;
}
public Layer setHeatmapResolutionX(double heatmapResolutionX) {
	this.heatmapResolutionX = heatmapResolutionX;
	return this;
}
public double getHeatmapResolutionY() {
	return heatmapResolutionY;
}
public Layer setHeatmapResolutionY(double heatmapResolutionY) {
	this.heatmapResolutionY = heatmapResolutionY;
	return this;
}
public Color getHeatmapColor() {
	return heatmapColor;
}
public Layer setHeatmapColor(Color heatmapColor) {
	this.heatmapColor = heatmapColor;
	return this;
}
public int getLabelOffsetX() {
	return labelOffsetX;
}
public Layer setLabelOffsetX(int labelOffsetX) {
	this.labelOffsetX = labelOffsetX;
	return this;
}
public int getLabelOffsetY() {
	return labelOffsetY;
}
public Layer setLabelOffsetY(int labelOffsetY) {
	this.labelOffsetY = labelOffsetY;
	return this;
}
public Font getLabelFont() {
	return labelFont;
}
public Layer setLabelFont(Font labelFont) {
	this.labelFont = labelFont;
	return this;
}
public boolean isDrawLabelPointLine() {
	return drawLabelPointLine;
}
public Layer setDrawLabelPointLine(boolean drawLabelPointLine) {
	this.drawLabelPointLine = drawLabelPointLine;
	return this;
}
public Color getLabelColor() {
	return labelColor;
}
public Layer setLabelColor(Color labelColor) {
	this.labelColor = labelColor;
	return this;
}
public int getLabelFontSize() {
	return labelFontSize;
}
public Layer setLabelFontSize(int labelFontSize) {
	this.labelFontSize = labelFontSize;
	return this;
}
/**
 * With trimData, only points whose x and y both lie in the closed window are kept, and minMaxDraw
 * is built from them alone. For example, a window of 0..10 by 0..10 with points (5,5,1), (12,3,2)
 * and (2,8,4) keeps the first and third, giving x 2..5, y 5..8 and z 1..4.
 */
public void createDrawData(double xmin,double xmax,double ymin,double ymax,boolean trimData){
	if(trimData){
		//新規の配列を生成
		drawData=new ArrayList<PlotData>();
		//新規に座標の最大値、最小値を保存する為のインスタンスを生成
		minMaxDraw=new MinMaxDouble();
		// The first kept point seeds the bounds, so the zero defaults of the new MinMaxDouble do
		// not leak in; if no point is kept, minMaxDraw stays all 0.
		boolean first=true;
		if(orgData != null){
			for(PlotData pd : orgData){
				if((xmin <= pd.x && pd.x <= xmax) && (ymin <= pd.y && pd.y <= ymax)){
					drawData.add(pd);
					if(first){
						minMaxDraw.initialize(pd.x,pd.y,pd.z);
						first = !first;
					}else{
						minMaxDraw.update(pd.x,pd.y,pd.z);
					}
				}
			}
		}
		
	}else{
		// drawData becomes the very list held in orgData, and minMaxDraw the same object as
		// minMaxOrg, so a later setMinAndMaxOrg also changes minMaxDraw. A null orgData leaves
		// minMaxDraw as it was.
		drawData=orgData;
		if(orgData!=null){
			minMaxDraw=minMaxOrg;
		}
	}
}
public void setMinAndMaxOrg(){
	setMinAndMax(orgData,minMaxOrg);
}
//最小値と最大値を求める
private void setMinAndMax(ArrayList<PlotData> data,MinMaxDouble minMax){
	// Zeroing first means a null or empty list ends with every bound 0, which the checks below
	// widen to 0..1.
	minMax.initialize(0);
	if(data != null && data.size() > 0){
		// Seeding from the first point keeps the bounds to the data's own range; the loop revisits
		// that point harmlessly.
		minMax.initialize(data.get(0).x,data.get(0).y,data.get(0).z);
		for(PlotData pd : data){
			minMax.update(pd.x,pd.y,pd.z);
		}
	}
	//軸の最大最小値が共に0の場合
	if(minMax.xMin == 0 && minMax.xMax == 0){
		minMax.xMin=0;
		minMax.xMax=1;
	}
	if(minMax.yMin == 0 && minMax.yMax == 0){
		minMax.yMin=0;
		minMax.yMax=1;
	}
	if(minMax.zMin == 0 && minMax.zMax == 0){
		minMax.zMin=0;
		minMax.zMax=1;
	}
}
public boolean isColorChangeable() {
	return colorChangeable;
}
public Layer setColorChangeable(boolean isColorChangeable) {
	this.colorChangeable = isColorChangeable;
	return this;
}
/**
 * The ZMAX result is only as current as the last setMinAndMaxOrg. Any other type, not just
 * DEFINED_VALUE, returns colorStrengthBase, which is 0 until set.
 */
public double getColorStrengthBase() {
	if(colorStrengthBaseType == COLOR_STRENGTH_BASE_TYPE_ZMAX){
		return minMaxOrg.zMax;
	}else{
		//colorStrengthBaseTypeがCOLOR_STRENGTH_BASE_TYPE_DEFINED_VALUEのとき
		return colorStrengthBase;
	}
}
public Layer setColorStrengthBase(double colorStrengthBase) {
	this.colorStrengthBase = colorStrengthBase;
	return this;
}
public int getColorStrengthBaseType() {
	return colorStrengthBaseType;
}
public Layer setColorStrengthBaseType(int colorStrengthBaseType) {
	this.colorStrengthBaseType = colorStrengthBaseType;
	return this;
}
public BasicStroke getLineStroke() {
	return lineStroke;
}
public Layer setLineStroke(BasicStroke lineStroke) {
	this.lineStroke = lineStroke;
	return this;
}
public ArrayList<LineSegment> getLineSegmentData() {
	return lineSegmentData;
}
public Layer setLineSegmentData(ArrayList<LineSegment> lineSegmentData) {
	this.lineSegmentData = lineSegmentData;
	return this;
}
public LayerPanel getLayerPanel() {
	return layerPanel;
}
}
