/*
 * Holds the settings of one batch run as public fields with defaults, so a caller sets only what
 * it needs; unset files stay null, tolerances and margins stay zero, and the database text stays
 * empty.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch;

import java.io.File;

public class ParamBatch
{
	public File inputFile = null;
	public File outputFile = null;
	public File outputDir = null;
	public File summaryFile = null;
	public double ppm = 0.0d;
	public String dbStr = "";
	public File outFileN2d = null;
	public File outFile2 = null;
	public File adductFile = null;
	public File checkFile = null;
	public int inputFileType = 1;
	public boolean searchOnlyChecked = false;
	public double massDif = 0.0d;
	public boolean searchN2d = true;
	public boolean forceMolecularIon = false;
	
	
	public double massMargin = 0.0d;
	public boolean isMassMarginPPm = true;
	
	public File outFileAllUC2 = null;
	public File outFileAllExMass = null;
	
	public double[] trialPpmsUC2;
	public double[] trialPpmsExMass;
}
