/*
 * Stores one element entry: symbol, relative atomic weight, a mass number rounded from that
 * weight, and a natural abundance that can be changed and later reset to the constructor value.
 */
package jp.or.telvelio.sakurai.util.mfcalculator.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 元素のデータを保持するクラス
 */
public class AtomData
{
	/**
	 * 元素記号
	 */
	private String name;

	/**
	 * 相対原子量
	 */
	private double atomicWeight;

	/**
	 * 質量数
	 */
	private int massNumber;

	/**
	 * 天然存在比率(0-1の範囲とする)
	 */
	private double naturalAbundance;

	/**
	 * 天然存在比率(0-1の範囲とする)の初期値(復元用)
	 */
	private final double naturalAbundance_org;

	/**
	 * 元素の名称、相対原子量、天然存在比率を指定して生成する
	 *
	 * @param name 元素記号
	 * @param atomWeight 相対原子量
	 * @param naturalAbundance 天然存在比率(0-1の範囲とする)
	 */
	public AtomData(String name, double atomWeight, double naturalAbundance)
	{
		this.name = name;
		this.atomicWeight = atomWeight;
		// roundHU with m 1 rounds half-up to a whole number, e.g. 34.97 becomes 35;
		// setAtomicWeight does not recompute this.
		this.massNumber = (int)AtomData.roundHU(atomWeight, 1);
		this.naturalAbundance = naturalAbundance;
		// The final copy lets restoreNaturalAbundance undo any setNaturalAbundance call.
		this.naturalAbundance_org = naturalAbundance;
	}

	public String getName()
	{
		return this.name;
	}

	public double getAtomicWeight()
	{
		return this.atomicWeight;
	}

	public double getNaturalAbundance()
	{
		return this.naturalAbundance;
	}

	@Override
	public String toString()
	{
		// Tab-separated symbol, weight and current abundance; the mass number is not included.
		String ret = this.name + "\t" + this.atomicWeight + "\t" + this.naturalAbundance;
		return ret;
	}

	/**
	 * 元素記号を設定する
	 *
	 * @param name
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public void setAtomicWeight(double weight)
	{
		this.atomicWeight = weight;
	}

	public void setNaturalAbundance(double abundance)
	{
		this.naturalAbundance = abundance;
	}

	public void restoreNaturalAbundance()
	{
		this.naturalAbundance = this.naturalAbundance_org;
	}

	public int getMassNumber()
	{
		return massNumber;
	}

	public void setMassNumber(int massNumber)
	{
		this.massNumber = massNumber;
	}

	public double getNaturalAbundance_org()
	{
		return naturalAbundance_org;
	}

	/**
	 * 四捨五入
	 *
	 * @param in 入力数値
	 * @param m 丸め後最小位(1で整数化、2以上でm-1桁の小数化、0以下で10^(1-m)の位での丸め)
	 * @return 丸め後の数値
	 */
	private static double roundHU(double in, int m)
	{
		double out;
		// m is decremented first so it becomes the decimal scale: m 1 gives scale 0, m 3 gives two
		// decimals; String.valueOf makes BigDecimal round the printed decimal rather than the
		// binary expansion.
		if (--m >= 0)
		{
			BigDecimal bd = new BigDecimal(String.valueOf(in));
			out = bd.setScale(m, RoundingMode.HALF_UP).doubleValue();
		}
		else
		{
			// For m of 0 or less the value is rounded at 10^(-m) after decrementing: m 0 gives 10,
			// so 1234.5 / 10 = 123.45 rounds to 123, times 10 gives 1230.
			double value = Math.pow(10, -m);
			in = in / value;
			BigDecimal bd = new BigDecimal(String.valueOf(in));
			out = bd.setScale(0, RoundingMode.HALF_UP).doubleValue();
			out = out * value;
		}
		return out;
	}
}
