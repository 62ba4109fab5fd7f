/*
 * Fits a natural cubic spline through a set of points and samples it for plotting. spline builds
 * one augmented linear system whose unknowns are the four power-basis coefficients of every
 * segment. It solves the system in place in one shared array, using lu_spline (which calls
 * pivot_spline for each column), then forward_spline and backward_spline, and adds a tangent line
 * at each end. getInterpolatedData evaluates the resulting n+1-row table at evenly spaced x
 * values, from left of the first point to right of the last.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

/**
 * スプライン補間を行うクラス
 *
 */
public class SplineInterpolation {
	/**
	 * 基準点からスプライン補間を行い、区分3次多項式の係数を求める。
	 * @param data 基準点を格納する2次元配列。[n][0]がn番目のデータポイントのx座標、[n][1]がy座標とする。
	 * @return 1次元目が区分(0:最初のデータ点より左側の外挿直線, 1〜n-1:各区間, n:最後のデータ点より右側の外挿直線)に対応し、2次元目が区分式の多項式の各項を示す。[0][0] : x^0の前の係数, [0][1] : x^1の前の係数, [0][2] : x^2の前の係数, [0][3] : x^3の前の係数として与えられる。解けなかった場合はすべて0となる。
	 */
	public static double[][] spline(double[][] data){ //Splineを行うメソッド
		// The row layout below needs at least two points; segment i always joins point i to point
		// i+1 in array order.
		final int n= data.length;
		final int coeffNum= (n - 1) * 4;
		final double A[][]=new double[coeffNum][coeffNum+1]; //行列の行と列の数、及び出力が各区画の各パラメータの係数の求解のため、それらのインデックスは0から始まる。(a_0, b_0, c_0, d_0, a_1, b_1, c_1, d_1, …)
		for(int i=0; i<A.length; i++){
			for(int j=0; j<A[0].length; j++){
				A[i][j]=0;//初期化
			}
		}
		double[] x= new double[data.length]; //x座標はインデックスが当てはまる
		double[] y= new double[data.length];
		for(int i=0; i<data.length; i++){
			x[i]=data[i][0];//インデックスは0始まり
			y[i]=data[i][1];
		}// 連立一次方程式の係数行列(A[][])の作成
		//n個のデータ点について考察できる。区別化は(n-1)区分ある。
		for(int i=0; i<n-1; i++){ //i-1,i,i+1にデータ点がある場合、それらの点で隣り合う関数が連続な場合の式
			for(int j=0; j<4; j++){//xの3乗(j=3)の項は含まれる。計4を指定するが0〜3までの係数で考察する。
				//x_i < x < x_(i+1)における(i,i+1)番のデータ点についての式
				A[i*2][i*4+j] = Math.pow(x[i], j);//iはデータ点のインデックス, j:x^j
				A[i*2+1][i*4+j] = Math.pow(x[i+1], j);
			}
			A[i*2][(n-1)*4]=y[i];//A[i][coeffNum]は出力を格納する部分となる。
			A[i*2+1][(n-1)*4]=y[i+1];
		}

		// Rows from 2(n-1) on, one per interior point x[i+1], set the slope of segment i minus the
		// slope of segment i+1 to zero, so their right-hand side stays 0.
		for(int i=0; i<n-2; i++){ // 中間点において1次導関数が連続の場合 //データ点数-2の中間点(最初と最後の隣り以外)について
			for(int j=1; j<4; j++){// 1回微分した式であるから、定数項の係数は現れない。
				A[i + (n-1)*2][i*4+j]=j*Math.pow(x[i+1],j-1);
				A[i + (n-1)*2][i*4+4+j]=-j*Math.pow(x[i+1],j-1);
			}
		}
		// The next n-2 rows do the same for second derivatives; with the two end rows the count is
		// 2(n-1)+2(n-2)+2 = coeffNum, so A is square, e.g. n=3 gives rows 0-3 for points, 4 for
		// slope, 5 for curvature and 6-7 for the ends.
		for(int i=0; i<n-2; i++){ // 中間点において2次導関数が連続の場合 //データ点数-2の中間点(最初と最後の隣り以外)について
			for(int j=2; j<4; j++){// 2回微分した式であるから、定数項、1次以外。
				A[i + (n-1)*2 + (n-2)][i*4+j]=j*(j-1)*Math.pow(x[i+1],j-2);
				A[i + (n-1)*2 + (n-2)][i*4+4+j]=-j*(j-1)*Math.pow(x[i+1],j-2);
			}
		}

		// Natural ends: the second derivative 2c+6d·x of the first segment at x[0] and of the last
		// segment at x[n-1] is set to zero.
		for(int i=2; i<4; i++){// 両端において2次導関数が0の場合 (境界条件)の2回微分は2乗以上になる
			A[(n-1)*2 + (n-2)*2][i] = i*(i-1) * Math.pow(x[0], i-2); //[coeff*2][a_0],[coeff*2][b_0]は0.
			A[(n-1)*2 + (n-2)*2+1][(n-2)*4+i] = i*(i-1) * Math.pow(x[n-1], i-2); //[coeff*4][a_(n-2)],[coeff*4][b_(n-2)]は0.
		}

		// lu_spline overwrites A with its factors, forward_spline and backward_spline read them
		// from A and leave the solution in column coeffNum, so these calls must run in this order
		// on the same array.
		int judge = lu_spline(A);//連立方程式解けたら0に、失敗したら1が返る。
		double[][] coeff=new double[n+1][4]; //A[][]配列の内容を書き込むため多いが、ここで0始まりである。0乗から3乗の項
		for(int i=0; i<coeff.length; i++){
			for(int j=0; j<coeff[0].length; j++){
				coeff[i][j] = 0;
			}
		}
		// On a zero pivot no solve runs and coeff stays all zeros.
		if(judge!=1){//解けたなら、coeffに係数を代入する。
			forward_spline(coeffNum, A);
			backward_spline(coeffNum, A);
			double c=0.0; double d=0.0;
			// The left line is the tangent at x[0]: its slope is b+2c·x+3d·x² of segment 0, and
			// its intercept makes it pass through (x[0], y[0]).
			for(int i=1; i<4; i++){
				c+=(A[i][coeffNum]*i*Math.pow(x[0], i-1));// xの係数算出(最初のデータ点における解より)
			}
			d=y[0]-x[0]*c;
			coeff[0][1]=c;
			coeff[0][0]=d;
			// Segment i's solution sits in rows 4i..4i+3 and goes to coeff row i+1, because row 0
			// holds the left line.
			for(int i=0; i<n-1; i++){
				for(int j=3; j>=0; j--){//xの係数,定数項作成
					coeff[i+1][j]=A[i*4+j][coeffNum];
				}
			}
			c=0.0; d=0.0;
			// The right tangent uses the last segment, whose coefficients fill the final four
			// rows.
			for(int i=1; i<4; i++){
				c+=(A[coeffNum-4+i][coeffNum]*i*Math.pow(x[n-1], i-1));// xの係数算出(最後のデータ点における解より)
			}
			d=y[n-1]-x[n-1]*c;
			coeff[n][1]=c;
			coeff[n][0]=d;
		}
		return coeff;
	}

