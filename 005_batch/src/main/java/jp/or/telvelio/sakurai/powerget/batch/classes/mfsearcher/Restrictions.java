package jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher;

/**
 * 
 * Some information about restrictions for MFSearcher.
 *
 */
public class Restrictions {
	/**
	 * Index of restriction definitions.
	 * 0:Unrestricted
	 * otherwise:Restricted set of data bases
	 */
	public static int RestrictionIndex = 0;
}
