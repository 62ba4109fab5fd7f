/*
 * Declares no members, so only the default constructor runs.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.peakfinder.main;

public class ServicePeakFinder {

}
