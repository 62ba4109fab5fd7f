package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization;

/**
 * Service layer for peak characterization
 *
 */
public class ServicePeakCharact {
	/**
	 * Each method delegates directly. The expected order is clearExistingData, setData,
	 * deconvolution, then characterizeAll.
	 */
	private LogicPeakCharact logic = null;

	/**
	 * Constructor
	 */
	public ServicePeakCharact() {
		logic = new LogicPeakCharact();
	}

	/**
	 * Delete existing peak data.
	 */
	public void clearExistingData() {
		logic.clearExistingData();
	}

	/**
	 * Get data
	 */
	public void setData() {
		logic.getFileData();
	}

	/**
	 * Run deconvolution
	 */
	public void deconvolution() {
		logic.doDeconvolution();
	}

	/**
	 * Run characterization
	 */
	public void characterizeAll() {
		logic.doProcessAllAndOutput();
	}
}
