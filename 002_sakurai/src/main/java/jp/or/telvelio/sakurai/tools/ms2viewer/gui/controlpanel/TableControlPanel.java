package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Table of precursor/product scans. Listens on the selection of the inner table, so a row chosen
 * by mouse, key or code (setSelectionRow from a 2D-view click) draws its MSn spectrum and marks it
 * in the 2D view.
 */
public class TableControlPanel extends ScrollTable implements ListSelectionListener {

	private ServiceControlPanel service;

	public TableControlPanel() {
		super();
		this.getTable().getSelectionModel().addListSelectionListener(this);
	}

	public void setService(ServiceControlPanel service) {
		this.service = service;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// One call per finished selection change, not one per step of a mouse drag.
		if (e.getValueIsAdjusting() || service == null) {
			return;
		}
		service.selectData();
		service.selectDataForMassChro();
	}

}
