/*
 * Acts as the top-level controller of the MassChroViewer desktop application. mainMassChroViewer
 * builds the main window, menu, tool bar, sub-services, properties, mass ruler, history menus and
 * update check in a fixed order; after that, menu and history callbacks route back into this
 * class. Chromatogram files go through launchMassChroWindow into openMassChroWindow, which plots
 * the data and registers a paired chromatogram and data-list service with the ManagerMain
 * singleton. That singleton holds the shared state: sample services, lazily created tool services,
 * system properties and the history manager. Most methods here read or replace its fields, and
 * window layout, sync grouping and closing all walk its sample list.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import com.vellanex.tool.chemcalc.main.ServiceMainChemCalc;

import java.awt.Desktop;
import java.awt.Point;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JMenu;

import jp.or.telvelio.sakurai.tools.masschroviewer.Main;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.ServiceAdductView;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.ServiceCheckFile;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel.ServiceDataList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.fstool.ServiceFsTool;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.WindowMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.massruler.MyMassRuler;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mfsearcher.ServiceMFS;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview.ServiceMolView;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.ServiceMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2viewer.ServiceMs2Viewer;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.other.ServiceFormulaCalculator;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.ServicePrjManager;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.Sample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.ServiceRange;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting.ServiceSetting;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.toolbar.ServiceToolBar;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.converter.xmltobin.McvBinConverter;
import jp.or.telvelio.sakurai.util.history.IServiceHistory;
import jp.or.telvelio.sakurai.util.history.ManagerHistory;
import jp.or.telvelio.sakurai.util.history.ParamHistory;
import jp.or.telvelio.sakurai.util.memoryinfo.MemoryInfo;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;
import jp.or.telvelio.sakurai.util.newversionchecker.VersionInfo;

/**
 * Implements IServiceHistory so the history manager can call back into HistoryItemSelected when a
 * recently-used menu entry is chosen.
 */
public class ServiceMain implements IServiceHistory {

	/**
	 * Logic manager
	 */
	private ManagerMain manager = null;
	
	/**
	 * Main Window
	 * 
	 * 	This has Main Menu and Main panel.
	 */
	private WindowMain window = null;
	
	/**
	 * Main Menu service
	 */
	private MenuMain menu = null;
	
	/**
	 * Parameters
	 */
	public ParamMain param = null;
	
	/**
	 * File to open by user
	 */
	public File openFile = null;
	
	/**
	 * Current state xml file
	 */
	private File stateFile = null;

	/**
	 * Constructor
	 */
	public ServiceMain() {
		
		// The manager is a process-wide singleton, so every service built later sees the same
		// sample list, tool instances and properties through it.
		manager = ManagerMain.getInstance();
		
	}

	/**
	 * Main Convoy to launch MassChroViewer
	 */
	public void mainMassChroViewer() {
		
		//Parameters
		param = new ParamMain();
		
		//Main Window
		window = new WindowMain();
		// The title and size are set before the window is shown at the end of mainMassChroViewer,
		// so the first frame already has its final geometry.
		window.setTitle("MassChroViewer - ver.2.1.0");
		window.setSize(1000, 700);
		// The split pane divider is set to a fixed pixel position; it does not track the window
		// size set above.
		window.getMainPanel().getSplitPane().setDividerLocation(620);
		// The panel and the menu both get this service, so their actions call the public methods
		// of this class.
		window.getMainPanel().setService(this);
		
		//Main Menu
		menu = window.getMainMenu();
		// menu must be assigned before setHistory runs, because setHistory reads the recently-used
		// submenus from it.
		menu.setService(this);
		
		//System properties
		getProperties();
		
		//Tool Bar
		ServiceToolBar toolbarService = new ServiceToolBar(this, window.getMainPanel().getToolBar());
		
		//Range
		ServiceRange rc = new ServiceRange(this);
		
		//Check peak
		ServiceCheckFile cfs = new ServiceCheckFile(this);
		
		// Project Manager
		manager.servicePrjManager = new ServicePrjManager(this);

		//Memory Info
		MemoryInfo memoryInfo = new MemoryInfo();
		// The memory label is bound first, and only then does the monitoring thread start writing
		// used-memory values into it.
		memoryInfo.setLabel(window.getMainPanel().getLblValueMemoryInfo());
		memoryInfo.doThread(MemoryInfo.MODE_USED_LABEL);

		//Mass Ruler
		getMassRuler();

		//Setting Manager
		getSetting();
		
		//Hide some GUI from Release version.
		if (Main.isRelease) {
			// Runs after the range, check-file and project services are built, because it reaches
			// the check-file service through the manager.
			menu.setVisibleTestMenu(false);
			manager.getCheckfileService().setVisiblePanelComponents(false);
		}
		
		//Look and Feel
		LogicMain.setLookAndFeel(window, "Nimbus");
		
		//History Manager
		setHistory();
		
		//Set main window visible
		setWindowVisible(true);
		
		//check update
		checkUpdate();
	
	}
	
