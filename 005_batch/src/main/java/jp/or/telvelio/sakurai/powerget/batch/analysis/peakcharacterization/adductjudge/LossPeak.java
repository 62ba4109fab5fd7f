/*
 * Records a peak group reached from an origin group by adding or removing repeat units, together
 * with the peak groups found at that mass. addUnit merges counts per RepeatUnit instance and keeps
 * units sorted. setMass derives massLossPeak from the origin mass and the units, so it must be
 * rerun after units change.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * ピークグループ間で差分のLossが適用されたピークグループのデータを集約したクラス．
 */
public class LossPeak {

	/**
	 * 元となるピークグループ
	 */
	public ClassPeakGroup orgPeak;

	/**
	 * 反復単位とその回数
	 */
	public ArrayList<Repeat> units = new ArrayList<Repeat>();

	/**
	 * LossPeakの計算値マス
	 */
	public double massLossPeak;

	/**
	 * 保持しているLossの残りピーク
	 */
	public ArrayList<ClassPeakGroup> lostPeaks = new ArrayList<ClassPeakGroup>();

	/**
	 * メモ
	 */
	public String memo = "";

	/**
	 * コンストラクタ
	 */
	public LossPeak() {
	}

	/**
	 * massLossPeakを元ピークの質量に反復単位の質量×回数を加減して算出する
	 */
	public void setMass() {
		// For an origin mass of 500 and a unit of mass 18 with count -2, massLossPeak is 464. An
		// empty units list leaves the origin mass unchanged.
		this.massLossPeak = this.orgPeak.getMass(); 

		for (Repeat rp : this.units) {
			this.massLossPeak = this.massLossPeak + (double)rp.numUnit * rp.unit.mass;
		}

		return;
	}

	/**
	 * 自身の表示用文字列の取得
	 * @return 表示用文字列
	 */
	public String  toPrintString() {
		String str = "Loss: " + this.massLossPeak + "\t";
		str += "OrgP: " + this.orgPeak.getMass();
		str += "\tLossP: " + this.lostPeaks.size();
		for (Repeat rp : this.units) {
			str += "\t" + rp.numUnit + " * " + rp.unit.title;
		}
		str += "\t" + this.memo;
		return  str;
	}

	/**
	 * リピート単位・回数を追加する。
	 * 
	 * @param unit RepeatUnit
	 * @param numUnit 単位数
	 */
	public void addUnit(RepeatUnit unit, int numUnit) {
		boolean added = false;

		// Units are matched by identity, not by title. A merge that brings the count to zero keeps
		// the entry.
		for (Repeat rp: this.units) {
			if (rp.unit == unit) {
				rp.numUnit = rp.numUnit + numUnit;
				added = true;
				break;
			}
		}
		if (!added) {
			Repeat rp = new Repeat();
			rp.unit = unit;
			rp.numUnit = numUnit;
			this.units.add(rp);
		}

		if (this.units.size()>1) sortUnits(this.units);
	}

	/**
	 * 自身が保持しているRepeatUnitのリストをソートする
	 */
	public void sortUnits() {
		sortUnits(this.units);
	}

	/**
	 * RepeatUnitのリストをソートする。
	 * @param units ソート対象RepeatUnitのリスト
	 */
	private void sortUnits(ArrayList<Repeat> units) {
		Repeat[] array = units.toArray(new Repeat[]{});
		Arrays.sort(array, new Comparator<Repeat>() {
			public int compare(Repeat a, Repeat b) {
				int numA = a.numUnit;
				int numB = b.numUnit;
				// Positive counts sort before negative ones, and otherwise titles decide. Counts
				// +1 A, -1 B and +2 C sort to A, C, B.
				if (numA>0 && numB<0) {
					return -1;
				} else if (numA<0 && numB>0){
					return 1;
				} else {
					String titleA = a.unit.title;
					String titleB = b.unit.title;
					return titleA.compareTo(titleB);
				}
			}
		});

		units.clear();
		for (Repeat rp : array) {
			units.add(rp);
		}
		return;
	}

	/**
	 * lostPeaks内でもっとも大きなBasePeak Intensityを返す
	 * @return MAXIntensity
	 */
	public double getMaxIntensityLossPeak() {
		double ret = 0d;

		// Empty lostPeaks gives 0, and ties keep the earlier value.
		for (ClassPeakGroup pg : this.lostPeaks) {
			double inte = pg.getBasePeak().getIntensity();
			if (ret < inte) ret = inte;
		}

		return ret;
	}
}
