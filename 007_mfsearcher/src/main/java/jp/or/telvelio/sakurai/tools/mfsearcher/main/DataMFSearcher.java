/*
 * Shared mutable state for the searcher, held in public fields with no logic. It keeps all search
 * results along with a sorted array and a filtered list of them, database update info, the adduct
 * list and its source file, the current selections, and the N2D table rows.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class DataMFSearcher {
	
	public ArrayList<ClassDBSearchResult> searchResultAll = new ArrayList<ClassDBSearchResult>();
	public ClassDBSearchResult[] searchResultAllSorted = null;
	public ArrayList<ClassDBSearchResult> searchResultFiltered = new ArrayList<ClassDBSearchResult>();

	public HashMap<String, String[]> dbUpdateInfo;
	
	/**
	 * Relative path, resolved against the working directory of the process.
	 */
	public File adductFile = new File("conf/adduct.ini");
	
	public ArrayList<Adduct> adducts = new ArrayList<Adduct>();
	public Adduct adductSelected = null;
	public ClassDBSearchResult resultSelected;
	
	public ArrayList<N2DRecord> tableDataN2D = new ArrayList<N2DRecord>();
	public N2DRecord selectedN2DRecord = null;

}
