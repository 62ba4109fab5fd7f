/*
 * Collects match statistics for one flavonoid Record and writes them as a tab-separated line.
 * getPrintHeader gives 19 column names. toPrintString and toPrintStringOnlyAglycone each give 19
 * values in the same order, so either one can follow the header. The print methods write only the
 * "Hit" Jaccard and fragment statistics; the "Sum" and "Ess" fields are kept but not printed.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs;

import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;

public class RecordResult {
	
	public Record record;
	
	/**
	 * This is a double, so a count of 3 prints as "3.0".
	 */
	public double numResults;
	
	/**
	 * Each min/max statistic starts at -1, so a value that was never filled in prints as -1 (or
	 * -1.0).
	 */
	public double minJaccardSum = -1.0;
	public double maxJaccardSum = -1.0;
	
	public double minJaccardHit = -1.0;
	public double maxJaccardHit = -1.0;
	
	public double minJaccardEss = -1.0;
	public double maxJaccardEss = -1.0;
	
	public int minFragNum = -1;
	public int maxFragNum = -1;
	
	public int minHitFragNumJaccardSum = -1;
	public int maxHitFragNumJaccardSum = -1;
	
	public int minHitFragNumJaccardHit = -1;
	public int maxHitFragNumJaccardHit = -1;
	
	public int minHitFragNumJaccardEss = -1;
	public int maxHitFragNumJaccardEss = -1;
	
	public RecordResult() {
	}
	
	
	/**
	 * The labels "maxScoreHit" and "minScoreHit" match maxJaccardHit and minJaccardHit in the
	 * print methods. "Desc" is the combined description column. Only the final column has no
	 * trailing tab, which keeps the column count at 19.
	 */
	public static String getPrintHeader() {
		String ret = "";
		ret += "numResults" + "\t";
		ret += "maxScoreHit" + "\t";
		ret += "minScoreHit" + "\t";
		ret += "#Attr" + "\t";
		ret += "#EssAttr" + "\t";
		ret += "maxFragNum" + "\t";
		ret += "minFragNum" + "\t";
		ret += "maxHitFragNumScoreHit" + "\t";
		ret += "minHitFragNumScoreHit" + "\t";
		ret += "Desc" + "\t";
		
		ret += "compoundMassProtonized";
		
		ret += "\t" + "id";
		ret += "\t" + "msmsAglyconeId";
		ret += "\t" + "msmsAglyconeName";
		ret += "\t" + "msmsCategoryId";
		ret += "\t" + "msmsCategoryName";
		ret += "\t" + "symbolizedAglyconeId";
		ret += "\t" + "symbolizedAglyconeName";
		ret += "\t" + "uniquePredictionId";
		
		return ret;
	}
	
	/**
	 * Needs record to be set, since its fields and attribution counts are read. The Jaccard values
	 * go through LogicMain.round with 4 as the second argument. The description column joins the
	 * viewer ID, the category in brackets, the name, and the aglycone name in parentheses.
	 */
	public String toPrintString() {
		String ret = "";
		ret += numResults + "\t";
		ret += LogicMain.round( maxJaccardHit, 4 ) + "\t";
		ret += LogicMain.round( minJaccardHit, 4 ) + "\t";
		ret += record.getNumberOfAttributions() + "\t";
		ret += record.getNumberOfEssentialAttributions() + "\t";
		ret += maxFragNum + "\t";
		ret += minFragNum + "\t";
		ret += maxHitFragNumJaccardHit + "\t";
		ret += minHitFragNumJaccardHit + "\t";
		ret += record.flavonoidViewerId + " " +
				"[" + record.msmsCategoryName + "] " + record.name +
				" (" + record.msmsAglyconeName + ")" + "\t";
		
		ret += record.compoundMassProtonized;
		
		ret += "\t" + record.id;
		ret += "\t" + record.msmsAglyconeId;
		ret += "\t" + record.msmsAglyconeName;
		ret += "\t" + record.msmsCategoryId;
		ret += "\t" + record.msmsCategoryName;
		ret += "\t" + record.symbolizedAglyconeId;
		ret += "\t" + record.symbolizedAglyconeName;
		ret += "\t" + record.uniquePredictionId;
		
		return ret;
	}
	
	/**
	 * Uses the same layout as toPrintString, but the description leaves out the compound name. The
	 * mass column holds aglyconMassProtonized, even though the shared header calls it
	 * compoundMassProtonized.
	 */
	public String toPrintStringOnlyAglycone() {
		String ret = "";
		ret += numResults + "\t";
		ret += LogicMain.round( maxJaccardHit, 4 ) + "\t";
		ret += LogicMain.round( minJaccardHit, 4 ) + "\t";
		ret += record.getNumberOfAttributions() + "\t";
		ret += record.getNumberOfEssentialAttributions() + "\t";
		ret += maxFragNum + "\t";
		ret += minFragNum + "\t";
		ret += maxHitFragNumJaccardHit + "\t";
		ret += minHitFragNumJaccardHit + "\t";
		ret += record.flavonoidViewerId + " " +
				"[" + record.msmsCategoryName + "] " +
				record.msmsAglyconeName + "\t";
		
		ret += record.aglyconMassProtonized;
		ret += "\t" + record.id;
		ret += "\t" + record.msmsAglyconeId;
		ret += "\t" + record.msmsAglyconeName;
		ret += "\t" + record.msmsCategoryId;
		ret += "\t" + record.msmsCategoryName;
		ret += "\t" + record.symbolizedAglyconeId;
		ret += "\t" + record.symbolizedAglyconeName;
		ret += "\t" + record.uniquePredictionId;
		
		return ret;
	}
	
}
