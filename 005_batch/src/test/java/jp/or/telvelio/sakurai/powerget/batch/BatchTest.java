/*
 * Runs the batch command line in-process through MainPGBatch.main and checks the files and log it
 * produces. The -f test builds one run of caffeine and quercetin twice, as a text MS1/MS2 pair and
 * as mzXML, and points the static Def fields for formula search at a local StubServer on a free
 * port. It restores those fields in finally so later runs in the same JVM never see the local
 * address. The other tests cover the -sc scan-count table, a list item naming an absent parameter
 * file and an item whose last field is empty.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher.Def;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import stubs.server.StubServer;

/**
 * The batch command line from its start: the -f pipeline on a text and an mzXML sample (database
 * search against the stand-in server), the -sc scan count, a list naming a missing file and one
 * leaving the extra file empty.
 */
class BatchTest {

	@TempDir
	Path dir;

	/**
	 * Sample.writeConf turns each name into a "job.<name> = true" line. This drives the run
	 * through detection, selection, characterization and editing, and through every output file
	 * the -f test reads.
	 */
	private static final String[] ALL_JOBS = { "peakdetection.new", "peakselection.new",
			"peakselection.checkFileOutputAllPeak", "peakcharacterization.new", "peakeditor.new",
			"peakeditor.recalcAdduct", "peakeditor.autoDbSearch", "peakeditor.annotation", "peakeditor.togomdOutput",
			"peakeditor.checkFileOutput", "peakeditor.peakFileIsoExOutput", "peakeditor.dbSearchDataOutput",
			"peakeditor.outputAllMsn", "peakselection.outputAllMsn", "peakeditor.outputBestAllMsn" };

