/*
 * Wires the settings window, panel and table to one MassRuler and keeps the shared parameter
 * object in step with them. The constructor builds the window, hands the panel this service and
 * the param, fills the table and applies stay-on-top. The panel then calls the public methods on
 * user actions; each updates the param or the table and then notifies the ruler.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import jp.or.telvelio.sakurai.util.massruler.MassRuler;

public class ServiceMassRulerSetting {

	public WindowMassRulerSetting window;
	public ParamMassRulerSetting param = new ParamMassRulerSetting();
	public PanelMassRulerSetting panel;
	public TableMassRulerSetting table;
	
	
	public ServiceMassRulerSetting(MassRuler ruler) {
		param.ruler = ruler;
		
		window = new WindowMassRulerSetting();
		window.setTitle("Mass Ruler Setting");
		window.setService(this);

		panel = window.getPanel();
		panel.setService(this);
		panel.setParameter(param);
		panel.setParametersToPanel();

		table = panel.getScrollTable();
		initializeTable();

		setStayOnTop(param.stayOnTop);
	}

	private void initializeTable() {
		LogicMassRulerSetting.setTableDatas(param);
		table.setTableColumnNames(TableData.getColumnHeaderString());
		table.setTableData(TableData.getTableData(param.tableData));
		table.refreshTableData();
	}
	
	public void setWindowVisible(boolean b) {
		window.setVisible(b);
	}

	public void setStayOnTop(boolean b) {
		param.stayOnTop = b;
		panel.setParametersToPanel();
		window.setAlwaysOnTop(b);
	}

	public void setEnabledStatus() {
		int rowIndex = table.getSelectedRowModelIndex();
		int colIndex = table.getSelectedColumnModelIndex();
		
		// Only a release on the second column ("Show") of a selected row toggles that row. For
		// example, row 2 with column 1 flips set.enabled of the third set and redraws the whole
		// table.
		if (colIndex == 1 && rowIndex != -1) {
			boolean nowStatus = param.tableData.get(rowIndex).set.enabled;
			param.tableData.get(rowIndex).set.enabled = !nowStatus;
			table.setTableData(TableData.getTableData(param.tableData));
			table.refreshTableData();
			param.ruler.rulerSetVisibilityChanged();
		}
	}

	public void setShowRuler() {
		param.ruler.setShowRuler(param.showRuler);
		param.ruler.rulerSetVisibilityChanged();
	}

	public void reloadRulerData() {
		param.ruler.loadRulerSettingFile();
		initializeTable();
		param.ruler.rulerFileReloaded();
	}

	
	public void windowClosing() {
		param.ruler.settingWindowClosing();
	}
	
	

}
