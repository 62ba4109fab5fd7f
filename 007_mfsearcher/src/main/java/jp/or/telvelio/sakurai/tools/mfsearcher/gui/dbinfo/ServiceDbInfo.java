/*
 * Builds the database-info dialog and fills its table during construction, then lets callers
 * position the dialog and show or hide it.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import java.awt.Component;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.LogicMain;

public class ServiceDbInfo {

	private DialogDbInfo window;
	private PanelDbInfo panel;

	private TableDbInfo table;
	private ArrayList<TableDataDbInfo> tableData;

	public ServiceDbInfo() {
		/*
		 * Members
		 */
		this.window = new DialogDbInfo();
		this.window.setTitle("DB update info.");
		this.window.setSize(400, 250);
		this.panel = window.getPanel();

		this.table = panel.getScrollPane();

		initializeTable();

		LogicMain.setLookAndFeel(window);
	}

	private void initializeTable() {
		// The network requests run here, inside the constructor, so creating this service waits
		// for every server reply or failure. The column names are set before the data so that the
		// rows line up with the three headers.
		tableData = LogicDbInfo.getDbVersions();
		table.setTableColumnNames(TableDataDbInfo.getColumnNames());
		table.setTableData(LogicDbInfo.getTableData(tableData));
		table.refreshTableData();
		table.setSortable(true);
	}

	public void setPosition(Component c) {
		window.setLocationRelativeTo(c);
	}

	public void setVisibleWindow(boolean b) {
		window.setVisible(b);
	}

}
