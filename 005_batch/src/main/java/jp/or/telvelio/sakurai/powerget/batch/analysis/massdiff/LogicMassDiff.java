/*
 * Finds pairs of peaks across two sets of check files whose deionized masses differ by a known
 * modification mass, within a ppm tolerance and, for the zero-difference case only, a
 * retention-time window. getMassDifs builds the label-to-mass-difference table from MfCalculator
 * exact masses. doCalcMassDiff and doCompareCheckFiles load every file through
 * LogicSimpleMatch.getCheckFileData and loop over every source, target and difference label.
 * doCalcMassDiff collects matches into one map keyed by the source record via getCommonPeak and
 * writes a single combined report with outputDifPeaks, while doCompareCheckFiles writes one file
 * per source-target-label triple via outputCommonPeak. All methods are static and keep no state
 * between calls.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.massdiff;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.massdiff.entity.PeakDif;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.LogicSimpleMatch;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

/**
 * 2つのサンプルのピークリストからその質量差を抽出するためのロジック。
 */
public class LogicMassDiff {

	/**
	 * 各修飾による質量差を取得する。
	 *
	 * @return 各修飾名と質量差のマップ
	 */
	public static HashMap<String, Double> getMassDifs() {
		// Key "N" maps to 0.0 so the same matching code also finds peaks of equal mass; the
		// callers single out this key by name to apply the retention-time window.
		HashMap<String, Double> difs = new HashMap<>();

		MfCalculator mfcalc = new MfCalculator();
		// 各ピーク
		double difS = mfcalc.getExactMass("SO3");

		double difG = mfcalc.getExactMass("C6H8O6"); // 176.032088

		double difGSH = mfcalc.getExactMass("C10H15N3O6S"); // 305.068153

		double difMer = mfcalc.getExactMass("C5H7NO3S"); // 161.014495

		double difAcOH = mfcalc.getExactMass("C2H2"); // 26.015650

		// Computed as the difference of two exact masses rather than from a single formula.
		double difAcNH2 = mfcalc.getExactMass("COCH3") - mfcalc.getExactMass("NH2");

		double difAcAmino = mfcalc.getExactMass("COCH2");

		double difMethyl = mfcalc.getExactMass("CH2"); // 14.015650

		double difGly = mfcalc.getExactMass("C2H3NO"); // 57.021464

		double difGln = mfcalc.getExactMass("C5H8N2O2"); // 128.058578

		double difThio = mfcalc.getExactMass("S");

		// const
		difs.put("N", new Double(0.0));
		difs.put("Sulf", new Double(difS));
		difs.put("Glc", new Double(difG));
		// Combined entry equal to the sum of the two single differences, so a peak carrying both
		// is matched in one step.
		difs.put("SulfGlc", new Double(difS + difG));
		// var
		difs.put("GSH", new Double(difGSH));
		difs.put("GSHMer", new Double(difMer));
		difs.put("AcOH", new Double(difAcOH));
		difs.put("AcNH2", new Double(difAcNH2));
		difs.put("AcAmino", new Double(difAcAmino));
		difs.put("Metyl", new Double(difMethyl));
		difs.put("Gly", new Double(difGly));
		difs.put("Gln", new Double(difGln));
		difs.put("Thio", new Double(difThio));

		return difs;
	}

