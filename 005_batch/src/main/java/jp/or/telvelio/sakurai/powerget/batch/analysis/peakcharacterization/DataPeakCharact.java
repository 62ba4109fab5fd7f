/*
 * Holds the shared, mutable state of one peak characterization run: the scan data, the detected
 * peaks, the pair statistics and groups built from them, and the reference and identification
 * results meant for saving. It has no methods, so every user reads and writes the public fields
 * directly, and any field that no one has set is null.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPair;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPairBaseAndTarget;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;

public class DataPeakCharact {
	public ClassMasterData[] masterData = null;//マスターデータ


	/**
	 * Maps each scan number to its retention time in minutes.
	 */
	public HashMap<Integer, Double> scanData = null;//	scanData :スキャン番号、RT（分）
	public ArrayList<ClassRealPeakData> autoRealPeakData = null;//ピークデータのリスト

	public ArrayList<ClassPeakPair> peakPairs = null;
	/**
	 * Each set holds integer peak ids, the same shape as the groups Deconvolution builds from
	 * indexes into its peak list.
	 */
	public ArrayList<TreeSet<Integer>> peakGroups = null;
	public ArrayList<ClassRealPeakData> currentGroupPeaks = null;

	//定量の基準物質情報を入れる
	//設定がない場合はnull
	public ClassSearchItem searchItem13c;

	public ArrayList<ClassSearchItem> searchItems;

	public ArrayList<ClassPeakGroup> peakGroups13c = null;

	public ArrayList<ClassPeakPairBaseAndTarget> peakPairsCharacterized = null;


	//各，ピークグループ（同定結果）の情報をDBに保存するデータ
	//Nullもありうるので注意
	public ArrayList<ClassIonizationMode> ionizationModes;



	//各allPeakGroupsはbasePeaksのオーソロガスなグループに対応（nullの場合もある）
	//この中で、nullでないもの（つまり同定されたもの）について
	//   ionizationModeの中にある各ModeのpeakGroupsと比較する
	//これはDBに保存するためのデータ
	//Nullもありうるので注意
	public ArrayList<ClassPeakGroup> allPeakGroups;

}
