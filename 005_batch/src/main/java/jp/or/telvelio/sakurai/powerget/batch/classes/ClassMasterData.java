/*
 * Holds one scan's retention time, scan number, label, intensity totals and an ion table with one
 * row per ion. The table is sized by setIonNum or replaced whole by setIon, then read and written
 * cell by cell.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

/**
 * カレントインスタンスに保持されているデータを扱う
 *
 */
public class ClassMasterData {

	//フィールド
	/** スキャン時点の保持時間 */
	private double rt;
	/** カレントインスタンスのスキャンナンバー */
    private int scanNo;
    /** 二次元配列(ｱｲｵﾝ) : i=ｲｵﾝ個々、j=列 */
    private double ion[][];
    /** ラベル */
	private String label;
	/** カレントラベルのなかのイオン数 */
	private int ionNum;
	/** カレントラベルのなかのIntensity合計値 */
	private double totalIonIntensity;
	/** カレントラベルのなかのIntensity最大値 */
	private double maxIonIntensity;
	
	//メソッド
	public double[][] getIon() {
		return this.ion;
	}
	public double getRt() {
		return this.rt;
	}
	public int getScanNo() {
		return this.scanNo;
	}
	/**
	 * Returns the row count of the table, not the ionNum field, so it also tracks arrays passed to
	 * setIon. It throws NullPointerException before any table exists.
	 */
	public int getIonNum() {
		return this.ion.length;
	}
	public double getIonData(int index,int col) {
		return this.ion[index][col];
	}
	public void setIon(double[][] ion) {
		this.ion=ion;
	}
	public void setRt(double rt) {
		this.rt=rt;
	}
	public void setScanNo(int scanNo) {
		this.scanNo=scanNo;
	}
	/**
	 * Allocates a fresh n x 4 table of zeros and discards any earlier rows, so it must run before
	 * setIonData. An n of 0 gives an empty table, and a negative n throws.
	 */
	public void setIonNum(int n) {
		this.ionNum = n;
		this.ion = new double[n][4];
	}
	/**
	 * For tables made by setIonNum, the column must be 0 to 3; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setIonData(int index,int col,double value) {
		this.ion[index][col] = value;
		return ;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public double getMaxIonIntensity() {
		return maxIonIntensity;
	}
	public void setMaxIonIntensity(double maxIonIntensity) {
		this.maxIonIntensity = maxIonIntensity;
	}
	public double getTotalIonIntensity() {
		return totalIonIntensity;
	}
	public void setTotalIonIntensity(double totalIonIntensity) {
		this.totalIonIntensity = totalIonIntensity;
	}
}
