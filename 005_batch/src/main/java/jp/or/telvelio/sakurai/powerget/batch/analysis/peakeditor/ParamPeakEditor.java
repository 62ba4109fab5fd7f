/*
 * Holds the tunable settings for the peak-editing batch as public mutable fields, which other code
 * reads and writes directly. The constructor runs setDefault. That method resets some of the
 * fields and builds a new MSn matcher, level-to-ion-count map and empty filter map. Fields it does
 * not touch keep their declared values, and a later setDefault call does not restore them. These
 * include exactMassCalc_1_marginPpm, the recalcAdduct ratios, the other overwrite_ flags, the
 * rejectAlonePeak thresholds and the attachBestMsn numbers.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.io.File;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MatchCondition;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakEditorSettings;

public class ParamPeakEditor {
	public ClassPeakEditorSettings settings;
	
	public int defaultIonizationModeIndex; //メニューでのインデックス
	
	public String defaultIonizationMode;
	
	/**
	 * These are the allowed codes for exactMassCalcMethod.
	 */
	public static final int EXACT_MASS_CALC_METHOD_MASS_CONFIDENCE = 0;
	public static final int EXACT_MASS_CALC_METHOD_MAX_IONS_IN_RANGE = 1;
	
	public int exactMassCalcMethod = EXACT_MASS_CALC_METHOD_MASS_CONFIDENCE;
	
	public int exactMassCalc_minIonNum;
	public double exactMassCalc_confInterval;
	public double exactMassCalc_1_marginPpm = 1D;
	public boolean exactMassCalc_usedCorrectedMass;
	
	public int ratio13CCalc_minPairNum;
	public double ratio13CCalc_confInterval;

	public File autoMFSearcherFile = null;
	
	public File annotationFile = null;
	
	/**
	 * The 2 ppm set here is also set again in setDefault.
	 */
	public double recalcAdduct_marginPpm = 2D;
	public double recalcAdduct_limitRatioToGroupMax = 0.01D;
	public double recalcAdduct_limitRatioBetweenPeaks = 0.01D;
	public int recalcAdduct_modeComponentPriority = 0;
	
	public boolean isPrintTest = true;
	
	public boolean overwrite_rt = false;
	public boolean overwrite_mass = false;
	public boolean overwrite_valid = false;
	public boolean overwrite_componentIds = false;
	public boolean overwrite_charge = false;
	public boolean overwrite_adducts = false;
	public boolean overwrite_validEachPeak = false;
	
	public double rejectAlonePeak_minPeakTopHeight = 7500D; //この値以上の大きさを持ったpeakの val_midが低い場合はconfidentを無効にする
	public double rejectAlonePeak_maxMinTopRatio = 0.2D; //この値以下の値になった場合はconfidentを無効にする
	
	public int attachBestMsn_roundDecimal = 1;
	public int attachBestMsn_roundDecimalPrecursor = 1;
	public double attachBestMsn_cutoffIntRatio = 0.05D;
	public double attachBestMsn_cutoffIntAbs = 500D; 
	public int attachBestMsn_numTopIons = 50;
	public Matcher attachBestMsn_matcher = null;
	public double attachBestMsn_limitRatioSubGraphs = 0.5D;
	public double attachBestMsn_factorRatioBasePeak = 0.5D;
	
	/**
	 * Maps an MSn level to a top-ion count. The defaults hold only level 3 → 2.
	 */
	public HashMap<Integer, Integer> attachBestMsn_levelToTopIonNum = null;
	
	/**
	 * These are the allowed codes for findMsnPrecursorIonIdMethod.
	 */
	public static final int FIND_MSN_PRECURSOR_ION_ID_METHOD_GAP_CALC = 0;
	public static final int FIND_MSN_PRECURSOR_ION_ID_METHOD_PREVIOUS = 1;
	public int findMsnPrecursorIonIdMethod = FIND_MSN_PRECURSOR_ION_ID_METHOD_GAP_CALC;
	

	public HashMap<Integer, MsnFilter> filters = null;
	
	public ParamPeakEditor() {
		setDefault();
	}
	/**
	 * The matcher, the ion-count map and the filters are replaced with new objects. Conditions or
	 * filters added to the old objects are dropped, though anyone still holding an old reference
	 * keeps it.
	 */
	public void setDefault() {
		defaultIonizationModeIndex = 1;
		defaultIonizationMode = "[M+H]+";
		
		exactMassCalc_minIonNum = 5;
		exactMassCalc_confInterval = 99.9999;
		exactMassCalc_usedCorrectedMass = false;

		ratio13CCalc_minPairNum = 5;
		ratio13CCalc_confInterval = 99.99900;
		
		recalcAdduct_marginPpm = 2D;
		
		overwrite_rt = false;
		overwrite_mass = false;
		overwrite_valid = false;
		
		initializeMatcher();

		initializeLevelToIonNum();

		filters = new HashMap<Integer, MsnFilter>();
		
		findMsnPrecursorIonIdMethod = FIND_MSN_PRECURSOR_ION_ID_METHOD_GAP_CALC;
	}
	
	/**
	 * Four MatchCondition pairs are added in this fixed order; what each pair of doubles means is
	 * defined by MatchCondition.
	 */
	public void initializeMatcher() {
		attachBestMsn_matcher = new Matcher();
		
		MatchCondition cond;
		cond = new MatchCondition(0.9D,0.01D);
		attachBestMsn_matcher.conditions.add(cond);
		cond = new MatchCondition(0.98D,0.05D);
		attachBestMsn_matcher.conditions.add(cond);
		cond = new MatchCondition(0.7D,0.0001D);
		attachBestMsn_matcher.conditions.add(cond);
		cond = new MatchCondition(0.8D,0.001D);
		attachBestMsn_matcher.conditions.add(cond);
	}

	/**
	 * Makes a new map, so levels added earlier are removed.
	 */
	public void initializeLevelToIonNum() {
		attachBestMsn_levelToTopIonNum = new HashMap<Integer, Integer>();
		attachBestMsn_levelToTopIonNum.put(3, 2);
	}	
}
