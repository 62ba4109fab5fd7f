package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.ServiceControlPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.formulacalc.ServiceFormulaCalculator;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.jchempaintms.ServiceJChemPaintMs;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.massruler.MyMassRuler;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mfsearcher.ServiceMFSearcher;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.molview.ServiceMolView;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window.ServiceMs2;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.ServiceParallelView;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.dataload.ServiceDataLoadSetting;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.export.ServiceExportSetting;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.setting.other.ServiceOtherSetting;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;

public class ManagerMain {
	// Singleton manager (this class)
	private static ManagerMain manager = null;
	
	// Properties
	public MyProperties systemProperties;
		
	// MainWindow (window1)
	public ServiceMain serviceMain = null;
	
	// Mass chromatogram window
	private ArrayList<ServiceMassChro> masschroServices = null;
	
	// MS/MS spectrum window (window3)
	public ServiceMs2 serviceMs2 = null;
	
	// Control panel
	public ServiceControlPanel serviceControlPanel = null;
	
	// Parallel view window
	public ServiceParallelView serviceParallelView = null;
	
	// Mass calculator
	public ServiceFormulaCalculator serviceFormulaCalculator = null;
	
	// MF searcher
	public ServiceMFSearcher serviceMFSearcher = null;
	
	// JChemPaint MS
	public ServiceJChemPaintMs serviceJChemPaintMs = null;
	
	// Molecular view
	public ServiceMolView serviceMolView = null;
	
	// For MS/MS search
	private File allMsFile = null;
	
	// MassRuler
	public MyMassRuler massRuler = null;
	
	// Settings

	public ServiceDataLoadSetting serviceDataLoadSetting = null;
	public ServiceOtherSetting serviceOtherSetting = null;
	public ServiceExportSetting serviceExportSetting = null;
	
	
	// Constructor - private
	private ManagerMain() {
	}
	
	
	/**
	 * Exit application.
	 */
	public void exitApplication() {		
		// Dispose main window.
		serviceMain.getWindow().setVisible(false);
		// Only the main window is hidden and disposed here.
		serviceMain.getWindow().dispose();		
	}
	
		
	/**
	 * Get this manager object(Singleton).
	 * @return
	 */
	public static ManagerMain getInstance() {
		// Lazy creation is not synchronized, so the first call should come from one thread.
		if (manager == null) {
			manager = new ManagerMain();
		}
		
		return manager;
	}
	
	
	/**
	 * Set MainWindow object.
	 */
	public void setServiceMain() {
		// Make an instance if not exists.
		if (serviceMain == null) {
			// Later calls keep the existing main window.
			serviceMain = new ServiceMain();
		}
	}

	
	/**
	 * Get data type.
	 */
	public static int getDataType() {		
		// Get data type
		return getInstance()
				.serviceMain
				.param
				.dataType;				
	}
	
	
	/**
	 * Get heatmap data.
	 */
	public static HeatmapData getHeatmapData() {
		// serviceControlPanel must be set first; getDataType likewise needs serviceMain.
		return getInstance()
				.serviceControlPanel
				.param
				.heatmapData;
	}

	
	/**
	 * Register a mass chromatogram service once.
	 * @param service
	 */
	public void addServiceMassChro(ServiceMassChro service) {
		// getMassChroServices returns null until the first registration.
		if (masschroServices == null) {
			masschroServices = new ArrayList<ServiceMassChro>();
		}
		
		// contains uses equals, so an equal service is registered only once.
		if (!masschroServices.contains(service)) {
			masschroServices.add(service);
		}
	}

	
	public ArrayList<ServiceMassChro> getMassChroServices() {		
		// Returns the live list, not a copy.
		return masschroServices;
	}
	
		
	public File getAllMsFile() {
		return allMsFile;
	}


	public void setAllMsFile(File allMsFile) {
		this.allMsFile = allMsFile;
	}

}
