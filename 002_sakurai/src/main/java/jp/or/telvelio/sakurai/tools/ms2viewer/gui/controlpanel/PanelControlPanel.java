/*
 * Provides a Swing control panel that shows a sortable result table and collects numeric settings
 * for loading MS data and for selecting fragments. Widgets are built lazily by private getters,
 * all triggered once by the constructor through getPanel, so every widget field is non-null after
 * construction. Values move between the text fields and a ParameterControlPanel through
 * setParametersToPanel and getParametersFromPanel, and button clicks are routed through
 * actionPerformed to a ServiceControlPanel. setService and setParameter must be called before any
 * button is clicked or either transfer method runs, because both fields start null and are
 * dereferenced without checks. Loading a file runs selectFullMsFile, then do_loadData, which reads
 * the fields, calls setData and writes the stored values back.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.DialogMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

/**
 * Acts as its own ActionListener for its four buttons, so one actionPerformed dispatches every
 * click by comparing the event source.
 */
public class PanelControlPanel extends JPanel implements IGuiPanel, ActionListener {

    /**
     * Stored as the concrete ServiceControlPanel because the handlers call its file-selection,
     * data and fragment methods; setService throws ClassCastException for any other IService.
     */
    private ServiceControlPanel service = null;
    /**
     * Shared parameter holder read and written by both transfer methods; it also carries
     * paramMain, which holds the load-related settings.
     */
    private ParameterControlPanel param = null;

    /**
     * Adding getPanel here builds the whole widget tree, which creates every lazily built field
     * that later methods such as setShowHide and do_loadData use directly.
     */
    public PanelControlPanel() {
        setLayout(new BorderLayout(0, 0));

        add(getPanel(), BorderLayout.CENTER);
    }

    @Override
    public void setService(IService service) {
        // The cast makes a wrong implementation fail at wiring time instead of at the first button
        // click.
        this.service = (ServiceControlPanel)service;
    }

    @Override
    public void setParameter(IGuiParameter parameter) {
        this.param = (ParameterControlPanel)parameter;
    }

    @Override
    public void setParametersToPanel() throws Exception {
        // The empty-string concatenation formats the double with Java's default toString, for
        // example 0.05 becomes "0.05" and 100 becomes "100.0". Resetting the caret to 0 keeps the
        // start of a long number in view inside the two-column field.
        txtMassMargin.setText("" + param.paramMain.massMargin_findPrecursor);
        txtMassMargin.setCaretPosition(0);
        
        txtLoadCutoff.setText("" + param.paramMain.loadDataCutoff);
        txtLoadCutoff.setCaretPosition(0);
        txtLoadCutoffMs.setText("" + param.paramMain.loadDataCutoffMs2);
        txtLoadCutoffMs.setCaretPosition(0);

        // These fields get no caret reset, so a value longer than the field may show its tail
        // rather than its head.
        txtTargetMass.setText("" + param.targetMass);
        txtTargetMargin.setText("" + param.targetMargin);
        chckbxIsPpm.setSelected(param.isTargetMarginPpm);
        txtTopOrder.setText("" + param.topOrder);
        txtTopRatio.setText("" + param.topRatio);
        txtMsLevel.setText("" + param.targetMsLevel);
        chckbxIsNl.setSelected(param.isTargetMassNeutralLoss);
    }


