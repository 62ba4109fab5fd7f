/*
 * Panel's scroll table; adds nothing to ScrollTable beyond construction.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableMassCalc extends ScrollTable {
	public TableMassCalc(){
		super();
	}
}
