package jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.peakdetection;

import jp.or.telvelio.sakurai.util.powerftloader.entity.PowerFtData;

/**
 * Analysis logic class for peak detection.
 */
public class LogicPeakDetection
{
    //Perform grouping of peak correspondences for each ion
    public static void doIonGrouping(PowerFtData pfd)
    {
        // A new IonGrouping is created on each call, so no instance is shared between calls.
        IonGrouping ig = new IonGrouping();
        ig.doGrouping(pfd);
    }
}
