/*
 * Mutable record for one peak: its id, rt, mass and intensity values, the MsnMS spectra gathered
 * for it, and the spectra picked as its base MS2, accurate MS2s, MS3s and higher MSn levels. The
 * int constants are the codes stored in selectionStatusBaseMs2 to record how choosing the base MS2
 * ended.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

import java.util.ArrayList;
import java.util.TreeMap;

public class PeakMS {

	public String id = "";
	public double rt;
	public double mass;
	public double intensity;
	public ArrayList<MsnMS> spectra = new ArrayList<MsnMS>();

	public MsnMS baseMs2 = null;

	public ArrayList<MsnMS> baseAccurateMs2s = new ArrayList<MsnMS>();

	public ArrayList<MsnMS> baseMs3s = new ArrayList<MsnMS>();

	/**
	 * TreeMap keeps its Integer keys sorted, so iterating visits them in ascending order.
	 */
	public TreeMap<Integer, ArrayList<MsnMS>> baseMsns = new TreeMap<Integer, ArrayList<MsnMS>>();

	public static final  int STATUS_SELECTION_MSN_UNDEFINED = 0;
	public static final  int STATUS_SELECTION_MSN_BASEMSN_IS_NULL = 1;
	public static final  int STATUS_SELECTION_MSN_BASEMSN_IS_UNIQUE = 2;
	public static final  int STATUS_SELECTION_MSN_NO_OTHER_VALID_MSNS = 3;
	public static final  int STATUS_SELECTION_MSN_NO_SUBGRAPHS = 4;
	public static final  int STATUS_SELECTION_MSN_LARGEST_SUBGRAPHS_SIZE_1 = 5;
	public static final  int STATUS_SELECTION_MSN_WITH_SIMILAR_MSN_IN_LARGEST_SUBGRAPH = 6;
	public static final  int STATUS_SELECTION_MSN_NO_SIMILAR_MSN_IN_LARGEST_SUBGRAPH = 7;
	public static final  int STATUS_SELECTION_MSN_WEAK_INTENSITY_LARGEST_SUBGRAPH = 8;
	public static final  int STATUS_SELECTION_MSN_ONLY_ONE_CORRELATION = 9;
	public static final  int STATUS_SELECTION_MSN_OK = 99;

	/**
	 * Stays 0 until other code stores one of the codes above; OK is 99, apart from the 1 to 9
	 * outcome codes.
	 */
	public int selectionStatusBaseMs2 = STATUS_SELECTION_MSN_UNDEFINED;

}
