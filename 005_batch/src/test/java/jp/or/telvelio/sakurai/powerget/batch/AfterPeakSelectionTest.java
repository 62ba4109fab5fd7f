/*
 * Runs the batch (-f) once on a synthetic sample, opens the After Peak Selection window with -aps
 * on the same list, and drives that window through its buttons, text fields, tables and plot. All
 * tests share one window, one ManagerMainAPS instance and its ServiceTable, built in
 * runBatchAndOpenWindow. reset clears the row flags, the filters, the selection and the 2D zoom
 * before each test, so the tests do not depend on their order. Swing state is read through onEdt
 * and changed through run, and buttons that open a file chooser are clicked through invokeLater
 * while Gui.answerChooser supplies the file.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static jp.or.telvelio.sakurai.powerget.batch.Gui.field;
import static jp.or.telvelio.sakurai.powerget.batch.Gui.onEdt;
import static jp.or.telvelio.sakurai.powerget.batch.Gui.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.GPanelMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.ParamMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view.ServiceMs2View;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ServiceTable;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.status.WindowTableStatus;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.util.graphpanel.ParameterGP;
import jp.or.telvelio.sakurai.util.massruler.gui.WindowMassRulerSetting;

/**
 * The After Peak Selection window as -aps opens it on the output of a -f run of the same list:
 * six compounds ([M+H]+ and [M+Na]+ with 13C peaks and MS2), a ghost beside caffeine's [M+H]+
 * and one ion that elutes four times.
 */
class AfterPeakSelectionTest {

	/**
	 * Neutral masses; row, foundMz and the assertions compare peaks with them after adding
	 * Sample.H for [M+H]+, within 0.002.
	 */
	static final double GLUCOSE = 180.063388, TRYPTOPHAN = 204.089878, KAEMPFEROL = 286.047738,
			NARINGENIN = 272.068473;
	/**
	 * GHOST lies 45 ppm above caffeine [M+H]+. For a mass of 200 that is 0.009 higher, well
	 * outside the 0.002 tolerance, so row and the ghost search can tell the two apart.
	 */
	static final double CAFFEINE_H = Sample.CAFFEINE + Sample.H, QUERCETIN_H = Sample.QUERCETIN + Sample.H,
			GHOST = CAFFEINE_H * (1 + 45e-6), CONSTANT = 250.1234;

	/**
	 * Static, so the batch output and the check and arff files written by later tests share one
	 * folder for the whole class.
	 */
	@TempDir
	static Path dir;
	static ManagerMainAPS aps;
	static ServiceTable table;
	static Path out;
	/**
	 * Machine learning writes its ML_* files here; close deletes them again.
	 */
	static File dataDir = new File("data"); // shipped at the root

	@BeforeAll
	static void runBatchAndOpenWindow() throws Exception {
		// The third argument of compound is the elution RT in minutes, which the row calls in the
		// tests match (caffeine 1.3, quercetin 1.6, glucose 1.9, tryptophan 2.2, kaempferol 2.5).
		// The ghost is a weak 6e3 signal at caffeine's RT.
		Sample sample = new Sample().compound(Sample.CAFFEINE, 8, 1.3, 2e5, 138.066)
				.compound(Sample.QUERCETIN, 15, 1.6, 3e5, 153.018).compound(GLUCOSE, 6, 1.9, 2e5, 163.060)
				.compound(TRYPTOPHAN, 11, 2.2, 2e5, 188.070).compound(KAEMPFEROL, 15, 2.5, 3e5, 153.018)
				.compound(NARINGENIN, 15, 2.8, 2e5, 153.018).signal(GHOST, 1.3, 6e3);
		// Gaps between these RTs are 0.3, 0.6 and 0.6 min. The constant search and the 2D drag
		// tests rely on these spacings.
		for (double rt : new double[] { 1.15, 1.45, 2.05, 2.65 }) sample.signal(CONSTANT, rt, 3e4);
		Path home = dir.resolve("home");
		Files.createDirectories(home);
		sample.writeText(home.resolve("s.ms1.txt"), home.resolve("s.ms2.txt"));
		Path conf = dir.resolve("conf");
		Sample.writeConf(conf, "peakdetection.new", "peakselection.new", "peakcharacterization.new",
				"peakeditor.new", "peakeditor.checkFileOutput");
		out = dir.resolve("out");
		Path list = dir.resolve("batch.txt");
		Files.writeString(list, Sample.item(1, home, "s.ms1.txt", "s.ms2.txt", conf, out, "s"));
		MainPGBatch.main(new String[] { "-f", list.toString() });
		MainPGBatch.main(new String[] { "-aps", "-f", list.toString() });
		aps = ManagerMainAPS.getInstance();
		// Captured once; every test and reset work on this same ServiceTable and its tableData.
		table = aps.serviceTable;
		// Polls until the main window is showing, so no test starts against a window that is not
		// yet displayed.
		Gui.waitFor(() -> aps.serviceAPSMainWindow.getWindow().isShowing());
	}

