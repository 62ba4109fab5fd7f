package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * Main frame of the internal-frame layout (ServiceMain#showAsDesktopPane): the control panel,
 * 2D view and MS/MS windows are placed on its desktop pane.
 */
public class WindowMain extends JFrame {

	private JDesktopPane desktopPane;

	/**
	 * Create the frame.
	 */
	public WindowMain() {
		setIconImage(Toolkit.getDefaultToolkit()
				.getImage(
						WindowMain.class
								.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/m2v.png")));
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		getContentPane().add(getDesktopPane(), BorderLayout.CENTER);
	}

	/**
	 * Created lazily so the constructor and the services share one desktop pane.
	 */
	public JDesktopPane getDesktopPane() {
		if (desktopPane == null) {
			desktopPane = new JDesktopPane();
		}
		return desktopPane;
	}

}
