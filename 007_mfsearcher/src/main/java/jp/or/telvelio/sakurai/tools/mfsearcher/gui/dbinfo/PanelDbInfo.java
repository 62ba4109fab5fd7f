/*
 * Panel that places the database-info scroll table in its centre; getScrollPane creates the table
 * lazily, so the constructor and later callers share one instance.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PanelDbInfo extends JPanel {

	private TableDbInfo scrollPane;

	/**
	 * Create the panel.
	 */
	public PanelDbInfo() {
		setLayout(new BorderLayout(0, 0));
		add(getScrollPane(), BorderLayout.CENTER);
	}

	public TableDbInfo getScrollPane() {
		if(scrollPane == null) {
			scrollPane = new TableDbInfo();
		}
		return scrollPane;
	}

}
