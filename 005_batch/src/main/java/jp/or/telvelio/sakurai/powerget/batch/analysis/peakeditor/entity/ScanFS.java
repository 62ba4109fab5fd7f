/*
 * Extends the mzXML Scan entity with a parent mass, which defaults to 0.0.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ScanFS extends Scan {
	public double parentMass = 0.0;
}
