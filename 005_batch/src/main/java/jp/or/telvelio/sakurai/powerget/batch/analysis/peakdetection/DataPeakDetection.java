/*
 * Holds the data loaded for peak detection: master scans, peak ions, peak groups, a scan ID to
 * retention time map and a group ID to ions map, all filled by
 * LogicPeakDetection.openGroupedIonsData.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassGroups;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;

public class DataPeakDetection {
	public ClassMasterData[] masterData = null;
	public ClassIons[] peakIonsData = null;
	public ClassGroups[] peakGroupsData = null;
	public HashMap<Integer, Double> scanData = null;
	public HashMap<Integer, ArrayList<ClassIons>> gIdToIonsData = null;
}
