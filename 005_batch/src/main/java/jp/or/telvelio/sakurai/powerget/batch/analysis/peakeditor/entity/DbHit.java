/*
 * Summarises the database search results of one peak group so that annotation columns can be built
 * from them. setData reads the group's results in two passes. The first pass groups results by
 * database label and collects formulas per label and overall. It also keeps the entry with the
 * smallest ppm delta and, when the group has a positive 13C ratio, the one with the smallest
 * 13C-ratio delta. After Def sorts the hit labels into compound and formula databases, the second
 * pass finds the same minima within each kind; the status, top, list and count methods only read
 * these fields, so setData must run before any of them.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher.Def;

public class DbHit {

	/**
	 * Holds the list returned by the peak group; it stays null after the no-arg constructor until
	 * setData runs, and isSingleFormulaForAllDb, getNameAll and getDbIdAll dereference it.
	 */
	public ArrayList<ClassDBSearchResult> results = null;

	public ArrayList<String> hitDbLabels 
		= new ArrayList<String>();	// all hit db labels
	public ArrayList<String> hitCompoundDbLabels 
		= new ArrayList<String>();	// db labels for database search
	public ArrayList<String> hitFormulaDbLabels 
		= new ArrayList<String>();	// db labels for formula prediction

	/**
	 * Results grouped by database label, kept in the order they appear in results;
	 * isSingleRecordForEachCompoundDb checks the size of these lists.
	 */
	public HashMap<String, ArrayList<ClassDBSearchResult>> hitResultsInDbs
		= new HashMap<String, ArrayList<ClassDBSearchResult>>();

	public HashMap<String, HashSet<String>> hitFormulas
		= new HashMap<String, HashSet<String>>();
		// obtained formulas in each annotation db
	public HashSet<String> formulasInAllResults
		= new HashSet<String>();	// obtained formulas across all dbs
	public HashSet<String> formulasInCompoundDbs
		= new HashSet<String>();	// obtained formulas in compound dbs
	public HashSet<String> formulasInFormulaDbs
		= new HashSet<String>();	// obtained formulas in formula dbs

	public HashMap<String, ClassDBSearchResult> entryOfLeastDeltaPpmInDbs
		= new HashMap<String, ClassDBSearchResult>();
		// db, result, for each db label
	public ClassDBSearchResult entryOfLeastDeltaPpmOfAll = null;
		// result of least ppm in all results
	public ClassDBSearchResult entryOfLeastDeltaPpmOfAllCompoundDbs = null;
		// result of least ppm in all compound dbs
	public ClassDBSearchResult entryOfLeastDeltaPpmOfAllFormulaDbs = null;
		// result of least ppm in all formula dbs

	public HashMap<String, ClassDBSearchResult> entryOfLeastDeltaRatio13CInDbs
		= new HashMap<String, ClassDBSearchResult>();
		// db, result, for each db label
	public ClassDBSearchResult entryOfLeastDeltaRatio13COfAll = null;
		// result of least ratio in all results
	public ClassDBSearchResult entryOfLeastDeltaRatio13COfAllCompoundDbs = null;
		// result of least ratio in all compound dbs
	public ClassDBSearchResult entryOfLeastDeltaRatio13COfAllFormulaDbs = null;
		// result of least ratio in all formula dbs

	public String message = "";	// message while annotation process

	public String togomd_annotation = ""; // for TogoMD
	public String togomd_annotationMethodId = ""; // for TogoMD
	public String togomd_compoundIds = ""; // for TogoMD
	public String togomd_comments = ""; // for TogoMD

/*
 * constructor
 */

	public DbHit(ClassPeakGroup pg) {
		setData(pg);
	}

	public DbHit() {
	}

