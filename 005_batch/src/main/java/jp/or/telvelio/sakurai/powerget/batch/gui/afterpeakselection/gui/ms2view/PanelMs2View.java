/*
 * Every Swing part is built lazily by its getter, so the first call creates and wires it and later
 * calls return the same object. The constructor only asks for splitPane_2, and that call builds
 * the whole component tree. The JTable inside the ions table gets this panel as its key and mouse
 * listener. A mouse release, or any key release other than Shift or Control, then calls
 * service.setSelectedIonData.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * The top half holds the spectrum and the fragments table side by side; the bottom half holds the
 * precursor-ion table. A row chosen in the ions table is forwarded to the service, so setService
 * must be called before any event.
 */
public class PanelMs2View extends JPanel implements MouseListener, KeyListener {

	/**
	 * Set only through setService; the event handlers use it without a null check, so an event
	 * before setService throws NullPointerException.
	 */
	private ServiceMs2View service;
	private ParamMs2View param;

	private JPanel panel_1;
	private JSplitPane splitPane_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private TableM2VIons scrollTableIons;
	private TableM2VFragments scrollTableFragments;
	private GPanelMs2View graphPanel;
	private JSplitPane splitPane_2;

	/**
	 * getSplitPane_2 calls getPanel_1 and getPanel_2, which in turn build the graph panel and both
	 * tables, so every component field is set once the constructor returns.
	 */
	public PanelMs2View() {
		setLayout(new BorderLayout(0, 0));
		add(getSplitPane_2(), BorderLayout.CENTER);
	}

	public void setService(ServiceMs2View service){
		this.service = service;
	}

	public void setParameter(ParamMs2View parameter){
		this.param = parameter;
	}

	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getSplitPane_1(), BorderLayout.CENTER);
		}
		return panel_1;
	}

	private JSplitPane getSplitPane_1() {
		if (splitPane_1 == null) {
			splitPane_1 = new JSplitPane();
			// A weight of 0.5 gives half of any extra width to each side when the panel is
			// resized.
			splitPane_1.setResizeWeight(0.5);
			splitPane_1.setRightComponent(getPanel_3());
			splitPane_1.setLeftComponent(getGraphPanel());
		}
		return splitPane_1;
	}

	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getScrollTableIons(), BorderLayout.CENTER);
		}
		return panel_2;
	}

	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout(0, 0));
			panel_3.add(getScrollTableFragments(), BorderLayout.CENTER);
		}
		return panel_3;
	}

	public TableM2VIons getScrollTableIons() {
		if (scrollTableIons == null) {
			scrollTableIons = new TableM2VIons();
			// Listeners are added only inside the null check, so each one is registered once and
			// each event reaches the service once.
			scrollTableIons.getTable().addKeyListener(this);
			scrollTableIons.getTable().addMouseListener(this);
		}
		return scrollTableIons;
	}

	public TableM2VFragments getScrollTableFragments() {
		if (scrollTableFragments == null) {
			scrollTableFragments = new TableM2VFragments();
		}
		return scrollTableFragments;
	}

	public GPanelMs2View getGraphPanel() {
		if (graphPanel == null) {
			graphPanel = new GPanelMs2View();
		}
		return graphPanel;
	}

	private JSplitPane getSplitPane_2() {
		if (splitPane_2 == null) {
			splitPane_2 = new JSplitPane();
			splitPane_2.setResizeWeight(0.5);
			// In a vertical split the left component is the top one and the right component is the
			// bottom one.
			splitPane_2.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_2.setRightComponent(getPanel_2());
			splitPane_2.setLeftComponent(getPanel_1());
		}
		return splitPane_2;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Runs after every click in the ions table, even one on the row already selected, so the
		// service reloads on each click.
		service.setSelectedIonData();
	}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {
		// Releasing Shift or Control alone does not change the row, so it should not reload the
		// spectrum.
		if (e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_CONTROL) {
			// The table moves its selection when a navigation key is pressed, so on release the
			// service sees the new row; any other key reloads as well.
			service.setSelectedIonData();
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {}
}
