/*
 * Builds the After Peak Selection main panel as a tree of Swing components, each made lazily by
 * its own getter on first call and then reused. The constructor's one call to getPanel_1 sets off
 * the chain that builds the whole tree. The layout is a vertical split: the top holds a horizontal
 * split with a tab pane of Filter, Control and PeakPicker panels on the left and a desktop pane
 * for inner windows on the right. The bottom holds the peak table. Public getters let other
 * classes reach the same instances after construction.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main;

import java.awt.BorderLayout;

import javax.swing.JDesktopPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel.PanelControlPanel;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter.PanelFilter;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.PanelPeakPicker;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.PanelTable;

/**
 * Every getter below follows one rule: create on the first call, then return the same object.
 * Calling a getter twice never builds a second component, so other code can call them freely.
 */
public class PanelAPSMain extends JPanel {
	private PanelControlPanel panelControlPanel;
	private JPanel panel_1;
	private JSplitPane splitPane_1;
	private JPanel panel_2;
	private PanelTable panelTable;
	private JDesktopPane desktopPane;
	private PanelFilter panelFilter;
	private JPanel panel;
	private JTabbedPane tabbedPane;
	private JSplitPane splitPane_2;
	private JPanel panel_3;
	private JPanel panel_4;
	private PanelPeakPicker panelPeakPicker;

	public PanelAPSMain() {
		setLayout(new BorderLayout(0, 0));

		// Only panel_1 is added here, because getPanel_1 pulls in every other component through
		// its own getters.
		add(getPanel_1(), BorderLayout.CENTER);
	}
	public PanelControlPanel getPanelControlPanel() {
		if (panelControlPanel == null) {
			panelControlPanel = new PanelControlPanel();
		}
		return panelControlPanel;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getSplitPane_1(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	/**
	 * Outer split between the upper work area and the peak table at the bottom.
	 */
	public JSplitPane getSplitPane_1() {
		if (splitPane_1 == null) {
			splitPane_1 = new JSplitPane();
			// A resize weight of 1.0 gives all extra height to the top (left) component when the
			// window grows, so the table keeps its height.
			splitPane_1.setResizeWeight(1.0);
			splitPane_1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_1.setLeftComponent(getPanel_2());
			splitPane_1.setRightComponent(getPanelTable());
			// The window's service sets this again to 500 after sizing the frame, so this value is
			// only the first setting.
			splitPane_1.setDividerLocation(500);
		}
		return splitPane_1;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getSplitPane_2(), BorderLayout.CENTER);
		}
		return panel_2;
	}
	public PanelTable getPanelTable() {
		if (panelTable == null) {
			panelTable = new PanelTable();
		}
		return panelTable;
	}
	/**
	 * The desktop pane is returned to ServiceAPSMainWindow, whose getDesktopPane lets view
	 * services add their inner windows here.
	 */
	public JDesktopPane getDesktopPane() {
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
		}
		return desktopPane;
	}
	public PanelFilter getPanelFilter() {
		if (panelFilter == null) {
			panelFilter = new PanelFilter();
		}
		return panelFilter;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getTabbedPane(), BorderLayout.CENTER);
		}
		return panel;
	}
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			// The tab order here fixes the tab indices: Filter is 0, Control is 1 and PeakPicker
			// is 2.
			tabbedPane.addTab("Filter", null, getPanelFilter(), null);
			tabbedPane.addTab("Control", null, getPanelControlPanel(), null);
			tabbedPane.addTab("PeakPicker", null, getPanelPeakPicker(), null);
		}
		return tabbedPane;
	}
	/**
	 * Inner horizontal split: tabs on the left, desktop pane on the right. Its divider is set from
	 * ServiceAPSMainWindow, not here.
	 */
	public JSplitPane getSplitPane_2() {
		if (splitPane_2 == null) {
			splitPane_2 = new JSplitPane();
			splitPane_2.setLeftComponent(getPanel_3());
			splitPane_2.setRightComponent(getPanel_4());
		}
		return splitPane_2;
	}
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout(0, 0));
			panel_3.add(getPanel(), BorderLayout.CENTER);
		}
		return panel_3;
	}
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setLayout(new BorderLayout(0, 0));
			panel_4.add(getDesktopPane(), BorderLayout.CENTER);
		}
		return panel_4;
	}
	public PanelPeakPicker getPanelPeakPicker() {
		if (panelPeakPicker == null) {
			panelPeakPicker = new PanelPeakPicker();
		}
		return panelPeakPicker;
	}
}
