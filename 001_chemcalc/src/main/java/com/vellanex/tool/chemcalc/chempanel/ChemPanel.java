/*
 * Draws a CDK molecule in a Swing panel with mouse-driven zoom, pan and rotation, and lets the
 * left button select atoms with a lasso or a rectangle. Mouse handlers change shared view state
 * (zoom, translateX/translateY, angle) and repaint. Each paint clones the molecule into rotated,
 * rotates the clone, highlights the selected atoms by index, and draws it. Selection hit-tests run
 * against that clone in screen coordinates, so they need at least one paint first. Every left drag
 * passes the selected fragment's formula to the service, so setService must be called before the
 * user drags.
 */
package com.vellanex.tool.chemcalc.chempanel;

import com.vellanex.tool.chemcalc.entity.FormulaData;
import com.vellanex.tool.chemcalc.main.LogicMainChemCalc;
import com.vellanex.tool.chemcalc.main.ServiceMainChemCalc;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point2d;

import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IChemObject;
import org.openscience.cdk.renderer.AtomContainerRenderer;
import org.openscience.cdk.renderer.font.AWTFontManager;
import org.openscience.cdk.renderer.generators.BasicAtomGenerator;
import org.openscience.cdk.renderer.generators.BasicBondGenerator;
import org.openscience.cdk.renderer.generators.BasicSceneGenerator;
import org.openscience.cdk.renderer.generators.HighlightGenerator;
import org.openscience.cdk.renderer.generators.IGenerator;
import org.openscience.cdk.renderer.visitor.AWTDrawVisitor;

