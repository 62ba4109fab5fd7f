/*
 * Estimates a 13C/12C intensity ratio from two ion traces keyed by scan ID. doCalcAllFromOutside
 * clears the earlier results and stores the two lists. getMean then pairs ions that share a scan
 * ID and have non-zero intensity on both sides. It filters the per-scan ratios through
 * GetGoodValues using minPairNum and confInterval. It keeps the arithmetic mean and sample SD of
 * the retained ratios, plus the 12C ions at those points. setParameter must be called before the
 * calculation for its values to apply, and results are read through the getters.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.GetGoodValues;

public class Ratio13CCalc {
	
	/**
	 * These defaults apply when setParameter is never called.
	 */
	private int minPairNum = 5;
	private double confInterval = 99.999;
	
	private ArrayList<ClassIons> peak13c; //peak12cと同じId率だけを選択
	private ArrayList<ClassIons> peak12c; //0以外を選択
	
	private double ratioAll;
	private double ratioSelected;
	private double ratioSd;

	/**
	 * Each entry is {12C retention time, ratio, 1}.
	 */
	private ArrayList<double[]> ratioAllData; //ratioへのリンクあり
	private ArrayList<double[]> ratioSelectedData; //ratioへのリンクあり
	
	private ArrayList<ClassIons> selectedIons;

	
	public Ratio13CCalc() {
		
	}
	
	public void setParameter(int minPairNum, double confInterval) {
		this.minPairNum = minPairNum;
		this.confInterval = confInterval;
	}
	
	/**
	 * Both lists must be non-empty, because getMean reads their first and last elements.
	 */
	public void doCalcAllFromOutside(ArrayList<ClassIons> peak13c, ArrayList<ClassIons> peak12c) {
		this.peak13c = null;
		this.peak12c = null;
		
		ratioAll = 0;
		ratioSelected = 0;
		ratioSd = 0;
		
		ratioAllData = null;
		ratioSelectedData = null;
		selectedIons = null;

		this.peak13c = peak13c;
		this.peak12c = peak12c;
		
		getMean();
		
	}

	
	private void getMean() {
		int startA = peak12c.get(0).getScanID();
		int endA = (peak12c.get(peak12c.size()-1)).getScanID();
		int startB = peak13c.get(0).getScanID();
		int endB = (peak13c.get(peak13c.size()-1)).getScanID();
		
		// The scan range runs from the smaller start to the larger end, using each list's first
		// and last elements; scans outside that span are not visited.
		int start = startA;
		if(startA > startB) start = startB;
		int end = endA;
		if(endA < endB) end = endB;
		
		double count = 0;
		ratioAll = 0;
		ArrayList<Double> ratioArray = new ArrayList<Double>();
		double r;
		ratioAllData = new ArrayList<double[]>();
		double[] entry;
		
		for(int i = start; i <= end; i++) {
			for(int j = 0; j < peak12c.size(); j++) {
				if((peak12c.get(j)).getScanID() == i) {
					for(int k = 0; k < peak13c.size(); k++) {
						if((peak13c.get(k)).getScanID() == i) {
							if(((peak12c.get(j)).getIntensity() != 0) && ((peak13c.get(k)).getIntensity() != 0)) {
								// For example, a 13C intensity of 110 over a 12C intensity of 1000
								// gives r = 0.11.
								r = (peak13c.get(k)).getIntensity() / (peak12c.get(j)).getIntensity();
								ratioAll = ratioAll + r;
								ratioArray.add(r);
								
								entry = new double[3];
								entry[0] = (peak12c.get(j)).getRt();//rt_12C
								entry[1] = r;//ratio_13C
								entry[2] = 1;
								ratioAllData.add(entry);
								
								count++;
							}
						}
					}
				}
			}
		}
		// With no valid pairs, count is 0 and the double division gives NaN.
		ratioAll = ratioAll / count;
		
		GetGoodValues goo = new GetGoodValues();
		goo.setData(ratioArray, minPairNum, confInterval, true);
		goo.doCalc();
		ratioArray = goo.getResult();
		
		ratioSelected = goo.getMeanArithmetric(ratioArray); //算術平均
		ratioSd = getSd(ratioArray); //算術平均ベースのsd
		
		ratioSelectedData = new ArrayList<double[]>();
		
		if(ratioAllData != null && ratioAllData.size() > 0) {
			for(int i = 0; i < ratioAllData.size(); i++) {
				double ratio = (ratioAllData.get(i))[1];
				// Entries are selected by matching ratio values, so every entry whose ratio equals
				// a retained value is kept.
				if(ratioArray.contains(ratio)) {
					ratioSelectedData.add(ratioAllData.get(i));
				}
			}
		}
		
		selectedIons = new ArrayList<ClassIons>();
		if(ratioAllData != null && ratioAllData.size() > 0) {
			for(int i = 0; i < ratioAllData.size(); i++) {
				double ratio = (ratioAllData.get(i))[1];
				if(ratioArray.contains(ratio)) {
					double rt = (ratioAllData.get(i))[0];
					for(int j = 0; j < peak12c.size(); j++) {
						// 12C ions are matched by exact equality of retention time.
						if((peak12c.get(j)).getRt() == rt) {
							selectedIons.add(peak12c.get(j));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sample standard deviation with an n−1 divisor; fewer than two values gives 0. For example,
	 * {1, 3} has mean 2 and a squared sum of 2, so the SD is √2 ≈ 1.414.
	 */
	private double getSd(ArrayList<Double> mz) {
		if(mz.size() < 2) {
			return 0;
		}

		double ave = 0;
		double count = 0;
		for(int i = 0; i < mz.size(); i++) {
			ave = ave + mz.get(i);
			count++;
		}
		ave = ave / count;

		double sd = 0;
		for(int i = 0; i < mz.size(); i++) {
			sd = sd + Math.pow(mz.get(i) - ave, 2);
		}
		sd = sd / (count-1);
		sd = Math.sqrt(sd);
		return sd;
	}
	
	public double getRatioSelected() {
		return ratioSelected;
	}
	
	/**
	 * Returns the internal list from the latest calculation, not a copy made here.
	 */
	public ArrayList<ClassIons> getSelectedIons() {
		return selectedIons;
	}
	
}
