/*
 * Turns mass-spectrometry data into PlotData point lists for a 2D mass chromatogram and a full-MS
 * spectrum view. The data comes either from parsed Scan lists or from the HeatmapData that
 * ManagerMain holds for binary data. It also converts mouse positions into retention time (RT) and
 * mass values, finds the nearest ion or MS2 table record inside margins taken from the current
 * axes, zooms the 2D graph around a jump target, and reads a tab-separated text file into Scans.
 * Chromatogram points use x = RT, y = mass, z = intensity. Spectrum points use x = intensity, y =
 * mass, z = 1, because that panel's x axis is intensity.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.ParameterControlPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class LogicMassChro {
	
	/**
	 * One point per scan, at its precursor scan's RT, using the max-intensity precursor ion. Each
	 * scan must have precursorScan and precursorIon_maxInt set. A null list gives an empty list.
	 */
	public static ArrayList<PlotData> getPlotDataSelectedFragments(ArrayList<Scan> scans){
		final ArrayList<PlotData> ret = new ArrayList<>();
		if(scans != null){
			for(Scan sc : scans){
				final PlotData pd = new PlotData();
				pd.x = sc.precursorScan.rt;
				pd.y = sc.precursorIon_maxInt.mass;
				pd.z = sc.precursorIon_maxInt.intensity;
				ret.add(pd);
			}
			return ret;
		} else {
			return ret;
		}
	}
	
	/**
	 * precIds are point indices into the HeatmapData. The RT comes from the column of each point's
	 * precursor scan, found through getPrecScanX and then getX.
	 */
	public static ArrayList<PlotData> getPlotDataSelectedFragmentsFromBinary(ArrayList<Integer> precIds){
		final ArrayList<PlotData> ret = new ArrayList<>();
		final HeatmapData data = ManagerMain.getHeatmapData();
		if(precIds != null){
			for(Integer precId : precIds){
				final PlotData pd = new PlotData();
				pd.x = data.getX(data.getPrecScanX(precId));
				pd.y = data.getY(precId);
				pd.z = data.getZ(precId);
				ret.add(pd);
			}
			return ret;
		} else {
			return ret;
		}
	}
	
	public void displayMousePositionsClicked(MouseEvent e, GraphPanel2D graphPanel,
			ParameterMassChro param, PanelMassChro panel){
		// Clicked values are stored unrounded, while hover values are rounded.
		param.clickedRt = graphPanel.getValueX(e.getX());
		param.clickedMz = graphPanel.getValueY(e.getY());
		try {
			panel.setParametersToPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	public void displayMousePositionsCurrent(MouseEvent e, GraphPanel2D graphPanel, 
			ParameterMassChro param, PanelMassChro panel){
		// Hover readout is rounded to 3 decimals for RT and 5 for m/z before the panel is
		// refreshed.
		param.currentRt = graphPanel.round(graphPanel.getValueX(e.getX()), 3);
		param.currentMz = graphPanel.round(graphPanel.getValueY(e.getY()), 5);
		try {
			panel.setParametersToPanel();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * On the full-MS panel, x is intensity and y is mass. A hit must lie within a tenth of the
	 * current max intensity and a thirtieth of the visible mass range. For example, a view of m/z
	 * 300–600 gives a mass margin of 10, and an axis max of 1e6 gives an intensity margin of 1e5.
	 * Among the hits, the smallest mass difference wins, and null is returned when there is no hit
	 * or no scan.
	 */
	public Ion findNearestFullMsIon(GraphPanelFullMs graphFullMass, double mass, double intensity,
			Scan currentFullMsScan){
		if(currentFullMsScan == null){
			return null;
		}
		
		final double maxInt = graphFullMass.getParameter().axisCurrentMaxX;
		final double massWidth = graphFullMass.getParameter().axisCurrentMaxY -
				graphFullMass.getParameter().axisCurrentMinY;
		final double marginInt = maxInt / 10;
		final double marginMass = massWidth / 30;
		double minMass = 0;
		
		Ion candidateIon = null;
		
		for(int i = 0; i < currentFullMsScan.ions.size(); i++){
			final Ion ion = currentFullMsScan.ions.get(i);
			double nowInt = ion.intensity;
			// Ions taller than the axis are compared at the axis maximum, where they are drawn
			// clipped, so a click at the top edge can still reach them.
			if(maxInt < ion.intensity){
				nowInt = maxInt;
			}
			final double difInt = Math.abs(intensity - nowInt);
			final double difMass = Math.abs(mass - ion.mass);
			
			if(i == 0){
				minMass = difMass;
			}
			
			if(difInt < marginInt && difMass < marginMass){
				if(candidateIon == null || difMass < minMass){
					minMass = difMass;
					candidateIon = ion;
				}
			}
		}
		return candidateIon;
	}
	
	/**
	 * Matches by equal mass and intensity values rather than by reference; a null on either side
	 * gives false.
	 */
	public static boolean isSameIon(Ion a, Ion b){
		if(a == null || b == null){
			return false;
		} else if(a.mass == b.mass && a.intensity == b.intensity){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Uses the same margins and ranking as findNearestFullMsIon, in float precision, over heatmap
	 * column x. The result is a new Ion with only mass and intensity set, and the stored intensity
	 * is the unclamped value. Returns null when no point lies inside both margins.
	 */
	public Ion findNearestFullMsIonFromBinary(GraphPanelFullMs graphFullMass, double mass, double intensity,
			int x){
		final HeatmapData data = ManagerMain.getHeatmapData();
		
		float massf = (float) mass;
		float intef = (float) intensity;
		final float maxInt = (float) graphFullMass.getParameter().axisCurrentMaxX;
		final double massWidth = graphFullMass.getParameter().axisCurrentMaxY -
				graphFullMass.getParameter().axisCurrentMinY;
		final double marginInt = maxInt / 10;
		final double marginMass = massWidth / 30;
		float minMass = 0;
		
		final Ion candidateIon = new Ion();
		
		final float[] ys = data.getYsForX(x);
		final float[] zs = data.getZsForX(x);
		
		boolean found = false;
		for(int j = 0; j < ys.length; j++){
			float nowInt = zs[j];
			if(maxInt < nowInt){
				nowInt = maxInt;
			}
			final float nowMass = ys[j];
			final float difInt = Math.abs(intef - nowInt);
			final float difMass = Math.abs(massf - nowMass);
			
			if(j == 0){
				minMass = difMass;
			}
			
			if(difInt < marginInt && difMass < marginMass){
				if(!found || difMass < minMass){
					minMass = difMass;
					candidateIon.mass = nowMass;
					candidateIon.intensity = zs[j];
					found = true; 
				}
			}
		}
		if(found == false){
			return null;
		} else {
			return candidateIon;
		}
	}
	
	/**
	 * Zooms to a window centred on the jump point. For example, jumpMass 500 with margin 0.5 and
	 * jumpRt 12 with margin 1 shows m/z 499.5–500.5 and RT 11–13.
	 */
	public void jumpMzAndRt(GraphPanel2D graph2D, GraphPanelFullMs graphFullMass, ParameterMassChro param){
		final double minMz = param.jumpMass - param.jumpMassMargin;
		final double maxMz = param.jumpMass + param.jumpMassMargin;
		final double minRt = param.jumpRt - param.jumpRtMargin;
		final double maxRt = param.jumpRt + param.jumpRtMargin;
		graph2D.drawPart(minRt, maxRt, minMz, maxMz, true);
	}
	
	/**
	 * Only the m/z range changes; the current RT range is kept.
	 */
	public void jumpMz(GraphPanel2D graph2D, GraphPanelFullMs graphFullMass, ParameterMassChro param){
		final double minMz = param.jumpMass - param.jumpMassMargin;
		final double maxMz = param.jumpMass + param.jumpMassMargin;
		final double minX = graph2D.getParameter().axisCurrentMinX;
		final double maxX = graph2D.getParameter().axisCurrentMaxX;
		graph2D.drawPart(minX, maxX, minMz, maxMz, true);
	}
	
	/**
	 * Only the RT range changes; the current m/z range is kept.
	 */
	public void jumpRt(GraphPanel2D graph2D, GraphPanelFullMs graphFullMass, ParameterMassChro param){
		final double minRt = param.jumpRt - param.jumpRtMargin;
		final double maxRt = param.jumpRt + param.jumpRtMargin;
		final double minY = graph2D.getParameter().axisCurrentMinY;
		final double maxY = graph2D.getParameter().axisCurrentMaxY;
		graph2D.drawPart(minRt, maxRt, minY, maxY, true);
	}
	
	/**
	 * Converts a pixel margin into axis units from the plot panel size. For example, 10 RT units
	 * over 500 px is 0.02 per pixel, so marginPix 5 gives 0.1. The control panel selection changes
	 * only when a record is found.
	 */
	public void findNearestPrecursorIon(double rt, double mass, GraphPanel2D gpanel, int marginPix){
		final double rtWidth = gpanel.getParameter().axisCurrentMaxX - gpanel.getParameter().axisCurrentMinX;
		final double mzWidth = gpanel.getParameter().axisCurrentMaxY - gpanel.getParameter().axisCurrentMinY;
		final double rtPerPix = rtWidth / gpanel.getPlotPanel().getWidth();
		final double mzPerPix = mzWidth / gpanel.getPlotPanel().getHeight();
		
		final double marginRt = marginPix * rtPerPix; 
		final double marginMass = marginPix * mzPerPix;
		TableData nearestTableData = getNearestTableData(rt, mass, marginRt, marginMass, rtPerPix, mzPerPix);
		
		if(nearestTableData != null){
			ManagerMain manager = ManagerMain.getInstance();
			manager.serviceControlPanel.setSelectedTableData(nearestTableData);
		}
	}
	
	/**
	 * Considers only records whose msnStage is "ms2" and whose precursor lies inside the
	 * rectangular RT/m/z margin. Those are ranked by Euclidean distance in pixels, so both axes
	 * weigh the same on screen. Returns null when there are no records or no hit.
	 */
	public TableData getNearestTableData(double rt, double mass, double marginRt, double marginMass,
			double rtPerPix, double mzPerPix){
		ManagerMain manager = ManagerMain.getInstance();
		ParameterControlPanel param_cp = manager.serviceControlPanel.param;
		
		if(param_cp.tableRecords == null){
			return null;
		}
		
		double minDist = 0;
		TableData nearest = null;
		
		for(TableData td : param_cp.tableRecords){
			if(!td.msnStage.equals("ms2")){
				continue;
			}
			double nowDifRt = Math.abs(rt - td.precursorRt);
			double nowDifMz = Math.abs(mass - td.precursorMass);
			if(marginRt < nowDifRt || marginMass < nowDifMz){
				continue;
			}
			double dist = Math.sqrt(Math.pow(nowDifRt / rtPerPix, 2) + Math.pow(nowDifMz / mzPerPix, 2));
			if(nearest == null || dist < minDist){
				minDist = dist;
				nearest = td;
			}
		}
		return nearest;
	}
	
	/**
	 * The label shows the mass to 5 decimals, plus the percentage of the anchor ion's intensity
	 * when an anchor other than this very object is given. The point is then pulled left from the
	 * axis maximum so the label fits: by 100 pixels' worth with a percentage, or 60 without. For
	 * example, axis max 1e6 over 500 px is 2000 per pixel, so an ion at 9e5 with a percentage is
	 * drawn at 8e5.
	 */
	public static ArrayList<PlotData> getPlotDataFullMassLabel(Ion ion, GraphPanelFullMs fullMsPanel, Ion anchorIon){
		ArrayList<PlotData> ret = new ArrayList<>();
		
		if(ion != null){
			PlotData pd = new PlotData();
			pd.x = ion.intensity;
			pd.y = ion.mass;
			pd.z = 1;
			pd.label = "" + fullMsPanel.round(ion.mass, 5);
			final int width = fullMsPanel.getPlotPanel().getWidth();
			double maxInt = fullMsPanel.getParameter().axisCurrentMaxX;
			double trim = 0;
			if(anchorIon != null && anchorIon != ion){
				double percentInt = 100 * ion.intensity / anchorIon.intensity;
				pd.label += " / " + fullMsPanel.round(percentInt, 2) + "%" ;
				trim = maxInt / width * 100;
			} else {
				trim = maxInt / width * 60;
			}
			maxInt -= trim;
			if(maxInt < pd.x){
				pd.x = maxInt;
			}
			ret.add(pd);
		}
		return ret;
	}
	
	/**
	 * Anchor marker at the ion's own intensity, with no clamping and no label.
	 */
	public static ArrayList<PlotData> getPlotDataAnchorIon(Ion ion){
		ArrayList<PlotData> ret = new ArrayList<>();
		if(ion != null){
			PlotData pd = new PlotData();
			pd.x = ion.intensity;
			pd.y = ion.mass;
			pd.z = 1;
			ret.add(pd);
		}
		return ret;
	}
	
	/**
	 * Labels the ion like getPlotDataFullMassLabel but only clamps it to the axis maximum, with no
	 * label trim.
	 */
	public static ArrayList<PlotData> getPlotData(Ion ion, GraphPanelFullMs fullMsPanel){
		ArrayList<PlotData> ret = new ArrayList<>();
		
		if(ion != null){
			PlotData pd = new PlotData();
			pd.x = ion.intensity;
			pd.y = ion.mass;
			pd.z = 1;
			pd.label = "" + fullMsPanel.round(ion.mass, 5);
			double maxInt = fullMsPanel.getParameter().axisCurrentMaxX;
			if(maxInt < pd.x){
				pd.x = maxInt;
			}
			ret.add(pd);
		}
		return ret;
	}
	
	/**
	 * Every ion of one scan as a spectrum; a null scan or ion list gives an empty list.
	 */
	public static ArrayList<PlotData> getPlotData(Scan scan){
		final ArrayList<PlotData> ret = new ArrayList<>();
		if(scan != null && scan.ions != null){
			for(Ion ion : scan.ions){
				final PlotData pd = new PlotData();
				pd.x = ion.intensity;
				pd.y = ion.mass;
				pd.z = 1;
				ret.add(pd);
			}
			return ret;
		} else {
			return ret;
		}
	}
	
	/**
	 * Spectrum of heatmap column x, taking masses from the column's y values and intensities from
	 * its z values.
	 */
	public static ArrayList<PlotData> getPlotDataFromBinary(int x){
		final ArrayList<PlotData> ret = new ArrayList<>();
		final HeatmapData data = ManagerMain.getHeatmapData();
		
		final float[] ys = data.getYsForX(x);
		final float[] zs = data.getZsForX(x);
		
		for(int j = 0; j < ys.length; j++){
			final PlotData pd = new PlotData();
			pd.x = zs[j];
			pd.y = ys[j];
			pd.z = 1;
			ret.add(pd);
		}
		
		return ret;
	}
	
	public static ArrayList<PlotData> getPlotData(HeatmapData data, TableData td){
		// The record's precursorScanNo is used directly as the heatmap column index.
		final int i = td.precursorScanNo;
		
		final float[] ys = data.getYsForX(i);
		final float[] zs = data.getZsForX(i);
		
		final ArrayList<PlotData> ret = new ArrayList<>();
		
		for(int j = 0; j < ys.length; j++){
			final PlotData pd = new PlotData();
			pd.x = zs[j];
			pd.y = ys[j];
			pd.z = 1;
			ret.add(pd);
		}
		
		return ret;
	}
	
	/**
	 * Returns the MS1 column closest in RT to rt, ignoring columns earlier than rt - 1, or -1 when
	 * none qualifies. For example, with rt 10 and MS1 columns at 9.5, 10.2 and 11.3, it picks
	 * 10.2, then returns at 11.3 because that column is farther and lies beyond rt + 1. A closer
	 * column after that point would be missed unless columns are in ascending RT order.
	 */
	public static int findNearestFullMsIndexFromBinary(double rt){
		final HeatmapData data = ManagerMain.getHeatmapData();
		
		double deltaMin = 0;
		int index = -1;
		for(int i = 0; i < data.getXCount(); i++){
			final float nowRt = data.getX(i);
			if(nowRt < rt - 1){
				continue;
			} else if(data.getMsLevel(i) != 1){
				continue;
			}
			if(index == -1){
				deltaMin = Math.abs(nowRt - rt);
				index = i;
			} else {
				final double deltaNow = Math.abs(nowRt - rt);
				if(deltaNow < deltaMin){
					deltaMin = deltaNow;
					index = i;
				} else if(rt + 1 < nowRt){
					return index;
				}
			}
		}
		return index;
	}
	
	/**
	 * Same search over a Scan list, returning null for a null list or when no MS1 scan lies at or
	 * after rt - 1. Unlike the binary version, it stops at the first scan beyond rt + 1 even if
	 * that scan just became the closest.
	 */
	public static Scan findNearestFullMsScan(double rt, ArrayList<Scan> scanData){
		double deltaRt = 0;
		Scan ret = null;
		if(scanData == null){
			return ret;
		}
		
		for(Scan sc : scanData){
			if(sc.rt < rt - 1){
				continue;
			} else if(sc.filter.msLevel != 1){
				continue;
			}
			if(ret == null){
				deltaRt = Math.abs(sc.rt - rt);
				ret = sc;
			} else {
				final double deltaTmp = Math.abs(sc.rt - rt);
				if(deltaTmp < deltaRt){
					deltaRt = deltaTmp;
					ret = sc;
				}
				
				if(rt + 1 < sc.rt){
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * One point per record, at its precursor RT, mass and intensity.
	 */
	public static ArrayList<PlotData> getMass2PlotDataFromTableRecords(ArrayList<TableData> tableRecords){
		ArrayList<PlotData> ret = new ArrayList<>();
		for(TableData td : tableRecords){
			PlotData pd = new PlotData();
			pd.x = td.precursorRt;
			pd.y = td.precursorMass;
			pd.z = td.precursorIntensity;
			ret.add(pd);
		}
		return ret;
	}
	
	/**
	 * ret is cleared and refilled. When the max-intensity and nearest-mass precursor ions are the
	 * same object, one point is added; otherwise each non-null one gives its own point at the same
	 * RT.
	 */
	public static void getMass2PlotData(ArrayList<Scan> scans, ArrayList<PlotData> ret){
		ret.clear();
		for(Scan sc : scans){
			if(sc.precursorIon_maxInt != null && sc.precursorIon_maxInt == sc.precursorIon_nearestMass){
				ret.add(getPlotData(sc, sc.precursorIon_maxInt));
				continue;
			} else {
				if(sc.precursorIon_maxInt != null){
					ret.add(getPlotData(sc, sc.precursorIon_maxInt));
				}
				if(sc.precursorIon_nearestMass != null){
					ret.add(getPlotData(sc, sc.precursorIon_nearestMass));
				}
				
			}
		}
	}
	
	/**
	 * Refills service.ms2PlotData in place according to the data type, and leaves it untouched for
	 * any other type.
	 */
	public static void getMass2PlotDataOneFile(ServiceMassChro service){
		final ArrayList<PlotData> ret = service.ms2PlotData;
		
		if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_SCANS){
			ret.clear();
			for(Scan sc : service.allScanData){
				// Only MS2 scans carry precursor ions, so other levels are skipped.
				if(sc.filter.msLevel != 2){
					continue;
				}
				if(sc.precursorIon_maxInt != null && sc.precursorIon_maxInt == sc.precursorIon_nearestMass){
					ret.add(getPlotData(sc, sc.precursorIon_maxInt));
					continue;
				} else {
					if(sc.precursorIon_maxInt != null){
						ret.add(getPlotData(sc, sc.precursorIon_maxInt));
					}
					if(sc.precursorIon_nearestMass != null){
						ret.add(getPlotData(sc, sc.precursorIon_nearestMass));
					}
				}
			}
			
		} else if(ManagerMain.getDataType() == ParamMain.DATA_TYPE_BINARY){
			// ms2のデータ点でループ
			ret.clear();
			final HeatmapData data = service.heatmapData;
			for(int i = 0; i < data.getXCount(); i++){
				if(data.getMsLevel(i) != 2){
					continue;
				}
				
				// precursor点のindex
				int j = data.getPrec(i);
				// getPrec returns -1 for an MS2 column without a precursor point, and such columns
				// give no point.
				if(j == -1){
					continue;
				}
				// precursor点のscanId
				int precX = data.getPrecScanX(j);
				
				PlotData pd = new PlotData();
				pd.x = data.getX(precX);
				pd.y = data.getY(j);
				pd.z = data.getZ(j);
				ret.add(pd);
			}
		}
	}
	
	/**
	 * Places a precursor ion at the RT of the scan's precursor scan rather than the MS2 scan's own
	 * RT.
	 */
	private static PlotData getPlotData(Scan sc, Ion ion){
		final PlotData ret = new PlotData();
		ret.x = sc.precursorScan.rt;
		ret.y = ion.mass;
		ret.z = ion.intensity;
		return ret;
	}
	
	/**
	 * Adds every ion of every scan at any MS level. It also tracks the largest intensity in param
	 * when param is given, resetting it to 0 first so that old maxima do not carry over.
	 */
	public static void getPlotData(ArrayList<Scan> scanData, ArrayList<PlotData> ret, ParameterMassChro param){
		if(param != null){
			param.maxIonIntOfFirstData = 0;
		}
		
		ret.clear();
		for(Scan sc : scanData){
			for(Ion ion : sc.ions){
				PlotData pd = new PlotData();
				pd.x = sc.rt;
				pd.y = ion.mass;
				pd.z = ion.intensity;
				ret.add(pd);
				
				if(param != null && param.maxIonIntOfFirstData < ion.intensity){
					param.maxIonIntOfFirstData = ion.intensity;
				}
			}
		}
		
		if(param != null){
			System.out.println(param.maxIonIntOfFirstData);
		}
	}
	
	/**
	 * Largest z among MS1 columns. Column i's points run from getXOffset(i) up to, but not
	 * including, getXOffset(i + 1), so the offsets must reach one past the last column.
	 */
	public static void setMaxIonIntOfFirstDataFromHeatmapData(HeatmapData data,
			ParameterMassChro param){
		param.maxIonIntOfFirstData = 0;
		
		float y;
		for(int i = 0; i < data.getXCount(); i++){
			if(data.getMsLevel(i) != 1){
				continue;
			}
			for(int j = data.getXOffset(i); j < data.getXOffset(i + 1); j++){
				y = data.getZ(j);
				if(param.maxIonIntOfFirstData < y){
					param.maxIonIntOfFirstData = y;
				}
			}
		}
	}
	
	/**
	 * Like getPlotData, but keeps MS1 scans only and needs a non-null param.
	 */
	public static void getPlotDataOneFile(ArrayList<Scan> scanData, ArrayList<PlotData> ret, ParameterMassChro param){
		ret.clear();
		param.maxIonIntOfFirstData = 0;
		
		for(Scan sc : scanData){
			if(sc.filter.msLevel != 1){
				continue;
			}
			
			for(Ion ion : sc.ions){
				PlotData pd = new PlotData();
				pd.x = sc.rt;
				pd.y = ion.mass;
				pd.z = ion.intensity;
				ret.add(pd);
				
				if(param.maxIonIntOfFirstData < ion.intensity){
					param.maxIonIntOfFirstData = ion.intensity;
				}
			}
		}
	}
	
	/**
	 * Lines starting with '#' are skipped. Lines starting with ':' open a new scan: tab-separated,
	 * with the scan number read from the first field after its first two characters and the RT
	 * from the second field. Every other line is a tab-separated mass and intensity, added as an
	 * ion to the current scan.
	 */
	public static ArrayList<Scan> loadData(File file){
		BufferedReader in = null;
		final ArrayList<Scan> ret = new ArrayList<>();
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			Scan sc = null;
			boolean isIonData = false;
			// ionId counts across the whole file, so ion ids are not restarted for each scan.
			int ionId = 0;
			while((s = in.readLine()) != null){
				if(s.startsWith("#")){
					continue;
				} else if(s.startsWith(":")){
					// A scan is stored only when the next header arrives, and the last scan is
					// stored after the loop.
					if(sc != null) ret.add(sc);
					final String[] line = s.split("\t");
					sc = new Scan();
					sc.scanNo = Integer.parseInt(line[0].substring(2));
					sc.rt = Double.parseDouble(line[1]);
					sc.label = s;
					isIonData = false;
				} else {
					final String[] line = s.split("\t");
					Ion ion = new Ion();
					ion.mass = Double.parseDouble(line[0]);
					ion.intensity = Double.parseDouble(line[1]);
					ion.ionId = ionId;
					ionId++;
					ion.scan = sc;
					// An ion line before any ':' header has no scan and throws a
					// NullPointerException. Number format errors are not caught either and leave
					// this method.
					sc.ions.add(ion);
					isIonData = true;
				}
			}
			in.close();
			// isIonData is reset at each header, so a trailing header with no ion lines is
			// dropped. After an IOException, only scans that a later header had already stored are
			// returned.
			if(isIonData) ret.add(sc);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(in != null){
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// set total and max intensity as a Scan object
		for(Scan sc : ret){
			// Totals and max intensities are computed once all ions are read, including for
			// partial results after a read error.
			sc.setTotalAndMaxIonIntensity();
		}
		
		return ret;
	}
	
}
