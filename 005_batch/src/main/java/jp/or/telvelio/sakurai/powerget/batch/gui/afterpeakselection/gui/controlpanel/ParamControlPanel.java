package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel;

//--------------------------------------------------------------------------------------------------
/**
 * This class handles parameters for the control panel: m/z, rt and their margins. 
 */
public class ParamControlPanel
{
    /**
     * Each margin is a distance below or above its centre value. The m/z margins are in Da unless
     * isPpmMzMargin is true.
     */
    public double mz = 400.0;
    public double rt = 30.0;
    public double mzMarginLower = 3.0;
    public double mzMarginUpper = 3.0;
    public double rtMarginLower = 1.0;
    public double rtMarginUpper = 1.0;
    public boolean isPpmMzMargin = false;
}
//--------------------------------------------------------------------------------------------------
