/*
 * Holds one adduct definition (molecule count, added and removed formulas, an extra mass and a
 * signed charge) and converts between the mass of the ionized species and the mass of one neutral
 * molecule. Both conversions build the same inner mass from the two formulas through the supplied
 * MfCalculator. Solving either formula for the other's input gives back the first, so
 * getIonizedMass and getDeionizedMass undo each other up to floating-point rounding. The formula
 * setters and formatFormula store text reformatted by the calculator.
 */
package jp.or.telvelio.sakurai.util.mfcalculator.entity;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

/**
 * 付加イオンおよび付加原子団を表すクラス
 */
public class Adduct
{
	/**
	 * 表示用名称
	 */
	public String title = "";

	/**
	 * 分子数
	 */
	public int numMolecule = 0;

	/**
	 * 付加イオン/原子団(正電荷)
	 */
	public String formulaPlus = "";

	/**
	 * 付加イオン/原子団(負電荷)
	 */
	public String formulaMinus = "";

	/**
	 * 付加原子団の質量(正の値)
	 */
	public double massPlus = 0d;

	/**
	 * 付加イオンまたは原子団のイオン価数
	 */
	public int charge = 0;

	/**
	 * エラーが無ければtrue
	 */
	public boolean valid;

	/**
	 * 設定値の比較
	 *
	 * @param t 比較対象オブジェクト
	 * @return 一致時true
	 */
	public boolean equals(Adduct t)
	{
		// Compares every field except valid, with massPlus tested by exact double equality; the
		// parameter type is Adduct, so this overloads rather than overrides Object.equals, and a
		// null argument throws NullPointerException.
		if(this.title.equals(t.title) == false) return false;
		if(this.numMolecule != t.numMolecule) return false;
		if(this.formulaPlus.equals(t.formulaPlus) == false) return false;
		if(this.formulaMinus.equals(t.formulaMinus) == false) return false;
		if(this.massPlus != t.massPlus) return false;
		if(this.charge != t.charge) return false;
		return true;
	}

	/**
	 * イオン化分子の質量から算出した脱イオン化分子(分子量)を返す
	 *
	 * @param ionizedMass イオン化分子の質量
	 * @param mfcalc 質量計算に用いる計算器
	 * @return 分子量
	 */
	public double getDeionizedMass(double ionizedMass, MfCalculator mfcalc)
	{
		double ret = 0d;
		// Inner mass is mass(formulaPlus) minus mass(formulaMinus) plus massPlus; for example,
		// with charge 0, numMolecule 2, inner 10 and ionized 210 the result is (210 - 10) / 2 =
		// 100.
		double innerMass = mfcalc.getExactMass(formulaPlus) - mfcalc.getExactMass(formulaMinus) + this.massPlus;
		if(this.charge != 0)
		{
			double valence = 1d;
			// Multiplying (mass + electron * sign) by |charge| equals mass*|charge| +
			// electron*charge, which restores the electrons removed for a positive charge or takes
			// away the ones added for a negative one; numMolecule 0 yields Infinity or NaN because
			// the division is done in double.
			if(this.charge < 0) valence = -1d;
			ret = ((ionizedMass + mfcalc.getElectronWeight() * valence) * Math.abs((double) this.charge) - innerMass) / this.numMolecule;
		}
		else ret = (ionizedMass - innerMass) / this.numMolecule;
		return ret;
	}

	/**
	 * 脱イオン化分子の質量(単分子)から算出したイオン化分子の質量(理論値)を返す
	 *
	 * @param deionizedMass 脱イオン化分子の質量(単分子)
	 * @param mfcalc 質量計算に用いる計算器
	 * @return イオン化分子の質量(理論値)
	 */
	public double getIonizedMass(double deionizedMass, MfCalculator mfcalc)
	{
		double ret = 0d;
		double innerMass = mfcalc.getExactMass(formulaPlus) - mfcalc.getExactMass(formulaMinus) + this.massPlus;
		if(this.charge != 0)
			ret = (this.numMolecule * deionizedMass + innerMass - this.charge * mfcalc.getElectronWeight()) / Math.abs((double) this.charge);
		else ret = this.numMolecule * deionizedMass + innerMass;
		return ret;
	}

	/**
	 * 印刷用文字列を出力する
	 *
	 * @return タブ区切りの印刷用文字列
	 */
	public String toPrintString()
	{
		// Fields appear in declaration order separated by tabs, with valid last and no trailing
		// tab.
		String ret = "";
		ret += this.title + "\t";
		ret += this.numMolecule + "\t";
		ret += this.formulaPlus + "\t";
		ret += this.formulaMinus + "\t";
		ret += this.massPlus + "\t";
		ret += this.charge + "\t";
		ret += this.valid;
		return ret;
	}

	/**
	 * 最適な化学式表記にして正イオンをセットする
	 *
	 * @param formula
	 * @param mfcalc
	 */
	public void setFormulaPlus(String formula, MfCalculator mfcalc)
	{
		// The stored text is the calculator's formatted form, so equals compares formatted strings
		// when both adducts were set this way.
		this.formulaPlus = mfcalc.getFormattedMF_CHONPS_hide1(formula);
	}

	/**
	 * 最適な化学式表記にして負イオンをセットする
	 *
	 * @param formula
	 * @param mfcalc
	 */
	public void setFormulaMinus(String formula, MfCalculator mfcalc)
	{
		this.formulaMinus = mfcalc.getFormattedMF_CHONPS_hide1(formula);
	}

	/**
	 * 最適な化学式表記に補正する(正イオンおよび負イオン)
	 *
	 * @param mfcalc
	 */
	public void formatFormula(MfCalculator mfcalc)
	{
		// Reformats both formulas in place, for values assigned directly to the public fields.
		this.formulaPlus = mfcalc.getFormattedMF_CHONPS_hide1(this.formulaPlus);
		this.formulaMinus = mfcalc.getFormattedMF_CHONPS_hide1(this.formulaMinus);
	}
}
