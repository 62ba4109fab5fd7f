/*
 * Loads peak lists from three tab-separated text formats into TableData records, then turns them
 * into table rows, plot points, statistics and adduct choices held in a ParameterCheckFile.
 * openCheckFile first calls getCheckFileType, which checks the opening lines, and then hands the
 * file to the matching parser. searchRecords and makeTable push rows into the TableCheckFile
 * reached through the service, so setService must be called before either. A short list of
 * recently edited peaks is kept in ParameterCheckFile.memory and written back to its own file
 * after every update.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JTextField;

import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

/**
 * 主にロジック部分を実装するクラス
 */
public class LogicCheckFile {

	private ServiceCheckFile service = null;
	/**
	 * These are mutable static ints: getCheckFileType returns one of them and openCheckFile
	 * compares against them to pick a parser.
	 */
	public static int FILE_TYPE_UNDEFINED = -1, FILE_TYPE_MCV_CHECKFILE = 0,
			FILE_TYPE_TOGO_MD_PEAK_TABLE_FILE = 1, FILE_TYPE_RT_MZ = 2;

	// 追加されたピークを選択する。
	public static void setAddedPeaks(ArrayList<TableData> tableRecords,
			ArrayList<TableData> addedPeaks, final String prefix) {
		// The list is emptied first so it holds only the same record objects from tableRecords
		// whose no begins with prefix.
		addedPeaks.clear();
		for (TableData td : tableRecords) {
			if (td.no.startsWith(prefix)) {
				addedPeaks.add(td);
			}
		}
	}

	// ピークリストに追加するピークの名前を取得する。
	public static String getNewAddedPeakNumber(
			ArrayList<TableData> addedPeaks, final String prefix) {
		// The result is the highest numeric suffix plus one. For example, with prefix "Add" and
		// peaks "Add1", "Add7" and "Addx", max becomes 7 and "Add8" is returned, while "Addx" only
		// prints a message; an empty list gives "Add1".
		String ret = "";
		int max = 0;
		for (TableData td : addedPeaks) {
			if (td.no.startsWith(prefix)) {
				String body = td.no.substring(prefix.length());
				try {
					int num = Integer.parseInt(body);
					if (max < num) {
						max = num;
					}
				} catch (NumberFormatException e) {
					System.out.println("Invalid Peak Name: " + td.no + "\t"
							+ body);
				}
			}
		}

		ret = prefix + (max + 1);
		return ret;
	}

	/**
	 * 検索フィールドにキーワードが入力されると、tableRecordsの中からそのキーワードを含むレコードのみを抜き出して、TableModelの表に表示する。
	 */
	public void searchRecords(ParameterCheckFile param,
			TableCheckFile table, ArrayList<TableData> tableRecords,
			ArrayList<TableData> currentTableRecords) {
		if (tableRecords == null) {
			return;
		}

		// 現在選択されているテーブルの行数(モデルのindex)をとる。
		int selectedRow = table.getSelectedRowModelIndex();

		// The selected record is captured before currentTableRecords is rebuilt, so it can be
		// found again by object identity afterwards.
		TableData selectedData = null;
		if ((selectedRow != -1)
				&& (selectedRow < currentTableRecords.size())) {
			selectedData = currentTableRecords.get(selectedRow);
		}

		// A non-empty keyword matches the start of the no, rt or mass text, or any part of the
		// comment. For example, "12" matches rt 12.5 and mass 123.4 but not rt 3.12.
		if (!param.searchKeyword.equals("")) {
			currentTableRecords.clear();
			for (TableData td : tableRecords) {
				String no = "" + td.no;
				String rt = "" + td.rt;
				String mz = "" + td.mass;
				String cmnt = "" + td.comment;
				if ((no.startsWith(param.searchKeyword))
						|| (rt.startsWith(param.searchKeyword))
						|| (mz.startsWith(param.searchKeyword))
						|| (cmnt.contains(param.searchKeyword))) {
					currentTableRecords.add(td);
				}
			}
		} else {
			// An empty keyword restores the full list.
			Object[][] tableModelData = getTableModelData(tableRecords);
			table.setTableData(tableModelData);
			table.refreshTableData();
			currentTableRecords.clear();
			currentTableRecords.addAll(tableRecords);
		}
		makeTable(currentTableRecords);

		// 一つ前に選択された行を再選択する
		int selectedRow2 = -1;
		// The match is by reference, not by field values; if the old record was filtered out, no
		// row is reselected.
		for (int i = 0; i < currentTableRecords.size(); i++) {
			if (currentTableRecords.get(i) == selectedData) {
				selectedRow2 = i;
			}
		}
		if (selectedRow2 != -1) {
			table.setSelectionRow(selectedRow2);
		}
	}

