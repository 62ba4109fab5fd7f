/*
 * Names the two MS2 graph layers as instance fields.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

public class ParamMs2View {
	
	public String
		LAYER_NAME_MAIN = "main",
		LAYER_NAME_PRECURSOR = "precursor";
	
}
