/*
 * Renders a set of layers into an off-screen image and shows that image when Swing paints the
 * panel. Callers first hand in the parameter object, the two logic objects and the layer list
 * through the setters, because drawing reads all of them. drawData either redraws every layer into
 * a freshly cleared buffer or paints one layer over what is already there, then copies the result
 * into a cache image. When rubber-band mode is on and the flag is set, the next drawData skips the
 * layers, restores the cache and overlays the selection box. The getValue and getPosition methods
 * convert between axis values and pixels, with y growing upward.
 */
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

public class PlotPanel extends JPanel
{
	/**
	 * BorderLayout with no gaps makes the added layered pane fill the whole panel.
	 */
	public PlotPanel()
	{
		setLayout(new BorderLayout(0, 0));
		
		add(getLayeredPane());
	}
	
	/**
	 * Shared settings object. Drawing reads its colors, flags, axis ranges and rubber-band
	 * corners, and setDrawingRubberBand writes those corners.
	 */
	private ParameterGP param           = null;
	private LogicGP     logic           = null;
	private LogicDrawGP logicDraw       = null;
	private ArrayList<Layer> layers        = null;

	/**
	 * Buffer that paintComponent copies to the screen. These image and graphics fields are public,
	 * so code outside this class can reach them directly.
	 */
	public  BufferedImage   offImg      = null;
	public  Graphics2D      offG        = null;
	
	/**
	 * Copy of offImg taken after each full layer pass, used as the backdrop when only the rubber
	 * band changes.
	 */
	public  BufferedImage   cacheImg    = null;
	public  Graphics2D      cacheG      = null;

    
	private JLayeredPane layeredPane;
	
    /**
     * Set from outside through setDrawingRubberBand. When it is true and param.drawRubberBand is
     * on, the next drawData redraws only the band.
     */
    private boolean isDrawingRubberBand = false;
	
	
	public void setParameter(ParameterGP param)
	{
		this.param = param;
	}
	
	public void setLogic(LogicGP logic)
	{
		this.logic = logic;
	}

	public void setLogicDraw(LogicDrawGP logicDraw)
	{
		this.logicDraw = logicDraw;
	}
	
	public void setLayers(ArrayList<Layer> layers)
	{
		this.layers = layers;
	}

    
    // --------------------------------------------------------------------------------
	// Basic Draw Methods
	// --------------------------------------------------------------------------------
    
	@Override
	public void paintComponent(Graphics g)
	{
		// A copy of the Graphics is used and disposed here, so the caller's context keeps its
		// state.
		Graphics2D g2 = (Graphics2D)g.create();
		
		// Buffers are made lazily on the first paint, using the panel's size at that moment.
		if (offImg == null)
		{
			initializePanel();
		}
		
		g2.drawImage(offImg, 0, 0, null);
		        
        g2.dispose();
	}
	
	public void dragImage(int deltaX, int deltaY)
	{
		// Paints straight to the screen with the buffer shifted and leaves offImg unchanged, so
		// the next repaint shows the unshifted image again.
		Graphics2D g2 = (Graphics2D)getGraphics();

		g2.drawImage(offImg, deltaX, deltaY, null);
		
	    g2.dispose();
	}
	
	public void scaleImage(int x, int y, double factor)
	{
		Graphics2D g2 = (Graphics2D)getGraphics();
		
		// The destination box is the panel scaled by factor about its centre. For width 400 and
		// factor 0.5, x1 = 200 - 100 = 100 and x2 = 300, so the whole buffer is shrunk into the
		// middle half.
		int x1 = (int)(getWidth() / 2.0 - getWidth() / 2.0 * factor), x2  = (int)(getWidth() / 2.0 + getWidth() / 2.0 * factor);
		int y1 = (int)(getHeight() / 2.0 - getHeight() / 2.0 * factor), y2 = (int)(getHeight() / 2.0 + getHeight() / 2.0 * factor);
		
		// The source rectangle is the whole buffer.
		int sx1 = 0, sx2 = getWidth();
		int sy1 = 0, sy2 = getHeight();
		
		g2.drawImage(offImg, x1, y1, x2, y2, sx1, sy1, sx2, sy2, null);

		g2.dispose();
	}
	
	
	/**
	 * A full redraw rebuilds both buffers at the current size through cleanPanel, so the images
	 * follow the new panel size.
	 */
	public void resize()
	{
		// 描画
		drawData();
	}
	
	
	
	// --------------------------------------------------------------------------------
	// ### Draw Methods ###
	// --------------------------------------------------------------------------------
	
	// Draw Buffer Initialize
	private void initializePanel()
	{
		// White is the background when no parameter object or no panel color is given.
		Color bg_color = Color.white;
		if ((param != null) && (param.backgroundColor_plotPanel != null))
		{
			bg_color = param.backgroundColor_plotPanel;
		}
		
		// Double-Buffering
		offImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR); 
		// Each call builds new images at the current size, so earlier drawing is discarded.
		// clearRect fills with the background color set just before it.
		offG   = offImg.createGraphics();
		offG.setBackground(bg_color);
		offG.clearRect(0, 0, getWidth(), getHeight());
		
