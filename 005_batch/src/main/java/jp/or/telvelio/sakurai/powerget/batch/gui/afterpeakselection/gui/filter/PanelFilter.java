/*
 * Builds a three-tab Swing panel (Filter, Ghost, Constant) whose check boxes, radio buttons and
 * text fields mirror the fields of a ParamFilter object, and whose buttons hand work to a
 * ServiceFilter. The constructor builds the whole component tree through lazily creating getters,
 * so every widget field is non-null once construction returns; only the service and the parameter
 * object stay null until setService and setParameter are called. setParametersToPanel copies the
 * parameter object into the widgets. Each Search button first copies the widgets back through
 * getParametersFromPanel and then calls one of three service searches, and each Clear button calls
 * the service's clear. All six button events reach this class through its single actionPerformed
 * dispatcher.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Serves as its own ActionListener: each of the six buttons registers this instance, and
 * actionPerformed tells them apart by comparing the event source with the cached button instances.
 */
public class PanelFilter extends JPanel implements ActionListener {
	/**
	 * Receives every search and clear request; it is null until setService is called, and any
	 * button press before then fails when the handler dereferences it.
	 */
	private ServiceFilter service = null;
	/**
	 * Shared parameter object that both transfer methods read or write in place, field by field;
	 * it is null until setParameter is called.
	 */
	private ParamFilter param = null;
	
	/**
	 * Groups the "and" and "or" radio buttons so that selecting one deselects the other; neither
	 * is selected until setParametersToPanel or the user picks one.
	 */
	private ButtonGroup bg;
	private JPanel panel_1;
	/**
	 * On the Filter tab, each criterion is a check box plus a min and a max text field, and these
	 * map one-to-one onto the is…, …Min and …Max fields of the parameter object.
	 */
	private JCheckBox chckbxNbPpm;
	private JTextField txtNbPpmMin;
	private JTextField txtNbPpmMax;
	private JCheckBox chckbxValidRatio;
	private JTextField txtValidRatioMin;
	private JTextField txtValidRatioMax;
	private JCheckBox chckbxMemberNum;
	private JTextField txtMemberNumMin;
	private JTextField txtMemberNumMax;
	private JCheckBox chckbxComponentMemberNum;
	private JTextField txtComponentMemberMin;
	private JTextField txtComponentMemberMax;
	private JCheckBox chckbxMs;
	private JCheckBox chckbxHasMsmsData;
	private JCheckBox chckbxPeakIntensity;
	private JTextField txtPeakIntensityMin;
	private JTextField txtPeakIntensityMax;
	private JCheckBox chckbxIonNum;
	private JTextField txtIonNumMin;
	private JTextField txtIonNumMax;
	private JCheckBox chckbxPcc;
	private JTextField txtPccMin;
	private JTextField txtPccMax;
	private JCheckBox chckbxPccEval;
	private JTextField txtPccEvalMin;
	private JTextField txtPccEvalMax;
	private JCheckBox chckbxCcc;
	private JTextField txtCccMin;
	private JTextField txtCccMax;
	private JCheckBox chckbxCccEval;
	private JTextField txtCccEvalMin;
	private JTextField txtCccEvalMax;
	private JPanel panel_2;
	private JPanel panel_3;
	private JButton btnSearch;
	private JButton btnClear;
	private JRadioButton rdbtnAndSearch;
	private JRadioButton rdbtnOrSearch;
	private JPanel panel;
	private JTabbedPane tabbedPane;
	private JPanel panel_4;
	private JPanel panel_5;
	private JPanel panel_6;
	/**
	 * Ghost tab widgets: four labelled text fields with no check boxes, so their values are always
	 * copied regardless of any on/off state.
	 */
	private JLabel lblMzRangeppm;
	private JTextField txtGhostPpm;
	private JLabel lblIntensityRatio;
	private JTextField txtGhostIntensity;
	private JLabel lblCorrelation;
	private JLabel lblRtMarginsec;
	private JTextField txtGhostCorrelation;
	private JTextField txtGhostRtMargin;
	private JPanel panel_7;
	private JButton btnSearchGhost;
	private JButton btnGhostClear;
	private JPanel panel_8;
	/**
	 * Constant tab widgets: three labelled text fields whose values go to the constant… fields of
	 * the parameter object.
	 */
	private JLabel lblMzMarginppm;
	private JTextField txtConstantPpm;
	private JLabel lblPeakNum;
	private JTextField txtConstantPeakNum;
	private JPanel panel_9;
	private JButton btnConstantSearch;
	private JButton btnConstantClear;
	private JLabel lblRtMarginmin;
	private JTextField txtConstantRt;

	/**
	 * Builds the entire component tree eagerly through getPanel, so the transfer methods below can
	 * use the widget fields directly instead of going through their getters.
	 */
	public PanelFilter() {
		setLayout(new BorderLayout(0, 0));
		// The radio buttons are created here by their getters before getPanel_3 asks for them;
		// because the getters return the cached instance, the buttons placed in the panel are the
		// same ones that are in the group.
		bg = new ButtonGroup();
		bg.add(getRdbtnAndSearch());
		bg.add(getRdbtnOrSearch());
		
		// One call to getPanel pulls in the tabbed pane and, through it, all nested panels and
		// widgets of the three tabs.
		add(getPanel(), BorderLayout.CENTER);
	
	}
	
	
	/**
	 * Must be called before any button is pressed, since every handler calls a method on the
	 * stored service without a null check.
	 */
	public void setService(ServiceFilter service) {
		this.service = service;
	}
	
	/**
	 * Must be called before either transfer method; the object is kept by reference, so later
	 * writes by getParametersFromPanel are visible to any other holder of the same object.
	 */
	public void setParameter(ParamFilter param) {
		this.param = param;
	}
	
