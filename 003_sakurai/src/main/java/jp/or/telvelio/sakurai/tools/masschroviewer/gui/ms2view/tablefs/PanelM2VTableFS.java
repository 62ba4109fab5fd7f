/*
 * A Swing panel with two tabs. One holds an aglycone table with a name field below it; the other
 * holds a form of numeric fragment-search settings. setParametersToPanel fills the form from the
 * ParamFS held by ManagerMain's MS2 view service, or from a fresh ParamFS when that service is
 * absent, and shows the name from the injected param. getParametersFromPanel parses the fields
 * back into that same shared ParamFS. Releasing a mouse button or key over the table asks the
 * injected service to show the molecule, so setService and setParameter must be called before the
 * panel is used.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.ParamFS;

/**
 * The panel is its own mouse and key listener, but it registers itself only on the aglycone table,
 * so each handler checks the event source before acting.
 */
public class PanelM2VTableFS extends JPanel implements MouseListener, KeyListener {

	/**
	 * Null until setService is called, and every table-triggered refresh dereferences it, so a
	 * mouse or key release on the table before injection throws NullPointerException.
	 */
	private ServiceM2VTableFS service = null;
	/**
	 * Read only for selectedAglyconeName in setParametersToPanel, so it must be set before that
	 * call.
	 */
	private ParamM2VTableFS param = null;

	public PanelM2VTableFS() {
		// Building the tabbed pane runs every lazy getter, so all text fields and check boxes
		// exist after construction. The parameter methods use the fields directly, not the
		// getters, and rely on this.
		setLayout(new BorderLayout(0, 0));
		add(getTabbedPane(), BorderLayout.CENTER);
	}

	public void setService(ServiceM2VTableFS service) {
		this.service = service;
	}

	public void setParameter(ParamM2VTableFS param) {
		this.param = param;
	}

	/**
	 * Copies settings into the widgets. Apart from the aglycone name, the source is the shared
	 * ParamFS, so values the user edited and saved elsewhere appear here too.
	 */
	public void setParametersToPanel() {
		ManagerMain manager = ManagerMain.getInstance();
		// fall back to default values when no MS2 view parameters exist
		ParamFS paramFS = new ParamFS();
		// If the service exists but its paramFS is null, the fresh ParamFS is kept as well, so the
		// form shows ParamFS defaults rather than the literal texts set in the getters.
		if (manager.ms2viewService != null &&
			manager.ms2viewService.param.paramFS != null) {
			paramFS = manager.ms2viewService.param.paramFS;
		}

		// String concatenation formats each number with its default toString. For example, a
		// double 0.01 shows as "0.01" and an int 20 as "20", which the matching parse calls in
		// getParametersFromPanel read back unchanged.
		txtMarginPrecursorDefault.setText("" + paramFS.marginMassPrecursor);
		txtMarginPrecursorMs2.setText("" + paramFS.marginMassPrecursorMs2);
		txtMarginPrecursorMs3.setText("" + paramFS.marginMassPrecursorMs3);

		txtMarginMsnDefault.setText("" + paramFS.marginMassMsn);
		txtMarginMsnIt.setText("" + paramFS.marginMassMsnIT);
		txtMarginMsnFt.setText("" + paramFS.marginMassMsnFT);

		chckbxLimitIonNum.setSelected(paramFS.limitByIonNum);
		chckbxLimitIntensityRatio.setSelected(paramFS.limitByIonIntensityRatio);
		chckbxLimitIntensityAbs.setSelected(paramFS.limitByIonIntensityAbs);
		txtLimitIonNum.setText("" + paramFS.limitIonNum);
		txtLimitIntensityRatio.setText("" + paramFS.limitIonIntensityRatio);
		txtLimitIntensityAbs.setText("" + paramFS.limitIonIntensityAbs);

		// Moving the caret to 0 scrolls a long name so its beginning is visible instead of its
		// end. The name is display-only and is never read back into any parameter.
		txtAglyconeName.setText(param.selectedAglyconeName);
		txtAglyconeName.setCaretPosition(0);
	}

