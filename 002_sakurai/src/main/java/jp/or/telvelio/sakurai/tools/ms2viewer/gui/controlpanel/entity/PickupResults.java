/*
 * Tallies the outcome of a pickup run: total, detected, not detected and identical counts, plus a
 * histogram of candidate counts keyed by an integer. Both string methods build tab-separated text
 * that uses the platform line separator.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity;

import java.util.TreeMap;

public class PickupResults {

	public int countTotal=0;
	public int countDetected=0;
	public int countNotDetected=0;
	public int countIdentical=0;
	public TreeMap<Integer, Integer> candidateCount=new TreeMap<Integer,Integer>();
	
	public PickupResults() {
	
	}
	
	/**
	 * TreeMap iteration gives one line per key in ascending order, for example {2=5, 4=1} gives
	 * "2\t5" then "4\t1"; an empty map gives "".
	 */
	public String toString_candidateCount(){
		String sep=System.getProperty("line.separator");
		String ret="";
		for(Integer i:candidateCount.keySet()){
			ret += i +"\t"+ candidateCount.get(i) +sep;
		}
		return ret;
	}
	
	
	@Override
	public String toString() {
	
		String sep=System.getProperty("line.separator");
		// For example, 10 detected and 7 identical print "Not Identical: 3". The value goes
		// negative if countIdentical is larger than countDetected.
		int different=countDetected-countIdentical;
		String ret="";
		
		ret += "Total:\t"+countTotal+sep;
		ret += "Not Identical:\t"+ different +sep;
		ret += "Detected:\t"+countDetected+sep;
		ret += "ND:\t"+countNotDetected+sep;
		
		ret += sep;
		
		ret += toString_candidateCount();
		
		return ret;
	}
	
}
