/*
 * One input line: the mass from the first tab column and an optional adduct from the second, which
 * stays "M" when absent or blank.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

public class InputData
{
	public double mass = 0.0d;
	public String adduct = "M";
	
	public InputData() {}
	
	public InputData(String str) throws NumberFormatException
	{
		String[] cols = str.split("\t");
		
		try
		{
			mass = Double.parseDouble(cols[0]);
			if (1 < cols.length && !cols[1].trim().equals("")) { adduct = cols[1].trim(); }
		}
		catch (NumberFormatException e)
		{
			throw e;
		}
	}
}
