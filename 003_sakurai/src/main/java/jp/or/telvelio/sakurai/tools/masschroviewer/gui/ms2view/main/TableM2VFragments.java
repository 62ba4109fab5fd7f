/*
 * ScrollTable subclass for the fragments table, adding nothing to its behaviour.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableM2VFragments extends ScrollTable {

	public TableM2VFragments() {
		super();

	}

}
