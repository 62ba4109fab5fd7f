/*
 * ScrollTable subclass that only stores a reference to its owning ServiceMs2.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableMs2 extends ScrollTable {

	private ServiceMs2 service;

	public void setService(ServiceMs2 service) {
		this.service = service;
	}



}
