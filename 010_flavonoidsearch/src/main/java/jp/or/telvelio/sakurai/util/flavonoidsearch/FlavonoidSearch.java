/*
 * Loads the bundled flavonoid records and substituent list from classpath resources when
 * constructed, and derives the unique-aglycone working list with its specificity, fragment sets
 * and aglycone mass set. It holds one ParameterFS that collects query settings through the setters
 * and is passed to every LogicFS call. Query mass data and options must be set before
 * executeCalculation or executeCalculationAll, because both read the parameter state at call time.
 * setDefaultAglyconeData rebuilds the working list and everything derived from it. The weight-mode
 * setter recomputes Jaccard weights on both the full and unique lists.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

/**
 * Facade whose instance state is the loaded record lists, the derived mass set and one shared
 * parameter object; the static main and sortHitResults need no instance.
 */
public class FlavonoidSearch {
	public final static String VERSION = "1.0.2";

	/**
	 * Score selectors stored via setEstimationType; HitResult uses them to choose which score it
	 * prints and how its header column is labelled.
	 */
	public final static int ESTIMATION_TYPE_HIT_FRAGMENT_NUM = 0;
	public final static int ESTIMATION_TYPE_JACCARD = 1;
	public final static int ESTIMATION_TYPE_JACCARD_SUM = 2;
	public final static int ESTIMATION_TYPE_JACCARD_SUM_WEIGHTED = 3;
	public final static int ESTIMATION_TYPE_JACCARD_WEIGHTED = 4;
	
	// Weight mode (specificity) for Jaccard-score
	public final static int MODE_JACCARD_WEIGHT_LINEAR = 0;
	/**
	 * Weight-mode values passed through setModeWeightJaccard into the parameter before weights are
	 * recomputed.
	 */
	public final static int MODE_JACCARD_WEIGHT_LOG = 1;
	public final static int MODE_JACCARD_WEIGHT_INVERSE_RATIO = 2;

	/**
	 * Classpath resource paths, so the data travels inside the jar; DATA_PATH is also what
	 * getFlavonoidSearchDataAsFile writes out.
	 */
	private final static String DATA_PATH = "/jp/or/telvelio/sakurai/util/flavonoidsearch/resource/flavonoidSearchData_160115.txt";
	private final static String DATA_PATH_SUBSTITUENTS = "/jp/or/telvelio/sakurai/util/flavonoidsearch/resource/substList_170120.txt";

	/**
	 * List of all records (whole data file)
	 */
	private ArrayList<Record> fsDataAll;

	/**
	 * List of records with unique-aglycone mass
	 * (for main calculation query)
	 */
	private ArrayList<Record> fsDataUniqueAglycones;
	
	/**
	 * All masses of unique-aglycone for 'just' hit check
	 */
	private HashSet<Double> fsAglyconeMasses;

	/**
	 * A list of substituents
	 */
	private ArrayList<Subst> fsSubstituents;

	/**
	 * Parameters (inputs) for calculation
	 */
	private ParameterFS param = new ParameterFS();
	
	/**
	 * Initializer, including data loader
	 */
	public FlavonoidSearch() {
		// Both lists are loaded first because setDefaultAglyconeData derives everything from
		// fsDataAll; param is already built by its field initializer, so specificity is computed
		// with default settings.
		fsDataAll = LogicFS.loadDataWithHeader(DATA_PATH);
		fsSubstituents = LogicFS.loadSubstituentData(DATA_PATH_SUBSTITUENTS);
		
		setDefaultAglyconeData();
	}
	
	public String getVersion() {
		return VERSION;
	}


	/**
	 * Application entry point when executed from command line.
	 * 
	 * @param args	tool arguments from java command line.
	 */
	public static void main( String[] args ) {
		LogicFS.processCommandLine( args );
	}

	
	/**
	 * Get substituents
	 */
	public ArrayList<Subst> getSubstituents() {
		return fsSubstituents;
	}

	/**
	 * Append aglycone data (as ArrayList; unique aglycones)
	 * @param inFile
	 */
	public void addAglyconeData(File inFile) {
		LogicFS.addAglyconeData(inFile, fsDataUniqueAglycones);
	}

	/**
	 * Clear aglycone data
	 */
	public void clearAglyconeData() {
		// Only empties the working list; fsAglyconeMasses keeps the masses built earlier until
		// setDefaultAglyconeData runs again.
		fsDataUniqueAglycones.clear();
	}

