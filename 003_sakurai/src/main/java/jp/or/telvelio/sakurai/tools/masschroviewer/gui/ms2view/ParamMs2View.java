/*
 * State of the MS2 view: the opened file, the current record and selected scan, the search
 * settings, and four int counters for MS2 and MS3 data.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view;

import java.io.File;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnData;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnScan;

public class ParamMs2View {

	public File currentFile = null;
	public MsnData currentMsnData = null;

	public ParamFS paramFS = new ParamFS();

	public MsnScan selectedMsnScan;

	public int numMs2Data = 0;
	public int numMs3Data = 0;
	public int numMs2DataFS = 0;
	public int numMs3DataFS = 0;

}