	/**
	 * スプライン線を解くためのLU分解を行うメソッド
	 * @param A 連立一次方程式の係数行列兼解を収める配列
	 * @return 正常に解ければ0が、失敗(解なし)なら1が返る
	 */
	private static int lu_spline(double A[][]){ //係数の連立方程式解
		int i,j,k,n;
		n=A.length;
		// After pivoting, row i right of the diagonal is divided by the pivot, giving U a unit
		// diagonal, while column i on and below the diagonal keeps the L entries; the
		// right-hand-side column is swapped by pivoting but left for forward_spline.
		for(i=0; i<n; i++){
			pivot_spline(i,n,A);
			// Returns 1 only when the largest remaining entry in this column is exactly 0.
			if(A[i][i]==0){
				System.out.println("No result.");
				return 1;//解なし。
			}else{
				for(j=i+1; j<n; j++){
					A[i][j]/=A[i][i];
				}
			}
			for(j=i+1; j<n; j++){
				for(k=i+1; k<n; k++){
					A[j][k]-=A[i][k]*A[j][i];
				}
			}
		}
		return 0;//解けた!
	}

	/**
	 * スプライン線を解くためのピボット選択を行うメソッド
	 * @param k ピボットを移動させる行(0スタート)
	 * @param iLen ループ回数。係数行列の数を指定してやると良い
	 * @param A 連立一次方程式の係数行列兼解を収める配列
	 */
	private static void pivot_spline(int k,int iLen,double A[][]){
		//配列k行以下で最大値のある行と入れ替え
		double temp, big;
		int i, j=k;
		// Finds the row at or below k with the largest |A[r][k]|; because the test is a strict >,
		// ties keep the earlier row.
		big=Math.abs(A[k][k]);
		if(k!=iLen-1){
			for(i=k+1; i<iLen; i++){
				if(Math.abs(A[i][k])>big){
					big = Math.abs(A[i][k]);
					j=i;
				}
			}
		}
		if(j!=k){
			// Swaps iLen+1 columns so the right-hand side moves with its row.
			for(i=0; i<iLen+1; i++){
				temp=A[k][i];
				A[k][i]=A[j][i];
				A[j][i]=temp;
			}
		}
	}

