/*
 * Builds the 2D and elution inner windows and places them on the main window's desktop pane. It
 * owns the plot data and settings that these windows draw from. Its methods pass that data to
 * LogicMassChroView for refilling or redrawing.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.PlotData2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d.ServiceMCV2D;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution.PlotDataElution;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.viewElution.ServiceMCVElution;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;

public class ServiceMassChroView {
	private ManagerMainAPS managerAPS = null;
	public ServiceMCV2D service2D = null;
	public ServiceMCVElution serviceElution = null;
	public ParamMassChroView paramMCV = null;
	public PlotData2D plotData2D = null;
	public PlotDataElution plotDataElution = null;
	
	/**
	 * This depends on ManagerMainAPS already holding serviceAPSMainWindow and serviceTable,
	 * because the data fill and the desktop pane lookup read them.
	 */
	public ServiceMassChroView(){
		managerAPS = ManagerMainAPS.getInstance();
		paramMCV = new ParamMassChroView();
		plotData2D = new PlotData2D();
		service2D = new ServiceMCV2D(this,"2d","2D View",paramMCV.param2D,plotData2D);
		// The 2D data is filled before initialize2D, so the view starts with ions, peaks and check
		// states loaded. Selection and picked-peak lists are left for later calls.
		LogicMassChroView.setPlotData2DIons(plotData2D);
		LogicMassChroView.setPlotData2DPeaks(plotData2D);
		LogicMassChroView.setPlotData2DChecking(plotData2D);
		managerAPS.serviceAPSMainWindow.getDesktopPane().add(service2D.window);
		// The windows are stacked: the 2D view at (0,0) with size 400x300, and the elution view
		// starting at y=300, just below it.
		service2D.window.setLocation(0,0);
		service2D.window.setSize(400,300);
		service2D.initialize2D();

		plotDataElution = new PlotDataElution();
		serviceElution = new ServiceMCVElution(this,
				"elution","Elution",paramMCV.paramElution,plotDataElution);
		managerAPS.serviceAPSMainWindow.getDesktopPane().add(serviceElution.window);
		serviceElution.window.setLocation(0,300);
		serviceElution.window.setSize(400,200);
		serviceElution.initializeElution();
	}
	
	/**
	 * Peaks are refilled together with the check states, so changes to the current table data
	 * appear in both.
	 */
	public void setPlotData2DChecking(){
		LogicMassChroView.setPlotData2DPeaks(plotData2D);
		LogicMassChroView.setPlotData2DChecking(plotData2D);
	}
	
	public void setPlotData2DSelection(){
		LogicMassChroView.setPlotData2DSelection(plotData2D);
	}
	
	/**
	 * The setters above only change the data; this call is what applies layer visibility and
	 * repaints the 2D panel.
	 */
	public void redraw2D(){
		LogicMassChroView.redraw2D(paramMCV.param2D, service2D.gpanel);
	}
	
	public void drawPart2D(double xmin,double xmax,double ymin,double ymax){
		service2D.gpanel.drawPart(xmin, xmax, ymin, ymax, true);
	}

	public void setPlotData2DSelectionPeakPicker() {
		LogicMassChroView.setPlotData2DSelectionPeakPicker(plotData2D);
	}

}
