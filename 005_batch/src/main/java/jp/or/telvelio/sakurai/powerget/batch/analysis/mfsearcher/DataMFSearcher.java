/*
 * Holds the state one MF search run shares: the ionization modes to choose from, every raw
 * database hit, the same hits ordered by PPM distance, and the subset that passes the filters. The
 * constructor creates the lists empty but leaves the sorted array null until a sort fills it.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;

/**
 * A data repository for MF Searcher
 */
public class DataMFSearcher
{
	 public ArrayList<ClassIonizationMode> ionizationMode = null;
     public ArrayList<ClassDBSearchResult> searchResultAll;
     public ClassDBSearchResult[] searchResultAllSorted = null;
     public ArrayList<ClassDBSearchResult> searchResultFiltered;
     public HashMap<String, String[]> dbUpdateInfo;


     /** Constructor */
     public DataMFSearcher(){
    	 
     	this.ionizationMode = new ArrayList<ClassIonizationMode>();
    	this.searchResultAll = new ArrayList<ClassDBSearchResult>();
    	this.searchResultFiltered = new ArrayList<ClassDBSearchResult>();
     }

}
