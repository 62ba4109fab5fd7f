/*
 * Builds a Swing form for entering a retention-time (RT) range and an m/z range, copies the values
 * into a shared range parameter object, and asks a service to redraw part of the view. The
 * constructor stacks three rows in a single column: RT min/max, m/z min/max, and a row holding the
 * Set button and a red message label. Each getter creates its component on first call and caches
 * it, so the constructor's calls build everything before setTextValues collects the four fields.
 * Pressing Set validates and copies the fields into param, then shows the string that
 * service.drawPart returns. setParameter must run before Set is pressed or setParametersToPanel is
 * called, because both read param.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Inherits param and service from PanelRange; mouseClicked only forwards clicks whose source is
 * the Set button.
 */
public class PanelRange1 extends PanelRange implements MouseListener {

	/**
	 * Holds the four input fields in the order RT min, RT max, m/z min, m/z max; passed whole to
	 * LogicRange.checkValue and used to reset carets.
	 */
	private ArrayList<JTextField> textValues
			= new ArrayList<JTextField>();

	private JLabel lblRtMax;
	private JLabel lblMz;
	private JLabel lblMzMin;
	private JLabel labelMzMax;
	private JButton btnSet;
	private JPanel rangePane1_1;
	private JLabel lblRt;
	private JLabel lblRtMin;
	private JPanel rangePane1_2;
	
	private JLabel lblErrMsg;
	/**
	 * Stays null until getTxtRtMin is first called; the other three fields follow the same rule.
	 */
	private JTextField txtRtMin;
	private JTextField txtRtMax;
	private JTextField txtMzMin;
	private JTextField txtMzMax;
	private JPanel panel_1;
	private JPanel panel;
	
	public PanelRange1() {

		GridBagLayout gbl_rangePane1 = new GridBagLayout();
		// The single column has weight 1.0, so each row's panel stretches across the full width;
		// zero row weights keep rows at their preferred heights.
		gbl_rangePane1.columnWeights = new double[]{1.0};
		gbl_rangePane1.rowWeights = new double[]{0.0, 0.0, 0.0};
		setLayout(gbl_rangePane1);

		GridBagConstraints gbc_rangePane1_1 = new GridBagConstraints();
		gbc_rangePane1_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_rangePane1_1.insets = new Insets(0, 0, 5, 0);
		gbc_rangePane1_1.gridx = 0;
		gbc_rangePane1_1.gridy = 0;
		add(getRangePane1_1(), gbc_rangePane1_1);
		GridBagConstraints gbc_rangePane1_2 = new GridBagConstraints();
		gbc_rangePane1_2.fill = GridBagConstraints.HORIZONTAL;
		gbc_rangePane1_2.insets = new Insets(0, 0, 5, 0);
		gbc_rangePane1_2.gridx = 0;
		gbc_rangePane1_2.gridy = 1;
		add(getRangePane1_2(), gbc_rangePane1_2);
		
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		add(getPanel(), gbc_panel);
		
		// Must follow the add calls above: the getters reached through them create the fields, and
		// calling this earlier would put four nulls in the list.
		setTextValues();
		
	}
	
	private void setTextValues() {
		textValues.add(txtRtMin);
		textValues.add(txtRtMax);
		
		textValues.add(txtMzMin);
		textValues.add(txtMzMax);
	}
	
	/**
	 * Stores the reference without copying it, so edits made later through getParametersFromPanel
	 * change the caller's object.
	 */
	public void setParameter(ParameterRange param) {
		this.param = param;
	}

	private JLabel getLblRt() {
		if (lblRt == null) {
			lblRt = new JLabel("RT");
		}
		return lblRt;
	}

	private JLabel getLblRtMin() {
		if (lblRtMin == null) {
			lblRtMin = new JLabel("min:");
		}
		return lblRtMin;
	}

	private JLabel getLblRtMax() {
		if (lblRtMax == null) {
			lblRtMax = new JLabel("max:");
		}
		return lblRtMax;
	}

