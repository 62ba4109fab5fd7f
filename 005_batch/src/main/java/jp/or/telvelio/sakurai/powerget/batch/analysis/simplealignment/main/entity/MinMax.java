/*
 * Holds a double minimum and maximum, zero until assigned.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

public class MinMax {

	public double min;
	public double max;

}
