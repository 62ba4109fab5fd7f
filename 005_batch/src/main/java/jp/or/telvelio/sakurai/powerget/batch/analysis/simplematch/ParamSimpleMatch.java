/*
 * Carries the settings of a matching or alignment run and the working results kept with it: string
 * labels and string values name the options, while integer codes hold the chosen option in memory.
 * The getParamValue methods turn those codes back into the string values. The remaining fields
 * start at Java defaults or the listed values until other code assigns them.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.PairData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

public class ParamSimpleMatch {
    public static final String PARAM_LABEL_ALIGNMENT_METHOD = "alignment.method";
    public static final String PARAM_LABEL_MODE_RT = "mode_rt";
    public static final String PARAM_LABEL_METHOD_REGRESSION = "method_regression";
    public static final String PARAM_LABEL_OUTPUT_TYPE = "output_type";
    public static final String PARAM_LABEL_METHOD_BOTH_BEST_MATCH = "method_both_best_match";
    public static final String PARAM_LABEL_MARGIN_RT_REF = "margin_rt_ref";
    public static final String PARAM_LABEL_MARGIN_RT_TARGET = "margin_rt_target";
    public static final String PARAM_LABEL_MARGIN_MASS_RESOLUTION_HIGH = "margin_mass_resolution_high";
    public static final String PARAM_LABEL_MARGIN_MASS_RESOLUTION_LOW = "margin_mass_resolution_low";
    public static final String PARAM_LABEL_FWHM_FACTOR = "factor_fwhm";
    public static final String PARAM_LABEL_FWHM_MIN = "min_fwhm";
    public static final String PARAM_LABEL_FWHM_MAX = "max_fwhm";

    public static final String PARAM_VALUE_MODE_RT_STATIC = "static";
    public static final String PARAM_VALUE_MODE_RT_FWHM = "fwhm";
    public static final String PARAM_VALUE_OUTPUT_TYPE_IDS = "ids";
    public static final String PARAM_VALUE_OUTPUT_TYPE_DETAILS = "details";

    public static int MODE_RT_STATIC = 0;
    public static int MODE_RT_FWHM = 1;

    public static int METHOD_FWHM_WITH_REGRESSION = 10;
    public static int METHOD_FWHM_WITHOUT_REGRESSION = 11;

    public static int OUTPUT_TYPE_DETAILS = 20;
    public static int OUTPUT_TYPE_IDS = 21;

    public static final int ALIGNMENT_METHOD_ORIGINAL = 0;
    public static final int ALIGNMENT_METHOD_LIGHT = 1;

    /**
     * Defaults are original alignment, FWHM RT mode, regression on, detailed output and both-best
     * matching enabled, so an unset option keeps these.
     */
    public int alignmentMethod = ALIGNMENT_METHOD_ORIGINAL;

    public int modeRt = MODE_RT_FWHM;

    public int method = METHOD_FWHM_WITH_REGRESSION;

    public int outputType = OUTPUT_TYPE_DETAILS;

    public boolean doBothBestMatch = true;

    /**
     * These margins and the FWHM bounds have no initializer and stay 0.0 until assigned.
     */
    public double marginRtRef;
    public double marginRtTarget;

    public double marginMzPpmResolutionHigh = 5d;
    public double marginMzPpmResolutionLow = 7d;

    public double factorFWHM;
    public double minFWHM;
    public double maxFWHM;

    /**
     * refData and tarData are separate empty containers per instance, never shared between
     * parameter objects.
     */
    public DataSimpleMatch refData = new DataSimpleMatch();
    public DataSimpleMatch tarData = new DataSimpleMatch();

    public double marginMzPpm = 5d;

    public Sample sample;

    /**
     * These fields have no initializer and stay 0.0 until assigned.
     */
    public double slope;
    public double intercept;
    public double r2;
    public double disAve;
    public double disSd;
    public double disFactor;
    public double intFactor;

    /**
     * These collections start null, so they must be assigned before use.
     */
    public ArrayList<PairData> matchedPairs;

    public HashMap<CheckFileRecord, Integer> refNums;
    public HashMap<CheckFileRecord, Integer> tarNums;
    public HashMap<CheckFileRecord, CheckFileRecord> bestPairs;
    public HashSet<CheckFileRecord> usedRefs;
    public HashSet<CheckFileRecord> usedTars;

    /**
     * Any code other than the two RT modes maps to an empty string.
     */
    public String getParamValueModeRt(){
        if(modeRt == MODE_RT_STATIC)
            return PARAM_VALUE_MODE_RT_STATIC;
        else if(modeRt == MODE_RT_FWHM)
            return PARAM_VALUE_MODE_RT_FWHM;
        else
            return "";
    }

    /**
     * Any code other than the two output types maps to an empty string.
     */
    public String getParamValueOutputType(){
        if(outputType == OUTPUT_TYPE_IDS)
            return PARAM_VALUE_OUTPUT_TYPE_IDS;
        else if(outputType == OUTPUT_TYPE_DETAILS)
            return PARAM_VALUE_OUTPUT_TYPE_DETAILS;
        else
            return "";
    }

    /**
     * True only for METHOD_FWHM_WITH_REGRESSION; the without-regression code and any unknown code
     * both give false.
     */
    public boolean getParamValueMethodRegression(){
        if(method == METHOD_FWHM_WITH_REGRESSION)
            return true;
        else
            return false;
    }
}
