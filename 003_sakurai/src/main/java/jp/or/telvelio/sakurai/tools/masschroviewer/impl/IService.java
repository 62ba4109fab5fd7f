package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The MS2 viewer's service type; this viewer's services also hand out their window and its
 * visibility.
 */
public interface IService extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService {
	void setParentService(IService serv);
	IGuiWindow getWindow();
	void setWindowVisible(boolean flag);
	boolean isWindowVisible();

	default void setParentService(jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService serv) {
		setParentService((IService) serv);
	}
}
