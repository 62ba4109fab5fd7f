/*
 * Swing tab for batch mass calculation: a read-only note and two buttons sit above a scrollable
 * text area where formulae are typed one per line. The constructor builds the whole component tree
 * through lazy getters, so every field exists once construction returns. setService and
 * setParameter must be called before setParametersToPanel or any button press, because those paths
 * dereference param and service. Calc Now copies the text area into the shared ParamMain and then
 * calls ServiceMain.calcMassBatch. Clear only empties the text area.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalcbatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jp.or.telvelio.sakurai.tools.formulacalculator.main.ParamMain;
import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

/**
 * Listens only to its own two buttons, and each button registers this panel in its getter.
 */
public class PanelMassCalcBatch extends JPanel implements ActionListener{
	private ServiceMain service;
	private ParamMain param;
	
	private JPanel jPanel0;
	private JPanel jPanel5;
	private JPanel jPanel8;
	private JTextArea jTextArea1;
	private JPanel jPanel7;
	private JButton btnCalcNow;
	private JButton btnClear;
	private JPanel jPanel6;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea;
	
	public PanelMassCalcBatch() {
		setLayout(new BorderLayout(0, 0));
		add(getJPanel0(), BorderLayout.CENTER);
	}

	public void setService(ServiceMain service) {
		this.service = service;
	}

	public void setParameter(ParamMain param) {
		this.param = param;
	}
	
	/**
	 * Writes into the massCalcBatch block of the shared ParamMain, so every holder of that
	 * instance sees the new text.
	 */
	public void getParametersFromPanel(){
		this.param.massCalcBatch.text = this.jTextArea.getText();
	}
	
	public void setParametersToPanel(){
		this.jTextArea.setText(this.param.massCalcBatch.text);
		// Moves the caret to the start so that long loaded text shows from its first line, not
		// from its end.
		this.jTextArea.setCaretPosition(0);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The getters return the buttons that already exist, so these identity checks match the
		// event source.
		if(event.getSource() == this.getBtnClear()){
			do_btnClear_actionPerformed(event);
		}
		if(event.getSource() == this.getBtnCalcNow()){
			do_btnCalcNow_actionPerformed(event);
		}
	}
	
	protected void do_btnClear_actionPerformed(ActionEvent event) {
		// param.massCalcBatch.text keeps its old value until the next Calc Now.
		this.jTextArea.setText("");
	}
	
	protected void do_btnCalcNow_actionPerformed(ActionEvent event) {
		// The text is copied first so that param.massCalcBatch.text matches the text area when
		// calcMassBatch runs.
		this.getParametersFromPanel();
		this.service.calcMassBatch();
	}

	private JPanel getJPanel0() {
		if (jPanel0 == null) {
			jPanel0 = new JPanel();
			jPanel0.setLayout(new BorderLayout(0, 0));
			jPanel0.add(getJPanel5(), BorderLayout.NORTH);
			jPanel0.add(getJPanel6(), BorderLayout.CENTER);
		}
		return jPanel0;
	}
	private JPanel getJPanel5() {
		if (jPanel5 == null) {
			jPanel5 = new JPanel();
			// BorderLayout NORTH stretches to the full width, so width 0 has no effect. The
			// 85-pixel height fits the note above the 30-pixel button row.
			jPanel5.setPreferredSize(new Dimension(0, 85));
			jPanel5.setLayout(new BorderLayout(0, 0));
			jPanel5.add(getJPanel8(), BorderLayout.CENTER);
			jPanel5.add(getJPanel7(), BorderLayout.SOUTH);
		}
		return jPanel5;
	}
	private JPanel getJPanel8() {
		if (jPanel8 == null) {
			jPanel8 = new JPanel();
			GridBagLayout gbl_jPanel8 = new GridBagLayout();
			gbl_jPanel8.rowWeights = new double[]{1.0};
			jPanel8.setLayout(gbl_jPanel8);
			GridBagConstraints gbc_jTextArea1 = new GridBagConstraints();
			gbc_jTextArea1.weighty = 1.0;
			gbc_jTextArea1.weightx = 1.0;
			gbc_jTextArea1.insets = new Insets(5, 7, 5, 7);
			gbc_jTextArea1.fill = GridBagConstraints.BOTH;
			gbc_jTextArea1.gridx = 0;
			gbc_jTextArea1.gridy = 0;
			jPanel8.add(getJTextArea1(), gbc_jTextArea1);
		}
		return jPanel8;
	}
	private JTextArea getJTextArea1() {
		if (jTextArea1 == null) {
			jTextArea1 = new JTextArea();
			// A fixed grey background, no border and no editing make this area read as a label.
			// Line and word wrap keep the note inside the panel width.
			jTextArea1.setBackground(new Color(214, 217, 223));
			jTextArea1.setWrapStyleWord(true);
			jTextArea1.setText("Enter multiple chemical formulae separated by return, then press 'Calc now\" button. Chemical furmula, Actual mass, Ionized mass will be displayed.");
			jTextArea1.setLineWrap(true);
			jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 10));
			jTextArea1.setEditable(false);
			jTextArea1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		}
		return jTextArea1;
	}
	private JPanel getJPanel7() {
		if (jPanel7 == null) {
			jPanel7 = new JPanel();
			jPanel7.setPreferredSize(new Dimension(80, 30));
			// JPanel uses FlowLayout by default, so this cast holds, and only the gaps are
			// changed.
			FlowLayout flowLayout = (FlowLayout) jPanel7.getLayout();
			flowLayout.setVgap(3);
			flowLayout.setHgap(15);
			jPanel7.add(getBtnCalcNow());
			jPanel7.add(getBtnClear());
		}
		return jPanel7;
	}
	private JButton getBtnCalcNow() {
		if (btnCalcNow == null) {
			btnCalcNow = new JButton();
			btnCalcNow.addActionListener(this);
			btnCalcNow.setText("Calc Now");
			btnCalcNow.setPreferredSize(new Dimension(90, 25));
			btnCalcNow.setMargin(new Insets(1, 1, 1, 1));
		}
		return btnCalcNow;
	}
	private JButton getBtnClear() {
		if (btnClear == null) {
			btnClear = new JButton();
			btnClear.addActionListener(this);
			btnClear.setText("Clear");
			btnClear.setPreferredSize(new Dimension(70, 25));
		}
		return btnClear;
	}
	private JPanel getJPanel6() {
		if (jPanel6 == null) {
			jPanel6 = new JPanel();
			jPanel6.setLayout(new BorderLayout(0, 0));
			jPanel6.add(getJScrollPane1(), BorderLayout.CENTER);
		}
		return jPanel6;
	}
	private JScrollPane getJScrollPane1() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();
			// This is the editable formula area, and the scroll pane gives it scrollbars for long
			// batches.
			jScrollPane1.setViewportView(getJTextArea());
		}
		return jScrollPane1;
	}
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
		}
		return jTextArea;
	}
}
