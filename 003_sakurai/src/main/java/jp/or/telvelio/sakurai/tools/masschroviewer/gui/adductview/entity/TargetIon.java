package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

import java.util.ArrayList;

/**
 * This class keeps the target ion information and
 * their adduct ion information.
 */
public class TargetIon {
	/**
	 * The retention time.
	 */
	public double rt = 0;
	/**
	 * The target ion mass.
	 */
	public double mass = 0;
	/**
	 * The target ion intensity.
	 */
	public double intensity = 0;
	/**
	 * The adduct pair list.
	 */
	public ArrayList<AdductPair> adductPairs =
	new ArrayList<AdductPair>();

}//end of class
