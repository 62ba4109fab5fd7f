/*
 * Keeps scan header attributes as raw strings, plus an instrument link and a source file. isSame
 * compares the acquisition settings that set a scan's kind. The print methods render either a
 * compact filter label or a full name/value listing.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

import java.io.File;

/**
 * 測定時刻・イオンモードなどスキャンごとの条件を表す
 *
 */
public class ScanInfo {
	public String num = "";//スキャン番号
	public String scanType = "";
	public String centroided = "";//1:centroided 0:profile
	public String msLevel = "";
	public String peaksCount = "";
	public String polarity = "";
	public String retentionTime = "";
	public String lowMz = "";
	public String highMz = "";
	public String basePeakMz = "";
	public String basePeakIntensity = "";
	public String totIonCurrent = "";
	public String msInstrumentID = "1";
	public String collisionEnergy = "";

	public MsInstrument msInstrument = null;
	public File infoFile = null;

	/**
	 * Compares only scanType, centroided, msLevel, polarity, msInstrumentID and collisionEnergy;
	 * scan number, retention time, mass range and intensities are ignored.
	 */
	public boolean isSame(ScanInfo header) {
		if (!this.scanType.equals(header.scanType)) {
			return false;
		}
		if (!this.centroided.equals(header.centroided)) {
			return false;
		}
		if (!this.msLevel.equals(header.msLevel)) {
			return false;
		}
		if (!this.polarity.equals(header.polarity)) {
			return false;
		}
		if (!this.msInstrumentID.equals(header.msInstrumentID)) {
			return false;
		}
		if (!this.collisionEnergy.equals(header.collisionEnergy)) {
			return false;
		}
		return true;
	}

	public String getPrintStringFilter() {
		return getPrintStringFilter("\t");
	}

	public String getPrintStringFilter(String sep) {
		String ret = "";

		ret += this.scanType;

		ret += sep + this.msInstrumentID;

		ret += sep + this.polarity;

		// Any value other than 1 prints as p.
		if (this.centroided.equals("1")) {
			ret += sep + "c";
		} else {
			ret += sep + "p";
		}

		// For example, msLevel 2 and collisionEnergy 35 print as ms2 and cid35.
		ret += sep + "ms" + this.msLevel;

		ret += sep + "cid" + this.collisionEnergy;

		return ret;
	}

	/**
	 * Unlike getPrintStringFilter, this ends every line with the platform line separator;
	 * msInstrument and infoFile are not printed.
	 */
	public String getPrintString() {
		String ret = "";
		String sep = System.getProperty("line.separator");

		ret += "num\t" + num + sep;
		ret += "scanType\t" + scanType + sep;
		ret += "centroided\t" + centroided + sep;
		ret += "msLevel\t" + msLevel + sep;
		ret += "peaksCount\t" + peaksCount + sep;
		ret += "polarity\t" + polarity + sep;
		ret += "retentionTime\t" + retentionTime + sep;
		ret += "lowMz\t" + lowMz + sep;
		ret += "highMz\t" + highMz + sep;
		ret += "basePeakMz\t" + basePeakMz + sep;
		ret += "basePeakIntensity\t" + basePeakIntensity + sep;
		ret += "totIonCurrent\t" + totIonCurrent + sep;
		ret += "msInstrumentID\t" + msInstrumentID + sep;
		ret += "collisionEnergy\t" + collisionEnergy + sep;

		return ret;
	}
}
