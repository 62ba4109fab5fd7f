/*
 * The main frame: it loads its icon from a classpath resource, exits on close unless ServiceMain
 * changes that, and places a lazily created PanelMain in the centre.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class WindowMain extends JFrame {
	
	private PanelMain panelMain;

	/**
	 * Create the frame.
	 */
	public WindowMain() {
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/util/converter/xmltobin/main/resource/binary_converter_icon.png")));
		
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		getContentPane().add(getPanelMain(), BorderLayout.CENTER);

	}

	/**
	 * ServiceMain takes the panel through this getter, so both use the same instance.
	 */
	public PanelMain getPanelMain() {
		if (panelMain == null) {
			panelMain = new PanelMain();
			BorderLayout borderLayout = (BorderLayout) panelMain.getLayout();
		}
		return panelMain;
	}
	
}
