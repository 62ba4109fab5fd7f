/*
 * Reads a tab-separated ion group file into IonGroup records, and dumps a list of MS1 scans into
 * three tab-separated text files for checking. I/O errors are printed rather than thrown.
 */
package jp.or.telvelio.sakurai.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.entity.legacy.IonGroup;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.ParamMain;

/**
 * powerft入出力
 *
 */
public class PowerFtFileIO {
	
	/**
	 * groupfileデータを得る
	 */
	public static IonGroup[] getGroupData(File inFile){
		
		IonGroup[] retData = null;
		
		BufferedReader in = null;
		
		try{
			in = new BufferedReader(new FileReader(inFile));
			String s = null;
			int count = 0;
			while((s = in.readLine()) != null){
				count++;
			}
			in.close();
			
			// The file is read twice, first to count lines and size the array, then to fill it, so
			// the array length equals the line count; a read failure returns null or a partly
			// filled array.
			retData = new IonGroup[count];
			count = 0;
			
			in = new BufferedReader(new FileReader(inFile));
			while((s = in.readLine()) != null){
				// Each line needs at least ten tab fields, four integers then six doubles, passed
				// in column order; a short or non-numeric line throws an unchecked exception that
				// is not caught here.
				String[] line = s.split("\t");
				retData[count] = new IonGroup(
					Integer.parseInt(line[0]),
					Integer.parseInt(line[1]),
					Integer.parseInt(line[2]),
					Integer.parseInt(line[3]),
					Double.parseDouble(line[4]),
					Double.parseDouble(line[5]),
					Double.parseDouble(line[6]),
					Double.parseDouble(line[7]),
					Double.parseDouble(line[8]),
					Double.parseDouble(line[9])
				);
				count++;
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(in != null) in.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		return retData;
		
	}
	
	public static void scanpointCheck(File dataDir, ArrayList<Scan> ms1Scans){
		
		PrintWriter out1 = null;
		PrintWriter out2 = null;
		PrintWriter out3 = null;
		
		try{
			
			// The output directory is created, with any missing parents, before the three writers
			// open files in it.
			if(dataDir.exists() == false) dataDir.mkdirs();
			out1 = new PrintWriter(new FileWriter(
				dataDir + File.separator + ParamMain.FileName_01_ScanPoint));
			out2 = new PrintWriter(new FileWriter(
					dataDir + File.separator + ParamMain.FileName_01_IonData));
			out3 = new PrintWriter(new FileWriter(
					dataDir + File.separator + ParamMain.FileName_01_ScanGap));
			
			for(int i = 0; i < ms1Scans.size(); i++){
			
				Scan sc = ms1Scans.get(i);
				int scanNo = sc.scanNo;
				double rt = sc.rt;
				int ionNum = 0;
				if(sc.ions != null) ionNum = sc.ions.size();
				double totalInt = sc.totalIonIntensity;
				// Scan point row: index in the list, scan number, rt, ion count and total
				// intensity; a scan with null ions is written with count 0.
				out1.println(i + "\t" + scanNo + "\t" + rt + "\t" + ionNum + "\t" + totalInt);
				
				// Scans whose total intensity is exactly zero are also copied, with the same
				// columns, to the gap file.
				if(totalInt == 0) out3.println(i + "\t" + scanNo + "\t" + rt + "\t" + ionNum + "\t" + totalInt);
				
				if(sc.ions != null){
					for(Ion ion : sc.ions){
						// Ion row: ion id, the scan's index in the list (not its scan number),
						// mass and intensity, which links each ion to its scan point row.
						out2.println(ion.ionId + "\t" + i + "\t" + ion.mass + "\t" + ion.intensity);
					}
				}
				
			}
			
		}catch(IOException e){
			e.printStackTrace();
			return;
		}finally{
			// All three writers are closed whether the loop ends normally or by an exception,
			// which also flushes their output.
			if(out1 != null) out1.close();
			if(out2 != null) out2.close();
			if(out3 != null) out3.close();
		}
		
		return;
		
	}
	
}
