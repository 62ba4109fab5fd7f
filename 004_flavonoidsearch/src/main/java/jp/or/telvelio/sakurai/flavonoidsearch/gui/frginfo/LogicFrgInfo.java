/*
 * Builds the rows of the fragment table. getMassToSubst groups substituents by exact mass, and
 * setTableData then uses that grouping, so it must run first or no substituents are matched. For
 * each ion, setTableData works out the neutral loss, its intensity relative to the largest peak,
 * an annotation from the selected hit, and the substituents whose mass lies within the margin of
 * that loss. Rows end sorted by descending intensity, and getTableData turns them into table
 * cells.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableDataFrg;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.PFragment;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

public class LogicFrgInfo {

	public static void getMassToSubst(ParamFrgInfo param, ArrayList<Subst> substs){
		param.massToSubst.clear();
		for(Subst sb: substs){
			ArrayList<Subst> tmp=new ArrayList<Subst>();
			// Substituents with equal mass share one list under that key.
			if(param.massToSubst.containsKey(sb.mass)){
				tmp=param.massToSubst.get(sb.mass);
			}
			tmp.add(sb);
			param.massToSubst.put(sb.mass, tmp);
		}
	}
	
	public static void setTableData(ParamFrgInfo param,ArrayList<Ion> ions, double precursorMass,double marginMass,HashMap<Double, HitIon> massToHitIon){
		param.tableData.clear();
		double max=0;
		for(Ion ion:ions){
			if(max<ion.intensity) max=ion.intensity;
		}
		for(Ion ion:ions){
			TableDataFrg td=new TableDataFrg();
			td.ion=ion;
			td.mass=ion.mass;
			td.intensity=ion.intensity;
			// Example: precursor 287.055 and ion 153.0179 give a neutral loss of 134.0371.
			td.nl=precursorMass-ion.mass;
			// Example: peaks 14430 and 7115 give 7115/14430 ≈ 0.493; if every intensity is 0 the
			// relative value is left unset.
			if(max>0) td.relIntensity=ion.intensity/max;
			// The lookup uses the Double mass as a key, so only an exact mass value finds its hit
			// ion.
			if(massToHitIon!=null && massToHitIon.containsKey(ion.mass)){
				HitIon hi=massToHitIon.get(ion.mass);
				String attr="";
				for(PFragment pf:hi.hit.allHits){
					String attrLabel="";
					if(pf.isARing()) attrLabel="[A] ";
					else if(pf.isBRing()) attrLabel="[B] ";
					else if(pf.isNeutralLoss()) attrLabel="[N] ";
					// Each fragment is labelled [A], [B] or [N], with "*" in front when required,
					// and the labels are joined by ", ", e.g. "*[A] F1, [N] F2".
					if(pf.required) attrLabel="*"+attrLabel;
					if(!attr.equals("")) attr+=", ";
					attr+=attrLabel+pf.formula;
				}
				td.annot=attr;
			}
			td.substs.clear();
			for(Double d:param.massToSubst.keySet()){
				// Any substituent mass strictly within marginMass of the neutral loss is listed,
				// so one row can gather several mass groups.
				if(Math.abs(td.nl-d)<marginMass){
					td.substs.addAll(param.massToSubst.get(d));
				}
			}
			td.setSubstLabel();
			param.tableData.add(td);
		}
		sortByIntensity(param.tableData);
	}
	private static void sortByIntensity(ArrayList<TableDataFrg> tableData){
		// Arrays.sort keeps tied intensities in their input order, and the list is refilled in
		// place so the caller's reference stays valid.
		TableDataFrg[] array=tableData.toArray(new TableDataFrg[0]);
		Arrays.sort(array, new Comparator<TableDataFrg>(){
			public int compare(TableDataFrg o1, TableDataFrg o2){
				double intensity1=o1.intensity;
				double intensity2=o2.intensity;
				if(intensity1>intensity2) return -1;
				else if(intensity1<intensity2) return 1;
				else return 0;
			}
		});
		tableData.clear();
		for(TableDataFrg td:array){
			tableData.add(td);
		}
	}
	public static Object[][] getTableData(ParamFrgInfo param){
		ArrayList<Object[]> tmp=new ArrayList<Object[]>();
		// An empty table yields null, not an empty array.
		if(param.tableData==null || param.tableData.size()==0) return null;
		for(TableDataFrg td:param.tableData){
			Object[] t=td.getTableData();
			tmp.add(t);
		}
		return tmp.toArray(new Object[0][0]);
	}
}
