/*
 * Reads mass-spectrometry scans from tab-separated text, mzXML, mzML or zstd-compressed binary
 * files and reshapes them for the mass chromatogram window. It also places that window on the
 * desktop and records the strongest ion intensity of the first sample as a colour reference. Text
 * parsing is done by loadDataProcess, while the XML formats go to MzXmlLogic and MzXmlTool, and
 * either route yields a list of Scan objects. convertToBin flattens those scans into McvBinData
 * arrays, where xOffsets slices ys and zs per scan, and saveBinFile writes those arrays as
 * little-endian binary. getHeatmapDataZstd decodes a little-endian layout of the same shape from a
 * decompressed .mzbin file.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import com.github.luben.zstd.ZstdInputStream;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.entity.McvBinData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.util.converter.xmltobin.McvBinConverter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlLogic;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanFilter;

import org.apache.oro.text.perl.Perl5Util;

/**
 * 主にWindowMassChro内で行う処理をstaticメソッドとして分けたもの.
 */
public class LogicMassChro
{
    /**
     * WindowMassChroの座標を決めて、画面内に収める.
     * - アクティブなMassChroがない場合は(0, 0)に置く.<br>
     * - アクティブなMassChroがあれば、その座標+stepだけずらした位置に出す(windowサイズは固定).<br>
     * - 画面からはみ出す場合は画面の(0, 0)に置く.<br>
     * @param service ServiceMassChro
     */
    public static void setIFrameLocation(ServiceMassChro service)
    {
        // The desktop size is used only for the overflow check below; the window itself always
        // gets the fixed 450x300 size set at the end.
        Dimension desktopDim = service.getParentService().getWindow().getMainPanel().getDesktopPane().getSize();
        WindowMassChro window = service.getWindow();
        int winX = 450;
        int winY = 300;
        int locX = 0;
        int locY = 0;
        int step = 25;

        // サンプルのServiceを順に見て、アクティブなMassChroがあったらその座標を取得.
        ManagerMain manager = ManagerMain.getInstance();
        // Only the first sample whose chromatogram frame is active is used; if none is active, the
        // origin stays at (0, 0).
        Point location = new Point(0, 0);
        boolean found = false;
        for(ServiceSample ss : manager.getSampleServices()){
            if(ss.getMasschroService().isInternalFrameActive()){
                location = ss.getMasschroService().getWindow().getLocation();
                found = true;
                break;
            }
        }
        // Example: an active frame at (100, 50) gives (125, 75); on a 400x300 desktop, 125 is not
        // beyond 375 and 75 is not beyond 275, so that position is kept.
        if(found){
            locX = location.x + step;
            locY = location.y + step;
        }

        // 場所が画面からはみ出す場合は(0, 0)にする.
        if(desktopDim.width - step < locX || desktopDim.height - step < locY){
            locX = 0;
            locY = 0;
        }

        // windowの座標を決める.
        window.setBounds(locX, locY, winX, winY);
    }

    /**
     * 配列として読み込んだデータをPlotDataに変換
     * @param scanData 読み込んだデータ
     * @return PlotDataに変換したデータ
     */
    public static ArrayList<PlotData> getPlotData(ArrayList<Scan> scanData)
    {
        // Each ion of each scan becomes one point, with x as retention time, y as mass and z as
        // intensity, so the list has as many entries as there are ions in total.
        ArrayList<PlotData> ret = new ArrayList<PlotData>();
        ManagerMain manager = ManagerMain.getInstance();

        // 色の強度を設定
        boolean isInitial = true;
        // The reference maximum is reset and tracked only while no sample service is registered
        // yet, so only the first loaded data sets the colour scale.
        if(0 < manager.getSampleServices().size()){
            isInitial = false;
        }
        if(isInitial) manager.servicePrjManager.setMaxIonIntOfFirstData(0.0d);

        for(Scan sc : scanData){
            for(Ion ion : sc.ions){
                // PlotDataインスタンスを作成
                PlotData pd = new PlotData();
                pd.x = sc.rt;
                pd.y = ion.mass;
                pd.z = ion.intensity;

                ret.add(pd);

                // Z値の強度範囲を格納
                if(isInitial){
                    // A running maximum; with intensities 3.0, 8.5 and 2.0 the stored value ends
                    // at 8.5.
                    if(manager.servicePrjManager.getMaxionIntOfFirstData() < ion.intensity){
                        manager.servicePrjManager.setMaxIonIntOfFirstData(ion.intensity);
                    }
                }
            }
        }

        return ret;
    }


