/*
 * Reads the small.mzXML and small.mzML resources into Scan lists through MzXmlTool and checks the
 * intensity cutoffs, the decoding of each peak array encoding, precursor scan linking and the
 * precursor ion search with per-level margins. It also writes a header summary with MzXmlLogic and
 * reads it back. Every expected number is fixed by those two resource files, so editing them means
 * updating these assertions.
 */
package jp.or.telvelio.sakurai.util.mzxmltool;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanInfo;

class MzXmlToolTest {

	/**
	 * Resolves a resource from the classpath root to a File; getResource gives null for a missing
	 * name, so a missing resource fails here with a NullPointerException.
	 */
	private static File resource(String name) throws URISyntaxException {
		return new File(MzXmlToolTest.class.getResource("/" + name).toURI());
	}

	/**
	 * Collects ion masses in list order so that whole scans can be compared with
	 * assertArrayEquals.
	 */
	private static double[] masses(Scan sc) {
		double[] ret = new double[sc.ions.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = sc.ions.get(i).mass;
		}
		return ret;
	}

	@Test
	void mzXmlIsReadWithCutoffsAndLinkedPrecursors() throws Exception {
		// MS1 keeps intensity > 1500; MS2 keeps intensity > 5% of its highest peak
		ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzXmlFile(resource("small.mzXML"), 1500, 0.05, 0,
				new double[] { 0.1 });

		// Scans come back in file order: MS1, MS2, MS1, MS2.
		assertEquals(4, scans.size());
		Scan ms1 = scans.get(0), ms2 = scans.get(1), ms1b = scans.get(2), ms2b = scans.get(3);
		assertEquals(1, ms1.scanNo);
		assertEquals(2, ms2.scanNo);
		assertEquals(1, ms1.filter.msLevel);
		assertEquals(2, ms2.filter.msLevel);
		assertEquals(0.5, ms1.rt, 1e-9);
		assertEquals(1.0, ms1b.rt, 1e-9);
		assertEquals("+", ms2.filter.polarity);
		assertEquals(200.55, ms2.filter.precursorMass, 1e-9);

		// 64-bit plain, 32-bit zlib and 32-bit plain arrays, after the cutoffs
		assertArrayEquals(new double[] { 200.52, 200.6 }, masses(ms1), 1e-9);
		// 32-bit floats keep only about seven significant digits, so these arrays get a 1e-4
		// tolerance, while the 64-bit ms1 array is held to 1e-9.
		assertArrayEquals(new double[] { 80.0, 150.0 }, masses(ms2), 1e-4);
		// The highest MS2 peak of 1000 puts the 5% cutoff at 50.
		assertEquals(1000.0, ms2.maxIonIntensity, 1e-9);
		assertArrayEquals(new double[] { 100.0, 300.0 }, masses(ms1b), 1e-4);

		// scan 2 names scan 1; scan 4 names none and takes the MS1 scan before it
		assertTrue(MzXmlTool.isSetPrecursorScan(scans));
		assertSame(ms1, ms2.precursorScan);
		assertSame(ms1b, ms2b.precursorScan);
		// The window 200.55 ± 0.1, that is 200.45 to 200.65, holds 200.52 and 200.6. The most
		// intense is 200.6, and the nearest is 200.52, which is 0.03 away against 0.05 for 200.6.
		assertEquals(2, ms2.getPrecursorIonCandidateNumber());
		assertEquals(200.6, ms2.precursorIon_maxInt.mass, 1e-9);
		assertEquals(200.52, ms2.precursorIon_nearestMass.mass, 1e-9);
		// The chosen ion links back to the MS2 scan it was picked for.
		assertSame(ms2, ms2.precursorIon_maxInt.productScan);
		assertEquals(300.0, ms2b.precursorIon_maxInt.mass, 1e-4);
		// Only scan 2 hangs under scan 1, because scan 4 was linked to scan 3.
		assertEquals(1, ms1.getProductScans().size());
	}

