/*
 * Groups detected ions into chromatographic peak groups and summarises each group. The
 * scan-ordered master data is flattened into ions whose scan ID is the master index, optionally
 * filtered by intensity. The ions are linked to neighbours in nearby scans, either by equal
 * rounded m/z or by m/z within a margin. doDataCalc then computes per-group mean m/z, intensity
 * and RT with standard deviations. doPeakMerge repeatedly joins groups whose mean m/z and widened
 * scan ranges overlap, until the group count stops changing. ionData and peakData are filled in
 * place, and intermediate text files are written only when doFileIo is true.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroupPairs;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroupPairs2;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;

/**
 * イオンをピークグループにまとめる処理。
 */
public class IonGrouping implements Runnable {
	/**
	 * Detection settings read by run(); setParameters must be called before doThread.
	 */
	private ParamPeakDetection param;
	/**
	 * mainFile is the master data source and dataDir the folder for output files; both are set
	 * through setFiles.
	 */
	private File mainFile= null, dataDir;
	private JProgressBar jProgressBar= null;
	private JLabel jLabel_status= null;
	/**
	 * Selects the work done in run(); only 0 does anything, and any other value makes run() return
	 * at once.
	 */
	private int modeThread;

	/**
	 * The owner frame is accepted but not stored.
	 */
	public IonGrouping(Frame owner) {
		super();
	}

