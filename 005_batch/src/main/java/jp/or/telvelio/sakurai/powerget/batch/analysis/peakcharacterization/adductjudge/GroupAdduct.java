/*
 * Collects NLPair entries for peak groups linked by adducts or losses and summarizes their
 * intensities. addNLPair computes the new pair's own intensities but does not refresh this group's
 * totals. setValues must run after pairs are added so that maxInt, maxAveInt, aveInt, their
 * indices and both peak-group sets are current. getAdductLabel then picks the label shown for a
 * single peak group.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * NLPairをまとめ、その強度情報とピークグループを管理するクラス．
 */
public class GroupAdduct {


	/**
	 * 比較モード：最大強度を代表値とする
	 */
	public static int COMPARE_MODE_MAX_INTENSITY = 0;

	/**
	 * 比較モード：最大平均強度を代表値とする
	 */
	public static int COMPARE_MODE_MAX_AVERAGE_INTENSITY = 1;

	/**
	 * 比較モード：平均強度を代表値とする
	 */
	public static int COMPARE_MODE_AVERAGE_INTENSITY = 2;

	/**
	 * 存在するPairGroupのうち、中性ピークと損失ピークの最大ピーク強度
	 */
	public double maxInt  = 0d;

	/**
	 * 存在するPairGroupのうち、中性ピークと損失ピークの平均ピーク強度のMax
	 */
	public double maxAveInt = 0d;

	/**
	 * maxIntを持つNLPairのインデックス
	 */
	public int maxIntIndex = -1;

	/**
	 * maxAveIntを持つNLPairのインデックス
	 */
	public int maxAveIntIndex = -1;

	/**
	 * 存在するPairGroupのうち、中性ピークと損失ピークの平均ピーク強度の平均
	 */
	public double aveInt = 0d;

	/**
	 * NLPairのリスト
	 */
	public ArrayList<NLPair> nlPairs = new ArrayList<NLPair>();

	/**
	 * onlyNeutralPeakのpeakGroupのリスト
	 */
	public HashSet<ClassPeakGroup> onlyNeutralPeakGroup = new HashSet<ClassPeakGroup>();

	/**
	 * ピークグループのセット
	 */
	public HashSet<ClassPeakGroup> peakGroups = new HashSet<ClassPeakGroup>();


	/**
	 * ピークグループのアダクトラベルを取得する。
	 * @param group ピークグループ
	 * @return アダクトラベル（該当なしの場合は ""）
	 */
	public String getAdductLabel(ClassPeakGroup group) {

		// A neutral-only pair holding this exact group instance takes precedence, and the first
		// such pair in list order wins.
		for (NLPair nlp : this.nlPairs) {
			if (nlp.isOnlyNeutralPeak() && nlp.neutralPeak==group) {
				return AdductLabel.getLabel(nlp.adduct, nlp.units, nlp.labelType);
			} 
		}

		ArrayList<NLPair> hitPairs = new ArrayList<NLPair>();
		for (NLPair nlp : this.nlPairs) {
			if (!nlp.isOnlyNeutralPeak() && nlp.lostPeak==group) {
				hitPairs.add(nlp);
			}
		}
		// Otherwise the group is looked up as the lost peak of pairs. With several matches, the
		// pair whose lost peak has the highest base-peak intensity wins, and the strict comparison
		// keeps the earlier pair on ties. No match gives an empty string.
		if (hitPairs.size()==1) {
			return AdductLabel.getLabel(hitPairs.get(0).adduct, hitPairs.get(0).units, hitPairs.get(0).labelType);
		} else if (hitPairs.size()>1) {
			double max = 0D;
			int maxIndex = -1;
			for (int i=0; i<hitPairs.size(); i++) {
				double now = hitPairs.get(i).lostPeak.getBasePeak().getIntensity();
				if (max < now) {
					max = now;
					maxIndex = i;
				}
			}
			return AdductLabel.getLabel(hitPairs.get(maxIndex).adduct, hitPairs.get(maxIndex).units, hitPairs.get(maxIndex).labelType);

		} else {
			return "";
		}
	}

	/**
	 * Setter addNLPair()
	 * @param ngroup adductを持つPeakGroup, or 損失マスのfromを持つPeakGroup
	 * @param lgroup 損失ペアを持つPeakGroup
	 * @param adduct adductをもつ場合に使用する
	 * @param units 損失ペアをもつ場合に使用する
	 * @param labelType ラベルタイプ
	 */
	public void addNLPair(ClassPeakGroup ngroup, ClassPeakGroup lgroup, 
			AdductUnit adduct, ArrayList<Repeat> units, int labelType) {

		NLPair ad = new NLPair();

		ad.neutralPeak = ngroup;
		ad.lostPeak = lgroup;
		ad.adduct = adduct;
		ad.units = units;
		ad.labelType = labelType;

		ad.setValues();

		this.nlPairs.add(ad);
		return;
	}


	/**
	 * 各種値を自動生成（セット）する。
	 */
	public void setValues() {
		this.maxInt = 0D;
		this.maxIntIndex = -1;
		this.maxAveInt = 0D;
		this.maxAveIntIndex = -1;
		this.aveInt = 0D;
		double count = 0d;
		this.onlyNeutralPeakGroup.clear();
		this.peakGroups.clear();

		// Indices point to the first maximum on ties and stay -1 when every value is zero or
		// below. aveInt is the mean of the pairs' own aveInt: pairs with 10 and 30 give aveInt 20
		// and maxAveIntIndex 1. An empty list leaves everything at zero.
		for (int i=0; i<this.nlPairs.size(); i++) {
			double nowMaxInt = this.nlPairs.get(i).maxInt;
			if (this.maxInt < nowMaxInt) {
				this.maxInt = nowMaxInt;
				this.maxIntIndex = i;
			}

			double nowMaxAveInt = this.nlPairs.get(i).aveInt;
			if (this.maxAveInt < nowMaxAveInt) {
				this.maxAveInt = nowMaxAveInt;
				this.maxAveIntIndex = i;
			}

			this.aveInt += nowMaxAveInt;
			count = count + 1D;

			// 参照可能にするように設定
			if (this.nlPairs.get(i).isOnlyNeutralPeak()) this.onlyNeutralPeakGroup.add(this.nlPairs.get(i).neutralPeak);
			// The HashSet keeps each non-null neutral or lost group once, even when several pairs
			// share it.
			if (this.nlPairs.get(i).neutralPeak!=null) this.peakGroups.add(this.nlPairs.get(i).neutralPeak);
			if (this.nlPairs.get(i).lostPeak!=null) this.peakGroups.add(this.nlPairs.get(i).lostPeak);
		}
		if (count > 0D) this.aveInt = aveInt/count;

		return;
	}

}
