/*
 * Drives searches through ServiceMain in MODE_SILENT against a class-wide local StubServer. Before
 * each test, a fresh service is set up with the [M+H]+ adduct, a 5 ppm margin, and the KEGG, HMDB
 * and LipidMaps flags on. Each test sets queryMass, calls doSearch, and reads
 * data.searchResultFiltered or the status label text.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import stubs.server.StubServer;

/**
 * Mass search through ServiceMain (as 005 drives it) against the stand-in server.
 */
class SearchTest {

	private static HttpServer server;
	/**
	 * Rebuilt before every test, so parameter changes made in one test never reach another.
	 */
	private ServiceMain mfs;

	@BeforeAll
	static void startServer() throws Exception {
		server = StubServer.start(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void newService() {
		mfs = new ServiceMain(ServiceMain.MODE_SILENT);
		// The URL ends in "/mfsearcher/", matching the path the server serves.
		mfs.setServerUrl("http://localhost:" + server.getAddress().getPort() + "/mfsearcher/");
		mfs.data.adductSelected = mfs.getAdductByName("[M+H]+");
		mfs.param.marginMass = 5;
		mfs.param.isPpmMarginMass = true;
		mfs.param.searchDbKegg = true;
		mfs.param.searchDbHmdb = true;
		mfs.param.searchDbLipidMaps = true;
	}

	private List<String> dbsFound() {
		List<String> ret = new ArrayList<>();
		// Entries keep the filtered list's order, so equality against List.of checks order as well
		// as content.
		for (ClassDBSearchResult r : mfs.data.searchResultFiltered) ret.add(r.getDbName() + ":" + r.getMF());
		return ret;
	}

	@Test
	void massWithHitsInTwoDatabases() {
		mfs.param.queryMass = 303.0499; // quercetin [M+H]+
		mfs.doSearch();
		assertEquals(List.of("KEGG:C15H10O7", "HMDB:C15H10O7"), dbsFound());
		assertEquals("Quercetin", mfs.data.searchResultFiltered.get(0).getCompoundName());
		// The first hit must lie within 1 ppm of the query.
		assertTrue(Math.abs(mfs.data.searchResultFiltered.get(0).getDeltaPPM()) < 1);
	}

	@Test
	void massWithoutHits() {
		mfs.param.queryMass = 500.0;
		mfs.doSearch();
		assertTrue(mfs.data.searchResultAll.isEmpty());
		assertEquals("Status: Not found.", mfs.logic.getStatusLabelText());
	}

	@Test
	void marginOverTheLimitIsRefused() {
		mfs.param.queryMass = 303.0499;
		// This first search fills the results that the refused searches below must leave
		// untouched.
		mfs.doSearch();
		// over 2 Da: no search, the last results stay
		mfs.param.queryMass = 287.055;
		mfs.param.isPpmMarginMass = false;
		// A 2.5 Da absolute margin is above the 2 Da limit, so doSearch returns without replacing
		// the results.
		mfs.param.marginMass = 2.5;
		mfs.doSearch();
		assertEquals(List.of("KEGG:C15H10O7", "HMDB:C15H10O7"), dbsFound());
		// with the exact-mass DB, over 10 ppm is refused too
		mfs.param.isPpmMarginMass = true;
		mfs.param.marginMass = 20;
		// Turning on the exact-mass database lowers the ppm limit, so 20 ppm is refused as well.
		mfs.param.searchDbExactmass = true;
		mfs.doSearch();
		assertEquals(List.of("KEGG:C15H10O7", "HMDB:C15H10O7"), dbsFound());
		// within the limit the new mass is searched
		mfs.param.searchDbExactmass = false;
		mfs.param.marginMass = 5;
		mfs.doSearch();
		// At 5 ppm without exact-mass, 287.055 is searched and gives two KEGG rows, both C15H10O6.
		assertEquals(List.of("KEGG:C15H10O6", "KEGG:C15H10O6"), dbsFound());
	}
}
