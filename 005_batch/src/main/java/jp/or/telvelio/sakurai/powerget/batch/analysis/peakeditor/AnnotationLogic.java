/*
 * Fills a peak group's annotation from its database search hits and counts their distinct
 * molecular formulas. Only hits marked valid are considered, and the number of distinct formulas
 * among them picks one of three fixed annotation profiles. After that, the date and the default
 * comment are stamped and the annotation is written back to the group.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassAnnotationInfoPS;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassEvidencePS;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.HelperLogic;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;

public class AnnotationLogic {

	public static void setAnnotationFromDbSearchData(ClassPeakGroup group){
		ClassAnnotationInfoPS anno = group.getAnnotationData();
		ArrayList<ClassDBSearchResult> dbDataAll = group.getDbSearchedData();
		ArrayList<ClassDBSearchResult> dbData = new ArrayList<>();
		if(dbDataAll!= null && dbDataAll.size()>0){
			for(int i=0; i<dbDataAll.size(); i++){
				if(dbDataAll.get(i).isValid()){
					dbData.add(dbDataAll.get(i));
				}
			}
		}
		// Duplicates collapse, so three valid hits that share one formula count as one and take
		// the single-formula branch, which reads the name, formula and mass from the first valid
		// hit.
		ArrayList<String> distinctFormula = getDistinctFormula(dbData);

		if(distinctFormula.size() == 0){
			anno.short_name = StaticValues.Annotation_Name_unknown;
			anno.compound_id = -1;
			anno.formula = "";
			anno.computed_mw = -1.0D;
			anno.annotationType_id = 99L;
			anno.general_evidence_id = 0L;
			anno.evidence_code = 20L;
		}
		else if(distinctFormula.size() == 1){
			anno.short_name = dbData.get(0).getMF();
			anno.compound_id = -1;
			anno.formula = dbData.get(0).getMF();
			anno.computed_mw = dbData.get(0).getActualFW();
			anno.annotationType_id = 3L;
			anno.general_evidence_id = 2L;
			anno.evidence_code = 18L;
		}
		else if(distinctFormula.size() > 1){
			anno.short_name = "";
			anno.compound_id = -1;
			anno.formula = "";
			anno.computed_mw = -1.0D;
			anno.annotationType_id = 3L;
			anno.general_evidence_id = 3L;
			anno.evidence_code = 19L;
		}

		// This is stamped in every branch, so running the method again replaces the earlier date.
		anno.annotated_date = HelperLogic.getCurrentDate();
		anno.comments = StaticValues.Annotation_Comment_default;
		group.setAnnotationData(anno);
	}


	/**
	 * Keeps first-seen order through a linear contains check, so the cost grows with the square of
	 * the hit count; invalid hits and empty formulas are not skipped here.
	 */
	public static ArrayList<String> getDistinctFormula(ArrayList<ClassDBSearchResult> dbData) {
		ArrayList<String> ret = new ArrayList<>();
		if(dbData == null || dbData.size() == 0) return ret;

		for(int i=0; i<dbData.size(); i++){
			String formula = dbData.get(i).getMF();
			if(!ret.contains(formula)){
				ret.add(formula);
			}
		}
		return ret;
	}


	/**
	 * Unlike the list version, this drops empty formulas and invalid hits and also merges in the
	 * formulas from the evidences; the set has no fixed order.
	 */
	public static HashSet<String> getDistinctFormula(ArrayList<ClassDBSearchResult> dbData, ArrayList<ClassEvidencePS> evidences) {
		HashSet<String> set = new HashSet<>();
		if(dbData != null && dbData.size() > 0){
			for(int i=0; i<dbData.size(); i++){
				String formula = dbData.get(i).getMF();
				if(!formula.equals("") && dbData.get(i).isValid()){
					set.add(formula);
				}
			}
		}
		if(evidences != null && evidences.size() > 0){
			for(int i=0; i<evidences.size(); i++){
				String formula = evidences.get(i).formula;
				if(!formula.equals("")){
					set.add(formula);
				}
			}
		}

		return set;
	}

}
