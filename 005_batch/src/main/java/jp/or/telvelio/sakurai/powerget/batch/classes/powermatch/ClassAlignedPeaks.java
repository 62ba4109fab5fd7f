/*
 * Holds the result of merging several peak groups into one aligned peak: the member groups, an
 * averaged MS2 spectrum, an aligned base peak intensity and the largest intensity, mass and
 * retention time deviations among the members. It adds no logic of its own, so the code that
 * builds the alignment fills every field through the setters.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;

/**
 * Class implementation of merged (aligned) peaks.
 * 
 *
 */
public class ClassAlignedPeaks extends ClassPeakGroup{
	/**
	 * Stored by reference, not copied, so later changes to the caller's array show here too; null
	 * until set.
	 */
	private ClassPeakGroup[] peakGroups = null;
	private ClassMs2Data aveMs2Data = null;
	private double basePeakIntAlign;
	
	//deviations
	private double maxDeltaInt = 0d;
	/**
	 * All five deviation fields start at 0 until set, so a 0 can mean either no deviation or a
	 * value never filled in.
	 */
	private double maxDeltaIntPercent = 0d;
	private double maxDeltaMass = 0d;
	private double maxDeltaMassActual = 0d;
	private double maxDeltaRt = 0d;
	
	public ClassPeakGroup[] getPeakGroups() {
		return peakGroups;
	}

	public void setPeakGroups(ClassPeakGroup[] peakGroups) {
		this.peakGroups = peakGroups;
	}

	public ClassMs2Data getAveMs2Data() {
		return aveMs2Data;
	}

	public void setAveMs2Data(ClassMs2Data aveMs2Data) {
		this.aveMs2Data = aveMs2Data;
	}

	public double getBasePeakIntAlign() {
		return basePeakIntAlign;
	}

	public void setBasePeakIntAlign(double basePeakIntAlign) {
		this.basePeakIntAlign = basePeakIntAlign;
	}

	public double getMaxDeltaInt() {
		return maxDeltaInt;
	}

	public void setMaxDeltaInt(double maxDeltaInt) {
		this.maxDeltaInt = maxDeltaInt;
	}

	public double getMaxDeltaMass() {
		return maxDeltaMass;
	}

	public void setMaxDeltaMass(double maxDeltaMass) {
		this.maxDeltaMass = maxDeltaMass;
	}

	public double getMaxDeltaMassActual() {
		return maxDeltaMassActual;
	}

	public void setMaxDeltaMassActual(double maxDeltaMassActual) {
		this.maxDeltaMassActual = maxDeltaMassActual;
	}

	public double getMaxDeltaRt() {
		return maxDeltaRt;
	}

	public void setMaxDeltaRt(double maxDeltaRt) {
		this.maxDeltaRt = maxDeltaRt;
	}

	public double getMaxDeltaIntPercent() {
		return maxDeltaIntPercent;
	}

	public void setMaxDeltaIntPercent(double maxDeltaIntPercent) {
		this.maxDeltaIntPercent = maxDeltaIntPercent;
	}
	
}
