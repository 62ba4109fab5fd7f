/*
 * Holds the mutable display settings a GraphPanel works from: axis ranges and fonts, label and
 * title options, plot margins, colors, the layer list, the rubber-band rectangle, and zoom and
 * drag behavior. The constructor derives fonts and default margins from the panel's font. It also
 * registers each listed default action as enabled, keyed by GraphPanel's DEFAULT_ACTION constants.
 * Most fields are public and are read or assigned directly. The methods toggle default actions and
 * store a normalized rubber band.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.MinMaxDouble;

/****************************
 * GraphPanel用のパラメータクラス
 ****************************/
public class ParameterGP {
	/**
	 * Maps a GraphPanel action constant to whether its default handling is enabled. Entries exist
	 * only for keys put by initialize_enableDefaultActions or setEnabledDefaultAction.
	 */
	private HashMap<Integer, Boolean> isEnabledDefaultActions;
	//=====
	// データに応じた設定項目：値を直接読み込む
	//=====
	public MinMaxDouble minMaxValue = new MinMaxDouble();
	/**
	 * Visible axis range, which the constructor sets to 0 to 100 on both axes.
	 */
	public double axisCurrentMinX;

	public double axisCurrentMaxX;
	public Font axisFontX;
	public double axisCurrentMinY;
	public double axisCurrentMaxY;
	public Font axisFontY;

	//=====
	// データに応じた設定項目：自動計算されたものをユーザが設定可能な項目
	//=====
	public boolean drawAxisLabelX = true;
	public boolean drawAxisLabelY = true;
	public boolean drawZeroLineX = false;
	public boolean drawZeroLineY = false;
	public Color axisZeroLineColor;
	public int axisZeroPointX;
	public int axisZeroPointY;
	public boolean axisLabelYAsExp = false;

	//=====
	// データに応じた設定項目：データをもとにユーザが設定すべきもの
	//=====
	public boolean drawAxisTitleX = true;	//X軸タイトルを表示するか
	public boolean drawAxisTitleY = true;	//Y軸タイトルを表示するか
	public String axisTitleX = "Title X";	//X軸のタイトル
	public String axisTitleY = "Title Y";	//Y軸のタイトル
	public Font axisTitleFontX;				//X軸のタイトルの文字の形式
	public Font axisTitleFontY;				//Y軸のタイトルの文字の形式
	public int marginBottom_axisTitleX = 15; //X軸のタイトル画像における下辺からX軸ラベルまでの距離
	public int marginLeft_axisTitleY = 3;	//Y軸のタイトル画像における下辺からY軸ラベルまでの距離
	public double positionWeightAxisTitleX = 0.5;
	public double positionWeightAxisTitleY = 0;

	//=====
	// その情報描画にともなうマージン設定：初期値は要調整
	//=====
	public int marginTop_plotPanel;
	public int marginRight_plotPanel;
	public int marginBottom_plotPanel;
	public int marginLeft_plotPanel;
	public boolean marginLeft_plotPanel_autoCalc;

	//=====
	// 色設定
	//=====
	public Color backgroundColor_axisPanel;		//軸パネルの背景色
	public Color backgroundColor_plotPanel;		//プロットパネルの背景色
	public Color axisColor;						//X軸・Y軸とラベルの表示色
	public Color subAxisColor;					//グリッドの表示色
	//=====
	// レイヤーごとの情報保持
	//=====
	public ArrayList<Layer> layers = null;

	/**
	 * Rubber-band corners as stored by setRubberBand, which keeps x1<=x2 and y1<=y2.
	 */
	public int rubberX1;
	public int rubberX2;
	public int rubberY1;
	public int rubberY2;
	public boolean drawRubberBand;
	public Color rubberBandLineColor;
	public Color rubberBandAreaColor;
	public double zoomWheelWeightX = 1.2d;
	public double zoomWheelWeightY = 1.2d;
	/**
	 * Possible values for zoomWheelDirection. The default treats rolling the wheel away from the
	 * user as zooming in.
	 */
	public static int MOUSE_WHEEL_ZOOM_IN_IS_TOWARD_USER = 0;
	public static int MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER = 1;
	public int zoomWheelDirection = MOUSE_WHEEL_ZOOM_IN_IS_AWAY_FROM_USER;
	public double zoomWeightX = -1d;
	public double zoomWeightY = -1d;
	public boolean dragImageRestrictionX = false;
	public boolean dragImageRestrictionY = false;
	public int marginMouseDrug = 3; //ピクセル単位
	public int drawSleepTime = 100; //ミリ秒単位
	public double drawHeatMapSkipFactor = 0.0;	//Heatmapを描画する際に、あまりの細かい点は無視する。無視する点の基準。
	public boolean antialiasing = false;

