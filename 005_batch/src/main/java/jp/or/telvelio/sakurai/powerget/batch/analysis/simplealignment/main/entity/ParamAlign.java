/*
 * Holds every setting of the alignment batch run as public mutable fields, and fills them in three
 * stages. Field initializers and initialize() set the defaults. getParameters() then overrides
 * them from a key/value file, following include keys recursively, and setFilePaths() derives the
 * working file locations from the final confDir and outDir. outputParameters() turns the current
 * state back into key = value text, written in the order getParameters() would need to rebuild the
 * same state. The file-taking constructor runs these stages in that order; the no-argument
 * constructor stops after the defaults, leaving every directory and file field null.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MatchCondition;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.ParamSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.entity.KeyValue;

/**
 * Callers read and write the fields directly, so any code holding the instance sees changes made
 * by getParameters() and by other callers.
 */
public class ParamAlign {
	/**
	 * Lets the alignment keys be written with or without this prefix: getParameters() accepts both
	 * "mode_rt" and "alignment.mode_rt", but the "method" key is accepted only in its prefixed
	 * form.
	 */
	public static final String PARAM_PREFIX_ALIGNMENT = "alignment.";
	/**
	 * Keys are matched with String.equals, so case and spelling must be exact; a key that matches
	 * none of them is skipped without any message.
	 */
	public static final String PARAM_LABEL_JOB_AUTO_MAKE_FILES = "job.auto_make_files";
	public static final String PARAM_LABEL_JOB_MERGE_ADDUCT_INI = "job.merge_adduct_ini";
	public static final String PARAM_LABEL_JOB_ALIGNMENT = "job.alignment";
	public static final String PARAM_LABEL_JOB_ALIGNMENT_NEW_ALIGNMENT = "job.alignment.new_alignment_calc";
	public static final String PARAM_LABEL_JOB_ALIGNMENT_REVISION_ALIGNMENTS = "job.alignment.revision_alignments";
	public static final String PARAM_LABEL_JOB_CHECK_NEIGHBOR_ALIGNMENTS = "job.alignment.check_neighbor_alignments";
	public static final String PARAM_LABEL_JOB_CHECK_ISOTOPE_ALIGNMENTS = "job.alignment.check_isotope_alignments";
	public static final String PARAM_LABEL_JOB_CHECK_34S_PEAKS = "job.alignment.check_34S_peaks";
	public static final String PARAM_LABEL_JOB_FLAVONOID_SEARCH = "job.flavonoid_search";
	public static final String PARAM_LABEL_JOB_DATABASE_SEARCH = "job.database_search";
	public static final String PARAM_LABEL_JOB_OUTPUT_ALIGNED_SIMPLE = "job.output_aligned_file_simple";
	public static final String PARAM_LABEL_DIR_BASE = "base_dir";
	public static final String PARAM_LABEL_DIR_CONF = "conf_dir";
	public static final String PARAM_LABEL_DIR_OUT = "out_dir";
	public static final String PARAM_LABEL_FILE_ALIGNED_SIMPLE = "aligned_file_simple";
	public static final String PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_DIF_RT = "restore_unused_peaks.margin_rt_sec_find_dif_rt";
	public static final String PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_UNUSED = "restore_unused_peaks.margin_rt_sec_find_unused_peak";
	public static final String PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_UNUSED = "restore_unused_peaks.margin_mass_ppm_find_unused_peak";
	public static final String PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_USED = "restore_unused_peaks.margin_rt_sec_find_used_peak";
	public static final String PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_USED = "restore_unused_peaks.margin_mass_ppm_find_used_peak";
	public static final String PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_FRAGMENT = "find_best_msn.cleanup.round_decimal_fragment";
	public static final String PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_PRECURSOR = "find_best_msn.cleanup.round_decimal_precursor";
	public static final String PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_RATIO = "find_best_msn.cleanup.cutoff_intensity_ratio";
	public static final String PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_ABSOLUTE = "find_best_msn.cleanup.cutoff_intensity_absolute";
	public static final String PARAM_LABEL_FIND_BEST_MSN_CLEANUP_NUM_TOP_IONS = "find_best_msn.cleanup.num_top_ions";
	public static final String PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_GROUP_MEMBER = "find_best_msn.grouping.limit_ratio_group_member";
	public static final String PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_BASEPEAK_INTENSITY = "find_best_msn.grouping.limit_ratio_base_peak_intensity";
	public static final String PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD_NEW = "find_best_msn.matcher.add_new";
	public static final String PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD = "find_best_msn.matcher.add";
	public static final String PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD_NEW = "find_best_msn.ms_level_to_top_ions.add_new";
	public static final String PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD = "find_best_msn.ms_level_to_top_ions.add";
	public static final String PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD_NEW = "find_best_msn.filter_info.add_new";
	public static final String PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD = "find_best_msn.filter_info.add";
	public static final String PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_RT_SEC = "check_neighbor_alignments.margin_rt_sec";
	public static final String PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_MZ_PPM = "check_neighbor_alignments.margin_mass_ppm";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_RT_SEC = "check_isotope_alignments.margin_rt_sec";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_MZ_PPM = "check_isotope_alignments.margin_mass_ppm";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_REPEAT_NUM = "check_isotope_alignments.max_repeat_num";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_CHARGE = "check_isotope_alignments.max_charge";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_FACTOR = "check_isotope_alignments.fwhm_factor";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MIN_SEC = "check_isotope_alignments.fwhm_min_sec";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MAX_SEC = "check_isotope_alignments.fwhm_max_sec";
	public static final String PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_LIMIT_OVERLAP_RATE = "check_isotope_alignments.limit_overlap_rate";
	public static final String PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_RT_SEC = "check_34S_peaks.margin_rt_sec";
	public static final String PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_MZ_PPM = "check_34S_peaks.margin_mass_ppm";
	public static final String PARAM_LABEL_DATABASE_SEARCH_MARGIN_MASS = "database_search.margin_mass";
	public static final String PARAM_LABEL_DATABASE_SEARCH_MARGIN_IS_PPM = "database_search.margin_is_ppm";
	public static final String PARAM_LABEL_REALIGNMENT = "aligned";
	public static final String PARAM_LABEL_ALONE = "alone";
	public static final String PARAM_LABEL_NONE = "none";
	/**
	 * setFilePaths() joins FILENAME_ADDUCT to outDir and the other five names it uses to confDir;
	 * the remaining names are constants for callers and play no part in this class's own logic.
	 */
	public static final String FILENAME_FILES_MATCH = "files_match.txt";
	public static final String FILENAME_ALIGN_PARAM = "alignParams.txt";
	public static final String FILENAME_ADDUCT = "adduct.ini";
	public static final String FILENAME_MATCH1 = "files_match1.txt";
	public static final String FILENAME_MATCH2 = "files_match2.txt";
	public static final String FILENAME_MATCH3 = "files_match3.txt";
	public static final String FILENAME_MSn = "files_msn.txt";
	public static final String FILENAME_MATCH_SAMPLES = "_samples.txt";
	public static final String DIRNAME_CHECK_UG = "checkUG";
	public static final String FILEHEAD_CHECK_UG = "MCV_checkFileUG_";
	public static final String FILEHEAD_REDUNDANT_REMOVED1 = "ST11_";
	public static final String FILEHEAD_RESTORE_UNGROUPED1 = "UG11_";
	public static final String FILEHEAD_REDUNDANT_REMOVED2 = "ST12_";
	public static final String FILEHEAD_RESTORE_UNGROUPED2 = "UG2_";
	public static final String PREFIX_RESTORED_PEAK = "UG";
	public static final String FILENAME_FLAVONOID_SEARCH_ALL = "Msn_Best_fs.txt";
	public static final String FILENAME_FLAVONOID_SEARCH_MS2 = "Msn_Best_fs_selectLargestMs2.txt";
	public static final String FILENAME_FLAVONOID_SEARCH_MS3 = "Msn_Best_fs_selectLargestMs3.txt";
	public static final String FILENAME_MFSEARCHER_UC2_ALL = "MfsN2D_details.txt";
	public static final String FILENAME_MFSEARCHER_UC2_SUMMARY = "MfsN2D.txt";
	public static final String FILENAME_PARAMETERS = "_parameters.txt";
	public static final String DIRNAME_MFSEARCHER = "mfs";
	public static final String FILENAME_MFSEARCHER_STEPWISE_EXMASS_ALL = "All_ExMass.txt";
	public static final String FILENAME_MFSEARCHER_STEPWISE_UC2_ALL = "All_UC2.txt";
	public static final String FILENAME_MFSEARCHER_STEPWISE_SUMMARY_ALL = "summary.txt";

