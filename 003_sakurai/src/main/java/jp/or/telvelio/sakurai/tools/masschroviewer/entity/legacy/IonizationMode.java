/*
 * Describes one ionization mode as a linear mass transform. An inner offset (the "1" terms) is
 * built from a formula's exact mass, an electron count and a fixed mass, then scaled by coeffAll1,
 * and an outer offset (the "0" terms) is built the same way. getSearchMass applies the transform
 * to a detected mass, getIonizedMass inverts it, and getDescription prints it as text; each looks
 * up formula and electron masses through the MfCalculator passed in. hasSameValues compares every
 * value except valid and editable.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy;

import java.io.Serializable;

import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class IonizationMode implements Serializable {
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
	 * 値がすべて同じかtrueで、値が異なる場合はfalseを返す
	 */
	public boolean hasSameValues(IonizationMode mode){
		boolean ret = true;

		// Returns at the first differing value. title, formula1 and formula0 of this object must
		// be non-null, since equals is called on them.
		if(! title.equals(mode.getTitle()))				return false;
		if(coeffFormula1 != mode.getCoeffFormula1())	return false;
		if(! formula1.equals(mode.getFormula1()))		return false;
		if(coeffE1 != mode.getCoeffE1())				return false;
		if(mass1 != mode.getMass1())					return false;
		if(coeffAll1 != mode.getCoeffAll1())			return false;
		if(coeffFormula0 != mode.getCoeffFormula0())	return false;
		if(! formula0.equals(mode.getFormula0()))		return false;
		if(coeffE0 != mode.getCoeffE0())				return false;
		if(mass0 != mode.getMass0())					return false;
		
		return ret;
	}
	
	public double getSearchMass(double detectedMass, MfCalculator calcMF){
		double ret = 0;
		
		// Computes result = (detected + m1) * coeffAll1 + m0, where m1 =
		// coeffFormula1*mass(formula1) + coeffE1*electron + mass1 and m0 is built likewise. For
		// example, coeffAll1 2, m1 1.0, m0 0.5 and detected 100 give 101*2 + 0.5 = 202.5.
		ret = (detectedMass + coeffFormula1 * calcMF.getExactMass(formula1) + coeffE1 * calcMF.getElectronWeight() + mass1) * coeffAll1
				+ coeffFormula0 * calcMF.getExactMass(formula0) + coeffE0 * calcMF.getElectronWeight() + mass0;
		
		return ret;
	}
	
	/**
	 * 実際に測定された質量から、分子量を計算する
	 */
	public double getIonizedMass(double actualMass, MfCalculator calcMF){
		double ret = 0;
		
		// Inverts getSearchMass as (actual - m0) / coeffAll1 - m1, so the example 202.5 gives
		// 202/2 - 1 = 100. With coeffAll1 of 0 the detected mass has no effect and cannot be
		// recovered, so 0 is returned.
		if(coeffAll1 != 0)
			ret = ((actualMass - (coeffFormula0 * calcMF.getExactMass(formula0) + coeffE0 * calcMF.getElectronWeight() + mass0)) / coeffAll1) - (coeffFormula1 * calcMF.getExactMass(formula1) + coeffE1 * calcMF.getElectronWeight() + mass1);
		
		return ret;
	}
	
	public String getDescription(MfCalculator calcMF){
		// These are the same inner and outer offsets that getSearchMass and getIonizedMass use.
		double calcMass1 = coeffFormula1 * calcMF.getExactMass(formula1) + coeffE1 * calcMF.getElectronWeight() + mass1;
		double calcMass0 = coeffFormula0 * calcMF.getExactMass(formula0) + coeffE0 * calcMF.getElectronWeight() + mass0;
		String desc = "";
		
		// 定数項のみ
		if(coeffAll1 == 0){
			// With a multiplier of 0 the detected mass drops out, so only the outer offset is
			// printed.
			desc += calcMass0;
		}
		// Detected mass + 21.9826
		else if(coeffAll1 == 1){
			// With a multiplier of 1 both offsets merge into one signed term, and a zero sum
			// prints just "Detected mass".
			double mass = calcMass1 + calcMass0;
			desc += "Detected mass";
			if(mass > 0){
				desc += " + " + mass;
			}
			else if(mass < 0){
				desc += " - " + Math.abs(mass);
			}
		}
		// 2.0 x (Detected mass + 1.0072) + 21.9826
		else{
			// Offsets are printed as " + " or " - " followed by the absolute value, and zero
			// offsets are left out. For example, coeffAll1 2.0, calcMass1 -1.0 and calcMass0 0
			// give "2.0 x (Detected mass - 1.0)".
			if(calcMass1 == 0){
				desc += coeffAll1 + " x Detected mass";
			}
			else{
				desc += coeffAll1 + " x (Detected mass";
				if(calcMass1 > 0){
					desc += " + " + calcMass1;
				}
				else if(calcMass1 < 0){
					desc += " - " + Math.abs(calcMass1);
				}
				desc += ")";
			}
			if(calcMass0 > 0){
				desc += " + " + calcMass0;
			}
			else if(calcMass0 < 0){
				desc += " - " + Math.abs(calcMass0);
			}
		}
		
		return desc;
	}
	
	@Override
	public String toString(){
		// Tab-separated in field order: title, the five inner terms, the four outer terms, then
		// valid and editable.
		String ret = "";
		
		ret += title + "\t";
		
		ret += coeffFormula1 + "\t";
		ret += formula1 + "\t";
		ret += coeffE1 + "\t";
		ret += mass1 + "\t";
		
		ret += coeffAll1 + "\t";

		ret += coeffFormula0 + "\t";
		ret += formula0 + "\t";
		ret += coeffE0 + "\t";
		ret += mass0 + "\t";
		
		ret += valid + "\t";
		ret += editable;
		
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
	 * trim is called on the argument, so setFormula0, setFormula1 and setTitle need a non-null
	 * string.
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
