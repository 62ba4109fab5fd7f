/*
 * Standalone JFrame for the molecule view that sets only its window icon from the bundled mv.png
 * resource.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview;

import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowMolView extends JFrame {


	/**
	 * Create the frame.
	 */
	public WindowMolView() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMolView.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mv.png")));

	}

}
