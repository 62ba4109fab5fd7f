package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The viewer's parameter marker; the same type as the MS2 viewer's.
 */
public interface IGuiParameter extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter {
}
