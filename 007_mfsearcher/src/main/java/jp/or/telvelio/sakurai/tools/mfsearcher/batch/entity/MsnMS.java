/*
 * One spectrum node in an MSn tree, linked to its precursor and product spectra and holding its
 * ions in raw, rounded, working and averaged lists. The level text is turned into a number and
 * display labels, with a sub-number and a precursor reference added only above MS2.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graph.ANode;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * MS/MSスペクトル情報（Ion情報の集合）のmzXML内スペクトルに対応したクラス
 */
public class MsnMS extends ANode
{
	public static final int TYPE_IONS_RAW = 0;
	public static final int TYPE_IONS_ROUNDED = 1;
	public static final int TYPE_IONS_AVERAGED = 2;
	public static final int TYPE_IONS_WORKING = 3;
	public static final int TYPE_IONS_ROUNDED_SHARED = 4;
	
	public String msLevel = "";
	public double rt = 0.0d;
	public double precursorMass = 0.0d;
	public String msType = "";
	public String className = "";
	
	public ArrayList<Ion> ions = new ArrayList<Ion>();
	public ArrayList<Ion> ionsRounded = new ArrayList<Ion>();
	public ArrayList<Ion> ionsWorking = new ArrayList<Ion>();
	public ArrayList<Ion> ionsAveraged = new ArrayList<Ion>();
	
	public int msLevelCount = 0;
	
	public MsnMS precursorMsn = null;
	public ArrayList<MsnMS> productMsn = new ArrayList<MsnMS>();
	
	
	public boolean precursorHit = false;
	public boolean isPartial = false;
	
	public String getMsLevelWithForTogoMdMsnList()
	{
		int level = getMsLevelAsInteger();
		String msLevel = getMsLevelWithSubNumber();
		
		// Above level 2 with a known precursor, this appends the precursor mass and the
		// precursor's own label, e.g. "MS3_1 [250.1@MS2]".
		if (2 < level && precursorMsn != null)
		{
			msLevel += " [" + precursorMass + "@" + precursorMsn.getMsLevelWithSubNumber() + "]";
		}
		
		return msLevel;
	}
	
	public String getMsLevelWithSubNumber()
	{
		int level = getMsLevelAsInteger();
		// Only levels above 2 with a nonzero count get a suffix: "MS3" with count 2 gives "MS3_2",
		// while MS2 stays plain.
		if (2 < level && msLevelCount != 0)
		{
			return msLevel +"_"+ msLevelCount;
		}
		return msLevel;
	}
	
	public int getMsLevelAsInteger()
	{
		try
		{
			// Reads the text after the first two characters, so "MS3" gives 3; a short, empty or
			// non-numeric level gives 0.
			return Integer.parseInt(msLevel.substring(2));
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	public String getPrintString()
	{
		String ret = "";
		ret += msLevel;
		ret += "\t"+rt;
		ret += "\t"+precursorMass;
		ret += "\t"+className;
		return ret;
	}
}
