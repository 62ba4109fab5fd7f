/*
 * Lazily created shared holder for the current ServiceMain, ParamMain and DataMain. Getters return
 * null until the matching setter is called, and each setter replaces the previous reference for
 * every caller of getInstance.
 */
package jp.or.telvelio.sakurai.powerget.batch.main;

public class ManagerMain {

    private static ManagerMain manager = null;

    private ServiceMain serviceMain = null;
    private ParamMain paramMain = null;
    private DataMain dataMain = null;

    /**
     * Declared protected, not private, so subclasses or classes in this package can still create
     * instances besides the shared one.
     */
    protected ManagerMain() {

    }

    public static ManagerMain getInstance() {

        if (manager == null) {
            manager = new ManagerMain();
        }

        return manager;
    }

    public ParamMain getParamMain() {
        return this.paramMain;
    }

    public void setParamMain(ParamMain param) {
        this.paramMain = param;
    }

    public ServiceMain getServiceMain() {
        return this.serviceMain;
    }

    public void setServiceMain(ServiceMain main) {
        this.serviceMain = main;
    }

    public DataMain getDataMain() {
        return this.dataMain;
    }

    public void setDataMain(DataMain data) {
        this.dataMain = data;
    }

}
