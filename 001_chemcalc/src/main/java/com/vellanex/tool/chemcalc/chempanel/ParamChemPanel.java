/*
 * Holds ChemPanel's selection mode: lasso (0, the default) or rectangle (1).
 */
package com.vellanex.tool.chemcalc.chempanel;

public class ParamChemPanel {

	public static final int SELECT_MODE_LASSO = 0;
	public static final int SELECT_MODE_RECTANGLE = 1;

	public int selectMode = SELECT_MODE_LASSO;
}
