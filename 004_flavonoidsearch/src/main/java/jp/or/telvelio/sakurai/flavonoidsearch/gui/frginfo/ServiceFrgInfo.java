/*
 * Drives the fragment table: it builds the substituent lookup once at construction, rebuilds rows
 * when new peaks or hits arrive, and on row selection pushes that row's substituents to the
 * substituent table and marks its ion as selected on the spectrum panel.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableDataFrg;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.ManagerMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

public class ServiceFrgInfo {
	private TableFrgInfo table;
	public ParamFrgInfo param;
	public ServiceFrgInfo() {
		ManagerMain manager=ManagerMain.getInstance();
		param=new ParamFrgInfo();
		// Requires manager.serviceMain to be set with its panel and search engine before
		// construction.
		table=manager.serviceMain.panel.getFragmentTable();
		table.setService(this);
		LogicFrgInfo.getMassToSubst(param,manager.serviceMain.fSearch.getSubstituents());
		
		initialize();
	}
	private void initialize(){
		table.setSortable(true);
		table.setTableColumnNames(TableDataFrg.getColumnHeader());
		table.setTableData(LogicFrgInfo.getTableData(param));
		table.refreshTableData();
	}
	public void setTableData(ArrayList<Ion> ions, double precursorMass, double marginMsn,HashMap<Double, HitIon> massToHitIon){
		LogicFrgInfo.setTableData(param,ions,precursorMass,marginMsn,massToHitIon);
		table.setTableData(LogicFrgInfo.getTableData(param));
		table.refreshTableData();
	}
	public void tableRowSelected(){
		if(param.tableData==null || param.tableData.size()==0) return;
		// The model index matches param.tableData order, since rows were built from that list.
		int row = table.getSelectedRowModelIndex();
		if (row == -1) return;
		ManagerMain manager=ManagerMain.getInstance();
		manager.serviceSubstInfo.setTableData(param.tableData.get(row).substs);
		manager.serviceMain.param.selectedIon=param.tableData.get(row).ion;
		manager.serviceGPanelMs.showSelectedIon(param.tableData.get(row).ion);
	}

	public void clearTable() {
		table.setTableData(null);
		table.refreshTableData();
	}
	
	public void selectARow(Ion ion) {
		for(int i=0; i<param.tableData.size(); i++){
			// Ions are compared by reference, so only the same Ion objects held in the rows match;
			// the loop does not stop, so a later match wins.
			if(param.tableData.get(i).ion==ion){
				table.setSelectionRow(i);
			}
		}
	}
}
