package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

public class LibSakura
{

	public LibSakura()
	{
	}

	/**
	 * Evaluates the straight line through (x1,y1) and (x2,y2) at x, also outside the interval.
	 * Example: x=1.5 between (1,10) and (2,20) gives 15. Equal x1 and x2 give Infinity or NaN.
	 */
	static public double linearApproximation(double x,double y1,double y2,double x1,double x2)
	{
		double y;

		y = y1+(y2-y1)*(x-x1)/(x2-x1);

		return y;
	}

	// HU方式のroundingを行う
	static public double roundHU(double input,int digits)
	{
		double out;

		// digits is decremented first, so 1 rounds to an integer and 3 keeps two decimals (2.345
		// gives 2.35). 0 rounds to tens and -1 to hundreds (1234.5 gives 1200).
		if (--digits>=0)
		{
			 // Building from the decimal string rounds the printed value. The binary value of
			 // 2.345 lies just below it and would round down.
			 BigDecimal bd = new BigDecimal(String.valueOf(input));
			 out = bd.setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		else
		{
			double value = Math.pow(10.0, -digits);
			input = input/value;

			BigDecimal bd = new BigDecimal(String.valueOf(input));
			out = bd.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();

			out = out*value;

		}

		return out;
	}

	// doubleのdigit，小数点何位までかをlogを利用して調べる
	// 入力が1000.00の場合は，-3が返る
	// 入力が0.001の場合は，3が返る
	public static int decimalPoint(double value)
	{
		int ret = 0;


		if (value != 0)
		{
			// The cast truncates toward zero: 150 gives -2 and 0.005 gives 2. A negative input
			// makes log10 NaN, which casts to 0.
			ret = -(int) Math.log10(value);
		}
		else
		{
			ret = 0;
		}

		return ret;
	}

	public static double tcalc1Sample(double ave,double stv,int n)
	{
		double ret;

		// stv is divided by n before the root, so it acts as a variance. ave 2, stv 4, n 16 gives
		// 2/0.5 = 4.
		ret = ave / Math.sqrt(stv / n);

		return ret;
	}

	// t値を求めてみる
	// 2組のデータにt検定を行うには，各サンプルの平均値と標準偏差が必要
	public static double tcalc(double ave1,double stv1,int n1,double ave2,double stv2,int n2)
	{
		double rett;

		// Both branches give the absolute mean difference, so the result is never negative. stv1
		// and stv2 act as variances.
		if (ave1 < ave2)
		{
			rett = (ave2 - ave1) / Math.sqrt((stv1 / n1) + (stv2 / n2));
		}
		else
		{
			rett = (ave1 - ave2) / Math.sqrt((stv1 / n1) + (stv2 / n2));
		}

		return rett;

	}

	// tの絶対値とdegree of freedomからpの値を求める
	// This routine calculates the probability for a Student's T-score.
	public static double pcalc(double t, int df)
	{
		int    i;
		double pi = 3.1415926535897932384626433832795;
		double c2, s, p;
		double retp;

		// INITIALIZE
		c2 = df/(df + t*t);
		s = Math.sqrt(1.0 - c2);
		if(t < 0.0) s = -s;

		// DO METHOD BASED ON NDF
		p = 0.0;
		// The series starts at 3 for odd df and at 2 for even df, stepping by 2.
		for(i = (df%2) + 2; i <= df; i += 2)
		{
			p = p + s;
			s = s*((double) (i-1)*c2/(double) i);
		}

		if(( df & 1) != 0)
		{
			retp = .5 + (p*Math.sqrt(c2) + Math.atan(t/Math.sqrt((double)df)))/pi;
		}
		else
		{
			retp = (1.0 + p) / 2;
		}

		// retp is the lower-tail value, so an upper-tail probability is returned. df=1, t=1 gives
		// 0.25; t=0 gives 0.5.
		return 1 - retp;
	}

	// t分布のtValue値(t-distribution's t value)を返す．
	// degree of freedomとp値を与える．
	public static double tDistInverseP(int df,double p)
	{
		double ret = 0;

		double PI = Math.PI;
		double PIS = Math.sqrt(PI);
		double df2 = 0.5 * df;
		int[] ind = new int[1];

		if (df == 1)
		{
			// Closed form for df=1: p=0.25 gives tan(pi/4) = 1.
			ret = Math.tan(PI * (0.5 - p));
		}
		else if (df == 2)
		{
			double c;
			if (p > 0.5)
				c = -1;
			else
				c = 1;
			// Closed form for df=2: p=0.05 gives sqrt(2*0.81/0.19) = 2.92. p above 0.5 flips the
			// sign.
			p = 1 - 2 * p;
			p = p * p;
			ret = c * Math.sqrt(2 * p / (1 - p));
		}
		else
		{
			double t0, x, e;
			// The normal quantile seeds the search. If it fails, ind is negative and 0 is
			// returned.
			double yq = normalSDistP(p, ind);
			if (ind[0] >= 0)
			{
				x = 1 - 1.0 / (4 * df);
				e = x * x - yq * yq / (2 * df);
				if (e > 0.5)
					t0 = yq / Math.sqrt(e);
				else
				{
					// Used when e is too small for the first estimate to be usable.
					x = Math.sqrt(df) / (PIS * p * df * gamma(df2, ind)
							/ gamma(df2 + 0.5, ind));
					t0 = Math.pow(x, 1.0 / df);
				}
				// Step tolerance 1e-6, residual tolerance 1e-10, at most 100 iterations.
				ret = newton(t0, 0.000001, 0.0000000001, 100, ind, df, p);
			}
		}

		return ret;
	}

	// Newton法で上側確率pに対するt値を求める
	public static double newton(double x1, double eps1, double eps2, int max, int[] ind, int df, double p)
	{
		double x, g, dg;
		double[] w, tmp;
		x = x1;
		// ind counts iterations and is set to -1 when the iteration limit is hit or the derivative
		// is near zero. The last x is returned either way.
		ind[0] = 0;
		int sw = 0;
		while ((sw == 0) && (ind[0] >= 0))
		{
			ind[0]++;
			sw = 1;
			w = new double[1];
			// g is zero when the upper tail at x1 equals p.
			g = cumulativeTDist(x1, w, df) - 1.0 + p;
			if (Math.abs(g) > eps2)
			{
				if (ind[0] <= max)
				{
					tmp = new double[1];
					// Called again only for the density written into tmp.
					cumulativeTDist(x1, tmp, df);
					dg = tmp[0];
					if (Math.abs(dg) > eps2)
					{
						x = x1 - g / dg;
						if (Math.abs(x - x1) > eps1)
						{
							// Iteration stops once the step is within eps1 either absolutely or
							// relative to x.
							if (Math.abs(x - x1) > eps1 * Math.abs(x))
							{
								sw = 0;
								x1 = x;
							}

						}
					}
					else
						ind[0] = -1;
				}
				else
					ind[0] = -1;
			}
		}
		return x;
	}

	// 正規分布．ここでは，平均値：0，分散：1．．
	// p値(上側確率)に対する引数を返す．
	// 用いるのはbisectionメソッド
	public static double normalSDistP(double p, int[] ind)
	{
		double ret = 0;

		// Finds x with upper tail p in [-7,7]; p=0.025 gives about 1.96. p beyond the range of the
		// bracket sets ind to -1 and returns 0.
		ret = bisection(-7.0, 7.0, 0.000001, 0.0000000001, 100, ind, p);

		return ret;
	}

	// indを省略した版
	public static double normalSDistP(double p)
	{
		double ret = 0;
		int[] ind = new int[1];
		ret = normalSDistP(p, ind);
		return ret;
	}


	// 正規分布のp値を返す．
	// 平均値：0，分散：1．
	// ここでは簡略化された数式で計算している．
	public static double normalSDist(double x, double[] pdf)
	{
		double P, y, z;

		// The density is also written to pdf[0], so the array needs at least one slot.
		pdf[0] = Math.exp(-0.5 * x * x) / Math.sqrt(2.0 * Math.PI);

		// The constant is 1/sqrt(2), so z approximates erf(|x|/sqrt(2)) and P is 0.5 plus or minus
		// half of it.
		y = 0.70710678118654 * Math.abs(x);
		z = 1 + y
				* (0.0705230784 + y
						* (0.0422820123 + y
								* (0.0092705272 + y
										* (0.0001520143 + y
												* (0.0002765672 + y * 0.0000430638)))));

		P = 1.0 - Math.pow(z, -16.0);

		if (x < 0)
			P = 0.5 - 0.5 * P;
		else
			P = 0.5 + 0.5 * P;

		return P;
	}

	public static double normalDistPDF(double x, double mean, double sigma)
	{
		double y;
		y = Math.exp(-0.5 * ((x - mean) * (x - mean)) / (sigma * sigma))
				/ (Math.sqrt(2 * Math.PI) * sigma);
		return y;
	}

	public static double normalSDistPDF(double x)
	{
		double y;
		y = Math.exp(-0.5 * x * x) / Math.sqrt(2.0 * Math.PI);
		return y;
	}

	public static double normalSDist(double x)
	{
		double P;
		double[] w = new double[1];
		P = normalSDist(x, w);
		return P;
	}

	// 二分法で上側確率pに対する点xを見つけ出すメソッド
	public static double bisection(double x1, double x2, double eps1,
			double eps2, int max, int[] ind, double p)
	{
		double ret = 0;
		double f1, f2, f0;
		double sw;

		f1 = 1.0 - p - normalSDist(x1);
		f2 = 1.0 - p - normalSDist(x2);

		// Equal signs at both ends mean no bracketed root. ind is then -1 and 0 is returned.
		if (f1 * f2 > 0.0)
		{
			ind[0] = -1;
		}
		else
		{
			ind[0] = 0;
			if (f1 * f2 == 0.0)
			{
				if (f1 == 0.0)
					ret = x1;
				else
					ret = x2;
			}
			else
			{
				sw = 0.0;
				while ((sw == 0.0) && (ind[0] >= 0))
				{

					sw = 1.0;
					ind[0]++;

					ret = 0.5 * (x1 + x2);
					f0 = 1.0 - p - normalSDist(ret);
					if (Math.abs(f0) > eps2)
					{
						if (ind[0] <= max)
						{
							if (Math.abs(x1 - x2) > eps1)
							{
								if (Math.abs(x1 - x2) > eps1 * Math.abs(x2))
								{
									sw = 0;
									// Keeps the half whose end values still differ in sign.
									if (f0 * f1 < 0.0)
									{
										x2 = ret;
										f2 = f0;
									}
									else
									{
										x1 = ret;
										f1 = f0;
									}
								}
							}
						}
						else
							ind[0] = -1;
					}
				}
			}
		}

		return ret;
	}

	// tValueがt値．df=degree of freedom自由度．
	// Student's t-distributionの分布関数．
	public static double cumulativeTDist(double tValue, double[] derivative,int df)
	{
		double PI = Math.PI;
		double u, p, x, t2;
		double sign = 1.0;
		int ia;

		if (tValue < 0)
			sign = -1.0;
		// Keeps t off zero because the derivative below divides by |t|.
		if (Math.abs(tValue) < 1e-10)
			tValue = sign * 1e-10;

		t2 = tValue * tValue;
		// x stays in [0,1) for any finite t.
		x = (t2) / (t2 + df);

		if (df % 2 == 0)
		{
			u = Math.sqrt(x) * (1.0 - x) / 2.0;
			p = Math.sqrt(x);
			ia = 2;
		}
		else
		{
			u = Math.sqrt(x * (1.0 - x)) / PI;
			p = 1.0 - 2.0 * Math.atan2(Math.sqrt(1.0 - x), Math.sqrt(x)) / PI;
			ia = 1;
		}

		if (ia != df)
		{
			for (int i = ia; i <= df - 2; i = i + 2)
			{
				p = p + 2.0 * u / i;
				u = u * ((1.0 + i) / i * (1.0 - x));
			}
		}

		// This equals the t density. For df=1 it is 1/(pi*(1+t*t)).
		derivative[0] = u / Math.abs(tValue);
		// p so far is P(|T|<|t|), which is turned into the lower-tail value. df=1, t=1 gives 0.75.
		p = 0.5 + 0.5 * sign * p;

		return p;
	}

	// Student's t-distributuion．
	// 条件は，
	// tValue: t値（絶対値で扱う），df: degree of freedom，option: 1 or 2
	// option=1は，片側検定，
	// option=2は，両側検定
	// optionが1でも2でもないときは-1を返す．
	public static double tDistExcel(double tValue, int df, int option)
	{
		// With df=1 and t=1, option 1 gives 0.25 and option 2 gives 0.5.
		double ret = 0;
		double[] dd = new double[1];

		tValue = Math.abs(tValue);

		if ((option == 1) || (option == 2))
		{
			if (option == 1)
			{
				ret = cumulativeTDist(tValue, dd, df);
				ret = 1.0 - ret;
			}
			else if (option == 2)
			{
				ret = cumulativeTDist(tValue, dd, df);
				ret = 2.0 - 2.0 * ret;
			}
		}
		else
		{
			ret = -1.0;
		}

		return ret;
	}

	public static double gamma(double x, int[] errorFlag)
	{
		double g;
		int k;
		double err, v, y, s, t, w;

		errorFlag[0] = 0;
		g = 0.0;

		// Stirling series, where 2.5066... is sqrt(2*pi).
		if (x > 5.0)
		{
			v = 1.0 / x;
			s = (((((((-0.000592166437354 * v + 6.97281375837e-05)
					* v + 0.00078403922172) * v - 0.000229472093621)
					* v - 0.00268132716049) * v + 0.00347222222222)
					* v + 0.0833333333333) * v + 1.0);
			g = 2.506628274631001 * Math.exp(-x) * Math.pow(x, x - 0.5) * s;
		}
		else
		{

			err = 1.0e-20;
			w = x;
			t = 1.0;

			if (x < 1.5)
			{
				// Non-positive integers are poles. errorFlag becomes -1, but g is still computed,
				// so callers must check the flag.
				if (x < err)
				{
					k = (int) x;
					y = (double) k - x;
					if (Math.abs(y) < err || Math.abs(1 - y) < err)
						errorFlag[0] = -1;
				}

				if (errorFlag[0] == 0)
				{
					// Recurrence shifts w into [1.5,2.5]. x=0.5 gives t=2 and 2*0.886 = 1.772.
					while (w < 1.5)
					{
						t = t / w;
						w += 1.0;
					}
				}
			}
			else
			{
				if (w > 2.5)
				{
					// x=4 leaves w=2 and t=6, so the polynomial near 1 gives 6.
					while (w > 2.5)
					{
						w -= 1.0;
						t = t * w;
					}
				}
			}

			w -= 2.0;

			g = (((((((0.0021385778 * w - 0.0034961289) * w + 0.0122995771) * w
					- 0.00012513767) * w + 0.0740648982) * w + 0.0815652323)
					* w + 0.411849671) * w + 0.422784604) * w
					+ 0.999999926;
			g *= t;

		}

		return g;
	}

	/**
	 * This routine reverse the matrix which receive the 2 dimension array.
	 *
	 * If supplied matrix is not square, then returns null.
	 *
	 * @param inA supplied 2-dimensional matrix
	 * @return reversed matrix
	 */
	static public double[][] reverse(double inA[][])
	{
		if (inA == null)
			return null;

		// Only row 0 is checked. An empty outer array throws here.
		if (inA.length != inA[0].length)
			return null;

		int n = inA.length;

		double ret[][] = new double[n][n];

		// Second arg is 2 times size
		double a[][] = new double[n][2 * n];
		int i, j;

		for (i = 0; i < n; i++)
		{
			for (j = 0; j < n; j++)
				a[i][j] = inA[i][j];

			for (j = n; j < 2 * n; j++)
			{
				if (i + n == j)
					a[i][j] = 1;
				else
					a[i][j] = 0;
			}
		}

		// lu function decomposes a in place
		int judge = lu(n, a);
		// On a singular pivot the all-zero matrix is returned, not null.
		if (judge != 1)
		{

			forward(n, a);
			backward(n, a);

			for (i = 0; i < n; i++)
			{
				for (j = 0; j < n; j++)
					ret[i][j] = a[i][n + j];
			}

			return ret;
		}

		return ret;
	}

	// Part of reverse matrix operation
	// Return 1 if it fails, 0 if it success
	public static int lu(int n, double a[][])
	{
		double l[][];
		double u[][];
		double b[][];

		int p, q, r, t;
		int k;
		double d;

		for (p = 0; p < n; p++)
		{

			pivot(p, n, a);

			// Decompose
			// The diag of a will be L without 1
			// If a[p][p] is all-0, then end
			if (a[p][p] == 0)
			{
				System.out.println("No invert A");
				return 1;
			}

			for (q = p + 1; q < n; q++)
			{
				for (r = p + 1; r < n; r++)
				{
					// Multipliers are not stored here; they are divided out below.
					a[q][r] = a[q][r] - a[p][r] * a[q][p] / a[p][p];
				}
			}
		}

		l = new double[n][n];
		u = new double[n][n];
		b = new double[n][2 * n];

		for (p = 0; p < n; p++)
		{
			for (q = 0; q < n; q++)
			{
				l[p][q] = 0;
			}
		}

		// getting u matrix
		for (k = 0; k < n; k++)
		{
			for (q = k; q < n; q++)
			{
				u[k][q] = a[k][q];
			}
		}

		// getting l matrix
		for (k = 1; k < n; k++)
		{
			for (q = 0; q < k; q++)
			{
				l[k][q] = a[k][q] / u[q][q];
				// The lower triangle of a now holds the unit-L multipliers that forward() reads.
				a[k][q] = l[k][q];

			}
		}

		for (p = 0; p < n; p++)
		{
			for (q = 0; q < p + 1; q++)
			{
				if (p == q)
					l[p][q] = 1;
			}
		}

		// topy of l and u to b(LU matrix)
		for (p = 0; p < n; p++)
		{
			for (q = 0; q < n; q++)
			{
				d = 0;
				for (t = 0; t < n; t++)
				{
					d = d + l[p][t] * u[t][q];
					b[p][q] = d;
				}
			}
			for (q = n; q < 2 * n; q++)
			{
				b[p][q] = a[p][q];
			}
		}

		return 0;
	}

	// Partial Part-of reverse matrix operation
	private static void pivot(int p, int n, double a[][])
	{

		int q, r;
		int maxNum;
		double max, tmp;

		// increace absolute value according to column
		// return to best column number
		max = Math.abs(a[p][p]);
		maxNum = p;
		if (p != n - 1)
		{
			for (r = p + 1; r < n; r++)
			{
				if (Math.abs(a[r][p]) > max)
				{
					max = Math.abs(a[r][p]);
					maxNum = r;
				}
			}
		}

		// about again moved to best diagonal
		if (maxNum != p)
		{
			// Swaps all 2n columns so the identity half follows the row permutation.
			for (q = 0; q < 2 * n; q++)
			{
				tmp = a[p][q];
				a[p][q] = a[maxNum][q];
				a[maxNum][q] = tmp;
			}
		}
	}

	// Part of reverse matrix operation
	public static void forward(int n, double a[][])
	{

		int p, q, r;

		// Rows go top-down because row p uses rows q<p already updated.
		for (p = 0; p < n; p++)
		{
			for (q = 0; q < p; q++)
			{
				for (r = n; r < 2 * n; r++)
				{
					a[p][r] = a[p][r] - a[q][r] * a[p][q];
				}
			}
		}
	}

	// Part of reverse matrix operation
	public static void backward(int n, double a[][])
	{

		int p, q, r;

		// Set Lower triangle to 0
		// We do not need Lower triangle after forward
		for (p = 0; p < n; p++)
		{
			for (q = 0; q < p; q++)
			{
				a[p][q] = 0;
			}
		}

		for (r = n; r < 2 * n; r++)
		{
			p = n - 1;
			a[p][r] = a[p][r] / a[p][p];
			// Back-substitution goes bottom-up because each row needs the rows below it.
			for (p = n - 2; p >= 0; p--)
			{
				for (q = p + 1; q < n; q++)
				{
					a[p][r] = a[p][r] - a[q][r] * a[p][q];
				}
				a[p][r] = a[p][r] / a[p][p];
			}
		}
	}

	/**
	 * This routine returns the product of input two matrix
	 *
	 * @param a input matrix a
	 * @param b input matrix b
	 * @return product matrix (ax*bx)
	 */
	static public double[][] product(double a[][], double b[][])
	{

		// Check the length
		if (a[0].length != b.length)
		{
			System.out.println("Wrong matrix format.");
			return null;
		}

		// Assumes every row of b has b[0].length entries.
		double c[][] = new double[a.length][b[0].length];
		for (int i = 0; i < c.length; i++)
		{
			for (int j = 0; j < c[0].length; j++)
			{
				c[i][j] = 0;
				for (int k = 0; k < a[0].length; k++)
					c[i][j] += a[i][k] * b[k][j];
			}
		}

		return c;
	}

	/**
	 * This routine returns the product of input mattrix and 'vertical' vector
	 *
	 * @param a input matrix a
	 * @param b input vector b
	 * @return product vector (ax*bx)
	 */
	static public double[] product(double a[][], double b[])
	{

		// Expand b
		double tmpB[][] = new double[b.length][1];
		for (int i = 0; i < tmpB.length; i++)
			tmpB[i][0] = b[i];

		// Using the 'product' routine for matrix
		double tmpC[][] = product(a, tmpB);

		// Contract tmp-product
		double c[] = new double[tmpC.length];

		for (int i = 0; i < tmpC.length; i++)
			c[i] = tmpC[i][0];

		return c;
	}

	/** This method retums the memory usage informations */
	public static String getMemoryInfo()
	{
		String ret = "";

		DecimalFormat f1 = new DecimalFormat("#,### KB");
		DecimalFormat f2 = new DecimalFormat("##.#");

		long free = Runtime.getRuntime().freeMemory() / 1024;
		long total = Runtime.getRuntime().totalMemory() / 1024;
		long max = Runtime.getRuntime().maxMemory() / 1024;
		long used = total - free;

		double ratio = (used * 100.0 / total);

		ret = "Memory info --  Total: " + f1.format(total) + ", Used: " + f1.format(used) + " (" + f2.format(ratio) + "%), "
				+ "Max available: " + f1.format(max);

		return ret;
	}

	/** Return a string of yyyy-mm-dd/hh:mm:ss */
	public static String getTimeStamp()
	{
		int year, month, day, hour, minute, second;
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);

		DecimalFormat dec4 = new DecimalFormat("0000");
		DecimalFormat dec2 = new DecimalFormat("00");

		String ret = "";
		ret = dec4.format(year) + "-" + dec2.format(month) + "-" + dec2.format(day) + "/" + dec2.format(hour) + ":" + dec2.format(minute) + ":"
				+ dec2.format(second);
		return ret;
	}

