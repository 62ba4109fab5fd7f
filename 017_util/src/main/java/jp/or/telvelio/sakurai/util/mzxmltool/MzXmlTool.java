package jp.or.telvelio.sakurai.util.mzxmltool;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mzmltool.MzMlLogic;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class MzXmlTool {

	public static final String VERSION = "0.3.0";

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * A simple interface for client applications
	 * 
	 * @param mzmlFile
	 * @param precursorTolerance
	 * @return
	 */
	public static ArrayList<Scan> getAllScanDataFromMzMlFile(File mzmlFile,
			double thresMS1, double thresMS2, int massLevel,
			double[] precursorTolerance) {

		ArrayList<Scan> ret = MzMlLogic.getAllScansFromMzMl(mzmlFile, thresMS1,
				thresMS2, massLevel);

		// Precursor scans are linked first, and precursor ions are searched afterwards. The mzXML
		// reader below uses the same order.
		MzXmlLogic.setPrecursorScan2(ret, precursorTolerance);
		
		MzXmlLogic.findPrecursorIons(ret, precursorTolerance);
		
		return ret;
	}
	
	/**
	 * A simple interface for client applications
	 * 
	 * @param mzmlFile
	 * @return
	 */
	public static ArrayList<Scan> getAllScanDataFromMzMlFile(File mzmlFile,
			double thresMS1, double thresMS2, int massLevel) {

		// Returns scans as read, with no precursor linking and no ion search.
		ArrayList<Scan> ret = MzMlLogic.getAllScansFromMzMl(mzmlFile, thresMS1,
				thresMS2, massLevel);

		return ret;
	}
	
	
	/**
	 * 
	 * Set precursor scan and calculate lowMzLimit and highMzLimit.
	 * Over write existing settings.
	 * 
	 * @param ret
	 * @param precursorTolerance
	 */
	public static void setPrecursorScan2(ArrayList<Scan> ret,
			double[] precursorTolerance) {
		// Replaces any precursor settings already on the scans.
		MzXmlLogic.setPrecursorScan2(ret, precursorTolerance);
	}

	/**
	 * 
	 * Set precursor scan. Over write existing settings.
	 * 
	 * @param ret
	 */
	public static void setPrecursorScan(ArrayList<Scan> ret) {
		MzXmlLogic.setPrecursorScan(ret);		
	}
	
	/**
	 * Returns true only if all the scans are assigned an upper scan
	 * 
	 * @param ret
	 * @return
	 */
	public static boolean isSetPrecursorScan(ArrayList<Scan> ret){
		return MzXmlLogic.isSetPrecursorScan(ret);
	}

	/**
	 * A simple interface for client applications
	 * 
	 * @param mzxmlFile
	 * @return
	 */
	public static ArrayList<Scan> getAllScanDataFromMzXmlFile(File mzxmlFile) {

		// Passes 0 for both thresholds and, unlike the level-1 reader, gives no scan level.
		ArrayList<Scan> allScans = MzXmlLogic
				.getAllScanDataFromMzXmlFile(mzxmlFile, 0, 0);

		return allScans;
	}

	/**
	 * 
	 * 
	 * @param scans
	 * @param precursorTolerance
	 */
	public static void findPrecursorIons(ArrayList<Scan> scans,double [] precursorTolerance){
		MzXmlLogic.findPrecursorIons(scans, precursorTolerance);
	}
	
	/**
	 * Finds precursor ions for all the scans. Precursor m/z and charge are also
	 * estimated.
	 * 
	 * 
	 * 
	 * @param scans
	 * @param precursorTolerance
	 */
	public static void findPrecursorIons(ArrayList<Scan> scans,
			double precursorTolerance) {

		MzXmlLogic.findPrecursorIons(scans, precursorTolerance);
	}

	/**
	 * 
	 * 
	 * 
	 * @param mzxmlFile
	 * @param thresMS1
	 * @param thresMS2
	 * @param scanLevel
	 * @return
	 */
	public static ArrayList<Scan> getAllScanDataFromMzXmlFile(File mzxmlFile,
			double thresMS1, double thresMS2, int scanLevel,
			double[] precursorTolerance) {

		// scanLevel is passed to the reader, as in the level-1 reader.
		ArrayList<Scan> allScans = MzXmlLogic.getAllScanDataFromMzXmlFile(
				mzxmlFile, thresMS1, thresMS2, scanLevel);

		MzXmlLogic.setPrecursorScan2(allScans, precursorTolerance);

		MzXmlLogic.findPrecursorIons(allScans, precursorTolerance);
		return allScans;
	}

	/**
	 * A simple interface for client applications
	 * 
	 * @param mzxmlFile
	 * @return
	 */
	public static ArrayList<Scan> getLevel1ScanDataFromMzXmlFile(
			File mzxmlFile, double thresMS1) {

		// Scan level 1 is passed here. The MS2 threshold is given as 0.
		ArrayList<Scan> allScans = MzXmlLogic.getAllScanDataFromMzXmlFile(
				mzxmlFile, thresMS1, 0, 1);

		return allScans;
	}
}
