/*
 * Marker type with no members, used for GUI parameter objects.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IGuiParameter {
}
