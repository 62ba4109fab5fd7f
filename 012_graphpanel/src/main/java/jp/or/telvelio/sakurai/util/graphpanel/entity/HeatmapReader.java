/*
 * Maps a little-endian binary file read-only and exposes its arrays by index without copying them
 * into the heap. The file starts with two ints, the x count and the point count. These are
 * followed by the x values, a level per x, a prec per x, x count plus one point offsets, and then
 * y and z per point. Each section is a typed view over a slice of the mapping, limited to its byte
 * length. The getters read by absolute index, so they can be called in any order.
 */
package jp.or.telvelio.sakurai.util.graphpanel.entity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class HeatmapReader 
{
    private int nx;
    private int nPoints;
    private FloatBuffer xBuf;
    private IntBuffer offsetBuf;
    private FloatBuffer yBuf;
    private FloatBuffer zBuf;
    private IntBuffer msLevelBuf;
    private IntBuffer precBuf;
    
    
    public HeatmapReader(File soaFile) {
         try {
           try (FileChannel fc = (new RandomAccessFile(soaFile, "r")).getChannel()) {
            long size = fc.size();
            // The mapping stays readable after the channel is closed at the end of the try block.
            MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
            mbb.order(ByteOrder.LITTLE_ENDIAN);
            nx = mbb.getInt();
            nPoints = mbb.getInt();
            // The header is 8 bytes, and the x values start right after it.
            mbb.position(8);
            
            ByteBuffer xb = mbb.slice();
            // A new slice starts big-endian rather than keeping the parent's order, so
            // little-endian is set again on each slice before the typed view is taken.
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
            // With nx = 2 and nPoints = 3, the x values take bytes 8 to 15, levels 16 to 23, precs
            // 24 to 31, offsets 32 to 43, y 44 to 55 and z 56 to 67, 68 bytes in all.
            offb.limit((nx+1) * 4);
            offsetBuf = offb.asIntBuffer();
            mbb.position(mbb.position() + ((nx+1) * 4));
            
            ByteBuffer yb = mbb.slice();
            yb.order(ByteOrder.LITTLE_ENDIAN);
            yb.limit(nPoints * 4);
            yBuf = yb.asFloatBuffer();
            mbb.position(mbb.position() + (nPoints * 4));
            
            ByteBuffer zb = mbb.slice();
            zb.order(ByteOrder.LITTLE_ENDIAN);
            zb.limit(nPoints * 4);
            zBuf = zb.asFloatBuffer();

          }             
         } catch (FileNotFoundException e) {
          // Errors are rethrown unchecked, so no reader is built with null buffers.
          throw new UncheckedIOException(e);
        } catch (IOException e) {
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

    public float getY(int i) {
      return yBuf.get(i);
    }

    public float getZ(int i) {
      return zBuf.get(i);
    }
}
