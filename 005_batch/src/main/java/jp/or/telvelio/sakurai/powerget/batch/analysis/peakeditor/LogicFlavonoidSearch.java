/*
 * Runs a flavonoid fragment search over MS/MS spectra and writes the hits as tab-separated text or
 * as peak-group annotations. Every search path follows the same steps: load spectra, reduce each
 * spectrum's ions to a list of masses, set the precursor mass and mass margins on a
 * FlavonoidSearch instance, run the calculation and sort the hits. Because one search object is
 * reused across spectra, its margins and mass data must be set again before each calculation.
 * doFlavonoidSearch(File) chains two stages: it writes "Msn_Best_fs.txt" and then reads that file
 * twice, once for "ms2" and once for "ms3", to keep one row per ID. getMsnData,
 * setBasePeakIntensity and getScoreFlavonoidSearchResultAll serve a separate path that groups
 * scans by compound and aggregates scores per record.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.LogicMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.ScanFS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.MsnData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.MsnScan;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.ParamMsnToFlavonoidSearch;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.RecordResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanFilter;

/**
 * Has only static methods and no fields, so each method's state comes from its arguments or from a
 * FlavonoidSearch created inside the method.
 */
public class LogicFlavonoidSearch {

	/**
	 * Writes one line per ID in check-file order, for the given level label only; rows of other
	 * levels in the input are ignored.
	 */
	public static void selectLargestMsnResults(File inFile, File outFile, File checkFile, String msLabel) {

		ArrayList<String> ids = getIdsFromCheckFile(checkFile);
		// Progress output on standard out, as is the label printed after loading.
		System.out.println(inFile);
		HashMap<String, ArrayList<String>> idToLines = getIdToMsnFsLines(inFile, msLabel);

		System.out.println(msLabel);
		outputSelectedMs3Results(outFile, ids, idToLines, msLabel);

	}

	/**
	 * Same as selectLargestMsnResults with the level fixed to "ms3".
	 */
	public static void selectLargestMs3Results(File inFile, File outFile, File checkFile) {

		ArrayList<String> ids = getIdsFromCheckFile(checkFile);
		HashMap<String, ArrayList<String>> idToLines = getIdToMsnFsLines(inFile, "ms3");

		outputSelectedMs3Results(outFile, ids, idToLines, "ms3");

	}

	/**
	 * Takes the ID list from the result file itself, one entry per ms3 row, so an ID with three
	 * ms3 rows is listed three times and gets three identical output lines.
	 */
	public static void selectLargestMs3Results(File inFile, File outFile) {

		ArrayList<String> ids = getIdsFromFsFile(inFile);
		HashMap<String, ArrayList<String>> idToLines = getIdToMsnFsLines(inFile, "ms3");

		outputSelectedMs3Results(outFile, ids, idToLines, "ms3");

	}

