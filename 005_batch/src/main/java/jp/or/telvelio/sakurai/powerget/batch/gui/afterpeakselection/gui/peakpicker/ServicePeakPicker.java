/*
 * Controller for the peak picker that links PanelPeakPicker to LogicPeakPicker. It registers
 * itself with the panel at construction and reacts to button presses and row selections. It also
 * keeps the two tables and the mass chromatogram views in step with the shared ParamPeakPicker. A
 * pick reloads the parameters, computes new results, refreshes both tables and redraws the 2D
 * plot.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class ServicePeakPicker {

	private ManagerMain manager = null;
	private ManagerMainAPS managerAPS = null;
	public PanelPeakPicker panel = null;
	private ParamMain paramMain = null;
	public ParamPeakPicker param = null;
	private TablePPIonGroup tableIonGroup = null;
	private TablePPPeak tablePeak = null;

	public ServicePeakPicker() {

		manager = ManagerMain.getInstance();
		managerAPS = ManagerMainAPS.getInstance();

		param = new ParamPeakPicker();
		// The panel comes from the main APS panel, so that panel must exist before this service is
		// constructed.
		panel = managerAPS.panelAPSMain.getPanelPeakPicker();
		paramMain = manager.getParamMain();

		panel.setService(this);
		panel.setParameter(paramMain);

		tableIonGroup = panel.getScrollTableIonGroup();
		tablePeak     = panel.getScrollTablePeak();

		// Both tables start empty, and getTableData returns null for an empty list.
		refreshTableIonGroup();
		refreshTablePeak();
	}

	public void refreshTableIonGroup() {

		tableIonGroup.setSortable(true);
		tableIonGroup.setTableColumnNames(TableDataPPIonGroup.getColumnNames());
		tableIonGroup.setTableData(TableDataPPIonGroup.getTableData(param.tableDataIonGroup));
		tableIonGroup.refreshTableData();
	}

	public void refreshTablePeak() {
		tablePeak.setSortable(true);
		tablePeak.setTableColumnNames(TableDataPPPeak.getColumnNames());
		tablePeak.setTableData(TableDataPPPeak.getTableData(param.tableDataPeak));
		tablePeak.refreshTableData();
	}


	public void doPickCurrent() {

		// 計算に先立って最新のパラメータを取得
		managerAPS.serviceAPSMain.reloadParameters();
		
		// isPrintTest is switched on only for the duration of the pick and reset afterwards.
		manager.getParamMain().paramPeakDetection.isPrintTest = true;
		LogicPeakPicker.pickCurrent(param);
		manager.getParamMain().paramPeakDetection.isPrintTest = false;

		refreshTableIonGroup();
		
		showAllPeaks();

		managerAPS.serviceMassChroView.setPlotData2DSelectionPeakPicker();
		managerAPS.serviceMassChroView.service2D.redraw();
	}


	public void rowSelectedTableIonGroup() {
		// The model index is used because the tables can be sorted; it points into
		// param.tableDataIonGroup in the order the rows were added, and it is -1 when no row is
		// selected.
		int index = tableIonGroup.getSelectedRowModelIndex();
		if (index != -1) {
			TableDataPPIonGroup now = param.tableDataIonGroup.get(index);
			LogicPeakPicker.setTableDataPeak(param.tableDataPeak, now.deconvolutedPeaks);
			refreshTablePeak();
			
			param.selectedTableDataIonGroup = now;
		} else {
			param.selectedTableDataIonGroup = null;
		}
		
		// The elution view is told on every selection change, and it gets null when nothing is
		// selected.
		managerAPS.serviceMassChroView.serviceElution.showPeakPickerIonGroups(param.selectedTableDataIonGroup);
		
	}



	public void rowSelectedTablePeak() {
		tablePeak.getSelectedRowModelIndex();
	}

	
	/**
	 * Fills the peak table with the peaks from every ion group of the last pick.
	 */
	public void showAllPeaks() {
		LogicPeakPicker.setTableDataPeak(param.tableDataPeak, param.allDeconvolutedPeaks); 
		refreshTablePeak();
	}

}
