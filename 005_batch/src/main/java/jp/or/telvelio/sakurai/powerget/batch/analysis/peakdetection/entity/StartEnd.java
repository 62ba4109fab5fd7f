/*
 * Records the first and last indexes of positive intensity in a PDScan list for the raw, smoothed
 * and noise series, and widens the smoothed or noise range by half a window, clamped to the list
 * bounds.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity;

import java.util.ArrayList;

public class StartEnd {
	public int startIndexOrg = -1;
	public int endIndexOrg = -1;
	public int half = 0;
	public int startIndexSmoothed = -1;
	public int endIndexSmoothed = -1;
	public int startIndexNoise = -1;
	public int endIndexNoise = -1;
	public int startIndexSmoothedHalf = -1;
	public int endIndexSmoothedHalf = -1;
	public int startIndexNoiseHalf = -1;
	public int endIndexNoiseHalf = -1;


	/**
	 * setStartAndEnd for the same mode must run first, because the half ranges extend the stored
	 * indexes. The window is capped at the list size and made odd: pointNum 6 with 10 scans gives
	 * 7 and half 3, so start 1 becomes 0 and end 8 becomes 9.
	 */
	public void setStartAndEndHalf(int mode, ArrayList<PDScan> pdData, int pointNum) {
		int pNum = pointNum;
		// A window of one point or fewer leaves half and every range unchanged.
		if(pNum <= 1) return;
		if(pdData.size() < pNum) pNum = pdData.size();
		if(pNum % 2 == 0) pNum++;
		half = (pNum-1)/2;

		if(mode == PDScan.MODE_SMOOTHED){
			startIndexSmoothedHalf = startIndexSmoothed-half;
			if(startIndexSmoothedHalf < 0) startIndexSmoothedHalf = 0;
			endIndexSmoothedHalf = endIndexSmoothed+half;
			if(pdData.size()-1 < endIndexSmoothedHalf) endIndexSmoothedHalf = pdData.size()-1;
		}

		if(mode == PDScan.MODE_NOISE){
			startIndexNoiseHalf = startIndexNoise-half;
			if(startIndexNoiseHalf < 0) startIndexNoiseHalf = 0;
			endIndexNoiseHalf = endIndexNoise+half;
			if(pdData.size()-1 < endIndexNoiseHalf) endIndexNoiseHalf = pdData.size()-1;
		}

	}




	/**
	 * Scans the whole list and keeps the first and last index whose chosen intensity is strictly
	 * positive; both stay -1 if none is. Calling it again keeps the earlier start but can move the
	 * end.
	 */
	public void setStartAndEnd(int mode, ArrayList<PDScan> pdData) {
		for(int i=0; i<pdData.size(); i++){
			if(mode == PDScan.MODE_ORG && 0.0 < pdData.get(i).intensityOrg){
				if(startIndexOrg == -1) startIndexOrg = i;
				endIndexOrg = i;
			}
			if(mode == PDScan.MODE_SMOOTHED && 0.0 < pdData.get(i).intensitySmoothed){
				if(startIndexSmoothed == -1) startIndexSmoothed = i;
				endIndexSmoothed = i;
			}
			if(mode == PDScan.MODE_NOISE && 0.0 < pdData.get(i).intensityNoiseScan){
				if(startIndexNoise == -1) startIndexNoise = i;
				endIndexNoise = i;
			}
		}
	}

}
