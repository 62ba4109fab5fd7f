package jp.or.telvelio.sakurai.powerget.batch.analysis.msmspreparation;

import java.util.HashMap;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMs2Data;

/**
 * Shared holder for the MS2 spectra, the survey scans and the links LogicMs2Prep builds between
 * them.
 */
public class DataMs2Prep {

	public ClassMs2Data[] ms2Data = null;

	public ClassMasterData[] masterData = null;

	// this contains pairs between msN scan number and survey scan number
	public HashMap<Integer, Integer> msMsScanToFullMsScan = null;

	// this contains pairs between ms2Data index and masterData index
	public TreeMap<Integer, Integer> ms2IndexToMasterIndex = null;

}
