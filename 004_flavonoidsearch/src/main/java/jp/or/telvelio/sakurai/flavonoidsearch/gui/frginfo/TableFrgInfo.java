package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import jp.or.telvelio.sakurai.flavonoidsearch.gui.TableResult;

/**
 * Fragment table. Selecting a row with the mouse or the Up/Down keys shows its substituents.
 */
public class TableFrgInfo extends TableResult {

	private ServiceFrgInfo service;

	public void setService(ServiceFrgInfo service) {
		this.service = service;
	}

	@Override
	protected void rowSelected() {
		this.service.tableRowSelected();
	}
}