	/**
	 * Reads the first tab field of every line after the first, keeping file order and duplicates;
	 * on a read error the trace is printed and the IDs read so far are returned.
	 */
	private static ArrayList<String> getIdsFromCheckFile(File inFile) {

		BufferedReader in = null;

		ArrayList<String> ids = new ArrayList<String>();

		try {

			in = new BufferedReader(new FileReader(inFile));

			String s;
			int count = 0;
			while( (s=in.readLine())!=null) {

				// The counter exists only to skip the first line as a header.
				if(count==0) {
					count++;
					continue;
				}

				// Only field 0 is used, so a line without tabs still yields its whole text as the
				// ID.
				String[] line = s.split("\t");
				ids.add(line[0]);

			}


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// An empty or header-only file gives an empty list, and the output then holds just its
		// header.
		return ids;

	}
	/**
	 * Returns the IDs of "ms3" summary rows in file order, with the leading ">" removed.
	 */
	private static ArrayList<String> getIdsFromFsFile(File inFile) {

		BufferedReader in = null;

		ArrayList<String> ids = new ArrayList<String>();

		try {

			in = new BufferedReader(new FileReader(inFile));

			String s;
			while( (s=in.readLine())!=null) {

				// Header lines written by outputResults begin "#>ID", so this test drops them
				// before the ">" test would see them.
				if(s.startsWith("#")) {
					continue;
				}
				if(!s.startsWith(">")) {
					continue;
				}


				String[] line = s.split("\t");
				// Field 1 is the MsnLevel column of the summary row.
				if(!line[1].equals("ms3")) continue;
				ids.add(line[0].substring(1));

			}


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ids;

	}

	/**
	 * Groups whole summary lines by ID for one level, with lines in file order within each group.
	 */
	private static HashMap<String, ArrayList<String>> getIdToMsnFsLines(File inFile, String msLabel) {

		BufferedReader in = null;

		HashMap<String, ArrayList<String>> idToLines = new HashMap<String, ArrayList<String>>();

		try {

			in = new BufferedReader(new FileReader(inFile));

			String s;
			while( (s=in.readLine())!=null) {

				if(s.startsWith("#")) {
					continue;
				}
				if(!s.startsWith(">")) {
					continue;
				}

				String[] line = s.split("\t");
				// Only rows whose level field equals the label exactly, such as "ms2", are kept.
				if(!line[1].equals(msLabel)) continue;

				// Stripping ">" gives the same text that outputResults wrote as ">" + peak.id.
				String id = line[0].substring(1);
				ArrayList<String> rows = new ArrayList<String>();
				// Get-or-create: the first row for an ID starts a new list and later rows append
				// to it.
				if(idToLines.containsKey(id)) {
					rows = idToLines.get(id);
				}
				rows.add(s);
				idToLines.put(id, rows);

			}


		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return idToLines;

	}


	/**
	 * Writes the header, then one line per ID: a single row is reformatted as it is, several rows
	 * are reduced to the one with the largest value in field 3. IDs with no rows are written bare,
	 * so the output has one line per ID.
	 */
	private static void outputSelectedMs3Results(File outFile,
			ArrayList<String> ids,
			HashMap<String, ArrayList<String>> idToLines,
			String msLabel) {

		PrintWriter out = null;

		int count = 0;

		try {

			out = new PrintWriter(new FileWriter(outFile));
			// The header column count matches the six fields built by getPrintLargestMsnString.
			out.println(getPrintLargestMsnStringHeader(msLabel));
			for(String id : ids) {

				if(idToLines.containsKey(id)) {

					ArrayList<String> rows = idToLines.get(id);

					// The row count is passed on and becomes the last output column, so a reader
					// can see how many spectra were compared.
					if(rows.size()==1) {
						out.println(getPrintLargestMsnString(rows.get(0), rows.size()));
					}else if(rows.size()>1) {

						// The comparison is strict, so the first of equal masses wins; masses
						// 301.1, 449.1 and 449.1 select the second row.
						double maxMz = 0;
						String maxRow = "";

						for(String row:rows) {
							String[] line = row.split("\t");
							// Field 3 is Prc.Mass in the summary layout written by outputResults.
							double value =Double.parseDouble(line[3]);
							if(maxMz<value) {
								maxMz = value;
								maxRow = row;
							}
						}

						out.println(getPrintLargestMsnString(maxRow, rows.size()));
					}

				}else {
					// Keeps the output aligned with the ID list even when no search row exists for
					// that ID.
					out.println(id);
				}

				// The count covers every listed ID, including those written bare.
				count++;

			}



		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null) out.close();
		}

		System.out.println("SelectLargestMsn: " + count);

	}

	/**
	 * The last column is named after the level, for example "#ms3", and holds the number of rows
	 * found for the ID.
	 */
	private static String getPrintLargestMsnStringHeader(String msLabel) {
		ArrayList<String> r = new ArrayList<String>();

		r.add("#ID");
		r.add("Prc.Mass");
		r.add("TopScore");
		r.add("#TopSymbolizedNames");
		r.add("TopSymbolizedNames");
		r.add("#"+msLabel);

		String ret = "";
		for(String s:r) {
			if(!ret.equals("")) ret +="\t";
			ret +=s;
		}

		return ret;

	}

	/**
	 * Field positions follow the summary layout of outputResults: 0 ID, 3 Prc.Mass, 10 TopScore,
	 * 13 and 14 the count and list of top symbolized names.
	 */
	private static String getPrintLargestMsnString(String row, int countMsn) {

		ArrayList<String> r = new ArrayList<String>();

		String[] line = row.split("\t");

		// Drops the leading ">" from the ID field.
		r.add(line[0].substring(1)); //ID
		r.add(line[3]); //Prc.Mass
		r.add(line[10]); //TopScore
		r.add(line[13]); //#TopSymbolizedNames
		r.add(line[14]); //TopSymbolizedNames
		r.add(countMsn+""); //#ms2 | #ms3

		String ret = "";
		for(String s:r) {
			if(!ret.equals("")) ret +="\t";
			ret +=s;
		}

		return ret;

	}
	/**
	 * For each peak group with a main MS2 ion, searches that spectrum and stores every hit with
	 * the largest hit count in the group's annotation comments, one per line. Groups that are
	 * skipped keep their earlier comments.
	 */
	public static void doFlavonoidSearch(DataPeakEditor data) {

		int limitIonNum = 20;
		double limitIonIntensity = 0.1;

		boolean limitByIonNum = true;
		boolean limitByIonIntensity = true;

		boolean isPpmMarginMassPrecursor = false;
		boolean isPpmMarginMassMsn = false;

		// These margins are set once before the loop and apply to every group.
		double marginMassPrecursor = 0.01;
		double marginMassMsn = 0.5;

		FlavonoidSearch fs = new FlavonoidSearch();
		fs.setMarginMassPrecursor(marginMassPrecursor);
		fs.setMarginMassMsn(marginMassMsn);

		// A main MS2 ion id of -1 marks a group without a spectrum.
		for(ClassPeakGroup pg:data.groupData) {

			if(pg.getMainMs2IonId()!=-1) {

				int ionId = pg.getMainMs2IonId();
				// A group whose ion id has no MS2 index is skipped.
				if(data.ionIdToMs2Index.get(ionId)==null) continue;

				ClassMs2Data ms2Data = data.ms2MasterData[data.ionIdToMs2Index.get(ionId)];

				// The TreeMap orders ions by ascending mass, and a repeated mass keeps the
				// intensity of its last occurrence.
				TreeMap<Double, Double> ms2Ions = new TreeMap<Double, Double>();
				for(double[] ion : ms2Data.getIon() ) {
					ms2Ions.put(ion[0], ion[1]);
				}

				if(ms2Ions==null || ms2Ions.size()<=0) continue;
				// getMs2Data takes keys in ascending mass order, so out of 30 ions the 20 lightest
				// are searched, whatever their intensity.
				ArrayList<Double> masses = getMs2Data(ms2Ions, limitIonNum);
				fs.setMsnMassData(masses);
				fs.setMassPrecursor(pg.getMass());

				// The precursor is the group mass, not a mass read from the spectrum.
				ArrayList<HitResult> results = fs.executeCalculation();

				if(results == null || results.size() <= 0) continue;

				results = FlavonoidSearch.sortHitResults(results, 2);

				// Hit counts of 5, 5 and 3 give maxHit 5, so two lines go into the comments.
				int maxHit = 0;
				for(HitResult res : results) {
					if(maxHit<res.getHits().size()) {
						maxHit = res.getHits().size();
					}
				}

				// Ties at the top count are all kept, joined by "\n" in sorted order.
				String comments = "";
				for(HitResult res : results) {

					if(res.getHits().size()==maxHit) {
						if(!comments.equals("")) comments += "\n";
						comments += getFlavonoidSearchHitResultString(res);
					}

				}

				// An empty hit list never gets here because of the earlier continue, so existing
				// comments are replaced only when a hit exists.
				pg.getAnnotationData().comments = comments;

			}

		}
	}

	/**
	 * Returns at most limit keys in the map's order; a limit of zero or less returns all keys.
	 */
	private static ArrayList<Double> getMs2Data(
			TreeMap<Double, Double> orgData, int limit) {

		ArrayList<Double> ret = new ArrayList<Double>();

		int count = 0;
		for(Double mass : orgData.keySet()) {

			ret.add(mass);

			count++;

			// The test comes after the add, so exactly limit items are returned when the map has
			// that many.
			if(limit>0 && limit<=count) {
				break;
			}

		}

		return ret;
	}

	/**
	 * Each ">" line starts a new ScanFS and every other line is read as "mass\tintensity" for the
	 * current one. A scan is stored when the next header arrives, and the last one after the loop.
	 */
	public static ArrayList<ScanFS> getMsnDataForFlavonoidSearch(File inFile) {

		ArrayList<ScanFS> ret = new ArrayList<ScanFS>();

		BufferedReader in = null;

		try {

			in = new BufferedReader(new FileReader(inFile));

			ScanFS sc = null;
			String s;
			while( (s=in.readLine())!=null) {

				String[] line = s.split("\t");

				// The whole header line is kept as the label and reprinted in the output of
				// doFlavonoidSearchMsn2.
				if(s.startsWith(">")) {

					if(sc!=null) {
						ret.add(sc);
					}

					sc = new ScanFS();
					sc.filter = new ScanFilter();

					sc.label = s;

					// Field 3 gives the precursor mass, field 1 the scan number and field 5 the
					// parent mass.
					sc.filter.precursorMass = Double.parseDouble(line[3]);
					sc.scanNo = Integer.parseInt(line[1]);
					sc.parentMass = Double.parseDouble(line[5]);

				}else {

					// There is no comment handling here, so every line without ">" must hold two
					// numeric fields.
					Ion ion = new Ion();
					ion.mass = Double.parseDouble(line[0]);
					ion.intensity = Double.parseDouble(line[1]);

					sc.ions.add(ion);

				}

			}

			// Stores the final scan, which has no following header to trigger it.
			if(sc!=null) ret.add(sc);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;

	}

	/**
	 * Searches every scan of a ScanFS file and writes the scan label followed by its kept hits.
	 * Scans with no hit left after the parent-mass filter write nothing, and margins are set once
	 * for all scans.
	 */
	public static void doFlavonoidSearchMsn2(
			File inFile, File outFile,
			double marginMassPrecursor, double marginMassMsn,
			boolean limitByIonNum, boolean limitByIonIntensityRatio, boolean limitByIonIntensityAbs,
			int limitIonNum, double limitIonIntensityRatio, double limitIonIntensityAbs,
			boolean limitParentMass, double marginParent) {

		ArrayList<ScanFS> scans = getMsnDataForFlavonoidSearch(inFile);

		boolean isPpmMarginMassPrecursor = false;
		boolean isPpmMarginMassMsn = false;

		// Precursor and MSn margins come from the arguments unchanged for every scan.
		FlavonoidSearch fs = new FlavonoidSearch();
		fs.setMarginMassPrecursor(marginMassPrecursor);
		fs.setMarginMassMsn(marginMassMsn);

		PrintWriter out = null;
		try {

			out = new PrintWriter(new FileWriter(outFile));

			for(ScanFS sc : scans) {

				// The argument order here is count, ratio, absolute, which matches the overload's
				// parameter order.
				ArrayList<Double> msnMassList = getMsnListForFlavonoidSearch(
						sc.ions,
						limitByIonNum, limitByIonIntensityRatio, limitByIonIntensityAbs,
						limitIonNum, limitIonIntensityRatio, limitIonIntensityAbs);

				fs.setMsnMassData(msnMassList);
				fs.setMassPrecursor(sc.filter.precursorMass);

				ArrayList<HitResult> results = fs.executeCalculationAll();

				// A scan with no result is skipped before any output.
				if(results == null || results.size() <= 0) continue;

				results = FlavonoidSearch.sortHitResults(results, 1);

				String comments = "";
				for(HitResult res : results) {

					// Hits are compared with the scan's parent mass from field 5 of its header
					// line.
					if(limitParentMass) {
						double parent = res.getFsRecord().compoundMassProtonized;
						double difParent = Math.abs(parent-sc.parentMass);
						// Parent 449.108 against a scan parent of 449.110 with margin 0.01 gives
						// 0.002 and is kept; a difference equal to the margin is dropped.
						if(difParent>=marginParent) continue;
					}

					if(!comments.equals("")) comments += "\n";
					comments += getFlavonoidSearchHitResultString2(res);

				}

				// The label line is written only when at least one hit remains.
				if(!comments.equals("")) {
					// FragNo is the number of masses searched after filtering, not the raw ion
					// count.
					out.println(sc.label + "\t" + "FragNo: " + msnMassList.size());
					out.println(comments);
				}
			}


		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null) out.close();
		}

	}

	/**
	 * One-line hit label: viewer id, "A" for an aglycone record, the category in brackets, the
	 * name and the aglycone name in parentheses.
	 */
	public static String getFlavonoidSearchHitResultString(HitResult res) {

		String ret = "";
		ret += res.getFsRecord().flavonoidViewerId + " ";
		if(res.getFsRecord().isAglycon) ret += "A";
		ret += "[" + res.getFsRecord().msmsCategoryName + "] ";
		ret += res.getFsRecord().name + " ";
		ret += "(" + res.getFsRecord().msmsAglyconeName + ")";
		return ret;

	}

	/**
	 * Adds two scores before the label, where hit is the matched count, attr the record's
	 * attributions and fragNum the queried fragment count.
	 */
	public static String getFlavonoidSearchHitResultString3(HitResult res, double fragNum) {

		String ret = "";

		double hit = res.getHits().size();
		double lackEss = res.attrEssNoHits.size();
		double attr = res.getFsRecord().getNumberOfAttributions();
		double attrEss = res.getFsRecord().getNumberOfEssentialAttributions();

		// With hit 3, fragNum 10 and attr 5 this gives 3/(10+5-3) = 0.25; a zero denominator gives
		// NaN or Infinity instead of an exception, because all operands are double.
		double score1 = hit/(fragNum+attr-hit);
		// With attrEss 4, lackEss 1 and fragNum 10 this gives (4-1)/(10+1) ≈ 0.273.
		double score2 = (attrEss-lackEss)/(fragNum+lackEss);

		ret += res.getHits().size() + "\t";
		ret += res.attrEssNoHits.size() + "\t";
		ret += res.getFsRecord().getNumberOfAttributions() + "\t";
		ret += res.getFsRecord().getNumberOfEssentialAttributions() + "\t";

		ret += score1 + "\t";
		ret += score2 + "\t";

		ret += res.getFsRecord().flavonoidViewerId + " ";
		if(res.getFsRecord().isAglycon) ret += "A";
		ret += "[" + res.getFsRecord().msmsCategoryName + "] ";
		ret += res.getFsRecord().name + " ";
		ret += "(" + res.getFsRecord().msmsAglyconeName + ")";

		ret += "\t" + res.getFsRecord().compoundMassProtonized;
		ret += "\t" + fragNum;

		return ret;

	}
	/**
	 * Same label as getFlavonoidSearchHitResultString, preceded by four labelled count columns:
	 * hits, missing essential attributions, attributions and essential attributions.
	 */
	public static String getFlavonoidSearchHitResultString2(HitResult res) {

		String ret = "";

		ret += "Hit: " + res.getHits().size() + "\t";
		ret += "LackEss: " + res.attrEssNoHits.size() + "\t";
		ret += "Atr: " + res.getFsRecord().getNumberOfAttributions() + "\t";
		ret += "AtrEss: " + res.getFsRecord().getNumberOfEssentialAttributions() + "\t";
		ret += res.getFsRecord().flavonoidViewerId + " ";
		if(res.getFsRecord().isAglycon) ret += "A";
		ret += "[" + res.getFsRecord().msmsCategoryName + "] ";
		ret += res.getFsRecord().name + " ";
		ret += "(" + res.getFsRecord().msmsAglyconeName + ")";
		return ret;

	}

	/**
	 * Searches the best-MSn file with fixed limits and prints the top-hit lines of each spectrum
	 * to standard out only; nothing is written to a file.
	 */
	public static void doFlavonoidSearchSimple(ParamMain paramMain) {

		int limitIonNum = 20;
		double limitIonIntensity = 0.05;

		double marginMassPrecursor = 0.01;
		double marginMassMsn = 0.5;

		FlavonoidSearch fs = new FlavonoidSearch();
		fs.setMarginMassPrecursor(marginMassPrecursor);
		fs.setMarginMassMsn(marginMassMsn);

		File msnFile = new File(paramMain.outputDir + File.separator + StaticValues.FileName_BestMsnData);
		ArrayList<PeakMS> peaks = LogicMsnSelect.loadMsnData(msnFile);

		for(PeakMS peak : peaks) {

			for(MsnMS msn : peak.spectra) {

				// ionsWorking is replaced in three steps, each working on the list left by the
				// step before, so the order of the calls decides which ions remain.
				msn.ionsWorking = LogicMsnSelect.removePrecursorIon(msn.ions, msn.precursorMass, 1);
				msn.ionsWorking = LogicMsnSelect.remainTopIons(msn.ionsWorking, limitIonNum);
				msn.ionsWorking = LogicMsnSelect.removeWeakIonsRatio(msn.ionsWorking, limitIonIntensity);

				// Only masses are handed to the search; intensities are dropped at this point.
				ArrayList<Double> masses = new ArrayList<Double>();
				for(Ion ion : msn.ionsWorking) {
					masses.add(ion.mass);
				}

				fs.setMsnMassData(masses);
				fs.setMassPrecursor(msn.precursorMass);

				// The same search object is reused, and its mass data and precursor are
				// overwritten for each spectrum.
				ArrayList<HitResult> results = fs.executeCalculation();

				if(results == null || results.size() <= 0) continue;

				results = FlavonoidSearch.sortHitResults(results, 1);

				int maxHit = 0;
				for(HitResult res : results) {
					if(maxHit<res.getHits().size()) {
						maxHit = res.getHits().size();
					}
				}

				String comments = "";
				for(HitResult res : results) {

					if(res.getHits().size()==maxHit) {
						if(!comments.equals("")) comments += "\n";
						comments += getFlavonoidSearchHitResultString(res);
					}

				}

				// An empty string is never printed, because a spectrum with no results is skipped
				// earlier.
				System.out.println(comments);

			}

		}
	}

	/**
	 * Runs the whole best-MSn pipeline inside one output folder: search, then pick the largest ms2
	 * and ms3 rows per ID.
	 */
	public static void doFlavonoidSearch(File outDir) {

		// The folder is created if absent, but the best-MSn input file is still read from it.
		if(!outDir.exists()) {
			outDir.mkdirs();
		}

		File bestMsnFile = new File(outDir + File.separator + StaticValues.FileName_BestMsnData);

		File fsOutFile = new File(outDir + File.separator + "Msn_Best_fs.txt");
		File fsOutFile2 = new File(outDir + File.separator + "Msn_Best_fs_selectLargestMs2.txt");
		File fsOutFile3 = new File(outDir + File.separator + "Msn_Best_fs_selectLargestMs3.txt");
		File checkFile = new File(outDir + File.separator + "UG2_" + "MCV_checkFileAlignment.txt");
		// All search settings come from the default parameter set.
		ParamMsnToFlavonoidSearch paramFS = ParamMsnToFlavonoidSearch.getDefaultParmeterFs();

		// Must come first, because both selections read the file this step writes.
		doMsnToFlavonoidSearch2(bestMsnFile, fsOutFile, paramFS);

		// The ID order of both selected files follows the alignment check file.
		selectLargestMsnResults(fsOutFile, fsOutFile2, checkFile, "ms2");
		selectLargestMsnResults(fsOutFile, fsOutFile3, checkFile, "ms3");

	}

	/**
	 * Creates one search object with fixed options and the MSn margin from the parameters; the
	 * precursor margin is set later for each spectrum by level.
	 */
	public static void doMsnToFlavonoidSearch2(
			File inFile, File outFile, ParamMsnToFlavonoidSearch paramFS) {

		FlavonoidSearch fs = new FlavonoidSearch();
		// These three settings hold for every spectrum searched by this object.
		fs.setAutoLimitFragmentNum(true);
		fs.setIgnorePrecursorHit(true);
		fs.setEstimationType(1);

		// The MSn margin stays the same for all spectra on this path.
		fs.setMarginMassMsn(paramFS.marginMassMsn);

		ArrayList<PeakMS> peaks = LogicMsnSelect.loadMsnData(inFile);
		HashMap<MsnMS, ArrayList<HitResult>> msnToFsResults = doFlavonoidSearch(peaks, paramFS, fs);

		outputResults(peaks, msnToFsResults, outFile, paramFS);

	}

	/**
	 * For each spectrum with results, writes a summary row and, unless only summaries are wanted,
	 * the detail lines. The file header has "#" before the ">ID" summary header so that readers
	 * skip it.
	 */
	private static void outputResults(ArrayList<PeakMS> peaks,
			HashMap<MsnMS, ArrayList<HitResult>> msnToFsResults, File outFile,
			ParamMsnToFlavonoidSearch paramFS) {

		PrintWriter out = null;
		int countMsn = 0;
		try {

			out = new PrintWriter(new FileWriter(outFile));

			// These columns set the field positions that getPrintLargestMsnString later reads from
			// each row.
			String summaryHead = ">ID\tMsnLevel\tRT\tPrc.Mass\tmsType";
			summaryHead += "\t" + "#results\t#topScores\t#notZeros\t#zeroScores\t#higherScores (>" + paramFS.outputMinScore +")";

			summaryHead += "\t" + "TopScore";
			summaryHead += "\t" + "#TopCategoryNames\tTopCategoryNames";
			summaryHead += "\t" + "#TopSymbolizedNames\tTopSymbolizedNames";
			out.println("#" + summaryHead);

			// The detail header is written only when detail lines will follow.
			if(!paramFS.doOutputOnlySummary) {
				out.println("#" + HitResult.getPrintStringHeader());
			}

			String sep = System.getProperty("line.separator");

			for(PeakMS peak : peaks) {

				for(MsnMS msn : peak.spectra) {

					// Spectra are visited in load order; the map only supplies their results.
					if(!msnToFsResults.containsKey(msn)) continue;

					ArrayList<HitResult> results = msnToFsResults.get(msn);

					if(results.size()==0) continue;

					// Only spectra whose level label is exactly "ms3" pass when only ms3 output is
					// wanted.
					if(paramFS.doOutputOnlyMs3 &&  !msn.msLevel.equals("ms3")) continue;

					boolean found = false;

					HashSet<String> topCategoryNames = new HashSet<String>();
					HashSet<String> topSymbolizedNames = new HashSet<String>();
					ArrayList<HitResult> topResults = new ArrayList<HitResult>();

					ArrayList<HitResult> selected = new ArrayList<HitResult>();
					// Results with a NaN JaccardHit are dropped from all counts and output.
					for(HitResult res : results) {

						if(Double.isNaN(res.getJaccardHit())) continue;

						selected.add(res);
					}

					// The first kept result's score is taken as the top score, so it is the
					// highest only if the list arrives ordered by that score. With scores 0.5,
					// 0.5, 0.3 and 0 and a minimum of 0.3, the counts are 4 results, 2 top, 3 not
					// zero, 1 zero, 3 good and a top score of 0.5.
					double topScore = -1;
					int countZero = 0;
					int countGoodScore = 0;
					for(HitResult res : selected) {

						if(res.getJaccardHit()<=0) {
							countZero++;
						}

						if(res.getJaccardHit()>=paramFS.outputMinScore) {
							countGoodScore++;
						}

						// The value -1 means not yet set; if no result was kept it stays -1 and is
						// written as such.
						if(topScore==-1) {
							topScore = res.getJaccardHit();
						}

						if(res.getJaccardHit()==topScore) {
							topCategoryNames.add(res.getFsRecord().msmsCategoryName);
							topSymbolizedNames.add(res.getFsRecord().symbolizedAglyconeName);
							topResults.add(res);
						}

					}

					// When every kept score is zero or less, or none were kept, the spectrum is
					// skipped unless zero scores are output.
					if(!paramFS.doOutputZeroScore && selected.size()==countZero) continue;
					// With a positive minimum score, at least one result must reach it.
					if(paramFS.outputMinScore>0 && countGoodScore==0) continue;


					// HashSet order is unspecified, so the order of the "|"-joined names can
					// differ between runs.
					String categoryNames = getConcatenatedStr(topCategoryNames, "|");
					String symbolizedNames = getConcatenatedStr(topSymbolizedNames, "|");

					// Column order must match summaryHead; ID, level and precursor mass are read
					// back by the selection methods.
					String msnHead = ">" + peak.id;
					msnHead += "\t" + msn.msLevel;
					msnHead += "\t" + msn.rt;
					msnHead += "\t" + msn.precursorMass;
					msnHead += "\t" + msn.msType;

					msnHead += "\t" + selected.size();
					msnHead += "\t" + topResults.size();
					msnHead += "\t" + (selected.size()-countZero);
					msnHead += "\t" + countZero;
					msnHead += "\t" + countGoodScore;
					msnHead += "\t" + topScore;

					msnHead += "\t" + topCategoryNames.size();
					msnHead += "\t" + categoryNames;
					msnHead += "\t" + topSymbolizedNames.size();
					msnHead += "\t" + symbolizedNames;



					String resBody = "";

					for(HitResult res : selected) {

						// Detail lines drop exactly-zero scores unless they are wanted, and always
						// drop scores below the minimum.
						if(!paramFS.doOutputZeroScore && res.getJaccardHit()==0.0) continue;
						if(res.getJaccardHit()<paramFS.outputMinScore) continue;

						// With only-top output, only results equal to the top score are written.
						if(paramFS.doOutputOnlyTopScore &&  res.getJaccardHit()!=topScore) continue;

						// Detail lines are joined with the platform line separator, not a fixed
						// "\n".
						if(!resBody.equals("")) resBody += sep;
						resBody += res.toPrintString();

					}

					out.println(msnHead);
					// Summary-only output writes the header row alone for each spectrum.
					if(!paramFS.doOutputOnlySummary) {
						out.println(resBody);
					}

					found=true;

					countMsn++;



				}

			}


		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null) out.close();
		}

		System.out.println("FlavonoidSearch #hit spectrum: " + countMsn);

	}

	/**
	 * Joins the set's elements in its iteration order with the separator between them; an empty
	 * set gives "".
	 */
	private static String getConcatenatedStr(HashSet<String> strs,
			String separator) {
		String ret = "";

		for(String s : strs) {
			if(!ret.equals("")) ret += separator;
			ret += s;
		}

		return ret;

	}

	/**
	 * Filters and searches every spectrum and maps each MsnMS object to its sorted results. The
	 * shared search object gets a new precursor margin, ion list and precursor mass for each
	 * spectrum.
	 */
	public static HashMap<MsnMS, ArrayList<HitResult>> doFlavonoidSearch(
			ArrayList<PeakMS> peaks, ParamMsnToFlavonoidSearch paramFS,
			FlavonoidSearch fs) {

		HashMap<MsnMS, ArrayList<HitResult>> msnToFsResults = new HashMap<MsnMS, ArrayList<HitResult>>();

		for(PeakMS peak : peaks) {

			for(MsnMS msn : peak.spectra) {

				// Reloading from the full ion list means filtering done by an earlier run on the
				// same objects does not carry over.
				msn.ionsWorking.clear();
				msn.ionsWorking.addAll(msn.ions);

				// Enabled filters run in the order count, absolute intensity, ratio, each on the
				// previous result.
				if(paramFS.limitByIonNum) {
					msn.ionsWorking = LogicMsnSelect.remainTopIons(msn.ionsWorking, paramFS.limitIonNum);
				}
				if(paramFS.limitByIonIntensityAbs) {
					msn.ionsWorking = LogicMsnSelect.removeWeakIonsAbsolute(msn.ionsWorking, paramFS.limitIonIntensityAbs);
				}
				if(paramFS.limitByIonIntensityRatio) {
					msn.ionsWorking = LogicMsnSelect.removeWeakIonsRatio(msn.ionsWorking, paramFS.limitIonIntensityRatio);
				}

				// "ms2" and "ms3" get their own precursor margins; any other label falls back to
				// the general one.
				if(msn.msLevel.equals("ms2") ) {
					fs.setMarginMassPrecursor(paramFS.marginMassPrecursorMs2);
				}else if(msn.msLevel.equals("ms3") ) {
					fs.setMarginMassPrecursor(paramFS.marginMassPrecursorMs3);
				}else{
					fs.setMarginMassPrecursor(paramFS.marginMassPrecursor);
				}

				ArrayList<Double> ions = new ArrayList<Double>();
				for(Ion ion : msn.ionsWorking) {
					ions.add(ion.mass);
				}

				fs.setMsnMassData(ions);
				fs.setMassPrecursor(msn.precursorMass);

				// Results are sorted only when there is at least one.
				ArrayList<HitResult> results =  fs.executeCalculation();
				if(results != null && results.size()>0) {
					results = FlavonoidSearch.sortHitResults(results, 1);
				}

				// Every spectrum gets an entry, including those without hits.
				msnToFsResults.put(msn, results);

			}

		}

		return msnToFsResults;

	}

	/**
	 * Loads compounds with their scans, searches each scan and writes one line per flavonoid
	 * record for each level, with min and max scores aggregated over that level's scans. Full
	 * record details are written when the parent-mass limit is on, and aglycone-only details
	 * otherwise.
	 */
	public static void doMsnToFlavonoidSearch(
			File inFile,
			File outFile, ParamMsnToFlavonoidSearch paramFS) {

		ArrayList<MsnData> msnData = new ArrayList<MsnData>();
		HashMap<Integer, MsnData> idToMsnData = new HashMap<Integer, MsnData>();
		// Passing true sorts compounds by descending intensity, which sets the output order.
		getMsnData(inFile, msnData, idToMsnData, true);
		setBasePeakIntensity(idToMsnData);

		System.out.println("  search!");
		// Margins are not set here; doFlavonoidSearch(fs, scan, paramFS) sets them for each scan.
		FlavonoidSearch fs = new FlavonoidSearch();

		fs.setAutoLimitFragmentNum(false);
		fs.setIgnorePrecursorHit(true);
		fs.setEstimationType(0);

		PrintWriter out = null;
		try {

			out = new PrintWriter(new FileWriter(outFile));

			String printHead = "#ID\tRT\tmass\tInt.\tMsn Data Size Sum";
			String printHeadMsn = "Type\tMsn Data Size";

			out.println(printHead + "\t" + printHeadMsn + "\t" + RecordResult.getPrintHeader());

			// The per-level maps are rebuilt for each compound, so records are aggregated only
			// within one compound.
			for(MsnData md : msnData) {

				HashMap<MsnScan, ArrayList<HitResult>> ms2Data = new HashMap<MsnScan, ArrayList<HitResult>>();
				HashMap<MsnScan, ArrayList<HitResult>> ms3Data = new HashMap<MsnScan, ArrayList<HitResult>>();

				ArrayList<HitResult> results = null;
				int countMs2 = 0;
				int countMs3 = 0;
				// Scans of levels other than 2 and 3 are searched but not counted or reported.
				for(MsnScan scan : md.scans) {


					results = doFlavonoidSearch(fs, scan, paramFS);

					// Scans are counted before the result check, so the count includes scans
					// without hits.
					if(scan.msLevel==2) {
						countMs2++;
					}
					if(scan.msLevel==3) {
						countMs3++;
					}

					// Only scans with at least one kept hit take part in the aggregation.
					if(results == null || results.size()<=0) continue;

					if(scan.msLevel==2) {
						ms2Data.put(scan, results);
					}else if(scan.msLevel==3) {
						ms3Data.put(scan, results);
					}

				}

				// Leading columns: compound id, RT, mass, intensity and the number of scans of all
				// levels.
				String outHead = md.id + "\t" + md.rt + "\t" + md.mass + "\t" + md.intensity + "\t" + md.scans.size();

				if(ms2Data.size()>0 || ms3Data.size()>0) {

				}

				ArrayList<RecordResult> recs = null;

				String msLabel = "ms2";

				// ms2 lines are written before ms3 lines for each compound.
				if(ms2Data.size()>0) {

					recs = getScoreFlavonoidSearchResultAll(ms2Data);
					String outHeadMs2 = msLabel + "\t" + countMs2;
					for(RecordResult rec : recs) {

						// The same flag that picks the search mode also picks the print form of
						// the record.
						if(paramFS.limitParentMass) {

							out.println(outHead + "\t" + outHeadMs2 + "\t" + rec.toPrintString() + "\t" + md.adducts);

						}else {

							out.println(outHead + "\t" + outHeadMs2 + "\t" + rec.toPrintStringOnlyAglycone() + "\t" + md.adducts);

						}

					}
				}

				// The label is switched so the ms3 block is tagged "ms3".
				if(ms3Data.size()>0) {

					msLabel = "ms3";

					recs = getScoreFlavonoidSearchResultAll(ms3Data);
					String outHeadMs3 = msLabel + "\t" + countMs3;
					for(RecordResult rec : recs) {

						if(paramFS.limitParentMass) {

							out.println(outHead + "\t" + outHeadMs3 + "\t" + rec.toPrintString() + "\t" + md.adducts);

						}else {

							out.println(outHead + "\t" + outHeadMs3 + "\t" + rec.toPrintStringOnlyAglycone() + "\t" + md.adducts);

						}

					}


				}



			}


		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out!=null) out.close();
		}


	}

