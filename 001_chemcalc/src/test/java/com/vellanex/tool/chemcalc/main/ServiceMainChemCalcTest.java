/*
 * Opens the Fragment Calculator window on the Swing event thread before each test and points its
 * compound lookups at a local HTTP server through a freshly written settings file. It disposes the
 * window after each test. Each test picks an input type, types a structure and presses the load
 * button, all in one event-thread task. It then reads the panel's text fields in component order
 * as the All, Selected and Rest formulas with their adduct masses. Selection tests send mouse
 * drags to the drawing panel and check that Selected and Rest split the atoms of All. Real windows
 * are built, so a display is needed.
 */
package com.vellanex.tool.chemcalc.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import com.vellanex.tool.chemcalc.chempanel.ChemPanel;

import stubs.server.StubServer;

/**
 * Drives the Fragment Calculator window (needs a display, e.g. Xvfb) the way 003 opens it.
 */
public class ServiceMainChemCalcTest {

	/**
	 * Indices into the input-type combo box, which get passes to setSelectedIndex, so they must
	 * follow the order in which the combo box lists its types.
	 */
	static final int SMILES = 0, INCHI = 1, INCHIKEY = 2, INCHIKEY_HEAD = 3;

	/** stand-in for PubChem and the best-InChI service, on a free loopback port */
	static HttpServer server;

	@TempDir
	static File dir;

	ServiceMainChemCalc service;

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, so base URLs must be read back from getAddress
		// rather than fixed.
		server = StubServer.start(0);
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void open() throws Exception {
		// The window is built on the event thread because Swing components must be created and
		// touched there.
		onEdt(() -> service = new ServiceMainChemCalc(new JFrame()));
		// the lookup URLs as conf/system.ini gives them, pointed at this test's server
		String base = "http://localhost:" + server.getAddress().getPort();
		// Each test rewrites the file in the shared temporary directory, so a test that points
		// lookups elsewhere (see the 404 test) cannot leak its URLs into the next test.
		File ini = new File(dir, "system.ini");
		Files.writeString(ini.toPath(), "chemcalc.pubchem.inchikey.url=" + base + "/rest/pug/compound/inchikey/\n"
				+ "chemcalc.bestinchi.url=" + base + "/mfsearcher/api/bestinchi/\n");
		// This loads the file into paramMain, and lookups read their URLs from it, so it must run
		// before any get with an InChIKey type.
		LogicMainChemCalc.setSystemProperty(ini, service.paramMain);
	}

	@AfterEach
	void close() throws Exception {
		// Disposing the window gives the next test a new service with fresh fields, since the
		// service is rebuilt in open.
		onEdt(() -> service.window.dispose());
	}

