/*
 * Chooses, for each peak in a tab-separated peak and spectrum file, one representative MS2
 * spectrum and the chain of higher-level spectra below it, then writes the result in two text
 * layouts. loadMsnData parses peaks and their spectra. selectBestMsnData cleans each spectrum's
 * ions into ionsRounded, findTheBestMs2Peak picks baseMs2 through a graph of positive pairwise
 * correlations, setPrecursorAndProductMsns links spectra by scan order, and findTheBestMsnPeak
 * flags the chain with precursorHit, which the writers follow. The class has no fields, but each
 * pairwise comparison overwrites ionsWorking on the spectra, and a Matcher holds the verdict of
 * its last doCalc until isPassed reads it. Other public methods offer alternative chain searches,
 * ion averaging and record comparison on the same entities.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Correlation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.LogicPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ParamPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.util.graph.AEdge;
import jp.or.telvelio.sakurai.util.graph.ANode;
import jp.or.telvelio.sakurai.util.graph.Graph;
import jp.or.telvelio.sakurai.util.graph.LogicGraph;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * 2次元ピークリスト内の個々のピークに対するMSNスペクトルから
 * MS/MSスペクトルを1つ選択し、出力するプログラム。
 * 
 */
public class LogicMsnSelect {
	
	/**
	 * Runs the whole selection for one input file. Each peak's spectra are cleaned in place, one
	 * MS2 is chosen as baseMs2, parent and child links are built from scan order, the matching
	 * chain below baseMs2 is flagged, and both output files are written. Every non-empty spectrum
	 * gets the input file name as className, which is printed later and can gain a partial suffix.
	 */
	public static void selectBestMsnData(
			File inFile, File outFile, File outFileTogo, 
			int peakNum, 
    	    int corType, 
			double limitRatioSubGraphs, double factorRatioBasePeak,
			ParamPeakEditor param
			){
		
		// Maps a child MS level to how many of the parent's strongest rounded ions may serve as
		// its precursor; a level that is absent keeps all ions.
		HashMap<Integer, Integer> levelToTopIonNum = param.attachBestMsn_levelToTopIonNum;
		
        ArrayList<PeakMS> peaks = loadMsnData(inFile);

		int maxMassLevel = 0;

        for(PeakMS peak:peaks){
        	
        	maxMassLevel = 0;
        	
        	for(MsnMS msn:peak.spectra){
        		
        		// Spectra without raw ions are left as loaded: they get no className and no
        		// cleaned ion list from this pass.
        		if(msn.ions.size() == 0) continue;
        		
        		msn.className = inFile.getName();
        		
        		// With roundDecimal 1 masses become whole numbers, and with 2 they keep one
        		// decimal (see round). Intensities landing on the same rounded mass are summed,
        		// e.g. 100.2 at 5 and 99.7 at 3 become 100.0 at 8 with roundDecimal 1.
        		msn.ionsRounded = getRoundedIons(msn.ions, param.attachBestMsn_roundDecimal);
        		// The precursor is removed after merging, with both sides rounded again at the
        		// precursor decimal, so a fragment merged onto the precursor's mass is dropped
        		// with it.
        		msn.ionsRounded = removePrecursorIon(msn.ionsRounded, msn.precursorMass, param.attachBestMsn_roundDecimalPrecursor);

        		// The relative cut runs before the top-N cut, so its limit comes from the
        		// strongest ion of the whole merged list.
        		msn.ionsRounded = removeWeakIonsRatio(msn.ionsRounded, param.attachBestMsn_cutoffIntRatio);
    			msn.ionsRounded = remainTopIons(msn.ionsRounded, param.attachBestMsn_numTopIons);
        		
    			int level = msn.getMsLevelAsInteger();
        		// The absolute cut applies only to MS2 and runs last, so an MS2 can end with fewer
        		// than attachBestMsn_numTopIons ions or with none. An empty result keeps the
        		// spectrum out of the pairwise graph, and if it is the strongest MS2 the peak gets
        		// no baseMs2.
        		if(level == 2){
        			msn.ionsRounded = removeWeakIonsAbsolute(msn.ionsRounded, param.attachBestMsn_cutoffIntAbs);	
        		}
        		
        		if(maxMassLevel < level) maxMassLevel = level;
        		
        	}
        	
			findTheBestMs2Peak(
					peak,
					corType, 
					limitRatioSubGraphs, factorRatioBasePeak, param.attachBestMsn_matcher
					);
			
			// Links must exist before findTheBestMsnPeak walks productMsn. They are appended
			// without clearing, so this runs once per peak.
			setPrecursorAndProductMsns(peak.spectra);
			
			// precursorHit on the root lets the writers print the chain; a peak without a chosen
			// MS2 is left out of both files.
			if(peak.baseMs2 != null){
				peak.baseMs2.precursorHit = true;
				findTheBestMsnPeak(peak.baseMs2, levelToTopIonNum);
			}
				
		}

        // Both writers skip peaks without baseMs2 and print only spectra flagged precursorHit.
        saveMsnDataBest(peaks, outFile, param.filters);
        saveMsnDataBestAsTogoMd(peaks, peakNum, outFileTogo, param.filters);
		
	}
		
	/**
	 * Links spectra by their order in the list. A spectrum of level 3 or higher takes as precursor
	 * the latest earlier spectrum one level below and is appended to its productMsn. recentMsn is
	 * never cleared, so that latest lower-level spectrum is used even across MS2 boundaries.
	 * msLevelCount numbers each level's spectra from 1 and restarts at every MS2: for ms2, ms3,
	 * ms3, ms4, ms2, ms3 the MSn counts are 1, 2, 1, then 1.
	 */
	public static void setPrecursorAndProductMsns(ArrayList<MsnMS> spectra) {
		
		//masslevel 毎に、precursor+productMSをセットする
		//各レベルが出現する順にcountingする
		
		HashMap<Integer, Integer> levelCounter = new HashMap<Integer, Integer>();
		HashMap<Integer, MsnMS> recentMsn = new HashMap<Integer, MsnMS>();

		for(MsnMS msn:spectra){

			int level = msn.getMsLevelAsInteger();
			// Level 0 spectra are neither linked nor counted and never enter recentMsn.
			if(level == 0) continue;

			// Registered before the lookup, which reads only level - 1, so a spectrum never
			// becomes its own precursor.
			recentMsn.put(level, msn);

			//product, precursorをともに有するmsn＝level3以上のmsnのセッティング
			if(level > 2){
				//1つ前のレベルの最新のmsnがセットされている場合、それをprecursorとする
				if(recentMsn.containsKey(level - 1)){
					msn.precursorMsn = recentMsn.get(level - 1);
					msn.precursorMsn.productMsn.add(msn);
				}
			}

			//level2が出現したらクリアする
			if(level == 2){
				// Resetting makes msLevelCount relative to the nearest preceding MS2; the MS2
				// itself gets no count.
				levelCounter.clear();
				continue;
			}

			//level3以上のmsnのセッティング

			if(level > 2){
				int count = 0;
				if(levelCounter.containsKey(level)){
					count = levelCounter.get(level);
				}
				count++;
				levelCounter.put(level, count);
				msn.msLevelCount = count;
			}

		}

	}

	/**
	 * Decides whether two check-file records carry similar base MS2 spectra, using the singleton
	 * manager's correlation type, ion type and matcher. Disabled evaluation, or a missing spectrum
	 * on either side, counts as similar. The manager's matcher is shared: doCalc stores the
	 * verdict that isPassed then reads, so the two calls must stay together.
	 */
	public static boolean isMs2Similar(CheckFileRecord rcA, CheckFileRecord rcB){
		
		ManagerMsnSelect manager = ManagerMsnSelect.getInstance();
		if(manager.doEvaluation == false) return true;
		
		if(rcA.infoMs == null) return true;
		if(rcA.infoMs.baseMs2 == null) return true;
		if(rcB.infoMs == null) return true;
		if(rcB.infoMs.baseMs2 == null) return true;
		
		// A null correlation from getCorrelation is passed on to the matcher as is.
		isMatchCorrelation(rcA.infoMs.baseMs2, rcB.infoMs.baseMs2, 
				manager.typeCorrelation, manager.typeIons, manager.matcher);
		return manager.matcher.isPassed();
		
	}
	
	/**
	 * 指定したclassNameを持つMsnSetを抽出する。
	 * classNameが空の場合はすべてを返す。
	 * @param spectra
	 * @param className
	 * @return
	 */
	public static ArrayList<MsnMS> getMsnSets(ArrayList<MsnMS> spectra, String className){
		// Returns a new list in input order; a null or empty className selects every spectrum.
		// When a name is given, every spectrum must have a non-null className.
		ArrayList<MsnMS> ret = new ArrayList<MsnMS>();
		for(MsnMS msn:spectra){
			if(className != null && className.equals("") == false){
				if(msn.className.equals(className)){
					ret.add(msn);
				}
			}else{
				ret.add(msn);
			}
		}
		return ret;
	}
	
