/*
 * Holds the display state of one chromatogram in a project: its data file, group-sync checkbox and
 * label, active flag and window bounds. getSampleFromService captures this state from the live
 * services, and getSaveString writes it as one tab-separated line. getSampleFromText reads such a
 * line back in the same field order.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity;

import java.io.File;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel.DataList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.WindowMassChro;

public class Sample {

	public File file = null;
	public String groupLabel = "";
	public boolean active = false;
	public boolean groupChecked = false;

	public int x;	
	public int y;
	public int width;
	public int height;
	
	
	public static Sample getSampleFromService(ServiceSample s) {
		
		Sample ret = new Sample();

		// Both services on the ServiceSample must be set, and the synchro combo must have a
		// selected item, or this throws.
		DataList dl = s.getDatalistService().getAddDataList();
		WindowMassChro  window = s.getMasschroService().getWindow();
		
		ret.file = dl.getDataFile();
		ret.groupChecked = dl.getChkSynchro().isSelected();
		ret.groupLabel = dl.getCmbSynchIndex().getSelectedItem().toString();
		ret.active = dl.getRdoActive().isSelected();
		
		// window情報を取得
		ret.x = window.getX();
		ret.y = window.getY();
		ret.width = window.getWidth();
		ret.height = window.getHeight();
		
		return ret;
	}

	
	/**
	 * @return returns save string appended tabs
	 */
	public String getSaveString() {

		String ret = "";
		// The field order is path, groupChecked, groupLabel, active, x, y, width, height, e.g.
		// "/data/a.txt\ttrue\tG1\tfalse\t10\t20\t400\t300".
		ret += file.getAbsolutePath(); 
		ret += "\t" + groupChecked;
		ret += "\t" + groupLabel; 
		ret += "\t" + active;
		ret += "\t" + x;
		ret += "\t" + y;
		ret += "\t" + width;
		ret += "\t" + height;
		return ret;
		
	}
	
	
	public static Sample getSampleFromText(String s) {
		
		Sample ret = new Sample();

		// The line needs at least eight fields, or indexing throws ArrayIndexOutOfBoundsException;
		// a non-integer bound throws NumberFormatException.
		String[] line = s.split("\t");
		
		ret.file = new File(line[0]);
		ret.groupChecked = toB(line[1]);
		ret.groupLabel = line[2];
		ret.active = toB(line[3]);

		ret.x = toI(line[4]);
		ret.y = toI(line[5]);
		ret.width = toI(line[6]);
		ret.height = toI(line[7]);

		return ret;
	}


	/**
	 * 文字列から数値への変換（整数）
	 * @param s
	 * @return
	 */
	private static int toI(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * 文字列からboolean変数へ
	 * @param s (e.g. "false"）
	 * @return (ex. false)
	 */
	private static boolean toB(String s) {

		// The match ignores case, so "TRUE" and "True" give true, and any other text gives false.
		if( s.toLowerCase().equals("true") ) {
			return true;
		}
		else {
			return false;
		}
	}
}
