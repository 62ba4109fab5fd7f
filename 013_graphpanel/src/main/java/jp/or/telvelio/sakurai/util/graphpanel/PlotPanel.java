package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

/**
 * This panel draws all visible layers into the off-screen image offImg and shows it in
 * paintComponent. After each layer redraw, offImg is copied into cacheImg, so the rubber band can
 * be redrawn over a copy without the band.
 */
public class PlotPanel extends JPanel{
		
	public PlotPanel(){
		// Lay-outの設定
		setLayout(new BorderLayout(0, 0));
		add(getLayeredPane());
	}
	//------------------
	// properties
	//------------------
	private ParameterGP param = null;
	private LogicGP logic = null;
	private LogicDrawGP logicDraw = null;

	private ArrayList<Layer> layers = null;
	public BufferedImage offImg = null; // off screen
	public Graphics2D offG = null; // off screen
	
	public BufferedImage cacheImg = null; // for double buffering drawing
	public Graphics2D cacheG = null; // for double buffering drawing

	private JLayeredPane layeredPane;
	
	private boolean isDrawingRubberBand = false;

	//------------------
	// methods
	//------------------
	public void setParameter(ParameterGP param){
		this.param = param;
	}
	public void setLogic(LogicGP logic){
		this.logic = logic;
	}

	public void setLogicDraw(LogicDrawGP logicDraw){
		this.logicDraw = logicDraw;
	}
	public void setLayers(ArrayList<Layer> layers){
		this.layers = layers;
	}
	
	@Override
	public void 	paintComponent(Graphics g){
		Graphics2D g2 = (Graphics2D)g.create();
		// The off-screen images are created lazily on the first paint at the current size.
		// BufferedImage rejects a zero width or height, so this must only run once the panel has a
		// positive size.
		if(offImg==null){
			initializePanel();
		}
		g2.drawImage(offImg, 0, 0, null);
		g2.dispose();
	}

	public void dragImage(int deltaX,int deltaY){
		// This draws straight onto the screen, bypassing offImg. The shifted picture is only a
		// preview and is replaced by the next paint of offImg.
		Graphics2D g2 = (Graphics2D)getGraphics();
		g2.drawImage(offImg, deltaX, deltaY, null); // 移動
		g2.dispose();
	}

	/**
	 * 
	 * @param x an integer of relative x-points (mouse position) to this component (PlotPanel).
	 * @param y an integer of relative y-points (mouse position) to this component (PlotPanel).
	 * @param factor ratio of scaled image to original image
	 */
	public void scaleImage(int x, int y, double factor){
		Graphics2D g2 = (Graphics2D)getGraphics();
		double halfWidth = (double)getWidth()/2;
		double halfHeight = (double)getHeight()/2;
		
		// The image is scaled about the panel center. With width 200 and factor 1.2, halfWidth is
		// 100, so x1 = (int)(100 - 120) = -20 and x2 = 220, and the image overflows both edges.
		int x1 = (int)(halfWidth-halfWidth*factor);
		int x2 = (int)(halfWidth+halfWidth*factor);
		int y1 = (int)(halfHeight-halfHeight*factor);
		int y2 = (int)(halfHeight+halfHeight*factor);

		g2.drawImage(offImg
				, x1, y1, x2, y2, 
				0, 0, getWidth(), getHeight(),
				null); // 拡大縮小
		g2.dispose();
	}
	
	public void resize(){
		drawData();
	}

	private void initializePanel(){
		Color color = Color.white;
		if(param!=null && param.backgroundColor_plotPanel!=null){
			color = param.backgroundColor_plotPanel;
		}
		
		// A new image is allocated at the current size on every call, which is how a resize takes
		// effect. TYPE_3BYTE_BGR has no alpha, so translucent colors blend into the opaque
		// background.
		offImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		offG = offImg.createGraphics(); // off screen
		offG.setBackground(color);
		offG.clearRect(0, 0, getWidth(), getHeight());

		cacheImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		cacheG = cacheImg.createGraphics(); // for double buffering drawing
		cacheG.setBackground(color);
		cacheG.clearRect(0, 0, getWidth(), getHeight());

		// Each layer panel is kept at the same size as this panel and is told to resize whenever
		// the images are rebuilt.
		if(layers!=null && layers.size()>0){
			for(Layer layer: layers){
				layer.getLayerPanel().setSize(getWidth(), getHeight());
				layer.getLayerPanel().resize();
			}
		}
	}
	
