/*
 * One data point: x and y place it, z carries a third value, and label is optional.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

public class PlotData {
	public double x=0;
	public double y=0;
	public double z=0;
	public String label;
}
