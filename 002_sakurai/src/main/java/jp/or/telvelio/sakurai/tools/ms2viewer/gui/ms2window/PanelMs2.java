/*
 * Lays out the MS/MS view: a split pane with the spectrum graph on the left, and on the right an
 * ion table above a row holding the decimal field and the export and link buttons. Each getter
 * builds its widget once and registers this panel as its listener, so actionPerformed can find the
 * source by comparing it with the same getters. getParametersFromPanel moves the decimal text into
 * ParameterMs2.decimal. setService and setParameter must run before any event, since the handlers
 * use those fields without checks.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.DialogMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class PanelMs2 extends JPanel implements IGuiPanel, KeyListener, ActionListener {
	
	private ServiceMs2 service;
	private ParameterMs2 param;
	private GraphPanelMs2 panelGraph;
	private JSplitPane splitPane;
	private JPanel panel;
	private JPanel panel_1;
	private TableMs2 scrollPane;
	private JPanel panel_2;
	private JLabel lblDecimal;
	private JTextField txtDecimal;
	private JButton btnLinkToFs;
	private JButton btnExport;
	private JButton btnExportSettings;

	/**
	 * Create the panel.
	 */
	public PanelMs2() {
		setLayout(new BorderLayout(0, 0));
		add(getSplitPane(), BorderLayout.CENTER);
	}

	@Override
	public void setService(IService service) {
		// The cast fails with ClassCastException for any IService that is not a ServiceMs2.
		this.service = (ServiceMs2)service;
	}

	@Override
	public void setParameter(IGuiParameter param) {
		this.param = (ParameterMs2)param;
	}

	@Override
	public void setParametersToPanel() throws Exception {
		// txtDecimal already exists here because the constructor's getSplitPane call builds it
		// through getPanel_1 and getPanel_2; param must have been set first.
		txtDecimal.setText(this.param.decimal + "");
	}

	@Override
	public void getParametersFromPanel() throws Exception {
		// parseInt throws NumberFormatException on text such as "" or "2.5"; the callers catch it
		// and show the invalid-input dialog. Text like "-1" parses and is stored as typed.
		this.param.decimal = Integer.parseInt(this.txtDecimal.getText());
	}

	public GraphPanelMs2 getPanelGraph() {
		if(panelGraph==null) {
			panelGraph = new GraphPanelMs2();
		}
		return panelGraph;
	}
	public JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			// A resize weight of 1.0 gives all extra width to the graph on the left when the pane
			// grows.
			splitPane.setResizeWeight(1.0);
			splitPane.setLeftComponent(getPanel());
			splitPane.setRightComponent(getPanel_1());
		}
		return splitPane;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getPanelGraph(), BorderLayout.CENTER);
		}
		return panel;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getScrollTable(), BorderLayout.CENTER);
			panel_1.add(getPanel_2(), BorderLayout.SOUTH);
		}
		return panel_1;
	}
	public TableMs2 getScrollTable() {
		if (scrollPane == null) {
			scrollPane = new TableMs2();
			// The 150x25 minimum limits how far the divider can squeeze the table.
			scrollPane.setPreferredSize(new Dimension(50, 50));
			scrollPane.setMinimumSize(new Dimension(150, 25));
		}
		return scrollPane;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.add(getLblDecimal());
			panel_2.add(getTxtDecimal());
			panel_2.add(getBtnExport());
			panel_2.add(getBtnExportSettings());
			panel_2.add(getBtnLinkToFs());
		}
		return panel_2;
	}
	private JLabel getLblDecimal() {
		if (lblDecimal == null) {
			lblDecimal = new JLabel("Decimal");
		}
		return lblDecimal;
	}
	private JTextField getTxtDecimal() {
		if (txtDecimal == null) {
			txtDecimal = new JTextField();
			// The action listener makes Enter in the field apply the value; the key listener sends
			// key releases to do_txtDecimal_keyReleased.
			txtDecimal.addActionListener(this);
			txtDecimal.addKeyListener(this);
			txtDecimal.setColumns(2);
		}
		return txtDecimal;
	}
	@Override
	public void keyPressed(KeyEvent event) {
		
	}
	@Override
	public void keyReleased(KeyEvent event) {
		if (event.getSource() == getTxtDecimal()) {
			do_txtDecimal_keyReleased(event);
		}
	}
	@Override
	public void keyTyped(KeyEvent event) {
		
	}
	protected void do_txtDecimal_keyReleased(KeyEvent event) {
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		// Sources are compared by identity with the widgets the getters have already built, and
		// each check is separate, so only the matching handler runs.
		if (event.getSource() == getBtnExportSettings()) {
			do_btnExportSettings_actionPerformed(event);
		}
		if (event.getSource() == getBtnExport()) {
			do_btnExport_actionPerformed(event);
		}
		if (event.getSource() == getBtnLinkToFs()) {
			do_btnLinkToFs_actionPerformed(event);
		}
		if (event.getSource() == getTxtDecimal()) {
			do_txtDecimal_actionPerformed(event);
		}
	}
	protected void do_txtDecimal_actionPerformed(ActionEvent event) {
		try {
			// On a parse failure the stack trace is printed, a dialog is shown and
			// setMassColumnDecimal is skipped, leaving param.decimal unchanged.
			this.getParametersFromPanel();
		} catch (Exception e) {
			e.printStackTrace();
			DialogMain.messageInvalidInput();
			return;
		}
		// Runs only after param.decimal holds the newly typed value.
		this.service.setMassColumnDecimal();
	}
	
	public JButton getBtnLinkToFs() {
		if (btnLinkToFs == null) {
			// Icon-only 28x28 button, so the tooltip is its only text.
			btnLinkToFs = new JButton("");
			btnLinkToFs.addActionListener(this);
			btnLinkToFs.setToolTipText("Link to FlavonoidSearch tool");
			btnLinkToFs.setPreferredSize(new Dimension(28, 28));
			btnLinkToFs.setIcon(new ImageIcon(PanelMs2.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/fs5_16.png")));
		}
		return btnLinkToFs;
	}
	
	protected void do_btnLinkToFs_actionPerformed(ActionEvent event) {
		try {
			// Reads the typed decimal first so the link uses it. On invalid input a dialog is
			// shown and the link is skipped.
			this.getParametersFromPanel();
		} catch (Exception e) {
			e.printStackTrace();
			DialogMain.messageInvalidInput();
			return;
		}
		// Failures from the link are only printed; unlike bad decimal input, they show no dialog.
		try {
			this.service.linkToFlavonoidSearch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private JButton getBtnExport() {
		if (btnExport == null) {
			btnExport = new JButton("Copy / Expt");
			btnExport.setToolTipText("MSn data will be copied to clipboard or exported to a file");
			btnExport.setIcon(new ImageIcon(PanelMs2.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_export.png")));
			btnExport.addActionListener(this);
		}
		return btnExport;
	}
	
	private JButton getBtnExportSettings() {
		if (btnExportSettings == null) {
			btnExportSettings = new JButton("");
			btnExportSettings.setPreferredSize(new Dimension(28, 28));
			btnExportSettings.addActionListener(this);
			btnExportSettings.setToolTipText("Copy / Export settings");
			btnExportSettings.setIcon(new ImageIcon(PanelMs2.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_export_setting.png")));
		}
		return btnExportSettings;
	}
	
	protected void do_btnExport_actionPerformed(ActionEvent event) {
		// The decimal field is not read again here, so export uses the value last applied with
		// Enter or the link button.
		this.service.doExport();
	}
	
	protected void do_btnExportSettings_actionPerformed(ActionEvent e) {
		// Export settings belong to the parent service, reached through ServiceMs2.
		this.service.getParentService().showExportSetting();
	}
}
