/*
 * Checks MfCalculator's exact masses, formula parsing and formatting, adduct ion masses and the
 * mass-based formula finder against fixed values. H and E enter the expected ion masses as the
 * added hydrogen and the lost electron, and GLUCOSE is the exact mass of C6H12O6.
 */
package jp.or.telvelio.sakurai.util.mfcalculator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

/**
 * Rules of the calculator on the built-in isotope data.
 */
class MfCalculatorTest {

	private static final double H = 1.00782503223;
	private static final double E = 0.000548579909;
	private static final double GLUCOSE = 180.06338810418;

	private final MfCalculator mfcalc = new MfCalculator();

	@Test
	void exactMassUsesMostAbundantIsotopes() {
		assertEquals(GLUCOSE, mfcalc.getExactMass("C6H12O6"), 1e-9);
		assertEquals(22.989769282 + 34.968852682, mfcalc.getExactMass("NaCl"), 1e-9);
		assertEquals(E, mfcalc.getElectronWeight(), 1e-15);
		// an element missing from the data, or a formula that does not parse, gives -1
		assertEquals(-1.0, mfcalc.getExactMass("C6Xx"));
		// A leading count and a trailing charge sign both fail to parse.
		assertEquals(-1.0, mfcalc.getExactMass("2H"));
		assertEquals(-1.0, mfcalc.getExactMass("C6H12O6+"));
	}

	@Test
	void parsesAndFormatsFormulae() {
		// Counts add up across repeats, so CH3OH gives four H; two-letter symbols such as Cl are
		// read whole.
		assertEquals(Map.of("C", 1, "H", 4, "O", 1), mfcalc.getAtomCounts("CH3OH"));
		assertEquals(Map.of("Cl", 2, "C", 12), mfcalc.getAtomCounts("C12Cl2"));
		assertNull(mfcalc.getAtomCounts("Cll"));
		assertNull(mfcalc.getAtomCounts("C6 H6"));

		// getFormattedMF writes C and H first, then the rest alphabetically, each with its count.
		// The CHONPS variant puts O before N, and the hide1 variants drop counts of 1.
		assertEquals("C1H4O1", mfcalc.getFormattedMF("HOCH3"));
		assertEquals("C2H7N1O1", mfcalc.getFormattedMF("NOC2H7"));
		assertEquals("C2H7ON", mfcalc.getFormattedMF_CHONPS_hide1("NOC2H7"));
		assertEquals("CH4NS", mfcalc.getFormattedMF_hide1("SNH4C"));

		assertEquals("C6H12O6", mfcalc.getMergedFormula("C6H10O5", "H2O"));
		// The second slot holds what could not be subtracted: CH4 has no O, so O2 is left over.
		assertArrayEquals(new String[] { "C6H10O5", "" }, mfcalc.getSubtractedFormula("C6H12O6", "H2O"));
		assertArrayEquals(new String[] { "C1H4", "O2" }, mfcalc.getSubtractedFormula("CH4", "O2"));
		assertEquals("C3H12", mfcalc.getMultipliedFormula("CH4", 3));
	}

	@Test
	void adductsIonizeAndDeionize() {
		Adduct mh = MfCalculator.loadAdducts(new java.io.File("conf/adduct.ini")).get(0);
		assertEquals("[M+H]+", mh.title);
		assertEquals(GLUCOSE + H - E, mh.getIonizedMass(GLUCOSE, mfcalc), 1e-9);

		Adduct mMinusH = LogicAdduct.getAdduct("[M-H]-\t1\t\tH\t\t-1\ttrue", "\t");
		assertEquals(GLUCOSE - H + E, mMinusH.getIonizedMass(GLUCOSE, mfcalc), 1e-9);

		Adduct dimer = LogicAdduct.getAdduct("[2M+2H]2+\t2\tH2\t\t\t2\ttrue", "\t");
		// Two molecules with two protons at charge 2: (2M + 2H - 2E) / 2 gives M + H - E.
		assertEquals(GLUCOSE + H - E, dimer.getIonizedMass(GLUCOSE, mfcalc), 1e-9);

		Adduct neutralLoss = LogicAdduct.getAdduct("[M-H2O]\t1\t\tH2O\t0.5\t0\ttrue", "\t");
		assertEquals(GLUCOSE - 18.01056468403 + 0.5, neutralLoss.getIonizedMass(GLUCOSE, mfcalc), 1e-9);

		for (Adduct a : new Adduct[] { mh, mMinusH, dimer, neutralLoss }) {
			// Deionizing each ionized mass gives glucose back within 1e-9.
			assertEquals(GLUCOSE, a.getDeionizedMass(a.getIonizedMass(GLUCOSE, mfcalc), mfcalc), 1e-9, a.title);
		}
	}

	@Test
	void findsFormulaeWithinPpm() {
		ArrayList<String> found = mfcalc.findFormulaeFromExactMass("C10H30O10N2", 180.0634, 3,
				MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEUTRAL);
		ArrayList<String> formatted = new ArrayList<String>();
		for (String s : found) {
			formatted.add(mfcalc.getFormattedMF_CHONPS_hide1(s));
			double ppm = (mfcalc.getExactMass(s) - 180.0634) / 180.0634 * 1e6;
			// Every hit lies within 3 ppm of the target.
			assertTrue(Math.abs(ppm) <= 3, s + " " + ppm);
		}
		assertTrue(formatted.contains("C6H12O6"), formatted.toString());
		// limits are upper bounds per element
		assertTrue(mfcalc.findFormulaeFromExactMass("C5H30O10", 180.0634, 3,
				MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEUTRAL).isEmpty());

		// positive mode matches the cation: C6H13O6 less one electron
		double ion = GLUCOSE + H - E;
		// The only hit at 1 ppm is C6H13O6, and negative mode finds nothing for the same mass.
		ArrayList<String> cations = mfcalc.findFormulaeFromExactMass("C6H13O6", ion, 1,
				MfCalculator.FORMULA_FINDER_CHARGE_MODE_POSITIVE);
		assertEquals(1, cations.size());
		assertEquals("C6H13O6", mfcalc.getFormattedMF_CHONPS_hide1(cations.get(0)));
		assertTrue(mfcalc.findFormulaeFromExactMass("C6H13O6", ion, 1,
				MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEGATIVE).isEmpty());
	}
}