    /**
     * 最初のデータの場合、最大イオン強度を色の強度の基準として設定する.
     * @param data 読み込んだHeatmapData
     */
    public static void setInitialColorStrength(HeatmapData data)
    {
        // Applies the same first-sample rule as getPlotData, but reads z values from a HeatmapData
        // instead of Scan objects.
        ManagerMain manager = ManagerMain.getInstance();

        // 色の強度を設定
        boolean isInitial = true;
        if(0 < manager.getSampleServices().size()){
            isInitial = false;
        }
        if(isInitial) manager.servicePrjManager.setMaxIonIntOfFirstData(0.0d);

        // Every point is visited even when isInitial is false; in that case nothing is stored.
        for(int j = 0; j < data.getPointCount(); j ++){
            float z = data.getZ(j);

            // Z値の強度範囲を格納
            if(isInitial){
                if(manager.servicePrjManager.getMaxionIntOfFirstData() < z){
                    manager.servicePrjManager.setMaxIonIntOfFirstData(z);
                }
            }

        }
    }


    /**
     * データを読み込んで配列に格納.
     * @param File file 読み込むファイル.
     */
    public static ArrayList<Scan> loadData(File file) throws NumberFormatException, IOException
    {
        // With a null parameter, the text parser applies no intensity cutoff and reads no adduct
        // columns, whatever the file extension.
        return loadDataProcess(file, null);
    }


    /**
     * Adductの場合とそれ以外とで読込パラメータを変える.
     * @param File file 読み込むファイル.
     * @param ParameterMassChro param 読込パラメータ.
     */
    public static ArrayList<Scan> loadData(File file, ParameterMassChro param) throws NumberFormatException, IOException
    {
        // param must not be null here, because isForAdductData is called on it directly.
        ArrayList<Scan> ret = null;

        // Adduct data always goes to the text parser, even for XML file names.
        if(param.isForAdductData()){
            // Adductデータの場合
            ret = loadDataProcess(file, param);
        }
        else{
            // 拡張子によって分ける.

            if(file.getName().endsWith(".mzXML")){
                // mzXMLデータの場合は、MS1データのみを読み込み.
                double cutoffRel = 0d;

                // The extension check is case-sensitive, so a name ending in ".MZXML" falls
                // through to the text parser.
                int msLevel = 1;

                // param.loadCutoff is passed as an absolute intensity cutoff with no relative
                // cutoff; scans of other MS levels are filtered out again below.
                ArrayList<Scan> allScans = MzXmlLogic.getAllScanDataFromMzXmlFile(file, 0d + param.loadCutoff, cutoffRel, msLevel);
                ret = new ArrayList<Scan>();
                for(Scan sc : allScans){
                    // ひとまずMS1データのみ追加.
                    if(sc.filter.msLevel == 1){
                        ret.add(sc);
                    }
                }

                return ret;
            }

            else if(file.getName().endsWith(".mzML")){
                // mzMLデータの場合は、MS1データのみを読み込み.
                double cutoffRel = 0d;

                // Precursorを見つけるための引数.
                double signalRangeBetweenPeaks = 0.5d;
                // The three 0.5 values are positional arguments for precursor matching, in the
                // order signal range, m/z margin, then RT margin.
                double mzMargin = 0.5;
                double rtMargin = 0.5;
                double[] margin = new double[]{
                        signalRangeBetweenPeaks,
                        mzMargin,
                        rtMargin
                    };

                int msLevel = 1;

                // Like the mzXML branch, this keeps only scans whose filter reports MS level 1.
                ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzMlFile(file, 0d + param.loadCutoff, cutoffRel, msLevel, margin);
                ret = new ArrayList<Scan>();
                for(Scan sc : allScans){
                    // ひとまずMS1データのみ追加.
                    if(sc.filter.msLevel == 1){
                        ret.add(sc);
                    }
                }

                return ret;
            }

            // テキストデータの場合はloadDataProcess(file)と同じメソッドを呼ぶことにする.
            ret = loadDataProcess(file, param);
        }

        return ret;
    }

