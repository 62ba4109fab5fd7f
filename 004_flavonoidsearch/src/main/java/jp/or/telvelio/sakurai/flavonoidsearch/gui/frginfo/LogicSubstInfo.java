/*
 * Turns a substituent list into table rows, one per Subst; null or empty input gives null, which
 * the table shows as no rows.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Subst;

public class LogicSubstInfo {
	public static Object[][] getTableData(ArrayList<Subst> substs){
		if(substs==null || substs.size()==0) return null;
		ArrayList<Object[]> tmp=new ArrayList<Object[]>();
		for(Subst sb: substs){
			tmp.add(sb.getTableData());
		}
		return tmp.toArray(new Object[0][0]);
	}
}
