/*
 * Builds the Formula Calculator UI, either as a standalone window or as an internal frame on a
 * desktop pane, and runs the calculations the panel asks for. One ParamMain and one MfCalculator
 * are shared by the panel and every action. Each action reads its inputs from param, computes with
 * mfcalc, stores the results back into param, and then calls setParametersToPanel so the panel
 * shows them. initialize must run after the panel has been given param and this service, because
 * it fills the panel's combo boxes and table.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JDesktopPane;

import jp.or.telvelio.sakurai.tools.formulacalculator.Main;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula.ParamFindFormula;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.ParamMassCalc;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;

public class ServiceMain {

	public WindowMain window;
	public IFrameMain frame;
	
	private PanelMain panel;
	private ParamMain param;
	
	public MfCalculator mfcalc;
	
	public ServiceMain() {
		
		window = new WindowMain();
		window.setSize(350, 420);
		window.setTitle("Formula Calculator");
		
		param = new ParamMain();
		
		mfcalc = new MfCalculator();
		
		panel = window.getPanelMain();
		panel.setParameter(param);
		panel.setService(this);
		
		initialize();
		
		LogicMain.setLookAndFeel(window);
	}
	
	/**
	 * The adduct file is set before initialize, so loadAdducts reads it. The no-argument
	 * constructor keeps ParamMain's own adductFile.
	 */
	public ServiceMain(File adductFile) {
		
		window = new WindowMain();
		window.setSize(350, 420);
		window.setTitle("Formula Calculator");
		
		param = new ParamMain();
		param.adductFile = adductFile;
		
		mfcalc = new MfCalculator();
		
		panel = window.getPanelMain();
		panel.setParameter(param);
		panel.setService(this);
		
		initialize();
		
		LogicMain.setLookAndFeel(window);
	}
	
	/**
	 * In the internal-frame variant, window stays null and no look-and-feel is applied. The frame
	 * is added to the desktop pane only after it has been initialized.
	 */
	public ServiceMain(JDesktopPane desktoppane, File adductFile) {
		
		frame = new IFrameMain();
		frame.setSize(280, 400);
		frame.setTitle("Formula Calculator");
		
		param = new ParamMain();
		param.adductFile = adductFile;
		
		mfcalc = new MfCalculator();
		
		panel = frame.getPanel();
		panel.setParameter(param);
		panel.setService(this);
		
		initialize();
		
		desktoppane.add(frame);
	}
	
	public void initialize() {
	
		param.massCalc.adducts = MfCalculator.loadAdducts(param.adductFile);
		LogicMain.setAdductComboBox(panel.getPanelMassCalc().getCbbIonization(), param.massCalc.adducts);
		
		// The adducts are loaded a second time, so the formula search gets its own list, separate
		// from the mass calculation's.
		param.findFormula.adducts = MfCalculator.loadAdducts(param.adductFile);
		LogicMain.setAdductComboBox(panel.getPanelFormulaFind().getCbbAdduct(), param.findFormula.adducts);
		LogicMain.setChargeModeComboBox(panel.getPanelFormulaFind().getCbbCharge());
		
		panel.getPanelMassCalc().getJScrollTable().setSortable(true);
		// The isotope table starts out showing the entry for "C".
		LogicMain.setTableData(panel.getPanelMassCalc().getJScrollTable(), "C", mfcalc);
		
		panel.getPanelFormulaFind().setParametersToPanel();
	}
	
	public String getVersion() {
		return Main.VERSION;
	}
	
	public void findFormula() {
		
		ParamFindFormula p = param.findFormula;
		
		ArrayList<String> result = mfcalc.findFormulaeFromExactMass(p.atoms, p.massDeionized, p.margin, p.chargeMode);
		
		String res = "formula\texact mass\tdelta ppm";
		if (p.doFilterSeniorAndLewis) { res += "\tdbe"; }
		res += "\n";
		
		// This one-element array is an out-parameter. isPassSeniorAndLewis writes the DBE for the
		// current formula into it, and that value is read when the row is appended.
		double[] retdbe  = new double[1];
		
		for (String s : result) {
			
			String formula = mfcalc.getFormattedMF_CHONPS_hide1(s);
			
			boolean pass = true;
			if (p.doFilterSeniorAndLewis) {
				pass = LogicMain.isPassSeniorAndLewis(formula, p.atomBonds, mfcalc, retdbe);
			}
			
			if (pass) {
				double exactMass = mfcalc.getExactMass(s);
				// Example: an exact mass of 100.001 against a massCalc of 100.000 gives 0.001 /
				// 100 × 1e6 = 10 ppm.
				double deltaPpm = (exactMass - p.massCalc) / p.massCalc * 1e6;
				res += mfcalc.getFormattedMF_CHONPS_hide1(s) + "\t" + exactMass + "\t" + deltaPpm;
				if (p.doFilterSeniorAndLewis) { res += "\t" + retdbe[0]; }
				res += "\n";
			}
		}
		
		p.result = res;
		
		panel.getPanelFormulaFind().setParametersToPanel();
	}
	
	public void getIsotopeRatio() {
		
		LogicMain.setTableData(panel.getPanelMassCalc().getJScrollTable(), param.massCalc.atomLabel, mfcalc);
	}
	
	public void calcMass() {
		
		ParamMassCalc p = param.massCalc;
		
		// The formula "e" stands for the electron. It gets the electron weight, and its ionized
		// and delta masses are NaN.
		if (p.formula.equals("e")) {
			
			p.massActual = mfcalc.getElectronWeight();
			p.massIonized = Double.NaN;
			p.massDelta = Double.NaN;
		}
		else {
			
			p.massActual = mfcalc.getExactMass(p.formula);
			
			// A result of -1 from getExactMass is treated as an unparsable formula, and all three
			// masses become NaN.
			if (p.massActual == -1) {
				p.massActual = Double.NaN;
				p.massIonized = Double.NaN;
				p.massDelta = Double.NaN;
			}
			else {
				p.massIonized = p.adductSelected.getIonizedMass(p.massActual, mfcalc);
				p.massDelta = p.massIonized - p.massActual;
			}
		}
		
		panel.getPanelMassCalc().setParametersToPanel();
	}
	
	public void cleanFormula() {
		
		param.massCalc.formula = mfcalc.getFormattedMF_CHONPS_hide1(param.massCalc.formula);
		
		panel.getPanelMassCalc().setParametersToPanel();
	}
	
	public void calcMassBatch() {
		
		// Unlike the other actions, this one first pulls the mass-calc fields from the panel into
		// param. getTextForMassCalcBatch then uses those param.massCalc settings for each formula.
		panel.getPanelMassCalc().getParametersFromPanel();
		
		ArrayList<String> formulae = LogicMain.getFormulaString(param.massCalcBatch.text);
		
		param.massCalcBatch.text = LogicMain.getTextForMassCalcBatch(formulae, param.massCalc, mfcalc);
		
		panel.getPanelMassCalcBatch().setParametersToPanel();
	}
}
