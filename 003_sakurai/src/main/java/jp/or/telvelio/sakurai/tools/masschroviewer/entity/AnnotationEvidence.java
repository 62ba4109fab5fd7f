/*
 * Holds one piece of evidence behind an annotation, linked to its AnnotationInfo by
 * annotationInfo_id, with -1 marking unset ids. Its text form is appended to the parent's text
 * form.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;

public class AnnotationEvidence implements Serializable {

	public long annotationInfo_id = -1;

	public long evidence_id = -1;

	public long evidenceType_id = -1;

	public long 	referedDataType_id = -1;
	
	public String reference = "";

	public String formula;
	
	public long compareType_id = -1;

	public String compare_way = "";

	public String comments = "";
	
	/**
	 * Each bracketed tag is followed by its value on its own line, and the five ids share one
	 * tab-separated line. A null formula prints as "null", and no separator follows the closing
	 * "[Evi:end]".
	 */
	public String toString(){
		
		String ret = "";
		
		String sep=System.getProperty("line.separator");
		ret += "[Evidence]"+sep;
		ret += formula+sep;
		ret += "[Evi:numeric]"+sep;
		ret += annotationInfo_id+"\t"+evidence_id+"\t"+evidenceType_id+"\t"+referedDataType_id+"\t"+compareType_id+sep;
		ret += "[Evi:ref]"+sep;
		ret += reference+sep;
		ret += "[Evi:compare_way]"+sep;
		ret += compare_way+sep;
		ret += "[Evi:comments]"+sep;
		ret += comments+sep;
		ret += "[Evi:end]";
		
		return ret;
		
	}
}
