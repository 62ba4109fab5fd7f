/*
 * Holds the settings for annotating peak groups from database hits: the length at which compound
 * names are trimmed, which top-hit rule DbHit applies, output separators, status flags and TogoMD
 * text fields. getCopy builds a separate instance with the same instance fields, and toPrintString
 * writes them out as tab-separated name/value lines.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

public class ParamDbAnnotation {

	/**
	 * Values for topSelection; DbHit treats any value other than
	 * TOP_SELECTION_LEAST_DELTA_RATIO_13C as the ppm rule.
	 */
	public static final int TOP_SELECTION_LEAST_DELTA_PPM = 0;
	public static final int TOP_SELECTION_LEAST_DELTA_RATIO_13C = 1;

	public String nameTrimMark = "...";
	/**
	 * The separators are static, so a change affects every instance and every DbHit join; getCopy
	 * does not copy them.
	 */
	public static String sepMulti = ", ";
	public static String sepMulti_TogoMD = "|";
	public static String sepEntry = ":";

	public boolean isDefault = false;
	public int nameTrim = 50;
	public int topSelection = 0;
	public String message = "";	// message while annotation process

	public String togomd_annotation = ""; // for TogoMD
	public String togomd_annotationMethodId = ""; // for TogoMD
	public String togomd_compoundIds = ""; // for TogoMD
	public String togomd_comments = ""; // for TogoMD


	/**
	 * Boxed Booleans allow a third state, null, besides true and false; getCopy copies them as
	 * they are, and toPrintString prints null as "null".
	 */
	public Boolean singleRecordForEachCompoundDb = null;
	public Boolean singleFormulaForAllCompoundDb = null;
	public Boolean singleFormulaForAllDb = null;
	public Boolean existsResultsForCompoundDb = null;
	public Boolean existsResultsForFormulaPrediction = null;
	public Boolean existsOtherPredictedFormula = null;

	public boolean valid = true;

	/**
	 * Strings and Booleans are immutable, so sharing their references keeps the copy unaffected by
	 * later changes to this instance.
	 */
	public ParamDbAnnotation getCopy() {
		ParamDbAnnotation ret = new ParamDbAnnotation();
		ret.isDefault = this.isDefault;
		ret.valid = this.valid;
		ret.nameTrimMark = this.nameTrimMark;
		ret.nameTrim = this.nameTrim;
		ret.topSelection = this.topSelection;
		ret.message = this.message;
		ret.togomd_annotation = this.togomd_annotation;
		ret.togomd_annotationMethodId = this.togomd_annotationMethodId;
		ret.togomd_compoundIds = this.togomd_compoundIds;
		ret.togomd_comments = this.togomd_comments;
		ret.singleRecordForEachCompoundDb = this.singleRecordForEachCompoundDb;
		ret.singleFormulaForAllCompoundDb = this.singleFormulaForAllCompoundDb;
		ret.singleFormulaForAllDb = this.singleFormulaForAllDb;
		ret.existsResultsForCompoundDb = this.existsResultsForCompoundDb;
		ret.existsResultsForFormulaPrediction 
			= this.existsResultsForFormulaPrediction;
		ret.existsOtherPredictedFormula = this.existsOtherPredictedFormula;
		return ret;
	}

	public String toPrintString() {
		String ret = "";
		ret += "isDefault\t" + this.isDefault + "\n";
		ret += "valid\t" + this.valid + "\n";
		ret += "nameTrim\t" + this.nameTrim + "\n";
		ret += "topSelection\t" + this.topSelection + "\n";
		ret += "message\t" + this.message + "\n"; 	// message while annotation process
		ret += "togomd_annotation\t" + this.togomd_annotation + "\n"; // for TogoMD
		ret += "togomd_annotationMethodId\t" + this.togomd_annotationMethodId + "\n"; // for TogoMD
		ret += "togomd_compoundIds\t" + this.togomd_compoundIds + "\n"; // for TogoMD
		ret += "togomd_comments\t" + this.togomd_comments + "\n"; // for TogoMD
		ret += "singleRecordForEachCompoundDb\t" + this.singleRecordForEachCompoundDb + "\n";
		ret += "singleFormulaForAllCompoundDb\t" + this.singleFormulaForAllCompoundDb + "\n";
		ret += "singleFormulaForAllDb\t" + this.singleFormulaForAllDb + "\n";
		ret += "existsResultsForCompoundDb\t" + this.existsResultsForCompoundDb + "\n";
		ret += "existsResultsForFormulaPrediction\t" + this.existsResultsForFormulaPrediction + "\n";
		ret += "existsOtherPredictedFormula\t" + this.existsOtherPredictedFormula + "\n";
		return ret;
	}

} // End of ParamDbAnnotation