	@Test
	void levelLimitAndMarginPerLevel() throws Exception {
		File file = resource("small.mzXML");
		ArrayList<Scan> level1 = MzXmlTool.getLevel1ScanDataFromMzXmlFile(file, 0);
		assertEquals(2, level1.size());
		// With a cutoff of 0 the first MS1 scan keeps three ions, against two at 1500 above, so
		// one of its peaks is at or below 1500.
		assertEquals(3, level1.get(0).ions.size());

		// margins are {default, MS2, ...}: 0.01 for MS2 misses 200.52 and 200.6 around 200.55
		ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzXmlFile(file);
		// Both scans are MS2, so both use 0.01, and the 200.54 to 200.56 window of scan 2 is
		// empty.
		MzXmlTool.findPrecursorIons(scans, new double[] { 0.5, 0.01 });
		assertNull(scans.get(1).precursorIon_maxInt);
		assertEquals(300.0, scans.get(3).precursorIon_maxInt.mass, 1e-4);

		// The MS2 margin is back at 0.1 and the default 0.01 goes unused. Calling again on the
		// same list replaces the earlier null result.
		MzXmlTool.findPrecursorIons(scans, new double[] { 0.01, 0.1 });
		assertEquals(200.6, scans.get(1).precursorIon_maxInt.mass, 1e-9);
	}

	@Test
	void precursorWindowGoesPastTheFirstIonAboveThePrecursorMz() throws Exception {
		// window 200.35-200.65 around 200.5 holds 200.52 and the more intense 200.6
		ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzXmlFile(resource("small.mzXML"));
		// Moving the precursor mass after loading shows that the search reads filter.precursorMass
		// when it is called.
		scans.get(1).filter.precursorMass = 200.5;
		MzXmlTool.findPrecursorIons(scans, new double[] { 0.15 });
		assertEquals(200.6, scans.get(1).precursorIon_maxInt.mass, 1e-9);
	}

	@Test
	void mzMlIsReadWithLinkedPrecursor() throws Exception {
		// Cutoffs of 0 keep every ion, and the 0.5 margin applies to all levels.
		ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzMlFile(resource("small.mzML"), 0, 0, 0,
				new double[] { 0.5 });

		assertEquals(2, scans.size());
		assertEquals(0.5, scans.get(0).rt, 1e-9);
		assertEquals(2, scans.get(1).filter.msLevel);
		assertSame(scans.get(0), scans.get(1).precursorScan);
		Ion prec = scans.get(1).precursorIon_maxInt;
		assertEquals(200.5, prec.mass, 1e-9);
		assertSame(scans.get(1), prec.productScan);
	}

	@Test
	void mzMlMillisecondsAndSpacedPrecursorList(@TempDir Path dir) throws Exception {
		// scan 2 at 30600 ms (0.51 min); the spaces around <precursor> are no precursors
		String xml = Files.readString(resource("small.mzML").toPath())
				.replace("value=\"0.51\" unitAccession=\"UO:0000031\"", "value=\"30600\" unitAccession=\"UO:0000028\"")
				.replace("<precursorList><precursor ", "<precursorList>\n <precursor ")
				.replace("</precursor></precursorList>", "</precursor>\n </precursorList>");
		File file = dir.resolve("ms.mzML").toFile();
		Files.writeString(file.toPath(), xml);
		// The overload without margins still reads the collisions of the precursor list.
		Scan ms2 = MzXmlTool.getAllScanDataFromMzMlFile(file, 0, 0, 0).get(1);
		assertEquals(0.51, ms2.rt, 1e-9);
		// The whitespace text around <precursor> must not count as a second collision.
		assertEquals(1, ms2.filter.collisions.size());
	}

	@Test
	void headerInfoRoundTrip(@TempDir Path dir) throws Exception {
		File out = dir.resolve("scanInfo.txt").toFile();
		MzXmlLogic.outputHeaderInfo(resource("small.mzXML"), out, "\t");
		// The separator must match the one used when writing, or the columns do not split.
		ArrayList<ScanInfo> infos = MzXmlLogic.getHeaderInfoFromSummaryFile(out, "\t");

		assertEquals(4, infos.size());
		ScanInfo ms1 = infos.get(0), ms2 = infos.get(1), ms2b = infos.get(3);
		assertEquals("1", ms1.msLevel);
		// An MS1 scan has no collision energy, so the summary holds an empty string for it.
		assertEquals("", ms1.collisionEnergy);
		assertEquals("FTMS", ms1.msInstrument.massAnalyzerLabel);
		assertEquals("2", ms2.msLevel);
		assertEquals("35", ms2.collisionEnergy);
		assertEquals("+", ms2.polarity);
		assertEquals("1", ms2.centroided);
		assertEquals("ITMS", ms2.msInstrument.massAnalyzerLabel);
		// no filter line: the instrument's analyzer
		assertEquals("0", ms2b.centroided);
		assertEquals("orbitrap", ms2b.msInstrument.massAnalyzerLabel);
	}
}
