/*
 * Builds a white two-column panel with two checkboxes, both starting ticked, above two empty
 * colour panels that stretch to fill the rest. Each checkbox sits over the colour panel in its
 * column. Other code reads the checkboxes and recolours the panels through the lazy getters, which
 * create each component once and return that same instance on every later call.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.indicator;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PanelCheckIndicator extends JPanel {
	private JCheckBox chckbxCheck;
	private JCheckBox chckbxValid;
	private JPanel panelCheck;
	private JPanel panelValid;

	/**
	 * Create the panel.
	 */
	public PanelCheckIndicator() {

		setBackground(Color.WHITE);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[]{0, 0, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0};
		// Both real columns have weight 1.0, so extra width is split evenly between them. Only the
		// second row has weight, so the colour panels take all extra height while the checkbox row
		// keeps its natural size.
		gridBagLayout.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_chckbxCheck = new GridBagConstraints();
		gbc_chckbxCheck.insets = new Insets(10, 0, 5, 5);
		gbc_chckbxCheck.gridx = 0;
		gbc_chckbxCheck.gridy = 0;
		add(getChckbxCheck(), gbc_chckbxCheck);
		GridBagConstraints gbc_chckbxValid = new GridBagConstraints();
		gbc_chckbxValid.insets = new Insets(10, 0, 5, 0);
		gbc_chckbxValid.gridx = 1;
		gbc_chckbxValid.gridy = 0;
		add(getChckbxValid(), gbc_chckbxValid);
		GridBagConstraints gbc_panelCheck = new GridBagConstraints();
		// Outer insets are 10 and inner ones are 5, so the two colour panels end up 10 pixels
		// apart (5 + 5), with 10-pixel margins to the left, right and bottom edges.
		gbc_panelCheck.insets = new Insets(0, 10, 10, 5);
		gbc_panelCheck.fill = GridBagConstraints.BOTH;
		gbc_panelCheck.gridx = 0;
		gbc_panelCheck.gridy = 1;
		add(getPanelCheck(), gbc_panelCheck);
		GridBagConstraints gbc_panelValid = new GridBagConstraints();
		gbc_panelValid.insets = new Insets(0, 5, 10, 10);
		gbc_panelValid.fill = GridBagConstraints.BOTH;
		gbc_panelValid.gridx = 1;
		gbc_panelValid.gridy = 1;
		add(getPanelValid(), gbc_panelValid);

	}

	public JCheckBox getChckbxCheck() {
		if(chckbxCheck==null) {
			chckbxCheck = new JCheckBox("Check");
			chckbxCheck.setSelected(true);
		}
		return chckbxCheck;
	}
	public JCheckBox getChckbxValid() {
		if(chckbxValid==null) {
			chckbxValid = new JCheckBox("Valid");
			chckbxValid.setSelected(true);
		}
		return chckbxValid;
	}
	public JPanel getPanelCheck() {
		if(panelCheck==null) {
			panelCheck = new JPanel();
		}
		return panelCheck;
	}
	public JPanel getPanelValid() {
		if(panelValid==null) {
			panelValid = new JPanel();
		}
		return panelValid;
	}
}
