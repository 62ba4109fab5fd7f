package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The MS2 viewer's window type, whose main panel is one of this viewer's panels.
 */
public interface IGuiWindow extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiWindow {
	IGuiPanel getMainPanel();
}
