/*
 * Holds one aligned peak whose mass, retention time, corrected retention time, intensity and width
 * are the plain mean of the records kept in orgData. Records are added with addOrgData, but the
 * mean is refreshed only when recalcAlignedData is called.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

public class AlignedData extends CheckFileRecord {

	public HashMap<Integer, CheckFileRecord> orgData = new HashMap<Integer, CheckFileRecord>(); // checkFile no -> record

	/**
	 * Resets, sums and then divides by the record count. For example, masses 100 and 102 give 101.
	 * With an empty map the division is 0.0/0.0, so every field becomes NaN.
	 */
	public void recalcAlignedData() {
		this.mass = 0.0;
		this.rt = 0.0;
		this.rtCorrected = 0.0;
		this.intensity = 0.0;
		this.fwhm = 0.0;

		for (Integer no : orgData.keySet()) {
			CheckFileRecord now = orgData.get(no);
			this.mass += now.mass;
			this.rt += now.rt;
			this.rtCorrected += now.rtCorrected;
			this.intensity += now.intensity;
			this.fwhm += now.fwhm;
		}

		double num = (double)orgData.size();
		this.mass /= num;
		this.rt /= num;
		this.rtCorrected /= num;
		this.intensity /= num;
		this.fwhm /= num;

	}

	/**
	 * Putting a record under a number that is already present replaces the earlier record.
	 */
	public void addOrgData(Integer sampleNo, CheckFileRecord rec) {
		this.orgData.put(sampleNo, rec);
	}

}
