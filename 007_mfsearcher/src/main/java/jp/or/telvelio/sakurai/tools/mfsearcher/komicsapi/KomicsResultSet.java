/*
 * In-memory rows of string fields, each keyed by the column names given at construction, read
 * through a cursor. beforeFirst resets the cursor, next advances it, and getString reads the
 * current row.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.komicsapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KomicsResultSet {

	private String[] keys;
	
	private List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
	
	private int currentIndex = -1;
	
	public KomicsResultSet(String[] keys){
		this.keys = keys;
	}

	public boolean next() {
		
		// With two rows the cursor moves from -1 to 0 to 1; once it equals size minus 1, next
		// returns false.
		if (this.results.size() - 1 == this.currentIndex) {
			return false;
		} else {
			this.currentIndex ++;
			return true;
		}
	}

	public void beforeFirst() {
		this.currentIndex = -1;	
	}

	public String getString(String key) {
		// The key is lowercased before lookup, so it only finds keys that were stored in
		// lowercase.
		return this.results.get(this.currentIndex).get(key.toLowerCase());
	}

	public void setData(String[] datas) {
		
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < this.keys.length; i ++) {
			map.put(this.keys[i], datas[i]);
		}
		
		this.results.add(map);
	}

	public int getRecordSize() {
		return this.results.size();
	}

}
