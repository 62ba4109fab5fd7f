/*
 * Contract for frames that track whether they are adhered and adherable.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IGuiIFrame {
	void setAdhered(boolean adhered);

	boolean isAdhered();

	void setAdherable(boolean adherable);

	boolean isAdherable();
}
