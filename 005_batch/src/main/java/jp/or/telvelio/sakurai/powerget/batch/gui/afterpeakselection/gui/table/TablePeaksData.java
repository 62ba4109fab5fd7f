package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;

/**
* TablePeaksData is a data class for GUI peak table
* The data are linked to peak GUI table and maps.
*/
public class TablePeaksData {

	/** peak group object */
	public ClassPeakGroup peakGroup = null;
	/** peak data of this peak group */
	public ClassRealPeakData peakData = null;
	
	/** if true, this peak is monoisotopic */
	public boolean isMonoIsotopic = false;
	
	/** if true, this peak has MS2 spectra */
	public boolean containsMs2 = false;
	/** number of members included in the same mass component of the peak */
	public int componentMembers = 0;
	
	// parameters to show ion validation data
	/** PPM mean of mass differences between the peak and neighbor other ions included in the same deconvolution group */
	public double neighborIonPpmDifMean = -1d;
	/** ratio of curated ions in the tolerate m/z difference */
	public double ionValidRatio = -1d;
	/** maximum value of mass differences between the peak and neighbor other ions included in the same deconvolution group */
	public double maxMassDif = 0d;
	
	// visible check data
	/** if true, this peak is checked */
	public boolean checked = false;
	/** if true, this peak is valid */
	public boolean valid = false;
	/** if true, this peak is filtered */
	public boolean filtered = false;
	/** if true, this peak is locked and not changeable */
	public boolean locked = false;
	/** if true, this peak is found in the loaded maps */
	public boolean found = false;
	
	/** if true, this peak's monoisotopic peak mass difference is curated manually */
	public boolean isCurated = false;
	
	// parameter from machine-learning
	/** predicted value from machine-learning of this peak */
	public double predValue = 0d;
	
	/** level of detected 13C abundance */
	public int level13C = 0;
	
	
	/**
	* getter for an array of columns in the table
	* @return array of columns
	*/
	public static String[] getColumnNames(){
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("#Gr");
		ret.add("#Dcnv");
		ret.add("#Pk");
		ret.add("#Cmp");
		ret.add("#CmpMem");
		ret.add("#Mem");
		ret.add("Cmnt");
		ret.add("RT");
		ret.add("m/z");
		ret.add("Int.Gr");
		ret.add("Int.Pk");
		ret.add("width");
		ret.add("ms2");
		ret.add("PCC");
		ret.add("PEV");
		ret.add("CCC");
		ret.add("CEV");
		ret.add("#Ion");
		ret.add("NBppm");
		ret.add("VRatio");
		ret.add("MaxDif");
		ret.add("Adduct");
		
		ret.add("Charge");
		ret.add("Check");
		ret.add("Valid");
		ret.add("Fltr");
		ret.add("Lock");
		ret.add("Pred.");
		return ret.toArray(new String[]{});
	}
	
	/**
	* getter for an array of a row's column data in the table.
	* @return array of data
	*/
	public Object[] getTableData(){
		ArrayList<Object> ret = new ArrayList<Object>();
		// The order of values must match getColumnNames().
		ret.add( peakGroup.getId() );
		ret.add( peakGroup.getDeconvolutionId() );
		ret.add( peakData.getPeakId() );
		ret.add( peakGroup.toStringComponentIds() );
		ret.add( componentMembers ); // #CmpMem
		ret.add( peakGroup.getPeaks().size() ); // #Members of the peak group
		// The comment column is always blank.
		ret.add( "" ); // comment
		
		ret.add( peakData.getRt() );
		ret.add( peakData.getAveMz() );
		ret.add( peakGroup.getBasePeak().getIntensity() );
		ret.add( peakData.getIntensity() ); // m/z group intensity
		
		// Width is the first value of peak-top row 2 minus that of row 1. For example, 12.4 - 12.1
		// = 0.3.
		double width = peakData.getPeakTops()[2][0] - peakData.getPeakTops()[1][0];
		
		ret.add( width );
		
		ret.add( containsMs2 );
		
		ret.add( peakData.getFittingScores()[0][0] ); // PCC
		ret.add( peakData.getFittingScores()[0][1] );
		ret.add( peakData.getFittingScores()[1][0] ); // CCC
		ret.add( peakData.getFittingScores()[1][1] );
		
		// num of ions
		ret.add( peakData.getOrgIons().size() );
		ret.add( neighborIonPpmDifMean );
		ret.add( ionValidRatio );
		ret.add( maxMassDif );
		ret.add( peakGroup.getAdductLabel().toPrintString() );
		ret.add( peakGroup.getCharge() );
		
		ret.add(checked);
		ret.add(valid);
		ret.add(filtered);
		ret.add(locked);
		
		ret.add( predValue );
		
		return ret.toArray(new Object[]{});
	}
	
	
	
