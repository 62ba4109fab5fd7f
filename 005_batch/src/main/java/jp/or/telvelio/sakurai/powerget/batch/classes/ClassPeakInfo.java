/*
 * Holds one detected peak in public mutable fields: its top, start and end points, owning group
 * id, borders and flags, with -1 as the unset group id and borders.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PeakPoint;

public class ClassPeakInfo {

	public PeakPoint peakTop = new PeakPoint();
	public PeakPoint peakStart = new PeakPoint();
	public PeakPoint peakEnd = new PeakPoint();
	
	public int peakGroupId = -1;
	
	public boolean valid = true;							//このピークが有効か否か
	
	public boolean isNearSegrigate = false;
	public boolean isStartLow = true;						//スタートが低い場合
	
	public int leftBorder = -1;
	public int rightBorder = -1;
	
}