/*
 * set data
 */

	public void setData(ClassPeakGroup pg) {
		// Fields are only added to and never cleared, so calling setData a second time merges the
		// new group's results into the earlier ones.
		results = pg.getDbSearchedData();
		for (ClassDBSearchResult res: results) {
			String dblabel = res.getDbName();
			if (!hitDbLabels.contains(dblabel)) {
				hitDbLabels.add(dblabel);
			}
			if (!hitResultsInDbs.containsKey(dblabel)) {
				ArrayList<ClassDBSearchResult> tmp
					= new ArrayList<ClassDBSearchResult>();
				hitResultsInDbs.put(dblabel, tmp);
			}
			hitResultsInDbs.get(dblabel).add(res);
			if (!hitFormulas.containsKey(dblabel)) {
				hitFormulas.put(dblabel, new HashSet<String>());
			}
			hitFormulas.get(dblabel).add(res.getMF());
			formulasInAllResults.add(res.getMF());
			// Strict less-than keeps the first result seen on ties: with deltas 1.2, 0.8, 0.8 the
			// second result stays the minimum, and the same holds for every minimum below.
			if (!entryOfLeastDeltaPpmInDbs.containsKey(dblabel)) {
				entryOfLeastDeltaPpmInDbs.put(dblabel, res);
			} else {
				if (res.getDeltaPPM() 
					< entryOfLeastDeltaPpmInDbs.get(dblabel).getDeltaPPM()) {
					entryOfLeastDeltaPpmInDbs.put(dblabel, res);
				}
			}
			if (entryOfLeastDeltaPpmOfAll == null) {
				entryOfLeastDeltaPpmOfAll = res;
			} else {
				if (res.getDeltaPPM() 
					< entryOfLeastDeltaPpmOfAll.getDeltaPPM()) {
					entryOfLeastDeltaPpmOfAll = res;
				}
			}
			// A result takes part in the 13C minima only when the group has a positive 13C ratio
			// and the result's delta is not negative. When no result qualifies, the 13C fields
			// stay null, and the top getters then fall back to the ppm choice.
			if (pg.getRatio13C() > 0.0 &&
				(!(res.getDeltaRatio13C() < 0.0))) {
				if (!entryOfLeastDeltaRatio13CInDbs.containsKey(dblabel)) {
					entryOfLeastDeltaRatio13CInDbs.put(dblabel, res);
				} else {
					if (res.getDeltaRatio13C() 
					< entryOfLeastDeltaRatio13CInDbs
						.get(dblabel).getDeltaRatio13C()) {
						entryOfLeastDeltaRatio13CInDbs.put(dblabel, res);
					}
				}
				if (entryOfLeastDeltaRatio13COfAll == null) {
					entryOfLeastDeltaRatio13COfAll = res;
				} else {
					if (res.getDeltaRatio13C() 
						< entryOfLeastDeltaRatio13COfAll.getDeltaRatio13C()) {
						entryOfLeastDeltaRatio13COfAll = res;
					}
				}
			}
		}

		// Labels are sorted into kinds only after the first pass, because hitDbLabels must be
		// complete. A label found in both Def lists counts as both kinds, and its formulas go into
		// both sets.
		ArrayList<String> compoundDbLabels
			= Def.getInstance().getCompoundDbLabels();
		ArrayList<String> formulaDbLabels
			= Def.getInstance().getFormulaDbLabels();
		for (String label: hitDbLabels) {
			if (formulaDbLabels.contains(label)) {
				hitFormulaDbLabels.add(label);
				formulasInFormulaDbs.addAll(hitFormulas.get(label));
			}
			if (compoundDbLabels.contains(label)) {
				hitCompoundDbLabels.add(label);
				formulasInCompoundDbs.addAll(hitFormulas.get(label));
			}
		}
		// Second pass over the same results limits the minima to compound or formula databases; it
		// needs hitCompoundDbLabels and hitFormulaDbLabels from the loop above.
		for (ClassDBSearchResult res: results) {
			String dbname = res.getDbName();
			if (hitCompoundDbLabels.contains(dbname)) {
				if (entryOfLeastDeltaPpmOfAllCompoundDbs == null) {
					entryOfLeastDeltaPpmOfAllCompoundDbs = res;
				} else {
					if (res.getDeltaPPM() 
						< entryOfLeastDeltaPpmOfAllCompoundDbs.getDeltaPPM()) {
						entryOfLeastDeltaPpmOfAllCompoundDbs = res;
					}
				}
				// Same 13C test as the per-db and overall selection above.
				if (pg.getRatio13C() > 0.0 &&
					(!(res.getDeltaRatio13C() < 0.0))) {
					if (entryOfLeastDeltaRatio13COfAllCompoundDbs == null) {
						entryOfLeastDeltaRatio13COfAllCompoundDbs = res;
					} else {
						if (res.getDeltaRatio13C() 
							< entryOfLeastDeltaRatio13COfAllCompoundDbs
								.getDeltaRatio13C()) {
							entryOfLeastDeltaRatio13COfAllCompoundDbs 
								= res;
						}
					}
				}
			}
			if (hitFormulaDbLabels.contains(dbname)) {
				if (entryOfLeastDeltaPpmOfAllFormulaDbs == null) {
					entryOfLeastDeltaPpmOfAllFormulaDbs = res;
				} else {
					if (res.getDeltaPPM() 
						< entryOfLeastDeltaPpmOfAllFormulaDbs
							.getDeltaPPM()) {
						entryOfLeastDeltaPpmOfAllFormulaDbs = res;
					}
				}
				if (pg.getRatio13C() > 0.0 &&
					(!(res.getDeltaRatio13C() < 0.0))) {
					if (entryOfLeastDeltaRatio13COfAllFormulaDbs == null) {
						entryOfLeastDeltaRatio13COfAllFormulaDbs = res;
					} else {
						if (res.getDeltaRatio13C() 
							< entryOfLeastDeltaRatio13COfAllFormulaDbs
								.getDeltaRatio13C()) {
							entryOfLeastDeltaRatio13COfAllFormulaDbs 
								= res;
						}
					}
				}
			}
		}
	} // End of setData()

