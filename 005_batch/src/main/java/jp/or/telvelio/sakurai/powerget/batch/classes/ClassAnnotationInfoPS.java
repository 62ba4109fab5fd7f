/*
 * Carries one annotation row: ids, a name, a formula, a computed weight, type and evidence codes,
 * comments, a date, and an optional list of evidences. Numeric fields start at -1 and strings
 * start empty, and both isEmpty and toString treat those starting values as "not set".
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.sql.Date;
import java.util.ArrayList;

public class ClassAnnotationInfoPS {

	public long annotationInfo_id = -1;
	public long analysis_id = -1;
	public long analysis_rep = -1;
	public long peak_no = -1;

	public String short_name = "";
	public long compound_id = -1;
	public String formula = "";
	public double computed_mw = -1.0;
	public long annotationType_id = -1;
	public long general_evidence_id = -1;
	public long evidence_code = -1;
	public String comments = "";
	public Date annotated_date;

	/**
	 * Starts null. The getter returns this very list and the setter stores the caller's list, so
	 * changes made through either one are shared.
	 */
	private ArrayList<ClassEvidencePS> evidences = null;


	/**
	 * Builds a fresh default instance and returns false at the first field that differs from it.
	 * annotated_date is never checked, and a null or empty evidence list counts as empty. If
	 * short_name, formula or comments is null, the equals calls throw NullPointerException.
	 */
	public boolean isEmpty () {

		boolean ret = true;

		ClassAnnotationInfoPS init = new ClassAnnotationInfoPS();

		if (annotationInfo_id != init.annotationInfo_id) { return false; }
		if (analysis_id != init.analysis_id) { return false; }
		if (analysis_rep != init.analysis_rep) { return false; }
		if (peak_no != init.peak_no) { return false; }

		if (!short_name.equals(init.short_name)) { return false; }
		if (compound_id != init.compound_id) { return false; }
		if (!formula.equals(init.formula)) { return false; }
		if (computed_mw != init.computed_mw) { return false; }
		if (annotationType_id != init.annotationType_id) { return false; }
		if (general_evidence_id != init.general_evidence_id) { return false; }
		if (evidence_code != init.evidence_code) { return false; }
		if (!comments.equals(init.comments)) { return false; }

		if (evidences!=null && evidences.size()>0) { return false; }

		return ret;

	}

	/**
	 * Emits one tab-separated label-and-value line per field that differs from its default, each
	 * ended by the platform line separator. For example, analysis_id 5 with all else at default
	 * gives "[Annotation:analysis_id]\t5" plus a separator. The evidences follow, one toString per
	 * line.
	 */
	public String toString () {

		String ret = "";

		String sep = System.getProperty("line.separator");

		if (this.annotationInfo_id != -1) { ret += "[Annotation:annotationInfo_id]\t" + this.annotationInfo_id + sep; }
		if (this.analysis_id != -1) { ret += "[Annotation:analysis_id]\t" + this.analysis_id + sep; }
		if (this.analysis_rep != -1) { ret += "[Annotation:analysis_rep]\t" + this.analysis_rep + sep; }
		if (this.peak_no != -1) { ret += "[Annotation:peak_no]\t" + this.peak_no + sep; }
		if (!this.short_name.equals("")) { ret += "[Annotation:short_name]\t" + this.short_name + sep; }
		if (this.compound_id != -1) { ret += "[Annotation:compound_id]\t" + this.compound_id + sep; }
		if (!this.formula.equals("")) { ret += "[Annotation:formula]\t" + this.formula + sep; }
		if (this.computed_mw != -1) { ret += "[Annotation:computed_mw]\t" + this.computed_mw + sep; }
		if (this.annotationType_id != -1) { ret += "[Annotation:annotationType_id]\t" + this.annotationType_id + sep; }
		if (this.general_evidence_id != -1) { ret += "[Annotation:general_evidence_id]\t" + this.general_evidence_id + sep; }
		if (this.evidence_code != -1) { ret += "[Annotation:evidence_code]\t" + this.evidence_code + sep; }
		if (!this.comments.equals("")) { ret += "[Annotation:comments]\t" + this.comments + sep; }
		if (this.annotated_date != null) { ret += "[Annotation:annotated_date]\t" + this.annotated_date + sep; }
		if (this.evidences != null && this.evidences.size() > 0) {
			for (int i=0; i<this.evidences.size(); i++) { ret += this.evidences.get(i).toString() + sep; }
		}

		return ret;

	}

	public ArrayList<ClassEvidencePS> getEvidences() {
		return evidences;
	}
	public void setEvidences(ArrayList<ClassEvidencePS> evidences) {
		this.evidences = evidences;
	}


}
