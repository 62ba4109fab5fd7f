/*
 * Plain record of one peak entry: id, mass, adduct indices as text and as a list, and a comment.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

import java.util.ArrayList;

public class PeakRecord {
	public String id;
	public double mass;
	public String strAdductIndex;
	public ArrayList<Integer> adductIndices;
	public String comment;
}
