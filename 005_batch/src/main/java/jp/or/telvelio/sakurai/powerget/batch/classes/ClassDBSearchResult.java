/*
 * Holds one database search hit: formula text, numeric mass values, compound identifiers, an
 * ionization mode label, a validity flag and a 13C ratio difference. It is filled either by the
 * nine-argument constructor or by setters after the empty constructor, and toString turns it into
 * one tab-separated line.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassDBSearchResult {
	private String dbName;
	private String MF;
	private double DBE;
	private double actualFW;
	private double ionFW;
	private double deltaPPM;
	private double ratioC;
	private String compoundID;
	private String compoundName;
	private String ionizationMode;
	private boolean valid;
	/**
	 * Starts at -1.0, not 0.0, so an unset value reads as -1.0 in getDeltaRatio13C and in the last
	 * column of toString.
	 */
	private double deltaRatio13C=-1.0;

	/**
	 * Sets nine of the twelve fields. ionizationMode stays null, valid stays false and
	 * deltaRatio13C keeps -1.0 until their setters are called.
	 */
	public ClassDBSearchResult(String dbname,String mf,double dbe,double actualfw,double ionfw,double deltappm,double ratioc,String compoundid,String compoundname) {
		this.dbName=dbname;
		this.MF=mf;
		this.DBE=dbe;
		this.actualFW=actualfw;
		this.ionFW=ionfw;
		this.deltaPPM=deltappm;
		this.ratioC=ratioc;
		this.compoundID=compoundid;
		this.compoundName=compoundname;
	}
	
	public ClassDBSearchResult() {
	}

	/**
	 * Emits twelve tab-separated columns with no trailing tab. ionizationMode sits between ionFW
	 * and deltaPPM, which is not constructor order, and null strings print as the text null.
	 * Doubles use Java's default format, so a DBE of 5 prints as 5.0.
	 */
	public  String toString() {
		String ret;
		ret=this.dbName + "\t" + this.MF + "\t" + this.DBE + "\t" + this.actualFW + "\t" + this.ionFW + "\t" + this.ionizationMode + "\t" + this.deltaPPM + "\t" + this.ratioC + "\t" + this.compoundID + "\t" + this.compoundName + "\t" + this.valid + "\t" + this.deltaRatio13C;
		return ret;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbName() {
		return dbName;
	}

	public void setMF(String mF) {
		MF = mF;
	}

	public String getMF() {
		return MF;
	}

	public void setDBE(double dBE) {
		DBE = dBE;
	}

	public double getDBE() {
		return DBE;
	}

	public void setActualFW(double actualFW) {
		this.actualFW = actualFW;
	}

	public double getActualFW() {
		return actualFW;
	}

	public void setIonFW(double ionFW) {
		this.ionFW = ionFW;
	}

	public double getIonFW() {
		return ionFW;
	}

	public void setDeltaPPM(double deltaPPM) {
		this.deltaPPM = deltaPPM;
	}

	public double getDeltaPPM() {
		return deltaPPM;
	}

	public void setRatioC(double ratioC) {
		this.ratioC = ratioC;
	}

	public double getRatioC() {
		return ratioC;
	}

	public void setCompoundID(String compoundID) {
		this.compoundID = compoundID;
	}

	public String getCompoundID() {
		return compoundID;
	}

	public void setCompoundName(String compoundName) {
		this.compoundName = compoundName;
	}

	public String getCompoundName() {
		return compoundName;
	}

	public String getIonizationMode() {
		return ionizationMode;
	}

	public void setIonizationMode(String ionizationMode) {
		this.ionizationMode = ionizationMode;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public double getDeltaRatio13C() {
		return deltaRatio13C;
	}

	public void setDeltaRatio13C(double deltaRatio13C) {
		this.deltaRatio13C = deltaRatio13C;
	}

}
