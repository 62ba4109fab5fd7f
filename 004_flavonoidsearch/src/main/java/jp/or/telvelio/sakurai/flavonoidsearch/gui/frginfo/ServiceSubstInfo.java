/*
 * Shows the substituents of the selected fragment row in its own table, starting empty.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.flavonoidsearch.gui.ManagerMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

public class ServiceSubstInfo {
	public ServiceFrgInfo parent;
	public ArrayList<Subst> substs;
	public TableSubstInfo table;
	public ServiceSubstInfo() {
		substs=new ArrayList<Subst>();
		ManagerMain manager=ManagerMain.getInstance();
		table=manager.serviceMain.panel.getSubstTable();
		initialize();
	}
	private void initialize(){
		table.setSortable(true);
		table.setTableColumnNames(Subst.getColumnHeader());
		table.setTableData(null);
		table.refreshTableData();
	}
	public void setTableData(ArrayList<Subst> substs){
		// Keeps the list passed in, not a copy, so it is the same list held by the fragment row.
		this.substs=substs;
		table.setTableData(LogicSubstInfo.getTableData(substs));
		table.refreshTableData();
	}
	public void clearTable(){
		// The stored substs list is left unchanged.
		table.setTableData(null);
		table.refreshTableData();
	}
}
