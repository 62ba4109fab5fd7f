/*
 * Reads MS2 scans from a tab-separated text file, loads the survey-scan master data, links each
 * MS2 scan to the survey scan before it, picks a parent ion for it, and saves the result.
 * getMs2Data reads the file twice: the first pass counts ions per scan so the second pass can size
 * each ion array exactly. While reading, it also writes the RT, m/z and intensity ranges into the
 * shared ParamMs2Prep. findAndSetParentIonID2 needs both arrays loaded first, and it fills the
 * DataMs2Prep maps before it sets parent ion IDs.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class LogicMs2Prep {

	private ParamMain paramMain = null;

	private ParamMs2Prep param = null;

	private DataMs2Prep data = null;

	public LogicMs2Prep() {

		paramMain = ManagerMain.getInstance().getParamMain();
		param = paramMain.paramMs2Prep;
		data = ManagerMain.getInstance().getDataMain().dataMs2Prep;

	}

	/**
	 * Does nothing when no MS2 file is set or the file is missing. The order matters: the parent
	 * lookup reads both arrays, and the save writes the IDs that the lookup sets.
	 */
	public void doAll() {

		if (paramMain.ms2File == null) return;
		if (!paramMain.ms2File.exists()) return;
		data.ms2Data = getMs2Data(paramMain.ms2File);
		data.masterData = CommonFileIO.getMasterData(paramMain.mainFile);
		findAndSetParentIonID2();
		saveMs2File();

	}

	private void saveMs2File() {

		CommonFileIO.saveMs2MasterData(paramMain.msmsFile, data.ms2Data);

	}

	private void findAndSetParentIonID2() {

		// To find survey scan number
		TreeMap<Integer, Integer> gapCount = new TreeMap<Integer, Integer>();
		// Counts how often each difference between consecutive survey scan numbers occurs; e.g.
		// scans 10, 13, 16, 20 give gap 3 twice and gap 4 once.
		for (int i = 0; i < data.masterData.length - 1; i++) {
			int scanGap = data.masterData[i+1].getScanNo() - data.masterData[i].getScanNo();
			if (!gapCount.containsKey(scanGap)) {
				gapCount.put(scanGap, 1);
			} else {
				int nowCount = gapCount.get(scanGap);
				nowCount++;
				gapCount.put(scanGap, nowCount);
			}
		}
		System.out.println("Scan gap frequency:");
		for (Integer key : gapCount.keySet()) {
			System.out.println(key + "\t" + gapCount.get(key));
		}
		// mainGap is the most frequent gap (on ties the smaller one wins, since keys ascend) and
		// maxGap is the largest; maxGap bounds the window used below.
		int mainGap = 0;
		int maxNum = 0;
		int maxGap = 0;
		Object[] gaps = gapCount.keySet().toArray();
		for (int i = 0; i < gaps.length; i++) {
			int nowGap = Integer.parseInt(gaps[i].toString());
			int num = gapCount.get(gaps[i]);
			if (maxNum < num) {
				maxNum = num;
				mainGap = nowGap;
			}
			if (maxGap < nowGap) maxGap = nowGap;
		}
		System.out.println("Main gap: " + mainGap);
		System.out.println("Max num:  " + maxNum);
		System.out.println("Max gap:  " + maxGap);

		// Find parent ion
		data.msMsScanToFullMsScan = new HashMap<Integer, Integer>();
		data.ms2IndexToMasterIndex = new TreeMap<Integer, Integer>();
		int count = 0;
		// Both arrays must be sorted by scan number, because count only moves forward as it walks
		// the MS2 scans inside each survey scan's window.
		for (int i = 0; i < data.masterData.length; i++) {
			int nowScan = data.masterData[i].getScanNo();
			// The window ends at the next survey scan, or maxGap past the last one; e.g. survey
			// 100 followed by 104 accepts MS2 scans 101 to 103.
			int nextScan = nowScan + maxGap;
			if (i != data.masterData.length - 1) {
				int tmpScan = data.masterData[i+1].getScanNo();
				if (tmpScan < nextScan) nextScan = tmpScan;
			}
			while (count < data.ms2Data.length) {
				int ms2Scan = data.ms2Data[count].getScanNo();
				if (ms2Scan > nowScan && ms2Scan < nextScan) {
					data.msMsScanToFullMsScan.put(ms2Scan, nowScan);
					data.ms2IndexToMasterIndex.put(count, i);
					if (ms2Scan == 1660) System.out.println(nowScan);
				}
				// Advances while the MS2 scan is below nextScan-1; otherwise the walk stops for
				// this survey scan.
				if (ms2Scan < nextScan - 1) {
					count++;
					continue;
				}
				// step back one so the next survey scan re-checks this entry
				count--;
				// Clamps so that stepping back from index 0 stays in bounds.
				if (count < 0) count = 0;
				break;
			}
		}

		System.out.println("margin: " + param.MarginMs);
		Object[] keys = data.ms2IndexToMasterIndex.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			int ms2Index = Integer.parseInt(keys[i].toString());
			double nowParentMs = data.ms2Data[ms2Index].getParentMS();
			// Ion rows are read as [0] m/z, [1] intensity and [3] ion ID.
			double[][] nowParentIons = data.masterData[data.ms2IndexToMasterIndex.get(keys[i])].getIon();

			TreeMap<Double, Integer> candidates = new TreeMap<Double, Integer>();
			for (int j = 0; j < nowParentIons.length; j++) {
				double nowMs = nowParentIons[j][0];
				double nowInt = nowParentIons[j][1];
				int ionId = (int)nowParentIons[j][3];
				if (nowMs >= nowParentMs - param.MarginMs
						&& nowMs <= nowParentMs + param.MarginMs) {
					// Keyed by intensity, so when two ions have equal intensity the later ion ID
					// replaces the earlier one.
					candidates.put(nowInt, ionId);
				}
				// This early exit relies on ions being in ascending m/z order.
				if (nowMs > nowParentMs + param.MarginMs) break;
			}

			// An MS2 scan with no peak in range keeps whatever parent ion ID it already had.
			if (candidates.size() == 0) continue;
			Object[] tmp = candidates.keySet().toArray();
			// The highest-intensity candidate is the last TreeMap key; e.g. precursor 500.00 with
			// margin 0.05 and peaks 499.98 (intensity 200) and 500.03 (intensity 800) picks the
			// 500.03 ion.
			int parentIonId = candidates.get(tmp[candidates.size() - 1]);
			data.ms2Data[ms2Index].setParentIonID(parentIonId);
		}

	}

	/**
	 * Expects header lines starting with ':', each followed by tab-separated m/z and intensity
	 * lines; lines starting with '#' and blank lines are skipped in both passes.
	 */
	private ClassMs2Data[] getMs2Data(File inFile) {

		ClassMs2Data[] retData = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s = "";
			ArrayList<Integer> ionCount = new ArrayList<Integer>();
			int count = 0;

			while ((s = in.readLine()) != null) {
				if (s.startsWith("#") || s.trim().equals("")) continue;
				if (s.startsWith(":")) {
					ionCount.add(0);
					count++;
				} else {
					int nowNum = ionCount.get(count - 1);
					ionCount.set(count - 1, nowNum + 1);
				}
			}
			in.close();

			retData = new ClassMs2Data[count];
			in = new BufferedReader(new FileReader(inFile));
			int lineCount = 0; // Reset every MS2 data line occurrence
			boolean firstIon = true;
			count = 0; // Reset at the end of the file

			double[][] tmpIons = null;
			String pattern1 = ".*@cid.*"; // this matches to "precMz@cidXX" but not "precMz@"
			String pattern2 = "[.*]"; // this represents minimum and maximum mass ranges
			while ((s = in.readLine()) != null) {
				if (s.startsWith("#") || s.trim().equals("")) continue;
				if (s.startsWith(":")) {
					retData[count] = new ClassMs2Data();
					String[] line = s.split("\t");
					// In the header, the scan number follows two leading characters, the second
					// field is the retention time, and the third holds space-separated labels.
					retData[count].setScanNo(Integer.parseInt(line[0].substring(2)));
					retData[count].setRt(Double.parseDouble(line[1]));
					// minRT comes from the first scan and maxRT later from the last, so they form
					// the range only if the file is in time order.
					if (count == 0) param.minRT = Double.parseDouble(line[1]);
					String[] label = line[2].split(" ");
					for (int i = 0; i < label.length; i++) {
						if (!label[i].matches(".*@.*")) {
							if (label[i].matches(".*\\[[0-9\\.]+-[0-9\\.]+\\].*")) {
								String[] tmpRange = label[i].split("-");
								retData[count].setMinRange(Double.parseDouble(
										tmpRange[0].substring(1).trim()));
								retData[count].setMaxRange(Double.parseDouble(
										tmpRange[1].substring(0, tmpRange[1].length() - 1)));
							}
							continue;
						}
						String[] tmpParent = label[i].split("@");
						if (tmpParent[1].startsWith("cid")) {
							tmpParent[1] = tmpParent[1].substring(3);
						}
						retData[count].setParentMS(Double.parseDouble(tmpParent[0]));
						retData[count].setCid(Double.parseDouble(tmpParent[1]));
					}
					// A scan with ions gets an array sized from the first pass; a scan with none
					// gets ion count 0.
					if (ionCount.get(count) > 0) {
						tmpIons = new double[ionCount.get(count)][2];
					} else {
						retData[count].setIonNum(0);
					}
					lineCount = 0;
					count++;
					continue;
				}

				String[] line = s.split("\t");
				double tmpMS = Double.parseDouble(line[0]);
				double tmpInt = Double.parseDouble(line[1]);
				tmpIons[lineCount][0] = tmpMS;
				tmpIons[lineCount][1] = tmpInt;
				// The first ion read sets the minima; later ions lower them where smaller.
				if (firstIon || param.minMS > tmpMS) param.minMS = tmpMS;
				if (firstIon || param.minInt > tmpInt) param.minInt = tmpInt;
				firstIon = false;
				// The maxima start from the parameter values already held, so they can only grow.
				if (param.maxMS < tmpMS) param.maxMS = tmpMS;
				if (param.maxInt < tmpInt) param.maxInt = tmpInt;
				lineCount++;
				// The array is attached once the expected count is reached, to the scan whose
				// header was read last (count-1).
				if (lineCount == tmpIons.length) {
					retData[count - 1].setIonNum(tmpIons.length);
					retData[count - 1].setIon(tmpIons);
				}

			}
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (retData.length > 0) {
			param.maxRT = retData[retData.length - 1].getRt();
		}
		// Rounds the m/z range outward to multiples of 50; e.g. 123.4 becomes 100 and 1987.0
		// becomes 2000.
		param.minMS = Math.floor(param.minMS/50.0)*50.0;
		param.maxMS = Math.ceil(param.maxMS/50.0)*50.0;

		return retData;
	}

}
