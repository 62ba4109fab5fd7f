/*
 * Builds a formula calculator from the adduct settings in conf/adduct.ini, which resolves against
 * the working directory, and keeps its window hidden, so closing it only hides it and
 * setWindowVisible can show it again.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.formulacalc;

import java.io.File;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

public class ServiceFormulaCalculator {
	public ServiceMain formulaCalc;
		
	public ServiceFormulaCalculator() {			
		File adductFile = new File("conf/adduct.ini");		
		formulaCalc = new ServiceMain(adductFile);
		formulaCalc.window.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		formulaCalc.window.setVisible(false);
	}

	
	public void setWindowVisible(boolean flag) {
		formulaCalc.window.setVisible(flag);
	}
}