	/**
	 * This routine calculates what time will be finished
	 *
	 * @param nowTime long
	 * @param startTime long
	 * @param count int
	 * @param total int
	 * @return String .. contains how long time remained.
	 */
	public static String getRestTime(long nowTime, long startTime, int count, int total)
	{

		String ret = "";
		// Average ms per item times total, minus elapsed. 30000 ms for 10 of 100 gives 270 s,
		// shown as "4 min". count 0 throws.
		long predictTime = ((nowTime - startTime) / count) * total;

		predictTime = predictTime - (nowTime - startTime);
		predictTime = predictTime / 1000;

		if (predictTime < 60)
			ret = (int) predictTime + " sec";
		else if (predictTime < (60 * 60))
			ret = (int) (predictTime / 60) + " min";
		else
		{
			int hour = (int) predictTime / 3600;
			int min = (int) ((predictTime - hour * 3600) / 60);
			ret = hour + " hr " + min + " min";
		}

		return ret;
	}

	/**
	 * This routine returns correlation coefficient, Pearson's R 'r', and p-value by t-distibution.
	 *
	 * @param inputA -- Data Array A as double[].
	 * @param inputB -- Data Array B as double[].
	 * @return -- double[0]: r, double[1]: p-value, If you get only r, double[0] is enough
	 */
	public static double[] correlationPearson(double inputA[], double inputB[])
	{

		double result[] = new double[2];

		double cor = 0;
		double pvalue = 1;

		// Check length
		int count = inputA.length;
		if (count != inputB.length)
		{
			System.out.println("Invalid array length");
			// A length mismatch returns {0,0}, not p=1.
			return result;
		}

		// calc mean
		double aveA = 0, aveB = 0;
		for (int i = 0; i < count; i++)
		{
			aveA += inputA[i];
			aveB += inputB[i];
		}

		// An empty input gives 0/0, so the result is NaN.
		aveA = aveA / count;
		aveB = aveB / count;

		// calc sd

		double sdA = 0, sdB = 0;

		for (int i = 0; i < count; i++)
		{
			sdA += ((inputA[i] - aveA) * (inputA[i] - aveA));
			sdB += ((inputB[i] - aveB) * (inputB[i] - aveB));
		}

		sdA = sdA / count;
		sdB = sdB / count;

		sdA = Math.sqrt(sdA);
		sdB = Math.sqrt(sdB);

		for (int i = 0; i < count; i++)
		{
			cor += (inputA[i] - aveA) * (inputB[i] - aveB);
		}
		cor = cor / count;
		cor = cor / (sdA * sdB);

		// R to T-points
		double tvalue = Math.abs(cor) * Math.sqrt(count - 2) / Math.sqrt(1 - cor * cor);

		// T value to p-value
		if (count > 2)
		{
			pvalue = pcalc(tvalue, count - 2);
		}
		else
		{
			pvalue = -1;
		}

		result[0] = cor;
		result[1] = pvalue;

		return result;
	}


