/*
 * Runs a molecular-formula search for one ionized query mass and prepares its results for display.
 * doSearch turns the query into a neutral mass window through the selected adduct and has
 * LogicSearch append hits from each enabled database into data.searchResultAll. It then annotates
 * each hit (13C ratio, formatted formula, ionized mass, ppm error, charge corrections for N2D
 * hits), sorts them by absolute ppm into searchResultAllSorted, and filters them into
 * searchResultFiltered. getFilteredData reads only the sorted array, so it can be rerun alone
 * after filter settings change. The param and data objects are shared with the caller and changed
 * in place; other methods read proxy settings and parameter sequence files.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

import org.apache.oro.text.perl.Perl5Util;

public class LogicMFSearcher {
	// Parameters (query)
	private ParamMFSearcher param = null;
	// Parameters (result)
	private DataMFSearcher data = null;
	// Logic of DB search
	private LogicSearch logicSearch = null;
	// Calculator for MF
	private MfCalculator calcMF = null;
	
	/**
	 * Keeps the caller's param and data objects, so every result is written into the caller's
	 * data. The formula calculator comes from the ManagerMFSearcher singleton and is shared with
	 * other users of that manager.
	 */
	public LogicMFSearcher( ParamMFSearcher param, DataMFSearcher data ) {
		this.param = param;
		this.data = data;
		
		logicSearch = new LogicSearch( this.param );
		
		ManagerMFSearcher manager = ManagerMFSearcher.getInstance();
		calcMF = manager.calcMF;
	}
	
	/**
	 * Example: 12 hits with 5 left after filtering gives "Status: 5 filtered / 12 found."; 12 of
	 * 12 gives "Status: 12 found."; zero hits gives "Not found." whatever the filtered count.
	 */
	public String getStatusLabelText() {
		String ret = "Status: ";
		int numAll = this.data.searchResultAll.size();
		int numFilt = this.data.searchResultFiltered.size();
		if ( numAll == 0 ) {
			ret += "Not found.";
		}
		else {
			if ( numAll == numFilt ) {
				ret += String.valueOf( numAll ) + " found.";
			}
			else {
				ret += String.valueOf( numFilt ) +
				  " filtered / "
				  + String.valueOf( numAll ) + " found.";
			}
		}
		return ret;
	}
	
	/**
	 * Requires ionModeIndex to be a valid index into data.adducts. Every early return happens
	 * before the result lists are cleared, so a skipped search leaves the previous results in
	 * place.
	 */
	public void doSearch() {
		// Calculate and make additional values
		this.makeAdditionalValues();
		
		// Ionization mode index check
		if ( this.param.ionModeIndex >= 0
		  && this.data.adducts.size() > this.param.ionModeIndex ){
			// First check of ionization mode
			if ( this.data.adductSelected == null ) {
				// The adduct is picked from ionModeIndex only while adductSelected is null; once
				// set, later calls keep it even if ionModeIndex changes.
				this.data.adductSelected = this.data.adducts.get( this.param.ionModeIndex );
			}
			
			// Convert query mass to exact mass
			double searchMass = this.data.adductSelected.getDeionizedMass( this.param.queryMass, calcMF );
			double marginWork = this.param.marginMass;
			
			// Calculation of margin in case of ppm
			if ( this.param.isPpmMarginMass ) {
				// The ppm margin is scaled by the ionized query mass, not by searchMass. Example:
				// queryMass 500 and marginMass 5 ppm give 500 * 5 * 1e-6 = 0.0025 Da.
				marginWork = this.param.queryMass * this.param.marginMass * 1E-6;
			}
			double lowerMs = searchMass - marginWork;
			double upperMs = searchMass + marginWork;
			
			// Error check of mass margin
			if ( this.param.searchDbExactmass ) {
				// Converts the margin back to ppm of the query mass. Example: 0.01 Da at 500 is 20
				// ppm, so the search is skipped whenever the ExactMass flag is set, even if other
				// databases are also selected.
				if ( marginWork / this.param.queryMass * 1e6 > 10 ) {
					System.out.println( "Error: MFSearcher: Search skipped: Mass margin should be less than 10 ppm for ExactMassDBs." );
					return;
				}
			}
			else {
				// Without the ExactMass flag the limit is absolute: a margin of 2.5 Da is rejected
				// whatever the query mass.
				if ( marginWork > 2.0 ) {
					System.out.println( "Error: MFSearcher: Search skipped: Mass margin should be less than 2 dalton." );
					return;
				}
			}
			
			// Search
			this.data.searchResultAll.clear();
			// The list and the sorted array are reset together so the sorted array never describes
			// an earlier search.
			this.data.searchResultAllSorted = null;
			// In N2D mode, one request carries a comma-joined list of database codes. Only seven
			// flags map to a code, so the Komics, Pep1000, ExactMass and HR2 flags add nothing
			// here.
			if ( this.param.searchN2D ) {
				// N2D is used
				ArrayList<String> dbs = new ArrayList<String>();
				if ( this.param.searchDbKegg ) {
					dbs.add( "kg" );
				}
				if ( this.param.searchDbKnapsack ) {
					dbs.add( "kn" );
				}
				if ( this.param.searchDbLipidMaps ) {
					dbs.add( "lm" );
				}
				if ( this.param.searchDbFlavViewer ) {
					dbs.add( "fl" );
				}
				if ( this.param.searchDbHmdb ) {
					dbs.add( "hm" );
				}
				if ( this.param.searchDbUnpd ) {
					dbs.add( "un" );
				}
				if ( this.param.searchDbPubchem ) {
					dbs.add( "pc" );
				}
				String dbstr = "";
				// Example: Kegg and Hmdb selected give "kg,hm"; with no database selected dbstr
				// stays "".
				for ( String s : dbs ) {
					if ( ! dbstr.equals( "" ) ) {
						dbstr += ",";
					}
					dbstr += s;
				}
				this.logicSearch.appendResults_N2d(
				  this.data.searchResultAll, dbstr, lowerMs, upperMs );
			}
			else {
				// N2D is not used
				if ( this.param.searchDbKegg ) {
					// Each enabled database appends to the same list in this fixed order; nothing
					// removes duplicates across databases.
					this.logicSearch.appendResults_Kegg(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbKnapsack ) {
					this.logicSearch.appendResults_Knapsack(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbLipidMaps ) {
					this.logicSearch.appendResults_Lipidmaps(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbFlavViewer ) {
					this.logicSearch.appendResults_Flavonoidviewer(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbKomics ) {
					this.logicSearch.appendResults_Komics(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbPubchem ) {
					this.logicSearch.appendResults_Pubchem(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbPep1000 ) {
					this.logicSearch.appendResults_Pep1000(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbExactmass ) {
					this.logicSearch.appendResults_Exmassdb(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbExactmass_hr2 ) {
					this.logicSearch.appendResults_Exmassdb_hr2(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
				if ( this.param.searchDbHmdb ) {
					this.logicSearch.appendResults_Hmdb(
					  this.data.searchResultAll, lowerMs, upperMs );
				}
			}
			
			// Characterize search results
			this.characterizeSearchResults();
			
			// Sort
			this.sortSearchResults();
			
			// Filter
			this.getFilteredData();
		}
		else {
			System.out.println( "Error: MFSearcher: Search skipped: invalid ionModeIndex. " + this.param.ionModeIndex );
		}
	}

	private void sortSearchResults() {
		// Only the array is sorted; searchResultAll keeps the order in which results were found.
		this.data.searchResultAllSorted = this.data.searchResultAll.toArray( new ClassDBSearchResult[0] );
		// Sorts by absolute ppm error, smallest first. Arrays.sort on objects is stable, so hits
		// with equal error keep their search order.
		Arrays.sort( this.data.searchResultAllSorted, new Comparator<ClassDBSearchResult>() {
			@Override
			public int compare( ClassDBSearchResult o1, ClassDBSearchResult o2 ) {
				double a1 = Math.abs( o1.getDeltaPPM() );
				double a2 = Math.abs( o2.getDeltaPPM() );
				if ( a1 < a2 ) {
					return -1;
				}
				else if ( a1 > a2 ) {
					return 1;
				}
				else {
					return 0;
				}
			}
			
		} );
	}
	

	private void makeAdditionalValues() {
		// Builds the 13C window in percent. Example: query 10 with margin 2 gives 8..12; query 1
		// with margin 2 gives -1, which is clamped to 0.
		this.param.upperC = this.param.queryRatio13c + this.param.marginRatio13c;
		this.param.lowerC = this.param.queryRatio13c - this.param.marginRatio13c;
		if ( this.param.lowerC < 0 ) {
			this.param.lowerC = 0.0;
		}
		
		// Labeling atom check
		if ( calcMF.getAtomWeight( this.param.labelAtomX1 ) == -1
		  && ! this.param.labelAtomX1.equals( "" ) ) {
			this.param.labelAtomX1 = "";
			this.param.restrictAtomNumX1 = false;
		}
	}
	
	/**
	 * Can be called alone after filter parameters change; it recomputes the derived bounds first.
	 * Because it walks the sorted array, the filtered list stays in ppm order.
	 */
	public void getFilteredData() {
		// Calculate and make additional values
		this.makeAdditionalValues();
		
		// filter
		this.data.searchResultFiltered.clear();
		if ( this.data.searchResultAllSorted == null
		  || this.data.searchResultAllSorted.length == 0 ) {
			return;
		}
		
		// A hit is kept only if it passes every check below; the first failing check skips it.
		for ( ClassDBSearchResult re : this.data.searchResultAllSorted ) {
			// Check 13C ratio
			if ( this.isWellRatio13C( re ) == false ) {
				continue;
			}
			
			// Check Atom number range
			HashMap<String, Integer> atoms = calcMF.getAtomCounts( re.getMF() );
			
			boolean doAtomRestriction = false;
			// When this flag is set, atom and phosphate checks apply only to hits with an empty
			// database name or the HR2 label. Hits from other databases pass these checks
			// unchanged.
			if ( this.param.applyAtomRestrictionOnlyForExmass ) {
				if ( re.getDbName().equals( "" ) || re.getDbName().equals( Def.DB_Label_ExactMassDB_HR2 ) ) {
					doAtomRestriction = true;
				}
			}
			else {
				doAtomRestriction = true;
			}
			if ( doAtomRestriction ) {
				if ( this.isWellAtomNumber( re, atoms, "C",
				  this.param.restrictAtomNumC, this.param.minAtomNumC, this.param.maxAtomNumC ) == false ) {
					continue;
				}
				if ( this.isWellAtomNumber( re, atoms, "N",
				  this.param.restrictAtomNumN, this.param.minAtomNumN, this.param.maxAtomNumN ) == false ) {
					continue;
				}
				if ( this.isWellAtomNumber( re, atoms, "S",
				  this.param.restrictAtomNumS, this.param.minAtomNumS, this.param.maxAtomNumS ) == false ) {
					continue;
				}
				if ( this.isWellAtomNumber( re, atoms, "P",
				  this.param.restrictAtomNumP, this.param.minAtomNumP, this.param.maxAtomNumP ) == false ) {
					continue;
				}
				if ( this.isWellAtomNumber( re, atoms, this.param.labelAtomX1,
				  this.param.restrictAtomNumX1, this.param.minAtomNumX1, this.param.maxAtomNumX1 ) == false ) {
					continue;
				}
				if ( this.isWellPNumForPhosphate( re, atoms ) == false ) {
					continue;
				}
			}
			
			// Show only aglycon for Flavonoid viewer
			if ( this.param.showOnlyAglyconForFlavonoidViewer ) {
				if ( re.getDbName().equals( "FlavView" ) ) {
					// Requires every FlavView compound ID to have at least 8 characters; a shorter
					// one makes substring throw StringIndexOutOfBoundsException.
					String str = re.getCompoundID().substring( 6, 8 );
					if ( ! str.equals( "NS" ) ) {
						continue;
					}
				}
			}
			
			this.data.searchResultFiltered.add( re );
		}
	}

	/**
	 * Phosphorus is split greedily into groups of 3, then 2, then 1. Example: P=5 gives one triple
	 * and one pair, so O must be at least 10+7=17 and H at least 4+3=7. P=4 gives 3+1, so O at
	 * least 14 and H at least 6. With no P both limits are 0 and the hit passes.
	 */
	private boolean isWellPNumForPhosphate(
	  ClassDBSearchResult result, HashMap<String, Integer> atoms ) {
		/*
		 * In the case of "Only phosphate" is true, number of oxygen and hydrogen
		 * should be restricted automatically based on the number of phosphorous.
		 * This function checks this in order.
		 */
		boolean ret = true;
		if ( this.param.isOnlyPhosphate ) {
			int nowNumP = 0;
			if ( atoms.containsKey( "P" ) ) {
				nowNumP = atoms.get( "P" );
			}
			// Split P into groups of 3, 2 and 1; each group needs a minimum of O and H
			int num_p1 = 0;
			int num_p2 = 0;
			int num_p3 = 0;
			while ( true ) {
				if ( nowNumP >= 3 ) {
					nowNumP -= 3;
					num_p3 ++;
				}
				else {
					break;
				}
			}
			while ( true ) {
				if ( nowNumP >= 2 ) {
					nowNumP -= 2;
					num_p2 ++;
				}
				else {
					break;
				}
			}
			while ( true ) {
				if ( nowNumP >= 1 ) {
					nowNumP -= 1;
					num_p1 ++;
				}
				else {
					break;
				}
			}
			int limitO = num_p3 * 10 + num_p2 * 7 + num_p1 * 4;
			int limitH = num_p3 * 4 + num_p2 * 3 + num_p1 * 2;
			int nowNumO = 0;
			int nowNumH = 0;
			if ( atoms.containsKey( "O" ) ) {
				nowNumO = atoms.get( "O" );
			}
			if ( atoms.containsKey( "H" ) ) {
				nowNumH = atoms.get( "H" );
			}
			if ( nowNumO < limitO ) {
				ret = false;
			}
			if ( nowNumH < limitH ) {
				ret = false;
			}
			
			return ret;
		}
		
		return ret;
	}

	/**
	 * A bound of -1 means no limit on that side, and both bounds are inclusive. An element absent
	 * from the formula counts as 0, so a minimum of 1 rejects formulas without it. Example: low 2,
	 * high -1 and a count of 1 fails. A restriction with both bounds -1 passes everything.
	 */
	private boolean isWellAtomNumber(
	  ClassDBSearchResult result, HashMap<String, Integer> atoms,
	  String A, boolean isRestrict, int low, int high ) {
		boolean ret = true;
		
		if ( isRestrict ) {
			int nowNum = 0;
			if ( atoms.containsKey( A ) ) {
				nowNum = atoms.get( A );
			}
			
			if ( low != -1 || high != -1 ) {
				if ( low != -1 && high == -1 ) {
					if ( nowNum < low ) {
						ret = false;
					}
				}
				else if ( low == -1 && high != -1 ) {
					if ( nowNum > high ) {
						ret = false;
					}
				}
				else if ( low != -1 && high != -1 ) {
					if ( nowNum < low || nowNum > high ) {
						ret = false;
					}
				}
			}
		}
		
		return ret;
	}

	private boolean isWellRatio13C( ClassDBSearchResult result ) {
		boolean ret = true;
		// getRatioC holds a fraction, so it is multiplied by 100 to compare with the percent
		// window. Example: 0.11 becomes 11, which passes 8..12. A query ratio of 0 turns the check
		// off even when it is enabled.
		if ( this.param.isEnabledRatio13c ) {
			if ( this.param.queryRatio13c != 0) {
				 if ( result.getRatioC() * 100 > this.param.upperC
						  || result.getRatioC() * 100 < this.param.lowerC ) {
					 ret = false;
				 }
			}
		}
		
		return ret;
	}

	private void characterizeSearchResults() {
		// The Perl5Util object is created only in N2D mode; the charge branch that uses it runs
		// only under the same flag.
		Perl5Util util = null;
		if ( this.param.searchN2D ) {
			util = new Perl5Util();
		}
		for ( ClassDBSearchResult re : this.data.searchResultAll ) {
			// 1. Ratio[13C]
			HashMap<String, Integer> atomCount = calcMF.getAtomCounts( re.getMF() );
			double ratioC = 0.0;
			if ( atomCount.containsKey( "C" ) ) {
				// Formulas without carbon keep a ratio of 0.
				ratioC = calcMF.getIsotopeRatioC( atomCount.get( "C" ), 1 );
			}
			re.setRatioC( ratioC );
			
			// 2. Reformatting MF and calculation of actual FW
			re.setMF( calcMF.getFormattedMF( re.getMF() ) );
			re.setActualFW( calcMF.getExactMass( re.getMF() ) );
			
			// 3. FW under selected ionization mode
			double ionFW = 0;
			// Reads adductSelected, so doSearch must set it before this method runs.
			ionFW = this.data.adductSelected.getIonizedMass( re.getActualFW(), this.calcMF );
			re.setIonizationMode( this.data.adductSelected.title );
			re.setIonFW( ionFW );
			
			// 4. Calculate PPM
			re.setDeltaPPM( 1E6 * ( this.param.queryMass - re.getIonFW() ) / this.param.queryMass );
			
			// 5. Check validity
			re.setValid( false );
			
			// 6. Calculate delta-ratio[13C]
			if ( this.param.queryRatio13c > 0 ) {
				// Measured in fractions, not percent, because the query ratio is divided by 100.
				// It is left unset when no query ratio is given.
				double delta = Math.abs( re.getRatioC() - this.param.queryRatio13c / 100 );
				re.setDeltaRatio13C( delta );
			}
			
			// 7. Evaluate charge states
			if ( this.param.searchN2D
					&& ( ! re.getDbName().equals( Def.DB_Label_ExactMassDB_HR2 ) )
					&& ( ! re.getDbName().equals( Def.DB_Label_ExactMassDB ) )
					&& ( ! re.getDbName().equals( Def.DB_Label_Pep1000 ) ) ) {
				// Compounds on N2D
				String[] ids = re.getCompoundID().split( "," );
				int num = ids.length;
				re.setCompoundNum( num );
				
				// Evaluate charges
				HashSet<Integer> charges = new HashSet<Integer>();
				boolean modified = false;
				for ( String id : ids ) {
					String[] pair = id.split( ":" );
					String db = pair[0];
					// Each entry must contain ':'; one without it makes pair[1] throw
					// ArrayIndexOutOfBoundsException.
					String body = pair[1];
					
					int charge = 0; // default
					// Matches a body that starts with a bracketed prefix followed by more text.
					// The first run of digits or minus signs inside the brackets becomes the
					// charge; for example "[-1]X" gives -1. A body without a prefix counts as
					// charge 0.
					if ( util.match( "/^\\[(.+)\\]\\S+/", body ) ) {
						modified = true;
						String modify = util.group( 1 );
						if ( util.match( "/([\\d-]+)/", modify ) ) {
							charge = Integer.parseInt( util.group( 1 ) );
						}
					}
					charges.add( charge );
				}
				
				// Adjust the ionization mode only when all compounds share one charge
				if ( charges.size() == 1 ) {
					// One ionization mode
					int charge = charges.toArray( new Integer[0] )[0];
					// A product below zero means the compound's charge has the opposite sign to
					// the adduct. Such a hit is marked with "?" and may have its hydrogen count
					// changed.
					if ( this.data.adductSelected.charge * charge < 0 ) {
						// wrong ionization mode
						re.setIonizationMode( re.getIonizationMode() + "?" );
						
						String chargeLabel = Math.abs( charge ) + "";
						if ( chargeLabel.equals( "1" ) ) {
							chargeLabel = "";
						}
						
						// Special modification pattern:
						// [M-H]- => [M-2H]-?
						if ( charge == 1
						  && this.data.adductSelected.charge == -1
						  && this.data.adductSelected.title.equals( "[M-H]-" ) ) {
							re.setIonizationMode( "[M-2H]-?" );
							// The formula gains one H and the exact mass is recalculated from the
							// new formula. ionFW and deltaPPM keep the values computed before this
							// change.
							String formula = calcMF.getFormattedMF( re.getMF() + "H" );
							re.setMF( formula );
							re.setActualFW( calcMF.getExactMass( formula ) );
						}
						// [M+H]+ => [M+2H]+?
						if ( charge == -1
						  && this.data.adductSelected.charge == 1 
						  && this.data.adductSelected.title.equals( "[M+H]+" ) ) {
							re.setIonizationMode( "[M+2H]+?" );
							String[] subtractedF = calcMF.getSubtractedFormula( re.getMF(), "H" );
							// An empty second element means the H could be removed; otherwise the
							// mode is set to "Wrong" and the formula is left unchanged.
							if ( subtractedF[ 1 ].equals( "" ) ) {
								re.setMF( calcMF.getFormattedMF( subtractedF[ 0 ] ) );
								re.setActualFW( calcMF.getExactMass( subtractedF[ 0 ] ) );
							}
							else {
								re.setIonizationMode( "Wrong" );
							}
						}
					}
					else {
						// Example: charge 1 gives an empty label, so the adduct "[M+H]+" matches,
						// the mode becomes "[M]+" and one H is added. Charge 2 expects "[M+2H]2+"
						// and adds "H2".
						String chargeLabel = Math.abs( charge ) + "";
						if ( chargeLabel.equals( "1" ) ) {
							chargeLabel = "";
						}
						if ( this.data.adductSelected.title.equals( "[M+" + chargeLabel + "H]" + chargeLabel + "+" ) ) {
							// [M+H]2+ or [M+2H]++ => [M]2+
							re.setIonizationMode( "[M]" + chargeLabel + "+" );
							re.setMF( calcMF.getFormattedMF( re.getMF() + "H" + chargeLabel ) );
							re.setActualFW( calcMF.getExactMass( re.getMF() ) );
						}
						else if ( this.data.adductSelected.title.equals( "[M-" + chargeLabel + "H]" + chargeLabel + "-" ) ) {
							// [M-H]2- or [M-2H]-- => [M]2-
							re.setIonizationMode( "[M]" + chargeLabel + "-" );
							String formula = re.getMF();
							// The negative case mirrors the one above: "[M-2H]2-" for charge 2
							// removes "H2", and a failed removal marks the mode "Wrong".
							String[] subtractedF = calcMF.getSubtractedFormula( formula, "H" + chargeLabel );
							if ( subtractedF[ 1 ].equals( "" ) ) {
								re.setMF( calcMF.getFormattedMF( subtractedF[ 0 ] ) );
								re.setActualFW( calcMF.getExactMass( re.getMF() ) );
							}
							else {
								re.setIonizationMode( "Wrong" );
							}
						}
					}
				}
			}
			else {
				// Other database classes
				re.setCompoundNum( 1 );
			}
		}
	}
	
	// Parameter related methods
	public void setProxy( File file ) {
		// Reads key=value lines for the proxy settings. Read errors are printed rather than
		// thrown, and any values set before the error are kept. Unknown keys are ignored.
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( file ) );
			String s;
			while ( ( s = in.readLine() ) != null ) {
				s = s.trim();
				if ( s.equals( "" ) ) {
					continue;
				}
				if ( s.startsWith( "#" ) ) {
					continue;
				}
				if ( s.startsWith( "//" ) ) {
					continue;
				}
				// The server URL holds "//", so its key is read before the comment cut below.
				if ( s.startsWith( "mfsearcher.url" ) && s.contains( "=" ) ) {
					// The rest of the line after the first '=' is taken whole, so a URL containing
					// '=' stays intact.
					this.param.serverUrl = s.substring( s.indexOf( "=" ) + 1 ).trim();
					continue;
				}
				// Unlike removeComment, the text is cut at the first "//" or "#" anywhere on the
				// line, even without a space before it.
				if ( s.contains( "//" ) ) {
					s = s.substring( 0, s.indexOf( "//" ) );
				}
				if ( s.contains( "#" ) ) {
					s = s.substring( 0, s.indexOf( "#" ) );
				}
				// Any text after a second '=' is dropped: "a=b=c" yields the value "b".
				String[] line = s.split( "=" );
				if ( line.length < 2 ) {
					continue;
				}
				String name = line[0].trim();
				String value = line[1].trim();

				if ( name.equals( "network.proxy.enabled" ) ) {
					this.param.networkProxyEnabled = LogicMain.toB( value );
				}
				else if ( name.equals( "network.proxy.server" ) ) {
					this.param.networkProxyServerName = value;
				}
				else if ( name.equals( "network.proxy.port" ) ) {
					this.param.networkProxyPort = LogicMain.toI( value );
				}
			}
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the file twice. The first pass merges every ">default" section, wherever it appears,
	 * into paramDef, so defaults written after a labelled section still apply to it. The second
	 * pass starts each labelled section from a copy of those defaults. The returned list holds
	 * paramDef first, then one entry per labelled section in file order. I/O errors are printed
	 * and the list built so far is returned.
	 */
	public ArrayList<ParamMFSearcher> getParameterSequence( File file ) {
		BufferedReader in = null;
		ArrayList<ParamMFSearcher> ret = new ArrayList<ParamMFSearcher>();
		ParamMFSearcher paramDef = new ParamMFSearcher();
		paramDef.isDefault = true;
		
		try {
			in = new BufferedReader( new FileReader( file ) );
			String s;
			
			// First read the default section only.
			boolean isDefault = false;
			while ( ( s = in.readLine() ) != null ) {
				s = LogicMFSearcher.removeComment( s );
				if ( s.equals( "" ) ) {
					continue;
				}
				if ( s.startsWith( ">" ) ) {
					String body = s.substring( 1 );
					if ( body.equals( "default" ) ) {
						isDefault = true;
						continue;
					}
					else {
						isDefault = false;
						continue;
					}
				}
				
				if ( isDefault ) {
					this.setParameterValue( paramDef, s );
				}
			}
			
			// Convert file data to param
			in.close();
			ret.add( paramDef );
			
			in = new BufferedReader( new FileReader( file ) );
			ParamMFSearcher paramNow = paramDef.getCopy();
			boolean isFirst = true;
			while ( ( s = in.readLine() ) != null ) {
				s = LogicMFSearcher.removeComment( s );
				if ( s.equals( "" ) ) {
					continue;
				}
				if ( s.startsWith( ">" ) ) {
					String body = s.substring( 1 );
					if ( body.equals( "default" ) ) {
						isDefault = true;
						continue;
					}
					else {
						isDefault = false;
						if ( ! isFirst ) {
							ret.add( paramNow );
						}
						isFirst = false;
						
						paramNow = paramDef.getCopy();
						// A header such as ">run1" followed by a tab and "false" gives label
						// "run1" disabled. Without a second column the section is enabled.
						String[] line = body.split( "\t" );
						
						paramNow.label = line[0].trim();
						paramNow.enabled = true;
						if ( line.length > 1 ) {
							paramNow.enabled = LogicMain.toB( line[1].trim() );
						}
						continue;
					}
				}
				
				if ( ! isDefault ) {
					this.setParameterValue( paramNow, s );
				}
			}
			// Adds the last labelled section, even if the file ends inside a default section. A
			// file with no headers at all returns the defaults plus one unnamed entry holding
			// every line. A file with only default sections returns just paramDef.
			if ( ! isFirst || ! isDefault ) {
				ret.add( paramNow );
			}
			
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				if ( in != null ) {
					in.close();
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Lines with fewer than two '='-separated parts and unknown names are ignored. Anything after
	 * a second '=' is dropped.
	 */
	private void setParameterValue( ParamMFSearcher param, String str ) {
		String[] line = str.split( "=" );
		for ( int i=0; i<line.length; i++ ) {
			line[i] = line[i].trim();
		}
		if ( line.length < 2 ) {
			return;
		}
		
		if ( line[0].equals( "marginMass" ) ) {
			param.marginMass = LogicMain.toD( line[1] );
		}
		else if ( line[0].equals( "isPpmMarginMass" ) ) {
			param.isPpmMarginMass = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "isEnabledRatio13c" ) ) {
			param.isEnabledRatio13c = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "marginRatio13c" ) ) {
			param.marginRatio13c = LogicMain.toD( line[1] );
		}
		else if ( line[0].equals( "searchDbExactmass" ) ) {
			param.searchDbExactmass = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbExactmass_hr2" ) ) {
			param.searchDbExactmass_hr2 = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbKnapsack" ) ) {
			param.searchDbKnapsack = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbKegg" ) ) {
			param.searchDbKegg = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbPubchem" ) ) {
			param.searchDbPubchem = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbKomics" ) ) {
			param.searchDbKomics = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbFlavViewer" ) ) {
			param.searchDbFlavViewer = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbLipidMaps" ) ) {
			param.searchDbLipidMaps = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbPep1000" ) ) {
			param.searchDbPep1000 = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "searchDbHmdb" ) ) {
			param.searchDbHmdb = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "isOnlyPhosphate" ) ) {
			param.isOnlyPhosphate = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "restrictAtomNumC" ) ) {
			param.restrictAtomNumC = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "restrictAtomNumN" ) ) {
			param.restrictAtomNumN = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "restrictAtomNumS" ) ) {
			param.restrictAtomNumS = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "restrictAtomNumP" ) ) {
			param.restrictAtomNumP = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "restrictAtomNumX1" ) ) {
			param.restrictAtomNumX1 = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "labelAtomX1" ) ) {
			param.labelAtomX1 = line[1];
		}
		else if ( line[0].equals( "minAtomNumC" ) ) {
			param.minAtomNumC = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "minAtomNumN" ) ) {
			param.minAtomNumN = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "minAtomNumS" ) ) {
			param.minAtomNumS = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "minAtomNumP" ) ) {
			param.minAtomNumP = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "minAtomNumX1" ) ) {
			param.minAtomNumX1 = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "maxAtomNumC" ) ) {
			param.maxAtomNumC = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "maxAtomNumN" ) ) {
			param.maxAtomNumN = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "maxAtomNumS" ) ) {
			param.maxAtomNumS = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "maxAtomNumP" ) ) {
			param.maxAtomNumP = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "maxAtomNumX1" ) ) {
			param.maxAtomNumX1 = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "showOnlyAglyconForFlavonoidViewer" ) ) {
			param.showOnlyAglyconForFlavonoidViewer = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "applyAtomRestrictionOnlyForExmass" ) ) {
			param.applyAtomRestrictionOnlyForExmass = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "networkProxyEnabled" ) ) {
			param.networkProxyEnabled = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "networkProxyServerName" ) ) {
			param.networkProxyServerName = line[1];
		}
		else if ( line[0].equals( "networkProxyPort" ) ) {
			param.networkProxyPort = LogicMain.toI( line[1] );
		}
		else if ( line[0].equals( "do_mergeResults" ) ) {
			param.do_mergeResults = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "do_addResults" ) ) {
			param.do_addResults = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "do_sortResults" ) ) {
			param.do_sortResults = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "do_clearResults" ) ) {
			param.do_clearResults = LogicMain.toB( line[1] );
		}
		else if ( line[0].equals( "adduct_ifMulti" ) ) {
			// Example: "auto, 2, x" sets the auto flag and appends index 2; "x" is skipped
			// silently. Indices are appended, so repeating the key adds to the list.
			String[] els = line[1].split( "," );
			for ( String el : els ) {
				el = el.trim();
				if ( el.equals( "auto" ) ) {
					param.adduct_ifMultiIsAuto = true;
				}
				else {
					try {
						int index = Integer.parseInt( el );
						param.adduct_ifMultiDefIndices.add( index );
					} catch (NumberFormatException e) {}
				}
			}
		}
		else if ( line[0].equals( "adduct_force" ) ) {
			// Values that are not integers are skipped silently; each valid index is appended.
			String[] els = line[1].split(",");
			for ( String el : els ) {
				el = el.trim();
				try {
					int index = Integer.parseInt( el );
					param.adduct_forceDefIndices.add( index );
				} catch (NumberFormatException e) {}
			}
		}
	}

	/**
	 * Adds each additional hit to targetResults unless its database already has a hit with the
	 * same key. Databases in the formula label list compare by formula; the rest compare by
	 * compound ID. The key lists are built from targetResults before any additions, so two equal
	 * hits within additionalResults are both added.
	 */
	public static void mergeSearchResults( ArrayList<ClassDBSearchResult> targetResults, ArrayList<ClassDBSearchResult> additionalResults ) {
		// First collect the existing entries per DB
		HashMap<String, ArrayList<String>> dbResults = new HashMap<String, ArrayList<String>>();
		ArrayList<String> formulaDbLabels = Def.getInstance().getFormulaDbLabels();
		for ( ClassDBSearchResult re : targetResults ) {
			if ( ! dbResults.containsKey( re.getDbName() ) ) {
				ArrayList<String> array = new ArrayList<String>();
				dbResults.put( re.getDbName(), array );
			}
			if ( formulaDbLabels.contains( re.getDbName() ) ) {
				// This DB is compared by MF
				dbResults.get( re.getDbName() ).add( re.getMF() );
			}
			else {
				// This DB is compared by compound ID
				dbResults.get( re.getDbName() ).add( re.getCompoundID() );
			}
		}
		
		// Second try to merge
		for ( ClassDBSearchResult re : additionalResults ) {
			if ( ! dbResults.containsKey( re.getDbName() ) ) {
				// there is no result from this DB
				targetResults.add( re );
				continue;
			}
			
			// There is the results from that DB.
			String query = "";
			if ( formulaDbLabels.contains( re.getDbName() ) ) {
				// This DB is compared by MF
				query = re.getMF();
			}
			else {
				// This DB is compared by compound ID
				query = re.getCompoundID();
			}
			if ( ! dbResults.get( re.getDbName() ).contains( query ) ) {
				// there is the new result in this DB
				targetResults.add( re );
			}
		}
	}
	
	/**
	 * Uses the same absolute-ppm order as the private sort, but reorders the given list itself by
	 * clearing and refilling it.
	 */
	public static void sortSearchResults( ArrayList<ClassDBSearchResult> data ) {
		ClassDBSearchResult[] sorted = data.toArray( new ClassDBSearchResult[0] );
		Arrays.sort( sorted, new Comparator<ClassDBSearchResult>() {
			@Override
			public int compare( ClassDBSearchResult o1, ClassDBSearchResult o2 ) {
				double a1 = Math.abs( o1.getDeltaPPM() );
				double a2 = Math.abs( o2.getDeltaPPM() );
				if ( a1 < a2 ) {
					return -1;
				}
				else if ( a1 > a2 ) {
					return 1;
				}
				else {
					return 0;
				}
			}
			
		} );
		data.clear();
		for ( ClassDBSearchResult re : sorted ) {
			data.add( re );
		}
	}

	public static String removeComment( String s ) {
		s = s.trim();
		if ( s.startsWith( "//" ) ) {
			return "";
		}
		if ( s.startsWith( "#" ) ) {
			return "";
		}
		if ( s.equals( "" ) ) {
			return "";
		}
		int index;
		index = s.indexOf( " //" );
		if ( index > 0 ) {
			s = s.substring( 0, index ).trim();
		}
		index = s.indexOf( " #" );
		if ( index > 0 ) {
			s = s.substring( 0, index ).trim();
		}
		return s;
	}
	
}
