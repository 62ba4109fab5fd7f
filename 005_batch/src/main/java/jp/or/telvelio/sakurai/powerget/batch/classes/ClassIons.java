/*
 * Represents one detected ion: its ids, m/z, intensity, a rounded m/z string, group and retention
 * time, plus a corrected m/z and two flags for use in mass and 13C ratio calculations. The copy
 * constructor, copyIon and setDefault each cover a different subset of fields, so a copy or reset
 * does not always carry every value.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassIons {

	private int ionID;
	private int scanID;
	private double mz;
	private double intensity;
	private String roundMz;
	private int groupID;
	private double rt;
	private double correctedMz = 0.0d;
	private boolean isUsedMassCalc = false;
	private boolean isUsedRatio13cCalc = false;
	/**
	 * These two fields are public and have no accessors. scanIdWork starts as scanID in the
	 * six-argument constructor and stays 0 in the empty one.
	 */
	public boolean isDummy = false;
	public int scanIdWork;

	/**
	 * rt is not a parameter and stays 0.0 until setRt is called.
	 */
	public ClassIons(int ionID, int scanID, double mz, double intensity,
			String roundMz, int groupID) {
		this.ionID = ionID;
		this.scanID = scanID;
		this.mz = mz;
		this.intensity = intensity;
		this.roundMz = roundMz;
		this.groupID = groupID;
		this.scanIdWork = scanID;
	}

	public ClassIons() {
	}

	/**
	 * Copies ten fields, including correctedMz and both flags. isDummy and scanIdWork are not
	 * copied, so they are false and 0 in the copy.
	 */
	public ClassIons(ClassIons org) {
		this.ionID = org.ionID;
		this.scanID = org.scanID;
		this.mz = org.mz;
		this.intensity = org.intensity;
		this.roundMz = org.roundMz;
		this.groupID = org.groupID;
		this.rt = org.rt;
		this.correctedMz = org.correctedMz;
		this.isUsedMassCalc = org.isUsedMassCalc;
		this.isUsedRatio13cCalc = org.isUsedRatio13cCalc;
	}

	public int getIonID() {
		return ionID;
	}

	public int getScanID() {
		return scanID;
	}

	public double getMz() {
		return mz;
	}

	public double getIntensity() {
		return intensity;
	}

	public String getRoundMz() {
		return roundMz;
	}

	public int getGroupID() {
		return groupID;
	}

	public double getRt() {
		return rt;
	}

	/**
	 * Leaves out rt, isDummy and scanIdWork.
	 */
	public  String toString() {
		String ret;
		ret=this.ionID + "\t" + this.scanID + "\t" + this.mz + "\t" + this.intensity + "\t" + this.roundMz + "\t" + this.groupID + "\t" + this.correctedMz + "\t" + this.isUsedMassCalc + "\t" + this.isUsedRatio13cCalc;
		return ret;
	}

	/**
	 * Resets ids, groupID and scanIdWork to -1, roundMz to an empty string and the numbers and
	 * flags to zero or false. isDummy keeps its current value.
	 */
	public void setDefault() {
		this.ionID=-1;
		this.scanID=-1;
		this.mz=0.0d;
		this.intensity=0.0d;
		this.roundMz="";
		this.groupID=-1;
		this.rt=0.0d;
		this.correctedMz = 0.0d;
		this.isUsedMassCalc = false;
		this.isUsedRatio13cCalc = false;
		this.scanIdWork =-1;
	}

	public void setIonID(int ionID) {
		this.ionID = ionID;
	}

	public void setScanID(int scanID) {
		this.scanID = scanID;
	}

	public void setMz(double mz) {
		this.mz = mz;
	}

	public void setIntensity(double intensity) {
		this.intensity = intensity;
	}

	public void setRoundMz(String roundMz) {
		this.roundMz = roundMz;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public void setRt(double rt) {
		this.rt = rt;
	}

	/**
	 * Carries seven fields only. correctedMz, both usage flags, isDummy and scanIdWork take their
	 * defaults in the result, unlike the copy constructor.
	 */
	public ClassIons copyIon() {
		ClassIons ret=new ClassIons();
		ret.setGroupID(this.groupID);
		ret.setIntensity(this.intensity);
		ret.setIonID(this.ionID);
		ret.setMz(this.mz);
		ret.setRoundMz(this.roundMz);
		ret.setRt(this.rt);
		ret.setScanID(this.scanID);
		return ret;
	}

	public double getCorrectedMz() {
		return correctedMz;
	}

	public void setCorrectedMz(double correctedMz) {
		this.correctedMz = correctedMz;
	}

	public boolean isUsedMassCalc() {
		return isUsedMassCalc;
	}

	public void setUsedMassCalc(boolean isUsedMassCalc) {
		this.isUsedMassCalc = isUsedMassCalc;
	}

	public boolean isUsedRatio13cCalc() {
		return isUsedRatio13cCalc;
	}

	public void setUsedRatio13cCalc(boolean isUsedRatio13cCalc) {
		this.isUsedRatio13cCalc = isUsedRatio13cCalc;
	}


}
