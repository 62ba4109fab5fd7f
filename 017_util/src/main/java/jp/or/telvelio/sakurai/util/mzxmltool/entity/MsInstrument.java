/*
 * Holds instrument and software description strings, all empty by default, and renders them as
 * tab-separated name/value lines.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

/**
 * 質量分析装置とソフトウェアの情報を表す
 *
 */
public class MsInstrument {
	public String msInstrumentID = "";
	public String msManufacturer = "";
	public String msModel = "";
	public String msIonisation = "";
	public String msMassAnalyzer = "";
	public String msDetector = "";
	public String softwareType = "";
	public String softwareName = "";
	public String softwareVersion = "";
	public String massAnalyzerLabel = "";

	/**
	 * Builds one name TAB value line per field and ends each with the platform line separator;
	 * massAnalyzerLabel is not part of the output.
	 */
	public String getPrintString() {
		String ret = "";
		String sep = System.getProperty("line.separator");

		ret += "msInstrumentID\t" + msInstrumentID + sep;
		ret += "msManufacturer\t" + msManufacturer + sep;
		ret += "msModel\t" + msModel + sep;
		ret += "msIonisation\t" + msIonisation + sep;
		ret += "msMassAnalyzer\t" + msMassAnalyzer + sep;
		ret += "msDetector\t" + msDetector + sep;
		ret += "softwareType\t" + softwareType + sep;
		ret += "softwareName\t" + softwareName + sep;
		ret += "softwareVersion\t" + softwareVersion + sep;

		return ret;
	}
}
