package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.MinMaxDouble;

/**
 * A class which stores parameters for the GraphPanel class. 
 * In addtion, this class defines various constants about GraphPanel.
 * See also jp.or.telvelio.sakurai.util.graphpanel.GraphPanel
 * 
 * @see GraphPanel#GraphPanel()
 */
public class ParameterGP {
	
//------------------
// 0. constants
//------------------

	/**
	 * if user rotates a wheel of mouse TOWARD him/her, image is scaled to large and image is scaled to small if user rotates a wheel away from him/her.
	 */
	public static int MOUSE_WHEEL_ZOOM_IN_IS_TOWARD_USER = 0;
	/**
	 * if user rotates a wheel of mouse AWAY FROM him/her, image is scaled to large and image is scaled to small if user rotates a wheel approcih him/her.
	 */
	public static int MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER = 1;
	
//------------------
// 1. properties
//------------------
	public MinMaxDouble minMaxValue = new MinMaxDouble();

	//--- 1.1. properties for axis
	// X axis
	/**
	 * current minimum value of X axis. This value can be changed by triggers such as scaling graph, changing minimum/maximum values for the setting of X axis.
	 * @see GraphPanel#setMinMaxX(double, double)
	 * @see GraphPanel#setMinX(double)
	 * @see GraphPanel#setMaxX(double)
	 */
	public double axisCurrentMinX; // by manual-input or auto-calculate, or when scroll
	/**
	 * current maximum value of X axis. This value can be changed by triggers such as scaling graph, changing minimum/maximum values for the setting of X axis.
	 * @see GraphPanel#setMinMaxX(double, double)
	 * @see GraphPanel#setMinX(double)
	 * @see GraphPanel#setMaxX(double)
	 */
	public double axisCurrentMaxX; // by manual-input or auto-calculate, or when scroll
	/**
	 * a font for drawing data point label or text of X axis.
	 */
	public Font axisFontX;
	// Y axis
	/**
	 * current minimum value of Y axis. This value can be changed by triggers such as scaling graph, changing minimum/maximum values for the setting of Y axis.
	 * @see GraphPanel#setMinMaxY(double, double)
	 * @see GraphPanel#setMinY(double)
	 * @see GraphPanel#setMaxY(double)
	 */
	public double axisCurrentMinY; // by manual-input or auto-calculate, or when scroll
	/**
	 * current maximum value of Y axis. This value can be changed by triggers such as scaling graph, changing minimum/maximum values for the setting of Y axis.
	 * @see GraphPanel#setMinMaxY(double, double)
	 * @see GraphPanel#setMinY(double)
	 * @see GraphPanel#setMaxY(double)
	 */
	public double axisCurrentMaxY; // by manual-input or auto-calculate, or when scroll
	/**
	 * a font for drawing data point label or text of Y axis.
	 */
	public Font axisFontY;
	
	/**
	 * whether or not to draw labels of X axis.
	 */
	public boolean drawAxisLabelX = true;
	/**
	 * whether or not to draw labels of Y axis.
	 */
	public boolean drawAxisLabelY = true;
	
	/**
	 * whether or not to draw a straight line Y = 0.
	 */
	public boolean drawZeroLineX = false;
	/**
	 * whether or not to draw a straight line X = 0.
	 */
	public boolean drawZeroLineY = false;
	/**
	 * color of a straight line Y = 0 and a staright line X = 0.
	 */
	public Color axisZeroLineColor;
	/**
	 * an X position of a straight line X = 0. 
	 */
	public int axisZeroPointX;
	/**
	 * an Y position of a straight line Y = 0. 
	 */
	public int axisZeroPointY;
	
