/*
 * Index, retention time and intensity of one peak point; -1 means unset.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity;

public class PeakPoint {
	public int index = -1;
	public double rt = -1;
	public double intensity = -1;

}
