package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * The class holds data of a detected mass as neutral molecule,
 * and its calculation parameters.
 */
public class NeutralMolecule {
	/**
	 * The detected mass of a peak as an independent ion.
	 */
	public double detectedMass;
	/**
	 * The calculated neutral molecule mass.
	 */
	public double neutralMass;
	/**
	 * The calculated adduct.
	 */
	public Adduct adduct;
	/**
	 * Calculated its original ion of this neutral molecule.
	 */
	public Ion ion;
	/**
	 * True when calculated result is valid.
	 */
	public boolean valid = false;

}//end of class