	@AfterAll
	static void close() throws Exception {
		// dispose, not close: closing the main window ends the JVM.
		run(() -> {
			aps.serviceAPSMainWindow.getWindow().dispose();
			table.serviceTableStatus.window.dispose();
			aps.massRuler.settingService.window.dispose();
		});
		// The machine learning test writes these files into the shared data folder; deleting them
		// leaves only what the folder had before.
		for (String name : new String[] { "ML_trainFile.txt", "ML_testFile.txt", "ML_out.txt" })
			Files.deleteIfExists(dataDir.toPath().resolve(name));
	}

	/** Every row shown, no flags, the whole 2D view. */
	@BeforeEach
	void reset() throws Exception {
		run(() -> {
			// Every row goes back to unflagged and valid. refreshData runs after the flags change,
			// so the rows shown are rebuilt from the new flags.
			for (TablePeaksData td : table.tableData) {
				td.found = td.checked = td.locked = td.filtered = false;
				td.valid = true;
			}
			// The search and status tests switch these on, and while they are on only some rows
			// are shown.
			table.param.showSearched = table.param.showMonoisotopic = false;
			aps.serviceFilter.refreshData();
			// Cleared first, so a selection left by an earlier test cannot fire a row selection
			// while the view is reset.
			table.tablePeaks.getTable().clearSelection();
			gpanel().drawFull();
		});
	}

	static GPanelMCV2D gpanel() {
		return aps.serviceMassChroView.service2D.gpanel;
	}

	/** Index in the rows shown of the peak nearest to mz at rt. */
	static int row(double rt, double mz) {
		// Searches tableDataCurrent, the rows shown, so the index it returns is a position among
		// shown rows, as setSelectionRow and the selected-row asserts expect.
		List<TablePeaksData> rows = aps.tableDataCurrent;
		int best = -1;
		for (int i = 0; i < rows.size(); i++) {
			TablePeaksData d = rows.get(i);
			// Among rows within 0.05 min of rt, keeps the one nearest in m/z. For row(1.6,
			// QUERCETIN_H) the [M+H]+ peak beats its 13C peak, which lies Sample.C13 higher.
			if (Math.abs(d.peakData.getRt() - rt) < 0.05 && (best < 0
					|| Math.abs(d.peakData.getAveMz() - mz) < Math.abs(rows.get(best).peakData.getAveMz() - mz))) best = i;
		}
		assertTrue(best >= 0 && Math.abs(rows.get(best).peakData.getAveMz() - mz) < 0.002, "peak " + mz);
		return best;
	}

	static List<Double> foundMz() {
		List<Double> ret = new ArrayList<>();
		// Reads every row, not only the shown ones, so found peaks hidden by a filter still count.
		for (TablePeaksData d : table.tableData) if (d.found) ret.add(d.peakData.getAveMz());
		return ret;
	}

	static void press(Object owner, String button) throws Exception {
		AbstractButton b = field(owner, button);
		// doClick fires the button's listeners before it returns, so callers can assert right
		// after press.
		run(b::doClick);
	}

	static void type(Object owner, String field, String text) throws Exception {
		JTextField f = field(owner, field);
		// setText alone fires no action; the value takes effect when a later button reads it, as
		// btnSetRegion does.
		run(() -> f.setText(text));
	}

