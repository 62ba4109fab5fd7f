/*
 * Holds the m/z match margin and the RT, m/z and intensity ranges filled during MS2 loading.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation;

public class ParamMs2Prep {

	public double MarginMs = 0.05;

	public double minRT = 0.0;

	public double maxRT = 0.0;

	public double minMS = 0.0;

	public double maxMS = 0.0;

	public double minInt = 0.0;

	public double maxInt = 0.0;

}
