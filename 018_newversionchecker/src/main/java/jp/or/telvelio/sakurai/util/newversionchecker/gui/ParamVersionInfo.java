/*
 * Mutable text fields shared between VersionInfo and its panel, displayed after
 * setParametersToPanel.
 */
package jp.or.telvelio.sakurai.util.newversionchecker.gui;

public class ParamVersionInfo {

	public String title = "";
	public String version = "";
    public String message = "";
	public String linkUrl = "";

	//現状では項目が書いたものだけですが、必要に応じて増やして下さい
}
