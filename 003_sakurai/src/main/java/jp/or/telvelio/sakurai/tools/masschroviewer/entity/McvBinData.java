/*
 * Holds points grouped by x in compressed-row form: xOffsets[i] and xOffsets[i+1] bound the slice
 * of ys and zs that belongs to x i. This means xOffsets needs getXCount()+1 entries.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.util.Arrays;

public class McvBinData {

	public float[] xValues;
	public int[] xOffsets;
	public double[] ys;
	public float[] zs;
	public int[] msLevels;
	public int[] precs;

	public int getPointCount(){
		return ys.length;
	}
	
	public int getXCount(){
		return xValues.length;
	}
	
	public double getX(int i){
		return xValues[i];
	}
	
	/**
	 * Returns a copy. For example, offsets {0,3,5} give x 1 the ys at indices 3 and 4.
	 */
	public double[] getYsForX(int i){
		int start = xOffsets[i];
		int end = xOffsets[i+1];
		return Arrays.copyOfRange(ys, start, end);
	}
	
	public float[] getZsForX(int i){
		int start = xOffsets[i];
		int end = xOffsets[i+1];
		return Arrays.copyOfRange(zs, start, end);
	}

}
