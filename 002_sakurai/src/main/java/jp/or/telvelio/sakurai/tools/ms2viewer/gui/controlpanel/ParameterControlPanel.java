/*
 * Holds the state shared between the control panel's service and its logic: the loaded scan lists,
 * derived gap and pickup statistics, table rows and heatmap data, plus the user's search settings
 * with their starting defaults. Every field is public and is read or written directly by other
 * classes.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.PickupResults;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.ScanGaps;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ParameterControlPanel implements IGuiParameter {

	/**
	 * Stays null until ServiceControlPanel's constructor points it at the main service's
	 * parameters.
	 */
	public ParamMain paramMain=null;
	
	public File allMsFile;
	public ArrayList<Scan> fullMsScans;
	public ArrayList<Scan> msnScans;
	public ArrayList<Scan> allScans;
	public ScanGaps scanGaps;
	public PickupResults pickupResults;
	public ArrayList<TableData> tableRecords;
	public HeatmapData heatmapData;
	public File lastOpenedFile;
	
	public double targetMass=0;
	public double targetMargin=0.3d;
	public boolean isTargetMarginPpm=false;
	public int topOrder=2;
	public double topRatio=0.5d;
	public int targetMsLevel=2;
	public boolean isTargetMassNeutralLoss=false;
		
	public ParameterControlPanel(){
	}
	
}
