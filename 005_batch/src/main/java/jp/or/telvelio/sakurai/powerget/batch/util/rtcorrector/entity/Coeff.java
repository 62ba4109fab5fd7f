/*
 * Applies a linear correction, slope times input plus intercept, and its inverse.
 */
package jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity;

public class Coeff {
	public double slope;
	public double intercept;
	
	public double getCorrectedValue(double tem) {
		return slope * tem + intercept;
	}
	
	/**
	 * For example, with slope 2 and intercept 1, the value 7 maps back to 3.
	 */
	public double getOriginalValue(double correctedValue) {
		return (correctedValue - intercept) / slope; 
	}
}