	/**
	 * Initialize aglycone data with default (whole data ; only unique aglycones)
	 */
	public void setDefaultAglyconeData() {
		// Reassigns the working list, so aglycones added or cleared earlier are replaced; the
		// following steps then rebuild specificity, fragment sets and the mass set for this new
		// list, using the current param.
		fsDataUniqueAglycones = LogicFS.getUniqueAglyconData(fsDataAll);

		// Set 'specificity' of all fragmentation data (Main = unique aglycones)
		LogicFS.setSpecificityData(fsDataUniqueAglycones, param);
		
		// Set unique-fragmentation set for faster fragment-search (for Unique-aglycone aglycones)
		LogicFS.setUniqueFragmentSet(fsDataUniqueAglycones);
		
		// Set aglycone masses (for Unique-aglycone aglycones)
		fsAglyconeMasses = LogicFS.getAglyconeMasses(fsDataUniqueAglycones);
	}
	
	public ArrayList<Record> getFlavonoidSearchDataAll() {
		return fsDataAll;
	}

	public ArrayList<Record> getFlavonoidSearchDataUniqueAglycones() {
		return fsDataUniqueAglycones;
	}

	public void getFlavonoidSearchDataAsFile(File outputFile) throws IOException, Exception {
		LogicFS.getFlavonoidSearchDataAsFile(outputFile, DATA_PATH);
	}

	/**
	 * Static so results can be reordered without a loaded instance; type picks the sort criterion
	 * inside LogicFS.
	 */
	public static ArrayList<HitResult> sortHitResults(ArrayList<HitResult> results, int type) {
		return LogicFS.sortHitResults(results, type);
	}
	
	
	/**
	 * Do query calculation
	 */
	public ArrayList<HitResult> executeCalculation() {
		// Uses whatever precursor mass, margins, MSn data and estimation type have been set on
		// param before this call.
		ArrayList<HitResult> ret = LogicFS.execCalculation(param, fsDataUniqueAglycones, fsAglyconeMasses);
		return ret;
	}

	/**
	 * Do query calculation for all-aglycone (including same mass)
	 */
	public ArrayList<HitResult> executeCalculationAll() {
		// Searches the full record list, but still checks against the mass set built from the
		// unique-aglycone list.
		ArrayList<HitResult> ret = LogicFS.execCalculation(param, fsDataAll, fsAglyconeMasses);
		return ret;
	}

	
	public void setMassPrecursor(double massPrecursor) {
		param.setMassPrecursor(massPrecursor);
	}
	public double getMassPrecursor() {
		return param.getMassPrecursor();
	}
	
	public void setMarginMassPrecursor(double marginMassPrecursor) {
		param.setMarginMassPrecursor(marginMassPrecursor);
	}
	public double getMarginMassPrecursor() {
		return param.getMarginMassPrecursor();
	}

	public void setMarginMassMsn(double marginMassMsn) {
		param.setMarginMassMsn(marginMassMsn);
	}
	public double getMarginMassMsn() {
		return param.getMarginMassMsn();
	}


	public void setMsnIonData(ArrayList<Ion> msnData) {
		param.setMsnIonData(msnData);
	}
	public ArrayList<Ion> getMsnIonData() {
		return param.getMsnIonData();
	}
	

	public void setMsnMassData(ArrayList<Double> msnMassList) {
		param.setMsnMassData(msnMassList);
	}
	public ArrayList<Double> getMsnMassData() {
		return param.getMsnMassData();
	}


	public boolean isAutoLimitFragmentNum() {
		return param.isAutoLimitFragmentNum();
	}
	public void setAutoLimitFragmentNum(boolean autoLimitFragmentNum) {
		param.setAutoLimitFragmentNum(autoLimitFragmentNum);
	}


	public boolean isIgnorePrecursorHit() {
		return param.isIgnorePrecursorHit();
	}
	public void setIgnorePrecursorHit(boolean ignorePrecursorHit) {
		param.setIgnorePrecursorHit(ignorePrecursorHit);
	}

	
	public ArrayList<Double> getMsnDataParentIonRemoved(ArrayList<Double> masses) {
		// Passes param so the current precursor settings decide which masses are removed.
		return LogicFS.getMsnDataRemovedParentIon(masses, param);
	}


	public int getEstimationType() {
		return param.getEstimationType();
	}

	public void setEstimationType(int estimationType) {
		param.setEstimationType(estimationType);
	}

	public void setMedianWeightedJaccardUniqueAglycone(double value) {
		param.setMedianWeightedJaccardUniqueAglycone(value);
	}

	public void setModeWeightJaccard(int mode) {
		// The mode is stored first because the two weight recalculations read it from param; the
		// full list is passed true and the unique list false.
		param.setWeightModeJaccard(mode);
		LogicFS.setWeightJaccard(fsDataAll, param, true);
		LogicFS.setWeightJaccard(fsDataUniqueAglycones, param, false);
	}


	public int getMaxCountPredictedFragmentUsed() {
		// These three read public fields of param directly; they keep their initial zero until
		// other code writes them.
		return param.maxPredFragUsed;
	}
	public double getAverageCountPredictedFragmentUsed() {
		return param.averagePredFragUsed;
	}
	public double getAverageSpecificityPredictedFragmentUsed() {
		return param.averageSpecificity;
	}
	
}
