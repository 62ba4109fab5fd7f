/*
 * Fetches data from a Komics web API over HTTP and turns each response into KomicsResultSet rows.
 * Each public query builds a query string, request2Komics opens a connection to index.php on
 * serverName, either directly or through the HTTP proxy set in ParamMFSearcher, and load reads the
 * UTF-8 response one row per line, splitting fields on tabs. Errors in a query are printed and
 * then rethrown to the caller.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;

public class KomicsService {

	/**
	 * Host used in every request URL; setServerName changes it for later calls.
	 */
	private String serverName = "localhost";
	
	
	public KomicsResultSet getAnnotationInfo(double lowerMs, double upperMs, ParamMFSearcher param) throws Exception {
		
		KomicsResultSet results = null;
		
		try {
			// Example: lowerMs 180.0 and upperMs 181.0 give "lower_ms=180.0&upper_ms=181.0".
			String params = "lower_ms=" + Double.toString(lowerMs) + "&upper_ms=" + Double.toString(upperMs);
			BufferedReader r = this.request2Komics("Komics_WebApi_SearchAnnotationInfo", params, param);
			results = this.load(new String[] {"id", "mf", "name"}, r, "\t");
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return results;
	}
	
	public KomicsResultSet getMsMs(String annotationInfo_id, ParamMFSearcher param) throws Exception {
		KomicsResultSet results = null;
		
		try {
			String params = "annotationinfo_id=" + annotationInfo_id;
			BufferedReader r = this.request2Komics("Komics_WebApi_GetMsMsData", params, param);
			results = this.load(new String[] {"m/z", "intensity"}, r, "\t");
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return results;
	}
	
	private KomicsResultSet load(String[] keys, BufferedReader in, String delim) {
		String line, elements[];
		KomicsResultSet results = null;
		try {
			results = new KomicsResultSet(keys);
			
			while ((line = in.readLine()) != null) {
				// The limit keeps extra tabs in the last field: with keys id, mf, name, the line
				// "12\tC6H12O6\tglucose\tx" gives name "glucose\tx".
				elements = line.split(delim, keys.length);
				
				results.setData(elements);
			}
		} catch (Exception e) {
			// A read failure is printed, not thrown, so the caller gets the rows read up to that
			// point.
			e.printStackTrace();
		} finally {
			try {
				// The reader is closed here, so callers get a finished result and cannot read the
				// stream again.
				if (in != null) { in.close(); }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return results;
	}
	
	private BufferedReader request2Komics (
			String action,
			String params, 
			ParamMFSearcher param ) throws IOException {
		
		// The URL is the server's /komics/index.php path with the action first and the caller's
		// params appended after an ampersand, used exactly as given.
		URL url = new URL("http://" + this.serverName + "/komics/index.php?" + "action=" + action + "&" + params);
		
		URLConnection connection = null;
		
		if (param.networkProxyEnabled) {
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(param.networkProxyServerName, param.networkProxyPort));
			connection = url.openConnection(proxy);
		} else {
			connection = url.openConnection();
		}
		
		return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

}
