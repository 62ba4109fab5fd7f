package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Main menu
 */
public class MenuMain extends JMenuBar implements ActionListener{

	/**
	 * setService must be called before the menu item is used, or actionPerformed fails on a null
	 * service.
	 */
	private ServiceMain service;
	/**
	 * File menu
	 */
	private JMenu mnFile;


	/**
	 * Open files menu
	 */
	private JMenuItem mntmSelectXmlFiles;

	/**
	 * Parent object
	 * @param s
	 */
	public void setService(ServiceMain s){
		this.service = s;
	}

	/**
	 * Constructor
	 */
	public MenuMain() {
		add(getMenu_1());
	}

	/**
	 * File menu
	 * @return
	 */
	private JMenu getMenu_1() {
		// The lazy getters build each item once, so getMntmSelectXmlFiles() returns the same object
		// that the event-source comparison in actionPerformed checks.
		if (mnFile == null) {
			mnFile = new JMenu("File");
			mnFile.setMnemonic('F');
			mnFile.add(getMntmSelectXmlFiles());
		}
		return mnFile;
	}


	private JMenuItem getMntmSelectXmlFiles() {
		if (mntmSelectXmlFiles == null) {
			mntmSelectXmlFiles = new JMenuItem("Select XML files");
			mntmSelectXmlFiles.addActionListener(this);
		}

		return mntmSelectXmlFiles;
	}

	// This method is common to all events occurring on this object
	@Override
	public void actionPerformed(ActionEvent e) {
		// Decide what to do according to the object that occurred the event
		if(e.getSource()==getMntmSelectXmlFiles()){
			do_mntmSelectXmlFiles_actionPerformed(e);
		}
	}

	/**
	 * Any other event source is ignored.
	 */
	protected void do_mntmSelectXmlFiles_actionPerformed(ActionEvent e) {
		this.service.selectFiles();  /** Run begin here */
	}


}
