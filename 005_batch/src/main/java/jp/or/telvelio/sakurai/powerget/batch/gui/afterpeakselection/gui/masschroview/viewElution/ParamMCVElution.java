/*
 * String keys that name the layers of the elution chart, one for each curve list in
 * PlotDataElution. Each key is a distinct string.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

public class ParamMCVElution {
	/**
	 * The ion keys match the orgIons, peripheralIons and realIons lists, which are filled by
	 * setData, setPeripheralIonsData and setSmoothedIonsData.
	 */
	public static String LAYER_ELUTION_ORG_IONS       = "org ions";
	public static String LAYER_ELUTION_PERIPHERAL_IONS = "peripheral ions";
	public static String LAYER_ELUTION_SMOOTHED_IONS       = "smoothed ions";
	/**
	 * The "pp" keys match the peak-picking lists filled by setPPIonGroupData. The VALID variants
	 * hold peaks whose valid flag is set, and the plain ones hold the rest.
	 */
	public static String LAYER_ELUTION_PP_INT_ORG       = "pp int org";
	public static String LAYER_ELUTION_PP_INT_SMOOTHED  = "pp int smoothed";
	public static String LAYER_ELUTION_PP_INT_AVERAGE   = "pp int average";
	public static String LAYER_ELUTION_PP_INT_SD        = "pp int sd";
	public static String LAYER_ELUTION_PP_INT_NOISE     = "pp int noise";
	public static String LAYER_ELUTION_PP_INT_NOISE_AVERAGE   = "pp int noise average";
	public static String LAYER_ELUTION_PP_INT_NOISE_SD  = "pp int noise sd";
	public static String LAYER_ELUTION_PP_PEAK_TOP      = "pp peak top";
	public static String LAYER_ELUTION_PP_PEAK_TOP_VALID     = "pp peak top valid";
	public static String LAYER_ELUTION_PP_PEAK_START    = "pp peak start";
	public static String LAYER_ELUTION_PP_PEAK_START_VALID   = "pp peak start valid";
	public static String LAYER_ELUTION_PP_PEAK_END      = "pp peak end";
	public static String LAYER_ELUTION_PP_PEAK_END_VALID     = "pp peak end valid";
	public static String LAYER_ELUTION_PP_PEAK_VALLEY   = "pp peak valley";

}
