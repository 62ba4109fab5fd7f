/*
 * Groups MS1 ions into chromatographic peaks, then merges peaks that have close masses and
 * overlapping scan ranges, writing each stage to files in the analysis directory. doGrouping
 * gathers ions from the MS1 scans, maps each scan number to its list position, and links ions
 * either by rounded m/z (doMatchByRound) or by a mass margin (doMatchByReal). Both write group ids
 * onto the Ion objects and leave the group count in the shared groupID field. doDataCalc turns the
 * grouped ions into per-group statistics, and doPeakMerge re-reads those statistics and merges
 * them, repeating until the group count stops changing. The class is also a non-modal Swing dialog
 * and a Runnable started by doThread, which reads fields that setFiles fills.
 */
package jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.peakdetection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.ClassGroupPairs2;
import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.IonGroup;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.io.PowerFtFileIO;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.ParamMain;
import jp.or.telvelio.sakurai.util.powerftloader.entity.PowerFtData;

public class IonGrouping extends JDialog implements Runnable {
	private File mainFile = null;
	
	/**
	 * MS1 scans copied from the data by setFiles; only run reads them.
	 */
	private ArrayList<Scan> masterData = null;
	/**
	 * Filled by run; doGrouping works on its own local list instead.
	 */
	private ArrayList<Ion> ionData = new ArrayList<Ion>();
	private double[] scanData;

	private TreeMap<Integer, Integer> index;
	private TreeMap<Integer, String> gIDtoMember;
	private TreeMap<Integer, TreeSet<Integer>> gIDtoMember2;

	/**
	 * Written by doThread just before the thread starts; run does work only when it is 0.
	 */
	private int modeThread;

	private boolean isNeighbor;
	private int roundDecimal;
	private double neighborMargin;
	private  boolean isNeighborPpm;
	/**
	 * Scan-index distance, neighborGap plus one, as set by setParameters.
	 */
	private int neighborScope;
	private File dataDir;
	private boolean isEnabledIntensityLimit;
	private double intensityLimit;

	private ArrayList<Ion> peakIonData;
	/**
	 * Shared between steps: each match method leaves the number of groups here, and doDataCalc
	 * sizes its group array from it, so a match method must run first.
	 */
	private int groupID;


	private double[] ignoreMasses;
	//Merge Parameter
	private double mergeMargin;
	private boolean isMergePpm;
	/**
	 * mergeGap plus one. doPeakMerge reads this field rather than the passed parameters, so the
	 * value comes from the last setFiles call and stays 0 if setFiles was never called.
	 */
	private int neighborScopeMerge;
	private int mergeGap;

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JProgressBar jProgressBar = null;
	private JPanel jPanel2 = null;
	private JLabel jLabel = null;
	private JLabel jLabel_status = null;


	/**
	 * Runs the whole grouping and merging pipeline for one dataset, with every intermediate result
	 * kept in files under pfd.currentAnalysisDir.
	 */
	public void doGrouping(PowerFtData pfd) {
		double limitIntensity = 0.0;
		PowerFtFileIO.scanpointCheck(pfd.currentAnalysisDir, pfd.ms1Scans);
		TreeSet<Integer> ignoreScanId = new TreeSet<Integer>();
		HashMap<Integer, Integer> scanNoToMs1ScanIndex = new HashMap<Integer, Integer>();
		ArrayList<Ion> ionData = new ArrayList<Ion>();
		int count = 0;
		// When the intensity limit is enabled, only ions whose intensity is below intensityLimit
		// are kept; otherwise every ion is kept.
		for (Scan sc : pfd.ms1Scans) {
			for (Ion ion : sc.ions) {
				if (pfd.paramPeakDetection.isEnabledIntensityLimit) {
					if (ion.intensity < pfd.paramPeakDetection.intensityLimit) {
						ionData.add(ion);
					}
				} else {
					ionData.add(ion);
				}
			}
			// Ion distances are measured in list positions, not raw scan numbers. For example,
			// scan numbers 101, 103 and 105 become positions 0, 1 and 2.
			scanNoToMs1ScanIndex.put(sc.scanNo, count);
			count++;
		}
		// Retention time for each list position, used later to average and spread RT per group.
		double[] scanData = new double[pfd.ms1Scans.size()];
		count = 0;
		for (Scan sc : pfd.ms1Scans) {
			scanData[count] = sc.rt;
			count++;
		}

		if (pfd.paramPeakDetection.isNeighbor) {
			doMatchByReal(pfd, ionData, ignoreScanId, scanNoToMs1ScanIndex);
		} else {
			doMatchByRound(pfd, ionData, ignoreScanId, scanNoToMs1ScanIndex);
		}

		// Must follow the match step, which sets the groupId values and the groupID count that
		// this call relies on.
		doDataCalc(pfd, ionData, scanNoToMs1ScanIndex, scanData);

		boolean check2 = false;
		int endGroupNum = 0;
		int lastGroupNum = 0;
		// The first merge pass reads the 03 files from doDataCalc, and every later pass reads the
		// 04 files the previous pass overwrote. Each pass also relabels the same Ion objects, so
		// merged ids carry forward.
		lastGroupNum = doPeakMerge(0, pfd, ionData, scanNoToMs1ScanIndex, scanData);
		// Stops when a pass returns the same group count as the one before it. For example, counts
		// 120, 95, 95 end the loop after the third merge call.
		while (!check2) {
			System.out.println("Again");
			endGroupNum = doPeakMerge(1, pfd, ionData, scanNoToMs1ScanIndex, scanData);
			if (endGroupNum == lastGroupNum) {
				check2 = true;
				break;
			}
			lastGroupNum = endGroupNum;
		}
	}

	/**
	 * Records the mode and starts a new thread that runs run on this same object, so the mode
	 * field is how the choice reaches that thread.
	 */
	public void doThread(int i) {
		modeThread = i;
		Thread t = new Thread(this);
		t.start();
	}

