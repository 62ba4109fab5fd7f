/*
 * Static routines that turn per-sample peak lists into cross-sample alignments, then annotate and
 * export them. Peak-to-peak relations are read from match tables (getRelations) and pruned, one
 * sample pair at a time, of crossing, ambiguous and zero-best-hit links (removeRedundantOneWays).
 * The surviving relations are grouped into connected sets, split until no sample repeats
 * (getAlignment), and built into Alignment rows whose peak list has one slot per entry of the
 * samples list, null where a sample has no peak. Later steps fill fields on those Alignment, Peak,
 * Sample and Relation objects in place: per-sample RT offsets, re-detected or recovered peaks,
 * redundancy and isotope charge, 34S and doubled-13C partners, and merged MS/n spectra. Some steps
 * rely on earlier ones: re-detection reads the DifRt entries from getDifRts and expects
 * checkFileRecords sorted by RT, as setCheckPeakData leaves them. Results are written as
 * tab-separated text, and progress and diagnostics go to standard output.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.LogicMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.ManagerMsnSelect;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Correlation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.PeakDetector;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ExactMassCalc;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.AlignGroup;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.AlignPair;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Alignment;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.DataAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.DifRt;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.IsoDif;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Peak;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Relation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.Relations;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.LogicSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.ParamSimpleMatch;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.entity.ValueIndex;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.util.graph.AEdge;
import jp.or.telvelio.sakurai.util.graph.Graph;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * Has no fields; every method is static and works on the objects passed in, so two calls on the
 * same lists see each other's changes.
 */
public class LogicSimpleAlign {

	/**
	 * Prints a tab-separated peak id and strComponentIds for each non-null peak and changes no
	 * data; count is tested after it is incremented, so output stops after 201 alignments.
	 */
	public static void attachComponentInfo(
			ArrayList<Sample> samples,
			ArrayList<Alignment> alignments) {
		int count = 0;
		for (Alignment al : alignments) {
			for (Peak pk : al.peaks) {
				if (pk == null)
					continue;
				System.out.println(pk.id + "\t" + pk.info.strComponentIds);
			}
			count++;
			if (count > 200)
				break;
		}
	}

	/**
	 * Reads the RT and ppm margins from the find34SPeak settings and applies them to the samples
	 * and alignments held in alignedData.
	 */
	public static void attach34SDetection(
			DataAlign alignedData,
			ParamAlign param,
			File sampleFile) {
		attach34SDetection(
				alignedData.samples,
				alignedData.alignments,
				sampleFile,
				param.find34SPeak_marginRtSec,
				param.find34SPeak_marginMzPpm);
	}
	
	/**
	 * Flags each aligned peak that has a heavier partner in its sample's full peak list at the
	 * mass gap of one 34S-for-32S swap or of two 13C-for-12C swaps. It also counts flagged peaks
	 * per alignment in numPeakWith34S1 and numPeakWith13C2. A partner must lie within marginRtSec
	 * in retention time and within marginMzPpm of the expected gap, measured relative to the
	 * aligned peak's mass.
	 */
	public static void attach34SDetection(
			ArrayList<Sample> samples,
			ArrayList<Alignment> alignments,
			File sampleFile,
			double marginRtSec,
			double marginMzPpm) {
		// sampleFile is resolved into one peak file per sample name; samples with no entry get no
		// record list, so their peaks finish with both flags false.
		HashMap<String, File> allPeakFiles =
				LogicMsnSelect.getSampleFiles(sampleFile);
		HashMap<Sample, ArrayList<CheckFileRecord>> sampleToAllPeak =
				new HashMap<Sample, ArrayList<CheckFileRecord>>();
		for (Sample sample : samples) {
			if (allPeakFiles.containsKey(sample.name)) {
				File file = allPeakFiles.get(sample.name);
				ArrayList<CheckFileRecord> peaks =
						LogicSimpleMatch.getCheckFileData(file, true);
				sampleToAllPeak.put(sample, peaks);
			}
		}
		MfCalculator mfcalc = new MfCalculator();
		// Both gaps come from the same MfCalculator isotope table; the carbon gap is doubled so
		// that both targets sit about two mass units above the peak and are tested against the
		// same candidate records.
		double difS = mfcalc.getIsotopeWeight("34S") - mfcalc.getIsotopeWeight("32S");
		double difC = (mfcalc.getIsotopeWeight("13C") - mfcalc.getIsotopeWeight("12C")) * 2;
		// Turns ppm into a fraction so it can be compared with the deviation divided by mass: with
		// 5 ppm and a peak at m/z 500, a candidate passes when its gap is within 0.0025 of the
		// expected gap.
		double marginMz = marginMzPpm / 1000000.0;
		for (Alignment al : alignments) {
			// Counters are reset per alignment, so calling this again recomputes them instead of
			// adding to earlier results.
			al.numPeakWith34S1 = 0;
			al.numPeakWith13C2 = 0;
			for (Peak peak : al.peaks) {
				if (peak == null)
					continue;
				ArrayList<CheckFileRecord> recs = sampleToAllPeak.get(peak.sample);
				double mass = peak.info.mass;
				double rt = peak.info.rt;
				// Flags are cleared before the missing-data check, so a peak from a sample without
				// records ends up false instead of keeping an older value.
				peak.with34S1 = false;
				peak.with13C2 = false;
				if (recs == null)
					continue;
				for (CheckFileRecord rc : recs) {
					// The whole record list is scanned and records outside the RT margin are
					// skipped; nothing here relies on the list's order.
					double difRt = Math.abs(rc.rt - rt);
					if (difRt > marginRtSec)
						continue;
					double difMs= rc.mass - mass;
					// Only records heavier than the aligned peak can be its partners.
					if (difMs < 0)
						continue;
					// Once a flag is set it is not tested again, and the loop ends early when both
					// flags are found.
					if (!peak.with34S1) {
						double difSNow = Math.abs(difMs - difS);
						double marginNow = difSNow / mass;
						if (marginNow < marginMz)
							peak.with34S1 = true;
					}
					if (!peak.with13C2) {
						double difCNow = Math.abs(difMs - difC);
						double marginNow = difCNow / mass;
						if (marginNow < marginMz)
							peak.with13C2 = true;
					}
					if (peak.with34S1 && peak.with13C2)
						break;
				}
				if (peak.with34S1) {
					al.numPeakWith34S1++;
				}
				if (peak.with13C2) {
					al.numPeakWith13C2++;
				}
			}
		}
	}

	/**
	 * Reads the RT, ppm, repeat, charge, FWHM and overlap settings from the findIsotopeAlignment
	 * group of ParamAlign.
	 */
	public static void attachIsoMaxCharge(
			ArrayList<Alignment> alignments,
			ParamAlign param) {
		attachIsoMaxCharge(
				alignments,
				param.findIsotopeAlignment_marginRtSec,
				param.findIsotopeAlignment_marginMzPpm,
				param.findIsotopeAlignment_maxRepeatNum,
				param.findIsotopeAlignment_maxCharge,
				param.findIsotopeAlignment_factorFWHM,
				param.findIsotopeAlignment_minFWHMSec,
				param.findIsotopeAlignment_maxFWHMSec,
				param.findIsotopeAlignment_limitOverlapRate);
	}

	/**
	 * Links alignments whose mean m/z values differ by k 13C steps at charge l (k up to maxRep, l
	 * up to maxCharge) when their mean RTs lie within tolRtSec. The links form a graph whose edges
	 * (AlignPair) collect every matching (k, l) and an RT overlap score. The graph is split into
	 * subgraphs with limitOverlapRate, and each alignment in a subgraph gets isoMaxCharge from the
	 * edge to its most intense neighbour.
	 */
	public static void attachIsoMaxCharge(
			ArrayList<Alignment> alignments,
			double tolRtSec,
			double tolMzPpm,
			int maxRep,
			int maxCharge,
			double factorFWHM,
			double minFWHMSec,
			double maxFWHMSec,
			double limitOverlapRate) {
		// Labels record each alignment's position in the caller's order as a string, before the
		// local re-sort; the caller's list keeps its order because sortAlignmentByRt returns a new
		// list.
		int label = 0;
		for (Alignment al : alignments) {
			al.label = label+"";
			label++;
		}
		alignments = sortAlignmentByRt(alignments);
		MfCalculator mfcalc = new MfCalculator();
		double difC = mfcalc.getIsotopeWeight("13C") - mfcalc.getIsotopeWeight("12C");
		// FWHM limits arrive in seconds and are converted to minutes before they are passed to
		// getOverlapRtScore with the mean RTs.
		double minFWHM = minFWHMSec / 60.0;
		double maxFWHM = maxFWHMSec / 60.0;
		Graph graph = new Graph();
		// Because the list is RT-sorted, the inner loop can stop at the first partner past
		// tolRtSec; j starts at i, so each alignment is also tested against itself.
		for (int i = 0; i < alignments.size() - 1; i++) {
			Alignment alA = alignments.get(i);
			for (int j = i; j < alignments.size(); j++) {
				Alignment alB = alignments.get(j);
				double difRt = Math.abs(alA.averageRt - alB.averageRt);
				// Mean RT is in minutes; the difference is turned into seconds to compare with
				// tolRtSec, e.g. 0.05 min becomes 3 s.
				difRt *= 60.0;
				if (difRt < tolRtSec) {
					boolean found = false;
					// Every charge and repeat count is tried, so one pair may match several (k, l)
					// combinations, and all of them are stored.
					for (int l = 1; l <= maxCharge; l++) {
						double nowDifC = difC / l;
						for (int k = 1; k <= maxRep; k++) {
							// This matches when alA and alB differ by k isotope steps at
							// charge l. Example: difC is about 1.00336, so k 1 and l 2 expect a
							// gap near 0.5017; at m/z 500 and 5 ppm the allowed error is 0.0025.
							double difMz = Math.abs(Math.abs(alA.averageMz - alB.averageMz) - k * nowDifC);
							// The absolute error is expressed in ppm of alA's mean m/z before it
							// is compared with tolMzPpm.
							difMz = difMz / alA.averageMz * 1000000.0;
							if (difMz < tolMzPpm) {
								// An existing edge is reused so that all (k, l) matches for the
								// same two alignments accumulate on one AlignPair; the getIsoDif
								// check keeps any (k, l) from being stored twice.
								AlignPair pair = (AlignPair) Graph.getEdgeByNodes(alA, alB, graph.edges);
								if (pair == null)
									pair = new AlignPair();
								if (pair.getIsoDif(k, l) == null) {
									graph.addEdge(alA, alB, pair);
									pair.isoDifs.add(new IsoDif(k, l));
									// The overlap score depends only on the two alignments, so
									// recomputing it for each new (k, l) gives the same value.
									pair.overlapRate =
											LogicSimpleMatch.getOverlapRtScore(
													alA.averageRt, alA.averageFwhm,
													alB.averageRt, alB.averageFwhm,
													factorFWHM, minFWHM, maxFWHM);
								}
							}
						}
					}
				}
				// Ends the inner scan once partners are later than the tolerance; with RT-sorted
				// input no later j can match.
				if (tolRtSec < difRt)
					break;
			}
		}
		// Prints the edge count and, after splitting, the number of subgraphs as progress output.
		System.out.println(graph.edges.size());
		HashSet<HashSet<AEdge>> subGraphs =
				graph.getSubGraphs(limitOverlapRate);
		System.out.println(subGraphs.size());
		ArrayList<Alignment> multis = new ArrayList<Alignment>();
		for (HashSet<AEdge> set : subGraphs) {
			Alignment[] array =
					Graph.getNodes(set).toArray(new Alignment[0]);
			// Nodes of each subgraph are visited in ascending mean m/z; each one's value comes
			// only from its own edges, so the order does not change the charges assigned.
			Arrays.sort(array, new Comparator<Alignment>(){
				public int compare(Alignment o1, Alignment o2) {
					double a = o1.averageMz;
					double b = o2.averageMz;
					if (a < b)
						return -1;
					else if (a > b)
						return 1;
					else
						return 0;
				}});
			for (Alignment al : array) {
				HashSet<AEdge> es =
						Graph.getEdgesByNode(al, set);
				// On equal averageIntensity the first edge met in the set's iteration order wins.
				int maxCharge2 = 0;
				Alignment maxAl = null;
				// the charge is taken from the edge to the most intense partner
				for (AEdge e : es) {
					AlignPair ap = (AlignPair) e;
					Alignment alB = ap.getPair(al);
					if (maxAl == null ||
							maxAl.averageIntensity < alB.averageIntensity) {
						maxAl = alB;
						maxCharge2 = ap.getMaxCharge();
					}
				}
				// Alignments that belong to no subgraph are not touched here and keep their
				// earlier isoMaxCharge.
				al.isoMaxCharge = maxCharge2;
				multis.add(al);
			}
		}
	}

	/**
	 * Reads the RT and ppm margins from the findAlignmentRedundancy settings.
	 */
	public static void attachAlignmentRedundancy(
			ArrayList<Alignment> alignments,
			ParamAlign param) {
		attachAlignmentRedundancy(
				alignments,
				param.findAlignmentRedundancy_marginRtSec,
				param.findAlignmentRedundancy_marginMzPpm);
	}

	/**
	 * Marks alignments that crowd together in RT and m/z. Each alignment is placed in a group, and
	 * members of groups with more than one alignment get overlapNum set to that group size; a
	 * count table of group sizes is printed first.
	 */
	public static void attachAlignmentRedundancy(
			ArrayList<Alignment> alignments,
			double tolRtSec,
			double tolMzPpm) {
		// Sorting by descending intensity makes the strongest alignments seed the groups, because
		// getNearPeaks puts each alignment into the first group that accepts it.
		alignments = sortAlignmentByIntensity(alignments);
		ArrayList<AlignGroup> alGroups = getNearPeaks(alignments, tolRtSec, tolMzPpm);
		System.out.println("AlignGroups: " + alGroups.size());
		HashMap<Integer, HashSet<AlignGroup>> numToAlGroup =
				getMapNumToAlGroup(alGroups);
		System.out.println("Overlap Degree\t#Alignment");
		for (Integer num : numToAlGroup.keySet()) {
			System.out.println(num + "\t" + numToAlGroup.get(num).size());
		}
		// Alignments left alone in a group are absent from the map, so their overlapNum is not
		// written and keeps its previous value.
		for (Integer num : numToAlGroup.keySet()) {
			for (AlignGroup ag : numToAlGroup.get(num)) {
				for (Alignment al : ag.members) {
					al.overlapNum = num;
				}
			}
		}
	}
	
	/**
	 * Prepares every non-empty MS/n spectrum of every sample for comparison. className becomes the
	 * sample name, and ionsRounded is rebuilt from the raw ions by rounding and then, in order,
	 * precursor removal, relative cutoff, absolute cutoff and top-N trimming. A zero or negative
	 * setting skips its step; rounding always runs.
	 */
	public static void makeRoundMsnData(
			ArrayList<Sample> samples,
			int roundDecimal,
			int roundDecimalPrecursor,
			double cutoffIntRatio,
			double cutoffIntAbs,
			int numTopIons) {

		for (Sample sa : samples) {
			for (PeakMS pk : sa.msnPeaks) {
				for (MsnMS msn : pk.spectra) {
					// Spectra with no ions keep their previous className and ionsRounded.
					if (msn.ions.size() == 0)
						continue;
					msn.className = sa.name;
					msn.ionsRounded =
							LogicMsnSelect.getRoundedIons(msn.ions, roundDecimal);
					// Each filter takes the previous ionsRounded, so the order fixes the result;
					// for example, the top-N trim sees only ions that passed both intensity
					// cutoffs.
					if (roundDecimalPrecursor > 0) {
						msn.ionsRounded =
								LogicMsnSelect.removePrecursorIon(
										msn.ionsRounded,
										msn.precursorMass,
										roundDecimalPrecursor);
					}
					if (cutoffIntRatio > 0) {
						msn.ionsRounded =
								LogicMsnSelect.removeWeakIonsRatio(msn.ionsRounded, cutoffIntRatio);
					}
					if (cutoffIntAbs > 0) {
						msn.ionsRounded =
								LogicMsnSelect.removeWeakIonsAbsolute(msn.ionsRounded, cutoffIntAbs);
					}
					if (numTopIons > 0) {
						msn.ionsRounded =
								LogicMsnSelect.remainTopIons(msn.ionsRounded, numTopIons);
					}
				}
			}
		}
	}
	
