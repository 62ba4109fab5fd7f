/*
 * Holds one MSn record: its id, retention time, mass and list of scans, which starts empty.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity;

import java.util.ArrayList;

public class MsnData {

	public int id;
	public double rt;
	public double mass;
	public ArrayList<MsnScan> scans;

	public MsnData() {
		id = 0;
		rt = 0;
		mass = 0;
		scans = new ArrayList<MsnScan>();
	}

}
