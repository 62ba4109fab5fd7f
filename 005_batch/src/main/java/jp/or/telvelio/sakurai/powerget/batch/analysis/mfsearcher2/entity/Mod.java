package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher2.entity;

/**
 * Modification of a compound entry as the server marks it, e.g. "[-1fr]": charge, fragment,
 * radical. found is set when the entry was confirmed at all.
 */
public class Mod {
	public boolean found = false;
	public int charge = 0;
	public boolean isFragment = false;
	public boolean isRadical = false;
}
