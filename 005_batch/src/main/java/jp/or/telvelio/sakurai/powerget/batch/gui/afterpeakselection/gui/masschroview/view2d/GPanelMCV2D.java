/*
 * Adapts the shared graph panel to a two-dimensional view with retention time on X and m/z on Y,
 * filling in only the drawing and mouse hooks that this view needs. Custom drawing places mass
 * rulers, anchored at the first selected peak, on the ruler layer, and draws pin-shaped markers
 * for the selected, anchored and picked peak layers. Mouse hooks turn a right-button release into
 * an area selection or a partial redraw, and a left click into a nearest-peak lookup. State comes
 * from the ManagerMainAPS singleton and from the service, which setService must supply before any
 * Ctrl+right-button release.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ruler.MyMassRuler;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.util.graphpanel.AxisPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GuiActionGP;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.PlotPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.massruler.RulerItem;
import jp.or.telvelio.sakurai.util.massruler.RulerSet;

public class GPanelMCV2D	extends GraphPanel	{
	
	/**
	 * Stays null until setService is called, and only the Ctrl branch of hk_mouseReleased uses it.
	 */
	private ServiceMCV2D service;

	public void setService(ServiceMCV2D service) {
		this.service = service;
	}

	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_imageScaled(GuiActionGP action, MouseEvent e, double scaleX, double scaleY) {
	}

	@Override
	public void hk_imageDragged(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseMoved(MouseEvent e) {
		
	}

	@Override
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_drawCustom(Graphics2D offG, Layer layer, ArrayList<PlotData> plotData, ParameterGP pmr, PlotPanel plotPanel) {

		// Only the ruler layer gets custom drawing here, and every other layer passes through
		// untouched.
		if(layer.getLayerName().equals(ParamMCV2D.LAYER_2D_RULER))	{
			ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
			MyMassRuler ruler = managerAPS.massRuler;
			TablePeaksData td = null;
			// Rulers are anchored on the first selected peak. If the list is empty or its first
			// entry is null, nothing is drawn for this layer.
			if(managerAPS.selectedPeaks.size()>0)	{			
				td = managerAPS.selectedPeaks.get(0);
				if(td == null)	return;
			}
			else	{
				return;
			}
			double mass = td.peakData.getAveMz();
			for(RulerSet set : ruler.rulerSets)	{
				// Each ruler set starts again from the peak's own mass, so an adjustment for one
				// set never carries into the next.
				double massTmp = mass;
				String name = set.name;
				
				if(td != null)	{
					// For the adduct ruler sets, the diff of the first item whose label matches
					// the peak group's printed adduct label is subtracted. For example, a mass of
					// 500.0 and a matching diff of 23.0 give 477.0. If no label matches, the mass
					// stays unchanged.
					if(name.equals("RightAdductPositive") || name.equals("RightAdductNegative"))	{
						for(RulerItem item : set.items)	{
							if(item.label.equals(td.peakGroup.getAdductLabel().toPrintString()))	{
								massTmp = massTmp - item.diff;
								break;
							}
						}
					}
				}
				
				if(name.equals("LeftShift"))	{
					// The shift is fixed at 0, so the continue below always runs and the LeftShift
					// set is never drawn.
					double shift = 0;
					if(shift == 0)	{
						continue;
					}
					massTmp += shift;
					
				}
				// The ruler's single shared param object is overwritten with the current visible
				// axis range and this set's mass right before each draw, so each set draws with
				// its own anchor.
				ruler.param.setParameters(offG, plotPanel,
						pmr.axisCurrentMinX, pmr.axisCurrentMaxX,
						pmr.axisCurrentMinY, pmr.axisCurrentMaxY,
						0,
						massTmp);
				ruler.draw(set, ruler.param, false);
				
			}
		}
	}

	@Override
	public void hk_drawExtra_axisPanel(Graphics2D offG, ParameterGP pmr, AxisPanel axisPanel) {
	
	}

	@Override
	public void hk_drawSymbolCustom(Graphics2D offG, Layer layer, int x, int y) {
		ManagerMainAPS manager = ManagerMainAPS.getInstance();
		// The branches are tested in order and the first one whose flag is on and whose layer name
		// matches wins. The red marker is a pin 10 px wide with its tip at (x, y) and its body
		// rising 20 px above the point. An alpha of 200 keeps it slightly see-through.
		if(manager.serviceMassChroView.service2D.paramMCV2D.drawSelectedPeaks && layer.getLayerName().equals(ParamMCV2D.LAYER_2D_SELECTED_PEAKS))	{
			layer.getLayerPanel().getOffG().setColor(new Color(255,0,0,200));
			int[] xPoints = new int[]{x,x-5,x-5,x+5,x+5};
			int[] yPoints = new int[]{y,y-10,y-20,y-20,y-10};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);
		}
		else if(manager.serviceMassChroView.service2D.paramMCV2D.drawAnchoredPeaks && layer.getLayerName().equals(ParamMCV2D.LAYER_2D_ANCHORED_PEAKS))	{
			// The blue anchored-peak marker has the same pin geometry as the selected-peak marker,
			// so only the colour tells them apart.
			layer.getLayerPanel().getOffG().setColor(new Color(0,0,255,200));
			int[] xPoints = new int[]{x,x-5,x-5,x+5,x+5};
			int[] yPoints = new int[]{y,y-10,y-20,y-20,y-10};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);
		}
		else if(manager.serviceMassChroView.service2D.paramMCV2D.drawPickedPeaks && layer.getLayerName().equals(ParamMCV2D.LAYER_2D_PICKED_PEAKS))	{
			layer.getLayerPanel().getOffG().setColor(new Color(0,100,0,200));
			// The picked-peak pin is dark green and much smaller, 4 px wide and 4 px tall, so many
			// of them can be shown without hiding the data.
			int[] xPoints = new int[]{x,x-2,x-2,x+2,x+2};
			int[] yPoints = new int[]{y,y-2,y-4,y-4,y-2};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);
		}
	}

	@Override
	public void hk_componentResized(GuiActionGP action, ComponentEvent e) {
		
	}

	@Override
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) {
		
	}

	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {
		//rubber band
		if(e.isControlDown())	{
			// With Ctrl held, a single right-button release sends the press-to-release rectangle
			// to the service. Adding Shift switches the mode from selecting the area to marking it
			// invalid.
			if (action.isRightClick && e.getClickCount() == 1) {
				if(e.isShiftDown())	{
					service.setSelectedArea(action.mousePressed,action.mouseReleased,ParamMCV2D.MODE_AREA_SET_INVALID);
				}
				else	{
					service.setSelectedArea(action.mousePressed,action.mouseReleased,ParamMCV2D.MODE_AREA_SELECT);
				}
			}
	    }
		else	{
			if (action.isRightClick && e.getClickCount() == 1) {
				// Without Ctrl, the same gesture redraws the range held in action.values instead
				// of changing any data.
				drawPart(action.values.xMin, action.values.xMax, action.values.yMin, action.values.yMax, true);
			}
		}
	}

	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {
		
		//Look up the nearest peak within a 10 pixel margin.
		double rt = getValueX(e.getX());
		double mz = getValueY(e.getY());
		// The margins are the data distance covered by 10 pixels. For example, if 10 px span 0.5
		// in retention time, marginRt is 0.5. The offsets of x-10 and y+10 make both margins
		// positive when X grows to the right and Y grows upward on screen.
		double marginRt = rt - getValueX(e.getX() - 10);
		double marginMz = mz - getValueY(e.getY() + 10);
		ManagerMainAPS manager = ManagerMainAPS.getInstance();
		// The search is handed to the table service on the manager singleton, and this method
		// keeps no result.
		manager.serviceTable.getNearestPeak(rt, mz, marginRt, marginMz);
	}

	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mousePressed(GuiActionGP action, MouseEvent e) {
		
	}

	@Override
	public void hk_mouseDragged(GuiActionGP action, MouseEvent e) {
		
	}
}
