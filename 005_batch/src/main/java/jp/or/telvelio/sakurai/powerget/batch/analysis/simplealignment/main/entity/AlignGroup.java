/*
 * Groups Alignment objects around a centre, the mean averageRt and averageMz of its members, which
 * add recomputes after each insertion. contains tests an alignment against that centre using the
 * rt and ppm m/z tolerances, which must be set first.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.HashSet;

public class AlignGroup {

	public double tolRt;
	public double tolMzPpm;

	public double aveRt;
	public double aveMz;

	public double shiftMz = 0;

	public HashSet<Alignment> members = new HashSet<Alignment>();

	/**
	 * 平均を計算する.
	 */
	public void calcAverage() {
		this.aveRt = 0;
		this.aveMz = 0;

		if(this.members.size() == 0) return;

		for(Alignment al : this.members) {
			this.aveRt += al.averageRt;
			this.aveMz += al.averageMz;
		}
		this.aveRt /= this.members.size();
		this.aveMz /= this.members.size();

	}

	/**
	 * 追加する.
	 * @param alignment
	 */
	public void add(Alignment alignment) {
		this.members.add(alignment);
		this.calcAverage();
	}

	/**
	 * 含まれるかどうかを返す.
	 * @param alignment
	 * @return
	 */
	public boolean contains(Alignment alignment) {
		double difRt = Math.abs(alignment.averageRt - this.aveRt);
		double difMz = Math.abs(alignment.averageMz - this.aveMz);

		// e.g. aveMz 500.0 and averageMz 500.001 give 2 ppm; both comparisons are strict.
		double difMzPpm = (difMz / this.aveMz) * 1000000;

		if(difRt < tolRt && difMzPpm < tolMzPpm) {
			return true;
		}
		return false;
	}


}
