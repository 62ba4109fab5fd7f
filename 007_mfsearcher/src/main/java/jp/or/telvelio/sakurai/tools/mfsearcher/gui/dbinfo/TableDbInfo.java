/*
 * Database-info table that adds nothing to ScrollTable and uses its behaviour unchanged.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableDbInfo extends ScrollTable {

}
