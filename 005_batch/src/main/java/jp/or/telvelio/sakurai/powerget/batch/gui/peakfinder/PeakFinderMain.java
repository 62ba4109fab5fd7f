/*
 * Entry point that constructs PeakFinderMain, which in turn constructs a ServicePeakFinder.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.peakfinder;

import jp.or.telvelio.sakurai.powerget.batch.gui.peakfinder.main.ServicePeakFinder;

public class PeakFinderMain {

    public static void main(String[] args) {
        new PeakFinderMain();
    }

    public PeakFinderMain() {
        new ServicePeakFinder();
    }

}
