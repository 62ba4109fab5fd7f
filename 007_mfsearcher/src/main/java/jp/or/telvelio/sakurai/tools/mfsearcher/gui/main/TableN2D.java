/*
 * Adds nothing to ScrollTable; it only gives the table a distinct type.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.main;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableN2D extends ScrollTable{

}