	/**
	 * 最も基準イオン強度の高いMsnSetを取得する。
	 * （＝基準イオンが最も高いスペクトルを返す）
	 * @param spectra
	 * @return
	 */
	public static MsnMS getMostIntenseMsn(ArrayList<MsnMS> spectra){
		// Only spectra whose msLevel is exactly "ms2" count, ranked by their strongest raw ion.
		// The strict comparison keeps the earliest spectrum on ties. Returns null when no ms2
		// spectrum has ions.
		Ion maxIon = null;
		Ion baseIon;
		MsnMS maxMsn = null;
		for(MsnMS msn:spectra){
			if(msn.msLevel.equals("ms2") == false){
				continue;
			}
			baseIon = getBasePeakIon(msn.ions);
			if(baseIon == null) continue;
			if(maxMsn == null){
				maxMsn = msn;
				maxIon = baseIon;
			}
			if(maxIon.intensity < baseIon.intensity){
				maxIon = baseIon;
				maxMsn = msn;
			}
		}
		return maxMsn;
	}
	
	/**
	 * 最も基準イオン強度の高いMsnSetを取得する。
	 * （＝基準イオンが最も高いスペクトルを返す）
	 * @param spectra
	 * @return
	 */
	public static MsnMS getMostIntenseMsn(HashSet<MsnMS> spectra){
		// Unlike the list version, this ranks every spectrum in the set regardless of level and
		// uses ionsRounded. Ties go to whichever spectrum HashSet iteration meets first. Returns
		// null if no spectrum has rounded ions.
		Ion baseIon;
		
		MsnMS maxMsn = null;
		double max = 0;
		for(MsnMS msn:spectra){
			baseIon = getBasePeakIon(msn.ionsRounded);
			if(baseIon == null) continue;
			if(maxMsn == null){
				maxMsn = msn;
				max = baseIon.intensity;
				continue;
			}
			if(max < baseIon.intensity){
				max = baseIon.intensity;
				maxMsn = msn;
			}
		}
		return maxMsn;
	}
	
	public static Ion getBasePeakIon(ArrayList<Ion> ions){
		
		// Strongest ion by intensity, the first one on ties; null for an empty list, which
		// setSharedAndStrongestIonsByMass and the loops in findTheBestMs2Peak dereference without
		// a check.
		Ion maxIon = null;
		for(Ion ion:ions){
			if(maxIon == null) maxIon = ion;
			if(maxIon.intensity < ion.intensity){
				maxIon = ion;
			}
		}
		return maxIon;
		
	}
	
	/**
	 * Takes the strongest MS2 within className and the strongest overall. It returns the class
	 * pick only when it is the same spectrum or strictly stronger; otherwise, and when the class
	 * has no MS2, it returns the overall pick. With an empty className both picks come from
	 * identical lists and so coincide.
	 */
	public static MsnMS getBaseMsn(ArrayList<MsnMS> spectra, String className){
		
		ArrayList<MsnMS> orgSet;
		MsnMS baseMsnOrg;
		MsnMS baseMsnAll;
	  	
		orgSet = getMsnSets(spectra, className);
        baseMsnOrg = getMostIntenseMsn(orgSet);
        baseMsnAll = getMostIntenseMsn(spectra);
        
        if(baseMsnOrg == null){
        	return baseMsnAll;
        }
        
        if(baseMsnOrg == baseMsnAll){
        	return baseMsnOrg;
        }
        
        Ion basePeakOrg = getBasePeakIon(baseMsnOrg.ions);
        Ion basePeakAll = getBasePeakIon(baseMsnAll.ions);
        
        if(basePeakOrg.intensity > basePeakAll.intensity){
        	return baseMsnOrg;
        }else{
        	return baseMsnAll;
        }
        
	}
	
	/**
	 * Returns the cleaned list itself, not a copy, for an MS2 with at least one cleaned ion, and
	 * null otherwise so the pair loop can skip that spectrum.
	 */
	public static ArrayList<Ion> getValidIons(MsnMS msn){
		
		ArrayList<Ion> ions;
		
		ions = msn.ionsRounded;
		
		if(msn.msLevel.equals("ms2") == false){
			return null;
		}
		
		if(ions.size() == 0){
			return null;
		}

		return ions;
	}
	
	//2つのmsnに共通するmassと各基準ピークのmassを持つイオンをそれぞれのionsWorkingにセットする
	public static void setSharedAndStrongestIonsByMass(MsnMS msnA, MsnMS msnB){
		// Both spectra need non-empty ionsRounded, since their base peaks are dereferenced.
		// Example: A has masses 100, 150, 200 with base 200 and B has 150, 200, 250 with base 250.
		// The mass set is {150, 200, 250}, so A's ionsWorking becomes 150, 200 and B's becomes
		// 150, 200, 250. Each base peak is thus always compared, even where the other spectrum
		// lacks it.
		HashSet<Double> sharedMasses = getSharedMasses(msnA.ionsRounded, msnB.ionsRounded);
		
		sharedMasses.add(getBasePeakIon(msnA.ionsRounded).mass);
		sharedMasses.add(getBasePeakIon(msnB.ionsRounded).mass);
		
		setSharedIonsByMassOne(msnA, sharedMasses);
		setSharedIonsByMassOne(msnB, sharedMasses);
	}
	
	public static void setSharedIonsByMassOne(MsnMS msn, HashSet<Double> masses){
		
		// Cleared and refilled in place with the same Ion objects in ionsRounded order, so
		// ionsWorking reflects only this spectrum's latest pairing.
		msn.ionsWorking.clear();
		for(Ion ion:msn.ionsRounded){
			if(masses.contains(ion.mass)){
				msn.ionsWorking.add(ion);
			}
		}

	}
	
	/**
	 * Uses exact double equality, which only matches when both lists were rounded to the same
	 * grid; the result has no duplicates and no order.
	 */
	public static HashSet<Double> getSharedMasses(ArrayList<Ion> ionsA, ArrayList<Ion> ionsB){
		
		HashSet<Double> ret = new HashSet<Double>();
		
		HashSet<Double> tmpA = new HashSet<Double>();
		
		for(Ion ion:ionsA){
			tmpA.add(ion.mass);
		}
		
		for(Ion ion:ionsB){
			if(tmpA.contains(ion.mass)){
				ret.add(ion.mass);
			}
		}
		
		return ret;
	}
	
	
	// Pearson correlation coefficient  
	public static double[] correlationPearson(double[] inputA, double[] inputB){
		// Returns {coefficient, p value}. Means and deviations are divided by cnt, which gives the
		// usual Pearson r. Arrays of different lengths print a message and return {0, 0}. A
		// constant or empty input makes the coefficient NaN.
		double[] result = new double[2];
		double cor=0.0;
		double pvalue = 1.0;
		int  cnt =inputA.length;
		if(cnt != inputB.length){ System.out.println("Invalid array length"); return result;}
		double ave_x=0.0,ave_y=0.0,sd_x=0.0,sd_y=0.0;
		double t;
		for(int i=0;i<cnt;i++){ ave_x+=inputA[i]; ave_y+=inputB[i]; }
		ave_x/=cnt; ave_y/=cnt;
		for(int i=0;i<cnt;i++){ sd_x+=(inputA[i]-ave_x)*(inputA[i]-ave_x); sd_y+=(inputB[i]-ave_y)*(inputB[i]-ave_y);  } 
		sd_x/=cnt;sd_y/=cnt; sd_x=Math.sqrt(sd_x); sd_y=Math.sqrt(sd_y);
		for(int i=0;i<cnt;i++){ cor+=(inputA[i]-ave_x)*(inputB[i]-ave_y); }
		cor/=cnt; cor/=sd_x*sd_y;

		// Calc Pearson's p value 
		t =  Math.abs(cor) * Math.sqrt(cnt-2) / Math.sqrt( 1.0-cor*cor );
		if(cnt>2) pvalue = pcalc( t , cnt-2);
		else pvalue = -1.0;
		result[0] = cor; result[1] = pvalue;
		return result;
	}
	// End of Pearson correlation coefficient 

