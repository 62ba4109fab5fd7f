/*
 * Plain fields for column-offset heatmap data with y values held as doubles.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

public class HeatmapDataDouble {

  public float[] xValues;
  public int[] xOffsets;
  public double[] ys;
  public float[] zs;
  public int[] msLevels;
  public int[] precs;
}
