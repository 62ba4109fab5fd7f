/*
 * Builds and runs the MS2Viewer main window as a docking frame, and routes requests between the
 * sub-services it creates. The constructors call initializeService, which registers this object in
 * the ManagerMain singleton, loads the system properties, the mass ruler and the three settings
 * services, and then builds the frame with a control panel, a 2D view and an MSn view. After that
 * it changes widget visibility according to the launch mode. The other methods reach the
 * sub-services through the fields of ManagerMain. They forward drawing and range requests, open
 * tool and settings windows centred on the frame, and save or restore the docking layout.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import bibliothek.gui.dock.common.CContentArea;
import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.action.CAction;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.perspective.CControlPerspective;
import bibliothek.gui.dock.common.perspective.CPerspective;

import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;

import jp.or.telvelio.sakurai.tools.ms2viewer.Conf;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.ParameterControlPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.ServiceControlPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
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
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.massruler.gui.WindowMassRulerSetting;
import jp.or.telvelio.sakurai.util.memoryinfo.MemoryInfo;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * 
 * MS2Viewerメイン部分の処理を行うクラス.
 * 
 * ドッキングフレーム対応
 * 
 */
public class ServiceMain implements IService {
	/**
	 * Shared singleton that holds every sub-service this class creates; other methods reach those
	 * services only through it.
	 */
	private ManagerMain manager = null;
	
	/**
	 * Set only by showAsDesktopPane; the desktop-pane methods (openControlPanel, openMs2Window,
	 * openMassChroWindow, desktopResized) dereference it.
	 */
	private WindowMain window = null;
	/**
	 * Created in showAsDockingFrame; the settings and tool windows use it as the anchor for
	 * centring.
	 */
	private WindowDockingMain windowDocking = null;
	
	/**
	 * Holds the launch mode and the linkToMassChroViewer flag that gates setRange and openFile.
	 */
	public ParamMain param = null;
	private File lastSelectedFile = null;
	
		
	// Docking frames 用
	private CControl control;
	/**
	 * Dockables built in showAsDockingFrame and placed in the grid there; msnPanel is also read by
	 * visibleTest.
	 */
	private SingleCDockable controlPanel;
	private SingleCDockable massChroPanel;
	private SingleCDockable msnPanel;
	private SingleCDockable parallelViewPanel;
	
	/**
	 * Receives the copied spectrum data; setHandler can replace it.
	 */
	public ActionHandler handler = null;
	

		
	
	/** コンストラクタ */
	public ServiceMain() {
		// まずはデフォルトの教育モードで立ち上げ
		initializeService(ParamMain.LAUNCH_MODE_EDUCATION);

	}
	
