/*
 * Builds the MS2 window's export text, table rows and plot points, either from a parsed Scan or
 * from one column of the shared HeatmapData. Each export pairs one string builder with either the
 * system clipboard or a file write: a key/value record with MS1 and MS2 peak blocks, a nested
 * parenthesized peak list, or separator-delimited mass/relative-intensity rows. getSaveFile picks
 * the target file from the export settings. Table helpers turn ions into TableDataMs2 rows sorted
 * by descending intensity, and the plot helpers turn ions into PlotData points clamped to the
 * graph panel's current axes. The two findNearestIon methods map a click in data coordinates to
 * the closest peak inside margins taken from the visible axis range.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.entity.McvPeakInfo;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window.entity.TableDataMs2;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export.ParamExportSetting;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class LogicMs2 {

	/**
	 * Returns null unless outputDir exists and is a directory. targetFileName 0 names the file
	 * after the peak (needs pinfo) and 1 after the scan number (needs scan); format 3 gives ".mat"
	 * and every other format ".txt". Example: scan 1234, targetFileName 1, format 0 gives
	 * outputDir/1234.txt.
	 */
	public static File getSaveFile(Scan scan, ParamExportSetting paramEx, McvPeakInfo pinfo) {
		File ret = null;
		if(paramEx.outputDir!=null && paramEx.outputDir.exists() && paramEx.outputDir.isDirectory()) {
			String fileName = "";
			// MSFinder 独自
			if(paramEx.targetFileName==0 && pinfo!=null) fileName = pinfo.peakName; 
			// 上記は任意が入るのでそのほかとともに、順番に処理
			else if(paramEx.targetFileName==1 && scan!=null) fileName = scan.scanNo+"";
			// An empty name also results from an empty peakName or from any other targetFileName
			// value, and then no file is proposed.
			if(fileName.equals("")) return ret;
			String ext = ".txt"; 
			if(paramEx.format==3) ext = ".mat";
			ret = new File(paramEx.outputDir + File.separator + fileName + ext);
		}
		return ret;
	}
	
	public static void setToClipboardForMsFinder(Scan scan, McvPeakInfo pinfo, ParamExportSetting paramEx) {
		String text = getOutputStringForMsFinder(scan, pinfo, paramEx);
		setToClipboard(text);
	}
	
	public static void saveToFileForMsFinder(Scan scan, McvPeakInfo pinfo, ParamExportSetting paramEx, File outFile) {
		String text = getOutputStringForMsFinder(scan, pinfo, paramEx);
		saveToFile(text, outFile);
	}
	
	/**
	 * Returns "" for a null scan. The record is a fixed list of "KEY: value" lines; keys with no
	 * source are written with empty values. An MS1 block from the precursor scan follows, then an
	 * MS2 block from this scan, each as "Num Peaks" and then tab-separated mass/intensity lines.
	 */
	public static String getOutputStringForMsFinder(Scan scan, McvPeakInfo pinfo, ParamExportSetting paramEx) {
		String ret = "";
		if(scan==null) return ret; // 該当データ無しの場合は中止
		
		String sep = System.getProperty("line.separator");
		
		String name = scan.scanNo+"";
		// The peak name is used only when msfName is 0 and the name is non-empty; otherwise the
		// scan number names the record.
		if(pinfo!=null && paramEx.msfName==0 && !pinfo.peakName.equals("")) name = pinfo.peakName;
		
		String ionType = "Positive";
		String precursorType = "[M+H]+";
		// Only polarity "-" switches to the negative defaults; any other value keeps Positive and
		// [M+H]+.
		if(scan.filter.polarity.equals("-")) {
			ionType = "Negative";
			precursorType = "[M-H]-";	
		}
		// msfAdduct 2 forces the user-specified adduct and 0 takes the peak's adduct when usable;
		// any other value keeps the polarity default.
		if(paramEx.msfAdduct==2) precursorType = paramEx.msfAdductSpecified;
		if(pinfo!=null && paramEx.msfAdduct==0) {
			// カンマありの場合は正常ではないため値は使用しない
			if(!pinfo.adduct.equals("") && !pinfo.adduct.contains(",")) precursorType = pinfo.adduct; 
		}

		// それ以外はグレーアウトしてキーを出力だけして値は空にする
		//当面使用しないパラメータ
		ret += "NAME: " + name + sep;
		ret += "PRECURSORMZ: " + scan.precursorIon_maxInt.mass + sep;
		ret += "PRECURSORTYPE: " + precursorType + sep;
		ret += "INSTRUMENTTYPE: " + sep;
		ret += "INSTRUMENT: " + sep;
		ret += "Authors: " + sep;
		ret += "License: " + sep;
		ret += "SMILES: " + sep;
		ret += "INCHI: " + sep;
		ret += "INCHIKEY: " + sep;
		ret += "IONTYPE: " + ionType + sep;
		ret += "COLLISIONENERGY: " + sep;
		ret += "FORMULA: " + sep;
		ret += "SPECTRUMTYPE: Centroid" + sep;
		ret += "METABOLITENAME: " + sep;
		ret += "SCANNUMBER: " + scan.scanNo + sep;
		ret += "RETENTIONTIME: " + scan.rt + sep;
		ret += "RETENTIONINDEX: 0" + sep;
		ret += "INTENSITY: 0" + sep;
		ret += "#Specific field for labeled experiment" + sep;
		ret += "Comment: " + sep;

		ret += "MSTYPE: MS1" + sep;
		// Without a precursor scan the MS1 block is still written, with count 0 and no peak lines,
		// so the record keeps the same shape.
		int precursorIonNum = 0;
		if(scan.precursorScan!=null) precursorIonNum = scan.precursorScan.ions.size();
		ret += "Num Peaks: " + precursorIonNum + sep;
		if(scan.precursorScan!=null) {
			for(Ion ion : scan.precursorScan.ions) {
				ret += ion.mass + "\t" + ion.intensity + sep;
			}
		}

		// MS2のピーク出力
		ret += "MSTYPE: MS2" + sep;
		ret += "Num Peaks: " + scan.ions.size() + sep;
		for(Ion ion : scan.ions) {
			ret += ion.mass + "\t" + ion.intensity + sep;
		}
		
		return ret;
	}
	
	public static void setToClipboardForMagma(Scan scan) {
		String text = getOutputStringForMagma(scan);
		setToClipboard(text);
	}
	
	/**
	 * The first line is "mass: intensity" of the precursor ion, and getMagmaStringPart appends the
	 * nested peak list after it. A null scan gives "". The one-element array acts as a mutable
	 * string holder so the recursive helper can append to the caller's text.
	 */
	public static String getOutputStringForMagma(Scan scan) {
		String sep = System.getProperty("line.separator");
		String[] text = new String[1];
		text[0] = "";
		if(scan!=null) {
			text[0] = scan.precursorIon_maxInt.mass + ": " + scan.precursorIon_maxInt.intensity;
			getMagmaStringPart(scan, text, sep, 1);
		}
		return text[0];
	}

	/**
	 * テキストエリアへの反映のための文字列作成
	 * MagmaのPeakオプションの入力項目仕様に合わせてある
	 * 
	 * @param scan
	 * @param retStr 
	 */
	private static void getMagmaStringPart(Scan scan, String[] retStr, String sep, int level) {
		
		// Each product scan is identified by its precursor ion. An ion of this scan that matches
		// one of them by ArrayList.contains (equals) gets a nested block built from
		// ion.productScan one level deeper.
		ArrayList<Scan> productScans = scan.getProductScans();
		ArrayList<Ion> productScanPrecursors = new ArrayList<Ion>();
		if(productScans!=null && productScans.size()>0) {
			for(Scan sc : productScans) {
				productScanPrecursors.add(sc.precursorIon_maxInt);
			}
		}
		
		// 入れ子文字列の準備
		String indent = "";
		// Indentation is four spaces per level, so level 1 indents 4 and level 2 indents 8.
		for(int i=0; i<level; i++) indent += "    ";
		
		// 全体の開始
		retStr[0] += " (" + sep; 
		
		// 途中又は最後
		String[] ionStr = new String[1];
		ionStr[0] = "";
		boolean isProductIon = false;
		for(Ion ion : scan.ions) {
			// 区切り文字の付加 
			if(!ionStr[0].equals("") && !isProductIon) ionStr[0] += "," + sep;
			// 入れ子部分作成
			ionStr[0] += indent + ion.mass + ": " + ion.intensity;			
			
			if(productScanPrecursors.contains(ion)) {
				getMagmaStringPart(ion.productScan, ionStr, sep, level+1);
				isProductIon = true;
			} else {
				isProductIon = false;
			}
		}
		
		// 全体の終了
		ionStr[0] += sep;
		// The closing parenthesis takes this level's indent, so each nested block closes in line
		// with its own children.
		retStr[0] += ionStr[0] + indent + ")," + sep; 
	}
	
	/**
	 * クリップボードへの出力
	 * 
	 * @param str
	 */
	public static void setToClipboard(String str) {
		String[] strs = new String[1];
		strs[0] = str;
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard(); 
		StringSelection sel = new StringSelection(strs[0]); 
		// The same StringSelection serves as both the transferable contents and the clipboard
		// owner.
		clipboard.setContents(sel, sel); 
	}
	
	/**
	 * ファイルへの出力
	 * 
	 * @param str
	 * @param outFile
	 */
	public static void saveToFile(String str, File outFile) {
		// A null outFile silently writes nothing. FileWriter replaces any existing file, and
		// println adds a trailing line separator. An IOException is only printed, so callers get
		// no failure signal; the finally block closes the writer whenever it was opened.
		if(outFile==null) return;
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println(str);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out!=null) out.close(); // 終了処理（close処理）は使ったら忘れずに
		}
	}
	
	
	public static void saveToFileForMagma(Scan scan, File outFile) {
		String text = getOutputStringForMagma(scan);
		saveToFile(text, outFile);
	}
	
	public static void saveToFileGeneral(Scan scan, ArrayList<TableDataMs2> data,
			String separator, ParamExportSetting param, File outFile) {
		String text = getOutputStringGeneral(scan, data, separator, param);
		saveToFile(text, outFile);
	}
	
	public static void setToClipboardGeneral(Scan scan, ArrayList<TableDataMs2> data,
			String separator, ParamExportSetting param) {
		String text = getOutputStringGeneral(scan, data, separator, param);
		setToClipboard(text);
	}
	
	/**
	 * An optional first line "precursor:<sep>mass" appears when outputPrecursorInfo is set and the
	 * scan has a precursor. Then one "mass<sep>relative" row follows per table entry, highest
	 * relative intensity first. Example with separator "\t", rows (100.0, 50.0) and (200.0,
	 * 1000.0): "200.0\t1000.0" comes first. Null data leaves only the optional precursor line, or
	 * "".
	 */
	public static String getOutputStringGeneral(Scan scan, ArrayList<TableDataMs2> data,
			String separator, ParamExportSetting param) {
		String str = "";
		String lineSep = System.getProperty("line.separator");
		if(scan!=null && scan.precursorIon_maxInt!=null && param.outputPrecursorInfo) {
			str += "precursor:" + separator + scan.precursorIon_maxInt.mass + lineSep;
		}
		if(data!=null) {
			
			// 相対強度の降順でソートを行う
			TableDataMs2[] array = data.toArray(new TableDataMs2[0]);
			// Sorting the array from toArray leaves the caller's list order untouched. Arrays.sort
			// on objects is stable, so rows with equal relative intensity keep their table order.
			Arrays.sort(array, new Comparator<TableDataMs2>() {
				public int compare(TableDataMs2 o1, TableDataMs2 o2) {
					double intensity1 = o1.intensityRelative;
					double intensity2 = o2.intensityRelative;
					if(intensity1 < intensity2) return 1;
					if(intensity1 > intensity2) return -1;
					return 0;
				}
			});
			TableDataMs2[] sortedArray = array;

			for (TableDataMs2 d : sortedArray) {
				str += d.mass + separator + d.intensityRelative + lineSep;
			}
			return str;
		}
		return str;
	}
	
	/**
	 * double[]のArrayListへの変換
	 * 
	 * @param data
	 * @return
	 */
	public static ArrayList<double[]> getIonArray(ArrayList<TableDataMs2> data) {
		// Gives [mass, relativeIntensity] pairs in the same descending relative-intensity order as
		// getOutputStringGeneral, and an empty list for null data.
		ArrayList<double[]> ions = new ArrayList<double[]>();
		if(data!=null) {
			// 相対強度の降順でソートを行う
			TableDataMs2[] array = data.toArray(new TableDataMs2[0]);
			Arrays.sort(array, new Comparator<TableDataMs2>() {
				public int compare(TableDataMs2 o1, TableDataMs2 o2) {
					double intensity1 = o1.intensityRelative;
					double intensity2 = o2.intensityRelative;
					if(intensity1 < intensity2) return 1;
					if(intensity1 > intensity2) return -1;
					return 0;
				}
			});
			TableDataMs2[] sortedArray = array;

			for (TableDataMs2 d : sortedArray) {
				double[] ion = new double[2];
				ion[0] = d.mass;
				ion[1] = d.intensityRelative;
				ions.add(ion);
			}
			return ions;
		}
		return ions;
	}
	
	/**
	 * Margins follow the visible axes: intensity within a tenth of the current max Y, mass within
	 * a thirtieth of the visible mass width. Example: axis 0–300 and max Y 1000 give marginMass 10
	 * and marginInt 100. A click at (150, 950) then picks an ion at 152 with intensity 5000,
	 * because that intensity is clamped to 1000 (difference 50). Among qualifying ions the
	 * smallest mass distance wins, and on a tie the earliest ion wins.
	 */
	public static Ion findNearestIon(double mass, double intensity, Scan currentScan, GraphPanelMs2 graphPanel) {
		if(currentScan==null) return null;
		// 指定位置からある程度の幅の中からピークを探す
		// ある程度位置を算出
		double maxInt = graphPanel.getParameter().axisCurrentMaxY;
		double massWidth = graphPanel.getParameter().axisCurrentMaxX - graphPanel.getParameter().axisCurrentMinX;
		double marginInt = maxInt / 10d;
		double marginMass = massWidth / 30d;
		
		// 該当するイオンを利用
		double minMass = 0d;
		Ion candidateIon = null;
		for(int i=0; i<currentScan.ions.size(); i++) {
			Ion ion = currentScan.ions.get(i);
			double nowInt = ion.intensity;
			// Clamping lets a peak drawn cut off at the top of the plot be picked by clicking near
			// the top edge.
			if(maxInt < nowInt) nowInt = maxInt;
			double difInt = Math.abs(intensity - nowInt);
			double difMass = Math.abs(mass - ion.mass);
			// The running minimum starts at Double.MAX_VALUE with the first ion, so any ion within
			// both margins can become the first candidate.
			if(i == 0) minMass = Double.MAX_VALUE;
			if( 	difInt < marginInt &&
					difMass < marginMass && 
					difMass < minMass
				) {
				minMass = difMass;
				candidateIon = ion;
			}			
		}

		// 前駆体イオンを利用
		double nowInt = currentScan.precursorIon_maxInt.intensity;
		if(maxInt < nowInt) nowInt = maxInt;
		double difInt = Math.abs(intensity - nowInt);
		double difMass = Math.abs(mass - currentScan.precursorIon_maxInt.mass);
		if( 	difInt < marginInt &&
				difMass < marginMass && 
				difMass < minMass
			) {
			minMass = difMass;
			Ion preIon = currentScan.precursorIon_maxInt.getCopy();
			// The returned precursor ion reports the scan's largest ion intensity.
			preIon.intensity = currentScan.maxIonIntensity; // 規格化
			candidateIon = preIon;							
		}
		
		return candidateIon;
	}

	/**
	 * Same search as findNearestIon, but in float over HeatmapData column x, where ys are masses
	 * and zs intensities. The precursor is read at yIndex and reported with currentMaxIonInt as
	 * its intensity. It replaces the column result only when strictly closer in mass and both its
	 * mass and intensity are positive.
	 */
	public static Ion findNearestIonFromBinary(double mass, double intensity, int x, int yIndex,
			double currentMaxIonInt, GraphPanelMs2 graphPanel) {
		// 指定位置からある程度の幅の中からピークを探す
		// ある程度位置を算出
		float massf = (float)mass;
		float intef = (float)intensity;
		float maxInt = (float)graphPanel.getParameter().axisCurrentMaxY;
		double massWidth = graphPanel.getParameter().axisCurrentMaxX - graphPanel.getParameter().axisCurrentMinX;
		double marginInt = maxInt / 10f;
		double marginMass = massWidth / 30d;
		
		// 該当するイオンを利用
		float minMass = 0;
		// A single Ion is overwritten in place by each closer entry, so after the loop it holds
		// the best match.
		Ion candidateIon = new Ion();
		
		HeatmapData data = ManagerMain.getHeatmapData();
		float[] ys = data.getYsForX(x);
		float[] zs = data.getZsForX(x);
		boolean found = false;
		for(int j=0; j<ys.length; j++) {
			float nowInt = zs[j];
			if(maxInt < nowInt) nowInt = maxInt;
			float nowMass = ys[j];
			
			float difInt = Math.abs(intef - nowInt);
			float difMass = Math.abs(massf - nowMass);
			if(j == 0) minMass = Float.MAX_VALUE;
			if( 	difInt < marginInt &&
					difMass < marginMass && 
					difMass < minMass
					) {
				minMass = difMass;

				candidateIon.mass = (double) ys[j];
				candidateIon.intensity = (double) zs[j];
				found = true;
			}
		}
		// Null here means no column entry was within both margins; the precursor test can still
		// supply a result.
		if(!found) candidateIon = null;

		// 前駆体イオンを利用
		float precMass = data.getY(yIndex);
		float precInte = data.getZ(yIndex);
		float nowInt = precInte;
		if(maxInt < nowInt) nowInt = maxInt;
		float difInt = Math.abs(intef - nowInt);
		float difMass = Math.abs(massf - precMass);
		Ion preIon = new Ion();
		found = false;
		if( 	difInt < marginInt &&
				difMass < marginMass && 
				difMass < minMass
			) {
			minMass = difMass;
			preIon.mass = (double) precMass;
			preIon.intensity = currentMaxIonInt; // 規格化							
			found = true;
		}
		
		// 前駆体イオンの属しているMSレベルを考慮する必要あり
		
		if(found && 0d<preIon.mass && 0d<preIon.intensity) candidateIon = preIon;
		return candidateIon;
	}
	
	
	public static Object[][] getTableData(ArrayList<TableDataMs2> ions) {
		// Null for a null or empty list; otherwise one table row per entry, in list order.
		if(ions==null || ions.size()==0) return null;
		ArrayList<Object[]> tmp = new ArrayList<Object[]>();
		for(TableDataMs2 d : ions) {
			tmp.add(d.getTableData());
		}
		return tmp.toArray(new Object[0][0]);
	}
	
	/**
	 * Keeps only ions strictly above intThreshold, so a threshold of 0 drops zero-intensity ions.
	 * Neutral loss is precursor mass minus ion mass. Relative intensity is scaled so the scan's
	 * largest ion is 1000: with maximum 20000, an ion of 5000 gives 250. Rows come back sorted by
	 * descending absolute intensity, and a null scan gives null.
	 */
	public static ArrayList<TableDataMs2> getIonsForTable(Scan scan, double intThreshold) {
		if(scan==null) return null;
		ArrayList<TableDataMs2> ret = new ArrayList<TableDataMs2>();
		for(Ion ion : scan.ions) {
			if(intThreshold < ion.intensity) {
				TableDataMs2 now = new TableDataMs2();
				now.mass = ion.mass;
				now.intensity = ion.intensity;
				now.massNeutralLoss = scan.precursorIon_maxInt.mass - ion.mass;
				now.intensityRelative = (ion.intensity / scan.maxIonIntensity) * 1000d;
				ret.add(now);
			}
		}
		TableDataMs2[] array = ret.toArray(new TableDataMs2[0]);
		Arrays.sort(array, new Comparator<TableDataMs2>() {
			public int compare(TableDataMs2 o1, TableDataMs2 o2) {
				double intensity1 = o1.intensity;
				double intensity2 = o2.intensity;
				if(intensity1 > intensity2) return -1;
				if(intensity1 < intensity2) return 1;
				return 0;
			}
		});
		ret.clear();
		TableDataMs2[] sortedArray = array;
		for (TableDataMs2 td : sortedArray) {
			ret.add(td);
		}
		return ret;
	}
	
	/**
	 * Heatmap version of the scan-based overload: the product spectrum is column td.productScanNo,
	 * and the precursor mass is the Y value at td.precursorIonId. Relative intensity is scaled to
	 * td.productMaxIntensity, the same 0–1000 scale, and rows are again sorted by descending
	 * intensity.
	 */
	public static ArrayList<TableDataMs2> getIonsForTable(HeatmapData data, TableData td, double intThreshold) {
		ArrayList<TableDataMs2> ret = new ArrayList<TableDataMs2>();
		float[] ys = data.getYsForX(td.productScanNo);
		float[] zs = data.getZsForX(td.productScanNo);
		float precMass = data.getY(td.precursorIonId);
		for(int i=0; i<ys.length; i++) {
			float intensity = zs[i];
			if(intThreshold < intensity) {
				TableDataMs2 now = new TableDataMs2();
				now.mass = ys[i];
				now.intensity = intensity;
				now.massNeutralLoss = precMass - ys[i];
				now.intensityRelative = (intensity / td.productMaxIntensity) * 1000d;
				ret.add(now);
			}
		}
		TableDataMs2[] array = ret.toArray(new TableDataMs2[0]);
		Arrays.sort(array, new Comparator<TableDataMs2>() {
			public int compare(TableDataMs2 o1, TableDataMs2 o2) {
				double intensity1 = o1.intensity;
				double intensity2 = o2.intensity;
				if(intensity1 > intensity2) return -1;
				if(intensity1 < intensity2) return 1;
				return 0;
			}
		});
		ret.clear();
		TableDataMs2[] sortedArray = array;
		for (TableDataMs2 td2 : sortedArray) {
			ret.add(td2);
		}
		return ret;
	}
	
	/**
	 * Makes one point at the precursor mass, using the caller's intensity as both height and z.
	 * Its label is the mass rounded to 6 decimals by the panel.
	 */
	public static ArrayList<PlotData> getPlotDataPrecursor(Scan scan, GraphPanelMs2 panel, double intensity) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		PlotData pd = new PlotData();
		pd.x = scan.precursorIon_maxInt.mass;
		pd.y = intensity;
		pd.z = intensity;
		pd.label = panel.round(scan.precursorIon_maxInt.mass, 6) + "";
		ret.add(pd);
		return ret;
	}
	
	/**
	 * Makes one point at td.precursorMass, with its height set to the product spectrum's maximum
	 * intensity so it reaches the top of the peaks.
	 */
	public static ArrayList<PlotData> getPlotDataPrecursor(ArrayList<PlotData> prodPlots, TableData td, GraphPanelMs2 panel) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		PlotData pd = new PlotData();
		pd.x = td.precursorMass;
		pd.y = td.productMaxIntensity;
		pd.z = td.productMaxIntensity;
		pd.label = panel.round(td.precursorMass, 6) + "";
		ret.add(pd);
		return ret;
	}

	/**
	 * Makes one point per ion in scan order, with z equal to the intensity and the mass rounded to
	 * 6 decimals as label.
	 */
	public static ArrayList<PlotData> getPlotData(Scan scan, GraphPanelMs2 panel) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		for(Ion ion : scan.ions) {
			PlotData pd = new PlotData();
			pd.x = ion.mass;
			pd.y = ion.intensity;
			pd.z = ion.intensity;
			pd.label = panel.round(ion.mass, 6) + "";
			ret.add(pd);
		}
		return ret;
	}

	/**
	 * Makes one point per entry of heatmap column x, in the same form as the scan-based overload.
	 */
	public static ArrayList<PlotData> getPlotData(HeatmapData data, int x, GraphPanelMs2 panel) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		float[] ys = data.getYsForX(x);
		float[] zs = data.getZsForX(x);
		for(int j=0; j<ys.length; j++) {
			PlotData pd = new PlotData();
			pd.x = ys[j];
			pd.y = zs[j];
			pd.z = zs[j];
			pd.label = panel.round(ys[j], 6) + "";
			ret.add(pd);
		}
		return ret;
	}

	/**
	 * Builds the highlight point for a selected ion with z fixed at 1. Its height is capped at the
	 * visible maximum so the marker stays inside the plot.
	 */
	public static ArrayList<PlotData> getPlotData(Ion ion, GraphPanelMs2 graphPanel) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		if(ion!=null) {
			PlotData pd = new PlotData();
			pd.x = ion.mass;
			pd.y = ion.intensity;
			pd.z = 1d;
			pd.label = graphPanel.round(ion.mass, 5) + "";
			// 強度が表示領域の外だったらMaxに合わせる
			double maxInt = graphPanel.getParameter().axisCurrentMaxY;
			if(maxInt<pd.y) pd.y = maxInt;
			ret.add(pd);
		}
		return ret;
	}

	/**
	 * Moves the label point inward so text near the plot's top or right edge is not cut off. The
	 * top margin is 20 pixels in data units: max Y 1000 on a 500-pixel panel gives trimY 40,
	 * capping y at 960.
	 */
	public static ArrayList<PlotData> getPlotDataLabel(Ion ion, GraphPanelMs2 graphPanel, Ion anchorIon) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		if(ion!=null) {
			PlotData pd = new PlotData();
			pd.x = ion.mass;
			pd.y = ion.intensity;
			pd.z = 1d;
			pd.label = graphPanel.round(ion.mass, 5) + "";

			// 表示領域の上端に近く表示が見切れる場合の対処
			double maxInt = graphPanel.getParameter().axisCurrentMaxY;
			int height = graphPanel.getPlotPanel().getHeight();
			double trimY = (maxInt / height) * 20d;
			if((maxInt-trimY)<pd.y) pd.y = maxInt-trimY;			
			// 右端側も同様の対処
			int width = graphPanel.getPlotPanel().getWidth();
			double massRange = graphPanel.getParameter().axisCurrentMaxX - graphPanel.getParameter().axisCurrentMinX;
			double trimX = 0d;
			
			// ラベルの内容を変更
			if(anchorIon!=null && anchorIon!=ion) {
				double percentInt = 100d * ion.intensity / anchorIon.intensity;
				pd.label += " / " + graphPanel.round(percentInt,2) + "%";
				double deltaMass = Math.abs(anchorIon.mass - ion.mass);
				deltaMass = graphPanel.round(deltaMass, 5); 
				pd.label += " / d " + deltaMass;
				// ラベルの内容が変わると横幅も変わるので、トリム量を拡大する
				trimX = (massRange / width) * 160d; // 20 * 8文字
			} else {
				trimX = (massRange / width) * 60d;
			}
			double massMax = graphPanel.getParameter().axisCurrentMaxX;
			if((massMax-trimX)<pd.x) pd.x = massMax-trimX;
			ret.add(pd);
		}
		return ret;
	}

	/**
	 * Makes the anchor marker as a single point with z 1 and no label, at the ion's own unclamped
	 * height; a null ion gives an empty list.
	 */
	public static ArrayList<PlotData> getPlotDataAnchorIon(Ion ion) {
		ArrayList<PlotData> ret = new ArrayList<PlotData>();
		if(ion!=null) {
			PlotData pd = new PlotData();
			pd.x = ion.mass;
			pd.y = ion.intensity;
			pd.z = 1d;
			ret.add(pd);
		}
		return ret;
	}
	

}
