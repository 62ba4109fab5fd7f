/*
 * Transparent Swing panel that shows one layer from an off-screen ARGB image. The images are sized
 * to the panel on the first paint or on resize. Other code draws into them through the getters,
 * and paintComponent copies offImg to the screen.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class LayerPanel extends JPanel {
	private BufferedImage offImg=null;
	private Graphics2D offG=null;
	private BufferedImage cacheImg=null;
	private Graphics2D cacheG=null;
	public LayerPanel(){
		super();
		//パネルの透過を有効にする
		setOpaque(false);
	}
	/**
	 * Both images take the current panel size, which BufferedImage needs to be positive. clearRect
	 * with an alpha-0 background makes them fully transparent, so any earlier drawing is lost.
	 */
	private void initializePanel(){
		Color color =new Color(255,255,255,0);
		offImg=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_4BYTE_ABGR);
		offG=offImg.createGraphics();
		offG.setBackground(color);
		offG.clearRect(0,0,getWidth(),getHeight());
		
		cacheImg=new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_4BYTE_ABGR);
		cacheG=cacheImg.createGraphics();
		cacheG.setBackground(color);
		cacheG.clearRect(0,0,getWidth(),getHeight());
	}
	/**
	 * It uses offG and cacheG directly, so it needs the images made by a first paint or by resize.
	 */
	public void cleanPanel(){
		Color color =new Color(255,255,255,0);
		offG.setBackground(color);
		offG.clearRect(0,0,getWidth(),getHeight());
		
		cacheG.setBackground(color);
		cacheG.clearRect(0,0,getWidth(),getHeight());
	}
	public void resize(){
		initializePanel();
		drawData();
	}
	@Override
	public void paintComponent(Graphics g){
		Graphics2D g2=(Graphics2D)g.create();
		if(offImg == null){
			//パネルのサイズ初期化
			initializePanel();
		}
		// Only offImg is painted; cacheImg is reached only through its getters.
		g2.drawImage(offImg,0,0,null);
		g2.dispose();
	}
	public void drawData(){
		repaint();
	}
	/**
	 * @return the offImg
	 */
	public BufferedImage getOffImg() {
		return offImg;
	}
	/**
	 * @return the offG
	 */
	public Graphics2D getOffG() {
		return offG;
	}
	/**
	 * @return the cacheImg
	 */
	public BufferedImage getCacheImg() {
		return cacheImg;
	}
	/**
	 * @return the cacheG
	 */
	public Graphics2D getCacheG() {
		return cacheG;
	}
}
