/*
 * Bundles the parameters for aligning peaks: retention time and m/z margins, rounding, proportions
 * and cutoffs for three correlation measures, MS2 comparison switches and retention time weights.
 * The constructor gives every field a default, copyParameters makes an independent copy, and
 * toString prints one name=value line per field. Because the constructor, copyParameters and
 * toString each list the fields by hand, a new field must be added to all three plus a getter and
 * setter, or it will be missing from copies and output.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

/**
 * Class implementation of settings for peaks aligning.
 *
 */
public class ClassAlignmentSettings {
	private boolean isHigherInt;
	private int fragmentNum;
	private double confInterval;
	
	private int roundDecimal;
	private double marginRT;
	/**
	 * The unit of marginMz depends on isPpm: with the defaults the margin is 2 ppm, and setting
	 * isPpm to false makes the same 2 a Da value, so the two are changed together.
	 */
	private double marginMz;
	private boolean isPpm;	//false =Da
	private double proportionPearsonCC;
	private double proportionCosCC;
	private double proportionSpearmanCC;
	private double cutoffPearsonCC;
	private double cutoffCosCC;
	private double cutoffSpearmanCC;
	private boolean enabledMs2Comparison;
	/**
	 * Holds one of the COMPAREMODE_ values below; setCompareMode checks no range, so any other int
	 * is stored as given.
	 */
	private int compareMode;	//0=actual, 1=detected, 2=both
	
	private boolean considerRt;
	
	private double weight_rtToMass;	
	private double weight_rtToCor;	
	
	/**
	 * These are not final and can be reassigned at run time; the constructor writes a literal 0
	 * rather than reading COMPAREMODE_ACTUAL.
	 */
	public static int COMPAREMODE_ACTUAL = 0;
	public static int COMPAREMODE_DETECTED = 1;
	public static int COMPAREMODE_BOTH = 2;
	
	/**
	 * Sets every field explicitly, so a new instance never depends on Java's zero defaults;
	 * copyParameters starts from these values before overwriting them.
	 */
	public ClassAlignmentSettings(){
		this.isHigherInt = true;
		this.fragmentNum = 20;
		this.confInterval = 99d;
		
		this.roundDecimal = 1;
		this.marginRT = 3d;
		this.marginMz = 2d;
		this.isPpm = true;	//true =ppm
		this.proportionPearsonCC = 1d;
		this.proportionCosCC = 1d;
		this.proportionSpearmanCC = 1d;
		this.cutoffPearsonCC = 0d;
		this.cutoffCosCC = 0d;
		this.cutoffSpearmanCC = 0d;
		this.enabledMs2Comparison = true;
		this.compareMode = 0;	//actual mode
		
		this.considerRt = false;
		
		this.weight_rtToMass = 0.001;
		this.weight_rtToCor = 0.05;
	}

	@Override
	public String toString(){
		// Uses the platform line separator, so the text differs between systems; every line, the
		// last included, ends with it.
		String sep = System.getProperty("line.separator");
		String ret = "";
		ret += "isHigherInt=" + isHigherInt + sep;
		ret += "fragmentNum=" + fragmentNum + sep;
		ret += "confInterval=" + confInterval + sep;
		ret += "roundDecimal=" + roundDecimal + sep;
		ret += "marginRT=" + marginRT + sep;
		ret += "marginMz=" + marginMz + sep;
		ret += "isPpm=" + isPpm + sep;
		
		ret += "proportionPearsonCC="+proportionPearsonCC+sep;
		ret += "proportionCosCC="+proportionCosCC+sep;
		ret += "proportionSpearmanCC="+proportionSpearmanCC+sep;
		ret += "cutoffPearsonCC="+cutoffPearsonCC+sep;
		ret += "cutoffCosCC="+cutoffCosCC+sep;
		ret += "cutoffSpearmanCC="+cutoffSpearmanCC+sep;
		
		ret += "enabledMs2Comparison="+enabledMs2Comparison+sep;
		ret += "compareMode="+compareMode+sep;
		
		ret += "considerRt="+considerRt+sep;
		
		ret += "weight_rtToMass="+weight_rtToMass+sep;
		ret += "weight_rtToCor="+weight_rtToCor+sep;
		
		return ret;
	}
	
