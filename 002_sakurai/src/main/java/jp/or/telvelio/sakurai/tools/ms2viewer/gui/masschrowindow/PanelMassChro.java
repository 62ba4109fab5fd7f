/*
 * A Swing panel for the mass chromatogram window. A split pane shows a 2D graph on the left and a
 * full-MS graph on the right. A top bar shows the current and clicked RT and m/z and the draw
 * cutoff ratio, and a bottom bar holds the precursor toggle, the RT and m/z jump fields with
 * margins, and the MCV link checkbox. Widget values are copied to and from a ParameterMassChro and
 * its shared paramMain through setParametersToPanel and getParametersFromPanel. The handlers first
 * pull the widgets into that object and then call a ServiceMassChro method, except the MCV link
 * handler, which only stores its flag. So setService and setParameter must both run before the
 * user can act on the panel.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class PanelMassChro extends JPanel implements IGuiPanel, ActionListener {
	/**
	 * Cast from the IService given to setService; every action handler except the MCV link handler
	 * dereferences it.
	 */
	private ServiceMassChro service = null;
	private ParameterMassChro param = null;
	
	private GraphPanel2D graphPanel;
	private JSplitPane splitPane;
	private JPanel panel_1;
	private JPanel panel_2;
	private GraphPanelFullMs fullMsPanel;
	private JPanel panel;
	private JCheckBox chckbxShowPrecursorIons;
	private JLabel lblMz;
	private JTextField txtJumpMz;
	private JLabel label;
	private JTextField txtJumpMzMargin;
	private JLabel lblRt;
	private JTextField txtJumpRt;
	private JLabel label_1;
	private JTextField txtJumpRtMargin;
	private JPanel panel_3;
	private JLabel lblRt_1;
	private JLabel lblValueRtNow;
	private JLabel lblMz_1;
	private JLabel lblValueMzNow;
	private JLabel lblRt_2;
	private JTextField txtValueRtClicked;
	private JLabel lblMz_2;
	private JTextField txtValueMzClicked;
	private JLabel lblSpace;
	private JPanel panel_4;
	private JLabel lblDrawCutoffRatio;
	private JTextField txtDrawCutoffRatio;
	private JCheckBox chckbxLinkToMcv;
	private JLabel lblMcvIcon;
	
	public PanelMassChro() {
		// Each getter creates its widget lazily, so these three calls build every field; later
		// handlers and setShowHide rely on them being non-null.
		setLayout(new BorderLayout(0, 0));
		add(getSplitPane(), BorderLayout.CENTER);
		add(getPanel(), BorderLayout.SOUTH);
		add(getPanel_3(), BorderLayout.NORTH);
	}

	@Override
	public void setService(IService service) {
		// Throws ClassCastException if any other IService implementation is passed.
		this.service = (ServiceMassChro) service;
	}

	@Override
	public void setParameter(IGuiParameter parameter) {
		this.param = (ParameterMassChro) parameter;
		// Failures while filling the widgets are only printed, so the parameter object is still
		// kept even if some widgets show stale text.
		try {
			setParametersToPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void setParametersToPanel() throws Exception {
		this.chckbxShowPrecursorIons.setSelected(param.drawPrecursorIons);
		
		// Concatenation uses Double.toString, so 5.0 is shown as "5.0" and 0.001 as "0.001".
		this.txtJumpMz.setText("" + param.jumpMass);
		this.txtJumpMzMargin.setText("" + param.jumpMassMargin);
		this.txtJumpRt.setText("" + param.jumpRt);
		this.txtJumpRtMargin.setText("" + param.jumpRtMargin);
		
		// Moving the caret to the start keeps the leading digits in view when the text is longer
		// than the field's few columns.
		this.txtJumpMz.setCaretPosition(0);
		this.txtJumpMzMargin.setCaretPosition(0);
		this.txtJumpRt.setCaretPosition(0);
		this.txtJumpRtMargin.setCaretPosition(0);
		
		this.lblValueRtNow.setText("" + param.currentRt);
		this.lblValueMzNow.setText("" + param.currentMz);
		this.txtValueRtClicked.setText("" + param.clickedRt);
		this.txtValueMzClicked.setText("" + param.clickedMz);
		
		this.txtValueRtClicked.setCaretPosition(0);
		this.txtValueMzClicked.setCaretPosition(0);
		
		// The cutoff ratio and the link flag live on the shared paramMain, not on this window's
		// own parameter object.
		this.txtDrawCutoffRatio.setText("" + param.paramMain.drawHeatmapCutoffRatio);
		this.txtDrawCutoffRatio.setCaretPosition(0);
		
		chckbxLinkToMcv.setSelected(param.paramMain.linkToMassChroViewer);
	}

	@Override
	public void getParametersFromPanel() throws Exception {
		// Fields are parsed in order and assigned at once. If one text throws
		// NumberFormatException, the values before it are already written and the later ones keep
		// their old values. For example, a bad RT margin leaves jumpMass updated but the cutoff
		// ratio and link flag unchanged.
		param.drawPrecursorIons = this.chckbxShowPrecursorIons.isSelected();
		
		param.jumpMass = Double.parseDouble(this.txtJumpMz.getText());
		param.jumpMassMargin = Double.parseDouble(this.txtJumpMzMargin.getText());
		param.jumpRt = Double.parseDouble(this.txtJumpRt.getText());
		param.jumpRtMargin = Double.parseDouble(this.txtJumpRtMargin.getText());
		param.paramMain.drawHeatmapCutoffRatio = Double.parseDouble(this.txtDrawCutoffRatio.getText());
		
		param.paramMain.linkToMassChroViewer = chckbxLinkToMcv.isSelected();
		
	}

	public GraphPanel2D getGraphPanel2D() {
		if (graphPanel == null) {
			graphPanel = new GraphPanel2D();
		}
		return graphPanel;
	}
	public JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			// A resize weight of 1.0 gives all extra width to the left 2D graph, so the full-MS
			// panel keeps roughly its 150-pixel preferred width.
			splitPane.setResizeWeight(1.0);
			splitPane.setLeftComponent(getPanel_1());
			splitPane.setRightComponent(getPanel_2());
		}
		return splitPane;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getGraphPanel2D(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getFullMsPanel(), BorderLayout.CENTER);
		}
		return panel_2;
	}
	
	public GraphPanelFullMs getFullMsPanel() {
		if (fullMsPanel == null) {
			fullMsPanel = new GraphPanelFullMs();
			// Only the width matters here; the zero height is left for the BorderLayout of panel_2
			// to stretch.
			fullMsPanel.setMinimumSize(new Dimension(150, 0));
			fullMsPanel.setPreferredSize(new Dimension(150, 0));
		}
		return fullMsPanel;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.add(getChckbxShowPrecursorIons());
			// panel_4 is an empty 20x10 spacer between the checkbox and the RT jump controls.
			panel.add(getPanel_4());
			panel.add(getLblRt());
			panel.add(getTxtJumpRt());
			panel.add(getLabel_1());
			panel.add(getTxtJumpRtMargin());
			panel.add(getLblMz());
			panel.add(getTxtJumpMz());
			panel.add(getLabel());
			panel.add(getTxtJumpMzMargin());
			panel.add(getChckbxLinkToMcv());
			panel.add(getLblMcvIcon());
		}
		return panel;
	}
	private JCheckBox getChckbxShowPrecursorIons() {
		if (chckbxShowPrecursorIons == null) {
			chckbxShowPrecursorIons = new JCheckBox("Show Prec.");
			chckbxShowPrecursorIons.addActionListener(this);
			// Starts selected, but setParametersToPanel overwrites it from drawPrecursorIons,
			// which defaults to false.
			chckbxShowPrecursorIons.setSelected(true);
		}
		return chckbxShowPrecursorIons;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Independent reference comparisons against the widgets built in the constructor; text
		// fields fire on Enter, checkboxes on toggle.
		if (e.getSource() == getChckbxLinkToMcv()) {
			do_chckbxLinkToMcv_actionPerformed(e);
		}
		if (e.getSource() == getTxtDrawCutoffRatio()) {
			do_txtDrawCutoffRatio_actionPerformed(e);
		}
		if (e.getSource() == getTxtJumpRtMargin()) {
			do_txtJumpRtMargin_actionPerformed(e);
		}
		if (e.getSource() == getTxtJumpRt()) {
			do_txtJumpRt_actionPerformed(e);
		}
		if (e.getSource() == getTxtJumpMzMargin()) {
			do_txtJumpMzMargin_actionPerformed(e);
		}
		if (e.getSource() == getTxtJumpMz()) {
			do_txtJumpMz_actionPerformed(e);
		}
		if (e.getSource() == getChckbxShowPrecursorIons()) {
			do_chckbxShowPrecursorIons_actionPerformed(e);
		}
	}
	/**
	 * On a parse failure the trace is printed and the service still refreshes MS2 visibility with
	 * whatever values were assigned before the failure.
	 */
	protected void do_chckbxShowPrecursorIons_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		service.setVisibileMs2Data();
	}
	private JLabel getLblMz() {
		if (lblMz == null) {
			lblMz = new JLabel("m/z :");
		}
		return lblMz;
	}
	private JTextField getTxtJumpMz() {
		if (txtJumpMz == null) {
			txtJumpMz = new JTextField();
			txtJumpMz.addActionListener(this);
			txtJumpMz.setText("0");
			txtJumpMz.setColumns(5);
		}
		return txtJumpMz;
	}
	private JLabel getLabel() {
		if (label == null) {
			label = new JLabel("+-");
		}
		return label;
	}
	private JTextField getTxtJumpMzMargin() {
		if (txtJumpMzMargin == null) {
			txtJumpMzMargin = new JTextField();
			txtJumpMzMargin.addActionListener(this);
			txtJumpMzMargin.setText("0.001");
			txtJumpMzMargin.setColumns(4);
		}
		return txtJumpMzMargin;
	}
	/**
	 * Pressing Enter in either the m/z field or its margin field triggers the same jump.
	 */
	protected void do_txtJumpMz_actionPerformed(ActionEvent e) {
		do_jumpMz();
	}
	protected void do_txtJumpMzMargin_actionPerformed(ActionEvent e) {
		do_jumpMz();
	}
	private JLabel getLblRt() {
		if (lblRt == null) {
			lblRt = new JLabel("RT: ");
		}
		return lblRt;
	}
	private JTextField getTxtJumpRt() {
		if (txtJumpRt == null) {
			txtJumpRt = new JTextField();
			txtJumpRt.addActionListener(this);
			txtJumpRt.setText("0");
			txtJumpRt.setColumns(5);
		}
		return txtJumpRt;
	}
	private JLabel getLabel_1() {
		if (label_1 == null) {
			label_1 = new JLabel("+-");
		}
		return label_1;
	}
	private JTextField getTxtJumpRtMargin() {
		if (txtJumpRtMargin == null) {
			txtJumpRtMargin = new JTextField();
			txtJumpRtMargin.addActionListener(this);
			txtJumpRtMargin.setText("1");
			txtJumpRtMargin.setColumns(4);
		}
		return txtJumpRtMargin;
	}
	/**
	 * All widgets are read, not only the m/z ones. So an unparsable value anywhere, such as "abc"
	 * in the cutoff ratio, blocks the jump and shows an invalid-input dialog over the service's
	 * main panel.
	 */
	protected void do_jumpMz() {
		try {
			this.getParametersFromPanel();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(service.getMainPanel(), 
					"入力値が不正です");
			return;
		}
		service.jumpMz();
	}
	/**
	 * Same validation as do_jumpMz, but it finishes with service.jumpRt.
	 */
	protected void do_jumpRt() {
		try {
			this.getParametersFromPanel();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(service.getMainPanel(), 
					"入力値が不正です");
			return;
		}
		service.jumpRt();		
	}
	protected void do_txtJumpRt_actionPerformed(ActionEvent e) {
		do_jumpRt();
	}
	protected void do_txtJumpRtMargin_actionPerformed(ActionEvent e) {
		do_jumpRt();
	}
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel_3.getLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			panel_3.add(getLblRt_1());
			panel_3.add(getLblValueRtNow());
			panel_3.add(getLblMz_1());
			panel_3.add(getLblValueMzNow());
			panel_3.add(getLblSpace());
			panel_3.add(getLblRt_2());
			panel_3.add(getTxtValueRtClicked());
			panel_3.add(getLblMz_2());
			panel_3.add(getTxtValueMzClicked());
			panel_3.add(getLblDrawCutoffRatio());
			panel_3.add(getTxtDrawCutoffRatio());
		}
		return panel_3;
	}
	private JLabel getLblRt_1() {
		if (lblRt_1 == null) {
			lblRt_1 = new JLabel("RT : ");
		}
		return lblRt_1;
	}
	private JLabel getLblValueRtNow() {
		if (lblValueRtNow == null) {
			lblValueRtNow = new JLabel("100.23");
			// A fixed preferred width keeps the FlowLayout from shifting as the value length
			// changes; the placeholder text is replaced by setParametersToPanel.
			lblValueRtNow.setPreferredSize(new Dimension(45, 16));
		}
		return lblValueRtNow;
	}
	private JLabel getLblMz_1() {
		if (lblMz_1 == null) {
			lblMz_1 = new JLabel("m/z :");
		}
		return lblMz_1;
	}
	private JLabel getLblValueMzNow() {
		if (lblValueMzNow == null) {
			lblValueMzNow = new JLabel("1000.2314");
			lblValueMzNow.setPreferredSize(new Dimension(65, 16));
		}
		return lblValueMzNow;
	}
	private JLabel getLblRt_2() {
		if (lblRt_2 == null) {
			lblRt_2 = new JLabel("RT :");
		}
		return lblRt_2;
	}
	private JTextField getTxtValueRtClicked() {
		if (txtValueRtClicked == null) {
			txtValueRtClicked = new JTextField();
			txtValueRtClicked.setBackground(Color.LIGHT_GRAY);
			// Grey and not editable, so the clicked coordinate is only set from the parameter
			// object, though its text can still be selected.
			txtValueRtClicked.setEditable(false);
			txtValueRtClicked.setText("100.23");
			txtValueRtClicked.setColumns(5);
		}
		return txtValueRtClicked;
	}
	private JLabel getLblMz_2() {
		if (lblMz_2 == null) {
			lblMz_2 = new JLabel("m/z :");
		}
		return lblMz_2;
	}
	private JTextField getTxtValueMzClicked() {
		if (txtValueMzClicked == null) {
			txtValueMzClicked = new JTextField();
			txtValueMzClicked.setBackground(Color.LIGHT_GRAY);
			txtValueMzClicked.setEditable(false);
			txtValueMzClicked.setText("1000.1223");
			txtValueMzClicked.setColumns(7);
		}
		return txtValueMzClicked;
	}
	private JLabel getLblSpace() {
		if (lblSpace == null) {
			// Blank text acts as a gap between the current and clicked coordinates.
			lblSpace = new JLabel("    ");
		}
		return lblSpace;
	}
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setPreferredSize(new Dimension(20, 10));
		}
		return panel_4;
	}
	private JLabel getLblDrawCutoffRatio() {
		if (lblDrawCutoffRatio == null) {
			lblDrawCutoffRatio = new JLabel("Draw cutoff ratio :");
		}
		return lblDrawCutoffRatio;
	}
	private JTextField getTxtDrawCutoffRatio() {
		if (txtDrawCutoffRatio == null) {
			txtDrawCutoffRatio = new JTextField();
			txtDrawCutoffRatio.addActionListener(this);
			txtDrawCutoffRatio.setText("0.01");
			txtDrawCutoffRatio.setColumns(4);
			
		}
		return txtDrawCutoffRatio;
	}
	/**
	 * Invalid input shows a dialog and skips service.setDraw2dCutoffRatio, so the 2D graph keeps
	 * its previous cutoff.
	 */
	protected void do_txtDrawCutoffRatio_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(service.getMainPanel(), 
					"入力値が不正です");
			return;
		}
		service.setDraw2dCutoffRatio();
	}
	/**
	 * Only the cutoff ratio label and field are toggled; both exist because the constructor builds
	 * panel_3.
	 */
	public void setShowHide(boolean visible) {
		txtDrawCutoffRatio.setVisible(visible);
		lblDrawCutoffRatio.setVisible(visible);
	}
	
	
	
	public JCheckBox getChckbxLinkToMcv() {
		if (chckbxLinkToMcv == null) {
			chckbxLinkToMcv = new JCheckBox("Link MCV");
			chckbxLinkToMcv.addActionListener(this);
		}
		return chckbxLinkToMcv;
	}
	/**
	 * No service call is made; the flag is only stored in paramMain. Because
	 * getParametersFromPanel assigns this flag last, the catch sets it directly so a bad numeric
	 * field elsewhere does not lose the toggle.
	 */
	protected void do_chckbxLinkToMcv_actionPerformed(ActionEvent e) {
		try {
			getParametersFromPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
			param.paramMain.linkToMassChroViewer = chckbxLinkToMcv.isSelected();
		}
	}
	public JLabel getLblMcvIcon() {
		if (lblMcvIcon == null) {
			lblMcvIcon = new JLabel("");
			// Loaded from the classpath with an absolute resource path.
			lblMcvIcon.setIcon(new ImageIcon(PanelMassChro.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/mcv_16.png")));
		}
		return lblMcvIcon;
	}
}
