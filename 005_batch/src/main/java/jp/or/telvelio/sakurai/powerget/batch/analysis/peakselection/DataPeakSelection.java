/*
 * Carries the peak-selection working data: the master data array, a map from Integer keys to
 * Double values for scans, and a list of automatically found real peaks. The last two start out
 * null.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakselection;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;

public class DataPeakSelection {
	
	public ClassMasterData[] masterData;
	
	public HashMap<Integer, Double> scanData = null;
	
	public ArrayList<ClassRealPeakData> autoRealPeakData = null;
}
