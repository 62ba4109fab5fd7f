/*
 * Removes outliers from a list of values, one at a time, with a t-test. Callers pass the input
 * with setData (or the setters) and then call doCalc, which turns the confidence percentage into a
 * tail probability and copies the input list. It then hands the copy to the recursive getOkValues,
 * and reads the result with getResult. cycleCount records how many tests the last doCalc ran.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.util.ArrayList;

public class GetGoodValues {
	
/**
 * Recursion stops once the list has fewer elements than this; setMinElementNum raises it to at
 * least 3, but setData stores it as given.
 */
private int minElementNum;
	
	private int cycleCount;

	private double confInterval;

	/**
	 * Tail probability passed to the t lookup, derived in doCalc from confInterval.
	 */
	private double workConfInterval;
	
	private boolean isOneSide;
	
	private ArrayList<Double> inputMz;
	
	private ArrayList<Double> outputMz;
	
	public ArrayList<Double> getResult(){
		
		return outputMz;
		
	}
	
	public void setData(ArrayList<Double> inputMz, int minElementNum, double confInterval, boolean isOneSide){

		this.inputMz=inputMz;

		this.minElementNum=minElementNum;
		
		this.confInterval=confInterval;
		
		this.isOneSide=isOneSide;
		
	}
	
	public void doCalc(){
		
		// confInterval is a percentage: 95 gives 1 - 0.95 = 0.05, and a two-sided test halves it
		// to 0.025 per tail.
		this.workConfInterval=1 - (0.01 * this.confInterval);
		
		if(!this.isOneSide){
			
			this.workConfInterval = 0.5 * this.workConfInterval;
			
		}

		// Works on a new list so that removals never shrink the caller's inputMz.
		outputMz=new ArrayList<Double>();
		
		for(int i=0; i<inputMz.size(); i++){
			
			outputMz.add(inputMz.get(i));
			
		}
		
		this.cycleCount=0;
		
		outputMz=getOkValues(outputMz);
		
	}
	
	/**
	 * Each pass tests only the single value farthest from the mean; if it is rejected, it is
	 * removed and the shorter list is tested again. The same list instance is mutated and
	 * returned.
	 */
	private ArrayList<Double> getOkValues(ArrayList<Double> mz){
		
		if(mz.size() < this.minElementNum){
	
			return mz;
			
		}
		
		this.cycleCount++;
		
		double average=getMeanArithmetric(mz);
		
		double maxDelta = 0;
		
		int maxIndex=-1;
		
		for(int i=0; i<mz.size(); i++){
			
			double delta = Math.abs(mz.get(i) - average);
			
			// The strict comparison keeps the first of several equally distant values, and leaves
			// maxIndex at -1 when every value equals the mean.
			if(maxDelta < delta){
				
				maxDelta = delta;
				
				maxIndex=i;
				
			}
			
		}
		
		//t分布はDF=n-2
		int df=mz.size() - 2;
		
		double tvalue = LibSakura.tDistInverseP(df, this.workConfInterval);
		
		if(maxIndex == -1){
			
			return mz;
			
		}
		
		//値が外れてるかどーか検定
		//外れ値を除いた母平均
		double ave = 0;
		
		double count=0;
		
		for(int i=0; i<mz.size(); i++){
			
			if(i != maxIndex){
				
				ave = ave + mz.get(i);
				
				count++;
				
			}
			
		}
		
		// Mean and spread exclude the suspect value. For 10,10,10,11,30, value 30 is tested
		// against mean 10.25 and se = sqrt(0.75/4/3) = 0.25, with df = 3.
		ave = ave / count;
		
		//外れ値を除いた不偏分散
		double se = 0;
		
		count=0;
		
		for(int i=0; i<mz.size(); i++){
			
			if(i != maxIndex){
				
				se = se + Math.pow(mz.get(i) - ave, 2);
				
				count++;
				
			}
			
		}
			
		//標準誤差
		se = Math.sqrt(se / count / (count - 1));

		// Rejected when it lies outside ave ± se·t in either direction.
		if((mz.get(maxIndex) > ave + (se * tvalue)) || (mz.get(maxIndex) < ave - (se * tvalue))){
			
			//外れ値だ
			mz.remove(maxIndex);
			
			//また呼び出し
			return getOkValues(mz);
			
		}else{
			
			//外れ値なし
			return mz;
			
		}
		
	}
	
	public double getMeanArithmetric(ArrayList<Double> mz){
		
		double ret=0;
		
		for(int i=0; i<mz.size(); i++){
			
			ret = ret + (double) mz.get(i);
			
		}
		
		if(mz.size() != 0){
			
			ret = ret / mz.size();
			
		}
		
		return ret;
		
	}
	
	/**
	 * Product of all values, then the n-th root.
	 */
	private double getMeanGeometric(ArrayList<Double> mz){
		
		double ret=1;
		
		for(int i=0; i<mz.size(); i++){
			
			ret = ret * (double) mz.get(i);
			
		}
		
		ret = Math.pow(ret, 1 / (double) mz.size());
		
		return ret;
		
	}
	
	private double getMeanHarmonic(ArrayList<Double> mz){
		
		double ret=0;
		
		for(int i=0; i<mz.size(); i++){
			
			ret = ret + 1d/mz.get(i);
			
		}
		
		ret = (double) mz.size() / ret;
		
		return ret;
		
	}
	
	/**
	 * @return the confInterval
	 */
	public double getConfInterval() {
		return confInterval;
	}

	/**
	 * @param confInterval the confInterval to set
	 */
	public void setConfInterval(double confInterval) {
		this.confInterval = confInterval;
	}

	/**
	 * @return the cycleCount
	 */
	public int getCycleCount() {
		return cycleCount;
	}

	/**
	 * @param cycleCount the cycleCount to set
	 */
	public void setCycleCount(int cycleCount) {
		this.cycleCount = cycleCount;
	}
	
	/**
	 * @return the isOneSide
	 */
	public boolean isOneSide() {
		return isOneSide;
	}

	/**
	 * @param isOneSide the isOneSide to set
	 */
	public void setOneSide(boolean isOneSide) {
		this.isOneSide = isOneSide;
	}
	/**
	 * @return the minElementNum
	 */
	public int getMinElementNum() {
		return minElementNum;
	}

	/**
	 * @param minIonNum the minElementNum to set (at least 3)
	 */
	public void setMinElementNum(int minIonNum) {
		// Values below 3 are clamped to 3.
		this.minElementNum = minIonNum;
		
		if(this.minElementNum < 3){
			
			this.minElementNum = 3;
			
		}
		
	}

}
