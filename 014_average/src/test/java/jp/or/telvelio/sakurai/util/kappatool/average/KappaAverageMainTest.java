/*
 * Drives the averaging window end to end on real files in a JUnit temp folder. Each test shows a
 * fresh window on the event thread and disposes it afterwards. Helpers click private buttons found
 * by reflection, answer the AWT file dialog each click opens, and then poll the status label or
 * read the warning dialog. On the averaging tab the order is list file, then data file, then
 * output name, whose dialog starts the run.
 */
package jp.or.telvelio.sakurai.util.kappatool.average;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives both tabs of the window as a user would: folder buttons and START open AWT file
 * dialogs, which the test answers.
 */
class KappaAverageMainTest {

	@TempDir
	Path dir;

	private KappaAverageMain win;

	@BeforeEach
	void open() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			win = new KappaAverageMain();
			win.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> win.dispose());
	}

	@Test
	void calcAverageWritesGeneMeansAndLog() throws Exception {
		File list = write("probe2gene.txt", "P1\tG1\nP2\tG1\nP3\tG2\nP4\tG3\n");
		// P1 and P2 both map to G1, so G1 averages to (1+3)/2 = 2.0 and (2+6)/2 = 4.0. P3 alone
		// gives G2, and P4 has no data row, so G3 is absent from the output.
		File data = write("data.txt", "ID\tA\tB\nP1\t1\t2\nP2\t3\t6\nP3\t5\t5\n");

		pick("jButton", list);
		pick("jButton1", data);
		// The output is named without an extension; the run writes result.txt and result.log
		// beside it.
		pick("jButton2", dir.resolve("result").toFile());
		waitFinished();

		List<String> out = Files.readAllLines(dir.resolve("result.txt"));
		assertEquals("ID\tA\tB", out.get(0));
		// Data rows are compared as a set, so their order is not asserted.
		assertEquals(Set.of("G1\t2.0\t4.0", "G2\t5.0\t5.0"), new HashSet<>(out.subList(1, out.size())));
		// Only G1, the gene with two probes, appears in the log: its average line, then each
		// probe's row.
		assertEquals(List.of("Probe ID\tGene ID\tA\tB", "Average\tG1\t2.0\t4.0", "P1\tG1\t1.0\t2.0", "P2\tG1\t3.0\t6.0"),
				Files.readAllLines(dir.resolve("result.log")));
	}

	@Test
	void dataRowWithMissingValueIsRejected() throws Exception {
		File list = write("probe2gene.txt", "P1\tG1\nP2\tG1\n");
		pick("jButton", list);

		pick("jButton1", write("empty_cell.txt", "ID\tA\tB\nP1\t1\t2\nP2\t\t6\n"));
		// Row numbers count the header as row 1, so the P2 line is row 3.
		assertEquals("Invalid Data. (Data File: row 3)", warningAfterClick("jButton2"));

		pick("jButton1", write("short_row.txt", "ID\tA\tB\nP1\t1\t2\nP2\t3\n"));
		assertEquals("Invalid Column Number. (Data File: row 3)", warningAfterClick("jButton2"));

		// Neither rejected file led to an output file.
		assertFalse(dir.resolve("result.txt").toFile().exists());
	}

	@Test
	void dataFileThatCannotBeOpenedIsReported() throws Exception {
		pick("jButton", write("probe2gene.txt", "P1\tG1\n"));
		// a folder exists but cannot be read as a file
		pick("jButton1", Files.createDirectory(dir.resolve("folder")).toFile());
		assertEquals("File I/O Error", warningAfterClick("jButton2"));
	}

	@Test
	void idFormatterWritesOnePairPerRowAndLogsMultiGeneProbes() throws Exception {
		// P1 names G1, G2 and later G2, G4, with and without a space after the semicolon; the log
		// counts its three distinct genes.
		File target = write("ids.txt", "P1\tG1; G2\nP2\tG3\nP1\tG2;G4\n");

		pick("jButton3", target);
		pick("jButton4", dir.resolve("formatted").toFile());
		waitFinished();

		assertEquals(Set.of("P1\tG1", "P1\tG2", "P1\tG4", "P2\tG3"),
				new HashSet<>(Files.readAllLines(dir.resolve("formatted.txt"))));
		assertEquals(List.of("P1\t3"), Files.readAllLines(dir.resolve("formatted.log")));
	}

	private File write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private AbstractButton button(String field) throws Exception {
		java.lang.reflect.Field f = KappaAverageMain.class.getDeclaredField(field);
		f.setAccessible(true);
		return (AbstractButton) f.get(win);
	}

	/** Clicks the button and answers the file dialog it opens with the given file. */
	private void pick(String buttonField, File file) throws Exception {
		AbstractButton b = button(buttonField);
		// invokeLater is used because the click shows a modal dialog that holds the event thread
		// until it closes; waiting here would block the test.
		SwingUtilities.invokeLater(b::doClick);
		FileDialog fd = (FileDialog) waitForWindow(FileDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			fd.setDirectory(file.getParent());
			fd.setFile(file.getName());
			// Hiding the dialog ends its modal show and lets the button handler read the chosen
			// directory and file.
			fd.setVisible(false);
		});
		// An empty task waits until the events queued before it have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks the button and returns the text of the warning it shows, closing it. */
	private String warningAfterClick(String buttonField) throws Exception {
		AbstractButton b = button(buttonField);
		SwingUtilities.invokeLater(b::doClick);
		JDialog d = (JDialog) waitForWindow(JDialog.class);
		JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
		String msg = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(d::dispose);
		SwingUtilities.invokeAndWait(() -> { });
		return msg;
	}

	private Window waitForWindow(Class<? extends Window> type) throws Exception {
		// Polls 200 times at 50 ms, about ten seconds, before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private void waitFinished() throws Exception {
		java.lang.reflect.Field f = KappaAverageMain.class.getDeclaredField("jLabel_status");
		f.setAccessible(true);
		JLabel status = (JLabel) f.get(win);
		for (int i = 0; i < 200 && !"Finished.".equals(status.getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals("Finished.", status.getText());
	}
}
