/*
 * Maps a little-endian binary file read-only and serves its arrays by index. The file holds a
 * header of x count and point count, then per-x values, levels, precs and nx + 1 offsets. After
 * those come per-point y values as 8-byte doubles and z values as 4-byte floats. Each section is a
 * typed view over a slice of the mapping, limited to its byte length.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class HeatmapReaderDouble {

  private int nx;

  private int nPoints;

  private FloatBuffer xBuf;

  private IntBuffer offsetBuf;

  private DoubleBuffer yBuf;

  private FloatBuffer zBuf;

  private IntBuffer msLevelBuf;

  private IntBuffer precBuf;

  public HeatmapReaderDouble(File soaFile) {
    try {
      try (FileChannel fc = (new RandomAccessFile(soaFile, "r")).getChannel()) {
        long size = fc.size();
        // The mapping stays readable after the channel is closed at the end of the try block.
        MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
        mbb.order(ByteOrder.LITTLE_ENDIAN);
        nx = mbb.getInt();
        nPoints = mbb.getInt();
        mbb.position(8);

        ByteBuffer xb = mbb.slice();
        // A new slice starts big-endian, so little-endian is set again on each slice before the
        // typed view is taken.
        xb.order(ByteOrder.LITTLE_ENDIAN);
        xb.limit(nx * 4);
        xBuf = xb.asFloatBuffer();
        mbb.position(mbb.position() + (nx * 4));

        ByteBuffer mlb = mbb.slice();
        mlb.order(ByteOrder.LITTLE_ENDIAN);
        mlb.limit(nx * 4);
        msLevelBuf = mlb.asIntBuffer();
        mbb.position(mbb.position() + (nx * 4));

        ByteBuffer precb = mbb.slice();
        precb.order(ByteOrder.LITTLE_ENDIAN);
        precb.limit(nx * 4);
        precBuf = precb.asIntBuffer();
        mbb.position(mbb.position() + (nx * 4));

        ByteBuffer offb = mbb.slice();
        offb.order(ByteOrder.LITTLE_ENDIAN);
        offb.limit((nx + 1) * 4);
        offsetBuf = offb.asIntBuffer();
        mbb.position(mbb.position() + ((nx + 1) * 4));

        ByteBuffer yb = mbb.slice();
        yb.order(ByteOrder.LITTLE_ENDIAN);
        // The y section takes 8 bytes per point, so z starts 8 * nPoints bytes later. With nx = 2
        // and nPoints = 3, y covers bytes 44 to 67 and z bytes 68 to 79, 80 bytes in all.
        yb.limit(nPoints * 8);
        yBuf = yb.asDoubleBuffer();
        mbb.position(mbb.position() + (nPoints * 8));

        ByteBuffer zb = mbb.slice();
        zb.order(ByteOrder.LITTLE_ENDIAN);
        zb.limit(nPoints * 4);
        zBuf = zb.asFloatBuffer();

      }
    }
    catch (FileNotFoundException e) {
      // Errors are rethrown unchecked, so no reader is built with null buffers.
      throw new UncheckedIOException(e);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public int getXCount() {
    return nx;
  }

  public int getPointCount() {
    return nPoints;
  }

  public float getX(int i) {
    return xBuf.get(i);
  }

  public int getMsLevel(int i) {
    return msLevelBuf.get(i);
  }

  public int getPrec(int i) {
    return precBuf.get(i);
  }

  public int getXOffset(int i) {
    return offsetBuf.get(i);
  }

  /**
   * Returns a double because the file stores y at full double width.
   */
  public double getY(int i) {
    return yBuf.get(i);
  }

  public float getZ(int i) {
    return zBuf.get(i);
  }
}
