/*
 * Collects predicted fragments matched to one query mass; allHitsEssential is refreshed only by
 * setHitTypes, so call it after filling allHits.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

import java.util.ArrayList;

public class Hit {

	public ArrayList<PFragment> allHits = new ArrayList<PFragment>();
	// allHits のうち required のフラグメントのみ。
	public ArrayList<PFragment> allHitsEssential = new ArrayList<PFragment>();
	private double queryMass;
	private String queryFormula;

	public double getQueryMass() {
		return queryMass;
	}

	public void setQueryMass(double queryMass) {
		this.queryMass = queryMass;
	}

	public void setHitTypes() {
		// 全データから required のものを抽出してリストに加える。
		this.allHitsEssential.clear();

		for ( PFragment fr: this.allHits ) {
			if ( fr.required ) {
				this.allHitsEssential.add( fr );
			}
		}
	}




	public String toPrintString() {
		String ret = "";
		String sep = System.getProperty("line.separator");

		for ( PFragment fr: this.allHits ) {
			ret += fr.type.attrType + ": " + fr.type.formula + sep;
			ret += fr.type.mass + sep;
			ret += fr.formula + sep;
			ret += fr.attribution + sep;
			ret += fr.mass + sep;
			ret += this.queryMass + sep;
			// Absolute gap, e.g. fragment 153.02 against query 153.10 gives about 0.08.
			ret += Math.abs( fr.mass - this.queryMass ) + sep;	// deviation
			// Each hit's block ends with "\n" rather than the platform separator used by the other
			// lines.
			ret += fr.required + "\n";
		}

		return ret;
	}



}
