/*
 * Describes one ionization rule as a linear mass transform and converts between detected and
 * searchable masses with it. Two offsets are each built from a formula's exact mass, a multiple of
 * the electron weight and a fixed mass: part1 from the fields ending in 1 and part0 from those
 * ending in 0. getSearchMass applies coeffAll1 x (detected + part1) + part0, getIonizedMass
 * inverts that, and getDescription prints the same rule as text. All three take the
 * ClassCalculatorMF that supplies exact masses and the electron weight.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassIonizationMode {
	private String title;
	private double coeffFormula1;
	private String formula1;
	private double coeffE1;
	private double mass1;
	private double coeffAll1;
	private double coeffFormula0;
	private String formula0;
	private double coeffE0;
	private double mass0;
	private boolean valid;
	private boolean editable;
	
	/**
	 * Compares the ten fields that define the transform, using exact double equality with no
	 * tolerance, and ignores valid and editable. The string checks call equals on this object's
	 * title, formula1 and formula0, so those three must be non-null.
	 */
	public boolean hasSameValues(ClassIonizationMode mode) {
		boolean ret=true;
		if(title.equals(mode.getTitle())==false)	return false;
		if(coeffFormula1!=mode.getCoeffFormula1())	return false;
		if(formula1.equals(mode.getFormula1())==false)	return false;
		if(coeffE1!=mode.getCoeffE1())	return false;
		if(mass1!=mode.getMass1())	return false;
		if(coeffAll1!=mode.getCoeffAll1())	return false;
		if(coeffFormula0!=mode.getCoeffFormula0())	return false;
		if(formula0.equals(mode.getFormula0())==false)	return false;
		if(coeffE0!=mode.getCoeffE0())	return false;
		if(mass0!=mode.getMass0())	return false;
		
		return ret;
	}
	
	/**
	 * Example with coeffAll1 = 2, part1 = 1.0 and part0 = 0.5: a detected mass of 100 gives 2 x
	 * (100 + 1.0) + 0.5 = 202.5.
	 */
	public double getSearchMass(double detectedMass,ClassCalculatorMF calcMF) {
		double ret=0.0;
		ret=coeffAll1*(detectedMass+coeffFormula1*calcMF.getExactMass(formula1)+coeffE1*calcMF.getElectronWeight()+mass1)+coeffFormula0*calcMF.getExactMass(formula0)+coeffE0*calcMF.getElectronWeight()+mass0;
		return ret;
	}
	
	/**
	 * Inverts getSearchMass as (actual - part0) / coeffAll1 - part1, so 202.5 from that example
	 * gives (202.5 - 0.5) / 2 - 1.0 = 100. When coeffAll1 is 0 the division is skipped and 0.0 is
	 * returned.
	 */
	public double getIonizedMass(double actualMass,ClassCalculatorMF calcMF) {
		double ret=0.0;
		if(this.coeffAll1!=0.0)	{
			ret=(actualMass-(coeffFormula0*calcMF.getExactMass(formula0)+coeffE0*calcMF.getElectronWeight()+mass0))/coeffAll1-(coeffFormula1*calcMF.getExactMass(formula1)+coeffE1*calcMF.getElectronWeight()+mass1);
		}
		return ret;
	}
	
	public String getDescription(ClassCalculatorMF calcMF) {
		double calcMass1=coeffFormula1*calcMF.getExactMass(formula1)+coeffE1*calcMF.getElectronWeight()+mass1;
		double calcMass0=coeffFormula0*calcMF.getExactMass(formula0)+coeffE0*calcMF.getElectronWeight()+mass0;
		String desc="";
		// With a factor of 0 the detected mass drops out, so only the constant part0 is shown.
		if(coeffAll1==0.0)	{
			desc+=calcMass0;
		}
		else if(coeffAll1==1.0)	{
			double mass=calcMass1+calcMass0;
			desc+="Detected mass";
			if(mass>0.0)	{
				desc+=" + "+mass;
			}
			else if(mass<0.0)	{
				desc+=" - "+Math.abs(mass);
			}
		}
		else {
			// Any other factor keeps part1 inside parentheses and prints the factor in Java's
			// double format, for example 2.0 x (Detected mass + 1.0) + 0.5.
			if(calcMass1==0.0)	{
				desc+=coeffAll1+" x Detected mass";
			}
			else {
				desc+=coeffAll1+" x (Detected mass";
				if(calcMass1>0.0)	{
					desc+=" + "+calcMass1;
				}
				else if(calcMass1<0.0)	{
					desc+=" - "+Math.abs(calcMass1);
				}
				
				desc+=")";
			}
			if(calcMass0>0.0)	{
				desc+=" + "+calcMass0;
			}
			else if(calcMass0<0.0)	{
				desc+=" - "+Math.abs(calcMass0);
			}
		}
		return desc;
	}
	
	/**
	 * Twelve tab-separated columns in field order, including valid and editable, which
	 * hasSameValues leaves out.
	 */
	public String toString() {
		String ret="";
		ret+=title+"\t";
		ret+=coeffFormula1+"\t";
		ret+=formula1+"\t";
		ret+=coeffE1+"\t";
		ret+=mass1+"\t";
		ret+=coeffAll1+"\t";
		ret+=coeffFormula0+"\t";
		ret+=formula0+"\t";
		ret+=coeffE0+"\t";
		ret+=mass0+"\t";
		ret+=valid+"\t";
		ret+=editable;
		return ret;
	}

	public double getCoeffAll1() {
		return coeffAll1;
	}

	public void setCoeffAll1(double coeffAll1) {
		this.coeffAll1 = coeffAll1;
	}

	public double getCoeffE0() {
		return coeffE0;
	}

	public void setCoeffE0(double coeffE0) {
		this.coeffE0 = coeffE0;
	}

	public double getCoeffE1() {
		return coeffE1;
	}

	public void setCoeffE1(double coeffE1) {
		this.coeffE1 = coeffE1;
	}

	public double getCoeffFormula0() {
		return coeffFormula0;
	}

	public void setCoeffFormula0(double coeffFormula0) {
		this.coeffFormula0 = coeffFormula0;
	}

	public double getCoeffFormula1() {
		return coeffFormula1;
	}

	public void setCoeffFormula1(double coeffFormula1) {
		this.coeffFormula1 = coeffFormula1;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public String getFormula0() {
		return formula0;
	}

	/**
	 * Trims the argument, as setFormula1 and setTitle do. A null argument therefore throws
	 * NullPointerException, and the text that hasSameValues compares exactly carries no leading or
	 * trailing spaces.
	 */
	public void setFormula0(String formula0) {
		this.formula0 = formula0.trim();
	}

	public String getFormula1() {
		return formula1;
	}

	public void setFormula1(String formula1) {
		this.formula1 = formula1.trim();
	}

	public double getMass0() {
		return mass0;
	}

	public void setMass0(double mass0) {
		this.mass0 = mass0;
	}

	public double getMass1() {
		return mass1;
	}

	public void setMass1(double mass1) {
		this.mass1 = mass1;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title.trim();
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
