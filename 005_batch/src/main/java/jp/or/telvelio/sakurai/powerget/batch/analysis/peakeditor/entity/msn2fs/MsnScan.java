/*
 * Describes one MSn scan that points back to its parent MsnData, holding its ions and base peak,
 * and turns it into a table row. getColumnNames and getTableData each give six entries in the same
 * order, so a row lines up with the header.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

public class MsnScan {
	
	public static String DATA_TYPE_ORIGINAL_PEAK = "org";
	public static String DATA_TYPE_RELATED_IT = "IT";
	public static String DATA_TYPE_RELATED_FT = "FT";
	
	public MsnData msnData;
	public int msLevel;
	public double rt;
	public double precursorMass;
	public String sourceFile;
	public String dataType;
	public Ion basePeakIon;
	
	public ArrayList<Ion> ions = new ArrayList<Ion>();
	
	public MsnScan() {}
	
	public static String[] getColumnNames() {
		ArrayList<String> tmp = new ArrayList<String>();
		tmp.add( "ID" );
		tmp.add( "Lv" );
		tmp.add( "RT" );
		tmp.add( "PreMass" );
		tmp.add( "BaseInt." );
		tmp.add( "Source" );
		
		return tmp.toArray( new String[0] );
	}
	
	/**
	 * Needs msnData and basePeakIon to be set, since both are dereferenced. The base-peak
	 * intensity is cast to int, so the fraction is dropped: 1234.9 becomes 1234.
	 */
	public Object[] getTableData() {
		ArrayList<Object> tmp = new ArrayList<Object>();
		tmp.add( msnData.id );
		tmp.add( msLevel );
		tmp.add( rt );
		tmp.add( precursorMass );
		tmp.add( (int)basePeakIon.intensity );
		tmp.add( sourceFile );
		
		return tmp.toArray( new Object[0] );
		
	}

}