	/**
	 * whether or not to draw the title of X axis.
	 */
	public boolean drawAxisTitleX = true; // whether or not the title of X axis should be drawn
	/**
	 * whether or not to draw the title of Y axis.
	 */
	public boolean drawAxisTitleY = true; // whether or not the title of Y axis should be drawn
	/**
	 * a title of X axis.
	 */
	public String axisTitleX = "Title X";
	/**
	 * a title of Y axis.
	 */
	public String axisTitleY = "Title Y";
	/**
	 * a font for drawing a title of X axis.
	 */
	public Font axisTitleFontX;
	/**
	 * a font for drawing a title of Y axis.
	 */
	public Font axisTitleFontY;
	/**
	 * a size of margin at the bottom side. This value should be the same as height of {@link #axisTitleFontX} with some margin.
	 * @see #axisTitleFontX
	 */
	public int marginBottom_axisTitleX = 15; // margin bottom of title of axis X
	/**
	 * a size of margin at the left side. This value should be the same as width of {@link #axisTitleFontY} with some margin.
	 * @see #axisTitleFontY
	 */
	public int marginLeft_axisTitleY = 3; // margin left of title of axis Y
	/**
	 * a weight value which defines position of an  X axis title.
	 * 0 means that the title is at the left end and 1 means that the title is at the right end.
	 */
	public double positionWeightAxisTitleX = 0.5; // 0 means at the left end, 1 means at the right end
	/**
	 * a weight value which defines position of an  Y axis title.
	 * 0 means that the title is at the bottom end and 1 means that the title is at the top end.
	 */
	public double positionWeightAxisTitleY = 0.0; // 0 means at the bottom end, 1 means at the top end
	
	
	//--- 1.2. properties of panel
	/**
	 * a size of top margin. This area is distinguished from X axis.
	 */
	public int marginTop_plotPanel;
	/**
	 * a size of right margin. This area is distinguished from Y axis.
	 */
	public int marginRight_plotPanel;
	/**
	 * a size of bottom margin. This area is distinguished from X axis.
	 */
	public int marginBottom_plotPanel;
	/**
	 * a size of left margin. This area is distinguished from Y axis.
	 */
	public int marginLeft_plotPanel;
	
	/**
	 * color of the background area of axis panel.
	 */
	public Color backgroundColor_axisPanel;
	/**
	 * color of the background area of plot panel.
	 */
	public Color backgroundColor_plotPanel;
	
	//--- 1.3. color of axis
	/**
	 * color of a main axis (X axis and Y axis).
	 */
	public Color axisColor;
	/**
	 * color of a sub axis (labels, numbers on each axis)
	 */
	public Color subAxisColor;
		
	//--- 1.4. layers
	public ArrayList<Layer>
		layers = null;
	
	//--- 1.5. drawing rubber band
	public int
		rubberX1, rubberX2, rubberY1, rubberY2;
	public boolean drawRubberBand;
	public Color rubberBandLineColor, rubberBandAreaColor;

	public double zoomWheelWeightX = 1.2;
	public double zoomWheelWeightY = 1.2;
	public int zoomWheelDirection = MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER; // 0 for MOUSE_WHEEL_ZOOM_IN_IS_TOWARD_USER; 1 for MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER
	
	// 圧縮倍率
	public double zoomWeightX = -1; // if it is -1, automatically drawHeatMap.
	public double zoomWeightY = -1; // if it is -1, automatically drawHeatMap.
	public boolean dragImageRestrictionX = false; 
	public boolean dragImageRestrictionY = false;

	public int marginMouseDrug=3;
	
	public int drawSleepTime=100;
	
	public double drawHeatMapSkipFactor=0;
	
	public boolean antialiasing=false;
	
//------------------
// 2. methods
//------------------

	public ParameterGP(GraphPanel gp){
		// The constructor starts both axes at 0 to 100. The left margin below is derived from
		// axisCurrentMaxY, so the Y range must be set before it.
		axisCurrentMinX = 0;
		axisCurrentMaxX = 100;
		axisFontX = gp.getFont();

		axisCurrentMinY = 0;
		axisCurrentMaxY = 100;
		axisFontY = gp.getFont();
		
		marginTop_plotPanel = 20;
		marginRight_plotPanel = 20;
		// The bottom margin leaves room for one line of axis text, e.g. a 12 pt panel font gives
		// 10 + 12 = 22 pixels.
		marginBottom_plotPanel = 10+gp.getFont().getSize();
		// The left margin is sized to the digit count of the integer part of axisCurrentMaxY, at
		// 0.6 of the font size per digit. For a 12 pt font and max 100 ("100" has 3 digits) it is
		// 10 + (int)(12 * 0.6 * 3) = 10 + 21 = 31. It is computed once here, and later changes to
		// axisCurrentMaxY do not update it.
		marginLeft_plotPanel = 10+(int)(gp.getFont().getSize()*0.6*Integer.toString((int)axisCurrentMaxY).length());

		// The layer list starts empty rather than null, so iterating it before any layer is added
		// is harmless.
		layers = new ArrayList<Layer>();	
		
		// Rubber band drawing is on by default. PlotPanel draws the band only when this flag and
		// its own isDrawingRubberBand are both true.
		drawRubberBand = true;
		rubberBandLineColor = Color.gray;
		rubberBandAreaColor = Color.gray;
		
		axisColor = Color.BLACK;
		subAxisColor = Color.GRAY;
		
		backgroundColor_axisPanel = new Color(230,230,230); // light-gray
		backgroundColor_plotPanel = Color.white;
		axisZeroLineColor = Color.gray;
		
		// The title fonts take only the name of the panel font. Their size is fixed at 12 and
		// their style at italic, whatever the panel font size is.
		axisTitleFontX = new Font(gp.getFont().getFontName(),Font.ITALIC, 12);
		axisTitleFontY = new Font(gp.getFont().getFontName(),Font.ITALIC, 12);
		
		// The action map must be filled before any isEnabledDefaultAction call, or the lookup
		// finds no entry.
		initialize_enableDefaultActions();
	}

