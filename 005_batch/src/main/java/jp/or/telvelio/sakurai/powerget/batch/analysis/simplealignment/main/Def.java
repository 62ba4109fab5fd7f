/*
 * Names of the pair directory, the alignments file and the alignment check file.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main;

/**
 * 定数定義.
 *
 */
public class Def {

	public static final String DIRNAME_PAIR = "pair";

	public static final String FILENAME_ALIGNMENTS = "alignments.txt";

	public static final String FILENAME_CHECKFILE_ALIGNMENT = "MCV_checkFileAlignment.txt";

}
