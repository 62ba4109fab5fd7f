/*
 * doBatch summarizes the listed mzXML files with both cutoffs at 0 and margins taken from the main
 * parameters; doTest runs TestScanCount.test2.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.scancount;

import java.io.File;

import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.test.scancount.TestScanCount;

public class ServiceScanCount {

	static public void doBatch(File listFile, File outFile) {
		double[] margins = ManagerMain.getInstance().getParamMain().getMarginsFindPrec();
		LogicScanCount.getStatisticsBatch(listFile, outFile, 0, 0, margins);
	}


	public void doTest() {
		TestScanCount.test2();
	}


}