	/**
	 * Get common peaks
	 * 
	 * @param difPeaks
	 * @param labelA
	 * @param labelB
	 * @param labelDif
	 * @param fileA
	 * @param recA
	 * @param fileB
	 * @param recB
	 * @param idSet
	 * @param ppm
	 * @param dif
	 * @param marginRt
	 */
	public static void getCommonPeak(HashMap<CheckFileRecord, ArrayList<PeakDif>> difPeaks, String labelA, String labelB,
			String labelDif, File fileA, ArrayList<CheckFileRecord> recA, File fileB, ArrayList<CheckFileRecord> recB,
			HashMap<String, String> idSet, double ppm, double dif, double marginRt) {

		// Every A record is paired with every B record, so the cost grows as recA.size() times
		// recB.size().
		for (CheckFileRecord rcA : recA) {
			for (CheckFileRecord rcB : recB) {
				double between = rcA.massDeionized - rcB.massDeionized;

				// Only pairs where A is the heavier record go on; A is treated as B plus the
				// difference.
				if (between < 0) {
					continue;
				}

				double dif2 = Math.abs(between - dif);
				// Error relative to B's mass in ppm: B 300.0, dif 176.032088, A 476.0330 gives
				// between 176.0330, dif2 0.000912 and ppm2 about 3.04, which passes a tolerance of
				// 5.
				double ppm2 = dif2 / rcB.massDeionized * 1000000;

				if (ppm2 < ppm) {
					// A marginRt of zero or less switches the retention-time check off;
					// doCalcMassDiff passes 0 for every label except "N".
					if (marginRt > 0) {
						double difMargin = Math.abs(rcA.rt - rcB.rt);
						if (difMargin > marginRt) {
							continue;
						}
					}

					// When both sample labels map to the same group in idSet, a pair whose ids are
					// equal is skipped; idSet must hold labelA, since its value is dereferenced
					// here.
					if (idSet.get(labelA).equals(idSet.get(labelB))) {
						if (rcA.id.equals(rcB.id)) {
							continue;
						}
					}

					PeakDif nowDif = new PeakDif();
					nowDif.recA = rcA;
					nowDif.recB = rcB;

					nowDif.fileA = fileA;
					nowDif.fileB = fileB;

					nowDif.labelA = labelA;
					nowDif.labelB = labelB;

					nowDif.difMass = between;
					// Signed, positive when A's rt is larger than B's.
					nowDif.difRt = (rcA.rt - rcB.rt);
					nowDif.difLabel = labelDif;

					// Matches accumulate in the caller's map, appended to any list already stored
					// for this A record, so calls for other labels and targets add to the same
					// entries.
					ArrayList<PeakDif> tmp = new ArrayList<>();
					if (difPeaks.containsKey(rcA)) {
						tmp = difPeaks.get(rcA);
					}

					tmp.add(nowDif);

					difPeaks.put(rcA, tmp);
				}
			}
		}
	}

