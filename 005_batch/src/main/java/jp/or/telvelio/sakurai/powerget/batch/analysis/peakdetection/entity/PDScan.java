/*
 * Holds the per-scan values used in peak detection: retention time, raw and derived intensities,
 * boundary flags, and the integer MODE codes that StartEnd uses to pick which intensity field to
 * scan.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity;

public class PDScan {
	public static int MODE_ORG = 0;
	public static int MODE_SMOOTHED = 1;
	public static int MODE_NOISE = 2;
	public static int MODE_AVERAGE = 3;
	public static int MODE_NOISE_AVERAGE = 4;
	public static int MODE_SD = 5;
	public static int MODE_SD_NOISE= 6;
	public static int MODE_SLOPE = 7;


	/**
	 * A value of -1 marks a field that is not yet set, while the statistics below start at 0.0.
	 */
	public int no = -1;
	public double rt = -1;
	public double intensityOrg = -1;
	public double intensityTmp = -1;
	public double intensityTmp2 = -1;
	public double intensityTmpRet = -1;
	public double intensitySmoothed = -1;
	public boolean isTop = false;
	public boolean isStart = false;
	public boolean isEnd = false;
	public boolean isValley = false;
	public double slope = 0.0;
	public double intensityAverage = 0.0;
	public double intensityNoiseScan = 0.0;
	public double sd = 0.0;
	public double sdNoise = 0.0;
	public double intensityNoiseAverage = 0.0;
}