	static void onEdt(Runnable r) throws Exception {
		// This blocks until r has run. An exception thrown inside r reaches the caller wrapped in
		// an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** All, mass All, Selected, mass Selected, Rest, mass Rest, in the order the panel holds them. */
	List<String> rows() throws Exception {
		// Fields are collected depth-first in component order, and the first six are taken as the
		// result rows. subList throws if the panel holds fewer than six plain text fields.
		List<String> ret = new ArrayList<>();
		onEdt(() -> collect(service.panel, ret));
		return ret.subList(0, 6);
	}

	static void collect(Container c, List<String> out) {
		for (Component k : c.getComponents()) {
			// The exact class test skips subclasses such as JFormattedTextField, so only plain
			// text fields count as rows.
			if (k.getClass() == JTextField.class) {
				out.add(((JTextField) k).getText());
			}
			// Every Swing component is a Container, so this recursion visits the whole component
			// tree below the panel.
			if (k instanceof Container) {
				collect((Container) k, out);
			}
		}
	}

	void get(int type, String text) throws Exception {
		// Selecting the type, setting the text and clicking all happen in one event-thread task,
		// so the click always sees the new type and text. rows() is queued after this task.
		onEdt(() -> {
			service.panel.getComboBoxInputType().setSelectedIndex(type);
			service.panel.getTxtInputText().setText(text);
			service.panel.getBtnGetMol().doClick();
		});
	}

	@Test
	void smilesShowsFormulaAndAdductMass() throws Exception {
		get(SMILES, "CC(=O)O");
		List<String> r = rows();
		// The formula of acetic acid is C2H4O2 with monoisotopic mass 60.0211. Adding a proton
		// (1.0073) gives 61.0284 for [M+H]+, and subtracting one gives 59.0139 for [M-H]-.
		assertEquals("C2H4O2", r.get(0));
		// first adduct of conf/adductFragmentCalc.ini is [M+H]+
		assertEquals(61.0284, Double.parseDouble(r.get(1)), 1e-3);

		// Changing the adduct alone must recompute the mass row, without pressing the load button
		// again.
		onEdt(() -> service.panel.getComboBoxAdduct().setSelectedItem("[M-H]-"));
		assertEquals(59.0139, Double.parseDouble(rows().get(1)), 1e-3);
	}

	@Test
	void chargedSmilesKeepsChargeInFormula() throws Exception {
		get(SMILES, "CC(=O)[O-]");
		// A charged structure gives its formula in brackets with the sign after, not a neutral
		// formula.
		assertEquals("[C2H3O2]-", rows().get(0));
	}

	@Test
	void inchiShowsStructure() throws Exception {
		get(INCHI, "InChI=1S/C6H6/c1-2-4-6-5-3-1/h1-6H");
		assertEquals("C6H6", rows().get(0));
		assertTrue(service.panel.getBtnGetMol().isEnabled());
	}

	@Test
	void inchiKeyIsLookedUp() throws Exception {
		get(INCHIKEY, "RYYVLZVUVIJVGH-UHFFFAOYSA-N");
		// The expected formula puts O before N, so the comparison depends on the C, H, O, N, P, S
		// element order rather than Hill order.
		assertEquals("C8H10O2N4", rows().get(0)); // CHONPS order
	}

	@Test
	void inchiKeyHeadIsLookedUp() throws Exception {
		get(INCHIKEY_HEAD, "REFLJQXMPRFYJK");
		// Only the 14-character first block of a key is given. The lookup must still resolve it to
		// one compound.
		assertEquals("C15H10O7", rows().get(0));
	}

	/**
	 * Ethanol is loaded first, so a key the server does not know must leave the previous result in
	 * place and the load button enabled.
	 */
	@Test
	void unknownKeysKeepWindowUsable() throws Exception {
		get(SMILES, "CCO");
		get(INCHIKEY, "AAAAAAAAAAAAAA-UHFFFAOYSA-N");
		assertEquals("C2H6O", rows().get(0));
		get(INCHIKEY_HEAD, "AAAAAAAAAAAAAA");
		assertEquals("C2H6O", rows().get(0));
		assertTrue(service.panel.getBtnGetMol().isEnabled());
	}

	@Test
	void lookupErrorWithoutBodyKeepsWindowUsable() throws Exception {
		// a lookup server answering 404 with no body
		HttpServer down = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		down.createContext("/", ex -> ex.sendResponseHeaders(404, -1));
		down.start();
		try {
			File ini = new File(dir, "down.ini");
			// Only the InChIKey lookup URL is rewritten, pointing at the 404 server. The shared
			// server's settings from open are replaced for this test only.
			Files.writeString(ini.toPath(), "chemcalc.pubchem.inchikey.url=http://localhost:" + down.getAddress().getPort() + "/\n");
			LogicMainChemCalc.setSystemProperty(ini, service.paramMain);
			get(SMILES, "CCO");
			get(INCHIKEY, "RYYVLZVUVIJVGH-UHFFFAOYSA-N");
			assertEquals("C2H6O", rows().get(0));
			assertTrue(service.panel.getBtnGetMol().isEnabled());
		} finally {
			// Stopped in finally so the extra port is released even when an assertion fails.
			down.stop(0);
		}
	}

	@Test
	void badSmilesKeepsWindowUsable() throws Exception {
		get(SMILES, "CCO");
		get(SMILES, "C1CC(");
		// An unclosed branch cannot be parsed, so the earlier ethanol formula must still show.
		assertEquals("C2H6O", rows().get(0));
		assertTrue(service.panel.getBtnGetMol().isEnabled());
		get(SMILES, "CC");
		assertEquals("C2H6", rows().get(0));
	}

	@Test
	void rectangleSelectionSplitsSelectedAndRest() throws Exception {
		get(SMILES, "OCCCCCCC");
		// The toolbar toggle switches the drawing panel from lasso to rectangle selection.
		onEdt(() -> clickToggle("Rect"));
		// left half of the drawing
		dragOnChemPanel(new double[][] { { 0.02, 0.02 }, { 0.3, 0.5 }, { 0.5, 0.98 } });
		assertSplit();
	}

	@Test
	void lassoSelectionSplitsSelectedAndRest() throws Exception {
		get(SMILES, "OCCCCCCC");
		// the window opens in lasso mode; a lasso round the left half
		dragOnChemPanel(new double[][] { { 0.02, 0.02 }, { 0.5, 0.02 }, { 0.5, 0.98 }, { 0.02, 0.98 } });
		assertSplit();
	}

	@Test
	void emptySelectionAfterSplitClearsSelectedAndRest() throws Exception {
		get(SMILES, "OCCCCCCC");
		// Four corners of the left half. Release on the last corner closes the lasso.
		dragOnChemPanel(new double[][] { { 0.02, 0.02 }, { 0.5, 0.02 }, { 0.5, 0.98 }, { 0.02, 0.98 } });
		assertSplit();
		// a lasso round an empty corner
		dragOnChemPanel(new double[][] { { 0.01, 0.01 }, { 0.05, 0.01 }, { 0.05, 0.05 }, { 0.01, 0.05 } });
		// Rows 2 to 5 are Selected, its mass, Rest and its mass. All of them must be blank again,
		// while All is not checked.
		assertEquals(List.of("", "", "", ""), rows().subList(2, 6));
	}

	/** Selected and Rest are both non-empty and add up to All. */
	void assertSplit() throws Exception {
		// Selected must differ from All, so a selection that took every atom fails here too.
		List<String> r = rows();
		String all = r.get(0), sel = r.get(2), rest = r.get(4);
		assertNotEquals("", sel);
		assertNotEquals("", rest);
		assertNotEquals(all, sel);
		HashMap<String, Integer> a = service.mfcalc.getAtomCounts(all);
		HashMap<String, Integer> s = service.mfcalc.getAtomCounts(sel);
		HashMap<String, Integer> t = service.mfcalc.getAtomCounts(rest);
		// Only elements of All are checked. For each, the Selected count plus the Rest count must
		// equal the All count, with a missing element counted as 0.
		for (String el : a.keySet()) {
			assertEquals(a.get(el).intValue(), s.getOrDefault(el, 0) + t.getOrDefault(el, 0), el);
		}
		// fragment masses are shown for the [M+H]+ adduct too
		assertTrue(Double.parseDouble(r.get(3)) > 0 && Double.parseDouble(r.get(5)) > 0);
	}

	void clickToggle(String text) {
		// Every toolbar button with this text is clicked, not only the first one found.
		for (Component k : service.toolBar.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				((AbstractButton) k).doClick();
			}
		}
	}

