/*
 * Draws one Layer at a time onto a Graphics2D for a PlotPanel, as a heat map, labels, a line
 * graph, line segments, vertical bars, horizontal bars from either panel edge, a scatter plot, or
 * through GraphPanel hook methods. Each public draw method reads the layer's data and converts
 * data coordinates to pixels with getPositionData or getPositionDataLineSegment, which call the
 * panel's getPositionX and getPositionY. It then draws with the layer's colour and stroke, and
 * puts back the Graphics2D settings it changed. The point-based graphs finish by calling
 * drawSymbols or drawSymbolsLineSegment to draw markers over the lines. ParameterGP supplies the
 * current axis ranges that every call reads.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.LineSegment;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PositionData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PositionDataLineSegment;

public class LogicDrawGP {

	//逆行する折れ線グラフのためのモード
	private int HORIZONTAL_MODE_RIGHT = 0;
	private int HORIZONTAL_MODE_LEFT  = 1;
	
	//外部アクセス用
	private GraphPanel graphPanel = null;
	/**
	 * plotPanel supplies the pixel width and height and the data-to-pixel conversion. param
	 * supplies the visible axis ranges (axisCurrentMin/Max) and the pixel zero line used for bars.
	 */
	private PlotPanel  plotPanel  = null;
	private ParameterGP param     = null;


	/**
	 * コンストラクタ
	 * @param graphPanel
	 * @param plotPanel
	 * @param param
	 */
	public LogicDrawGP(GraphPanel graphPanel, PlotPanel plotPanel, ParameterGP param){

		// The three references are only stored, so every draw call sees later changes to the panel
		// size and to the axis ranges.
		this.graphPanel = graphPanel;
		this.plotPanel  = plotPanel;
		this.param      = param;
	}


	/**
	 * Forwards to the GraphPanel hook with the shared parameters, so any extra axis drawing is
	 * defined in GraphPanel.
	 */
	public void drawExtra_axisPanel(Graphics2D offG, AxisPanel axisPanel){
		graphPanel.hk_drawExtra_axisPanel(offG, param, axisPanel);
	}


	/**
	 * The layer's colour and stroke are set before the hook and restored after it, so settings
	 * changed inside hk_drawCustom do not leak into later layers.
	 */
	public void drawCustom(Graphics2D offG, Layer layer){

		ArrayList<PlotData> data = layer.getData();

		Color  tmpColor  = offG.getColor();
		Stroke tmpStroke = offG.getStroke();

		offG.setColor(layer.getLineColor());
		offG.setStroke(layer.getLineStroke());

		graphPanel.hk_drawCustom(offG, layer, data, param, plotPanel);
		
		offG.setColor(tmpColor);
		offG.setStroke(tmpStroke);
	}



	/*
	 * ヒートマップの表示
	 * オンメモリで行うため，データが多い場合には注意要
	 */
	public void drawHeatMap(Graphics2D offG, Layer layer){

		// A null or empty layer draws nothing and leaves the Graphics2D untouched.
		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;

		Color tmpColor = offG.getColor();


		//Xデータの範囲を調べる
		//重複を防ぐためハッシュセットを利用
		HashSet<Double> countX = new HashSet<Double>();

		// Counts only the distinct x values inside the visible X range. That count becomes the
		// number of columns unless it exceeds the panel width in pixels.
		for(PlotData pd : data){
			if(param.axisCurrentMinX <= pd.x && pd.x <= param.axisCurrentMaxX)
				countX.add(pd.x);
		}

		int xNum = countX.size();


		double resolutionX;
		double resolutionY;

		//Xデータの点数が画面解像度を上回る場合
		if(plotPanel.getWidth() < xNum){
			// Example: a panel 800 px wide showing 1600 distinct x values gets xNum = 800, so each
			// column covers range/800 in data units, one pixel of screen.
			xNum = plotPanel.getWidth();
			resolutionX = (param.axisCurrentMaxX-param.axisCurrentMinX)/xNum; //画面解像度
		}else{
			resolutionX = (param.axisCurrentMaxX-param.axisCurrentMinX)/xNum; //データ解像度
		}

		// Y always uses one row per pixel of panel height, whatever the data spacing is.
		resolutionY = (param.axisCurrentMaxY-param.axisCurrentMinY)/plotPanel.getHeight();


		//データの解像度に依らないときにはグリッドの幅を持たせる
		if(resolutionY < layer.getHeatmapResolutionY()){
			// The layer's heat-map resolutions act as lower bounds on the cell size. A coarser
			// setting gives fewer, wider cells.
			resolutionY = layer.getHeatmapResolutionY();
		}

		if(resolutionX < layer.getHeatmapResolutionX()){
			resolutionX = layer.getHeatmapResolutionX();
		}


		//グリッドデータを作っていく
		int yNum = (int)Math.round((param.axisCurrentMaxY-param.axisCurrentMinY)/resolutionY);
		// Recomputed from the final resolution, so column and row counts match the cell size. The
		// arrays get one extra slot because rounding (max - min) / resolution for a point at the
		// axis maximum gives index xNum or yNum.
		xNum = (int)Math.round((param.axisCurrentMaxX-param.axisCurrentMinX)/resolutionX);


		/**
		* 各行・列に含まれるデータの整理
		* この計算ではここで最大・最小の取得まではできない．
		* なぜかというと，あるところで強度0（データなし）と，強度0.1（データあり）だとしても，グレースケールだとあまり変わらないから
		*/

		//すでにしてあった範囲特定を手がかりに，データを整理していく
		//X方向に最大 plotPanel.getWidth() 点
		//Y方向に最大 plotPanel.getHeight() 点
		//いま，実質的に何ミリ秒あたり1点になるかも重要
		double drawData[][] = new double[xNum + 1][yNum + 1];


		//初期化
		for(int i=0; i<drawData.length; i++){
			// The sums for each cell start at 0, and any cell still at 0 after accumulation is not
			// drawn.
			for(int j=0; j<drawData[0].length; j++){
				drawData[i][j] = 0;
			}
		}


		//仮最大値．本当にグレースケールの最大となる値が分かればよいが．．．
		//本当のところは，初期読み込みで取得しておくべき
		//ベースでの最大(Base)になる値(Value)を定数倍(Factor)してる．
		//そのベースとなる値を，maxValueとして，それを定数倍したものがskipFactorよりも小さい場合は，そもそもカウントしない
		//何倍したものか，くらいの見た目の差が分からなければ，描画しない方が早いことがある
		//注意：0.9あたりにすると見た目が明らかに変化するか？
		double maxValue = layer.getColorStrengthBase()/layer.getColorStrengthFactor();
		// maxValue = base / factor is the value at which the alpha below reaches 255. Example:
		// base 10 and factor 2 give maxValue 5, and with drawHeatMapSkipFactor 0.1 the limit is
		// 0.5, so points with z ≤ 0.5 are never added.
		double limit = maxValue * param.drawHeatMapSkipFactor;

		for(PlotData pd : data){

			if(param.axisCurrentMinX <= pd.x && pd.x <= param.axisCurrentMaxX){
				if(param.axisCurrentMinY <= pd.y && pd.y <= param.axisCurrentMaxY){
					if(limit < pd.z){
						// Each visible point is rounded to its nearest cell, and z values of
						// points that land in the same cell are summed.
						int x = (int)Math.round((pd.x-param.axisCurrentMinX)/resolutionX);
						int y = (int)Math.round((pd.y-param.axisCurrentMinY)/resolutionY);
						drawData[x][y] += pd.z;
					}
				}
			}
		}



		/**
		 * 実際の描画
		 * drawData の各点で，カラーグラデーションをかけて描画する．
		 */

		//ピクセル数当たりの，グリッドの個数を決めていく
		//たとえば130msに1点なら，1msあたりは1/130皮率
		double xpit = (double)plotPanel.getWidth()/xNum;
		// xpit and ypit are the pixel sizes of one cell. Example: an 800 px width with 400 columns
		// gives xpit = 2.
		double ypit = (double)plotPanel.getHeight()/yNum;


		//xpitやypitが0.9のときに，13,...,14みたいに飛び飛びになる
		//なので，これが1を切っているときは不足分を補う
		double xpitHalf = xpit/2;
		double ypitHalf = ypit/2;

		// width keeps the unclamped pitch, because only xpit and ypit are raised to at least 1 px.
		double width = xpit;
		if(xpit < 1) xpit = 1;
		if(ypit < 1) ypit = 1;


		//イメージ的には[12.45, 13.2, 13.95, ...]みたいな書式にして，
		//それの小数部分を切り捨てると[12,13,13,14,...]みたいな0.9の間隔で描画したいので
		//その半分を引き算．そこの部分だけ描画すれば，等間隔の点を置くことになる．
		//また，横幅は1pxを付け足す．少し余裕を持たせる．
		//ここで余裕を持たせられないと，if (drawData[i][j] > 0) のところ
		//の判断が誤るので注意する必要あり．
		if(xpit < 2) xpitHalf = 0;
		// Cells smaller than 2 px are drawn from their left or top edge. Larger cells are shifted
		// back by half a pitch so that they are centred on i*xpit and j*ypit.
		if(ypit < 2) ypitHalf = 0;

		// Widening by 1 px closes the gaps that truncating fractional x positions would leave
		// between adjacent columns.
		if(xpit > 1){
			width += 1;
		}


		//グリッド内の最大強度（描画には使っていない）
		double maxInt = 0;

		for(int i=0; i<drawData.length; i++){
			for(int j=0; j<drawData[0].length; j++){
				if(maxInt < drawData[i][j]) maxInt = drawData[i][j];
			}
		}


		// With gradation off, every filled cell uses the single heat-map colour set here.
		offG.setColor(layer.getHeatmapColor());

		for(int i=0; i<drawData.length; i++){
			for(int j=0; j<drawData[0].length; j++){

				// Alpha = 255 * (sum / base) * factor, clamped to 0..255. Example: base 10, factor
				// 2 and a cell sum of 2.5 give 127.
				if(layer.isDrawColorGradation()){
					//グレースケールのところは，ヒートマップカラーの設定に従うようにして
					//255レベルの透過率みたいに考えます
					double nowValue = drawData[i][j];
					//ベース値に対する比率を透過率に変換する
					int color = (int)(255.0*(nowValue/layer.getColorStrengthBase())*layer.getColorStrengthFactor());

					if(color >= 255){
						color = 255;
					}else if(color <= 0){
						color = 0;
					}

					offG.setColor(new Color(layer.getHeatmapColor().getRed(),
										    layer.getHeatmapColor().getGreen(),
										    layer.getHeatmapColor().getBlue(),
										    color));
				}


				//値が残っているところだけ描画する．
				if(drawData[i][j] > 0){
					// Pixel y is measured down from the panel's height, so larger data y values
					// appear higher, as on the other graphs.
					int x = (int)(i*xpit);
					//通常のグラフと同様に，Y軸は逆向き
					int y = plotPanel.getHeight() - (int)(j*ypit);

					offG.fillRect(x-(int)xpitHalf, y-(int)ypitHalf, (int)width, (int)ypit);
				}
			}
		}


		// Only the colour was changed in this method, so only the colour is restored.
		offG.setColor(tmpColor);

	}



	/*
	 * マーカーラベルの表示
	 */
	public void drawLabels(Graphics2D offG, Layer layer){

		// Empty or null data returns before the font and colour are touched.
		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;

		Color tmpColor = offG.getColor();
		Font  tmpFont  = offG.getFont();


		ArrayList<PositionData> posData = getPositionData(data, plotPanel);


		//このグラフのフォントセッティング
		offG.setFont(plotPanel.getFont());
		// A layer font keeps its name and style, but its size comes from getLabelFontSize. Without
		// a layer font, the panel's font is used.
		if(layer.getLabelFont() != null){
			Font nowFont = layer.getLabelFont();
			offG.setFont(new Font(nowFont.getFontName(), nowFont.getStyle(), layer.getLabelFontSize()));
		}


		offG.setColor(layer.getLabelColor());

		//オブジェクトを一つ一つ描画する
		for(PositionData pos: posData){

			// The label is drawn at the data point plus the layer offsets. With drawLabelPointLine
			// on, a line in the layer's line colour joins the data point to that label anchor.
			int x = pos.x + layer.getLabelOffsetX();
			int y = pos.y + layer.getLabelOffsetY();

			offG.setColor(layer.getLabelColor());
			offG.drawString(pos.label, x, y);

			if(layer.isDrawLabelPointLine()){
				offG.setColor(layer.getLineColor());
				offG.drawLine(pos.x, pos.y, x, y);
			}

		} //end pos:posData

		// Both the colour and the font changed above, so both are restored.
		offG.setColor(tmpColor);
		offG.setFont(tmpFont);
	}




	/*
	 * 折れ線グラフの表示
	 */
	public void drawLineGraph(Graphics2D offG, Layer layer){

		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;


		// Points are joined in list order without sorting, so the order of the layer data sets the
		// path.
		ArrayList<PositionData> posData = getPositionData(data, plotPanel);

		Color  tmpColor  = offG.getColor();
		Stroke tmpStroke = offG.getStroke();

		offG.setColor( layer.getLineColor());
		offG.setStroke(layer.getLineStroke());


		//描画するとき，前のデータ点をとっておき線の始点に用いる
		int prex = 0;
		int prey = 0;

		//オブジェクトを一つ一つ描画する
		for(int i=0; i<posData.size(); i++){


			// The first point only seeds the previous position. A single-point layer therefore
			// draws no line, only its symbol.
			if(i==0){
				prex = posData.get(i).x;
				prey = posData.get(i).y;
			}else{

				offG.drawLine(prex, prey, posData.get(i).x, posData.get(i).y);

				prex = posData.get(i).x;
				prey = posData.get(i).y;
			}
		}



		// The colour and stroke are restored before drawSymbols, so markers are not drawn with the
		// line stroke.
		offG.setColor(tmpColor);
		offG.setStroke(tmpStroke);

		//最後に点を打つ
		drawSymbols(offG, layer, posData);

	}




	/*
	 * 逆行する折れ線グラフの表示（何も描画しない）
	 */
	@Deprecated
	public void drawLineGraphHorizontal(Graphics2D offG, Layer layer){
	}




	/*
	 * 線分グラフの表示
	 */
	public void drawLineSegments(Graphics2D offG, Layer layer){

		// Reads the separate line-segment list of the layer rather than getData().
		ArrayList<LineSegment> data = layer.getLineSegmentData();
		if(data == null || data.size() == 0)
			return;


		ArrayList<PositionDataLineSegment> posData = getPositionDataLineSegment(data, plotPanel);

		Color  tmpColor  = offG.getColor();
		Stroke tmpStroke = offG.getStroke();

		offG.setColor( layer.getLineColor());
		offG.setStroke(layer.getLineStroke());

		//オブジェクトを一つ一つ描画する
		for(PositionDataLineSegment pos: posData){
			// Each segment is drawn on its own between its two converted ends. Consecutive
			// segments are not joined.
			offG.drawLine(pos.x1, pos.y1, pos.x2, pos.y2);
		}

		offG.setColor(tmpColor);
		offG.setStroke(tmpStroke);

		//最後に点を打つ
		drawSymbolsLineSegment(offG, layer, posData);
	}




	/*
	 * バー（棒）グラフの表示
	 */
	public void drawBarGraph(Graphics2D offG, Layer layer){

		// Each point is drawn as a vertical line from the pixel row axisZeroPointY to the point,
		// so values on either side of that row point up or down.
		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;


		Color  tmpColor  = offG.getColor();
		Stroke tmpStroke = offG.getStroke();

		offG.setColor( layer.getLineColor());
		offG.setStroke(layer.getLineStroke());


		ArrayList<PositionData> posData = getPositionData(data, plotPanel);

		//オブジェクトを一つ一つ描画する
		for(PositionData pos: posData){

			//y軸に垂線を降ろす感じ
			offG.drawLine(pos.x, param.axisZeroPointY, pos.x, pos.y);
		}


		offG.setColor(tmpColor);
		offG.setStroke(tmpStroke);


		drawSymbols(offG, layer, posData);
	}





	/*
	 * バーグラフ（逆棒グラフ）の表示
	 * 右用・左用など
	 */
	public void drawBarGraphHorizontalRight(Graphics2D offG, Layer layer){
		// Right-mode bars run from the panel's right edge to each point, at the point's own pixel
		// row.
		drawPoleGraphHorizontal(offG, layer, HORIZONTAL_MODE_RIGHT);
	}

	public void drawBarGraphHorizontalLeft(Graphics2D offG, Layer layer){
		drawPoleGraphHorizontal(offG, layer, HORIZONTAL_MODE_LEFT);
	}




	/**
	 * 逆行する折れ線グラフ・逆棒グラフの
	 * 右用・左用に用いるメインの部分
	 * @param offG
	 * @param layer
	 * @param mode
	 */
	private void drawPoleGraphHorizontal(Graphics2D offG, Layer layer, int mode){

		// Any mode other than the two constants draws no bars but still draws the symbols.
		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;

		Color  tmpColor  = offG.getColor();
		Stroke tmpStroke = offG.getStroke();


		ArrayList<PositionData> posData = getPositionData(data, plotPanel);


		offG.setColor( layer.getLineColor());
		offG.setStroke(layer.getLineStroke());


		if(mode == HORIZONTAL_MODE_RIGHT){

			//オブジェクトを一つ一つ描画する
			for(PositionData pos: posData){
				offG.drawLine(plotPanel.getWidth(), pos.y, pos.x, pos.y);
			}
		}else if(mode == HORIZONTAL_MODE_LEFT){

			//オブジェクトを一つ一つ描画する
			for(PositionData pos: posData){
				offG.drawLine(0, pos.y, pos.x, pos.y);
			}
		}

		offG.setColor(tmpColor);
		offG.setStroke(tmpStroke);

		//最後に点を打つ
		drawSymbols(offG, layer, posData);
	}




	/**
	 * 散布図の描画
	 * @param offG
	 * @param layer
	 */
	public void drawScatter(Graphics2D offG, Layer layer){

		// A scatter plot is just the symbol pass over the converted points, with no lines.
		ArrayList<PlotData> data = layer.getData();
		if(data == null || data.size() == 0)
			return;


		ArrayList<PositionData> posData = getPositionData(data, plotPanel);

		//記号を描画する
		drawSymbols(offG, layer, posData);
	}



	/**
	 * 線分の両端に点を打つ補助メソッド
	 */
	private void drawSymbolsLineSegment(Graphics2D offG, Layer layer, ArrayList<PositionDataLineSegment> posData){

		//これが0．未指定のときは描画を行わない
		int symbolSize = layer.getSymbolSize();

		//円形点の表示（デフォルト）
		//描画オプションを設定したときには必ず1回は呼ばれる
		if(symbolSize > 0){

			// Unlike drawSymbols, there is no check for symbol type 99 here. A type outside 0, 1,
			// 10, 11 and 90 matches no branch below and draws nothing.
			Color  tmpColor = offG.getColor();

			//カラーリングの元となる
			Color  symbolColor = layer.getSymbolColor();
			int red   = symbolColor.getRed();
			int green = symbolColor.getGreen();
			int blue  = symbolColor.getBlue();

			//オブジェクトを一つ一つ描画する
			for(PositionDataLineSegment pos: posData){

				if(layer.isDrawColorGradation()){
					// Uses the same alpha formula as the heat map, with the segment's z and
					// clamped to 0..255, and gives both ends the same alpha.
					int color = (int)(255.0*(pos.z/layer.getColorStrengthBase())*layer.getColorStrengthFactor());

					if(color >= 255){
						color = 255;
					}else if(color <= 0){
						color = 0;
					}

					offG.setColor(new Color(red, green, blue, color));
				}else{
					offG.setColor(symbolColor);
				}


				//symbolTypeで場合を分ける．点の種類の取得
				//0: 丸，1: 四角
				//10: 丸抜け，11: 四角抜け
				//90: ユーザ定義． hk_drawSymbolCustom を呼び出す
				if(layer.getSymbolType() == 0){ //OVAL
					// symbolSize/2 is integer division. Example: a size of 5 offsets by 2, so the
					// marker starts 2 px left of and above the end point.
					offG.fillOval(pos.x1-(symbolSize/2), pos.y1-(symbolSize/2), symbolSize, symbolSize);
					offG.fillOval(pos.x2-(symbolSize/2), pos.y2-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 1){ //RECT
					offG.fillRect(pos.x1-(symbolSize/2), pos.y1-(symbolSize/2), symbolSize, symbolSize);
					offG.fillRect(pos.x2-(symbolSize/2), pos.y2-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 10){ //NO_FILL_OVAL
					offG.drawOval(pos.x1-(symbolSize/2), pos.y1-(symbolSize/2), symbolSize, symbolSize);
					offG.drawOval(pos.x2-(symbolSize/2), pos.y2-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 11){ //NO_FILL_RECT
					offG.drawRect(pos.x1-(symbolSize/2), pos.y1-(symbolSize/2), symbolSize, symbolSize);
					offG.drawRect(pos.x2-(symbolSize/2), pos.y2-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 90){
					graphPanel.hk_drawSymbolCustom(offG, layer, pos.x1, pos.y1);
					graphPanel.hk_drawSymbolCustom(offG, layer, pos.x2, pos.y2);
				}

			}

			// Only the colour is restored, because the stroke is never changed in this method.
			offG.setColor(tmpColor);
		}

	}



	/**
	 * draw完了後点を打つ補助メソッド
	 */
	private void drawSymbols(Graphics2D offG, Layer layer, ArrayList<PositionData> posData){

		// A size of 0 or less, or symbol type 99, skips all markers.
		int symbolSize = layer.getSymbolSize();

		//symbolTypeが99，またはsymbolSizeが0以下のときは描画を行わない
		if(layer.getSymbolType() != 99 && symbolSize > 0){

			Color  tmpColor = offG.getColor();

			//カラーリングの元となる
			Color  symbolColor = layer.getSymbolColor();
			// The RGB values are read once, and each marker only changes its alpha when gradation
			// is on.
			int red   = symbolColor.getRed();
			int green = symbolColor.getGreen();
			int blue  = symbolColor.getBlue();


			//オブジェクトを一つ一つ描画する
			for(PositionData pos: posData){

				if(layer.isDrawColorGradation()){
					// pos.z keeps the fractional part from getPositionData, so for example a z of
					// 0.9 still gives a nonzero alpha.
					int color = (int)(255.0*(pos.z/layer.getColorStrengthBase())*layer.getColorStrengthFactor());

					if(color >= 255){
						color = 255;
					}else if(color <= 0){
						color = 0;
					}

					offG.setColor(new Color(red, green, blue, color));
				}else{
					offG.setColor(symbolColor);
				}


				//symbolTypeで場合を分ける．点の種類の取得
				//0: 丸，1: 四角
				//10: 丸抜け，11: 四角抜け
				//90: ユーザ定義． hk_drawSymbolCustom を呼び出す
				if(layer.getSymbolType() == 0){ //OVAL
					// Each marker is placed with its top-left corner at (x - size/2, y - size/2),
					// using integer division. Type 90 gives the pixel position to the GraphPanel
					// hook instead.
					offG.fillOval(pos.x-(symbolSize/2), pos.y-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 1){ //RECT
					offG.fillRect(pos.x-(symbolSize/2), pos.y-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 10){ //NO_FILL_OVAL
					offG.drawOval(pos.x-(symbolSize/2), pos.y-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 11){ //NO_FILL_RECT
					offG.drawRect(pos.x-(symbolSize/2), pos.y-(symbolSize/2), symbolSize, symbolSize);
				}else if(layer.getSymbolType() == 90){
					graphPanel.hk_drawSymbolCustom(offG, layer, pos.x, pos.y);
				}

			}

			// The colour is restored only inside the size and type check, because the colour is
			// not changed otherwise.
			offG.setColor(tmpColor);
		}

	}


	/**
	 * 線分データの両端について，
	 * Panelの大きさ，論理的な大きさに基づいて，
	 * データそのものが実際に描画するときた何ピクセルのところに位置するかを
	 * 特定する．
	 * @param plotData
	 * @param panel
	 * @return
	 */
	private ArrayList<PositionDataLineSegment> getPositionDataLineSegment(ArrayList<LineSegment> plotData, PlotPanel panel){

		// Returns one entry per input segment in the same order, so the list lines up with the
		// layer's segment data.
		ArrayList<PositionDataLineSegment> ret = new ArrayList<PositionDataLineSegment>();

		for(LineSegment ls : plotData){
			PositionDataLineSegment pos = new PositionDataLineSegment();
			pos.x1 = panel.getPositionX(ls.x1);
			pos.y1 = panel.getPositionY(ls.y1);
			pos.x2 = panel.getPositionX(ls.x2);
			pos.y2 = panel.getPositionY(ls.y2);
			// z is copied as is, keeping its fractional part.
			pos.z  = ls.z;
			ret.add(pos);
		}

		return ret;
	}


	/**
	 * Y方向とX方向のデータにより，
	 * Panelの大きさ，論理的な大きさに基づいて，
	 * データそのものが実際に描画するときた何ピクセルのところに位置するかを
	 * 特定する．
	 * @param plotData
	 * @param panel
	 * @return
	 */
	private ArrayList<PositionData> getPositionData(ArrayList<PlotData> plotData, PlotPanel panel){

		// Each output entry matches the input point at the same index. A label is copied only when
		// it is non-null; otherwise the new PositionData keeps its own default label.
		ArrayList<PositionData> ret = new ArrayList<PositionData>();

		for(PlotData pd : plotData){
			PositionData pos = new PositionData();
			pos.x = panel.getPositionX(pd.x);
			pos.y = panel.getPositionY(pd.y);
			// z is copied as is, so fractional z reaches the gradation.
			pos.z = pd.z;
			if(pd.label != null)
				pos.label = pd.label;
			ret.add(pos);
		}

		return ret;
	}

}