	 // Vector Cos 
    public static double[] correlationCos(double [] inputA, double [] inputB){ 

    	// Cosine of the angle between the two intensity vectors rather than a centred correlation;
    	// with non-negative intensities it lies between 0 and 1. Example: (1, 0, 2) and (2, 0, 4)
    	// give 10/(√5·√20) = 1. An all-zero vector gives NaN. The p value reuses the Pearson t
    	// formula with the cosine in place of r.
    	double[] result = new double[2];
		double cor=0.0;
		double pvalue = 1.0;
		int  cnt =inputA.length;
		if(cnt != inputB.length){ System.out.println("Invalid array length"); return result;}
        double x=0.0,y=0.0;
        for(int i=0; i<cnt; i++) {
           x+=inputA[i]*inputA[i];
           y+=inputB[i]*inputB[i];
			cor+=inputA[i]*inputB[i];
        }
        x = Math.sqrt(x);
        y = Math.sqrt(y);
        cor = cor / (x * y); 

		// Calc p value 
		double t =  Math.abs(cor) * Math.sqrt(cnt-2) / Math.sqrt( 1.0-cor*cor );
		if(cnt>2) pvalue = pcalc( t , cnt-2);
		else pvalue = -1.0;
		result[0] = cor; result[1] = pvalue;
		return result;

	} 

	public static Correlation correlationPearson(
			ArrayList<Ion> ionsA, ArrayList<Ion> ionsB){
		
		// Aligns both ion lists on one mass axis, then records type, coefficient and p value on
		// the same Correlation.
		Correlation ret = getInputValues(ionsA, ionsB);
		
		double[] res = correlationPearson(ret.inputA, ret.inputB);
		ret.type = Correlation.TYPE_PEARSON;
		ret.setCoefficient(res[0]);
		ret.setPvalue(res[1]);
		
		return ret;
		
	}
	
	public static Correlation correlationCos(
			ArrayList<Ion> ionsA, ArrayList<Ion> ionsB){
		
		Correlation ret = getInputValues(ionsA, ionsB);
		
		double[] res = correlationCos(ret.inputA, ret.inputB);
		ret.type = Correlation.TYPE_COS;
		ret.setCoefficient(res[0]);
		ret.setPvalue(res[1]);
		
		return ret;
		
	}
	
	/**
	 * 相関係数の計算に必要な変数を計算する
	 * @param ionsA
	 * @param ionsB
	 * @return
	 */
	public static Correlation getInputValues(
			ArrayList<Ion> ionsA, ArrayList<Ion> ionsB){
		
		// Builds one array position per mass present in either list, with 0 where a list lacks
		// that mass. For example, A = {100: 5, 150: 3} and B = {150: 4, 200: 2} give A = 5, 3, 0
		// and B = 0, 4, 2 along one shared mass order. That order follows HashSet iteration but is
		// the same for both arrays, which is all the correlations need. If one list holds a mass
		// twice, its later ion wins.
		Correlation ret = new Correlation();
		
		HashSet<Double> masses = new HashSet<Double>();
		HashMap<Double, Ion> mapA = new HashMap<Double, Ion>();
		HashMap<Double, Ion> mapB = new HashMap<Double, Ion>();
		for(Ion ion:ionsA){
			masses.add(ion.mass);
			mapA.put(ion.mass, ion);
		}
		for(Ion ion:ionsB){
			masses.add(ion.mass);
			mapB.put(ion.mass, ion);
		}
		
		double[] intensitiesA = new double[masses.size()];
		double[] intensitiesB = new double[masses.size()];
		
		int count = 0;
		for(Double mass:masses){
			intensitiesA[count] = 0;
			intensitiesB[count] = 0;
			if(mapA.containsKey(mass)){
				intensitiesA[count] = mapA.get(mass).intensity;
			}
			if(mapB.containsKey(mass)){
				intensitiesB[count] = mapB.get(mass).intensity;
			}
			count++;
		}
		
		ret.inputA = intensitiesA;
		ret.inputB = intensitiesB;
		
		return ret;
		
	}

	/**
	 * Chooses peak.baseMs2 and records the reason in selectionStatusBaseMs2. The default is the
	 * MS2 with the strongest raw base peak. The default is replaced only when it lies outside the
	 * largest cluster of positively correlated MS2 spectra, and that cluster's strongest member is
	 * both strong enough relative to the default and judged dissimilar to it by the matcher.
	 */
	public static void findTheBestMs2Peak(
			PeakMS peak,
			int corType, 
			double limitRatioSubGraphs, double factorRatioBasePeak, Matcher matcher){
		
		peak.baseMs2 = null;
		
		ArrayList<MsnMS> spectra = peak.spectra;
        MsnMS baseMsn = getBaseMsn(spectra, "");
		
        if(baseMsn == null 
        		|| baseMsn.ionsRounded.size() == 0){
        	peak.baseMs2 = null;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_BASEMSN_IS_NULL;
        	return;
        }

        // Counts all spectra, not only MS2, so a lone MS2 among MS3 scans reaches the graph and
        // ends with no edges.
        if(spectra.size() < 2){
        	peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_BASEMSN_IS_UNIQUE;
        	return;
        }
        
        Graph graph = new Graph();
        ArrayList<Ion> ionsA, ionsB;
        MsnMS msnA, msnB;
        
        // Every unordered pair is compared once. Pairs with a non-MS2 or empty spectrum are
        // skipped, and each comparison overwrites both spectra's ionsWorking.
        for(int i=0; i<spectra.size()-1; i++){
        	msnA = spectra.get(i);
        	ionsA = getValidIons(msnA);
        	for(int j=i+1; j<spectra.size(); j++){
            	msnB = spectra.get(j);
            	ionsB = getValidIons(msnB);
        		if(ionsA == null || ionsB == null) continue;
        		
                //2つのmsnに共通するmassと各基準ピークのmassを持つイオンをionsWorkingにセットする
        		setSharedAndStrongestIonsByMass(msnA, msnB);
        		
        		Correlation cor = null;
        		if(corType == Correlation.TYPE_PEARSON){
        			cor = correlationPearson(msnA.ionsWorking, msnB.ionsWorking);
        		}else if(corType == Correlation.TYPE_COS){
        			cor = correlationCos(msnA.ionsWorking, msnB.ionsWorking);
        		}
        		// Labels record each spectrum's index in peak.spectra.
        		msnA.label = i + "";
        		msnB.label = j + "";
		        cor.value = cor.getCoefficient();
		        // Only positive coefficients become edges, so anti-correlated pairs and NaN
		        // results never join a cluster.
		        if(cor.value > 0){
		        	graph.addEdge(msnA, msnB, cor);
		        }
            }
        }
        
        if(graph.edges.size() == 0){
        	peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_NO_OTHER_VALID_MSNS;
			return;
        }
        
        // Candidate thresholds are the edge values themselves, in the order
        // Graph.getValueArraySorted returns them.
        Double[] sortedValues = Graph.getValueArraySorted(graph.edges, false);
        
        HashSet<HashSet<AEdge>> edgeSets = null;
        HashSet<HashSet<AEdge>> largestSets;
        HashSet<HashSet<AEdge>> largestSetsByNode;
        
        double ratio = 0;
		double thFinal = 0;
		// Coverage at each threshold is the number of nodes in any cluster divided by the size of
		// graph.nodeToEdge. The first threshold whose coverage exceeds limitRatioSubGraphs is
		// kept; e.g. with 5 entries and a limit of 0.5, clusters covering 3 nodes (0.6) stop the
		// loop. If none qualifies, edgeSets holds the clusters of the last threshold tried.
		for(Double th:sortedValues){
			
			edgeSets = Graph.getSubGraphs(graph, th);
			
			HashSet<ANode> nodesAll = new HashSet<ANode>();
			HashSet<AEdge> edgesAll = new HashSet<AEdge>();
			for(HashSet<AEdge> edges:edgeSets){
				nodesAll.addAll(Graph.getNodes(edges));
				edgesAll.addAll(edges);
			}
			ratio = (double)nodesAll.size() / (double)graph.nodeToEdge.size();
			
			if(ratio > limitRatioSubGraphs){
				thFinal = th;
				break;
			}
			
		}
		
		if(edgeSets == null || edgeSets.size() == 0){
        	peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_NO_SUBGRAPHS;
        	return;
		}
		
		// With a single edge there is nothing to weigh, so the default stays even if it is not on
		// that edge.
		if(graph.edges.size() == 1){
        	peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_ONLY_ONE_CORRELATION;
        	return;
		}

		// First cluster holding the default spectrum; stays null if the default is in none.
		HashSet<AEdge> mySet = null;
		for(HashSet<AEdge> set:edgeSets){
			if(Graph.containsNode(baseMsn, set)){
				mySet = set;
				break;
			}
		}
		// Largest clusters are measured both by edge count and by node count, and belonging to
		// either kind keeps the default.
		largestSets = Graph.getLargestEdgeSet(edgeSets);
		largestSetsByNode = LogicGraph.getLargestEdgeSetByNodeSize(edgeSets);
		if(mySet != null
				&& (largestSets.contains(mySet) || largestSetsByNode.contains(mySet))){
			peak.baseMs2 = baseMsn;
			peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_OK;
			return;
		}
        
        //最大のサブグラフのエッジ数が1の場合は基準スペクトルを採用
        int edgeSizeOfLargestSet = 0;
        // Reads the edge count of whichever largest cluster iteration yields first.
        for(HashSet<AEdge> set:largestSets){
        	edgeSizeOfLargestSet = set.size();
        	break;
        }
        if(edgeSizeOfLargestSet == 1){
        	peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_LARGEST_SUBGRAPHS_SIZE_1;
        	return;			
        }
        
        //最大のサブグラフ群に含まれるノードを集める
        HashSet<ANode> nodesAll = new HashSet<ANode>();
        for(HashSet<AEdge> set:largestSets){
        	nodesAll.addAll(Graph.getNodes(set));
        }
        //最大勢力のなかでもっとも強い個体を求める
        MsnMS maxMsn = null;
        // maxInt starts at 0, so only a node with a positive rounded base peak can be chosen.
        // Nodes are MS2 spectra with non-empty ionsRounded, since only those formed edges.
        double maxInt = 0;
        for(ANode node:nodesAll){
        	MsnMS nowMsn = (MsnMS)node;
			Ion ion = getBasePeakIon(nowMsn.ionsRounded);
			if(maxInt < ion.intensity){
				maxInt = ion.intensity;
				maxMsn = nowMsn;
			}
        }
        //その基準ピークが基準スペクトルの基準ピークより十分低ければ基準スペクトルを採用
        if(getBasePeakIon(maxMsn.ionsRounded).intensity 
        		< factorRatioBasePeak * getBasePeakIon(baseMsn.ionsRounded).intensity){
            peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_WEAK_INTENSITY_LARGEST_SUBGRAPH;
        	return;			
        }
        
        //maxMSnとbasemsnが十分に似ているかどうか判定し、十分似ていればbasemsn、でなければmaxmsnを返す
        setSharedAndStrongestIonsByMass(baseMsn, maxMsn);
        Correlation cor = null;
        Correlation corShared = null;;
		if(corType == Correlation.TYPE_PEARSON){
			corShared = correlationPearson(baseMsn.ionsWorking, maxMsn.ionsWorking);
		}else if(corType == Correlation.TYPE_COS){
			corShared = correlationCos(baseMsn.ionsWorking, maxMsn.ionsWorking);
		}
		
		matcher.doCalc(corShared);
		
		if(matcher.isPassed()){
            peak.baseMs2 = baseMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_WITH_SIMILAR_MSN_IN_LARGEST_SUBGRAPH;
        	return;				
		}else{
			peak.baseMs2 = maxMsn;
        	peak.selectionStatusBaseMs2 = PeakMS.STATUS_SELECTION_MSN_NO_SIMILAR_MSN_IN_LARGEST_SUBGRAPH;
        	return;
		}
	
	}
	