	/**
	 * History Manager
	 */
	private void setHistory() {
		
		// The history manager is stored on the shared manager so launchMassChroWindow and the
		// peak-file branch of HistoryItemSelected can update it later.
		manager.managerHistory = ManagerHistory.getInstance();

		// The history file path is relative, so it resolves against the process working directory.
		manager.managerHistory.setHistoryFile(new File("conf/history.txt"));
		manager.managerHistory.setService(this);

		//-- Sub Menu Items
		
		//Chromatogram - Files
		JMenu menuFChrom = menu.getMenuRecentlyUsedFilesChrom();
		// Each of the six categories gets its own menu and a capacity of 10 entries, and is then
		// refreshed once so the menu shows entries already in the history file at startup.
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_CHROM_FILES, menuFChrom, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_FILES);
		
		//Chromatogram - Directories 
		JMenu menuDChrom = menu.getMenuRecentlyUsedDirsChrom();
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_CHROM_DIRS, menuDChrom, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_DIRS);
		
		//Peak Files
		JMenu menuFPeak = menu.getMenuRecentlyUsedFilesPeak();
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_PEAK_FILES, menuFPeak, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_FILES);

		//Peak Directories
		JMenu menuDPeak = menu.getMenuRecentlyUsedDirsPeak();
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_PEAK_DIRS, menuDPeak, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_DIRS);
		
		//Project Files
		JMenu menuFProj = menu.getMenuRecentlyUsedFilesProject();
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_PROJECT_FILES, menuFProj, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_FILES);

		//Project Directories
		JMenu menuDProj = menu.getMenuRecentlyUsedDirsProject();
		manager.managerHistory.addHistory(ParamMain.HISTORY_LABEL_PROJECT_DIRS, menuDProj, 10);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_DIRS);
		
	}
	
	/**
	 * @see jp.or.telvelio.sakurai.util.history.IServiceHistory#HistoryItemSelected(jp.or.telvelio.sakurai.util.history.ParamHistory)
	 */
	@Override
	public void HistoryItemSelected(ParamHistory param) {
		
		// Dispatches on the label of the category whose menu item was clicked. Inside this method
		// param is the ParamHistory argument; this.param is the main ParamMain.
		if(param.label.equals(ParamMain.HISTORY_LABEL_CHROM_FILES)) {

			System.out.println("chromato file: " + param.currentSelectedFile);
			File file = param.currentSelectedFile;
			// A file that no longer exists is ignored without any message; launchMassChroWindow
			// also moves it to the top of the history.
			if (file.exists()) this.launchMassChroWindow(file);

		} else if(param.label.equals(ParamMain.HISTORY_LABEL_CHROM_DIRS)) {

			System.out.println("chromato dir: " + param.currentSelectedFile);
			
			File dir = param.currentSelectedFile;
			if (dir.exists()) {

				// Opens a multi-select chooser in the remembered directory, filtered by the type
				// of the last opened chromatogram; null means the user cancelled.
				File[] openFiles = LogicMain.getOpenFileMulti(dir, window, this.param.fileType_lastOpenedChromatogram);
				if (openFiles != null) {
					for (File file : openFiles) this.launchMassChroWindow(file);
				}
				
			}
			

		} else if(param.label.equals(ParamMain.HISTORY_LABEL_PEAK_FILES)) {

			File file = param.currentSelectedFile;
			
			if (file.exists()) {

				// The check-file service reads currentFile, so it must be assigned before the open
				// call.
				manager.getCheckfileService().currentFile = file;
				manager.getCheckfileService().openCheckFileFromOutside();
				
				// The file and its parent directory are both moved up in the peak history, and
				// both menus are rebuilt so the new order shows at once.
				manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PEAK_FILES, file);
				manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PEAK_DIRS, file.getParentFile());
				manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_FILES);
				manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_DIRS);
				
			}

		} else if(param.label.equals(ParamMain.HISTORY_LABEL_PEAK_DIRS)) {
			
			File dir = param.currentSelectedFile;

			if (dir.exists()) {
				
				manager.getCheckfileService().currentFile = dir;
				// Unlike the peak-file branch, the directory goes through openCheckFile and the
				// history is not updated here.
				manager.getCheckfileService().openCheckFile();				
				
			}

		} else if(param.label.equals(ParamMain.HISTORY_LABEL_PROJECT_FILES)) {

			File file = param.currentSelectedFile;
			// Project entries are passed on without an existence check, so a missing file is left
			// to the project manager.
			manager.servicePrjManager.doOpenProject(file);

		} else if(param.label.equals(ParamMain.HISTORY_LABEL_PROJECT_DIRS)) {
			
			File dir = param.currentSelectedFile;
			// The directory is stored as the project file before openProject, which reads prjFile
			// as its starting point.
			manager.servicePrjManager.param.prjFile = dir;
			manager.servicePrjManager.openProject();

		}
	}
	
	/**
	 * Returns Main Manager
	 * 
	 * @return - Main manager
	 */
	public ManagerMain getMainManager() {
		return this.manager;
	}
	
	/**
	 * Align windows
	 */
	public void alignFramesAuto() {
		
		//Is sample services are opened?
		if (manager.getSampleServices() == null || manager.getSampleServices().size() <= 0) return;
		
		int count = 0; //counter
		int sizeX = 450;
		int sizeY = 300;
		int nowX = 0, nowY = 0;
		
		int dwidth = manager.serviceMain.getWindow().getMainPanel().getDesktopPane().getWidth();
		int dheight = manager.serviceMain.getWindow().getMainPanel().getDesktopPane().getHeight();
		
		int step = 25;
		
		boolean overFlow = false;
		for (ServiceSample sc : manager.getSampleServices()) {
			
			WindowMassChro frame = sc.getMasschroService().getWindow();
			// The size is forced to the same 450x300 as sizeX and sizeY, so the grid steps match
			// the windows.
			frame.setSize(450, 300);
			frame.setLocation(nowX, nowY);
			
			if (!overFlow) {
				nowY += sizeY;
				// The next position is checked after placing each window: if another full-height
				// window would not fit below, the column restarts at the top one width to the
				// right.
				if (dheight < (nowY + sizeY)) {
					nowY = 0;
					nowX += sizeX;
				}
				if (dwidth < (nowX + sizeX)) {
					//No more room for tiling: cascade from here on
					overFlow = true;
					nowX = step;
					nowY = step;
				}
			} else {
				nowX += step;
				nowY += step;
			}
		}
	}
	
	/**
	 * Align windows
	 */
	public void alignFrames() {
		
		//Is sample services are opened?
		if (manager.getSampleServices() == null || manager.getSampleServices().size() <= 0) return;
		
		int fwidth = 0;
		int fheight = 0;
		int dwidth = manager.serviceMain.getWindow().getMainPanel().getDesktopPane().getWidth();
		int dheight = manager.serviceMain.getWindow().getMainPanel().getDesktopPane().getHeight();
		
		boolean isSynchro = false;
		int selectedIndex = -1;

		for (ServiceSample sc : manager.getSampleServices()) {
			
			// Only a sample whose data list marks it active is snapped. If several are active, the
			// last one in the list sets fwidth and fheight for the second loop.
			if (sc.getDatalistService() != null && sc.getDatalistService().getAddDataList().getRdoActive().isSelected()) {
					
					WindowMassChro frame = sc.getMasschroService().getWindow();
					fwidth = frame.getWidth();
					fheight = frame.getHeight();
					
					// Rounds the position to the nearest grid cell. A 400x300 window at (610,140)
					// gives numX = (int)(0.5 + 1.525) = 2 and numY = (int)(0.5 + 0.467) = 0, so it
					// moves to (800,0).
					int numX = (int)(0.5 + (double)frame.getX() / (double)fwidth);
					int numY = (int)(0.5 + (double)frame.getY() / (double)fheight);
					
					int x = numX * fwidth;
					int y = numY * fheight;
					
					// The move is skipped when the snapped corner would fall outside the desktop
					// pane.
					if (x < dwidth && y < dheight) frame.setLocation(numX * fwidth, numY * fheight);
					
					if (sc.getDatalistService().getAddDataList().getChkSynchro().isSelected()) {
						
						isSynchro = true;
						// Remembers which sync index the active window uses; only windows with the
						// same index are snapped in the next loop.
						selectedIndex = sc.getDatalistService().getAddDataList().getCmbSynchIndex().getSelectedIndex();
						
					}
				
			}
			
		}

		for (ServiceSample sc : manager.getSampleServices()) {
			// This loop does nothing unless an active, synchronised window was found, so fwidth
			// and fheight are nonzero whenever it divides by them.
			if (isSynchro && selectedIndex != -1) {
				if (sc.getDatalistService() != null &&
					sc.getDatalistService().getAddDataList().getCmbSynchIndex().getSelectedIndex() == selectedIndex &&
					sc.getDatalistService().getAddDataList().getChkSynchro().isSelected() &&
					!sc.getDatalistService().getAddDataList().getRdoActive().isSelected()) {
					
					WindowMassChro frame = sc.getMasschroService().getWindow();

					int numX = (int)(0.5 + (double)frame.getX() / (double)fwidth);
					int numY = (int)(0.5 + (double)frame.getY() / (double)fheight);
					
					int locX = numX * fwidth;
					int locY = numY * fheight;
					
					if (locX < dwidth && locY < dheight) frame.setLocation(locX, locY);
					
				}
			}
		}
			
		//When there are several windows at same position.
		ArrayList<WindowMassChro> frames = new ArrayList<WindowMassChro>();
		for (ServiceSample sc : manager.getSampleServices()) {
			WindowMassChro frame = sc.getMasschroService().getWindow();
			frames.add(frame);
		}
		
		// Point compares by x and y, so windows at identical coordinates fall into one list even
		// though getLocation returns a new Point each time.
		HashMap<Point, ArrayList<WindowMassChro>> posToFrames = new HashMap<Point, ArrayList<WindowMassChro>>();
		for (WindowMassChro frame : frames) {
			Point pos = frame.getLocation();
			ArrayList<WindowMassChro> tmp = new ArrayList<WindowMassChro>();
			if (posToFrames.containsKey(pos)) tmp = posToFrames.get(pos);
			tmp.add(frame);
			posToFrames.put(pos, tmp);
		}
		
		int step = 25;
		// HashMap iteration order is unspecified, so which group is processed first can vary
		// between runs.
		for (Point pos : posToFrames.keySet()) {
			ArrayList<WindowMassChro> nowFrames = posToFrames.get(pos);
			if (nowFrames.size() > 0) {
				int x = pos.x;
				int y = pos.y;
				for (int i = 0; i < nowFrames.size(); i++) {
					// Window i of a group is shifted by i*25 pixels on both axes; the first keeps
					// the shared position and the next sits at +25,+25.
					Point newPos = new Point(x + i * step , y + i * step);
					nowFrames.get(i).setLocation(newPos);
					try {
						// Selecting each window in turn leaves the last one of each group in
						// front. A veto is only printed and the loop goes on.
						nowFrames.get(i).setSelected(true);
					} catch (PropertyVetoException e) {						
						e.printStackTrace();
					}					
				}
				
			}
		}
				
	}
	
	/**
	 * Check update
	 */
	private void checkUpdate() {
		
		String applId = "0";
		String applName = "MassChroViewer";
		String url = manager.systemProperties.getProperty("masschroviewer.update.url", "https://tools.example/software/UpdateInfo.txt");
		
		if (manager.versionInfo == null) {
			manager.versionInfo = new VersionInfo(applId, "2.1.0", url, applName);
			manager.versionInfo.setSize(380, 220);
		}
		
		if(manager.versionInfo.isNewVersion()) {
			manager.versionInfo.showDialog(this.window);
		}
		
	}

	/**
	 * Version info
	 */
	public void showVersionInfo() {
		// Relies on checkUpdate, called at the end of startup, having created versionInfo; before
		// that the field would be null.
		manager.versionInfo.showDialog(this.window);
	}
	
	/**
	 * Open online help
	 */
	public void openOnlineHelp() {
		
		String url = "http://tools.example/wiki/en/index.php/Manual_MassChroViewer";
		
		// Opens the help page in the platform's default browser. I/O and URI errors are printed
		// and otherwise ignored.
		Desktop desktop = Desktop.getDesktop();
		
		try {
			desktop.browse(new URI(url));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get system properties
	 */
	private void getProperties() {
		
		// A new property set replaces any earlier one. If loading fails the error is printed and
		// the set stays empty, so later getProperty calls fall back to their defaults.
		manager.systemProperties = new MyProperties();
		
		try {
			manager.systemProperties.loadOnce(ParamMain.FILE_SYSTEM_PROPERTY);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Get Setting Service
	 */
	public void getSetting() {
		// Builds a new setting service and replaces whatever the manager held.
		ServiceSetting s = new ServiceSetting();
		manager.serivceSetting = s;
	} 
	
	/**
	 * Get Mass Ruler
	 */
	public void getMassRuler() {
		
		// The ruler settings live in a relative conf path. When the file is missing, a default
		// file is written and loaded only if the write succeeded; otherwise the ruler keeps its
		// constructor state.
		File file = new File("conf/ruler.ini");
		
		MyMassRuler ruler = null;
		
		if (file.exists()) {
			ruler = new MyMassRuler(file);
		} else {
			ruler = new MyMassRuler();
			if (ruler.createDefaultRulerSettingFile(file)) {
				ruler.loadRulerSettingFile(file);			
			}
		}
		
		ruler.setVisibleStayOnTop(false);
		
		if (ruler != null) manager.massRuler = ruler;
		
	}
	
	/**
	 * Open MFSearcher
	 */
	public void openMFSearcher() {
		
		// Pattern shared with the MolView and formula calculator openers: create the tool on first
		// use, and when its frame mode (isInFrame) no longer matches param.isToolsInFrame, dispose
		// it and build a new one so the current setting takes effect.
		if (manager.serviceMFSearcher == null) {
			
			manager.serviceMFSearcher = new ServiceMFS();
			
		} else if (param.isToolsInFrame) {
			
			if (!manager.serviceMFSearcher.isInFrame) {
				manager.serviceMFSearcher.disposeMFSearcher();
				manager.serviceMFSearcher = new ServiceMFS();
			}			
			
		} else {
			
			if (manager. serviceMFSearcher.isInFrame) {
				manager.serviceMFSearcher.disposeMFSearcher();
				manager.serviceMFSearcher = new ServiceMFS();
			}
			
		}
		
		//When dialog version
		if (manager.serviceMFSearcher.getWindow() != null && !manager.serviceMFSearcher.isWindowVisible()) {
			manager.serviceMFSearcher.getWindow().setLocationRelativeTo(manager.serviceMain.window);
		}
		manager.serviceMFSearcher.setWindowVisible(true);
				
	}

	/**
	 * Open MolView
	 */
	public void openMolView() {
		
		if (manager.serviceMolView == null) {
			
			manager.serviceMolView = new ServiceMolView();
			// The proxy settings are passed only when the instance is first created; instances
			// rebuilt in the branches below do not get this call.
			manager.serviceMolView.setProxyInfo(manager.systemProperties);
			
		} else if (param.isToolsInFrame) {
			
			if (!manager.serviceMolView.isInFrame) {
				manager.serviceMolView.disposeWindows();
				manager.serviceMolView = new ServiceMolView();
			}
			
		} else {
			
			if (manager.serviceMolView.isInFrame) {
				manager.serviceMolView.disposeWindows();
				manager.serviceMolView = new ServiceMolView();
			}
			
		}

		//When dialog version
		if (!manager.serviceMolView.isWindowVisible()) {
			if (manager.serviceMolView.getWinodw() != null) {
				manager.serviceMolView.getWinodw().setLocationRelativeTo(manager.serviceMain.window);
			}
		}

		manager.serviceMolView.setWindowVisible(true);
				
	}


	/**
	 * Fragment Calculator
	 */
	public void openFragmentCalculator() {
		
		if (manager.serviceFragmentCalculator == null) {
			
			// The chemical calculator gets the main window as its owner and, once built, is reused
			// on every later call.
			manager.serviceFragmentCalculator = new ServiceMainChemCalc(window);
			
		}
		
		manager.serviceFragmentCalculator.window.setVisible(true);
				
	}

	/**
	 * Open Formula Calculator
	 */
	public void openFormulaCalculator() {
		
		if (manager.serviceFormulaCalculator == null) {
			
			manager.serviceFormulaCalculator = new ServiceFormulaCalculator();
			
		} else if (param.isToolsInFrame) {
			
			if (!manager.serviceFormulaCalculator.isInFrame) {
				manager.serviceFormulaCalculator.disposeWindow();
				manager.serviceFormulaCalculator = new ServiceFormulaCalculator();
			}
			
		} else {
			
			if (manager.serviceFormulaCalculator.isInFrame) {
				manager.serviceFormulaCalculator.disposeWindow();
				manager.serviceFormulaCalculator = new ServiceFormulaCalculator();
			}
			
		}

		//When dialog version
		if (manager.serviceFormulaCalculator.getWindow() != null && !manager.serviceFormulaCalculator.isWindowVisible()) {
			manager.serviceFormulaCalculator.getWindow().setLocationRelativeTo(manager.serviceMain.window);
		}
		manager.serviceFormulaCalculator.setWindowVisible(true);
				
	}

	/**
	 * Reset gradation
	 */
	public void resetGradation() {

		ArrayList<ServiceSample> services = manager.getSampleServices();
		for (ServiceSample sr : services) {
			// Resets the colour strength of each sample's "main" graph layer to 1.0.
			sr.getMasschroService().getGraphPanel().getLayer("main").setColorStrengthFactor(1.0);			
		}
		
	}

	/**
	 * Open mass chromatogram window
	 * 
	 * @param file - data file
	 */
	public void openMassChroWindow(File file) {
		
		// Plots first: only when plotData returns true is the window given sync index "A" and
		// registered with the manager together with a new data-list service; on failure its own
		// close action tears it down.
		ServiceMassChro smc = new ServiceMassChro(file, this);
		boolean result = smc.plotData();
		if (result) {
			smc.getParameter().setSynchronizeIndex("A");
			ServiceDataList sdl = new ServiceDataList(file, this);
			manager.addSampleService(smc, sdl);
		} else {
			smc.getWindow().doDefaultCloseAction();
		}

	}
	
	/**
	 * Open mass chromatogram window with status data.
	 * 
	 * @param file - data file
	 * @param sample - sample info
	 */
	public void openMassChroWindowWithStatus(File file, Sample sample) {
		
		// Same flow as openMassChroWindow, then restores the layout saved for a project sample.
		// Registration comes before the restore, so the data list exists when its state is set.
		ServiceMassChro smc = new ServiceMassChro(file, this);
		boolean result = smc.plotData();
		if (result) {
			//Synchronization index
			smc.getParameter().setSynchronizeIndex("A");
					
			//List
			ServiceDataList sdl = new ServiceDataList(file, this);
			
			//Add to manager
			manager.addSampleService(smc, sdl);
			
			//Set status
			smc.getWindow().setLocation(sample.x, sample.y);
			smc.getWindow().setSize(sample.width, sample.height);
			// The sample's active flag is applied twice: once to make the window active, then with
			// the group state.
			if (sample.active) sdl.setMassChroActive();
			sdl.setMassChroState(sample.groupChecked, sample.groupLabel, sample.active);
		} else {
			smc.getWindow().doDefaultCloseAction();
		}

	}

	/**
	 * Open with MS2Viewer
	 */
	public void openWithMs2Viewer() {
		
		for (ServiceSample sc : manager.getSampleServices()) {
			
			// Opens only the first active sample whose data file exists and is a regular file; the
			// break stops the search after that one.
			if (sc.getDatalistService() != null && sc.getDatalistService().getAddDataList().getRdoActive().isSelected()) {
				
				File file = sc.getDatalistService().getAddDataList().getDataFile();
				
				if (file != null && file.exists() && file.isFile()) {
					
					this.launchMs2Viewer();

					manager.serviceMs2Viewer.serviceMain.openFile(file);
					
					sc.getMasschroService().getGraphPanel().getLayer("main").getData();
					
					break;
					
				}
				
			}
			
		}
		
	}
	
	/**
	 * MassChromatogram Writer Tool (currently does nothing)
	 */
	public void openMassChroWriterTool() {
		
	}

	/**
	 * Centroidization tool (currently does nothing)
	 */
	public void openCentroidizationTool() {
		
	}
	
	/**
	 * Flavonoid Search Tool
	 */
	public void openFlavonoidSearchTool() {
		
		if (manager.serviceFsTool == null) {
			manager.serviceFsTool = new ServiceFsTool();
		}
		manager.serviceFsTool.setWindowVisible(true);
		
	}
	
	/**
	 * Search again by Flavonoide Search
	 * 
	 * @param precursorMass
	 * @param ions
	 */
	public void searchByFlavonoidSearch(double precursorMass, ArrayList<double[]> ions) {
		// Does nothing unless the flavonoid search tool has been opened and is still visible.
		if (manager.serviceFsTool != null) {
			if (manager.serviceFsTool.isWindowVisible()) {
				manager.serviceFsTool.searchNow(precursorMass, ions);
			}
		}
	}
	
	/**
	 * Open MS2View Window
	 */
	public void openMs2ViewWindow() {
		
		if (manager.ms2viewService == null) {
			manager.ms2viewService = new ServiceMs2View();
		}
		// Each of the next three tools is created once on the shared manager and then only shown
		// again on later calls.
		manager.ms2viewService.window.setVisible(true);
		
	}
	
	/**
	 * Open Convert Xml to Binary Tool
	 */
	public void openConvertXmlToBinaryTool() {
		
		if (manager.serviceBinConverter == null) {
			manager.serviceBinConverter = new McvBinConverter();
			// getService is called only on creation, giving the converter the main window once.
			manager.serviceBinConverter.getService(this.window);			
		}
		manager.serviceBinConverter.setVisible(true);
		
	}

	/**
	 * Launch Ms2Viewer
	 */
	public void launchMs2Viewer() {
		
		if (manager.serviceMs2Viewer == null) {
			manager.serviceMs2Viewer = new ServiceMs2Viewer();
		}
		manager.serviceMs2Viewer.setWindowVisible(true);
		
	}

	/**
	 * Open MassChro Window for Adduct Data
	 * 
	 * @param file
	 */
	private void openMassChroWindowForAdductData(File file) {

		//Adduct View
		if (manager.getAddactViewService() == null) {			
			ServiceAdductView sav = new ServiceAdductView(this);
			sav.setWindowVisible(true);
			manager.setAddactViewService(sav);
		}

		//Mass Chromatogram
		ServiceMassChro smc = new ServiceMassChro(file, this);
		smc.setForAdductData(true);
		// The adduct view is given the chromatogram service before plotData, so it is attached
		// even if plotting fails and the window is closed.
		manager.getAddactViewService().setServiceMassChroForAdducts(smc);
		boolean result = smc.plotData();
		if (result) {
			smc.getParameter().setSynchronizeIndex("A");
			ServiceDataList sdl = new ServiceDataList(file, this);
			manager.addSampleService(smc, sdl);
		} else {
			smc.getWindow().doDefaultCloseAction();
		}
		
	}

	/**
	 * Switch SyncAll
	 */
	public void switchSyncAll() {
		
		boolean b = window.getMainPanel().getChckbxSyncAllCheck().isSelected();
		
		ManagerMain manager = ManagerMain.getInstance();
		if (manager.sampleServices == null || manager.sampleServices.size() <= 0) return; 
		
		String syncGroupSelected = "";
		
		// If several windows report active, the last one wins; if none does, the group stays ""
		// and only samples whose group equals "" change.
		for (ServiceSample s : manager.sampleServices) {
			if (s.isWindowActive()) {
				syncGroupSelected = s.datalistService.getSyncGroup();
			}
		}
		
		for (ServiceSample s : manager.sampleServices) {
			if (s.datalistService.getSyncGroup().equals(syncGroupSelected)) {
				s.datalistService.setMassChroSynch(b);
			}
		}
		
	}

	/**
	 * Open data file
	 */
	public void openData() {
		
		File[] openFiles = LogicMain.getOpenFileMulti(this.openFile, window, param.fileType_lastOpenedChromatogram);
		
		if (openFiles != null) {
			for (File file : openFiles) {
				this.launchMassChroWindow(file);
			}
		}
	}

	/**
	 * Close one
	 * 
	 * @param service
	 */
	public void closeOne(ServiceMassChro service) {
		
		ManagerMain manager = ManagerMain.getInstance();
		
		// While closeAll is running, the flag makes this method skip per-sample cleanup, so the
		// list closeAll walks and then clears is not changed during its loop.
		if (!manager.isClosingAll) {
		
			ServiceSample ss = service.sampleService;
			if (ss != null) {

				if (ss.getDatalistService() != null) {
					// The data-list component is removed before the sample is taken out of the
					// manager, and the service references are then cleared.
					ss.getDatalistService().removeDataComponent();
				}
				
				manager.delSampleService(ss);

				ss.datalistService = null;
				ss.masschroService = null;
				service = null;
				ss = null;
				service = null;
			}
			
		}
		
		// The Sync All checkbox is unchecked whenever no sample windows remain, including after
		// closeAll.
		if (manager.sampleServices == null || manager.sampleServices.size() == 0) {
			window.getMainPanel().getChckbxSyncAllCheck().setSelected(false);
		}
		
	}

	/**
	 * Close All
	 */
	public void closeAll() {
		
		// Sets isClosingAll around the teardown so closeOne ignores any call that arrives
		// meanwhile; the flag is cleared again even when there is nothing to close.
		ManagerMain manager = ManagerMain.getInstance();
		
		manager.isClosingAll = true;
		
		ArrayList<ServiceSample> services = manager.getSampleServices();
		if (services != null && services.size() > 0) {
		
			for (ServiceSample s : services) {
				
				// Removes each data list and disposes each chromatogram window, then empties the
				// manager's list directly instead of removing samples one at a time.
				s.getDatalistService().removeDataComponent();
				s.datalistService = null;
				
				s.masschroService.getWindow().dispose();
				s.masschroService = null;
				
			}
			
			services.clear();
			window.getMainPanel().getChckbxSyncAllCheck().setSelected(false);
			
		}

		manager.isClosingAll = false;
		
	}

	/**
	 * Launch Mass Chromatogram Window
	 * 
	 * @param file - data file
	 */
	private void launchMassChroWindow(File file) {
		
		this.openMassChroWindow(file);
		
		this.openFile = file;
		
		//Get File Type
		if (openFile.getName().toLowerCase().endsWith("mzxml")) {
			param.fileType_lastOpenedChromatogram = "mzxml";
		} else if (openFile.getName().toLowerCase().endsWith("mzbin")) {
			param.fileType_lastOpenedChromatogram = "mzbin";
		} else if (openFile.getName().toLowerCase().endsWith("mzml")) {
			param.fileType_lastOpenedChromatogram = "mzml";
		} else if (openFile.getName().toLowerCase().endsWith("txt")) {
			param.fileType_lastOpenedChromatogram = "txt";
		} else {
			param.fileType_lastOpenedChromatogram = "";
		}

		// The file and its parent directory are both recorded, and both menus rebuilt, so either
		// can be reopened from the history.
		manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_CHROM_FILES, file);
		manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_CHROM_DIRS, file.getParentFile());
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_FILES);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_DIRS);
	}

	/**
	 * Open adduct data
	 */
	public void openAdductData() {
		
		// Asks for one file with an empty type filter, starting from the last opened file; null
		// means cancelled.
		File openFile = LogicMain.getOpenFile(this.openFile, window, "");
		if (openFile != null) {
			this.openMassChroWindowForAdductData(openFile);
		}
		
	}

	/**
	 * Save project
	 */
	public void saveProject() {
		// Project save and open are handed to the project manager built during startup.
		manager.servicePrjManager.saveProject();
	}
	
	/**
	 * Open Project
	 */
	public void openProject() {
		manager.servicePrjManager.openProject();
	}

	/**
	 * A top-level service with no parent: setting one is ignored and getParentService returns
	 * null.
	 */
	public void setParentService(IService parentservice) {}

	public IService getParentService() {
		return null;
	}

	public WindowMain getWindow() {
		return this.window;
	}

	public void setWindowVisible(boolean b) {
		window.setVisible(b);
	}

	public boolean isWindowVisible() {
		return window.isVisible();
	}

	public void exit() {
		// Ends the JVM at once with status 0; it does not save or close any windows first.
		System.exit(0);
	}

}
