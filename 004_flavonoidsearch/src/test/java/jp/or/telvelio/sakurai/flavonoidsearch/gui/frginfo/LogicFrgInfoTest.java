/*
 * Builds the mass-to-substituent lookup from the substituent list of FlavonoidSearch, then fills
 * the fragment table from three ions at a given precursor mass and margin. Each row's label is the
 * substituent whose mass matches the precursor minus the fragment.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableDataFrg;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

public class LogicFrgInfoTest {

	/**
	 * Only mass and intensity are set; the other fields keep their defaults.
	 */
	private static Ion ion(double mass, double intensity) {
		Ion ion = new Ion();
		ion.mass = mass;
		ion.intensity = intensity;
		return ion;
	}

	/** Kaempferol 3-O-glucoside [M+H]+: the loss to each fragment is matched to the O-linked substituents. */
	@Test
	public void neutralLossesMatchSubstituents() {
		ParamFrgInfo param = new ParamFrgInfo();
		LogicFrgInfo.getMassToSubst(param, new FlavonoidSearch().getSubstituents());
		ArrayList<Ion> ions = new ArrayList<Ion>();
		ions.add(ion(153.018, 2000));
		ions.add(ion(287.055, 10000));
		ions.add(ion(303.05, 500));
		LogicFrgInfo.setTableData(param, ions, 449.1078, 0.5, null);

		ArrayList<String> labels = new ArrayList<String>();
		for (TableDataFrg td : param.tableData) {
			labels.add(td.mass + ":" + td.label);
		}
		// Losses: 449.1078 − 287.055 = 162.0528 and 449.1078 − 303.05 = 146.0578. The loss to
		// 153.018 is 296.0898 and gets an empty label. The expected order follows falling
		// intensity, not the input order.
		assertEquals("[287.055:Hexose, 153.018:, 303.05:Deoxyhexose]", labels.toString());

		// a loss just outside the margin matches nothing
		LogicFrgInfo.setTableData(param, ions, 449.1078 + 0.51, 0.5, null);
		assertEquals("", param.tableData.get(0).label);
	}
}
