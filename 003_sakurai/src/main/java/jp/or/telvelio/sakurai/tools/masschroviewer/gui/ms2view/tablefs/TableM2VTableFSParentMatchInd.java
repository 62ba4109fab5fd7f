/*
 * Empty ScrollTable subclass with no fields or methods of its own.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableM2VTableFSParentMatchInd extends ScrollTable {

}
