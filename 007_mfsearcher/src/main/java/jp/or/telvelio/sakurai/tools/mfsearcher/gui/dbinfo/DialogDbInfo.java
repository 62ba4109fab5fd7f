/*
 * Dialog with an icon and initial bounds that hosts the database-info panel in the centre of a
 * border layout; getPanel creates the panel once and returns the same one afterwards.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class DialogDbInfo extends JDialog {

	private PanelDbInfo panel;

	public DialogDbInfo() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogDbInfo.class.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/infos_16.png")));
		setBounds(100, 100, 450, 300);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getPanel(), BorderLayout.CENTER);
	}

	public PanelDbInfo getPanel() {
		if(panel == null) {
			panel = new PanelDbInfo();
		}
		return panel;
	}

}
