/*
 * Summarises a histogram of scan gaps, where each key is a gap and each value is how often it
 * occurs. Setting the histogram recomputes the most frequent gap, its count and the largest gap,
 * all from keys of 2 or more.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity;

import java.util.TreeMap;

public class ScanGaps {

	private TreeMap<Integer,Integer> scanGaps=null;
	
	private int mainGap=0;
	private int maxNum=0;
	private int maxGap=0;
	
	public int getMaxGap(){
		return maxGap;
	}
	
	public int getMainGap(){
		return mainGap;
	}

	public TreeMap<Integer,Integer> getScanGaps() {
		return scanGaps;
	}

	public void setScanGaps(TreeMap<Integer,Integer> scanGaps) {
		this.scanGaps = scanGaps;
		calcGaps();
	}
	
	private void calcGaps(){
		
		mainGap=0;
		maxNum=0;
		maxGap=0;
		
		// Keys of a TreeMap come out in ascending order, so when two gaps have the same count, the
		// smaller gap stays as mainGap because the comparison is strict. Example: {1:50, 2:10,
		// 3:30, 5:2} skips key 1 and gives mainGap 3, maxNum 30 and maxGap 5. If no key reaches 2,
		// all three results stay 0. A null map throws when keySet is called.
		Integer[] gaps = scanGaps.keySet().toArray(new Integer[0]);
		
		for(int i=0;i<gaps.length;i++){
			
			int nowGap=gaps[i];
			int nowNum=scanGaps.get(gaps[i]);
			System.out.println(nowGap+" - "+nowNum);
			
			if(nowGap<2){continue;}
			
			if(mainGap==0){
				maxNum=nowNum;
				maxGap=nowGap;
				mainGap=nowGap;
			}else{
				if(maxNum < nowNum){
					maxNum=nowNum;
					mainGap=nowGap;
				}
				
				if(maxGap < nowGap){
					maxGap=nowGap;
				}
			}
		}
		
	}
	
	
	
	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * This overwrites maxNum without recomputing mainGap or maxGap.
	 */
	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	
	
	
	
}
