/*
 * Collects how one library record matched a query: setHits and setFsRecord supply the matching
 * hits and the record, then makeHitData derives the sets of hit and lacked fragments, both per
 * fragment and grouped by formula. The Jaccard scores and the lacked-essential rate are computed
 * elsewhere and stored through the setters. toPrintString emits one tab-separated row whose score
 * column is chosen by estimationType, and it lines up with getPrintStringHeader called with the
 * same type. PFragment has no equals or hashCode override, so every set here tests membership by
 * object identity.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class HitResult {
	private Record fsRecord;
	private ArrayList<Hit> hits;
	
	//Hits
	public HashSet<PFragment> attrHits = new HashSet<PFragment>();//Attribution
	public HashSet<PFragment> attrEssHits = new HashSet<PFragment>();//Attribution Essential
	/**
	 * Record fragments missing from attrHits; filled only when makeHitData runs makeLackedData.
	 */
	public HashSet<PFragment> attrNoHits = new HashSet<PFragment>();//Attribution
	public HashSet<PFragment> attrEssNoHits = new HashSet<PFragment>();//Attribution Essential
	
	/**
	 * Hit fragments keyed by formula, so several fragments that share a formula fall into one set.
	 */
	public HashMap<String,HashSet<PFragment>> formulaHits = 
		new HashMap<String, HashSet<PFragment>>(); 
	public HashMap<String,HashSet<PFragment>> formulaEssHits = 
		new HashMap<String, HashSet<PFragment>>(); 
	/**
	 * Keyed only by formulas of record fragments that have no entry at all in formulaHits.
	 */
	public HashMap<String,HashSet<PFragment>> formulaNoHits = 
		new HashMap<String, HashSet<PFragment>>(); 
	public HashMap<String,HashSet<PFragment>> formulaEssNoHits = 
		new HashMap<String, HashSet<PFragment>>(); 
	public ArrayList<Double> noHitMasses = new ArrayList<Double>();
	private double rateAttrEssNoHit = 0d;
	
	private double jaccardHit;
	private double jaccardEssential;
	
	private double jaccardSum;
	private double jaccardPenalty;
	private double jaccardSumWeighted;
	private double jaccardHitWeighted;
	private double jaccardHitEssentialWeighted;
	
	private int queriedFragmentNum;
	private ArrayList<Double> queriedFragments;
	private boolean isSelf = false;
	public boolean isHitToOtherAglyconeMass = false;
	
	//Selects which Jaccard score is printed (0 or 1: hit, 2: sum, 3: weighted sum, 4: weighted hit)
	public int estimationType = -1;
	
	/**
	 * Requires hits and fsRecord to be set first. It clears and rebuilds every hit and lacked
	 * collection, so calling it again after changing hits gives a fresh result instead of adding
	 * to the old one.
	 */
	public void makeHitData() {
		
		attrHits.clear();
		attrEssHits.clear();
		for(Hit hit : this.hits) {
			// A fragment matched by several hits is stored once, because the set dedupes by
			// identity.
			for(PFragment fr : hit.allHits) {
				attrHits.add(fr);
				if(fr.required) attrEssHits.add(fr);
			}
		}
		
		formulaHits.clear();
		formulaEssHits.clear();
		for(PFragment fr : attrHits) {
			addFormula(formulaHits,fr);
		}
		for(PFragment fr : attrEssHits) {
			addFormula(formulaEssHits,fr);
		}
		
		// Must run after formulaHits is filled, because lacked formulas are judged against its
		// keys.
		makeLackedData();
		
	}
	
	/**
	 * Adds fr to the set stored under its formula and creates that set on first use; for an
	 * existing key the put stores the same set again.
	 */
	private void addFormula(HashMap<String,HashSet<PFragment>> formulaHits, PFragment fr) {
		HashSet<PFragment> tmp = new HashSet<PFragment>();
		if (formulaHits.containsKey(fr.formula)) {
			tmp = formulaHits.get(fr.formula);
		}
		tmp.add(fr);
		formulaHits.put(fr.formula, tmp);
	}
	
	//No hits (fragments of the record that were not hit)
	private void makeLackedData() {
		
		attrNoHits.clear();
		attrEssNoHits.clear();
		formulaNoHits.clear();
		formulaEssNoHits.clear();
		
		for(PFragment fr : fsRecord.allPFragments) {
			if(!attrHits.contains(fr)) {
				attrNoHits.add(fr);
			}
			
			// A fragment counts as lacked by formula only if no hit fragment shares its formula.
			// For example, if record fragments X and Y both have formula F and only X was hit, Y
			// goes into attrNoHits but F stays out of formulaNoHits.
			if(!formulaHits.containsKey(fr.formula)) {
				addFormula(formulaNoHits,fr);
			}
			
			if(fr.required) {
				if(!attrEssHits.contains(fr)) {
					attrEssNoHits.add(fr);
				}
				// Tested against formulaHits rather than formulaEssHits, so a hit on a
				// non-required fragment with the same formula also keeps this entry out.
				if(!formulaHits.containsKey(fr.formula)) {
					addFormula(formulaEssNoHits,fr);
				}
			}
			
		}
	}
	
	public HitResult() {
		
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
	 * Lists only the required fragments that were not hit, as five lines each: labelled type
	 * formula, type mass, fragment formula, attribution and the required flag. The label stays
	 * empty for a type that is none of neutral loss, A-ring or B-ring. makeHitData must run first,
	 * or the set is empty.
	 */
	public String toPrintStringLacked() {
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		for(PFragment fr : attrEssNoHits) {
			String label = "";
			if(fr.isNeutralLoss()) {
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
	 * Defaults to type 1, the plain hit score column.
	 */
	public static String getPrintStringHeader() {
		return getPrintStringHeader(1);
	}
	
	public static String getPrintStringHeader(int estimationType) {
		
		ArrayList<String> tmp = new ArrayList<String>();
		
		tmp.add("ID");
		
		// Any other type, including the field default of -1, adds no score column, so
		// toPrintString must use the same type to keep the columns aligned.
		if(estimationType == 0 || estimationType == 1) {
			tmp.add("JaccardScore");
		} else if (estimationType == 2) { 
			tmp.add("JaccardScore(Sum)");
		} else if (estimationType == 3) { 
			tmp.add("JaccardScore(WeightedSum)");
		} else if (estimationType == 4) {
			tmp.add("JaccardScore(Weighted)");
		}
		
		tmp.add("IonizedAglyconeFormula");
		tmp.add("IonizedAglyconeMass");
			
		tmp.add("MSMS-CategoryID");
		tmp.add("MSMS-CategoryName");
		tmp.add("SymbolizedAglyconeID");
		tmp.add("SymbolizedAglyconeName");
		tmp.add("MSMS-AglyconeID");
		tmp.add("MSMS-AglyconeName");
		tmp.add("RelatedID");
		tmp.add("RelatedCAS");
		
		String ret = "";
		// Joins with tabs; a tab is added only once ret already holds text.
		for(String s : tmp) {
			if (!ret.equals("")) ret += "\t";
			ret += s;
		}
		
		return ret;
	}
	/**
	 * Column order mirrors getPrintStringHeader, and the score column follows this instance's
	 * estimationType.
	 */
	public String toPrintString() {
		
		ArrayList<String> tmp = new ArrayList<String>();
		
		tmp.add(this.fsRecord.id);
		
		if(estimationType == 0 || estimationType == 1) {
			tmp.add(this.jaccardHit + "");
		} else if (estimationType == 2) { 
			tmp.add(this.jaccardSum + "");
		} else if (estimationType == 3) { 
			tmp.add(this.jaccardSumWeighted + "");
		} else if (estimationType == 4) {
			tmp.add(this.jaccardHitWeighted + "");
		}
		
		tmp.add(this.fsRecord.aglyconFormulaProtonized);
		tmp.add(this.fsRecord.aglyconMassProtonized + "");
		
		tmp.add(this.fsRecord.msmsCategoryId);
		tmp.add(this.fsRecord.msmsCategoryName);
		tmp.add(this.fsRecord.symbolizedAglyconeId );
		tmp.add(this.fsRecord.symbolizedAglyconeName);
		tmp.add(this.fsRecord.msmsAglyconeId);
		tmp.add(this.fsRecord.msmsAglyconeName);
		// flavonoidViewerId fills the RelatedID column.
		tmp.add(this.fsRecord.flavonoidViewerId);
		tmp.add(this.fsRecord.casId);
		
		String ret = "";
		for(String s : tmp) {
			if (!ret.equals("")) ret += "\t";
			ret += s;
		}
		
		return ret;
	}
	public double getRateAttrEssNoHit() {
		return rateAttrEssNoHit;
	}
	public void setRateAttrEssNoHit(double rateAttrEssNoHit) {
		this.rateAttrEssNoHit = rateAttrEssNoHit;
	}
	
	
}
