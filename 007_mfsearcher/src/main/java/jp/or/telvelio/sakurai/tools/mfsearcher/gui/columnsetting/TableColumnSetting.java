/*
 * Settings table that adds nothing to ScrollTable and uses its behaviour unchanged.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableColumnSetting extends ScrollTable {

}