	/**
	 * Groups hits from all scans by record, keeps for each record the min and max of three scores
	 * and of the queried fragment count together with the hit count at each extreme, then sorts
	 * the records. Sorting is by descending max JaccardSum, then by the hit count at that max,
	 * then by the record's attribution count.
	 */
	public static ArrayList<RecordResult> getScoreFlavonoidSearchResultAll(HashMap<MsnScan, ArrayList<HitResult>> hitData) {

		HashMap<Record, ArrayList<HitResult>> recToResult = new HashMap<Record, ArrayList<HitResult>>();
		// Scans come from a HashMap, so the order in which hits are seen is unspecified.
		for(MsnScan scan : hitData.keySet()) {

			ArrayList<HitResult> results = hitData.get(scan);

			for(HitResult res : results) {

				Record rec = res.getFsRecord();
				ArrayList<HitResult> tmp = new ArrayList<HitResult>();
				if(recToResult.containsKey(rec)) {
					tmp = recToResult.get(rec);
				}

				tmp.add(res);
				recToResult.put(rec, tmp);

			}

		}

		ArrayList<RecordResult> ret = new ArrayList<RecordResult>();
		// numResults is the number of hits for the record across scans.
		for(Record rec : recToResult.keySet()) {

			ArrayList<HitResult> results = recToResult.get(rec);

			RecordResult rr = new RecordResult();
			rr.record = rec;
			rr.numResults = results.size();

			for(HitResult res: results) {

				int hitEss = res.attrEssHits.size();
				int hit = res.getHits().size();

				// -1.0 in minJaccardHit marks a record that has not been filled yet; the first hit
				// sets every min and max from itself.
				if(rr.minJaccardHit==-1.0) {
					rr.minJaccardSum = res.getJaccardSum();
					rr.maxJaccardSum = res.getJaccardSum();

					rr.minJaccardHit = res.getJaccardHit();
					rr.maxJaccardHit = res.getJaccardHit();

					rr.minJaccardEss = res.getJaccardEssential();
					rr.maxJaccardEss = res.getJaccardEssential();

					rr.minFragNum = res.getQueriedFragmentNum();
					rr.maxFragNum = res.getQueriedFragmentNum();

					// Sum and Hit extremes store the plain hit count, while the Ess extremes store
					// the count of essential hits.
					rr.minHitFragNumJaccardSum = hit;
					rr.maxHitFragNumJaccardSum = hit;

					rr.minHitFragNumJaccardHit = hit;
					rr.maxHitFragNumJaccardHit = hit;

					rr.minHitFragNumJaccardEss = hitEss;
					rr.maxHitFragNumJaccardEss = hitEss;
					continue;
				}

				if(res.getQueriedFragmentNum()<rr.minFragNum) {
					rr.minFragNum = res.getQueriedFragmentNum();
				}


				if(rr.maxFragNum<res.getQueriedFragmentNum()) {
					rr.maxFragNum = res.getQueriedFragmentNum();
				}


				// The comparisons are strict, so on ties the hit count from the first result seen
				// is kept.
				if(res.getJaccardSum()<rr.minJaccardSum) {
					rr.minJaccardSum = res.getJaccardSum();
					rr.minHitFragNumJaccardSum = hit;
				}

				if(res.getJaccardSum()>rr.maxJaccardSum) {
					rr.maxJaccardSum = res.getJaccardSum();
					rr.maxHitFragNumJaccardSum = hit;
				}

				if(res.getJaccardHit()<rr.minJaccardHit) {
					rr.minJaccardHit = res.getJaccardHit();
					rr.minHitFragNumJaccardHit = hit;
				}

				if(res.getJaccardHit()>rr.maxJaccardHit) {
					rr.maxJaccardHit = res.getJaccardHit();
					rr.maxHitFragNumJaccardHit = hit;
				}

				if(res.getJaccardEssential()<rr.minJaccardEss) {
					rr.minJaccardEss = res.getJaccardEssential();
					rr.minHitFragNumJaccardEss = hitEss;
				}

				if(res.getJaccardEssential()>rr.maxJaccardEss) {
					rr.maxJaccardEss = res.getJaccardEssential();
					rr.maxHitFragNumJaccardEss = hitEss;
				}


			}

			ret.add(rr);

		}

		// Sorting goes through an array and the list is refilled in sorted order.
		RecordResult[] array = ret.toArray(new RecordResult[0]);
		// Two records with max JaccardSum 0.4 and hit counts 3 and 5 sort as the one with 5 first.
		Arrays.sort(array, new Comparator<RecordResult>() {
			@Override
			public int compare(RecordResult arg0, RecordResult arg1) {

				double a = arg0.maxJaccardSum;
				double b = arg1.maxJaccardSum;

				if(a>b) {
					return -1;
				}else if(a<b) {
					return 1;
				}

				// The second key is the hit count recorded where JaccardSum reached its max.
				int a1 = arg0.maxHitFragNumJaccardSum;
				int b1 = arg1.maxHitFragNumJaccardSum;

				if(a1>b1) {
					return -1;
				}else if(a1<b1) {
					return 1;
				}


				// Final tie-break: more attributions come first; full ties return 0.
				int a2 = arg0.record.getNumberOfAttributions();
				int b2 = arg1.record.getNumberOfAttributions();

				if(a2>b2) {
					return -1;
				}else if(a2<b2) {
					return 1;
				}

				return 0;
			}
		});

		ret.clear();
		for(RecordResult r : array) {
			ret.add(r);
		}

		return ret;
	}

