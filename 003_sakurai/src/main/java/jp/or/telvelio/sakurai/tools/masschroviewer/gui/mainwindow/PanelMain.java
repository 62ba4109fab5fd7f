/*
 * Builds the main window's content: a toolbar above a split pane whose left side is a desktop pane
 * for internal frames and whose right side holds tabs for the data list and for peaks (range tabs
 * stacked over a check-file panel), with a memory status line at the bottom. Every component is
 * created by its getter on first call and cached in a field, so the constructor's two calls build
 * the whole tree. Public getters let other code reach the inner panels. Clicks on the three
 * controls go through actionPerformed to a ServiceMain, which must be supplied with setService
 * before any click.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.PanelCheckFile;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel.PanelDataList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.PanelRange1;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.PanelRange2;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.PanelRangeList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.toolbar.ToolBar;

/**
 * Serves as the ActionListener for the sync checkbox and both buttons, so one dispatch method
 * handles all three.
 */
public class PanelMain extends JPanel implements ActionListener {
	/**
	 * Receives every user action; it stays null until setService is called, and each handler uses
	 * it without a check.
	 */
	private ServiceMain service;
	private ParamMain param;
	private JPanel panelCenter;
	private JPanel panelStatus;
	private JLabel lblMemoryInfo;
	private JLabel lblValueMemoryInfo;
	private JSplitPane splitPane;
	private JDesktopPane desktopPane;
	private JPanel panelTabs;
	private JTabbedPane tabbedPane;
	private JScrollPane scrollPane;
	private PanelDataList dataListPanel;
	private JPanel panelPeaks;
	private JSplitPane splitPaneCheckFile;
	private JPanel panelRangeTabs;
	private PanelCheckFile checkFilePanel;
	private JTabbedPane tabbedPaneRange;
	private PanelRange2 rangeLocationPanel;
	private PanelRange1 rangeRangePanel;
	private JPanel panelRangeList;
	private JScrollPane scrollPaneRangeViews;
	private PanelRangeList rangeViewPanel;
	private JPanel panelDataList;
	private JPanel panelButtons;
	private JButton btnResetGradation;
	private JPanel panelFileInfo;
	private JLabel lblFileName;
	private JLabel lblSyncGroup;
	private JPanel panelFileName;
	private JButton btnOpenWithMs2Viewer;
	private ToolBar toolBar;
	private JPanel panelDesktop;
	private JCheckBox chckbxSyncAllCheck;

	public PanelMain() {
		
		// BorderLayout lets the center panel take all space left after the status line's preferred
		// height.
		setLayout(new BorderLayout(0, 0));
		add(getPanelCenter(), BorderLayout.CENTER);
		add(getPanelStatus(), BorderLayout.SOUTH);

	}

	public void setService(ServiceMain service) {
		this.service = service;
	}

	public void setParameter(ParamMain param) {
		this.param = param;
	}

	public void setParametersToPanel() {
	}
	public void getParametersFromPanel() {
	}
	
	/**
	 * Returns the field directly rather than through the lazy getter; it is non-null only because
	 * the constructor has already built the status panel. Other code can set its text to replace
	 * the initial "0".
	 */
	public JLabel getLblValueMemoryInfo() {
		return lblValueMemoryInfo;
	}
	private JPanel getPanelCenter() {
		if (panelCenter == null) {
			panelCenter = new JPanel();
			panelCenter.setLayout(new BorderLayout(0, 0));
			panelCenter.add(getSplitPane(), BorderLayout.CENTER);
			panelCenter.add(getToolBar(), BorderLayout.NORTH);
		}
		return panelCenter;
	}
	private JPanel getPanelStatus() {
		if (panelStatus == null) {
			panelStatus = new JPanel();
			// A new JPanel defaults to FlowLayout, so the cast holds; left alignment keeps the
			// caption and its value at the start of the line.
			FlowLayout flowLayout = (FlowLayout) panelStatus.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panelStatus.add(getLblMemoryInfo());
			panelStatus.add(getMemoryInfoValueLabel());
		}
		return panelStatus;
	}
	private JLabel getLblMemoryInfo() {
		if (lblMemoryInfo == null) {
			lblMemoryInfo = new JLabel("Memory Info:");
		}
		return lblMemoryInfo;
	}

