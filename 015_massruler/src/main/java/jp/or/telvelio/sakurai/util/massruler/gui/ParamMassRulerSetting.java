/*
 * Shared state between the settings panel and its service: the ruler, two display flags that both
 * start true, and the table rows.
 */
package jp.or.telvelio.sakurai.util.massruler.gui;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.massruler.MassRuler;

public class ParamMassRulerSetting {


	public MassRuler ruler = null;
	public boolean showRuler = true;
	public boolean stayOnTop = true;
	
	public ArrayList<TableData> tableData = new ArrayList<TableData>();



}
