package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * This class manages additional parameter and data of the base class Scan.
 */
public class ScanWithAdduct extends Scan {
	/**
	 * This is the most intense ion of the scan.
	 */
	public Ion maxIon = null;
	/**
	 * The adduct ion list.
	 */
	public ArrayList<Ion> adductIons =
	new ArrayList<Ion>();
	/**
	 * The all adduct ion list.
	 */
	public ArrayList<Ion> allAdductIons =
	new ArrayList<Ion>();
	/**
	 * The target ion list.
	 */
	public ArrayList<TargetIon> targetIons =
	new ArrayList<TargetIon>();
	
	/**
	 * This method returns the TargetIon object that has
	 * the given mass and intensity.
	 * @param mass : The target ion mass.
	 * @param intensity : The target ion intensity.
	 * @return : The target ion found, or null.
	 */
	public TargetIon getTargetIon(double mass, double intensity){
		// Linear search; with duplicate entries the first match in list order wins.
		for(TargetIon tion : targetIons){
			// Exact double equality, so the arguments must be the very values stored in the
			// TargetIon, not recomputed ones.
			if((tion.mass == mass) && (tion.intensity == intensity)){
				return tion;
			}
		}
		return null;
	}//end of method

}//end of class
