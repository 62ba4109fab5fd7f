/*
 * Holds the layer names and draw flags shared by the 2D view. The layer names are compared by
 * string equality with each layer's name during drawing, and the mode constants tell the service
 * whether a dragged area is selected or set invalid.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

public class ParamMCV2D {
	/**
	 * These are public static and not final, so any code can reassign them. Drawing then matches
	 * layers against the new value.
	 */
	public static String LAYER_2D_MAIN = "main";
	public static String LAYER_2D_MS2_IONS = "ms2 ions";
	public static String LAYER_2D_ALL_PEAKS = "all peaks";
	public static String LAYER_2D_MONOISOTOPIC_PEAKS = "monoisotopic peaks";
	public static String LAYER_2D_FILTERED_PEAKS = "filtered peaks";
	public static String LAYER_2D_FILTERED_GROUPS = "filtered groups";
	public static String LAYER_2D_VALID_PEAKS = "valid peaks";
	public static String LAYER_2D_CHECKED_PEAKS = "checked peaks";
	public static String LAYER_2D_LOCKED_PEAKS = "locked peaks";
	public static String LAYER_2D_SELECTED_PEAKS = "selected peaks";
	public static String LAYER_2D_ANCHORED_PEAKS = "anchored peaks";
	public static String LAYER_2D_SELECTED_IONS = "selected ions";
	public static String LAYER_2D_PICKED_PEAKS = "picked peaks";
	public static String LAYER_2D_RULER = "ruler";
	/**
	 * These values are passed as the mode argument of setSelectedArea from the mouse-release hook.
	 */
	public static int MODE_AREA_SELECT = 0;
	public static int MODE_AREA_SET_INVALID = 1;
	
	/**
	 * By default only the all-peaks, selected, anchored, selected-ion and picked layers are drawn.
	 */
	public boolean drawMs2Ions = false;
	public boolean drawAllPeaks = true;
	public boolean drawMonoIsotopicPeaks = false;
	public boolean drawFilteredPeaks = false;
	public boolean drawFilteredGroups = false;
	public boolean drawValidPeaks = false;
	public boolean drawCheckedPeaks = false;
	public boolean drawLockedPeaks = false;
	public boolean drawSelectedPeaks = true;
	public boolean drawAnchoredPeaks = true;
	public boolean drawSelectedIons = true;
	public boolean drawPickedPeaks = true;
}
