/*
 * Holds every setting for one molecular-formula search: query mass and margin, a 13C ratio and its
 * margin, one on/off flag per database, optional per-element atom-count bounds, proxy settings,
 * and run-control fields (label, enabled, result handling flags, adduct index sets). The
 * constructor calls setDefault, which resets the search settings. setParameter and getCopy move
 * values between instances. getPrintString renders the values as tab-separated name/value lines.
 * The three methods cover different field groups, so a new field must be added to each method that
 * should handle it.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import java.util.HashSet;
import java.util.Iterator;

public class ParamMFSearcher 
{
    public int ionModeIndex = 1;
    public double queryMass = 1034.553;
    public double marginMass = 1.0;
    public boolean isPpmMarginMass = true;
    /**
     * The constructor runs setDefault, which assigns 0.0 here, so a new instance starts with
     * queryRatio13c 0.0 rather than this initializer's 55.0.
     */
    public double queryRatio13c = 55.0;
    public String queryFormula = "";
    public double marginRatio13c = 5.0;
    public boolean isEnabledRatio13c = false;
    public boolean searchDbExactmass = false;
    public boolean searchDbExactmass_hr2 = false;
    public boolean searchDbKnapsack = false;
    public boolean searchDbKegg = false;
    public boolean searchDbPubchem = false;
    public boolean searchDbKomics = false;
    public boolean searchDbFlavViewer = false;
    public boolean searchDbLipidMaps = false;
    public boolean searchDbPep1000 = false;
    public boolean searchDbHmdb = false;
    public boolean isOnlyPhosphate = false;
    /**
     * Each restrict flag pairs with the min/max fields below, and X1 also has labelAtomX1. The
     * defaults give ranges C 0..100, N 0..20, S 0..5, P 0..5 and X1 0..10.
     */
    public boolean restrictAtomNumC = false;
    public boolean restrictAtomNumN = false;
    public boolean restrictAtomNumS = false;
    public boolean restrictAtomNumP = false;
    public boolean restrictAtomNumX1 = false;
    public String labelAtomX1 = "";
    public int minAtomNumC = 0;
    public int minAtomNumN = 0;
    public int minAtomNumS = 0;
    public int minAtomNumP = 0;
    public int minAtomNumX1 = 0;
    public int maxAtomNumC = 100;
    public int maxAtomNumN = 20;
    public int maxAtomNumS = 5;
    public int maxAtomNumP = 5;
    public int maxAtomNumX1 = 10;
    public boolean showOnlyAglyconForFlavonoidViewer = false;
    public boolean applyAtomRestrictionOnlyForExmass = false;
	/**
	 * The proxy fields are reset by setDefault and carried by setParameter, getCopy and
	 * getPrintString like the search settings.
	 */
	public boolean networkProxyEnabled = false;
	public String networkProxyServerName = "your.proxy.server";
	public int networkProxyPort = 8080;

	/**
	 * These have no initializer, so both start at 0.0. No method in this class sets, copies or
	 * prints them.
	 */
	public double upperC;
    public double lowerC;
    /**
     * From label through do_clearResults, the fields keep their values through setDefault and are
     * not carried by setParameter or getCopy, but getPrintString prints them first.
     */
    public String label = "";
    public boolean isDefault = false;
    public boolean enabled = true;
    public boolean do_mergeResults = false;
    public boolean do_addResults = false;
    public boolean do_sortResults = false;
    public boolean do_clearResults = false;
    /**
     * setDefault and setParameter do not touch the adduct fields. Only getCopy carries them over.
     */
    public boolean adduct_ifMultiIsAuto = false;
    public HashSet<Integer> adduct_ifMultiDefIndices = new HashSet<Integer>();
    public HashSet<Integer> adduct_forceDefIndices = new HashSet<Integer>();

	/**
	 * Calls setDefault so construction and a later reset give the same search settings.
	 */
	public ParamMFSearcher()
	{
		setDefault();
	}
	/**
	 * Resets the search, atom-restriction and proxy fields only. label, isDefault, enabled, the
	 * do_ flags, the adduct fields, upperC and lowerC keep their current values.
	 */
	public void setDefault()
	{
	    ionModeIndex = 1;
	    queryMass = 1034.553;
	    marginMass = 1.0;
	    isPpmMarginMass = true;
	    queryRatio13c = 0.0;
	    queryFormula = "";
	    marginRatio13c = 5.0;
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
		networkProxyEnabled = false;
		networkProxyServerName = "your.proxy.server";
		networkProxyPort = 8080;
	}

	/**
	 * Overwrites this instance's search, restriction and proxy fields with those of param. The
	 * adduct sets and run-control fields stay as they were. Strings are shared by reference, which
	 * works because Java strings are immutable.
	 */
	public void setParameter(ParamMFSearcher param)
	{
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
	 * Builds a fresh instance (already defaulted by its constructor), then overwrites the same
	 * fields setParameter copies, plus the adduct flag and sets. label, enabled and the do_ flags
	 * in the copy stay at their initial values.
	 */
	public ParamMFSearcher getCopy()
	{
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
		// addAll fills the copy's own new sets, so later changes to either object's sets do not
		// reach the other.
		ret.adduct_ifMultiDefIndices.addAll(adduct_ifMultiDefIndices);
		ret.adduct_forceDefIndices.addAll(adduct_forceDefIndices);
		return ret;
	}
	/**
	 * Each line is name, tab, value, newline, with the run-control fields first. Set-valued
	 * entries are joined with ", ", and an empty set yields nothing after the tab.
	 */
	public String getPrintString()
	{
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
        String str = "";
        // The "auto" marker is written before any indices. For example, auto true with indices {2,
        // 5} gives "auto, 2, 5", and auto false with an empty set gives an empty value.
        if(adduct_ifMultiIsAuto) str = "auto";
        Integer i;
        // HashSet iteration order is not defined, so the printed order of indices can differ from
        // insertion order.
        for(Iterator<Integer> it = adduct_ifMultiDefIndices.iterator();it.hasNext();)
        {
            i = it.next();
            // A separator is added only once str is non-empty, so no leading comma appears.
            if(!str.equals("")) str += ", ";
            str += i;
        }
        ret += "adduct_ifMulti\t" + str + "\n";
        // str is cleared before the forced set is joined. That line never gets the "auto" marker.
        str = "";
        for(Iterator<Integer> it = adduct_forceDefIndices.iterator();it.hasNext();)
        {
            i = it.next();
            if(!str.equals("")) str += ", ";
            str += i;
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
}
