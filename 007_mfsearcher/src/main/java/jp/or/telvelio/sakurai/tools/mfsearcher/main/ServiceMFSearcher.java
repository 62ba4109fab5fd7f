/*
 * Exposes two static entry points that pass their arguments unchanged to LogicMain and return
 * whatever it returns.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Inner service class of MolecularFormulaSearcher.
 * Delegates to LogicMain.
 */
public class ServiceMFSearcher {

	/**
	 * No checks are made here; null or malformed input reaches LogicMain as given.
	 */
	public static N2DRecord getUC2Record(Perl5Util perl5util, String soaFormula){
		return LogicMain.getUC2Record(perl5util, soaFormula);
	}

	public static ArrayList<String> getDbLabelsSearched(ServiceMain service){
		return LogicMain.getDbLabelsSearched(service);
	}

}
