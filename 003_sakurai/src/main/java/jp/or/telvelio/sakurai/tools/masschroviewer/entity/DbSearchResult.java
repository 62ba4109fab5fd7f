/*
 * Holds one database hit for a feature: source database name, MF, DBE, actual and ion FW,
 * deltaPPM, ratioC, compound id and name, ionization mode and a validity flag. The nine-argument
 * constructor fills every field except ionizationMode and valid, which stay null and false until
 * their setters run. The no-argument constructor leaves every field at its Java default. toString
 * writes all eleven fields as one tab-separated line, which Feature.toString appends under its DB
 * Searched Data section.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;

public class DbSearchResult implements Serializable{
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
	 * ionizationMode and valid are not parameters, so they keep null and false here.
	 */
	public DbSearchResult(String dbname,
							String mf,
							double dbe,
							double actualfw,
							double ionfw,
							double deltappm,
							double ratioc,
							String compoundid,
							String compoundname){
		
		this.dbName = dbname;
		this.MF = mf;
		this.DBE = dbe;
		this.actualFW = actualfw;
		this.ionFW = ionfw;
		this.deltaPPM = deltappm;
		this.ratioC = ratioc;
		this.compoundID = compoundid;
		this.compoundName = compoundname;
		
	}
	
	public DbSearchResult(){
		
	}
	
	public String toString(){
		String ret = "";
		// The column order differs from the constructor order: ionizationMode sits between ionFW
		// and deltaPPM, and valid is last. Null strings print as "null", and a tab inside a name
		// would shift the following columns.
		ret = dbName + "\t"
			+ MF + "\t"
			+ DBE + "\t"
			+ actualFW + "\t"
			+ ionFW + "\t"
			+ ionizationMode + "\t"
			+ deltaPPM + "\t"
			+ ratioC + "\t"
			+ compoundID + "\t"
			+ compoundName + "\t"
			+ valid;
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
	
}