	/**
	 * For each sample named in the map, loads its MS/n peaks and rebuilds idToPeakMS keyed by peak
	 * id, where a later duplicate id overwrites the earlier entry. Samples not in the map keep
	 * their previous MS/n fields.
	 */
	public static void attachMsnData(
			ArrayList<Sample> samples,
			HashMap<String, File> nameToBestMsnFile) {

		for (Sample sa : samples) {
			if (nameToBestMsnFile.containsKey(sa.name)) {
				sa.msnFile = nameToBestMsnFile.get(sa.name);
				sa.msnPeaks = LogicMsnSelect.loadMsnData(sa.msnFile);
				sa.idToPeakMS = new HashMap<String, PeakMS>();
				for (PeakMS pk : sa.msnPeaks) {
					sa.idToPeakMS.put(pk.id, pk);
				}
			}
		}
	}
	
	/**
	 * Renumbers each alignment's merged MS/n peak with its 1-based position in the array and saves
	 * those peaks with the given filters. count also advances past alignments without an
	 * averagePeak, so ids follow array positions (e.g. 1, 2, 4 when the third has none); passing
	 * the array from outputAlignment makes the ids match its No column.
	 */
	public static void outputBestMsn(
			Alignment[] alignments,
			HashMap<Integer, MsnFilter> filters,
			File outFile) {

		ArrayList<PeakMS> peakMss = new ArrayList<PeakMS>();
		int count = 1;
		for (Alignment al : alignments) {
			if (al.averagePeak != null) {
				al.averagePeak.id = count+"";
				peakMss.add(al.averagePeak);
			}
			count++;
		}
		LogicMsnSelect.saveMsnDataBest(
				peakMss,
				outFile,
				filters);
		
	}
	
	/**
	 * Visits the alignments in RT order and pools the MS/n spectra of each one's peaks into
	 * averagePeak, then cleans each spectrum's ions with the attachBestMsn settings. It picks the
	 * best MS2 spectrum with findTheBestMs2Peak, links precursor and product spectra, and lets
	 * findTheBestMsnPeak2 search onward from the chosen MS2. An averagePeak kept from an earlier
	 * call is reused, and further spectra are appended to it.
	 */
	public static void setBestMsn(
			ArrayList<Alignment> alignments,
			int corType,
			ParamAlign param) {

		Alignment[] array = getSortedAlignmentArray(alignments);
		// count only advances for alignments that receive an averagePeak, so new ids are 0-based
		// over those alignments; outputBestMsn later overwrites them.
		int count = 0;
		for (Alignment al : array) {
			for (Peak p : al.peaks)	{
				if (p == null)
					continue;
				if (p.infoMs != null) {
					if (al.averagePeak == null) {
						al.averagePeak = new PeakMS();
						al.averagePeak.id = count+"";
						al.averagePeak.intensity = al.averageIntensity;
						al.averagePeak.mass = al.averageMz;
						al.averagePeak.rt = al.averageRt;
						// The spectra list is emptied on creation so the pool holds only spectra
						// from this alignment's peaks.
						al.averagePeak.spectra.clear();
					}
					al.averagePeak.spectra.addAll(p.infoMs.spectra);
				}
			}
			if (al.averagePeak != null) {
				int maxMassLevel = 0;
				for (MsnMS msn : al.averagePeak.spectra) {
					if (msn.ions.size() == 0)
						continue;
					// className is set to the averagePeak id, replacing the sample name that
					// makeRoundMsnData may have set.
					msn.className = al.averagePeak.id;
					msn.ionsRounded =
							LogicMsnSelect.getRoundedIons(
									msn.ions,
									param.attachBestMsn_roundDecimal);
					msn.ionsRounded =
							LogicMsnSelect.removePrecursorIon(
									msn.ionsRounded,
									msn.precursorMass,
									param.attachBestMsn_roundDecimalPrecursor);
					msn.ionsRounded =
							LogicMsnSelect.removeWeakIonsRatio(
									msn.ionsRounded,
									param.attachBestMsn_cutoffIntRatio);
					msn.ionsRounded =
							LogicMsnSelect.remainTopIons(
									msn.ionsRounded,
									param.attachBestMsn_numTopIons);
					// The absolute cutoff is applied to MS2 spectra only, and after top-N
					// trimming, so an MS2 spectrum can end with fewer than
					// attachBestMsn_numTopIons ions.
					int level = msn.getMsLevelAsInteger();
					if (level == 2)
						msn.ionsRounded =
								LogicMsnSelect.removeWeakIonsAbsolute(
										msn.ionsRounded,
										param.attachBestMsn_cutoffIntAbs);
					if (maxMassLevel < level)
						maxMassLevel = level;
				}
				// Picks the base MS2 spectrum among the pooled spectra using the correlation type
				// and matcher; when none is chosen baseMs2 stays null and the onward search is
				// skipped.
				LogicMsnSelect.findTheBestMs2Peak(
						al.averagePeak,
						corType,
						param.attachBestMsn_limitRatioSubGraphs,
						param.attachBestMsn_factorRatioBasePeak,
						param.attachBestMsn_matcher);
				LogicMsnSelect.setPrecursorAndProductMsns(al.averagePeak.spectra);
				// precursorHit marks the chosen MS2 before deeper levels are searched from it.
				if (al.averagePeak.baseMs2 != null) {
					al.averagePeak.baseMs2.precursorHit = true;
					LogicMsnSelect.findTheBestMsnPeak2(
							al.averagePeak.baseMs2,
							al.averagePeak.spectra,
							param);
				}
				count++;
			}
		}
	}

	/**
	 * Same pooling and selection as the ParamAlign overload, but with fixed cleaning values.
	 * Rounding setting 1, precursor setting 1, a 0.05 relative cutoff, the top 50 ions and an
	 * absolute cutoff of 500 for MS2. A map holding the single entry 3 to 2 is handed to
	 * findTheBestMsnPeak2.
	 */
	public static void setBestMsn(
			ArrayList<Alignment> alignments,
			int corType,
			double limitRatioSubGraphs,
			double factorRatioBasePeak,
			Matcher matcher) {

		HashMap<Integer, Integer> levelToTopIonNum =
				new HashMap<Integer, Integer>();
		levelToTopIonNum.put(3, 2);

		Alignment[] array = getSortedAlignmentArray(alignments);
		int count = 0;
		for (Alignment al : array) {
			for (Peak p : al.peaks)	{
				if (p == null)
					continue;
				if (p.infoMs != null) {
					if (al.averagePeak == null) {
						al.averagePeak = new PeakMS();
						al.averagePeak.id = count+"";
						al.averagePeak.intensity = al.averageIntensity;
						al.averagePeak.mass = al.averageMz;
						al.averagePeak.rt = al.averageRt;
						al.averagePeak.spectra.clear();
					}
					al.averagePeak.spectra.addAll(p.infoMs.spectra);
				}
			}
			if (al.averagePeak != null) {
				int maxMassLevel = 0;
				for (MsnMS msn : al.averagePeak.spectra) {
					if (msn.ions.size() == 0)
						continue;
					msn.className = al.averagePeak.id;
					msn.ionsRounded =
							LogicMsnSelect.getRoundedIons(
									msn.ions,
									1);
					msn.ionsRounded =
							LogicMsnSelect.removePrecursorIon(
									msn.ionsRounded,
									msn.precursorMass,
									1);
					msn.ionsRounded =
							LogicMsnSelect.removeWeakIonsRatio(
									msn.ionsRounded,
									0.05);
					msn.ionsRounded =
							LogicMsnSelect.remainTopIons(
									msn.ionsRounded,
									50);
					int level = msn.getMsLevelAsInteger();
					if (level == 2)
						msn.ionsRounded =
								LogicMsnSelect.removeWeakIonsAbsolute(
										msn.ionsRounded,
										500);
					if (maxMassLevel < level)
						maxMassLevel = level;
				}
				LogicMsnSelect.findTheBestMs2Peak(
						al.averagePeak,
						corType,
						limitRatioSubGraphs,
						factorRatioBasePeak,
						matcher);
				LogicMsnSelect.setPrecursorAndProductMsns(al.averagePeak.spectra);
				if (al.averagePeak.baseMs2 != null) {
					al.averagePeak.baseMs2.precursorHit = true;
					LogicMsnSelect.findTheBestMsnPeak2(
							al.averagePeak.baseMs2,
							al.averagePeak.spectra,
							levelToTopIonNum);
				}
				count++;
			}
		}
	}

	/**
	 * Visits the alignments in RT order, finds the best MS2 spectrum of each member peak through
	 * the sample's idToPeakMS, and compares every pair of those spectra by correlation. numMs2Peak
	 * counts peaks that yield a base MS2 and numBadCor counts pairs the matcher rejects. Both are
	 * incremented, not reset, so they add up over repeated calls. Rejected pairs are printed with
	 * their working ions.
	 */
	public static void evaluateMsnSimilarity(
			ArrayList<Alignment> alignments,
			int type,
			double limitRatioSubGraphs,
			double factorRatioBasePeak,
			Matcher matcher) {

		Alignment[] array = getSortedAlignmentArray(alignments);
		int count = 0;
		for (Alignment al : array) {
			ArrayList<PeakMS> peakMss = new ArrayList<PeakMS>();
			ArrayList<MsnMS> spectra = new ArrayList<MsnMS>();
			PeakMS firstPeak = null;
			boolean found = false;
			for (Peak p : al.peaks)	{
				if (p == null)
					continue;
				// Each peak's sample needs idToPeakMS set, as attachMsnData does; peaks whose id
				// is absent from it are skipped.
				if (p.sample.idToPeakMS.containsKey(p.id)) {
					PeakMS nowPeak = p.sample.idToPeakMS.get(p.id);
					if (firstPeak == null) {
						firstPeak = nowPeak;
					}
					peakMss.add(nowPeak);
					LogicMsnSelect.findTheBestMs2Peak(
							nowPeak,
							type,
							limitRatioSubGraphs,
							factorRatioBasePeak,
							matcher);
					if (nowPeak.baseMs2 != null) {
						found = true;
						spectra.add(nowPeak.baseMs2);
						al.numMs2Peak++;
					}
				}
			}
			// With k spectra there are k(k-1)/2 comparisons, e.g. 4 spectra give 6.
			if (spectra.size() > 1) {
				for (int i = 0; i < spectra.size()-1; i++) {
					MsnMS msnA = spectra.get(i);
					for (int j = i+1; j < spectra.size(); j++) {
						MsnMS msnB = spectra.get(j);
						if (msnA.ionsRounded.size() == 0 ||
								msnB.ionsRounded.size() == 0)
							continue;
						// Fills ionsWorking on both spectra from their shared and strongest ions;
						// the correlation is taken only when both lists end up non-empty.
						LogicMsnSelect.setSharedAndStrongestIonsByMass(msnA, msnB);
						if (msnA.ionsWorking != null && msnB.ionsWorking != null &&
								msnA.ionsWorking.size() != 0 && msnB.ionsWorking.size() != 0) {
							Correlation cor = null;
							// Only type 0 (Pearson) and type 1 (cosine) choose a correlation.
							if (type == 0)
								cor = LogicMsnSelect.correlationPearson(
										msnA.ionsWorking, msnB.ionsWorking);
							else if (type == 1)
								cor = LogicMsnSelect.correlationCos(
										msnA.ionsWorking, msnB.ionsWorking);
							matcher.doCalc(cor);
							// count is the alignment's 0-based position in RT order, printed to
							// locate the rejected pair.
							if (!matcher.isPassed()) {
								al.numBadCor++;
								System.out.println();
								System.out.println("No: " + 
										count + "\t" +
										"size: " + spectra.size() + "\t" +
										"cor: " + cor.getCoefficient() + "\t" +
										"pvl: " + cor.getPvalue());
								System.out.println("A: " + msnA.className + "\t" + msnA.msLevel);
								for (Ion ion : msnA.ionsWorking) {
									System.out.println(ion.mass + "\t" + ion.intensity);
								}
								System.out.println("B: " + msnB.className + "\t" + msnB.msLevel);
								for (Ion ion : msnB.ionsWorking) {
									System.out.println(ion.mass + "\t" + ion.intensity);
								}
							}
						}
					}
				}
			}
			count++;
		}
	}
	