    /**
     * バイナリファイルとして保存する.
     * @param data 書き出すデータ.
     * @param outFile 書き出すファイル.
     */
    public static void saveBinFile(McvBinData data, File outFile)
    {
        // 親ディレクトリを作成
        File dir = outFile.getParentFile();
        // Creates any missing directories, such as the _mcv folder from getMcvBinaryFile, before
        // the file is opened.
        if(!dir.exists()){
            dir.mkdirs();
        }

        // RandomAccessFileやFileChannelを使って、バイナリ形式のファイルを作成
        try (FileChannel fc = new RandomAccessFile(outFile, "rw").getChannel()){
            // ファイルのサイズを計算
            int nx = data.xValues.length;
            // Example: 2 scans and 5 ions give 4*2*3 + 4*3 + 4 + 4 + 8*5 + 4*5 = 104 bytes; the
            // float xValues use Integer.BYTES, which equals Float.BYTES.
            long fileSize = 0;
            fileSize += Integer.BYTES * nx; // xValues (float)
            fileSize += Integer.BYTES * nx; // msLevels (int)
            fileSize += Integer.BYTES * nx; // precs (int)
            // length+1
            fileSize += Integer.BYTES * (nx + 1); // xOffsets (int)

            int ny = data.ys.length;
            fileSize += Integer.BYTES; // xValues.lenth
            fileSize += Integer.BYTES; // ys.lenth
            fileSize += Double.BYTES * ny; // ys (double)
            fileSize += Float.BYTES * ny; // zs (float)

            // ファイルのサイズを設定
            // ファイルは零クリアされる。mapしたファイルに書き込む.
            MappedByteBuffer buf = fc.map(FileChannel.MapMode.READ_WRITE, 0, fileSize);
            // Mapping to fileSize sets the file to that length. Little-endian order makes the
            // bytes match the order that getHeatmapDataZstd uses for reading.
            buf.order(ByteOrder.LITTLE_ENDIAN);
            // バイナリデータを書き込む
            buf.putInt(nx); // x位置の数
            // The write order is nx, ny, xValues, msLevels, precs, xOffsets, ys, zs; any reader
            // depends on this exact sequence.
            buf.putInt(ny); // y位置の数
            for(float x : data.xValues) buf.putFloat(x);
            for(int x : data.msLevels) buf.putInt(x);
            for(int x : data.precs) buf.putInt(x);
            for(int offset : data.xOffsets) buf.putInt(offset);
            for(double y : data.ys) buf.putDouble(y);
            for(float z : data.zs) buf.putFloat(z);
            // force pushes the mapped pages to the file before the channel is closed.
            buf.force();
        }
        catch (FileNotFoundException e) {
            // I/O errors are only printed, so the caller gets no signal that the write did not
            // finish.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 配列保存用バイナリファイル(MassChroViewer固有形式)のデータを作成する.
     * @param File file 読み込ファイル
     * @return McvBinData 変換したデータ
     */
    public static McvBinData convertToBin(File file)
    {
        // 読み込み
        ArrayList<Scan> ret = null;
        // The three precursor margins come from system properties; a missing or non-numeric value
        // makes parseDouble throw before any file is read.
        ManagerMain manager = ManagerMain.getInstance();
        MyProperties p = manager.systemProperties;

        // Precursorを見つけるための引数.
        double mzML_signalRangeBetweenPeaks = Double.parseDouble(
                            p.getProperty("convert.to.binary.findprecursor.margin1")
                        );
        double mzML_mzMargin = Double.parseDouble(
                            p.getProperty("convert.to.binary.findprecursor.margin2")
                        );
        double mzML_rtMargin = Double.parseDouble(
                            p.getProperty("convert.to.binary.findprecursor.margin3")
                        );
        double[] margin = new double[]{mzML_signalRangeBetweenPeaks, mzML_mzMargin, mzML_rtMargin};

        // 拡張子によって読み込みを分ける.
        if(file.getName().toLowerCase().endsWith(".mzxml")){
            // Level 3 is passed as the MS level argument, and the result is stored as is; scans
            // are not filtered by level afterwards, unlike in loadData.
            ret = MzXmlTool.getAllScanDataFromMzXmlFile(file, 0, 0, 3, margin);
        }
        else if(file.getName().toLowerCase().endsWith(".mzml")){
            ret = MzXmlTool.getAllScanDataFromMzMlFile(file, 0, 0, 3, margin);
        }


        // 全イオンに連続した番号を振る(Precursorの参照に使う).
        int yn = 0;
        // Numbers are global across scans, so an ion's ionId equals its index in data.ys and
        // data.zs below; that lets precs point straight into those arrays.
        for(Scan sc : ret){
            for(Ion ion : sc.ions){
                ion.ionId = yn;
                yn ++;
            }
        }
        System.out.println(ret.size());
        System.out.println(yn);

        // カウント
        int xCount = 0;
        int yNum = 0;
        // Counts scans and ions again to size the arrays; yNum ends equal to yn from the loop
        // above.
        for(Scan sc : ret){
            xCount ++;
            yNum += sc.ions.size();
        }

        // 構造体に詰め替え
        McvBinData data = new McvBinData();

        // xOffsets has one extra slot so that scan i owns ys[xOffsets[i]] up to ys[xOffsets[i+1]];
        // for scans with 2 and 3 ions it becomes {0, 2, 5}.
        data.xValues = new float[xCount];
        data.xOffsets = new int[xCount + 1];
        data.ys = new double[yNum];
        data.zs = new float[yNum];
        data.msLevels = new int[xCount];
        data.precs = new int[xCount];

        xCount = 0;
        int yCount = 0;

        for(Scan sc : ret){
            // rt and mass go through their string form, which yields the float or double value
            // nearest to that text.
            data.xValues[xCount] = Float.parseFloat("" + sc.rt);
            data.xOffsets[xCount] = yCount;
            data.msLevels[xCount] = sc.filter.msLevel;
            // Only MS2-or-higher scans with a known precursor get its ionId; MS1 scans and scans
            // without a precursor store -1.
            if(1 < sc.filter.msLevel && sc.precursorIon_maxInt != null){
                data.precs[xCount] = sc.precursorIon_maxInt.ionId;
            } else {
                data.precs[xCount] = -1;
            }

            for(Ion ion : sc.ions){
                data.ys[yCount] = Double.parseDouble("" + ion.mass);
                data.zs[yCount] = Float.parseFloat("" + ion.intensity);
                yCount ++;
            }
            xCount ++;
        }
        // Closing sentinel: the last slot holds the total ion count.
        data.xOffsets[xCount] = yCount;
        System.out.println(data.xOffsets.length);

        // 終了
        return data;
    }

    /**
     * MCVバイナリファイルの完全パスを取得.
     *
     * @param file File 基準となる読み込みファイルのフルパス
     * @return File  保存用バイナリファイルのフルパス
     */
    public static File getMcvBinaryFile(File file)
    {
        // Example: /data/run1.mzML maps to /data/_mcv/run1.bin; the name must contain a dot, or
        // substring gets -1 and throws.
        String fname = file.getName();
        String body = fname.substring(0, fname.lastIndexOf("."));
        String newName = body + ".bin";
        File dir = new File(file.getParentFile() + File.separator + "_mcv");
        File retFile = new File(dir + File.separator + newName);

        return retFile;
    }


    /**
     * HeatmapDataの取得.
     * @param File file 読み込むファイル.
     * @param ParameterMassChro param 読込パラメータ.
     */
    public static HeatmapData getMcvBinaryData(File file, ParameterMassChro param)
    {
        // Only names ending in ".mzbin" take the zstd route; any other file is parsed with
        // loadData and converted. In both routes null comes back when reading fails.
        HeatmapData ret = null;
        // 読み込むファイルがzstdファイルの場合
        if(file.getName().endsWith(".mzbin")){
            ret = getHeatmapDataZstd(file);
        }
        // ファイルがzstdファイルではない場合はloadDataを呼び出し
        else {
            // Any exception from parsing or conversion is printed and swallowed, so ret stays
            // null.
            try {
                ArrayList<Scan> scans = loadData(file, param);
                ret = McvBinConverter.convertToBinFloat(scans);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }


        return ret;
    }

    /**
     * zstdファイルからHeatmapDataを取得.
     * @param File zstdFile
     * @return HeatmapData
     */
    public static HeatmapData getHeatmapDataZstd(File zstdFile)
    {
        // Decompresses the whole file into memory before parsing, so memory use grows with the
        // decompressed size.
        HeatmapData ret = new HeatmapData();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            try (InputStream fis = new FileInputStream(zstdFile);
                 BufferedInputStream bis = new BufferedInputStream(fis);
                 ZstdInputStream zis = new ZstdInputStream(bis)) {
                int read;
                // Copies in 8 KB chunks until the zstd stream reports end of data with -1.
                while ((read = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, read);
                }
            }
            // このbyteデータをByteBuffer→HeatmapDataへ変換
            byte[] decompressed = baos.toByteArray();
            baos.close();
            // The expected layout is nx, ny, nx floats, nx msLevels, nx precs, nx+1 offsets, ny
            // float ys, then ny float zs. Too few bytes make ByteBuffer throw
            // BufferUnderflowException, which these catch blocks do not handle.
            ByteBuffer bb = ByteBuffer.wrap(decompressed).order(ByteOrder.LITTLE_ENDIAN);
            // cnt_xの値を取得
            int nx = bb.getInt();
            // cnt_yの値を取得
            int ny = bb.getInt();
            // xValues
            ret.xValues = new float[nx];
            // Each array is read fully in turn, so the order of these loops must match the byte
            // order of the file.
            for (int i = 0; i < nx; i++) {
                ret.xValues[i] = bb.getFloat();
            }
            // msLevels
            ret.msLevels = new int[nx];
            for (int i = 0; i < nx; i++) {
                ret.msLevels[i] = bb.getInt();
            }
            // precs
            ret.precs = new int[nx];
            for (int i = 0; i < nx; i++) {
                ret.precs[i] = bb.getInt();
            }
            // xOffsets
            ret.xOffsets = new int[nx + 1];
            // nx+1 entries are read, including the closing total that bounds the last scan's ions.
            for (int i = 0; i < nx+1; i++) {
                ret.xOffsets[i] = bb.getInt();
            }
            // ys
            ret.ys = new float[ny];
            for (int i = 0; i < ny; i++) {
                ret.ys[i] = bb.getFloat();
            }
            // zs
            ret.zs = new float[ny];
            for (int i = 0; i < ny; i++) {
                ret.zs[i] = bb.getFloat();
            }


        }
        catch (FileNotFoundException e) {
            // On an I/O error null is returned.
            e.printStackTrace();
            // On an I/O error, the partly filled HeatmapData is dropped and null is returned.
            ret = null;
        }
        catch (IOException e) {
            e.printStackTrace();
            ret = null;
        }

        return ret;
    }

    /**
     * データを読み込んで配列に格納.
     * Adduct対応のため、引数にparamを持つ.
     *
     * @param File file 読み込むファイル.
     * @param ParameterMassChro param 読込パラメータ(nullの場合はcutoffなし).
     */
    private static ArrayList<Scan> loadDataProcess(File file, ParameterMassChro param) throws NumberFormatException, IOException
    {
        // 読み込み.
        BufferedReader in = null;
        // Text format: scan header lines start with ":" and hold columns separated by tabs, and
        // each following line holds one ion as mass, intensity and, for adducts, a label and a
        // deionized mass.
        ArrayList<Scan> ret = new ArrayList<Scan>();
        Perl5Util util = new Perl5Util();

        try {
            in = new BufferedReader(
                    new FileReader(file)
                    );

            String s;
            Scan sc = null;
            boolean isIonData = false;
            int msn = 1;

            while((s = in.readLine()) != null){
                // Blank lines and lines starting with "#" are skipped anywhere in the file.
                if(s.trim().equals("") || s.startsWith(LINE_COMMENT)) continue;

                // 先頭が:で始まる行はスキャンデータ.
                if(s.startsWith(SCAN_LINE_START)){
                    // まず判別
                    if(s.contains(OPERATION_FULLMS)){
                        msn = 1;
                    }
                    else if(util.match(OPERATION_MSN, s)){
                        // group(1) is the digit run captured by /ms(\d+)/, so a header containing
                        // "/ms2/" sets level 2.
                        int level = Integer.parseInt(util.group(1));
                        msn = level;
                    }
                    else{
                        // FullMS, MSN以外の種類はFull MSとして扱う.
                        msn = 1;
                    }

                    // A new header closes the previous scan. A pending MS1 scan is added here,
                    // while for MSn the previous sc is already null.
                    if(sc != null){
                        // Scanオブジェクトを取り込む.
                        ret.add(sc);
                    }

                    String[] line = s.split(FILE_COLUMN_SEPARATER);
                    // Only MS1 headers create a Scan; the first column drops its first two
                    // characters to get the scan number, and the second column is the retention
                    // time.
                    if(msn == 1){
                        // スキャン番号とRT
                        sc = new Scan();
                        sc.scanNo = Integer.parseInt(line[0].substring(2));
                        sc.rt = Double.parseDouble(line[1]);
                        sc.label = s;
                        sc.filter = new ScanFilter();
                        sc.filter.msLevel = 1;
                    }
                    else{
                        // Full MS以外の場合はscをnullにして、ここではイオンペアのリストは無視する.
                        sc = null;
                    }

                    isIonData = false;
                }

                // 続く行はイオンデータ
                else{
                    // Full MSの場合のみ処理.
                    if(msn == 1){
                        // Ion lines are read only while the current header is MS1; lines under MSn
                        // headers are skipped.
                        String[] line = s.split(FILE_COLUMN_SEPARATER);

                        Ion ion = new Ion();
                        // Double.parseDouble accepts "NaN" and "Infinity", which the check below
                        // drops for mass only.
                        ion.mass = Double.parseDouble(line[0]);
                        ion.intensity = Double.parseDouble(line[1]);
                        ion.scan = sc;

                        // 数値でない質量は読み飛ばす.
                        if(Double.isNaN(ion.mass) || Double.isInfinite(ion.mass)){
                            continue;
                        }

                        // Adductデータの場合、Adductも読み込む.
                        if(param != null && param.isForAdductData()){
                            // Adduct lines need at least four columns; with fewer, line[2] or
                            // line[3] throws ArrayIndexOutOfBoundsException.
                            ion.adductLabel = line[2];
                            ion.massDeionized = Double.parseDouble(line[3]);
                        }

                        // The cutoff is strict, so with loadCutoff 100 an ion of intensity exactly
                        // 100 is dropped; with no param, every ion is kept.
                        if(param == null || param.loadCutoff < ion.intensity){
                            sc.ions.add(ion);
                        }
                    }

                    // 次へ
                    isIonData = true;
                }
            }

            in.close();
            // The last scan has no following header to flush it, so it is added here when it is
            // MS1.
            if(msn == 1 && sc != null){
                ret.add(sc);
            }
        }
        catch (FileNotFoundException e) {
            // Exceptions are rethrown unchanged; the finally block still closes the reader on both
            // the success and failure paths.
            throw e;
        }
        catch (NumberFormatException e) {
            throw e;
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            try {
                if(in != null) in.close();
            }
            catch (IOException e) {
                throw e;
            }
        }

        // スキャンごとのTIC, 最大イオン強度を計算.
        for(Scan sc : ret){
            // Totals and maxima are computed only after parsing, so they reflect ions after cutoff
            // and NaN filtering.
            sc.setTotalAndMaxIonIntensity();
        }

        return ret;
    }


    // テキストデータの書式
    private static final String LINE_COMMENT = "#";
    /**
     * A leading ":" marks a scan header, and the columns are split on a single tab.
     */
    private static final String SCAN_LINE_START = ":";

    private static final String FILE_COLUMN_SEPARATER = "\t";

    private static final String OPERATION_FULLMS = "Full ms ";
    /**
     * A Perl5 pattern with delimiters; its single capture group holds the MS level number.
     */
    private static final String OPERATION_MSN = "/ms(\\d+)/";
}
