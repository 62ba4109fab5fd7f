package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.entity.Shift;

/**
 * Shared by the "Range" tab (range1: min and max) and the "Location" tab (range2: base, minus,
 * plus and m/z shift), so that both tabs show the same range.
 */
public class ParameterRange {

	// Range
	public double range1_rtMin = 0;
	public double range1_rtMax = 0;
	public double range1_mzMin = 0;
	public double range1_mzMax = 0;

	// Location
	public double range2_rtBase = 0;
	public double range2_rtMinus = 1.0;
	public double range2_rtPlus = 1.0;
	public double range2_mzBase = 0;
	public double range2_mzMinus = 5.0;
	public double range2_mzPlus = 5.0;
	public int range2_mzShiftFolds = 0;
	public double range2_mzShift_Panel = 0;
	public double range2_mzShift = 0;
	public Shift range2_mzShiftsSelected = null;
	public ArrayList<Shift> range2_mzShifts = new ArrayList<Shift>();

	public String errMsg = "";

	public ParameterRange() {
		setRange2();
	}

	/**
	 * Location from Range: the base is the centre less the m/z shift, minus and plus are half the
	 * width.
	 */
	public void setRange1() {
		range2_rtBase = (range1_rtMin + range1_rtMax) / 2.0;
		range2_rtMinus = range2_rtBase - range1_rtMin;
		range2_rtPlus = range1_rtMax - range2_rtBase;
		double mzCenter = (range1_mzMin + range1_mzMax) / 2.0;
		range2_mzBase = mzCenter - range2_mzShift;
		range2_mzMinus = mzCenter - range1_mzMin;
		range2_mzPlus = range1_mzMax - mzCenter;
	}

	/**
	 * Range from Location: base - minus to base + plus, m/z moved by the shift.
	 */
	public void setRange2() {
		range1_rtMin = range2_rtBase - range2_rtMinus;
		range1_rtMax = range2_rtBase + range2_rtPlus;
		range1_mzMin = range2_mzBase + range2_mzShift - range2_mzMinus;
		range1_mzMax = range2_mzBase + range2_mzShift + range2_mzPlus;
	}
}