	/**
	 * Sets both margins for this scan, filters its ions, searches and returns the sorted hits that
	 * pass the parent-mass and hit-count limits. It returns an empty list rather than null when
	 * nothing is found.
	 */
	public static ArrayList<HitResult> doFlavonoidSearch(FlavonoidSearch fs, MsnScan scan,
			ParamMsnToFlavonoidSearch paramFS) {

		// Level 2 or 3 picks its own precursor margin; other levels use the general one.
		double marginMassPrecursor = paramFS.marginMassPrecursor;
		if(scan.msLevel==2) {
			marginMassPrecursor = paramFS.marginMassPrecursorMs2;
		}else if(scan.msLevel==3){
			marginMassPrecursor = paramFS.marginMassPrecursorMs3;
		}
		fs.setMarginMassPrecursor(marginMassPrecursor);

		// The MSn margin depends on the scan's data type, FT or IT, with the general margin as
		// fallback.
		double marginMassMsn = paramFS.marginMassMsn;
		if(scan.dataType.equals(MsnScan.DATA_TYPE_RELATED_FT)) {
			marginMassMsn = paramFS.marginMassMsnFT;
		}else if(scan.dataType.equals(MsnScan.DATA_TYPE_RELATED_IT)) {
			marginMassMsn = paramFS.marginMassMsnIT;
		}
		fs.setMarginMassMsn(marginMassMsn);

		// Ion limits come from the parameters through the overload below.
		ArrayList<Double> msnMassList = getMsnListForFlavonoidSearch(scan.ions, paramFS);

		fs.setMsnMassData(msnMassList);
		fs.setMassPrecursor(scan.precursorMass);

		 ArrayList<HitResult> results = null;
		 // The search mode follows the parent-mass flag.
		 if(paramFS.limitParentMass) {
			 results = fs.executeCalculationAll();
		 }else {
			 results = fs.executeCalculation();
		 }

		 ArrayList<HitResult> ret = new ArrayList<HitResult>();

		// A scan with no result returns the empty list.
		if(results == null || results.size() <= 0) return ret;

		results = FlavonoidSearch.sortHitResults(results, 1);

		for(HitResult res : results) {

			// The compared mass is the owning compound's mass from its ">>" line, not the scan's
			// precursor.
			if(paramFS.limitParentMass) {
				double parent = res.getFsRecord().compoundMassProtonized;
				// Compound mass 611.160 and record mass 611.161 with margin 0.01 differ by 0.001,
				// so the hit is kept.
				double difParent = Math.abs(parent - scan.msnData.mass);
				if(difParent>=paramFS.marginParent) continue;
			}

			// With limitHitNum 2, hits matching one fragment are dropped.
			if(res.getHits().size()<paramFS.limitHitNum) continue;

			ret.add(res);

		}

		return ret;
	}



