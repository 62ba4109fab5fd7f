/*
 * Computes Savitzky-Golay filter coefficients for a window of nl left and nr right points,
 * polynomial degree m and derivative order ld. It sets up the least-squares normal equations and
 * solves them with LibSakura's matrix inverse and product. Parameters must be set before
 * getCoefficients is called. Each result is cached in history under its parameter set and left in
 * c. getReorderedCoefficients turns that wrap-around layout into left-to-right order.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;

/**
 * Savitzky-Golayフィルター計算クラス
 */
public class SavitzkyGolayCoefficient {
	
	/** 全データ数、左右のサンプル数、微分次数、多項式の次数 */
	private int np, nl, nr, ld, m;
	
	/** Savitzky-Golay計算に使うパラメータ */
	private double[] c;
	
	/** 計算済みの係数(パラメータの組をキーとする) */
	private HashMap<String, double[]> history;
	
	public void setParameters( int np, int nl, int nr, int ld, int m ) {
		this.np = np;
		this.nl = nl;
		this.nr = nr;
		this.ld = ld;
		this.m = m;
	}
	
	/**
	 * Savitzky-Golay計算に使うパラメータを導出する。
	 * 
	 * npがnl+nr+1より小さい場合は、nl+nr+1に設定される。
	 * 
	 * @return		Savitzky-Golay計算に使うパラメータ。パラメータが不正な場合はnull
	 */
	public double[] getCoefficients( ) {
		c = null;
		
		//範囲確認
		if( (nl < 0) || (nr < 0) || (ld > m) || (nl + nr < m) ) {
			System.out.println( "Bad Parameters." );
			return null;
		}
		
		if( np < nl + nr + 1) {
			np = nl + nr + 1;
			System.out.println( "Parameter np was set to: " + np );
		}
		
		// The key uses np after the adjustment above and matches the key built in setHistory.
		String key = "" + np + "\t" + nl + "\t" + nr + "\t" + ld + "\t" + m;

		//連立一次方程式を解いて係数tmpBを導出する。
		{
			// A cache hit returns the stored array itself and also makes it the current c.
			if( history != null && history.containsKey( key ) ) {
				c = history.get( key );
				return history.get( key );
			}
			double[][] a = new double[m + 1][m + 1];
			double[] b = new double[m + 1];

			// Builds a[i][j] as the sum of k^(i+j) over k=-nl..nr, computing each power sum once.
			// The sum starts at 1 only for power 0, which counts the k=0 term that both loops
			// skip.
			for( int ipj = 0; ipj <= m * 2; ipj++ ) {
				double sum = ipj != 0 ? 0 : 1;
				for( int k = 1; k <= nr; k++ ) {
					sum += Math.pow( k, ipj );
				}
				for( int k = 1; k <= nl; k++ ) {
					sum += Math.pow( -k, ipj );
				}
				// imj moves in steps of 2 with the same parity as ipj, so both indices stay whole
				// and within 0..m; for m=2 and ipj=3, mm=1 fills a[1][2] and a[2][1].
				int mm = Math.min( ipj, 2 * m - ipj );
				for( int imj = -mm; imj <= mm; imj += 2 ) {
					a[(ipj + imj) / 2][(ipj - imj) / 2] = sum;
				}
			}
			for( int j = 0; j < m + 1; j++ ) {
				b[j] = 0;
			}
			// The unit vector at ld picks out the coefficient for the requested derivative when
			// the system is solved.
			b[ld] = 1;
			double[][] invA = LibSakura.reverse( a );
			double[] tmpB = LibSakura.product( invA, b );
			
			//宣言後、0で初期化
			c = new double[np];
			for( int k = 0; k < np; k++ ) {
				c[k] = 0;
			}

			// The coefficient for offset k is the polynomial with coefficients tmpB evaluated at
			// k. It is stored at index (np-k)%np; with nl=nr=2 and np=5, indices 0..4 hold offsets
			// 0,-1,-2,+2,+1. Indices not reached stay 0 when np > nl+nr+1.
			for( int k = -nl; k <= nr; k++ ) {
				double sum = tmpB[0];
				double fac = 1;
				for( int mm = 1; mm <= m; mm++ ) {
					fac *= k;
					sum += tmpB[mm] * fac;
				}
				int kk = (np - k) % np;
				c[kk] = sum;
			}
			// Stores an element-by-element copy under the same key used for the lookup.
			setHistory(c);
		}
		
		return c;
	}


	public int getLd() {
		return ld;
	}


	public void setLd(int ld) {
		this.ld = ld;
	}


	public int getM() {
		return m;
	}


	public void setM(int m) {
		this.m = m;
	}


	public int getNl() {
		return nl;
	}


	public void setNl(int nl) {
		this.nl = nl;
	}


	public int getNp() {
		return np;
	}


	public void setNp(int np) {
		this.np = np;
	}


	public int getNr() {
		return nr;
	}


	public void setNr(int nr) {
		this.nr = nr;
	}
	
	/**
	 * 本ライブラリで本来の使い方をするための係数を返す。
	 * 
	 * 係数配列では中央のデータの係数が先頭(インデックス=0)に配置されているが、これを左端のデータから順に並べ替えたものを返す。
	 * 
	 * @return 本ライブラリで本来の使い方をするための係数
	 */
	public double[] getReorderedCoefficients() {
		// c is null until getCoefficients has succeeded.
		if( c == null ) {
			return null;
		}
		double[] ret = new double[c.length];
		for( int i = 0; i < c.length; i++ ) {
			ret[i] = 0;
		}
		
		int count = 0;
		// For np=5 and nl=nr=2, this yields c[2],c[1],c[0],c[4],c[3], i.e. offsets -2 to +2. Any
		// zero padding from a larger np ends up at the end.
		for( int i = nl; i >= 1; i-- ) {
			ret[count] = c[i];
			count += 1;
		}
		ret[count] = c[0];
		count += 1;
		for( int i = c.length - 1; i >= nl + 1; i-- ) {
			ret[count] = c[i];
			count += 1;
		}
		
		return ret;
	}
	
	private void setHistory( double[] c ) {
		if( history == null ) {
			history = new HashMap<String, double[]>();
		}

		String key = "";
		key = "" + np + "\t" + nl + "\t" + nr + "\t" + ld + "\t" + m;
		double[] copyOfC = null;
		if( c != null ) {
			copyOfC = new double[c.length];
			for( int i = 0; i < copyOfC.length; i++ ) {
				copyOfC[i] = c[i];
			}
		}
		history.put(key, copyOfC);
	}

	public double[] getC() {
		return c;
	}


}
