/*
 * Groups peaks from several samples as one graph node. peaks is read positionally, with null
 * marking an empty slot. calcValues turns the non-null peaks into a count plus the mean and sample
 * standard deviation of rt, m/z, intensity and FWHM. getPrintStringHeader and getPrintString emit
 * matching tab-separated columns: three averages, then seven blocks with one column per slot.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.LogicMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;
import jp.or.telvelio.sakurai.util.graph.ANode;

public class Alignment extends ANode {

	public int peakNum = 0;
	public double averageRt = 0;
	public double averageMz = 0;
	public double averageIntensity = 0;

	public double sdRt = 0;
	public double sdMz = 0;
	public double sdIntensity = 0;

	public ArrayList<Peak> peaks = new ArrayList<Peak>();

	public int numMs2Peak = 0;

	public int numBadCor = 0;

	public String tmpId;

	/**
	 * Per-sample DifRt entries; Sample keys are matched by Sample's equals and hashCode.
	 */
	public HashMap<Sample, DifRt> sampleToDifRt = new HashMap<Sample, DifRt>();

	public double averageFwhm = 0;
	public double sdFwhm = 0;

	public int overlapNum = 1;

	public int isoMaxCharge = 0;

	public PeakMS averagePeak = null;

	public int numPeakWith34S1 = 0;
	public int numPeakWith13C2 = 0;

	/**
	 * getPrintStringのcolumn数に合わせてヘッダを作る
	 * @param samples
	 * @return
	 */
	static public String getPrintStringHeader(ArrayList<Sample> samples) {
		String ret = "";

		String sep = "\t";
		ret += "Ave.RT";
		ret += sep + "Ave.m/z";
		ret += sep + "Ave.Int";

		for(Sample s : samples) {
			ret += sep + "ID:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "Int:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "IntLog:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "Adct:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "Charg:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "RT:" + s.name;
		}
		for(Sample s : samples) {
			ret += sep + "m/z:" + s.name;
		}

		return ret;
	}

	/**
	 * Null slots still emit a separator, so every block has peaks.size() cells.
	 */
	public String getPrintString() {

		boolean isRound = false;

		String ret = "";
		String sep = "\t";

		if(isRound) {
			ret += LogicMsnSelect.round(averageRt, 4);
			ret += sep + LogicMsnSelect.round(averageMz, 5);
			ret += sep + LogicMsnSelect.round(averageIntensity, 1);
		}else {
			ret += averageRt;
			ret += sep + averageMz;
			ret += sep + averageIntensity;
		}

		for(Peak p : peaks) {
			if(p != null) {
				ret += sep + p.id;
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				if(isRound) {
					ret += sep + LogicMsnSelect.round(p.info.intensity, 1);
				}else {
					ret += sep + p.info.intensity;
				}
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				// Falls back to one below the sample's minPeakIntLog for non-positive intensity or
				// a zero median; otherwise uses log10 intensity minus medianPeakIntLog, e.g. 1000
				// with median log 2 gives 1.0.
				double logInt = p.sample.minPeakIntLog - 1;

				if(p.info.intensity > 0 && p.sample.medianPeakInt != 0) {
					logInt = Math.log10(p.info.intensity) - p.sample.medianPeakIntLog;
				}

				if(isRound) {
					ret += sep + LogicMsnSelect.round(logInt, 5);
				}else {
					ret += sep + logInt;
				}
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				ret += sep + p.info.adduct;
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				ret += sep + p.info.charge;
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				if(isRound) {
					ret += sep + LogicMsnSelect.round(p.info.rt, 4);
				}else {
					ret += sep + p.info.rt;
				}
			}else {
				ret += sep;
			}
		}

		for(Peak p : peaks) {
			if(p != null) {
				if(isRound) {
					ret += sep + LogicMsnSelect.round(p.info.mass, 5);
				}else {
					ret += sep + p.info.mass;
				}
			}else {
				ret += sep;
			}
		}

		return ret;
	}

	/**
	 * calcPeakNum must run first, because the other steps iterate peakSet and divide by peakNum,
	 * and peakSet is null before its first call.
	 */
	public void calcValues() {
		this.calcPeakNum();

		this.calcRt();
		this.calcMz();
		this.calcIntensity();
		this.calcFwhm();
	}

	/**
	 * Distinct non-null peaks, rebuilt by each calcValues; a peak in two slots counts once, by
	 * Peak's equals and hashCode.
	 */
	private HashSet<Peak> peakSet = null;
	/**
	 * Takes the mean over peakSet, then the sample standard deviation with n-1; e.g. FWHMs 2 and 4
	 * give mean 3 and sd sqrt(2) ≈ 1.414. No peaks leave both at 0, and one peak leaves sd at 0.
	 */
	private void calcFwhm() {
		this.averageFwhm = 0;
		this.sdFwhm = 0;

		if(peakNum != 0) {
			for(Peak p : this.peakSet) {
				this.averageFwhm += p.info.fwhm;
			}

			this.averageFwhm /= peakNum;
		}
		if(peakNum > 1) {
			for(Peak p : this.peakSet) {
				this.sdFwhm += ((p.info.fwhm - this.averageFwhm) * (p.info.fwhm - this.averageFwhm));
			}

			this.sdFwhm /= (peakNum - 1);
			this.sdFwhm = Math.sqrt(this.sdFwhm);
		}
	}

	/**
	 * Same mean and n-1 standard deviation as calcFwhm, applied to intensity.
	 */
	private void calcIntensity() {
		this.averageIntensity = 0;
		this.sdIntensity = 0;

		if(peakNum != 0) {
			for(Peak p : this.peakSet) {
				this.averageIntensity += p.info.intensity;
			}

			this.averageIntensity /= peakNum;
		}
		if(peakNum > 1) {
			for(Peak p : this.peakSet) {
				this.sdIntensity += ((p.info.intensity - this.averageIntensity) * (p.info.intensity - this.averageIntensity));
			}

			this.sdIntensity /= (peakNum - 1);
			this.sdIntensity = Math.sqrt(this.sdIntensity);
		}
	}

	/**
	 * Same scheme, over p.info.mass.
	 */
	private void calcMz() {
		this.averageMz = 0;
		this.sdMz = 0;

		if(peakNum != 0) {
			for(Peak p : this.peakSet) {
				this.averageMz += p.info.mass;
			}

			this.averageMz /= peakNum;
		}
		if(peakNum > 1) {
			for(Peak p : this.peakSet) {
				this.sdMz += ((p.info.mass - this.averageMz) * (p.info.mass - this.averageMz));
			}

			this.sdMz /= (peakNum - 1);
			this.sdMz = Math.sqrt(this.sdMz);
		}
	}

	/**
	 * Same scheme, over p.info.rt.
	 */
	private void calcRt() {
		this.averageRt = 0;
		this.sdRt = 0;

		if(peakNum != 0) {
			for(Peak p : this.peakSet) {
				this.averageRt += p.info.rt;
			}

			this.averageRt /= peakNum;
		}
		if(peakNum > 1) {
			for(Peak p : this.peakSet) {
				this.sdRt += ((p.info.rt - this.averageRt) * (p.info.rt - this.averageRt));
			}

			this.sdRt /= (peakNum - 1);
			this.sdRt = Math.sqrt(this.sdRt);
		}
	}

	/**
	 * Skips null slots, so peakNum counts distinct peaks, not slots.
	 */
	private void calcPeakNum() {
		this.peakSet = new HashSet<Peak>();

		for(Peak p : this.peaks) {
			if(p != null) {
				this.peakSet.add(p);
			}
		}

		this.peakNum = peakSet.size();
	}



}
