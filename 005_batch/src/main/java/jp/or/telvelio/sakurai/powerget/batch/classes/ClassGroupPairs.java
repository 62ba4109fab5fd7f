/*
 * Records a pairing of two ions, each given by an ion number and a scan number, under a shared
 * group id, and prints the pairing as one tab-separated line.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassGroupPairs {

	private int ionA;
	private int scanA;
	private int ionB;
	private int scanB;
	private int groupID;

	/**
	 * Leaves all five ints at 0; there is no separate marker for unset fields.
	 */
	public ClassGroupPairs() {
	}

	public ClassGroupPairs(int ionA, int scanA, int ionB, int scanB, int groupID) {
		this.ionA = ionA;
		this.scanA = scanA;
		this.ionB = ionB;
		this.scanB = scanB;
		this.groupID = groupID;
	}

	public int getIonA() {
		return ionA;
	}

	public int getScanA() {
		return scanA;
	}

	public int getIonB() {
		return ionB;
	}

	public int getScanB() {
		return scanB;
	}

	public int getGroupID() {
		return groupID;
	}

	/**
	 * Columns follow field order ionA, scanA, ionB, scanB, groupID. For example, new
	 * ClassGroupPairs(3,12,7,13,2) gives 3, 12, 7, 13 and 2 separated by tabs.
	 */
	public  String toString() {
		String ret;
		ret=Integer.toString(this.ionA) + "\t" + Integer.toString(this.scanA) + "\t" + Integer.toString(this.ionB) + "\t" + Integer.toString(this.scanB) + "\t" + Integer.toString(this.groupID);
		return ret;
	}

	public void setIonA(int ionA) {
		this.ionA = ionA;
	}

	public void setScanA(int scanA) {
		this.scanA = scanA;
	}

	public void setIonB(int ionB) {
		this.ionB = ionB;
	}

	public void setScanB(int scanB) {
		this.scanB = scanB;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

}