	/**
	 * Returns true only when the whole id parses as a Java int, e.g. 42 or -7. Ids built with a
	 * non-numeric prefix fail, and outputCheckFileAlignment then treats their peaks as added ones.
	 */
	public static boolean isNumberId(String id) {
		try {
			Integer.parseInt(id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes one file per sample, named filePrefix plus the sample name plus .txt, listing in
	 * array order the sample's peak from each alignment where it has one. Booleans are
	 * upper-cased. An I/O error on one file is printed and the loop moves on to the next sample.
	 */
	public static void outputCheckFiles(
			File outDir,
			String filePrefix,
			Alignment[] array,
			ArrayList<Sample> samples)
	{
		for (Sample sample : samples) {
			File outFile = new File(
					outDir +
					File.separator +
					filePrefix +
					sample.name +
					".txt");
			PrintWriter out = null;
			try {
				out = new PrintWriter(new FileWriter(outFile));
				out.println(CheckFileRecord.getPrintStringHeader13cLevel());
				for (Alignment al : array) {
					for (Peak peak : al.peaks) {
						if (peak == null)
							continue;
						// Identity comparison: the peak must refer to this very Sample object.
						if (peak.sample != sample)
							continue;
						CheckFileRecord rec = peak.info;
						String checked = rec.checked + "";
						checked = checked.toUpperCase();
						String valid = rec.valid + "";
						valid = valid.toUpperCase();
						String str = peak.id;
						str += "\t" + rec.comment;
						str += "\t" + rec.rt;
						str += "\t" + rec.mass;
						str += "\t" + rec.intensity;
						str += "\t" + checked;
						str += "\t" + rec.adduct;
						str += "\t" + valid;
						str += "\t" + rec.level13C;
						str += "\t" + rec.charge;
						str += "\t" + rec.strAdductSignature;
						str += "\t" + rec.massDeionized;
						str += "\t" + rec.fwhm;
						str += "\t" + rec.peakTopHeight;
						str += "\t" + rec.group13cId;
						str += "\t" + rec.strComponentIds;
						out.println(str);
						// After the sample's peak is written, the rest of the alignment's slots
						// are skipped, so each alignment yields at most one line per file.
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) out.close();
			}
		}
	}
	
	/**
	 * Fills empty slots by searching the sample's raw scans around the alignment's expected RT and
	 * m/z and running peak detection on the ions found there. Slot i of each alignment is paired
	 * with samples.get(i), so al.peaks and samples must line up. The expected RT is the mean RT
	 * shifted by the sample's averageDifRt from getDifRts, or unshifted when that is missing or
	 * NaN. Each hit becomes a new peak with the strongest deconvoluted peak's values, adduct
	 * [M+H]+ and charge 1; averages are recomputed after each alignment.
	 */
	public static void getReDetectionPeaks(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples,
			HashMap<Sample, ClassMasterData[]> sampleToRaw,
			ParamMain param,
			double tolRtSec,
			double tolMzPpm,
			String prefixNewPeakId) {
		// Tolerances arrive in seconds and RTs are in minutes, so 30 s gives a window of plus or
		// minus 0.5 min.
		double tolRt = tolRtSec / 60.0;
		int groupId = 0;
		// foundId runs across all alignments and samples of this call, so the created ids are
		// unique within it; groupId stays 0.
		int foundId = 0;
		PeakDetector pd = new PeakDetector();
		for (Alignment al : alignments) {
			for (int i = 0; i < al.peaks.size(); i++) {
				Sample sample = samples.get(i);
				Peak peak = al.peaks.get(i);
				if (sampleToRaw.containsKey(sample) && peak == null) {
					ClassMasterData[] allScans = sampleToRaw.get(sample);
					double dif = 0;
					if (al.sampleToDifRt.containsKey(sample)) {
						double value = al.sampleToDifRt.get(sample).averageDifRt;
						if (!Double.isNaN(value))
							dif = value;
					}
					double rt = al.averageRt + dif;
					double mass = al.averageMz;
					double fwhm = al.averageFwhm;
					// ppm to an absolute m/z window: at m/z 400 and 10 ppm the margin is 0.004.
					double massMargin = mass * tolMzPpm / 1000000.0;
					ArrayList<ClassIons> ions = new ArrayList<ClassIons>();
					// ionId tracks each ion's position in the ions of all scans taken in sequence:
					// earlier scans add their full ion count, and inside the window every ion
					// passed over or taken adds one.
					int ionId = 0;
					// Both loops stop at the first value past the window, so scans must be ordered
					// by RT and the ions within a scan by m/z.
					for (int j = 0; j < allScans.length; j++) {
						ClassMasterData sc = allScans[j];
						if (sc.getRt() < rt - tolRt) {
							ionId += sc.getIonNum();
						} else if (rt + tolRt < sc.getRt()) {
							break;
						} else {
							for (double[] ion : sc.getIon()) {
								if (ion[0] < mass - massMargin) {
									ionId++;
								} else if (mass + massMargin < ion[0]) {
									break;
								} else {
									ClassIons newIon = new ClassIons();
									newIon.setIonID(ionId);
									newIon.setScanID(j);
									newIon.setMz(ion[0]);
									newIon.setIntensity(ion[1]);
									newIon.setGroupID(groupId);
									newIon.setRt(sc.getRt());
									newIon.setCorrectedMz(ion[0]);
									ions.add(newIon);
									ionId++;
								}
							}
						}
					}
					if (ions.size() > 0) {
						// The detector is shared, so parameters, data and initialisation are set
						// again before every search, and the detection steps run in this fixed
						// order each time.
						pd.setParameter(param.paramPeakDetection);
						pd.setData(allScans, groupId, ions);
						pd.initialize();
						pd.findPeakRegion();
						pd.doPeakDeconvolution2();
						
						ArrayList<ClassRealPeakData> peaks = pd.getAllDeconvolutedPeaks();
						if (peaks != null && peaks.size() > 0) {
							// The strongest deconvoluted peak wins; with equal intensities the
							// first one listed is kept.
							ClassRealPeakData maxPd = null;
							for (ClassRealPeakData rpd : peaks) {
								if (maxPd == null || maxPd.getIntensity() < rpd.getIntensity())
									maxPd = rpd;
							}
							Peak newPeak = new Peak();
							CheckFileRecord rc = new CheckFileRecord();
							rc.id = foundId + "";
							rc.rt = maxPd.getRt();
							rc.mass = maxPd.getAveMz();
							rc.intensity = maxPd.getIntensity();
							// fwhm is the difference between the first entries of peak-top rows 2
							// and 1.
							rc.fwhm = maxPd.getPeakTops()[2][0] - maxPd.getPeakTops()[1][0];
							rc.adduct = "[M+H]+";
							rc.charge = 1;
							newPeak.info = rc;
							newPeak.sample = sample;
							newPeak.id = prefixNewPeakId + rc.id;
							// Replacing the null slot in place keeps the slot-to-sample order
							// intact.
							al.peaks.set(i, newPeak);
							foundId++;
						}
					}
				}
			}
			al.calcValues();
		}
	}

	/**
	 * Works like getReDetectionPeaks, but loads each sample's level-1 scans from its raw file by
	 * sample name and works sample by sample. It skips an empty slot when the sample's own peak
	 * list already holds a peak within tolRtSecUsed and tolMzPpmUsed of the expected position. New
	 * peaks take their mass from ExactMassCalc and their adduct from defaultIonizationMode, and
	 * are marked valid and unchecked. Averages are recomputed once, after all samples.
	 */
	public static void getReDetectionPeaks2(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples,
			HashMap<String, File> allRawFiles,
			ParamMain param,
			double tolRtSec,
			double tolMzPpm,
			double tolRtSecUsed,
			double tolMzPpmUsed,
			String prefixNewPeakId) {
		double tolRt = tolRtSec / 60.0;
		double tolRtUsed = tolRtSecUsed / 60.0;
		PeakDetector pd = new PeakDetector();
		// The outer loop is over samples so each raw file is read and converted only once.
		for (int i = 0; i < samples.size(); i++) {
			Sample sample = samples.get(i);
			if (allRawFiles.containsKey(sample.name)) {
				System.out.println("Loading raw data: "
						+ allRawFiles.get(sample.name).getName());
				ArrayList<Scan> allScans =
						MzXmlTool.getLevel1ScanDataFromMzXmlFile(
								allRawFiles.get(sample.name), 0);
				ClassMasterData[] masterData =
						LogicMain.getClassMasterData(allScans);
				System.out.println("Processing...");
				int groupId = 0;
				// groupId and foundId restart for each sample, so new ids are unique per sample,
				// not across samples.
				int foundId = 0;
				for (Alignment al : alignments) {
					// Alignments with fewer slots than the sample index are passed over.
					if (al.peaks.size() <= i)
						continue;
					Peak peak = al.peaks.get(i);
					if (peak == null) {
						double dif = 0;
						if (al.sampleToDifRt.containsKey(sample)) {
							double value = al.sampleToDifRt.get(sample).averageDifRt;
							if (!Double.isNaN(value))
								dif = value;
						}
						double rt = al.averageRt + dif;
						double mass = al.averageMz;
						double fwhm = al.averageFwhm;
						// skip if an existing peak of this sample is already close enough
						boolean isUsed = false;
						// checkFileRecords must be sorted by RT, as setCheckPeakData leaves them:
						// records below the search window are skipped and the scan stops at the
						// first record past it.
						for (CheckFileRecord rc : sample.checkFileRecords) {
							if (rc.rt < rt - tolRt)
								continue;
							double difRt = Math.abs(rc.rt - rt);
							double difMz = Math.abs(rc.mass - mass);
							double difMzPpm = difMz / mass * 1000000.0;
							// The used test applies tolRtUsed and tolMzPpmUsed, while the scan
							// bounds use tolRt.
							if (difRt < tolRtUsed && difMzPpm < tolMzPpmUsed) {
								isUsed = true;
								break;
							} else if (rt + tolRt < rc.rt) {
								break;
							}
						}
						if (!isUsed) {
							double massMargin = mass * tolMzPpm / 1000000.0;
							ArrayList<ClassIons> ions = new ArrayList<ClassIons>();
							int ionId = 0;
							for (int j = 0; j < masterData.length; j++) {
								ClassMasterData sc = masterData[j];
								if (sc.getRt() < rt - tolRt) {
									ionId += sc.getIonNum();
								} else if (rt + tolRt < sc.getRt()) {
									break;
								} else {
									for (double[] ion : sc.getIon()) {
										if (ion[0] < mass - massMargin) {
											ionId++;
										} else if (mass + massMargin < ion[0]) {
											break;
										} else {
											ClassIons newIon = new ClassIons();
											newIon.setIonID(ionId);
											newIon.setScanID(j);
											newIon.setMz(ion[0]);
											newIon.setIntensity(ion[1]);
											newIon.setGroupID(groupId);
											newIon.setRt(sc.getRt());
											newIon.setCorrectedMz(ion[0]);
											ions.add(newIon);
											ionId++;
										}
									}
								}
							}
							if (ions.size() > 0) {
								pd.setParameter(param.paramPeakDetection);
								pd.setData(masterData, groupId, ions);
								pd.initialize();
								pd.findPeakRegion();
								pd.doPeakDeconvolution2();

								ArrayList<ClassRealPeakData> peaks = pd.getAllDeconvolutedPeaks();
								if (peaks != null && peaks.size() > 0) {
									ClassRealPeakData maxPd = null;
									for (ClassRealPeakData rpd : peaks) {
										if (maxPd == null || maxPd.getIntensity() < rpd.getIntensity())
											maxPd = rpd;
									}
									// A non-positive strongest peak leaves the slot empty;
									// continue moves on to the next alignment.
									if (maxPd.getIntensity() <= 0)
										continue;
									Peak newPeak = new Peak();
									CheckFileRecord rc = new CheckFileRecord();
									
									// The reported mass comes from the peak's original ions, with
									// exactMassCalc_minIonNum passed as the ion-count setting,
									// unlike the average m/z used by getReDetectionPeaks.
									double tmpMass = ExactMassCalc.getGoodIonMassesByMaxIonsInRange(
											param.paramPeakEditor.exactMassCalc_minIonNum,
											maxPd.getOrgIons());
									double tmpFwhm = maxPd.getPeakTops()[2][0] - maxPd.getPeakTops()[1][0];
									// peakTopHeight is the second entry of peak-top row 0.
									double peaktop = maxPd.getPeakTops()[0][1];
										
									rc.id = foundId + "";
									rc.rt = maxPd.getRt();
									rc.mass = tmpMass;
									rc.intensity = maxPd.getIntensity();
									rc.checked = false;
									rc.adduct =
											param.paramPeakEditor.defaultIonizationMode;
									rc.valid = true;
									rc.level13C = 1;
									rc.charge = 1;
									// The adduct signature is the adduct followed by a slash.
									rc.strAdductSignature = rc.adduct + "/";
									rc.fwhm = tmpFwhm;
									rc.peakTopHeight = peaktop;
									rc.group13cId = 0;
									newPeak.info = rc;
									newPeak.sample = sample;
									newPeak.id = prefixNewPeakId + rc.id;
									al.peaks.set(i, newPeak);
									foundId++;
								}
							}
						}
					}
				}
			}
		}
		// Averages are recomputed only here, so during the loops every alignment keeps the mean RT
		// and m/z it had on entry.
		for (Alignment al : alignments)
			al.calcValues();
	}

	/**
	 * Recovers empty slots from peaks already listed in sampleToAllPeak. The candidate nearest in
	 * m/z within tolRtSec and tolMzPpm of the expected position is taken, unless the sample's own
	 * checkFileRecords already hold a peak within the used tolerances. Each recovered record goes
	 * into sampleToUsedPeaks, which the caller owns and can pass on, so the same record is not
	 * given to a second slot.
	 */
	public static void getDiscardedPeak(
			ArrayList<Alignment> alignments,
			HashMap<Sample, ArrayList<CheckFileRecord>> sampleToAllPeak,
			ArrayList<Sample> samples,
			double tolRtSec,
			double tolMzPpm,
			double tolRtSecUsed,
			double tolMzPpmUsed,
			String prefixPeakId,
			HashMap<Sample, HashSet<CheckFileRecord>> sampleToUsedPeaks) {
		double tolRt = tolRtSec / 60.0;
		double tolRtUsed = tolRtSecUsed / 60.0;
		for (Alignment al : alignments) {
			for (int i = 0; i < al.peaks.size(); i++) {
				// Slot i is paired with samples.get(i), so al.peaks and samples must line up.
				Sample sample = samples.get(i);
				Peak peak = al.peaks.get(i);
				// A fresh set stands in for samples not yet in the map; it is stored back only
				// once a peak is recovered.
				HashSet<CheckFileRecord> usedPeaks = new HashSet<CheckFileRecord>();
				if (sampleToUsedPeaks.containsKey(sample))
					usedPeaks = sampleToUsedPeaks.get(sample);
				if (peak == null) {
					double dif = 0;
					if (al.sampleToDifRt.containsKey(sample)) {
						double value = al.sampleToDifRt.get(sample).averageDifRt;
						if (!Double.isNaN(value))
							dif = value;
					}
					// Expected RT is the mean RT shifted by the sample's averageDifRt, e.g. 12.40
					// min plus 0.15 gives 12.55; a missing or NaN offset leaves it unshifted.
					double rt = al.averageRt + dif;
					double mass = al.averageMz;
					double fwhm = al.averageFwhm;
					double min = 0;
					CheckFileRecord bestRc = null;
					// Every sample with an empty slot needs an entry here, and its list must be
					// ordered by RT because the scan skips early records and breaks after the
					// window.
					for (CheckFileRecord rc : sampleToAllPeak.get(sample)) {
						if (usedPeaks.contains(rc) || rc.rt < rt - tolRt)
							continue;
						double difRt = Math.abs(rc.rt - rt);
						double difMz = Math.abs(rc.mass - mass);
						double difMzPpm = difMz / mass * 1000000.0;
						if (difRt < tolRt && difMzPpm < tolMzPpm) {
							// Chooses the smallest absolute m/z difference among candidates; equal
							// differences keep the earlier record.
							if (bestRc == null || difMz < min) {
								bestRc = rc;
								min = difMz;
							}
						}
						if (rt + tolRt < rc.rt)
							break;
					}
					if (bestRc != null) {
						// The second check uses the sample's aligned peak list, so a record is not
						// recovered where an aligned peak already sits within the used tolerances.
						boolean isUsed = false;
						for (CheckFileRecord rc : sample.checkFileRecords) {
							if (rc.rt < rt - tolRt)
								continue;
							double difRt = Math.abs(rc.rt - rt);
							double difMz = Math.abs(rc.mass - mass);
							double difMzPpm = difMz / mass * 1000000.0;
							if (difRt < tolRtUsed && difMzPpm < tolMzPpmUsed) {
								isUsed = true;
								break;
							} else if (rt + tolRt < rc.rt) {
								break;
							}
						}
						if (!isUsed) {
							Peak newPeak = new Peak();
							newPeak.info = bestRc;
							newPeak.sample = sample;
							// The id is prefixPeakId plus the record's own id, so with a
							// non-numeric prefix isNumberId later counts the peak as added.
							newPeak.id = prefixPeakId + bestRc.id;
							al.peaks.set(i, newPeak);
							usedPeaks.add(bestRc);
							sampleToUsedPeaks.put(sample, usedPeaks);
						}
					}
				}
			}
			al.calcValues();
		}
	}

	/**
	 * For each alignment, collects the peaks of all alignments whose mean RT lies strictly within
	 * marginRt seconds of its own, itself included, into one DifRt per sample. It then calls
	 * calcDifRt with the alignment's mean RT. The re-detection and recovery methods read
	 * averageDifRt from these entries.
	 */
	public static void getDifRts(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples,
			double marginRt) {
		// Sorting a local copy lets the neighbour scan stop early; the caller's list keeps its
		// order.
		alignments = sortAlignmentByRt(alignments);
		// marginRt is in seconds; 30 s gives 0.5 min, so an alignment at 10.0 min gathers
		// neighbours with mean RT strictly between 9.5 and 10.5.
		double margin = marginRt / 60.0;
		for (Alignment al: alignments) {
			double lowerRt = al.averageRt - margin;
			double upperRt = al.averageRt + margin;
			boolean started = false;
			ArrayList<Alignment> hits = new ArrayList<Alignment>();
			// The scan restarts from the first alignment each time, so the cost grows with the
			// square of the alignment count.
			for (int i = 0; i < alignments.size(); i++) {
				double nowRt = alignments.get(i).averageRt;
				if (lowerRt < nowRt && !started) {
					started = true;
				}
				if (started && nowRt < upperRt) {
					hits.add(alignments.get(i));
				}
				if (upperRt < nowRt) {
					break;
				}
			}
			// Entries are rebuilt from scratch for every listed sample, so each sample gets a
			// DifRt even when no neighbour has a peak from it.
			al.sampleToDifRt.clear();
			for (Sample s : samples) {
				DifRt dr = new DifRt();
				al.sampleToDifRt.put(s, dr);
			}
			for (Alignment hit : hits) {
				for (Peak peak : hit.peaks) {
					if (peak == null)
						continue;
					// Peaks from samples not in the list are ignored.
					if (!al.sampleToDifRt.containsKey(peak.sample))
						continue;
					DifRt dr = al.sampleToDifRt.get(peak.sample);
					dr.peaks.add(peak);
				}
			}
			for (Sample s : samples) {
				al.sampleToDifRt.get(s).calcDifRt(al.averageRt);
			}
		}
	}
	
	/**
	 * True when merging the two alignments would give no sample more than one peak. Peaks are
	 * counted per sample in lists, so the same Peak object present in both alignments counts
	 * twice.
	 */
	public static boolean canBeSingleAlignment(
			Alignment alA,
			Alignment alB,
			ArrayList<Sample> samples) {
		HashMap<Sample, ArrayList<Peak>> sampleToPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		addSampleToPeak(alA, sampleToPeak);
		addSampleToPeak(alB, sampleToPeak);
		boolean single = true;
		for (Sample sample : sampleToPeak.keySet()) {
			if (sampleToPeak.get(sample).size() > 1) {
				single = false;
				break;
			}
		}
		return single;
	}
	
	/**
	 * Appends every non-null peak to its sample's list, creating the list on first use; existing
	 * lists are extended, so calls can be chained across alignments.
	 */
	private static void addSampleToPeak(
			Alignment al,
			HashMap<Sample, ArrayList<Peak>> sampleToPeak) {
		for (Peak peak : al.peaks) {
			if (peak == null)
				continue;
			ArrayList<Peak> tmp = new ArrayList<Peak>();
			if (sampleToPeak.containsKey(peak.sample)) {
				tmp = sampleToPeak.get(peak.sample);
			}
			tmp.add(peak);
			sampleToPeak.put(peak.sample, tmp);
		}
	}

	/**
	 * Redistributes all peaks of the given alignments among those same alignments. Alignments are
	 * ranked by peak count, and each sample keeps only the alignments whose rank is below its own
	 * peak count. The sample's peaks, sorted by RT, are then handed out one by one to the kept
	 * alignments in RT order. The alignments come back in RT order with freshly built peak lists
	 * and recomputed averages.
	 */
	public static ArrayList<Alignment> solveAlignment2(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples) {
		Alignment[] array = alignments.toArray(new Alignment[0]);
		for (Alignment al : array)
			al.calcValues();
		// Most peaks first; ties are broken by earlier mean RT.
		Arrays.sort(array, new Comparator<Alignment>(){
			public int compare(Alignment o1, Alignment o2) {
				int a = o1.peakNum;
				int b = o2.peakNum;
				if (a < b)
					return 1;
				else if (a > b)
					return -1;
				else {
					double a1 = o1.averageRt;
					double b1 = o2.averageRt;
					if (a1 < b1)
						return -1;
					else if (a1 > b1)
						return 1;
					else
						return 0;
				}
			}
		});
		HashMap<Alignment, Integer> alToOrder =
				new HashMap<Alignment, Integer>();
		// Tied peak counts share the position of the first alignment in the tie: counts 5, 5, 3,
		// 3, 2 get ranks 0, 0, 2, 2, 4.
		int count = 0;
		int countOrder = 0;
		int pre = 0;
		for (Alignment al : array) {
			if (al.peakNum != pre)
				countOrder = count;
			alToOrder.put(al, countOrder);
			count++;
			pre = al.peakNum;
		}
		// Re-sorted by RT so peaks and alignments can be paired in time order.
		Arrays.sort(array, new Comparator<Alignment>(){
			public int compare(Alignment o1, Alignment o2) {
				double a = o1.averageRt;
				double b = o2.averageRt;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}
		});
		HashMap<Alignment, ArrayList<Peak>> resultPeaks =
				new HashMap<Alignment, ArrayList<Peak>>();
		for (Alignment al : array) {
			ArrayList<Peak> res = new ArrayList<Peak>();
			resultPeaks.put(al, res);
		}

		HashMap<Sample, ArrayList<Peak>> sampleToPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		for (Alignment al : alignments) {
			addSampleToPeak(al, sampleToPeak);
		}
		for (Sample s : samples) {
			// A sample with no peak in any alignment gets null in every slot, which keeps slot
			// positions aligned with the samples list.
			if (!sampleToPeak.containsKey(s)) {
				for (Alignment al : array)
					resultPeaks.get(al).add(null);
			} else {
				ArrayList<Peak> sorted = sortPeaksByRt(sampleToPeak.get(s));
				sampleToPeak.put(s, sorted);
				ArrayList<Alignment> alArray = new ArrayList<Alignment>();
				for (int i = 0; i < array.length; i++) {
					Alignment al = array[i];
					// Example: a sample with 2 peaks and alignments A, B, C in RT order ranked 0,
					// 2, 0 keeps A and C; A receives the earlier peak and C the later one.
					if (alToOrder.get(al) < sorted.size())
						alArray.add(al);
				}
				// If more alignments qualify than the sample has peaks, the latest ones in RT are
				// dropped until the counts match; e.g. three rank-0 alignments and 2 peaks leave
				// the first two.
				while (sorted.size() < alArray.size()) {
					Alignment candidate = alArray.get(alArray.size()-1);
					alArray.remove(candidate);
				}
				HashMap<Alignment, Integer> alToSortedIndex =
						new HashMap<Alignment, Integer>();
				int i = 0;
				for (Alignment al : alArray) {
					alToSortedIndex.put(al, i);
					i++;
				}
				for (Alignment al : array) {
					Peak peak = null;
					if (alArray.contains(al)) {
						int ii = alToSortedIndex.get(al);
						peak = sorted.get(ii);
					}
					resultPeaks.get(al).add(peak);
				}
			}
		}
		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		for (Alignment al : array) {
			// The old list is cleared before the new one replaces it, so any other holder of that
			// list object also sees it empty.
			al.peaks.clear();
			al.peaks = resultPeaks.get(al);
			al.calcValues();
			ret.add(al);
		}
		return ret;
	}

	/**
	 * Splits a cluster of alignments into as many new alignments as the largest number of peaks
	 * any one sample has among them. Samples with that full count fix the positions by RT order
	 * and give each position a mean RT, m/z and intensity. Samples with fewer peaks place each
	 * peak, still in RT order, at a position chosen by closeness to those means.
	 */
	public static ArrayList<Alignment> solveAlignment(
			HashSet<Alignment> alignments,
			ArrayList<Sample> samples) {

		HashMap<Sample, ArrayList<Peak>> sampleToPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		for (Alignment al : alignments) {
			addSampleToPeak(al, sampleToPeak);
		}
		int maxSize = 0;
		for (Sample s : sampleToPeak.keySet()) {
			int size = sampleToPeak.get(s).size();
			if (maxSize == 0 || maxSize < size)
				maxSize = size;
		}
		// These arrays first hold per-position sums over the full-count samples, then their means.
		double[] rts = new double[maxSize];
		double[] mzs = new double[maxSize];
		double[] ints = new double[maxSize];
		for (int i = 0; i < maxSize; i++) {
			rts[i] = 0;
			mzs[i] = 0;
			ints[i] = 0;
		}
		int countMulti = 0;
		// Peak lists are stored back sorted by RT, which the placement below relies on.
		for (Sample s : sampleToPeak.keySet()) {
			ArrayList<Peak> peaks = sampleToPeak.get(s);
			peaks = sortPeaksByRt(peaks);
			if (peaks.size() == maxSize) {
				countMulti++;
				for (int i = 0; i < peaks.size(); i++) {
					rts[i] += peaks.get(i).info.rt;
					mzs[i] += peaks.get(i).info.mass;
					ints[i] += peaks.get(i).info.intensity;
				}
			}
			sampleToPeak.put(s, peaks);
		}
		for (int i = 0; i < maxSize; i++) {
			// countMulti is at least 1 whenever maxSize is positive, since some sample reaches the
			// maximum.
			rts[i] /= countMulti;
			mzs[i] /= countMulti;
			ints[i] /= countMulti;
		}
		for (Sample s : sampleToPeak.keySet()) {
			ArrayList<Peak> peaks = sampleToPeak.get(s);
			if (peaks.size() != maxSize) {
				HashMap<Integer, Peak> indexToPeak =
						new HashMap<Integer, Peak>();
				// indexDecided is the position given to the previous peak; positions only
				// increase, so peaks keep their RT order.
				int indexDecided = -1;
				for (int i = 0; i < peaks.size(); i++) {
					// The window leaves room for the peaks still to come: with 3 positions and 2
					// peaks, the first peak may take 0 or 1, and the second any position after the
					// first, up to 2.
					int indexStart = indexDecided + 1;
					int restNum = peaks.size() - i - 1;
					int indexEnd =
							maxSize - restNum - 1;
					Peak peak = peaks.get(i);
					// A one-position window forces the choice. If that position is already taken,
					// a message is printed and the later peak replaces the earlier one.
					if (indexStart == indexEnd) {
						indexDecided = indexStart;
						if (indexToPeak.containsKey(indexDecided))
							System.out.println("kaburi");
						indexToPeak.put(indexDecided, peak);
					} else if (indexStart < indexEnd) {
						ArrayList<ValueIndex> difRts = new ArrayList<ValueIndex>();
						ArrayList<ValueIndex> difMzs = new ArrayList<ValueIndex>();
						ArrayList<ValueIndex> difInts = new ArrayList<ValueIndex>();
						for (int j = indexStart; j <= indexEnd; j++) {
							double difRt = Math.abs(rts[j] - peak.info.rt);
							double difMz = Math.abs(mzs[j] - peak.info.mass);
							double difInt = Math.abs(ints[j] - peak.info.intensity);
							difRts.add(new ValueIndex(difRt, j));
							difMzs.add(new ValueIndex(difMz, j));
							difInts.add(new ValueIndex(difInt, j));
						}
						// getSmalls supplies two differences per measure; which of the two is
						// smaller is decided below by comparing their values, so their order in
						// the list does not matter.
						ArrayList<ValueIndex> smallDifRts =
								ValueIndex.getSmalls(difRts, 2);
						ArrayList<ValueIndex> smallDifMzs =
								ValueIndex.getSmalls(difMzs, 2);
						ArrayList<ValueIndex> smallDifInts =
								ValueIndex.getSmalls(difInts, 2);
						// Each ratio measures how clearly one of the two positions beats the
						// other. Example: RT differences 0.02 and 0.20 give |ln 0.1| of about
						// 2.30, and m/z differences 0.001 and 0.002 give about 0.69, so RT is the
						// clearer measure and the position with 0.02 is taken.
						double ratioDifRt = Math.abs(Math.log(smallDifRts.get(0).value / smallDifRts.get(1).value));
						double ratioDifMz = Math.abs(Math.log(smallDifMzs.get(0).value / smallDifMzs.get(1).value));
						double ratioDifInt = Math.abs(Math.log(smallDifInts.get(0).value / smallDifInts.get(1).value));
						// When the m/z ratio is larger, m/z decides; otherwise, including on equal
						// ratios, RT decides.
						if (ratioDifRt < ratioDifMz) {
							if (smallDifMzs.get(0).value < smallDifMzs.get(1).value) {
								indexDecided = smallDifMzs.get(0).index;
							} else {
								indexDecided = smallDifMzs.get(1).index;
							}
						} else {
							if (smallDifRts.get(0).value < smallDifRts.get(1).value) {
								indexDecided = smallDifRts.get(0).index;
							} else {
								indexDecided = smallDifRts.get(1).index;
							}
						}
						if (indexToPeak.containsKey(indexDecided))
							System.out.println("kaburi");
						indexToPeak.put(indexDecided, peak);
					} else {
						System.out.println("something wrong");
					}
				}
				// Positions without a peak become null, so every list has exactly maxSize entries.
				ArrayList<Peak> newPeaks = new ArrayList<Peak>();
				for (int i = 0; i < maxSize; i++) {
					Peak peak = null;
					if (indexToPeak.containsKey(i))
						peak = indexToPeak.get(i);
					newPeaks.add(peak);
				}
				sampleToPeak.put(s, newPeaks);
			}
		}
		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		// Each new alignment has one slot per entry of samples; samples absent from the cluster
		// get null.
		for (int i = 0; i < maxSize; i++) {
			Alignment al = new Alignment();
			al.peaks.clear();
			for (Sample s : samples) {
				Peak peak = null;
				if (sampleToPeak.containsKey(s)) {
					ArrayList<Peak> peaks = sampleToPeak.get(s);
					if (i < peaks.size())
						peak = peaks.get(i);
				}
				al.peaks.add(peak);
			}
			al.calcValues();
			ret.add(al);
		}
		return ret;
	}
	
	/**
	 * Splits two alignments into an earlier and a later one. Samples holding two peaks between
	 * them define a mean RT and m/z for each side; such samples send the earlier peak to the lower
	 * side and the later to the upper. A sample with one peak goes to the side it is closer to,
	 * judged by whichever of RT and m/z separates the sides more clearly, by the same log-ratio
	 * rule as the set overload.
	 */
	public static ArrayList<Alignment> solveAlignment(
			Alignment alA,
			Alignment alB,
			ArrayList<Sample> samples) {
		HashMap<Sample, ArrayList<Peak>> sampleToPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		addSampleToPeak(alA, sampleToPeak);
		addSampleToPeak(alB, sampleToPeak);
		double lowerRt = 0;
		double upperRt = 0;
		double lowerMz = 0;
		double upperMz = 0;
		int doubledCount = 0;
		ArrayList<ArrayList<Peak>> samplePeaks =
				new ArrayList<ArrayList<Peak>>();
		for (Sample s : samples) {
			ArrayList<Peak> peaks = new ArrayList<Peak>();
			if (sampleToPeak.containsKey(s)) {
				peaks = sampleToPeak.get(s);
				if (peaks.size() == 2) {
					peaks = sortPeaksByRt(peaks);
					doubledCount++;
					lowerRt += peaks.get(0).info.rt;
					upperRt += peaks.get(1).info.rt;
					lowerMz += peaks.get(0).info.mass;
					upperMz += peaks.get(1).info.mass;
				}
			}
			samplePeaks.add(peaks);
		}
		// Only samples with exactly two peaks contribute to these means.
		if (doubledCount > 0) {
			lowerRt /= doubledCount;
			upperRt /= doubledCount;
			lowerMz /= doubledCount;
			upperMz /= doubledCount;
		}
		ArrayList<Peak> peaksLower = new ArrayList<Peak>();
		ArrayList<Peak> peaksUpper = new ArrayList<Peak>();
		for (ArrayList<Peak> peaks : samplePeaks) {
			if (peaks.size() == 0) {
				peaksLower.add(null);
				peaksUpper.add(null);
			} else if (peaks.size() == 1) {
				double difLower = Math.abs(peaks.get(0).info.rt - lowerRt);
				double difUpper = Math.abs(peaks.get(0).info.rt - upperRt);
				// Example: RT distances 0.05 and 0.50 give |ln 0.1| of about 2.30, and m/z
				// distances 0.002 and 0.004 give about 0.69, so RT decides and the peak goes to
				// the lower side.
				double ratioDifRt = Math.abs(Math.log(difLower / difUpper));
				double difLowerMz = Math.abs(peaks.get(0).info.mass - lowerMz);
				double difUpperMz = Math.abs(peaks.get(0).info.mass - upperMz);
				double ratioDifMz = Math.abs(Math.log(difLowerMz / difUpperMz));
				// The measure with the smaller ratio does not decide; on a tie RT decides.
				if (ratioDifRt < ratioDifMz) {
					if (difLowerMz < difUpperMz) {
						peaksLower.add(peaks.get(0));
						peaksUpper.add(null);
					} else {
						peaksLower.add(null);
						peaksUpper.add(peaks.get(0));
					}
				} else {
					if (difLower < difUpper) {
						peaksLower.add(peaks.get(0));
						peaksUpper.add(null);
					} else {
						peaksLower.add(null);
						peaksUpper.add(peaks.get(0));
					}
				}
			} else if (peaks.size() == 2) {
				peaksLower.add(peaks.get(0));
				peaksUpper.add(peaks.get(1));
			}
		}
		// Both returned alignments are new objects; alA and alB keep their own peak lists.
		Alignment alLower = new Alignment();
		Alignment alUpper = new Alignment();
		alLower.peaks = peaksLower;
		alUpper.peaks = peaksUpper;
		alLower.calcValues();
		alUpper.calcValues();
		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		ret.add(alLower);
		ret.add(alUpper);
		return ret;
	}

	/**
	 * Group form of the two-alignment test: true when no sample has more than one peak across all
	 * members.
	 */
	public static boolean canBeSingleAlignment(
			AlignGroup alGroup,
			ArrayList<Sample> samples) {
		HashMap<Sample, ArrayList<Peak>> sampleToPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		for (Alignment al : alGroup.members) {
			addSampleToPeak(al, sampleToPeak);
		}
		boolean single = true;
		for (Sample sample : sampleToPeak.keySet()) {
			if (sampleToPeak.get(sample).size() > 1) {
				single = false;
				break;
			}
		}
		return single;
	}
	
	/**
	 * Prints the table header for the given samples, then one line per alignment, in list order.
	 */
	public static void printAlignGroup(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples) {
		System.out.println(Alignment.getPrintStringHeader(samples));
		for (Alignment al : alignments) {
			System.out.println(al.getPrintString());
		}
	}

	public static void printAlignGroup(
			Alignment[] alignments,
			ArrayList<Sample> samples) {
		System.out.println(Alignment.getPrintStringHeader(samples));
		for (Alignment al : alignments) {
			System.out.println(al.getPrintString());
		}
	}
	
	/**
	 * Prints the members' tmpId values on one tab-separated line, then their table rows.
	 */
	public static void printAlignGroup(
			AlignGroup alGroup,
			ArrayList<Sample> samples) {
		String als = "";
		for (Alignment al : alGroup.members) {
			als += "\t" + al.tmpId;
		}
		System.out.println("May be added!: " + als);
		System.out.println(Alignment.getPrintStringHeader(samples));
		for (Alignment al : alGroup.members) {
			System.out.println(al.getPrintString());
		}
	}

	/**
	 * Returns a new RT-ordered list and leaves the input untouched; every peak needs its info
	 * record.
	 */
	public static ArrayList<Peak> sortPeaksByRt(ArrayList<Peak> peaks) {
		Peak[] array = peaks.toArray(new Peak[0]);
		Arrays.sort(array, new Comparator<Peak>(){
			public int compare(Peak o1, Peak o2) {
				double a = o1.info.rt;
				double b = o2.info.rt;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}});
		ArrayList<Peak> ret = new ArrayList<Peak>();
		for (Peak peak : array) {
			ret.add(peak);
		}
		return ret;
	}

	/**
	 * Returns a new list ordered by descending mean intensity; equal values keep their input order
	 * because Arrays.sort on objects is stable.
	 */
	public static ArrayList<Alignment> sortAlignmentByIntensity(
			ArrayList<Alignment> alignments) {
		Alignment[] array =
				alignments.toArray(new Alignment[0]);
		Arrays.sort(array, new Comparator<Alignment>(){
			public int compare(Alignment o1, Alignment o2) {
				double a = o1.averageIntensity;
				double b = o2.averageIntensity;
				if (a > b)
					return -1;
				else if (a < b)
					return 1;
				else
					return 0;
			}});
		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		for (Alignment al : array)
			ret.add(al);
		return ret;
	}
	
	/**
	 * Returns a new list in ascending mean RT; equal RTs keep their input order.
	 */
	public static ArrayList<Alignment> sortAlignmentByRt(
			ArrayList<Alignment> alignments) {
		Alignment[] array =
				alignments.toArray(new Alignment[0]);
		Arrays.sort(array, new Comparator<Alignment>(){
			public int compare(Alignment o1, Alignment o2) {
				double a = o1.averageRt;
				double b = o2.averageRt;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}});
		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		for (Alignment al : array)
			ret.add(al);
		return ret;
	}

	/**
	 * Buckets groups by member count and skips single-member groups, so keys start at 2.
	 */
	public static HashMap<Integer, HashSet<AlignGroup>> getMapNumToAlGroup(
			ArrayList<AlignGroup> alGroups) {
		HashMap<Integer, HashSet<AlignGroup>> numToAlGroup =
				new HashMap<Integer, HashSet<AlignGroup>>();
		for (AlignGroup ag : alGroups) {
			if (ag.members.size() > 1) {
				HashSet<AlignGroup> tmp = new HashSet<AlignGroup>();
				if (numToAlGroup.containsKey(ag.members.size())) {
					tmp = numToAlGroup.get(ag.members.size());
				}
				tmp.add(ag);
				numToAlGroup.put(ag.members.size(), tmp);
			}
		}
		return numToAlGroup;
	}
	
	/**
	 * Greedy grouping: each alignment joins the first existing group whose contains accepts it, or
	 * else starts a new group set up with the RT tolerance in minutes and the ppm tolerance.
	 * Groups are tried in creation order, so the input order decides which alignment seeds each
	 * group.
	 */
	public static ArrayList<AlignGroup> getNearPeaks(
			ArrayList<Alignment> alignments,
			double tolRtSec,
			double tolMzPpm) {
		double tolRt = tolRtSec / 60.0;
		ArrayList<AlignGroup> alGroups = new ArrayList<AlignGroup>();
		for (Alignment al : alignments) {
			boolean found = false;
			for (AlignGroup ag : alGroups) {
				if (ag.contains(al)) {
					ag.add(al);
					found = true;
					break;
				}
			}
			if (found)
				continue;
			AlignGroup ag = new AlignGroup();
			ag.tolRt = tolRt;
			ag.tolMzPpm = tolMzPpm;
			ag.add(al);
			alGroups.add(ag);
		}
		return alGroups;
	}

	
	/**
	 * Sets each sample's median and minimum positive intensity among its aligned peaks, together
	 * with their base-10 logs. Samples with no aligned peak are not touched.
	 */
	public static void getMedianPeakInt(
			ArrayList<Alignment> alignments) {
		
		HashMap<Sample, ArrayList<Peak>> sampleToAlignedPeak =
				new HashMap<Sample, ArrayList<Peak>>();
		for (Alignment al : alignments) {
			for (Peak peak : al.peaks) {
				if (peak == null)
					continue;
				ArrayList<Peak> tmp = new ArrayList<Peak>();
				if (sampleToAlignedPeak.containsKey(peak.sample)) {
					tmp = sampleToAlignedPeak.get(peak.sample);
				}
				tmp.add(peak);
				sampleToAlignedPeak.put(peak.sample, tmp);
			}
		}
		
		for (Sample s : sampleToAlignedPeak.keySet()) {
			ArrayList<Peak> peaks = sampleToAlignedPeak.get(s);
			ArrayList<Peak> workPeaks = new ArrayList<Peak>();
			for (Peak p : peaks) {
				// Zero and negative intensities are left out, so they can neither pull down the
				// median nor become the minimum.
				if (p.info.intensity > 0) {
					workPeaks.add(p);
				}
			}
			int peakNum = workPeaks.size();
			Peak[] array = workPeaks.toArray(new Peak[0]);
			Arrays.sort(array, new Comparator<Peak>() {
				public int compare(Peak o1, Peak o2) {
					double a = o1.info.intensity;
					double b = o2.info.intensity;
					if (a > b)
						return -1;
					else if (a < b)
						return 1;
					else
						return 0;
				}});
			double ret = 0;
			if (peakNum == 0) {
				s.medianPeakInt = 0;
			} else if (peakNum == 1) {
				s.medianPeakInt = array[0].info.intensity;
			} else {
				// The array is in descending intensity. Even count: 1600, 900, 400, 100 give index
				// 1 and a median of (900 + 400) / 2 = 650. Odd count: 3 peaks give index 1, the
				// middle one.
				if (peakNum % 2 == 0) {
					int index = peakNum / 2 - 1;
					ret = array[index].info.intensity;
					ret += array[index+1].info.intensity;
					ret /= 2.0;
				} else {
					int index = (peakNum - 1) / 2;
					ret = array[index].info.intensity;
				}
				s.medianPeakInt = ret;
			}
			// log10(650) is about 2.81; a zero median gets log 0.
			if (s.medianPeakInt != 0)
				s.medianPeakIntLog = Math.log10(s.medianPeakInt);
			else
				s.medianPeakIntLog = 0;
			s.minPeakInt = 0;
			if (peakNum > 0)
				s.minPeakInt = array[array.length-1].info.intensity;
			// minPeakIntLog is only written when the minimum is non-zero; otherwise it keeps its
			// previous value.
			if (s.minPeakInt != 0)
				s.minPeakIntLog = Math.log10(s.minPeakInt);
		}
	}

	/**
	 * Writes a copy beside the input, named after it plus ._idrem.txt, keeping the header and
	 * dropping the first column of every later line. Each output line starts with a tab, so 5, a,
	 * b becomes an empty field followed by a and b. split without a limit also drops trailing
	 * empty fields.
	 */
	public static void removeIdCol(File file) {
		BufferedReader in = null;
		PrintWriter out = null;
		File outFile = new File(
				file.getParentFile() +
				File.separator +
				file.getName() +
				"._idrem.txt");
		try {
			in = new BufferedReader(new FileReader(file));
			out = new PrintWriter(new FileWriter(outFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					out.println(s);
					count++;
				} else {
					String[] line = s.split("\t");
					String outStr = "";
					for (int i = 1; i < line.length; i++) {
						outStr += "\t" + line[i];
					}
					out.println(outStr);
				}

			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (out != null) out.close();
		}
	}

	/**
	 * Makes fresh copies of the samples carrying name, checkFile and isAlone, with comparedFile
	 * set to outFileDir/name.txt. Peak ids are then registered either from every sample's
	 * simple-match file (null param or the original method) or from alignments.txt (the light
	 * method); any other method registers none. Finally the check files are loaded, and only
	 * samples marked isAlone may gain peaks not registered before.
	 */
	public static ArrayList<Sample> getSamplesSA(
			ArrayList<Sample> samples,
			File outFileDir,
			ParamAlign param) {
		ArrayList<Sample> samples2 = new ArrayList<Sample>();
		for (Sample s : samples) {
			File outFile = new File(outFileDir + File.separator + s.name + ".txt");
			Sample s2 = new Sample();
			s2.name = s.name;
			s2.checkFile = s.checkFile;
			s2.isAlone = s.isAlone;
			s2.comparedFile = outFile;
			samples2.add(s2);
		}
		if (param == null || param.paramSimpleMatch.alignmentMethod == ParamSimpleMatch.ALIGNMENT_METHOD_ORIGINAL) {
			for (Sample s : samples2) {
				// Each sample's file is read with the whole sample list, so one file can register
				// ids for every sample.
				getPeaksFromSimpleMatchFile(s.comparedFile, samples2);
			}
		} else if (param.paramSimpleMatch.alignmentMethod == ParamSimpleMatch.ALIGNMENT_METHOD_LIGHT) {
			getPeaksFromAlignmentFile(param, samples2);
		}
		for (Sample s : samples2) {
			if (s.isAlone)
				setCheckPeakData(s.checkFile, s, true);
			else
				setCheckPeakData(s.checkFile, s, false);
		}
		return samples2;
	}

	/**
	 * Reads a saved alignment table after skipping its header, turning each row into an alignment
	 * with one slot per sample in samples2 order. Ids are looked up in each sample's peakIds;
	 * empty or unknown ids become null slots. tmpId is the 1-based data row number.
	 */
	public static ArrayList<Alignment> loadAlignmentResult(
			File inFile,
			ArrayList<Sample> samples2) {

		ArrayList<Alignment> ret = new ArrayList<Alignment>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					count++;
				} else {
					String[] line = s.split("\t");
					Alignment tmp = new Alignment();
					// peak ids of the samples start at the fifth column
					for (int i = 4; i < samples2.size() + 4; i++) {
						int index = i - 4;
						String id = line[i];
						Peak newPeak = null;
						if (!id.equals("")) {
							if (samples2.get(index).peakIds.containsKey(id))
								newPeak = samples2.get(index).peakIds.get(id);
						}
						tmp.peaks.add(newPeak);
					}
					tmp.calcValues();
					tmp.tmpId = count+"";
					ret.add(tmp);
					count++;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Writes one summary row per alignment, numbered from 1 in array order. Each row shows a
	 * representative peak's record, then how the alignment's peaks split by charge and by first
	 * adduct, then its counters. The representative is the peak chosen for the most common adduct;
	 * failing that, the first peak with a numeric id, or else the first peak of any id.
	 */
	public static void outputCheckFileAlignment(
			File outFile,
			Alignment[] alignments,
			ArrayList<Sample> samples2)
	{
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println(getPrintStrHeader());
			// retNum is a one-element out-parameter for selectFirstPeak and is read right after
			// each call, before the next call overwrites it.
			int[] retNum = new int[1];
			int count = 0;
			for (Alignment al : alignments) {
				Peak firstPeak = null;
				Peak firstPeakUG = null;
				HashMap<Object, HashSet<Peak>> charges =
						new HashMap<Object, HashSet<Peak>>();
				HashMap<Object, HashSet<Peak>> adducts =
						new HashMap<Object, HashSet<Peak>>();
				int peakNum = 0;
				int addedPeakNum = 0;
				for (Peak pk : al.peaks) {
					if (pk != null) {
						if (firstPeakUG == null)
							firstPeakUG = pk;
						if (firstPeak == null && isNumberId(pk.id))
							firstPeak = pk;
						HashSet<Peak> tmpCharge = new HashSet<Peak>();
						if (charges.containsKey(pk.info.charge)) {
							tmpCharge = charges.get(pk.info.charge);
						}
						tmpCharge.add(pk);
						charges.put(pk.info.charge, tmpCharge);
						HashSet<Peak> tmpAdduct = new HashSet<Peak>();
						// Only the text before the first comma keys the adduct group, e.g.
						// [M+H]+,[M+Na]+ counts as [M+H]+.
						String firstAdduct =
								pk.info.adduct.split(",")[0];
						if (adducts.containsKey(firstAdduct)) {
							tmpAdduct = adducts.get(firstAdduct);
						}
						tmpAdduct.add(pk);
						adducts.put(firstAdduct, tmpAdduct);
						peakNum++;
						// Peaks whose id is not an integer are counted as added.
						if (!isNumberId(pk.id))
							addedPeakNum++;
					}
				}
				if (firstPeak == null) {
					System.out.println("no peak!");
					if (firstPeakUG == null) {
						System.out.println("no peak too!");
					}
					firstPeak = firstPeakUG;
				}
				Peak firstCharge = selectFirstPeak(charges, al.peaks, retNum);
				int largestNumCharge = retNum[0];
				Peak firstAdduct = selectFirstPeak(adducts, al.peaks, retNum);
				int largestNumAdduct = retNum[0];
				count++;
				String str = "";
				if (firstAdduct != null)
					str = count + "\t" + getPrintStr(firstAdduct);
				else
					str = count + "\t" + getPrintStr(firstPeak);
				// Without a representative, empty placeholders keep the column count, and
				// charges.size() is still written.
				if (firstCharge != null) {
					str +=
							"\t" + charges.size() +
							"\t" + firstCharge.info.charge +
							"\t" + largestNumCharge;
				} else {
					str +=
							"\t" + charges.size() +
							"\t" + "" +
							"\t";
				}
				if (firstAdduct != null) {
					str +=
							"\t" + adducts.size() +
							"\t" + firstAdduct.info.adduct + 
							"\t" + largestNumAdduct;
				} else {
					str +=
							"\t" + adducts.size() +
							"\t" + "" +
							"\t";
				}
				str += "\t" + al.numMs2Peak +
						"\t" + al.numBadCor;
				str += "\t" + al.overlapNum +
						"\t" + al.isoMaxCharge;
				str += "\t" + peakNum +
						"\t" + addedPeakNum;
				str += "\t" + al.numPeakWith34S1 +
						"\t" + al.numPeakWith13C2;
				out.println(str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}
	
	/**
	 * Finds the groups (charge or adduct values) holding the most peaks with numeric ids. It
	 * returns the first peak, in slot order, from a sample in one of those groups, and
	 * retLargestNum receives how many groups tie for that count. Example: charge 1 and charge 2
	 * each with 3 numeric peaks give a tie of 2, and the returned peak is whichever of those 6
	 * peaks' samples comes first in slot order.
	 */
	private static Peak selectFirstPeak(
			HashMap<Object, HashSet<Peak>> objects,
			ArrayList<Peak> peaks,
			int[] retLargestNum)
	{
		retLargestNum[0] = 0;
		HashSet<HashSet<Peak>> largestSet = new HashSet<HashSet<Peak>>();
		// If no group has a numeric-id peak, max stays 0 and every group yields an equal empty set
		// that the HashSet keeps once, so the tie count is 1 and no peak is returned.
		int max = 0;
		for (Object obj : objects.keySet()) {
			int count = 0;
			for (Peak pk : objects.get(obj)) {
				if (isNumberId(pk.id))
					count++;
			}
			if (max < count)
				max = count;
		}
		for (Object obj : objects.keySet()) {
			HashSet<Peak> tmp = new HashSet<Peak>();
			for (Peak pk : objects.get(obj)) {
				if (isNumberId(pk.id)) {
					tmp.add(pk);
				}
			}
			if (tmp.size() == max) {
				largestSet.add(tmp);
			}
		}
		HashSet<Sample> largestSamples = new HashSet<Sample>();
		for (HashSet<Peak> set : largestSet) {
			for (Peak peak : set) {
				if (isNumberId(peak.id))
					largestSamples.add(peak.sample);
			}
		}
		Peak ret = null;
		for (Peak peak : peaks) {
			if (peak == null)
				continue;
			if (largestSamples.contains(peak.sample)) {
				ret = peak;
				break;
			}
		}
		retLargestNum[0] = largestSet.size();
		return ret;
	}

	/**
	 * Column order must match getPrintStr plus the fields appended in outputCheckFileAlignment: 17
	 * record columns including No., then 14 summary columns.
	 */
	private static String getPrintStrHeader() {
		String ret = "No.";
		ret += "\tCmnt";
		ret += "\tRT";
		ret += "\tmass";
		ret += "\tInt.";
		ret += "\tCheck";
		ret += "\tAdct";
		ret += "\tValid";
		ret += "\t13CLevel";
		ret += "\tCharge";
		ret += "\tAdductSignature";
		ret += "\tDeionizedMass";
		ret += "\tPeakFWHM";
		ret += "\tPeakTopHeight";
		ret += "\tgroup13cId";
		ret += "\tSampleName";
		ret += "\tIdInTheSample";
		
		ret += "\tChargeNum";
		ret += "\tCharge";
		ret += "\tChargeLargestNum";
		ret += "\tAdductNum";
		ret += "\tAdduct";
		ret += "\tAdductLargestNum";
		ret += "\tNumMs2Peak";
		ret += "\tNumBadCor";
		ret += "\tNumOverlap";
		ret += "\tNumIsoMaxCharge";
		ret += "\tPeakNum";
		ret += "\tAddedPeakNum";
		ret += "\tPeakNumWith34S1";
		ret += "\tPeakNumWith13C2";
		return ret;
	}

	/**
	 * Field order follows getPrintStrHeader; with isRound false the raw values are written and
	 * round is not applied. A null peak yields an empty string.
	 */
	private static String getPrintStr(Peak peak) {
		if (peak == null)
			return "";
		CheckFileRecord rec = peak.info;
		boolean isRound = false;
		String ret = "";
		ret += rec.comment;
		if (isRound) {
			ret += "\t" + round(rec.rt, 4);
			ret += "\t" + round(rec.mass, 5);
			ret += "\t" + round(rec.intensity, 1);
		} else {
			ret += "\t" + rec.rt;
			ret += "\t" + rec.mass;
			ret += "\t" + rec.intensity;
		}
		ret += "\t" + rec.checked;
		ret += "\t" + rec.adduct;
		ret += "\t" + rec.valid;
		ret += "\t"; // 13C information
		ret += "\t" + rec.charge;
		ret += "\t" + rec.strAdductSignature;
		ret += "\t" + rec.massDeionized;
		if (isRound) {
			ret += "\t" + round(rec.fwhm, 4);
			ret += "\t" + round(rec.peakTopHeight, 4);
		} else {
			ret += "\t" + rec.fwhm;
			ret += "\t" + rec.peakTopHeight;
		}
		ret += "\t" + rec.group13cId;
		ret += "\t" + peak.sample.name;
		ret += "\t" + rec.id;
		return ret;
	}

	/**
	 * Returns a new array in ascending mean RT. The output and MS/n methods all use this order, so
	 * positions stay the same between outputAlignment and the later steps that receive its array.
	 */
	public static Alignment[] getSortedAlignmentArray(
			ArrayList<Alignment> alignments) {
		Alignment[] array =
				alignments.toArray(new Alignment[0]);
		Arrays.sort(array, new Comparator<Alignment>(){
			public int compare(Alignment o1, Alignment o2) {
				double a = o1.averageRt;
				double b = o2.averageRt;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}});
		return array;
	}
	
	/**
	 * Writes the alignment table in RT order with a 1-based No column and returns the sorted
	 * array, so callers can number other outputs the same way.
	 */
	public static Alignment[] outputAlignment(
			File outFile,
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples) {
		Alignment[] array = getSortedAlignmentArray(alignments);
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			out.println("No\t" + Alignment.getPrintStringHeader(samples));
			int no = 1;
			for (Alignment a : array) {
				out.println(no + "\t" + a.getPrintString());
				no++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
		return array;
	}

	/**
	 * Builds one alignment per relation set, adds single-sample alignments for isAlone samples,
	 * sets the samples' intensity medians, then writes the table.
	 */
	public static Alignment[] outputAlignment(
			File outFile,
			HashSet<HashSet<Relation>> allRelationSets,
			ArrayList<Sample> samples) {
		ArrayList<Alignment> alignments = new ArrayList<Alignment>();
		for (HashSet<Relation> al : allRelationSets) {
			Alignment alignment = getAlignment(al, samples);
			alignments.add(alignment);
		}
		addAlonePeaks(alignments, samples);
		getMedianPeakInt(alignments);
		return outputAlignment(outFile, alignments, samples);
	}

	/**
	 * For each sample marked isAlone, every valid check record whose id is not yet used by an
	 * aligned peak becomes its own alignment, with this sample's slot filled and all others null.
	 * The new Peak is also added to the sample's peaks and peakIds, replacing any entry with the
	 * same id.
	 */
	public static void addAlonePeaks(
			ArrayList<Alignment> alignments,
			ArrayList<Sample> samples) {
		HashMap<Sample, HashSet<String>> sampleToAlignedPeakId =
				new HashMap<Sample, HashSet<String>>();
		for (Alignment al : alignments) {
			for (Peak peak : al.peaks) {
				if (peak == null)
					continue;
				HashSet<String> ids = new HashSet<String>();
				if (sampleToAlignedPeakId.containsKey(peak.sample)) {
					ids = sampleToAlignedPeakId.get(peak.sample);
				}
				ids.add(peak.id);
				sampleToAlignedPeakId.put(peak.sample, ids);
			}
		}
		for (Sample s : samples) {
			if (s.isAlone) {
				HashSet<String> ids = new HashSet<String>();
				if (sampleToAlignedPeakId.containsKey(s)) {
					ids = sampleToAlignedPeakId.get(s);
				}
				// Prints the sample name with its peak count before any peaks are added.
				System.out.println(s.name + "\t" + s.peaks.size());
				for (CheckFileRecord r : s.checkFileRecords) {
					if (!ids.contains(r.id)) {
						if (!r.valid)
							continue;
						Alignment al = new Alignment();
						al.peaks.clear();
						for (Sample ss : samples) {
							if (ss == s) {
								Peak peak = new Peak();
								peak.sample = s;
								peak.id = r.id;
								peak.info = r;
								s.peaks.add(peak);
								s.peakIds.put(r.id, peak);
								al.peaks.add(peak);
							} else {
								al.peaks.add(null);
							}
						}
						al.calcValues();
						alignments.add(al);
					}
				}
			}
		}
	}

	/**
	 * Builds one alignment from a relation set, with one slot per sample in samples order. If a
	 * set held two peaks of one sample, the one seen last would win; sets from estimateAlignedSet
	 * hold at most one peak per sample.
	 */
	private static Alignment getAlignment(HashSet<Relation> rels, ArrayList<Sample> samples) {
		Alignment ret = new Alignment();
		ret.peaks.clear();
		HashMap<Sample, Peak> sampleToPeak =
				new HashMap<Sample, Peak>();
		for (Relation r : rels) {
			for (Peak p : r.peakPair)
				sampleToPeak.put(p.sample, p);
		}
		for (Sample s : samples) {
			if (sampleToPeak.containsKey(s))
				ret.peaks.add(sampleToPeak.get(s));
			else
				ret.peaks.add(null);
		}
		ret.calcValues();
		return ret;
	}

	/**
	 * Refreshes every relation with calcValues, groups the relations into connected sets and
	 * splits those until no set holds two peaks of one sample; the set counts before and after
	 * splitting are printed.
	 */
	public static HashSet<HashSet<Relation>> getAlignment(
			HashSet<Relation> relations) {
		for (Relation r : relations)
			r.calcValues();
		HashSet<HashSet<Relation>> allSets = getConnectedRelationSets(relations);
		System.out.println();
		System.out.println("Alignment Set: " + allSets.size());
		HashSet<HashSet<Relation>> allSets2 = estimateAlignedSet(allSets);
		System.out.println();
		System.out.println("Alignment Set: " + allSets2.size());
		return allSets2;
	}

	/**
	 * Groups relations into connected sets, where two relations connect when they share a peak. A
	 * set is grown from every peak, so the same set is built many times; equal sets collapse in
	 * the outer HashSet because set equality compares contents.
	 */
	public static HashSet<HashSet<Relation>> getConnectedRelationSets(
			HashSet<Relation> relations) {
		HashSet<HashSet<Relation>> allSets =
				new HashSet<HashSet<Relation>>();
		HashMap<Peak, HashSet<Relation>> peakToRelations =
				new HashMap<Peak, HashSet<Relation>>();
		for (Relation r : relations) {
			r.calcValues();
			for (Peak p : r.peakPair) {
				HashSet<Relation> tmp = new HashSet<Relation>();
				if (peakToRelations.containsKey(p)) {
					tmp = peakToRelations.get(p);
				}
				tmp.add(r);
				peakToRelations.put(p, tmp);
			}
		}
		for (Peak peak : peakToRelations.keySet()) {
			HashSet<Relation> nowRelations = new HashSet<Relation>();
			HashSet<Relation> usedRelations = new HashSet<Relation>();
			nowRelations.addAll(peakToRelations.get(peak));
			// grow the set until no new relation is connected
			while (true) {
				int start = nowRelations.size();
				HashSet<Relation> tmp = new HashSet<Relation>();
				tmp.addAll(nowRelations);
				// usedRelations ensures each relation's peaks are expanded only once per starting
				// peak.
				for (Relation r : nowRelations) {
					if (usedRelations.contains(r))
						continue;
					for (Peak p : r.peakPair) {
						HashSet<Relation> rels = peakToRelations.get(p);
						tmp.addAll(rels);
					}
					usedRelations.add(r);
				}
				nowRelations.addAll(tmp);
				int end = nowRelations.size();
				if (end == start) {
					allSets.add(nowRelations);
					break;
				}
			}
		}
		return allSets;
	}

	/**
	 * Checks each connected set for a sample with more than one peak. Such a set loses one
	 * relation, picked by getRemoveCandidateInSample, and the rest is split into connected sets
	 * and checked again recursively, so each returned set has at most one peak per sample. A set
	 * for which no relation can be picked is dropped after a message.
	 */
	private static HashSet<HashSet<Relation>> estimateAlignedSet(HashSet<HashSet<Relation>> allSets) {
		HashSet<HashSet<Relation>> ret = new HashSet<HashSet<Relation>>();
		int count = 0;
		int total = allSets.size();
		int blockNum = 100;
		// Progress is printed every total/100 sets, rounded down: 250 sets print at every 2nd set,
		// and fewer than 100 sets print nothing. Recursive calls print their own progress.
		int interval = (int) ((double) total / (double) (blockNum));
		int progress = 0;
		for (HashSet<Relation> rels : allSets) {
			HashSet<Peak> peaks = new HashSet<Peak>();
			HashMap<Sample, HashSet<Peak>> sampleToPeak =
					new HashMap<Sample, HashSet<Peak>>();
			for (Relation r : rels) {
				peaks.addAll(r.peakPair);
				for (Peak p : r.peakPair) {
					Sample s = p.sample;
					HashSet<Peak> tmp = new HashSet<Peak>();
					if (sampleToPeak.containsKey(s)) {
						tmp = sampleToPeak.get(s);
					}
					tmp.add(p);
					sampleToPeak.put(s, tmp);
				}
			}
			boolean doubled = false;
			for (Sample s : sampleToPeak.keySet()) {
				if (sampleToPeak.get(s).size() > 1)
					doubled = true;
			}
			if (doubled) {
				// drop one relation and split the set again recursively
				Relation maxRelation =
						getRemoveCandidateInSample(rels, sampleToPeak);
				if (maxRelation != null) {
					HashSet<Relation> tmp = new HashSet<Relation>();
					tmp.addAll(rels);
					// Each recursion removes one relation, so the depth is bounded by the size of
					// the set.
					tmp.remove(maxRelation);
					HashSet<HashSet<Relation>> newSets =
							getConnectedRelationSets(tmp);
					HashSet<HashSet<Relation>> newSets2 =
							estimateAlignedSet(newSets);
					ret.addAll(newSets2);
				} else {
					System.out.println("Unexpected redundancy in a sample");
				}
			} else {
				ret.add(rels);
			}
			count++;
			if (interval != 0 && count % interval == 0) {
				progress++;
				System.out.println("Done. " + progress + " / " + blockNum);
			}
		}
		return ret;
	}

	/**
	 * Chooses the relation to drop from a set with a repeated sample. It takes the one whose
	 * average RT is farthest from the previous relation in RT order, preferring relations that are
	 * not two-way best hits. Example: rtAve 10.0, 10.1 and 10.6 give gaps 0.1, 0.1 and 0.5, so the
	 * third is chosen unless it is two-way.
	 */
	private static Relation getRemoveCandidateInSample(
			HashSet<Relation> rels,
			HashMap<Sample, HashSet<Peak>> sampleToPeak) {
		Relation maxRelation = null;
		Relation[] array = getSortedRelationsByAverageRt(rels);
		double preRt = 0;
		double firstDif = 0;
		for (int i = 0; i < array.length; i++) {
			Relation r = array[i];
			r.rtDifPreviousRelation = 0;
			if (i > 0) {
				r.rtDifPreviousRelation = r.rtAve - preRt;
			}
			if (i == 1)
			firstDif = r.rtDifPreviousRelation;
			preRt = r.rtAve;
		}
		// The first relation has no predecessor, so it borrows the second one's gap; with a single
		// relation the gap stays 0.
		array[0].rtDifPreviousRelation = firstDif;
		double maxDifPre = 0;
		for (Relation r : array) {
			if (r.bestHitNum == 2)
				continue;
			if (maxDifPre < r.rtDifPreviousRelation) {
				maxDifPre = r.rtDifPreviousRelation;
				maxRelation = r;
			}
		}
		// If every relation is two-way or all gaps are 0, any relation with the largest positive
		// gap is taken.
		if (maxRelation == null) {
			maxDifPre = 0;
			maxRelation = null;
			for (Relation r : array) {
				if (maxDifPre < r.rtDifPreviousRelation) {
					maxDifPre = r.rtDifPreviousRelation;
					maxRelation = r;
				}
			}
		}
		// All gaps being 0 means every relation shares one average RT; the same-RT fallback then
		// decides and may return null.
		if (maxRelation == null) {
			System.out.println("Could not remove one of redundunt pairs.");
			maxRelation = getRemoveCandidatesOfSameRt(rels, sampleToPeak);
		}
		return maxRelation;
	}

	/**
	 * For a sample whose repeated peaks all share exactly the same RT, takes the weakest of those
	 * peaks. Among relations holding that peak it returns the one with the largest
	 * rtDifPreviousRelation, as set by getRemoveCandidateInSample. When several samples qualify
	 * the last one visited wins; if none does, null is returned.
	 */
	private static Relation getRemoveCandidatesOfSameRt(
			HashSet<Relation> rels,
			HashMap<Sample, HashSet<Peak>> sampleToPeak) {
		Relation ret = null;
		for (Sample s : sampleToPeak.keySet()) {
			if (sampleToPeak.get(s).size() > 1) {
				HashMap<Double, HashSet<Peak>> timeToPeak =
						new HashMap<Double, HashSet<Peak>>();
				for (Peak p : sampleToPeak.get(s)) {
					HashSet<Peak> tmp = new HashSet<Peak>();
					// RTs are grouped by exact double equality, so a difference in the last digit
					// counts as a different time.
					if (timeToPeak.containsKey(p.info.rt)) {
						tmp = timeToPeak.get(p.info.rt);
					}
					tmp.add(p);
					timeToPeak.put(p.info.rt, tmp);
				}
				if (timeToPeak.size() == 1) {
					Peak removePeak = null;
					for (Double time : timeToPeak.keySet()) {
						HashSet<Peak> peaks = timeToPeak.get(time);
						Peak[] array2 = peaks.toArray(new Peak[0]);
						Arrays.sort(array2, new Comparator<Peak>(){
							public int compare(Peak o1, Peak o2) {
								double a = o1.info.intensity;
								double b = o2.info.intensity;
								if (a < b)
									return -1;
								else if (a > b)
									return 1;
								else
									return 0;
							}});
						removePeak = array2[0];
					}
					HashSet<Relation> removeRels =
							new HashSet<Relation>();
					for (Relation r : rels) {
						if (r.peakPair.contains(removePeak))
							removeRels.add(r);
					}
					boolean initial = true;
					Relation maxRel = null;
					for (Relation r : removeRels) {
						// Ties in the gap keep the first relation met in HashSet order.
						if (initial) {
							initial = false;
							maxRel = r;
							continue;
						}
						if (maxRel.rtDifPreviousRelation <
								r.rtDifPreviousRelation) {
							maxRel = r;
						}
					}
					ret = maxRel;
				}
			}
		}
		return ret;
	}

	private static Relation[] getSortedRelationsByAverageRt(HashSet<Relation> relations) {
		Relation[] array = relations.toArray(new Relation[0]);
		Arrays.sort(array, new Comparator<Relation>(){
			public int compare(Relation o1, Relation o2) {
				double a = o1.rtAve;
				double b = o2.rtAve;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
			}});
		return array;
	}

	/**
	 * For every unordered pair of samples, gathers the relations between them and finds clusters
	 * where relations share peaks. It removes the relations cleanMissPairs rejects, then those
	 * with no best hit, and writes the survivors to Res_A-B.txt in outDir. Three samples give the
	 * pairs 0-1, 0-2 and 1-2 and three files. The union of survivors over all pairs is returned.
	 */
	public static HashSet<Relation> removeRedundantOneWays(
			Relations relations,
			ArrayList<Sample> samples,
			File outDir) {

		HashSet<Relation> allRelations = new HashSet<Relation>();
		for (int i = 0; i < samples.size() - 1; i++) {
			for (int j = i + 1; j < samples.size(); j++) {
				// data is new for each pair, so categories from one pair never carry into the
				// next.
				DataSimpleAlign data = new DataSimpleAlign();
				Sample sampleA = samples.get(i);
				Sample sampleB = samples.get(j);
				System.out.println(">>> ------------------" +
						sampleA.name + " vs " + sampleB.name);
				getRelationPairs(relations, sampleA, sampleB, data);
				
				// getRemoveCandidatesAsSurechigai
				HashSet<HashSet<Relation>> missPairs =
						getRemoveCandidatesAsSurechigai(data.relationSetGood,
								sampleA, sampleB);
				System.out.println("miss pairs\t" + missPairs.size());
				HashSet<Relation> removes = new HashSet<Relation>();
				if (missPairs.size() > 0) {
					// cleanMissPairs
					removes =	cleanMissPairs(missPairs);
				}
				// relationCleaned starts as all relations of the pair and loses the rejected ones,
				// then the zero-best-hit ones.
				data.relationCleaned.addAll(data.relationSetGood);
				data.relationCleaned.removeAll(removes);

				// getNoBestHitRelations
				HashSet<Relation> removesNoBestHit =
						getNoBestHitRelations(data.relationCleaned);
				data.relationCleaned.removeAll(removesNoBestHit);

				allRelations.addAll(data.relationCleaned);

				
				String label = "Res_" + sampleA.name + "-" + sampleB.name + ".txt";
				File outFile = new File(
					outDir + File.separator + label);
				printRelation(outFile, data.relationCleaned, sampleA);
			}
		}
		return allRelations;
	}

	/**
	 * Selects the relations with bestHitNum 0; all others stay.
	 */
	private static HashSet<Relation> getNoBestHitRelations(
			HashSet<Relation> relations) {
		HashSet<Relation> ret = new HashSet<Relation>();
		for (Relation r : relations) {
			if (r.bestHitNum == 0)
				ret.add(r);
		}
		return ret;
	}

	/**
	 * For each cluster, first drops relations that cross in RT order, then lets the remaining
	 * peaks vote and drops relations with fewer than two votes. The removals from all clusters are
	 * returned together.
	 */
	public static HashSet<Relation> cleanMissPairs(HashSet<HashSet<Relation>> missPairs) {
		HashSet<Relation> ret = new HashSet<Relation>();
		for (HashSet<Relation> set : missPairs) {
			HashSet<Relation> workSet = new HashSet<Relation>();
			workSet.addAll(set);
			HashSet<Relation> crossedRelations = checkCross(set);
			HashSet<Relation> removesCross =
					new HashSet<Relation>();
			if (crossedRelations.size() > 0) {
				removesCross = getRemoveCandidatesInCrossedRelations(set, crossedRelations);
				ret.addAll(removesCross);
				workSet.removeAll(removesCross);
			}
			HashMap<Peak, Relation> alonePeaks =
					getAlonePeaks(workSet);
			// A chain of relations in which each inner peak is shared by exactly two relations has
			// two end peaks, so any other count is printed.
			if (alonePeaks.size() != 2) {
				System.out.println("alonePeaks \t" + alonePeaks.size());
			}
			// Votes run on workSet, which is the cluster minus the crossing removals.
			HashSet<Relation> removes =
					getRemoceCandidatesInMissPairs(workSet, alonePeaks);
		ret.addAll(removes);
		}
		return ret;
	}

	/**
	 * Repeatedly removes, from the relations first found crossing, the one with the largest rtDif.
	 * It stops when the remaining relations no longer cross or every first-found crossing relation
	 * has been removed. The crossing list is not recomputed, so only relations in it can be
	 * chosen.
	 */
	private static HashSet<Relation> getRemoveCandidatesInCrossedRelations(
			HashSet<Relation> rels,
			HashSet<Relation> crossedRelations) {
		for (Relation r : rels)
			r.calcValues();
		HashSet<Relation> removeCandidates = new HashSet<Relation>();
		int cycle = 0;
		// remove the crossed relation with the largest RT difference until nothing crosses
		while (true) {
			HashSet<Relation> tmp = new HashSet<Relation>();
			tmp.addAll(rels);
			tmp.removeAll(removeCandidates);
			double maxRtDif = 0;
			Relation maxRtDifRelation = null;
			int count = 0;
			for (Relation r : crossedRelations) {
				if (removeCandidates.contains(r))
					continue;
				// Ties in rtDif keep the first relation met in HashSet order.
				if (count == 0) {
					maxRtDif = r.rtDif;
					maxRtDifRelation = r;
					count++;
				} else {
					if (maxRtDif < r.rtDif) {
						maxRtDif = r.rtDif;
						maxRtDifRelation = r;
					}
				}
			}
			if (maxRtDifRelation == null)
				break;
			removeCandidates.add(maxRtDifRelation);
			tmp.remove(maxRtDifRelation);
			HashSet<Relation> crossedRelationsNow = checkCross(tmp);
			if (crossedRelationsNow.size() == 0)
				break;
			cycle++;
			// Each pass adds one candidate, so the loop ends after at most crossedRelations.size()
			// passes; the message beyond 1000 passes only reports sizes.
			if (cycle > 1000) {
				System.out.println(cycle + "\t" +
						crossedRelations.size() + "\t" +
						removeCandidates.size());
			}
		}
		
		return removeCandidates;
	}

	/**
	 * Scores the relations of a cluster by peak votes and returns those with fewer than two votes.
	 * A peak in one relation votes for it. A peak in two relations votes for the one with both the
	 * smaller intensity log-ratio and the smaller RT gap, or for the smaller RT gap if the two
	 * measures disagree. Example: in chain a1-b1-a2 where b1 prefers a1, a1-b1 scores 2 and stays
	 * while b1-a2 scores 1 and is removed. score is only increased here, never reset.
	 */
	private static HashSet<Relation> getRemoceCandidatesInMissPairs(
			HashSet<Relation> relations,
			HashMap<Peak, Relation> alonePeaks) {

		// sampleA is the sample of an alone peak in the first relation in sorted order, and
		// sampleB is its partner in that relation.
		Relation[] array = getSortedRelations(relations);
		Sample sampleA = null;
		Sample sampleB = null;
		for (Peak p : array[0].peakPair) {
			if (alonePeaks.containsKey(p)) {
				sampleA = p.sample;
				sampleB = array[0].getPairSample(sampleA);
				break;
			}
		}
		HashSet<Relation> removeCandidates = new HashSet<Relation>();
		if (sampleA == null)
			System.out.println("wow4!");
		int splitVoteCount = 0;
		HashSet<Peak> peaks = new HashSet<Peak>();
		HashMap<Peak, HashSet<Relation>> peakToRelation =
				new HashMap<Peak, HashSet<Relation>>();
		for (Relation r : array) {
			Peak peakA = r.getPeak(sampleA);
			Peak peakB = r.getPeak(sampleB);
			// intensityRatio is |ln(intensity B / intensity A)|, e.g. 500 over 1000 gives about
			// 0.69; rtDif is the RT gap in seconds, e.g. 0.02 min gives 1.2 s. Both fields are
			// overwritten on the relation objects.
			r.intensityRatio = Math.abs(Math.log(peakB.info.intensity / peakA.info.intensity));
			r.rtDif = Math.abs(peakB.info.rt - peakA.info.rt) * 60.0;
			for (Peak p : r.peakPair) {
				peaks.add(p);
				HashSet<Relation> tmp = new HashSet<Relation>();
				if (peakToRelation.containsKey(p))
					tmp = peakToRelation.get(p);
				tmp.add(r);
				peakToRelation.put(p, tmp);
			}
		}
		// each peak votes for the relation it fits best
		for (Peak p : peaks) {
			if (peakToRelation.containsKey(p)) {
				Relation[] rels =
						peakToRelation.get(p).toArray(new Relation[0]);
				// A peak in more than two relations prints a message and casts no vote.
				if (rels.length == 1) {
					rels[0].score++;
				} else if (rels.length == 2) {
					if ((rels[0].intensityRatio < rels[1].intensityRatio) &&
							(rels[0].rtDif < rels[1].rtDif)) {
						rels[0].score++;
					} else if ((rels[0].intensityRatio > rels[1].intensityRatio) &&
							(rels[0].rtDif > rels[1].rtDif)) {
						rels[1].score++;
					} else {
						if (rels[0].rtDif < rels[1].rtDif)
							rels[0].score++;
						else
							rels[1].score++;
						splitVoteCount++;
					}
				} else {
					System.out.println("woow5!");
				}
			}
		}
		// A relation needs two votes to stay, which in a chain means both of its peaks chose it.
		for (Relation r : array) {
			if (r.score < 2)
			removeCandidates.add(r);
		}
		return removeCandidates;
	}
	
	/**
	 * Rounds half up to dec - 1 decimal places: round(3.14159, 3) uses factor 100, giving (int)
	 * 314.659 = 314, so 3.14. The int cast truncates toward zero, so -3.14159 gives (int) -313.659
	 * = -313, so -3.13.
	 */
	public static double round(double value, int dec) {
		double ret = 0;
		double factor = Math.pow(10, dec - 1);
		ret = (int) (value * factor + 0.5);
		ret /= factor;
		return ret;
	}

	/**
	 * Returns every relation that crosses another; two relations cross when their peaks are in
	 * opposite RT order in the two samples. Example: A peaks at 5.0 and 6.0 with B peaks at 5.2
	 * and 5.1 give -1.0 times 0.1, a negative product, so both cross; an equal RT gives 0 and
	 * never crosses. The set must be non-empty, and all relations must share its first relation's
	 * sample pair.
	 */
	public static HashSet<Relation> checkCross(HashSet<Relation> relations) {
		Relation[] array = relations.toArray(new Relation[0]);
		Sample sampleA = array[0].samplePair.toArray(new Sample[0])[0];
		Sample sampleB = array[0].getPairSample(sampleA);
		HashSet<Relation> crossedRelations = new HashSet<Relation>();
		for (int i = 0; i < array.length - 1; i++) {
			for (int j = i + 1; j < array.length; j++) {
				Relation rel1 = array[i];
				Relation rel2 = array[j];
				Peak peak1A = rel1.getPeak(sampleA);
				Peak peak1B = rel1.getPeak(sampleB);
				Peak peak2A = rel2.getPeak(sampleA);
				Peak peak2B = rel2.getPeak(sampleB);
				double difA = peak1A.info.rt - peak2A.info.rt;
				double difB = peak1B.info.rt - peak2B.info.rt;
				double value = difA * difB;
				if (value < 0) {
					crossedRelations.add(rel1);
					crossedRelations.add(rel2);
				}
			}
		}
		if (crossedRelations.size() > 0)
			System.out.println("wooow! crossed\t" + crossedRelations.size());
		return crossedRelations;
	}

	/**
	 * Maps each peak that occurs in exactly one relation to that relation; peaks in more than two
	 * relations only trigger a message and are not returned.
	 */
	public static HashMap<Peak, Relation> getAlonePeaks(
			HashSet<Relation> relations) {
		HashMap<Peak, Relation> ret = new HashMap<Peak, Relation>();
		HashMap<Peak, Integer> peakCount = new HashMap<Peak, Integer>();
		for (Relation r : relations) {
			for (Peak p : r.peakPair) {
				int i = 0;
				if (peakCount.containsKey(p))
					i = peakCount.get(p);
				i++;
				peakCount.put(p, i);
			}
		}
		for (Peak p : peakCount.keySet()) {
			if (peakCount.get(p) == 1) {
				// Entries are filled with null first, and the owning relation is set in a second
				// pass.
				ret.put(p, (Relation)null);
			} else if (peakCount.get(p) > 2) {
				System.out.println("wow! \t" + peakCount.get(p));
			}
		}
		for (Relation r : relations) {
			for (Peak p : r.peakPair) {
				if (ret.containsKey(p)) {
					ret.put(p, r);
				}
			}
		}
		return ret;
	}

	/**
	 * Indexes the relations between sampleA and sampleB by each of their peaks, optionally leaving
	 * out relations with no best hit.
	 */
	public static HashMap<Peak, HashSet<Relation>> getPeakToRelations(
			HashSet<Relation> relations,
			Sample sampleA,
			Sample sampleB,
			boolean ignoreZeroBestHit) {
		HashMap<Peak, HashSet<Relation>> ret = new HashMap<Peak, HashSet<Relation>>();
		for (Relation r : relations) {
			if (r.containsSamples(sampleA, sampleB)) {
				if (!ignoreZeroBestHit || r.bestHitNum != 0) {
					for (Peak p : r.peakPair) {
						HashSet<Relation> set = new HashSet<Relation>();
						if (ret.containsKey(p)) {
							set = ret.get(p);
						}
						set.add(r);
						ret.put(p, set);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Grows nowRelations in place with every relation reachable from r through shared peaks,
	 * recursing into each newly added relation. usedRelations is only read here; the caller fills
	 * it once a cluster is done. Recursion stops when r adds nothing new, and its depth grows with
	 * the length of the chain.
	 */
	public static void findMissPairs(
			Relation r,
			HashSet<Relation> nowRelations,
			HashMap<Peak, HashSet<Relation>> peakToRelations,
			HashSet<Relation> usedRelations) {
		int startSize = nowRelations.size();
		HashSet<Relation> initialRels = new HashSet<Relation>();
		initialRels.addAll(nowRelations);
		HashSet<Peak> peaks = r.peakPair;
		for (Peak p : peaks) {
			if (peakToRelations.containsKey(p)) {
				HashSet<Relation> set = peakToRelations.get(p);
				nowRelations.addAll(set);
			}
		}
		int endSize = nowRelations.size();
		if (startSize == endSize)
			return;
		HashSet<Relation> difRels = new HashSet<Relation>();
		difRels.addAll(nowRelations);
		difRels.removeAll(initialRels);
		for (Relation r2 : difRels) {
			if (usedRelations.contains(r2))
				continue;
			findMissPairs(r2, nowRelations, peakToRelations, usedRelations);
		}
	}

	/**
	 * Finds clusters of at least two relations between the two samples that are linked through
	 * shared peaks, following only relations with a best hit. Each cluster is recorded once
	 * because its members are then marked used; a relation with no neighbour forms no cluster and
	 * is not marked.
	 */
	public static HashSet<HashSet<Relation>> getRemoveCandidatesAsSurechigai(
			HashSet<Relation> relations,
			Sample sampleA,
			Sample sampleB)
	{
		HashMap<Peak, HashSet<Relation>> peakToRelations =
				getPeakToRelations(relations, sampleA, sampleB, true); 
		HashSet<Relation> usedRelations = new HashSet<Relation>();
		HashSet<HashSet<Relation>> missPairs =
				new HashSet<HashSet<Relation>>();
		for (Relation r : relations) {
			if (usedRelations.contains(r))
				continue;
			if (r.bestHitNum == 0)
				continue;
			HashSet<Relation> nowRelations = new HashSet<Relation>();
			nowRelations.add(r);
			findMissPairs(r, nowRelations, peakToRelations, usedRelations);
			if (nowRelations.size() > 1) {
				missPairs.add(nowRelations);
				usedRelations.addAll(nowRelations);
			}
		}

		System.out.println();
		int count = 0;
		for (HashSet<Relation> set : missPairs) {
			// Counts clusters larger than a simple pair for the printed summary.
			if (set.size() > 2)
				count++;
		}
		System.out.println("MissPairs: " + missPairs.size() +
				"\t" + ">2" + "\t" + count);
		return missPairs;
	}

	/**
	 * Sorts with firstSample as the primary sample; the partner sample is taken from the first
	 * relation in the set.
	 */
	private static Relation[] getSortedRelations(
			HashSet<Relation> set,
			Sample firstSample) {
		Relation[] array = set.toArray(new Relation[0]);
		Sample sampleB = array[0].getPairSample(firstSample);
		return getSortedRelations(set, firstSample, sampleB);
	}

	/**
	 * The primary sample is whichever comes first in the first relation's samplePair iteration, so
	 * with unordered sets either sample may lead.
	 */
	private static Relation[] getSortedRelations(HashSet<Relation> set) {
		Relation[] array = set.toArray(new Relation[0]);
		Sample sampleA = array[0].samplePair.toArray(new Sample[0])[0];
		Sample sampleB = array[0].getPairSample(sampleA);
		return getSortedRelations(set, sampleA, sampleB);
	}

	/**
	 * Sorts by the RT of each relation's sampleA peak, then by the RT of its sampleB peak.
	 */
	private static Relation[] getSortedRelations(
			HashSet<Relation> set,
			final Sample sampleA,
			final Sample sampleB) {
		Relation[] array = set.toArray(new Relation[0]);
		Arrays.sort(array, new Comparator<Relation>(){
			public int compare(Relation o1, Relation o2) {
				double a = o1.getPeak(sampleA).info.rt;
				double b = o2.getPeak(sampleA).info.rt;
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else {
					double a1 = o1.getPeak(sampleB).info.rt;
					double b1 = o2.getPeak(sampleB).info.rt;
					if (a1 < b1)
						return -1;
					else if (a1 > b1)
						return 1;
					else
						return 0;
				}
			}});
		return array;
	}

	/**
	 * Indexes relations by both of their peaks, optionally skipping zero-best-hit relations.
	 */
	private static HashMap<Peak, HashSet<Relation>> getPeakToRelations(
			HashSet<Relation> relations,
			boolean ignoreZeroBestHit) {
		HashMap<Peak, HashSet<Relation>> peakToRelation =
				new HashMap<Peak, HashSet<Relation>>();
		for (Relation rel : relations) {
			if (ignoreZeroBestHit && rel.bestHitNum == 0)
				continue;
			for (Peak p : rel.peakPair) {
				HashSet<Relation> set = new HashSet<Relation>();
				if (peakToRelation.containsKey(p))
					set = peakToRelation.get(p);
				set.add(rel);
				peakToRelation.put(p, set);
			}
		}
		return peakToRelation;
	}
	
	/**
	 * Indexes relations only by their peak in the given sample.
	 */
	private static HashMap<Peak, HashSet<Relation>> getPeakToRelations(
			HashSet<Relation> relations,
			Sample sample,
			boolean ignoreZeroBestHit) {
		HashMap<Peak, HashSet<Relation>> peakToRelation =
				new HashMap<Peak, HashSet<Relation>>();
		for (Relation rel : relations) {
			if (ignoreZeroBestHit && rel.bestHitNum == 0)
				continue;
			Peak p = rel.getPeak(sample);
			HashSet<Relation> set = new HashSet<Relation>();
			if (peakToRelation.containsKey(p))
				set = peakToRelation.get(p);
			set.add(rel);
			peakToRelation.put(p, set);
		}
		return peakToRelation;
	}
	
	/**
	 * For each peak of firstSample linked by several relations, keeps the two-way best hits, marks
	 * the rest for removal and flags the kept ones with bestHitSelected. Peaks with no two-way
	 * relation keep all their relations. More than one two-way relation on a peak is printed, but
	 * all of them are kept.
	 */
	public static HashSet<Relation> getRemoveCandidatesAsRedundantOneWay(
			HashSet<Relation> relations,
			final Sample firstSample) {
		HashMap<Peak, HashSet<Relation>> peakToRelation =
				getPeakToRelations(relations, firstSample, false);
		HashSet<Relation> removeRelations = new HashSet<Relation>();
		for (Peak p : peakToRelation.keySet()) {
			HashSet<Relation> rels = peakToRelation.get(p);
			if (rels.size() > 1) {
				int count2way = 0;
				for (Relation rel : rels) {
					if (rel.bestHitNum == 2)
						count2way++;
				}
				if (count2way > 1) {
					System.out.println("wow! doubled!");
					for (Relation rel : rels) {
						System.out.println(rel.getPrintString(firstSample));
					}
				}
				if (count2way > 0) {
					for (Relation rel : rels) {
						if (rel.bestHitNum < 2)
							removeRelations.add(rel);
						else if (rel.bestHitNum == 2)
							rel.bestHitSelected = true;
					}
				}
			}
		}
		return removeRelations;
	}

	/**
	 * Writes the relations sorted by firstSample RT, with the header once before the first row; an
	 * empty set still creates an empty file.
	 */
	private static void printRelation(
			File outFile,
			HashSet<Relation> relations,
			final Sample firstSample) {
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));
			if (relations.size() > 0) {
				Relation[] array =
						getSortedRelations(relations, firstSample);
				int count = 0;
				for (Relation rel : array) {
					if (count == 0) {
						out.println(rel.getPrintStringHeader(firstSample));
						count++;
					}
					out.println(rel.getPrintStringDetail(firstSample));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	/**
	 * Drops redundant one-way relations, sorts the rest by the integer id of their firstSample
	 * peak and writes them; every such id must parse as an int, or the sort throws
	 * NumberFormatException.
	 */
	public static void printRelations(
			File outFile,
			DataSimpleAlign data,
			Sample firstSample) {

		HashSet<Relation> removeRelations =
			getRemoveCandidatesAsRedundantOneWay(data.relationSetGood, firstSample);
		System.out.println();
		System.out.println("Redundant 1 way removed: " + removeRelations.size());
		HashSet<Relation> removedSet = new HashSet<Relation>();
		removedSet.addAll(data.relationSetGood);
		removedSet.removeAll(removeRelations);
		Relation[] array = removedSet.toArray(new Relation[0]);
		Arrays.sort(array, new Comparator<Relation>() {
			public int compare(Relation o1, Relation o2) {
				int a = Integer.parseInt(o1.getPeak(firstSample).id);
				int b = Integer.parseInt(o2.getPeak(firstSample).id);
				if (a < b)
					return -1;
				else if (a > b)
					return 1;
				else
					return 0;
		}});

		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(outFile));

			int count = 0;
			for (Relation rel : array) {
				if (count == 0) {
					out.println(rel.getPrintStringHeader(firstSample));
					count++;
				}
				out.println(rel.getPrintString(firstSample));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) out.close();
		}
	}

	/**
	 * Collects the relations touching peaks of either sample, keeps those joining exactly these
	 * two samples, and sorts them into categories: two-way best hits (bestHitNum 2), one-way (1)
	 * and the rest, each with an even-hit subset. All category sets are cleared first, so data can
	 * be reused.
	 */
	public static void getRelationPairs(
			Relations relations,
			Sample sampleA,
			Sample sampleB,
			DataSimpleAlign data)
	{
		HashSet<Relation> relationSet =
				relations.getRelations(sampleA.peaks);
		HashSet<Relation> relationSetB =
				relations.getRelations(sampleB.peaks);
		relationSet.addAll(relationSetB);

		data.relationSetGood.clear();
		data.rel2Way.clear();
		data.rel1Way.clear();
		data.relEven.clear();
		data.rel2Way_Even.clear();
		data.rel1Way_Even.clear();
		data.relOther.clear();
		for (Relation rel : relationSet) {
			if (!rel.containsSamples(sampleA, sampleB))
					continue;
			data.relationSetGood.add(rel);
			if (rel.bestHitNum == 2) {
				data.rel2Way.add(rel);
				if (rel.evenHitNum > 0)
					data.rel2Way_Even.add(rel);
			} else if (rel.bestHitNum == 1) {
				data.rel1Way.add(rel);
				if (rel.evenHitNum > 0)
					data.rel1Way_Even.add(rel);
			} else {
				if (rel.evenHitNum > 0)
					data.relEven.add(rel);
				else
					data.relOther.add(rel);
			}
		}
	}

	/**
	 * Reads one match table into relations, with the header mapping columns to samples by name. In
	 * each row the first column's peak is the base, and every other filled column adds one best
	 * hit to its relation with the base or creates that relation. Every pair of filled non-base
	 * columns is then linked as an even hit, optionally only when their MS2 spectra are similar.
	 */
	public static void getRelations(
			File file,
			ArrayList<Sample> samples,
			Relations relations)
	{
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			int count = 0;
			HashMap<String, HashSet<Relation>> registeredRelations =
					new HashMap<String, HashSet<Relation>>();
			// One registry per column pair i-j with i from 1. The split limit keeps rows to at
			// most samples.size() fields, so these keys cover every pair the row loops use.
			for (int i = 1; i < samples.size()-1; i++) {
				for (int j = i+1; j < samples.size(); j++) {
					String label = i + "-" + j;
					HashSet<Relation> rels = new HashSet<Relation>();
					registeredRelations.put(label, rels);
				}
			}
			// Header columns that match no sample name keep index 0, the first sample.
			int[] indices = new int[samples.size()];
			while ((s = in.readLine()) != null) {
				// With a positive limit, trailing empty fields are kept and the last field takes
				// any extra columns.
				String[] line = s.split("\t", samples.size());
				if (count == 0) {
					// header line: map each column to its sample
					for (int i = 0; i < line.length; i++) {
						for (int j = 0; j < samples.size(); j++) {
							if (line[i].equals(samples.get(j).name)) {
								indices[i] = j;
								break;
							}
						}
					}
					count++;
				} else {
					Sample baseSample = samples.get(indices[0]);
					String baseId = line[0];
					Peak basePeak = baseSample.peakIds.get(baseId);
					for (int i = 1; i < line.length; i++) {
						String nowId = line[i];
						if (nowId.equals(""))
							continue;
						Sample nowSample = samples.get(indices[i]);
						Peak nowPeak = nowSample.peakIds.get(nowId);
						Relation nowRelation =
								relations.getRelation(basePeak, nowPeak);
						// addRelation is called with 0 here and with 1 for even hits below.
						if (nowRelation != null)
							nowRelation.bestHitNum++;
						else
							nowRelation = relations.addRelation(basePeak, nowPeak, 0);
					}
					for (int i = 1; i < line.length - 1; i++) {
						String idA = line[i];
						if (idA.equals(""))
							continue;
						Sample sampleA = samples.get(indices[i]);
						for (int j = i+1; j < line.length; j++) {
							String idB = line[j];
							if (idB.equals(""))
								continue;
							Sample sampleB = samples.get(indices[j]);
							Peak peakA = sampleA.peakIds.get(idA);
							Peak peakB = sampleB.peakIds.get(idB);
							if (ManagerMsnSelect.getInstance().doEvaluation_connectEvenHits) {
								boolean pass = LogicMsnSelect.isMs2Similar(peakA.info, peakB.info);
								if (!pass)
									continue;
							}
							Relation relation =
									relations.getRelation(peakA, peakB);
							String label = i + "-" + j;
							// An existing relation gains an even hit unless an even hit for the
							// same column pair created it during this read; new relations are
							// registered so later rows do not count them again.
							if (relation != null) {
								if (!registeredRelations.get(label).contains(relation)) {
									relation.evenHitNum++;
								}
							} else {
								Relation newRelation =
										relations.addRelation(peakA, peakB, 1);
								registeredRelations.get(label).add(newRelation);
							}
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers a bare Peak, without info, for each id in alignments.txt that the sample lacks;
	 * the i-th id set belongs to samples.get(i).
	 */
	public static void getPeaksFromAlignmentFile(
			ParamAlign param,
			ArrayList<Sample> samples) {
		ArrayList<HashSet<String>> ids =
				getUsedIdsFromAlignmentFile(samples, param);
		int i = 0;
		for (HashSet<String> d : ids) {
			Sample sample = samples.get(i);
			for (String id : d) {
				if (!sample.peakIds.containsKey(id)) {
					Peak peak = new Peak();
					peak.sample = sample;
					peak.id = id;
					sample.peaks.add(peak);
					sample.peakIds.put(id, peak);
				}
			}
			i++;
		}
	}
	
	/**
	 * Reads param.outDir/alignments.txt, skips the header and collects the non-empty ids from the
	 * fifth column on, one set per sample in list order.
	 */
	private static ArrayList<HashSet<String>> getUsedIdsFromAlignmentFile(
			ArrayList<Sample> samples,
			ParamAlign param)
	{
		File alFile =
				new File(param.outDir +
						File.separator +
						"alignments.txt");
		ArrayList<HashSet<String>> ret = new ArrayList<HashSet<String>>();
		for (int i = 0; i < samples.size(); i++) {
			ret.add(new HashSet<String>());
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(alFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					count++;
				} else {
					String[] line = s.split("\t");
					for (int i = 4; i < samples.size() + 4; i++) {
						int index = i - 4;
						if (!line[i].equals("")) {
							ret.get(index).add(line[i]);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Registers a bare Peak for every id in a simple-match table that its sample lacks. The header
	 * maps columns to samples by name, and each row's ids are first moved into sample order.
	 */
	public static void getPeaksFromSimpleMatchFile(
			File file,
			ArrayList<Sample> samples) {
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			int count = 0;
			int[] indices = new int[samples.size()];
			while ((s = in.readLine()) != null) {
				String[] line = s.split("\t", samples.size());
				if (count == 0) {
					for (int i = 0; i < line.length; i++) {
						for (int j = 0; j < samples.size(); j++) {
							if (line[i].equals(samples.get(j).name)) {
								indices[i] = j;
								break;
							}
						}
					}
					count++;
				} else {
					String[] values = new String[samples.size()];
					for (int i = 0; i < line.length; i++) {
						values[indices[i]] = line[i];
					}
					for (int i = 0; i < samples.size(); i++) {
						String id = values[i];
						Sample sample = samples.get(i);
						if (id.equals(""))
							continue;
						if (!sample.peakIds.containsKey(id)) {
							Peak peak = new Peak();
							peak.sample = sample;
							peak.id = values[i];
							sample.peaks.add(peak);
							sample.peakIds.put(id, peak);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads a sample's check file, sorts its records by RT and keeps them as checkFileRecords, the
	 * order the re-detection and recovery scans rely on. Each record is attached to the peak with
	 * the same id, or becomes a new peak when addNewPeak is set. MS/n data found in idToPeakMS is
	 * attached to both peak and record, so idToPeakMS must not be null.
	 */
	public static void setCheckPeakData(
			File file,
			Sample sample,
			boolean addNewPeak) {
		ArrayList<CheckFileRecord> peaks =
				LogicSimpleMatch.getCheckFileData(file, true);
		LogicSimpleMatch.sortByRt(peaks);
		sample.checkFileRecords = peaks;
		for (CheckFileRecord p : peaks) {
			// Ids are compared as strings, so the record id is turned into text to match the
			// peakIds keys.
			String id = p.id + "";
			if (sample.peakIds.containsKey(id)) {
				sample.peakIds.get(id).info = p;
			} else if (addNewPeak) {
				Peak peak = new Peak();
				peak.id = id;
				peak.sample = sample;
				peak.info = p;
				sample.peaks.add(peak);
				sample.peakIds.put(id, peak);
			}
			if (sample.idToPeakMS.containsKey(id)) {
				if (sample.peakIds.containsKey(id)) {
					sample.peakIds.get(id).infoMs = sample.idToPeakMS.get(id);
				}
				p.infoMs = sample.idToPeakMS.get(id);
			}
		}
	}

}
