/*
 * Builds the isotope pattern of a formula. For each element, every way of spreading its atoms over
 * that element's isotopes is enumerated, weighted by its number of orderings, kept if its
 * abundance exceeds limitProp, and ordered most abundant first. One kept distribution per element
 * is then combined in every possible way, and a combination is kept if its abundance reaches
 * limitProp2. The result is sorted by ascending mass, and it adds the exact mass of whatever part
 * of the formula getSubtractedFormula reports as left over.
 */
package jp.or.telvelio.sakurai.util.mfcalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.FormulaPattern;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.IsoPattern;

public class LogicIsotopePattern {

  /**
   * @param formula
   * @param limitProp
   * % criterion (0-1)
   * @param limitProp2
   */
  public static ArrayList<FormulaPattern> calc(MfCalculator calcMF, String formula,
      double limitProp, double limitProp2) {
    // formula composition
    HashMap<String, Integer> atomNums = calcMF.getAtomCounts(formula);
    ArrayList<ArrayList<IsoPattern>> goodIons = new ArrayList<ArrayList<IsoPattern>>();
    for (String s : atomNums.keySet()) {
      TreeMap<Double, Double> isoProps = calcMF.getIsotopeProperties(s);
      ArrayList<IsoPattern> ions = getIsoIons(s, isoProps, atomNums.get(s), limitProp);
      // Elements whose distributions are all filtered out are left out of the combinations, and an
      // empty goodIons produces no patterns at all.
      if (ions.size() > 0) {
        goodIons.add(ions);
      }
    }
    ArrayList<FormulaPattern> formulaPatterns = new ArrayList<FormulaPattern>();
    getIsoIonCombinations(goodIons, 0, null, formulaPatterns);
    ArrayList<FormulaPattern> goodFormulaPatterns = new ArrayList<FormulaPattern>();
    // filter by abundance
    for (FormulaPattern pt : formulaPatterns) {
      pt.setAbundanceAndMass();
      if (pt.abundance >= limitProp2) {
        pt.setLabel();
        String[] formulae = calcMF.getSubtractedFormula(formula, pt.formula);
        double delta = 0;
        // A non-empty leftover formula adds its exact mass and is kept as deltaFormula; an empty
        // one adds nothing.
        if (!formulae[0].equals("")) {
          delta = calcMF.getExactMass(formulae[0]);
          pt.deltaFormula = formulae[0];
        }
        double mass = pt.sumMass + delta;
        pt.mass = mass;
        goodFormulaPatterns.add(pt);
      }
    }
    // sort
    FormulaPattern[] tmp = goodFormulaPatterns.toArray(new FormulaPattern[0]);
    Arrays.sort(tmp, new Comparator<FormulaPattern>() {
      public int compare(FormulaPattern arg0, FormulaPattern arg1) {
        double a = arg0.mass;
        double b = arg1.mass;
        if (a < b) {
          return -1;
        }
        if (b < a) {
          return 1;
        }
        return 0;
      }
    });
    goodFormulaPatterns.clear();
    for (FormulaPattern pt : tmp) {
      goodFormulaPatterns.add(pt);
    }
    return goodFormulaPatterns;
  }

  /**
   * combine the isotope patterns of each element
   *
   * @param goodIons
   * @param index
   * @param currentPattern
   * @param data
   */
  private static void getIsoIonCombinations(ArrayList<ArrayList<IsoPattern>> goodIons, int index,
      FormulaPattern currentPattern, ArrayList<FormulaPattern> data) {
    boolean isTest = false;
    if (index >= goodIons.size()) {
      if (currentPattern != null) {
        data.add(currentPattern);
      }
      if (isTest) {
        System.out.println("Finish.\n");
      }
      return;
    }
    ArrayList<IsoPattern> ions = goodIons.get(index);
    for (int i = 0; i < ions.size(); i++) {
      FormulaPattern newPattern = new FormulaPattern();
      // Index 0 starts fresh because currentPattern is still null there. Deeper levels copy the
      // parent's list, so sibling branches share no entries. The result count is the product of
      // the list sizes; lists of 3 and 2 give 6.
      if (index != 0) {
        newPattern.isoPatterns.addAll(currentPattern.isoPatterns);
      }
      newPattern.isoPatterns.add(ions.get(i));
      if (isTest) {
        System.out.println("Here: " + index + " " + ions.get(i).label + " " + i);
      }
      getIsoIonCombinations(goodIons, index + 1, newPattern, data);
    }
  }

