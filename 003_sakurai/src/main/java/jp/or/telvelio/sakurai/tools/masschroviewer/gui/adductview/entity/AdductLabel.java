package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

/**
 * This class holds one adduct label of a peak.
 */
public class AdductLabel {
	/**
	 * The label text.
	 */
	public String label;
	/**
	 * The start ion label text.
	 */
	public String startIonLabel;
	/**
	 * The end ion label text.
	 */
	public String endIonLabel;
	/**
	 * The original ion mass.
	 */
	public double massOrgIon;
	/**
	 * The adduct label count.
	 */
	public int count;
}//end of class
