/*
 * Plain record whose public fields mirror ClassIonizationModeForKomics: an id, a name, two groups
 * of formula coefficient, formula, electron coefficient and mass, and coeffAll1. copyFrom fills it
 * from such a mode, the reverse of that class's copyFrom(IonizationTypeInfo), and toString passes
 * this object to the inherited toString overload.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.flagmenteditor;

public class IonizationTypeInfo extends EntityBase {

//Members
	public long ionizationType_id = -1;		//Index
	public String ionizationType_name = "";	//title
	public double coeffFormula1 = 0;
	public String formula1 = "";
	public double coeffE1 = 0;
	public double mass1 = 0;
	public double coeffAll1 = 0;
	public double coeffFormula0 = 0;
	public String formula0 = "";
	public double coeffE0 = 0;
	public double mass0 = 0;
	
//Methods
	@Override public String toString()
	{
		return super.toString(this);
	}
	
	/**
	 * The mode's valid and editable flags are not carried over, because the record has no fields
	 * for them.
	 */
	public void copyFrom(ClassIonizationModeForKomics mode){
		this.ionizationType_id = mode.getKomics_type_id();
		this.ionizationType_name = mode.getTitle();
		this.coeffFormula1 = mode.getCoeffFormula1();
		this.formula1 = mode.getFormula1();
		this.coeffE1 = mode.getCoeffE1();
		this.mass1 = mode.getMass1();
		this.coeffAll1 = mode.getCoeffAll1();
		this.coeffFormula0 = mode.getCoeffFormula0();
		this.formula0 = mode.getFormula0();
		this.coeffE0 = mode.getCoeffE0();
		this.mass0 = mode.getMass0();
	}
	
}