	/**
	 * Writes the widgets back into the shared ParamFS in place, so every holder of that object
	 * sees the new values at once. Unlike setParametersToPanel there is no fallback:
	 * ms2viewService and its paramFS must both be non-null here.
	 */
	public void getParametersFromPanel() {

		ManagerMain manager = ManagerMain.getInstance();

		// Each parse below throws NumberFormatException on empty or non-numeric text. The
		// assignments run in order, so a failure at, say, the MS3 field leaves the default and MS2
		// margins already updated and the later fields unchanged.
		ParamFS paramFS = manager.ms2viewService.param.paramFS;

		paramFS.marginMassPrecursor = Double.parseDouble(txtMarginPrecursorDefault.getText());
		paramFS.marginMassPrecursorMs2 = Double.parseDouble(txtMarginPrecursorMs2.getText());
		paramFS.marginMassPrecursorMs3 = Double.parseDouble(txtMarginPrecursorMs3.getText());

		paramFS.marginMassMsn = Double.parseDouble(txtMarginMsnDefault.getText());
		paramFS.marginMassMsnIT = Double.parseDouble(txtMarginMsnIt.getText());
		paramFS.marginMassMsnFT = Double.parseDouble(txtMarginMsnFt.getText());

		// Check box states are stored independently of their numbers, so a limit value is still
		// parsed and saved even when its box is unticked.
		paramFS.limitByIonNum = chckbxLimitIonNum.isSelected();
		paramFS.limitByIonIntensityRatio = chckbxLimitIntensityRatio.isSelected();
		paramFS.limitByIonIntensityAbs = chckbxLimitIntensityAbs.isSelected();
		// Integer.parseInt accepts only a whole number with no surrounding blanks, so "20" works
		// but "20.0" or " 20" throws. Double.parseDouble, used for the other fields, ignores
		// leading and trailing whitespace.
		paramFS.limitIonNum = Integer.parseInt(txtLimitIonNum.getText());
		paramFS.limitIonIntensityRatio = Double.parseDouble(txtLimitIntensityRatio.getText());
		paramFS.limitIonIntensityAbs = Double.parseDouble(txtLimitIntensityAbs.getText());
	}

	/**
	 * Every widget field below is created on first access by its getter and then reused, so each
	 * getter builds its component exactly once.
	 */
	private JTabbedPane tabbedPane;

	private JPanel panel;
	private JPanel panelFsSettings;
	private TableM2VTableFSAglyconeInd scrollTableFsAglyconeInd;
	private JPanel panelAglyconeName;
	private JTextField txtAglyconeName;

	private JScrollPane scrollPane;
	private JPanel panelFsParams;
	private JLabel lblPrecursorMassMargin;
	private JLabel lblDefaultMassMargin;
	private JLabel lblForMs;
	private JLabel lblForMs_1;
	private JTextField txtMarginPrecursorDefault;
	private JTextField txtMarginPrecursorMs2;
	private JTextField txtMarginPrecursorMs3;
	private JLabel lblMsnMassMargin;
	private JLabel lblDefault;
	private JLabel lblForIt;
	private JLabel lblForFt;
	private JTextField txtMarginMsnDefault;
	private JTextField txtMarginMsnIt;
	private JTextField txtMarginMsnFt;
	private JLabel lblFragmentLimitations;
	private JCheckBox chckbxLimitIonNum;
	private JCheckBox chckbxLimitIntensityRatio;
	private JCheckBox chckbxLimitIntensityAbs;
	private JTextField txtLimitIonNum;
	private JTextField txtLimitIntensityRatio;
	private JTextField txtLimitIntensityAbs;

