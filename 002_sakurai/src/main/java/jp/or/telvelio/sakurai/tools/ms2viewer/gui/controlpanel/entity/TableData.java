/*
 * One row of the scan results table, linking a precursor scan to a product scan with their
 * retention times, mass, intensities and label. getColumnHeader supplies five column headers, and
 * toString writes seven of the fields, separated by tabs.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class TableData {

	public int precursorScanNo;
	public int productScanNo;
	
	public double precursorRt;
	public double productScanRt;
	public double precursorMass;
	public double precursorIntensity;
	
	public String label;
	public String msnStage;
	public Scan precursorScan;
	public Scan productScan;
	
	public double productMaxIntensity;
	public double productTotalIntensity;
	
	public int precursorIonId;
	
	public static String[] getColumnHeader(){
		
		String[] ret = new String[5];
		ret[0]="Prc No.";
		ret[1]="Prd No.";
		ret[2]="MSn";
		ret[3]="Prd RT";
		ret[4]="Prc m/z";
		
		return ret;
	}

	
	@Override
	public String toString(){
	
		StringBuilder sb=new StringBuilder();
		sb.append(precursorScanNo);
		sb.append("\t");
		sb.append(productScanNo);
		sb.append("\t");
		
		sb.append(precursorRt);
		sb.append("\t");
		sb.append(productScanRt);
		sb.append("\t");
		sb.append(precursorMass);
		sb.append("\t");
		sb.append(precursorIntensity);
		sb.append("\t");
		sb.append(label);
		
		return sb.toString();
	}
	
}
