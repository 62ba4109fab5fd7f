/*
 * One check-file record: condition and adduct texts are kept as read, and setData turns them into
 * numeric MinMax bounds and a list of adduct indices. The static header methods give tab-separated
 * column titles for three output layouts.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

import java.util.ArrayList;

/**
 * ファイルと互換なレコード。
 * */
public class CheckFileRecord
{
	public String id = "";
	public String comment = "";
	public double rt;
	public double mass;
	public double intensity;
	public boolean checked;
	public String adduct = "";
	public boolean valid;
	public String strComponentIds = "";
	public int charge = 0;
	public String strAdductSignature = "";
	public String strCondN = "";
	public String strCondS = "";
	
	public ArrayList<Integer> adductIndices;
	public MinMax condN = new MinMax();
	public MinMax condS = new MinMax();
	
	public double massDeionized = 0.0d;
	public double rtCorrected;
	public double fwhm = 0.0d;
	public double peakTopHeight = 0.0d;
	
	public double group13cId = -1.0d;
	public int level13C = 0;
	
	public boolean filtered = false;
	public boolean locked = false;
	
	public PeakMS infoMs;
	/**
	 * 条件文字列から数値属性をセットする。
	 * */
	public void setData()
	{
		// Each text is parsed only when non-empty, so condN and condS keep their 0/0 defaults and
		// adductIndices stays null when the matching text is empty.
		if (!strCondN.equals("")) { setIsotopeConditions(strCondN, condN); }
		if (!strCondS.equals("")) { setIsotopeConditions(strCondS, condS); }
		if (!strAdductSignature.equals("")) { setAdductIndices(); }
	}
	
	/**
	 * Bounds start at -1, meaning unset; "2-5" gives min 2 and max 5, a single "3" gives 3 for
	 * both, and text containing "?" but no dash leaves both at -1.
	 */
	private void setIsotopeConditions(String str, MinMax cond)
	{
		cond.min = -1.0d;
		cond.max = -1.0d;
		str = str.trim();
		
		String minStr = "";
		String maxStr = "";
		if (str.contains("-"))
		{
			int index = str.indexOf("-");
			minStr = str.substring(0, index);
			maxStr = str.substring(index + 1);
			System.out.print(index + "\t");
		}
		else if (!str.contains("?"))
		{
			System.out.print("\t");
			minStr = str;
			maxStr = str;
		}
		
		// A part that is empty or does not parse stays -1, so "2-" gives min 2, max -1, and "-1"
		// splits at index 0 into min -1, max 1.
		try { if (!minStr.equals("")) { cond.min = Double.parseDouble(minStr); } }
		catch (NumberFormatException e){ cond.min = -1.0d; }
		try { if (!maxStr.equals("")) { cond.max = Double.parseDouble(maxStr); } }
		catch (NumberFormatException e){ cond.max = -1.0d; }
	}
	
	/**
	 * Builds a fresh list each call from the comma list, skipping blanks, non-numbers and repeats
	 * while keeping first-seen order; "3, 1,3,x" gives [3, 1].
	 */
	private void setAdductIndices()
	{
		adductIndices = new ArrayList<Integer>();
		String[] indices = strAdductSignature.split(",");
		for ( String s : indices )
		{
			if (s.trim().equals("")) { continue; }
			
			try
			{
				int num = Integer.parseInt(s.trim());
				if (!adductIndices.contains(num)) { adductIndices.add(num); }
			}
			catch (NumberFormatException e) {}
		}
	}
	
	/**
	 * The three header methods share the first eight columns; this one adds component IDs and
	 * charge before the mass and width columns.
	 */
	public static String getPrintStringHeaderCompId()
	{
		String ret = "";
		ret += "No.";
		ret += "\tCmnt";
		ret += "\tRT";
		ret += "\tmass";
		ret += "\tInt.";
		ret += "\tCheck";
		ret += "\tAdct";
		ret += "\tValid";
		
		ret += "\tCompID";
		ret += "\tCharge";
		ret += "\tAdductSignature";
		
		ret += "\tDeionizedMass";
		ret += "\tPeakFWHM";
		
		return ret;
	}
	/**
	 * Replaces the component-ID column with the 13C level and adds peak top height and group id at
	 * the end.
	 */
	public static String getPrintStringHeader13cLevel()
	{
		String ret = "";
		ret += "No.";
		ret += "\tCmnt";
		ret += "\tRT";
		ret += "\tmass";
		ret += "\tInt.";
		ret += "\tCheck";
		ret += "\tAdct";
		ret += "\tValid";
		
		ret += "\t13CLevel";
		ret += "\tCharge";
		ret += "\tAdductSignature";
		
		ret += "\tDeionizedMass";
		ret += "\tPeakFWHM";
		
		ret += "\tPeakTopHeight";
		
		ret += "\tgroup13cId";
		
		return ret;
	}
	/**
	 * Same columns as the 13C-level header plus a final CompIds column.
	 */
	public static String getPrintStringHeader13cLevelCompIds()
	{
		String ret = "";
		ret += "No.";
		ret += "\tCmnt";
		ret += "\tRT";
		ret += "\tmass";
		ret += "\tInt.";
		ret += "\tCheck";
		ret += "\tAdct";
		ret += "\tValid";
		
		ret += "\t13CLevel";
		ret += "\tCharge";
		ret += "\tAdductSignature";
		
		ret += "\tDeionizedMass";
		ret += "\tPeakFWHM";
		
		ret += "\tPeakTopHeight";
		
		ret += "\tgroup13cId";
		ret += "\tCompIds";
		
		return ret;
	}
}
