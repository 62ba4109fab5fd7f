/*
 * Builds the settings panel with the ruler table on top, a show-ruler checkbox below it, and a
 * stay-on-top checkbox beside a reload button at the bottom. Widgets are created lazily by their
 * getters. The panel itself listens to the table's mouse events and to the controls' actions, and
 * forwards each to the service. The two checkboxes mirror the boolean flags of the shared
 * parameter object, copied in either direction by getParametersFromPanel and setParametersToPanel.
 * setService and setParameter must be called before any event arrives or any copy runs, because
 * those methods use both fields without a null check.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PanelMassRulerSetting extends JPanel implements MouseListener, ActionListener {

	private ServiceMassRulerSetting service;
	private ParamMassRulerSetting param;
	private JPanel panel;
	private JButton btnReload;
	private JPanel panel_1;
	private TableMassRulerSetting scrollTable;
	private JCheckBox chckbxStayOnTop;
	private JPanel panel_2;
	private JCheckBox chckbxShowRuler;

	/**
	 * Create the panel.
	 */
	public PanelMassRulerSetting() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// One column and three rows. Only the table row has weight 1.0, so it takes all extra
		// height while the checkbox and button rows keep their preferred size.
		gridBagLayout.columnWidths = new int[]{450, 0};
		gridBagLayout.rowHeights = new int[]{262, 0, 38, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 0;
		add(getPanel_1(), gbc_panel_1);
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 1;
		add(getPanel_2(), gbc_panel_2);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.anchor = GridBagConstraints.NORTH;
		gbc_panel.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		add(getPanel(), gbc_panel);
	}
	
	public void setService(ServiceMassRulerSetting service) {
		this.service = service;
	}

	public void setParameter(ParamMassRulerSetting param) {
		this.param = param;
	}

	/**
	 * Copies both checkbox states into the parameter object, so setParameter must have been called
	 * first.
	 */
	public void getParametersFromPanel() {
		param.showRuler = chckbxShowRuler.isSelected();
		param.stayOnTop = chckbxStayOnTop.isSelected();
	}
	
	public void setParametersToPanel() {
		chckbxShowRuler.setSelected(param.showRuler);
		chckbxStayOnTop.setSelected(param.stayOnTop);
	}

	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.add(getChckbxStayOnTop());
			panel.add(getBtnReload());
		}
		return panel;
	}
	private JButton getBtnReload() {
		if (btnReload == null) {
			btnReload = new JButton("Reload");
			btnReload.addActionListener(this);
		}
		return btnReload;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getScrollTable(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	
	/**
	 * Public so the service can reach the table. It listens on both the inner table and the scroll
	 * wrapper, but only releases on the inner table are acted on.
	 */
	public TableMassRulerSetting getScrollTable() {
		if (scrollTable == null) {
			scrollTable = new TableMassRulerSetting();
			scrollTable.getTable().addMouseListener(this);
			scrollTable.addMouseListener(this);
		}
		return scrollTable;
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Compares against the inner table, so a release on the scroll wrapper itself does
		// nothing.
		if (e.getSource() == getScrollTable().getTable()) {
			do_scrollTableTable_mouseReleased(e);
		}
	}
	
	/**
	 * The service reads the selected cell to decide whether this release toggles a ruler set.
	 */
	protected void do_scrollTableTable_mouseReleased(MouseEvent e) {
		service.setEnabledStatus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The checks are independent, but each component is a distinct object, so at most one
		// branch matches.
		if (e.getSource() == getChckbxShowRuler()) {
			do_chckbxShowRuler_actionPerformed(e);
		}
		if (e.getSource() == getChckbxStayOnTop()) {
			do_chckbxStayOnTop_actionPerformed(e);
		}
		if (e.getSource() == getBtnReload()) {
			do_btnReload_actionPerformed(e);
		}
	}
	
	protected void do_btnReload_actionPerformed(ActionEvent e) {
		service.reloadRulerData();
	}
	
	public JCheckBox getChckbxStayOnTop() {
		if (chckbxStayOnTop == null) {
			chckbxStayOnTop = new JCheckBox("Stay on top");
			chckbxStayOnTop.addActionListener(this);
		}
		return chckbxStayOnTop;
	}
	
	/**
	 * Stores both flags, then passes the new state on; the service writes it back into the param
	 * and re-syncs both checkboxes.
	 */
	protected void do_chckbxStayOnTop_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.setStayOnTop(chckbxStayOnTop.isSelected());
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.add(getChckbxShowRuler());
		}
		return panel_2;
	}
	private JCheckBox getChckbxShowRuler() {
		if (chckbxShowRuler == null) {
			chckbxShowRuler = new JCheckBox("Show ruler");
			chckbxShowRuler.addActionListener(this);
		}
		return chckbxShowRuler;
	}
	/**
	 * The param is refreshed first because setShowRuler takes no argument and reads
	 * param.showRuler.
	 */
	protected void do_chckbxShowRuler_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.setShowRuler();
	}
}
