/*
 * Holds one row of a peak check table, with raw text columns and the values parsed from them.
 * After the string fields are filled, setData must be called to turn strCondN and strCondS into
 * min/max bounds and strAdductSignature into a list of integer indices. The static methods give
 * three tab-separated header variants for writing such rows.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;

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
	/**
	 * Stays null unless setData runs with a non-empty signature.
	 */
	public ArrayList<Integer> adductIndices;
	public MinMax condN = new MinMax();
	public MinMax condS = new MinMax();
	public double massDeionized = 0.0;
	public double rtCorrected;
	public double fwhm = 0.0;
	public double peakTopHeight = 0.0;
	public double group13cId = -1.0;
	public int level13C = 0;	//  ==13CLevel (isotopologue) 
	public boolean filtered = false;

	public boolean locked = false;

	public PeakMS infoMs;

	public CheckFileRecord()
		{
		}
	
	/**
	 * Empty strings are skipped, so the matching MinMax and adductIndices keep whatever they held
	 * before.
	 */
	public void setData()
		{
		if (!strCondN.equals(""))
			{
			setIsotopeConditions(strCondN, condN);
			}
		if (!strCondS.equals(""))
			{
			setIsotopeConditions(strCondS, condS);
			}
		if (!strAdductSignature.equals(""))
			{
			setAdductIndices();
			}
		}
	
	//  Parses "min-max" or a single value; "?" leaves both bounds at -1.
	private void setIsotopeConditions(String str, MinMax cond)
		{
		// Both bounds start at -1, so any part that is absent or fails to parse reads as -1.
		cond.min = -1.0;
		cond.max = -1.0;

		str = str.trim();

		String minStr = "";
		String maxStr = "";
		// Splits at the first dash: "2-5" gives 2.0 and 5.0, while "-3" leaves min at -1 and gives
		// max 3.0.
		if (str.contains("-"))
			{
			int index = str.indexOf("-");
			minStr = str.substring(0, index);
			maxStr = str.substring(index+1);
			System.out.print(index+"\t");
			}
		else if (str.contains("?"))
			{
			;
			}
		else
			{
			// A single value such as "4" sets both bounds to 4.0.
			System.out.print("\t");
			minStr = str;
			maxStr = str;
			}
		
		try
			{
			if (!minStr.equals(""))
				{
				cond.min = Double.parseDouble(minStr);				
				}
			}
		catch (NumberFormatException e)
			{
			cond.min = -1.0;
			}

		try
			{
			if (!maxStr.equals(""))
				{
				cond.max = Double.parseDouble(maxStr);
				}
			}
		catch (NumberFormatException e)
			{
			cond.max = -1.0;
			}
		}
	
	private void setAdductIndices()
		{
		adductIndices = new ArrayList<Integer>();

		// For "1, 3,1,x" the result is [1, 3]: blank and non-integer items are dropped, duplicates
		// are kept once, and the order of first appearance is preserved.
		String indices[] = strAdductSignature.split(",");
		for (String s : indices)
			{
			if (!s.trim().equals(""))
				{
				try
					{
					int num = Integer.parseInt(s.trim());
					if (!adductIndices.contains(num))
						{
						adductIndices.add(num);
						}
					}
				catch (NumberFormatException e)
					{
					;
					}
				}
			}
		
		return;
		}
	
	/**
	 * Header for rows keyed by component ID; like the other two headers, it is tab-separated with
	 * no trailing tab.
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
	 * Same columns as the 13C-level header, with a CompIds column appended.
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
