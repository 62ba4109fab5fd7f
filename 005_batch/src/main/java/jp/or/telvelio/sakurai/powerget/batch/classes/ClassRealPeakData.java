/*
 * Holds one peak's ion lists and fitted parameters, and offers static helpers that compute
 * statistics over an ion list: m/z spread, mean neighbor spacing in ppm, intensity minimum and
 * maximum, and ions per scan span. The constructor sets only the id, charge, valid flag and the
 * public fields, and leaves every array and list null. setDefault allocates them at the sizes that
 * toString and getRt index into. Call setDefault, or set arrays at least that large through the
 * setters, before either method is used.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.util.ArrayList;

public class ClassRealPeakData {
	private int peakId;
	private ArrayList<ClassIons> orgIons;
	private ClassIons[] outerIons;
	private ArrayList<ClassIons> realIons;
	private double[] baseLineFunctionParams;
	private double intensity;
	private double aveMz;
	private double[] savitzkyParams;
	private int splineSplitNum;
	private double[][] peakTops;
	private double[] gaussianParams;
	private double[][] fittingScores;
	private boolean valid;
	private int charge;
	
	public double neighborIonPpmDifMean;
	public double ionValidRatio;
	public boolean isGhost;
	public boolean isConst;
	public int numNeighborGroup;
	
	/**
	 * Returns largest minus smallest m/z in any order, e.g. 100.0, 100.3, 99.9 gives 0.4. A null
	 * list or one with fewer than two ions gives 0.
	 */
	public static double getMaxMassDif(ArrayList<ClassIons> ions){
		double ret = 0;
		if(ions != null && ions.size() > 1){
			double min = 0;
			double max = 0;
			for(int i = 0;i < ions.size();i++){
				double nowMass = ions.get(i).getMz();
				if(i == 0){
					min = nowMass;
					max = nowMass;
				}
				else{
					if(nowMass < min)
						min = nowMass;
					if(max < nowMass)
						max = nowMass;
				}
			}
			ret = max - min;
		}
		
		return ret;
	}
	/**
	 * Averages the absolute m/z gaps between consecutive ions in list order and divides by the
	 * mean m/z, scaled to ppm. For example, 500.000, 500.001, 500.003 gives gaps of 0.001 and
	 * 0.002 with a mean of 0.0015. The mean m/z is about 500.0013, so the result is about 3.0 ppm.
	 * An unsorted list adds larger gaps; fewer than two ions gives 0.
	 */
	public static double getPeakIonNeighborDif(ArrayList<ClassIons> ions){
		double ret = 0;
		if(ions != null && ions.size() > 1){
			
			double difMz = 0;
			double ave = 0;
			// The loop stops one short so that i + 1 stays in range, so the last ion's m/z is
			// added to the sum separately below.
			for(int i = 0;i < ions.size() - 1;i++){
				difMz = difMz + Math.abs(ions.get(i).getMz() - ions.get(i + 1).getMz());
				ave = ave + ions.get(i).getMz();
			}
			difMz = difMz / (ions.size() - 1);
			ave = (ave + ions.get(ions.size() - 1).getMz()) / ions.size();
			ret = (difMz / ave) * 1000000.0;
		}
		
		return ret;
	}
	
	/**
	 * Returns {min, max}, using 0 as "not yet set". Once a nonzero value is held, zero intensities
	 * are skipped. For example, intensities 0, 5, 3: max goes 0, then 5, and stays 5; min goes 0,
	 * then 5, then 3, giving {3, 5}. A null or empty list gives {0, 0}.
	 */
	public static double[] getIonIntensityMinMax(ArrayList<ClassIons> ions){
		double[] ret = new double[2];
		
		double max = 0;
		double min = 0;
		if(ions != null && ions.size() > 0){
			for(ClassIons ion : ions){
				if(max == 0){
					max = ion.getIntensity();
				}
				else{
					if(ion.getIntensity() != 0 && max < ion.getIntensity()){
						max = ion.getIntensity();
					}
				}
				
				if(min == 0){
					min = ion.getIntensity();
				}
				else{
					if(ion.getIntensity() != 0 && ion.getIntensity() < min){
						min = ion.getIntensity();
					}
				}
			}
		}
		
		ret[0] = min;
		ret[1] = max;
		
		return ret;
	}
	
	/**
	 * Divides the ion count by the inclusive scan span between the first and last elements, not
	 * the min and max. This assumes the list is ordered by scan id: 4 ions over scans 10..14 give
	 * 4 / 5 = 0.8. Fewer than two ions gives 0.
	 */
	public static double getPeakIonValidRatio(ArrayList<ClassIons> ions){
		double ret = 0.0;
		if(ions != null && ions.size() > 1){
			int start = ions.get(0).getScanID();
			int end = ions.get(ions.size() - 1).getScanID();
			
			ret = (double)ions.size() / (double)(end - start + 1);
		}
		
		return ret;
	}
	
	/**
	 * Peak id held until setPeakId is called.
	 */
	private static final int ID_Default_Peak = -1;
	
	/**
	 * numNeighborGroup starts at 1 and charge at 1, and the two public ratios start at -1.0.
	 * Arrays and ion lists stay null here.
	 */
	public ClassRealPeakData() {
		peakId = ID_Default_Peak;
		
		neighborIonPpmDifMean = -1.0;
		ionValidRatio = -1.0;
		isGhost = false;
		isConst = false;
		numNeighborGroup = 1;
		
		charge = 1;
		valid = true;
	}
	
	public double[] getBaseLineFunctionParams() {
		return baseLineFunctionParams;
	}
	public void setBaseLineFunctionParams(double[] baseLineFunctionParams) {
		this.baseLineFunctionParams = baseLineFunctionParams;
	}
	public double[][] getFittingScores() {
		return fittingScores;
	}
	public void setFittingScores(double[][] fittingScores) {
		this.fittingScores = fittingScores;
	}
	public double[] getGaussianParams() {
		return gaussianParams;
	}
	public void setGaussianParams(double[] gaussianParams) {
		this.gaussianParams = gaussianParams;
	}
	public double getIntensity() {
		return intensity;
	}
	public void setIntensity(double intensity) {
		this.intensity = intensity;
	}
	public ArrayList<ClassIons> getOrgIons() {
		return orgIons;
	}
	public void setOrgIons(ArrayList<ClassIons> orgIons) {
		this.orgIons = orgIons;
	}
	public ClassIons[] getOuterIons() {
		return outerIons;
	}
	public void setOuterIons(ClassIons[] outerIons) {
		this.outerIons = outerIons;
	}
	public double[][] getPeakTops() {
		return peakTops;
	}
	public void setPeakTops(double[][] peakTops) {
		this.peakTops = peakTops;
	}
	public ArrayList<ClassIons> getRealIons() {
		return realIons;
	}
	public void setRealIons(ArrayList<ClassIons> realIons) {
		this.realIons = realIons;
	}
	public double[] getSavitzkyParams() {
		return savitzkyParams;
	}
	public void setSavitzkyParams(double[] savitzkyParams) {
		this.savitzkyParams = savitzkyParams;
	}
	public int getSplineSplitNum() {
		return splineSplitNum;
	}
	public void setSplineSplitNum(int splineSplitNum) {
		this.splineSplitNum = splineSplitNum;
	}
	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	public double getAveMz() {
		return aveMz;
	}
	
	public void setAveMz(double aveMz) {
		this.aveMz = aveMz;
	}

	/**
	 * Reads the first peakTops entry, so peakTops must be allocated, e.g. by setDefault, or this
	 * throws NullPointerException.
	 */
	public double getRt() {
		return peakTops[0][0];
	}
	
	@Override
	public String toString(){
		String s = "";
		String sep = System.getProperty("line.separator");
		
		s = s + "[Peak Id]" + sep;
		s = s + peakId + sep;
		
		s = s + "[Intensity]" + sep;
		s = s + intensity + sep;
		
		s = s + "[Ave Mass]" + sep;
		s = s + aveMz + sep;
		
		s = s + "[Baseline Func]" + sep;
		s = s + baseLineFunctionParams[0] + "\t" + baseLineFunctionParams[1] + sep;
		
		s = s + "[SavitzkyGolay]" + sep;
		s = s + savitzkyParams[0] + sep;
		
		s = s + "[SplineSplitNum]" + sep;
		s = s + splineSplitNum + sep;
		
		s = s + "[PeakTops]" + sep;
		s = s + peakTops[0][0] + "\t" + peakTops[0][1] + "\t" + peakTops[1][0] + "\t" + peakTops[1][1] + "\t" + peakTops[2][0] + "\t" + peakTops[2][1] + sep;
		
		s = s + "[GaussianParams]" + sep;
		s = s + gaussianParams[0] + "\t" + gaussianParams[1] + "\t" + gaussianParams[2] + sep;
		
		s = s + "[Correlation]" + sep;
		s = s + fittingScores[0][0] + "\t" + fittingScores[0][1] + "\t" + fittingScores[1][0] + "\t" + fittingScores[1][1] + sep;
		
		s = s + "[Charge]" + sep;
		s = s + charge + sep;
		
		s = s + "[Valid]" + sep;
		s = s + valid + sep;
		
		s = s + "[Other]" + sep;
		s = s + numNeighborGroup + sep;
		
		
		if(orgIons != null && orgIons.size() > 0){
			s = s + "[Original Ions]" + sep;
			for(int i = 0;i < orgIons.size();i++){
				s = s + orgIons.get(i).toString() + sep;
			}
		}
		
		return s;
	}
	
	/**
	 * Replaces every array and list with a fresh one, discarding earlier contents. Parameters
	 * start at 0, except a Savitzky-Golay value of 2 and 10 spline splits. peakId, charge and the
	 * public fields are left unchanged.
	 */
	public void setDefault() {
		orgIons = new ArrayList<ClassIons>();
		outerIons = new ClassIons[2];
		// Each of the two outer ions is created and then set to its own defaults.
		outerIons[0] = new ClassIons();
		outerIons[0].setDefault();
		outerIons[1] = new ClassIons();
		outerIons[1].setDefault();
		realIons = new ArrayList<ClassIons>();
		baseLineFunctionParams = new double[2];
		baseLineFunctionParams[0] = 0;
		baseLineFunctionParams[1] = 0;
		intensity = 0;
		aveMz = 0;
		savitzkyParams = new double[1];
		savitzkyParams[0] = 2;
		peakTops = new double[3][2];
		peakTops[0][0] = 0;
		peakTops[0][1] = 0;
		peakTops[1][0] = 0;
		peakTops[1][1] = 0;
		peakTops[2][0] = 0;
		peakTops[2][1] = 0;
		splineSplitNum = 10;
		gaussianParams = new double[3];
		gaussianParams[0] = 0;
		gaussianParams[1] = 0;
		gaussianParams[2] = 0;
		fittingScores = new double[2][2];
		fittingScores[0][0] = 0;
		fittingScores[0][1] = 0;
		fittingScores[1][0] = 0;
		fittingScores[1][1] = 0;
		valid = true;
	}
	public int getPeakId() {
		return peakId;
	}
	public void setPeakId(int peakId) {
		this.peakId = peakId;
	}
	public int getCharge() {
		return charge;
	}
	public void setCharge(int charge) {
		this.charge = charge;
	}
}
