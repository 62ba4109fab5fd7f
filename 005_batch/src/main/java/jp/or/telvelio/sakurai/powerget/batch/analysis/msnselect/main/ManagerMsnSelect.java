package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Correlation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.Matcher;

/**
 * Lazily created singleton. getInstance is not synchronized, so the first access should come from
 * a single thread.
 */
public class ManagerMsnSelect {

	private static ManagerMsnSelect manager = null;

	public Matcher matcher = null;

	public int typeCorrelation = Correlation.TYPE_COS;

	public int typeIons = 4;

	public boolean doEvaluation = false; // do Evaluation of selection quality

	public boolean doEvaluation_solveOverlapPeaks = false; // resolve overlap peaks

	public boolean doEvaluation_connectEvenHits = false; // try to connect continuous peaks with the same hit number

	private ManagerMsnSelect() {}

	public static ManagerMsnSelect getInstance() {

		if (manager == null) manager = new ManagerMsnSelect();
		return manager;

	}

}