    @Override
    public void getParametersFromPanel() throws Exception {
        // Fields are parsed one by one straight into param. If a later parse throws
        // NumberFormatException, the earlier assignments have already happened. For example, top
        // order "3.5" makes Integer.parseInt throw after the mass margin, target mass, target
        // margin and ppm flag are stored. Double.parseDouble accepts surrounding whitespace, but
        // Integer.parseInt does not, so " 3" fails only in the integer fields.
        param.paramMain.massMargin_findPrecursor = Double.parseDouble(txtMassMargin.getText());

        param.targetMass = Double.parseDouble(txtTargetMass.getText());
        param.targetMargin = Double.parseDouble(txtTargetMargin.getText());
        param.isTargetMarginPpm = chckbxIsPpm.isSelected();
        // topOrder and targetMsLevel are parsed as integers, so decimal text such as "2.0" is
        // rejected here even though the double fields accept it.
        param.topOrder = Integer.parseInt(txtTopOrder.getText());
        param.topRatio = Double.parseDouble(txtTopRatio.getText());
        param.targetMsLevel = Integer.parseInt(txtMsLevel.getText());
        param.paramMain.loadDataCutoff = Double.parseDouble(txtLoadCutoff.getText());
        param.paramMain.loadDataCutoffMs2 = Double.parseDouble(txtLoadCutoffMs.getText());
        param.isTargetMassNeutralLoss = chckbxIsNl.isSelected();

    }