	/**
	 * Returns the correlation and leaves the pass or fail verdict in matcher, which callers read
	 * through isPassed afterwards.
	 */
	public static Correlation isMatchCorrelation(
			MsnMS msnA, MsnMS msnB, int typeCorrelation, int typeIons, Matcher matcher){
		
		Correlation cor = getCorrelation(msnA, msnB, typeCorrelation, typeIons);
		matcher.doCalc(cor);
		
		return cor;
		
	}
	
	public static Correlation getCorrelation(
			MsnMS msnA, MsnMS msnB, int typeCorrelation, int typeIons){
		
		// Any typeIons value not listed keeps the raw ions. TYPE_IONS_ROUNDED_SHARED first
		// rebuilds both ionsWorking lists as a side effect. Returns null when either list is
		// missing or empty, or when typeCorrelation is neither Pearson nor cosine.
		ArrayList<Ion> ionsA = msnA.ions;
		ArrayList<Ion> ionsB = msnB.ions;
		
		if(typeIons == MsnMS.TYPE_IONS_AVERAGED){
			ionsA = msnA.ionsAveraged;
			ionsB = msnB.ionsAveraged;
		}else if(typeIons == MsnMS.TYPE_IONS_ROUNDED){
			ionsA = msnA.ionsRounded;
			ionsB = msnB.ionsRounded;
		}else if(typeIons == MsnMS.TYPE_IONS_WORKING){
			ionsA = msnA.ionsWorking;
			ionsB = msnB.ionsWorking;
		}else if(typeIons == MsnMS.TYPE_IONS_ROUNDED_SHARED){
			setSharedAndStrongestIonsByMass(msnA, msnB);
			ionsA = msnA.ionsWorking;
			ionsB = msnB.ionsWorking;
		}
		
		if(ionsA == null 
				|| ionsB == null 
				|| ionsA.size() == 0
				|| ionsB.size() == 0){
			return null;
		}
		
		Correlation cor = null;
		if(typeCorrelation == Correlation.TYPE_PEARSON){
			cor = correlationPearson(ionsA, ionsB);
		}else if(typeCorrelation == Correlation.TYPE_COS){
			cor = correlationCos(ionsA, ionsB);
		}
		
		return cor;
		
	}
	
	/**
	 * ベーススペクトルの上位イオンをprecursorとする次レベルのスペクトルをproductとして登録。
	 * @param baseMsn
	 * @param baseSpectra
	 * @param param
	 */
	public static void findTheBestMsnPeak2(
			MsnMS baseMsn, 
			ArrayList<MsnMS> baseSpectra,
			ParamAlign param){
		
		// Builds the child chain by searching baseSpectra instead of using existing links.
		// Next-level spectra whose precursor, rounded to a whole mass, equals one of the base's
		// strongest rounded ions are flagged precursorHit. For each matched mass, in ascending
		// order, the strongest such spectrum becomes a product of baseMsn and is searched in turn.
		// The top-ion limit comes from param for the next level; 0 or absent keeps all ions.
		if(baseMsn == null) return;
		int msLevel = 0;
		try {
			// A level such as "ms2" is parsed after its first two characters and raised by one; a
			// parse failure leaves 0 and ends the recursion. The level parse in the spectra loop
			// is unguarded, so every spectrum in baseSpectra needs a numeric level suffix.
			msLevel = Integer.parseInt(baseMsn.msLevel.substring(2)) + 1;
		} catch (Exception e) {
		}
		
		if(msLevel == 0) return;
		
		int numTopIons = 0;
		if(param.attachBestMsn_levelToTopIonNum.containsKey(msLevel)){
			numTopIons = param.attachBestMsn_levelToTopIonNum.get(msLevel);
		}
		
		ArrayList<Ion> ionsA = baseMsn.ionsRounded;
		
		if(baseMsn == null
    			|| ionsA == null 
    			|| ionsA.size() == 0){
    		return;
    	}
			
        ionsA = remainTopIons(ionsA, numTopIons);
	
		HashSet<Double> massesA = new HashSet<Double>();
		for(Ion ion:ionsA){
			massesA.add(ion.mass);
		}
		
		ArrayList<MsnMS> spectra = new ArrayList<MsnMS>();
		for(MsnMS msn:baseSpectra){
			int level = Integer.parseInt(msn.msLevel.substring(2));
			if(level == msLevel){
				spectra.add(msn);
			}
		}
		
		if(spectra.size() == 0) return;
		
		HashMap<Double, HashSet<MsnMS>> precursorToSpectra = new HashMap<Double, HashSet<MsnMS>>();
		for(MsnMS msnB:spectra){
			double precursor = round(msnB.precursorMass, 1);
			boolean foundPrecursor = false;
			for(Ion ion:ionsA){
				// Exact equality with a whole-number precursor, so a match needs the base's
				// rounded masses to be whole numbers as well.
				if(ion.mass == precursor){
					foundPrecursor = true;
					break;
				}
			}
			if(foundPrecursor){
				HashSet<MsnMS> tmp = new HashSet<MsnMS>();
				if(precursorToSpectra.containsKey(precursor)){
					tmp = precursorToSpectra.get(precursor);
				}
				tmp.add(msnB);
				precursorToSpectra.put(precursor, tmp);
				// Every matched spectrum keeps the flag, though only the strongest per mass enters
				// productMsn.
				msnB.precursorHit = true;
			}
		}
		
		// Existing products are dropped, so the chain reflects only this search.
		baseMsn.productMsn.clear();

		
		if(precursorToSpectra.size() > 0){
			Double[] sortedMasses = precursorToSpectra.keySet().toArray(new Double[0]);
			Arrays.sort(sortedMasses);
			for(Double mass:sortedMasses){
            	MsnMS base = getMostIntenseMsn(precursorToSpectra.get(mass));
            	if(base == null) continue;
            	baseMsn.productMsn.add(base);
            	
            	HashSet<Double> test = new HashSet<Double>();
            	test.add(mass);
            	for(Ion ion:base.ionsRounded){
            		test.add(ion.mass);
            	}
            	int initialSize = test.size();
            	test.removeAll(massesA);
            	int lastSize = test.size();
            	// The precursor mass is itself a top mass, so at least one entry is always
            	// removed; test ends empty exactly when every product ion mass is among the base's
            	// top masses. Example: top masses 100, 150, 200, precursor 150 and product ions
            	// 100 and 150 leave nothing, so an MS2 base's product is renamed with "/MS3
            	// partial" and marked isPartial.
            	int contained = initialSize - lastSize;
            	if(contained > 0){
            		if(test.size() < 1){
            			String className = base.className;
            			base.className = className + "/MS" + msLevel + " partial";
            			base.isPartial = true;
            		}
            	}
            }
		}
		
		// Recursion ends at a level with no spectra, no match or an unparsable level.
		for(MsnMS msn:baseMsn.productMsn){
			findTheBestMsnPeak2(msn, baseSpectra, param);
		}
		
	}
	
