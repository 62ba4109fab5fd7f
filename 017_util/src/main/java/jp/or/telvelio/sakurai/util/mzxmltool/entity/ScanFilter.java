/*
 * Parses a space-separated scan filter string into polarity, scan type, MS level, collision steps
 * and mass range. The String constructor parses at once, while the no-argument constructor leaves
 * every field unset for callers to fill.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * スキャンフィルタ文字列から読み取ったスキャン条件を表す
 *
 */
public class ScanFilter implements Serializable {

	public String orgString;
	public String msType;
	public String polarity;
	public String massRecordMode;
	public String ionization;
	public String scanType;
	public int msLevel;
	public ArrayList<Collision> collisions;
	public double massRangeMin;
	public double massRangeMax;
	public String collisionStrThis = "";
	public String collisionStrPrecursor = "";
	public double precursorMass;


	public ScanFilter(String filterStr) {
		this.orgString = filterStr;

		setFilterValues();
	}

	public ScanFilter() {

	}

	@Override
	public String toString() {

		return toString(" ");
	}

	public String toString(String sep) {
		String ret = "";
		ret += msType + sep;
		ret += polarity + sep;
		ret += massRecordMode + sep;
		ret += ionization + sep;
		ret += scanType + sep;
		ret += msLevel + sep;

		if(collisions != null){
			for(Collision col : collisions){
				ret += col.toString() + sep;
			}
		}
		ret += "[" + massRangeMin + "-" + massRangeMax + "]";
		return ret;
	}

	/**
	 * Expects at least five leading tokens and a final [min-max] token; a malformed string throws
	 * from indexing or number parsing.
	 */
	private void setFilterValues() {
		String[] strs = this.orgString.split(" ");

		this.msType = strs[0];
		this.polarity = strs[1];
		this.massRecordMode = strs[2];
		this.ionization = strs[3];

		this.scanType = strs[4];

		//data dependent のときだけ5つある、長さ2の配列 e.g.) "d sa" or "d sb"
		int additional = 0;
		if(this.scanType.equals("d")){
			this.scanType += " " + strs[5];
			additional = 1;
		}

		// A token of exactly ms means level 1; otherwise the text after the first two characters
		// is the level, so ms3 gives 3.
		if(strs[5 + additional].equals("ms")){
			this.msLevel = 1;
		}else{
			String label = strs[5 + additional].substring(2);
			this.msLevel = Integer.parseInt(label);
		}

		if(this.msLevel > 1){
			// Collisions are read from token 6 up to the first bracketed token. In the d sa form,
			// token 6 is the MS-level token and the ms check skips it.
			for(int i = 6; i < strs.length; i++){
				if(strs[i].startsWith("[")){
					break;
				}

				//msLevelが変わるとscanFilter配列が伸びる. ms1の時はcollisionを持っていない
				//e.g., + p ITMS + c ms3 415.19@cid0.00 61.50@cid35.00 [115.00-560.00]
				if(strs[i].startsWith("ms")){
					continue;
				}

				String [] pair = strs[i].split("@cid");
				Collision col = new Collision();
				col.mass = Double.parseDouble(pair[0]);
				col.energy = Double.parseDouble(pair[1]);
				col.orgString = strs[i];
				if(this.collisions == null){
					this.collisions = new ArrayList<Collision>();
				}
				this.collisions.add(col);

				this.precursorMass = col.mass;
				this.collisionStrThis += strs[i];
				if(i < strs.length - 2){
					this.collisionStrPrecursor += strs[i];
				}
			}
		}

		String rangeStr = strs[strs.length - 1];
		//[350.00-1300.00]
		String[] ranges = rangeStr.split("-");
		// For [350.00-1300.00], the split gives [350.00 and 1300.00], so one bracket is cut from
		// each part, giving 350.0 and 1300.0.
		massRangeMin = Double.parseDouble(ranges[0].substring(1));
		massRangeMax = Double.parseDouble(ranges[1].substring(0, ranges[1].length() - 1));
	}

}
