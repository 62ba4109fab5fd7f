package jp.or.telvelio.sakurai.util.flavonoidsearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;

/**
 * Container for parameters of calculation.
 *
 */
public class ParameterFS {

	// 変数
	private double massPrecursor = 0.0;
	/**
	 * Default tolerances are 0.01 around the precursor and 0.5 for fragments, in the same units as
	 * the masses.
	 */
	private double marginMassPrecursor = 0.01;
	private double marginMassMsn = 0.5;
	/**
	 * msnDataDouble mirrors msnData only when it is set through setMsnIonData. setMsnMassData
	 * replaces just the mass list, so the two lists can disagree.
	 */
	private ArrayList<Ion> msnData = new ArrayList<Ion>();
	private ArrayList<Double> msnDataDouble = new ArrayList<Double>();
	private boolean autoLimitFragmentNum = true;		// calc の時に aglycone ごとの fragment 数を自動で減らす
	private boolean ignorePrecursorHit = true;


	// for Jaccard index
	private double medianWeightedJaccardAll = 0.0;							// 確度計算に使う母集団値のメディアン（全アグリコン使用時）
	private double medianWeightedJaccardUniqueAglycone = 0.0;		// 確度計算に使う母集団値のメディアン（重複アグリコン 1 件に絞った時）
	/**
	 * Default estimation is the Jaccard index sum, and the default weight mode is linear.
	 */
	private int estimationType = FlavonoidSearch.ESTIMATION_TYPE_JACCARD_SUM;
	private int weightModeJaccard = FlavonoidSearch.MODE_JACCARD_WEIGHT_LINEAR;


	/**
	 * Public maps keyed by mass as a Double, so a lookup needs a value exactly equal to the stored
	 * key.
	 */
	public HashMap<Double, ArrayList<Record>> massToRecord = new HashMap<Double, ArrayList<Record>>();
	public HashMap<Double, Double> massToSpecificity = new HashMap<Double, Double>();
	
	public int massRoundDecimal = 1;
	/**
	 * Output statistics written outside this class. averageSpecificity starts at 0.0 as a field
	 * default.
	 */
	public int maxPredFragUsed = 0;
	public double averagePredFragUsed = 0.0;
	public double averageSpecificity;	// 自動縮小ありの時の各ピークの取捨選択指標の平均
	
	// aglycone 別に限定する場合は上位何件までで割り振るか。
	// デフォルトは 1。
	public int numTopFragForOtherAglyconeHit = 1;



	/**
	 * Gets search center mass
	 * 
	 * @return value
	 */
	public double getMassPrecursor() {
		return this.massPrecursor;
	}


	/**
	 * Sets search center value
	 * 
	 * @param massPrecursor	search center
	 */
	public void setMassPrecursor(double massPrecursor) {
		this.massPrecursor = massPrecursor;
	}


	/**
	 * @return Gets precursor mass tolarance
	 */
	public double getMarginMassPrecursor() {
		return marginMassPrecursor;
	}


	/**
	 * Sets precursor mass tolaranc
	 * @param marginMassPrecursor	tolarance value
	 */
	public void setMarginMassPrecursor(double marginMassPrecursor) {
		this.marginMassPrecursor = marginMassPrecursor;
	}


	/**
	 * @return Gets fragment tolarace
	 */
	public double getMarginMassMsn() {
		return marginMassMsn;
	}


	/**
	 * Sets fragment tolarance value
	 * @param marginMassMsn	tolarance value
	 */
	public void setMarginMassMsn(double marginMassMsn) {
		this.marginMassMsn = marginMassMsn;
	}


	/**
	 * Gets MS/MS data
	 * 
	 * @return MS/MS data
	 */
	public ArrayList<Ion> getMsnIonData() {
		return msnData;
	}


