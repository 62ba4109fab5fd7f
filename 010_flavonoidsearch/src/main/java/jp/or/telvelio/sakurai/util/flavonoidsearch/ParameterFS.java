/*
 * Mutable holder for one search's inputs, with defaults of precursor mass 0.0, precursor margin
 * 0.01, MSn margin 0.5, Jaccard estimation and linear weighting. MSn data is kept twice: as Ion
 * objects and as a mass list ordered by falling intensity, which setMsnIonData rebuilds.
 * setMsnMassData replaces only the mass list, so the two can then disagree. The public maps and
 * counters are shared, writable state open to any code holding the object.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;

public class ParameterFS {

	private double massPrecursor = 0.0;
	private double marginMassPrecursor = 0.01;
	private double marginMassMsn = 0.5;
	
	private ArrayList<Ion> msnData = new ArrayList<Ion>();
	/**
	 * When filled by setMsnIonData, holds masses from highest to lowest intensity.
	 */
	private ArrayList<Double> msnDataDouble = new ArrayList<Double>();

	private boolean autoLimitFragmentNum = true;
	private boolean ignorePrecursorHit = true;

	private double medianWeightedJaccardAll = 0.0;
	private double medianWeightedJaccardUniqueAglycone = 0.0;

	private int estimationType = FlavonoidSearch.ESTIMATION_TYPE_JACCARD;
	
	private int weightModeJaccard = FlavonoidSearch.MODE_JACCARD_WEIGHT_LINEAR;

	/**
	 * Public, unguarded fields read and written directly by other code rather than through
	 * accessors.
	 */
	public HashMap<Double, ArrayList<Record>> massToRecord = new HashMap<Double, ArrayList<Record>>();
	public HashMap<Double, Double> massToSpecificity = new HashMap<Double, Double>();
	public int massRoundDecimal = 1;
	public int maxPredFragUsed = 0;
	public double averagePredFragUsed = 0;
	public double averageSpecificity;

	public int numTopFragForOtherAglyconeHit = 1;
	
	public double getMassPrecursor() {
		return massPrecursor;
	}
	public void setMassPrecursor(double massPrecursor) {
		this.massPrecursor = massPrecursor;
	}
	public double getMarginMassPrecursor() {
		return marginMassPrecursor;
	}
	public void setMarginMassPrecursor(double marginMassPrecursor) {
		this.marginMassPrecursor = marginMassPrecursor;
	}
	public double getMarginMassMsn() {
		return marginMassMsn;
	}
	public void setMarginMassMsn(double marginMassMsn) {
		this.marginMassMsn = marginMassMsn;
	}
	public ArrayList<Ion> getMsnIonData() {
		return msnData;
	}
	public void setMsnIonData(ArrayList<Ion> msnData) {
		// On null the mass list is left untouched while the ion list becomes null.
		if (msnData != null) {
			// Clears the existing list object in place, so any caller that holds it through
			// getMsnMassData or passed it to setMsnMassData sees it emptied and refilled.
			msnDataDouble.clear();

			// Sorts a copied array, so the caller's list keeps its own order.
			Ion[] array = msnData.toArray(new Ion[0]);
			Arrays.sort(array, new Comparator<Ion>(){
				@Override
				public int compare(final Ion a, final Ion b) {
					double scoreA = a.intensity;
					double scoreB = b.intensity;
					// Descending by intensity; Arrays.sort on objects is stable, so intensities 5,
					// 9, 9 give the two 9-intensity masses first in input order, then the 5.
					return (scoreA > scoreB)? -1: (scoreA < scoreB)? 1:0;
				}});

			for (Ion ion: array) {
				msnDataDouble.add(ion.mass);
			}
		}
		// Stores the caller's list as given, unsorted; only the mass list reflects intensity
		// order.
		this.msnData = msnData;
	}
	public ArrayList<Double> getMsnMassData() {
		return msnDataDouble;
	}
	public void setMsnMassData(ArrayList<Double> msnDataDouble) {
		this.msnDataDouble = msnDataDouble;
	}
	public boolean isAutoLimitFragmentNum() {
		return autoLimitFragmentNum;
	}
	public void setAutoLimitFragmentNum(boolean autoLimitFragmentNum) {
		this.autoLimitFragmentNum = autoLimitFragmentNum;
	}
	public boolean isIgnorePrecursorHit() {
		return ignorePrecursorHit;
	}
	public void setIgnorePrecursorHit(boolean ignorePrecursorHit) {
		this.ignorePrecursorHit = ignorePrecursorHit;
	}
	public double getMedianWeightedJaccardAll() {
		return medianWeightedJaccardAll;
	}
	public void setMedianWeightedJaccardAll(double medianWeightedJaccardAll) {
		this.medianWeightedJaccardAll = medianWeightedJaccardAll;
	}
	public double getMedianWeightedJaccardUniqueAglycone() {
		return medianWeightedJaccardUniqueAglycone;
	}
	public void setMedianWeightedJaccardUniqueAglycone(
			double medianWeightedJaccardUniqueAglycone) {
		this.medianWeightedJaccardUniqueAglycone = medianWeightedJaccardUniqueAglycone;
	}
	public int getEstimationType() {
		return estimationType;
	}
	public void setEstimationType(int estimationType) {
		this.estimationType = estimationType;
	}
	public int getWeightModeJaccard() {
		return weightModeJaccard;
	}
	public void setWeightModeJaccard(int weightModeJaccard) {
		this.weightModeJaccard = weightModeJaccard;
	}
}
