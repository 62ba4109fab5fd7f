/*
 * Builds a Swing toolbar of icon-only buttons and turns their clicks into calls on a
 * ServiceToolBar. Each button is made on first request by its getter, which also registers the
 * toolbar itself as the button's ActionListener; the constructor requests every button, so all of
 * them exist before display. A click reaches actionPerformed, which finds the button by identity
 * and calls the matching do_ handler, which in turn calls one service method. The service
 * reference arrives through setService, so the ServiceToolBar must be constructed before the first
 * click.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * ツールバーのクラス
 *
 */
public class ToolBar extends JToolBar implements ActionListener {

	/**
	 * Filled in by the ServiceToolBar constructor; the handlers read it on each click and depend
	 * on it being set by then.
	 */
	private ServiceToolBar service;
	public void setService(ServiceToolBar stb){
		this.service = stb;
	}

	/**
	 * Each button field stays null until its getter first runs; the getter then creates the button
	 * and keeps it here for every later call.
	 */
	private JButton btnFormulaCalculator;
	private JButton btnMfSearcher;
	private JButton btnRulerSetting;
	private JButton btnMolView;
	private JButton btnFragmentCalculator;
	private JButton btnMsViewer;
	private JButton btnOtherSetting;
	private JButton btnCheckIndicator;
	private JButton btnFlavonoidSearch;
	private JButton btnAlign;
	private JButton btnShowruler;

	/**
	 * コンストラクタ
	 */
	public ToolBar(){

		//Buttons
		add(this.getBtnShowruler());
		add(this.getBtnRulerSetting());
		add(this.getBtnOtherSetting());
		// The separator splits the ruler and settings group from the buttons that open tool
		// windows; buttons appear left to right in the order of these add calls.
		addSeparator();

		//Windows
		add(this.getBtnFormulaCalculator());
		add(this.getBtnMfSearcher());
		add(this.getBtnMolView());
		add(this.getBtnFragmentCalculator());
		add(this.getBtnMsViewer());
		add(this.getBtnFlavonoidSearch());
		add(this.getBtnCheckIndicator());

		// Alignment comes last, right after the check indicator, with no separator before it.
		add(this.getBtnAlign());

	}


	/**
	 * Lazy creation means addActionListener runs only once per button, so a click fires
	 * actionPerformed once; the icon is read from a classpath resource and the text is empty,
	 * leaving the tooltip as the only label.
	 */
	private JButton getBtnFormulaCalculator() {
		if (btnFormulaCalculator == null) {
			btnFormulaCalculator = new JButton("");
			btnFormulaCalculator.addActionListener(this);
			btnFormulaCalculator.setToolTipText("Formula Calculator");
			btnFormulaCalculator.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/fc_16.png")));
		}
		return btnFormulaCalculator;
	}

	/**
	 * Each branch calls a getter, which returns the cached button, so the reference comparison
	 * matches the exact button that fired; since the buttons are distinct objects, at most one of
	 * these independent ifs runs, and an event from any other source runs none.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getBtnShowruler()) {
			do_btnShowruler_actionPerformed(e);
		}
		if (e.getSource() == getBtnAlign()) {
			do_btnAlign_actionPerformed(e);
		}
		if (e.getSource() == getBtnCheckIndicator()) {
			do_btnCheckIndicator_actionPerformed(e);
		}
		if (e.getSource() == getBtnFlavonoidSearch()) {
			do_btnFlavonoidSearch_actionPerformed(e);
		}
		if (e.getSource() == getBtnMsViewer()) {
			do_btnMsViewer_actionPerformed(e);
		}
		if (e.getSource() == getBtnFragmentCalculator()) {
			do_btnFragmentCalculator_actionPerformed(e);
		}
		if (e.getSource() == getBtnMolView()) {
			do_btnMolView_actionPerformed(e);
		}
		if (e.getSource() == getBtnMfSearcher()) {
			do_btnMfSearcher_actionPerformed(e);
		}
		if (e.getSource() == getBtnOtherSetting()) {
			do_btnOtherSetting_actionPerformed(e);
		}
		if (e.getSource() == getBtnRulerSetting()) {
			do_btnRulerSetting_actionPerformed(e);
		}
		if (e.getSource() == getBtnFormulaCalculator()) {
			do_btnFormulaCalculator_actionPerformed(e);
		}
	}
	/**
	 * Each do_ handler ignores the event and forwards to one ServiceToolBar method; for example, a
	 * Formula Calculator click becomes service.openFormulaCalculator, which ServiceToolBar passes
	 * to its parent.
	 */
	protected void do_btnFormulaCalculator_actionPerformed(ActionEvent e) {
		service.openFormulaCalculator();
	}

	private JButton getBtnMfSearcher() {
		if (btnMfSearcher == null) {
			btnMfSearcher = new JButton("");
			btnMfSearcher.addActionListener(this);
			btnMfSearcher.setToolTipText("MFSearcher");
			btnMfSearcher.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mfs_16.png")));
		}
		return btnMfSearcher;
	}


