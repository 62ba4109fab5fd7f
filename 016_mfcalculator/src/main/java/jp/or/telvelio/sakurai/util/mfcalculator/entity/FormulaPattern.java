/*
 * Describes one isotope combination of a whole formula as a list of per-element IsoPattern entries
 * and folds them into totals and text. setAbundanceAndMass multiplies the element abundances and
 * adds their masses, so each IsoPattern needs its own totals computed first. setLabel joins
 * element labels and formulas in list order. The mass and deltaFormula fields are not set here.
 */
package jp.or.telvelio.sakurai.util.mfcalculator.entity;

import java.util.ArrayList;

/**
 * 分子式の同位体の組み合わせを表すクラス
 */
public class FormulaPattern
{
	/**
	 * 組合せ存在率
	 */
	public double abundance = 0d;

	/**
	 * 組合せで得られた化学式の合算質量
	 */
	public double sumMass = 0d;

	/**
	 * 表示質量
	 */
	public double mass = 0d;

	/**
	 * 同位体の組み合わせを式で表す
	 */
	public String label = "";

	/**
	 * 組合せ後の化学式
	 */
	public String formula = "";

	/**
	 * 同位体の組み合わせを別の化学式との差分で表す
	 */
	public String deltaFormula = "";

	/**
	 * 元素ごとの同位体の組合せ
	 */
	public ArrayList<IsoPattern> isoPatterns = new ArrayList<IsoPattern>();

	/**
	 * abundanceとsumMassをisoPatternsから自動的に計算してセットする
	 */
	public void setAbundanceAndMass()
	{
		for (int i = 0; i < this.isoPatterns.size(); i++)
		{
			IsoPattern now = this.isoPatterns.get(i);
			// The first entry seeds the totals and later ones multiply or add, e.g. abundances 0.9
			// and 0.5 give 0.45 and masses 12 and 16 give 28; an empty list leaves the previous
			// totals untouched.
			if (i == 0)
			{
				this.abundance = now.abundance;
				this.sumMass = now.sumMass;
			}
			else
			{
				this.abundance *= now.abundance;
				this.sumMass += now.sumMass;
			}
		}
	}

	/**
	 * label/formulaを同位体要素から生成する
	 */
	public void setLabel()
	{
		this.label = "";
		this.formula = "";
		for (int i = 0; i < this.isoPatterns.size(); i++)
		{
			IsoPattern now = this.isoPatterns.get(i);
			// Each element's text is rebuilt before joining, so every entry needs isoProp set.
			now.setTrueLabel();
			this.label += now.trueLabel;
			this.formula += now.formula;
		}
	}

	/**
	 * 計算で得られた分子組合せの標準出力用文字列を返す
	 *
	 * @return 計算で得られた分子組合せの標準出力用文字列
	 */
	public String printPattern()
	{
		String ret = "";
		for (IsoPattern pt : this.isoPatterns)
		{
			// One line per element using the bare symbol label, not trueLabel.
			ret += pt.label + " : " + pt.abundance + " : " + (pt.sumMass) + "\n";
		}
		return ret;
	}
}
