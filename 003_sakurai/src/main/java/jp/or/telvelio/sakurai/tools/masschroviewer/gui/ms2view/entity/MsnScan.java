/*
 * Holds one MSn scan: its ions, level, retention time, precursor mass, source and type, a link
 * back to its MsnData, and its flavonoid search results with their best score. getColumnNames and
 * getTableData describe one table row in the same nine-column order, so a change to one needs the
 * same change to the other.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

public class MsnScan {

	public static String DATA_TYPE_ORIGINAL_PEAK = "org";
	public static String DATA_TYPE_RELATED_IT = "IT";
	public static String DATA_TYPE_RELATED_FT = "FT";

	public MsnData msnData;
	public ArrayList<Ion> ions;

	public int msLevel;
	public double rt;
	public double precursorMass;
	public String sourceFile;
	public String dataType;
	public Ion basePeakIon;

	public ArrayList<HitResult> fsResultsAglycone = null;
	public ArrayList<HitResult> fsResultsParentMatch = null;
	public double maxFsResultsScoreAglycone = 0;

	public MsnScan() {
		ions = new ArrayList<Ion>();
	}

	public static String[] getColumnNames(){

		ArrayList<String> tmp = new ArrayList<String>();

		tmp.add("ID");
		tmp.add("Lv");
		tmp.add("FS");
		tmp.add("ScoreFS");
		tmp.add("RT");
		tmp.add("PreMass");
		tmp.add("BaseInt.");
		tmp.add("Type");
		tmp.add("Source");


		return tmp.toArray(new String[0]);

	}

	/**
	 * msnData and basePeakIon must be set before this is called, since their fields are read; the
	 * FS column shows 0 when no aglycone results exist, and the base intensity is truncated to an
	 * int.
	 */
	public Object[] getTableData(){

		ArrayList<Object> tmp = new ArrayList<Object>();

		tmp.add(msnData.id);
		tmp.add(msLevel);

		if (fsResultsAglycone != null) {
			tmp.add(fsResultsAglycone.size());
		} else {
			tmp.add(0);
		}

		tmp.add(maxFsResultsScoreAglycone);
		tmp.add(rt);
		tmp.add(precursorMass);
		tmp.add((int)basePeakIon.intensity);
		tmp.add(dataType);
		tmp.add(sourceFile);

		return tmp.toArray(new Object[0]);

	}

}