	/**
	 * Unpacks the parameter fields into the explicit-argument overload in its parameter order.
	 */
	public static ArrayList<Double> getMsnListForFlavonoidSearch(
			ArrayList<Ion> ions,
			ParamMsnToFlavonoidSearch paramFS) {

		return getMsnListForFlavonoidSearch(ions,
				paramFS.limitByIonNum, paramFS.limitByIonIntensityRatio,
				paramFS.limitByIonIntensityAbs, paramFS.limitIonNum,
				paramFS.limitIonIntensityRatio, paramFS.limitIonIntensityAbs);

	}

	/**
	 * Returns the masses of the kept ions, strongest first. Ions are sorted by descending
	 * intensity, and the count limit counts only ions that pass the intensity tests.
	 */
	public static ArrayList<Double> getMsnListForFlavonoidSearch(
			ArrayList<Ion> ions,
			boolean limitByIonNum, boolean limitByIonIntensityRatio, boolean limitByIonIntensityAbs,
			int limitIonNum, double limitIonIntensityRatio, double limitIonIntensityAbs) {

		ArrayList<Double> ret = new ArrayList<Double>();

		// Sorting works on an array copy, so the order of the caller's list is unchanged.
		Ion[] array = ions.toArray(new Ion[0]);
		// Descending by intensity; Arrays.sort on objects is stable, so equal intensities keep
		// their input order.
		Arrays.sort(array, new Comparator<Ion>() {
			@Override
			public int compare(Ion arg0, Ion arg1) {

				double a = arg0.intensity;
				double b = arg1.intensity;

				if(a<b) {
					return 1;
				}else if(a>b) {
					return -1;
				}

				return 0;
			}
		});

		// The ratio threshold is relative to the strongest ion. For example, a strongest intensity
		// of 2000 with a ratio of 0.1 gives a cutoff of 200. An empty ion list yields an empty
		// result.
		double maxInt = array.length>0 ? array[0].intensity : 0;
		double limitIntRatio = maxInt*limitIonIntensityRatio;
		int count = 0;

		// Intensities 1000, 600 and 80 with ratio 0.1 (cutoff 100) and a count limit of 2 keep the
		// masses of 1000 and 600 and then stop.
		for(Ion ion : array) {
			// The limit check comes before the filters, so the loop ends as soon as enough ions
			// are kept.
			if(limitByIonNum && count>=limitIonNum) break;

			// Because the array is sorted, once one ion falls below the ratio cutoff all later
			// ions do too.
			if(limitByIonIntensityRatio && ion.intensity<limitIntRatio) continue;

			if(limitByIonIntensityAbs && ion.intensity<limitIonIntensityAbs) continue;

			ret.add(ion.mass);
			count++;

		}

		return ret;

	}

