/*
 * Shows a 400 by 400 status-check window for a peak table and relays its actions back to the
 * owning ServiceTable. The constructor builds the window, gives its panel this controller and the
 * shared ParamTable so the panel can fill its controls, then applies stay-on-top and
 * look-and-feel. Status edits reach the table through statusChanged and
 * setCheckStatusOfSelectedRows.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.status;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ParamTable;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ServiceTable;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

/**
 * Controller class
 */
public class ServiceTableStatus {


    public ServiceTable parent;
    public WindowTableStatus window;
    public PanelTableStatus panel;

    public ParamTable param;

    public ServiceTableStatus(ServiceTable parent, ParamTable param) {

        this.parent = parent;
        this.param = param;

        window = new WindowTableStatus();
        window.setTitle("Checking Status");
        window.setSize(400, 400);

        panel = window.getPanel();

        panel.setService(this);
        panel.setParameter(param);
        panel.setParametersToPanel();

        setWindowStayOnTop();
        LogicMain.setLookAndFeel(window);

    }

    /**
     * Called after a status edit so that the parent rebuilds its table and 2D panel from the
     * changed data.
     */
    public void statusChanged() {
        parent.refreshTableAnd2DPanelData();
    }

    public void setCheckStatusOfSelectedRows(int status, boolean checked) {

        parent.setCheckStatusOfSelectedRows(status, checked);

    }

    /**
     * Reads param.isStayOnTop at call time, so calling it again after that flag changes re-applies
     * it to the window.
     */
    public void setWindowStayOnTop() {
        window.setAlwaysOnTop(param.isStayOnTop);
    }


    public void setWindowVisible(boolean b) {

        if (window != null) {
            window.setVisible(b);
        }

    }

}
