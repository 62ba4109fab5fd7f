/*
 * Adapts the generic graph panel to an MS/MS spectrum, reading x as mass and y as intensity. Mouse
 * movement and left single clicks turn the pixel position into data values and ask ServiceMs2 to
 * pick the nearest or the anchor ion. The axis panel prints the last mouse position, and plotted
 * symbols are drawn as a translucent red pin. Most other hooks are empty. setService must be
 * called before any mouse event arrives, because the handlers use service without a null check.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.AxisPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GuiActionGP;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.PlotPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class GraphPanelMs2 extends GraphPanel {

	private ServiceMs2 service;
	/**
	 * Last mouse pixel position, written by hk_mouseMoved and read again when the axis panel draws
	 * its text.
	 */
	private int mouseX = 0;
	private int mouseY = 0;
	
	public void setService(ServiceMs2 service) {
		this.service = service;
	}
	
	@Override
	public void hk_mouseReleased(GuiActionGP guiAction, MouseEvent e) {

	}

	@Override
	public void hk_mouseDragged(GuiActionGP guiAction, MouseEvent e) {

	}

	@Override
	public void hk_mousePressed(GuiActionGP guiAction, MouseEvent e) {

	}

	@Override
	public void hk_componentResized(GuiActionGP guiAction, ComponentEvent e) {

	}

	@Override
	public void hk_mouseWheelMoved(GuiActionGP guiAction, MouseWheelEvent e) {

	}

	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP guiAction, MouseEvent e) {

	}

	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP guiAction, MouseEvent e) {


	}

	@Override
	public void hk_mouseRightButton_multipleClicked(GuiActionGP guiAction, MouseEvent e) {

	}

	/** This is for MS/MS viewer */
	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP guiAction, MouseEvent e) {
		// Pixel coordinates go through the panel's axis mapping to become mass and intensity
		// before the service chooses the anchor ion.
		double mass = this.getValueX(e.getX());
		double intensity = this.getValueY(e.getY());
		service.selectAnchorIon(mass, intensity);
	}

	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP guiAction, MouseEvent e) {
	}

	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP guiAction, MouseEvent e) {
	}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP guiAction, MouseEvent e) {
	}


	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP guiAction, MouseEvent e) {
	}


	@Override
	public void hk_colorStrengthChanged(GuiActionGP guiAction, MouseEvent e) {
		
	}

	@Override
	public void hk_imageScaled(GuiActionGP guiAction, MouseEvent e, double radioCurrentRawX, double radioCurrentRawY) {

	}


	@Override
	public void hk_imageDragged(GuiActionGP guiAction, MouseEvent e) {
		
	}

	@Override
	public void hk_rubberBandDrawn(GuiActionGP guiAction, MouseEvent e) {

	}

	
	public void hk_mouseMoved(MouseEvent e) {
		// Stored in fields rather than locals so hk_drawExtra_axisPanel can show the same position
		// on a later repaint.
		mouseX = e.getX();
		mouseY = e.getY();	
		double mass = this.getValueX(this.mouseX);
		double intensity = this.getValueY(this.mouseY);
		service.selectNearestIon(mass, intensity);
	}
	
	
	
	@Override
	public void hk_drawCustom(Graphics2D offG, Layer layer, ArrayList<PlotData> plotData, ParameterGP param, PlotPanel plotPanel) {
		if(layer.getLayerName().equals("cursor")) {
		}
		
		if(layer.getLayerName().equals("highlight")) {
		}
		
	}
	@Override
	public void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y) {
		// Triangle with its tip at (x, y) and its base 12 px higher, from x-4 to x+4. The 16 px
		// circle spans y-26 to y-10, overlapping the base by 2 px, so the two shapes form a pin
		// pointing down at the point.
		int[] xPoints = { x-4, x+4,     x   };
		int[] yPoints = { y-12,   y-12, y   };
		Polygon p = new Polygon(xPoints,yPoints,3);
		// Pure red with alpha 80 of 255, so whatever lies under the marker stays visible.
		offG.setColor(new Color(Color.red.getRed(),Color.red.getGreen(),Color.red.getBlue(),80));
		offG.fillOval( x-8, y-26, 16, 16 );
		offG.fillPolygon(p);
	}

	@Override
	public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP param, AxisPanel axisPanel) {
		// Mass and intensity come from the stored mouse position, not from the event, and are
		// rounded with digit arguments 1 and -1 before being drawn as "mass : intensity" at pixel
		// (150, 15).
		double x = round(this.getValueX(this.mouseX),1);
		double y = round(this.getValueY(this.mouseY),-1);
		offG.drawString(x+" : "+y, 150, 15);
	}

	@Override
	public void hk_setHeatmapThumbnails(Layer layer) {

	}

}
