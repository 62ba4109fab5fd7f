/*
 * Reads mass-shift definitions from a tab-separated settings file into the range parameters, and
 * checks that text fields hold doubles. getShifts skips blank lines and comments and keeps lines
 * whose first two fields give a label and a number. Lines with a bad number are printed and
 * skipped. Read errors are printed, and the shifts collected up to that point are returned.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.entity.Shift;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.util.NumberInputVerifier;

public class LogicRange{

	/**
	 * setShits( file )
	 *  
	 * @param shiftFile 
	 * @param param 
	 */
	public static void setShits(File shiftFile, ParameterRange param) {

		// 設定ファイルから値を読み取ってShiftデータオブジェクトをつくる
		param.range2_mzShifts = getShifts(shiftFile);
	}

	/**
	 * タブ区切りの設定ファイルからShiftのリストを読み込む
	 * @param inFile
	 * @return
	 */
	public static ArrayList<Shift> getShifts(File inFile) {
		
		ArrayList<Shift> ret = new ArrayList<jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.entity.Shift>();
		
		// タブ区切りテキストファイル読み込み
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader(inFile) );

			// '#','//'以降は無視
			String s;	// working var for readline
			while( (s=in.readLine()) != null) {
				
				// taking temporarily original setting string
				String orgStr = s;

				// ignore empty line
				s = s.trim();
				if( s.equals("") ) continue;

				// 先頭が'#','//'の行は無視
				if( s.startsWith("#") ) continue;
				if( s.startsWith("//") ) continue;
				
				int idx;
				
				// ignore substring starting at '#' or '//'
				if( s.contains("#") ) {
					// Text from the first "#" is cut first, then text from the first "//", so
					// "Na\t21.98 # sodium" becomes "Na\t21.98" after the trim.
					idx = s.indexOf("#");
					s = s.substring(0,idx);
				}
				if( s.contains("//") ) {
					idx = s.indexOf("//");
					s = s.substring(0,idx);
				}

				// 改めてtrimして空白でないことを確認
				s = s.trim();
				if( s.equals("") ) continue;

				// tabs
				String[] line = s.split("\t");

				// check if information is sufficient
				if( 1 < line.length ) {
					// Lines with a single field are skipped without a message; fields after the
					// second are ignored.
					Shift shift = new Shift();
					shift.label = line[0].trim();
					
					// parse a string into a double value.
					try {
						// e.g. "Na\t21.98" gives label "Na" and shift 21.98; a bad number prints
						// the untrimmed original line and adds nothing.
						shift.shift = Double.parseDouble( line[1].trim() );
						ret.add(shift);
					} catch(NumberFormatException e) {
						System.out.println("Invalid number is set in the massShit.ini file: ");
						System.out.println(">> " + orgStr);
					}
				}

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if( in != null ) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		

		// A missing or unreadable file yields an empty or partial list rather than an exception.
		return ret;
	}

	/**
	 * 各textがdoubleに当てはまる値かチェックする
	 * @param textValues
	 */
	public static boolean checkValue(ArrayList<JTextField> textValues, ParameterRange param) {

		// Stops at the first field that fails; errMsg is reset on each call, so it is empty
		// whenever true is returned, and an empty list returns true.
		boolean b=false;
		param.errMsg = "";
		for(JTextField textValue : textValues)
		{
			b=NumberInputVerifier.DoubleInputVerifier(textValue);
			if(b==false)
			{
				param.errMsg = "invalid data!";
				return false;
			}
		}
		return true;
	}
}
