/*
 * Static helpers shared by the tabs: batch text parsing and result formatting, filling the isotope
 * table, a valence check on a formula with its double-bond equivalent, charge-mode mass
 * correction, combo box setup and look-and-feel selection. For a batch, getFormulaString turns the
 * raw text into a list, then getTextForMassCalcBatch turns that list into one tab-separated output
 * row per formula. No state is kept, and each method works only on its arguments.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.main;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.ParamMassCalc;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.TableDataIso;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;
import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class LogicMain {

	/**
	 * Builds one row per formula: the formula, its exact mass and its ionized mass, each followed
	 * by a tab, then the platform line separator. The ionized mass comes from the adduct selected
	 * in param.
	 */
	public static String getTextForMassCalcBatch(ArrayList<String> formulae, ParamMassCalc param, MfCalculator mfcalc){
		String ret = "";
		String sep = System.getProperty("line.separator");
		for(String formula: formulae){
			double massActual = 0d;
			double massIonized = 0d;
			// The lone label "e" gets the electron weight and no ionized column.
			if(formula.equals("e")){
				massActual = mfcalc.getElectronWeight();
				ret += formula + "\t" + massActual + "\t" + sep;
				continue;
			}
			massActual = mfcalc.getExactMass(formula);
			// getExactMass returns -1 for a formula it cannot parse, and "invalid formula" is
			// written in place of the masses.
			if(massActual == -1){
				ret += formula + "\t" + "invalid formula" + "\t" + sep;
				continue;
			}
			
			massIonized = param.adductSelected.getIonizedMass(massActual, mfcalc);
			
			ret += formula + "\t" + massActual + "\t" + massIonized + "\t" + sep;
		}
		
		return ret;
	}
	
	/**
	 * Batch計算用に改行区切りの文字列を解析して、数式部分の文字列のリストを返す
	 */
	public static ArrayList<String> getFormulaString(String text){
		ArrayList<String> ret = new ArrayList<String>();
		BufferedReader in = null;
		try{
			in = new BufferedReader(new StringReader(text));
			
			String s;
			while((s = in.readLine()) != null){
				s = s.trim();
				// Only the first tab-separated column is kept, so pasting back earlier output such
				// as "C6H6\t78.04\t..." yields "C6H6" again. A blank line yields an empty string
				// entry.
				String[] line = s.split("\t");
				ret.add(line[0]);
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	public static void setTableData(ScrollTable table, String atomLabel, MfCalculator mfcalc) {
		ArrayList<TableDataIso> data = getIsotopeData(atomLabel, mfcalc);
		
		ArrayList<Object[]> obs = new ArrayList<Object[]>();
		for(TableDataIso td: data){
			Object[] ob = td.getTableObject();
			obs.add(ob);
		}
		
		// Column names are set before the data. Columns 1 and 3 then get a decimal-point setting
		// of 5, and refreshTableData shows the result.
		table.setTableColumnNames(TableDataIso.getTableColumnNames());
		table.setTableData(obs.toArray(new Object[0][0]));
		table.setColumnDecimalPoint(1, 5, true, true, false);
		table.setColumnDecimalPoint(3, 5, true, true, false);
		table.refreshTableData();
	}

	private static ArrayList<TableDataIso> getIsotopeData(String atomLabel, MfCalculator mfcalc) {
		// The TreeMap keeps weights in ascending order, so the rows come out with the lightest
		// isotope first.
		TreeMap<Double, Double> isos = mfcalc.getIsotopeProperties(atomLabel);
		
		ArrayList<TableDataIso> data = new ArrayList<TableDataIso>();
		
		double max = 0;
		TableDataIso maxData = null;
		
		for(Double weight: isos.keySet()){
			TableDataIso td = new TableDataIso();
			
			// round(weight, 1) gives the nearest whole number: 13.00335 becomes 13, and the label
			// for atomLabel "C" is "13C".
			td.nominal = (int)round(weight, 1);
			td.isoLabel = td.nominal + atomLabel;
			td.weight = weight;
			td.ratio = isos.get(weight);
			
			// The strict comparison keeps the first, lightest isotope when two share the highest
			// ratio.
			if(max < td.ratio){
				max = td.ratio;
				maxData = td;
			}
			
			data.add(td);
		}
		
		//Diffferenceを計算する
		for(TableDataIso td: data){
			// Each row gets its mass difference from the most abundant isotope, narrowed to float,
			// so that isotope's own row gets 0.
			td.difMass = (float)(td.weight - maxData.weight);
		}
		
		return data;
	}
	
	/**
	 * dec counts the digits kept from the ones place, because factor is 10^(dec-1). For
	 * round(1.2345, 3), (int)(123.45 + 0.5) gives 123, and 123 / 100 gives 1.23.
	 */
	public static double round(double value, int dec){
		double ret = 0d;
		double factor = Math.pow(10, dec - 1);
		ret = (int)(value * factor + 0.5);
		ret = ret / factor;
		return ret;
	}
	
	/**
	 * Adds up each element's valence times its count. The formula passes when that total is even
	 * and at least 2*(atoms-1), which is enough bonds to connect every atom. If an element has no
	 * entry in atomBonds, the method returns false at once and leaves retdbe unchanged. For C6H6
	 * with C=4 and H=1, the total is 30 with 12 atoms, and 30 >= 22, so it passes with retdbe[0] =
	 * 6*(4-2)/2 + 6*(1-2)/2 + 1 = 4.
	 */
	public static boolean isPassSeniorAndLewis(String formula, HashMap<String, Integer> atomBonds, MfCalculator mfcalc, double[] retdbe){
		boolean ret = false;

		HashMap<String, Integer> atomCounts = mfcalc.getAtomCounts(formula);
		
		int totalBondNum = 0;
		int totalAtomNum = 0;
		
		double dbe = 0d;
		
		for(String label: atomCounts.keySet()){
			if(!atomBonds.containsKey(label)){
				return false;
			}
			int aNum = atomCounts.get(label);
			int bNum = atomBonds.get(label);
			totalAtomNum += aNum;
			totalBondNum += bNum * aNum; 
			// The 2d forces floating-point division, so an odd product such as 1*(3-2) gives 0.5.
			dbe += aNum * (bNum - 2) / 2d;
		}
				
		dbe += 1d;
		
		//判定
		//結合手の数が偶数かどうかを判定
		//分子全体が結合した場合の最小の結合手の数を算出 => (全原子数 - 1) * 2
		if(totalBondNum % 2 == 0 && totalBondNum >= (totalAtomNum - 1) * 2){
			ret = true;
		}
		
		retdbe[0] = dbe;
		
		return ret;
	}

	public static double getFindFormulaCalcMass(double mass, int chargeMode, MfCalculator mfcalc) {
		double ret = mass;
		// Positive mode adds one electron weight, negative mode subtracts one, and any other mode
		// returns the mass unchanged.
		if(chargeMode == MfCalculator.FORMULA_FINDER_CHARGE_MODE_POSITIVE){
			ret = ret + mfcalc.getElectronWeight();
		}else if(chargeMode == MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEGATIVE){
			ret = ret - mfcalc.getElectronWeight();
		}
		return ret;
	}

	public static int getChargeModeFromComboBox(JComboBox cbox) {
		int ret = MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEUTRAL;
		// Index order matches setChargeModeComboBox: 0 is "+", 1 is neutral and 2 is "-".
		if(cbox.getSelectedIndex() == 0){
			ret = MfCalculator.FORMULA_FINDER_CHARGE_MODE_POSITIVE;
		}else if(cbox.getSelectedIndex() == 2){
			ret = MfCalculator.FORMULA_FINDER_CHARGE_MODE_NEGATIVE;
		}
		return ret;
	}
	
	public static void setChargeModeComboBox(JComboBox cbox) {
		cbox.addItem("+");
		cbox.addItem("neutral");
		cbox.addItem("-");
		// Neutral is selected by default.
		cbox.setSelectedIndex(1);
	}

	public static void setAdductComboBox(JComboBox cbox, ArrayList<Adduct> adducts) {
		for(Adduct adduct: adducts){
			cbox.addItem(adduct.title);
		}
		// Needs at least one adduct. Combo indexes match list indexes only when the box starts
		// empty.
		cbox.setSelectedIndex(0);
	}

	
	public static void setLookAndFeel(Component com){
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				// Nimbus is used when it is installed. If it is not installed, the current look
				// and feel stays, because the Windows one is tried only after an exception.
				if (info.getName().equals("Nimbus")) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception ex) {
			System.out.println("Error L&F Setting");
			try{
	            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			}catch(ClassNotFoundException e){
				e.printStackTrace();
			}catch(InstantiationException e){
				e.printStackTrace();
			}catch(IllegalAccessException e){
				e.printStackTrace();
			}catch(UnsupportedLookAndFeelException e){
				e.printStackTrace();
			}
		}
		// Reapplies the UI delegates across com's component tree so that components already built
		// pick up the change.
		SwingUtilities.updateComponentTreeUI(com);
	}
}