	/**
	 * Stores the strongest ion of each scan as its base peak.
	 */
	public static void setBasePeakIntensity(HashMap<Integer, MsnData> idToMsnData) {

		for(Integer id : idToMsnData.keySet()) {

			MsnData md = idToMsnData.get(id);
			for(MsnScan scan : md.scans) {

				Ion maxIon = null;
				double max = 0;
				for(Ion ion : scan.ions) {

					// The first ion seeds the maximum, and later ions replace it only when
					// strictly stronger, so the first of equal maxima wins.
					if(maxIon==null) {
						maxIon = ion;
						max = ion.intensity;
					}

					if(max<ion.intensity) {
						maxIon = ion;
						max = ion.intensity;
					}

				}

				// A scan without ions gets null.
				scan.basePeakIon = maxIon;

			}

		}

	}

	/**
	 * Fills the caller's list and map from a file with ">>" compound lines, ">" scan lines and
	 * "mass\tintensity" ion lines. The filled list is also returned, optionally sorted by
	 * descending compound intensity.
	 */
	public static ArrayList<MsnData> getMsnData(File file,
			ArrayList<MsnData> ret,
			HashMap<Integer, MsnData> idToMsnData, boolean doSort) {

		ret.clear();
		idToMsnData.clear();

		// Both containers are already cleared, so a missing file leaves them empty.
		if(file==null || !file.exists() || !file.isFile()) return ret;

		BufferedReader in = null;
		try {

			in = new BufferedReader(new FileReader(file));

			MsnData data = null;
			MsnScan scan = null;

			String s;
			while( (s=in.readLine())!=null) {

				/*
			      0 - ID
			      1 - RT
			      2 - mass
			      3 - intensity
			      4 - adducts
			 */

				if(s.startsWith(">>")) {

					// On a new compound the pending scan is added to the previous compound before
					// that compound is stored.
					if(data!=null) {

						if(scan!=null) {
							data.scans.add(scan);
						}
						ret.add(data);

					}

					data = new MsnData();

					String[] line = s.split("\t");
					// substring(2) drops ">>", so a first field ">>12" gives id 12.
					data.id = Integer.parseInt(line[0].substring(2));
					data.rt = Double.parseDouble(line[1]);
					data.mass =  Double.parseDouble(line[2]);
					// Intensity and adducts are optional columns and stay unset when absent.
					if(line.length>3) {
						data.intensity = Double.parseDouble(line[3]);
					}
					if(line.length>4) {
						data.adducts = line[4];
					}

					// Reset so the next scan line does not add the already stored scan to the new
					// compound.
					scan = null;

				}else if(s.startsWith(">") && !s.startsWith(">>")) {

					// The finished scan joins the current compound, so a scan line must follow a
					// ">>" line.
					if(scan!=null) {
						data.scans.add(scan);
					}

					scan = new MsnScan();
					// The back-reference lets the parent-mass filter reach the compound's mass.
					scan.msnData = data;

					String[] line = s.split("\t");
					// The first three characters of the field are skipped and the rest is parsed
					// as the level number.
					scan.msLevel = Integer.parseInt(line[0].substring(3));
					scan.rt = Double.parseDouble(line[1]);
					scan.precursorMass =  Double.parseDouble(line[2]);
					scan.dataType = line[3];
					if(line.length>4) {
						scan.sourceFile = line[4];
					}else {
						scan.sourceFile = "";
					}

				}else {

					// Ion lines go to the most recent scan.
					String[] line = s.split("\t");
					Ion ion = new Ion();
					ion.mass = Double.parseDouble(line[0]);
					ion.intensity = Double.parseDouble(line[1]);
					scan.ions.add(ion);

				}

			}

			// Stores the last scan and compound, which no later header line would flush.
			if(scan!=null && data!=null) {
				data.scans.add(scan);
			}
			if(data!=null) ret.add(data);

		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if(in!=null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The map is built after parsing; a duplicate id keeps the compound read last.
		for(MsnData md : ret) {
			idToMsnData.put(md.id, md);
		}

		// Without sorting, the list keeps file order.
		if(!doSort) return ret;

		// Stable sort, so compounds with equal intensity keep their file order; the map is not
		// affected.
		MsnData[] array = ret.toArray(new MsnData[0]);
		Arrays.sort(array, new Comparator<MsnData>() {

			@Override
			public int compare(MsnData arg0, MsnData arg1) {

				double a = arg0.intensity;
				double b = arg1.intensity;

				if(a>b) {
					return -1;
				}else if(a<b) {
					return 1;
				}else {
					return 0;
				}

			}
		});

		ret.clear();
		for(MsnData md : array) {
			ret.add(md);
		}

		return ret;
	}

}
