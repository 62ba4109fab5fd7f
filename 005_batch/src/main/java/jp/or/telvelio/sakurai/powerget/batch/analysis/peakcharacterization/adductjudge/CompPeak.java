/*
 * Pairs a NeutralPeak with an optional LossPeak and caches the neutral mass that PeakComponent
 * averages. calcMass only copies neutralPeak.massNeutral, so neutralPeak must be set and
 * NeutralPeak.setMass must have run first.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * 中性ピークの構成単位の中性ピークと誘導されたLossによる損失ピークをまとめたクラス．
 */
public class CompPeak {

	/**
	 * 中性ピーク
	 */
	public NeutralPeak neutralPeak;

	/**
	 * 誘導されたLoss
	 */
	public LossPeak lossPeak;

	/**
	 * コンストラクタ
	 */
	public CompPeak() {
	}

	/**
	 * 成分量を計算する。
	 */
	public void calcMass() {

		this.massComponent = this.neutralPeak.massNeutral;
	}

	/**
	 * 自身の表示用文字列を取得する。
	 * @return 表示用文字列
	 */
	public String toPrintString() {
		String str = "";

		if (this.neutralPeak != null) {
			str += "NeutMass: " + this.neutralPeak.massNeutral;
		} else {
			str += "NeutMass: undefined";
		}
		if (this.neutralPeak != null && this.neutralPeak.peakGroup!=null) {
			str += "\tNP: " + this.neutralPeak.peakGroup.getMass() + "\t" + this.neutralPeak.adduct.title;
		} else {
			str += "\t";
		}
		if (this.lossPeak != null) {
			str += "\n";
			int count = 1;
			// Each lost peak gets its own line, repeating the origin peak mass, the computed loss
			// mass and the repeat units before that lost peak's mass. memo follows the last line.
			for (ClassPeakGroup pg : this.lossPeak.lostPeaks) {
				str += count + " : ";

				str += "LPorg: " + this.lossPeak.orgPeak.getMass() + "\t";
				str += "LPlossMass: " + this.lossPeak.massLossPeak + "\t";

				for (Repeat rp : this.lossPeak.units) {
					str += rp.numUnit + " * " + rp.unit.title + "\t";
				}

				str += "LPloss: " + pg.getMass() + "\n";
				count++;
			}
		} else {
			str += "\n";
		}

		str += this.memo;

		return str;
	}

	/**
	 * 成分の中性質量
	 */
	public double massComponent;

	/**
	 * メモ
	 */
	public String memo = "";
}
