/*
 * Tests FlavonoidSearch in two ways: by running main on classpath query files with standard output
 * captured, and by calling LogicFS and HitResult directly.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;

public class FlavonoidSearchTest {

	private static String runMain(String... args) throws Exception {
		// System.out is swapped for an autoflushing buffer, and the finally block puts the old
		// stream back even when main throws, so later output is not lost.
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			FlavonoidSearch.main(args);
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	private static String resource(String name) throws Exception {
		// Going through toURI decodes escaped characters such as spaces in the path; a missing
		// resource makes getResource return null and the test fail.
		return new File(FlavonoidSearchTest.class.getResource(name).toURI()).getPath();
	}

	/** The library command line lists both aglycones of m/z 287.055, most hits first. */
	@Test
	public void commandLineListsCandidatesByHitCount() throws Exception {
		String[] lines = runMain("-i", resource("/query_kaempferol.txt")).split("\\R");
		// Three lines in all: lines[1] and lines[2] hold the two candidates in hit order, and
		// lines[0] is not checked.
		assertEquals(3, lines.length);
		assertTrue(lines[1].startsWith("FS0002\t"), lines[1]);
		assertTrue(lines[1].contains("\tKaempferol\t"), lines[1]);
		assertTrue(lines[2].startsWith("FS0003\t"), lines[2]);
	}

	@Test
	public void badPeakValueStopsTheSearch() throws Exception {
		String out = runMain("-i", resource("/query_bad.txt"));
		// trim drops the line break that comes after the printed message.
		assertEquals("ERROR: Invalid values in the query file.", out.trim());
	}

	/** Every shared fragment mass keeps its records and gets a specificity, used for no-hit masses. */
	@Test
	public void specificityIsSetForEveryFragmentMass() throws Exception {
		ParameterFS param = new ParameterFS();
		LogicFS.setSpecificityData(new FlavonoidSearch().getFlavonoidSearchDataUniqueAglycones(), param);
		assertFalse(param.massToRecord.isEmpty());
		// Equal key sets mean that each mass with records has a specificity, and that no
		// specificity exists without records.
		assertEquals(param.massToRecord.keySet(), param.massToSpecificity.keySet());
	}

	/** 009's HitResult has private fields and an "ID" header; 004 needs 010's copy. */
	@Test
	public void builtHitResultIs010Copy() throws Exception {
		// getDeclaredField throws if no field of that name exists, which also fails the test.
		assertTrue(Modifier.isPublic(HitResult.class.getDeclaredField("fsRecord").getModifiers()));
		assertTrue(HitResult.getPrintStringHeader().startsWith("No\tJaccardScore\t"));
		assertEquals(FlavonoidSearch.ESTIMATION_TYPE_JACCARD, new FlavonoidSearch().getEstimationType());
	}
}