  /**
   * number each isotopes for one element
   *
   * @param label
   * @param isoProp
   * @param atomNum
   * total number of atoms
   * @param limitProp
   */
  private static ArrayList<IsoPattern> getIsoIons(String label, TreeMap<Double, Double> isoProp,
      int atomNum, double limitProp) {
    // The first pass yields every vector of isotope counts summing to atomNum; for example 2 atoms
    // over 2 isotopes give [0,2], [1,1] and [2,0].
    ArrayList<IsoPattern> data = new ArrayList<IsoPattern>();
    // number each isotopes (1st run)
    getNumberVariety(data, atomNum, isoProp.size(), null);
    // number each isotopes (2nd run)
    ArrayList<IsoPattern> goodData = new ArrayList<IsoPattern>();
    for (IsoPattern pt : data) {
      // Each vector gets its ordering count and the element's isotope table before its abundance
      // is computed. The filter is strict, unlike the >= used for whole combinations.
      setCombination(pt);
      pt.isoProp = isoProp;
      pt.setAbundanceAndMass();
      if (pt.abundance > limitProp) {
        pt.label = label;
        goodData.add(pt);
      }
    }
    // sort
    IsoPattern[] tmp = goodData.toArray(new IsoPattern[0]);
    // Descending abundance puts each element's most abundant distribution first.
    Arrays.sort(tmp, new Comparator<IsoPattern>() {
      public int compare(IsoPattern arg0, IsoPattern arg1) {
        double a = arg0.abundance;
        double b = arg1.abundance;
        if (b < a) {
          return -1;
        }
        if (a < b) {
          return 1;
        }
        return 0;
      }
    });
    ArrayList<IsoPattern> ret = new ArrayList<IsoPattern>();
    for (IsoPattern pt : tmp) {
      ret.add(pt);
    }
    return ret;
  }

  /**
   * number each isotopes for one element
   *
   * @param data
   * @param maxAtomNum
   * total number of atoms
   * @param maxIsoNum
   * number of isotope element
   * @param nowPattern
   */
  private static void getNumberVariety(ArrayList<IsoPattern> data, int maxAtomNum, int maxIsoNum,
      IsoPattern nowPattern) {
    boolean test = false;
    // The top call tries every count 0..maxAtomNum for the first isotope. Later calls fill the
    // next slot with 0..remaining, and the last slot takes what is left, so every vector sums to
    // maxAtomNum.
    if (nowPattern == null) { // first
      for (int i = 0; i <= maxAtomNum; i++) {
        nowPattern = new IsoPattern(maxIsoNum);
        nowPattern.isonumber[0] = i;
        getNumberVariety(data, maxAtomNum, maxIsoNum, nowPattern);
      }
    } else { // second, third...
      int filledIndex = nowPattern.currentFilledIndex();
      if (test) {
        System.out.println("\nF " + filledIndex);
      }
      int nowNum = nowPattern.currentSumNumber();
      if (test) {
        System.out.println("N " + nowNum);
      }
      if (test) {
        System.out.println(nowPattern.printIsoNumbers());
      }
      // first, second, third ... last one
      if (nowPattern.hasUnfilledElement()) {
        filledIndex++;
        int restNum = maxAtomNum - nowNum;
        if (test) {
          System.out.println("R " + restNum);
        }
        if (filledIndex == maxIsoNum - 1) { // last one
          nowPattern.isonumber[filledIndex] = restNum;
          // return final result
          data.add(nowPattern);
          return;
        } else { // branch
          for (int i = 0; i <= restNum; i++) {
            IsoPattern nextPattern = new IsoPattern(maxIsoNum);
            // Each branch gets its own copy because finished patterns are stored in data and must
            // not share an array.
            for (int j = 0; j < nextPattern.isonumber.length; j++) {
              nextPattern.isonumber[j] = nowPattern.isonumber[j];
            }
            nextPattern.isonumber[filledIndex] = i;
            getNumberVariety(data, maxAtomNum, maxIsoNum, nextPattern);
          }
          return;
        }
      }
    }
  }

  /**
   * number of ion
   *
   * @param isoPattern
   */
  private static void setCombination(IsoPattern isoPattern) {
    // Multiplies C(rest, n_i) over all slots but the last, taking getCumulativeNumber(i) minus
    // slot i as the atoms placed before slot i. This gives the multinomial count; the last slot's
    // choice is forced. For [1,1]: C(2,1) = 2.
    int sum = isoPattern.currentSumNumber();
    double ret = 1;
    for (int i = 0; i < isoPattern.isonumber.length - 1; i++) {
      int rest = sum - (isoPattern.getCumulativeNumber(i) - isoPattern.isonumber[i]);
      ret *= combination(rest, isoPattern.isonumber[i]);
    }
    isoPattern.combinationNumber = ret;
  }

  /**
   * number of combination
   *
   * @param total
   * @param outnum
   * @return
   */
  public static double combination(double total, double outnum) {
    // Computes C(total, outnum) in doubles; for example C(4,2) = 4 * (3 * 1 / 1) / 2 = 6. Choosing
    // one or more from zero gives 0.
    if (outnum == 0) {
      return 1;
    } else if (total == 0) {
      return 0;
    } else {
      return total * combination(total - 1, outnum - 1) / outnum; // same with (total - outnum + 1) to outnum
    }
  }

}
