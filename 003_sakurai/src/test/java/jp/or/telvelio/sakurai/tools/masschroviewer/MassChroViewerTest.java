/*
 * Drives the main viewer end to end through its menus, buttons and services. start() launches Main
 * once, closes the start-up version dialog, and keeps the manager, the main service and the frame
 * in static fields that every test reuses. closeAll() resets that shared state before each test.
 * The helpers open files through a menu and the file chooser and wait on the manager's sample
 * list. Other helpers read graph axes, select table rows, and send key and mouse events straight
 * to components. Tests assert on service parameters, table cells and window geometry.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer;

import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.answer;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.choose;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.edt;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.find;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.get;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.later;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.ServiceCheckFile;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.TableData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.MyGraphPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.ParameterRange;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.newversionchecker.gui.JDialogVersionInfo;
import stubs.server.StubServer;

/**
 * The main viewer's jobs, driven through its menus, buttons and services on hand-made files in
 * src/test/resources/mcv (needs a display, e.g. Xvfb). All tests share the one viewer.
 */
public class MassChroViewerTest {

	/**
	 * The folder is static, so one temporary folder serves the whole class; start() copies the
	 * input files into it, and tests also write their outputs there.
	 */
	@TempDir
	static File dir;
	static ManagerMain manager;
	static ServiceMain main;
	static JFrame window;
	static boolean memoryFileExisted;

	@BeforeAll
	static void start() throws Exception {
		// A BindException only means something already listens on the port, and the run carries on
		// against it.
		try {
			StubServer.start(8089); // conf/system.ini points the web services here
		} catch (BindException e) {
			// a stand-in server already runs there
		}
		// Each name is read from the /mcv class-path folder. Copying into a fresh folder cannot
		// collide with an existing file.
		for (String n : List.of("a.mzbin", "b.txt", "c.mzXML", "d.mzML", "peaks.txt", "bad.txt")) {
			Files.copy(MassChroViewerTest.class.getResourceAsStream("/mcv/" + n), new File(dir, n).toPath());
		}
		// The flag is recorded before the viewer runs, so stop() deletes conf/memory.txt only if
		// this run created it.
		memoryFileExisted = new File("conf/memory.txt").exists();
		// later is used instead of edt because Main's constructor blocks on a modal dialog.
		// invokeAndWait would hold the test thread, and nothing could then find and close that
		// dialog.
		later(() -> new Main(new String[0]));
		// the stand-in reports a newer version: the start waits until the modal update dialog is closed
		versionDialog();
		// Closing the dialog lets Main finish starting. Only after that are the manager's service
		// and window fields read.
		edt(() -> ManagerMain.getInstance().versionInfo.closeDialog());
		manager = ManagerMain.getInstance();
		main = manager.serviceMain;
		window = main.getWindow();
		// History entries from the tests go to a file in the temporary folder.
		manager.managerHistory.setHistoryFile(new File(dir, "history.txt"));
	}

	@AfterAll
	static void stop() throws Exception {
		if (!memoryFileExisted) new File("conf/memory.txt").delete();
	}

	@BeforeEach
	void closeAll() throws Exception {
		// a dialog left by a failed test would block the next one
		for (Window w : Window.getWindows()) {
			// Only modal dialogs that are still showing are disposed, each on the event thread.
			if (w instanceof java.awt.Dialog && ((java.awt.Dialog) w).isModal() && w.isShowing()) edt(w::dispose);
		}
		edt(() -> {
			// The reset runs as one event-thread task: Close All removes every sample. The range
			// service then restores no m/z shift and ±5, so later tests can predict the axes.
			menu("Close All").doClick();
			// the Location tab keeps its values for the session: back to no shift, m/z +-5
			manager.getRangeService().setShiftStep(0);
			manager.getRangeService().setMassRange(5.0);
		});
	}

	// ---- helpers

	static javax.swing.JMenuItem menu(String text) {
		return Gui.menu(window.getJMenuBar(), text);
	}

	static List<ServiceSample> samples() throws Exception {
		// Copying on the event thread gives a snapshot that later opens cannot change under the
		// caller.
		return get(() -> new ArrayList<>(manager.getSampleServices()));
	}

