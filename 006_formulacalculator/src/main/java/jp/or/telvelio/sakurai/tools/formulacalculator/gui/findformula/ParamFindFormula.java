/*
 * Holds the formula finder's inputs and derived values as public fields that the panel fills and
 * reads. The initial values act as defaults, such as a 3 ppm margin and a neutral charge mode.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class ParamFindFormula {
	public ArrayList<Adduct> adducts = new ArrayList<Adduct>();
	public Adduct adductSelected;
	public String atoms = "C50H100O50N5S5P3";
	public double margin = 3;
	public double mass = 180.0633881166;
	public String result;
	public double massDeionized;
	public int chargeMode = MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEUTRAL;
	public double massCalc;
	public boolean doFilterSeniorAndLewis = false;

	/**
	 * Maps six element symbols to bond counts. Any other symbol has no entry, so a lookup for it
	 * returns null.
	 */
	public HashMap<String, Integer> atomBonds = getAtomBonds();

	private HashMap<String, Integer> getAtomBonds() {
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		ret.put("C", 4);
		ret.put("H", 1);
		ret.put("O", 2);
		ret.put("N", 3);
		ret.put("P", 5);
		ret.put("S", 2);
		return ret;
	}

}
