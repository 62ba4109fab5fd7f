/*
 * Runs MFSearcher from the command line: it reads options into a ParamBatch, loads query masses
 * from a plain text list or a tab-separated CheckFile, checks every adduct against those loaded
 * into a ServiceMain, then searches each mass and writes tab-separated result files. doBatch leads
 * through doSearch and searchSingleWithFormulaPrediction to searchAndOutputWithFormulaPrediction,
 * which calls searchOne once per mass and tolerance. Every search shares one ServiceMain whose
 * param flags and data.searchResultFiltered are overwritten by each call, so hits must be copied
 * out before the next search. searchSingle and searchAndOutput form a single-search path that
 * writes full hit lists plus a top-hit table.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import jp.or.telvelio.sakurai.tools.mfsearcher.MFSearcherMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity.HitSummary;
import jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity.InputData;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.LogicMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ManagerMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

import org.apache.oro.text.perl.Perl5Util;

public class LogicBatch {
	/**
	 * Values compared against ParamBatch.inputFileType; text is the default and "-f mcv" selects
	 * the CheckFile reader.
	 */
	private static final int FILE_FORMAT_MCV_CHECKFILE = 0;
	private static final int FILE_FORMAT_TEXT = 1;
	/**
	 * Inclusive upper bound for tolerances; getPpms keeps only values in the range (0, 100].
	 */
	private static final double ppmLimit = 100d;
	
	/**
	 * Help wins over every other option. The remaining checks return early with a message and
	 * without printing "Finished." when -i is missing or names no existing file, or when a ppm
	 * list holds a non-number.
	 */
	public static void doBatch(String[] args) {
		if (isSetOption(args, "-h") || isSetOption(args, "-v")) {
			System.out.println(getHelp());
			return;
		}
		
		ParamBatch p = new ParamBatch();
		
		p.inputFile = selectOptionFile(args, "-i");
		if (p.inputFile == null) {
			System.out.println("Some parameters may be wrong.");
			return;
		}
		
		p.inputFileType = FILE_FORMAT_TEXT;
		// getOptionValueString gives "" rather than null for an absent option, so a missing -f, or
		// any value other than "mcv", keeps the text format.
		String ftype = getOptionValueString(args, "-f");
		if (ftype.equals("mcv")) p.inputFileType = FILE_FORMAT_MCV_CHECKFILE;
		
		p.outputDir = selectOptionFileOutput(args, "-od");
		// selectOptionFileOutput does not require the directory to exist; the search methods
		// create missing parent directories with mkdirs before opening files.
		if (p.outputDir == null) p.outputDir = p.inputFile.getAbsoluteFile().getParentFile();
		p.dbStr = getOptionValueString(args, "-db");
		
		String fn = p.inputFile.getName();
		// The three output names prefix the input file name, e.g. input data.txt with -od out
		// gives out/ResFormula_data.txt, out/ResDatabase_data.txt and out/ResSummary_data.txt.
		p.outFileAllExMass = new File(p.outputDir + File.separator + "ResFormula_" + fn);
		p.outFileAllUC2 = new File(p.outputDir + File.separator + "ResDatabase_" + fn);
		p.summaryFile = new File(p.outputDir + File.separator + "ResSummary_" + fn);
		
		// An absent option yields "", and Double.parseDouble("") throws NumberFormatException, so
		// a missing -fppms or -dppms is reported as wrong values.
		String fppms = getOptionValueString(args, "-fppms");
		String dppms = getOptionValueString(args, "-dppms");
		
		try {
			p.trialPpmsExMass = getPpms(fppms);
		} catch (NumberFormatException e) {
			System.out.println("Ppm values for formula prediction (-fppms) are wrong. " + fppms);
			return;
		}
		
		try {
			p.trialPpmsUC2 = getPpms(dppms);
		} catch (NumberFormatException e) {
			System.out.println("Ppm values for database search (-dppms) are wrong. " + dppms);
			return;
		}
		
		// An empty -db string stops the run here, after the ppm lists have been checked.
		if (p.inputFile == null || p.outputDir == null || p.dbStr.equals("")) {
			System.out.println("Some parameters may be wrong.");
		} else {
			doSearch(p);
		}
		
		System.out.println("Finished.");
		
	}
	
	/**
	 * Lines are joined with the platform line separator so the help prints natively on each
	 * system.
	 */
	private static String getHelp() {
		String sep = System.getProperty("line.separator");
		
		String ret = "";
		
		ret += "MFSearcher version " + MFSearcherMain.VERSION + sep;
		ret += sep;
		ret += "Run GUI:" + sep;
		ret += "  java -jar MFSearcher.jar" + sep;
		ret += sep;
		ret += "Run as command line:" + sep;
		ret += "  java -jar MFSearcher.jar [Options]" + sep;
		ret += "Options:" + sep;
		ret += "  -i : (required) path to input file." + sep;
		ret += "  -f : (optional) format of the input file." + sep;
		ret += "          txt: text file <default>" + sep;
		ret += "          mcv: MassChroViewer CheckFile format" + sep;
		ret += "  -od: (optional) path to output directory. " + sep;
		ret += "          if omitted, the directory of the input file is used." + sep;
		ret += "  -db: (required) signatures for compound databases for search." + sep;
		ret += "          multiple signatures can be set concatenated with commas (without spaces)." + sep;
		ret += "          [Signatures]"  + sep;
		ret += "          KG: KEGG"  + sep;
		ret += "          KN: KNApSAcK"  + sep;
		ret += "          HM: HMDB"  + sep;
		ret += "          LM: LIPID MAPS"  + sep;
		ret += "          FL: FlavonoidViewer"  + sep;
		ret += "          PC: PubChem"  + sep;
		ret += "          UN: UNPD"  + sep;
		ret += "          [Example] -db KG,FL,HM,LM"  + sep;
		ret += "  -fppms: (required) mass torelance ppms (<= 100) for formula prediction." + sep;
		ret += "             multiple values can be set concatenated with commas (without spaces)." + sep;
		ret += "             [Example] -fppms 1,3,5" + sep;
		ret += "  -dppms: (required) mass torelance ppms (<= 100)for database search." + sep;
		ret += "             multiple values can be set concatenated with commas (without spaces)." + sep;
		ret += "             [Example] -dppms 3,5,10" + sep;
		ret += "  -v: show version and this help" + sep;
		ret += "  -h: show version and this help" + sep;
		ret += sep;
		ret += "Command line examples:" + sep;
		ret += sep;
		ret += "Three types of input files can be used." + sep;
		ret += "1) A text file as a list of mass values" + sep;
		ret += "java -jar MFSearcher.jar -i sample_file/input_text_plain.txt -od outdir_plain -db KG,KN,FL,HM,LM -fppms 1,3,5 -dppms 3,5,15" + sep;
		ret += sep;
		ret += "2) A text file as a list of pairs of mass value and adduct (separated by tab)." + sep;
		ret += "The adduct should be defined in the conf/adduct.ini file." + sep;
		ret += "java -jar MFSearcher.jar -i sample_file/input_text.txt -od outdir_text -db KG,KN,FL,HM,LM -fppms 1,3,5 -dppms 3,5,15" + sep;
		ret += sep;
		ret += "3) MassChroViewer CheckFile (generated by MassChroViewer or PowerGetBatch)." + sep;
		ret += "java -jar MFSearcher.jar -i sample_file/input_mcv_checkFile.txt -f mcv -od outdir_mcv -db KG,KN,FL,HM,LM -fppms 1,3,5 -dppms 3,5,15" + sep;
		return ret;
	}
	
	/**
	 * Splits on commas, parses each entry, silently drops values outside (0, 100] and sorts the
	 * rest, e.g. "5,1,200,3" gives [1.0, 3.0, 5.0]. Any non-numeric entry throws
	 * NumberFormatException to the caller; if every value is dropped the result is empty and the
	 * tolerance loops that use it never run.
	 */
	private static double[] getPpms(String s) throws NumberFormatException {
		String[] values = s.split(",");
		ArrayList<Double> ppms = new ArrayList<>();
		try {
			for (String v : values) {
				double d = Double.parseDouble(v);
				if (0 < d  && d <= ppmLimit)
				ppms.add(d);
			}
		} catch (NumberFormatException e) {
			throw e;
		}
		
		double[] ret = new double[ppms.size()];
		for (int i = 0; i < ppms.size(); i++) ret[i] = ppms.get(i);
		
		// Ascending order matters: the tolerance loops stop at the first value that gives hits, so
		// the tightest tolerance with hits is the one reported.
		Arrays.sort(ret);
		
		return ret;
	}

	/**
	 * Builds one ServiceMain for the whole run and fixes the batch settings before handing off to
	 * the formula-prediction path.
	 */
	private static void doSearch(ParamBatch p) {
		ServiceMain mfs = new ServiceMain(0);
		// server URL and proxy from conf/system.ini, as in the window modes
		mfs.setProxy();
		
		ManagerMFSearcher manager = ManagerMFSearcher.getInstance();
		// The adduct definitions file comes from the shared ManagerMFSearcher singleton, not from
		// the command line.
		p.adductFile = manager.data.adductFile;
		
		p.outFileN2d = p.outputFile;
		p.outFile2 = p.summaryFile;
		// With searchOnlyChecked false, unchecked CheckFile records are searched like the rest.
		p.searchOnlyChecked = false;
		// A zero shift leaves each input mass unchanged when it is added in the record loops.
		p.massDif = 0;
		p.searchN2d = true;
		p.forceMolecularIon = false;

		searchSingleWithFormulaPrediction(mfs, p);
		
	}

	/**
	 * Loads the records, validates every adduct, enables the databases named in dbStr, then runs
	 * one search per record through searchAndOutput at margin p.ppm. Output goes to outFileN2d
	 * and, when outFile2 is set, to a top-hit table with a header row.
	 */
	public static void searchSingle(ServiceMain mfs, ParamBatch p) {
		
		ArrayList<CheckFileRecord> recs = null;
		ArrayList<InputData> data = null;
		
		// Exactly one of recs and data is filled; the later branches test the same inputFileType,
		// so the null list is never read.
		if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
			recs = getCheckFileData(p.inputFile, false);
			System.out.println(recs.size());
		} else {
			data = loadInputFile(p.inputFile);
			System.out.println(data.size());
		}
		
		mfs.setAdductFile(p.adductFile);
		
		// One unknown adduct aborts the whole run before any output file is opened.
		boolean test = false;
		if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
			test = checkAdducts(mfs, recs);
		} else {
			test = checkAdductsText(mfs, data);
		}
		if (!test) {
			System.out.println("Invalid adduct is in the CheckFile.");
			return;
		}
		
		mfs.param.marginMass = p.ppm;
		mfs.param.isPpmMarginMass = p.isMassMarginPPm;
		mfs.param.searchN2D = p.searchN2d;
		mfs.param.searchDbExactmass = false;
		mfs.param.searchDbExactmass_hr2 = false;
		mfs.param.searchDbFlavViewer = false;
		mfs.param.searchDbHmdb = false;
		mfs.param.searchDbKegg = false;
		mfs.param.searchDbKnapsack = false;
		mfs.param.searchDbKomics = false;
		mfs.param.searchDbLipidMaps = false;
		mfs.param.searchDbPep1000 = false;
		mfs.param.searchDbPubchem = false;
		mfs.param.searchDbUnpd = false;
		
		// Matching is by substring, so separators and order in dbStr do not matter: "KG,HM" and
		// "HMKG" both enable KEGG and HMDB.
		if (p.dbStr.contains("KG")) mfs.param.searchDbKegg = true;
		if (p.dbStr.contains("KN")) mfs.param.searchDbKnapsack = true;
		if (p.dbStr.contains("FL")) mfs.param.searchDbFlavViewer = true;
		if (p.dbStr.contains("HM")) mfs.param.searchDbHmdb = true;
		if (p.dbStr.contains("LM")) mfs.param.searchDbLipidMaps = true;
		if (p.dbStr.contains("UN")) mfs.param.searchDbUnpd = true;
		if (p.dbStr.contains("PC")) mfs.param.searchDbPubchem = true;
		
		PrintWriter outN2d = null;
		PrintWriter out2 = null;
		
		if (!p.outFileN2d.getParentFile().exists()) p.outFileN2d.getParentFile().mkdirs();
		if (p.outFile2 != null && !p.outFile2.getParentFile().exists()) p.outFile2.getParentFile().mkdirs();
		
		Perl5Util util = new Perl5Util();
		
		try {
			// FileWriter truncates an existing file, so each run replaces earlier results.
			outN2d = new PrintWriter(new FileWriter(p.outFileN2d));
			if (p.outFile2 != null) {
				out2 = new PrintWriter(new FileWriter(p.outFile2));
				out2.println(getTopHitFileHeader());
			}
			
			
			if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
				int count = 0;
				for (CheckFileRecord rec : recs) {
					
					String idLabel = rec.id;
					// Skipped records still get a row holding only their id, so the summary keeps
					// one line per record.
					if (p.searchOnlyChecked && (rec.checked == false)) {
						if (p.outFile2 != null) out2.println(idLabel);
						continue;
					}
					
					double mass = rec.mass + p.massDif;
					String adductOrg = rec.adduct;
					searchAndOutput(mfs, p, mass, adductOrg, idLabel, outN2d, out2, util);
				}
			} else {
				int count = 0;
				for (InputData d : data) {
					count++;
					// Text-input ids are 1-based positions in the loaded list; comment lines
					// removed by loadInputFile are not counted.
					String idLabel = count + "";
					
					double mass = d.mass + p.massDif;
					String adductOrg = d.adduct;
					searchAndOutput(mfs, p, mass, adductOrg, idLabel, outN2d, out2, util);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outN2d != null) outN2d.close();
			if (out2 != null) out2.close();
		}
		
		
	}
	
	
	/**
	 * Runs two searches for one mass: a database search with N2D on and the databases named in
	 * dbStr, then an exact-mass formula search with every database off and the hr2 flag on. Each
	 * tries its tolerances in ascending order and keeps the hits from the first tolerance that
	 * finds any. It then writes one summary row and, for each search with hits, a detail row.
	 */
	private static void searchAndOutputWithFormulaPrediction(ServiceMain mfs, ParamBatch p, double mass,
			String adductOrg, String idLabel, ArrayList<String> labels, PrintWriter outAllUC2, PrintWriter outAllExMass, PrintWriter outSummary) {
		
		String adduct = adductOrg;
		// With forceMolecularIon, [M+H]+ and [M-H]- become [M]+ and [M]-; any other adduct writes
		// a bare id row and is not searched.
		if (p.forceMolecularIon) {
			if (adductOrg.equals("[M+H]+")) {
				adduct = "[M]+";
			} else if (adductOrg.equals("[M-H]-")) {
				adduct = "[M]-";
			} else {
				outSummary.println(idLabel);
				return;
			}
		}
		
		//UC2
		mfs.param.searchN2D = true;
		// The flags are rebuilt from dbStr on every call because the exact-mass block below clears
		// them for the previous record.
		mfs.param.searchDbExactmass_hr2 = false;
		mfs.param.searchDbKegg = false;
		mfs.param.searchDbKnapsack = false;
		mfs.param.searchDbFlavViewer = false;
		mfs.param.searchDbHmdb = false;
		mfs.param.searchDbLipidMaps = false;
		mfs.param.searchDbUnpd = false;
		mfs.param.searchDbPubchem = false;
		
		if (p.dbStr.contains("KG")) mfs.param.searchDbKegg = true;
		if (p.dbStr.contains("KN")) mfs.param.searchDbKnapsack = true;
		if (p.dbStr.contains("FL")) mfs.param.searchDbFlavViewer = true;
		if (p.dbStr.contains("HM")) mfs.param.searchDbHmdb = true;
		if (p.dbStr.contains("LM")) mfs.param.searchDbLipidMaps = true;
		if (p.dbStr.contains("UN")) mfs.param.searchDbUnpd = true;
		if (p.dbStr.contains("PC")) mfs.param.searchDbPubchem = true;
		
		
		HitSummary summaryUC2 = new HitSummary();
		// Example: with trialPpmsUC2 [3, 5, 15], no hits at 3 and hits at 5, the summary records
		// tolerance 5 and 15 is never tried. With no hits at all, summaryUC2 keeps the last
		// tolerance and an empty result list.
		for (double tol : p.trialPpmsUC2) {
			summaryUC2 = new HitSummary();
			summaryUC2.hitTolerance = tol;
			mfs.param.marginMass = tol;
			// searchOne reads the tolerance from mfs.param.marginMass, set on the line above.
			searchOne(mfs, mass, adduct, mfs.param.searchN2D);
			if (mfs.data.searchResultFiltered.size() > 0) {
				// The hits are copied because the next searchOne call overwrites
				// mfs.data.searchResultFiltered.
				summaryUC2.results.addAll(mfs.data.searchResultFiltered);
				summaryUC2.setSummary();
				break;
			}
		}
		
		//Exact Mass
		mfs.param.searchN2D = false;
		mfs.param.searchDbExactmass_hr2 = true;
		mfs.param.searchDbKegg = false;
		mfs.param.searchDbKnapsack = false;
		mfs.param.searchDbFlavViewer = false;
		mfs.param.searchDbHmdb = false;
		mfs.param.searchDbLipidMaps = false;
		mfs.param.searchDbUnpd = false;
		mfs.param.searchDbPubchem = false;
		HitSummary summaryEx = new HitSummary();
		// Same first-hit tolerance loop for the exact-mass search; no setSummary call is made on
		// this summary.
		for (double tol : p.trialPpmsExMass) {
			summaryEx = new HitSummary();
			summaryEx.hitTolerance = tol;
			mfs.param.marginMass = tol;
			searchOne(mfs, mass, adduct, mfs.param.searchN2D);
			if (mfs.data.searchResultFiltered.size() > 0) {
				summaryEx.results.addAll(mfs.data.searchResultFiltered);
				break;
			}
		}
		
		
		// Row starts with the id, the exact-mass hit count, the first hit's formula and the
		// tolerance that found it; three tabs stand in for these when there are no hits.
		String outStr = idLabel;
		if (summaryEx.results.size() > 0) {
			outStr += "\t" + summaryEx.results.size();
			outStr += "\t" + summaryEx.results.get(0).getMF();
			outStr += "\t" + summaryEx.hitTolerance;
		} else {
			outStr += "\t\t\t";
		}
		if (summaryUC2.results.size() <= 0) {
			// Padding uses one tab per column of the summary header, one for the database hit ppm
			// and one per database label, e.g. 4 header columns and 3 labels give 8 tabs.
			int rep = HitSummary.getPrintStringSummaryHeaderHeader().split("\t").length;
			rep++; //UC2 hit ppm
			rep += labels.size();
			for (int i = 0; i < rep; i++) {
				outStr += "\t";
			}
		} else {
			outStr += "\t" + summaryUC2.getPrintStringSummary();
			outStr += "\t" + summaryUC2.hitTolerance;
			outStr += "\t" + summaryUC2.getPrintStringHitNumByDb(labels);
		}
		System.out.println(outStr + "\t" + "1");
		
		// Detail files get rows only for records with hits, so their rows are not one per input
		// record.
		if (outAllUC2 != null && summaryUC2.results.size() > 0) {
				outAllUC2.println(summaryUC2.getPrintStringAll(idLabel));
		}
		if (outAllExMass != null && summaryEx.results.size() > 0) {
			outAllExMass.println(summaryEx.getPrintStringAllExMass(idLabel));
		}
		if (outSummary != null) outSummary.println(outStr);
	}
	
	/**
	 * Searches one mass with the current param settings. Each result's compound ID is tallied into
	 * four tag counts. Hits go to outN2d as a ">" line with the id, total and counts, followed by
	 * one line per result; a top-hit row goes to out2 and the console. A mass with no hits writes
	 * only its id to out2.
	 */
	private static void searchAndOutput(ServiceMain mfs, ParamBatch p, double mass, String adductOrg, String idLabel,
			PrintWriter outN2d, PrintWriter out2, Perl5Util util) {
		
		ArrayList<ClassDBSearchResult> resN2d = new ArrayList<>();
		
		String adduct = adductOrg;
		if (p.forceMolecularIon) {
			if (adductOrg.equals("[M+H]+")) {
				adduct = "[M]+";
			} else if (adductOrg.equals("[M-H]-")) {
				adduct = "[M]-";
			} else {
				out2.println(idLabel);
				return;
			}
		}
		
		//N2D
		searchOne(mfs, mass, adduct, mfs.param.searchN2D);
		// Results are copied out of the shared ServiceMain before the count helpers read them.
		resN2d.addAll(mfs.data.searchResultFiltered);

		if (resN2d.size() > 0) {
			int countMod = countModHits(resN2d);
			int countChar = countCharHits(resN2d, util);
			int countFrg = countFrgHits(resN2d, util);
			int countRad = countRadHits(resN2d, util);
			
			outN2d.println(">" + idLabel + "\t" + resN2d.size() + "\t"  + countMod + "\t" + countChar + "\t" + countFrg + "\t" + countRad);
			for (ClassDBSearchResult res : resN2d) {
				outN2d.println(res.toString());
			}
			if (out2 != null) {
				String outStr = getOutputStringTopHit(idLabel, resN2d, countMod, countChar, countFrg, countRad);
				out2.println(outStr);
				System.out.println(outStr);
			}
			
		} else {
			if (out2 != null) {
				out2.println(idLabel);
			}
		}
		
	}

	/**
	 * Loads and validates the input like searchSingle, then opens each of the three writers only
	 * when its file is set. On an invalid adduct it returns silently apart from the line printed
	 * by the check.
	 */
	public static void searchSingleWithFormulaPrediction(ServiceMain mfs, ParamBatch p) {
		
		ArrayList<CheckFileRecord> recs = null;
		ArrayList<InputData> data = null;
		
		if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
			recs = getCheckFileData(p.inputFile, false);
			System.out.println(recs.size());
		} else {
			data = loadInputFile(p.inputFile);
			System.out.println(data.size());
		}
		
		mfs.setAdductFile(p.adductFile);
		
		boolean test = false;
		if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
			test = checkAdducts(mfs, recs);
		} else {
			test = checkAdductsText(mfs, data);
		}
		if (!test) {
			return;
		}
		
		mfs.param.marginMass = p.ppm;
		mfs.param.isPpmMarginMass = p.isMassMarginPPm;
		
		PrintWriter outAllUC2 = null;
		PrintWriter outAllExMass = null;
		PrintWriter outSummary = null;
		
		if (p.outFileAllUC2 != null && !p.outFileAllUC2.getParentFile().exists()) p.outFileAllUC2.getParentFile().mkdirs();
		if (p.outFileAllExMass != null && !p.outFileAllExMass.getParentFile().exists()) p.outFileAllExMass.getParentFile().mkdirs();
		if (p.summaryFile != null && !p.summaryFile.getParentFile().exists()) p.summaryFile.getParentFile().mkdirs();
		
		try {

			// The database flags must be set before getDbLabelsSearched, which builds its labels
			// from the searcher's state.
			mfs.param.searchN2D = true;
			
			mfs.param.searchDbExactmass = false;
			mfs.param.searchDbExactmass_hr2 = false;
			mfs.param.searchDbPep1000 = false;
			mfs.param.searchDbKegg = false;
			mfs.param.searchDbKnapsack = false;
			mfs.param.searchDbFlavViewer = false;
			mfs.param.searchDbHmdb = false;
			mfs.param.searchDbLipidMaps = false;
			mfs.param.searchDbUnpd = false;
			mfs.param.searchDbPubchem = false;

			if (p.dbStr.contains("KG")) mfs.param.searchDbKegg = true;
			if (p.dbStr.contains("KN")) mfs.param.searchDbKnapsack = true;
			if (p.dbStr.contains("FL")) mfs.param.searchDbFlavViewer = true;
			if (p.dbStr.contains("HM")) mfs.param.searchDbHmdb = true;
			if (p.dbStr.contains("LM")) mfs.param.searchDbLipidMaps = true;
			if (p.dbStr.contains("UN")) mfs.param.searchDbUnpd = true;
			if (p.dbStr.contains("PC")) mfs.param.searchDbPubchem = true;
			
			// This label order fixes both the per-database header columns and the per-database hit
			// columns written for every record.
			ArrayList<String> labels = ServiceMFSearcher.getDbLabelsSearched(mfs);
			
			String outHeader = "";
			
			// Column order here matches the row built in searchAndOutputWithFormulaPrediction:
			// exact-mass fields, summary fields, database tolerance, then one column per label.
			outHeader += "No.\t#ExFromula\tTopFormula\tMarginPpmExFound";
			outHeader += "\t" + HitSummary.getPrintStringSummaryHeaderHeader();
			outHeader += "\t" + "MarginPpmUC2Found";
			
			for (String label : labels) {
				outHeader += "\t" + label;
			}
			System.out.println(outHeader);
			
			if (p.outFileAllUC2 != null) {
				outAllUC2 = new PrintWriter(new FileWriter(p.outFileAllUC2));
				outAllUC2.println(HitSummary.getPrintStringAll());
			}
			if (p.outFileAllExMass != null) {
				outAllExMass = new PrintWriter(new FileWriter(p.outFileAllExMass));
				outAllExMass.println(HitSummary.getPrintStringAllExMassHeader());
			}
			if (p.summaryFile != null) {
				outSummary = new PrintWriter(new FileWriter(p.summaryFile));
				outSummary.println(outHeader);
			}
			
			if (p.inputFileType == FILE_FORMAT_MCV_CHECKFILE) {
				int count = 0;
				boolean start = false;
				for (CheckFileRecord rec : recs) {
					
					String idLabel = rec.id;
					
					if (p.searchOnlyChecked && (rec.checked == false)) {
						if (p.outFile2 != null) outSummary.println(idLabel);
						continue;
					}
					
					double mass = rec.mass + p.massDif;
					String adductOrg = rec.adduct;
					searchAndOutputWithFormulaPrediction(mfs, p, mass, adductOrg, idLabel, labels, outAllUC2, outAllExMass, outSummary);
				}

			} else {
				int count = 0;
				boolean start = false;
				for (InputData d : data) {
					count++;
					String idLabel = count + "";
					
					double mass = d.mass + p.massDif;
					String adductOrg = d.adduct;

					searchAndOutputWithFormulaPrediction(mfs, p, mass, adductOrg, idLabel, labels, outAllUC2, outAllExMass, outSummary);

				}

			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outAllUC2 != null) outAllUC2.close();
			if (outAllExMass != null) outAllExMass.close();
			if (outSummary != null) outSummary.close();
			
		}
	}

	/**
	 * The top formula is the formula of the first result, and topResults holds the results sharing
	 * it. Example: formulas A, A, B give 3 results, 2 distinct formulas, 2 top results and top
	 * formula A. Names and compound IDs of every result are joined with ";".
	 */
	private static String getOutputStringTopHit(String id, ArrayList<ClassDBSearchResult> resN2d, int countMod, int countChar, int countFrg, int countRad) {
		
		HashSet<String> formulae = new HashSet<>();
		HashSet<ClassDBSearchResult> topResults = new HashSet<>();
		String topFormula = "";
		
		for (ClassDBSearchResult res : resN2d) {
			formulae.add(res.getMF());
			if (topFormula.equals("")) topFormula = res.getMF();
			if (topFormula.equals(res.getMF())) topResults.add(res);
		}
		
		String annot = "";
		for (ClassDBSearchResult res : resN2d) {
			if (!annot.equals("")) annot += ";";
			String name = res.getCompoundName();
			// Tabs inside a name are replaced so the name cannot split the tab-separated row.
			if (name.contains("\t")) {
				name = name.replaceAll("\t", " ");
			}
			annot += name;
		}
		
		String[] annots = annot.split(";");
		String annotTrim = annot;
		// The joined names are cut to 200 characters plus "..." to keep rows short; the name count
		// below is taken before cutting.
		if (annot.length() > 200) {
			annotTrim = annot.substring(0, 200) + "...";
		}
		
		String cids = "";
		for (ClassDBSearchResult res : resN2d) {
			if (!cids.equals("")) cids += ";";
			cids += res.getCompoundID();
		}
		
		
		String outStr = id;
		outStr  += "\t" + resN2d.size();
		outStr  += "\t" + formulae.size();
		outStr  += "\t" + topResults.size();
		outStr  += "\t" + topFormula;
		outStr  += "\t" + countMod;
		outStr  += "\t" + countChar;
		outStr  += "\t" + countFrg;
		outStr  += "\t" + countRad;
		String head = "";
		// A "(n names) " prefix is added only when the joined names split into more than one part.
		if (annots.length > 1) head += "(" + annots.length + " names) ";
		outStr  += "\t" + head + annotTrim;
		outStr  += "\t" + cids;

		return outStr;
	}

	/**
	 * Blank adducts are allowed and skipped. Only the text before the first comma is compared with
	 * each Adduct title, e.g. "[M+H]+, x" is matched as "[M+H]+". Returns false at the first
	 * unknown adduct, reporting its 1-based position in the list. Each match also sets
	 * adductSelected, which searchOne resets before each search.
	 */
	private static boolean checkAdductsText(ServiceMain mfs, ArrayList<InputData> data) {
		int count = 0;
		for (InputData d : data) {
			count++;
			if (d.adduct.equals("")) continue;
			boolean found = false;
			String adTitle = "";
			for (Adduct ad : mfs.data.adducts) {
				adTitle = d.adduct;
				if (adTitle.contains(",")) {
					String[] els = adTitle.split(",");
					adTitle = els[0].trim();
				}
				if (adTitle.equals(ad.title)) {
					mfs.data.adductSelected = ad;
					found = true;
					break;
				}
			}
			if (!found) {
				System.out.println("WORNG ADDUCT: " + d.adduct + "\t" + adTitle + " in line " + count);
				return false;
			}
		}
		return true;
	}

	/**
	 * Same check for CheckFile records, but without the blank-adduct skip; the report shows the
	 * record id with the raw and trimmed adduct.
	 */
	private static boolean checkAdducts(ServiceMain mfs, ArrayList<CheckFileRecord> recs) {
		for (CheckFileRecord rec : recs) {
			boolean found = false;
			String adTitle = "";
			for (Adduct ad : mfs.data.adducts) {
				adTitle = rec.adduct;
				if (adTitle.contains(",")) {
					String[] els = adTitle.split(",");
					adTitle = els[0].trim();
				}
				if (adTitle.equals(ad.title)) {
					mfs.data.adductSelected = ad;
					found = true;
					break;
				}
			}
			if (!found) {
				System.out.println("WORNG ADDUCT: " + rec.id + "\t" + rec.adduct + "\t" + adTitle);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns an empty list when the file is missing. The first line is a header and is skipped.
	 * Columns 0 to 7 are required and parsed without a guard, so a short line or a bad number
	 * throws out of the method. Columns 8 and up are optional.
	 */
	public static ArrayList<CheckFileRecord> getCheckFileData(File file, boolean pickupLevel13c) {
		ArrayList<CheckFileRecord> ret = new ArrayList<>();
		
		if (!file.exists()) return ret;
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			int count = 0;
			String s;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					count++;
					continue;
				}
				String[] line = s.split("\t");
				CheckFileRecord rc = new CheckFileRecord();
				rc.id = line[0];
				rc.comment = line[1];
				rc.rt = Double.parseDouble(line[2]);
				rc.mass = Double.parseDouble(line[3]);
				rc.intensity = Double.parseDouble(line[4]);
				rc.checked = LogicMain.toB(line[5]);
				rc.adduct = line[6];
				rc.valid = LogicMain.toB(line[7]);
				if (line.length > 8) {
					// Column 8 holds either the 13C level or the component IDs, chosen by
					// pickupLevel13c; column 15, when present, overrides strComponentIds.
					if (pickupLevel13c) {
						if (!line[8].equals("")) rc.level13C = Integer.parseInt(line[8]);
					} else {
						rc.strComponentIds = line[8];
					}
				}
				if (line.length > 9)
					rc.charge = Integer.parseInt(line[9]);
				if (line.length > 10)
					rc.strAdductSignature = line[10];
				if (line.length > 11 && !line[11].equals(""))
					try {
						rc.massDeionized = Double.parseDouble(line[11]);
					} catch (NumberFormatException e) {
						// an unparsable value leaves massDeionized unset
					}
				if (line.length > 12)
					rc.fwhm = Double.parseDouble(line[12]);
				if (line.length > 13)
					rc.peakTopHeight = Double.parseDouble(line[13]);
				if (line.length > 14 && !line[14].equals(""))
					rc.group13cId = Double.parseDouble(line[14]);
				if (line.length > 15) {
					rc.strComponentIds = line[15];
				}
				rc.setData();

				
				// Records with zero or negative intensity or retention time are dropped after
				// setData has run.
				if (rc.intensity <= 0 || rc.rt <= 0) continue;
				
				ret.add(rc);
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
		return ret;
	}

	/**
	 * A compound ID is a comma-separated list of items split on ":"; a result counts once if any
	 * item's second part starts with "[", e.g. "a:[x]". The next three counters add a pattern test
	 * to this rule, so one result can count in several of the four categories.
	 */
	private static int countModHits(ArrayList<ClassDBSearchResult> resN2d) {
		int countMod = 0;
		for (ClassDBSearchResult res : resN2d) {
			String[] pairs = res.getCompoundID().split(",");
			for (String pair : pairs) {
				String[] el = pair.split(":");
				if (el.length > 1 && el[1].startsWith("[")) {
					countMod++;
					break;
				}
			}
		}
		return countMod;
	}

	private static int countCharHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util) {
		int countChar = 0;
		for (ClassDBSearchResult res : resN2d) {
			String[] pairs = res.getCompoundID().split(",");
			for (String pair : pairs) {
				String[] el = pair.split(":");
				// Counts bracket tags that contain a digit or a hyphen.
				if (el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*[\\d-].*\\]/", el[1])) {
					countChar++;
					break;
				}
			}
		}
		return countChar;
	}

	private static int countFrgHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util) {
		int countFrg = 0;
		for (ClassDBSearchResult res : resN2d) {
			String[] pairs = res.getCompoundID().split(",");
			for (String pair : pairs) {
				String[] el = pair.split(":");
				// Counts bracket tags that contain the letter "f".
				if (el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*f.*\\]/", el[1])) {
					countFrg++;
					break;
				}
			}
		}
		return countFrg;
	}

	private static int countRadHits(ArrayList<ClassDBSearchResult> resN2d, Perl5Util util) {
		int countRad = 0;
		for (ClassDBSearchResult res : resN2d) {
			String[] pairs = res.getCompoundID().split(",");
			for (String pair : pairs) {
				String[] el = pair.split(":");
				// Counts bracket tags that contain the letter "r".
				if (el.length > 1 && el[1].startsWith("[") && util.match("/^\\[.*r.*\\]/", el[1])) {
					countRad++;
					break;
				}
			}
		}
		return countRad;
	}

	/**
	 * Column order matches the row built by getOutputStringTopHit.
	 */
	private static String getTopHitFileHeader() {
		String out2Head = "ID";
		out2Head += "\t#Results";
		out2Head += "\t#Formula";
		out2Head += "\t#TopResults";
		out2Head += "\t" + "TopFormula";
		out2Head += "\t" + "#ResWithModified";
		out2Head += "\t" + "#ResWithCharged";
		out2Head += "\t" + "#ResWithFragmented";
		out2Head += "\t" + "#ResWithRadical";
		out2Head += "\t" + "Annotation";
		out2Head += "\t" + "CompID";
		return out2Head;
	}

	/**
	 * Sets the query mass, selects the adduct whose title equals the text before the first comma,
	 * sets the N2D flag and runs the search, which leaves its hits in mfs.data. When no title
	 * matches, it returns without searching and the results from the previous search stay in
	 * place.
	 */
	public static void searchOne(ServiceMain mfs, double mass, String adduct, boolean isN2D) {
		mfs.param.queryMass = mass;
		
		boolean found = false;
		for (Adduct ad : mfs.data.adducts) {
			String adductTmp = adduct;
			if (adductTmp.contains(",")) {
				String[] els = adductTmp.split(",");
				adductTmp = els[0].trim();
			}
			if (adductTmp.equals(ad.title)) {
				mfs.data.adductSelected = ad;
				found = true;
				break;
			}
		}
		if (!found) {
			return;
		}

		mfs.param.searchN2D = isN2D;
		mfs.doSearch();
	}

	private static void setAdduct(ManagerMFSearcher manager, String adductStr) {
		if (adductStr.equals("")) {
			return;
		}
	}
	
	/**
	 * Lines whose trimmed text starts with "//" or "#" are skipped; every other line is parsed by
	 * the InputData constructor. The first NumberFormatException stops reading, prints the 1-based
	 * file line number, and keeps the records already read.
	 */
	private static ArrayList<InputData> loadInputFile(File inFile) {
		ArrayList<InputData> ret = new ArrayList<>();
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				count++;
				if (s.trim().startsWith("//") || s.trim().startsWith("#")) continue;
				
				try {
					InputData d = new InputData(s);
					ret.add(d);
				} catch (NumberFormatException e) {
					System.out.println("Wrong number format in line " + count + " : " + s);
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
		
		return ret;
	}
	
    /**
     * Matches the exact token anywhere in args, including where it appears as another option's
     * value.
     */
    public static boolean isSetOption(String[] args, String key) {
        boolean ret = false;
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.equals(key)) {
                return true;
            }
        }
        return ret;
    }
    
    /**
     * Returns the token after the first occurrence of key, or "" when key is absent or is the last
     * argument. The token is taken as is, so "-i -od" gives "-od" as the value of -i.
     */
    public static String getOptionValueString(String[] args, String key) {
        String ret = "";
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.equals(key)) {
                if (i < args.length - 1) {
                    String name = args[i + 1];
                    ret = name;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns null when the option is absent, has no value or names a path that does not exist.
     */
    public static File selectOptionFile(String[] args, String key) {
    	File ret = null;
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.equals(key)) {
                if (i < args.length - 1) {
                    String name = args[i + 1];
                    ret = new File(name);
                    break;
                }
            }
        }
        if (ret == null || !ret.exists()) {
        	return null;
        }
        return ret;
    }
    
    /**
     * Unlike selectOptionFile, the path need not exist; null only means the option or its value is
     * missing.
     */
    public static File selectOptionFileOutput(String[] args, String key) {
    	File ret = null;
        for (int i = 0; i < args.length; i++) {
            String s = args[i];
            if (s.equals(key)) {
                if (i < args.length - 1) {
                    String name = args[i + 1];
                    ret = new File(name);
                    break;
                }
            }
        }
        if (ret == null) {
        	return null;
        }
        return ret;
    }
	
}