    private JPanel panel;
    /**
     * BorderLayout gives NORTH and SOUTH their preferred heights and lets CENTER, which holds the
     * table, take all remaining space when the window is resized.
     */
    private JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            panel.setLayout(new BorderLayout(0, 0));
            panel.add(getPanel_1(), BorderLayout.NORTH);
            panel.add(getPanel_2(), BorderLayout.SOUTH);
            panel.add(getPanel_8(), BorderLayout.CENTER);
        }
        return panel;
    }

    private TableControlPanel scrollTable;

    /**
     * Public so other code can reach the table; it is created once here and sorting is enabled at
     * creation.
     */
    public TableControlPanel getScrollTable() {
        if (scrollTable == null) {
            scrollTable = new TableControlPanel();
            scrollTable.setSortable(true);
        }
        return scrollTable;
    }

    private JPanel panel_1;
    private JLabel lblFullMsFile;
    private JButton btnSelectFullMs;
    private JTextField txtFileFullMs;
    private JButton btnSetData;
    private JPanel panel_2;
    private JPanel panel_3;
    private JLabel lblMassMargin;
    private JTextField txtMassMargin;
    private JPanel panel_8;
    private JPanel panel_5;
    private JLabel lblSelectFragment;
    private JLabel lblTargetMass;
    private JTextField txtTargetMass;
    private JLabel lblTargetMargin;
    private JTextField txtTargetMargin;
    private JCheckBox chckbxIsPpm;
    private JLabel lblTopOrder;
    private JTextField txtTopOrder;
    private JLabel lblTopRatio;
    private JTextField txtTopRatio;
    private JLabel lblMsLevel;
    private JTextField txtMsLevel;
    private JButton btnDoSelectFragment;
    private JButton btnResetSelectFragment;
    private JPanel panel_4;
    private JLabel lblCutoff;
    private JTextField txtLoadCutoff;
    private JCheckBox chckbxIsNl;
    private JLabel lblMs;
    private JTextField txtLoadCutoffMs;

    /**
     * One stretching column with two used rows: row 0 holds the file row from panel_5, and row 1
     * holds the margin, cutoff and recalc row from panel_3. BOTH fill makes each sub-panel span
     * the full width.
     */
    private JPanel getPanel_1() {
        if (panel_1 == null) {
            panel_1 = new JPanel();
            GridBagLayout gbl_panel_1 = new GridBagLayout();
            gbl_panel_1.columnWidths = new int[]{69, 0};
            gbl_panel_1.rowHeights = new int[]{16, 0, 0, 0, 0};
            gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
            gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 1.0, 1.0, Double.MIN_VALUE};
            panel_1.setLayout(gbl_panel_1);
            GridBagConstraints gbc_panel_5 = new GridBagConstraints();
            gbc_panel_5.insets = new Insets(0, 0, 5, 0);
            gbc_panel_5.fill = GridBagConstraints.BOTH;
            gbc_panel_5.gridx = 0;
            gbc_panel_5.gridy = 0;
            panel_1.add(getPanel_5(), gbc_panel_5);
            GridBagConstraints gbc_panel_3 = new GridBagConstraints();
            gbc_panel_3.insets = new Insets(0, 0, 5, 0);
            gbc_panel_3.fill = GridBagConstraints.BOTH;
            gbc_panel_3.gridx = 0;
            gbc_panel_3.gridy = 1;
            panel_1.add(getPanel_3(), gbc_panel_3);
        }
        return panel_1;
    }
    private JLabel getLblFullMsFile() {
        if (lblFullMsFile == null) {
            lblFullMsFile = new JLabel("File: ");
        }
        return lblFullMsFile;
    }
    /**
     * The button shows only a folder icon loaded from the classpath. Its click opens the
     * file-selection path through actionPerformed.
     */
    private JButton getBtnSelectFullMs() {
        if (btnSelectFullMs == null) {
            btnSelectFullMs = new JButton("");
            btnSelectFullMs.addActionListener(this);
            btnSelectFullMs.setIcon(new ImageIcon(PanelControlPanel.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/glyphicons_144_folder_open.png")));
        }
        return btnSelectFullMs;
    }
    /**
     * Public because the field itself is passed to service.selectFullMsFile, which receives it
     * directly rather than a string.
     */
    public JTextField getTxtFileFullMs() {
        if (txtFileFullMs == null) {
            txtFileFullMs = new JTextField();
            txtFileFullMs.setColumns(10);
        }
        return txtFileFullMs;
    }
    /**
     * The "recalc." button re-reads every field and reruns setData through
     * do_btnSetData_actionPerformed.
     */
    private JButton getBtnSetData() {
        if (btnSetData == null) {
            btnSetData = new JButton("recalc.");
            btnSetData.addActionListener(this);
            btnSetData.setIcon(new ImageIcon(PanelControlPanel.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/glyphicons_081_refresh.png")));
        }
        return btnSetData;
    }
    /**
     * BorderLayout.SOUTH stretches the width, so only the preferred height of 150 takes effect.
     * The grid has a title row spanning all five columns, then three rows of label, field,
     * checkbox and label, field. Columns 1 and 4 carry weight 1.0, so the two text-field columns
     * share any extra width.
     */
    private JPanel getPanel_2() {
        if (panel_2 == null) {
            panel_2 = new JPanel();
            panel_2.setPreferredSize(new Dimension(10, 150));
            GridBagLayout gbl_panel_2 = new GridBagLayout();
            gbl_panel_2.columnWidths = new int[]{60, 10, 0, 0, 0, 0};
            gbl_panel_2.rowHeights = new int[]{0, 0, 0, 0, 0};
            gbl_panel_2.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
            gbl_panel_2.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            panel_2.setLayout(gbl_panel_2);
            GridBagConstraints gbc_panel_4 = new GridBagConstraints();
            gbc_panel_4.anchor = GridBagConstraints.WEST;
            gbc_panel_4.gridwidth = 5;
            gbc_panel_4.insets = new Insets(0, 0, 5, 0);
            gbc_panel_4.fill = GridBagConstraints.VERTICAL;
            gbc_panel_4.gridx = 0;
            gbc_panel_4.gridy = 0;
            panel_2.add(getPanel_4(), gbc_panel_4);
            GridBagConstraints gbc_lblTargetMass = new GridBagConstraints();
            gbc_lblTargetMass.anchor = GridBagConstraints.EAST;
            gbc_lblTargetMass.insets = new Insets(0, 0, 5, 5);
            gbc_lblTargetMass.gridx = 0;
            gbc_lblTargetMass.gridy = 1;
            panel_2.add(getLblTargetMass(), gbc_lblTargetMass);
            GridBagConstraints gbc_txtTargetMass = new GridBagConstraints();
            gbc_txtTargetMass.insets = new Insets(0, 0, 5, 5);
            gbc_txtTargetMass.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtTargetMass.gridx = 1;
            gbc_txtTargetMass.gridy = 1;
            panel_2.add(getTxtTargetMass(), gbc_txtTargetMass);
            GridBagConstraints gbc_chckbxIsNl = new GridBagConstraints();
            gbc_chckbxIsNl.anchor = GridBagConstraints.WEST;
            gbc_chckbxIsNl.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxIsNl.gridx = 2;
            gbc_chckbxIsNl.gridy = 1;
            panel_2.add(getChckbxIsNl(), gbc_chckbxIsNl);
            GridBagConstraints gbc_lblTopOrder = new GridBagConstraints();
            gbc_lblTopOrder.anchor = GridBagConstraints.EAST;
            gbc_lblTopOrder.insets = new Insets(0, 0, 5, 5);
            gbc_lblTopOrder.gridx = 3;
            gbc_lblTopOrder.gridy = 1;
            panel_2.add(getLblTopOrder(), gbc_lblTopOrder);
            GridBagConstraints gbc_txtTopOrder = new GridBagConstraints();
            gbc_txtTopOrder.insets = new Insets(0, 0, 5, 0);
            gbc_txtTopOrder.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtTopOrder.gridx = 4;
            gbc_txtTopOrder.gridy = 1;
            panel_2.add(getTxtTopOrder(), gbc_txtTopOrder);
            GridBagConstraints gbc_lblTargetMargin = new GridBagConstraints();
            gbc_lblTargetMargin.anchor = GridBagConstraints.EAST;
            gbc_lblTargetMargin.insets = new Insets(0, 0, 5, 5);
            gbc_lblTargetMargin.gridx = 0;
            gbc_lblTargetMargin.gridy = 2;
            panel_2.add(getLblTargetMargin(), gbc_lblTargetMargin);
            GridBagConstraints gbc_txtTargetMargin = new GridBagConstraints();
            gbc_txtTargetMargin.insets = new Insets(0, 0, 5, 5);
            gbc_txtTargetMargin.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtTargetMargin.gridx = 1;
            gbc_txtTargetMargin.gridy = 2;
            panel_2.add(getTxtTargetMargin(), gbc_txtTargetMargin);
            GridBagConstraints gbc_chckbxIsPpm = new GridBagConstraints();
            gbc_chckbxIsPpm.anchor = GridBagConstraints.WEST;
            gbc_chckbxIsPpm.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxIsPpm.gridx = 2;
            gbc_chckbxIsPpm.gridy = 2;
            panel_2.add(getChckbxIsPpm(), gbc_chckbxIsPpm);
            GridBagConstraints gbc_lblTopRatio = new GridBagConstraints();
            gbc_lblTopRatio.insets = new Insets(0, 0, 5, 5);
            gbc_lblTopRatio.anchor = GridBagConstraints.EAST;
            gbc_lblTopRatio.gridx = 3;
            gbc_lblTopRatio.gridy = 2;
            panel_2.add(getLblTopRatio(), gbc_lblTopRatio);
            GridBagConstraints gbc_txtTopRatio = new GridBagConstraints();
            gbc_txtTopRatio.insets = new Insets(0, 0, 5, 0);
            gbc_txtTopRatio.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtTopRatio.gridx = 4;
            gbc_txtTopRatio.gridy = 2;
            panel_2.add(getTxtTopRatio(), gbc_txtTopRatio);
            GridBagConstraints gbc_lblMsLevel = new GridBagConstraints();
            gbc_lblMsLevel.anchor = GridBagConstraints.EAST;
            gbc_lblMsLevel.insets = new Insets(0, 0, 0, 5);
            gbc_lblMsLevel.gridx = 0;
            gbc_lblMsLevel.gridy = 3;
            panel_2.add(getLblMsLevel(), gbc_lblMsLevel);
            GridBagConstraints gbc_txtMsLevel = new GridBagConstraints();
            gbc_txtMsLevel.insets = new Insets(0, 0, 0, 5);
            gbc_txtMsLevel.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMsLevel.gridx = 1;
            gbc_txtMsLevel.gridy = 3;
            panel_2.add(getTxtMsLevel(), gbc_txtMsLevel);
            // The Select button spans columns 2 and 3 of the last row, and Reset takes column 4.
            GridBagConstraints gbc_btnDoSelectFragment = new GridBagConstraints();
            gbc_btnDoSelectFragment.gridwidth = 2;
            gbc_btnDoSelectFragment.insets = new Insets(0, 0, 0, 5);
            gbc_btnDoSelectFragment.gridx = 2;
            gbc_btnDoSelectFragment.gridy = 3;
            panel_2.add(getBtnDoSelectFragment(), gbc_btnDoSelectFragment);
            GridBagConstraints gbc_btnResetSelectFragment = new GridBagConstraints();
            gbc_btnResetSelectFragment.gridx = 4;
            gbc_btnResetSelectFragment.gridy = 3;
            panel_2.add(getBtnResetSelectFragment(), gbc_btnResetSelectFragment);
        }
        return panel_2;
    }
    /**
     * The panel forms one row of seven columns: margin label and field, cutoff 1 label and field,
     * the 2~ cutoff label and field, then the recalc button. Only the three field columns have
     * weight 1.0, so extra width is split among the text fields.
     */
    private JPanel getPanel_3() {
        if (panel_3 == null) {
            panel_3 = new JPanel();
            GridBagLayout gbl_panel_3 = new GridBagLayout();
            gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
            gbl_panel_3.rowHeights = new int[]{0, 0};
            gbl_panel_3.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
            gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            panel_3.setLayout(gbl_panel_3);
            GridBagConstraints gbc_lblMassMargin = new GridBagConstraints();
            gbc_lblMassMargin.insets = new Insets(0, 0, 0, 5);
            gbc_lblMassMargin.anchor = GridBagConstraints.EAST;
            gbc_lblMassMargin.gridx = 0;
            gbc_lblMassMargin.gridy = 0;
            panel_3.add(getLblMassMargin(), gbc_lblMassMargin);
            GridBagConstraints gbc_txtMassMargin = new GridBagConstraints();
            gbc_txtMassMargin.insets = new Insets(0, 0, 0, 5);
            gbc_txtMassMargin.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtMassMargin.gridx = 1;
            gbc_txtMassMargin.gridy = 0;
            panel_3.add(getTxtMassMargin(), gbc_txtMassMargin);
            GridBagConstraints gbc_lblCutoff = new GridBagConstraints();
            gbc_lblCutoff.anchor = GridBagConstraints.EAST;
            gbc_lblCutoff.insets = new Insets(0, 0, 0, 5);
            gbc_lblCutoff.gridx = 2;
            gbc_lblCutoff.gridy = 0;
            panel_3.add(getLblCutoff(), gbc_lblCutoff);
            GridBagConstraints gbc_txtLoadCutoff = new GridBagConstraints();
            gbc_txtLoadCutoff.insets = new Insets(0, 0, 0, 5);
            gbc_txtLoadCutoff.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLoadCutoff.gridx = 3;
            gbc_txtLoadCutoff.gridy = 0;
            panel_3.add(getTxtLoadCutoff(), gbc_txtLoadCutoff);
            GridBagConstraints gbc_lblMs = new GridBagConstraints();
            gbc_lblMs.anchor = GridBagConstraints.EAST;
            gbc_lblMs.insets = new Insets(0, 0, 0, 5);
            gbc_lblMs.gridx = 4;
            gbc_lblMs.gridy = 0;
            panel_3.add(getLblMs(), gbc_lblMs);
            GridBagConstraints gbc_txtLoadCutoffMs = new GridBagConstraints();
            gbc_txtLoadCutoffMs.insets = new Insets(0, 0, 0, 5);
            gbc_txtLoadCutoffMs.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLoadCutoffMs.gridx = 5;
            gbc_txtLoadCutoffMs.gridy = 0;
            panel_3.add(getTxtLoadCutoffMs(), gbc_txtLoadCutoffMs);
            GridBagConstraints gbc_btnSetData = new GridBagConstraints();
            gbc_btnSetData.anchor = GridBagConstraints.WEST;
            gbc_btnSetData.gridx = 6;
            gbc_btnSetData.gridy = 0;
            panel_3.add(getBtnSetData(), gbc_btnSetData);
        }
        return panel_3;
    }
    private JLabel getLblMassMargin() {
        if (lblMassMargin == null) {
            lblMassMargin = new JLabel("margin : ");
        }
        return lblMassMargin;
    }
    /**
     * "0.05" is the starting value that getParametersFromPanel reads if setParametersToPanel has
     * not run yet. setColumns(2) sets only the preferred width and does not limit the input.
     */
    private JTextField getTxtMassMargin() {
        if (txtMassMargin == null) {
            txtMassMargin = new JTextField();
            txtMassMargin.setText("0.05");
            txtMassMargin.setColumns(2);
        }
        return txtMassMargin;
    }
    /**
     * The wrapper places the table at CENTER so it fills the middle region of getPanel.
     */
    private JPanel getPanel_8() {
        if (panel_8 == null) {
            panel_8 = new JPanel();
            panel_8.setLayout(new BorderLayout(0, 0));
            panel_8.add(getScrollTable(), BorderLayout.CENTER);
        }
        return panel_8;
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == getBtnResetSelectFragment()) {
            do_btnResetSelectFragment_actionPerformed(event);
        }
        if (event.getSource() == getBtnDoSelectFragment()) {
            do_btnDoSelectFragment_actionPerformed(event);
        }
        if (event.getSource() == getBtnSetData()) {
            do_btnSetData_actionPerformed(event);
        }
        if (event.getSource() == getBtnSelectFullMs()) {
            do_btnSelectFullMs_actionPerformed(event);
        }
    }

    /**
     * After the service handles selection using the path field, loading starts immediately.
     * do_loadData skips the work when param.allMsFile is still null after selection.
     */
    public void do_btnSelectFullMs_actionPerformed(ActionEvent event) {
        service.selectFullMsFile(txtFileFullMs);
        do_loadData();
    }

    /**
     * When param.allMsFile is null nothing happens at all. Otherwise both load buttons are
     * disabled, the recalculation runs on the calling thread, and the buttons are re-enabled only
     * after it returns. The event argument is null because do_btnSetData_actionPerformed never
     * reads it.
     */
    public void do_loadData() {
        if (param.allMsFile != null) {
            btnSelectFullMs.setEnabled(false);
            btnSetData.setEnabled(false);
            do_btnSetData_actionPerformed(null);
            btnSelectFullMs.setEnabled(true);
            btnSetData.setEnabled(true);
        }
    }

    /**
     * The order is read, compute, write back. A parse failure shows the invalid-input message and
     * returns before setData, so no recalculation runs on bad input. Writing back afterwards makes
     * the fields show the stored values in normalized form. For example, a target mass typed as
     * "100" reappears as "100.0" because it was parsed to a double, while top order "3" stays "3".
     */
    protected void do_btnSetData_actionPerformed(ActionEvent event) {
        try {
            getParametersFromPanel();
        }catch(Exception e) {
            DialogMain.messageInvalidInput();
            return;
        }
        service.setData();
        try {
            setParametersToPanel();
        }catch(Exception e) {
            // A failure while writing back shows the same message but does not undo setData, which
            // has already run.
            DialogMain.messageInvalidInput();
        }
    }
    /**
     * The file row holds a fixed label, a path field in the only weighted column so it absorbs
     * extra width, and the folder button at its preferred size on the right.
     */
    private JPanel getPanel_5() {
        if (panel_5 == null) {
            panel_5 = new JPanel();
            GridBagLayout gbl_panel_5 = new GridBagLayout();
            gbl_panel_5.columnWidths = new int[]{26, 0, 0, 0};
            gbl_panel_5.rowHeights = new int[]{16, 0};
            gbl_panel_5.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
            gbl_panel_5.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            panel_5.setLayout(gbl_panel_5);
            GridBagConstraints gbc_lblFullMsFile = new GridBagConstraints();
            gbc_lblFullMsFile.insets = new Insets(0, 0, 0, 5);
            gbc_lblFullMsFile.anchor = GridBagConstraints.WEST;
            gbc_lblFullMsFile.gridx = 0;
            gbc_lblFullMsFile.gridy = 0;
            panel_5.add(getLblFullMsFile(), gbc_lblFullMsFile);
            GridBagConstraints gbc_txtFileFullMs = new GridBagConstraints();
            gbc_txtFileFullMs.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtFileFullMs.insets = new Insets(0, 0, 0, 5);
            gbc_txtFileFullMs.gridx = 1;
            gbc_txtFileFullMs.gridy = 0;
            panel_5.add(getTxtFileFullMs(), gbc_txtFileFullMs);
            GridBagConstraints gbc_btnSelectFullMs = new GridBagConstraints();
            gbc_btnSelectFullMs.gridx = 2;
            gbc_btnSelectFullMs.gridy = 0;
            panel_5.add(getBtnSelectFullMs(), gbc_btnSelectFullMs);
        }
        return panel_5;
    }
    /**
     * Heading for the fragment-selection block; it is placed inside panel_4, not directly in the
     * grid.
     */
    private JLabel getLblSelectFragment() {
        if (lblSelectFragment == null) {
            lblSelectFragment = new JLabel("Select Fragment");
        }
        return lblSelectFragment;
    }
    private JLabel getLblTargetMass() {
        if (lblTargetMass == null) {
            lblTargetMass = new JLabel("mass");
        }
        return lblTargetMass;
    }
    /**
     * The defaults in this and the following fields are mass 100, margin 5 with ppm checked, top
     * order 3, top ratio 0.5 and MS level 2. They reach param only when a button handler calls
     * getParametersFromPanel.
     */
    private JTextField getTxtTargetMass() {
        if (txtTargetMass == null) {
            txtTargetMass = new JTextField();
            txtTargetMass.setText("100");
            txtTargetMass.setColumns(2);
        }
        return txtTargetMass;
    }
    private JLabel getLblTargetMargin() {
        if (lblTargetMargin == null) {
            lblTargetMargin = new JLabel("margin");
        }
        return lblTargetMargin;
    }
    private JTextField getTxtTargetMargin() {
        if (txtTargetMargin == null) {
            txtTargetMargin = new JTextField();
            txtTargetMargin.setText("5");
            txtTargetMargin.setColumns(2);
        }
        return txtTargetMargin;
    }
    private JCheckBox getChckbxIsPpm() {
        if (chckbxIsPpm == null) {
            chckbxIsPpm = new JCheckBox("is ppm");
            chckbxIsPpm.setSelected(true);
        }
        return chckbxIsPpm;
    }
    private JLabel getLblTopOrder() {
        if (lblTopOrder == null) {
            lblTopOrder = new JLabel("top order");
        }
        return lblTopOrder;
    }
    private JTextField getTxtTopOrder() {
        if (txtTopOrder == null) {
            txtTopOrder = new JTextField();
            txtTopOrder.setText("3");
            txtTopOrder.setColumns(2);
        }
        return txtTopOrder;
    }
    private JLabel getLblTopRatio() {
        if (lblTopRatio == null) {
            lblTopRatio = new JLabel("top ratio");
        }
        return lblTopRatio;
    }
    private JTextField getTxtTopRatio() {
        if (txtTopRatio == null) {
            txtTopRatio = new JTextField();
            txtTopRatio.setText("0.5");
            txtTopRatio.setColumns(2);
        }
        return txtTopRatio;
    }
    private JLabel getLblMsLevel() {
        if (lblMsLevel == null) {
            lblMsLevel = new JLabel("MS level");
        }
        return lblMsLevel;
    }
    private JTextField getTxtMsLevel() {
        if (txtMsLevel == null) {
            txtMsLevel = new JTextField();
            txtMsLevel.setText("2");
            txtMsLevel.setColumns(2);
        }
        return txtMsLevel;
    }
    private JButton getBtnDoSelectFragment() {
        if (btnDoSelectFragment == null) {
            btnDoSelectFragment = new JButton("Select");
            btnDoSelectFragment.addActionListener(this);
        }
        return btnDoSelectFragment;
    }
    private JButton getBtnResetSelectFragment() {
        if (btnResetSelectFragment == null) {
            btnResetSelectFragment = new JButton("Reset");
            btnResetSelectFragment.addActionListener(this);
        }
        return btnResetSelectFragment;
    }

    /**
     * On bad input a message is shown and the selection does not run.
     */
    protected void do_btnDoSelectFragment_actionPerformed(ActionEvent event) {
        // Unlike the recalc path, this also prints the stack trace. It never calls
        // setParametersToPanel afterwards, so the fields keep the text exactly as the user typed
        // it.
        try {
            getParametersFromPanel();
        }catch(Exception e) {
            e.printStackTrace();
            DialogMain.messageInvalidInput();
            return;
        }
        service.doSelectFragment();
    }
    protected void do_btnResetSelectFragment_actionPerformed(ActionEvent event) {
        // Reset reads no fields, so it works even while the inputs hold unparsable text.
        service.resetSelectFragment();
    }

    /**
     * The panel keeps its default FlowLayout. In panel_2 the WEST anchor with only vertical fill
     * keeps it at its preferred width on the left of the title row.
     */
    private JPanel getPanel_4() {
        if (panel_4 == null) {
            panel_4 = new JPanel();
            panel_4.add(getLblSelectFragment());
        }
        return panel_4;
    }
    /**
     * Per their tooltips, the first cutoff is an absolute value applied when loading MS1 data. The
     * "2~" cutoff is a ratio to the base peak intensity for MS2 and higher levels. Both are stored
     * in paramMain.
     */
    private JLabel getLblCutoff() {
        if (lblCutoff == null) {
            lblCutoff = new JLabel("Cutoff 1: ");
            lblCutoff.setToolTipText("Cut off value to load MS1 data (absolute value)");
        }
        return lblCutoff;
    }
    private JTextField getTxtLoadCutoff() {
        if (txtLoadCutoff == null) {
            txtLoadCutoff = new JTextField();
            txtLoadCutoff.setToolTipText("Cut off value to load MS1 data (absolute value)");
            txtLoadCutoff.setText("0");
            txtLoadCutoff.setColumns(2);
        }
        return txtLoadCutoff;
    }
    /**
     * Unchecked by default. Its state is copied to isTargetMassNeutralLoss on every read of the
     * panel.
     */
    private JCheckBox getChckbxIsNl() {
        if (chckbxIsNl == null) {
            chckbxIsNl = new JCheckBox("is NL");
        }
        return chckbxIsNl;
    }
    private JLabel getLblMs() {
        if (lblMs == null) {
            lblMs = new JLabel("2~:");
            lblMs.setToolTipText("Cut off value for MS2- (ratio to base peak intensity)");
        }
        return lblMs;
    }
    private JTextField getTxtLoadCutoffMs() {
        if (txtLoadCutoffMs == null) {
            txtLoadCutoffMs = new JTextField();
            txtLoadCutoffMs.setToolTipText("Cut off value for MS2- (ratio to base peak intensity)");
            txtLoadCutoffMs.setText("0.05");
            txtLoadCutoffMs.setColumns(2);
        }
        return txtLoadCutoffMs;
    }

    /**
     * Toggles the folder button, the margin and both cutoff controls, and the recalc button. The
     * path label and path field stay visible. GridBagLayout skips invisible components, so the
     * rows close up around what remains. The method uses the fields directly and relies on the
     * constructor having built them.
     */
    public void setShowHide(boolean visible) {
        btnSelectFullMs.setVisible(visible);
        lblMassMargin.setVisible(visible);
        txtMassMargin.setVisible(visible);
        lblCutoff.setVisible(visible);
        txtLoadCutoff.setVisible(visible);
        lblMs.setVisible(visible);
        txtLoadCutoffMs.setVisible(visible);
        btnSetData.setVisible(visible);
    }
}
