/*
 * Links a neutral peak group, a lost peak group or both with the adduct, repeat units and label
 * type used to label them. It also holds the intensity summaries that GroupAdduct totals. Which of
 * the two groups is set decides whether the pair counts as neutral-only.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * Adduct,Loss形成時の相手方情報.
 */
public class NLPair {

	/**
	 * 適用Adductがある場合はnullでない場合がある
	 */
	public ClassPeakGroup neutralPeak = null;

	/**
	 * 損失ペアを構成する場合はnullでない場合がある
	 */
	public ClassPeakGroup lostPeak = null;

	/**
	 * 適用Adduct
	 */
	public AdductUnit adduct;

	/**
	 * 適用Repeat
	 */
	public ArrayList<Repeat> units = new ArrayList<Repeat>();

	/**
	 * アダクト、あるいは損失ペアのラベルタイプ
	 */
	public int labelType;

	/**
	 * ピーク強度の最大値
	 */
	public double maxInt;

	/**
	 * ピーク強度の平均値
	 */
	public double aveInt;

	/**
	 * コンストラクタ
	 */
	public NLPair() {
	}

	/**
	 * NLが中性ピークのみかを判定する
	 * @return true: 中性ピークのみの場合, false: それ以外
	 */
	public boolean isOnlyNeutralPeak() {

		if (this.neutralPeak!=null && this.lostPeak==null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 各種自動生成(強度値)を評価.
	 */
	public void setValues() {

		double nvalue = 0D;
		double lvalue = 0D;
		double count = 0D;
		// Only the groups present are counted. Intensities 100 and 50 give maxInt 100 and aveInt
		// 75. A neutral-only pair with 100 gives 100 for both, and a pair with no groups gives 0
		// for both.
		if (this.neutralPeak!=null ) {
			nvalue = this.neutralPeak.getBasePeak().getIntensity();
			count = count + 1D;
		}
		if (this.lostPeak!=null) {
			lvalue = this.lostPeak.getBasePeak().getIntensity();
			count = count + 1D;
		}

		this.maxInt = nvalue;
		if (this.maxInt < lvalue) this.maxInt = lvalue;

		this.aveInt = (nvalue + lvalue);
		if (count > 0D) this.aveInt = this.aveInt/count;

		return;
	}
}
