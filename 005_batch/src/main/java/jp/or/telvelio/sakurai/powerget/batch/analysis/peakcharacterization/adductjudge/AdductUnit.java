/*
 * Describes one ionization rule and converts between an observed m/z and the neutral mass it
 * implies. Both conversions compute the same inner mass from formulaPlus, formulaMinus and
 * massPlus with the MfCalculator, then apply charge and numMolecule. For the same unit and
 * calculator, getIonizedMass and getDeionizedMass undo each other. title and indexUnitInsertion
 * feed AdductLabel.getLabel. The formula setters store formulas in the calculator's formatted
 * form.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

/**
 * adduct要素を表すクラス.
 */
public class AdductUnit {

	/**
	 * AdductのToString
	 */
	public String title = "";

	/**
	 * 重合度を示す．ここにはmassと組成を表す数を入れるので，和や合成でmassが倍加するものでは１以外の数を指定する．
	 */
	public int numMolecule = 0;

	/**
	 * 加算する組成式
	 */
	public String formulaPlus = "";
	/**
	 * 減算する組成式
	 */
	public String formulaMinus = "";

	/**
	 * massのプラス要素となる値
	 */
	public double massPlus = 0D;

	/**
	 * 荷電量
	 * <br>0の場合は チャージなし用の計算とする。
	 */
	public int charge = 0;

	/**
	 * titleの中で反復単位の文字列を挿入する位置
	 */
	public int indexUnitInsertion = 0;

	/**
	 * デフォルトで1個組み合わせとして利用するかどうか。
	 */
	public boolean isDefault;

	/**
	 * このAdductUnitが現在有効=利用可能状態である。
	 */
	public boolean valid;


	/**
	 * コンストラクタ
	 */
	public AdductUnit(){
	}


	/**
	 * 自分自身のコピーを取得する。
	 * @return コピーインスタンス
	 */
	public AdductUnit getCopy() {
		AdductUnit ret = new AdductUnit();
		// Every field is a primitive or an immutable String, so the copy shares no mutable state
		// with this unit.
		ret.title  = this.title;
		ret.numMolecule  = this.numMolecule;
		ret.formulaPlus  = this.formulaPlus;
		ret.formulaMinus  = this.formulaMinus;
		ret.massPlus  = this.massPlus;
		ret.charge = this.charge;
		ret.indexUnitInsertion = this.indexUnitInsertion;
		ret.isDefault = this.isDefault;
		ret.valid  = this.valid;
		return ret;
	}


	/**
	 * 自身と同じかどうかを判定する。
	 * @param adduct 対象AdductUnit
	 * @return 同じ場合true（validは比較しない）
	 */
	public boolean equals(AdductUnit adduct) {
		// This overloads Object.equals rather than overriding it, so HashMap, HashSet and
		// List.contains still compare AdductUnit instances by identity. massPlus is compared with
		// exact double equality.
		if (!this.title.equals(adduct.title))  return false;
		if (this.numMolecule!=adduct.numMolecule) return false;
		if (!this.formulaPlus.equals(adduct.formulaPlus)) return false;
		if (!this.formulaMinus.equals(adduct.formulaMinus)) return false;
		if (this.massPlus!=adduct.massPlus) return false;
		if (this.charge != adduct.charge) return false;
		if (this.indexUnitInsertion != adduct.indexUnitInsertion) return false;
		if (this.isDefault!=adduct.isDefault) return false;

		return true;
	}