	/**
	 * Starts run() on a new thread and joins it, so the caller blocks until grouping and saving
	 * finish.
	 */
	public void doThread(int i) {
		modeThread= i;
		Thread t= new Thread(this);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Threadの実行部
	 */
	@Override
	public void run() {
		// Loads the master data, checks scan points, groups in memory and saves the final ions and
		// groups to the step-04 files.
		if (modeThread == 0) {
			ClassMasterData[] masterData= CommonFileIO.getMasterData(mainFile,
				jLabel_status, jProgressBar);
			CommonFileIO.scanpointCheck(dataDir, masterData, jLabel_status,
				jProgressBar);
			ArrayList<ClassIons> ionData= new ArrayList<ClassIons>();
			ArrayList<ClassGroups> peakData= new ArrayList<ClassGroups>();
			// doFileIo is false, so the lists passed here carry all intermediate results and no
			// step-03 files are written.
			IonGrouping.doGrouping(param, masterData, ionData, peakData, dataDir,
				false, jLabel_status, jProgressBar);
			File ionDataFile= new File(dataDir + File.separator
				+ StaticValues.FileName_04_PeakIons);
			CommonFileIO.savePeakIonData(ionData, ionDataFile);
			File groupDataFile= new File(dataDir + File.separator
				+ StaticValues.FileName_04_PeakData);
			CommonFileIO.savePeakGroups(peakData, groupDataFile);
		}
	}

	/**
	 * 計算部のコア
	 */
	public static void doGrouping(ParamPeakDetection param,
		ClassMasterData[] masterData, ArrayList<ClassIons> ionData,
		ArrayList<ClassGroups> peakData) {
		IonGrouping.doGrouping(param, masterData, ionData, peakData, null, false,
			null, null);
	}

	/**
	 * 計算部のコア
	 */
	public static void doGrouping(ParamPeakDetection param,
		ClassMasterData[] masterData, ArrayList<ClassIons> ionData,
		ArrayList<ClassGroups> peakData, File dataDir, boolean doFileIo,
		JLabel jLabelStatus, JProgressBar jProgressBar) {
		// Reassigning a null argument only affects this call; the caller keeps no reference to the
		// new list.
		if (ionData == null) ionData= new ArrayList<ClassIons>();
		// Ions are rebuilt from the master data, so any previous ionData content is discarded.
		getIonData(masterData, param, ionData);
		// scanData[i] is the RT of master entry i, which is the scan ID given to ions, so it is
		// indexed by scan ID later.
		double[] scanData= IonGrouping.getScanData(masterData);
		int groupID;
		// Both matchers replace ionData with only the grouped ions and return the size needed for
		// the group array in doDataCalc.
		if (param.isNeighbor)
			groupID= doMatchByReal(param, ionData, dataDir, doFileIo);
		else
			groupID= doMatchByRound(param, ionData, dataDir, doFileIo);

		if (peakData == null) peakData= new ArrayList<ClassGroups>();
		// With no grouped ions there is nothing to average, so the result is an empty peak list.
		if (ionData.isEmpty()) {
			peakData.clear();
			return;
		}
		// Needs ionData sorted so each group's ions are consecutive; both matchers leave it in
		// that order.
		doDataCalc(ionData, peakData, groupID, scanData, dataDir, doFileIo,
			jLabelStatus, jProgressBar);
		int endGroupNum= 0;
		int lastGroupNum= 0;
		// The first pass (jobSelect 0) reads step-03 files when file I/O is on; later passes read
		// the step-04 files the previous pass wrote.
		lastGroupNum= doPeakMerge(param, 0, ionData, peakData, scanData, dataDir,
			doFileIo, jLabelStatus, jProgressBar);
		boolean check2= false;
		// グループ数が変わらなくなるまでマージを繰り返す
		while (!check2) {
			// Each pass maps groups only to the smallest ID among merged ones, so the count can
			// only stay equal or shrink, and the loop ends once it stays equal.
			endGroupNum= doPeakMerge(param, 1, ionData, peakData, scanData, dataDir,
				doFileIo, jLabelStatus, jProgressBar);
			if (endGroupNum == lastGroupNum) {
				check2= true;
				break;
			}
			lastGroupNum= endGroupNum;
		}
	}

	/**
	 * マスターファイルに格納されたRTを抜き出すメソッド
	 */
	public static double[] getScanData(ClassMasterData[] masterData) {
		// The array has one slot per master entry, in master order, so its index matches the scan
		// IDs assigned in getIonData.
		double[] scanData= new double[masterData.length];

		int count= 0;
		ClassMasterData[] mtmp1= masterData;
		int len1= masterData.length;
		for (int i= 0; i < len1; i++) {
			ClassMasterData md= mtmp1[i];
			scanData[count]= md.getRt();
			count++;
		}
		return scanData;
	}

	/**
	 * マスターデータから強度条件を満たすイオンを抽出する
	 */
	private static void getIonData(ClassMasterData[] masterData,
		ParamPeakDetection param, ArrayList<ClassIons> ionDataArray) {
		// Scan ID here is the master index; count rises for every master entry, even one with no
		// ion kept.
		ionDataArray.clear();

		int count= 0;
		ClassMasterData[] mtmp1= masterData;
		int len1= masterData.length;
		for (int i= 0; i < len1; i++) {
			ClassMasterData md= mtmp1[i];
			double[][] ion= md.getIon();
			int len2= ion.length;

			for (int i2= 0; i2 < len2; i2++) {
				double[] ionRow= ion[i2];
				// Each ion row holds m/z at [0], intensity at [1] and an ID at [3]. Both limits
				// must be exceeded: with intensityLimit 1000, cutoff ratio 0.01 and a scan maximum
				// of 200000, an ion of 1500 has ratio 0.0075 and is dropped.
				if (param.isEnabledIntensityLimit) {
					double ratio= ionRow[1] / md.getMaxIonIntensity();
					if (!(param.intensityLimit < ionRow[1]
						&& param.perScanIntensityCutoffRatio < ratio)) continue;
				}
				try {
					// Rows whose construction throws NumberFormatException are printed and
					// skipped.
					ClassIons ionNew= new ClassIons((int) ionRow[3], count, ionRow[0],
						ionRow[1], "", -1);
					ionDataArray.add(ionNew);
				} catch (NumberFormatException e) {
					System.out.println(ionRow[3] + "\t" + count + "\t" + ionRow[0]
						+ "\t" + ionRow[1]);
				}
			}

			count++;
		}

	}

	/**
	 * Must be called before doThread, since run() reads both files.
	 */
	public void setFiles(File mainFile, File dataDir) {
		this.mainFile= mainFile;
		this.dataDir= dataDir;
	}

	/**
	 * パラメータをセットする
	 * 
	 * @param param
	 */
	public void setParameters(ParamPeakDetection param) {
		this.param= param;
	}

	/**
	 * 丸めたm/zが同じで、スキャン点が近接するイオンのグループを作成する
	 */
	private static int doMatchByRound(ParamPeakDetection param,
		ArrayList<ClassIons> ionData, File dataDir, boolean doFileIo) {
		/** roundMzのセット */
		for (ClassIons ion : ionData) {
			// The rounded m/z is kept as a string and parsed back for sorting and equality, so
			// equal rounded values compare exactly.
			double tmp= LibSakura.roundHU(ion.getMz(), param.roundDecimal);
			ion.setRoundMz(Double.toString(tmp));
		}

		// After this sort, ions with the same rounded m/z are adjacent and in scan order, so only
		// neighbours in the list need comparing.
		sortIonDataMzAndScanId(ionData);
		// Flags per ion: 1 means linked to the next ion, 2 to the previous ion, 3 to both, 0 to
		// neither.
		int[] groupData= new int[ionData.size()];
		for (int i= 0; i < ionData.size(); i++)
			groupData[i]= 0;

		// A gap of neighborGap missing scans is allowed: with neighborGap 1 the scope is 2, so
		// scans 5 and 7 link but 5 and 8 do not.
		int neighborScope= param.neighborGap + 1;
		// Created empty and not filled here, so getScanDif returns the plain scan difference.
		TreeSet<Integer> ignoreScanID= new TreeSet<Integer>();
		for (int i= 0; i < ionData.size(); i++) {
			// 最初のレコード
			if (i == 0) {
				// A single ion has no neighbour and stays unflagged, which leaves ionData empty
				// after filtering.
				if (ionData.size() == 1) break;
				ClassIons ionNow= ionData.get(i), ionNext= ionData.get(i + 1);
				int tmpSP1= ionNow.getScanID();
				double tmpRoundMz1= Double.parseDouble(ionNow.getRoundMz());
				int tmpSP2= ionNext.getScanID();
				double tmpRoundMz2= Double.parseDouble(ionNext.getRoundMz());
				if (tmpRoundMz1 == tmpRoundMz2) {
					int scanDif= getScanDif(ignoreScanID, tmpSP1, tmpSP2);
					// scanDif > 0 keeps two ions from the same scan from being linked.
					if (scanDif <= neighborScope && scanDif > 0) groupData[i]= 1;
				}
			// 最後のレコード
			}
			else if (i == (ionData.size() - 1)) {
				ClassIons ionPre= ionData.get(i - 1), ionNow= ionData.get(i);
				int tmpSP0= ionPre.getScanID();
				double tmpRoundMz0= Double.parseDouble(ionPre.getRoundMz());
				int tmpSP1= ionNow.getScanID();
				double tmpRoundMz1= Double.parseDouble(ionNow.getRoundMz());
				if (tmpRoundMz0 == tmpRoundMz1) {
					int scanDif= getScanDif(ignoreScanID, tmpSP0, tmpSP1);
					if (scanDif <= neighborScope && scanDif > 0) groupData[i]= 2;
				}
			// 最初と最後ではないレコード
			}
			else {
				ClassIons ionPre= ionData.get(i - 1);
				ClassIons ionNow= ionData.get(i);
				ClassIons ionNext= ionData.get(i + 1);

				int tmpSP0= ionPre.getScanID();
				double tmpRoundMz0= Double.parseDouble(ionPre.getRoundMz());

				int tmpSP1= ionNow.getScanID();
				double tmpRoundMz1= Double.parseDouble(ionNow.getRoundMz());

				int tmpSP2= ionNext.getScanID();
				double tmpRoundMz2= Double.parseDouble(ionNext.getRoundMz());

				/* 次のイオンと近接している場合 */
				if (tmpRoundMz1 == tmpRoundMz2) {
					int scanDif= getScanDif(ignoreScanID, tmpSP1, tmpSP2);
					if (scanDif <= neighborScope && scanDif > 0) groupData[i]= 1;
				}

				/* 前のイオンと近接している場合 */
				if (tmpRoundMz0 == tmpRoundMz1) {
					int scanDif= getScanDif(ignoreScanID, tmpSP0, tmpSP1);
					// Adds to any flag set above, so an ion linked on both sides ends up with 3.
					if (scanDif <= neighborScope && scanDif > 0) groupData[i]+= 2;
				}
			}
		}
		// groupID is the current group; check1 records whether any group has started, so the first
		// group gets ID 0.
		int groupID= 0;
		int check1= 0;
		PrintWriter out= null;
		ArrayList<ClassIons> ret= new ArrayList<ClassIons>();
		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_03_PeakIons));
			for (int i= 0; i < ionData.size(); i++) {
				if (groupData[i] != 0) {
					ClassIons ion= ionData.get(i);
					// 次のイオンとだけ近接する場合は新しいグループの始まり
					if (groupData[i] == 1) {
						// An ion flagged 1 has no link backward and so opens a new group; example
						// flags 1,3,2,0,1,2 give group 0 for the first three ions, drop the
						// fourth, and group 1 for the last two.
						if (check1 == 1) groupID++;
						ion.setGroupID(groupID);
						if (doFileIo) out.println(ion.toString());
						ret.add(ion);
					} else {
						ion.setGroupID(groupID);
						if (doFileIo) out.println(ion.toString());
						ret.add(ion);
					}
					check1= 1;
				}
			}
			// Converts the last used ID into a group count, for example 2 for IDs 0 and 1.
			groupID++;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}

		// Ions without links are removed, so every remaining ion belongs to a group of at least
		// two members.
		ionData.clear();
		ionData.addAll(ret);

		return groupID;
	}

	/** スキャン点の差を返すメソッド (ignoreScanIDに含まれるスキャンは数えない) */
	private static int getScanDif(TreeSet<Integer> ignoreScanID,
		int min, int max) {
		int ret= 0;
		// Arguments may come in either order; they are swapped so the range runs from min to max.
		if (min > max) {
			int tmp= min;
			min= max;
			max= tmp;
		}
		if (ignoreScanID.size() == 0) {
			ret= max - min;
			return ret;
		}

		// Counts scans in the inclusive range that are not ignored, then subtracts one to get a
		// distance: range 3..6 ignoring 4 counts 3, 5, 6, giving 2.
		for (int i= min; i <= max; i++) {
			if (!ignoreScanID.contains(i)) ret++;
		}
		if (--ret < 0) ret= 0;
		return ret;
	}

	/**
	 * m/zの差がマージン以内で、スキャン点が近接するイオンのグループを作成する
	 */
	private static int doMatchByReal(ParamPeakDetection param,
		ArrayList<ClassIons> ionData, File dataDir, boolean doFileIo) {

		PrintWriter out= null;
		// Sorting by m/z lets the inner loop stop at the first ion beyond the margin.
		sortIonDataByMz(ionData);

		ArrayList<ClassGroupPairs> tmpPairs= new ArrayList<ClassGroupPairs>();
		ClassGroupPairs[] ionPairs;

		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_03_RealGroupPair));

			TreeSet<Integer> ignoreScanID= new TreeSet<Integer>();
			for (int i= 0; i < ionData.size() - 1; i++) {

				// Absolute margin by default; in ppm mode it scales with this ion's m/z, for
				// example 500 × 10 × 1e-6 = 0.005.
				double margin= param.neighborMargin;
				ClassIons ionI= ionData.get(i);
				// ppm指定の場合はマージンを換算する
				if (param.isNeighborPpm) margin= (ionI.getMz()
					* param.neighborMargin * 1.0E-6);

				int neighborScope= param.neighborGap + 1;

				// 検査対象のMZ値(ioni)
				double mz1= ionI.getMz();
				for (int j= i + 1; j < ionData.size(); j++) {
					ClassIons ionJ= ionData.get(j);
					// J座標のMZ値(ionj)
					double mz2= ionJ.getMz();
					// The list is sorted ascending, so mz2 - mz1 is never negative and the first
					// ion past the margin ends the search for ion i.
					if ((mz2 - mz1) <= margin) {

						int scanID1= ionI.getScanID();
						int ionID1= ionI.getIonID();

						int scanID2= ionJ.getScanID();
						int ionID2= ionJ.getIonID();

						// Ions with the same scan give 0 and are not paired; the scope is the same
						// neighborGap + 1 as in doMatchByRound.
						int scanDif= getScanDif(ignoreScanID, scanID1, scanID2);

						if ((scanDif <= neighborScope) && (scanDif > 0)) {
							// スキャン点が小さい方をAにする
							if (scanID1 <= scanID2) {
								// The ion from the earlier scan is stored as A, so every pair has
								// scanA <= scanB.
								ClassGroupPairs tmp= new ClassGroupPairs();
								tmp.setIonA(ionID1);
								tmp.setScanA(scanID1);
								tmp.setIonB(ionID2);
								tmp.setScanB(scanID2);
								tmp.setGroupID(-1);
								tmpPairs.add(tmp);
								if (doFileIo) out.println(
									ionID1 + "\t" + scanID1 + "\t" + ionID2 + "\t" + scanID2);
							} else {
								ClassGroupPairs tmp= new ClassGroupPairs();
								tmp.setIonA(ionID2);
								tmp.setScanA(scanID2);
								tmp.setIonB(ionID1);
								tmp.setScanB(scanID1);
								tmp.setGroupID(-1);
								tmpPairs.add(tmp);
								if (doFileIo) out.println(
									ionID2 + "\t" + scanID2 + "\t" + ionID1 + "\t" + scanID1);

							}
						}
					} else {
						break;
					}
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}
		// Pairs are processed in ascending order of ion A, keeping the input order of pairs with
		// equal A.
		ionPairs= tmpPairs.toArray(new ClassGroupPairs[0]);
		sortIonPairsByIonId(ionPairs);

		// Provisional group IDs start at 0 after the first increment.
		int groupID= -1;
		// ionIDをキーとしてグループIDを検索できるデータ構造
		TreeMap<Integer, Integer> index= new TreeMap<Integer, Integer>();

		// グループIDから、属するメンバを示すデータ構造
		TreeMap<Integer, String> gIDtoMember= new TreeMap<Integer, String>();

		// ionPairs(ionAのID順)から仮のグループIDを作成する処理
		for (int i= 0; i < ionPairs.length; i++) {
			// ionA-ionBでペアになっている。
			int a= ionPairs[i].getIonA();
			// index maps ion ID to provisional group; gIDtoMember holds each group's members as a
			// tab-delimited string such as "\t3\t7\t", searched with tabs on both sides so 3 does
			// not match 13.
			int b= ionPairs[i].getIonB();

			// ionAとionBのIDが登録されていない場合
			if ((index.containsKey(a) == false) && (index.containsKey(b) == false)) {
				// Neither ion is known, so both open a new provisional group.
				groupID++;
				index.put(a, groupID);
				// [groupID]=>"\tionA\t" となる
				gIDtoMember.put(groupID, "\t" + a + "\t");

				index.put(b, groupID);
				gIDtoMember.put(groupID, (gIDtoMember.get(groupID)) + b + "\t");

				// ionAが存在せず、ionBが既に存在する場合
			} else if ((index.containsKey(a) == false) && (index.containsKey(b) == true)) {
				// Ion A joins B's group; the tab-delimited search keeps the member string free of
				// duplicates.
				index.put(a, index.get(b));

				// ionAがメンバに未登録なら追加
				if (gIDtoMember.get(index.get(a)).toString().indexOf("\t" + a + "\t") == -1)
					gIDtoMember.put(index.get(a), (gIDtoMember.get(index.get(a))) + a + "\t");

				// ionAが既に存在し、ionBが存在しない場合
			} else if ((index.containsKey(a) == true) && (index.containsKey(b) == false)) {
				// Mirror case: B joins A's group.
				index.put(b, index.get(a));
				if (gIDtoMember.get(index.get(b)).toString().indexOf("\t" + b + "\t") == -1)
					gIDtoMember.put(index.get(b), (gIDtoMember.get(index.get(b))) + b + "\t");
			} else {
				// ionAもionBも存在し、それぞれ違うグループに属している場合
				if (index.get(a) != index.get(b)) {
					// Both ions already belong to different groups: every member of B's group is
					// moved into A's group and its index entry updated, while B's old member
					// string stays in the map.
					String[] line1= gIDtoMember.get(index.get(b)).toString().split("\t");

					// 重複検査用
					TreeMap<String, String> tmpA= new TreeMap<String, String>();
					for (int ii= 0; ii < line1.length; ii++) {
						if (!line1[ii].equals("")) {
							tmpA.put(line1[ii], "1");
						}
					}
					for (int ii= 0; ii < line1.length; ii++) {
						if (!line1[ii].equals("")) {
							// Members are parsed back from the string, so the stored IDs must stay
							// integer text.
							index.put(Integer.parseInt(line1[ii]), index.get(a));
							if (gIDtoMember.get(index.get(a)).indexOf("\t" + line1[ii] + "\t") == -1)
								gIDtoMember.put(index.get(a),
									(gIDtoMember.get(index.get(a))) + line1[ii] + "\t");
						}
					}
				}
			}
		}

		// Ions with no index entry are left unassigned and are removed below.
		for (ClassIons ion : ionData) {
			if (index.get(ion.getIonID()) != null)
				ion.setGroupID(index.get(ion.getIonID()));
		}

		// Sorting by group and then scan puts each group's ions together in scan order, as
		// doDataCalc and later merges require.
		sortIonDataByGroupIdAndScanId(ionData);
		ArrayList<ClassIons> ret= new ArrayList<ClassIons>();
		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_03_PeakIons));
			for (ClassIons ion : ionData) {
				// Ungrouped ions carry group ID -1 and sort first, so they are all skipped here.
				if (ion.getGroupID() == -1) continue; // グループのない群は無視
				if (doFileIo) out.println(ion.toString());
				ret.add(ion);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) {
				out.close();
			}
		}

		// This counts every provisional ID created, including groups emptied by merges, so it is
		// at least the number of distinct groups left and is large enough to size the peak array.
		groupID= gIDtoMember.size();

		ionData.clear();
		ionData.addAll(ret);
		return groupID;
	}


	/**
	 * ピークグループのデータ（平均m/z、強度、RT、標準偏差）を計算するメソッド
	 */
	private static void doDataCalc(ArrayList<ClassIons> peakIonData,
		ArrayList<ClassGroups> groupData, int groupID, double[] scanData,
		File dataDir, boolean doFileIo, JLabel jLabel_status,
		JProgressBar jProgressBar) {
		// ファイル入出力時は保存済みのピークイオンを読み込む
		if (doFileIo) {
			// When file I/O is on, the ions written by the matcher are read back and replace the
			// in-memory list.
			File peakIonsFile= new File(dataDir + File.separator
				+ StaticValues.FileName_03_PeakIons);

			ClassIons[] tmpPeakIonData= CommonFileIO.getPeakIons(
				peakIonsFile, jLabel_status, jProgressBar);
			peakIonData.clear();
			for (ClassIons ion : tmpPeakIonData)
				peakIonData.add(ion);
		}
		// One slot per possible group; slots that stay at their zero defaults are removed at
		// output.
		ClassGroups[] peaks= new ClassGroups[groupID];
		for (int i= 0; i < peaks.length; i++)
			peaks[i]= new ClassGroups(0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);

		// The loop keeps running sums for the current run of equal group IDs and writes them to
		// peaks[count] when the ID changes.
		int lastGroupID= 0, nowGroupID= 0;
		int memNum= 0, startScanPoint= 0, endScanPoint= 0;
		double aveMz= 0, aveInt= 0, totalInt= 0, aveRt= 0;
		int check1= 0, count= 0;

		// グループごとの平均値を計算
		for (ClassIons ion : peakIonData) {
			nowGroupID= ion.getGroupID();
			if (check1 == 0) {
				startScanPoint= ion.getScanID();
			}
			// A change of group ID ends a run: its sums become means and are stored before the
			// accumulators reset.
			if (check1 == 1 && lastGroupID != nowGroupID) {
				aveMz/= (double) memNum;
				aveInt= totalInt / memNum;
				aveRt/= (double) memNum;
				peaks[count].setGroupID(lastGroupID);
				peaks[count].setMemberNum(memNum);
				peaks[count].setStartScanPoint(startScanPoint);
				peaks[count].setEndScanPoint(endScanPoint);
				peaks[count].setAveMz(aveMz);
				peaks[count].setAveInt(aveInt);
				peaks[count].setTotalInt(totalInt);
				peaks[count].setAveRt(aveRt);
				memNum= 0;

				// The new group's first scan is the start point; the end point is updated by every
				// ion, so with scan-sorted members it ends as the last scan.
				startScanPoint= ion.getScanID();

				aveMz= 0;
				aveInt= 0;
				totalInt= 0;
				aveRt= 0;
				count++;
			}
			memNum++;

			endScanPoint= ion.getScanID();

			aveMz+= ion.getMz();
			totalInt+= ion.getIntensity();
			// RT comes from scanData through the ion's scan ID, which is its master index.
			aveRt+= scanData[ion.getScanID()];
			lastGroupID= nowGroupID;
			check1= 1;
		}
		// Flushes the last run, which the loop never closes because no group change follows it.
		aveMz/= (double) memNum;
		aveInt= totalInt / memNum;
		aveRt/= (double) memNum;

		peaks[count].setGroupID(lastGroupID);
		peaks[count].setMemberNum(memNum);
		peaks[count].setStartScanPoint(startScanPoint);
		peaks[count].setEndScanPoint(endScanPoint);
		peaks[count].setAveMz(aveMz);
		peaks[count].setAveInt(aveInt);
		peaks[count].setTotalInt(totalInt);
		peaks[count].setAveRt(aveRt);

		// グループごとの標準偏差を計算
		double sdInt= 0, sdRt= 0;
		lastGroupID= 0;
		nowGroupID= 0;
		double[] sdIntData= null, sdRtData= null;
		memNum= 0;
		check1= 0;
		count= 0;
		// Second pass over the same order, so count walks peaks in step with the first pass and
		// reads each group's means.
		for (ClassIons ion : peakIonData) {
			nowGroupID= ion.getGroupID();
			if (check1 == 0) {
				// Residual arrays are sized from the member count found in the first pass.
				sdIntData= new double[peaks[count].getMemberNum()];
				sdRtData= new double[peaks[count].getMemberNum()];
			}
			if (check1 == 1 && lastGroupID != nowGroupID) {
				for (int j= 0; j < sdIntData.length; j++) {
					sdInt+= sdIntData[j] * sdIntData[j];
				}
				// Sample standard deviation with divisor n - 1; intensities 10, 20, 30 give
				// residuals -10, 0, 10, a square sum of 200, 200/2 = 100 and a result of 10.
				// Groups from both matchers have at least two members, so n - 1 is positive.
				sdInt/= (double) (memNum - 1);
				sdInt= Math.sqrt(sdInt);
				peaks[count].setSdInt(sdInt);
				for (int j= 0; j < sdRtData.length; j++) {
					sdRt+= sdRtData[j] * sdRtData[j];
				}

				sdRt/= (double) (memNum - 1);
				sdRt= Math.sqrt(sdRt);
				peaks[count].setSdRt(sdRt);
				count++;

				sdIntData= new double[peaks[count].getMemberNum()];
				sdRtData= new double[peaks[count].getMemberNum()];
				sdInt= 0;
				sdRt= 0;
				memNum= 0;
			}
			// Residuals are stored and squared later, once the group's size is known from the
			// first pass.
			sdIntData[memNum]= ion.getIntensity() - peaks[count].getAveInt();
			sdRtData[memNum]= scanData[ion.getScanID()] - peaks[count].getAveRt();
			memNum++;
			lastGroupID= nowGroupID;
			check1= 1;
		}


		// Closes the last group, as after the averaging loop.
		for (int i= 0; i < sdIntData.length; i++) {
			sdInt+= sdIntData[i] * sdIntData[i];
		}
		sdInt/= (double) (memNum - 1);
		sdInt= Math.sqrt(sdInt);

		peaks[count].setSdInt(sdInt);
		for (int i= 0; i < sdRtData.length; i++) {
			sdRt+= sdRtData[i] * sdRtData[i];
		}
		sdRt/= (double) (memNum - 1);
		sdRt= Math.sqrt(sdRt);
		peaks[count].setSdRt(sdRt);
		// groupData is replaced entirely by the new peaks.
		groupData.clear();
		PrintWriter out= null;
		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_03_PeakData));
			for (int i= 0; i < peaks.length; i++) {
				// Drops slots never filled, and also any group whose mean m/z or mean RT is
				// exactly 0.
				if (peaks[i].getAveMz() != 0 && peaks[i].getAveRt() != 0) {
					if (doFileIo) out.println(peaks[i].toString());
					groupData.add(peaks[i]);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}
	}

	/**
	 * m/zとスキャン範囲が重なるピークグループをマージするメソッド
	 * 
	 * @return マージ後のグループ数
	 */
	private static int doPeakMerge(ParamPeakDetection param, int jobSelect,
		ArrayList<ClassIons> orgPeakIons, ArrayList<ClassGroups> orgGroupData,
		double[] scanData, File dataDir, boolean doFileIo, JLabel jLabel_status,
		JProgressBar jProgressBar) {
		File[] inFile= new File[2];
		// jobSelect 0 reads the step-03 outputs of doDataCalc; any other value reads the step-04
		// outputs of the previous merge pass.
		if (jobSelect == 0) {
			inFile[0]= new File(dataDir + File.separator
				+ StaticValues.FileName_03_PeakData);
			inFile[1]= new File(dataDir + File.separator
				+ StaticValues.FileName_03_PeakIons);
		} else {
			inFile[0]= new File(dataDir + File.separator
				+ StaticValues.FileName_04_PeakData);
			inFile[1]= new File(dataDir + File.separator
				+ StaticValues.FileName_04_PeakIons);
		}
		int retGroupNum= 0;

		// Without file I/O, the lists passed in already hold the current groups and ions.
		if (doFileIo) {
			orgGroupData.clear();
			ClassGroups[] tmpOrgGroupData= CommonFileIO.getGroupData(
				inFile[0], jLabel_status, jProgressBar);
			for (ClassGroups gr : tmpOrgGroupData)
				orgGroupData.add(gr);
			orgPeakIons.clear();
			ClassIons[] tmpOrgPeakIons= CommonFileIO.getPeakIons(inFile[1],
				jLabel_status, jProgressBar);
			for (ClassIons ion : tmpOrgPeakIons)
				orgPeakIons.add(ion);
		}
		// Sorting by mean m/z lets each group look only forward for partners within the margin.
		sortGroupsByMz(orgGroupData);

		HashMap<String, String> groupPair= new HashMap<String, String>();

		// Scan ranges are widened by mergeGap + 1 on each side before checking for overlap.
		int neighborScopeMerge= param.mergeGap + 1;
		// Each outer step collects group i and every later group whose mean m/z is within the
		// margin above it; the window is then searched for overlapping scan ranges.
		for (int i= 0; i < orgGroupData.size() - 1; i++) {
			ClassGroups groupI= orgGroupData.get(i);
			double aveMz1= groupI.getAveMz();

			// 設定値を読み込み、必要な場合はppmに変換する
			double margin;
			if (param.isMergePpm)
				margin= aveMz1 * param.mergeMargin * 1.0E-6;
			else
				margin= param.mergeMargin;

			int count2= 0;
			// First pass only counts the window so the array below can be sized.
			for (int j= i + 1; j < orgGroupData.size(); j++) {
				ClassGroups groupJ= orgGroupData.get(j);
				double aveMz2= groupJ.getAveMz();
				if ((aveMz2 - aveMz1) > margin) break;
				count2++;
			}

			// マージン内のグループを抽出する
			ClassGroups[] tmpGroupData= new ClassGroups[count2 + 1];
			// Copies are used so the window comparisons do not touch the groups in orgGroupData.
			tmpGroupData[0]= new ClassGroups(groupI.getGroupID(),
				groupI.getMemberNum(), groupI.getStartScanPoint(),
				groupI.getEndScanPoint(), groupI.getAveMz(), groupI.getAveInt(),
				groupI.getSdInt(), groupI.getTotalInt(), groupI.getAveRt(),
				groupI.getSdRt());
			count2= 1;
			for (int j= i + 1; j < orgGroupData.size(); j++) {
				ClassGroups groupJ= orgGroupData.get(j);
				double aveMz2= groupJ.getAveMz();
				if ((aveMz2 - aveMz1) > margin)
					break;
				else
					tmpGroupData[count2]= new ClassGroups(groupJ.getGroupID(),
						groupJ.getMemberNum(), groupJ.getStartScanPoint(),
						groupJ.getEndScanPoint(), groupJ.getAveMz(),
						groupJ.getAveInt(), groupJ.getSdInt(), groupJ.getTotalInt(),
						groupJ.getAveRt(), groupJ.getSdRt());
				count2++;
			}
			/** 抽出されたピークの中で比較 */
			for (int ii= 0; ii < tmpGroupData.length - 1; ii++) {
				// Only the earlier group's range is widened. Example: scans 10–20 with mergeGap 2
				// become 7–23, so a group at 22–30 overlaps since 23 >= 22 and 30 >= 7.
				int start1= tmpGroupData[ii].getStartScanPoint()
					- neighborScopeMerge;
				int end1= tmpGroupData[ii].getEndScanPoint() + neighborScopeMerge;
				int gID1= tmpGroupData[ii].getGroupID();
				for (int jj= ii + 1; jj < tmpGroupData.length; jj++) {
					int start2= tmpGroupData[jj].getStartScanPoint();
					int end2= tmpGroupData[jj].getEndScanPoint();
					int gID2= tmpGroupData[jj].getGroupID();
					// スキャン範囲が重なる場合
					if ((end1 >= start2) && (end2 >= start1)) {
						// After a match the widened range grows to cover the partner, so later
						// groups in the window are compared against the union.
						if (end2 > end1) end1= end2;
						if (start2 < start1) start1= start2;

						// 小さいグループIDを先にしてペアを登録する
						if (gID1 <= gID2)
							groupPair.put(gID1 + "\t" + gID2, "1");
						else
							groupPair.put(gID2 + "\t" + gID1, "1");
					}
				}
			}
		}


		// グループペアを配列に変換
		ClassGroupPairs2[] groupPair2= new ClassGroupPairs2[groupPair.size()];
		// Keys hold "smaller\tlarger" group IDs, so the HashMap keeps each pair once no matter how
		// many windows found it.
		Iterator<String> gPItr= groupPair.keySet().iterator();
		int count= 0;
		while(gPItr.hasNext()){
			String s= gPItr.next().toString();
			String[] line= s.split("\t");
			groupPair2[count]=new ClassGroupPairs2(Integer.parseInt(line[0]),Integer.parseInt(line[1]),-1);
			count++;
		}
		// Sorted by group A and then B, so the grouping below runs in a fixed order despite the
		// HashMap's iteration order.
		sortGroupPairsByGroupId(groupPair2);
		PrintWriter out= null;
		try {
			// Writes the sorted pairs only for inspection; nothing in this class reads them back.
			if (doFileIo) {
				out= new PrintWriter(new FileWriter(dataDir + File.separator
					+ StaticValues.FileName_04_TestGroupPair2));
				for (int i= 0; i < groupPair2.length; i++) {
					out.println(groupPair2[i].toString());
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}

		/* 各組合せの処理 */
		int gID= -1;

		// index maps a group ID to its merged-set key; data maps that key to a tab-delimited
		// member list such as "\t2\t5\t".
		HashMap<String,String> index = new HashMap<String,String>();
		HashMap<String,String> data = new HashMap<String,String>();
		String a,b;
		for(int i=0; i<groupPair2.length; i++){
			a= Integer.toString(groupPair2[i].getGroupA());
			b= Integer.toString(groupPair2[i].getGroupB());
			// グループaもbもまだＩＤが割り振られていない場合
			if(!index.containsKey(a) && !index.containsKey(b)){
				// Neither group is known yet, so both open a new merged set.
				gID++;
				index.put(a, Integer.toString(gID));
				data.put(Integer.toString(gID), "\t"+a+"\t");

				index.put(b, Integer.toString(gID));
				data.put(Integer.toString(gID), data.get(Integer.toString(gID))+b+"\t");
			// グループaが登録されておらず、b有る場合
			}else if(!index.containsKey(a) && index.containsKey(b)){
				// Group a joins b's set; the member list is only extended when a is not already in
				// it.
				index.put(a, (index.get(b)));
				if(data.get(index.get(a)).toString().indexOf("\t"+a+"\t") == -1){
					data.put((index.get(a)), data.get(index.get(a)) +a+"\t");
				}

			// グループaが登録済みで、b無い場合
			}else if(index.containsKey(a) && !index.containsKey(b)){
				index.put(b, (index.get(a)).toString());
				if(data.get(index.get(b)).toString().indexOf("\t"+b+"\t") == -1){
					data.put((index.get(b)), data.get(index.get(b)) +b+"\t");
				}

			// グループaもbも登録済みで、違うグループに属している場合
			}else{
				if(index.get(a).equals(index.get(b)) == false){
					// Both groups are known and in different sets: b's set is removed and all its
					// members are moved to a's set, so each data entry is a complete, separate
					// set.
					String[] line1= data.remove((index.get(b))).toString().split("\t");

					// 重複検査用mapの作成
					HashMap<String,String> tmpA= new HashMap<String,String>();
					for(int ii=0; ii<line1.length; ii++){
						if(line1[ii].equals("") == false){
							tmpA.put((line1[ii]), "1");
						}
					}

					// bのグループのメンバをaのグループに移す
					for(int ii=0; ii<line1.length; ii++){
						if(line1[ii].equals("") == false){
							// Each moved member's index entry is updated, so later pairs that
							// touch them find a's set.
							index.put(line1[ii], index.get(a));
							if(data.get(index.get(a)).indexOf("\t"+line1[ii]+"\t") == -1){
								data.put((index.get(a)), data.get(index.get(a))+line1[ii]+"\t");
							}
						}
					}
				}
			}
		}
		// Writes each merged set as key and member list when file I/O is on.
		Iterator<String> dataItr= data.keySet().iterator();
		out= null;
		try {
			if (doFileIo) {
				out = new PrintWriter(new FileWriter(dataDir + File.separator
						+ StaticValues.FileName_04_GroupData));
				count= 0;
				while(dataItr.hasNext()){
					String s= dataItr.next().toString();

					out.println(s+"\t"+data.get(s));
					count++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}

		// 各統合グループの最小IDを新しいグループIDとする
		HashMap<String,String> newGroupID= new HashMap<String,String>();
		// Each group in a merged set is mapped to the smallest ID in the set, for example {5, 2,
		// 9} to 2.
		dataItr= data.keySet().iterator();
		count= 0;
		while(dataItr.hasNext()){
			String s= dataItr.next().toString();
			String[] line= data.get(s).toString().split("\t");
			int count2= 0;
			for(int i=0; i<line.length; i++){
				if(line[i].equals("") == false){
					count2++;
				}
			}
			int[] tmpLine= new int[count2];
			count2= 0;
			for(int i=0; i<line.length; i++){
				if(line[i].equals("") == false){
					tmpLine[count2]= Integer.parseInt(line[i]);
					count2++;
				}
			}
			// Numeric sort, so tmpLine[0] is the smallest member ID.
			Arrays.sort(tmpLine);
			for(int i=0; i<tmpLine.length; i++){
				newGroupID.put(Integer.toString(tmpLine[i]), Integer.toString(tmpLine[0]));
			}
			count++;
		}
		// idNum collects the distinct group IDs of the ions; redGroup notes groups in which two
		// consecutive ions share a scan.
		HashMap<Integer,String> idNum = new HashMap<Integer,String>();
		HashMap<Integer,String> redGroup = new HashMap<Integer,String>();
		int lastGroup= -1;
		int lastScan= -1;
		for(int i=0; i<orgPeakIons.size(); i++){
			int nowGroup= orgPeakIons.get(i).getGroupID();
			int nowScan= orgPeakIons.get(i).getScanID();
			idNum.put(nowGroup, "1");
			if(nowGroup == lastGroup && nowScan==lastScan){
				redGroup.put(nowGroup, "1");
			}
			lastGroup= nowGroup;
			lastScan= nowScan;
		}
		idNum.size();
		redGroup.size();
		// 新しいグループIDを割り当てる
		for(int i= 0; i < orgPeakIons.size(); i++) {
			// Groups absent from newGroupID were not merged and keep their ID.
			int tmpGroup= orgPeakIons.get(i).getGroupID();
			if (newGroupID.get(Integer.toString(tmpGroup)) != null) {
				int newGroup= Integer.parseInt(newGroupID
					.get(Integer.toString(tmpGroup)));

				orgPeakIons.get(i).setGroupID(newGroup);
			}
		}
		// Re-sorting brings the ions of merged groups together in scan order before the statistics
		// are recomputed.
		sortIonDataByGroupIdAndScanId(orgPeakIons);
		idNum= null;
		idNum = new HashMap<Integer,String>();
		redGroup= null;
		redGroup = new HashMap<Integer,String>();
		lastGroup= -1;
		lastScan= -1;
		out= null;
		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_04_PeakIons));
			// The ions are written in their new order, and the distinct group IDs are counted
			// again after renumbering.
			for(int i=0; i<orgPeakIons.size(); i++){
				int nowGroup= orgPeakIons.get(i).getGroupID();
				int nowScan= orgPeakIons.get(i).getScanID();
				idNum.put(nowGroup, "1");
				if(doFileIo) out.println(orgPeakIons.get(i).toString());
				if(nowGroup == lastGroup && nowScan==lastScan){
					redGroup.put(nowGroup, "1");
				}
				lastGroup= nowGroup;
				lastScan= nowScan;
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			if (doFileIo) out.close();
		}

		// After the sort each distinct ID forms one run, so this count sizes peaks exactly and is
		// the value returned.
		int groupID1= idNum.size();
		int newPeakNum= groupID1;
		redGroup.size();
		// The statistics are computed exactly as in doDataCalc, but over the renumbered ions.
		ClassGroups[] peaks= new ClassGroups[groupID1];
		for (int i= 0; i < peaks.length; i++)
			peaks[i]= new ClassGroups(0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);

		int lastGroupID= 0;
		int nowGroupID= 0;
		int memNum= 0;
		int startScanPoint= 0;
		int endScanPoint= 0;
		double aveMz= 0;
		double aveInt= 0;
		double totalInt= 0;
		double aveRt= 0;
		int check1= 0;
		count= 0;

		// グループごとの平均値を計算
		for(int i=0; i<orgPeakIons.size(); i++){

			// Same running-sum scheme as doDataCalc: a run of one group ID ends when the ID
			// changes.
			nowGroupID= orgPeakIons.get(i).getGroupID();
			if (check1 == 0) {
				startScanPoint= orgPeakIons.get(i).getScanID();
			}
			if (check1 == 1 && lastGroupID != nowGroupID) {
				aveMz/= (double) memNum;
				aveInt= totalInt / memNum;
				aveRt/= (double) memNum;
				peaks[count].setGroupID(lastGroupID);
				peaks[count].setMemberNum(memNum);
				peaks[count].setStartScanPoint(startScanPoint);
				peaks[count].setEndScanPoint(endScanPoint);
				peaks[count].setAveMz(aveMz);
				peaks[count].setAveInt(aveInt);
				peaks[count].setTotalInt(totalInt);
				peaks[count].setAveRt(aveRt);
				memNum= 0;

				startScanPoint= orgPeakIons.get(i).getScanID();

				aveMz= 0;
				aveInt= 0;
				totalInt= 0;
				aveRt= 0;
				count++;
			}
			memNum++;

			endScanPoint= orgPeakIons.get(i).getScanID();

			aveMz+= orgPeakIons.get(i).getMz();
			totalInt+= orgPeakIons.get(i).getIntensity();
			aveRt+= scanData[orgPeakIons.get(i).getScanID()];
			lastGroupID= nowGroupID;
			check1= 1;
		}
		aveMz/= (double) memNum;
		aveInt= totalInt / memNum;
		aveRt/= (double) memNum;

		peaks[count].setGroupID(lastGroupID);
		peaks[count].setMemberNum(memNum);
		peaks[count].setStartScanPoint(startScanPoint);
		peaks[count].setEndScanPoint(endScanPoint);
		peaks[count].setAveMz(aveMz);
		peaks[count].setAveInt(aveInt);
		peaks[count].setTotalInt(totalInt);
		peaks[count].setAveRt(aveRt);

		// グループごとの標準偏差を計算
		double sdInt= 0;
		double sdRt= 0;
		lastGroupID= 0;
		nowGroupID= 0;
		double[] sdIntData= null;
		double[] sdRtData= null;
		memNum= 0;
		check1= 0;
		count= 0;
		// Second pass for sample standard deviations with divisor n - 1; merged groups keep at
		// least two members.
		for(int i=0; i<orgPeakIons.size(); i++){

			nowGroupID= orgPeakIons.get(i).getGroupID();
			if (check1 == 0) {
				sdIntData= new double[peaks[count].getMemberNum()];
				sdRtData= new double[peaks[count].getMemberNum()];
			}
			if (check1 == 1 && lastGroupID != nowGroupID) {
				for (int j= 0; j < sdIntData.length; j++) {
					sdInt+= sdIntData[j] * sdIntData[j];
				}
				sdInt/= (double) (memNum - 1);
				sdInt= Math.sqrt(sdInt);
				peaks[count].setSdInt(sdInt);
				for (int j= 0; j < sdRtData.length; j++) {
					sdRt+= sdRtData[j] * sdRtData[j];
				}

				sdRt/= (double) (memNum - 1);
				sdRt= Math.sqrt(sdRt);
				peaks[count].setSdRt(sdRt);
				count++;
				sdIntData= new double[peaks[count].getMemberNum()];
				sdRtData= new double[peaks[count].getMemberNum()];
				sdInt= 0;
				sdRt= 0;
				memNum= 0;
			}
			sdIntData[memNum]= orgPeakIons.get(i).getIntensity() - peaks[count].getAveInt();
			sdRtData[memNum]= scanData[orgPeakIons.get(i).getScanID()] - peaks[count].getAveRt();
			memNum++;
			lastGroupID= nowGroupID;
			check1= 1;
		}

		for(int i= 0; i < sdIntData.length; i++) {
			sdInt+= sdIntData[i] * sdIntData[i];
		}
		sdInt/= (double) (memNum - 1);
		sdInt= Math.sqrt(sdInt);

		peaks[count].setSdInt(sdInt);
		for (int i= 0; i < sdRtData.length; i++) {
			sdRt+= sdRtData[i] * sdRtData[i];
		}
		sdRt/= (double) (memNum - 1);
		sdRt= Math.sqrt(sdRt);
		peaks[count].setSdRt(sdRt);
		ArrayList<ClassGroups> ret= new ArrayList<ClassGroups>();
		out= null;
		try {
			if (doFileIo) out= new PrintWriter(new FileWriter(dataDir
				+ File.separator + StaticValues.FileName_04_PeakData));
			for (int i= 0; i < peaks.length; i++) {
				// Same zero filter as doDataCalc before the merged groups replace orgGroupData.
				if (peaks[i].getAveMz() != 0 && peaks[i].getAveRt() != 0) {
					if (doFileIo) out.println(peaks[i].toString());
					ret.add(peaks[i]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (doFileIo) out.close();
		}
		// The count of distinct IDs is returned, not the size of ret, so doGrouping compares
		// counts before the zero filter.
		retGroupNum= newPeakNum;
		orgGroupData.clear();
		orgGroupData.addAll(ret);
		return retGroupNum;
	}

	/**
	 * Sorts the list in place by copying to an array; equal m/z values keep their previous order
	 * because object sorting is stable.
	 */
	private static void sortIonDataByMz(ArrayList<ClassIons> ionData) {
		ClassIons[] array= ionData.toArray(new ClassIons[0]);
		Arrays.sort(array, new Comparator<ClassIons>() {
			@Override
			public int compare(ClassIons o1, ClassIons o2) {
				try {
					double mz1= o1.getMz(), mz2= o2.getMz();
					// Ascending m/z, which the early break in doMatchByReal relies on.
					if (mz1 < mz2) return -1;
					else if (mz1 > mz2) return 1;
					return 0;
				} catch (Exception e) {
					System.out.println(o1.getMz() + "\t" + o2.getMz());
					return 0;
				}
			}
		});
		ionData.clear();
		for (ClassIons ion : array) {
			ionData.add(ion);
		}
	}

	/**
	 * Group ID, scanID でソート
	 */
	private static void sortIonDataByGroupIdAndScanId(ArrayList<ClassIons> ionData) {
		// Orders by group ID and then scan ID; unassigned ions with -1 sort before all groups.
		ClassIons[] array= ionData.toArray(new ClassIons[0]);
		Arrays.sort(array, new Comparator<ClassIons>() {


			@Override
			public int compare(ClassIons o1, ClassIons o2) {
				int groupID1= -1;
				if(o1.getGroupID()!=-1){ groupID1= o1.getGroupID(); }
				int groupID2= -1;
				if(o2.getGroupID()!=-1){ groupID2= o2.getGroupID(); }
				int ret= 0;
				if (groupID1 < groupID2)
					ret= -1;
				else if (groupID1 > groupID2)
					ret= 1;
				else {
					int scanNo1= o1.getScanID(), scanNo2= o2.getScanID();
					if (scanNo1 < scanNo2)
						ret= -1;
					else if (scanNo1 > scanNo2)
						ret= 1;
					else
						ret= 0;
				}
				return ret;
			}
		});
		ionData.clear();
		for (ClassIons ion : array) {
			ionData.add(ion);
		}
	}



	/**
	 * 丸めたm/z, scanID でソート
	 */
	private static void sortIonDataMzAndScanId(ArrayList<ClassIons> ionData) {
		// Orders by parsed rounded m/z and then scan ID, so ions that can link are adjacent for
		// doMatchByRound.
		ClassIons[] array= ionData.toArray(new ClassIons[0]);
		Arrays.sort(array, new Comparator<ClassIons>() {

			@Override
			public int compare(ClassIons o1, ClassIons o2) {
				double roundMz1= Double.parseDouble(o1.getRoundMz());
				double roundMz2= Double.parseDouble(o2.getRoundMz());
				if (roundMz1 < roundMz2)
					return -1;
				else if (roundMz1 > roundMz2)
					return 1;
				else {
					int scanNo1= o1.getScanID(), scanNo2= o2.getScanID();
					if (scanNo1 < scanNo2)
						return -1;
					else if (scanNo1 > scanNo2)
						return 1;
					else
						return 0;
				}
			}
		});
		ionData.clear();
		for (ClassIons ion : array) {
			ionData.add(ion);
		}
	}

	/**
	 * Orders pairs by ion A only; pairs with equal A keep their creation order.
	 */
	private static void sortIonPairsByIonId(ClassGroupPairs[] gPairs) {
		Arrays.sort(gPairs, new Comparator<ClassGroupPairs>() {
			@Override
			public int compare(ClassGroupPairs o1, ClassGroupPairs o2) {
				int ionID1= o1.getIonA(), ionID2= o2.getIonA();
				if (ionID1 < ionID2)
					return -1;
				else if (ionID1 > ionID2)
					return 1;
				else
					return 0;
			}
		});
	}

	/**
	 * MZ順にソート
	 */
	private static void sortGroupsByMz(ArrayList<ClassGroups> peakData) {
		// Ascending mean m/z, needed for the forward window search in doPeakMerge.
		ClassGroups[] array= peakData.toArray(new ClassGroups[0]);
		Arrays.sort(array, new Comparator<ClassGroups>() {
			@Override
			public int compare(ClassGroups o1, ClassGroups o2) {
				double mz1= o1.getAveMz(), mz2= o2.getAveMz();
				int ret= 0;
				if (mz1 < mz2)
					ret= -1;
				else if (mz1 > mz2) ret= 1;
				return ret;
			}
		});
		peakData.clear();
		for (ClassGroups gr : array) {
			peakData.add(gr);
		}
	}

	/**
	 * Orders pairs by group A and then group B, giving the union step in doPeakMerge a fixed
	 * order.
	 */
	private static void sortGroupPairsByGroupId(ClassGroupPairs2[] inData) {
		Arrays.sort(inData, new Comparator<ClassGroupPairs2>() {
			@Override
			public int compare(ClassGroupPairs2 o1, ClassGroupPairs2 o2) {
				int gA1= o1.getGroupA(), gA2= o2.getGroupA();
				int ret= 0;
				if (gA1 < gA2)
					ret= -1;
				else if (gA1 > gA2)
					ret= 1;
				else {
					int gB1= o1.getGroupB(), gB2= o2.getGroupB();
					if (gB1 < gB2) {
						ret= -1;
					} else if (gB1 > gB2) {
						ret= 1;
					}
				}

				return ret;
			}
		});
	}

}
