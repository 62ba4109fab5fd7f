/*
 * Static helpers for a mass-spectrometry batch run. They read a batch list into BatchItem records,
 * check and resolve each item's files, load key=value parameters into its ParamMain, turn mzXML
 * input into plain-text MS1/MS2 peak lists, link MSn scans to precursor ions, and derive
 * log-intensity statistics that can set an automatic intensity cutoff. BatchItem and ParamMain
 * objects are changed in place, and the class holds no state of its own. checkAndSetBatchItems
 * fixes the order: paths are resolved before parameters load, and parameters load before the
 * checks that read job flags. makeMsFilesFromMzXML reads the isMainFileMzXML flag and the finding
 * margins those steps set, so it belongs after them; the remaining methods wrap command-line
 * option lookup and Swing file dialogs.
 */
package jp.or.telvelio.sakurai.powerget.batch.main;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MatchCondition;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.entity.KeyValue;
import jp.or.telvelio.sakurai.powerget.batch.main.entity.BatchItem;
import jp.or.telvelio.sakurai.powerget.batch.main.entity.ParamLabelMain;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

import org.apache.oro.text.perl.Perl5Util;

/**
 * All members are static; methods share data only through the BatchItem, ParamMain and Scan
 * objects passed in.
 */
public class LogicMain {
	
	/**
	 * Keeps dec-1 decimal places: factor is 10^(dec-1), the value is scaled, 0.5 is added and the
	 * int cast drops the fraction. Example: round(3.14159, 3) gives factor 100, 314.159 + 0.5 =
	 * 314.659, cast 314, result 3.14. The cast truncates toward zero, so round(-3.14159, 3) gives
	 * -313.659, cast -313, result -3.13.
	 */
	public static double round(double value, int dec) {
		double ret = 0;
		double factor = Math.pow(10, dec-1);
		ret = (int) (value * factor + 0.5d);
		ret /= factor;
		return ret;
	}
	
	/**
	 * １つのInputFileに対し、そのPrecursorIonsを識別する
	 */
	public static int findPrecursorIons(ArrayList<Scan> scans, double margin){
		// Returns how many MSn scans had precursor-scan ions but no candidate within ±margin.
		// Scans whose precursor scan has no ions are not counted. Scans without a precursorScan
		// are skipped.
		int failed = 0;
		// Each MSn scan is handled on its own; the only results are fields written onto the scan
		// and onto its candidate ions.
		for(Scan sc : scans) {
			// MS1 scans have no precursor, and an MSn scan whose precursorScan link was not set
			// cannot be searched, so both are passed over without affecting the failure count.
			if(sc.filter.msLevel <= 1 || sc.precursorScan == null) {
				continue;
			}

			ArrayList<Ion> ions = sc.precursorScan.ions;
			HashSet<Ion> candidates = new HashSet<Ion>();
			for(Ion ion : ions) {
				double mass = ion.mass;
				// Both window edges are exclusive: with precursor 500.0 and margin 0.5, ions at
				// exactly 499.5 or 500.5 are not candidates.
				if( (sc.filter.precursorMass - margin < mass) && (mass < sc.filter.precursorMass + margin) ) {
					candidates.add(ion);
				}
				// Only ions below the upper window edge and the first ion at or above it are ever
				// tested, so the ion list must be sorted by ascending mass. Example: precursor
				// 500.0, margin 0.5, ions 499.8, 500.1, 500.3 give candidates 499.8, 500.1 and
				// 500.3.
				if(sc.filter.precursorMass + margin <= mass) {
					break;
				}
			}
			if(ions.size() > 0 && candidates.size() == 0) {
				failed++;
			}
			// Scans with no candidate keep whatever precursorIonCandidates and precursorIon_*
			// values they already had.
			if(candidates.size() == 0) {
				continue;
			}
			// The candidate set is stored on the scan as is, so the two picks below are always
			// members of it.
			sc.precursorIonCandidates = candidates;

			// Find Highest intensity candidate
			double maxInt = 0;
			Ion maxIon = null;
			for(Ion ion : candidates) {
				// The null test makes the first candidate the pick even when every intensity is
				// zero; later ions replace it only with a strictly higher intensity, so among
				// equal intensities the HashSet iteration order decides.
				if(maxIon == null || maxInt < ion.intensity) {
					maxIon = ion;
					maxInt = ion.intensity;
				}
			}
			sc.precursorIon_maxInt = maxIon;
			// The link is written onto the ion itself, so when one ion is a candidate for several
			// MSn scans, the scan processed last owns its productScan.
			maxIon.productScan = sc;

			// Find Most Nearest m/z candidate
			maxIon = null;
			// Distance is absolute, so ions below and above the precursor mass rank alike; with
			// precursor 500.0, ions 499.9 and 500.1 tie at 0.1 and the one met first in the set
			// wins, since only a strictly smaller distance replaces it.
			double deltaMass = 0;
			for(Ion ion : candidates) {
				double nowDelta = Math.abs(sc.filter.precursorMass - ion.mass);
				if(maxIon == null) {
					maxIon = ion;
					deltaMass = nowDelta;
				} else if(nowDelta < deltaMass) {
					maxIon = ion;
					deltaMass = nowDelta;
				}
			}

			sc.precursorIon_nearestMass = maxIon;
			// If the nearest and the most intense candidate are different ions, both end up
			// pointing back to this scan.
			maxIon.productScan = sc;
		}
		return failed;
	}
	