	/**
	 * Job switches; each stays at its initializer unless its key appears in the parameter file.
	 */
	public boolean doMakeFiles = false;
	public boolean doMergeAdductIni = false;
	public boolean doAlignment = false;
	public boolean doAlignmentNewCalculation = false;
	/**
	 * This is the only job switch that defaults to true, so a parameter file that never mentions
	 * it leaves it on.
	 */
	public boolean doAlignmentRevisionAlignments = true;
	public boolean doCheckNeighborAlignments = false;
	public boolean doCheckIsotopeAlignments = false;
	public boolean doCheck34SPeaks = false;
	public boolean doFlavonoidSearch = false;
	public boolean doDatabaseSearch = false;
	public boolean doOutputMergedAlignmentResults = false;

	/**
	 * Replaced by a fresh object in initialize(); getParameters() then changes fields of that
	 * object in place, so the alignment keys depend on initialize() having run first.
	 */
	public ParamSimpleMatch paramSimpleMatch = null;

	/**
	 * Set by getParameters() from the parameter file's own location and from the base_dir,
	 * conf_dir and out_dir keys; null after the no-argument constructor.
	 */
	public File baseDir = null;
	public File confDir = null;
	public File outDir = null;
	/**
	 * The fields from here through msnFile are computed only by setFilePaths() and stay null until
	 * it runs.
	 */
	public File matchSamplesFile = null;
	public File paramFile = null;
	public File adductFile = null;
	public File sampleFile = null;
	public File sampleFileNotGroupedPeaks = null;
	public File sampleFileUG = null;
	public File sampleFileAllPeaks = null;
	public File msnFile = null;


	/**
	 * Stored exactly as read, in the seconds and ppm units their keys name. The alignment
	 * retention-time margins in paramSimpleMatch are handled differently: they are converted to
	 * minutes.
	 */
	public double restoreUngrouped_marginRtSec_FindDifRt = 30d;
	public double restoreUngrouped_marginRtSec_FindPeak = 30d;
	public double restoreUngrouped_marginMzPpm_FindPeak = 10d;	
	public double restoreUngrouped_marginRtSec_UsedPeak  = 10d;
	public double restoreUngrouped_marginMzPpm_UsedPeak = 5d;


	/**
	 * Settings for attaching the best MSn spectra. The plain numbers are overwritten by their
	 * keys, but the matcher, the level map and the filters are built in initialize() and can be
	 * appended to or cleared by add and add_new keys.
	 */
	public int attachBestMsn_roundDecimal = 1;
	public int attachBestMsn_roundDecimalPrecursor = 1;
	public double attachBestMsn_cutoffIntRatio = 0.05d;
	public double attachBestMsn_cutoffIntAbs = 500d;
	public int attachBestMsn_numTopIons = 50;
	/**
	 * Built by initializeMatcher(); getParameters() appends to or clears its conditions list, so
	 * the list's order is the order in which conditions were added.
	 */
	public Matcher attachBestMsn_matcher = null;
	public double attachBestMsn_limitRatioSubGraphs = 0.5d;
	public double attachBestMsn_factorRatioBasePeak = 0.5d;
	/**
	 * Maps an MS level to a top-ion count; only levels with an entry are present, and
	 * getParameters() replaces an entry when a level is repeated.
	 */
	public HashMap<Integer, Integer> attachBestMsn_levelToTopIonNum = null;
	/**
	 * Keyed by filter number; addMsFilter() replaces an existing entry when the same number is
	 * given again.
	 */
	public HashMap<Integer, MsnFilter> filters = null;

