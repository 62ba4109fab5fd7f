/*
 * Holds one fragment setting, made of a formula with its multiplier, an electron count and an
 * extra mass, plus a mass window around it. calcDeltaMass turns the formula terms into a mass
 * through ClassCalculatorMF. getUpperLimit and getLowerLimit build the window from the stored
 * deltaMass and margin, and getMergedSettings combines two settings into a new object. No member
 * here writes calcDeltaMass's result into deltaMass, so callers set it themselves.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;

/**
 * MS/MSにおけるフラグメントのセッティングを格納するためのクラス
 *
 */

public class ClassMs2Fragments {

//Members
	private String title;					//フラグメント自体に対して付ける名前
	/**
	 * Read by the limit methods, and stays 0.0 until setDeltaMass is called.
	 */
	private double deltaMass;		//理論質量
	private double margin;				//質量の上下に許容する幅
	/**
	 * Only stored and printed here; getUpperLimit and getLowerLimit add margin as is without
	 * reading this flag.
	 */
	private boolean ppm;					//質量の上下に許容する幅をDaとppmの何れかにする
	private double coeffFormula;	//分子式の前にかかる係数
	private String formula;				//分子式
	private double coeffE;				//電子増減の数（符号にも注意）
	private double extraMass;			//他の質量
	private boolean valid;				//このフラグメントを有効にするかどうか


//Constructor
	public ClassMs2Fragments(){
		title= "New Item";
		deltaMass= 0.0;
		margin= 0.0;
		ppm=false;
		coeffFormula= 0.0;
		formula= "";
		coeffE= 0.0;
		extraMass= 0.0;
		valid= true;
	}

//Methods


	/**
	 * 2つのフラグメントの設定を合成します。分子式は係数を掛けた上で合算し、係数は1とします。
	 */
	public static ClassMs2Fragments getMergedSettings(ClassMs2Fragments fragment1, ClassMs2Fragments fragment2, ClassCalculatorMF calcMF){
		// The result keeps the constructor defaults for title, deltaMass, margin, ppm and valid.
		ClassMs2Fragments ret= new ClassMs2Fragments();
		// The multipliers are cast to int, so 1.5 becomes 1 and -0.5 becomes 0 before the formula
		// is multiplied.
		String tmp1= calcMF.getMultipliedFormula(fragment1.getFormula(), (int) fragment1.getCoeffFormula());
		String tmp2= calcMF.getMultipliedFormula(fragment2.getFormula(), (int) fragment2.getCoeffFormula());
		ret.setFormula(calcMF.getMergedFormula(tmp1, tmp2));
		ret.setCoeffE(fragment1.getCoeffE() + fragment2.getCoeffE());
		ret.setExtraMass(fragment1.getExtraMass() + fragment2.getExtraMass());
		// The multipliers are already folded into the formula, so a value of 1 keeps calcDeltaMass
		// from applying them a second time; electron counts and extra masses are plain sums.
		ret.setCoeffFormula(1);
		return ret;
	}


	public double calcDeltaMass(ClassCalculatorMF calcMF){
		double ret= 0.0;
		// Example: coeffFormula 2 and coeffE -1 give twice the formula's exact mass, minus one
		// electron weight, plus extraMass.
		ret= coeffFormula * calcMF.getExactMass(formula) + coeffE * calcMF.getElectronWeight() + extraMass;
		return ret;
	}


	/**
	 * このオブジェクトのインスタンスの文字列表現を取得する。
	 */
	@Override
	public String toString(){
		// Tab-separated fields in declaration order, with title first and valid last.
		String ret= "";
		ret += this.title + "\t";
		ret += this.deltaMass + "\t";
		ret += this.margin + "\t";
		ret += this.ppm + "\t";
		ret += this.coeffFormula + "\t";
		ret += this.formula + "\t";
		ret += this.coeffE + "\t";
		ret += this.extraMass + "\t";
		ret += this.valid;
		return ret;
	}

	public double getUpperLimit(){
		return deltaMass + margin;
	}

	public double getLowerLimit(){
		return deltaMass - margin;
	}


	public double getCoeffE() {
		return coeffE;
	}
	public void setCoeffE(double coeffE) {
		this.coeffE = coeffE;
	}
	public double getCoeffFormula() {
		return coeffFormula;
	}
	public void setCoeffFormula(double coeffFormula) {
		this.coeffFormula = coeffFormula;
	}
	public double getDeltaMass() {
		return deltaMass;
	}
	public void setDeltaMass(double deltaMass) {
		this.deltaMass = deltaMass;
	}
	public double getExtraMass() {
		return extraMass;
	}
	public void setExtraMass(double extraMass) {
		this.extraMass = extraMass;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public double getMargin() {
		return margin;
	}
	public void setMargin(double margin) {
		this.margin = margin;
	}
	public boolean isPpm() {
		return ppm;
	}
	public void setPpm(boolean ppm) {
		this.ppm = ppm;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isValid(){
		return this.valid;
	}
	public void setValid(boolean valid){
		this.valid = valid;
	}
}