	/**
	 * Fills every widget from the parameter object. Numbers are shown through Java string
	 * conversion, so a double field holding 5 appears as "5.0" and 0.5 appears as "0.5". The
	 * method reads param without a null check, so setParameter must come first.
	 */
	public void setParametersToPanel() {
		// Both radio buttons are driven from the same flag with opposite values, so the one that
		// matches isAndSearch ends up selected.
		rdbtnAndSearch.setSelected(param.isAndSearch);
		rdbtnOrSearch.setSelected(!param.isAndSearch);
		chckbxNbPpm.setSelected(param.isNbPpm);
		txtNbPpmMin.setText(param.nbPpmMin + "");
		txtNbPpmMax.setText(param.nbPpmMax + "");
		
		chckbxValidRatio.setSelected(param.isValidRatio);
		txtValidRatioMin.setText(param.validRatioMin + "");
		txtValidRatioMax.setText(param.validRatioMax + "");
		
		chckbxMemberNum.setSelected(param.isMemberNum);
		txtMemberNumMin.setText(param.memberNumMin + "");
		txtMemberNumMax.setText(param.memberNumMax + "");
		
		chckbxComponentMemberNum.setSelected(param.isComponentMemberNum);
		txtComponentMemberMin.setText(param.componentMemberNumMin + "");
		txtComponentMemberMax.setText(param.componentMemberNumMax + "");
		
		// The MS2 row has two independent check boxes and no range fields.
		chckbxMs.setSelected(param.isMs2);
		chckbxHasMsmsData.setSelected(param.hasMs2);
		
		chckbxPeakIntensity.setSelected(param.isPeakIntensity);
		txtPeakIntensityMin.setText(param.peakIntensityMin + ""); 
		txtPeakIntensityMax.setText(param.peakIntensityMax + "");
		
		chckbxIonNum.setSelected(param.isIonNum);
		txtIonNumMin.setText(param.ionNumMin + "");
		txtIonNumMax.setText(param.ionNumMax + "");
		
		chckbxPcc.setSelected(param.isPcc);
		txtPccMin.setText(param.pccMin + "");
		txtPccMax.setText(param.pccMax + "");
		
		chckbxPccEval.setSelected(param.isPccEval);
		txtPccEvalMin.setText(param.pccEvalMin + "");
		txtPccEvalMax.setText(param.pccEvalMax + "");
		
		chckbxCcc.setSelected(param.isCcc);
		txtCccMin.setText(param.cccMin + "");
		txtCccMax.setText(param.cccMax + "");
		
		chckbxCccEval.setSelected(param.isCccEval);
		txtCccEvalMin.setText(param.cccEvalMin + "");
		txtCccEvalMax.setText(param.cccEvalMax + "");
		
		// The Ghost and Constant tabs have no enable check boxes, so only their values are copied.
		txtGhostPpm.setText(param.ghostPpm + "");
		txtGhostIntensity.setText(param.ghostIntensityRatio + "");
		txtGhostCorrelation.setText(param.ghostCor + "");
		txtGhostRtMargin.setText(param.ghostRtMargin + "");
	
		txtConstantPpm.setText(param.constantPpm + "");
		txtConstantRt.setText(param.constantRt + "");
		txtConstantPeakNum.setText(param.constantPeakNum + "");
	}
	
	
	/**
	 * Reads every widget on all three tabs back into the parameter object in a fixed order,
	 * whichever tab is visible. Each field is assigned as soon as it is parsed, so if a parse
	 * throws NumberFormatException partway through, the earlier fields keep their new values, the
	 * later fields keep their old ones, and the exception propagates to the calling button
	 * handler, which then skips its service call.
	 */
	public void getParametersFromPanel() {
		// Only the "and" button is read: isAndSearch becomes false whenever it is unselected,
		// including the case where neither radio button has been selected.
		param.isAndSearch = rdbtnAndSearch.isSelected();
		param.isNbPpm = chckbxNbPpm.isSelected();
		// Double.parseDouble ignores leading and trailing whitespace and accepts forms such as
		// "5", "5.0" or "1e-3", but it throws on empty text.
		param.nbPpmMin = Double.parseDouble(txtNbPpmMin.getText());
		param.nbPpmMax = Double.parseDouble(txtNbPpmMax.getText());
		
		param.isValidRatio = chckbxValidRatio.isSelected();
		param.validRatioMin = Double.parseDouble(txtValidRatioMin.getText());
		param.validRatioMax = Double.parseDouble(txtValidRatioMax.getText());
		
		param.isMemberNum = chckbxMemberNum.isSelected();
		// Integer.parseInt accepts only plain integer text: "5" parses, while "5.0", " 5" or an
		// empty field throws NumberFormatException.
		param.memberNumMin = Integer.parseInt(txtMemberNumMin.getText());
		param.memberNumMax = Integer.parseInt(txtMemberNumMax.getText());
		
		param.isComponentMemberNum = chckbxComponentMemberNum.isSelected();
		param.componentMemberNumMin = Integer.parseInt(txtComponentMemberMin.getText());
		param.componentMemberNumMax = Integer.parseInt(txtComponentMemberMax.getText());
		
		param.isMs2 = chckbxMs.isSelected();
		param.hasMs2 = chckbxHasMsmsData.isSelected();
		
		param.isPeakIntensity = chckbxPeakIntensity.isSelected();
		param.peakIntensityMin = Double.parseDouble(txtPeakIntensityMin.getText());
		param.peakIntensityMax = Double.parseDouble(txtPeakIntensityMax.getText());
	
		param.isIonNum = chckbxIonNum.isSelected();
		param.ionNumMin = Integer.parseInt(txtIonNumMin.getText());
		param.ionNumMax = Integer.parseInt(txtIonNumMax.getText());
		
		param.isPcc = chckbxPcc.isSelected();
		param.pccMin = Double.parseDouble(txtPccMin.getText());
		param.pccMax = Double.parseDouble(txtPccMax.getText());
		
		param.isPccEval = chckbxPccEval.isSelected();
		param.pccEvalMin = Double.parseDouble(txtPccEvalMin.getText());
		param.pccEvalMax = Double.parseDouble(txtPccEvalMax.getText());
		
		param.isCcc = chckbxCcc.isSelected();
		param.cccMin = Double.parseDouble(txtCccMin.getText());
		param.cccMax = Double.parseDouble(txtCccMax.getText());
		
		param.isCccEval = chckbxCccEval.isSelected();
		param.cccEvalMin = Double.parseDouble(txtCccEvalMin.getText());
		param.cccEvalMax = Double.parseDouble(txtCccEvalMax.getText());
		
		// Ghost values are parsed unconditionally, so a blank Ghost field blocks a Filter-tab
		// search as well, because every search reads all tabs.
		param.ghostPpm = Double.parseDouble(txtGhostPpm.getText());
		param.ghostIntensityRatio = Double.parseDouble(txtGhostIntensity.getText());
		param.ghostCor = Double.parseDouble(txtGhostCorrelation.getText());
		param.ghostRtMargin = Double.parseDouble(txtGhostRtMargin.getText());
		
		// The Constant fields are read in the order ppm, peak count, then rt, which differs from
		// their on-screen order; this only matters for which fields are already updated when a
		// parse fails.
		param.constantPpm = Double.parseDouble(txtConstantPpm.getText());
		param.constantPeakNum = Integer.parseInt(txtConstantPeakNum.getText());
		param.constantRt = Double.parseDouble(txtConstantRt.getText());
	}
	
