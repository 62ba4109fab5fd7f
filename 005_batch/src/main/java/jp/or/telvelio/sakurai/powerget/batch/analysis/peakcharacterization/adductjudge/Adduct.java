package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;

/**
 * Adductの構成単位を表す．
 */
public class Adduct {

	/**
	 * Adduct
	 */
	public AdductUnit adduct;

	/**
	 * 反復単位
	 */
	public ArrayList<Repeat> units = new ArrayList<Repeat>();
}
