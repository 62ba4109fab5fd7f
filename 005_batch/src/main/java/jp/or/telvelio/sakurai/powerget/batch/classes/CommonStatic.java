/*
 * Provides static helpers that list the analysis subdirectories under a home directory and flag
 * file names containing any of a fixed set of characters. They also summarize a set of ions into a
 * ClassGroups record: mean m/z, retention time and intensity, sample standard deviations, total
 * intensity and scan range. The list overload of getGroupsFromIons converts its input to an array
 * and delegates to the array version.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.conf.StaticValues;

public class CommonStatic{

	/**
	 * Returns only the direct subdirectories of the analysis folder, without recursion and in the
	 * order listFiles gives. It returns an empty list if the folder does not exist. If the path
	 * does exist, it must be a readable directory, because the listFiles result is iterated
	 * directly.
	 */
	public static ArrayList<File> getPresentAnalysis(File homeDir){
		ArrayList<File> presentAnalysis = new ArrayList<File>();
		
		File analysisDir = new File(homeDir.getPath() + File.separator + StaticValues.DirName_Analysis);
		if(analysisDir.exists() == false){
			return presentAnalysis;
		}
		
		File[] files = analysisDir.listFiles();
		for(int i = 0;i < files.length;i++){
			if(files[i].isDirectory()){
				presentAnalysis.add(files[i]);
			}
		}
		
		return presentAnalysis;
	}
	
	/**
	 * Returns 1 if the name contains any of the characters \ / : * ? " < > |, and 0 otherwise,
	 * including for an empty name.
	 */
	public static int check_fileNameLetters(String fileName){
		int judge = 0;
		
		if(
			fileName.contains("\\") ||
			fileName.contains("/") ||
			fileName.contains(":") ||
			fileName.contains("*") ||
			fileName.contains("?") ||
			fileName.contains("\"") ||
			fileName.contains("<") ||
			fileName.contains(">") ||
			fileName.contains("|")
		){
			judge = 1;
		}
		
		return judge;
	}

	/**
	 * Returns null for null or empty input. The scan range uses the minimum and maximum scan ids,
	 * so ion order does not matter.
	 */
	static public ClassGroups getGroupsFromIons(ClassIons[] inIons, int groupId) {
		if(inIons == null || inIons.length == 0)
			return null;
		
		int startScan = 0;
		int endScan = 0;
		
		double aveMz = 0;
		double aveInt = 0;
		double sdInt = 0;
		double aveRt = 0;
		double sdRt = 0;
		double totalInt = 0;

		for (int i = 0; i < inIons.length; i++) {
			aveMz += inIons[i].getMz();
			aveRt += inIons[i].getRt();
			totalInt += inIons[i].getIntensity();
			int nowScan = inIons[i].getScanID();
			if(i == 0){
				startScan = nowScan;
				endScan = nowScan;
			}
			if(startScan > nowScan)
				startScan = nowScan;
			if(endScan < nowScan)
				endScan = nowScan;
		}

		aveMz = aveMz / inIons.length;
		aveRt = aveRt / inIons.length;
		aveInt = totalInt / inIons.length;

		for (int i = 0; i < inIons.length; i++) {
			sdRt += Math.pow((inIons[i].getRt() - aveRt), 2);
			sdInt += Math.pow((inIons[i].getIntensity() - aveInt), 2);
		}
		// Divides by n - 1 to get the sample variance. For retention times 1, 2 and 3, the mean is
		// 2 and the sum of squares is 2, giving variance 1 and SD 1. A single ion gives 0.0 / 0.0,
		// so both SDs come out NaN.
		sdRt = sdRt / (inIons.length - 1.0);
		sdInt = sdInt / (inIons.length - 1.0);

		sdRt = Math.sqrt(sdRt);
		sdInt = Math.sqrt(sdInt);

		ClassGroups ret = new ClassGroups();
		ret.setGroupID(groupId);
		ret.setMemberNum(inIons.length);
		ret.setAveMz(aveMz);
		ret.setAveRt(aveRt);
		ret.setAveInt(aveInt);
		ret.setSdRt(sdRt);
		ret.setSdInt(sdInt);
		ret.setTotalInt(totalInt);
		ret.setStartScanPoint(startScan);
		ret.setEndScanPoint(endScan);
		
		return ret;
	}
	
	/**
	 * A null or empty list gives null. Otherwise the list is copied to an array and summarized by
	 * the array overload.
	 */
	static public ClassGroups getGroupsFromIons(ArrayList<ClassIons> inIons,int groupId){
		if(inIons == null || inIons.size() == 0)
			return null;
		else{
			ClassIons[] tmp = inIons.toArray(new ClassIons[0]);
			return getGroupsFromIons(tmp,groupId);
		}
	}

}
