/*
 * Static helpers behind the converter. They flatten a list of mass-spec scans into a heat-map
 * table with one entry per scan, one entry per ion, and an offset array joining the two. They
 * write that table as a little-endian, zstd-compressed mzbin file and read it back, and they run
 * the Swing file dialogs and look-and-feel setup. convertFiles and convertFileOne pick the mzXML
 * or mzML reader by file extension, pass the scans to convertToBinFloat, then call
 * saveToBinZipZstd. The dialog methods keep their last sizes and folders in ParamMain between
 * calls. The byte layout written by saveToBinZipZstd must stay in step with what
 * getHeatmapDataZstd reads.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import com.github.luben.zstd.ZstdInputStream;
import com.github.luben.zstd.ZstdOutputStream;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.util.filechooser.filefilter.MyFileFilter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapDataDouble;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * Utillity for McvBinConverter
 */
public class LogicMain {

	/**
	 * Input : MS data(Scan data)
	 * Output : Heat-map data (m/z as double)
	 * @param ret
	 * @return
	 */
	public static HeatmapDataDouble convertToBinDouble(ArrayList<Scan> ret){
		// Gives every ion across all scans a running number in scan order, so an ion listed in a
		// scan gets the same index it will have in ys and zs; precs below stores a precursor's
		// ionId.
		int yn=0;
		for(Scan sc : ret){
			for(Ion ion:sc.ions){
				ion.ionId=yn; yn++;
			}
		}
		System.out.println(ret.size());
		System.out.println(yn);
		// Second pass sizes the arrays: xCount is the scan count, and yNum is the total ion count,
		// equal to yn above.
		int xCount=0,yNum = 0;
		for(Scan sc : ret){
			xCount++;
			yNum += sc.ions.size();
		}

		HeatmapDataDouble data = new HeatmapDataDouble();
		data.xValues = new float[xCount];
		// There is one more offset than scans, so scan i's ions are indices xOffsets[i] up to
		// xOffsets[i+1]-1. Example: scans with 3 and 2 ions give {0, 3, 5}.
		data.xOffsets = new int[xCount+1];
		data.ys = new double[yNum];
		data.zs = new float[yNum];
		data.msLevels = new int[xCount];
		data.precs = new int[xCount];
		xCount=0;
		int yCount=0;
		for(Scan sc : ret){
			// The retention time goes through its string form, so the float is parsed from however
			// rt prints.
			data.xValues[xCount] = Float.parseFloat(""+sc.rt);
			data.xOffsets[xCount] = yCount;
			data.msLevels[xCount] = sc.filter.msLevel;
			// precs is -1 for MS1 scans and for higher-level scans without a precursor ion,
			// otherwise the precursor's running ion number.
			if(1<sc.filter.msLevel && sc.precursorIon_maxInt != null){
				data.precs[xCount] = sc.precursorIon_maxInt.ionId;
			}else{
				data.precs[xCount] = -1;
			}
			for(Ion ion:sc.ions){
				data.ys[yCount] = Double.parseDouble(""+ion.mass);
				data.zs[yCount] = Float.parseFloat(""+ion.intensity);
				yCount++;
			}
			xCount++;
		}
		// The closing offset equals the total ion count, which completes the scan i to i+1 range
		// for the last scan.
		data.xOffsets[xCount] = yCount;
		System.out.println(data.xOffsets.length);
		return data;
	}


	/**
	 * Input : MS data(Scan data)
	 * Output : Heat-map data (m/z as float)
	 * @param ret
	 * @return
	 */
	public static HeatmapData convertToBinFloat(ArrayList<Scan> ret){
		// Same layout and numbering as convertToBinDouble, but m/z is stored as float; this is the
		// form saveToBinZipZstd writes.
		int yn=0;
		for(Scan sc : ret){
			for(Ion ion:sc.ions){
				ion.ionId=yn; yn++;
			}
		}
		System.out.println(ret.size());
		System.out.println(yn);
		int xCount=0,yNum = 0;
		for(Scan sc : ret){
			xCount++;
			yNum += sc.ions.size();
		}

		HeatmapData data = new HeatmapData();
		data.xValues = new float[xCount];
		data.xOffsets = new int[xCount+1];
		data.ys = new float[yNum];
		data.zs = new float[yNum];
		data.msLevels = new int[xCount];
		data.precs = new int[xCount];
		xCount=0;
		int yCount=0;
		for(Scan sc : ret){
			data.xValues[xCount] = Float.parseFloat(""+sc.rt);
			data.xOffsets[xCount] = yCount;
			data.msLevels[xCount] = sc.filter.msLevel;
			if(1<sc.filter.msLevel && sc.precursorIon_maxInt != null){
				data.precs[xCount] = sc.precursorIon_maxInt.ionId;
			}else{
				data.precs[xCount] = -1;
			}
			for(Ion ion:sc.ions){
				// Narrowing to float keeps about 7 significant digits of m/z.
				data.ys[yCount] = Float.parseFloat(""+ion.mass);
				data.zs[yCount] = Float.parseFloat(""+ion.intensity);
				yCount++;
			}
			xCount++;
		}
		data.xOffsets[xCount] = yCount;
		return data;
	}




