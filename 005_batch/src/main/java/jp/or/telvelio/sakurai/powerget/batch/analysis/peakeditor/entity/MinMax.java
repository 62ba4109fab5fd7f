/*
 * Plain pair holding a lower and an upper double bound.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

public class MinMax {
	public double min;
	public double max;
}
