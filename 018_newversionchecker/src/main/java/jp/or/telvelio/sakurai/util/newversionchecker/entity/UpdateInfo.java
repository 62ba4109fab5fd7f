package jp.or.telvelio.sakurai.util.newversionchecker.entity;

public class UpdateInfo {

    public String orgString = "";
	public String applicationId = "";
	public String applicationName = "";
	public Version version = null;
	public String urlStr = "";
	public String message = "";

	/**
	 * 与えられたバージョンよりも大きいかどうか取得する
	 * @param queryVersionStr
	 * @return
	 */
	public boolean isHigherThan(String queryVersionStr) {
		// Returns false when the query ranks equal or higher. Query "1.2.0" against listed
		// "1.2.0" gives 1, so false; "1.2" against "1.2" gives 0, so also false.
		Version query = new Version(queryVersionStr);
		int judge = query.comparedTo(version);
		if (judge >= 0) {
			return false; //more higher
		} else {
			return true;
		}
	}

	/**
	 * 最新のバージョンを取得する
	 */
	public String getLatestVersion() {
		return version.getPrintString();
	}

	/**
	 * 移動先URLを取得する
	 * @return
	 */
	public String getLinkUrl() {
		return urlStr;
	}

	/**
	 * ファイルから読み込んだ情報を解析
	 * @param s
	 */
	public void parseInfo(String s) {
		// Expects at least four tab-separated columns: id, name, version and URL. An optional
		// fifth column is the message. Fewer columns throw ArrayIndexOutOfBoundsException.
		this.orgString = s;
		String[] line = s.split("\t");
		applicationId = line[0];
		applicationName = line[1];
		version = new Version(line[2]);
		urlStr = line[3];
		if (line.length > 4) {
			message = line[4];
		}
	}

	/**
	 * メッセージの取得
	 * @return
	 */
	public String getMessageNewVersionFound() {
		String ret = "";
		// Uses the platform line separator, so the text matches the local line-ending convention.
		String sep = System.getProperty("line.separator");
		ret += "A newer version of " + applicationName + " is available at " + sep;
		ret += urlStr + sep;
		if (!message.equals("")) {
			ret += sep;
			ret += message + sep;
			ret += sep;
		}
		ret += "The latest version: " + version.getPrintString();
		return ret;
	}
}