	/** 
	 * Create same object as this object. 
	 * @return Created ClassAlignmentSettings object.
	 */
	public ClassAlignmentSettings copyParameters(){
		// A fresh instance first holds the constructor defaults, so a field left out of the setter
		// calls below would quietly keep its default in the copy instead of this object's value.
		ClassAlignmentSettings ret = new ClassAlignmentSettings();
		
		ret.setConfInterval(this.confInterval);
		ret.setCutoffCosCC(this.cutoffCosCC);
		ret.setCutoffPearsonCC(this.cutoffPearsonCC);
		ret.setCutoffSpearmanCC(this.cutoffSpearmanCC);
		ret.setFragmentNum(this.fragmentNum);
		ret.setHigherInt(this.isHigherInt);
		ret.setMarginMz(this.marginMz);
		ret.setMarginRT(this.marginRT);
		ret.setPpm(this.isPpm);
		ret.setProportionCosCC(this.proportionCosCC);
		ret.setProportionPearsonCC(this.proportionPearsonCC);
		ret.setProportionSpearmanCC(this.proportionSpearmanCC);
		ret.setRoundDecimal(this.roundDecimal);
		
		ret.setEnabledMs2Comparison(this.enabledMs2Comparison);
		ret.setCompareMode(this.compareMode);
		
		// Every copied field is a primitive, so the copy shares no state with this object and
		// either can be changed without affecting the other.
		ret.setConsiderRt(considerRt);
		ret.setWeight_rtToMass(weight_rtToMass);
		ret.setWeight_rtToCor(weight_rtToCor);
		
		return ret;
	}

	public double getConfInterval() {
		return confInterval;
	}

	public void setConfInterval(double confInterval) {
		this.confInterval = confInterval;
	}

	public double getCutoffCosCC() {
		return cutoffCosCC;
	}

	public void setCutoffCosCC(double cutoffCosCC) {
		this.cutoffCosCC = cutoffCosCC;
	}

	public double getCutoffPearsonCC() {
		return cutoffPearsonCC;
	}
	public void setCutoffPearsonCC(double cutoffPearsonCC) {
		this.cutoffPearsonCC = cutoffPearsonCC;
	}
	public double getCutoffSpearmanCC() {
		return cutoffSpearmanCC;
	}
	public void setCutoffSpearmanCC(double cutoffSpearmanCC) {
		this.cutoffSpearmanCC = cutoffSpearmanCC;
	}
	public int getFragmentNum() {
		return fragmentNum;
	}
	public void setFragmentNum(int fragmentNum) {
		this.fragmentNum = fragmentNum;
	}
	public boolean isHigherInt() {
		return isHigherInt;
	}
	public void setHigherInt(boolean isHigherInt) {
		this.isHigherInt = isHigherInt;
	}
	public boolean isPpm() {
		return isPpm;
	}
	public void setPpm(boolean isPpm) {
		this.isPpm = isPpm;
	}
	public double getMarginMz() {
		return marginMz;
	}
	public void setMarginMz(double marginMz) {
		this.marginMz = marginMz;
	}
	public double getMarginRT() {
		return marginRT;
	}
	public void setMarginRT(double marginRT) {
		this.marginRT = marginRT;
	}
	public double getProportionCosCC() {
		return proportionCosCC;
	}
	public void setProportionCosCC(double proportionCosCC) {
		this.proportionCosCC = proportionCosCC;
	}
	public double getProportionPearsonCC() {
		return proportionPearsonCC;
	}
	public void setProportionPearsonCC(double proportionPearsonCC) {
		this.proportionPearsonCC = proportionPearsonCC;
	}
	public double getProportionSpearmanCC() {
		return proportionSpearmanCC;
	}
	public void setProportionSpearmanCC(double proportionSpearmanCC) {
		this.proportionSpearmanCC = proportionSpearmanCC;
	}
	public int getRoundDecimal() {
		return roundDecimal;
	}
	public void setRoundDecimal(int roundDecimal) {
		this.roundDecimal = roundDecimal;
	}

	public boolean isEnabledMs2Comparison() {
		return enabledMs2Comparison;
	}

	public void setEnabledMs2Comparison(boolean enabledMs2Comparison) {
		this.enabledMs2Comparison = enabledMs2Comparison;
	}

	public int getCompareMode() {
		return compareMode;
	}

	public void setCompareMode(int compareMode) {
		this.compareMode = compareMode;
	}

	public double getWeight_rtToMass() {
		return weight_rtToMass;
	}

	public void setWeight_rtToMass(double weight_rtToMass) {
		this.weight_rtToMass = weight_rtToMass;
	}

	public boolean isConsiderRt() {
		return considerRt;
	}

	public void setConsiderRt(boolean considerRt) {
		this.considerRt = considerRt;
	}

	public double getWeight_rtToCor() {
		return weight_rtToCor;
	}

	public void setWeight_rtToCor(double weight_rtToCor) {
		this.weight_rtToCor = weight_rtToCor;
	}

}
