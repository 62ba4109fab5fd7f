/*
 * Creates and drives the MS2 view. The constructor builds the parameter object, internal window,
 * panel, graph, both tables and data holder, wires the panel back to this service, and adds the
 * window to the main desktop. openMsnFile loads MSn data into the data maps. getMsnData then picks
 * one peak's scans, runs two flavonoid searches on each, counts hits per MS level and refreshes
 * the label and scans table. Selecting a scan row plots its ions and feeds the fragments table,
 * the FS table and the MF searcher, while all the search helpers write into the shared
 * param.paramFS before each search.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview.ServiceMolView;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.entity.MsnScan;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.GPanelMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.PanelMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.TableM2VFragments;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.TableM2VScans;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.main.WindowMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.tablefs.ServiceM2VTableFS;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

public class ServiceMs2View {

	private ManagerMain manager;

	public WindowMs2View window;
	public PanelMs2View panel;
	public ParamMs2View param;
	public GPanelMs2View gpanel;
	public TableM2VFragments tableFragments;
	public TableM2VScans tableScans;

	/**
	 * Holds the plot data, the loaded MSn maps and the list shown in the scans table.
	 */
	public DataMs2View data;

	public FlavonoidSearch fs;

	public ServiceM2VTableFS serviceTableFS;
	public ServiceMolView serviceMolView;

	/**
	 * Order matters: param must exist before panel.setParameter, and gpanel, the tables and data
	 * must be assigned before initialize, which draws from data.plotMain and fills tableScans.
	 * serviceTableFS is still null while initialize runs.
	 */
	public ServiceMs2View(){
		this.manager = null;

		this.window = null;
		this.panel = null;
		this.param = null;
		this.gpanel = null;
		this.tableFragments = null;
		this.tableScans = null;
		this.data = null;
		this.serviceTableFS = null;
		this.serviceMolView = null;

		this.manager = ManagerMain.getInstance();
		this.param = new ParamMs2View();

		window = new WindowMs2View();
		window.setTitle("MS2 View");

		panel = window.getPanel();
		panel.setService(this);
		panel.setParameter(param);

		gpanel = panel.getGraphPanel();
		tableFragments = panel.getScrollTableFragments();
		tableScans = panel.getScrollTableScans();

		data = new DataMs2View();
		initialize();

		// Needs the main window to be built already, since this frame goes onto its desktop pane.
		manager.serviceMain.getWindow().getMainPanel().getDesktopPane().add(window);

		serviceTableFS = new ServiceM2VTableFS();

		serviceMolView = manager.getServiceMolView();

	}

	public void showMol(String fvid){}

	private void initialize() {

		//Graph
		refreshGPanel();

		//Table
		initializeTable();

	}

	/**
	 * Redraws the spectrum from data.plotMain as red bars without symbols, with both axes starting
	 * at zero.
	 */
	private void refreshGPanel() {
		gpanel.setLayer(data.plotMain, DataMs2View.LAYER_MAIN, true)
		.setDrawMode(Layer.DRAW_MODE_BAR_GRAPH)
		.setSymbolType(Layer.SYMBOL_TYPE_NONE)
		.setLineColor(Color.RED)
		;
		gpanel.getParameter().zoomWeightY = 1.0;
		gpanel.getParameter().axisTitleX = "m/z";
		gpanel.getParameter().axisTitleY = "intensity";
		gpanel.getParameter().minMaxValue.xMin = 0;
		gpanel.getParameter().minMaxValue.yMin = 0;
		double xmax = gpanel.getParameter().minMaxValue.xMax;
		// Example: xmax 523 with an interval of 100 gives 100 * (5 + 1) = 600; an exact 500 also
		// moves up, to 600, so the top of the range always lies above xmax.
		double interval = gpanel.getLogic().getAutoInterval(0, xmax);

		//Round the x maximum up to the next interval
		xmax = interval * ((int)(xmax / interval) + 1);
		gpanel.getParameter().minMaxValue.xMax = xmax;

		// Adds 10% headroom above the highest bar.
		gpanel.getParameter().minMaxValue.yMax *= 1.1;

		gpanel.drawFull();

	}

	/**
	 * Both tables are sortable, so the row handlers read model indices rather than view indices;
	 * the fragments table starts with no scan.
	 */
	private void initializeTable() {

		LogicMs2View.setTableDataScans(tableScans, data.tableDataMsnScan);
		LogicMs2View.setTableDataFrgments(tableFragments, null);

		tableScans.setSortable(true);
		tableScans.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		tableFragments.setSortable(true);

	}

	/**
	 * Lets the user pick a file, starting from the last one, fills data.msnData and
	 * data.idToMsnData, then sets base peak intensities; the scans table is filled only when
	 * getMsnData is called.
	 */
	public void openMsnFile() {

		param.currentFile = LogicMain.getOpenFile(
			param.currentFile,
			manager.serviceMain.getWindow(),
			"");
		LogicMs2View.getMsnData(
			param.currentFile,
			data.msnData,
			data.idToMsnData
			);

		LogicMs2View.setBasePeakIntensity(data.idToMsnData);

	}

	public void getMsnData(String peakId) {

		// When the FS table window exists, its panel's values are read first so the searches below
		// use them.
		if (this.serviceTableFS != null && this.serviceTableFS.window != null) {
			this.serviceTableFS.panel.getParametersFromPanel();
		}

		boolean isSet = false;
		if (data.idToMsnData.containsKey(peakId)) {
			param.currentMsnData = data.idToMsnData.get(peakId);
			// The scans table now shows this peak's own scan list, so a row's model index is an
			// index into currentMsnData.scans.
			data.tableDataMsnScan = param.currentMsnData.scans;
			isSet = true;
		}

		if (isSet) {
			int count2 = 0;
			int count3 = 0;
			int count2all = 0;
			int count3all = 0;
			// Each scan gets both search results; a scan counts as a hit when the aglycone search
			// returned at least one result, e.g. 3 of 5 MS2 scans gives "ms2 3 / 5".
			for (MsnScan scan : param.currentMsnData.scans) {
				scan.fsResultsAglycone = null;
				scan.fsResultsAglycone = doFlavonoidSearchAglycone(scan);
				scan.fsResultsParentMatch = null;
				scan.fsResultsParentMatch = doFlavonoidSearchParentMatch(scan);

				if (scan.msLevel == 2) {
					count2all ++;
					if (scan.fsResultsAglycone != null && scan.fsResultsAglycone.size() > 0) {
						count2++;
					}
				}
				if (scan.msLevel == 3) {
					count3all ++;
					if (scan.fsResultsAglycone != null && scan.fsResultsAglycone.size() > 0) {
						count3++;
					}
				}

				scan.maxFsResultsScoreAglycone = 0;
				// The maximum starts at zero, so hits scoring zero or below leave it at zero, and
				// a NaN score never wins because a less-than test with NaN is false.
				for (HitResult hr : scan.fsResultsAglycone) {
					//Keep the highest score of the aglycone hits
					if (hr.getJaccardSum() != Double.NaN && scan.maxFsResultsScoreAglycone < hr.getJaccardSum()) {
						scan.maxFsResultsScoreAglycone = hr.getJaccardSum();
					}
				}
			}

			System.out.println("counts: ms2 " + count2 + " / " + count2all +"\tms3 " + count3 + " / " + count3all);

			// These four counts are what setParametersToPanel writes into the label.
			param.numMs2Data = count2all;
			param.numMs2DataFS = count2;
			param.numMs3Data = count3all;
			param.numMs3DataFS = count3;

			panel.setParametersToPanel();

			LogicMs2View.setTableDataScans(tableScans, data.tableDataMsnScan);

		} else {
			// An unknown peak id zeroes the counts and empties the scans table.
			param.numMs2Data = 0;
			param.numMs2DataFS = 0;
			param.numMs3Data = 0;
			param.numMs3DataFS = 0;

			panel.setParametersToPanel();
			LogicMs2View.setTableDataScans(tableScans, null);
		}

	}

	public void rowSelectedTableScans(){

		// -1 means no row is selected; the model index keeps the lookup right after the table is
		// sorted.
		int index = tableScans.getSelectedRowModelIndex();
		if (index != -1) {

			MsnScan scan = data.tableDataMsnScan.get(index);
			param.selectedMsnScan = scan;

			// Clearing first keeps the previous scan's peaks out of the plot; each ion becomes one
			// bar at its mass with its intensity.
			data.plotMain.clear();
			for (Ion ion : scan.ions) {
				PlotData pd = new PlotData();
				pd.x = ion.mass;
				pd.y = ion.intensity;
				pd.z = 1.0;
				data.plotMain.add(pd);
			}

			refreshGPanel();

			LogicMs2View.setTableDataFrgments(tableFragments, scan);

			//FS table
			serviceTableFS.setSelectedDataAglyconeInd(scan.fsResultsAglycone);

			//Fragment search
			if (manager.serviceMFSearcher != null) {
				// Only when an MF searcher service is open does its query mass become this scan's
				// precursor mass.
				manager.serviceMFSearcher.mfsearcher.setQueryMass(scan.precursorMass);
			}

		}
	}

	/**
	 * Sends a mass from the fragments table to the MF searcher: the fragment mass itself, or the
	 * difference from the precursor when the Right arrow key or a popup trigger caused the event.
	 * Example: precursor 609.1 and fragment 301.0 send 308.1.
	 */
	public void rowSelectedTableFragments(KeyEvent ke, MouseEvent me){

		int index = tableFragments.getSelectedRowModelIndex();
		if (index != -1) {

			// Nothing happens until a scan has been selected and an MF searcher exists.
			if (param.selectedMsnScan == null ||
					manager.serviceMFSearcher == null) {
				return ;
			}

			double parent = param.selectedMsnScan.precursorMass;
			// The selected row's model index is used directly as an index into the selected scan's
			// ions list.
			double mass = param.selectedMsnScan.ions.get(index).mass;

			int status = 0;
			if (ke != null && ke.getKeyCode() == KeyEvent.VK_RIGHT) {
				status = 1;
			}
			if (me != null && me.isPopupTrigger()) {
				status = 1;
			}

			if (status == 1) {
				manager.serviceMFSearcher.mfsearcher.setQueryMass(parent - mass);
			} else {
				manager.serviceMFSearcher.mfsearcher.setQueryMass(mass);
			}

		}

	}

	//FS for Aglycones in a MsnScan
	public ArrayList<HitResult> doFlavonoidSearchAglycone(MsnScan scan) {

		// These flags stay set on the shared paramFS after the call, so a direct doFlavonoidSearch
		// uses whichever wrapper ran last.
		param.paramFS.limitParentMass = false;
		param.paramFS.searchOnlyAglycone = true;
		return doFlavonoidSearch(scan);

	}
	
	//FS for precursors in a MsnScan
	public ArrayList<HitResult> doFlavonoidSearchParentMatch(MsnScan scan) {
		
		// Same shared paramFS as the aglycone search, with the two flags reversed.
		param.paramFS.limitParentMass = true;
		param.paramFS.searchOnlyAglycone = false;		
		return doFlavonoidSearch(scan);
		
	}

	/**
	 * Chooses the precursor margin by level (MS3 has its own, any other level uses the MS2 one)
	 * and the MSn margin by data type (FT, else IT), then searches with paramFS. dataType must not
	 * be null, since equals is called on it.
	 */
	public ArrayList<HitResult> doFlavonoidSearch(MsnScan scan){

		param.paramFS.marginMassPrecursor = param.paramFS.marginMassPrecursorMs2;
		if (scan.msLevel == 3) {
			param.paramFS.marginMassPrecursor = param.paramFS.marginMassPrecursorMs3;
		}

		param.paramFS.marginMassMsn = param.paramFS.marginMassMsnIT;
		if (scan.dataType.equals(MsnScan.DATA_TYPE_RELATED_FT)) {
			param.paramFS.marginMassMsn = param.paramFS.marginMassMsnFT;
		}

		ArrayList<HitResult> results = LogicMs2View.doFlavonoidSearch(
				scan,
				param.paramFS);

		return results;

	}

}
