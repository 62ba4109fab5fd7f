/*
 * Contract for services that link to a parent service through a setter and a getter.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IService {
	void setParentService(IService serv);
	IService getParentService();
}
