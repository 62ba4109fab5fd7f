/*
 * Contract for a manager that takes services and opens sub-windows by namespace.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IGuiManager {
	void setSubService(String key);
	void setService(IService service);
	void openSubWindow(String namespace);
}
