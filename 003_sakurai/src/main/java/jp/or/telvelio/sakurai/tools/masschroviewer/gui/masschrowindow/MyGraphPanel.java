/*
 * Adapts the generic graph panel to the mass chromatogram window, where x is RT and y is m/z.
 * Mouse hooks turn clicks and drags into calls on the owning ServiceMassChro and on the check-file
 * service reached through the ManagerMain singleton. Draw hooks paint the mass ruler, the center
 * cross and the peak-list markers, choosing what to draw by layer name; these names must match the
 * ones ServiceMassChro registers in drawData. Ctrl+right-drag selection spans two calls, press
 * then release, which share one flag.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.TableData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.AxisPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.GuiActionGP;
import jp.or.telvelio.sakurai.util.graphpanel.LogicHeatmap;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.PlotPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.massruler.MassRuler;
import jp.or.telvelio.sakurai.util.massruler.RulerItem;
import jp.or.telvelio.sakurai.util.massruler.RulerSet;

public class MyGraphPanel extends GraphPanel {

	/**
	 * Owning service; the handlers below use it without a null check, so setService must run
	 * before any event arrives, which ServiceMassChro's constructor does.
	 */
	private ServiceMassChro service = null;

	public void setService(ServiceMassChro service) {
		this.service = service;
	}
	public ServiceMassChro getService() {
		return service;
	}

	//ctrl＋右ボタンドラッグで選択ローディングをする。
	private boolean isRightButtonDruggedWithCtrl=false;

	/**
	 * Ends a Ctrl+right-drag selection. In adduct mode the default right-drag action is switched
	 * back on at every release. Ions are queried only when all hold: it was a drag and not a
	 * click, the button is the right one, Ctrl is still down, and the press set the flag. Press
	 * and release pixels are converted in that order with no sorting, so dragging leftward gives
	 * rtMin greater than rtMax.
	 */
	public void hk_mouseReleased(GuiActionGP action, MouseEvent e) {
		if (service.isForAdductData()) {
			this.setEnabledDefaultAction(
				DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED,
				true); //restore status
			if (!action.isClick &&
				e.getButton() == MouseEvent.BUTTON3 &&
				e.isControlDown() && isRightButtonDruggedWithCtrl)
			{
				double rtMin = getValueX(action.mousePressed.x);
				double rtMax = getValueX(action.mouseReleased.x);
				double mzMin = getValueY(action.mousePressed.y);
				double mzMax = getValueY(action.mouseReleased.y);

				service.getSelectedIons(rtMin, rtMax, mzMin, mzMax);
			}
			// Cleared on every adduct-mode release, so a later plain right-drag can't reuse a
			// stale press.
			isRightButtonDruggedWithCtrl = false;
		}
	}
	public void hk_mouseDragged(GuiActionGP action, MouseEvent e) {
	}
	/**
	 * Starts the selection: turning off the default right-drag keeps the view from panning while
	 * the user draws the selection box.
	 */
	public void hk_mousePressed(GuiActionGP action, MouseEvent e) {
		if (service.isForAdductData()) {
			if (e.getButton() == MouseEvent.BUTTON3
				&& e.isControlDown()) {
				this.setEnabledDefaultAction(
					DEFAULT_ACTION_MOUSE_RIGHTBUTTON_DRAGGED,
					false); //disable default dragging of mouse right button
				isRightButtonDruggedWithCtrl = true;
			}
		}
	}
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent e) {
		if (e.isControlDown() && e.isShiftDown()) {//Ctrl+Shift+ホイールで、色の強さを変える
			service.changeColorStrengthSynchronized(e);
		}
	}


	/* クリック操作の制御は、以下のメソッドをoverrideして実装する。
	 * 画面の表示操作系（ドラッグなど）は、DEFAULT_ACTIONとして内部に実装されている。
	 */
	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent e) {
		service.drawSynchronized(); //描画のみ。集合位置にプロット。
	}
	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent e) {
	}
	public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent e) {
	}
	/**
	 * The margins are the data-space size of 10 pixels on each axis at the click point (10 px
	 * below for m/z, 10 px left for RT), so the nearest-data search tolerance follows the zoom
	 * level.
	 */
	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent e) {
		double mass=getValueY(e.getY());
		double rt=getValueX(e.getX());
		double massMargin=mass-getValueY(e.getY()+10);
		double rtMargin=rt-getValueX(e.getX()-10);

		ManagerMain manager = ManagerMain.getInstance();

		//MS/MSの範囲を変える（のではなく、checkfileテーブルで当該データを選択して、範囲を合わせる）
		manager.getCheckfileService().selectNearestValidData(mass, rt, massMargin, rtMargin);
	}
	/**
	 * Makes the clicked point the new MS/MS center. The ruler-origin flag makes hk_drawCustom take
	 * the ruler origin from currentMz rather than from the selected table row. A full redraw of
	 * this panel comes first, then peers are synced.
	 */
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent e) {
		double mass=getValueY(e.getY());
		double rt=getValueX(e.getX());

		ManagerMain manager = ManagerMain.getInstance();

		//MS/MSの範囲を変えて再描画する
		manager.getCheckfileService().setCurrentMzAndRt(mass, rt);
		manager.getCheckfileService().getParameter().isSetRulerOrigin=true;
		//query mass設定
		if (manager.serviceMFSearcher!=null)
			manager.serviceMFSearcher.mfsearcher.setQueryMass(mass);

		manager.getCheckfileService().setRangeMs2Viewer(mass, rt, service, null);

		service.getGraphPanel().redraw(); //全面描画
		service.drawSynchronized(); //中心点の表示を更新する。
	}
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent e) {
	}
	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent e) {
		service.drawSynchronized(); //描画のみ。ドラッグ中のプロット。
	}
	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent e) {
		service.drawSynchronized(); //描画のみ。ドラッグ中のプロット。
	}
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent e) {
	}
	public void hk_imageScaled(GuiActionGP action, MouseEvent e, double factorX, double factorY) {
		service.drawSynchronized(); //描画のみ。拡大縮小後のプロット。
	}
	public void hk_imageDragged(GuiActionGP action, MouseEvent event) {
	}
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event) {
	}
	public void hk_mouseMoved(MouseEvent e) {
	}
	/**
	 * Only the massRuler and centerMarker layers draw here, each gated by its own check-file
	 * parameter flag.
	 */
	public void hk_drawCustom(Graphics2D   offG,
							 Layer        layer,
							 ArrayList<PlotData> plotData,
							 ParameterGP         param,
							 PlotPanel    plotPanel) {

		ManagerMain manager = ManagerMain.getInstance();

		if (manager.getCheckfileService().getParameter().drawRuler &&
			layer.getLayerName().equals("massRuler")){
			TableData td=manager.getCheckfileService().getParameter().currentTableData;
			MassRuler ruler=manager.massRuler;

			// Ruler origin: mass from the selected table row if any, else 0; a double-click origin
			// (isSetRulerOrigin) overrides it with currentMz.
			double mass=0;
			String  adduct="";
			if (td!=null) {
				mass=td.mass;
				adduct=td.adduct;
			}
			if (manager.getCheckfileService().getParameter().isSetRulerOrigin){
				mass=manager.getCheckfileService().getParameter().currentMz;
				adduct="";
			}
			for(RulerSet set:ruler.rulerSets){
				double massTmp=mass;
				String name=set.name;

				// For adduct ruler sets, the origin is shifted to the neutral mass by subtracting
				// the diff of the item whose label equals the row's adduct. For example, mass
				// 500.0 with a matching diff of 1.0 gives 499.0. This applies only when the origin
				// comes from a table row; the first match wins, and no match leaves the mass
				// unchanged.
				if(td!=null&&!manager.getCheckfileService().getParameter().isSetRulerOrigin
					&&(name.equals("RightAdductPositive")
					||name.equals("RightAdductNegative"))){
					for(RulerItem item:set.items){
						if(item.label.equals(td.adduct)){
							massTmp-=item.diff;
							break;
						}
					}
				}

				// Shift rulers are skipped entirely when the range-2 m/z shift is 0; otherwise the
				// shift is added to the origin. Both LeftShift and RightShift add it.
				if(name.equals("LeftShift")){
					double shift=manager.getRangeService().panelRange2.getParamRange().range2_mzShift;
					if(shift==0)continue;
					massTmp+=shift;
				}
				if(name.equals("RightShift")){
					double shift=manager.getRangeService().panelRange2.getParamRange().range2_mzShift;
					if(shift==0)continue;
					massTmp+=shift;
				}

				// Each set is drawn with the current visible axis range, so the ruler follows zoom
				// and pan.
				ruler.param.setParameters(offG,plotPanel, param.axisCurrentMinX, param.axisCurrentMaxX, param.axisCurrentMinY, param.axisCurrentMaxY,0,massTmp);
				ruler.draw(set,ruler.param,false);
			}
		} else if (manager.getCheckfileService().getParameter().drawCenter &&
			layer.getLayerName().equals("centerMarker")){
			// Draws a translucent gray cross at the panel center whose arms stop short of the
			// edges. With w=800 and h=600: x=400, marginX=160, so the horizontal arm runs
			// 160..640; y=300, marginY=240, so the vertical arm runs 240..360.
			int w=plotPanel.getWidth();
			int h=plotPanel.getHeight();
			int x=(int)round(w/2.0,1);
			int y=(int)round(h/2.0,1);
			double ratioX=0.4;
			double ratioY=0.8;
			int marginX=(int)(x*ratioX);
			int marginY=(int)(y*ratioY);

			// Paints on the layer's own offscreen graphics, not on the offG argument.
			Graphics2D g=layer.getLayerPanel().getOffG();
			g.setColor(new Color(100,100,100,90));
			g.drawLine(0+marginX,y,w-marginX,y);
			g.drawLine(x,0+marginY,x,h-marginY);
		}
	}
	public void hk_drawExtra_axisPanel(Graphics2D   offG,
									   ParameterGP  param,
									   AxisPanel    axisPanel) {
	}
	/**
	 * Draws one marker per data point for the four peak-list layers. Each marker is a five-point
	 * pin whose tip sits exactly at (x,y) with its body above it. Only one branch can match a
	 * given layer, since the names differ.
	 */
	public void hk_drawSymbolCustom(Graphics2D   offG,
									Layer        layer,
									int          x,
									int          y) {
		ManagerMain manager = ManagerMain.getInstance();

		if (manager.getCheckfileService().getParameter().drawRest &&
			layer.getLayerName().equals("peakListAll")){

			layer.getLayerPanel().getOffG().setColor(new Color(0,0,128,128));
			int[] xPoints={ x,
							x-2,
							x-2,
							x+2,
							x+2};
			int[] yPoints={ y,
							y-2,
							y-4,
							y-4,
							y-2};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);

		} else if (manager.getCheckfileService().getParameter().drawSelected &&
			layer.getLayerName().equals("peakListSelected")){

			// Selected peaks get a larger red pin, 10 px wide and 20 px tall, against 4×4 px for
			// the other lists.
			layer.getLayerPanel().getOffG().setColor(new Color(255,0,0,200));
			int[] xPoints={ x,
							x-5,
							x-5,
							x+5,
							x+5};
			int[] yPoints={ y,
							y-10,
							y-20,
							y-20,
							y-10};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);

		} else if (manager.getCheckfileService().getParameter().drawChecked &&
			layer.getLayerName().equals("peakListChecked")){

			layer.getLayerPanel().getOffG().setColor(new Color(150,150,0,255));
			int[] xPoints={ x,
							x-2,
							x-2,
							x+2,
							x+2};
			int[] yPoints={ y,
							y-2,
							y-4,
							y-4,
							y-2};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);

		} else if (manager.getCheckfileService().getParameter().drawValid &&
			layer.getLayerName().equals("peakListValid")){

			layer.getLayerPanel().getOffG().setColor(new Color(128,0,0,255));
			int[] xPoints={ x,
							x-2,
							x-2,
							x+2,
							x+2};
			int[] yPoints={ y,
							y-2,
							y-4,
							y-4,
							y-2};
			Polygon p = new Polygon(xPoints,yPoints,5);
			layer.getLayerPanel().getOffG().fillPolygon(p);

		}
	}

	public void hk_componentResized(GuiActionGP action, ComponentEvent e) {
	}
	/**
	 * Builds two thumbnails ahead of time for resizing; add order fixes their indexes as 0 for
	 * 600×400 and 1 for 1200×800.
	 */
	public void hk_setHeatmapThumbnails(Layer layer) {
		//リサイズ時用に、サムネイルを作成しておく
		layer.heatMapThumbnails.add(LogicHeatmap.getHeatmapThumbnailData(layer, 600, 400)); //0
		layer.heatMapThumbnails.add(LogicHeatmap.getHeatmapThumbnailData(layer, 1200, 800)); //1
	}

}
