/*
 * Holds the aglycone name set when a hit row is chosen.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

public class ParamM2VTableFS {

	public String selectedAglyconeName = "";

	public ParamM2VTableFS() {

	}

}
