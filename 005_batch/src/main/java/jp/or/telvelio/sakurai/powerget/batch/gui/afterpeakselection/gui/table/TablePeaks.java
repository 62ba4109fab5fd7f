package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Peak table of the After Peak Selection window. Every finished row selection, by mouse, keys or
 * code (a click in the 2D view, the peak search), is handed to ServiceTable.tableRowSelected.
 */
public class TablePeaks extends ScrollTable implements ListSelectionListener {

	public TablePeaks() {
		super();
		getTable().getSelectionModel().addListSelectionListener(this);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The table service registers itself only after its first fill of this table.
		ServiceTable service = ManagerMainAPS.getInstance().serviceTable;
		if (!e.getValueIsAdjusting() && service != null) {
			service.tableRowSelected();
		}
	}
}
