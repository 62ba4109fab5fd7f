/*
 * Pairs a sample list with the alignments built over it; both are null until assigned.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

public class DataAlign {

	public ArrayList<Sample> samples = null;
	public ArrayList<Alignment> alignments = null;

}
