/*
 * Each test copies run1.mzXML and run2.mzML from test resources into its own temp dir, builds a
 * new converter window on the event thread, and disposes it afterwards. choose answers a file
 * chooser in four steps: it clicks the control with invokeLater, polls for a showing JDialog that
 * holds a JFileChooser, sets the selection, and approves it on the event thread. Start does not
 * finish the conversion before the click returns, so startAndWait polls the status label and each
 * table row until they read Finished. Output is decoded with McvBinConverter.getHeatmapDataZstd
 * and compared field by field.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.util.converter.xmltobin.main.ServiceMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;

/**
 * Drives the Binary Converter window as the program's main opens it: the file choosers are
 * answered, Start converts, and each .mzbin is read back through getHeatmapDataZstd.
 */
class McvBinConverterTest {

	/**
	 * Instance field, so each test gets a new empty directory.
	 */
	@TempDir
	Path dir;

	private ServiceMain service;
	private File mzXml;
	private File mzMl;

	@BeforeEach
	void open() throws Exception {
		mzXml = copy("run1.mzXML");
		mzMl = copy("run2.mzML");
		SwingUtilities.invokeAndWait(() -> service = new ServiceMain());
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> service.window.dispose());
	}

	@Test
	void convertsMzXmlAndMzMlIntoOutputDir() throws Exception {
		File out = Files.createDirectory(dir.resolve("out")).toFile();
		choose(button("Select Files"), fc -> fc.setSelectedFiles(new File[] { mzXml, mzMl }));
		choose(button("Output Dir"), fc -> fc.setSelectedFile(out));
		// The margin field has no name to find it by, so it is located by its tooltip text.
		SwingUtilities.invokeAndWait(() -> field("Set as Dalton (Da).").setText("0.2"));

		startAndWait();

		HeatmapData x = McvBinConverter.getHeatmapDataZstd(new File(out, "run1.mzbin"));
		assertArrayEquals(new float[] { 1.0f, 62f / 60f }, x.xValues, 1e-5f);
		assertArrayEquals(new int[] { 1, 2 }, x.msLevels);
		// Start index of each scan's points in ys and zs, plus the total: scan 0 holds points 0–2
		// and scan 1 holds points 3–4.
		assertArrayEquals(new int[] { 0, 3, 5 }, x.xOffsets);
		assertArrayEquals(new float[] { 100f, 200.5f, 300f, 80f, 150f }, x.ys);
		assertArrayEquals(new float[] { 1000f, 5000f, 2000f, 100f, 400f }, x.zs);
		assertArrayEquals(new int[] { -1, 1 }, x.precs);

		// the precursor 200.35 is 0.15 from 200.5: found only with the 0.2 margin typed in
		HeatmapData m = McvBinConverter.getHeatmapDataZstd(new File(out, "run2.mzbin"));
		assertEquals(2, m.getXCount());
		assertArrayEquals(new float[] { 2.0f, 2.5f }, m.xValues, 1e-5f);
		assertArrayEquals(new int[] { 1, 2 }, m.msLevels);
		assertArrayEquals(new int[] { -1, 1 }, m.precs);
		assertEquals(5, m.getPointCount());
		// With an output directory chosen, nothing is written beside the input.
		assertFalse(new File(dir.toFile(), "run1.mzbin").exists());
	}

	@Test
	void sameAsInputWritesBesideTheInputFile() throws Exception {
		choose(button("Select Files"), fc -> fc.setSelectedFiles(new File[] { mzXml }));
		SwingUtilities.invokeAndWait(() -> button("Same as input file").doClick());
		// Choosing "Same as input file" must disable the Output Dir button.
		assertFalse(button("Output Dir").isEnabled());

		startAndWait();

		assertEquals(2, McvBinConverter.getHeatmapDataZstd(new File(dir.toFile(), "run1.mzbin")).getXCount());
	}

	@Test
	void failedConversionIsNotReportedAsFinished() throws Exception {
		// a spectrum index that is no number makes the conversion throw in the pool thread
		File bad = Files.writeString(dir.resolve("bad.mzML"),
				"<mzML><run><spectrumList><spectrum index=\"x\"/></spectrumList></run></mzML>").toFile();
		choose(button("Select Files"), fc -> fc.setSelectedFiles(new File[] { bad }));
		SwingUtilities.invokeAndWait(() -> button("Same as input file").doClick());

		AbstractButton start = service.panel.getBtn_start();
		SwingUtilities.invokeAndWait(start::doClick);
		// Waits up to 200 × 50 ms for Start to become enabled again.
		for (int i = 0; i < 200 && !start.isEnabled(); i++) {
			Thread.sleep(50);
		}
		String status = service.panel.getLblStatus().getText();
		// Both conditions go in one assertion, so a failure message shows the status text.
		assertTrue(start.isEnabled() && status.startsWith("Error: "), status);
	}

	@Test
	void menuAddsOnlyNewMzFilesAndRemoveButtonsEmptyTheList() throws Exception {
		File text = Files.writeString(dir.resolve("notes.txt"), "x").toFile();
		// The menu item sits inside a JMenu popup, which find reaches through getMenuComponents.
		AbstractButton menuItem = (AbstractButton) find(service.window.getJMenuBar(), c -> c instanceof AbstractButton
				&& "Select XML files".equals(((AbstractButton) c).getText()));
		choose(menuItem, fc -> fc.setSelectedFiles(new File[] { mzXml, text, mzMl }));
		choose(button("Select Files"), fc -> fc.setSelectedFiles(new File[] { mzMl }));
		// notes.txt is dropped, and run2.mzML chosen a second time is not added again, so two
		// files remain in selection order.
		assertEquals(List.of(mzXml, mzMl), service.param.selectedFiles);

		JTable table = service.table.getTable();
		SwingUtilities.invokeAndWait(() -> {
			// Row 0 is run1.mzXML, so removing it leaves run2.mzML in row 0.
			table.setRowSelectionInterval(0, 0);
			button("Remove Selected").doClick();
		});
		assertEquals(List.of(mzMl), service.param.selectedFiles);
		assertEquals("run2.mzML", table.getValueAt(0, 1));

		SwingUtilities.invokeAndWait(() -> button("Remove All").doClick());
		assertTrue(service.param.selectedFiles.isEmpty());
		// An empty list shows as one blank row.
		assertEquals("", table.getValueAt(0, 1));
	}

	private void startAndWait() throws Exception {
		SwingUtilities.invokeAndWait(() -> service.panel.getBtn_start().doClick());
		JTable table = service.table.getTable();
		// The row count is read once, before polling, and each row's column 0 must read
		// "Finished".
		int rows = service.param.selectedFiles.size();
		// Gives up after 400 × 50 ms, about 20 seconds.
		for (int i = 0; i < 400; i++) {
			boolean done = "Finished!".equals(service.panel.getLblStatus().getText());
			for (int r = 0; r < rows; r++) {
				done &= "Finished".equals(table.getValueAt(r, 0));
			}
			if (done) {
				return;
			}
			Thread.sleep(50);
		}
		fail("conversion did not finish: " + service.panel.getLblStatus().getText());
	}

	/** Clicks the control and answers the file chooser it opens. */
	private void choose(AbstractButton control, Consumer<JFileChooser> answer) throws Exception {
		// invokeLater, because a modal file chooser blocks the click until it closes.
		// invokeAndWait here would never return.
		SwingUtilities.invokeLater(control::doClick);
		JFileChooser fc = null;
		for (int i = 0; i < 200 && fc == null; i++) {
			for (Window w : Window.getWindows()) {
				// isShowing skips dialogs already closed by earlier calls, which Window.getWindows
				// still lists.
				if (w instanceof JDialog && w.isShowing()) {
					fc = (JFileChooser) find(w, c -> c instanceof JFileChooser);
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(fc, "no file chooser shown");
		JFileChooser chooser = fc;
		SwingUtilities.invokeAndWait(() -> {
			answer.accept(chooser);
			chooser.approveSelection();
		});
		// The empty task runs after all events queued so far, so the control's handling of the
		// approved chooser has finished before choose returns.
		SwingUtilities.invokeAndWait(() -> { });
	}

	private AbstractButton button(String text) {
		return (AbstractButton) find(service.window, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	private JTextField field(String tip) {
		return (JTextField) find(service.window, c -> c instanceof JTextField && tip.equals(((JTextField) c).getToolTipText()));
	}

	/**
	 * Breadth-first: remove(0) takes the oldest entry and children join the end. Returns the first
	 * match, or null when nothing matches.
	 */
	private static Component find(Component root, java.util.function.Predicate<Component> match) {
		List<Component> todo = new ArrayList<>(List.of(root));
		while (!todo.isEmpty()) {
			Component c = todo.remove(0);
			if (match.test(c)) {
				return c;
			}
			if (c instanceof javax.swing.JMenu) {
				todo.addAll(List.of(((javax.swing.JMenu) c).getMenuComponents()));
			}
			if (c instanceof Container) {
				todo.addAll(List.of(((Container) c).getComponents()));
			}
		}
		return null;
	}

	private File copy(String name) throws Exception {
		Path to = dir.resolve(name);
		// Reads from the classpath root. Files.copy fails if the target exists, which a fresh temp
		// dir per test avoids.
		Files.copy(McvBinConverterTest.class.getResourceAsStream("/" + name), to);
		return to.toFile();
	}
}
