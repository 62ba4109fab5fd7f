/*
 * Runs the peak detection stage on the shared ParamPeakDetection and DataPeakDetection objects
 * taken from ManagerMain. doMs1FileCutoff optionally rewrites the MS1 main file in place, keeping
 * only rows above an intensity cutoff. doIonGrouping saves the settings and runs IonGrouping on
 * the main file. doDetectAndOutputAllRealPeaks loads the peak data, peak ions and scan point files
 * from the current analysis directory, fills data and the m/z, RT and intensity ranges in param,
 * then runs one PeakDetector group by group and appends each group's deconvoluted peaks to the
 * real peaks file.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class LogicPeakDetection {
	private ManagerMain manager = null;
	private ParamMain paramMain = null;
	private ParamPeakDetection param = null;
	private DataPeakDetection data = null;
	
	/**
	 * Only references are stored, so every write to param or data below goes to the objects held
	 * by the ManagerMain instance.
	 */
	public LogicPeakDetection() {
		manager = ManagerMain.getInstance();
		paramMain = manager.getParamMain();
		param = paramMain.paramPeakDetection;
		data = manager.getDataMain().dataPeakDetection;
	}
	
	public void doMs1FileCutoff() {
		// A cutoff of zero or less, including the default 0, leaves the main file untouched.
		if( param.ms1FileIntensityCutoff <= 0 ) {
			return;
		}
		System.out.println( "Intensity Cutoff for MS1 File. Cutoff value: " + param.ms1FileIntensityCutoff );
		
		BufferedReader in = null;
		PrintWriter out = null;
		
		//カットオフ
		File tmpOutFile = new File( paramMain.mainFile.getParentFile().getAbsolutePath() + File.separator + "cutoff_" + paramMain.mainFile.getName() );
		try {
			in = new BufferedReader( new FileReader( paramMain.mainFile ) );
			out = new PrintWriter( new FileWriter( tmpOutFile ) );

			String s = "";
			while( (s = in.readLine()) != null ) {
				// Rows starting with ":" are kept regardless of intensity. Other rows are split on
				// tabs and kept only if their second column is strictly above the cutoff; with a
				// cutoff of 1000, a row at 1000 is dropped and one at 1000.5 is kept.
				if( s.startsWith( ":" ) ) {
					out.println( s );
					continue;
				}

				String[] line = s.split( "\t" );
				double intensity = Double.parseDouble( line[1] );
				if( intensity > param.ms1FileIntensityCutoff ) {
					out.println( s );
				}
			}
		}
		catch( FileNotFoundException e ) {
			e.printStackTrace();
			// Returning here skips the copy-back, so the main file keeps its original contents
			// when the filtering pass fails.
			return;
		}
		catch( IOException e ) {
			e.printStackTrace();
			return;
		}
		finally {
			if( out != null ) {
				out.close();
			}
			try {
				if( in != null ) {
					in.close();
				}
			}
			catch( IOException e ) {
				e.printStackTrace();
			}
		}
		

		//ファイル戻し
		try {
			in = new BufferedReader( new FileReader( tmpOutFile ) );
			// Copies the temporary file back line by line, overwriting the main file.
			out = new PrintWriter( new FileWriter( paramMain.mainFile ) );

			String s = "";
			while( (s = in.readLine()) != null ) {
				out.println( s );
			}
		}
		catch( FileNotFoundException e ) {
			e.printStackTrace();
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		finally {
			if( out != null ) {
				out.close();
			}
			try {
				if( in != null ) {
					in.close();
				}
			}
			catch( IOException e ) {
				e.printStackTrace();
			}
		}

		// The temporary file is deleted even if the copy-back reported an error.
		tmpOutFile.delete();
		
		//MS1ファイルのコピー(カットオフ)
		if( paramMain.copyMsFiles ) {
			// Any earlier copy of the main file in the output directory is removed before
			// LogicMain.copyMsFiles runs.
			File tmpFile = new File( paramMain.outputDir + File.separator + paramMain.mainFile.getName() );
			if( tmpFile.exists() ) {
				tmpFile.delete();
			}
			LogicMain.copyMsFiles( paramMain );
		}
	}

	
	
	
	
	/**
	 * The settings file is written before any detection runs. For each group, the detector is fed
	 * the master data and that group's ions, then initialize, findPeakRegion and
	 * doPeakDeconvolution2 run in that order.
	 */
	public void doDetectAndOutputAllRealPeaks() {
		//マスターファイル読込
		openGroupedIonsData();

		//ピークリージョン解析
		PeakDetector pd = new PeakDetector();
		pd.setParameter( param );

		//出力
		File saveFile = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_AnalysisSettings );
		saveParametersToFile( saveFile );
		PrintWriter out1 = null;
		File outFile1 = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_10_RealPeaks );
		try {
			out1 = new PrintWriter( new FileWriter( outFile1 ) );

			for( int i=0; i < data.peakGroupsData.length; i++ ) {
				int groupId = data.peakGroupsData[i].getGroupID();
				pd.setData( data.masterData, groupId, data.gIdToIonsData.get( groupId ) );
				pd.initialize();
				pd.findPeakRegion();
				pd.doPeakDeconvolution2();
				//パラメータ保存
				getPeakDetectorData( pd );
				if( param.allDeconvolutedPeaks == null ) {
					param.allDeconvolutedPeaks = new ArrayList<>();
				}
				param.allDeconvolutedPeaks = pd.getAllDeconvolutedPeaks();

				// Every group writes through the same writer, so one file collects the peaks of
				// all groups in peakGroupsData order.
				CommonFileIO.out_RealPeakData( param.allDeconvolutedPeaks, out1 );
			}
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		finally {
			if( out1 != null ) {
				out1.close();
			}
		}
	}
	
	/**
	 * Builds a map from group ID to the ions of that group, keeping input order within each list;
	 * IDs 3, 5, 3 for ions a, b, c give {3:[a,c], 5:[b]}. An empty array gives an empty map.
	 */
	public static HashMap<Integer, ArrayList<ClassIons>> getPeakIonsDataOfGroup( ClassIons[] peakIonsData ) {
		HashMap<Integer, ArrayList<ClassIons>> ret = new HashMap<Integer, ArrayList<ClassIons>>();
		
		for( ClassIons ion : peakIonsData ) {
			int id = ion.getGroupID(); 
			ArrayList<ClassIons> tmp = new ArrayList<ClassIons>();
			if( ret.containsKey( id ) ) {
				tmp = ret.get( id );
			}
			tmp.add( ion );
			ret.put( id, tmp );
		}
		
		return ret;
	}
	
	/**
	 * Copies the detector's good top, start and end arrays and its deconvoluted peaks into param.
	 */
	public void getPeakDetectorData( PeakDetector pd ) {
		param.pdPeakGoodTopData = pd.getPeakGoodTopData();
		param.pdPeakGoodStartData = pd.getPeakGoodStartData();
		param.pdPeakGoodEndData = pd.getPeakGoodEndData();
		param.allDeconvolutedPeaks = pd.getAllDeconvolutedPeaks();
	}

	
	/**
	 * Loads master scans from the main file plus the three analysis files. It sets each ion's
	 * retention time through its scan ID, groups the ions by group ID and finally computes the
	 * ranges. Those ranges use masterData, so they must come last.
	 */
	private void openGroupedIonsData() {
		//マスターファイル読込
		File peakDataFile = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_04_PeakData );
		File peakIonsFile = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_04_PeakIons );
		
		// 無ければ空振り
		if(!peakDataFile.exists() || !peakIonsFile.exists()) {
			// If either the peak data or the peak ions file is missing, every data field is left
			// as it was.
			return;
		}

		File scanDataFile = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_01_ScanPoint );

		data.masterData = CommonFileIO.getMasterData( paramMain.mainFile );

		// peakIons
		data.peakIonsData = CommonFileIO.getPeakIons( peakIonsFile );

		// peakData
		data.peakGroupsData = CommonFileIO.getGroupData( peakDataFile );

		// scanData
		data.scanData = CommonFileIO.getScanDataHash( scanDataFile );
		for( int i=0; i < data.peakIonsData.length; i++ ) {
			// The Double is unboxed, so each ion's scan ID must be present in the scan point file
			// or this line throws NullPointerException.
			double rt = data.scanData.get( data.peakIonsData[i].getScanID() );
			data.peakIonsData[i].setRt( rt );
		}
		data.gIdToIonsData = getPeakIonsDataOfGroup( data.peakIonsData );

		getMaxAndMin();
	}
	
	/** param.min*とparam.max*を設定する */
	private void getMaxAndMin() {
		// minRt and maxRt come from the first and last scan rather than a scan over all entries,
		// which relies on masterData being in retention time order.
		param.minRt = data.masterData[0].getRt();
		param.maxRt = data.masterData[data.masterData.length - 1].getRt();
		// minInt stays 0. maxInt becomes the largest total ion intensity of any scan, with 0 as
		// its floor.
		param.minInt = 0;
		param.maxInt = 0;
		param.minMz = 0;
		param.maxMz = 0;
		boolean minMzSeeded = false;
		for (int i = 0; i < data.masterData.length; i++) {
			double nowInt = data.masterData[i].getTotalIonIntensity();
			if (param.maxInt < nowInt) {
				param.maxInt = nowInt;
			}

			double[][] nowIons = data.masterData[i].getIon();
			for (int j = 0; j < nowIons.length; j++) {
				// m/z
				double nowMz = nowIons[j][0];

				// minMz is seeded from the first ion found in any scan.
				if (!minMzSeeded) {
					// Seeding minMz from the first ion keeps it from staying at its 0 start value.
					// If no scan has ions, both minMz and maxMz stay 0.
					param.minMz = nowMz;
					minMzSeeded = true;
				}
				if (param.minMz > nowMz) {
					param.minMz = nowMz;
				}

				if (param.maxMz < nowMz) {
					param.maxMz = nowMz;
				}
			}
		}
	}

	
	
	
	
	
	public void doIonGrouping() {
		// Creates the analysis directory if needed, because the settings file is written into it
		// before IonGrouping gets the main file, that directory and param.
		File saveFile = new File( paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_AnalysisSettings );
		if( !paramMain.currentAnalysisDir.exists() ) {
			paramMain.currentAnalysisDir.mkdirs();
		}
		saveParametersToFile(saveFile);
		
		IonGrouping ig = new IonGrouping(null);
		ig.setFiles( paramMain.mainFile, paramMain.currentAnalysisDir );
		ig.setParameters(param);
		ig.doThread(0);
	}
	
	/**
	 * Writes one "name=value" line for each listed parameter only; fields such as
	 * ms1FileIntensityCutoff or the sensitivity slope limits are not saved. A write failure is
	 * printed and otherwise ignored.
	 */
	private void saveParametersToFile( File outFile ) {
		PrintWriter out = null;
		try {
			out = new PrintWriter( new FileWriter( outFile ));

			out.println( "isNeighbor=" + param.isNeighbor );
			out.println( "roundDecimal=" + param.roundDecimal );
			out.println( "neighborMargin=" + param.neighborMargin );
			out.println( "isNeighborPpm=" + param.isNeighborPpm );
			out.println( "neighborGap=" + param.neighborGap );
			out.println( "isEnabledIntensityLimit=" + param.isEnabledIntensityLimit );
			out.println( "intensityLimit=" + param.intensityLimit );
			out.println( "mergeMargin=" + param.mergeMargin );
			out.println( "isMergePpm=" + param.isMergePpm );
			out.println( "mergeGap=" + param.mergeGap );
			out.println( "isSummation=" + param.isSummation );
			out.println( "numAveCalc=" + param.numAveCalc );
			out.println( "sdFactorStrongPeakDetection=" + param.sdFactorStrongPeakDetection );
			out.println( "confIntervalLargePeak=" + param.confIntervalLargePeak );
			out.println( "sdFactorNoisePeakRejection=" + param.sdFactorNoisePeakRejection );
			out.println( "isSavitzky=" + param.isSavitzky );
			out.println( "numSmoothing=" + param.numSmoothing );
			out.println( "sgNL=" + param.sgNL );
			out.println( "sgNR=" + param.sgNR );
			out.println( "sgM=" + param.sgM );
			out.println( "numSmoothingTrial=" + param.numSmoothingTrial );
			out.println( "numGradient=" + param.numGradient );
			out.println( "thresholdAccumulator=" + param.thresholdAccumulator );
			out.println( "sensitivitySlope=" + param.sensitivitySlope );
			out.println( "sdFactorSlopeSensitivity=" + param.sdFactorSlopeSensitivity );
			out.println( "minScanNo=" + param.minScanNo );
			out.println( "numSmoothingMin=" + param.numSmoothingMin );
			out.println( "sgNLMin=" + param.sgNLMin );
			out.println( "sgNRMin=" + param.sgNRMin );

		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		finally {
			if( out != null ) {
				out.close();
			}
		}
	}

}