	/** Left-button drag through the given points (fractions of the panel size). */
	void dragOnChemPanel(double[][] frac) throws Exception {
		ChemPanel cp = service.cpanel;
		// The panel is painted at its current size before the events are sent, so the drawing
		// exists where the fractions point.
		onEdt(() -> cp.paintImmediately(0, 0, cp.getWidth(), cp.getHeight()));
		onEdt(() -> {
			// All events share one timestamp. dispatchEvent delivers each one synchronously to the
			// panel's listeners in this order.
			long t = System.currentTimeMillis();
			Point p0 = at(cp, frac[0]);
			// The press carries BUTTON1_DOWN_MASK and a click count of 1. The drags carry the mask
			// but no button, as real drag events do.
			cp.dispatchEvent(new MouseEvent(cp, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK,
					p0.x, p0.y, 1, false, MouseEvent.BUTTON1));
			for (int i = 1; i < frac.length; i++) {
				Point p = at(cp, frac[i]);
				cp.dispatchEvent(new MouseEvent(cp, MouseEvent.MOUSE_DRAGGED, t, InputEvent.BUTTON1_DOWN_MASK,
						p.x, p.y, 0, false, MouseEvent.NOBUTTON));
			}
			Point pn = at(cp, frac[frac.length - 1]);
			// The release has no down mask because the button is no longer held, and it lands on
			// the last point given.
			cp.dispatchEvent(new MouseEvent(cp, MouseEvent.MOUSE_RELEASED, t, 0,
					pn.x, pn.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	static Point at(Component c, double[] f) {
		// Fractions are scaled by the current size and truncated. For example, 0.02 of a 400-pixel
		// width gives x = 8.
		return new Point((int) (c.getWidth() * f[0]), (int) (c.getHeight() * f[1]));
	}
}
