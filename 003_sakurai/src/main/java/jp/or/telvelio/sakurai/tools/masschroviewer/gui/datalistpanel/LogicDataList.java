/*
 * Holds no state or behaviour, and its constructor does nothing.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel;

public class LogicDataList {

	public LogicDataList() {
	}

}
