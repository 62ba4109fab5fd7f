/*
 * Holds one scan's number, retention time, parsed filter and peak list, and links scans into a
 * precursor/product tree. getFullMsScan walks precursorScan links up to the MS1 scan.
 * getProductScans gathers the product scans referenced by this scan's ions and caches them on the
 * first non-null result, so ion links must be in place before that call.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 測定時刻・イオンモードなどスキャンごとの条件を表す
 *
 */
public class Scan implements Serializable {

	public int scanNo;
	public double rt;
	public double rt_org;
	public String label;
	public ScanFilter filter;
	public ArrayList<Ion> ions = new ArrayList<Ion>();

	public Scan precursorScan;
	public int precursorScanNum = -1;

	public int peaksCount = 0;
	public int precision = 0;
	public String byteOrder = "";
	public String contentType = "";
	public String compressionType = "";
	public int compressedLen = 0;

	public double totalIonIntensity;
	public double maxIonIntensity;

	public Ion precursorIon_maxInt;
	public Ion precursorIon_nearestMass;
	public HashSet<Ion> precursorIonCandidates;

	private ArrayList<Scan> productScans;

	public Scan() {

	}

	/**
	 * Recurses through precursorScan until it finds a scan whose filter has msLevel 1, and returns
	 * null if the chain ends first. Every scan on the chain needs a non-null filter.
	 */
	public Scan getFullMsScan(Scan scan) {

		if (scan == null) {
			return null;
		}

		if (scan.filter.msLevel == 1) {
			return scan;
		}

		return getFullMsScan(scan.precursorScan);
	}

	/**
	 * Leaves both fields unchanged when there are no ions; otherwise, for example, intensities 2,
	 * 5 and 3 give a total of 10 and a max of 5.
	 */
	public void setTotalAndMaxIonIntensity() {
		if (ions == null || ions.size() <= 0) {
			return;
		}

		double totalIonInt = 0;
		double maxIonInt = 0;
		for (Ion ion : ions) {
			totalIonInt += ion.intensity;
			if (maxIonInt < ion.intensity) {
				maxIonInt = ion.intensity;
			}
		}
		this.totalIonIntensity = totalIonInt;
		this.maxIonIntensity = maxIonInt;
	}

	public ArrayList<Scan> getProductScans() {
		if (this.productScans != null) {
			return this.productScans;
		}

		this.productScans = setProductScans();
		return this.productScans;
	}

	/**
	 * The HashSet drops repeated product scans. Returns null rather than an empty list when no ion
	 * has a product scan, and each product scan must have precursorIon_maxInt set for the sort.
	 */
	private ArrayList<Scan> setProductScans() {
		HashSet<Scan> selection = new HashSet<Scan>();
		for (Ion ion : ions) {
			if (ion.productScan != null) {
				selection.add(ion.productScan);
			}
		}

		if (selection.size() == 0) {
			return null;
		}

		Scan[] array = selection.toArray(new Scan[]{});
		// プリカーサーイオン強度の降順に並べる
		Arrays.sort(array, new Comparator<Scan>() {
			@Override
			public int compare(Scan o1, Scan o2) {
				double firstInt = o1.precursorIon_maxInt.intensity;
				double secondInt = o2.precursorIon_maxInt.intensity;

				if (secondInt < firstInt) {
					return -1;
				} else if (firstInt < secondInt) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		ArrayList<Scan> ret = new ArrayList<Scan>();
		for (Scan sc : array) {
			ret.add(sc);
		}

		return ret;
	}

	public int getPrecursorIonCandidateNumber() {
		if (precursorIonCandidates == null) {
			return 0;
		}

		return precursorIonCandidates.size();
	}

}