	/**
	 * ベーススペクトルの上位イオンをprecursorとする次レベルのスペクトルをproductとして登録。
	 * @param baseMsn
	 * @param baseSpectra
	 * @param levelToTopIonNum
	 */
	public static void findTheBestMsnPeak2(
			MsnMS baseMsn, 
			ArrayList<MsnMS> baseSpectra,
			HashMap<Integer, Integer> levelToTopIonNum){
		
		// Same search as the overload above, with the top-ion limit taken from levelToTopIonNum.
		// It also rebuilds baseMsn.ionsWorking from raw ions, keeping those above 1% of the raw
		// base peak and at most the 30 strongest, sorted by mass when trimmed.
		if(baseMsn == null) return;
		int msLevel = 0;
		try {
			msLevel = Integer.parseInt(baseMsn.msLevel.substring(2)) + 1;
		} catch (Exception e) {
		}
		
		if(msLevel == 0) return;
		
		int numTopIons = 0;
		if(levelToTopIonNum.containsKey(msLevel)){
			numTopIons = levelToTopIonNum.get(msLevel);
		}
		
		baseMsn.ionsWorking = removeWeakIonsRatio(baseMsn.ions, 0.01);
        baseMsn.ionsWorking = remainTopIons(baseMsn.ionsWorking, 30);
		
		ArrayList<Ion> ionsA = baseMsn.ionsRounded;
		
		if(baseMsn == null
    			|| ionsA == null 
    			|| ionsA.size() == 0){
    		return;
    	}
			
        ionsA = remainTopIons(ionsA, numTopIons);
	
		HashSet<Double> massesA = new HashSet<Double>();
		for(Ion ion:ionsA){
			massesA.add(ion.mass);
		}
		
		ArrayList<MsnMS> spectra = new ArrayList<MsnMS>();
		for(MsnMS msn:baseSpectra){
			int level = Integer.parseInt(msn.msLevel.substring(2));
			if(level == msLevel){
				spectra.add(msn);
			}
		}
		
		if(spectra.size() == 0) return;
		
		HashMap<Double, HashSet<MsnMS>> precursorToSpectra = new HashMap<Double, HashSet<MsnMS>>();
		for(MsnMS msnB:spectra){
			double precursor = round(msnB.precursorMass, 1);
			boolean foundPrecursor = false;
			for(Ion ion:ionsA){
				if(ion.mass == precursor){
					foundPrecursor = true;
					break;
				}
			}
			if(foundPrecursor){
				HashSet<MsnMS> tmp = new HashSet<MsnMS>();
				if(precursorToSpectra.containsKey(precursor)){
					tmp = precursorToSpectra.get(precursor);
				}
				tmp.add(msnB);
				precursorToSpectra.put(precursor, tmp);
				msnB.precursorHit = true;
			}
		}
		
		baseMsn.productMsn.clear();

		
		if(precursorToSpectra.size() > 0){
			Double[] sortedMasses = precursorToSpectra.keySet().toArray(new Double[0]);
			Arrays.sort(sortedMasses);
			for(Double mass:sortedMasses){
            	MsnMS base = getMostIntenseMsn(precursorToSpectra.get(mass));
            	if(base == null) continue;
            	baseMsn.productMsn.add(base);
            	
            	HashSet<Double> test = new HashSet<Double>();
            	test.add(mass);
            	for(Ion ion:base.ionsRounded){
            		test.add(ion.mass);
            	}
            	int initialSize = test.size();
            	test.removeAll(massesA);
            	int lastSize = test.size();
            	int contained = initialSize - lastSize;
            	if(contained > 0){
            		if(test.size() < 1){
            			String className = base.className;
            			base.className = className + "/MS" + msLevel + " partial";
            			base.isPartial = true;
            		}
            	}
            }
		}
		
		for(MsnMS msn:baseMsn.productMsn){
			findTheBestMsnPeak2(msn, baseSpectra, levelToTopIonNum);
		}
		
	}
	
	/**
	 * ベーススペクトルのproductMsnのうち、precursorがベーススペクトルの上位イオンに一致するものに
	 * precursorHitを立て、再帰的に処理する。
	 * @param baseMsn
	 * @param levelToTopIonNum
	 */
	public static void findTheBestMsnPeak(MsnMS baseMsn, HashMap<Integer, Integer> levelToTopIonNum){
		
		// Walks the links from setPrecursorAndProductMsns instead of searching. Products whose
		// precursor, rounded to a whole mass, equals one of baseMsn's strongest rounded ions get
		// precursorHit, and the method recurses into each flagged product. productMsn is left
		// unchanged, so unflagged children stay linked but are not printed. The top-ion limit is
		// looked up for the child level.
		if(baseMsn == null) return;
		int msLevel = 0;
		try {
			msLevel = Integer.parseInt(baseMsn.msLevel.substring(2)) + 1;
		} catch (Exception e) {
		}
		
		if(msLevel == 0) return;
		
		int numTopIons = 0;
		if(levelToTopIonNum.containsKey(msLevel)){
			numTopIons = levelToTopIonNum.get(msLevel);
		}
		
		ArrayList<MsnMS> spectra = baseMsn.productMsn;
		// A spectrum without children ends the recursion before its ionsWorking is rebuilt.
		if(spectra.size() == 0) return;
		
		// The matching below uses ionsRounded; these working ions serve the writers when a filter
		// selects TYPE_IONS_WORKING.
		baseMsn.ionsWorking = removeWeakIonsRatio(baseMsn.ions, 0.01);
        baseMsn.ionsWorking = remainTopIons(baseMsn.ionsWorking, 30);
		
		ArrayList<Ion> ionsA = baseMsn.ionsRounded;
		
		if(baseMsn == null
    			|| ionsA == null 
    			|| ionsA.size() == 0){
    		return;
    	}
			
		if(spectra.size() == 0) return;
		// A single child is accepted without checking its precursor, so the chain always continues
		// through an only child.
		if(spectra.size() == 1){
			MsnMS msn = spectra.get(0);
			msn.precursorHit = true;
			findTheBestMsnPeak(msn, levelToTopIonNum);
			return;			
		}
		
        ionsA = remainTopIons(ionsA, numTopIons);
        
		HashSet<Double> massesA = new HashSet<Double>();
		for(Ion ion:ionsA){
			massesA.add(ion.mass);
		}
		
		HashMap<Double, HashSet<MsnMS>> precursorToSpectra = new HashMap<Double, HashSet<MsnMS>>();
		for(int j=0;j<spectra.size();j++){
			MsnMS msnB = spectra.get(j);
			double precursor = round(msnB.precursorMass, 1);
			boolean foundPrecursor = false;
			for(Ion ion:ionsA){
				// Exact equality with the whole-number precursor, as in findTheBestMsnPeak2.
				if(ion.mass == precursor){
					foundPrecursor = true;
					break;
				}
			}
			if(foundPrecursor){
				HashSet<MsnMS> tmp = new HashSet<MsnMS>();
				if(precursorToSpectra.containsKey(precursor)){
					tmp = precursorToSpectra.get(precursor);
				}
				tmp.add(msnB);
				precursorToSpectra.put(precursor, tmp);
                msnB.precursorHit = true;
			}
		}
		
		if(precursorToSpectra.size() > 0){
			Double[] sortedMasses = precursorToSpectra.keySet().toArray(new Double[0]);
			Arrays.sort(sortedMasses);
			for(Double mass:sortedMasses){
            	// Grouping serves only the partial check: the strongest child per precursor mass
            	// may get the partial suffix and isPartial, while every flagged child is still
            	// visited below.
            	MsnMS base = getMostIntenseMsn(precursorToSpectra.get(mass));
            	if(base == null) continue;
            	
            	HashSet<Double> test = new HashSet<Double>();
            	test.add(mass);
            	for(Ion ion:base.ionsRounded){
            		test.add(ion.mass);
            	}
            	int initialSize = test.size();
            	test.removeAll(massesA);
            	int lastSize = test.size();
            	int contained = initialSize - lastSize;
            	if(contained > 0){
            		if(test.size() < 1){
            			String className = base.className;
            			base.className = className + "/MS" + msLevel + " partial";
            			base.isPartial = true;
            		}
            	}
            }
		}
		
		for(MsnMS msn:spectra){
	        if(msn.precursorHit){
				findTheBestMsnPeak(msn, levelToTopIonNum);	
	        }	
		}
		
	}
	
