/*
 * Shows a Swing form where the user edits an rt value and an m/z value, each with a lower and
 * upper margin, and picks Da or ppm for the m/z margin. Pressing the button asks
 * ServiceControlPanel to draw that region. Values pass both ways through a shared
 * ParamControlPanel: setParametersToPanel writes its fields into the text boxes, and
 * getParametersFromPanel parses the boxes back into it. Each component is built lazily by its
 * getter the first time the constructor calls getPanel. setParameter and setService must be called
 * before the panel is filled, read or its button pressed, which ServiceControlPanel's constructor
 * does.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

//--------------------------------------------------------------------------------------------------
/**
 * This class shows the control panel including entries of m/z, rt and their margins (Da or ppm 
 * for m/z). When it is done with entries, this sets the region of the displayed chromatogram. 
 */
public class PanelControlPanel
extends JPanel
implements ActionListener
{
    /**
     * Handles the Set region button through setRegion, and stays null until setService is called.
     */
    private ServiceControlPanel service = null;
    /**
     * Shared value object that both fill methods read and write, and that
     * ServiceControlPanel.setRegion reads.
     */
    private ParamControlPanel param = null;
    /**
     * Makes the Da and ppm buttons mutually exclusive, so at most one is selected at a time.
     */
    private ButtonGroup bg = null;

	private JPanel panel;
	private JLabel lblMz;
	private JTextField txtMz;
	private JLabel label;
	private JTextField txtMzMarginLower;
	private JLabel label_1;
	private JTextField txtMzMarginUpper;
	private JLabel label_2;
	private JLabel lblRt;
	private JTextField txtRt;
	private JLabel label_3;
	private JTextField txtRtMarginLower;
	private JLabel label_4;
	private JLabel label_5;
	private JTextField txtRtMarginUpper;
	private JButton btnSetRegion;
	private JPanel panel_1;
	private JRadioButton rdbtnDa;
	private JRadioButton rdbtnPpm;

    //----------------------------------------------------------------------------------------------
    /**
     * This constructor makes the control panel graphic user interface. 
     */
    public PanelControlPanel()
    {
        setLayout(new BorderLayout(0, 0));
        // getPanel builds every child component, including both radio buttons, so it must run
        // before they are grouped below; otherwise rdbtnDa and rdbtnPpm would still be null.
        add(getPanel(), BorderLayout.CENTER);
        bg = new ButtonGroup();
        // Neither button is selected here; a selection only appears once setParametersToPanel
        // runs.
        bg.add(rdbtnDa);
        bg.add(rdbtnPpm);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This sets an instance of ServiceControlPanel to the class. 
     * @param service object of the class
     */
    public void setService(ServiceControlPanel service)
    {
        // Needed before the button is pressed, because do_btnSetRegion_actionPerformed calls
        // service.setRegion without a null check.
        this.service = service;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This sets the instance of ParamControlPanel to the class. 
     * @param param the object instance of ParamControlPanel
     */
    public void setParameter(ParamControlPanel param)
    {
        // Needed before either fill method runs, since both dereference param directly.
        this.param = param;
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This sets parameters to the panel. 
     */
    public void setParametersToPanel()
    {
        // String concatenation of a double always gives a decimal form, so 400 is shown as
        // "400.0". This replaces the literal defaults set in the field getters.
        txtMz.setText("" + param.mz);
        txtMzMarginLower.setText("" + param.mzMarginLower);
        txtMzMarginUpper.setText("" + param.mzMarginUpper);
        // The fields are only three columns wide, so the caret is moved to the start to keep the
        // leading digits in view instead of the end of the text.
        txtMz.setCaretPosition(0);
        txtMzMarginLower.setCaretPosition(0);
        txtMzMarginUpper.setCaretPosition(0);

        txtRt.setText("" + param.rt);
        txtRtMarginLower.setText("" + param.rtMarginLower);
        txtRtMarginUpper.setText("" + param.rtMarginUpper);
        txtRt.setCaretPosition(0);
        txtRtMarginLower.setCaretPosition(0);
        txtRtMarginUpper.setCaretPosition(0);

        // Both buttons are set explicitly from the flag, so exactly one of them ends up selected.
        rdbtnDa.setSelected(!param.isPpmMzMargin);
        rdbtnPpm.setSelected(param.isPpmMzMargin);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This gets entered parameters from the panel. 
     */
    public void getParametersFromPanel()
    {
        // Double.parseDouble trims surrounding spaces but throws NumberFormatException on an empty
        // or non-numeric box. Fields are written one at a time, so a failure on a later box leaves
        // earlier values already stored in param.
        param.mz = Double.parseDouble(txtMz.getText());
        param.mzMarginLower = Double.parseDouble(txtMzMarginLower.getText());
        param.mzMarginUpper = Double.parseDouble(txtMzMarginUpper.getText());

        param.rt = Double.parseDouble(txtRt.getText());
        param.rtMarginLower = Double.parseDouble(txtRtMarginLower.getText());
        param.rtMarginUpper = Double.parseDouble(txtRtMarginUpper.getText());

        // If neither radio button is selected, this is false and the m/z margin is treated as Da.
        param.isPpmMzMargin = rdbtnPpm.isSelected();
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This creates the graphic user interface for the control panel. 
     * @return the graphic user interface. 
     */
    private JPanel getPanel()
    {
        if (panel == null)
        {
        	panel = new JPanel();
            GridBagLayout gbl_panel = new GridBagLayout();
        	// Seven component columns and four rows are used; each array has one extra slot, whose
        	// weight Double.MIN_VALUE holds the grid's spare space.
        	gbl_panel.columnWidths = new int[8];
        	gbl_panel.rowHeights = new int[5];
        	gbl_panel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        	gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
        	panel.setLayout(gbl_panel);
        	// Row 0 holds the rt entry, read left to right as "rt: value - lower ~ + upper".
        	GridBagConstraints gbc_lblRt = new GridBagConstraints();
        	gbc_lblRt.anchor = GridBagConstraints.EAST;
        	gbc_lblRt.insets = new Insets(0, 0, 5, 5);
        	gbc_lblRt.gridx = 0;
        	gbc_lblRt.gridy = 0;
        	panel.add(getLblRt(), gbc_lblRt);
        	GridBagConstraints gbc_txtRt = new GridBagConstraints();
        	gbc_txtRt.insets = new Insets(0, 0, 5, 5);
        	gbc_txtRt.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtRt.gridx = 1;
        	gbc_txtRt.gridy = 0;
        	panel.add(getTxtRt(), gbc_txtRt);
        	GridBagConstraints gbc_label_3 = new GridBagConstraints();
        	gbc_label_3.anchor = GridBagConstraints.EAST;
        	gbc_label_3.insets = new Insets(0, 5, 5, 5);
        	gbc_label_3.gridx = 2;
        	gbc_label_3.gridy = 0;
        	panel.add(getLabel_3(), gbc_label_3);
        	GridBagConstraints gbc_txtRtMarginLower = new GridBagConstraints();
        	gbc_txtRtMarginLower.insets = new Insets(0, 0, 5, 5);
        	gbc_txtRtMarginLower.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtRtMarginLower.gridx = 3;
        	gbc_txtRtMarginLower.gridy = 0;
        	panel.add(getTxtRtMarginLower(), gbc_txtRtMarginLower);
        	GridBagConstraints gbc_label_4 = new GridBagConstraints();
        	gbc_label_4.insets = new Insets(0, 5, 5, 5);
        	gbc_label_4.gridx = 4;
        	gbc_label_4.gridy = 0;
        	panel.add(getLabel_4(), gbc_label_4);
        	GridBagConstraints gbc_label_5 = new GridBagConstraints();
        	gbc_label_5.insets = new Insets(0, 5, 5, 5);
        	gbc_label_5.anchor = GridBagConstraints.EAST;
        	gbc_label_5.gridx = 5;
        	gbc_label_5.gridy = 0;
        	panel.add(getLabel_5(), gbc_label_5);
        	GridBagConstraints gbc_txtRtMarginUpper = new GridBagConstraints();
        	// The last column has no right inset, so the upper margin box ends flush with the
        	// panel edge.
        	gbc_txtRtMarginUpper.insets = new Insets(0, 0, 5, 0);
        	gbc_txtRtMarginUpper.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtRtMarginUpper.gridx = 6;
        	gbc_txtRtMarginUpper.gridy = 0;
        	panel.add(getTxtRtMarginUpper(), gbc_txtRtMarginUpper);
        	// Row 1 repeats the same seven-column pattern for m/z.
        	GridBagConstraints gbc_lblMz = new GridBagConstraints();
        	gbc_lblMz.insets = new Insets(0, 0, 5, 5);
        	gbc_lblMz.anchor = GridBagConstraints.EAST;
        	gbc_lblMz.gridx = 0;
        	gbc_lblMz.gridy = 1;
        	panel.add(getLblMz(), gbc_lblMz);
        	GridBagConstraints gbc_txtMz = new GridBagConstraints();
        	gbc_txtMz.insets = new Insets(0, 0, 5, 5);
        	gbc_txtMz.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtMz.gridx = 1;
        	gbc_txtMz.gridy = 1;
        	panel.add(getTxtMz(), gbc_txtMz);
        	GridBagConstraints gbc_label = new GridBagConstraints();
        	gbc_label.insets = new Insets(0, 5, 5, 5);
        	gbc_label.anchor = GridBagConstraints.EAST;
        	gbc_label.gridx = 2;
        	gbc_label.gridy = 1;
        	panel.add(getLabel(), gbc_label);
        	GridBagConstraints gbc_txtMzMarginLower = new GridBagConstraints();
        	gbc_txtMzMarginLower.insets = new Insets(0, 0, 5, 5);
        	gbc_txtMzMarginLower.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtMzMarginLower.gridx = 3;
        	gbc_txtMzMarginLower.gridy = 1;
        	panel.add(getTxtMzMarginLower(), gbc_txtMzMarginLower);
        	GridBagConstraints gbc_label_1 = new GridBagConstraints();
        	gbc_label_1.insets = new Insets(0, 5, 5, 5);
        	gbc_label_1.gridx = 4;
        	gbc_label_1.gridy = 1;
        	panel.add(getLabel_1(), gbc_label_1);
        	GridBagConstraints gbc_label_2 = new GridBagConstraints();
        	gbc_label_2.insets = new Insets(0, 5, 5, 5);
        	gbc_label_2.gridx = 5;
        	gbc_label_2.gridy = 1;
        	panel.add(getLabel_2(), gbc_label_2);
        	GridBagConstraints gbc_txtMzMarginUpper = new GridBagConstraints();
        	gbc_txtMzMarginUpper.insets = new Insets(0, 0, 5, 0);
        	gbc_txtMzMarginUpper.fill = GridBagConstraints.HORIZONTAL;
        	gbc_txtMzMarginUpper.gridx = 6;
        	gbc_txtMzMarginUpper.gridy = 1;
        	panel.add(getTxtMzMarginUpper(), gbc_txtMzMarginUpper);
        	GridBagConstraints gbc_panel_1 = new GridBagConstraints();
        	// Row 2 puts the Da/ppm choice under the margin columns 3 to 6, so it sits beside the
        	// m/z margins it applies to.
        	gbc_panel_1.gridwidth = 4;
        	gbc_panel_1.insets = new Insets(0, 0, 5, 5);
        	gbc_panel_1.fill = GridBagConstraints.BOTH;
        	gbc_panel_1.gridx = 3;
        	gbc_panel_1.gridy = 2;
        	panel.add(getPanel_1(), gbc_panel_1);
        	GridBagConstraints gbc_btnSetRegion = new GridBagConstraints();
        	gbc_btnSetRegion.anchor = GridBagConstraints.EAST;
        	// Row 3 spans columns 1 to 6 and anchors the button to the east, placing it at the
        	// right edge under the entries.
        	gbc_btnSetRegion.gridwidth = 6;
        	gbc_btnSetRegion.gridx = 1;
        	gbc_btnSetRegion.gridy = 3;
        	panel.add(getBtnSetRegion(), gbc_btnSetRegion);
        }
        return panel;
    }

	private JLabel getLblMz() {
		if (lblMz == null) {
			lblMz = new JLabel("m/z:");
		}
		return lblMz;
	}
	private JTextField getTxtMz() {
		if (txtMz == null) {
			txtMz = new JTextField();
			// These starting texts are only shown until setParametersToPanel overwrites them with
			// the values from param.
			txtMz.setText("400");
			txtMz.setColumns(3);
		}
		return txtMz;
	}
	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel("-");
		}
		return label;
	}
	private JTextField getTxtMzMarginLower() {
		if (txtMzMarginLower == null) {
			txtMzMarginLower = new JTextField();
			txtMzMarginLower.setText("1");
			txtMzMarginLower.setColumns(3);
		}
		return txtMzMarginLower;
	}
	private JLabel getLabel_1() {
		if (label_1 == null) {
			label_1 = new JLabel("~");
		}
		return label_1;
	}
	private JTextField getTxtMzMarginUpper() {
		if (txtMzMarginUpper == null) {
			txtMzMarginUpper = new JTextField();
			txtMzMarginUpper.setText("1");
			txtMzMarginUpper.setColumns(3);
		}
		return txtMzMarginUpper;
	}
	private JLabel getLabel_2() {
		if (label_2 == null) {
			label_2 = new JLabel("+");
		}
		return label_2;
	}
	private JLabel getLblRt() {
		if (lblRt == null) {
			lblRt = new JLabel("rt:");
		}
		return lblRt;
	}
	private JTextField getTxtRt() {
		if (txtRt == null) {
			txtRt = new JTextField();
			txtRt.setText("30");
			txtRt.setColumns(3);
		}
		return txtRt;
	}
	private JLabel getLabel_3() {
		if (label_3 == null) {
			label_3 = new JLabel("-");
		}
		return label_3;
	}
	private JTextField getTxtRtMarginLower() {
		if (txtRtMarginLower == null) {
			txtRtMarginLower = new JTextField();
			txtRtMarginLower.setText("1");
			txtRtMarginLower.setColumns(3);
		}
		return txtRtMarginLower;
	}
	private JLabel getLabel_4() {
		if (label_4 == null) {
			label_4 = new JLabel("~");
		}
		return label_4;
	}
	private JLabel getLabel_5() {
		if (label_5 == null) {
			label_5 = new JLabel("+");
		}
		return label_5;
	}
	private JTextField getTxtRtMarginUpper() {
		if (txtRtMarginUpper == null) {
			txtRtMarginUpper = new JTextField();
			txtRtMarginUpper.setText("1");
			txtRtMarginUpper.setColumns(3);
		}
		return txtRtMarginUpper;
	}
	private JButton getBtnSetRegion() {
		if (btnSetRegion == null) {
			btnSetRegion = new JButton("Set region");
			// Registered once, because the getter creates the button only on its first call.
			btnSetRegion.addActionListener(this);
		}
		return btnSetRegion;
	}

    //----------------------------------------------------------------------------------------------
    /**
     * This is the event listener which listens all actions from the GUI components. 
     * @param arg0 the action event. 
     */
    @Override
    public void actionPerformed(ActionEvent arg0)
    {
        // The getter returns the same cached button each time, so this identity check matches
        // events from that button only.
        if (arg0.getSource() == getBtnSetRegion())  do_btnSetRegion_actionPerformed(arg0);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * This fires setting region of the current chromatogram displayed. 
     * @param arg0 the action event. 
     */
    protected void do_btnSetRegion_actionPerformed(ActionEvent arg0) 
    {
        // The fields must be parsed into param first, because setRegion reads param. Example: rt
        // 30 with margins 1 and 1 gives rt 29 to 31. In ppm mode, m/z 400 with a 5 ppm margin
        // becomes 5 × 400 / 1,000,000 = 0.002, so the range is 399.998 to 400.002. If parsing
        // throws, setRegion is never reached.
        getParametersFromPanel();
        service.setRegion();
	}
    //----------------------------------------------------------------------------------------------
    private JPanel getPanel_1()
    {
        if (panel_1 == null) 
        {
        	// Uses JPanel's default flow layout, so the two radio buttons sit side by side in the
        	// order they are added.
        	panel_1 = new JPanel();
        	panel_1.add(getRdbtnDa());
        	panel_1.add(getRdbtnPpm());
        }
        return panel_1;
    }
    private JRadioButton getRdbtnDa() {
        if (rdbtnDa == null) {
        	rdbtnDa = new JRadioButton("Da");
        }
        return rdbtnDa;
    }
    private JRadioButton getRdbtnPpm() {
        if (rdbtnPpm == null) {
        	rdbtnPpm = new JRadioButton("ppm");
        }
        return rdbtnPpm;
    }
}
//--------------------------------------------------------------------------------------------------
