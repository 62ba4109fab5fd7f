/*
 * Closable, resizable internal frame for the molecule view, with the mv.png icon. It is hidden
 * rather than disposed on close, so it can be shown again.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

public class IFrameMolView extends JInternalFrame {


	/**
	 * Create the frame.
	 */
	public IFrameMolView() {
		setFrameIcon(new ImageIcon(IFrameMolView.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mv.png")));
		setClosable(true);
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		setResizable(true);
		setBounds(100, 100, 450, 300);

	}

}
