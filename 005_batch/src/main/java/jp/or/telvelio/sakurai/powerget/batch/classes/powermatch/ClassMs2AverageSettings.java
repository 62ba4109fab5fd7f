/*
 * Holds the options for building a consensus MS2 spectrum: rounding digits, a highest intensity
 * value, two reject switches and their percent cutoffs. The constructor sets defaults and toString
 * writes them as one tab-separated line.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

/**
 * Settings of creating consensus MS2.
 *
 */
public class ClassMs2AverageSettings {
	private int roundDecimal;
	private double highestIntensity;
	private boolean rejectByDataNum;
	private boolean rejectByIntensity;
	
	private double cutoffDataNumPercent;
	private double cutoffIntensityPercent;
	
	public ClassMs2AverageSettings(){
		this.roundDecimal = 1;
		this.highestIntensity = 1000d;
		this.rejectByDataNum = false;
		this.rejectByIntensity = false;
		
		this.cutoffDataNumPercent = 50d;
		this.cutoffIntensityPercent = 0.1d;
	}
	
	@Override
	public String toString(){
		// Values appear without names, in fixed field order and with no trailing tab or newline;
		// with defaults the result is 1, 1000.0, false, false, 50.0 and 0.1 joined by tabs. Any
		// code parsing this line depends on that order.
		String ret = "";
		
		ret += roundDecimal + "\t";
		ret += highestIntensity + "\t";
		ret += rejectByDataNum + "\t";
		ret += rejectByIntensity + "\t";
		ret += cutoffDataNumPercent + "\t";
		ret += cutoffIntensityPercent;
		
		return ret;
	}
	
	public double getCutoffDataNumPercent() {
		return cutoffDataNumPercent;
	}

	public void setCutoffDataNumPercent(double cutoffDataNumPercent) {
		this.cutoffDataNumPercent = cutoffDataNumPercent;
	}

	public double getCutoffIntensityPercent() {
		return cutoffIntensityPercent;
	}

	public void setCutoffIntensityPercent(double cutoffIntensityPercent) {
		this.cutoffIntensityPercent = cutoffIntensityPercent;
	}

	public double getHighestIntensity() {
		return highestIntensity;
	}
	public void setHighestIntensity(double highestIntensity) {
		this.highestIntensity = highestIntensity;
	}
	public boolean isRejectByDataNum() {
		return rejectByDataNum;
	}
	public void setRejectByDataNum(boolean rejectByDataNum) {
		this.rejectByDataNum = rejectByDataNum;
	}
	public boolean isRejectByIntensity() {
		return rejectByIntensity;
	}
	public void setRejectByIntensity(boolean rejectByIntensity) {
		this.rejectByIntensity = rejectByIntensity;
	}
	public int getRoundDecimal() {
		return roundDecimal;
	}
	public void setRoundDecimal(int roundDecimal) {
		this.roundDecimal = roundDecimal;
	}
	
}
