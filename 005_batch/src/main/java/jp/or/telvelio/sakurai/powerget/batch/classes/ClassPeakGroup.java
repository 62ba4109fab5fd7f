/*
 * Holds one group of related peaks together with what later stages attach to it: retention time
 * and mass values, isotope ratios, MS2 ion links, database search results and hit counts, UV data,
 * annotation and user flags. Apart from toString, toStringComponentIds, the two base-peak helpers
 * and addDbSearchedData, members only store and return fields. Collections are therefore handed in
 * and out by reference, so a caller that changes a returned list changes this group. The first
 * element of the peak list acts as the base peak. toString writes a sectioned text block, each
 * value under a bracketed header on its own line.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge.AdductLabel;

public class ClassPeakGroup	{

	private int id;									//このピーク群の一意のID
	/**
	 * -1 stays in place until a real id is set, and toString prints it as is.
	 */
	private int deconvolutionId = -1;				//元となったデコンボリューション情報のID

	private int groupId13c = -1;						//13Cグループを考慮したときの一意のID

	/**
	 * Null until setPeaks is called; index 0 is read as the base peak by getBasePeak and
	 * getAveMzOfBasePeak, so the order of this list matters.
	 */
	private ArrayList<ClassRealPeakData> peaks = null;
	private double aveRt = 0;							//平均Rt

	private double mass = 0;							//質量

	private double totalInt = 0;

	private double ratio13C = 0;						//13C/12C比
	private double ratio34S = 0;						//34S/32S比
	private double ratio15N = 0;

	/**
	 * Each entry links a base peak to a target peak under a search item id; toString writes those
	 * three ids per line by calling getPeakBase and getPeakTarget, so both peaks of every entry
	 * must be set before serializing.
	 */
	private ArrayList<ClassPeakPairBaseAndTarget> characters = null;
														//ピーク群に関する特性のベクター

	private int mainMs2IonId = -1;					//このピークグループに主に紐づけられているmainMs2IonId
	/**
	 * Being a TreeSet, it yields its ids in ascending order, which is the order toString writes
	 * them in.
	 */
	private TreeSet<Integer> ms2IonIds = null;		//このピークグループに紐付けられているms2IonIds

	/**
	 * Stays null until setDbSearchedData or addDbSearchedData is called; toString writes one line
	 * per result using each result's own toString.
	 */
	private ArrayList<ClassDBSearchResult> dbSearchedData = null;

	private String memo = "";

	private boolean valid = true;						//このグループが有効か無効か

	private boolean checked = true;						//本当に正しいグループかを判断　つまりチェックマーク

	private boolean fragmentPeak = false;

	private int dbHitsAll;

	private int dbHitsExactmass;
	private int dbHitsExactmass_hr2;

	private int dbHitsKnapsack;

	private int dbHitsKegg;

	private int dbHitsPubchem;

	private int dbHitsKomics;

	private int dbHitsFlavView;

	private int dbHitsLipidMaps;

	private int dbHitsPep1000;

	private int dbHitsHmdb;

	//インメモリのみ
	private HashSet<Integer> ionModeIdsBase;
	/**
	 * Neither the ion mode id sets nor the search item id sets below are written by toString.
	 */
	private HashSet<Integer> ionModeIdsTarget;

	//インメモリのみ
	private HashSet<Integer> searchItemIdsBase;
	private HashSet<Integer> searchItemIdsTarget;

	private String annotation = "";

	private int preferedIonizationMode = -3;

	private String lambdaMax = "";

	private boolean locked = false;

	private String label = "";

	/**
	 * The mass and 13C calculation settings are written by toString as two tab-separated lines;
	 * for example isAutoMassCalc true, massCalcMinIonNum 3, massCalcConfInterval 0.95 and
	 * usedCorrectedMass false give "true\t3\t0.95\tfalse".
	 */
	private boolean isAutoMassCalc;
	private int massCalcMinIonNum;
	private double massCalcConfInterval;
	private boolean usedCorrectedMass;
	private boolean isAutoRatio13cCalc;
	private int ratio13cCalcMinIonNum;
	private double ratio13cCalcConfInterval;
	private double massActual = 0;
	/**
	 * TreeMap keeps its keys in ascending order; this map is not part of the toString output.
	 */
	private TreeMap<Double, Double> ms2Data;     //MS2 Data

	private int generatedFrom = 0;

	private boolean edited = false;

	/**
	 * Starts non-null, but setAnnotationData may store null, in which case toString writes only
	 * the section header.
	 */
	private ClassAnnotationInfoPS annotationData = new ClassAnnotationInfoPS();

	/**
	 * -1 means no id; toString writes the UV section only when this differs from -1 and uvData
	 * holds at least one entry.
	 */
	private int uvDataId = -1;
	private ArrayList<double[]> uvData;

	private boolean selectedForKomics = false;

	private boolean isPmExportChecked = false;
	private boolean isPmExportEdited = false;
	private int pmExportPeakId = 0;

	private int charge = 1;
	private String adductSignature = "";
	/**
	 * Starts non-null and toString calls getSignature on it without a check, so it must not be set
	 * to null before serializing; the [Adduct Signature] section is filled from this object.
	 */
	private AdductLabel adductLabel = new AdductLabel();

	/**
	 * Starts empty; setComponentIds may replace it with null, which toStringComponentIds treats
	 * the same as empty.
	 */
	private ArrayList<Integer> componentIds = new ArrayList<Integer>();

	/**
	 * Sections come out in a fixed order; a null or empty collection still writes its header with
	 * nothing under it, except the UV section, which is left out entirely.
	 */
	public String toString()	{

		// Uses the platform line separator, so the same group gives different line endings on
		// different operating systems.
		String sep = System.getProperty("line.separator");

		String ret = "";
		ret += "[Decnv. Id]" + sep;
		ret += deconvolutionId + sep;

		ret += "[13C Grp. Id]" + sep;
		ret += groupId13c + sep;

		ret += "[Ave Rt.]" + sep;
		ret += aveRt + sep;

		ret += "[mass]" + sep;
		ret += mass + sep;

		ret += "[massActual]" + sep;
		ret += massActual + sep;

		ret += "[Total Int]" + sep;
		ret += totalInt + sep;

		ret += "[Ratio 13C]" + sep;
		ret += ratio13C + sep;

		ret += "[Ratio 34S]" + sep;
		ret += ratio34S + sep;

		ret += "[Ratio 15N]" + sep;
		ret += ratio15N + sep;

		ret += "[Valid]" + sep;
		ret += valid + sep;

		ret += "[Checked]" + sep;
		ret += checked + sep;

		ret += "[Locked]" + sep;
		ret += locked + sep;

		ret += "[ForKomics]" + sep;
		ret += selectedForKomics + sep;

		ret += "[Label]" + sep;
		ret += label + sep;

		ret += "[Annotation]" + sep;
		if (annotationData != null) {
			ret += annotationData.toString() + sep;
		}

		ret += "[Pref. IonizationMode]" + sep;
		ret += preferedIonizationMode + sep;

		ret += "[Lambda Max]" + sep;
		ret += lambdaMax + sep;

		ret += "[Auto Mass Calc]" + sep;
		ret += isAutoMassCalc + "\t" + massCalcMinIonNum + "\t" + massCalcConfInterval + "\t" + usedCorrectedMass + sep;

		ret += "[Auto Ratio 13C Calc]" + sep;
		ret += isAutoRatio13cCalc + "\t" + ratio13cCalcMinIonNum + "\t" + ratio13cCalcConfInterval + sep;

		ret += "[Peaks]" + sep;
		// Peak ids are joined with tabs on one line, e.g. peaks with ids 5, 9 and 12 give
		// "5\t9\t12"; a null or empty list writes no line, so the next header follows directly.
		if (this.peaks != null && this.peaks.size() > 0) {
			ret += this.peaks.get(0).getPeakId();
			if (this.peaks.size() > 1) {
				for (int i = 1; i < this.peaks.size(); i++) {
					ret += "\t" + this.peaks.get(i).getPeakId();
				}
			}
			ret += sep;
		}

		ret += "[Characters]" + sep;
		if (characters != null) {
			for (int i = 0; i < characters.size(); i++) {
				ClassPeakPairBaseAndTarget nowChar = characters.get(i);

				int idB = nowChar.getPeakBase().getPeakId();
				int idT = nowChar.getPeakTarget().getPeakId();
				int idItem = nowChar.getSearchItemId();

				ret += idB + "\t" + idT + "\t" + idItem + sep;
			}
		}

		ret += "[Main MS2 Ion Id]" + sep;
		ret += this.mainMs2IonId + sep;

		ret += "[MS2 Ion Ids]" + sep;
		if (this.ms2IonIds != null && this.ms2IonIds.size() > 0) {
			// The array copy keeps the TreeSet's ascending order, letting the first id be written
			// without a leading tab and the rest with one.
			Integer[] tmp = this.ms2IonIds.toArray(new Integer[0]);
			ret += tmp[0];
			if (tmp.length > 1) {
				for (int i = 1; i < tmp.length; i++) {
					ret += "\t" + tmp[i];
				}
			}
			ret += sep;
		}

		if (this.uvData != null && this.uvData.size() > 0 && this.uvDataId != -1) {
			ret += "[UV Data ID]" + sep;
			ret += this.uvDataId + sep;
		}

		ret += "[DB Searched Data]" + sep;
		if (this.dbSearchedData != null) {
			for (int i = 0; i < this.dbSearchedData.size(); i++) {
				ret += this.dbSearchedData.get(i).toString() + sep;
			}
		}

		ret += "[Memo]" + sep;
		ret += memo + sep;

		ret += "[Generated From]" + sep;
		ret += generatedFrom + sep;

		ret += "[Charge]" + sep;
		ret += charge + sep;

		ret += "[Adduct Signature]" + sep;
		ret += adductLabel.getSignature() + sep;

		ret += "[Component ID]" + sep;
		// Component ids go out comma-separated, unlike the tab-separated peak and MS2 ids above.
		ret += toStringComponentIds() + sep;

		return ret;
	}

	/**
	 * Joins component ids with commas in list order, keeping duplicates; e.g. [4, 10, 2] gives
	 * "4,10,2", and a null or empty list gives the empty string.
	 */
	public String toStringComponentIds() {
		String cids = "";
		if (componentIds != null && componentIds.size() > 0) {
			for (Integer id: componentIds) {
				// The comma goes before every id except the first, which is detected by the result
				// still being empty.
				if (!cids.equals(""))
					cids += ",";
				cids += id;
			}
			return cids;
		}
		return cids;
	}

	/**
	 * Returns the average m/z of the first peak, or -1 when the peak list is null or empty, so
	 * callers must treat -1 as no value.
	 */
	public double getAveMzOfBasePeak()	{

		if (peaks != null && peaks.size() > 0)
			return peaks.get(0).getAveMz();
		else
			return -1;

	}

	/**
	 * Same rule as getAveMzOfBasePeak but signals the missing case with null instead of -1.
	 */
	public ClassRealPeakData getBasePeak()	{

		if (peaks != null && peaks.size() > 0)
			return peaks.get(0);
		else
			return null;

	}

	public double getAveRt() {
		return aveRt;
	}

	public void setAveRt(double aveRt) {
		this.aveRt = aveRt;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDeconvolutionId() {
		return deconvolutionId;
	}

	public void setDeconvolutionId(int deconvolutionId) {
		this.deconvolutionId = deconvolutionId;
	}

	public int getGroupId13c() {
		return groupId13c;
	}

	public void setGroupId13c(int groupId) {
		this.groupId13c = groupId;
	}

	public int getMainMs2IonId() {
		return mainMs2IonId;
	}

	public void setMainMs2IonId(int mainMs2IonId) {
		this.mainMs2IonId = mainMs2IonId;
	}

	public double getMass() {
		return mass;
	}

	public void setMass(double mass) {
		this.mass = mass;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Returns the stored set itself, so changes made by the caller appear in this group and in
	 * toString.
	 */
	public TreeSet<Integer> getMs2IonIds() {
		return ms2IonIds;
	}

	public void setMs2IonIds(TreeSet<Integer> ms2IonIds) {
		this.ms2IonIds = ms2IonIds;
	}

	/**
	 * Returns the stored list itself; reordering it changes which peak getBasePeak reports.
	 */
	public ArrayList<ClassRealPeakData> getPeaks() {
		return peaks;
	}

	public void setPeaks(ArrayList<ClassRealPeakData> peaks) {
		this.peaks = peaks;
	}

	public double getRatio13C() {
		return ratio13C;
	}

	public void setRatio13C(double ratio13C) {
		this.ratio13C = ratio13C;
	}

	public double getRatio15N() {
		return ratio15N;
	}

	public void setRatio15N(double ratio15n) {
		ratio15N = ratio15n;
	}

	public double getRatio34S() {
		return ratio34S;
	}

	public void setRatio34S(double ratio34s) {
		ratio34S = ratio34s;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public ArrayList<ClassPeakPairBaseAndTarget> getCharacters() {
		return characters;
	}

	public void setCharacters(ArrayList<ClassPeakPairBaseAndTarget> characters) {
		this.characters = characters;
	}

	public HashSet<Integer> getIonModeIdsBase() {
		return ionModeIdsBase;
	}

	public void setIonModeIdsBase(HashSet<Integer> ionModeIdsBase) {
		this.ionModeIdsBase = ionModeIdsBase;
	}
	public HashSet<Integer> getIonModeIdsTarget() {
		return ionModeIdsTarget;
	}

	public void setIonModeIdsTarget(HashSet<Integer> ionModeIdsTarget) {
		this.ionModeIdsTarget = ionModeIdsTarget;
	}
	public double getTotalInt() {
		return totalInt;
	}

	public void setTotalInt(double totalInt) {
		this.totalInt = totalInt;
	}

	public HashSet<Integer> getSearchItemIdsBase() {
		return searchItemIdsBase;
	}

	public void setSearchItemIdsBase(HashSet<Integer> searchItemIdsBase) {
		this.searchItemIdsBase = searchItemIdsBase;
	}
	public HashSet<Integer> getSearchItemIdsTarget() {
		return searchItemIdsTarget;
	}

	public void setSearchItemIdsTarget(HashSet<Integer> searchItemIdsTarget) {
		this.searchItemIdsTarget = searchItemIdsTarget;
	}

	public boolean isFragmentPeak() {
		return fragmentPeak;
	}

	public void setFragmentPeak(boolean fragmentPeak) {
		this.fragmentPeak = fragmentPeak;
	}

	public ArrayList<ClassDBSearchResult> getDbSearchedData() {
		return dbSearchedData;
	}

	public void setDbSearchedData(ArrayList<ClassDBSearchResult> dbSearchedData) {
		this.dbSearchedData = dbSearchedData;
	}

	/**
	 * Appends instead of replacing, creating the list on first use so repeated calls accumulate
	 * results; a null argument makes ArrayList.addAll throw NullPointerException, after an empty
	 * list may already have been created.
	 */
	public void addDbSearchedData(ArrayList<ClassDBSearchResult> dbSearchedData) {

		if (this.dbSearchedData == null)
			this.dbSearchedData = new ArrayList<ClassDBSearchResult>();

		this.dbSearchedData.addAll(dbSearchedData);
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public boolean isAutoMassCalc() {
		return isAutoMassCalc;
	}

	public void setAutoMassCalc(boolean isAutoMassCalc) {
		this.isAutoMassCalc = isAutoMassCalc;
	}

	public boolean isAutoRatio13cCalc() {
		return isAutoRatio13cCalc;
	}

	public void setAutoRatio13cCalc(boolean isAutoRatio13cCalc) {
		this.isAutoRatio13cCalc = isAutoRatio13cCalc;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLambdaMax() {
		return lambdaMax;
	}

	public void setLambdaMax(String lambdaMax) {
		this.lambdaMax = lambdaMax;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public double getMassCalcConfInterval() {
		return massCalcConfInterval;
	}

	public void setMassCalcConfInterval(double massCalcConfInterval) {
		this.massCalcConfInterval = massCalcConfInterval;
	}

	public int getMassCalcMinIonNum() {
		return massCalcMinIonNum;
	}

	public void setMassCalcMinIonNum(int massCalcMinIonNum) {
		this.massCalcMinIonNum = massCalcMinIonNum;
	}

	public int getPreferedIonizationMode() {
		return preferedIonizationMode;
	}

	public void setPreferedIonizationMode(int preferedIonizationMode) {
		this.preferedIonizationMode = preferedIonizationMode;
	}

	public double getRatio13cCalcConfInterval() {
		return ratio13cCalcConfInterval;
	}

	public void setRatio13cCalcConfInterval(double ratio13cCalcConfInterval) {
		this.ratio13cCalcConfInterval = ratio13cCalcConfInterval;
	}

	public int getRatio13cCalcMinIonNum() {
		return ratio13cCalcMinIonNum;
	}

	public void setRatio13cCalcMinIonNum(int ratio13cCalcMinIonNum) {
		this.ratio13cCalcMinIonNum = ratio13cCalcMinIonNum;
	}

	public int getDbHitsAll() {
		return dbHitsAll;
	}

	public void setDbHitsAll(int dbHitsAll) {
		this.dbHitsAll = dbHitsAll;
	}

	public int getDbHitsExactmass() {
		return dbHitsExactmass;
	}

	public void setDbHitsExactmass(int dbHitsExactmass) {
		this.dbHitsExactmass = dbHitsExactmass;
	}

	public int getDbHitsKegg() {
		return dbHitsKegg;
	}

	public void setDbHitsKegg(int dbHitsKegg) {
		this.dbHitsKegg = dbHitsKegg;
	}

	public int getDbHitsKnapsack() {
		return dbHitsKnapsack;
	}

	public void setDbHitsKnapsack(int dbHitsKnapsack) {
		this.dbHitsKnapsack = dbHitsKnapsack;
	}

	public int getDbHitsPubchem() {
		return dbHitsPubchem;
	}

	public void setDbHitsPubchem(int dbHitsPubchem) {
		this.dbHitsPubchem = dbHitsPubchem;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getMassActual() {
		return massActual;
	}

	public void setMassActual(double massActual) {
		this.massActual = massActual;
	}

	public TreeMap<Double, Double> getMs2Data() {
		return ms2Data;
	}

	public void setMs2Data(TreeMap<Double, Double> ms2Data) {
		this.ms2Data = ms2Data;
	}

	public int getGeneratedFrom() {
		return generatedFrom;
	}

	public void setGeneratedFrom(int generatedFrom) {
		this.generatedFrom = generatedFrom;
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public int getDbHitsKomics() {
		return dbHitsKomics;
	}

	public void setDbHitsKomics(int dbHitsKomics) {
		this.dbHitsKomics = dbHitsKomics;
	}

	public boolean isUsedCorrectedMass() {
		return usedCorrectedMass;
	}

	public void setUsedCorrectedMass(boolean usedCorrectedMass) {
		this.usedCorrectedMass = usedCorrectedMass;
	}

	public ClassAnnotationInfoPS getAnnotationData() {
		return annotationData;
	}

	public void setAnnotationData(ClassAnnotationInfoPS annotationData) {
		this.annotationData = annotationData;
	}

	public ArrayList<double[]> getUvData() {
		return uvData;
	}

	public void setUvData(ArrayList<double[]> uvData) {
		this.uvData = uvData;
	}

	public int getUvDataId() {
		return uvDataId;
	}

	public void setUvDataId(int uvDataId) {
		this.uvDataId = uvDataId;
	}

	public boolean isSelectedForKomics() {
		return selectedForKomics;
	}

	public void setSelectedForKomics(boolean selectedForKomics) {
		this.selectedForKomics = selectedForKomics;
	}

	public int getDbHitsFlavView() {
		return dbHitsFlavView;
	}

	public void setDbHitsFlavView(int dbHitsFlavView) {
		this.dbHitsFlavView = dbHitsFlavView;
	}

	public int getDbHitsLipidMaps() {
		return dbHitsLipidMaps;
	}

	public void setDbHitsLipidMaps(int dbHitsLipidMaps) {
		this.dbHitsLipidMaps = dbHitsLipidMaps;
	}

	public int getDbHitsPep1000() {
		return dbHitsPep1000;
	}

	public void setDbHitsPep1000(int dbHitsPep1000) {
		this.dbHitsPep1000 = dbHitsPep1000;
	}

	public boolean isPmExportChecked() {
		return isPmExportChecked;
	}

	public void setPmExportChecked(boolean isPmExportChecked) {
		this.isPmExportChecked = isPmExportChecked;
	}

	public boolean isPmExportEdited() {
		return isPmExportEdited;
	}

	public void setPmExportEdited(boolean isPmExportEdited) {
		this.isPmExportEdited = isPmExportEdited;
	}

	public int getPmExportPeakId() {
		return pmExportPeakId;
	}

	public void setPmExportPeakId(int pmExportPeakId) {
		this.pmExportPeakId = pmExportPeakId;
	}

	public int getDbHitsExactmass_hr2() {
		return dbHitsExactmass_hr2;
	}

	public void setDbHitsExactmass_hr2(int dbHitsExactmass_hr2) {
		this.dbHitsExactmass_hr2 = dbHitsExactmass_hr2;
	}

	public int getDbHitsHmdb() {
		return dbHitsHmdb;
	}

	public void setDbHitsHmdb(int dbHitsHmdb) {
		this.dbHitsHmdb = dbHitsHmdb;
	}

	public int getCharge() {
		return charge;
	}

	public void setCharge(int charge) {
		this.charge = charge;
	}

	public AdductLabel getAdductLabel() {
		return this.adductLabel;
	}

	public void setAdductLabel(AdductLabel adductLabel) {
		this.adductLabel = adductLabel;
	}

	public ArrayList<Integer> getComponentIds() {
		return componentIds;
	}

	/**
	 * Null is accepted here, and toStringComponentIds then returns the empty string.
	 */
	public void setComponentIds(ArrayList<Integer> componentIds) {
		this.componentIds = componentIds;
	}

	public String getAdductSignature() {
		return adductSignature;
	}

	public void setAdductSignature(String adductSignature) {
		this.adductSignature = adductSignature;
	}
}
