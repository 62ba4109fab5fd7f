/*
 * Command-line entry point: the constructor passes the arguments unchanged to a new ServiceMain's
 * selectJob, where all work happens.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import jp.or.telvelio.sakurai.powerget.batch.main.ServiceMain;

public class MainPGBatch {
	public static final String VERSION = "0.6.5";

	public static void main(String[] args) {
		new MainPGBatch(args);
	}

	public MainPGBatch(String[] args) {
		ServiceMain sm = new ServiceMain();
		sm.selectJob(args);
	}
}
