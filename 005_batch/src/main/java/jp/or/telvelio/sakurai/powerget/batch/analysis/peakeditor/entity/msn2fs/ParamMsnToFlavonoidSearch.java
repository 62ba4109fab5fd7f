/*
 * Bundles the settings for matching MSn data against flavonoid search records: mass margins for
 * the precursor, MS2, MS3 and IT/FT fragment ions, switches and limits for trimming ions by count,
 * relative intensity or absolute intensity, a parent-mass limit, and output filters. The
 * constructor sets one full set of defaults. getDefaultParmeterFs starts from those and overrides
 * part of them.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs;

public class ParamMsnToFlavonoidSearch {
	
	public double marginMassPrecursor;
	public double marginMassPrecursorMs2;
	public double marginMassPrecursorMs3;
	public double marginMassMsn;
	public double marginMassMsnIT;
	public double marginMassMsnFT;
	
	public boolean limitByIonNum;
	public boolean limitByIonIntensityRatio;
	public boolean limitByIonIntensityAbs;
	public int limitIonNum;
	public double limitIonIntensityRatio;
	public double limitIonIntensityAbs;
	
	public boolean limitParentMass;
	public double marginParent;
	
	public int limitHitNum;
	public double outputMinScore;
	public boolean doOutputZeroScore;
	public boolean doOutputOnlyTopScore;
	public boolean doOutputOnlySummary;
	public boolean doOutputOnlyMs3;
	
	/**
	 * Gives tight FT-style margins (0.05) and wider IT/MS3 margins (0.2). Of the three ion limits,
	 * only the intensity-ratio limit is on, at 0.05.
	 */
	public ParamMsnToFlavonoidSearch() {
		marginMassPrecursor = 0.05;
		marginMassPrecursorMs2 = 0.05;
		marginMassPrecursorMs3 = 0.2;
		marginMassMsn = 0.2;
		marginMassMsnIT = 0.2;
		marginMassMsnFT = 0.05;
		
		limitByIonNum = false;
		limitByIonIntensityRatio = true;
		limitByIonIntensityAbs = false;
		limitIonNum = 10;
		limitIonIntensityRatio = 0.05;
		limitIonIntensityAbs = 100.0;
		
		limitParentMass = false;
		marginParent = 0.05;
		
		limitHitNum = 0;
		outputMinScore = 0.0;
		doOutputZeroScore = false;
		doOutputOnlyTopScore = false;
		doOutputOnlySummary = false;
		doOutputOnlyMs3 = false;
	}
	
	/**
	 * Builds on the constructor defaults, then widens all six mass margins to 0.5 and raises
	 * limitIonNum from 10 to 20. Fields it does not touch keep their constructor values:
	 * limitIonIntensityAbs stays 100.0, marginParent stays 0.05 and limitHitNum stays 0. The
	 * ion-count limit stays off, so the value of 20 only matters if limitByIonNum is later turned
	 * on.
	 */
	public static ParamMsnToFlavonoidSearch getDefaultParmeterFs() {
		ParamMsnToFlavonoidSearch paramFS = new ParamMsnToFlavonoidSearch();
		paramFS.marginMassPrecursor = 0.5;
		paramFS.marginMassPrecursorMs2 = 0.5;
		paramFS.marginMassPrecursorMs3 = 0.5;
		paramFS.marginMassMsn = 0.5;
		paramFS.marginMassMsnIT = 0.5;
		paramFS.marginMassMsnFT = 0.5;
		paramFS.limitByIonNum = false;
		paramFS.limitIonNum = 20;
		paramFS.limitByIonIntensityRatio = true;
		paramFS.limitIonIntensityRatio = 0.05;
		paramFS.limitByIonIntensityAbs = false;
		paramFS.limitParentMass = false;
		paramFS.outputMinScore = 0.0;
		paramFS.doOutputZeroScore = false;
		paramFS.doOutputOnlyTopScore = false;
		paramFS.doOutputOnlySummary = false;
		paramFS.doOutputOnlyMs3 = false;
		return paramFS;
	}
	
}
