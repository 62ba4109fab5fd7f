package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Adds nothing to ScrollTable; it gives the precursor-ion table its own type.
 */
public class TableM2VIons extends ScrollTable{
	
}
