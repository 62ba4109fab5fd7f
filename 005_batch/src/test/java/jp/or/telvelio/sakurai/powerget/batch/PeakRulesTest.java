/*
 * Runs the batch in-process on runs built by Sample and reads the check files it writes. Each run
 * gets one item, conf files from Sample.writeConf and, appended after them, the lines held in
 * settings. Two tests set settings and then reuse another test's body to show the same peaks come
 * out. The last test calls AdductGroup.pruneLossPeaks directly on hand-built LossPeak objects.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.AdductGroup;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.LossPeak;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.Repeat;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.RepeatUnit;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * Peak detection and adduct characterization of the batch on constructed runs.
 */
class PeakRulesTest {

	@TempDir
	Path dir;

	/** Parameter lines added after those of Sample.writeConf. */
	private String settings = "";

	/**
	 * Writes the text files, conf and batch item 1 into the temp folder and runs "-f" on them. It
	 * returns the data rows of the named check file under out.
	 */
	private List<String[]> runBatch(Sample sample, String checkFile, String... jobs) throws Exception {
		sample.writeText(dir.resolve("s.ms1.txt"), dir.resolve("s.ms2.txt"));
		Sample.writeConf(dir.resolve("conf"), jobs);
		Files.writeString(dir.resolve("conf/parameter.txt"), settings, StandardOpenOption.APPEND);
		Files.writeString(dir.resolve("batch.txt"),
				Sample.item(1, dir, "s.ms1.txt", "s.ms2.txt", dir.resolve("conf"), dir.resolve("out"), "s"));
		MainPGBatch.main(new String[] { "-f", dir.resolve("batch.txt").toString() });
		return Sample.rows(dir.resolve("out").resolve(checkFile));
	}

	@Test
	void oneMassElutingTwiceGivesTwoPeaksAndWeakIonsNone() throws Exception {
		// 250.1 elutes at 1.5 and 2.3 min. 260.2 peaks at height 800, below the intensityLimit and
		// minPeakTopHeight of 1000 written by writeConf, and must give no row.
		Sample sample = new Sample().signal(250.1, 1.5, 1e5).signal(250.1, 2.3, 5e4).signal(260.2, 2.0, 800);
		List<String[]> rows = runBatch(sample, "MCV_checkFileAllPeaks.txt",
				"peakdetection.new", "peakselection.new", "peakselection.checkFileOutputAllPeak");
		assertEquals(2, rows.size());
		assertEquals(1.5, Double.parseDouble(rows.get(0)[2]), 0.01);
		assertEquals(2.3, Double.parseDouble(rows.get(1)[2]), 0.01);
		for (String[] r : rows) assertEquals(250.1, Double.parseDouble(r[3]), 1e-4);
	}

	@Test
	void weakerIonCoelutingFivePpmAboveAStrongerOneIsKept() throws Exception {
		// one ion chromatogram; the weaker ion lies on the higher m/z side of the stronger one
		Sample sample = new Sample().signal(250.1, 1.5, 1e5).signal(250.10125, 1.5, 5e4);
		List<String[]> rows = runBatch(sample, "MCV_checkFileAllPeaks.txt",
				"peakdetection.new", "peakselection.new", "peakselection.checkFileOutputAllPeak");
		assertEquals(2, rows.size());
		assertEquals(250.10125, Double.parseDouble(rows.get(1)[3]), 1e-4);
	}

	@Test
	void sodiumAdductJoinsOnlyTheCoelutingProtonatedIon() throws Exception {
		// The extra [M+Na]+ signal elutes at 2.3 min, away from caffeine at 1.51. It must not join
		// caffeine's group and is labelled with the default [M+H]+ mode.
		Sample sample = new Sample().compound(Sample.CAFFEINE, 8, 1.51, 2e5, 138.066)
				.signal(Sample.CAFFEINE + Sample.NA, 2.3, 1e5);
		List<String[]> rows = runBatch(sample, "MCV_checkFile.txt", "peakdetection.new", "peakselection.new",
				"peakcharacterization.new", "peakeditor.new", "peakeditor.recalcAdduct", "peakeditor.checkFileOutput");
		assertEquals(3, rows.size());
		String[] h = rows.get(0), na = rows.get(1), alone = rows.get(2);
		assertEquals(Sample.CAFFEINE + Sample.H, Double.parseDouble(h[3]), 1e-3);
		assertEquals("[M+Na]+", na[6]);
		assertEquals(h[8], na[8]);
		assertEquals(2.3, Double.parseDouble(alone[2]), 0.01);
		assertEquals("[M+H]+", alone[6]);
		assertNotEquals(h[8], alone[8]);
	}

	@Test
	void withoutIntensityLimitTheSamePeaksAreFound() throws Exception {
		// Turning the intensity limit off must still leave only the two 250.1 peaks.
		settings = "peakdetection.isEnabledIntensityLimit = false\n";
		oneMassElutingTwiceGivesTwoPeaksAndWeakIonsNone();
	}

	@Test
	void highestValueCutAloneLeavesTheSamePeaks() throws Exception {
		// maxHighestNumber stays 0 (off); 0.3 of the highest drops none of these peaks
		settings = "peakdetection.maxHighestValue = 0.3\n";
		oneMassElutingTwiceGivesTwoPeaksAndWeakIonsNone();
	}

	@Test
	void lossPeaksOfAUnitReadBothWaysAreFoldedWithoutEnd() {
		// A loses the unit to B and B gains it to A; the two loss peaks found behind neither
		// still have A and B as origin
		ClassPeakGroup a = new ClassPeakGroup(), b = new ClassPeakGroup();
		RepeatUnit u = new RepeatUnit();
		// The first two losses point at each other, with A losing one unit toward B and B gaining
		// one toward A. The last two have no lost peaks. The call has to return, and the first two
		// entries must keep A and B as their origins.
		ArrayList<LossPeak> lps = new ArrayList<>(List.of(loss(a, u, -1, b), loss(b, u, 1, a), loss(a, u, 1), loss(b, u, -1)));
		new AdductGroup().pruneLossPeaks(lps);
		assertSame(a, lps.get(0).orgPeak);
		assertSame(b, lps.get(1).orgPeak);
	}

	/**
	 * Builds a loss of n units of u from org, with the given peaks as its lost peaks.
	 */
	private static LossPeak loss(ClassPeakGroup org, RepeatUnit u, int n, ClassPeakGroup... lost) {
		LossPeak lp = new LossPeak();
		lp.orgPeak = org;
		Repeat r = new Repeat();
		r.unit = u;
		r.numUnit = n;
		lp.units.add(r);
		lp.lostPeaks.addAll(List.of(lost));
		return lp;
	}
}