	private JPanel getRangePane1_1() {
		if (rangePane1_1 == null) {
			rangePane1_1 = new JPanel();
			GridBagLayout gbl_rangePane1_1 = new GridBagLayout();
			// Labels get weight 0 and the two text fields get 1.0 each, so extra width is split
			// equally between the min and max fields.
			gbl_rangePane1_1.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0};
			gbl_rangePane1_1.rowWeights = new double[]{0.0};
			rangePane1_1.setLayout(gbl_rangePane1_1);
			GridBagConstraints gbc_lblRt = new GridBagConstraints();
			gbc_lblRt.insets = new Insets(0, 0, 0, 5);
			gbc_lblRt.anchor = GridBagConstraints.EAST;
			gbc_lblRt.gridx = 0;
			gbc_lblRt.gridy = 0;
			gbc_lblRt.ipadx = 0;
			rangePane1_1.add(getLblRt(), gbc_lblRt);
			GridBagConstraints gbc_lblRtMin = new GridBagConstraints();
			gbc_lblRtMin.insets = new Insets(0, 0, 0, 5);
			gbc_lblRtMin.anchor = GridBagConstraints.EAST;
			gbc_lblRtMin.gridx = 1;
			gbc_lblRtMin.gridy = 0;
			rangePane1_1.add(getLblRtMin(), gbc_lblRtMin);
			GridBagConstraints gbc_textRtMinValue = new GridBagConstraints();
			gbc_textRtMinValue.fill = GridBagConstraints.HORIZONTAL;
			gbc_textRtMinValue.insets = new Insets(0, 0, 0, 5);
			gbc_textRtMinValue.gridx = 2;
			gbc_textRtMinValue.gridy = 0;
			GridBagConstraints gbc_txtRtMin = new GridBagConstraints();
			gbc_txtRtMin.insets = new Insets(0, 0, 0, 5);
			gbc_txtRtMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtRtMin.gridx = 2;
			gbc_txtRtMin.gridy = 0;
			rangePane1_1.add(getTxtRtMin(), gbc_txtRtMin);
			GridBagConstraints gbc_lblRtMax = new GridBagConstraints();
			gbc_lblRtMax.insets = new Insets(0, 0, 0, 5);
			gbc_lblRtMax.anchor = GridBagConstraints.EAST;
			gbc_lblRtMax.gridx = 3;
			gbc_lblRtMax.gridy = 0;
			rangePane1_1.add(getLblRtMax(), gbc_lblRtMax);
			GridBagConstraints gbc_txtRtMax = new GridBagConstraints();
			gbc_txtRtMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtRtMax.gridx = 4;
			gbc_txtRtMax.gridy = 0;
			rangePane1_1.add(getTxtRtMax(), gbc_txtRtMax);
			GridBagConstraints gbc_textRtMaxValue = new GridBagConstraints();
			gbc_textRtMaxValue.fill = GridBagConstraints.HORIZONTAL;
			gbc_textRtMaxValue.gridx = 4;
			gbc_textRtMaxValue.gridy = 0;
		}
		return rangePane1_1;
	}

	private JLabel getLblMz() {
		if (lblMz == null) {
			lblMz = new JLabel("m/z");
		}
		return lblMz;
	}

	private JLabel getLblMzMin() {
		if (lblMzMin == null) {
			lblMzMin = new JLabel("min:");
		}
		return lblMzMin;
	}

	private JLabel getLabelMzMax() {
		if (labelMzMax == null) {
			labelMzMax = new JLabel("max:");
		}
		return labelMzMax;
	}

	private JButton getBtnSet() {
		if (btnSet == null) {
			btnSet = new JButton("Set");
			// An action listener reacts to every activation of the button, by mouse or keyboard.
			btnSet.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The handler never reads its argument, so passing null is harmless here.
					do_btnSet_mouseClicked(null);
				}
			});
		}
		return btnSet;
	}

	private JPanel getRangePane1_2() {
		if (rangePane1_2 == null) {
			rangePane1_2 = new JPanel();
			GridBagLayout gbl_rangePane1_2 = new GridBagLayout();
			gbl_rangePane1_2.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 1.0};
			gbl_rangePane1_2.rowWeights = new double[]{0.0};
			rangePane1_2.setLayout(gbl_rangePane1_2);
			GridBagConstraints gbc_lblMz = new GridBagConstraints();
			gbc_lblMz.insets = new Insets(0, 0, 0, 5);
			gbc_lblMz.anchor = GridBagConstraints.EAST;
			gbc_lblMz.gridx = 0;
			gbc_lblMz.gridy = 0;
			rangePane1_2.add(getLblMz(), gbc_lblMz);
			GridBagConstraints gbc_lblMzMin = new GridBagConstraints();
			gbc_lblMzMin.insets = new Insets(0, 0, 0, 5);
			gbc_lblMzMin.anchor = GridBagConstraints.EAST;
			gbc_lblMzMin.gridx = 1;
			gbc_lblMzMin.gridy = 0;
			rangePane1_2.add(getLblMzMin(), gbc_lblMzMin);
			GridBagConstraints gbc_textMzMinValue = new GridBagConstraints();
			gbc_textMzMinValue.fill = GridBagConstraints.HORIZONTAL;
			gbc_textMzMinValue.insets = new Insets(0, 0, 0, 5);
			gbc_textMzMinValue.gridx = 2;
			gbc_textMzMinValue.gridy = 0;
			GridBagConstraints gbc_txtMzMin = new GridBagConstraints();
			gbc_txtMzMin.insets = new Insets(0, 0, 0, 5);
			gbc_txtMzMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMzMin.gridx = 2;
			gbc_txtMzMin.gridy = 0;
			rangePane1_2.add(getTxtMzMin(), gbc_txtMzMin);
			GridBagConstraints gbc_labelMzMax = new GridBagConstraints();
			gbc_labelMzMax.insets = new Insets(0, 0, 0, 5);
			gbc_labelMzMax.anchor = GridBagConstraints.EAST;
			gbc_labelMzMax.gridx = 3;
			gbc_labelMzMax.gridy = 0;
			rangePane1_2.add(getLabelMzMax(), gbc_labelMzMax);
			GridBagConstraints gbc_txtMzMax = new GridBagConstraints();
			gbc_txtMzMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMzMax.gridx = 4;
			gbc_txtMzMax.gridy = 0;
			rangePane1_2.add(getTxtMzMax(), gbc_txtMzMax);
			GridBagConstraints gbc_textMzMaxValue = new GridBagConstraints();
			gbc_textMzMaxValue.fill = GridBagConstraints.HORIZONTAL;
			gbc_textMzMaxValue.gridx = 4;
			gbc_textMzMaxValue.gridy = 0;
		}
		return rangePane1_2;
	}

	private JLabel getLblErrMsg() {
		if (lblErrMsg == null) {
			// A single space rather than empty text gives the label a line's height before any
			// message arrives, so the row does not jump when a message appears.
			lblErrMsg = new JLabel(" ");
			lblErrMsg.setVerticalAlignment(JLabel.TOP);
			lblErrMsg.setHorizontalAlignment(JLabel.LEFT);
			lblErrMsg.setForeground(Color.RED);
		}
		return lblErrMsg;
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
		// The identity check works because getBtnSet returns the same cached button on every call.
		if (arg0.getSource() == getBtnSet()) {
			do_btnSet_mouseClicked(arg0);
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * A parsing or validation exception is only printed, and drawing still runs with whatever
	 * values param already holds.
	 */
	protected void do_btnSet_mouseClicked(MouseEvent arg0) {

		try {
			getParametersFromPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The returned text replaces any earlier message; lblErrMsg already exists because the
		// constructor builds it through getPanel and getPanel_1.
		String msg = service.drawPart(this);
		lblErrMsg.setText(msg);
		
	}

	@Override
	public void getParametersFromPanel() throws Exception {
		// When the check fails, the method returns without parsing, so all four param fields keep
		// their previous values.
		boolean b = LogicRange.checkValue(textValues, param);
		if (!b) {
			return;
		}
		// Example: text "1.5" becomes 1.5; text that is not a number throws NumberFormatException,
		// which do_btnSet_mouseClicked catches and prints.
		param.range1_rtMin = Double.parseDouble(txtRtMin.getText());
		param.range1_rtMax = Double.parseDouble(txtRtMax.getText());
		param.range1_mzMin = Double.parseDouble(txtMzMin.getText());
		param.range1_mzMax = Double.parseDouble(txtMzMax.getText());
		// Runs only after all four bounds are assigned, so setRange1 sees a complete set of new
		// values.
		param.setRange1();
	}
	
	@Override
	public void setParametersToPanel() {
		// parameters
		txtRtMin.setText("" + param.range1_rtMin);
		txtRtMax.setText("" + param.range1_rtMax);
		txtMzMin.setText("" + param.range1_mzMin);
		txtMzMax.setText("" + param.range1_mzMax);

		// Moves each caret to the start so that the beginning of a long number stays visible in
		// the narrow three-column fields.
		for (JTextField tf: textValues) {
			tf.setCaretPosition(0);
		}
	}

	private JTextField getTxtRtMin() {
		if (txtRtMin == null) {
			txtRtMin = new JTextField();
			// Each field starts at "0" with a preferred width of three columns; the later fields
			// repeat this setup.
			txtRtMin.setText("0");
			txtRtMin.setColumns(3);
		}
		return txtRtMin;
	}

	private JTextField getTxtRtMax() {
		if (txtRtMax == null) {
			txtRtMax = new JTextField();
			txtRtMax.setText("0");
			txtRtMax.setColumns(3);
		}
		return txtRtMax;
	}

	private JTextField getTxtMzMin() {
		if (txtMzMin == null) {
			txtMzMin = new JTextField();
			txtMzMin.setText("0");
			txtMzMin.setColumns(3);
		}
		return txtMzMin;
	}

	private JTextField getTxtMzMax() {
		if (txtMzMax == null) {
			txtMzMax = new JTextField();
			txtMzMax.setText("0");
			txtMzMax.setColumns(3);
		}
		return txtMzMax;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			// A new JPanel uses FlowLayout by default, so the cast holds; left alignment keeps the
			// message starting at the panel's left edge.
			FlowLayout flowLayout = (FlowLayout) panel_1.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_1.add(getLblErrMsg());
		}
		return panel_1;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			GridBagLayout gbl_panel = new GridBagLayout();
			gbl_panel.columnWidths = new int[3];
			gbl_panel.rowHeights = new int[2];
			// The button column has weight 0 and keeps its natural width, while the message column
			// takes all extra width.
			gbl_panel.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panel.setLayout(gbl_panel);
			GridBagConstraints gbc_btnSet = new GridBagConstraints();
			gbc_btnSet.insets = new Insets(0, 0, 0, 5);
			gbc_btnSet.gridx = 0;
			gbc_btnSet.gridy = 0;
			panel.add(getBtnSet(), gbc_btnSet);
			GridBagConstraints gbc_panel_1 = new GridBagConstraints();
			gbc_panel_1.gridx = 1;
			gbc_panel_1.gridy = 0;
			panel.add(getPanel_1(), gbc_panel_1);
		}
		return panel;
	}
}