	/**
	 * Read from the check_neighbor_alignments keys, despite the field names.
	 */
	public double findAlignmentRedundancy_marginRtSec = 30d;
	public double findAlignmentRedundancy_marginMzPpm = 5d;

	/**
	 * Settings read from the check_isotope_alignments keys; the FWHM bounds stay in seconds here,
	 * unlike minFWHM and maxFWHM in paramSimpleMatch.
	 */
	public double findIsotopeAlignment_marginRtSec = 90d;
	public double findIsotopeAlignment_marginMzPpm = 5d;
	public int findIsotopeAlignment_maxRepeatNum = 1;
	public int findIsotopeAlignment_maxCharge = 6;
	public double findIsotopeAlignment_factorFWHM = 3d;
	public double findIsotopeAlignment_minFWHMSec = 3d;
	public double findIsotopeAlignment_maxFWHMSec = 15d;
	public double findIsotopeAlignment_limitOverlapRate = 0.1d;

	public double find34SPeak_marginRtSec = 20d;
	public double find34SPeak_marginMzPpm = 3d;

	/**
	 * dbsearchMarginIsPpm says whether dbsearchMarginMass is read as ppm; with the defaults, that
	 * is a 5 ppm margin.
	 */
	public double dbsearchMarginMass = 5d;
	public boolean dbsearchMarginIsPpm = true;

	/**
	 * Defaults to baseDir/_aligned.txt once getParameters() has run; base_dir and
	 * aligned_file_simple can both change it.
	 */
	public File mergedAlignedFile = null;

	/**
	 * Sets defaults only; the directory and file fields stay null. setFilePaths() called at this
	 * point would build paths such as "null/files_match.txt", because concatenating a null File
	 * yields the text "null".
	 */
	public ParamAlign() {
		super();
		initialize();
	}

	/**
	 * The order matters. initialize() must run first so that add keys append to the defaults and
	 * add_new keys clear them. setFilePaths() must run last so the derived files use the confDir
	 * and outDir left after every key and include has been read.
	 */
	public ParamAlign(File paramFile) {
		super();
		initialize();
		this.paramFile = paramFile;
		getParameters(paramFile, this);
		this.setFilePaths();
	}

	/**
	 * Each call builds new objects for all four structures. A second call after loading discards
	 * anything getParameters() put into them, but leaves the plain numeric and boolean fields
	 * alone.
	 */
	public void initialize() {
		this.initializeParamSimpleMatch();
		this.initializeMatcher();
		this.initializeFilter();
		this.initializeLevelToIonNum();
	}

	/**
	 * Builds paths only and checks nothing on disk. The adduct file goes under outDir and every
	 * other derived file under confDir, so changing either directory afterwards requires calling
	 * this again.
	 */
	public void setFilePaths() {
		this.sampleFile = new File(this.confDir + File.separator + FILENAME_FILES_MATCH);
		this.adductFile = new File(outDir + File.separator + FILENAME_ADDUCT);
		this.matchSamplesFile = new File(confDir + File.separator + FILENAME_MATCH_SAMPLES);
		this.sampleFileNotGroupedPeaks = new File(confDir + File.separator + FILENAME_MATCH1);
		this.sampleFileUG = new File(confDir + File.separator + FILENAME_MATCH2);
		this.sampleFileAllPeaks = new File(confDir + File.separator + FILENAME_MATCH3);
		this.msnFile = new File(confDir + File.separator + FILENAME_MSn);
	}

	/**
	 * Retention-time margins and FWHM bounds are held in minutes. The defaults are written as
	 * seconds divided by 60, the same conversion getParameters() applies and outputParameters()
	 * reverses. For example, 5d / 60d is a 5-second margin. Mass margins stay in ppm.
	 */
	public void initializeParamSimpleMatch() {
		this.paramSimpleMatch = new ParamSimpleMatch();
		this.paramSimpleMatch.modeRt = ParamSimpleMatch.MODE_RT_FWHM;
		this.paramSimpleMatch.method = ParamSimpleMatch.METHOD_FWHM_WITHOUT_REGRESSION;
		this.paramSimpleMatch.outputType = ParamSimpleMatch.OUTPUT_TYPE_IDS;
		this.paramSimpleMatch.doBothBestMatch = true;

		this.paramSimpleMatch.marginRtRef = (5d / 60d);
		this.paramSimpleMatch.marginRtTarget = (5d / 60d);
		this.paramSimpleMatch.marginMzPpmResolutionHigh = 5d;
		this.paramSimpleMatch.marginMzPpmResolutionLow = 15d;
		this.paramSimpleMatch.factorFWHM = 3d;
		this.paramSimpleMatch.minFWHM = (3d / 60d);
		this.paramSimpleMatch.maxFWHM = (3d / 60d);		
	}

	/**
	 * The three pairs are added in order, each giving a coefficient first and a p-value second,
	 * the same order addMatcherCondition() parses from the file. outputParameters() writes the
	 * first pair under the add_new key.
	 */
	public void initializeMatcher() {
		this.attachBestMsn_matcher = new Matcher();
		this.attachBestMsn_matcher.conditions.add(new MatchCondition(0.9d, 0.2d));
		this.attachBestMsn_matcher.conditions.add(new MatchCondition(0.7d, 0.0001d));
		this.attachBestMsn_matcher.conditions.add(new MatchCondition(0.8d, 0.001d));
	}

