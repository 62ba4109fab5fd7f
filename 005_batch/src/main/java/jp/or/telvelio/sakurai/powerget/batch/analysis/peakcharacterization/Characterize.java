/*
 * Groups detected peaks into carbon-13 isotope clusters and then finds pairs of clusters whose
 * base peaks are separated by the m/z spacing of a configured search item. Callers construct it,
 * call setData, optionally supply search items or a dedicated 13C item, run doCharacterize, and
 * then read getPeakGroupsGenerated and getSearchedPeakPairs. find13CisotopeGroups builds
 * intensity-ordered and m/z-ordered views of the peaks. find13cGroups3 then repeatedly seeds from
 * the most intense unclaimed valid peak, picks a charge, and lets get13cGroups3 extend a chain to
 * lower and higher m/z. storedPeaks, peakGroups13c, peakToGroup13cIndex and max13cGroupIndex are
 * shared by all these steps, and the grouping also writes charge and validity onto the peak
 * objects.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPair;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakPairBaseAndTarget;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassSearchItem;
import jp.or.telvelio.sakurai.powerget.batch.classes.LibSakura;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class Characterize {
	/**
	 * Created fresh by find13CisotopeGroups and used for the cosine correlation of two peaks'
	 * profiles, which decides which candidate joins a chain.
	 */
	private Deconvolution dcn;
	/**
	 * Isotope table loaded from the isotope ini file; it supplies the 13C–12C mass gap and the
	 * carbon isotope ratio limit used when accepting chain members.
	 */
	private ClassCalculatorMF calcMF;
	public ParamPeakCharact param;
	private ClassMasterData[] masterData;
	private ArrayList<ClassRealPeakData> peakData;

	/**
	 * The same peaks in descending intensity, so index 0 is the strongest; seeds for new clusters
	 * are taken from the front of this list.
	 */
	private ArrayList<ClassRealPeakData> peakDataSortedByInt;
	/**
	 * The same peaks in ascending average m/z, which lets the charge search scan upward from a
	 * seed and stop once it is past the reachable mass range.
	 */
	private ArrayList<ClassRealPeakData> peakDataSortedByMass;
	/**
	 * Peak to its rank in the two sorted views; both maps are rebuilt on every grouping run.
	 */
	private HashMap<ClassRealPeakData, Integer> peakToSortedIdInt;
	private HashMap<ClassRealPeakData, Integer> peakToSortedIdMass;
	
	/**
	 * Peaks already claimed as a seed or a chain member; they are never taken as candidates again
	 * in the same run.
	 */
	private HashSet<ClassRealPeakData> storedPeaks;
	/**
	 * Isotope clusters, where a cluster's position in this list is its group index.
	 */
	private ArrayList<HashSet<ClassRealPeakData>> peakGroups13c;
	/**
	 * Peak to the index of its cluster in peakGroups13c; a peak with no entry has not been grouped
	 * yet.
	 */
	private HashMap<ClassRealPeakData,Integer> peakToGroup13cIndex;
	private ArrayList<ClassPeakGroup> groupData;	// 同位体のまとまり
	
	private ArrayList<ClassSearchItem> searchItems;
	/**
	 * Base/target pairs found by findAdductIons; left empty when that search is skipped or has no
	 * search items.
	 */
	private ArrayList<ClassPeakPairBaseAndTarget> searchedPairs;
	/**
	 * 13C search settings; when null, find13CisotopeGroups looks for an item titled "13C" in
	 * searchItems.
	 */
	private ClassSearchItem searchItem13c;
	
	/**
	 * Last group index handed out by the chain search, with -1 meaning none; it grows in step with
	 * peakGroups13c, so index and list position match.
	 */
	private int max13cGroupIndex = -1;
	
	/**
	 * Only stores the parameters and loads the isotope table; no peak data is needed until
	 * setData.
	 */
	public Characterize( ParamPeakCharact param ) {
		this.param = param;
		this.calcMF = new ClassCalculatorMF( ParamMain.FILE_ISOTOPE_INI );
	}
	
	/**
	 * Must be called before doCharacterize. The list is held by reference, and the grouping
	 * changes charge and validity on its peak objects.
	 */
	public void setData( ClassMasterData[] masterData, ArrayList<ClassRealPeakData> _peakData ) {
		this.masterData = masterData;
		this.peakData = _peakData;
	}
	
	/**
	 * Runs the isotope grouping first, because the adduct search pairs the base peaks of the
	 * clusters it builds.
	 */
	public void doCharacterize() {
		
		if ( param.isPrintTest ) {
			System.out.println( "13C" );
		}
		find13CisotopeGroups();
		
		// 13C group
		this.groupData = new ArrayList<ClassPeakGroup>();
		// Each cluster becomes a ClassPeakGroup with its peaks in ascending m/z, so the first peak
		// is the lightest isotope.
		if ( this.peakGroups13c != null && this.peakGroups13c.size() > 0 ) {
			
			for (int i = 0; i < this.peakGroups13c.size(); i++) {
				ClassRealPeakData[] tmp = this.peakGroups13c.get(i).toArray( new ClassRealPeakData[0] );
				// 同位体の分子量の順にsortする
				ArrayList<ClassRealPeakData> tmp2 = new ArrayList<ClassRealPeakData>();
				if ( tmp.length == 1 ) {
					tmp2.add( tmp[0] );
				} else if ( tmp.length != 0 ) {
					// Sorts by average m/z ascending; equal m/z values keep no particular order,
					// because the sort input comes from a HashSet.
					Arrays.sort( tmp, new Comparator<ClassRealPeakData>() {
						public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
							double a = o1.getAveMz();
							double b = o2.getAveMz();
							if (a < b) {
								return -1;
							} else if (a > b) {
								return 1;
							} else {
								return 0;
							}
						}
					});
					
					for (int j = 0; j < tmp.length; j++) {
						tmp2.add(tmp[j]);
					}
				}
				
				ClassPeakGroup tmp3 = new ClassPeakGroup();
				// The group's charge is read from its lightest peak. For a chained cluster this is
				// the charge get13cGroups3 set on it; for a singleton it is whatever charge the
				// peak already carried.
				tmp3.setCharge( tmp2.get(0).getCharge() );
				tmp3.setPeaks( tmp2 );
				this.groupData.add( tmp3 );
			}
		}
		
		// Reset here so getSearchedPeakPairs returns an empty list rather than a stale one when
		// the adduct search does not run.
		searchedPairs = new ArrayList<ClassPeakPairBaseAndTarget>();
		
		// The adduct pair search is skipped whenever the main job flag for recalculating adducts
		// in the peak editor is set.
		if ( !ManagerMain.getInstance().getParamMain().jobSelection_peakEditor_recalcAdduct ) {
			findAdductIons();
		}
	}
	
	public void setSearchItem13c( ClassSearchItem item ) {
		this.searchItem13c = item;
	}
	
	public ArrayList<ClassPeakGroup> getPeakGroupsGenerated() {
		return this.groupData;
	}

	public ArrayList<ClassPeakPairBaseAndTarget> getSearchedPeakPairs() {
		return this.searchedPairs;
	}

	public void setSearchItems( ArrayList<ClassSearchItem> _searchItems ) {
		this.searchItems = _searchItems;
	}

	public ArrayList<ClassSearchItem> getSearchItems() {
		return this.searchItems;
	}

	/**
	 * Returns with searchedPairs unchanged when there are no search items, so it then stays the
	 * empty list set by doCharacterize.
	 */
	private void findAdductIons() {
		boolean isValid = !(searchItems == null || searchItems.size() == 0);
		if ( !isValid ) return;
		
		searchedPairs = new ArrayList<ClassPeakPairBaseAndTarget>();
		
		//make sequence
		for (int i = 0; i < groupData.size(); i++) {
			ClassRealPeakData ionI = groupData.get(i).getBasePeak();
			
			// Ordered pairs are tested, so (i, j) and (j, i) are both checked; judgeBaseOrTarget
			// decides which peak plays which role.
			for (int j = 0; j < groupData.size(); j++) {
				ClassRealPeakData ionJ = groupData.get(j).getBasePeak();
				if ( i == j ) continue;
				
				//Ionsの時間方向を考慮した平均ずれ量を求める
				double deltaMz = getAveDeltaMz(ionI, ionJ);
				
				// The time-averaged spacing between the two base peaks is compared against the
				// acceptance window of every valid item except the 13C one, which the grouping
				// already handles.
				for (int k = 0; k < searchItems.size(); k++) {
					ClassSearchItem item = searchItems.get(k);
					if ( item.getTitle().equals("13C") ) continue;
					if ( item.isValid() ) {
						// Each item builds its own window from both m/z values and the isotope
						// table, so the width can depend on the masses involved.
						double upper = item.getUpper( ionI.getAveMz(), ionJ.getAveMz(), calcMF );
						double lower = item.getLower( ionI.getAveMz(), ionJ.getAveMz(), calcMF );
						
						if ( lower <= deltaMz && deltaMz <= upper ) {
							//base and target
							ClassRealPeakData[] baseOrTarget = item.judgeBaseOrTarget( ionI, ionJ );
							if ( baseOrTarget != null ) {
								// The pair records k, its position in searchItems, so callers must
								// index the same list to recover the matched item.
								ClassPeakPairBaseAndTarget tmp2 = new ClassPeakPairBaseAndTarget( baseOrTarget[0], baseOrTarget[1], k );
								searchedPairs.add(tmp2);
							}
						}//if ( lower <= deltaMz && deltaMz <= upper ) 
					}//if ( item.isValid() )
				}//for k :item
			}//for j :full
		}//fori :full
	}
	
	/*
	 * 13Cを検出する ::
	 */
	private void find13CisotopeGroups() {
		// clone array to sort ion intensity
		ClassRealPeakData[] tmp = this.peakData.toArray( new ClassRealPeakData[0] );
		// Descending intensity: a larger intensity returns -1 and sorts first.
		Arrays.sort( tmp, new Comparator<ClassRealPeakData>() {
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				double a = o1.getIntensity();
				double b = o2.getIntensity();
				if (a < b) {
					return 1;
				} else if (a > b) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		this.peakDataSortedByInt = new ArrayList<ClassRealPeakData>();
		this.peakToSortedIdInt = new HashMap<ClassRealPeakData, Integer>();
		// Records each peak's intensity rank before the same array is re-sorted by m/z below.
		for (int i = 0; i < tmp.length; i++) {
			this.peakDataSortedByInt.add( tmp[i] );
			this.peakToSortedIdInt.put( tmp[i], i );
		}
		
		// Re-sorts the same array in place; the intensity order is already kept in
		// peakDataSortedByInt.
		Arrays.sort( tmp, new Comparator<ClassRealPeakData>() {
			public int compare(ClassRealPeakData o1, ClassRealPeakData o2) {
				double a = o1.getAveMz();
				double b = o2.getAveMz();
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		this.peakDataSortedByMass = new ArrayList<ClassRealPeakData>();
		this.peakToSortedIdMass = new HashMap<ClassRealPeakData, Integer>();
		for (int i = 0; i < tmp.length; i++) {
			this.peakDataSortedByMass.add( tmp[i] );
			this.peakToSortedIdMass.put( tmp[i], i );
		}
		
		// All grouping state is rebuilt here, so calling doCharacterize again starts from scratch.
		this.storedPeaks = new HashSet<ClassRealPeakData>();
		
		this.peakGroups13c = new ArrayList<HashSet<ClassRealPeakData>>();
		this.peakToGroup13cIndex = new HashMap<ClassRealPeakData,Integer>();
		this.max13cGroupIndex = -1;
		
		//13Cをくくる
		this.dcn = new Deconvolution();
		// Deconvolution is given the master data and the unsorted peak list, with zero for its
		// four numeric settings.
		this.dcn.setData( this.masterData, this.peakData, 0, 0, 0, 0 );

		//searchItemからもってくる場合
		if ( this.searchItem13c == null ) {
			// getSearchItem13c returns null only when searchItems is null; if no item is titled
			// "13C", it returns a new default item, and isValid below decides.
			this.searchItem13c = getSearchItem13c();
		}
		
		// Without usable 13C settings, every peak becomes its own one-member group, so
		// doCharacterize still gets one group per peak.
		if ( this.searchItem13c == null || !this.searchItem13c.isValid() ) {
			//探索用の設定がなかった場合は、13Cのグループをくくってやらない
			//個々のピークは1つずつ入れてやる(あとのアルゴでエラーにならないように)
			//初期化だけしておくのが安全。
			for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
				ClassRealPeakData rpd = this.peakDataSortedByInt.get( i );
				this.storedPeaks.add( rpd );
				HashSet<ClassRealPeakData> tset = new HashSet<ClassRealPeakData>();
				tset.add( rpd );
				this.peakGroups13c.add(tset);
				// In this fallback branch, the group index equals the peak's intensity rank,
				// because groups are added in intensity order.
				this.peakToGroup13cIndex.put( rpd, i );
			}
		} else {
			// The item's margin is applied as parts per million of the current m/z, not as an
			// absolute m/z.
			double marginPpm = this.searchItem13c.getMarginMz();
			// Mass gap between one 13C and one 12C atom from the isotope table; a charge z spaces
			// neighbouring isotope peaks by this gap divided by z.
			double mass13c = this.calcMF.getIsotopeWeight("13C") - this.calcMF.getIsotopeWeight("12C");		
			find13cGroups3(mass13c, marginPpm);
			
			// Peaks that no chain took, including seeds that found no partner, are appended as
			// singletons in intensity order. They get indexes continuing after max13cGroupIndex,
			// which keeps each group index equal to its list position.
			int index = this.max13cGroupIndex;
			for ( ClassRealPeakData rpd : this.peakDataSortedByInt ) {
				if ( !this.peakToGroup13cIndex.containsKey( rpd ) ) {
					this.storedPeaks.add( rpd );
					HashSet<ClassRealPeakData> tmp2 = new HashSet<ClassRealPeakData>();
					tmp2.add( rpd );
					this.peakGroups13c.add( tmp2 );

					//index
					index++;
					this.peakToGroup13cIndex.put( rpd, index );
				}
			}
		}
		
	}
	
	private void find13cGroups3(double mass13c, double marginPpm) {
		// Maximum number of isotope steps from the seed; it bounds both the charge scan range and
		// the mass window handed to get13cGroups3.
		double maxNum = this.param.maxIsoPeakNum; //member of 13C

		while ( true ) {
			//find next peak, using intensity order.
			int nextIndex = -1;
			// Picks the most intense peak that is valid and not yet claimed. Because every pass
			// claims this seed, the loop ends after at most one pass per peak.
			for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
				if ( !storedPeaks.contains( this.peakDataSortedByInt.get(i) ) && this.peakDataSortedByInt.get(i).isValid() ) {
					nextIndex = i;
					break;
				}
			}
			if ( nextIndex == -1 ) {
				//no peak
				break;
			}
			ClassRealPeakData startPeak = this.peakDataSortedByInt.get(nextIndex);
			
			if (startPeak.isValid() ) {
				//make group
				this.storedPeaks.add( startPeak );
				
				//find charge, using dqs value...
				int startIndex = this.peakToSortedIdMass.get( startPeak );
				
				// Two charge candidates are tracked: the charge with the best correlation above
				// 0.7, and the charge whose best partner is the most intense among those
				// correlating above 0.9.
				double maxChargeCor = -1;
				int maxChargeNum = -1;
				
				double maxIntensity = 0;
				int maxIntCharge = -1;
				
				// Charges are tried from highest to lowest. Comparisons are strict, so on a tie
				// the higher charge, found first, is kept.
				for (int charge = param.maxChargeFind13C; charge > 0; charge--) {
					
					double difWork = mass13c / charge;
					double upperMassLimit = startPeak.getAveMz() + difWork * maxNum; // b,d,w等に関しては、本当はこの距離も考慮する必要があるが手間が増えすぎるので無し
					
					// Example: a seed at m/z 500 with a 5 ppm margin gives 0.0025. For charge 2
					// the expected spacing is about 1.00336 / 2 = 0.50168, so partners must lie
					// between 0.49918 and 0.50418 away.
					double marginMz = ( startPeak.getAveMz() * marginPpm / 1000000 );
					
					double upper = difWork + marginMz;
					double lower = difWork - marginMz;
					
					// Rough upper bound on carbon count from m/z times charge divided by 12, plus
					// 10%. For m/z 500 at charge 2, this is (int)(1.1 * 1000 / 12) = 91, and the
					// intensity-ratio limit derives from it.
					int maxCnum = (int) ( 1.1 * ( startPeak.getAveMz() * Math.abs( charge ) ) / 12 );
					double maxRatio = this.calcMF.getIsotopeRatioC( maxCnum, 2 );
					double minRatioLimit = 0.01;
					double minCor = 0;
					
					double maxCor = -1;
					int maxIndex = -1;
					
					// Scans upward in m/z from the seed's own position; the seed itself is skipped
					// because it is already stored.
					for (int i = startIndex; i < this.peakDataSortedByMass.size(); i++) {
						ClassRealPeakData nowPeak = this.peakDataSortedByMass.get(i);
						// Only valid, unclaimed peaks are examined, and the stop test for passing
						// upperMassLimit is applied only to such peaks.
						if ( nowPeak.isValid() && !this.storedPeaks.contains( nowPeak ) ) {
							double tmpAveDeltaMz = getAveDeltaMz( startPeak, nowPeak );
							//閾値を超えたらstop
							if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
								double startPeakTop = startPeak.getIntensity();
								double nowPeakTop = nowPeak.getIntensity();
								// Candidate intensity over seed intensity. It must lie strictly
								// between 0.01 and the carbon-based maximum, so a partner far
								// stronger than isotope statistics allow is rejected.
								double ratio = nowPeakTop / startPeakTop;
							
								//apply condition Hu-S Parameter
								if ( minRatioLimit < ratio && ratio < maxRatio ) {
								
									// Only the first correlation value is used. A candidate needs
									// a correlation above zero and above the best seen so far to
									// be kept.
									double[] cors = this.dcn.getCosCorOverlaped( startPeak, nowPeak );
									if ( minCor < cors[0] ) {
										if ( maxCor < cors[0] ) {
											//最高の相関を持つ相手を選択する
											maxCor = cors[0];
											maxIndex = i;
										}
									}
								}
							}
							
							//big distance --> end
							if ( upperMassLimit < nowPeak.getAveMz() ) {
								//tooBig...
								break;
							}
						}
					}//for i :: mass
					//end of 1charge examination
					
					if ( maxIndex == -1 ) {
						//不適切...
						//High PeakCosになっても良いものはiso以外にもある
						continue;
					}
									
					// A charge counts as plausible only when its best partner correlates above
					// 0.7.
					if ( 0.7 < maxCor && maxChargeCor < maxCor ) {
						maxChargeCor = maxCor;
						maxChargeNum = charge;
					}
					// With a correlation above 0.9, the intensity of the matched partner competes
					// across charges; the strongest such partner's charge wins over the
					// correlation-based choice.
					if ( 0.9 < maxCor ) {
						double nowInt = this.peakDataSortedByMass.get(maxIndex).getIntensity();
						if ( maxIntensity < nowInt ) {
							maxIntensity = nowInt;
							maxIntCharge = charge;
						}
					}
				}//for charge
				
				// The intensity-based choice overrides the correlation-based one, and charge 1 is
				// the fallback when no charge passed 0.7.
				if ( maxIntCharge != -1 ) {
					maxChargeNum = maxIntCharge;
				}
				if ( maxChargeNum == -1 ) {
					//弱いピークしかない場合は、1荷電とみなす
					maxChargeNum = 1;
				}
				
				//rangeを出しておく
				double marginRt = this.param.dsMaxDist / 60.0;
				// Mass window of maxNum isotope steps on either side of the seed. For example,
				// maxNum 5 at charge 2 gives about 2.51 m/z each way.
				double margin = mass13c * maxNum / maxChargeNum;
				double lowermass = startPeak.getAveMz() - margin;
				double uppermass = startPeak.getAveMz() + margin;
				// Retention-time window of dsMaxDist / 60 on either side of the seed's RT.
				double lowerrt = startPeak.getRt() - marginRt;
				double upperrt = startPeak.getRt() + marginRt;
				
				ArrayList<ClassRealPeakData> tmpPeaks = new ArrayList<ClassRealPeakData>();
				// Candidates are gathered in intensity order and must lie strictly inside both
				// windows. The seed itself qualifies but is already stored, so get13cGroups3 skips
				// it.
				for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
					double nowRt = this.peakDataSortedByInt.get(i).getRt();
					double nowMz = this.peakDataSortedByInt.get(i).getAveMz();
					if ( lowermass < nowMz && nowMz < uppermass && lowerrt < nowRt && nowRt < upperrt ) {
						tmpPeaks.add( this.peakDataSortedByInt.get(i) );
					}
				}
				
				// sw 0 grows the chain from the seed in both directions at the chosen charge.
				get13cGroups3(startPeak, tmpPeaks, 0, marginPpm, mass13c, maxChargeNum);
			}
		}//while true
		
	}
	
	/**
	 * Variant with a fixed charge, a 6-step mass window and a fixed RT margin; it seeds repeatedly
	 * until no valid unclaimed peak remains.
	 */
	private void find13cGroups2(double mass13c, double marginPpm, int charge) {
		while ( true ) {
			//まず次のindexを取り出す
			int nextIndex = -1;
			for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
				if ( !storedPeaks.contains( this.peakDataSortedByInt.get(i) ) && this.peakDataSortedByInt.get(i).isValid() ) {
					nextIndex = i;
					break;
				}
			}
			
			if ( nextIndex == -1 ) {
				//同位体ではどのスパンのものでも対応できるようにしておく
				//このチャージのグループができたらそのチャージのものを排除すれば良い
				this.storedPeaks.clear();
				// On exhaustion, the claimed set is rebuilt to hold only peaks whose charge is at
				// least this charge, so peaks below it become candidates again.
				for ( ClassRealPeakData pd : this.peakDataSortedByInt ) {
					if ( pd.getCharge() >= charge ) {
						this.storedPeaks.add( pd );
					}
				}
				
				break;
			}
			ClassRealPeakData startPeak = this.peakDataSortedByInt.get(nextIndex);
			//終了判定が来れば、次へいく
			if ( startPeak.isValid() ) {
				this.storedPeaks.add( startPeak );
				
				//rangeを出しておく
				double maxNum = 6;
				double marginRt = 0.06666666666666667;
				double margin = mass13c * maxNum / charge;

				
				double lowermass = startPeak.getAveMz() - margin;
				double uppermass = startPeak.getAveMz() + margin;
				double lowerrt = startPeak.getRt() - marginRt;
				double upperrt = startPeak.getRt() + marginRt;
				
				ArrayList<ClassRealPeakData> tmpPeaks = new ArrayList<ClassRealPeakData>();
				for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
					double nowRt = this.peakDataSortedByInt.get(i).getRt();
					double nowMz = this.peakDataSortedByInt.get(i).getAveMz();
					if ( lowermass < nowMz && nowMz < uppermass && lowerrt < nowRt && nowRt < upperrt ) {
						tmpPeaks.add( this.peakDataSortedByInt.get(i) );
					}
				}

				
				get13cGroups3(startPeak, tmpPeaks, 0, marginPpm, mass13c, charge);
			}
		}
		
	}
	
	/**
	 * Single-seed variant: it claims the most intense unclaimed peak and relies on get13cGroups to
	 * continue through further seeds, then rebuilds storedPeaks by charge as find13cGroups2 does.
	 */
	private void find13cGroups(double mass13c, double marginPpm, int charge) {
		
		//まず次のindexを取り出す
		int nextIndex = -1;
		for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
			if ( !storedPeaks.contains( this.peakDataSortedByInt.get(i) ) ) {
				nextIndex = i;
				break;
			}
		}
		
		if ( nextIndex == -1 ) return;
		ClassRealPeakData startPeak = this.peakDataSortedByInt.get(nextIndex);
		this.storedPeaks.add( startPeak );
		
		get13cGroups( startPeak, 0, marginPpm, mass13c, charge );
		
		//同位体ではどのスパンのものでも対応できるようにしておく
		//このチャージのグループができたらそのチャージのものを排除すれば良い
		this.storedPeaks.clear();
		for ( ClassRealPeakData pd : this.peakDataSortedByInt ) {
			if ( pd.getCharge() >= charge ) {
				this.storedPeaks.add( pd );
			}
		}
		
	}
	
	/**
	 * The first item titled exactly "13C" wins. The title comparison throws if any item's title is
	 * null.
	 */
	private ClassSearchItem getSearchItem13c() {
		ClassSearchItem ret = new ClassSearchItem();
		if ( this.searchItems == null ) return null;
		
		for (int i = 0; i < this.searchItems.size(); i++) {
			String title = this.searchItems.get(i).getTitle();
			if ( title.equals("13C") ) {
				ret = this.searchItems.get(i);
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Extends a cluster one isotope step at a time. sw 0 searches lower m/z and then higher m/z
	 * from the seed; sw 1 continues only downward and sw 2 only upward, each recursing from the
	 * newly linked peak.
	 */
	private void get13cGroups3(ClassRealPeakData nowPeak, ArrayList<ClassRealPeakData> currentPeaks, int sw, double marginPpm, double dif, int charge) {
		//find next peaks up and down
		
		//search condition
		double nowMz = nowPeak.getAveMz();
		// The margin and the carbon ratio limit are recomputed from the current peak's m/z at each
		// step, so the window widens slightly as the chain moves to heavier peaks.
		double marginMz = nowMz * marginPpm / 1000000;
		double difWork = dif / charge;
		double upper = difWork + marginMz;
		double lower = difWork - marginMz;
		
		int maxCnum = (int) ( 1.1 * ( nowMz * Math.abs( charge ) ) / 12 );
		double maxRatio = this.calcMF.getIsotopeRatioC( maxCnum, 2 );
		double minRatioLimit = 0.01;
		double minCor = 0;

		// Lower side: candidates at or below nowMz, with no validity check. A peak that was not
		// valid can therefore join from this side.
		if ( sw == 0 || sw == 1 ) {
			//左側
			
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			
			// Among unclaimed peaks in the window, the one with the highest positive correlation
			// is chosen; maxCor starts at 0, so a zero correlation never links.
			for (int i = 0; i < currentPeaks.size(); i++) {
				if ( !storedPeaks.contains( currentPeaks.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( currentPeaks.get(i).getAveMz() > nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, currentPeaks.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = currentPeaks.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCorOverlaped( nowPeak, currentPeaks.get(i) );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}
			}//for i :: 左側
			
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				// With no lower partner, a downward recursion stops here, while sw 0 falls through
				// to search the higher side.
				if ( sw == 1 ) {
					//次の中心へ移行
					return;
				}

			} else {
				//連結
				nowPeak.setCharge(charge);

				int index = -1;
				// The current peak gets a new group on its first link; later links reuse its index
				// so the whole chain shares one group.
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
					
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = currentPeaks.get(maxIndex);
				newPeak.setCharge(charge);
				
				//もしnowPeakが候補を持たなければここで候補に加える
				if ( !nowPeak.isValid() ) {
					// A peak that gains a partner is marked valid.
					nowPeak.setValid( true );
				}
				// The partner is claimed before recursing, so neither the deeper steps nor the
				// upper-side search can pick it again.
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
				
				//再帰
				get13cGroups3(newPeak, currentPeaks, 1, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
		
		
		// Upper side: candidates at or above nowMz that must be valid. The intensity ratio is
		// still partner over current peak, so heavier isotopes may not exceed the ratio limit.
		if ( sw == 0 || sw == 2 ) {
			//右側
	
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			// At sw 0, this runs after the whole downward chain has been built, so peaks claimed
			// there are excluded.
			for (int i = 0; i < currentPeaks.size(); i++) {
				if ( !storedPeaks.contains( currentPeaks.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( currentPeaks.get(i).getAveMz() < nowMz ) continue;
					
					//有効なピークのみ
					if ( !currentPeaks.get(i).isValid() ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, currentPeaks.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = currentPeaks.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCorOverlaped( nowPeak, currentPeaks.get(i) );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}//if strored
			}
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				// With no upper partner, an upward recursion stops here.
				if ( sw == 2 ) {
					//次の中心へ移行
					return;
				}

			} else {
							//連結
				nowPeak.setCharge(charge);
		
				int index = -1;
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
				
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = currentPeaks.get(maxIndex);
				newPeak.setCharge(charge);
					
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
					
				//再帰
				get13cGroups3(newPeak, currentPeaks, 2, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
	}
	
	/**
	 * Same chain extension as get13cGroups3, but candidates come from the full peak list in input
	 * order and correlation uses getCosCor with argument 2 instead of the overlap measure.
	 */
	private void get13cGroups2(ClassRealPeakData nowPeak, int sw, double marginPpm, double dif, int charge) {
		//find next peaks up and down
		
		//search condition
		double nowMz = nowPeak.getAveMz();
		double marginMz = nowMz * marginPpm / 1000000;
		double difWork = dif / charge;
		double upper = difWork + marginMz;
		double lower = difWork - marginMz;
		
		int maxCnum = (int) ( 1.1 * ( nowMz * Math.abs( charge ) ) / 12 );
		double maxRatio = this.calcMF.getIsotopeRatioC( maxCnum, 2 );
		double minRatioLimit = 0.01;
		double minCor = 0;
		
		int maxDist = 6;

		if ( sw == 0 || sw == 1 ) {
			//左側
			
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			
			int nowIndex = this.peakToSortedIdInt.get( nowPeak );
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() > nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = this.peakData.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}
			}//for i :: 左側
			
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 1 ) {
					//次の中心へ移行
					return;
				}

			} else {
				//連結
				nowPeak.setCharge(charge);

				int index = -1;
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
					
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
				newPeak.setCharge(charge);
				
				//もしnowPeakが候補を持たなければここで候補に加える
				if ( !nowPeak.isValid() ) {
					nowPeak.setValid( true );
				}
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
				
				//再帰
				get13cGroups2(newPeak, 1, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
		
		
		if ( sw == 0 || sw == 2 ) {
			//右側
	
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() < nowMz ) continue;
					
					//有効なピークのみ
					if ( !this.peakData.get(i).isValid() ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = this.peakData.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}//if strored
			}
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 2 ) {
					//次の中心へ移行
					return;
				}

			} else {
							//連結
				nowPeak.setCharge(charge);
		
				int index = -1;
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
				
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
				newPeak.setCharge(charge);
					
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
					
				//再帰
				get13cGroups2(newPeak, 2, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
	}
	
	/**
	 * Like get13cGroups2, but the upper side does not require validity. At sw 0, after both sides
	 * it also claims the next most intense unclaimed peak and recurses from it.
	 */
	private void get13cGroups(ClassRealPeakData nowPeak, int sw, double marginPpm, double dif, int charge) {
		//find next peaks up and down
		
		//search condition
		double nowMz = nowPeak.getAveMz();
		double marginMz = nowMz * marginPpm / 1000000;
		double difWork = dif / charge;
		double upper = difWork + marginMz;
		double lower = difWork - marginMz;
		
		int maxCnum = (int) ( 1.1 * ( nowMz * Math.abs( charge ) ) / 12 );
		double maxRatio = this.calcMF.getIsotopeRatioC( maxCnum, 2 );
		double minRatioLimit = 0.01;
		double minCor = 0;

		if ( sw == 0 || sw == 1 ) {
			//左側
			
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() > nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = this.peakData.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}
			}//for i :: 左側
			
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 1 ) {
					//次の中心へ移行
					return;
				}

			} else {
				//連結
				nowPeak.setCharge(charge);

				int index = -1;
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
					
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
				newPeak.setCharge(charge);
				
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
				
				//再帰
				get13cGroups(newPeak, 1, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
		
		
		if ( sw == 0 || sw == 2 ) {
			//右側
	
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() < nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double nowPeakTop = nowPeak.getIntensity();
						double newPeakTop = this.peakData.get(i).getIntensity();
						double ratio = newPeakTop / nowPeakTop;
						
						//apply condition Hu-S Parameter
						if ( minRatioLimit < ratio && ratio < maxRatio ) {
							double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
							if ( minCor < cors[0] ) {
								if ( maxCor < cors[0] ) {
									//最高の相関を持つ相手を選択する
									maxCor = cors[0];
									maxIndex = i;
								}
							}
						}
					}
				}//if strored
			}
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 2 ) {
					//次の中心へ移行
					return;
				}

			} else {
							//連結
				nowPeak.setCharge(charge);
		
				int index = -1;
				if ( this.peakToGroup13cIndex.containsKey( nowPeak ) ) {
					index = this.peakToGroup13cIndex.get( nowPeak );
				} else {
					this.max13cGroupIndex++;
					index = this.max13cGroupIndex;
				
					HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
					tmpSet.add( nowPeak );
					this.peakGroups13c.add( tmpSet );
					this.peakToGroup13cIndex.put( nowPeak, index );
				}
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
				newPeak.setCharge(charge);
					
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
					
				//再帰
				get13cGroups(newPeak, 2, marginPpm, dif, charge);
			}//if maxIndex
		}//if sw
	
		//左右をおえれば全体もおわり
		if ( sw == 1 || sw == 2 ) {
			// Directional calls end here; only the sw 0 call moves on to a new seed.
			return;
		}
		
		//次の中心へ移行
		//もし1つもなければここでおわり
		int nextIndex = -1;
		// The next seed is the most intense peak still unclaimed, with no validity check;
		// recursion ends when every peak has been claimed.
		for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
			if ( !storedPeaks.contains( this.peakDataSortedByInt.get(i) ) ) {
				nextIndex = i;
				break;
			}
		}
		
		if ( nextIndex == -1 ) return;
		ClassRealPeakData nextPeak = this.peakDataSortedByInt.get(nextIndex);
		this.storedPeaks.add( nextPeak );
		
		get13cGroups( nextPeak, 0, marginPpm, dif, charge );
	}
	
	/**
	 * Precondition: nowPeak must already have a group index, because the unboxing lookup below
	 * throws otherwise. The acceptance window comes from searchItem13c for each candidate pair
	 * rather than from a ppm margin.
	 */
	private void get13cGroups(ClassRealPeakData nowPeak, int sw) {
		//find next peaks up and down
		
		//search condition
		int index = this.peakToGroup13cIndex.get( nowPeak );
		double nowMz = nowPeak.getAveMz();
		if ( sw == 0 || sw == 1 ) {
			//左側
			
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
					
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() > nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));
					// Upper and lower bounds depend on both m/z values, so they are rebuilt for
					// every candidate.
					double upper = this.searchItem13c.getUpper( nowMz, this.peakData.get(i).getAveMz(), this.calcMF );
					double lower = this.searchItem13c.getLower( nowMz, this.peakData.get(i).getAveMz(), this.calcMF );

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
						if ( maxCor < cors[0] ) {
							maxCor = cors[0];
							maxIndex = i;
						}
					}
				}
			}//for i
			
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 1 ) {
					//次の中心へ移行
					return;
				}

			} else {
				//連結
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
				
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
				
				//再帰
				get13cGroups(newPeak, 1);
			}//if maxIndex
		}//if sw
		
		
		if ( sw == 0 || sw == 2 ) {
			//右側
			
			//最大相関を持つもの
			double maxCor = 0;
			int maxIndex = -1;
			for (int i = 0; i < this.peakData.size(); i++) {
				if ( !storedPeaks.contains( this.peakData.get(i) ) ) {
				
					//m/zの上限チェック...
					if ( this.peakData.get(i).getAveMz() < nowMz ) continue;
					
					//距離で側う
					double tmpAveDeltaMz = getAveDeltaMz(nowPeak, this.peakData.get(i));
					double upper = this.searchItem13c.getUpper( nowMz, this.peakData.get(i).getAveMz(), this.calcMF );
					double lower = this.searchItem13c.getLower( nowMz, this.peakData.get(i).getAveMz(), this.calcMF );

					//apply condition
					if ( lower <= tmpAveDeltaMz && tmpAveDeltaMz <= upper ) {
						double[] cors = this.dcn.getCosCor( nowPeak, this.peakData.get(i), 2 );
						if ( maxCor < cors[0] ) {
							maxCor = cors[0];
							maxIndex = i;
						}
					}
				}
			}
			
			//手つながり連続しない場合はおしまい
			if ( maxIndex == -1 ) {
				if ( sw == 2 ) {
					//次の中心へ移行
					return;
				}

			} else {
				//連結
				ClassRealPeakData newPeak = this.peakData.get(maxIndex);
					
				this.storedPeaks.add( newPeak );
				this.peakGroups13c.get(index).add( newPeak );
				this.peakToGroup13cIndex.put( newPeak, index );
					
				//再帰
				get13cGroups(newPeak, 2);
			}//if maxIndex
		}//if sw
	
		//左右をおえれば全体もおわり
		if ( sw == 1 || sw == 2 ) {
			return;
		}
		
		//次の中心へ移行
		//もし1つもなければここでおわり
		int nextIndex = -1;
		for (int i = 0; i < this.peakDataSortedByInt.size(); i++) {
			if ( !storedPeaks.contains( this.peakDataSortedByInt.get(i) ) ) {
				nextIndex = i;
				break;
			}
		}
		
		if ( nextIndex == -1 ) return;
		ClassRealPeakData nextPeak = this.peakDataSortedByInt.get(nextIndex);
		this.storedPeaks.add( nextPeak );
		HashSet<ClassRealPeakData> tmpSet = new HashSet<ClassRealPeakData>();
		tmpSet.add( nextPeak );
		this.peakGroups13c.add( tmpSet );
		// The next seed's group index is the current group's index plus one, with the new set
		// appended to the end of peakGroups13c.
		index++;
		this.peakToGroup13cIndex.put( nextPeak, index );
		
		get13cGroups( nextPeak, 0 );
	}

	/*
	 * AVERAGE DIFFERENCE DISTANCE
	 */
	public static double getAveDeltaMz(ClassRealPeakData peakA, ClassRealPeakData peakB) {
		// Averages the m/z gap between two peaks over scans where both have an ion, so the spacing
		// reflects ions seen at the same time. The result is always non-negative, so callers check
		// direction by comparing average m/z.
		ArrayList<ClassIons> ionsA = peakA.getOrgIons();
		ArrayList<ClassIons> ionsB = peakB.getOrgIons();
		
		double count = 0.0;
		double deltaMz = 0.0;
		
		// For each ion of A, only the first ion of B with the same scan ID is used. Example: A has
		// m/z 500.000 in scan 10 and 500.002 in scan 11, B has 501.005 in scan 11 only; just scan
		// 11 matches, giving 1.003.
		for (int i = 0; i < ionsA.size(); i++) {
			int scanIdA = ionsA.get(i).getScanID();
			for (int j = 0; j < ionsB.size(); j++) { //maybe more inteligent code will be effective in this case...
				int scanIdB = ionsB.get(j).getScanID();
				if ( scanIdA == scanIdB ) {
					deltaMz += Math.abs( ionsA.get(i).getMz() - ionsB.get(j).getMz() );
					count += 1.0;
					break;
				}
			}
		}
		
		// Returns 0 when the peaks share no scan, which falls outside any window whose lower bound
		// is above zero.
		double ret = 0.0;
		if ( count != 0.0 ) {
			ret = deltaMz / count;
		}
		return ret;
	}
	
	private void doTest() {
		Deconvolution dcn = new Deconvolution();
		dcn.setData( this.masterData, this.peakData, 0, 0, 0, 0 );

		double c13[] = { 1.003355, 5.0 };
		
		ArrayList<ClassPeakPair> c13data = new ArrayList<ClassPeakPair>();
		for (int i = 0; i < this.peakData.size() - 1; i++) {
			double mzI = this.peakData.get(i).getAveMz();
			ArrayList<ClassIons> ionsI =  this.peakData.get(i).getOrgIons();
			
			ArrayList<Integer> candidateIndex = new ArrayList<Integer>();
			
			double upper = c13[0] + c13[1] * mzI * 1e-6;
			double lower = c13[0] - c13[1] * mzI * 1e-6;
			
			for (int j = i+1; j < this.peakData.size(); j++) {
				double mzJ = this.peakData.get(j).getAveMz();
				ArrayList<ClassIons> ionsJ = this.peakData.get(j).getOrgIons();
				
				double mzDif = Math.abs( mzI - mzJ );
				if ( lower <= mzDif && mzDif <= upper ) {
					candidateIndex.add(j);
				}
			}
			
			if ( candidateIndex.size() == 0 ) continue;
			if ( candidateIndex.size() == 1 ) {
				double[] values = { 0.0 };
				ClassPeakPair tmp = new ClassPeakPair( i, candidateIndex.get(0), values );
				c13data.add(tmp);
				
				continue;
			}
			
			//候補が複数ある場合は上位2つだけを使う
			Deconvolution dcn2 = dcn;
			final int indexI = i;
			
			int maxJ = 0;
			double maxCor = 0.0;
			double baseMz = mzI;

			Integer[] indices = candidateIndex.toArray( new Integer[0] );
			
			Arrays.sort(indices, new Comparator<Integer>() {
		        public int compare(Integer arg0, Integer arg1) {
		        	ClassRealPeakData peakA = peakData.get( indexI );
		        	ClassRealPeakData peak0 = peakData.get( arg0 );
		        	ClassRealPeakData peak1 = peakData.get( arg1 );
		        	
		        	double a = dcn2.getCosCor( peakA, peak0, 2 )[0];
		        	double b = dcn2.getCosCor( peakA, peak1, 2 )[1];
		            if (a < b) {
		                return -1;
		            } else if (a > b) {
		                return 1;
		            } else {
		                return 0;
		            }
		        }
			});
			
			double[] values = { 0.0 };
			ClassPeakPair tmp = new ClassPeakPair( i, indices[0], values );
			ClassPeakPair tmp2 = new ClassPeakPair( i, indices[1], values );
			c13data.add(tmp);
			c13data.add(tmp2);
			
		}
		
		ArrayList<TreeSet<Integer>> c13groups = getPeakGroups( c13data );
		
		for (int i = 0; i < c13groups.size(); i++) {
			Integer[] ids = c13groups.get(i).toArray( new Integer[0] );
			for (int j = 0; j < ids.length; j++) {
				ClassRealPeakData data = this.peakData.get(ids[j]);
			}
		}
		
		c13groups = clearRedundantMz( c13groups );
	}
	
	private ArrayList<TreeSet<Integer>> clearRedundantMz(ArrayList<TreeSet<Integer>> inGroups) {
		ArrayList<TreeSet<Integer>> ret = new ArrayList<TreeSet<Integer>>();
		
		if ( inGroups == null || inGroups.size() == 0 ) return ret;
		
		for (int i = 0; i < inGroups.size(); i++) {
			Integer[] index = inGroups.get(i).toArray( new Integer[0] );
			
			HashMap<Double,Integer> check = new HashMap<Double,Integer>();
			for (int j = 0; j < index.length; j++) {
				ClassRealPeakData nowPeak = this.peakData.get(index[j]);
				double nowMz = nowPeak.getAveMz();
				
				double roundMz = LibSakura.roundHU( nowMz, 2 );
				
				if ( !check.containsKey( roundMz ) ) {
					check.put( roundMz, 1 );
				} else {
					int nowCount = check.get(roundMz);
					nowCount++;
					check.put( roundMz, nowCount );
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Merges index pairs into connected sets. Example: pairs (1,2), (3,4), (2,3) build {1,2} and
	 * {3,4}, then the third pair joins them into {1,2,3,4}.
	 */
	private ArrayList<TreeSet<Integer>> getPeakGroups(ArrayList<ClassPeakPair> inData) {
		ArrayList<TreeSet<Integer>> ret = new ArrayList<TreeSet<Integer>>();
		
		for (int i = 0; i < inData.size(); i++) {
			int idA = inData.get(i).getIdA();
			int idB = inData.get(i).getIdB();
			
			int indexA = -1;
			int indexB = -1;
			for (int j = 0; j < ret.size(); j++) {
				if ( ret.get(j).contains(idA) ) {
					indexA = j;
				}
				if ( ret.get(j).contains(idB) ) {
					indexB = j;
				}
			}
			
			//すでにretに入っていれば何もしなくて良い
			//どちらもなければ新しい配列を作成
			if ( indexA == -1 && indexB == -1 ) {
				// Neither index is grouped yet, so a new set starts with both.
				TreeSet<Integer> newSet = new TreeSet<Integer>();
				newSet.add(idA);
				newSet.add(idB);
				ret.add( newSet );
			}

			//どちらかがあれば...
			else if ( indexA == -1 && indexB != -1 ) {
				ret.get(indexB).add( idA );
			} else if ( indexA != -1 && indexB == -1 ) {
				ret.get(indexA).add( idB );
			} else {
				// When both indexes are grouped in different sets, B's set is folded into A's set
				// and then dropped.
				if ( indexA != indexB ) {
					//同時に同じgroupに属していなければ合併
					ret.get(indexA).addAll( ret.get(indexB) );
					// Called with an int, so this is List.remove by position, which removes set B
					// itself.
					ret.remove( indexB );
				}
			}
		}
		
		return ret;
	}
}