	public ParameterGP(GraphPanel graphPanel){
		//データに応じた設定項目のinitialize：データに合わせる。
		this.axisCurrentMinX = 0;
		this.axisCurrentMaxX = 100;
		this.axisFontX = graphPanel.getFont();
		this.axisCurrentMinY = 0;
		this.axisCurrentMaxY = 100;
		this.axisFontY = graphPanel.getFont();
		this.axisLabelYAsExp = false;
		//その情報にともなうマージン：informationを読み込んでから手動でsetして使う
		this.marginTop_plotPanel = 20;
		this.marginRight_plotPanel  = 20;
		// Font size plus 10; for example, a 12-point panel font gives 22.
		this.marginBottom_plotPanel = graphPanel.getFont().getSize() + 10;
		// Estimated at 0.6 font size per digit of the Y maximum, plus 10. With size 12 and max 100
		// (three digits) it is (int)(12*0.6*3)+10 = 31. It reads axisCurrentMaxY, so it must come
		// after that assignment.
		this.marginLeft_plotPanel = (int)(graphPanel.getFont().getSize() * 0.6 * Integer.toString((int)this.axisCurrentMaxY).length()) + 10;
		// Set to true, so left-margin auto calculation is on by default.
		this.marginLeft_plotPanel_autoCalc = true;
		//layer
		this.layers = new ArrayList<Layer>();
		//入力したrubberBandを描画するか・rubber-bandの表示色x2
		this.drawRubberBand = true;
		this.rubberBandLineColor = Color.gray;
		this.rubberBandAreaColor = Color.gray;
		//カラースキーム
		this.axisColor = Color.BLACK;
		this.subAxisColor = Color.GRAY;
		this.backgroundColor_axisPanel = new Color(230, 230, 230);
		this.backgroundColor_plotPanel = Color.white;
		this.axisZeroLineColor = Color.gray;
		//グラフ軸のタイトル
		this.axisTitleFontX = new Font(graphPanel.getFont().getFontName(), Font.ITALIC, 12);
		this.axisTitleFontY = new Font(graphPanel.getFont().getFontName(), Font.ITALIC, 12);

		// Must run in the constructor, because isEnabledDefaultAction reads this map and would
		// fail before it is created.
		initialize_enableDefaultActions();
	}
	private void initialize_enableDefaultActions(){
		this.isEnabledDefaultActions = new HashMap<Integer, Boolean>();
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_ALL, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RELEASED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_DRAGGED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_PRESSED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_COMPONENT_RESIZED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_WHEEL_MOVED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_SINGLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DOUBLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_MULTIPLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_SINGLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_DOUBLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_MULTIPLECLICKED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_MOUSE_LEFTBUTTON_DRAGGED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_COLORSTRENGTH_CHANGED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_IMAGE_SCALED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_IMAGE_DRAGGED, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFAULT_ACTION_RUBBERBAND_DRAWN, true);
		this.isEnabledDefaultActions.put(GraphPanel.DEFALUT_ACTION_MOUSE_MOVED, true);
	}
/**
 * Adds or overwrites the entry, so it can also register action types that are not in the initial
 * list.
 */
public void setEnabledDefaultAction(int ActionType, boolean enabled){
	this.isEnabledDefaultActions.put(ActionType, enabled);
}
/**
 * Unboxes the stored Boolean, so an action type never put in the map throws NullPointerException
 * instead of returning false.
 */
public boolean isEnabledDefaultAction(int ActionType){
	return this.isEnabledDefaultActions.get(ActionType);
}
	/**
	 * Only toggles whether the band is drawn; the stored corners are kept.
	 */
	public void setDrawRubberBand(boolean draw){
		this.drawRubberBand = draw;
	}
	/**
	 * Swaps corners as needed so the stored x1<=x2 and y1<=y2: for example, (50,10,20,30) becomes
	 * x1=20, y1=10, x2=50, y2=30.
	 */
	public void setRubberBand(int x1, int y1, int x2, int y2){
		if(x2 < x1){
			int tmp = x2;
			x2 = x1;
			x1 = tmp;
		}
		if(y2 < y1){
			int tmp = y2;
			y2 = y1;
			y1 = tmp;
		}
		this.rubberX1 = x1;
		this.rubberY1 = y1;
		this.rubberX2 = x2;
		this.rubberY2 = y2;
	}
}
