/*
 * Collects the predicted fragments matched to one query mass; setHitTypes derives the
 * required-fragment subset, and toPrintString dumps each fragment with its mass difference to the
 * query.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;

public class Hit {
	public ArrayList<PFragment> allHits = new ArrayList<PFragment>();
	public ArrayList<PFragment> allHitsEssential = new ArrayList<PFragment>();

	private double queryMass;

	public double getQueryMass() {
		return queryMass;
	}
	public void setQueryMass(double queryMass) {
		this.queryMass = queryMass;
	}

	public void setHitTypes() {
		// Cleared first so repeated calls do not duplicate entries.
		allHitsEssential.clear();
		for (PFragment fr: allHits) {
			if (fr.required) {
				allHitsEssential.add(fr);
			}
		}
	}

	public String toPrintString() {
		String ret = "";
		final String sep = System.getProperty("line.separator");
		
		for (PFragment fr: allHits) {
			ret += fr.type.attrType + ": " + fr.type.formula + sep;
			
			ret += fr.type.mass + sep;
			ret += fr.formula + sep;
			
			ret += fr.attribution + sep;
			ret += fr.mass + sep;
			ret += queryMass + sep;
			// Absolute difference, so a fragment at 271.06 against query 271.10 prints about 0.04.
			ret += Math.abs(fr.mass - queryMass) + sep;
			
			ret += fr.required + "\n";
		}
		return ret;
	}
}
