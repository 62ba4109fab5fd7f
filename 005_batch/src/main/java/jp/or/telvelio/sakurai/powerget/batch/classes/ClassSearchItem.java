/*
 * Describes one search rule linking a base peak to a target peak. The target m/z is expected at
 * numberM times the base m/z plus a delta, within a margin given either in absolute m/z or in ppm
 * of the target. The delta comes from two formulas' exact masses, a direct m/z offset and an
 * electron count. It is computed on the first getDeltaMz call and cached, and getUpper and
 * getLower both go through that cache. judgeBaseOrTarget separately decides which of two peaks is
 * the base, using optional intensity and m/z conditions.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassSearchItem
{
	private double numberM;
	private String formula;
	private String formula2;
	private double numberE;
	private double directMz;
	private double marginMz;
	private String title;
	private boolean isPpm;
	private boolean enabledLimitInt;
	private boolean enabledLimitMz;
	private boolean isLimitIntLess;
	private boolean isLimitMzLarger;
	private double limitIntFactor;
	private int ionModeIdBase;
	private int ionModeIdTarget;
	private boolean valid;
	private boolean editable;
	/**
	 * Cached getDeltaMz result. The setters for formula, formula2, directMz and numberE do not
	 * clear it, so call setDeltaMz(-1) after changing them to force recomputation.
	 */
	private double deltaMz = -1;
	
	/**
	 * Returns null when neither limit is enabled. Otherwise each enabled check votes on whether
	 * the given order stands, and a disabled check votes yes, so with one check enabled it decides
	 * alone. For intensity, the limit is base intensity times the factor: with base 1000, factor
	 * 0.5 and the "less" flag, a target of 400 keeps the order and 600 swaps it. For m/z with the
	 * "larger" flag, the order stands only when base m/z is at most target m/z.
	 */
	public ClassRealPeakData[] judgeBaseOrTarget(ClassRealPeakData base,ClassRealPeakData target){
		if(enabledLimitInt == false && enabledLimitMz == false)
			return null;
		
		boolean isBase = true;
		if(enabledLimitInt){
			double limitInt = (base.getIntensity() * limitIntFactor);
			if(isLimitIntLess){
				if(target.getIntensity() > limitInt)
					isBase = false;
			}
			else{
				if(target.getIntensity() < limitInt)
					isBase = false;
			}
		}
		
		boolean isBase2 = true;
		if(enabledLimitMz){
			if(isLimitMzLarger){
				if(base.getAveMz() > target.getAveMz())
					isBase2 = false;
			}
			else{
				if(base.getAveMz() < target.getAveMz())
					isBase2 = false;
			}
		}
		
		// When the checks disagree, neither ordering satisfies both, so no pair is returned.
		if(isBase != isBase2)
			return null;
		else{
			ClassRealPeakData[] ret = new ClassRealPeakData[2];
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
	}
	
	/**
	 * Lists the settings only; the cached delta is not included.
	 */
	@Override
	public String toString(){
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

	/**
	 * Adds the margin to numberM times baseMz plus the delta. In ppm mode the margin scales with
	 * targetMz, not baseMz. With numberM 1, baseMz 300, delta 14.0, a 5 ppm margin and targetMz
	 * 314, this gives 314 + 0.00157 = 314.00157.
	 */
	public double getUpper(double baseMz, double targetMz,ClassCalculatorMF calcMF){
		double upper = 0.0;
		
		if(isPpm){
			upper = (numberM * baseMz) + getDeltaMz(calcMF) + (marginMz * targetMz * 0.000001);
		}
		else{
			upper = (numberM * baseMz) + getDeltaMz(calcMF) + marginMz;
		}
		
		return upper;
	}
	
	/**
	 * Mirrors getUpper but subtracts the margin: the same example gives 313.99843, so the window
	 * is centred on numberM times baseMz plus the delta.
	 */
	public double getLower(double baseMz, double targetMz,ClassCalculatorMF calcMF){
		double upper = 0.0;
		
		if(isPpm){
			upper = (numberM * baseMz) + getDeltaMz(calcMF) - (marginMz * targetMz * 0.000001);
		}
		else{
			upper = (numberM * baseMz) + getDeltaMz(calcMF) - marginMz;
		}
		
		return upper;
	}
	
	public void setDeltaMz(double deltaMz){
		this.deltaMz = deltaMz;
	}
	
	/**
	 * Uses calcMF only when the cache is unset. Later calls return the stored value whatever
	 * calcMF is passed, so the first caller's calculator fixes the result.
	 */
	public double getDeltaMz(ClassCalculatorMF calcMF){
		double mass = 0.0;
		
		// -1 marks a delta that has not been computed yet
		if(deltaMz == -1){
			mass = calcMF.getExactMass(formula) - calcMF.getExactMass(formula2) + directMz;
			mass = mass + (numberE * calcMF.getElectronWeight());
			
			deltaMz = mass;
		}
		else
			mass = deltaMz;
		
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
