/*
 * Marks rows of the peak table as found by setting each row's found flag. It does this either by
 * checking per-row range criteria or by running peak-level searches for constant and ghost peaks.
 * The constant searches sort peaks by average m/z, group near neighbours, and flag a group when
 * enough of its members belong to peak groups; the clustering version also requires close
 * retention time. The ghost search clears each peak's isGhost flag, hands each deconvoluted group
 * of two or more peaks to LogicPeakCharact.estimateGhost, then reads the flags back. Every public
 * method ends by overwriting found on its rows.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.LogicPeakCharact;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;

/**
 * Logic of filtering
 */
public class LogicFilter {

	/**
	 * Search constant peaks by clustering peaks close in m/z and RT
	 * @param manager
	 * @param tableData
	 * @param param
	 */
	public static void doSearchConstantPeaks2(ManagerMain manager, ArrayList<TablePeaksData> tableData, ParamFilter param){

		// ppm and rt are the widest m/z gap (in ppm) and retention-time gap at which two peaks are
		// linked; num is later compared with strictly greater-than.
		double ppm = param.constantPpm;
		double rt = param.constantRt;
		double num = param.constantPeakNum;
		
		ArrayList<ClassRealPeakData> peaks = manager.getDataMain().dataPeakEditor.peakData;
		ArrayList<ClassPeakGroup> groups = manager.getDataMain().dataPeakEditor.groupData;
		
		// Only peaks that belong to some peak group count toward a cluster's threshold.
		HashSet<ClassRealPeakData> usedPeaks = new HashSet<ClassRealPeakData>();
		for(ClassPeakGroup pg : groups){
			usedPeaks.addAll(pg.getPeaks());
		}
		
		// Clears isConst on every peak so flags from an earlier run don't survive; only clusters
		// found in this run set it again.
		for(ClassRealPeakData pd : peaks){
			pd.isConst = false;
		}
		
		// Ascending m/z order lets the inner loop stop at the first peak outside the ppm window.
		ClassRealPeakData[] array = peaks.toArray(new ClassRealPeakData[0]);
		Arrays.sort(array, new Comparator<ClassRealPeakData>(){

			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				
				if(a < b){
					return -1;
				} else if(a > b){
					return 1;
				} else {
					return 0;
				}
			}
			
		});
		
		// peakToId maps a peak to its cluster id, and idToPeaks maps the id to its members; an id
		// is the outer index i at which the cluster was first created.
		HashMap<ClassRealPeakData, Integer> peakToId = new HashMap<ClassRealPeakData, Integer>();
		HashMap<Integer, HashSet<ClassRealPeakData>> idToPeaks = new HashMap<Integer, HashSet<ClassRealPeakData>>();
		
