/*
 * Holds one record's match against the MSn query: its per-query Hit list, the matched fragments
 * collected into sets and per-formula maps, and the record's fragments left unmatched. setFsRecord
 * and setHits must be called before makeHitData, which builds the hit sets and then the lacked
 * sets from them. The score fields are written by other code; estimationType decides which score
 * appears in the tab-separated row. The header columns from getPrintHeaderStringArray follow the
 * same order as toPrintObjectArray.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;

public class HitResult {

	/**
	 * Original record data from the main data
	 */
	public Record fsRecord;

	/**
	 * Hit result for each mass query (MSn mass data)
	 */
	private ArrayList<Hit> hits;
	
	/**
	 * Union of all hits (not only essential)
	 */
	public HashSet<PFragment> attrHits = new HashSet<PFragment>();
	/**
	 * Required subset of the matched fragments; the two no-hit sets are their complements within
	 * the record and are filled by makeLackedData.
	 */
	public HashSet<PFragment> attrEssHits = new HashSet<PFragment>();
	public HashSet<PFragment> attrNoHits = new HashSet<PFragment>();
	public HashSet<PFragment> attrEssNoHits = new HashSet<PFragment>();

	/**
	 * Maps each fragment formula to the fragments carrying it, so a formula counts as hit when any
	 * fragment with that formula hit.
	 */
	public HashMap<String, HashSet<PFragment>> formulaHits = new HashMap<String, HashSet<PFragment>>();
	public HashMap<String, HashSet<PFragment>> formulaEssHits = new HashMap<String, HashSet<PFragment>>();
	public HashMap<String, HashSet<PFragment>> formulaNoHits = new HashMap<String, HashSet<PFragment>>();
	public HashMap<String, HashSet<PFragment>> formulaEssNoHits = new HashMap<String, HashSet<PFragment>>();
	
	/**
	 * Nothing in this class fills this list.
	 */
	public ArrayList<Double> noHitMasses = new ArrayList<Double>();
	
	private double rateAttrEssNoHit = 0;

	/**
	 * Jaccard score for hits (normalize by categories, not adding when a category is hit multiple times)
	 */
	public double jaccardHit;

	/**
	 * Jaccard score for essential hits
	 */
	private double jaccardEssential;

	/**
	 * Sum of Jaccard score for each query (not Jaccard score for union)
	 */
	public double jaccardSum;

	/**
	 * Penalty score: sum of unmatched essential-category (presence requires)
	 */
	private double jaccardPenalty;


	/**
	 * Weighted Jaccard-score for each query
	 */
	public double jaccardSumWeighted;
	

	/**
	 * Weighted Jaccard-score for whole matched fragments (union) (not sum)
	 */
	public double jaccardHitWeighted;
	

	/**
	 * Weighted Jaccard-score for whole matched essential fragments (union) (not sum)
	 */
	private double jaccardHitEssentialWeighted;
	

	/**
	 * The number of query fragments
	 */
	private int queriedFragmentNum;

	/**
	 * Masses of queried fragments
	 */
	private ArrayList<Double> queriedFragments;

	/**
	 * Plain flag set and read only through its accessors here.
	 */
	private boolean isSelf = false;
	
	
	
	/**
	 * Flag if the aglycone is in hitted aglycone masses other than own-mass
	 * (-> for 'just' hit cases)
	 */
	public boolean isHitToOtherAglyconeMass = false;
	
	
	/**
	 * Estimation type: copy from parameter
	 */
	public int estimationType = -1;

	
	/**
	 * Leaves hits and fsRecord null, so makeHitData fails unless both are set first.
	 */
	public HitResult() {

	}

	/**
	 * Make data for hitted fragments
	 */
	public void makeHitData() {
		// Rebuilt from scratch on each call; a fragment matched by several queries is stored once,
		// as decided by PFragment's equals and hashCode.
		attrHits.clear();
		attrEssHits.clear();

		for (Hit hit: hits) {
			for (PFragment fr: hit.allHits) {
				attrHits.add(fr);
				if (fr.required) {
					attrEssHits.add(fr);
				}
			}
		}

		// Formula maps are built from the deduplicated sets, not from the per-query lists.
		formulaHits.clear();
		formulaEssHits.clear();
		for (PFragment fr: attrHits) {
			addFormula(formulaHits, fr);
		}
		for (PFragment fr: attrEssHits) {
			addFormula(formulaEssHits, fr);
		}

		// Must run after the formula maps, because lacked formulas are found by testing their
		// keys.
		makeLackedData();
	}

	/**
	 * Get-or-create on whichever map is passed in; the parameter shadows the field of the same
	 * name, and re-putting an existing set is harmless.
	 */
	private void addFormula(HashMap<String, HashSet<PFragment>> formulaHits, PFragment fr) {
		HashSet<PFragment> tmp = new HashSet<PFragment>();
		if (formulaHits.containsKey(fr.formula)) {
			tmp = formulaHits.get(fr.formula);
		}
		tmp.add(fr);
		formulaHits.put(fr.formula, tmp);
	}

	/**
	 * Make data for lacked fragments
	 */
	private void makeLackedData() {
		attrNoHits.clear();
		attrEssNoHits.clear();
		formulaNoHits.clear();
		formulaEssNoHits.clear();
		
		for (PFragment fr: fsRecord.allPFragments) {
			// Two levels of lack: if fragments X and Y share formula F and only X hit, Y goes into
			// attrNoHits but not formulaNoHits, since F is already a key there.
			if (! attrHits.contains(fr)) {
				attrNoHits.add(fr);
			}
			if (! formulaHits.containsKey(fr.formula)) {
				addFormula(formulaNoHits, fr);
			}
			
			// Essential fragments are checked only against the essential-hit set and map, not
			// against all hits.
			if (fr.required) {
				if (! attrEssHits.contains(fr)) {
					attrEssNoHits.add(fr);
				}
				if (! formulaEssHits.containsKey(fr.formula)) {
					addFormula(formulaEssNoHits, fr);
				}
			}
		}
	}
	
	
	public Record getFsRecord() {
		return fsRecord;
	}
	public void setFsRecord(Record fsRecord) {
		this.fsRecord = fsRecord;
	}
	public ArrayList<Hit> getHits() {
		return hits;
	}
	public void setHits(ArrayList<Hit> hits) {
		this.hits = hits;
	}
	public double getJaccardHit() {
		return jaccardHit;
	}
	public void setJaccardHit(double jaccardHit) {
		this.jaccardHit = jaccardHit;
	}
	public double getJaccardEssential() {
		return jaccardEssential;
	}
	public void setJaccardEssential(double jaccardEssential) {
		this.jaccardEssential = jaccardEssential;
	}

	public int getQueriedFragmentNum() {
		return queriedFragmentNum;
	}
	public void setQueriedFragmentNum(int queriedFragmentNum) {
		this.queriedFragmentNum = queriedFragmentNum;
	}
	public ArrayList<Double> getQueriedFragments() {
		return queriedFragments;
	}
	public void setQueriedFragments(ArrayList<Double> queriedFragments) {
		this.queriedFragments = queriedFragments;
	}
	public double getJaccardSum() {
		return jaccardSum;
	}
	public void setJaccardSum(double jaccardSum) {
		this.jaccardSum = jaccardSum;
	}
	public double getJaccardPenalty() {
		return jaccardPenalty;
	}
	public void setJaccardPenalty(double jaccardPenalty) {
		this.jaccardPenalty = jaccardPenalty;
	}
	public boolean isSelf() {
		return isSelf;
	}
	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}
	public double getJaccardSumWeighted() {
		return jaccardSumWeighted;
	}
	public void setJaccardSumWeighted(double jaccardSumWeighted) {
		this.jaccardSumWeighted = jaccardSumWeighted;
	}
	public double getJaccardHitWeighted() {
		return jaccardHitWeighted;
	}
	public void setJaccardHitWeighted(double jaccardHitWeighted) {
		this.jaccardHitWeighted = jaccardHitWeighted;
	}
	public double getJaccardHitEssentialWeighted() {
		return jaccardHitEssentialWeighted;
	}
	public void setJaccardHitEssentialWeighted(double jaccardHitEssentialWeighted) {
		this.jaccardHitEssentialWeighted = jaccardHitEssentialWeighted;
	}

	
	/**
	 * Return string how lacked
	 */
	public String toPrintStringLacked() {
		String ret = "";
		final String sep = System.getProperty("line.separator");
		
		// HashSet iteration, so output order is not fixed; the label stays empty when a fragment
		// is none of neutral loss, A-ring or B-ring.
		for (PFragment fr: attrEssNoHits) {

			String label = "";
			if (fr.isNeutralLoss()) {
				label = "NL LACKED: ";
			} else if (fr.isARing()) {
				label = "AR LACKED: ";
			} else if (fr.isBRing()) {
				label = "BR LACKED: ";
			}

			ret += label + fr.type.formula + sep;
			ret += fr.type.mass + sep;
			ret += fr.formula + sep;
			ret += fr.attribution + sep;

			ret += fr.required + "\n";
		}
		return ret;
	}

	
	/**
	 * Default header labels the score column for the plain Jaccard type.
	 */
	public static String getPrintStringHeader() {
		return getPrintStringHeader(FlavonoidSearch.ESTIMATION_TYPE_JACCARD);
	}
	/**
	 * For jaccard calc
	 */
	public static String getPrintStringHeader(int estimationType) {
		ArrayList<String> tmp = getPrintHeaderStringArray(estimationType);
		String ret = "";
		for (String s: tmp) {
			// Joins with tabs, deciding whether to add one by whether the accumulated string is
			// still empty.
			if (! ret.equals("")) {
				ret += "\t";
			}
			ret += s;
		}
		return ret;
	}
	public static ArrayList<String> getPrintHeaderStringArray(int estimationType) {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("No");
		// Hit-fragment-count and Jaccard types share one label, matching toPrintObjectArray, which
		// prints jaccardHit for both.
		if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_HIT_FRAGMENT_NUM
				|| estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD ) {
			tmp.add("JaccardScore");

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_SUM) {
			tmp.add("JaccardScore(Sum)");

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_SUM_WEIGHTED) {
			tmp.add("JaccardScore(WeightedSum)");

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_WEIGHTED) {
			tmp.add("JaccardScore(Weighted)");
		}

		tmp.add("IonizedAglyconeFormula");
		tmp.add("IonizedAglyconeMass");
		tmp.add("MSMS-categoryID");
		tmp.add("MSMS-categoryName");
		tmp.add("SymbolizedNameID");
		tmp.add("SymbolizedName");
		tmp.add("MSMS-aglyconeID");
		tmp.add("MSMS-aglyconeName");
		tmp.add("RelatedID");
		tmp.add("RelatedCAS");

		return tmp;
	}


	/**
	 * Tab-separated string of the record data
	 */
	public String toPrintString() {
		ArrayList<Object> tmp = toPrintObjectArray();
		
		String ret = "";
		for (Object s: tmp) {
			if (! ret.equals("")) {
				ret += "\t";
			}
			ret += s;
		}
		return ret;
	}

	
	/**
	 * For fsRecord data
	 */
	public ArrayList<Object> toPrintObjectArray() {
		ArrayList<Object> tmp = new ArrayList<Object>();
		// Column order must match getPrintHeaderStringArray; with the default estimationType of -1
		// no score value is added.
		tmp.add(fsRecord.id);
		if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_HIT_FRAGMENT_NUM
				|| estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD ) {
			tmp.add(jaccardHit);

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_SUM) {
			tmp.add(jaccardSum);

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_SUM_WEIGHTED) {
			tmp.add(jaccardSumWeighted);

		} else if (estimationType == FlavonoidSearch.ESTIMATION_TYPE_JACCARD_WEIGHTED) {
			tmp.add(jaccardHitWeighted);
		}

		tmp.add(fsRecord.aglyconFormulaProtonized);
		tmp.add(fsRecord.aglyconMassProtonized);
		tmp.add(fsRecord.msmsCategoryId);
		tmp.add(fsRecord.msmsCategoryName);
		tmp.add(fsRecord.symbolizedAglyconeId);
		tmp.add(fsRecord.symbolizedAglyconeName);
		tmp.add(fsRecord.msmsAglyconeId);
		tmp.add(fsRecord.msmsAglyconeName);
		tmp.add(fsRecord.flavonoidViewerId);
		tmp.add(fsRecord.casId);

		return tmp;
	}

	public double getRateAttrEssNoHit() {
		return rateAttrEssNoHit;
	}
	public void setRateAttrEssNoHit(double rateAttrEssNoHit) {
		this.rateAttrEssNoHit = rateAttrEssNoHit;
	}
	
}
