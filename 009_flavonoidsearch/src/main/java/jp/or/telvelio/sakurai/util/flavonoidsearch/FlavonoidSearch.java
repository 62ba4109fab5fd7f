package jp.or.telvelio.sakurai.util.flavonoidsearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Record;

/**
 * Main interface for calling logic
 *
 */
public class FlavonoidSearch {

	/**
	 * Version identifier
	 */
	public static final String VERSION = "0.1.10";

	/**
	 * Estimation type ID
	 */
	public static final int ESTIMATION_TYPE_HIT_FRAGMENT_NUM = 0;	// Fragment hit count
	public static final int ESTIMATION_TYPE_JACCARD = 1;			// Jaccard index
	public static final int ESTIMATION_TYPE_JACCARD_SUM = 2;		// Jaccard index sum
	public static final int ESTIMATION_TYPE_JACCARD_SUM_WEIGHTED = 3;	// Weighted Jaccard index sum
	public static final int ESTIMATION_TYPE_JACCARD_WEIGHTED = 4;	// Weighted Jaccard index

	/**
	 * Weight modes for weighted Jaccard index
	 */
	public static final int MODE_JACCARD_WEIGHT_LINEAR = 0;
	public static final int MODE_JACCARD_WEIGHT_LOG = 1;
	public static final int MODE_JACCARD_WEIGHT_INVERSE_RATIO = 2;

	/**
	 * Classpath resource holding the default table. getFlavonoidSearchDataAsFile exports this same
	 * resource, so the loaded table and the exported file come from one source.
	 */
	private static final String DATA_PATH = "/jp/or/telvelio/sakurai/util/flavonoidsearch/resource/flavonoidSearchData_160115.txt";

	/**<p>
	 * Help document file path
	 * <p>
	 */
	public static final String HELP_TXT_PATH = "/jp/or/telvelio/sakurai/util/flavonoidsearch/resource/help.txt";

	/**<p>
	 * Fragment-aglycone correspondence table<br>
	 * This table is applied to calculation by default.
	 * </p>
	 * <p>
	 * フラグメントとアグリコンの対応表<br>
	 * デフォルトのテーブルで、計算時にはこのデータが使われる。
	 * </p>
	 */
	private ArrayList<Record> fsDataAll;

	/**<p>
	 * Fragment-aglycone correspondence table<br>
	 * Duplicated aglycone is removed.
	 * </p>
	 * <p>
	 * フラグメントとアグリコンの対応表<br>
	 * 重複するアグリコンを取り除いたデータ
	 * </p>
	 */
	private ArrayList<Record> fsDataUniqueAglycones;

	/**<p>
	 * All set of aglycone mass values in current fragment-aglycone table.
	 * </p>
	 */
	private HashSet<Double> fsAglyconeMasses;

	/**
	 * Parameter container
	 */
	private ParameterFS param = new ParameterFS();


	/**<p>
	 * Loads the default fragment-aglycone table.
	 * </p>
	 *
	 */
	public FlavonoidSearch() {
		// fsDataAll must be loaded before setDefaultAglyconeData, because the unique table and the
		// mass set are derived from it.
		this.fsDataAll = LogicFS.loadDataWithHeader( DATA_PATH );	// loads internal resource
		this.setDefaultAglyconeData();
	}




	private void test() {
		// Clearing alone leaves no table to calculate with, so the default is restored before the
		// example library is added on top.
		this.clearAglyconeData();
		this.setDefaultAglyconeData();

		File inFile = new File( "data/lib_example.txt" );
		this.addAglyconeData( inFile );

		File testFile = new File( "data/input_example2.txt" );
		LogicFS.parseInputFile( testFile , this );

		ArrayList<HitResult> results = this.executeCalculation();
		if ( (results != null) && ( results.size() != 0 ) ) {
			results = FlavonoidSearch.sortHitResults( results, FlavonoidSearch.ESTIMATION_TYPE_HIT_FRAGMENT_NUM );
			System.out.println( HitResult.getPrintStringHeader() );

			for ( HitResult r: results ) {
				System.out.println( r.toPrintString() );
			}
		} else {
			System.out.println( "No hit found." );
		}
	}


	/**
	 * Application entry point when executed from command line.
	 * 
	 * @param args	tool arguments from java command line.
	 */
	public static void main( String[] args ) {
		LogicFS.processCommandLine( args );
	}


	/**
	 * Adds new fragment-aglycone correspondence table.
	 * 
	 * @param inFile	input file path
	 * 
	 * @see LogicFS#addAglyconeData(File, ArrayList)
	 */
	public void addAglyconeData( File inFile ) {
		// Records are added only to the unique table. fsDataAll and fsAglyconeMasses are not
		// touched here.
		LogicFS.addAglyconeData( inFile, this.fsDataUniqueAglycones );
	}


	/**
	 * Clears fragment-aglycone correspondence table.
	 * <p>
	 * 2D データの集合をクリアする。
	 * デフォルトのものも消えるので、インポートし直さないと計算できない。
	 * </p>
	 */
	public void clearAglyconeData() {
		// Empties the list in place. fsDataAll is kept, so setDefaultAglyconeData can rebuild from
		// it, but fsAglyconeMasses keeps the old masses until then.
		this.fsDataUniqueAglycones.clear();
	}


