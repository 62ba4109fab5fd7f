/*
 * Plain state object for the mass chromatogram window, read and written by PanelMassChro. It holds
 * the 2D layer names, the jump targets and margins, the current and clicked coordinates, the
 * selected fragment plots, intensity scaling values and a synchronize flag with its index. Values
 * shared with the main window are reached through paramMain.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class ParameterMassChro implements IGuiParameter {
	/**
	 * Keys naming the 2D graph layers; they are static but not final, so every instance shares
	 * them.
	 */
	public static String LAYER_2D_MAIN = "main";
	public static String LAYER_2D_MARK1 = "mark1";
	public static String LAYER_2D_MARK2 = "mark2";
	public static String LAYER_2D_MS2 = "ms2";
	public static String LAYER_2D_SELECTED_FRAGMENTS = "selected fragments";
	public static String LAYER_2D_MS2_HIGHLIGHT = "ms2highlight";
	public static String LAYER_2D_CONTSHIFT = "contshift";
	
	/**
	 * Must be set before PanelMassChro fills or reads its widgets, since the cutoff ratio and the
	 * MCV link flag are taken from it.
	 */
	public ParamMain paramMain = null;
	
	public boolean drawRuler = true;

	public boolean drawPrecursorIons = false;
	
	
	/** ジャンプMz の指定値 */
	public double jumpMass = 0.0;
	/**
	 * Defaults 5.0 and 3.0 differ from the panel's initial texts 0.001 and 1; setParametersToPanel
	 * replaces the texts with these values.
	 */
	public double jumpMassMargin = 5.0;
	
	/** ジャンプRt の指定値 */
	public double jumpRt = 0.0;
	public double jumpRtMargin = 3.0;
	
	public double currentRt = 0.0;
	public double currentMz = 0.0;
	
	public double clickedRt = 0.0;
	public double clickedMz = 0.0;
	
	public ArrayList<PlotData> plotDataSelectedFragments;
	
	public double maxIonIntOfFirstData = 0.0;
	public double ratioForColorStrengthBase = 0.1;
	/**
	 * An index of -1 means no synchronized index; synchronizeIndex starts there while synchronize
	 * starts false.
	 */
	public final static int INDEX_NOTSYNCHRONIZED = -1;

	private boolean synchronize = false;
	private int synchronizeIndex = INDEX_NOTSYNCHRONIZED;
	public boolean isSynchronize() {
		return synchronize;
	}
	public void setSynchronize(boolean synchronize) {
		this.synchronize = synchronize;
	}
	public int getSynchronizeIndex() {
		return synchronizeIndex;
	}
	public void setSynchronizeIndex(int synchronizeIndex) {
		this.synchronizeIndex = synchronizeIndex;
	}
	

}
