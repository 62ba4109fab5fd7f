/*
 * Holds every peak detection setting, the data ranges computed from the master scans, and the
 * detector results copied back by LogicPeakDetection. The constructor calls setParametersDefault,
 * which resets only part of the fields. Fields with their own initializers but missing from
 * setParametersDefault, such as maxPeakWidthFactor or perScanIntensityCutoffRatio, keep whatever
 * value they had when it is called again. ratioHeightShareBackGround, minPeakHeight,
 * minPearsonCor, maxHighestNumber and maxHighestValue start at zero.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PDScan;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.PeakNoSeg;

public class ParamPeakDetection {
	/**
	 * Values for isAutoIntensityLimitCenter, whose default is the median value 1.
	 */
	public static final int AUTO_INTENSITY_LIMIT_CENTER_AVERAGE = 0;
	public static final int AUTO_INTENSITY_LIMIT_CENTER_MEDIAN = 1;
	
	/**
	 * calcModeSensitivitySlope defaults to 0, the value of MODE_SENSITIVITY_SLOPE_BG_NOISE.
	 */
	public static final int MODE_SENSITIVITY_SLOPE_BG_NOISE = 0;
	public static final int MODE_SENSITIVITY_SLOPE_BG_VALLEY = 1;
	public static final int MODE_SENSITIVITY_SLOPE_ABSOLUTE = 2;
	public static final int MODE_SENSITIVITY_SLOPE_RATIO_TOP = 3;
	public static final int MODE_SENSITIVITY_SLOPE_RATIO_MAX_SLOPE = 4;

	
	public int method = 1;
	
	//MS1
	//1回目のカットオフ
	public double ms1FileIntensityCutoff = 0;
	
	// scanPoint
	public boolean isNeighbor;
	public int roundDecimal;
	public double neighborMargin;
	public boolean isNeighborPpm;
	public int neighborGap;

	// bChrom
	public boolean isEnabledIntensityLimit;
	public double intensityLimit;
	public double mergeMargin;
	public boolean isMergePpm;
	public int mergeGap;

	// sChrom
	public boolean isSummation;
	public int numAveCalc;
	public double sdFactorStrongPeakDetection;
	public double confIntervalLargePeak;
	public double sdFactorNoisePeakRejection;
	public boolean isSavitzky;
	public int numSmoothing;
	/**
	 * With the defaults sgNL=10 and sgNR=10, the window holds 10+10+1 = 21 points, which equals
	 * the default numSmoothing.
	 */
	public int sgNL, sgNR;
	public int sgM;
	public int numSmoothingTrial;
	public int numGradient;
	public int thresholdAccumulator;
	public double sensitivitySlope;
	public double minSensitivitySlope = 100;
	public double maxSensitivitySlope = 10000;
	public int calcModeSensitivitySlope = 0;
	public boolean validSensitivitySlopeMinMax = false;
	public int scopeValley = 2;
	public double ratioHeightShareBackGround;
	public double minPeakHeight;
	public double minPearsonCor;
	public int maxHighestNumber;
	public double maxHighestValue;
	public double maxPeakWidthFactor = 2.5;
	
	public double sdFactorSlopeSensitivity;
	public int minScanNo;
	
	public int numSmoothingMin;
	public int sgNLMin, sgNRMin;

	//詳細設定
	public boolean isAutoIntensityLimit = false;
	public int isAutoIntensityLimitCenter = AUTO_INTENSITY_LIMIT_CENTER_MEDIAN;
	public double isAutoIntensityLimitSdFactor = 2;
	public double maxDeconvNeighborMarginPpm = 5;
	//連続するseg番号の最大数
	public int maxScanNumAsValidNoSegWithoutStartEnd = 3;
	public boolean isPrintTest = false;
	//分解結果Intensityカットオフ
	public double perScanIntensityCutoffRatio = 0.5 / 100;
	//最大高さ上位の比例としてpeakを採用するかどうかを決めるhighest peakの最小高さ
	public double minPeakTopHeight = 5000;


	//範囲
	public double minRt, maxRt, minInt, maxInt, minMz, maxMz;

	
	//PeakDetectorDataParam
	public double[][] pdPeakTopData = null;
	public int[][] pdPeakRegionData = null;
	public double[][] pdPeakStartData = null;
	public double[][] pdPeakEndData = null;
	public double[][] pdPeakGoodTopData =null;
	public double[][] pdPeakGoodStartData =null;
	public double[][] pdPeakGoodEndData = null;
	public ArrayList<PDScan> pdScanData = null;
	public ArrayList<PeakNoSeg> peakRegionGroups = null;
	public ArrayList<ClassRealPeakData> allDeconvolutedPeaks = null;
	
	public ParamPeakDetection() {
		setParametersDefault();
	}
	
	/**
	 * ms1FileIntensityCutoff is reset to 0 here, which turns the MS1 file cutoff off.
	 */
	public void setParametersDefault() {
		ms1FileIntensityCutoff = 0d;
		isNeighbor = true;
		roundDecimal = 4;
		neighborMargin = 10;
		isNeighborPpm = true;
		neighborGap = 2;
		isEnabledIntensityLimit = false;
		intensityLimit = 10000;
		mergeMargin = 5;
		isMergePpm = true;
		mergeGap = 2;
		isSummation = true;
		numAveCalc = 20;
		sdFactorStrongPeakDetection = 0.5;
		confIntervalLargePeak = 95;
		sdFactorNoisePeakRejection = 2;
		isSavitzky = true;
		numSmoothing = 21;
		sgNL = 10;
		sgNR = 10;
		sgM = 4;
		numSmoothingTrial = 1;
		numGradient = 3;
		thresholdAccumulator = 2;
		sensitivitySlope = 10000;
		sdFactorSlopeSensitivity = 2;
		minScanNo = 4;
		numSmoothingMin = 5;
		sgNLMin = 3;
		sgNRMin = 3;
		isAutoIntensityLimit = false;
		isAutoIntensityLimitCenter = AUTO_INTENSITY_LIMIT_CENTER_MEDIAN;
		isAutoIntensityLimitSdFactor = 2;
		maxDeconvNeighborMarginPpm = 5;
	}

}