	/**
	 * Restores initial fragment-aglycone table.
	 * <p>
	 * 2D 計算をするためのデフォルトの 2D データをセットする。
	 * </p>
	 */
	public void setDefaultAglyconeData() {
		// Order matters: specificity and fragment sets are set on the new unique table, and the
		// mass set is taken from it last. The field is replaced, so a list fetched earlier through
		// the getter may not be the one used afterwards.
		this.fsDataUniqueAglycones = LogicFS.getUniqueAglyconData( this.fsDataAll );
		LogicFS.setSpecificityData( this.fsDataUniqueAglycones, this.param );
		LogicFS.setUniqueFragmentSet( this.fsDataUniqueAglycones );
		this.fsAglyconeMasses = LogicFS.getAglyconeMasses( this.fsDataUniqueAglycones );
	}


	/**
	 * Returns fragment-aglycone table including duplicated aglycones.
	 * 
	 * @return fragment-aglycone table including duplicated aglycones.
	 */
	public ArrayList<Record> getFlavonoidSearchDataAll() {
		// Returns the live list rather than a copy, so changes made by the caller affect
		// executeCalculationAll.
		return this.fsDataAll;
	}


	/**
	 * Returns fragment-aglycone table without duplicated aglycones.
	 * 
	 * @return fragment-aglycone table without duplicated aglycones.
	 */
	public ArrayList<Record> getFlavonoidSearchDataUniqueAglycones() {
		// Returns the live list rather than a copy, so changes made by the caller affect
		// executeCalculation.
		return this.fsDataUniqueAglycones;
	}


	/**
	 * Saves default fragment-aglycone table as a file.
	 * 
	 * @param outputFile	fragment-aglycone table should be saved
	 * @throws Exception 
	 * @throws IOException 
	 * 
	 * @see LogicFS#getFlavonoidSearchDataAsFile(File, String)
	 */
	public void getFlavonoidSearchDataAsFile( File outputFile ) throws IOException, Exception {
		LogicFS.getFlavonoidSearchDataAsFile( outputFile, DATA_PATH );
	}


	/**
	 * Returns hit result after sorting by the specified method.
	 * 
	 * @param results			hit result list to be sorted.
	 * @param estimationType	Sorting method specification.
	 * @return					sorted hit result.
	 * 
	 * @see LogicFS#sortHitResults(ArrayList, int)
	 * @see #ESTIMATION_TYPE_HIT_FRAGMENT_NUM
	 */
	public static ArrayList<HitResult> sortHitResults( ArrayList<HitResult> results, int estimationType ) {
		return LogicFS.sortHitResults( results, estimationType );
	}


	/**
	 * Runs calculation. Aglycone list used here is not include it duplicates.
	 * 
	 * @return	result of calculation
	 * 
	 * @see LogicFS#execCalculation(ParameterFS, ArrayList, HashSet)
	 */
	public ArrayList<HitResult> executeCalculation() {
		// Uses the unique table together with the mass set built from that same table.
		ArrayList<HitResult> ret = LogicFS.execCalculation( this.param, this.fsDataUniqueAglycones, this.fsAglyconeMasses );
		return ret;
	}


	/**
	 * Runs calculation. Aglycone list used here include it duplicates.
	 * 
	 * @return	result of calculation
	 * 
	 * @see LogicFS#execCalculation(ParameterFS, ArrayList, HashSet)
	 */
	public ArrayList<HitResult> executeCalculationAll() {
		// The mass set passed here is built from the unique table, not from fsDataAll.
		ArrayList<HitResult> ret = LogicFS.execCalculation( this.param, this.fsDataAll, this.fsAglyconeMasses );
		return ret;
	}


	/**
	 * Sets precursor mass to parameter container.
	 * <p>
	 * @param massPrecursor	MH+ (positive), MH- (negative) value
	 * 
	 * @see ParameterFS#setMassPrecursor(double)
	 */
	public void setMassPrecursor( double massPrecursor ) {
		this.param.setMassPrecursor( massPrecursor );
	}


	/**
	 * Returns precursor mass in parameter container.
	 * 
	 * @return	MH+ (positive), MH- (negative) value
	 * 
	 * @see ParameterFS#getMassPrecursor()
	 */
	public double getMassPrecursor() {
		return this.param.getMassPrecursor();
	}


	/**
	 * Sets precursor mass tolarance.
	 * 
	 * @param marginMassPrecursor	mass tolarance
	 * 
	 * @see ParameterFS#setMarginMassPrecursor(double)
	 */
	public void setMarginMassPrecursor( double marginMassPrecursor ) {
		this.param.setMarginMassPrecursor( marginMassPrecursor );
	}


	/**
	 * @return Returns precursor mass tolarance.
	 * 
	 * @see ParameterFS#getMarginMassPrecursor()
	 */
	public double getMarginMassPrecursor() {
		return this.param.getMarginMassPrecursor();
	}