	private JLabel getMemoryInfoValueLabel() {
		if (lblValueMemoryInfo == null) {
			lblValueMemoryInfo = new JLabel("0");
		}
		return lblValueMemoryInfo;
	}

	public JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			// Weight 1.0 gives all extra width on resize to the left desktop side, so the tabs on
			// the right keep their size.
			splitPane.setResizeWeight(1.0);
			splitPane.setRightComponent(getPanelTabs());
			splitPane.setLeftComponent(getPanelDesktop());
		}
		return splitPane;
	}
	public JDesktopPane getDesktopPane() {
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
		}
		return desktopPane;
	}
	private JPanel getPanelTabs() {
		if (panelTabs == null) {
			panelTabs = new JPanel();
			panelTabs.setLayout(new BorderLayout(0, 0));
			panelTabs.add(getTabbedPane(), BorderLayout.CENTER);
		}
		return panelTabs;
	}
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			// Tab index 0 is the data list and index 1 is peaks.
			tabbedPane.addTab("Data List", null, getPanelDataList(), null);
			tabbedPane.addTab("Peaks", null, getPanelPeaks(), null);
		}
		return tabbedPane;
	}
	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			// Wrapping the data list panel in a scroll pane makes a long list scroll instead of
			// growing the tab.
			scrollPane.setViewportView(getDataListPanel());
		}
		return scrollPane;
	}
	public PanelDataList getDataListPanel() {
		if (dataListPanel == null) {
			dataListPanel = new PanelDataList();
		}
		return dataListPanel;
	}
	private JPanel getPanelPeaks() {
		if (panelPeaks == null) {
			panelPeaks = new JPanel();
			panelPeaks.setLayout(new BorderLayout(0, 0));
			panelPeaks.add(getSplitPaneCheckFile(), BorderLayout.CENTER);
		}
		return panelPeaks;
	}
	private JSplitPane getSplitPaneCheckFile() {
		if (splitPaneCheckFile == null) {
			splitPaneCheckFile = new JSplitPane();
			// In a vertical split the "left" component sits on top and the "right" one below, so
			// the range tabs appear above the check-file panel.
			splitPaneCheckFile.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPaneCheckFile.setLeftComponent(getPanelRangeTabs());
			splitPaneCheckFile.setRightComponent(getCheckFilePanel());
		}
		return splitPaneCheckFile;
	}
	private JPanel getPanelRangeTabs() {
		if (panelRangeTabs == null) {
			panelRangeTabs = new JPanel();
			panelRangeTabs.setLayout(new BorderLayout(0, 0));
			panelRangeTabs.add(getTabbedPaneRange(), BorderLayout.CENTER);
		}
		return panelRangeTabs;
	}
	public PanelCheckFile getCheckFilePanel() {
		if (checkFilePanel == null) {
			checkFilePanel = new PanelCheckFile();
		}
		return checkFilePanel;
	}
	private JTabbedPane getTabbedPaneRange() {
		if (tabbedPaneRange == null) {
			tabbedPaneRange = new JTabbedPane(JTabbedPane.TOP);
			// The Location tab shows PanelRange2 and the Range tab shows PanelRange1, so the class
			// numbers do not follow tab order.
			tabbedPaneRange.addTab("Location", null, getRangeLocationPanel(), null);
			tabbedPaneRange.addTab("Range", null, getRangeRangePanel(), null);
			tabbedPaneRange
					.addTab("Range List", null, getPanelRangeList(), null);
		}
		return tabbedPaneRange;
	}
	public PanelRange2 getRangeLocationPanel() {
		if (rangeLocationPanel == null) {
			rangeLocationPanel = new PanelRange2();
		}
		return rangeLocationPanel;
	}
	public PanelRange1 getRangeRangePanel() {
		if (rangeRangePanel == null) {
			rangeRangePanel = new PanelRange1();
		}
		return rangeRangePanel;
	}
	private JPanel getPanelRangeList() {
		if (panelRangeList == null) {
			panelRangeList = new JPanel();
			panelRangeList.setLayout(new BorderLayout(0, 0));
			panelRangeList.add(getScrollPaneRangeViews(), BorderLayout.CENTER);
		}
		return panelRangeList;
	}
	public JScrollPane getScrollPaneRangeViews() {
		if (scrollPaneRangeViews == null) {
			scrollPaneRangeViews = new JScrollPane();
			scrollPaneRangeViews.setViewportView(getRangeViewPanel());
		}
		return scrollPaneRangeViews;
	}
	public PanelRangeList getRangeViewPanel() {
		if (rangeViewPanel == null) {
			rangeViewPanel = new PanelRangeList();
		}
		return rangeViewPanel;
	}
	private JPanel getPanelDataList() {
		if (panelDataList == null) {
			panelDataList = new JPanel();
			panelDataList.setLayout(new BorderLayout(0, 0));
			// Scrolling list in the center, file-info header above it, buttons below it.
			panelDataList.add(getScrollPane(), BorderLayout.CENTER);
			panelDataList.add(getPanelButtons(), BorderLayout.SOUTH);
			panelDataList.add(getPanelFileInfo(), BorderLayout.NORTH);
		}
		return panelDataList;
	}
	private JPanel getPanelButtons() {
		if (panelButtons == null) {
			panelButtons = new JPanel();
			GridBagLayout gbl_panelButtons = new GridBagLayout();
			// One column that takes all extra width (weight 1.0, at least 151 px wide) and two
			// rows, the second at least 28 px tall.
			gbl_panelButtons.columnWidths = new int[]{151, 0};
			gbl_panelButtons.rowHeights = new int[]{0, 28, 0};
			gbl_panelButtons.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panelButtons.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			panelButtons.setLayout(gbl_panelButtons);
			GridBagConstraints gbc_btnOpenWithMs2Viewer = new GridBagConstraints();
			// The 5 px bottom inset separates the open button from the reset button in the row
			// below.
			gbc_btnOpenWithMs2Viewer.insets = new Insets(0, 0, 5, 0);
			gbc_btnOpenWithMs2Viewer.gridx = 0;
			gbc_btnOpenWithMs2Viewer.gridy = 0;
			panelButtons.add(getBtnOpenWithMs2Viewer(), gbc_btnOpenWithMs2Viewer);
			GridBagConstraints gbc_btnResetGradation = new GridBagConstraints();
			// Anchored to the top of its cell so it stays right under the first button when the
			// row is taller than the button.
			gbc_btnResetGradation.anchor = GridBagConstraints.NORTH;
			gbc_btnResetGradation.gridx = 0;
			gbc_btnResetGradation.gridy = 1;
			panelButtons.add(getBtnResetGradation(), gbc_btnResetGradation);
		}
		return panelButtons;
	}
	private JButton getBtnResetGradation() {
		if (btnResetGradation == null) {
			btnResetGradation = new JButton("Reset Color Gradation");
			btnResetGradation.setToolTipText("Reset the color gradation of all data as defaults.");
			btnResetGradation.addActionListener(this);
		}
		return btnResetGradation;
	}
	public void actionPerformed(ActionEvent e) {
		// Sources are compared by identity with the cached components; the getters only return
		// existing instances here, because they were created when the listeners were attached. One
		// event has one source, so at most one of the three independent checks matches.
		if(e.getSource() == getChckbxSyncAllCheck()){
			do_chckbxSyncAllCheck_actionPerformed(e);
		}
		if(e.getSource() == getBtnOpenWithMs2Viewer()){
			do_btnOpenWithMs2Viewer_actionPerformed(e);
		}
		if(e.getSource() == getBtnResetGradation()){
			do_btnResetGradation_actionPerformed(e);
		}
	}
	protected void do_btnResetGradation_actionPerformed(ActionEvent e) {
		// Delegates to the service; this throws NullPointerException if setService has not been
		// called.
		service.resetGradation();
	}
	private JPanel getPanelFileInfo() {
		if (panelFileInfo == null) {
			panelFileInfo = new JPanel();
			GridBagLayout gbl_panelFileInfo = new GridBagLayout();
			gbl_panelFileInfo.columnWidths = new int[]{0, 0, 0, 0, 0};
			gbl_panelFileInfo.rowHeights = new int[]{0, 0};
			// Only column 1, the file-name panel, has weight, so it absorbs all extra width and
			// pushes the sync label and checkbox to the right edge.
			gbl_panelFileInfo.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panelFileInfo.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			panelFileInfo.setLayout(gbl_panelFileInfo);
			GridBagConstraints gbc_lblFileName = new GridBagConstraints();
			gbc_lblFileName.insets = new Insets(0, 5, 0, 5);
			gbc_lblFileName.gridx = 0;
			gbc_lblFileName.gridy = 0;
			panelFileInfo.add(getLblFileName(), gbc_lblFileName);
			GridBagConstraints gbc_panelFileName = new GridBagConstraints();
			gbc_panelFileName.insets = new Insets(0, 0, 0, 5);
			gbc_panelFileName.fill = GridBagConstraints.BOTH;
			gbc_panelFileName.gridx = 1;
			gbc_panelFileName.gridy = 0;
			panelFileInfo.add(getPanelFileName(), gbc_panelFileName);
			GridBagConstraints gbc_chckbxSyncAllCheck = new GridBagConstraints();
			gbc_chckbxSyncAllCheck.ipadx = 5;
			gbc_chckbxSyncAllCheck.gridx = 3;
			gbc_chckbxSyncAllCheck.gridy = 0;
			// Added before the label, but gridx fixes the visual order: the label sits in column 2
			// and the checkbox in column 3.
			panelFileInfo.add(getChckbxSyncAllCheck(), gbc_chckbxSyncAllCheck);
			GridBagConstraints gbc_lblSyncGroup = new GridBagConstraints();
			gbc_lblSyncGroup.ipadx = 5;
			gbc_lblSyncGroup.insets = new Insets(0, 0, 0, 5);
			gbc_lblSyncGroup.gridx = 2;
			gbc_lblSyncGroup.gridy = 0;
			panelFileInfo.add(getLblSyncGroup(), gbc_lblSyncGroup);
		}
		return panelFileInfo;
	}
	private JLabel getLblFileName() {
		if (lblFileName == null) {
			lblFileName = new JLabel("File name");
		}
		return lblFileName;
	}
	private JLabel getLblSyncGroup() {
		if (lblSyncGroup == null) {
			lblSyncGroup = new JLabel("Sync. Group");
			lblSyncGroup.setToolTipText("Display of the data checked with the same label are synchronized.");
		}
		return lblSyncGroup;
	}
	private JPanel getPanelFileName() {
		if (panelFileName == null) {
			panelFileName = new JPanel();
		}
		return panelFileName;
	}
	private JButton getBtnOpenWithMs2Viewer() {
		if (btnOpenWithMs2Viewer == null) {
			btnOpenWithMs2Viewer = new JButton("Open by MS2Viewer");
			// getResource resolves an absolute classpath path; if the image is not packaged there
			// it returns null and constructing the ImageIcon fails.
			btnOpenWithMs2Viewer.setIcon(new ImageIcon(PanelMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/m2v_16.png")));
			btnOpenWithMs2Viewer.addActionListener(this);
		}
		return btnOpenWithMs2Viewer;
	}
	protected void do_btnOpenWithMs2Viewer_actionPerformed(ActionEvent e) {
		service.openWithMs2Viewer();
	}
	public ToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new ToolBar();
		}
		return toolBar;
	}
	private JPanel getPanelDesktop() {
		if (panelDesktop == null) {
			panelDesktop = new JPanel();
			panelDesktop.setLayout(new BorderLayout(0, 0));
			panelDesktop.add(getDesktopPane(), BorderLayout.CENTER);
		}
		return panelDesktop;
	}
	public JCheckBox getChckbxSyncAllCheck() {
		if (chckbxSyncAllCheck == null) {
			// Created with empty text; the "Sync. Group" label in the column beside it acts as its
			// caption.
			chckbxSyncAllCheck = new JCheckBox("");
			chckbxSyncAllCheck.addActionListener(this);
		}
		return chckbxSyncAllCheck;
	}
	protected void do_chckbxSyncAllCheck_actionPerformed(ActionEvent e) {
		// Each toggle asks the service to switch the sync-all state; the checkbox's own selected
		// state is not read here.
		service.switchSyncAll();
	}
}
