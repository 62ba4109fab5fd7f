/*
 * Runs the adduct search without the GUI. It loads a text data file through LogicMassChro with
 * adduct mode on, then takes ions from a fixed RT and m/z window and finds adduct peaks, whose
 * result is not kept. Load errors are printed, and the search still runs on whatever
 * adductScanData holds.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.entity.ScanWithAdduct;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.LogicMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ParameterMassChro;

public class TestMain {
	
	public static void main(String[] args) {
		new TestMain();
	}
	
	public TestMain() {
		// Relative path, resolved against the working directory.
		File file = new File("data/NL_Parsley_Cont_Mix_Method4_posi_1ppm_less_next3_ion_title.txt");
		ParameterMassChro paramMassChro = new ParameterMassChro();
		// Adduct mode is switched on before loadData reads the file.
		paramMassChro.setForAdductData(true);
		ParameterAdductView paramAdductView = new ParameterAdductView();
		try {
			paramAdductView.adductScanData = LogicMassChro.loadData(file, paramMassChro);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The arguments are rtMin, rtMax, mzMin and mzMax, in the same order ServiceAdductView
		// passes them.
		ArrayList<ScanWithAdduct> adductScanIons = LogicAdductView.getSelectedIons(paramAdductView, 102.106476666667, 103.004093333333, 620.367, 620.372);
		LogicAdductView.findAdductPeaks(adductScanIons);
	}
}
