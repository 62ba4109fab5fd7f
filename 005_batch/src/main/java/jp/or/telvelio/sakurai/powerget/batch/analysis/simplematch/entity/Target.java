/*
 * Pairs one check-file record with its log ratios of peak area and peak-top height and an overlap
 * score.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

public class Target {

	public CheckFileRecord target;
	public double logRatioPeakArea;
	public double logRatioPeakTopHeight;
	public double overlapScore;

}
