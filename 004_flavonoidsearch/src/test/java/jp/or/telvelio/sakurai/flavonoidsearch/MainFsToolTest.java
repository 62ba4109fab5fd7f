/*
 * Runs the command-line entry point with standard output captured in a buffer and checks the
 * printed text. One test checks a header line followed by four tab-separated candidate rows, with
 * scores never rising and a fixed id order; the other checks that the help option prints the usage
 * text.
 */
package jp.or.telvelio.sakurai.flavonoidsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class MainFsToolTest {

	private static String runMain(String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Auto-flush is on, so everything main prints has reached the buffer by the time it is
		// read.
		System.setOut(new PrintStream(buf, true));
		try {
			MainFsTool.main(args);
		} finally {
			// The stream is restored in finally, so later tests print to the console even if main
			// throws.
			System.setOut(old);
		}
		return buf.toString();
	}

	/** With a 20 Da precursor margin all four aglycones are candidates, best Jaccard score first. */
	@Test
	public void commandLineSortsCandidatesByScore() throws Exception {
		String query = new File(MainFsToolTest.class.getResource("/query_kaempferol.txt").toURI()).getPath();
		// The output is split on any line break, so it parses the same on every platform; five
		// lines means the header plus four candidates.
		String[] lines = runMain("-i", query, "-p", "20").split("\\R");
		assertEquals(5, lines.length);
		assertTrue(lines[0].startsWith("No\tJaccardScore\t"), lines[0]);
		String[] ids = new String[4];
		// The starting value is the largest double, so the first row always passes the order
		// check.
		double prev = Double.MAX_VALUE;
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split("\t");
			ids[i - 1] = cells[0];
			double score = Double.parseDouble(cells[1]);
			assertTrue(score <= prev, lines[i]);
			prev = score;
		}
		assertEquals("FS0002 FS0004 FS0003 FS0001", String.join(" ", ids));
	}

	@Test
	public void helpOption() throws Exception {
		assertTrue(runMain("-h").contains("-i QUERY_FILE"));
	}
}
