/*
 * Loads detected peaks, scan times and master data for the current analysis, splits the peaks into
 * deconvolution groups, then characterizes each group and writes the results. The steps depend on
 * each other through the shared DataPeakCharact object: getFileData fills masterData and
 * autoRealPeakData, doDeconvolution turns them into peakGroups, and doProcessAllAndOutput reads
 * those groups. For each group, doProcessAllAndOutput removes ghost peaks, runs Characterize, sets
 * averaged values and attaches the searched pairs. It then saves every generated group, the peak
 * data and a tab-separated check file. clearExistingData deletes earlier outputs and the copied
 * adduct settings, so the next run reloads them from the configuration directory.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ExactMassCalc;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPairBaseAndTarget;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

/**
 * The logic layer for peak characterization
 *
 */
public class LogicPeakCharact {
	private ParamMain paramMain = null;
	/**
	 * Peak characterization settings, shared with ParamMain; getDeconvolutionSettingParams
	 * overwrites out-of-range values here in place.
	 */
	private ParamPeakCharact param = null;
	/**
	 * Working data shared across stages: getFileData loads it, doDeconvolution adds peakGroups,
	 * and doProcessAllAndOutput reads and extends it.
	 */
	private DataPeakCharact data = null;

	/**
	 * Constructor
	 */
	public LogicPeakCharact() {
		paramMain = ManagerMain.getInstance().getParamMain();
		param = paramMain.paramPeakCharact;
		data = ManagerMain.getInstance().getDataMain().dataPeakCharact;
	}

	/**
	 * Delete existing peak data.
	 */
	public void clearExistingData() {
		File peakGroupsFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakGroups);
		if(peakGroupsFile.exists()) {
			peakGroupsFile.delete();
		}

