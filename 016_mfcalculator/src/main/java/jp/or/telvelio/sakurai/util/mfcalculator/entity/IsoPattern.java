/*
 * Records how many atoms of one element take each of its isotopes, with isonumber slots in the
 * ascending-mass key order of isoProp. Slots start at -1 and are filled in order;
 * currentSumNumber, currentFilledIndex and hasUnfilledElement report on the filled leading slots.
 * Once every slot is filled and isoProp and combinationNumber are set, setAbundanceAndMass gives
 * this combination's probability and mass, and setTrueLabel gives its text. The array length must
 * match the isoProp size.
 */
package jp.or.telvelio.sakurai.util.mfcalculator.entity;

import java.util.TreeMap;

/**
 * 1元素の同位体の組み合わせを表すクラス
 */
public class IsoPattern
{
	/**
	 * 元素記号
	 */
	public String label = "";

	/**
	 * 同位体の質量数を付けたラベル
	 * <p>
	 * ^質量数 元素記号 個数 の並び
	 */
	public String trueLabel = "";

	/**
	 * 同位体の組み合わせから得られる化学式
	 */
	public String formula = "";

	/**
	 * isotopeの同位体割り振りを表す配列
	 * [0,3,1,4]等(mass-ascending順)、未設定は-1
	 */
	public int[] isonumber;

	/**
	 * 組合せの場合の数
	 */
	public double combinationNumber = 0d;

	/**
	 * 原子の同位体存在比率と質量(質量-存在比の対応表)を代入する
	 */
	public TreeMap<Double, Double> isoProp = null;

	/**
	 * 組合せ存在率
	 */
	public double abundance = 0d;

	/**
	 * 組合せで得られた化学式の合算質量
	 */
	public double sumMass = 0d;

	/**
	 * 全要素を未設定(-1)として生成する
	 *
	 * @param isonumbers 同位体の種類数
	 */
	public IsoPattern(int isonumbers)
	{
		this.isonumber = new int[isonumbers];
		// -1 marks a slot not yet assigned.
		for (int i = 0; i < this.isonumber.length; i++) this.isonumber[i] = -1;
	}

	/**
	 * 同位体構成データからtrueLabelおよび化学式を生成する
	 */
	public void setTrueLabel()
	{
		this.trueLabel = "";
		this.formula = "";
		// TreeMap keys are ascending, so slot i pairs with the i-th lightest isotope.
		Double[] propMasses = this.isoProp.keySet().toArray(new Double[0]);
		for (int i = 0; i < propMasses.length; i++)
		{
			double mass = propMasses[i];
			// Mass is rounded to the nearest integer; counts of zero are skipped, e.g. counts
			// [3,1] for C give "^12C3^13C1" and formula "C3C1".
			int massUnit = (int) (mass + 0.5d);
			int number = this.isonumber[i];
			if (number > 0)
			{
				this.trueLabel += "^" + massUnit + label + number;
				this.formula += label + number;
			}
		}
	}

	/**
	 * abundanceとsumMassをisonumberから自動計算して代入する
	 */
	public void setAbundanceAndMass()
	{
		// Abundance is combinationNumber times each prop^count, e.g. 4 * 0.99^3 * 0.01 ≈ 0.0388; a
		// remaining -1 would be used as the count.
		this.abundance = this.combinationNumber;
		this.sumMass = 0d;
		Double[] propMasses = this.isoProp.keySet().toArray(new Double[0]);
		for (int i = 0; i < propMasses.length; i++)
		{
			double mass = propMasses[i];
			double prop = this.isoProp.get(mass);
			int number = this.isonumber[i];
			this.abundance *= Math.pow(prop, number);
			this.sumMass += mass * number;
		}
	}

	public void setIsoProp(TreeMap<Double, Double> isoProp)
	{
		this.isoProp = isoProp;
	}

	/**
	 * 指定した同位体までの個数を全て足し合わせた値を返す
	 *
	 * @param index 同位体のインデックス(0始まり)
	 * @return 同位体個数累積
	 */
	public int getCumulativeNumber(int index)
	{
		int ret = 0;
		// The index is inclusive, and any -1 slot up to it is added as -1.
		for (int i = 0; i <= index; i++)
			ret += this.isonumber[i];
		return ret;
	}


	public String printIsoNumbers()
	{
		String ret = "";
		for (int number : this.isonumber)
		{
			if (ret.equals("")) ret += number;
			else ret += "\t" + number;
		}
		return ret;
	}

	public int currentSumNumber()
	{
		int ret = 0;
		for (int number : this.isonumber)
		{
			// Stops at the first unassigned slot, so only the filled prefix counts.
			if (number == -1) break;
			ret += number;
		}
		return ret;
	}

	public int currentFilledIndex()
	{
		int ret = -1;
		// Gives -1 when the first slot is still unassigned.
		for (int i = 0; i < this.isonumber.length; i++)
		{
			if (this.isonumber[i] == -1) break;
			ret = i;
		}
		return ret;
	}

	public boolean hasUnfilledElement()
	{
		for (int number : this.isonumber)
		{
			if (number == -1) return true;
		}
		return false;
	}
}
