package jp.or.telvelio.sakurai.powerget.batch.test.scancount;

import java.io.File;

import jp.or.telvelio.sakurai.powerget.batch.analysis.scancount.LogicScanCount;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

/**
 * Trial run of the scan count: the mzXML files listed in ./scanCount_list.txt, with the default
 * precursor margins, written to ./scanCount_out.txt.
 */
public class TestScanCount {

	public static void test2() {
		File listFile = new File("scanCount_list.txt");
		File outFile = new File("scanCount_out.txt");
		LogicScanCount.getStatisticsBatch(listFile, outFile, 0, 0, new ParamMain().getMarginsFindPrec());
	}
}