		File peakDataFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakData);
		if(peakDataFile.exists()) {
			peakDataFile.delete();
		}

		// Deleting this copy makes the next getSearchItems read the adduct settings from the
		// configuration directory again.
		File adductIonIniFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_adductIonIni);
		if(adductIonIniFile.exists()) {
			adductIonIniFile.delete();
		}
	}

	/**
	 * Run deconvolution
	 */
	public void doDeconvolution() {
		// With no peaks loaded, peakPairs and peakGroups keep whatever they held before.
		if(data.autoRealPeakData == null || data.autoRealPeakData.size() == 0) {
			return;
		}

		// Must run before setData, because it may replace thresholds that are passed in there.
		getDeconvolutionSettingParams();

		/* Deconvolution */
		Deconvolution dcn = new Deconvolution();
		dcn.setData(data.masterData,
				data.autoRealPeakData,
				param.dsMaxDist,
				param.dsMaxPvalueTTest,
				param.dsMinCC,
				param.dsMaxPvalueCC);
		dcn.doThread(0);
		// peakGroups holds sets of indexes into autoRealPeakData, which is how getPartialPeaks
		// reads them.
		data.peakPairs = dcn.getPeakPairs();
		data.peakGroups = dcn.getPeakGroups();
	}

	/**
	 * Set default parameters for deconvolution and peak characterization.
	 */
	private void getDeconvolutionSettingParams() {
		/* Set default parameters for deconvolution */
		double rtWidth = data.masterData[data.masterData.length - 1].getRt() - data.masterData[0].getRt();
		// A negative maximum distance is replaced by the last RT minus the first RT of masterData;
		// e.g. RTs from 0.5 to 30.5 give 30.0. masterData must be non-empty.
		if(param.dsMaxDist < 0) {
			param.dsMaxDist = rtWidth;
		}
		// The p-value thresholds are percentages, so any value outside 0 to 100 is reset to 100.
		if((param.dsMaxPvalueTTest < 0) || (100 < param.dsMaxPvalueTTest)) {
			param.dsMaxPvalueTTest = 100;
		}
		// A correlation cannot be below -1, so lower values are clamped to -1.
		if(param.dsMinCC < -1.0) {
			param.dsMinCC = -1.0;
		}
		if((param.dsMaxPvalueCC < 0) || (100 < param.dsMaxPvalueCC)) {
			param.dsMaxPvalueCC = 100;
		}
	}

	/**
	 * Add margin width for 13C
	 *
	 * @param searchItems
	 */
	private void setFind13CMarginPpm(ArrayList<ClassSearchItem> searchItems, ParamPeakCharact param) {
		// If no item is titled 13C, ret stays this new object, which is not in the list, so the
		// settings below have no effect.
		ClassSearchItem ret = new ClassSearchItem();

		if(searchItems == null) {
			return;
		}

		for(int i = 0; i < searchItems.size(); i++) {
			String title = searchItems.get(i).getTitle();
			// Every item needs a non-null title; the first match wins.
			if(title.equals("13C")) {
				ret = searchItems.get(i);
				break;
			}
		}

		// Changes the item inside searchItems itself, so the caller's list carries the GUI margin
		// instead of the loaded one.
		ret.setMarginMz(param.marginMzFind13C);
		ret.setPpm(param.isPpmFind13C);

		return;
	}

	/**
	 * Run peak characterization
	 */
	public void doProcessAllAndOutput() {
		// Needs groups from doDeconvolution; without them nothing is saved, not even the check
		// file.
		if(data.peakGroups == null || data.peakGroups.size() == 0) {
			return;
		}

		/* Get search items */
		data.searchItems = getSearchItems();
		// Overrides the 13C item's margin and unit loaded from the settings file.
		setFind13CMarginPpm(data.searchItems, param);

		/* Add peakId to autoRealPeakData */
		int peakId = 0;
		// Peak IDs equal list positions (0, 1, 2 ...). outputMIPeakInfo relies on this when it
		// looks up its maps by row counter.
		for(int i = 0; i < data.autoRealPeakData.size(); i++) {
			ClassRealPeakData nowPeak = data.autoRealPeakData.get(i);
			nowPeak.setPeakId(peakId);
			peakId++;
		}

		/* Characterization main */
		Characterize charact = new Characterize(param);
		charact.setSearchItems(data.searchItems);

		data.allPeakGroups = new ArrayList<ClassPeakGroup>();

		for(int i = 0; i < data.peakGroups.size(); i++) {
			/* Get current peaks */
			data.currentGroupPeaks = getPartialPeaks(i);
			// Ghosts are dropped from this group's list and marked invalid on the shared peak
			// objects, so the saved peak data shows them as invalid.
			removeGhostPeaks(data.currentGroupPeaks, param);
			charact.setData(data.masterData, data.currentGroupPeaks);

			/* Run characterize */
			charact.doCharacterize();
			data.peakGroups13c = charact.getPeakGroupsGenerated();

			/* Get pairs of peaks subjected to characterize */
			data.peakPairsCharacterized = charact.getSearchedPeakPairs();

			/* Output results */
			setRtAndMass();
			// Attaches to each generated group every searched pair whose base or target is that
			// group's base peak.
			putCharactersOn13cGroups();

			// Each group records its deconvolution index i and its position j; e.g. the third
			// group generated from deconvolution group 4 gets (4, 2).
			for(int j = 0; j < data.peakGroups13c.size(); j++) {
				data.peakGroups13c.get(j).setDeconvolutionId(i);
				data.peakGroups13c.get(j).setGroupId13c(j);
				data.allPeakGroups.add(data.peakGroups13c.get(j));
			}
		}

		/* Save the PeakGroups and PeakData */
		if(param.isPrintTest) {
			System.out.println("Saving data...");
		}
		File peakGroupsFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakGroups);
		CommonFileIO.saveCharacterizedPeakGroups(data.allPeakGroups, peakGroupsFile);
		File peakDataFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_PeakData);
		CommonFileIO.saveRealPeakData(data.autoRealPeakData, peakDataFile);

		/* Check file output for intensity calibration */
		File checkFile = new File(
				paramMain.outputDir + File.separator
				+ StaticValues.FileName_PeakCharact_CHECK_MIPEAKS
				);
		// Written under outputDir rather than the analysis directory.
		this.outputMIPeakInfo(checkFile);

		return;
	}

	/**
	 * Output intermediate file for intensity calibration
	 * @param outFile file to be created
	 */
	private void outputMIPeakInfo(File outFile) {
		/* Get valid information */
		HashMap<Integer, Integer> idToCharge = new HashMap<>();
		HashMap<Integer, Integer> idToLevel = new HashMap<>();
		HashMap<Integer, Integer> idTo13cGroup = new HashMap<>();

		// Starts at -1 so the first group with two or more peaks gets label 0.
		int countLabel = -1;

		for(int i = 0; i < data.allPeakGroups.size(); i ++) {
			ClassPeakGroup pg = data.allPeakGroups.get(i);
			// Single-peak groups add no entries, so their peaks are printed with charge 0, level 0
			// and group -1.
			if(pg.getPeaks().size() <= 1) {
				continue;
			}

			/* Sort peaks by m/z */
			ArrayList<ClassRealPeakData> pd = pg.getPeaks();
			ClassRealPeakData[] sorted = pd.toArray(new ClassRealPeakData[0]);
			// Ascending m/z gives the lightest peak level 1; e.g. peaks at 300.1, 301.1 and 302.1
			// get levels 1, 2 and 3.
			Arrays.sort(sorted, new Comparator<ClassRealPeakData>(){
				@Override
				public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
					double a = o1.getAveMz();
					double b = o2.getAveMz();

					if(a < b) {
						return -1;
					} else if (a > b) {
						return 1;
					} else {
						return 0;
					}
				}
			});

			/* Store charge, isotope level, and peak group ID for the current peak */
			int count = 1;
			countLabel++;

			// If a peak belongs to several groups, the later group overwrites its entries.
			for(ClassRealPeakData p : sorted) {
				idToCharge.put(p.getPeakId(), p.getCharge());
				idToLevel.put(p.getPeakId(), count);
				idTo13cGroup.put(p.getPeakId(), countLabel);
				count++;
			}
		}

		/* Prepare writer */
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));

			/* Print header */
			out.println(CheckFileRecord.getPrintStringHeader13cLevel());

			// count serves as the peak ID because IDs were assigned by position.
			int count = 0;
			for(ClassRealPeakData pg : data.autoRealPeakData) {
				/* Get values */
				double mass = ExactMassCalc.getGoodIonMassesByMaxIonsInRange(
						paramMain.paramPeakEditor.exactMassCalc_minIonNum,
						pg.getOrgIons());

				int charge = 0;
				int level = 0;
				int group13c = -1;

				if(idToCharge.containsKey(count)) {
					charge = idToCharge.get(count);
				}

				if(idToLevel.containsKey(count)) {
					level = idToLevel.get(count);
				}

				if(idTo13cGroup.containsKey(count)) {
					group13c = idTo13cGroup.get(count);
				}

				/* Output */
				String outStr = "";
				// The columns are tab-separated and must line up with the header, so the empty
				// fields and the fixed FALSE and 0 hold their places.
				outStr += count;
				outStr += "\t";
				outStr += "\t" + pg.getRt();
				outStr += "\t" + mass;
				outStr += "\t" + pg.getIntensity();
				outStr += "\tFALSE";
				outStr += "\t";
				// The validity flag is printed as TRUE or FALSE.
				String valid = pg.isValid() + "";
				outStr += "\t" + valid.toUpperCase();
				outStr += "\t" + level;
				outStr += "\t" + charge;
				outStr += "\t";
				outStr += "\t0";

				// hw is the column 0 difference between rows 2 and 1 of getPeakTops, so that array
				// needs at least three rows.
				double hw = pg.getPeakTops()[2][0] - pg.getPeakTops()[1][0];

				outStr += "\t" + hw;
				outStr += "\t" + pg.getPeakTops()[0][1];
				outStr += "\t" + group13c;

				out.println(outStr);

				count++;
			}
		} catch(IOException e) {
			// An IO failure is only printed; the finally block still closes whatever was written.
			e.printStackTrace();
		} finally {
			if(out != null) {
				out.close();
			}
		}

		return;
	}

	/**
	 * Remove ghost peak
	 *
	 * @param pds
	 * @param param
	 */
	private void removeGhostPeaks(ArrayList<ClassRealPeakData> pds, ParamPeakCharact param) {
		// When removal is off, the group keeps all its peaks unchanged.
		if(!param.isRemoveGhostPeaks) {
			return;
		}

		// param.rt is divided by 60 to convert seconds to minutes before comparing peak RTs; e.g.
		// 6 becomes 0.1.
		final double rtMin = param.rt / 60.0;

		// Besides marking ghosts, estimateGhost reorders pds by descending intensity.
		estimateGhost(pds, param.ppm, param.intRatio, param.cor, rtMin);

		ArrayList<ClassRealPeakData> tmp = new ArrayList<>();

		for(ClassRealPeakData pd : pds) {
			if(!pd.isGhost) {
				tmp.add(pd);
			} else {
				pd.setValid(false);
			}
		}

		// Refills the same list object, so data.currentGroupPeaks holds only the surviving peaks.
		pds.clear();
		pds.addAll(tmp);
	}

	/**
	 * Marks a weaker peak as a ghost of a stronger one. After sorting, each pair i < j has i at
	 * least as intense as j. j is marked when its m/z is within ppm of i's, j/i intensity is at
	 * most intensity, the RT gap is at most rt and the correlation over shared scans is at least
	 * cor. Peaks already marked still act as i for later pairs, and nothing here clears isGhost.
	 */
	public static void estimateGhost(ArrayList<ClassRealPeakData> pds, double ppm, double intensity, double cor, double rt) {
		/* Sort peaks by intensity */
		ClassRealPeakData[] sorted = pds.toArray(new ClassRealPeakData[0]);
		Arrays.sort(sorted, new Comparator<ClassRealPeakData>(){
			@Override
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				double a = o1.getIntensity();
				double b = o2.getIntensity();

				if(a < b) {
					return 1;
				} else if(a > b) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		// The caller's list is reordered in place.
		pds.clear();

		for(ClassRealPeakData rp : sorted){
			pds.add(rp);
		}

		for(int i = 0; i < pds.size() - 1; i++) {
			ClassRealPeakData peakI = pds.get(i);
			double mzI = peakI.getAveMz();
			double rtI = peakI.getRt();
			double intI = peakI.getIntensity();
			ArrayList<ClassIons> ionsI = peakI.getOrgIons();

			for(int j = i + 1; j < pds.size(); j++) {
				ClassRealPeakData peakJ = pds.get(j);
				double mzJ = peakJ.getAveMz();
				double rtJ = peakJ.getRt();
				double intJ = peakJ.getIntensity();
				ArrayList<ClassIons> ionsJ = peakJ.getOrgIons();

				/* m/z difference */
				double difMz = Math.abs(mzJ - mzI) / mzI * 1E06;
				if(ppm < difMz) {
					continue;
				}

				/* Intensity ratio */
				double ratioInt = intJ / intI;
				// Because j is never stronger than i, this ratio is at most 1; equal intensities
				// give exactly 1.
				if(intensity < ratioInt) {
					continue;
				}

				/* Rt difference */
				double difRt = Math.abs(rtJ - rtI);
				if(rt < difRt) {
					continue;
				}

				/* Correlation */
				double[] cors = getCorrelation(ionsI, ionsJ);
				// Peaks that share no scan cannot be compared, so the pair is skipped.
				if(cors == null) {
					continue;
				}

				// A correlation equal to cor also counts as a ghost.
				if(!(cors[0] < cor)) {
					/* Set peak J as a ghost peak */
					peakJ.isGhost = true;
				}
			}
		}
	}

	/**
	 * Get correlation for peaks between two peaks.
	 *
	 * @param ionsA
	 * @param ionsB
	 */
	private static double[] getCorrelation(ArrayList<ClassIons> ionsA, ArrayList<ClassIons> ionsB) {
		// Pools the ions of both peaks by scan ID. A scan is used only when it holds exactly two
		// ions in total, as when each peak has one there. Its first ion goes to inputA and its
		// second to inputB. The cosine correlation comes from LibSakura, and the caller reads only
		// element 0.
		HashMap<Integer, ArrayList<ClassIons>> scanIdToIons = new HashMap<>();
		for(ClassIons ion : ionsA) {
			ArrayList<ClassIons> tmp = new ArrayList<ClassIons>();
			if(scanIdToIons.containsKey(ion.getScanID())) {
				tmp = scanIdToIons.get(ion.getScanID());
			}
			tmp.add(ion);
			scanIdToIons.put(ion.getScanID(), tmp);
		}

		for(ClassIons ion : ionsB) {
			ArrayList<ClassIons> tmp = new ArrayList<ClassIons>();
			if(scanIdToIons.containsKey(ion.getScanID())) {
				tmp = scanIdToIons.get(ion.getScanID());
			}
			tmp.add(ion);
			scanIdToIons.put(ion.getScanID(), tmp);
		}

		/* Extract scans where both peaks exist */
		ArrayList<ArrayList<ClassIons>> pairs = new ArrayList<ArrayList<ClassIons>>();
		for(Integer scanId : scanIdToIons.keySet()) {
			ArrayList<ClassIons> tmp = scanIdToIons.get(scanId);
			// Scans seen by only one peak, or with more than two ions, are dropped.
			if(tmp.size() == 2) {
				pairs.add(tmp);
			}
		}

		// With no usable scan the result is null, which the caller treats as "skip".
		if(pairs.size() == 0) {
			return null;
		}

		/* Calculate correlation */
		double[] inputA = new double[pairs.size()];
		double[] inputB = new double[pairs.size()];

		for(int i = 0; i < pairs.size(); i++) {
			inputA[i] = pairs.get(i).get(0).getIntensity();
			inputB[i] = pairs.get(i).get(1).getIntensity();
		}

		double[] ret = LibSakura.correlationCos(inputA, inputB);
		return ret;
	}

	/**
	 * Add peakPairsCharacterized[j] to peakGroups13c[i].characters
	 *
	 */
	private void putCharactersOn13cGroups() {
		// Null groups leave nothing to attach.
		if(data.peakGroups13c == null) {
			return;
		}

		for(int i = 0; i < data.peakGroups13c.size(); i++) {
			ClassPeakGroup nowGroup = data.peakGroups13c.get(i);
			ClassRealPeakData nowPeak = nowGroup.getBasePeak();

			for(int j = 0; j < data.peakPairsCharacterized.size(); j++) {
				ClassPeakPairBaseAndTarget nowPair = data.peakPairsCharacterized.get(j);
				ClassRealPeakData basePeak = nowPair.getPeakBase();
				ClassRealPeakData targetPeak = nowPair.getPeakTarget();

				/* Add as base peak */
				if(nowPeak == basePeak) {
					// The characters list is created on the first matching pair.
					if(nowGroup.getCharacters() == null) {
						ArrayList<ClassPeakPairBaseAndTarget> newCharacter = new ArrayList<ClassPeakPairBaseAndTarget>();
						newCharacter.add(nowPair);
						nowGroup.setCharacters(newCharacter);
					} else {
						nowGroup.getCharacters().add(nowPair);
					}
				}

				/* Add as target peak */
				if(nowPeak == targetPeak) {
					if(nowGroup.getCharacters() == null) {
						ArrayList<ClassPeakPairBaseAndTarget> newCharacter = new ArrayList<ClassPeakPairBaseAndTarget>();
						newCharacter.add(nowPair);
						nowGroup.setCharacters(newCharacter);
					} else {
						nowGroup.getCharacters().add(nowPair);
					}
				}
			}
		}
	}

	/**
	 * Set averaged Rt, total intensity and mass to each peak groups
	 */
	private void setRtAndMass() {
		for(int i = 0; i < data.peakGroups13c.size(); i++) {
			ArrayList<ClassRealPeakData> tmpPeaks = data.peakGroups13c.get(i).getPeaks();
			double nowRt = 0;
			double totalInt = 0;

			for(int j = 0; j < tmpPeaks.size(); j++) {
				nowRt += tmpPeaks.get(j).getRt();
				totalInt += tmpPeaks.get(j).getIntensity();
			}

			// Average RT is the mean over the group's peaks; e.g. 10.0 and 10.2 give 10.1. A group
			// with no peaks would give NaN here.
			nowRt /= tmpPeaks.size();

			data.peakGroups13c.get(i).setAveRt(nowRt);
			data.peakGroups13c.get(i).setTotalInt(totalInt);
			// The group's mass is taken from its base peak's average m/z.
			data.peakGroups13c.get(i).setMass(data.peakGroups13c.get(i).getAveMzOfBasePeak());
		}
	}

	/**
	 * Get search items
	 */
	private ArrayList<ClassSearchItem> getSearchItems() {
		ArrayList<ClassSearchItem> ret = new ArrayList<>();

		File adductIonFile = new File(paramMain.confDir + File.separator + paramMain.adductIonFileName);
		File adductIonIniFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_adductIonIni);

		// The analysis-directory copy takes precedence; otherwise the configuration file is read
		// and copied there, so later runs reuse the copy.
		if(adductIonIniFile.exists()) {
			ret = CommonFileIO.getSearchItemSettings(adductIonIniFile);
		} else {
			ret = CommonFileIO.getSearchItemSettings(adductIonFile);
			File adductIonIniOut = adductIonIniFile;
			CommonFileIO.saveAdductIonSettings(ret, adductIonIniOut);

			File ionizationModeFile = new File(paramMain.confDir + File.separator + paramMain.ionizationModeFileName);
			File ionizationModeIniFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_ionizationModeIni);

			// The ionization mode copy is made only when both the adduct copy and the mode copy
			// were missing.
			if(!ionizationModeIniFile.exists()) {
				ArrayList<ClassIonizationMode> mode = CommonFileIO.getIonizationMode(ionizationModeFile);
				CommonFileIO.saveIonizationMode(mode, ionizationModeIniFile);
			}
		}

		/* Load the ionization modes and save copies of the settings */
		File ionizationModeIniFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_ionizationModeIni);
		// Both branches read the modes from the analysis-directory copy, which must therefore
		// exist whenever the adduct copy does.
		data.ionizationModes = CommonFileIO.getIonizationMode(ionizationModeIniFile);

		File ionizationModeOutFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_ionizationModeIni);
		File adductIonOutFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_11_adductIonIni);

		// Extra copies of both settings are saved under the _11_ file names next to this stage's
		// outputs.
		CommonFileIO.saveIonizationMode(data.ionizationModes, ionizationModeOutFile);
		CommonFileIO.saveAdductIonSettings(ret, adductIonOutFile);

		return ret;
	}

	/**
	 * Get selected peaks by sets in Tree.
	 *
	 * @param index
	 */
	private ArrayList<ClassRealPeakData> getPartialPeaks(int index) {
		/* Check */
		if(data.peakGroups == null || data.peakGroups.size() == 0) {
			return null;
		}
		if(data.peakGroups.get(index) == null || data.peakGroups.get(index).size() == 0) {
			return null;
		}
		if(data.autoRealPeakData == null || data.autoRealPeakData.size() == 0) {
			return null;
		}

		// Reaching here means groups, the chosen set and the peaks are all non-empty; each check
		// above returns null otherwise.
		TreeSet<Integer> set = data.peakGroups.get(index);
		ArrayList<ClassRealPeakData> ret = new ArrayList<ClassRealPeakData>();

		// Walking all peak indexes returns the peaks in ascending index order; indexes beyond the
		// list are never matched.
		for(int i = 0; i < data.autoRealPeakData.size(); i++) {
			if(set.contains(i)) {
				ret.add(data.autoRealPeakData.get(i));
			}
		}

		return ret;
	}

	/**
	 * Get data from file
	 */
	public void getFileData() {
		File autoRealPeakFile = new File(
				paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_10_RealPeaks
				);
		File scanDataFile = new File(
				paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_01_ScanPoint
				);

		/* Get master data */
		data.masterData = CommonFileIO.getMasterData(paramMain.mainFile);
		// Maps scan IDs to retention times; used below to give each ion its RT.
		data.scanData = CommonFileIO.getScanDataHash(scanDataFile);
		data.autoRealPeakData = CommonFileIO.getRealPeakData(autoRealPeakFile);

		for(int i = 0; i < data.autoRealPeakData.size(); i++) {
			ArrayList<ClassIons> orgIons = data.autoRealPeakData.get(i).getOrgIons();

			for(int j = 0; j < orgIons.size(); j++) {
				int scanId = orgIons.get(j).getScanID();
				// A scan ID missing from the map makes get return null, and unboxing it throws
				// NullPointerException.
				double rt = data.scanData.get(scanId).doubleValue();
				orgIons.get(j).setRt(rt);
			}
		}
	}
}