	/**
	 * チェックリストの名前を記したテキストフィールドを更新する。
	 */
	public static void updateCheckFileName(JTextField field, File checkFile) {
		if (checkFile != null) {
			field.setText(checkFile.getName());
			field.setCaretPosition(0);
			field.setToolTipText(checkFile.getPath());
		} else {
			field.setText("");
			field.setToolTipText("");
		}
	}

	/**
	 * 直前に編集を行ったピークの情報を記録する。
	 */
	public static void updateMemory(ParameterCheckFile param, File file,
			TableData td) {
		// The newest entry goes to index 0. The same record may appear more than once, since
		// nothing checks for an existing entry.
		param.memory.add(0, td);

		if (param.memory.size() > ParameterCheckFile.MEMORY_MAX_SIZE) {
			// Entries are removed from the end down to MEMORY_MAX_SIZE, so only the newest ten are
			// kept. For example, eleven entries lose index 10.
			for (int i = param.memory.size() - 1; ParameterCheckFile.MEMORY_MAX_SIZE <= i; i--) {
				param.memory.remove(i);
			}
		}

		saveMemory(param, file);
	}

	/**
	 * 直前に編集を行ったピークの情報を記したファイルを読み込む。
	 */
	public static void loadMemory(ParameterCheckFile param, File file,
			ArrayList<TableData> tableRecords) {
		// The memory is cleared even when the file is missing, so a missing file leaves no stale
		// entries.
		param.memory.clear();
		if ((file == null) || (!file.exists()) || (!file.isFile())) {
			return;
		}
		ArrayList<TableData> inputData = new ArrayList<TableData>();
		HashSet<String> nos = new HashSet<String>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			while ((s = in.readLine()) != null) {
				// Each line is expected as no, rt and mass separated by tabs, which is the layout
				// saveMemory writes.
				String[] line = s.split("\t");
				TableData td = new TableData();
				td.no = line[0];
				td.rt = Double.parseDouble(line[1]);
				td.mass = Double.parseDouble(line[2]);
				nos.add(td.no);
				inputData.add(td);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The memory is first filled with one null per file line, so each restored record keeps
		// its file position. A slot is filled only by a table record with the same no and exactly
		// equal rt and mass, and unmatched slots are dropped afterwards. For example, file lines
		// A, B, C with only A and C present give [A, C].
		if (inputData.size() > 0) {
			for (int i = 0; i < inputData.size(); i++) {
				param.memory.add(null);
			}
			for (TableData td : tableRecords) {
				if (nos.contains(td.no)) {
					for (int i = 0; i < inputData.size(); i++) {
						if ((inputData.get(i).no.equals(td.no)) && 
								(inputData.get(i).rt == td.rt)
								&& (inputData.get(i).mass == td.mass)) {
							param.memory.set(i, td);
						}
					}
				}
			}
			for (int i = param.memory.size() - 1; i >= 0; i--) {
				if (param.memory.get(i) == null) {
					param.memory.remove(i);
				}
			}
		}
	}

	/**
	 * 直前に編集を行ったピークの情報を記したファイルを保存する。
	 */
	public static void saveMemory(ParameterCheckFile param, File file) {

		// The file is overwritten with the platform default encoding, one no, rt and mass line per
		// memory entry, newest first.
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file));
			for (TableData td : param.memory) {
				out.println(td.no + "\t" + td.rt + "\t" + td.mass);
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
	 * 統計情報を更新する。
	 */
	public void setStatistics(ParameterCheckFile param,
			ArrayList<TableData> tableRecords) {
		// A peak counts as good only if it is checked and its trimmed comment is empty; valid is
		// counted independently of checked.
		param.peakNumAll = tableRecords.size();
		param.peakNumChecked = 0;
		param.peakNumGood = 0;
		param.peakNumValid = 0;
		for (TableData td : tableRecords) {
			if (td.checked == true) {
				param.peakNumChecked++;
				if (td.comment.trim().equals("")) {
					param.peakNumGood++;
				}
			}
			if (td.valid == true) {
				param.peakNumValid++;
			}
		}
	}

	/**
	 * checkList の管理画面でチェックリストをセーブするメソッド。
	 */
	public File saveCheckFile(File currentFile,
			ArrayList<TableData> tableRecords) {
		// The chosen file is returned even when writing failed. When no file comes back, nothing
		// is written and null is returned.
		File nowSaveFile = DialogCheckFile.selectSaveFileRec(currentFile);
		if (nowSaveFile != null) {

			boolean state = saveData(nowSaveFile, tableRecords);
			
			if (state) {
				DialogCheckFile.messageSaveFileSaved();
			} else {
				DialogCheckFile.messageSaveFileFailed(nowSaveFile);
			}
		}
		return nowSaveFile;
	}

	/**
	 * パラメータとしてとったファイルに書き込むためのメソッド。
	 */
	public boolean saveData(File file, ArrayList<TableData> tableRecords) {
		// The file is written as UTF-8: a header line, then one toString line per record.
		boolean ret = true;
		PrintWriter out = null;
		try {
			out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), "UTF-8")));

			out.println(TableData.getFileHeader());

			for (TableData td : tableRecords) {
				out.println(td.toString());
			}

			// PrintWriter does not throw on write errors, so checkError flushes and reports
			// whether any write failed.
			if (out.checkError()) {
				ret = false;
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return ret;
	}

	/**
	 * コンボボックスの内容を更新する。
	 */
	public void setComboBoxAdduct(ParameterCheckFile param,
			ArrayList<TableData> tableRecords) {
		// The adducts list keeps each distinct adduct once, in order of first appearance in
		// tableRecords.
		param.adducts.clear();
		for (TableData td : tableRecords) {
			if (!param.adducts.contains(td.adduct)) {
				param.adducts.add(td.adduct);
			}
		}
	}

	/**
	 * 選択されたデータにおいて、グラフに描画するデータの設定
	 */
	public void setPlotDataPeakListSelected(ParameterCheckFile param,
			TableData td) {
		// The selection list always ends up with exactly one point, with x as rt, y as mass and z
		// as intensity.
		param.plotDataPeakListSelected.clear();
		PlotData pd = new PlotData();
		pd.x = td.rt;
		pd.y = td.mass;
		pd.z = td.intensity;
		param.plotDataPeakListSelected.add(pd);
	}

	/**
	 * 描画に使うpeakListのデータをセットする。
	 */
	public void setPlotDataPeakList(ParameterCheckFile param,
			ArrayList<TableData> tableRecords) {
		// Checked records go to the Checked list and unchecked ones to the All list. A valid
		// record is also added to Valid, sharing the same PlotData object.
		param.plotDataPeakListAll.clear();
		param.plotDataPeakListChecked.clear();
		param.plotDataPeakListValid.clear();
		for (TableData td : tableRecords) {
			PlotData pd = new PlotData();
			pd.x = td.rt;
			pd.y = td.mass;
			pd.z = td.intensity;
			if (td.checked == true) {
				param.plotDataPeakListChecked.add(pd);
			} else {
				param.plotDataPeakListAll.add(pd);
			}
			if (td.valid == true) {
				param.plotDataPeakListValid.add(pd);
			}
		}
	}

	/**
	 * 親クラス（ServiceCheckFile）をセットする。
	 */
	public void setService(ServiceCheckFile service) {
		// makeTable reads the panel through this field, so it must be set before any table
		// refresh.
		this.service = service;
	}

	/**
	 * ファイルを開いて、中身をArrayList&lt;TableData&gt;に入れて返す。
	 */
	public ArrayList<TableData> openCheckFile(File file) {
		// Null is returned for a missing path and also for an undefined type, because no branch
		// then assigns tableRecords. Up to 100 data lines are checked first.
		if ((file == null) || (!file.exists()) || (!file.isFile())) {
			return null;
		}

		int type = getCheckFileType(file, 100);
		ArrayList<TableData> tableRecords = null;
		if (type == FILE_TYPE_MCV_CHECKFILE) {
			tableRecords = getTableData(file);
		} else if (type == FILE_TYPE_TOGO_MD_PEAK_TABLE_FILE) {
			tableRecords = getTableDataAsTogoMdPeakTableFile(file);
		} else if (type == FILE_TYPE_RT_MZ) {
			tableRecords = getTableDataAsRtMassFile(file);
		}
		return tableRecords;
	}

	/**
	 * 開こうとしているファイルの種類を判定する。<br>
	 * プレーンテキストファイルは最初のtestRowNum行だけチェックする。<br>
	 *
	 * @return MCVisualizerに対応するファイルの場合は0を返す。<br>
	 *         DDBJのTogoMDに対応するファイルの場合は１を返す。<br>
	 *         rt\tmassの形のファイルの場合は2を返す。<br>
	 *         その他のファイルの場合は -1 を返す。<br>
	 *         また、ファイルが存在しない場合や正常にパースできない場合も -1 を返す。
	 */
	public static int getCheckFileType(File file, int testRowNum) {
		// The type starts as RT_MZ and switches only if the first data line is a known header,
		// matched without regard to case. Any invalid checked line makes the result UNDEFINED,
		// while a file with only comments and blank lines passes as RT_MZ.
		int ret = FILE_TYPE_UNDEFINED;
		if (testRowNum <= 0) {
			return ret;
		}

		BufferedReader in = null;
		int tmpType = FILE_TYPE_RT_MZ;
		boolean check = true;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				// Comment and blank lines are neither validated nor counted toward testRowNum.
				if (s.startsWith("#") || s.trim().equals("")) {
					continue;
				}

				if (count == 0) {
					String str = s.toLowerCase();
					if (str.startsWith("no.\tcmnt\trt\tmass\tint.")) {
						// MCVisualizerのファイルの場合のヘッダ行
						tmpType = FILE_TYPE_MCV_CHECKFILE;
						count++;
						continue;
					} else if (str
							.startsWith("id\tintensity\tretention_time\tretention_index\tmass_detected")) {
						// TogoMdのファイルの場合のヘッダ行
						tmpType = FILE_TYPE_TOGO_MD_PEAK_TABLE_FILE;
						count++;
						continue;
					}
				}

				String[] line = s.split("\t");

				if (tmpType == FILE_TYPE_MCV_CHECKFILE) {
					// An MCV row needs at least eight columns: a non-empty no, numbers in columns
					// 2 to 4, and true or false in columns 5 and 7. The comment and adduct columns
					// are not checked.
					if ((line.length < 8) || (!hasValue(line[0]))
							|| (!isDouble(line[2])) || (!isDouble(line[3]))
							|| (!isDouble(line[4])) || (!isBoolean(line[5]))
							|| (!isBoolean(line[7]))) {
						check = false;
					}
				} else if (tmpType == FILE_TYPE_TOGO_MD_PEAK_TABLE_FILE) {
					// A TogoMD row needs at least nine columns: a non-empty id, numeric intensity,
					// retention time and detected mass in columns 1, 2 and 4, and non-empty
					// columns 5 and 8.
					if ((line.length < 9) || (!hasValue(line[0]))
							|| (!isDouble(line[1])) || (!isDouble(line[2]))
							|| (!isDouble(line[4])) || (!hasValue(line[5]))
							|| (!hasValue(line[8]))) {
						check = false;
					}
				} else if (tmpType == FILE_TYPE_RT_MZ) {
					if ((line.length < 2) || (!isDouble(line[0]))
							|| (!isDouble(line[1]))) {
						check = false;
					}
				}

				count++;
				// The header also increments count, so with testRowNum 100 a headed file checks
				// 100 data lines and a headerless RT_MZ file checks 101.
				if ((testRowNum < count) || (!check)) {
					break;
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (check) {
			ret = tmpType;
		}

		return ret;
	}

	/**
	 * Whitespace-only text counts as a value.
	 */
	private static boolean hasValue(String s) {
		if (!s.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Anything Double.parseDouble accepts passes, including "NaN", "1e3" and text with surrounding
	 * spaces.
	 */
	private static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return false;
		}
		return true;
	}

	/**
	 * The test ignores case, so "TRUE" and "False" both pass.
	 */
	private static boolean isBoolean(String s) {
		String str = s.toLowerCase();
		if ((str.equals("true") || (str.equals("false")))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * tableRecordsのデータを表にして表示する。
	 */
	public void makeTable(ArrayList<TableData> tableRecords) {
		TableCheckFile scrollTable = service.getPanel().getScrollTable();

		Object[][] tableModelData = getTableModelData(tableRecords);
		scrollTable.setTableData(tableModelData);
		scrollTable.refreshTableData();
	}

	private Object[][] getTableModelData(ArrayList<TableData> data){
		// An empty or null list yields null table data. Otherwise columns 0 to 7 follow the column
		// header order, so getColumnHeader must have at least eight entries.
		if((data == null) || (data.size() == 0))
			return null;
		
		Object[][] ret = new Object[data.size()][TableData.getColumnHeader().length];
		for(int i=0; i<data.size(); i++) {
			ret[i][0] = data.get(i).no;
			ret[i][1] = data.get(i).comment;
			ret[i][2] = data.get(i).rt;
			ret[i][3] = data.get(i).mass;
			ret[i][4] = data.get(i).intensity;
			ret[i][5] = data.get(i).checked;
			ret[i][6] = data.get(i).adduct;
			ret[i][7] = data.get(i).valid;
		}
		
		return ret;
	}
	
	private ArrayList<TableData> getTableDataAsRtMassFile(File file) {
		ArrayList<TableData> tableDatas = new ArrayList<TableData>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), "UTF-8"));
			String s;
			// Records are numbered 1, 2, 3 in order of data lines. Intensity is 0, checked is
			// false, valid is true, and comment and adduct are empty.
			int count = 1;
			while ((s = in.readLine()) != null) {
				if (s.trim().equals("") || s.startsWith("#")) {
					continue;
				}

				String[] line = s.split("\t");

				TableData td = new TableData();
				td.no = "" + count;
				td.rt = Double.parseDouble(line[0]);
				td.mass = Double.parseDouble(line[1]);
				td.intensity = 0.0;
				td.checked = false;
				td.adduct = "";
				td.valid = true;
				td.comment = "";

				tableDatas.add(td);
				count++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tableDatas;
	}

	private ArrayList<TableData> getTableDataAsTogoMdPeakTableFile(File file) {
		ArrayList<TableData> tableDatas = new ArrayList<TableData>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), "UTF-8"));
			String s;
			while ((s = in.readLine()) != null) {
				// This header check ignores case, like the one in getCheckFileType.
				if (s.trim().equals("") || s.startsWith("#")
						|| s.toLowerCase().startsWith("id\tintensity")) {
					continue;
				}

				String[] line = s.split("\t");

				TableData td = new TableData();
				// Column 3, the retention index, is not read. The comment comes from column 7 only
				// when the row has more than seven columns.
				td.no = line[0];
				td.rt = Double.parseDouble(line[2]);
				td.mass = Double.parseDouble(line[4]);
				td.intensity = Double.parseDouble(line[1]);
				td.checked = false;
				td.adduct = line[5];
				td.valid = true;

				if (line.length > 7) {
					td.comment = line[7];
				}

				tableDatas.add(td);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tableDatas;
	}

	private ArrayList<TableData> getTableData(File file) {
		ArrayList<TableData> tableDatas = new ArrayList<TableData>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(
					file), "UTF-8"));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				// Blank lines are always skipped, but lines starting with "#" only before the
				// header. After the header, such a line is parsed as data.
				if (s.trim().equals("") || ((count == 0) && s.startsWith("#"))) {
					continue;
				}

				// ヘッダー部、空行とコメント行を除く最初の行は無視する。
				if (count == 0) {
					count++;
					continue;
				}

				String[] line = s.split("\t");

				TableData td = new TableData();
				td.no = line[0];
				td.comment = line[1];
				td.rt = Double.parseDouble(line[2]);
				td.mass = Double.parseDouble(line[3]);
				td.intensity = Double.parseDouble(line[4]);

				td.checked = false;
				// Only case-insensitive "true" sets the flag; any other text leaves checked false,
				// and the same rule applies to valid below.
				if ((line[5] != null)
						&& (line[5].toLowerCase().equals("true"))) {
					td.checked = true;
				}

				td.adduct = line[6];

				td.valid = false;
				if ((line[7] != null)
						&& (line[7].toLowerCase().equals("true"))) {
					td.valid = true;
				}

				tableDatas.add(td);

				count++;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tableDatas;

	}

	/**
	 * tableRecordsの中から現在のクリック地点に一番近いデータを選択状態にする。
	 */
	public void selectNearestValidData(double mass, double rt,
			double massMargin, double rtMargin,
			ArrayList<TableData> tableRecords,
			ArrayList<TableData> currentTableRecords, TableCheckFile table) {
		TableData minTd = null;
		// minDif of -1 means no candidate has been found yet.
		double minDif = -1;
		int minRow = -1;
		int row = 0;
		for (TableData td : tableRecords) {
			if (td.valid) {
				double massDif = Math.abs(mass - td.mass);
				double rtDif = Math.abs(rt - td.rt);

				// Only valid records inside the open window of both margins qualify, so a zero
				// margin selects nothing.
				if ((Math.abs(mass - td.mass) < massMargin)
						&& (Math.abs(rt - td.rt) < rtMargin)) {

					// marginに対する相対的な差を計算
					double dif = Math.pow((massDif / massMargin), 2.0)
							+ Math.pow((rtDif / rtMargin), 2.0);

					if (minDif < 0) {
						minDif = dif;
						minTd = td;
						minRow = row;
					}

					// A strict less-than keeps the earlier record on ties.
					if (dif < minDif) {
						minDif = dif;
						minTd = td;
						minRow = row;
					}
				}
			}
			row++;
		}

		// The nearest record is searched across all records but selected only if it is in the
		// filtered currentTableRecords; otherwise the selection is left unchanged.
		if (minTd != null) {
			int index = -1;
			for (int i = 0; i < currentTableRecords.size(); i++) {
				if (currentTableRecords.get(i) == minTd) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				table.setSelectionRow(index);
			}
		}
	}
}