	/**
	* obtain arrayed data use as an arff file
	* @return arrayed data
	*/
	public ArrayList<Object> getArffData(){
		ArrayList<Object> ret = new ArrayList<Object>();
		
		ret.add( this.peakData.getRt() );
		ret.add( this.peakData.getAveMz() );
		ret.add( this.peakData.getIntensity() );
		ret.add( this.peakData.getFittingScores()[0][0] );
		ret.add( this.peakData.getFittingScores()[0][1] );
		ret.add( this.peakData.getFittingScores()[1][0] );
		ret.add( this.peakData.getFittingScores()[1][1] );
		ret.add( this.peakData.getOrgIons().size() );
		ret.add( this.neighborIonPpmDifMean);
		ret.add( this.ionValidRatio);
		ret.add( this.maxMassDif );
		
		return ret;
	}
	
	/**
	* obtain arff data as a separated line
	* @param sep				separator
	* @param isTrain			if true, the checked label is appended as class
	* @return arff data line
	*/
	public String getArffData( String sep, boolean isTrain ){
		String ret = "";
		ArrayList<Object> d = getArffData();
		for( Object obj : d ){
			if(!"".equals(ret) ) ret += sep;
			ret += obj;
		}
		// The checked flag prints as "true" or "false", which matches the nominal class values in
		// the header.
		if( isTrain ) ret += sep + this.checked;
		return ret;
	}
	
	/**
	* obtain arff header
	* @return arff header
	*/
	public static String getArffHeader(){
		// This gives the column titles joined by tabs, with no class column.
		return getArffHeader("\t");
	}
	
	private static String getArffHeader( String sep ){
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("RT");
		ret.add("MZ");
		ret.add("Int.");
		ret.add("PCC");
		ret.add("e-val PCC");
		ret.add("CCC");
		ret.add("e-val CCC");
		ret.add("#Ion");
		ret.add("NBPpm");
		ret.add("VRatio");
		ret.add("MaxDif");
		
		String out = "";
		for( String s : ret ){
			if("".equals(out) ) out = s;
			else out += sep + s;
		}
		
		return out;
	}
	
	/**
	* get attributes
	* @param dataname			data name
	* @param isTrain			if true, class line is added as training data set
	* @return string object of attributes
	*/
	public static String getArffHeader( String dataname, boolean isTrain ){
		ArrayList<String> ret = new ArrayList<String>();
		ret.add("@RELATION '"+ dataname + "'");
		ret.add("");
		addArffAttributes(ret);
		if( isTrain ){
			ret.add("@ATTRIBUTE class\t{true,false}");
		}
		ret.add( "" );
		ret.add("@data");
		
		String out = "";
		// This is the platform line separator. Blank entries become blank lines because the first
		// entry is never empty.
		String sep = System.getProperty("line.separator");
		for( String s : ret ){
			if("".equals(out) ) out = s;
			else out += sep + s;
		}
		
		return out;
	}
	
	/**
	 * The order must match getArffData(); ServiceTable takes the last attribute as the class.
	 */
	private static void addArffAttributes( ArrayList<String> ret ){
		ret.add("@ATTRIBUTE rt\tREAL");
		ret.add("@ATTRIBUTE mz\tREAL");
		ret.add("@ATTRIBUTE intensity\tREAL");
		ret.add("@ATTRIBUTE pcc\tREAL");
		ret.add("@ATTRIBUTE eval_pcc\tREAL");
		ret.add("@ATTRIBUTE ccc\tREAL");
		ret.add("@ATTRIBUTE eval_ccc\tREAL");
		ret.add("@ATTRIBUTE numion\tINTEGER");
		ret.add("@ATTRIBUTE nbppm\tREAL");
		ret.add("@ATTRIBUTE vratio\tREAL");
		ret.add("@ATTRIBUTE maxdif\tREAL");
	}
}