	/**
	 * Fills peak.baseMs3s with one MS3 per precursor mass, in ascending mass order. Candidates are
	 * MS3 spectra with cleaned ions whose whole-mass precursor equals one of baseMs2's numTopIons
	 * strongest rounded ions; they are grouped by that mass and the strongest in each group is
	 * taken. Unlike the chain searches it sets neither precursorHit nor isPartial, and only the
	 * className gets "/MS3 partial" under the same test. baseMs2 must be non-null.
	 */
	public static void findTheBestMs3Peak(PeakMS peak, MsnMS baseMs2, int numTopIons){
		
		ArrayList<MsnMS> spectra = peak.spectra;
		peak.baseMs3s.clear();
		
		ArrayList<Ion> ionsA = baseMs2.ionsRounded;
    	if(baseMs2 == null
    			|| ionsA == null 
    			|| ionsA.size() == 0){
    		return;
    	}
			
        ArrayList<MsnMS> ms3spectra = new ArrayList<MsnMS>();
        for(MsnMS msn:spectra){
        	if(msn.msLevel.equals("ms3") == false) continue;
        	if(msn == baseMs2) continue;
        	if(msn.ionsRounded == null || msn.ionsRounded.size() <= 0) continue;
        	ms3spectra.add(msn);
        }
		if(ms3spectra.size() == 0) return;
		
		int numMs3Child = ms3spectra.size();
		
        ionsA = remainTopIons(ionsA, numTopIons);
	
		HashSet<Double> massesA = new HashSet<Double>();
		for(Ion ion:ionsA){
			massesA.add(ion.mass);
		}
			
		//ms3について、precursorに応じてグループに分け、グループ内で基準ピーク強度が最も高いものを選出
		
		//precursorの大きさ順に処理する
		HashMap<Double, HashSet<MsnMS>> precursorToSpectra = new HashMap<Double, HashSet<MsnMS>>();
		for(int j=0;j<ms3spectra.size();j++){
			MsnMS msnB = ms3spectra.get(j);
			double precursor = round(msnB.precursorMass, 1);
			boolean foundPrecursor = false;
			for(Ion ion:ionsA){
				if(ion.mass == precursor){
					foundPrecursor = true;
					break;
				}
			}
			if(foundPrecursor){
				HashSet<MsnMS> tmp = new HashSet<MsnMS>();
				if(precursorToSpectra.containsKey(precursor)){
					tmp = precursorToSpectra.get(precursor);
				}
				tmp.add(msnB);
				precursorToSpectra.put(precursor, tmp);
			}
		}
		
		if(precursorToSpectra.size() > 0){
			Double[] sortedMasses = precursorToSpectra.keySet().toArray(new Double[0]);
			Arrays.sort(sortedMasses);
			for(Double mass:sortedMasses){
				MsnMS base = getMostIntenseMsn(precursorToSpectra.get(mass));
				peak.baseMs3s.add(base);
				
				HashSet<Double> test = new HashSet<Double>();
				test.add(mass);
				for(Ion ion:base.ionsRounded){
					test.add(ion.mass);
				}
				int initialSize = test.size();
				test.removeAll(massesA);
				int lastSize = test.size();
            	int contained = initialSize - lastSize;
            	if(contained > 0){
            		if(test.size() < 1){
            			String className = base.className;
            			base.className = className + "/MS3 partial";
            		}
            	}
			}
		}
		
	}
	 
    /**
     * 各行の1列目をキー、2列目のパスのFileを値とするマップを返す
     * @param inFile
     * @return
     */
    public static HashMap<String, File> getSampleFiles(File inFile){
    	// Reads a tab-separated list, skipping blank lines and lines that start with # or // after
    	// trimming. Every other line needs at least two fields, and a later line with the same key
    	// replaces the earlier file. On a read error the entries read so far are returned.
    	BufferedReader in = null;
    	String s = "";
    	String[] line;
    	HashMap<String, File> ret = new HashMap<String, File>();
        try{
        	in = new BufferedReader(new FileReader(inFile));
            //１行ずつ読み込んで、マップに登録する。
            while ((s = in.readLine()) != null){
            	if(s.trim().startsWith("#") 
            			|| s.trim().startsWith("//") 
            			|| s.trim().equals("")) continue;
            	line = s.split("\t");
            	ret.put(line[0], new File(line[1]));
            }
    	} catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
        	try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
    }
	
	/**
	 * For each peak with a baseMs2, writes a ">>id, rt, mass, intensity" line and then its
	 * spectrum chain, tab-separated in the layout loadMsnData reads. Spectrum headers carry the
	 * filter's msType in the fourth column and className in the fifth. The file is overwritten; an
	 * IOException is printed and output stops where it was.
	 */
	public static void saveMsnDataBest(ArrayList<PeakMS> peaks, File outFile, HashMap<Integer, MsnFilter> filters){
		
		PrintWriter out = null;
		
		try {
			
			out = new PrintWriter(new FileWriter(outFile));
			MsnMS ms2;
			
			for(PeakMS peak:peaks){
				ms2 = peak.baseMs2;
				if(ms2 == null) continue;
				
				out.println(">>" + peak.id + "\t" + peak.rt + "\t" + peak.mass + "\t" + peak.intensity);
				out.print(getPrintMsnStringRec(ms2, filters));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out != null) out.close();
		}

	}
	
	public static void saveMsnDataBestAsTogoMd(ArrayList<PeakMS> peaks, int peakNum, File outFile, HashMap<Integer, MsnFilter> filters){
		
		// The zero-fill width comes from peakNum via LogicPeakEditor; every peak.id must parse as
		// an int.
		int digit = LogicPeakEditor.getZerofillDigitAuto(peakNum);
		
		PrintWriter out = null;
		
		try {
			
			out = new PrintWriter(new FileWriter(outFile));
			MsnMS ms2;
			
			for(PeakMS peak:peaks){
				ms2 = peak.baseMs2;
				if(ms2 == null) continue;
				
				int idInt = Integer.parseInt(peak.id);
				String pid = LogicPeakEditor.getZerofilledPeakId(idInt, digit);
				
				String outStr = getPrintMsnStringTogoRec(ms2, pid, filters);
				
				out.print(outStr);

			}

			
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(out != null) out.close();
		}

	}
	
	/**
	 * Formats the lowest and highest mass of the selected list, each rounded to a whole mass; e.g.
	 * 101.26 and 250.7 give "101.0-251.0". upper == 0 marks the first ion, and an empty list gives
	 * "0.0-0.0".
	 */
	private static String getPrintMassRangeString(MsnMS msn, int typeIons){
		ArrayList<Ion> ions = null;
		
		if(typeIons == MsnMS.TYPE_IONS_RAW){
			ions = msn.ions;
		}else if(typeIons == MsnMS.TYPE_IONS_AVERAGED){
			ions = msn.ionsAveraged;
		}else if(typeIons == MsnMS.TYPE_IONS_ROUNDED){
			ions = msn.ionsRounded;
		}else if(typeIons == MsnMS.TYPE_IONS_WORKING){
			ions = msn.ionsWorking;
		}
		
		double lower = 0;
		double upper = 0;
		for(Ion ion:ions){
			double now = ion.mass;
			if(upper == 0){
				lower = now;
				upper = now;
			}
			if(now < lower){
				lower = now;
			}
			if(upper < now){
				upper = now;
			}
		}
		
		lower = round(lower, 1);
		upper = round(upper, 1);
		
		String ret = lower + "-" + upper;
		
		return ret;
	}
	
	/**
	 * Header ">level, rt, precursor, className" plus the ion lines, without the filter column the
	 * recursive writer adds.
	 */
	private static String getPrintMsnString(MsnMS msn, int typeIons){
		String ret = "";
		String sep = System.getProperty("line.separator");
		ret += (">" + msn.msLevel + "\t" + msn.rt + "\t" + msn.precursorMass + "\t" + msn.className + sep);
		ret += getPrintMsnStringOnlyIons(msn, typeIons);
		return ret;
	}
	