	private void drawZeroX(){
		if(param.drawZeroLineX){
			// The previous color is restored so drawing done after the zero line is not affected.
			Color currentColor = offG.getColor();
			offG.setColor(param.axisZeroLineColor);
			offG.drawLine(param.axisZeroPointX, 0, param.axisZeroPointX, getHeight());
			offG.setColor(currentColor);			
		}
	}
	private void drawZeroY(){
		if(param.drawZeroLineY){
			Color currentColor = offG.getColor();
			offG.setColor(param.axisZeroLineColor);
			offG.drawLine(0, param.axisZeroPointY, getWidth(), param.axisZeroPointY);
			offG.setColor(currentColor);			
		}
			
	}

	private void cleanPanel(){
		// The rendering hints are set after initializePanel because it replaces offG and cacheG
		// with new Graphics2D objects that carry default hints.
		initializePanel();
		if(param.antialiasing){
			offG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
			cacheG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
		}else{
			offG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);		
			cacheG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);		
		}
		
	}
	private void drawRubberBand(){
		// The fill uses alpha 50 out of 255, so the plot stays visible under the band. The width
		// and height rely on setRubberBand having ordered the corners.
		offG.setColor(new Color(param.rubberBandAreaColor.getRed(),param.rubberBandAreaColor.getGreen(),param.rubberBandAreaColor.getBlue(),50));
		offG.fillRect(param.rubberX1,param.rubberY1,param.rubberX2-param.rubberX1,param.rubberY2-param.rubberY1);
		offG.setColor(param.rubberBandLineColor);
		offG.drawRect(param.rubberX1,param.rubberY1,param.rubberX2-param.rubberX1,param.rubberY2-param.rubberY1);
		offG.setColor(param.backgroundColor_plotPanel);
	}

	public void drawData(){
		ArrayList<Integer> order = logic.getLayerOrders();
		drawData(order, true);
	}
	
	public void drawData(Layer redrawLayer){
		ArrayList<Integer> order = new ArrayList<Integer>();
		// A single-layer redraw draws that layer on top of the existing offImg without clearing
		// it, so its old pixels are not erased.
		order.add(redrawLayer.getLayerOrder());
		drawData(order, false);
	}
	
	private void drawData(ArrayList<Integer> order, boolean cleanFlg){

		// In the rubber-band branch, the cached drawing is copied back first to erase the previous
		// band, and then the band is overlaid. The order and cleanFlg arguments are ignored here.
		// Resetting the flag also zeroes the band coordinates, so each band frame needs
		// setDrawingRubberBand(true) again.
		if(param.drawRubberBand && isDrawingRubberBand){
			offG.drawImage(cacheImg, 0, 0, null);
			drawRubberBand();
			setDrawingRubberBand(false);
		}else{
		
			if(cleanFlg){
				cleanPanel(); // clean outside area (= paintArea color)
			}
			// The drawing area is set before any layer is drawn.
			logic.setArea(); // set area to draw image 
			for(Integer i : order){
			// Each order entry is used as an index into layers and must be within its bounds.
			Layer layer = layers.get(i.intValue());
				if(!layer.isVisible()){
					continue;
				}
				int drawMode = layer.getDrawMode();

				// A drawMode value not listed below draws nothing for that layer.
				switch(drawMode){
				case 0: // scatter
					logicDraw.drawScatter(offG,layer);
					break;
				case 1: // line graph
					logicDraw.drawLineGraph(offG,layer);
					break;
				case 2: // bar graph
					logicDraw.drawBarGraph(offG,layer);
					break;
				case 3: // heat map
					logicDraw.drawHeatMap(offG,layer);
					break;
				case 7: // line segments
					logicDraw.drawLineSegments(offG,layer);
					break;
				case 10: // labels
					logicDraw.drawLabels(offG,layer);
					break;
				case 90: // custom
					logicDraw.drawCustom(offG,layer);
					break;
				case 5: // horizontal bar graph (right)
					logicDraw.drawBarGraphHorizontalRight(offG,layer);
					break;
				case 6: // horizontal bar graph (left)
					logicDraw.drawBarGraphHorizontalLeft(offG,layer);
					break;
				}
			}
			// The zero lines are drawn after all layers so they appear on top.
			drawZeroX();
			drawZeroY();
			
			// The cache is updated only here, after the layers and zero lines are drawn, so it
			// never contains a rubber band.
			cacheG.drawImage(offImg, 0, 0, null);
			
		}
		repaint();
	}
	
	/**
	 * 
	 * @param x a x-position of this component (PlotPanel)
	 * @return actual x value in terms of real data 
	 * @see #getPositionX(double)
	 * @see #getValueY(int)
	 * @see #getPositionY(double)
	 */
	public double getValueX(int x){
		// This maps pixels linearly from the left edge. With min 0, max 100 and width 200, x = 50
		// gives 25. A zero width gives a NaN or infinite result.
		double ret = param.axisCurrentMinX
		+ (param.axisCurrentMaxX-param.axisCurrentMinX)*((double)x/(double)getWidth());

		return ret;
	}
	/**
	 * 
	 * @param y a y-position of this component (PlotPanel)
	 * @return actual y value in terms of real data 
	 * @see #getPositionY(double)
	 * @see #getValueX(int)
	 * @see #getPositionX(double)
	 */
	public double getValueY(int y){
		// Pixel rows grow downward, so y is flipped: y = 0 maps to axisCurrentMaxY. With height
		// 100, y = 25 gives min + (max - min) * 0.75.
		double ret = param.axisCurrentMinY
			+ (param.axisCurrentMaxY-param.axisCurrentMinY)*((double)(getHeight()-y)/(double)getHeight());
		return ret;
	}
	
	/**
	 * 
	 * @param x actual x value in terms of real data
	 * @return a x-position of this component (PlotPanel area)
	 * @see #getValueX(int)
	 * @see #getValueY(int)
	 * @see #getPositionY(double)
	 */
	public int getPositionX(double x){
		double ratio =
			(x - param.axisCurrentMinX) / (param.axisCurrentMaxX - param.axisCurrentMinX);
		// The cast truncates toward zero. If min equals max, the ratio is NaN or infinite, and the
		// cast turns it into 0 or an int bound.
		int ret = (int)(ratio*getWidth());
		return ret;
	}
	
	/**
	 * 
	 * @param y actual y value in terms of real data
	 * @return a y-position of this component (PlotPanel area)
	 * @see #getValueX(int)
	 * @see #getPositionX(double)
	 * @see #getValueY(int)
	 */
	public int getPositionY(double y){
		double ratio =
			(y - param.axisCurrentMinY) / (param.axisCurrentMaxY - param.axisCurrentMinY);
		int ret = (int)(ratio*getHeight());
		// The result is measured from the bottom, matching the flip in getValueY.
		return getHeight()-ret;
	}
	
	/**
	 * 複数のレイヤーを扱うためのメソッド。  
	 * @return the layered pane of this panel
	 */
	public JLayeredPane getLayeredPane() {
		// The pane is created on first access. The constructor calls this to add it to the layout.
		if(layeredPane==null){
			layeredPane = new JLayeredPane();
		}
		return layeredPane;
	}

	/**
	 * @return the isDrawingRubberBand
	 */
	public boolean isDrawingRubberBand() {
		return isDrawingRubberBand;
	}

	/**
	 * @param isDrawingRubberBand the isDrawingRubberBand to set
	 */
	public void setDrawingRubberBand(boolean isDrawingRubberBand) {
		this.isDrawingRubberBand = isDrawingRubberBand;
		// Ending a band clears its coordinates to 0, so a later band draw without new coordinates
		// is empty.
		if(!this.isDrawingRubberBand){
			param.rubberX1 = 0; param.rubberX2 = 0; param.rubberY1 = 0; param.rubberY2 = 0;
		}
	}
}
