/*
 * Gathers the CompPeak entries judged to come from one neutral component and keeps their mean
 * neutral mass. addNeutralPeak wraps a NeutralPeak, computes its component mass and recalculates
 * the mean, so averagedMass stays current for peaks added that way.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;

/**
 * 中性ピークとその損失ピークをセットで同じように考えた場合に出てくる「１つの中性ピーク」元データを集約したクラス．
 */
public class PeakComponent {

	/**
	 * 構成要素の中性質量の平均値
	 */
	public double averagedMass = 0d;

	/**
	 * 構成されるピーク
	 */
	public ArrayList<CompPeak> compPeaks = new ArrayList<CompPeak>();

	/**
	 * コンストラクタ
	 */
	public PeakComponent() {
	}

	/**
	 * 平均質量を再計算する。
	 */
	public void recalcAveragedMass() {

		this.averagedMass = 0d;

		// A null or empty list leaves 0, and masses 100 and 102 average to 101.
		if (this.compPeaks!=null && this.compPeaks.size()>0) {
			for (CompPeak cp : this.compPeaks) {
				this.averagedMass += cp.massComponent;
			}
			this.averagedMass = this.averagedMass / (double)this.compPeaks.size();
		}

		return;
	}

	/**
	 * 中性ピークを追加する。
	 * @param np　中性ピーク
	 */
	public void addNeutralPeak(NeutralPeak np) {
		CompPeak compP = new CompPeak();
		compP.neutralPeak = np;
		compP.calcMass();
		this.compPeaks.add(compP);

		recalcAveragedMass();
	}

	/**
	 * 自身の表示用文字列を取得する
	 * @return 表示用文字列
	 */
	public String toPrintString() {

		String str = "";

		str += "Avr: " + this.averagedMass + "\t";
		str += "Size: " + this.compPeaks.size() + "\n";

		int count = 1;
		for (CompPeak cp : this.compPeaks) {
			str += count + " : " + cp.toPrintString() + "\n";
			count++;
		}

		return str;
	}


	/**
	 * query以外のCompPeakの中性ピークのBasePeak強度の最大値を取得する．
	 * @param query 除外するコンポーネントピーク
	 * @return 最大ピーク強度値
	 */
	public double getMaxIntensityNeutralPeak(CompPeak query) {
		double ret = 0d;

		for (CompPeak cp : this.compPeaks) {
			// query is skipped by identity. Every other entry must have a neutral peak with a peak
			// group. With no other entries, the result is 0.
			if (cp == query) continue;
			double inte = cp.neutralPeak.peakGroup.getBasePeak().getIntensity();
			if (ret<inte) ret = inte;
		}

		return ret;
	}

}
