package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * This class manages the pair of the adducts which
 * have a relation for neutral loss or gain.
 * The difference between two adducts shows the neutral loss or gain.
 */
public class AdductPair {
	/**
	 * The start ion of the pair.
	 */
	public Ion startIon;
	/**
	 * The end ion of the pair.
	 */
	public Ion endIon;
	/**
	 * The private member reserves the average mass of deionized adduct pair.
	 * -1 means not calculated yet.
	 */
	private double massAverageDeionized = -1;

	/**
	 * This method returns the mass average of two deionized masses.
	 * @return Mass average of two deionized masses.
	 */
	public double getMassAverageDeionized(){
		// The average is computed on the first call and then cached, so later changes to startIon
		// or endIon are not seen unless calcMassAverageDeionized is called again.
		if(massAverageDeionized==-1){
			calcMassAverageDeionized();
		}
		return massAverageDeionized;
	}//end of method

	/**
	 * This method calculates and hold the mass average.
	 */
	public void calcMassAverageDeionized(){
		// With either ion missing nothing is stored, so the getter keeps returning -1.
		if((startIon != null) && (endIon != null)){
			// For example, deionized masses 300.0 and 302.0 give 301.0.
			massAverageDeionized = (startIon.massDeionized + endIon.massDeionized) / 2;
		}
	}//end of method

}//end of class
