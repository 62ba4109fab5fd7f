/*
 * Swing panel for the peak picker. A "Pick Current" button sits on top, and below it a vertical
 * split holds the ion-group table above the peak table, which has a "Show All Peaks" button. The
 * panel acts as the single action, mouse and key listener for these controls. Each event is passed
 * to a ServicePeakPicker, which does the work and refreshes the tables. Components are built
 * lazily by getters, so each is created once and the same instance is later used to find the
 * source of an event. setService must be called before the user can press a button or select a
 * row, because the handlers call the service directly.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class PanelPeakPicker extends JPanel implements 
ActionListener, MouseListener, KeyListener {

	/**
	 * Receives every user action; it is null until setService is called.
	 */
	private ServicePeakPicker service;
	private ParamMain param;
	
	private JButton btnPickCurrent;
	private JSplitPane splitPane;
	private JPanel panel;
	private JPanel panel_1;
	private TablePPIonGroup scrollTableIonGroup;
	private TablePPPeak scrollTablePeak;
	private JPanel panel_2;
	private JButton btnShowAllPeaks;

	/**
	 * Create the panel.
	 */
	public PanelPeakPicker() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and two rows: row 0 has weight 0, so the button keeps its natural height, and
		// row 1 has weight 1, so the split pane takes all the extra height. The trailing
		// Double.MIN_VALUE entries follow GridBagLayout's usual pattern for the extra slot.
		gridBagLayout.columnWidths = new int[]{0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_btnPickCurrent = new GridBagConstraints();
		gbc_btnPickCurrent.insets = new Insets(0, 0, 5, 0);
		gbc_btnPickCurrent.gridx = 0;
		gbc_btnPickCurrent.gridy = 0;
		add(getBtnPickCurrent(), gbc_btnPickCurrent);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		// Only the split pane gets BOTH fill; the button stays centred at its preferred size.
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 1;
		add(getSplitPane(), gbc_splitPane);

	}
	
	
	/////////////////////
	// Service
	/////////////////////
	public void setService(ServicePeakPicker service) {
		this.service = service;
	}

	/////////////////////
	// Parameter
	/////////////////////
	public void setParameter(ParamMain param){
		this.param = param;
	}

	private JButton getBtnPickCurrent() {
		if (btnPickCurrent == null) {
			btnPickCurrent = new JButton("Pick Current");
			btnPickCurrent.addActionListener(this);
		}
		return btnPickCurrent;
	}
	
	
	
	/////////////////////
	// ActionListener
	/////////////////////
	@Override
	public void actionPerformed(ActionEvent e) {
		// Calling the getters here returns the same buttons created at construction, so an
		// identity comparison is enough to tell which button fired.
		if (e.getSource() == getBtnShowAllPeaks()) {
			do_btnShowAllPeaks_actionPerformed(e);
		}
		if (e.getSource() == getBtnPickCurrent()) {
			do_btnPickCurrent_actionPerformed(e);
		}
	}

	
	protected void do_btnPickCurrent_actionPerformed(ActionEvent e) {
		service.doPickCurrent();
	}
	
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			// With a vertical split, the "left" component is the top half and the "right" one is
			// the bottom half; a weight of 0.5 shares any resize between them equally.
			splitPane.setResizeWeight(0.5);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setLeftComponent(getPanel());
			splitPane.setRightComponent(getPanel_1());
		}
		return splitPane;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getScrollTableIonGroup(), BorderLayout.CENTER);
		}
		return panel;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getScrollTablePeak(), BorderLayout.CENTER);
			// The Show All Peaks button sits above the peak table, so it applies to the bottom
			// table only.
			panel_1.add(getPanel_2(), BorderLayout.NORTH);
		}
		return panel_1;
	}
	public TablePPIonGroup getScrollTableIonGroup() {
		if (scrollTableIonGroup == null) {
			scrollTableIonGroup = new TablePPIonGroup();
			// Listeners go on the inner JTable, not on the scroll wrapper, because the release
			// handlers compare the event source with getTable().
			scrollTableIonGroup.getTable().addKeyListener(this);
			scrollTableIonGroup.getTable().addMouseListener(this);
		}
		return scrollTableIonGroup;
	}
	public TablePPPeak getScrollTablePeak() {
		if (scrollTablePeak == null) {
			scrollTablePeak = new TablePPPeak();
			scrollTablePeak.getTable().addKeyListener(this);
			scrollTablePeak.getTable().addMouseListener(this);
		}
		return scrollTablePeak;
	}
	
	
	/////////////////////
	// MouseListener, KeyListener
	/////////////////////
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	/**
	 * Selection is handled on release rather than on click, so the row has already changed when
	 * the service reads the selected index.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == getScrollTablePeak().getTable()) {
			do_scrollTablePeakTable_mouseReleased(e);
		}
		if (e.getSource() == getScrollTableIonGroup().getTable()) {
			do_scrollTableIonGroupTable_mouseReleased(e);
		}
	}
	@Override
	public void keyPressed(KeyEvent e) {
	}
	/**
	 * Releasing a key is handled the same way as the mouse, so moving the selection with the
	 * keyboard also updates the linked views.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == getScrollTablePeak().getTable()) {
			do_scrollTablePeakTable_keyReleased(e);
		}
		if (e.getSource() == getScrollTableIonGroup().getTable()) {
			do_scrollTableIonGroupTable_keyReleased(e);
		}
	}
	@Override
	public void keyTyped(KeyEvent e) {
	}

	
	protected void do_scrollTableIonGroupTable_mouseReleased(MouseEvent e) {
		service.rowSelectedTableIonGroup();
	}
	protected void do_scrollTableIonGroupTable_keyReleased(KeyEvent e) {
		service.rowSelectedTableIonGroup();
	}
	
	protected void do_scrollTablePeakTable_mouseReleased(MouseEvent e) {
		service.rowSelectedTablePeak();
	}
	protected void do_scrollTablePeakTable_keyReleased(KeyEvent e) {
		service.rowSelectedTablePeak();
	}
	
	
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.add(getBtnShowAllPeaks());
		}
		return panel_2;
	}
	private JButton getBtnShowAllPeaks() {
		if (btnShowAllPeaks == null) {
			btnShowAllPeaks = new JButton("Show All Peaks");
			btnShowAllPeaks.addActionListener(this);
		}
		return btnShowAllPeaks;
	}
	/**
	 * Replaces the peak table's contents with the peaks of every group from the last pick.
	 */
	protected void do_btnShowAllPeaks_actionPerformed(ActionEvent e) {
		service.showAllPeaks();
	}
}
