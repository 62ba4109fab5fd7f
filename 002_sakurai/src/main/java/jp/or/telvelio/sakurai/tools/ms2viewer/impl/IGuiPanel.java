/*
 * Contract for panels that move values between their fields and a parameter object; either
 * direction may throw.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.impl;

public interface IGuiPanel {
	void setService(IService service);
	void setParameter(IGuiParameter param);
	void setParametersToPanel() throws Exception;
	void getParametersFromPanel() throws Exception;
}
