/*
 * Creates the After Peak Selection window and wires its services into the ManagerMainAPS
 * singleton. The constructor does this in order, so each later service can find what earlier steps
 * stored on the manager. It then sets the split dividers and shows the window.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.main;

import java.io.File;

import javax.swing.JDesktopPane;

import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.controlpanel.ServiceControlPanel;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter.ServiceFilter;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.ServiceMassChroView;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ms2view.ServiceMs2View;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.peakpicker.ServicePeakPicker;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.ruler.MyMassRuler;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table.ServiceTable;
import jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.main.ManagerMainAPS;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

public class ServiceAPSMainWindow {
	private ManagerMainAPS managerAPS = null;
	private WindowAPSMain window = null;
	
	public ServiceAPSMainWindow(){
		managerAPS = ManagerMainAPS.getInstance();
		// This must come first, because ServiceMassChroView's constructor calls
		// managerAPS.serviceAPSMainWindow.getDesktopPane() to add its inner windows.
		managerAPS.serviceAPSMainWindow = this;
		
		window = new WindowAPSMain();
		window.setTitle("After Peak Selection");
		window.setSize(1000,800);
		managerAPS.panelAPSMain = window.getPanel();
		// The table service must exist before ServiceMassChroView is built, since
		// LogicMassChroView.setPlotData2DChecking reads managerAPS.serviceTable.param during that
		// constructor.
		managerAPS.serviceTable = new ServiceTable();
		
		LogicMain.setLookAndFeel(window);

		managerAPS.serviceMassChroView = new ServiceMassChroView();
		managerAPS.serviceFilter = new ServiceFilter();
		managerAPS.serviceControlPanel = new ServiceControlPanel();
		managerAPS.servicePeakPicker = new ServicePeakPicker();
		managerAPS.serviceMs2View = new ServiceMs2View();
		// A relative File path resolves against the process working directory, not the location of
		// the class.
		managerAPS.massRuler = new MyMassRuler(new File("ruler.ini"));

		// The dividers are set after sizing to 1000x800: 500 pixels down for the table split and
		// 250 pixels across for the tabs.
		window.getPanel().getSplitPane_1().setDividerLocation(500);
		window.getPanel().getSplitPane_2().setDividerLocation(250);
		
		// The window is shown last, after all services have added their content.
		window.setVisible(true);
	}

	public WindowAPSMain getWindow() {
		return window;
	}
	/**
	 * This goes through the panel's lazy getter, so it returns the same desktop pane each time.
	 */
	public JDesktopPane getDesktopPane() {
		return window.getPanel().getDesktopPane();
	}
}
