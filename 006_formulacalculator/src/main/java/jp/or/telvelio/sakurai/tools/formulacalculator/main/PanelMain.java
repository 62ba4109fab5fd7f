/*
 * Top-level panel with three tabs, Mass Calc, Batch and Find Formula, each wrapping one feature
 * panel. The constructor builds every tab through lazy getters, so the feature panels exist before
 * setService and setParameter forward the same ServiceMain and ParamMain instances to all three.
 * Set both before the tabs are used.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula.PanelFormulaFinder;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.PanelMassCalc;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalcbatch.PanelMassCalcBatch;

public class PanelMain extends JPanel {
	private ServiceMain service;
	private ParamMain param;
	
	private JTabbedPane tabbedPane;
	private JPanel panel;
	private JPanel panel_1;
	private JPanel panel_2;


	private PanelMassCalc panelMassCalc;
	
	private PanelMassCalcBatch panelMassCalcBatch;

	private PanelFormulaFinder panelFormulaFind;

	public PanelMain() {
		setLayout(new BorderLayout(0, 0));
		add(getTabbedPane(), BorderLayout.CENTER);
	}

	public void setService(ServiceMain service) {
		this.service = service;
		
		// Reads the fields directly, not through the getters, so it relies on the constructor
		// having already created the panels.
		this.panelFormulaFind.setService(service);
		this.panelMassCalc.setService(service);
		this.panelMassCalcBatch.setService(service);
	}
	
	public void setParameter(ParamMain param){
		this.param = param;
		
		this.panelFormulaFind.setParameter(param);
		this.panelMassCalc.setParameter(param);
		this.panelMassCalcBatch.setParameter(param);
	}

	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			// The order of these calls sets the tab indexes: 0 is Mass Calc, 1 is Batch and 2 is
			// Find Formula.
			tabbedPane.addTab("Mass Calc", null, getPanel(), null);
			tabbedPane.addTab("Batch", null, getPanel_1(), null);
			tabbedPane.addTab("Find Formula", null, getPanel_2(), null);
		}
		return tabbedPane;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getPanelMassCalc(), BorderLayout.CENTER);
		}
		return panel;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getPanelMassCalcBatch(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getPanelFormulaFind(), BorderLayout.CENTER);
		}
		return panel_2;
	}
	
	

	/**
	 * Returns the instance embedded in the first tab, and creates one only if none exists yet.
	 */
	public PanelMassCalc getPanelMassCalc() {
		if(panelMassCalc == null){
			panelMassCalc = new PanelMassCalc();
		}
		return panelMassCalc;
	}

	public PanelMassCalcBatch getPanelMassCalcBatch() {
		if(panelMassCalcBatch == null){
			panelMassCalcBatch = new PanelMassCalcBatch();
		}
		return panelMassCalcBatch;
	}

	public PanelFormulaFinder getPanelFormulaFind() {
		if(panelFormulaFind == null){
			panelFormulaFind = new PanelFormulaFinder();
		}
		return panelFormulaFind;
	}
}
