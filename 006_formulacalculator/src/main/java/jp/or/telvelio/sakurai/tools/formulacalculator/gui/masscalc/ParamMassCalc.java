/*
 * Shared state for the mass panel: user inputs read from the form, plus computed masses written
 * back for display.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class ParamMassCalc {
	public ArrayList<Adduct> adducts = new ArrayList<Adduct>(); // source of cbbIonization
	public String atomLabel;
	public String formula;
	public Adduct adductSelected;

	public double massActual;
	public double massIonized;
	public double massDelta;
}
