/*
 * Starts the search window once for the class, on the event thread, using a temporary system.ini
 * that points at a local StubServer. Def.FILE_CONFIG and the server are restored and stopped at
 * the end. The test holds no direct references to controls, so find walks the container tree and
 * button and dialog pick controls by text or title. The first test types a mass and margin,
 * toggles databases, searches, then drives row selection, the Column Settings dialog and the
 * Filter Setting dialog. The DB info test reads a dialog already present among the open windows.
 * The last test calls LogicDbInfo.getDbVersions against a server that answers one line.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo.LogicDbInfo;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo.TableDataDbInfo;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ManagerMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import stubs.server.StubServer;

/**
 * The search window, started as the program starts it, with conf/system.ini replaced by a
 * settings file pointing at the stand-in server. Needs a display (Xvfb).
 */
class WindowTest {

	private static HttpServer server;
	private static java.io.File configOrg;
	private static ServiceMain mfs;
	@TempDir
	static Path dir;

	@BeforeAll
	static void start() throws Exception {
		server = StubServer.start(0);
		Path conf = dir.resolve("system.ini");
		// Def.FILE_CONFIG must point at this file before ServiceMain is built.
		Files.writeString(conf, "mfsearcher.url=http://localhost:" + server.getAddress().getPort() + "/mfsearcher/\n");
		configOrg = Def.FILE_CONFIG;
		Def.FILE_CONFIG = conf.toFile();
		SwingUtilities.invokeAndWait(() -> mfs = new ServiceMain());
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Disposes every window, including the settings and info dialogs, not only the main
			// frame.
			for (Window w : Window.getWindows()) w.dispose();
		});
		Def.FILE_CONFIG = configOrg;
		server.stop(0);
	}

	/**
	 * Depth-first in component order, so the index of a match follows layout order. The first test
	 * relies on this when it takes fields 0 and 1 as mass and margin.
	 */
	private static <T extends Component> List<T> find(Container c, Class<T> type) {
		List<T> ret = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) ret.add(type.cast(child));
			if (child instanceof Container) ret.addAll(find((Container) child, type));
		}
		return ret;
	}

	/**
	 * Returns the first button whose text matches exactly, or fails the test.
	 */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Window.getWindows lists hidden windows as well, so a dialog that has not been shown can
	 * still be found by title.
	 */
	private static JDialog dialog(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
		}
		throw new AssertionError("no dialog " + title);
	}

	private static void release(JTable table, int row, int col) {
		// The cell is selected first because the release handler runs after the selection is set.
		table.changeSelection(row, col, false, false);
		for (java.awt.event.MouseListener l : table.getMouseListeners()) {
			// Only a release event is sent, straight to each listener, so its handling finishes
			// before release returns.
			l.mouseReleased(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		}
	}

	@Test
	void uc2SearchRowSelectionAndLiveFilters() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Container panel = mfs.window.getContentPane();
			// mass and margin: the first two editable fields of the form
			List<JTextField> fields = find(panel, JTextField.class);
			fields.get(0).setText("287.055");
			fields.get(1).setText("5");
			// Each doClick toggles the button's state, so the result depends on the state the
			// window starts with.
			button(panel, "UC2").doClick();
			button(panel, "KEGG").doClick();
			button(panel, "FlavonoidViewer").doClick();
			button(panel, "Search").doClick();
		});
		JTable main = mfs.table.getTable();
		assertEquals(2, main.getRowCount()); // kaempferol and luteolin, one UC2 row each
		assertEquals("Status: 2 found.", mfs.panel.getLblStatus().getText());

		// The selected row fills data.resultSelected and the second table from the chosen result.
		SwingUtilities.invokeAndWait(() -> release(main, 0, 0));
		String name = mfs.data.resultSelected.getCompoundName();
		assertEquals(2, mfs.tableN2D.getTable().getRowCount()); // KEGG and FlavView entries
		// The selected compound's name must appear in one of the window's text fields.
		assertEquals(name, find(mfs.window.getContentPane(), JTextField.class).stream()
				.filter(f -> name.equals(f.getText())).findFirst().get().getText());

		// column setting: hiding a column redraws the table
		int columns = main.getColumnCount();
		// Clicking row 0, column 1 of the Column Settings table must remove exactly one column
		// from the main table.
		SwingUtilities.invokeAndWait(() -> release(find(dialog("Column Settings"), JTable.class).get(0), 0, 1));
		assertEquals(columns - 1, main.getColumnCount());

		// filter setting: at most 10 C drops both C15 rows
		SwingUtilities.invokeAndWait(() -> {
			JDialog filter = dialog("Filter Setting");
			// The field whose text is "100" is changed to "10", and the C button then applies it.
			find(filter, JTextField.class).stream().filter(f -> f.getText().equals("100")).findFirst().get().setText("10");
			button(filter, "C").doClick();
		});
		assertEquals(0, mfs.data.searchResultFiltered.size());
		assertEquals("", main.getValueAt(0, 0)); // the table shows one blank row when empty
		assertEquals("Status: 0 filtered / 2 found.", mfs.panel.getLblStatus().getText());
	}

	@Test
	void dbInfoComesFromTheServer() {
		JTable info = find(dialog("DB update info."), JTable.class).get(0);
		// One row per database.
		assertEquals(9, info.getRowCount());
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < info.getRowCount(); i++) rows.add(info.getValueAt(i, 0) + "=" + info.getValueAt(i, 1));
		assertNotNull(rows.stream().filter(r -> r.equals("KEGG=10")).findFirst().orElse(null), rows.toString());
		// The first row's date comes from the server's reply.
		assertEquals("2026-12-01", info.getValueAt(0, 2));
	}

	@Test
	void dbInfoOpensOnAShortVersionReply() throws Exception {
		// a server that answers one line where three are expected
		HttpServer oneLine = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		oneLine.createContext("/", ex -> {
			byte[] body = "MFSearcher DB\n".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		oneLine.start();
		// serverUrl lives on the shared ManagerMFSearcher singleton, so it is restored in finally
		// for the other tests.
		ParamMFSearcher param = ManagerMFSearcher.getInstance().param;
		String url = param.serverUrl;
		param.serverUrl = "http://127.0.0.1:" + oneLine.getAddress().getPort();
		try {
			// every database keeps its row, with no count or date
			List<TableDataDbInfo> rows = LogicDbInfo.getDbVersions();
			assertEquals(9, rows.size());
			// A short reply leaves recordNum at 0 and updateDate at null instead of failing.
			assertEquals(0, rows.get(0).recordNum);
			assertNull(rows.get(0).updateDate);
		} finally {
			param.serverUrl = url;
			oneLine.stop(0);
		}
	}
}
