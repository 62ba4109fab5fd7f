/*
 * Static helpers for the MS2 view. getMsnData parses a tab-separated text file into MsnData
 * records with their MsnScan children and an id index, and setBasePeakIntensity marks each scan's
 * strongest ion. The table setters turn scans or ions into rows. doFlavonoidSearch picks a scan's
 * fragment masses by the ParamFS limits, runs them through one FlavonoidSearch kept in
 * ManagerMain's ms2viewService, and filters the sorted hits by parent mass and hit count.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnScan;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.TableM2VFragments;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.TableM2VScans;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.LogicFS;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

public class LogicMs2View {


	/**
	 * The shared FlavonoidSearch gets its margins reset on every call, but its MSn data and
	 * precursor are replaced only when the scan has ions. An empty scan returns an empty list
	 * before that, so the previous values stay in place.
	 */
	public static ArrayList<HitResult> doFlavonoidSearch(MsnScan scan, ParamFS paramFS) {

		ArrayList<HitResult> ret = null;
		ManagerMain manager = ManagerMain.getInstance();

		if(manager.ms2viewService.fs == null) {
			manager.ms2viewService.fs = new FlavonoidSearch();
		}


		FlavonoidSearch fs = manager.ms2viewService.fs;
		fs.setMarginMassPrecursor(paramFS.marginMassPrecursor);
		fs.setMarginMassMsn(paramFS.marginMassMsn);

		if(scan.ions.isEmpty()) {
			return new ArrayList<HitResult>();
		}

		ArrayList<Double> msnMassList = getMsnListForFlavonoidSearch(scan.ions, paramFS);

		fs.setMsnMassData(msnMassList);

		fs.setMassPrecursor(scan.precursorMass);


		if(paramFS.searchOnlyAglycone) {
			ret = fs.executeCalculation();
		} else {
			ret = fs.executeCalculationAll();
		}

		ArrayList<HitResult> ret2 = new ArrayList<HitResult>();

		if(ret != null && ret.size() > 0) {

			ret = LogicFS.sortHitResults(ret, 2);


			for(HitResult res: ret) {


				// A hit is kept only when its protonated compound mass lies strictly within
				// marginParent of the record mass: 449.108 against 449.120 differs by 0.012 and
				// passes the default 0.05, while a difference of exactly 0.05 is dropped.
				if(paramFS.limitParentMass) {
					double parent = res.getFsRecord().compoundMassProtonized;
					double difParent = Math.abs(parent - scan.msnData.mass);
					if(difParent >= paramFS.marginParent) {
						continue;
					}
				}

				// With the package default limitHitNum of 0, this check never drops a result.
				if(res.getHits().size() < paramFS.limitHitNum) {
					continue;
				}

				ret2.add(res);
			}

			return ret2;
		}

		return ret2;

	}

	private static String getFlavonoidSearchHitResultString(HitResult res, double fragNum) {

		String ret = "";

		// Counts are held as doubles so the ratios use floating division. With 3 hits, 10
		// fragments and 5 attributions, score1 is 3/(10+5-3)=0.25. With 2 essential attributions
		// of which 1 lacks a hit, score2 is (2-1)/(10+1)≈0.091.
		double hit = res.getHits().size();
		double lackEss = res.attrEssNoHits.size();
		double attr = res.getFsRecord().getNumberOfAttributions();
		double attrEss = res.getFsRecord().getNumberOfEssentialAttributions();
		double score1 = hit / (fragNum + attr - hit);
		double score2 = (attrEss-lackEss) / (fragNum + lackEss);

		ret += res.getHits().size() + "\t";
		ret += lackEss + "\t";
		ret += res.getFsRecord().getNumberOfAttributions() + "\t";
		ret += res.getFsRecord().getNumberOfEssentialAttributions() + "\t";
		ret += score1 + "\t";
		ret += score2 + "\t";

		ret += res.getFsRecord().flavonoidViewerId + " ";

		if(res.getFsRecord().isAglycon) {
			ret += "A";
		}

		ret += "[" + res.getFsRecord().msmsCategoryName + "] ";
		ret += res.getFsRecord().name + " ";
		ret += "(" + res.getFsRecord().msmsAglyconeName + ")";
		ret += "\t" + res.getFsRecord().compoundMassProtonized;

		ret += "\t" + fragNum;

		return ret;

	}

	private static String getFlavonoidSearchHitResultString2(HitResult res, double fragNum) {

		String ret = "";

		ret += "Hit: " + res.getHits().size() + "\t";
		ret += "LackEss: " + res.attrEssNoHits.size() + "\t";
		ret += "Atr: " + res.getFsRecord().getNumberOfAttributions() + "\t";
		ret += "AtrEss: " + res.getFsRecord().getNumberOfEssentialAttributions() + "\t";

		ret += res.getFsRecord().flavonoidViewerId + " ";

		if(res.getFsRecord().isAglycon) {
			ret += "A";
		}

		ret += "[" + res.getFsRecord().msmsCategoryName + "] ";
		ret += res.getFsRecord().name + " ";
		ret += "(" + res.getFsRecord().msmsAglyconeName + ")";

		ret += "\t" + res.getFsRecord().compoundMassProtonized;

		ret += "\t" + fragNum;

		return ret;

	}



	/**
	 * The ion list must not be empty, because the threshold reads the first sorted element. The
	 * count limit stops the loop, while the ratio and absolute filters only skip ions. Count grows
	 * only for added ions, so up to limitIonNum survivors are returned, most intense first.
	 */
	private static ArrayList<Double> getMsnListForFlavonoidSearch(ArrayList<Ion> ions, ParamFS paramFS) {

		ArrayList<Double> ret = new ArrayList<Double>();

		Ion[] array = ions.toArray(new Ion[0]);

		// sort by intensity, descending
		Arrays.sort(array, new Comparator<Ion>() {
			public int compare(Ion arg0, Ion arg1) {
				double a = arg0.intensity;
				double b = arg1.intensity;
				if (a < b) return 1;
				if (a > b) return -1;
				return 0;
			}
		});

		double maxInt = array[0].intensity;
		// The threshold is relative to the strongest ion: a maximum of 5000 with ratio 0.05 gives
		// 250, and the default ratio 0.0 gives 0.
		double limitIntRatio = maxInt * paramFS.limitIonIntensityRatio;

		int count = 0;
		for(Ion ion: array) {
			if(paramFS.limitByIonNum && count >= paramFS.limitIonNum) {
				break;
			}
			if(paramFS.limitByIonIntensityRatio && ion.intensity < limitIntRatio) {
				continue;
			}
			if(paramFS.limitByIonIntensityAbs && ion.intensity < paramFS.limitIonIntensityAbs) {
				continue;
			}

			ret.add(ion.mass);
			count++;
		}

		return ret;

	}




	/**
	 * Column names are set before rows, and a null scan yields an empty table. The maximum found
	 * here scales every row's relative intensity.
	 */
	public static void setTableDataFrgments(TableM2VFragments table, MsnScan scan) {

		table.setTableColumnNames(getColumnNamesFragments());

		ArrayList<Object[]> tmp = new ArrayList<Object[]>();

		if(scan != null) {

			double maxInt = 0.0;

			for(Ion ion: scan.ions) {

				if(maxInt < ion.intensity) {
					maxInt = ion.intensity;
				}
			}

			for(Ion ion: scan.ions) {
				tmp.add(getTableDataFragments(ion, scan.precursorMass, maxInt));
			}

		}

		Object[][] tableData = tmp.toArray(new Object[0][0]);

		table.setTableData(tableData);
		table.refreshTableData();
	}

	public static Object[] getTableDataFragments(Ion ion, double precursorMass, double maxInt) {

		// Relative intensity is per mille of the scan maximum, so 250 against 1000 gives 250.0.
		// Values above 10 go to LogicMain.round with 1, values above 1 up to 10 with 2, and
		// smaller ones are left unrounded. The last column is the loss from the precursor, e.g.
		// 465.10 - 303.05 = 162.05.
		double relInt = (ion.intensity / maxInt) * 1000;


		if(relInt > 10) {
			relInt = LogicMain.round(relInt, 1);
		} else if (relInt > 1) {
			relInt = LogicMain.round(relInt, 2);
		}


		ArrayList<Object> tmp = new ArrayList<Object>();

		tmp.add(ion.mass);
		tmp.add(relInt);
		tmp.add((int) ion.intensity);
		tmp.add(precursorMass - ion.mass);


		return tmp.toArray(new Object[0]);
	}



	public static String[] getColumnNamesFragments() {

		ArrayList<String> tmp = new ArrayList<String>();

		tmp.add("m/z");
		tmp.add("Int.(rel)");
		tmp.add("Int.");
		tmp.add("delta");

		return tmp.toArray(new String[0]);
	}

	public static void setTableDataScans(TableM2VScans table, ArrayList<MsnScan> tableDataScan) {

		table.setTableColumnNames(MsnScan.getColumnNames());

		ArrayList<Object[]> tmp = new ArrayList<Object[]>();

		if(tableDataScan != null) {
			for(MsnScan sc: tableDataScan) {
				tmp.add(sc.getTableData());
			}
		}


		Object[][] tableData = tmp.toArray(new Object[0][0]);

		table.setTableData(tableData);
		table.refreshTableData();

	}


	/**
	 * Ties go to the first ion, since only a strictly greater intensity replaces it. A scan with
	 * no ions gets a null base peak.
	 */
	public static void setBasePeakIntensity(HashMap<Integer, MsnData> idToMsnData) {

		for(Integer id: idToMsnData.keySet()) {
			MsnData md = idToMsnData.get(id);
			for(MsnScan scan: md.scans) {
				Ion maxIon = null;
				double max = 0.0;
				for(Ion ion: scan.ions) {
					if(maxIon == null) {
						maxIon = ion;
						max = ion.intensity;
					}
					if(max < ion.intensity) {
						maxIon = ion;
						max = ion.intensity;
					}
				}
				scan.basePeakIon = maxIon;
			}
		}
	}

	/**
	 * Both caller collections are cleared first, so they end empty for a missing or non-regular
	 * file. A record or scan is stored only when the next header or the end of file closes it. The
	 * map is filled from the list afterwards, so a repeated id keeps the last record in the map
	 * while the list holds both. After an IOException the records read so far are kept, but a
	 * malformed number throws NumberFormatException.
	 */
	public static ArrayList<MsnData> getMsnData(File file, ArrayList<MsnData> ret, HashMap<Integer, MsnData> idToMsnData) {

		ret.clear();
		idToMsnData.clear();



		if(file == null || ! file.exists() || ! file.isFile()) {
			return ret;
		}


		BufferedReader in = null;


		try {
			in = new BufferedReader(new FileReader(file));

			String s;
			MsnData data = null;
			MsnScan scan = null;
			while((s = in.readLine())!= null){

				// ">>" starts a new data record: id, rt, mass
				if(s.startsWith(">>")) {

					if(data != null) {
						if(scan != null) {
							data.scans.add(scan);
						}
						ret.add(data);
					}

					data = new MsnData();
					String[] line = s.split("\t");
					// The id follows the two-character marker; rt and mass are the next
					// tab-separated fields.
					data.id = Integer.parseInt(line[0].substring(2));
					data.rt = Double.parseDouble(line[1]);
					data.mass = Double.parseDouble(line[2]);

					// Resetting scan keeps the previous record's last scan from also being added
					// to this record.
					scan = null;
				// ">" starts a new scan: level, rt, precursor mass, data type, optional source file
				} else if (s.startsWith(">") && ! s.startsWith(">>")) {

					if(scan != null) {
						data.scans.add(scan);
					}

					scan = new MsnScan();
					scan.msnData = data;
					String[] line = s.split("\t");
					// The level is read after the first three characters. A fifth field, if
					// present, names the source file; otherwise sourceFile is set to an empty
					// string.
					scan.msLevel = Integer.parseInt(line[0].substring(3));
					scan.rt = Double.parseDouble(line[1]);
					scan.precursorMass = Double.parseDouble(line[2]);
					scan.dataType = line[3];
					if(line.length > 4) {
						scan.sourceFile = line[4];
					} else {
						scan.sourceFile = "";
					}

				// any other line is an ion: mass, intensity
				} else {

					String[] line = s.split("\t");
					Ion ion = new Ion();
					ion.mass = Double.parseDouble(line[0]);
					ion.intensity = Double.parseDouble(line[1]);
					scan.ions.add(ion);

				}


			}

			if(data != null) {
				if(scan != null) {
					data.scans.add(scan);
				}
				ret.add(data);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		for(MsnData md: ret) {
			int id = md.id;
			idToMsnData.put(id, md);
		}


		return ret;

	}

}
