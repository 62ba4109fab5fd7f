package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Peak detection and adduct characterization of the batch on constructed runs.
 */
class PeakRulesTest {

	@TempDir
	Path dir;

	private List<String[]> runBatch(Sample sample, String checkFile, String... jobs) throws Exception {
		sample.writeText(dir.resolve("s.ms1.txt"), dir.resolve("s.ms2.txt"));
		Sample.writeConf(dir.resolve("conf"), jobs);
		Files.writeString(dir.resolve("batch.txt"),
				Sample.item(1, dir, "s.ms1.txt", "s.ms2.txt", dir.resolve("conf"), dir.resolve("out"), "s"));
		MainPGBatch.main(new String[] { "-f", dir.resolve("batch.txt").toString() });
		return Sample.rows(dir.resolve("out").resolve(checkFile));
	}

	@Test
	void oneMassElutingTwiceGivesTwoPeaksAndWeakIonsNone() throws Exception {
		Sample sample = new Sample().signal(250.1, 1.5, 1e5).signal(250.1, 2.3, 5e4).signal(260.2, 2.0, 800);
		List<String[]> rows = runBatch(sample, "MCV_checkFileAllPeaks.txt",
				"peakdetection.new", "peakselection.new", "peakselection.checkFileOutputAllPeak");
		assertEquals(2, rows.size());
		assertEquals(1.5, Double.parseDouble(rows.get(0)[2]), 0.01);
		assertEquals(2.3, Double.parseDouble(rows.get(1)[2]), 0.01);
		for (String[] r : rows) assertEquals(250.1, Double.parseDouble(r[3]), 1e-4);
	}

	@Test
	void sodiumAdductJoinsOnlyTheCoelutingProtonatedIon() throws Exception {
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
}
