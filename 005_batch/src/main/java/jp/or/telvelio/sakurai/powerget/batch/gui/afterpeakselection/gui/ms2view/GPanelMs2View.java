/*
 * Gives the MS2 view a graph panel that relies on GraphPanel's own behaviour. Every hook override
 * has an empty body, including the axis-panel extra draw, custom plot and symbol drawing, mouse
 * buttons, drags, clicks, wheel, resize, colour strength, image scaling and dragging, and
 * rubber-band selection. Layers set by ServiceMs2View are therefore drawn only through the base
 * class's standard modes. Nothing here keeps state or adds any handling of its own.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.awt.Graphics2D;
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

/**
 * Any reaction to user input or any custom drawing for the MS2 graph goes into one of these hooks.
 * Each hook currently does nothing, so the base class's handling, whatever it is, is the only
 * effect.
 */
public class GPanelMs2View extends GraphPanel{
	
	
	//メソッド///////////////////////////////////////////////////////////////////
	
	/**ExtraDrawの基底実装の上書き*/
	@Override
	public void hk_drawExtra_axisPanel(Graphics2D g, ParameterGP p, AxisPanel aPanel){
	}
	//==========================================================================
	
	
	//コールバックメソッド////////////////////////////////////////////////////////
	
	/**カスタム関数　プロットを描く*/
	@Override
	public void hk_drawCustom(Graphics2D g, Layer l, ArrayList<PlotData> aData, ParameterGP p, PlotPanel plotP){
		
	}
	/**カスタム関数　プロットシンボルを描く*/
	@Override
	public void hk_drawSymbolCustom(Graphics2D g, Layer l, int x, int y){
		
	}
	
	/**マウスボタンが押された*/
	@Override
	public void hk_mousePressed(GuiActionGP action, MouseEvent event) {

	}

	/**マウスボタンを放した*/
	@Override
	public void hk_mouseReleased(GuiActionGP action, MouseEvent event) {

	}
	
	/**マウスを動かした*/
	@Override
	public void hk_mouseMoved(MouseEvent event) {
		
	}

	/**マウスをドラッグした*/
	@Override
	public void hk_mouseDragged(GuiActionGP action, MouseEvent event) {
		
	}

	/**コンポーネントがリサイズされた*/
	@Override
	public void hk_componentResized(GuiActionGP action, ComponentEvent event) {
	}

	/**ホイール操作*/
	@Override
	public void hk_mouseWheelMoved(GuiActionGP action, MouseWheelEvent event) {

	}
	
	/**マウス右ボタンがシングルクリックされた*/
	@Override
	public void hk_mouseRightButton_singleClicked(GuiActionGP action, MouseEvent event) {

	}

	/**マウス右ボタンがダブルクリックされた*/
	@Override
	public void hk_mouseRightButton_doubleClicked(GuiActionGP action, MouseEvent event) {
		
	}

	/**マウス右ボタンが多重クリックされた*/
	@Override
	public void hk_mouseRightButton_multipleClicked(GuiActionGP action, MouseEvent event) {
		
	}

	/**マウス左ボタンがシングルクリックされた*/
	@Override
	public void hk_mouseLeftButton_singleClicked(GuiActionGP action, MouseEvent event) {
		
	}

	/**マウス左ボタンがダブルクリックされた*/
	@Override
	public void hk_mouseLeftButton_doubleClicked(GuiActionGP action, MouseEvent event) {

	}

	/**マウス左ボタンが多重クリックされた*/
	@Override
	public void hk_mouseLeftButton_multipleClicked(GuiActionGP action, MouseEvent event) {
		
	}

	/**マウス右ボタンがドラッグされた*/
	@Override
	public void hk_mouseRightButton_dragged(GuiActionGP action, MouseEvent event) {

	}

	/**マウス左ボタンがドラッグされた*/
	@Override
	public void hk_mouseLeftButton_dragged(GuiActionGP action, MouseEvent event) {

	}

	/**画像の濃淡設定が変更された*/
	@Override
	public void hk_colorStrengthChanged(GuiActionGP action, MouseEvent event){
		
	}
	
	/**画像が拡大縮小された*/
	@Override
	public void hk_imageScaled(GuiActionGP action, MouseEvent event, double scaleX, double scaleY) {
		
	}
	
	/**画像がドラッグされた　イメージモード*/
	@Override
	public void hk_imageDragged(GuiActionGP action, MouseEvent event){
		
	}
	
	/**カーソルパネルで矩形が描かれた*/
	@Override
	public void hk_rubberBandDrawn(GuiActionGP action, MouseEvent event) {
		
	}
	//==========================================================================
	
}
