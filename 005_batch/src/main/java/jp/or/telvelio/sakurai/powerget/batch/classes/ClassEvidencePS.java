/*
 * Carries one evidence record in public fields and renders it as a multi-line text block with
 * bracketed section labels.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassEvidencePS {
	/**
	 * Each id defaults to -1L and each text field to an empty string, except formula, which stays
	 * null and prints as null.
	 */
	public long annotationInfo_id=-1L;
	public long evidence_id=-1L;
	public String formula;
	public long evidenceType_id=-1L;
	public long referedDataType_id=-1L;
	public String reference="";
	public long compareType_id=-1L;
	public String compare_way="";
	public String comments="";
	
	/**
	 * Each line ends with the platform line separator. The five ids share one tab-separated line,
	 * and the closing [Evi:end] marker has no separator after it.
	 */
	public String toString() {
		String ret="";
		String sep=System.getProperty("line.separator");
		ret +=  "[Evidence]" + sep;
		ret +=  this.formula + sep;
		ret +=  "[Evi:numeric]" + sep;
		ret +=  this.annotationInfo_id + "\t" + this.evidence_id + "\t" + this.evidenceType_id + "\t" + this.referedDataType_id + "\t" + this.compareType_id  + sep;
		ret +=  "[Evi:ref]" + sep;
		ret +=  this.reference + sep;
		ret +=  "[Evi:compare_way]" + sep;
		ret +=  this.compare_way + sep;
		ret +=  "[Evi:comments]" + sep;
		ret +=  this.comments + sep;
		ret +=  "[Evi:end]";
		return ret;
	}
}
