package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.entity;

/**
 * This is a data class that corresponds to the datas in the peakList that have "peakName" and "adduct" columns.
 *
 */
public class McvPeakInfo {
    /**
     * peak name column data
     */
    public String peakName = "";
    /**
     * adduct column data
     */
    public String adduct = "";
}
