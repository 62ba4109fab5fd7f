/*
 * Searches for elemental formulas whose mass falls inside a ppm window around a target, and checks
 * formulas against valence-based rules. executeCalculation parses per-element upper limits and
 * orders the elements heaviest first in one ParameterFormulaFinder. It then runs a depth-first
 * search over atom counts that stops a branch once the mass overshoots. That parameter object
 * carries parallel lists, the latest computed mass and the result list through every recursive
 * call. The rule checks derive twice the degrees of unsaturation and a valence total from parsed
 * element counts.
 */
package jp.or.telvelio.sakurai.util.mfcalculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.ParameterFormulaFinder;

public class LogicFormulaFinder {

  /**
   *
   * @param atomLimits
   * @param massTarget
   * @param massTolerancePpm
   * @param chargeMode
   * 0: electron weight subtracted, 2: electron weight added, otherwise: neutral
   */
  public static ArrayList<String> executeCalculation(MfCalculator mfcalc,
      String atomLimits, double massTarget, double massTolerancePpm, int chargeMode) {
    ParameterFormulaFinder param = new ParameterFormulaFinder();
    param.elements = mfcalc.getAtomCounts(atomLimits);
    param.chargeMode = chargeMode;
    // This must run after elements is set and before rec, because it builds the ordered lists the
    // search walks.
    initializeAtoms(mfcalc, param);
    // The tolerance is relative: a target of 500 at 5 ppm gives 500 * 5 / 1000000 = 0.0025, so the
    // window is 499.9975 to 500.0025.
    param.limitMassLower = massTarget - massTarget * massTolerancePpm / 1000000;
    param.limitMassUpper = massTarget + massTarget * massTolerancePpm / 1000000;
    rec(mfcalc, 0, param);
    return param.results;
  }

  /**
   *
   * @param pos
   * atomの順番
   */
  private static void rec(MfCalculator calcMF, int pos, ParameterFormulaFinder param) {
    // Each level resets its own count to the minimum on entry, so the max+1 left by an earlier
    // full loop does not carry over.
    param.atomCounts.set(pos, param.atomMinNums.get(pos));
    while (param.atomCounts.get(pos) <= param.atomMaxNums.get(pos)) {
      // Only the deepest level computes a mass; higher levels fix their counts and descend.
      if (pos == param.atomLabels.size() - 1) {
        param.currentMass = getMass(calcMF, param);
        judge(param.currentMass, param);
        // Counts only rise along this loop, so with positive atom masses, once the upper limit is
        // passed, larger counts for this atom are skipped.
        if (param.limitMassUpper < param.currentMass) {
          return;
        }
      } else {
        rec(calcMF, pos + 1, param);
        // If the deeper level stopped while still at its minimum count, the mass overshot even
        // with its least contribution, so raising this atom's count would only overshoot further.
        // currentMass is the value left by the deepest call.
        if (param.limitMassLower <= param.currentMass
            && param.atomCounts.get(pos + 1) == param.atomMinNums.get(pos + 1)) {
          return;
        }
      }
      param.atomCounts.set(pos, param.atomCounts.get(pos) + 1);
    }
  }

  /**
   *
   * @param mass
   */
  private static void judge(double mass, ParameterFormulaFinder param) {
    // Both bounds are inclusive. Every atom is written with its count, zeros included, in
    // heaviest-first order; for example labels [C, H] with counts [6, 0] give "C6H0".
    if (param.limitMassLower <= mass && mass <= param.limitMassUpper) {
      String formula = "";
      for (int i = 0; i < param.atomLabels.size(); i++) {
        formula += param.atomLabels.get(i) + param.atomCounts.get(i);
      }
      param.results.add(formula);
    }
  }

  private static double getMass(MfCalculator calcMF, ParameterFormulaFinder param) {
    double mass = 0;
    for (int i = 0; i < param.atomLabels.size(); i++) {
      mass += param.atomCounts.get(i) * param.atomMasses.get(i);
    }
    // Positive mode removes one electron mass, negative mode adds one, and any other mode keeps
    // the neutral sum.
    if (param.chargeMode == MfCalculator.FORMULA_FINDER_CHARGE_MODE_POSITIVE) {
      mass -= calcMF.getElectronWeight();
    } else if (param.chargeMode == MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEGATIVE) {
      mass += calcMF.getElectronWeight();
    }
    return mass;
  }

  /**
   * calculate D.U.
   *
   * @param formula
   * @param charge
   * @return
   */
  public static int getDuDouble(MfCalculator calcMF, String formula, int charge) {
    // Returns twice the degrees of unsaturation: 2 + sum(count * (valence - 2)) - charge. For
    // C6H6: 6*2 + 6*(-1) = 6, giving 8, which is 4 degrees. Unlisted elements keep valence 0 and
    // subtract 2 per atom.
    HashMap<String, Integer> elements = calcMF.getAtomCounts(formula);
    String[] labels = elements.keySet().toArray(new String[0]);
    int sum = 0;
    for (int i = 0; i < labels.length; i++) {
      int bi = 0;
      if (labels[i].equals("H")) {
        bi = 1;
      } else if (labels[i].equals("C")) {
        bi = 4;
      } else if (labels[i].equals("N")) {
        bi = 3;
      } else if (labels[i].equals("O")) {
        bi = 2;
      } else if (labels[i].equals("P")) {
        bi = 3;
      } else if (labels[i].equals("S")) {
        bi = 2;
      } else if (labels[i].equals("Cl")) {
        bi = 1;
      } else if (labels[i].equals("F")) {
        bi = 1;
      } else if (labels[i].equals("Br")) {
        bi = 1;
      } else if (labels[i].equals("I")) {
        bi = 1;
      } else if (labels[i].equals("Na")) {
        bi = 1;
      } else if (labels[i].equals("Si")) {
        bi = 4;
      }
      int value = elements.get(labels[i]) * (bi - 2);
      sum += value;
    }
    int duDouble = 0;
    duDouble = 1 + 1 + (sum - charge);
    return duDouble;
  }