	/**
	 * System.out is process-wide, so it is swapped for an auto-flushing buffer and put back in
	 * finally even when main throws. Everything main printed is returned as the log that the
	 * assertions search.
	 */
	private String run(String... args) {
		PrintStream org = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			MainPGBatch.main(args);
		} finally {
			System.setOut(org);
		}
		return buf.toString();
	}

	@Test
	void pipelineFindsBothAdductsOfEachCompoundInTextAndMzXml() throws Exception {
		// Each compound() call adds [M+H]+ with its 13C peak and an MS2 scan giving the fragment,
		// plus [M+Na]+ at 30 % with its 13C peak. The arguments are the neutral mass, carbon
		// count, retention time in min, height and fragment m/z.
		Sample sample = new Sample().compound(Sample.CAFFEINE, 8, 1.51, 2e5, 138.066)
				.compound(Sample.QUERCETIN, 15, 2.21, 3e5, 153.018);
		Files.createDirectories(dir.resolve("home"));
		sample.writeText(dir.resolve("home/s1.ms1.txt"), dir.resolve("home/s1.ms2.txt"));
		sample.writeMzXml(dir.resolve("home/s2.mzXML"));
		Path conf = dir.resolve("conf");
		Sample.writeConf(conf, ALL_JOBS);
		Path list = dir.resolve("batch.txt");
		// Both items share the home folder and conf. The mzXML item leaves the MS2 field empty
		// because its single file holds both scan levels.
		Files.writeString(list, "# two samples\n"
				+ Sample.item(1, dir.resolve("home"), "s1.ms1.txt", "s1.ms2.txt", conf, dir.resolve("out1"), "s1")
				+ Sample.item(2, dir.resolve("home"), "s2.mzXML", "", conf, dir.resolve("out2"), "s2"));

		// Port 0 lets the system choose a free port, and getAddress().getPort() reads the one
		// actually bound. Def's fields are static, so the old values are kept for the finally
		// block.
		HttpServer server = StubServer.start(0);
		String url = Def.URL_MFSearcher, komics = Def.Server_Komics_MFSearcher;
		Def.URL_MFSearcher = "http://localhost:" + server.getAddress().getPort() + "/mfsearcher/";
		Def.Server_Komics_MFSearcher = "localhost:" + server.getAddress().getPort();
		String log;
		try {
			log = run("-f", list.toString());
		} finally {
			Def.URL_MFSearcher = url;
			Def.Server_Komics_MFSearcher = komics;
			server.stop(0);
		}
		assertTrue(log.contains("Batch process all finished."), log);

		// Expected rows in file order: caffeine 194.080376 gives [M+H]+ 195.08765 and [M+Na]+
		// 217.06960 at 1.51 min, and quercetin 302.042653 gives 303.04993 and 325.03187 at 2.21
		// min. Columns used are 2 = rt, 3 = m/z, 6 = adduct, 8 = group, 11 = neutral mass.
		double[][] expected = { { 1.51, Sample.CAFFEINE + Sample.H }, { 1.51, Sample.CAFFEINE + Sample.NA },
				{ 2.21, Sample.QUERCETIN + Sample.H }, { 2.21, Sample.QUERCETIN + Sample.NA } };
		String[] adducts = { "[M+H]+", "[M+Na]+", "[M+H]+", "[M+Na]+" };
		for (String out : new String[] { "out1", "out2" }) {
			List<String[]> rows = Sample.rows(dir.resolve(out + "/MCV_checkFile.txt"));
			assertEquals(4, rows.size(), out);
			for (int i = 0; i < 4; i++) {
				String[] r = rows.get(i);
				assertEquals(expected[i][0], Double.parseDouble(r[2]), 0.01, out + " rt " + i);
				assertEquals(expected[i][1], Double.parseDouble(r[3]), 0.001, out + " m/z " + i);
				assertEquals(adducts[i], r[6], out + " adduct " + i);
				assertEquals(i < 2 ? Sample.CAFFEINE : Sample.QUERCETIN, Double.parseDouble(r[11]), 0.001, out);
			}
			// Column 8 must match for the two adducts of one compound and differ between the two
			// compounds.
			assertEquals(rows.get(0)[8], rows.get(1)[8], "one component per compound");
			assertFalse(rows.get(0)[8].equals(rows.get(2)[8]));
			// the stand-in's KEGG names reach the annotation
			String togo = Files.readString(dir.resolve(out + "/TogoMD.peak-table.txt"));
			assertTrue(togo.contains("Caffeine\t") && togo.contains("Quercetin\t") && togo.contains("KEGG:C00389"), togo);
			assertTrue(Files.readString(dir.resolve(out + "/MFSearcher_output.txt")).contains("KOMICS\tC15H10O7"));
			// best MS2 of each [M+H]+ with the fragment
			String best = Files.readString(dir.resolve(out + "/Msn_Best.txt"));
			assertTrue(best.contains(">ms2") && best.contains("138.06") && best.contains("153.01"), best);
		}
		// The mzXML item is also converted to the batch's text format, written beside the source
		// as s2.ms1.txt.
		assertTrue(Files.exists(dir.resolve("home/s2.ms1.txt")), "mzXML converted to text next to it");
	}

	@Test
	void scanCountOfMzXml() throws Exception {
		new Sample().compound(Sample.CAFFEINE, 8, 1.51, 2e5, 138.066).writeMzXml(dir.resolve("a.mzXML"));
		// The list names the mzXML and the list file itself. The two-line result shows that only
		// the mzXML gets a row.
		Files.writeString(dir.resolve("list.txt"), dir.resolve("a.mzXML") + "\n" + dir.resolve("list.txt") + "\n");
		// ManagerMain is a singleton shared with earlier -f runs in this JVM, so its parameter set
		// is cleared first.
		ManagerMain.getInstance().setParamMain(null); // as in a fresh start
		run("-sc", "-i", dir.resolve("list.txt").toString(), "-o", dir.resolve("count.tsv").toString());
		List<String> lines = Files.readAllLines(dir.resolve("count.tsv"));
		assertEquals(2, lines.size(), "header and the one mzXML file");
		// 134 MS1 scans from 1.0 to 2.995 min, 0.9 s apart, at most one MS2 scan after an MS1 scan
		String[] f = lines.get(1).split("\t");
		// The six columns are: file name, first and last MS1 retention time (1.0 + 0.015 × 133 =
		// 2.995 min), MS1 scan count, spacing in seconds (0.015 min × 60 = 0.9 s), and the scan
		// ratio.
		assertEquals("a.mzXML", f[0]);
		assertEquals(1.0, Double.parseDouble(f[1]), 1e-9);
		assertEquals(2.995, Double.parseDouble(f[2]), 1e-9);
		assertEquals("134", f[3]);
		assertEquals(0.9, Double.parseDouble(f[4]), 1e-9);
		assertEquals("2:1", f[5]);
	}

	@Test
	void itemNamingMissingParameterFileStopsBeforeAnyJob() throws Exception {
		Path conf = dir.resolve("conf");
		Sample.writeConf(conf, ALL_JOBS);
		new Sample().writeText(dir.resolve("s.ms1.txt"), dir.resolve("s.ms2.txt"));
		Files.writeString(dir.resolve("batch.txt"),
				Sample.item(7, dir, "s.ms1.txt", "s.ms2.txt", conf, dir.resolve("out"), "s").replace("parameter.txt", "nothere.txt"));
		String log = run("-f", dir.resolve("batch.txt").toString());
		assertTrue(log.contains("No.7\tParameter file not found."), log);
		assertFalse(Files.exists(dir.resolve("out")));
	}

	@Test
	void itemWithEmptyExtraFileAndTextEndingInABlankLineIsRun() throws Exception {
		Path conf = dir.resolve("conf");
		// Only these three jobs run, and the last one writes MCV_checkFileAllPeaks.txt.
		Sample.writeConf(conf, "peakdetection.new", "peakselection.new", "peakselection.checkFileOutputAllPeak");
		new Sample().signal(250.1, 1.5, 1e5).writeText(dir.resolve("s.ms1.txt"), dir.resolve("s.ms2.txt"));
		// A trailing blank line after the last ion of the MS1 text file.
		Files.writeString(dir.resolve("s.ms1.txt"), "\n", StandardOpenOption.APPEND);
		Files.writeString(dir.resolve("batch.txt"),
				Sample.item(1, dir, "s.ms1.txt", "s.ms2.txt", conf, dir.resolve("out"), "s").replace("\tnone\n", "\t\n"));
		String log = run("-f", dir.resolve("batch.txt").toString());
		assertTrue(log.contains("Batch process all finished."), log);
		// The single signal at 250.1 must yield exactly one peak row.
		assertEquals(1, Sample.rows(dir.resolve("out/MCV_checkFileAllPeaks.txt")).size());
	}
}