	/**
	 * This routine returns correlation coefficient,
	 * Spearman's R 'r', and p-value by t-distribution.
	 *
	 * @param inputA -- Data Array A as double[].
	 * @param inputB -- Data Array B as double[].
	 * @return -- double[0]: r, double[1]: p-value, If you get only r, double[0] is enough
	 */
	public static double[] correlationSpearman(double inputA[], double inputB[])
	{
		double result[] = new double[2];

		double cor = 0;
		double pvalue = 1;

		// Check length
		int count = inputA.length;
		if (count != inputB.length)
		{
			System.out.println("Invalid array length");
			return result;
		}

		double orderedA[] = new double[count];
		double orderedB[] = new double[count];
		double tieA;
		double tieB;
		double d;
		double tx;
		double ty;
		double temp;


		// Order 'A' and 'B' and save to orderedA, orderedB
		tieA = orderForSpearmanCor(inputA, orderedA, count);
		tieB = orderForSpearmanCor(inputB, orderedB, count);

		for (int i=0;i<orderedA.length;i++)
			System.out.print(orderedA[i] + "\t");
		System.out.println();
		for (int i=0;i<orderedB.length;i++)
			System.out.print(orderedB[i] + "\t");
		System.out.println();

		System.out.println("tieA: " + tieA);
		System.out.println("tieB: " + tieB);

		// tie-corrected sums of squares of ranks
		double n = count;
		// For values {5,5,7}, tie is 6 and tx = (27-3-6)/12 = 1.5.
		tx = (n * n * n - n - tieA) / 12.0;
		ty = (n * n * n - n - tieB) / 12.0;

		// get d
		d = 0;
		for (int i=0;i<count;i++)
			d = d + Math.pow(orderedA[i]-orderedB[i],2);

		// get r
		temp = 2.0 * Math.sqrt(tx * ty);
		// Zero when one array is all ties; cor then stays 0.
		if (temp != 0)
			cor = (tx + ty - d) / (temp);

		// R to T-points
		double tvalue = Math.abs(cor) * Math.sqrt(count - 2) / Math.sqrt(1 - cor * cor);

		// T value to p-value
		if (count > 2)
		{
			pvalue = pcalc(tvalue, count - 2);
		}
		else
		{
			pvalue = -1;
		}

		result[0] = cor;
		result[1] = pvalue;

		return result;
	}

