/*
 * Runs a molecular-formula database search around a query mass and post-processes the hits.
 * doSearch derives the 13C bounds, checks the ion mode index and mass margin, and builds a mass
 * window. It then collects hits from each enabled database into the shared DataMFSearcher, scores
 * them, sorts them by PPM distance and filters them, and these steps must run in that order.
 * getParameterSequence builds parameter sets from a sectioned text file, and the static helpers
 * merge or re-sort result lists outside a search.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.HelperLogic;
import jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher.Def;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

/**
 * A logic class for MF Searcher
 */
public class LogicMFSearcher {

	/**
	 * Shared with the caller and also written to: makeAdditionalValues sets upperC and lowerC and
	 * may clear the X1 label, so the caller's object sees those changes.
	 */
	private ParamMFSearcher param = null;
	private DataMFSearcher data = null;
	private LogicSearch logicSearch = null;
	
	private ClassCalculatorMF calcMF = null;


	/** Constructor */
	public LogicMFSearcher(ParamMFSearcher param, DataMFSearcher data) {
		
		this.param = param;
		this.data = data;
		this.logicSearch = new LogicSearch(this.param);

		// Taken from the ManagerMFSearcher singleton and used for the search mass, atom counts,
		// formula formatting and exact masses.
		this.calcMF = ManagerMFSearcher.getInstance().getCalcMF();
	}
	
	
	/**
	 * Exec a DB search 
	 */
	public void doSearch() {
		
		// Check the data set 
		this.makeAdditionalValues();
		// Only the upper bound is checked, and searchResultAll is not cleared yet, so a skipped
		// search leaves the previous run's results in place.
		if(param.ionModeIndex >= data.ionizationMode.size()) {
			System.out.println("Error: MFSearcher: Search skipped: invalid ionModeIndex. " + param.ionModeIndex );
 			return;
		}
		
		// Get Search Mass 
		ClassIonizationMode mode = data.ionizationMode.get(param.ionModeIndex);
		double searchMass = mode.getSearchMass(param.queryMass , this.calcMF);
		double marginWork = param.marginMass;
		
		// A PPM margin is turned into daltons using the query mass, not the search mass: queryMass
		// 500 with marginMass 5 gives 500 * 5 * 0.000001 = 0.0025 Da.
		if(param.isPpmMarginMass) {
			marginWork = param.queryMass * param.marginMass * 0.000001;
		}
		
		double lowerMs = searchMass - marginWork;
		double upperMs = searchMass + marginWork;
		
		// For the ExactMass DB the margin is converted back to PPM and capped at 10: 0.0025 Da at
		// 500 is 5 ppm and passes, 0.01 Da at 500 is 20 ppm and is rejected. Otherwise an absolute
		// cap of 2 Da applies. Only searchDbExactmass selects the PPM cap, not the HR2 flag.
		if( param.searchDbExactmass ) {
			double _ppm = (marginWork / param.queryMass) * 1000000;
			if( _ppm > 10 ) {
				System.out.println("Error: MFSearcher: Search skipped: Mass margin should be less than 10 ppm for ExactMassDBs." );
				return;
			}
		} else {
			if( marginWork > 2) {
				System.out.println("Error: MFSearcher: Search skipped: Mass margin should be less than 2 dalton." );
				return;
			}
		}
		
		// Emptied only after all checks pass, and the sorted array is dropped so a stale one
		// cannot outlive these results.
		data.searchResultAll.clear();
		data.searchResultAllSorted = null;
		
		// Every enabled database appends into the same list in this fixed order; the later object
		// sort is stable, so hits with equal PPM distance keep this order.
		if(param.searchDbKegg)  {
			logicSearch.appendResults_Kegg(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbKnapsack)  {
			logicSearch.appendResults_Knapsack(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbLipidMaps)  {
			logicSearch.appendResults_Lipidmaps(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbFlavViewer)  {
			logicSearch.appendResults_Flavonoidviewer(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbKomics)  {
			logicSearch.appendResults_Komics(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbPubchem)  {
			logicSearch.appendResults_Pubchem(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbPep1000)  {
			logicSearch.appendResults_Pep1000(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbExactmass)  {
			logicSearch.appendResults_Exmassdb(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbExactmass_hr2)  {
			logicSearch.appendResults_Exmassdb_hr2(data.searchResultAll, lowerMs, upperMs);
		}
		if(param.searchDbHmdb)  {
			logicSearch.appendResults_Hmdb(data.searchResultAll, lowerMs, upperMs);
		}
		
		// characterizeSearchResults sets deltaPPM and ratioC, which the sort and the filter then
		// read.
		characterizeSearchResults();
		sortSearchResults();
		getFilteredData();
	}
	
	
	/**
	 * Sort DB results as ascending order from nearest PPM value.  
	 */
	private void sortSearchResults() {
		
		// The sort works on an array copy, so searchResultAll keeps database append order.
		data.searchResultAllSorted = data.searchResultAll.toArray(new ClassDBSearchResult[0]);
		Arrays.sort(data.searchResultAllSorted, new Comparator<ClassDBSearchResult>(){
			
		    @Override
		    public int compare(ClassDBSearchResult o1, ClassDBSearchResult o2) {
		      
		    	// Ordering uses absolute distance, so a hit at -3 ppm comes before one at +4 ppm.
		    	double a1 = Math.abs(o1.getDeltaPPM());
		    	double a2 = Math.abs(o2.getDeltaPPM());
		    	
		        if( a1 < a2 ) {
		            return -1;
		        } 
		        
		        if ( a1 > a2 ) {
		            return 1;
		        }
		        return 0;
		    }
		});	
	}
	
	
	/**
	 * Derive the 13C ratio bounds and drop an unknown X1 atom label.
	 */
	private void makeAdditionalValues() {
		
		// The bounds are in percent, matching the ratioC * 100 comparison in isWellRatio13C: query
		// 20 with margin 5 gives 15 to 25. Only the lower bound is clamped at 0.
		param.upperC = param.queryRatio13c + param.marginRatio13c;
		param.lowerC = param.queryRatio13c - param.marginRatio13c;
		
		if( param.lowerC < 0) {
			param.lowerC = 0;
		}
		
		// A non-empty X1 label whose weight the calculator reports as -1 is cleared and its
		// restriction turned off. An empty label is left as it is.
		if( (calcMF.getAtomWeight(param.labelAtomX1) == -1) &&	 (!param.labelAtomX1.equals(""))) {
			param.labelAtomX1 = "";
			param.restrictAtomNumX1 = false;
		}
	}
	
	
	/**
	 * Fill the results depending on the posttreatment parameters. 
	 */
	private void getFilteredData() {

		// Cleared on every call, so an empty or missing sorted array leaves an empty filtered
		// list.
		data.searchResultFiltered.clear();

		if(data.searchResultAllSorted == null || data.searchResultAllSorted.length == 0) {
			return;
		}

		for(ClassDBSearchResult re:data.searchResultAllSorted) {

			boolean addable = true;

			if(addable == true) {				
				// The 13C check runs first, and a failing hit skips the atom-count checks
				// entirely.
				if(this.isWellRatio13C(re) == false) {
					addable = false;
				}
			}

			if(addable == false) {
				continue;
			}

			HashMap<String, String> atoms =  calcMF.getAtomCounts(re.getMF());

			// Atom restrictions may be limited to the exact mass DBs
			boolean doAtomRestriction = true;
			// With applyAtomRestrictionOnlyForExmass set, the C, N, S, P, X1 and phosphate checks
			// apply only to hits whose DB name is empty or the ExactMass HR2 label; hits from
			// every other database skip them.
			if (addable == true && param.applyAtomRestrictionOnlyForExmass == true) {
				if (re.getDbName().equals("") || re.getDbName().equals(Def.DB_Label_ExactMassDB_HR2)) {
					// Do nothing
				} else {
					doAtomRestriction = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				if(isWellAtomNumber(re, atoms, "C", param.restrictAtomNumC, param.minAtomNumC, param.maxAtomNumC) == false) {
					addable = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				if(isWellAtomNumber(re, atoms, "N", param.restrictAtomNumN, param.minAtomNumN, param.maxAtomNumN) == false) {
					addable = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				if(isWellAtomNumber(re, atoms, "S", param.restrictAtomNumS, param.minAtomNumS, param.maxAtomNumS) == false) {
					addable = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				if(isWellAtomNumber(re, atoms, "P", param.restrictAtomNumP, param.minAtomNumP, param.maxAtomNumP) == false) {
					addable = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				// X1 is looked up by whatever label is set; a label absent from the counts is
				// treated as a count of 0.
				if(isWellAtomNumber(re, atoms, param.labelAtomX1, param.restrictAtomNumX1, param.minAtomNumX1, param.maxAtomNumX1) == false) {
					addable = false;
				}
			}

			if(addable == true && doAtomRestriction == true) {
				if(isWellPNumForPhosphate(re, atoms) == false) {
					addable = false;
				}
			}

			if(addable == true) {
				// For FlavView hits, characters 6 to 7 of the compound ID must read "NS" to be
				// kept. An ID shorter than 8 characters makes substring throw
				// StringIndexOutOfBoundsException.
				if(param.showOnlyAglyconForFlavonoidViewer == true && re.getDbName().equals("FlavView")) {
					String str = re.getCompoundID().substring(6, 8);
					if(str.equals("NS") == false) {
						addable = false;
					}
				}
			}

			if(addable == true) {
				// Hits are added in sorted order, so the filtered list is also ordered by PPM
				// distance.
				data.searchResultFiltered.add(re);
			}
		}



	}


	/**
	 * Check a partly limitation atom set against validity to the P number in the molecular structure. 
	 * @param result ClassDBSearchResult container
	 * @param atoms  Atom counts
	 * @return
	 */
	private boolean isWellPNumForPhosphate(ClassDBSearchResult result, HashMap<String,String> atoms) {

		boolean ret = true;

		// The phosphate check passes every hit unless isOnlyPhosphate is set.
		if(param.isOnlyPhosphate == false) {
			return ret;
		}

		int nowNumP = 0;
		if(atoms.containsKey("P")) {
			nowNumP = Integer.parseInt(atoms.get("P"));
		}

		int num_p1 = 0;
		int num_p2 = 0;
		int num_p3 = 0;

		// The P count is split greedily into groups of 3, then 2, then 1. P=5 gives one 3-group
		// and one 2-group, so O must be at least 10+7=17 and H at least 4+3=7. P=4 gives 3+1, so O
		// 14 and H 6. P=0 sets no limits.
		while(true) {
			if(nowNumP >= 3) {
				nowNumP -= 3;
				num_p3 += 1;
			} else {
				break;
			}			
		}

		while(true) {
			if(nowNumP >= 2) {
				nowNumP -= 2;
				num_p2 += 1;
			} else {
				break;
			}			
		}

		while(true) {
			if(nowNumP >= 1) {
				nowNumP -= 1;
				num_p1 += 1;
			} else {
				break;
			}			
		}

		int limitO = 0;
		int limitH = 0;

		limitO = 10 * num_p3 + 7 * num_p2 + 4 * num_p1;
		limitH = 4 * num_p3 + 3 * num_p2 + 2 * num_p1;

		int nowNumO = 0;
		int nowNumH = 0;

		if(atoms.containsKey("O")) {
			nowNumO = Integer.parseInt(atoms.get("O"));
		}
		if(atoms.containsKey("H")) {
			nowNumH = Integer.parseInt(atoms.get("H"));
		}

		// Both minimums must hold; the counts are never compared to any upper limit.
		if(nowNumO < limitO) {
			ret = false;
		}
		if(nowNumH < limitH) {
			ret = false;
		}

		return ret;
	}

	
	/**
	 * Check an atom set for a single element whether it is valid for a molecular structure.
	 * @param result ClassDBSearchResult container
	 * @param atoms  Atom counts
	 * @param A      Element symbol
	 * @param isRestrict If it is valid
	 * @param low    Atom count min
	 * @param high   Atom count max
	 * @return
	 */
	private boolean isWellAtomNumber(ClassDBSearchResult result, HashMap<String,String> atoms, String A, boolean isRestrict, int low, int high) {

		boolean ret = true;

		if(isRestrict == false) {
			return ret;
		}

		int nowNum = 0;
		if(atoms.containsKey(A)) {
			nowNum = Integer.parseInt(atoms.get(A));
		}

		// A bound of -1 means that side is open, and both bounds are inclusive: with low 2 and
		// high 5, a count of 1 fails and a count of 5 passes.
		if(low == -1 && high == -1) {
			// No limits set
		} else	if (low != -1 && high == -1){
			if(nowNum < low) {
				ret = false;
			}
		} else if (low == -1 && high != -1) {
			if(high < nowNum) {
				ret = false;
			}
		} else if(low != -1 && high != -1) {
			if(nowNum < low) {
				ret = false;
			}
			if(high < nowNum) {
				ret = false;
			}
		}

		return ret;
	}


	/**
	 * Check 13C ration whether it is valid or not. 
	 * @param result ClassDBSearchResult container
	 * @return
	 */
	private boolean isWellRatio13C(ClassDBSearchResult result) {

		boolean ret = true;

		// Passes every hit when the check is disabled or the query ratio is exactly 0.
		if(param.isEnabledRatio13c == false || param.queryRatio13c == 0) {
			return ret;
		}

		// ratioC is a fraction, so it is scaled to percent before comparing: 0.22 becomes 22,
		// which lies inside 15 to 25.
		if(result.getRatioC() * 100 > param.upperC) {
			ret = false;
		}
		if(result.getRatioC() * 100 < param.lowerC) {
			ret = false;
		}

		return ret;
	}


	/** 
	 * Set ion mass and 13C ratio to DB results.
	 */
	private void characterizeSearchResults() {
		
		for(ClassDBSearchResult re:data.searchResultAll) {
			
			// Atoms are counted from the formula as the database returned it, before it is
			// reformatted below.
			HashMap<String, String> atoms =  calcMF.getAtomCounts(re.getMF());
			
			double ratioC = 0;

			if(atoms.containsKey("C")) {
				// The ratio comes from the carbon count alone; a formula with no C gets 0.
				ratioC = calcMF.getIsotopeRatioC(Integer.parseInt(atoms.get("C").toString()),1);
			}

			re.setRatioC(ratioC);			
			// The exact mass is computed from the reformatted formula, so the formatting must come
			// first.
			re.setMF(calcMF.getFormattedMF(re.getMF()));
			re.setActualFW(calcMF.getExactMass(re.getMF()));

			double ionFW = 0.0;
		
			// With an out-of-range index the ion mass stays 0 and the mode is labelled "All".
			// doSearch has already rejected such an index before this runs.
			if(param.ionModeIndex < data.ionizationMode.size()) {
				ClassIonizationMode im = data.ionizationMode.get(param.ionModeIndex);
				ionFW = im.getIonizedMass(re.getActualFW(), calcMF);
			}

			if(param.ionModeIndex < data.ionizationMode.size()) {
				ClassIonizationMode im = data.ionizationMode.get(param.ionModeIndex);
				re.setIonizationMode(im.getTitle());
			} else {
				re.setIonizationMode("All");
			}

			re.setIonFW(ionFW);				

			// Signed PPM, positive when the query is heavier: query 500.000 and ion mass 499.999
			// give 1000000 * 0.001 / 500 = +2.
			re.setDeltaPPM(1000000 * (param.queryMass - re.getIonFW()) / param.queryMass);
			// Each hit is reset to invalid here; nothing in this class sets it back to true.
			re.setValid(false);

			// Compared as a fraction: a query of 20 percent becomes 0.20. When the query ratio is
			// 0 or below, deltaRatio13C is left untouched.
			if(param.queryRatio13c > 0) {
				double delta = Math.abs(re.getRatioC() - (param.queryRatio13c / 100));
				re.setDeltaRatio13C(delta);
			}




		}
	}


	/**
	 * Get DB version data
	 * @return
	 */
	public HashMap<String, String[]> getDbVersion() {


		return logicSearch.getDbVersion();
	}

	
	/**
	 * Get parameter set sequence
	 * @param file 
	 * @return Parameter set container
	 */
	public ArrayList<ParamMFSearcher> getParameterSequence(File file) {

		// Reads the file twice. The first pass fills the default set, and the second builds one
		// set per labelled section, each starting from a copy of the defaults. If opening the file
		// fails, the error is printed and the list is returned as far as it was filled.
		BufferedReader in = null;
		ArrayList<ParamMFSearcher> ret = new ArrayList<ParamMFSearcher>(); 

		ParamMFSearcher paramDef = new ParamMFSearcher();// Holds the default parameters, the base of each parameter set
		paramDef.isDefault = true;


		try {
			in = new BufferedReader(new FileReader(file));

			boolean isDefault = false;
			ParamMFSearcher paramNow = null;
			String s1 = null;
			String s2 = null;
			String[] ts = null;

			// Pass one applies only lines under a ">default" header; any other header ends that
			// section, and lines before the first header are ignored.
			while ((s1 = in.readLine()) != null) {
				s2 = HelperLogic.removeComment(s1);
				if(s2.equals("")) {
					continue;				
				}

				if(s2.startsWith(">")) {
					String body = s2.substring(1);
					
					if(body.equals("default")) {
						isDefault = true;
						continue;
					}  else {
						isDefault = false;
						continue;
					}
				}

				if(isDefault == true) {
					setParameterValue(paramDef, s2);
				}
			}

			in.close();
			// The default set is always the first element once pass one completes.
			ret.add(paramDef);


			in = new BufferedReader(new FileReader(file));

			// isDefault carries over from the end of pass one. Lines before the first header
			// change only a copy that the first header then discards, unless the file has no
			// header at all.
			paramNow = paramDef.getCopy();
			boolean isFirst = true;
			while ((s1 = in.readLine()) != null) {
				s2 = HelperLogic.removeComment(s1);
				if(s2.equals("")) {
					continue;				
				}

				if(s2.startsWith(">")) {
					String body = s2.substring(1);

					if(body.equals("default")) {
						isDefault = true;
						continue;
					}  else {
						isDefault = false;
					}

					// A non-default header closes the previous set. The first header has nothing
					// to close, and a ">default" header closes nothing, so a default section
					// placed between two labelled sections does not split the labelled set before
					// it.
					if(isFirst == false) {
						ret.add(paramNow);
					}
					isFirst = false;
					paramNow = paramDef.getCopy();

					// The header body is "label" or "label<TAB>flag". Without a tab the set is
					// enabled; with one, the flag is parsed by LogicMain.toB.
					ts = body.split("\t");
					paramNow.label = ts[0].trim();

					paramNow.enabled = true;
					if(ts.length > 1 ) {
						paramNow.enabled = LogicMain.toB(ts[1].trim());
					}

					continue;
				}

				if(isDefault == false) {
					setParameterValue(paramNow, s2);
				}
			}
			// Closes the last open set. A file with only a default section yields just the
			// defaults; a file with no headers yields the defaults plus one unlabelled copy with
			// every line applied.
			if(isDefault == false || isFirst == false) {
				ret.add(paramNow);
			}

		} catch(FileNotFoundException ex) {
			ex.printStackTrace();
		} catch(IOException ex) {
			ex.printStackTrace();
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
	 * Set one parameter
	 * @param param Parameter container
	 * @param str 
	 */
	private void setParameterValue(ParamMFSearcher param , String str) {

		// Lines are read as "key = value", with both sides trimmed. A line without "=" is ignored,
		// text after a second "=" is dropped, and unknown keys change nothing.
		String[] s1 = str.split("=");
		for(int i = 0; i < s1.length; i++) {
			s1[i] = s1[i].trim();
		}

		if(s1.length < 2) {
			return;
		}

		if (s1[0].equals("marginMass")) {
			param.marginMass = LogicMain.toD(s1[1]);
		} else  if (s1[0].equals("isPpmMarginMass")) {
			param.isPpmMarginMass = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("isEnabledRatio13c")) {
			param.isEnabledRatio13c = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("marginRatio13c")) {
			param.marginRatio13c = LogicMain.toD(s1[1]);
		} else  if (s1[0].equals("searchDbExactmass")) {
			param.searchDbExactmass = LogicMain.toB(s1[1]);
		} 
		else  if (s1[0].equals("searchDbExactmass_hr2")) {
			param.searchDbExactmass_hr2 = LogicMain.toB(s1[1]);
		} 
		else  if (s1[0].equals("searchDbKnapsack")) {
			param.searchDbKnapsack = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbKegg")) {
			param.searchDbKegg = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbPubchem")) {
			param.searchDbPubchem = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbKomics")) {
			param.searchDbKomics = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbFlavViewer")) {
			param.searchDbFlavViewer = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbLipidMaps")) {
			param.searchDbLipidMaps = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("searchDbPep1000")) {
			param.searchDbPep1000 = LogicMain.toB(s1[1]);
		}else if (s1[0].equals("searchDbHmdb")) {
			param.searchDbHmdb = LogicMain.toB(s1[1]);
		}
		else  if (s1[0].equals("isOnlyPhosphate")) {
			param.isOnlyPhosphate = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("restrictAtomNumC")) {
			param.restrictAtomNumC = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("restrictAtomNumN")) {
			param.restrictAtomNumN = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("restrictAtomNumS")) {
			param.restrictAtomNumS = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("restrictAtomNumP")) {
			param.restrictAtomNumP = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("restrictAtomNumX1")) {
			param.restrictAtomNumX1 = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("labelAtomX1")) {
			param.labelAtomX1 = s1[1];
		} else  if (s1[0].equals("minAtomNumC")) {
			param.minAtomNumC = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("minAtomNumN")) {
			param.minAtomNumN = LogicMain.toI(s1[1]);
		}  else  if (s1[0].equals("minAtomNumS")) {
			param.minAtomNumS = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("minAtomNumP")) {
			param.minAtomNumP = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("minAtomNumX1")) {
			param.minAtomNumX1 = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("maxAtomNumC")) {
			param.maxAtomNumC = LogicMain.toI(s1[1]);
		}else  if (s1[0].equals("maxAtomNumN")) {
			param.maxAtomNumN = LogicMain.toI(s1[1]);
		}else  if (s1[0].equals("maxAtomNumS")) {
			param.maxAtomNumS = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("maxAtomNumP")) {
			param.maxAtomNumP = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("maxAtomNumX1")) {
			param.maxAtomNumX1 = LogicMain.toI(s1[1]);
		} else  if (s1[0].equals("showOnlyAglyconForFlavonoidViewer")) {
			param.showOnlyAglyconForFlavonoidViewer = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("applyAtomRestrictionOnlyForExmass")) {
			param.applyAtomRestrictionOnlyForExmass = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("networkProxyEnabled")) {
			param.networkProxyEnabled = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("networkProxyServerName")) {
			param.networkProxyServerName = s1[1];
		} else  if (s1[0].equals("networkProxyPort")) {
			param.networkProxyPort = LogicMain.toI(s1[1]);
			
		} else  if (s1[0].equals("do_mergeResults")) {
			param.do_mergeResults = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("do_addResults")) {
			param.do_addResults = LogicMain.toB(s1[1]);
		}	else  if (s1[0].equals("do_sortResults")) {
			param.do_sortResults = LogicMain.toB(s1[1]);
		} else  if (s1[0].equals("do_clearResults")) {
			param.do_clearResults = LogicMain.toB(s1[1]);
		}
		else  if (s1[0].equals("adduct_ifMulti")) {
			// A comma list: "auto" sets the auto flag, integers are appended as indices, and
			// anything else is silently skipped. Repeated lines append further indices.
			String[] ts = s1[1].split(",");
			for(String el:ts) {
				el = el.trim();
				if(el.equals("auto")) {
					param.adduct_ifMultiIsAuto = true;
				} else {
					try {
						int index = Integer.parseInt(el);
						param.adduct_ifMultiDefIndices.add(index);							
					} catch(NumberFormatException e) {}
				}
			}
		} else  if (s1[0].equals("adduct_force")) {
			// Only integers are taken; every other entry is silently skipped.
			String[] ts = s1[1].split(",");
			for(String el:ts) {
				el = el.trim();
				try {
					int index = Integer.parseInt(el);
					param.adduct_forceDefIndices.add(index);
				} catch(NumberFormatException e) {}
			}
		}
	}

	
	/**
	 * Merge a set of search results for marge DB search parameter sets.
	 * @param targetResults     DbResult base
	 * @param additionalResults Additional DbReslt
	 */
	public static void mergeSearchResults(ArrayList<ClassDBSearchResult> targetResults, ArrayList<ClassDBSearchResult> additionalResults){

		// Duplicates are keyed per DB name: formula databases compare by MF and the others by
		// compound ID. The lookup is built from the target list before anything is added, so two
		// equal hits in additionalResults are both appended.
		HashMap<String, ArrayList<String>> dbResults = new HashMap<String, ArrayList<String>>();
		ArrayList<String> formulaDbLabels = Def.getInstance().getFormulaDbLabels();

		for(ClassDBSearchResult re:targetResults) {

			if(dbResults.containsKey(re.getDbName()) == false) {
				ArrayList<String> array = new ArrayList<String>();
				dbResults.put(re.getDbName(), array);
			}

			if(formulaDbLabels.contains(re.getDbName())) {
				dbResults.get(re.getDbName()).add(re.getMF());
			} else {
				dbResults.get(re.getDbName()).add(re.getCompoundID());
			}
		}

		for(ClassDBSearchResult re:additionalResults) {

			// A DB name not yet present in the target list adds the hit with no duplicate check.
			if(dbResults.containsKey(re.getDbName()) == false) {
				targetResults.add(re);
				continue;
			}

			String query = "";

			if(formulaDbLabels.contains(re.getDbName())) {
				query = re.getMF();
			} else {
				query = re.getCompoundID();
			}

			if(dbResults.get(re.getDbName()).contains(query)) {
				//exist
			} else {
				targetResults.add(re);
			}
		}
	}

	
	/**
	 * Sort DB results as ascending order from nearest PPM value. 
	 * @param data
	 */
	public static void sortSearchResults(ArrayList<ClassDBSearchResult> data) {
		
		// Sorts a copy, then refills the given list, so callers see the same list object reordered
		// by absolute PPM distance. Equal distances keep their previous order because the object
		// sort is stable.
		ClassDBSearchResult[] sorted = data.toArray(new ClassDBSearchResult[0]);
		Arrays.sort(sorted, new Comparator<ClassDBSearchResult>(){
			
		    @Override
		    public int compare(ClassDBSearchResult o1, ClassDBSearchResult o2) {
		      
		    	double a1 = Math.abs(o1.getDeltaPPM());
		    	double a2 = Math.abs(o2.getDeltaPPM());
		    	
		        if( a1 < a2 ) {
		            return -1;
		        } 
		        
		        if ( a1 > a2 ) {
		            return 1;
		        }
		        return 0;
		    }
		});	

		data.clear();
		for(ClassDBSearchResult re:sorted) {
			data.add(re);
		}


	}

}