	/**
	 * Sets fragment mass tolarance.
	 * 
	 * @param marginMassMsn	tolarace value.
	 * 
	 * @see ParameterFS#setMarginMassMsn(double)
	 */
	public void setMarginMassMsn( double marginMassMsn ) {
		this.param.setMarginMassMsn( marginMassMsn );
	}


	/**
	 * @return Returns fragment mass tolarance 
	 * 
	 * @see ParameterFS#getMarginMassMsn()
	 */
	public double getMarginMassMsn() {
		return this.param.getMarginMassMsn();
	}


	/**
	 * Sets MS/MS m/z and intensity data
	 * 
	 * @param msnData	MS/MS data
	 * 
	 * @see ParameterFS#setMsnIonData(ArrayList)
	 */
	public void setMsnIonData( ArrayList<Ion> msnData ) {
		this.param.setMsnIonData( msnData );
	}


	/**
	 * @return MS/MS data
	 */
	public ArrayList<Ion> getMsnIonData() {
		return this.param.getMsnIonData();
	}


	/**
	 * Set MS/MS mass list
	 * 
	 * @param msnMassList	MS/Ms mass list 
	 */
	public void setMsnMassData( ArrayList<Double> msnMassList ) {
		this.param.setMsnMassData( msnMassList );
	}


	/**
	 * @return MS/MS mass list 
	 */
	public ArrayList<Double> getMsnMassData() {
		return this.param.getMsnMassData();
	}


	/**
	 * Returns whether fragment number limitation is on or off
	 * 
	 * @return	whether fragment number limitation is on or off
	 */
	public boolean isAutoLimitFragmentNum() {
		return this.param.isAutoLimitFragmentNum();
	}


	/**
	 * Sets fragment number limitation mode on or off ( value is stored in parameter container )
	 * 
	 * @param autoLimitFragmentNum	if this is true, how many fragments should be used is automatically calculated, otherwise all fragments are used.
	 * 
	 * @see ParameterFS#setAutoLimitFragmentNum(boolean)
	 * @see LogicFS#setUniqueFragmentSet(ArrayList)
	 */
	public void setAutoLimitFragmentNum( boolean autoLimitFragmentNum ) {
		this.param.setAutoLimitFragmentNum( autoLimitFragmentNum );
	}


	/**
	 * Returns whether y hit is or is not treated as 0 estmate
	 * 
	 * @return whether y hit is or is not treated as 0 estmate
	 */
	public boolean isIgnorePrecursorHit() {
		return this.param.isIgnorePrecursorHit();
	}


	/**
	 * Determines y hit is or is not treated as 0 estmate
	 * <p>
	 * @param	ignorePrecursorHit	If this is true, 0 estimate.
	 */
	public void setIgnorePrecursorHit( boolean ignorePrecursorHit ) {
		this.param.setIgnorePrecursorHit( ignorePrecursorHit );
	}


	/**
	 * Removes and returns precursor-hit fragments.
	 * 
	 * @param	masses	mass list
	 * @return	precursor-hit removed mass list
	 * 
	 * @see LogicFS#getMsnDataRemovedParentIon
	 */
	public ArrayList<Double> getMsnDataParentIonRemoved( ArrayList<Double> masses ) {
		return LogicFS.getMsnDataRemovedParentIon( masses, this.param );
	}


	/**
	 * Returns estimation method ID
	 * <p>
	 * @return	estimation method ID
	 * 
	 * @see #ESTIMATION_TYPE_HIT_FRAGMENT_NUM
	 */
	public int getEstimationType() {
		return this.param.getEstimationType();
	}


	/**
	 * Sets estimation method ID 
	 * <p>
	 * @param	estimationType	estimation method ID
	 * 
	 * @see #ESTIMATION_TYPE_HIT_FRAGMENT_NUM
	 */
	public void setEstimationType( int estimationType ) {
		this.param.setEstimationType( estimationType );
	}


	/**
	 * Set median for weighted Jaccard index
	 * 
	 * @param value		median value.
	 */
	public void setMedianWeightedJaccardUniqueAglycone( double value ) {
		this.param.setMedianWeightedJaccardUniqueAglycone( value );
	}



	/**
	 * Sets weight mode for weighted Jaccard index and recalculates weights of both tables.
	 * 
	 * @param mode	weight mode
	 * 
	 * @see #MODE_JACCARD_WEIGHT_LINEAR
	 */
	public void setModeWeightJaccard( int mode ) {
		// The mode is stored in param first because both weight calculations receive param. Each
		// table is then recomputed, and the flag tells the all-records table from the unique one.
		this.param.setWeightModeJaccard( mode );
		LogicFS.setWeightJaccard( fsDataAll, param, true );
		LogicFS.setWeightJaccard( fsDataUniqueAglycones, param, false );
	}



	/**
	 * These three getters read public fields of param directly. They return 0 until something
	 * writes to those fields.
	 */
	public int getMaxCountPredictedFragmentUsed() {
		return this.param.maxPredFragUsed;
	}

	public double getAverageCountPredictedFragmentUsed() {
		return this.param.averagePredFragUsed;
	}

	public double getAverageSpecificityPredictedFragmentUsed() {
		return this.param.averageSpecificity;
	}

}
