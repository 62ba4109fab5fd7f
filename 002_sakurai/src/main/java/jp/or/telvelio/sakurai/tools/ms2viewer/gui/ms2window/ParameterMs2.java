/*
 * MS/MS view settings: the decimal value PanelMs2 edits, default 5, and a precursor-mass flag,
 * default false.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;

public class ParameterMs2 implements IGuiParameter {
	public int decimal = 5;
	public boolean withPrecursorMass = false;
}
