/*
 * Names the generic ScrollTable for this settings window, adding nothing.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableMassRulerSetting extends ScrollTable {
}
