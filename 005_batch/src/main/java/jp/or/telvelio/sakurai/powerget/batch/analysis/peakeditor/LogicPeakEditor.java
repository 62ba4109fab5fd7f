/*
 * Loads one analysis run's peaks and peak groups into the shared DataPeakEditor, revises those
 * groups (validity, adduct labels, ionization modes, 13C ratios, exact masses, MS2 links, formula
 * and database search, annotation) and writes them out as tab-separated files. The constructor
 * binds paramMain, param and data to the ManagerMain singleton, so every instance method reads and
 * changes the same group list that other holders of that singleton see. getFileData must run
 * before the rest: it fills masterData, scanData, peakData, groupData, ionizationModes,
 * searchItems and the MS2 index. It also renumbers each group's id to its list position, and the
 * check-file readers and writers rely on that when they match records to groups by id. A group's
 * preferred ionization mode is a list index only when non-negative; every lookup into
 * ionizationModes here is guarded by that test, -3 marks "no single mode chosen" and -2 is printed
 * as "ignorable".
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher.LogicMFSearcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher.ParamMFSearcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher.ServiceMFSearcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.Adduct;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.AdductGroup;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.AdductLabel;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.AdductUnit;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.GroupAdduct;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.LogicAdductJudge;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.Repeat;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.RepeatUnit;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.AllMsnData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.DbHit;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.ParamDbAnnotation;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakEditorSettings;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPairBaseAndTarget;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.classes.HelperLogic;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.RtCorrector;
import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity.Coeff;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlLogic;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * Holds no state of its own beyond the references taken from ManagerMain and an MF calculator, so
 * two instances work on the same DataPeakEditor.
 */
public class LogicPeakEditor
{
    /**
     * Run-wide settings such as directories, input files and job switches; the same object
     * ManagerMain hands out to every caller.
     */
    public ParamMain paramMain = null;
    public ParamPeakEditor param = null;
    /**
     * Shared working data: groupData, peakData, ionizationModes, the MS2 master array and its
     * ion-id index; mutated in place by most methods.
     */
    public DataPeakEditor data = null;
    /**
     * Built from the isotope ini file; used for exact masses, 13C spacing, formula subtraction and
     * formatting, and for search-mass conversion by ionization modes.
     */
    private ClassCalculatorMF calcMF = null;


    /**
     * Every field is taken from the ManagerMain singleton, so the singleton must already hold its
     * ParamMain and DataPeakEditor when an instance is created.
     */
    public LogicPeakEditor()
    {
	this.paramMain = ManagerMain.getInstance().getParamMain();
	this.param = this.paramMain.paramPeakEditor;
	this.data = ManagerMain.getInstance().getDataMain().dataPeakEditor;
	this.calcMF = new ClassCalculatorMF( ParamMain.FILE_ISOTOPE_INI );
    }


    /**
     * Marks "alone" groups invalid when their base peak is weak or flat. A group is alone when it
     * has exactly one component id, no other group shares that id, and it holds one peak.
     */
    public void rejectAlonePeak()
    {
	// With the job switch off nothing is touched, so validity from earlier steps is kept as is.
	if( ! this.paramMain.jobSelection_peakEditor_rejectAlonePeak )
	{
	    return;
	}

	// 作成
	HashMap<Integer,HashSet<Integer>> compIdToGroupId = new HashMap<Integer, HashSet<Integer>>();
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    int groupId = pg.getId();
	    ArrayList<Integer> ids = pg.getComponentIds();
	    for( Integer compId : ids )
	    {
		HashSet<Integer> tmp = new HashSet<Integer>();
		if( compIdToGroupId.containsKey( compId ) )
		{
		    tmp = compIdToGroupId.get( compId );
		}
		tmp.add( groupId );
		compIdToGroupId.put( compId , tmp );
	    }
	}

	// 統計
	int countAlone = 0;
	int countMulti = 0;
	for( Integer compId : compIdToGroupId.keySet().toArray( new Integer[0] ) )
	{
	    if( compIdToGroupId.get( compId ).size() == 1 )
	    {
		countAlone++;
	    }
	    else
	    {
		countMulti++;
	    }
	}


	// パラメーター
	double maxIonIntensity = this.param.rejectAlonePeak_minPeakTopHeight;
	double minRatio = this.param.rejectAlonePeak_maxMinTopRatio;


