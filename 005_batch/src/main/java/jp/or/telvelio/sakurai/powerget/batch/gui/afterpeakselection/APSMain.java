package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ServiceAPSMain;

//--------------------------------------------------------------------------------------------------
/**
 * This class runs the main method.
 */
public class APSMain
{

    //----------------------------------------------------------------------------------------------
    /**
     * This method runs the main method.
     * @param args the command-line arguments
     */
    public static void main(String[] args)
    {
        // The instance is created only for what its constructor does; the local variable is never
        // read again.
        APSMain app = new APSMain();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This constructor makes and set up the class to this.
     */
    public APSMain()
    {
        // All start-up work is left to the ServiceAPSMain constructor, and the reference to it is
        // not kept.
        ServiceAPSMain service = new ServiceAPSMain();
    }
}
//--------------------------------------------------------------------------------------------------
