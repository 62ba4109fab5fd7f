/*
 * Opens the two setting editors the way "-a" and "-d" do. MainPGBatch.main runs on a separate
 * thread while this thread answers its file choosers in order and then waits for the editor frame.
 * The tests then type into private fields, press buttons through the EDT and check the saved file
 * or the table and status label. The frame is disposed after each test so a later Gui.window
 * lookup cannot find an old editor.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static jp.or.telvelio.sakurai.powerget.batch.Gui.field;
import static jp.or.telvelio.sakurai.powerget.batch.Gui.onEdt;
import static jp.or.telvelio.sakurai.powerget.batch.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.gui.adductionsetting.AdductIonSettings;
import jp.or.telvelio.sakurai.powerget.batch.gui.ionizationmodesetting.IonizationModeSettings;

/** The two setting editors as -a and -d open them: file choosers, then edit, test and save. */
class SettingEditorsTest {

	@TempDir
	Path dir;

	/**
	 * The editor opened by the current test, closed by close().
	 */
	private JFrame frame;

	@AfterEach
	void close() throws Exception {
		if (frame != null) run(frame::dispose);
	}

	/** Starts MainPGBatch with the option, answers its file choosers and returns the editor. */
	private <T extends JFrame> T open(String option, Class<T> type, Path... files) throws Exception {
		// main blocks in its modal file choosers, so it gets its own thread. This thread answers
		// the choosers one by one, in the order of files.
		Thread main = new Thread(() -> MainPGBatch.main(new String[] { option }));
		main.start();
		for (Path f : files) Gui.answerChooser(f.toFile());
		// Waits at most 20 s for main to return, then polls for the showing editor of the
		// requested type.
		main.join(20000);
		T t = Gui.waitFor(() -> Gui.window(type));
		frame = t;
		return t;
	}

