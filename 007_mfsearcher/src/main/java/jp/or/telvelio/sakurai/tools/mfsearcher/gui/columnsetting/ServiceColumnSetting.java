/*
 * Owns the column-settings dialog and the list of columns with their show flags. The constructor
 * builds the dialog, links the panel back to this service, loads the default columns and fills the
 * table. Each release on the table then calls setSelection, which flips one flag, redraws this
 * table and asks the parent to refresh its own.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.LogicMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class ServiceColumnSetting {

	private ServiceMain parent;

	private DialogColumnSetting window;
	private PanelColumnSetting panel;
	private TableColumnSetting table;

	public ArrayList<TableColumn> tableData = new ArrayList<TableColumn>();

	public ServiceColumnSetting(ServiceMain parent) {
		this.parent = parent;

		/*
		 * Members
		 */
		this.window = new DialogColumnSetting();
		this.window.setTitle("Column Settings");
		this.window.setSize(250, 300);
		this.panel = window.getPanel();
		this.panel.setService(this);

		this.table = panel.getScrollPane();

		LogicColumnSetting.getTableColumns(this.tableData);
		initializeTable();

		LogicMain.setLookAndFeel(window);
	}


	public void initializeTable() {
		refreshTable();
	}

	public void refreshTable() {
		table.setTableColumnNames(TableColumn.getColumnNames());
		table.setTableData(LogicColumnSetting.getTableData(tableData));
		table.refreshTableData();
	}

	public void setSelection() {
		int col = table.getSelectedColumnModelIndex();
		int row = table.getSelectedRowModelIndex();

		// Only the Show column, model index 1, toggles a flag. For example, a release on row 2,
		// column 1 turns DBE from hidden to shown; releases on the name column or with no row
		// selected do nothing.
		if(row != -1 && col == 1) {
			boolean valid = tableData.get(row).valid;
			tableData.get(row).valid = !valid;

			refreshTable();
			parent.refreshTable();
		}
	}

	public void setVisibleWindow(boolean b) {
		window.setVisible(b);
	}

}
