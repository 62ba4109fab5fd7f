/*
 * Builds rows and matching headers for the search result table, with one score column picked by
 * the estimation type. Types 0 and 1 both show the plain Jaccard hit score, while 2, 3 and 4 show
 * the sum, weighted sum and weighted scores. Any other type adds no score column, so both header
 * and row then have six entries instead of seven. Both row builders and the header list must keep
 * the same column order.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;

public class TableData extends HitResult {

	public static String[] getColumnHeader(int estimationType) {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("No.");
		if (estimationType == 0 || estimationType == 1) {
			tmp.add("Score (Jaccard)");
		} else if (estimationType == 2) {
			tmp.add("Score (Jaccard Sum)");
		} else if (estimationType == 3) {
			tmp.add("Score (Jaccard Weighted Sum)");
		} else if (estimationType == 4) {
			tmp.add("Score (Jaccard Weighted)");
		}
		tmp.add("Formula (ionized aglycone)");
		tmp.add("Mass (ionized aglycone)");
		tmp.add("MSMS-category");
		tmp.add("Symbolized Name");
		tmp.add("MSMS-aglycone");
		return tmp.toArray(new String[0]);
	}

	/**
	 * Boxed raw values taken from the given HitResult, so the numeric score and mass columns stay
	 * numbers for sorting.
	 */
	public static Object[] getTableData(HitResult hr, int estimationType) {
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(hr.fsRecord.id);
		if (estimationType == 0 || estimationType == 1) {
			tmp.add(hr.jaccardHit);
		} else if (estimationType == 2) {
			tmp.add(hr.jaccardSum);
		} else if (estimationType == 3) {
			tmp.add(hr.jaccardSumWeighted);
		} else if (estimationType == 4) {
			tmp.add(hr.jaccardHitWeighted);
		}
		tmp.add(hr.fsRecord.aglyconFormulaProtonized);
		tmp.add(hr.fsRecord.aglyconMassProtonized);
		tmp.add(hr.fsRecord.msmsCategoryName);
		tmp.add(hr.fsRecord.symbolizedAglyconeName);
		tmp.add(hr.fsRecord.msmsAglyconeName);
		return tmp.toArray(new Object[0]);
	}

	/**
	 * Uses this object's own inherited fields and turns the score and mass into strings, unlike
	 * the static variant, which keeps them as numbers.
	 */
	public Object[]	getTableData(){
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add(fsRecord.id);
		if (estimationType == 0 || estimationType == 1) {
			tmp.add(new StringBuilder().append(jaccardHit).toString());
		} else if (estimationType == 2) {
			tmp.add(new StringBuilder().append(jaccardSum).toString());
		} else if (estimationType == 3) {
			tmp.add(new StringBuilder().append(jaccardSumWeighted).toString());
		} else if (estimationType == 4) {
			tmp.add(new StringBuilder().append(jaccardHitWeighted).toString());
		}
		tmp.add(fsRecord.aglyconFormulaProtonized);
		tmp.add(new StringBuilder().append(fsRecord.aglyconMassProtonized).toString());
		tmp.add(fsRecord.msmsCategoryName);
		tmp.add(fsRecord.symbolizedAglyconeName);
		tmp.add(fsRecord.msmsAglyconeName);
		return tmp.toArray(new Object[0]);
	}
}