		// Cache-Buffering
		cacheImg = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_3BYTE_BGR); 
		cacheG   = cacheImg.createGraphics();
		cacheG.setBackground(bg_color);
		cacheG.clearRect(0, 0, getWidth(), getHeight());

		// Each layer's panel is sized to match and told to resize, so it tracks the plot area.
		if (layers != null && layers.size() > 0)
		{
			for (Layer layer: layers)
			{
				layer.getLayerPanel().setSize(getWidth(), getHeight());
				layer.getLayerPanel().resize();
			}
		}
	}
	
	private void drawZeroX()
	{
		// axisZeroPointX is used as a pixel column, not an axis value, and the previous color is
		// restored afterwards.
		if (param.drawZeroLineX)
		{
			// X=0の直線を描画
			Color pre = offG.getColor();
			offG.setColor(param.axisZeroLineColor);
			offG.drawLine(param.axisZeroPointX, 0, param.axisZeroPointX, getHeight());
			offG.setColor(pre);
		}
	}
	
	private void drawZeroY()
	{
		// axisZeroPointY is likewise a pixel row, drawn across the full width.
		if (param.drawZeroLineY)
		{
			// Y=0の直線を描画
			Color pre = offG.getColor();
			offG.setColor(param.axisZeroLineColor);
			offG.drawLine(0, param.axisZeroPointY, getWidth(), param.axisZeroPointY);
			offG.setColor(pre);
		}
	}
	
	private void cleanPanel()
	{
		
		// The hint must be set after initializePanel, because that call replaces offG and cacheG
		// with new graphics objects that start without it.
		initializePanel();

		// アンチエイリアス
		if (param.antialiasing)
		{
			offG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			cacheG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		else
		{
			offG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			cacheG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}		
	}

	private void drawRubberBand()
	{
		// 枠内を塗りつぶし
		offG.setColor(new Color(param.rubberBandAreaColor.getRed(), param.rubberBandAreaColor.getGreen(), param.rubberBandAreaColor.getBlue(), 50));
		// The fill uses the band color with alpha 50 out of 255, so the cached plot stays visible
		// under it. Width and height are corner differences, so x1 must not exceed x2 and y1 must
		// not exceed y2 for the box to appear.
		offG.fillRect(param.rubberX1, param.rubberY1, param.rubberX2-param.rubberX1, param.rubberY2-param.rubberY1);
		
		// 枠線を描画
		offG.setColor(param.rubberBandLineColor);
		offG.drawRect(param.rubberX1, param.rubberY1, param.rubberX2-param.rubberX1, param.rubberY2-param.rubberY1);

		// 色をもとに戻す
		offG.setColor(param.backgroundColor_plotPanel);
	}
	

	// --------------------------------------------------------------------------------
	// ### Main Drawing Method ###
	// --------------------------------------------------------------------------------
	
	// 全てのレイヤを再描画
	public void drawData()
	{
		// 再描画するレイヤを選択する。
		// 全てのレイヤが再描画対象
		ArrayList<Integer> layerOrders = logic.getLayerOrders();
		
		// Draw Buffer Set
		this.drawData(layerOrders, true);
	}

	// 特定のレイヤのみを再描画
	public void drawData(Layer redrawLayer)
	{
		// 再描画するレイヤを選択する。
		// 指定したLayerのみが再描画対象
		ArrayList<Integer> layerOrders = new ArrayList<Integer>();
		// Only the given layer's order index is redrawn, without clearing, so it is painted over
		// the current buffer contents.
		layerOrders.add(redrawLayer.getLayerOrder());
		
		// Draw Buffer Set
		this.drawData(layerOrders, false);
	}
	
	
	// Repaint Method
	private void drawData(ArrayList<Integer> layerOrders, boolean isCleanPaint)
	{
		// A full pass runs unless both rubber-band mode and the flag are on.
		if (!param.drawRubberBand || !isDrawingRubberBand)
		{
			// オフスクリーンを初期化
			if (isCleanPaint)
			{
				// Only the all-layers path clears; a single-layer redraw keeps what is already
				// drawn.
				cleanPanel();
			}
		
			// レイヤーごとに再描画
			logic.setArea();
		
			// Order values are used as indexes into layers, so they must be in range. Layers
			// listed later are painted on top.
			for (Integer i: layerOrders)
			{
				Layer layer = layers.get(i);
				if (!layer.isVisible())
				{
					continue;
				}
			
				// データ系列の種類に応じて再描画
				int drawMode = layer.getDrawMode();
				// Each mode picks one drawing routine on offG; a mode matching no case draws
				// nothing.
				switch (drawMode)
				{
				case Layer.DRAW_MODE_SCATTER_PLOT:
					logicDraw.drawScatter(offG, layer);
					break;
				case Layer.DRAW_MODE_LINE_GRAPH:
					logicDraw.drawLineGraph(offG, layer);
					break;
				case Layer.DRAW_MODE_LINE_GRAPH_MULTI:
					logicDraw.drawLineGraphMulti(offG, layer);
					break;
				case Layer.DRAW_MODE_LINE_SEGMENTS:
					logicDraw.drawLineSegments(offG, layer);
					break;
				case Layer.DRAW_MODE_BAR_GRAPH:
					logicDraw.drawBarGraph(offG, layer);
					break;
				case Layer.DRAW_MODE_BAR_GRAPH_HORIZONTAL_LEFT:
					logicDraw.drawBarGraphHorizontalLeft(offG, layer);
					break;
				case Layer.DRAW_MODE_BAR_GRAPH_HORIZONTAL_RIGHT:
					logicDraw.drawBarGraphHorizontalRight(offG, layer);
					break;
				case Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW:
					logicDraw.drawHeatMap(offG, layer);
					break;
				case Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW_2:
					logicDraw.drawHeatMap2(offG, layer);
					break;
				case Layer.DRAW_MODE_DATA_LABEL:
					logicDraw.drawLabels(offG, layer);
					break;
				case Layer.DRAW_MODE_CUSTOM:
					logicDraw.drawCustom(offG, layer);
					break;
				default:
					break;
				}
			}
		
			// ゼロ軸を表示
			drawZeroX();
			// Zero lines go on after all layers so they sit on top. The finished buffer is then
			// copied into cacheImg for later rubber-band redraws.
			drawZeroY();
			
			// Cache Image Set
			cacheG.drawImage(offImg, 0, 0, null);
		    
		} // !drawRubberBand
		else
		{
			// Set Offscreen
			offG.drawImage(cacheImg, 0, 0, null);

			// ラバーバンドを表示
			drawRubberBand();
            
			// Clearing the flag also zeroes the band corners, so the next call does a full pass
			// unless the flag is set again.
			setDrawingRubberBand(false);
		}
		
		// repaint only schedules paintComponent, which then copies offImg to the screen.
		repaint();
	}
	
	
	
	// --------------------------------------------------------------------------------
	// ### Coordinate Conversion Method ###
	// --------------------------------------------------------------------------------
	
	// Convert coordinate between ActualValue and PanelPoint
	// Panel座標を与えるとActual Valueを返す
	public double getValueX(int x)
	{
		double ret;
		// Linear map from pixel to axis value. With range 0 to 100 and width 200, x = 50 gives 0 +
		// 100 * 0.25 = 25.
		ret = param.axisCurrentMinX + (param.axisCurrentMaxX - param.axisCurrentMinX) * (x / (double)getWidth());
		return ret;
	}

	public double getValueY(int y)
	{
		double ret;
		// Pixel rows grow downward, so height - y is used. With range 0 to 10 and height 200, y =
		// 50 gives 10 * 150 / 200 = 7.5.
		ret = param.axisCurrentMinY + (param.axisCurrentMaxY - param.axisCurrentMinY) * ((getHeight() - y) / (double)getHeight());
		return ret;
	}
	
	// Actual Valueを与えるとPanel座標を返す
	// Can be (-) value
	public int getPositionX(double x)
	{
		// Inverse of getValueX. Values outside the current range give pixels below 0 or past the
		// width, and the int cast drops the fraction toward zero.
		double ratioX = (x - param.axisCurrentMinX) / (double)(param.axisCurrentMaxX - param.axisCurrentMinX);
		int ret = (int)(ratioX * getWidth()); 
		return ret;
	}

	// Actual Value(Y)を与えるとPanel座標を返す
	public int getPositionY(double y)
	{
		double diff = (y - param.axisCurrentMinY) / (double)(param.axisCurrentMaxY - param.axisCurrentMinY);
		int ret = (int)(diff * getHeight());
		// Flipped so that larger values sit higher. With range 0 to 10 and height 200, y = 7.5
		// gives 200 - 150 = 50.
		ret = getHeight() - ret;
		
		return ret;
	}
	
	public JLayeredPane getLayeredPane()
	{
		// Created once on first use; the constructor's call adds this same instance to the panel.
		if (layeredPane == null)
		{
			layeredPane = new JLayeredPane();
		}
		return layeredPane;
	}

	
	public boolean isDrawingRubberBand()
	{
		return isDrawingRubberBand;
	}
	
	public void setDrawingRubberBand(boolean isDrawingRubberBand)
	{
		this.isDrawingRubberBand = isDrawingRubberBand;
		if (isDrawingRubberBand == false)
		{
			// Corners are zeroed only when the flag is turned off.
			param.rubberX1 = param.rubberX2 = param.rubberY1 = param.rubberY2 = 0; 
		}
	}
}
