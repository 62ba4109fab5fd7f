/*
 * Holds no state or behavior; ChemPanel creates one in its constructor.
 */
package com.vellanex.tool.chemcalc.chempanel;

public class LogicChemPanel {

	public LogicChemPanel() {
		super();
	}

}
