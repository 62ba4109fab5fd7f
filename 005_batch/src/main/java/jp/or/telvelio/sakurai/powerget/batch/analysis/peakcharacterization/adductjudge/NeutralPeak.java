/*
 * Holds a peak group together with a candidate adduct and the neutral mass that adduct implies.
 * setMass fills massNeutral, which CompPeak.calcMass later copies.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

/**
 * Adductが適用された可能性のあるピークグループ．
 */
public class NeutralPeak {

	/**
	 * 由来ピークグループ
	 */
	public	ClassPeakGroup peakGroup;

	/**
	 * Adduct情報
	 */
	public	AdductUnit adduct;

	/**
	 * Adductを適用して計算した中性質量
	 */
	public	double	massNeutral;

	/**
	 * 中性質量をセットする。
	 * @param calcMF2	MFcalulator
	 */
	public void setMass(MfCalculator calcMF2) {

		// Without an adduct, the neutral mass is set to 0 rather than left at its earlier value.
		if (this.adduct!=null) {
			this.massNeutral = this.adduct.getDeionizedMass(this.peakGroup.getMass(), calcMF2);
		} else {
			this.massNeutral = 0d;
		}
	}


	/**
	 * 自身の表示用文字列の取得
	 * @return 表示用文字列
	 */
	public String toPrintString() {
		String str = "Neut: " + this.massNeutral + "\t";
		str += "PG: " + this.peakGroup.getMass() + "\t";
		str += this.adduct.title;

		return str;
	}
}