	/**
	 * Reads the main peak-list file, takes log10 of each positive intensity, and computes mean,
	 * population variance, standard deviation and median of those logs. The results are printed,
	 * and when the auto intensity limit is on, a cutoff is written to
	 * param.paramPeakDetection.intensityLimit, so parameters must already be loaded and mainFile
	 * set.
	 */
	public static void calcIonDistribution(ParamMain param) {
		File file = param.mainFile;
		BufferedReader in = null;
		ArrayList<Double> data = new ArrayList<Double>();
		double ave = 0;
		// min and max start at -1 as unset markers; min is replaced by the first kept value below.
		double min = -1;
		double max = -1;
		try {
			in = new BufferedReader(new FileReader(file));
			String s = null;
			while( (s = in.readLine()) != null) {
				// Lines starting with ":" are scan headers in the format saveMsnFile writes, and
				// "#" lines are comments; only peak lines "mass<TAB>intensity" reach the parse.
				if(s.startsWith("#") || s.startsWith(":")) {
					continue;
				}
				String[] line = s.split("\t");
				// A non-numeric second column throws NumberFormatException, which the catch blocks
				// here do not handle.
				double intensity = toD(line[1]);
				// Zero and negative intensities are dropped because log10 is undefined for them;
				// they count toward no statistic.
				if(intensity > 0) {
					intensity = Math.log10(intensity);
					ave += intensity;
					data.add(intensity);
					if(min == -1) {
						min = intensity;
					}
					if(intensity < min) {
						min = intensity;
					}
					if(max < intensity) {
						max = intensity;
					}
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
		
		if(data.size() > 0) {
			ave /= data.size();
		}
		double var = 0;
		for(double d : data) {
			var += Math.pow(d - ave, 2d);
		}
		// Dividing by n, not n-1, gives the population variance.
		var /= data.size();
		double sd = Math.sqrt(var);
		Double[] sorted = data.toArray(new Double[0]);
		Arrays.sort(sorted);
		// For an even count this picks the upper of the two middle values: with 4 sorted values
		// the index is 2, the third value; with 5 it is also 2, the true middle.
		int index = (int) (data.size()/2d);
		double median = sorted[index];
		
		// The default cutoff sits two standard deviations above the median in log space and is
		// mapped back to linear intensity: median 4.0 and sd 0.5 give 10^5 = 100000.
		double cutoff = median + 2 * sd;
		cutoff = Math.pow(10, cutoff);
		
		// This older variant adds twice the variance instead of the SD; it is only printed, as
		// "Cutoff OLD".
		double test = median + 2 * var;
		test = Math.pow(10, test);
		
		if(param.paramPeakDetection.isAutoIntensityLimit) {
			double basePoint = 0;
			int center = param.paramPeakDetection.isAutoIntensityLimitCenter;
			double sdfactor = param.paramPeakDetection.isAutoIntensityLimitSdFactor;
			// Center code 0 uses the mean of logs and 1 the median; any other value prints a
			// message and returns before the statistics are printed, leaving intensityLimit
			// unchanged.
			if(center == 0) {
				basePoint = ave;
			} else if(center == 1) {
				basePoint = median;
			} else {
				System.out.println("Auto cutoff setting canceled due to an invalid number for" + 
						"isAutoIntensityLimitCenter parameter. ");
				return;
			}
			// Example: mean 3.5, sdfactor 3 and sd 0.4 give 3.5 + 1.2 = 4.7 in log space, about
			// 50119 as linear intensity.
			cutoff = basePoint + sdfactor * sd;
			cutoff = Math.pow(10, cutoff);
			
			param.paramPeakDetection.intensityLimit = cutoff;
		}
		
		System.out.println(String.valueOf(file.getName()));
		System.out.println("SD(log):\t"+String.valueOf(sd));
		System.out.println("Var(log):\t"+String.valueOf(var));
		System.out.println("mean(log):\t"+String.valueOf(ave));
		System.out.println("median(log):\t" + String.valueOf(median));
		System.out.println("Cutoff:\t"+String.valueOf(cutoff));
		System.out.println("Cutoff OLD:\t"+String.valueOf(test));
		System.out.println("Min:\t"+String.valueOf(Math.pow(10,min)));
		System.out.println("Max:\t"+String.valueOf(Math.pow(10, max)));
		System.out.println();
	}
	
	/**
	 * Copies the main and MS2 peak files into outputDir only when the copyMsFiles flag is set;
	 * each file is handled independently by copyMsFilesOne.
	 */
	public static void copyMsFiles(ParamMain param) {
		if(param.copyMsFiles) {
			copyMsFilesOne(param.mainFile, param.outputDir);
			copyMsFilesOne(param.ms2File, param.outputDir);
		}
	}
	
	private static void copyMsFilesOne(File file, File outDir) {
		// Null, missing or non-regular files are skipped quietly, so an item without an MS2 file
		// still copies its main file.
		if(file == null || !file.exists() || !file.isFile()) {
			return;
		}
		
		File outFile = new File(outDir + File.separator + file.getName());
		// An existing destination is left untouched, so reruns never overwrite earlier copies.
		if(outFile.exists()) {
			return;
		}
		
		if(!outDir.exists()) {
			// mkdirs also creates any missing parent folders of the output directory.
			outDir.mkdirs();
		}
		System.out.println("Copying file to output directory: " + file.getName());
		
		try {
			// Copy errors are only printed; the caller gets no signal of failure.
			Files.copy(file.toPath(), outFile.toPath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Builds one ClassMasterData per MS1 scan, in scan order, holding retention time, scan number,
	 * label, an ion table of mass and intensity, the summed intensity and the highest intensity.
	 * Scans of higher MS levels are left out.
	 */
	public static ClassMasterData[] getClassMasterData(ArrayList<Scan> allScans){
		// Get MS1 scan
		ArrayList<Scan> ms1Scans = new ArrayList<Scan>();
		for(Scan sc : allScans) {
			if(sc.filter.msLevel == 1) {
				ms1Scans.add(sc);
			}
		}
		
		// Set MasterData
		ArrayList<ClassMasterData> md = new ArrayList<ClassMasterData>();
		for(Scan sc : ms1Scans) {
			ClassMasterData tmp = new ClassMasterData();
			tmp.setRt(sc.rt);
			tmp.setScanNo(sc.scanNo);
			tmp.setLabel(sc.label);
			// setIonNum comes before the loop that writes getIon() rows, one row per ion index,
			// mass in column 0 and intensity in column 1.
			tmp.setIonNum(sc.ions.size());
			double totalInt = 0;
			// maxInt starts at 0, so a scan with no ions, or only non-positive intensities,
			// reports 0 as its maximum.
			double maxInt = 0;
			for(int i=0; i<sc.ions.size(); i++) {
				Ion ion = sc.ions.get(i);
				tmp.getIon()[i][0] = ion.mass;
				tmp.getIon()[i][1] = ion.intensity;
				if(maxInt < ion.intensity) {
					maxInt = ion.intensity;
				}
				totalInt += ion.intensity;
			}
			tmp.setTotalIonIntensity(totalInt);
			tmp.setMaxIonIntensity(maxInt);
			md.add(tmp);
		}
		ClassMasterData[] ret = md.toArray(new ClassMasterData[0]);
		return ret;
	}
	
	/**
	 * For each item still flagged as raw mzXML, parses all scans, writes MS1 scans and any MS2
	 * scans to text peak lists in the item's homeDir, and redirects the item and its ParamMain to
	 * those files. The precursor-finding margins come from ParamMain, so loadParameters must have
	 * run first.
	 */
	public static void makeMsFilesFromMzXML(ArrayList<BatchItem> items) {
		for(BatchItem item : items) {
			// Only for MzXML file
			if(!item.isMainFileMzXML) {
				// Items whose converted files checkAndSetFiles already found have this flag
				// cleared and are not converted again.
				continue;
			}

			double[] margins = item.paramMain.getMarginsFindPrec();
			ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzXmlFile(item.mainFile, 0, 0, 0, margins);
			ArrayList<Scan> ms1Scans = new ArrayList<Scan>();
			ArrayList<Scan> ms2Scans = new ArrayList<Scan>();
			for(Scan sc : allScans){
				if(sc.filter.msLevel == 1){
					// Only levels 1 and 2 are written; scans of level 3 and up are read but not
					// saved.
					ms1Scans.add(sc);
				}else if(sc.filter.msLevel == 2){
					ms2Scans.add(sc);
				}
			}

			String body = item.mainFile.getName();
			// Removing the last five characters strips "mzXML" but keeps the dot, so
			// "sample.mzXML" gives body "sample." and the files "sample.ms1.txt" and
			// "sample.ms2.txt", the same names checkAndSetFiles looks for.
			body = body.substring( 0, body.length()-5);

			File ms1File = new File(item.homeDir + File.separator + body + "ms1.txt");
			File ms2File = new File(item.homeDir + File.separator + body + "ms2.txt");

			saveMsnFile(ms1File, ms1Scans);
			// With no MS2 scans no MS2 file is written, and ms2File below is set to this path all
			// the same.
			if(ms2Scans.size() > 0) {
				saveMsnFile(ms2File, ms2Scans);
			}

			item.mainFile = ms1File;
			item.ms2File = ms2File;

			// ParamMain keeps its own copies of these paths, so both objects are updated for later
			// steps to see.
			item.paramMain.mainFile = item.mainFile;
			item.paramMain.ms2File = item.ms2File;
		}
	}
	
	public static void saveMsnFile(File file, ArrayList<Scan> scans) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(file));
			for(Scan sc : scans) {

				String coll = "";
				if(sc.filter.msLevel == 2) {
					coll = "ms2 "+sc.filter.precursorMass+"@cid00.00";
				}
				out.println( ": "+sc.scanNo+"\t"+ sc.rt + "\t" + coll);

				for(Ion ion : sc.ions) {
					out.println(String.valueOf(ion.mass) + "\t" + ion.intensity);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * Runs the validation steps in a fixed order and stops at the first one that returns false.
	 * checkAndSetFiles comes first because it verifies parameterFile and copies paths into
	 * ParamMain; loadParameters follows so the default ionization mode and job flags are known;
	 * the remaining checks read those loaded values.
	 */
	public static boolean checkAndSetBatchItems(ArrayList<BatchItem> items) {
		boolean ret = true;
		ret = checkAndSetFiles(items);
		if(ret == false) {
			return false;
		}
		
		for(BatchItem item : items) {
			// Each item's ParamMain receives its own parameter file, including any files that file
			// includes.
			LogicMain.loadParameters(item.parameterFile, item.paramMain);
		}
		
		ret = checkAndSetDefaultIonizationMode(items);
		if(ret == false) {
			return false;
		}
		
		ret = checkMFSearcherFile(items);
		if(ret == false) {
			return false;
		}
		
		ret = checkAnnotationFile(items);
		if(ret == false) {
			return false;
		}
		
		ret = checkRecalcAddutFiles(items);
		if(ret == false) {
			return false;
		}
		
		ret = checkOverwriteFile(items);
		
		return ret;
	}
	
	/**
	 * Only items with the peak editor overwrite job enabled need an extraFile, and it must be an
	 * existing regular file; a directory fails. The first bad item ends the check.
	 */
	private static boolean checkOverwriteFile(ArrayList<BatchItem> items) {
		boolean ret = true;
		
		for(BatchItem item : items) {
			if(!item.paramMain.jobSelection_peakEditor_overwrite) {
				continue;
			}
			
			File file = item.paramMain.extraFile;
			if(file == null || !file.exists() || !file.isFile()) {
				String mess = "No." + item.no + "\t" + "Invalid Check record file file:";
				if(file != null) {
					mess += ": " + file.getAbsolutePath();
				}
				System.out.println(mess);
				return false;
			}
		}
		
		return ret;
	}

	/**
	 * When recalcAdduct is enabled, both the adduct unit file and the repeat unit file must be
	 * existing regular files; the adduct file is checked first.
	 */
	private static boolean checkRecalcAddutFiles(ArrayList<BatchItem> items) {
		boolean ret = true;
		
		for(BatchItem item : items) {
			if(!item.paramMain.jobSelection_peakEditor_recalcAdduct) {
				continue;
			}
			
			File file = item.paramMain.adductUnitFile;
			if(file == null || !file.exists() || !file.isFile()) {
				String mess = "No." + item.no + "\t" + "Invalid adduct unit file:";
				if(file != null) {
					mess += ": " + file.getAbsolutePath();
				}
				System.out.println(mess);
				return false;
			}
			
			file = item.paramMain.repeatUnitFile;
			if(file == null || !file.exists() || !file.isFile()) {
				String mess = "No." + item.no + "\t" + "Invalid repeat unit file:";
				if(file != null) {
					mess += ": " + file.getAbsolutePath();
				}
				System.out.println(mess);
				return false;
			}
		}

		return ret;
	}
	
	/**
	 * Applies only to items with the annotation job on; the file is the one checkAndSetFiles
	 * copied into paramPeakEditor.
	 */
	private static boolean checkAnnotationFile(ArrayList<BatchItem> items) {
		boolean ret = true;
		
		for(BatchItem item : items) {
			if(!item.paramMain.jobSelection_peakEditor_annotation) {
				continue;
			}
			
			File file = item.paramMain.paramPeakEditor.annotationFile;
			if(file == null || !file.exists() || !file.isFile()) {
				String mess = "No." + item.no + "\t" + "Invalid Annotation sequence file:";
				if(file != null) {
					mess += ": " + file.getAbsolutePath();
				}
				System.out.println(mess);
				return false;
			}
		}

		return ret;
	}
	
	/**
	 * Applies only to items with autoDbSearch on. checkAndSetFiles tested existence only when a
	 * file was given; here a missing setting also fails and a directory is rejected.
	 */
	private static boolean checkMFSearcherFile(ArrayList<BatchItem> items) {
		boolean ret = true;
		
		for(BatchItem item : items) {
			if(!item.paramMain.jobSelection_peakEditor_autoDbSearch) {
				continue;
			}
			
			File file = item.paramMain.paramPeakEditor.autoMFSearcherFile;
			if(file == null || !file.exists() || !file.isFile()) {
				String mess = "No." + item.no + "\t" + "Invalid AutoMFSearcher sequence file:";
				if(file != null) {
					mess += ": " + file.getAbsolutePath();
				}
				System.out.println(mess);
				return false;
			}
		}

		return ret;
	}
	
	
	/**
	 * Turns each item's default ionization mode name into its row index in the item's ionization
	 * mode file and stores it on the item; -1 means no row matched or the file could not be read,
	 * and ends the check.
	 */
	private static boolean checkAndSetDefaultIonizationMode(ArrayList<BatchItem> items) {
		boolean ret = true;

		for(BatchItem item : items) {
			String mode = item.paramMain.paramPeakEditor.defaultIonizationMode;
			int index = getIonizationModeIndex(item.ionizationModeFile, mode);
			if(index == -1) {
				System.out.println("No." + item.no + "\t" + "Default ionization mode not found.: " + mode);
				return false;
			}
			item.defaultIonizationModeIndex = index;
		}
		
		return ret;
	}

	/**
	 * Validates each item's paths in turn, stopping at the first problem, then fills its ParamMain
	 * with those paths and with derived output locations. An mzXML main file is swapped for
	 * previously converted text files when they exist beside it.
	 */
	private static boolean checkAndSetFiles(ArrayList<BatchItem> items){
		boolean ret = true;
		for(BatchItem item : items) {
			if(item.mainFile == null || !item.mainFile.exists()) {
				System.out.println("No." + item.no + "\t" +"Main file not found.");
				return false;
			}
			
			// Always true here, since the null case returned above.
			if(item.mainFile != null) {
				String name = item.mainFile.getName();
				// ext is the last five characters and body the rest, so "run1.mzXML" splits into
				// "run1." and "mzXML"; the comparison is case sensitive, so "run1.MZXML" is
				// treated as a text file.
				String ext = name.substring(name.length()-5);
				String body = name.substring(0, name.length()-5);
				
				if(ext.equals("mzXML")) {
					item.orgMainFile = item.mainFile;
					File newMainFile = new File(item.mainFile.getParentFile()
							+ File.separator + body + "ms1.txt");
					File newMs2File = new File(item.mainFile.getParentFile()
							+ File.separator + body + "ms2.txt");
					// Reuses an earlier conversion: if "run1.ms1.txt" exists in the same folder it
					// becomes the main file and no conversion runs; the MS2 file is taken only if
					// it also exists.
					if(newMainFile.exists()) {
						item.mainFile = newMainFile;
						if(newMs2File.exists()) {
							item.ms2File = newMs2File;
						}
						item.isMainFileMzXML = false;
					} else {
						// No converted file yet, so makeMsFilesFromMzXML must create it later.
						item.isMainFileMzXML = true;
					}
				}
			}
			
			// A missing MS2 file is not fatal; the warning is left out for pending mzXML items,
			// whose MS2 file does not exist until conversion.
			if(item.ms2File == null || !item.ms2File.exists()) {
				if(!item.isMainFileMzXML) {
					System.out.println("No." + item.no + "\t" + "MS2 file not found.");
				}
			}
			if(item.adductIonFile == null || !item.adductIonFile.exists()) {
				System.out.println("No." + item.no + "\t" + "AdductIon file not found");
				return false;
			}
			if(item.ionizationModeFile == null || !item.ionizationModeFile.exists()) {
				System.out.println("No." + item.no + "\t" + "IonizationMode file not found.");
				return false;
			}
			// The AutoMFSearcher and annotation files are optional here: only a path that was
			// given must exist.
			if(item.autoMFSearcherFile != null) {
				if(!item.autoMFSearcherFile.exists()) {
					System.out.println("No." + item.no + "\t" + "AutoMFSercher file not found.");
					return false;
				}
			}
			if(item.annotationFile != null) {
				if(!item.annotationFile.exists()) {
					System.out.println("No." + item.no + "\t" + "Annotation file not found.");
					return false;
				}
			}
			if(item.parameterFile == null || !item.parameterFile.exists()) {
				System.out.println("No." + item.no + "\t" + "Parameter file not found.");
				return false;
			}		
			if(item.adductUnitFile == null || !item.adductUnitFile.exists()) {
				System.out.println("No." + item.no + "\t" + "Adduct unit file not found.");
				return false;
			}
			if(item.repeatUnitFile == null || !item.repeatUnitFile.exists()) {
				System.out.println("No." + item.no + "\t" + "Repeat unit file not found.");
				return false;
			}
			
			if(item.outputDir == null) {
				System.out.println("No." + item.no + "\t" + "Output Dir is not defined.");
				return false;
			}
			
			if(item.analysisDirName.equals("")) {
				System.out.println("No." + item.no + "\t" + "Analysis Dir name is not defined.");
				return false;
			}
			
			// set parameter
			
			item.paramMain.mainFile = item.mainFile;
			item.paramMain.orgMainFile = item.orgMainFile;
			item.paramMain.ms2File = item.ms2File;
			item.paramMain.msmsFile = null;
			item.paramMain.confDir = item.confDir;
			item.paramMain.adductIonFileName = item.adductIonFile.getName();
			item.paramMain.ionizationModeFileName = item.ionizationModeFile.getName();
			item.paramMain.paramPeakEditor.autoMFSearcherFile = item.autoMFSearcherFile;
			item.paramMain.paramPeakEditor.annotationFile = item.annotationFile;
			item.paramMain.adductUnitFile = item.adductUnitFile;
			item.paramMain.repeatUnitFile = item.repeatUnitFile;
			
			item.paramMain.outputDir = item.outputDir;
			// With makeAnalysisDir the analysis folder nests under StaticValues.DirName_Analysis
			// in outputDir; without it, it sits directly in outputDir.
			if(item.makeAnalysisDir) {
				item.paramMain.currentAnalysisDir = 
						new File(item.outputDir +
								File.separator +
								StaticValues.DirName_Analysis +
								File.separator +
								item.analysisDirName);
			} else {
				item.paramMain.currentAnalysisDir = 
						new File(item.outputDir + 
								File.separator +
								item.analysisDirName);
			}
			item.paramMain.copyMsFiles = item.copyMsFiles;
			// All result files share outputDir with fixed names from StaticValues, so two items
			// with the same outputDir write to the same files.
			item.paramMain.msmsFile = new File(item.paramMain.outputDir +
					File.separator +
					StaticValues.FileName_MSMS);
			item.paramMain.togomdPeakTableFile = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_TogoMD_PEAK_TABLE);
			item.paramMain.togomdMs2ListFile = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_TogoMD_MS2_List);
			item.paramMain.massChroViewerCheckFile = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_MassChroViewer_CHECK);
			item.paramMain.massChroViewerCheckFileAllPeaks = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_MassChroViewer_CHECK_ALL_PEAKS);
			item.paramMain.isotopeExplorerPeakFile = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_IsotopeExplorer_PEAK);
			item.paramMain.dbSearchOutputFile = new File(item.paramMain.outputDir +
					File.separator + StaticValues.FileName_MFSearcher_OUTPUT);
			
			item.paramMain.extraFile = item.extraFile;
		}
		return ret;
	}
	
	/**
	 * Parses a batch list file into BatchItem records. Blank lines and lines starting with "#" or
	 * "//" are ignored; "skip" and "resume" lines bracket ignored regions, "mode_list" and
	 * "mode_seq" switch the row format, and "exit" ends reading. File errors are printed and the
	 * items gathered so far are returned.
	 */
	public static ArrayList<BatchItem> getBatchItems(File file){
		ArrayList<BatchItem> ret = new ArrayList<BatchItem>();
		BufferedReader in = null;
		Perl5Util util = new Perl5Util();
		
		try {
			in = new BufferedReader(new FileReader(file));
			String s = null;
			boolean isSkip = false;
			String mode = "mode_list";
			// In mode_seq this single item accumulates settings across lines; each sample line
			// adds a copy, so a setting changes only the samples that follow it.
			BatchItem currentItem = new BatchItem();
			currentItem.initialize();
			
			while((s = in.readLine()) != null) {
				if(s.trim().startsWith("#") || s.trim().startsWith("//") 
						|| s.trim().equals("")) {
					continue;
				}
				
				String[] line = s.split("\t");
				
				// Included files are parsed recursively and their items inserted at this point. A
				// relative path is tried against this file's folder first, then as given. This
				// runs before the skip test, so an include line is honoured even inside a skip
				// block.
				if(1 < line.length) {
					if(line[0].equals("include")) {
						File outerFile = new File(line[1]);
						File outerFile2 = new File(file.getParentFile() + 
								File.separator + line[1]);
						if(!outerFile.isAbsolute() && outerFile2.exists()) {
							ArrayList<BatchItem> outItems = getBatchItems(outerFile2);
							ret.addAll(outItems);
						} else if(outerFile.exists()) {
							ArrayList<BatchItem> outItems = getBatchItems(outerFile);
							ret.addAll(outItems);
						}
					}
				}
				
				// startsWith matching means any line beginning with these words, such as
				// "skipped", also acts as the control word.
				if(s.trim().startsWith("skip")) {
					isSkip = true;
					continue;
				}
				
				if(s.trim().startsWith("resume")) {
					isSkip = false;
					continue;
				}
				
				if(isSkip) {
					continue;
				} else {
					if(s.trim().startsWith("mode_list")) {
						mode = "mode_list";
						continue;
					} else if(s.trim().startsWith("mode_seq")) {
						mode = "mode_seq";
						continue;
					} else if(s.trim().startsWith("exit")) {
						break;
					}
				}
				
				if(mode.equals("mode_list")) {
					// Rows with fewer than 16 fields are skipped. The extraFile column (line[16])
					// is optional, because split("\t") drops trailing empty fields, so an empty
					// extraFile leaves the row short by one.
					if(line.length < 16) {
						continue;
					}
					
					// Column layout: 0 number, 1 homeDir, 2 main file and 3 optional MS2 file
					// under homeDir, 4 confDir, 5 to 11 config file names under confDir (7 and 8
					// optional), 12 outputDir, 13 copyMsFiles, 14 makeAnalysisDir, 15 analysis
					// folder name, 16 optional extraFile path. A non-numeric column 0 throws
					// NumberFormatException.
					BatchItem item = new BatchItem();
					item.no = toI(line[0]);
					item.homeDir = new File(line[1]);
					item.mainFile = new File(item.homeDir + 
							File.separator + line[2]);
					if(!line[3].trim().equals("")) {
						item.ms2File = new File(item.homeDir +
								File.separator + line[3]);
					}
					item.confDir = new File(line[4]);
					item.adductIonFile = new File(item.confDir + 
							File.separator + line[5]);
					item.ionizationModeFile = new File(item.confDir + 
							File.separator + line[6]);
					if(!line[7].trim().equals("")) {
						item.autoMFSearcherFile = new File(item.confDir + 
								File.separator + line[7]);
					}
					if(!line[8].trim().equals("")) {
						item.annotationFile = new File(item.confDir + 
								File.separator + line[8]);
					}
					item.parameterFile = new File(item.confDir + 
							File.separator + line[9]);
					item.adductUnitFile = new File(item.confDir + 
							File.separator + line[10]);
					item.repeatUnitFile = new File(item.confDir + 
							File.separator + line[11]);
					
					item.outputDir = new File(line[12]);
					// toB accepts only "true" in any letter case; any other text is false.
					item.copyMsFiles = toB(line[13]);
					item.makeAnalysisDir = toB(line[14]);
					item.analysisDirName = line[15];
					
					if(16 < line.length && !line[16].trim().equals("")) {
						item.extraFile = new File(line[16]);
					}
					
					ret.add(item);
					
				} else if(mode.equals("mode_seq")) {
					
					// Trimming first lets indented setting lines split with the key in pair[0].
					s = s.trim();
					String[] pair = s.split("\t");
					
					if((1 < pair.length) && (pair[0].equals("homeDir") || pair[0].equals("homed"))) {
						currentItem.homeDir = new File(pair[1].trim());
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("confDir") || pair[0].equals("confd"))) {
						currentItem.confDir = new File(pair[1].trim());
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("adductIon"))) {
						currentItem.filename_adductIon = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("ionizationMode"))) {
						currentItem.filename_ionizationMode = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("mfsearcher"))) {
						currentItem.filename_mfsearcher = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("annotation"))) {
						currentItem.filename_annotation = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("parameter") || pair[0].equals("param"))) {
						currentItem.filename_parameter = pair[1].trim();
						continue;
					}