	/**
	 * AdductUnitに従いイオン化した組成をもつm/zを脱イオン化し仮想中性質量に変換する．
	 * @param ionizedMass イオン化状態のm/z
	 * @param mfcalc MFcalculatorインスタンス
	 * @return 中性質量
     */
	public double getDeionizedMass(double ionizedMass, MfCalculator mfcalc) {
		double ret = 0d;

		// innerMass is the net mass the rule adds. numMolecule must be nonzero, because both
		// branches divide by it.
		double innerMass = mfcalc.getExactMass(this.formulaPlus) - mfcalc.getExactMass(this.formulaMinus) + this.massPlus;

		if (this.charge!=0) {

			double valence = 1d;
			if (this.charge < 0) valence = -1d;
			// Undoes getIonizedMass. One electron weight is added back for positive charge or
			// removed for negative charge. The result is then multiplied by the absolute charge,
			// innerMass is subtracted, and the total is split across numMolecule. For charge 2,
			// numMolecule 1, innerMass 2 and an m/z of 500 minus one electron weight, the result
			// is 998.
			ret = (((double)ionizedMass + mfcalc.getElectronWeight() * (double)valence) * Math.abs((double)this.charge) - (double)innerMass) / (double)this.numMolecule;
		} else {	//チャージなしの場合
			ret = (ionizedMass - innerMass) / (double)this.numMolecule;
		}

		return ret;
	}

	/**
	 * AdductUnitに従い脱イオン化した組成をもつ質量をイオン化した値に変換する．
	 * @param deionizedMass　中性質量
	 * @param mfcalc　MFcalculatorインスタンス
	 * @return　イオン化したときのm/z
     */
	public double getIonizedMass(double deionizedMass, MfCalculator mfcalc) {
		double ret = 0d;

		double innerMass = mfcalc.getExactMass(this.formulaPlus) - mfcalc.getExactMass(this.formulaMinus) + this.massPlus;

		if (this.charge!=0) {
			// numMolecule copies of the neutral mass plus innerMass, minus charge electron
			// weights, divided by the absolute charge. A neutral mass of 998 with the unit above
			// gives 500 minus one electron weight.
			ret = ((double) this.numMolecule * deionizedMass  + (double)innerMass - (double)this.charge * mfcalc.getElectronWeight()) / Math.abs((double)this.charge);
		} else {	//チャージなしの場合
			ret = (double)this.numMolecule * deionizedMass + innerMass;
		}

		return ret;
	}


	/**
	 * 自分自身の表示用文字列を取得する。
	 * @return タブ区切りの表示用文字列
	 */
	public String toPrintString() {
		String ret = "";

		// The fields come out tab-separated in declaration order, with valid last.
		ret += this.title + "\t";
		ret += this.numMolecule + "\t";
		ret += this.formulaPlus + "\t";
		ret += this.formulaMinus + "\t";
		ret += this.massPlus + "\t";
		ret += this.charge + "\t";
		ret += this.indexUnitInsertion + "\t";
		ret += this.isDefault+ "\t";
		ret += this.valid;

		return ret;
	}


	/**
	 * formulaPlusの文字列をセットする。
	 * @param formula formulaPlus文字列
	 * @param mfcalc Mfcalculatorインスタンス
	 */
	public void setFormulaPlus(String formula, MfCalculator mfcalc) {
		// The formula is stored only in the calculator's formatted form, so later mass lookups
		// read the formatted string.
		this.formulaPlus = mfcalc.getFormattedMF_CHONPS_hide1(formula);
		return;
	}

	/**
	 * formulaMinusの文字列をセットする。
	 * @param formula formulaMinus文字列
	 * @param mfcalc Mfcalculatorインスタンス
	 */
	public void setFormulaMinus(String formula, MfCalculator mfcalc) {
		this.formulaMinus = mfcalc.getFormattedMF_CHONPS_hide1(formula);
		return;
	}

	/**
	 * formulaPlus, formulaMinusの文字列をフォーマットする。
	 * @param mfcalc Mfcalculatorインスタンス
	 */
	public void formatFormula(MfCalculator mfcalc) {
		this.formulaPlus = mfcalc.getFormattedMF_CHONPS_hide1(this.formulaPlus);
		this.formulaMinus = mfcalc.getFormattedMF_CHONPS_hide1(this.formulaMinus);
	}

}
