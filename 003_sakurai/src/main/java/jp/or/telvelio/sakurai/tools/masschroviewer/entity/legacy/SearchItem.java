/*
 * One search rule for pairing peaks. It combines a mass difference, built from two formulas, a
 * direct m/z and an electron count, with a tolerance window in m/z or ppm and optional intensity
 * and mass conditions. getUpper and getLower give the window numberM*baseMz + delta ± margin.
 * getDeltaMz computes delta from the MfCalculator once and keeps it in deltaMz, with -1.0 meaning
 * not yet computed. judgeBaseOrTarget orders two peaks by the enabled conditions or rejects the
 * pair. Changing formula, formula2, directMz or numberE does not clear the stored delta, so
 * setDeltaMz(-1.0) must be called afterwards for it to be recomputed.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy;

import java.io.Serializable;

import jp.or.telvelio.sakurai.tools.masschroviewer.entity.Peak;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class SearchItem implements Serializable {
	private double numberM;			// M
	private String formula;			// +
	private String formula2;		// -
	private double numberE;			// number of electrons
	private double directMz;
	private double marginMz;
	private String title;
	private boolean isPpm;			// mz unit or ppm unit
	private boolean enabledLimitInt;
	private boolean enabledLimitMz;
	private boolean isLimitIntLess; // Enabled Intensity less than, or larger than
	private boolean isLimitMzLarger;// Enabled Mz larger or smaller than
	private double limitIntFactor;
	private int ionModeIdBase;
	private int ionModeIdTarget;
	private boolean valid;
	private boolean editable;
	/**
	 * The value -1.0 marks the delta as not computed; any other value is returned by getDeltaMz as
	 * is.
	 */
	private double deltaMz = -1.0;

	public SearchItem(){
	}
	
	/**
	 * 入力のbaseとtargetを、もし条件を満たしていれば、そのままのbase, targetを返し、逆の場合は逆転させて返す。
	 * 条件を満たさない場合はnullを返す。
	 * どちらの条件も有効でない場合も、条件を満たさないものとする。
	 */
	public Peak[] judgeBaseOrTarget(Peak base, Peak target){
		// With neither condition enabled there is nothing to judge by, so the pair is rejected.
		if((! enabledLimitInt) && (! enabledLimitMz)) return null;
		
		boolean isBase = true;
		
		// 強度での判定
		if(enabledLimitInt){
			// For example, a base area of 1000 and a factor of 0.5 give a limit of 500. When
			// isLimitIntLess is set, a target area of 600 sets isBase to false.
			double limitInt = base.intensityArea * limitIntFactor;
			if(isLimitIntLess){ // 強度に関して、target <= base*factorが条件
				if(target.intensityArea > limitInt) isBase = false;
			}
			else{ // 強度に関して、target >= base*factorが条件
				if(target.intensityArea < limitInt) isBase = false;
			}
		}

		// 質量での判定
		boolean isBase2 = true;
		// When isLimitMzLarger is set the rule is base averageMass <= target averageMass;
		// otherwise it is base >= target.
		if(enabledLimitMz){
			if(isLimitMzLarger){
				if(base.averageMass > target.averageMass) isBase2 = false;
			}
			else{
				if(base.averageMass < target.averageMass) isBase2 = false;
			}
		}
		
		// どちらか一方が外れたら、すべて外れたものとする
		if(isBase != isBase2)	return null;
		
		Peak[] ret = new Peak[2];
		if(isBase){
			ret[0] = base;
			ret[1] = target;
		}
		else{
			ret[0] = target;
			ret[1] = base;
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		// Prints one tab-separated label and value per line; the stored deltaMz is not included.
		String sep = System.getProperty("line.separator");
		String ret = "";
		
		ret += "Title\t" + title + sep;
		ret += "Number M\t" + numberM + sep;
		ret += "Formula Plus\t" + formula + sep;
		ret += "Formula Minus\t" + formula2 + sep;
		ret += "Number e\t" + numberE + sep;
		ret += "Direct m/z\t" + directMz + sep;
		ret += "Margin Mz\t" + marginMz + sep;
		ret += "isPpm\t" + isPpm + sep;
		ret += "Enabled Intensity Limit\t" + enabledLimitInt + sep;
		ret += "Enabled Mz Limit\t" + enabledLimitMz + sep;
		ret += "Limit Int. Less than\t" + isLimitIntLess + sep;
		ret += "Limit Mz Larger than\t" + isLimitMzLarger + sep;
		ret += "Factor Limit Int.\t" + limitIntFactor + sep;
		ret += "Ion Mode Id Base\t" + ionModeIdBase + sep;
		ret += "Ion Mode Id Target\t" + ionModeIdTarget + sep;
		ret += "Valid\t" + valid + sep;
		ret += "Editable\t" + editable + sep;

		return ret;
	}
	
	public double getUpper(double baseMz, double targetMz, MfCalculator calcMF){
		double upper = 0;
		if(this.isPpm){
			// In ppm mode the margin scales with targetMz: 5 ppm at a target of 500 adds 0.0025.
			upper = numberM * baseMz + getDeltaMz(calcMF) + marginMz * targetMz * 0.000001;
		}
		else{
			upper = numberM * baseMz + getDeltaMz(calcMF) + marginMz;
		}
		return upper;
	}
	
	public double getLower(double baseMz, double targetMz, MfCalculator calcMF){
		double upper = 0;
		if(this.isPpm){
			// Mirrors getUpper but subtracts the margin, so the window is centred on
			// numberM*baseMz + delta.
			upper = numberM * baseMz + getDeltaMz(calcMF) - marginMz * targetMz * 0.000001;
		}
		else{
			upper = numberM * baseMz + getDeltaMz(calcMF) - marginMz;
		}
		return upper;
	}
	
	public void setDeltaMz(double deltaMz){
		this.deltaMz = deltaMz;
	}
	
	public double getDeltaMz(MfCalculator calcMF){
		double mass = 0;
		if(this.deltaMz == -1.0d){
			// The delta is mass(formula) - mass(formula2) + directMz, plus numberE electron
			// weights, and it is stored so later calls skip the formula lookups.
			mass = calcMF.getExactMass(this.formula) - calcMF.getExactMass(this.formula2) + directMz;
			mass += numberE * calcMF.getElectronWeight();
			this.deltaMz = mass;
		}
		else{
			mass = deltaMz;
		}
		return mass;
	}
	
	public double getDirectMz() {
		return directMz;
	}
	public void setDirectMz(double directMz) {
		this.directMz = directMz;
	}
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public boolean isEnabledLimitInt() {
		return enabledLimitInt;
	}
	public void setEnabledLimitInt(boolean enabledLimitInt) {
		this.enabledLimitInt = enabledLimitInt;
	}
	public boolean isEnabledLimitMz() {
		return enabledLimitMz;
	}
	public void setEnabledLimitMz(boolean enabledLimitMz) {
		this.enabledLimitMz = enabledLimitMz;
	}
	public String getFormula() {
		return formula;
	}
	public void setFormula(String formula) {
		this.formula = formula;
	}
	public String getFormula2() {
		return formula2;
	}
	public void setFormula2(String formula2) {
		this.formula2 = formula2;
	}
	public boolean isLimitIntLess() {
		return isLimitIntLess;
	}
	public void setLimitIntLess(boolean isLimitIntLess) {
		this.isLimitIntLess = isLimitIntLess;
	}
	public boolean isLimitMzLarger() {
		return isLimitMzLarger;
	}
	public void setLimitMzLarger(boolean isLimitMzLarger) {
		this.isLimitMzLarger = isLimitMzLarger;
	}
	public boolean isPpm() {
		return isPpm;
	}
	public void setPpm(boolean isPpm) {
		this.isPpm = isPpm;
	}
	public double getLimitIntFactor() {
		return limitIntFactor;
	}
	public void setLimitIntFactor(double limitIntFactor) {
		this.limitIntFactor = limitIntFactor;
	}
	public double getMarginMz() {
		return marginMz;
	}
	public void setMarginMz(double marginMz) {
		this.marginMz = marginMz;
	}
	public double getNumberE() {
		return numberE;
	}
	public void setNumberE(double numberE) {
		this.numberE = numberE;
	}
	public double getNumberM() {
		return numberM;
	}
	public void setNumberM(double numberM) {
		this.numberM = numberM;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public int getIonModeIdBase() {
		return ionModeIdBase;
	}
	public void setIonModeIdBase(int ionModeIdBase) {
		this.ionModeIdBase = ionModeIdBase;
	}
	public int getIonModeIdTarget() {
		return ionModeIdTarget;
	}
	public void setIonModeIdTarget(int ionModeIdTarget) {
		this.ionModeIdTarget = ionModeIdTarget;
	}
}
