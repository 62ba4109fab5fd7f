/*
 * Static helpers linking peak data, MS2 spectra, tables and plot lists. getMs2Data looks up an MS2
 * record for each original ion of a peak. refreshTableIons shows the resulting list. getPlotData
 * and refreshTableFragments then turn one chosen entry into graph points and fragment rows.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class LogicMs2View {
	
	public static void refreshTableFragments(
		TableDataIons td, TableM2VFragments table
	){
		ArrayList<Object[]> tmp = new ArrayList<>();
		// Each ion row is read as [mass, intensity]; only the first two columns are used.
		for(double[] ionRow:td.ms2data.getIon()){
			TableDataFragments tdf = new TableDataFragments();
			tdf.mass = ionRow[0];
			tdf.intensity = ionRow[1];
			tmp.add(tdf.getTableData());
		}
		Object[][] tableData = tmp.toArray(new Object[0][0]);
		table.setTableData(tableData);
		table.refreshTableData();
	}//refreshTableFragments()
	
	public static void getPlotData(
		PlotDataMs2View plotData, TableDataIons ionData
	){
		//data
		plotData.mainData.clear();
		plotData.precursor.clear();
		for(double[] ionRow:ionData.ms2data.getIon()){
			PlotData p = new PlotData();
			p.x = ionRow[0];
			p.y = ionRow[1];
			p.z = 1.0;
			plotData.mainData.add(p);
		}
		//precursor
		PlotData p = new PlotData();
		// The precursor becomes a single point at its own m/z and intensity, drawn on its own
		// layer.
		p.x = ionData.mzPrec;
		p.y = ionData.intPrec;
		p.z = 1.0;
		plotData.precursor.add(p);
	}//getPlotData()
	
	public static void refreshTableIons(
		ArrayList<TableDataIons> data, TableM2VIons table
	){
		ArrayList<Object[]> tmpData = new ArrayList<>();
		for(TableDataIons ions:data){
			Object[] obj = ions.getTableData();
			tmpData.add(obj);
		}//for
		Object[][] tableData = tmpData.toArray(new Object[0][0]);
		table.setTableData(tableData);
		table.refreshTableData();
	}//refreshTableIons()
	
	public static ArrayList<TableDataIons> getMs2Data(
			TablePeaksData td
	){
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList<TableDataIons> ret = new ArrayList<>();
		ArrayList<ClassIons> ions = td.peakData.getOrgIons();
		for(ClassIons ion:ions){
			// Ions with no entry in ionIdToMs2Index are skipped. The result keeps getOrgIons order
			// and is empty when no ion has MS2 data.
			if(
				manager.getDataMain().dataPeakEditor.ionIdToMs2Index
				.containsKey(ion.getIonID())
			){
				int index 
					= manager.getDataMain().dataPeakEditor.ionIdToMs2Index
					.get(ion.getIonID());
				TableDataIons di = new TableDataIons();
				di.ms2data = manager.getDataMain().dataPeakEditor
						.ms2MasterData[index];
				di.rtPrec = ion.getRt();
				di.mzPrec = ion.getMz();
				di.intPrec = ion.getIntensity();
				ret.add(di);
			}
		}//for
		return ret;
	}//getMs2Data()
	//==========================================================================
	
}
