/*
 * Static helpers that fill the curve lists of a PlotDataElution for the elution chart. setData
 * loads the original ions of a table row, setSmoothedIonsData adds a Savitzky-Golay smoothed
 * version of them, setPeripheralIonsData builds a max-intensity trace around a mass from the
 * master scans, and setPPIonGroupData converts peak-picking scan results and peak regions into
 * plot points. Each method clears the lists it refills, so calling it again replaces its curves
 * rather than adding to them. Thresholds and master scan data come from the ManagerMain singleton.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution;

import java.util.Arrays;
import java.util.Comparator;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.SavitzkyGolayCoefficient;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakdetection.entity.PDScan;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIons;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassMasterData;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassPeakInfo;
import jp.or.telvelio.sakurai.powerget.batch.classes.PeakNoSeg;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.TableDataPPIonGroup;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.TablePeaksData;
import jp.or.telvelio.sakurai.powerget.batch.main.ManagerMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class LogicMCVElution {
	/**
	 * Clears every list in plotData, including the original, peripheral and smoothed ions, before
	 * the null check. A null tableData therefore leaves an empty chart.
	 */
	public static void setPPIonGroupData(TableDataPPIonGroup tableData, PlotDataElution plotData) {
		ManagerMain manager = ManagerMain.getInstance();
		plotData.orgIons.clear();
		plotData.peripheralIons.clear();
		plotData.realIons.clear();
		plotData.ppIntOrg.clear();
		plotData.ppIntSmoothed.clear();
		plotData.ppIntAverage.clear();
		plotData.ppIntSd.clear();
		plotData.ppIntNoise.clear();
		plotData.ppIntNoiseAverage.clear();
		plotData.ppIntNoiseSd.clear();
		plotData.ppPeakTop.clear();
		plotData.ppPeakTopValid.clear();
		plotData.ppPeakStart.clear();
		plotData.ppPeakStartValid.clear();
		plotData.ppPeakEnd.clear();
		plotData.ppPeakEndValid.clear();
		plotData.ppPeakValley.clear();
		if (tableData == null) {return;}
		
		double rt;
		double value;
		// Each scan adds one point to each of the seven intensity curves at its rt.
		for (PDScan sc : tableData.pdScanData) {
			rt = sc.rt;
			plotData.ppIntOrg.add(LogicMCVElution.getPlotData(rt, sc.intensityOrg, 1.0));
			plotData.ppIntSmoothed.add(LogicMCVElution.getPlotData(rt, sc.intensitySmoothed, 1.0));
			plotData.ppIntAverage.add(LogicMCVElution.getPlotData(rt, sc.intensityAverage, 1.0));
			// The SD curve is average + sd × sdFactorStrongPeakDetection. For example, average
			// 100, sd 20 and factor 3 give 160. The noise SD curve follows the same pattern using
			// the noise values and sdFactorNoisePeakRejection.
			value = sc.intensityAverage + sc.sd * manager.getParamMain().paramPeakDetection.sdFactorStrongPeakDetection;
			plotData.ppIntSd.add(LogicMCVElution.getPlotData(rt, value, 1.0));
			plotData.ppIntNoise.add(LogicMCVElution.getPlotData(rt, sc.intensityNoiseScan, 1.0));
			plotData.ppIntNoiseAverage.add(LogicMCVElution.getPlotData(rt, sc.intensityNoiseAverage, 1.0));
			value = sc.intensityNoiseAverage + sc.sdNoise * manager.getParamMain().paramPeakDetection.sdFactorNoisePeakRejection;
			plotData.ppIntNoiseSd.add(LogicMCVElution.getPlotData(rt, value, 1.0));
			// Valleys are plotted at the smoothed intensity, so they sit on the smoothed curve.
			if (sc.isValley) {
				plotData.ppPeakValley.add(LogicMCVElution.getPlotData(sc.rt, sc.intensitySmoothed, 1.0));
			}
		}
		// Valid and invalid peaks go to separate lists. An index of -1 on the top, start or end
		// means that point is absent, and it is skipped.
		for (PeakNoSeg gr : tableData.pdPeakRegionGroups) {
			for (ClassPeakInfo pi : gr.peaks) {
				if (pi.valid) {
					if (pi.peakTop.index != -1) {
						plotData.ppPeakTopValid.add(LogicMCVElution.getPlotData(pi.peakTop.rt, pi.peakTop.intensity, 1.0));
					}
					if (pi.peakStart.index != -1) {
						plotData.ppPeakStartValid.add(LogicMCVElution.getPlotData(pi.peakStart.rt, pi.peakStart.intensity, 1.0));
					}
					if (pi.peakEnd.index != -1) {
						plotData.ppPeakEndValid.add(LogicMCVElution.getPlotData(pi.peakEnd.rt, pi.peakEnd.intensity, 1.0));
					}
				} else {
					if (pi.peakTop.index != -1) {
						plotData.ppPeakTop.add(LogicMCVElution.getPlotData(pi.peakTop.rt, pi.peakTop.intensity, 1.0));
					}
					if (pi.peakStart.index != -1) {
						plotData.ppPeakStart.add(LogicMCVElution.getPlotData(pi.peakStart.rt, pi.peakStart.intensity, 1.0));
					}
					if (pi.peakEnd.index != -1) {
						plotData.ppPeakEnd.add(LogicMCVElution.getPlotData(pi.peakEnd.rt, pi.peakEnd.intensity, 1.0));
					}
				}
			}
		}
	}

	/**
	 * Every caller passes z = 1.0.
	 */
	private static PlotData getPlotData(double x, double y, double z) {
		PlotData pd = new PlotData();
		pd.x = x;
		pd.y = y;
		pd.z = z;
		
		return pd;
	}

	
	/**
	 * The m/z window is mass ± mass × ppm / 1e6. For example, mass 500 with 10 ppm gives
	 * 499.995–500.005. Each scan in the rt range adds one point, with intensity 0 if no ion falls
	 * in the window.
	 */
	public static void setPeripheralIonsData(PlotDataElution plotData, double minRt, double maxRt, double mass, double marginMzPpm) {
		ManagerMain manager = ManagerMain.getInstance();
		double maxInt;
		double minMz = mass - mass * marginMzPpm/1.0E6;
		double maxMz = mass + mass * marginMzPpm/1.0E6;
		plotData.peripheralIons.clear();
		PlotData pd; 

		for (ClassMasterData scan : manager.getDataMain().dataPeakEditor.masterData) {
			if (minRt <= scan.getRt() && scan.getRt() <= maxRt) {
				maxInt = 0.0;
				for (double[] point : scan.getIon()) {
					double mz = point[0];
					double intensity = point[1];
					if (minMz <= mz && mz <= maxMz) {
						if (maxInt < intensity) {
							maxInt = intensity;
						}
					}
				}
				pd = new PlotData();
				pd.x = scan.getRt();
				pd.y = maxInt;
				pd.z = 1.0;
				plotData.peripheralIons.add(pd);
			}
			// Stops at the first scan past maxRt, which relies on masterData being ordered by
			// ascending rt.
			if (maxRt < scan.getRt()) {
				break;
			}
		}
	}

	/**
	 * Copies the original ions into (rt, intensity) pairs and sorts them by rt before smoothing.
	 */
	public static void setSmoothedIonsData(TablePeaksData tableData, PlotDataElution plotData) {
		plotData.realIons.clear();
		
		double[][] orgData = new double[tableData.peakData.getOrgIons().size()][2];
		for (int i = 0; i < tableData.peakData.getOrgIons().size(); i++) {
			orgData[i][0] = tableData.peakData.getOrgIons().get(i).getRt();
			orgData[i][1] = tableData.peakData.getOrgIons().get(i).getIntensity();
		}
		Arrays.sort(orgData,  new Comparator<double[]>() {
        public int compare(double[] first, double[] second) {
        	double x = first[0];
        	double y = second[0];
            if (x < y) return -1;
            else if(x > y) return 1;
            else return 0;
        }
    });
		SavitzkyGolayCoefficient sgc = new SavitzkyGolayCoefficient();
		// The half-window ionCount comes from the first Savitzky parameter. The window width is 2
		// × ionCount + 1.
		int ionCount = (int) tableData.peakData.getSavitzkyParams()[0];
		sgc.setParameters(ionCount * 2 + 1, ionCount, ionCount, 0, 4);
		sgc.getCoefficients();
		double[] sgCoefficients = sgc.getReorderedCoefficients();
		// rtInterval is the mean spacing between points. Six points from rt 10 to rt 20 give (20 −
		// 10) / 5 = 2.
		double rtInterval = (orgData[orgData.length - 1][0] - orgData[0][0]) / (orgData.length - 1);
		// Adds ionCount zero-intensity points at each end, spaced by rtInterval. With ionCount 2
		// and the example above, the padding falls at rt 6 and 8 and at rt 22 and 24. This gives
		// every original point a full window of neighbours.
		double[][] sgcIonsBefore = new double[orgData.length + ionCount * 2][2];
		for (int i = 0; i < sgcIonsBefore.length; i++) {
			if(i < ionCount) {
				sgcIonsBefore[i][0] = orgData[0][0] - rtInterval * (ionCount - i);
				sgcIonsBefore[i][1] = 0.0;
			} else if(i >= orgData.length + ionCount) {
				sgcIonsBefore[i][0] = orgData[orgData.length - 1][0] + rtInterval * (i - orgData.length - ionCount + 1);
				sgcIonsBefore[i][1] = 0.0;
			}else {
				sgcIonsBefore[i][0] = orgData[i - ionCount][0];
				sgcIonsBefore[i][1] = orgData[i - ionCount][1];
			}
		}
		// The padded entries keep their zero values. Each original point gets the weighted sum of
		// its 2 × ionCount + 1 neighbours, with the coefficients applied in order from left to
		// right.
		double[][] corData = new double[sgcIonsBefore.length][2];
		for (int i = 0; i < corData.length; i++) {
			corData[i][0] = sgcIonsBefore[i][0];
			corData[i][1] = 0.0;
			if (i < ionCount) {
				corData[i][1] = sgcIonsBefore[i][1];
			} else if (i >= sgcIonsBefore.length - ionCount) {
				corData[i][1] = sgcIonsBefore[i][1];
			}else {
				int count = 0;
				for (int j = i - ionCount; j <= i + ionCount; j++) {
					corData[i][1] += sgcIonsBefore[j][1] * sgCoefficients[count];
					count++;
				}
			}
		}
		double[][] smoothed = corData;

		PlotData pd;
		// The output includes the padded points, so realIons has orgData.length + 2 × ionCount
		// entries.
		for (double[] ion : smoothed) {
			pd = new PlotData();
			pd.x = ion[0];
			pd.y = ion[1];
			pd.z = 1;
			
			plotData.realIons.add(pd);
		}
	}

	
	/**
	 * Loads the original ions in the table's order, without sorting, and clears the peak-picking
	 * lists. The peripheral and smoothed ions are left unchanged.
	 */
	public static void setData(TablePeaksData tableData, PlotDataElution plotData) {
		plotData.orgIons.clear();
		for (ClassIons ion : tableData.peakData.getOrgIons()) {
			PlotData pd = new PlotData();
			pd.x = ion.getRt();
			pd.y = ion.getIntensity();
			pd.z = 1;
			
			plotData.orgIons.add(pd);
		}
		
		plotData.ppIntOrg.clear();
		plotData.ppIntSmoothed.clear();
		plotData.ppIntAverage.clear();
		plotData.ppIntSd.clear();
		plotData.ppIntNoise.clear();
		plotData.ppIntNoiseAverage.clear();
		plotData.ppIntNoiseSd.clear();
		plotData.ppPeakTop.clear();
		plotData.ppPeakTopValid.clear();
		plotData.ppPeakStart.clear();
		plotData.ppPeakStartValid.clear();
		plotData.ppPeakEnd.clear();
		plotData.ppPeakEndValid.clear();
		plotData.ppPeakValley.clear();
	}
}