		for(int i=0;i<array.length-1;i++){
			
			ClassRealPeakData peakI = array[i];
			double mzI = peakI.getAveMz();
			double rtI = peakI.getRt();
			
			for(int j=i+1;j<array.length;j++){
				
				ClassRealPeakData peakJ = array[j];
				double mzJ = peakJ.getAveMz();
				double rtJ = peakJ.getRt();
				
				// With ascending m/z, the gap from peakI only grows with j, so break is enough.
				// Example with constantPpm 3: 500.0000 vs 500.0015 is 3 ppm and kept; 500.0020 is
				// 4 ppm and ends the inner loop.
				double difMz = Math.abs(mzI - mzJ) / mzI * 1000000;
				if(difMz > ppm){
					break;
				}
				
				double difRt = Math.abs(rtI - rtJ);
				// A peak inside the ppm window but too far in RT is only skipped, because later
				// peaks in the window can still be close in RT.
				if(difRt > rt){
					continue;
				}				
				
				int indexI = -1;
				if(peakToId.containsKey(peakI)){
					indexI = peakToId.get(peakI);
				}
				int indexJ = -1;
				if(peakToId.containsKey(peakJ)){
					indexJ = peakToId.get(peakJ);
				}
		
				// Neither peak assigned starts a cluster keyed by i; one assigned pulls the other
				// in; two different clusters are merged below.
				if(indexI == -1 && indexJ == -1){
					
					peakToId.put(peakI, i);
					peakToId.put(peakJ, i);
					
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();
					set.add(peakI);
					set.add(peakJ);
					idToPeaks.put(i, set);
					
				} else if(indexI != -1 && indexJ == -1){
					
					peakToId.put(peakJ, indexI);
					
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexI);
					set.add(peakJ);
					idToPeaks.put(indexI, set);
					
				} else if(indexI == -1 && indexJ != -1){
					
					peakToId.put(peakI, indexJ);
					
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexJ);
					set.add(peakI);
					idToPeaks.put(indexJ, set);
					
				} else if(indexI != indexJ){
					
					// The merge keeps the smaller id, relabels every member and drops the larger
					// id, so each peak stays in one cluster. Example: clusters 3 {a,b} and 7 {c}
					// linked gives cluster 3 {a,b,c}.
					int index = indexI;
					int indexRem = indexJ;
					if(indexJ < indexI){
						index = indexJ;
						indexRem = indexI;
					}	
					
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();

					HashSet<ClassRealPeakData> setI = idToPeaks.get(indexI);
					HashSet<ClassRealPeakData> setJ = idToPeaks.get(indexJ);

					if(setI != null){
						set.addAll(setI);
					}
					if(setJ != null){
						set.addAll(setJ);
					}
					
					for(ClassRealPeakData pd : set){
						peakToId.put(pd, index);
					}
					
					idToPeaks.put(index, set);
					idToPeaks.remove(indexRem);
				}
			}
		}		
		
		for(Integer id : idToPeaks.keySet()){
			
			HashSet<ClassRealPeakData> set = idToPeaks.get(id);
			int count = 0;
			for(ClassRealPeakData d : set){
				if(usedPeaks.contains(d)){
					count++;
				}
			}
			// Needs strictly more than num grouped members, so the default 5 requires six; then
			// every member is marked, including ungrouped ones.
			if(count > num){
				for(ClassRealPeakData d : set){
					d.isConst = true;
				}
			}			
		}

		// A row is found exactly when its peak was marked in this run.
		for(TablePeaksData td : tableData){
			td.found = false;
			if(td.peakData.isConst){
				td.found = true;
			}
		}

	}
	
	/**
	 * Search constant peaks
	 * @param manager
	 * @param tableData
	 * @param param
	 */
	public static void doSearchConstantPeaks(ManagerMain manager, ArrayList<TablePeaksData> tableData, ParamFilter param){
		
		// This variant ignores RT, does not clear isConst, and grows each group from a running
		// mean of m/z.
		ArrayList<ClassRealPeakData> autoRealPeakData = manager.getDataMain().dataPeakEditor.peakData;
		ArrayList<ClassPeakGroup> groups = manager.getDataMain().dataPeakEditor.groupData;
		
		HashSet<ClassRealPeakData> usedPeaks = new HashSet<ClassRealPeakData>();
		for(ClassPeakGroup pg : groups){
			usedPeaks.addAll(pg.getPeaks());
		}
		
		ClassRealPeakData[] array = autoRealPeakData.toArray(new ClassRealPeakData[0]);
		Arrays.sort(array, new Comparator<ClassRealPeakData>(){

			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				
				if(a < b){
					return -1;
				} else if(a > b){
					return 1;
				} else {
					return 0;
				}
			}
			
		});
		
		// Only valid peaks take part, still in ascending m/z; indices below refer to positions in
		// tmpList.
		ArrayList<ClassRealPeakData> tmpList = new ArrayList<ClassRealPeakData>();
		for(ClassRealPeakData rp : array){
			if(rp.isValid()){
				tmpList.add(rp);
			}
		}
		
		// Positions in no group are absent from indexToId. nowAve and nowMember hold the mean and
		// size of the group whose last member is at i.
		HashMap<Integer, Integer> indexToId = new HashMap<Integer, Integer>();
		
		int groupId = -1;
		
		double nowAve = 0;
		double nowMember = 0;

		for(int i=0;i<tmpList.size()-1;i++){
			
			double nowMz = tmpList.get(i).getAveMz();
			double nextMz = tmpList.get(i + 1).getAveMz();
			
			double ave = nowMz;
			
			// When i closes a group, the next peak is compared with the group mean rather than
			// with peak i alone.
			if(indexToId.containsKey(i)){
				ave = nowAve;
			}

			// Example with constantPpm 3: 100.0000 and 100.0002 differ by 2 ppm, forming group 0
			// with mean 100.0001; 100.0003 is then 2 ppm from that mean, joins, and the mean
			// becomes about 100.00017 with three members. The test is strict, so exactly 3 ppm
			// does not join. On failure i+1 is left unassigned, so the next step starts from that
			// peak's own m/z.
			double dif = Math.abs(ave - nextMz)/ave * 1000000;
			if(dif < param.constantPpm){
				
				if(indexToId.containsKey(i)){

					int id = indexToId.get(i);					
					indexToId.put(i + 1, id);
					
					nowAve = (nowAve * nowMember + nextMz) / (nowMember + 1);
					nowMember += 1;
					
				} else {

					groupId++;
					indexToId.put(i, groupId);
					indexToId.put(i + 1, groupId);
					
					nowAve = (nowMz + nextMz)/2;
					nowMember = 2;
				}
			}
		}
		
		// Collects tmpList positions into one member list per group id.
		HashMap<Integer, ArrayList<ClassRealPeakData>> idToArray = new HashMap<Integer, ArrayList<ClassRealPeakData>>();
		for(Integer i : indexToId.keySet()){
			
			int gid = indexToId.get(i);
			
			ArrayList<ClassRealPeakData> tmp = new ArrayList<ClassRealPeakData>();
			if(idToArray.containsKey(gid)){
				tmp = idToArray.get(gid);
			}
			
			tmp.add(tmpList.get(i));

			idToArray.put(gid, tmp);
		}
		
		HashSet<ClassRealPeakData> hitPeaks = new HashSet<ClassRealPeakData>();
		for(Integer gid : idToArray.keySet()){
			
			ArrayList<ClassRealPeakData> peaks = idToArray.get(gid);

			int count = 0;
			for(ClassRealPeakData p : peaks){
				if(usedPeaks.contains(p)){
					count++;
				}
			}
			// The threshold here is inclusive: the default 5 needs at least five grouped members.
			if(count >= param.constantPeakNum){
				for(ClassRealPeakData pd : peaks){
					hitPeaks.add(pd);
				}
			}
		}
		
		// Every row is overwritten: found only when its peak was hit.
		for(TablePeaksData td : tableData){
			if(hitPeaks.contains(td.peakData)){
				td.found = true;
			} else {
				td.found = false;
			}
		}
	}
	
	/**
	 * Search ghost peaks
	 * @param managerAPS
	 * @param param
	 */
	public static void doSearchGhost(ManagerMainAPS managerAPS, ParamFilter param){
		
		// Peak data comes from the ManagerMain singleton, while the rows come from managerAPS.
		ManagerMain manager = ManagerMain.getInstance();
		
		ArrayList<ClassRealPeakData> peaks = manager.getDataMain().dataPeakEditor.peakData;
		ArrayList<ClassPeakGroup> groups = manager.getDataMain().dataPeakEditor.groupData;
		ArrayList<TreeSet<Integer>> deconvolutedPeakGroups = manager.getDataMain().dataPeakEditor.deconvolutedPeakGroups;
		
		System.out.println(groups.size() + "\t" + deconvolutedPeakGroups.size());
		
		// Clears isGhost first so only this run's results remain.
		for(ClassRealPeakData pd : peaks){
			pd.isGhost = false;
		}
		
		for(int i=0;i<deconvolutedPeakGroups.size();i++){
			
			// Groups with fewer than two peaks are skipped.
			if(deconvolutedPeakGroups.get(i).size() < 2){
				continue;
			}
			
			ArrayList<ClassRealPeakData> pds = new ArrayList<ClassRealPeakData>();
			// Group entries are indices into the peaks list.
			for(Integer num : deconvolutedPeakGroups.get(i)){
				pds.add(peaks.get(num));
			}
			
			// The margin is divided by 60 before being passed on; the default 6 becomes 0.1.
			double rt = param.ghostRtMargin / 60;
			LogicPeakCharact.estimateGhost(pds, param.ghostPpm, param.ghostIntensityRatio, param.ghostCor, rt);
		}

		// After the loop, rows are found exactly when their peak's isGhost flag is set.
		for(TablePeaksData td : managerAPS.serviceTable.tableData){
			if(td.peakData.isGhost){
				td.found = true;
			} else {
				td.found = false;
			}
		}
	}
	
	/**
	 * Start search
	 * @param param
	 * @param data
	 */
	public static void doSearch(ParamFilter param, ArrayList<TablePeaksData> data){
		
		// Each row's found is replaced by the filter result; rows outside the list keep their
		// flag.
		for(TablePeaksData d : data){
			d.found = setFilter(param, d, param.isAndSearch);
		}
	}
	
	/**
	 * Clear search result
	 * @param data
	 */
	public static void doClear(ArrayList<TablePeaksData> data){

		for(TablePeaksData d : data){
			d.found = false;
		}
	}
	
	/**
	 * Both bounds are inclusive; when min exceeds max nothing hits.
	 */
	private static boolean isHitDouble(double min, double max, double value){
		
		if(min <= value && value <= max){
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isHitInteger(int min, int max, int value){
		
		if(min <= value && value <= max){
			return true;
		} else {
			return false;
		}
	}

	private static boolean isHitBoolean(boolean paramValue, boolean value){
		
		if(paramValue == value){
			return true;
		} else {
			return false;
		}		
	}

	/**
	 * Each enabled criterion adds its outcome to a set, which can hold only true and false. OR
	 * mode hits if any outcome is true; AND mode hits only when the set is exactly {true}. With no
	 * criterion enabled the set is empty and the result is false in both modes. Example: one pass
	 * and one fail give {true,false}, so AND returns false and OR returns true.
	 */
	private static boolean setFilter(ParamFilter param, TablePeaksData d, boolean isAndSearch){
		
		HashSet<Boolean> status = new HashSet<Boolean>();
	
		boolean b;
		if(param.isNbPpm){

			b = isHitDouble(param.nbPpmMin, param.nbPpmMax, d.neighborIonPpmDifMean);
			status.add(b);
		}
		
		if(param.isValidRatio){

			b = isHitDouble(param.validRatioMin, param.validRatioMax, d.ionValidRatio);
			status.add(b);
		}
		
		if(param.isMemberNum){
			b = isHitInteger(param.memberNumMin, param.memberNumMax, d.peakGroup.getPeaks().size());
			status.add(b);
		}
		
		if(param.isComponentMemberNum){
			b = isHitInteger(param.componentMemberNumMin, param.componentMemberNumMax, d.componentMembers);
			status.add(b);
		}
		
		if(param.isMs2){
			b = isHitBoolean(param.hasMs2, d.containsMs2);
			status.add(b);
		}
		
		if(param.isPeakIntensity){
			b = isHitDouble(param.peakIntensityMin, param.peakIntensityMax, d.peakData.getIntensity());
			status.add(b);
		}
		
		if(param.isIonNum){
			b = isHitInteger(param.ionNumMin, param.ionNumMax, d.peakData.getOrgIons().size());
			status.add(b);
		}
		
		if(param.isPcc){
			// Fitting scores are read by index: [0][0] for PCC, [0][1] for its evaluation, [1][0]
			// for CCC, [1][1] for its evaluation.
			b = isHitDouble(param.pccMin, param.pccMax, d.peakData.getFittingScores()[0][0]);
			status.add(b);
		}

		if(param.isPccEval){
			b = isHitDouble(param.pccEvalMin, param.pccEvalMax, d.peakData.getFittingScores()[0][1]);
			status.add(b);
		}

		if(param.isCcc){
			b = isHitDouble(param.cccMin, param.cccMax, d.peakData.getFittingScores()[1][0]);
			status.add(b);
		}

		if(param.isCccEval){
			b = isHitDouble(param.cccEvalMin, param.cccEvalMax, d.peakData.getFittingScores()[1][1]);
			status.add(b);
		}
		
		boolean ret = false;
		
		if(!isAndSearch){

			for(Boolean bb : status){
				if(bb){
					ret = true;
					break;
				}
			}
		} else {
			if(status.size() == 1 && status.toArray(new Boolean[0])[0] == true){
				ret = true;
			} else {
				ret = false;
			}
		}
		
		return ret;
	}
}
