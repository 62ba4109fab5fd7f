/*
 * Packs the positive cells of a 2D grid into flat arrays grouped by x index, the same layout the
 * file readers expose. setData fills xValues, the y and z arrays and xOffsets. The points for x
 * index i then sit from xOffsets[i] up to, but not including, xOffsets[i + 1], and the getters
 * read those arrays by index.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.util.Arrays;

public class HeatmapData {

  public double intervalX;
  public double intervalY;
  public int xres;
  public int yres;

  public float[] xValues;
  public int[] xOffsets;
  public float[] ys;
  public float[] zs;
  public int[] msLevels;
  public int[] precs;

  /** set data from 2D image data.
   * 
   * @param mat 2D image data vector[x][y]
   * @param xarray x-scan vector.
   * @param yarray y-scan vector.
   */
  public void setData(double[][] mat, float[] xarray, float[] yarray) {
    // setData makes two passes: the first counts positive cells per row to set the offsets, the
    // second copies them. Each row is read up to mat[0].length columns, and an empty mat leaves
    // xOffsets as {0} with empty ys and zs.
    xValues = xarray;
    xOffsets = new int[mat.length + 1];
    msLevels = new int[mat.length];

    int ycount = 0;
    for (int i = 0; i < mat.length; i++) {
      xOffsets[i] = ycount;
      msLevels[i] = 1;
      for (int j = 0; j < mat[0].length; j++) {
        if (0.0 < mat[i][j]) {
          ycount++;
        }
      }
    }
    xOffsets[mat.length] = ycount;
    ys = new float[ycount];
    zs = new float[ycount];
    ycount = 0;
    for (int i = 0; i < mat.length; i++) {
      for (int j = 0; j < mat[0].length; j++) {
        // For example, mat {{0, 2, 0}, {1, 0, 3}} with yarray {10, 20, 30} gives xOffsets {0, 1,
        // 3}, ys {20, 10, 30} and zs {2, 1, 3}.
        if (0.0 < mat[i][j]) {
          ys[ycount] = yarray[j];
          zs[ycount] = (float)mat[i][j];
          ycount++;
        }
      }
    }
  }

  public int getXCount() {
    return xValues.length;
  }

  public int getPointCount() {
    return ys.length;
  }

  public int getXOffset(int i) {
    return xOffsets[i];
  }

  public float getX(int i) {
    return xValues[i];
  }

  public float getY(int j) {
    return ys[j];
  }

  public float getZ(int j) {
    return zs[j];
  }

  public int getMsLevel(int i) {
    return msLevels[i];
  }

  public int getPrec(int i) {
    return precs[i];
  }

  public float[] getYsForX(int i) {
    // With the offsets above, i = 1 returns a copy of ys from 1 up to 3, that is {10, 30}.
    int start = xOffsets[i];
    int end = xOffsets[i + 1];
    return Arrays.copyOfRange(ys, start, end);
  }

  public float[] getZsForX(int i) {
    int start = xOffsets[i];
    int end = xOffsets[i + 1];
    return Arrays.copyOfRange(zs, start, end);
  }

  /**
   * Returns the first i whose range, from its start offset up to but not including its end offset,
   * holds prec. Returns -1 if none matches.
   */
  public int getPrecScanX(int prec) {
    int ret = -1;
    // With offsets {0, 1, 3}, prec = 2 lies in the range 1 up to 3 and gives 1.
    for (int i = 0; i < this.getXCount(); i++) {
      int start = this.getXOffset(i);
      int end = this.getXOffset(i + 1);
      if ((start <= prec) && (prec < end)) {
        ret = i;
        break;
      }
    }
    return ret;
  }
}
