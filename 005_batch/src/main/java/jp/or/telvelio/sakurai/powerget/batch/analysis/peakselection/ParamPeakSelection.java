/*
 * Holds the thresholds for peak selection: ion count, intensity, correlation and p-value limits,
 * RT and m/z ranges, rules for removing constant peaks, peak-top height limits, and plot bounds.
 * Field initializers run before the constructor, so values given at declaration are already set
 * when setDefault runs.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection;

public class ParamPeakSelection {
	
	public int fMinIonNo;
	public double fMinInt;
	public double fMinCor;
	public double fMaxPValue;
	public double fMinRt;
	public double fMaxRt;
	public double fMinMz;
	public double fMaxMz;
	public double fMinCorCos;
	public double fMaxPValueCos;
	
	public double fMinIonValidRatio = 0.6;
	public double fMaxNeighborDifPpm = 4.0;
	
	public boolean isRemoveConstantPeaks;
	public double constantPpm;
	public int constantLimitNum;
	public double constantLimitRatio;
	public double constantLimitCor = 0.6;
	
	public double constantRt = 2.0;
	public boolean constantOnlyValid = false;
	
	
	public double minPeakTopHeight = 5000.0;
	public double maxMinTopRatio = 0.3;
	
	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	
	public double maxPeakInt;
	
	
	
	public ParamPeakSelection() {
		setDefault();
	}
	
	/**
	 * Resets only the ten f-prefixed filter fields. Every other field keeps its initializer value,
	 * or the Java default (0, 0.0 or false) if it has none, so calling this later does not restore
	 * those fields.
	 */
	public void setDefault() {
		fMinIonNo = 5;
		fMinInt = 10.0;
		fMinCor = 0.5;	
		fMaxPValue = 0.001;
		fMinRt = -1.0;
		fMaxRt = -1.0;
		fMinMz = -1.0;
		fMaxMz = -1.0;
		fMinCorCos = -1.0;
		fMaxPValueCos = 100.0;
	}

}
