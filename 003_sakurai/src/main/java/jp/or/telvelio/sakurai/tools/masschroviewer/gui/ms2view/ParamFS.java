/*
 * Settings for a flavonoid search, read by LogicMs2View. They hold mass margins passed to the
 * search, switches and limits that pick which fragment ions are searched, and filters on parent
 * mass and hit count.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view;

public class ParamFS {

	public double marginMassPrecursor = 0.01;
	public double marginMassPrecursorMs2 = 0.01;
	public double marginMassPrecursorMs3 = 0.2;

	public double marginMassMsn = 0.2;
	public double marginMassMsnIT = 0.2;
	public double marginMassMsnFT = 0.01;

	public boolean limitByIonNum = false;
	public boolean limitByIonIntensityRatio = true;
	public boolean limitByIonIntensityAbs = false;

	public int limitIonNum = 20;
	public double limitIonIntensityRatio = 0.0;
	public double limitIonIntensityAbs = 100.0;

	public boolean limitParentMass = true;
	public double marginParent = 0.05;

	/**
	 * Package-private; results with fewer hits than this are dropped, so 0 keeps all.
	 */
	int limitHitNum = 0;


	public boolean searchOnlyAglycone = false;
	public boolean showOnlyTopHit = false;
	public boolean hideZeroHit = false;
	public boolean showOnlyPassedHit = false;
	public boolean showDetails = false;

	public boolean sort = false;
	public boolean showJaccard = true;

}
