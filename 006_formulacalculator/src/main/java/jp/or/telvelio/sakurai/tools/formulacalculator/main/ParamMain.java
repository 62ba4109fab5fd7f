/*
 * Shared settings object with one parameter block per tab plus the adduct file path.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.io.File;

import jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula.ParamFindFormula;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.ParamMassCalc;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalcbatch.ParamMassCalcBatch;

public class ParamMain {
	/**
	 * A relative path, resolved against the process working directory.
	 */
	public File adductFile = new File("conf/adduct.ini");

	public ParamMassCalc massCalc = new ParamMassCalc();
	public ParamMassCalcBatch massCalcBatch = new ParamMassCalcBatch();
	public ParamFindFormula findFormula = new ParamFindFormula();
}
