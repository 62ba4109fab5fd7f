/*
 * Per-paint drawing context: target graphics, panel whose size sets the pixel scale, data ranges
 * and baseline Y. Fill it with setParameters before drawing; showRuler gates MassRuler's draw
 * methods.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ParamRuler {
	
	public Graphics2D offG;
	public JPanel panel;
	public double minX; 
	public double maxX; 
	public double minY; 
	public double maxY; 
	public double baseX; 
	public double baseY;
	public boolean showRuler = true;
	
	
	public void setParameters(Graphics2D offG, JPanel panel,double minX,
			double maxX, double minY, double maxY, double baseX,
			double baseY) {
		
		this.offG = offG;
		this.panel = panel;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.baseX = baseX;
		this.baseY = baseY;		
	}
}
