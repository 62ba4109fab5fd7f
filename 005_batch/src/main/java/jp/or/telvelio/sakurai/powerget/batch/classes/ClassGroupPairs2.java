/*
 * Holds two group numbers and a group id. There is no empty constructor, so all three fields are
 * set at creation.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassGroupPairs2 {

	private int gA;
	private int gB;
	private int gGroupID;

	public ClassGroupPairs2(int groupA, int groupB, int groupID) {
		this.gA = groupA;
		this.gB = groupB;
		this.gGroupID = groupID;
	}

	public int getGroupA() {
		return gA;
	}

	public int getGroupB() {
		return gB;
	}

	public int getGroupID() {
		return gGroupID;
	}

	/**
	 * Prints gA, gB and gGroupID tab-separated in that order; 4, 9 and 1 give those three numbers
	 * separated by tabs.
	 */
	public  String toString() {
		String ret;
		ret=Integer.toString(this.gA) + "\t" + Integer.toString(this.gB) + "\t" + Integer.toString(this.gGroupID);
		return ret;
	}

	public void setGroupA(int gA) {
		this.gA = gA;
	}

	public void setGroupB(int gB) {
		this.gB = gB;
	}

	public void setGroupID(int gGroupID) {
		this.gGroupID = gGroupID;
	}
}
