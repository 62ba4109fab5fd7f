/*
 * Holds the scan statistics that getStatistics accumulates and formats them as one tab-separated
 * row matching the header's five columns. TreeMaps keep levels and gaps in ascending order, and
 * the rt fields stay -1 until a level-1 scan is seen.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.scancount.entity;

import java.util.TreeMap;

public class ResScanCount {

	public int countLevel1 = 0;
	/**
	 * Key: scan-number difference between consecutive level-1 scans; value: how often that
	 * difference occurred.
	 */
	public TreeMap<Integer, Integer> gapCount = new TreeMap<Integer, Integer>();

	public double firstLevel1Rt = -1;
	public double lastLevel1Rt = -1;

	/**
	 * Key: product scan level; value: the largest product count under any one parent.
	 */
	public TreeMap<Integer, Integer> maxProductScanNum = new TreeMap<Integer, Integer>();

	public static String getPrintStringSummaryHeader() {
		String ret = "";
		ret += "StartRtLevel1";
		ret += "\t" + "EndRtLevel1";
		ret += "\t" + "#ScanLevel1";
		ret += "\t" + "Ave.IntervalLevel1(sec)";
		ret += "\t" + "Level:#ProductScans";
		return ret;
	}

	/**
	 * With no level-1 scans this prints -1.0, -1.0, 0 and an interval of 60*0/(0-1) = -0.0; the
	 * last column is empty when no scan had products.
	 */
	public String getPrintStringSummary() {
		String str = "";
		str += firstLevel1Rt;
		str += "\t" + lastLevel1Rt;
		str += "\t" + countLevel1;
		str += "\t" + getLevel1IntervalBySec();
		str += "\t" + this.getPrintStringMaxScanNumForLevelsOneLine();
		return str;
	}

	public String getPrintStringMaxScanNumForLevels() {
		return this.getPrintStringMaxScanNumForLevels(
				"\t", System.getProperty("line.separator")
				);
	}

	public String getPrintStringMaxScanNumForLevelsOneLine() {
		return this.getPrintStringMaxScanNumForLevels(":", ", ");
	}

	public String getPrintStringMaxScanNumForLevels(String sepCol, String sepLine) {
		String ret = "";
		for(Integer level : maxProductScanNum.keySet()) {
			if(!ret.equals("")) {
				ret += sepLine;
			}
			ret += level + sepCol + maxProductScanNum.get(level);
		}
		return ret;
	}


	/**
	 * Treats rt as minutes. With first 10.0, last 40.0 and 301 scans (300 intervals) the result
	 * is 60*30/300 = 6 s. With a single level-1 scan it is 0/0, i.e. NaN.
	 */
	public double getLevel1IntervalBySec() {
		double period = lastLevel1Rt - firstLevel1Rt;
		double interval = 60 * period / (countLevel1 - 1);
		return interval;
	}

	public String getPrintStringGaps() {
		String ret = "";
		for(Integer gap : gapCount.keySet()) {
			if(!ret.equals("")) {
				ret += "\n";
			}
			ret += gap + "\t" + gapCount.get(gap);
		}
		return ret;
	}


}