	/**
	 * Save heat-map data in mcv bin format (zstd compressed)
	 * @param outFile
	 */
	public static void saveToBinZipZstd(HeatmapData data, File outFile){
		int nx = data.getXCount();
		int ny = data.getPointCount();

		// Buffer size is computed from the counts. Example: nx = 2 and ny = 5 give 8 + 8 + 8 + 8 +
		// 12 + 20 + 20 = 84 bytes. This assumes nx entries in xValues, msLevels and precs, nx+1 in
		// xOffsets, and ny in ys and zs; a longer array throws BufferOverflowException.
		int size = 0;
		size += 4 + 4;                   // nx, ny
		size += nx * 4;                  // xValues
		size += nx * 4;                  // msLevels
		size += nx * 4;                  // precs
		size += (nx + 1) * 4;            // xOffsets
		size += ny * 4;                  // ys
		size += ny * 4;                  // zs

		// Little-endian must match the order used in getHeatmapDataZstd, or every number reads
		// back scrambled.
		ByteBuffer bb = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);

		// header
		bb.putInt(nx);
		bb.putInt(ny);

		// strat data
		for(float v:data.xValues) bb.putFloat(v);
		for(int v:data.msLevels) bb.putInt(v);
		for(int v:data.precs) bb.putInt(v);
		for(int v:data.xOffsets) bb.putInt(v);
		for(float v:data.ys) bb.putFloat(v);
		for(float v:data.zs) bb.putFloat(v);

		// flip sets the limit to the bytes written, which the write below uses as its length.
		bb.flip();