	/** The plot pixel nearest to (rt, mz). */
	static int[] pixel(double rt, double mz) {
		// The result depends on the current zoom, so it is called after drawPart or drawFull.
		Component plot = gpanel().getPlotPanel();
		int x = 0, y = 0;
		// Scans every column and every row of the plot and keeps the pixel whose axis value is
		// nearest. A value beyond the axis ends up at the edge pixel.
		for (int i = 0; i < plot.getWidth(); i++)
			if (Math.abs(gpanel().getValueX(i) - rt) < Math.abs(gpanel().getValueX(x) - rt)) x = i;
		for (int j = 0; j < plot.getHeight(); j++)
			if (Math.abs(gpanel().getValueY(j) - mz) < Math.abs(gpanel().getValueY(y) - mz)) y = j;
		return new int[] { x, y };
	}

	@Test
	void windowShowsEveryPeakOfTheBatchRun() throws Exception {
		assertEquals("After Peak Selection", aps.serviceAPSMainWindow.getWindow().getTitle());
		// The check file lists the monoisotopic peaks; the table adds their 13C peaks.
		int checkFileRows = Sample.rows(out.resolve("MCV_checkFile.txt")).size();
		// The check file has one row per monoisotopic peak, so the two counts must match.
		assertEquals(checkFileRows, table.tableData.stream().filter(td -> td.isMonoIsotopic).count());
		assertTrue(table.tableData.stream().anyMatch(td -> Math.abs(td.peakData.getAveMz() - QUERCETIN_H - Sample.C13) < 0.002));
		// reset shows every row, so the JTable has one row per tableData entry.
		assertEquals(table.tableData.size(), (int) onEdt(() -> table.tablePeaks.getTable().getRowCount()));
	}

	@Test
	void selectingAPeakRowShowsItInTheControlElutionAnd2DAndMs2Views() throws Exception {
		int index = onEdt(() -> row(1.6, QUERCETIN_H));
		// setSelectionRow reaches ServiceTable.tableRowSelected through the TablePeaks selection
		// listener, which updates all the views asserted below.
		run(() -> table.tablePeaks.setSelectionRow(index));
		TablePeaksData d = aps.tableDataCurrent.get(index);
		assertSame(d, aps.selectedPeaks.get(0));
		assertEquals(QUERCETIN_H, aps.serviceControlPanel.param.mz, 0.002);
		assertEquals(1.6, aps.serviceControlPanel.param.rt, 0.01);
		ParameterGP p = onEdt(() -> gpanel().getParameter());
		// The 2D view contains the peak and spans at most about 6 m/z, for example QUERCETIN_H ±
		// 3.
		assertTrue(p.axisCurrentMinX < 1.6 && 1.6 < p.axisCurrentMaxX && p.axisCurrentMinY < QUERCETIN_H
				&& QUERCETIN_H < p.axisCurrentMaxY && p.axisCurrentMaxY - p.axisCurrentMinY <= 6.01);
		assertFalse(aps.serviceMassChroView.plotDataElution.realIons.isEmpty());
		ServiceMs2View ms2 = aps.serviceMs2View;
		assertFalse(ms2.ms2list.isEmpty());
		assertEquals(ms2.ms2list.size(), (int) onEdt(() -> ms2.tableIons.getTable().getRowCount()));
		// Right after a peak is chosen, the first MS2 scan of the list is the selected one.
		assertSame(ms2.ms2list.get(0), ms2.selectedIon);
		assertEquals(QUERCETIN_H, ms2.selectedIon.mzPrec, 0.01);
	}

