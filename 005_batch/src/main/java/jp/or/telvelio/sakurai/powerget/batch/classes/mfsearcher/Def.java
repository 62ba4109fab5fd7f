package jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher;

import java.util.ArrayList;

/**
 * 
 * Some definitions of data bases are shown.
 *
 */
public class Def {
	/**
	 * Created on the first call to getInstance() and reused by every later call.
	 */
	private static Def def = null;
	
	/**
	 * Version of MFSearcher
	 */
	public static String VERSION ="1.3.2";
	
	/**
	 * Data bases server
	 */
	public static String Server_Komics_MFSearcher = "host1.example";
	
	/**
	 * Data bases short label names.
	 * You can also check get DB names and labels with {@link Def#getInstance() getInstance()}.
	 */
	public static String DB_Label_ExactMassDB = "";
	/**
	 * Only this label and the FlavonoidViewer label differ from their DB_Name values, so
	 * getDBName() is needed to map them. The other labels equal their names.
	 */
	public static String DB_Label_ExactMassDB_HR2 ="EX-HR2";
	public static String DB_Label_KNApSAcK = "KNApSAcK";
	public static String DB_Label_KEGG = "KEGG";
	public static String DB_Label_KOMICS = "KOMICS";
	public static String DB_Label_PubChem = "PubChem";
	public static String DB_Label_FlavonoidViewer = "FlavView";
	public static String DB_Label_LipidMaps = "LipidMAPS";
	public static String DB_Label_Pep1000 = "Pep1000";
	public static String DB_Label_HMDB = "HMDB";
	
	/**
	 * Data bases commonly used short names.
	 */
	public static String DB_Name_ExactMassDB = "ExactMassDB";
	public static String DB_Name_ExactMassDB_HR2 ="ExactMassDB-HR2";
	public static String DB_Name_KNApSAcK = "KNApSAcK";
	public static String DB_Name_KEGG = "KEGG";
	public static String DB_Name_KOMICS = "KOMICS";
	public static String DB_Name_PubChem = "PubChem";
	public static String DB_Name_FlavonoidViewer = "FlavonoidViewer";
	public static String DB_Name_LipidMaps = "LipidMAPS";
	public static String DB_Name_Pep1000 = "Pep1000";
	public static String DB_Name_HMDB = "HMDB";
	
	public static String URL_MFSearcher = "http://host1.example/mfsearcher/";

	/**
	 * The servers can be set in system.ini of the working directory (else conf/system.ini):
	 * mfsearcher.url for URL_MFSearcher, komics.server (host[:port]) for Server_Komics_MFSearcher.
	 */
	static {
		java.io.File ini = new java.io.File("system.ini");
		if (!ini.exists()) ini = new java.io.File("conf" + java.io.File.separator + "system.ini");
		java.util.Properties p = new java.util.Properties();
		try (java.io.FileReader r = new java.io.FileReader(ini)) {
			p.load(r);
		} catch (java.io.IOException e) {
			// no settings file: the servers above stay
		}
		URL_MFSearcher = p.getProperty("mfsearcher.url", URL_MFSearcher).trim();
		Server_Komics_MFSearcher = p.getProperty("komics.server", Server_Komics_MFSearcher).trim();
	}
	
	private ArrayList<String> formulaDbLabelNames = null;
	private ArrayList<String> compoundDbLabelNames = null;
	
	
	/**
	 * Returns commonly used data base name ({@link Def#DB_Name_ExactMassDB}, etc.) from specified label ({@link Def#DB_Label_ExactMassDB}). 
	 * @param dbLabel  	Data base label.
	 * @return Fully name of the data base.
	 */
	public static String getDBName(String dbLabel){
		// The first label that matches wins. A null dbLabel throws NullPointerException, because
		// equals() is called on it.
		if(dbLabel.equals(Def.DB_Label_ExactMassDB)){
			return Def.DB_Name_ExactMassDB;
		}else if(dbLabel.equals(Def.DB_Label_ExactMassDB_HR2)){
			return Def.DB_Name_ExactMassDB_HR2;
		}else if(dbLabel.equals(Def.DB_Label_FlavonoidViewer)){
			return Def.DB_Name_FlavonoidViewer;
		}else if(dbLabel.equals(Def.DB_Label_HMDB)){
			return Def.DB_Name_HMDB;
		}else if(dbLabel.equals(Def.DB_Label_KEGG)){
			return Def.DB_Name_KEGG;
		}else if(dbLabel.equals(Def.DB_Label_KNApSAcK)){
			return Def.DB_Name_KNApSAcK;
		}else if(dbLabel.equals(Def.DB_Label_KOMICS)){
			return Def.DB_Name_KOMICS;
		}else if(dbLabel.equals(Def.DB_Label_LipidMaps)){
			return Def.DB_Name_LipidMaps;
		}else if(dbLabel.equals(Def.DB_Label_Pep1000)){
			return Def.DB_Name_Pep1000;
		}else if(dbLabel.equals(Def.DB_Label_PubChem)){
			return Def.DB_Name_PubChem;
		}
		
		// Labels that match none of the fields above give an empty string, not null.
		return "";
	}
	
	
	private Def(){}		//empty singleton constructor
	
	/**
	 * Returns the singleton instance of {@link Def}.
	 * @return {@link Def} class instance.
	 */
	public static Def getInstance(){
		// Lazy creation: no Def exists until this method is first called.
		if(def == null){
			def = new Def();
		}
		
		return def;
	}
	
