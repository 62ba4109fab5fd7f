package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The MS2 viewer's window type, under this viewer's name.
 */
public interface IGuiWindow extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiWindow {
}
