package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

/**
 * Parameters for peak characterization that can be configured in GUI
 *
 */
public class ParamPeakCharact {
	/* Deconvolution params */
	public double dsMaxDist;		// in [min]
	/**
	 * Values outside 0 to 100 are reset to 100 before deconvolution.
	 */
	public double dsMaxPvalueTTest;	// in [%]
	public double dsMinCC;			// 		-1.0 to 1.0
	public double dsMaxPvalueCC;	// in [%]

	/* Characterizing params */
	public double marginMzFind13C;	// Margin width used to detect 13C peaks
	public boolean isPpmFind13C;	// true: marginMz is [ppm], false: [Da]
	/**
	 * This initializer is overridden by setDefault, so the effective default is 4.
	 */
	public int maxChargeFind13C = 5;
	public int maxIsoPeakNum = 6;	// Maximam number of isotope peaks in one peak group

	/* Ghost peak removal */
	public boolean isRemoveGhostPeaks;
	public double ppm;
	public double intRatio;
	public double cor;
	public double rt;

	/* Debug */
	public boolean isPrintTest = false;

	/**
	 * Constructor
	 */
	public ParamPeakCharact() {
		setDefault();
	}

	/**
	 * Set default values
	 */
	public void setDefault() {
		dsMaxDist = 2.0;
		dsMaxPvalueTTest = 100.0;
		dsMinCC = 0.95;
		dsMaxPvalueCC = 0.0001;
		marginMzFind13C = 2.0;
		isPpmFind13C = true;
		maxChargeFind13C = 4;
	}
}
