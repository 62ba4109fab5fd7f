/*
 * Static helpers for a flavonoid mass-spectrum search: they load reference records and
 * substituents from tab-separated classpath resources, read query peak lists from text files,
 * match query fragment masses against the predicted fragments of candidate records within a
 * tolerance, and score and rank those candidates. On the command line, processCommandLine checks
 * the options, parseInputFile fills a FlavonoidSearch, and the results are sorted through
 * FlavonoidSearch.sortHitResults. Usage counts and Jaccard weights live on AttrType objects shared
 * by every fragment of one data column, and specificity tables live on ParameterFS. For that
 * reason setUsedAttributes and setSpecificityData must run before the weights and similarity
 * scores that read them.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.AttrType;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HeaderInfo;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Hit;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.PFragment;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

/**
 * Holds no fields of its own; every method works only on its arguments and on the objects they
 * reach, such as records, fragments, attribute types and the parameter object.
 */
public class LogicFS {

	/**
	 * Parse aglycone records from a file and add them to data
	 */
	public static void addAglyconeData(File inFile, ArrayList<Record> data) {
		
		// The parsed records are printed by id before they are merged, so the console shows
		// exactly which entries this file contributed.
		ArrayList<Record> add = parseAddAglyconeData(inFile);
		for (Record r : add) {
			System.out.println(r.id);
			for (PFragment fragment : r.allPFragments) {
			}
		}
		
		// The records are appended to the caller's list in file order. If reading failed partway,
		// only the records parsed before the failure are added.
		data.addAll(add);
		System.out.println(add.size() + " data added.");
	}
	
