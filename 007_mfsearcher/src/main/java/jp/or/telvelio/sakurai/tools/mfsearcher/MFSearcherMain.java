/*
 * Chooses the run mode at start-up: any command-line argument sends all arguments to the batch
 * routine, while none starts the service instead.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher;

import jp.or.telvelio.sakurai.tools.mfsearcher.batch.LogicBatch;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class MFSearcherMain
{
	public static String VERSION = "1.6.2";
	public static void main(String[] args) { new MFSearcherMain(args); }
	
	public MFSearcherMain(String[] args)
	{
		if (0 < args.length) { LogicBatch.doBatch(args); return; }
		else { new ServiceMain(); }
	}
	
	public MFSearcherMain()
	{
		new ServiceMain();
	}
}
