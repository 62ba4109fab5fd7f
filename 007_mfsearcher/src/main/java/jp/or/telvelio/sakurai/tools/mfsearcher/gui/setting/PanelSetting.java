/*
 * Shows and edits the search settings held in a ParamMFSearcher: lower and upper atom count bounds
 * for C, N, S, P and one user-named atom X1, switches for each bound row, a 13C/12C ratio filter
 * with a base value and a margin, and a flavonoid viewer option. setParameter and setService must
 * be called before setParametersToPanel or before any user event, because both paths use param and
 * service directly. setParametersToPanel copies param into the widgets. A checkbox click, or a key
 * release in a text field that passes the key filter, runs settingChanged. settingChanged
 * validates every field with testInputValues, writes the values back into the same param object
 * through getParametersFromPanel, and only then calls service.settingChanged. Widgets are created
 * lazily by their getters, so each getter returns one fixed instance, and the event dispatchers
 * compare sources against it by identity.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.setting;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.ManagerMFSearcher;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ParamMFSearcher;

/**
 * Settingダイアログに表示されるSettingパネルを表すクラスです。
 * 
 */
public class PanelSetting extends JPanel implements ActionListener,
        KeyListener {

    /**
     * Owner that is told when the panel holds valid settings; this class calls only its
     * settingChanged, and only after a successful read of every field.
     */
    private ServiceSetting service = null;

    /**
     * Shared settings object, not a copy: setParametersToPanel reads from it, and
     * getParametersFromPanel overwrites it field by field, so the caller sees edits in the
     * instance it passed.
     */
    private ParamMFSearcher param = null;

    /**
     * Main grid, built once by getPanel and placed in the center of this panel.
     */
    private JPanel panel;

    private JCheckBox chckbxPForOnly;

    private JLabel lblRestrictionByAtom;

    /**
     * Lower bound field for the C row; each bound row pairs a Low field, a "<=" label, a Num
     * checkbox, a second "<=" label and a High field across one grid row.
     */
    private JTextField txtLowC;

    private JTextField txtLowN;

    private JTextField txtLowS;

    private JTextField txtLowP;

    private JLabel label;

    private JLabel label_1;

    private JLabel label_2;

    private JLabel label_3;

    /**
     * Its selected state maps to param.restrictAtomNumC; the N, S, P and X checkboxes map the same
     * way to their restrictAtomNum fields.
     */
    private JCheckBox chckbxNumC;

    private JCheckBox chckbxNumN;

    private JCheckBox chckbxNumS;

    private JCheckBox chckbxNumP;

    private JLabel label_4;

    private JLabel label_5;

    private JLabel label_6;

    private JLabel label_7;

    private JTextField txtHighC;

    private JTextField txtHighN;

    private JTextField txtHighS;

    private JTextField txtHighP;

    private JLabel lblBlanksAre;

    /**
     * Lower bound for the fifth row, whose element is whatever symbol is typed into txtAtomX.
     */
    private JTextField txtLowX;

    private JLabel label_8;

    private JCheckBox chckbxNumX;

    /**
     * Free-text element symbol for the X1 row; it is accepted only if calcMF.getAtomWeight does
     * not return -1 for it, or if it is empty.
     */
    private JTextField txtAtomX;

    private JLabel label_9;

    private JTextField txtHighX;

    /**
     * Maps to param.isEnabledRatio13c; it sits in the nested panel_1, not directly in the main
     * grid.
     */
    private JCheckBox chckbxShowOnly13C;

    /**
     * Nested one-row grid that lays out the 13C controls as one line: checkbox, base field, "+-",
     * margin field, "%".
     */
    private JPanel panel_1;

    /**
     * Margin shown before the "%" label, parsed as a double into param.marginRatio13c.
     */
    private JTextField txtC13Margin;

    private JLabel label_10;

    private JLabel lblFlavonoidViewerOption;

    private JCheckBox chckbxShowOnlyAglycon;

    private JCheckBox chckbxApplyOnlyExmass;

    private JLabel lblRatio13C;

    /**
     * Label of six spaces that gives grid column 0 its width, which produces the indent of the
     * rows under each heading.
     */
    private JLabel lblSpace;

    /**
     * Base value of the 13C/12C ratio, parsed as a double into param.queryRatio13c.
     */
    private JTextField txtC13Base;

    private JLabel lblTo;

    /**
     * コンストラクタ
     */
    public PanelSetting() {

        // With BorderLayout and the CENTER slot, the grid panel takes all the space the dialog
        // gives this panel.
        setLayout(new BorderLayout(0, 0));

        // getPanel creates every widget and registers this panel as their listener. After
        // construction the fields still show placeholder text such as "low C", which does not
        // parse, so testInputValues fails until setParametersToPanel has filled in real values.
        add(getPanel(), BorderLayout.CENTER);

    }

    /**
     * 親サービスをセットします。
     * 
     * @param service
     *            セットするサービス
     */
    public void setService(ServiceSetting service) {

        // Must be set before the user can click or type with valid inputs, since settingChanged
        // calls service.settingChanged on this reference.
        this.service = service;

    }

    /**
     * 設定値を表すオブジェクトをセットします。
     * @param param 設定値オブジェクト
     */
    public void setParameter(ParamMFSearcher param) {
        // Stored as the same reference, so later reads and writes through the panel act on the
        // caller's object.
        this.param = param;
    }


    /**
     * 設定が変化した際のサービス側での処理を行います。 まずパネルの入力値を読み込み、
     * 正しく読み込めた場合はサービス側にその旨を伝えます。
     * 
     */
    private void settingChanged() {

        // 入力値を読み込めるかチェック
        if (getParametersFromPanel()) {
            // 読み込めた場合サービスに関連処理をさせる
            service.settingChanged();
        }
    }
    

    /**
     * 設定値をPanelにセットします。
     * 
     */
    public void setParametersToPanel() {
        // The manager singleton supplies calcMF. Its getAtomWeight returns -1 for a symbol it does
        // not know, and that result is the test used here and in the two reading methods.
        ManagerMFSearcher manager = ManagerMFSearcher.getInstance();

        // JCheckBox.setSelected fires no ActionEvent and JTextField.setText fires no key event, so
        // filling the panel does not call settingChanged or notify the service.
        chckbxApplyOnlyExmass.setSelected(param.applyAtomRestrictionOnlyForExmass);
        chckbxPForOnly.setSelected(param.isOnlyPhosphate);
        chckbxNumC.setSelected(param.restrictAtomNumC);
        chckbxNumN.setSelected(param.restrictAtomNumN);
        chckbxNumS.setSelected(param.restrictAtomNumS);
        chckbxNumP.setSelected(param.restrictAtomNumP);
        chckbxNumX.setSelected(param.restrictAtomNumX1);

        // An unknown X1 symbol is cleared in param itself, not only in the field, so this display
        // method can change the settings it shows. For example, a stored symbol that getAtomWeight
        // rejects becomes "" and the field shows empty.
        if (manager.calcMF.getAtomWeight(param.labelAtomX1) == -1) {
            param.labelAtomX1 = "";
        }
        txtAtomX.setText(param.labelAtomX1);
        // String concatenation gives plain decimal text, such as 0 or 25, which Integer.parseInt
        // in testInputValues reads back unchanged. A round trip without edits therefore passes
        // validation.
        txtLowC.setText("" + param.minAtomNumC);
        txtLowN.setText("" + param.minAtomNumN);
        txtLowS.setText("" + param.minAtomNumS);
        txtLowP.setText("" + param.minAtomNumP);
        txtLowX.setText("" + param.minAtomNumX1);
        txtHighC.setText("" + param.maxAtomNumC);
        txtHighN.setText("" + param.maxAtomNumN);
        txtHighS.setText("" + param.maxAtomNumS);
        txtHighP.setText("" + param.maxAtomNumP);
        txtHighX.setText("" + param.maxAtomNumX1);

        chckbxShowOnly13C.setSelected(param.isEnabledRatio13c);
        // Doubles render through Double.toString, for example 1.1, or 1.0E-4 for very small
        // values; Double.parseDouble accepts both forms when the panel is read back.
        txtC13Base.setText("" + param.queryRatio13c);
        // Moving the caret to the start keeps the leading digits visible when the text is longer
        // than the four-column field.
        txtC13Base.setCaretPosition(0);
        txtC13Margin.setText("" + param.marginRatio13c);
        txtC13Margin.setCaretPosition(0);

        chckbxShowOnlyAglycon.setSelected(param.showOnlyAglyconForFlavonoidViewer);
    }

    /**
     * パネルから設定値を読み込みます。
     * 
     * @return 入力値が正しく読み込まれた場合true
     */
    public boolean getParametersFromPanel() {

        // ret is never changed below, so once validation passes the method always returns true.
        boolean ret = true;

        // 設定値をテスト
        if (!testInputValues()) {
            // Returning before any assignment leaves param untouched when any field is bad. One
            // call therefore never leaves param half updated.
            return false;
        }

        ManagerMFSearcher manager = ManagerMFSearcher.getInstance();

        param.applyAtomRestrictionOnlyForExmass = chckbxApplyOnlyExmass.isSelected();
        param.isOnlyPhosphate = chckbxPForOnly.isSelected();
        param.restrictAtomNumC = chckbxNumC.isSelected();
        param.restrictAtomNumN = chckbxNumN.isSelected();
        param.restrictAtomNumS = chckbxNumS.isSelected();
        param.restrictAtomNumP = chckbxNumP.isSelected();
        param.restrictAtomNumX1 = chckbxNumX.isSelected();
        // Whitespace is trimmed before the lookup and before storing. Combined with the -1 test,
        // param.labelAtomX1 ends up as a symbol calcMF knows or as the empty string.
        param.labelAtomX1 = txtAtomX.getText().trim();
        if (manager.calcMF.getAtomWeight(param.labelAtomX1) == -1) {
            param.labelAtomX1 = "";
        }
        // These parses see the same trimmed text that testInputValues parsed just before, so " 12
        // " becomes 12. No check compares a low bound to its high bound, so a low value above the
        // high one is stored as typed.
        param.minAtomNumC = Integer.parseInt(txtLowC.getText().trim());
        param.minAtomNumN = Integer.parseInt(txtLowN.getText().trim());
        param.minAtomNumS = Integer.parseInt(txtLowS.getText().trim());
        param.minAtomNumP = Integer.parseInt(txtLowP.getText().trim());
        param.minAtomNumX1 = Integer.parseInt(txtLowX.getText().trim());
        param.maxAtomNumC = Integer.parseInt(txtHighC.getText().trim());
        param.maxAtomNumN = Integer.parseInt(txtHighN.getText().trim());
        param.maxAtomNumS = Integer.parseInt(txtHighS.getText().trim());
        param.maxAtomNumP = Integer.parseInt(txtHighP.getText().trim());
        param.maxAtomNumX1 = Integer.parseInt(txtHighX.getText().trim());

        param.isEnabledRatio13c = chckbxShowOnly13C.isSelected();
        // Both ratio values come from text fields that testInputValues has already parsed
        // successfully.
        param.queryRatio13c = Double.parseDouble(txtC13Base.getText().trim());
        param.marginRatio13c = Double.parseDouble(txtC13Margin.getText().trim());

        // This option is stored together with the atom bounds in one pass, so a change to any
        // widget rewrites every field of param.
        param.showOnlyAglyconForFlavonoidViewer = chckbxShowOnlyAglycon.isSelected();

        return ret;
    }

    /**
     * 入力された値が数値など正しい値かチェックします。
     * 
     * @return 正しい場合true
     */
    private boolean testInputValues() {

        // Starts true and becomes false only in the catch; the unknown-symbol case returns early
        // instead.
        boolean ret = true;

        ManagerMFSearcher manager = ManagerMFSearcher.getInstance();

        // Each parse runs only for its exception, and its result is discarded. The first failure
        // jumps to the catch, so "abc" in txtLowN skips the remaining fields and returns false.
        try {
            String atomX = txtAtomX.getText().trim();
            // An empty symbol skips the lookup and is allowed. A non-empty symbol must be known to
            // calcMF.
            if (!atomX.equals("")) {
                // This check runs before any number is parsed, so an unknown symbol fails even
                // when every numeric field is valid.
                if (manager.calcMF.getAtomWeight(atomX) == -1) {
                    return false;
                }
            }
            // An empty field fails, because parseInt("") throws NumberFormatException. A value
            // outside the int range, such as 99999999999, also throws and fails.
            Integer.parseInt(txtLowC.getText().trim());
            Integer.parseInt(txtLowN.getText().trim());
            Integer.parseInt(txtLowS.getText().trim());
            Integer.parseInt(txtLowP.getText().trim());
            Integer.parseInt(txtLowX.getText().trim());
            Integer.parseInt(txtHighC.getText().trim());
            Integer.parseInt(txtHighN.getText().trim());
            Integer.parseInt(txtHighS.getText().trim());
            Integer.parseInt(txtHighP.getText().trim());
            Integer.parseInt(txtHighX.getText().trim());
            // Unlike the integer fields, these accept decimals and exponent forms such as 1.1 or
            // 1.0E-4.
            Double.parseDouble(txtC13Base.getText().trim());
            Double.parseDouble(txtC13Margin.getText().trim());
        } catch (Exception ex) {
            // Catching Exception turns NumberFormatException from the parses, and anything thrown
            // by the getAtomWeight lookup, into a plain false.
            ret = false;
        }

        return ret;
    }

    /**
     * Builds the main grid once and caches it. Columns: 0 indent, 1 low field, 2 "<=", 3 element
     * checkbox, 4 X1 symbol field, 5 "<=", 6 high field, so each bound row reads low <= element <=
     * high. Rows 0 to 12, in order: constraints heading, two option checkboxes, the C, N, S, P and
     * X1 rows, the blanks note, the ratio heading, the 13C line, the flavonoid heading and its
     * checkbox.
     */
    private JPanel getPanel() {
        if (panel == null) {
            panel = new JPanel();
            GridBagLayout gbl_panel = new GridBagLayout();
            // Only columns 1 and 6 get weight 1.0, so extra width goes to the low and high fields
            // while labels and checkboxes keep their preferred width.
            gbl_panel.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
            gbl_panel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
            gbl_panel.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
            // Every row weight is zero, so spare height is not spread over the rows and the block
            // keeps its preferred height.
            gbl_panel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                    Double.MIN_VALUE };
            panel.setLayout(gbl_panel);
            GridBagConstraints gbc_lblRestrictionByAtom = new GridBagConstraints();
            // Headings start at column 0 and span all seven columns, while option rows start at
            // column 1 with a width of 6, which indents them under their heading.
            gbc_lblRestrictionByAtom.anchor = GridBagConstraints.WEST;
            gbc_lblRestrictionByAtom.gridwidth = 7;
            gbc_lblRestrictionByAtom.insets = new Insets(0, 0, 5, 0);
            gbc_lblRestrictionByAtom.gridx = 0;
            gbc_lblRestrictionByAtom.gridy = 0;
            panel.add(getLblRestrictionByAtom(), gbc_lblRestrictionByAtom);
            GridBagConstraints gbc_lblSpace = new GridBagConstraints();
            gbc_lblSpace.insets = new Insets(0, 0, 5, 5);
            gbc_lblSpace.gridx = 0;
            gbc_lblSpace.gridy = 1;
            panel.add(getLblSpace(), gbc_lblSpace);
            GridBagConstraints gbc_chckbxApplyOnlyExmass = new GridBagConstraints();
            gbc_chckbxApplyOnlyExmass.anchor = GridBagConstraints.WEST;
            gbc_chckbxApplyOnlyExmass.gridwidth = 6;
            gbc_chckbxApplyOnlyExmass.insets = new Insets(0, 0, 5, 0);
            gbc_chckbxApplyOnlyExmass.gridx = 1;
            gbc_chckbxApplyOnlyExmass.gridy = 1;
            panel.add(getChckbxApplyOnlyExmass(), gbc_chckbxApplyOnlyExmass);
            GridBagConstraints gbc_chckbxPForOnly = new GridBagConstraints();
            gbc_chckbxPForOnly.gridwidth = 6;
            gbc_chckbxPForOnly.anchor = GridBagConstraints.WEST;
            gbc_chckbxPForOnly.insets = new Insets(0, 0, 5, 0);
            gbc_chckbxPForOnly.gridx = 1;
            gbc_chckbxPForOnly.gridy = 2;
            panel.add(getChckbxPForOnly(), gbc_chckbxPForOnly);
            GridBagConstraints gbc_txtLowC = new GridBagConstraints();
            // Cells to the left of column 6 use a right inset of 5 to space the columns apart;
            // cells that reach column 6 use 0, and a bottom inset of 5 separates the rows.
            gbc_txtLowC.insets = new Insets(0, 0, 5, 5);
            gbc_txtLowC.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLowC.gridx = 1;
            gbc_txtLowC.gridy = 3;
            panel.add(getTxtLowC(), gbc_txtLowC);
            GridBagConstraints gbc_label = new GridBagConstraints();
            gbc_label.anchor = GridBagConstraints.WEST;
            gbc_label.insets = new Insets(0, 0, 5, 5);
            gbc_label.gridx = 2;
            gbc_label.gridy = 3;
            panel.add(getLabel(), gbc_label);
            GridBagConstraints gbc_chckbxNumC = new GridBagConstraints();
            gbc_chckbxNumC.anchor = GridBagConstraints.WEST;
            // The C, N, S and P checkboxes span columns 3 and 4 because their rows have no symbol
            // field. The X1 row uses column 4 for txtAtomX instead.
            gbc_chckbxNumC.gridwidth = 2;
            gbc_chckbxNumC.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxNumC.gridx = 3;
            gbc_chckbxNumC.gridy = 3;
            panel.add(getChckbxNumC(), gbc_chckbxNumC);
            GridBagConstraints gbc_label_4 = new GridBagConstraints();
            gbc_label_4.anchor = GridBagConstraints.WEST;
            gbc_label_4.insets = new Insets(0, 0, 5, 5);
            gbc_label_4.gridx = 5;
            gbc_label_4.gridy = 3;
            panel.add(getLabel_4(), gbc_label_4);
            GridBagConstraints gbc_txtHighC = new GridBagConstraints();
            gbc_txtHighC.insets = new Insets(0, 0, 5, 0);
            gbc_txtHighC.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtHighC.gridx = 6;
            gbc_txtHighC.gridy = 3;
            panel.add(getTxtHighC(), gbc_txtHighC);
            GridBagConstraints gbc_txtLowN = new GridBagConstraints();
            gbc_txtLowN.insets = new Insets(0, 0, 5, 5);
            gbc_txtLowN.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLowN.gridx = 1;
            gbc_txtLowN.gridy = 4;
            panel.add(getTxtLowN(), gbc_txtLowN);
            GridBagConstraints gbc_label_1 = new GridBagConstraints();
            gbc_label_1.anchor = GridBagConstraints.WEST;
            gbc_label_1.insets = new Insets(0, 0, 5, 5);
            gbc_label_1.gridx = 2;
            gbc_label_1.gridy = 4;
            panel.add(getLabel_1(), gbc_label_1);
            GridBagConstraints gbc_chckbxNumN = new GridBagConstraints();
            gbc_chckbxNumN.anchor = GridBagConstraints.WEST;
            gbc_chckbxNumN.gridwidth = 2;
            gbc_chckbxNumN.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxNumN.gridx = 3;
            gbc_chckbxNumN.gridy = 4;
            panel.add(getChckbxNumN(), gbc_chckbxNumN);
            GridBagConstraints gbc_label_5 = new GridBagConstraints();
            gbc_label_5.anchor = GridBagConstraints.WEST;
            gbc_label_5.insets = new Insets(0, 0, 5, 5);
            gbc_label_5.gridx = 5;
            gbc_label_5.gridy = 4;
            panel.add(getLabel_5(), gbc_label_5);
            GridBagConstraints gbc_txtHighN = new GridBagConstraints();
            gbc_txtHighN.insets = new Insets(0, 0, 5, 0);
            gbc_txtHighN.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtHighN.gridx = 6;
            gbc_txtHighN.gridy = 4;
            panel.add(getTxtHighN(), gbc_txtHighN);
            GridBagConstraints gbc_txtLowS = new GridBagConstraints();
            gbc_txtLowS.insets = new Insets(0, 0, 5, 5);
            gbc_txtLowS.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLowS.gridx = 1;
            gbc_txtLowS.gridy = 5;
            panel.add(getTxtLowS(), gbc_txtLowS);
            GridBagConstraints gbc_label_2 = new GridBagConstraints();
            gbc_label_2.anchor = GridBagConstraints.WEST;
            gbc_label_2.insets = new Insets(0, 0, 5, 5);
            gbc_label_2.gridx = 2;
            gbc_label_2.gridy = 5;
            panel.add(getLabel_2(), gbc_label_2);
            GridBagConstraints gbc_chckbxNumS = new GridBagConstraints();
            gbc_chckbxNumS.anchor = GridBagConstraints.WEST;
            gbc_chckbxNumS.gridwidth = 2;
            gbc_chckbxNumS.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxNumS.gridx = 3;
            gbc_chckbxNumS.gridy = 5;
            panel.add(getChckbxNumS(), gbc_chckbxNumS);
            GridBagConstraints gbc_label_6 = new GridBagConstraints();
            gbc_label_6.anchor = GridBagConstraints.WEST;
            gbc_label_6.insets = new Insets(0, 0, 5, 5);
            gbc_label_6.gridx = 5;
            gbc_label_6.gridy = 5;
            panel.add(getLabel_6(), gbc_label_6);
            GridBagConstraints gbc_txtHighS = new GridBagConstraints();
            gbc_txtHighS.insets = new Insets(0, 0, 5, 0);
            gbc_txtHighS.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtHighS.gridx = 6;
            gbc_txtHighS.gridy = 5;
            panel.add(getTxtHighS(), gbc_txtHighS);
            GridBagConstraints gbc_txtLowP = new GridBagConstraints();
            gbc_txtLowP.insets = new Insets(0, 0, 5, 5);
            gbc_txtLowP.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLowP.gridx = 1;
            gbc_txtLowP.gridy = 6;
            panel.add(getTxtLowP(), gbc_txtLowP);
            GridBagConstraints gbc_label_3 = new GridBagConstraints();
            gbc_label_3.anchor = GridBagConstraints.WEST;
            gbc_label_3.insets = new Insets(0, 0, 5, 5);
            gbc_label_3.gridx = 2;
            gbc_label_3.gridy = 6;
            panel.add(getLabel_3(), gbc_label_3);
            GridBagConstraints gbc_chckbxNumP = new GridBagConstraints();
            gbc_chckbxNumP.anchor = GridBagConstraints.WEST;
            gbc_chckbxNumP.gridwidth = 2;
            gbc_chckbxNumP.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxNumP.gridx = 3;
            gbc_chckbxNumP.gridy = 6;
            panel.add(getChckbxNumP(), gbc_chckbxNumP);
            GridBagConstraints gbc_label_7 = new GridBagConstraints();
            gbc_label_7.anchor = GridBagConstraints.WEST;
            gbc_label_7.insets = new Insets(0, 0, 5, 5);
            gbc_label_7.gridx = 5;
            gbc_label_7.gridy = 6;
            panel.add(getLabel_7(), gbc_label_7);
            GridBagConstraints gbc_txtHighP = new GridBagConstraints();
            gbc_txtHighP.insets = new Insets(0, 0, 5, 0);
            gbc_txtHighP.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtHighP.gridx = 6;
            gbc_txtHighP.gridy = 6;
            panel.add(getTxtHighP(), gbc_txtHighP);
            GridBagConstraints gbc_txtLowX = new GridBagConstraints();
            gbc_txtLowX.insets = new Insets(0, 0, 5, 5);
            gbc_txtLowX.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtLowX.gridx = 1;
            gbc_txtLowX.gridy = 7;
            panel.add(getTxtLowX(), gbc_txtLowX);
            GridBagConstraints gbc_label_8 = new GridBagConstraints();
            gbc_label_8.anchor = GridBagConstraints.WEST;
            gbc_label_8.insets = new Insets(0, 0, 5, 5);
            gbc_label_8.gridx = 2;
            gbc_label_8.gridy = 7;
            panel.add(getLabel_8(), gbc_label_8);
            GridBagConstraints gbc_chckbxNumX = new GridBagConstraints();
            gbc_chckbxNumX.anchor = GridBagConstraints.WEST;
            // Width stays 1 here, leaving column 4 free for the editable symbol field.
            gbc_chckbxNumX.insets = new Insets(0, 0, 5, 5);
            gbc_chckbxNumX.gridx = 3;
            gbc_chckbxNumX.gridy = 7;
            panel.add(getChckbxNumX(), gbc_chckbxNumX);
            GridBagConstraints gbc_txtAtomX = new GridBagConstraints();
            gbc_txtAtomX.insets = new Insets(0, 0, 5, 5);
            gbc_txtAtomX.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtAtomX.gridx = 4;
            gbc_txtAtomX.gridy = 7;
            panel.add(getTxtAtomX(), gbc_txtAtomX);
            GridBagConstraints gbc_label_9 = new GridBagConstraints();
            gbc_label_9.anchor = GridBagConstraints.WEST;
            gbc_label_9.insets = new Insets(0, 0, 5, 5);
            gbc_label_9.gridx = 5;
            gbc_label_9.gridy = 7;
            panel.add(getLabel_9(), gbc_label_9);
            GridBagConstraints gbc_txtHighX = new GridBagConstraints();
            gbc_txtHighX.insets = new Insets(0, 0, 5, 0);
            gbc_txtHighX.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtHighX.gridx = 6;
            gbc_txtHighX.gridy = 7;
            panel.add(getTxtHighX(), gbc_txtHighX);
            GridBagConstraints gbc_lblBlanksAre = new GridBagConstraints();
            gbc_lblBlanksAre.anchor = GridBagConstraints.WEST;
            gbc_lblBlanksAre.gridwidth = 6;
            gbc_lblBlanksAre.insets = new Insets(0, 0, 5, 0);
            gbc_lblBlanksAre.gridx = 1;
            gbc_lblBlanksAre.gridy = 8;
            panel.add(getLblBlanksAre(), gbc_lblBlanksAre);
            GridBagConstraints gbc_lblRatio13C = new GridBagConstraints();
            gbc_lblRatio13C.anchor = GridBagConstraints.WEST;
            gbc_lblRatio13C.gridwidth = 7;
            gbc_lblRatio13C.insets = new Insets(0, 0, 5, 0);
            gbc_lblRatio13C.gridx = 0;
            gbc_lblRatio13C.gridy = 9;
            panel.add(getLblRatio13C(), gbc_lblRatio13C);
            GridBagConstraints gbc_panel_1 = new GridBagConstraints();
            gbc_panel_1.insets = new Insets(0, 0, 5, 0);
            gbc_panel_1.gridwidth = 6;
            // panel_1 fills its six-column cell and has its own grid, so the 13C controls line up
            // among themselves rather than with the bound columns above.
            gbc_panel_1.fill = GridBagConstraints.BOTH;
            gbc_panel_1.gridx = 1;
            gbc_panel_1.gridy = 10;
            panel.add(getPanel_1(), gbc_panel_1);
            GridBagConstraints gbc_lblFlavonoidViewerOption = new GridBagConstraints();
            gbc_lblFlavonoidViewerOption.anchor = GridBagConstraints.WEST;
            gbc_lblFlavonoidViewerOption.insets = new Insets(0, 0, 5, 0);
            gbc_lblFlavonoidViewerOption.gridwidth = 7;
            gbc_lblFlavonoidViewerOption.gridx = 0;
            gbc_lblFlavonoidViewerOption.gridy = 11;
            panel.add(getLblFlavonoidViewerOption(), gbc_lblFlavonoidViewerOption);
            GridBagConstraints gbc_chckbxShowOnlyAglycon = new GridBagConstraints();
            gbc_chckbxShowOnlyAglycon.anchor = GridBagConstraints.WEST;
            gbc_chckbxShowOnlyAglycon.gridwidth = 6;
            // The last row has no inset, since nothing follows it.
            gbc_chckbxShowOnlyAglycon.gridx = 1;
            gbc_chckbxShowOnlyAglycon.gridy = 12;
            panel.add(getChckbxShowOnlyAglycon(), gbc_chckbxShowOnlyAglycon);
        }
        return panel;
    }

    /**
     * Created on first call and cached. Every checkbox registers this panel as its ActionListener,
     * so a click goes through actionPerformed to settingChanged.
     */
    private JCheckBox getChckbxPForOnly() {
        if (chckbxPForOnly == null) {
            chckbxPForOnly = new JCheckBox("Assume P as phosphate");
            chckbxPForOnly.addActionListener(this);
        }
        return chckbxPForOnly;
    }

    private JLabel getLblRestrictionByAtom() {
        if (lblRestrictionByAtom == null) {
            lblRestrictionByAtom = new JLabel("Atom Constraints:");
        }
        return lblRestrictionByAtom;
    }

    /**
     * The placeholder text is replaced by setParametersToPanel. The field also registers this
     * panel as an ActionListener, but actionPerformed matches only checkbox sources, so only key
     * releases lead to settingChanged.
     */
    private JTextField getTxtLowC() {
        if (txtLowC == null) {
            txtLowC = new JTextField();
            txtLowC.addKeyListener(this);
            txtLowC.addActionListener(this);
            txtLowC.setText("low C");
            txtLowC.setColumns(3);
        }
        return txtLowC;
    }

    private JTextField getTxtLowN() {
        if (txtLowN == null) {
            txtLowN = new JTextField();
            txtLowN.addKeyListener(this);
            txtLowN.addActionListener(this);
            txtLowN.setText("low N");
            txtLowN.setColumns(3);
        }
        return txtLowN;
    }

    private JTextField getTxtLowS() {
        if (txtLowS == null) {
            txtLowS = new JTextField();
            txtLowS.addKeyListener(this);
            txtLowS.addActionListener(this);
            txtLowS.setText("low S");
            txtLowS.setColumns(3);
        }
        return txtLowS;
    }

    private JTextField getTxtLowP() {
        if (txtLowP == null) {
            txtLowP = new JTextField();
            txtLowP.addKeyListener(this);
            txtLowP.addActionListener(this);
            txtLowP.setText("low P");
            txtLowP.setColumns(3);
        }
        return txtLowP;
    }

    /**
     * This label and label_4 get a preferred width of 20 pixels. GridBagLayout makes a column at
     * least as wide as its widest single-column component, so columns 2 and 5 are at least that
     * wide in every row.
     */
    private JLabel getLabel() {
        if (label == null) {
            label = new JLabel("<=");
            label.setPreferredSize(new Dimension(20, 13));
        }
        return label;
    }

    private JLabel getLabel_1() {
        if (label_1 == null) {
            label_1 = new JLabel("<=");
        }
        return label_1;
    }

    private JLabel getLabel_2() {
        if (label_2 == null) {
            label_2 = new JLabel("<=");
        }
        return label_2;
    }

    private JLabel getLabel_3() {
        if (label_3 == null) {
            label_3 = new JLabel("<=");
        }
        return label_3;
    }

    private JCheckBox getChckbxNumC() {
        if (chckbxNumC == null) {
            chckbxNumC = new JCheckBox("C");
            chckbxNumC.addActionListener(this);
        }
        return chckbxNumC;
    }

    private JCheckBox getChckbxNumN() {
        if (chckbxNumN == null) {
            chckbxNumN = new JCheckBox("N");
            chckbxNumN.addActionListener(this);
        }
        return chckbxNumN;
    }

    private JCheckBox getChckbxNumS() {
        if (chckbxNumS == null) {
            chckbxNumS = new JCheckBox("S");
            chckbxNumS.addActionListener(this);
        }
        return chckbxNumS;
    }

    private JCheckBox getChckbxNumP() {
        if (chckbxNumP == null) {
            chckbxNumP = new JCheckBox("P");
            chckbxNumP.addActionListener(this);
        }
        return chckbxNumP;
    }

    private JLabel getLabel_4() {
        if (label_4 == null) {
            label_4 = new JLabel("<=");
            label_4.setPreferredSize(new Dimension(20, 13));
        }
        return label_4;
    }

    private JLabel getLabel_5() {
        if (label_5 == null) {
            label_5 = new JLabel("<=");
        }
        return label_5;
    }

    private JLabel getLabel_6() {
        if (label_6 == null) {
            label_6 = new JLabel("<=");
        }
        return label_6;
    }

    private JLabel getLabel_7() {
        if (label_7 == null) {
            label_7 = new JLabel("<=");
        }
        return label_7;
    }

    private JTextField getTxtHighC() {
        if (txtHighC == null) {
            txtHighC = new JTextField();
            txtHighC.addKeyListener(this);
            txtHighC.addActionListener(this);
            txtHighC.setText("high C");
            txtHighC.setColumns(3);
        }
        return txtHighC;
    }

    private JTextField getTxtHighN() {
        if (txtHighN == null) {
            txtHighN = new JTextField();
            txtHighN.addKeyListener(this);
            txtHighN.addActionListener(this);
            txtHighN.setText("high N");
            txtHighN.setColumns(3);
        }
        return txtHighN;
    }

    private JTextField getTxtHighS() {
        if (txtHighS == null) {
            txtHighS = new JTextField();
            txtHighS.addKeyListener(this);
            txtHighS.addActionListener(this);
            txtHighS.setText("high S");
            txtHighS.setColumns(3);
        }
        return txtHighS;
    }

    private JTextField getTxtHighP() {
        if (txtHighP == null) {
            txtHighP = new JTextField();
            txtHighP.addKeyListener(this);
            txtHighP.addActionListener(this);
            txtHighP.setText("high P");
            txtHighP.setColumns(3);
        }
        return txtHighP;
    }

    private JLabel getLblBlanksAre() {
        if (lblBlanksAre == null) {
            // Shown under the X1 row, spanning columns 1 to 6.
            lblBlanksAre = new JLabel("* Blanks are no limitation");
        }
        return lblBlanksAre;
    }

    private JTextField getTxtLowX() {
        if (txtLowX == null) {
            txtLowX = new JTextField();
            txtLowX.addKeyListener(this);
            txtLowX.addActionListener(this);
            txtLowX.setText("low X1");
            txtLowX.setColumns(3);
        }
        return txtLowX;
    }

    private JLabel getLabel_8() {
        if (label_8 == null) {
            label_8 = new JLabel("<=");
        }
        return label_8;
    }

    /**
     * Empty text, because the txtAtomX field next to it shows which element the row constrains.
     */
    private JCheckBox getChckbxNumX() {
        if (chckbxNumX == null) {
            chckbxNumX = new JCheckBox("");
            chckbxNumX.addActionListener(this);
        }
        return chckbxNumX;
    }

    /**
     * Holds letters rather than digits, which is why its key handler skips the digit filter.
     */
    private JTextField getTxtAtomX() {
        if (txtAtomX == null) {
            txtAtomX = new JTextField();
            txtAtomX.addKeyListener(this);
            txtAtomX.addActionListener(this);
            txtAtomX.setText("atom X");
            txtAtomX.setColumns(3);
        }
        return txtAtomX;
    }

    private JLabel getLabel_9() {
        if (label_9 == null) {
            label_9 = new JLabel("<=");
        }
        return label_9;
    }

    private JTextField getTxtHighX() {
        if (txtHighX == null) {
            txtHighX = new JTextField();
            txtHighX.addKeyListener(this);
            txtHighX.addActionListener(this);
            txtHighX.setText("high X1");
            txtHighX.setColumns(3);
        }
        return txtHighX;
    }

    /**
     * The text ends in "in ", and panel_1 follows it with the base field, "+-", the margin field
     * and "%", so the line reads as one phrase.
     */
    private JCheckBox getChckbxShowOnly13C() {
        if (chckbxShowOnly13C == null) {
            chckbxShowOnly13C = new JCheckBox("Show only 13C in ");
            chckbxShowOnly13C.addActionListener(this);
        }
        return chckbxShowOnly13C;
    }

    /**
     * One row of five columns, all with weight 0, so each control keeps its preferred width. The
     * trailing weight entry is for a column that no component uses.
     */
    private JPanel getPanel_1() {
        if (panel_1 == null) {
            panel_1 = new JPanel();
            GridBagLayout gbl_panel_1 = new GridBagLayout();
            gbl_panel_1.columnWidths = new int[] { 0, 0, 0, 0, 0, 0 };
            gbl_panel_1.rowHeights = new int[] { 0, 0 };
            gbl_panel_1.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
            gbl_panel_1.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
            panel_1.setLayout(gbl_panel_1);
            GridBagConstraints gbc_chckbxShowOnly13C = new GridBagConstraints();
            gbc_chckbxShowOnly13C.anchor = GridBagConstraints.WEST;
            gbc_chckbxShowOnly13C.insets = new Insets(0, 0, 0, 5);
            gbc_chckbxShowOnly13C.gridx = 0;
            gbc_chckbxShowOnly13C.gridy = 0;
            panel_1.add(getChckbxShowOnly13C(), gbc_chckbxShowOnly13C);
            GridBagConstraints gbc_txtC13Base = new GridBagConstraints();
            gbc_txtC13Base.insets = new Insets(0, 0, 0, 5);
            gbc_txtC13Base.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtC13Base.gridx = 1;
            gbc_txtC13Base.gridy = 0;
            panel_1.add(getTxtC13Base(), gbc_txtC13Base);
            GridBagConstraints gbc_lblTo = new GridBagConstraints();
            gbc_lblTo.insets = new Insets(0, 0, 0, 5);
            gbc_lblTo.anchor = GridBagConstraints.EAST;
            gbc_lblTo.gridx = 2;
            gbc_lblTo.gridy = 0;
            panel_1.add(getLblTo(), gbc_lblTo);
            GridBagConstraints gbc_txtC13Margin = new GridBagConstraints();
            gbc_txtC13Margin.insets = new Insets(0, 0, 0, 5);
            gbc_txtC13Margin.fill = GridBagConstraints.HORIZONTAL;
            gbc_txtC13Margin.gridx = 3;
            gbc_txtC13Margin.gridy = 0;
            panel_1.add(getTxtC13Margin(), gbc_txtC13Margin);
            GridBagConstraints gbc_label_10 = new GridBagConstraints();
            gbc_label_10.gridx = 4;
            gbc_label_10.gridy = 0;
            panel_1.add(getLabel_10(), gbc_label_10);
        }
        return panel_1;
    }

    /**
     * Four columns wide, one more than the count fields, since it holds decimal values.
     */
    private JTextField getTxtC13Margin() {
        if (txtC13Margin == null) {
            txtC13Margin = new JTextField();
            txtC13Margin.addKeyListener(this);
            txtC13Margin.addActionListener(this);
            txtC13Margin.setText("c13margin");
            txtC13Margin.setColumns(4);
        }
        return txtC13Margin;
    }

    private JLabel getLabel_10() {
        if (label_10 == null) {
            label_10 = new JLabel("%");
        }
        return label_10;
    }

    private JLabel getLblFlavonoidViewerOption() {
        if (lblFlavonoidViewerOption == null) {
            lblFlavonoidViewerOption = new JLabel("Flavonoid Viewer Option:");
        }
        return lblFlavonoidViewerOption;
    }

    private JCheckBox getChckbxShowOnlyAglycon() {
        if (chckbxShowOnlyAglycon == null) {
            chckbxShowOnlyAglycon = new JCheckBox("Show only aglycon");
            chckbxShowOnlyAglycon.addActionListener(this);
        }
        return chckbxShowOnlyAglycon;
    }

    private JCheckBox getChckbxApplyOnlyExmass() {
        if (chckbxApplyOnlyExmass == null) {
            // Maps to param.applyAtomRestrictionOnlyForExmass and sits on row 1, right under the
            // constraints heading.
            chckbxApplyOnlyExmass = new JCheckBox("Constraint only for EX-HR2 DB");
            chckbxApplyOnlyExmass.addActionListener(this);
        }
        return chckbxApplyOnlyExmass;
    }

    private JLabel getLblRatio13C() {
        if (lblRatio13C == null) {
            lblRatio13C = new JLabel("13C / 12C Ratio:");
        }
        return lblRatio13C;
    }

    private JLabel getLblSpace() {
        if (lblSpace == null) {
            // Six spaces give column 0 its indent width.
            lblSpace = new JLabel("      ");
        }
        return lblSpace;
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Sources are compared by identity with the cached widgets. The getters only create a
        // widget on their first call, so calling them here never builds new components. Every
        // branch that matches ends in settingChanged. Enter in a text field also arrives here but
        // matches no branch, so it does nothing.
        if (e.getSource() == getChckbxShowOnlyAglycon()) {
            do_chckbxShowOnlyAglycon_actionPerformed(e);
        }
        if (e.getSource() == getChckbxShowOnly13C()) {
            do_chckbxShowOnly13C_actionPerformed(e);
        }
        if (e.getSource() == getChckbxNumX()) {
            do_chckbxNumX_actionPerformed(e);
        }
        if (e.getSource() == getChckbxNumP()) {
            do_chckbxNumP_actionPerformed(e);
        }
        if (e.getSource() == getChckbxNumS()) {
            do_chckbxNumS_actionPerformed(e);
        }
        if (e.getSource() == getChckbxNumN()) {
            do_chckbxNumN_actionPerformed(e);
        }
        if (e.getSource() == getChckbxNumC()) {
            do_chckbxNumC_actionPerformed(e);
        }
        if (e.getSource() == getChckbxPForOnly()) {
            do_chckbxPForOnly_actionPerformed(e);
        }
        if (e.getSource() == getChckbxApplyOnlyExmass()) {
            do_chckbxApplyOnlyExmass_actionPerformed(e);
        }
    }

    /**
     * Protected, so a subclass can override the reaction to this checkbox alone. Here, as in every
     * checkbox handler below, the whole panel is re-read rather than just this one value.
     */
    protected void do_chckbxApplyOnlyExmass_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxPForOnly_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxNumC_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxNumN_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxNumS_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxNumP_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    protected void do_chckbxNumX_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    /**
     * Action:13C表示チェックボックスの変更時の処理を行います。
     * 
     * @param e ActionEvent
     */
    protected void do_chckbxShowOnly13C_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    /**
     * Action:フラボノイドビューアのアグリコンのみ表示チェックボックスの変更を処理します。
     * 
     * @param e
     *            アクションイベント
     */
    protected void do_chckbxShowOnlyAglycon_actionPerformed(ActionEvent e) {
        settingChanged();
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {

        // Reacting on release means the typed character is already in the field's document when
        // getParametersFromPanel reads it. On keyPressed the text would not yet contain it.
        if (e.getSource() == getTxtC13Base()) {
            do_txtC13Base_keyReleased(e);
        }
        if (e.getSource() == getTxtC13Margin()) {
            do_txtC13Margin_keyReleased(e);
        }
        if (e.getSource() == getTxtHighX()) {
            do_txtHighX_keyReleased(e);
        }
        if (e.getSource() == getTxtAtomX()) {
            do_txtAtomX_keyReleased(e);
        }
        if (e.getSource() == getTxtLowX()) {
            do_txtLowX_keyReleased(e);
        }
        if (e.getSource() == getTxtHighP()) {
            do_txtHighP_keyReleased(e);
        }
        if (e.getSource() == getTxtLowP()) {
            do_txtLowP_keyReleased(e);
        }
        if (e.getSource() == getTxtHighS()) {
            do_txtHighS_keyReleased(e);
        }
        if (e.getSource() == getTxtLowS()) {
            do_txtLowS_keyReleased(e);
        }
        if (e.getSource() == getTxtHighN()) {
            do_txtHighN_keyReleased(e);
        }
        if (e.getSource() == getTxtLowN()) {
            do_txtLowN_keyReleased(e);
        }
        if (e.getSource() == getTxtHighC()) {
            do_txtHighC_keyReleased(e);
        }
        if (e.getSource() == getTxtLowC()) {
            do_txtLowC_keyReleased(e);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Keyイベントが数字キーによるものかを主として調べます。
     * 
     * @param e
     *            keyevent
     * @return 数字キーによるもの
     */
    private boolean isNumberKey(KeyEvent e) {

        // Uses the virtual key code, not the typed character, so a digit key pressed with Shift
        // still counts. Pasting with Ctrl+V releases V and Control, and neither passes.
        int code = e.getKeyCode();

        // Main-row digits VK_0 to VK_9 and numpad digits VK_NUMPAD0 to VK_NUMPAD9 return true.
        // Backspace, Delete, arrows, '.' and '-' fall to default, so deleting a digit or typing a
        // sign or decimal point does not update param until the next digit key or checkbox click.
        switch (code) {
        case KeyEvent.VK_0:
            return true;
        case KeyEvent.VK_1:
            return true;
        case KeyEvent.VK_2:
            return true;
        case KeyEvent.VK_3:
            return true;
        case KeyEvent.VK_4:
            return true;
        case KeyEvent.VK_5:
            return true;
        case KeyEvent.VK_6:
            return true;
        case KeyEvent.VK_7:
            return true;
        case KeyEvent.VK_8:
            return true;
        case KeyEvent.VK_9:
            return true;
        case KeyEvent.VK_NUMPAD0:
            return true;
        case KeyEvent.VK_NUMPAD1:
            return true;
        case KeyEvent.VK_NUMPAD2:
            return true;
        case KeyEvent.VK_NUMPAD3:
            return true;
        case KeyEvent.VK_NUMPAD4:
            return true;
        case KeyEvent.VK_NUMPAD5:
            return true;
        case KeyEvent.VK_NUMPAD6:
            return true;
        case KeyEvent.VK_NUMPAD7:
            return true;
        case KeyEvent.VK_NUMPAD8:
            return true;
        case KeyEvent.VK_NUMPAD9:
            return true;
        default:
            return false;
        }

    }

    protected void do_txtLowC_keyReleased(KeyEvent e) {
        // Typing 12 into an empty field triggers twice: first with text 1, then with 12. Each
        // time, service.settingChanged runs only if every other field also validates.
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtHighC_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtLowN_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtHighN_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtLowS_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtHighS_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtLowP_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtHighP_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtLowX_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    protected void do_txtAtomX_keyReleased(KeyEvent e) {
            // No digit filter, because element symbols are letters. Every release, including Shift
            // or Backspace, revalidates. A half-typed unknown symbol makes testInputValues fail,
            // so nothing is pushed until the symbol is known or empty.
            settingChanged();
    }

    protected void do_txtHighX_keyReleased(KeyEvent e) {
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    /**
     * Key:13C表示マージンを変更時のイベントを処理します。
     * 
     * @param e
     *            keyevent
     */
    protected void do_txtC13Margin_keyReleased(KeyEvent e) {
        // Typing 0.5 triggers on the 0 and the 5 but not on the '.', so param.marginRatio13c
        // becomes 0.0 and then 0.5.
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

    private JTextField getTxtC13Base() {
        if (txtC13Base == null) {
            // Like the other fields, it sends key releases to keyReleased, which routes them to
            // do_txtC13Base_keyReleased.
            txtC13Base = new JTextField();
            txtC13Base.addKeyListener(this);
            txtC13Base.addActionListener(this);
            // The placeholder "c13" fails parseDouble, so nothing validates until
            // setParametersToPanel has run.
            txtC13Base.setText("c13");
            txtC13Base.setColumns(4);
        }
        return txtC13Base;
    }

    private JLabel getLblTo() {
        if (lblTo == null) {
            // Anchored east in panel_1, so it sits right before the margin field.
            lblTo = new JLabel("+-");
        }
        return lblTo;
    }

    /**
     * 13C/12C基準値を変更時のイベントを処理します。
     * 
     * @param e
     *            keyevent
     */
    protected void do_txtC13Base_keyReleased(KeyEvent e) {
        // Typing 1.5 updates twice: the 1 gives queryRatio13c 1.0, the '.' triggers nothing, and
        // the 5 gives 1.5.
        if (isNumberKey(e)) {
            settingChanged();
        }
    }

}
