/*
 * Holds one database match for a formula or compound search and renders it as a tab-separated row.
 * The twelve fields joined by toString line up one to one with the twelve labels from
 * getPrintStringHeader, so a header row followed by result rows forms an aligned table.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.entity;

import java.util.ArrayList;

public class ClassDBSearchResult {

	private String dbName = "";
	private String MF = "";
	private double DBE;
	private double actualFW;
	private double ionFW;
	private double deltaPPM;
	private double ratioC;
	private String compoundID = "";
	private String compoundName = "";
	private String ionizationMode = "";
	private boolean valid;
	private int compoundNum = 0;
	private String inchiKeySleketon = "";
	/**
	 * Stays -1.0, and prints as "-1.0", unless setDeltaRatio13C is called.
	 */
	private double deltaRatio13C = -1.0;

	/**
	 * Fills nine fields; ionizationMode stays "", valid false, compoundNum 0 and deltaRatio13C
	 * -1.0 until their setters run.
	 */
	public ClassDBSearchResult(
			String dbname, String mf,
			double dbe, double actualfw, double ionfw, double deltappm, double ratioc,
			String compoundid, String compoundname
			){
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

	/**
	 * Leaves every field at its default: strings empty, numbers 0 except deltaRatio13C at -1.0,
	 * valid false.
	 */
	public ClassDBSearchResult(){}

	public static String getPrintStringHeader(){
		ArrayList<String> r = new ArrayList<String>();
		r.add("DB");
		r.add("Formula");
		r.add("DBE");
		r.add("FW Deionized");
		r.add("FW Ionized");
		r.add("Adduct");
		r.add("Delta Ppm");
		r.add("13C/12C Ratio");
		r.add("Comp ID");
		r.add("Comp Name");
		r.add("Valid");
		r.add("Delta 13C/12C Ratio");

		// A tab goes before a label only once ret is non-empty, which works here because the first
		// label, "DB", is non-empty.
		String ret = "";
		for(String s : r){
			if(!ret.equals("")) ret += "\t";
			ret += s;
		}
		return ret;
	}

	public String toString(){
	    ArrayList<String> r = new ArrayList<String>();
		r.add(this.dbName);
		r.add(this.MF);
		// Doubles become text through Double.toString, so 0 prints as "0.0" and a value such as
		// 0.0001 prints as "1.0E-4".
		r.add(this.DBE+"");
		r.add(this.actualFW+"");
		r.add(this.ionFW+"");
		r.add(this.ionizationMode);
		r.add(this.deltaPPM+"");
		r.add(this.ratioC+"");
		r.add(this.compoundID);
		r.add(this.compoundName);
		r.add(this.valid+"");
		r.add(this.deltaRatio13C+"");

		String ret = "";
		// The separator depends on the index, not on the text, so an empty field such as the
		// default ionizationMode still keeps its tab and the columns stay aligned with the header.
		for(int i = 0; i < r.size(); i++){
			if(i > 0) ret += "\t";
			ret += r.get(i);
		}
		return ret;
	}

	/**
	 * Gives the same row as toString.
	 */
	public String getPrintString(){
		return this.toString();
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

	/**
	 * compoundNum and inchiKeySleketon are stored but are not among the twelve printed columns.
	 */
	public int getCompoundNum() {
		return compoundNum;
	}

	public void setCompoundNum(int compoundNum) {
		this.compoundNum = compoundNum;
	}

	public String getInchiKeySleketon() {
		return inchiKeySleketon;
	}

	public void setInchiKeySleketon(String inchiKeySleketon) {
		this.inchiKeySleketon = inchiKeySleketon;
	}

}
