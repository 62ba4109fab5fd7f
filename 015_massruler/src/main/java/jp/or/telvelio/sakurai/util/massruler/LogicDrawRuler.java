/*
 * Draws configured rulers as horizontal tick lines with optional labels onto the off-screen
 * graphics held in ParamRuler, converting data-space Y values to panel pixel rows via minY, maxY
 * and the panel height. The public entry points filter by the set's enabled flag, then a private
 * dispatcher picks the left-edge, right-edge or anchored routine by the set's type. Each routine
 * saves the graphics font and colour first and restores them at the end, so callers keep their own
 * drawing state. ParamRuler must already hold the graphics, panel, ranges and baseY before any
 * call.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;

public class LogicDrawRuler {
	
	
	/**
	 * Draws every enabled set in list order, so later sets paint over earlier ones.
	 */
	public static void draw(ArrayList<RulerSet> rulerSets, ParamRuler param){
		
		for(RulerSet set : rulerSets){
			
			if(set.enabled == false)continue;
			draw(set,param);
		}
		
	}
	
	/**
	 * Lets a caller draw one set even when it is disabled, by passing drawForce as true.
	 */
	public static void draw(RulerSet set, ParamRuler param, boolean drawForce) {
		
		if(drawForce == false && set.enabled == false)return;
		draw(set,param);

	}
	
	/**
	 * Routes a set to one drawing routine by comparing its type string with the RulerSet
	 * constants.
	 */
	private static void draw(RulerSet set, ParamRuler param){
		
		if(set.type.equals(RulerSet.RULER_TYPE_LEFT)){
			
			drawPositionLeft(set, param);
			
		} else if (set.type.equals(RulerSet.RULER_TYPE_RIGHT)){
			
			drawPositionRight(set, param);
		
		} else if (set.type.equals(RulerSet.RULER_TYPE_ALWAYS)){
			
			drawPositionAlways(set, param);

		}		
		
	}
	

	/**
	 * Draws items relative to an anchor point taken from the set's position instead of baseY.
	 * Positive diff moves a tick up the screen, because the pixel offset is subtracted from the
	 * anchor row.
	 */
	private static void drawPositionAlways(RulerSet set, ParamRuler param){
		
		Font orgFont = param.offG.getFont();
		Color orgColor = param.offG.getColor();
		
		int w = param.panel.getWidth();
		int h = param.panel.getHeight();
		
		int positionBaseX = 0;
		int positionBaseY = 0;
		
		// Center rounds half the width, so w = 801 gives 401; left positions keep x at 0, and top
		// positions keep y at 0.
		if(set.isPositionCenter()){
			positionBaseX = (int)(w/2.0 + 0.5); 
		} else if (set.isPositionRight()){
			positionBaseX = w;
		}
		
		if(set.isPositionMiddle()){
			positionBaseY = (int)(h/2.0 + 0.5);
		} else if (set.isPositionBottom()){
			positionBaseY = h;
		}
		
		for(RulerItem item : set.items ){
			
			double diff = item.diff;
			if(item.isPpm == true){				
				// Here ppm is taken against the middle of the visible Y range, not baseY: minY
				// 100, maxY 300, 50 ppm gives 200 * 50 / 1E6 = 0.01.
				diff = (param.maxY+param.minY)/2.0 * item.diff / 1E6;
			}
			
			int marginY = getYMargin(diff, param);
			
			int length = (int)(item.lineLength + 0.5);
			// A relative length is a fraction of the panel width, so 0.1 on a 600-pixel panel
			// gives 60 pixels.
			if(item.lineLengthRelative)length = (int) (item.lineLength*param.panel.getWidth() + 0.5);
			
			param.offG.setColor(item.lineColor);
			
			param.offG.drawLine(positionBaseX+item.positionMarginX+item.marginLine,
					positionBaseY-item.positionMarginY-marginY,
					positionBaseX+item.positionMarginX +item.marginLine+length, 
					positionBaseY-item.positionMarginY-marginY);

			// Items with a blank label draw only their line.
			if(item.label.trim().equals("")){
				continue;
			} 
			
			param.offG.setColor(item.labelColor);
			Font font = new Font(orgFont.getFontName(), orgFont.getStyle(), item.fontSize);
			param.offG.setFont(font);
			param.offG.drawString(item.label, positionBaseX+item.positionMarginX+item.marginLabel, 
					positionBaseY-item.positionMarginY-marginY-item.fontPositionY);
			
		}	
		
		param.offG.setFont(orgFont);
		param.offG.setColor(orgColor);

	}
	
	/**
	 * Ticks are measured inward from the right edge at baseY + diff; ppm offsets are taken against
	 * baseY, so baseY 500 and 10 ppm give 0.005.
	 */
	private static void drawPositionRight(RulerSet set, ParamRuler param){
		
		int y = getY(param.baseY, param);
			
		Font orgFont = param.offG.getFont();
		Color orgColor = param.offG.getColor();
		
		int w = param.panel.getWidth();
		
		for(RulerItem item : set.items){
			
			param.offG.setColor(item.lineColor);
			double diff = item.diff;
			if(item.isPpm == true){				
				diff = param.baseY * item.diff / 1E6;
			}
			
			y = getY(param.baseY+diff, param);
			
			int length = (int)(item.lineLength + 0.5);
			if(item.lineLengthRelative)length = (int) (item.lineLength*param.panel.getWidth() + 0.5);
						
			param.offG.drawLine(w - item.marginLine , 
					y, 
					w-(item.marginLine+length), y);
			
			if(item.label.trim().equals("")){
				continue;
			} 
			
			param.offG.setColor(item.labelColor);
			Font font = new Font(orgFont.getFontName(), orgFont.getStyle(), item.fontSize);
			param.offG.setFont(font);
			FontMetrics met = param.offG.getFontMetrics(font);
			int fontWidth = met.stringWidth(item.label);
			// Right-aligns the label by measuring its width in the item's font, so its end sits
			// marginLabel pixels from the right edge.
			param.offG.drawString(item.label, w-(item.marginLabel + fontWidth), y-item.fontPositionY);
			
		}
		
		param.offG.setFont(orgFont);
		param.offG.setColor(orgColor);
		
		
	}
	/**
	 * Same as the right-edge routine, but lines and labels start at marginLine and marginLabel
	 * from the left edge.
	 */
	private static void drawPositionLeft(RulerSet set, ParamRuler param){
		
		int y = getY(param.baseY, param);	
		Font orgFont = param.offG.getFont();
		Color orgColor = param.offG.getColor();
		
		for(RulerItem item : set.items){
			
			param.offG.setColor(item.lineColor);
			double diff = item.diff;
			if(item.isPpm == true){				
				diff = param.baseY * item.diff / 1E6;
			}
			
			y = getY(param.baseY+diff, param);
			
			int length = (int)(item.lineLength + 0.5);
			if(item.lineLengthRelative)length = (int) (item.lineLength*param.panel.getWidth() + 0.5);
						
			param.offG.drawLine(item.marginLine , 
					y, 
					item.marginLine+length, y);
			
			if(item.label.trim().equals("")){
				continue;
			} 
			
			param.offG.setColor(item.labelColor);
			Font font = new Font(orgFont.getFontName(), orgFont.getStyle(), item.fontSize);
			param.offG.setFont(font);
			param.offG.drawString(item.label, item.marginLabel, y-item.fontPositionY);
		}
		
		param.offG.setFont(orgFont);
		param.offG.setColor(orgColor);
		
		
	}
	
	/**
	 * Scales a data-space distance to pixels: height 400, range 100 and dif 10 give 40. Returns 0
	 * when the range is empty.
	 */
	private static int getYMargin(double dif,ParamRuler param) {
		
		int ret = 0;
		int h = param.panel.getHeight();
		
		double height = param.maxY - param.minY;
		if(height == 0)return ret;
		 
		ret = (int)(h*dif/height+0.5);
				
		return ret;
	}
	
	/**
	 * Maps a data value to a pixel row with Y flipped so larger values sit higher: h 400, minY
	 * 100, maxY 200 and value 150 give 200. Returns 0 for an empty range.
	 */
	private static int getY(double currentY, ParamRuler param) {
		 		
		int ret = 0;
		int h = param.panel.getHeight();
		
		double height = param.maxY - param.minY;
		if(height == 0)return ret;
		
		ret = (int)(h*(1-(currentY-param.minY)/height)+0.5);
		
				
		return ret;
	}

}
