/*
 * Drives ScrollTable on the Swing event thread and checks three things. A numeric column sorts as
 * numbers. The sort cycles ascending, descending, then none. The chosen sort survives new data,
 * with selection by model index mapped to view rows. Empty or null data still shows one blank row.
 */
package jp.or.telvelio.sakurai.util.scrolltable;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ScrollTableTest {

	/**
	 * getValueAt takes view indices, so this reads the column in displayed, sorted order.
	 */
	private static String[] viewColumn(JTable t, int col) {
		String[] ret = new String[t.getRowCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = String.valueOf(t.getValueAt(i, col));
		}
		return ret;
	}

	@Test
	void sortingCyclesAndSurvivesRefresh() throws Exception {
		// invokeAndWait rethrows a failed assertion wrapped in InvocationTargetException, so the
		// test still fails.
		SwingUtilities.invokeAndWait(() -> {
			ScrollTable st = new ScrollTable();
			st.setSortable(true);
			st.setTableColumnNames(new String[] { "Name", "Weight" });
			st.setTableData(new Object[][] { { "b", 2.5 }, { "a", 10.0 }, { "c", 1.0 } });
			st.refreshTableData();
			JTable t = st.getTable();
			assertArrayEquals(new String[] { "b", "a", "c" }, viewColumn(t, 0));

			// numbers sort as numbers: ascending, descending, then back to model order
			t.getRowSorter().toggleSortOrder(1);
			// Weights 1.0, 2.5 and 10.0 give c, b, a; sorting the text instead would put "10.0"
			// before "2.5".
			assertArrayEquals(new String[] { "c", "b", "a" }, viewColumn(t, 0));
			t.getRowSorter().toggleSortOrder(1);
			assertArrayEquals(new String[] { "a", "b", "c" }, viewColumn(t, 0));
			t.getRowSorter().toggleSortOrder(1);
			assertArrayEquals(new String[] { "b", "a", "c" }, viewColumn(t, 0));

			// a refresh with new data keeps the chosen order, and model indices follow the view
			t.getRowSorter().toggleSortOrder(0);
			st.setTableData(new Object[][] { { "z", 1.0 }, { "x", 2.0 }, { "y", 3.0 } });
			st.refreshTableData();
			// The name sort stays: x is model row 1, y is row 2 and z is row 0.
			assertArrayEquals(new String[] { "x", "y", "z" }, viewColumn(t, 0));
			st.setSelectionRow(0);
			assertEquals(0, st.getSelectedRowModelIndex());
			// setSelectionRow takes a model index, so model row 0 ("z") is selected at view row 2.
			assertEquals(2, t.getSelectedRow());
		});
	}

	@Test
	void emptyDataShowsOneBlankRow() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ScrollTable st = new ScrollTable();
			st.setTableColumnNames(new String[] { "Name", "Weight", "Ratio" });
			st.setColumnDecimalPoint(1, 5, true, true, false);
			st.setTableData(new Object[0][0]);
			st.refreshTableData();
			JTable t = st.getTable();
			// With no data the table keeps one row and takes its column count from the names.
			assertEquals(1, t.getRowCount());
			assertEquals(3, t.getColumnCount());
			// The blank cell holds an empty string; a null value would print as "null" here.
			assertArrayEquals(new String[] { "" }, viewColumn(t, 1));

			st.setTableData(null);
			st.refreshTableData();
			assertEquals(1, t.getRowCount());
		});
	}
}
