/*
 * Stores summary figures for one group: member count, scan range, averages and spreads of m/z,
 * intensity and retention time, and a total intensity. The class computes none of these values.
 * They arrive through the ten-argument constructor or setters and leave through getters or
 * toString.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassGroups {

	private int groupID;
	private int memberNum;
	private int startScanPoint;
	private int endScanPoint;
	private double aveMz;
	private double aveInt;
	private double sdInt;
	private double totalInt;
	private double aveRt;
	private double sdRt;

	/**
	 * Leaves every field at 0 or 0.0.
	 */
	public ClassGroups() {
	}

	/**
	 * Stores the arguments as given. Nothing checks that startScanPoint is not after endScanPoint,
	 * or that memberNum agrees with that span.
	 */
	public ClassGroups(int groupID, int memberNum, int startScanPoint,
			int endScanPoint, double aveMz, double aveInt, double sdInt,
			double totalInt, double aveRt, double sdRt) {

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

	public int getGroupID() {
		return groupID;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public int getStartScanPoint() {
		return startScanPoint;
	}

	public int getEndScanPoint() {
		return endScanPoint;
	}

	public double getAveMz() {
		return aveMz;
	}

	public double getAveInt() {
		return aveInt;
	}

	public double getSdInt() {
		return sdInt;
	}

	public double getTotalInt() {
		return totalInt;
	}

	public double getAveRt() {
		return aveRt;
	}

	public double getSdRt() {
		return sdRt;
	}

	/**
	 * Emits ten tab-separated columns in constructor order. Doubles go through Double.toString, so
	 * values of 10^7 or more, or below 10^-3, switch to exponent form: a totalInt of 12000000
	 * prints as 1.2E7, and anything that parses this line must accept that form.
	 */
	public  String toString() {
		String rt;
		rt=Integer.toString(this.groupID) + "\t" + Integer.toString(this.memberNum) + "\t" + Integer.toString(this.startScanPoint) + "\t" + Integer.toString(this.endScanPoint) + "\t" + Double.toString(this.aveMz) + "\t" + Double.toString(this.aveInt) + "\t" + Double.toString(this.sdInt) + "\t" +Double.toString(this.totalInt)  + "\t" + Double.toString(this.aveRt) + "\t" + Double.toString(this.sdRt);
		return rt;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public void setStartScanPoint(int startScanPoint) {
		this.startScanPoint = startScanPoint;
	}

	public void setEndScanPoint(int endScanPoint) {
		this.endScanPoint = endScanPoint;
	}

	public void setAveMz(double aveMz) {
		this.aveMz = aveMz;
	}

	public void setAveInt(double aveInt) {
		this.aveInt = aveInt;
	}

	public void setSdInt(double sdInt) {
		this.sdInt = sdInt;
	}

	public void setTotalInt(double totalInt) {
		this.totalInt = totalInt;
	}

	public void setAveRt(double aveRt) {
		this.aveRt = aveRt;
	}

	public void setSdRt(double sdRt) {
		this.sdRt = sdRt;
	}


}
