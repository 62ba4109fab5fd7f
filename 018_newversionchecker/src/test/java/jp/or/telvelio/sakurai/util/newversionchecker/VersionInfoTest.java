/*
 * Checks VersionInfo.isNewVersion against an update list served over HTTP by StubServer, which is
 * started once for the whole class and stopped after it. Each test compares a given application id
 * and version with the listed entry.
 */
package jp.or.telvelio.sakurai.util.newversionchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import jp.or.telvelio.sakurai.util.newversionchecker.entity.UpdateInfo;
import stubs.server.StubServer;

/**
 * The version check against the update list served by the stand-in server (which lists
 * MassChroViewer, application id "0", at 2.2.0).
 */
class VersionInfoTest {

	private static HttpServer server;
	private static String url;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port, so the URL is built from the port actually bound.
		server = StubServer.start(0);
		url = "http://localhost:" + server.getAddress().getPort() + "/software/UpdateInfo.txt";
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@Test
	void olderVersionIsToldOfTheNewerOne() {
		VersionInfo info = new VersionInfo("0", "2.1.0", url, "MassChroViewer");
		assertTrue(info.isNewVersion());
		assertEquals("2.2.0", info.getUpdateInfo().getLatestVersion());
		assertTrue(info.getUpdateInfo().getLinkUrl().endsWith("/software/"));
	}

	@Test
	void sameOrLaterVersionIsNotTold() {
		assertFalse(new VersionInfo("0", "2.2.0", url, "MassChroViewer").isNewVersion());
		// "2.10.0" ranks above "2.2.0", so versions are compared part by part as numbers; a plain
		// string comparison would put "2.10.0" first.
		assertFalse(new VersionInfo("0", "2.10.0", url, "MassChroViewer").isNewVersion());
	}

	@Test
	void unlistedApplicationOrEqualVersionIsNotTold() {
		// the list has no application "7"
		assertFalse(new VersionInfo("7", "1.0.0", url, "Other").isNewVersion());
		// "2.2" against a listed "2.2" ranks equal
		UpdateInfo listed = new UpdateInfo();
		// The line is TAB separated: id, name, version, link.
		listed.parseInfo("0\tMassChroViewer\t2.2\t/software/");
		assertFalse(listed.isHigherThan("2.2"));
	}
}
