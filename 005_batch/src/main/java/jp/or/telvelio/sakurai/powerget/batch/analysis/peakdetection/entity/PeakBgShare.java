/*
 * Collects PeakNoSeg entries in order and reports the start point of the first entry, the end
 * point of the last entry and the most intense top point; the valid flag is pushed down to every
 * entry.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.PeakNoSeg;

public class PeakBgShare {
	public ArrayList<PeakNoSeg> noSegPeaks = new ArrayList<PeakNoSeg>();
	public PeakPoint maxPeakPoint = null;
	public boolean valid = true;
	public PeakBgShare(){
	}

	public PeakPoint getFirstPeakPoint() {
		if(noSegPeaks.size() == 0) return null;
		return noSegPeaks.get(0).getFirstPeak().peakStart;
	}

	public PeakPoint getLastPeakPoint() {
		if(noSegPeaks.size() == 0) return null;
		return noSegPeaks.get(noSegPeaks.size()-1).getLastPeak().peakEnd;
	}

	/**
	 * Returns null when no top intensity is above 0, because max starts at 0.0 and only grows on a
	 * strictly larger value; on a tie the earlier entry is kept.
	 */
	public PeakPoint getTopPeakPoint() {
		if(noSegPeaks.size() == 0) return null;
		double max = 0.0;
		PeakPoint ret = null;
		for(PeakNoSeg ns : noSegPeaks){
			double now = ns.getTopPeakPoint().intensity;
			if(max < now) {
				max = now;
				ret = ns.getTopPeakPoint();
			}
		}
		return ret;
	}

	public void setValidAllNoSegPeaks(boolean b) {
		this.valid = b;
		for(PeakNoSeg ns : noSegPeaks){
			ns.setValidAllPeaks(b);
		}
	}
}