	/**
	 * Three default filters, numbered 1 to 3. The constructor arguments follow the order
	 * addMsFilter() uses for a six-field value, with the ion count set to 0 in every one.
	 */
	public void initializeFilter() {
		this.filters = new HashMap<Integer, MsnFilter>();
		this.filters.put(1, new MsnFilter(0, "FTMS", "+", "c", "cid"));
		this.filters.put(2, new MsnFilter(0, "ITMS", "+", "c", "cid35.0"));
		this.filters.put(3, new MsnFilter(0, "ITMS", "+", "c", "cid35.0"));
	}

	/**
	 * Only MS level 3 gets an entry (two top ions); lookups for any other level find nothing in
	 * this map.
	 */
	public void initializeLevelToIonNum() {
		this.attachBestMsn_levelToTopIonNum = new HashMap<Integer, Integer>();
		this.attachBestMsn_levelToTopIonNum.put(3, 2);
	}

	// static methods
	public static void getParameters(File paramFile, ParamAlign param) {
		// Reads paramFile into param, taking keys in file order, so a later key overrides an
		// earlier one. Directories start from the file's own location: confDir is its parent and
		// baseDir its grandparent; a bare file name lies in the working directory.
		System.out.println("loading parameter2: " + paramFile.getPath());
		// getAbsoluteFile() is needed because a bare name such as "p.txt" has no parent of its
		// own. Resolved against the working directory, it yields one. Each recursive call for an
		// include resets confDir, baseDir, outDir and mergedAlignedFile to the included file's
		// location.
		param.confDir = paramFile.getAbsoluteFile().getParentFile();
		param.baseDir = paramFile.getAbsoluteFile().getParentFile().getParentFile();
		// Default output directory and merged file under baseDir; the base_dir, out_dir and
		// aligned_file_simple keys later in the file can replace them.
		param.outDir = new File(param.baseDir + File.separator + "out");
		param.mergedAlignedFile = new File(param.baseDir + File.separator + "_aligned.txt");
		// The loop handles entries in the order this list returns them. Every branch only assigns
		// or appends, so the last assignment of a key wins.
		ArrayList<KeyValue> params = KeyValue.getParameters(paramFile);
		for (KeyValue kv : params) {
			String key = kv.key;
			String value = kv.value;

			// A relative include is first tried next to the including file. Example: in
			// /a/conf/p.txt, "include = common.txt" loads /a/conf/common.txt when it exists.
			// Otherwise, or when the value is absolute, the value is used as written, resolved
			// against the working directory, and skipped silently if that file does not exist
			// either.
			if (key.equals("include")) {
				File outerFile = new File(value);
				File outerFile2 = new File(paramFile.getParentFile() + File.separator + value);
				if (outerFile.isAbsolute() || (! outerFile2.exists())) {
					if (outerFile.exists()) {
						getParameters(outerFile, param);
					}
				} else {
					getParameters(outerFile2, param);
				}
			}

			else if (key.equals(PARAM_PREFIX_ALIGNMENT + "method")) {
				// The value is compared with the two method constants; any other number leaves
				// alignmentMethod unchanged. Unlike the neighbouring keys, this one is recognised
				// only with the "alignment." prefix.
				if (KeyValue.toI(value) == ParamSimpleMatch.ALIGNMENT_METHOD_ORIGINAL) { 
					param.paramSimpleMatch.alignmentMethod = ParamSimpleMatch.ALIGNMENT_METHOD_ORIGINAL;
				} else if (KeyValue.toI(value) == ParamSimpleMatch.ALIGNMENT_METHOD_LIGHT) {
					param.paramSimpleMatch.alignmentMethod = ParamSimpleMatch.ALIGNMENT_METHOD_LIGHT;
				}
			}
			else if (key.equals("mode_rt") || key.equals(PARAM_PREFIX_ALIGNMENT + "mode_rt")) {
				// Only the exact words "static" and "fwhm" are recognised; any other value keeps
				// the previous mode.
				if (value.equals("static")) {
					param.paramSimpleMatch.modeRt = ParamSimpleMatch.MODE_RT_STATIC;
				} else if (value.equals("fwhm")) {
					param.paramSimpleMatch.modeRt = ParamSimpleMatch.MODE_RT_FWHM;
				}
			} else if (key.equals("method_regression") || key.equals(PARAM_PREFIX_ALIGNMENT + "method_regression")) {
				// Whatever KeyValue.toB does not accept as true selects the method without
				// regression, so this key always sets one of the two methods.
				if (KeyValue.toB(value)) param.paramSimpleMatch.method = ParamSimpleMatch.METHOD_FWHM_WITH_REGRESSION;
				else param.paramSimpleMatch.method = ParamSimpleMatch.METHOD_FWHM_WITHOUT_REGRESSION;
			} else if (key.equals("output_type") || key.equals(PARAM_PREFIX_ALIGNMENT + "output_type")) {
				// Only "ids" and "details" change the output type; other values are ignored.
				if (value.equals("ids")) {
					param.paramSimpleMatch.outputType = ParamSimpleMatch.OUTPUT_TYPE_IDS;					
				} else if (value.equals("details")) {
					param.paramSimpleMatch.outputType = ParamSimpleMatch.OUTPUT_TYPE_DETAILS;
				}
			} else if (key.equals("method_both_best_match") || key.equals(PARAM_PREFIX_ALIGNMENT + "method_both_best_match")) {
				param.paramSimpleMatch.doBothBestMatch = KeyValue.toB(value);
			} else if (key.equals("margin_rt_ref") || key.equals(PARAM_PREFIX_ALIGNMENT + "margin_rt_ref")) {
				// Converts seconds in the file to minutes in memory; for example, 30 becomes 0.5.
				// outputParameters() multiplies by 60 again, writing 30.0.
				param.paramSimpleMatch.marginRtRef = (KeyValue.toD(value) / 60d);			
			} else if (key.equals("margin_rt_target") || key.equals(PARAM_PREFIX_ALIGNMENT + "margin_rt_target")) {
				param.paramSimpleMatch.marginRtTarget = (KeyValue.toD(value) / 60d);			
			} else if (key.equals("margin_mass_resolution_high") || key.equals(PARAM_PREFIX_ALIGNMENT + "margin_mass_resolution_high")) {
				param.paramSimpleMatch.marginMzPpmResolutionHigh = KeyValue.toD(value);
			} else if (key.equals("margin_mass_resolution_low") || key.equals(PARAM_PREFIX_ALIGNMENT + "margin_mass_resolution_low")) {
				param.paramSimpleMatch.marginMzPpmResolutionLow = KeyValue.toD(value);
			} else if (key.equals("factor_fwhm") || key.equals(PARAM_PREFIX_ALIGNMENT + "factor_fwhm")) {
				param.paramSimpleMatch.factorFWHM = KeyValue.toD(value);
			} else if (key.equals("min_fwhm") || key.equals(PARAM_PREFIX_ALIGNMENT + "min_fwhm")) {
				// The FWHM bounds are converted from seconds to minutes just like the margins, so
				// 6 in the file is stored as 0.1.
				param.paramSimpleMatch.minFWHM = (KeyValue.toD(value) / 60d);			
			} else if (key.equals("max_fwhm") || key.equals(PARAM_PREFIX_ALIGNMENT + "max_fwhm")) {
				param.paramSimpleMatch.maxFWHM = (KeyValue.toD(value) / 60d);			
			}

			else if (key.equals(PARAM_LABEL_JOB_AUTO_MAKE_FILES)) { // jobs
				// Job switches: each key maps one-to-one onto its boolean field through
				// KeyValue.toB.
				param.doMakeFiles = KeyValue.toB(value);
			} else if (key.equals(PARAM_LABEL_JOB_MERGE_ADDUCT_INI)) {				
				param.doMergeAdductIni = KeyValue.toB(value);
			} else if (key.equals(PARAM_LABEL_JOB_ALIGNMENT)) {
				param.doAlignment = KeyValue.toB(value);
			} else if (key.equals(PARAM_LABEL_JOB_ALIGNMENT_NEW_ALIGNMENT)) { 
				param.doAlignmentNewCalculation = KeyValue.toB(value);
			} else if (key.equals(PARAM_LABEL_JOB_ALIGNMENT_REVISION_ALIGNMENTS)) {
				param.doAlignmentRevisionAlignments = KeyValue.toB(value);
			} else if (key.equals(PARAM_LABEL_JOB_CHECK_NEIGHBOR_ALIGNMENTS)) {
				param.doCheckNeighborAlignments = KeyValue.toB(value);				
			} else if (key.equals(PARAM_LABEL_JOB_CHECK_ISOTOPE_ALIGNMENTS)) {
				param.doCheckIsotopeAlignments = KeyValue.toB(value);				
			} else if (key.equals(PARAM_LABEL_JOB_CHECK_34S_PEAKS)) {
				param.doCheck34SPeaks = KeyValue.toB(value);				
			} else if (key.equals(PARAM_LABEL_JOB_FLAVONOID_SEARCH)) {
				param.doFlavonoidSearch = KeyValue.toB(value);				
			} else if (key.equals(PARAM_LABEL_JOB_DATABASE_SEARCH)) {
				param.doDatabaseSearch = KeyValue.toB(value);				
			} else if (key.equals(PARAM_LABEL_JOB_OUTPUT_ALIGNED_SIMPLE)) {
				param.doOutputMergedAlignmentResults = KeyValue.toB(value);									
			} else if (key.equals(PARAM_LABEL_DIR_BASE)) { // Files						
				// Setting base_dir also resets outDir and mergedAlignedFile to their defaults
				// under the new base, but leaves confDir alone. An out_dir or aligned_file_simple
				// key must therefore come after base_dir to survive.
				param.baseDir = toF(value);
				param.outDir = new File(param.baseDir + File.separator + "out");
				param.mergedAlignedFile = new File(param.baseDir + File.separator + "_aligned.txt");
			} else if (key.equals(PARAM_LABEL_DIR_CONF)) {
				File tmp = null;
				// A value starting with "default" is resolved under baseDir, but only when baseDir
				// exists. A tab-separated second field names the subdirectory, for example
				// "default<TAB>settings" gives baseDir/settings. Without that field the name is
				// "conf". If baseDir does not exist, the whole value is used as a literal path.
				if (value.startsWith("default") && param.baseDir.exists()) {
					String[] line = value.split("\t");
					String dname = "conf";
					// The second field is checked after trimming, but it is used as written, so
					// surrounding spaces stay in the directory name.
					if (1 < line.length && (! line[1].trim().equals(""))) {
						dname = line[1];
					}
					tmp = new File(param.baseDir + File.separator + dname);
				} else {
					tmp = toF(value);
				}
				param.confDir = tmp;
			} else if (key.equals(PARAM_LABEL_DIR_OUT)) {
				File tmp = null;
				// Same "default" rule as conf_dir, with "out" as the fallback directory name under
				// baseDir.
				if (value.startsWith("default") && param.baseDir.exists()) {
					String[] line = value.split("\t");
					String dname = "out";
					if (1 < line.length && (! line[1].trim().equals(""))) {
						dname = line[1];
					}
					tmp = new File(param.baseDir + File.separator + dname);
				} else {
					tmp = toF(value);
				}
				param.outDir = tmp;				
			} else if (key.equals(PARAM_LABEL_FILE_ALIGNED_SIMPLE)) {
				File tmp = null;
				// Same "default" rule again, with "_aligned.txt" as the fallback file name under
				// baseDir.
				if (value.startsWith("default") && param.baseDir.exists()) {
					String[] line = value.split("\t");
					String dname = "_aligned.txt";
					if (1 < line.length && (! line[1].trim().equals(""))) {
						dname = line[1];
					}
					tmp = new File(param.baseDir + File.separator + dname);
				} else {
					tmp = toF(value);
				}
				param.mergedAlignedFile = tmp;
			} else if (key.equals(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_DIF_RT)) { // restoreUngrouped Parameter
				// The restore-ungrouped margins are stored without conversion, in the seconds or
				// ppm units their keys name.
				param.restoreUngrouped_marginRtSec_FindDifRt = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_UNUSED)) {
				param.restoreUngrouped_marginRtSec_FindPeak = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_UNUSED)) {
				param.restoreUngrouped_marginMzPpm_FindPeak = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_USED)) {				
				param.restoreUngrouped_marginRtSec_UsedPeak = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_USED)) {
				param.restoreUngrouped_marginMzPpm_UsedPeak = KeyValue.toD(value);				
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_FRAGMENT)) {
				// Integer settings go through KeyValue.toI and decimal ones through KeyValue.toD;
				// the values are not range-checked here.
				param.attachBestMsn_roundDecimal = KeyValue.toI(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_PRECURSOR)) {
				param.attachBestMsn_roundDecimalPrecursor = KeyValue.toI(value);				
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_RATIO)) {
				param.attachBestMsn_cutoffIntRatio = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_ABSOLUTE)) {
				param.attachBestMsn_cutoffIntAbs = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_NUM_TOP_IONS)) {
				param.attachBestMsn_numTopIons = KeyValue.toI(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_GROUP_MEMBER)) {
				param.attachBestMsn_limitRatioSubGraphs = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_BASEPEAK_INTENSITY)) {
				param.attachBestMsn_factorRatioBasePeak = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD_NEW)) {
				// add_new empties the list before parsing, so a malformed value (anything but two
				// comma-separated fields) leaves the matcher with no conditions at all. Later add
				// keys append after it in file order.
				param.attachBestMsn_matcher.conditions.clear();
				addMatcherCondition(param, value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD)) {
				// Appends without checking for duplicates, so an identical pair given twice
				// appears twice in the list.
				addMatcherCondition(param, value);				
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD_NEW)) {
				// As with the matcher, add_new clears every default level entry, including the
				// level-3 entry, before adding its own. A malformed value then leaves the map
				// empty.
				param.attachBestMsn_levelToTopIonNum.clear();
				addMsLevelToTopIons(param, value);												
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD)) {
				addMsLevelToTopIons(param, value);
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD_NEW)) {
				// Clears the three default filters first; a value with an unsupported field count
				// then leaves no filters at all.
				param.filters.clear();
				addMsFilter(param, value);						
			} else if (key.equals(PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD)) {
				addMsFilter(param, value);
			} else if (key.equals(PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_RT_SEC)) { // for checking results (check redundancy and isotope)
				// The check_neighbor_alignments keys fill the findAlignmentRedundancy fields.
				param.findAlignmentRedundancy_marginRtSec = KeyValue.toD(value);
			} else if (key.equals(PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_MZ_PPM)) {
				param.findAlignmentRedundancy_marginMzPpm = KeyValue.toD(value);		
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_RT_SEC)) {
				param.findIsotopeAlignment_marginRtSec = KeyValue.toD(value);							
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_MZ_PPM)) {
				param.findIsotopeAlignment_marginMzPpm = KeyValue.toD(value);					
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_REPEAT_NUM)) {
				// Integer-valued isotope settings; the rest of this block is decimal.
				param.findIsotopeAlignment_maxRepeatNum = KeyValue.toI(value);
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_CHARGE)) {
				param.findIsotopeAlignment_maxCharge = KeyValue.toI(value);					
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_FACTOR)) {
				param.findIsotopeAlignment_factorFWHM = KeyValue.toD(value);					
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MIN_SEC)) {
				param.findIsotopeAlignment_minFWHMSec = KeyValue.toD(value);											
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MAX_SEC)) {
				param.findIsotopeAlignment_maxFWHMSec = KeyValue.toD(value);							
			} else if (key.equals(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_LIMIT_OVERLAP_RATE)) {
				param.findIsotopeAlignment_limitOverlapRate = KeyValue.toD(value);					
			} else if (key.equals(PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_RT_SEC)) {
				param.find34SPeak_marginRtSec = KeyValue.toD(value);											
			} else if (key.equals(PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_MZ_PPM)) {
				param.find34SPeak_marginMzPpm = KeyValue.toD(value);	
			} else if (key.equals(PARAM_LABEL_DATABASE_SEARCH_MARGIN_MASS)) {
				// The margin is read as a plain number; database_search.margin_is_ppm decides its
				// unit.
				param.dbsearchMarginMass = KeyValue.toD(value);												
			} else if (key.equals(PARAM_LABEL_DATABASE_SEARCH_MARGIN_IS_PPM)) {
				param.dbsearchMarginIsPpm = KeyValue.toB(value);
			}

		}
	}

	/**
	 * Accepts either "no, type" or five or six comma-separated fields (no, ions, type, polarity,
	 * scan type[, energy]); any other field count is ignored.
	 * A non-numeric number field throws NumberFormatException from Integer.parseInt. A repeated
	 * number replaces the earlier filter.
	 */
	public static void addMsFilter(ParamAlign param, String value) {
		String[] pair = value.split(",");
		if (pair.length == 2) {
			int no = Integer.parseInt(pair[0].trim());
			String type = pair[1].trim();
			param.filters.put(no, new MsnFilter(0, type, "", "", ""));
		} else if (pair.length == 5 || pair.length == 6) {
			int no = Integer.parseInt(pair[0].trim());
			int ions = Integer.parseInt(pair[1].trim());
			String type = pair[2].trim();
			String polarity = pair[3].trim();
			String scanType = pair[4].trim();
			String energy = (pair.length == 6) ? pair[5].trim() : "";				
			param.filters.put(no, new MsnFilter(ions, type, polarity, scanType, energy));								
		}
	}

	/**
	 * Takes "level, count". Any other field count is ignored, a repeated level replaces the
	 * earlier count, and a non-integer field throws NumberFormatException from Integer.parseInt.
	 */
	private static void addMsLevelToTopIons(ParamAlign param, String value) {
		String[] pair = value.split(",");
		if (pair.length == 2) {						
			int level = Integer.parseInt(pair[0].trim());
			int num = Integer.parseInt(pair[1].trim());
			param.attachBestMsn_levelToTopIonNum.put(level, num);
		}		
	}

	/**
	 * Takes "coefficient, p-value" and appends a new condition. Any other field count is ignored,
	 * and a non-numeric field throws NumberFormatException from Double.parseDouble.
	 */
	private static void addMatcherCondition(ParamAlign param, String value) {
		String[] pair = value.split(",");
		if (pair.length == 2) {
			double cc = Double.parseDouble(pair[0].trim());
			double pval = Double.parseDouble(pair[1].trim());
			param.attachBestMsn_matcher.conditions.add(new MatchCondition(cc, pval));
		}
	}

	/**
	 * A relative path here resolves against the working directory, not the parameter file's
	 * directory as include values may.
	 */
	private static File toF(String path) {
		return new File(path);
	}

	/**
	 * Produces the current state as key = value lines, with "//" comment headers and blank lines
	 * between sections. If the text is read back through getParameters(), the include line comes
	 * first, so the original file loads and every value written below it then overrides that
	 * file's settings.
	 */
	public String outputParameters() {
		ArrayList<String> r = new ArrayList<String>();
		r.add("// This file is automatically generated by PowerGetBatch.");
		r.add("// Setting conditions of the alignment process.");
		r.add("");
		// This is the file given to the constructor; after the no-argument constructor it is null
		// and prints as "null".
		r.add("include = " + this.paramFile);
		r.add("");
		r.add("// files -------------");
		r.add("");
		r.add("base_dir = " + this.baseDir);
		r.add("conf_dir = " + this.confDir);
		r.add("out_dir = " + this.outDir);
		r.add("aligned_file_simple = " + this.mergedAlignedFile);
		r.add("");

		r.add("// job selection -------------");
		r.add("");
		r.add(PARAM_LABEL_JOB_AUTO_MAKE_FILES + " = " + this.doMakeFiles);
		r.add(PARAM_LABEL_JOB_MERGE_ADDUCT_INI + " = " + this.doMergeAdductIni);
		r.add(PARAM_LABEL_JOB_ALIGNMENT + " = " + this.doAlignment);
		r.add(PARAM_LABEL_JOB_ALIGNMENT_NEW_ALIGNMENT + " = " + this.doAlignmentNewCalculation);
		r.add(PARAM_LABEL_JOB_ALIGNMENT_REVISION_ALIGNMENTS + " = " + this.doAlignmentRevisionAlignments);
		r.add(PARAM_LABEL_JOB_CHECK_NEIGHBOR_ALIGNMENTS + " = " + this.doCheckNeighborAlignments);
		r.add(PARAM_LABEL_JOB_CHECK_ISOTOPE_ALIGNMENTS + " = " + this.doCheckIsotopeAlignments);
		r.add(PARAM_LABEL_JOB_CHECK_34S_PEAKS + " = " + this.doCheck34SPeaks);
		r.add(PARAM_LABEL_JOB_FLAVONOID_SEARCH + " = " + this.doFlavonoidSearch);
		r.add(PARAM_LABEL_JOB_DATABASE_SEARCH + " = " + this.doDatabaseSearch);
		r.add(PARAM_LABEL_JOB_OUTPUT_ALIGNED_SIMPLE + " = " + this.doOutputMergedAlignmentResults);
		r.add("");

		r.add("// alignment settings -------------");
		r.add("");		
		// Written as the raw constant, the same number the method key compares against when
		// reading.
		r.add(PARAM_PREFIX_ALIGNMENT + "method"    + " = " + this.paramSimpleMatch.alignmentMethod);
		r.add(PARAM_PREFIX_ALIGNMENT + "mode_rt"   + " = " + this.paramSimpleMatch.getParamValueModeRt());
		r.add(PARAM_PREFIX_ALIGNMENT + "method_regression" + " = " + this.paramSimpleMatch.getParamValueMethodRegression());
		r.add(PARAM_PREFIX_ALIGNMENT + "output_type" + " = " + this.paramSimpleMatch.getParamValueOutputType());
		r.add(PARAM_PREFIX_ALIGNMENT + "method_both_best_match" + " = " + this.paramSimpleMatch.doBothBestMatch);
		// Multiplying by 60 turns the stored minutes back into the seconds the read keys expect.
		// Example: 0.5 is written as 30.0.
		r.add(PARAM_PREFIX_ALIGNMENT + "margin_rt_ref"    + " = " + this.paramSimpleMatch.marginRtRef * 60d);
		r.add(PARAM_PREFIX_ALIGNMENT + "margin_rt_target" + " = " + this.paramSimpleMatch.marginRtTarget * 60d);
		r.add(PARAM_PREFIX_ALIGNMENT + "margin_mass_resolution_high" + " = " + this.paramSimpleMatch.marginMzPpmResolutionHigh);
		r.add(PARAM_PREFIX_ALIGNMENT + "margin_mass_resolution_low"   + " = " + this.paramSimpleMatch.marginMzPpmResolutionLow);
		r.add(PARAM_PREFIX_ALIGNMENT + "factor_fwhm" + " = " + this.paramSimpleMatch.factorFWHM);
		// The FWHM bounds get the same conversion as the margins; floating-point division and
		// multiplication can leave small rounding digits in the printed text.
		r.add(PARAM_PREFIX_ALIGNMENT + "min_fwhm" + " = " + this.paramSimpleMatch.minFWHM * 60d);
		r.add(PARAM_PREFIX_ALIGNMENT + "max_fwhm" + " = " + this.paramSimpleMatch.maxFWHM * 60d);		
		r.add("");

		r.add(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_DIF_RT + " = " + this.restoreUngrouped_marginRtSec_FindDifRt);
		r.add(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_UNUSED + " = " + this.restoreUngrouped_marginRtSec_FindPeak);
		r.add(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_UNUSED + " = " + this.restoreUngrouped_marginMzPpm_FindPeak);	
		r.add(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_RT_FIND_USED   + " = " + this.restoreUngrouped_marginRtSec_UsedPeak);
		r.add(PARAM_LABEL_RESTORE_UNGROUPED_MARGIN_MZ_FIND_USED   + " = " + this.restoreUngrouped_marginMzPpm_UsedPeak);
		r.add("");

		r.add(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_FRAGMENT + " = " + this.attachBestMsn_roundDecimal);		 
		r.add(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_ROUND_DECIMAL_PRECURSOR + " = " + this.attachBestMsn_roundDecimalPrecursor);		 		
		r.add(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_RATIO + " = " + this.attachBestMsn_cutoffIntRatio);		 
		r.add(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_CUTOFF_INTENSITY_ABSOLUTE + " = " + this.attachBestMsn_cutoffIntAbs);		 
		r.add(PARAM_LABEL_FIND_BEST_MSN_CLEANUP_NUM_TOP_IONS + " = " + this.attachBestMsn_numTopIons);		 
		r.add(PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_GROUP_MEMBER + " = " + this.attachBestMsn_limitRatioSubGraphs);
		r.add(PARAM_LABEL_FIND_BEST_MSN_GROUPING_LIMIT_RATIO_BASEPEAK_INTENSITY + " = " + this.attachBestMsn_factorRatioBasePeak);
		r.add("");

		boolean isInitial = true;
		// The first condition is written under add_new so that a reread clears the defaults before
		// appending the rest in list order. An empty list writes nothing, so a reread would keep
		// the three defaults.
		for (MatchCondition mc : this.attachBestMsn_matcher.conditions) {
			if (isInitial) {
				r.add(PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD_NEW + " = " + mc.limitCoefficient + ", " + mc.limitPvalue);		 
				isInitial = false;
			} else {
				r.add(PARAM_LABEL_FIND_BEST_MSN_MATCHER_ADD + " = " + mc.limitCoefficient + ", " + mc.limitPvalue);		 		
			}
		}
		r.add("");

		isInitial = true;
		// The keys are sorted because HashMap order is unspecified; sorting makes the output
		// stable, and it puts add_new on the lowest level.
		Integer[] levels = this.attachBestMsn_levelToTopIonNum.keySet().toArray(new Integer[0]);
		Arrays.sort(levels);
		for (Integer i : levels) {
			if (isInitial) {
				r.add(PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD_NEW + " = " + i + ", " + this.attachBestMsn_levelToTopIonNum.get(i));		 						
				isInitial = false;
			} else {
				r.add(PARAM_LABEL_FIND_BEST_MSN_LEVEL_TO_TOP_IONS_ADD + " = " + i + ", " + this.attachBestMsn_levelToTopIonNum.get(i));				
			}
		}
		r.add("");

		isInitial = true;
		// Filter numbers are sorted for the same reason; the lowest number is written under
		// add_new.
		Integer[] filterNos = this.filters.keySet().toArray(new Integer[0]);
		Arrays.sort(filterNos);
		for (Integer i : filterNos) {
			// All six fields are written, in the order addMsFilter() reads them back.
			MsnFilter f = this.filters.get(i);
			// Fields stored as empty strings appear as empty slots between commas.
			String filter = i + ", " + f.msnIonType + ", " + f.msType + ", " + f.polarity + ", " + f.massRecordMode + ", " + f.collision;
			if (isInitial) {
				r.add(PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD_NEW + " = " + filter);						
				isInitial = false;
			} else {
				r.add(PARAM_LABEL_FIND_BEST_MSN_FILTER_ADD + " = " + filter);
			}
		}
		r.add("");

		r.add("// settings for checking neighbor alignments -------------");
		r.add("");
		r.add(PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_RT_SEC + " = " + this.findAlignmentRedundancy_marginRtSec);
		r.add(PARAM_LABEL_CHECK_NEIGHBOR_ALIGNMENTS_MARGIN_MZ_PPM + " = " + this.findAlignmentRedundancy_marginMzPpm);
		r.add("");

		r.add("// settings for chekcing isotope alignments -------------");
		r.add("");
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_RT_SEC + " = " + this.findIsotopeAlignment_marginRtSec);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MARGIN_MZ_PPM + " = " + this.findIsotopeAlignment_marginMzPpm);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_REPEAT_NUM + " = " + this.findIsotopeAlignment_maxRepeatNum);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_MAX_CHARGE + " = " + this.findIsotopeAlignment_maxCharge);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_FACTOR + " = " + this.findIsotopeAlignment_factorFWHM);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MIN_SEC + " = " + this.findIsotopeAlignment_minFWHMSec);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_FWHM_MAX_SEC + " = " + this.findIsotopeAlignment_maxFWHMSec);
		r.add(PARAM_LABEL_CHECK_ISOTOPE_ALIGNMENTS_LIMIT_OVERLAP_RATE + " = " + this.findIsotopeAlignment_limitOverlapRate);
		r.add("");

		r.add("// settings for checking 34S peaks -------------");
		r.add("");
		r.add(PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_RT_SEC + " = " + this.find34SPeak_marginRtSec);
		r.add(PARAM_LABEL_CHECK_34S_PEAKS_MARGIN_MZ_PPM + " = " + this.find34SPeak_marginMzPpm);
		r.add("");

		r.add("// settings for database search -------------");
		r.add("");
		r.add(PARAM_LABEL_DATABASE_SEARCH_MARGIN_MASS + " = " + this.dbsearchMarginMass);
		r.add(PARAM_LABEL_DATABASE_SEARCH_MARGIN_IS_PPM + " = " + this.dbsearchMarginIsPpm);

		// The separator comes from the platform's line.separator property and is placed only
		// between entries, so the text has no trailing line break. The empty-string check works
		// because the first entry is never empty.
		String ret = "";
		for (String s : r) {
			if (! ret.equals("")) ret += System.getProperty("line.separator");
			ret += s;
		}			 
		return ret;
	}

}
