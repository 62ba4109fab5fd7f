/*
 * Declares no members; the class body is empty.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.setting;

public class LogicSetting {

}
