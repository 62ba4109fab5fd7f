/*
 * Runs the PowerGet batch from the command line: selectJob reads the first argument and chooses a
 * mode (settings dialogs, alignment, retried alignment batch, scan count, simple match/alignment,
 * or the default analysis batch) and prints the total run time in minutes. The default batch reads
 * a settings file into batch items and runs each one in turn. For each item, doBatch publishes
 * that item's ParamMain and a fresh DataMain to the ManagerMain singleton and keeps the parameters
 * in a field. startAnalysis then runs the enabled stages in a fixed order. Each stage method
 * builds a new service object, calls setData, runs its step and, for stages that change peak data,
 * calls saveData.
 */
package jp.or.telvelio.sakurai.powerget.batch.main;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation.ServiceMs2Prep;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.LogicMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.ServicePeakCharact;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.ServicePeakDetection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ServicePeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection.ServicePeakSelection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.scancount.ServiceScanCount;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.LogicSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.ServiceSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.gui.adductionsetting.AdductIonSettings;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ServiceAPSMain;
import jp.or.telvelio.sakurai.powerget.batch.gui.ionizationmodesetting.IonizationModeSettings;
import jp.or.telvelio.sakurai.powerget.batch.main.entity.BatchItem;
import jp.or.telvelio.sakurai.util.memoryinfo.MemoryInfo;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlLogic;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanInfo;

/**
 * <p>타이틀: ServiceMain</p>
 */
public class ServiceMain {
    
    /** * Creates a new instance of ServiceMain */
    public ServiceMain() {
        // The sort property is set before anything else runs, so every later sort in the run
        // already sees it.
        initialize();
        // Registers this instance with the shared manager singleton, which also holds the current
        // ParamMain and DataMain that doBatch and the scan-count mode set.
        manager = ManagerMain.getInstance();
        manager.setServiceMain(this);
    }
    
