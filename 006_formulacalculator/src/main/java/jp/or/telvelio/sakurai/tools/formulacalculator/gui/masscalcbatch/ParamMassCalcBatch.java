/*
 * Holds the batch text area contents copied in by PanelMassCalcBatch.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalcbatch;

public class ParamMassCalcBatch {
	public String text;
}
