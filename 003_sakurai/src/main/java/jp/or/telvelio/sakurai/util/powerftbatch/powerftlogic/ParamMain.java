/*
 * Holds, as public static strings, the file names of the settings file and the numbered data
 * files, so each stage can refer to them by field name.
 */
package jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic;

/**
 * Various parameters used in the main processing.
 */
public class ParamMain
{
    public static String FileName_AnalysisSettings = "_setting.txt";

    /**
     * None of these fields are final, so any code can reassign them at run time.
     */
    public static String FileName_10_RealPeaks = "10_realPeaks.txt";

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
}
