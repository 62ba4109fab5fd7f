/*
 * Starts the GUI through main with "-g" and drives it through the singleton manager on the event
 * thread. A row is chosen by setting its selection and then dispatching a mouse-release event,
 * which the table's own listener turns into a row selection. The test goes from example input, to
 * Calc, to choosing a result row, which annotates the fragment table, to choosing a fragment row,
 * which sets the selected ion, and finally to Clear. The window is disposed whatever the outcome.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.flavonoidsearch.MainFsTool;

/** Needs a display (Xvfb). */
public class WindowTest {

	/**
	 * Searches the component tree depth-first and returns the first button whose text equals the
	 * given text exactly, or null; a null result makes the following doClick throw
	 * NullPointerException.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static void release(JTable table, int row) {
		// The dispatched event does not change the selection, so the row is selected first.
		table.setRowSelectionInterval(row, row);
		// The event's source is the table itself, which is what the listener checks. Its point
		// lies 2 pixels below the top of the row's cell rectangle, so it falls inside that row.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
				0, 5, table.getCellRect(row, 0, true).y + 2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void exampleCalcAndRowSelection() throws Exception {
		MainFsTool.main(new String[] { "-g" });
		ManagerMain manager = ManagerMain.getInstance();
		WindowMain window = manager.serviceMain.window;
		JTable result = manager.serviceMain.panel.getTableResult().getTable();
		JTable fragments = manager.serviceMain.panel.getFragmentTable().getTable();
		try {
			// invokeAndWait blocks until the clicks have run on the event thread, so the
			// assertions below see the finished calculation.
			SwingUtilities.invokeAndWait(() -> {
				button(window, "Click here to enter example").doClick();
				button(window, "Calc").doClick();
			});
			assertEquals(2, result.getRowCount());
			assertEquals("FS0002", result.getValueAt(0, 0));
			assertEquals(10, fragments.getRowCount());
			// No result row has been chosen yet, so the fragment annotation column is still empty.
			assertEquals("", fragments.getValueAt(0, 2));

			// result row -> predicted fragments annotate the fragment table
			SwingUtilities.invokeAndWait(() -> release(result, 0));
			assertEquals(153.0179, fragments.getValueAt(0, 0));
			assertEquals("*[A] C7H5O4", fragments.getValueAt(0, 2));
			assertFalse(manager.serviceGPanelMs.param.dataFsARingEs.isEmpty());

			// fragment row -> that ion is marked
			SwingUtilities.invokeAndWait(() -> release(fragments, 1));
			assertNotNull(manager.serviceMain.param.selectedIon);
			assertEquals(121.026, manager.serviceMain.param.selectedIon.mass);
			assertFalse(manager.serviceGPanelMs.param.dataSelectedIon.isEmpty());

			SwingUtilities.invokeAndWait(() -> button(window, "Clear").doClick());
			assertTrue(manager.serviceMain.param.msnData.isEmpty());
			assertEquals("", result.getValueAt(0, 0));
		} finally {
			// Dispose runs on the event thread and in finally, so no window is left open for later
			// tests.
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}
}
