/*
 * Loads detected peaks for the current analysis, marks each one valid or invalid by threshold
 * filters and by grouping near-identical peaks, and writes the peaks back or exports them as a
 * tab-separated check file and as MSn data. All methods work on the parameter and data holders
 * taken from the ManagerMain singleton, mainly the shared list data.autoRealPeakData. setData must
 * run first, because it fills that list and the scan and master data. After it, selectData sets
 * the valid flags and saveData persists them. overwriteCheckFileAllPeaks reads back valid flags
 * edited in a check file that outputCheckFileAllPeaks wrote earlier, matching each row to a peak
 * by its row number.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection;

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

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ExactMassCalc;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.LogicPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.CommonFileIO;
import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;
import jp.or.telvelio.sakurai.util.mzxmltool.MzXmlTool;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class LogicPeakSelection {
	
	private ParamMain paramMain = null;
	private ParamPeakSelection param = null;
	private DataPeakSelection data = null;
	
	/**
	 * Takes the holders once from the ManagerMain singleton; every later change to peaks or plot
	 * ranges goes into those objects, not into copies.
	 */
	public LogicPeakSelection() {
		ManagerMain manager = ManagerMain.getInstance();
		paramMain = manager.getParamMain();
		param = paramMain.paramPeakSelection;
		data = manager.getDataMain().dataPeakSelection;
	}
	
	/**
	 * Reads a check file in the layout written by outputCheckFileAllPeaks. Column 0 is the row
	 * number and column 7 is TRUE or FALSE, for example "3\t\t12.5\t301.1\t5000\tFALSE\t\tTRUE".
	 */
	public void overwriteCheckFileAllPeaks() {
        	HashMap<Integer,Boolean> idValid = getIdToValid(paramMain.extraFile, 7);
        	
        	// Renumbers the peaks 0..n-1 in list order so that ids match the row numbers of the
        	// check file; the list must be in the same order as when the file was written.
        	int count = 0;
        	for (ClassRealPeakData rp : data.autoRealPeakData) {
        		rp.setPeakId(count);
        		count++;
        	}
        	
        	// Peaks whose id has no row in the file keep their current flag.
        	for (ClassRealPeakData rp : data.autoRealPeakData) {
        		if (idValid.containsKey(rp.getPeakId())) {
        			rp.setValid( idValid.get(rp.getPeakId()) );
        		}
        	}
	}
	/**
	 * Builds a map from id (field 0) to flag (field col), skipping the first line as a header. A
	 * repeated id keeps its last row. Every data line needs at least col+1 tab-separated fields. A
	 * read error is printed, and the rows read so far are still returned.
	 */
	private HashMap<Integer,Boolean> getIdToValid(File file, int col) {
		HashMap<Integer,Boolean> idValid = new HashMap<Integer,Boolean>();
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			int count = 0;
			while ( (s = in.readLine())  != null ) {
				// count only marks the header line; after the first line it stays 1.
				if (count == 0) {
					count ++;
					continue;
				}
				
				String[] line = s.split("\t");
				int id = LogicMain.toI(line[0]);
				Boolean valid = LogicMain.toB(line[col]);
				idValid.put(id, valid);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return idValid;
	}

    /**
     * Writes product-scan data for each peak to FileName_AllMsnDataSelection in the output
     * directory. Without orgMainFile the ion map stays empty, so the file is created but holds no
     * blocks.
     */
    public void outputsnDataAllPeaks() {
        File outFile = new File(paramMain.outputDir + File.separator + StaticValues.FileName_AllMsnDataSelection);
        
        HashMap<Integer, Ion> ionIdToIon = new HashMap<Integer, Ion>();
        
        boolean isMsGetTest = false;
        if (paramMain.orgMainFile != null) {
            double[] margins = paramMain.getMarginsFindPrec();
            ArrayList<Scan> allScans = MzXmlTool.getAllScanDataFromMzXmlFile(paramMain.orgMainFile, 0, 0, 0, margins);
            
            // Numbers every ion of every MS1 scan in file order; peak ions are looked up by
            // getIonID against this running index.
            int index = 0;
            for (Scan sc : allScans) {
                if (sc.filter.msLevel == 1) {
                    for (Ion ion : sc.ions) {
                        ionIdToIon.put(index, ion);
                        index ++;
                    }
                }
            }
        } else {
            System.out.println("mzXML file not found.");
            System.out.println("Process with MSGet ms2.txt file.");
        }
        
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(outFile));
            int count = 0;
            
            for (ClassRealPeakData pg : data.autoRealPeakData) {
                // A set, so a product scan that several ions of one peak reach is written only
                // once.
                HashSet<Scan> msns = new HashSet<Scan>();
                for (ClassIons ion : pg.getOrgIons()) {
                    if (ionIdToIon.containsKey(ion.getIonID())) {
                        Ion ion2 = ionIdToIon.get(ion.getIonID());
                        // Exact double equality on rt, intensity and m/z; an id hit whose values
                        // differ at all adds no scans.
                        if ((ion.getRt() == ion2.scan.rt) && (ion.getIntensity() == ion2.intensity) && (ion.getMz() == ion2.mass)) {
                            if (ion2.productScan != null) {
                                LogicPeakEditor.getProductScansRecursive(msns, ion2.productScan);
                            }
                        }
                    }
                }
                
                if (msns.size() > 0) {
                    LogicPeakEditor.outputMsnDataOneMzXml(count, pg.getRt(), pg.getAveMz(), pg.getIntensity(), out, msns);
                }
                // Advances for every peak, even when nothing is written, so block numbers equal
                // the peak's row number in the check file.
                count ++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
	/**
	 * Writes a header and then one tab-separated row per peak. The fields are 0 row number, 2 rt,
	 * 3 exact mass, 4 intensity, 5 FALSE, 7 valid flag, 9 and 11 zero, 12 fwhm and 13 peak-top
	 * value; fields 1, 6, 8, 10 and 14 are empty.
	 */
	public void outputCheckFileAllPeaks() {
        File outFile = paramMain.massChroViewerCheckFileAllPeaks;
        PrintWriter out = null;
        try {
            out = new PrintWriter( new FileWriter( outFile ) );
            out.println( CheckFileRecord.getPrintStringHeader13cLevel() );
            int count = 0;
            
            for (ClassRealPeakData pg : data.autoRealPeakData) {
                // Mass comes from ExactMassCalc over the peak's original ions, using the peak
                // editor's minimum ion count.
                double mass = ExactMassCalc.getGoodIonMassesByMaxIonsInRange(paramMain.paramPeakEditor.exactMassCalc_minIonNum, pg.getOrgIons());
                // Width is the first value of peak-top row 2 minus that of row 1; the height is
                // the second value of row 0.
                double fwhm = pg.getPeakTops()[2][0] - pg.getPeakTops()[1][0];
                double peaktop = pg.getPeakTops()[0][1];
                
                String outStr = "";
                outStr += count;
                outStr += "\t";
                outStr += "\t" + pg.getRt();
                outStr += "\t" + mass;
                outStr += "\t" + pg.getIntensity();
                outStr += "\tFALSE";
                outStr += "\t";
                // "true"/"false" is upper-cased to TRUE/FALSE, which LogicMain.toB parses on
                // read-back.
                String valid = pg.isValid() + "";
                outStr += "\t" + valid.toUpperCase();
                outStr += "\t";
                outStr += "\t" + 0;
                outStr += "\t";
                outStr += "\t" + 0;
                outStr += "\t" + fwhm;
                outStr += "\t" + peaktop;
                outStr += "\t";
                
                out.println(outStr);
                
                count ++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
	
	public void setData() {
		getFileData();
	}
	
	public void saveData() {
		saveAnalysis();
	}
	
	/**
	 * The order matters: selectData first resets every peak to valid, so running the group pass
	 * before it would undo that pass.
	 */
	public void selectData() {
		selectData(data.autoRealPeakData, param, false);
		removeConstantPeaks2(data.autoRealPeakData, param);
	}
	
	/**
	 * Sorts the peaks by average m/z, links pairs within constantPpm and constantRt into groups,
	 * and then in each group of two or more invalidates weak peaks. It only ever clears flags and
	 * never sets a peak valid.
	 */
	public void removeConstantPeaks2(
			ArrayList<ClassRealPeakData> peaks,
			ParamPeakSelection param) {
		if (param.isRemoveConstantPeaks == false) {
			return;
		}
		double ppm = param.constantPpm;
		double rt = param.constantRt; 
		
		// The work is done on a sorted copy; the caller's list order is left as it was.
		ClassRealPeakData[] array = peaks.toArray(new ClassRealPeakData[0]);
		Arrays.sort(array, new Comparator<ClassRealPeakData>(){
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2){
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				if( a < b ) return -1;
				if( a > b ) return 1;
				return 0;
			}
		});
		
		//まずm/z,RTの近いピークをGroup化
		HashMap<ClassRealPeakData,Integer> peakToId = new HashMap<ClassRealPeakData,Integer>();
		HashMap<Integer,HashSet<ClassRealPeakData>> idToPeaks = new HashMap<Integer,HashSet<ClassRealPeakData>>();
		// The loop stops one short of the end because the last peak has no later partner; with
		// fewer than two peaks no group forms.
		for (int i=0; i<array.length-1; i++) {
			ClassRealPeakData peakI = array[i];
			double mzI = peakI.getAveMz();
			double rtI = peakI.getRt();
			
			// With constantOnlyValid, invalid peaks neither join groups nor end the inner scan.
			if (param.constantOnlyValid == true) {
				if (peakI.isValid() == false) continue;
			}
			
			for (int j=i+1; j<array.length; j++) {
				ClassRealPeakData peakJ = array[j];
				double mzJ = peakJ.getAveMz();
				double rtJ = peakJ.getRt();
				
				if (param.constantOnlyValid == true) {
					if (peakJ.isValid() == false) continue;
				}
				
				// Ppm is taken relative to peak I, for example 500.000 and 500.005 give
				// 0.005/500*1e6 = 10 ppm.
				double difMz = Math.abs( (mzI - mzJ) ) / mzI * 1000000;
				if (difMz > ppm) {
					// break rather than continue: the array is sorted ascending, so every later J
					// differs even more from I.
					break;
				}
				
				double difRt = Math.abs(rtI - rtJ);
				if (difRt > rt) {
					// A pair that is close in m/z but outside the RT window is skipped, yet the
					// scan goes on, since a later J may still fall inside the window.
					continue;
				}
				
				//ここまでくれば、とりあえず近傍
				int indexI = -1, indexJ = -1;
				if (peakToId.containsKey(peakI)) {
					indexI = peakToId.get(peakI);
				}
				if (peakToId.containsKey(peakJ)) {
					indexJ = peakToId.get(peakJ);
				}
				
				// A new group is keyed by the outer index i. Keys are created only at their own
				// outer index, so they never collide.
				if ( (indexI == -1) && (indexJ == -1) ) {
					//両方に存在しない場合
					peakToId.put(peakI, i);
					peakToId.put(peakJ, i);
					
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();
					set.add(peakI);
					set.add(peakJ);
					idToPeaks.put(i, set);
					
				} else if ( (indexI != -1) && (indexJ == -1) ) {
					//Iは存在していて、Jが存在しない場合
					peakToId.put(peakJ, indexI);
					
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexI);
					set.add(peakJ);
					idToPeaks.put(indexI, set);
					
				} else if ( (indexI == -1) && (indexJ != -1) ) {
					peakToId.put(peakI, indexJ);
					
					HashSet<ClassRealPeakData> set = idToPeaks.get(indexJ);
					set.add(peakI);
					idToPeaks.put(indexJ, set);
				} else if ( indexI != indexJ ) {
					//存在しているし、インデックスが異なる場合ー＞小さい方に統合
					int index = indexI, indexRem=indexJ;
					if (indexJ < indexI) {
						index = indexJ;
						indexRem = indexI;
					}
					HashSet<ClassRealPeakData> set = new HashSet<ClassRealPeakData>();
					HashSet<ClassRealPeakData> setI = idToPeaks.get(indexI);
					HashSet<ClassRealPeakData> setJ = idToPeaks.get(indexJ);
					if (setI != null) {
						set.addAll(setI);
					}
					if (setJ != null) {
						set.addAll(setJ);
					}
					
					for (ClassRealPeakData pd : set) {
						peakToId.put(pd, index);
					}
					idToPeaks.put(index, set);
					idToPeaks.remove(indexRem);
					
				} else {
					continue;
				}
			}
		}
		
		//同じGroupでの処理
		for (Integer id : idToPeaks.keySet()) {
			HashSet<ClassRealPeakData> set = idToPeaks.get(id);
			if (set.size() < 2) continue;
			
			ClassRealPeakData[] array2 = set.toArray(new ClassRealPeakData[0]);
			Arrays.sort(array2, new Comparator<ClassRealPeakData>(){
				public int compare(ClassRealPeakData o1, ClassRealPeakData o2){
					double a = o1.getIntensity();
					double b = o2.getIntensity();
					if( a < b ) return 1;
					if( a > b ) return -1;
					return 0;
				}
			});
			
			//同じGroup内における最大値を求める
			double max = 0; 
            for (ClassRealPeakData peak : array2) {
            	double now = peak.getIntensity();
            	if (max < now) {
            		max = now;
            	}
            }
            double limitValue = max * param.constantLimitRatio;
            
            int count = 0;
            for (ClassRealPeakData peak : array2) {
            	double now = peak.getIntensity();
            	// fittingScores[0][0] is the Pearson coefficient that selectData also tests.
            	double nowCor = peak.getFittingScores()[0][0];
            	
            	count ++;
            	// A constantLimitNum of zero or less turns off the cap on rank.
            	if ( (param.constantLimitNum > 0) && (param.constantLimitNum < count) ) {
            		peak.setValid(false);
            	}
            	if ( (now < limitValue) || (nowCor < param.constantLimitCor) ) {
            		peak.setValid(false);
            	}
            }
		}
	}
	
	/**
	 * A variant of the group pass that uses m/z only, with no RT window. It pre-filters to valid
	 * peaks and chains neighbours that are adjacent in m/z order into groups, then ranks each
	 * group the same way as removeConstantPeaks2.
	 */
	public void removeConstantPeaks(
			ArrayList<ClassRealPeakData> autoRealPeakData,
			ParamPeakSelection param) {
		if (param.isRemoveConstantPeaks == false) return;
		
		ClassRealPeakData[] array = autoRealPeakData.toArray(new ClassRealPeakData[0]);
		Arrays.sort(array, new Comparator<ClassRealPeakData>(){
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2){
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				if( a < b ) return -1;
				if( a > b ) return 1;
				return 0;
			}
		});
		
		//validでフィルタ済のListを作成
		ArrayList<ClassRealPeakData> tmpList = new ArrayList<ClassRealPeakData>();
		for (ClassRealPeakData rp : array) {
			if (rp.isValid() == true) {
				tmpList.add(rp);
			}
		}
		
		//まずm/z近似をグループ化処理
		//さらに、validの中でもGroupごとにさらに抽出をかける
		//グループごとにランクし、
		//最大値からのマージンが一定以下かつCorが一定値以上あるのみ残す
		HashMap<Integer,Integer> indexToId = new HashMap<Integer,Integer>();
		int groupId = -1;
		double nowAve = 0;
		double nowMember = 0;
		// Looks at each adjacent pair (i, i+1). When peak i is already grouped, the reference m/z
		// blends the group's running mean with peak i's m/z; otherwise it is peak i's m/z alone.
		for (int i=0; i<tmpList.size()-1; i++) {
			double nowMz = tmpList.get(i).getAveMz();
			double nextMz = tmpList.get(i+1).getAveMz();
			
			double ave = nowMz;
			if (indexToId.containsKey(i) ) {
				ave = (nowAve * nowMember + nowMz) / (nowMember+1);
			}

			// This check is strict (< constantPpm), while removeConstantPeaks2 breaks only when
			// the difference is > constantPpm.
			double dif = Math.abs( (ave - nextMz) ) / ave * 1000000;
			if (dif < param.constantPpm) {
				if (indexToId.containsKey(i)) {
					int id = indexToId.get(i);
					indexToId.put(i+1, id);
					nowAve = ave;
					nowMember ++;
				} else {
					// Peak i had no group, so a new one starts with both peaks. Peaks that never
					// have a close neighbour get no id and are never judged.
					groupId ++;
					indexToId.put(i, groupId);
					indexToId.put(i+1, groupId);
					nowAve = (nowMz + nextMz) / 2;
					nowMember = 2;
				}
			}
		}
		
		//ArrayListを再生成し、グループごとに行う
		HashMap<Integer,ArrayList<ClassRealPeakData>> idToArray = new HashMap<Integer,ArrayList<ClassRealPeakData>>();
		// HashMap iteration gives members in arbitrary order; this is harmless because each group
		// is re-sorted by intensity below.
		for (Integer i : indexToId.keySet()) {
			int gid = indexToId.get(i);
			ArrayList<ClassRealPeakData> tmp = new ArrayList<ClassRealPeakData>();
			if (idToArray.containsKey(gid)) {
				tmp = idToArray.get(gid);
			}
			tmp.add(tmpList.get(i));
			idToArray.put(gid, tmp);
		}
		
		for (Integer gid : idToArray.keySet()) {
			ArrayList<ClassRealPeakData> peaks = idToArray.get(gid);
			
			//同じmzID内で2つ未満の場合は評価は行わない
			if (peaks.size() < 2) continue;
			
			ClassRealPeakData[] array2 = peaks.toArray(new ClassRealPeakData[0]);
			Arrays.sort(array2, new Comparator<ClassRealPeakData>(){
				public int compare(ClassRealPeakData o1, ClassRealPeakData o2){
					double a = o1.getIntensity();
					double b = o2.getIntensity();
					if( a < b ) return 1;
					if( a > b ) return -1;
					return 0;
				}
			});
			
			//同じmzID内における最大にマークを付ける
			double max = 0; 
			ClassRealPeakData maxPeak = null; 
            for (ClassRealPeakData peak : array2) {
            	double now = peak.getIntensity();
            	if (max < now) {
            		max = now;
            		maxPeak = peak;
            	}
            }
            double limitValue = max * param.constantLimitRatio;
            
            int count = 0;
            for (ClassRealPeakData peak : array2) {
            	double now = peak.getIntensity();
            	double nowCor = peak.getFittingScores()[0][0];
            	
            	count ++;
            	if ( (param.constantLimitNum > 0) && (count > param.constantLimitNum) ) {
            		peak.setValid(false);
            	}
            	if ( (now < limitValue) || (nowCor < param.constantLimitCor) ) {
            		peak.setValid(false);
            	}
            }
		}
	}
	
	/**
	 * Resets each peak to valid, then applies the filters in a fixed order. The first filter that
	 * fails invalidates the peak and moves on to the next peak, so only one reason is printed,
	 * prefixed by the peak's 1-based position. Each filter is off when its parameter lies outside
	 * its stated range.
	 */
	public static void selectData(
			ArrayList<ClassRealPeakData> autoRealPeakData,
			ParamPeakSelection param, boolean showReason) {
		int count = 0;
		for (ClassRealPeakData d : autoRealPeakData) {
			d.setValid(true);
			
			int ionNo = d.getOrgIons().size();
			double rt = d.getRt();
			double aveMz = d.getAveMz();
			double intensity = d.getIntensity();
			double pearsonCC = d.getFittingScores()[0][0];
			double pearsonPval = d.getFittingScores()[0][1];
			double cosCC = d.getFittingScores()[1][0];
			double cosPval = d.getFittingScores()[1][1];
			double vRatio = ClassRealPeakData.getPeakIonValidRatio(d.getOrgIons());
			double nbDifPpm = ClassRealPeakData.getPeakIonNeighborDif(d.getOrgIons());
			double[] minMax = ClassRealPeakData.getIonIntensityMinMax(d.getOrgIons());
			double maxInt = minMax[1];
			// Ratio of the lowest to the highest ion intensity; it stays 0 when the highest is 0,
			// so the division never runs on zero.
			double ratio = 0;
			if (minMax[1] != 0) {
			    ratio = minMax[0] / minMax[1];
			}
			
			count ++;
			// A negative fMinIonNo turns this filter off.
			if ( (param.fMinIonNo >= 0) && (ionNo < param.fMinIonNo) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tIonNo\t" + ionNo);
				continue;
			}
			if ( (0 <= param.fMinInt) && (intensity < param.fMinInt) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tMinInt\t" + intensity);
				continue;
			}
			// Active only for fMinCor in [-1,1] and only for peaks with more than one neighbour
			// group. A coefficient of exactly -2.0 fails whatever the threshold.
			if ( (-1 <= param.fMinCor) && (param.fMinCor <= 1) && ( (pearsonCC < param.fMinCor) || (pearsonCC == -2.0) ) && (d.numNeighborGroup > 1) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tMinCor\t" + pearsonCC);
				continue;
			}
			if (0 <= param.fMaxPValue && param.fMaxPValue <= 100) {
				// Active for thresholds from 0 to 100; a p-value of exactly -1 always fails.
				if ( (param.fMaxPValue < pearsonPval) || (pearsonPval == -1) ) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tMaxPValue\t" + pearsonPval);
					continue;
				}
			}
			
			// Same rule for the cosine score, but with no neighbour-group condition.
			if ( (-1 <= param.fMinCorCos) && (param.fMinCorCos <= 1) && ( (cosCC < param.fMinCorCos) || (cosCC == -2.0) ) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tMinCorCos\t" + cosCC);
				continue;
			}
			if (0 <= param.fMaxPValueCos && param.fMaxPValueCos <= 100) {
				if ( (param.fMaxPValueCos < cosPval) || (cosPval == -1) ) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tMaxPValueCos\t" + cosPval);
					continue;
				}
			}
			
			// Both bounds must be non-negative with min < max, otherwise rt is not checked. For
			// example, with 5..30 a peak at rt 31 is invalidated.
			if ( (0 <= param.fMinRt) && (0 <= param.fMaxRt) && (param.fMinRt < param.fMaxRt) ) {
				if ( (rt < param.fMinRt) || (param.fMaxRt < rt) ) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tRt\t" + rt);
					continue;
				}
			}
			if ( (0 <= param.fMinMz) && (0 <= param.fMaxMz) && (param.fMinMz < param.fMaxMz) ) {
				if ( (aveMz < param.fMinMz) || (param.fMaxMz < aveMz) ) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tMz\t" + aveMz);
					continue;
				}
			}
			
			// Active for thresholds in (0,1]; vRatio is the peak's valid-ion ratio as computed by
			// ClassRealPeakData.
			if ( (0 < param.fMinIonValidRatio) && (param.fMinIonValidRatio <= 1) ) {
				if ( vRatio < param.fMinIonValidRatio) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tVRatio\t" + vRatio);
					continue;
				}
			}
			
			// Only enabled for a positive fMaxNeighborDifPpm.
			if ( (0 < param.fMaxNeighborDifPpm) && (param.fMaxNeighborDifPpm < nbDifPpm) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tNBDifPpm\t" + nbDifPpm);
				continue;
			}
			
			if ( (0 < param.minPeakTopHeight) && (maxInt < param.minPeakTopHeight) ) {
				d.setValid(false);
				if (showReason == true) System.out.println(count + "\tPeakTopHeight\t" + maxInt);
				continue;
			}
			
			// Active for thresholds strictly between 0 and 1. For example, min 400 and max 1000
			// give 0.4, which exceeds 0.3 and invalidates the peak.
			if ( (0 < param.maxMinTopRatio) && (param.maxMinTopRatio < 1) ) {
				if ( param.maxMinTopRatio < ratio) {
					d.setValid(false);
					if (showReason == true) System.out.println(count + "\tMinMaxRatio\t" + ratio + "\t" + minMax[0] + "\t" + minMax[1]);
					continue;
				}
			}
		}
	}
	
	/***************************************
	 * ローカルメソッド
	 ***************************************/
	private void saveAnalysis() {
		// Writes to the same FileName_10_RealPeaks file that getFileData reads, so a later setData
		// reloads the saved flags.
		if (data.autoRealPeakData == null) return;
		File outFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_10_RealPeaks);
		CommonFileIO.saveRealPeakData(data.autoRealPeakData, outFile);
	}
	
	/**
	 * Loads master data, the scan-id-to-RT map and the peaks from the current analysis directory.
	 * Each ion's RT is then set from its scan id, so every scan id used by an ion must be in the
	 * scan data, or unboxing the missing value fails.
	 */
	private void getFileData() {
		File autoRealPeakFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_10_RealPeaks);
		File scanDataFile = new File(paramMain.currentAnalysisDir + File.separator + StaticValues.FileName_01_ScanPoint);
		
		data.masterData = CommonFileIO.getMasterData(paramMain.mainFile);
		data.scanData = CommonFileIO.getScanDataHash(scanDataFile);
		data.autoRealPeakData = CommonFileIO.getRealPeakData(autoRealPeakFile);
		
		//Rtを入れる
		for (int i=0; i<data.autoRealPeakData.size(); i++) {
			ArrayList<ClassIons> orgIons = data.autoRealPeakData.get(i).getOrgIons();
			for (int j=0; j<orgIons.size(); j++) {
				int scanId = orgIons.get(j).getScanID();
				double rt = data.scanData.get(scanId);
				orgIons.get(j).setRt(rt);
			}
		}
		
		// Must follow the loads above, since it reads masterData and the peaks.
		getMaxAndMin();
	}
	
	/**
	 * Sets the plot ranges. X spans floor(first record RT) to ceil(last record RT). Y spans the
	 * lowest first ion value to the highest last ion value over non-empty records, for example
	 * 100.4..899.6 and 120..950.2 give 100..951. maxPeakInt is the largest peak intensity, or 0
	 * with no peaks.
	 */
	private void getMaxAndMin() {
		param.minX = 0;
		param.maxX = 0;
		param.minY = 0;
		param.maxY = 0;
		param.minX = Math.floor( data.masterData[0].getRt() );
		param.maxX = Math.ceil( data.masterData[data.masterData.length-1].getRt() );
		
		// Seeds minY from the first non-empty record so that the preset 0 cannot stay the minimum;
		// maxY keeps its 0 start.
		boolean isFirst = false;
		for (int i=0; i<data.masterData.length; i++) {
			double[][] nowIons = data.masterData[i].getIon();
			if (nowIons == null) continue;
			if (nowIons.length <= 0) continue;
			
			double tmpMin = nowIons[0][0];
			double tmpMax = nowIons[nowIons.length-1][0];
			if (isFirst == false) {
				param.minY = tmpMin;
				isFirst = true;
			}
			if ( param.minY > tmpMin ) {
				param.minY = tmpMin;
			}
			if ( param.maxY < tmpMax ) {
				param.maxY = tmpMax;
			}
		}
		param.minY = Math.floor(param.minY);
		param.maxY = Math.ceil(param.maxY);
		
		param.maxPeakInt = 0d;
		for (int i=0; i<data.autoRealPeakData.size(); i++) {
			double nowInt = data.autoRealPeakData.get(i).getIntensity();
			if (param.maxPeakInt < nowInt) param.maxPeakInt = nowInt;
		}
	}
}
