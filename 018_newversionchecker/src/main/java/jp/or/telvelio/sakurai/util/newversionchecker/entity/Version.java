package jp.or.telvelio.sakurai.util.newversionchecker.entity;

/**
 * Holds "major.minor.bugfix_build". Each missing or non-numeric number stays -1.
 */
public class Version {

	private String versionStr = "";

	private int major = -1;
	private int minor = -1;
	private int bugfix = -1;
	private String build = ""; //string

	public Version(String versionStr) {
		setVersionInfo(versionStr);
	}
	
	public Version() {
		
	}
	
	/**
	 * 比較
	 * @param query
	 * @return 1:大きい　-1:小さい 0:同じ　それぞれ内部version基準で
	 */
	public int comparedTo(Version query) {

		//majorで比較
		if (major >= 0) {
			// Result is from this instance's side: 1 means this is higher. A component of -1 here
			// ends the comparison: 0 if the query lacks it too, otherwise -1.
			if (major > query.major) {
				return 1; //more higher
			} else if (major < query.major) {
				return -1; //less higher
			} else if (major == query.major) {
				//次のレイヤに進む
				if (minor >= 0) {
					if (minor > query.minor) {
						return 1; //more higher
					} else if (minor < query.minor) {
						return -1; //less higher
					} else if (minor == query.minor) {
						//次のレイヤに進む
						if (bugfix >= 0) {
							if (bugfix > query.bugfix) {
								return 1; //more higher
							} else if (bugfix < query.bugfix) {
								return -1; //less higher
							} else if (bugfix == query.bugfix) {
								//次のレイヤに進む
								if (build.equals("")) {
									// With no build here the result is 1 even when the query has
									// none, so "1.2.3" outranks both "1.2.3_b" and "1.2.3". Two
									// builds compare as strings, so "b10" sorts before "b9".
									return 1; //final release ver (more higher)
								} else if (query.build.equals("")) {
									return -1; //final release ver (less higher)
								} else {
									//文字列比較
									return build.compareTo(query.build);
								}
							} else {
								return 0; // equal
							}
						} else {
							if (query.bugfix >= 0) {
								return -1; //internal version (build version) (less higher)
							} else {
								return 0; // equal
							}
						}
					} else {
						return 0; // equal
					}
				} else {
					if (query.minor >= 0) {
						return -1; //internal version (less higher)
					} else {
						return 0; // equal
					}
				}
			} else {
				return 0; // equal
			}
		} else {
			if (query.major >= 0) {
				return -1; //internal version (less higher)
			} else {
				return 0; // equal
			}
		}
	}

	/**
	 * バージョン情報を取り込む.
	 * @param versionStr
	 */
	public void setVersionInfo(String versionStr) {
		this.versionStr = versionStr;
		String[] vers = versionStr.split("\\.");
		if (vers.length > 0) {
			String versionStrMajor = vers[0];
			major = parseVersionNum(versionStrMajor);
		}
		if (vers.length > 1) {
			String versionStrMinor = vers[1];
			minor = parseVersionNum(versionStrMinor);
		}
		if (vers.length > 2) {
			String versionStrBugfix = "";
			if (vers[2].contains("_")) {
				// Splits only at the first underscore: "3_rc_1" gives bugfix 3 and build "rc_1".
				String[] subs = vers[2].split("_", 2);
				versionStrBugfix = subs[0];
				build = subs[1];
			} else {
				versionStrBugfix = vers[2];
			}
			bugfix = parseVersionNum(versionStrBugfix);
		}
	}

	/**
	 * versionの解析（数値）
	 * @param versionStr
	 * @return
	 */
	private int parseVersionNum(String versionStr) {
		// Unparsable text such as "x" returns -1 and counts as absent.
		int ret = -1;
		try {
			ret = Integer.parseInt(versionStr);
		} catch(NumberFormatException e) {
			//解析ができなかった場合は無視し、-1を返す
		}
		return ret;
	}

	/**
	 * 正しい順に番号を書き並べたバージョン情報を返す.
	 * @return
	 */
	public String getPrintString() {
		// Printing stops at the first absent number, and the build is printed only after a bugfix,
		// e.g. "1.2.3_b".
		String ret = "";
		if (major >= 0) {
			ret += major;
			if (minor >= 0) {
				ret += "." + minor;
				if (bugfix >= 0) {
					ret += "." + bugfix;
					if (!build.equals("")) {
						ret += "_" + build;
					}
				}
			}
		}
		return ret;
	}
}
