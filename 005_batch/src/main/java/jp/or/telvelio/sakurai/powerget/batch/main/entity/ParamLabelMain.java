/*
 * Lists the known keys of the main parameter set as enum constants, each carrying the exact label
 * string under which a value is stored. The labels are grouped by prefix: include, then the job.
 * switches and options, then peakdetection., peakselection., peakcharacter. and peakeditor.
 * settings. getPrintString walks the constants in declaration order and prints only the labels
 * present in a ParamMain's labelToParam map. The order of this list therefore decides the order of
 * the printed dump, and a map key that is not listed here is never printed.
 */
package jp.or.telvelio.sakurai.powerget.batch.main.entity;

import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public enum ParamLabelMain {
	/**
	 * Same word as BatchItem.CONTROL_WORD_INCLUDE; because it is declared first, an include entry
	 * stored in labelToParam is the first line of the dump.
	 */
	CONTROL_WORD_INCLUDE("include"),
	/**
	 * The job. labels come next: four .new labels, one for each of the four stage names, followed
	 * by per-stage output and processing options.
	 */
	JOB_PEAK_DETECTION_NEW("job.peakdetection.new"),
	JOB_PEAK_SELECTION_NEW("job.peakselection.new"),
	JOB_PEAK_CHARACTERIZATION_NEW("job.peakcharacterization.new"),
	JOB_PEAK_EDITOR_NEW("job.peakeditor.new"),
	/**
	 * The constant names and labels are spelled differently here (OUTPUT_CHECK_FILE_ALL_PEAKS
	 * versus checkFileOutputAllPeak), so trace a key from a parameter file by its label string,
	 * not by its constant name.
	 */
	JOB_PEAK_SELECTION_OUTPUT_CHECK_FILE_ALL_PEAKS("job.peakselection.checkFileOutputAllPeak"),
	JOB_PEAK_SELECTION_OVERWRITE_CHECK_FILE_ALL_PEAKS("job.peakselection.overwriteCheckFileAllPeak"),
	JOB_PEAK_SELECTION_OUTPUT_ALL_MSN("job.peakselection.outputAllMsn"),
	JOB_PEAK_EDITOR_AUTO_DB_SEARCH("job.peakeditor.autoDbSearch"),
	JOB_PEAK_EDITOR_ANNOTATION("job.peakeditor.annotation"),
	JOB_PEAK_EDITOR_RECALC_ADDUCT("job.peakeditor.recalcAdduct"),
	JOB_PEAK_EDITOR_REJECT_ALONE_PEAK("job.peakeditor.rejectAlonePeak"),
	JOB_PEAK_EDITOR_OVERWRITE("job.peakeditor.overwrite"),
	JOB_PEAK_EDITOR_OUTPUT_TOGO_MD("job.peakeditor.togomdOutput"),
	JOB_PEAK_EDITOR_OUTPUT_CHECK_FILE("job.peakeditor.checkFileOutput"),
	JOB_PEAK_EDITOR_OUTPUT_ALL_MSN("job.peakeditor.outputAllMsn"),
	JOB_PEAK_EDITOR_OUTPUT_ALL_MSN_BEST("job.peakeditor.outputBestAllMsn"),
	JOB_PEAK_EDITOR_OUTPUT_ISOTOPE_EXPLORER("job.peakeditor.peakFileIsoExOutput"),
	JOB_PEAK_EDITOR_OUTPUT_DB_SEARCH_DATA("job.peakeditor.dbSearchDataOutput"),
	/**
	 * Peak detection keys. Most labels start in lowercase after the prefix, but a few start with a
	 * capital letter, and the lookup compares the whole string, so the case must be kept exactly
	 * as written.
	 */
	PEAK_DETECTION_METHOD("peakdetection.method"),
	PEAK_DETECTION_INTENSITY_CUT_OFF_MS1_FILE("peakdetection.ms1FileIntensityCutoff"),
	PEAK_DETECTION_IS_NEIGHBOR("peakdetection.isNeighbor"),
	PEAK_DETECTION_ROUND_DECIMAL("peakdetection.roundDecimal"),
	PEAK_DETECTION_NEIGHBOR_MARGIN("peakdetection.neighborMargin"),
	PEAK_DETECTION_IS_NEIGHBOR_PPM("peakdetection.isNeighborPpm"),
	PEAK_DETECTION_NEIGHBOR_GAP("peakdetection.neighborGap"),
	PEAK_DETECTION_IS_ENABLED_INTENSITY_LIMIT("peakdetection.isEnabledIntensityLimit"),
	PEAK_DETECTION_INTENSITY_LIMIT("peakdetection.intensityLimit"),
	PEAK_DETECTION_PER_SCAN_INTENSITY_CUTOFF_RATIO("peakdetection.perScanIntensityCutoffRatio"),
	PEAK_DETECTION_MERGE_MARGIN("peakdetection.mergeMargin"),
	PEAK_DETECTION_IS_MERGE_PPM("peakdetection.isMergePpm"),
	PEAK_DETECTION_MERGE_GAP("peakdetection.mergeGap"),
	PEAK_DETECTION_IS_SUMMATION("peakdetection.isSummation"),
	PEAK_DETECTION_NUM_AVERAGE_CALC("peakdetection.numAveCalc"),
	PEAK_DETECTION_SD_FACTOR_STRONG_PEAK_DETECTION("peakdetection.sdFactorStrongPeakDetection"),
	PEAK_DETECTION_CONF_INTERVAL_LARGE_PEAK("peakdetection.confIntervalLargePeak"),
	PEAK_DETECTION_SD_FACTOR_NOISE_PREAK_REJECTION("peakdetection.sdFactorNoisePeakRejection"),
	PEAK_DETECTION_IS_SAVITZKY("peakdetection.isSavitzky"),
	PEAK_DETECTION_NUM_SMOOTHING("peakdetection.numSmoothing"),
	PEAK_DETECTION_SG_NL("peakdetection.sgNL"),
	PEAK_DETECTION_SG_NR("peakdetection.sgNR"),
	PEAK_DETECTION_SG_M("peakdetection.sgM"),
	PEAK_DETECTION_NUM_SMOOTHING_TRIAL("peakdetection.numSmoothingTrial"),
	PEAK_DETECTION_NUM_GRADIENT("peakdetection.numGradient"),
	PEAK_DETECTION_THRESHOLD_ACCUMULATOR("peakdetection.thresholdAccumulator"),
	PEAK_DETECTION_SLOPE_SENSITIVITY("peakdetection.sensitivitySlope"),
	PEAK_DETECTION_SLOPE_SENSITIVITY_SD_FACTOR("peakdetection.sdFactorSlopeSensitivity"),
	PEAK_DETECTION_SLOPE_SENSITIVITY_DO_MIN_MAX_CUTOFF("peakdetection.doMinMaxCutoffSensitivitySlope"),
	PEAK_DETECTION_SLOPE_SENSITIVITY_MIN("peakdetection.minSensitivitySlope"),
	PEAK_DETECTION_SLOPE_SENSITIVITY_MAX("peakdetection.maxSensitivitySlope"),
	PEAK_DETECTION_NEIGHBOR_SCOPE_VALLEY("peakdetection.neighborScopeValley"),
	PEAK_DETECTION_SLOPE_SENSITIVITY_MODE_CALC("peakdetection.modeCalcSensitivitySlope"),
	PEAK_DETECTION_MAX_PEAK_WIDTH_FACTOR("peakdetection.maxPeakWidthFactor"),
	/**
	 * A label may be shorter than its constant name: this one is stored as
	 * maxScanAsNoSegWithoutStartEnd.
	 */
	PEAK_DETECTION_MAX_SCAN_AS_NO_SEGREGATE_WITHOUT_START_END("peakdetection.maxScanAsNoSegWithoutStartEnd"),
	PEAK_DETECTION_RATIO_HEIGHT_SHARED_BACKGROUND("peakdetection.ratioHeightShareBackGround"),
	PEAK_DETECTION_MIN_PEAK_HEIGHT("peakdetection.minPeakHeight"),
	PEAK_DETECTION_MIN_PEARSON_CORRELATION("peakdetection.minPearsonCor"),
	PEAK_DETECTION_MAX_HIGHEST_NUMBER("peakdetection.maxHighestNumber"),
	PEAK_DETECTION_MAX_HIGHEST_VALUE("peakdetection.maxHighestValue"),
	PEAK_DETECTION_MIN_SCAN_NO("peakdetection.minScanNo"),
	PEAK_DETECTION_NUM_SMOOTHING_MIN("peakdetection.numSmoothingMin"),
	PEAK_DETECTION_SG_NL_MIN("peakdetection.sgNLMin"),
	PEAK_DETECTION_SG_NR_MIN("peakdetection.sgNRMin"),
	/**
	 * These three labels begin with a capital A after the prefix, unlike the labels around them.
	 */
	PEAK_DETECTION_AUTO_INTENSITY_LIMIT("peakdetection.AutoIntensityLimit"),
	PEAK_DETECTION_AUTO_INTENSITY_LIMIT_CENTER("peakdetection.AutoIntensityLimitCenter"),
	PEAK_DETECTION_AUTO_INTENSITY_LIMIT_SD_FACTOR("peakdetection.AutoIntensityLimitSdFactor"),
	PEAK_DETECTION_MAX_DECONV_NEIGHBOR_MARGIN_PPM("peakdetection.maxDeconvNeighborMarginPpm"),
	/**
	 * Peak selection keys; the fMin and fMax labels come in pairs, with each bound stored under
	 * its own key.
	 */
	PEAK_SELECTION_F_MIN_ION_NUM("peakselection.fMinIonNo"),
	PEAK_SELECTION_F_MIN_INTENSITY("peakselection.fMinInt"),
	PEAK_SELECTION_F_MIN_CC_PEARSON("peakselection.fMinCor"),
	PEAK_SELECTION_F_MAX_PVALUE_PEARSON("peakselection.fMaxPValue"),
	PEAK_SELECTION_F_MIN_RT("peakselection.fMinRt"),
	PEAK_SELECTION_F_MAX_RT("peakselection.fMaxRt"),
	PEAK_SELECTION_F_MIN_MZ("peakselection.fMinMz"),
	PEAK_SELECTION_F_MAX_MZ("peakselection.fMaxMz"),
	PEAK_SELECTION_F_MIN_CC_COSIGN("peakselection.fMinCorCos"),
	PEAK_SELECTION_F_MAX_PVALUE_COSIGN("peakselection.fMaxPValueCos"),
	PEAK_SELECTION_F_MIN_ION_VALID_RATIO("peakselection.fMinIonValidRatio"),
	PEAK_SELECTION_F_MAX_NEIGHBOR_DIF_PPM("peakselection.fMaxNeighborDifPpm"),
	PEAK_SELECTION_REMOVE_CONSTANT_PEAKS("peakselection.removeConstantPeaks"),
	PEAK_SELECTION_REMOVE_CONSTANT_PEAKS_ONLY_VALID("peakselection.removeConstantOnlyValid"),
	/**
	 * These constants share the PEAK_SELECTION_REMOCE_ prefix, while their labels start with
	 * removeConstant; only the label is used for lookup.
	 */
	PEAK_SELECTION_REMOCE_CONSTANT_PEAKS_PPM("peakselection.removeConstantPpm"),
	PEAK_SELECTION_REMOCE_CONSTANT_PEAKS_RT("peakselection.removeConstantRt"),
	PEAK_SELECTION_REMOCE_CONSTANT_PEAKS_LIMIT_NUM("peakselection.removeConstantLimitNum"),
	PEAK_SELECTION_REMOCE_CONSTANT_PEAKS_LIMIT_RATIO("peakselection.removeConstantLimitRatio"),
	PEAK_SELECTION_REMOCE_CONSTANT_PEAKS_LIMIT_CC("peakselection.removeConstantLimitCor"),
	PEAK_SELECTION_MIN_PEAK_TOP_HEIGHT("peakselection.minPeakTopHeight"),
	PEAK_SELECTION_MAX_MIN_TOP_RATIO("peakselection.maxMinTopRatio"),
	/**
	 * The characterization group uses the shorter prefix peakcharacter. in its labels, even though
	 * the constant names say CHARACTERIZATION.
	 */
	PEAK_CHARACTERIZATION_DEC_MAX_DIST("peakcharacter.dsMaxDist"),
	PEAK_CHARACTERIZATION_DEC_MAX_PVALUE_TTEST("peakcharacter.dsMaxPvalueTTest"),
	PEAK_CHARACTERIZATION_DEC_MIN_CC("peakcharacter.dsMinCC"),
	PEAK_CHARACTERIZATION_DEC_MAX_PVALUE("peakcharacter.dsMaxPvalueCC"),
	PEAK_CHARACTERIZATION_FIND_13C_MAX_CHARGE("peakcharacter.maxChargeFind13C"),
	PEAK_CHARACTERIZATION_FIND_13C_MARGIN_MZ("peakcharacter.marginMzFind13C"),
	PEAK_CHARACTERIZATION_FIND_13C_IS_PPM("peakcharacter.isPpmFind13C"),
	PEAK_CHARACTERIZATION_MAX_PEAK_NUM_13C("peakcharacter.maxPeakNum13C"),
	/**
	 * The plain removeGhostPeaks label and the four removeGhost labels that follow it share one
	 * stem; since printing follows declaration order, they appear together in the dump.
	 */
	PEAK_CHARACTERIZATION_REMOVE_GHOST_PEAK("peakcharacter.removeGhostPeaks"),
	PEAK_CHARACTERIZATION_REMOVE_GHOST_PEAK_PPM("peakcharacter.removeGhostPpm"),
	PEAK_CHARACTERIZATION_REMOVE_GHOST_PEAK_INTENSITY_RATIO("peakcharacter.removeGhostIntRatio"),
	PEAK_CHARACTERIZATION_REMOVE_GHOST_PEAK_CC("peakcharacter.removeGhostCor"),
	PEAK_CHARACTERIZATION_REMOVE_GHOST_PEAK_RT("peakcharacter.removeGhostRt"),
	/**
	 * The constant is named DEFAULT_ADDUCT, but its label is peakeditor.defaultIonizationMode; any
	 * code matching this key needs the label string.
	 */
	PEAK_EDITOR_DEFAULT_ADDUCT("peakeditor.defaultIonizationMode"),
	/**
	 * Separators vary inside peakeditor labels: exactMassCalc.method uses a dot, while the
	 * following labels use an underscore (exactMassCalc_minIonNum). Both forms must be written
	 * exactly as listed.
	 */
	PEAK_EDITOR_EXACT_MASS_CALC_METHOD("peakeditor.exactMassCalc.method"),
	PEAK_EDITOR_EXACT_MASS_CALC_MIN_ION_NUM("peakeditor.exactMassCalc_minIonNum"),
	PEAK_EDITOR_EXACT_MASS_CALC_CONF_INTERVAL("peakeditor.exactMassCalc_confInterval"),
	PEAK_EDITOR_EXACT_MASS_CALC_USED_CORRECTED_MASS("peakeditor.exactMassCalc_usedCorrectedMass"),
	PEAK_EDITOR_EXACT_MASS_CALC_METHOD_1_MARGIN_PPM("peakeditor.exactMassCalc_1_marginPpm"),
	PEAK_EDITOR_RATIO_13C_CALC_MIN_PAIR_NUM("peakeditor.ratio13CCalc_minPairNum"),
	PEAK_EDITOR_RATIO_13C_CALC_CONF_INTERVAL("peakeditor.ratio13CCalc_confInterval"),
	/**
	 * The recalcAdduct labels use a dot after the stem, the same stem as the
	 * job.peakeditor.recalcAdduct label near the top of the list.
	 */
	PEAK_EDITOR_ADDUCT_RECALC_MARGIN_PPM("peakeditor.recalcAdduct.marginPpm"),
	PEAK_EDITOR_ADDUCT_RECALC_LIMIT_RATIO_TO_GROUP_MAX("peakeditor.recalcAdduct.limitRatioToGroupMax"),
	PEAK_EDITOR_ADDUCT_RECALC_LIMIT_RATIO_BETWEEN_PEAKS("peakeditor.recalcAdduct.limitRatioBetweenPeaks"),
	PEAK_EDITOR_ADDUCT_RECALC_MODE_COMPONENT_PRIORITY("peakeditor.recalcAdduct.modeComponentPriority"),
	PEAK_EDITOR_REJECT_ALONE_PEAK_MIN_PEAK_TOP_HEIGHT("peakeditor.rejectAlonePeak.minPeakTopHeight"),
	PEAK_EDITOR_REJECT_ALONE_PEAK_MAX_MIN_TOP_RATIO("peakeditor.rejectAlonePeak.maxMinTopRatio"),
	/**
	 * Overwrite labels: OVERWRITE_MZ maps to overwrite.mass, and the component and adduct labels
	 * are plural (componentIds, adducts).
	 */
	PEAK_EDITOR_OVERWRITE_RT("peakeditor.overwrite.rt"),
	PEAK_EDITOR_OVERWRITE_MZ("peakeditor.overwrite.mass"),
	PEAK_EDITOR_OVERWRITE_VALID("peakeditor.overwrite.valid"),
	PEAK_EDITOR_OVERWRITE_COMPONENT_ID("peakeditor.overwrite.componentIds"),
	PEAK_EDITOR_OVERWRITE_CHARGE("peakeditor.overwrite.charge"),
	PEAK_EDITOR_OVERWRITE_ADDUCT("peakeditor.overwrite.adducts"),
	/**
	 * This is the last constant, and the semicolon on the next line closes the list; a new
	 * constant goes before that semicolon, with a comma added after this one.
	 */
	PEAK_EDITOR_OVERWRITE_VALID_EACH_PEAK("peakeditor.overwrite.validEachPeak")
	;

	/**
	 * Set once by the constructor to the key string; every constant replaces the empty initial
	 * value.
	 */
	public String label = "";

	private ParamLabelMain(String label) {
		this.label = label;
	}

	/**
	 * Builds a dump of param's stored values, with one 'label = value' line for each constant
	 * whose label is a key of param.labelToParam. Map keys that match no constant are skipped, and
	 * a param holding none of these labels yields an empty string.
	 */
	public static String getPrintString(ParamMain param) {
		String ret = "";
		// values() returns the constants in declaration order, so this enum, not the map, fixes
		// the output order.
		for(ParamLabelMain p: values()) {
			if(param.labelToParam.containsKey(p.label) == true) {
				// Puts a separator only before entries after the first; ret stays empty only until
				// the first append, because every appended line contains ' = '. With include and
				// peakdetection.method set, the result is the include line, a line separator, then
				// the peakdetection.method line, with no trailing separator.
				if(ret.equals("")) {
					;
				} else {
					ret += System.getProperty("line.separator");
				}
				// The value is joined by string conversion, so a null stored under a key that is
				// present prints as null.
				ret += p.label + " = " + param.labelToParam.get(p.label);
			}
		}

		return ret;
	}
}