	@Test
	void choosingAnotherMs2ScanShowsItsSpectrum() throws Exception {
		// Caffeine is chosen because it has more than one MS2 scan, as asserted next.
		int index = onEdt(() -> row(1.3, CAFFEINE_H));
		run(() -> table.tablePeaks.setSelectionRow(index));
		ServiceMs2View ms2 = aps.serviceMs2View;
		assertTrue(ms2.ms2list.size() > 1);
		JTable ions = ms2.tableIons.getTable();
		int last = ms2.ms2list.size() - 1;
		run(() -> {
			ions.setRowSelectionInterval(last, last);
			// The ions table's listener acts on mouse release, so the row is selected first and
			// the release event follows it.
			ions.dispatchEvent(new MouseEvent(ions, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		// convertRowIndexToModel is used because the view row may differ from the list position if
		// the table is sorted.
		assertSame(ms2.ms2list.get(ions.convertRowIndexToModel(last)), ms2.selectedIon);
		assertEquals(ms2.selectedIon.mzPrec, ms2.plotData.precursor.get(0).x);
		assertEquals(ms2.selectedIon.ms2data.getIon().length, (int) onEdt(() -> ms2.tableFragments.getTable().getRowCount()));
	}

	@Test
	void view2dLayersAndMouseActions() throws Exception {
		Object panel2d = aps.serviceMassChroView.service2D.panel;
		press(panel2d, "chckbxDrawMsIons");
		assertTrue(aps.serviceMassChroView.paramMCV.param2D.drawMs2Ions);
		assertTrue(onEdt(() -> gpanel().getLayer(ParamMCV2D.LAYER_2D_MS2_IONS).isVisible()));
		// A second press turns the layer off again, so later tests see it in its first state.
		press(panel2d, "chckbxDrawMsIons");
		assertFalse(onEdt(() -> gpanel().getLayer(ParamMCV2D.LAYER_2D_MS2_IONS).isVisible()));

		Component plot = gpanel().getPlotPanel();
		// Left click on a peak selects its row (zoomed in, so its 13C peak is pixels away).
		run(() -> gpanel().drawPart(1.4, 1.8, QUERCETIN_H - 3, QUERCETIN_H + 3, true));
		int[] q = onEdt(() -> pixel(1.6, QUERCETIN_H));
		run(() -> Gui.click(plot, q[0], q[1], MouseEvent.BUTTON1, 0));
		assertEquals(onEdt(() -> row(1.6, QUERCETIN_H)), (int) onEdt(table.tablePeaks::getSelectedRowModelIndex));

		// Ctrl + right drag around the constant ion's four peaks finds them and shows only those.
		run(() -> gpanel().drawFull());
		// The rectangle from (1.1, CONSTANT + 1) to (2.7, CONSTANT − 1) encloses all four RTs from
		// 1.15 to 2.65.
		int[] a = onEdt(() -> pixel(1.1, CONSTANT + 1)), b = onEdt(() -> pixel(2.7, CONSTANT - 1));
		run(() -> Gui.rightDrag(plot, a[0], a[1], b[0], b[1], InputEvent.CTRL_DOWN_MASK));
		assertEquals(4, foundMz().size());
		foundMz().forEach(mz -> assertEquals(CONSTANT, mz, 0.002));
		// Only the found rows are shown after the drag, hence four.
		assertEquals(4, aps.tableDataCurrent.size());

		// Ctrl + Shift + right drag sets the peaks in the band invalid.
		int[] c = onEdt(() -> pixel(1.1, CONSTANT + 1)), e = onEdt(() -> pixel(1.5, CONSTANT - 1));
		run(() -> Gui.rightDrag(plot, c[0], c[1], e[0], e[1], InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		long invalid = table.tableData.stream().filter(td -> !td.valid).count();
		assertEquals(2, invalid);

		// A plain right drag zooms to the band.
		run(() -> Gui.rightDrag(plot, c[0], c[1], e[0], e[1], 0));
		ParameterGP p = onEdt(() -> gpanel().getParameter());
		// The tolerance of 0.02 covers the rounding from pixel to RT.
		assertEquals(1.1, p.axisCurrentMinX, 0.02);
		assertEquals(1.5, p.axisCurrentMaxX, 0.02);
	}

	@Test
	void filterSearchShowsThePeaksInTheIntensityRange() throws Exception {
		Object filter = aps.panelAPSMain.getPanelFilter();
		press(filter, "chckbxPeakIntensity");
		type(filter, "txtPeakIntensityMin", "10000");
		type(filter, "txtPeakIntensityMax", "1e9");
		press(filter, "btnSearch");
		// The checkbox is pressed again after the search to turn it off, so later tests start
		// without it.
		press(filter, "chckbxPeakIntensity");
		long expected = table.tableData.stream().filter(td -> td.peakData.getIntensity() >= 10000).count();
		// Requiring a count strictly between 0 and all rows proves the filter both keeps and drops
		// rows.
		assertTrue(expected > 0 && expected < table.tableData.size());
		assertEquals(expected, foundMz().size());
		assertEquals(expected, aps.tableDataCurrent.size());
		// Clear removes every found flag and shows every row again.
		press(filter, "btnClear");
		assertEquals(0, foundMz().size());
		assertEquals(table.tableData.size(), aps.tableDataCurrent.size());
	}

	@Test
	void ghostSearchFindsTheSmallPeakBesideCaffeine() throws Exception {
		press(aps.panelAPSMain.getPanelFilter(), "btnSearchGhost");
		List<Double> found = foundMz();
		// Only the ghost is found, not caffeine's isotope or adduct peaks.
		assertEquals(1, found.size(), found.toString());
		assertEquals(GHOST, found.get(0), 0.002);
	}

	@Test
	void constantSearchFindsTheIonElutingFourTimesWithinTheRtMargin() throws Exception {
		Object filter = aps.panelAPSMain.getPanelFilter();
		// A minimum of 3 peaks lets the ion with four peaks pass.
		type(filter, "txtConstantPeakNum", "3");
		press(filter, "btnConstantSearch");
		List<Double> found = foundMz();
		assertEquals(4, found.size(), found.toString());
		found.forEach(mz -> assertEquals(CONSTANT, mz, 0.002));
		// The four peaks are 0.3 min or more apart.
		type(filter, "txtConstantRt", "0.2");
		press(filter, "btnConstantSearch");
		// The field is set to 2 before asserting, so later tests do not run with 0.2.
		type(filter, "txtConstantRt", "2");
		assertEquals(0, foundMz().size());
	}

	@Test
	void controlSetRegionZoomsThe2DView() throws Exception {
		Object control = aps.panelAPSMain.getPanelControlPanel();
		type(control, "txtRt", "2.2");
		type(control, "txtRtMarginLower", "0.1");
		type(control, "txtRtMarginUpper", "0.2");
		type(control, "txtMz", "" + (TRYPTOPHAN + Sample.H));
		type(control, "txtMzMarginLower", "1");
		type(control, "txtMzMarginUpper", "2");
		// Switches the m/z margins to Da, so they are added as is.
		press(control, "rdbtnDa");
		press(control, "btnSetRegion");
		ParameterGP p = onEdt(() -> gpanel().getParameter());
		// RT 2.2 with margins 0.1 below and 0.2 above gives 2.1 to 2.4; m/z margins of 1 and 2 Da
		// give mz − 1 to mz + 2.
		assertEquals(2.1, p.axisCurrentMinX, 1e-6);
		assertEquals(2.4, p.axisCurrentMaxX, 1e-6);
		assertEquals(TRYPTOPHAN + Sample.H - 1, p.axisCurrentMinY, 1e-6);
		assertEquals(TRYPTOPHAN + Sample.H + 2, p.axisCurrentMaxY, 1e-6);
	}

	@Test
	void peakPickerPicksThePeaksOfTheShownArea() throws Exception {
		// This shown area, 1.4 to 1.8 min and QUERCETIN_H − 1 to + 2, is what btnPickCurrent works
		// on.
		run(() -> gpanel().drawPart(1.4, 1.8, QUERCETIN_H - 1, QUERCETIN_H + 2, true));
		Object picker = aps.panelAPSMain.getPanelPeakPicker();
		press(picker, "btnPickCurrent");
		var param = aps.servicePeakPicker.param;
		assertFalse(param.tableDataIonGroup.isEmpty());
		assertTrue(param.allDeconvolutedPeaks.stream().anyMatch(p -> Math.abs(p.getAveMz() - QUERCETIN_H) < 0.002
				&& Math.abs(p.getRt() - 1.6) < 0.02), "quercetin [M+H]+ picked");
		assertEquals(param.tableDataIonGroup.size(), (int) onEdt(() -> aps.servicePeakPicker.panel.getScrollTableIonGroup().getTable().getRowCount()));
		assertFalse(aps.serviceMassChroView.plotData2D.pickedPeaks.isEmpty());
	}

	@Test
	void peakNumberSearchAndKeysCheckAndValidateTheRow() throws Exception {
		int index = onEdt(() -> row(2.5, KAEMPFEROL + Sample.H));
		TablePeaksData d = aps.tableDataCurrent.get(index);
		Object panel = table.panel;
		type(panel, "txtSearchPeakId", "" + d.peakData.getPeakId());
		JTextField search = field(panel, "txtSearchPeakId");
		// postActionEvent fires the field's action listeners, as Enter would, which runs the peak
		// id search.
		run(search::postActionEvent);
		assertEquals(index, (int) onEdt(table.tablePeaks::getSelectedRowModelIndex));
		assertSame(d, aps.selectedPeaks.get(0));
		JTable t = table.tablePeaks.getTable();
		// Key C marks the row checked, and the right arrow sets it invalid without moving the
		// selection.
		run(() -> Gui.keyRelease(t, KeyEvent.VK_C));
		assertTrue(d.checked);
		run(() -> Gui.keyRelease(t, KeyEvent.VK_RIGHT));
		assertFalse(d.valid);
		assertEquals(index, (int) onEdt(table.tablePeaks::getSelectedRowModelIndex));
	}

	@Test
	void saveCheckAndOpenCheckRoundTripTheFlags() throws Exception {
		TablePeaksData d = aps.tableDataCurrent.get(onEdt(() -> row(1.9, GLUCOSE + Sample.H)));
		d.checked = true;
		d.locked = true;
		File file = dir.resolve("check.txt").toFile();
		Object panel = table.panel;
		AbstractButton save = field(panel, "btnSaveCheckFile"), open = field(panel, "btnOpenCheckFile");
		// The click opens a file chooser, so it runs through invokeLater while answerChooser
		// supplies the file, and waitFor polls until the save has recorded it.
		SwingUtilities.invokeLater(save::doClick);
		Gui.answerChooser(file);
		Gui.waitFor(() -> file.equals(table.param.currentCheckFile));
		// The flags are changed after saving, so only reading the file can bring back checked,
		// locked and valid.
		d.checked = d.locked = false;
		d.valid = false;
		SwingUtilities.invokeLater(open::doClick);
		Gui.answerChooser(file);
		Gui.waitFor(() -> d.checked);
		assertTrue(d.locked && d.valid);
		// reset cleared every other row, so only the saved row is checked.
		assertEquals(1, table.tableData.stream().filter(td -> td.checked).count());
	}

	@Test
	void outputArffWritesOneLinePerMonoisotopicPeak() throws Exception {
		File file = dir.resolve("peaks.arff").toFile();
		AbstractButton arff = field(table.panel, "btnOutputArff");
		SwingUtilities.invokeLater(arff::doClick);
		Gui.answerChooser(file);
		Gui.waitFor(() -> file.equals(table.param.currentArffFile));
		List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.get(0).startsWith("# Group ID\tRT\tMZ\tInt.\tPCC"), lines.get(0));
		// One line per monoisotopic peak after the header.
		assertEquals(table.tableData.stream().filter(td -> td.isMonoIsotopic).count(), lines.size() - 1);
	}

	@Test
	void machineLearningPredictsTheUncheckedInvalidPeaksFromTheValidOnes() throws Exception {
		// Training: valid monoisotopic peaks, class = checked ([M+H]+ checked, [M+Na]+ not).
		List<TablePeaksData> mono = table.tableData.stream().filter(td -> td.isMonoIsotopic).toList();
		assertTrue(mono.size() >= 14, "" + mono.size());
		List<TablePeaksData> test = new ArrayList<>();
		for (TablePeaksData td : mono) {
			double mz = td.peakData.getAveMz();
			// Class: checked only for [M+H]+ of the six compounds, so [M+Na]+ rows stay unchecked.
			td.checked = Stream.of(Sample.CAFFEINE, Sample.QUERCETIN, GLUCOSE, TRYPTOPHAN, KAEMPFEROL, NARINGENIN)
					.anyMatch(m -> Math.abs(m + Sample.H - mz) < 0.002);
			// Naringenin's two adducts become invalid and form the test set; the other valid
			// monoisotopic peaks train.
			if (Math.abs(mz - (NARINGENIN + Sample.H)) < 0.002 || Math.abs(mz - (NARINGENIN + Sample.NA)) < 0.002) {
				td.valid = false;
				test.add(td);
			}
		}
		assertEquals(2, test.size());
		press(table.panel, "btnDoMachineLearning");
		List<String> predicted = Files.readAllLines(new File(dataDir, "ML_out.txt").toPath());
		assertEquals(2, predicted.size());
		for (TablePeaksData td : test) {
			assertTrue(td.predValue >= 0 && td.predValue <= 1);
			// At a threshold of 0.5 each prediction must match the class given above: [M+H]+ at or
			// above, [M+Na]+ below.
			assertEquals(td.predValue >= 0.5, td.checked);
		}
	}

	@Test
	void checkingStatusWindowFiltersRowsAndSetsFlagsOfTheSelectedRows() throws Exception {
		press(table.panel, "btnShowStatus");
		WindowTableStatus w = Gui.waitFor(() -> Gui.window(WindowTableStatus.class));
		assertEquals("Checking Status", w.getTitle());
		Object status = w.getPanel();
		press(status, "rdbtnShowOnlyMonoisotopic");
		long mono = table.tableData.stream().filter(td -> td.isMonoIsotopic).count();
		assertEquals(mono, aps.tableDataCurrent.size());
		// Only the monoisotopic rows are shown, so selectAll selects exactly those.
		run(() -> table.tablePeaks.getTable().selectAll());
		// Uncheck is off, so this locks them; then with Uncheck on, Valid makes them invalid,
		// which locked rows refuse.
		press(status, "btnSelectToLocked");
		press(status, "chckbxUncheck");
		press(status, "btnSelectToValid");
		press(status, "chckbxUncheck");
		// Locked rows keep valid.
		assertTrue(table.tableData.stream().allMatch(td -> td.valid));
		run(() -> table.tablePeaks.getTable().selectAll());
		// With Uncheck on, Locked now unlocks the rows and Valid invalidates them, so every
		// monoisotopic row ends invalid.
		press(status, "chckbxUncheck");
		press(status, "btnSelectToLocked");
		press(status, "btnSelectToValid");
		press(status, "chckbxUncheck");
		assertEquals(mono, table.tableData.stream().filter(td -> !td.valid).count());
		press(status, "rdbtnShowAllPeaks");
		assertEquals(table.tableData.size(), aps.tableDataCurrent.size());

		assertTrue(onEdt(w::isAlwaysOnTop));
		press(status, "chckbxStayOnTop");
		assertFalse(onEdt(w::isAlwaysOnTop));
		// A second press turns stay on top back on.
		press(status, "chckbxStayOnTop");

		// Closing only hides the window, and the button shows it again.
		run(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		assertFalse(onEdt(w::isShowing));
		press(table.panel, "btnShowStatus");
		assertTrue(onEdt(w::isShowing));
		// Hidden so later tests start without the status window.
		run(() -> w.setVisible(false));
	}

	@Test
	void rulerSettingOpensTheRulerSettingWindow() throws Exception {
		press(table.panel, "btnRulerSetting");
		assertNotNull(Gui.waitFor(() -> Gui.window(WindowMassRulerSetting.class)));
		assertTrue(aps.massRuler.isVisibleRulerSettingWindow);
		assertEquals(4, aps.massRuler.rulerSets.size()); // from ./ruler.ini at the root
		// Hidden again so the window stays out of later tests.
		run(() -> aps.massRuler.setVisibleSettingWindow(false));
	}
}