					// Registers a named alternative parameter file, "paramSub<TAB>label<TAB>file",
					// chosen per sample by a third field on its sample line.
					if((2 < pair.length) && (pair[0].equals("parameterSub") || pair[0].equals("paramSub"))) {
						currentItem.parameterSubLabelToParameterFileName.put(pair[1].trim(), pair[2].trim());
						continue;
					}

					if((1 < pair.length) && (pair[0].equals("adductUnit"))) {
						currentItem.filename_adductUnit = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("repeatUnit"))) {
						currentItem.filename_repeatUnit = pair[1].trim();
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("outDirBase") || pair[0].equals("outd"))) {
						// A separator is prefixed to the value, so "data/out" becomes "/data/out"
						// on a Unix-style system.
						currentItem.outDirBase = new File(File.separator + pair[1]);
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("copyMsFiles"))) {
						currentItem.copyMsFiles = toB(pair[1]);
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("makeAnalysisDir"))) {
						currentItem.makeAnalysisDir = toB(pair[1]);
						continue;
					}
					
					if((1 < pair.length) && (pair[0].equals("extraFile"))) {
						currentItem.extraFile = new File(pair[1]);
						continue;
					}
					
					// A line whose first field is all digits is a sample line
					// "number<TAB>name[<TAB>subLabel]", and homeDir/name.mzXML must exist or the
					// line is skipped silently.
					if((1 < pair.length) && (util.match("/^\\d+$/", pair[0].trim()))) {
						File sampleFile = new File(currentItem.homeDir +
								File.separator + 
								pair[1].trim() +
								".mzXML");
						if(!sampleFile.exists()) {
							continue;
						}
						currentItem.no = Integer.parseInt(pair[0].trim());
						currentItem.mainFile = sampleFile;
						// Without outDirBase, outputDir keeps the value already on currentItem,
						// possibly from an earlier sample.
						if(currentItem.outDirBase != null) {
							currentItem.outputDir = new File(currentItem.outDirBase +
									File.separator +
									pair[1].trim());
						}
						
						currentItem.adductIonFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_adductIon);
						currentItem.ionizationModeFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_ionizationMode);
						currentItem.autoMFSearcherFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_mfsearcher);
						currentItem.annotationFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_annotation);
						currentItem.adductUnitFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_adductUnit);
						currentItem.repeatUnitFile = new File(currentItem.confDir + 
								File.separator +
								currentItem.filename_repeatUnit);
						
						currentItem.parameterFile = new File(currentItem.confDir +
								File.separator +
								currentItem.filename_parameter);
						
						currentItem.analysisDirName = pair[1].trim();
						
						// The sub-label applies only when it is registered and its file exists;
						// otherwise the default parameter file stays. Example:
						// "paramSub<TAB>neg<TAB>p_neg.txt" then "3<TAB>s1<TAB>neg" gives
						// confDir/p_neg.txt and, with outDirBase set, output folder
						// outDirBase/s1_neg.
						if(2 < pair.length && currentItem.parameterSubLabelToParameterFileName.containsKey(pair[2].trim())
								&& new File(currentItem.confDir	+ File.separator + currentItem.parameterSubLabelToParameterFileName.get(pair[2].trim())).exists()) {
							currentItem.parameterFile = new File(currentItem.confDir
									+ File.separator + currentItem.parameterSubLabelToParameterFileName.get(pair[2].trim()));
							if(currentItem.outDirBase != null) {
								currentItem.outputDir = new File(currentItem.outDirBase +
										File.separator +
										pair[1].trim()+"_"+pair[2].trim());
							}		
						}

						
						// The copy is what is stored, so later changes to currentItem do not alter
						// items already added.
						BatchItem newItem = currentItem.getCopy();
						ret.add(newItem);
					}
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Returns the file named by the argument after the first occurrence of key, or null when the
	 * key is absent, is the last argument, or names a path that does not exist.
	 */
	public static File selectOptionFile (String[] args, String key) {
		File ret = null;
		
		for(int i=0; i<args.length; i++) {
			String s = args[i];
			if(s.equals(key) && i<args.length-1) {
				String name = args[i+1];
				ret = new File(name);
				break;
			}
		}
		
		if(ret == null || !ret.exists()){
			return null;
		}
		return ret;
	}
	
	/**
	 * Returns the integer after the first occurrence of key, or null when the key is missing, is
	 * last, or is followed by text Integer.parseInt rejects, in which case a message is printed.
	 */
	public static Integer selectOptionInteger(String[] args, String key) {
		Integer ret = null;
		
		String name = "";
		for(int i=0; i<args.length; i++) {
			String s = args[i];
			if(s.equals(key) && i<args.length-1) {
				name = args[i+1];
				break;
			}
		}
		
		if(name.equals("")) {
			return null;
		}
		
		try {
			ret = Integer.parseInt(name);
		} catch(NumberFormatException e) {
			System.out.println("Invalid number ");
		}
		return ret;
	}
	
	/**
	 * Like selectOptionFile but without the existence test, so a not-yet-created output path is
	 * returned as is.
	 */
	public static File selectOptionFileOutput (String[] args, String key) {
		File ret = null;
		
		for(int i=0; i<args.length; i++) {
			String s = args[i];
			if(s.equals(key) && i<args.length-1) {
				String name = args[i+1];
				ret = new File(name);
				break;
			}
		}
		
		if(ret != null){
			return ret;
		}
		return null;
	}
	
	
	
	/**
	 * Returns the zero-based line number of the first line whose first tab field equals mode once
	 * spaces are removed from both; "E S I" matches a line whose first field is "ES I". Every line
	 * counts, blank ones included. Returns -1 when nothing matches or the file cannot be opened or
	 * read.
	 */
	public static int getIonizationModeIndex(File ionizationModeFile, String mode){
		BufferedReader in = null;
		int ret = -1;
		
		try {
			in = new BufferedReader(new FileReader(ionizationModeFile));
			
			mode = mode.replaceAll(" ", "");
			
			String s = null;
			int count = 0;
			while( (s = in.readLine()) != null) {
				String[] line = s.split("\t");
				
				if(line[0].replaceAll(" ", "").equals(mode)) {
					ret = count;
					break;
				}
				count++;
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Applies each key/value pair from the parameter file to paramMain in file order; a later
	 * occurrence of a key overwrites the earlier one, and unknown keys are ignored. Numeric values
	 * go through toD and toI, so a malformed number throws NumberFormatException out of this
	 * method.
	 */
	public static void loadParameters(File file, ParamMain paramMain){
		
		ArrayList<KeyValue> params = KeyValue.getParameters(file);
		
		for(KeyValue kv : params) {
			String key = kv.key;
			String value = kv.value;
			
			// Includes are loaded recursively at their position, so keys after the include in the
			// outer file override the included values. A relative path is tried against this
			// file's folder first, then as given; a missing file is skipped without a message.
			if(key.equals(ParamLabelMain.CONTROL_WORD_INCLUDE.label)) {
				File outerFile = new File(value);
				File outerFile2 = new File(file.getParentFile() + 
						File.separator + value);
				if(!outerFile.isAbsolute() && outerFile2.exists()) {
					System.out.println("loading parameter: " + key + "\t" + outerFile2.getPath());
					loadParameters(outerFile2, paramMain);
				} else if(outerFile.exists()) {
					System.out.println("loading parameter: " + key + "\t" + outerFile.getPath());
					loadParameters(outerFile, paramMain);
				}
				
			} else if(key.equals("job.peakdetection.new")) {
				paramMain.jobSelection_peakDetection_new = toB(value);
			} else if(key.equals("job.peakselection.new")) {
				paramMain.jobSelection_peakSelection_new = toB(value);
			} else if(key.equals("job.peakcharacterization.new")) {
				paramMain.jobSelection_peakCharacterization_new = toB(value);
			} else if(key.equals("job.peakeditor.new")) {
				paramMain.jobSelection_peakEditor_new = toB(value);
			} else if(key.equals("job.peakeditor.autoDbSearch")) {
				paramMain.jobSelection_peakEditor_autoDbSearch = toB(value);
			} else if(key.equals("job.peakeditor.annotation")) {
				paramMain.jobSelection_peakEditor_annotation = toB(value);
			} else if(key.equals("job.peakeditor.togomdOutput")) {
				paramMain.jobSelection_peakEditor_TogoMDOutput = toB(value);
			} else if(key.equals("job.peakeditor.recalcAdduct")) {
				paramMain.jobSelection_peakEditor_recalcAdduct = toB(value);
			} else if(key.equals("job.peakeditor.rejectAlonePeak")) {
				paramMain.jobSelection_peakEditor_rejectAlonePeak = toB(value);
			} else if(key.equals("job.peakeditor.overwrite")) {
				paramMain.jobSelection_peakEditor_overwrite = toB(value);
			} else if(key.equals("job.peakeditor.checkFileOutput")) {
				paramMain.jobSelection_peakEditor_mcvCheckFileOutput = toB(value);
			} else if(key.equals("job.peakselection.checkFileOutputAllPeak")) {
				paramMain.jobSelection_peakSelection_mcvCheckFileAllPeakOutput = toB(value);
			} else if(key.equals("job.peakselection.overwriteCheckFileAllPeak")) {
				paramMain.jobSelection_peakSelection_overwriteCheckFileAllPeak = toB(value);
			} else if(key.equals("job.peakselection.outputAllMsn")) {
				paramMain.jobSelection_peakSelection_outputAllMsn = toB(value);
			} else if(key.equals("job.peakeditor.outputAllMsn")) {
				paramMain.jobSelection_peakEditor_outputAllMsn = toB(value);
			} else if(key.equals("job.peakeditor.outputBestAllMsn")) {
				paramMain.jobSelection_peakEditor_outputBestAllMsn = toB(value);
			} else if(key.equals("job.peakeditor.peakFileIsoExOutput")) {
				paramMain.jobSelection_peakEditor_isxPeakFileOutput = toB(value);
			} else if(key.equals("job.peakeditor.dbSearchDataOutput")) {
				paramMain.jobSelection_peakEditor_dbSearchDataOutput = toB(value);
			} else if(key.equals("marginFindPrecDefault")) {
				paramMain.marginFindPrecDefault = toD(value);
			} else if(key.equals("marginFindPrecMs2")) {
				paramMain.marginFindPrecMs2 = toD(value);
			} else if(key.equals("marginFindPrecMs3")) {
				paramMain.marginFindPrecMs3 = toD(value);
			} else if(key.equals("peakdetection.method")) {
				paramMain.paramPeakDetection.method = toI(value); 
			} else if(key.equals("peakdetection.ms1FileIntensityCutoff")) {
				paramMain.paramPeakDetection.ms1FileIntensityCutoff = toD(value); 
			} else if(key.equals("peakdetection.isNeighbor")) {
				paramMain.paramPeakDetection.isNeighbor = toB(value); 
			} else if(key.equals("peakdetection.roundDecimal")) {
				paramMain.paramPeakDetection.roundDecimal = toI(value); 
			} else if(key.equals("peakdetection.neighborMargin")) {
				paramMain.paramPeakDetection.neighborMargin = toD(value); 
			} else if(key.equals("peakdetection.isNeighborPpm")) {
				paramMain.paramPeakDetection.isNeighborPpm = toB(value); 
			} else if(key.equals("peakdetection.neighborGap")) {
				paramMain.paramPeakDetection.neighborGap = toI(value); 
			} else if(key.equals("peakdetection.isEnabledIntensityLimit")) {
				paramMain.paramPeakDetection.isEnabledIntensityLimit = toB(value); 
			} else if(key.equals("peakdetection.intensityLimit")) {
				paramMain.paramPeakDetection.intensityLimit = toD(value); 
			} else if(key.equals("peakdetection.perScanIntensityCutoffRatio")) {
				paramMain.paramPeakDetection.perScanIntensityCutoffRatio = toD(value); 
			} else if(key.equals("peakdetection.mergeMargin")) {
				paramMain.paramPeakDetection.mergeMargin = toD(value); 
			} else if(key.equals("peakdetection.isMergePpm")) {
				paramMain.paramPeakDetection.isMergePpm = toB(value); 
			} else if(key.equals("peakdetection.mergeGap")) {
				paramMain.paramPeakDetection.mergeGap = toI(value); 
			} else if(key.equals("peakdetection.isSummation")) {
				paramMain.paramPeakDetection.isSummation = toB(value); 
			} else if(key.equals("peakdetection.numAveCalc")) {
				paramMain.paramPeakDetection.numAveCalc = toI(value); 
			} else if(key.equals("peakdetection.sdFactorStrongPeakDetection")) {
				paramMain.paramPeakDetection.sdFactorStrongPeakDetection = toD(value); 
			} else if(key.equals("peakdetection.confIntervalLargePeak")) {
				paramMain.paramPeakDetection.confIntervalLargePeak = toD(value); 
			} else if(key.equals("peakdetection.sdFactorNoisePeakRejection")) {
				paramMain.paramPeakDetection.sdFactorNoisePeakRejection = toD(value); 
			} else if(key.equals("peakdetection.isSavitzky")) {
				paramMain.paramPeakDetection.isSavitzky = toB(value); 
			} else if(key.equals("peakdetection.numSmoothing")) {
				paramMain.paramPeakDetection.numSmoothing = toI(value); 
			} else if(key.equals("peakdetection.sgNL")) {
				paramMain.paramPeakDetection.sgNL = toI(value); 
			} else if(key.equals("peakdetection.sgNR")) {
				paramMain.paramPeakDetection.sgNR = toI(value); 
			} else if(key.equals("peakdetection.sgM")) {
				paramMain.paramPeakDetection.sgM = toI(value); 
			} else if(key.equals("peakdetection.numSmoothingTrial")) {
				paramMain.paramPeakDetection.numSmoothingTrial = toI(value); 
			} else if(key.equals("peakdetection.numGradient")) {
				paramMain.paramPeakDetection.numGradient = toI(value); 
			} else if(key.equals("peakdetection.thresholdAccumulator")) {
				paramMain.paramPeakDetection.thresholdAccumulator = toI(value); 
			} else if(key.equals("peakdetection.sensitivitySlope")) {
				paramMain.paramPeakDetection.sensitivitySlope = toD(value); 
			} else if(key.equals("peakdetection.sdFactorSlopeSensitivity")) {
				paramMain.paramPeakDetection.sdFactorSlopeSensitivity = toD(value); 
			} else if(key.equals("peakdetection.doMinMaxCutoffSensitivitySlope")) {
				paramMain.paramPeakDetection.validSensitivitySlopeMinMax = toB(value); 
			} else if(key.equals("peakdetection.minSensitivitySlope")) {
				paramMain.paramPeakDetection.minSensitivitySlope = toD(value); 
			} else if(key.equals("peakdetection.maxSensitivitySlope")) {
				paramMain.paramPeakDetection.maxSensitivitySlope = toD(value); 
			} else if(key.equals("peakdetection.neighborScopeValley")) {
				paramMain.paramPeakDetection.scopeValley = toI(value); 
			} else if(key.equals("peakdetection.modeCalcSensitivitySlope")) {
				paramMain.paramPeakDetection.calcModeSensitivitySlope = toI(value); 
			} else if(key.equals("peakdetection.maxPeakWidthFactor")) {
				paramMain.paramPeakDetection.maxPeakWidthFactor = toD(value); 
			} else if(key.equals("peakdetection.maxScanAsNoSegWithoutStartEnd")) {
				paramMain.paramPeakDetection.maxScanNumAsValidNoSegWithoutStartEnd = toI(value); 
			} else if(key.equals("peakdetection.ratioHeightShareBackGround")) {
				paramMain.paramPeakDetection.ratioHeightShareBackGround = toD(value); 
			} else if(key.equals("peakdetection.minPeakHeight")) {
				paramMain.paramPeakDetection.minPeakHeight = toD(value); 
			} else if(key.equals("peakdetection.minPearsonCor")) {
				paramMain.paramPeakDetection.minPearsonCor = toD(value); 
			} else if(key.equals("peakdetection.maxHighestNumber")) {
				paramMain.paramPeakDetection.maxHighestNumber = toI(value); 
			} else if(key.equals("peakdetection.maxHighestValue")) {
				paramMain.paramPeakDetection.maxHighestValue = toD(value); 
			} else if(key.equals("peakdetection.minScanNo")) {
				paramMain.paramPeakDetection.minScanNo = toI(value); 
			} else if(key.equals("peakdetection.numSmoothingMin")) {
				paramMain.paramPeakDetection.numSmoothingMin = toI(value); 
			} else if(key.equals("peakdetection.sgNLMin")) {
				paramMain.paramPeakDetection.sgNLMin = toI(value); 
			} else if(key.equals("peakdetection.sgNRMin")) {
				paramMain.paramPeakDetection.sgNRMin = toI(value); 
			} else if(key.equals("peakdetection.AutoIntensityLimit")) {
				paramMain.paramPeakDetection.isAutoIntensityLimit = toB(value); 
			} else if(key.equals("peakdetection.AutoIntensityLimitCenter")) {
				paramMain.paramPeakDetection.isAutoIntensityLimitCenter = toI(value); 
			} else if(key.equals("peakdetection.AutoIntensityLimitSdFactor")) {
				paramMain.paramPeakDetection.isAutoIntensityLimitSdFactor = toD(value); 
			} else if(key.equals("peakdetection.maxDeconvNeighborMarginPpm")) {
				paramMain.paramPeakDetection.maxDeconvNeighborMarginPpm = toD(value); 
			} else if(key.equals("peakselection.fMinIonNo")) {
				paramMain.paramPeakSelection.fMinIonNo = toI(value); 
			} else if(key.equals("peakselection.fMinInt")) {
				paramMain.paramPeakSelection.fMinInt = toD(value); 
			} else if(key.equals("peakselection.fMinCor")) {
				paramMain.paramPeakSelection.fMinCor = toD(value); 
			} else if(key.equals("peakselection.fMaxPValue")) {
				paramMain.paramPeakSelection.fMaxPValue = toD(value); 
			} else if(key.equals("peakselection.fMinRt")) {
				paramMain.paramPeakSelection.fMinRt = toD(value); 
			} else if(key.equals("peakselection.fMaxRt")) {
				paramMain.paramPeakSelection.fMaxRt = toD(value); 
			} else if(key.equals("peakselection.fMinMz")) {
				paramMain.paramPeakSelection.fMinMz = toD(value); 
			} else if(key.equals("peakselection.fMaxMz")) {
				paramMain.paramPeakSelection.fMaxMz = toD(value); 
			} else if(key.equals("peakselection.fMinCorCos")) {
				paramMain.paramPeakSelection.fMinCorCos = toD(value); 
			} else if(key.equals("peakselection.fMaxPValueCos")) {
				paramMain.paramPeakSelection.fMaxPValueCos = toD(value); 
			} else if(key.equals("peakselection.fMinIonValidRatio")) {
				paramMain.paramPeakSelection.fMinIonValidRatio = toD(value); 
			} else if(key.equals("peakselection.fMaxNeighborDifPpm")) {
				paramMain.paramPeakSelection.fMaxNeighborDifPpm = toD(value); 
			} else if(key.equals("peakselection.removeConstantPeaks")) {
				paramMain.paramPeakSelection.isRemoveConstantPeaks = toB(value); 
			} else if(key.equals("peakselection.removeConstantOnlyValid")) {
				paramMain.paramPeakSelection.constantOnlyValid = toB(value); 
			} else if(key.equals("peakselection.removeConstantPpm")) {
				paramMain.paramPeakSelection.constantPpm = toD(value); 
			} else if(key.equals("peakselection.removeConstantRt")) {
				paramMain.paramPeakSelection.constantRt = toD(value); 
			} else if(key.equals("peakselection.removeConstantLimitNum")) {
				paramMain.paramPeakSelection.constantLimitNum = toI(value); 
			} else if(key.equals("peakselection.removeConstantLimitRatio")) {
				paramMain.paramPeakSelection.constantLimitRatio = toD(value); 
			} else if(key.equals("peakselection.removeConstantLimitCor")) {
				paramMain.paramPeakSelection.constantLimitCor = toD(value); 
			} else if(key.equals("peakselection.minPeakTopHeight")) {
				paramMain.paramPeakSelection.minPeakTopHeight = toD(value); 
				// The peak-top height is set on the selection parameters and mirrored into the
				// detection parameters, so both steps see one value.
				paramMain.paramPeakDetection.minPeakTopHeight = 
						paramMain.paramPeakSelection.minPeakTopHeight;
			} else if(key.equals("peakselection.maxMinTopRatio")) {
				paramMain.paramPeakSelection.maxMinTopRatio = toD(value); 
			} else if(key.equals("peakcharacter.dsMaxDist")) {
				paramMain.paramPeakCharact.dsMaxDist = toD(value); 
			} else if(key.equals("peakcharacter.dsMaxPvalueTTest")) {
				paramMain.paramPeakCharact.dsMaxPvalueTTest = toD(value); 
			} else if(key.equals("peakcharacter.dsMinCC")) {
				paramMain.paramPeakCharact.dsMinCC = toD(value); 
			} else if(key.equals("peakcharacter.dsMaxPvalueCC")) {
				paramMain.paramPeakCharact.dsMaxPvalueCC = toD(value); 
			} else if(key.equals("peakcharacter.maxChargeFind13C")) {
				paramMain.paramPeakCharact.maxChargeFind13C = toI(value); 
			} else if(key.equals("peakcharacter.marginMzFind13C")) {
				paramMain.paramPeakCharact.marginMzFind13C = toD(value); 
			} else if(key.equals("peakcharacter.isPpmFind13C")) {
				paramMain.paramPeakCharact.isPpmFind13C = toB(value); 
			} else if(key.equals("peakcharacter.maxPeakNum13C")) {
				paramMain.paramPeakCharact.maxIsoPeakNum = toI(value); 
			} else if(key.equals("peakcharacter.removeGhostPeaks")) {
				paramMain.paramPeakCharact.isRemoveGhostPeaks = toB(value); 
			} else if(key.equals("peakcharacter.removeGhostPpm")) {
				paramMain.paramPeakCharact.ppm = toD(value); 
			} else if(key.equals("peakcharacter.removeGhostIntRatio")) {
				paramMain.paramPeakCharact.intRatio = toD(value); 
			} else if(key.equals("peakcharacter.removeGhostCor")) {
				paramMain.paramPeakCharact.cor = toD(value); 
			} else if(key.equals("peakcharacter.removeGhostRt")) {
				paramMain.paramPeakCharact.rt = toD(value); 
			} else if(key.equals("peakeditor.defaultIonizationMode")) {
				paramMain.paramPeakEditor.defaultIonizationMode = value; 
			} else if(key.equals("peakeditor.exactMassCalc.method")) {
				paramMain.paramPeakEditor.exactMassCalcMethod = toI(value); 
			} else if(key.equals("peakeditor.exactMassCalc_minIonNum")) {
				paramMain.paramPeakEditor.exactMassCalc_minIonNum = toI(value); 
			} else if(key.equals("peakeditor.exactMassCalc_confInterval")) {
				paramMain.paramPeakEditor.exactMassCalc_confInterval = toD(value); 
			} else if(key.equals("peakeditor.exactMassCalc_usedCorrectedMass")) {
				paramMain.paramPeakEditor.exactMassCalc_usedCorrectedMass = toB(value); 
			} else if(key.equals("peakeditor.exactMassCalc_1_marginPpm")) {
				paramMain.paramPeakEditor.exactMassCalc_1_marginPpm = toD(value); 
			} else if(key.equals("peakeditor.ratio13CCalc_minPairNum")) {
				paramMain.paramPeakEditor.ratio13CCalc_minPairNum = toI(value); 
			} else if(key.equals("peakeditor.ratio13CCalc_confInterval")) {
				paramMain.paramPeakEditor.ratio13CCalc_confInterval = toD(value); 
			} else if(key.equals("peakeditor.recalcAdduct.marginPpm")) {
				paramMain.paramPeakEditor.recalcAdduct_marginPpm = toD(value); 
			} else if(key.equals("peakeditor.recalcAdduct.limitRatioToGroupMax")) {
				paramMain.paramPeakEditor.recalcAdduct_limitRatioToGroupMax = toD(value); 
			} else if(key.equals("peakeditor.recalcAdduct.limitRatioBetweenPeaks")) {
				paramMain.paramPeakEditor.recalcAdduct_limitRatioBetweenPeaks = toD(value); 
			} else if(key.equals("peakeditor.recalcAdduct.modeComponentPriority")) {
				paramMain.paramPeakEditor.recalcAdduct_modeComponentPriority = toI(value); 
			} else if(key.equals("peakeditor.rejectAlonePeak.minPeakTopHeight")) {
				paramMain.paramPeakEditor.rejectAlonePeak_minPeakTopHeight = toD(value); 
			} else if(key.equals("peakeditor.rejectAlonePeak.maxMinTopRatio")) {
				paramMain.paramPeakEditor.rejectAlonePeak_maxMinTopRatio = toD(value); 
			} else if(key.equals("peakeditor.overwrite.rt")) {
				paramMain.paramPeakEditor.overwrite_rt = toB(value); 
			} else if(key.equals("peakeditor.overwrite.mass")) {
				paramMain.paramPeakEditor.overwrite_mass = toB(value); 
			} else if(key.equals("peakeditor.overwrite.valid")) {
				paramMain.paramPeakEditor.overwrite_valid = toB(value); 
			} else if(key.equals("peakeditor.overwrite.componentIds")) {
				paramMain.paramPeakEditor.overwrite_componentIds = toB(value); 
			} else if(key.equals("peakeditor.overwrite.charge")) {
				paramMain.paramPeakEditor.overwrite_charge = toB(value); 
			} else if(key.equals("peakeditor.overwrite.adducts")) {
				paramMain.paramPeakEditor.overwrite_adducts = toB(value); 
			} else if(key.equals("peakeditor.overwrite.validEachPeak")) {
				paramMain.paramPeakEditor.overwrite_validEachPeak = toB(value); 
			} else if(key.equals("peakeditor.find_best_msn.cleanup.round_decimal_fragment")) {
				paramMain.paramPeakEditor.attachBestMsn_roundDecimal = toI(value); 
			} else if(key.equals("peakeditor.find_best_msn.cleanup.round_decimal_precursor")) {
				paramMain.paramPeakEditor.attachBestMsn_roundDecimalPrecursor = toI(value); 
			} else if(key.equals("peakeditor.find_best_msn.cleanup.cutoff_intensity_ratio")) {
				paramMain.paramPeakEditor.attachBestMsn_cutoffIntRatio = toD(value); 
			} else if(key.equals("peakeditor.find_best_msn.cleanup.cutoff_intensity_absolute")) {
				paramMain.paramPeakEditor.attachBestMsn_cutoffIntAbs = toD(value); 
			} else if(key.equals("peakeditor.find_best_msn.cleanup.num_top_ions")) {
				paramMain.paramPeakEditor.attachBestMsn_numTopIons = toI(value); 
			} else if(key.equals("peakeditor.find_best_msn.grouping.limit_ratio_group_member")) {
				paramMain.paramPeakEditor.attachBestMsn_limitRatioSubGraphs = toD(value); 
			} else if(key.equals("peakeditor.find_best_msn.grouping.limit_ratio_base_peak_intensity")) {
				paramMain.paramPeakEditor.attachBestMsn_factorRatioBasePeak = toD(value); 
			} else if(key.equals("peakeditor.find_best_msn.matcher.add_new")) {
				// Add matching condition
				paramMain.paramPeakEditor.attachBestMsn_matcher.conditions.clear();
				// add_new clears the existing conditions before adding, while add appends; a file
				// can use add_new once and then add for more.
				addMatcherCondition(paramMain.paramPeakEditor.attachBestMsn_matcher, value);
			} else if(key.equals("peakeditor.find_best_msn.matcher.add")) {
				// Add matching condition
				addMatcherCondition(paramMain.paramPeakEditor.attachBestMsn_matcher, value);
			} else if(key.equals("peakeditor.find_best_msn.filter_info.add_new")) {
				// Add m/z position filter
				paramMain.paramPeakEditor.attachBestMsn_levelToTopIonNum.clear();
				// As with the matcher, add_new starts a fresh level map and add extends it.
				addMsLevelToTopIons(paramMain.paramPeakEditor.attachBestMsn_levelToTopIonNum, value);
			} else if(key.equals("peakeditor.find_best_msn.filter_info.add")) {
				// Add m/z position filter
				addMsLevelToTopIons(paramMain.paramPeakEditor.attachBestMsn_levelToTopIonNum, value);
			} else if(key.equals("peakeditor.find_msn_precursor_ion_id_method")) {
				paramMain.paramPeakEditor.findMsnPrecursorIonIdMethod = toI(value); 
			} else if(key.equals("peakeditor.find_msn_precursor_margin")) {
				paramMain.paramMs2Prep.MarginMs = toD(value); 
			}
		}
		
	}
	
	/**
	 * The value must be two comma-separated numbers, correlation then p-value, such as "0.8,
	 * 0.05"; any other number of parts is ignored without a message, and non-numeric parts throw
	 * NumberFormatException.
	 */
	private static void addMatcherCondition(Matcher matcher, String value) {
		String[] pair = value.split(",");
		if(pair.length == 2) {
			double cc = Double.parseDouble(pair[0].trim());
			double pval = Double.parseDouble(pair[1].trim());
			matcher.conditions.add(new MatchCondition(cc, pval));
		}
	}
	
	/**
	 * Parses "level,count", so "2,10" maps MS level 2 to 10 top ions; a repeated level replaces
	 * its earlier count.
	 */
	private static void addMsLevelToTopIons(HashMap<Integer,Integer> map, String value){
		String[] pair = value.split(",");
		if(pair.length == 2) {
			int level = Integer.parseInt(pair[0].trim());
			int num = Integer.parseInt(pair[1].trim());
			map.put(level, num);
		}
	}
	
	public static double toD(String s) {
		return Double.parseDouble(s);
	}
	
	/**
	 * Integer.parseInt does not trim, so a value such as "5 " throws NumberFormatException.
	 */
	public static int toI(String s) {
		return Integer.parseInt(s);
	}
	
	/**
	 * Only "true", in any letter case, gives true; "yes", "1" and the like give false. Surrounding
	 * spaces are not trimmed, so "true " gives false.
	 */
	public static boolean toB(String s) {
		if(s.toLowerCase().equals("true")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads a key=value file into a map without applying it. Lines starting with "#" or "/" are
	 * skipped and anything from the first "/" onward is cut, so "dir=/a/b" becomes "dir=" and is
	 * then dropped because it splits into one part. Only lines that split into exactly two parts
	 * are kept, so "a=b=c" is ignored. Includes are stored in order as include.0, include.1 and so
	 * on, not followed; other duplicate keys keep the last value.
	 */
	public static HashMap<String, String> getParameterHash(File file)  {
		BufferedReader in = null;
		HashMap<String, String> ret = new HashMap<String, String>();
		try {
			in = new BufferedReader(new FileReader(file));
			String s = null;
			int includeCount = 0;
			while( (s = in.readLine()) != null) {
				if(s.startsWith("#") || s.startsWith("/") || s.trim().equals("")) {
					continue;
				}
				if(s.contains("/")) {
					int index = s.indexOf("/");
					s = s.substring(0,index).trim();
				}
				
				String[] line = s.split("=");
				
				if(line.length != 2) {
					continue;
				}
				
				if(line[0].trim().equals("include")) {
					String key = "include." + includeCount;
					ret.put(key, line[1].trim());
					includeCount++;
				} else {
					ret.put(line[0].trim(), line[1].trim());
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Switches the global Swing look and feel to Nimbus when it is installed; if that throws, it
	 * tries the Windows look and feel by class name and prints any failure. The change is
	 * process-wide, and the tree update makes an already built component pick it up.
	 */
	public static void setLookAndFeel(Component com) {
       //Nimbusの導入
		try {
			for(UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()){
				if(info.getName().equals("Nimbus")){
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception ex) {
			System.out.println("Error L&F Setting");
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}

       //コンポーネントツリーに適用
        SwingUtilities.updateComponentTreeUI(com);
	}
	
	/**
	 * Shows a modal open dialog and returns the chosen file, or null on cancel. An existing file
	 * starts the dialog in its folder and preselects it; an existing folder starts the dialog
	 * there.
	 */
	public static File getOpenFile(File file, Component comp, String title) {
		File ret = null;

        JFileChooser filechooser = new JFileChooser();
        setLookAndFeel(filechooser);

        if(title != null && !title.equals("")) {
        		filechooser.setDialogTitle(title);
        	}
        
        if(file != null && file.exists()) {
	    		File openDir = null;
	    		if(file.isFile()) {
	    			openDir = file.getParentFile();
	    		} else if(file.isDirectory()) {
	    			openDir = file;
	    		}
	    		if(openDir != null) {
	    			filechooser.setCurrentDirectory(openDir);
	    			filechooser.setSelectedFile(file);
	    		}
        }

        final int selected = filechooser.showOpenDialog(comp);
        if (selected == JFileChooser.APPROVE_OPTION) {
            final File dat = filechooser.getSelectedFile();
            ret = dat;
        } else {
        		return null;
        }
        
        return ret;
	}
	
	
	/**
	 * Shows a modal save dialog and returns the chosen file, which may not exist yet, or null on
	 * cancel. Only an existing regular file is preselected; a folder just sets where the dialog
	 * starts, and no overwrite prompt is given here.
	 */
	public static File getSaveFile(File file, Component comp, String title) {
		File ret = null;
		
        JFileChooser filechooser = new JFileChooser();
        setLookAndFeel(filechooser);
        
        if(title != null && !title.equals("")) {
    			filechooser.setDialogTitle(title);
    		}
        
        if(file != null && file.exists()) {
	    		File openDir = null;
	    		if(file.isFile()) {
	    			openDir = file.getParentFile();
	    		} else if(file.isDirectory()) {
	    			openDir = file;
	    		}
	    		if(openDir != null) {
	    			filechooser.setCurrentDirectory(openDir);
	    			if(file.isFile()) {
	    				filechooser.setSelectedFile(file);
	    			}
	    		}
        }

        final int selected = filechooser.showSaveDialog(comp);
        if(selected == JFileChooser.APPROVE_OPTION){
        	 	final File dat = filechooser.getSelectedFile();
        	 	ret = dat;
        } else {
        		return null;
        }
        return ret;
	}

}
