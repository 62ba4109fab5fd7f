/*
 * Serializable holder for a single int setting, the default ionization mode, which starts at -3
 * and prints as one key=value line.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy;

import java.io.Serializable;

public class PeakEditorSettings implements Serializable {
	private int defaultIonizationMode;
	
	public PeakEditorSettings(){
		defaultIonizationMode = -3;
	}

	@Override
	public String toString() {
		// The line ends with the platform's line separator, so the text differs between operating
		// systems.
		String sep = System.getProperty("line.separator");
		String ret = "";
		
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
