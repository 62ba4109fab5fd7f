/*
 * Holds the ruler sets, drawing parameters and settings window for one host, and delegates loading
 * to LogicRuler and drawing to LogicDrawRuler. The host subclasses it to receive window-closing,
 * visibility-change and reload callbacks. Both constructors create the settings window, so
 * settingService is set before any other method runs.
 */
package jp.or.telvelio.sakurai.util.massruler;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.massruler.gui.ServiceMassRulerSetting;

public abstract class MassRuler {
	
	private static final String VERSION = "0.1.3";
	
	public static File FILE_DEFAULT_RULER_SETTING = new File("ruler_setting.txt");
	
	public static String DATA_PATH_DEFAULT_RULER_SETTING = "/jp/or/telvelio/sakurai/util/massruler/ruler_setting.ini";
	
	public File rulerSettingFile = FILE_DEFAULT_RULER_SETTING;
	
	public ServiceMassRulerSetting settingService = null;
	
	public ParamRuler param = null;
	
	public ArrayList<RulerSet> rulerSets = new ArrayList<>();
	
	/**
	 * Does not load any file; rulerSets stays empty until loadRulerSettingFile is called.
	 */
	public MassRuler() {
		param = new ParamRuler();
		
		getSettingWindow();
	}
	
	/**
	 * Loads the file before the settings window is built, so the window is created after the sets
	 * are filled.
	 */
	public MassRuler(File rulerSettingFile) {
		
		param = new ParamRuler();
		
		loadRulerSettingFile(rulerSettingFile);
		
		getSettingWindow();
	}
	
	public String getVersion(){
		return VERSION;
	}

	public void setVisibleStayOnTop(boolean b) {
		getSettingWindow().panel.getChckbxStayOnTop().setVisible(b);
	}
	
	public boolean createDefaultRulerSettingFile(File file) {
		return LogicRuler.createDefaultRulerSettingFile(file);
	}
	
	private void setRulerSettingFile(File file){
		rulerSettingFile = file;
	}
	
	public void loadRulerSettingFile(){
		
		LogicRuler.loadRulerSetting(rulerSettingFile, rulerSets);
		
	}

	public void loadRulerSettingFile(File file){
		
		setRulerSettingFile(file);
		loadRulerSettingFile();
		
	}

	public void draw(RulerSet set, ParamRuler param, boolean drawForce) {

		// showRuler turns off all drawing, even forced draws.
		if(param.showRuler == false)return;
		
		LogicDrawRuler.draw(set,param, drawForce);
	}

	public void draw() {
	
		if(param.showRuler == false)return;
		
		LogicDrawRuler.draw(rulerSets,param);
	}
	
	public void setShowRuler(boolean b){
		param.showRuler = b;
	}

	/**
	 * Creates the settings window on first call and returns the same one afterwards.
	 */
	public ServiceMassRulerSetting getSettingWindow() {
		
		if(settingService==null){
			settingService = new ServiceMassRulerSetting(this);
		} 
		
		return settingService;
	}

	public void setVisibleSettingWindow(boolean b) {
		settingService.setWindowVisible(b);		
	}

	public boolean isVisibleSettingWindow() {
		return settingService.window.isVisible();
	}

	public abstract void settingWindowClosing();
	public abstract void rulerSetVisibilityChanged();
	public abstract void rulerFileReloaded();

}