  public static boolean isPassLewisRule(int duDouble) {
    // The doubled value is even exactly when the degrees of unsaturation are a whole number.
    if (duDouble % 2 == 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses the same valences as getDuDouble (P 3, S 2). It passes when the doubled unsaturation is
   * even, the valence total minus charge is even, and that total is at least 2 * (atoms - 1). For
   * C6H6 the total is 30 with 12 atoms, and 30 >= 22, so it passes.
   */
  public static boolean isPassSeniorAndLewisRule(MfCalculator calcMF, String formula, int charge) {
    HashMap<String, Integer> elements = calcMF.getAtomCounts(formula);
    String[] labels = elements.keySet().toArray(new String[0]);
    int sum = 0;
    int bondNum = 0;
    int atomNum = 0;
    for (int i = 0; i < labels.length; i++) {
      int bi = 0;
      if (labels[i].equals("H")) {
        bi = 1;
      } else if (labels[i].equals("C")) {
        bi = 4;
      } else if (labels[i].equals("N")) {
        bi = 3;
      } else if (labels[i].equals("O")) {
        bi = 2;
      } else if (labels[i].equals("P")) {
        bi = 3;
      } else if (labels[i].equals("S")) {
        bi = 2;
      } else if (labels[i].equals("Cl")) {
        bi = 1;
      } else if (labels[i].equals("F")) {
        bi = 1;
      } else if (labels[i].equals("Br")) {
        bi = 1;
      } else if (labels[i].equals("I")) {
        bi = 1;
      } else if (labels[i].equals("Na")) {
        bi = 1;
      } else if (labels[i].equals("Si")) {
        bi = 4;
      }
      int value = elements.get(labels[i]) * (bi - 2);
      sum += value;
      bondNum += elements.get(labels[i]) * bi;
      atomNum += elements.get(labels[i]);
    }
    int duDouble = 0;
    duDouble = 1 + 1 + (sum - charge);
    bondNum = bondNum - charge;
    double value = 2 * (atomNum - 1);
    if (duDouble % 2 == 0 && bondNum % 2 == 0 &&
        bondNum >= 2 * (atomNum - 1)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Applies the same valence-total test without the unsaturation check, using P 5 and S 6.
   */
  public static boolean isPassSeniorRule(MfCalculator calcMF, String formula, int charge) {
    HashMap<String, Integer> elements = calcMF.getAtomCounts(formula);
    String[] labels = elements.keySet().toArray(new String[0]);
    int bondNum = 0;
    int atomNum = 0;
    for (int i = 0; i < labels.length; i++) {
      int bi = 0;
      if (labels[i].equals("H")) {
        bi = 1;
      } else if (labels[i].equals("C")) {
        bi = 4;
      } else if (labels[i].equals("N")) {
        bi = 3;
      } else if (labels[i].equals("O")) {
        bi = 2;
      } else if (labels[i].equals("P")) {
        bi = 5;
      } else if (labels[i].equals("S")) {
        bi = 6;
      } else if (labels[i].equals("Cl")) {
        bi = 1;
      } else if (labels[i].equals("F")) {
        bi = 1;
      } else if (labels[i].equals("Br")) {
        bi = 1;
      } else if (labels[i].equals("I")) {
        bi = 1;
      } else if (labels[i].equals("Na")) {
        bi = 1;
      } else if (labels[i].equals("Si")) {
        bi = 4;
      }
      bondNum += elements.get(labels[i]) * bi;
      atomNum += elements.get(labels[i]);
    }
    bondNum = bondNum - charge;
    if (bondNum % 2 == 0 &&
        bondNum >= 2 * (atomNum - 1)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   *
   * @param param
   */
  private static void initializeAtoms(final MfCalculator calcMF, ParameterFormulaFinder param) {
    // prepare atom list (sort by atom mass, heaviest first)
    String[] labels = param.elements.keySet().toArray(new String[0]);
    // The descending weight order fixes both the search order and the order of atoms in result
    // strings.
    Arrays.sort(labels, new Comparator<String>() {
      @Override
      public int compare(String arg0, String arg1) {
        double a = calcMF.getAtomWeight(arg0);
        double b = calcMF.getAtomWeight(arg1);
        if (a < b) {
          return 1;
        }
        if (b < a) {
          return -1;
        }
        return 0;
      }
    });
    // Clearing keeps the five lists aligned by index. Each atom ranges from 0 to its parsed limit
    // and starts at 0.
    param.atomLabels.clear();
    param.atomMasses.clear();
    param.atomMaxNums.clear();
    param.atomMinNums.clear();
    param.atomCounts.clear();
    for (String label : labels) {
      double mass = calcMF.getAtomWeight(label);
      int num = param.elements.get(label);
      param.atomLabels.add(label);
      param.atomMasses.add(mass);
      param.atomMaxNums.add(num);
      param.atomMinNums.add(0);
      param.atomCounts.add(0);
    }
  }

}
