/*
 * Pairs an isotope level with a charge; AlignPair.getIsoDif matches on both.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

public class IsoDif {
	public int isoDif = 0;
	public int charge = 0;

	public IsoDif(){}

	public IsoDif(int isoLevel, int charge) {
		this.isoDif = isoLevel;
		this.charge = charge;
	}


}
