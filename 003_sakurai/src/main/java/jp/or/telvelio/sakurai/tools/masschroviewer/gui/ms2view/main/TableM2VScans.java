/*
 * ScrollTable subclass for the scans table, with no behaviour of its own.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableM2VScans extends ScrollTable {

	public TableM2VScans() {
		super();

	}

}