	/**
	 * Retrieves labels of formula data bases.
	 * @return ArrayList object of data base labels.
	 */
	public ArrayList<String> getFormulaDbLabels(){
		// Built once, on the first call, from the label values current at that time. Later changes
		// to the static labels do not show up. The same list object is returned every time, so a
		// caller that edits it changes what later callers see.
		if(formulaDbLabelNames == null){
			formulaDbLabelNames = new ArrayList<String>();
			formulaDbLabelNames.add(DB_Label_ExactMassDB);
			formulaDbLabelNames.add(DB_Label_ExactMassDB_HR2);
			formulaDbLabelNames.add(DB_Label_Pep1000);
		}
		
		return formulaDbLabelNames;
	}
	
	/**
	 * Retrieves labels of compound data bases.
	 * @return ArrayList object of data base labels.
	 */
	public ArrayList<String> getCompoundDbLabels(){
		// Same caching as getFormulaDbLabels(): built once from the labels current at the first
		// call, and shared by all callers.
		if(compoundDbLabelNames == null){
			compoundDbLabelNames = new ArrayList<String>();
			compoundDbLabelNames.add(DB_Label_KNApSAcK);
			compoundDbLabelNames.add(DB_Label_KEGG);
			compoundDbLabelNames.add(DB_Label_KOMICS);
			compoundDbLabelNames.add(DB_Label_PubChem);
			compoundDbLabelNames.add(DB_Label_FlavonoidViewer);
			compoundDbLabelNames.add(DB_Label_LipidMaps);
			compoundDbLabelNames.add(DB_Label_HMDB);
		}
		
		return compoundDbLabelNames;
	}
	
	/**
	 * Retrieves allowed names of data bases according to {@link Restrictions#RestrictionIndex}.
	 * @return  Allowed or restricted data base names.
	 */
	public static String[] getDbNamesAllowed(){
		String[] ret = null;
		// Any nonzero value, negative ones included, gives the restricted set of six names. A new
		// array is built on each call.
		if(Restrictions.RestrictionIndex == 0){		//unrestricted
			ret = new String[]{	DB_Name_ExactMassDB, 
								DB_Name_ExactMassDB_HR2,
								DB_Name_Pep1000,
								DB_Name_KOMICS, 
								DB_Name_KEGG, 
								DB_Name_KNApSAcK, 
								DB_Name_PubChem,
								DB_Name_FlavonoidViewer,
								DB_Name_LipidMaps,
								DB_Name_HMDB};
		}else{
			ret = new String[]{	DB_Name_ExactMassDB, 
								DB_Name_ExactMassDB_HR2,
								DB_Name_Pep1000,
								DB_Name_KEGG,
								DB_Name_PubChem, 
								DB_Name_HMDB};
		}
		
		
		return ret;
	}
	
	/**
	 * Retrieves all data base labels
	 * @return List of data base labels.
	 */
	public static String[] getDbLabelsAll(){
		// The order matches the unrestricted list in getDbNamesAllowed(), but this array holds
		// labels, not names. A new array is built on each call.
		String[] ret = {	DB_Label_ExactMassDB, 
							DB_Label_ExactMassDB_HR2,
							DB_Label_Pep1000,
							DB_Label_KOMICS, 
							DB_Label_KEGG, 
							DB_Label_KNApSAcK, 
							DB_Label_PubChem,
							DB_Label_FlavonoidViewer,
							DB_Label_LipidMaps,
							DB_Label_HMDB};
		
		return ret;
	}
	
	/**
	 * Create URL (character string) of PubChem compound using PubChem ID.
	 * @param id		PubChem compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_Pubchem(String id){
		// The id is appended as given, with no URL encoding.
		return "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pccompound&term=" + id;
	}
	
	/**
	 * Create URL (character string) of KEGG compound using KEGG ID.
	 * @param id		KEGG compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_KEGG(String id){
		return "http://www.genome.jp/dbget-bin/www_bget?cpd:" + id;
	}
	
	/**
	 * Create URL (character string) of KNApSAcK compound using KNApSAcK ID.
	 * @param id		KNApSAcK compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_KNApSAcK(String id){
		return "http://kanaya.naist.jp/knapsack_jsp/info.jsp?sname=C_ID&word=" + id;
	}
	
	/**
	 * Create URL (character string) of KOMICS compound using KOMICS annotation info ID on the given server.
	 * @param serverName	Server host name.
	 * @param id		KOMICS annotation info ID.
	 * @return URL String
	 */
	public static String getLinkURL_KOMICS(String serverName, String id){
		// serverName becomes the host part of the URL, for example Server_Komics_MFSearcher.
		return "http://" + serverName + "/komics/?action=Komics_WebApi_ShowAnnotationInfo&annotationinfo_id=" + id; 
	}
	
	/**
	 * Create URL (character string) of Flavonoid Viewer compound using Flavonoid Viewer ID.
	 * @param id		Flavonoid Viewer compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_FlavonoidViewer(String id){
		return "http://metabolomics.jp/wiki/" + id;
	}
	
	/**
	 * Create URL (character string) of Lipidmaps compound using Lipidmaps ID. http://www.lipidmaps.org/data/LMSDRecord.php?LMID=
	 * @param id		Lipidmaps compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_LipidMaps(String id){
		return "http://www.lipidmaps.org/data/LMSDRecord.php?LMID=" + id; 
	}
	
	/**
	 * Create URL (character string) of HMDB compound using HMDB ID. http://www.hmdb.ca/metabolites/
	 * @param id		HMDB compound ID.
	 * @return URL String
	 */
	public static String getLinkURL_HMDB(String id){
		return "http://www.hmdb.ca/metabolites/" + id; 
	}
}