	/**
	 * Tab index 0 is the aglycone table and index 1 is the settings form. Adding a tab before them
	 * would shift these indices.
	 */
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.addTab("Aglycone", null, getPanel(), null);
			tabbedPane.addTab("FS settings", null, getPanelFsSettings(), null);
		}
		return tabbedPane;
	}

	/**
	 * The table fills the centre and the name field takes only its preferred height along the
	 * bottom edge.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getScrollTableFsAglyconeInd(), BorderLayout.CENTER);
			panel.add(getPanelAglyconeName(), BorderLayout.SOUTH);
		}
		return panel;
	}
	/**
	 * The form is wrapped in a scroll pane, so it can be scrolled when the tab is smaller than the
	 * form.
	 */
	private JPanel getPanelFsSettings() {
		if (panelFsSettings == null) {
			panelFsSettings = new JPanel();
			panelFsSettings.setLayout(new BorderLayout(0, 0));
			panelFsSettings.add(getScrollPane(), BorderLayout.CENTER);
		}
		return panelFsSettings;
	}
	/**
	 * Public so other code can reach the table. The null check makes the listener registration
	 * happen once, so repeated calls from the event handlers never add duplicate listeners.
	 */
	public TableM2VTableFSAglyconeInd getScrollTableFsAglyconeInd() {
		if (scrollTableFsAglyconeInd == null) {
			scrollTableFsAglyconeInd = new TableM2VTableFSAglyconeInd();
			scrollTableFsAglyconeInd.getTable().addKeyListener(this);
			scrollTableFsAglyconeInd.getTable().addMouseListener(this);
		}
		return scrollTableFsAglyconeInd;
	}
	@Override
	public void mouseClicked(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mousePressed(MouseEvent e) {}
	/**
	 * Only the release is handled. A press followed by a drag therefore refreshes once, when the
	 * button is let go.
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		// The identity test goes through the getter, which returns the existing table rather than
		// creating a new one.
		if (e.getSource() == getScrollTableFsAglyconeInd().getTable()) {
			do_scrollTableFsAglyconeIndTable_mouseReleased(e);
		}
	}
	protected void do_scrollTableFsAglyconeIndTable_mouseReleased(MouseEvent e) {
		service.showMol();
	}

	@Override
	public void keyPressed(KeyEvent e) {}
	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == getScrollTableFsAglyconeInd().getTable()) {
			do_scrollTableFsAglyconeIndTable_keyReleased(e);
		}
	}
	@Override
	public void keyTyped(KeyEvent e) { }
	/**
	 * A key release refreshes the molecule view for any key except Shift and Control. For example,
	 * arrowing down a row triggers showMol, while letting go of Ctrl after a Ctrl-click does not
	 * trigger a second refresh.
	 */
	protected void do_scrollTableFsAglyconeIndTable_keyReleased(KeyEvent e) {
		if (e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_CONTROL) {
			service.showMol();
		}
	}
	/**
	 * One grid cell with column weight 1.0 and horizontal fill, so the name field stretches across
	 * the panel's full width. The trailing Double.MIN_VALUE entries carry no cell.
	 */
	private JPanel getPanelAglyconeName() {
		if (panelAglyconeName == null) {
			panelAglyconeName = new JPanel();
			GridBagLayout gbl_panelAglyconeName = new GridBagLayout();
			gbl_panelAglyconeName.columnWidths = new int[2];
			gbl_panelAglyconeName.rowHeights = new int[2];
			gbl_panelAglyconeName.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_panelAglyconeName.rowWeights = new double[]{0.0, Double.MIN_VALUE};
			panelAglyconeName.setLayout(gbl_panelAglyconeName);
			GridBagConstraints gbc_txtAglyconeName = new GridBagConstraints();
			gbc_txtAglyconeName.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtAglyconeName.gridx = 0;
			gbc_txtAglyconeName.gridy = 0;
			panelAglyconeName.add(getTxtAglyconeName(), gbc_txtAglyconeName);
		}
		return panelAglyconeName;
	}
	private JTextField getTxtAglyconeName() {
		if (txtAglyconeName == null) {
			txtAglyconeName = new JTextField();
			// Ten columns only sets the preferred width; the horizontal fill above decides the
			// real width.
			txtAglyconeName.setColumns(10);
		}
		return txtAglyconeName;
	}
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getPanelFsParams());
		}
		return scrollPane;
	}
	/**
	 * Eight used rows over six used columns. Row 0 is the precursor heading; row 1 holds the
	 * default, MS2 and MS3 pairs. Row 2 is the MSn heading; row 3 holds the default, IT and FT
	 * pairs. Row 4 is the limitations heading. Rows 5 to 7 each put a check box across columns 0
	 * and 1 with its value field in column 2. All weights are zero, so the grid keeps its
	 * preferred size inside the scroll viewport.
	 */
	private JPanel getPanelFsParams() {
		if (panelFsParams == null) {
			panelFsParams = new JPanel();
			GridBagLayout gbl_panelFsParams = new GridBagLayout();
			gbl_panelFsParams.columnWidths = new int[7];
			gbl_panelFsParams.rowHeights = new int[9];
			gbl_panelFsParams.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panelFsParams.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panelFsParams.setLayout(gbl_panelFsParams);
			GridBagConstraints gbc_lblPrecursorMassMargin = new GridBagConstraints();
			gbc_lblPrecursorMassMargin.anchor = GridBagConstraints.WEST;
			// Headings span all six columns and anchor west, so they start at the left edge
			// without widening column 0.
			gbc_lblPrecursorMassMargin.gridwidth = 6;
			// Right insets of 5 separate cells within a row, and the last column uses 0. Bottom
			// insets of 5 separate rows, and the final row uses 0.
			gbc_lblPrecursorMassMargin.insets = new Insets(0, 0, 5, 0);
			gbc_lblPrecursorMassMargin.gridx = 0;
			gbc_lblPrecursorMassMargin.gridy = 0;
			panelFsParams.add(getLblPrecursorMassMargin(), gbc_lblPrecursorMassMargin);
			GridBagConstraints gbc_lblDefaultMassMargin = new GridBagConstraints();
			gbc_lblDefaultMassMargin.anchor = GridBagConstraints.EAST;
			gbc_lblDefaultMassMargin.insets = new Insets(0, 0, 5, 5);
			gbc_lblDefaultMassMargin.gridx = 0;
			gbc_lblDefaultMassMargin.gridy = 1;
			panelFsParams.add(getLblDefaultMassMargin(), gbc_lblDefaultMassMargin);
			GridBagConstraints gbc_txtMarginPrecursorDefault = new GridBagConstraints();
			gbc_txtMarginPrecursorDefault.insets = new Insets(0, 0, 5, 5);
			gbc_txtMarginPrecursorDefault.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginPrecursorDefault.gridx = 1;
			gbc_txtMarginPrecursorDefault.gridy = 1;
			panelFsParams.add(getTxtMarginPrecursorDefault(), gbc_txtMarginPrecursorDefault);
			GridBagConstraints gbc_lblForMs = new GridBagConstraints();
			gbc_lblForMs.anchor = GridBagConstraints.EAST;
			gbc_lblForMs.insets = new Insets(0, 0, 5, 5);
			gbc_lblForMs.gridx = 2;
			gbc_lblForMs.gridy = 1;
			panelFsParams.add(getLblForMs(), gbc_lblForMs);
			GridBagConstraints gbc_txtMarginPrecursorMs2 = new GridBagConstraints();
			gbc_txtMarginPrecursorMs2.insets = new Insets(0, 0, 5, 5);
			gbc_txtMarginPrecursorMs2.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginPrecursorMs2.gridx = 3;
			gbc_txtMarginPrecursorMs2.gridy = 1;
			panelFsParams.add(getTxtMarginPrecursorMs2(), gbc_txtMarginPrecursorMs2);
			GridBagConstraints gbc_lblForMs_1 = new GridBagConstraints();
			gbc_lblForMs_1.insets = new Insets(0, 0, 5, 5);
			gbc_lblForMs_1.anchor = GridBagConstraints.EAST;
			gbc_lblForMs_1.gridx = 4;
			gbc_lblForMs_1.gridy = 1;
			panelFsParams.add(getLblForMs_1(), gbc_lblForMs_1);
			GridBagConstraints gbc_txtMarginPrecursorMs3 = new GridBagConstraints();
			gbc_txtMarginPrecursorMs3.insets = new Insets(0, 0, 5, 0);
			gbc_txtMarginPrecursorMs3.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginPrecursorMs3.gridx = 5;
			gbc_txtMarginPrecursorMs3.gridy = 1;
			panelFsParams.add(getTxtMarginPrecursorMs3(), gbc_txtMarginPrecursorMs3);
			GridBagConstraints gbc_lblMsnMassMargin = new GridBagConstraints();
			gbc_lblMsnMassMargin.anchor = GridBagConstraints.WEST;
			gbc_lblMsnMassMargin.gridwidth = 6;
			gbc_lblMsnMassMargin.insets = new Insets(0, 0, 5, 0);
			gbc_lblMsnMassMargin.gridx = 0;
			gbc_lblMsnMassMargin.gridy = 2;
			panelFsParams.add(getLblMsnMassMargin(), gbc_lblMsnMassMargin);
			GridBagConstraints gbc_lblDefault = new GridBagConstraints();
			gbc_lblDefault.anchor = GridBagConstraints.EAST;
			gbc_lblDefault.insets = new Insets(0, 0, 5, 5);
			gbc_lblDefault.gridx = 0;
			gbc_lblDefault.gridy = 3;
			panelFsParams.add(getLblDefault(), gbc_lblDefault);
			GridBagConstraints gbc_txtMarginMsnDefault = new GridBagConstraints();
			gbc_txtMarginMsnDefault.insets = new Insets(0, 0, 5, 5);
			gbc_txtMarginMsnDefault.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginMsnDefault.gridx = 1;
			gbc_txtMarginMsnDefault.gridy = 3;
			panelFsParams.add(getTxtMarginMsnDefault(), gbc_txtMarginMsnDefault);
			GridBagConstraints gbc_lblForIt = new GridBagConstraints();
			gbc_lblForIt.anchor = GridBagConstraints.EAST;
			gbc_lblForIt.insets = new Insets(0, 0, 5, 5);
			gbc_lblForIt.gridx = 2;
			gbc_lblForIt.gridy = 3;
			panelFsParams.add(getLblForIt(), gbc_lblForIt);
			GridBagConstraints gbc_txtMarginMsnIt = new GridBagConstraints();
			gbc_txtMarginMsnIt.insets = new Insets(0, 0, 5, 5);
			gbc_txtMarginMsnIt.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginMsnIt.gridx = 3;
			gbc_txtMarginMsnIt.gridy = 3;
			panelFsParams.add(getTxtMarginMsnIt(), gbc_txtMarginMsnIt);
			GridBagConstraints gbc_lblForFt = new GridBagConstraints();
			gbc_lblForFt.anchor = GridBagConstraints.EAST;
			gbc_lblForFt.insets = new Insets(0, 0, 5, 5);
			gbc_lblForFt.gridx = 4;
			gbc_lblForFt.gridy = 3;
			panelFsParams.add(getLblForFt(), gbc_lblForFt);
			GridBagConstraints gbc_txtMarginMsnFt = new GridBagConstraints();
			gbc_txtMarginMsnFt.insets = new Insets(0, 0, 5, 0);
			gbc_txtMarginMsnFt.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMarginMsnFt.gridx = 5;
			gbc_txtMarginMsnFt.gridy = 3;
			panelFsParams.add(getTxtMarginMsnFt(), gbc_txtMarginMsnFt);
			GridBagConstraints gbc_lblFragmentLimitations = new GridBagConstraints();
			gbc_lblFragmentLimitations.insets = new Insets(0, 0, 5, 0);
			gbc_lblFragmentLimitations.anchor = GridBagConstraints.WEST;
			gbc_lblFragmentLimitations.gridwidth = 6;
			gbc_lblFragmentLimitations.gridx = 0;
			gbc_lblFragmentLimitations.gridy = 4;
			panelFsParams.add(getLblFragmentLimitations(), gbc_lblFragmentLimitations);
			GridBagConstraints gbc_chckbxLimitIonNum = new GridBagConstraints();
			gbc_chckbxLimitIonNum.anchor = GridBagConstraints.WEST;
			gbc_chckbxLimitIonNum.gridwidth = 2;
			gbc_chckbxLimitIonNum.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxLimitIonNum.gridx = 0;
			gbc_chckbxLimitIonNum.gridy = 5;
			panelFsParams.add(getChckbxLimitIonNum(), gbc_chckbxLimitIonNum);
			GridBagConstraints gbc_txtLimitIonNum = new GridBagConstraints();
			gbc_txtLimitIonNum.insets = new Insets(0, 0, 5, 5);
			gbc_txtLimitIonNum.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtLimitIonNum.gridx = 2;
			gbc_txtLimitIonNum.gridy = 5;
			panelFsParams.add(getTxtLimitIonNum(), gbc_txtLimitIonNum);
			GridBagConstraints gbc_chckbxLimitIntensityRatio = new GridBagConstraints();
			gbc_chckbxLimitIntensityRatio.anchor = GridBagConstraints.WEST;
			gbc_chckbxLimitIntensityRatio.gridwidth = 2;
			gbc_chckbxLimitIntensityRatio.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxLimitIntensityRatio.gridx = 0;
			gbc_chckbxLimitIntensityRatio.gridy = 6;
			panelFsParams.add(getChckbxLimitIntensityRatio(), gbc_chckbxLimitIntensityRatio);
			GridBagConstraints gbc_txtLimitIntensityRatio = new GridBagConstraints();
			gbc_txtLimitIntensityRatio.insets = new Insets(0, 0, 5, 5);
			gbc_txtLimitIntensityRatio.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtLimitIntensityRatio.gridx = 2;
			gbc_txtLimitIntensityRatio.gridy = 6;
			panelFsParams.add(getTxtLimitIntensityRatio(), gbc_txtLimitIntensityRatio);
			GridBagConstraints gbc_chckbxLimitIntensityAbs = new GridBagConstraints();
			gbc_chckbxLimitIntensityAbs.anchor = GridBagConstraints.WEST;
			gbc_chckbxLimitIntensityAbs.gridwidth = 2;
			gbc_chckbxLimitIntensityAbs.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxLimitIntensityAbs.gridx = 0;
			gbc_chckbxLimitIntensityAbs.gridy = 7;
			panelFsParams.add(getChckbxLimitIntensityAbs(), gbc_chckbxLimitIntensityAbs);
			GridBagConstraints gbc_txtLimitIntensityAbs = new GridBagConstraints();
			gbc_txtLimitIntensityAbs.insets = new Insets(0, 0, 0, 5);
			gbc_txtLimitIntensityAbs.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtLimitIntensityAbs.gridx = 2;
			gbc_txtLimitIntensityAbs.gridy = 7;
			panelFsParams.add(getTxtLimitIntensityAbs(), gbc_txtLimitIntensityAbs);
		}
		return panelFsParams;
	}
	private JLabel getLblPrecursorMassMargin() {
		if (lblPrecursorMassMargin == null) {
			lblPrecursorMassMargin = new JLabel("Precursor mass margin");
		}
		return lblPrecursorMassMargin;
	}
	private JLabel getLblDefaultMassMargin() {
		if (lblDefaultMassMargin == null) {
			lblDefaultMassMargin = new JLabel("Default:");
		}
		return lblDefaultMassMargin;
	}
	private JLabel getLblForMs() {
		if (lblForMs == null) {
			lblForMs = new JLabel("for MS2:");
		}
		return lblForMs;
	}
	private JLabel getLblForMs_1() {
		if (lblForMs_1 == null) {
			lblForMs_1 = new JLabel("for MS3:");
		}
		return lblForMs_1;
	}
	private JTextField getTxtMarginPrecursorDefault() {
		if (txtMarginPrecursorDefault == null) {
			txtMarginPrecursorDefault = new JTextField();
			// These literal texts show only until setParametersToPanel runs, which overwrites them
			// with ParamFS values. The same holds for every value field below.
			txtMarginPrecursorDefault.setText("0.01");
			txtMarginPrecursorDefault.setColumns(3);
		}
		return txtMarginPrecursorDefault;
	}
	private JTextField getTxtMarginPrecursorMs2() {
		if (txtMarginPrecursorMs2 == null) {
			txtMarginPrecursorMs2 = new JTextField();
			txtMarginPrecursorMs2.setText("0.01");
			txtMarginPrecursorMs2.setColumns(3);
		}
		return txtMarginPrecursorMs2;
	}
	private JTextField getTxtMarginPrecursorMs3() {
		if (txtMarginPrecursorMs3 == null) {
			txtMarginPrecursorMs3 = new JTextField();
			// The MS3 precursor margin starts at 0.2, wider than the 0.01 shown for the default
			// and MS2 margins.
			txtMarginPrecursorMs3.setText("0.2");
			txtMarginPrecursorMs3.setColumns(3);
		}
		return txtMarginPrecursorMs3;
	}
	private JLabel getLblMsnMassMargin() {
		if (lblMsnMassMargin == null) {
			lblMsnMassMargin = new JLabel("MSn mass margin");
		}
		return lblMsnMassMargin;
	}
	private JLabel getLblDefault() {
		if (lblDefault == null) {
			lblDefault = new JLabel("Default:");
		}
		return lblDefault;
	}
	private JLabel getLblForIt() {
		if (lblForIt == null) {
			lblForIt = new JLabel("for IT:");
		}
		return lblForIt;
	}
	private JLabel getLblForFt() {
		if (lblForFt == null) {
			lblForFt = new JLabel("for FT:");
		}
		return lblForFt;
	}
	private JTextField getTxtMarginMsnDefault() {
		if (txtMarginMsnDefault == null) {
			txtMarginMsnDefault = new JTextField();
			txtMarginMsnDefault.setText("0.2");
			txtMarginMsnDefault.setColumns(3);
		}
		return txtMarginMsnDefault;
	}
	private JTextField getTxtMarginMsnIt() {
		if (txtMarginMsnIt == null) {
			txtMarginMsnIt = new JTextField();
			txtMarginMsnIt.setText("0.2");
			txtMarginMsnIt.setColumns(3);
		}
		return txtMarginMsnIt;
	}
	private JTextField getTxtMarginMsnFt() {
		if (txtMarginMsnFt == null) {
			txtMarginMsnFt = new JTextField();
			txtMarginMsnFt.setText("0.01");
			txtMarginMsnFt.setColumns(3);
		}
		return txtMarginMsnFt;
	}
	private JLabel getLblFragmentLimitations() {
		if (lblFragmentLimitations == null) {
			lblFragmentLimitations = new JLabel("Fragment limitations");
		}
		return lblFragmentLimitations;
	}
	private JCheckBox getChckbxLimitIonNum() {
		if (chckbxLimitIonNum == null) {
			// Each limitation check box is copied as a boolean to and from ParamFS, independent of
			// its value field.
			chckbxLimitIonNum = new JCheckBox("limit ion num");
		}
		return chckbxLimitIonNum;
	}
	private JCheckBox getChckbxLimitIntensityRatio() {
		if (chckbxLimitIntensityRatio == null) {
			chckbxLimitIntensityRatio = new JCheckBox("limit intensity ratio");
		}
		return chckbxLimitIntensityRatio;
	}
	private JCheckBox getChckbxLimitIntensityAbs() {
		if (chckbxLimitIntensityAbs == null) {
			chckbxLimitIntensityAbs = new JCheckBox("limit intensity abs");
		}
		return chckbxLimitIntensityAbs;
	}
	private JTextField getTxtLimitIonNum() {
		if (txtLimitIonNum == null) {
			txtLimitIonNum = new JTextField();
			// This field is parsed as an int, unlike every other value field, so decimal text
			// entered here makes getParametersFromPanel throw.
			txtLimitIonNum.setText("20");
			txtLimitIonNum.setColumns(3);
		}
		return txtLimitIonNum;
	}
	private JTextField getTxtLimitIntensityRatio() {
		if (txtLimitIntensityRatio == null) {
			txtLimitIntensityRatio = new JTextField();
			txtLimitIntensityRatio.setText("0.05");
			txtLimitIntensityRatio.setColumns(3);
		}
		return txtLimitIntensityRatio;
	}
	private JTextField getTxtLimitIntensityAbs() {
		if (txtLimitIntensityAbs == null) {
			txtLimitIntensityAbs = new JTextField();
			// Parsed as a double in getParametersFromPanel, so "100" and "100.0" are both
			// accepted.
			txtLimitIntensityAbs.setText("100");
			txtLimitIntensityAbs.setColumns(3);
		}
		return txtLimitIntensityAbs;
	}
}
