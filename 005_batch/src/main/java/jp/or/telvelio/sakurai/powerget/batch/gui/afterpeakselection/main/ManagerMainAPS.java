/*
 * Process-wide holder for the after-peak-selection screen. It keeps one shared instance with
 * public references to its services and the peak lists that they read and write. Instances come
 * only from getInstance, which creates the object on the first call and returns that same object
 * afterwards. The service fields stay null until each service stores itself; ServiceAPSMain does
 * this for serviceAPSMain and saveFile.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel.ServiceControlPanel;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter.ServiceFilter;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main.PanelAPSMain;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main.ServiceAPSMainWindow;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.ServiceMassChroView;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view.ServiceMs2View;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.ServicePeakPicker;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ruler.MyMassRuler;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ServiceTable;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;

public class ManagerMainAPS {

    /**
     * Lazily created single instance; it stays null until getInstance is first called.
     */
    private static ManagerMainAPS managerAPS = null;

    public ServiceAPSMain serviceAPSMain = null;
    public ServiceAPSMainWindow serviceAPSMainWindow = null;
    public PanelAPSMain panelAPSMain = null;


    public ServiceMassChroView serviceMassChroView = null;
    public ServiceFilter serviceFilter = null;
    public ServiceTable serviceTable = null;
    public ServiceControlPanel serviceControlPanel = null;
    public ServicePeakPicker servicePeakPicker = null;
    public ServiceMs2View serviceMs2View = null;
    public MyMassRuler massRuler = null;

    /**
     * The four peak lists start empty rather than null, so callers can iterate or add to them
     * before any data is loaded.
     */
    public ArrayList<TablePeaksData> tableData = new ArrayList<>();
    public ArrayList<TablePeaksData> tableDataCurrent = new ArrayList<>();
    public ArrayList<TablePeaksData> selectedPeaks = new ArrayList<>();
    public ArrayList<TablePeaksData> anchoredPeaks = new ArrayList<>();

    /**
     * Set by ServiceAPSMain.setData to the check file inside the analysis directory; it stays null
     * if loading the settings failed.
     */
    public File saveFile = null;

    private ManagerMainAPS() {
    }

    public static ManagerMainAPS getInstance() {

        if (managerAPS == null) {
            managerAPS = new ManagerMainAPS();
        }

        return managerAPS;
    }

}
