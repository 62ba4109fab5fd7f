/*
 * Starts the after-peak-selection tool from a setting file. Each constructor registers itself in
 * ManagerMainAPS and puts fresh ParamMain and DataMain objects into the ManagerMain singleton, and
 * only then calls openMainWindow. openMainWindow loads the first batch item from the setting file
 * and prepares its MS files. It then computes the ion distribution when asked and prepares
 * peak-editor data. It opens the main window last, and stops early with a console message if
 * loading fails.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ServicePeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main.ServiceAPSMainWindow;
import jp.or.telvelio.sakurai.powerget.batch.main.DataMain;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.powerget.batch.main.entity.BatchItem;

/**
 * Controller class to hold entity
 */
public class ServiceAPSMain {

    private ManagerMain manager = null;
    private ManagerMainAPS managerAPS = null;
    private ParamMain param = null;
    private DataMain data = null;
    private BatchItem item = null;

    /**
     * Constructor.
     *
     */
    public ServiceAPSMain() {

        // Registration and the ManagerMain setters happen before openMainWindow, so the singletons
        // already hold this service, its parameters and its data while the window is being built.
        managerAPS = ManagerMainAPS.getInstance();
        managerAPS.serviceAPSMain = this;

        this.param = new ParamMain();
        this.data = new DataMain();

        manager = ManagerMain.getInstance();
        manager.setParamMain(param);
        manager.setDataMain(data);

        openMainWindow(null);

    }

    /**
     * Constructor.
     *
     * @param settingFile analysis setting file
     */
    public ServiceAPSMain(File settingFile) {

        managerAPS = ManagerMainAPS.getInstance();
        managerAPS.serviceAPSMain = this;

        this.param = new ParamMain();
        this.data = new DataMain();

        manager = ManagerMain.getInstance();
        manager.setParamMain(param);
        manager.setDataMain(data);

        openMainWindow(settingFile);

    }


    private void testRuler() {
    }

    /**
     * Order matters: the settings and MS files are loaded first, then the ion distribution and
     * peak-editor data are prepared, and only then is the window created. If setData returns
     * false, nothing after it runs and no window appears.
     */
    private void openMainWindow(File file) {

        boolean check = setData(file);

        if (check != true) {
            return;
        }

        calcIonDistribution();

        System.out.println("Preparing data... ");
        ServicePeakEditor servicePeakEditor = new ServicePeakEditor();
        servicePeakEditor.setData();

        System.out.println("Launching GUI application...");
        new ServiceAPSMainWindow();

        System.out.println("Ready.");

    }


    /**
     * Runs only when both isEnabledIntensityLimit and isAutoIntensityLimit are true; if either is
     * false, no calculation is done.
     */
    public void calcIonDistribution() {

        if (param.paramPeakDetection.isEnabledIntensityLimit && param.paramPeakDetection.isAutoIntensityLimit) {
            LogicMain.calcIonDistribution(param);
        }

    }

    /**
     * Returns false, without touching the MS files, if the setting file yields no item or
     * LogicMain.checkAndSetBatchItems rejects it. For example, with outputDir "out" and
     * analysisDirName "run1", saveFile becomes out/Analysis/run1 followed by the platform
     * separator and APS_checkFile.txt.
     */
    private boolean setData(File file) {

        this.item = getSettingData(file);

        //format check
        if (item == null) {
            System.out.println("Aborted: invalid setting file.");
            return false;
        }

        // The item is tied to this service's ParamMain before the check, so checkAndSetBatchItems
        // and the later copyMsFiles(param) work on the same parameter object.
        item.paramMain = param;

        String FILE_NAME_SAVE = "APS_checkFile.txt";
        managerAPS.saveFile = new File(item.outputDir + "/Analysis/" + item.analysisDirName + File.separator
                + FILE_NAME_SAVE);

        ArrayList<BatchItem> batchItems = new ArrayList<>();
        batchItems.add(item);
        boolean check = LogicMain.checkAndSetBatchItems(batchItems);

        if (check == true) {
            LogicMain.makeMsFilesFromMzXML(batchItems);
            LogicMain.copyMsFiles(param);
            System.out.println("Data set done.");
            return true;
        } else {
            System.out.println("Data set aborted.");
            return false;
        }

    }

    /**
     * Requires that setData stored an item. It reloads from item.parameterFile into the same
     * ParamMain object, so holders of that reference see the new values.
     */
    public void reloadParameters() {
        LogicMain.loadParameters(item.parameterFile, item.paramMain);
    }

    /**
     * A null or nonexistent file falls back to aps_setting.txt, resolved against the working
     * directory. Only the first batch item is used, and the method returns null when the file
     * yields none.
     */
    private BatchItem getSettingData(File file) {

        BatchItem item;

        if (file == null || !file.exists()) {
            file = new File("aps_setting.txt");
        }

        ArrayList<BatchItem> batchItems = LogicMain.getBatchItems(file);
        System.out.println(batchItems.size());
        if (batchItems.size() > 0) {
            item = batchItems.get(0);
            return item;
        } else {
            return null;
        }

    }


}
