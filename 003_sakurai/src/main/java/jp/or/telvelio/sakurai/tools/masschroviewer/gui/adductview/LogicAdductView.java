/*
 * Turns a user-selected retention-time and m/z window of scans into groups of related adduct ions.
 * getSelectedIons picks each scan's most intense ion in the window, and findAdductPeaks then runs
 * a fixed sequence: count adduct labels, keep valid labels, link other ions whose deionized mass
 * matches within 1 ppm, and group those target ions across scans within 3 ppm. Each group is then
 * scored by cosine similarity against the main ions, with a Student-t p-value from pcalc. All
 * methods are static and share no state beyond the lists passed in.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.AdductLabel;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.AdductPair;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.AdductPeak;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.ScanWithAdduct;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.TargetIon;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.ILogic;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class LogicAdductView implements ILogic {
	
	public static ArrayList<AdductPeak> findAdductPeaks(ArrayList<ScanWithAdduct> adductScanIons) {
		System.out.println();
		
		HashMap<Double, Ion> maxIonData = getStartIonData(adductScanIons);
		HashMap<String, Integer> labelCount = getAdductLabelCount(adductScanIons);
		// The threshold is 0.0, so every counted label passes, because each ratio is non-negative.
		ArrayList<String> validLabels = getValidLabels(labelCount, 1.0, 0.0, maxIonData);
		
		// Target ions must exist on each scan before getAdductPeaks, which reads sc.targetIons.
		setTargetIonData(adductScanIons, validLabels);
		
		ArrayList<AdductPeak> adductPeaks = getAdductPeaks(adductScanIons, 3.0);		
		
		System.out.println();
		setCosCorrelationData(adductPeaks, maxIonData);
		return adductPeaks;
	}
	
	/**
	 * Rebuilds each peak's "start -> end" label tally from its adduct pairs, then scores peaks
	 * with at least three target ions. The scan's main-ion intensity is vector A and the
	 * target-ion intensity is vector B.
	 */
	public static void setCosCorrelationData(ArrayList<AdductPeak> adductPeaks, HashMap<Double, Ion> maxIonData) {
		for (AdductPeak peak : adductPeaks) {
			// Cleared first so that calling this again does not double the counts.
			peak.adLabels.clear();
			for (TargetIon tion : peak.targetIons) {
				for (AdductPair pair : tion.adductPairs) {
					String str = pair.startIon.adductLabel + " -> " + pair.endIon.adductLabel;
					if (peak.adLabels.containsKey(str)) {
						AdductLabel tmp = peak.adLabels.get(str);
						tmp.count++;
						peak.adLabels.put(str, tmp);
					}
					else {
						AdductLabel tmp = new AdductLabel();
						tmp.label = str;
						tmp.startIonLabel = pair.startIon.adductLabel;
						tmp.endIonLabel = pair.endIon.adductLabel;
						tmp.massOrgIon = pair.startIon.massDeionized;
						tmp.count = 1;
						peak.adLabels.put(str, tmp);
					}
				}
			}
			
			// The t statistic uses count - 2 degrees of freedom, and correlationCos returns -1 for
			// the p-value when count is 2 or less.
			if (peak.targetIons.size() >= 3) {
				double[] orgIntensities = new double[peak.targetIons.size()];
				double[] targetIntensities = new double[peak.targetIons.size()];
				for (int i = 0; i < peak.targetIons.size(); ++i) {
					// The lookup is non-null because target ions are only created in scans whose
					// adductIons are non-empty, and that happens only when maxIon was set.
					orgIntensities[i] = maxIonData.get(peak.targetIons.get(i).rt).intensity;
					targetIntensities[i] = peak.targetIons.get(i).intensity;
				}
				
				double[] cos = correlationCos(orgIntensities, targetIntensities);
				peak.cosCor = cos[0];
				// pcalc returns the upper tail, so doubling gives a two-sided p-value.
				peak.cosPval = cos[1] * 2.0;
			}
			
		}
		
		
		// Sorts a copy by descending target-ion count for the printout only; the caller's list
		// keeps its order.
		AdductPeak[] peaks = adductPeaks.toArray(new AdductPeak[0]);
		Arrays.sort(peaks, new Comparator<AdductPeak>() {
			public int compare(AdductPeak a, AdductPeak b) {
				int sizea = a.targetIons.size();
				int sizeb = b.targetIons.size();
				return sizeb - sizea;
			}
		});
		for (AdductPeak peak : peaks) {
			if (peak.targetIons.size() >= 3) {
				System.out.println(peak.getMassAverage() + "\t" + peak.targetIons.size());
				for (String s : peak.adLabels.keySet()) {
					System.out.println("S: " + s + "\t" + peak.adLabels.get(s).count);
				}
				System.out.println("Cos: " + peak.targetIons.size() + "/" + maxIonData.size() + "\t" + peak.cosCor + "\t" + peak.cosPval);
			}
		}
	}
	
	/**
	 * Maps each scan's rt to its most intense ion, skipping scans without one. The average mass is
	 * only printed.
	 */
	public static HashMap<Double, Ion> getStartIonData(ArrayList<ScanWithAdduct> adductScanIons) {
		HashMap<Double, Ion> maxIonData = new HashMap<Double, Ion>();
		double mass = 0;
		double count = 0;
		for (ScanWithAdduct sc : adductScanIons) {
			if (sc.maxIon != null) {
				maxIonData.put(sc.rt, sc.maxIon);
				mass += sc.maxIon.mass;
				count ++;
			}
		}
		if (count > 0) mass /= count;
		System.out.println("max: " + mass + "\t" + count);
		return maxIonData;
	}
	
	/**
	 * Greedy grouping. Each target ion joins the first peak whose latest ion lies strictly inside
	 * ±marginPpmNext ppm; otherwise it starts a new peak. For example, mass 500 at 3 ppm gives the
	 * open interval 499.9985 to 500.0015.
	 */
	public static ArrayList<AdductPeak> getAdductPeaks(ArrayList<ScanWithAdduct> adductScanIons, double marginPpmNext) {
		ArrayList<AdductPeak> adductPeaks = new ArrayList<AdductPeak>();
		for (ScanWithAdduct sc : adductScanIons) {
			for (TargetIon tion : sc.targetIons) {
				double lower = tion.mass - tion.mass * marginPpmNext / 1000000;
				double upper = tion.mass + tion.mass * marginPpmNext / 1000000;
				boolean found = false;					
				for (AdductPeak peak : adductPeaks) {
					// Comparing with the latest ion, not the first, lets a peak follow slowly
					// drifting masses.
					double mass = peak.getRecentlyAddedTargetIon().mass;
					if (lower < mass && mass < upper) {
						peak.targetIons.add(tion);
						found = true;
						break;
					}
				}
				if (! found) {
					AdductPeak peak = new AdductPeak();
					peak.targetIons.add(tion);
					adductPeaks.add(peak);
				}
			}
		}
		return adductPeaks;
	}
	
	public static void checkOutputForTargetIon(ArrayList<ScanWithAdduct> adductScanIons) {
		System.out.println();
		for (ScanWithAdduct sc : adductScanIons) {
			System.out.println("SCAN: " + sc.rt);
			for (TargetIon tion : sc.targetIons) {
				System.out.println("T: " + tion.mass + "\t" + tion.intensity);
			}
		}
	}
	
	/**
	 * For each adduct ion with a valid label, finds the other ions of the same scan whose
	 * deionized mass is within ±1 ppm. Each match is recorded as a start→end pair on a per-scan
	 * target ion.
	 */
	public static void setTargetIonData(ArrayList<ScanWithAdduct> adductScanIons, ArrayList<String> validLabels) {
		for (ScanWithAdduct sc : adductScanIons) {
			for (Ion ion : sc.adductIons) {
				String label = ion.adductLabel;
				if (! validLabels.contains(label)) continue;
				
				double marginPpm = 1.0;
				
				double dion = ion.massDeionized;
				double lower = dion - marginPpm * dion / 1000000;
				double upper = dion + marginPpm * dion / 1000000;
				for (Ion ion2 : sc.allAdductIons) {
					// This is a reference comparison, so only the ion object itself is skipped,
					// not a different ion with equal values.
					if (ion == ion2) continue;
					if (lower < ion2.massDeionized && ion2.massDeionized < upper) {
						// Several start ions can match the same ion2, so an existing target ion is
						// reused when getTargetIon returns one.
						TargetIon tion = sc.getTargetIon(ion2.mass, ion2.intensity);
						if (tion == null) {
							tion = new TargetIon();
							tion.rt = sc.rt;
							tion.mass = ion2.mass;
							tion.intensity = ion2.intensity;
							sc.targetIons.add(tion);
						}
						
						AdductPair pair = new AdductPair();
						pair.startIon = ion;
						pair.endIon = ion2;
						tion.adductPairs.add(pair);
					}
				}
			}
		}
	}
	
	/**
	 * The ratio is a label's occurrences divided by the number of scans with a main ion.
	 * labelCount is only non-empty when maxIonData is, so the divisor is non-zero in that case.
	 */
	public static ArrayList<String> getValidLabels(HashMap<String, Integer> labelCount, double marginPpm, double threshold, HashMap<Double, Ion> maxIonData) {
		ArrayList<String> validLabels = new ArrayList<String>();
		for (String label : labelCount.keySet()) {
			double ratio = (double) labelCount.get(label) / maxIonData.size();
			if (ratio >= threshold) {
				validLabels.add(label);
			}
		}
		return validLabels;
	}
	
	public static HashMap<String, Integer> getAdductLabelCount(ArrayList<ScanWithAdduct> adductScanIons) {
		HashMap<String, Integer> labelCount = new HashMap<String, Integer>();
		for (ScanWithAdduct sc : adductScanIons) {
			for (Ion ion : sc.adductIons) {
				String label = ion.adductLabel;
				if (labelCount.containsKey(label)) {
					int count = labelCount.get(label);
					count ++;
					labelCount.put(label, count);
				}
				else {
					labelCount.put(label, 1);
				}
			}
		}
		return labelCount;
	}
	
	/**
	 * Collects every scan strictly inside the rt range, including scans with no ion in the m/z
	 * range. Those keep a null maxIon and empty adductIons.
	 */
	public static ArrayList<ScanWithAdduct> getSelectedIons(ParameterAdductView param, double rtMin, double rtMax, double mzMin, double mzMax) {
		ManagerMain manager = ManagerMain.getInstance();
		manager.getMfcalc();
		
		double marginPpm = 1.0;
		double marginPpmOverlap = 3.0;
		
		// Swapping lets callers pass each pair of bounds in either order.
		if (rtMin > rtMax) {
			double tmp = rtMin;
			rtMin = rtMax;
			rtMax = tmp;
		}
		if (mzMin > mzMax) {
			double tmp = mzMin;
			mzMin = mzMax;
			mzMax = tmp;
		}
		System.out.println();	
		ArrayList<ScanWithAdduct> ret = new ArrayList<ScanWithAdduct>();
		for (int i = 0; i < param.adductScanData.size(); ++i) {
			Scan sc = param.adductScanData.get(i);
			if (rtMin < sc.rt && sc.rt < rtMax) {
				// Pick the most intense ion inside the m/z range;
				// all ions with exactly that mass become the adduct ions of this scan.
				double maxInt = 0;
				Ion maxIon = null;
				for (Ion ion : sc.ions) {
					if (mzMin < ion.mass && ion.mass < mzMax) {
						if (maxInt < ion.intensity) {
							maxInt = ion.intensity;
							maxIon = ion;
						}
					}
					// The early exit assumes the ions of a scan are sorted by ascending mass.
					if (mzMax < ion.mass) {
						break;
					}
				}
				ScanWithAdduct retsc = new ScanWithAdduct();
				retsc.rt = sc.rt;
				retsc.label = sc.label;
				retsc.scanNo = sc.scanNo;
				retsc.allAdductIons = sc.ions;
				if (maxIon != null) {
					retsc.maxIon = maxIon;
					for (Ion ion : sc.ions) {
						// Uses exact double equality with the chosen ion's mass, so only ions with
						// an identical mass value join it.
						if (ion.mass == maxIon.mass) {
							retsc.adductIons.add(ion);
						}
					}
				}
				
				
				ret.add(retsc);
			}
			
			// Assumes adductScanData is ordered by rt, so no later scan can qualify.
			if (rtMax < sc.rt) {
				break;
			}
		}
		
		return ret;
	}
	
	
	
	/**
	 * Returns {uncentered cosine similarity, upper-tail p-value}. Arrays of different lengths
	 * return {0, 0}.
	 */
	public static double[] correlationCos(double[] inputA, double[] inputB) {
		double[] result = new double[2];
		double cor = 0, p_val = 1.0;
		double normA = 0, normB = 0, t = 0.0; ;
		int count = inputA.length; 
		if (count != inputB.length) {
			System.out.println("Invalid array length");
			return result;
		}
		else {
			for (int i = 0; i < count; i++) {
				normA += inputA[i] * inputA[i];
				normB += inputB[i] * inputB[i];
				cor += inputA[i] * inputB[i];
			}
			normA = Math.sqrt(normA);
			normB = Math.sqrt(normB);
			cor /= (normA * normB);
			// This is the usual correlation t statistic |r|·√(n−2)/√(1−r²). For example, r = 0.8
			// and n = 6 gives 0.8·2/0.6 ≈ 2.67.
			t = Math.abs(cor) * Math.sqrt(count - 2) / Math.sqrt(1.0 - cor*cor);
			
			if (count > 2) {
				p_val = pcalc(t, count-2);
			} else {
				p_val = -1.0;
			}
		}
		result[0] = cor;
		result[1] = p_val;
		return result;
	}

	/**
	 * Computes the Student-t cumulative probability at t with df degrees of freedom by series
	 * summation, then returns 1 minus it (the upper tail).
	 */
	public static double pcalc (double t, int df) {
		double p;
		double c2 = df / (df + t * t), s = Math.sqrt(1.0 - c2);
		double retp;

		if (t < 0) s = -s;
		// The loop starts at 2 for even df and 3 for odd df, so the series for each parity starts
		// at its first term.
		int di = df % 2 + 2;
		p = 0.0f;
		for (int i = di; i <= df; i += 2) {
			p += s;
			s *= (i-1) * c2 / i;
		}
		// For df = 1 the loop does not run and p stays 0, so retp = 0.5 + atan(t)/π. With t = 1
		// this gives 0.75, and the method returns 0.25.
		if ((df & 1) != 0)
			retp = 0.5 + (p * Math.sqrt(c2) + Math.atan(t / Math.sqrt(df))) / Math.PI;
		else
			retp = (1.0 + p) / 2.0;
		return 1f - retp;
	}



	/**
	 * The logic is static and stateless, so the service is ignored.
	 */
	@Override
	public void setService(IService service) {
		
	}
}
