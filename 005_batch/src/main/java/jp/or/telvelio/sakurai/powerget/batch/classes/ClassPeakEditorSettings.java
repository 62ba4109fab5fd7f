/*
 * Holds a single setting, the default ionization mode, which stays at -3 until set and is rendered
 * by toString as one DefaultIonizationMode=value line.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassPeakEditorSettings {

    // ionization mode
    private int defaultIonizationMode = -3;

    @Override
    public String toString() {
        String sep = System.getProperty("line.separator");
        String ret = "";
        // The line ends with the platform line separator, so the output differs between systems.
        ret += "DefaultIonizationMode=" + defaultIonizationMode + sep;
        return ret;
    }

    public int getDefaultIonizationMode() {
        return defaultIonizationMode;
    }

    public void setDefaultIonizationMode(int defaultIonizationMode) {
        this.defaultIonizationMode = defaultIonizationMode;
    }

}
