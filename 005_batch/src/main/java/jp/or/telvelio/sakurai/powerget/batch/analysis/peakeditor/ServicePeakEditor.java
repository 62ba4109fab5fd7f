/*
 * A thin facade for the peak-editor batch. Each instance operation delegates to one
 * LogicPeakEditor created in the constructor, so all calls made through one service share whatever
 * state that object keeps. The two flavonoid-search entry points call static LogicFlavonoidSearch
 * methods instead and use only their arguments. Some names differ from their targets: setData
 * calls getFileData, doOutputCheckFile calls outputCheckFileWithCompId, and getAllMs2DataFromXml
 * calls getAllMsnDataFromXml.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.io.File;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.AllMsnData;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs.ParamMsnToFlavonoidSearch;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.RtCorrector;

public class ServicePeakEditor {
	/**
	 * This is the single logic object behind every delegating call of this instance.
	 */
	private LogicPeakEditor logic = null;
	
	public ServicePeakEditor() {
		logic = new LogicPeakEditor(); 
	}
	
	public void clearExistingData() {
		logic.clearExistingData();
	}

	public void saveData() {
		logic.saveData();
	}

	public void doAllPredictIonizationMode() {
		logic.doAllPredictIonizationMode();
	}
	
	public void doAll13cRatioCalc() {
		logic.doAll13cRatioCalc();
	}
	
	public void doAllExactMassCalc() {
		logic.doAllExactMassCalc();
	}

	
	public void doAttachMs2Data() {
		logic.doAttachMs2Data();
	}
	
	/**
	 * Delegates to getFileData.
	 */
	public void setData() {
		logic.getFileData();
	}

	public void doAllDbSearchBatch() {
		logic.doAllDbSearchBatch();
	}
	
	public void doAllAutoAnnotation() {
		logic.doAllAutoAnnotation();
	}
	
	public void doTogoMdOutput() {
		logic.doTogoMdOutput();
	}

	public void doFlavonoidSearch() {
		logic.doFlavonoidSearch();
	}
	
	/**
	 * All parameters are passed through unchanged in the same order; the instance's logic object
	 * is not used.
	 */
	public void doFlavonoidSearchMsn2(
			File inFile, File outFile,
			double marginMassPrecursor,
			double marginMassMsn,
			boolean limitByIonNum,
			boolean limitByIonIntensityRatio,
			boolean limitByIonIntensityAbs,
			int limitIonNum,
			double limitIonIntensityRatio,
			double limitIonIntensityAbs,
			boolean limitParentMass,
			double marginParent) {
		LogicFlavonoidSearch.doFlavonoidSearchMsn2(inFile, outFile, 
				marginMassPrecursor,
				marginMassMsn,
				limitByIonNum,
				limitByIonIntensityRatio,
				limitByIonIntensityAbs,
				limitIonNum,
				limitIonIntensityRatio,
				limitIonIntensityAbs,
				limitParentMass,
				marginParent);
	}

	public void doRecalcAdducts() {
		logic.doRecalcAdducts();
	}

	public void doRecalcIonizationMode() {
		logic.doRecalcIonizationMode();
	}
	
	public void rejectAlonePeak() {
		logic.rejectAlonePeak();
	}
	
	public void doAllDbSearchWithIso() {
		logic.doAllDbSearchWithIso();
	}
	
	public void doDbSearchFromFile() {
		logic.doDbSearchFromFile();
	}

	public void doOverwrite() {
		logic.doOverwrite();
	}
	
	/**
	 * Delegates to outputCheckFileWithCompId.
	 */
	public void doOutputCheckFile() {
		logic.outputCheckFileWithCompId();
	}
	
	public void doOutputCheckFileForReSimpleMatch() {
		logic.outputCheckFileForReSimpleMatch();
	}
	
	public void doOutputCheckFileNotGroupedPeaks() {
		logic.outputCheckFileNotGroupedPeaks();
	}
	
	public void doOutputPeakFileIsoEx() {
		logic.outputPeakFileIsoEx();
	}
	
	public void doOutputDbSearchData() {
		logic.outputDbSearchData();
	}
	
	public void doOutputMs2ScanIds() {
		logic.outputMs2ScanIds();
	}
	
	public void doOutputMsnData() {
		logic.outputMsnData();
	}


	public void getMs3Data(File xmlFile, File outFileMs2, File outFileMs3) {
		logic.getMs3Data(xmlFile, outFileMs2, outFileMs3);
	}

	public void getAllMs2Ms3Data() {
		
	}
	/**
	 * Returns the map produced by the logic object as is.
	 */
	public HashMap<ClassPeakGroup, AllMsnData> getAllMs2Data() {
		return logic.getAllMs2Data();
	}
	
	/**
	 * Returns nothing, so any result reaches the caller only through the allMsnData map it is
	 * given or through the logic object's state.
	 */
	public void getAllMs2DataFromXml(HashMap<ClassPeakGroup, AllMsnData> allMsnData,
			File xmlFile,
			double[] marginsForFindPrecursor,
			double factorRt,
			double marginMz,
			double maxMarginRt,
			RtCorrector corr) {
		logic.getAllMsnDataFromXml(allMsnData,
				xmlFile,
				marginsForFindPrecursor,
				factorRt,
				marginMz,
				maxMarginRt,
				corr);
				
	}

	public void doOutputAllMsnData(File outFile, HashMap<ClassPeakGroup, AllMsnData> orgData,
			HashMap<File, String> fileToType) {
		logic.doOutputAllMsnData(outFile, orgData, fileToType);
	}
	
	/**
	 * Static delegation that does not involve the logic object.
	 */
	public void doMsnToFlavonoidSearch(File inFile, File outFile, ParamMsnToFlavonoidSearch paramFS){
		LogicFlavonoidSearch.doMsnToFlavonoidSearch(inFile, outFile, paramFS);
	}

}
