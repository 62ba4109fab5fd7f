/*
 * Reads points grouped by x, in the same offset form as McvBinData, from a memory-mapped binary
 * file, so values are fetched on demand rather than copied into arrays. The constructor reads two
 * header counts and then cuts the mapping into consecutive typed views. The getters index those
 * views with absolute gets that move no position. getOffset(i) and getOffset(i+1) bound x i's
 * range in getY and getZ.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class McvBinReader {

	private int nx;
	private int nPoints;
  private FloatBuffer xBuf, zBuf;
  private IntBuffer offsetBuf, msLevelBuf, precBuf;
  private DoubleBuffer yBuf;

	/**
	 * Maps the file read-only. Layout (little endian): nx, nPoints, then
	 * x[nx] float, msLevel[nx] int, prec[nx] int, offset[nx+1] int,
	 * y[nPoints] double, z[nPoints] float.
	 */
	public McvBinReader(File file) {
		// The mapping is used after the channel closes. If an IOException occurs, it is
		// rethrown as UncheckedIOException.
		try (FileChannel fc = new RandomAccessFile(file, "r").getChannel();){
			long size = fc.size();
			// The whole file is mapped, and FileChannel.map rejects sizes above Integer.MAX_VALUE
			// bytes with IllegalArgumentException.
			MappedByteBuffer mbb = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
			// Byte order must be set before the two header ints are read, or the counts come out
			// byte-swapped.
			mbb.order(ByteOrder.LITTLE_ENDIAN);

			nx = mbb.getInt();
			nPoints = mbb.getInt();

			// The header is two 4-byte ints, so the first section starts at byte 8.
			mbb.position(8);

			// A slice starts with big-endian order regardless of its parent, so each slice sets
			// little endian again before being viewed as floats, ints or doubles.
			ByteBuffer xb = mbb.slice();
			xb.order(ByteOrder.LITTLE_ENDIAN);
			// The limit is in bytes: 4 per float, so nx = 100 caps this view at 400 bytes, which
			// is 100 floats.
			xb.limit(nx*4);
			xBuf = xb.asFloatBuffer();

			// Moving the parent's position past the section just sliced makes the next slice start
			// at the following section.
			mbb.position(mbb.position() + nx*4);
			ByteBuffer mlb = mbb.slice();
			mlb.order(ByteOrder.LITTLE_ENDIAN);
			mlb.limit(nx*4);
			msLevelBuf = mlb.asIntBuffer();

			mbb.position(mbb.position() + nx*4);
			ByteBuffer precb = mbb.slice();
			precb.order(ByteOrder.LITTLE_ENDIAN);
			precb.limit(nx*4);
			precBuf = precb.asIntBuffer();


			mbb.position(mbb.position() + nx*4);
			ByteBuffer offb = mbb.slice();
			offb.order(ByteOrder.LITTLE_ENDIAN);
			// There is one more offset than x values, so that the last x's end is stored; nx = 100
			// gives 101 ints, or 404 bytes.
			offb.limit((nx+1)*4);
			offsetBuf = offb.asIntBuffer();

			mbb.position(mbb.position() + (nx+1)*4);
			ByteBuffer yb = mbb.slice();
			yb.order(ByteOrder.LITTLE_ENDIAN);
			yb.limit(nPoints*8);
			yBuf = yb.asDoubleBuffer();

			// Worked layout for nx = 100 and nPoints = 1000: y starts at 8 + 3·400 + 404 = 1612, z
			// starts at 1612 + 8000 = 9612, and the file must be at least 13612 bytes long.
			mbb.position(mbb.position() + nPoints*8);

			ByteBuffer zb = mbb.slice();
			zb.order(ByteOrder.LITTLE_ENDIAN);
			zb.limit(nPoints*4);
			zBuf = zb.asFloatBuffer();


		} catch (FileNotFoundException fnfe) {
			throw new UncheckedIOException(fnfe);
		} catch (IOException ioe) {
			throw new UncheckedIOException(ioe);
		}
	}

	public int getXCount() {
		return nx;
	}

	public int getPointCount() {
		return nPoints;
	}

	public float getX(int i) {
		// An index outside [0, nx) throws IndexOutOfBoundsException; the same holds for every
		// getter against its own view length.
		return xBuf.get(i);
	}

	public int getMsLevel(int i) {
		return msLevelBuf.get(i);
	}

	public int getPrec(int i) {
		return precBuf.get(i);
	}

	public int getOffset(int i) {
		return offsetBuf.get(i);
	}

	public double getY(int i) {
		return yBuf.get(i);
	}

	public float getZ(int i) {
		return zBuf.get(i);
	}
}
