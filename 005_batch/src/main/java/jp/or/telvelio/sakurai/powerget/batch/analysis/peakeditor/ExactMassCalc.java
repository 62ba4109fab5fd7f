/*
 * Computes a peak group's exact mass from the ions of its base peak. doCalcFromOutside raises the
 * ion minimum to at least three. getExactMass then averages detected and corrected m/z separately,
 * optionally filters each list with a confidence-interval routine or by the densest cluster of
 * close ions, and records which ions survived. saveToPeak writes the chosen average and the
 * settings to the group and flags only the surviving ions as used. The averages and selected lists
 * are instance state that one call fills and the next reads, so calls on one instance must not
 * interleave.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.GetGoodValues;

public class ExactMassCalc {

	private boolean isAutoCalc;
	private double aveMassDetected = 0;
	private double aveMassCorrected = 0;
	private ArrayList<ClassIons> selectedDetected;
	private ArrayList<ClassIons> selectedCorrected;

	public ExactMassCalc(){
	}


	public void doCalcFromOutside(ParamPeakEditor param, ClassPeakGroup group) {
		isAutoCalc = true;
		// Raises the minimum inside param itself, so the caller's object keeps the value 3
		// afterwards and the group records it.
		if(param.exactMassCalc_minIonNum < 3) param.exactMassCalc_minIonNum = 3;
		getMean(param, group, true);
		saveToPeak(param, group);
	}


	/**
	 * Uses the corrected average when the parameter asks for it and the detected one otherwise;
	 * either is 0 when no ion had a positive value of that kind.
	 */
	private void saveToPeak(ParamPeakEditor param, ClassPeakGroup group) {
		setIonUsage(param, group);
		if(param.exactMassCalc_usedCorrectedMass){
			group.setMass(aveMassCorrected);
		}
		else{
			group.setMass(aveMassDetected);
		}
		group.setAutoMassCalc(isAutoCalc);
		group.setMassCalcMinIonNum(param.exactMassCalc_minIonNum);
		group.setMassCalcConfInterval(param.exactMassCalc_confInterval);
		group.setUsedCorrectedMass(param.exactMassCalc_usedCorrectedMass);
	}



	/**
	 * Clears the flag on every base-peak ion first, so ions dropped since an earlier run lose it,
	 * then sets it on the selected list for the matching mass kind. This relies on getExactMass
	 * having filled both lists.
	 */
	private void setIonUsage(ParamPeakEditor param, ClassPeakGroup group) {
		for(int j=0; j<group.getBasePeak().getOrgIons().size(); j++){
			group.getBasePeak().getOrgIons().get(j).setUsedMassCalc(false);
		}
		ArrayList<ClassIons> tmpIons = null;
		if(param.exactMassCalc_usedCorrectedMass){
			tmpIons = selectedCorrected;
		}
		else{
			tmpIons = selectedDetected;
		}

		for(int j=0; j<tmpIons.size(); j++){
			tmpIons.get(j).setUsedMassCalc(true);
		}

	}



	private void getMean(ParamPeakEditor param, ClassPeakGroup group, boolean recalc){
		boolean isPrintTest = false;
		getExactMass(param, group.getBasePeak(), recalc, isPrintTest);
	}





	/**
	 * Non-positive m/z values are left out of both the list and its average. The goo object is
	 * built only for the confidence method with recalc set; with recalc false the raw lists are
	 * averaged without filtering.
	 */
	private void getExactMass(ParamPeakEditor param, ClassRealPeakData peak, boolean recalc, boolean isPrintTest){
		ArrayList<ClassIons> orgIons = peak.getOrgIons();
		ArrayList<Double> mz = new ArrayList<Double>();
		ArrayList<Double> mzC = new ArrayList<Double>();
		double averageMz = 0.0;
		double averageMzC = 0.0;
		for(int i=0; i<orgIons.size(); i++){
			double nowMz = orgIons.get(i).getMz();
			double nowMzC = orgIons.get(i).getCorrectedMz();
			if(nowMz > 0.0){
				mz.add(nowMz);
				averageMz = averageMz + nowMz;
			}
			if(nowMzC > 0.0){
				mzC.add(nowMzC);
				averageMzC = averageMzC + nowMzC;
			}
		}
		if(mz.size()>0) averageMz = averageMz / mz.size();
		if(mzC.size()>0) averageMzC = averageMzC / mzC.size();

		// These are reset before the size checks, so an ion list with no positive values leaves a
		// mass of 0 and empty selections instead of the previous group's values.
		aveMassDetected = 0;
		aveMassCorrected = 0;
		selectedDetected = new ArrayList<ClassIons>();
		selectedCorrected = new ArrayList<ClassIons>();
		GetGoodValues goo = null;
		// method 0: confidence interval, method 1: ion distance
		if(recalc && param.exactMassCalcMethod == ParamPeakEditor.EXACT_MASS_CALC_METHOD_MASS_CONFIDENCE){
			goo = new GetGoodValues();
		}

		if(mz.size()>0){
			if(recalc){
				if(param.exactMassCalcMethod == ParamPeakEditor.EXACT_MASS_CALC_METHOD_MASS_CONFIDENCE){
					goo.setData(mz, param.exactMassCalc_minIonNum, param.exactMassCalc_confInterval, true);
					goo.doCalc();
					mz = goo.getResult();
				}
				else if(param.exactMassCalcMethod == ParamPeakEditor.EXACT_MASS_CALC_METHOD_MAX_IONS_IN_RANGE){
					// The average passed here is used by the range method only to size its margin.
					mz = getGoodIonMassesByMaxIonsInRange(param, orgIons, averageMz, false, isPrintTest);
				}
			}

			aveMassDetected = getMeanArithmetric(mz);
			selectedDetected = getSelectedIonsDetected(mz, orgIons);
		}

		if(mzC.size()>0){
			if(recalc){
				if(param.exactMassCalcMethod == ParamPeakEditor.EXACT_MASS_CALC_METHOD_MASS_CONFIDENCE){
					goo.setData(mzC, param.exactMassCalc_minIonNum, param.exactMassCalc_confInterval, true);
					goo.doCalc();
					mzC = goo.getResult();
				}
				else if(param.exactMassCalcMethod == ParamPeakEditor.EXACT_MASS_CALC_METHOD_MAX_IONS_IN_RANGE){
					mzC = getGoodIonMassesByMaxIonsInRange(param, orgIons, averageMzC, true, isPrintTest);
				}
			}
			aveMassCorrected = getMeanArithmetric(mzC);
			selectedCorrected = getSelectedIonsCorrected(mzC, orgIons);
		}

		if(isPrintTest){
			System.out.println(aveMassDetected + "\t" + mz.size() + "\t" + orgIons.size());
		}

	}




	/**
	 * Averages detected m/z over all ions, non-positive ones included, then runs the range method
	 * with a fresh ParamPeakEditor that has only minIonNum set, and returns the mean of the kept
	 * masses; it returns 0.0 for an empty list.
	 */
	public static double getGoodIonMassesByMaxIonsInRange(int minIonNum, ArrayList<ClassIons> ions){
		if(ions.size() == 0) return 0.0D;

		double ave = 0.0D;
		for(ClassIons ion : ions){
			ave = ave + ion.getMz();
		}
		ave = ave/ions.size();

		ParamPeakEditor param = new ParamPeakEditor();
		param.exactMassCalc_minIonNum = minIonNum;
		ArrayList<Double> mz = getGoodIonMassesByMaxIonsInRange(param, ions, ave, false, false);

		double ret = getMeanArithmetric(mz);
		return ret;
	}


	/**
	 * Finds the largest group of ions whose masses lie within a margin of one another. Masses
	 * above the bottom third of the min-max span are preferred; if fewer than minIonNum pass, or
	 * the span is under 1 ppm, all ions are used. Example: min 500.0000 and max 500.0030 give 6
	 * ppm and a cutoff of 500.0010, then workDelta 2 ppm and, with average 500.0015, a margin of
	 * about 0.0005.
	 */
	public static ArrayList<Double> getGoodIonMassesByMaxIonsInRange(ParamPeakEditor param, ArrayList<ClassIons> ions, double average, boolean isMassCorrected, boolean isPrintTest){

		double maxMass = 0.0;
		double minMass = 0.0;
		double devideFactor = 3;

		for(ClassIons ionI : ions){
			double mz = 0.0;
			if(isMassCorrected){
				mz = ionI.getCorrectedMz();
			}
			else{
				mz = ionI.getMz();
			}
			if(mz <= 0.0) continue;
			// minMass starts at 0.0 as an unset marker, so the first positive mass seeds it.
			if(minMass == 0.0) minMass = mz;
			if(maxMass < mz) maxMass = mz;
			if(mz < minMass) minMass = mz;
		}

		double deltaMass = maxMass - minMass;
		double deltaPpm = (deltaMass*1000000)/minMass;
		double cutoff = minMass + (deltaMass/devideFactor);

		//全体をまわってみる
		ArrayList<ClassIons> workIons = new ArrayList<ClassIons>();
		for(ClassIons ionI : ions){
			double mz;
			if(isMassCorrected){
				mz = ionI.getCorrectedMz();
			}
			else{
				mz = ionI.getMz();
			}
			if(mz <= 0.0) continue;
			if(cutoff < mz){
				workIons.add(ionI);
			}
		}

		if(isPrintTest){
			System.out.println();
			System.out.println("workIons size \t" + workIons.size());
			System.out.println("maxMass \t" + maxMass);
			System.out.println("minMass \t" + minMass);
			System.out.println("deltaMass \t" + deltaMass);
			System.out.println("deltaPpm \t" + deltaPpm);
			System.out.println("cutoff \t" + cutoff);
		}

		if(workIons.size() < param.exactMassCalc_minIonNum){
			workIons.clear();
			workIons.addAll(ions);
		}
		if(deltaPpm < 1.0){
			workIons.clear();
			workIons.addAll(ions);
		}

		double workDelta = deltaPpm/devideFactor;
		// The floor of 1 ppm keeps tight clusters from getting a tiny margin; the margin is half
		// the ppm width, taken at the average mass.
		if(workDelta < 1.0)  workDelta = 1.0;
		double margin = ((average*workDelta)/1000000)/2;

		if(isPrintTest){
			System.out.println("workIons size \t" + workIons.size());
			System.out.println("workDelta \t" + workDelta);
			System.out.println("margin \t" + margin);
		}

		ArrayList<ClassIons> maxIons = new ArrayList<ClassIons>();
		maxMass = 0.0;
		double minInt = 0.0;
		// Each ion in turn centres a window of the given margin, and every work ion inside that
		// window is counted.
		for(ClassIons ionI : workIons){
			ArrayList<ClassIons> mz = new ArrayList<ClassIons>();
			double maxMassNow = 0.0;

			double massI = 0.0;
			if(isMassCorrected){
				massI = ionI.getCorrectedMz();
			}
			else{
				massI = ionI.getMz();
			}
			if(massI <= 0.0) continue;
			double minIntNow = ionI.getIntensity();

			for(ClassIons ionJ : workIons){
				double massJ = 0.0;
				if(isMassCorrected){
					massJ = ionJ.getCorrectedMz();
				}
				else{
					massJ = ionJ.getMz();
				}
				if(massJ <= 0.0) continue;

				double dif = Math.abs(massI - massJ);
				if(dif < margin){
					mz.add(ionJ);
					if(maxMassNow < massJ) maxMassNow = massJ;
					if(ionJ.getIntensity() < minIntNow) minIntNow = ionJ.getIntensity();
				}
			}


			if(maxIons.size() < mz.size()){
				maxIons = mz;
				maxMass = maxMassNow;
			}
			else if(maxIons.size() <= mz.size() && maxMass < maxMassNow){
				maxIons = mz;
				maxMass = maxMassNow;
			}
		}

		// Fallback when no window reaches the minimum: take the minIonNum ions with the highest
		// detected m/z, skipping ions whose selected mass is not positive. The sort uses getMz
		// even when corrected masses are wanted.
		if(maxIons.size() < param.exactMassCalc_minIonNum){
			ClassIons[] tmpIons = ions.toArray(new ClassIons[0]);
			Arrays.sort(tmpIons, new Comparator<ClassIons>(){
				@Override
				public int compare(ClassIons arg0, ClassIons arg1) {
					double a = arg0.getMz();;
					double b = arg1.getMz();;
					if(a < b){
						return 1;
					}
					else if(a > b){
						return -1;
					}
					else{
						return 0;
					}
				}
			});

			maxIons.clear();
			int count = 0;
			for(ClassIons ion : tmpIons){
				if((isMassCorrected ? ion.getCorrectedMz() : ion.getMz()) <= 0.0) continue;
				maxIons.add(ion);
				count++;
				if(count >= param.exactMassCalc_minIonNum) break;
			}
		}

		// Returns masses rather than ions; callers map them back to ions by value.
		ArrayList<Double> ret = new ArrayList<Double>();
		for(ClassIons ion : maxIons){
			if(isMassCorrected)
				ret.add(ion.getCorrectedMz());
			else
				ret.add(ion.getMz());
		}
		return ret;
	}



	/**
	 * Matches by exact double value, so every ion that shares a kept mass is selected, including
	 * repeats beyond those in the kept list.
	 */
	private ArrayList<ClassIons> getSelectedIonsCorrected(ArrayList<Double> mz, ArrayList<ClassIons> orgIons) {
		ArrayList<ClassIons> ions = new ArrayList<ClassIons>();
		for (int i=0; i<orgIons.size(); i++){
			double nowMz = orgIons.get(i).getCorrectedMz();
			if(mz.contains(nowMz)){
				ions.add(orgIons.get(i));
			}
		}
		return ions;
	}



	private ArrayList<ClassIons> getSelectedIonsDetected(ArrayList<Double> mz, ArrayList<ClassIons> orgIons) {
		ArrayList<ClassIons> ions = new ArrayList<ClassIons>();
		for (int i=0; i<orgIons.size(); i++){
			double nowMz = orgIons.get(i).getMz();
			if(mz.contains(nowMz)){
				ions.add(orgIons.get(i));
			}
		}
		return ions;
	}



	/**
	 * Returns 0 for an empty list instead of dividing by zero.
	 */
	public static double getMeanArithmetric(ArrayList<Double> masses){
		double ret = 0;
		for(Double mass : masses) ret = ret + mass;
		if(masses.size() != 0) ret = ret / masses.size();
		return ret;
	}


	/**
	 * Averages corrected m/z over all ions, non-positive ones included; returns 0 when the list is
	 * empty.
	 */
	public static double getMeanMass(ArrayList<ClassIons> ions) {
		double ret = 0;
		for(ClassIons ion : ions) ret = ret + ion.getCorrectedMz();
		if(ions.size() > 0) ret = ret / ions.size();
		return ret;
	}
}
