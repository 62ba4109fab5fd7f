/*
 * Menu bar that turns menu choices into calls on a ServiceMain. The constructor adds a View menu
 * and then a Setting menu, each built by lazy getters that create their items once and register
 * this bar as each item's listener. actionPerformed compares the event source with every cached
 * item and runs the matching handler, which only forwards to the service. setService must be
 * called before any item is chosen, because every handler dereferences the service field.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class MenuBarMain extends JMenuBar implements ActionListener{
	private ServiceMain service;
	

	private JMenuItem mntmDbInfo;
	private JMenu mnSetting;
	private JMenuItem mntmFilterSettings;
	private JMenu mnView;
	private JMenuItem mntmShowhideStatusBar;
	private JMenuItem mntmHideMenu;
	private JMenuItem mntmColumnSettings;
	
	/**
	 * The bar shows menus in add order, so View comes first, then Setting.
	 */
	public MenuBarMain() {
		this.add(this.getMenu_3());
		this.add(this.getMenu_2());
	}

	/**
	 * Holds the service every handler calls; until this is set, choosing an item reaches a null
	 * field.
	 */
	public void setService(ServiceMain s){
		this.service = s;
	}
	private JMenuItem getMntmDbInfo() {
		if (mntmDbInfo == null) {
			mntmDbInfo = new JMenuItem("Show DB info.");
			mntmDbInfo.addActionListener(this);
		}
		return mntmDbInfo;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// By the time an event arrives the constructor has already created every item, so these
		// getters return the cached instances and identity comparison matches exactly one of them;
		// the checks do not return early, but only one can be true.
		if (e.getSource() == getMntmColumnSettings()) {
			do_mntmColumnSettings_actionPerformed(e);
		}
		
		if (e.getSource() == getMntmHideMenu()) {
			do_mntmHideMenu_actionPerformed(e);
		}
		
		if (e.getSource() == getMntmShowhideStatusBar()) {
			do_mntmShowhideStatusBar_actionPerformed(e);
		}
		
		if (e.getSource() == getMntmFilterSettings()) {
			do_mntmFilterSettings_actionPerformed(e);
		}
		
		if (e.getSource() == getMntmDbInfo()) {
			do_mntmDbInfo_actionPerformed(e);
		}

		
	}
	protected void do_mntmDbInfo_actionPerformed(ActionEvent e) {
		
		this.service.showDbVersion();
	}
	private JMenu getMenu_2() {
		if (mnSetting == null) {
			mnSetting = new JMenu("Setting");
			
			// Column Settings is listed above Filter Settings inside the Setting menu.
			mnSetting.add(this.getMntmColumnSettings());
			
			mnSetting.add(this.getMntmFilterSettings());
		}
		return mnSetting;
	}
	private JMenuItem getMntmFilterSettings() {
		if (mntmFilterSettings == null) {
			mntmFilterSettings = new JMenuItem("Filter Settings");
			mntmFilterSettings.addActionListener(this);
		}
		return mntmFilterSettings;
	}
	protected void do_mntmFilterSettings_actionPerformed(ActionEvent e) {
		this.service.showSetting();
	}
	private JMenu getMenu_3() {
		if (mnView == null) {
			mnView = new JMenu("View");
			// View lists the status bar toggle, then DB info, then Hide Menu, in this order.
			mnView.add(this.getMntmShowhideStatusBar());
			mnView.add(this.getMntmDbInfo());
			mnView.add(this.getMntmHideMenu());
		}
		return mnView;
	}
	private JMenuItem getMntmShowhideStatusBar() {
		if (mntmShowhideStatusBar == null) {
			mntmShowhideStatusBar = new JMenuItem("Show/Hide Status Bar");
			mntmShowhideStatusBar.addActionListener(this);
		}
		return mntmShowhideStatusBar;
	}
	protected void do_mntmShowhideStatusBar_actionPerformed(ActionEvent e) {
		this.service.showHideStatusBar();
	}
	private JMenuItem getMntmHideMenu() {
		if (mntmHideMenu == null) {
			mntmHideMenu = new JMenuItem("Hide Menu");
			mntmHideMenu.addActionListener(this);
		}
		return mntmHideMenu;
	}
	protected void do_mntmHideMenu_actionPerformed(ActionEvent e) {
		this.service.showHideMenu();
	}
	private JMenuItem getMntmColumnSettings() {
		if (mntmColumnSettings == null) {
			mntmColumnSettings = new JMenuItem("Column Settings");
			mntmColumnSettings.addActionListener(this);
		}
		return mntmColumnSettings;
	}
	protected void do_mntmColumnSettings_actionPerformed(ActionEvent e) {
		this.service.showColumnSetting();
	}
}