	/**
	 * @param mode 起動モード（{@link ParamMain#LAUNCH_MODE_EDUCATION}など）
	 */
	public ServiceMain(int mode) {
		initializeService(mode);
	}
	
	
	/**
	 * 起動モードごとに初期化処理
	 * @param mode 起動モード（{@link ParamMain#LAUNCH_MODE_EDUCATION}など）
	 */
	private void initializeService(int mode) {
		
		// Registers this instance before any sub-service is created, so the manager already refers
		// to the main service when they are built.
		manager = ManagerMain.getInstance();
		manager.serviceMain = this;
		
		// A fresh parameter object per initialisation; launchMode is set before the branches below
		// read it.
		param = new ParamMain();
		param.launchMode = mode; 

		handler = new ActionHandler();

		// プロパティ取得
		getProperties();
		// マススケール定規取得
		getMassRuler();
		
		// 環境設定取得
		getDataLoadSetting();
		// Each getter below replaces the matching service in the manager with a new instance.
		getOtherSetting();
		getExportSetting();

		
		// Docking frames 設定
		showAsDockingFrame();

		// とりあえず MCV 連携は不可としておく
		manager.serviceMs2.getMainPanel().getBtnLinkToFs().setVisible(false);
		
		// Development, education and distribution modes all hide the MCV link checkbox and icon on
		// every registered 2D view. MCV sub-window mode leaves those visible, makes closing the
		// frame hide it rather than exit, and shows the link button. Any other value skips all of
		// these changes.
		if (param.launchMode == ParamMain.LAUNCH_MODE_DEVELOP) {
			// 開発用 ---------------------------------------------------------------------------------

			for (ServiceMassChro smc : manager.getMassChroServices()) {
				// These loops rely on showAsDockingFrame having already registered the 2D view
				// through createMassChroPanel.
				smc.getMainPanel().getChckbxLinkToMcv().setVisible(false);
				smc.getMainPanel().getLblMcvIcon().setVisible(false);
			}
			
		} else if (param.launchMode == ParamMain.LAUNCH_MODE_EDUCATION) {
			// 教育用 ---------------------------------------------------------------------------------

			for (ServiceMassChro smc : manager.getMassChroServices()) {
				smc.getMainPanel().getChckbxLinkToMcv().setVisible(false);
				smc.getMainPanel().getLblMcvIcon().setVisible(false);
			}
			

		} else if (param.launchMode == ParamMain.LAUNCH_MODE_DISTRIBUTE) {
			// 教育用（配布用） -----------------------------------------------------------------------

			for (ServiceMassChro smc : manager.getMassChroServices()) {
				smc.getMainPanel().getChckbxLinkToMcv().setVisible(false);
				smc.getMainPanel().getLblMcvIcon().setVisible(false);
			}

			
		} else if (param.launchMode == ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW) {
			// MassChroViewer サブウィンドウとして起動 ------------------------------------------------
			
			windowDocking.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			// Reverses the unconditional hiding done just above the mode checks, so only this mode
			// shows the button.
			manager.serviceMs2.getMainPanel().getBtnLinkToFs().setVisible(true);
			

		}
		
		// 起動モードに応じて、メニューバーのアイテムの有効無効を変更
		MenuMain menu = windowDocking.getMenuBarMain2();
		// The menu bar receives the raw mode value and decides which items to enable.
		menu.setShowHideMenu(mode);

	}

	
	/**
	 * Replaces the handler created during initialisation; later spectrum copies go to the new one.
	 */
	public void setHandler(ActionHandler handler) {
		this.handler = handler;
	}


	/**
	 * Pure forwarding; the handler must be non-null when this is called.
	 */
	public void hk_spectrumDataCopied(double precursorMass,
			ArrayList<double[]> ions) {
		
		handler.hk_spectrumDataCopied(precursorMass, ions);
				
	}

	
	/**
	 * Does nothing unless MCV linking is on; otherwise every registered 2D view gets the mass/RT
	 * window and margins and then jumps to that position.
	 */
	public void setRange(double mass, double rt, double marginMass, double marginRt){
		if (param.linkToMassChroViewer) {
			for (ServiceMassChro smc : manager.getMassChroServices()) {
				smc.setRange(mass, rt, marginMass, marginRt);
				smc.jumpMzAndRt();	
			}
		}
	}
		
	
	/** 環境設定「データ読み込み」のサービスを生成 */
	public void getDataLoadSetting() {
		// Calling this again discards the previous service and its window.
		manager.serviceDataLoadSetting = new ServiceDataLoadSetting();
	}
	
	/** 環境設定「オプション」のサービスを生成 */
	public void getOtherSetting() {
		manager.serviceOtherSetting = new ServiceOtherSetting();
	}
	
	/** 環境設定「エクスポート」のサービスを生成 */
	public void getExportSetting() {
		manager.serviceExportSetting = new ServiceExportSetting();
	}

	/** 環境設定「データ読み込み」を表示 */
	public void showDataLoadSetting() {
		// Centres only a hidden window, so an already open dialog keeps the place where the user
		// moved it.
		if (!manager.serviceDataLoadSetting.window.isVisible()) {
			manager.serviceDataLoadSetting.window.setLocationRelativeTo(this.windowDocking);
		}
		manager.serviceDataLoadSetting.window.setVisible(true);
	}
	
