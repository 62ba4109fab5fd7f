/*
 * Holds one MSn feature's ID, retention time, mass, intensity and adducts (empty by default, not
 * null), plus its linked scans.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.msn2fs;

import java.util.ArrayList;

public class MsnData {
	
	public int id;
	public double rt;
	public double mass;
	public double intensity;
	public String adducts = "";
	
	public ArrayList<MsnScan> scans = new ArrayList<MsnScan>();
	
}