	/**
	 * Works only from fields set by setFiles. In mode 0 it refills the ionData field with ions
	 * whose intensity is below limitIntensity; the loop then exits on its first test because both
	 * counters start at 0.
	 */
	public void run() {
		if (modeThread == 0) {
			double limitIntensity = 0.0;

			PowerFtFileIO.scanpointCheck(dataDir, masterData);
			TreeSet<Integer> ignoreScanId = new TreeSet<Integer>();

			ionData.clear();
			for (Scan sc : masterData) {
				for (Ion ion : sc.ions) {
					if (ion.intensity < limitIntensity) {
						ionData.add(ion);
					}
				}
			}

			boolean check2 = false;
			int endGroupNum = 0;
			int lastGroupNum = 0;
			while (!check2) {
				if (endGroupNum == lastGroupNum) {
					check2 = true;
					break;
				}
				lastGroupNum = endGroupNum;
			}
		}
	}

	/**
	 * Copies the file, directory, scans and peak-detection parameters from the data. Call it
	 * before doThread, and before doGrouping if the merge scope should come from the parameters.
	 */
	public void setFiles(PowerFtData pfd) {
		this.mainFile = pfd.mainFile;
		this.dataDir = pfd.currentAnalysisDir;
		this.masterData = pfd.ms1Scans;
		setParameters(pfd.paramPeakDetection);
	}

	/**
	 * Gaps are turned into scan distances by adding one. For example, neighborGap 2 allows ions up
	 * to 3 positions apart.
	 */
	private void setParameters(ParameterPeakDetection param) {
		this.isNeighbor = param.isNeighbor;
		this.roundDecimal = param.roundDecimal;
		this.neighborMargin = param.neighborMargin;
		this.isNeighborPpm = param.isNeighborPpm;
		this.neighborScope = param.neighborGap + 1;
		this.isEnabledIntensityLimit = param.isEnabledIntensityLimit;
		this.intensityLimit = param.intensityLimit;
		this.mergeMargin = param.mergeMargin;
		this.isMergePpm = param.isMergePpm;
		this.neighborScopeMerge = param.mergeGap + 1;
	}

	/**
	 * Sets up the 300x150 non-modal progress dialog around the lazily built content pane.
	 */
	private void initialize() {
		this.setSize(300, 150);
		this.setModal(false);
		this.setTitle("Ion Grouping");
		this.setContentPane(getJContentPane());
	}