	/**
	 * スプライン線を解くための前進代入(forward)を行うメソッド
	 * @param coeffSum 式の次数(行列の変数)の数
	 * @param A 連立一次方程式の係数行列兼解を収める配列
	 */
	private static void forward_spline(int coeffSum,double A[][]){
		// Solves L z = b, where L is what lu_spline left on and below the diagonal, so each z_i is
		// divided by A[i][i].
		for(int i=0; i<coeffSum; i++){
			for(int j=0; j<i; j++){
				A[i][coeffSum] -= (A[j][coeffSum] * A[i][j]);
			}
			A[i][coeffSum] /= A[i][i];
		}
	}

	/**
	 * スプライン線を解くための後進代入(backward)を行うメソッド
	 * @param coeffSum 式の次数(行列の変数)の数
	 * @param A 連立一次方程式の係数行列兼解を収める配列
	 */
	private static void backward_spline(int coeffSum, double A[][]){
		// Solves U x = z with U's unit diagonal, so the last unknown already equals z and the loop
		// starts one row above it.
		for(int i=coeffSum-2; i>=0; i--){
			for(int j=i+1; j<coeffSum; j++){
				A[i][coeffSum] -= (A[j][coeffSum] * A[i][j]);
			}
		}
	}

	/**
	 * スプライン補間の結果から等分されたx座標における、y座標の近似値を求めるメソッド
	 * @param splitNum 各区間をこの数だけ等分して、近似値を求める。(ここが増加するとデータ点数が増加し、plotとして線に近づく。
	 * @param basePoint 1つ目の次元はデータポイント(x座標の順)、2つ目の次元は[][0]をx座標, [][1]をy座標とする。
	 * @param spline spline()の出力と同じ書式。2次元目の要素が0(0次の項)始まりな事に注意
	 * @return 各区間等分の結果から近似値が得られた2ポイント間の座標の、線に対する各座標値が得られた2次元配列。1次元目が描画順になっているので、これを利用することができる。
	 */
	public static double[][] getInterpolatedData(int splitNum, double[][] basePoint, double[][] spline){

		// Holds one block of splitNum points for each of the spline.length-1 iterations below,
		// plus splitNum-1 points past the last base point; e.g. 3 points with splitNum 2 give
		// 4·2-1 = 7 rows.
		int dataNum = spline.length * splitNum - 1;
		double[][] interpolatedData = new double[dataNum][2]; //[データ点のインデックス][x, yの何れか]。0始まりを使う。

		double range; //区間の長さ
		int dataIndex = 0;
		// Iteration i samples the interval that ends at basePoint[i] with spline row i: for i=0
		// that is the left line, and for i≥1 it is segment i between points i-1 and i.
		for(int i=0; i < spline.length - 1; i++){ //スプライン線が区画された数だけループ, iは0始まり
			//基準点の範囲について
			double endPointX = basePoint[i][0];
			if(i == 0){
				range = basePoint[i+1][0] - endPointX;//区間の長さ(最初の点より左側は最初の区間の長さを使う)
			}else if(i == spline.length - 1){
				range = basePoint[i-1][0] - basePoint[i-2][0];//区間の長さ
			}else{
				range = endPointX - basePoint[i-1][0];//区間の長さ
			}
			range = range/((double)splitNum);
			// j counts down so x rises to endPointX; e.g. for x = 0,1,3 and splitNum 2, i=0 gives
			// -0.5 and 0, i=1 gives 0.5 and 1, and i=2 gives 2 and 3.
			for(int j= splitNum-1; j>=0; j--){//補間された点を(描画)計算
				double x= ((double)(endPointX)) - ((double)range) * j;
				double y= spline[i][0] + spline[i][1] * x + spline[i][2] * Math.pow(x,2) + spline[i][3] * Math.pow(x,3);//スプラインによる曲線の推定値
				interpolatedData[dataIndex][0]=x;
				interpolatedData[dataIndex][1]=y;
				dataIndex++;
			}
		}
		//最後の範囲について
		double x= basePoint[basePoint.length - 1][0];
		range = x - basePoint[basePoint.length - 2][0];  //区間の長さ
		range = range/splitNum;

		// Starts at j=1 because the last base x was already emitted; in the example above the
		// right line adds x=4.
		for(int j= 1; j<splitNum; j++){//補間された点を(描画)計算
			x= basePoint[basePoint.length - 1][0] + range * j;
			double y= spline[spline.length - 1][0] + spline[spline.length - 1][1] * x + spline[spline.length - 1][2] * Math.pow(x,2) + spline[spline.length - 1][3] * Math.pow(x,3);//スプラインによる曲線の推定値
			interpolatedData[dataIndex][0]=x;
			interpolatedData[dataIndex][1]=y;
			dataIndex++;
		}

		return interpolatedData;
	}
}
