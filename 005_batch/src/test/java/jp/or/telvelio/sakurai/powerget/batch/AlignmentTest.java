/*
 * Writes tab-separated check files and batch outputs into a temporary folder, runs
 * MainPGBatch.main with -sm, -sa, -al and -alb, and compares the tables it writes with the
 * expected peak ids. checkFiles and alignParam build a separate folder for each test name, so runs
 * do not overwrite one another. batchOutputs runs once before all tests, and its j1 outputs feed
 * both alignment tests. ids and row read the result rows through Sample.rows and cut out the
 * columns that hold one id per sample.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The simple match (-sm), simple alignment (-sa), alignment (-al) and alignment batch (-alb) from
 * the command line. In every sample set one peak is shifted within the 5 s margin, one lies 12 to
 * 30 s away (outside) and one is found in one sample only.
 */
class AlignmentTest {

	@TempDir
	static Path dir;

	private static final String HEAD = "id\tcomment\trt\tmass\tintensity\tchecked\tadduct\tvalid\t13CLevel\tcharge\t"
			+ "adductSig\tdeionizedMass\tfwhm\tpeakTopHeight\n";

	/** A check-file row: id, rt [min], m/z, intensity; FWHM 6 s. */
	private static String peak(String id, double rt, double mz, double intensity) {
		// RT is in minutes; an FWHM of 0.1 min is 6 s, and peakTopHeight is a fifth of the
		// intensity, for example 1e5 gives 20000.0.
		return id + "\t\t" + rt + "\t" + mz + "\t" + intensity + "\tTRUE\t[M+H]+\tTRUE\t0\t1\t\t\t0.1\t" + intensity / 5 + "\n";
	}

	/** Three check files: 300.1 shifted 1.2 s in B, 450.2 30 s later in B, 600.3 only in B. */
	private static Path checkFiles(String name) throws IOException {
		Path d = Files.createDirectories(dir.resolve(name + "/conf"));
		// Against A with a 5 s margin: B's 300.1 at 5.02 min is 1.2 s off (inside), B's 450.2 at
		// 8.5 is 30 s off (outside), and C's peaks are within 0.6 s.
		Files.writeString(d.resolve("A.txt"), HEAD + peak("1", 5.0, 300.1, 1e5) + peak("2", 8.0, 450.2, 2e5)
				+ peak("3", 10.0, 500.25, 3e5));
		Files.writeString(d.resolve("B.txt"), HEAD + peak("11", 5.02, 300.1005, 1.1e5) + peak("12", 8.5, 450.2, 2e5)
				+ peak("13", 10.0, 500.2502, 2.9e5) + peak("14", 12.0, 600.3, 4e4));
		Files.writeString(d.resolve("C.txt"), HEAD + peak("21", 5.01, 300.1002, 1.05e5) + peak("22", 8.0, 450.2001, 2.1e5)
				+ peak("23", 10.01, 500.2497, 3.1e5));
		Files.writeString(d.resolve("samples.txt"), "A\ts\th\t" + d.resolve("A.txt") + "\nB\ts\th\t" + d.resolve("B.txt")
				+ "\nC\ts\th\t" + d.resolve("C.txt") + "\n");
		Files.writeString(d.resolve("param.txt"), "margin_rt_ref = 5\nmargin_rt_target = 5\n");
		return d;
	}

	/** The peak ids of each row of an alignment file (after No, Ave.RT, Ave.m/z, Ave.Int). */
	private static List<List<String>> ids(Path alignFile, int samples) throws IOException {
		List<List<String>> ret = new ArrayList<>();
		// Columns 4 to 4 + samples − 1 hold the ids, one per sample.
		for (String[] r : Sample.rows(alignFile)) ret.add(Arrays.asList(r).subList(4, 4 + samples));
		return ret;
	}