	/**
	 * Built once and cached: the status label in the centre, the progress bar at the bottom and
	 * the heading at the top.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), BorderLayout.CENTER);
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
			jContentPane.add(getJPanel2(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jLabel_status = new JLabel();
			jLabel_status.setText("Status");
			jPanel = new JPanel();
			jPanel.setLayout(new FlowLayout());
			jPanel.add(jLabel_status, null);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			jPanel1 = new JPanel();
			jPanel1.setLayout(new FlowLayout());
			jPanel1.setPreferredSize(new java.awt.Dimension(0, 50));
			jPanel1.add(getJProgressBar(), null);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jProgressBar
	 *
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getJProgressBar() {
		if (jProgressBar == null) {
			jProgressBar = new JProgressBar();
			jProgressBar.setStringPainted(true);
			jProgressBar.setPreferredSize(new java.awt.Dimension(148, 15));
		}
		return jProgressBar;
	}

	/**
	 * This method initializes jPanel2
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			jLabel = new JLabel();
			jLabel.setText("Now Processing Ion Grouping");
			jPanel2 = new JPanel();
			jPanel2.setLayout(new FlowLayout());
			jPanel2.setPreferredSize(new java.awt.Dimension(0, 30));
			jPanel2.add(jLabel, null);
		}
		return jPanel2;
	}

	/**
	 * Links ions whose m/z values are equal after rounding to roundDecimal places and whose scans
	 * lie 1 to neighborGap+1 positions apart. Each ion is compared only with its immediate
	 * neighbours in the sorted order.
	 */
	private void doMatchByRound(PowerFtData pfd, ArrayList<Ion> ionData, TreeSet<Integer> ignoreScanId,
			HashMap<Integer, Integer> scanNoToMs1ScanIndex){
		ParameterPeakDetection param = pfd.paramPeakDetection;

		for (int i = 0; i < ionData.size(); i++) {
			// The rounded value is stored as a string. Equality tests later parse it back, and
			// that round-trip reproduces the same double, so equal rounded masses compare exactly.
			double tmp = MfCalculator.roundHU(ionData.get(i).mass, param.roundDecimal);
			ionData.get(i).roundMz = Double.toString(tmp);
		}
		// Sorting by rounded m/z and then scan number puts ions of the same rounded mass next to
		// each other in scan order, so neighbour checks are enough.
		sortIonDataMzAndScanId(ionData);

		// Bit flags per ion: 1 means it links to the next ion, 2 means it links to the previous
		// one, 3 means both, and 0 means it is isolated.
		int[] groupData = new int[ionData.size()];

		for (int i = 0; i < ionData.size(); i++) {
			groupData[i] = 0;
		}

		// The first and last ions have only one neighbour, so they can get only flag 1 or flag 2
		// respectively.
		for (int i = 0; i < ionData.size(); i++) {
			if (i == 0) {
				int tmpSP1 = scanNoToMs1ScanIndex.get(ionData.get(i).scan.scanNo);
				double tmpRoundMz1 = Double.parseDouble(ionData.get(i).roundMz);

				int tmpSP2 = scanNoToMs1ScanIndex.get(ionData.get(i + 1).scan.scanNo);
				double tmpRoundMz2 = Double.parseDouble(ionData.get(i + 1).roundMz);

				if (tmpRoundMz1 == tmpRoundMz2) {
					int scanDif = getScanDif(tmpSP1, tmpSP2, ignoreScanId);

					// scanDif > 0 keeps two ions from the same scan apart, and the upper bound
					// allows up to neighborGap missing scans. For example, gap 1 links positions 5
					// and 7.
					if (scanDif <= param.neighborGap + 1) {
						if (scanDif > 0) {
							groupData[i] = 1;
						}
					}
				}
			} else if (i == ionData.size() - 1) {
				int tmpSP0 = scanNoToMs1ScanIndex.get(ionData.get(i - 1).scan.scanNo);
				double tmpRoundMz0 = Double.parseDouble(ionData.get(i - 1).roundMz);

				int tmpSP1 = scanNoToMs1ScanIndex.get(ionData.get(i).scan.scanNo);
				double tmpRoundMz1 = Double.parseDouble(ionData.get(i).roundMz);

				if (tmpRoundMz0 == tmpRoundMz1) {
					int scanDif = getScanDif(tmpSP0, tmpSP1, ignoreScanId);

					if (scanDif <= param.neighborGap + 1) {
						if (scanDif > 0) {
							groupData[i] = 2;
						}
					}
				}
			} else {

				int tmpSP0 = scanNoToMs1ScanIndex.get(ionData.get(i - 1).scan.scanNo);
				double tmpRoundMz0 = Double.parseDouble(ionData.get(i - 1).roundMz);

				int tmpSP1 = scanNoToMs1ScanIndex.get(ionData.get(i).scan.scanNo);
				double tmpRoundMz1 = Double.parseDouble(ionData.get(i).roundMz);

				int tmpSP2 = scanNoToMs1ScanIndex.get(ionData.get(i + 1).scan.scanNo);
				double tmpRoundMz2 = Double.parseDouble(ionData.get(i + 1).roundMz);

				if (tmpRoundMz1 == tmpRoundMz2) {
					int scanDif = getScanDif(tmpSP1, tmpSP2, ignoreScanId);

					if (scanDif <= param.neighborGap + 1) {
						if (scanDif > 0) {
							groupData[i] = 1;
						}
					}
				}

				if (tmpRoundMz0 == tmpRoundMz1) {
					int scanDif = getScanDif(tmpSP0, tmpSP1, ignoreScanId);

					if (scanDif <= param.neighborGap + 1) {
						if (scanDif > 0) {
							groupData[i] += 2;
						}
					}
				}
			}
		}

		// A flag of 1 opens a new group, except for the first marked ion, which takes id 0; flags
		// 2 and 3 join the current group. For example, flags 1,3,2,0,1,2 give ids 0,0,0,-,1,1.
		groupID = 0;
		int check1 = 0;
		PrintWriter out = null;
		try {
			// Only marked ions are written, in sorted order, to the 03 peak-ion file.
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_03_PeakIons));
			for (int i = 0; i < ionData.size(); i++) {
				if (groupData[i] != 0) {
					if (groupData[i] == 1) {
						if (check1 == 1) {
							groupID++;
						}
						ionData.get(i).groupId = groupID;
						out.println(ionData.get(i).toStringPrint());
					} else {
						ionData.get(i).groupId = groupID;
						out.println(ionData.get(i).toStringPrint());
					}
					check1 = 1;
				}
			}
			// Turns the last id into a count of groups for doDataCalc.
			groupID++;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Returns the number of steps between two scan positions in either order. Ignored positions
	 * are not counted, and the result is never below 0. Every caller in this class passes the
	 * empty set created in doGrouping, so the plain difference is used.
	 */
	private int getScanDif(int min, int max, TreeSet<Integer> ignoreScanId) {
		int ret = 0;
		if (min > max) {
			int tmp = min;
			min = max;
			max = tmp;
		}

		if (ignoreScanId.size() == 0) {
			ret = max - min;
		} else {
			// Example with ignored positions: min 3, max 7 and ignore {5} count positions 3, 4, 6
			// and 7, giving 4 - 1 = 3.
			for (int i = min; i <= max; i++) {
				if (!ignoreScanId.contains(i)) {
					ret++;
				}
			}
			ret--;
			if (ret < 0) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Links any two ions whose masses differ by at most the neighbour margin and whose scans are 1
	 * to neighborGap+1 positions apart. The pairs are then joined into connected groups.
	 */
	private void doMatchByReal(PowerFtData pfd, ArrayList<Ion> ionData, TreeSet<Integer> ignoreScanId,
			HashMap<Integer, Integer> scanNoToMs1ScanIndex){
		ParameterPeakDetection param = pfd.paramPeakDetection;
		ArrayList<GroupPair> tmpPairs = new ArrayList<GroupPair>();

		//配列をmzの順番に整列する
		sortIonDataByMz(ionData);
		//指定マージ＋スキャンギャップ条件にあったペアを配列に格納
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_03_RealGroupPair));
			for (int i = 0; i < ionData.size() - 1; i++) {
				Ion ionI = ionData.get(i); //計算するイオン
				double margin = 0.0;
				if (param.isNeighborPpm) {
					// A ppm margin scales with the lower mass of the pair. For example, 10 ppm at
					// mass 500 gives 0.005.
					margin = ionI.mass * param.neighborMargin * 1e-6;
				} else {
					margin = param.neighborMargin;
				}

				for (int j = i + 1; j < ionData.size(); j++) {
					Ion ionJ = ionData.get(j);
					// The list is sorted by mass, so the first ion beyond the margin ends the
					// inner loop; every later ion is farther away.
					if (ionJ.mass - ionI.mass <= margin) {
						int scanIndexI = scanNoToMs1ScanIndex.get(ionI.scan.scanNo);
						int ionID1 = ionI.ionId;
						int scanIndexJ = scanNoToMs1ScanIndex.get(ionJ.scan.scanNo);
						int ionID2 = ionJ.ionId;
						int scanDif = getScanDif(scanIndexI, scanIndexJ, ignoreScanId);
						if (scanDif <= param.neighborGap + 1) {
							if (scanDif > 0) {
								// Each pair is stored with the earlier-scan ion as A, and it is
								// also logged to the real-group-pair file.
								if (scanIndexI <= scanIndexJ) {
									//format = positive/ionA < positive/ionB, so set below order
									GroupPair tmp = new GroupPair();
									tmp.setIonA(ionID1);
									tmp.setScanA(scanIndexI);
									tmp.setIonB(ionID2);
									tmp.setScanB(scanIndexJ);
									tmp.setGroupID(-1);
									tmpPairs.add(tmp);
									out.println(ionID1 + "\t" + scanIndexI + "\t" + ionID2 + "\t"
											+ scanIndexJ);
								} else {
									GroupPair tmp = new GroupPair();
									tmp.setIonA(ionID2);
									tmp.setScanA(scanIndexJ);
									tmp.setIonB(ionID1);
									tmp.setScanB(scanIndexI);
									tmp.setGroupID(-1);
									tmpPairs.add(tmp);
									out.println(ionID2 + "\t" + scanIndexJ + "\t" + ionID1 + "\t"
											+ scanIndexI);
								}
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
			if (out != null) {
				out.close();
			}
		}
		//つながりのあるイオンをグルーピングしてgidに付与
		GroupPair[] ionPairs = tmpPairs.toArray(new GroupPair[0]);
		// Sorted by ion A only. Arrays.sort on objects is stable, so ties keep the order in which
		// they were found.
		sortIonPairsByIonId(ionPairs);
		groupID = -1;
		TreeMap<Integer, Integer> index = new TreeMap<Integer, Integer>();
		TreeMap<Integer, String> gIDtoMember = new TreeMap<Integer, String>();
		//ペアが重複した場合の処理
		for (int i = 0; i < ionPairs.length; i++) {
			// index maps ion id to group id. gIDtoMember holds each group's members as a
			// tab-wrapped list such as "\t4\t9\t", so a search for "\t4\t" matches whole ids only.
			int a = ionPairs[i].getIonA();
			int b = ionPairs[i].getIonB();
			// If neither ion is known, a new group is opened; if one is known, the other joins its
			// group.
			if (index.containsKey(a) == false && index.containsKey(b) == false) {
				groupID++;
				index.put(a, groupID);
				gIDtoMember.put(groupID, "\t" + a + "\t");
				index.put(b, groupID);
				gIDtoMember.put(groupID, gIDtoMember.get(groupID) + b + "\t");
			} else if (index.containsKey(a) == false && index.containsKey(b)
					== true) {
				index.put(a, index.get(b));
				if (gIDtoMember.get(index.get(a)).toString().indexOf("\t" + a
						+ "\t") == -1) {
					gIDtoMember.put(index.get(a), gIDtoMember.get(index.get(a))
							+ a + "\t");
				}
			} else if (index.containsKey(a) == true && index.containsKey(b)
					== false) {
				index.put(b, index.get(a));
				if (gIDtoMember.get(index.get(b)).toString().indexOf("\t" + b
						+ "\t") == -1) {
					gIDtoMember.put(index.get(b), gIDtoMember.get(index.get(b))
							+ b + "\t");
				}
			} else if (index.get(a) != index.get(b)){
				// Both ions are known but in different groups: every member of b's group is moved
				// to a's group and added to a's list if it is missing. b's old entry stays in
				// gIDtoMember.
				String[] line1 = gIDtoMember.get(index.get(b)).toString()
						.split("\t");
				TreeMap<String, String> tmpA = new TreeMap<String, String>();
				String[] lineA = gIDtoMember.get(index.get(a)).split("\t");
				for (int ii = 0; ii < lineA.length; ii++) {
					if (!lineA[ii].equals("")) {
						tmpA.put(lineA[ii], "1");
					}
				}
				for (int ii = 0; ii < line1.length; ii++) {
					if (!line1[ii].equals("")) {
						index.put(Integer.parseInt(line1[ii]), index.get(a));
						if (tmpA.get(line1[ii]) != "1") {
							gIDtoMember.put(index.get(a), gIDtoMember.get(index.get(a))
									+ line1[ii] + "\t");
						}
					}
				}
			}
		}

		//グループごとにグループIDを付与
		Ion ionTmp = new Ion();
		// Only ions that appear in some pair get a new groupId; all others keep their current
		// value.
		for (int i = 0; i < ionData.size(); i++) {
			if (index.get(ionData.get(i).ionId) != null) {
				ionData.get(i).groupId = index.get(ionData.get(i).ionId);
			}
		}
		// Leaves the ions ordered by group and then scan, which the block-wise walk in doDataCalc
		// needs.
		sortIonDataByGroupIdAndScanId(ionData);

		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_03_PeakIons));
			for (int i = 0; i < ionData.size(); i++) {
				if (ionData.get(i).groupId != -1) {
					out.println(ionData.get(i).toStringPrint());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}


		// Entries are never removed, so the size equals the number of ids ever created (the
		// largest id plus one) and covers every id used.
		groupID = gIDtoMember.size();
	}


	/**
	 * Builds per-group statistics from ions that are already ordered by group and then scan, so
	 * each group is one block. The array is sized by the groupID field, and slots fill in the
	 * order blocks appear.
	 */
	private void doDataCalc(PowerFtData pfd, ArrayList<Ion> ionData, HashMap<Integer, Integer> scanNoToMs1ScanIndex,
			double[] scanData) {
		ArrayList<Ion> peakIonData = new ArrayList<Ion>();
		for (Ion ion : ionData) {
			if (ion.groupId != -1) {
				peakIonData.add(ion);
			}
		}
		IonGroup[] peak1 = new IonGroup[groupID];
		for (int i = 0; i < peak1.length; i++) {
			peak1[i] = new IonGroup();
		}
		int lastGroupID = 0;
		int nowGroupID = 0;
		int memNum = 0;
		int startScanPoint = 0;
		int endScanPoint = 0;
		double aveMz = 0.0;
		double aveInt = 0.0;
		double totalInt = 0.0;
		double aveRt = 0.0;
		int check1 = 0;
		int count = 0;
		for (int i = 0; i < peakIonData.size(); i++) {
			nowGroupID = peakIonData.get(i).groupId;
			// check1 marks that at least one ion has been seen, so the first ion opens the first
			// block without closing an earlier one.
			if (check1 == 0) {
				startScanPoint = scanNoToMs1ScanIndex.get(peakIonData.get(i).scan.scanNo);
			}
			if (check1 == 1) {
				// A change of group id closes the previous block: it stores the member count, the
				// first and last scan positions, the mean m/z, the mean and total intensity, and
				// the mean RT, then resets the sums for the new block.
				if (lastGroupID != nowGroupID) {
					aveMz = aveMz / memNum;
					aveInt = totalInt / memNum;
					aveRt = aveRt / memNum;
					peak1[count].groupID = lastGroupID;
					peak1[count].memberNum = memNum;
					peak1[count].startScanPoint = startScanPoint;
					peak1[count].endScanPoint = endScanPoint;
					peak1[count].aveMz = aveMz;
					peak1[count].aveInt = aveInt;
					peak1[count].totalInt = totalInt;
					peak1[count].aveRt = aveRt;
					memNum = 0;
					startScanPoint = scanNoToMs1ScanIndex.get(peakIonData.get(i).scan.scanNo);
					aveMz = 0.0;
					aveInt = 0.0;
					totalInt = 0.0;
					aveRt = 0.0;
					count++;

				}
			}
			memNum++;
			endScanPoint = scanNoToMs1ScanIndex.get(peakIonData.get(i).scan.scanNo);
			aveMz = aveMz + peakIonData.get(i).mass;
			totalInt = totalInt + peakIonData.get(i).intensity;
			aveRt = aveRt + scanData[scanNoToMs1ScanIndex.get(peakIonData.get(i).scan.scanNo)];
			lastGroupID = nowGroupID;
			check1 = 1;
		}
		// The last block is never closed inside the loop, so it is stored here.
		if (!peakIonData.isEmpty()) {
			aveMz = aveMz / memNum;
			aveInt = totalInt / memNum;
			aveRt = aveRt/memNum;
			peak1[count].groupID = lastGroupID;
			peak1[count].memberNum = memNum;
			peak1[count].startScanPoint = startScanPoint;
			peak1[count].endScanPoint = endScanPoint;
			peak1[count].aveMz = aveMz;
			peak1[count].aveInt = aveInt;
			peak1[count].totalInt = totalInt;
			peak1[count].aveRt = aveRt;
		}

		// A second walk over the same blocks computes sample standard deviations (dividing by n-1)
		// of intensity and RT. It uses the block order of the first walk, so slot count again
		// matches the current block.
		double sdInt = 0.0;
		double sdRt = 0.0;
		lastGroupID = 0;
		nowGroupID = 0;
		double[] sdIntData = null;
		double[] sdRtData = null;
		memNum = 0;
		check1 = 0;
		count = 0;
		for (int i = 0; i < peakIonData.size(); i++) {
			nowGroupID = peakIonData.get(i).groupId;
			if (check1 == 0) {
				sdIntData = new double[peak1[count].memberNum];
				sdRtData = new double[peak1[count].memberNum];
			}
			if (check1 == 1) {
				if (lastGroupID != nowGroupID) {
					for (int j = 0; j < sdIntData.length; j++) {
						sdInt += sdIntData[j] * sdIntData[j];
					}
					// Example: intensities 10 and 20 have mean 15 and deviations -5 and 5, so the
					// result is sqrt(50/1), about 7.07. A one-member group would give 0/0, which
					// is NaN for doubles.
					sdInt = sdInt / (memNum - 1);
					sdInt = Math.sqrt(sdInt);
					peak1[count].sdInt = sdInt;

					for (int j = 0; j < sdRtData.length; j++) {
						sdRt += sdRtData[j] * sdRtData[j];
					}
					sdRt = sdRt / (memNum - 1);
					sdRt = Math.sqrt(sdRt);
					peak1[count].sdRt = sdRt;

					count++;
					sdIntData = new double[peak1[count].memberNum];
					sdRtData = new double[peak1[count].memberNum];
					sdInt = 0.0;
					sdRt = 0.0;
					memNum = 0;
				}
			}
			sdIntData[memNum] = peakIonData.get(i).intensity - peak1[count].aveInt;
			sdRtData[memNum] = scanData[scanNoToMs1ScanIndex.get(peakIonData.get(i).scan.scanNo)] - peak1[count].aveRt;
			memNum++;
			lastGroupID = nowGroupID;
			check1 = 1;
		}
		if (!peakIonData.isEmpty()) {
			for (int j = 0; j < sdIntData.length; j++) {
				sdInt += sdIntData[j] * sdIntData[j];
			}
			sdInt = sdInt / (memNum - 1);
			sdInt = Math.sqrt(sdInt);
			peak1[count].sdInt = sdInt;

			for (int j = 0; j < sdRtData.length; j++) {
				sdRt += sdRtData[j] * sdRtData[j];
			}
			sdRt = sdRt / (memNum - 1);
			sdRt = Math.sqrt(sdRt);
			peak1[count].sdRt = sdRt;
		}

		PrintWriter out = null;

		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_03_PeakData));
			int count2 = 0;
			for (int i = 0; i < peak1.length; i++) {
				// Slots that no block filled keep zero means and are skipped by this test.
				if (peak1[i].aveMz != 0 && peak1[i].aveRt != 0) {
					out.println(peak1[i].toStringPrint());
					count2++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Runs one merge pass and returns the number of distinct groups left. jobSelect 0 starts from
	 * doDataCalc's 03 output; any other value starts from this method's own 04 output.
	 */
	private int doPeakMerge(int jobSelect, PowerFtData pfd, ArrayList<Ion> ionData,
			HashMap<Integer, Integer> scanNoToMs1ScanIndex, double[] scanData) {
		ParameterPeakDetection param = pfd.paramPeakDetection;
		File[] inFile = new File[2];
		if (jobSelect == 0) {
			inFile[0] = new File(pfd.currentAnalysisDir + File.separator + ParamMain.FileName_03_PeakData);
			inFile[1] = new File(pfd.currentAnalysisDir + File.separator + ParamMain.FileName_03_PeakIons);
		} else {
			inFile[0] = new File(pfd.currentAnalysisDir + File.separator + ParamMain.FileName_04_PeakData);
			inFile[1] = new File(pfd.currentAnalysisDir + File.separator + ParamMain.FileName_04_PeakIons);
		}
		int retGroupNum = 0;


		IonGroup[] orgGroupData = PowerFtFileIO.getGroupData(inFile[0]);
		ArrayList<Ion> orgPeakIons = new ArrayList<Ion>();
		for (Ion ion : ionData) {
			if (ion.groupId != -1) {
				orgPeakIons.add(ion);
			}
		}
		// Sorting by mean m/z makes the window loop below stop at the first group beyond the
		// margin.
		sortGroupsByMz(orgGroupData);


		HashMap<String, String> groupPair = new HashMap<String, String>();

		// For each group, the window holds it plus every following group whose mean m/z is within
		// the merge margin of it. The first loop counts them to size the array, and the second
		// copies them.
		for (int i = 0 ; i < orgGroupData.length - 1; i++) {
			double aveMz1 = orgGroupData[i].aveMz;
			double margin;
			if (param.isMergePpm) {
				margin = aveMz1 * param.mergeMargin * 1.0e-6;
			} else {
				margin = param.mergeMargin;
			}
			int count2 = 0;
			for (int j = i + 1; j < orgGroupData.length; j++) {
				double aveMz2 = orgGroupData[j].aveMz;
				if (aveMz2 - aveMz1 > margin) {
					break;
				}
				count2++;
			}
			IonGroup[] tmpGroupData = new IonGroup[count2 + 1];
			tmpGroupData[0] = new IonGroup(orgGroupData[i].groupID, orgGroupData[i].memberNum, orgGroupData[i].startScanPoint, orgGroupData[i].endScanPoint, orgGroupData[i].aveMz, orgGroupData[i].aveInt, orgGroupData[i].sdInt, orgGroupData[i].totalInt, orgGroupData[i].aveRt, orgGroupData[i].sdRt);
			count2 = 1;
			for (int j = i + 1; j < orgGroupData.length; j++) {
				double aveMz2 = orgGroupData[j].aveMz;
				if (aveMz2 - aveMz1 > margin) {
					break;
				}
				tmpGroupData[count2] = new IonGroup(orgGroupData[j].groupID, orgGroupData[j].memberNum, orgGroupData[j].startScanPoint, orgGroupData[j].endScanPoint, orgGroupData[j].aveMz, orgGroupData[j].aveInt, orgGroupData[j].sdInt, orgGroupData[j].totalInt, orgGroupData[j].aveRt, orgGroupData[j].sdRt);
				count2++;
			}

			for (int ii = 0; ii < tmpGroupData.length - 1; ii++) {
				// The reference scan range is widened by neighborScopeMerge on both sides, and it
				// grows to cover each group that overlaps it, so chains of overlapping groups link
				// together.
				int start1 = tmpGroupData[ii].startScanPoint - neighborScopeMerge;
				int end1 = tmpGroupData[ii].endScanPoint + neighborScopeMerge;
				int gID1 = tmpGroupData[ii].groupID;
				for (int jj = ii + 1; jj < tmpGroupData.length; jj++) {
					int start2 = tmpGroupData[jj].startScanPoint;
					int end2 = tmpGroupData[jj].endScanPoint;
					int gID2 = tmpGroupData[jj].groupID;
					// Overlap test for closed ranges. For example, 10–20 with scope 3 becomes
					// 7–23; a group at 22–30 overlaps, and the window then becomes 7–30.
					if (end1 >= start2 && end2 >= start1) {
						if (end2 > end1) {
							end1 = end2;
						}
						if (start2 < start1) {
							start1 = start2;
						}
						// The smaller id always comes first, so the map, used as a set, holds each
						// pair only once.
						if (gID1 <= gID2) {
							groupPair.put(gID1 + "\t" + gID2, "1");
						} else {
							groupPair.put(gID2 + "\t" + gID1, "1");
						}
					}
				}
			}
		}
		ClassGroupPairs2[] groupPair2 = new ClassGroupPairs2[groupPair.size()];
		Iterator gPItr = groupPair.keySet().iterator();
		int count = 0;
		while (gPItr.hasNext()) {
			String s = gPItr.next().toString();
			String[] line = s.split("\t");
			groupPair2[count] = new ClassGroupPairs2(Integer.parseInt(line[0]), Integer.parseInt(line[1]), -1);
			count++;
		}

		// Sorted because HashMap iteration order is unspecified; this makes the union below run in
		// a fixed order.
		sortGroupPairsByGroupId(groupPair2);

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_04_TestGroupPair2));
			for (int i = 0; i < groupPair2.length; i++) {
				out.println(groupPair2[i].toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		int gID = -1;
		HashMap<String, String> index = new HashMap<String, String>();
		HashMap<String, String> data = new HashMap<String, String>();

		// Same union scheme as in doMatchByReal, with string keys. Here the absorbed group's entry
		// is removed from data, so data keeps only the groups that are still live.
		for (int i = 0; i < groupPair2.length; i++) {

			String a = Integer.toString(groupPair2[i].getGroupA());
			String b = Integer.toString(groupPair2[i].getGroupB());
			if (index.containsKey(a) == false && index.containsKey(b) == false) {
				gID++;
				index.put(a, Integer.toString(gID));
				data.put(Integer.toString(gID), "\t" + a + "\t");
				index.put(b, Integer.toString(gID));
				data.put(Integer.toString(gID), data.get(Integer.toString(gID)) + b + "\t");
			} else if (index.containsKey(a) == false && index.containsKey(b) == true) {
				index.put(a, index.get(b));
				if (data.get(index.get(a)).toString().indexOf("\t" + a + "\t") == -1) {
					data.put(index.get(a), data.get(index.get(a)) + a + "\t");
				}
			} else if (index.containsKey(a) == true && index.containsKey(b) == false) {
				index.put(b, index.get(a));
				if (data.get(index.get(b)).toString().indexOf("\t" + b + "\t") == -1) {
					data.put(index.get(b), data.get(index.get(b)) + b + "\t");
				}
			} else if (!index.get(a).equals(index.get(b))) {
				String[] line1 = data.remove(index.get(b)).toString().split("\t");
				HashMap<String, String> tmpA = new HashMap<String, String>();
				String[] lineA = data.get(index.get(a)).split("\t");
				for (int ii = 0; ii < lineA.length; ii++) {
					if (!lineA[ii].equals("")) {
						tmpA.put(lineA[ii], "1");
					}
				}
				for (int ii = 0; ii < line1.length; ii++) {
					if (!line1[ii].equals("")) {
						index.put(line1[ii], index.get(a));
						if (tmpA.get(line1[ii]) != "1") {
							data.put(index.get(a), data.get(index.get(a)) + line1[ii] + "\t");
						}
					}
				}
			}
		}

		Iterator dataItr = data.keySet().iterator();
		out = null;
		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_04_GroupData));
			count = 0;
			while (dataItr.hasNext()) {
				String s = dataItr.next().toString();
				out.println(s + "\t" + data.get(s));
				count++;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}


		// Each member maps to the smallest original id in its merged set. For example, members 7,
		// 3 and 12 all become group 3, so merged groups keep existing ids.
		HashMap<String, String> newGroupID = new HashMap<String, String>();
		dataItr = data.keySet().iterator();
		count = 0;
		while (dataItr.hasNext()) {
			String s = dataItr.next().toString();

			String[] line = data.get(s).toString().split("\t");
			int count2 = 0;
			for (int i = 0; i < line.length; i++) {
				if (!line[i].equals("")) {
					count2++;
				}
			}
			int[] tmpLine = new int[count2];
			count2 = 0;
			for (int i = 0; i < line.length; i++) {
				if (!line[i].equals("")) {
					tmpLine[count2] = Integer.parseInt(line[i]);
					count2++;
				}
			}
			Arrays.sort(tmpLine);

			for (int i = 0; i < tmpLine.length; i++) {
				newGroupID.put(Integer.toString(tmpLine[i]), Integer.toString(tmpLine[0]));
			}
			count++;
		}


		HashMap<Integer, String> idNum = new HashMap<Integer, String>();
		HashMap<Integer, String> redGroup = new HashMap<Integer, String>();

		int lastGroup = -1;
		int lastScan = -1;
		for (int i = 0; i < orgPeakIons.size(); i++) {
			int nowGroup = orgPeakIons.get(i).groupId;
			int nowScan = scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo);
			idNum.put(nowGroup, "1");

			if (nowGroup == lastGroup && nowScan == lastScan) {
				redGroup.put(nowGroup, "1");
			}
			lastGroup = nowGroup;
			lastScan = nowScan;
		}

		int idNum2 = idNum.size();
		int redGroup2 = redGroup.size();
		// This changes the Ion objects shared with the caller's ionData, which is how the next
		// pass and doGrouping see the merged ids. Groups that are in no pair keep their id.
		for (int i = 0; i < orgPeakIons.size(); i++) {
			int tmpGroup = orgPeakIons.get(i).groupId;
			if (newGroupID.get(Integer.toString(tmpGroup)) != null) {
				int newGroup = Integer.parseInt(newGroupID.get(Integer.toString(tmpGroup)));
				orgPeakIons.get(i).groupId = newGroup;
			}
		}
		sortIonDataByGroupIdAndScanId(orgPeakIons);
		idNum = null;
		idNum = new HashMap<Integer, String>();
		redGroup = null;
		redGroup = new HashMap<Integer, String>();
		lastGroup = -1;
		lastScan = -1;

		out = null;

		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_04_PeakIons));
			// Besides writing the 04 peak-ion file, this walk collects the distinct group ids in
			// idNum, and that count becomes the return value.
			for (int i = 0; i < orgPeakIons.size(); i++) {
				int nowGroup = orgPeakIons.get(i).groupId;
				int nowScan = scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo);
				idNum.put(nowGroup, "1");
				out.println(orgPeakIons.get(i).toStringPrint());
				if (nowGroup == lastGroup && nowScan == lastScan) {
					redGroup.put(nowGroup, "1");
				}
				lastGroup = nowGroup;
				lastScan = nowScan;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		int groupID = idNum.size();
		int newPeakNum = groupID;
		redGroup.size();

