/*
 * A frame with an icon and one MolPanel filling its centre; getPanel creates that panel on first
 * call, so the constructor and later callers share the same instance.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.molview;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.util.molpanel.MolPanel;

public class WindowMolView extends JFrame {

	private MolPanel panel;

	public WindowMolView() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMolView.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/mv_16.png")));
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public MolPanel getPanel() {
		if(panel == null) {
			panel = new MolPanel();
		}
		return panel;
	}
}
