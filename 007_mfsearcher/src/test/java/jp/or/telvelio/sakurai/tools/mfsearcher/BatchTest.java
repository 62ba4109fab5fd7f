/*
 * Runs the batch entry point MFSearcherMain.main against a local StubServer. The server's port is
 * written into a temporary system.ini, and the static Def.FILE_CONFIG points to that file for the
 * whole class. The file-based tests share the class-wide temp dir, writing input files into it and
 * reading back the ResSummary, ResDatabase and ResFormula files named after the input. One test
 * checks HitSummary's counting directly. Another checks that -h only prints usage.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity.HitSummary;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import stubs.server.StubServer;

/**
 * The batch command line, with the server URL taken from a settings file pointing at the
 * stand-in server.
 */
class BatchTest {

	private static HttpServer server;
	private static File configOrg;
	@TempDir
	static Path dir;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back for the URL.
		server = StubServer.start(0);
		Path conf = dir.resolve("system.ini");
		Files.writeString(conf, "# test\nmfsearcher.url=http://localhost:" + server.getAddress().getPort() + "/mfsearcher/\n");
		// Def.FILE_CONFIG is static and shared by everything in the JVM, so the old value is kept
		// and restored in stopServer.
		configOrg = Def.FILE_CONFIG;
		Def.FILE_CONFIG = conf.toFile();
	}

	@AfterAll
	static void stopServer() {
		Def.FILE_CONFIG = configOrg;
		server.stop(0);
	}

	@Test
	void batchWritesTheThreeResultFiles() throws Exception {
		Path in = dir.resolve("masses.txt");
		// One query per line: a mass and an adduct name separated by a tab.
		Files.writeString(in, "303.0499\t[M+H]+\n500.0\t[M+H]+\n");
		Path out = dir.resolve("out");
		MFSearcherMain.main(new String[] { "-i", in.toString(), "-od", out.toString(), "-db", "KG,HM,PC",
				"-fppms", "1,3,5", "-dppms", "3,5,15" });

		List<String> summary = Files.readAllLines(out.resolve("ResSummary_masses.txt"));
		// One header line plus one row per input mass.
		assertEquals(3, summary.size());
		String[] first = summary.get(1).split("\t");
		assertEquals("1", first[0]);
		assertEquals("C15H10O7", first[2]);   // top formula
		assertEquals("Quercetin", first[12]); // annotation
		// The 500.0 query has no hits, so its row holds only its number "2" once trailing tabs are
		// trimmed.
		assertEquals("2", summary.get(2).trim());

		String db = Files.readString(out.resolve("ResDatabase_masses.txt"));
		assertTrue(db.contains("UC2\tC15H10O7"));
		assertTrue(db.contains("KG:C00389,PC:5280343,HM:HMDB0005794"));
		assertFalse(db.contains(">2"));
		String formula = Files.readString(out.resolve("ResFormula_masses.txt"));
		assertTrue(formula.contains("EX-HR2\tC15H10O7"));
	}

	@Test
	void toleranceListWithoutUsableValueLeavesTheFormulaCellsEmpty() throws Exception {
		// 200 ppm is over the limit, so no formula prediction is tried
		Path in = dir.resolve("one.txt");
		Files.writeString(in, "303.0499\t[M+H]+\n");
		Path out = dir.resolve("out200");
		// Each -fppms and -dppms value is a comma-separated list of ppm tolerances, and -db lists
		// the database codes.
		MFSearcherMain.main(new String[] { "-i", in.toString(), "-od", out.toString(), "-db", "KG",
				"-fppms", "200", "-dppms", "5" });

		// get(1) skips the header. Column 2 (formula) stays empty while column 12 (annotation)
		// still comes from the database search at 5 ppm.
		String[] row = Files.readAllLines(out.resolve("ResSummary_one.txt")).get(1).split("\t");
		assertEquals("", row[2]);
		assertEquals("Quercetin", row[12]);
	}

	@Test
	void chargeAfterTheFragmentFlagCountsAsCharged() {
		HitSummary summary = new HitSummary();
		// "[f-1]" carries both the fragment flag and the charge after it. setCompoundIDs must
		// count this one result once as fragmented and once as charged.
		summary.results.add(new ClassDBSearchResult("UC2", "C6H5O", 0, 0, 0, 0, 0, "KG:[f-1]C99999", "x"));
		summary.setCompoundIDs();
		assertEquals(1, summary.numFragmented);
		assertEquals(1, summary.numCharged);
	}

	@Test
	void helpIsPrintedAndNothingRuns() {
		PrintStream org = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// main prints to System.out, so output is captured in buf. The finally block restores the
		// stream even if main throws.
		System.setOut(new PrintStream(buf));
		try {
			MFSearcherMain.main(new String[] { "-h" });
		} finally {
			System.setOut(org);
		}
		assertTrue(buf.toString().contains("-dppms"));
		// "Finished." appears only when a batch run completes, so its absence shows -h stopped
		// before any search.
		assertFalse(buf.toString().contains("Finished."));
	}
}
