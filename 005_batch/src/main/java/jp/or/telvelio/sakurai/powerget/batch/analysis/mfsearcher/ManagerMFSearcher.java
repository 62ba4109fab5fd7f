/*
 * Holds one ClassCalculatorMF for the whole process: getInstance creates a single
 * ManagerMFSearcher on first use, and callers store and read the calculator through that instance.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;

/**
 * MFSearcherの全体を管理するクラス
 *
 */
public class ManagerMFSearcher {
	private static ManagerMFSearcher manager = null;
	
	private ClassCalculatorMF calcMF = null;
	
	
	private ManagerMFSearcher() {}
	
	public static ManagerMFSearcher getInstance() {
		if (manager == null) {
			manager = new ManagerMFSearcher();
		}
		return manager;
	}

	public ClassCalculatorMF getCalcMF() {
		return calcMF;
	}

	public void setCalcMF(ClassCalculatorMF calcMF) {
		this.calcMF = calcMF;
	}
}