    private void initialize() {
        // This well-known JDK switch makes Arrays.sort and Collections.sort on objects use the
        // legacy merge sort. That sort does not throw "Comparison method violates its general
        // contract" when a comparator is inconsistent.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    }
    
    // Data accessors
    private ParamMain param = null;
    /**
     * Set once in the constructor. selectJob and doBatch use it to pass each job's parameters and
     * data to the services.
     */
    private ManagerMain manager = null;
    // for Single batch
    private DataMain data = null;
    
    // ###############################################################################
    // Controllers
    // ###############################################################################
    public void selectJob(String[] args) {
        // Time taking
        long start = System.currentTimeMillis();
        // getVersion supplies the version in this start banner.
        System.out.println("PowerGetBatch version " + ServiceMain.getVersion() + " started.");
        System.out.println();
        // Modes are matched only on args[0]. Option values such as "-f" or "-r" are then looked up
        // anywhere in args by the LogicMain helpers.
        if (args.length > 0 && args[0].equals("-d")) {
            openAdductIonSetting();
        } else if (args.length > 0 && args[0].equals("-a")) {
            openIonizationModeSetting();
        } else if (args.length > 0 && (args[0].equals("-aps") || args[0].equals("--after-peak-selection"))) {
            // When "-f" gives no file, settingFile is null and the mode does nothing except print
            // the timing.
            File settingFile = LogicMain.selectOptionFile(args, "-f");
            if (settingFile != null) {
                System.out.println(settingFile.getAbsolutePath());
                new ServiceAPSMain(settingFile);                
            }
        } else if (args.length > 0 && (args[0].equals("-al") || args[0].equals("--alignment"))) {
            File settingFile = LogicMain.selectOptionFile(args, "-f");
            if (settingFile != null) {
                System.out.println(settingFile.getAbsolutePath());
                
                // A memory monitor samples used memory every 60000 ms, which is one minute, while
                // the single alignment runs. It is stopped after doAlignment returns.
                MemoryInfo mi = new MemoryInfo();
                mi.setIntervalTime(60000L);
                mi.doThread(MemoryInfo.MODE_USED);
                ServiceSimpleMatch.doAlignment(settingFile);
                mi.killThread();
            }
        } else if (args.length > 0 && (args[0].equals("-alb") || args[0].equals("--alignment-batch"))) {
            File settingFile = LogicMain.selectOptionFile(args, "-f");
            // The default is three attempts per parameter file, and "-r" overrides it. With "-r 0"
            // the inner loop never runs, so the first file counts as failed and the batch aborts.
            int trial = 3;
            Integer tmp = LogicMain.selectOptionInteger(args, "-r");
            if (tmp != null) {
                trial = tmp.intValue();
            }
            if (settingFile != null) {
                System.out.println(settingFile.getAbsolutePath());
                // The setting file expands into a list of alignment parameter files, and they are
                // processed in list order.
                ArrayList<File> paramFiles = ServiceSimpleMatch.getAlignmentParamFiles(settingFile);
                for (File paramFile : paramFiles) {
                    System.out.println();
                    boolean succeeded = false;
                    for (int i = 0; i < trial; ++i) {
                        boolean finished = false;
                        try {
                            // Any Exception from one attempt is caught so the same file can be
                            // retried. Only a normal return sets finished.
                            ServiceSimpleMatch.doAlignment(paramFile);
                            finished = true;
                            
                        } catch (Exception ex) {
                            System.out.println();
                            System.out.println(paramFile.getName());
                            System.out.println("Trial: " + (i + 1) + ". Error occured. Trying again");
                        }
                        if (finished) {
                            succeeded = true;
                            System.out.println();
                            System.out.println(paramFile.getName());
                            System.out.println("Alignment successfully finished!!!");
                            break;
                        }
                    }
                    // Failed job
                    if (!succeeded) {
                        System.out.println();
                        System.out.println(paramFile.getName());
                        System.out.println("Batch process aborted by error..");
                        // One file that fails every attempt stops the whole batch. Files later in
                        // the list are never aligned.
                        break;
                    }
                }
            }
        } else if (args.length > 0 && (args[0].equals("-sc") || args[0].equals("--scan-count"))) {
            File inFile = LogicMain.selectOptionFile(args, "-i");
            // The input must exist and be a regular file, so a directory or a missing path is
            // rejected before the output option is read.
            if (inFile == null || !inFile.exists() || !inFile.isFile()) {
                System.out.println("Invalid input file.");
            } else {
                File outFile = LogicMain.selectOptionFileOutput(args, "-o");
                if (outFile == null) {
                    System.out.println("Output file is not defined.");
                } else {
                    // doBatch takes the precursor margins from the shared parameters: the defaults here
                    manager.setParamMain(new ParamMain());
                    // ServiceScanCount.doBatch is called only after the input and output files
                    // have both been checked.
                    ServiceScanCount.doBatch(inFile, outFile);
                }
            }
        } else if (args.length > 0 && (args[0].equals("-sm") || args[0].equals("--simple-match"))) {
            // Each selected file is printed only when it is found. A null sample, parameter or
            // output file is still passed to the simple match as it stands.
            File samplesFile = LogicMain.selectOptionFile(args, "-sf");
            if (samplesFile != null) {
                System.out.println(samplesFile.getAbsolutePath());
            }
            File paramFile = LogicMain.selectOptionFile(args, "-pf");
            if (paramFile != null) {
                System.out.println(paramFile.getAbsolutePath());
            }
            File outFile = LogicMain.selectOptionFileOutput(args, "-of");
            
            // Simple Match
            ServiceSimpleMatch.doSimpleMatch(samplesFile, paramFile, outFile);
        } else if (args.length > 0 && (args[0].equals("-sa") || args[0].equals("--simple-alignment"))) {
            File samplesFile = LogicMain.selectOptionFile(args, "-sf");
            if (samplesFile != null) {
                System.out.println(samplesFile.getAbsolutePath());
            }
            File paramFile = LogicMain.selectOptionFile(args, "-pf");
            if (paramFile != null) {
                System.out.println(paramFile.getAbsolutePath());
            }
            // The output option here is "-od" and names a directory, unlike the "-of" file used by
            // simple match.
            File outDir = LogicMain.selectOptionFileOutput(args, "-od");
            
            // Simple Alignment
            ServiceSimpleMatch.doSimpleAlignment(samplesFile, paramFile, outDir);
        } else if (args.length > 0) {
            // Any other first argument falls through to the default analysis batch. With no
            // arguments at all, no job runs and only the timing is printed.
            File settingFile = LogicMain.selectOptionFile(args, "-f");
            if (settingFile != null) {
                System.out.println(settingFile.getAbsolutePath());
                doBatch(settingFile);
            }
        }
        
        // Time taking
        double period = System.currentTimeMillis() - start;
        // Milliseconds are converted to minutes, then rounded half up to two decimals. For
        // example, 125000 ms gives 2.0833 min, then 208.33 + 0.5 = 208.83, truncated to 208 and
        // divided by 100 to print 2.08.
        period = period / 60.0 / 1000.0;
        // Rounding
        period = (int) (period * 100 + 0.5);
        period /= 100;
        System.out.println();
        System.out.println("Finished in " + period + " min.");
    }
    
    public static String getVersion() {
        // A fixed string that selectJob prints in its start banner.
        return "0.6.5";
    }
    
    /**
     * Runs every batch item from the setting file one after another. Nothing runs unless
     * checkAndSetBatchItems accepts the whole list.
     */
    public void doBatch(File settingFile) {
        
        // Get batch settings
        ArrayList<BatchItem> batchItems = LogicMain.getBatchItems(settingFile);
        // A false result skips the whole batch, including the final "all finished" message.
        boolean check = LogicMain.checkAndSetBatchItems(batchItems);
        
        System.out.println();
        if (check) {
            // MS files are made from mzXML for all items before the loop, so any item's processing
            // can rely on them.
            LogicMain.makeMsFilesFromMzXML(batchItems);
            
            // Start batch
            for (BatchItem item : batchItems) {
                // The param field is replaced here and is what startAnalysis and the stage helpers
                // read for this item.
                param = item.paramMain;
                // Each item gets a new DataMain, so peak data from the previous item is not
                // carried over through this object or the manager.
                data = new DataMain();
                // The manager is updated before the MS files are copied and the analysis starts.
                // Each item therefore runs against its own parameters and data.
                manager.setParamMain(param);
                manager.setDataMain(data);
                System.out.println("Processing: No." + item.no + " - " + param.mainFile.getName());
                // Copy MS files
                LogicMain.copyMsFiles(param);
                // Start analysis
                startAnalysis();
                System.out.println();
            }
            System.out.println("Batch process all finished.");
        }
    }
    
    private void openAdductIonSetting() {
        // The first argument to getOpenFile is the starting file and the second is null. The
        // string is the dialog title.
        File adductFile = LogicMain.getOpenFile(null, null,
                "AdductIon \u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u958b\u304f");
        
        // The adduct file must exist before the ionization mode file is asked for. The second
        // dialog gets the adduct file as its first argument.
        if (adductFile != null && adductFile.exists()) {
            File ionizationFile = LogicMain.getOpenFile(adductFile, null,
                    "Ionization Mode \u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u958b\u304f");
            if (ionizationFile != null) {
                // The adduct settings window is given both files.
                AdductIonSettings as = new AdductIonSettings(adductFile, ionizationFile);
                as.setVisible(true);
            }
        }
    }
    
    private void openIonizationModeSetting() {
        // Only a null result is rejected here. Unlike the adduct setting, existence of the chosen
        // file is not checked.
        File file = LogicMain.getOpenFile(null, null,
                "IonizationMode \u8a2d\u5b9a\u30d5\u30a1\u30a4\u30eb\u3092\u958b\u304f");
        
        if (file != null) {
            IonizationModeSettings im = new IonizationModeSettings(file);
            im.setVisible(true);
        }
    }
    
    /**
     * 분석 수행
     */
    private void startAnalysis() {
        // The automatic intensity limit needs the ion distribution, so it is calculated first, and
        // only when the limit is both enabled and automatic.
        if (param.jobSelection_peakDetection_new) {
            if (param.paramPeakDetection.isEnabledIntensityLimit && param.paramPeakDetection.isAutoIntensityLimit) {
                calcIonDistribution();
            }
            peakDetection();
        }
        // Stages are checked in a fixed order. Later ones, such as characterization and editing,
        // work on the results of peak detection and selection when these run in the same job.
        if (param.jobSelection_peakSelection_new) {
            peakSelection();
        }
        if (param.jobSelection_peakSelection_mcvCheckFileAllPeakOutput) {
            outputCheckFileForPeakSelection();
        }
        if (param.jobSelection_peakSelection_overwriteCheckFileAllPeak) {
            checkFileAllPeaksOverwrite();
        }
        if (param.jobSelection_peakCharacterization_new) {
            peakCharacterization();
        }
        if (param.jobSelection_peakEditor_new) {
            // MS2 preparation always runs right before peak assignment, which attaches MS2 data in
            // peakEdit.
            ms2Preparation();
            peakEdit();
        }
        if (param.jobSelection_peakEditor_overwrite) {
            peakEditOverwrite();
        }
        // Recalculating adducts already rejects alone peaks
        if (param.jobSelection_peakEditor_recalcAdduct) {
            // peakEditRecalcAdducts already calls rejectAlonePeak, so the else-if keeps alone
            // peaks from being rejected a second time when both flags are set.
            peakEditRecalcAdducts();
        } else if (param.jobSelection_peakEditor_rejectAlonePeak) {
            peakEditRejectAlonePeak();
        }
        
        // Every flag from here on is tested on its own, so any combination of searches and outputs
        // can run after editing.
        if (param.jobSelection_peakEditor_autoDbSearch) {
            peakEditAutoMFSearch();
        }
        if (param.jobSelection_peakEditor_annotation) {
            peakEditAnnotation();
        }
        if (param.jobSelection_peakEditor_TogoMDOutput) {
            peakEditTogoMdOutput();
        }
        if (param.jobSelection_peakEditor_mcvCheckFileOutput) {
            peakEditOutputCheckFile();
        }
        if (param.jobSelection_peakEditor_isxPeakFileOutput) {
            peakEditOutputPeakFileIsoEx();
        }
        if (param.jobSelection_peakEditor_dbSearchDataOutput) {
            peakEditOutputDbSearchData();
        }
        if (param.jobSelection_peakEditor_outputAllMsn) {
            peakEditOutputMsnData();
        }
        if (param.jobSelection_peakSelection_outputAllMsn) {
            peakSelectionOutputMsnData();
        }
        // Best-MSn selection is last, and it reads the all-peak MSn file from the output
        // directory.
        if (param.jobSelection_peakEditor_outputBestAllMsn) {
            peakEditSelectBestMsn();
        }
    }
    
    // Processing MSn data for all peaks
    private void peakEditOutputMsnData() {
        // The output-only editor steps have no saveData call. They write files but do not store
        // changed peak data.
        System.out.println("Processing Output MSn Data...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        s.doOutputMsnData();
    }
    
    // Processing MS2 Scan IDs
    private void peakEditOutputMs2ScanIDs() {
        System.out.println("Processing Output MS2 Scan IDs...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Follows the same pattern as the other editor outputs. setData is called before the scan
        // ID output is written.
        s.doOutputMs2ScanIds();
    }
    
    // Processing DB Search data
    private void peakEditOutputDbSearchData() {
        System.out.println("Processing Output DB Search Data...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Writes DB search input data from the editor's loaded peaks. No saveData call follows.
        s.doOutputDbSearchData();
    }
    
    // Peak list File output for IsotopeExplorer
    private void peakEditOutputPeakFileIsoEx() {
        System.out.println("Processing Output Peak file for Isotope Explorer...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Writes the peak list file for Isotope Explorer after setData.
        s.doOutputPeakFileIsoEx();
    }
    
    // Processing Peak Editor - Check File Output
    private void peakEditOutputCheckFile() {
        System.out.println("Writing Check file...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Writes three check files from one loaded editor: the main check file, the one for
        // re-running simple match, and the peaks that are not grouped.
        s.doOutputCheckFile();
        // For Re re-simple match
        s.doOutputCheckFileForReSimpleMatch();
        s.doOutputCheckFileNotGroupedPeaks();
    }
    
    // Processing Peak Editor - Overwrite
    private void peakEditOverwrite() {
        System.out.println("Processing Peak Editor - Overwrite...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // doOverwrite changes peak data, so saveData must follow to store the change.
        s.doOverwrite();
        s.saveData();
    }
    
    // Processing Peak Editor - DB search from file
    private void doDbSearchFromFile() {
        System.out.println("Processing DB search from file...");
        // Unlike the other editor steps, setData is not called before this search.
        ServicePeakEditor s = new ServicePeakEditor();
        s.doDbSearchFromFile();
    }
    
    // Processing Peak Editor - MFSearcher with isotopes
    private void peakEditDbSearch2() {
        System.out.println("Processing Peak Editor - MFSearcher with isotopes ...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Runs MFSearcher with isotopes on all peaks, and saveData stores the results.
        s.doAllDbSearchWithIso();
        s.saveData();
    }
    
    // Processing Peak Editor - Recalc Adducts
    private void peakEditRecalcAdducts() {
        System.out.println("Processing Peak Editor - Recalc Adducts...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Adducts are recalculated first, then the ionization mode, and then alone peaks are
        // rejected. All of this is saved at once at the end.
        s.doRecalcAdducts();
        s.doRecalcIonizationMode();
        s.rejectAlonePeak();
        s.saveData();
    }
    
    private void peakEditRejectAlonePeak() {
        System.out.println("Processing Peak Editor - Reject Alone Peak...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Runs when alone-peak rejection is selected but adduct recalculation is not.
        s.rejectAlonePeak();
        s.saveData();
    }
    
    // Processing Peak Editor - All FlavonoidSearch
    private void peakEditFlavonoidSearch() {
        System.out.println("Processing Peak Editor - All FlavonoidSearch...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Runs the flavonoid search on the loaded peaks and saves the result.
        s.doFlavonoidSearch();
        s.saveData();
    }
    
    private void peakEditFlavonoidSearchSimple() {
    }
    
    // Processing Peak Editor - All peak annotation
    private void peakEditAnnotation() {
        // Annotates all peaks automatically and stores the annotations with saveData.
        System.out.println("Processing Peak Editor - All peak annotation...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        s.doAllAutoAnnotation();
        s.saveData();
    }
    
    // Processing Peak Editor - MFSearcher automatic executing
    private void peakEditAutoMFSearch() {
        System.out.println("Processing Peak Editor - MFSearcher searching...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Runs the MFSearcher batch search over all peaks and then saves.
        s.doAllDbSearchBatch();
        s.saveData();
    }
    
    // Processing Peak Editor - TogoMD Output
    private void peakEditTogoMdOutput() {
        System.out.println("Processing Peak Editor - TogoMD Output...");
        ServicePeakEditor s = new ServicePeakEditor();
        s.setData();
        // Writes the TogoMD output from the loaded peaks without saving data.
        s.doTogoMdOutput();
    }
    
    private void calcIonDistribution() {
        // Works on the current item's param. startAnalysis calls it only when the automatic
        // intensity limit is on.
        LogicMain.calcIonDistribution(param);
    }
    
    // Processing Peak Assignment
    private void peakEdit() {
        System.out.println("Processing Peak Assignment...");
        ServicePeakEditor s = new ServicePeakEditor();
        // Existing editor data is cleared before setData, so assignment starts fresh instead of
        // adding to earlier results.
        s.clearExistingData();
        s.setData();
        // MS2 data is attached first. Then exact mass, 13C ratio and predicted ionization mode are
        // calculated in that order, and everything is saved at the end.
        s.doAttachMs2Data();
        s.doAllExactMassCalc();
        s.doAll13cRatioCalc();
        s.doAllPredictIonizationMode();
        s.saveData();
    }
    
    /**
     * Public, unlike the other stage helpers. It uses the param field, which doBatch sets for the
     * current item.
     */
    public void ms2Preparation() {
        ServiceMs2Prep s = new ServiceMs2Prep();
        s.doPreparation();
        // Copy MS files
        LogicMain.copyMsFiles(param);
    }
    
    // Processing Peak Characterization
    private void peakCharacterization() {
        System.out.println("Processing Peak Characterization...");
        ServicePeakCharact s = new ServicePeakCharact();
        // Clears earlier characterization data and loads the current data. Deconvolution must
        // finish before every peak is characterized.
        s.clearExistingData();
        s.setData();
        s.deconvolution();
        System.out.println("Deconvolution finished.");
        // No saveData call follows characterizeAll here.
        s.characterizeAll();
    }
    
    // Processing Peak Selection
    private void peakSelection() {
        System.out.println("Processing Peak Selection...");
        ServicePeakSelection s = new ServicePeakSelection();
        // Loads the data, selects peaks and saves the selection, which the following stages can
        // then use.
        s.setData();
        s.selectPeaks();
        s.saveData();
    }
    
    // Processing All Msn Output for Check-list
    private void peakSelectionOutputMsnData() {
        System.out.println("Writing Msn File for Peak Selection...");
        ServicePeakSelection s = new ServicePeakSelection();
        s.setData();
        // Writes MSn data for every selected peak for the check list. It does not save.
        s.outputMsnDataAllPeaks();
    }
    
    /**
     * Picks the best MSn spectra from the all-peak MSn file, writing the best list and a TogoMD
     * list. The check file record count and scan filters built from scan header info are passed
     * with them.
     */
    private void peakEditSelectBestMsn() {
        System.out.println("Selecting MSn Data...");
        File inFile = new File(param.outputDir + File.separator + StaticValues.FileName_AllPeakMsnData);
        File outFile = new File(param.outputDir + File.separator + StaticValues.FileName_BestMsnData);
        File outFileTogo = new File(param.outputDir + File.separator + "TogoMD.msn-list_best.txt");
        File checkFile = new File(param.outputDir + File.separator + StaticValues.FileName_MassChroViewer_CHECK);
        // 全ピークの計算用
        File scanInfoFile = new File(param.outputDir + File.separator + "scanInfo.txt");
        // The shared scanInfo.txt in the configuration directory is used as a fallback when the
        // output directory has none.
        File scanInfoFileGeneral = new File(param.confDir + File.separator + "scanInfo.txt");
        
        // A fixed selection type of 1 is passed to LogicMsnSelect, together with the sub-graph
        // ratio limit, the base-peak ratio factor and the matcher from the editor parameters.
        int type = 1;
        double limitRatioSubGraphs = param.paramPeakEditor.attachBestMsn_limitRatioSubGraphs;
        double factorRatioBasePeak = param.paramPeakEditor.attachBestMsn_factorRatioBasePeak;
        Matcher matcher = param.paramPeakEditor.attachBestMsn_matcher;
        
        // Only the number of check file records is used below, as the peak count for the
        // selection.
        ArrayList<CheckFileRecord> checkData = LogicSimpleMatch.getCheckFileData(checkFile, false);
        // 全ピークの計算(ローカルにscanInfo.txtを作り、除外フィルターを設定)
        if (!scanInfoFile.exists()
                && param.orgMainFile != null
                && param.orgMainFile.getName().trim().toLowerCase().endsWith(".mzxml")) {
            // The local scanInfo.txt is created from the original mzXML only when it does not
            // exist yet and the file name ends in ".mzxml" in any case. Otherwise the general file
            // is used if it exists.
            MzXmlLogic.outputHeaderInfo(param.orgMainFile, scanInfoFile, "\t");
            
        } else if (!scanInfoFile.exists() && scanInfoFileGeneral.exists()) {
            scanInfoFile = scanInfoFileGeneral;
        }
        ArrayList<ScanInfo> scanInfos = new ArrayList<>();
        // When neither scan info file exists, scanInfos stays empty and the filters below end up
        // cleared.
        if (scanInfoFile.exists()) {
            scanInfos = MzXmlLogic.getHeaderInfoFromSummaryFile(scanInfoFile, "\t");
        }
        
                // The filters are rebuilt from scratch with one put per scan, keyed by its MS
                // level. Integer.parseInt throws NumberFormatException when msLevel is not an
                // integer.
                param.paramPeakEditor.filters.clear();
                for (ScanInfo info : scanInfos) {
                    int level = Integer.parseInt(info.msLevel);
                    int ionsType = 0;
                    String analyzer = info.msInstrument.massAnalyzerLabel;
                    String p = "c";
                    // Only centroided equal to "1" counts as centroid ("c"). Any other value gives
                    // profile ("p").
                    if (!info.centroided.equals("1")) {
                        p = "p";
                    }
                    // The ion type is always 0. The activation label is "cid" followed by the
                    // collision energy, so an energy of "35" gives "cid35".
                    param.paramPeakEditor.filters.put(level, new MsnFilter(
                            ionsType, analyzer, info.polarity, p, "cid" + info.collisionEnergy));
                }
        
        // The selection gets the editor parameters, whose filters were rebuilt just above.
        LogicMsnSelect.selectBestMsnData(inFile, outFile, outFileTogo, checkData.size(), type, limitRatioSubGraphs,
                factorRatioBasePeak, param.paramPeakEditor);
    }
    
    private void outputCheckFileForPeakSelection() {
        System.out.println("Writing CheckFile for Peak Selection...");
        ServicePeakSelection s = new ServicePeakSelection();
        s.setData();
        // Writes the check file for every selected peak. Nothing is saved.
        s.outputCheckFileAllPeaks();
    }
    
    private void checkFileAllPeaksOverwrite() {
        System.out.println("Overwrite from CheckFile AllPeaks...");
        ServicePeakSelection s = new ServicePeakSelection();
        s.setData();
        // Applies the all-peaks check file edits to the selection data, and saveData then stores
        // them.
        s.overwriteCheckFileAllPeaks();
        s.saveData();
    }
    
    // Peak detection
    private void peakDetection() {
        System.out.println("Processing Peak Detection...");
        ServicePeakDetection spd = new ServicePeakDetection();
        // File cutoff
        spd.doMs1FileCutoff();
        // ION Grouping
        System.out.println("    ion grouping...");
        // Ion grouping runs after the MS1 file cutoff and before all-peak detection, in that
        // order.
        spd.startIonGrouping();
        System.out.println("    all peak detecting...");
        // All peak detection
        spd.startAllPeakDetection();
    }
}
