/*
 * Holds a mutable triple of ints: two group numbers and a group ID. It has getters, setters and a
 * tab-separated text form.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy;

public class ClassGroupPairs2 {
	private int gA;
	private int gB;
	private int gGroupID;

	public ClassGroupPairs2(int gA, int gB, int gGroupID) {
		this.gA = gA;
		this.gB = gB;
		this.gGroupID = gGroupID;
	}
	
	public int getGroupA(){
		return gA;
	}
	
	public int getGroupB(){
		return gB;
	}
	
	public int getGroupID(){
		return gGroupID;
	}
	
	@Override
	public String toString(){
		// The values are written in the order gA, gB, gGroupID, so 3, 7 and 1 give "3\t7\t1".
		String	ret = Integer.toString(gA) + "\t" + Integer.toString(gB) + "\t" + Integer.toString(gGroupID);	
		return ret;
	}

	public void setGroupA(int groupA) {
		this.gA = groupA;
	}

	public void setGroupB(int groupB) {
		this.gB = groupB;
	}

	public void setGroupID(int groupID) {
		this.gGroupID = groupID;
	}
}
