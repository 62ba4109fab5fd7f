/*
 * Provides the vertical container that ServiceDataList fills with DataList rows. A single grid
 * cell holds a BoxLayout panel that stacks its children top to bottom and stretches across the
 * full width.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class PanelDataList extends JPanel {
	private JPanel mainPane;
	private JPanel subPane;

	public PanelDataList() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0};
		// Gives the first row a minimum height of 20 pixels, even before any rows have been added.
		gridBagLayout.rowHeights = new int[]{20, 0};
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_dataListPane2 = new GridBagConstraints();
		gbc_dataListPane2.fill = GridBagConstraints.BOTH;
		gbc_dataListPane2.gridx = 0;
		gbc_dataListPane2.gridy = 0;
		add(getDataListMainPane(), gbc_dataListPane2);
	}
	public JPanel getDataListMainPane() {
		if(mainPane==null) {
			mainPane = new JPanel();
			mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
		}
		return mainPane;
	}
}
