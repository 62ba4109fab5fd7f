/*
 * Central table of database labels, full names and two-letter signatures, with lookups between
 * them and builders for web links to database records. getDbLabelFromSignature turns a signature
 * into a label, and getDBName turns a label into a full name. getDbNamesAllowed picks its list
 * from Restrictions.RestrictionIndex. The formula and compound label lists hang off a singleton
 * created on first use. All the values sit in public static fields that are not final, so
 * assigning one changes every later lookup.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.entity;

import java.io.File;
import java.util.ArrayList;

public class Def {

	private static Def def;

	public static String Server_Komics_MFSearcher = "server.example";

	public static String DB_Label_ExactMassDB = "";
	public static String DB_Label_ExactMassDB_HR2 = "EX-HR2";
	public static String DB_Label_KNApSAcK = "KNApSAcK";
	public static String DB_Label_KEGG = "KEGG";
	public static String DB_Label_KOMICS = "KOMICS";
	public static String DB_Label_PubChem = "PubChem";
	public static String DB_Label_FlavonoidViewer = "FlavView";
	public static String DB_Label_LipidMaps = "LipidMAPS";
	public static String DB_Label_Pep1000 = "Pep1000";
	public static String DB_Label_HMDB = "HMDB";
	public static String DB_Label_UNPD = "UNPD";
	public static String DB_Label_N2D = "UC2";

	public static String DB_Name_ExactMassDB = "ExactMassDB";
	public static String DB_Name_ExactMassDB_HR2 = "ExactMassDB-HR2";
	public static String DB_Name_KNApSAcK = "KNApSAcK";
	public static String DB_Name_KEGG = "KEGG";
	public static String DB_Name_KOMICS = "KOMICS";
	public static String DB_Name_PubChem = "PubChem";
	public static String DB_Name_FlavonoidViewer = "FlavonoidViewer";
	public static String DB_Name_LipidMaps = "LipidMAPS";
	public static String DB_Name_Pep1000 = "Pep1000";
	public static String DB_Name_HMDB = "HMDB";
	public static String DB_Name_UNPD = "UNPD";
	public static String DB_Name_N2D = "UC2";

	public static String DB_SIGNATURE_N2D_FLAVONOIDVIEWER = "FL";
	public static String DB_SIGNATURE_N2D_HMDB = "HM";
	public static String DB_SIGNATURE_N2D_KEGG = "KG";
	public static String DB_SIGNATURE_N2D_KNAPSACK = "KN";
	public static String DB_SIGNATURE_N2D_LIPIDMAPS = "LM";
	public static String DB_SIGNATURE_N2D_PUBCHEM = "PC";
	public static String DB_SIGNATURE_N2D_UNPD = "UN";

	/**
	 * Upper-cases the input first, so "kg" and "KG" both give the KEGG label. Any other text gives
	 * "", and a null argument throws NullPointerException. Only seven databases have signatures.
	 */
	public static String getDbLabelFromSignature(String sig){
		sig = sig.toUpperCase();
		if(sig.equals(DB_SIGNATURE_N2D_FLAVONOIDVIEWER)) return DB_Label_FlavonoidViewer;
		if(sig.equals(DB_SIGNATURE_N2D_HMDB)) return DB_Label_HMDB;
		if(sig.equals(DB_SIGNATURE_N2D_KEGG)) return DB_Label_KEGG;
		if(sig.equals(DB_SIGNATURE_N2D_KNAPSACK)) return DB_Label_KNApSAcK;
		if(sig.equals(DB_SIGNATURE_N2D_LIPIDMAPS)) return DB_Label_LipidMaps;
		if(sig.equals(DB_SIGNATURE_N2D_PUBCHEM)) return DB_Label_PubChem;
		if(sig.equals(DB_SIGNATURE_N2D_UNPD)) return DB_Label_UNPD;
		return "";
	}

	/**
	 * Matching is exact and case-sensitive. Labels that are not in this chain, such as UNPD and
	 * UC2, give "".
	 */
	public static String getDBName(String dbLabel){

		if(dbLabel.equals(DB_Label_ExactMassDB)) return DB_Name_ExactMassDB;
		if(dbLabel.equals(DB_Label_ExactMassDB_HR2)) return DB_Name_ExactMassDB_HR2;
		if(dbLabel.equals(DB_Label_FlavonoidViewer)) return DB_Name_FlavonoidViewer;
		if(dbLabel.equals(DB_Label_HMDB)) return DB_Name_HMDB;
		if(dbLabel.equals(DB_Label_KEGG)) return DB_Name_KEGG;
		if(dbLabel.equals(DB_Label_KNApSAcK)) return DB_Name_KNApSAcK;
		if(dbLabel.equals(DB_Label_KOMICS)) return DB_Name_KOMICS;
		if(dbLabel.equals(DB_Label_LipidMaps)) return DB_Name_LipidMaps;
		if(dbLabel.equals(DB_Label_Pep1000)) return DB_Name_Pep1000;
		if(dbLabel.equals(DB_Label_PubChem)) return DB_Name_PubChem;

		return "";

	}

	/**
	 * Each list is built on the first getter call, and that same list object is returned on every
	 * later call, so a caller's edits persist for everyone.
	 */
	private ArrayList<String> formulaDbLabelNames = null;
	private ArrayList<String> compoundDbLabelNames = null;

	private Def(){
	}

	/**
	 * Created on the first call and reused afterwards; the constructor is private, so this is the
	 * only way to get an instance.
	 */
	public static Def getInstance(){
		if(def == null){
			def = new Def();
		}
		return def;
	}

	/**
	 * Three formula database labels, in this order.
	 */
	public ArrayList<String> getFormulaDbLabels(){
		if(formulaDbLabelNames == null){
		formulaDbLabelNames = new ArrayList<String>();
		formulaDbLabelNames.add(DB_Label_ExactMassDB);
		formulaDbLabelNames.add(DB_Label_ExactMassDB_HR2);
		formulaDbLabelNames.add(DB_Label_Pep1000);
		}
		return formulaDbLabelNames;
	}

	public ArrayList<String> getCompoundDbLabels(){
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
	 * Returns a new array on each call. Index 0 gives ten names; any other value gives six,
	 * leaving out KOMICS, KNApSAcK, FlavonoidViewer and LipidMaps. Neither list has UNPD or UC2.
	 */
	public static String[] getDbNamesAllowed(){
		String[] ret = null;

		if(Restrictions.RestrictionIndex == 0){
			ret = new String[]{
					DB_Name_ExactMassDB,
					DB_Name_ExactMassDB_HR2,
					DB_Name_Pep1000,
					DB_Name_KOMICS,
					DB_Name_KEGG,
					DB_Name_KNApSAcK,
					DB_Name_PubChem,
					DB_Name_FlavonoidViewer,
					DB_Name_LipidMaps,
					DB_Name_HMDB
			};
		} else {
			ret = new String[]{
					DB_Name_ExactMassDB,
					DB_Name_ExactMassDB_HR2,
					DB_Name_Pep1000,
					DB_Name_KEGG,
					DB_Name_PubChem,
					DB_Name_HMDB
			};
		}
		return ret;
	}

	/**
	 * A new eleven-label array on each call; it includes UNPD but not the UC2 label.
	 */
	public static String[] getDbLabelsAll(){
		String[] ret = new String[]{
				DB_Label_ExactMassDB,
				DB_Label_ExactMassDB_HR2,
				DB_Label_Pep1000,
				DB_Label_KOMICS,
				DB_Label_KEGG,
				DB_Label_KNApSAcK,
				DB_Label_PubChem,
				DB_Label_FlavonoidViewer,
				DB_Label_LipidMaps,
				DB_Label_HMDB,
				DB_Label_UNPD
		};
		return ret;
	}

	/**
	 * Each link builder appends the id as is, with no encoding.
	 */
	public static String getLinkURL_Pubchem(String id){
		return "https://pubchem.ncbi.nlm.nih.gov/compound/" + id;
	}

	public static String getLinkURL_KEGG(String id){
		return "http://www.genome.jp/dbget-bin/www_bget?cpd:" + id;
	}

	public static String getLinkURL_KNApSAcK(String id){
		return "http://www.knapsackfamily.com/knapsack_core/information.php?sname=C_ID&word=" + id;
	}

	/**
	 * The host is passed in, for example Server_Komics_MFSearcher.
	 */
	public static String getLinkURL_KOMICS(String serverName, String id){
		return "http://" + serverName + "/komics/?action=Komics_WebApi_ShowAnnotationInfo&annotationinfo_id=" + id;
	}

	public static String getLinkURL_FlavonoidViewer(String id){
		return "http://metabolomics.jp/wiki/" + id;
	}

	public static String getLinkURL_LipidMaps(String id){
		return "http://www.lipidmaps.org/data/LMSDRecord.php?LMID=" + id;
	}

	/**
	 * Needs an id of at least four characters, or substring(0, 4) throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getLinkURL_HMDB(String id){

		String newId = id;

		// short HMDB accession numbers get two leading zeros
		if(id.substring(0, 4).equals("HMDB")){
			// Exactly two zeros are added whatever the length: "HMDB01234" (5 digits) becomes
			// "HMDB0001234", while "HMDB123" becomes "HMDB00123".
			if(id.substring(4).length() < 6){
				String head = id.substring(0, 4);
				String part = id.substring(4);
				newId = head + "00" + part;
			}
		}

		return "http://www.hmdb.ca/metabolites/" + newId;
	}

	public static String URL_MFSearcher = "http://server.example/mfsearcher/";

	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	public static File FILE_CONFIG = new File("conf/system.ini");

}
