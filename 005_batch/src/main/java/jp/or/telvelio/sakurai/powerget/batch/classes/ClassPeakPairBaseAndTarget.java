/*
 * Holds a base peak, a target peak and the integer search item id they were paired under. The
 * no-argument constructor leaves both peaks null and the id 0, so set them before reading.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassPeakPairBaseAndTarget {
	public ClassPeakPairBaseAndTarget(){
		
	}
	/**
	 * Stores the references as given, without copying or null checks. The caller decides which
	 * peak is the base; ClassSearchItem.judgeBaseOrTarget returns such an ordered pair as a
	 * two-element array.
	 */
	public ClassPeakPairBaseAndTarget(ClassRealPeakData peakBase,ClassRealPeakData peakTarget,int searchItemId){
		this.peakBase = peakBase;
		this.peakTarget = peakTarget;
		this.searchItemId = searchItemId;
	}
	private ClassRealPeakData peakBase;
	private ClassRealPeakData peakTarget;
	private int searchItemId;
	public ClassRealPeakData getPeakBase() {
		return peakBase;
	}
	public void setPeakBase(ClassRealPeakData peakBase) {
		this.peakBase = peakBase;
	}
	public ClassRealPeakData getPeakTarget() {
		return peakTarget;
	}
	public void setPeakTarget(ClassRealPeakData peakTarget) {
		this.peakTarget = peakTarget;
	}
	public int getSearchItemId() {
		return searchItemId;
	}
	public void setSearchItemId(int searchItemId) {
		this.searchItemId = searchItemId;
	}
}
