/*
 * Groups the per-stage data objects for detection, selection, characterization, editing and MS2
 * preparation into one object. ServiceAPSMain creates it and hands it to ManagerMain.
 */
package jp.or.telvelio.sakurai.powerget.batch.main;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation.DataMs2Prep;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.DataPeakCharact;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.DataPeakDetection;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.DataPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection.DataPeakSelection;

public class DataMain {
    
    
    public DataPeakDetection dataPeakDetection;
    public DataPeakSelection dataPeakSelection;
    public DataPeakCharact dataPeakCharact;
    public DataPeakEditor dataPeakEditor;
    public DataMs2Prep dataMs2Prep;
    
    /**
     * Each stage object is created here, so no field is null right after construction. A new
     * DataMain therefore starts every stage from empty objects.
     */
    public DataMain() {

        dataPeakDetection = new DataPeakDetection();
        dataPeakSelection = new DataPeakSelection();
        dataPeakCharact = new DataPeakCharact();
        dataPeakEditor = new DataPeakEditor();
        dataMs2Prep = new DataMs2Prep();

    }
    
}
