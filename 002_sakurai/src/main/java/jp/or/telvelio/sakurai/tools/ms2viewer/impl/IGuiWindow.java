/*
 * Contract for windows that expose a main panel and an on-top toggle.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IGuiWindow {
	void stayOnTop(boolean flag);
	IGuiPanel getMainPanel();
}
