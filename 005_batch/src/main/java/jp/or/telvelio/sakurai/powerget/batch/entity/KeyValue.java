package jp.or.telvelio.sakurai.powerget.batch.entity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

/**
 * One "key = value" line of a parameter file. The value keeps '/' and tabs (paths,
 * "default\tconf2"); include lines come back as ordinary pairs for the caller to follow.
 */
public class KeyValue {

	public String key = null;
	public String value = null;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * Pairs in file order, duplicates kept. Blank lines and lines starting with "//" or "#" are
	 * skipped; a line is split at its first '='.
	 */
	public static ArrayList<KeyValue> getParameters(File file) {
		ArrayList<KeyValue> ret = new ArrayList<KeyValue>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = in.readLine()) != null) {
				String t = s.trim();
				if (t.equals("") || t.startsWith("//") || t.startsWith("#") || !t.contains("=")) {
					continue;
				}
				int index = t.indexOf("=");
				ret.add(new KeyValue(t.substring(0, index).trim(), t.substring(index + 1).trim()));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public static int toI(String s) {
		return LogicMain.toI(s);
	}

	public static double toD(String s) {
		return LogicMain.toD(s);
	}

	public static boolean toB(String s) {
		return LogicMain.toB(s);
	}
}
