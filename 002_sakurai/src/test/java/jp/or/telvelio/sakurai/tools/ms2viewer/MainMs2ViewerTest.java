/*
 * Starts the whole viewer once through its main method, with one local HTTP server serving
 * compound search results and MOL files. Every test runs against that single shared window. Tests
 * open data files through the real menu and file chooser, then drive tables, buttons, settings
 * windows and mouse events on the graphs. They read back table rows, graph layers, clipboard text
 * and written files. All Swing access goes through edt and onEdt, which run code on the event
 * thread and pass failures back to the test thread. Modal dialogs are opened with invokeLater and
 * found by polling in waitFor. Tests that change shared settings restore them in finally blocks,
 * since later tests use the same window.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.sun.net.httpserver.HttpServer;

import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.intern.CommonDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.GraphPanel2D;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.util.converter.xmltobin.McvBinConverter;
import jp.or.telvelio.sakurai.util.graphpanel.GraphPanel;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.molpanel.MolPanel;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import stubs.server.CompoundTable;
import stubs.server.MolHandler;
import stubs.server.StubServer;

/**
 * The MS2 viewer started as a user starts it (MainMs2Viewer.main) and driven through its menus,
 * buttons, tables and 2D view on the small data of quercetin (303.0499) and its glucoside
 * (465.1028) in src/test/resources/data. Needs a display (Xvfb).
 */
class MainMs2ViewerTest {

	/**
	 * Shared by all tests and stopped once in stopServer.
	 */
	static HttpServer server;
	/** The Authorization header of each request for a MOL file, null where there was none. */
	static List<String> molAuthorizations = new CopyOnWriteArrayList<>();
	/**
	 * The viewer's singleton, kept so tests can reach each service without searching windows.
	 */
	static ManagerMain manager;
	/**
	 * One temporary directory for the whole class, holding the layout file, the converted .mzbin
	 * and the export directory.
	 */
	@TempDir
	static Path tmp;

