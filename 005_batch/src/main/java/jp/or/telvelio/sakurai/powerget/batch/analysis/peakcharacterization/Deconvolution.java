/*
 * Groups detected chromatographic peaks that appear to belong together. setData must be called
 * first to supply the scans, the peaks and four thresholds. doThread(0) then runs deconvolution on
 * a new thread and waits for it, so for the caller the call behaves as blocking. deconvolution
 * compares each pair of valid peaks whose apex RTs are close and stores a t-test p-value, an
 * apex-overlap flag and a cosine correlation with its second value in a ClassPeakPair.
 * getPeakGroups then merges the pairs that pass the thresholds into groups, which the getters
 * return afterwards.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPair;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;

public class Deconvolution  implements Runnable{
	private ClassMasterData[] masterData = null;
	private ArrayList<ClassRealPeakData> autoRealPeakData = null;

	private ArrayList<ClassPeakPair> peakPairs = null;
	private ArrayList<TreeSet<Integer>> peakGroups = null;//RealPeakDataのID（リスト中のIndex、ただし長さ0のものもカウントする）の集合

	/**
	 * Chooses the work that run does; only 0 starts deconvolution.
	 */
	private int modeThread = 0;

	/**
	 * Blocks in join until the worker ends, so results can be read once this returns. If the wait
	 * is interrupted, the trace is printed and the method returns while the worker may still be
	 * running.
	 */
	public void doThread(int mode){
		modeThread = mode;
	    Thread t = new Thread(this);
		t.start();

		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	//マルチスレッドで実行するため
	public void run(){
		// Any other mode makes the thread end without doing any work.
		if (modeThread == 0){
			deconvolution();
		}
	}

	/**
	 * Set by setData. dsMaxDist is in seconds and is converted to minutes in deconvolution. The
	 * other three are the limits that getPeakGroups applies to the pair statistics.
	 */
	private double dsMaxDist;
	private double dsMaxPvalueTTest;
	private double dsMinCC;
	private double dsMaxPvalueCC;

	/**
	 * Must be called before doThread. The arrays and lists are stored by reference, so later
	 * changes by the caller are seen here.
	 */
	public void setData(
			ClassMasterData[] masterData,
			ArrayList<ClassRealPeakData> autoRealPeakData,
			double dsMaxDist,
			double dsMaxPvalueTTest,
			double dsMinCC,
			double dsMaxPvalueCC
			){
		this.masterData = masterData;
		this.autoRealPeakData = autoRealPeakData;
		this.dsMaxDist = dsMaxDist;
		this.dsMaxPvalueTTest = dsMaxPvalueTTest;
		this.dsMinCC = dsMinCC;
		this.dsMaxPvalueCC = dsMaxPvalueCC;
	}

	/**
	 * デコンヴォリューション実行
	 *
	 */
	private void deconvolution(){
		//秒を分に
		double dsMaxDistMin = dsMaxDist / 60.0;

		//Show Deconvolution Param
		ManagerMain manager = ManagerMain.getInstance();

		// The parameters are read only to decide whether to print progress messages.
		ParamPeakCharact param = manager.getParamMain().paramPeakCharact;

		if(param.isPrintTest){System.out.println("Deconv中...");}


		////////////////////////////////////////////////////////////////////
		/////////2つのピークについて、統計値を全部計算する///////////////////
		peakPairs = new ArrayList<ClassPeakPair>();


		// Visits each unordered pair i<j once, so n peaks give at most n(n-1)/2 pairs; for
		// example, 4 peaks give 6. The outer loop stops one early because the last peak has no
		// later partner.
		for (int i=0; i < autoRealPeakData.size() - 1; i++){
			ClassRealPeakData peakA = autoRealPeakData.get(i);
			if(peakA.isValid() == false){continue;}

			double peakTopA = peakA.getRt();

			// Computed once per peakA with a two-sigma window and reused for every partner.
			double[] peakMeansA = getPeakMeans(peakA, 2.0);

			for (int j=i + 1; j< autoRealPeakData.size(); j++){

				ClassRealPeakData peakB = autoRealPeakData.get(j);
				if(peakB.isValid() == false){continue;}

				double peakTopB = peakB.getRt();

				// For example, dsMaxDist 3 seconds gives 0.05 minutes, so apexes at 10.00 and
				// 10.04 are compared but 10.00 and 10.06 are not.
				if(Math.abs(peakTopB - peakTopA) <= dsMaxDistMin){

					double[] peakMeansB = getPeakMeans(peakB, 2.0);


					double[] values = estimatePeakOverlap(peakA, peakB, peakMeansA, peakMeansB);
					// i and j are positions in autoRealPeakData, including skipped invalid peaks,
					// so pair ids index that list directly.
					peakPairs.add(new ClassPeakPair(i, j, values));
				}
			}
		}

		////////////////////////////////////////////////////////////////////
		if(param.isPrintTest){System.out.println("二項関係の数" + peakPairs.size());}

		////////////////////////////////////////////////////////////////////
		/////////ピークPairについて、オーソロガスなものを同じピークグループとする///////////
		peakGroups = new ArrayList<TreeSet<Integer>>();
		// Replaces the empty list created above. The result is null when no pair was found.
		peakGroups = getPeakGroups(peakPairs);

		//ピークペアがない場合はグループもない
		if(peakGroups == null){return;}

		if(param.isPrintTest){System.out.println("グループの数" + peakGroups.size());}

		//有効なピークの最大ピーク数を計算する
		int count = 0;
		// These counts feed only the debug output below.
		int maxPeakNum = 0;
		for (int i=0; i < peakGroups.size(); i++){
			count += peakGroups.get(i).size();
			if (peakGroups.get(i).size() > maxPeakNum){maxPeakNum = peakGroups.get(i).size();}
		}
		int count2 = 0;
		for (int i=0; i < autoRealPeakData.size(); i++){
			if(autoRealPeakData.get(i).isValid()){count2++;}
		}

		if(param.isPrintTest){System.out.println("グループ最大ピーク数: " + maxPeakNum);}
		if(param.isPrintTest){System.out.println("グループ内ピーク数: " + count + ", その他: " + (count2-count));}
	}


	/**
	 * ピークの平均を計算する、計算範囲は中心からsigma *muSigmaのRT範囲内
	 *
	 * @param inPeak
	 * @param muSigma sigmaに掛ける係数
	 * @return　0：平均値、1：分散、2：使用したイオン数
	 */
	private double[] getPeakMeans(
			ClassRealPeakData inPeak,
			double muSigma
			){

		double peakTopRt = inPeak.getRt();
		// Index 1 of the Gaussian parameters is used as sigma. With apex 5.0, sigma 0.1 and
		// muSigma 2, the window is 4.8 to 5.2 inclusive.
		double sigma = inPeak.getGaussianParams()[1];

		double left = peakTopRt - (sigma * muSigma);
		double right = peakTopRt + (sigma * muSigma);

		ArrayList<ClassIons> nowIons = inPeak.getOrgIons();//これを使う

		//平均
		double ave = 0;
		double var = 0;
		double count = 0;
		for (int i=0; i < nowIons.size(); i++){
			double nowRt = nowIons.get(i).getRt();
			// Ions with zero intensity are left out of both the sum and the count.
			if(nowRt >= left && nowRt <= right && nowIons.get(i).getIntensity() != 0.0){
				ave += nowIons.get(i).getIntensity();
				count++;
			}
		}
		// If no ion qualifies, the mean stays 0.
		if(count != 0){ave = ave/count;}

		//変量
		for (int i=0; i < nowIons.size(); i++){
			double nowRt = nowIons.get(i).getRt();
			if(nowRt >= left && nowRt <= right && nowIons.get(i).getIntensity() != 0.0){
				var += Math.pow(nowIons.get(i).getIntensity() - ave, 2);
			}
		}
		// Sample variance with n-1. For intensities 2, 4 and 6 the mean is 4 and the variance is
		// (4+0+4)/2 = 4. With a single ion the division is skipped and the variance stays 0.
		if(count -1 != 0){var = var/(count-1);}

		double[] ret = new double[3];
		ret[0] = ave;
		ret[1] = var;
		// The count is stored as a double; callers cast it back to int.
		ret[2] = count;

		return ret;
	}

	private double[] estimatePeakOverlap(
			ClassRealPeakData peakA, ClassRealPeakData peakB,
			double[] meansA, double[] meansB)
			{

		 // The p-value uses nA + nB - 2 degrees of freedom; for example, 5 and 7 ions give 10.
		 double tvalue = LibSakura.tcalc(meansA[0], meansA[1], (int)meansA[2],
				 meansB[0], meansB[1], (int)meansB[2]);
		 double pvalue = LibSakura.pcalc(tvalue, (int)meansA[2] + (int)meansB[2] - 2);

		 //TRUEは重なっている
		 boolean value = isOverlap(peakA, peakB);

		 double[] cor = getCosCor(peakA, peakB, 2.0);

		 // The layout read by getPeakGroups: 0 holds the p-value, 1 holds 0.0 if the peaks overlap
		 // and 1.0 if not, and 2 and 3 hold the two values from getCosCor.
		 double[] ret = new double[4];
		 ret[0] = pvalue;

		 //0.0は重なっている
		 if(value){
			 ret[1]= 0.0;
		 }else{
			 ret[1]= 1.0;
		 }

		 ret[2] = cor[0];
		 ret[3] = cor[1];

		 return  ret;
			}


	/**
	 * ピークのRTが範囲内で重なっているかを調べる
	 *
	 * @param peakA
	 * @param peakB
	 * @return
	 */
	private boolean isOverlap(ClassRealPeakData peakA, ClassRealPeakData peakB){
		//２つのピークのピークトップが互いの範囲内にあること

		double topA = peakA.getRt();
		// Rows 1 and 2 of column 0 in getPeakTops serve as the left and right bounds.
		double leftA = peakA.getPeakTops()[1][0];
		double rightA = peakA.getPeakTops()[2][0];

		double topB = peakB.getRt();
		double leftB = peakB.getPeakTops()[1][0];
		double rightB = peakB.getPeakTops()[2][0];

		boolean ret = true;
		// Each apex must lie inside the other peak's bounds, inclusive. If A spans 4.8 to 5.2 with
		// apex 5.0 and B spans 5.1 to 5.5 with apex 5.3, then B's apex lies inside A but A's apex
		// is outside B, so the result is false.
		if (leftA <= topB && topB <= rightA) {
		    if(leftB <= topA && topA <= rightB){
		    	ret = true;
		    }else{
		    	ret = false;
		    }
		}else{
			ret = false;
		}

		return ret;
	}

	/**
	 * 両ピークのイオンが含まれる全スキャンでコサイン相関を計算する
	 *
	 * @param peakA
	 * @param peakB
	 * @return
	 */
	public double[] 	getCosCorOverlaped(ClassRealPeakData peakA, ClassRealPeakData peakB){
		//いずれかのピークに含まれるスキャンのパターンを得る　片方にない場合は０


		//ScanId -> Intensity
		TreeMap<Integer, Double> usedScanIdsA = new TreeMap<Integer, Double>();
		TreeMap<Integer, Double> usedScanIdsB = new TreeMap<Integer, Double>();

		// If a scan occurs twice in one peak, the later intensity overwrites the earlier one.
		for (ClassIons ion : peakA.getOrgIons()){
			int sid = ion.getScanID();
			double intensity = ion.getIntensity();

			usedScanIdsA.put(sid, intensity);
		}
		for (ClassIons ion : peakB.getOrgIons()){
			int sid = ion.getScanID();
			double intensity = ion.getIntensity();

			usedScanIdsB.put(sid, intensity);
		}

		// The union of both peaks' scans, in ascending scan order, sets the length and order of
		// the vectors.
		TreeSet<Integer> usedScanIds = new TreeSet<Integer>();//ソートされるのにTreeSetを使う
		usedScanIds.addAll(usedScanIdsA.keySet());
		usedScanIds.addAll(usedScanIdsB.keySet());

		double[] dataA = new double[usedScanIds.size()];
		double[] dataB = new double[usedScanIds.size()];

		int count = 0;
		// Scans missing from a peak count as 0 so the vectors line up. If A has scans 10 and 11
		// and B has 11 and 12, then A is [a10, a11, 0] and B is [0, b11, b12].
		for (Integer i : usedScanIds){
			if(usedScanIdsA.containsKey(i)){
				dataA[count] = usedScanIdsA.get(i);
			}else{
				dataA[count] = 0.0;
			}
			if(usedScanIdsB.containsKey(i)){
				dataB[count] = usedScanIdsB.get(i);
			}else{
				dataB[count] = 0.0;
			}
			count++;
		}

		double[] ret = LibSakura.correlationCos(dataA, dataB);

		return ret;
	}



	/**
	 * オーソロガルな相関計算法
	 *
	 * muSigmaのsigmaの値、例えば2.0など
	 *
	 * @param peakA
	 * @param peakB
	 * @return
	 */
	public double[] getCosCor(ClassRealPeakData peakA, ClassRealPeakData peakB, double muSigma){

		// The window is the union of both peaks' apex ± muSigma·sigma ranges.
		double leftA = peakA.getRt() - (peakA.getGaussianParams()[1] * muSigma);
		double rightA = peakA.getRt() + (peakA.getGaussianParams()[1] * muSigma);
		double leftB = peakB.getRt() - (peakB.getGaussianParams()[1] * muSigma);
		double rightB = peakB.getRt() + (peakB.getGaussianParams()[1] * muSigma);

		double left = leftA;//なんだ、こっちが小さいかもしれないのか
		if(leftB < leftA){left = leftB;}

		double right = rightA;
		if(rightA < rightB){right = rightB;}

		// Maps each masterData position whose RT lies in the window to a compact slot from 0 to
		// count-1. Breaking at the first RT past right assumes masterData is ordered by RT.
		TreeMap<Integer, Integer> scanIndex = new TreeMap<Integer, Integer>();
		int count = 0;
		for (int i=0; i < masterData.length; i++){
			double nowRt = masterData[i].getRt();
			if(left <= nowRt && nowRt <= right){
				scanIndex.put(i, count);
				count++;
			}
			if(nowRt > right){break;}
		}

		double[] dataA = new double[count];
		double[] dataB = new double[count];


		for (int i=0; i < dataA.length; i++){
			dataA[i] = 0;
			dataB[i] = 0;
		}

		for(int i=0; i < peakA.getOrgIons().size(); i++){

			int scanId =  peakA.getOrgIons().get(i).getScanID();
			double rt = peakA.getOrgIons().get(i).getRt();
			double intensity = peakA.getOrgIons().get(i).getIntensity();

			// An ion's scan ID is looked up as a masterData position. Ions outside the window are
			// dropped, and slots no ion fills stay 0.
			if(scanIndex.get(scanId) != null){
				int index = scanIndex.get(scanId);
				dataA[index] = intensity;
			}
		}

		for(int i=0; i < peakB.getOrgIons().size(); i++){

			int scanId =  peakB.getOrgIons().get(i).getScanID();
			double rt = peakB.getOrgIons().get(i).getRt();
			double intensity = peakB.getOrgIons().get(i).getIntensity();

			if(scanIndex.get(scanId) != null){
				int index = scanIndex.get(scanId);
				dataB[index] = intensity;
			}
		}

		//コサイン相関の計算
		double[] ret = LibSakura.correlationCos(dataA, dataB);
		return ret;
	}




	/**
	 * 各ピークペア間について、オーソロガルなピークの集合（ピークグループ）を得る（３つ以上の場合あり）
	 *
	 *
	 * @param peakPairs
	 * @return
	 */
	private ArrayList<TreeSet<Integer>> getPeakGroups(ArrayList<ClassPeakPair> peakPairs){
		// With no pairs the method returns null, so not even valid peaks get singleton groups.
		if(peakPairs == null || peakPairs.size() == 0){return null;}

		ArrayList<TreeSet<Integer>> ret = new ArrayList<TreeSet<Integer>>();


		for (int i=0; i < peakPairs.size(); i++){
			int idA = peakPairs.get(i).getIdA();
			int idB = peakPairs.get(i).getIdB();
			double estimate =  peakPairs.get(i).getValues()[1];
			double tpvalue =  peakPairs.get(i).getValues()[0];
			double cor =  peakPairs.get(i).getValues()[2];
			double corp =  peakPairs.get(i).getValues()[3];

			// Links the two peaks only when all three tests pass; the test reads values 0, 2 and 3
			// but not the overlap flag at 1.
			if (tpvalue <= dsMaxPvalueTTest && cor >= dsMinCC && corp <= dsMaxPvalueCC){
				//TRUEの場合のみグループを形成する

				int indexA = -1;
				int indexB = -1;
				// Each id sits in at most one set, so the last match found is the only one.
				for (int j=0; j < ret.size(); j++){
					TreeSet<Integer> set = ret.get(j);
					if (set.contains(idA)){indexA = j;}
					if (set.contains(idB)){indexB = j;}
				}

				// Works like a union of sets. Passing pairs (0,1), (2,3) and (1,2) first give
				// {0,1} and {2,3}, then the third pair merges them into {0,1,2,3}.
				if (indexA == -1 && indexB == -1){
					//A、Bのいずれかの含むセットが見つからない時
					TreeSet<Integer> newSet = new TreeSet<Integer>();
					newSet.add(idA);
					newSet.add(idB);
					ret.add(newSet);
				}else{
					//A、Bのいずれかの含むセットが見つかった時
					if(indexA == -1 && indexB != -1){
						ret.get(indexB).add(idA);
					}else if(indexA != -1 && indexB == -1){
						ret.get(indexA).add(idB);
					}else if(indexA != indexB){
						//Bのグループの要素をAのグループに統合する
						ret.get(indexA).addAll(ret.get(indexB));
						// The indexes shift after the removal, but each pair searches the list
						// again, so no stale index is reused.
						ret.remove(indexB);
					}
				}
			}else{
				//FALSEだった場合、つまり１個だけグループの形成

				int indexA = -1;
				int indexB = -1;
				for (int j=0; j < ret.size(); j++){
					TreeSet<Integer> set = ret.get(j);
					if (set.contains(idA)){indexA = j;}
					if (set.contains(idB)){indexB = j;}
				}

				// A failing pair still gives each peak its own set if it has none yet; a later
				// passing pair can still merge these sets.
				if (indexA == -1){
					//Aが含まれるセットがない時
					TreeSet<Integer> newSet = new TreeSet<Integer>();
					newSet.add(idA);
					ret.add(newSet);
				}
				if (indexB == -1){
					//Bが含まれるセットがない時
					TreeSet<Integer> newSet = new TreeSet<Integer>();
					newSet.add(idB);
					ret.add(newSet);
				}
			}
		}

		//pairに含まれないが、有効なRealPeakに関してはグループを形成する
		TreeSet<Integer> allId = new TreeSet<Integer>();
		// Adds a singleton for each valid peak that appears in no pair, such as one whose apex has
		// no neighbour within dsMaxDist.
		for (int i=0; i < ret.size(); i++){allId.addAll(ret.get(i));}
		for (int i=0; i < autoRealPeakData.size(); i++){
			ClassRealPeakData nowPeak = autoRealPeakData.get(i);
			if(!allId.contains(i) && nowPeak.isValid()){
				TreeSet<Integer> newSet = new TreeSet<Integer>();
				newSet.add(i);
				ret.add(newSet);
			}
		}

		return ret;
	}

	/**
	 * Returns null before doThread has run or when no pairs were found.
	 */
	public ArrayList<TreeSet<Integer>> getPeakGroups() {
		return peakGroups;
	}



	public ArrayList<ClassPeakPair> getPeakPairs() {
		return peakPairs;
	}



}
