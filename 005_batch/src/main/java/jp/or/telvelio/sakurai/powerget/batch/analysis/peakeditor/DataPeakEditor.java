/*
 * Plain holder for the data a peak editing session works on: master and MS2 arrays, the scan map,
 * real peaks, peak groups, ionization modes, search items, deconvoluted groups and labels. Every
 * field is public and starts null, and the empty constructor allocates nothing, so callers must
 * fill each field before use.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;

public class DataPeakEditor {
	public ClassMasterData[] masterData;
	public HashMap<Integer,Double> scanData;

	public ArrayList<ClassRealPeakData> peakData;
	public ArrayList<ClassPeakGroup> groupData;
	public ArrayList<ClassIonizationMode> ionizationModes;
	public ArrayList<ClassSearchItem> searchItems;

	public ClassMs2Data[] ms2MasterData;
	public TreeMap<Integer, Integer> ionIdToMs2Index;

	public ArrayList<TreeSet<Integer>> deconvolutedPeakGroups;

	public HashSet<String> labels;

	public DataPeakEditor(){
	}
}