	@Test
	void simpleMatchPairsTheFirstSamplesPeaksWithinTheMargins() throws Exception {
		Path d = checkFiles("sm");
		MainPGBatch.main(new String[] { "-sm", "-sf", d.resolve("samples.txt").toString(), "-pf", d.resolve("param.txt").toString(),
				"-of", dir.resolve("sm/out.txt").toString() });
		List<String> lines = Files.readAllLines(dir.resolve("sm/out.txt"));
		// One row per peak of the first sample A. B has no partner for peak 2, and B's 14 gets no
		// row because A lacks it.
		assertEquals(List.of("A\tB\tC", "1\t11\t21", "2\t\t22", "3\t13\t23"), lines);
	}

	@Test
	void simpleAlignmentKeepsPeaksMatchedInTwoSamplesAndAnAloneSamplesRest() throws Exception {
		Path d = checkFiles("sa");
		MainPGBatch.main(new String[] { "-sa", "-sf", d.resolve("samples.txt").toString(), "-pf", d.resolve("param.txt").toString(),
				"-od", dir.resolve("sa/out").toString() });
		assertEquals(List.of(List.of("1", "11", "21"), List.of("2", "", "22"), List.of("3", "13", "23")),
				ids(dir.resolve("sa/out/alignments.txt"), 3));
		// Each per-sample file puts that sample first; B's unmatched 12 and 14 keep rows with
		// empty partners.
		assertEquals(List.of("B\tA\tC", "11\t1\t21", "12\t\t", "13\t3\t23", "14\t\t"), Files.readAllLines(dir.resolve("sa/out/B.txt")));

		// B marked "alone": its unmatched peaks 12 and 14 get rows of their own
		Files.writeString(d.resolve("samples.txt"), Files.readString(d.resolve("samples.txt")).replace("B.txt", "B.txt\talone"));
		MainPGBatch.main(new String[] { "-sa", "-sf", d.resolve("samples.txt").toString(), "-pf", d.resolve("param.txt").toString(),
				"-od", dir.resolve("sa/out2").toString() });
		// The expectation places 12 (RT 8.5) and 14 (RT 12.0) among the matched rows in RT order.
		assertEquals(List.of(List.of("1", "11", "21"), List.of("2", "", "22"), List.of("", "12", ""), List.of("3", "13", "23"),
				List.of("", "14", "")), ids(dir.resolve("sa/out2/alignments.txt"), 3));
	}

	static final double X = 250.1, Y = 350.1;

