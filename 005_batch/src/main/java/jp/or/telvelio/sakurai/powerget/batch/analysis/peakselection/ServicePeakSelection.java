/*
 * Gives a thin front to peak selection: each public method forwards to the one LogicPeakSelection
 * created in the constructor. Every call on a given service instance therefore works on the same
 * logic object and its state.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection;

public class ServicePeakSelection {
	
	private LogicPeakSelection logic = null;
	
	public ServicePeakSelection() {
		this.logic = new LogicPeakSelection();
	}
	
	public void setData() {
		this.logic.setData();
	}
	
	/**
	 * Forwards to selectData on the logic object.
	 */
	public void selectPeaks() {
		this.logic.selectData();
	}
	
	public void saveData() {
		this.logic.saveData();
	}
	
	public void outputCheckFileAllPeaks() {
		this.logic.outputCheckFileAllPeaks();
	}
	public void overwriteCheckFileAllPeaks() {
		this.logic.overwriteCheckFileAllPeaks();
	}
	
	/**
	 * Forwards to outputsnDataAllPeaks on the logic object.
	 */
	public void outputMsnDataAllPeaks() {
		this.logic.outputsnDataAllPeaks();
	}
	

}
