package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main.ServiceAPSMainWindow;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;

/**
 * Service class for peak filtering
 */
public class ServiceFilter {
	
	/**
	 * Main manager
	 */
	private ManagerMain manager = null;
	
	/**
	 * Main manager of {@link ServiceAPSMainWindow}
	 */
	private ManagerMainAPS managerAPS = null;
	
	/**
	 * Parent GUI class
	 */
	private ServiceAPSMainWindow parent = null;

	/**
	 * Parameters of filtering conditions
	 */
	private ParamFilter param = null;
	
	/**
	 * Panel
	 */
	private PanelFilter panel = null;
	
	/**
	 * Table data
	 */
	private ArrayList<TablePeaksData> tableData = null;
	
	/**
	 * Table data currently shown in the table
	 */
	private ArrayList<TablePeaksData> tableDataCurrent = null;
	
	/**
	 * Constructor
	 */
	public ServiceFilter(){
		
		// The panel needs the service and the parameters before setParametersToPanel loads their
		// defaults into it.
		manager = ManagerMain.getInstance();
		managerAPS = ManagerMainAPS.getInstance();
		
		panel = managerAPS.panelAPSMain.getPanelFilter();
		panel.setService(this);
		
		param = new ParamFilter();
		panel.setParameter(param);
		panel.setParametersToPanel();

		// These lists are shared with managerAPS, so edits to found flags show up in the table.
		tableData = managerAPS.tableData;
		tableDataCurrent = managerAPS.tableDataCurrent;
	}

	/**
	 * Refresh table and 2D MassChroView
	 */
	public void refreshData(){
		
		// The table is refreshed first, then the 2D view is redrawn, then the counts are shown.
		managerAPS.serviceTable.refreshTableData();

		managerAPS.serviceMassChroView.setPlotData2DChecking();
		managerAPS.serviceMassChroView.redraw2D();

		managerAPS.serviceTable.showPeakCounts();
	}
	
	/**
	 * Do search
	 */
	public void doSearch(){
		
		// Only the rows currently shown are searched; rows outside tableDataCurrent keep their old
		// found flags.
		LogicFilter.doSearch(param, tableDataCurrent);
		managerAPS.serviceTable.param.showSearched = true;
		
		refreshData();
	}

	/**
	 * Do ghost search
	 */
	public void doSearchGhost(){
		
		LogicFilter.doSearchGhost(managerAPS, param);
		managerAPS.serviceTable.param.showSearched = true;
		
		refreshData();
	}

	/**
	 * Do constant peak search
	 */
	public void doSearchConstant(){
		
		// The constant searches and clear cover all rows in tableData.
		LogicFilter.doSearchConstantPeaks(manager, tableData, param);
		managerAPS.serviceTable.param.showSearched = true;
		
		refreshData();
	}

	/**
	 * Do constant peak search using m/z and RT clustering
	 */
	public void doSearchConstant2(){
		
		LogicFilter.doSearchConstantPeaks2(manager, tableData, param);
		managerAPS.serviceTable.param.showSearched = true;
		
		refreshData();
	}

	/**
	 * Do clear
	 */
	public void doClear(){
		LogicFilter.doClear(tableData);
		// showSearched is turned off after every found flag is reset.
		managerAPS.serviceTable.param.showSearched = false;
		
		refreshData();
	}
}
