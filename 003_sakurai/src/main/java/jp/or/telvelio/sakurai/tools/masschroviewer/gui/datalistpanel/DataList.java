/*
 * Builds one row of the data list: a radio button, a label showing the data file, a small editable
 * combo of group letters and a synchronise checkbox. Row events go to the ServiceDataList given
 * through setService. Clicking the label or the radio asks it to bring the matching window to the
 * front, the checkbox toggles synchronisation, and the combo sets the group. The row itself only
 * keeps the file and its widgets, and the IGuiPanel parameter methods do nothing.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

public class DataList extends JPanel implements IGuiPanel, MouseListener, ActionListener {

	private File dataFile;
	private JCheckBox chkSynchro;
	private JLabel lblDataFile;
	/**
	 * Assigned by setService. Every handler below calls it, so it needs to be set before the
	 * widgets receive any events.
	 */
	private ServiceDataList service = null;
	private JRadioButton rdoActive;
	/**
	 * Static, so one group spans every DataList created. Selecting the radio in one row clears the
	 * radio in all the others.
	 */
	private final static ButtonGroup buttonGroup = new ButtonGroup();
	private JPanel panel;
	private JComboBox cmbSynchIndex;


	public DataList() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Column 1, which holds the file label, is the only column with weight, so it takes all
		// extra width. The combo column is held at 50 pixels.
		gridBagLayout.columnWidths = new int[]{0, 138, 50, 0, 0};
		gridBagLayout.rowHeights = new int[]{32, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);

		GridBagConstraints gbc_rdoActive = new GridBagConstraints();
		gbc_rdoActive.insets = new Insets(0, 5, 0, 5);
		gbc_rdoActive.gridx = 0;
		gbc_rdoActive.gridy = 0;
		add(getRdoActive(), gbc_rdoActive);

		GridBagConstraints gbc_lblDataFile = new GridBagConstraints();
		gbc_lblDataFile.insets = new Insets(0, 0, 0, 5);
		gbc_lblDataFile.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblDataFile.gridx = 1;
		gbc_lblDataFile.gridy = 0;
		add(getLblDataFile(), gbc_lblDataFile);

		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 0, 2);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 2;
		gbc_panel.gridy = 0;
		add(getPanel(), gbc_panel);

		GridBagConstraints gbc_chkSynchro = new GridBagConstraints();
		gbc_chkSynchro.insets = new Insets(0, 0, 0, 2);
		gbc_chkSynchro.gridx = 3;
		gbc_chkSynchro.gridy = 0;
		add(getChkSynchro(), gbc_chkSynchro);

	}

	public JCheckBox getChkSynchro() {
		if(chkSynchro==null) {
			chkSynchro = new JCheckBox("");
			chkSynchro.addActionListener(this);
		}
		return chkSynchro;
	}

	public JLabel getLblDataFile() {
		if(lblDataFile==null) {
			lblDataFile = new JLabel("");
			lblDataFile.addMouseListener(this);
		}
		return lblDataFile;
	}

	public JRadioButton getRdoActive() {
		if(rdoActive==null) {
			rdoActive = new JRadioButton("");
			rdoActive.addActionListener(this);
			buttonGroup.add(rdoActive);
		}
		return rdoActive;
	}

	private JPanel getPanel() {
		if(panel==null) {
			panel = new JPanel();
			// Uses a null layout so the combo keeps the fixed bounds set in getCmbSynchIndex
			// inside its 50-pixel column.
			panel.setLayout(null);
			panel.add(getCmbSynchIndex());
		}
		return panel;
	}

	public JComboBox getCmbSynchIndex() {
		if(cmbSynchIndex==null) {
			cmbSynchIndex = new JComboBox();
			cmbSynchIndex.setBounds(5, 5, 42, 28);
			cmbSynchIndex.addActionListener(this);
			// Offers groups A to E. Because the combo is editable, the user can also type any
			// other label, which setMassChroSynchIndex trims before storing it.
			cmbSynchIndex.setModel(new DefaultComboBoxModel(new String[] {"A", "B", "C", "D", "E"}));
			cmbSynchIndex.setEditable(true);
		}
		return cmbSynchIndex;
	}

	public File getDataFile() {
		return dataFile;
	}

	public void setDataFile(File dataFile) {
		this.dataFile = dataFile;
	}

	public void mouseClicked(MouseEvent arg0) {
		if(arg0.getSource()==getLblDataFile()) {
			do_label_mouseClicked(arg0);
		}
	}
	public void mouseEntered(MouseEvent arg0) {
	}
	public void mouseExited(MouseEvent arg0) {
	}
	public void mousePressed(MouseEvent arg0) {
	}
	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * Dispatches by comparing the event source with the getters' results. The getters return the
	 * existing instances, so these identity comparisons match the registered widgets.
	 */
	public void actionPerformed(ActionEvent event) {
		if(event.getSource()==getRdoActive()) {
			do_rdoActive_actionPerformed(event);
		}
		if(event.getSource()==getChkSynchro()) {
			do_chkSynchro_actionPerformed(event);
		}
		if(event.getSource()==getCmbSynchIndex()) {
			do_comboBox_actionPerformed(event);
		}
	}
	protected void do_comboBox_actionPerformed(ActionEvent event) {
		service.setMassChroSynchIndex();
	}
	protected void do_label_mouseClicked(MouseEvent event) {
		service.setMassChroActive();
	}
	protected void do_chkSynchro_actionPerformed(ActionEvent event) {
		service.setMassChroSynch();
	}
	protected void do_rdoActive_actionPerformed(ActionEvent event) {
		service.setMassChroActive();
	}
	/**
	 * Casts to ServiceDataList, so passing any other IService implementation throws a
	 * ClassCastException here.
	 */
	public void setService(IService service) {
		this.service = (ServiceDataList) service;
	}
	public void setParameter(IGuiParameter parameter) {
	}
	public void setParametersToPanel() throws Exception {
	}
	public void getParametersFromPanel() throws Exception {
	}
}
