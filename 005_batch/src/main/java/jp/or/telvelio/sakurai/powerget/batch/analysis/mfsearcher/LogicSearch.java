/*
 * Searches a remote molecular-formula service over HTTP for compounds whose mass lies between a
 * lower and upper bound, with one method per database, and turns each tab-separated response line
 * into a ClassDBSearchResult. Each search method builds a range URL with formatUrl, fetches it
 * through executeSearch, then stamps a fixed database label on every row; each appendResults_
 * method adds those rows to a caller's list. KOMICS is queried through KomicsService instead. The
 * proxy settings in the ParamMFSearcher given at construction are read by each request, and
 * getDbVersion asks each database for two version fields.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi.KomicsResultSet;
import jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi.KomicsService;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher.Def;

public class LogicSearch {

	/**
	 * Supplies the proxy switch, host and port that every connection reads, so it must be non-null
	 * before any search or version call.
	 */
	private ParamMFSearcher param = null;
	
	public LogicSearch(ParamMFSearcher param) {
		this.param = param;
	}
	
	/**
	 * Rows are added after whatever is already in all, so calling several appendResults_ methods
	 * in turn merges databases into one list in call order.
	 */
	public void appendResults_Exmassdb(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchExmassdb(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Exmassdb_hr2(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchExmassdb_hr2(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Pep1000(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchPep1000(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Hmdb(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchHmdb(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Kegg(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchKegg(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Knapsack(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchKnapsack(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Pubchem(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchPubchem(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Lipidmaps(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchLipidmaps(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Flavonoidviewer(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchFlavonoidviewer(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public void appendResults_Komics(ArrayList<ClassDBSearchResult>all, double lowerMs, double upperMs) {
		ArrayList<ClassDBSearchResult>result = searchKomics(lowerMs, upperMs);
		if (result != null && result.size() > 0) {
			all.addAll(result);
		}
	}
	
	public ArrayList<ClassDBSearchResult> searchExmassdb(double lowerMs, double upperMs) {
		String urlstr = formatUrl("exmassdb", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		// Overwrites the database column parsed from the response with a fixed label, so these
		// rows carry Def.DB_Label_ExactMassDB whatever the server sent.
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_ExactMassDB);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchExmassdb_hr2(double lowerMs, double upperMs) {
		String urlstr = formatUrl("exmassdb-hr2", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_ExactMassDB_HR2);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchPep1000(double lowerMs, double upperMs) {
		String urlstr = formatUrl("pep1000", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_Pep1000);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchHmdb(double lowerMs, double upperMs) {
		String urlstr = formatUrl("hmdb", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_HMDB);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchKegg(double lowerMs, double upperMs) {
		String urlstr = formatUrl("kegg", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_KEGG);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchKnapsack(double lowerMs, double upperMs) {
		String urlstr = formatUrl("knapsack", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_KNApSAcK);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchPubchem(double lowerMs, double upperMs) {
		String urlstr = formatUrl("pubchem", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_PubChem);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchLipidmaps(double lowerMs, double upperMs) {
		String urlstr = formatUrl("lipidmaps", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_LipidMaps);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchFlavonoidviewer(double lowerMs, double upperMs) {
		String urlstr = formatUrl("flavonoidviewer", lowerMs, upperMs);
		ArrayList<ClassDBSearchResult> result = executeSearch(urlstr);
		for (ClassDBSearchResult r : result) {
			r.setDbName(Def.DB_Label_FlavonoidViewer);
		}
		return result;
	}
	
	public ArrayList<ClassDBSearchResult> searchKomics(double lowerMs, double upperMs) {
		// Created before the try so that any failure in connecting or reading returns the rows
		// collected so far instead of null.
		ArrayList<ClassDBSearchResult>ret = new ArrayList<ClassDBSearchResult>();
		try {
			KomicsService service = new KomicsService();
			service.setServerName(Def.Server_Komics_MFSearcher);
			// KomicsService takes the formula searcher's parameter type; it reads only the proxy fields
			jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher proxy = new jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher();
			proxy.networkProxyEnabled = param.networkProxyEnabled;
			proxy.networkProxyServerName = param.networkProxyServerName;
			proxy.networkProxyPort = param.networkProxyPort;
			KomicsResultSet r = service.getAnnotationInfo(lowerMs, upperMs, proxy);
			while (r.next()) {
				String compoundID = r.getString("id");
				String compoundName = r.getString("name");
				String MF = r.getString("MF");
				String dbName = Def.DB_Label_KOMICS;
				// KOMICS rows only supply id, name and formula, so DBE, masses, ppm and carbon
				// ratio are all 0.0 here and cannot be compared with other databases' values.
				double DBE = 0.0;
				double actualFW = 0.0;
				double ionFW = 0.0;
				double deltaPPM = 0.0;
				double ratioC = 0.0;
				ClassDBSearchResult tmp = new ClassDBSearchResult(dbName,MF,DBE,actualFW,ionFW,deltaPPM,ratioC,compoundID,compoundName);
				ret.add(tmp);
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private ArrayList<ClassDBSearchResult> executeSearch(String urlstr) {
		// The one-element array acts as an out-parameter for the result-limited flag; this
		// overload discards it.
		boolean[] isLimited = new boolean[1];
		isLimited[0] = false;
		return executeSearch(urlstr, isLimited);
	}

	private ArrayList<ClassDBSearchResult> executeSearch(String urlstr, boolean[] isLimited) {
		ArrayList<ClassDBSearchResult>ret = new ArrayList<ClassDBSearchResult>();
		isLimited[0] = false;
		BufferedReader in = null;
		try {
			URL url = new URL(urlstr);
			URLConnection connection = null;
			if (param.networkProxyEnabled) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(param.networkProxyServerName, param.networkProxyPort));
				connection = url.openConnection(proxy);
			}else{
				connection = url.openConnection();
			}
			in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String s;
			boolean isError = false;
			while ((s = in.readLine()) != null) {
				// A line starting with "<" is taken as an HTML error page: the URL is printed
				// once, at the first such line, and from then on every line is printed instead of
				// parsed.
				if (s.startsWith("<")) {
					if (isError == false) {
						System.out.println("Search Error.");
						System.out.println(url);
					}
					isError = true;
				}
				if (isError) {
					System.out.println(s);
					continue; //skip error message
				}
				if (s.startsWith("#")) {
					// A header like "# result-limitation_is-limited<TAB>true" sets isLimited[0];
					// every other line starting with "#" is skipped.
					if (s.startsWith("# result-limitation_is-limited")) {
						String[] line = s.split("\t");
						if (line[1].equals("true")) isLimited[0] = true;
					}
					continue;
				}
				// The limit of 6 keeps any tabs in the last field, the compound name, inside it;
				// for example "kegg<TAB>MF<TAB><TAB>180.06<TAB>ID<TAB>A<TAB>B" gives a name of
				// "A<TAB>B". A line with fewer than six fields throws
				// ArrayIndexOutOfBoundsException and a non-numeric mass throws
				// NumberFormatException, and neither is caught in this method.
				String[] line = s.split("\t",6);
				ClassDBSearchResult data = new ClassDBSearchResult();
				data.setDbName(line[0]);
				data.setMF(line[1]);
				// An empty DBE field leaves the object's default DBE as it is, while the mass
				// field is always parsed.
				if (!line[2].equals("")) {
					data.setDBE(Double.parseDouble(line[2]));
				}
				data.setActualFW(Double.parseDouble(line[3]));
				data.setCompoundID(line[4]);
				data.setCompoundName(line[5]);
				ret.add(data);
			}
		} catch (IOException e) {
			// On an IOException the rows parsed before the failure are still returned.
			e.printStackTrace();
		}finally{
			try{
				if (in != null) in.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * For example "kegg" with 100.0 and 200.5 gives Def.URL_MFSearcher +
	 * "kegg/range?lowerMs=100.0&upperMs=200.5&nolimit=1". Doubles are appended via
	 * Double.toString, so values below 0.001 or from 10^7 up appear in exponent form.
	 */
	private static String formatUrl(String dbname, double lowerMs, double upperMs) {
		String url = Def.URL_MFSearcher;
		url += dbname;
		url += "/range?";
		url += "lowerMs=" + lowerMs + "&";
		url += "upperMs=" + upperMs + "&";
		url += "nolimit=1";
		return url;
	}
	
	/**
	 * Keys are Def.DB_Name_ constants and each value is a two-element array from
	 * executeSearch_dbVersion, with null entries where a request failed. The requests run one
	 * after another, and KOMICS gets no entry.
	 */
	public HashMap<String,String[]> getDbVersion(){
		HashMap<String,String[]>ret = new HashMap<String,String[]>();
		
		ret.put(Def.DB_Name_ExactMassDB, executeSearch_dbVersion("exmassdb"));
		ret.put(Def.DB_Name_ExactMassDB_HR2, executeSearch_dbVersion("exmassdb-hr2"));
		ret.put(Def.DB_Name_KEGG, executeSearch_dbVersion("kegg"));
		ret.put(Def.DB_Name_KNApSAcK, executeSearch_dbVersion("knapsack"));
		ret.put(Def.DB_Name_PubChem, executeSearch_dbVersion("pubchem"));
		ret.put(Def.DB_Name_LipidMaps, executeSearch_dbVersion("lipidmaps"));
		ret.put(Def.DB_Name_FlavonoidViewer, executeSearch_dbVersion("flavonoidviewer"));
		ret.put(Def.DB_Name_Pep1000, executeSearch_dbVersion("pep1000"));
		ret.put(Def.DB_Name_HMDB, executeSearch_dbVersion("hmdb"));
		
		return ret;
	}
	
	/**
	 * 
	 * @param dbname exact mass db : exmassdb, KEGG : kegg, KNApSAcK : knapsack, PubChem : pubchem, LIPID MAPS : lipidmaps, FlavonoidViewer : flavonoidviewer
	 */
	private String[] executeSearch_dbVersion(String dbname) {
		System.out.println(dbname);
		// Builds the version URL as the base, a "/", the database name and "/version".
		String urlstr = Def.URL_MFSearcher +"/"+ dbname +"/version";
		String ret[] = new String[2];
		BufferedReader in = null;
		try {
			URL url = new URL(urlstr);
			URLConnection connection = null;
			if (param.networkProxyEnabled) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(param.networkProxyServerName, param.networkProxyPort));
				connection = url.openConnection(proxy);
			}else{
				connection = url.openConnection();
			}
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

			String s;
			String[] line = null;
			// The first line is discarded. The second tab field of lines two and three becomes
			// ret[0] and ret[1]. On an IOException, or a response shorter than three lines, the
			// entries not read stay null.
			s = in.readLine();
			s = in.readLine();
			line = s.split("\t");
			ret[0] = line[1];
			s = in.readLine();
			line = s.split("\t");
			ret[1] = line[1];
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}finally{
			try{
				if (in != null) in.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return ret;
	}
	
}