		// Sized by the exact number of distinct ids, then filled with the same two block walks as
		// doDataCalc, which rely on the sort done above.
		IonGroup[] peak1 = new IonGroup[groupID];
		for (int i = 0; i < peak1.length; i++) {
			peak1[i] = new IonGroup(0, 0, 0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);
		}

		int lastGroupID = 0;
		int nowGroupID = 0;
		int memNum = 0;
		int startScanPoint = 0;
		int endScanPoint = 0;
		double aveMz = 0.0;
		double aveInt = 0.0;
		double totalInt = 0.0;
		double aveRt = 0.0;
		int check1 = 0;
		count = 0;
		for (int i = 0; i < orgPeakIons.size(); i++) {
			nowGroupID = orgPeakIons.get(i).groupId;
			if (check1 == 0) {
				startScanPoint = scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo);
			}
			if (check1 == 1) {
				if (lastGroupID != nowGroupID) {
					aveMz = aveMz / memNum;
					aveInt = totalInt / memNum;
					aveRt = aveRt / memNum;
					peak1[count].groupID = lastGroupID;
					peak1[count].memberNum = memNum;
					peak1[count].startScanPoint = startScanPoint;
					peak1[count].endScanPoint = endScanPoint;
					peak1[count].aveMz = aveMz;
					peak1[count].aveInt = aveInt;
					peak1[count].totalInt = totalInt;
					peak1[count].aveRt = aveRt;
					memNum = 0;
					startScanPoint = scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo);
					aveMz = 0.0;
					aveInt = 0.0;
					totalInt = 0.0;
					aveRt = 0.0;
					count++;

				}
			}
			memNum++;
			endScanPoint = scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo);
			aveMz = aveMz + orgPeakIons.get(i).mass;
			totalInt = totalInt + orgPeakIons.get(i).intensity;
			aveRt = aveRt + scanData[scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo)];
			lastGroupID = nowGroupID;
			check1 = 1;
		}
		if (!orgPeakIons.isEmpty()) {
			aveMz = aveMz / memNum;
			aveInt = totalInt / memNum;
			aveRt = aveRt/memNum;
			peak1[count].groupID = lastGroupID;
			peak1[count].memberNum = memNum;
			peak1[count].startScanPoint = startScanPoint;
			peak1[count].endScanPoint = endScanPoint;
			peak1[count].aveMz = aveMz;
			peak1[count].aveInt = aveInt;
			peak1[count].totalInt = totalInt;
			peak1[count].aveRt = aveRt;
		}

		double sdInt = 0.0;
		double sdRt = 0.0;
		lastGroupID = 0;
		nowGroupID = 0;
		double[] sdIntData = null;
		double[] sdRtData = null;
		memNum = 0;
		check1 = 0;
		count = 0;
		for (int i = 0; i < orgPeakIons.size(); i++) {
			nowGroupID = orgPeakIons.get(i).groupId;
			if (check1 == 0) {
				sdIntData = new double[peak1[count].memberNum];
				sdRtData = new double[peak1[count].memberNum];
			}
			if (check1 == 1) {
				if (lastGroupID != nowGroupID) {
					for (int j = 0; j < sdIntData.length; j++) {
						sdInt += sdIntData[j] * sdIntData[j];
					}
					sdInt = sdInt / (memNum - 1);
					sdInt = Math.sqrt(sdInt);
					peak1[count].sdInt = sdInt;

					for (int j = 0; j < sdRtData.length; j++) {
						sdRt += sdRtData[j] * sdRtData[j];
					}
					sdRt = sdRt / (memNum - 1);
					sdRt = Math.sqrt(sdRt);
					peak1[count].sdRt = sdRt;

					count++;
					sdIntData = new double[peak1[count].memberNum];
					sdRtData = new double[peak1[count].memberNum];
					sdInt = 0.0;
					sdRt = 0.0;
					memNum = 0;
				}
			}
			sdIntData[memNum] = orgPeakIons.get(i).intensity - peak1[count].aveInt;
			sdRtData[memNum] = scanData[scanNoToMs1ScanIndex.get(orgPeakIons.get(i).scan.scanNo)] - peak1[count].aveRt;
			memNum++;
			lastGroupID = nowGroupID;
			check1 = 1;
		}
		if (!orgPeakIons.isEmpty()) {
			for (int j = 0; j < sdIntData.length; j++) {
				sdInt += sdIntData[j] * sdIntData[j];
			}
			sdInt = sdInt / (memNum - 1);
			sdInt = Math.sqrt(sdInt);
			peak1[count].sdInt = sdInt;

			for (int j = 0; j < sdRtData.length; j++) {
				sdRt += sdRtData[j] * sdRtData[j];
			}
			sdRt = sdRt / (memNum - 1);
			sdRt = Math.sqrt(sdRt);
			peak1[count].sdRt = sdRt;
		}

		out = null;

		try {
			out = new PrintWriter(new FileWriter(pfd.currentAnalysisDir
					+ File.separator + ParamMain.FileName_04_PeakData));
			for (int i = 0; i < peak1.length; i++) {
				if (peak1[i].aveMz != 0 && peak1[i].aveRt != 0) {
					out.println(peak1[i].toStringPrint());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

		// doGrouping compares this count across passes to decide when merging has converged.
		retGroupNum = newPeakNum;

		return retGroupNum;
	}

	//Utilities*******************************************************************************************
	private void sortIonDataByMz(ArrayList<Ion> ionData) {
		// Sorts a copy and refills the list, so the caller's list object stays the same. The sort
		// is stable, so ions with equal mass keep their earlier order.
		Ion[] ions = ionData.toArray(new Ion[0]);
		Arrays.sort(ions, new Comparator<Ion>() {
			public int compare(Ion frist, Ion second) {
				double mz1 = frist.mass;
				double mz2 = second.mass;
				if (mz1 < mz2) {
					return -1;
				} else if (mz1 > mz2) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		ionData.clear();
		for (Ion ion : ions) {
			ionData.add(ion);
		}
	}

	/**
	 * Orders by group id and then by scan number, both ascending. A groupId of -1 yields -1 on
	 * either path and sorts before id 0.
	 */
	private void sortIonDataByGroupIdAndScanId(ArrayList<Ion> ionData) {
		Ion[] ions = ionData.toArray(new Ion[0]);
		Arrays.sort(ions, new Comparator<Ion>() {
			public int compare(Ion frist, Ion second) {
				int groupID1 = -1;
				if (frist.groupId != -1) {
					groupID1 = frist.groupId;
				}
				int groupID2 = -1;
				if (second.groupId != -1) {
					groupID2 = second.groupId;
				}
				int ret = 0;
				if (groupID1 < groupID2) {
					ret = -1;
				} else if (groupID1 > groupID2) {
					ret = 1;
				} else {
					int scanNo1 = frist.scan.scanNo;
					int scanNo2 = second.scan.scanNo;
					if (scanNo1 < scanNo2) {
						ret = -1;
					} else if (scanNo1 > scanNo2) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
				return ret;
			}
		});
		ionData.clear();
		for (Ion ion : ions) {
			ionData.add(ion);
		}
	}

	/**
	 * Needs roundMz to be set on every ion first, because it is parsed on each comparison.
	 */
	private void sortIonDataMzAndScanId(ArrayList<Ion> ionData) {
		Ion[] ions = ionData.toArray(new Ion[0]);
		Arrays.sort(ions, new Comparator<Ion>() {
			public int compare(Ion frist, Ion second) {
				double roundMz1 = Double.parseDouble(frist.roundMz);
				double roundMz2 = Double.parseDouble(second.roundMz);
				if (roundMz1 < roundMz2) {
					return -1;
				} else if (roundMz1 > roundMz2) {
					return 1;
				} else {
					int scanNo1 = frist.scan.scanNo;
					int scanNo2 = second.scan.scanNo;
					if (scanNo1 < scanNo2) {
						return -1;
					} else if (scanNo1 > scanNo2) {
						return 1;
					} else {
						return 0;
					}
				}
			}
		});
		ionData.clear();
		for (Ion ion : ions) {
			ionData.add(ion);
		}
	}

	/**
	 * Sorts in place by ion A only; ion B does not break ties.
	 */
	private void sortIonPairsByIonId(GroupPair[] gPairs) {
		Arrays.sort(gPairs, new Comparator<GroupPair>() {
			public int compare(GroupPair frist, GroupPair second) {
				int ionID1 = frist.getIonA();
				int ionID2 = second.getIonA();
				if (ionID1 < ionID2) {
					return -1;
				} else if (ionID1 > ionID2) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Sorts ascending by mean m/z in place; the margin window in doPeakMerge depends on this
	 * order.
	 */
	private void sortGroupsByMz(IonGroup[] peakData) {
		Arrays.sort(peakData, new Comparator<IonGroup>() {
			public int compare(IonGroup frist, IonGroup second) {
				double mz1 = frist.aveMz;
				double mz2 = second.aveMz;
				int ret = 0;
				if (mz1 < mz2) {
					ret = -1;
				} else if (mz1 > mz2) {
					ret = 1;
				} else {
					ret = 0;
				}
				return ret;
			}
		});
	}
	/**
	 * Orders by group A and then group B, which gives the union step a fixed order.
	 */
	private void sortGroupPairsByGroupId(ClassGroupPairs2[] inData) {
		Arrays.sort(inData, new Comparator<ClassGroupPairs2>() {
			public int compare(ClassGroupPairs2 lft,
					ClassGroupPairs2 rit) {
				int gA1 = lft.getGroupA();
				int gA2 = rit.getGroupA();
				int ret = 0;
				if (gA1 < gA2) {
					ret = -1;
				} else if (gA1 > gA2) {
					ret = 1;
				} else {
					int gB1 = lft.getGroupB();
					int gB2 = rit.getGroupB();

					if (gB1 < gB2) {
						ret = -1;
					} else if (gB1 > gB2) {
						ret = 1;
					} else {
						ret = 0;
					}
				}
				return ret;
			}
		});
	}
}  //  @jve:decl-index=0:visual-constraint="49,17"
