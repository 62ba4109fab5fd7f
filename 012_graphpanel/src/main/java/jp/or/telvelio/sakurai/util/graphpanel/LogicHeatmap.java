/*
 * Converts column-structured heatmap data between readers, in-memory HeatmapData, little-endian
 * binary files and downsampled thumbnail grids. Each column has an x value, an MS level and a
 * prec, and xOffsets[i] to xOffsets[i+1] bounds that column's run in the parallel ys and zs
 * arrays. The getHeatmapDataFull overloads and getheatmapDataFullOnlyMs1 copy a reader into that
 * layout. getHeatmapThumbnailData bins a layer's full data into a fixed grid, and the two save
 * methods write the layout to disk. The only instance state is the GraphPanel, which
 * setHeatmapThumbnails calls while rebuilding a layer's thumbnail list.
 */
package jp.or.telvelio.sakurai.util.graphpanel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapDataDouble;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapReader;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapReaderDouble;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;

public class LogicHeatmap {
	private GraphPanel gpanel = null;

	public LogicHeatmap(GraphPanel graphPanel){
		gpanel = graphPanel;
	}
	/**
	 * 2次元データ（ヒートマップ）を保存します（double型）
	 * 
	 * @param data 保存するデータ
	 * @param outFile 保存先
	 */
	public static void saveToBinFileDouble(HeatmapDataDouble data, File outFile) {
		if(outFile == null){
			System.out.println("Output file is not defined.");
			return;
		}
		try(RandomAccessFile raf = new RandomAccessFile(outFile, "rw"); FileChannel fc = raf.getChannel()){
			int nx = data.xValues.length;
			int nPoints = data.ys.length;
			// The mapped size must equal exactly the bytes put below: for nx=3 and nPoints=10 it
			// is 8 + 12 + 12 + 12 + 16 + 80 + 40 = 180. xOffsets has nx+1 entries because the last
			// one closes the final column.
			long size = 8; //int * 2
			size += nx * 4; //xValues
			size += nx * 4; //msLevels
			size += nx * 4; //precs
			size += (nx + 1) * 4; //xOffsets
			size += nPoints * 8; //ys
			size += nPoints * 4; //zs
			// Mapping in READ_WRITE mode extends the file to size if it is shorter. The order of
			// the puts that follow defines the file layout.
			MappedByteBuffer buf = fc.map(FileChannel.MapMode.READ_WRITE, 0, size);
			// Little-endian, so every int, float and double is stored low byte first whatever the
			// platform's native order.
			buf.order(ByteOrder.LITTLE_ENDIAN);
			buf.putInt(nx);
			buf.putInt(nPoints);
			for(float xValue: data.xValues) buf.putFloat(xValue);
			for(int msLevel: data.msLevels) buf.putInt(msLevel);
			for(int prec: data.precs) buf.putInt(prec);
			for(int offset: data.xOffsets) buf.putInt(offset);
			for(double y: data.ys) buf.putDouble(y);
			for(float z: data.zs) buf.putFloat(z);
			// Flushes the mapped bytes to storage before the channel and file are closed by the
			// try block.
			buf.force();
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Same layout as saveToBinFileDouble except that ys are 4-byte floats, so the ys block is
	 * nPoints*4 bytes instead of nPoints*8.
	 */
	public static void saveToBinFileFloat(HeatmapData data, File outFile) {
		if(outFile == null){
			System.out.println("Output file is not defined.");
			return;
		}
		try(RandomAccessFile raf = new RandomAccessFile(outFile, "rw"); FileChannel fc = raf.getChannel()){
			int nx = data.xValues.length;
			int nPoints = data.ys.length;
			long size = 8; //int * 2
			size += nx * 4; //xValues
			size += nx * 4; //msLevels
			size += nx * 4; //precs
			size += (nx + 1) * 4; //xOffsets
			size += nPoints * 4; //ys
			size += nPoints * 4; //zs
			MappedByteBuffer buf = fc.map(FileChannel.MapMode.READ_WRITE, 0, size);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			buf.putInt(nx);
			buf.putInt(nPoints);
			for(float xValue: data.xValues) buf.putFloat(xValue);
			for(int msLevel: data.msLevels) buf.putInt(msLevel);
			for(int prec: data.precs) buf.putInt(prec);
			for(int offset: data.xOffsets) buf.putInt(offset);
			for(float y: data.ys) buf.putFloat(y);
			for(float z: data.zs) buf.putFloat(z);
			buf.force();
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Requires heatmapDataFull; without it, prints a message and leaves the list untouched.
	 * Otherwise the list is created or emptied, the panel's hk_setHeatmapThumbnails is called with
	 * the layer, and then the full data is appended.
	 */
	public void setHeatmapThumbnails(Layer layer){
		if(layer.heatmapDataFull == null){
			System.out.println("Heatmap Reader is not found.");
			return;
		}
		if(layer.heatMapThumbnails == null){
			layer.heatMapThumbnails = new ArrayList<>();
		}
		else{
			layer.heatMapThumbnails.clear();
		}
		gpanel.hk_setHeatmapThumbnails(layer);
		// Added after the panel hook so the full-resolution data is the list's final entry.
		layer.heatMapThumbnails.add(layer.heatmapDataFull);
	}

	/**
	 * Sums z values of the MS-level-1 columns of heatmapDataFull into a grid spanning minMaxOrg.
	 * The width is the count of such columns when xres is -1 or larger than that count, otherwise
	 * xres. The height is always yres.
	 */
	public static HeatmapData getHeatmapThumbnailData(Layer layer, int xres, int yres){
		HeatmapData inR = layer.heatmapDataFull;
		double xmin = layer.minMaxOrg.xMin;
		double xmax = layer.minMaxOrg.xMax;
		double ymin = layer.minMaxOrg.yMin;
		double ymax = layer.minMaxOrg.yMax;
		int xCount = 0;
		for(int i = 0; i < inR.getXCount(); i++){
			if(inR.getMsLevel(i) == 1) xCount++;
		}

		//データを格納するマトリックスの作成
		double[][] mat = null;
		float[] xarray = null;
		double intervalX = 0;
		double intervalY = 0;

		if(xres == -1 || xCount < xres){
			mat = get2DMatrixDoubleInitialized(xCount, yres, 0);
			xarray = new float[xCount];
			intervalX = (xmax - xmin) / xCount;
		}
		else{
			mat = get2DMatrixDoubleInitialized(xres, yres, 0);
			xarray = new float[xres];
			intervalX = (xmax - xmin) / xres;
		}

		// Cell height; intervalX above is the matching cell width, and both are stored on the
		// result.
		intervalY = (ymax - ymin) / yres;

		//X方向の位置は作成したマトリックスの列数で求める
		int xnum = xarray.length;
		int indX = -1;
		int indY = -1;
		double x = -1;
		double y = -1;
		int countX = 0;
		for(int i = 0; i < inR.getXCount(); i++){
			if(inR.getMsLevel(i) != 1) continue;
			indX = -1;
			x = inR.getX(i);
			if(x < xmin) x = xmin;
			if(xmax < x) x = xmax;
			// Clamped x is scaled with xnum-1, so xmax lands in the last column: with xmin=0,
			// xmax=100, xnum=10 and x=55, indX=(int)(9*0.55)=4.
			indX = (int)((xnum - 1) * (x - xmin) / (xmax - xmin));
			// The label scales with xnum instead, so column 4 gets 0 + 4/10*100 = 40. Columns that
			// receive no data keep label 0, and columns sharing a bin rewrite the same label.
			double value = xmin + (double)indX/(double)xnum * (xmax - xmin);
			float xval = (float)value;
			xarray[indX] = xval;

			for(int j = inR.getXOffset(i); j < inR.getXOffset(i + 1); j++){
				y = inR.getY(j);
				if(y < ymin) y = ymin;
				if(ymax < y) y = ymax;
				// Same scaling for y with yres-1. Values outside [ymin,ymax] are clamped into the
				// edge rows and still counted.
				indY = (int)((yres - 1) * (y - ymin) / (ymax -ymin));
				// Points falling in the same cell accumulate their z.
				mat[indX][indY] += inR.getZ(j);
			}
			countX++;
		}

		float[] yarray = new float[mat[0].length];
		for(int j = 0; j < mat[0].length; j++){
			// Row labels are ymin + j/yres*(ymax-ymin); for example, ymin=0, ymax=50 and yres=5
			// give 0, 10, 20, 30, 40.
			y = ymin + ((double)j / (double)yres) * (ymax - ymin);
			yarray[j] = (float)y;
		}

		HeatmapData ret = new HeatmapData();
		ret.setData(mat, xarray, yarray);
		ret.intervalX = intervalX;
		ret.intervalY = intervalY;
		ret.xres = xarray.length;
		ret.yres = yarray.length;
		System.out.println("Thumbnail data created: " + ret.xres + ", " + ret.yres);
		return ret;
	}

	/**
	 * Copies only MS-level-1 columns from a double reader in two passes. The first pass counts
	 * columns and points to size the arrays; the second copies x, y (narrowed to float) and z.
	 * Offsets are recomputed against the compacted arrays, so they differ from the reader's
	 * whenever other levels are dropped. msLevels and precs are not assigned here.
	 */
	public static HeatmapData getheatmapDataFullOnlyMs1(HeatmapReaderDouble reader){
		HeatmapData ret = new HeatmapData();
		int pointX = 0;
		int pointY = 0;
		for(int i = 0; i < reader.getXCount(); i++){
			if(reader.getMsLevel(i) == 1){
				pointX++;
				for(int j = reader.getXOffset(i); j < reader.getXOffset(i + 1); j++){
					pointY++;
				}
			}
		}

		ret.xValues = new float[pointX];
		ret.xOffsets = new int[pointX + 1];
		ret.ys = new float[pointY];
		ret.zs = new float[pointY];
		pointX = 0;
		pointY = 0;
		for(int i = 0; i < reader.getXCount(); i++){
			if(reader.getMsLevel(i) == 1){
				float x = reader.getX(i);
				ret.xValues[pointX] = x;
				ret.xOffsets[pointX] = pointY;
				pointX++;
				for(int j = reader.getXOffset(i); j < reader.getXOffset(i + 1); j++){
					double y = reader.getY(j);
					float z = reader.getZ(j);
					ret.ys[pointY] = (float)y;
					ret.zs[pointY] = z;
					pointY++;
				}
			}
		}
		// The closing offset makes xOffsets one longer than xValues, so column i spans xOffsets[i]
		// to xOffsets[i+1].
		ret.xOffsets[pointX] = pointY;
		ret.intervalX = 0;
		ret.intervalY = 0;
		return ret;
	}

	/**
	 * Copies every column of a double reader, narrowing y to float. Arrays are sized by getXCount
	 * and getPointCount, so the reader's offsets must stay within getPointCount.
	 */
	public static HeatmapData getHeatmapDataFull(HeatmapReaderDouble reader){
		HeatmapData ret = new HeatmapData();
		int pointX = reader.getXCount();
		int pointY = reader.getPointCount();

		ret.xValues = new float[pointX];
		ret.xOffsets = new int[pointX + 1];
		ret.msLevels = new int[pointX];
		ret.precs = new int[pointX];
		ret.ys = new float[pointY];
		ret.zs = new float[pointY];
		pointX = 0;
		pointY = 0;
		for(int i = 0; i < reader.getXCount(); i++){
			ret.xValues[pointX] = reader.getX(i);
			// Offsets are copied from the reader unchanged; only the final entry is set from the
			// number of points actually copied.
			ret.xOffsets[pointX] = reader.getXOffset(i);
			ret.msLevels[pointX] = reader.getMsLevel(i);
			ret.precs[pointX] = reader.getPrec(i);
			pointX++;
			for(int j = reader.getXOffset(i); j < reader.getXOffset(i + 1); j++){
				double y = reader.getY(j);
				float z = reader.getZ(j);
				ret.ys[pointY] = (float)y;
				ret.zs[pointY] = z;
				pointY++;
			}
		}
		ret.xOffsets[pointX] = pointY;
		// Here xres and yres hold the column count and the total point count, not grid dimensions
		// as in the thumbnail data.
		ret.xres = pointX;
		ret.yres = pointY;
		ret.intervalX = 0;
		ret.intervalY = 0;
		return ret;
	}

	/**
	 * Same copy for a float reader, with no narrowing of y.
	 */
	public static HeatmapData getHeatmapDataFull(HeatmapReader reader){
		HeatmapData ret = new HeatmapData();
		int pointX = reader.getXCount();
		int pointY = reader.getPointCount();

		ret.xValues = new float[pointX];
		ret.xOffsets = new int[pointX + 1];
		ret.msLevels = new int[pointX];
		ret.precs = new int[pointX];
		ret.ys = new float[pointY];
		ret.zs = new float[pointY];
		pointX = 0;
		pointY = 0;
		for(int i = 0; i < reader.getXCount(); i++){
			ret.xValues[pointX] = reader.getX(i);
			ret.xOffsets[pointX] = reader.getXOffset(i);
			ret.msLevels[pointX] = reader.getMsLevel(i);
			ret.precs[pointX] = reader.getPrec(i);
			pointX++;
			for(int j = reader.getXOffset(i); j < reader.getXOffset(i + 1); j++){
				float y = reader.getY(j);
				float z = reader.getZ(j);
				ret.ys[pointY] = y;
				ret.zs[pointY] = z;
				pointY++;
			}
		}
		ret.xOffsets[pointX] = pointY;
		ret.xres = pointX;
		ret.yres = pointY;
		ret.intervalX = 0;
		ret.intervalY = 0;
		return ret;
	}

	/**
	 * New Java arrays are already zero-filled, so init only matters for another start value; every
	 * row has ynum entries.
	 */
	public static double[][] get2DMatrixDoubleInitialized(int xnum, int ynum, double init){
		double[][] ret = new double[xnum][ynum];
		initialize2DMatrixDouble(ret, init);
		return ret;
	}
	/**
	 * Each row is filled up to data[0].length, so rows are assumed equally long; an array with no
	 * rows is left unchanged.
	 */
	public static void initialize2DMatrixDouble(double[][] data, double init){
		for(int i = 0; i < data.length; i++){
			for(int j = 0; j < data[0].length; j++){
				data[i][j] = init;
			}
		}
	}
}
