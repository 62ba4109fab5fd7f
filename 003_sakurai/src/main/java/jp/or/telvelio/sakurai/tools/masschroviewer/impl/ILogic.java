package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The MS2 viewer's logic type, served by this viewer's services.
 */
public interface ILogic extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.ILogic {
	void setService(IService serv);

	default void setService(jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService serv) {
		setService((IService) serv);
	}
}
