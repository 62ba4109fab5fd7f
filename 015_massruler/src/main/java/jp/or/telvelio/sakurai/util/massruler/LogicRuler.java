/*
 * Reads a plain-text ruler setting file into RulerSet objects and can write a bundled default file
 * to disk. The file is read line by line: a ">>" line starts a new set, "name=value" lines set
 * that set's defaults, and tab-separated lines add items. Each item copies the defaults its set
 * holds at the moment the item line is read. Errors are printed and loading goes on, so a bad file
 * yields a partial list rather than an exception.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;

public class LogicRuler {
	
	
	/**
	 * Replaces the contents of the caller's list, so callers holding the same list see the new
	 * sets.
	 */
	public static void loadRulerSetting(File file, ArrayList<RulerSet> ret) {
		
		ret.clear();
		
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			
			RulerSet rulerSet = null;
			boolean isItem = false;
			while((s=in.readLine())!=null){
				
				// Blank lines and lines starting with "//" or "#" are skipped.
				if(s.trim().equals("") || s.trim().startsWith("//") || s.trim().startsWith("#")) continue;
				
				// Cuts a trailing "//" comment and trims what is left.
				if(s.contains("//")){
					s = s.substring(0,s.indexOf("//")).trim();
				}
				
				// The marker must begin the line; the text after ">>" becomes the set name, and
				// the set being built is closed.
				if(s.startsWith(">>")){
					if(rulerSet != null){
						ret.add(rulerSet);
					}
					rulerSet = new RulerSet();
					rulerSet.name = s.substring(2);
					isItem = false;
					continue;
				} 
				
				// Any line with "=" is treated as a setting, even if it also contains a tab.
				if(s.contains("=")){
					String[] paramValue = getParameterValue(s);
					setParameterToRulerSet(rulerSet, paramValue);
					continue;
				}
				
				// Item lines need at least a label and a diff separated by tabs; other lines are
				// ignored.
				String[] test = s.split("\t");
				if(test.length >= 2){
					RulerItem item = getRulerItem(s, rulerSet);
					rulerSet.items.add(item);
				}

				
			}
			
			// The last set is kept only if it has at least one item.
			if(rulerSet!=null && rulerSet.items.size()>0){
				ret.add(rulerSet);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Builds an item from "label<TAB>diff[<TAB>enabled]", copying the set's current settings, so
	 * settings written after an item line do not reach that item. A diff that is not a number
	 * throws NumberFormatException.
	 */
	private static RulerItem getRulerItem(String s, RulerSet set) {
		
		RulerItem ret = new RulerItem();

		String[] line = s.split("\t");
		ret.label = line[0];
		ret.diff = Double.parseDouble(line[1]);
		
		ret.isPpm = set.isPpm;
		ret.labelColor = set.labelColor;
		ret.lineColor = set.lineColor;
		ret.fontSize = set.fontSize;
		ret.fontPositionY = set.fontPositionY;
		ret.font =set.font;
		ret.marginLabel = set.marginLabel;
		ret.marginLine = set.marginLine;
		ret.lineLength = set.lineLength;
		ret.lineLengthRelative = set.lineLengthRelative;
		ret.positionMarginX = set.positionMarginX;
		ret.positionMarginY = set.positionMarginY;
		
		// A third field of "false", in any case, disables the item; any other text enables it.
		if(line.length>2){
			if(line[2].trim().equalsIgnoreCase("false")){
				ret.enabled = false;
			} else {
				ret.enabled = true;
			}
		}
		
		return ret;
	}

	
	/**
	 * Parses "r,g,b" or "r,g,b,a" integers, so "255,0,0,128" is red with alpha 128. Any other
	 * count, or a parse failure, yields black.
	 */
	private static Color getColorValues(String orgStr) {
		
		Color ret = Color.BLACK;
		
		try {
			String[] strs = orgStr.split(",");
			ArrayList<Integer> cv = new ArrayList<Integer>();
			
			for(String s : strs){
				cv.add(Integer.parseInt(s.trim()));
			}
			
			if(cv.size() == 3){
				ret = new Color(cv.get(0), cv.get(1), cv.get(2));
			} else if (cv.size()==4){
				ret = new Color(cv.get(0), cv.get(1), cv.get(2), cv.get(3));
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return ret;
	}

	/**
	 * Empty values and unknown names leave the set unchanged; type and position are kept only if
	 * listed in RulerSet. Boolean settings are true only for "true", in any case.
	 */
	private static void setParameterToRulerSet(RulerSet rulerSet,
			String[] paramValue) {
		
		String pname = paramValue[0];
		String value = paramValue[1];
		
		if(value.equals(""))return;
		
		if(pname.equals("type")){
			
			if(RulerSet.RULER_TYPES.contains(value)){
				rulerSet.type = value;	
			}

		} else if (pname.equals("position")) {
			
			if(RulerSet.POSITIONS.contains(value)){
				rulerSet.position = value;
				
			}
			
		} else if (pname.equals("marginLine")) {
			rulerSet.marginLine = Integer.parseInt(value);
			
		} else if (pname.equals("marginLabel")) {
			rulerSet.marginLabel = Integer.parseInt(value);
					
		} else if (pname.equals("lineLength")) {			
			rulerSet.lineLength = Double.parseDouble(value);
						
		} else if (pname.equals("isLineLengthRelative")) {
			
			if(value.equalsIgnoreCase("true")){
				rulerSet.lineLengthRelative = true;
			} else {
				rulerSet.lineLengthRelative = false;
			}
			
		} else if (pname.equals("enabled")) {
			
			if(value.equalsIgnoreCase("true")){
				rulerSet.enabled = true;
			} else {
				rulerSet.enabled = false;
			}
			
		} else if (pname.equals("positionMarginX")) {
			rulerSet.positionMarginX = Integer.parseInt(value);

		} else if (pname.equals("positionMarginY")) {
			rulerSet.positionMarginY = Integer.parseInt(value);	
			
		} else if (pname.equals("isPpm")) {
			
			if(value.equalsIgnoreCase("true")){
				rulerSet.isPpm = true;
			} else {
				rulerSet.isPpm = false;
			}
			
		} else if (pname.equals("labelColor")) {			
			rulerSet.labelColor = getColorValues(value);
			
		} else if (pname.equals("lineColor")) {
			rulerSet.lineColor = getColorValues(value);			
			
		} else if (pname.equals("fontSize")) {
			rulerSet.fontSize = Integer.parseInt(value);
			
		} else if (pname.equals("fontPositionY")) {
			rulerSet.fontPositionY = Integer.parseInt(value);
			
		}		
	}

	/**
	 * Splits at the first "=" only, so "a = b=c" gives name "a" and value "b=c".
	 */
	private static String[] getParameterValue(String orgStr) {
		String[] ret = new String[2];
		
		String[] strs = orgStr.split("=",2);
		ret[0] = strs[0].trim();
		ret[1] = strs[1].trim();
		
		return ret;
	}
	
	/**
	 * Copies the bundled default setting resource line by line into the given file. Returns false
	 * if the file already exists, if reading or writing throws, or if the writer reports an error
	 * after closing.
	 */
	public static boolean createDefaultRulerSettingFile(File file) {
		
		String path = MassRuler.DATA_PATH_DEFAULT_RULER_SETTING;
		boolean ret = true;

		if(!file.exists()){
			
			BufferedReader in = null;
			PrintWriter out = null;
			
			in = new BufferedReader(new InputStreamReader(
					MassRuler.class.getResourceAsStream(path)));
			
			try {
				out = new PrintWriter(new FileWriter(file));
				
				String s;
				while((s=in.readLine())!=null){
					out.println(s);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if(out != null){
					out.close();
					if(out.checkError()){
						ret = false;
					}
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		} else {
			ret = false;
		}
		
		return ret;
	}

}