	/**
	 * Lays out the Filter tab grid in eleven rows (0 to 10), with the check box in column 0, the
	 * min field in column 2 and the max field in column 4. Columns 1 and 3 hold nothing and have
	 * zero minimum width. The extra trailing entry in each size array, with Double.MIN_VALUE as
	 * its weight, is a surplus slot. Because all real weights are zero, the grid keeps its
	 * preferred size and is centered inside its container.
	 */
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			GridBagLayout gbl_panel_1 = new GridBagLayout();
			gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0, 0, 0};
			gbl_panel_1.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			panel_1.setLayout(gbl_panel_1);
			GridBagConstraints gbc_chckbxNbPpm = new GridBagConstraints();
			gbc_chckbxNbPpm.anchor = GridBagConstraints.WEST;
			// Spacing rule used throughout this grid: a 5-pixel bottom gap below every row except
			// the last, and a 5-pixel right gap after every column except the max column in column
			// 4.
			gbc_chckbxNbPpm.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxNbPpm.gridx = 0;
			gbc_chckbxNbPpm.gridy = 0;
			panel_1.add(getChckbxNbPpm(), gbc_chckbxNbPpm);
			GridBagConstraints gbc_txtNbPpmMin = new GridBagConstraints();
			gbc_txtNbPpmMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtNbPpmMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtNbPpmMin.gridx = 2;
			gbc_txtNbPpmMin.gridy = 0;
			panel_1.add(getTxtNbPpmMin(), gbc_txtNbPpmMin);
			GridBagConstraints gbc_txtNbPpmMax = new GridBagConstraints();
			gbc_txtNbPpmMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtNbPpmMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtNbPpmMax.gridx = 4;
			gbc_txtNbPpmMax.gridy = 0;
			panel_1.add(getTxtNbPpmMax(), gbc_txtNbPpmMax);
			GridBagConstraints gbc_chckbxValidRatio = new GridBagConstraints();
			gbc_chckbxValidRatio.anchor = GridBagConstraints.WEST;
			gbc_chckbxValidRatio.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxValidRatio.gridx = 0;
			gbc_chckbxValidRatio.gridy = 1;
			panel_1.add(getChckbxValidRatio(), gbc_chckbxValidRatio);
			GridBagConstraints gbc_txtValidRatioMin = new GridBagConstraints();
			gbc_txtValidRatioMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtValidRatioMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtValidRatioMin.gridx = 2;
			gbc_txtValidRatioMin.gridy = 1;
			panel_1.add(getTxtValidRatioMin(), gbc_txtValidRatioMin);
			GridBagConstraints gbc_txtValidRatioMax = new GridBagConstraints();
			gbc_txtValidRatioMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtValidRatioMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtValidRatioMax.gridx = 4;
			gbc_txtValidRatioMax.gridy = 1;
			panel_1.add(getTxtValidRatioMax(), gbc_txtValidRatioMax);
			GridBagConstraints gbc_chckbxMemberNum = new GridBagConstraints();
			gbc_chckbxMemberNum.anchor = GridBagConstraints.WEST;
			gbc_chckbxMemberNum.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxMemberNum.gridx = 0;
			gbc_chckbxMemberNum.gridy = 2;
			panel_1.add(getChckbxMemberNum(), gbc_chckbxMemberNum);
			GridBagConstraints gbc_txtMemberNumMin = new GridBagConstraints();
			gbc_txtMemberNumMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtMemberNumMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMemberNumMin.gridx = 2;
			gbc_txtMemberNumMin.gridy = 2;
			panel_1.add(getTxtMemberNumMin(), gbc_txtMemberNumMin);
			GridBagConstraints gbc_txtMemberNumMax = new GridBagConstraints();
			gbc_txtMemberNumMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtMemberNumMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtMemberNumMax.gridx = 4;
			gbc_txtMemberNumMax.gridy = 2;
			panel_1.add(getTxtMemberNumMax(), gbc_txtMemberNumMax);
			GridBagConstraints gbc_chckbxComponentMemberNum = new GridBagConstraints();
			gbc_chckbxComponentMemberNum.anchor = GridBagConstraints.WEST;
			gbc_chckbxComponentMemberNum.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxComponentMemberNum.gridx = 0;
			gbc_chckbxComponentMemberNum.gridy = 3;
			panel_1.add(getChckbxComponentMemberNum(), gbc_chckbxComponentMemberNum);
			GridBagConstraints gbc_txtComponentMemberMin = new GridBagConstraints();
			gbc_txtComponentMemberMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtComponentMemberMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtComponentMemberMin.gridx = 2;
			gbc_txtComponentMemberMin.gridy = 3;
			panel_1.add(getTxtComponentMemberMin(), gbc_txtComponentMemberMin);
			GridBagConstraints gbc_txtComponentMemberMax = new GridBagConstraints();
			gbc_txtComponentMemberMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtComponentMemberMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtComponentMemberMax.gridx = 4;
			gbc_txtComponentMemberMax.gridy = 3;
			panel_1.add(getTxtComponentMemberMax(), gbc_txtComponentMemberMax);
			GridBagConstraints gbc_chckbxMs = new GridBagConstraints();
			gbc_chckbxMs.anchor = GridBagConstraints.WEST;
			gbc_chckbxMs.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxMs.gridx = 0;
			gbc_chckbxMs.gridy = 4;
			panel_1.add(getChckbxMs(), gbc_chckbxMs);
			// The "Has MS2 data" box sits where a min field would go and spans columns 2 to 4
			// (gridwidth 3), because this row has no range fields.
			GridBagConstraints gbc_chckbxHasMsmsData = new GridBagConstraints();
			gbc_chckbxHasMsmsData.anchor = GridBagConstraints.WEST;
			gbc_chckbxHasMsmsData.gridwidth = 3;
			gbc_chckbxHasMsmsData.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxHasMsmsData.gridx = 2;
			gbc_chckbxHasMsmsData.gridy = 4;
			panel_1.add(getChckbxHasMsmsData(), gbc_chckbxHasMsmsData);
			GridBagConstraints gbc_chckbxPeakIntensity = new GridBagConstraints();
			gbc_chckbxPeakIntensity.anchor = GridBagConstraints.WEST;
			gbc_chckbxPeakIntensity.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxPeakIntensity.gridx = 0;
			gbc_chckbxPeakIntensity.gridy = 5;
			panel_1.add(getChckbxPeakIntensity(), gbc_chckbxPeakIntensity);
			GridBagConstraints gbc_txtPeakIntensityMin = new GridBagConstraints();
			gbc_txtPeakIntensityMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtPeakIntensityMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPeakIntensityMin.gridx = 2;
			gbc_txtPeakIntensityMin.gridy = 5;
			panel_1.add(getTxtPeakIntensityMin(), gbc_txtPeakIntensityMin);
			GridBagConstraints gbc_txtPeakIntensityMax = new GridBagConstraints();
			gbc_txtPeakIntensityMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtPeakIntensityMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPeakIntensityMax.gridx = 4;
			gbc_txtPeakIntensityMax.gridy = 5;
			panel_1.add(getTxtPeakIntensityMax(), gbc_txtPeakIntensityMax);
			GridBagConstraints gbc_chckbxIonNum = new GridBagConstraints();
			gbc_chckbxIonNum.anchor = GridBagConstraints.WEST;
			gbc_chckbxIonNum.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxIonNum.gridx = 0;
			gbc_chckbxIonNum.gridy = 6;
			panel_1.add(getChckbxIonNum(), gbc_chckbxIonNum);
			GridBagConstraints gbc_txtIonNumMin = new GridBagConstraints();
			gbc_txtIonNumMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtIonNumMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtIonNumMin.gridx = 2;
			gbc_txtIonNumMin.gridy = 6;
			panel_1.add(getTxtIonNumMin(), gbc_txtIonNumMin);
			GridBagConstraints gbc_txtIonNumMax = new GridBagConstraints();
			gbc_txtIonNumMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtIonNumMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtIonNumMax.gridx = 4;
			gbc_txtIonNumMax.gridy = 6;
			panel_1.add(getTxtIonNumMax(), gbc_txtIonNumMax);
			GridBagConstraints gbc_chckbxPcc = new GridBagConstraints();
			gbc_chckbxPcc.anchor = GridBagConstraints.WEST;
			gbc_chckbxPcc.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxPcc.gridx = 0;
			gbc_chckbxPcc.gridy = 7;
			panel_1.add(getChckbxPcc(), gbc_chckbxPcc);
			GridBagConstraints gbc_txtPccMin = new GridBagConstraints();
			gbc_txtPccMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtPccMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPccMin.gridx = 2;
			gbc_txtPccMin.gridy = 7;
			panel_1.add(getTxtPccMin(), gbc_txtPccMin);
			GridBagConstraints gbc_txtPccMax = new GridBagConstraints();
			gbc_txtPccMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtPccMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPccMax.gridx = 4;
			gbc_txtPccMax.gridy = 7;
			panel_1.add(getTxtPccMax(), gbc_txtPccMax);
			GridBagConstraints gbc_chckbxPccEval = new GridBagConstraints();
			gbc_chckbxPccEval.anchor = GridBagConstraints.WEST;
			gbc_chckbxPccEval.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxPccEval.gridx = 0;
			gbc_chckbxPccEval.gridy = 8;
			panel_1.add(getChckbxPccEval(), gbc_chckbxPccEval);
			GridBagConstraints gbc_txtPccEvalMin = new GridBagConstraints();
			gbc_txtPccEvalMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtPccEvalMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPccEvalMin.gridx = 2;
			gbc_txtPccEvalMin.gridy = 8;
			panel_1.add(getTxtPccEvalMin(), gbc_txtPccEvalMin);
			GridBagConstraints gbc_txtPccEvalMax = new GridBagConstraints();
			gbc_txtPccEvalMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtPccEvalMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtPccEvalMax.gridx = 4;
			gbc_txtPccEvalMax.gridy = 8;
			panel_1.add(getTxtPccEvalMax(), gbc_txtPccEvalMax);
			GridBagConstraints gbc_chckbxCcc = new GridBagConstraints();
			gbc_chckbxCcc.anchor = GridBagConstraints.WEST;
			gbc_chckbxCcc.insets = new Insets(0, 0, 5, 5);
			gbc_chckbxCcc.gridx = 0;
			gbc_chckbxCcc.gridy = 9;
			panel_1.add(getChckbxCcc(), gbc_chckbxCcc);
			GridBagConstraints gbc_txtCccMin = new GridBagConstraints();
			gbc_txtCccMin.insets = new Insets(0, 0, 5, 5);
			gbc_txtCccMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCccMin.gridx = 2;
			gbc_txtCccMin.gridy = 9;
			panel_1.add(getTxtCccMin(), gbc_txtCccMin);
			GridBagConstraints gbc_txtCccMax = new GridBagConstraints();
			gbc_txtCccMax.insets = new Insets(0, 0, 5, 0);
			gbc_txtCccMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCccMax.gridx = 4;
			gbc_txtCccMax.gridy = 9;
			panel_1.add(getTxtCccMax(), gbc_txtCccMax);
			// Row 10 is the last row, so its bottom inset is 0 instead of 5.
			GridBagConstraints gbc_chckbxCccEval = new GridBagConstraints();
			gbc_chckbxCccEval.anchor = GridBagConstraints.WEST;
			gbc_chckbxCccEval.insets = new Insets(0, 0, 0, 5);
			gbc_chckbxCccEval.gridx = 0;
			gbc_chckbxCccEval.gridy = 10;
			panel_1.add(getChckbxCccEval(), gbc_chckbxCccEval);
			GridBagConstraints gbc_txtCccEvalMin = new GridBagConstraints();
			gbc_txtCccEvalMin.insets = new Insets(0, 0, 0, 5);
			gbc_txtCccEvalMin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCccEvalMin.gridx = 2;
			gbc_txtCccEvalMin.gridy = 10;
			panel_1.add(getTxtCccEvalMin(), gbc_txtCccEvalMin);
			GridBagConstraints gbc_txtCccEvalMax = new GridBagConstraints();
			gbc_txtCccEvalMax.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtCccEvalMax.gridx = 4;
			gbc_txtCccEvalMax.gridy = 10;
			panel_1.add(getTxtCccEvalMax(), gbc_txtCccEvalMax);
		}
		return panel_1;
	}
	/**
	 * Every widget getter follows the same lazy pattern: it creates the component on the first
	 * call and returns the same instance afterwards. actionPerformed's identity checks depend on
	 * this, because calling a getter never yields a new button.
	 */
	private JCheckBox getChckbxNbPpm() {
		if (chckbxNbPpm == null) {
			chckbxNbPpm = new JCheckBox("NB ppm");
		}
		return chckbxNbPpm;
	}
	/**
	 * Each range field gets default text and a width of four columns; setColumns only sets the
	 * preferred width and does not limit how many characters can be typed.
	 */
	private JTextField getTxtNbPpmMin() {
		if (txtNbPpmMin == null) {
			txtNbPpmMin = new JTextField();
			txtNbPpmMin.setText("0");
			txtNbPpmMin.setColumns(4);
		}
		return txtNbPpmMin;
	}
	private JTextField getTxtNbPpmMax() {
		if (txtNbPpmMax == null) {
			txtNbPpmMax = new JTextField();
			txtNbPpmMax.setText("5");
			txtNbPpmMax.setColumns(4);
		}
		return txtNbPpmMax;
	}
	/**
	 * Routes each button event by comparing e.getSource() against the cached button instances. The
	 * checks are independent ifs, but since the six buttons are distinct objects, at most one
	 * branch runs per event. Only the six buttons register this listener in this file, so the
	 * radio buttons and check boxes do not trigger any branch.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getBtnConstantClear()) {
			do_btnConstantClear_actionPerformed(e);
		}
		// The constant search runs doSearchConstant2 after reading the panel; see
		// do_btnConstantSearch_actionPerformed.
		if (e.getSource() == getBtnConstantSearch()) {
			do_btnConstantSearch_actionPerformed(e);
		}
		if (e.getSource() == getBtnGhostClear()) {
			do_btnGhostClear_actionPerformed(e);
		}
		if (e.getSource() == getBtnSearchGhost()) {
			do_btnSearchGhost_actionPerformed(e);
		}
		// Three different Clear buttons exist, one per tab, and all three end in the same
		// service.doClear call.
		if (e.getSource() == getBtnClear()) {
			do_btnClear_actionPerformed(e);
		}
		if (e.getSource() == getBtnSearch()) {
			do_btnSearch_actionPerformed(e);
		}
	}
	/**
	 * The V ratio range defaults to 0 to 1, given by the min and max field getters below.
	 */
	private JCheckBox getChckbxValidRatio() {
		if (chckbxValidRatio == null) {
			chckbxValidRatio = new JCheckBox("V ratio");
		}
		return chckbxValidRatio;
	}
	private JTextField getTxtValidRatioMin() {
		if (txtValidRatioMin == null) {
			txtValidRatioMin = new JTextField();
			txtValidRatioMin.setText("0");
			txtValidRatioMin.setColumns(4);
		}
		return txtValidRatioMin;
	}
	private JTextField getTxtValidRatioMax() {
		if (txtValidRatioMax == null) {
			txtValidRatioMax = new JTextField();
			txtValidRatioMax.setText("1");
			txtValidRatioMax.setColumns(4);
		}
		return txtValidRatioMax;
	}
	private JCheckBox getChckbxMemberNum() {
		if (chckbxMemberNum == null) {
			chckbxMemberNum = new JCheckBox("#Mem");
		}
		return chckbxMemberNum;
	}
	/**
	 * Member-count fields are later parsed with Integer.parseInt, so their text must stay
	 * integral, as the defaults "1" and "5" are.
	 */
	private JTextField getTxtMemberNumMin() {
		if (txtMemberNumMin == null) {
			txtMemberNumMin = new JTextField();
			txtMemberNumMin.setText("1");
			txtMemberNumMin.setColumns(4);
		}
		return txtMemberNumMin;
	}
	private JTextField getTxtMemberNumMax() {
		if (txtMemberNumMax == null) {
			txtMemberNumMax = new JTextField();
			txtMemberNumMax.setText("5");
			txtMemberNumMax.setColumns(4);
		}
		return txtMemberNumMax;
	}
	private JCheckBox getChckbxComponentMemberNum() {
		if (chckbxComponentMemberNum == null) {
			chckbxComponentMemberNum = new JCheckBox("#CmpMem");
		}
		return chckbxComponentMemberNum;
	}
	/**
	 * Component-member range defaults to 1 to 10 and is also parsed as an integer.
	 */
	private JTextField getTxtComponentMemberMin() {
		if (txtComponentMemberMin == null) {
			txtComponentMemberMin = new JTextField();
			txtComponentMemberMin.setText("1");
			txtComponentMemberMin.setColumns(4);
		}
		return txtComponentMemberMin;
	}
	private JTextField getTxtComponentMemberMax() {
		if (txtComponentMemberMax == null) {
			txtComponentMemberMax = new JTextField();
			txtComponentMemberMax.setText("10");
			txtComponentMemberMax.setColumns(4);
		}
		return txtComponentMemberMax;
	}
	private JCheckBox getChckbxMs() {
		if (chckbxMs == null) {
			chckbxMs = new JCheckBox("MS2");
		}
		return chckbxMs;
	}
	private JCheckBox getChckbxHasMsmsData() {
		if (chckbxHasMsmsData == null) {
			chckbxHasMsmsData = new JCheckBox("Has MS2 data");
		}
		return chckbxHasMsmsData;
	}
	private JCheckBox getChckbxPeakIntensity() {
		if (chckbxPeakIntensity == null) {
			chckbxPeakIntensity = new JCheckBox("Peak Int");
		}
		return chckbxPeakIntensity;
	}
	private JTextField getTxtPeakIntensityMin() {
		if (txtPeakIntensityMin == null) {
			txtPeakIntensityMin = new JTextField();
			txtPeakIntensityMin.setText("0");
			txtPeakIntensityMin.setColumns(4);
		}
		return txtPeakIntensityMin;
	}
	/**
	 * Peak intensity range defaults to 0 to 1000 and is parsed as a double.
	 */
	private JTextField getTxtPeakIntensityMax() {
		if (txtPeakIntensityMax == null) {
			txtPeakIntensityMax = new JTextField();
			txtPeakIntensityMax.setText("1000");
			txtPeakIntensityMax.setColumns(4);
		}
		return txtPeakIntensityMax;
	}
	private JCheckBox getChckbxIonNum() {
		if (chckbxIonNum == null) {
			chckbxIonNum = new JCheckBox("#Ion");
		}
		return chckbxIonNum;
	}
	/**
	 * Ion-count range defaults to 5 to 100 and is parsed as an integer.
	 */
	private JTextField getTxtIonNumMin() {
		if (txtIonNumMin == null) {
			txtIonNumMin = new JTextField();
			txtIonNumMin.setText("5");
			txtIonNumMin.setColumns(4);
		}
		return txtIonNumMin;
	}
	private JTextField getTxtIonNumMax() {
		if (txtIonNumMax == null) {
			txtIonNumMax = new JTextField();
			txtIonNumMax.setText("100");
			txtIonNumMax.setColumns(4);
		}
		return txtIonNumMax;
	}
	private JCheckBox getChckbxPcc() {
		if (chckbxPcc == null) {
			chckbxPcc = new JCheckBox("PCC");
		}
		return chckbxPcc;
	}
	/**
	 * The PCC and CCC ranges both default to 0.5 to 1.
	 */
	private JTextField getTxtPccMin() {
		if (txtPccMin == null) {
			txtPccMin = new JTextField();
			txtPccMin.setText("0.5");
			txtPccMin.setColumns(4);
		}
		return txtPccMin;
	}
	private JTextField getTxtPccMax() {
		if (txtPccMax == null) {
			txtPccMax = new JTextField();
			txtPccMax.setText("1");
			txtPccMax.setColumns(4);
		}
		return txtPccMax;
	}
	private JCheckBox getChckbxPccEval() {
		if (chckbxPccEval == null) {
			chckbxPccEval = new JCheckBox("PCC Eval");
		}
		return chckbxPccEval;
	}
	private JTextField getTxtPccEvalMin() {
		if (txtPccEvalMin == null) {
			txtPccEvalMin = new JTextField();
			txtPccEvalMin.setText("0");
			txtPccEvalMin.setColumns(4);
		}
		return txtPccEvalMin;
	}
	private JTextField getTxtPccEvalMax() {
		if (txtPccEvalMax == null) {
			txtPccEvalMax = new JTextField();
			txtPccEvalMax.setText("e-3");
			txtPccEvalMax.setColumns(4);
		}
		return txtPccEvalMax;
	}
	private JCheckBox getChckbxCcc() {
		if (chckbxCcc == null) {
			chckbxCcc = new JCheckBox("CCC");
		}
		return chckbxCcc;
	}
	private JTextField getTxtCccMin() {
		if (txtCccMin == null) {
			txtCccMin = new JTextField();
			txtCccMin.setText("0.5");
			txtCccMin.setColumns(4);
		}
		return txtCccMin;
	}
	private JTextField getTxtCccMax() {
		if (txtCccMax == null) {
			txtCccMax = new JTextField();
			txtCccMax.setText("1");
			txtCccMax.setColumns(4);
		}
		return txtCccMax;
	}
	private JCheckBox getChckbxCccEval() {
		if (chckbxCccEval == null) {
			chckbxCccEval = new JCheckBox("CCC Eval");
		}
		return chckbxCccEval;
	}
	private JTextField getTxtCccEvalMin() {
		if (txtCccEvalMin == null) {
			txtCccEvalMin = new JTextField();
			txtCccEvalMin.setText("0");
			txtCccEvalMin.setColumns(4);
		}
		return txtCccEvalMin;
	}
	private JTextField getTxtCccEvalMax() {
		if (txtCccEvalMax == null) {
			txtCccEvalMax = new JTextField();
			txtCccEvalMax.setText("e-3");
			txtCccEvalMax.setColumns(4);
		}
		return txtCccEvalMax;
	}
	/**
	 * Wrapper for the Ghost tab: it centers the form built by getPanel_6 in a BorderLayout so that
	 * it fills the tab.
	 */
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getPanel_6(), BorderLayout.CENTER);
		}
		return panel_2;
	}
	/**
	 * Bottom strip of the Filter tab. It uses JPanel's default FlowLayout, so the "and"/"or"
	 * choice and the Search and Clear buttons sit in one centered row below the grid.
	 */
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.add(getRdbtnAndSearch());
			panel_3.add(getRdbtnOrSearch());
			panel_3.add(getBtnSearch());
			panel_3.add(getBtnClear());
		}
		return panel_3;
	}
	/**
	 * Filter-tab Search button, handled by do_btnSearch_actionPerformed.
	 */
	private JButton getBtnSearch() {
		if (btnSearch == null) {
			btnSearch = new JButton("Search");
			btnSearch.addActionListener(this);
		}
		return btnSearch;
	}
	/**
	 * The panel contents are copied into the parameter object before doSearch runs, so the service
	 * sees the current text; if any field on any tab fails to parse, the exception leaves this
	 * method before doSearch is reached.
	 */
	protected void do_btnSearch_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.doSearch();
		
	}
	private JButton getBtnClear() {
		if (btnClear == null) {
			btnClear = new JButton("Clear");
			btnClear.addActionListener(this);
		}
		return btnClear;
	}
	private JRadioButton getRdbtnAndSearch() {
		if (rdbtnAndSearch == null) {
			rdbtnAndSearch = new JRadioButton("and");
		}
		return rdbtnAndSearch;
	}
	private JRadioButton getRdbtnOrSearch() {
		if (rdbtnOrSearch == null) {
			rdbtnOrSearch = new JRadioButton("or");
		}
		return rdbtnOrSearch;
	}
	/**
	 * Clearing does not read the widgets, so it works even when some fields hold unparsable text.
	 */
	protected void do_btnClear_actionPerformed(ActionEvent e) {
		service.doClear();
	}
	/**
	 * Root content panel: it holds only the tabbed pane, centered so that it takes all available
	 * space.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getTabbedPane(), BorderLayout.CENTER);
		}
		return panel;
	}
	/**
	 * Fixes the tab order to Filter (index 0, panel_4), Ghost (index 1, panel_2) and Constant
	 * (index 2, panel_5); the panel numbers do not follow the tab order.
	 */
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.addTab("Filter", null, getPanel_4(), null);
			tabbedPane.addTab("Ghost", null, getPanel_2(), null);
			tabbedPane.addTab("Constant", null, getPanel_5(), null);
		}
		return tabbedPane;
	}
	/**
	 * Filter tab: the criteria grid fills the center and the and/or and button strip stays at the
	 * bottom.
	 */
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			panel_4.setLayout(new BorderLayout(0, 0));
			panel_4.add(getPanel_1(), BorderLayout.CENTER);
			panel_4.add(getPanel_3(), BorderLayout.SOUTH);
		}
		return panel_4;
	}
	/**
	 * Wrapper for the Constant tab, built the same way as the Ghost wrapper around getPanel_8.
	 */
	private JPanel getPanel_5() {
		if (panel_5 == null) {
			panel_5 = new JPanel();
			panel_5.setLayout(new BorderLayout(0, 0));
			panel_5.add(getPanel_8(), BorderLayout.CENTER);
		}
		return panel_5;
	}
	/**
	 * Ghost-tab form with two columns, right-aligned labels in column 0 and stretched fields in
	 * column 1, laid out over rows 0 to 3. Row 4 holds the button panel spanning both columns, and
	 * it is the only row with weight 1.0, so it takes all the leftover height.
	 */
	private JPanel getPanel_6() {
		if (panel_6 == null) {
			panel_6 = new JPanel();
			GridBagLayout gbl_panel_6 = new GridBagLayout();
			gbl_panel_6.columnWidths = new int[]{0, 0, 0};
			gbl_panel_6.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
			gbl_panel_6.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_6.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
			panel_6.setLayout(gbl_panel_6);
			GridBagConstraints gbc_lblMzRangeppm = new GridBagConstraints();
			gbc_lblMzRangeppm.insets = new Insets(0, 0, 5, 5);
			gbc_lblMzRangeppm.anchor = GridBagConstraints.EAST;
			gbc_lblMzRangeppm.gridx = 0;
			gbc_lblMzRangeppm.gridy = 0;
			panel_6.add(getLblMzRangeppm(), gbc_lblMzRangeppm);
			GridBagConstraints gbc_txtGhostPpm = new GridBagConstraints();
			gbc_txtGhostPpm.insets = new Insets(0, 0, 5, 0);
			gbc_txtGhostPpm.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtGhostPpm.gridx = 1;
			gbc_txtGhostPpm.gridy = 0;
			panel_6.add(getTxtGhostPpm(), gbc_txtGhostPpm);
			GridBagConstraints gbc_lblIntensityRatio = new GridBagConstraints();
			gbc_lblIntensityRatio.anchor = GridBagConstraints.EAST;
			gbc_lblIntensityRatio.insets = new Insets(0, 0, 5, 5);
			gbc_lblIntensityRatio.gridx = 0;
			gbc_lblIntensityRatio.gridy = 1;
			panel_6.add(getLblIntensityRatio(), gbc_lblIntensityRatio);
			GridBagConstraints gbc_txtGhostIntensity = new GridBagConstraints();
			gbc_txtGhostIntensity.insets = new Insets(0, 0, 5, 0);
			gbc_txtGhostIntensity.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtGhostIntensity.gridx = 1;
			gbc_txtGhostIntensity.gridy = 1;
			panel_6.add(getTxtGhostIntensity(), gbc_txtGhostIntensity);
			GridBagConstraints gbc_lblCorrelation = new GridBagConstraints();
			gbc_lblCorrelation.anchor = GridBagConstraints.EAST;
			gbc_lblCorrelation.insets = new Insets(0, 0, 5, 5);
			gbc_lblCorrelation.gridx = 0;
			gbc_lblCorrelation.gridy = 2;
			panel_6.add(getLblCorrelation(), gbc_lblCorrelation);
			GridBagConstraints gbc_txtGhostCorrelation = new GridBagConstraints();
			gbc_txtGhostCorrelation.insets = new Insets(0, 0, 5, 0);
			gbc_txtGhostCorrelation.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtGhostCorrelation.gridx = 1;
			gbc_txtGhostCorrelation.gridy = 2;
			panel_6.add(getTxtGhostCorrelation(), gbc_txtGhostCorrelation);
			GridBagConstraints gbc_lblRtMarginsec = new GridBagConstraints();
			gbc_lblRtMarginsec.anchor = GridBagConstraints.EAST;
			gbc_lblRtMarginsec.insets = new Insets(0, 0, 5, 5);
			gbc_lblRtMarginsec.gridx = 0;
			gbc_lblRtMarginsec.gridy = 3;
			panel_6.add(getLblRtMarginsec(), gbc_lblRtMarginsec);
			GridBagConstraints gbc_txtGhostRtMargin = new GridBagConstraints();
			gbc_txtGhostRtMargin.insets = new Insets(0, 0, 5, 0);
			gbc_txtGhostRtMargin.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtGhostRtMargin.gridx = 1;
			gbc_txtGhostRtMargin.gridy = 3;
			panel_6.add(getTxtGhostRtMargin(), gbc_txtGhostRtMargin);
			GridBagConstraints gbc_panel_7 = new GridBagConstraints();
			gbc_panel_7.gridwidth = 2;
			gbc_panel_7.insets = new Insets(0, 0, 0, 5);
			gbc_panel_7.fill = GridBagConstraints.BOTH;
			gbc_panel_7.gridx = 0;
			gbc_panel_7.gridy = 4;
			panel_6.add(getPanel_7(), gbc_panel_7);
		}
		return panel_6;
	}
	private JLabel getLblMzRangeppm() {
		if (lblMzRangeppm == null) {
			lblMzRangeppm = new JLabel("m/z range (ppm):");
		}
		return lblMzRangeppm;
	}
	/**
	 * Ghost m/z range defaults to 60, which the label gives in ppm; the Ghost fields are five
	 * columns wide, while the Filter fields are four.
	 */
	private JTextField getTxtGhostPpm() {
		if (txtGhostPpm == null) {
			txtGhostPpm = new JTextField();
			txtGhostPpm.setText("60");
			txtGhostPpm.setColumns(5);
		}
		return txtGhostPpm;
	}
	/**
	 * This label states a 0 to 1 range, but getParametersFromPanel accepts any parseable double.
	 */
	private JLabel getLblIntensityRatio() {
		if (lblIntensityRatio == null) {
			lblIntensityRatio = new JLabel("intensity ratio (0 ~ 1):");
		}
		return lblIntensityRatio;
	}
	private JTextField getTxtGhostIntensity() {
		if (txtGhostIntensity == null) {
			txtGhostIntensity = new JTextField();
			txtGhostIntensity.setText("0.1");
			txtGhostIntensity.setColumns(5);
		}
		return txtGhostIntensity;
	}
	private JLabel getLblCorrelation() {
		if (lblCorrelation == null) {
			lblCorrelation = new JLabel("correlation (0 ~ 1):");
		}
		return lblCorrelation;
	}
	/**
	 * This label gives the Ghost rt margin in seconds, while the Constant tab's rt label says
	 * minutes.
	 */
	private JLabel getLblRtMarginsec() {
		if (lblRtMarginsec == null) {
			lblRtMarginsec = new JLabel("rt margin (sec):");
		}
		return lblRtMarginsec;
	}
	/**
	 * The correlation default is 0.95, within the 0 to 1 range the label states.
	 */
	private JTextField getTxtGhostCorrelation() {
		if (txtGhostCorrelation == null) {
			txtGhostCorrelation = new JTextField();
			txtGhostCorrelation.setText("0.95");
			txtGhostCorrelation.setColumns(5);
		}
		return txtGhostCorrelation;
	}
	/**
	 * The rt margin defaults to 6, in seconds according to its label.
	 */
	private JTextField getTxtGhostRtMargin() {
		if (txtGhostRtMargin == null) {
			txtGhostRtMargin = new JTextField();
			txtGhostRtMargin.setText("6");
			txtGhostRtMargin.setColumns(5);
		}
		return txtGhostRtMargin;
	}
	/**
	 * Holds the Ghost tab's Search and Clear buttons in a FlowLayout row.
	 */
	private JPanel getPanel_7() {
		if (panel_7 == null) {
			panel_7 = new JPanel();
			panel_7.add(getBtnSearchGhost());
			panel_7.add(getBtnGhostClear());
		}
		return panel_7;
	}
	private JButton getBtnSearchGhost() {
		if (btnSearchGhost == null) {
			btnSearchGhost = new JButton("Search");
			btnSearchGhost.addActionListener(this);
		}
		return btnSearchGhost;
	}
	private JButton getBtnGhostClear() {
		if (btnGhostClear == null) {
			btnGhostClear = new JButton("Clear");
			btnGhostClear.addActionListener(this);
		}
		return btnGhostClear;
	}
	/**
	 * Constant-tab form with the same two-column scheme as the Ghost form: three labelled fields
	 * in rows 0 to 2, and the button panel in row 3, which is the only weighted row and spans both
	 * columns.
	 */
	private JPanel getPanel_8() {
		if (panel_8 == null) {
			panel_8 = new JPanel();
			GridBagLayout gbl_panel_8 = new GridBagLayout();
			gbl_panel_8.columnWidths = new int[]{0, 0, 0};
			gbl_panel_8.rowHeights = new int[]{0, 0, 0, 0, 0};
			gbl_panel_8.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
			gbl_panel_8.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
			panel_8.setLayout(gbl_panel_8);
			GridBagConstraints gbc_lblMzMarginppm = new GridBagConstraints();
			gbc_lblMzMarginppm.insets = new Insets(0, 0, 5, 5);
			gbc_lblMzMarginppm.anchor = GridBagConstraints.EAST;
			gbc_lblMzMarginppm.gridx = 0;
			gbc_lblMzMarginppm.gridy = 0;
			panel_8.add(getLblMzMarginppm(), gbc_lblMzMarginppm);
			GridBagConstraints gbc_txtConstantPpm = new GridBagConstraints();
			gbc_txtConstantPpm.insets = new Insets(0, 0, 5, 0);
			gbc_txtConstantPpm.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtConstantPpm.gridx = 1;
			gbc_txtConstantPpm.gridy = 0;
			panel_8.add(getTxtConstantPpm(), gbc_txtConstantPpm);
			GridBagConstraints gbc_lblRtMarginmin = new GridBagConstraints();
			gbc_lblRtMarginmin.anchor = GridBagConstraints.EAST;
			gbc_lblRtMarginmin.insets = new Insets(0, 0, 5, 5);
			gbc_lblRtMarginmin.gridx = 0;
			gbc_lblRtMarginmin.gridy = 1;
			panel_8.add(getLblRtMarginmin(), gbc_lblRtMarginmin);
			GridBagConstraints gbc_txtConstantRt = new GridBagConstraints();
			gbc_txtConstantRt.insets = new Insets(0, 0, 5, 0);
			gbc_txtConstantRt.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtConstantRt.gridx = 1;
			gbc_txtConstantRt.gridy = 1;
			panel_8.add(getTxtConstantRt(), gbc_txtConstantRt);
			GridBagConstraints gbc_lblPeakNum = new GridBagConstraints();
			gbc_lblPeakNum.anchor = GridBagConstraints.EAST;
			gbc_lblPeakNum.insets = new Insets(0, 0, 5, 5);
			gbc_lblPeakNum.gridx = 0;
			gbc_lblPeakNum.gridy = 2;
			panel_8.add(getLblPeakNum(), gbc_lblPeakNum);
			GridBagConstraints gbc_txtConstantPeakNum = new GridBagConstraints();
			gbc_txtConstantPeakNum.insets = new Insets(0, 0, 5, 0);
			gbc_txtConstantPeakNum.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtConstantPeakNum.gridx = 1;
			gbc_txtConstantPeakNum.gridy = 2;
			panel_8.add(getTxtConstantPeakNum(), gbc_txtConstantPeakNum);
			GridBagConstraints gbc_panel_9 = new GridBagConstraints();
			gbc_panel_9.gridwidth = 2;
			gbc_panel_9.fill = GridBagConstraints.BOTH;
			gbc_panel_9.gridx = 0;
			gbc_panel_9.gridy = 3;
			panel_8.add(getPanel_9(), gbc_panel_9);
		}
		return panel_8;
	}
	private JLabel getLblMzMarginppm() {
		if (lblMzMarginppm == null) {
			lblMzMarginppm = new JLabel("m/z margin (ppm):");
		}
		return lblMzMarginppm;
	}
	/**
	 * The Constant m/z margin defaults to 3, in ppm according to its label.
	 */
	private JTextField getTxtConstantPpm() {
		if (txtConstantPpm == null) {
			txtConstantPpm = new JTextField();
			txtConstantPpm.setText("3");
			txtConstantPpm.setColumns(5);
		}
		return txtConstantPpm;
	}
	private JLabel getLblPeakNum() {
		if (lblPeakNum == null) {
			lblPeakNum = new JLabel("peak num:");
		}
		return lblPeakNum;
	}
	/**
	 * Peak count defaults to 5 and is parsed as an integer, so decimal text here makes every
	 * search fail.
	 */
	private JTextField getTxtConstantPeakNum() {
		if (txtConstantPeakNum == null) {
			txtConstantPeakNum = new JTextField();
			txtConstantPeakNum.setText("5");
			txtConstantPeakNum.setColumns(5);
		}
		return txtConstantPeakNum;
	}
	/**
	 * Holds the Constant tab's Search and Clear buttons in a FlowLayout row.
	 */
	private JPanel getPanel_9() {
		if (panel_9 == null) {
			panel_9 = new JPanel();
			panel_9.add(getBtnConstantSearch());
			panel_9.add(getBtnConstantClear());
		}
		return panel_9;
	}
	private JButton getBtnConstantSearch() {
		if (btnConstantSearch == null) {
			btnConstantSearch = new JButton("Search");
			btnConstantSearch.addActionListener(this);
		}
		return btnConstantSearch;
	}
	private JButton getBtnConstantClear() {
		if (btnConstantClear == null) {
			btnConstantClear = new JButton("Clear");
			btnConstantClear.addActionListener(this);
		}
		return btnConstantClear;
	}
	/**
	 * Same copy-then-call order as the Filter search, but it ends in doSearchGhost; the Filter-tab
	 * fields are parsed too, even though this button lives on the Ghost tab.
	 */
	protected void do_btnSearchGhost_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.doSearchGhost();
	}
	/**
	 * Behaves the same as the other Clear buttons: it calls doClear without reading any field.
	 */
	protected void do_btnGhostClear_actionPerformed(ActionEvent e) {
		service.doClear();
	}
	/**
	 * Copies all tabs into the parameter object and then calls doSearchConstant2, which is the
	 * only constant search this panel calls.
	 */
	protected void do_btnConstantSearch_actionPerformed(ActionEvent e) {
		getParametersFromPanel();
		service.doSearchConstant2();
	}
	/**
	 * Behaves the same as the other Clear buttons: it calls doClear without reading any field.
	 */
	protected void do_btnConstantClear_actionPerformed(ActionEvent e) {
		service.doClear();
	}
	/**
	 * The Constant tab labels its rt margin in minutes, unlike the Ghost tab's seconds.
	 */
	private JLabel getLblRtMarginmin() {
		if (lblRtMarginmin == null) {
			lblRtMarginmin = new JLabel("rt margin (min):");
		}
		return lblRtMarginmin;
	}
	/**
	 * The Constant rt margin defaults to 2 and is parsed as a double.
	 */
	private JTextField getTxtConstantRt() {
		if (txtConstantRt == null) {
			txtConstantRt = new JTextField();
			txtConstantRt.setText("2");
			txtConstantRt.setColumns(5);
		}
		return txtConstantRt;
	}
}
