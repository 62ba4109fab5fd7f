/*
 * Holds fragment table state: the rows in displayed order and the substituent lookup grouped by
 * mass. Both start empty and are cleared and refilled rather than replaced.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableDataFrg;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

public class ParamFrgInfo {
	public ArrayList<TableDataFrg> tableData;
	public HashMap<Double, ArrayList<Subst>> massToSubst;
	public ParamFrgInfo() {
		this.tableData=new ArrayList<TableDataFrg>();
		this.massToSubst=new HashMap<Double, ArrayList<Subst>>();
	}
}
