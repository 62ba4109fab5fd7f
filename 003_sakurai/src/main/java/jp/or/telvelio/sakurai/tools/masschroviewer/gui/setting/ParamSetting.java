/*
 * Mutable settings values and their defaults, edited through the settings panel.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting;

public class ParamSetting {
	
		public double cutoffLoadSignal = 0;
		public double cutoffDraw = 0;
		public int drawWait = 10;
		public boolean isToolsInFrame = true;
}