	/**
	 * msnとそのproductMsnを再帰的に出力用文字列にする
	 * @param msn
	 * @param filters
	 * @return
	 */
	private static String getPrintMsnStringRec(MsnMS msn, HashMap<Integer, MsnFilter> filters){
		
		// Prints msn and then, depth first, each child that has precursorHit; an unflagged
		// spectrum cuts off its whole branch. The ion list type comes from the level's filter and
		// falls back to 0 without one. A spectrum whose list is empty gets no header, but its
		// children are still visited.
		if(msn.precursorHit == false) return "";
		
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		MsnFilter filter = MsnFilter.getFilter(msn.getMsLevelAsInteger(), filters);
		int ionsType = 0;
		if(filter != null){
			ionsType = filter.msnIonType;
		}
		String ret4 = getPrintMsnStringOnlyIons(msn, ionsType);
		if(ret4.equals("") == false){
			String fl = (filter != null) ? filter.msType : "";
			String str = ">" + msn.msLevel + "\t" + msn.rt + "\t" + msn.precursorMass + "\t" + fl + "\t" + msn.className;
			ret += (str + sep);
			ret += (ret4);	
		}
		
		for(MsnMS msn2:msn.productMsn){
			if(msn2.precursorHit){
				String ret2 = getPrintMsnStringRec(msn2, filters);
				if(ret2.equals("") == false){
					ret += (ret2);
				}
			}
		}
		
		return ret;
		
	}
	
	/**
	 * togoMD用の出力
	 * @param msn
	 * @param pid
	 * @param filters
	 * @return
	 */
	private static String getPrintMsnStringTogoRec(MsnMS msn, String pid, HashMap<Integer, MsnFilter> filters){
		
		// TogoMD layout: a header ">pid, level label, msType, polarity, record mode, collision,
		// mass range" followed by the ions. A level without a filter prints nothing for that
		// spectrum, but its flagged children are still visited.
		if(msn.precursorHit == false) return "";
		
		MsnFilter filter = MsnFilter.getFilter(msn.getMsLevelAsInteger(), filters);
		
		String ret = "";
		String sep = System.getProperty("line.separator");

		String strIons = (filter == null) ? "" : getPrintMsnStringOnlyIons(msn, filter.msnIonType);
		if(strIons.equals("") == false){
			
			String head = "";
			head += (">" + pid);
			head += ("\t" + msn.getMsLevelWithForTogoMdMsnList());
			head += ("\t" + filter.msType);
			head += ("\t" + filter.polarity);
			head += ("\t" + filter.massRecordMode);
			head += ("\t" + filter.collision);
			head += ("\t" + getPrintMassRangeString(msn, filter.msnIonType));
			
			ret += (head + sep);
			ret += (strIons);	
		}
		
		for(MsnMS msn2:msn.productMsn){
			if(msn2.precursorHit){
				String ret2 = getPrintMsnStringTogoRec(msn2, pid, filters);
				if(ret2.equals("") == false){
					ret += (ret2);
				}
			}
		}
		
		return ret;
		
	}
	
	/**
	 * Picks the list by typeIons and prints one line per ion; an empty list gives the empty string
	 * that callers read as nothing to print.
	 */
	private static String getPrintMsnStringOnlyIons(MsnMS msn, int typeIons){
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ArrayList<Ion> ions = null;
		
		if(typeIons == MsnMS.TYPE_IONS_RAW){
			ions = msn.ions;
		}else if(typeIons == MsnMS.TYPE_IONS_AVERAGED){
			ions = msn.ionsAveraged;
		}else if(typeIons == MsnMS.TYPE_IONS_ROUNDED){
			ions = msn.ionsRounded;
		}else if(typeIons == MsnMS.TYPE_IONS_WORKING){
			ions = msn.ionsWorking;
		}
		
		for(Ion ion:ions){
			ret += (ion.getPrintString() + sep);
		}
		
		return ret;
		
	}
	
