/*
 * Holds the settings for the two mass chromatogram views: one ParamMCV2D for the 2D view and one
 * ParamMCVElution for the elution view.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.ParamMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution.ParamMCVElution;

public class ParamMassChroView {
	public ParamMCV2D param2D;
	public ParamMCVElution paramElution;
	
	public ParamMassChroView(){
		param2D = new ParamMCV2D();
		paramElution = new ParamMCVElution();
	}
}