	/**
	 * Get common peaks
	 * 
	 * @param recA
	 * @param recB
	 * @param ppm
	 * @param dif
	 * @param outFile
	 * @param marginRt
	 */
	public static void outputCommonPeak(ArrayList<CheckFileRecord> recA, ArrayList<CheckFileRecord> recB, double ppm,
			double dif, File outFile, double marginRt) {

		PrintWriter out = null;

		int count = 0;

		try {
			// This first pass only checks whether any pair matches, stopping at the first one, so
			// the output file is created only when there is something to write.
			for (CheckFileRecord rcA : recA) {
				for (CheckFileRecord rcB : recB) {
					double between = rcA.massDeionized - rcB.massDeionized;

					if (between < 0) {
						continue;
					}

					double dif2 = Math.abs(between - dif);
					double ppm2 = dif2 / rcB.massDeionized * 1000000;

					if (ppm2 < ppm) {

						if (marginRt > 0) {
							double difMargin = Math.abs(rcA.rt - rcB.rt);
							if (difMargin > marginRt) {
								continue;
							}
						}

						double difRt = (rcA.rt - rcB.rt);

						count++;

						break;
					}

				}
				// The inner break leaves only the B loop; this check ends the A loop as well.
				if (count > 0) {
					break;
				}
			}

			if (count > 0) {

				// count is reset so it now counts the rows written in the second pass.
				count = 0;
				out = new PrintWriter(new FileWriter(outFile));

				out.println("A ID\tA RT\tA mass\tA Adct\tB ID\tB RT\tB mass\tB Adct\tDif RT\tppm");

				for (CheckFileRecord rcA : recA) {
					for (CheckFileRecord rcB : recB) {
						double between = rcA.massDeionized - rcB.massDeionized;

						if (between < 0) {
							continue;
						}

						double dif2 = Math.abs(between - dif);
						double ppm2 = dif2 / rcB.massDeionized * 1000000;

						if (ppm2 < ppm) {

							if (marginRt > 0) {
								double difMargin = Math.abs(rcA.rt - rcB.rt);
								if (difMargin > marginRt) {
									continue;
								}
							}

							double difRt = (rcA.rt - rcB.rt);

							// Each row goes both to standard output and to the file.
							System.out.println(
									rcA.id + "\t" + rcA.rt + "\t" + rcA.mass + "\t" + rcA.adduct + "\t" + rcB.id
											+ "\t" + rcB.rt + "\t" + rcB.mass + "\t" + rcB.adduct + "\t" + difRt
											+ "\t" + ppm2);
							out.println(rcA.id + "\t" + rcA.rt + "\t" + rcA.mass + "\t" + rcA.adduct + "\t" + rcB.id
									+ "\t" + rcB.rt + "\t" + rcB.mass + "\t" + rcB.adduct + "\t" + difRt + "\t"
									+ ppm2);

							count++;
						}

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
		// Prints the number of rows written, or 0 when nothing matched and no file was created.
		System.out.println(count);
	}

	/**
	 * Output common peaks.
	 *
	 * @param outFile
	 *            ファイル
	 * @param sourceRecs
	 *            元レコードマップ
	 * @param idSet
	 *            検体区分マップ
	 * @param difPeaks
	 *            質量差ピークマップ
	 */
	public static void outputDifPeaks(File outFile, HashMap<String, ArrayList<CheckFileRecord>> sourceRecs,
			HashMap<String, String> idSet, HashMap<CheckFileRecord, ArrayList<PeakDif>> difPeaks) {

		PrintWriter out = null;

		try {
			// The header and every data row begin with a tab so the leading column stays free for
			// the ">" marker.
			out = new PrintWriter(new FileWriter(outFile));

			// ヘッダ行の書き出し
			out.println(
					"\t" + "Sample A" + "\t" + "Group" + "\t" + "ID" + "\t" + "m/z" + "\t" + "Adduct" + "\t" + "RT"
							+ "\t" + "Modification" + "\t" + "Samples B" + "\t" + "Group" + "\t" + "ID" + "\t" + "m/z"
							+ "\t" + "Adduct" + "\t" + "RT");

			// サンプルループ
			for (String labelA : sourceRecs.keySet()) {
				// レコードループ
				for (CheckFileRecord rcA : sourceRecs.get(labelA)) {

					if (difPeaks.containsKey(rcA)) {

						// Printed without a line break, so the marker lands at the start of the
						// first row for this A record, while later rows for it begin with the tab
						// alone.
						out.print(">");

						// Groups this record's matches by difference label, B record id and B
						// group, so B samples sharing a matched peak id collapse into one row.
						HashMap<String, ArrayList<PeakDif>> difToPeaks = new HashMap<>();

						for (PeakDif pd : difPeaks.get(rcA)) {
							String sampleLabel = pd.difLabel + "\t" + pd.recB.id + "\t" + idSet.get(pd.labelB);

							ArrayList<PeakDif> tmp = new ArrayList<>();
							if (difToPeaks.containsKey(sampleLabel)) {
								tmp = difToPeaks.get(sampleLabel);
							}

							tmp.add(pd);

							difToPeaks.put(sampleLabel, tmp);
						}

						String[] keys = difToPeaks.keySet().toArray(new String[0]);

						// ソート
						Arrays.sort(keys, new Comparator<String>() {
							@Override
							public int compare(String o1, String o2) {
								String[] as = o1.split("\t");
								String[] bs = o2.split("\t");
								String a = as[2];
								String b = bs[2];

								if (a.compareTo(b) != 0) {
									return a.compareTo(b);
								}

								int a2 = Integer.parseInt(as[1]);
								int b2 = Integer.parseInt(bs[1]);

								if (a2 < b2) {
									return -1;
								}
								if (a2 > b2) {
									return 1;
								}
								return 0;
							}
						});

						for (String sampleLabel : keys) {
							ArrayList<PeakDif> difs = difToPeaks.get(sampleLabel);

							String samples = "";

							// Joins the B sample labels of the group with commas, for example "S1,
							// S3".
							for (PeakDif dif : difs) {
								if (!samples.equals("")) {
									samples += ", ";
								}
								samples += dif.labelB;
							}

							// The B record's mass, adduct and rt in the row are taken from the
							// first entry of the group only.
							PeakDif pd = difs.get(0);

							System.out.println(pd.difLabel + "\t" + pd.recB.id + "\t" + idSet.get(pd.labelB) + "\t"
									+ pd.recB.mass + "\t" + pd.recB.adduct + "\t" + pd.recB.rt + "\t" + samples);

							out.print("\t" + labelA + "\t" + idSet.get(labelA) + "\t" + rcA.id + "\t" + rcA.mass + "\t"
									+ rcA.adduct + "\t" + rcA.rt);

							out.println("\t" + pd.difLabel + "\t" + samples + "\t" + idSet.get(pd.labelB) + "\t"
									+ pd.recB.id + "\t" + pd.recB.mass + "\t" + pd.recB.adduct + "\t" + pd.recB.rt);
						}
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
	}

	/**
	 * CheckFileを比較するための仮のメソッド。
	 *
	 * @param sourceFiles
	 *            元ファイルマップ
	 * @param targetFiles
	 *            対象ファイルマップ
	 * @param difs
	 *            修飾名と質量差のマップ
	 * @param idSet
	 *            検体区分マップ
	 * @param tolMzPpm
	 *            許容M/Z差(ppm)
	 * @param tolRtSec
	 *            許容RT差(s)
	 * @param outFile
	 *            出力ファイル
	 */
	public static void doCalcMassDiff(HashMap<String, File> sourceFiles, HashMap<String, File> targetFiles,
			HashMap<String, Double> difs, HashMap<String, String> idSet, double tolMzPpm, double tolRtSec, File outFile) {

		// Each file is parsed once, with the second argument true, and its records are reused
		// across all label pairs.
		HashMap<String, ArrayList<CheckFileRecord>> sourceRecs = new HashMap<>();
		HashMap<String, ArrayList<CheckFileRecord>> targetRecs = new HashMap<>();

		for (String s : sourceFiles.keySet()) {
			File tmpFile = sourceFiles.get(s);
			ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(tmpFile, true);

			sourceRecs.put(s, recs);
		}

		for (String s : targetFiles.keySet()) {
			File tmpFile = targetFiles.get(s);
			ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(tmpFile, true);

			targetRecs.put(s, recs);
		}

		// The tolerance is given in seconds and divided by 60 before it is compared against the
		// records' rt values.
		double marginRt = tolRtSec / 60;

		// 全てのCheckFileを対象に比較を行う
		HashMap<CheckFileRecord, ArrayList<PeakDif>> difPeaks = new HashMap<>();

		for (String labelS : sourceRecs.keySet()) {
			for (String labelT : targetRecs.keySet()) {
				for (String labelDif : difs.keySet()) {
					// Only the zero-difference label "N" gets the rt window; modification labels
					// are matched by mass alone because a marginRt of 0 disables the check.
					if (labelDif.equals("N")) {
						getCommonPeak(difPeaks, labelS, labelT, labelDif, sourceFiles.get(labelS),
								sourceRecs.get(labelS), targetFiles.get(labelT), targetRecs.get(labelT), idSet,
								tolMzPpm, difs.get(labelDif), marginRt);
					} else {
						getCommonPeak(difPeaks, labelS, labelT, labelDif, sourceFiles.get(labelS),
								sourceRecs.get(labelS), targetFiles.get(labelT), targetRecs.get(labelT), idSet,
								tolMzPpm, difs.get(labelDif), 0);
					}
				}
			}
		}

		// One report covers all sources, targets and labels.
		outputDifPeaks(outFile, sourceRecs, idSet, difPeaks);
	}

	/**
	 * CheckFileを比較するための仮のメソッド。
	 *
	 * @param sourceFiles
	 *            元ファイルマップ
	 * @param targetFiles
	 *            対象ファイルマップ
	 * @param difs
	 *            修飾名と質量差のマップ
	 * @param marginRtSec
	 *            許容RT差(s)
	 * @param marginMzPpm
	 *            許容M/Z差(ppm)
	 * @param outDir
	 *            出力ディレクトリ
	 */
	public static void doCompareCheckFiles(HashMap<String, File> sourceFiles, HashMap<String, File> targetFiles,
			HashMap<String, Double> difs, double marginRtSec, double marginMzPpm, File outDir) {
		HashMap<String, ArrayList<CheckFileRecord>> sourceRecs = new HashMap<>();
		HashMap<String, ArrayList<CheckFileRecord>> targetRecs = new HashMap<>();

		for (String s : sourceFiles.keySet()) {
			File tmpFile = sourceFiles.get(s);
			ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(tmpFile, true);

			sourceRecs.put(s, recs);
		}

		for (String s : targetFiles.keySet()) {
			File tmpFile = targetFiles.get(s);
			ArrayList<CheckFileRecord> recs = LogicSimpleMatch.getCheckFileData(tmpFile, true);

			targetRecs.put(s, recs);
		}

		// Creates the directory and any missing parents before the per-triple files are written.
		if (!outDir.exists()) {
			outDir.mkdirs();
		}

		double marginRt = marginRtSec / 60;

		// 全てのCheckFileを対象に比較を行う
		for (String labelS : sourceRecs.keySet()) {
			for (String labelT : targetRecs.keySet()) {
				for (String labelDif : difs.keySet()) {
					// The file name joins source label, target label and difference label, for
					// example S1-T2-Glc.txt; outputCommonPeak writes no file for a triple without
					// matches.
					File outFile = new File(outDir + File.separator + labelS + "-" + labelT + "-" + labelDif + ".txt");

					// 無修飾の場合のみRTマージンを付加する
					if (labelDif.equals("N")) {
						outputCommonPeak(sourceRecs.get(labelS), targetRecs.get(labelT), marginMzPpm,
								difs.get(labelDif), outFile, marginRt);
					} else {
						outputCommonPeak(sourceRecs.get(labelS), targetRecs.get(labelT), marginMzPpm,
								difs.get(labelDif), outFile, 0);
					}
				}
			}
		}
	}

}