/*
 * get annnotation
 */
	public String getAnnotation() {
		String ret = "";
		if (formulasInCompoundDbs.size() == 1) {
			ret = "";
		}
		return ret;
	} // End of getAnnotation()

/*
 * get status data
 */
	public boolean isSingleRecordForEachCompoundDb() {
		// True only when at least one compound database was hit and each one holds exactly one
		// result; two compound dbs with one hit each give true, and one db with two hits gives
		// false.
		if (hitCompoundDbLabels.size() == 0) {
			return false;
		}
		for (String label: hitCompoundDbLabels) {
			if (hitResultsInDbs.get(label).size() != 1) {
				return false;
			}
		}
		return true;
	}
	public boolean isSingleFormulaForAllCompoundDb() {
		if (hitCompoundDbLabels.size() == 0) {
			return false;
		}
		if (formulasInCompoundDbs.size() == 1) {
			return true;
		}
		return false;
	}

	public boolean isSingleFormulaForAllDb() {
		// An empty result list returns false before the formula set is checked.
		if (results.size() == 0) {
			return false;
		}
		if (formulasInAllResults.size() == 1) {
			return true;
		}
		return false;
	}

	public boolean existsResultsForCompoundDb() {
		if (formulasInCompoundDbs.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean existResultsForFormulaPrediction() {
		if (formulasInFormulaDbs.size() > 0) {
			return true;
		}
		return false;
	}

	public boolean existsOtherPredictedFormula() {
		if (formulasInFormulaDbs.size() > 0) {
			// True when some formula from formula prediction is missing from the compound-database
			// formulas; a formula set {C6H12O6, C5H10O5} against a compound set {C6H12O6} gives
			// true, and getNumFormulaOtherPredicted gives 1.
			if (formulasInCompoundDbs.containsAll(formulasInFormulaDbs)) {
				return false;
			}
			return true;
		}
		return false;
	}

/*
 * Top formulas
 */
	public String getFormulaAllTop(int topSelection) {
		String ret = "";
		// The least 13C-ratio delta is used only when it is requested and an entry exists. Any
		// other topSelection value, or no 13C entry, falls back to the least ppm delta, and an
		// empty string is returned when nothing was hit.
		if (topSelection == ParamDbAnnotation.TOP_SELECTION_LEAST_DELTA_RATIO_13C
			&& entryOfLeastDeltaRatio13COfAll != null) {
			ret = entryOfLeastDeltaRatio13COfAll.getMF();
		} else {
			if (entryOfLeastDeltaPpmOfAll != null) {
				ret = entryOfLeastDeltaPpmOfAll.getMF();
			}
		}
		return ret;
	}

	public String getFormulaCompoundTop(int topSelection) {
		String ret = "";
		// Same selection rule as getFormulaAllTop, limited to compound-database results;
		// getFormulaFormulaTop applies it to formula-database results.
		if (topSelection == ParamDbAnnotation.TOP_SELECTION_LEAST_DELTA_RATIO_13C
			&& entryOfLeastDeltaRatio13COfAllCompoundDbs != null) {
			ret = entryOfLeastDeltaRatio13COfAllCompoundDbs.getMF();
		} else {
			if (entryOfLeastDeltaPpmOfAllCompoundDbs != null) {
				ret = entryOfLeastDeltaPpmOfAllCompoundDbs.getMF();
			}
		}
		return ret;
	}


	public String getFormulaFormulaTop(int topSelection) {
		String ret = "";
		if (topSelection == ParamDbAnnotation.TOP_SELECTION_LEAST_DELTA_RATIO_13C
			&& entryOfLeastDeltaRatio13COfAllFormulaDbs != null) {
			ret = entryOfLeastDeltaRatio13COfAllFormulaDbs.getMF();
		} else {
			if (entryOfLeastDeltaPpmOfAllFormulaDbs != null) {
				ret = entryOfLeastDeltaPpmOfAllFormulaDbs.getMF();
			}
		}
		return ret;
	}

/*
 * get top names/db-ids
 */
	// obtain name of top selected from all compound dbs
	public String getNameTop(int topSelection, ParamDbAnnotation param) {
		String ret = "";
		if (topSelection == ParamDbAnnotation.TOP_SELECTION_LEAST_DELTA_RATIO_13C
			&& entryOfLeastDeltaRatio13COfAllCompoundDbs != null) {
			ret = entryOfLeastDeltaRatio13COfAllCompoundDbs.getCompoundName();
		} else {
			if (entryOfLeastDeltaPpmOfAllCompoundDbs != null) {
				ret = entryOfLeastDeltaPpmOfAllCompoundDbs.getCompoundName();
			}
		}
		// Names longer than nameTrim are cut and marked: with nameTrim 50, a 60-character name
		// becomes its first 50 characters plus nameTrimMark, such as "..."; a nameTrim of 0 or
		// below turns trimming off.
		if (param.nameTrim > 0 && ret.length() > param.nameTrim) {
			ret = ret.substring(0, param.nameTrim) + param.nameTrimMark;
		}
		return ret;
	}

	// obtain db-id of top selected from all compound dbs
	// DBNAME:ID
	public String getDbIdTop(int topSelection) {
		String ret = "";
		String dblabel = "";
		if (topSelection == ParamDbAnnotation.TOP_SELECTION_LEAST_DELTA_RATIO_13C
			&& entryOfLeastDeltaRatio13COfAllCompoundDbs != null) {
			ret = entryOfLeastDeltaRatio13COfAllCompoundDbs.getCompoundID();
			dblabel = entryOfLeastDeltaRatio13COfAllCompoundDbs.getDbName();
		} else {
			if (entryOfLeastDeltaPpmOfAllCompoundDbs != null) {
				ret = entryOfLeastDeltaPpmOfAllCompoundDbs.getCompoundID();
				dblabel = entryOfLeastDeltaPpmOfAllCompoundDbs.getDbName();
			}
		}
		// The database label is mapped to a database name and joined to the compound id by
		// sepEntry, giving NAME:ID. When no compound result exists, both parts come from empty
		// strings, yet the separator is still added.
		String dbname = Def.getDBName(dblabel);
		ret = dbname + ParamDbAnnotation.sepEntry + ret;
		return ret;
	}

/*
 * get all formulas
 */
	public String getFormulaCompoundDbsAll() {
		String ret = "";
		// Formulas are joined with sepMulti in HashSet iteration order, so the output order
		// follows neither result order nor insertion order.
		for (String s: formulasInCompoundDbs) {
			if (!ret.equals("")) {
				ret += ParamDbAnnotation.sepMulti;
			}
			ret += s;
		}
		return ret;
	}

	public String getFormulaFormulaDbsAll() {
		String ret = "";
		for (String s: formulasInFormulaDbs) {
			if (!ret.equals("")) {
				ret += ParamDbAnnotation.sepMulti;
			}
			ret += s;
		}
		return ret;
	}

	public String getFormulaAllDbsAll() {
		String ret = "";
		for (String s: formulasInAllResults) {
			if (!ret.equals("")) {
				ret += ParamDbAnnotation.sepMulti;
			}
			ret += s;
		}
		return ret;
	}

/*
 * get all compound_names/db_ids
 */

	public String getNameAll(ParamDbAnnotation param) {
		String ret = "";
		// Gives one name per compound-database result, in result order, so a compound hit in
		// several databases or entries can appear more than once.
		for (ClassDBSearchResult res: results) {
			String dblabel = res.getDbName();
			if (hitCompoundDbLabels.contains(dblabel)) {
				String name = res.getCompoundName();
				if (param.nameTrim > 0 && name.length() > param.nameTrim) {
					name = name.substring(0, param.nameTrim) + param.nameTrimMark;
				}
				if (!ret.equals("")) {
					ret += ParamDbAnnotation.sepMulti;
				}
				ret += name;
			}
		}
		return ret;
	}

	/**
	 * The caller picks the joining separator, for example sepMulti or sepMulti_TogoMD, while each
	 * entry is still built as NAME:ID using sepEntry.
	 */
	public String getDbIdAll(ParamDbAnnotation param, String sepMulti) {
		String ret = "";
		for (ClassDBSearchResult res: results) {
			String dblabel = res.getDbName();
			if (hitCompoundDbLabels.contains(dblabel)) {
				String id = res.getCompoundID();
				String dbname = Def.getDBName(dblabel);
				String name = dbname + ParamDbAnnotation.sepEntry + id;
				if (!ret.equals("")) {
					ret += sepMulti;
				}
				ret += name;
			}
		}
		return ret;
	}


/*
 * get num of formula
 */
	public int getNumFormulaAll() {
		return formulasInAllResults.size();
	}

	public int getNumFormulaCompound() {
		return formulasInCompoundDbs.size();
	}

	public int getNumFormulaPredicted() {
		return formulasInFormulaDbs.size();
	}

	public int getNumFormulaOtherPredicted() {
		int ret = 0;
		// Counts the formulas that existsOtherPredictedFormula tests for.
		for (String str: formulasInFormulaDbs) {
			if (!formulasInCompoundDbs.contains(str)) {
				ret++;
			}
		}
		return ret;
	}


} // End of class DbHit
