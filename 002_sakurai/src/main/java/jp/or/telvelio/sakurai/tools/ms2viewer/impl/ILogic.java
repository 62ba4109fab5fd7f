/*
 * Contract for logic objects that receive the service they work for.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface ILogic {
	void setService(IService serv);
}
