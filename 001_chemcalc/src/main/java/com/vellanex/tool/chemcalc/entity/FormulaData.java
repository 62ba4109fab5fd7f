package com.vellanex.tool.chemcalc.entity;

public class FormulaData {

	public static final int STATUS_OK = 0;
	public static final int ERROR_H_SUBTRACTION = 1;

	public String formulaCdk = "";		//Molecular formula same as the CDK. Not edited.
	public String formula = "";			//Molecular formula with charge-ionization removed. (MfCalculator format)
	public String formulaDisp = "";		//Molecular formula for display. (MfCalculator format)
	public Integer charge = 0;
	public double mass = 0.0;
	public String formulaLack = "";
	public int status = STATUS_OK;
	public boolean isPassSeniorAndLewis = false;

	/**
	 * Charged formulas get brackets, with the magnitude before the sign: charge -2 gives
	 * "[C2H4O2]2-", and 1 drops the digit, as "[C2H4O2]+". A hydrogen deficit is appended only
	 * when status is ERROR_H_SUBTRACTION.
	 */
	public String toStringPanel() {
		String ret = "";
		String msg = "";
		if (status == ERROR_H_SUBTRACTION) {
			msg = " (def. " + formulaLack + ")";
		}

		if (charge == null) {
			return formulaDisp + msg;
		}
		if (charge.intValue() == 0) {
			return formulaDisp + msg;
		}

		String ch = "+";
		if (charge.intValue() < 0) {
			ch = "-";
		} else {
			ch = "+";
		}

		int ch2 = Math.abs(charge.intValue());

		if (ch2 == 1) {
			return "["+formulaDisp+"]"+ch + msg;
		} else {
			return "["+formulaDisp+"]"+Math.abs(charge.intValue()) + ch + msg;
		}
	}
}
