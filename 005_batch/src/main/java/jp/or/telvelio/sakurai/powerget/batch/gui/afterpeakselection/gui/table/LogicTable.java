/*
 * Static helpers that feed the peak table and its check files, working on rows of TablePeaksData
 * and their flags: checked, valid, level13C, filtered, locked and found. setTablePeakData builds
 * one row per peak from the peak groups. setTableData then filters those rows into the shown list
 * and fills the counters in ParamTable. Area and nearest-point helpers mark or select rows. The
 * check file is tab separated: saveCheckFile writes it, getCheckFileAPSHeader fixes its column
 * order, and loadCheckFile restores the flags by matching the string form of the peak id.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ExactMassCalc;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class LogicTable {

	/**
	 * Linear search that returns the first matching row index, or -1 when id is -1 or nothing
	 * matches; for example, ids [5,9,9] searched for 9 give 1.
	 */
	public static int getRowByPeakId(ArrayList<TablePeaksData> tableData, int id) {
		int ret = -1;
		if (id == -1) return ret;

		// IDが一致する行を探す
		for (int i = 0; i < tableData.size(); i ++) {
			int nowId = tableData.get(i).peakData.getPeakId();
			if (nowId == id) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * X is retention time and Y is average m/z, except that monoisotopic rows use the group mass.
	 * Bounds are exclusive, so a point lying exactly on an edge keeps its valid value.
	 */
	public static void setSelectPeaksValid(ArrayList<TablePeaksData> tableData, boolean b, double minX, double maxX, double minY, double maxY) {
		for (TablePeaksData td : tableData) {
			double x = td.peakData.getRt();
			double y = td.peakData.getAveMz();
			if (td.isMonoIsotopic) {
				y = td.peakGroup.getMass();
			}

			// 今の範囲に入っている場合
			if (minX < x && x < maxX && minY < y && y < maxY) {
				// ロックされていなければvalidを設定する
				if (!td.locked) td.valid = b;
			}
		}
	}

	public static void selectPeaksInArea(ArrayList<TablePeaksData> tableData, double minX, double maxX, double minY, double maxY) {
		// 範囲内のピークをfoundにする
		for (TablePeaksData td : tableData) {
			double x = td.peakData.getRt();
			double y = td.peakData.getAveMz();
			if (td.isMonoIsotopic) {
				y = td.peakGroup.getMass();
			}

			// Reset before the test so rows found by an earlier search stop being found when they
			// fall outside the new area.
			td.found = false;

			// 今の範囲に入っている場合
			if (minX < x && x < maxX && minY < y && y < maxY) {
				td.found = true;
			}
		}
	}

	/**
	 * Writes one line per monoisotopic row: the group id, then the getArffData values, all tab
	 * separated. IOException is only printed, and the writer is closed in finally.
	 */
	public static void outputArff(File outFile, ArrayList<TablePeaksData> tableData) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println("# Group ID" + "\t" + TablePeaksData.getArffHeader());

			for (TablePeaksData td : tableData) {
				// モノアイソトピックのみ出力する
				if (!td.isMonoIsotopic) continue;

				String outStr = "";
				outStr += td.peakGroup.getId();
				for (Object obj : td.getArffData()) {
					outStr += "\t" + obj.toString();
				}

				// 出力
				out.println(outStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	public static void saveCheckFile(File outFile, ArrayList<TablePeaksData> tableData) {
		ManagerMain manager = ManagerMain.getInstance();
		PrintWriter out = null;

		try {
			out = new PrintWriter(new FileWriter(outFile));

			// ヘッダーを出力する
			out.println(getCheckFileAPSHeader());

			for (TablePeaksData pd : tableData) {
				double mass = pd.peakGroup.getMass();
				// Reference comparison: only the group's own base peak keeps the group mass, and
				// other peaks get a mass recomputed from their own ions using the minimum ion
				// count parameter.
				if (pd.peakData != pd.peakGroup.getBasePeak()) {
					mass = ExactMassCalc.getGoodIonMassesByMaxIonsInRange(manager.getParamMain().paramPeakEditor.exactMassCalc_minIonNum, pd.peakData.getOrgIons());
				}

				//ヘッダーと合わせること
				ArrayList<String> tmp = new ArrayList<String>();
				tmp.add(pd.peakData.getPeakId() + "");
				tmp.add(pd.peakGroup.getId() + "");
				tmp.add(pd.peakData.getRt() + "");
				tmp.add(mass + "");
				tmp.add(pd.peakData.getIntensity() + "");
				// Check and Valid are written upper case (TRUE/FALSE), while Filtered and Locked
				// stay lower case.
				tmp.add((pd.checked + "").toUpperCase());
				tmp.add(pd.peakGroup.getAdductLabel().toPrintString());
				tmp.add((pd.valid + "").toUpperCase());
				tmp.add(pd.peakGroup.getComponentIds().toString());
				tmp.add(pd.peakGroup.getCharge() + "");
				tmp.add(pd.peakGroup.getAdductSignature());
				// Empty values take the DeionizedMass, PeakWidthAtHalfHeight and PeakTopHeight
				// columns, which keeps Level13C, Filtered and Locked at indexes 14 to 16, where
				// loadCheckFile reads them.
				tmp.add("");
				tmp.add("");
				tmp.add("");
				tmp.add(pd.level13C + "");
				tmp.add(pd.filtered + "");
				tmp.add(pd.locked + "");

				String outStr = "";

				// A tab is added once outStr is non-empty; the first field, an int peak id, is
				// never empty, so every later empty field still gets its tab.
				for (String s : tmp) {
					if (!outStr.equals("")) {
						outStr += "\t";
					}
					outStr += s;
				}

				out.println(outStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	/**
	 * The 17 names must stay in the same order as the values in saveCheckFile and the indexes read
	 * by loadCheckFile: 5, 7, 14, 15 and 16.
	 */
	public static String getCheckFileAPSHeader() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add("No.");
		tmp.add("Cmnt");
		tmp.add("RT");
		tmp.add("mass");
		tmp.add("Int.");
		tmp.add("Check");
		tmp.add("Adct");
		tmp.add("Valid");
		tmp.add("CompID");
		tmp.add("Charge");
		tmp.add("AdductSignature");
		tmp.add("DeionizedMass");
		tmp.add("PeakWidthAtHalfHeight");
		tmp.add("PeakTopHeight");
		tmp.add("Level13C");
		tmp.add("Filtered");
		tmp.add("Locked");

		String ret = "";

		for (String s : tmp) {
			if (!ret.equals("")) {
				ret += "\t";
			}
			ret += s;
		}

		return ret;
	}

	public static void loadCheckFile(File inFile, ArrayList<TablePeaksData> tableData) {
		BufferedReader in = null;

		HashMap<String, CheckFileRecord> records = new HashMap<String, CheckFileRecord>();

		try {
			in = new BufferedReader(new FileReader(inFile));

			int count = 0;
			// The first line is the header and is skipped. Records are keyed by column 0, so a
			// later line with the same id replaces an earlier one.
			for (String s; (s = in.readLine()) != null;) {
				// 最初は飛ばす
				if (count == 0) {
					count++;
					continue;
				}

				String line[] = s.split("\t");
				CheckFileRecord cr = new CheckFileRecord();
				cr.id 		= line[0];

				cr.checked 	= false;
				// Short lines leave checked and valid false. Level13C, filtered and locked keep
				// whatever a new CheckFileRecord holds.
				if (line.length > 5 && line[5] != null) {
					cr.checked 	= LogicMain.toB(line[5]);
				}

				cr.valid 	= false;
				if (line.length > 7 && line[7] != null) {
					cr.valid 	= LogicMain.toB(line[7]);
				}

				if (line.length > 14 && !line[14].equals("")) {
					// Text that is not a number makes parseInt throw NumberFormatException, and no
					// catch here handles it.
					cr.level13C = Integer.parseInt(line[14]);
				}

				if (line.length > 15) {
					cr.filtered = LogicMain.toB(line[15]);
				}

				if (line.length > 16) {
					cr.locked = LogicMain.toB(line[16]);
				}

				records.put(cr.id, cr);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// This runs even if reading failed; records is then empty and every row is reset to false
		// or 0.
		for (TablePeaksData td : tableData) {
			// レコードのキーは文字列のID
			String id = String.valueOf(td.peakData.getPeakId());
			if (records.containsKey(id)) {
				td.checked	= records.get(id).checked;
				td.valid	= records.get(id).valid;
				td.level13C	= records.get(id).level13C;
				td.filtered	= records.get(id).filtered;
				td.locked	= records.get(id).locked;
			} else {
				td.checked	= false;
				td.valid	= false;
				td.level13C	= 0;
				td.filtered	= false;
				td.locked	= false;
			}

		}
	}

	/**
	 * Among rows inside both margins, picks the one with the smallest
	 * (difRt/marginRt)^2+(difMz/marginMz)^2. For example, with margins 1.0 and 0.01, a peak 0.5
	 * and 0.005 off scores 0.25+0.25=0.5. A tie keeps the earlier row. The position in data is
	 * used as a model row index, so data must be in table-model order.
	 */
	public static void getNearestPeak(ArrayList<TablePeaksData> data, double rt, double mz, double marginRt, double marginMz) {
		int index = 0;
		TablePeaksData minData = null;
		double minDif = -1;
		int minIndex = -1;
		for(TablePeaksData da : data) {
			double nowRt = da.peakData.getRt();
			double nowMz = da.peakData.getAveMz();

			double difRt = Math.abs(rt - nowRt);
			double difMz = Math.abs(mz - nowMz);

			if (difRt < marginRt && difMz < marginMz) {
				double dif = (Math.pow(difRt / marginRt, 2) + Math.pow(difMz / marginMz, 2));
				if (minData == null) {
					minData = da;
					minDif = dif;
					minIndex = index;
				} else if (dif < minDif) {
					minDif = dif;
					minData = da;
					minIndex = index;
				}
			}
			index++;
		}

		if (minData != null) {
			ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
			TablePeaks table = managerAPS.serviceTable.tablePeaks;
			// Model and view indexes can differ when the table is sorted, so the index is
			// converted before selecting and scrolling.
			int viewIndex = table.getTable().convertRowIndexToView(minIndex);
			table.getTable().getSelectionModel().setSelectionInterval(viewIndex, viewIndex);
			table.getTable().scrollRectToVisible(new Rectangle(table.getTable().getCellRect(viewIndex, 0, true)));

		}
	}

	/**
	 * The monoisotopic-only and searched-only settings drop rows before any counting. A counted
	 * row is shown if any one of the eight show flags matches it, so enabling both a flag and its
	 * negation shows every counted row. Counters are cleared first.
	 */
	public static void setTableData(ScrollTable table, ArrayList<TablePeaksData> data, ArrayList<TablePeaksData> dataCurrent, ParamTable param) {
		// 最終的にこれを変更してフィルタリングを完了する
		ArrayList<Object[]> tmpData = new ArrayList<Object[]>();
		dataCurrent.clear();

		param.clearCounts();

		for (TablePeaksData da : data) {
			boolean add = false;
			//　モノアイソトピックのみ表示する時で今のデータはモノアイソトピックではない場合
			if (param.showMonoisotopic && !da.isMonoIsotopic) continue;
			// foundNum grows only while showSearched is on.
			if (param.showSearched) {
				//　Foundが真ではない場合
				if (!da.found) continue;
				// Foundが真の場合、そのカウントをプラスしておく
				param.foundNum++;
			}

			// 全数のカウント
			param.allNum++;

			// フィルターされた数のカウント
			if (da.filtered) param.filteredNum++;
			// ロックしたもののカウント
			if (da.locked) param.lockedNum++;
			// チェックしたもののカウント
			if (da.checked) param.checkedNum++;
			// Validのもののカウント
			if (da.valid) param.validNum++;

			if (param.showFiltered && da.filtered) add = true;
			if (param.showNotFiltered && !da.filtered) add = true;

			if (param.showChecked && da.checked) add = true;
			if (param.showNotChecked && !da.checked) add = true;

			if (param.showValid && da.valid) add = true;
			if (param.showNotValid && !da.valid) add = true;

			if (param.showLocked && da.locked) add = true;
			if (param.showNotLocked && !da.locked) add = true;

			if (add) {
				// 自分のデータを入れる
				Object[] d = da.getTableData();
				tmpData.add(d);
				dataCurrent.add(da);

				// 表示数のカウント
				param.allShownNum++;

				// フィルターされた数のカウント
				if (da.filtered) param.filteredShownNum++;
				// ロックしたもののカウント
				if (da.locked) param.lockedShownNum++;
				// チェックしたもののカウント
				if (da.checked) param.checkedShownNum++;
				// Validのもののカウント
				if (da.valid) param.validShownNum++;
			}
		}
		// 最終的に変化させる
		Object[][] tableData =
			tmpData.toArray(new Object[0][0]);

		table.setTableData(tableData);
	}

	/**
	 * First counts how many groups list each component id. It then creates rows group by group,
	 * one per peak. componentMembers sums those counts over the group's ids, so ids {3,7}
	 * appearing in 2 and 1 groups give 3.
	 */
	public static ArrayList<TablePeaksData> setTablePeakData(ScrollTable table, ArrayList<ClassPeakGroup> peakGroups, ParamTable param) {
		// コンポーネントに含まれる出現数を算出しておく
		HashMap<Integer, Integer> compToNum = new HashMap<Integer, Integer>();
		for (ClassPeakGroup pg : peakGroups) {
			for (Integer id : pg.getComponentIds()) {
				int num = 0;
				if (compToNum.containsKey(id)) {
					num = compToNum.get(id);
				}
				num++;
				compToNum.put(id,  num);
			}
		}

		//setData
		ArrayList<TablePeaksData> ret = new ArrayList<TablePeaksData>();
		param.allPeakNum = 0;
		param.allGroupNum = 0;

		for (ClassPeakGroup pg : peakGroups) {
			ClassRealPeakData monoIsoPeak = pg.getBasePeak();

			//　カウントする
			param.allGroupNum++;

			for (ClassRealPeakData p : pg.getPeaks()) {
				//　カウントする
				param.allPeakNum++;

				TablePeaksData tmp = new TablePeaksData();
				tmp.peakGroup = pg;
				tmp.peakData = p;
				tmp.valid = p.isValid();

				// Identity check against the base peak. For that row only, the group's validity
				// replaces the peak's validity.
				if (p == monoIsoPeak) {
					tmp.isMonoIsotopic = true;
					tmp.valid = pg.isValid(); // これはモノアイソトピックの場合のみ設定する
				}

				// ここでMS2を含むか評価する
				tmp.containsMs2 = containsMs2(p.getOrgIons());

				// ここで近傍イオン間の差の平均をとる
				tmp.neighborIonPpmDifMean = ClassRealPeakData.getPeakIonNeighborDif(p.getOrgIons());

				// ここでイオンの妥当性をとる
				tmp.ionValidRatio = ClassRealPeakData.getPeakIonValidRatio(p.getOrgIons());

				// ここでイオンの最大の質量の差をとる
				tmp.maxMassDif = ClassRealPeakData.getMaxMassDif(p.getOrgIons()) / p.getAveMz() * 1000000;

				tmp.componentMembers = 0;
				for (Integer id : pg.getComponentIds()) {
					tmp.componentMembers += compToNum.get(id);
				}

 				ret.add(tmp);
			}
		}

		// 列タイトルを変更すること
		table.setTableColumnNames(TablePeaksData.getColumnNames());

		return ret;
	}

	/**
	 * True as soon as any ion id is a key of ionIdToMs2Index. A null map or an empty ion list
	 * gives false.
	 */
	private static boolean containsMs2(ArrayList<ClassIons> ions) {
		boolean ret = false;
		ManagerMain manager = ManagerMain.getInstance();

		for (ClassIons ion : ions) {
			if (manager.getDataMain().dataPeakEditor.ionIdToMs2Index == null) continue;
			if (manager.getDataMain().dataPeakEditor.ionIdToMs2Index.containsKey(ion.getIonID())) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
