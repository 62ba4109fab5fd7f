/*
 * Lays out the MS2 view and forwards its user events to ServiceMs2View. A vertical split puts a
 * horizontal split of graph (left) and fragments table (right) on top, and below it a bar with the
 * Open button and the FS count label above the scans table. Each component is made on the first
 * call to its getter, so the constructor's call to getSplitPane_2 builds the whole tree.
 * setService and setParameter must be called before any event or label update, because the
 * handlers and setParametersToPanel use those fields.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.ParamMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.ServiceMs2View;

public class PanelMs2View extends JPanel implements ActionListener, MouseListener, KeyListener {

	/**
	 * Null until setService; every forwarding handler calls into it.
	 */
	private ServiceMs2View service;
	private ParamMs2View param;

	private JPanel panel_1;
	private JSplitPane splitPane_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private JPanel panel_4;
	private JButton btnOpen;
	private JPanel panel_5;
	private TableM2VScans scrollTableScans;
	private JPanel panel_6;
	private TableM2VFragments scrollTableFragments;
	private GPanelMs2View graphPanel;
	private JSplitPane splitPane_2;
	private JLabel lblFsResultNum;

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

	/**
	 * Writes the counts held in param, e.g. "ms2: 3 / 5, ms3: 1 / 2"; param must be set first.
	 */
	public void setParametersToPanel(){

		String labelStr = "";

		labelStr = "ms2: " + param.numMs2DataFS + " / " + param.numMs2Data + ", ";
		labelStr += "ms3: " + param.numMs3DataFS + " / " + param.numMs3Data;
		lblFsResultNum.setText(labelStr);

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
			// A resize weight of 0.5 shares extra width evenly between graph and fragments table.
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
			panel_2.add(getPanel_4(), BorderLayout.NORTH);
			panel_2.add(getPanel_5(), BorderLayout.CENTER);
		}
		return panel_2;
	}

	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout(0, 0));
			panel_3.add(getPanel_6(), BorderLayout.CENTER);
		}
		return panel_3;
	}

	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			// The cast holds because a new JPanel uses FlowLayout by default.
			FlowLayout flowLayout = (FlowLayout) panel_4.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_4.add(getBtnOpen());
			panel_4.add(getLblFsResultNum());
		}
		return panel_4;
	}

	private JButton getBtnOpen() {
		if (btnOpen == null) {
			btnOpen = new JButton("Open");
			btnOpen.addActionListener(this);
		}
		return btnOpen;
	}

	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.setLayout(new BorderLayout(0, 0));
			panel_5.add(getScrollTableScans(), BorderLayout.CENTER);
		}
		return panel_5;
	}

	/**
	 * Public so the service can fetch it; listeners go on the inner table and also on the wrapper,
	 * but mouseReleased reacts only when the source is the inner table.
	 */
	public TableM2VScans getScrollTableScans() {
		if (scrollTableScans == null) {
			scrollTableScans = new TableM2VScans();
			scrollTableScans.addMouseListener(this);
			//KeyListener for the table
			scrollTableScans.getTable().addKeyListener(this);
			//MouseListener for the table
			scrollTableScans.getTable().addMouseListener(this);
		}
		return scrollTableScans;
	}

	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			panel_6.setLayout(new BorderLayout(0, 0));
			panel_6.add(getScrollTableFragments(), BorderLayout.CENTER);
		}
		return panel_6;
	}

	public TableM2VFragments getScrollTableFragments() {
		if (scrollTableFragments == null) {
			scrollTableFragments = new TableM2VFragments();
			scrollTableFragments.getTable().addMouseListener(this);
			scrollTableFragments.getTable().addKeyListener(this);
		}
		return scrollTableFragments;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// getBtnOpen returns the button it already made, so this identity test matches the clicked
		// button.
		if (event.getSource() == getBtnOpen()) {
			do_btnOpen_actionPerformed(event);
		}
	}

	protected void do_btnOpen_actionPerformed(ActionEvent event) {
		service.openMsnFile();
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

	/**
	 * Selection is read on release, after the table has handled the press.
	 */
	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The two sources differ, so at most one branch runs per event.
		if (e.getSource() == getScrollTableFragments().getTable()) {
			do_scrollTableFragmentsTable_mouseReleased(e);
		}
		if (e.getSource() == getScrollTableScans().getTable()) {
			do_scrollTableScansTable_mouseReleased(e);
		}
	}
	protected void do_scrollTableScansTable_mouseReleased(MouseEvent e) {
		rowSelected();
	}

	@Override
	public void keyPressed(KeyEvent e) {}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == getScrollTableFragments().getTable()) {
			do_scrollTableFragmentsTable_keyReleased(e);
		}
		if (e.getSource() == getScrollTableScans().getTable()) {
			do_scrollTableScansTable_keyReleased(e);
		}

	}

	@Override
	public void keyTyped(KeyEvent e) {}
	protected void do_scrollTableScansTable_keyReleased(KeyEvent e) {
		// Releasing Shift or Ctrl alone does not reselect, so holding a modifier for a multi-row
		// pick causes no redraw on the key release.
		if (e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_CONTROL) {
			rowSelected();
		}
	}

	private void rowSelected() {
		service.rowSelectedTableScans();
	}

	/**
	 * Every key release is passed on with its event, so the service can treat Right arrow as a
	 * request for the difference from the precursor.
	 */
	protected void do_scrollTableFragmentsTable_keyReleased(KeyEvent e) {
		service.rowSelectedTableFragments(e, null);
	}
	/**
	 * Passes the mouse event so the service can check for a popup trigger.
	 */
	protected void do_scrollTableFragmentsTable_mouseReleased(MouseEvent e) {
		service.rowSelectedTableFragments(null, e);
	}
	private JLabel getLblFsResultNum() {
		if (lblFsResultNum == null) {
			// Placeholder text, replaced on the first setParametersToPanel.
			lblFsResultNum = new JLabel("FS ms2:");
		}
		return lblFsResultNum;
	}

}
