/*
 * Holds main-window settings as public mutable fields with defaults, plus int constants for launch
 * modes and data types. Code reads and writes the fields directly, with no accessors or
 * validation.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.entity.McvPeakInfo;

public class ParamMain {
    
    //Launch mode
    public static int LAUNCH_MODE_DEVELOP = 0;
    public static int LAUNCH_MODE_EDUCATION = 1;
    public static int LAUNCH_MODE_MCV_SUB_WINDOW = 2;
    public static int LAUNCH_MODE_DISTRIBUTE = 3;
    
    public static final int DATA_TYPE_SCANS = 0;
    public static final int DATA_TYPE_BINARY = 1;

    /**
     * Takes one of the LAUNCH_MODE constants, which MenuMain.setShowHideMenu compares against. The
     * default, develop mode, makes that method hide nothing.
     */
    public int launchMode = LAUNCH_MODE_DEVELOP;
    
    public double drawHeatmapCutoffRatio = 0.01;
    public int drawWait = 10;
    public double massMargin_findPrecursor = 0.5;

    //データロード時の強度カットオフ
    public double loadDataCutoff = 0;
    /**
     * MS2 data gets a cutoff of 0.01 by default, while loadDataCutoff above defaults to 0.
     */
    public double loadDataCutoffMs2 = 0.01;

    public boolean linkToMassChroViewer = true;
    
    //McvPeakInfo
    public McvPeakInfo mcvPeakInfo = new McvPeakInfo();

    /**
     * Starts as DATA_TYPE_SCANS; the only other constant defined is DATA_TYPE_BINARY.
     */
    public int dataType = DATA_TYPE_SCANS;

}
