package jp.or.telvelio.sakurai.tools.masschroviewer.impl;

/**
 * The MS2 viewer's panel type, served by this viewer's services and parameters.
 */
public interface IGuiPanel extends jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel {
	void setService(IService service);
	void setParameter(IGuiParameter param);

	default void setService(jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService service) {
		setService((IService) service);
	}

	default void setParameter(jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter param) {
		setParameter((IGuiParameter) param);
	}
}
