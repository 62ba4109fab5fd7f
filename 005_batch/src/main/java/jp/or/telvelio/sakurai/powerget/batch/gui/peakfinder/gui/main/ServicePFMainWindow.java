package jp.or.telvelio.sakurai.powerget.batch.gui.peakfinder.gui.main;

/**
 * Controller class.
 */
public class ServicePFMainWindow {

}
