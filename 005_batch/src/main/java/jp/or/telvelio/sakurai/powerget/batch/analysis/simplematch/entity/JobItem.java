/*
 * Bundles a reference file, a target file and the matching parameters for one job.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity;

import java.io.File;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.ParamSimpleMatch;

public class JobItem {

	public File refFile;
	public File tarFile;
	public ParamSimpleMatch param;

}
