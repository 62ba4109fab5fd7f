/*
 * Groups peak groups into components that are taken to come from one neutral molecule. Each peak
 * group's mass is converted to candidate neutral masses under each monomer adduct, and peaks are
 * linked when those masses agree within a ppm margin and their intensities are comparable. Loss
 * peaks are the origin mass shifted by counts of repeat units; they are matched to observed
 * groups, nested chains are folded, and the matches are attached to components. Leftover groups
 * become single-peak components, and adducts are relabelled as multimers where one component's
 * mass is a whole fraction of another's. setData must run before doAnalyze, because story1 reads
 * the inputs from fields, passes intermediate lists through fields, and leaves the result in
 * components.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.ParamPeakEditor;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class AdductGroup {
	
	/**
	 * Null until setData runs, so story1 called first would fail in getMaxInt.
	 */
	private ArrayList<ClassPeakGroup> peakGroups = null;
	private ArrayList<AdductUnit> adducts;
	private ArrayList<RepeatUnit> units;
	private MfCalculator calcMF2;
	private double marginPpm;
	/**
	 * Keyed by charge; getDefaultAdduct falls back from the exact charge to +1, then to -1.
	 */
	public HashMap<Integer, AdductUnit> defaultAdducts;
	/**
	 * Below 2 the multimer check is skipped; otherwise checkMultiplets tries every divisor from 2
	 * up to this value.
	 */
	private int maxAbsCharge;
	
	private ArrayList<NeutralPeak> neutralPeaks;
	private ArrayList<LossPeak> lossPeaks;
	public ArrayList<PeakComponent> components;
	/**
	 * Maps each neutral peak to its index in components as makeComponents builds it, which only
	 * appends. It is not used after removeComponentsOfSimilarPeaks starts removing entries.
	 */
	private HashMap<NeutralPeak, Integer> npToComponentIndex;
	private ArrayList<LossPeak> lossPeakUsed;
	private ArrayList<LossPeak> lossPeakUnused;
	public ArrayList<PeakComponent> addComponents;
	public ArrayList<ClassPeakGroup> unusedPeaks;
	public ArrayList<PeakComponent> unusedComponents;
	
	public void doAnalyze() {
		story1();
	}
	
	public void story1() {
		// Both thresholds come from the global parameter set, not from setData.
		ParamPeakEditor param = ManagerMain.getInstance().getParamMain().paramPeakEditor;
		double maxInt = getMaxInt(peakGroups);
		double factor = param.recalcAdduct_limitRatioToGroupMax;
		// For example, a strongest base peak of 1e6 with a factor of 0.01 gives 1e4. Weaker groups
		// get no neutral or loss candidates, but they can still end up as single components
		// through makeUnusedPeakComponents2, which filters only on validity and use.
		double limitInt = maxInt * factor;
		double limitIntRatio = param.recalcAdduct_limitRatioBetweenPeaks;
		neutralPeaks = getNeutralPeaks(peakGroups, adducts, calcMF2, limitInt);
		lossPeaks = getLossPeaks(peakGroups, units, limitInt);
		// Fills each loss peak's lostPeaks in place; the returned map is not kept.
		findLossPeaks(peakGroups, lossPeaks, marginPpm, limitIntRatio);
		pruneLossPeaks(lossPeaks);
		// Builds the components field, which every later step reads and changes.
		makeComponents(neutralPeaks, marginPpm, limitIntRatio);
		removeComponentsOfSimilarPeaks(components, marginPpm);
		// Runs after similar-peak components are dropped, so loss entries attach only to
		// components that survive.
		lossPeakUsed = mergeLossPeaksToComponents(lossPeaks, components);
		lossPeakUnused = getLossPeakUnused(lossPeaks, lossPeakUsed);
		addComponents = makeComponentsFromLossPeakUnused2(lossPeakUnused, defaultAdducts, calcMF2);
		components.addAll(addComponents);
		// Duplicate loss entries inside one component are removed first, then peak groups shared
		// between components are resolved.
		removeRedundancyNeutralToLoss(components);
		removeRedundancyNeutral(components);
		ArrayList<ClassPeakGroup> usedPeaks = new ArrayList<>();
		// Lost peaks count as used too, so observed groups already explained as losses do not get
		// their own single component.
		getUsedPeaks(usedPeaks, components);
		ArrayList<PeakComponent> unusedPeakComponents =  makeUnusedPeakComponents2(peakGroups, usedPeaks, defaultAdducts, calcMF2);
		components.addAll(unusedPeakComponents);
		// The boolean result is ignored; only the in-place adduct changes matter.
		checkMultiplets(components, maxAbsCharge, marginPpm, adducts);
	}
	
	private double getMaxInt(ArrayList<ClassPeakGroup> groups) {
		// Starting at 0 means an empty list gives 0. That makes limitInt 0 and lets every group
		// with a non-negative intensity pass the intensity filters.
		double max = 0;
		for(ClassPeakGroup gr : groups) {
			double now = gr.getBasePeak().getIntensity();
			if(max < now) {
				max = now;
			}
		}
		return max;
	}

	//componentに含まれるpeakGroupたちをusedPeaksに入れる
	private void getUsedPeaks(ArrayList<ClassPeakGroup> usedPeaks, ArrayList<PeakComponent> components) {
		for(PeakComponent comp : components) {
			for(CompPeak cp : comp.compPeaks) {
				// The contains check keeps usedPeaks free of duplicates. A loss entry's origin
				// does not need adding separately, because in the components built here it is the
				// group of the entry's own neutral peak.
				if(!usedPeaks.contains(cp.neutralPeak.peakGroup)) {
					usedPeaks.add(cp.neutralPeak.peakGroup);
				}
				if(cp.lossPeak != null) {
					for(ClassPeakGroup pg :cp.lossPeak.lostPeaks) {
						if(!usedPeaks.contains(pg)) {
							usedPeaks.add(pg);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true if at least one neutral peak's adduct was replaced.
	 */
	private static boolean checkMultiplets(ArrayList<PeakComponent> components, int maxAbsCharge, double marginPpm, ArrayList<AdductUnit> adducts) {
		if(maxAbsCharge < 2) {
			return false;
		}
		//それぞれのcomponentに多量体イオンの可能性があるかチェックする
		HashMap<PeakComponent, TreeSet<Integer>> compToMulti = new HashMap<>();
		// Every ordered pair is visited, so each pair is tested twice; the TreeSet absorbs the
		// repeated divisor.
		for(PeakComponent compI : components) {
			compI.recalcAveragedMass();
			for(PeakComponent compJ : components) {
				if(compI == compJ) {
					continue;
				}
				compJ.recalcAveragedMass();
				double massSmall = compI.averagedMass;
				double massLarge = compJ.averagedMass;
				boolean swapped = false;
				if(massSmall > massLarge) {
					massSmall = compJ.averagedMass;
					massLarge = compI.averagedMass;
					swapped = true;
				}
				// Example: masses 200.0 and 400.0004 at 5 ppm give a margin of 0.001. For divisor
				// 2, 400.0004/2 = 200.0002 differs by 0.0002, so the heavier component is recorded
				// with 2.
				double marginMz = massSmall * marginPpm / 1e6;
				for(int i=2; i<=maxAbsCharge; ++i) {
					double massDivided = massLarge / i;
					double dif = Math.abs(massSmall - massDivided);
					if(dif < marginMz) {
						// The divisor is always recorded against the heavier component, which is
						// read as an i-molecule form of the lighter one.
						PeakComponent comp = compJ;
						if(swapped) {
							comp = compI;
						}
						TreeSet<Integer> tmp = new TreeSet<>();
						if(compToMulti.containsKey(comp)) {
							tmp = compToMulti.get(comp);
						}
						tmp.add(i);
						compToMulti.put(comp, tmp);
					}
				}
			}
		}

		boolean ret = false;
		if(compToMulti.size() > 0) {
			for(PeakComponent comp : compToMulti.keySet()) {
				//多量体のcomponentについて、最大の分子数だけをその後の解析に使う
				int num = compToMulti.get(comp).last();
				for(CompPeak cp : comp.compPeaks) {
					// If no valid adduct matches, this entry keeps its adduct.
					AdductUnit newAdduct = findMultimerAdduct(adducts, cp.neutralPeak.adduct, num); 
					if(newAdduct != null) {
						cp.neutralPeak.adduct = newAdduct;
						ret = true;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Matches on molecule count, both formulas, exact double equality of massPlus, charge and
	 * validity. The first match in list order wins, and null means no adduct has that molecule
	 * count.
	 */
	private static AdductUnit findMultimerAdduct(ArrayList<AdductUnit> adducts, AdductUnit adductQuery, int numMolecule) {
		AdductUnit adduct = adductQuery.getCopy();
		adduct.numMolecule = numMolecule;
		AdductUnit ret = null;
		for(AdductUnit ad : adducts) {
			if(adduct.numMolecule != ad.numMolecule) {
				continue;
			}
			if(!adduct.formulaPlus.equals(ad.formulaPlus)) {
				continue;
			}
			if(!adduct.formulaMinus.equals(ad.formulaMinus)) {
				continue;
			}
			if(adduct.massPlus != ad.massPlus) {
				continue;
			}
			if(adduct.charge != ad.charge) {
				continue;
			}
			if(!ad.valid) {
				continue;
			}
			//ここまで来たら同じ
			ret = ad;
			break;
		}
		return ret;
	}

	/**
	 * Repeats until a pass marks nothing. Each recursion removes at least one entry, so it ends.
	 * Components left with no entries stay in the list.
	 */
	private static void removeRedundancyNeutral(ArrayList<PeakComponent> components) {
		if(components.size() < 2) {
			return;
		}
		ArrayList<Rem> removeList = new ArrayList<>();
		for(int i=0; i<components.size(); ++i) {
			PeakComponent compI = components.get(i);
			for(int j=0; j<components.size(); ++j) {
				if(i == j) {
					continue;
				}
				PeakComponent compJ = components.get(j);
				// Entries already marked are skipped, so an entry that has lost once is not
				// compared again in this pass.
				for(CompPeak cpI : compI.compPeaks) {
					if(containsRemoveList(removeList, compI, cpI)) {
						continue;
					}
					for(CompPeak cpJ : compJ.compPeaks) {
						if(containsRemoveList(removeList, compJ, cpJ)) {
							continue;
						}
						if(cpI.neutralPeak.peakGroup == cpJ.neutralPeak.peakGroup) {
							CompPeak cand = cpJ;
							boolean found = false;
							//残すcompPeak、消すcompPeakを決める
							if(compI.compPeaks.size() < compJ.compPeaks.size()) {
								cand = cpI;
								found = true;
							}else if(compI.compPeaks.size() == compJ.compPeaks.size()) {
								// 次に一番強度が強いものがより強い方を残す
								double maxI = compI.getMaxIntensityNeutralPeak(cpI);
								double maxJ = compJ.getMaxIntensityNeutralPeak(cpJ);
								if(maxI < maxJ) {
									cand = cpI;
									found = true;
								}else if(maxI == maxJ) {
									//どれも同じなら、その中で一番強度が強いものがより強い方を残す
									double maxLossI = 0;
									double maxLossJ = 0;
									if(cpI.lossPeak != null) {
										maxLossI = cpI.lossPeak.getMaxIntensityLossPeak();
									}
									if(cpJ.lossPeak != null) {
										maxLossJ = cpJ.lossPeak.getMaxIntensityLossPeak();
									}
									if(maxLossI < maxLossJ) {
										cand = cpI;
										found = true;
									}
								}
							}
							if(found) {
								Rem rem = new Rem();
								if(cand == cpI) {
									rem.component = compI;
									rem.compPeak = cpI;
								}else if(cand == cpJ) {
									rem.component = compJ;
									rem.compPeak = cpJ;
								}
								removeList.add(rem);
							}
						}
					}
				}
			}
		}
		
		if(removeList.size() > 0) {
			for(PeakComponent comp : components) {
				ArrayList<CompPeak> list = new ArrayList<>();
				for(CompPeak cp : comp.compPeaks) {
					if(containsRemoveList(removeList, comp, cp)) {
						list.add(cp);
					}
				}
				// Removal waits until the scan is done, so the lists are not changed while they
				// are being iterated.
				comp.compPeaks.removeAll(list);
				comp.recalcAveragedMass();
			}
			//再帰コール
			removeRedundancyNeutral(components);
		}
	}

	private static boolean containsRemoveList(ArrayList<Rem> list, PeakComponent comp, CompPeak cp) {
		boolean ret = false;
		for(Rem rem : list) {
			if(rem.component == comp && rem.compPeak == cp) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Within each component, two loss entries from the same neutral group are treated as the same
	 * when their lost peaks are the same set and their units match position by position. The later
	 * entry is dropped. Entries without a loss peak are never removed here.
	 */
	private static void removeRedundancyNeutralToLoss(ArrayList<PeakComponent> components) {
		if(components.size() < 1) {
			return;
		}
		for(PeakComponent comp : components) {
			ArrayList<CompPeak> removeCompPeaks = new ArrayList<>();
			for(int i=0; i<comp.compPeaks.size()-1; ++i) {
				CompPeak cpI = comp.compPeaks.get(i);
				if(removeCompPeaks.contains(cpI)) {
					continue;
				}
				for(int j=i; j<comp.compPeaks.size(); ++j) {
					if(i == j) {
						continue;
					}
					CompPeak cpJ = comp.compPeaks.get(j);
					if(cpI.neutralPeak.peakGroup == cpJ.neutralPeak.peakGroup) {
						if(cpI.lossPeak != null && cpJ.lossPeak != null 
								&& cpI.lossPeak.lostPeaks.size() == cpJ.lossPeak.lostPeaks.size() 
								&& cpI.lossPeak.units.size() == cpJ.lossPeak.units.size()) {
							//より化学的に正しいように、元ペークが同じで、loss先が同数ならどの先も同じものがあるかチェック
							boolean dif = false;
							for(ClassPeakGroup pg : cpI.lossPeak.lostPeaks) {
								if(!cpJ.lossPeak.lostPeaks.contains(pg)) {
									dif = true;
								}
							}
							if(dif) {
								continue;
							}
							//lostの元ペーク以外でも違っていたら削除しない　(別々の分子)
							dif = false;
							// Units are compared by index, so the same units in a different order
							// count as different.
							for(int k=0; k<cpI.lossPeak.units.size(); ++k) {
								if(cpI.lossPeak.units.get(k).unit != cpJ.lossPeak.units.get(k).unit) {
									dif = true;
									break;
								}
								if(cpI.lossPeak.units.get(k).numUnit != cpJ.lossPeak.units.get(k).numUnit) {
									dif = true;
									break;
								}
							}
							if(dif) {
								continue;
							}
							
							//ここまで来たら同じ --> どちらかを削除
							removeCompPeaks.add(cpJ);
						}
					}
				}
			}
			if(removeCompPeaks.size() > 0) {
				comp.compPeaks.removeAll(removeCompPeaks);
				comp.recalcAveragedMass();
			}
		}
	}

	/**
	 * Drops a component of two or more entries when every neutral group's mass is within the
	 * margin of the first entry's. Such a component links only alternative readings of one
	 * observed mass. Example: 500.000 at 5 ppm gives 0.0025, so entries at 500.001 and 500.002
	 * cause removal. Single-entry components are kept.
	 */
	private void removeComponentsOfSimilarPeaks(ArrayList<PeakComponent> components, double marginPpm) {
		ArrayList<PeakComponent> removeList = new ArrayList<>();
		for(PeakComponent comp : components) {
			if(comp.compPeaks.size() < 2) {
				continue;
			}
			double firstMz = comp.compPeaks.get(0).neutralPeak.peakGroup.getMass();
			double marginMz = firstMz * marginPpm / 1e6;
			boolean found = false;
			for(CompPeak cp : comp.compPeaks) {
				double dif = Math.abs(cp.neutralPeak.peakGroup.getMass() - firstMz);
				if(marginMz < dif) {
					found = true;
					break;
				}
			}
			if(!found) {
				//削除対象
				removeList.add(comp);
			}
		}
		
		if(removeList.size() > 0) {
			components.removeAll(removeList);
		}
	}

	/**
	 * Moves entries of other components that share a peak group with an entry of pCompI into
	 * pCompI. Additions are applied before removals, and the memo records each step.
	 */
	private void mergeComponents(ArrayList<PeakComponent> components) {
		HashMap<PeakComponent, ArrayList<CompPeak>> addMap = new HashMap<>();
		HashMap<PeakComponent, ArrayList<CompPeak>> removeMap = new HashMap<>();
		//同じpeakGroupを使っているcompPeakはマージする
		//まず同じPeakGroupを持つものを入れ替える
		for(PeakComponent pCompI : components) {
			ArrayList<CompPeak> addList = new ArrayList<>();
			for(CompPeak cpI : pCompI.compPeaks) {
				for(PeakComponent pCompJ : components) {
					if(pCompI == pCompJ) {
						continue;
					}
					ArrayList<CompPeak> removeList = new ArrayList<>();
					for(CompPeak cpJ : pCompJ.compPeaks) {
						if(cpI.neutralPeak.peakGroup == cpJ.neutralPeak.peakGroup) {
							cpJ.memo += ", removed";
							removeList.add(cpJ);
							removeMap.put(pCompJ, removeList);
							if(!pCompI.compPeaks.contains(cpJ)) {
								cpJ.memo += ", added";
								addList.add(cpJ);
								addMap.put(pCompI, addList);
							}
						}
					}
				}
			}
		}
		
		if(addMap.size() > 0) {
			System.out.println("addMap");
		}
		if(removeMap.size() > 0) {
			System.out.println("removeMap");
		}
		
		for(PeakComponent pCompI : components) {
			if(addMap.containsKey(pCompI)) {
				pCompI.compPeaks.addAll(addMap.get(pCompI));
			}
		}
		for(PeakComponent pCompJ : components) {
			if(removeMap.containsKey(pCompJ)) {
				pCompJ.compPeaks.removeAll(removeMap.get(pCompJ));
			}
		}
	}

	/**
	 * Same idea as the single-list form, but entries only move from addComponents into components.
	 */
	private void mergeComponents(ArrayList<PeakComponent> components, ArrayList<PeakComponent> addComponents) {
		HashMap<PeakComponent, ArrayList<CompPeak>> addMap = new HashMap<>();
		HashMap<PeakComponent, ArrayList<CompPeak>> removeMap = new HashMap<>();
		
		//同じpeakGroupを使っているcompPeakはマージする
		//pCompJをもとにpCompIに入れ替える
		for(PeakComponent pCompI : components) {
			ArrayList<CompPeak> addList = new ArrayList<>();
			for(CompPeak cpI : pCompI.compPeaks) {
				for(PeakComponent pCompJ : addComponents) {
					ArrayList<CompPeak> removeList = new ArrayList<>();
					for(CompPeak cpJ : pCompJ.compPeaks) {
						if(cpI.neutralPeak.peakGroup == cpJ.neutralPeak.peakGroup) {
							removeList.add(cpJ);
							removeMap.put(pCompJ, removeList);
							if(!pCompI.compPeaks.contains(cpJ)) {
								addList.add(cpJ);
								addMap.put(pCompI, addList);
							}
						}
					}
				}
			}
		}
		
		if(addMap.size() > 0) {
			System.out.println("addMap");
		}
		if(removeMap.size() > 0) {
			System.out.println("removeMap");
		}
		
		for(PeakComponent pCompI : components) {
			if(addMap.containsKey(pCompI)) {
				pCompI.compPeaks.addAll(addMap.get(pCompI));
			}
		}
		for(PeakComponent pCompJ : addComponents) {
			if(removeMap.containsKey(pCompJ)) {
				pCompJ.compPeaks.removeAll(removeMap.get(pCompJ));
			}
		}
	}

	public void pruneLossPeaks(ArrayList<LossPeak> lossPeaks) {
		// A chain of n loss peaks is folded in fewer than n passes; more passes only go round a cycle.
		pruneLossPeaks(lossPeaks, lossPeaks.size());
	}

	private void pruneLossPeaks(ArrayList<LossPeak> lossPeaks, int passes) {
		int count = 0;
		for(int i=0; i<lossPeaks.size(); ++i) {
			LossPeak lpI = lossPeaks.get(i);
			for(ClassPeakGroup pgI : lpI.lostPeaks) {
				for(int j=0; j<lossPeaks.size(); ++j) {
					LossPeak lpJ = lossPeaks.get(j);
					// The second condition stops a J that leads back to I's origin from being
					// folded into I.
					if(pgI == lpJ.orgPeak && !lpJ.lostPeaks.contains(lpI.orgPeak)) {
						//lossPeaksのiとjの関係が入れ子になっている
						ArrayList<RepeatUnit> addedUnit = new ArrayList<>();
						for(Repeat rpJ : lpJ.units) {
							for(Repeat rpI : lpI.units) {
								if(rpJ.unit == rpI.unit) {
									rpJ.numUnit += rpI.numUnit;
									addedUnit.add(rpI.unit);
								}
							}
						}
						
						for(Repeat rpI : lpI.units) {
							if(!addedUnit.contains(rpI.unit)) {
								//新規に追加
								Repeat rp = new Repeat();
								rp.unit = rpI.unit;
								rp.numUnit = rpI.numUnit;
								lpJ.units.add(rp);
							}
						}
						// The origin changes during the pass, so later comparisons in the same
						// pass already see the new origin.
						lpJ.orgPeak = lpI.orgPeak;
						lpJ.sortUnits();
						++count;
					}
				}
			}
		}
		if(count > 0 && passes > 1) {
			//再帰コール
			pruneLossPeaks(lossPeaks, passes - 1);
		}
	}

	/**
	 * Each valid group not already used becomes a one-entry component under its charge's default
	 * adduct.
	 */
	public ArrayList<PeakComponent> makeUnusedPeakComponents2(ArrayList<ClassPeakGroup> peakGroups,
			ArrayList<ClassPeakGroup> usedPeakGroups, HashMap<Integer, AdductUnit> defaultAdducts2, MfCalculator calcMF2) {
		ArrayList<PeakComponent> ret = new ArrayList<>();
		for(ClassPeakGroup pg : peakGroups) {
			if(!pg.isValid()) {
				continue;
			}
			if(usedPeakGroups.contains(pg)) {
				continue;
			}
			PeakComponent tmp = getSingleComponent(pg, defaultAdducts2, calcMF2);
			ret.add(tmp);
		}
		return ret;
	}

	public ArrayList<PeakComponent> makeUnusedPeakComponents(ArrayList<ClassPeakGroup> unusedPeakGroups, HashMap<Integer, AdductUnit> defaultAdducts2, MfCalculator calcMF2) {
		ArrayList<PeakComponent> ret = new ArrayList<>();
		for(ClassPeakGroup pg : unusedPeakGroups) {
			PeakComponent tmp = getSingleComponent(pg, defaultAdducts2, calcMF2);
			ret.add(tmp);
		}

		return ret;
	}

	/**
	 * Works on a copy of peakGroups. A group is removed if any entry uses it as the neutral group,
	 * the loss origin or a lost peak; remove takes out the first occurrence.
	 */
	public ArrayList<ClassPeakGroup> getUnusedPeak(ArrayList<ClassPeakGroup> peakGroups,
			ArrayList<PeakComponent> components) {
		ArrayList<ClassPeakGroup> ret = new ArrayList<>();
		ret.addAll(peakGroups);
		for(PeakComponent comp : components) {
			for(CompPeak cp : comp.compPeaks) {
				if(ret.contains(cp.neutralPeak.peakGroup)) {
					ret.remove(cp.neutralPeak.peakGroup);
				}
				if(cp.lossPeak != null && cp.lossPeak.orgPeak != null) {
					if(ret.contains(cp.lossPeak.orgPeak)) {
						ret.remove(cp.lossPeak.orgPeak);
					}
				}
				if(cp.lossPeak != null && cp.lossPeak.lostPeaks.size() > 0) {
					for(ClassPeakGroup lp : cp.lossPeak.lostPeaks) {
						if(ret.contains(lp)) {
							ret.remove(lp);
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	public PeakComponent getSingleComponent(ClassPeakGroup pg, HashMap<Integer, AdductUnit> defaultAdducts, MfCalculator calcMF2) {
		PeakComponent ret = new PeakComponent();
		NeutralPeak np = new NeutralPeak();
		AdductUnit ad = getDefaultAdduct(defaultAdducts, pg.getCharge());
		np.adduct = ad;
		np.peakGroup = pg;
		np.setMass(calcMF2);
		ret.addNeutralPeak(np);
		return ret;
	}
	
	/**
	 * Example: charge 3 with entries for 1 and 2 only returns the charge-1 adduct. If none of
	 * charge, 1 or -1 is present, the result is null.
	 */
	public static AdductUnit getDefaultAdduct(HashMap<Integer, AdductUnit> defaultAdducts, int charge) {
		AdductUnit ad = null;
		if(defaultAdducts.containsKey(charge)) {
			ad = defaultAdducts.get(charge);
		}else if(defaultAdducts.containsKey(1)) {
			ad = defaultAdducts.get(1);
		}else if(defaultAdducts.containsKey(-1)) {
			ad = defaultAdducts.get(-1);
		}
		return ad;
	}
	
	/**
	 * Groups unused loss peaks by origin, and builds one component per origin: a plain entry for
	 * the origin under its default adduct, plus one loss entry per loss peak that has both lost
	 * peaks and units. Every entry shares one NeutralPeak. HashMap iteration leaves the order of
	 * the returned components unfixed.
	 */
	private ArrayList<PeakComponent> makeComponentsFromLossPeakUnused2(
			ArrayList<LossPeak> lossPeakUnused,
			HashMap<Integer, AdductUnit> defaultAdducts2, MfCalculator calcMF2) {
		ArrayList<PeakComponent> components = new ArrayList<>();
		
		//lossPeakUnusedをpeakGroupごとに分類する
		HashMap<ClassPeakGroup, ArrayList<LossPeak>> pgToLP = new HashMap<>();
		for(LossPeak lossP : lossPeakUnused) {
			ArrayList<LossPeak> tmp = new ArrayList<>();
			if(pgToLP.containsKey(lossP.orgPeak)) {
				tmp = pgToLP.get(lossP.orgPeak);
			}
			tmp.add(lossP);
			pgToLP.put(lossP.orgPeak, tmp);
		}
		
		for(ClassPeakGroup pg : pgToLP.keySet()) {
			PeakComponent component = new PeakComponent();
			NeutralPeak np = new NeutralPeak();		
			// Looks up the instance field defaultAdducts rather than the defaultAdducts2
			// parameter.
			AdductUnit ad = getDefaultAdduct(defaultAdducts, pg.getCharge());
			np.adduct = ad;
			np.peakGroup = pg;
			np.setMass(calcMF2);
			CompPeak compOrg = new CompPeak();
			compOrg.neutralPeak = np;
			compOrg.calcMass();
			compOrg.memo = "added 2a-1";
			component.compPeaks.add(compOrg);
			component.recalcAveragedMass();
					
			for(LossPeak lossP : pgToLP.get(pg)) {
				if(lossP.lostPeaks.size() == 0 || lossP.units.size() == 0) {
					continue;
				}
									
				CompPeak compLoss = new CompPeak();
				compLoss.neutralPeak = np;
				compLoss.lossPeak = lossP;
				compLoss.calcMass();
				compLoss.memo = "added 2a-2";
				component.compPeaks.add(compLoss);
				component.recalcAveragedMass();
			}
			components.add(component);
		}
		return components;
	}

	/**
	 * Has no local list, so it appends to the components field and returns that same list. It
	 * builds one component per loss peak, with an origin entry and a loss entry.
	 */
	private ArrayList<PeakComponent> makeComponentsFromLossPeakUnused(ArrayList<LossPeak> lossPeakUnused, HashMap<Integer, AdductUnit> defaultAdducts2, MfCalculator calcMF2) {
		for(LossPeak lossP : lossPeakUnused) {
			if(lossP.lostPeaks.size() == 0 || lossP.units.size() == 0) {
				continue;
			}
			PeakComponent component = new PeakComponent();
			NeutralPeak np = new NeutralPeak();
			AdductUnit ad = getDefaultAdduct(defaultAdducts, lossP.orgPeak.getCharge());
			np.adduct = ad;
			np.peakGroup = lossP.orgPeak;
			np.setMass(calcMF2);
			CompPeak compOrg = new CompPeak();
			compOrg.neutralPeak = np;
			compOrg.calcMass();
			compOrg.memo = "added 2-1";
			component.compPeaks.add(compOrg);
			component.recalcAveragedMass();
			CompPeak compLoss = new CompPeak();
			compLoss.neutralPeak = np;
			compLoss.lossPeak = lossP;
			compLoss.calcMass();
			compLoss.memo = "added 2-2";
			component.compPeaks.add(compLoss);
			component.recalcAveragedMass();
			components.add(component);
		}

		return components;
	}

	/**
	 * Keeps loss peaks that matched at least one observed group but were attached to no component,
	 * each listed once.
	 */
	private ArrayList<LossPeak> getLossPeakUnused(ArrayList<LossPeak> lossPeaks, ArrayList<LossPeak> lossPeakUsed) {
		ArrayList<LossPeak> ret = new ArrayList<>();
		
		for(LossPeak lp : lossPeaks) {
			if(lp.lostPeaks.size() > 0 && !lossPeakUsed.contains(lp) && !ret.contains(lp)) {
				ret.add(lp);
			}
		}
		
		return ret;
	}

	/**
	 * For every entry, each matched loss peak starting at the entry's neutral group produces a new
	 * loss entry that shares the same NeutralPeak and adduct. New entries are collected and added
	 * after the inner loop, so the list is not changed while it is iterated. One loss peak can
	 * attach to several components but is listed once.
	 */
	private ArrayList<LossPeak> mergeLossPeaksToComponents(ArrayList<LossPeak> lossPeaks, ArrayList<PeakComponent> components) {
		ArrayList<LossPeak> lossPeakUsed = new ArrayList<>();
		for(PeakComponent comp : components) {
			ArrayList<CompPeak> addCompPeaks = new ArrayList<>();
			for(CompPeak cp : comp.compPeaks) {
				NeutralPeak np = cp.neutralPeak;
				for(LossPeak lp : lossPeaks) {
					if(lp.lostPeaks.size() > 0 && lp.orgPeak == np.peakGroup) {
						CompPeak newComp = new CompPeak();
						newComp.neutralPeak = np;
						newComp.lossPeak = lp;
						newComp.calcMass();
						newComp.memo = "added 1";
						addCompPeaks.add(newComp);
						if(!lossPeakUsed.contains(lp)) {
							lossPeakUsed.add(lp);
						}
					}
				}
			}
			comp.compPeaks.addAll(addCompPeaks);
		}
		
		return lossPeakUsed;
	}

	/**
	 * Neutral peaks are sorted by neutral mass, and each is compared with every heavier one. The
	 * reference is the averaged mass of the component it already belongs to, or its own mass if it
	 * belongs to none. Example: 300.0000 at 5 ppm gives a margin of 0.0015, so 300.0010 joins when
	 * intensities 8000 and 10000 give 0.8 above a limit of 0.5.
	 */
	private void makeComponents(ArrayList<NeutralPeak> neutralPeaks, double marginPpm, double limitIntRatio) {
		components = new ArrayList<PeakComponent>();
		npToComponentIndex = new HashMap<>();
		NeutralPeak[] npArray = neutralPeaks.toArray(new NeutralPeak[]{});
		Arrays.sort(npArray, new Comparator<NeutralPeak>() {
			@Override
			public int compare(NeutralPeak a, NeutralPeak b) {
				double massA =  a.massNeutral;
				double massB =  b.massNeutral;
				if(massA < massB){
					return -1;
				}else if(massA > massB){
					return 1;
				}else{
					return 0;
				}
			}
		});
		
		// The last element is skipped because it has no heavier partner.
		for(int i=0; i<npArray.length-1; ++i) {
			NeutralPeak npI = npArray[i]; 
			double marginMz = npI.massNeutral * marginPpm / 1e6;
			double nowMass = npI.massNeutral;
			if(npToComponentIndex.containsKey(npI)) {
				int index = npToComponentIndex.get(npI);
				PeakComponent comp = components.get(index);
				nowMass = comp.averagedMass;
			}
			
			for(int j=i+1; j<npArray.length; ++j) {
				NeutralPeak npJ = npArray[j]; 
				double dif = Math.abs(npJ.massNeutral - nowMass);
				double intI = npI.peakGroup.getBasePeak().getIntensity();
				double intJ = npJ.peakGroup.getBasePeak().getIntensity();
				// Taking the weaker over the stronger gives a ratio in (0,1] regardless of order.
				double ratio = intI / intJ;
				if(intI > intJ) {
					ratio = intJ / intI;
				}
				if(dif <= marginMz && limitIntRatio < ratio) {
					if(npToComponentIndex.containsKey(npI)) {
						if(npToComponentIndex.containsKey(npJ)) {
							int indexI = npToComponentIndex.get(npI);
							int indexJ = npToComponentIndex.get(npJ);
							if(indexI != indexJ) {
								System.out.println("woo");
							}
						}else {
							int index = npToComponentIndex.get(npI);
							PeakComponent comp = components.get(index);
							comp.addNeutralPeak(npJ);
							npToComponentIndex.put(npJ, index);
						}
					}else {
						if(!npToComponentIndex.containsKey(npJ)) {
							PeakComponent comp = new PeakComponent();
							comp.addNeutralPeak(npI);
							comp.addNeutralPeak(npJ);
							int index = components.size();
							npToComponentIndex.put(npI, index);
							npToComponentIndex.put(npJ, index);	
							components.add(comp);
						}else {
							int index = npToComponentIndex.get(npJ);
							PeakComponent comp = components.get(index);
							comp.addNeutralPeak(npI);
							npToComponentIndex.put(npI, index);
							System.out.println("here");
						}
					}
				}
			}
		}
	}

	/**
	 * Observed groups are not filtered by limitInt here; only loss origins were. The margin scales
	 * with the loss peak's mass.
	 */
	private HashMap<ClassPeakGroup, ArrayList<LossPeak>> findLossPeaks(ArrayList<ClassPeakGroup> groups, ArrayList<LossPeak> lossPeaks, double marginPpm, double limitIntRatio) {
		HashMap<ClassPeakGroup, ArrayList<LossPeak>> pgToLP = new HashMap<>();
		for(LossPeak lp : lossPeaks) {
			double marginMz = lp.massLossPeak * marginPpm / 1e6;
			
			for(ClassPeakGroup pg : groups) {
				if(!pg.isValid()) {
					continue;
				}
				double dif = Math.abs(lp.massLossPeak - pg.getMass());
				double intA = lp.orgPeak.getBasePeak().getIntensity();
				double intB = pg.getBasePeak().getIntensity();
				double ratio = intA / intB;
				if(intA > intB) {
					ratio = intB / intA;
				}
				
				if(dif <= marginMz && limitIntRatio < ratio) {
					lp.lostPeaks.add(pg);
					ArrayList<LossPeak> tmp = new ArrayList<>();
					if(pgToLP.containsKey(pg)) {
						tmp = pgToLP.get(pg);
					}
					tmp.add(lp);
					pgToLP.put(pg, tmp);
				}
			}
		}
		
		return pgToLP;
	}

	/**
	 * Direction 0 yields both signs. Example: maxNum 3 gives counts -3, -2, -1, 1, 2 and 3, which
	 * is six loss peaks per group per unit. A count of 0 is never produced.
	 */
	public static ArrayList<LossPeak> getLossPeaks(ArrayList<ClassPeakGroup> groups, ArrayList<RepeatUnit> units, double limitInt) {
		ArrayList<LossPeak> ret = new ArrayList<LossPeak>();
		for(ClassPeakGroup group : groups) {
			if(!group.isValid()) {
				continue;
			}
			if(group.getBasePeak().getIntensity() < limitInt) {
				continue;
			}
			for(RepeatUnit unit : units) {
				if(!unit.valid) {
					continue;
				}
				if(unit.direction >= 0) {
					for(int i=1; i<=unit.maxNum; ++i) {
						LossPeak rp = new LossPeak();
						rp.addUnit(unit, i);
						rp.orgPeak = group;
						rp.setMass();
						ret.add(rp);						
					}
				}
				if(unit.direction <= 0) {
					for(int i=-1*unit.maxNum; i<0; ++i) {
						LossPeak rp = new LossPeak();
						rp.addUnit(unit, i);
						rp.orgPeak = group;
						rp.setMass();
						ret.add(rp);						
					}
				}
			}
		}
		return ret;
	}
	
	//有効で価数が一致する単量体のadductごとにNeutralPeakを生成する
	public static ArrayList<NeutralPeak> getNeutralPeaks(ArrayList<ClassPeakGroup> groups, ArrayList<AdductUnit> adducts, MfCalculator calcMF2, double limitInt) {
		ArrayList<NeutralPeak> ret = new ArrayList<NeutralPeak>();
		for(ClassPeakGroup pg : groups) {
			if(!pg.isValid()) {
				continue;
			}
			if(pg.getBasePeak().getIntensity() < limitInt) {
				continue;
			}
			for(AdductUnit ad : adducts) {
				if(!ad.valid) {
					continue;
				}
				// The adduct charge is compared by absolute value, so both a +1 and a -1 adduct
				// apply to a charge-1 group. Multimer adducts enter only later, through
				// checkMultiplets.
				if(Math.abs(ad.charge) != pg.getCharge()) {
					continue;
				}
				if(ad.numMolecule != 1) {
					continue;
				}
				NeutralPeak np = new NeutralPeak();
				np.adduct = ad;
				np.peakGroup = pg;
				np.setMass(calcMF2);
				ret.add(np);
			}
		}
		return ret;
	}
	
	/**
	 * This and the other print helpers read fields that story1 fills, so they are meaningful only
	 * after doAnalyze.
	 */
	public void testOut_LossPeakUnused() {
		for(LossPeak lp : this.lossPeakUnused) {
			System.out.println("UNUSED: " + lp.toPrintString());
		}
	}
	
	public void testOut_LossPeakUsed() {
		for(LossPeak lp : this.lossPeakUsed) {
			System.out.println("USED: " + lp.toPrintString());
		}
	}
	
	public void testOut_Components(ArrayList<PeakComponent> components) {
		for(PeakComponent pc : components) {
			System.out.println(pc.toPrintString());
		}
	}
	
	public void testOut_LossPeaksFound() {
		for(LossPeak lp : this.lossPeaks) {
			if(lp.lostPeaks.size() > 0) {
				System.out.println(lp.toPrintString());
			}
		}
	}
	
	public void testOut_LossPeaks() {
		for(LossPeak lp : this.lossPeaks) {
			System.out.println(lp.toPrintString());
		}
	}
	
	public void testOut_NeutralPeaks() {
		for(NeutralPeak np : this.neutralPeaks) {
			System.out.println(np.toPrintString());
		}
	}

	/**
	 * Stores the given references as they are. marginPpm is in parts per million: every margin is
	 * computed as mass * marginPpm / 1e6.
	 */
	public void setData(ArrayList<ClassPeakGroup> peakGroups,
			ArrayList<AdductUnit> adducts, ArrayList<RepeatUnit> units,
			MfCalculator calcMF2, double marginPpm, HashMap<Integer, AdductUnit> defaultAdducts, int maxAbsCharge) {
		this.peakGroups = peakGroups;
		this.adducts = adducts;
		this.units = units;
		this.calcMF2 = calcMF2;
		this.marginPpm = marginPpm;
		this.defaultAdducts = defaultAdducts;
		this.maxAbsCharge = maxAbsCharge;
	}

}
