package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

/**
 * PeakComponent, CompPeak, LossPeakの組を保持する。
 */
public class Rem {

	/**
	 * LossPeak
	 */
	public LossPeak lossPeak;

	/**
	 * CompPeak
	 */
	public CompPeak compPeak;

	/**
	 * PeakComponent
	 */
	public PeakComponent component;
}
