/*
 * Holds one fragment peak for the fragment table, with its substituents, neutral loss and
 * annotation. setSubstLabel must run after substs is filled, because getTableData reads only the
 * cached label. Rows follow the same column order as getColumnHeader.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.PFragment;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

public class TableDataFrg {

	public PFragment pfrg;
	public Ion ion;
	public ArrayList<Subst> substs = new ArrayList<Subst>();
	public double mass;
	public double intensity;
	public double nl;
	public double relIntensity = 0;
	public String annot = "";
	public String label = "";

	/**
	 * Set label of the substituent information displayed on the ServiceFrgInfo.
	 */
	public void setSubstLabel() {

		// Reset first so repeated calls do not append the names a second time; an empty substs
		// list gives an empty label.
		label = "";
		for (Subst sb : this.substs) {
			if (!label.equals(""))
				label += ", ";
			label += sb.name;
		}
	}

	public static String[] getColumnHeader() {
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("m/z");
		ret.add("Rel Int");
		ret.add("Annot");
		ret.add("NL");
		ret.add("Subst (O-type)");
		return ret.toArray(new String[] {});
	}

	public Object[] getTableData() {
		ArrayList<Object> ret = new ArrayList<Object>();
		ret.add(mass);
		// Scales relative intensity to 0–1000 and truncates it, so 0.4567 gives 456.
		ret.add((int) (relIntensity * 1000));
		ret.add(annot);
		ret.add(nl);
		ret.add(label);
		return ret.toArray(new Object[] {});
	}
}
