/*
 * Records the annotation attached to one peak of an analysis, with an optional list of
 * AnnotationEvidence entries. Field initializers (-1 for numbers, "" for strings, null date and
 * list) mark a value as unset. isEmpty compares against a fresh instance's defaults, and toString
 * prints only the fields that differ from them, followed by each evidence block.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

public class AnnotationInfo implements Serializable {

	public long annotationInfo_id = -1;

	public long analysis_id = -1;

	public long analysis_rep = -1;

	public long peak_no = -1;

	public String short_name = "";

	public long compound_id = -1;

	public String formula = "";

	public double computed_mw = -1;

	public long annotationType_id = -1;

	public long general_evidence_id = -1;

	public long evidence_code = -1;

	public String comments = "";

	public Date annotated_date;

	/**
	 * Starts null, so getEvidences returns null until setEvidences is called; the setter stores
	 * the given list by reference.
	 */
	private ArrayList<AnnotationEvidence> evidences = null;
	
	/**
	 * Compares every field with a freshly initialized instance.
	 */
	public boolean isEmpty(){
		boolean ret = true;
		// A fresh instance supplies the defaults, so changing a field initializer changes what
		// counts as empty without touching this method.
		AnnotationInfo init = new AnnotationInfo();
		if(this.annotationInfo_id != init.annotationInfo_id){
			return false;
		}
		if(this.analysis_id != init.analysis_id){
			return false;
		}
		if(this.analysis_rep != init.analysis_rep){
			return false;
		}
		if(this.peak_no != init.peak_no){
			return false;
		}
		// The string comparisons throw NullPointerException if short_name, formula or comments has
		// been set to null.
		if(!this.short_name.equals(init.short_name)){
			return false;
		}
		if(this.compound_id != init.compound_id){
			return false;
		}
		if(!this.formula.equals(init.formula)){
			return false;
		}
		if(this.computed_mw != init.computed_mw){
			return false;
		}
		if(this.annotationType_id != init.annotationType_id){
			return false;
		}
		if(this.general_evidence_id != init.general_evidence_id){
			return false;
		}
		if(this.evidence_code != init.evidence_code){
			return false;
		}
		if(!this.comments.equals(init.comments)){
			return false;
		}
		// A null list and an empty list both count as empty. annotated_date is not compared, so an
		// instance whose only set field is the date still reports empty.
		if(evidences != null && evidences.size() > 0){
			return false;
		}
		return ret;
	}
	
	public String toString(){

		String ret = "";
		
		String sep=System.getProperty("line.separator");
		
		// A line appears only when its field differs from its default. For example, a record with
		// only peak_no = 5 set yields the single line "[Annotation:peak_no]\t5".
		if(this.annotationInfo_id != -1)ret += "[Annotation:annotationInfo_id]\t"+this.annotationInfo_id+sep;
		if(this.analysis_id != -1)ret += "[Annotation:analysis_id]\t"+this.analysis_id+sep;
		if(this.analysis_rep != -1)ret += "[Annotation:analysis_rep]\t"+this.analysis_rep+sep;
		if(this.peak_no != -1)ret += "[Annotation:peak_no]\t"+this.peak_no+sep;
		if(!this.short_name.equals(""))ret += "[Annotation:short_name]\t"+this.short_name+sep;
		if(this.compound_id != -1)ret += "[Annotation:compound_id]\t"+this.compound_id+sep;
		if(!this.formula.equals(""))ret += "[Annotation:formula]\t"+this.formula+sep;
		if(this.computed_mw != -1)ret += "[Annotation:computed_mw]\t"+this.computed_mw+sep;
		if(this.annotationType_id != -1)ret += "[Annotation:annotationType_id]\t"+this.annotationType_id+sep;
		if(this.general_evidence_id != -1)ret += "[Annotation:general_evidence_id]\t"+this.general_evidence_id+sep;
		if(this.evidence_code != -1)ret += "[Annotation:evidence_code]\t"+this.evidence_code+sep;
		if(!this.comments.equals(""))ret += "[Annotation:comments]\t"+this.comments+sep;
		if(annotated_date != null)ret += "[Annotation:annotated_date]\t"+annotated_date+sep;
		// Evidence blocks come after the header lines, and each is followed by a separator after
		// its "[Evi:end]".
		if(evidences != null && evidences.size() > 0){
			for (int i = 0; i < evidences.size(); i++) {
				ret += evidences.get(i).toString()+sep;
			}
		}else{
			return ret;
		}
		
		return ret;
	}

	/**
	 * @return evidences
	 */
	public ArrayList<AnnotationEvidence> getEvidences() {
		return evidences;
	}

	/**
	 * @param evidences
	 */
	public void setEvidences(ArrayList<AnnotationEvidence> evidences) {
		this.evidences = evidences;
	}
}