	/** 環境設定「オプション」を表示 */
	public void showOtherSetting() {
		if (!manager.serviceOtherSetting.window.isVisible()) {
			manager.serviceOtherSetting.window.setLocationRelativeTo(this.windowDocking);
		}
		manager.serviceOtherSetting.window.setVisible(true);
	}
	
	/** 環境設定「エクスポート」を表示 */
	public void showExportSetting() {
		if (!manager.serviceExportSetting.window.isVisible()) {
			manager.serviceExportSetting.window.setLocationRelativeTo(this.windowDocking);
		}
		manager.serviceExportSetting.window.setVisible(true);
	}
	
	
	/**
	 * マススケール定規設定を表示
	 */
	public void showRulerSetting() {
		
		// Uses the ruler that getMassRuler stored in the manager, so it must have run first.
		WindowMassRulerSetting mrw = ManagerMain.getInstance().massRuler.settingService.window;

		if (!mrw.isVisible()) {
			mrw.setLocationRelativeTo(this.windowDocking);
		}
		mrw.setVisible(true);
	}
	
	
	/**
	 * アプリケーションを終了
	 * <p/>
	 * <ul>
	 *   <li>MCVサブウィンドウモード時は非表示にするのみ</li>
	 *   <li>それ以外は正常にアプリケーション終了</li>
	 * </ul>
	 */
	public void exitApplication() {

		// In sub-window mode the host application keeps running and this frame can be shown again
		// later.
		if (param.launchMode == ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW) {
			windowDocking.setVisible(false);
		} else {
			windowDocking.setVisible(false);
			windowDocking.dispose();
			
			// Terminates the JVM, which also stops the memory monitor thread started in
			// showAsDockingFrame.
			System.exit(0);
		}
	}

	
	/** 設定読み込み */
	private void getProperties() {
		// A load failure is only printed; openMFSearcher and openJChemPaintMs later read the proxy
		// keys from this object.
		manager.systemProperties = new MyProperties();
		try {
			manager.systemProperties.loadOnce(Conf.FILE_SYSTEM_PROPERTY);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/** マススケール定規設定読み込み */
	private void getMassRuler() {
		// 共通の質量目盛定規ウィンドウを取得/作成（ここで作成・設定ファイルの読込）
		File file = new File("conf/ruler.ini");
		// If conf/ruler.ini exists it is loaded directly. Otherwise a default file is written and
		// loaded only if writing succeeded; if writing fails, the ruler keeps its constructor
		// defaults.
		MyMassRuler ruler = null;
		if(file.exists()){
			ruler = new MyMassRuler(file);
		}else{
			ruler = new MyMassRuler();
			if(ruler.createDefaultRulerSettingFile(file)){
				ruler.loadRulerSettingFile(file);
			}
		}
		ruler.setVisibleStayOnTop(false);
		
		if(ruler!=null){
			manager.massRuler = ruler;
		}
	}

	/** Dockingフレーム対応用 */
	private void showAsDockingFrame() {

		// Creates the frame, the docking control, the three dockables and the memory monitor, in
		// that order.
		this.windowDocking = new WindowDockingMain();
		windowDocking.setTitle("MS2Viewer - ver. " + Conf.VERSION);
		windowDocking.setSize(1200, 800);
		windowDocking.getMenuBarMain2().setService(this);
		
		// Applied before the docking components are created, so they pick up the look and feel.
		LogicMain.setLookAndFeel(this.windowDocking);


		
		// コントロールライブラリ作成
		control = new CControl(windowDocking);
		
		// 現在割り当てているパースペクティブを取得
		CControlPerspective perspectives = control.getPerspectives();
		
		// 新しい空のパースペクティブを作成
		CPerspective perspective = perspectives.createEmptyPerspective();
		
		// 新しいパースペクティブを割り当て
		perspectives.setPerspective(perspective, true);
		
		// DockableContentArea
		windowDocking.add( control.getContentArea() );
		

		// CDockable 作成
		this.controlPanel = createControlPanel();
		// createMsnPanel stores manager.serviceMs2, which initializeService and the divider call
		// at the end of this method both use.
		this.massChroPanel = createMassChroPanel();
		this.msnPanel = createMsnPanel();
		
		// CDockable を CGrid に入れる
		CGrid grid = new CGrid( control );
		// 位置パラメータ：x座標、y座標、幅、高さ
		grid.add( 0, 0, 1, 1, controlPanel );
		// CGrid cells given as x, y, width, height: the control panel in the first column, the 2D
		// and MSn views in the columns to its right.
		grid.add( 1, 0, 2, 2, massChroPanel );
		grid.add( 1, 1, 2, 1, msnPanel );
		
		// DockableContentArea に配置
		CContentArea content = control.getContentArea();
		// Places the grid into the content area that was added to the frame above.
		content.deploy( grid );

		// The frame is shown before the memory timer starts and before the MSn divider is
		// positioned.
		windowDocking.setVisible(true);
		
		// メモリ情報更新をタイマー登録
		MemoryInfo mi = new MemoryInfo();
		// Refreshes the status-bar memory label once every 1000 ms on its own thread.
		mi.setIntervalTime(1000);
		mi.setLabel(windowDocking.getPanelStatus().getLblValueMemoryUsed());
		mi.doThread(MemoryInfo.MODE_USED_LABEL);
		
		// メタ情報とMS/MS情報とのスプリッター位置を設定
		manager.serviceMs2.setDividerPosition();
	}

	private SingleCDockable createParallelViewPanel() {
		ServiceParallelView pv = new ServiceParallelView();
		pv.setParentService(this);

		manager.serviceParallelView = pv; 

		String title = "Parallel View";
		
		// The title also serves as the dockable's unique id, which the docking library uses to
		// match dockables when writing and reading a layout.
		SingleCDockable ret = new DefaultSingleCDockable(title, title, pv.getMainPanel(), new CAction[0]);
		
		return ret;
	}

	/**
	 * Creates the MSn service, registers it as the manager's serviceMs2, and hands the dockable
	 * back to the service.
	 */
	private SingleCDockable createMsnPanel() {
		ServiceMs2 sc = new ServiceMs2();
		sc.setParentService(this);

		manager.serviceMs2 = sc; 

		String title = "MSn View";
		
		SingleCDockable ret = new DefaultSingleCDockable(title, title, sc.getMainPanel(), new CAction[0]);
		
		sc.setSingleDockable(ret);
		
		return ret;
	}

	/**
	 * Linking to other views is turned off (flag false, index -1) before the view is registered.
	 * It becomes entry 0 of the manager's list, which drawSelectedMs2MassChro and the related
	 * methods use.
	 */
	private SingleCDockable createMassChroPanel() {
		ServiceMassChro smc = new ServiceMassChro(this);
			
		smc.getParameter().setSynchronize(false);
		smc.getParameter().setSynchronizeIndex(-1);
		
		manager.addServiceMassChro(smc);

		String title = "2D View";
		
		SingleCDockable ret = new DefaultSingleCDockable(title, title, smc.getMainPanel(), new CAction[0]);
		
		return ret;
	}

	/**
	 * Registers the control panel service; openFile later reads its lastOpenedFile.
	 */
	private SingleCDockable createControlPanel() {

		ServiceControlPanel sc = new ServiceControlPanel();
		sc.setParentService(this);

		manager.serviceControlPanel = sc; 

		String title = "Control Panel";
		
		SingleCDockable ret = new DefaultSingleCDockable(title, title, sc.getMainPanel(), new CAction[0]);
		
		return ret;

	}
	
	/**
	 * Dockingフレームの配置（レイアウト）の保存
	 * @see Conf#FILE_LAYOUT
	 */
	public void saveLayout() {
		
		// 設定フォルダがない場合（初回起動）作成
		if (!Conf.DIR_CONFIG.exists()) {
			// Creates the configuration folder on first run so that writeXML has a parent
			// directory.
			Conf.DIR_CONFIG.mkdirs();
		}
		
		try {
			// Writes the positions of all dockables known to the control.
			control.writeXML(Conf.FILE_LAYOUT);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dockingフレームの配置（レイアウト）の読み込み
	 * @see Conf#FILE_LAYOUT
	 */
	public void loadLayout() {
		try {
			// Errors, including a missing layout file, are printed and not rethrown.
			control.readXML(Conf.FILE_LAYOUT);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	/** 通常のwindowFrame使用版 */
	private void showAsDesktopPane() {
		// Builds the non-docking layout inside a desktop pane. The frame is made visible before
		// the sub-windows open because their sizes come from the desktop pane.
		this.window = new WindowMain();
		window.setTitle("MS2 Viewer - ver. " + Conf.VERSION);
		window.setSize(1200, 800);
		
		LogicMain.setLookAndFeel(this.window);
		LogicMain.setDesktopAdhesion(window.getDesktopPane());
		
		window.setVisible(true);
		
		// コントロールパネルを開く
		openControlPanel();
		// 2DViewer を開く
		openMassChroWindow(null);
		// MS/MS を開く
		openMs2Window();

	}

	/** 検証用 */
	private void testOneFile(){
		File inFile = new File("data/Parsley_Cont_leaf_MS3top1_FT_2h.txt");
		ArrayList<Scan> allScans = LogicMain.loadAllMsData(inFile, 0);
		System.out.println(allScans.size());
		LogicMain.setPrecursorScans(allScans);
		LogicMain.findPrecursorIons(allScans, 0.5);
		allScans = LogicMain.sortScans(allScans);
		// Prints scans 1000 to 1014 of the sorted list, so the test file must yield at least 1015
		// scans.
		for(int i=1000;i<1015;i++){
			Scan now = allScans.get(i);
			System.out.println("NOW: "+now.label);
			if(now.precursorScan!=null){
				System.out.println("PRE: "+now.precursorScan.label);
				System.out.println("MaxMass: "+now.precursorIon_nearestMass.mass);
				System.out.println("MaxInt : "+now.precursorIon_maxInt.mass);
			}
		}
		for(Scan sc:allScans){
			// Any MSn scan (level above 1) left without a precursor after matching is reported.
			if(sc.filter.msLevel>1){
				if(sc.precursorScan==null){
					System.out.println("WRONG");
				}
			}
		}
		System.out.println("Finish");
	}



	/**
	 * 2Dビューの再描画
	 */
	public void refresh2DView() {

		// Redraws every registered 2D view, not only the first.
		for (ServiceMassChro smc : manager.getMassChroServices()) {
			smc.getGraphPanel().redraw();
		}

	}

	
	
	public void drawMs2(TableData td) {
		// Skips drawing while the MSn view is not visible.
		if (manager.serviceMs2.isWindowVisible()) {
			manager.serviceMs2.drawData(td);
		}
	}

	public void drawMs2(Scan scan) {
		if (manager.serviceMs2.isWindowVisible()) {
			manager.serviceMs2.drawData(scan);
		}
	}
	
	/**
	 * Works on the first registered 2D view, which in the docking layout is the one built by
	 * createMassChroPanel.
	 */
	public void drawSelectedMs2MassChro(ArrayList<TableData> tableRecords) {
		
		if(manager.getMassChroServices().get(0)!=null){
			((ServiceMassChro)manager.getMassChroServices().get(0)).setSelectedScans(tableRecords);
		}
	}

	public void drawSelectedFragments(ArrayList<Scan> selectedScans) {
		if(manager.getMassChroServices().get(0)!=null){
			((ServiceMassChro)manager.getMassChroServices().get(0)).setSelectedFragments(selectedScans);
		}
	}
	public void drawSelectedFragmentsFromBinary(ArrayList<Integer> precIds) {
		if(manager.getMassChroServices().get(0)!=null){
			((ServiceMassChro)manager.getMassChroServices().get(0)).setSelectedFragmentsFromBinary(precIds);
		}
	}

	/**
	 * Desktop mode: control panel at (0,0), 400 wide and as tall as the desktop pane.
	 */
	private void openControlPanel() {
		ServiceControlPanel sc = new ServiceControlPanel();
		sc.setParentService(this);
		
		sc.setWindowToDesktop();		// サービスにウィンドウを割り当て。これによって使い回せる
		sc.getWindow().setLocation(0, 0);
		sc.getWindow().setSize(400, window.getDesktopPane().getHeight());
		sc.getWindow().setAdhered(true);
		sc.getWindow().setVisible(true);
		
		manager.serviceControlPanel = sc;
	}
	
	/**
	 * For a 1200 by 800 desktop pane this gives an MSn window of 800 by 300 at (401,501), under
	 * the 800 by 500 2D view at (401,0).
	 */
	private void openMs2Window() {
		ServiceMs2 sc = new ServiceMs2();
		sc.setParentService(this);
		
		sc.setWindowToDesktop();
		sc.getWindow().setLocation(401, 501);
		sc.getWindow().setSize(window.getDesktopPane().getWidth()-400, window.getDesktopPane().getHeight()-500);
		sc.getWindow().setVisible(true);
		sc.setDividerPosition();
		
		manager.serviceMs2 = sc;

	}

	/**
	 * 「Unknowns」→「Formula Calculator」
	 * <p/>
	 * プログレス表示なし。ワーカスレッド起動なし。
	 */
	public void openFormulaCalculator() {
		// Created lazily on first use and reused afterwards; it is centred only when its window is
		// not already showing.
		ManagerMain manager = ManagerMain.getInstance();
		if(manager.serviceFormulaCalculator==null){
			manager.serviceFormulaCalculator = new ServiceFormulaCalculator();
		}
		if(manager.serviceFormulaCalculator.formulaCalc.window!=null){
			if(!manager.serviceFormulaCalculator.formulaCalc.window.isVisible()){
				manager.serviceFormulaCalculator.formulaCalc.window.setLocationRelativeTo(this.windowDocking);
			}
		}
		manager.serviceFormulaCalculator.setWindowVisible(true);
	}

	/** 「Unknowns」→「MF Searcher」 */
	public void openMFSearcher() {
		ManagerMain manager = ManagerMain.getInstance();
		if(manager.serviceMFSearcher==null){
			manager.serviceMFSearcher = new ServiceMFSearcher();
			// Proxy settings are copied from the system properties only when the service is first
			// created.
			manager.serviceMFSearcher.mfsearcher.param.networkProxyEnabled = manager.systemProperties.getPropertyAsBoolean("network.proxy.enabled");
			manager.serviceMFSearcher.mfsearcher.param.networkProxyServerName = manager.systemProperties.getProperty("network.proxy.server");
			manager.serviceMFSearcher.mfsearcher.param.networkProxyPort = manager.systemProperties.getPropertyAsInteger("network.proxy.port");
		}
		if(manager.serviceMFSearcher.getWindow()!=null){
			if(!manager.serviceMFSearcher.isWindowVisible()){
				manager.serviceMFSearcher.getWindow().setLocationRelativeTo(this.windowDocking);
			}
		}
		manager.serviceMFSearcher.setWindowVisible(true);
	}

	/** 「Unknowns」→「JChemPaintMS」 */
	public void openJChemPaintMs() {
		ManagerMain manager = ManagerMain.getInstance();
		if(manager.serviceJChemPaintMs==null){
			manager.serviceJChemPaintMs = new ServiceJChemPaintMs();
			// MolView is created alongside JChemPaintMS if it does not exist yet.
			if(manager.serviceMolView==null){
				manager.serviceMolView = new ServiceMolView();
			}
			manager.serviceJChemPaintMs.serviceJCPMsMain.paramMain.useProxy = manager.systemProperties.getPropertyAsBoolean("network.proxy.enabled");
			manager.serviceJChemPaintMs.serviceJCPMsMain.paramMain.proxyServer = manager.systemProperties.getProperty("network.proxy.server");
			manager.serviceJChemPaintMs.serviceJCPMsMain.paramMain.proxyPort = manager.systemProperties.getPropertyAsInteger("network.proxy.port");
		}
		// Unlike the other tool windows, this one is not centred on the main frame.
		manager.serviceJChemPaintMs.setWindowVisible(true);
	}

	/**
	 * 「Unknowns」→「MolView」
	 * プログレス表示なし。ワーカスレッド起動なし。
	 */
	public void openMolView() {
		ManagerMain manager = ManagerMain.getInstance();
		if(manager.serviceMolView==null){
			manager.serviceMolView = new ServiceMolView();
		}
		if(manager.serviceMolView.window!=null){
			if(!manager.serviceMolView.window.isVisible()){
				manager.serviceMolView.window.setLocationRelativeTo(this.windowDocking);
			}
		}
		manager.serviceMolView.setVisibleWindow(true);
	}


	/**
	 * デスクトップ(ウィンドウメイン)がリサイズされた際に発生
	 * @param componentEvent
	 */
	public void desktopResized(ComponentEvent componentEvent) {
		// Desktop mode only: it dereferences the desktop window.
		LogicMain.desktopResized(window.getDesktopPane(), componentEvent);
	}
	

	/**
	 * 2Dビューウィンドウを開く
	 * 
	 * @param file
	 */
	public void openMassChroWindow(File file) {
		
		// Each call adds another 2D view to the manager's list, with linking turned off.
		ServiceMassChro smc = new ServiceMassChro(this);
			
		smc.getParameter().setSynchronize(false);
		smc.getParameter().setSynchronizeIndex(-1);
		
		smc.getWindow().setLocation(401, 0);
		smc.getWindow().setSize(window.getDesktopPane().getWidth()-400, 500);
		smc.getWindow().setVisible(true);
				
		manager.addServiceMassChro(smc);
		// Unlike the other desktop windows, this one is added to the desktop pane by this method
		// itself.
		window.getDesktopPane().add(smc.getWindow());
		

	}
	
	/**
	 * ルックアンドフィールの設定（処理なし）
	 */
	public void setLookAndFeel(String laf) {
		
	}


	/**
	 * Loads the scans for the control panel's parameters into the first 2D view.
	 */
	public void setFileMassChroOneFile(ParameterControlPanel param) {
		ServiceMassChro smc = manager.getMassChroServices().get(0);
		if(smc!=null){
			smc.setAllScans(param);
		}
	}

	/**
	 * ファイルを開く
	 * @param file
	 */
	public void openFile(File file) {

		// The same file as the last one opened is ignored. When MCV linking is off nothing is
		// done. Otherwise only an existing regular file is passed to the control panel, so a
		// directory or a missing path is dropped.
		File lastFile = manager.serviceControlPanel.param.lastOpenedFile;

		if (lastFile != null && file != null && lastFile.equals(file)) {
			return;
		}

		// 「MCVと連携する」がONの場合のみ、MCV動かす
		if (!param.linkToMassChroViewer) {
			return;
			
		}

		if (file != null && file.exists() && file.isFile()) {
			manager.serviceControlPanel.setFullMsFile(file);
		}

	}



	/* -----------------------------------------------------------------------
	 * Interface implementation methods
	 * -----------------------------------------------------------------------
	 */
	
	@Override
	public void setParentService(IService parentservice) {
		/* nothing to do */
	}
	
	/**
	 * The main service sits at the top of the service tree, so it has no parent.
	 */
	@Override
	public IService getParentService() {
		/* nothing to do */
		
		return null;
	}

	
	/* -----------------------------------------------------------------------
	 *  Getter/setter
	 * -----------------------------------------------------------------------
	 */

	
	public WindowMain getWindow() {
		// Null unless the desktop-pane layout was built.
		return window;
	}
	
	
	/**
	 * The docking frame, available once initialisation has finished.
	 */
	public WindowDockingMain getWindow2() {
		return windowDocking;
	}

	
	// テスト用
	public void visibleTest() {
		
		System.out.println();

		// Prints the visibility-related flags of the MSn dockable to standard output.
		System.out.println(msnPanel.isDockableVisible());
		System.out.println(msnPanel.isShowing());
		System.out.println(msnPanel.isSingleTabShown());
		System.out.println(msnPanel.isSticky());
		System.out.println(msnPanel.isTitleShown());
		System.out.println(msnPanel.isVisible());
	}

}
