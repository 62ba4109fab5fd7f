/*
 * One tick of a ruler: its label, its Y offset diff, and drawing settings copied from its RulerSet
 * when the file is loaded.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.awt.Color;
import java.awt.Font;

public class RulerItem {

	public String label = "";
	public double diff = 0;
	public boolean isPpm = false;
	public Color labelColor = Color.BLACK;
	public Color lineColor = Color.BLACK;
	public int fontSize = 12;
	public int fontPositionY = -5;
	public Font font;
	
	public int marginLabel = 0;
	public int marginLine = 0;
	
	public double lineLength = 0;
	public boolean lineLengthRelative = false;
	
	public int positionMarginX = 0;
	public int positionMarginY = 0;
	
	public boolean enabled = true;
	
}
