/*
 * Assigns adduct and neutral-loss components to peak groups and loads the tab-separated inputs
 * this step needs. Callers first read adduct definitions and repeat units, then pick one default
 * adduct per charge with getDefaultAdducts. doAdductJudgeAll then builds components for each
 * deconvolution group through AdductGroup. setBestComponent writes each component's adduct labels
 * and a running component number onto the peak groups and into the caller's id-to-GroupAdduct map.
 * The one-element compNo array is the only state carried across groups, so numbering continues
 * from one group to the next.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakGroup;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class LogicAdductJudge {

	/**
	 * Handles every deconvolution group in the map's key iteration order, and that order decides
	 * which component numbers each group receives. The idToGroupAdducts map passed in is filled in
	 * place.
	 */
	public static void doAdductJudgeAll(
			HashMap<Integer, ArrayList<ClassPeakGroup>> dcnvIdToPeakGroup,
			ArrayList<AdductUnit> adducts,
			ArrayList<RepeatUnit> units,
			MfCalculator calcMF2,
			double marginPpm,
			ArrayList<ClassIonizationMode> ionizationModes,
			HashMap<Integer, AdductUnit> defaultAdducts,
			HashMap<Integer, GroupAdduct> idToGroupAdducts) {

		int count = 0;
		// A one-element array lets doAdductJudgeOne and setBestComponent advance one shared
		// counter, so component numbers start at 1 and are never reused across groups.
		int[] compNo = {1};
		for (Integer dcnvId : dcnvIdToPeakGroup.keySet()) {
			ArrayList<ClassPeakGroup> groups = dcnvIdToPeakGroup.get(dcnvId);
			// Uses only valid peak groups. It is 0 when none of them is valid.
			int maxAbsCharge = getMaxCharge(groups);
			doAdductJudgeOne(
					groups, adducts, units, calcMF2, marginPpm,
					ionizationModes, defaultAdducts, count, maxAbsCharge, compNo, idToGroupAdducts);
			count++;
		}
	}

	/**
	 * Returns the largest absolute charge among valid groups. For example, charges -2 and 1 plus
	 * an invalid group with charge 3 give 2.
	 */
	private static int getMaxCharge(ArrayList<ClassPeakGroup> groups) {
		int ret = 0;
		for (ClassPeakGroup pg : groups) {
			if (!pg.isValid()) {
				continue;
			}
			int charge = Math.abs(pg.getCharge());
			if (ret < charge) {
				ret = charge;
			}
		}
		return ret;
	}

	/**
	 * setData runs before either branch so AdductGroup holds the inputs in both cases. A single
	 * group becomes one component only if it is valid. Two or more groups go through doAnalyze. An
	 * empty list yields no components, so setBestComponent adds nothing and the counter does not
	 * move.
	 */
	private static void doAdductJudgeOne(
			ArrayList<ClassPeakGroup> groups,
			ArrayList<AdductUnit> adducts,
			ArrayList<RepeatUnit> units,
			MfCalculator calcMF2,
			double marginPpm,
			ArrayList<ClassIonizationMode> ionizationModes,
			HashMap<Integer, AdductUnit> defaultAdducts,
			int count,
			int maxAbsCharge,
			int[] compNo,
			HashMap<Integer, GroupAdduct> idToGroupAdducts) {

		AdductGroup ag = new AdductGroup();
		ag.setData(groups, adducts, units, calcMF2, marginPpm, defaultAdducts, maxAbsCharge);
		ArrayList<PeakComponent> components = new ArrayList<PeakComponent>();
		if (groups.size() == 1) {
			if (groups.get(0).isValid()) {
				PeakComponent component = ag.getSingleComponent(groups.get(0), defaultAdducts, calcMF2);
				components.add(component);
			}
		}
		else if (groups.size() > 1) {
			ag.doAnalyze();
			components.addAll(ag.components);
		}
		setBestComponent(components, compNo, idToGroupAdducts);
	}

	/**
	 * Finds pairs of components where the larger averaged mass, divided by some i from 2 to
	 * maxAbsCharge, falls within the ppm margin of the smaller one. The larger component is then
	 * switched to the matching adduct with i molecules. It returns true if at least one adduct was
	 * replaced. With a charge below 2 the loop range is empty, so it returns false at once.
	 */
	private static boolean checkMultiplets(
			ArrayList<PeakComponent> components,
			int maxAbsCharge,
			double marginPpm,
			ArrayList<AdductUnit> adducts) {

		if (maxAbsCharge < 2) {
			return false;
		}
		HashMap<PeakComponent, TreeSet<Integer>> compToMulti = new HashMap<PeakComponent, TreeSet<Integer>>();
		for (PeakComponent compI : components) {
			compI.recalcAveragedMass();
			for (PeakComponent compJ : components) {
				if (compI == compJ) {
					continue;
				}
				compJ.recalcAveragedMass();
				double massSmall = compI.averagedMass;
				double massLarge = compJ.averagedMass;
				boolean swapped = false;
				if (massSmall > massLarge) {
					massSmall = compJ.averagedMass;
					massLarge = compI.averagedMass;
					swapped = true;
				}
				// The tolerance scales with the smaller mass. For example, 500.000 at 5 ppm gives
				// 0.0025, and a partner of 1000.0004 divided by 2 is 500.0002, a difference of
				// 0.0002, so i = 2 is recorded.
				double marginMz = massSmall * marginPpm / 1000000;
				for (int i=2; i<=maxAbsCharge; i++) {
					double massDivided = massLarge / i;
					double dif = Math.abs(massSmall - massDivided);
					if (dif < marginMz) {
						// After the optional swap, comp always points at the component with the
						// larger mass, which is the one taken as the multimer.
						PeakComponent comp = compJ;
						if (swapped) {
							comp = compI;
						}
						TreeSet<Integer> tmp = new TreeSet<Integer>();
						if (compToMulti.containsKey(comp)) {
							tmp = compToMulti.get(comp);
						}
						tmp.add(i);
						compToMulti.put(comp, tmp);
					}
				}
			}
		}
		boolean ret = false;
		if (compToMulti.size() > 0) {
			for (PeakComponent comp : compToMulti.keySet()) {
				// The TreeSet is sorted, so last() gives the highest multiplicity that matched.
				int num = compToMulti.get(comp).last();
				for (CompPeak cp : comp.compPeaks) {
					AdductUnit newAdduct = findMultimerAdduct(adducts, cp.neutralPeak.adduct, num);
					if (newAdduct != null) {
						cp.neutralPeak.adduct = newAdduct;
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the first valid adduct in the list that matches the query in formulas, massPlus and
	 * charge, with the requested molecule count. It returns null when there is none. numMolecule
	 * is set on the object from getCopy, not on adductQuery itself. massPlus is compared for exact
	 * equality.
	 */
	private static AdductUnit findMultimerAdduct(ArrayList<AdductUnit> adducts, AdductUnit adductQuery, int numMolecule) {
		AdductUnit adduct = adductQuery.getCopy();
		adduct.numMolecule = numMolecule;
		AdductUnit ret = null;
		for (AdductUnit ad : adducts) {
			if (adduct.numMolecule != ad.numMolecule) {
				continue;
			}
			if (!adduct.formulaPlus.equals(ad.formulaPlus)) {
				continue;
			}
			if (!adduct.formulaMinus.equals(ad.formulaMinus)) {
				continue;
			}
			if (adduct.massPlus != ad.massPlus) {
				continue;
			}
			if (adduct.charge != ad.charge) {
				continue;
			}
			if (!ad.valid) {
				continue;
			}
			ret = ad;
			break;
		}
		return ret;
	}

	/**
	 * When two components claim the same neutral peak group, one of their compPeaks is marked for
	 * removal. The loser is the one in the component with fewer compPeaks. On a tie, the lower
	 * neutral-peak intensity loses, and after that the lower loss-peak intensity. If everything is
	 * equal, nothing is marked. Marked entries are then removed, masses are recalculated, and the
	 * method repeats until a pass marks nothing.
	 */
	private static void removeRedundancyNeutral(ArrayList<PeakComponent> components) {
		if (components.size() < 2) {
			return;
		}
		ArrayList<Rem> removeList = new ArrayList<Rem>();
		for (int i=0; i<components.size(); i++) {
			PeakComponent compI = components.get(i);
			for (int j=0; j<components.size(); j++) {
				if (i == j) {
					continue;
				}
				PeakComponent compJ = components.get(j);
				for (CompPeak cpI : compI.compPeaks) {
					if (containsRemoveList(removeList, compI, cpI)) {
						continue;
					}
					for (CompPeak cpJ : compJ.compPeaks) {
						if (containsRemoveList(removeList, compJ, cpJ)) {
							continue;
						}
						if (cpI.neutralPeak.peakGroup != cpJ.neutralPeak.peakGroup) {
							continue;
						}

						CompPeak cand = cpJ;
						boolean found = false;
						// When compI is the larger component, found stays false and nothing is
						// marked here. The mirrored (j, i) pass marks cpJ's counterpart instead.
						if (compI.compPeaks.size() < compJ.compPeaks.size()) {
							cand = cpI;
							found = true;
						}
						else if (compI.compPeaks.size() == compJ.compPeaks.size()) {
							// select one with larger intensity
							double maxI = compI.getMaxIntensityNeutralPeak(cpI);
							double maxJ = compJ.getMaxIntensityNeutralPeak(cpJ);
							if (maxI < maxJ) {
								cand = cpI;
								found = true;
							}
							else if (maxI == maxJ) {
								// A missing loss peak counts as intensity 0 in this final
								// tie-break.
								double maxLossI = 0;
								double maxLossJ = 0;
								if (cpI.lossPeak != null) {
									maxLossI = cpI.lossPeak.getMaxIntensityLossPeak();
								}
								if (cpJ.lossPeak != null) {
									maxLossJ = cpJ.lossPeak.getMaxIntensityLossPeak();
								}
								if (maxLossI < maxLossJ) {
									cand = cpI;
									found = true;
								}
							}
						}
						if (found) {
							Rem rem = new Rem();
							if (cand == cpI) {
								rem.component = compI;
								rem.compPeak = cpI;
							}
							else if (cand == cpJ) {
								rem.component = compJ;
								rem.compPeak = cpJ;
							}
							removeList.add(rem);
						}
					}
				}
			}
		}
		if (removeList.size() > 0) {
			for (PeakComponent comp : components) {
				ArrayList<CompPeak> list = new ArrayList<CompPeak>();
				for (CompPeak cp : comp.compPeaks) {
					if (containsRemoveList(removeList, comp, cp)) {
						list.add(cp);
					}
				}
				comp.compPeaks.removeAll(list);
				comp.recalcAveragedMass();
			}
			// Each recursive pass runs only after at least one compPeak was removed, so the lists
			// shrink until nothing more is marked.
			removeRedundancyNeutral(components);
		}
	}

	/**
	 * Matches by reference on both the component and the compPeak. The same CompPeak object
	 * therefore counts as listed only under the component it was marked in.
	 */
	private static boolean containsRemoveList(ArrayList<Rem> list, PeakComponent comp, CompPeak cp) {
		boolean ret = false;
		for (Rem rem : list) {
			if (rem.component == comp && rem.compPeak == cp) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Within each component, drops later compPeaks that repeat an earlier one. A repeat has the
	 * same neutral peak group, both entries carry loss peaks, and it has the same set of lost
	 * groups and the same sequence of units and counts. The first occurrence is kept. Entries
	 * without a loss peak are never removed here.
	 */
	private static void removeRedundancyNeutralToLoss(ArrayList<PeakComponent> components) {
		if (components.size() < 2) {
			return;
		}
		for (PeakComponent comp : components) {
			ArrayList<CompPeak> removeCompPeaks = new ArrayList<CompPeak>();
			// Entries already marked as duplicates are not used as a reference, so each chain of
			// repeats keeps only its earliest member.
			for (int i=0; i<comp.compPeaks.size()-1; i++) {
				CompPeak cpI = comp.compPeaks.get(i);
				if (removeCompPeaks.contains(cpI)) {
					continue;
				}
				for (int j=i; j<comp.compPeaks.size(); j++) {
					if (i == j) {
						continue;
					}
					CompPeak cpJ = comp.compPeaks.get(j);
					if (cpI.neutralPeak.peakGroup != cpJ.neutralPeak.peakGroup) {
						continue;
					}
					if (cpI.lossPeak == null || cpJ.lossPeak == null) {
						continue;
					}
					if (cpI.lossPeak.lostPeaks.size() != cpJ.lossPeak.lostPeaks.size()) {
						continue;
					}
					if (cpI.lossPeak.units.size() != cpJ.lossPeak.units.size()) {
						continue;
					}
					boolean dif = false;
					for (ClassPeakGroup pg : cpI.lossPeak.lostPeaks) {
						if (!cpJ.lossPeak.lostPeaks.contains(pg)) {
							dif = true;
						}
					}
					if (dif) {
						continue;
					}
					for (int k=0; k<cpI.lossPeak.units.size(); k++) {
						// unit is compared by reference, so two equal-looking units held in
						// different objects count as different.
						if (cpI.lossPeak.units.get(k).unit != cpJ.lossPeak.units.get(k).unit) {
							dif = true;
							break;
						}
						if (cpI.lossPeak.units.get(k).numUnit != cpJ.lossPeak.units.get(k).numUnit) {
							dif = true;
							break;
						}
					}
					if (dif) {
						continue;
					}
					removeCompPeaks.add(cpJ);
				}
			}
			if (removeCompPeaks.size() > 0) {
				comp.compPeaks.removeAll(removeCompPeaks);
				comp.recalcAveragedMass();
			}
		}
	}

	/**
	 * Maps each lost peak group to the components that use it as a loss. It counts the groups
	 * shared by more than one component and the largest such share, prints a summary line if any
	 * exist and returns true. It returns false for fewer than two components.
	 */
	private static boolean setComponentId3(ArrayList<PeakComponent> components, int count2) {
		if (components.size() < 2) {
			return false;
		}
		HashMap<ClassPeakGroup, ArrayList<PeakComponent>> pgToPC = new HashMap<ClassPeakGroup, ArrayList<PeakComponent>>();
		for (PeakComponent comp : components) {
			for (CompPeak cp : comp.compPeaks) {
				ClassPeakGroup ngp = cp.neutralPeak.peakGroup;
				if (cp.lossPeak != null) {
					for (ClassPeakGroup lgp : cp.lossPeak.lostPeaks) {
						ArrayList<PeakComponent> tmp2 = new ArrayList<PeakComponent>();
						if (pgToPC.containsKey(lgp)) {
							tmp2 = pgToPC.get(lgp);
						}
						if (!tmp2.contains(comp)) {
							tmp2.add(comp);
						}
						pgToPC.put(lgp, tmp2);
					}
				}
			}
		}
		int doubleCount = 0;
		int max = 0;
		for (ClassPeakGroup pg : pgToPC.keySet()) {
			int size = pgToPC.get(pg).size();
			if (size > 1) {
				doubleCount++;
				if (max < size) {
					max = size;
				}
			}
		}
		if (doubleCount > 0) {
			System.out.println(
					"#CP: "
				+count2
				+"\t"
				+"SIZE: "
				+components.size()
				+"\t"
				+"DOUBLED: "
				+doubleCount
				+"\t"
				+"MAX: "
				+max);
			return true;
		}
		return false;
	}

	/**
	 * Gives every component in the list the next component number. Each neutral group is labelled
	 * with its adduct and each lost group with the adduct plus loss units. Both get the number in
	 * their component id list once and are recorded as pairs in that number's GroupAdduct. The
	 * counter advances even for a component with no compPeaks. It returns the same map it was
	 * given.
	 */
	private static HashMap<Integer, GroupAdduct> setBestComponent(ArrayList<PeakComponent> components, int[] compNo, HashMap<Integer, GroupAdduct> idToGroupAdducts) {

		HashSet<ClassPeakGroup> usedGroups = new HashSet<ClassPeakGroup>();
		for (PeakComponent comp : components) {
			for (CompPeak cp : comp.compPeaks) {
				ClassPeakGroup ngp = cp.neutralPeak.peakGroup;
				ngp.getAdductLabel().addLabel(cp.neutralPeak.adduct, null, 0);
				if (!ngp.getComponentIds().contains(compNo[0])) {
					ngp.getComponentIds().add(compNo[0]);
				}
				GroupAdduct tmp = new GroupAdduct();
				// Reuses the GroupAdduct already stored for this number, so every compPeak of one
				// component adds to a single entry.
				if (idToGroupAdducts.containsKey(compNo[0])) {
					tmp = idToGroupAdducts.get(compNo[0]);
				}
				tmp.addNLPair(ngp, null, cp.neutralPeak.adduct, null, 0);
				idToGroupAdducts.put(compNo[0], tmp);
				usedGroups.add(ngp);
				if (cp.lossPeak != null) {
					for (ClassPeakGroup lgp : cp.lossPeak.lostPeaks) {
						lgp.getAdductLabel().addLabel(cp.neutralPeak.adduct, cp.lossPeak.units, AdductLabel.TYPE_PARENTHESIS_SMALL);
						if (!lgp.getComponentIds().contains(compNo[0])) {
							lgp.getComponentIds().add(compNo[0]);
						}
						GroupAdduct tmp2 = new GroupAdduct();
						if (idToGroupAdducts.containsKey(compNo[0])) {
							tmp2 = idToGroupAdducts.get(compNo[0]);
						}
						tmp2.addNLPair(ngp, lgp, cp.neutralPeak.adduct, cp.lossPeak.units, AdductLabel.TYPE_PARENTHESIS_SMALL);
						idToGroupAdducts.put(compNo[0], tmp2);
						usedGroups.add(lgp);
					}
				}
			}
			compNo[0]++;
		}

		return idToGroupAdducts;
	}

	/**
	 * Labels groups and assigns component numbers exactly as setBestComponent does, but does not
	 * build GroupAdduct entries.
	 */
	private static void setComponentId4(ArrayList<PeakComponent> components, int[] compNo) {
		if (components.size() == 0) {
			return;
		}

		for (PeakComponent comp : components) {
			for (CompPeak cp : comp.compPeaks) {
				ClassPeakGroup ngp = cp.neutralPeak.peakGroup;
				ngp.getAdductLabel().addLabel(cp.neutralPeak.adduct, null, 0);
				if (!ngp.getComponentIds().contains(compNo[0])) {
					ngp.getComponentIds().add(compNo[0]);
				}
				if (cp.lossPeak != null) {
					for (ClassPeakGroup lgp : cp.lossPeak.lostPeaks) {
						lgp.getAdductLabel().addLabel(cp.neutralPeak.adduct, cp.lossPeak.units, AdductLabel.TYPE_PARENTHESIS_SMALL);
						if (!lgp.getComponentIds().contains(compNo[0])) {
							lgp.getComponentIds().add(compNo[0]);
						}
					}
				}
			}
			compNo[0]++;
		}
	}

	/**
	 * Labels groups and prints a trace. Component numbers come from a local count starting at 0
	 * that skips empty components. A group gets that number only if its id list is empty. If its
	 * first id differs, a marker line is printed instead and the list is left unchanged.
	 */
	private static void setComponentId2(ArrayList<PeakComponent> components, int countComp, int compNo) {
		if (components.size() == 0) {
			return;
		}

		System.out.println();
		System.out.println("------------------------------------------------");
		System.out.println("ENTER: "+countComp+"\t"+"COMP SIZE:  "+components.size());
		int count = 0;
		for (PeakComponent comp : components) {
			if (comp.compPeaks.size() < 1) {
				continue;
			}

			System.out.println("COUNT: "+count+"\t"+"COMP SIZE: "+comp.compPeaks.size()+"\t"+comp.averagedMass);
			for (CompPeak cp : comp.compPeaks) {
				ClassPeakGroup ngp = cp.neutralPeak.peakGroup;
				ngp.getAdductLabel().addLabel(cp.neutralPeak.adduct, null, 0);
				System.out.println(
						"N"
						+count
						+"\t"
						+ngp.getAdductLabel().toPrintString()
						+"\t"
						+ngp.getId()
						+"\t"
						+cp.memo
						+"\t"
						+ngp.getAveRt()
						+"\t"
						+ngp.getMass());
				if (ngp.getComponentIds().size() == 0) {
					ngp.getComponentIds().add(count);
				}
				else if (ngp.getComponentIds().get(0) != count) {
					System.out.println(
							ngp.getComponentIds().get(0)
							+"\t"
							+"HEHEHE"
							+"\t"
							+ngp.getId()
							+"\t"
							+ngp.getAveRt()
							+"\t"
							+ngp.getMass()
							);
				}
				if (cp.lossPeak != null) {
					for (ClassPeakGroup lgp : cp.lossPeak.lostPeaks) {
						lgp.getAdductLabel().addLabel(cp.neutralPeak.adduct, cp.lossPeak.units, AdductLabel.TYPE_PARENTHESIS_SMALL);
						System.out.println(
								"L"
								+count
								+"\t"
								+lgp.getAdductLabel().toPrintString()
								+"\t"
								+lgp.getId()
								+"\t"
								+cp.lossPeak.memo
								+"\t"
								+lgp.getAveRt()
								+"\t"
								+lgp.getMass());
						if (lgp.getComponentIds().size() == 0) {
							lgp.getComponentIds().add(count);
						}
						else if (lgp.getComponentIds().get(0) != count) {
							System.out.println(
									lgp.getComponentIds().get(0)
									+"\t"
									+"HOHOHOHOHO"
									+"\t"
									+lgp.getId()
									+"\t"
									+lgp.getAveRt()
									+"\t"
									+lgp.getMass()
									);
						}
					}
				}
			}
			count++;
		}
	}

	/**
	 * Only writes adduct labels. Component id lists are left untouched.
	 */
	private static void setComponentId(ArrayList<PeakComponent> components) {
		int count = 0;
		for (PeakComponent comp : components) {
			for (CompPeak cp : comp.compPeaks) {
				ClassPeakGroup ngp = cp.neutralPeak.peakGroup;
				ngp.getAdductLabel().addLabel(cp.neutralPeak.adduct, null, 0);
				if (cp.lossPeak != null) {
					for (ClassPeakGroup lgp : cp.lossPeak.lostPeaks) {
						lgp.getAdductLabel().addLabel(cp.neutralPeak.adduct, cp.lossPeak.units, AdductLabel.TYPE_PARENTHESIS_SMALL);
					}
				}
			}
			count++;
		}
	}


	/**
	 * Skips the header line. Columns 0 to 7 are required, and columns 8 to 12 are read only when
	 * present. For example, a ten-column row sets the component id string and the charge but no
	 * signature or conditions. I/O errors are printed and whatever was read so far is returned. A
	 * malformed number throws, because NumberFormatException is not caught.
	 */
	public static ArrayList<CheckFileRecord> loadDenoisedDataWithIso(File inFile) {
		ArrayList<CheckFileRecord> ret = new ArrayList<CheckFileRecord>();

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					count++;
					continue;
				}
				String[] line = s.split("\t");
				CheckFileRecord rec = new CheckFileRecord();
				rec.id = line[0];
				rec.comment = line[1];
				rec.rt = Double.parseDouble(line[2]);
				rec.mass = Double.parseDouble(line[3]);
				rec.intensity = Double.parseDouble(line[4]);
				rec.checked = LogicMain.toB(line[5]);
				rec.adduct = line[6];
				rec.valid = LogicMain.toB(line[7]);
				if (line.length > 8) {
					rec.strComponentIds = line[8];
				}
				if (line.length > 9) {
					rec.charge = Integer.parseInt(line[9]);
				}
				if (line.length > 10) {
					rec.strAdductSignature = line[10];
				}
				if (line.length > 11) {
					rec.strCondN = line[11];
				}
				if (line.length > 12) {
					rec.strCondS = line[12];
				}
				// The record's setData is called only after every present field has been assigned.
				rec.setData();
				ret.add(rec);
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

		return ret;
	}

	/**
	 * Returns just the validity flag from column 7 of each row after the header, in file order.
	 * I/O failures are rethrown as RuntimeException instead of returning a partial list.
	 */
	public static ArrayList<Boolean> loadDenoisedData(File inFile) {
		ArrayList<Boolean> ret = new ArrayList<Boolean>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			int count = 0;
			while ((s = in.readLine()) != null) {
				if (count == 0) {
					count++;
					continue;
				}
				String[] line = s.split("\t");
				ret.add(LogicMain.toB(line[7]));
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Returns null when the file does not exist. Lines starting with # are skipped, and each other
	 * line needs nine tab-separated columns. Read errors are printed and the adducts read so far
	 * are returned.
	 */
	public static ArrayList<AdductUnit> loadAdducts(File inFile) {
		if (!inFile.exists()) {
			return null;
		}
		ArrayList<AdductUnit> ret = new ArrayList<AdductUnit>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(inFile));
			String s;
			while ((s = in.readLine()) != null) {
				if (s.startsWith("#")) {
					continue;
				}
				String[] line = s.split("\t");
				AdductUnit adduct = new AdductUnit();
				adduct.title = line[0];
				adduct.numMolecule = Integer.parseInt(line[1]);
				adduct.formulaPlus = line[2];
				adduct.formulaMinus = line[3];
				// An empty mass column leaves massPlus at its default, so the adduct is then
				// described by its formulas alone.
				if (!line[4].equals("")) {
					adduct.massPlus = Double.parseDouble(line[4]);
				}
				adduct.charge = Integer.parseInt(line[5]);
				adduct.indexUnitInsertion = Integer.parseInt(line[6]);
				adduct.isDefault = Boolean.parseBoolean(line[7]);
				adduct.valid = Boolean.parseBoolean(line[8]);
				ret.add(adduct);
			}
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
		return ret;
	}

	/**
	 * Trims each line and skips comment and blank lines. Each unit's exact mass is computed from
	 * its formula with calcMF as it is loaded. Five columns are needed, and any I/O failure is
	 * rethrown as RuntimeException.
	 */
	public static ArrayList<RepeatUnit> loadRepeatUnits(File file, ClassCalculatorMF calcMF) {
		ArrayList<RepeatUnit> ret = new ArrayList<RepeatUnit>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			while ((s = in.readLine()) != null) {
				s = s.trim();
				if (s.startsWith("#") || s.equals("")) {
					continue;
				}
				String[] line = s.split("\t");
				RepeatUnit unit = new RepeatUnit();
				unit.title = line[0];
				unit.formula = line[1];
				unit.maxNum = Integer.parseInt(line[2]);
				unit.valid = LogicMain.toB(line[3].trim());
				unit.mass = calcMF.getExactMass(unit.formula);
				unit.direction = Integer.parseInt(line[4]);
				ret.add(unit);
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Keeps valid adducts flagged as default, keyed by charge. If several share a charge, the last
	 * one in the list replaces the earlier ones.
	 */
	public static HashMap<Integer, AdductUnit> getDefaultAdducts(ArrayList<AdductUnit> adducts) {
		HashMap<Integer, AdductUnit> ret = new HashMap<Integer, AdductUnit>();
		for (AdductUnit ad : adducts) {
			if (ad.valid && ad.isDefault) {
				ret.put(ad.charge, ad);
			}
		}
		return ret;
	}
}
