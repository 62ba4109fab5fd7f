/*
 * Pair of lower and upper bounds; CheckFileRecord uses -1 for an unset bound.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

public class MinMax
{
	public double min;
	public double max;
}
