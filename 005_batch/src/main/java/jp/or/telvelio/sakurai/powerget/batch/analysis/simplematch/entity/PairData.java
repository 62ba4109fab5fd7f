/*
 * Links two check-file records with a distance, both retention times and their average, plus used
 * and on-the-line flags.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

public class PairData {

	public CheckFileRecord a, b; // checkFileRecord
	public double dist;
	public boolean isUsed;  // ペアが使用済みか否か

	public double rtA;
	public double rtB;
	public double aveRt;
	public boolean onTheLine;

	/**
	 * Sets only the two records and marks the pair unused, so the other numeric fields stay 0.
	 */
	public PairData(CheckFileRecord a, CheckFileRecord b) {
		isUsed = false;
		this.a = a;
		this.b = b;
	}

}
