/*
 * Evaluates a polynomial whose coefficient at index i multiplies x^i; setCoefficients stores a
 * copy, but getCoefficients hands back that internal array itself. The no-argument constructor
 * leaves the coefficients null, so setCoefficients must run before getY.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

/**
 * 多項式を表すクラス
 * コンストラクタに多項式の係数の配列を渡す。
 * <p> 例： y=3+x+2x^2+3x^4=> double[] coefficient={3,1,2,0,3} </p>
 * <p> なお、n次関数を表すにはn+1個の係数を配列に格納する必要がある。</p>
 * 格納順番は例のように、配列添字を指数と合わせる。
 */

public class PolynomialFunction
{
	private double[] coefficients;

	public PolynomialFunction()
	{
	}

	public PolynomialFunction(double[] coefficients)
	{
		setCoefficients( coefficients );
	}

	/**
	 * Xに対応するYを計算して値を返す。
	 */
	public double getY(double x)
	{
		double y = 0;
		for(int i=0; i<coefficients.length; i++)
		{
			if (i == 0)
			{
				y += coefficients[i];
			}
			else if(i==1)
			{
				y += coefficients[i]*x;
			}
			else
			{
				y += coefficients[i]*Math.pow( x, i );
			}
		}
		return y;
	}

	public void setCoefficients(double[] coefficients)
	{
		this.coefficients = new double[coefficients.length];
		for(int i=0; i<coefficients.length; i++)
		{
			this.coefficients[i] = coefficients[i];
		}
	}
	public double[] getCoefficients()
	{
		return coefficients;
	}

	/**
	 * 微分した多項式の係数の配列を返す。
	 */
	static public double[] getDifferentiatedCoefficients(double[] coefs )
	{
		// Shifts each coefficient down one index times its old exponent: {3,1,2,0,3} becomes
		// {1,4,0,12}; an empty input gives a negative array size and throws.
		double[] ret = new double[coefs.length-1];

		for (int i=0;i<ret.length;i++)
		{
			ret[i] = (i+1) * coefs[i+1];
		}

		return ret;
	}
}
