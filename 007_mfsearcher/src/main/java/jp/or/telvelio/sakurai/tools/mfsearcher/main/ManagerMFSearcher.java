/*
 * Holds application-wide shared state as public fields of one lazily created instance: the
 * calculator, the parameters, the data, two result tables and a mode value; LogicSearch reads
 * param.serverUrl from it to build query URLs.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableN2D;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class ManagerMFSearcher {
    private static ManagerMFSearcher manager = null;

    public MfCalculator calcMF;
    public ParamMFSearcher param;

    public DataMFSearcher data;
    public TableMain table;

    public TableN2D tableN2D;


    public int mode = 0;


    private ManagerMFSearcher() {
    }

    public static ManagerMFSearcher getInstance() {

        if (manager == null) {
            manager = new ManagerMFSearcher();
        }

        return manager;
    }

}
