/*
 * Static helpers that fill a PlotData2D's lists from the manager's peak, selection and scan data,
 * and that switch the 2D panel's layers on or off. Each point uses x for retention time, y for m/z
 * and z for intensity. Each fill method clears only the lists it owns before refilling them, so
 * repeated calls replace old points instead of adding to them. Filling the data does not repaint;
 * redraw2D does that.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassRealPeakData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.GPanelMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.ParamMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.PlotData2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.TableDataPPIonGroup;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ParamTable;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class LogicMassChroView {
	/**
	 * Each layer's visibility comes from the matching boolean in param, and one redraw follows
	 * after all layers are set.
	 */
	public static void redraw2D(ParamMCV2D param,GPanelMCV2D gpanel){
		gpanel.getLayer(ParamMCV2D.LAYER_2D_MS2_IONS).setVisible(param.drawMs2Ions);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_ALL_PEAKS).setVisible(param.drawAllPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_MONOISOTOPIC_PEAKS).setVisible(param.drawMonoIsotopicPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_FILTERED_PEAKS).setVisible(param.drawFilteredPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_VALID_PEAKS).setVisible(param.drawValidPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_CHECKED_PEAKS).setVisible(param.drawCheckedPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_LOCKED_PEAKS).setVisible(param.drawLockedPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_SELECTED_PEAKS).setVisible(param.drawSelectedPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_ANCHORED_PEAKS).setVisible(param.drawAnchoredPeaks);
		gpanel.getLayer(ParamMCV2D.LAYER_2D_SELECTED_IONS).setVisible(param.drawSelectedIons);
		
		gpanel.redraw();
	}
	
	/**
	 * Only valid deconvoluted peaks from every peak-picker ion group are plotted. Invalid ones are
	 * skipped, so a group with no valid peaks adds nothing.
	 */
	public static void setPlotData2DSelectionPeakPicker(PlotData2D data){
		ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
		data.pickedPeaks.clear();
		PlotData pd;
		ArrayList<TableDataPPIonGroup> groups = managerAPS.servicePeakPicker.param.tableDataIonGroup;
		for(TableDataPPIonGroup group:groups){
			for(ClassRealPeakData d:group.deconvolutedPeaks){
				if(!d.isValid())continue;
				pd = new PlotData();
				pd.x = d.getRt();
				pd.y = d.getAveMz();
				pd.z = d.getIntensity();
				data.pickedPeaks.add(pd);
			}
		}
	}
	
	public static void setPlotData2DSelection(PlotData2D data){
		ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
		PlotData pd,pd2;
		
		// All three lists are cleared together, because selectedIons is rebuilt only from the
		// current selectedPeaks.
		data.selectedPeaks.clear();
		data.anchoredPeaks.clear();
		data.selectedIons.clear();
		for(TablePeaksData td:managerAPS.selectedPeaks){
			pd = new PlotData();
			pd.x = td.peakData.getRt();
			pd.y = td.peakData.getAveMz();
			pd.z = td.peakData.getIntensity();
			data.selectedPeaks.add(pd);
			// Each selected peak also adds its original ions. These use each ion's own m/z rather
			// than the peak's average m/z, so a peak with 4 ions adds 1 point to selectedPeaks and
			// 4 to selectedIons.
			for(ClassIons ion:td.peakData.getOrgIons()){
				pd2 = new PlotData();
				pd2.x = ion.getRt();
				pd2.y = ion.getMz();
				pd2.z = ion.getIntensity();
				data.selectedIons.add(pd2);
			}
		}
		for(TablePeaksData td:managerAPS.anchoredPeaks){
			pd = new PlotData();
			pd.x = td.peakData.getRt();
			pd.y = td.peakData.getAveMz();
			pd.z = td.peakData.getIntensity();
			data.anchoredPeaks.add(pd);
		}
	}
	
	public static void setPlotData2DChecking(PlotData2D data){
		ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
		ParamTable param = managerAPS.serviceTable.param;
		PlotData pd;
		data.filteredPeaks.clear();
		data.validPeaks.clear();
		data.checkedPeaks.clear();
		data.lockedPeaks.clear();
		// One PlotData object is shared by every list whose flag is set. For example, a peak that
		// is both filtered and locked appears as the same object in filteredPeaks and lockedPeaks,
		// so changing it in one list changes it in the other.
		for(TablePeaksData td:managerAPS.tableDataCurrent){
			pd = new PlotData();
			pd.x = td.peakData.getRt();
			pd.y = td.peakData.getAveMz();
			pd.z = td.peakData.getIntensity();
			if(td.filtered){
				data.filteredPeaks.add(pd);
				boolean isMonoIsotopic = td.isMonoIsotopic;
			}
			if(td.valid){
				data.validPeaks.add(pd);
			}
			if(td.checked){
				data.checkedPeaks.add(pd);
			}
			if(td.locked){
				data.lockedPeaks.add(pd);
			}
		}
	}
	
		public static void setPlotData2DPeaks(PlotData2D data){
		ManagerMainAPS managerAPS = ManagerMainAPS.getInstance();
		PlotData pd;
		data.allPeaks.clear();
		data.monoIsoPeaks.clear();
		for(TablePeaksData td:managerAPS.tableDataCurrent){
			pd = new PlotData();
			pd.x = td.peakData.getRt();
			pd.y = td.peakData.getAveMz();
			pd.z = td.peakData.getIntensity();
			data.allPeaks.add(pd);
			// monoIsoPeaks holds a subset of the same objects as allPeaks, not copies.
			if(td.isMonoIsotopic)data.monoIsoPeaks.add(pd);
		}
	}
	
	public static void setPlotData2DIons(PlotData2D data){
		ManagerMain manager = ManagerMain.getInstance();
		data.allIons.clear();
		data.ms2Ions.clear();
		PlotData pd;
		// The count is a flat ion index that runs across all scans in order, and it is the key
		// looked up in ionIdToMs2Index. If the first scan has 3 ions, the next scan's first ion
		// has index 3.
		int count = 0;
		ClassMasterData[] masterData = manager.getDataMain().dataPeakEditor.masterData;
		for(ClassMasterData scan:masterData){
			double rt = scan.getRt();
			for(double[] ion:scan.getIon()){
				double mass = ion[0];
				double inte = ion[1];
				pd = new PlotData();
				pd.x = rt;
				pd.y = mass;
				pd.z = inte;
				data.allIons.add(pd);
				// When the map is null, no ion is marked as MS2 and ms2Ions stays empty, but
				// allIons is still filled.
				if(manager.getDataMain().dataPeakEditor.ionIdToMs2Index != null){
					if(manager.getDataMain().dataPeakEditor.ionIdToMs2Index.containsKey(count)){
						data.ms2Ions.add(pd);
					}
				}
				count++;
			}
		}
	}
}
