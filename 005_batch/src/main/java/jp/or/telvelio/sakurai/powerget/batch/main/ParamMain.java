/*
 * Holds one run's settings: input, output and configuration file locations, job-selection flags,
 * and the parameter objects for each analysis stage. The flags start false and the files start
 * null until a loader fills them. getMarginsFindPrec gathers the three precursor-search margins
 * into one array.
 */
package jp.or.telvelio.sakurai.powerget.batch.main;

import java.io.File;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation.ParamMs2Prep;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.ParamPeakCharact;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.ParamPeakDetection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ParamPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection.ParamPeakSelection;

public class ParamMain {

    public File homeDir = null;
    public File mainFile = null;
    public File iscFile = null;
    public File ms2File = null;

    public File orgMainFile = null;
    public File msmsFile = null;
    public File togomdPeakTableFile = null;
    public File togomdMs2ListFile = null;
    public File massChroViewerCheckFile = null;
    public File massChroViewerCheckFileAllPeaks = null;
    public File isotopeExplorerPeakFile = null;
    public File dbSearchOutputFile = null;

    public File confDir = null;

    /**
     * These file names have no directory part; code that uses them decides which directory to
     * resolve them against.
     */
    public String adductIonFileName = "adductIon.ini";
    public String ionizationModeFileName = "ionizationMode.ini";
    public File adductUnitFile = null;
    public File repeatUnitFile = null;

    public File extraFile = null;

    public String copyLabel = "11_";

    public String isotopeFileName = "isotope_pos.ini";
    
    /**
     * Static, so every ParamMain instance shares this one File. It is a relative path, resolved
     * against the process working directory.
     */
    public static File FILE_ISOTOPE_INI = new File("isotope.ini");

    public File outputDir = null;
    public File currentAnalysisDir = null;

    //parameters for operation
    public boolean copyMsFiles = false;

    //Jobs
    public boolean jobSelection_peakDetection_new = false;
    /**
     * Every job flag defaults to false, so a stage runs only if loading the parameters turns its
     * flag on.
     */
    public boolean jobSelection_peakSelection_new = false;
    public boolean jobSelection_peakCharacterization_new = false;
    public boolean jobSelection_peakEditor_new = false;
    
    public boolean jobSelection_peakEditor_autoDbSearch = false;
    public boolean jobSelection_peakEditor_annotation = false;
    public boolean jobSelection_peakEditor_TogoMDOutput = false;
    public boolean jobSelection_peakEditor_recalcAdduct = false;
    public boolean jobSelection_peakEditor_rejectAlonePeak = false;
    public boolean jobSelection_peakEditor_overwrite = false;
    public boolean jobSelection_peakEditor_mcvCheckFileOutput = false;
    public boolean jobSelection_peakSelection_mcvCheckFileAllPeakOutput = false;
    public boolean jobSelection_peakSelection_overwriteCheckFileAllPeak = false;
    public boolean jobSelection_peakSelection_outputAllMsn = false;
    public boolean jobSelection_peakEditor_outputAllMsn = false;
    public boolean jobSelection_peakEditor_outputBestAllMsn = false;
    public boolean jobSelection_peakEditor_isxPeakFileOutput = false;
    public boolean jobSelection_peakEditor_dbSearchDataOutput = false;

    /**
     * Each stage parameter object is created here, so none is null even before any parameter file
     * is loaded.
     */
    public ParamPeakDetection paramPeakDetection = new ParamPeakDetection();
    public ParamPeakSelection paramPeakSelection = new ParamPeakSelection();
    public ParamPeakCharact paramPeakCharact = new ParamPeakCharact();
    public ParamPeakEditor paramPeakEditor = new ParamPeakEditor();
    public ParamMs2Prep paramMs2Prep = new ParamMs2Prep();

    /**
     * All three margins default to 0.5.
     */
    public double marginFindPrecDefault = 0.5;
    public double marginFindPrecMs2 = 0.5;
    public double marginFindPrecMs3 = 0.5;

    /**
     * Builds a new array on each call in the fixed order default, MS2, MS3; with defaults this
     * gives {0.5, 0.5, 0.5}. Writing to the array does not change the fields.
     */
    public double[] getMarginsFindPrec() {
        double[] ret = {marginFindPrecDefault, marginFindPrecMs2, marginFindPrecMs3};
        return ret;

    }

    /**
     * Starts empty; whatever fills it keys values by String label and stores them as untyped
     * Object.
     */
    public HashMap<String, Object> labelToParam = new HashMap<>();


    public ParamMain() {
    }


}