	private JButton getBtnRulerSetting() {
		if (btnRulerSetting == null) {
			btnRulerSetting = new JButton("");
			btnRulerSetting.addActionListener(this);
			btnRulerSetting.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ruler_setting.png")));
			btnRulerSetting.setToolTipText("Ruler Settings");
		}
		return btnRulerSetting;
	}

	private JButton getBtnMolView() {
		if (btnMolView == null) {
			btnMolView = new JButton("");
			// This button is added to the toolbar but made invisible, so it takes no place in the
			// layout.
			btnMolView.setVisible(false);
			btnMolView.addActionListener(this);
			btnMolView.setToolTipText("Mol View");
			btnMolView.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mv_16.png")));
		}
		return btnMolView;
	}

	private JButton getBtnFragmentCalculator() {
		if (btnFragmentCalculator == null) {
			btnFragmentCalculator = new JButton("");
			btnFragmentCalculator.addActionListener(this);
			btnFragmentCalculator.setToolTipText("Fragment Calculator");
			btnFragmentCalculator.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ft_16.png")));
		}
		return btnFragmentCalculator;
	}

	private JButton getBtnMsViewer() {
		if (btnMsViewer == null) {
			btnMsViewer = new JButton("");
			btnMsViewer.addActionListener(this);
			btnMsViewer.setToolTipText("MS2 Viewer");
			btnMsViewer.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/m2v_16.png")));
		}
		return btnMsViewer;
	}

	private JButton getBtnOtherSetting() {
		if (btnOtherSetting == null) {
			btnOtherSetting = new JButton("");
			btnOtherSetting.addActionListener(this);
			btnOtherSetting.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/other_setting.png")));
			btnOtherSetting.setToolTipText("Other Settings");
		}
		return btnOtherSetting;
	}

	private JButton getBtnCheckIndicator() {
		if (btnCheckIndicator == null) {
			btnCheckIndicator = new JButton("");
			btnCheckIndicator.addActionListener(this);
			btnCheckIndicator.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/checkindicator.png")));
			btnCheckIndicator.setToolTipText("Check Indicator");
		}
		return btnCheckIndicator;
	}

	private JButton getBtnFlavonoidSearch() {
		if (btnFlavonoidSearch == null) {
			btnFlavonoidSearch = new JButton("");
			btnFlavonoidSearch.addActionListener(this);
			btnFlavonoidSearch.setToolTipText("FlavonoidSearch");
			btnFlavonoidSearch.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/fs5_16.png")));
		}
		return btnFlavonoidSearch;
	}
	/**
	 * Both settings handlers reach windows held by ManagerMain, not the ServiceMain parent.
	 */
	protected void do_btnRulerSetting_actionPerformed(ActionEvent e) {
		service.openRulerSetting();
	}
	protected void do_btnOtherSetting_actionPerformed(ActionEvent e) {
		service.openOtherSetting();
	}
	protected void do_btnMfSearcher_actionPerformed(ActionEvent e) {
		service.openMFSearcher();
	}
	protected void do_btnMolView_actionPerformed(ActionEvent e) {
	}
	protected void do_btnFragmentCalculator_actionPerformed(ActionEvent e) {
		service.openFragmentCalculator();
	}
	protected void do_btnMsViewer_actionPerformed(ActionEvent e) {
		service.openMs2ViewWindow();
	}
	protected void do_btnFlavonoidSearch_actionPerformed(ActionEvent e) {
		service.openFlavonoidSearchTool();
	}
	/**
	 * The check indicator is shown through the check-file service obtained from ManagerMain.
	 */
	protected void do_btnCheckIndicator_actionPerformed(ActionEvent e) {
		service.openCheckIndicator();
	}
	private JButton getBtnAlign() {
		if (btnAlign == null) {
			btnAlign = new JButton("");
			btnAlign.addActionListener(this);
			btnAlign.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/alignframes.png")));
			btnAlign.setToolTipText("Align 2D Windows (Sync. Group)");
		}
		return btnAlign;
	}
	/**
	 * Forwards to ServiceToolBar.alignFrames, which hands the request to the ServiceMain parent.
	 */
	protected void do_btnAlign_actionPerformed(ActionEvent e) {
		service.alignFrames();
	}
	private JButton getBtnShowruler() {
		if (btnShowruler == null) {
			btnShowruler = new JButton("");
			btnShowruler.addActionListener(this);
			btnShowruler.setIcon(new ImageIcon(ToolBar.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/showruler_white.png")));
			btnShowruler.setToolTipText("Show/Hide Rulers");
		}
		return btnShowruler;
	}
	/**
	 * The ruler button goes through ServiceToolBar to the ruler held by the ManagerMain singleton,
	 * rather than to the ServiceMain parent.
	 */
	protected void do_btnShowruler_actionPerformed(ActionEvent e) {
		service.showHideRuler();
	}
}
