/*
 * Holds the fixed names as public static strings, grouped by where they are used: the analysis
 * folder with its settings, its file list and the step files named by a numeric prefix, the ini
 * files, files written straight into the output folder, and fixed texts for the PowerMatch
 * settings file and for annotations. Names that share a numeric prefix sort together in a folder
 * listing. The fields are static and not final, so each is read through the class, and any
 * assignment changes the name for every later reader.
 */
package jp.or.telvelio.sakurai.powerget.batch.conf;

/**
 * Fixed file and folder names of the batch outputs, and fixed texts.
 * The analysis-folder names up to 10_realPeaks are the ones the powerftbatch reader uses too.
 */
public class StaticValues {

	// analysis folder: outputDir/Analysis/<analysisDirName>
	public static String DirName_Analysis = "Analysis";

	/**
	 * Settings and file list kept in each analysis folder, beside the numbered files.
	 */
	public static String FileName_AnalysisSettings = "_setting.txt";
	public static String FileName_AnalysisFiles = "_files.txt";

	/**
	 * Each group below shares one step prefix, so a new file of a step should take the same prefix
	 * to stay next to its group.
	 */
	public static String FileName_01_ScanPoint = "01_scanPoint.txt";
	public static String FileName_01_IonData = "01_ionData.txt";
	public static String FileName_01_ScanGap = "01_scanGap.txt";

	public static String FileName_03_RealGroupPair = "03_realGroupPair.txt";
	public static String FileName_03_PeakIons = "03_peakIons.txt";
	public static String FileName_03_PeakData = "03_peakData.txt";

	public static String FileName_04_PeakData = "04_peakData.txt";
	public static String FileName_04_PeakIons = "04_peakIons.txt";
	public static String FileName_04_TestGroupPair2 = "04_testGroupPair2.txt";
	public static String FileName_04_GroupData = "04_groupData.txt";

	public static String FileName_10_RealPeaks = "10_realPeaks.txt";

	/**
	 * The 11_ names below carry these two base names with a step prefix.
	 */
	public static String FileName_adductIonIni = "adductIon.ini";
	public static String FileName_ionizationModeIni = "ionizationMode.ini";
	public static String FileName_11_adductIonIni = "11_adductIon.ini";
	public static String FileName_11_ionizationModeIni = "11_ionizationMode.ini";
	public static String FileName_11_PeakData = "11_peakData.txt";
	public static String FileName_11_PeakGroups = "11_peakGroups.txt";

	public static String FileName_12_PeakData = "12_peakData.txt";
	public static String FileName_12_PeakGroups = "12_peakGroups.txt";
	public static String FileName_12_Ms2DataUsed = "12_ms2DataUsed.txt";
	public static String FileName_12_uvData = "12_uvData.txt";
	public static String FileName_12_Settings = "12_settings.txt";

	// outputDir
	public static String FileName_MSMS = "msms.txt";
	/**
	 * Check files share the MCV_ prefix, one per kind of peak set.
	 */
	public static String FileName_MassChroViewer_CHECK = "MCV_checkFile.txt";
	public static String FileName_MassChroViewer_CHECK_ALL_PEAKS = "MCV_checkFileAllPeaks.txt";
	public static String FileName_PeakCharact_CHECK_MIPEAKS = "MCV_checkFileMIPeaks.txt";
	public static String FileName_ReSimpleMatch_CHECK = "MCV_checkFileReSimpleMatch.txt";
	public static String FileName_NotGrouped_CHECK = "MCV_checkFileNotGrouped.txt";
	public static String FileName_TogoMD_PEAK_TABLE = "TogoMD.peak-table.txt";
	public static String FileName_TogoMD_MS2_List = "TogoMD.msn-list.txt";
	public static String FileName_IsotopeExplorer_PEAK = "IsoEx_peakFile.txt";
	public static String FileName_MFSearcher_OUTPUT = "MFSearcher_output.txt";
	public static String FileName_AllPeakMsnData = "Msn_AllPeaks.txt";
	public static String FileName_AllMsnDataSelection = "Msn_AllSelection.txt";
	public static String FileName_BestMsnData = "Msn_Best.txt";
	public static String FileName_AdductIni_For_New_MFSearcher = "adduct_mfsearcher.ini";

	/**
	 * Log file written into the output folder.
	 */
	public static String FileName_PowerMatchExportLog = "PowerMatchExport.log";
	// loadPowerMatchIni reads the paths after the [history] line
	public static String Comment_PowerMatchIni = "# PowerMatch settings\n[history]";

	/**
	 * Default name and comment given to annotations.
	 */
	public static String Annotation_Name_unknown = "unknown";
	public static String Annotation_Comment_default = "annotated by batch";
}
