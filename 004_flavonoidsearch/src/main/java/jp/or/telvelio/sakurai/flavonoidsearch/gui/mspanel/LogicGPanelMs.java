package jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.PFragment;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * The methods are used for calculating data
 * and setting them to ParamGPanelMs.
 */
public class LogicGPanelMs {

	/**
	 * Sets the plot data of the hit ions to param.
	 * @param param
	 * @param massToHitIon
	 */
	public static void setPlotDataHitMasses(
			ParamGPanelMs param,
			HashMap<Double, HitIon> massToHitIon){

		// All four hit lists are emptied first so a new result replaces the previous one instead
		// of adding to it.
		param.dataHitARing.clear();
		param.dataHitBRing.clear();
		param.dataHitNL.clear();
		param.dataHitEs.clear();

		// Order follows the HashMap's value iteration, so the points in each list have no defined
		// order.
		ArrayList<HitIon> hitIons = new ArrayList<>();
		hitIons.addAll(massToHitIon.values());

		for(HitIon hi : hitIons){
			// An ion gets one point per matching fragment, so an ion with two A-ring hits appears
			// twice. A-ring, B-ring and neutral loss are exclusive, but a required fragment also
			// adds a point to dataHitEs.
			for(PFragment pf : hi.hit.allHits){
				if(pf.isARing()){
					setPlotDataHits(param.dataHitARing, hi.ion);
				}else if(pf.isBRing()){
					setPlotDataHits(param.dataHitBRing, hi.ion);
				}else if(pf.isNeutralLoss()){
					setPlotDataHits(param.dataHitNL, hi.ion);
				}
				if(pf.required){
					setPlotDataHits(param.dataHitEs, hi.ion);
				}
			}
		}
	}

	/**
	 * Transforms the ion information into the information on plot data.
	 * @param pds
	 * @param ion
	 */
	private static void setPlotDataHits(ArrayList<PlotData> pds, Ion ion){
		PlotData pd = new PlotData();
		pd.x = ion.mass;
		pd.y = ion.intensity;
		pd.z = 1.0;
		pds.add(pd);
	}

	/**
	 * Returns maximum m/z of the whole ions.
	 * @param ions
	 * @return The maximum m/z.
	 */
	public static double getMaxMz(ArrayList<Ion> ions){
		// Starts at 0, so an empty list returns 0 and values below 0 are never returned.
		double max = 0;
		for(Ion ion : ions) if(max < ion.mass) max = ion.mass;
		return max;
	}

	/**
	 * Returns maximum intensity of the whole ions.
	 * @param ions
	 * @return The maximum intensity.
	 */
	public static double getMaxInt(ArrayList<Ion> ions){
		double max = 0;
		for(Ion ion : ions) if(max < ion.intensity) max = ion.intensity;
		return max;
	}

	/**
	 * Sets the plot data of the fragmentation record to param.
	 * @param param
	 * @param max The intensity value of the highest peak.
	 * @param fsrecord The fragment annotation record.
	 */
	public static void setPlotDataFsRecord(
			ParamGPanelMs param, double max, Record fsrecord){
		param.dataFsARing.clear();
		param.dataFsBRing.clear();
		param.dataFsNL.clear();
		param.dataFsARingEs.clear();
		param.dataFsBRingEs.clear();
		param.dataFsNLEs.clear();

		// Fragment markers are drawn 5% above the tallest peak, e.g. a maximum of 2000 gives a
		// marker height of 2100, so every marker is taller than any peak.
		max *= 1.05;
		// Each fragment list is split in two: fragments that are not required go to the plain
		// lists and required ones go to the Es lists, so each fragment lands in exactly one of the
		// pair.
		param.dataFsARing.addAll(getPFragmentData(max, fsrecord.aRings, false));
		param.dataFsBRing.addAll(getPFragmentData(max, fsrecord.bRings, false));
		param.dataFsNL.addAll(getPFragmentData(max, fsrecord.neutralLosses, false));
		param.dataFsARingEs.addAll(getPFragmentData(max, fsrecord.aRings, true));
		param.dataFsBRingEs.addAll(getPFragmentData(max, fsrecord.bRings, true));
		param.dataFsNLEs.addAll(getPFragmentData(max, fsrecord.neutralLosses, true));
	}

	/**
	 * Returns the plot data calculated from the fragment annotation data.
	 * @param max
	 * @param pfs
	 * @param isEssential true when the essential flag is ON.
	 * @return The ArrayList of calculated plot data.
	 */
	private static ArrayList<PlotData> getPFragmentData(
			double max, ArrayList<PFragment> pfs, boolean isEssential){
		ArrayList<PlotData> ret = new ArrayList<>();
		for(PFragment pf : pfs){
			// Keeps only fragments whose required flag equals isEssential.
			if(isEssential && !pf.required) continue;
			else if(!isEssential && pf.required) continue;
			PlotData pd = new PlotData();
			pd.x = pf.mass;
			pd.y = max;
			pd.z = 1.0;
			ret.add(pd);
		}
		return ret;
	}

	/**
	 * Returns the plot data of the precursor ion.
	 * @param max
	 * @param precursorMass
	 * @return The ArrayList of calculated plot data.
	 */
	public static ArrayList<PlotData> setPlotDataPrecursor(
			double max, double precursorMass){
		ArrayList<PlotData> ret = new ArrayList<>();
		PlotData pd = new PlotData();
		pd.x = precursorMass;
		// Same 5% headroom as the fragment markers; the caller passes the unscaled maximum
		// intensity.
		pd.y = max*1.05;
		pd.z = 1.0;
		ret.add(pd);
		return ret;
	}

	/**
	 * Returns the plot data of the selected ion which is clicked
	 * in the plot panel.
	 * @param ion
	 * @return The ArrayList of calculated plot data.
	 */
	public static ArrayList<PlotData> getPlotDataSelectedIon(Ion ion){
		ArrayList<PlotData> ret = new ArrayList<>();
		// A null ion gives an empty list, leaving the selection layer with nothing to draw.
		if(ion == null) return ret;
		PlotData pd = new PlotData();
		pd.x = ion.mass;
		pd.y = ion.intensity;
		pd.z = 1.0;
		ret.add(pd);
		return ret;
	}

	/**
	 * Returns the plot data of the fragment ions.
	 * @param ions
	 * @return The ArrayList of calculated plot data.
	 */
	public static ArrayList<PlotData> getPlotDataSpectra(ArrayList<Ion> ions){
		ArrayList<PlotData> ret = new ArrayList<>();
		for(Ion ion : ions){
			PlotData pd = new PlotData();
			pd.x = ion.mass;
			pd.y = ion.intensity;
			pd.z = 1.0;
			ret.add(pd);
		}
		return ret;
	}
}
