/*
 * Scrolling table that shows the peak picker's ion-group rows; all behaviour comes from
 * ScrollTable.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TablePPIonGroup extends ScrollTable {

	public TablePPIonGroup() {
		super();
	}

}