	/**
	 * Parses line by line. ">>" starts a peak (id after the marker, rt, mass, intensity), ">"
	 * starts a spectrum of the current peak (level after the marker, rt, precursor, optional
	 * msType), and any other line is a mass and intensity for the current spectrum. A spectrum
	 * line must follow a peak line and an ion line must follow a spectrum line. Blank lines are
	 * read as ion lines, so the file must have none. A missing file prints its name and yields an
	 * empty list; an IOException discards everything read.
	 */
	public static ArrayList<PeakMS> loadMsnData(File inFile){
		
		if(inFile == null || inFile.exists() == false){
			System.out.println(inFile);
			return new ArrayList<PeakMS>();
		}
		
		ArrayList<PeakMS> peaks = new ArrayList<PeakMS>();
		
    	BufferedReader in = null;
    	String s = "";
    	String[] line;
        try{
        	in = new BufferedReader(new FileReader(inFile));
        	PeakMS peak = null;
        	MsnMS msn = null;
        	Ion ion = null;
            while ((s = in.readLine()) != null){
            	
            	line = s.split("\t");
            	
            	// Tested before ">", since a peak line also starts with ">".
            	if(s.startsWith(">>")){
            		peak = new PeakMS();
            		peak.id = line[0].substring(2);
            		peak.rt = Double.parseDouble(line[1]);
            		peak.mass = Double.parseDouble(line[2]);
            		peak.intensity = Double.parseDouble(line[3]);
            		peaks.add(peak);
            		continue;
            	}
            	
            	if(s.startsWith(">")){
            		msn = new MsnMS();
            		msn.msLevel = line[0].substring(1);
            		msn.rt = Double.parseDouble(line[1]);
            		msn.precursorMass = Double.parseDouble(line[2]);
            		if(line.length > 3){
            			msn.msType = line[3];
            		}
            		peak.spectra.add(msn);
            		continue;
            	}
            	
            	ion = new Ion();
            	ion.mass = Double.parseDouble(line[0]);
            	ion.intensity = Double.parseDouble(line[1]);
            	msn.ions.add(ion);
            	
            }
    	} catch (FileNotFoundException e) {
            e.printStackTrace();
            peaks.clear();
        } catch (IOException e) {
            e.printStackTrace();
            peaks.clear();
        } finally {
        	try {
				if(in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		return peaks;
	}
	
	/**
	 * ベースMS2と類似するスペクトルのイオンを丸めた質量ごとにまとめ、
	 * ベースMS2のionsAveragedにセットする
	 * @param peak
	 * @param type 相関係数の種類
	 * @param matcher pass条件のmatcher
	 */
	public static void getAveragedMassData(PeakMS peak, int type, Matcher matcher){
		
		// Merges baseMs2 with every other spectrum of the peak, of any level, that the matcher
		// passes against it on shared plus base-peak ions. Raw ions of these spectra are grouped
		// by whole mass, and each group becomes one ion at the mean mass with the summed
		// intensity; e.g. 150.2 at 10 and 150.4 at 30 become 150.3 at 40. The mass-sorted result
		// replaces baseMs2.ionsAveraged, and ionsWorking of each compared pair is overwritten.
		if(peak.baseMs2 == null){
			return;
		}
		
		HashSet<MsnMS> goodSpectra = new HashSet<MsnMS>();
		goodSpectra.add(peak.baseMs2);
		for(MsnMS msn:peak.spectra){
			
			if(msn == peak.baseMs2){
				continue;
			}
			
			if(peak.baseMs2.ionsRounded.size() == 0
					|| msn.ionsRounded.size() == 0
					|| peak.baseMs2.ionsRounded == null
					|| msn.ionsRounded == null){
				continue;
			}
			
			setSharedAndStrongestIonsByMass(peak.baseMs2, msn);

			Correlation cor = null;
			if(type == Correlation.TYPE_PEARSON){
				cor = correlationPearson(peak.baseMs2.ionsWorking, msn.ionsWorking);
			}else if(type == Correlation.TYPE_COS){
				cor = correlationCos(peak.baseMs2.ionsWorking, msn.ionsWorking);
			}
			matcher.doCalc(cor);
			
			if(matcher.isPassed()){
				goodSpectra.add(msn);
			}
			
		}
		
		HashMap<Double, HashSet<Ion>> massToIons = new HashMap<Double, HashSet<Ion>>();
		for(MsnMS msn:goodSpectra){
			for(Ion ion:msn.ions){
				double mass = round(ion.mass, 1);//丸めた質量が同じイオンを1つのグループにまとめる
				HashSet<Ion> tmp = new HashSet<Ion>();
				if(massToIons.containsKey(mass)){
					tmp = massToIons.get(mass);
				}
				tmp.add(ion);
				massToIons.put(mass, tmp);
			}
		}
		
		HashSet<Ion> newIons = new HashSet<Ion>();
		for(Double mass:massToIons.keySet()){
			double aveMass = 0;
			double sum = 0;
			for(Ion ion:massToIons.get(mass)){
				aveMass += ion.mass;
				sum += ion.intensity;
			}
			aveMass = aveMass / (double)massToIons.get(mass).size();
			Ion ion = new Ion();
			ion.mass = aveMass;
			ion.intensity = sum;
			newIons.add(ion);
		}
		
		Ion[] array = newIons.toArray(new Ion[0]);
	    
	    //並び替え
	    Arrays.sort(array, new Comparator<Ion>(){
	    	public int compare(Ion o1, Ion o2) {
	    		double a = o1.mass, b = o2.mass;
	    		if( a < b ) return -1;
	    		if( a > b ) return 1;
	    		return 0;
	    	}
	    });
		
		ArrayList<Ion> ret = new ArrayList<Ion>();
		for(Ion ion:array){
			ret.add(ion);
		}
		
		peak.baseMs2.ionsAveraged = ret;
		
	}
	
    /**
     * Returns new Ion objects in ascending mass order, one per rounded mass with summed intensity;
     * the input list is not changed.
     */
    public static ArrayList<Ion> getRoundedIons(ArrayList<Ion> ions, int roundDecimal){

    	ArrayList<Ion> ret = new ArrayList<Ion>();
    	
		HashMap<Double, Double> roundedIons = new HashMap<Double, Double>();
    	for(Ion ion:ions){
    		double roundedMass = round(ion.mass, roundDecimal);
			double intensitySum = 0;
			if(roundedIons.containsKey(roundedMass)){
				intensitySum = roundedIons.get(roundedMass);
			}
			intensitySum += ion.intensity;
			roundedIons.put(roundedMass, intensitySum);
    	}
    	
		Double[] sortedMasses = roundedIons.keySet().toArray(new Double[0]);
		Arrays.sort(sortedMasses);
		for(Double mass:sortedMasses){
			Ion ion = new Ion();
			ion.mass = mass;
			ion.intensity = roundedIons.get(mass);
			ret.add(ion);
		}
    	
    	return ret;
    	
    }
    
    /**
     * Example at roundDecimal 1: precursor 301.14 rounds to 301, so an ion at 301.2 (also 301) is
     * removed and one at 302.0 kept. A NaN precursor stays NaN and removes nothing.
     */
    public static ArrayList<Ion> removePrecursorIon(
    		ArrayList<Ion> ions,
    		double precursorMass,
    		int roundDecimal
    		){
    	
    	ArrayList<Ion> ret = new ArrayList<Ion>();
    	
    	double roundPrecursorMass = round(precursorMass, roundDecimal);
    	ArrayList<Ion> removeIons = new ArrayList<Ion>();
    	for(Ion ion:ions){
    		if(round(ion.mass, roundDecimal) == roundPrecursorMass){
    			removeIons.add(ion);
    		}
    	}
    	
    	ret.addAll(ions);
    	ret.removeAll(removeIons);
    	
    	return ret;
		
	}
    
    
	/**
	 * 空のIons配列を返す場合がある
	 * @param ions
	 * @param cutoffValue
	 * @return
	 */
	public static ArrayList<Ion> removeWeakIonsAbsolute(ArrayList<Ion> ions, double cutoffValue){
	
		// Keeps ions strictly above cutoffValue in input order; an ion exactly at the cutoff is
		// dropped.
		ArrayList<Ion> ret = new ArrayList<Ion>();
		
		for(Ion ion:ions){
			if(cutoffValue < ion.intensity){
				ret.add(ion);
			}
        }
		
		return ret;
	}
	
	/**
	 * thresholdより小さい最大ピークをもつ場合は空リストを返す
	 * @param ions
	 * @param threshold
	 * @return
	 */
	public static ArrayList<Ion> filterByMinBasePeakIntensity(ArrayList<Ion> ions, double threshold){
		
		// Returns the same list object when it passes, not a copy. An empty list, or a strongest
		// ion below threshold, gives a new empty list; a base peak exactly at threshold passes.
		ArrayList<Ion> ret = new ArrayList<Ion>();

		Ion basePeakIon = LogicMsnSelect.getBasePeakIon(ions);
		if(basePeakIon == null) return ret;
		if(basePeakIon.intensity < threshold) return ret;
		
		return ions;
		
	}
    
    /**
     * limit = base peak × cutoffRatio, and only ions strictly above it stay; base 1000 and ratio
     * 0.01 give 10, so an ion at 10 is dropped and one at 10.5 kept. An empty input is returned as
     * the same object.
     */
    public static ArrayList<Ion> removeWeakIonsRatio(ArrayList<Ion> ions, double cutoffRatio){
		
		ArrayList<Ion> ret = new ArrayList<Ion>();
		
		Ion basePeakIon = LogicMsnSelect.getBasePeakIon(ions);
		if(basePeakIon == null) return ions;
		double limit = basePeakIon.intensity * cutoffRatio;
	
		for(Ion ion:ions){
			if(limit < ion.intensity){
				ret.add(ion);
			}
        }
		
		return ret;
    	
    }
    
    
    /**
     * masses順にソートして返す。
     * @param ions
     * @param numTop
     * @return
     */
    public static ArrayList<Ion> remainTopIons(ArrayList<Ion> ions, int numTop){
    	
		// When the list is longer than numTop and numTop is positive, keeps the numTop strongest
		// reordered by mass; otherwise returns a copy in input order, so numTop 0 keeps
		// everything. Example: intensities 5, 9, 1, 7 at masses 100, 110, 120, 130 with numTop 2
		// give 110 and 130. The intensity sort is stable, so among equal intensities the earlier
		// ion wins the last place.
		ArrayList<Ion> ret = new ArrayList<Ion>();
		
		if(ions.size() > numTop && numTop > 0){
			int count = 0;
			for(Ion ion:getSortedIonsByIntensity(ions)){
				count++;
				if(count > numTop) break;
				ret.add(ion);
			}
		
			ret = LogicMsnSelect.toList(getSortedIonsByMass(ret));
			
		}else{
			for(Ion ion:ions){
				ret.add(ion);
			}
		}
		
		return ret;
	
    }
	
	private static<T> ArrayList<T> toList(T[] array){
		
		ArrayList<T> ret = new ArrayList<T>();
		
		for(T ion:array){
			ret.add(ion);
		}
		
		return ret;				
		
	}
	
	/**
	 * New array in ascending mass order; the list itself is untouched.
	 */
	public static Ion[] getSortedIonsByMass(ArrayList<Ion> ions){
		
	    Ion[] array = ions.toArray(new Ion[0]);
	    
	 // massでソートする
	    Arrays.sort(array, new Comparator<Ion>(){
	        public int compare(Ion o1,Ion o2){
	            double a = o1.mass, b = o2.mass;
	            if( a < b ) return -1;
	            if( a > b ) return 1;
	            return 0;
	        }
	    });
		
		return array;
				
	}
	
	/**
	 * New array in descending intensity; the object sort is stable, so equal intensities keep list
	 * order.
	 */
	public static Ion[] getSortedIonsByIntensity(ArrayList<Ion> ions){
		
	    Ion[] array = ions.toArray(new Ion[0]);
	    
	 // intensityの大きい順にソートする
	    Arrays.sort(array, new Comparator<Ion>(){
	        public int compare(Ion o1,Ion o2){
	            double a = o1.intensity, b = o2.intensity;
	            if( a > b ) return -1;
	            if( a < b ) return 1;
	            return 0;
	        }
	    });
		
		return array;
				
	}

    /**
     * The factor is 10^(dec-1), so dec 1 rounds to whole numbers and dec 2 to one decimal.
     * round(123.46, 2) computes (int)(1234.6 + 0.5) = 1235 and gives 123.5, while round(123.46, 1)
     * gives 123.0. The int cast truncates toward zero and clamps products beyond the int range;
     * NaN is returned unchanged.
     */
    public static double round(double value, int dec){
	    	
		if(Double.isNaN(value)) return value;
	
	    double ret = 0;
	    
	    double factor = Math.pow( 10, dec - 1 );
	    
	    ret = (int)( value * factor + 0.5 );
			
		ret = ret / factor;	
	
	    return ret;
	}    
    
	// Calc p value
	public static double pcalc(double t,int df){ 
	       // Upper-tail probability P(T > t) of Student's t distribution with df degrees of
	       // freedom, where b = df/(df+t²). A series in steps of two builds the distribution
	       // function, with an arctangent term when df is odd: df 2 gives 1/2 + t/(2√(2+t²)) and
	       // df 1 gives 1/2 + atan(t)/π. The method returns one minus that value, so the
	       // non-negative t from the correlations yields a one-sided p value.
	       double a,b,s,c,p;
	       double pi = 3.141592653589793;
	       b=df/(df+t*t);
	       c=df%2+2;
	       s=Math.sqrt(1-b);
	       if(t<0) s=-s;
	       for(p=0;c<=df;c+=2) {
	    	   p+=s;
	           s*=(c-1)*b/c;
	       }

	       double retp;
	       if((df&1) != 0)   
	           retp = 0.5+(p*Math.sqrt(b)+Math.atan(t/Math.sqrt(df)))/pi;
	       else
	           retp = (1.0+p)/2.0;

	       retp = 1.0 - retp;
	    	return retp;
	}
}
