package jp.or.telvelio.sakurai.powerget.batch.analysis.massdiff.entity;

import java.io.File;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

/**
 * A pair of peak records with their mass and RT differences.
 */
public class PeakDif
{
	public CheckFileRecord recA;
	public CheckFileRecord recB;
	public File fileA;
	public File fileB;
	
	public String labelA;
	public String labelB;
	
	
	/**
	 * Differences default to zero and the label to an empty string, not null.
	 */
	public double difMass = 0.0;
	public double difRt = 0.0;
	public String difLabel = "";

}