	private static void selectRow(JTable table, int row) {
		table.getSelectionModel().setSelectionInterval(row, row);
		// Besides the selection, a left-button release at (5, 5) is sent to the table. The field
		// values checked afterwards come from the selected row.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * type and press touch Swing components, so callers run them inside Gui.run.
	 */
	private static void type(Object owner, String name, String text) throws Exception {
		JTextField f = field(owner, name);
		f.setText(text);
	}

	private static void press(Object owner, String name) throws Exception {
		JButton b = field(owner, name);
		b.doClick();
	}

	private Path ionizationModes() throws Exception {
		Path file = dir.resolve("ionizationMode.txt");
		// Two tab-separated ionization modes, [M+H]+ then [M+Na]+, which differ in formula and in
		// the last field.
		Files.writeString(file, "[M+H]+\t-1\tH\t1\t0\t1\t0\t\t0\t0\ttrue\tfalse\n"
				+ "[M+Na]+\t-1\tNa\t1\t0\t1\t0\t\t0\t0\ttrue\ttrue\n");
		return file;
	}

	@Test
	void ionizationModeEditorTestsAddsAndSaves() throws Exception {
		Path file = ionizationModes();
		IonizationModeSettings w = open("-a", IonizationModeSettings.class, file);
		JTable table = field(w, "jTable");
		assertEquals(2, onEdt(table::getRowCount));

		// Test: [M+Na]+ of glucose (180.06339) is found at 203.05261.
		run(() -> {
			// Runnable cannot throw checked exceptions, so they are wrapped and surface from
			// invokeAndWait.
			try {
				selectRow(table, 1);
				type(w, "jTextField_detectedMz", "203.05261");
				press(w, "jButton_test");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		JTextField search = field(w, "jTextField_searchMz");
		// 203.05261 − 22.9892207 (Na) = 180.06339, the neutral mass that the test button must
		// report.
		assertEquals(180.06339, Double.parseDouble(onEdt(search::getText)), 1e-4);

		// Edit into a new [M+K]+ mode, add it and save the list over the file.
		run(() -> {
			try {
				type(w, "jTextField_title", "[M+K]+");
				type(w, "jTextField_formula1", "K");
				press(w, "jButton_add");
				press(w, "jButton_save");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// The save rewrites the numbers as doubles (-1 becomes -1.0) and the formula K as K1.
		List<String> lines = Files.readAllLines(file);
		assertEquals(3, lines.size());
		assertTrue(lines.get(2).startsWith("[M+K]+\t-1.0\tK1\t1.0\t0.0\t1.0\t"), lines.get(2));
		assertTrue(lines.get(2).endsWith("\ttrue\ttrue"), lines.get(2));
	}

	@Test
	void adductIonEditorEditsAddsRemovesAndSaves() throws Exception {
		Path modes = ionizationModes();
		Path adducts = dir.resolve("adductIon.txt");
		// A Na adduct: one M, formula Na, formula2 H, margin 10 in ppm, targeting mode id 1, which
		// is the second line, [M+Na]+.
		ClassSearchItem na = new ClassSearchItem();
		na.setTitle("Na");
		na.setNumberM(1);
		na.setFormula("Na");
		na.setFormula2("H");
		na.setMarginMz(10);
		na.setPpm(true);
		na.setIonModeIdTarget(1);
		na.setValid(true);
		ArrayList<ClassSearchItem> items = new ArrayList<>(List.of(na));
		CommonFileIO.saveAdductIonSettings(items, adducts.toFile());

		// -d asks first for the adduct ion file and then for the ionization modes, so the paths
		// are given in that order.
		AdductIonSettings w = open("-d", AdductIonSettings.class, adducts, modes);
		JTable table = field(w, "jTable");
		JComboBox<String> target = field(w, "jComboBox_ionModeTarget");
		JTextField margin = field(w, "jTextField_marginMz");
		JButton remove = field(w, "jButton_remove");
		run(() -> selectRow(table, 0));
		assertEquals("[M+Na]+", onEdt(target::getSelectedItem));
		assertEquals("10.0", onEdt(margin::getText));
		// 1.0 × Base + 21.98 comes from Na − H = 22.9892207 − 1.00727647 = 21.98194.
		assertTrue(onEdt(() -> table.getValueAt(0, 1).toString()).startsWith("[M+H]+ -> [M+Na]+ : 1.0 x Base + 21.98"));
		// The read-only adduct ion cannot be removed.
		assertFalse(onEdt(remove::isEnabled));

		// Updates row 0's margin to 5, adds K and removes it again from row 1, then adds NH4
		// targeting mode 0 without ppm and saves. Two items must remain.
		run(() -> {
			try {
				type(w, "jTextField_marginMz", "5");
				press(w, "jButton_update");
				// A new editable adduct ion, K instead of H, which is then removed again.
				type(w, "jTextField_title", "K");
				type(w, "jTextField_formula", "K");
				press(w, "jButton_add");
				selectRow(table, 1);
				press(w, "jButton_remove");
				type(w, "jTextField_title", "NH4");
				type(w, "jTextField_formula", "NH4");
				JComboBox<String> t = field(w, "jComboBox_ionModeTarget");
				t.setSelectedIndex(0);
				JCheckBox ppm = field(w, "jCheckBox_ppm");
				ppm.setSelected(false);
				press(w, "jButton_add");
				press(w, "jButton_save");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		ArrayList<ClassSearchItem> saved = CommonFileIO.getSearchItemSettings(adducts.toFile());
		assertEquals(2, saved.size());
		assertEquals("Na", saved.get(0).getTitle());
		assertEquals(5.0, saved.get(0).getMarginMz());
		assertFalse(saved.get(0).isEditable());
		ClassSearchItem nh4 = saved.get(1);
		assertEquals("NH4", nh4.getTitle());
		// Formulas are saved normalized, so NH4 becomes H4N1. formula2 was never typed for NH4 yet
		// comes back as H1.
		assertEquals("H4N1", nh4.getFormula());
		assertEquals("H1", nh4.getFormula2());
		assertEquals(0, nh4.getIonModeIdBase());
		assertEquals(0, nh4.getIonModeIdTarget());
		assertFalse(nh4.isPpm());
		assertTrue(nh4.isValid() && nh4.isEditable());
	}

	@Test
	void adductIonEditorRejectsAWrongFormulaAndAnUsedTitle() throws Exception {
		Path modes = ionizationModes();
		Path adducts = dir.resolve("adductIon.txt");
		// An empty adduct file, so the table starts with no rows.
		CommonFileIO.saveAdductIonSettings(new ArrayList<>(), adducts.toFile());
		AdductIonSettings w = open("-d", AdductIonSettings.class, adducts, modes);
		JTable table = field(w, "jTable");
		run(() -> {
			try {
				// Title "x" is added three times. Lower-case "na" is rejected, "Na" is accepted,
				// and the repeat is rejected for its title. This leaves one row, and the status
				// label shows the last rejection.
				type(w, "jTextField_title", "x");
				JComboBox<String> t = field(w, "jComboBox_ionModeTarget");
				t.setSelectedIndex(1);
				type(w, "jTextField_formula", "na");
				press(w, "jButton_add"); // not a formula
				type(w, "jTextField_formula", "Na");
				press(w, "jButton_add");
				press(w, "jButton_add"); // the same title again
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals(1, onEdt(table::getRowCount));
		assertEquals("x", onEdt(() -> table.getValueAt(0, 0)));
		JLabel status = field(w, "jLabel_status");
		assertEquals("Input title already exists.", onEdt(status::getText));
	}
}
