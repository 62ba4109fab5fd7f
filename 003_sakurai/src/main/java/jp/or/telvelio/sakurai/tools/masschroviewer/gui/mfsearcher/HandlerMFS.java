/*
 * Receives the mass formula searcher's table events and forwards them to ServiceMFS. A mouse or
 * key release on the results table looks up the selected row in the filtered results and sends its
 * InChIKey skeleton to the service. Events on the N2D table read the selected N2D record.
 * setService must be called before any event arrives.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mfsearcher;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ActionHandler;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableMain;

public class HandlerMFS extends ActionHandler {

	private ServiceMFS service;

	public HandlerMFS() {
	}
	
	public void setService(ServiceMFS service) {
		this.service = service;
	}
	public void table_mouseReleased(MouseEvent e) {
		talbeRowSelected();
	}

	public void table_keyReleased(KeyEvent e) {
		talbeRowSelected();
	}

	public void table_n2d_mouseReleased(MouseEvent e) {
		tableN2dRowSelected();
	}

	public void table_n2d_keyReleased(KeyEvent e) {
		tableN2dRowSelected();
	}
	private void talbeRowSelected() {
		TableMain table = service.mfsearcher.table;
		// The index is a model index, so it matches positions in searchResultFiltered even when
		// the view is sorted. A value of -1 means no row is selected, and nothing happens.
		int index = table.getSelectedRowModelIndex();
		if(index == -1) return;
		ClassDBSearchResult res = service.mfsearcher.data.searchResultFiltered.get(index);
		String molDBName = res.getDbName();
		String id = res.getCompoundID();
		String keyhead = res.getInchiKeySleketon();
		// Only the key skeleton is passed on, and the service ignores it unless the fragment
		// calculator is visible.
		service.setMolByInchiKeyHead(keyhead);
	}
	private void tableN2dRowSelected() {	
		int indexN2D = service.mfsearcher.tableN2D.getSelectedRowModelIndex();
		// Returns early when no N2D row is selected. Otherwise it reads the record kept in the
		// searcher's data and not the table row.
		if(indexN2D == -1) return;
		N2DRecord rec = service.mfsearcher.data.selectedN2DRecord;
		if(rec != null) {
			String name = rec.dblabel;
			String id = rec.id;			
		}
	}

}
