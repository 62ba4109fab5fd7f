/*
 * Holds ten public numeric values for one group: an ID, a member count, a start and end scan
 * point, and fields named as averages, standard deviations and a total of m/z, intensity and
 * retention time. The no-argument constructor leaves every value at zero. toStringPrint writes all
 * of them as one tab-separated line.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy;

public class IonGroup {
	public int groupID = 0;
	public int memberNum = 0;
	public int startScanPoint = 0;
	public int endScanPoint = 0;
	public double aveMz = 0;
	public double aveInt = 0;
	public double sdInt = 0;
	public double totalInt = 0;
	public double aveRt = 0;
	public double sdRt = 0;
	
	public IonGroup() {}

	public IonGroup(int groupID, int memberNum, int startScanPoint,
			int endScanPoint, double aveMz, double aveInt, double sdInt,
			double totalInt, double aveRt, double sdRt) {
		super();
		this.groupID = groupID;
		this.memberNum = memberNum;
		this.startScanPoint = startScanPoint;
		this.endScanPoint = endScanPoint;
		this.aveMz = aveMz;
		this.aveInt = aveInt;
		this.sdInt = sdInt;
		this.totalInt = totalInt;
		this.aveRt = aveRt;
		this.sdRt = sdRt;
	}
	
	/**
	 * Columns follow the same order as the ten-argument constructor's parameters, so a line can be
	 * split on tabs and fed back into it column by column.
	 */
	public String toStringPrint(){
		String rt = Integer.toString(this.groupID) + "\t" +
				Integer.toString(this.memberNum) + "\t" +
				Integer.toString(this.startScanPoint) + "\t" +
				Integer.toString(this.endScanPoint) +  "\t" +
				Double.toString(this.aveMz) +  "\t" +
				Double.toString(this.aveInt) +  "\t" +
				Double.toString(this.sdInt) +  "\t" +
				Double.toString(this.totalInt) +  "\t" +
				Double.toString(this.aveRt) +  "\t" +
				Double.toString(this.sdRt);
		return rt;
	}
}
