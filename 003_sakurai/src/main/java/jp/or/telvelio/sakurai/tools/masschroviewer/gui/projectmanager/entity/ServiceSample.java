/*
 * Pairs the data-list service and the mass chromatogram service of one open sample; ManagerMain
 * keeps a list of these, and project code reads both to save them or clears both when a project is
 * opened.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel.ServiceDataList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ServiceMassChro;

public class ServiceSample {

	public ServiceDataList datalistService;	// data list service
	public ServiceMassChro masschroService;	// mass chromatogram service
	
	
	/**
	 * ウィンドウが選択中（最前面）かどうか
	 * @return
	 */
	public boolean isWindowActive() {
		// masschroService must be non-null; the result is the selection state of its internal
		// frame.
		if(masschroService.getWindow().isSelected() )
			return true;
		return false;
	}
	
	public ServiceDataList getDatalistService() {
		return datalistService;
	}
	public void setDatalistService(ServiceDataList datalistService) {
		this.datalistService = datalistService;
	}
	public ServiceMassChro getMasschroService() {
		return masschroService;
	}
	public void setMasschroService(ServiceMassChro masschroService) {
		this.masschroService = masschroService;
	}
}