	/**
	 * Sets MS/MS data and rebuilds the mass list in descending order of intensity
	 * 
	 * @param msnData
	 * @see ParameterFS#msnData
	 */
	public void setMsnIonData(ArrayList<Ion> msnData) {
		// On null the old mass list is left unchanged while msnData becomes null.
		if ( msnData != null ) {
			// Clears in place, so a list handed in earlier through setMsnMassData is emptied as
			// well.
			this.msnDataDouble.clear();

			// 降順ソート
			Ion[] array = msnData.toArray( new Ion[0] );
	
			// Sorts by descending intensity. Arrays.sort on objects is stable, so equal
			// intensities keep their input order. Example: intensities 10, 50, 30 give the masses
			// in the order 50, 30, 10.
			Arrays.sort(array, new Comparator<Ion>() {
				@Override
				public int compare( Ion o1, Ion o2) {
					double v1 = o1.intensity;
					double v2 = o2.intensity;
					if ( v1 > v2) { return -1; }
					else if ( v1 < v2 ) { return 1; }
					else {return 0; }
				};
			});
	
			for ( Ion ion: array ) {
				msnDataDouble.add( ion.mass );
			}
		}
		// The caller's list itself is stored, not a copy.
		this.msnData = msnData;
	}


	/**
	 * Gets MS/MS mass data
	 * 
	 * @return MS/MS mass list
	 */
	public ArrayList<Double> getMsnMassData() {
		return msnDataDouble;
	}


	/**
	 * Sets MS/MS mass list
	 * 
	 * @param msnDataDouble MS/MS mass list
	 */
	public void setMsnMassData( ArrayList<Double> msnDataDouble) {
		// Stored without copying, and msnData is left as it was.
		this.msnDataDouble = msnDataDouble;
	}


	/**
	 * Checks whether auto reduction of fragments number is on
	 * @return	check result
	 */
	public boolean isAutoLimitFragmentNum() {
		return autoLimitFragmentNum;
	}


	/**
	 * Sets fragment number: true = on
	 * 
	 * @param autoLimitFragmentNum	whether fragment number is reduced or not
	 */
	public void setAutoLimitFragmentNum(boolean autoLimitFragmentNum) {
		this.autoLimitFragmentNum = autoLimitFragmentNum;
	}


	/**
	 * Checks whether y+ hit result is ignored
	 * 
	 * @return	check result
	 */
	public boolean isIgnorePrecursorHit() {
		return ignorePrecursorHit;
	}


	/**
	 * Sets ignore y+ hit mode (true = ignore)
	 * 
	 * @param ignorePrecursorHit	whether y+ hit result is ignored
	 */
	public void setIgnorePrecursorHit(boolean ignorePrecursorHit) {
		this.ignorePrecursorHit = ignorePrecursorHit;
	}


	/**
	 * Gets median value to calculate Jaccard index ( result of all libraries) 
	 
	 * @return median value
	 */
	public double getMedianWeightedJaccardAll() {
		return medianWeightedJaccardAll;
	}


	/**
	 * sets median values to calculate Jaccard index 
	 * @param medianWeightedJaccardAll	median value
	 */
	public void setMedianWeightedJaccardAll(double medianWeightedJaccardAll) {
		this.medianWeightedJaccardAll = medianWeightedJaccardAll;
	}


	/**
	 * Gets median value to calculate Jaccard index ( result of aglycone-unique libraries ) 
	 
	 * @return median value
	 */
	public double getMedianWeightedJaccardUniqueAglycone() {
		return medianWeightedJaccardUniqueAglycone;
	}


	/**
	 * sets median values to calculate Jaccard index 
	 * @param medianWeightedJaccardUniqueAglycone	median value
	 */
	public void setMedianWeightedJaccardUniqueAglycone(double medianWeightedJaccardUniqueAglycone) {
		this.medianWeightedJaccardUniqueAglycone = medianWeightedJaccardUniqueAglycone;
	}


	/**
	 * Gets estimation type
	 * 
	 * @return ID
	 */
	public int getEstimationType() {
		return estimationType;
	}


	/**
	 * Sets estimation type
	 * 
	 * @param estimationType estimation type ( See statics of FlavonoidSearch class.)
	 */
	public void setEstimationType(int estimationType) {
		this.estimationType = estimationType;
	}


	/**
	 * Gets weight mode to calculate Jaccard index
	 * 
	 * @return see statics of FlavonoidSearch class
	 */
	public int getWeightModeJaccard() {
		return weightModeJaccard;
	}


	/**
	 * Sets weight mode to calculate Jaccard index
	 * 
	 * @param weightModeJaccard weight mode to calculate Jaccard index (see statics of FlavonoidSearch class)
	 */
	public void setWeightModeJaccard(int weightModeJaccard) {
		this.weightModeJaccard = weightModeJaccard;
	}

}