public class ChemPanel
	extends JPanel
	implements ComponentListener, MouseWheelListener, MouseListener, MouseMotionListener, KeyListener {

	private LogicChemPanel logic;
	private ServiceMainChemCalc service;
	private ParamChemPanel param;
	/**
	 * Scale handed to the renderer on every paint; the wheel multiplies or divides it by 1.1, and
	 * resetZoom recomputes it.
	 */
	private double zoom = 1.0;
	/**
	 * translateX/translateY are the screen pixel position of the drawing center; resize,
	 * double-click and the first paint put them at the panel's middle.
	 */
	private double translateX = 0;
	private double translateY = 0;
	/**
	 * True until the first paint, which uses the bounds-based paint call and then clears it.
	 */
	private boolean isInitial = true;
	/**
	 * Anchor for a middle-button pan; release sets it to null, which stops panning.
	 */
	private Point lastPoint;
	/**
	 * Anchor for a right-button rotation; each drag event moves it to the current point.
	 */
	private Point lastPointAngle;
	/**
	 * Rotation in degrees, turned into radians only at paint time.
	 */
	private double angle = 0;

	private Point firstPoint;
	private Rectangle selectionRect = null;
	private List<Point> lassoPoints = new ArrayList<>();
	/**
	 * Atom objects from the rotated clone that existed during the last selection drag; used to
	 * build the selected fragment.
	 */
	private List<IAtom> selectedAtoms = new ArrayList<>();
	/**
	 * Positions of the selected atoms in the container; highlighting uses these because every
	 * paint makes a new clone with new atom objects.
	 */
	private List<Integer> selectedAtomIndices = new ArrayList<>();

	private IAtomContainer molecule;
	/**
	 * Rebuilt on every paint; the selection tests and getSelectedFragment read from it.
	 */
	private IAtomContainer rotated;
	private AtomContainerRenderer renderer;

	private boolean onKeyShift = false;
	private boolean onKeyCtrl = false;

	public void setParam(ParamChemPanel param) {
		this.param = param;
	}

	public ParamChemPanel getParam() {
		return param;
	}

	public void resetRotate() {
		this.angle = 0;
		this.repaint();
	}

	/**
	 * Example: with an 800x600 panel and 200x100 bounds at zoom 1, zoom = min(4, 6) * 0.7 = 2.8.
	 * Rotation is ignored here.
	 */
	public void resetZoom() {
		if (this.renderer != null && this.molecule != null) {

			// angle がゼロのときの最大サイズと、画面サイズにフィットすると想定して、この画面用のZoom値を求めます
			renderer.setZoom(1);
			Rectangle2D bounds = renderer.calculateDiagramBounds(this.molecule);
			zoom = Math.min(this.getWidth() / bounds.getWidth(), this.getHeight() / bounds.getHeight()) * 0.7;

			renderer.setZoom(zoom);
		}
	}

	public ChemPanel() {
		// The panel must be focusable to get key events; mouseClicked asks for focus.
		addKeyListener(this);
		logic = new LogicChemPanel();
		param = new ParamChemPanel();

		this.setBackground(Color.WHITE);
		this.addMouseMotionListener(this);
		this.addMouseListener(this);
		this.addMouseWheelListener(this);
		this.addComponentListener(this);

		this.setFocusable(true); // フォーカスを受け取れるようにする

	}

	/**
	 * 親サービスオブジェクトの setter
	 * @param service
	 */
	public void setService(ServiceMainChemCalc service) {
		this.service = service;
	}

	public void clearSelectedAtoms() {
		selectedAtoms.clear();
		selectedAtomIndices.clear();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (e.getSource() == this) {
			do_this_componentResized(e);
		}
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Re-centers the drawing and fits it to the new size.
	 */
	protected void do_this_componentResized(ComponentEvent e) {
		this.translateX = this.getWidth() / 2.0;
		this.translateY = this.getHeight() / 2.0;
		this.resetZoom();
		this.repaint();
	}

	public void setMolecule(IAtomContainer molecule) {
		this.molecule = molecule;

		// HighlightGenerator is needed for the selection highlight that paintComponent sets up.
		renderer = new AtomContainerRenderer(
			Arrays.asList(new IGenerator[] { new BasicSceneGenerator(),
				new BasicBondGenerator(),
				new BasicAtomGenerator(),
				new HighlightGenerator() }),
			new AWTFontManager());
		renderer.setup(molecule, new Rectangle(getWidth(), getHeight()));

		this.repaint();

		// Fitting only works after the renderer exists, so it comes after renderer setup.
		this.resetZoom();
		this.angle = 0;
		this.repaint();

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);

		if (renderer != null && molecule != null) {
			// Measured before the current zoom is applied; it is used only by the first-paint
			// overload below.
			Rectangle2D bounds = renderer.calculateDiagramBounds(molecule);

			renderer.setZoom(zoom);
			renderer.setDrawCenter(translateX, translateY);

			// 2. 回転処理
			rotated = null;
			try {
				// Cloning keeps the molecule's own coordinates unrotated, so each paint rotates by
				// the full angle once and turns never add up.
				rotated = molecule.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			// Rotates about the renderer's model center, so the molecule turns in place.
			rotateMolecule(rotated, Math.toRadians(angle), renderer.getModelCenter());

			// rotated : 回転後のデータ。このデータの描画が必要。
			// angle: 角度
			// translateX, translateY: 画面のセンター位置

			// 1. ハイライトもしたいアトムオブジェクトをセット
			Map<IChemObject, Integer> ids = new HashMap<>();
			int groupId = 0;
			ArrayList<IAtom> atoms = new ArrayList<>();
			for (Integer idx : selectedAtomIndices) {
				// Skips -1, which indexOf returns for an atom that is not in the container.
				if (0 <= idx) {
					IAtom atom = rotated.getAtom(idx);
					ids.put(atom, groupId);
					atoms.add(atom);
				}
			}
			for (int i = 0; i < rotated.getBondCount(); i++) {
				IBond bond = rotated.getBond(i);
				IAtom a1 = bond.getAtom(0);
				IAtom a2 = bond.getAtom(1);
				// A bond is highlighted only when both of its atoms are selected.
				if (atoms.contains(a1)
					&& atoms.contains(a2)) {
					ids.put(bond, groupId);
				}
			}

			// Rendererに登録
			renderer.getRenderer2DModel().set(HighlightGenerator.HighlightPalette.class,
				HighlightGenerator.createPalette(new Color(150, 150, 255, 125), new Color[0]));
			// HighlightGenerator reads this map; every entry uses group 0, so all highlights share
			// one translucent blue color.
			rotated.setProperty("cdk.highlight.id", ids);

			// 描画
			if (isInitial) {
				// setDrawCenter has already run for this paint, so this centering applies from the
				// next paint.
				this.translateX = this.getWidth() / 2.0;
				this.translateY = this.getHeight() / 2.0;
				renderer.paint(rotated, new AWTDrawVisitor(g2), bounds, false);
				isInitial = false;
			} else {
				renderer.paint(rotated, new AWTDrawVisitor(g2));
			}
		}

		// The selection outline is drawn after the molecule, in plain screen coordinates without
		// rotation.
		if (param.selectMode == ParamChemPanel.SELECT_MODE_LASSO) {
			// 非回転後の画面上の座標として、投影線を描画します。
			if (!lassoPoints.isEmpty()) {
				// 線の色と太さを設定します。
				g2.setColor(new Color(150, 150, 255));
				float[] dashPattern = { 10, 10 }; // 10ピクセル描画して10ピクセル空ける、というループになります
				g2.setStroke(new BasicStroke(
					2.0f, // 線の太さ
					BasicStroke.CAP_ROUND, // キャップの形状
					BasicStroke.JOIN_ROUND, // 接続部の形状
					1.0f, // miterLimitは BasicStroke.JOIN_MITER, JOIN_BEVEL で有効。今回は仮の値を入力します
					dashPattern,
					0.0f));

				// 描画パスを作成します。Path2D.Doubleは、小数点の座標も対応している高精度な描画パスです。
				Path2D path = new Path2D.Double();
				// 最初の1点に移動します
				Point first = lassoPoints.get(0);
				path.moveTo(first.x, first.y);
				// 残りの点を順番に線で繋いでいきます
				for (Point p : lassoPoints) {
					path.lineTo(p.x, p.y);
				}
				// パスを閉じて、始点と終点を繋ぎます
				path.closePath();
				// 作成したパスを画面に描画します 
				g2.draw(path);
				return;
			}
		} else if (param.selectMode == ParamChemPanel.SELECT_MODE_RECTANGLE) {
			// Rectangle
			if (selectionRect != null) {
				// 線の色と太さを設定します。
				g2.setColor(new Color(150, 150, 255));
				float[] dashPattern = { 10, 10 }; // 10ピクセル描画して10ピクセル空ける、というループになります
				g2.setStroke(new BasicStroke(
					2.0f, // 線の太さ
					BasicStroke.CAP_ROUND, // キャップの形状
					BasicStroke.JOIN_ROUND, // 接続部の形状
					1.0f, // miterLimitは BasicStroke.JOIN_MITER, JOIN_BEVEL で有効。今回は仮の値を入力します
					dashPattern,
					0.0f));

				g2.draw(selectionRect);
				return;
			}
		}

	}

	/**
	 * Rotates now about center by angleRad. Example: center (0,0), now (1,0) and 90 degrees give
	 * (0,1).
	 */
	private Point2d getRotatedPoint(double angleRad, Point2d center, Point2d now) {
		double cosTheta = Math.cos(angleRad);
		double sinTheta = Math.sin(angleRad);

		// 中心を原点へ移動した相対座標
		double dx = now.x - center.x;
		double dy = now.y - center.y;

		// 相対座標を回転
		double xNew = center.x + (cosTheta * dx - sinTheta * dy);
		double yNew = center.y + (sinTheta * dx + cosTheta * dy);

		Point2d ret = new Point2d(xNew, yNew);
		return ret;
	}

	/**
	 * Changes atom coordinates in place; atoms without 2D coordinates keep none.
	 */
	private void rotateMolecule(IAtomContainer mol, double angleRad, Point2d center) {
		double cosTheta = Math.cos(angleRad);
		double sinTheta = Math.sin(angleRad);

		for (IAtom atom : mol.atoms()) {
			Point2d p = atom.getPoint2d();
			if (p == null) {
				continue;
			}

			// 中心を原点へ移動した相対座標
			double dx = p.x - center.x;
			double dy = p.y - center.y;

			// 相対座標を回転
			double xNew = center.x + (cosTheta * dx - sinTheta * dy);
			double yNew = center.y + (sinTheta * dx + cosTheta * dy);

			atom.setPoint2d(new Point2d(xNew, yNew));
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getSource() == this) {
			do_this_mouseWheelMoved(e);
		}
	}

	protected void do_this_mouseWheelMoved(MouseWheelEvent e) {
		// ズーム倍率を調整（下方向で縮小、上方向で拡大）
		double delta = e.getPreciseWheelRotation();

		// A negative rotation (wheel moved up) zooms in; zero or positive zooms out. Example: 2.0
		// becomes 2.2 or about 1.818.
		if (delta < 0) {
			this.zoom *= 1.1;
		} else {
			this.zoom = this.zoom / 1.1;
		}

		repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getSource() == this) {
			do_this_mouseClicked(e);
		}
		// Focus is requested on every click so Shift and Ctrl key events reach this panel.
		this.requestFocusInWindow();
	}

	protected void do_this_mouseClicked(MouseEvent e) {
		int num = e.getClickCount();
		// A double click resets rotation, center and zoom; a single click clears the highlighted
		// indices.
		if (1 < num) {
			this.angle = 0;
			this.translateX = this.getWidth() / 2.0;
			this.translateY = this.getHeight() / 2.0;
			this.resetZoom();
			this.repaint();
		} else {

			selectedAtomIndices.clear();
			this.repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getSource() == this) {
			do_this_mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Ends any pan; the lasso overlay and the rectangle are cleared, but the selection itself
		// is kept.
		this.lastPoint = null;
		if (SwingUtilities.isLeftMouseButton(e)) {
			lassoPoints.clear();
			this.repaint();
		}
		if (param.selectMode == ParamChemPanel.SELECT_MODE_RECTANGLE) {
			selectionRect = null;
		}
	}

	private FormulaData getSelectedFormula(IAtomContainer selected) {
		FormulaData ret = null;
		// Returns null for a null or empty container; otherwise the formula comes from
		// LogicMainChemCalc.getFormula.
		if (selected == null) {
			return ret;
		}
		if (0 < selected.getAtomCount()) {
			FormulaData fdata = LogicMainChemCalc.getFormula(selected);
			return fdata;
		}
		return ret;
	}

	private IAtomContainer getSelectedFragment() {
		if (rotated == null) {
			return null;
		}
		// Makes the fragment with rotated's builder, then adds the selected atoms and only bonds
		// whose two atoms are both selected.
		IAtomContainer sub = rotated.getBuilder().newInstance(IAtomContainer.class);
		for (IAtom atom : selectedAtoms) {
			sub.addAtom(atom);
		}
		for (int i = 0; i < rotated.getBondCount(); i++) {
			IBond bond = rotated.getBond(i);
			IAtom a1 = bond.getAtom(0);
			IAtom a2 = bond.getAtom(1);
			if (selectedAtoms.contains(a1)
				&& selectedAtoms.contains(a2)) {
				sub.addBond(bond);
			}
		}
		return sub;
	}

	protected void do_this_mousePressed(MouseEvent e) {
		// Each button records its own anchor, so several buttons can be active at once.
		if (SwingUtilities.isRightMouseButton(e)) {
			lastPointAngle = e.getPoint();
		}
		if (SwingUtilities.isMiddleMouseButton(e)) {
			lastPoint = e.getPoint();
		}
		if (SwingUtilities.isLeftMouseButton(e)) {
			lassoPoints.clear();
			lassoPoints.add(e.getPoint());
		}

		// In rectangle mode any button press starts a new, empty rectangle at the press point.
		if (param.selectMode == ParamChemPanel.SELECT_MODE_RECTANGLE) {
			firstPoint = e.getPoint();
			selectionRect = new Rectangle();
		}

	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (e.getSource() == this) {
			do_this_mouseDragged(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	protected void do_this_mouseDragged(MouseEvent e) {

		if (SwingUtilities.isRightMouseButton(e) && this.lastPointAngle != null && this.renderer != null) {

			// Example: center (100,100), last (200,100), now (200,110) give v1=(100,0) and
			// v2=(100,10), so cross=1000 and angle drops by 1.
			Point2d c = renderer.getDrawCenter();

			// 回転
			// 1. ベクトルを作成
			double v1x = this.lastPointAngle.x - c.x;
			double v1y = this.lastPointAngle.y - c.y;
			double v2x = e.getX() - c.x;
			double v2y = e.getY() - c.y;

			// The anchor moves on every event, so each step compares only the latest drag segment.
			this.lastPointAngle = e.getPoint();

			// 2. 外積を計算
			double cross = v1x * v2y - v1y * v2x;

			// 3. 外積の符号で回転方向を決め、1度ずつ回転
			if (0 < cross) {
				this.angle -= 1;
			} else {
				this.angle += 1;
			}
			this.repaint();

		}

		if (SwingUtilities.isMiddleMouseButton(e) && this.lastPoint != null) {
			int dx = e.getX() - this.lastPoint.x;
			int dy = e.getY() - this.lastPoint.y;
			this.lastPoint = e.getPoint();

			// Pans by the pixel change since the last drag event.
			translateX = translateX + dx;
			translateY = translateY + dy;

			this.repaint();
		}

		if (SwingUtilities.isLeftMouseButton(e)) {
			lassoPoints.add(e.getPoint());

			// Hit-testing starts at three points and needs a painted clone.
			if (2 < lassoPoints.size() && rotated != null) {
				if (param.selectMode == ParamChemPanel.SELECT_MODE_LASSO) {

					// 拡張for文でリストの全座標を path に順番に追加していく
					Path2D path = new Path2D.Double();
					path.moveTo(lassoPoints.get(0).x, lassoPoints.get(0).y);
					for (Point p : lassoPoints) {
						path.lineTo(p.x, p.y);
					}
					path.closePath(); // 始点と終点をつないで閉じる

					// 選択したatomを抽出
					selectedAtoms.clear();
					selectedAtomIndices.clear();

					// 回転後の分子オブジェクトから取得します
					for (int i = 0; i < rotated.getAtomCount(); i++) {
						IAtom atom = rotated.getAtom(i);
						if (atom.getPoint2d() == null) {
							continue;
						}
						Point p = new Point();
						p.x = (int) renderer.toScreenCoordinates(atom.getPoint2d().x, atom.getPoint2d().y).x;
						p.y = (int) renderer.toScreenCoordinates(atom.getPoint2d().x, atom.getPoint2d().y).y;

						if (path.contains(p)) {
							selectedAtoms.add(atom);
							// The index is stored too, so the highlight survives the next paint's
							// clone.
							int idx = rotated.indexOf(atom);
							selectedAtomIndices.add(idx);
						}
					}

				} else if (param.selectMode == ParamChemPanel.SELECT_MODE_RECTANGLE) {

					// 選択矩形の更新
					if (firstPoint != null) {
						// 幅と高さの計算
						int x = Math.min(firstPoint.x, e.getX());
						int y = Math.min(firstPoint.y, e.getY());
						int w = Math.abs(firstPoint.x - e.getX());
						int h = Math.abs(firstPoint.y - e.getY());

						selectionRect.setBounds(x, y, w, h);
					}

					// 選択したatomを抽出
					selectedAtoms.clear();
					selectedAtomIndices.clear();

					// 回転後の分子オブジェクトから取得します
					for (int i = 0; i < rotated.getAtomCount(); i++) {
						IAtom atom = rotated.getAtom(i);
						if (atom.getPoint2d() == null) {
							continue;
						}
						Point p = new Point();
						p.x = (int) renderer.toScreenCoordinates(atom.getPoint2d().x, atom.getPoint2d().y).x;
						p.y = (int) renderer.toScreenCoordinates(atom.getPoint2d().x, atom.getPoint2d().y).y;

						if (selectionRect.contains(p)) {
							selectedAtoms.add(atom);
							int idx = rotated.indexOf(atom);
							selectedAtomIndices.add(idx);
						}
					}

				}
			}

			this.repaint();

			// 情報更新
			setSelectedInfo();

		}

	}

	/**
	 * Stores the formula (null when nothing is selected) in service.paramMain and then calls
	 * setFormulaData.
	 */
	private void setSelectedInfo() {
		IAtomContainer selected = getSelectedFragment();
		service.paramMain.formulaSelected = getSelectedFormula(selected);
		service.setFormulaData();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getSource() == this) {
			do_this_keyPressed(e);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			this.onKeyShift = false;
		}
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			this.onKeyCtrl = false;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Records whether Shift or Ctrl is held; keyReleased clears each flag.
	 */
	protected void do_this_keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			this.onKeyShift = true;
		}
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			this.onKeyCtrl = true;
		}
	}
}
