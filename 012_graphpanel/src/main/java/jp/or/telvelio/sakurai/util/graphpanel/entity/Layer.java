/*
 * Layer holds one graph layer's data and drawing settings: plain points, line segments, several
 * point sets, or heatmap data, plus symbol, line, heatmap and label styling. setMinAndMaxOrg or
 * setMinAndMaxLineMulti fills minMaxOrg with the data's bounds. createDrawData then builds
 * drawData and minMaxDraw for the visible range. Without trimming, createDrawData reuses
 * minMaxOrg, so the bounds must be computed first. getColorStrengthBase also reads minMaxOrg.zMax
 * by default. The setters return this so calls can be chained.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;

public class Layer {

	//描画モード
	public static final int DRAW_MODE_SCATTER_PLOT 						= 0;
	public static final int DRAW_MODE_LINE_GRAPH 						= 1;
	public static final int DRAW_MODE_BAR_GRAPH 						= 2;
	public static final int DRAW_MODE_HEATMAP_CHROMAT_VIEW 				= 3;
	public static final int DRAW_MODE_HEATMAP_CHROMAT_VIEW_2 			= 31;
	public static final int DRAW_MODE_BAR_GRAPH_HORIZONTAL_RIGHT 		= 5;
	public static final int DRAW_MODE_BAR_GRAPH_HORIZONTAL_LEFT 		= 6;
	public static final int DRAW_MODE_LINE_SEGMENTS 					= 7;
	public static final int DRAW_MODE_LINE_GRAPH_MULTI 					= 8;
	public static final int DRAW_MODE_DATA_LABEL 						= 10;
	public static final int DRAW_MODE_CUSTOM 							= 90;
	
	//プロットの種類
	public static final int SYMBOL_TYPE_NONE 							= 99;				//プロットしない
	public static final int SYMBOL_TYPE_FILL_OVAL 						= 0;				//黒塗り円
	public static final int SYMBOL_TYPE_FILL_RECT 						= 1;				//黒塗り四角
	public static final int SYMBOL_TYPE_DRAW_OVAL 						= 10;				//輪郭円
	public static final int SYMBOL_TYPE_DRAW_RECT 						= 11;				//輪郭四角
	public static final int SYMBOL_TYPE_CUSTOM							= 90;				//カスタム
	
	//二次元ヒートマップの基準強度
	public static final int COLOR_STRENGTH_BASE_TYPE_ZMAX 				= 0;				//データのZの最大値
	public static final int COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE 		= 1;				//設定した値

	
	/**
	 * Defaults: a scatter plot with filled rectangles, with heatmap colour strength measured
	 * against the data's Z maximum.
	 */
	private int drawMode 				= DRAW_MODE_SCATTER_PLOT;
	private int symbolType 				= SYMBOL_TYPE_FILL_RECT;
	private int colorStrengthBaseType 	= COLOR_STRENGTH_BASE_TYPE_ZMAX;
	
	private LayerPanel layerPanel;
	
	//プロットデータ
		private ArrayList<PlotData> orgData;							//座標データ
		/**
		 * This may be the same list object as orgData when createDrawData runs without trimming.
		 * createDrawDataHeatmap checks for that identity so that it never clears orgData.
		 */
		private ArrayList<PlotData> drawData;							//描画範囲内のデータ
		private ArrayList<LineSegment> lineSegmentData;
		private ArrayList<ArrayList<PlotData>> lineMultiData;
		public MinMaxDouble minMaxOrg = new MinMaxDouble();
		/**
		 * After an untrimmed createDrawData this refers to the same object as minMaxOrg, so
		 * changing one changes the other.
		 */
		public MinMaxDouble minMaxDraw = new MinMaxDouble();
	
	//二次元ヒートマップ用
		public HeatmapData heatmapDataFull;
		public HeatmapData heatMapCurrent;
		public ArrayList<HeatmapData> heatMapThumbnails;
		public HeatmapData heatMapCache;
	
	private int layerOrder;
	private String layerName;
	private boolean visible;
	private int symbolSize;
	private Color symbolColor, lineColor;
	private BasicStroke lineStroke;
	private double colorStrengthFactor;
	private boolean drawColorGradation, colorChangeable;
	private double colorStrengthBase;
	
	private double heatmapResolutionX, heatmapResolutionY;
	private Color heatmapColor;

	//Labelのみ
	private boolean drawLabelPointLine = false;
	private int labelOffsetX = 10;
	private int labelOffsetY = -10;
	private Font labelFont;
	private Color labelColor = Color.black;
	private int labelFontSize = 8;
	
	
	/**
	 * orgData starts as an empty list rather than null, so the bounds and trimming code see no
	 * points until setData supplies a list.
	 */
	public Layer() {
		orgData = new ArrayList<PlotData>();
		this.initialize();
	}

	private void initialize() {
		this.setLineColor(Color.BLACK);
		this.setLineStroke(new BasicStroke());
		this.setSymbolColor(Color.RED);
		this.setHeatmapColor(Color.RED);
		this.setSymbolSize(4);
		this.setColorStrengthFactor(1d);
		this.setDrawColorGradation(true);
		this.setColorChangeable(true);
		
		this.setVisible(true);
		
		// The panel's pixel width and height are what createDrawDataHeatmap uses to pick a heatmap
		// thumbnail.
		this.layerPanel = new LayerPanel();
	}
	
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean isVisible) {
		this.visible = isVisible;
	}
	
	public ArrayList<PlotData> getData() {
		return orgData;
	}

	/**
	 * The list is stored by reference, and a null list is accepted. The bounds are not recomputed
	 * here, so setMinAndMaxOrg must run again after new data.
	 */
	public Layer setData(ArrayList<PlotData> data) {
		this.orgData = data;
		return this;
	}
	
	/**
	 * Once this is non-null, setMinAndMaxOrg takes its bounds from the heatmap and ignores
	 * orgData.
	 */
	public Layer setData(HeatmapData data) {
		this.heatmapDataFull = data;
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

	public Layer setDrawColorGradation(boolean drawColorGradation) {
		this.drawColorGradation = drawColorGradation;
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
	 * With trimData, each point with xmin <= x <= xmax and ymin <= y <= ymax is copied into a new
	 * drawData. Bounds are inclusive: for xmin 0 and xmax 10, a point at x 10 is kept and one at x
	 * 10.1 is dropped. Without trimData, orgData and minMaxOrg are reused as they are.
	 */
	public void createDrawData(double xmin, double xmax, double ymin, double ymax, boolean trimData) {

		/**********************************
		 * orgDataに入ったすべてのデータから、描画範囲におさまるdrawDataを生成する
		 **********************************/
		if (trimData == true) {
			this.drawData = new ArrayList<PlotData>();
			this.minMaxDraw = new MinMaxDouble();
			PlotData pd;
			// The first point inside the range seeds minMaxDraw and later points widen it. If no
			// point falls inside, minMaxDraw stays as newly constructed and is never initialized.
			boolean first = true;
			if (this.orgData != null) {
				for (Iterator<PlotData> its = this.orgData.iterator(); its.hasNext();) {
					pd = its.next();
					if (xmin <= pd.x && pd.x <= xmax && ymin <= pd.y && pd.y <= ymax) {
						this.drawData.add(pd);
						if (first == true) {
							minMaxDraw.initialize(pd.x, pd.y, pd.z);
							first = !first;
						}
						else {
							minMaxDraw.update(pd.x, pd.y, pd.z);
						}
					}
				}
			}
		}
		/**********************************
		 * orgDataをそのままdrawDataとする
		 **********************************/
		else {
			this.drawData = this.orgData;
			// When orgData is null, minMaxDraw keeps whatever bounds it held before.
			if (this.orgData != null) {
				this.minMaxDraw = this.minMaxOrg;
			}
		}
	}

	/**
	 * A thumbnail is chosen for the panel's current pixel size. Only when one is found and
	 * trimming is requested is drawData reset to an empty list. A new list is allocated when
	 * drawData is null or shares orgData, so clear() never empties the original data.
	 */
	public void createDrawDataHeatmap(double xmin, double xmax, double ymin, double ymax, boolean trimData) {
		HeatmapData hm = this.selectHeatmapThumbnail(this.layerPanel.getWidth(), this.layerPanel.getHeight(), xmin, xmax, ymin, ymax);
		
		if (hm != null && trimData == true) {
			//Drawの割り当てをじかにやる場合はここ
			if (this.drawData == null || this.drawData == this.orgData) {
				this.drawData = new ArrayList<PlotData>();
			} else {
				this.drawData.clear();
			}
			this.minMaxDraw = new MinMaxDouble();
		}
}
	

	/**
	 * intervalX and intervalY are data units per pixel. For xmin 0, xmax 1000 and xres 500,
	 * intervalX is 2.0. The first thumbnail in list order whose intervals are both strictly
	 * smaller wins. Null is returned when there are no thumbnails or none qualifies, and a NaN
	 * interval from a zero range over zero pixels matches nothing.
	 */
	public HeatmapData selectHeatmapThumbnail(int xres, int yres, double xmin, double xmax, double ymin, double ymax) {
		HeatmapData ret = null;
		if (heatMapThumbnails == null) return ret;
		double intervalX = (xmax - xmin) / (double) xres;
		double intervalY = (ymax - ymin) / (double) yres;
		
		//intervalX, intervalYより間隔が小さい最初のものを選択
		for (HeatmapData hm : heatMapThumbnails) {
			if (hm.intervalX < intervalX && hm.intervalY < intervalY) {
				ret = hm;
				break;
			}
		}

		return ret;
	}
	
	/**
	 * Heatmap data takes priority over the point list whenever both are set.
	 */
	public void setMinAndMaxOrg() {
		
		/**********************************
		 * プロットデータの最大値、最小値を探索して、minMaxに保持させる
		 **********************************/
		if (this.heatmapDataFull != null) {
			this.setMinAndMax(this.heatmapDataFull, this.minMaxOrg);
		} else {
			this.setMinAndMax(this.orgData, this.minMaxOrg);
		}
	}

	/**
	 * Every point of every set in lineMultiData is scanned, and the first point found seeds the
	 * bounds. Empty inner sets are skipped without effect.
	 */
	public void setMinAndMaxLineMulti() {
		/**********************************
		 * プロットデータの最大値、最小値を探索して、minMaxに保持させる
		 **********************************/
		this.minMaxOrg.initialize(0d);
		if (this.lineMultiData != null && this.lineMultiData.size() > 0) {
			boolean first = true;
			for (ArrayList<PlotData> set : this.lineMultiData) {
				for (PlotData pd : set) {
					if (first == true) {
						minMaxOrg.initialize(pd.x, pd.y, pd.z);
						first = false;
					}
					else {
						minMaxOrg.update(pd.x, pd.y, pd.z);
					}
				}
			}
		}

		// Any axis whose min and max are both exactly 0 becomes 0..1, which happens with no data
		// or when every value on that axis is 0. A degenerate range would otherwise reach the
		// drawing code.
		if (this.minMaxOrg.xMin == 0d && this.minMaxOrg.xMax == 0d) {
			this.minMaxOrg.xMin = 0d;
			this.minMaxOrg.xMax = 1d;
		}
		if (this.minMaxOrg.yMin == 0d && this.minMaxOrg.yMax == 0d) {
			this.minMaxOrg.yMin = 0d;
			this.minMaxOrg.yMax = 1d;
		}
		if (this.minMaxOrg.zMin == 0d && this.minMaxOrg.zMax == 0d) {
			this.minMaxOrg.zMin = 0d;
			this.minMaxOrg.zMax = 1d;
		}
		
	}
	
	/**
	 * Element 0 seeds the bounds and is then passed to update again in the loop, which leaves them
	 * unchanged. A null or empty list leaves only the initialize(0d) values, which the checks
	 * below turn into 0..1 on each axis.
	 */
	private void setMinAndMax(ArrayList<PlotData> data, MinMaxDouble minMax) {
		/**********************************
		 * プロットデータの最大値、最小値を探索して、minMaxに保持させる
		 **********************************/
		minMax.initialize(0d);
		if (data != null && data.size() > 0) {
			minMax.initialize(data.get(0).x, data.get(0).y, data.get(0).z);
			for (PlotData pd : data) {
				minMax.update(pd.x, pd.y, pd.z);
			}
		}

		if (minMax.xMin == 0d && minMax.xMax == 0d) {
			minMax.xMin = 0d;
			minMax.xMax = 1d;
		}
		if (minMax.yMin == 0d && minMax.yMax == 0d) {
			minMax.yMin = 0d;
			minMax.yMax = 1d;
		}
		if (minMax.zMin == 0d && minMax.zMax == 0d) {
			minMax.zMin = 0d;
			minMax.zMax = 1d;
		}
	}
	
	/**
	 * Only columns with MS level 1 count. The points of column i run from getXOffset(i) up to, but
	 * not including, getXOffset(i + 1). The offsets must therefore answer for i equal to
	 * getXCount().
	 */
	private void setMinAndMax(HeatmapData data, MinMaxDouble minMax) {
			/**********************************
			 * プロットデータの最大値、最小値を探索して、minMaxに保持させる
			 **********************************/
			minMax.initialize(0d);
			for (int i = 0; i < data.getXCount(); i++) {
				if (data.getMsLevel(i) == 1 && data.getXOffset(i) < data.getXOffset(i + 1)) {
					// The first point of the first non-empty level-1 column seeds the bounds so
					// that they do not start from 0.
					int j = data.getXOffset(i);
					minMax.initialize(data.getX(i), data.getY(j), data.getZ(j));
					break;
				}
			}
			
			for (int i = 0; i < data.getXCount(); i++) {
				if (data.getMsLevel(i) == 1) {
					// X comes from the column while Y and Z come from each point in it. A level-1
					// column with no points contributes nothing.
					float x = data.getX(i);
					for (int j = data.getXOffset(i); j < data.getXOffset(i + 1); j++) {
						double y = data.getY(j);
						double z = data.getZ(j);
						minMax.update(x, y, z);
					}
				}
			}

			// If no level-1 column holds a point, the bounds remain from initialize(0d) and each
			// axis falls back to 0..1 here.
			if (minMax.xMin == 0d && minMax.xMax == 0d) {
				minMax.xMin = 0d;
				minMax.xMax = 1d;
			}
			if (minMax.yMin == 0d && minMax.yMax == 0d) {
				minMax.yMin = 0d;
				minMax.yMax = 1d;
			}
			if (minMax.zMin == 0d && minMax.zMax == 0d) {
				minMax.zMin = 0d;
				minMax.zMax = 1d;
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
	 * With the ZMAX type the result follows whatever bounds were last stored in minMaxOrg. Any
	 * other type value returns the fixed colorStrengthBase.
	 */
	public double getColorStrengthBase() {
		//ZMax
		if (this.colorStrengthBaseType == Layer.COLOR_STRENGTH_BASE_TYPE_ZMAX) {
			return this.minMaxOrg.zMax;
		}
		//固定値
		else {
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
	
	public ArrayList<ArrayList<PlotData>> getLineMultiData() {
		return lineMultiData;
	}

	public Layer setLineMultiData(ArrayList<ArrayList<PlotData>> lineMultiData) {
		this.lineMultiData = lineMultiData;
		return this;
	}

	public LayerPanel getLayerPanel() {
		return layerPanel;
	}

}
