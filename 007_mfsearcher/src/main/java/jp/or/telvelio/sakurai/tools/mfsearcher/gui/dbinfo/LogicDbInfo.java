/*
 * Fetches the record count and update date of each supported database from the configured server,
 * then turns the results into table rows. getDbVersions makes one request per database in turn,
 * each to serverUrl/name/version, through an HTTP proxy when the settings enable one. A failed or
 * malformed reply is printed and leaves that row holding only its label, so one failure does not
 * remove the row.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ManagerMFSearcher;

public class LogicDbInfo {

	/**
	 * Returns null, not an empty array, for a null or empty list; otherwise the rows keep the
	 * list's order.
	 */
	public static Object[][] getTableData(ArrayList<TableDataDbInfo> data) {
		if(data == null || data.size() == 0) return null;

		ArrayList<Object[]> tmp = new ArrayList<Object[]>();
		for(TableDataDbInfo d : data) {
			tmp.add(d.getTableData());
		}
		return tmp.toArray(new Object[0][0]);
	}

	public static ArrayList<TableDataDbInfo> getDbVersions() {
		ArrayList<TableDataDbInfo> ret = new ArrayList<TableDataDbInfo>();
		ret.add(getDbVersion(Def.DB_Name_ExactMassDB     , "exmassdb"));
		ret.add(getDbVersion(Def.DB_Name_ExactMassDB_HR2 , "exmassdb-hr2"));
		ret.add(getDbVersion(Def.DB_Name_Pep1000         , "pep1000"));
		ret.add(getDbVersion(Def.DB_Name_KEGG            , "kegg"));
		ret.add(getDbVersion(Def.DB_Name_KNApSAcK        , "knapsack"));
		ret.add(getDbVersion(Def.DB_Name_LipidMaps       , "lipidmaps"));
		ret.add(getDbVersion(Def.DB_Name_FlavonoidViewer , "flavonoidviewer"));
		ret.add(getDbVersion(Def.DB_Name_HMDB            , "hmdb"));
		ret.add(getDbVersion(Def.DB_Name_PubChem         , "pubchem"));
		return ret;
	}

	/**
	 * The reply is read as lines of tab-separated fields. The first line is skipped, the second
	 * field of line two is the record count and the second field of line three is the date. If
	 * reading stops early, recordNum stays 0 and updateDate stays null.
	 */
	private static TableDataDbInfo getDbVersion(String label, String urldbname) {
		TableDataDbInfo ret = new TableDataDbInfo();
		ret.dbname = label;

		ManagerMFSearcher manager = ManagerMFSearcher.getInstance();
		// For example, with urldbname kegg the request goes to the configured serverUrl followed
		// by /kegg/version.
		String urlstr = ManagerMFSearcher.getInstance().param.serverUrl + "/" + urldbname + "/version";

		URL url;
		BufferedReader in = null;
		try {
			url = new URL(urlstr);

			URLConnection connection = null;
			// The proxy host and port come from the same settings object; without the flag, the
			// connection uses the default route.
			if(manager.param.networkProxyEnabled) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(manager.param.networkProxyServerName, manager.param.networkProxyPort));
				connection = url.openConnection(proxy);
			}
			else {
				connection = url.openConnection();
			}

			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String[] line = null;

			// FIRST LINE
			String s = in.readLine();

			// RECORD NUMBER LINE
			s = in.readLine();
			// A missing line, a missing field or a non-numeric count throws an unchecked
			// exception, which is caught below so that only this row is left incomplete.
			line = s.split("\t");
			ret.recordNum = Integer.parseInt(line[1]);

			// DATE LINE
			s = in.readLine();
			line = s.split("\t");
			ret.updateDate = line[1];
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Once the reader is open it is closed on every path, and a failure to close is
				// only printed.
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
