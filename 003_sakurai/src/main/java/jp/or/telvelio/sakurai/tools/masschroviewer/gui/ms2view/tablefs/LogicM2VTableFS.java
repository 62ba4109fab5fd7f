/*
 * Turns flavonoid search hits into rows of a sortable Swing table. getColumnNamesInd gives the
 * header, getTableDataInd turns one HitResult into a row, and setTableDataInd puts both into a
 * ScrollTable and refreshes it. The two lists must keep the same order and length, fourteen
 * entries each, or values will sit under the wrong headers.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class LogicM2VTableFS {

	/**
	 * Each name here labels the value at the same position in getTableDataInd, so adding or moving
	 * a column means editing both methods.
	 */
	public static String[] getColumnNamesInd() {
		ArrayList<String> re = new ArrayList<String>();
		re.add("#Hit");
		re.add("#HitEss");
		re.add("#Atr");
		re.add("#AtrEss");
		re.add("Jsum");
		re.add("Jh");
		re.add("Je");
		re.add("FVID");
		re.add("3rdCat");
		re.add("AglMz(H+)");
		re.add("PreMz(H+)");
		re.add("AglFormula(H+)");
		re.add("PreFormula(H+)");
		re.add("AglName");
		return re.toArray(new String[0]);
	}

	public static Object[] getTableDataInd(HitResult res) {
		ArrayList<Object> re = new ArrayList<Object>();
		re.add(res.getHits().size());
		re.add(res.attrEssHits);
		re.add(res.getFsRecord().getNumberOfAttributions());
		re.add(res.getFsRecord().getNumberOfEssentialAttributions());
		// A NaN Jaccard sum is shown as 0 rather than as NaN.
		if (!Double.isNaN(res.getJaccardSum()))
			re.add(res.getJaccardSum());
		else
			re.add(0);
		re.add(res.getJaccardHit());
		re.add(res.getJaccardEssential());
		re.add(res.getFsRecord().flavonoidViewerId);
		re.add(res.getFsRecord().msmsCategoryName);
		re.add(res.getFsRecord().aglyconMassProtonized);
		re.add(res.getFsRecord().compoundMassProtonized);

		re.add(res.getFsRecord().aglyconFormulaProtonized);
		re.add(res.getFsRecord().compoundFormulaProtonized);
		re.add(res.getFsRecord().msmsAglyconeName);

		return re.toArray(new Object[0]);
	}

	/**
	 * A null list gives an empty table that still has its header; the service uses this to set up
	 * the table before any results exist.
	 */
	public static void setTableDataInd(ScrollTable table, ArrayList<HitResult> results) {
		ArrayList<Object[]> re = new ArrayList<Object[]>();
		if (results != null) {
			for (HitResult res : results) {
				Object[] tmp = getTableDataInd(res);
				re.add(tmp);
			}
		}
		table.setTableColumnNames(LogicM2VTableFS.getColumnNamesInd());
		table.setTableData(re.toArray(new Object[0][0]));
		table.refreshTableData();
	}

}
