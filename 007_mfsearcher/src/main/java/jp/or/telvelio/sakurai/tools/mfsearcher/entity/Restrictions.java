/*
 * Global mutable switch read by Def.getDbNamesAllowed; 0 allows all ten names.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.entity;

public class Restrictions {

	public static int RestrictionIndex = 0;

}
