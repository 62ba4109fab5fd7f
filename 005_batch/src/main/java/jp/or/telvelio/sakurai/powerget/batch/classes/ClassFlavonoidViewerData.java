/*
 * Plain holder for one compound entry with an id, formula, CAS id, name, formula weight and carbon
 * ratio, filled by the six-argument constructor or by setters.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassFlavonoidViewerData {
	/**
	 * Every field has a non-null default of an empty string or 0.0. An instance built with the
	 * empty constructor therefore returns no nulls until a setter or the other constructor stores
	 * one.
	 */
	private String ID="";
	private String MF="";
	private String CasId="";
	private String compName="";
	private double FW=0.0d;
	private double ratioC=0.0d;
	
	public ClassFlavonoidViewerData() {
		
	}
	public ClassFlavonoidViewerData(String id,String mf,String CasId,String compName,double FW,double ratioC) {
		this.ID=id;
		this.MF=mf;
		this.CasId=CasId;
		this.compName=compName;
		this.FW=FW;
		this.ratioC=ratioC;
	}
	public String getCompName() {
		return compName;
	}
	public void setCompName(String compName) {
		this.compName = compName;
	}
	public double getFW() {
		return FW;
	}
	public void setFW(double fw) {
		FW = fw;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getMF() {
		return MF;
	}
	public void setMF(String mf) {
		MF = mf;
	}
	public double getRatioC() {
		return ratioC;
	}
	public void setRatioC(double ratioC) {
		this.ratioC = ratioC;
	}
	public String getCasId() {
		return CasId;
	}
	public void setCasId(String casId) {
		CasId = casId;
	}
}
