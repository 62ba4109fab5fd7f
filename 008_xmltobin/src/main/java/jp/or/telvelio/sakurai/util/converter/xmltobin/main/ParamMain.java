/*
 * Holds the converter's settings as public mutable fields shared by the panel and the service: the
 * chosen files, the table rows built from them, output location, file-chooser sizes and the
 * precursor margins. The two methods convert the margins between comma-separated text and a double
 * array.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.io.File;
import java.util.ArrayList;

public class ParamMain {

	//normalization
	public double cutoff1 = 0;
	public double cutoff2 = 0;
	public int msLevelMax = 0;
	
	//very basic parameters
	public String marginStr = "";
	/**
	 * In daltons; replaced only by setMarginsFromString.
	 */
	public double[] margins = {0.1}; //Da
	public ArrayList<File> selectedFiles = new ArrayList<File>();
	public ArrayList<TableDataFileList> tableData = new ArrayList<TableDataFileList>();
	public boolean saveInSameDir = false;
	
	//file open window
	public int fcWidth = 600;
	public int fcHeight = 400;
	public File openedFile = null;
	public String openedFileType = "mzxml";
	
	//save file window
	public File saveDir;
	public int fcWidthSaveDir = 600;
	public int fcHeightSaveDir = 400;
	
	/**
	 * Splits on commas and skips blank pieces, so " 0.05, ,0.1 " gives {0.05, 0.1}. If nothing
	 * remains it returns false and margins is left unchanged; a non-numeric piece throws
	 * NumberFormatException before margins is touched.
	 */
	public boolean setMarginsFromString(){
		boolean status = true;
		String[] els = marginStr.split(",");
		ArrayList<Double> values = new ArrayList<Double>();
		for(String el : els){
			String v = el.trim();
			if(v.equals("")){
				continue;
			}else{
				values.add(Double.parseDouble(v));
			}
		}
		if(values.size() > 0){
			margins = new double[values.size()];
			for(int i = 0; i < values.size(); i++){
				margins[i] = values.get(i);
			}
		}else{
			status = false;
		}
		return status;
	}
	
	/**
	 * Joins with ", " using Java's double formatting, so {0.05, 0.1} becomes "0.05, 0.1" and {1}
	 * becomes "1.0". A null or empty array gives "".
	 */
	public void setMarginStrFromArray(){
		String ret = "";
		if(margins != null && margins.length > 0){
			for(int i = 0; i < margins.length; i++){
				if(i > 0){ret += ", ";}
				ret += margins[i];
			}
		}
		marginStr = ret;
	}
	
	
}