		// save data
		try (
				OutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				ZstdOutputStream zos = new ZstdOutputStream(bos);
		) {
			// Closing the streams in reverse order finishes the zstd frame before the file closes.
			// I/O errors are only printed, and the method returns normally either way.
			zos.write(bb.array(), 0, bb.limit());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Load a mcv bin file (zstd compressed)
	 * @param zstdFile
	 * @return
	 */
	public static HeatmapData getHeatmapDataZstd(File zstdFile){
		HeatmapData ret = new HeatmapData();
		/**
		 * Load and read heat-map data
		 */
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The whole file is decompressed into memory first, then parsed from one ByteBuffer.
		byte[] buffer = new byte[1024 * 8];
		try (
				InputStream fis  = new FileInputStream(zstdFile);
				BufferedInputStream bis = new BufferedInputStream(fis);
				ZstdInputStream zis = new ZstdInputStream(bis);
		) {
	        int read;
	        while ((read = zis.read(buffer)) != -1) {
	            baos.write(buffer, 0, read); // ★必ず read byteのみ使う
	        }
			byte[] decompressed = baos.toByteArray();
			baos.close();
			// Fields are read in exactly the order and byte order saveToBinZipZstd wrote them:
			// header, then the per-scan arrays, offsets, m/z and intensity.
			ByteBuffer bb = ByteBuffer.wrap(decompressed).order(ByteOrder.LITTLE_ENDIAN);

			// header
			int nx=bb.getInt();
			int ny=bb.getInt();

			// start reading data
			ret.xValues = new float[nx];
			for(int i=0;i<nx;i++) ret.xValues[i]=bb.getFloat();

			ret.msLevels = new int[nx];
			for(int i=0;i<nx;i++) ret.msLevels[i]=bb.getInt();

			ret.precs = new int[nx];
			for(int i=0;i<nx;i++) ret.precs[i]=bb.getInt();

			// Reads nx+1 offsets, matching the closing entry added during conversion.
			ret.xOffsets = new int[nx+1];
			for(int i=0;i<nx+1;i++) ret.xOffsets[i]=bb.getInt();

			ret.ys = new float[ny];
			for(int i=0;i<ny;i++) ret.ys[i]=bb.getFloat();

			ret.zs = new float[ny];
			for(int i=0;i<ny;i++) ret.zs[i]=bb.getFloat();

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}


		// After an I/O error this returns the partly filled object. A stream shorter than its
		// header claims throws BufferUnderflowException, which is not caught here.
		return ret;
	}






	/**
	 * Set Look and Feel (Nimbus)
	 */
	public static void setLookAndFeel(Component com){
        try {
            // Picks Nimbus if it is installed. If it is not, nothing changes and the Windows
            // fallback is not tried, since that runs only on an exception.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (Exception ex) {
            // Nimbusの設定に失敗した場合は、WindowsのLook And Feelを利用
        	System.out.println("Error L&F Setting");
            // The Windows look and feel is attempted only after the Nimbus attempt threw; a
            // failure here is printed.
            try {
			    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
        }
        // Reapplies the current look and feel to a tree that was already built, so existing
        // components repaint in it.
        SwingUtilities.updateComponentTreeUI(com);
	}


	/**
	 * Select files to convert
	 * @param param : parameters(Object)
	 * @param comp
	 * @return
	 */
	public static File[] getOpenFileMulti(ParamMain param, Component comp){
		File[] ret=null;

		JFileChooser fc = new JFileChooser();
		// The dialog reopens at the size stored in param, and the size is written back after it
		// closes, so the next call reuses it.
		Dimension wsize = new Dimension(param.fcWidth, param.fcHeight);
		fc.setPreferredSize(wsize);
		fc.setMultiSelectionEnabled(true);

		/** ディレクトリを選択 */
		if(param.openedFile != null && param.openedFile.exists()){
			File openDir = null;
			// The start folder is the parent of the last opened file, or that path itself if it is
			// a directory.
			if(param.openedFile.isFile()){
				openDir = param.openedFile.getParentFile();
			}else if(param.openedFile.isDirectory()){
				openDir = param.openedFile;
			}
			if(openDir != null){
				fc.setCurrentDirectory(openDir);
			}

		}
		MyFileFilter fMzXml = new MyFileFilter();
		fMzXml.addExtension("mzxml");
		fMzXml.setDescriptions(".mzXML file");
		MyFileFilter fMzMl = new MyFileFilter();
		fMzMl.addExtension("mzml");
		fMzMl.setDescriptions(".mzML file");
		fc.addChoosableFileFilter(fMzXml);
		fc.addChoosableFileFilter(fMzMl);
		// The preselected filter follows openedFileType; any other value leaves no filter
		// selected.
		if(param.openedFileType.equals("mzxml")) {
			fc.setFileFilter(fMzXml);
		}else if(param.openedFileType.equals("mzml")) {
			fc.setFileFilter(fMzMl);
		}else {
			fc.setFileFilter(null);
		}

		/** ファイル一覧からの選択を可能にする */
		int selected = fc.showOpenDialog(comp);
		/** ダイアログのサイズ計測と設定 */
		param.fcWidth = fc.getWidth();
		param.fcHeight = fc.getHeight();

		// Cancel or a dialog error returns null, so callers must check for it.
		if(selected == JFileChooser.APPROVE_OPTION){
			/** 選択されたファイルを取得 */
			ret = fc.getSelectedFiles();
		}else{
			/** キャンセルされた場合 */
			return null;
		}

		return ret;
	}


	/**
	 * Select the output directory
	 * @param param : parameters(Object)
	 * @param comp
	 * @return
	 */
	public static File getSaveDir(ParamMain param, Component comp){
		File ret=null;

		JFileChooser fc = new JFileChooser();
		/** ディレクトリ選択モード */
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// The save dialog keeps its own remembered size, separate from the open dialog.
		Dimension wsize = new Dimension(param.fcWidthSaveDir, param.fcHeightSaveDir);
		fc.setPreferredSize(wsize);
		fc.setMultiSelectionEnabled(false);

		/** ダイアログの表示個所 */
		if(param.saveDir != null && param.saveDir.exists()){  /** 保存部が設定されている場合 */
			// Start folder preference: the existing saveDir first, otherwise the folder of the
			// last opened file.
			File dir = null;
			if(param.saveDir.isFile()){
				dir = param.saveDir.getParentFile();
			}else if(param.saveDir.isDirectory()){
				dir = param.saveDir;
			}
			if(dir != null){
				fc.setCurrentDirectory(dir);
			}
		}else if(param.openedFile != null){  /** 
											   *  保存部が設定されていないが、既にファイルの読み込みが行われている場合
											   */
			File dir = null;
			if(param.openedFile.isFile()){
				dir = param.openedFile.getParentFile();
			}else if(param.openedFile.isDirectory()){
				dir = param.openedFile;
			}
			if(dir != null){
				fc.setCurrentDirectory(dir);
			}

		}

		/** 拡張子がmzbinのファイルのみ */
		MyFileFilter fmbin = new MyFileFilter();
		fmbin.addExtension("mzbin");
		fmbin.setDescriptions(".mzbin file");
		fc.addChoosableFileFilter(fmbin);
		fc.setFileFilter(fmbin);

		/** ファイル一覧からの選択を可能にする */
		fc.setDialogTitle("Select Output Directory");
		fc.setApproveButtonText("Select");
		// A null button text keeps the "Select" text set just above.
		int selected = fc.showDialog(comp, null);
		/** ダイアログのサイズ計測と設定 */
		param.fcWidthSaveDir = fc.getWidth();
		param.fcHeightSaveDir = fc.getHeight();

		if(selected == JFileChooser.APPROVE_OPTION){
			/** 選択されたファイルを取得 */
			ret = fc.getSelectedFile();
		}else{
			/** キャンセルされた場合 */
			return null;
		}

		return ret;
	}

	/**
	 * Convert files based on ParamMain param
	 * @param param : parameters(Object)
	 */
	public static void convertFiles(ParamMain param){
		// check
		if(param.selectedFiles.size() == 0){
			return;
		}
		// Returns without any message when nothing is selected or saveDir is not an existing
		// directory.
		if(param.saveDir == null || !param.saveDir.exists() || !param.saveDir.isDirectory()) {
			return;
		}

			System.out.println("here");
			for(File f : param.selectedFiles){
				System.out.println("Loop");
				ArrayList<Scan> ret = null;
				// The reader is chosen by a case-insensitive extension match; files with other
				// extensions are skipped.
				if(f.getName().toLowerCase().endsWith("mzxml")){
					ret = MzXmlTool.getAllScanDataFromMzXmlFile(f, param.cutoff1, param.cutoff2, param.msLevelMax, param.margins);
				}else if(f.getName().toLowerCase().endsWith("mzml")){
					ret = MzXmlTool.getAllScanDataFromMzMlFile(f, param.cutoff1, param.cutoff2, param.msLevelMax, param.margins);
				}
				// A null or empty scan list writes no output file.
				if(ret!=null && ret.size()>0){
					HeatmapData d = LogicMain.convertToBinFloat(ret); // mzbin convert



					String body = f.getName();
					body = body.substring(0,body.lastIndexOf("."));
					/** Output directory for saving */
					File outFile = null;
					// Example: sample.mzXML becomes sample.mzbin in saveDir, replacing any file of
					// that name.
					outFile=new File(param.saveDir + File.separator + body + ".mzbin");
					System.out.println("Converting: " + body + " ...");
					LogicMain.saveToBinZipZstd(d, outFile);
				}
			}
	}



	/**
	 * Convert one file (called from ConvertWorker)
	 * @param inFile
	 * @param param
	 */
	public static void convertFileOne(File inFile, ParamMain param) {
		ArrayList<Scan> scans = null;
		// Runs on a ConvertWorker pool thread, so several calls may run at once with the same
		// param object.
		if(inFile.getName().toLowerCase().endsWith("mzxml")){
			scans = MzXmlTool.getAllScanDataFromMzXmlFile(inFile, param.cutoff1, param.cutoff2, param.msLevelMax, param.margins);
		}else if(inFile.getName().toLowerCase().endsWith("mzml")){
			scans = MzXmlTool.getAllScanDataFromMzMlFile(inFile, param.cutoff1, param.cutoff2, param.msLevelMax, param.margins);
		}

		if(scans!=null && scans.size()>0){
			// Converto bin object
			HeatmapData d = LogicMain.convertToBinFloat(scans); // mzbin convert
			String body = inFile.getName();
			body = body.substring(0,body.lastIndexOf("."));
			File outFile = null;
			// saveInSameDir takes priority, and the output goes next to the input. Example:
			// data/a.mzML becomes data/a.mzbin.
			if(param.saveInSameDir == true){
				outFile=new File(inFile.getParentFile() + File.separator + body + ".mzbin");
			}else if(param.saveDir != null){
				outFile=new File(param.saveDir + File.separator + body + ".mzbin");
			}

			// Save as a McvBinObj format
			System.out.println("Converting: " + body + " ...");
			LogicMain.saveToBinZipZstd(d, outFile);
		}

	}

	/**
	 * Test processing for the conversion thread
	 * @param inFile
	 * @throws InterruptedException
	 * @throws IOException
	 */
	public static void processFileTest(File inFile) throws IOException, InterruptedException {
		// Sleeps a random 500 to 3499 ms to imitate work, then writes a one-line text file.
		Thread.sleep(500 + (int) (Math.random() * 3000));
		// 出力ディレクトリ
		File outDir = new File(inFile.getParentFile() + "/_test_th");

		// 出力ファイルパスを作成（ファイル名を変換）
		File out = new File(outDir + "/" + inFile.getName().replace(".mzXML", ".txt"));

		// テキストファイルを書き出し
		try (PrintWriter pw = new PrintWriter(out)) {
			pw.println("Processed: " + inFile.getName());
		}
	}


	/**
	 * Update JTable during thread worker
	 * @param ret
	 */
	public static void updateTable(List<File> ret){
		// Only prints a blank line, and the list is not read.
		System.out.println();
	}


}
