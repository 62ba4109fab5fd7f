/*
 * Holds one detected feature: its peaks, average retention time, mass, total intensity, isotope
 * ratios, PeakPair links, MS2 ion ids, database hits with per-database hit counts, an annotation,
 * UV data and user flags. toString dumps much of this as tagged text sections. Peaks, characters
 * and MS2 ions are written by id only, so the text carries ids rather than the objects.
 * getAveMzOfBasePeak and getMonoisotopicPeak both read the first peak. ms2Data, the uvData values,
 * the ion-mode and search-item sets, the dbHits counts and the export fields are not written by
 * toString.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class Feature implements Serializable{
	
	public int id;
	public int deconvolutionId = -1;
	public int groupId13c = -1;
	
	/**
	 * Order matters: index 0 is what getAveMzOfBasePeak and getMonoisotopicPeak return from, and
	 * toString writes the ids in list order.
	 */
	public ArrayList<Peak> peaks = new ArrayList<Peak>();	//[0]が基準イオン
	public double aveRt = 0;
	public double mass = 0;
	public double totalInt = 0;
	public double ratio13C = 0;
	public double ratio34S = 0;
	public double ratio15N = 0;
	public ArrayList<PeakPair> characters = new ArrayList<PeakPair>();
	public int mainMs2IonId = -1;
	/**
	 * As a TreeSet, the MS2 ion ids stay unique and sorted, so toString writes them in ascending
	 * order.
	 */
	public TreeSet<Integer> ms2IonIds = new TreeSet<Integer>();
	public ArrayList<DbSearchResult> dbSearchedData = new ArrayList<DbSearchResult>();
	public String memo = "";
	public boolean valid = true;
	public boolean checked = true;
	
	//追加イオン情報
	public boolean fragmentPeak = false;
	
	//DBヒット数ばらし
	public int dbHitsAll;
	public int dbHitsExactmass;
	public int dbHitsExactmass_hr2;
	public int dbHitsKnapsack;
	public int dbHitsKegg;
	public int dbHitsPubchem;
	public int dbHitsKomics;
	public int dbHitsFlavView;
	public int dbHitsLipidMaps;
	public int dbHitsPep1000;
	public int dbHitsHmdb;
	
	//保存情報
	public String annotation = "";
	public int preferedIonizationMode = -3;
	public String lambdaMax = "";
	public boolean locked = false;
	
	public String label = "";
	
	/**
	 * These four sets start null and are not written by toString.
	 */
	public HashSet<Integer> ionModeIdsBase;
	public HashSet<Integer> ionModeIdsTarget;
	public HashSet<Integer> searchItemIdsFrom;
	public HashSet<Integer> searchItemIdsTo;
	public boolean isAutoMassCalc;
	public int massCalcMinIonNum;
	public double massCalcConfInterval;
	public boolean usedCorrectedMass;
	public boolean isAutoRatio13cCalc;
	public int ratio13cCalcMinIonNum;
	public double ratio13cCalcConfInterval;
	public double massActual = 0;
	
	
	/***** MS/MS data *****/
	public TreeMap<Double, Double> ms2Data;
	public int generatedFrom = 0; 
	
	//Edited
	public boolean edited = false;
	
	//Annotation
	public AnnotationInfo annotationData = new AnnotationInfo();
	
	//UV data
	public int uvDataId = -1;
	public ArrayList<double[]> uvData;
	
	//for KOMICS
	public boolean selectedForKomics = false;
	
	//for PeakMasterExporter
	public boolean isPmExportChecked = false;
	public boolean isPmExportEdited = false;
	public int pmExportPeakId = 0;
	
	public Feature(){
		
	}
	
	public String toString(){
		
		String sep = System.getProperty("line.separator");
		
		String ret = "";
		ret += "[Decnv. Id]"+sep;
		ret += deconvolutionId + sep;
		ret += "[13C Grp. Id]"+sep;
		ret += groupId13c + sep;
		ret += "[Ave Rt.]"+sep;
		ret += aveRt + sep;
		ret += "[mass]"+sep;
		ret += mass + sep;
		ret += "[massActual]"+sep;
		ret += massActual + sep;
		ret += "[Total Int]"+sep;
		ret += totalInt + sep;
		ret += "[Ratio 13C]"+sep;
		ret += ratio13C + sep;
		ret += "[Ratio 34S]"+sep;
		ret += ratio34S + sep;
		ret += "[Ratio 15N]"+sep;
		ret += ratio15N + sep;
		ret += "[Valid]"+sep;
		ret += valid + sep;
		ret += "[Checked]"+sep;
		ret += checked + sep;
		ret += "[Locked]"+sep;
		ret += locked + sep;
		ret += "[ForKomics]"+sep;
		ret += selectedForKomics + sep;
		ret += "[Label]"+sep;
		ret += label + sep;
		ret += "[Annotation]"+sep;
		// When annotationData is null, the header is written with nothing under it. Otherwise the
		// block's own trailing separator plus this one leaves a blank line.
		if(annotationData != null){
			ret += annotationData.toString()+sep;
		}
		ret += "[Pref. IonizationMode]"+sep;
		ret += preferedIonizationMode + sep;
		ret += "[Lambda Max]"+sep;
		ret += lambdaMax + sep;
		
		ret += "[Auto Mass Calc]"+sep;
		ret += isAutoMassCalc+"\t"+massCalcMinIonNum+"\t"+massCalcConfInterval+"\t"+usedCorrectedMass + sep;
		ret += "[Auto Ratio 13C Calc]"+sep;
		ret += isAutoRatio13cCalc+"\t"+ratio13cCalcMinIonNum+"\t"+ratio13cCalcConfInterval + sep;
		
		ret += "[Peaks]"+sep;
		// Ids are tab-joined on a single line; for example, peaks with ids 4, 7 and 9 give
		// "4\t7\t9". A null or empty list writes no line, so the next header follows directly.
		if(peaks != null && peaks.size() > 0){
			ret += peaks.get(0).id;
			if(peaks.size() > 1){
				for(int i=1; i<peaks.size(); i++){
					ret += "\t"+peaks.get(i).id;
				}
			}
			ret += sep;
		}
		
		ret += "[Characters]"+sep;
		// Each PeakPair becomes one line of the form "fromId\ttoId\tsearchItemId". A pair whose
		// peakFrom or peakTo is null throws NullPointerException here.
		if(characters != null){
			for(int i=0; i<characters.size(); i++){
				PeakPair nowChar = characters.get(i);
				int idB = nowChar.peakFrom.id;
				int idT = nowChar.peakTo.id;
				int idItem = nowChar.searchItemId;
				ret += idB+"\t"+idT+"\t"+idItem+sep;
			}
		}
		
		ret += "[Main MS2 Ion Id]"+sep;
		ret += mainMs2IonId + sep;
		ret += "[MS2 Ion Ids]"+sep;
		if(ms2IonIds != null && ms2IonIds.size() > 0){
			Integer[] tmp = ms2IonIds.toArray(new Integer[0]);
			ret += tmp[0];
			if(tmp.length > 1){
				for(int i=1; i<tmp.length; i++){
					ret += "\t"+tmp[i];
				}
			}
			ret += sep;
		}
		
		// The UV id is written only when uvData has at least one entry and uvDataId is not -1; the
		// UV values themselves are never written.
		if(uvData != null && uvData.size() > 0){
			if(uvDataId != -1){
				ret += "[UV Data ID]"+sep;
				ret += uvDataId + sep;
			}
		}
		
		ret += "[DB Searched Data]"+sep;
		if(dbSearchedData != null){
			for(int i=0; i<dbSearchedData.size(); i++){
				ret += dbSearchedData.get(i).toString()+sep;
			}
		}
		
		ret += "[Memo]"+sep;
		ret += memo + sep;
		
		ret += "[Generated From]"+sep;
		ret += generatedFrom + sep;
		
		return ret;
	}

	/**
	 * Returns the averageMass of peaks[0], or -1 when the list is null or empty.
	 */
	public double getAveMzOfBasePeak(){
		if(peaks != null && peaks.size() > 0){
			return peaks.get(0).averageMass;
		}else{
			return -1;
		}
	}
	
	/**
	 * Reads the same element as getAveMzOfBasePeak, but signals a missing peak with null instead
	 * of -1.
	 */
	public Peak getMonoisotopicPeak(){
		if(peaks != null && peaks.size() > 0){
			return peaks.get(0);
		}else{
			return null;
		}
	}
	
}
