/*
 * Entry point: main constructs MainScanCount, whose constructor only constructs a
 * ServiceScanCount.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.scancount;

public class MainScanCount {

	/**
	 * コンストラクタ.
	 */
	public MainScanCount() {
		new ServiceScanCount();
	}

	/**
	 * メイン.
	 * @param args
	 */
	public static void main(String[] args) {
		new MainScanCount();
	}


}
