/*
 * Holds one peak's mass, intensity and noise flag, along with links to the scan that holds it and
 * to any product scan it triggered. Two print methods give tab-separated lines.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

import java.io.Serializable;

/**
 * ピークの位置・強度・ノイズかどうかを表す
 *
 */
public class Ion implements Serializable {

	public double mass = 0;
	public double intensity = 0;
	public int flagNoise = 0;

	public int ionId = 0;

	public double massCollected = 0;
	public double massDeionized = 0;
	public String adductLabel = "";
	public Scan scan = null;

	public Scan productScan = null;

	public String roundMz = "";
	public int groupId = -1;

	public double correctedMz = 0;
	public boolean isUsedMassCalc = false;
	public boolean isUsedRatio13cCalc = false;

	public Ion() {

	}

	/**
	 * Needs scan to be set, because it reads scan.scanNo; the fields come out in a fixed
	 * tab-separated order.
	 */
	public String toStringPrint() {
		String ret = ionId + "\t" + scan.scanNo + "\t" + mass + "\t" + intensity + "\t" + roundMz + "\t" + groupId
				+ "\t" + correctedMz + "\t" + isUsedMassCalc + "\t" + isUsedRatio13cCalc + "";
		return ret;
	}

	public String getPrintString() {
		return mass + "\t" + intensity;
	}

	/**
	 * Shallow copy: scan and productScan point to the same Scan instances as the original's.
	 */
	public Ion getCopy() {
		Ion ret = new Ion();

		ret.mass = mass;
		ret.intensity = intensity;
		ret.flagNoise = flagNoise;

		ret.ionId = ionId;
		ret.massCollected = massCollected;
		ret.massDeionized = massDeionized;
		ret.adductLabel = adductLabel;
		ret.scan = scan;

		ret.productScan = productScan;
		ret.roundMz = roundMz;
		ret.groupId = groupId;
		ret.correctedMz = correctedMz;
		ret.isUsedMassCalc = isUsedMassCalc;
		ret.isUsedRatio13cCalc = isUsedRatio13cCalc;

		return ret;
	}
}
