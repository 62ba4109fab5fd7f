/*
 * Holds one flavonoid library entry: its identifiers and names, compound and aglycone formulas
 * with protonated masses, and its predicted fragments split into A-ring, B-ring and neutral-loss
 * lists. After those three lists are filled, setAllPFragments must be called to build the merged
 * mass-sorted list and its essential subset. The counts, the printers and HitResult's
 * lacked-fragment pass all read that merged list. toString prints the three lists separately
 * instead.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Record {
	
	public String id = "";
	
	public String flavonoidViewerId;
	public String flavonoidViewer2ndCategory;
	public String casId;
	public String msmsCategoryId;
	public String msmsCategoryName;//category
	public String name;
	public String symbolizedAglyconeId;
	public String symbolizedAglyconeName;
	public String msmsAglyconeId;
	public String msmsAglyconeName;//aglycone

	public String compoundFormula;
	public String compoundFormulaProtonized;
	public double compoundMassProtonized;
	public String aglyconFormulaProtonized;
	public double aglyconMassProtonized;
	public boolean isAglycon = false;
		
	public ArrayList<PFragment> allPFragments = new ArrayList<PFragment>();
	public ArrayList<PFragment> allPFragmentsEssential = new ArrayList<PFragment>();
	public ArrayList<PFragment> neutralLosses = new ArrayList<PFragment>();
	public ArrayList<PFragment> aRings = new ArrayList<PFragment>();
	public ArrayList<PFragment> bRings = new ArrayList<PFragment>();
	
	public boolean isForUniqueAglyconeList = false;
	
	public double specificity = 0d;
	public int uniquePredictionId = -1;
	public String inchKeyHead = "";
	
	/**
	 * Clears and refills both merged lists, so rerunning it after editing the source lists leaves
	 * no stale entries. Arrays.sort on objects is stable, so fragments of equal mass keep the
	 * A-ring, B-ring, neutral-loss order in which they were concatenated.
	 */
	public void setAllPFragments() {
		
		ArrayList<PFragment> tmp = new ArrayList<PFragment>();
		tmp.addAll(aRings);
		tmp.addAll(bRings);
		tmp.addAll(neutralLosses);
		
		
		PFragment[] array = tmp.toArray(new PFragment[0]);
		Arrays.sort(array, new Comparator<PFragment>() {
			@Override
			public int compare(PFragment o1, PFragment o2) {
				
				double a = o1.mass;
				double b = o2.mass;
				
				// Explicit comparisons give ascending mass; for example, masses 153.0, 121.0,
				// 153.0 sort to 121.0, 153.0, 153.0.
				if(a < b) return -1;
				else if (a > b) return 1;
				else return 0;
			}
		});
		allPFragments.clear();
		for(PFragment p: array) allPFragments.add(p);
		
		// Filtered from the sorted list, so the essential subset is also in mass order.
		allPFragmentsEssential.clear();
		for(PFragment pf : allPFragments) {
			if(pf.required) allPFragmentsEssential.add(pf);
		}
	}

	/**
	 * Zero until setAllPFragments has run.
	 */
	public int getNumberOfAttributions() {
		return allPFragments.size();
	}
	
	public int getNumberOfEssentialAttributions() {
		return allPFragmentsEssential.size();
	}
	
	
	/**
	 * Prints to standard output instead of returning anything; a record with no fragments prints
	 * nothing, not even its header line.
	 */
	public void getPredictedFragmentList() {
			
		if (this.allPFragments.size() > 0) {
			System.out.println(">" + this.flavonoidViewerId);
		} else {
			return;
		}
		
			for(PFragment pf : this.allPFragments) {
				String str = "" + pf.mass + "\t" + pf.formula + "\t" + pf.type.attrType;
				// A trailing s marks a required fragment.
				if(pf.required) str += "\ts";
				System.out.println(str);
			}
		
	}
	
	
	//NIST-like library text
	public String toStringNistLike() {
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += "Name: " + this.id + sep;
		ret += "Synon: Related metabolomics.jp ID: " + this.flavonoidViewerId + sep;
		ret += "Synon: MSMS-Aglycone: [" + this.msmsAglyconeId + "] " + this.msmsAglyconeName + sep;
		ret += "Synon: MSMS-Category: [" + this.msmsCategoryId + "] " + this.msmsCategoryName + sep;
		ret += "Synon: Symbolized: [" + this.symbolizedAglyconeId + "] " + this.symbolizedAglyconeName + sep;
		ret += "Formula: " + this.compoundFormula + sep;
		ret += "PrecursorMZ: " + this.compoundMassProtonized + sep;
		// The CASNO line is left out when casId is empty.
		if(!this.casId.equals("")) ret += "CASNO: " + this.casId + sep;
		ret += "Num peaks: " + this.allPFragments.size() + sep;
		
		// Sorts a copy and leaves allPFragments untouched; that list is normally already in mass
		// order from setAllPFragments.
		PFragment[] array = this.allPFragments.toArray(new PFragment[0]);
		Arrays.sort(array, new Comparator<PFragment>() {
			@Override
			public int compare(PFragment o1, PFragment o2) {
				
				double a = o1.mass;
				double b = o2.mass;
				
				if(a < b) return -1;
				else if (a > b) return 1;
				else return 0;
			}
		});

		for(PFragment f : array) {
			// Every peak gets a fixed intensity of 100. Its quoted annotation holds the formula,
			// the type formula, the ring or loss kind, and (e) for a required fragment.
			ret += f.mass + " 100 \"";
			ret += f.formula + ", p-" + f.type.formula + ", ";
			if(f.isNeutralLoss()) {
				ret += "NL";
			} else if(f.isARing()) {
				ret += "A-Ring";
			} else if(f.isBRing()) {
				ret += "B-Ring";
			}
			
			if(f.required) {
				ret += " (e)";
			}
			
			ret += "\"" + sep;
		}
		
		return ret;	
	}
	
	@Override
	public String toString() {
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += this.flavonoidViewerId + sep;
		ret += this.flavonoidViewer2ndCategory + sep;
		ret += this.casId + sep;
		ret += this.msmsCategoryName + sep;
		ret += this.name + sep;
		ret += this.msmsAglyconeName + sep;
		ret += this.compoundFormula + sep;
		ret += this.compoundFormulaProtonized + sep;
		ret += this.compoundMassProtonized + sep;
		ret += this.aglyconFormulaProtonized + sep;
		ret += this.aglyconMassProtonized + sep;
	
		// Each group prints its size, then one line per fragment from PFragment.toString.
		ret += "NL: " + this.neutralLosses.size() + sep;
		for(PFragment nl : neutralLosses)
			ret += nl.toString() + sep;
		
		ret += "ARing: " + this.aRings.size() + sep;
		for(PFragment ar : aRings)
			ret += ar.toString() + sep;
		
		ret += "BRing: " + this.bRings.size() + sep;
		for(PFragment br : bRings)
			ret += br.toString() + sep;
		
		return ret;

	}
}
