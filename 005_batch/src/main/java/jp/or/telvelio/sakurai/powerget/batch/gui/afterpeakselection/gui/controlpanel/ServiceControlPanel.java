package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;

//--------------------------------------------------------------------------------------------------
/**
 * This class makes an instance of the control panel, and set region of the selected region. 
 */
public class ServiceControlPanel
{
    private ManagerMainAPS managerAPS = null;

    public PanelControlPanel panel = null;
    public ParamControlPanel param = null;

    //----------------------------------------------------------------------------------------------
    /**
     * This constructor makes the instance from the control panel class and set parameters. 
     */
    public ServiceControlPanel()
    {
        // The panel comes from the main window, so that window must already exist. param is handed
        // to the panel before setParametersToPanel, which reads it.
        managerAPS = ManagerMainAPS.getInstance();
        param = new ParamControlPanel();
        panel = managerAPS.serviceAPSMainWindow.getWindow().getPanel().getPanelControlPanel();
        panel.setParameter(param);
        panel.setService(this);
        panel.setParametersToPanel();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This sets a window region to the selected window. 
     */
    public void setRegion()
    {
        // The x range is retention time: rt 30 with margins 1 and 1 gives 29 to 31.
        double xmin = param.rt - param.rtMarginLower;
        double xmax = param.rt + param.rtMarginUpper;

        double mzMarginLower = param.mzMarginLower;
        double mzMarginUpper = param.mzMarginUpper;
        if (param.isPpmMzMargin)
        {
            // A ppm margin scales with the mass: 3 ppm at m/z 400 is 3 * 400 / 1000000 = 0.0012,
            // giving 399.9988 to 400.0012.
            mzMarginLower = param.mzMarginLower * param.mz / 1000000.0;
            mzMarginUpper = param.mzMarginUpper * param.mz / 1000000.0;
        }
        double ymin = param.mz - mzMarginLower;
        double ymax = param.mz + mzMarginUpper;
        managerAPS.serviceMassChroView.drawPart2D(xmin, xmax, ymin, ymax);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This sets the rt and m/z values. 
     * @param rt the retention time
     * @param mass the mass (m/z) value
     */
    public void setRtAndMz(double rt, double mass)
    {
        // Only the centre values change; the margins and the unit are kept. The panel is
        // refreshed, but nothing is redrawn until setRegion runs.
        param.mz = mass;
        param.rt = rt;
        panel.setParametersToPanel();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This gets parameters in the GUI panel. 
     */
    public void getParametersFromPanel()
    {
        panel.getParametersFromPanel();
    }
}
//--------------------------------------------------------------------------------------------------