	/**
	 * The full sample list is returned, not just the new samples. Because closeAll empties the
	 * list first, tests can index from 0.
	 */
	static List<ServiceSample> open(String... names) throws Exception {
		int n = samples().size();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) files[i] = new File(dir, names[i]);
		// later, because the menu action opens a modal file chooser, which choose() then answers
		// from this thread.
		later(() -> menu("Open Mass Chromatogram Data...").doClick());
		choose(files);
		// The wait ends only when one sample per given file has been added, so one missing file
		// stalls this until the 30-second timeout.
		waitFor(() -> manager.getSampleServices().size() == n + names.length);
		return samples();
	}

	static void openPeaks(File file) throws Exception {
		later(() -> menu("Open Peak File...").doClick());
		choose(file);
		// The peak file counts as loaded only when the check-file service's currentFile equals the
		// chosen file.
		waitFor(() -> file.equals(manager.getCheckfileService().currentFile));
	}

	static MyGraphPanel graph(ServiceSample s) {
		return s.getMasschroService().getGraphPanel();
	}

	/**
	 * Order is RT min, RT max, m/z min, m/z max: x is retention time and y is m/z, as pixel() also
	 * assumes.
	 */
	static double[] axes(ServiceSample s) throws Exception {
		return get(() -> {
			ParameterGP p = graph(s).getParameter();
			return new double[] { p.axisCurrentMinX, p.axisCurrentMaxX, p.axisCurrentMinY, p.axisCurrentMaxY };
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static JTable peakTable() {
		return manager.getCheckfileService().getPanel().getScrollTable().getTable();
	}

	static void selectPeak(int row) throws Exception {
		edt(() -> {
			// After selecting the row, the helper calls setSelectedTableData itself, so the
			// service reads the new selection within the same event-thread task.
			peakTable().setRowSelectionInterval(row, row);
			manager.getCheckfileService().setSelectedTableData();
		});
	}

	/**
	 * Only keyReleased is called, so listeners that act on keyPressed or keyTyped never see these
	 * keys.
	 */
	static void key(Component c, int code, int modifiers) throws Exception {
		// straight to the listeners: a dispatched key event would go to the focus owner
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code,
				KeyEvent.CHAR_UNDEFINED);
		edt(() -> {
			for (KeyListener l : c.getKeyListeners()) l.keyReleased(e);
		});
	}

	static void mouse(Component c, int id, Point p, int clicks, int button) throws Exception {
		// Only button 1 or button 3 masks are produced. The released event carries no modifiers
		// because no button is then held down.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mask, p.x, p.y, clicks, false, button)));
	}

	/**
	 * A click is press then release with the same count; passing 2 makes the plot treat it as a
	 * double click.
	 */
	static void click(Component c, Point p, int clicks) throws Exception {
		mouse(c, MouseEvent.MOUSE_PRESSED, p, clicks, MouseEvent.BUTTON1);
		mouse(c, MouseEvent.MOUSE_RELEASED, p, clicks, MouseEvent.BUTTON1);
	}

	/** The plot pixel nearest to (rt, m/z). */
	static Point pixel(MyGraphPanel gp, double rt, double mz) throws Exception {
		// The helper scans every pixel column and row for the value closest to the target. Ties
		// keep the lower index, and an empty plot (width 0) returns (0, 0).
		return get(() -> {
			Component plot = gp.getPlotPanel();
			int bx = 0, by = 0;
			for (int x = 0; x < plot.getWidth(); x++) {
				if (Math.abs(gp.getValueX(x) - rt) < Math.abs(gp.getValueX(bx) - rt)) bx = x;
			}
			for (int y = 0; y < plot.getHeight(); y++) {
				if (Math.abs(gp.getValueY(y) - mz) < Math.abs(gp.getValueY(by) - mz)) by = y;
			}
			return new Point(bx, by);
		});
	}

	// ---- jobs

	@Test
	void opensEachChromatogramFormatAndRejectsAWrongFile() throws Exception {
		List<ServiceSample> s = open("a.mzbin", "b.txt", "c.mzXML", "d.mzML");
		for (int i = 0; i < 4; i++) {
			// All four formats must yield the same grid: 4 MS1 scans, 8 m/z values, first at
			// 150.05. Only the first intensity, (i + 1) × 500, differs, for example 2000 for
			// d.mzML at i = 3, so a mixed-up file order fails.
			HeatmapData d = graph(s.get(i)).getLayer("main").heatmapDataFull;
			// four MS1 scans at 10.0-11.5 min with two ions each; the text file's MS2 scans are left out
			assertEquals(4, d.xValues.length, "file " + i);
			assertEquals(10.0, d.xValues[0], 1e-4);
			assertEquals(11.5, d.xValues[3], 1e-4);
			assertEquals(8, d.ys.length);
			assertEquals(150.05, d.ys[0], 1e-3);
			assertEquals((i + 1) * 500, d.zs[0], 1e-3);
		}
		assertEquals("c.mzXML", s.get(2).getDatalistService().getAddDataList().getLblDataFile().getText());

		later(() -> menu("Open Mass Chromatogram Data...").doClick());
		choose(new File(dir, "bad.txt"));
		// answer presses OK on the error pane and returns its text. The sample count stays at 4,
		// so a rejected file adds no sample.
		assertEquals("No data to display!", answer(JOptionPane.OK_OPTION));
		assertEquals(4, samples().size());
		// a .mzbin that is not zstd data
		Files.writeString(new File(dir, "bad.mzbin").toPath(), "not zstd");
		later(() -> menu("Open Mass Chromatogram Data...").doClick());
		choose(new File(dir, "bad.mzbin"));
		assertEquals("No data to display!", answer(JOptionPane.OK_OPTION));
		assertEquals(4, samples().size());
	}

	@Test
	void dataListActiveSyncGroupsGradationAndMs2Viewer() throws Exception {
		List<ServiceSample> s = open("a.mzbin", "b.txt");
		ServiceSample a = s.get(0), b = s.get(1);
		// Clicking a's Active radio button selects a's internal frame.
		edt(() -> a.getDatalistService().getAddDataList().getRdoActive().doClick());
		assertTrue(get(() -> a.getMasschroService().getWindow().isSelected()));

		// "Sync. Group" ticks every sample of the active one's group
		edt(() -> main.getWindow().getMainPanel().getChckbxSyncAllCheck().doClick());
		assertTrue(a.getMasschroService().getParameter().isSynchronize());
		assertTrue(b.getMasschroService().getParameter().isSynchronize());
		// Choosing group B in b's combo box sets b's synchronize index.
		edt(() -> b.getDatalistService().getAddDataList().getCmbSynchIndex().setSelectedItem("B"));
		assertEquals("B", b.getMasschroService().getParameter().getSynchronizeIndex());
		edt(() -> b.getDatalistService().getAddDataList().getChkSynchro().doClick());
		assertFalse(b.getMasschroService().getParameter().isSynchronize());

		// The factor is raised to 4.0 first, so the reset button must bring it back to 1.0.
		edt(() -> graph(a).getLayer("main").setColorStrengthFactor(4.0));
		edt(() -> find(window, JButton.class, "Reset Color Gradation").doClick());
		assertEquals(1.0, graph(a).getLayer("main").getColorStrengthFactor());

		later(() -> find(window, JButton.class, "Open by MS2Viewer").doClick());
		// The first wait needs the MS2 viewer service to exist and show its window. The second
		// checks that the MS2 viewer recorded the active sample's file as its last opened file.
		waitFor(() -> manager.serviceMs2Viewer != null && manager.serviceMs2Viewer.isWindowVisible());
		waitFor(() -> new File(dir, "a.mzbin").equals(jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain
				.getInstance().serviceControlPanel.param.lastOpenedFile));
	}

	@Test
	void alignAllAlignSyncGroupAndCloseAll() throws Exception {
		List<ServiceSample> s = open("a.mzbin", "b.txt");
		edt(() -> menu("Align All Automatic").doClick());
		int dheight = get(() -> main.getWindow().getMainPanel().getDesktopPane().getHeight());
		assertEquals(new Point(0, 0), s.get(0).getMasschroService().getWindow().getLocation());
		// The expected spot of the second window depends on desktop height. A height of at least
		// 600 puts it below the first at (0, 300); a smaller height puts it beside the first at
		// (450, 0).
		assertEquals(dheight >= 600 ? new Point(0, 300) : new Point(450, 0),
				s.get(1).getMasschroService().getWindow().getLocation());

		edt(() -> {
			for (ServiceSample x : s) x.getDatalistService().getAddDataList().getChkSynchro().doClick();
			// b is moved away first, so the assertion shows Align Sync. Group moved it back to
			// (450, 0).
			s.get(1).getMasschroService().getWindow().setLocation(460, 10);
			s.get(0).getDatalistService().getAddDataList().getRdoActive().doClick();
			menu("Align Sync. Group").doClick();
		});
		assertEquals(new Point(450, 0), s.get(1).getMasschroService().getWindow().getLocation());

		edt(() -> menu("Close All").doClick());
		assertEquals(0, samples().size());
		// Close All must also empty the data list pane, not only the sample list.
		assertEquals(0, get(() -> main.getWindow().getMainPanel().getDataListPanel().getDataListMainPane()
				.getComponentCount()));
	}

	@Test
	void graphClicksZoomAndColourStrengthFollowTheSyncGroup() throws Exception {
		List<ServiceSample> s = open("a.mzbin", "b.txt");
		openPeaks(new File(dir, "peaks.txt"));
		ServiceSample a = s.get(0), b = s.get(1);
		edt(() -> {
			a.getDatalistService().getAddDataList().getRdoActive().doClick();
			for (ServiceSample x : s) x.getDatalistService().getAddDataList().getChkSynchro().doClick();
		});
		MyGraphPanel gp = graph(a);
		Component plot = gp.getPlotPanel();

		// a click near the valid peak 1 selects it; Enter on the table moves the view to it (within the data)
		click(plot, pixel(gp, 10.5, 150.05), 1);
		assertEquals(0, (int) get(() -> peakTable().getSelectedRow()));
		key(peakTable(), KeyEvent.VK_ENTER, 0);
		ParameterRange loc = manager.getRangeService().panelRange2.getParamRange();
		// Enter copies the peak's RT and m/z into the Location base.
		assertEquals(List.of(10.5, 150.05), List.of(loc.range2_rtBase, loc.range2_mzBase));
		double[] ax = axes(a);
		assertTrue(ax[0] <= 10.5 && 10.5 <= ax[1] && ax[2] <= 150.0501 && 150.05 <= ax[3]);
		// The m/z span is at most minus plus plus, 5 + 5 = 10, as closeAll reset them. 150.0501
		// allows for rounding at the lower edge.
		assertTrue(ax[3] - ax[2] <= 10.0 + 1e-6, "the location's m/z window");
		// b is in the same sync group, so its m/z axis limits must equal a's.
		assertEquals(List.of(ax[2], ax[3]), List.of(axes(b)[2], axes(b)[3]));

		// a double click sets the current m/z and RT (the ruler origin)
		Point p = pixel(gp, 11.0, 149.0);
		click(plot, p, 2);
		ServiceCheckFile cf = manager.getCheckfileService();
		// Expected values come from the clicked pixel, not from the requested 11.0 and 149.0,
		// because pixel() rounds to the nearest column and row.
		assertEquals(get(() -> gp.getValueY(p.y)), cf.getParameter().currentMz, 1e-9);
		assertEquals(get(() -> gp.getValueX(p.x)), cf.getParameter().currentRt, 1e-9);
		assertTrue(cf.getParameter().isSetRulerOrigin);

		// wheel zoom is drawn on the synchronized sample too
		double[] before = axes(a);
		// One wheel step up at the plot centre must change a's RT width. b's RT limits must then
		// match a's because of the sync group.
		edt(() -> plot.dispatchEvent(new MouseWheelEvent(plot, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
				plot.getWidth() / 2, plot.getHeight() / 2, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		assertNotEquals(before[1] - before[0], axes(a)[1] - axes(a)[0], 1e-9);
		assertEquals(List.of(axes(a)[0], axes(a)[1]), List.of(axes(b)[0], axes(b)[1]));

		// Ctrl+Shift+wheel changes the colour strength in the group
		double fb = get(() -> graph(b).getLayer("main").getColorStrengthFactor());
		// The same wheel step with Ctrl and Shift changes the colour factor instead. b, read
		// before and after, must end equal to a.
		edt(() -> plot.dispatchEvent(new MouseWheelEvent(plot, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 10, 10, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1)));
		double fa = get(() -> gp.getLayer("main").getColorStrengthFactor());
		assertNotEquals(fb, fa, 1e-12);
		assertEquals(fa, get(() -> graph(b).getLayer("main").getColorStrengthFactor()), 1e-12);
	}

	@Test
	void opensAndSavesAPeakFile() throws Exception {
		open("a.mzbin");
		openPeaks(new File(dir, "peaks.txt"));
		JTable t = peakTable();
		// peaks.txt has two rows. Row 1 is peak 2, whose comment is "isotope?".
		assertEquals(2, (int) get(t::getRowCount));
		assertEquals("2", get(() -> t.getValueAt(1, 0)).toString());
		assertEquals("isotope?", get(() -> t.getValueAt(1, 1)));
		// markers: peak 2 is checked, peak 1 valid
		assertEquals(1, manager.getCheckfileService().getParameter().plotDataPeakListAll.size());
		assertEquals(1, manager.getCheckfileService().getParameter().plotDataPeakListChecked.size());
		assertEquals(1, manager.getCheckfileService().getParameter().plotDataPeakListValid.size());
		assertEquals("peaks.txt", manager.getCheckfileService().getPanel().getTxtCheckFileName().getText());

		File out = new File(dir, "saved.txt");
		later(() -> menu("Save Peak File...").doClick());
		// The first pane names the opened peaks.txt; answering No leads to the file chooser. The
		// pane after the save is acknowledged with OK.
		assertTrue(answer(JOptionPane.NO_OPTION).contains("peaks.txt")); // not over the opened file
		choose(out);
		answer(JOptionPane.OK_OPTION);
		List<String> lines = Files.readAllLines(out.toPath());
		// The saved file has the header and one line per peak. Peak 1's line starts with id 1, an
		// empty comment, RT 10.5, m/z 150.05 and intensity 1500, tab-separated.
		assertEquals(3, lines.size());
		assertEquals(TableData.getFileHeader(), lines.get(0));
		assertTrue(lines.get(1).startsWith("1\t\t10.5\t150.05\t1500"), lines.get(1));
		assertTrue(lines.get(2).contains("isotope?"));
		// After saving, the service's current file is the new file.
		waitFor(() -> out.equals(manager.getCheckfileService().currentFile));

		// a comment line before the header
		File commented = new File(dir, "commented.txt");
		// The copy gets "# note" as its first line. Reading must skip it and still find both rows.
		Files.writeString(commented.toPath(), "# note\n" + Files.readString(new File(dir, "peaks.txt").toPath()));
		openPeaks(commented);
		assertEquals(2, (int) get(t::getRowCount));
		assertEquals("isotope?", get(() -> t.getValueAt(1, 1)));
	}

	@Test
	void peaksPanelEditsSearchesAndKeys() throws Exception {
		List<ServiceSample> s = open("a.mzbin");
		openPeaks(new File(dir, "peaks.txt"));
		ServiceCheckFile cf = manager.getCheckfileService();
		JTable t = peakTable();

		// Add Peak takes the current m/z and RT
		edt(() -> cf.setCurrentMzAndRt(200.5, 11.2));
		edt(() -> find(cf.getPanel(), JButton.class, "Add Peak").doClick());
		assertEquals(3, (int) get(t::getRowCount));
		assertEquals("Add1", get(() -> t.getValueAt(2, 0)).toString());

		// Del Peak asks first
		selectPeak(2);
		// later, because Del Peak opens a confirmation pane. The row count is then polled until
		// the deletion shows.
		later(() -> find(cf.getPanel(), JButton.class, "Del Peak").doClick());
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> t.getRowCount() == 2);

		// comment
		selectPeak(0);
		JTextField comment = field(cf.getPanel(), "txtComment");
		edt(() -> comment.setText("good"));
		edt(() -> find(cf.getPanel(), JButton.class, "Save").doClick());
		assertEquals("good", get(() -> t.getValueAt(0, 1)));

		// search: substring of the comment
		edt(() -> cf.getPanel().getTxtIdSearch().setText("iso"));
		// The filter runs on a key release in the search field. "iso" matches only peak 2's
		// comment, so one row remains.
		key(cf.getPanel().getTxtIdSearch(), KeyEvent.VK_O, 0);
		assertEquals(1, (int) get(t::getRowCount));
		// Ctrl+Delete clears the comment of the shown peak 2, not of peak 1
		selectPeak(0);
		key(t, KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK);
		key(cf.getPanel().getTxtIdSearch(), KeyEvent.VK_ESCAPE, 0);
		assertEquals(2, (int) get(t::getRowCount));
		assertEquals(List.of("good", ""), List.of(get(() -> t.getValueAt(0, 1)), get(() -> t.getValueAt(1, 1))));

		// C and V keys toggle Check and Valid
		selectPeak(0);
		// Peak 1 starts unchecked and valid. After C then V, column 5 (Check) is true and column 7
		// (Valid) is false.
		key(t, KeyEvent.VK_C, 0);
		key(t, KeyEvent.VK_V, 0);
		assertEquals(true, get(() -> t.getValueAt(0, 5)));
		assertEquals(false, get(() -> t.getValueAt(0, 7)));

		// adduct
		JComboBox<?> adduct = field(cf.getPanel(), "comboBoxAdduct");
		edt(() -> adduct.setSelectedItem("[M+Na]+"));
		edt(() -> find(cf.getPanel(), JButton.class, "Set Adduct").doClick());
		assertEquals("[M+Na]+", get(() -> t.getValueAt(0, 6)));

		// memory: remember peak 2, select peak 1, go back to peak 2
		selectPeak(1);
		// Memory stores the selected peak 2. Go with entry 0 must reselect row 1 while peak 1 is
		// selected.
		edt(() -> find(cf.getPanel(), JButton.class, "Memory").doClick());
		JComboBox<?> memory = field(cf.getPanel(), "comboBoxMemory");
		assertTrue(get(memory::getItemCount) > 0);
		selectPeak(0);
		edt(() -> {
			memory.setSelectedIndex(0);
			find(cf.getPanel(), JButton.class, "Go").doClick();
		});
		assertEquals(1, (int) get(t::getSelectedRow));

		// m/z range preset 5.0 around the selected peak 2 (m/z 300.10)
		JComboBox<?> presets = field(cf.getPanel(), "comboBoxMassRangePresets");
		edt(() -> {
			// Set with preset 5.0 makes the Location m/z minus 5.0 around peak 2. The lower m/z
			// axis becomes 300.10 − 5 = 295.1.
			presets.setSelectedItem(5.0);
			find(cf.getPanel(), JButton.class, "Set").doClick();
		});
		assertEquals(5.0, manager.getRangeService().panelRange2.getParamRange().range2_mzMinus);
		assertEquals(295.1, axes(s.get(0))[2], 1e-4);
	}

	@Test
	void rangeAndLocationTabsDrawTheActiveSample() throws Exception {
		List<ServiceSample> s = open("a.mzbin");
		var range = main.getWindow().getMainPanel().getRangeRangePanel();
		var location = main.getWindow().getMainPanel().getRangeLocationPanel();
		edt(() -> {
			((JTextField) field(range, "txtRtMin")).setText("10.2");
			((JTextField) field(range, "txtRtMax")).setText("11.2");
			((JTextField) field(range, "txtMzMin")).setText("160");
			((JTextField) field(range, "txtMzMax")).setText("290");
		});
		JButton set = field(range, "btnSet");
		edt(set::doClick);
		// Set draws exactly the typed range on the active sample's axes.
		assertEquals(List.of(10.2, 11.2, 160.0, 290.0), List.of(axes(s.get(0))[0], axes(s.get(0))[1],
				axes(s.get(0))[2], axes(s.get(0))[3]));
		// the Location tab shows the same range
		ParameterRange p = location.getParamRange();
		// Location derives from the range: base = (10.2 + 11.2) / 2 = 10.7 and (160 + 290) / 2 =
		// 225. With no shift, minus is 225 − 160 = 65.0.
		assertEquals(10.7, p.range2_rtBase, 1e-9);
		assertEquals(225.0, p.range2_mzBase, 1e-9);
		assertEquals("65.0", ((JTextField) field(location, "txtMzMinus")).getText());

		// Location: base 200 -1/+1, shifted by 2 x 13C (conf/massShift.ini)
		edt(() -> {
			((JTextField) field(location, "txtMzBase")).setText("200");
			((JTextField) field(location, "txtMzMinus")).setText("1");
			((JTextField) field(location, "txtMzPlus")).setText("1");
			// No button is pressed: choosing combo entry 1 and spinner value 2 redraws by itself.
			// The axes become 200 + 2 × 1.003355 ∓ 1, that is 201.00671 to 203.00671.
			location.getComboBox().setSelectedIndex(1);
			location.getSpinner().setValue(2);
		});
		double[] ax = axes(s.get(0));
		assertEquals(200.0 + 2 * 1.003355 - 1, ax[2], 1e-6);
		assertEquals(200.0 + 2 * 1.003355 + 1, ax[3], 1e-6);
		assertEquals(2, manager.getRangeService().getMassShiftSpinnerValue());
	}

	@Test
	void savesAndOpensAProject() throws Exception {
		List<ServiceSample> s = open("a.mzbin", "b.txt");
		openPeaks(new File(dir, "peaks.txt"));
		edt(() -> {
			s.get(1).getDatalistService().getAddDataList().getChkSynchro().doClick();
			s.get(1).getDatalistService().getAddDataList().getCmbSynchIndex().setSelectedItem("C");
			s.get(1).getMasschroService().getWindow().setBounds(100, 50, 400, 250);
		});
		File prj = new File(dir, "p.mpj");
		later(() -> menu("Save Project...").doClick());
		choose(prj);
		waitFor(prj::exists);
		List<String> lines = Files.readAllLines(prj.toPath());
		assertEquals(3, lines.size());
		assertEquals(new File(dir, "b.txt").getAbsolutePath() + "\ttrue\tC", lines.get(1).substring(0,
				lines.get(1).indexOf("\tC") + 2));

		// each window is added to the desktop on the event thread, not the loader thread
		List<Boolean> onEdt = new Vector<>();
		// The listener records, for each component added to the desktop, whether the add ran on
		// the event dispatch thread.
		ContainerListener added = new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		};
		main.getWindow().getMainPanel().getDesktopPane().addContainerListener(added);
		later(() -> menu("Open Project...").doClick());
		choose(prj);
		answer(JOptionPane.YES_OPTION);
		// The second sample must also have its data list service, which is set after the sample
		// itself is listed.
		waitFor(() -> manager.getSampleServices().size() == 2
				&& manager.getSampleServices().get(1).getDatalistService() != null);
		ServiceSample b = samples().get(1);
		waitFor(() -> manager.servicePrjManager.param.enableWindowSync); // the loader thread has finished
		main.getWindow().getMainPanel().getDesktopPane().removeContainerListener(added);
		// Exactly two windows were added, and both adds ran on the event thread.
		assertEquals(List.of(true, true), onEdt);
		assertEquals(new java.awt.Rectangle(100, 50, 400, 250), b.getMasschroService().getWindow().getBounds());
		assertEquals("C", b.getDatalistService().getSyncGroup());
		assertTrue(b.getMasschroService().getParameter().isSynchronize());
		// Reopening the project also restores b's bounds, sync group and flag, and the peak file.
		assertEquals(new File(dir, "peaks.txt").getAbsolutePath(), manager.getCheckfileService().currentFile.getAbsolutePath());

		// a project without samples: the loading ends before the progress dialog appears
		File empty = new File(dir, "empty.mpj");
		// The project holds only the line "#x", so it lists no samples.
		Files.writeString(empty.toPath(), "#x\n");
		later(() -> menu("Open Project...").doClick());
		choose(empty);
		answer(JOptionPane.YES_OPTION);
		waitFor(() -> manager.getSampleServices().isEmpty());
		// The two-second sleep gives a late Progress dialog time to appear before the check that
		// none is showing.
		Thread.sleep(2000);
		assertFalse(get(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof java.awt.Dialog && w.isShowing() && "Progress".equals(((java.awt.Dialog) w).getTitle())) {
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	void convertsMzXmlToBinaryAndOpensIt() throws Exception {
		edt(() -> menu("Convert to Binary File...").doClick());
		var conv = manager.serviceBinConverter.service;
		assertTrue(conv.window.isShowing());
		later(() -> find(conv.window, JButton.class, "Select Files").doClick());
		choose(new File(dir, "c.mzXML"));
		// The output folder is set to the input's folder, so the converter writes c.mzbin next to
		// c.mzXML in the temporary folder.
		edt(() -> find(conv.window, AbstractButton.class, "Same as input file").doClick());
		edt(() -> conv.panel.getBtn_start().doClick());
		waitFor(() -> "Finished!".equals(conv.panel.getLblStatus().getText()));
		edt(conv.window::dispose);
		List<ServiceSample> s = open("c.mzbin");
		// The converted file must give the same 4 scans as the mzXML it came from.
		assertEquals(4, graph(s.get(0)).getLayer("main").heatmapDataFull.xValues.length);
	}

	@Test
	void toolLaunchersOpenTheirWindows() throws Exception {
		edt(() -> menu("Formula Calculator").doClick());
		assertTrue(manager.serviceFormulaCalculator.isWindowVisible());

		// an MFSearcher row shows its structure in the open Fragment Calculator
		edt(() -> menu("Fragment Calculator").doClick());
		assertTrue(manager.serviceFragmentCalculator.window.isVisible());
		edt(() -> menu("MFSearcher").doClick());
		var mfs = manager.serviceMFSearcher.mfsearcher;
		// Whichever of frame and window is set holds the searcher's buttons.
		java.awt.Container mfsWindow = mfs.frame != null ? mfs.frame : mfs.window;
		assertTrue(manager.serviceMFSearcher.isWindowVisible());
		edt(() -> {
			// The adduct, the UC2 and KEGG toggles and the query mass are set before Search. Each
			// toggle is clicked only if it is off, since a click would otherwise turn it off.
			mfs.data.adductSelected = mfs.getAdductByName("[M+H]+");
			AbstractButton uc2 = find(mfsWindow, AbstractButton.class, "UC2"); // UC2 rows carry the InChIKey head
			if (!uc2.isSelected()) uc2.doClick();
			AbstractButton kegg = find(mfsWindow, AbstractButton.class, "KEGG");
			if (!kegg.isSelected()) kegg.doClick();
			mfs.setQueryMass(303.0499); // quercetin [M+H]+
			find(mfsWindow, JButton.class, "Search").doClick();
		});
		JTable rows = mfs.table.getTable();
		waitFor(() -> rows.getRowCount() > 0 && mfs.data.searchResultFiltered.size() > 0);
		// The result whose skeleton key matches is found in the filtered list. Its index is mapped
		// to a view row, and -1 means no such result.
		int quercetin = get(() -> {
			for (int i = 0; i < mfs.data.searchResultFiltered.size(); i++) {
				if ("REFLJQXMPRFYJK".equals(mfs.data.searchResultFiltered.get(i).getInchiKeySleketon())) {
					return rows.convertRowIndexToView(i);
				}
			}
			return -1;
		});
		edt(() -> {
			rows.setRowSelectionInterval(quercetin, quercetin);
			// A mouse release on the selected row makes the open Fragment Calculator load that
			// structure, expected to have 22 atoms.
			rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		waitFor(() -> manager.serviceFragmentCalculator.molecule != null);
		assertEquals(22, manager.serviceFragmentCalculator.molecule.getAtomCount());

		// the MS2 viewer's copied spectrum is searched in the open FlavonoidSearch tool
		edt(() -> menu("MS2Viewer").doClick());
		assertTrue(manager.serviceMs2Viewer.isWindowVisible());
		edt(() -> menu("FlavonoidSearchTool").doClick());
		assertTrue(manager.serviceFsTool.isWindowVisible());
		ArrayList<double[]> ions = new ArrayList<>();
		ions.add(new double[] { 153.0179, 14430 });
		ions.add(new double[] { 121.026, 7115 });
		// The MS2 viewer's copy hook is called directly with precursor 287.055 and two ions. The
		// first FlavonoidSearch result must be FS0002.
		edt(() -> manager.serviceMs2Viewer.handler.hk_spectrumDataCopied(287.055, ions));
		assertEquals("FS0002", get(() -> manager.serviceFsTool.serviceFsTool.panel.getTableResult().getTable().getValueAt(0, 0)));

		// the check indicator shows the selected peak's flags
		open("a.mzbin");
		openPeaks(new File(dir, "peaks.txt"));
		edt(() -> menu("Check Indicator").doClick());
		selectPeak(1);
		// The indicator service sits in a private field of the check-file service, so reflection
		// reads it.
		jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.indicator.ServiceCheckIndicator indicator =
				field(manager.getCheckfileService(), "serviceCheckIndicator");
		assertTrue(indicator.getWindow().isVisible());
		// peak 2 is checked and not valid
		assertEquals(field(indicator, "colorChecked"), indicator.getWindow().getPanel().getPanelCheck().getBackground());
		assertEquals(field(indicator, "colorBg"), indicator.getWindow().getPanel().getPanelValid().getBackground());
	}

	@Test
	void rulerOtherSettingAndAbout() throws Exception {
		List<ServiceSample> s = open("a.mzbin");
		edt(() -> menu("Mass Ruler Setting...").doClick());
		assertTrue(manager.massRuler.isVisibleSettingWindow());
		// The current state is read first, so the test passes whichever way the ruler toggle
		// started.
		boolean shown = manager.massRuler.settingService.param.showRuler;
		edt(() -> find(window, JButton.class, "Show/Hide Rulers").doClick());
		assertEquals(!shown, manager.massRuler.settingService.param.showRuler);

		edt(() -> menu("Other Setting...").doClick());
		assertTrue(manager.serivceSetting.isVisibleWindow());
		edt(() -> {
			((JTextField) field(manager.serivceSetting.panel, "txtDrawWait")).setText("3");
			find(manager.serivceSetting.window, JButton.class, "Set").doClick();
		});
		assertEquals(3, graph(s.get(0)).getParameter().drawSleepTime);

		// the start-up update check read the stand-in's list; About shows the version dialog
		assertTrue(manager.versionInfo.isNewVersion());
		// later, because About opens the version dialog modally. The dialog is closed from this
		// thread.
		later(() -> menu("About MassChroViewer...").doClick());
		JDialogVersionInfo about = versionDialog();
		assertTrue(about.isModal());
		edt(manager.versionInfo::closeDialog);
	}

	static JDialogVersionInfo versionDialog() throws Exception {
		// Polls until a version dialog shows and returns the first one found.
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialogVersionInfo && w.isShowing()) return (JDialogVersionInfo) w;
			}
			return null;
		});
	}
}
