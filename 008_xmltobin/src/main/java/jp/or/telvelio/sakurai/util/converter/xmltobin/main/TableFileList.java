/*
 * A ScrollTable subclass for the file list that only stores a ServiceMain reference.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class TableFileList extends ScrollTable {
	
	//parent components
	private ServiceMain service;

	public void setService(ServiceMain s){
		service = s;
	}

	/**
	 * Create the panel.
	 */
	public TableFileList() {
		
	}

}
