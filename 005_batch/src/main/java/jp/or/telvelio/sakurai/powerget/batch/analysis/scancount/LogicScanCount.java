/*
 * Summarizes the scans of each listed mzXML file as one tab-separated row. getFiles filters the
 * list file down to existing .mzxml files, getStatistics folds one parsed file's scans into a
 * ResScanCount, and getStatisticsBatch runs both. Each row goes to the output file and to standard
 * output, and a file that fails gets a placeholder row.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.scancount;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.scancount.entity.ResScanCount;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class LogicScanCount {

	static public void getStatisticsBatch(File listFile, File outFile, double cutoff, double cutoffMs2, double[] margins) {

		ArrayList<File> files  = getFiles(listFile);

		PrintWriter out = null;
		try {
			out = new PrintWriter(
					new FileWriter(
							outFile
							));

			out.println("FineName" + "\t" + ResScanCount.getPrintStringSummaryHeader());

			for(File file : files) {

				// Catching per file lets the remaining files still be processed.
				try {

					ResScanCount res = getStatistics(file, cutoff, cutoffMs2, margins);

					out.println(file.getName() + "\t" + res.getPrintStringSummary());
					System.out.println(file.getName() + "\t" + res.getPrintStringSummary());

				}catch(Exception e) {
					out.println(file.getName() + "\t" + "some exception occured.");
					System.out.println(file.getName() + "\t" + "some exception occured.");
				}


			}//files

		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(out != null) {
				out.close();
			}
		}

	}

	/**
	 * Reads one path per line and keeps them in order; blank lines and missing, non-file or
	 * non-.mzxml paths are reported and skipped. A missing list file yields an empty list.
	 */
	public static ArrayList<File> getFiles(File listFile) {

		BufferedReader in = null;

		ArrayList<File> ret = new ArrayList<File>();

		try {
			in = new BufferedReader(new FileReader(listFile));
			String s = null;
			while((s = in.readLine()) != null) {
				File f = new File(s);
				if(f.exists() && f.isFile() && f.getName().toLowerCase().endsWith(".mzxml")) {
					ret.add(f);
				}else {
					System.out.println("wrong file: " + f.getPath());
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;

	}

	/**
	 * Gaps are scan-number differences between consecutive level-1 scans in list order; e.g.
	 * level-1 scans 1, 5, 9 give gapCount {4=2}. preId -1 means no level-1 scan has been seen yet,
	 * so the first one adds no gap.
	 */
	public static ResScanCount getStatistics(File file, double cutoff, double cutoffMs2, double[] margins) {

		ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzXmlFile(file, cutoff, cutoffMs2, 0, margins);

		ResScanCount res = new ResScanCount();

		int preId = -1;

		for(Scan sc : allScans) {

			if(sc.filter.msLevel == 1) {
				if(preId != -1) {
					int interval = sc.scanNo - preId;
					int tmp = 0;
					if(res.gapCount.containsKey(interval)) {
						tmp = res.gapCount.get(interval);
					}
					tmp++;
					res.gapCount.put(interval, tmp);
				}
				preId = sc.scanNo;

				res.countLevel1++;

				if(res.firstLevel1Rt == -1) {
					res.firstLevel1Rt = sc.rt;
				}
				res.lastLevel1Rt = sc.rt;
			}

			// Any scan with products updates the maximum for the child level; e.g. a level-1 scan
			// with 12 products sets key 2 to 12 if that is larger than the stored value.
			if(sc.getProductScans() != null) {
				int size = sc.getProductScans().size();
				int tmp = 0;
				int level = sc.filter.msLevel + 1;
				if(res.maxProductScanNum.containsKey(level)) {
					tmp = res.maxProductScanNum.get(level);
				}
				if(tmp < size) {
					tmp = size;
					res.maxProductScanNum.put(level, tmp);
				}
			}

		}

		return res;
	}


}
