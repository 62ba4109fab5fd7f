/*
 * Holds one set of search settings for the molecular formula searcher as public mutable fields:
 * query mass and margin, 13C ratio, formula, which databases to query, per-element atom count
 * limits, proxy settings and adduct index sets. The constructor calls setDefault, so the values
 * assigned there, not the field initializers, are what a new object starts with. setParameter
 * overwrites this object's fields from another instance, getCopy builds a fresh instance and fills
 * it from this one, and getPrintString renders the fields as tab-separated name and value lines.
 * Callers read and write the fields directly, and nothing here checks ranges or consistency
 * between them.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.util.ArrayList;
import java.util.HashSet;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting.TableColumn;

public class ParamMFSearcher {

	//Ion mode
	public int ionModeIndex = 1;

	//Mass
	public double queryMass = 1034.553;
	public double marginMass = 1.0;
	public boolean isPpmMarginMass = true;

	//Fractional rate of 13C isotope relative to 12C
	public double queryRatio13c = 55.0;

	//Formula to query
	public String queryFormula = "";

	//Margin of 13C rate
	public double marginRatio13c = 5.0f;
	public boolean isEnabledRatio13c = false;

	//Databases to search
	public boolean searchDbExactmass = false;
	/**
	 * Each database flag is independent of the others, so any combination can be stored, including
	 * none at all.
	 */
	public boolean searchDbExactmass_hr2 = false;
	public boolean searchDbKnapsack = false;
	public boolean searchDbKegg = false;
	public boolean searchDbPubchem = false;
	public boolean searchDbKomics = false;
	public boolean searchDbFlavViewer = false;
	public boolean searchDbLipidMaps = false;
	public boolean searchDbPep1000 = false;
	public boolean searchDbHmdb = false;
	public boolean searchDbUnpd = false;
	public boolean searchN2D = false;

	//Divider location of main screen
	public int dividerLocation = 300;

	//Atom restriction
	public boolean isOnlyPhosphate = false;
	/**
	 * Each restrictAtomNum flag pairs with the minAtomNum and maxAtomNum fields of the same
	 * letter; the bounds are stored even while the flag is false, so switching a flag on picks up
	 * whatever bounds were last set.
	 */
	public boolean restrictAtomNumC = false;
	public boolean restrictAtomNumN = false;
	public boolean restrictAtomNumS = false;
	public boolean restrictAtomNumP = false;
	public boolean restrictAtomNumX1 = false;
	/**
	 * Free text stored alongside the X1 count fields; setDefault resets it to an empty string.
	 */
	public String labelAtomX1 = "";
	public int minAtomNumC = 0;
	public int minAtomNumN = 0;
	public int minAtomNumS = 0;
	public int minAtomNumP = 0;
	public int minAtomNumX1 = 0;
	/**
	 * The defaults give ranges of 0 to 100 for C, 0 to 20 for N, 0 to 5 for S and P, and 0 to 10
	 * for X1; nothing here stops a min from exceeding its max.
	 */
	public int maxAtomNumC = 100;
	public int maxAtomNumN = 20;
	public int maxAtomNumS = 5;
	public int maxAtomNumP = 5;
	public int maxAtomNumX1 = 10;

	//Show only aglycon result on flavonoid viewer
	public boolean showOnlyAglyconForFlavonoidViewer = false;

	public boolean applyAtomRestrictionOnlyForExmass = false;

	/**
	 * Starts empty, but the constructor's setDefault call replaces it with Def.URL_MFSearcher
	 * before any caller sees the object.
	 */
	public String serverUrl = "";

	//Proxy setting
	public boolean networkProxyEnabled = false;
	/**
	 * Placeholder host name, kept and printed as is whether or not networkProxyEnabled is true.
	 */
	public String networkProxyServerName = "your.proxy.server";
	public int networkProxyPort = 8080;

	/**
	 * Field initializers run before this body, so setDefault's values replace them; for example
	 * queryRatio13c ends up 0.0 rather than 55.0.
	 */
	public ParamMFSearcher(){
		setDefault();
	}

	/**
	 * Assigns fixed values to the query fields, database flags, atom limits, server URL and proxy
	 * settings; fields it does not assign keep their current values.
	 */
	public void setDefault(){
		ionModeIndex = 1;
		queryMass = 1034.553;
		marginMass = 1.0;
		isPpmMarginMass = true;
		// The float literal widens to the double 0.0; marginRatio13c likewise becomes 5.0.
		queryRatio13c = 0.0f;
		queryFormula = "";
		marginRatio13c = 5.0f;
		isEnabledRatio13c = false;
		searchDbExactmass = false;
		searchDbKnapsack = false;
		searchDbKegg = false;
		searchDbPubchem = false;
		searchDbKomics = false;
		searchDbFlavViewer = false;
		searchDbLipidMaps = false;
		searchDbPep1000 = false;
		searchDbExactmass_hr2 = false;
		searchDbHmdb = false;
		isOnlyPhosphate = false;
		restrictAtomNumC = false;
		restrictAtomNumN = false;
		restrictAtomNumS = false;
		restrictAtomNumP = false;
		restrictAtomNumX1 = false;
		labelAtomX1 = "";
		minAtomNumC = 0;
		minAtomNumN = 0;
		minAtomNumS = 0;
		minAtomNumP = 0;
		minAtomNumX1 = 0;
		maxAtomNumC = 100;
		maxAtomNumN = 20;
		maxAtomNumS = 5;
		maxAtomNumP = 5;
		maxAtomNumX1 = 10;
		showOnlyAglyconForFlavonoidViewer = false;
		applyAtomRestrictionOnlyForExmass = false;
		serverUrl = Def.URL_MFSearcher;
		networkProxyEnabled = false;
		networkProxyServerName = "your.proxy.server";
		networkProxyPort = 8080;
	}

	/**
	 * Copies values from param into this object in place, so anyone holding this reference sees
	 * the change; a null param throws NullPointerException on the first read. Strings are shared,
	 * which is harmless because they are immutable, and fields not assigned here keep this
	 * object's values.
	 */
	public void setParameter(ParamMFSearcher param){
		ionModeIndex = param.ionModeIndex;
		queryMass = param.queryMass;
		marginMass = param.marginMass;
		isPpmMarginMass = param.isPpmMarginMass;
		queryRatio13c = param.queryRatio13c;
		queryFormula = param.queryFormula;
		marginRatio13c = param.marginRatio13c;
		isEnabledRatio13c = param.isEnabledRatio13c;
		searchDbExactmass = param.searchDbExactmass;
		searchDbKnapsack = param.searchDbKnapsack;
		searchDbKegg = param.searchDbKegg;
		searchDbPubchem = param.searchDbPubchem;
		searchDbKomics = param.searchDbKomics;
		searchDbFlavViewer = param.searchDbFlavViewer;
		searchDbLipidMaps = param.searchDbLipidMaps;
		searchDbPep1000 = param.searchDbPep1000;
		searchDbExactmass_hr2 = param.searchDbExactmass_hr2;
		searchDbHmdb = param.searchDbHmdb;
		isOnlyPhosphate = param.isOnlyPhosphate;
		restrictAtomNumC = param.restrictAtomNumC;
		restrictAtomNumN = param.restrictAtomNumN;
		restrictAtomNumS = param.restrictAtomNumS;
		restrictAtomNumP = param.restrictAtomNumP;
		restrictAtomNumX1 = param.restrictAtomNumX1;
		labelAtomX1 = param.labelAtomX1;
		minAtomNumC = param.minAtomNumC;
		minAtomNumN = param.minAtomNumN;
		minAtomNumS = param.minAtomNumS;
		minAtomNumP = param.minAtomNumP;
		minAtomNumX1 = param.minAtomNumX1;
		maxAtomNumC = param.maxAtomNumC;
		maxAtomNumN = param.maxAtomNumN;
		maxAtomNumS = param.maxAtomNumS;
		maxAtomNumP = param.maxAtomNumP;
		maxAtomNumX1 = param.maxAtomNumX1;
		showOnlyAglyconForFlavonoidViewer = param.showOnlyAglyconForFlavonoidViewer;
		applyAtomRestrictionOnlyForExmass = param.applyAtomRestrictionOnlyForExmass;
		networkProxyEnabled = param.networkProxyEnabled;
		networkProxyServerName = param.networkProxyServerName;
		networkProxyPort = param.networkProxyPort;
	}

	/**
	 * Starts from a new object that the constructor has already set to defaults, then overwrites
	 * the fields listed; any field not assigned keeps that default, e.g. serverUrl in the copy is
	 * Def.URL_MFSearcher whatever the source holds.
	 */
	public ParamMFSearcher getCopy(){
		ParamMFSearcher ret = new ParamMFSearcher();
		ret.ionModeIndex = ionModeIndex;
		ret.queryMass = queryMass;
		ret.marginMass = marginMass;
		ret.isPpmMarginMass = isPpmMarginMass;
		ret.queryRatio13c = queryRatio13c;
		ret.queryFormula = queryFormula;
		ret.marginRatio13c = marginRatio13c;
		ret.isEnabledRatio13c = isEnabledRatio13c;
		ret.searchDbExactmass = searchDbExactmass;
		ret.searchDbKnapsack = searchDbKnapsack;
		ret.searchDbKegg = searchDbKegg;
		ret.searchDbPubchem = searchDbPubchem;
		ret.searchDbKomics = searchDbKomics;
		ret.searchDbFlavViewer = searchDbFlavViewer;
		ret.searchDbLipidMaps = searchDbLipidMaps;
		ret.searchDbPep1000 = searchDbPep1000;
		ret.searchDbExactmass_hr2 = searchDbExactmass_hr2;
		ret.searchDbHmdb = searchDbHmdb;
		ret.isOnlyPhosphate = isOnlyPhosphate;
		ret.restrictAtomNumC = restrictAtomNumC;
		ret.restrictAtomNumN = restrictAtomNumN;
		ret.restrictAtomNumS = restrictAtomNumS;
		ret.restrictAtomNumP = restrictAtomNumP;
		ret.restrictAtomNumX1 = restrictAtomNumX1;
		ret.labelAtomX1 = labelAtomX1;
		ret.minAtomNumC = minAtomNumC;
		ret.minAtomNumN = minAtomNumN;
		ret.minAtomNumS = minAtomNumS;
		ret.minAtomNumP = minAtomNumP;
		ret.minAtomNumX1 = minAtomNumX1;
		ret.maxAtomNumC = maxAtomNumC;
		ret.maxAtomNumN = maxAtomNumN;
		ret.maxAtomNumS = maxAtomNumS;
		ret.maxAtomNumP = maxAtomNumP;
		ret.maxAtomNumX1 = maxAtomNumX1;
		ret.showOnlyAglyconForFlavonoidViewer = showOnlyAglyconForFlavonoidViewer;
		ret.applyAtomRestrictionOnlyForExmass = applyAtomRestrictionOnlyForExmass;
		ret.networkProxyEnabled = networkProxyEnabled;
		ret.networkProxyServerName = networkProxyServerName;
		ret.networkProxyPort = networkProxyPort;
		ret.adduct_ifMultiIsAuto = adduct_ifMultiIsAuto;
		// addAll fills the copy's own new sets, so later edits to either object's index sets do
		// not affect the other; the Integer elements are immutable.
		ret.adduct_ifMultiDefIndices.addAll(adduct_ifMultiDefIndices);
		ret.adduct_forceDefIndices.addAll(adduct_forceDefIndices);
		return ret;
	}

	/**
	 * Produces one name, tab, value line per field, each ending in a newline; booleans print as
	 * true or false and doubles in Java's default form, e.g. queryMass 1034.553 gives "queryMass"
	 * then a tab then "1034.553".
	 */
	public String getPrintString(){
		String ret = "";
		ret += "label\t" + label + "\n";
		ret += "isDefault\t" + isDefault + "\n";
		ret += "enabled\t" + enabled + "\n";
		ret += "do_mergeResults\t" + do_mergeResults + "\n";
		ret += "do_addResults\t" + do_addResults + "\n";
		ret += "do_sortResults\t" + do_sortResults + "\n";
		ret += "do_clearResults\t" + do_clearResults + "\n";
		ret += "queryMass\t" + queryMass + "\n";
		ret += "queryRatio13c\t" + queryRatio13c + "\n";
		ret += "queryFormula\t" + queryFormula + "\n";
		ret += "ionModeIndex\t" + ionModeIndex + "\n";

		// Builds the if-multi value: "auto" first when adduct_ifMultiIsAuto is set, then the
		// indices joined by ", ". The emptiness check adds a separator only once str already holds
		// something, so auto on with indices 2 and 5 reads "auto, 2, 5" or "auto, 5, 2" (HashSet
		// order is not fixed), and auto off with no indices gives an empty value.
		String str = "";
		if(adduct_ifMultiIsAuto) str = "auto";
		for(Integer ii : adduct_ifMultiDefIndices){
			if(!str.equals("")) str += ", ";
			str += ii;
		}
		ret += "adduct_ifMulti\t" + str + "\n";

		// Same join for the forced indices but without an "auto" prefix; an empty set leaves
		// nothing after the tab.
		str = "";
		for(Integer ii : adduct_forceDefIndices){
			if(!str.equals("")) str += ", ";
			str += ii;
		}
		ret += "adduct_force\t" + str + "\n";

		ret += "marginMass\t" + marginMass + "\n";
		ret += "isPpmMarginMass\t" + isPpmMarginMass + "\n";
		ret += "isEnabledRatio13c\t" + isEnabledRatio13c + "\n";
		ret += "marginRatio13c\t" + marginRatio13c + "\n";
		ret += "searchDbExactmass\t" + searchDbExactmass + "\n";
		ret += "searchDbExactmass_hr2\t" + searchDbExactmass_hr2 + "\n";
		ret += "searchDbKnapsack\t" + searchDbKnapsack + "\n";
		ret += "searchDbKegg\t" + searchDbKegg + "\n";
		ret += "searchDbPubchem\t" + searchDbPubchem + "\n";
		ret += "searchDbKomics\t" + searchDbKomics + "\n";
		ret += "searchDbFlavViewer\t" + searchDbFlavViewer + "\n";
		ret += "searchDbLipidMaps\t" + searchDbLipidMaps + "\n";
		ret += "searchDbPep1000\t" + searchDbPep1000 + "\n";
		ret += "searchDbHmdb\t" + searchDbHmdb + "\n";
		ret += "isOnlyPhosphate\t" + isOnlyPhosphate + "\n";
		ret += "restrictAtomNumC\t" + restrictAtomNumC + "\n";
		ret += "restrictAtomNumN\t" + restrictAtomNumN + "\n";
		ret += "restrictAtomNumS\t" + restrictAtomNumS + "\n";
		ret += "restrictAtomNumP\t" + restrictAtomNumP + "\n";
		ret += "restrictAtomNumX1\t" + restrictAtomNumX1 + "\n";
		ret += "labelAtomX1\t" + labelAtomX1 + "\n";
		ret += "minAtomNumC\t" + minAtomNumC + "\n";
		ret += "minAtomNumN\t" + minAtomNumN + "\n";
		ret += "minAtomNumS\t" + minAtomNumS + "\n";
		ret += "minAtomNumP\t" + minAtomNumP + "\n";
		ret += "minAtomNumX1\t" + minAtomNumX1 + "\n";
		ret += "maxAtomNumC\t" + maxAtomNumC + "\n";
		ret += "maxAtomNumN\t" + maxAtomNumN + "\n";
		ret += "maxAtomNumS\t" + maxAtomNumS + "\n";
		ret += "maxAtomNumP\t" + maxAtomNumP + "\n";
		ret += "maxAtomNumX1\t" + maxAtomNumX1 + "\n";
		ret += "showOnlyAglyconForFlavonoidViewer\t" + showOnlyAglyconForFlavonoidViewer + "\n";
		ret += "applyAtomRestrictionOnlyForExmass\t" + applyAtomRestrictionOnlyForExmass + "\n";
		ret += "networkProxyEnabled\t" + networkProxyEnabled + "\n";
		ret += "networkProxyServerName\t" + networkProxyServerName + "\n";
		ret += "networkProxyPort\t" + networkProxyPort + "\n";
		return ret;
	}

	public double upperC;
	public double lowerC;

	/**
	 * Defaults describe an unlabeled, non-default, enabled entry with all four result actions off;
	 * getPrintString prints these first.
	 */
	public String label = "";
	public boolean isDefault = false;
	public boolean enabled = true;
	public boolean do_mergeResults = false;
	public boolean do_addResults = false;
	public boolean do_sortResults = false;
	public boolean do_clearResults = false;

	/**
	 * When true, getPrintString puts "auto" in front of the if-multi index list.
	 */
	public boolean adduct_ifMultiIsAuto = false;
	/**
	 * Both sets are created once here and none of the methods shown replace them, so a reference
	 * to them stays valid; being HashSets, they drop duplicate indices.
	 */
	public HashSet<Integer> adduct_ifMultiDefIndices = new HashSet<>();
	public HashSet<Integer> adduct_forceDefIndices = new HashSet<>();

	/**
	 * Has no initializer, so it starts null, and none of the methods above assign it.
	 */
	public ArrayList<TableColumn> showColumns;
}