	/**
	 * This maps each GraphPanel DEFAULT_ACTION_* constant to whether its built-in behavior is
	 * enabled.
	 */
	private HashMap<Integer, Boolean> isEnabledDefaultActions; 

	private void initialize_enableDefaultActions(){
		isEnabledDefaultActions = new HashMap<Integer, Boolean>();
		// Every known action type starts enabled. A caller has to turn one off explicitly when
		// replacing it with its own handling.
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_ALL, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RELEASED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_DRAGGED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_PRESSED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_COMPONENT_RESIZED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_WHEEL_MOVED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_SINGLECLICKED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DOUBLECLICKED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_MULTIPLECLICKED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_SINGLECLICKED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_DOUBLECLICKED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_MULTIPLECLICKED, true);

		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_DRAGGED, true);
		
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_COLORSTRENGTH_CHANGED, true);
		
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_IMAGE_SCALED, true);
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_IMAGE_DRAGGED, true);
		
		isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_RUBBERBAND_DRAWN, true);
		
		isEnabledDefaultActions.put(GraphPanel.DEFALUT_ACTION_MOUSE_MOVED, true);

	}
	
	/**
	 * a method to set default action by using flg.
	 * For example, In {@link GraphPanel#DEFAULT_ACTION_MOUSE_DRAGGED}, you can set false by this method when you add own actionPerformed.  
	 * @param ActionType necessary, {@link GraphPanel#DEFAULT_ACTION_MOUSE_DRAGGED}
	 * @param b necessary, false means unsetting, ture means setting.
	 */
	public void setEnabledDefaultAction(int ActionType, boolean b){
		// Any int is accepted as a key. Storing an action type not listed in the initializer also
		// makes it readable through isEnabledDefaultAction.
		isEnabledDefaultActions.put(ActionType, b);
	}

	/**
	 * a method to judge whether or not the specified action type is enabled now 
	 * @param ActionType the action type to check
	 * @return true if the action type is enabled
	 */
	public boolean isEnabledDefaultAction(int ActionType){
		// An action type that was never put into the map makes get return null. Unboxing it then
		// throws a NullPointerException instead of returning false.
		return isEnabledDefaultActions.get(ActionType).booleanValue();
	}
	
	/**
	 * whether or not to draw a rubber band when user draw region.
	 * @param b
	 */
	public void setDrawRubberBand(boolean b){
		drawRubberBand = b;
	}
	
	/**
	 * a method to set a area of RubberBand
	 * @param x1 an X position of one point. It can be larger or smaller if is larger than x2.
	 * @param y1 an Y position of one point. It can be larger or smaller if is larger than y2.
	 * @param x2 an X position of another point. It can be larger or smaller if is larger than x1.
	 * @param y2 an Y position of another point. It can be larger or smaller if is larger than y1.
	 */
	public void setRubberBand(int x1, int y1, int x2, int y2){
		// The corners are swapped so that rubberX1 <= rubberX2 and rubberY1 <= rubberY2. PlotPanel
		// computes the band's width and height as X2 - X1 and Y2 - Y1, and a negative size would
		// draw nothing. For example, (50, 10, 20, 40) is stored as X1 = 20, Y1 = 10, X2 = 50, Y2 =
		// 40.
		int tmp;
		if(x2<x1){
			tmp = x2;
			x2 = x1;
			x1 = tmp;
		}
		if(y2<y1){
			tmp = y2;
			y2 = y1;
			y1 = tmp;
		}
		this.rubberX1 = x1;
		this.rubberY1 = y1;
		this.rubberX2 = x2;
		this.rubberY2 = y2;
	}
}
