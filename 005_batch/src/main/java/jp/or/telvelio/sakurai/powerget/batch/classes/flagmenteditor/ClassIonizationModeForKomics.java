/*
 * Extends ClassIonizationMode with an id and converts to and from the public-field
 * IonizationTypeInfo record. The copyFrom overloads fill this object from a plain mode or from
 * such a record, and IonizationTypeInfo.copyFrom goes the other way. The isIdenticalTo overloads
 * check whether two descriptions have the same coefficients, masses and formulas, ignoring title,
 * id and flags. Formula strings are compared only after passing through calcMF.getFormattedMF, and
 * numeric fields with exact double equality.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;

public class ClassIonizationModeForKomics extends ClassIonizationMode {

//Members
//- for Komics
	private long komics_type_id = -1;

//Methods
	public long getKomics_type_id() {
		return komics_type_id;
	}

	public void setKomics_type_id(long komics_type_id) {
		this.komics_type_id = komics_type_id;
	}
	
	/**
	 * ClassIonizationModeのメンバをコピーします。
	 * @param ionizationMode
	 */
	public void copyFrom(ClassIonizationMode ionizationMode){
		// Copies the title, both groups of formula fields and the valid and editable flags, while
		// komics_type_id keeps its current value.
		this.setTitle(ionizationMode.getTitle());
		
		this.setCoeffFormula1(ionizationMode.getCoeffFormula1());
		this.setFormula1(ionizationMode.getFormula1());
		this.setCoeffE1(ionizationMode.getCoeffE1());
		this.setMass1(ionizationMode.getMass1());
		
		this.setCoeffAll1(ionizationMode.getCoeffAll1());
		
		this.setCoeffFormula0(ionizationMode.getCoeffFormula0());
		this.setFormula0(ionizationMode.getFormula0());
		this.setCoeffE0(ionizationMode.getCoeffE0());
		this.setMass0(ionizationMode.getMass0());
		
		this.setValid(ionizationMode.isValid());
		this.setEditable(ionizationMode.isEditable());
	}
	
	/**
	 * Copies the id and the name along with the formula fields; valid and editable keep their
	 * current values, because the record has no such fields.
	 */
	public void copyFrom(IonizationTypeInfo info){
		this.setKomics_type_id(info.ionizationType_id);
		this.setTitle(info.ionizationType_name);
		
		this.setCoeffFormula1(info.coeffFormula1);
		this.setFormula1(info.formula1);
		this.setCoeffE1(info.coeffE1);
		this.setMass1(info.mass1);
		
		this.setCoeffAll1(info.coeffAll1);
		
		this.setCoeffFormula0(info.coeffFormula0);
		this.setFormula0(info.formula0);
		this.setCoeffE0(info.coeffE0);
		this.setMass0(info.mass0);
	}
	
	/**
	 * Returns false at the first differing field; because != is exact on doubles, 1.0 and
	 * 0.9999999999 differ, while two differently written formulas count as equal whenever
	 * getFormattedMF returns equal strings for them.
	 */
	public boolean isIdenticalTo(IonizationTypeInfo entity, ClassCalculatorMF calcMF)
	{
		boolean ret = true;

		if (this.getCoeffFormula1() != entity.coeffFormula1)
			return false;
		if (!calcMF.getFormattedMF(this.getFormula1()).equals(calcMF.getFormattedMF(entity.formula1)))
			return false;
		if (this.getCoeffE1() != entity.coeffE1)
			return false;
		if (this.getMass1() != entity.mass1)
			return false;
		if (this.getCoeffAll1() != entity.coeffAll1)
			return false;

		if (this.getCoeffFormula0() != entity.coeffFormula0)
			return false;
		if (!calcMF.getFormattedMF(this.getFormula0()).equals(calcMF.getFormattedMF(entity.formula0)))
			return false;
		if (this.getCoeffE0() != entity.coeffE0)
			return false;
		if (this.getMass0() != entity.mass0)
			return false;
		
		return ret;
	}
	
	/**
	 * Runs the same field-by-field test against another instance of this class; id and title take
	 * no part, so modes with different ids can still be identical.
	 */
	public boolean isIdenticalTo(ClassIonizationModeForKomics entity, ClassCalculatorMF calcMF)
	{
		boolean ret = true;

		if (this.getCoeffFormula1() != entity.getCoeffFormula1())
			return false;
		if (!calcMF.getFormattedMF(this.getFormula1()).equals(calcMF.getFormattedMF(entity.getFormula1())))
			return false;
		if (this.getCoeffE1() != entity.getCoeffE1())
			return false;
		if (this.getMass1() != entity.getMass1())
			return false;
		if (this.getCoeffAll1() != entity.getCoeffAll1())
			return false;

		if (this.getCoeffFormula0() != entity.getCoeffFormula0())
			return false;
		if (!calcMF.getFormattedMF(this.getFormula0()).equals(calcMF.getFormattedMF(entity.getFormula0())))
			return false;
		if (this.getCoeffE0() != entity.getCoeffE0())
			return false;
		if (this.getMass0() != entity.getMass0())
			return false;
		
		return ret;
	}
	
	/**
	 * Runs the same test against the base type; Java picks the overload above instead when the
	 * argument's static type is ClassIonizationModeForKomics.
	 */
	public boolean isIdenticalTo(ClassIonizationMode entity, ClassCalculatorMF calcMF)
	{
		boolean ret = true;

		if (this.getCoeffFormula1() != entity.getCoeffFormula1())
			return false;
		if (!calcMF.getFormattedMF(this.getFormula1()).equals(calcMF.getFormattedMF(entity.getFormula1())))
			return false;
		if (this.getCoeffE1() != entity.getCoeffE1())
			return false;
		if (this.getMass1() != entity.getMass1())
			return false;
		if (this.getCoeffAll1() != entity.getCoeffAll1())
			return false;

		if (this.getCoeffFormula0() != entity.getCoeffFormula0())
			return false;
		if (!calcMF.getFormattedMF(this.getFormula0()).equals(calcMF.getFormattedMF(entity.getFormula0())))
			return false;
		if (this.getCoeffE0() != entity.getCoeffE0())
			return false;
		if (this.getMass0() != entity.getMass0())
			return false;
		
		return ret;
	}
	

	
	@Override
	public String toString(){
		// Appends a tab and the id after the base class's text.
		String ret = super.toString();
		ret += "\t" + komics_type_id;
		return ret;
	}
}
