/*
 * Holds, as one serializable object, the input files, scan lists, lookup maps, peak and feature
 * results and settings of one analysis; it has no logic, and other code reads and writes its
 * public fields directly.
 */
package jp.or.telvelio.sakurai.util.powerftloader.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.tools.masschroviewer.entity.Feature;
import jp.or.telvelio.sakurai.tools.masschroviewer.entity.Peak;
import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.IonizationMode;
import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.PeakEditorSettings;
import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.SearchItem;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.peakdetection.ParameterPeakDetection;

public class PowerFtData implements Serializable {
	
	public File mainFile;
	public File iscFile;
	public File msmsFile;

	public File currentAnalysisDir;
	
	/**
	 * Every collection field starts as null rather than empty, so readers must check for null
	 * before use.
	 */
	public ArrayList<Scan> allScans = null;
	public ArrayList<Scan> ms1Scans = null;
	public  ArrayList<Scan> msnScans = null;
	
	public HashMap<Integer, Ion> ionIdToIon = null;
	public HashMap<Integer, Scan> scanNoToScan = null;
	

	public ArrayList<Peak> peakData = null;
	public ArrayList<Feature> featureData = null;
	public ArrayList<IonizationMode> ionizationModes = null;
	
	public ArrayList<SearchItem> searchItems = null;

	/**
	 * Each TreeSet keeps its integers sorted and free of duplicates.
	 */
	public ArrayList<TreeSet<Integer>> deconvolutedPeakGroups = null;
	
	public PeakEditorSettings peakEditorSetting = null;
	public ParameterPeakDetection paramPeakDetection = null;
	
	/**
	 * Leaves every field null.
	 */
	public PowerFtData() {	
	}
	
	
}
