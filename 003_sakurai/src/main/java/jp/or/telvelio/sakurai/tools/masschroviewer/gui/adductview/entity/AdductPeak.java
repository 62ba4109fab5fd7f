package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class manages a peak detected by correlation coefficient between the mass
 * chromatogram traces.
 * A peak can have one target ion or more target ions.
 */
public class AdductPeak {
	/**
	 * The cosine correlation coefficient.
	 */
	public double cosCor = 0;
	/**
	 * The probability value of the peak.
	 */
	public double cosPval = 0;
	/**
	 * The target ion list.
	 */
	public ArrayList<TargetIon> targetIons
	= new ArrayList<TargetIon>();
	/**
	 * This map reserves the objects of AdductLabel.
	 */
	public HashMap<String, AdductLabel> adLabels =
	new HashMap<String, AdductLabel>();
	
	/**
	 * This method returns the last added target ion.
	 * @return The last added target ion.
	 */
	public TargetIon getRecentlyAddedTargetIon(){
		// Ions are appended at the end of the list, so the last index is the newest one; an empty
		// list gives null.
		if(targetIons.size()>0){
			return targetIons.get(targetIons.size()-1);
		}else{
			return null;
		}
	}//end of method

	/**
	 * This method returns the average of the masses
	 * of the target ions.
	 * @return The average of the masses.
	 */
	public double getMassAverage(){
		double ret = 0;
		// An empty list returns 0 here instead of dividing by zero, which would give NaN.
		if(targetIons.size()>0){
			for(TargetIon tion : targetIons){
				ret += tion.mass;
			}
			// For example, masses 100.0 and 101.0 give an average of 100.5.
			ret = ret / (double)targetIons.size();
		}else{
			return ret;
		}
		return ret;
	}//end of method

}//end of class AdductPeak