	/**
	 * Process arguments from a command line, and out result to stdout
	 * @param args Command line arguments
	 */
	public static void processCommandLine(String[] args) {
		
		if (args == null || args.length == 0) {
			
			LogicFS.showCommandLineHelp();
			return;
		}
		
		// check the help flag
		boolean isHelp = false;
		// The help flag is looked for before any other option, so "-i q.txt -h" prints the help
		// and parses nothing.
		for (int i = 0; i < args.length; i++) {
			
			String now = args[i];
			if (now.equals("-h") || now.equals("--help")) {
				
				isHelp = true;
				break;
			}
		}
		
		if (isHelp) {
			
			LogicFS.showCommandLineHelp();
			return;
		}
		
		// get the values of options
		File inFile = null;			// -i
		// -1 is the "not given" marker, so passing "-p -1" explicitly leaves the FlavonoidSearch
		// default margin in place, just as omitting -p does.
		double marginPre = -1;		// -p			
		double marginMsn = -1;		// -m
		
		boolean isError = false;
		// Tokens that match no option are skipped. An option given as the last token, with no
		// value after it, fails the length check and is skipped as well, so "-p" alone leaves the
		// margin unset.
		for (int i = 0; i < args.length; i++) {
			
			String now = args[i];
			if (now.equals("-i") && args.length > i + 1) {
				
				// The value is consumed by pre-incrementing i, so the loop does not treat it as an
				// option. A path that does not exist stops parsing with an error.
				now = args[++i];
				inFile = new File(now);
				if (!inFile.exists()) {
					
					isError = true;
					break;
				}
			}
			else if (now.equals("-p") && args.length > i + 1) {
				
				now = args[++i];
				try {
					
					marginPre = Double.parseDouble(now);
				} catch (NumberFormatException e) {
					
					isError = true;
					break;
				}
			}
			else if (now.equals("-m") && args.length > i + 1) {
				
				now = args[++i];
				try {
					
					marginMsn = Double.parseDouble(now);
				} catch (NumberFormatException e) {

					isError = true;
					break;
				}
			}
		}
		
		// Input is required: with no -i, or with a bad value for any option, the help text is
		// printed after the error line.
		if (isError || inFile == null) {
			
			System.out.println("ERROR: Invalid arguments.");
			LogicFS.showCommandLineHelp();
			return;
		}
		
		// execute flavonoid search
		FlavonoidSearch fsearch = new FlavonoidSearch();
		if (marginPre != -1) {
			
			fsearch.setMarginMassPrecursor(marginPre);
		}
		
		if (marginMsn != -1) {
			
			fsearch.setMarginMassMsn(marginMsn);
		}
		
		// load the data from the input file
		boolean iserror = LogicFS.parseInputFile(inFile, fsearch);
		if (iserror) {
			
			return;
		}
		
		ArrayList<HitResult> results = fsearch.executeCalculation();
		if (results == null || results.size() == 0) {
			
			System.out.println("No hit found.");
			return;
		}
		
		// sort by hit
		results = FlavonoidSearch.sortHitResults(results, 0);
		
		// print out the result
		System.out.println(HitResult.getPrintStringHeader());
		for (HitResult r : results) {
			
			System.out.println(r.toPrintString());
		}
		
		return;
	}
	/**
	 * Reads blocks of "Name: ", "Formula: ", "PrecursorMZ: " and "Num peaks: " lines, with one
	 * blank line ending each block. Formula, PrecursorMZ and peak lines must follow a Name line,
	 * because they write into the record that Name creates. Each record is flagged for the unique
	 * aglycone list, and the same formula and mass are written as both compound and aglycone
	 * values, so such a record counts as its own aglycone.
	 */
	private static ArrayList<Record> parseAddAglyconeData(File inFile) {
		
		ArrayList<Record> ret = new ArrayList<Record>();
		
		BufferedReader in = null;
		try {
			
			in = new BufferedReader(new FileReader(inFile));
			String s = "";
			
			boolean isFragment = false;
			Record r = null;
			while ((s = in.readLine()) != null) {
				
				if (s.startsWith("Name: ")) {
					
					r = new Record();
					r.isForUniqueAglyconeList = true;
					// The substring offsets equal the prefix lengths: "Name: " is 6 characters,
					// "Formula: " is 9 and "PrecursorMZ: " is 13.
					r.id = s.substring(6);
					isFragment = false;
				}
				else if (s.startsWith("Formula: ")) {
					
					r.aglyconFormulaProtonized = s.substring(9);
					r.compoundFormulaProtonized = s.substring(9);
				}
				else if (s.startsWith("PrecursorMZ: ")) {
					
					r.aglyconMassProtonized = Double.parseDouble(s.substring(13));
					r.compoundMassProtonized = Double.parseDouble(s.substring(13));
				}
				else if (s.startsWith("Num peaks: ")) {
					
					isFragment = true;
				}
				else if (s.equals("") || !isFragment) {
					
					if (s.equals("")) {
						
						if (r != null) {
						
							ret.add(r);
						}
						r = null;
					}
				}
				else if (isFragment) {
					
					// Each peak line is split into at most three parts: mass, a second field that
					// is ignored, and annotation text. For example, "153.0182 999 ne" gives mass
					// 153.0182 and annotation "ne", which ends in "e" (either case), so the
					// fragment is marked required.
					String[] line = s.split(" ", 3);
					PFragment p = new PFragment();
					p.mass = Double.parseDouble(line[0]);
					String value = "";
					if (line.length > 2) {
						value = line[2];
					}
					
					if (value.toLowerCase().endsWith("e")) {
						
						p.required = true;
					}
					
					// Every peak gets a new AttrType of its own, so these fragments share no usage
					// counts with one another or with other records.
					p.type = new AttrType();
					p.type.attrType = AttrType.ATTRIBUTE_TYPE_NEUTRAL_LOSS;
					
					r.neutralLosses.add(p);
					r.allPFragments.add(p);
					if (p.required) {
						
						r.allPFragmentsEssential.add(p);
					}
				}
			}
			
			// A final block with no trailing blank line is still kept.
			if (r != null) {
				ret.add(r);
			}
		}
		catch (FileNotFoundException e) {

			e.printStackTrace();
			// On a read failure, the records finished so far are returned. A record still in
			// progress is dropped.
			return ret;
		} catch (IOException e) {
			e.printStackTrace();
			return ret;
		}
		finally {
			
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	/**
	 * Parse input file for commandLine, and output result to fsearch
	 * @param inFile Input File
	 * @param fsearch the data is set to this instance
	 * @return true if error occurred
	 */
	public static boolean parseInputFile(File inFile, FlavonoidSearch fsearch) {
		
		BufferedReader in = null;
		boolean isError = false;
		ArrayList<Double> masses = new ArrayList<Double>();
		try {
			
			in = new BufferedReader(new FileReader(inFile));
			String s = "";
			
			boolean isDataPart = false;
			// Only the first block is read: the first blank line ends the loop, so a blank line
			// before the peaks leaves the mass list empty.
			while ((s = in.readLine()) != null) {
				
				// read Precursor's m/z
				if (s.trim().startsWith("PrecursorMZ:")) {
					
					// substring(12) drops the 12 characters of "PrecursorMZ:", and the following
					// trim removes any spaces before the number.
					String value = s.trim().substring(12).trim();
					double mass = Double.parseDouble(value);
					fsearch.setMassPrecursor(mass);
				}
				else if (s.trim().startsWith("Num peaks:")) {
					
					isDataPart = true;
				}
				else if (s.trim().equals("")) {
					break;
				}
				else if (isDataPart) {
					
					// A peak line may separate its fields with tabs or spaces. Only its first
					// token is used: "121.0284 45" and "121.0284\t45" both give 121.0284, and the
					// intensity is ignored.
					String[] line = s.trim().split("\t");
					if (line.length > 0) {
						
						line = line[0].split(" ");
						if (line.length > 0) {
							
							double mass = Double.parseDouble(line[0]);
							masses.add(mass);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			isError = true;
		} catch (IOException e) {
			
			e.printStackTrace();
			isError = true;
		} catch (NumberFormatException e) {

			System.out.println("ERROR: Invalid values in the query file.");
			isError = true;
		} finally {
			
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// The mass list is set even when an error occurred, so fsearch may hold a partial query.
		// Callers must check the returned flag.
		fsearch.setMsnMassData(masses);
		
		return isError;
	}
	/**
	 * Prints the help text bundled on the classpath one line at a time. The resource must exist,
	 * since its stream is wrapped with no null check.
	 */
	private static void showCommandLineHelp() {
		
		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(LogicFS.class.getResourceAsStream("/jp/or/telvelio/sakurai/util/flavonoidsearch/resource/help.txt")));
		
		String s = "";
		try {
			while ((s = in.readLine()) != null) {
				
				System.out.println(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return;
	}
	/**
	 * Sets one weight per attribute type from how many attributed records use it, then stores the
	 * weight of the median usage count on param. The isAll flag picks which counter and which
	 * weight field are used. The usage counters must already have been filled by setUsedAttributes
	 * with the same flag, because getUsedAttributes only collects the types and does not count
	 * them.
	 */
	public static void setWeightJaccard(ArrayList<Record> fsDataAll, ParameterFS param, boolean isAll) {

		HashSet<AttrType> usedAttrTypes = getUsedAttributes(fsDataAll);
		
		// The denominator for every weight is the number of records that have at least one
		// attribution, not the total number of records.
		int numAttrType = getRecordsWithAttributes(fsDataAll);
		setWeightJaccardToAttributes(usedAttrTypes, numAttrType, isAll, param);
		
		// get median of used numbers of attributes

		double medianUsedAttr = getMedianNumUsedAttributes(usedAttrTypes, isAll);
		double medianWeight = getWeightValue(medianUsedAttr, numAttrType, param.getWeightModeJaccard());
		if (isAll) {
			
			param.setMedianWeightedJaccardAll(medianWeight);
		}
		else {

			param.setMedianWeightedJaccardUniqueAglycone(medianWeight);
		}
	}
	
	/**
	 * Overwrites either weightJaccardAll or weightJaccardUniqueAglycone on each shared type. With
	 * recordNum 0 it returns at once, leaving the old weights unchanged and avoiding a division by
	 * zero.
	 */
	public static void setWeightJaccardToAttributes(HashSet<AttrType> usedTypes, int recordNum, boolean isAll, ParameterFS param) {
		
		if (recordNum == 0) {
			
			return;
		}
		for (AttrType at : usedTypes) {
			
			if (isAll) {
				
				at.weightJaccardAll = getWeightValue(at.usedCountAll, recordNum, param.getWeightModeJaccard());
			}
			else {
				
				at.weightJaccardUniqueAglycone = getWeightValue(at.usedCountUniqueAglycone, recordNum, param.getWeightModeJaccard());
			}
		}
	}
	
	/**
	 * Turns a usage count into a weight, so that rarer types get larger weights. For 5 uses out of
	 * 20 records, mode 0 gives 1 - 5/20 = 0.75, mode 1 gives 1 - log10(5)/log10(20) ≈ 1 -
	 * 0.699/1.301 ≈ 0.463, and mode 2 gives 20/5 = 4. Any other mode returns 1.0.
	 */
	private static double getWeightValue(double countUsed, double countAll, int mode) {
		
		double ret = 1.0;
		
		if (mode == 0) {
		
			ret = 1 - (countUsed / countAll);
		}
		else if (mode == 1) {
			
			ret = 1 - (Math.log10(countUsed) / Math.log10(countAll));
		} 
		else if (mode == 2) {
			
			ret = countAll / countUsed;
		}

		return ret;
	}
	
	/**
	 * Duplicate counts are removed before the median is taken, so each distinct count has equal
	 * say. Counts {3,3,5,8} become [3,5,8], whose median is 5; counts {2,4,6,10} give (4+6)/2 = 5.
	 * An empty set gives 0.
	 */
	public static double getMedianNumUsedAttributes(HashSet<AttrType> usedTypes, boolean isAll) {
		
		ArrayList<Integer> usedNumber = new ArrayList<Integer>();
		for (AttrType at : usedTypes) {
			int num = at.usedCountAll;
			if (!isAll) {
				
				num = at.usedCountUniqueAglycone;
			}
			
			if (!usedNumber.contains(num)) {
				
				usedNumber.add(num);
			}
		}
		
		Integer[] array = usedNumber.toArray(new Integer[0]);
		Arrays.sort(array, new Comparator<Integer>() {

			@Override
			public int compare(Integer o1, Integer o2) {
				
				if (o1 < o2) {
					
					return -1;
				}
				else if (o1 > o2) {
					
					return 1;
				}
				
				return 0;
			}
		});
		
		int num = array.length;
		
		double ret = 0;
		if (num == 0) {
			
			ret = 0;
		}
		else if (num == 1) {
			
			ret = array[0];
		}
		else {
			
			if (num % 2 == 0) {
				
				// even number
				int index = num / 2;
				ret = ((double)array[index] + (double)array[index - 1]) / 2.0;
			}
			else {
				
				int index = (num - 1) / 2;
				ret = array[index];
			}
		}
		
		return ret;
	}	
	/**
	 * Collects the A-ring, B-ring and neutral-loss types of records that have at least one
	 * attribution. Records without attributions add no types, even if they list fragments. No
	 * counters are changed here.
	 */
	public static HashSet<AttrType> getUsedAttributes(ArrayList<Record> records) {
		
		HashSet<AttrType> usedTypes = new HashSet<AttrType>();
		for (Record r : records) {
			
			if (r.getNumberOfAttributions() > 0) {
				// collect types only from attributed records
				for (PFragment a : r.aRings) {
					
					usedTypes.add(a.type);
				}
				
				for (PFragment b : r.bRings) {
					
					usedTypes.add(b.type);
				}
				
				for (PFragment n : r.neutralLosses) {
					
					usedTypes.add(n.type);
				}
			}
		}
		
		return usedTypes;
	}
	public static int getRecordsWithAttributes(ArrayList<Record> records) {
		
		int ret = 0;
		for (Record r : records) {
			
			if (r.getNumberOfAttributions() > 0) {
				// count up as used, if the record is attributed.
				ret++;
			}
		}
		
		return ret;
	}
	
	/**
	 * Works in two passes. The first pass zeroes the chosen counter on every type reachable from
	 * any record, attributed or not. Because types are shared between records, all resets must
	 * finish before any counting starts; otherwise a later reset would erase counts already made.
	 */
	public static HashSet<AttrType> setUsedAttributes(ArrayList<Record> records, boolean isAll) {
	
		// reset count
		for (Record r : records) {
			
			for (PFragment a : r.aRings) {
				
				if (isAll) {
					a.type.usedCountAll = 0;
				}
				else {
					
					a.type.usedCountUniqueAglycone = 0;
				}
			}
			
			for (PFragment b : r.bRings) {
				
				if (isAll) {
					b.type.usedCountAll = 0;
				}
				else {
					
					b.type.usedCountUniqueAglycone = 0;
				}
			}
			
			for (PFragment n : r.neutralLosses) {
				
				if (isAll) {
					n.type.usedCountAll = 0;
				}
				else {
					
					n.type.usedCountUniqueAglycone = 0;
				}
			}
		}
		
		// count used attributes
		HashSet<AttrType> usedTypes = new HashSet<AttrType>();
		// The count rises by one for each fragment of an attributed record, which is one per
		// record per column for data from loadDataWithHeader, where each column has its own type.
		for (Record r : records) {
			
			if (r.getNumberOfAttributions() > 0) {
				// count up as used, if the record is attributed.
				for (PFragment a : r.aRings) {
					
					// count up
					if (isAll) {
						a.type.usedCountAll++;
					}
					else {
						
						a.type.usedCountUniqueAglycone++;
					}
					usedTypes.add(a.type);
				}
				
				for (PFragment b : r.bRings) {
					
					// count up
					if (isAll) {
						b.type.usedCountAll++;
					}
					else {
						
						b.type.usedCountUniqueAglycone++;
					}
					usedTypes.add(b.type);
				}
				
				for (PFragment n : r.neutralLosses) {
					
					// count up
					if (isAll) {
						n.type.usedCountAll++;
					}
					else {
						
						n.type.usedCountUniqueAglycone++;
					}
					usedTypes.add(n.type);
				}
			}
		}
		
		return usedTypes;
	}

	/**
	 * Collects every predicted fragment whose mass lies strictly inside (value - tol, value +
	 * tol). With value 153.02 and tol 0.01, a fragment at exactly 153.03 is not a hit. One query
	 * mass can match several fragments.
	 */
	private static Hit getHitsByMass(double value, double tol, Record rc) {
		
		double lower = value - tol;
		double upper = value + tol;
		Hit ret = new Hit();
		for (PFragment fr : rc.allPFragments) {
			
			if (lower < fr.mass && fr.mass < upper) {
				
				ret.allHits.add(fr);
			}
		}
		ret.setHitTypes();
		
		return ret;
	}
	/**
	 * Returns true once any aglycone mass other than this record's own lies strictly within tol of
	 * value. The record's own mass is skipped by exact equality, so an equal mass from another
	 * record is skipped too.
	 */
	private static boolean isHitToOtherAglyconeMass(double value, double tol, HashSet<Double> aglyconeMasses, Record record) {
		
		boolean ret = false;
		double lower = value - tol;
		double upper = value + tol;
		
		for (Double mass : aglyconeMasses) {
			
			if (mass == record.aglyconMassProtonized) {
				
				continue;
			}
			
			if (lower < mass && mass < upper) {
				
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	/**
	 * The set removes repeated masses, so records that share an aglycone mass add it only once.
	 */
	public static HashSet<Double> getAglyconeMasses(ArrayList<Record> aglyconeData) {
		
		HashSet<Double> ret = new HashSet<Double>();
		for (Record r : aglyconeData) {
			
			ret.add(r.aglyconMassProtonized);
		}
		
		return ret;
	}
	/**
	 * A record becomes a candidate only when its protonated aglycone mass lies strictly inside the
	 * precursor window. For each candidate, every query mass, in input order, is matched against
	 * its predicted fragments. Masses that match become Hit entries, and the others are kept as
	 * no-hit masses for the weighted scores. Similarity values are filled in only after all
	 * candidates have been built.
	 */
	public static ArrayList<HitResult> findCandidateByMass(ArrayList<Record> aglyconeData, ParameterFS param, HashSet<Double> aglyconeMasses) {
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		double lowerP = param.getMassPrecursor() - param.getMarginMassPrecursor();
		double upperP = param.getMassPrecursor() + param.getMarginMassPrecursor();
		
		ArrayList<Double> masses = param.getMsnMassData();
		if (param.isIgnorePrecursorHit()) {
			
			masses = getMsnDataRemovedParentIon(masses, param);
		}
		
		// Query masses within the MSn margin of (precursor - delta) are left out of the
		// other-aglycone check below. The other margins are taken from param.
		double delta = 15.02347;
		double lowerPm = param.getMassPrecursor() - delta - param.getMarginMassMsn();
		double upperPm = param.getMassPrecursor() - delta + param.getMarginMassMsn();
		for (Record rc : aglyconeData) {
			
			if (lowerP < rc.aglyconMassProtonized && rc.aglyconMassProtonized < upperP) {
				
				ArrayList<Hit> hits = new ArrayList<Hit>();
				ArrayList<Double> noHitMasses = new ArrayList<Double>();
				int count = 0;
				boolean hitToAglyconeMass = false;
				for (Double mass : masses) {
					
					// stop once more fragments than attributions have been checked
					if (param.isAutoLimitFragmentNum()) {
						
						if (count > rc.getNumberOfAttributions()) {
							
							break;
						}
					}
					
					Hit hit = getHitsByMass(mass, param.getMarginMassMsn(), rc);
					if (hit.allHits.size() > 0) {
						
						hit.setQueryMass(mass);
						hits.add(hit);
					}
					else {
						
						noHitMasses.add(mass);
					}
					
					// calculate the hit to the other aglycone masses (search fragments)
					if (count < param.numTopFragForOtherAglyconeHit && 
							hit.allHits.size() == 0 && 
							!hitToAglyconeMass && 
							mass < param.getMassPrecursor()) {
						
						// skip masses around precursor minus delta
						if (mass < lowerPm || upperPm < mass) {
							
							hitToAglyconeMass = isHitToOtherAglyconeMass(mass, param.getMarginMassMsn(), aglyconeMasses, rc);
						}
					}
					
					count++;
				}
				
				HitResult res = new HitResult();
				res.setFsRecord(rc);
				res.setHits(hits);
				res.noHitMasses = noHitMasses;
				res.isHitToOtherAglyconeMass = hitToAglyconeMass;
				res.estimationType = param.getEstimationType();
				
				res.makeHitData();
				ret.add(res);
			}
		}
		
		// similarity evaluation
		for (HitResult hr : ret) {
			
			// The full mass list is passed here, including masses that auto-limit skipped during
			// matching, so fragNum counts every query fragment.
			setSimilarityValues(hr, param, masses);
		}
		
		return ret;
	}
	
	/**
	 * Computes plain and specificity-weighted Jaccard values and stores them on hr. It relies on
	 * attrHits, attrEssHits, attrEssNoHits and noHitMasses, which makeHitData and
	 * findCandidateByMass filled in earlier.
	 */
	private static void setSimilarityValues(HitResult hr, ParameterFS param, ArrayList<Double> masses) {
		
		double fragNum = masses.size();
		double attrNum = hr.getFsRecord().allPFragments.size();
		double attrHitNum = hr.attrHits.size();
		double attrEssNum = hr.getFsRecord().allPFragmentsEssential.size();
		double attrEssHitNum = hr.attrEssHits.size();
		
		// Jaccard coefficient
		double jaccardHit = (attrHitNum) / (fragNum + attrNum - attrHitNum);
		double jaccardEssHit = (attrEssHitNum) / (fragNum + attrEssNum - attrEssHitNum);
		double propAttr = attrNum / (attrNum + attrEssNum);
		double propAttrEss = attrEssNum / (attrNum + attrEssNum);
		double jaccardSum = propAttr * jaccardHit + propAttrEss * jaccardEssHit;

		// weighted Jaccard
		// numerator
		double numerator = 0;
		for (PFragment pf : hr.attrHits) {
			
			numerator += pf.specificity;
		}
		
		double denominator = 0;
		for (PFragment pf : hr.getFsRecord().allPFragments) {
			
			denominator += pf.specificity;
		}
		
		// no-hit fragment
		for (Double mass : hr.noHitMasses) {
			
			double rmass = LogicFS.round(mass, param.massRoundDecimal);
			if (param.massToSpecificity.containsKey(rmass)) {

				denominator += param.massToSpecificity.get(rmass);
			}
			else {
				
				denominator += param.averageSpecificity;
			}
		}
	
		double jaccardHitW = numerator / (denominator);
		
		double numeratorEss = 0;
		for (PFragment pf : hr.attrEssHits) {
			
			numeratorEss += pf.specificity;
		}
		
		// The essential denominator sums the specificities of the essential fragments that were
		// not hit and of every hit attribute, not only the essential hits, and then adds the same
		// penalties for unmatched masses.
		double denominatorEss = 0;
		for (PFragment pf : hr.attrEssNoHits) {
			
			denominatorEss += pf.specificity;
		}
		for (PFragment pf : hr.attrHits) {
			
			denominatorEss += pf.specificity;
		}
		
		// no-hit fragment
		for (Double mass : hr.noHitMasses) {
			
			double rmass = LogicFS.round(mass, param.massRoundDecimal);
			if (param.massToSpecificity.containsKey(rmass)) {

				denominatorEss += param.massToSpecificity.get(rmass);
			}
			else {
				
				denominatorEss += param.averageSpecificity;
			}
		}
	
		double jaccardEssHitW = numeratorEss / (denominatorEss);

		double jaccardSumW = propAttr * jaccardHitW + propAttrEss * jaccardEssHitW;
		
		// Gives the fraction of essential fragments that were not hit. It stays 0 when the record
		// has no essential fragments, which avoids dividing by zero.
		double noHitEssRate = hr.getFsRecord().allPFragmentsEssential.size();
		if (noHitEssRate > 0) {
			noHitEssRate = hr.attrEssNoHits.size() / noHitEssRate;
		}
		
		// set values
		hr.setJaccardHit(jaccardHit);
		
		hr.setJaccardEssential(jaccardEssHit);
		hr.setJaccardSum(jaccardSum);
		
		hr.setJaccardHitWeighted(jaccardHitW);
		hr.setJaccardHitEssentialWeighted(jaccardEssHitW);
		hr.setJaccardSumWeighted(jaccardSumW);

		hr.setRateAttrEssNoHit(noHitEssRate);
		
		hr.setQueriedFragmentNum((int)fragNum);
	}

	/**
	 * Computes the same family of scores from attribute types instead of fragments. Each Hit
	 * contributes one type, the candidate with the highest unique-aglycone weight. Every type seen
	 * among a hit's candidates leaves the unused set, so a type that matched but was not chosen is
	 * counted neither as hit nor as unused.
	 */
	private static void setJaccardValues(HitResult hr, ParameterFS param, ArrayList<Double> masses) {
		
		HashSet<AttrType> typesAll = new HashSet<AttrType>(); 
		HashSet<AttrType> typesAllEss = new HashSet<AttrType>();
		HashSet<AttrType> typesHit = new HashSet<AttrType>();
		HashSet<AttrType> typesHitEss = new HashSet<AttrType>();
		HashSet<AttrType> typesUnused = new HashSet<AttrType>(); 
		HashSet<AttrType> typesUnusedEss = new HashSet<AttrType>();
		
		Record rec = hr.getFsRecord();
		
		for (PFragment ar : rec.aRings) {
			
			typesAll.add(ar.type);
			if (ar.required) {
				
				typesAllEss.add(ar.type);
			}
		}
		for (PFragment br : rec.bRings) {
			typesAll.add(br.type);
			if (br.required) {
				
				typesAllEss.add(br.type);
			}
		}
		for (PFragment nl : rec.neutralLosses) {
			typesAll.add(nl.type);
			if (nl.required) {
				
				typesAllEss.add(nl.type);
			}
		}
		typesUnused.addAll(typesAll);
		typesUnusedEss.addAll(typesAllEss);
		
		for (Hit hit : hr.getHits()) {
			
			double max = 0;
			AttrType maxType = null;
			boolean isEss = false;
			
			for (PFragment fr : hit.allHits) {
				
				if (maxType == null) {
					
					maxType = fr.type;
					max = fr.type.weightJaccardUniqueAglycone;
				}
				else if (max < fr.type.weightJaccardUniqueAglycone) {
					
					maxType = fr.type;
					max = fr.type.weightJaccardUniqueAglycone;
				}
				typesUnused.remove(fr.type);
				typesUnusedEss.remove(fr.type);
				
				if (fr.required) {
					
					isEss = true;
				}
			}
			
			if (maxType != null) {
			
				typesHit.add(maxType);
				if (isEss) {
					
					typesHitEss.add(maxType);
				}
			}
		}
		
		double hitNum = typesHit.size();
		double hitNumEss = typesHitEss.size();
		double attrNum = typesUnused.size() + hitNum;
		double frgNum = masses.size();
		
		// judge to reduce frgNum
		if (param.isAutoLimitFragmentNum()) {
			
			if (frgNum > attrNum) {
				
				frgNum = attrNum;
			}
		}
		double attrNumEss = typesUnusedEss.size() + hitNumEss;
		double noHitNum = frgNum - hitNum;
		// Jaccard coefficient for all and essential.
		
		double jaccardHit = (hitNum) / (frgNum + attrNum - hitNum);
		double jaccardEss = (hitNumEss) / (frgNum + attrNumEss - hitNumEss);
		double propAttr = attrNum / (attrNum + attrNumEss);
		double propEss = attrNumEss / (attrNum + attrNumEss);
		double jaccardSum = propAttr * jaccardHit + propEss * jaccardEss;
		
		// Jaccard incorporating penalty of additional annotations
		// penalty proportion
		double propPenalty = attrNumEss / attrNum;
		
		// get noHit rate
		double jaccardPenalty = jaccardHit - ((attrNumEss - hitNumEss) / attrNumEss) * propPenalty;
		
		// Weighted Jaccard for all and essential.
		double weight = param.getMedianWeightedJaccardUniqueAglycone();
		
		// WEIGHTED_JACCARD
		double numerator = 0;
		for (AttrType t : typesHit) {
			
			numerator += t.weightJaccardUniqueAglycone;
		}
		double denominator = numerator;
		for (AttrType t : typesUnused) {
			
			denominator += t.weightJaccardUniqueAglycone;
		}
		// The loop adds the median weight ceil(noHitNum) times, once per unmatched query fragment;
		// a negative noHitNum adds nothing.
		for (double i = 0; i < noHitNum; i++) {
			
			denominator += weight;
		}
		double jaccardHitW = numerator / denominator;
		
		double numeratorEss = 0;
		for (AttrType t : typesHitEss) {
			
			numeratorEss += t.weightJaccardUniqueAglycone;
		}
		double denominatorEss = numeratorEss;
		for (AttrType t : typesUnusedEss) {
			
			denominatorEss += t.weightJaccardUniqueAglycone;
		}
		for (double i = 0; i < noHitNum; i++) {
			
			denominatorEss += weight;
		}
		double jaccardHitEssW = numeratorEss / denominatorEss;
		
		double jaccardSumW = propAttr * jaccardHitW + propEss * jaccardHitEssW;
		
		hr.setJaccardHit(jaccardHit);
		hr.setJaccardEssential(jaccardEss);
		hr.setJaccardSum(jaccardSum);
		hr.setJaccardPenalty(jaccardPenalty);
		hr.setJaccardHitWeighted(jaccardHitW);
		hr.setJaccardHitEssentialWeighted(jaccardHitEssW);
		hr.setJaccardSumWeighted(jaccardSumW);
		
		hr.setQueriedFragmentNum((int)frgNum);
	}
	
	/**
	 * Computes the combined weighted score with the same type selection as setJaccardValues, but
	 * it keeps the full fragment count. The essential denominator adds a fixed 0.5, not the median
	 * weight, for each unmatched fragment. Only the combined value is returned; nothing is stored
	 * on hr.
	 */
	private static double getWeightedJaccard(HitResult hr, ParameterFS param, ArrayList<Double> masses) {
		
		Record rec = hr.getFsRecord();
		
		HashSet<AttrType> typesAll = new HashSet<AttrType>(); 
		HashSet<AttrType> typesAllEss = new HashSet<AttrType>();
		HashSet<AttrType> typesHit = new HashSet<AttrType>();
		HashSet<AttrType> typesHitEss = new HashSet<AttrType>();
		HashSet<AttrType> typesUnused = new HashSet<AttrType>(); 
		HashSet<AttrType> typesUnusedEss = new HashSet<AttrType>();
		
		for (PFragment ar : rec.aRings) {
			
			typesAll.add(ar.type);
			if (ar.required) {
				
				typesAllEss.add(ar.type);
			}
		}
		for (PFragment br : rec.bRings) {
			
			typesAll.add(br.type);
			if (br.required) {
				
				typesAllEss.add(br.type);
			}
		}
		for (PFragment nl : rec.neutralLosses) {
			
			typesAll.add(nl.type);
			if (nl.required) {
				
				typesAllEss.add(nl.type);
			}
		}
		typesUnused.addAll(typesAll);
		typesUnusedEss.addAll(typesAllEss);
		
		for (Hit hit : hr.getHits()) {
			
			double max = 0;
			AttrType maxType = null;
			boolean isEss = false;
			
			for (PFragment fr : hit.allHits) {
				
				if (maxType == null) {
					
					maxType = fr.type;
					max = fr.type.weightJaccardUniqueAglycone;
				}
				else if (max < fr.type.weightJaccardUniqueAglycone) {
					
					maxType = fr.type;
					max = fr.type.weightJaccardUniqueAglycone;
				}
				typesUnused.remove(fr.type);
				typesUnusedEss.remove(fr.type);
				
				if (fr.required) {
					
					isEss = true;
				}
			}
			
			if (maxType != null) {
			
				typesHit.add(maxType);
				if (isEss) {
					
					typesHitEss.add(maxType);
				}
			}
		}
		
		double frgNum = masses.size();
		
		double hitNum = typesHit.size();
		double hitNumEss = typesHitEss.size();
		
		double attrNum = typesUnused.size() + hitNum;
		double attrNumEss = typesUnusedEss.size() + hitNumEss;
		
		// Weighted Jaccard for all and essential.
		
		double weight = param.getMedianWeightedJaccardUniqueAglycone();

		// WEIGHTED_JACCARD
		double numerator = 0;
		for (AttrType t : typesHit) {
			
			numerator += t.weightJaccardUniqueAglycone;
		}
		double denominator = numerator;
		for (AttrType t : typesUnused) {
			
			denominator += t.weightJaccardUniqueAglycone;
		}
		double noHitNum = frgNum - hitNum;
		for (double i = 0; i < noHitNum; i++) {
			
			denominator += weight;
		}
		double jaccardHitW = numerator / denominator;
		
		double numeratorEss = 0;
		for (AttrType t : typesHitEss) {
			
			numeratorEss += t.weightJaccardUniqueAglycone;
		}
		double denominatorEss = numeratorEss;
		for (AttrType t : typesUnusedEss) {
			
			denominatorEss += t.weightJaccardUniqueAglycone;
		}
		for (double i = 0; i < noHitNum; i++) {
			
			denominatorEss += 0.5;
		}
		double jaccardHitEssW = numeratorEss / denominatorEss;

		// merge all and essisenital by weight
		double propAttr = attrNum / (attrNum + attrNumEss);
		double propEss = attrNumEss / (attrNum + attrNumEss);
		double jaccardSumW = propAttr * jaccardHitW + propEss * jaccardHitEssW;
		
		return jaccardSumW;
	}
	
	/**
	 * Returns a new list without the query masses inside the closed window precursor ± MSn margin.
	 * A mass lying exactly on a window edge is removed as well. The input list is not changed.
	 */
	public static ArrayList<Double> getMsnDataRemovedParentIon(ArrayList<Double> masses, ParameterFS param) {
		
		ArrayList<Double> ret = new ArrayList<Double>();
		double lowerMz = param.getMassPrecursor() - param.getMarginMassMsn();
		double upperMz = param.getMassPrecursor() + param.getMarginMassMsn();
		
		for (Double mass : masses) {
			
			if (mass < lowerMz || upperMz < mass) {
				
				ret.add(mass);
			}
		}
		
		return ret;
	}

	public static ArrayList<HitResult> execCalculation(ParameterFS param, ArrayList<Record> aglyconData, HashSet<Double> aglyconeMasses) {
		
		ArrayList<HitResult> results = LogicFS.findCandidateByMass(aglyconData, param, aglyconeMasses);
		
		return results;
	}
	
	/**
	 * Keeps the same Record instances, in their original order, for records flagged for the unique
	 * aglycone list.
	 */
	public static ArrayList<Record> getUniqueAglyconData(ArrayList<Record> allData) {

		ArrayList<Record> ret = new ArrayList<Record>();
		
		for (Record rc : allData) {
			if (rc.isForUniqueAglyconeList) {
				
				ret.add(rc);
			}
		}
		
		return ret;
	}
	
	/**
	 * Output Flavonoid Search dataset to file
	 * @param outFile
	 * @param dataPath
	 * @throws IOException
	 * @throws Exception
	 */
	public static boolean getFlavonoidSearchDataAsFile(File outFile, String dataPath) throws IOException, Exception {
		
		if (outFile == null || outFile.isDirectory()) {
			
			return false;
		}
		
		BufferedReader in = null;
		PrintWriter out = null;
		
		try {
			
			if (!outFile.getParentFile().exists()) {
				
				outFile.getParentFile().mkdirs();
			}
			
			in = new BufferedReader(new InputStreamReader(LogicFS.class.getResourceAsStream(dataPath)));
			out = new PrintWriter(new FileWriter(outFile));
			
			String s = "";
			while ((s = in.readLine()) != null) {
				
				out.println(s);
			}
		} catch (IOException e) {
			
			e.printStackTrace();
			throw e;
		} finally {
			
			if (out != null) {
				out.close();
			}
			try {
				in.close();
			} catch (IOException e) {
				throw e;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Load records from a tab-separated resource with a header.
	 */
	public static ArrayList<Record> loadDataWithHeader(String dataPath) {
		
		ArrayList<Record> rec = new ArrayList<Record>();
		ArrayList<AttrType> nlTypes = new ArrayList<AttrType>();
		ArrayList<AttrType> arTypes = new ArrayList<AttrType>();
		ArrayList<AttrType> brTypes = new ArrayList<AttrType>();
		BufferedReader in = null;
		int count = 0;
		int i = 0;
		
		try {
			
			in = new BufferedReader(new InputStreamReader(LogicFS.class.getResourceAsStream(dataPath)));
			String s = "";
			HeaderInfo header = new HeaderInfo();
			count = 0;
			while ((s = in.readLine()) != null) {
				
				if (s.startsWith(">")) {
					
					// parse header
					String[] line = s.split("\t");
					int value = Integer.parseInt(line[1]);
					String name = line[0].substring(1);
					if (name.equals(HeaderInfo.HADER_COLUMN_NUMBER)) {
						
						header.columnNumber = value;
					}
					else if (name.equals(HeaderInfo.HADER_NL_START_INDEX)) {
						
						header.nlStartIndex = value;
					}
					else if (name.equals(HeaderInfo.HADER_NL_NUMBER)) {
						
						header.nlNumber = value;
					}
					else if (name.equals(HeaderInfo.HADER_A_START_INDEX)) {
						
						header.aStartIndex = value;
					}
					else if (name.equals(HeaderInfo.HADER_A_NUMBER)) {
						
						header.aNumber = value;
					}
					else if (name.equals(HeaderInfo.HADER_B_START_INDEX)) {
						
						header.bStartIndex = value;
					}
					else if (name.equals(HeaderInfo.HADER_B_NUMBER)) {
						
						header.bNumber = value;
					}
				}
				else if (s.startsWith("#")) {
					
					// comment line
				}
				else {
					
					// record
					String[] line = s.split("\t", header.columnNumber);
					if (count == 0) {
					
						// first non-comment line, as Neutral loss type
						for (i = header.nlStartIndex; i < header.nlStartIndex + header.nlNumber; i++) {
							
							AttrType nl = new AttrType();
							nl.attrType = AttrType.ATTRIBUTE_TYPE_NEUTRAL_LOSS;
							nl.formula = line[i];
							
							nlTypes.add(nl);
						}
						
						for (i = header.aStartIndex; i < header.aStartIndex + header.aNumber; i++) {
							
							AttrType ar = new AttrType();
							ar.attrType = AttrType.ATTRIBUTE_TYPE_A_RING;
							ar.formula = line[i];
							
							arTypes.add(ar);
						}
						
						for (i = header.bStartIndex; i < header.bStartIndex + header.bNumber; i++) {
							
							AttrType br = new AttrType();
							br.attrType = AttrType.ATTRIBUTE_TYPE_B_RING;
							br.formula = line[i];
							
							brTypes.add(br);
						}
						count++;
						continue;
					}
					
					if (count == 1) {
						
						// mass
						for (i = header.nlStartIndex; i < header.nlStartIndex + header.nlNumber; i++) {
							
							double mass = Double.parseDouble(line[i]);
							int index = i - header.nlStartIndex;
							nlTypes.get(index).mass = mass;
						}
						
						for (i = header.aStartIndex; i < header.aStartIndex + header.aNumber; i++) {
							
							double mass = Double.parseDouble(line[i]);
							int index = i - header.aStartIndex;
							arTypes.get(index).mass = mass;
						}
						
						for (i = header.bStartIndex; i < header.bStartIndex + header.bNumber; i++) {
							
							double mass = Double.parseDouble(line[i]);
							int index = i - header.bStartIndex;
							brTypes.get(index).mass = mass;
						}
						count++;
						continue;
					}
					
					// Columns 0 through 16 are fixed record fields, and the fragment blocks follow
					// the header's start indexes. A neutral-loss block holds nlNumber mass
					// columns, then as many formula columns, then as many significance columns.
					// For example, a start of 17 and a number of 3 puts masses at 17–19, formulas
					// at 20–22 and flags at 23–25. The A-ring and B-ring blocks add an attribution
					// group after the masses, which makes four groups.
					if (count > 1) {

						Record r = new Record();
						for (i = 0; i < line.length; i++) {
							
							String field = line[i];
							if (i == 0) {
								
								r.id = field;
							}
							else if (i == 1) {
								
								r.flavonoidViewerId = field;
							}
							else if (i == 2) {
								
								r.flavonoidViewer2ndCategory = field;
							}
							else if (i == 3) {
								
								// The first four characters of the CAS field are dropped, so this
								// field must be at least four characters long.
								r.casId = field.substring(4);
							}
							else if (i == 4) {
								
								r.msmsCategoryId = field;
							}
							else if (i == 5) {
								
								r.msmsCategoryName = field;
							}
							else if (i == 6) {
								
								r.name = field;
							}
							else if (i == 7) {
								
								r.symbolizedAglyconeId = field;
							}
							else if (i == 8) {
								
								r.symbolizedAglyconeName = field;
							}
							else if (i == 9) {
								
								r.msmsAglyconeId = field;
							}
							else if (i == 10) {
								
								r.msmsAglyconeName = field;
							}
							else if (i == 11) {
								
								r.compoundFormula = field;
							}
							else if (i == 12) {
								
								r.compoundFormulaProtonized = field;
							}
							else if (i == 13) {
								
								r.compoundMassProtonized = Double.parseDouble(field);
							}
							else if (i == 14) {
								
								r.aglyconFormulaProtonized = field;
							}
							else if (i == 15) {
								
								r.aglyconMassProtonized = Double.parseDouble(field);
							}
							else if (i == 16) {
								
								// OL or empty: not in the unique aglycone list
								if (field.trim().equals("OL") || field.trim().equals("")) {
									
									r.isForUniqueAglyconeList = false;
								}
								else {
									
									r.isForUniqueAglyconeList = true;
								}
							}
							else if ((header.nlStartIndex <= i && i < header.nlStartIndex + header.nlNumber)) {
								
								if (!field.trim().equals("")) {
									
									PFragment nl = new PFragment();
									nl.mass = Double.parseDouble(line[i]);
									nl.formula = line[i + header.nlNumber];
									String sig = line[i + header.nlNumber * 2];
									// A fragment is required only when its flag column holds "s"
									// after trimming. A blank mass cell means no fragment exists
									// for that column.
									if (sig.trim().equals("s")) {
										
										nl.required = true;
									}
									
									nl.type = nlTypes.get(i - header.nlStartIndex);
									
									r.neutralLosses.add(nl);
								}
							}
							else if ((header.aStartIndex <= i && i < header.aStartIndex + header.aNumber)) {

								if (!field.trim().equals("")) {
									
									PFragment ar = new PFragment();
									ar.mass = Double.parseDouble(field);
									ar.attribution = line[i + header.aNumber];
									ar.formula = line[i + header.aNumber * 2];
									String sig = line[i + header.aNumber * 3];
									if (sig.trim().equals("s")) {
										
										ar.required = true;
									}
									
									ar.type = arTypes.get(i - header.aStartIndex);
									
									r.aRings.add(ar);
								}
							}
							else if ((header.bStartIndex <= i && i < header.bStartIndex + header.bNumber)) {

								if (!field.trim().equals("")) {
									
									PFragment br = new PFragment();
									br.mass = Double.parseDouble(field);
									br.attribution = line[i + header.bNumber];
									br.formula = line[i + header.bNumber * 2];
									String sig = line[i + header.bNumber * 3];
									if (sig.trim().equals("s")) {
										
										br.required = true;
									}
									
									br.type = brTypes.get(i - header.bStartIndex);
									
									r.bRings.add(br);
								}
							}
						}
						
						rec.add(r);
						count++;
						continue;
					}
				}
			}
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			// The logged count is the number of data lines handled so far, the two type lines
			// included, and i is the last column index reached. Records completed before the
			// failure are kept.
			System.out.println("Line: " + count + ", i: " + i);
		} catch (IOException e) {
			
			e.printStackTrace();
			System.out.println("Line: " + count + ", i: " + i);
		} catch (Exception e) {
			
			e.printStackTrace();
			System.out.println("Line: " + count + ", i: " + i);
		} finally {
			
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// A record counts as an aglycone when its compound and aglycone protonated formulas are
		// equal. setAllPFragments runs only after every fragment list is filled, because matching
		// and scoring read allPFragments.
		for (Record rc : rec) {
			if(rc.compoundFormulaProtonized.equals(rc.aglyconFormulaProtonized)) {
				
				rc.isAglycon = true;
			}
			
			rc.setAllPFragments();
		}
		
		return rec;
	}
	/**
	 * Load substituents from a tab-separated resource: Name, Type, Num, Formula, Mass, FormulaType.
	 * "#" lines are comments. Returns an empty list, never null, when the resource cannot be read.
	 */
	public static ArrayList<Subst> loadSubstituentData(String dataPath) {
		
		ArrayList<Subst> ret = new ArrayList<Subst>();
		BufferedReader in = null;
		try {
			
			in = new BufferedReader(new InputStreamReader(LogicFS.class.getResourceAsStream(dataPath)));
			String s = "";
			while ((s = in.readLine()) != null) {
				
				if (s.startsWith("#") || s.trim().equals("")) {
					
					continue;
				}
				
				// Each line needs six tab-separated fields. A short or malformed line throws, and
				// the exception ends reading, so only the substituents parsed before it are
				// returned.
				String[] line = s.split("\t");
				Subst sb = new Subst();
				sb.name = line[0];
				sb.substType = line[1];
				sb.num = Integer.parseInt(line[2]);
				sb.formula = line[3];
				sb.mass = Double.parseDouble(line[4]);
				sb.formulaType = line[5];
				ret.add(sb);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		} finally {
			
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	/**
	 * Sorts a copy of the list, so the caller's list keeps its order. No-fragment records go last.
	 * The rest sort by Jaccard sum, then Jaccard hit and essential values (all descending), hit
	 * count (descending), essential no-hits (ascending), attribution and essential-attribution
	 * counts (descending), and finally uniquePredictionId. Arrays.sort on objects is stable, so
	 * full ties keep their input order.
	 */
	private static ArrayList<HitResult> sortHitResultByJaccardSum(ArrayList<HitResult> results) {

		HitResult[] res = results.toArray(new HitResult[0]);
		Arrays.sort(res, new Comparator<HitResult>(){

			@Override
			public int compare(HitResult o1, HitResult o2) {
				
				int ret = 0;
				
				// records without predicted fragments go last
				if (o1.getFsRecord().allPFragments.size() == 0 &&
						o2.getFsRecord().allPFragments.size() > 0) {
					
					return 1;
				}
				else if (o1.getFsRecord().allPFragments.size() > 0 &&
						o2.getFsRecord().allPFragments.size() == 0) {
					
					return -1;
				}

				//2 hits - Total
				ret = sortDescend(o1.getJaccardSum(), o2.getJaccardSum());
				if (ret != 0) {
					
					return ret;
				}

				//3 hits - Hit
				ret = sortDescend(o1.getJaccardHit(), o2.getJaccardHit());
				if (ret != 0) {
					
					return ret;
				}
				
				//2-1 hits - Essential
				ret = sortDescend(o1.getJaccardEssential(), o2.getJaccardEssential());
				if (ret != 0) {
					
					return ret;
				}
				
				//4 hits
				ret = sortDescend(o1.getHits().size(), o2.getHits().size());
				if (ret != 0) {
					
					return ret;
				}
				
				//4-s1 hit
				ret = sortAscend(o1.attrEssNoHits.size(), o2.attrEssNoHits.size());
				if (ret != 0) {
					
					return ret;
				}
				
				// unused attributes
				// 5 number of attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfAttributions(), o2.getFsRecord().getNumberOfAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				// 5-1 number of essntial attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfEssentialAttributions(), o2.getFsRecord().getNumberOfEssentialAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//6 uniquePredictionId
				ret = sortDescend(o1.getFsRecord().uniquePredictionId, o2.getFsRecord().uniquePredictionId);
				if (ret != 0) {
					
					return ret;
				}
				
				return ret;
			}
		});
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		for (HitResult hr : res) {
			
			ret.add(hr);
		}
		
		return ret;
	}

	/**
	 * The hit Jaccard comes first; after it, a lower rate of essential fragments not hit ranks
	 * higher, ahead of the essential Jaccard.
	 */
	private static ArrayList<HitResult> sortHitResultByJaccard(ArrayList<HitResult> results) {

		HitResult[] res = results.toArray(new HitResult[0]);
		Arrays.sort(res, new Comparator<HitResult>(){

			@Override
			public int compare(HitResult o1, HitResult o2) {
				
				int ret = 0;
				
				// records without predicted fragments go last
				if (o1.getFsRecord().allPFragments.size() == 0 &&
						o2.getFsRecord().allPFragments.size() > 0) {
					
					return 1;
				}
				else if (o1.getFsRecord().allPFragments.size() > 0 &&
						o2.getFsRecord().allPFragments.size() == 0) {
					
					return -1;
				}

				//2 hits
				ret = sortDescend(o1.getJaccardHit(), o2.getJaccardHit());
				if (ret != 0) {
					
					return ret;
				}
				

				//3 rateAtterEssI
				ret = sortAscend(o1.getRateAttrEssNoHit(), o2.getRateAttrEssNoHit());
				if (ret != 0) {
					
					return ret;
				}

				//4 essential
				ret = sortDescend(o1.getJaccardEssential(), o2.getJaccardEssential());
				if (ret != 0) {
					
					return ret;
				}
				
				//5 han hit
				ret = sortAscend(o1.attrEssNoHits.size(), o2.attrEssNoHits.size());
				if (ret != 0) {
					
					return ret;
				}
				
				// unused attributes
				//6 number of attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfAttributions(), o2.getFsRecord().getNumberOfAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//7 number of essntial attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfEssentialAttributions(), o2.getFsRecord().getNumberOfEssentialAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//8 uniquePredictionId
				ret = sortDescend(o1.getFsRecord().uniquePredictionId, o2.getFsRecord().uniquePredictionId);
				if (ret != 0) {
					
					return ret;
				}
				
				return ret;
			}
		});
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		for (HitResult hr : res) {
			
			ret.add(hr);
		}
		
		return ret;
	}
	
	/**
	 * Works with doubles and ints alike. NaN compares as equal to everything, so a NaN score ties
	 * and the decision passes to the next key.
	 */
	private static int sortAscend(double a, double b) {
		
		if (a < b) {
			
			return -1;
		}
		else if (a > b) {
			return 1;
		}

		return 0;
	}
	private static int sortDescend(double a, double b) {
		
		if (a > b) {
			
			return -1;
		}
		else if (a < b) {
			return 1;
		}

		return 0;
	}
	private static int sortString(String a, String b) {
		
		return a.compareTo(b);
	}
	/**
	 * The same order as sortHitResultByJaccardSum, but it uses the weighted sum, hit and essential
	 * values.
	 */
	private static ArrayList<HitResult> sortHitResultByJaccardSumWeighted(ArrayList<HitResult> results) {

		HitResult[] res = results.toArray(new HitResult[0]);
		Arrays.sort(res, new Comparator<HitResult>(){

			@Override
			public int compare(HitResult o1, HitResult o2) {
				
				int ret = 0;
				
				// records without predicted fragments go last
				if (o1.getFsRecord().allPFragments.size() == 0 &&
						o2.getFsRecord().allPFragments.size() > 0) {
					
					return 1;
				}
				else if (o1.getFsRecord().allPFragments.size() > 0 &&
						o2.getFsRecord().allPFragments.size() == 0) {
					
					return -1;
				}

				//2-1 hits - Total
				ret = sortDescend(o1.getJaccardSumWeighted(), o2.getJaccardSumWeighted());
				if (ret != 0) {
					
					return ret;
				}

				//3-1 hits - Hit
				ret = sortDescend(o1.getJaccardHitWeighted(), o2.getJaccardHitWeighted());
				if (ret != 0) {
					
					return ret;
				}
				
				//2-1-1 hits - Essential
				ret = sortDescend(o1.getJaccardHitEssentialWeighted(), o2.getJaccardHitEssentialWeighted());
				if (ret != 0) {
					
					return ret;
				}
				
				//4 hits
				ret = sortDescend(o1.getHits().size(), o2.getHits().size());
				if (ret != 0) {
					
					return ret;
				}
				
				//4-s1 hit
				ret = sortAscend(o1.attrEssNoHits.size(), o2.attrEssNoHits.size());
				if (ret != 0) {
					
					return ret;
				}
				
				// unused attributes
				// 5 number of attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfAttributions(), o2.getFsRecord().getNumberOfAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				// 5-1 number of essntial attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfEssentialAttributions(), o2.getFsRecord().getNumberOfEssentialAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//6 uniquePredictionId
				ret = sortDescend(o1.getFsRecord().uniquePredictionId, o2.getFsRecord().uniquePredictionId);
				if (ret != 0) {
					
					return ret;
				}
				
				return ret;
			}
		});
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		for (HitResult hr : res) {
			
			ret.add(hr);
		}
		
		return ret;
	}

	/**
	 * Starts from the weighted hit Jaccard. The weighted sum is not used at all.
	 */
	private static ArrayList<HitResult> sortHitResultByJaccardWeighted(ArrayList<HitResult> results) {

		HitResult[] res = results.toArray(new HitResult[0]);
		Arrays.sort(res, new Comparator<HitResult>(){

			@Override
			public int compare(HitResult o1, HitResult o2) {
				
				int ret = 0;
				
				// records without predicted fragments go last
				if (o1.getFsRecord().allPFragments.size() == 0 &&
						o2.getFsRecord().allPFragments.size() > 0) {
					
					return 1;
				}
				else if (o1.getFsRecord().allPFragments.size() > 0 &&
						o2.getFsRecord().allPFragments.size() == 0) {
					
					return -1;
				}

				//2-1 hits - Hit
				ret = sortDescend(o1.getJaccardHitWeighted(), o2.getJaccardHitWeighted());
				if (ret != 0) {
					
					return ret;
				}
				
				//2-1-1 hits - Essential
				ret = sortDescend(o1.getJaccardHitEssentialWeighted(), o2.getJaccardHitEssentialWeighted());
				if (ret != 0) {
					
					return ret;
				}
				
				//4 hits
				ret = sortDescend(o1.getHits().size(), o2.getHits().size());
				if (ret != 0) {
					
					return ret;
				}
				
				//4-s1 hit
				ret = sortAscend(o1.attrEssNoHits.size(), o2.attrEssNoHits.size());
				if (ret != 0) {
					
					return ret;
				}
				
				// unused attributes
				// 5 number of attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfAttributions(), o2.getFsRecord().getNumberOfAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				// 5-1 number of essntial attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfEssentialAttributions(), o2.getFsRecord().getNumberOfEssentialAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//6 uniquePredictionId
				ret = sortDescend(o1.getFsRecord().uniquePredictionId, o2.getFsRecord().uniquePredictionId);
				if (ret != 0) {
					
					return ret;
				}
				
				return ret;
			}
		});
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		for (HitResult hr : res) {
			
			ret.add(hr);
		}
		
		return ret;
	}
	/**
	 * Sort types: 0 hit count, 1 Jaccard, 2 Jaccard sum, 3 weighted Jaccard sum, 4 weighted
	 * Jaccard. Any other type returns the input list itself, unsorted.
	 */
	public static ArrayList<HitResult> sortHitResults(ArrayList<HitResult> results, int type) {
		
		if (type == 0) {
			
			return sortHitResultByHitNum(results);
		}
		else if (type == 2) {
			
			return sortHitResultByJaccardSum(results);
		}
		else if (type == 3) {
			
			return sortHitResultByJaccardSumWeighted(results);
		}
		else if (type == 1) {
			
			return sortHitResultByJaccard(results);
		}
		else if (type == 4) {
			
			return sortHitResultByJaccardWeighted(results);
		}
		
		return results;
	}
	/**
	 * Ranks more matched query masses first. Ties go to fewer essential fragments missed, then to
	 * a lower missed-essential rate, then to the attribution counts and uniquePredictionId.
	 */
	private static ArrayList<HitResult> sortHitResultByHitNum(ArrayList<HitResult> results) {

		HitResult[] res = results.toArray(new HitResult[0]);
		Arrays.sort(res, new Comparator<HitResult>(){

			@Override
			public int compare(HitResult o1, HitResult o2) {
				
				int ret = 0;
				
				// records without predicted fragments go last
				if (o1.getFsRecord().allPFragments.size() == 0 &&
						o2.getFsRecord().allPFragments.size() > 0) {
					
					return 1;
				}
				else if (o1.getFsRecord().allPFragments.size() > 0 &&
						o2.getFsRecord().allPFragments.size() == 0) {
					
					return -1;
				}
				
				//2 hit
				ret = sortDescend(o1.getHits().size(), o2.getHits().size());
				if (ret != 0) {
					
					return ret;
				}
				
				ret = sortAscend(o1.attrEssNoHits.size(), o2.attrEssNoHits.size());
				if (ret != 0) {
					
					return ret;
				}
				
				ret = sortAscend(o1.getRateAttrEssNoHit(), o2.getRateAttrEssNoHit());
				if (ret != 0) {
					
					return ret;
				}
				
				
				// unused attributes
				//3 number of attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfAttributions(), o2.getFsRecord().getNumberOfAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//4 number of essntial attributes
				ret = sortDescend(o1.getFsRecord().getNumberOfEssentialAttributions(), o2.getFsRecord().getNumberOfEssentialAttributions());
				if (ret != 0) {
					
					return ret;
				}
				
				//5 uniquePredictionId
				ret = sortDescend(o1.getFsRecord().uniquePredictionId, o2.getFsRecord().uniquePredictionId);
				if (ret != 0) {
					
					return ret;
				}
				
				return ret;
			}
		});
		
		ArrayList<HitResult> ret = new ArrayList<HitResult>();
		for (HitResult hr : res) {
			
			ret.add(hr);
		}
		
		return ret;
	}
	
	/**
	 * set ParameterFS characteristics related to specificity
	 * @param aglyconeData Aglycone data
	 * @param param Specificity information is set to this.
	 */
	public static void setSpecificityData(ArrayList<Record> aglyconeData, ParameterFS param) {
		
		HashMap<String, Double> formulaToMass = new HashMap<String, Double>();
		for (Record r : aglyconeData) {
			
			for (PFragment pf : r.allPFragments) {
				
				double mass = LogicFS.round(pf.mass, param.massRoundDecimal);
				formulaToMass.put(pf.formula, mass);
			}
		}
		
		HashMap<String, ArrayList<Record>> formulaToRecord = new HashMap<String, ArrayList<Record>>();
		int pCount = 0;
		for (Record r : aglyconeData) {
			
			if (r.allPFragments.size() > 0) {
				
				pCount++;
			}
			 
			for (PFragment pf : r.allPFragments) {
				
				ArrayList<Record> rec = new ArrayList<Record>();
				if (formulaToRecord.containsKey(pf.formula)) {
					
					rec = formulaToRecord.get(pf.formula);
				}
				
				if (!rec.contains(r)) {
					
					rec.add(r);
					formulaToRecord.put(pf.formula, rec);
				}
			}
		}
		
		HashMap<Double, ArrayList<Record>> massToRecord = new HashMap<Double, ArrayList<Record>>();
		for (String s : formulaToRecord.keySet()) {
			
			double mass = formulaToMass.get(s);
			ArrayList<Record> tmp = new ArrayList<Record>();
			if (massToRecord.containsKey(mass)) {
				
				tmp = massToRecord.get(mass);
			}
			
			for (Record r : formulaToRecord.get(s)) {
				
				if (!tmp.contains(r)) {
					
					tmp.add(r);
				}
			}
			massToRecord.put(mass, tmp);
		}
		
		// set mass-to-record map to parameter object
		param.massToRecord = massToRecord;
		
		// get maximum and average used fragments
		int min = 0;
		int max = 0;
		double ave = 0;
		for (Double mass : massToRecord.keySet()) {
			
			int num = massToRecord.get(mass).size();
			
			// The first entry fills both min and max. Every list holds at least one record, so max
			// is never 0 after that.
			if (max == 0) {
				
				min = num;
				max = num;
			}
			if (max < num) {
				
				max = num;
			}
			if (num < min) {
				
				min = num;
			}
			ave += num;
		}
		if (massToRecord.size() > 0) {
			
			ave = ave / (double)massToRecord.size();
		}
		
		param.maxPredFragUsed = max;
		param.averagePredFragUsed = ave;

		
		for (Record r : aglyconeData) {
			
			if (r.allPFragments.size() == 0) {
				
				continue;
			}
			
			double value = 0.0;
			String counts = "";
			for (PFragment fr : r.allPFragments) {
				
				double mass = fr.mass;
				mass = LogicFS.round(mass, param.massRoundDecimal);
				// The lookup depends on each rounded fragment mass being a key of massToRecord.
				// Example: with max 40, a mass predicted by 10 records has specificity 1 - 10/40 =
				// 0.75, and the most widely shared mass gets 0.
				fr.usedCount = massToRecord.get(mass).size();
				fr.specificity = 1 - ((double)fr.usedCount / (double)max); 
				
				value += fr.specificity;
				
				if (!counts.equals("")) {
					
					counts += ",";
				}
				counts += fr.usedCount;
			}
			// The record's specificity is the mean over its fragments. Records with no fragments
			// were skipped above, so this division never uses 0.
			value = value / (double)r.allPFragments.size();
			
			r.specificity = value;
		}
		
		param.massToSpecificity.clear();
		for (Double mass : massToRecord.keySet()) {
			
			double spec = 1 - ((double)massToRecord.get(mass).size() / (double)max);
			param.massToSpecificity.put(mass, spec);
		}
		// With an average of 8 records per mass and a maximum of 40, unseen masses get 1 - 8/40 =
		// 0.8.
		param.averageSpecificity = 1 - (ave / max);
	}
	/**
	 * Gives records the same uniquePredictionId when they share the protonated aglycone formula
	 * and the same set of type-prefixed fragment formulas. Records with no fragments are skipped
	 * and keep their previous id.
	 */
	public static void setUniqueFragmentSet(ArrayList<Record> records) {
		
		HashMap<String, ArrayList<Record>> hashToRecords = new HashMap<String, ArrayList<Record>>();
		
		for (Record r : records) {
			
			if (r.allPFragments.size() == 0) {
				
				continue;
			}
			
			ArrayList<String> formulas = new ArrayList<String>();
			formulas.add(r.aglyconFormulaProtonized);
			for (PFragment pf : r.allPFragments) {
				
				String head = "";
				if (pf.isNeutralLoss()) {
					
					head = "N";
				}
				else if (pf.isARing()) {
					
					head = "A";
				}
				else if (pf.isBRing()) {
					
					head = "B";
				}
				formulas.add(head + pf.formula);
			}
			
			// sorted formulas joined into a key
			String[] array = formulas.toArray(new String[0]);
			// Sorting makes the key independent of fragment order. Aglycone "C15H11O6" with
			// neutral loss "CO" and A-ring "C7H5O4" gives "|AC7H5O4|C15H11O6|NCO".
			Arrays.sort(array);
			
			String str = "";
			for (String s : array) {
				
				str += "|" + s;
			}
			
			ArrayList<Record> tmp = new ArrayList<Record>();
			if (hashToRecords.containsKey(str)) {
				
				tmp = hashToRecords.get(str);
			}
			
			tmp.add(r);
			hashToRecords.put(str, tmp);
		}
		
		// set unique id
		int id = 0;
		// Ids run from 0 in HashMap key order, not input order, so an id only marks equal fragment
		// sets and serves as the final tie-break in the sorts.
		for (String s : hashToRecords.keySet()) {
			
			for (Record r : hashToRecords.get(s)) {
				
				r.uniquePredictionId = id;
			}
			id++;
		}
	}
	
	/**
	 * Scales by 10^(dec-1), adds 0.5 and truncates, so dec keeps dec-1 decimal places and
	 * non-negative values round half up. For example, round(123.4567, 3) uses factor 100: 12345.67
	 * + 0.5 = 12346.17, which truncates to 12346, giving 123.46.
	 */
	public static double round(double value, int dec) {
		
		double ret = 0;
		double factor = Math.pow(10.0, dec - 1);
		
		ret = (int)((value * factor) + 0.5);
		ret = ret / factor;
		
		return ret;
	}
}
