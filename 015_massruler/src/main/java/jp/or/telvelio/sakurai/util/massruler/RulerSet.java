/*
 * Describes one named ruler: its drawing type, anchor position, default settings for items, and
 * the items to draw. The string constants are the accepted values for the "type" and "position"
 * settings, and the POSITIONS and RULER_TYPES sets let the loader reject anything else. The
 * position predicates split the nine anchors into a column (left, center, right) and a row (top,
 * middle, bottom), which the anchored drawing routine uses to place its origin.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashSet;

public class RulerSet {
	
	public static String RULER_TYPE_LEFT = "left";
	public static String RULER_TYPE_RIGHT = "right";
	public static String RULER_TYPE_ALWAYS = "always";
	public static String RULER_TYPE_TOP = "top";
	public static String RULER_TYPE_BOTTOM = "bottom";
	
	public static String POSITION_ALWAYS_TOP_LEFT = "top_left";
	public static String POSITION_ALWAYS_TOP_CENTER = "top_center";
	public static String POSITION_ALWAYS_TOP_RIGHT = "top_right";
	public static String POSITION_ALWAYS_MIDDLE_LEFT = "middle_left";
	public static String POSITION_ALWAYS_MIDDLE_CENTER = "middle_center";
	public static String POSITION_ALWAYS_MIDDLE_RIGHT = "middle_right";
	public static String POSITION_ALWAYS_BOTTOM_LEFT = "bottom_left";
	public static String POSITION_ALWAYS_BOTTOM_CENTER = "bottom_center";
	public static String POSITION_ALWAYS_BOTTOM_RIGHT = "bottom_right";
	
	public String name = "";
	/**
	 * Defaults apply until a setting line in the file overrides them.
	 */
	public String type = RULER_TYPE_LEFT;
	public String position = POSITION_ALWAYS_TOP_LEFT;
	public int marginLabel = 0;
	public int marginLine = 0;
	public double lineLength = 0;
	public boolean lineLengthRelative = false;
	public int positionMarginX = 0;
	public int positionMarginY = 0;
	public boolean isPpm = false;
	public Color labelColor = Color.BLACK;
	public Color lineColor = Color.BLACK;
	public int fontSize = 12;
	public int fontPositionY = -5;
	public Font font;
	
	/**
	 * Items are drawn in list order, which is file order.
	 */
	public ArrayList<RulerItem> items = new ArrayList<>();
	
	public boolean enabled = true;
	
	
	/**
	 * Each position string matches one column predicate and one row predicate; a value outside the
	 * nine constants matches none.
	 */
	public boolean isPositionLeft(){
		boolean ret = false;
		
		if(position.equals(POSITION_ALWAYS_BOTTOM_LEFT)||
				position.equals(POSITION_ALWAYS_MIDDLE_LEFT)||
				position.equals(POSITION_ALWAYS_TOP_LEFT)){
			ret = true;
		}
		
		return ret;
	}
	
	public boolean isPositionCenter(){
		boolean ret = false;
		
		if(position.equals(POSITION_ALWAYS_BOTTOM_CENTER)||
				position.equals(POSITION_ALWAYS_MIDDLE_CENTER)||
				position.equals(POSITION_ALWAYS_TOP_CENTER)){
			ret = true;
		}
		
		return ret;
	}
	
	public boolean isPositionRight(){
		boolean ret = false;
		
		if(position.equals(POSITION_ALWAYS_BOTTOM_RIGHT)||
				position.equals(POSITION_ALWAYS_MIDDLE_RIGHT)||
				position.equals(POSITION_ALWAYS_TOP_RIGHT)){
			ret = true;
		}
		
		return ret;
	}
	
	public boolean isPositionTop(){
		boolean ret = false;
		
		if(position.equals(POSITION_ALWAYS_TOP_CENTER)||
				position.equals(POSITION_ALWAYS_TOP_LEFT)||
				position.equals(POSITION_ALWAYS_TOP_RIGHT)){
			ret = true;
		}
		
		return ret;
	}
	
	public boolean isPositionMiddle(){
		boolean ret = false;
		
		if(position.equals(POSITION_ALWAYS_MIDDLE_CENTER)||
				position.equals(POSITION_ALWAYS_MIDDLE_LEFT)||
				position.equals(POSITION_ALWAYS_MIDDLE_RIGHT)){
			ret = true;
		}
		
		return ret;
	}

	public boolean isPositionBottom(){
		boolean ret = false;

		if(position.equals(POSITION_ALWAYS_BOTTOM_CENTER)||
				position.equals(POSITION_ALWAYS_BOTTOM_LEFT)||
				position.equals(POSITION_ALWAYS_BOTTOM_RIGHT)){
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Collects all nine anchor names used to validate the "position" setting.
	 */
	private static HashSet<String> getPositions() {
		
		HashSet<String> ret = new HashSet<String>();
		
		ret.add(POSITION_ALWAYS_TOP_LEFT);
		ret.add(POSITION_ALWAYS_TOP_CENTER);
		ret.add(POSITION_ALWAYS_TOP_RIGHT);
		ret.add(POSITION_ALWAYS_MIDDLE_LEFT);
		ret.add(POSITION_ALWAYS_MIDDLE_CENTER);
		ret.add(POSITION_ALWAYS_MIDDLE_RIGHT);
		ret.add(POSITION_ALWAYS_BOTTOM_LEFT);
		ret.add(POSITION_ALWAYS_BOTTOM_CENTER);
		ret.add(POSITION_ALWAYS_BOTTOM_RIGHT);
		
		return ret;
	}

	/**
	 * Static fields are initialised in textual order, so this set must stay below the constants it
	 * reads or it would hold nulls.
	 */
	public static HashSet<String> POSITIONS = getPositions();

	

	private static HashSet<String> getTypes() {

		HashSet<String> ret = new HashSet<String>();

		ret.add(RULER_TYPE_LEFT);
		ret.add(RULER_TYPE_RIGHT);
		ret.add(RULER_TYPE_ALWAYS);
		ret.add(RULER_TYPE_TOP);
		ret.add(RULER_TYPE_BOTTOM);
		
		return ret;
	}
	
	/**
	 * Validates the "type" setting, and like POSITIONS must come after the constants it collects.
	 */
	public static HashSet<String> RULER_TYPES = getTypes();

}
