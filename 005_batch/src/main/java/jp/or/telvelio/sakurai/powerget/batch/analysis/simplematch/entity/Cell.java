/*
 * Holds one pairing of a record from list A with one from list B, with their indexes, their
 * retention-time and intensity differences, a link to a previous cell, and gap and minimum flags.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

public class Cell {

	public CheckFileRecord a;
	public CheckFileRecord b;

	public int indexA;
	public int indexB;

	public Cell prevCell;
	public double difRt;
	public double difInt;

	public boolean isMinInA;
	public boolean isMinInB;

	public boolean isGap;

	/**
	 * True only when both minimum flags are set.
	 */
	public boolean isMinBoth() {
		if (this.isMinInA && this.isMinInB) {
			return true;
		} else {
			return false;
		}
	}

}
