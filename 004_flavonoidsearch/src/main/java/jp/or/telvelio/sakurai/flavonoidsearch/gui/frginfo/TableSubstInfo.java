/*
 * Scrolling table type for the substituent list, adding nothing to ScrollTable.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableSubstInfo extends ScrollTable{
}
