/*
 * Swing panel that edits an RT window and an m/z window, each given as a base value with minus and
 * plus widths, and an m/z shift taken from presets and multiplied by a fold count. The constructor
 * stacks three rows built by lazy getters, then registers the six window fields for validation, so
 * those fields must exist before setTextValues runs. The Set button, a combo change, a spinner
 * change and Escape in the spinner all end in drawNow. drawNow copies the panel into the inherited
 * param through getParametersFromPanel and then asks the inherited service to draw.
 * setParametersToPanel copies param back into the fields, and initializeComboBox fills the presets
 * from param.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.entity.Shift;

/**
 * Acts as its own listener for every control and dispatches on the event source, so each handler
 * compares getSource with the component that the lazy getter returns.
 */
public class PanelRange2 extends PanelRange
    implements MouseListener, ActionListener, ChangeListener, KeyListener
{
    /** 入力窓のリスト．value check用 */
    private ArrayList<JTextField> textValues = new ArrayList<JTextField>();

    private JLabel lblRtMinus;
    private JLabel lblMz;
    private JLabel lbllMzMinus;
    private JButton btnSet;
    private JPanel rangePane2_1;
    private JLabel lblRt;
    private JPanel rangePane2_2;

    private JLabel lblErrMsg;
    private JLabel lblRtRange;
    private JLabel lblRtPlus;
    private JLabel lbMzRange;
    private JLabel lblMzPlus;

    private JLabel lblShift;
    private JTextField txtMassShift;
    private JTextField txtRtBase;
    private JTextField txtRtMinus;
    private JTextField txtRtPlus;
    private JTextField txtMzBase;
    private JTextField txtMzMinus;
    private JTextField txtMzPlus;
    private JPanel panel_2;
    private JPanel panel;
    /**
     * Lists the preset shifts from param.range2_mzShifts; changing the selection drives setShift
     * and a redraw.
     */
    private JComboBox<Shift> comboBox;
    private JLabel lblX;
    /**
     * Integer fold count that multiplies the panel mass shift; its model sets no bound in either
     * direction.
     */
    private JSpinner spinner;


    /**
     * Create the panel.
     */
    public PanelRange2()
    {
        // A single column with weight 1 stretches every row to the panel width, while each row
        // keeps its preferred height.
        GridBagLayout gbl_rangePane1 = new GridBagLayout();
        gbl_rangePane1.rowWeights = new double[] { 0.0, 0.0, 0.0 };
        gbl_rangePane1.columnWeights = new double[] { 1.0 };
        this.setLayout(gbl_rangePane1);

        GridBagConstraints gbc_rangePane2_1 = new GridBagConstraints();
        gbc_rangePane2_1.fill = GridBagConstraints.HORIZONTAL;
        gbc_rangePane2_1.insets = new Insets(0, 0, 5, 0);
        gbc_rangePane2_1.gridx = 0;
        gbc_rangePane2_1.gridy = 0;
        // Calling the getters here creates the text fields as a side effect, and setTextValues
        // below depends on that.
        this.add(this.getRangePane2_1(), gbc_rangePane2_1);

        GridBagConstraints gbc_rangePane2_2 = new GridBagConstraints();
        gbc_rangePane2_2.fill = GridBagConstraints.HORIZONTAL;
        gbc_rangePane2_2.insets = new Insets(0, 0, 5, 0);
        gbc_rangePane2_2.gridx = 0;
        gbc_rangePane2_2.gridy = 1;
        this.add(this.getRangePane2_2(), gbc_rangePane2_2);

        GridBagConstraints gbc_panel_2 = new GridBagConstraints();
        gbc_panel_2.insets = new Insets(0, 0, 5, 0);
        gbc_panel_2.fill = GridBagConstraints.BOTH;
        gbc_panel_2.gridx = 0;
        gbc_panel_2.gridy = 2;
        // The third row holds the shift controls, the Set button and the error message; BOTH fill
        // lets it take any spare height.
        this.add(this.getPanel_2(), gbc_panel_2);

        // Must stay after the three add calls, because before them the text fields are still null
        // and null entries would be registered.
        this.setTextValues();
    }


    /** 入力窓を value check 用のリストに登録する */
    private void setTextValues()
    {
        this.textValues.add(this.txtRtBase);
        this.textValues.add(this.txtRtMinus);
        this.textValues.add(this.txtRtPlus);
        this.textValues.add(this.txtMzBase);
        this.textValues.add(this.txtMzMinus);
        this.textValues.add(this.txtMzPlus);
    }


    private JLabel getLblRt()
    {
        if (this.lblRt == null) {
            this.lblRt = new JLabel("RT:");
        }
        return this.lblRt;
    }


    private JLabel getLblRtMinus()
    {
        if (this.lblRtMinus == null) {
            this.lblRtMinus = new JLabel("-");
        }
        return this.lblRtMinus;
    }


    private JLabel getLblRtRange()
    {
        if (this.lblRtRange == null) {
            this.lblRtRange = new JLabel("～");
        }
        return this.lblRtRange;
    }


    private JLabel getLblRtPlus()
    {
        if (this.lblRtPlus == null) {
            this.lblRtPlus = new JLabel("＋");
        }
        return this.lblRtPlus;
    }


    /**
     * Builds the RT row once: label, base field, "-", minus field, "～", "＋", plus field. Columns
     * 1, 3 and 6 carry weight 1, so the three fields share the extra width while the labels stay
     * at their preferred size.
     */
    private JPanel getRangePane2_1()
    {
        if (this.rangePane2_1 == null) {
            this.rangePane2_1 = new JPanel();
            GridBagLayout gbl_rangePane2_1 = new GridBagLayout();
            gbl_rangePane2_1.columnWeights = new double[] { 0, 1, 0, 1, 0, 0,
                1 };
            this.rangePane2_1.setLayout(gbl_rangePane2_1);

            GridBagConstraints gbc_lblRt = new GridBagConstraints();
            gbc_lblRt.anchor = GridBagConstraints.EAST;
            gbc_lblRt.insets = new Insets(0, 0, 0, 5);
            gbc_lblRt.gridx = 0;
            gbc_lblRt.gridy = 0;
            this.rangePane2_1.add(this.getLblRt(), gbc_lblRt);

            GridBagConstraints gbc_textRtBaseValue = new GridBagConstraints();
            gbc_textRtBaseValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textRtBaseValue.insets = new Insets(0, 0, 0, 5);
            gbc_textRtBaseValue.gridx = 1;
            gbc_textRtBaseValue.gridy = 0;

            GridBagConstraints gbc_txtRtBase = new GridBagConstraints();
            gbc_txtRtBase.insets = new Insets(0, 0, 0, 5);
            gbc_txtRtBase.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtRtBase.gridx = 1;
            gbc_txtRtBase.gridy = 0;
            this.rangePane2_1.add(this.getTxtRtBase(), gbc_txtRtBase);

            GridBagConstraints gbc_lblRtMinus = new GridBagConstraints();
            gbc_lblRtMinus.anchor = GridBagConstraints.EAST;
            gbc_lblRtMinus.insets = new Insets(0, 0, 0, 5);
            gbc_lblRtMinus.gridx = 2;
            gbc_lblRtMinus.gridy = 0;
            this.rangePane2_1.add(this.getLblRtMinus(), gbc_lblRtMinus);

            GridBagConstraints gbc_textRtMinusValue = new GridBagConstraints();
            gbc_textRtMinusValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textRtMinusValue.gridx = 3;
            gbc_textRtMinusValue.gridy = 0;

            GridBagConstraints gbc_txtRtMinus = new GridBagConstraints();
            gbc_txtRtMinus.insets = new Insets(0, 0, 0, 5);
            gbc_txtRtMinus.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtRtMinus.gridx = 3;
            gbc_txtRtMinus.gridy = 0;
            this.rangePane2_1.add(this.getTxtRtMinus(), gbc_txtRtMinus);

            GridBagConstraints gbc_lblRtRange = new GridBagConstraints();
            gbc_lblRtRange.anchor = GridBagConstraints.EAST;
            gbc_lblRtRange.insets = new Insets(0, 0, 0, 5);
            gbc_lblRtRange.gridx = 4;
            gbc_lblRtRange.gridy = 0;
            this.rangePane2_1.add(this.getLblRtRange(), gbc_lblRtRange);

            // The plus field goes to column 6 even though it is added before the "＋" label at
            // column 5; gridx, not the order of add calls, sets position.
            GridBagConstraints gbc_txtRtPlus = new GridBagConstraints();
            gbc_txtRtPlus.insets = new Insets(0, 0, 0, 5);
            gbc_txtRtPlus.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtRtPlus.gridx = 6;
            gbc_txtRtPlus.gridy = 0;
            this.rangePane2_1.add(this.getTxtRtPlus(), gbc_txtRtPlus);

            GridBagConstraints gbc_lblRtPlus = new GridBagConstraints();
            gbc_lblRtPlus.gridx = 5;
            gbc_lblRtPlus.gridy = 0;
            this.rangePane2_1.add(this.getLblRtPlus(), gbc_lblRtPlus);

            GridBagConstraints gbc_textRtPlusValue = new GridBagConstraints();
            gbc_textRtPlusValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textRtPlusValue.gridx = 6;
            gbc_textRtPlusValue.gridy = 0;
        }
        return this.rangePane2_1;
    }


    private JLabel getLblMz()
    {
        if (this.lblMz == null) {
            this.lblMz = new JLabel("m/z:");
        }
        return this.lblMz;
    }


    private JLabel getLbllMzMinus()
    {
        if (this.lbllMzMinus == null) {
            this.lbllMzMinus = new JLabel("-");
        }
        return this.lbllMzMinus;
    }


    private JLabel getLbMzRange()
    {
        if (this.lbMzRange == null) {
            this.lbMzRange = new JLabel("～");
        }
        return this.lbMzRange;
    }


    private JLabel getLblMzPlus()
    {
        if (this.lblMzPlus == null) {
            this.lblMzPlus = new JLabel("＋");
        }
        return this.lblMzPlus;
    }


    /**
     * Uses the same seven-column layout and weights as the RT row, for the m/z base, minus and
     * plus fields, so the two rows line up.
     */
    private JPanel getRangePane2_2()
    {
        if (this.rangePane2_2 == null) {
            this.rangePane2_2 = new JPanel();
            GridBagLayout gbl_rangePane2_2 = new GridBagLayout();
            gbl_rangePane2_2.columnWeights = new double[] { 0, 1, 0, 1, 0, 0,
                1 };
            this.rangePane2_2.setLayout(gbl_rangePane2_2);

            GridBagConstraints gbc_lblMz = new GridBagConstraints();
            gbc_lblMz.anchor = GridBagConstraints.EAST;
            gbc_lblMz.insets = new Insets(0, 0, 0, 5);
            gbc_lblMz.gridx = 0;
            gbc_lblMz.gridy = 0;
            this.rangePane2_2.add(this.getLblMz(), gbc_lblMz);

            GridBagConstraints gbc_textMzBaseValue = new GridBagConstraints();
            gbc_textMzBaseValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textMzBaseValue.insets = new Insets(0, 0, 0, 5);
            gbc_textMzBaseValue.gridx = 1;
            gbc_textMzBaseValue.gridy = 0;

            GridBagConstraints gbc_txtMzBase = new GridBagConstraints();
            gbc_txtMzBase.insets = new Insets(0, 0, 0, 5);
            gbc_txtMzBase.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMzBase.gridx = 1;
            gbc_txtMzBase.gridy = 0;
            this.rangePane2_2.add(this.getTxtMzBase(), gbc_txtMzBase);

            GridBagConstraints gbc_lbllMzMinus = new GridBagConstraints();
            gbc_lbllMzMinus.anchor = GridBagConstraints.EAST;
            gbc_lbllMzMinus.insets = new Insets(0, 0, 0, 5);
            gbc_lbllMzMinus.gridx = 2;
            gbc_lbllMzMinus.gridy = 0;
            this.rangePane2_2.add(this.getLbllMzMinus(), gbc_lbllMzMinus);

            GridBagConstraints gbc_textMzMinusValue = new GridBagConstraints();
            gbc_textMzMinusValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textMzMinusValue.gridx = 3;
            gbc_textMzMinusValue.gridy = 0;

            GridBagConstraints gbc_txtMzMinus = new GridBagConstraints();
            gbc_txtMzMinus.insets = new Insets(0, 0, 0, 5);
            gbc_txtMzMinus.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMzMinus.gridx = 3;
            gbc_txtMzMinus.gridy = 0;
            this.rangePane2_2.add(this.getTxtMzMinus(), gbc_txtMzMinus);

            GridBagConstraints gbc_lbMzRange = new GridBagConstraints();
            gbc_lbMzRange.anchor = GridBagConstraints.EAST;
            gbc_lbMzRange.insets = new Insets(0, 0, 0, 5);
            gbc_lbMzRange.gridx = 4;
            gbc_lbMzRange.gridy = 0;
            this.rangePane2_2.add(this.getLbMzRange(), gbc_lbMzRange);

            GridBagConstraints gbc_txtMzPlus = new GridBagConstraints();
            gbc_txtMzPlus.insets = new Insets(0, 0, 0, 5);
            gbc_txtMzPlus.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMzPlus.gridx = 6;
            gbc_txtMzPlus.gridy = 0;
            this.rangePane2_2.add(this.getTxtMzPlus(), gbc_txtMzPlus);

            GridBagConstraints gbc_lblMzPlus = new GridBagConstraints();
            gbc_lblMzPlus.gridx = 5;
            gbc_lblMzPlus.gridy = 0;
            this.rangePane2_2.add(this.getLblMzPlus(), gbc_lblMzPlus);

            GridBagConstraints gbc_textMzPlusValue = new GridBagConstraints();
            gbc_textMzPlusValue.fill = GridBagConstraints.HORIZONTAL;
            gbc_textMzPlusValue.gridx = 6;
            gbc_textMzPlusValue.gridy = 0;
        }
        return this.rangePane2_2;
    }


    /**
     * Set redraws through actionPerformed, which Swing fires for mouse and keyboard activation
     * alike.
     */
    private JButton getBtnSet()
    {
        if (this.btnSet == null) {
            this.btnSet = new JButton("Set");
            this.btnSet.addActionListener(this);
        }
        return this.btnSet;
    }


    private JLabel getLblErrMsg()
    {
        if (this.lblErrMsg == null) {
            // A single space rather than empty text gives the label one line of height before any
            // message appears.
            this.lblErrMsg = new JLabel(" ");
            this.lblErrMsg.setVerticalAlignment(SwingConstants.TOP);
            this.lblErrMsg.setHorizontalAlignment(SwingConstants.CENTER);
            this.lblErrMsg.setForeground(Color.RED);
        }
        return this.lblErrMsg;
    }


    @Override
    public void mouseClicked(MouseEvent event)
    {
        // Only the Set button is routed; clicks from any other source reaching this listener are
        // ignored.
        if (event.getSource() == this.getBtnSet()) {
            this.do_btnSet_mouseClicked(event);
        }
    }


    @Override
    public void mouseEntered(MouseEvent e) {}


    @Override
    public void mouseExited(MouseEvent e) {}


    @Override
    public void mousePressed(MouseEvent e) {}


    @Override
    public void mouseReleased(MouseEvent e) {}


    /**
     * Ends in the same redraw as the Set action path through actionPerformed.
     */
    protected void do_btnSet_mouseClicked(MouseEvent event)
    {
        this.drawNow();
    }


    private void drawNow()
    {
        // If reading the panel throws, the trace is printed, the error is shown in the red label
        // and no redraw happens.
        try {
            this.getParametersFromPanel();
        }
        catch (Exception e) {
            e.printStackTrace();
            // lblErrMsg is read directly; it is not null here because the constructor built it
            // through getPanel_3.
            this.lblErrMsg.setText(e.toString());
            return;
        }
        // On success, the string from drawPart replaces the label text, so an earlier error
        // message is overwritten by whatever the service reports.
        String msg = this.service.drawPart(this);
        this.lblErrMsg.setText(msg);
    }


    @Override
    public void getParametersFromPanel() throws Exception
    {
        // When checkValue returns false, nothing in param changes and the method returns normally,
        // so drawNow still goes on to call drawPart with the previous values.
        boolean b = LogicRange.checkValue(this.textValues, this.param);
        if (!b) return;
        // The mass shift is parsed before any param field is written, so an unparsable shift
        // throws with param untouched; checkValue does not cover this field.
        double massShift = Double.parseDouble(this.txtMassShift.getText());

        this.param.range2_rtBase = Double.parseDouble(this.txtRtBase.getText());
        this.param.range2_rtMinus =
            Double.parseDouble(this.txtRtMinus.getText());
        this.param.range2_rtPlus = Double.parseDouble(this.txtRtPlus.getText());
        this.param.range2_mzBase = Double.parseDouble(this.txtMzBase.getText());
        this.param.range2_mzMinus =
            Double.parseDouble(this.txtMzMinus.getText());
        this.param.range2_mzPlus = Double.parseDouble(this.txtMzPlus.getText());

        // The spinner model holds Integer values, which keeps this cast valid.
        this.param.range2_mzShiftFolds = (Integer)this.spinner.getValue();
        this.param.range2_mzShift_Panel = massShift;
        // The effective shift is the panel shift times the fold count: 1.5 with 3 folds gives 4.5,
        // with -2 folds gives -3.0, and 0 folds gives 0 whatever the panel shift.
        this.param.range2_mzShift =
            this.param.range2_mzShift_Panel * this.param.range2_mzShiftFolds;

        // Called last, so that it sees every range2 field written above.
        this.param.setRange2();
    }


    @Override
    public void setParametersToPanel()
    {
        // Doubles reach the fields through string concatenation, so a value of 5 is shown as 5.0.
        this.txtRtBase.setText(this.param.range2_rtBase + "");
        this.txtRtMinus.setText(this.param.range2_rtMinus + "");
        this.txtRtPlus.setText(this.param.range2_rtPlus + "");
        this.txtMzBase.setText(this.param.range2_mzBase + "");
        this.txtMzMinus.setText(this.param.range2_mzMinus + "");
        this.txtMzPlus.setText(this.param.range2_mzPlus + "");
        // Moves each caret to the start so the leading digits stay visible in these narrow
        // two-column fields.
        for (JTextField tf : this.textValues) {
            tf.setCaretPosition(0);
        }

        // Only the panel shift is restored here; the spinner fold count and the combo selection
        // are left as they are.
        this.txtMassShift.setText(this.param.range2_mzShift_Panel + "");
        this.txtMassShift.setCaretPosition(0);
    }


    /** comboBox の選択を反映する */
    public void setShift()
    {
        // The selected preset's shift becomes the panel value and overwrites whatever was typed
        // into the mass shift field.
        this.param.range2_mzShiftsSelected =
            (Shift)this.comboBox.getSelectedItem();

        this.param.range2_mzShift_Panel =
            this.param.range2_mzShiftsSelected.shift;
        this.txtMassShift.setText(this.param.range2_mzShift_Panel + "");
        this.txtMassShift.setCaretPosition(0);

        // A preset shift of exactly 0 unlocks the field for a typed value; any other preset locks
        // the field to the preset value.
        if (this.param.range2_mzShiftsSelected.shift == 0d) {
            this.txtMassShift.setEnabled(true);
        }
        else {
            this.txtMassShift.setEnabled(false);
        }
    }


    /** param の値に従って comboBox に選択肢を登録する */
    public void initializeComboBox()
    {
        // Items are appended without clearing, so calling this twice lists each preset twice;
        // param must already hold its list of shifts.
        for (Shift shift : this.param.range2_mzShifts) {
            this.comboBox.addItem(shift);
        }
    }


    private JLabel getLblShift()
    {
        if (this.lblShift == null) {
            this.lblShift = new JLabel("m/z shift: ");
        }
        return this.lblShift;
    }


    public JTextField getTxtMassShift()
    {
        if (this.txtMassShift == null) {
            this.txtMassShift = new JTextField();
            this.txtMassShift.setText("0");
            // Five columns makes this field wider than the two-column window fields.
            this.txtMassShift.setColumns(5);
        }
        return this.txtMassShift;
    }


    private JTextField getTxtRtBase()
    {
        if (this.txtRtBase == null) {
            this.txtRtBase = new JTextField();
            // Each window field starts as "0", so parsing succeeds even before
            // setParametersToPanel has filled it.
            this.txtRtBase.setText("0");
            this.txtRtBase.setColumns(2);
        }
        return this.txtRtBase;
    }


    private JTextField getTxtRtMinus()
    {
        if (this.txtRtMinus == null) {
            this.txtRtMinus = new JTextField();
            this.txtRtMinus.setText("0");
            this.txtRtMinus.setColumns(2);
        }
        return this.txtRtMinus;
    }


    private JTextField getTxtRtPlus()
    {
        if (this.txtRtPlus == null) {
            this.txtRtPlus = new JTextField();
            this.txtRtPlus.setText("0");
            this.txtRtPlus.setColumns(2);
        }
        return this.txtRtPlus;
    }


    private JTextField getTxtMzBase()
    {
        if (this.txtMzBase == null) {
            this.txtMzBase = new JTextField();
            this.txtMzBase.setText("0");
            this.txtMzBase.setColumns(2);
        }
        return this.txtMzBase;
    }


    private JTextField getTxtMzMinus()
    {
        if (this.txtMzMinus == null) {
            this.txtMzMinus = new JTextField();
            this.txtMzMinus.setText("0");
            this.txtMzMinus.setColumns(2);
        }
        return this.txtMzMinus;
    }


    private JTextField getTxtMzPlus()
    {
        if (this.txtMzPlus == null) {
            this.txtMzPlus = new JTextField();
            this.txtMzPlus.setText("0");
            this.txtMzPlus.setColumns(2);
        }
        return this.txtMzPlus;
    }


    private JPanel getPanel_2()
    {
        if (this.panel_2 == null) {
            this.panel_2 = new JPanel();
            GridBagLayout gbl_panel_2 = new GridBagLayout();
            gbl_panel_2.columnWidths = new int[8];
            gbl_panel_2.rowHeights = new int[2];
            // Column 6, which holds the message panel, is the only column with real weight, so it
            // absorbs the spare width and the controls to its left stay at preferred size.
            gbl_panel_2.columnWeights =
                new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0,
                    Double.MIN_VALUE };
            gbl_panel_2.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            this.panel_2.setLayout(gbl_panel_2);

            GridBagConstraints gbc_lblShift = new GridBagConstraints();
            gbc_lblShift.insets = new Insets(0, 0, 0, 5);
            gbc_lblShift.gridx = 0;
            gbc_lblShift.gridy = 0;
            this.panel_2.add(this.getLblShift(), gbc_lblShift);

            GridBagConstraints gbc_comboBox = new GridBagConstraints();
            gbc_comboBox.insets = new Insets(0, 0, 0, 5);
            gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
            gbc_comboBox.gridx = 1;
            gbc_comboBox.gridy = 0;
            this.panel_2.add(this.getComboBox(), gbc_comboBox);

            GridBagConstraints gbc_txtMassShift = new GridBagConstraints();
            gbc_txtMassShift.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMassShift.insets = new Insets(0, 0, 0, 5);
            gbc_txtMassShift.gridx = 2;
            gbc_txtMassShift.gridy = 0;
            this.panel_2.add(this.getTxtMassShift(), gbc_txtMassShift);

            GridBagConstraints gbc_lblX = new GridBagConstraints();
            gbc_lblX.insets = new Insets(0, 0, 0, 5);
            gbc_lblX.gridx = 3;
            gbc_lblX.gridy = 0;
            this.panel_2.add(this.getLblX(), gbc_lblX);

            GridBagConstraints gbc_spinner = new GridBagConstraints();
            gbc_spinner.insets = new Insets(0, 0, 0, 5);
            gbc_spinner.gridx = 4;
            gbc_spinner.gridy = 0;
            this.panel_2.add(this.getSpinner(), gbc_spinner);

            GridBagConstraints gbc_btnSet = new GridBagConstraints();
            gbc_btnSet.insets = new Insets(0, 0, 0, 5);
            gbc_btnSet.gridx = 5;
            gbc_btnSet.gridy = 0;
            this.panel_2.add(this.getBtnSet(), gbc_btnSet);

            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.gridx = 6;
            gbc_panel.gridy = 0;
            // The message label sits in its own left-aligned panel, so a long message begins right
            // after the Set button.
            this.panel_2.add(this.getPanel_3(), gbc_panel);
        }
        return this.panel_2;
    }


    private JPanel getPanel_3()
    {
        if (this.panel == null) {
            this.panel = new JPanel();
            // The cast relies on a new JPanel using FlowLayout by default.
            FlowLayout flowLayout = (FlowLayout)this.panel.getLayout();
            flowLayout.setAlignment(FlowLayout.LEFT);
            this.panel.add(this.getLblErrMsg());
        }
        return this.panel;
    }


    public JComboBox<Shift> getComboBox()
    {
        if (this.comboBox == null) {
            this.comboBox = new JComboBox<Shift>();
            // The panel listens to its own combo; selection changes reach setShift and drawNow
            // through actionPerformed.
            this.comboBox.addActionListener(this);
        }
        return this.comboBox;
    }


    private JLabel getLblX()
    {
        if (this.lblX == null) {
            this.lblX = new JLabel("x");
        }
        return this.lblX;
    }


    public JSpinner getSpinner()
    {
        if (this.spinner == null) {
            this.spinner = new JSpinner();
            // Listeners go on the JSpinner itself, which forwards the events of whatever model it
            // holds, so they still fire after the setModel call that follows.
            this.spinner.addKeyListener(this);
            this.spinner.addChangeListener(this);
            // An Integer model starting at 0 with step 1 and no minimum or maximum, so negative
            // fold counts are allowed. The editor's text field gets its key listener only after
            // setModel, because setting the model can replace the default editor.
            this.spinner.setModel(new SpinnerNumberModel(new Integer(0), null,
                null, new Integer(1)));
            ((JSpinner.DefaultEditor)this.spinner.getEditor()).getTextField()
                .addKeyListener(this);
        }
        return this.spinner;
    }


    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The combo and the Set button are the only action sources registered on this listener, so
        // other sources fall through.
        if (event.getSource() == this.getComboBox()) {
            this.do_comboBox_actionPerformed(event);
        }
        else if (event.getSource() == this.getBtnSet()) {
            this.drawNow();
        }
    }


    protected void do_comboBox_actionPerformed(ActionEvent event)
    {
        // setShift runs first so the newly chosen preset is already in the text field when drawNow
        // parses it.
        this.setShift();
        this.drawNow();
    }


    @Override
    public void stateChanged(ChangeEvent event)
    {
        if (event.getSource() == this.getSpinner()) {
            this.do_spinner_stateChanged(event);
        }
    }


    protected void do_spinner_stateChanged(ChangeEvent event)
    {
        // Every change of the fold count, by arrow or by a committed edit, redraws with the new
        // value.
        this.drawNow();
    }


    @Override
    public void keyPressed(KeyEvent event) {}


    @Override
    public void keyReleased(KeyEvent event)
    {
        // Both sources are checked because key events go to the editor's text field while it has
        // focus, not to the spinner.
        if (event.getSource() == this.getSpinner()
            || event.getSource() == ((JSpinner.DefaultEditor)this.getSpinner()
                .getEditor()).getTextField()) {
            this.do_spinner_keyReleased(event);
        }
    }


    @Override
    public void keyTyped(KeyEvent event) {}


    protected void do_spinner_keyReleased(KeyEvent event)
    {
        // Escape resets the folds to 0 and redraws. setValue fires stateChanged, and with it
        // drawNow, only when the value actually changes. The explicit call makes a redraw happen
        // even when folds were already 0; starting from 2, Escape therefore draws twice.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.spinner.getModel().setValue(0);
            this.drawNow();
        }
    }
}
