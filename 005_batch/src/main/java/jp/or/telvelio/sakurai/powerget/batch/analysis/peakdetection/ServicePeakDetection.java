/*
 * Thin facade that builds one LogicPeakDetection and forwards the MS1 cutoff, all-peak detection
 * and ion grouping calls to it unchanged.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

public class ServicePeakDetection {
	private LogicPeakDetection logic = null;
	public ServicePeakDetection(){
		this.logic = new LogicPeakDetection();
	}



	public void doMs1FileCutoff(){
		logic.doMs1FileCutoff();
	}

	public void startAllPeakDetection(){
		logic.doDetectAndOutputAllRealPeaks();
	}


	public void startIonGrouping(){
		logic.doIonGrouping();
	}




}