	// valid判定
	int alonePeak = 0;
	int multiPeak = 0;
	int rejectedPeak = 0;
	int okPeak = 0;
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    // Every group is set valid first, so a group rejected by an earlier call becomes valid
	    // again unless it fails the tests below in this run.
	    pg.setValid( true );
	    ArrayList<Integer> ids = pg.getComponentIds();
	    // Any one failing test sends the group to the kept branch. Example: component ids [5],
	    // component 5 listed only by this group, and one peak make the group alone; ids [5,6] or a
	    // second peak keep it valid.
	    if( ids.size() != 1 || !compIdToGroupId.containsKey( ids.get(0) ) || compIdToGroupId.get( ids.get(0) ).size() != 1 || pg.getPeaks().size() != 1 )
	    {
		multiPeak++;
	    }
	    else
	    {
		ClassIons minIon = null;
		ClassIons maxIon = null;
		for( ClassIons ion : pg.getBasePeak().getOrgIons() )
		{
		    // The first ion seeds minIon whatever its intensity; after that only a positive
		    // intensity below the current minimum replaces it, so zero-intensity ions later in the
		    // list never become the minimum.
		    if( minIon == null || ( 0 < ion.getIntensity() && ion.getIntensity() < minIon.getIntensity() ) )
		    {
			minIon = ion;
		    }
		    if( maxIon == null || ( maxIon.getIntensity() < ion.getIntensity() ) )
		    {
			maxIon = ion;
		    }
		}
		// An empty ion list or an all-zero maximum leaves the group valid and uncounted, and also
		// avoids a division by zero on the next line.
		if( maxIon == null || maxIon.getIntensity() == 0 ) continue;
		// Worked case: min 500 and max 10000 give 0.05. With a max/min limit of 0.1 and a height
		// limit of 5000 the group stays valid; a max of 4000 would reject it whatever the ratio.
		double ratio = minIon.getIntensity() / maxIon.getIntensity();
		alonePeak++;
		if( ( maxIon.getIntensity() < maxIonIntensity ) || ( minRatio < ratio ) )
		{
		    pg.setValid( false );
		    rejectedPeak++;
		}
		else
		{
		    okPeak++;
		}
	    }
	}
    }


    /**
     * Writes the MSn spectra of every valid group's base peak to the all-peak MSn file in
     * outputDir. Without an mzXML main file it uses the MS2 records loaded from the MSMS text
     * file. With one, it reads the mzXML, finds the product scan whose precursor matches each
     * base-peak ion, and writes that scan with all its descendants.
     */
    public void outputMsnData()
    {
	File outFile = new File( this.paramMain.outputDir + File.separator + StaticValues.FileName_AllPeakMsnData );
	// Fixed to false, so the branch taken below depends only on whether orgMainFile is set.
	boolean isMsGetTest = false;


	HashMap<Integer,HashSet<Scan>> scanNoToScansGood = new HashMap<Integer, HashSet<Scan>>();
	if( this.paramMain.orgMainFile == null )
	{
	    System.out.println( "mzXML file not found." );
	    System.out.println( "Process with MSGet ms2.txt file." );
	}
	else
	{
	    if( !isMsGetTest )
	    {
		// The margins go to the mzXML reader, which uses them when it matches product scans to
		// precursor ions.
		double[] margins = this.paramMain.getMarginsFindPrec();
		// Left empty when orgMainFile is null; that case never reads this map because the
		// MS2-record branch is taken.
		scanNoToScansGood = getMapScanNoToScans( this.paramMain, margins );
	    }
	}


	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		// Invalid groups produce no block in either branch.
		if( !pg.isValid() ) continue;
		if( isMsGetTest || this.paramMain.orgMainFile == null )
		{
		    ArrayList<ClassIons> ions = pg.getBasePeak().getOrgIons();
		    HashSet<ClassMs2Data> msns = new HashSet<ClassMs2Data>();
		    for( ClassIons ion : ions )
		    {
			// Only ions that were the parent of an MS2 record in the MSMS file are looked up.
			if( !this.data.ionIdToMs2Index.containsKey( ion.getIonID() ) ) continue;
			int index = this.data.ionIdToMs2Index.get( ion.getIonID() );
			// Guards against an index beyond the loaded array or a gap in it, so a stale index is
			// skipped.
			if( index < this.data.ms2MasterData.length && data.ms2MasterData[index] != null )
			{
			    ClassMs2Data ms2Data = this.data.ms2MasterData[index];
			    // Records without fragment ions are skipped; the HashSet writes a record once even
			    // when several base-peak ions point to it.
			    if( ms2Data.getIon() == null || ms2Data.getIon().length <= 0 ) continue;
			    msns.add( ms2Data );
			}
		    }
		    if( msns.size() > 0 )
		    {
			outputMsnDataOneMsGet( pg, out, msns );
		    }
		}
		else
		{
		    HashSet<Scan> msns = new HashSet<Scan>();
		    for( ClassIons ion : pg.getBasePeak().getOrgIons() )
		    {
			// The MSMS-file index is still used as a filter here: only ions known to have had MS2
			// are traced in the mzXML, and a null index skips every ion.
			if( this.data.ionIdToMs2Index == null || !this.data.ionIdToMs2Index.containsKey( ion.getIonID() ) ) continue;
			// The ion's scan id is a position in masterData, which supplies the scan number and rt
			// used to match the mzXML precursor scan.
			int index = ion.getScanID();
			int scanNo = this.data.masterData[index].getScanNo();
			double rt = this.data.masterData[index].getRt();
			double mass = ion.getMz();
			double intensity = ion.getIntensity();

			if( ! scanNoToScansGood.containsKey( scanNo ) ) continue;
			// Matching is by exact double equality, so mass, rt and intensity must come out of
			// both sources with identical values or the ion is skipped.
			Scan scan = findScan( scanNoToScansGood, scanNo, mass, rt, intensity );
			if( scan == null ) continue;
			// Adds the matched scan and every scan below it in its product tree.
			getProductScansRecursive( msns, scan );
		    }
		    if( msns.size() > 0 )
		    {
			outputMsnDataOneMzXml( pg, out, msns );
		    }
		}
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Writes one ">>id rt mass intensity" header, then each MS2 record in ascending rt as ">ms2 rt
     * parent-mass" with two trailing empty columns, followed by one "m/z intensity" line per
     * fragment.
     */
    private static void outputMsnDataOneMsGet( ClassPeakGroup pg, PrintWriter out , HashSet<ClassMs2Data> msns )
    {
	out.println( ">>" + pg.getId() + "\t" + pg.getAveRt() + "\t" + pg.getMass() + "\t" + pg.getBasePeak().getIntensity() );
	ClassMs2Data[] array = msns.toArray( new ClassMs2Data[0] );
	// Records with equal rt keep the order the HashSet produced, which is not defined.
	Arrays.sort( array, new Comparator<ClassMs2Data>()
	{
	    @Override
	    public int compare( ClassMs2Data o1, ClassMs2Data o2 )
	    {
		double a = o1.getRt();
		double b = o2.getRt();
		if( a < b ) return -1;
		if( a > b ) return 1;
		return 0;
	    }
	});
	for( ClassMs2Data msn : array )
	{
	    out.println( ">ms2" + "\t" + msn.getRt() + "\t" + msn.getParentMS() + "\t" + "\t" );
	    for( double[] ion : msn.getIon() )
	    {
		out.println( ion[0] + "\t" + ion[1] );
	    }
	}
    }


    /**
     * Writes nothing, not even the header, when every scan in the set is empty. Otherwise each
     * non-empty scan is written as ">ms<level> rt precursor-mass" plus its ion lines, in ascending
     * rt.
     */
    public static void outputMsnDataOneMzXml( int id , double rt , double mass , double intensity , PrintWriter out , HashSet<Scan> msns )
    {
	int count = 0;
	for( Scan sc : msns )
	{
	    if( sc.ions.size() > 0 ) count++;
	}
	if( count == 0 ) return;



	out.println( ">>" + id + "\t" + rt + "\t" + mass + "\t" + intensity );
	Scan[] array = msns.toArray( new Scan[0] );
	Arrays.sort( array, new Comparator<Scan>()
	{
	    @Override
	    public int compare( Scan o1, Scan o2 )
	    {
		double a = o1.rt;
		double b = o2.rt;
		if( a < b ) return -1;
		if( a > b ) return 1;
		return 0;
	    }
	});
	for( Scan sc : array )
	{
	    if( sc.ions.size() > 0 )
	    {
		// The precursor column is the mass of the scan's maximum-intensity precursor ion, so each
		// written scan must have one.
		out.println( ">ms" + sc.filter.msLevel + "\t" + sc.rt + "\t" + sc.precursorIon_maxInt.mass + "\t" + "\t" );
		for( Ion ion : sc.ions )
		{
		    out.println( ion.mass + "\t" + ion.intensity );
		}
	    }
	}
    }


    /**
     * Uses the group's average rt, mass and base-peak intensity as the header values.
     */
    private static void outputMsnDataOneMzXml( ClassPeakGroup pg , PrintWriter out , HashSet<Scan> msns )
    {
	outputMsnDataOneMzXml( pg.getId() , pg.getAveRt() , pg.getMass() , pg.getBasePeak().getIntensity() , out , msns );
    }


    /**
     * Depth-first walk that adds each scan before its children; the HashSet keeps a scan once even
     * if the walk reaches it by two routes.
     */
    public static void getProductScansRecursive( HashSet<Scan> retScans , Scan scan )
    {
	retScans.add( scan );

	ArrayList<Scan> pscans = scan.getProductScans();
	if( pscans == null || pscans.size() <= 0 )
	{
	    return;
	}
	for( Scan sc : pscans )
	{
	    getProductScansRecursive( retScans , sc );
	}
    }


    /**
     * Reads every scan of orgMainFile and indexes the direct product scans of each read scan by
     * their precursor scan number. Example: MS2 scans 101 and 102 whose precursor is scan 100 end
     * up as {100: {101, 102}}.
     */
    public static HashMap<Integer,HashSet<Scan>> getMapScanNoToScans( ParamMain paramMain , double[] margins )
    {
	HashMap<Integer,HashSet<Scan>> scanNoToScans = new HashMap<Integer, HashSet<Scan>>();

	// The three literal arguments are passed through unchanged; only the precursor-finding margins
	// vary with the caller.
	ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzXmlFile( paramMain.orgMainFile , 0.0 , 0.0 , 0 , margins );


	// Parentを親scanIdに設定
	ArrayList<Scan> productScans = new ArrayList<Scan>();
	for( Scan scan : allScans )
	{
	    ArrayList<Scan> pScans = scan.getProductScans();
	    if( pScans != null && pScans.size() > 0 ) productScans.addAll( pScans );
	}

	for( Scan scan : productScans )
	{
	    // Keyed by the precursor's scan number, which is what findScan receives from masterData.
	    int scanNo = scan.precursorScan.scanNo;
	    HashSet<Scan> tmp = new HashSet<Scan>();
	    if( scanNoToScans.containsKey( scanNo ) )
	    {
		tmp = scanNoToScans.get( scanNo );
	    }
	    tmp.add( scan );
	    scanNoToScans.put( scanNo , tmp );
	}

	return scanNoToScans;
    }


    /**
     * Returns the first product scan under scanNo whose precursor ion mass, precursor scan rt and
     * precursor ion intensity all equal the given values exactly, or null. With several matches
     * the HashSet's iteration order decides which one is returned.
     */
    private static Scan findScan( HashMap<Integer,HashSet<Scan>> scanNoToScans , int scanNo , double mass , double rt , double intensity )
    {
	Scan ret = null;

	if( scanNoToScans.containsKey( scanNo ) )
	{
	    HashSet<Scan> scans = scanNoToScans.get( scanNo );
	    for( Scan scan : scans )
	    {
		if( scan.precursorIon_maxInt.mass != mass ) continue;
		if( scan.precursorScan.rt != rt ) continue;
		if( scan.precursorIon_maxInt.intensity != intensity ) continue;
		ret = scan;
		break;
	    }
	}


	return ret;
    }


    /**
     * Writes each valid group that has collected MSn data, in groupData order, using the entry's
     * own formatting with fileToType. The progress line counts every group, invalid ones included.
     */
    public void doOutputAllMsnData( File outFile , HashMap<ClassPeakGroup, AllMsnData> orgData , HashMap<File,String> fileToType )
    {
	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		count++;
		if( !pg.isValid() ) continue;
		// Groups with no matched scans in any file are left out of the file.
		if( !orgData.containsKey( pg ) ) continue;
		System.out.println( count + " / " + this.data.groupData.size() );

		out.print( orgData.get( pg ).toPrintString( fileToType ) );
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Prints the corrector's segment coefficients, then replaces every scan's rt with the
     * corrected value of rt_org. Because the source is always rt_org, calling it twice does not
     * compound the correction.
     */
    public static void setCorrectedRt( ArrayList<Scan> scans , RtCorrector corr )
    {

	int i = 0;
	for( Coeff ce : corr.coeffs )
	{
	    System.out.println( i + "\t" + "slope: " + ce.slope + "\tintercept: " + ce.intercept );
	    i++;
	}


	// RT置き換え
	for( Scan sc : scans )
	{
	    sc.rt = corr.getCorrectedValue( sc.rt_org );
	}
    }


    /**
     * Collects, for each valid group, every product scan (and its descendants) whose precursor
     * falls inside an rt window around the base peak and a ppm window around the group mass, and
     * stores them under this file. RT correction runs before precursor finding, so the windows are
     * compared with corrected rts.
     */
    public void getAllMsnDataFromXml( HashMap<ClassPeakGroup, AllMsnData> allMsnData , File xmlFile , double[] marginsForFindPrecursor , double factorRt , double marginMz , double maxMarginRt , RtCorrector corr )
    {
	ArrayList<Scan> scans = MzXmlTool.getAllScanDataFromMzXmlFile( xmlFile );
	if( corr != null ) setCorrectedRt( scans , corr );
	MzXmlLogic.findPrecursorIons( scans , marginsForFindPrecursor );
	// maxMarginRt is divided by 60 before it is compared with the rt differences below.
	double maxMarginRtWork = maxMarginRt / 60.0;


	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( !pg.isValid() ) continue;
	    double rt = pg.getBasePeak().getRt();
	    double mz = pg.getMass();


	    // Example: rt 10.0, left peak-top point at 9.9, factorRt 2 gives 0.2; with maxMarginRt 6
	    // the cap is 0.1, so the window starts at 9.9.
	    double leftMargin = ( rt - pg.getBasePeak().getPeakTops()[1][0] ) * factorRt;
	    if( maxMarginRtWork < leftMargin ) leftMargin = maxMarginRtWork;
	    double startRt = rt - leftMargin;

	    double rightMargin = ( pg.getBasePeak().getPeakTops()[2][0] - rt ) * factorRt;
	    if( maxMarginRtWork < rightMargin ) rightMargin = maxMarginRtWork;
	    double endRt = rt + rightMargin;

	    // Example: marginMz 10 and mz 500 give 0.005, so precursor masses strictly between 499.995
	    // and 500.005 match.
	    double marginMzPpm = marginMz * mz / 1000000;
	    double lowerMz = mz - marginMzPpm;
	    double upperMz = mz + marginMzPpm;

	    for( Scan sc : scans )
	    {
		// Both bounds are strict, so a scan exactly at startRt or endRt is not used.
		if( startRt < sc.rt && sc.rt < endRt )
		{
		    if( sc.getProductScans() != null )
		    {
			for( Scan psc : sc.getProductScans() )
			{
			    double pmass = psc.precursorIon_maxInt.mass;
			    if( lowerMz < pmass && pmass < upperMz )
			    {
				recGetProductScans( pg , allMsnData , psc , xmlFile );
			    }
			}
		    }
		}
		else if( endRt < sc.rt )
		{
		    // Stops at the first scan past the window, which relies on the scan list being in
		    // ascending rt order.
		    break;
		}
	    }
	}
    }


    /**
     * Appends productScan and then its whole subtree under the group and file, creating the
     * group's entry and the file's list on first use. Lists are not deduplicated, so a scan
     * reached twice is stored twice.
     */
    private void recGetProductScans( ClassPeakGroup pg , HashMap<ClassPeakGroup, AllMsnData> ret , Scan productScan , File file )
    {
	AllMsnData tmp = new AllMsnData();
	if( ret.containsKey( pg ) )
	{
	    tmp = ret.get( pg );
	}
	else
	{
	    tmp.pg = pg;
	}

	ArrayList<Scan> scans = new ArrayList<Scan>();
	if( tmp.scans.containsKey( file ) )
	{
	    scans = tmp.scans.get( file );
	}
	scans.add( productScan );
	tmp.scans.put( file , scans );

	ret.put( pg , tmp );

	if( productScan.getProductScans() != null )
	{
	    for( Scan sc : productScan.getProductScans() )
	    {
		recGetProductScans( pg , ret , sc , file );
	    }
	}
    }


    /**
     * Same walk into a plain per-group list without the file level: parent first, then children.
     */
    private void recGetProductScans( ClassPeakGroup pg , HashMap<ClassPeakGroup, ArrayList<Scan>> ret , Scan productScan )
    {
	ArrayList<Scan> tmp = new ArrayList<Scan>();
	if( ret.containsKey( pg ) )
	{
	    tmp = ret.get( pg );
	}
	tmp.add( productScan );
	ret.put( pg , tmp );

	if( productScan.getProductScans() != null )
	{
	    for( Scan sc : productScan.getProductScans() )
	    {
		recGetProductScans( pg , ret , sc );
	    }
	}
    }


    /**
     * Builds per-group MS2 data from the MSMS-file records: every base-peak ion with an MS2 record
     * adds that record, and the entry's main record is the one linked to the group's main MS2 ion.
     * Needs ionIdToMs2Index and the main-ion links set by doAttachMs2Data.
     */
    public HashMap<ClassPeakGroup, AllMsnData> getAllMs2Data()
    {
	HashMap<ClassPeakGroup, AllMsnData> allMsnData = new HashMap<ClassPeakGroup, AllMsnData>();
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( !pg.isValid() ) continue;
	    for( ClassIons ion : pg.getBasePeak().getOrgIons() )
	    {
		int ionId = ion.getIonID();
		if( this.data.ionIdToMs2Index.containsKey( ionId ) )
		{
		    AllMsnData amd = new AllMsnData();
		    if( allMsnData.containsKey( pg ) )
		    {
			amd = allMsnData.get( pg );
		    }
		    else
		    {
			amd = new AllMsnData();
			amd.pg = pg;
			// Set only when the entry is first created, so the main record is looked up once per
			// group.
			amd.orgMainMs2Data = this.data.ms2MasterData[ this.data.ionIdToMs2Index.get( pg.getMainMs2IonId() ) ];
		    }

		    int ms2Index = this.data.ionIdToMs2Index.get( ionId );
		    ClassMs2Data ms2 = this.data.ms2MasterData[ms2Index];
		    amd.orgMs2Data.add( ms2 );

		    allMsnData.put( pg , amd );
		}
	    }
	}
	return allMsnData;
    }


    /**
     * Writes the MS2 and MS3 spectra tied to selected check-file records. The records kept are
     * those with a non-empty comment and adduct "[M+H]+". Their comment holds an MS2 scan number,
     * as written by outputMs2ScanIds. A comment that is not an integer makes parseInt throw
     * NumberFormatException and stops the method before any output.
     */
    public void getMs3Data( File xmlFile , File outFileMs2 , File outFileMs3 )
    {
	ArrayList<CheckFileRecord> checkFileData = LogicAdductJudge.loadDenoisedDataWithIso( this.paramMain.extraFile );
	ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzXmlFile( xmlFile );
	// The literal margin is passed to precursor finding so that each product scan gets its
	// precursor scan and ion.
	LogicMain.findPrecursorIons( allScans , 0.05 );


	HashMap<Integer,CheckFileRecord> ms2ScanIds = new HashMap<Integer, CheckFileRecord>();
	for( CheckFileRecord rc : checkFileData )
	{
	    if( rc.comment.equals("") ) continue;
	    if( !rc.adduct.equals("[M+H]+") ) continue;
	    int id = Integer.parseInt( rc.comment );
	    ms2ScanIds.put( id , rc );
	}

	PrintWriter out2 = null;
	PrintWriter out3 = null;
	try
	{
	    out2 = new PrintWriter( new FileWriter( outFileMs2 ) );
	    out3 = new PrintWriter( new FileWriter( outFileMs3 ) );

	    int count = 0;
	    for( Scan sc : allScans )
	    {
		// An MS2 scan is written when its own scan number was selected; the header carries level,
		// scan number, precursor scan number and precursor mass, then id, mass and rt of the
		// record.
		if( sc.filter.msLevel == 2 )
		{
		    if( ms2ScanIds.containsKey( sc.scanNo ) && sc.ions.size() != 0 )
		    {
			CheckFileRecord rc = ms2ScanIds.get( sc.scanNo );
			String headStr = ">" + sc.filter.msLevel + "\t" + sc.scanNo + "\t" + sc.precursorScan.scanNo + "\t" + sc.precursorIon_maxInt.mass;
			if( rc != null )
			{
			    headStr = headStr + "\t" + rc.id + "\t" + rc.mass + "\t" + rc.rt;
			}
			out2.println( headStr );
			for( Ion ion : sc.ions )
			{
			    out2.println( ion.mass + "\t" + ion.intensity );
			}
		    }
		}
		else if( sc.filter.msLevel == 3 )
		{
		    int preScan = sc.precursorScan.scanNo;
		    if( ms2ScanIds.containsKey( preScan ) && sc.ions.size() != 0 )
		    {
			CheckFileRecord rc = ms2ScanIds.get( preScan );
			String headStr = ">" + sc.filter.msLevel + "\t" + sc.scanNo + "\t" + sc.precursorScan.scanNo + "\t";
			// Skipped after the header was started, so an MS3 scan without a precursor ion leaves
			// no partial line.
			if( sc.precursorIon_maxInt == null ) continue;
			headStr = headStr + sc.precursorIon_maxInt.mass;
			if( rc != null )
			{
			    headStr = headStr + "\t" + rc.id + "\t" + rc.mass + "\t" + rc.rt;
			}
			out3.println( headStr );
			for( Ion ion : sc.ions )
			{
			    out3.println( ion.mass + "\t" + ion.intensity );
			}
		    }
		}
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out2 != null ) out2.close();
	    if( out3 != null ) out3.close();
	}
    }


    /**
     * Runs the configured formula search and annotation for every record of testfile.txt in the
     * working directory. Results go to outSearch_testfile.txt and outAnnot_testfile.txt beside it.
     * It replaces data.ionizationModes with the file from confDir, so later methods see that list.
     */
    public void doDbSearchFromFile()
    {
	File inFile = new File( "testfile.txt" );
	ArrayList<CheckFileRecord> validArray = LogicAdductJudge.loadDenoisedDataWithIso( inFile );

	File outFileSearch = new File( inFile.getAbsoluteFile().getParentFile() + File.separator + "outSearch_testfile.txt" );
	File outFileAnnot = new File( inFile.getAbsoluteFile().getParentFile() + File.separator + "outAnnot_testfile.txt" );
	File ionModeFile = new File( this.paramMain.confDir + File.separator + this.paramMain.ionizationModeFileName );

	this.data.ionizationModes = CommonFileIO.getIonizationMode( ionModeFile );

	ServiceMFSearcher mfs = new ServiceMFSearcher();
	mfs.setIonizationModes( data.ionizationModes );
	ArrayList<ParamMFSearcher> params = mfs.getParameterSequence( this.param.autoMFSearcherFile );
	ArrayList<ParamDbAnnotation> annotParams = LogicDbAnnotation.getAnnotationConditions( this.param.annotationFile );

	PrintWriter outSearch = null;
	PrintWriter outAnnot = null;
	try
	{
	    outSearch = new PrintWriter( new FileWriter( outFileSearch ) );
	    outAnnot = new PrintWriter( new FileWriter( outFileAnnot ) );

	    int count = 0;
	    for( CheckFileRecord ck : validArray )
	    {
		for( ParamMFSearcher p : params )
		{
		    p.queryMass = ck.mass;
		    // A single adduct index fixes the mode; any other count gives -1, which sends
		    // doAutoSearch to its multi-candidate branch with these record's adduct indices.
		    if( ck.adductIndices.size() == 1 )
		    {
			p.ionModeIndex = ck.adductIndices.get( 0 );
		    }
		    else
		    {
			p.ionModeIndex = -1;
		    }
		}
		HashSet<Integer> ionmodeIds = new HashSet<Integer>();
		for( Integer num : ck.adductIndices )
		{
		    ionmodeIds.add( num );
		}


		// A bare group only serves as a holder for the results, so DbHit and the annotation rules
		// can read them like a real group's.
		ClassPeakGroup pg = new ClassPeakGroup();
		ArrayList<ClassDBSearchResult> res = new ArrayList<ClassDBSearchResult>();
		pg.setDbSearchedData( res );
		ParamMFSearcher lastParam = doAutoSearch( mfs , params , res , ionmodeIds );
		DbHit hits = new DbHit( pg );
		LogicDbAnnotation.makeAnnotation( hits , annotParams );
		// The record's comment is replaced by the annotation message and also printed in the
		// annotation file.
		ck.comment = hits.message;

		outSearch.println( ">" + ck.id + "\t" + ( lastParam != null ? lastParam.label : "" ) );
		for( ClassDBSearchResult db : pg.getDbSearchedData() )
		{
		    outSearch.println( db.toString() );
		}

		outAnnot.println( ck.id + "\t" + ck.mass + "\t" + ck.comment );


		System.out.println( count + "\t" + ck.comment );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( outSearch != null ) outSearch.close();
	    if( outAnnot != null ) outAnnot.close();
	}
    }


    /**
     * Pairs confDir/checkFile.txt records with groups by list position, so the file must list at
     * least as many records as there are groups, in the same order, or get(i) throws. For valid
     * records it searches first with N and S atom limits taken from the record. Only if that finds
     * nothing does it search again without those limits. Each group's validity is then set from
     * the record.
     */
    public void doAllDbSearchWithIso()
    {
	File denoiseFile = new File( this.paramMain.confDir + File.separator + "checkFile.txt" );
	ArrayList<CheckFileRecord> validArray = LogicAdductJudge.loadDenoisedDataWithIso( denoiseFile );

	ServiceMFSearcher mfs = new ServiceMFSearcher();
	mfs.setIonizationModes( data.ionizationModes );
	ArrayList<ParamMFSearcher> params = mfs.getParameterSequence( this.param.autoMFSearcherFile );
	// Loaded a second time so changes to the limited sequence do not leak into the unlimited one.
	ArrayList<ParamMFSearcher> modParams = mfs.getParameterSequence( this.param.autoMFSearcherFile );
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    ClassPeakGroup pg = this.data.groupData.get( i );
	    CheckFileRecord ck = validArray.get( i );

	    if( ck.valid )
	    {
		// 13C候補
		for( ParamMFSearcher p : params )
		{
		    p.queryMass = ck.mass;
		    p.ionModeIndex = pg.getPreferedIonizationMode();

		    // The group mass overwrites the check-file mass set two lines above, so this sequence
		    // queries pg.getMass().
		    p.queryMass = pg.getMass();
		    if( ck.adductIndices.size() == 1 )
		    {
			p.ionModeIndex = ck.adductIndices.get( 0 );
		    }
		    if( pg.getPeaks().size() > 0 )
		    {
			// The ratio is stored as a percentage: 0.22 becomes 22.
			p.queryRatio13c = pg.getRatio13C() * 100;
		    }
		}

		// N and S
		for( ParamMFSearcher p : modParams )
		{
		    p.queryMass = ck.mass;
		    p.ionModeIndex = pg.getPreferedIonizationMode();
		    if( ck.adductIndices.size() == 1 )
		    {
			p.ionModeIndex = ck.adductIndices.get( 0 );
		    }
		    if( pg.getPeaks().size() > 0 )
		    {
			p.queryRatio13c = pg.getRatio13C() * 100;
		    }

		    // -1 means no limit for that bound; the restrict flags below are only ever set true
		    // here.
		    p.minAtomNumN = -1;
		    p.maxAtomNumN = -1;
		    p.minAtomNumS = -1;
		    p.maxAtomNumS = -1;
		    if( ck.condN.min != -1 )
		    {
			p.restrictAtomNumN = true;
			// Limits from the record are multiplied by the group's charge. Example: condN.min 1
			// and charge 2 give at least 2 N atoms.
			p.minAtomNumN = (int)ck.condN.min * pg.getCharge();
		    }
		    if( ck.condN.max != -1 )
		    {
			p.restrictAtomNumN = true;
			p.maxAtomNumN = (int)ck.condN.max * pg.getCharge();
		    }
		    if( ck.condS.min != -1 )
		    {
			p.restrictAtomNumS = true;
			p.minAtomNumS = (int)ck.condS.min * pg.getCharge();
		    }
		    if( ck.condS.max != -1 )
		    {
			p.restrictAtomNumS = true;
			p.maxAtomNumS = (int)ck.condS.max * pg.getCharge();
		    }
		}
		HashSet<Integer> ionmodeIds = new HashSet<Integer>();
		for( Integer num : ck.adductIndices )
		{
		    ionmodeIds.add( num );
		}
		// Results are appended to the group's existing list unless a step clears it, so earlier
		// search hits can remain.
		ParamMFSearcher lastParam = doAutoSearch( mfs , modParams , pg.getDbSearchedData() , ionmodeIds );
		if( pg.getDbSearchedData().size() == 0 )
		{
		    lastParam = doAutoSearch( mfs , params , pg.getDbSearchedData() , ionmodeIds );
		}

		HelperLogic.recalcDbHitNum( pg );
	    }
	    pg.setValid( ck.valid );
	    System.out.println( i );
	}
    }


    /**
     * For each checked check-file record that matches a group id, stores the scan number of the
     * group's main MS2 record in the comment column. The result is saved as a new "_ms2Id" file
     * next to extraFile, which getMs3Data can read back. The group must have a main MS2 ion
     * present in ionIdToMs2Index.
     */
    public void outputMs2ScanIds()
    {
	ArrayList<CheckFileRecord> checkFileData = LogicAdductJudge.loadDenoisedDataWithIso( this.paramMain.extraFile );
	HashMap<String,CheckFileRecord> checkFileMap = new HashMap<String, CheckFileRecord>();
	for( CheckFileRecord rc : checkFileData )
	{
	    checkFileMap.put( rc.id , rc );
	}

	for( ClassPeakGroup pg : this.data.groupData )
	{
	    String id = "" + pg.getId();
	    if( !checkFileMap.containsKey( id ) ) continue;
	    CheckFileRecord rc = checkFileMap.get( id );
	    if( !rc.checked ) continue;
	    int ms2ionId = pg.getMainMs2IonId();
	    int ms2index = this.data.ionIdToMs2Index.get( ms2ionId );
	    ClassMs2Data ms2data = this.data.ms2MasterData[ms2index];
	    rc.comment = "" + ms2data.getScanNo();
	}

	File outFile = getSafeSaveFile( this.paramMain.extraFile , "_ms2Id" );
	saveCheckFile( outFile , checkFileData );
    }


    /**
     * Writes a header and one row per record with eleven columns in a fixed order; the row order
     * matches the header.
     */
    public static void saveCheckFile( File outFile , ArrayList<CheckFileRecord> checkFileData )
    {
	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );
	    out.println( "No." + "\t" +  "Cmnt" + "\t" +  "RT" + "\t" + "mass" + "\t" +  "Int." + "\t" +  "Check" + "\t" +  "Adct" + "\t" +  "Valid" + "\t" +  "CompID" + "\t" +  "Charge" + "\t" +  "AdductSignature" );

	    for( CheckFileRecord rc : checkFileData )
	    {
		String outStr = "";
	    	outStr = outStr + rc.id;
	    	outStr = outStr + "\t" + rc.comment;
	    	outStr = outStr + "\t" + rc.rt;
		outStr = outStr + "\t" + rc.mass;
		outStr = outStr + "\t" + rc.intensity;
	    	outStr = outStr + "\t" + rc.checked;
	    	outStr = outStr + "\t" + rc.adduct;
	    	outStr = outStr + "\t" + rc.valid;
	    	outStr = outStr + "\t" + rc.strComponentIds;
	    	outStr = outStr + "\t" + rc.charge;
	    	outStr = outStr + "\t" + rc.strAdductSignature;
		out.println( outStr );
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Example: base "peaks.txt" and additive "_ms2Id" give "peaks_ms2Id.txt"; if that exists,
     * "peaks_ms2Id_(1).txt", then "_(2)" and so on until a free name is found.
     */
    public static File getSafeSaveFile( File baseFile , String additive )
    {
	String fbody = LogicPeakEditor.getFileBody( baseFile );
	String fext = LogicPeakEditor.getFileExtension( baseFile );
	String outFileName = fbody + additive + fext;
	File outFile = new File( baseFile.getParentFile() + File.separator + outFileName );
	int count = 1;
	while( outFile.exists() )
	{
	    outFileName = fbody + additive + "_(" + count + ")" + fext;
	    outFile = new File( baseFile.getParentFile() + File.separator + outFileName );
	    count++;
	}
	return outFile;
    }


    /**
     * Returns the name before its last dot, so "a.b.txt" gives "a.b"; a name without a dot makes
     * substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public static String getFileBody( File f )
    {
	String fname = f.getName();
	int pindex = fname.lastIndexOf( "." );
	String body = fname.substring( 0 , pindex );
	return body;
    }


    /**
     * Returns the last dot and what follows, so "a.b.txt" gives ".txt"; a name without a dot makes
     * substring(-1) throw.
     */
    public static String getFileExtension( File f )
    {
	String fname = f.getName();
	int pindex = fname.lastIndexOf( "." );
	String ext = fname.substring( pindex );
	return ext;
    }


    /**
     * Copies values from checked check-file records onto the groups with the same id, each field
     * only when its overwrite switch is on. Records are matched by the string form of the group
     * id, so ids must still equal list positions as set by getFileData.
     */
    public void doOverwrite()
    {
	ArrayList<CheckFileRecord> validArray = LogicAdductJudge.loadDenoisedDataWithIso( this.paramMain.extraFile );
	HashMap<String,CheckFileRecord> validMap = new HashMap<String,CheckFileRecord>();
	for( CheckFileRecord rc : validArray )
	{
	    validMap.put( rc.id , rc );
	}


	// オーダー
	// rt, mass, valid, compIds, charge, adducts, annotation


	HashMap<String,AdductUnit> adductMap = new HashMap<String, AdductUnit>();
	HashMap<String,RepeatUnit> repeatMap = new HashMap<String, RepeatUnit>();
	HashMap<String,Integer> ionModeMap = new HashMap<String, Integer>();
	HashMap<Integer, AdductUnit> defaultAdducts = null;
	// Adduct and repeat maps, the title-to-index map of ionization modes and the per-charge
	// default adducts are built only when adducts are to be overwritten, since only that branch
	// reads them.
	if( this.paramMain.paramPeakEditor.overwrite_adducts )
	{
	    // Adducts作成
	    ArrayList<AdductUnit> adducts = LogicAdductJudge.loadAdducts( this.paramMain.adductUnitFile );
	    ArrayList<RepeatUnit> units = LogicAdductJudge.loadRepeatUnits( this.paramMain.repeatUnitFile , this.calcMF );
	    for( AdductUnit au : adducts )
	    {
		adductMap.put( au.title , au );
	    }
	    for( RepeatUnit ru : units )
	    {
		repeatMap.put( ru.title , ru );
	    }
	    for( int i = 0 ; i < this.data.ionizationModes.size() ; i++ )
	    {
		ClassIonizationMode im = this.data.ionizationModes.get( i );
		ionModeMap.put( im.getTitle() , i );
	    }
	    defaultAdducts = LogicAdductJudge.getDefaultAdducts( adducts );
	}


	for( ClassPeakGroup pg : this.data.groupData )
	{
	    String id = "" + pg.getId();
	    if( !validMap.containsKey( id ) ) continue;
	    CheckFileRecord tmp = validMap.get( id );
	    if( ! tmp.checked ) continue;
	    if( this.paramMain.paramPeakEditor.overwrite_rt ) pg.setAveRt( tmp.rt );
	    if( this.paramMain.paramPeakEditor.overwrite_mass ) pg.setMass( tmp.mass );
	    if( this.paramMain.paramPeakEditor.overwrite_valid ) pg.setValid( tmp.valid );
	    if( this.paramMain.paramPeakEditor.overwrite_componentIds && !tmp.strComponentIds.equals("") )
	    {
		ArrayList<Integer> compIds = new ArrayList<Integer>();
		// Example: "3, 5,3" gives [3, 5]: entries are trimmed, parsed and deduplicated in
		// first-seen order; a non-numeric entry throws NumberFormatException.
		for( String nowCompId : tmp.strComponentIds.split( "," ) )
		{
		    Integer idnum = Integer.parseInt( nowCompId.trim() );
		    if( !compIds.contains( idnum ) ) compIds.add( idnum );
		}
		pg.setComponentIds( compIds );
	    }
	    if( this.paramMain.paramPeakEditor.overwrite_charge ) pg.setCharge( tmp.charge );
	    if( this.paramMain.paramPeakEditor.overwrite_adducts )
	    {
		pg.setAdductSignature( tmp.strAdductSignature );
		AdductLabel ad = new AdductLabel();
		ad.parseSegnature( pg.getAdductSignature() , adductMap , repeatMap );
		ad.prepareLabel( AdductLabel.TYPE_PARENTHESIS_SMALL );
		pg.setAdductLabel( ad );
		// -3 is the starting mode, replaced below only when a single mode can be named.
		pg.setPreferedIonizationMode( -3 );

		// An empty signature falls back to the default adduct for the group's charge, whose title
		// is looked up among the ionization modes.
		if( tmp.strAdductSignature.equals( "" ) )
		{
		    AdductUnit def = defaultAdducts.get( pg.getCharge() );
		    if( ionModeMap.containsKey( def.title ) ) pg.setPreferedIonizationMode( ionModeMap.get( def.title ) );
		}
		// Exactly one label that is also an ionization mode title wins over the default chosen
		// above.
		if( pg.getAdductLabel().adducts != null && pg.getAdductLabel().labels.size() == 1 && ionModeMap.containsKey( pg.getAdductLabel().labels.get( 0 ) ) )
		{
		    pg.setPreferedIonizationMode( ionModeMap.get( pg.getAdductLabel().labels.get( 0 ) ) );
		}
	    }
	    if( this.paramMain.paramPeakEditor.overwrite_validEachPeak )
	    {
		for( ClassRealPeakData rp : pg.getPeaks() )
		{
		    rp.setValid( tmp.valid );
		}
	    }
	}


	if( this.paramMain.paramPeakEditor.overwrite_adducts )
	{
	    // Rebuilds every group's adduct label from its signature, provided both adduct files
	    // exist.
	    prepareAdductData();
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		int id = pg.getId();
		if( !validMap.containsKey( id ) ) continue;
		CheckFileRecord tmp = validMap.get( id );
		boolean checked = tmp.checked;
	    }
	}
    }


    /**
     * Turns every distinct adduct used by any group into an ionization mode when no mode with the
     * same title exists yet. It then sets the preferred mode and actual mass of each single-adduct
     * group, saves the enlarged mode list and writes an adduct ini file.
     */
    public void doRecalcIonizationMode()
    {
	HashSet<String> labels = new HashSet<String>();
	HashSet<Adduct> ads = new HashSet<Adduct>();
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( pg.getAdductLabel() == null ) continue;
	    for( Adduct ad : pg.getAdductLabel().adducts )
	    {
		String str = AdductLabel.getLabel( ad.adduct , ad.units , AdductLabel.TYPE_PARENTHESIS_SMALL );
		// Distinctness is by printed label, so two Adduct objects with the same label count once.
		if( labels.contains( str ) ) continue;
		ads.add( ad );
		labels.add( str );
	    }
	}
	Adduct[] adArray = ads.toArray( new Adduct[0] );
	// Sorted by label so the new modes and the ini lines come out in a stable order.
	Arrays.sort( adArray , new Comparator<Adduct>()
	{
	    @Override
	    public int compare( Adduct arg0 , Adduct arg1 )
	    {
		String a = AdductLabel.getLabel( arg0.adduct , arg0.units , AdductLabel.TYPE_PARENTHESIS_SMALL );
		String b = AdductLabel.getLabel( arg1.adduct , arg1.units , AdductLabel.TYPE_PARENTHESIS_SMALL );
		return a.compareTo( b );
	    }
	});


	HashMap<String,Integer> mapTitleToIonmodeIndex = new HashMap<String, Integer>();
	int index;
	// index is left equal to the list size, so each new mode gets the next position in
	// ionizationModes.
	for( index = 0 ; index < this.data.ionizationModes.size() ; index++ )
	{
	    ClassIonizationMode mode = this.data.ionizationModes.get( index );
	    mapTitleToIonmodeIndex.put( mode.getTitle() , index );
	}
	boolean added = false;
	for( Adduct ad : adArray )
	{
	    ClassIonizationMode mode = getIonizationMode( ad );
	    if( mapTitleToIonmodeIndex.containsKey( mode.getTitle() ) ) continue;
	    this.data.ionizationModes.add( mode );
	    mapTitleToIonmodeIndex.put( mode.getTitle(), index );
	    index++;
	    added = true;
	}
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( pg.getAdductLabel() == null ) continue;
	    // Only groups with exactly one adduct get a preferred mode; their actual mass is
	    // recalculated right after.
	    if( pg.getAdductLabel().adducts.size() != 1 ) continue;
	    for( Adduct ad : pg.getAdductLabel().adducts )
	    {
		String str = AdductLabel.getLabel( ad.adduct , ad.units , AdductLabel.TYPE_PARENTHESIS_SMALL );
		if( !mapTitleToIonmodeIndex.containsKey( str ) ) continue;
		int ionIndex = mapTitleToIonmodeIndex.get( str );
		pg.setPreferedIonizationMode( ionIndex );
		setActualMassOne( pg );
	    }
	}
	if( added )
	{
	    // The old ini is renamed to a ".bk" file before the new list is saved, and only when a
	    // mode was added.
	    File ionModeFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_ionizationModeIni );
	    File backFile = new File( ionModeFile + ".bk" );
	    ionModeFile.renameTo( backFile );
	    CommonFileIO.saveIonizationMode( this.data.ionizationModes , ionModeFile );
	}


	// Adductsファイル出力
	outputNewAdductIniFile( adArray );
    }


    /**
     * Writes one line per adduct: label, molecule count, plus formula, minus formula, extra mass
     * (empty when zero), charge and a literal true. Repeat units are folded into the formulas.
     * Example: a unit with numUnit 2 has its formula appended twice to the plus side, and numUnit
     * -1 appends it once to the minus side.
     */
    private void outputNewAdductIniFile( Adduct[] adArray )
    {
	File newAdductIniFile = new File( this.paramMain.outputDir + File.separator + StaticValues.FileName_AdductIni_For_New_MFSearcher );
	MfCalculator mfcalc = new MfCalculator();
	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( newAdductIniFile ) );

	    for( Adduct ad : adArray )
	    {
		String title = AdductLabel.getLabel( ad.adduct , ad.units , AdductLabel.TYPE_PARENTHESIS_SMALL );
		String fPlus = ad.adduct.formulaPlus;
		String fMinus = ad.adduct.formulaMinus;
		double mPlus = ad.adduct.massPlus;
		int nMol = ad.adduct.numMolecule;
		int charge = ad.adduct.charge;

		if( ad.units != null )
		{
		    for( Repeat r : ad.units )
		    {
			if( r.numUnit > 0 )
			{
			    for( int i = 0 ; i < r.numUnit ; i++ )
			    {
				fPlus = fPlus + r.unit.formula;
			    }
			}
			else if( r.numUnit < 0 )
			{
			    for( int i = r.numUnit ; i < 0 ; i++ )
			    {
				fMinus = fMinus + r.unit.formula;
			    }
			}
		    }
		}

		// The appended formulas are normalised by the calculator so repeated atoms are merged into
		// one formula string.
		fPlus = mfcalc.getFormattedMF_CHONPS_hide1( fPlus );
		fMinus = mfcalc.getFormattedMF_CHONPS_hide1( fMinus );
		String mass = "";
		if( mPlus != 0 ) mass = "" + mPlus;

		out.println( title + "\t" + nMol + "\t" + fPlus + "\t" + fMinus + "\t" + mass + "\t" + charge + "\t" + true );
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Builds an ionization mode from an adduct with its label as title. Repeat units go to the
     * plus or minus side by the sign of numUnit, and the adduct's own formulas are added. The
     * calculator subtracts the two sides, giving the plus formula first and the minus formula
     * second.
     */
    private ClassIonizationMode getIonizationMode( Adduct ad )
    {
	ClassIonizationMode ret = new ClassIonizationMode();
	String strPlus = "";
	String strMinus = "";

	if( ad.units != null )
	{
	    for( Repeat ru : ad.units )
	    {
		String str = "";
		for( int i = 0 ; i < Math.abs( ru.numUnit ) ; i++ )
		{
		    str = str + ru.unit.formula;
		}
		if( ru.numUnit > 0 )
		{
		    strPlus = strPlus + str;
		}
		else
		{
		    strMinus = strMinus + str;
		}
	    }
	}


	strPlus = strPlus + ad.adduct.formulaPlus;
	strMinus = strMinus + ad.adduct.formulaMinus;
	String[] formulae = this.calcMF.getSubtractedFormula( strPlus , strMinus );
	String fPlus = this.calcMF.getFormattedMF_CHONPS_hide1( formulae[0] );
	String fMinus = this.calcMF.getFormattedMF_CHONPS_hide1( formulae[1] );
	String str = AdductLabel.getLabel( ad.adduct , ad.units , AdductLabel.TYPE_PARENTHESIS_SMALL );


	ret.setTitle( str );
	ret.setCoeffFormula1( 0.0 );
	ret.setFormula1( "" );
	ret.setCoeffE1( 0.0 );
	ret.setMass1( 0.0 );
	// Example: numMolecule 1 and charge +1 give coeffAll1 1, coeffFormula0 -1 and coeffE0 1;
	// numMolecule 2 with charge +1 gives 0.5, -0.5 and 0.5.
	ret.setCoeffAll1( (double)Math.abs( ad.adduct.charge ) / (double)ad.adduct.numMolecule );
	ret.setCoeffFormula0( -1 / (double)ad.adduct.numMolecule );
	ret.setFormula0( fPlus );
	if( ad.adduct.charge > 0 )
	{
	    ret.setCoeffE0( 1 * (double)Math.abs( ad.adduct.charge ) / (double)ad.adduct.numMolecule );
	}
	else
	{
	    ret.setCoeffE0( -1 * (double)Math.abs( ad.adduct.charge ) / (double)ad.adduct.numMolecule );
	}
	// The minus formula's exact mass is also divided by the molecule count.
	ret.setMass0( this.calcMF.getExactMass( fMinus ) / (double)ad.adduct.numMolecule );

	ret.setValid( true );
	ret.setEditable( true );

	return ret;
    }


    /**
     * Recomputes adducts from scratch: clears every group's label, signature and component ids,
     * runs the adduct judge on all deconvolution groups at once, then puts the strongest component
     * first in multi-component groups. Statistics are printed only in test mode.
     */
    public void doRecalcAdducts()
    {
	// clear existing adducts
	for( ClassPeakGroup gr : this.data.groupData )
	{
	    gr.setAdductLabel( new AdductLabel() );
	    gr.setAdductSignature( "" );
	    gr.getComponentIds().clear();
	}


	double marginPpm = this.paramMain.paramPeakEditor.recalcAdduct_marginPpm;
	ArrayList<AdductUnit> adducts = LogicAdductJudge.loadAdducts( this.paramMain.adductUnitFile );
	ArrayList<RepeatUnit> units = LogicAdductJudge.loadRepeatUnits( this.paramMain.repeatUnitFile , this.calcMF );
	HashMap<Integer,AdductUnit> defaultAdducts = LogicAdductJudge.getDefaultAdducts( adducts );
	MfCalculator calcMF2 = new MfCalculator();

	int validCount = 0;
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( pg.isValid() ) validCount++;
	}
	System.out.println( validCount );


	// 同時にすべてのデコンボリューションIDの各群を処理
	HashMap<Integer,ArrayList<ClassPeakGroup>> dcnvIdToPeakGroup = getDeconvIdToPeakGroup();
	HashMap<Integer, GroupAdduct> idToGroupAdducts = new HashMap<Integer, GroupAdduct>();
	// idToGroupAdducts is passed in empty and read afterwards by getMainComponent, keyed by
	// component id.
	LogicAdductJudge.doAdductJudgeAll( dcnvIdToPeakGroup , adducts , units , calcMF2 , marginPpm , this.data.ionizationModes , defaultAdducts , idToGroupAdducts );


	// Componentが2個以上あるGroupに対して、最大強度ピークを推定し、その他を別のcomponentとする。
	getMainComponent( idToGroupAdducts , this.data.groupData );


	if( this.param.isPrintTest )
	{
	    outputStatistics( defaultAdducts );
	}
    }


    /**
     * For each valid group with two or more components, picks the component whose intensity
     * measure is largest. That component is moved to the front of the id list, and its adduct
     * label for this group to the front of the label and adduct lists. Other entries keep their
     * relative order. Example: ids [4, 7, 9] with values 10, 30, 20 become [7, 4, 9].
     */
    private void getMainComponent( HashMap<Integer,GroupAdduct> idToGroupAdducts , ArrayList<ClassPeakGroup> groups )
    {
	int mode = this.param.recalcAdduct_modeComponentPriority;

	// pre-process
	for( Integer id : idToGroupAdducts.keySet() )
	{
	    // setValues must run before maxInt, maxAveInt or aveInt are read below.
	    idToGroupAdducts.get( id ).setValues();
	}

	for( ClassPeakGroup gr : this.data.groupData )
	{
	    if( !gr.isValid() ) continue;
	    ArrayList<Integer> ids = gr.getComponentIds();
	    if( ids.size() < 2 ) continue;
	    double max = 0;
	    int maxId = -1;
	    for( Integer id : ids )
	    {
		// Defaults to the maximum intensity when the mode matches none of the three constants.
		double now = idToGroupAdducts.get( id ).maxInt;
		if( mode == GroupAdduct.COMPARE_MODE_MAX_INTENSITY )
		{
		    now = idToGroupAdducts.get( id ).maxInt;
		}
		else if( mode == GroupAdduct.COMPARE_MODE_MAX_AVERAGE_INTENSITY )
		{
		    now = idToGroupAdducts.get( id ).maxAveInt;
		}
		else if( mode == GroupAdduct.COMPARE_MODE_AVERAGE_INTENSITY )
		{
		    now = idToGroupAdducts.get( id ).aveInt;

		}
		// A strict comparison keeps the first of equal values; if no value exceeds 0, maxId stays
		// -1 and "Wrong!" is printed.
		if( max < now )
		{
		    max = now;
		    maxId = id;
		}
	    }
	    if( maxId == -1 ) System.out.println( "Wrong!" );

	    Integer[] idArray = gr.getComponentIds().toArray( new Integer[0] );
	    gr.getComponentIds().clear();
	    gr.getComponentIds().add( maxId );
	    for( Integer id : idArray )
	    {
		// id is unboxed here, so this compares values, not Integer objects.
		if( id == maxId ) continue;
		gr.getComponentIds().add( id );
	    }

	    String label = idToGroupAdducts.get( maxId ).getAdductLabel( gr );


	    int hitIndex = -1;
	    Adduct hitAdduct = null;
	    ArrayList<Adduct> adducts  = new ArrayList<Adduct>();
	    ArrayList<String> labels = new ArrayList<String>();

	    for( int i = 0 ; i < gr.getAdductLabel().labels.size() ; i++ )
	    {
		String l = gr.getAdductLabel().labels.get( i );
		Adduct a = gr.getAdductLabel().adducts.get( i );
		if( label.equals( l ) )
		{
		    hitIndex = i;
		    hitAdduct = a;
		}
		else
		{
		    adducts.add( a );
		    labels.add( l );
		}
	    }

	    // "Wrong! 2" is printed when the winner's label is absent from the group's labels.
	    if( hitIndex == -1 ) System.out.println( "Wrong! 2 " );
	    gr.getAdductLabel().labels.clear();
	    gr.getAdductLabel().adducts.clear();
	    gr.getAdductLabel().labels.add( label );
	    gr.getAdductLabel().adducts.add( hitAdduct );
	    for( String l : labels )
	    {
		gr.getAdductLabel().labels.add( l );
	    }
	    for( Adduct a : adducts )
	    {
		gr.getAdductLabel().adducts.add( a );
	    }
	}
    }


    /**
     * Prints counts for valid groups: single-adduct groups split by whether the label equals the
     * default adduct for their charge, bucketed by charge 1 to 4 and 5 or more, then counts of
     * distinct component sets.
     */
    private void outputStatistics( HashMap<Integer,AdductUnit> defaultAdducts )
    {
	int defaultNum = 0;

	int singleAll = 0;

	int noDefaultSingleNum = 0;
	int c1 = 0;
	int c2 = 0;
	int c3 = 0;
	int c4 = 0;
	int c5o = 0;

	int nc1 = 0;
	int nc2 = 0;
	int nc3 = 0;
	int nc4 = 0;
	int nc5o = 0;

	int multiNum = 0;


	int validNum = 0;

	ManagerMain manager = ManagerMain.getInstance();
	String mode = manager.getParamMain().paramPeakEditor.defaultIonizationMode.trim();
	for( ClassPeakGroup gr : this.data.groupData )
	{
	    if( !gr.isValid() ) continue;
	    validNum++;

	    int size = gr.getAdductLabel().adducts.size();

	    if( size == 1 )
	    {
		int charge = gr.getCharge();
		int chargePM = charge;
		// When the default ionization mode title ends in "-", the charge is negated before the
		// default lookup, so charge 1 uses the default stored under -1.
		if( mode.endsWith( "-" ) ) chargePM = -charge;
		String q = gr.getAdductLabel().toPrintString();
		String d = defaultAdducts.get( chargePM ).title;
		if( q.equals( d ) )
		{
		    defaultNum++;
		    if( charge == 1 ) c1++;
		    if( charge == 2 ) c2++;
		    if( charge == 3 ) c3++;
		    if( charge == 4 ) c4++;
		    if( charge >= 5 ) c5o++;
		}
		else
		{
		    noDefaultSingleNum++;
		    if( charge == 1 ) nc1++;
		    if( charge == 2 ) nc2++;
		    if( charge == 3 ) nc3++;
		    if( charge == 4 ) nc4++;
		    if( charge >= 5 ) nc5o++;
		}
		singleAll++;
	    }
	    else
	    {
		multiNum++;
	    }
	}
	System.out.println( "Margin (ppm): " + this.param.recalcAdduct_marginPpm );
	System.out.println( "LimitRatio (GroupMax): " + this.param.recalcAdduct_limitRatioToGroupMax );
	System.out.println( "LimitRatio (BetweenPeaks): " + this.param.recalcAdduct_limitRatioBetweenPeaks );
	System.out.println( "Valid: " + validNum + ", single: " + singleAll + ", multi: " + multiNum );
	System.out.println( "Single Def:   \tv1: " + c1 + "\tv2: " + c2 + "\tv3: " + c3 + "\tv4: " + c4 + "\t>v5: " + c5o + ", total: " + defaultNum );
	System.out.println( "Single no Def:\tv1: " + nc1 + "\tv2: " + nc2 + "\tv3: " + nc3 + "\tv4: " + nc4 + "\t>v5: " + nc5o + ", total: " + noDefaultSingleNum );


	TreeSet<Integer> singleComponents = new TreeSet<Integer>();
	HashSet<String> multiComponents = new HashSet<String>();
	for( ClassPeakGroup gr : this.data.groupData )
	{
	    if( !gr.isValid() ) continue;
	    validNum++;

	    ArrayList<Integer> comps = gr.getComponentIds();
	    if( comps.size() == 1 )
	    {
		singleComponents.addAll( comps );
	    }
	    else
	    {
		// Multi-component groups are keyed by their sorted ids, e.g. [7, 4] becomes "4|7|", so the
		// same set listed by two groups counts once.
		TreeSet<Integer> tmp = new TreeSet<Integer>();
		tmp.addAll( comps );
		String s = "";
		for( Integer i : tmp )
		{
		    s = s + i + "|";
		}
		multiComponents.add( s );
	    }
	}
	int total = singleComponents.size() + multiComponents.size();
	System.out.println( "Components: single " + singleComponents.size() + ", multi " + multiComponents.size() + ", total " + total );
    }


    /**
     * Writes one row per group with id, deconvolution id, component ids, mass, rt, intensity, mode
     * title and label; an empty label falls back to the default adduct for the group's charge. It
     * also sets each group's label as a side effect.
     */
    private void printTestResults( File outFile , HashMap<Integer,AdductUnit> defaultAdducts )
    {
	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );
	    out.println( "No." + "\t" + "Id" + "\t" + "Dec.ID" + "\t" + "CompID" + "\t" + "mass" + "\t" + "RT" + "\t" + "int." + "\t" + "mode" + "\t" + "label" );

	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		pg.setLabel( pg.getAdductLabel().toPrintString() );
		String ionMode = "";
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ionMode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() ).getTitle();
		}
		String label = pg.getAdductLabel().toPrintString();
		if( label.equals("") )
		{
		    label = AdductGroup.getDefaultAdduct( defaultAdducts , pg.getCharge() ).title;
		}
		String outStr = "" + count + "\t" + pg.getId() + "\t" + pg.getDeconvolutionId() + "\t";
		String compIds = "";
		for( Integer i : pg.getComponentIds() )
		{
		    if( compIds.equals("") )
		    {
			compIds = compIds + i;
		    }
		    else
		    {
			compIds = compIds + ", " + i;
		    }
		}
		outStr = outStr + compIds + "\t" + pg.getMass() + "\t" + pg.getAveRt() + "\t" + pg.getBasePeak().getIntensity() + "\t" + ionMode + "\t" + label;
		out.println( outStr );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}

	
    }


    /**
     * Writes, for each valid group with results, a ">id short-name" line followed by one line per
     * search result.
     */
    public void outputDbSearchData()
    {
	File outFile = this.paramMain.dbSearchOutputFile;
	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		if( ! pg.isValid() ) continue;
		if( pg.getDbSearchedData().size() <= 0 ) continue;
		out.println( ">" + pg.getId() + "\t" + pg.getAnnotationData().short_name );
		for( ClassDBSearchResult db : pg.getDbSearchedData() )
		{
		    out.println( db.toString() );
		}
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Writes one line for every group, invalid ones too, with rt, mass, intensity, label and fixed
     * literal columns, ending in TRUE or FALSE for validity. An empty adduct label is replaced by
     * the preferred mode's title, which may itself be empty. Each group's label is set as a side
     * effect.
     */
    public void outputPeakFileIsoEx()
    {
	File outFile = this.paramMain.isotopeExplorerPeakFile;

	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		pg.setLabel( pg.getAdductLabel().toPrintString() );
		String ionMode = "";
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ionMode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() ).getTitle();
		}
		String label = pg.getAdductLabel().toPrintString();
		if( label.equals("") )
		{
		    label = ionMode;
		}


		String valid = "" + pg.isValid();
		valid = valid.toUpperCase();
		String outStr = pg.getAveRt() + "\t" + pg.getMass() + "\t" + pg.getBasePeak().getIntensity() + "\t" + label + "\t" + "No" + "\t"  + "0.5" + "\t" + "10" + "\t" + "5" + "\t" + "\t" + "\t" + "\t" + valid;
		out.println( outStr );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Writes the check file with component ids: row number, empty comment, rt, mass, intensity,
     * FALSE check, label, validity, component ids, charge, signature, deionized masses and peak
     * width. The row number counts every group, so it equals the group id that doOverwrite and
     * outputMs2ScanIds match on.
     */
    public void outputCheckFileWithCompId()
    {
	File outFile = this.paramMain.massChroViewerCheckFile;

	HashMap<String,ClassIonizationMode> ionModeMap = new HashMap<String, ClassIonizationMode>();
	for( int i = 0 ; i < this.data.ionizationModes.size() ; i++ )
	{
	    ClassIonizationMode im = this.data.ionizationModes.get( i );
	    ionModeMap.put( im.getTitle() , im );
	}


	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    out.println( CheckFileRecord.getPrintStringHeaderCompId() );
	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		pg.setLabel( pg.getAdductLabel().toPrintString() );
		String ionMode = "";
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ionMode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() ).getTitle();
		}
		String label = pg.getAdductLabel().toPrintString();
		if( label.equals("") )
		{
		    label = ionMode;
		}


		String valid = "" + pg.isValid();
		valid = valid.toUpperCase();
		String outStr = count + "\t" + "" + "\t" + pg.getAveRt() + "\t" + pg.getMass() + "\t" + pg.getBasePeak().getIntensity() + "\t" + "FALSE" + "\t" + label + "\t" + valid + "\t";

		// Component ids are joined with ", ", which the reader in doOverwrite splits on commas and
		// trims.
		String compIds = "";
		for( Integer i : pg.getComponentIds() )
		{
		    if( compIds.equals("") )
		    {
			compIds = compIds + i;
		    }
		    else
		    {
			compIds = compIds + ", " + i;
		    }
		}
		outStr = outStr + compIds;
		outStr = outStr + "\t" + pg.getCharge();
		outStr = outStr + "\t" + pg.getAdductSignature();

		// 脱塩分子量出力
		// メインイオン、かつPreferedを使う
		double deionizedMass = pg.getMass();
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ClassIonizationMode mode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() );
		    deionizedMass = mode.getSearchMass( pg.getMass() , this.calcMF );
		}

		// 全ラベルの脱塩分子量
		String dMass = "";
		// One deionized mass per adduct label, each computed with the mode whose title equals that
		// label.
		for( String l : pg.getAdductLabel().labels )
		{
		    double mass = ionModeMap.get( l ).getSearchMass( pg.getMass() , this.calcMF );
		    if( !dMass.equals("") )
		    {
			dMass = dMass + ", ";
		    }
		    dMass = dMass + mass;
		}
		outStr = outStr + "\t" + dMass;

		// Peak widthの出力
		// peak topの左右
		double rightRt = pg.getBasePeak().getPeakTops()[2][0];
		double leftRt = pg.getBasePeak().getPeakTops()[1][0];
		double halfWidth = rightRt - leftRt;
		outStr = outStr + "\t" + halfWidth;

		out.println( outStr );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}

	
    }


    /**
     * Writes the check file for re-matching with only valid groups. The row number still counts
     * skipped invalid groups, so it remains the group's position and rows can have gaps. The 13C
     * level column is always 1, and component ids are joined with "," and no space.
     */
    public void outputCheckFileForReSimpleMatch()
    {
	File outFile = new File( this.paramMain.outputDir + File.separator + StaticValues.FileName_ReSimpleMatch_CHECK );

	HashMap<String,ClassIonizationMode> ionModeMap = new HashMap<String, ClassIonizationMode>();
	for( int i = 0 ; i < this.data.ionizationModes.size() ; i++ )
	{
	    ClassIonizationMode im = this.data.ionizationModes.get( i );
	    ionModeMap.put( im.getTitle() , im );
	}


	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    out.println( CheckFileRecord.getPrintStringHeader13cLevelCompIds() );
	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		if( !pg.isValid() )
		{
		    count++;
		    continue;
		}

		pg.setLabel( pg.getAdductLabel().toPrintString() );
		String ionMode = "";
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ionMode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() ).getTitle();
		}
		String label = pg.getAdductLabel().toPrintString();
		if( label.equals("") )
		{
		    label = ionMode;
		}

		String valid = "" + pg.isValid();
		valid = valid.toUpperCase();
		String outStr = count + "\t" + "" + "\t" + pg.getAveRt() + "\t" + pg.getMass() + "\t" + pg.getBasePeak().getIntensity() + "\t" + "FALSE" + "\t" + label + "\t" + valid + "\t";

		outStr = outStr + "1";

		outStr = outStr + "\t" + pg.getCharge();
		outStr = outStr + "\t" + pg.getAdductSignature();


		// 脱塩分子量出力
		// メインイオン、かつPreferedを使う
		double deionizedMass = pg.getMass();
		if( pg.getPreferedIonizationMode() >= 0 )
		{
		    ClassIonizationMode mode = this.data.ionizationModes.get( pg.getPreferedIonizationMode() );
		    deionizedMass = mode.getSearchMass( pg.getMass() , this.calcMF );
		}
		String dMass = "";
		for( String l : pg.getAdductLabel().labels )
		{
		    double mass = ionModeMap.get( l ).getSearchMass( pg.getMass() , this.calcMF );
		    if( !dMass.equals("") )
		    {
			dMass = dMass + ", ";
		    }
		    dMass = dMass + mass;
		}
		outStr = outStr + "\t" + dMass;


		// Peak widthの出力
		// peak topの左右
		double rightRt = pg.getBasePeak().getPeakTops()[2][0];
		double leftRt = pg.getBasePeak().getPeakTops()[1][0];
		double widthHM = rightRt - leftRt;
		outStr = outStr + "\t" + widthHM;


		// ピーク頂点の強度
		outStr = outStr + "\t" + pg.getBasePeak().getPeakTops()[0][1];


		// 同位体ピークグループのID
		outStr = outStr + "\t" + pg.getGroupId13c();


		// componentIds
		String compIds = "";
		if( pg.getComponentIds() != null )
		{
		    for( Integer cid : pg.getComponentIds() )
		    {
			if( !compIds.equals( "" ) )
			{
			    compIds = compIds + ",";
			}
			compIds = compIds + cid;
		    }
		}
		outStr = outStr + "\t" + compIds;


		out.println( outStr );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Writes every peak in peakData that no valid group uses, with default values: unchecked,
     * default ionization mode as adduct and signature "mode/", valid, 13C level 1 and charge 1.
     * Its mass comes from the exact-mass calculation over its own ions.
     */
    public void outputCheckFileNotGroupedPeaks()
    {
	File outFile = new File( this.paramMain.outputDir + File.separator + StaticValues.FileName_NotGrouped_CHECK );

	HashMap<String,ClassIonizationMode> ionModeMap = new HashMap<String, ClassIonizationMode>();
	ClassIonizationMode defaultIonizationMode = null;
	for( int i = 0 ; i < this.data.ionizationModes.size() ; i++ )
	{
	    ClassIonizationMode im = this.data.ionizationModes.get( i );
	    ionModeMap.put( im.getTitle() , im );
	    if( im.getTitle().equals( this.param.defaultIonizationMode ) )
	    {
		defaultIonizationMode = im;
	    }
	}


	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );

	    out.println( CheckFileRecord.getPrintStringHeader13cLevel() );


	    int count = 0;
	    // Only peaks of valid groups are marked used, so peaks that sit only in invalid groups are
	    // written too.
	    HashSet<ClassRealPeakData> usedPeaks = new HashSet<ClassRealPeakData>();
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		if( !pg.isValid() )
		{
		    continue;
		}

		for( ClassRealPeakData peak : pg.getPeaks() )
		{
		    usedPeaks.add( peak );
		}

	    }

	    // ValidなGroupで使われていないピークのみ
	    for( ClassRealPeakData pd : this.data.peakData )
	    {
		if( usedPeaks.contains( pd ) ) continue;

		String checked = "FALSE";
		String adduct = this.param.defaultIonizationMode;
		String valid = "TRUE";
		int level13c = 1;
		int charge = 1;
		double mass = ExactMassCalc.getGoodIonMassesByMaxIonsInRange( paramMain.paramPeakEditor.exactMassCalc_minIonNum , pd.getOrgIons() );
		double fwhm = pd.getPeakTops()[2][0] - pd.getPeakTops()[1][0];
		double peaktop = pd.getPeakTops()[0][1];

		double massDeionized = 0;
		// Any exception is swallowed and the deionized mass stays 0; this includes the
		// NullPointerException thrown when no mode title equals the default ionization mode.
		try
		{
		    massDeionized = defaultIonizationMode.getSearchMass( mass , this.calcMF );
		}
		catch( Exception e )
		{
		}

		String outStr = "" + count;
		outStr = outStr + "\t";
		outStr = outStr + "\t" + pd.getRt();
		outStr = outStr + "\t" + mass;
		outStr = outStr + "\t" + pd.getIntensity();
		outStr = outStr + "\t" + checked;
		outStr = outStr + "\t" + adduct;
		outStr = outStr + "\t" + valid;
		outStr = outStr + "\t" + level13c;
		outStr = outStr + "\t" + charge;
		outStr = outStr + "\t" + adduct + "/";
		outStr = outStr + "\t" + massDeionized;
		outStr = outStr + "\t" + fwhm;
		outStr = outStr + "\t" + peaktop;
		outStr = outStr + "\t";
		out.println( outStr );
		count++;
	    }
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * Groups are kept in groupData order inside each deconvolution id's list.
     */
    private HashMap<Integer,ArrayList<ClassPeakGroup>> getDeconvIdToPeakGroup()
    {
	HashMap<Integer,ArrayList<ClassPeakGroup>> dcnvIdToPeakGroup = new HashMap<Integer, ArrayList<ClassPeakGroup>>();
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    int id = pg.getDeconvolutionId();
	    ArrayList<ClassPeakGroup> tmp = new ArrayList<ClassPeakGroup>();
	    if( dcnvIdToPeakGroup.containsKey( id ) )
	    {
		tmp = dcnvIdToPeakGroup.get( id );
	    }
	    tmp.add( pg );
	    dcnvIdToPeakGroup.put( id , tmp );
	}
	return dcnvIdToPeakGroup;
    }


    /**
     * Deleting the stage-12 files makes the next getFileData fall back to the stage-11 peak and
     * group files.
     */
    public void clearExistingData()
    {
	// Peak data
	File tmp12 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakData );
	if( tmp12.exists() )
	{
	    tmp12.delete();
	}


	// Peak Group data
	tmp12 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakGroups );
	if( tmp12.exists() )
	{
	    tmp12.delete();
	}
    }


    public void doFlavonoidSearch()
    {
	LogicFlavonoidSearch.doFlavonoidSearch( this.data );
    }


    /**
     * Writes a peak table and an MS2 list for valid groups, with ids zero-filled to the digit
     * count of the total group number. Example: 1234 groups give width 4, so group 7 becomes
     * P0007. The isotope column is empty when the 13C series is broken or has only its first peak.
     */
    public void doTogoMdOutput()
    {
	ArrayList<ParamDbAnnotation> params = LogicDbAnnotation.getAnnotationConditions( this.param.annotationFile );
	int digit = LogicPeakEditor.getZerofillDigitAuto( this.data.groupData.size() );
	PrintWriter out = null;
	PrintWriter outMs2List = null;
	try
	{
	    out = new PrintWriter( new FileWriter( this.paramMain.togomdPeakTableFile ) );
	    // header
	    out.println( "#" + "\t" + "id" + "\t" );
	    out.println( "#" + "\t" + "license" + "\t" );
	    out.print( "id" );
	    out.print( "\t" + "intensity" );
	    out.print( "\t" + "retention_time" );
	    out.print( "\t" + "retention_index" );
	    out.print( "\t" + "mass_detected" );
	    out.print( "\t" + "ion_species" );
	    out.print( "\t" + "isotope_peaks" );
	    out.print( "\t" + "annotation" );
	    out.print( "\t" + "annotation_method_deteils_id" );
	    out.print( "\t" + "annotated_compound_id" );
	    out.print( "\t" + "comment" );
	    out.println();

	    outMs2List = new PrintWriter( new FileWriter( this.paramMain.togomdMs2ListFile ) );
	    outMs2List.println( "#" + "\t" + "id" + "\t" );
	    outMs2List.println( "#" + "\t" + "license" + "\t" );


	    int count = 0;
	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		if( !pg.isValid() ) continue;
		count++;

		// メインのファイル
		DbHit hits = new DbHit( pg );
		LogicDbAnnotation.makeAnnotation( hits , params );
		
		out.println( LogicPeakEditor.getZerofilledPeakId( pg.getId() , digit ) +
			"\t" + pg.getBasePeak().getIntensity() +
			"\t" + pg.getAveRt() +
			"\t" + "" +
			"\t" + pg.getMass() +
			"\t" + getIonizationString( pg ) +
			"\t" + get13cIsotopePeakLabelForTogoMd( pg ) +
			"\t" + hits.togomd_annotation +
			"\t" + hits.togomd_annotationMethodId +
			"\t" + hits.togomd_compoundIds +
			"\t" + hits.togomd_comments );


		if( pg.getMainMs2IonId() >= 0 )
		{
		    ClassMs2Data ms2Data = this.data.ms2MasterData[ this.data.ionIdToMs2Index.get( pg.getMainMs2IonId() ) ];
		    // continue is the last step of the loop here, so it only skips this group's MS2 block.
		    if( ms2Data.getIon() == null || ms2Data.getIon().length <= 0 ) continue;

		    // The MS2 header carries empty columns and a literal collision-energy column, then the
		    // fragment lines follow.
		    outMs2List.println( ">" + LogicPeakEditor.getZerofilledPeakId( pg.getId() , digit ) +	   
			    "\t" + "ms2" +
			    "\t" + "" +
			    "\t" + "" +
			    "\t" + "" +
			    "\t" + "" +
			    "\t" + "" +
			    "\t" + "0.0-0.0" ); // CE

		    for( double[] ion : ms2Data.getIon() )
		    {
			outMs2List.println( ion[0] + "\t" + ion[1] );
		    }
		}
	    }

	    // Prints the number of valid groups written against the total group count.
	    System.out.println( count + " / " + this.data.groupData.size() );
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	    if( outMs2List != null ) outMs2List.close();
	}
    }


    /**
     * Example: index 7 and digit 4 give "P0007"; a longer number is printed in full, not
     * truncated.
     */
    public static String getZerofilledPeakId( int index , int digit )
    {
	String ret = "P" + String.format( "%1$0" + digit + "d" , index );
	return ret;
    }


    /**
     * Returns the isotope label only when every peak after the first lay on the 13C ladder;
     * otherwise returns an empty string.
     */
    public String get13cIsotopePeakLabelForTogoMd( ClassPeakGroup group )
    {
	String[] ret = new String[2];
	getIsotopePeakLabel( group , ret );
	if( ret[1].equals("false") )
	{
	    return ret[0];
	}
	else
	{
	    return "";
	}
    }


    /**
     * Only the default ionization mode index is set before writing;
     * getPeakAssignerSettingsFromFile reads it back.
     */
    public static void savePeakAssignerSettings( File outFile , int index )
    {
	ClassPeakEditorSettings settings = new ClassPeakEditorSettings();
	settings.setDefaultIonizationMode( index );

	PrintWriter out = null;
	try
	{
	    out = new PrintWriter( new FileWriter( outFile ) );
	    out.print( settings.toString() );
	}
	catch( IOException e )
	{
	    e.printStackTrace();
	}
	finally
	{
	    if( out != null ) out.close();
	}
    }


    /**
     * With no groups nothing is written, so files from an earlier save remain. Otherwise writes
     * groups, peaks, the input file list, used MS2 data, UV data and settings into
     * currentAnalysisDir.
     */
    public void saveData()
    {
	if( this.data.groupData == null || this.data.groupData.size() == 0 ) return;

	// A group with UV data gets its list position as UV id, others -1, so getUvDataFromFile can
	// reattach the spectra by id after reload.
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    if( this.data.groupData.get( i ).getUvData() != null )
	    {
		this.data.groupData.get( i ).setUvDataId( i );
	    }
	    else
	    {
		this.data.groupData.get( i ).setUvDataId( -1 );
	    }
	}


	File saveGroupFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakGroups );
	CommonFileIO.saveCharacterizedPeakGroups( this.data.groupData , saveGroupFile );


	// peak data
	File savePeakFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakData );
	CommonFileIO.saveRealPeakData( this.data.peakData , savePeakFile );


	// Files list
	File[] tmpFiles = new File[3];
	tmpFiles[0] = this.paramMain.mainFile;
	tmpFiles[1] = this.paramMain.iscFile;
	tmpFiles[2] = this.paramMain.msmsFile;
	File infoFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_AnalysisFiles );
	CommonFileIO.out_PeakDetection_analysisInfo2( infoFile , tmpFiles );


	// MSMS
	File saveMs2File = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_Ms2DataUsed );
	CommonFileIO.saveMs2DataUsed( saveMs2File , this.data.groupData , this.data.peakData , this.data.ms2MasterData , this.data.ionIdToMs2Index );


	// UV data
	File saveUvFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_uvData );
	CommonFileIO.saveUvData( saveUvFile , this.data.groupData , false );


	// Settings
	File settingFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_Settings );
	savePeakAssignerSettings( settingFile , this.param.defaultIonizationModeIndex );
    }


    /**
     * Picks a preferred ionization mode for each unlocked, checked group from its base and target
     * mode ids, then recomputes the actual mass of every group. Nothing happens when no default
     * mode index is set (-1).
     */
    public void doAllPredictIonizationMode()
    {
	if( this.param.defaultIonizationModeIndex == -1 )
	{
	    return;
	}

	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    if( this.data.groupData.get( i ).isLocked() || !this.data.groupData.get( i ).isChecked() ) continue;

	    HashSet<Integer> sum = getIonizationSet( this.data.groupData.get( i ) );
	    if( sum != null && sum.size() > 0 )
	    {
		// 有効値が含まれない場合は有効値を足すようにする
		Integer[] index = sum.toArray( new Integer[0] );
		int exist = 0;
		for( int j = 0 ; j < index.length ; j++ )
		{
		    if( index[j] >= 0 )
		    {
			exist = 1;
		    }
		}
		// Only negative ids were found, so the default index is added alongside them.
		if( exist == 0 )
		{
		    // default設定と同じものを使うとアダクト情報が設定されない場合でも問題にはならない筈。
		    sum.add( this.param.defaultIonizationModeIndex );
		}

	    }
	    else
	    {
		// 先験的にdefault settingのアダクトを追加
		sum = new HashSet<Integer>();
		sum.add( this.param.defaultIonizationModeIndex );
	    }

	    if( sum.size() == 0 ) continue;

	    // Example: {3} gives 3; {-2, 3} gives 3; {1, 4} gives -3 because two real modes remain;
	    // {-2} plus the added default gives that default.
	    if( sum.size() == 1 )
	    {
		Integer[] indices = sum.toArray( new Integer[0] );

		this.data.groupData.get( i ).setPreferedIonizationMode( indices[0] );
	    }
	    else
	    {
		// 候補が2つ以上ある場合
		// 有効な値の数で決める
		Integer[] indices = sum.toArray( new Integer[0] );
		ArrayList<Integer> okIds = new ArrayList<Integer>();
		for( int j = 0 ; j < indices.length ; j++ )
		{
		    int id = indices[j];
		    if( id >= 0 ) okIds.add( id );
		}

		if( okIds.size() == 0 )
		{
		    this.data.groupData.get( i ).setPreferedIonizationMode( this.param.defaultIonizationModeIndex );
		}
		else if( okIds.size() == 1 )
		{
		    this.data.groupData.get( i ).setPreferedIonizationMode( okIds.get( 0 ) );
		}
		else
		{
		    this.data.groupData.get( i ).setPreferedIonizationMode( -3 );
		}
	    }
	}


	// 実際のm/zを設定 グループ単位
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    setActualMassOne( this.data.groupData.get( i ) );
	}
    }


    /**
     * Walks the group's peaks as a 13C ladder with a 10 ppm window. The first peak is "MI"; each
     * later peak whose m/z lies within the window around the previous accepted m/z plus the
     * 13C-12C mass difference becomes "13C<n>". A peak outside the window is skipped, the window
     * is not moved, and results[1] becomes "true". results must have room for two entries.
     */
    public void getIsotopePeakLabel( ClassPeakGroup peak , String[] results )
    {
	ArrayList<ClassRealPeakData> realPeaks = peak.getPeaks();
	double margin = 10;
	double cWeight = this.calcMF.getIsotopeWeight( "13C" ) - this.calcMF.getAtomWeight( "C" );
	double mzLower = 0;
	double mzUpper = 0;
	int count = 0;

	// ピークがきちんと連続しているか
	String ret = "";
	String isQuestion = "false";
	for( int i = 0 ; i < realPeaks.size() ; i++ )
	{
	    ClassRealPeakData realPeak = realPeaks.get( i );
	    double mz = realPeak.getAveMz();
	    double inte = realPeak.getIntensity();

	    if( i == 0 )
	    {
		ret = ret + "MI:" + mz + " " + inte;
		// Example: with the difference about 1.0034 and mz 300.0, 10 ppm is 0.003, so the next
		// peak must fall between about 301.0004 and 301.0064.
		mzLower = cWeight + mz - mz * margin / 1000000;
		mzUpper = cWeight + mz + mz * margin / 1000000;
		count++;
	    }
	    else
	    {
		if( mzLower <= mz && mz <= mzUpper )
		{
		    ret = ret + "|13C" + count + ":" + mz + " " + inte;
		    mzLower = cWeight + mz - mz * margin / 1000000;
		    mzUpper = cWeight + mz + mz * margin / 1000000;
		    count++;
		}
		else
		{
		    isQuestion = "true";
		}
	    }
	}
	results[0] = ret;
	// Only the first peak accepted means there is no ladder, so the label is emptied.
	if( count == 1 )
	{
	    results[0] = "";
	}
	results[1] = isQuestion;
    }


    /**
     * Returns the decimal digit count: 0 gives 1, 9 gives 1, 10 gives 2, 999 gives 3. A negative
     * number makes log10 return NaN, which casts to 0, so it also gives 1.
     */
    public static int getZerofillDigitAuto( int number )
    {
	if( number == 0 ) return 1;

	double value = Math.log10( number );
	return (int)value + 1;
    }


    public String getIonizationString( ClassPeakGroup group )
    {
	return getIonizationString( group , this.data.ionizationModes );
    }


    /**
     * A non-negative preferred mode returns its title. Otherwise the base and target ids and the
     * preferred value (unless it is -3) are combined. Titles are listed in ionizationModes order,
     * and "ignorable" is appended for -2. Example: {0, 2, -2} gives "title0, title2, ignorable"; a
     * set holding only -1 gives an empty string.
     */
    public String getIonizationString( ClassPeakGroup group , ArrayList<ClassIonizationMode> ionizationModes )
    {
	if( group.getPreferedIonizationMode() >= 0 )
	{
	    return ionizationModes.get( group.getPreferedIonizationMode() ).getTitle();
	}

	HashSet<Integer> sum = getIonizationSet( group );
	if( group.getPreferedIonizationMode() != -3 )
	{
	    sum.add( group.getPreferedIonizationMode() );
	}
	if( sum.size() == 0 ) return "";

	String ret = "";
	int count = 0;
	for( int i = 0 ; i < ionizationModes.size() ; i++ )
	{
	    if( sum.contains( i ) )
	    {
		if( count == 0 )
		{
		    ret = ionizationModes.get( i ).getTitle();
		    count++;
		}
		else
		{
		    ret = ret + ", " + ionizationModes.get( i ).getTitle();
		}
	    }
	}

	if( sum.contains( -2 ) )
	{
	    if( count == 0 )
	    {
		ret = "ignorable";
	    }
	    else
	    {
		ret = ret + ", " + "ignorable";
	    }
	}
	return ret;
    }


    /**
     * Leaves massActual unchanged when the group has no non-negative preferred mode.
     */
    public void setActualMassOne( ClassPeakGroup group )
    {
	int id = group.getPreferedIonizationMode();
	if( id >= 0 )
	{
	    double actualMass = this.data.ionizationModes.get( id ).getSearchMass( group.getMass() , this.calcMF );
	    group.setMassActual( actualMass );
	}
    }


    /**
     * Returns a new set, so callers may add to it without changing the group's own id sets.
     */
    public static HashSet<Integer> getIonizationSet( ClassPeakGroup group )
    {
	HashSet<Integer> sum = new HashSet<Integer>();
	if( group.getIonModeIdsBase() != null )
	{
	    sum.addAll( group.getIonModeIdsBase() );
	}
	if( group.getIonModeIdsTarget() != null )
	{
	    sum.addAll( group.getIonModeIdsTarget() );
	}
	return sum;
    }


    /**
     * Labels that are not ionization mode titles are ignored; the group must have an adduct label.
     */
    public static HashSet<Integer> getIonizationSetFromAdductLabel( ClassPeakGroup group , HashMap<String,Integer> mapIonMode )
    {
	HashSet<Integer> sum = new HashSet<Integer>();
	for( String label : group.getAdductLabel().labels )
	{
	    if( !mapIonMode.containsKey( label ) ) continue;
	    int id = mapIonMode.get( label );
	    sum.add( id );
	}
	return sum;
    }


    /**
     * For unlocked, checked groups with at least two peaks, takes the first peak as 12C and the
     * second as 13C and stores the selected ratio with the parameters used. It then flags the ions
     * the calculator selected after clearing the flag on every 12C ion.
     */
    public void doAll13cRatioCalc()
    {
	Ratio13CCalc r13c = new Ratio13CCalc();
	r13c.setParameter( this.param.ratio13CCalc_minPairNum , this.param.ratio13CCalc_confInterval );
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    if( this.data.groupData.get( i ).getPeaks().size() < 2 || this.data.groupData.get( i ).isLocked() || !this.data.groupData.get( i ).isChecked() ) continue;

	    ClassRealPeakData peak12c = this.data.groupData.get( i ).getPeaks().get( 0 );
	    ClassRealPeakData peak13c = this.data.groupData.get( i ).getPeaks().get( 1 );
	    ArrayList<ClassIons> ions12c = peak12c.getOrgIons();
	    ArrayList<ClassIons> ions13c = peak13c.getOrgIons();
	    // The 13C ions are passed first and the 12C ions second.
	    r13c.doCalcAllFromOutside( ions13c , ions12c );
	    double ratio13c = r13c.getRatioSelected();

	    this.data.groupData.get( i ).setRatio13C( ratio13c );
	    this.data.groupData.get( i ).setAutoRatio13cCalc( true );
	    this.data.groupData.get( i ).setRatio13cCalcMinIonNum( this.param.ratio13CCalc_minPairNum );
	    this.data.groupData.get( i ).setRatio13cCalcConfInterval( this.param.ratio13CCalc_confInterval );

	    // （暫定的に）Component (ion)に印を付ける
	    for( int j = 0 ; j < peak12c.getOrgIons().size() ; j++ )
	    {
		peak12c.getOrgIons().get( j ).setUsedRatio13cCalc( false );
	    }
	    ArrayList<ClassIons> tmpIons = r13c.getSelectedIons();
	    for( int j = 0 ; j < tmpIons.size() ; j++ )
	    {
		tmpIons.get( j ).setUsedRatio13cCalc( true );
	    }
	}
    }


    /**
     * Loads the MSMS file and indexes its records by parent ion id; a later record with the same
     * parent ion replaces the earlier one. Each group's base-peak ions with a record become its
     * MS2 ion ids. The main ion is the one whose record rt is closest to the group's average rt,
     * or -1 when none has MS2.
     */
    public void doAttachMs2Data()
    {
	if( this.paramMain.msmsFile == null || !this.paramMain.msmsFile.exists() )
	{
	    System.out.println( "MSMS file not found." );
	    return;
	}

	this.data.ms2MasterData = CommonFileIO.getMs2MasterData( this.paramMain.msmsFile );
	this.data.ionIdToMs2Index = new TreeMap<Integer,Integer>();
	for( int i = 0 ; i < this.data.ms2MasterData.length ; i++ )
	{
	    this.data.ionIdToMs2Index.put( this.data.ms2MasterData[i].getParentIonID() , i );
	}
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    ArrayList<ClassIons> nowIons = this.data.groupData.get( i ).getBasePeak().getOrgIons();
	    TreeSet<Integer> ms2IonIds = new TreeSet<Integer>();
	    double deltaMin = 0;
	    int minIndex = -1;
	    for( int j = 0 ; j < nowIons.size() ; j++ )
	    {
		int id = nowIons.get( j ).getIonID();
		if( this.data.ionIdToMs2Index.containsKey( id ) )
		{
		    ms2IonIds.add( id );
		    
		    int ms2Index = this.data.ionIdToMs2Index.get( id );
		    double rt = this.data.ms2MasterData[ms2Index].getRt();
		    double delta = Math.abs( this.data.groupData.get( i ).getAveRt() - rt );
		    // Example: average rt 5.00 with records at 4.90 and 5.02 selects the ion of the 5.02
		    // record; an exact tie keeps the ion met first.
		    if( minIndex == -1 || deltaMin > delta )
		    {
			deltaMin = delta;
			minIndex = id;
		    }
		}
	    }
	    this.data.groupData.get( i ).setMainMs2IonId( minIndex );
	    this.data.groupData.get( i ).setMs2IonIds( ms2IonIds );
	}
    }


    /**
     * Locked or unchecked groups keep their current exact mass.
     */
    public void doAllExactMassCalc()
    {
	ExactMassCalc emc = new ExactMassCalc();
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    if( this.data.groupData.get( i ).isLocked() || !this.data.groupData.get( i ).isChecked() ) continue;
	    emc.doCalcFromOutside( this.param , this.data.groupData.get( i ) );
	}
    }


    /**
     * Loads a run in dependency order. Scan rts come before the ions that take them, peaks before
     * the groups built from them, and adduct labels before ids are renumbered. Ionization modes
     * and search items come before the ionization info that uses them. Settings come last, so the
     * saved default mode index overrides the parameter value.
     */
    public void getFileData()
    {
	File scanDataFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_01_ScanPoint );

	this.data.masterData = CommonFileIO.getMasterData( this.paramMain.mainFile );
	this.data.scanData = CommonFileIO.getScanDataHash( scanDataFile );


	// Peak data
	File peakDataFile = null;
	File tmp11 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakData );
	File tmp12 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakData );
	// Stage-12 files, written by saveData, take precedence over the stage-11 ones.
	if( tmp12.exists() )
	{
	    peakDataFile = tmp12;
	}
	else
	{
	    peakDataFile = tmp11;
	}

	this.data.peakData = CommonFileIO.getRealPeakData( peakDataFile );
	int validCount = 0;
	for( int i = 0 ; i < this.data.peakData.size() ; i++ )
	{
	    ArrayList<ClassIons> orgIons = this.data.peakData.get( i ).getOrgIons();
	    for( int j = 0 ; j < orgIons.size() ; j++ )
	    {
		int scanId = orgIons.get( j ).getScanID();
		// Each ion's rt is taken from the scan-point file by its scan id.
		double rt = this.data.scanData.get( scanId );
		orgIons.get( j ).setRt( rt );
	    }
	    if( this.data.peakData.get( i ).isValid() )
	    {
		validCount++;
	    }
	}


	// Peak Group data
	File groupDataFile = null;
	tmp11 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakGroups );
	tmp12 = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_PeakGroups );
	if( tmp12.exists() )
	{
	    groupDataFile = tmp12;

	}
	else
	{
	    groupDataFile = tmp11;
	}

	this.data.groupData = CommonFileIO.getCharacterizedPeakGroupData( this.data.peakData , groupDataFile );
	prepareAdductData();
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    // Ids become list positions, replacing stored ids, so check files written later match by
	    // position.
	    this.data.groupData.get( i ).setId( i );
	}


	// ionization mode
	File ionModeFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_ionizationModeIni );
	this.data.ionizationModes = CommonFileIO.getIonizationMode( ionModeFile );


	// Search Item
	File searchItemFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_adductIonIni );
	this.data.searchItems = CommonFileIO.getSearchItemSettings( searchItemFile );


	// MS2
	if( this.paramMain.msmsFile != null && this.paramMain.msmsFile.exists() )
	{
	    this.data.ms2MasterData = CommonFileIO.getMs2MasterData( this.paramMain.msmsFile );
	    this.data.ionIdToMs2Index = new TreeMap<Integer,Integer>();
	    for( int i = 0 ; i < this.data.ms2MasterData.length ; i++ )
	    {
		this.data.ionIdToMs2Index.put( this.data.ms2MasterData[i].getParentIonID() , i );
	    }
	}


	// UV data
	File uvFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_uvData );
	getUvDataFromFile( uvFile , this.data.groupData );


	// 値を使って計算するもの
	getIonizationInfo( this.data.groupData , this.data.searchItems );
	getFragmentationInfo( this.data.groupData );
	HelperLogic.getDBSearchInfo( this.data.groupData );
	getLabelComboBox();


	this.data.deconvolutedPeakGroups = getDeconvolutedPeakGroups();
	getPeakAssignerSettingsFromFile();
    }


    /**
     * Rebuilds every group's adduct label from its signature; if either adduct file is missing,
     * existing labels are left untouched.
     */
    public void prepareAdductData()
    {
	if( this.paramMain.adductUnitFile.exists() && this.paramMain.repeatUnitFile.exists() )
	{
	    ArrayList<AdductUnit> adducts = LogicAdductJudge.loadAdducts( this.paramMain.adductUnitFile );
	    ArrayList<RepeatUnit> units = LogicAdductJudge.loadRepeatUnits( this.paramMain.repeatUnitFile , this.calcMF );
	    HashMap<String,AdductUnit> adductMap = new HashMap<String, AdductUnit>();
	    for( AdductUnit au : adducts )
	    {
		adductMap.put( au.title , au );
	    }
	    HashMap<String,RepeatUnit> repeatMap = new HashMap<String, RepeatUnit>();
	    for( RepeatUnit ru : units )
	    {
		repeatMap.put( ru.title , ru );
	    }


	    for( ClassPeakGroup pg : this.data.groupData )
	    {
		AdductLabel ad = new AdductLabel();
		ad.parseSegnature( pg.getAdductSignature() , adductMap , repeatMap );
		ad.prepareLabel( AdductLabel.TYPE_PARENTHESIS_SMALL );
		pg.setAdductLabel( ad );
	    }
	}
    }


    /**
     * Runs the configured formula search for every valid group. Candidate modes come from the
     * group's adduct labels when any label names an ionization mode. Otherwise they come from its
     * base and target mode ids plus the preferred mode, or the default index when the preferred
     * mode is negative. Hits are appended to the group's list and the hit count is recalculated.
     */
    public void doAllDbSearchBatch()
    {
	ServiceMFSearcher mfs = new ServiceMFSearcher();
	mfs.setIonizationModes( data.ionizationModes );
	ArrayList<ParamMFSearcher> params = mfs.getParameterSequence( this.param.autoMFSearcherFile );

	int count = 0;
	ManagerMain manager = ManagerMain.getInstance();
	int defaultIonizationModeIndex = manager.getParamMain().paramPeakEditor.defaultIonizationModeIndex;
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    if( !pg.isValid() )
	    {
		count++;
		continue;
	    }

	    HashSet<Integer> ionmodeIds = LogicPeakEditor.getIonizationSet( pg );
	    if( pg.getPreferedIonizationMode() >= 0 )
	    {
		ionmodeIds.add( pg.getPreferedIonizationMode() );
	    }
	    else
	    {
		ionmodeIds.add( defaultIonizationModeIndex );
	    }

	    HashMap<String,Integer> ionModeMap = new HashMap<String, Integer>();
	    for( int i = 0 ; i < this.data.ionizationModes.size() ; i++ )
	    {
		ClassIonizationMode im = this.data.ionizationModes.get( i );
		ionModeMap.put( im.getTitle() , i );
	    }
	    HashSet<Integer> ionmodeIdsFromAdductLabel = LogicPeakEditor.getIonizationSetFromAdductLabel( pg , ionModeMap );
	    
	    for( ParamMFSearcher p : params )
	    {
		p.queryMass = pg.getMass();
		// A negative preferred mode is copied as is, which makes doAutoSearch use the candidate
		// set instead of a fixed mode.
		p.ionModeIndex = pg.getPreferedIonizationMode();
		if( pg.getPeaks().size() > 0 ) p.queryRatio13c = pg.getRatio13C() * 100;
	    }
	    ParamMFSearcher lastParam = null;
	    if( ionmodeIdsFromAdductLabel.size() > 0 )
	    {
		lastParam = doAutoSearch( mfs , params , pg.getDbSearchedData() , ionmodeIdsFromAdductLabel );
	    }
	    else
	    {
		lastParam = doAutoSearch( mfs , params , pg.getDbSearchedData() , ionmodeIds );
	    }

	    System.out.println( pg.getId() );
	    count++;
	    HelperLogic.recalcDbHitNum( pg );
	}
    }


    /**
     * Runs the enabled, non-default steps in order, accumulating hits in ret. A step that neither
     * adds nor merges is skipped once ret has hits, so the first such step that finds anything
     * decides the result unless a later step clears it. Returns the last replacing step that ran,
     * or null. ionModeIndex is overwritten on the shared step object, so callers reset it before
     * each query.
     */
    private ParamMFSearcher doAutoSearch( ServiceMFSearcher mfs , ArrayList<ParamMFSearcher> params , ArrayList<ClassDBSearchResult> ret , HashSet<Integer> ionmodeIds )
    {
	ParamMFSearcher lastParam = null;
	for( ParamMFSearcher paramMfs : params )
	{
	    if( paramMfs.isDefault ) continue;
	    if( !paramMfs.enabled ) continue;
	    if( paramMfs.do_clearResults ) ret.clear();
	    if( ret.size() > 0 && !paramMfs.do_addResults && !paramMfs.do_mergeResults ) continue;


	    // Forced mode indices run one search each; ids outside the mode list are skipped.
	    if( paramMfs.adduct_forceDefIndices.size() > 0 )
	    {
		for( Integer id : paramMfs.adduct_forceDefIndices )
		{
		    if( id < 0 || this.data.ionizationModes.size() <= id ) continue;
		    paramMfs.ionModeIndex = id;
		    doAutoSearchOne( mfs , paramMfs , ret );
		    if( !paramMfs.do_addResults && !paramMfs.do_mergeResults ) lastParam = paramMfs;
		}
	    }
	    else if( paramMfs.ionModeIndex < 0 && ionmodeIds.size() > 0 )
	    {
		HashSet<Integer> searchIds = new HashSet<Integer>();
		if( paramMfs.adduct_ifMultiIsAuto )
		{
		    searchIds.addAll( ionmodeIds );
		}
		searchIds.addAll( paramMfs.adduct_ifMultiDefIndices );
		for( Integer id : searchIds )
		{
		    if( id < 0 || this.data.ionizationModes.size() <= id ) continue;
		    paramMfs.ionModeIndex = id;
		    doAutoSearchOne( mfs , paramMfs , ret );
		    if( !paramMfs.do_addResults && !paramMfs.do_mergeResults ) lastParam = paramMfs;
		}
	    }
	    else
	    {
		// A fixed mode searches once, but only when the caller supplied at least one candidate id.
		if( ionmodeIds.size() == 0 ) continue;
		doAutoSearchOne( mfs , paramMfs , ret );
		if( !paramMfs.do_addResults && !paramMfs.do_mergeResults ) lastParam = paramMfs;
	    }
	}
	return lastParam;
    }


    /**
     * Copies the step into the service's parameters, runs it and takes its filtered results. These
     * are merged into ret or appended, and the whole accumulated list is sorted when the step asks
     * for it.
     */
    private void doAutoSearchOne( ServiceMFSearcher mfs , ParamMFSearcher paramMfs , ArrayList<ClassDBSearchResult> ret )
    {
	mfs.getParameter().setParameter( paramMfs );
	mfs.doSearch();
	ArrayList<ClassDBSearchResult> res = mfs.getData().searchResultFiltered;
	if( paramMfs.do_mergeResults )
	{
	    LogicMFSearcher.mergeSearchResults( ret , res );
	}
	else
	{
	    ret.addAll( res );
	}
	if( paramMfs.do_sortResults ) LogicMFSearcher.sortSearchResults( ret );
    }


    /**
     * Settings are reset to a fresh object; only an existing file replaces them and updates the
     * default mode index, otherwise the index keeps its current value.
     */
    private void getPeakAssignerSettingsFromFile()
    {
	File settingFile = new File( this.paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_12_Settings );

	this.param.settings = new ClassPeakEditorSettings();
	if( settingFile.exists() )
	{
	    this.param.settings = CommonFileIO.getPeakAssignerSettings( settingFile );
	    this.param.defaultIonizationModeIndex = this.param.settings.getDefaultIonizationMode();
	}
    }


    /**
     * Returns one sorted set of peak ids per deconvolution id, in ascending id order, so a list
     * position is the id's rank, not the id itself. Example: groups with ids 5, 2, 5 give [peaks
     * of 2, union of both 5 groups].
     */
    private ArrayList<TreeSet<Integer>> getDeconvolutedPeakGroups()
    {
	TreeMap<Integer,TreeSet<Integer>> tmp = new TreeMap<Integer,TreeSet<Integer>>();
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    int dId = this.data.groupData.get( i ).getDeconvolutionId();
	    TreeSet<Integer> nowPeakIds = new TreeSet<Integer>();
	    for( int j = 0 ; j < this.data.groupData.get( i ).getPeaks().size() ; j++ )
	    {
		nowPeakIds.add( this.data.groupData.get( i ).getPeaks().get( j ).getPeakId() );
	    }
	    if( !tmp.containsKey( dId ) )
	    {
		tmp.put( dId , nowPeakIds );
	    }
	    else
	    {
		TreeSet<Integer> tmp2 = tmp.get( dId );
		tmp2.addAll( nowPeakIds );
		tmp.put( dId , tmp2 );
	    }
	}

	Integer[] keys = tmp.keySet().toArray( new Integer[0] );
	ArrayList<TreeSet<Integer>> ret = new ArrayList<TreeSet<Integer>>();
	for( int i = 0 ; i < keys.length ; i++ )
	{
	    ret.add( tmp.get( keys[i] ) );
	    keys[i].intValue();
	}

	return ret;
    }


    /**
     * Collects every distinct group label and always adds an empty one.
     */
    private void getLabelComboBox()
    {
	// クラスデータとして保存
	this.data.labels = new HashSet<String>();
	for( int i = 0 ; i < this.data.groupData.size() ; i++ )
	{
	    String s = this.data.groupData.get( i ).getLabel();
	    this.data.labels.add( s );
	}
	this.data.labels.add( "" );

	String[] labelArray = this.data.labels.toArray( new String[0] );
	Arrays.sort( labelArray );
    }


    /**
     * Attaches UV spectra to groups whose UV id is a key of the loaded map; id -1 or an unknown id
     * leaves the group's UV data unchanged.
     */
    public static void getUvDataFromFile( File uvFile , ArrayList<ClassPeakGroup> groupData )
    {
	HashMap<Integer,ArrayList<double[]>> uvData = CommonFileIO.loadUvData( uvFile );

	// UV data設定
	if( groupData == null || groupData.size() == 0 ) return;
	if( uvData == null || uvData.size() == 0 ) return;
	for( int i = 0 ; i < groupData.size() ; i++ )
	{
	    int id = groupData.get( i ).getUvDataId();
	    if( id == -1 ) continue;
	    if( uvData.containsKey( id ) )
	    {
		groupData.get( i ).setUvData( uvData.get( id ) );
	    }
	}
    }


    /**
     * For each group with characterised peak pairs, records the search items and ionization mode
     * ids of the pairs its base peak takes part in: the item's base mode when it is the pair's
     * base, the target mode when it is the target. Peaks are compared by reference. Groups without
     * pairs keep their previous sets. A search item id is a position in searchItems.
     */
    public static void getIonizationInfo( ArrayList<ClassPeakGroup> groupData , ArrayList<ClassSearchItem> searchItems )
    {
	for( int i = 0 ; i < groupData.size() ; i++ )
	{
	    int peakNum = groupData.get( i ).getPeaks().size();
	    ArrayList<ClassPeakPairBaseAndTarget> chars = groupData.get( i ).getCharacters();
	    if( chars == null || chars.size() == 0 ) continue;
	    HashSet<Integer> baseSet = new HashSet<Integer>();
	    HashSet<Integer> targetSet = new HashSet<Integer>();
	    HashSet<Integer> searchSetBase = new HashSet<Integer>();
	    HashSet<Integer> searchSetTarget = new HashSet<Integer>();
	    ClassRealPeakData nowPeak = groupData.get( i ).getBasePeak();
	    for( int j = 0 ; j < chars.size() ; j++ )
	    {
		int itemNum = chars.get( j ).getSearchItemId();
		ClassSearchItem item = searchItems.get( itemNum );

		ClassRealPeakData peakBase = chars.get( j ).getPeakBase();
		ClassRealPeakData peakTarget = chars.get( j ).getPeakTarget();

		if( nowPeak == peakBase )
		{
		    searchSetBase.add( itemNum );
		    baseSet.add( item.getIonModeIdBase() );
		}
		else if( nowPeak == peakTarget )
		{
		    searchSetTarget.add( itemNum );
		    targetSet.add( item.getIonModeIdTarget() );
		}
	    }
	    groupData.get( i ).setIonModeIdsBase( baseSet );
	    groupData.get( i ).setIonModeIdsTarget( targetSet );

	    groupData.get( i ).setSearchItemIdsBase( searchSetBase );
	    groupData.get( i ).setSearchItemIdsTarget( searchSetTarget );
	}
    }


    /**
     * Flags a group as a fragment peak when another group shares its deconvolution id; the flag is
     * only ever set, never cleared. Example: ids 3, 3, 5 flag the first two groups.
     */
    public static void getFragmentationInfo( ArrayList<ClassPeakGroup> groupData )
    {
	HashMap<Integer,Integer> groupCount = new HashMap<Integer, Integer>();
	for( int i = 0 ; i < groupData.size() ; i++ )
	{
	    int id = groupData.get( i ).getDeconvolutionId();
	    if( !groupCount.containsKey( id ) )
	    {
		groupCount.put( id , 1 );
	    }
	    else
	    {
		groupCount.put( id , groupCount.get( id ) + 1 );
	    }
	}

	for( int i = 0 ; i < groupData.size() ; i++ )
	{
	    int id = groupData.get( i ).getDeconvolutionId();
	    if( groupCount.get( id ) > 1 ) groupData.get( i ).setFragmentPeak( true );
	}
    }


    /**
     * Annotates every group, invalid ones included, and stores the resulting message as the short
     * name shown in outputs such as outputDbSearchData.
     */
    public void doAllAutoAnnotation()
    {
	ArrayList<ParamDbAnnotation> params = LogicDbAnnotation.getAnnotationConditions( this.param.annotationFile );
	for( ClassPeakGroup pg : this.data.groupData )
	{
	    DbHit hits = new DbHit( pg );
	    LogicDbAnnotation.makeAnnotation( hits , params );
	    pg.getAnnotationData().short_name = hits.message;
	}
    }
}
