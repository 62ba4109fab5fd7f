/*
 * calcDifRt sets the mean of peak rt minus rt; e.g. 5.2 and 5.4 against 5.0 give 0.3, and no peaks
 * give NaN.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.ArrayList;

public class DifRt {

	public double averageDifRt = 0;
	public ArrayList<Peak> peaks = new ArrayList<Peak>();

	public void calcDifRt(double rt) {

		this.averageDifRt = 0;
		for(Peak peak : this.peaks) {
			this.averageDifRt += peak.info.rt - rt;
		}
		this.averageDifRt /= peaks.size();

	}

}