	/**
	 * This routine returns (r) and p-value in t-distribution.
	 * This is based on formula!
	 * @param array1 -- input array as double
	 * @param array2 -- input array as double
	 * @return ret -- double[0]: correlation coefficient (r) double[1]: p-value
	 */

	public static double[] correlationCos(double array1[], double array2[])
	{
		double result[] = new double[2];

		double cor = 0;
		double pvalue = 1;

		// Check length
		int count = array1.length;
		if (count != array2.length)
		{
			System.out.println("Invalid array length");
			return result;
		}

		// get sums (Skipped: xbar,ybar respectively)
		double sumx = 0;
		double sumy = 0;
		double sumxy = 0;

		// get sums by loop
		for (int i = 0; i < count; i++)
		{
			// Sums are not mean-centred, so this matches Pearson only for zero-mean data. An
			// all-zero array gives NaN.
			sumx += array1[i] * array1[i];
			sumy += array2[i] * array2[i];
			sumxy += array1[i] * array2[i];
		}

		// get r
		sumx = Math.sqrt(sumx);
		sumy = Math.sqrt(sumy);
		cor = sumxy;
		cor = cor / (sumx * sumy);

		// R to T-points
		double tvalue = Math.abs(cor) * Math.sqrt(count - 2) / Math.sqrt(1 - cor * cor);

		// T value to p-value
		if (count > 2)
		{
			pvalue = pcalc(tvalue, count - 2);
		}
		else
		{
			pvalue = -1;
		}

		result[0] = cor;
		result[1] = pvalue;
		return result;
	}

	// Part of correlationSpearman
	private static final double orderForSpearmanCor(double x[], double ranks[], int n)
	{
		double tie = 0, eq, lt;
		int j;

		// get ranks[] (ties get the average rank)

		for (int i = 0; i < n; i++)
		{
			eq = 0;
			lt = 0;
			for (j = 0; j < n; j++)
			{
				if (x[j] == x[i])
					eq++;
				else if (x[j] < x[i])
					lt++;
			}
			// eq includes x[i] itself, so {5,5,7} ranks as 1.5, 1.5, 3.
			ranks[i] = lt + (eq + 1.0) / 2.0;
			// Each member of a tie group of size t adds t*t-1, so the group totals t^3-t.
			tie += eq * eq - 1.0;
		}
		return tie;
	}

}