	@BeforeAll
	static void startViewer() throws Exception {
		// Port 0 picks a free port, so base() reads it back for every URL.
		server = StubServer.start(0);
		MolHandler mol = new MolHandler(CompoundTable.load());
		// HttpServer.removeContext throws IllegalArgumentException when no context has this path,
		// so this depends on the server having registered /mol/. The wrapper then records the
		// Authorization header before the normal MOL handler answers.
		server.removeContext("/mol/");
		server.createContext("/mol/", ex -> {
			molAuthorizations.add(ex.getRequestHeaders().getFirst("Authorization"));
			mol.handle(ex);
		});
		// main runs once for the class, so each test inherits any state the earlier tests left in
		// the window.
		MainMs2Viewer.main(new String[0]);
		manager = ManagerMain.getInstance();
		// The properties are set after main returns, so only code that reads them later, such as
		// opening the MOL viewer, sees these values.
		manager.systemProperties.setProperty("network.mol.url", base() + "/mol/");
		manager.systemProperties.setProperty("network.telvelio.id", "user");
		manager.systemProperties.setProperty("network.telvelio.pw", "secret");
		// Save Layout and Load Layout then write and read the temporary file.
		Conf.FILE_LAYOUT = tmp.resolve("layout.data").toFile();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	static String base() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	// ---- the jobs ------------------------------------------------------------------------------

	@ParameterizedTest
	@ValueSource(strings = { "txt", "mzXML", "mzML", "mzbin" })
	void openDataFillsTableTwoDViewAndMs1Panel(String format) throws Exception {
		File file = file(format);
		open(file);

		// one row per MSn scan with a precursor: 2 and 3 (from scan 1), 5 (scan 4), 6 (MS3 of scan 5)
		JTable table = manager.serviceControlPanel.getTablePanel().getTable();
		// Four rows, one per MSn scan with a precursor. The table does not depend on the input
		// format.
		assertEquals(4, onEdt(table::getRowCount));
		// Only the .mzbin file is loaded as binary data; the three text and XML formats load as
		// scans.
		assertEquals(format.equals("mzbin") ? ParamMain.DATA_TYPE_BINARY : ParamMain.DATA_TYPE_SCANS, manager.serviceMain.param.dataType);
		GraphPanel2D gp = twoD().getGraphPanel();
		// In the 2D view y is m/z and x is retention time in minutes. Both precursor masses and
		// both scan times must lie inside the full data range.
		assertTrue(gp.getParameter().minMaxValue.yMin <= 303.05 && 465.10 <= gp.getParameter().minMaxValue.yMax);
		assertTrue(gp.getParameter().minMaxValue.xMin <= 0.5 && 1.0 <= gp.getParameter().minMaxValue.xMax);
		// the MS1 panel starts empty, on the 2D view's m/z range
		assertEquals(gp.getParameter().axisCurrentMinY, twoD().getFullMsPanel().getParameter().axisCurrentMinY, 1e-9);
		assertEquals(gp.getParameter().axisCurrentMaxY, twoD().getFullMsPanel().getParameter().axisCurrentMaxY, 1e-9);
	}

	@Test
	void blankLineAndMs3WithoutItsMs2DoNotAbortTextLoad() throws Exception {
		// scan 7 is an MS3 of 303.05, but the range of scan 4 holds no MS2 of 303.05
		File file = tmp.resolve("orphan.txt").toFile();
		// The appended text starts with a newline; if the data file already ends with one, this
		// leaves a blank line before the new scan. The new scan is an MS3 whose MS2 parent is
		// missing.
		Files.writeString(file.toPath(), Files.readString(dataFile("quercetin.txt").toPath())
				+ "\n: 7\t1.03\tITMS + c ESI d Full ms3 303.05@cid35.00 153.02@cid35.00 [50.00-160.00]\n109.0284\t1000\n");
		open(file);
		// Still four rows, so the orphan MS3 adds no row and the rest of the file is loaded.
		assertEquals(4, onEdt(() -> manager.serviceControlPanel.getTablePanel().getTable().getRowCount()));
	}

	@Test
	void selectFragmentMarksScansHoldingItAndResetClears() throws Exception {
		open(dataFile("quercetin.txt"));
		// The main panel's getters are called by reflection (see call), so these method names must
		// exist on the panel's own class.
		Object panel = manager.serviceControlPanel.getMainPanel();
		edt(() -> {
			this.<JTextField>call(panel, "getTxtTargetMass").setText("153.0182");
			this.<JTextField>call(panel, "getTxtTargetMargin").setText("0.01");
			// A top order of 1 and MS level 2 only consider the most intense ion of each MS2 scan.
			this.<JTextField>call(panel, "getTxtTopOrder").setText("1");
			this.<JTextField>call(panel, "getTxtMsLevel").setText("2");
			this.<AbstractButton>call(panel, "getBtnDoSelectFragment").doClick();
		});
		// only scan 2 (MS2 of 303.05 at 0.51 min) has 153.0182 as its base peak
		ArrayList<PlotData> marks = layer(twoD().getGraphPanel(), "selected fragments");
		assertEquals(1, marks.size());
		// The mark sits at the precursor m/z of the matching scan, not at the fragment mass.
		assertEquals(303.05, marks.get(0).y, 0.01);

		edt(() -> this.<AbstractButton>call(panel, "getBtnResetSelectFragment").doClick());
		ArrayList<PlotData> after = layer(twoD().getGraphPanel(), "selected fragments");
		// Either a removed or an emptied layer counts as cleared.
		assertTrue(after == null || after.isEmpty());
	}

	@Test
	void neutralLossSearchAtMs1FindsNothing() throws Exception {
		open(dataFile("quercetin.txt"));
		Object panel = manager.serviceControlPanel.getMainPanel();
		// MS1 scans have no precursor, so no neutral loss can be computed for their ions
		try {
			edt(() -> {
				this.<AbstractButton>call(panel, "getChckbxIsNl").setSelected(true);
				this.<JTextField>call(panel, "getTxtTargetMass").setText("150.0317");
				this.<JTextField>call(panel, "getTxtTargetMargin").setText("0.01");
				this.<JTextField>call(panel, "getTxtMsLevel").setText("1");
				this.<AbstractButton>call(panel, "getBtnDoSelectFragment").doClick();
			});
			ArrayList<PlotData> marks = layer(twoD().getGraphPanel(), "selected fragments");
			assertTrue(marks == null || marks.isEmpty());
		} finally {
			// Reset in finally, because the shared window would otherwise stay in neutral-loss
			// mode for later tests.
			edt(() -> this.<AbstractButton>call(panel, "getChckbxIsNl").setSelected(false));
		}
	}

	@ParameterizedTest
	@ValueSource(strings = { "txt", "mzbin" })
	void tableRowShowsItsMsnSpectrum(String format) throws Exception {
		open(file(format));
		JTable table = manager.serviceControlPanel.getTablePanel().getTable();
		// first row: scan 2 with its three fragments; its precursor is marked in the 2D view
		edt(() -> table.setRowSelectionInterval(0, 0));
		assertEquals(3, onEdt(() -> ms2Table().getRowCount()));
		assertEquals(3, layer(manager.serviceMs2.getMainPanel().getPanelGraph(), "main").size());
		// The precursor of the selected row is marked once in its own 2D layer.
		assertEquals(1, layer(twoD().getGraphPanel(), "ms2highlight").size());
		// the time guide line of the 2D view moves to the precursor's MS1 scan
		assertEquals(0.50, twoD().getGraphPanel().rtMark1, 1e-6);
	}

	@Test
	void mzbinMs3RowLetsFullMsPanelPickFromItsMs2Spectrum() throws Exception {
		open(file("mzbin"));
		JTable table = manager.serviceControlPanel.getTablePanel().getTable();
		// the last row is scan 6, the MS3 of scan 5: the full-MS panel shows scan 5
		edt(() -> table.setRowSelectionInterval(3, 3));
		// 303.0499 is 30000 high in scan 5 but 80000 or more in the MS1 scans (the panel shows
		// m/z 303 to 465 only, so 145.0284 of scan 5 cannot be pointed at)
		move(twoD().getFullMsPanel(), 30000, 303.0499);
		ArrayList<PlotData> picked = layer(twoD().getFullMsPanel(), "selection");
		assertEquals(1, picked.size());
		// The picked point has the scan-5 intensity, so picking used the MS2 spectrum shown rather
		// than the stronger MS1 ions at the same m/z.
		assertEquals(30000, picked.get(0).x, 1e-3);
	}

	@Test
	void firstIonOfMsnSpectrumCanBePicked() throws Exception {
		open(dataFile("quercetin.txt"));
		edt(() -> manager.serviceControlPanel.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		// 153.0182 is the first ion of scan 2
		GraphPanel gp = manager.serviceMs2.getMainPanel().getPanelGraph();
		// Index 0 of the main layer is the spectrum's first ion. The test checks that the first
		// point can be picked, not only later ones.
		PlotData first = layer(gp, "main").get(0);
		move(gp, first.x, first.y);
		ArrayList<PlotData> picked = layer(gp, "selection");
		assertEquals(1, picked.size());
		assertEquals(153.0182, picked.get(0).x, 1e-3);
	}

	@Test
	void clickIn2dViewShowsMs1AndNearestPrecursorRow() throws Exception {
		open(dataFile("quercetin.txt"));
		GraphPanel2D gp = twoD().getGraphPanel();
		// glucoside precursor in the MS1 scan at 1.00 min: its MS2 is scan 5
		click(gp, 1.00, 465.1028, 1, 0);

		// The MS1 scan at 1.00 min is drawn with its two ions.
		assertEquals(2, layer(twoD().getFullMsPanel(), "fullscan").size());
		JTable table = manager.serviceControlPanel.getTablePanel().getTable();
		int row = onEdt(table::getSelectedRow);
		// Column 1 of the table holds the scan number, so the row nearest the click must be scan
		// 5.
		assertEquals(5, table.getValueAt(row, 1));
		// selecting the row by code draws its MSn spectrum too: scan 5 has two ions
		assertEquals(2, onEdt(() -> ms2Table().getRowCount()));
	}

	@Test
	void doubleClickSetsRulerAndSearcherMassZoomAndColourStrength() throws Exception {
		open(dataFile("quercetin.txt"));
		// The searcher is opened first so that a double-click has a searcher to pass its mass to.
		edt(() -> menuItem("MFSearcher").doClick());
		ServiceMain mfs = manager.serviceMFSearcher.mfsearcher;
		GraphPanel2D gp = twoD().getGraphPanel();

		click(gp, 1.00, 303.0499, 2, 0);
		// m/z per pixel row. The click lands on the nearest pixel row, so the ruler may be off by
		// up to about one row; two rows give margin.
		double pixel = (gp.getParameter().axisCurrentMaxY - gp.getParameter().axisCurrentMinY) / gp.getPlotPanel().getHeight();
		assertEquals(303.0499, gp.massMarkRuler, 2 * pixel);
		assertEquals(gp.massMarkRuler, mfs.param.queryMass, 1e-9);

		// the wheel zooms the 2D view, and the MS1 panel follows its m/z range
		double width = gp.getParameter().axisCurrentMaxY - gp.getParameter().axisCurrentMinY;
		// A rotation of -3 turns the wheel away from the user by three units.
		wheel(gp, 1.00, 400, 0, -3);
		assertNotEquals(width, gp.getParameter().axisCurrentMaxY - gp.getParameter().axisCurrentMinY);
		assertEquals(gp.getParameter().axisCurrentMaxY, twoD().getFullMsPanel().getParameter().axisCurrentMaxY, 1e-9);

		// Ctrl+Shift+wheel changes the colour strength of the heat map
		double strength = gp.getLayer("main").getColorStrengthFactor();
		// With Ctrl and Shift held, the same wheel changes the colour strength instead of zooming.
		wheel(gp, 1.00, 400, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, -3);
		assertNotEquals(strength, gp.getLayer("main").getColorStrengthFactor());
	}

	@Test
	void exportMs2InEachFormatToClipboardAndFile() throws Exception {
		open(dataFile("quercetin.txt"));
		// Row 0 is scan 2, so the MSn panel shows the spectrum that is exported.
		edt(() -> manager.serviceControlPanel.getTablePanel().getTable().setRowSelectionInterval(0, 0));
		edt(() -> menuItem("Export Setting...").doClick());
		Window settings = manager.serviceExportSetting.window;
		assertTrue(settings.isVisible());
		File dir = Files.createDirectory(tmp.resolve("export")).toFile();
		edt(() -> button(settings, "File").doClick());
		// invokeLater, because the chooser is modal and an invokeAndWait would block until it
		// closed.
		SwingUtilities.invokeLater(() -> button(settings, "Select").doClick());
		approve(chooser(), dir);
		// Approving the chooser only queues the update, so the test waits until the output
		// directory is set.
		waitFor(() -> dir.equals(manager.serviceExportSetting.param.outputDir));

		// Each entry is the format button text, a substring the output must contain and the file
		// extension.
		String[][] formats = {
				{ "Space-separated (for MassBank)", "153.0182 1000.0", ".txt" },
				{ "Tab-separated", "153.0182\t1000.0", ".txt" },
				{ "MAGMa", "303.0499: 100000.0 (", ".txt" },
				{ "MS-FINDER (.mat)", "PRECURSORMZ: 303.0499", ".mat" } };
		for (String[] f : formats) {
			edt(() -> {
				// The format is chosen, then the clipboard target, then the export button, all in
				// one event-thread task.
				button(settings, f[0]).doClick();
				button(settings, "Clipboard").doClick();
				button(manager.serviceMs2.getMainPanel(), "Copy / Expt").doClick();
			});
			// The system clipboard is read on the test thread once the export task has finished.
			String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			assertTrue(copied.contains(f[1]), f[0] + ": " + copied);

			edt(() -> {
				button(settings, "File").doClick();
				button(manager.serviceMs2.getMainPanel(), "Copy / Expt").doClick();
			});
			// named by the scan ID of the spectrum shown
			File out = new File(dir, "2" + f[2]);
			assertTrue(Files.readString(out.toPath()).contains(f[1]), f[0]);
			// Three formats share the .txt name, so deleting each file makes the next check read
			// only what was just written.
			out.delete();
		}
	}

	@Test
	void settingsWindowsApplyTheirValues() throws Exception {
		open(dataFile("quercetin.txt"));
		edt(() -> menuItem("Mass Ruler Setting...").doClick());
		assertTrue(manager.massRuler.settingService.window.isVisible());

		// MS1 cutoff 60000 drops the glucoside ion of scan 1 and every MSn ion: scans 3 and 6 lose
		// their rows
		edt(() -> menuItem("Data Load Setting...").doClick());
		Object load = manager.serviceDataLoadSetting.window.getPanel();
		try {
			edt(() -> {
				this.<JTextField>call(load, "getTxtValueCutoffMs1").setText("60000");
				this.<AbstractButton>call(load, "getBtnSetAndReload").doClick();
			});
			assertEquals(2, onEdt(() -> manager.serviceControlPanel.getTablePanel().getTable().getRowCount()));
		} finally {
			// The cutoff is restored and the data reloaded in finally, so later tests see all four
			// rows.
			edt(() -> {
				this.<JTextField>call(load, "getTxtValueCutoffMs1").setText("0");
				this.<AbstractButton>call(load, "getBtnSetAndReload").doClick();
			});
		}
		// The reload with cutoff 0 must bring back all four rows.
		assertEquals(4, onEdt(() -> manager.serviceControlPanel.getTablePanel().getTable().getRowCount()));

		edt(() -> menuItem("Other Setting...").doClick());
		Object other = manager.serviceOtherSetting.window.getPanel();
		edt(() -> {
			this.<JTextField>call(other, "getTxtDrawWait").setText("25");
			this.<AbstractButton>call(other, "getBtnSet").doClick();
		});
		// The draw wait typed in the settings panel reaches the 2D view's drawing parameter.
		assertEquals(25, twoD().getGraphPanel().getParameter().drawSleepTime);
	}

	@Test
	void loadLayoutRestoresSavedLayout() throws Exception {
		// This test opens no data. It only toggles the MSn View dockable between normalized and
		// minimized.
		CDockable msn = dockable("MSn View");
		assertEquals(ExtendedMode.NORMALIZED, msn.getExtendedMode());
		edt(() -> menuItem("Save Layout").doClick());
		// Saving must write a non-empty layout file into the temporary directory.
		assertTrue(Conf.FILE_LAYOUT.length() > 0);

		edt(() -> msn.setExtendedMode(ExtendedMode.MINIMIZED));
		assertEquals(ExtendedMode.MINIMIZED, msn.getExtendedMode());
		edt(() -> menuItem("Load Layout").doClick());
		// Loading the saved layout must restore the normalized state set before the save.
		assertEquals(ExtendedMode.NORMALIZED, msn.getExtendedMode());
	}

	@Test
	void formulaCalculatorOpensFromToolMenu() throws Exception {
		// The menu item must open the formula calculator's window.
		edt(() -> menuItem("FormulaCalculator").doClick());
		assertTrue(manager.serviceFormulaCalculator.formulaCalc.window.isVisible());
	}

	@Test
	void searcherRowShowsMoleculeFromStandInInMolViewerAndFragmentCalculator() throws Exception {
		edt(() -> menuItem("Mol Viewer").doClick());
		edt(() -> menuItem("Fragment Calculator").doClick());
		JFrame fragmentCalculator = manager.serviceJChemPaintMs.serviceJCPMsMain.window;
		assertTrue(fragmentCalculator.isVisible());
		// a window of the viewer: closing it must not end the program
		assertEquals(JFrame.HIDE_ON_CLOSE, fragmentCalculator.getDefaultCloseOperation());
		edt(() -> menuItem("MFSearcher").doClick());
		ServiceMain mfs = manager.serviceMFSearcher.mfsearcher;
		// The searcher is pointed at the local server, so the search below gets its rows from
		// there.
		mfs.setServerUrl(base() + "/mfsearcher/");

		// quercetin [M+H]+ in KEGG: one row, C00389
		edt(() -> {
			// The current parameters are pushed into the panel first, so the mass field shows
			// queryMass and can be found by that text. The first adduct in the combo box is then
			// selected.
			mfs.panel.setParametersToPanel();
			mfs.panel.getComboBox().setSelectedIndex(0);
			find(mfs.window, JTextField.class, t -> t.getText().equals(String.valueOf(mfs.param.queryMass))).setText("303.0499");
			AbstractButton kegg = button(mfs.window, "KEGG");
			// doClick toggles the button, so it is only clicked when KEGG is off.
			if (!kegg.isSelected()) kegg.doClick();
			button(mfs.window, "Search").doClick();
		});
		JTable main = mfs.table.getTable();
		assertEquals(1, onEdt(main::getRowCount));
		assertEquals("C00389", mfs.data.searchResultFiltered.get(0).getCompoundID());
		// A mouse release on the row, not just the selection, makes the searcher pass the compound
		// on, which fetches its MOL file.
		release(main, 0);

		// 22 heavy atoms of C15H10O7 from the stand-in's MOL file
		assertEquals(22, manager.serviceJChemPaintMs.serviceJCPMsMain.molecule.getAtomCount());
		assertEquals("C15H10O7", manager.serviceJChemPaintMs.serviceJCPMsMain.paramMain.formulaFull.formula);
		MolPanel molPanel = manager.serviceMolView.panel;
		// Dark pixels show that the MOL viewer drew the molecule and is not blank.
		assertTrue(onEdt(() -> darkPixels(molPanel)) > 0);
		// the user ID and password do not go out over plain http
		assertFalse(molAuthorizations.isEmpty());
		// The MOL URL is plain http, so every recorded header must be null. The check before it
		// makes sure at least one request was made.
		assertTrue(molAuthorizations.stream().allMatch(Objects::isNull), molAuthorizations.toString());
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** The test data in this format; the .mzbin is converted from the .mzXML as 008 does. */
	static File file(String format) throws Exception {
		// The text, mzXML and mzML files come straight from the test resources.
		if (!format.equals("mzbin")) {
			return dataFile("quercetin." + format);
		}
		File file = tmp.resolve("quercetin.mzbin").toFile();
		// The .mzbin is converted once per class and reused, since the temporary directory lives
		// as long as the class.
		if (!file.exists()) {
			ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzXmlFile(dataFile("quercetin.mzXML"), 0, 0, 0, new double[] { 0.5 });
			McvBinConverter.saveToBinZipZstd(McvBinConverter.convertToBinFloat(scans), file);
		}
		return file;
	}

	static File dataFile(String name) throws Exception {
		// Resources are turned into a File through their URI, which needs them unpacked on disk; a
		// jar URI makes the File constructor throw.
		return new File(MainMs2ViewerTest.class.getResource("/data/" + name).toURI());
	}

	static ServiceMassChro twoD() {
		// The first mass-chromatogram service holds the 2D view and the MS1 panel.
		return manager.getMassChroServices().get(0);
	}

	static JTable ms2Table() {
		return manager.serviceMs2.getMainPanel().getScrollTable().getTable();
	}

	static ArrayList<PlotData> layer(GraphPanel gp, String name) throws Exception {
		// The layer's data is read on the event thread, so the viewer does not change it while it
		// is being read.
		return onEdt(() -> gp.getLayer(name).getData());
	}

	/** File > Open Mass Chromatogram Data..., choosing the file in the file chooser. */
	static void open(File file) throws Exception {
		// The table records object from before the load is kept, so a new one can be told apart by
		// reference even when the same file is opened again.
		Object before = manager.serviceControlPanel.param.tableRecords;
		// invokeLater, because the menu item opens a modal chooser.
		SwingUtilities.invokeLater(() -> menuItem("Open Mass Chromatogram Data...").doClick());
		approve(chooser(), file);
		// The load is done once both the records object has been replaced and the file recorded is
		// this file.
		waitFor(() -> manager.serviceControlPanel.param.tableRecords != before
				&& file.equals(manager.serviceControlPanel.param.allMsFile));
		// An empty event-thread task runs after any events the load queued, so assertions see the
		// finished state.
		edt(() -> { });
	}

	static JFileChooser chooser() throws Exception {
		AtomicReference<JFileChooser> ret = new AtomicReference<>();
		// Polls all showing windows until one contains a chooser. If several do, the last one
		// found is kept.
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					JFileChooser fc = find(w, JFileChooser.class, c -> true);
					if (fc != null) ret.set(fc);
				}
			}
			return ret.get() != null;
		});
		return ret.get();
	}

	static void approve(JFileChooser fc, File file) throws Exception {
		edt(() -> {
			fc.setSelectedFile(file);
			// approveSelection closes the dialog and passes the chosen file to the code that
			// opened it.
			fc.approveSelection();
		});
	}

	static JMenuItem menuItem(String text) {
		// All menu items are looked up in the menu bar of the viewer's main window.
		return findMenuItem(manager.serviceMain.getWindow2().getJMenuBar(), text);
	}

	static JMenuItem findMenuItem(MenuElement e, String text) {
		// Depth-first search; the first item whose text matches exactly is returned, and null if
		// none does.
		if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem ret = findMenuItem(sub, text);
			if (ret != null) return ret;
		}
		// The popup of a menu is also searched, so items inside a submenu are found as well.
		if (e instanceof javax.swing.JMenu) return findMenuItem(((javax.swing.JMenu) e).getPopupMenu(), text);
		return null;
	}

	static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) return (T) c;
			if (c instanceof Container) {
				T ret = find((Container) c, type, test);
				if (ret != null) return ret;
			}
		}
		return null;
	}

	/** The dockable of this id, from the docking control holding the MSn view. */
	static CDockable dockable(String id) {
		// Walks up from the MSn panel to its dockable wrapper. If no ancestor is one, getParent
		// returns null and the loop throws a NullPointerException.
		Component c = manager.serviceMs2.getMainPanel();
		while (!(c instanceof CommonDockable)) c = c.getParent();
		// The control holding the MSn view also holds the dockable with the given id.
		return ((CommonDockable) c).getDockable().getControl().getSingleDockable(id);
	}

	/** A click of the left button (clickCount 1 or 2) at a data point of the 2D view. */
	static void click(GraphPanel2D gp, double rt, double mz, int count, int modifiers) throws Exception {
		edt(() -> {
			int[] p = pixel(gp, rt, mz);
			Component plot = gp.getPlotPanel();
			long now = System.currentTimeMillis();
			// Only a press and a release are sent, both with the given click count, so handlers
			// reading clicks from them see a double-click when count is 2. No MOUSE_CLICKED event
			// is sent.
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_PRESSED, now, modifiers | InputEvent.BUTTON1_DOWN_MASK, p[0], p[1], count, false, MouseEvent.BUTTON1));
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_RELEASED, now, modifiers, p[0], p[1], count, false, MouseEvent.BUTTON1));
		});
		// Runs after the work the click queued, so the tests then read finished results.
		edt(() -> { });
	}

	static void wheel(GraphPanel2D gp, double rt, double mz, int modifiers, int rotation) throws Exception {
		edt(() -> {
			int[] p = pixel(gp, rt, mz);
			Component plot = gp.getPlotPanel();
			// Unit scrolling with an amount of 1; negative rotation values turn the wheel away
			// from the user.
			plot.dispatchEvent(new MouseWheelEvent(plot, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), modifiers, p[0], p[1], 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
		});
		edt(() -> { });
	}

	/** The cursor moved onto a data point (x, y) of a graph. */
	static void move(GraphPanel gp, double x, double y) throws Exception {
		edt(() -> {
			int[] p = pixel(gp, x, y);
			Component plot = gp.getPlotPanel();
			// A move with no button held, the kind of event that picks the point under the cursor.
			plot.dispatchEvent(new MouseEvent(plot, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, p[0], p[1], 0, false, MouseEvent.NOBUTTON));
		});
		edt(() -> { });
	}

	static int[] pixel(GraphPanel gp, double x, double y) {
		int py = 0;
		// The y pixel is found by scanning every pixel row for the value nearest y, keeping the
		// earlier row on a tie. x is mapped directly with getPositionX.
		for (int i = 0; i < gp.getPlotPanel().getHeight(); i++) {
			if (Math.abs(gp.getValueY(i) - y) < Math.abs(gp.getValueY(py) - y)) py = i;
		}
		return new int[] { gp.getPositionX(x), py };
	}

	/** Selects a row and releases the mouse on it, as a click on the row does. */
	static void release(JTable table, int row) throws Exception {
		edt(() -> {
			table.setRowSelectionInterval(row, row);
			// The release lands 5 pixels in and 2 pixels below the top of the row, so it falls
			// inside that row.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5,
					table.getCellRect(row, 0, true).y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	static int darkPixels(Component c) {
		// The component is painted into an RGB image of its current size. A zero width or height
		// makes this constructor throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				// The low byte is the blue channel. A value below 100 counts as dark, which a
				// white background never is.
				if ((img.getRGB(x, y) & 0xff) < 100) n++;
			}
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	<T> T call(Object o, String getter) throws Exception {
		// getDeclaredMethod only finds methods declared on the object's own class, not inherited
		// ones. setAccessible lets private getters be called.
		Method m = o.getClass().getDeclaredMethod(getter);
		m.setAccessible(true);
		return (T) m.invoke(o);
	}

	interface Job {
		void run() throws Exception;
	}

	static void edt(Job job) throws Exception {
		AtomicReference<Exception> failure = new AtomicReference<>();
		// Checked and runtime exceptions from job are rethrown on the test thread as they are.
		// Errors such as a failed assertion escape the lambda and reach the caller wrapped in
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failure.set(e);
			}
		});
		if (failure.get() != null) throw failure.get();
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> ret = new AtomicReference<>();
		// The value is stored from the event thread and read after invokeAndWait returns, so the
		// caller gets the result of c.
		edt(() -> ret.set(c.call()));
		return ret.get();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// The condition is checked on the event thread every 50 ms for up to 20 seconds; after
		// that the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			AtomicReference<Boolean> ok = new AtomicReference<>(false);
			SwingUtilities.invokeAndWait(() -> ok.set(condition.getAsBoolean()));
			if (ok.get()) return;
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
