/*
 * Holds three double values, which default to 0, 10 and 10.
 */
package jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity;

public class Marker {
	public double valueTemp = 0;
	public double valueOrg = 10;
	public double valueCorrect = 10;
}