	/** Batch (-f) outputs of three runs: s2 has caffeine 0.6 s later, X 12 s later and Y of its own. */
	@BeforeAll
	static void batchOutputs() throws Exception {
		Path conf = dir.resolve("j1conf");
		Sample.writeConf(conf, "peakdetection.new", "peakselection.new", "peakselection.checkFileOutputAllPeak",
				"peakcharacterization.new", "peakeditor.new", "peakeditor.recalcAdduct", "peakeditor.checkFileOutput",
				"peakeditor.outputAllMsn", "peakeditor.outputBestAllMsn");
		Path home = Files.createDirectories(dir.resolve("home"));
		Sample[] samples = {
				new Sample().compound(Sample.CAFFEINE, 8, 1.5, 2e5, 138.066).compound(Sample.QUERCETIN, 15, 2.2, 3e5, 153.018)
						.compound(X, 12, 2.6, 1e5, 120.05),
				new Sample().compound(Sample.CAFFEINE, 8, 1.51, 2e5, 138.066).compound(Sample.QUERCETIN, 15, 2.2, 3e5, 153.018)
						.compound(X, 12, 2.8, 1e5, 120.05).compound(Y, 16, 1.9, 1e5, 200.07),
				new Sample().compound(Sample.CAFFEINE, 8, 1.5, 2.2e5, 138.066).compound(Sample.QUERCETIN, 15, 2.21, 2.8e5, 153.018)
						.compound(X, 12, 2.6, 1.1e5, 120.05) };
		StringBuilder list = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			samples[i - 1].writeText(home.resolve("s" + i + ".ms1.txt"), home.resolve("s" + i + ".ms2.txt"));
			// Outputs go to j1/s1 to j1/s3, the folder that alignParam's dir= line points to.
			list.append(Sample.item(i, home, "s" + i + ".ms1.txt", "s" + i + ".ms2.txt", conf, dir.resolve("j1/s" + i), "s" + i));
		}
		Files.writeString(dir.resolve("batch.txt"), list);
		MainPGBatch.main(new String[] { "-f", dir.resolve("batch.txt").toString() });
	}

	/** An alignment base folder over the three runs; method 0 full, 1 light. */
	private static Path alignParam(String name, int method) throws IOException {
		Path conf = Files.createDirectories(dir.resolve(name + "/conf"));
		// A dir= line, then one line per sample whose last column names its subfolder under j1.
		Files.writeString(conf.resolve("_samples.txt"), "dir=" + dir.resolve("j1") + "\ns1\ts\th\ts1\ns2\ts\th\ts2\ns3\ts\th\ts3\n");
		Files.writeString(conf.resolve("align.txt"), "job.auto_make_files = true\njob.merge_adduct_ini = true\njob.alignment = true\n"
				+ "job.alignment.new_alignment_calc = true\njob.flavonoid_search = true\njob.output_aligned_file_simple = true\n"
				+ "alignment.method = " + method + "\n");
		return conf.resolve("align.txt");
	}

	/** Sample ids of the alignment row whose average m/z is mz, or null. */
	private static List<String> row(Path alignFile, double mz) throws IOException {
		for (String[] r : Sample.rows(alignFile)) {
			// r[2] is the average m/z; a row matches within 0.001 and returns the three sample id
			// columns.
			if (Math.abs(Double.parseDouble(r[2]) - mz) < 0.001) return Arrays.asList(r).subList(4, 7);
		}
		return null;
	}

	private static void assertAligned(Path out) throws IOException {
		// Both output files must hold the same result.
		for (String file : new String[] { "alignments.txt", "UG2_alignments.txt" }) {
			Path f = out.resolve(file);
			assertEquals(3, row(f, Sample.CAFFEINE + Sample.H).stream().filter(id -> !id.isEmpty()).count(), file);
			assertEquals(3, row(f, Sample.QUERCETIN + Sample.H).stream().filter(id -> !id.isEmpty()).count(), file);
			assertEquals("", row(f, X + Sample.H).get(1), file + ": X of s2 lies outside");
			// null means no row at all, because Y was found in s2 only.
			assertEquals(null, row(f, Y + Sample.H), file + ": Y only in s2");
		}
	}

	@Test
	void alignmentOfThreeBatchRuns() throws Exception {
		Path param = alignParam("al", 0);
		MainPGBatch.main(new String[] { "-al", "-f", param.toString() });
		Path out = dir.resolve("al/out");
		assertAligned(out);
		assertEquals(List.of("s1\ts2\ts3", "0\t0\t0"), Files.readAllLines(out.resolve("s1.txt")).subList(0, 2));
		assertTrue(Files.readString(out.resolve("Msn_Best_fs.txt")).contains("Quercetin"));
		// The simple aligned file in the base folder has one row per row of UG2_alignments.txt.
		assertEquals(Sample.rows(out.resolve("UG2_alignments.txt")).size(), Sample.rows(dir.resolve("al/_aligned.txt")).size());
	}

	@Test
	void alignmentBatchOverFullAndLightMethods() throws Exception {
		Path list = dir.resolve("alb.txt");
		// One list runs both align files, the full and the light method, in a single call.
		Files.writeString(list, "align = " + alignParam("full", 0) + "\nalign = " + alignParam("light", 1) + "\n");
		MainPGBatch.main(new String[] { "-alb", "-f", list.toString() });
		assertAligned(dir.resolve("full/out"));
		assertAligned(dir.resolve("light/out"));
		// For this data both methods must produce the same id table.
		assertEquals(ids(dir.resolve("full/out/UG2_alignments.txt"), 3), ids(dir.resolve("light/out/UG2_alignments.txt"), 3));
	}
}
