/*
 * Rebuilds the parameter's table rows from scratch, wrapping each ruler set of the current ruler
 * in one TableData, in list order.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import jp.or.telvelio.sakurai.util.massruler.RulerSet;

public class LogicMassRulerSetting {

	public static void setTableDatas(ParamMassRulerSetting param) {
		param.tableData.clear();
		
		for(RulerSet set : param.ruler.rulerSets) {
			TableData td = new TableData();
			td.set = set;
			param.tableData.add(td);
		}

	}

}
