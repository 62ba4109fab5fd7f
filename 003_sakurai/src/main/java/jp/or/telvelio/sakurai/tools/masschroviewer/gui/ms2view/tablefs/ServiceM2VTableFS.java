/*
 * Builds the internal window with the aglycone hit table, fills that table from search results,
 * and answers a row choice by showing the compound's structure. When the formula searcher is open,
 * the choice also sets its query mass. The list given to setSelectedDataAglyconeInd is kept so
 * that a chosen row can find its HitResult.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

import java.util.ArrayList;

import javax.swing.JTable;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;

public class ServiceM2VTableFS {

	private ManagerMain manager = null;
	public WindowM2VTableFS window = null;
	public PanelM2VTableFS panel = null;
	private ParamM2VTableFS param = null;

	private TableM2VTableFSAglyconeInd tableAgInd = null;

	private ArrayList<HitResult> dataAgInd = null;

	/**
	 * Panel wiring and table setup run before the window joins the main desktop, and the panel is
	 * filled from param last.
	 */
	public ServiceM2VTableFS() {
		manager = ManagerMain.getInstance();

		window = new WindowM2VTableFS();
		param = new ParamM2VTableFS();

		panel = window.getPanel();
		panel.setService(this);
		panel.setParameter(param);

		tableAgInd = panel.getScrollTableFsAglyconeInd();

		initialize();

		manager.serviceMain.getWindow().getMainPanel().getDesktopPane().add(window);
		window.setVisible(true);

		panel.setParametersToPanel();
	}

	private void initialize() {
		tableAgInd.setSortable(true);
		tableAgInd.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		LogicM2VTableFS.setTableDataInd(tableAgInd, null);

	}

	public void setSelectedDataAglyconeInd(ArrayList<HitResult> results) {
		dataAgInd = results;
		LogicM2VTableFS.setTableDataInd(tableAgInd, results);

	}

	public void showMol() {
		// The model index, not the view index, is used so the row still matches dataAgInd after
		// the user sorts; -1 means no row is chosen.
		int index = tableAgInd.getSelectedRowModelIndex();
		if (index != -1) {
			HitResult res = dataAgInd.get(index);
			String id = res.getFsRecord().flavonoidViewerId;
			param.selectedAglyconeName = res.getFsRecord().msmsAglyconeName;
			panel.setParametersToPanel();
			System.out.println(id);
			manager.ms2viewService.showMol(id);
			if (manager.serviceMFSearcher != null) {
				manager.serviceMFSearcher.mfsearcher.setQueryMass(res.getFsRecord().aglyconMassProtonized);
			}
		}
	}

}
